/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/forkout_layout_view.xml (the plugin does not run with Kotlin 2.x): one per view id
 * that the app's code reads through "import kotlinx.android.synthetic.main.forkout_layout_view.*",
 * on an Activity, found by id on each read and typed as that code uses the view; like the
 * plugin's, null when the view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.forkout_layout_view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.actionNext get() = SyntheticViews.find<TextView>(this, R.id.actionNext)
val Activity.contactsList get() = SyntheticViews.find<RecyclerView>(this, R.id.contactsList)
val Activity.iv_favouriteView get() = SyntheticViews.find<ImageView>(this, R.id.iv_favouriteView)
val Activity.iv_forkout_mark get() = SyntheticViews.find<ImageView>(this, R.id.iv_forkout_mark)
val Activity.iv_groupView get() = SyntheticViews.find<ImageView>(this, R.id.iv_groupView)
val Activity.iv_recentView get() = SyntheticViews.find<ImageView>(this, R.id.iv_recentView)
val Activity.iv_search_close get() = SyntheticViews.find<ImageView>(this, R.id.iv_search_close)
val Activity.iv_userView get() = SyntheticViews.find<ImageView>(this, R.id.iv_userView)
val Activity.noData get() = SyntheticViews.find<TextView>(this, R.id.noData)
val Activity.rl_favouriteTab get() = SyntheticViews.find<View>(this, R.id.rl_favouriteTab)
val Activity.rl_groupTab get() = SyntheticViews.find<View>(this, R.id.rl_groupTab)
val Activity.rl_markar get() = SyntheticViews.find<View>(this, R.id.rl_markar)
val Activity.rl_recentTab get() = SyntheticViews.find<View>(this, R.id.rl_recentTab)
val Activity.rl_userTab get() = SyntheticViews.find<View>(this, R.id.rl_userTab)
val Activity.search get() = SyntheticViews.find<EditText>(this, R.id.search)
val Activity.selected_contact_list get() = SyntheticViews.find<RecyclerView>(this, R.id.selected_contact_list)
val Activity.selected_list_view get() = SyntheticViews.find<LinearLayout>(this, R.id.selected_list_view)
