/*
 * Builds a row of workspace tabs for this activity and lets the user switch the current workspace
 * from it. addTheCompanyTabs inflates one tab per entry of MessengerApplication.workspaceArray,
 * styles the tab whose trimmed id equals WORKSPACEID as active, and adds it to
 * orange_member_actionBar. A tab click can do one of three things: it updates WORKSPACEID and
 * WORKSPACEUSERID and rebuilds the row by calling the method again with status 0, signs a demo
 * user out to SignInActivity, or shows a no-internet toast. Only a call with status 1 also sets
 * the scroll arrows and checks on a background thread that the workspace list is not empty before
 * showing recycler_Files.
 */
package com.torviro.troopmessenger.FileDeck

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.Constants.AppConstants
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.SignInActivity

/**
 * The shown member builds and rebuilds the workspace tab row, and reads and writes WORKSPACEID,
 * WORKSPACEUSERID and the companytab field.
 */
class FileShareActivity : BaseAppCompactActivity() {

    /**
     * Adds one tab per workspace to orange_member_actionBar, in the order described below. With
     * status 1 it also sets the right_scroll and arrow_left icons and runs the empty-list check.
     * Any other status, such as the 0 used by the click listener, only builds tabs. The caller
     * must clear the container first, because tabs are appended to whatever is already there.
     */
    @SuppressLint("WrongConstant")
    private fun addTheCompanyTabs(status: Int) {
        // Any exception is only logged by the outer catch. If it happens mid-loop, the tabs added
        // so far stay in the row and the status 1 steps are skipped.
        try {
            // When the action equals this forwarding string, no tabs are built, but a status 1
            // call still runs the arrow and empty-list steps.
            if ("com_torviro_troopmessenger_forward_message" != action) {
                var index: Int
                lateinit var workspace_name: TextView
                lateinit var home: ImageView
                lateinit var unReadMessageCount: TextView
                lateinit var layout: LinearLayout
                // Stays 0 until the first non-orange workspace has been inserted at the front of
                // the row, then becomes 1. After that, every later workspace is appended in list
                // order.
                var positionWorkspace = 0
                // The size is read once before the loop, so the loop relies on the list not
                // shrinking while the tabs are built.
                val companyNamesSize: Int = MessengerApplication.workspaceArray.size
                index = 0
                while (index < companyNamesSize) {
                    val mInflater1: LayoutInflater =
                        applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // companytab is a field that is overwritten on every pass and holds the last
                    // tab after the loop. Because the view is inflated without a parent, the
                    // layout's own root params are not applied, which is why explicit params are
                    // set below.
                    companytab = mInflater1.inflate(R.layout.item_companytab_view, null)
                    layout = companytab!!.findViewById<View>(R.id.companytab_view) as LinearLayout
                    workspace_name = companytab!!.findViewById<View>(R.id.tv_comapny_name) as TextView
                    home = companytab!!.findViewById<View>(R.id.iv_home_view) as ImageView
                    unReadMessageCount =
                        companytab!!.findViewById<View>(R.id.iv_unReadMessageCount) as TextView
                    // The same workspace id is stored as the tag on all four views. The click
                    // listener later compares the clicked view's tag against the list's ids.
                    workspace_name.tag = MessengerApplication.workspaceArray[index].workspace_id
                    home.tag = MessengerApplication.workspaceArray[index].workspace_id
                    unReadMessageCount.tag = MessengerApplication.workspaceArray[index].workspace_id
                    layout.tag = MessengerApplication.workspaceArray[index].workspace_id
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The margins are raw pixels, 10 on the left and right and none above or
                    // below, so the spacing is not scaled by screen density.
                    lp.setMargins(
                        10,
                        0,
                        10,
                        0
                    )
                    // Fixed widths apply only on screens above 4.9 inches; for example, a width of
                    // 1080 gives 540 - 80 = 460. On smaller screens the tab keeps WRAP_CONTENT.
                    var widthOfTabs = width / 2
                    if (MessengerApplication.screenIntches > 4.9) {
                        widthOfTabs -= 80
                        lp.width = widthOfTabs
                    }
                    companytab!!.layoutParams = lp
                    // Orange members, and every workspace after the first non-orange one, go
                    // through this branch and are appended. For example, with the list [orange A,
                    // plain B, plain C], B is inserted at the front, so the row reads B, A, C.
                    if (MessengerApplication.workspaceArray[index].is_orange_member == 1 || positionWorkspace != 0) {
                        // Both ids are trimmed before comparing, so "ws1 " matches "ws1". This
                        // branch handles the current workspace, and the else branch below handles
                        // all others.
                        if (WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                            val position: Int = index
                            workspace_name.text =
                                MessengerApplication.workspaceArray[position].workspace_name
                            // The home icon is shown only for workspaces that are not orange
                            // members. Orange ones keep the icon's space, because they use
                            // INVISIBLE rather than GONE.
                            if (MessengerApplication.workspaceArray!![index].is_orange_member != 1) {
                                home.visibility = View.VISIBLE
                            } else {
                                home.visibility = View.INVISIBLE
                            }
                            // Inside this branch the tab's id already equals WORKSPACEID after
                            // trimming. Any tab past index 0 therefore takes the active colours
                            // here, and index 0 also refreshes the stored ids in the next branch.
                            if (index != 0) {
                                if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    home.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    home.setImageResource(R.drawable.ic_home_blue)
                                }
                                // Unread badges are hidden whenever the row is built. Nothing in
                                // this method makes them visible again.
                                unReadMessageCount.visibility = View.INVISIBLE
                            } else if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                // Replaces WORKSPACEID with the list's untrimmed id and looks up
                                // its user id. If the helper returns null, the !! throws, and the
                                // outer catch leaves the row partly built.
                                WORKSPACEID = MessengerApplication.workspaceArray[index].workspace_id!!
                                WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_active
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_select_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                home.setImageResource(R.drawable.ic_home)
                            } else {
                                // An inactive tab gets the inactive background, the unselected
                                // name colour, the dark unread circle and the blue home icon. The
                                // active style swaps all four.
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_inactive
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_unselect_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                home.setImageResource(R.drawable.ic_home_blue)
                            }
                            unReadMessageCount.visibility = View.INVISIBLE
                            (findViewById<View>(R.id.orange_member_actionBar) as LinearLayout).addView(
                                companytab
                            )
                        } else {
                            // The trimmed ids differ here, so the same id checks below fall
                            // through and this tab ends up with the inactive style.
                            val position2: Int = index
                            workspace_name.text =
                                MessengerApplication.workspaceArray[position2].workspace_name
                            if (MessengerApplication.workspaceArray[index].is_orange_member != 1) {
                                home.visibility = View.VISIBLE
                            } else {
                                home.visibility = View.INVISIBLE
                            }
                            // This mirrors the current-workspace branch above, so the rule is the
                            // same: only index 0 can rewrite WORKSPACEID and WORKSPACEUSERID.
                            if (index != 0) {
                                if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    home.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    home.setImageResource(R.drawable.ic_home_blue)
                                }
                                unReadMessageCount.visibility = View.INVISIBLE
                            } else if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                // This is reached only for index 0 when the id matches, which the
                                // enclosing branch rules out by its earlier comparison.
                                WORKSPACEID = MessengerApplication.workspaceArray[index].workspace_id!!
                                WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_active
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_select_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                home.setImageResource(R.drawable.ic_home)
                            } else {
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_inactive
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_unselect_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                home.setImageResource(R.drawable.ic_home_blue)
                            }
                            unReadMessageCount.visibility = View.INVISIBLE
                            (findViewById<View>(R.id.orange_member_actionBar) as LinearLayout).addView(
                                companytab
                            )
                        }
                    } else {
                        // The first non-orange workspace is placed at the front of the tab bar
                        if (MessengerApplication.workspaceArray[index].is_orange_member != 1) {
                            // This branch is entered only when is_orange_member is not 1, so the
                            // home icon ends up visible.
                            home.visibility = View.VISIBLE
                        } else {
                            home.visibility = View.INVISIBLE
                        }
                        workspace_name.text =
                            MessengerApplication.workspaceArray[index].workspace_name
                        // If this first non-orange workspace is the current one, WORKSPACEID is
                        // rewritten to the list's untrimmed id and the matching user id is stored,
                        // the same as in the index 0 case above.
                        if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                            WORKSPACEID = MessengerApplication.workspaceArray[index].workspace_id!!
                            WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                            unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                            layout.background =
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_active
                                )
                            workspace_name.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_select_color
                                )
                            )
                            home.setImageResource(R.drawable.ic_home)
                        } else {
                            // The helper's return value is not kept. Its !! only matters when the
                            // result is null, in which case it throws and the rest of the row is
                            // not built.
                            Helper.getTheWorkspaceid(
                                this,
                                MessengerApplication.workspaceArray[index].workspace_id
                            )!!
                            unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                            layout.background =
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_inactive
                                )
                            workspace_name.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_unselect_color
                                )
                            )
                            home.setImageResource(R.drawable.ic_home_blue)
                        }
                        // Inserting at index 0 puts this tab before any orange tabs that were
                        // already appended earlier in the loop.
                        unReadMessageCount.visibility = View.INVISIBLE
                        (findViewById<View>(R.id.orange_member_actionBar) as LinearLayout).addView(
                            companytab,
                            0
                        )
                        // Setting this flag sends every later workspace, orange or not, through
                        // the appending branch. As a result, only one tab is ever inserted at the
                        // front.
                        positionWorkspace = 1
                    }
                    // The listener is attached to the whole tab view. Switching is allowed only
                    // for non-demo users when either the network flag or the online check is true.
                    // A null demo flag counts as not demo.
                    companytab!!.setOnClickListener(View.OnClickListener { view ->
                        if ((Helper.getDemoUserOrNot() == null || !java.lang.Boolean.parseBoolean(
                                Helper.getDemoUserOrNot()
                            )) && (AppConstants.NETWORKSTATUS || Helper.isOnline(this@FileShareActivity))
                        ) {
                            // The loop scans the whole list without breaking early, so every entry
                            // that matches the tag is applied in turn.
                            var index2 = 0
                            val msg: Int = MessengerApplication.workspaceArray.size
                            while (true) {
                                if (index2 >= msg) {
                                    break
                                }
                                // When the tag or the id is null, the two are compared by
                                // reference, so only two nulls match. Otherwise the trimmed tag
                                // text is used as a regex, and the whole trimmed id must match it;
                                // for example, tag "ws.1" matches id "wsX1".
                                val equalsTag =
                                    if (view.tag == null || MessengerApplication.workspaceArray.get(
                                            index2
                                        ).workspace_id == null
                                    ) view.tag === MessengerApplication.workspaceArray.get(
                                        index2
                                    ).workspace_id else MessengerApplication.workspaceArray.get(
                                        index2
                                    ).workspace_id!!.trim().toString().matches(
                                        view.tag.toString()
                                            .trim().toRegex()
                                    )
                                // Each match overwrites WORKSPACEID and WORKSPACEUSERID, so the
                                // last match in list order wins. The badge inside the clicked view
                                // is hidden for each match.
                                if (equalsTag) {
                                    WORKSPACEID =
                                        MessengerApplication.workspaceArray.get(index2).workspace_id!!
                                    WORKSPACEUSERID =
                                        Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    (view.findViewById<View>(R.id.iv_unReadMessageCount) as TextView).visibility =
                                        View.INVISIBLE
                                }
                                index2++
                            }
                            (findViewById<View>(R.id.orange_member_actionBar) as LinearLayout).removeAllViews()
                            // The container is emptied first, because the rebuild only appends or
                            // inserts tabs. The call uses status 0, so the scroll arrows and the
                            // empty-list check are left as they are.
                            addTheCompanyTabs(0)
                        } else if (Helper.getDemoUserOrNot() != null && Helper.getDemoUserOrNot()
                                .toBoolean()
                        ) {
                            // Demo users reach this branch whether or not they are online, since
                            // the first condition already failed for them. Only non-demo users who
                            // are offline get the toast below.
                            val shared: SharedPreferences = Helper.getAppSharedPreference()!!
                                .getSharedPreferences("MyPrefs", 0)
                            val editor: SharedPreferences.Editor = shared.edit()
                            // commit writes the cleared preferences synchronously, so they are
                            // already empty before the sign-in screen starts.
                            editor.clear()
                            editor.commit()
                            // Clearing the shared workspace list means any later rebuild in this
                            // process starts with no tabs until the list is filled again.
                            MessengerApplication.workspaceArray.clear()
                            Helper.CLEARCACHE(this@FileShareActivity)
                            // The connection is disconnected only when one exists, and the field
                            // is then set to null in either case, so later code sees no
                            // connection.
                            if (AppConstants.serverConnection != null) {
                                AppConstants.serverConnection!!.disConnect()
                            }
                            AppConstants.serverConnection = null
                            val intent: Intent =
                                Intent(this@FileShareActivity, SignInActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK starts sign-in as the only
                            // activity in a fresh task, so back cannot return to this screen.
                            // finish also closes this activity directly.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                        } else {
                            Helper.showToastMessage(
                                this@FileShareActivity,
                                resources.getString(R.string.no_internet_access)
                            )
                        }
                    })
                    index++
                }
            }
            // This runs after the tab loop, even when the forwarding action skipped the loop, but
            // only for the initial status 1 call.
            if (status == 1) {
                // The arrow views are changed through runOnUiThread, so this block is posted to
                // the UI thread when the method is not already running on it.
                runOnUiThread {
                    try {
                        // The right arrow depends on the list size and on whether the second entry
                        // is an orange member. With zero or one workspace it is hidden.
                        if (MessengerApplication.workspaceArray == null ||
                            MessengerApplication.workspaceArray!!.size <= 1
                        ) {
                            findViewById<View>(R.id.right_scroll).visibility = View.GONE
                        } else if (MessengerApplication.workspaceArray!!.size == 2) {
                            // With exactly two workspaces, the arrow is shown with the right
                            // chevron only when the second entry is not an orange member.
                            if (MessengerApplication.workspaceArray!!.get(1).is_orange_member == 1) {
                                findViewById<View>(R.id.right_scroll).visibility =
                                    View.GONE
                            } else {
                                (findViewById<View>(R.id.right_scroll) as ImageView).setImageDrawable(
                                    AppCompatResources.getDrawable(
                                        this@FileShareActivity,
                                        R.drawable.chevron_right_gval
                                    )
                                )
                                findViewById<View>(R.id.right_scroll).visibility =
                                    View.VISIBLE
                            }
                        } else if (MessengerApplication.workspaceArray!!.get(1).is_orange_member == 1) {
                            // With three or more workspaces and an orange second entry, the right
                            // arrow is hidden and the left arrow gets the left chevron. Otherwise
                            // the right arrow is shown with whatever icon it already has.
                            findViewById<View>(R.id.right_scroll).visibility = View.GONE
                            (findViewById<View>(R.id.arrow_left) as ImageView).setImageDrawable(
                                AppCompatResources.getDrawable(
                                    this@FileShareActivity,
                                    R.drawable.chevron_left_gval
                                )
                            )
                        } else {
                            findViewById<View>(R.id.right_scroll).visibility = View.VISIBLE
                        }
                    } catch (exception: Exception) {
                        Helper.printExceptions(exception)
                    }
                }
                // The empty-list check runs on a new thread, and its only UI change is posted back
                // through runOnUiThread.
                Thread {
                    try {
                        // An empty list sends the user to registration with a fixed reason string
                        // and finishes this activity. A non-empty list changes nothing here.
                        if (MessengerApplication.workspaceArray == null || MessengerApplication.workspaceArray!!.size <= 0) {
                            Helper.openRegistrationActivity(
                                this@FileShareActivity,
                                "From FileShareActivity on error"
                            )
                            finish()
                        }
                    } catch (exception: Exception) {
                        Helper.printExceptions(exception)
                    }
                    // This is posted even after the registration branch has called finish, so
                    // recycler_Files is made visible in both cases.
                    runOnUiThread { findViewById<View>(R.id.recycler_Files).visibility = View.VISIBLE }
                }.start()
            }
        } catch (exception3: Exception) {
            // Failures are only logged here, and the method returns without retrying or rebuilding
            // anything.
            Helper.printExceptions(exception3)
        }
    }

}

// addTheCompanyTabs: the company tab listener of the other code base (demo users, network flag, registration)
/*
                    // Switching is allowed only for non-demo users who are online. A null demo
                    // flag counts as not demo. Anyone else gets a no-internet toast.
                    companytab!!.setOnClickListener(View.OnClickListener { view ->
                        if ((Helper.getDemoUserOrNot() == null || !java.lang.Boolean.parseBoolean(
                                Helper.getDemoUserOrNot()
                            )) && (AppConstants.NETWORKSTATUS || Helper.isOnline(this@FileShareActivity))
                        ) {
                            var index2 = 0
                            val msg: Int = MessengerApplication.workspaceArray.size
                            while (true) {
                                if (index2 >= msg) {
                                    break
                                }
                                // When the tag or the id is null, they are compared by reference,
                                // so only two nulls match. Otherwise the trimmed tag text is used
                                // as a regex pattern, and the whole trimmed id must match it.
                                val equalsTag =
                                    if (view.tag == null || MessengerApplication.workspaceArray.get(
                                            index2
                                        ).workspace_id == null
                                    ) view.tag === MessengerApplication.workspaceArray.get(
                                        index2
                                    ).workspace_id else MessengerApplication.workspaceArray.get(
                                        index2
                                    ).workspace_id!!.trim().toString().matches(
                                        view.tag.toString()
                                            .trim().toRegex()
                                    )
                                // Every matching entry overwrites WORKSPACEID, so the last match
                                // in list order wins.
                                if (equalsTag) {
                                    WORKSPACEID =
                                        MessengerApplication.workspaceArray.get(index2).workspace_id!!
                                    WORKSPACEUSERID =
                                        Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    (view.findViewById<View>(R.id.iv_unReadMessageCount) as TextView).visibility =
                                        View.INVISIBLE
                                }
                                index2++
                            }
                            // Called with status 0, so only the tabs are rebuilt. The arrows and
                            // the empty-list check are left as they are.
                            addTheCompanyTabs(0)
                        } else {
                            Helper.showToastMessage(
                                this@FileShareActivity,
                                resources.getString(R.string.no_internet_access)
                            )
                        }
                    })
                            Helper.openRegistrationActivity(
                                this@FileShareActivity,
                                "From FileShareActivity on error"
                            )
*/
