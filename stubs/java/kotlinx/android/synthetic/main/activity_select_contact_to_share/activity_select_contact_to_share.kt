/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/activity_select_contact_to_share.xml (the plugin does not run with Kotlin 2.x): one
 * per view id that the app's code reads through "import
 * kotlinx.android.synthetic.main.activity_select_contact_to_share.*", on an Activity, found by id
 * on each read and typed as that code uses the view; like the plugin's, null when the view is
 * absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.activity_select_contact_to_share

import android.app.Activity
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.actionLable get() = SyntheticViews.find<TextView>(this, R.id.actionLable)
val Activity.contactsList get() = SyntheticViews.find<RecyclerView>(this, R.id.contactsList)
val Activity.iv_caption_mark get() = SyntheticViews.find<ImageView>(this, R.id.iv_caption_mark)
val Activity.iv_forward_mark get() = SyntheticViews.find<ImageView>(this, R.id.iv_forward_mark)
val Activity.iv_search_close get() = SyntheticViews.find<ImageView>(this, R.id.iv_search_close)
val Activity.oragnemember get() = SyntheticViews.find<HorizontalScrollView>(this, R.id.oragnemember)
val Activity.orange_member_actionBar get() = SyntheticViews.find<LinearLayout>(this, R.id.orange_member_actionBar)
val Activity.rl_favouriteTab get() = SyntheticViews.find<RelativeLayout>(this, R.id.rl_favouriteTab)
val Activity.rl_groupTab get() = SyntheticViews.find<RelativeLayout>(this, R.id.rl_groupTab)
val Activity.rl_marker get() = SyntheticViews.find<RelativeLayout>(this, R.id.rl_marker)
val Activity.rl_recentTab get() = SyntheticViews.find<RelativeLayout>(this, R.id.rl_recentTab)
val Activity.rl_userTab get() = SyntheticViews.find<RelativeLayout>(this, R.id.rl_userTab)
val Activity.search get() = SyntheticViews.find<EditText>(this, R.id.search)
val Activity.selected_contact_list get() = SyntheticViews.find<RecyclerView>(this, R.id.selected_contact_list)
val Activity.selected_list_view get() = SyntheticViews.find<LinearLayout>(this, R.id.selected_list_view)
