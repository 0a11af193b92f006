/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/activity_create_group_pic_contacts.xml (the plugin does not run with Kotlin 2.x): one
 * per view id that the app's code reads through "import
 * kotlinx.android.synthetic.main.activity_create_group_pic_contacts.*", on an Activity, found by
 * id on each read and typed as that code uses the view; like the plugin's, null when the view is
 * absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.activity_create_group_pic_contacts

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.actionNext get() = SyntheticViews.find<TextView>(this, R.id.actionNext)
val Activity.cbAllSelect get() = SyntheticViews.find<CheckBox>(this, R.id.cbAllSelect)
val Activity.cbPrefMode get() = SyntheticViews.find<CheckBox>(this, R.id.cbPrefMode)
val Activity.clear_the_text get() = SyntheticViews.find<ImageView>(this, R.id.clear_the_text)
val Activity.contactsList get() = SyntheticViews.find<RecyclerView>(this, R.id.contactsList)
val Activity.lable_addMember get() = SyntheticViews.find<TextView>(this, R.id.lable_addMember)
val Activity.llCallModeVideo get() = SyntheticViews.find<LinearLayout>(this, R.id.llCallModeVideo)
val Activity.noData get() = SyntheticViews.find<TextView>(this, R.id.noData)
val Activity.rlAirGroup get() = SyntheticViews.find<RelativeLayout>(this, R.id.rlAirGroup)
val Activity.rlselectAll get() = SyntheticViews.find<RelativeLayout>(this, R.id.rlselectAll)
val Activity.searchContact get() = SyntheticViews.find<EditText>(this, R.id.searchContact)
val Activity.selected_contact_list get() = SyntheticViews.find<RecyclerView>(this, R.id.selected_contact_list)
val Activity.tvSelectAll get() = SyntheticViews.find<TextView>(this, R.id.tvSelectAll)
