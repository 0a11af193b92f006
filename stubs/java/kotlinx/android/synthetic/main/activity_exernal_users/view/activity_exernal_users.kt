/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/activity_exernal_users.xml (the plugin does not run with Kotlin 2.x): one per view id
 * that the app's code reads through "import
 * kotlinx.android.synthetic.main.activity_exernal_users.view.*", on a View, found by id on each
 * read and typed as that code uses the view; like the plugin's, null when the view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.activity_exernal_users.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

// the layout's id for this view is et_email
val View.etEmail get() = SyntheticViews.find<EditText>(this, R.id.et_email)
val View.ivAddMail get() = SyntheticViews.find<ImageView>(this, R.id.ivAddMail)
val View.ivReset get() = SyntheticViews.find<ImageView>(this, R.id.ivReset)
val View.list get() = SyntheticViews.find<RecyclerView>(this, R.id.list)
