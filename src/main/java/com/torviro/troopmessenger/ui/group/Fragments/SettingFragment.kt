/*
 * Shows a group's chat-history delete options and exit action, limited to what the current user's
 * role and workspace permissions allow, and sends the chosen delete to the server before clearing
 * the local copy. setViews turns the shared permission JSON into three flags. setGroupData turns
 * those flags, the user's status and the role into visible radio buttons and an active tab, while
 * onClick and setTheViews switch between the everyone tab and the self tab by writing
 * selfOrEveryOne. The confirmation dialog either forwards a group-level action to the profile
 * screen as message 1166, or calls emitGroupDeleteUpdate. That method picks the group-wide or
 * per-user endpoint from selfOrEveryOne and, on success, runs the matching DAO deletion and then
 * refreshes the counts. While the view exists, the profile screen can rerun setGroupData by
 * sending 1125 or 1126 to the handler registered in HandlerHolder.
 */
package com.torviro.troopmessenger.ui.group.Fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.CustomView.ProgressBarNew
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.ui.group.GroupProfileActvity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is its own click listener: onClick dispatches by view id for the two tab labels,
 * the exit button and the delete button.
 */
class SettingFragment : Fragment, View.OnClickListener {
    lateinit var rootView: View
    /**
     * Ids given to the main constructor. They are empty when the no-argument constructor was used,
     * and onCreateView then fills them from GroupProfileActvity.
     */
    var WORKSPACEID: String
    var WORKSPACEUSERID: String
    var ENTITYID: String
    /**
     * Holds at most one confirmation dialog. showDilaogForConfirmation dismisses a showing one
     * before building a new dialog into this field.
     */
    var confirmationDialog: Dialog? = null
    var groupData: Group
    /**
     * Created lazily, only for deletes for everyone. Either response callback of both requests
     * dismisses it through the main looper.
     */
    var progressBarNew: ProgressBarNew? = null
    /**
     * Set by setViews from role and permissions. They decide which of rbAll, rbFiles and
     * rbMessages setGroupData shows. When isAllDelete is set true, the other two are forced true
     * as well.
     */
    var isAllDelete = false
    /**
     * Recomputed on each setGroupData call. It gates every delete on the self tab twice: when the
     * delete button is pressed and again when the dialog is confirmed.
     */
    var isMessageDeleteEnabled = false
    var isFilesDeleted = false
    var isMessageDeleted = false
    /**
     * 0 means the everyone tab is active and deletes go to groupChatHistoryDelete; 1 means the
     * self tab is active and deletes go to userChatHistoryDelete.
     */
    var selfOrEveryOne = 0
    /**
     * Action code for the everyone tab: 1 all, 2 messages, 3 files, 4 the group itself. It stays
     * -1 until a button in rgDeleteGroup is checked.
     */
    var deleteSelection: Int = -1
    /**
     * Action code for the self tab: 5 all, 6 messages, 7 files, or -1 until a button in
     * rgDeleteUser is checked. The code is sent unchanged as the action of the per-user request.
     */
    var deleteSelectionSelf: Int = -1
    /**
     * Stores the three ids and the group in fields. Status, role and group type are read later
     * from GroupProfileActvity's shared values.
     */
    constructor(
        workspace_id: String,
        workspace_userid: String, entity_id: String,
        groupData: Group,
        userStaus: Int,
        userRole:Int,
        groupType:Int) {
        WORKSPACEID = workspace_id
        WORKSPACEUSERID = workspace_userid
        ENTITYID = entity_id
        this.groupData = groupData
    }

    /**
     * Passes empty ids and an empty Group, so the emptiness check in onCreateView can tell this
     * case apart from a normal creation.
     */
    constructor() : this("", "", "", Group(), 0, 0, 0)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made without ids, after the
        // host's handleIntent has set the shared ones: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = GroupProfileActvity.WORKSPACEID
            WORKSPACEUSERID = GroupProfileActvity.WORKSPACEUSERID
            ENTITYID = GroupProfileActvity.ENTITYID
        }
        // The layout must be inflated before the handler is registered, because every message the
        // handler receives calls setGroupData, which reads the view.
        rootView = inflater.inflate(R.layout.group_setting_layout, container, false)
        // Registering uiHandler lets the profile screen ask for a refresh through HandlerHolder
        // after its data changes.
        HandlerHolder.groupSettingHandler = uiHandler
        return rootView
    }

    override fun onDestroyView() {
        // Cleared before the view is destroyed, so a sender reading HandlerHolder finds null
        // instead of a handler whose setGroupData would need a view that no longer exists.
        HandlerHolder.groupSettingHandler = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The self label's text colour follows the current theme: white for dark, black otherwise.
        if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK))
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.white_color)
            )
        else
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.black)
            )
        if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK))
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.white_color)
            )
        else
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.white_color)
            )

        // Each check in rgDeleteGroup records the code the delete button will send. A checked id
        // not listed here leaves the previous value. isChecked changes made in code also pass
        // through this listener.
        requireView().findViewById<RadioGroup>(R.id.rgDeleteGroup)
            .setOnCheckedChangeListener { _, id ->
                when (id) {
                    R.id.rbAll -> deleteSelection = 1
                    R.id.rbMessages -> deleteSelection = 2
                    R.id.rbFiles -> deleteSelection = 3
                    R.id.rbGroup -> deleteSelection = 4
                }
            }
        // Same for the self tab: checking rbAllSelf, rbMessagesSelf or rbFilesSelf stores 5, 6 or
        // 7.
        requireView().findViewById<RadioGroup>(R.id.rgDeleteUser)
            .setOnCheckedChangeListener { _, id ->
                when (id) {
                    R.id.rbAllSelf -> deleteSelectionSelf = 5
                    R.id.rbMessagesSelf -> deleteSelectionSelf = 6
                    R.id.rbFilesSelf -> deleteSelectionSelf = 7
                }
            }
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvDeleteGroup).setOnClickListener(this)
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvExitGroupSubmit)
            .setOnClickListener(this)
            // The exit row is shown for every role and status.
            requireView().findViewById<RelativeLayout>(R.id.rlGroupExit).visibility = View.VISIBLE
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).setOnClickListener(this)
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setOnClickListener(this)
        // Must run after both listeners are attached, so the isChecked calls in setGroupData and
        // applyCondition already set deleteSelection and deleteSelectionSelf.
        setViews()
    }

    /**
     * Works out the three delete flags from the workspace's entry in the shared permission object.
     * Only roles 3 and 1 read the JSON. Role 1 gets all three flags when the entry or index is
     * missing, while role 3 gets none. A role that reaches no assignment keeps its earlier flags,
     * which are false on a fresh fragment.
     */
    private fun setViews() {
        if (MessengerApplication.permissionObject!=null) {
            if (MessengerApplication.permissionObject!!.has(WORKSPACEID)) {
                if ((GroupProfileActvity.USER_ROLE==3||(GroupProfileActvity.USER_ROLE==1))) {
                    var permission: JSONObject? =
                        MessengerApplication.permissionObject!!.optJSONObject(WORKSPACEID)
                    // Groups with GROUP_TYPE 0 read index "2" of the workspace permissions; every
                    // other type reads index "24".
                    val permissionindxValue=if(GroupProfileActvity.GROUP_TYPE==0) "2" else "24"
                    if (permission!=null&&permission.has(permissionindxValue)){
                        var jsonObject=permission.optJSONObject(permissionindxValue)
                        // The first call, with 0 and an empty key, decides whether this role may
                        // control chat history at all. Only when it returns true are the "all",
                        // "files" and "messages" keys asked with 1.
                        if (Helper.groupMemberControllsChatHistory(jsonObject,GroupProfileActvity.USER_ROLE.toString(),GroupProfileActvity.GROUP_TYPE,permissionindxValue,0,"",GroupProfileActvity.USER_ROLE)){
                            isAllDelete=Helper.groupMemberControllsChatHistory(jsonObject,GroupProfileActvity.USER_ROLE.toString(),GroupProfileActvity.GROUP_TYPE,permissionindxValue,1,"all",GroupProfileActvity.USER_ROLE)
                            // When "all" is granted, files and messages are set true without
                            // asking, so rbAll never shows without rbFiles and rbMessages.
                            if (!isAllDelete) {
                                isFilesDeleted=Helper.groupMemberControllsChatHistory(jsonObject,GroupProfileActvity.USER_ROLE.toString(),GroupProfileActvity.GROUP_TYPE,permissionindxValue,1,"files",GroupProfileActvity.USER_ROLE)
                                isMessageDeleted=Helper.groupMemberControllsChatHistory(jsonObject,GroupProfileActvity.USER_ROLE.toString(),GroupProfileActvity.GROUP_TYPE,permissionindxValue,1,"messages",GroupProfileActvity.USER_ROLE)
                            } else {
                                isFilesDeleted = true

                                isMessageDeleted = true
                            }
                        }else{
                            isAllDelete=false
                            isFilesDeleted=false
                            isMessageDeleted=false
                        }
                    }else{
                        // The workspace has permissions but none for this index: role 1 is given
                        // every option and role 3 none.
                        if (GroupProfileActvity.USER_ROLE==1){
                            isAllDelete =  true
                            isFilesDeleted = true
                            isMessageDeleted = true
                        }else {
                            isAllDelete = false
                            isFilesDeleted = false
                            isMessageDeleted = false
                        }
                    }
                }else if (GroupProfileActvity.USER_ROLE==1){
                    isAllDelete =  true
                    isFilesDeleted = true
                    isMessageDeleted = true
                }
            }else if (GroupProfileActvity.USER_ROLE==1){
                isAllDelete =  true
                isFilesDeleted = true
                isMessageDeleted = true
            }
        }else if (GroupProfileActvity.USER_ROLE==1){
            isAllDelete =  true
            isFilesDeleted = true
            isMessageDeleted = true
        }
        // Every path ends by applying the flags to the views.
        setGroupData()
    }

    /**
     * Recomputes isMessageDeleteEnabled and lays out the tabs. Active users (USER_STATUS 1) with
     * role 1 or 3 see the everyone-tab options their flags allow. Everyone else, and role 1 or 3
     * with no option visible, is moved to the self tab by applyCondition. uiHandler also calls
     * this, so it must only run while the view exists.
     */
    private fun setGroupData() {
        // The stored role_id is passed to the permission check as a string. It is 0 when the
        // preference is missing.
        val userid=MessengerApplication.sharedPreferences.getInt("role_id",0)
        val roleId = userid.toString()
        // Orange members are checked as role 4; a workspace role of 4 is checked as 5
        val userRole = if(MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)==1) 4
        else {
            // Members who are not orange use their stored role for this workspace user, with 4
            // shifted to 5 before the check.
            val theUserRole=MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEUSERID,WORKSPACEID)
            if (theUserRole==4) 5 else theUserRole
        }
        // Recomputed on each call, so a refresh message also picks up changed workspace settings
        // for self deletes.
        isMessageDeleteEnabled=Helper.checkMessageDeletePermissionEnabled(WORKSPACEID,roleId,userRole.toString())
        if(requireActivity()!=null) {
            if (GroupProfileActvity.USER_STATUS == 1) {
                // Role 3 never gets rbGroup or the everyone panel here; role 1 gets both.
                if (GroupProfileActvity.USER_ROLE == 1||GroupProfileActvity.USER_ROLE==3) {
                    if (GroupProfileActvity.USER_ROLE == 3) {
                        requireView().findViewById<RadioButton>(R.id.rbGroup).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rlEveryOne).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<RadioButton>(R.id.rbGroup).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rlEveryOne).visibility =
                            View.VISIBLE
                    }
                    // 0 (everyone) when the everyone tab is shown, which is only for role 1; 1
                    // (self) for role 3 until group options are shown below.
                    selfOrEveryOne =
                        if (requireView().findViewById<RelativeLayout>(R.id.rlEveryOne).visibility==View.VISIBLE) 0 else 1
                    // Each option shows only if its flag is set. rbGroup keeps the visibility
                    // chosen just above.
                    if (this.isMessageDeleted)
                        requireView().findViewById<RadioButton>(R.id.rbMessages).visibility =
                            View.VISIBLE
                    else
                        requireView().findViewById<RadioButton>(R.id.rbMessages).visibility =
                            View.GONE
                    if (this.isFilesDeleted)
                        requireView().findViewById<RadioButton>(R.id.rbFiles).visibility =
                            View.VISIBLE
                    else
                        requireView().findViewById<RadioButton>(R.id.rbFiles).visibility =
                            View.GONE
                    if (this.isAllDelete)
                        requireView().findViewById<RadioButton>(R.id.rbAll).visibility =
                            View.VISIBLE
                    else
                        requireView().findViewById<RadioButton>(R.id.rbAll).visibility =
                            View.GONE

                    // With all four options hidden there is nothing to delete for everyone, so
                    // only the self tab is offered. Example: role 3 with no granted keys has
                    // rbGroup and all three options hidden, and falls through to applyCondition.
                    if (requireView().findViewById<RadioButton>(R.id.rbMessages).visibility != View.VISIBLE && requireView().findViewById<RadioButton>(R.id.rbFiles).visibility != View.VISIBLE
                        && requireView().findViewById<RadioButton>(R.id.rbAll).visibility != View.VISIBLE &&
                        requireView().findViewById<RadioButton>(R.id.rbGroup).visibility != View.VISIBLE
                    ) {
                        this.applyCondition()
                    } else {
                        // At least one option is visible. The everyone tab becomes active, and
                        // both labels are set fully opaque so a later tap on tvEveryOne passes the
                        // alpha check in onClick.
                        selfOrEveryOne = 0
                        requireView().findViewById<RelativeLayout>(R.id.rlGroupDelete).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.tvTabOptions).visibility =
                            View.VISIBLE
                        requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).alpha =
                            1f
                        requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).alpha =
                            1f
                        requireView().findViewById<RelativeLayout>(R.id.rlSelf).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rlEveryOne).visibility =
                            View.VISIBLE


                        // Checks the widest allowed option first, in the order all, files,
                        // messages, group, and through the RadioGroup listener this also sets
                        // deleteSelection. Example: isAllDelete false and isFilesDeleted true
                        // checks rbFiles, making deleteSelection 3. Role 1 with no flags ends on
                        // rbGroup, so deleteSelection is 4.
                        if (isAllDelete) {
                            requireView().findViewById<RadioButton>(R.id.rbAll).isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rbFiles).isChecked = false

                            requireView().findViewById<RadioButton>(R.id.rbMessages).isChecked =
                                false
                        } else if (isFilesDeleted)
                            requireView().findViewById<RadioButton>(R.id.rbFiles).isChecked = true
                        else if (isMessageDeleted)
                            requireView().findViewById<RadioButton>(R.id.rbMessages).isChecked =
                                true
                        else
                            requireView().findViewById<RadioButton>(R.id.rbGroup).isChecked = true
                    }
                } else {
                    // Active members with any other role can delete only for themselves.
                    this.applyCondition()
                }
            } else {
                // A user whose status is not 1 likewise gets only the self tab, whatever the role.
                this.applyCondition()
            }
        }
    }

    /**
     * Puts the screen on the self tab. It hides all four everyone options and rlEveryOne, shows
     * rlSelf, and checks rbAllSelf, which sets deleteSelectionSelf to 5 through the group
     * listener. tvEveryOne is dimmed to 0.5 alpha; onClick reads that value to ignore taps on it
     * until setGroupData's visible-option branch restores alpha 1.
     */
    fun applyCondition() {
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).background =
            ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_tab_background)
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).background = null
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.colorWhite
            )
        )
        if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK))
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.white_color
                )
            )
        else
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.black
                )
            )

        // This exact 0.5 is what onClick's strict greater-than test compares against. Any other
        // value here changes whether the everyone tab can be reopened.
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).alpha = 0.5f
        requireView().findViewById<RadioButton>(R.id.rbAll).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbFiles).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbMessages).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbGroup).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlGroupDelete).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.tvTabOptions).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlSelf).visibility = View.VISIBLE
        requireView().findViewById<RadioButton>(R.id.rbAllSelf).isChecked = true
        requireView().findViewById<RelativeLayout>(R.id.rlEveryOne).visibility = View.GONE
        selfOrEveryOne = 1
    }

    /**
     * Dispatches by view id. The delete button first needs network and a connected socket. It then
     * routes by selfOrEveryOne either to the self codes 5 to 7, or, for roles 1 and 3, to the
     * group codes 1 to 4. Each opens the confirmation dialog with an action and payload 9. Group
     * removal and exit instead pass -1 as the action, with payloads 3 and 5.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvEveryOne -> {
                // Taps on the everyone label are ignored while applyCondition's 0.5 alpha is in
                // place. Only a label at full opacity switches tabs.
                if (requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).alpha > 0.5) {
                    this.setTheViews(0)
                }
            }
            R.id.tvExitGroupSubmit -> {
                // -1 makes the dialog forward payload 5 to the profile screen instead of deleting
                // history. Payload 5 also hides the dialog's second text line.
                showDilaogForConfirmation(
                    getString(R.string.Do_you_want_to_exit_from_this_group),
                    -1,
                    5
                )
            }
            R.id.tvSelf -> {
                // The self tab can be chosen at any time, and choosing it resets the self choice
                // to all.
                this.setTheViews(1)
            }
            R.id.tvDeleteGroup -> {
                if (!Utils.getConnectivityStatus(requireActivity())||MessengerApplication.mSocket==null||!MessengerApplication.mSocket!!.connected()) {
                    Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
                    return
                }
                // Self deletes are allowed only while isMessageDeleteEnabled is true; otherwise a
                // toast explains the feature is off. A deleteSelectionSelf of -1 matches no branch
                // and does nothing.
                if (selfOrEveryOne == 1) {
                    when (deleteSelectionSelf) {
                        5 -> {
                            if (isMessageDeleteEnabled) this.showDilaogForConfirmation(
                                getString(
                                    R.string.all_messages_files
                                ) + " ", 5, 9
                            ) else Utils.showToast(requireActivity(), getString(R.string.TM_Admin_disabled_this_feature))
                        }
                        6 -> {
                            if (isMessageDeleteEnabled) this.showDilaogForConfirmation(
                                getString(R.string.All_Messages),
                                6,
                                9
                            ) else Utils.showToast(
                                requireActivity(),
                                getString(R.string.TM_Admin_disabled_this_feature)
                            )
                        }
                        7 -> {
                            if (isMessageDeleteEnabled) this.showDilaogForConfirmation(
                                getString(R.string.All_Files),
                                7,
                                9
                            ) else Utils.showToast(
                                requireActivity(),
                                getString(R.string.TM_Admin_disabled_this_feature)
                            )
                        }
                    }
                } else if (GroupProfileActvity.USER_ROLE == 1 ||GroupProfileActvity.USER_ROLE==3) {
                    // Without a choice only this toast appears, since -1 matches no branch of the
                    // when below.
                    if (deleteSelection == -1)
                        Utils.showToast(requireActivity(), getString(R.string.Please_select_the_option))
                    when (deleteSelection) {
                        1 -> this.showDilaogForConfirmation(
                            getString(
                                R.string.all_messages_files
                            ) + " ", 1, 9
                        )
                        2 -> this.showDilaogForConfirmation(
                            getString(R.string.All_Messages),
                            2,
                            9
                        )
                        3 -> this.showDilaogForConfirmation(getString(R.string.All_Files), 3, 9)
                        // Removing the group goes through the dialog's -1 path and sends payload 3
                        // to the profile screen, rather than calling a delete endpoint here.
                        4 -> this.showDilaogForConfirmation(getString(R.string.group), -1, 3)
                    }
                }
            }
        }
    }

    /**
     * Switches tabs. Position 0 shows the everyone options, highlights tvEveryOne and checks the
     * first visible option in the order all, files, messages, group. Position 1 shows the self
     * options and checks rbAllSelf. Both write selfOrEveryOne, which decides the endpoint
     * emitGroupDeleteUpdate calls. Any other position changes nothing.
     */
    private fun setTheViews(position: Int) {
        when (position) {
            0 -> {
                requireView().findViewById<RelativeLayout>(R.id.rlEveryOne).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlSelf).visibility = View.GONE
                requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).background =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_tab_background)
                requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).background = null
                requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorWhite
                    )
                )
                if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK))
                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.white_color
                        )
                    )
                else
                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.black
                        )
                    )

                selfOrEveryOne = 0
                // Checking through the RadioGroup also updates deleteSelection. If no option is
                // visible, the earlier deleteSelection is kept.
                if (requireView().findViewById<RadioButton>(R.id.rbAll).visibility == View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rbAll).isChecked = true
                else if (requireView().findViewById<RadioButton>(R.id.rbFiles).visibility == View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rbFiles).isChecked = true
                else if (requireView().findViewById<RadioButton>(R.id.rbMessages).visibility == View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rbMessages).isChecked = true
                else if (requireView().findViewById<RadioButton>(R.id.rbGroup).visibility == View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rbGroup).isChecked = true
            }
            1 -> {
                requireView().findViewById<RelativeLayout>(R.id.rlEveryOne).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlSelf).visibility = View.VISIBLE
                requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).background =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_tab_background)
                requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).background =
                    null
                requireView().findViewById<PoppinsMediumTextView>(R.id.tvSelf).setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorWhite
                    )
                )
                if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK))
                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.white_color
                        )
                    )
                else
                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvEveryOne).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.black
                        )
                    )
                // Each time the self tab opens, the self choice is reset to all, so
                // deleteSelectionSelf is 5 until the user picks another.
                requireView().findViewById<RadioButton>(R.id.rbAllSelf).isChecked = true
                selfOrEveryOne = 1
            }
        }
    }

    /**
     * Shows the custom confirmation dialog with message as its title. On yes it checks network and
     * socket again. A deleteSelection of -1 forwards payload to the profile screen as message
     * 1166. Otherwise it deletes history: for self after checking isMessageDeleteEnabled again,
     * using the deleteSelectionSelf field; for everyone with the progress bar shown, using this
     * method's deleteSelection argument.
     */
    fun showDilaogForConfirmation(
        message: String,
        deleteSelection: Int,
        payload: Int
    ) {
        // Only one confirmation dialog is kept, so a dialog still showing is closed before the
        // field is replaced.
        if (confirmationDialog != null) {
            if (confirmationDialog!!.isShowing) {
                confirmationDialog!!.dismiss()
            }
        }
        confirmationDialog = Dialog(requireActivity(), R.style.common_dialog)
        confirmationDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val toLogin: View = LayoutInflater.from(requireActivity()).inflate(
            R.layout.dialog_for_confirmation,
            null
        )
        confirmationDialog!!.setContentView(toLogin)
        val displayMetrics = DisplayMetrics()

        // FLAG_SECURE keeps the dialog out of screenshots and screen recordings unless the
        // workspace allows screen sharing.
        if(!Helper.checkScreensharePermission(WORKSPACEID)){
            confirmationDialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }else{
            confirmationDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        }
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        confirmationDialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        val tvTitle = confirmationDialog!!.findViewById<TextView>(R.id.tvDeleteText)
        val tvNormalText = confirmationDialog!!.findViewById<TextView>(R.id.tvNormaText)
        // The exit confirmation (payload 5) hides the second text line; every other payload shows
        // it.
        if (payload==5) {
            tvNormalText.visibility=View.GONE
        }else{
            tvNormalText.visibility=View.VISIBLE
        }
        tvTitle.setText(message)
        val tvYes = confirmationDialog!!.findViewById<TextView>(R.id.tvYes)
        val tvNo = confirmationDialog!!.findViewById<TextView>(R.id.tvNo)
        tvYes.setOnClickListener {
            // Checked again because the connection can drop while the dialog is open. In that case
            // the dialog closes without sending anything.
            if (!Utils.getConnectivityStatus(requireActivity())||MessengerApplication.mSocket==null||!MessengerApplication.mSocket!!.connected()) {
                confirmationDialog!!.dismiss()
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Check_network_connection)
                )
                return@setOnClickListener
            }
            confirmationDialog!!.dismiss()
            // -1 marks a group-level action such as exit or removal. The profile screen's handler
            // gets payload as the message's object, and nothing is sent if that handler is not
            // registered.
            if (deleteSelection==-1){
                 if(HandlerHolder.groupproileUiHandle!=null) {
                     HandlerHolder.groupproileUiHandle.obtainMessage(1166, payload)
                         .sendToTarget()
                 }
                return@setOnClickListener
            }
            // Self deletes show no progress bar, and the permission is checked again at confirm
            // time.
            if (selfOrEveryOne == 1) {
                if (isMessageDeleteEnabled)
                    when (deleteSelectionSelf) {
                        5 -> this.emitGroupDeleteUpdate(5, payload)
                        6 -> this.emitGroupDeleteUpdate(6, payload)
                        7 -> this.emitGroupDeleteUpdate(7, payload)
                    }
                else Utils.showToast(
                    requireActivity(),
                    getString(R.string.TM_Admin_disabled_this_feature)
                )
            } else {
                // The progress bar is created once and reused. Showing is posted to the main
                // looper, and either response callback dismisses it the same way.
                if (progressBarNew == null) {
                    progressBarNew = ProgressBarNew(requireActivity(), false)
                }
                Handler(Looper.getMainLooper()).post {
                    if (progressBarNew != null && !progressBarNew!!.isShowing()) {
                        progressBarNew!!.show()
                    }
                }
                // The click handler only starts this thread. emitGroupDeleteUpdate then starts
                // another thread of its own for the database read and the request.
                val thread = Thread {
                    when (deleteSelection) {
                        1 -> this.emitGroupDeleteUpdate(1, payload)
                        2 -> this.emitGroupDeleteUpdate(2, payload)
                        3 -> this.emitGroupDeleteUpdate(3, payload)
                    }
                }
                thread.start()
            }
        }
        tvNo.setOnClickListener { confirmationDialog!!.dismiss() }
        confirmationDialog!!.show()
    }

    /**
     * Sends the delete request for mGrouopAction and, on success, applies it locally. A background
     * thread reads the user's name, then enqueues groupChatHistoryDelete when selfOrEveryOne is 0,
     * or userChatHistoryDelete otherwise. On success it starts a thread for the matching DAO
     * deletion and launches a coroutine that joins that thread before calling
     * Helper.updateTheCounts, so counts are never taken from a half-cleared table.
     */
    private fun emitGroupDeleteUpdate(mGrouopAction: Int, updateFlag: Int) {
        val threadOne = Thread {
            // Read here, off the main thread, because the reply-update helper needs the user's
            // name later in the success path.
            val mUserId=MessengerApplication.dataBase.userDAO.getTheUseName(WORKSPACEID,WORKSPACEUSERID);
            // selfOrEveryOne is read when this thread runs, not when the dialog was confirmed.
            if (selfOrEveryOne==0) {
                SocketPathAppAPiRetrofiltClient.instance
                    .groupChatHistoryDelete(ENTITYID, WORKSPACEID, mGrouopAction,0,3)
                    .enqueue(object : Callback<String?> {
                        override fun onResponse(call: Call<String?>, response: Response<String?>) {
                            // Each callback first posts the progress dismissal to the main looper,
                            // so the bar closes whether the request succeeds, is rejected or fails
                            // in transport.
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                if (progressBarNew != null) {
                                    if (progressBarNew!!.isShowing()) {
                                        progressBarNew!!.dismiss()
                                    }
                                }
                            }
                            if (response.isSuccessful()) {
                                val resposeObject: JSONObject? =
                                    Helper.stringToJsonObject(response.body())
                                // Local deletion happens only when the body parses to JSON with
                                // success true. Any other HTTP-successful reply leaves the local
                                // data unchanged.
                                if (resposeObject!=null&&resposeObject.optBoolean("success")) {
                                    if (isAdded) requireActivity().runOnUiThread(Runnable {
                                        Utils.showToast(
                                            requireActivity(),
                                            getString(R.string.Messages_Deleted)
                                        )
                                    })
                                    // Group actions 1, 2 and 3 delete all messages, messages only,
                                    // or files only. Each passes the reply's
                                    // notification_message_id, which optLong gives as 0 when the
                                    // field is missing. Messages-only and files-only first run
                                    // Helper.updateRepyAndDeleteMessages with the same action
                                    // code. Action 4 or any other code deletes nothing locally.
                                    // ENTITYID must parse as a Long, or toLong throws on the
                                    // worker thread.
                                    val deleteThread = when (mGrouopAction) {
                                        3 -> {
                                            val threadOne = Thread {
                                                Helper.updateRepyAndDeleteMessages(
                                                    ENTITYID,
                                                    WORKSPACEID, 3, 2,mUserId,WORKSPACEUSERID
                                                )
                                                MessengerApplication.dataBase.messengerDAO.deleteGroupFilesOnly(
                                                    ENTITYID.toLong(),
                                                    WORKSPACEID,
                                                    resposeObject.optLong("notification_message_id")
                                                )
                                            }
                                            threadOne.start()
                                            threadOne
                                        }
                                        1 -> {
                                            val mThreadOne = Thread {
                                                MessengerApplication.dataBase.messengerDAO.deleteGroupAllMessages(
                                                    ENTITYID.toLong(),
                                                    WORKSPACEID,
                                                    resposeObject.optLong("notification_message_id")
                                                )
                                            }
                                            mThreadOne.start()
                                            mThreadOne
                                        }
                                        2 -> {
                                            val threadOne = Thread {
                                                Helper.updateRepyAndDeleteMessages(
                                                    ENTITYID,
                                                    WORKSPACEID, 2, 2,mUserId,WORKSPACEUSERID
                                                )
                                                MessengerApplication.dataBase.messengerDAO.deleteGroupMessagesOnly(
                                                    ENTITYID.toLong(),
                                                    WORKSPACEID,
                                                    resposeObject.optLong("notification_message_id")
                                                )
                                            }
                                            threadOne.start()
                                            threadOne
                                        }
                                        else -> null
                                    }
                                    // Counts are refreshed in a coroutine that first waits for the
                                    // delete thread to finish.
                                    GlobalScope.launch {
                                        deleteThread?.join()
                                        Helper.updateTheCounts(
                                            2,
                                            ENTITYID,
                                            WORKSPACEID,
                                            WORKSPACEUSERID
                                        )
                                    }
                                }
                                // Any message field in the reply is also shown, whether or not
                                // success was true, so one successful delete can produce two
                                // toasts.
                                if(isAdded&&resposeObject!=null&&resposeObject.has("message") ){
                                    Utils.showToast(requireActivity(),resposeObject.optString("message"))
                                }
                            } else if (isAdded) Utils.showToast(
                                requireActivity(),
                                getString(R.string.Something_went_wrong_Please_try_again_later)
                            )
                        }

                        // A transport failure only closes the progress bar and shows a generic
                        // toast; the request is not retried and local data is untouched.
                        override fun onFailure(call: Call<String?>, t: Throwable) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                if (progressBarNew != null) {
                                    if (progressBarNew!!.isShowing()) {
                                        progressBarNew!!.dismiss()
                                    }
                                }
                            }
                            if (isAdded) Utils.showToast(
                                requireActivity(),
                                getString(R.string.Something_went_wrong_Please_try_again_later)
                            )
                        }
                    })
            }else{
                // Per-user delete: the same flow against userChatHistoryDelete, with type 2 and
                // actions 5 to 7. The local DAO calls on this path take no
                // notification_message_id.
                SocketPathAppAPiRetrofiltClient.instance
                    .userChatHistoryDelete(ENTITYID,2,WORKSPACEID, mGrouopAction,0,3)
                    .enqueue(object : Callback<String?> {
                        override fun onResponse(call: Call<String?>, response: Response<String?>) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                if (progressBarNew != null) {
                                    if (progressBarNew!!.isShowing()) {
                                        progressBarNew!!.dismiss()
                                    }
                                }
                            }
                            if (response.isSuccessful()) {
                                val resposeObject: JSONObject? =
                                    Helper.stringToJsonObject(response.body())
                                if (resposeObject!=null&&resposeObject.optBoolean("success")) {
                                    if (isAdded) requireActivity().runOnUiThread(Runnable {
                                        Utils.showToast(
                                            requireActivity(),
                                            getString(R.string.Messages_Deleted)
                                        )
                                    })
                                    // 5 deletes all messages, 6 messages only and 7 files only. 6
                                    // and 7 first pass through Helper.updateRepyAndDeleteMessages
                                    // with their own code.
                                    val deleteThread = when (mGrouopAction) {
                                        5 -> {
                                            val threadOne = Thread {
                                                MessengerApplication.dataBase.messengerDAO.deleteGroupAllMessages(
                                                    ENTITYID.toLong(),
                                                    WORKSPACEID
                                                )
                                            }
                                            threadOne.start()
                                            threadOne
                                        }
                                        6 -> {
                                            val threadOne = Thread {
                                                Helper.updateRepyAndDeleteMessages(
                                                    ENTITYID,
                                                    WORKSPACEID, 6, 2,mUserId,WORKSPACEUSERID
                                                )
                                                MessengerApplication.dataBase.messengerDAO.deleteGroupMessagesOnly(
                                                    ENTITYID.toLong(),
                                                    WORKSPACEID
                                                )
                                            }
                                            threadOne.start()
                                            threadOne
                                        }
                                        7 -> {
                                            val threadOne = Thread {
                                                Helper.updateRepyAndDeleteMessages(
                                                    ENTITYID,
                                                    WORKSPACEID, 7, 2,mUserId,WORKSPACEUSERID
                                                )
                                                MessengerApplication.dataBase.messengerDAO.deleteGroupFilesOnly(
                                                    ENTITYID.toLong(),
                                                    WORKSPACEID
                                                )
                                            }
                                            threadOne.start()
                                            threadOne
                                        }
                                        else -> null
                                    }
                                    // As on the group path, counts are recomputed only after the
                                    // local delete thread ends. With no matching action the join
                                    // is skipped and the counts refresh straight away.
                                    GlobalScope.launch {
                                        deleteThread?.join()
                                        Helper.updateTheCounts(
                                            2,
                                            ENTITYID,
                                            WORKSPACEID,
                                            WORKSPACEUSERID
                                        )
                                    }
                                }

                                if(isAdded&&resposeObject!=null&&resposeObject.has("message") ){
                                    Utils.showToast(requireActivity(),resposeObject.optString("message"))
                                }
                            } else if (isAdded) Utils.showToast(
                                requireActivity(),
                                getString(R.string.Something_went_wrong_Please_try_again_later)
                            )
                        }

                        // Same handling as the group request's failure: dismiss the bar, toast if
                        // still attached, nothing more.
                        override fun onFailure(call: Call<String?>, t: Throwable) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                if (progressBarNew != null) {
                                    if (progressBarNew!!.isShowing()) {
                                        progressBarNew!!.dismiss()
                                    }
                                }
                            }
                            if (isAdded) Utils.showToast(
                                requireActivity(),
                                getString(R.string.Something_went_wrong_Please_try_again_later)
                            )
                        }
                    })

            }
        }
        // Starts the worker; this method returns before the request has even been sent.
        threadOne.start()
    }

    /**
     * This method will show a alert dialog box for confirmation.
     *
     * @param message - alert message.
     */
    fun showAlertDialog(message: String, groupEditAction: Int, deleteSelection: Int) {
        // Any exception while building or showing the dialog, such as requireActivity on a
        // detached fragment, is only logged through Helper.printExceptions.
        try {
            val builder: AlertDialog.Builder
            if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK))
                builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogCustomDark)
            else
                builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogCustom)
            builder.setTitle(message)
            // Yes forwards groupEditAction as message 1166 to the profile screen, like the -1 path
            // of showDilaogForConfirmation. The dialog closes by itself when either button is
            // pressed.
            builder.setPositiveButton(
                getString(R.string.Yes),
                DialogInterface.OnClickListener { dialog, which ->
                    if(HandlerHolder.groupproileUiHandle!=null) {
                        HandlerHolder.groupproileUiHandle.obtainMessage(1166, groupEditAction)
                            .sendToTarget()
                    }
                })
            builder.setNegativeButton(
                getString(R.string.No),
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                })
            val dialog = builder.show()
            // Applied to the shown dialog's window, using the same screen-share rule as the
            // confirmation dialog.
            if(!Helper.checkScreensharePermission(WORKSPACEID)){
                dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            }else{
                dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

            }
        } catch (exception: Exception) {
            Helper.printExceptions(exception)
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment, normally the main thread. Messages 1125 and 1126 both rerun
     * setGroupData; other codes are only passed to the base class.
     */
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1126 -> setGroupData()
                1125 -> {
                    setGroupData()
                }
            }
        }
    }
}
