/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/profile_security_layout_new.xml (the plugin does not run with Kotlin 2.x): one per
 * view id that the app's code reads through "import
 * kotlinx.android.synthetic.main.profile_security_layout_new.*", on an Activity, found by id on
 * each read and typed as that code uses the view; like the plugin's, null when the view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.profile_security_layout_new

import android.app.Activity
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.actionBack get() = SyntheticViews.find<ImageButton>(this, R.id.actionBack)
val Activity.actionLable get() = SyntheticViews.find<TextView>(this, R.id.actionLable)
val Activity.fingerPrintSecurityStatus get() = SyntheticViews.find<SwitchCompat>(this, R.id.fingerPrintSecurityStatus)
val Activity.imgSecurityStatus get() = SyntheticViews.find<SwitchCompat>(this, R.id.imgSecurityStatus)
val Activity.notificationSettingsStatus get() = SyntheticViews.find<SwitchCompat>(this, R.id.notificationSettingsStatus)
val Activity.pinSecurityStatus get() = SyntheticViews.find<SwitchCompat>(this, R.id.pinSecurityStatus)
val Activity.securityFingerPrintHolder get() = SyntheticViews.find<RelativeLayout>(this, R.id.securityFingerPrintHolder)
