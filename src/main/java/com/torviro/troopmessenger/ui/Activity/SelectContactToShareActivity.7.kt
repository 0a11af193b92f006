/*
 * Rebuilds the row of workspace tabs in the contact-picker's action bar from
 * MessengerApplication.workspaceArray, then can start loading forward-message data. Each workspace
 * gets a freshly inflated tab view, sized by screen size, styled active or inactive by comparing
 * its id with WORKSPACEID, and added either at the front or the end of the orange_member_actionBar
 * row. Tapping a tab hands the view to calculateManData on queueExecutor, and a true result
 * rebuilds the whole bar on the UI thread. The activity fields WORKSPACEID, WORKSPACEUSERID and
 * companytab are read and written along the way.
 */
package com.torviro.troopmessenger.ui.Activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

/**
 * Activity built on BaseAppCompactActivity; the tab builder below reads INTENT_ACTION, width and
 * WORKSPACEID, and writes WORKSPACEID, WORKSPACEUSERID and companytab.
 */
class SelectContactToShareActivity : BaseAppCompactActivity() {

    // Builds one tab per workspace in the action bar. The first tab that is neither an
    // orange-member workspace nor follows one is placed at the front of the bar.
    private fun addTheCompanyTabs(dataStatus: Int) {
        // Any exception, such as a null workspaceArray hitting !!, is logged by the catch at the
        // end and ends the method there. Tabs added before the failure stay in the bar, and the
        // dataStatus step is skipped.
        try {
            // Becomes true once a tab has been inserted at index 0, so later non-orange workspaces
            // are appended instead of also being pushed to the front.
            var leadigAcutallyAdded = false
            // When INTENT_ACTION is this forward-message action, no tabs are built, but the
            // dataStatus block below still runs.
            if ("com_torviro_troopmessenger_forward_message" != INTENT_ACTION) {
                // Clearing first matters because this method runs again from each tab's click
                // handler; without it every rebuild would append a second full set of tabs.
                findViewById<LinearLayout>(R.id.orange_member_actionBar).removeAllViews()
                for (i in MessengerApplication.workspaceArray!!.indices) {
                    // The inflater is looked up once per workspace. Each loop pass produces a
                    // brand-new tab view.
                    val inflater =
                        applicationContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Inflating with a null parent drops the root's layout_ attributes, which is
                    // why layout params are set explicitly on every branch below. companytab is an
                    // activity field that is overwritten on every pass.
                    companytab = inflater.inflate(R.layout.item_companytab_view, null)
                    val workspacelayout = companytab!!.findViewById<View>(R.id.companytab_view) as LinearLayout
                    val tv_workspacename = companytab!!.findViewById<View>(R.id.tv_comapny_name) as TextView
                    val workspaceicon = companytab!!.findViewById<View>(R.id.iv_home_view) as ImageView
                    val iv_unread = companytab!!.findViewById<View>(R.id.iv_unread) as TextView
                    // The workspace id goes into the tag of all four subviews and the container.
                    // Whichever of them is handed to later code can therefore yield the id.
                    tv_workspacename.tag = MessengerApplication.workspaceArray!![i].workspace_id
                    workspaceicon.tag = MessengerApplication.workspaceArray!![i].workspace_id
                    iv_unread.tag = MessengerApplication.workspaceArray!![i].workspace_id
                    workspacelayout.tag = MessengerApplication.workspaceArray!![i].workspace_id

                    val companytabLayoutParam = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Margins are in pixels: 10 left and 10 right, none vertically.
                    companytabLayoutParam.setMargins(10, 0, 10, 0)
                    // halfWidth uses integer division. For example, a width of 1080 gives
                    // halfWidth 540.
                    val halfWidth = width / 2
                    // On screens over 4.9 inches, each tab is given a fixed width of halfWidth -
                    // 80. With width 1080 that is 540 - 80 = 460 px. Smaller screens keep
                    // WRAP_CONTENT.
                    if (MessengerApplication.screenIntches > 4.9) {
                        companytabLayoutParam.width = halfWidth - 80
                        companytab!!.setLayoutParams(companytabLayoutParam)
                    } else {
                        companytab!!.setLayoutParams(companytabLayoutParam)
                    }
                    // Orange-member workspaces, and every workspace after the first front-placed
                    // one, are appended in array order. Example: [A orange, B, C] gives B first at
                    // index 0, then A, then C appended, so the bar reads B, A, C.
                    if (MessengerApplication.workspaceArray!![i].is_orange_member == 1 || leadigAcutallyAdded) {
                        // WORKSPACEID!! throws if WORKSPACEID is null, so it must be set before
                        // any appended tab is reached. Both sides of this check trim spaces and
                        // control characters before comparing.
                        if (WORKSPACEID!!.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                            val client = MessengerApplication.workspaceArray!![i].workspace_id!!
                            tv_workspacename.text = MessengerApplication.workspaceArray!![i].workspace_name
                            // The home icon is shown only for workspaces with is_orange_member
                            // other than 1; orange members keep the space but hide it.
                            if (MessengerApplication.workspaceArray!![i].is_orange_member != 1)
                                workspaceicon.setVisibility(View.VISIBLE) else workspaceicon.setVisibility(
                                    View.INVISIBLE
                            )
                            // For tabs after the first array entry, the match check only chooses
                            // styling. The index-0 branch also rewrites WORKSPACEID and
                            // WORKSPACEUSERID.
                            if (i != 0) {
                                // Inside this outer branch, the ids already matched, so this test
                                // is true here and the tab gets the active style.
                                if (WORKSPACEID != null && WORKSPACEID?.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                // The unread badge is hidden on every tab built by this method.
                                // Only its background drawable differs between active and inactive
                                // tabs.
                                iv_unread.visibility = View.INVISIBLE
                            } else {
                                if (WORKSPACEID != null && WORKSPACEID?.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    // Replaces WORKSPACEID with the untrimmed id exactly as stored
                                    // in the array, so later comparisons and lookups use that
                                    // exact string.
                                    WORKSPACEID = MessengerApplication.workspaceArray!![i].workspace_id!!
                                    // WORKSPACEUSERID is re-derived from the new WORKSPACEID. The
                                    // !! means a null result from Helper throws and aborts the
                                    // build through the outer catch.
                                    WORKSPACEUSERID =
                                        Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                iv_unread.visibility = View.INVISIBLE
                            }
                            val toggle =
                                findViewById<LinearLayout>(R.id.orange_member_actionBar)
                            // The tab is appended at the end of the bar, after any tabs already
                            // there.
                            toggle.addView(companytab)
                        } else {
                            // This is the branch where the ids did not match at the outer check.
                            // It runs the same styling tree, so non-matching tabs end up inactive.
                            val client = MessengerApplication.workspaceArray!![i].workspace_id!!
                            tv_workspacename.text = MessengerApplication.workspaceArray!![i].workspace_name
                            if (MessengerApplication.workspaceArray!![i].is_orange_member != 1) {
                                workspaceicon.visibility = View.VISIBLE
                            } else {
                                workspaceicon.visibility = View.INVISIBLE
                            }
                            // For later entries the result depends only on the WORKSPACEID
                            // comparison; the two styles swap text colour, background, badge
                            // drawable and home icon together.
                            if (i != 0) {
                                if (WORKSPACEID != null && WORKSPACEID!!.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                iv_unread.visibility = View.INVISIBLE
                            } else {
                                // Here WORKSPACEID null-checks before !!, so a null value just
                                // falls through to the inactive style.
                                if (WORKSPACEID != null && WORKSPACEID!!.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    WORKSPACEID = MessengerApplication.workspaceArray!![i].workspace_id!!
                                    WORKSPACEUSERID =
                                        Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                iv_unread.visibility = View.INVISIBLE
                            }
                            val toggle =
                                findViewById<LinearLayout>(R.id.orange_member_actionBar)
                            // Appended at the end, in array order relative to other appended tabs.
                            toggle.addView(companytab)
                        }
                    } else {
                        // This branch handles the first non-orange workspace, which is the only
                        // one reached before leadigAcutallyAdded is set.
                        if (MessengerApplication.workspaceArray!![i].is_orange_member != 1) {
                            workspaceicon.visibility = View.VISIBLE
                        } else {
                            workspaceicon.visibility = View.INVISIBLE
                        }
                        tv_workspacename.text = MessengerApplication.workspaceArray!![i].workspace_name
                        // A match makes this tab active and, at any index, normalises WORKSPACEID
                        // and recomputes WORKSPACEUSERID as in the index-0 branches.
                        if (WORKSPACEID != null && WORKSPACEID?.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                            WORKSPACEID = MessengerApplication.workspaceArray!![i].workspace_id!!
                            WORKSPACEUSERID =
                                Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                            iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                            workspacelayout.setBackground(
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_active
                                )
                            )
                            tv_workspacename.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_select_color
                                )
                            )
                            workspaceicon.setImageResource(R.drawable.ic_home)
                        } else {
                            val inactive_workspaceid = Helper.getTheWorkspaceid(
                                this,
                                MessengerApplication.workspaceArray!![i].workspace_id
                            )!!
                            // Inactive tabs use the plain unread circle, whereas the active tab
                            // uses the light variant.
                            iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                            workspacelayout.setBackground(
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_inactive
                                )
                            )
                            tv_workspacename.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_unselect_color
                                )
                            )
                            workspaceicon.setImageResource(R.drawable.ic_home_blue)
                        }
                        iv_unread.visibility = View.INVISIBLE
                        val toggle = findViewById<LinearLayout>(R.id.orange_member_actionBar)
                        // Index 0 places this tab before every tab already appended, including
                        // orange-member tabs that came earlier in the array.
                        toggle.addView(companytab, 0)
                        // Setting the flag here means at most one tab per rebuild is inserted at
                        // the front.
                        leadigAcutallyAdded = true
                    }
                    // The listener is attached to the tab built in this pass; the companytab field
                    // moves on to the next tab in the following pass.
                    companytab!!.setOnClickListener {
                        // calculateManData runs on queueExecutor rather than the UI thread. Any
                        // view change it triggers is posted back with runOnUiThread.
                        queueExecutor.execute {
                            try {
                                // Here it is the clicked tab view from the outer listener; the 0
                                // is passed through unchanged.
                                if (calculateManData(it as View, 0)) {
                                    // The rebuild uses dataStatus 0, so a tab tap refreshes the
                                    // bar without reloading forward-message data.
                                    runOnUiThread { addTheCompanyTabs(0) }
                                } else {
                                    // A false result disables only the tapped tab view, so it
                                    // stops taking clicks until the bar is rebuilt.
                                    runOnUiThread { it.isEnabled = false }
                                }
                            } catch (e: Exception) {
                                // Failures in calculateManData are only logged. The bar is left as
                                // it was and the tab stays enabled.
                                Helper.printExceptions(e)
                            }
                        }
                    }
                }
            }
            // Only dataStatus 1 shows the forward controls and loads data; tab taps pass 0, so
            // they never reach this block.
            if (dataStatus == 1) {
                // The visibility change is posted to the UI thread so it is valid whichever thread
                // called this method.
                runOnUiThread {
                    iv_createUser_back.setVisibility(View.VISIBLE)
                    tv_forward_message.setVisibility(View.VISIBLE)
                }
                // Loading runs on a new raw Thread, separate from queueExecutor. It reads
                // WORKSPACEID after the loop, so it sees any value rewritten by the matching tab.
                Thread {
                    try {
                        getTheForwardMessageData(WORKSPACEID)
                    } catch (e: Exception) {
                        // Errors from the forward-message load are logged. The back button and
                        // label stay visible.
                        Helper.printExceptions(e)
                    }
                }.start()
            }
        } catch (e: Exception) {
            // Logs the error without rethrowing; callers, including the rebuild posted from a tab
            // click, get no signal that the bar is incomplete.
            Helper.printExceptions(e)
        }
    }
}
