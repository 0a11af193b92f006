/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/mfa_layout.xml (the plugin does not run with Kotlin 2.x): one per view id that the
 * app's code reads through "import kotlinx.android.synthetic.main.mfa_layout.*", on an Activity,
 * found by id on each read and typed as that code uses the view; like the plugin's, null when the
 * view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.mfa_layout

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Activity.etFirstDigit get() = SyntheticViews.find<EditText>(this, R.id.etFirstDigit)
val Activity.etFiveDigit get() = SyntheticViews.find<EditText>(this, R.id.etFiveDigit)
val Activity.etFourthDigit get() = SyntheticViews.find<EditText>(this, R.id.etFourthDigit)
val Activity.etSecondDigit get() = SyntheticViews.find<EditText>(this, R.id.etSecondDigit)
val Activity.etSixDigit get() = SyntheticViews.find<EditText>(this, R.id.etSixDigit)
val Activity.etThirdDigit get() = SyntheticViews.find<EditText>(this, R.id.etThirdDigit)
val Activity.llpinView get() = SyntheticViews.find<View>(this, R.id.llpinView)
val Activity.password get() = SyntheticViews.find<EditText>(this, R.id.password)
val Activity.password_visible get() = SyntheticViews.find<ImageView>(this, R.id.password_visible)
val Activity.rlPasswordView get() = SyntheticViews.find<View>(this, R.id.rlPasswordView)
val Activity.tvFinderPrint get() = SyntheticViews.find<View>(this, R.id.tvFinderPrint)
val Activity.tvForgotPIN get() = SyntheticViews.find<TextView>(this, R.id.tvForgotPIN)
val Activity.tvMFANote get() = SyntheticViews.find<View>(this, R.id.tvMFANote)
val Activity.tvShowOrHide get() = SyntheticViews.find<TextView>(this, R.id.tvShowOrHide)
val Activity.tvVerifyButton get() = SyntheticViews.find<TextView>(this, R.id.tvVerifyButton)
