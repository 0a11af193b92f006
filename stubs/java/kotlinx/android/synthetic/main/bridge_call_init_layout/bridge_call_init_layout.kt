/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/bridge_call_init_layout.xml (the plugin does not run with Kotlin 2.x): one per view
 * id that the app's code reads through "import
 * kotlinx.android.synthetic.main.bridge_call_init_layout.*", on an Activity, found by id on each
 * read and typed as that code uses the view; like the plugin's, null when the view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.bridge_call_init_layout

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.actionNext get() = SyntheticViews.find<TextView>(this, R.id.actionNext)
val Activity.clear_the_text get() = SyntheticViews.find<View>(this, R.id.clear_the_text)
val Activity.lable_addMember get() = SyntheticViews.find<TextView>(this, R.id.lable_addMember)
val Activity.rcvUserLists get() = SyntheticViews.find<RecyclerView>(this, R.id.rcvUserLists)
val Activity.rlnodata get() = SyntheticViews.find<RelativeLayout>(this, R.id.rlnodata)
val Activity.searchCallContact get() = SyntheticViews.find<EditText>(this, R.id.searchCallContact)
val Activity.tvSelectedText get() = SyntheticViews.find<TextView>(this, R.id.tvSelectedText)
