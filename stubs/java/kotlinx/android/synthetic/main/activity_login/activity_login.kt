/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/activity_login.xml (the plugin does not run with Kotlin 2.x): one per view id that
 * the app's code reads through "import kotlinx.android.synthetic.main.activity_login.*", on an
 * Activity, found by id on each read and typed as that code uses the view; like the plugin's, null
 * when the view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.login get() = SyntheticViews.find<RelativeLayout>(this, R.id.login)
val Activity.password get() = SyntheticViews.find<EditText>(this, R.id.password)
val Activity.password_visible get() = SyntheticViews.find<ImageView>(this, R.id.password_visible)
