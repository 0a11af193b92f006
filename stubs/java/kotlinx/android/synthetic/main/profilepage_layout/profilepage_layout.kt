/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/profilepage_layout.xml (the plugin does not run with Kotlin 2.x): one per view id
 * that the app's code reads through "import kotlinx.android.synthetic.main.profilepage_layout.*",
 * on an Activity, found by id on each read and typed as that code uses the view; like the
 * plugin's, null when the view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.profilepage_layout

import android.app.Activity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.actionLable get() = SyntheticViews.find<TextView>(this, R.id.actionLable)
val Activity.pager get() = SyntheticViews.find<ViewPager>(this, R.id.pager)
val Activity.tabs get() = SyntheticViews.find<TabLayout>(this, R.id.tabs)
