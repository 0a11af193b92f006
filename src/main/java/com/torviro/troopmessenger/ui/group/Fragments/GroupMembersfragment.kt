/*
 * Shows the members of one group inside the group profile screen, filters them through a search
 * box, and opens a bottom sheet per member for chatting, viewing a profile, changing a role,
 * removing the member or leaving the group. Members come from the view model's repository as
 * LiveData observed against the view lifecycle, and each new list is pushed into
 * GroupMembersAdapter. The adapter is given `handler` and this fragment; `handler` opens the sheet
 * for a list position. Role changes and removals store the action code, target id and new role in
 * fields, then run interfaceUpdateGroup on a background thread; that thread posts to the server
 * and passes the reply to groupUpdatedResponse on the UI thread. Other code reaches the fragment
 * through HandlerHolder.groupmemembersHandler, and which controls are visible depends on static
 * values held by GroupProfileActvity.
 */
package com.torviro.troopmessenger.ui.group.Fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.ui.User.OtherProfileActivity
import com.torviro.troopmessenger.ui.User.UserprofileActivity
import com.torviro.troopmessenger.ui.group.Adapter.GroupMembersAdapter
import com.torviro.troopmessenger.ui.group.AddGroupMemberActivity
import com.torviro.troopmessenger.ui.group.GroupProfileActvity
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

/**
 * Every constructor argument has a default (empty strings, a blank Group, zeros), so the fragment
 * can also be built with no arguments; onCreateView fills the ids in that case.
 */
class GroupMembersfragment(
    workspace_id: String = "",
    workspace_userid: String = "",
    entity_id: String = "",
    groupData: Group = Group(),
    userStaus: Int = 0,
    userRole: Int = 0,
    groupType: Int = 0
) : Fragment(),
    View.OnClickListener {
    lateinit var rootView: View
    /**
     * The member options bottom sheet; each what==1 message on `handler` builds a new one and
     * stores it here, so it holds only the latest sheet.
     */
    var dialog: BottomSheetDialog? = null
    var WORKSPACEID: String = workspace_id
    var WORKSPACEUSERID: String = workspace_userid
    var ENTITYID: String = entity_id
    /**
     * Only the value 1 reveals the add-member button in viewsUpdate and the admin, moderator and
     * remove actions in the member sheet.
     */
    var GROUP_MEMBER_STATUS = userStaus
    var groupData: Group = groupData
    /**
     * Passed on unchanged to AddGroupMemberActivity as the "group_type" extra.
     */
    var GROUP_TYPE = groupType
    /**
     * Replaced as a whole by the repository observer rather than edited in place; the sheet and
     * onClick read positions and members from whatever list is current.
     */
    var membersList = ArrayList<GroupMembersModel>()
    lateinit var adapter: GroupMembersAdapter
    /**
     * Created in onViewCreated; only its userRepository is used, to fetch the members.
     */
    var viewModel: RecentChatViewModel? = null
    /**
     * The member whose sheet was opened last; the sheet's click listeners read it when tapped, not
     * when the sheet is built.
     */
    var contact: GroupMembersModel? = null
    var isOrangeDot = false
    /**
     * Action code for interfaceUpdateGroup: 8 changes a role, 7 removes another member, 5 exits
     * the group; any other value makes the request stop before it is sent.
     */
    var GROUP_EDIT_ACTION = 0
    /**
     * Role sent with action 8: makeAsAdmin sets 1 or 2, and makeAsModerator sets 3 or 2.
     */
    var changedUserRole = 0
    /**
     * Target member of the pending action; interfaceUpdateGroup reads it when the thread runs, so
     * it must be set before the thread starts.
     */
    var selectedUserId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A fragment the system restores (rotation, process death) is made without ids, after the
        // host's handleIntent has set the shared ones: it takes them and the member state here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = GroupProfileActvity.WORKSPACEID
            WORKSPACEUSERID = GroupProfileActvity.WORKSPACEUSERID
            ENTITYID = GroupProfileActvity.ENTITYID
            GROUP_MEMBER_STATUS = GroupProfileActvity.USER_STATUS
            GROUP_TYPE = GroupProfileActvity.GROUP_TYPE
        }
        rootView = inflater.inflate(R.layout.group_profile_info_layout, container, false)
        // Registers this instance's uiHandler so that other code can post messages 83, 85 and 1125
        // to the fragment that is currently shown.
        HandlerHolder.groupmemembersHandler = uiHandler
        return rootView
    }

    /**
     * Message 83 carries a user id String and refreshes that member's row, 1125 recomputes which
     * views are visible, and 85 redraws the whole list. The handler binds to the looper of the
     * thread that constructs the fragment.
     */
    private val uiHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                83 -> run {
                    // msg.obj must be a String here; any other type throws ClassCastException
                    // inside handleMessage.
                    updateGroupMember(msg.obj as String)
                }
                1125 -> run {
                    viewsUpdate()
                }
                85 ->
                    if (adapter != null) {
                        requireActivity().runOnUiThread {
                            adapter.notifyDataSetChanged()
                        }
                    }
            }
        }
    }

    /**
     * Compares the string form of each member's user_id with obj and posts notifyItemChanged for
     * every index that matches, not only the first. An exception, such as requireActivity failing
     * once the fragment is detached, is only logged.
     */
    private fun updateGroupMember(obj: String) {
        try {
            for (i in 0 until membersList.size) {
                if (membersList[i].user_id.toString() == obj.toString()) {
                    val position = i
                    requireActivity().runOnUiThread {
                        if (adapter != null) adapter.notifyItemChanged(
                            position
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun onDestroyView() {
        // Clears the shared slot only while it still holds this fragment's handler, so a newer
        // instance that registered itself later keeps its registration.
        if (HandlerHolder.groupmemembersHandler == uiHandler) HandlerHolder.groupmemembersHandler = null
        super.onDestroyView()
    }

    /**
     * The adapter must exist before setViews runs, because setViews starts the member observation
     * and its callback uses the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val runnable = Runnable {
            isOrangeDot = Helper.getPermissionStatus(2, WORKSPACEID, WORKSPACEUSERID, 1)
        }
        val th = Thread(runnable)
        (requireView().findViewById<View>(R.id.iv_addMember) as ImageView).setOnClickListener(this)
        viewModel = RecentChatViewModel()
        requireView().findViewById<RecyclerView>(R.id.groupMemebers).layoutManager =
            LinearLayoutManager(requireActivity())
        // The adapter gets `handler` for opening member sheets and this fragment as a second
        // argument, along with both ids; it starts with the list that is current at this point,
        // which may be empty.
        adapter =
            GroupMembersAdapter(
                requireActivity(),
                membersList,
                handler,
                this,
                WORKSPACEUSERID,
                WORKSPACEID
            )
        requireView().findViewById<RecyclerView>(R.id.groupMemebers).adapter = adapter
        setViews()
    }

    /**
     * Runs on a new thread because checkPermissions reads the database. A tap on one's own id
     * opens UserprofileActivity with no further checks. Any other id needs permission 4 from
     * checkPermissions and the "one_one_chat" miscellaneous permission before OtherProfileActivity
     * opens with that id as "entity_id"; otherwise a toast is shown.
     */
    fun viewProfile(userId: String) {
        val th = Thread {
            if (userId == WORKSPACEUSERID) {
                val intent = Intent(context, UserprofileActivity::class.java)
                intent.putExtra("workspace_id", WORKSPACEID)
                intent.putExtra("workspace_userid", WORKSPACEUSERID)
                requireActivity().startActivity(intent)
            } else {
                if (checkPermissions(4) && Helper.checkMiscllaneousPermission(
                        WORKSPACEID,
                        "one_one_chat"
                    )
                ) {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    intent.putExtra("workspace_id", WORKSPACEID)
                    intent.putExtra("workspace_userid", WORKSPACEUSERID)
                    intent.putExtra("fromChat", false)
                    intent.putExtra("entity_id", userId)
                    requireActivity().startActivity(intent)
                } else {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.You_dont_have_permission_to_view_this_profile)
                    )
                }
            }
        }
        th.start()
    }

    /**
     * A user who is an org member in this workspace (isOrangeMember returns 1) gets
     * Helper.getPermissionStatus for the given type. Any other result returns true without a
     * check; for example, 0 gives true. Any exception, including a null database or DAO, returns
     * false.
     */
    private fun checkPermissions(permissiontype: Int): Boolean {
        try {
            val isOrgMember = MessengerApplication.dataBase!!.workspaceDAO!!
                .isOrangeMember(WORKSPACEID)
            return if (isOrgMember == 1) Helper.getPermissionStatus(
                permissiontype,
                WORKSPACEID,
                WORKSPACEUSERID,
                1
            ) else true
        } catch (e: Exception) {
            Helper.printExceptions(e)
            return false
        }
    }

    /**
     * Called from a background thread by the sheet's chat button. Without "one_one_chat", only a
     * chat with oneself is allowed. Otherwise there are four cases: one's own id opens directly,
     * an org-member sender goes through checkUserPermissions, a non-member sender writing to an
     * org member goes through checkTheReciverandSenderPermission, and two non-members open
     * directly.
     */
    fun chatWithUser(userId: String?, isReciverOrangeMember: Boolean) {
        if (!Helper.checkMiscllaneousPermission(
                WORKSPACEID,
                "one_one_chat"
            ) && userId != WORKSPACEUSERID
        ) {
            Utils.showToast(requireActivity(), getString(R.string.You_dont_have_permission_to_chat_with_this_user))
            return
        }
        // A null id passes the permission guard above but then opens nothing.
        if (userId != null) {
            if (userId == WORKSPACEUSERID) {
                // The own-id case passes groupDescription_edit as the view argument, while every
                // other case passes userPic.
                Navigation.openChat(
                    requireActivity(),
                    userId,
                    1,
                    0,
                    WORKSPACEID,
                    1146,
                    "",
                    false,
                    requireView().findViewById(R.id.groupDescription_edit),
                    WORKSPACEUSERID,
                    false,
                    false,
                    0
                )
            } else {
                // Org membership is looked up for the sender here, while the receiver's membership
                // arrives as a parameter from the caller.
                val isOrgMember =
                    MessengerApplication.dataBase!!.workspaceDAO!!.isOrangeMember(WORKSPACEID) == 1
                if (isOrgMember) {
                    val checkPermission =
                        checkUserPermissions(userId, isReciverOrangeMember)
                    if (!checkPermission) {
                        Utils.showToast(requireActivity(), getString(R.string.You_dont_have_permission_to_chat_with_this_user))
                    } else {
                        Navigation.openChat(
                            requireActivity(),
                            userId,
                            1,
                            0,
                            WORKSPACEID,
                            1146,
                            "",
                            false,
                            requireView().findViewById(R.id.userPic),
                            WORKSPACEUSERID,
                            false,
                            false,
                            0
                        )
                    }
                } else if (isReciverOrangeMember) {
                    val isSender = checkTheReciverandSenderPermission(
                        userId,
                        isReciverOrangeMember
                    )
                    if (!isSender) {
                        Utils.showToast(requireActivity(), getString(R.string.You_dont_have_permission_to_chat_with_this_user))
                    } else {
                        Navigation.openChat(
                            requireActivity(),
                            userId,
                            1,
                            0,
                            WORKSPACEID,
                            1146,
                            "",
                            false,
                            requireView().findViewById(R.id.userPic),
                            WORKSPACEUSERID,
                            false,
                            false,
                            0
                        )
                    }
                } else {
                    Navigation.openChat(
                        requireActivity(),
                        userId,
                        1,
                        0,
                        WORKSPACEID,
                        1146,
                        "",
                        false,
                        requireView().findViewById(R.id.userPic),
                        WORKSPACEUSERID,
                        false,
                        false,
                        0
                    )
                }
            }
        }
    }

    /**
     * Reads the receiver's permission object. Under key "4" and then "communication_with", the
     * sender is allowed when its id is in "users" (with all_users 0) or when all_users is 1. If
     * the key "4" or the "communication_with" object is missing, the result stays true. Example:
     * all_users 0 and users ["\"12\""] with own id "12": the quotes are stripped, the ids match,
     * and the result is true.
     */
    private fun checkTheReciverandSenderPermission(
        receiverID: String?,
        isReciverOrangeMember: Boolean
    ): Boolean {
        var isSender = false
        try {
            val permissions: JSONObject? =
                Helper.getTheUserPermission(WORKSPACEID, receiverID)!!
            var isAllowed = true
            if (permissions != null && receiverID != null) {
                if (permissions.has("4")) {
                    val `object` = permissions.optJSONObject("4").optJSONObject("communication_with")
                    if (`object` != null) {
                        // If all_users is 0 and "users" is missing, length() throws, and the
                        // method returns false through the catch.
                        if (`object`.optInt("all_users") == 0 && `object`.optJSONArray("users").length() > 0) {
                            for (i in 0 until `object`.optJSONArray("users").length()) {
                                // entries may be stored wrapped in quotes
                                if (`object`.optJSONArray("users")[i].toString()
                                        .replace("^\"|\"$".toRegex(), "") == WORKSPACEUSERID
                                ) {
                                    isSender = true
                                    break
                                }
                            }
                        }
                        // all_users 1 allows the sender even when the list did not contain it.
                        if (!isSender) {
                            if (`object`.optInt("all_users") == 1) {
                                isSender = true
                            }
                        }
                        isAllowed = isSender
                    }
                }
            }
            // If an exception occurs after a match was found, the fallback return below still
            // reports that match.
            return isAllowed
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return isSender
    }

    /**
     * Reads the sender's own permission object under "4" and then "communication_with". The
     * receiver is allowed in any of four cases: it is listed in orange_users (when
     * all_orange_users is 0), it is listed in users (when all_users is 0), all_users is 1 and the
     * receiver is not an org member, or all_orange_users is 1 and the receiver is one. If key "4"
     * or the object is missing, the result is true.
     */
    private fun checkUserPermissions(receiverID: String?, isReceiverOrangeMember: Boolean): Boolean {
        var contains = false
        try {
            val permissions: JSONObject? =
                Helper.getTheUserPermission(WORKSPACEID, WORKSPACEUSERID)!!
            var isAllowedRecever = true
            if (permissions != null && receiverID != null) {
                if (permissions.has("4")) {
                    val `object` = permissions.optJSONObject("4").optJSONObject("communication_with")
                    if (`object` != null) {
                        var isOrangeListed = false
                        // When all_orange_users is 0 and the orange_users array is missing,
                        // length() throws, and the method returns false through the catch.
                        if (`object`.optInt("all_orange_users") == 0 && `object`.optJSONArray("orange_users").length() > 0) {
                            for (i in 0 until `object`.optJSONArray("orange_users").length()) {
                                if (`object`.optJSONArray("orange_users").get(i)
                                        .toString().replace("^\"|\"$".toRegex(), "") == receiverID
                                ) {
                                    isOrangeListed = true
                                    break
                                }
                            }
                        }
                        contains = isOrangeListed
                        // The users list is checked only when the orange list gave no match, so a
                        // match in either list is enough.
                        if (!contains && `object`.optInt("all_users") == 0 && `object`.optJSONArray(
                                "users"
                            )
                                .length() > 0
                        ) {
                            val jsonarray = `object`.optJSONArray("users")
                            for (i in 0 until jsonarray.length()) {
                                if (jsonarray[i].toString()
                                        .replace("^\"|\"$".toRegex(), "") == receiverID
                                ) {
                                    contains = true
                                    break
                                }
                            }
                        }
                        // Example: all_users 1 with a receiver who is an org member does not pass
                        // here. That receiver is allowed only by the all_orange_users rule below
                        // or by being listed.
                        if (!contains && `object`.optInt("all_users") == 1 && !isReceiverOrangeMember) {
                            contains = true
                        }
                        isAllowedRecever =
                            if (!contains && `object`.optInt("all_orange_users") == 1 && isReceiverOrangeMember) {
                                true
                            } else {
                                contains
                            }
                    }
                }
            }
            return isAllowedRecever
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return contains
    }

    /**
     * The sheet passes user_role != 1, so tapping on a current admin sends role 2, which revokes
     * admin, and tapping on anyone else sends role 1.
     */
    fun makeAsAdmin(userId: String, isAdmin: Boolean) {
        GROUP_EDIT_ACTION = 8
        selectedUserId = userId
        changedUserRole = if (isAdmin) {
            1
        } else {
            2
        }
        updatingGroupmember()
    }

    /**
     * The sheet passes user_role != 3: a current moderator gets role 2, and any other member gets
     * role 3.
     */
    fun makeAsModerator(userId: String, isModerator: Boolean) {
        GROUP_EDIT_ACTION = 8
        selectedUserId = userId
        changedUserRole = if (isModerator) {
            3
        } else {
            2
        }
        updatingGroupmember()
    }

    /**
     * Shows progress before the request thread starts; only groupUpdatedResponse closes it, on the
     * paths it handles.
     */
    private fun updatingGroupmember() {
        Helper.openProgress(requireActivity())
        val th = Thread(interfaceUpdateGroup)
        th.start()
    }

    /**
     * Builds the request from the shared fields at the moment it runs. Action 8 adds user_role and
     * member_id. Action 7 sends the target as group_members while user_id stays one's own id.
     * Action 5 overwrites user_id with the target. Example: removing member "42" sends payload
     * "7", user_id equal to one's own id, and group_members "42".
     */
    var interfaceUpdateGroup = Runnable {
        try {
            val `object` = JSONObject()
            `object`.put("group_id", ENTITYID)
            `object`.put("user_id", WORKSPACEUSERID)
            `object`.put("payload", GROUP_EDIT_ACTION.toString())
            `object`.put("workspace_id", WORKSPACEID)
            when (GROUP_EDIT_ACTION) {
                8 -> {
                    `object`.put("user_role", changedUserRole)
                    `object`.put("member_id", selectedUserId)
                }
                7 -> `object`.put("group_members", selectedUserId)
                5 -> `object`.put("user_id", selectedUserId)
                else -> {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Fail_to_perform_action)
                    )
                    return@Runnable
                }
            }
            // A blocking server call, which is why this runnable runs off the main thread; its
            // result, possibly null, goes straight to groupUpdatedResponse.
            val jsonObject = ApiHelper.getInstance().requestServer(
                requireActivity(),
                `object`,
                "https://api.chatapp.example/app/update-group-data"
            )
            groupUpdatedResponse(jsonObject)
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Switches to the UI thread. Any "message" is shown first. A true "success" only closes the
     * progress. A failure whose errorCode is not 403 closes the progress and shows the reply's
     * message, or a generic failure text if the reply has none. A 403 reply matches neither
     * branch, so nothing here closes the progress for it.
     */
    fun groupUpdatedResponse(jsonObject: JSONObject?) {
        try {
            requireActivity().runOnUiThread {
                try {
                    if (jsonObject != null && jsonObject.has("message")) {
                        Utils.showToast(requireActivity(),jsonObject.getString("message"))
                    }
                    // getBoolean throws when "success" is missing; the inner catch then logs it
                    // and closes the progress.
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        Helper.closeProgress(requireActivity())
                    } else if (!(jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt(
                            "errorCode"
                        ) == 403)
                    ) {
                        if (jsonObject != null && jsonObject.has("message")) {
                            Helper.closeProgress(requireActivity())
                            Utils.showToast(
                                requireActivity(),
                                jsonObject.getString("message")
                            )
                        } else {
                            Helper.closeProgress(requireActivity())
                            Utils.showToast(
                                requireActivity(),
                                getString(R.string.Fail_to_perform_action)
                            )
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                    Helper.closeProgress(requireActivity())
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
            Helper.closeProgress(requireActivity())
        }
    }

    /**
     * Removing oneself means leaving the group. That is allowed only when
     * adapter.checkForOtherAdmin reports another admin, and it is confirmed in a dialog that hands
     * action 5 to GroupProfileActvity.updateGroup. Removing anyone else uses action 7 through this
     * fragment's own request thread, with no confirmation.
     */
    fun removeUser(userId: String) {
        selectedUserId = userId
        if (WORKSPACEUSERID == userId) {
            val checkForAdmin = adapter.checkForOtherAdmin(selectedUserId!!)
            if (checkForAdmin) {
                val i: Int
                // Picks the dialog style that matches the app's current theme.
                i = if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    R.style.AlertDialogCustomDark
                } else {
                    R.style.AlertDialogCustom
                }
                val builder = AlertDialog.Builder(requireActivity(), i)
                builder.setTitle("Exit from this group?")
                // The Yes handler sets selectedUserId on the hosting activity, which must be a
                // GroupProfileActvity or the cast throws, and then calls its updateGroup with
                // action 5.
                builder.setPositiveButton(getString(R.string.Yes)) { dialog, which
                    ->
                    GROUP_EDIT_ACTION = 5
                    (requireActivity() as GroupProfileActvity).run { selectedUserId = userId; updateGroup(GROUP_EDIT_ACTION) }
                }
                builder.setNegativeButton(getString(R.string.No)
                ) { dialog, which ->
                    dialog.dismiss()
                }
                val dialog = builder.show()
                // Without screen-share permission, FLAG_SECURE stops the dialog window from
                // appearing in screenshots and screen recordings; with the permission, the flag is
                // cleared.
                if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                    dialog.window!!.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                Utils.showToast(requireActivity(),getString(R.string.Please_ensure_group_has_other_admin))
            }
        } else {
            GROUP_EDIT_ACTION = 7
            updatingGroupmember()
        }
    }

    /**
     * Only what==1 is handled, and msg.obj must be an Int index into membersList. Each message
     * builds and shows a fresh sheet, and the buttons that appear depend on whose row it is and on
     * the viewer's role.
     */
    var handler: Handler =
        @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {
                    // Selects any existing search text, so the next typing replaces the query
                    // instead of adding to it.
                    if (requireView().findViewById<PoppinsRegularEd>(R.id.et_search) != null) {
                        if (requireView().findViewById<PoppinsRegularEd>(R.id.et_search)
                                .text.toString().length > 0
                        ) {
                            requireView().findViewById<PoppinsRegularEd>(R.id.et_search)
                                .setSelectAllOnFocus(true)
                            requireView().findViewById<PoppinsRegularEd>(R.id.et_search)
                                .selectAll()
                        }
                    }
                    dialog = BottomSheetDialog(activity!!)
                    run {
                        val inflater =
                            activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val view = inflater.inflate(R.layout.dialog_group_user_options, null)
                        dialog!!.setContentView(view)
                        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                            dialog!!.window!!.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                        } else dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        val params =
                            (view.parent as View).layoutParams as CoordinatorLayout.LayoutParams
                        (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
                        val behavior =
                            BottomSheetBehavior.from(view.parent as View)
                        // Sets the peek height to the content height when the sheet is shown, so
                        // the whole sheet is visible without dragging.
                        dialog!!.setOnShowListener(DialogInterface.OnShowListener { dialog -> behavior.peekHeight = view.height })
                        // With an empty list, contact keeps the member from the previous sheet.
                        if (membersList != null && membersList.size > 0)
                            contact = membersList[msg.obj as Int]

                        val usertype = GroupProfileActvity.USER_ROLE
                        val name = view.findViewById<TextView>(R.id.groupName)
                        val close = view.findViewById<Button>(R.id.close)
                        val chat = view.findViewById<ImageButton>(R.id.message)
                        val viewProfile = view.findViewById<ImageButton>(R.id.viewProfile)
                        val makeAdmin = view.findViewById<Button>(R.id.makeAsAdmin)
                        val makeModerator = view.findViewById<Button>(R.id.makeAsModerator)
                        val removeUser = view.findViewById<Button>(R.id.removeFromGroup)
                        if (contact != null) {
                            name.text = Helper.captilizeText(contact!!.name!!)
                        }
                        // All member actions start hidden. One's own row shows only "Exit from
                        // group". Another member's row can show admin, moderator and remove only
                        // when GROUP_MEMBER_STATUS is 1 and GroupProfileActvity.USER_ROLE is 1.
                        makeAdmin.visibility = View.GONE
                        makeModerator.visibility = View.GONE
                        removeUser.visibility = View.GONE
                        if (contact != null) {
                            if (WORKSPACEUSERID == contact!!.user_id.toString()) {
                                removeUser.visibility = View.VISIBLE
                                removeUser.text = getString(R.string.Exit_from_group)
                            } else {
                                if (GROUP_MEMBER_STATUS == 1) {
                                    if (usertype == 1 && !java.lang.Long.valueOf(contact!!.user_id).equals(WORKSPACEUSERID)) {
                                        makeAdmin.visibility = View.VISIBLE
                                        makeModerator.visibility = View.VISIBLE
                                        removeUser.visibility = View.VISIBLE
                                        // Labels change to the revoke texts when the member
                                        // already has role 1 or 3; this matches the toggle values
                                        // that makeAsAdmin and makeAsModerator receive.
                                        if (contact!!.user_role == 1) makeAdmin.text =
                                            getString(R.string.removed_you_as_admin) else if (contact!!.user_role == 3) makeModerator.text =
                                            getString(R.string.removed_you_as_moderator)
                                    }
                                }
                            }
                        }
                        close.setOnClickListener { view1: View? -> dialog!!.dismiss() }
                        // The receiver's org membership is read from the database on a background
                        // thread, and chatWithUser then runs on that same thread.
                        chat.setOnClickListener { view1: View? ->
                            dialog!!.dismiss()
                            val th = Thread {
                                val isOrgMember = MessengerApplication.dataBase!!.userDAO!!
                                    .isOrangeMember(WORKSPACEID, contact!!.user_id.toString()) == 1
                                chatWithUser(contact!!.user_id.toString(), isOrgMember)
                            }
                            th.start()
                        }
                        viewProfile.setOnClickListener { view12: View? ->
                            dialog!!.dismiss()
                            viewProfile(contact!!.user_id.toString())
                        }
                        // Role changes and removals are refused when offline, and no request or
                        // progress dialog is started.
                        makeAdmin.setOnClickListener { view13: View? ->
                            dialog!!.dismiss()
                            val isOnline = Utils.getConnectivityStatus(requireActivity())
                            if (isOnline) {
                                makeAsAdmin(
                                    contact!!.user_id
                                        .toString(), contact!!.user_role != 1
                                )
                            } else {
                                Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
                            }
                        }
                        makeModerator.setOnClickListener { view14: View? ->
                            dialog!!.dismiss()
                            val isOnline = Utils.getConnectivityStatus(requireActivity())
                            if (isOnline) {
                                makeAsModerator(
                                    contact!!.user_id
                                        .toString(), contact!!.user_role != 3
                                )
                            } else {
                                Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
                            }
                        }
                        removeUser.setOnClickListener { view15: View? ->
                            dialog!!.dismiss()
                            val isOnline1 = Utils.getConnectivityStatus(requireActivity())
                            if (isOnline1) {
                                removeUser(contact!!.user_id.toString())
                            } else {
                                Utils.showToast(
                                    requireActivity(),
                                    getString(R.string.Check_network_connection)
                                )
                            }
                        }
                        dialog!!.show()
                        // Ends handleMessage right after the sheet is shown.
                        return
                    }
                }
            }
        }

    /**
     * Starts the member observation first, then wires the clear button and the live search box.
     */
    private fun setViews() {
        getTheGroupMembers()
        requireView().findViewById<ImageView>(R.id.closearch).setOnClickListener {
            Helper.closeKeyBoard(
                requireActivity(),
                requireView().findViewById<ImageView>(R.id.closearch)
            )
            requireView().findViewById<PoppinsRegularEd>(R.id.et_search).text!!.clear()
        }
        requireView().findViewById<PoppinsRegularEd>(R.id.et_search)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    // Filters the adapter on every change. The clear button shows only when the
                    // trimmed text is not empty; for example, "  " hides it.
                    if (adapter != null) {
                        adapter.search(charSequence.toString())
                    }
                    if (charSequence.toString().trim { it <= ' ' }
                            .isNotEmpty()) {
                        requireView().findViewById<ImageView>(R.id.closearch).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.closearch).visibility =
                            View.GONE
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })
    }

    /**
     * Posted to rootView, so it runs on the UI thread after any pending layout; the uiHandler
     * message 1125 and each member update both trigger it.
     */
    private fun viewsUpdate() {
        rootView.post {  if (GroupProfileActvity.USER_ROLE == 3
                || GroupProfileActvity.USER_ROLE == 1
            ) {
                if (GROUP_MEMBER_STATUS == 1) {
                    if (requireView().findViewById<ImageView>(R.id.iv_addMember) != null) {
                        (requireView().findViewById<View>(R.id.iv_addMember) as ImageView).visibility =
                            View.VISIBLE
                    }
                } else {
                    if (requireView().findViewById<ImageView>(R.id.iv_addMember) != null) {
                        (requireView().findViewById<View>(R.id.iv_addMember) as ImageView).visibility =
                            View.GONE
                    }
                }
            } else {
                if (requireView().findViewById<ImageView>(R.id.iv_addMember) != null) {
                    (requireView().findViewById<View>(R.id.iv_addMember) as ImageView).visibility =
                        View.GONE
                }
            }

            // showMemberList switches between the searchable list with its count and the no-data
            // image and text.
            requireView().findViewById<RelativeLayout>(R.id.searchView).visibility =
                if (GroupProfileActvity.Companion.showMemberList) View.VISIBLE else View.GONE
            requireView().findViewById<PoppinsRegularTextView>(R.id.tvMembersCount).visibility =
                if (GroupProfileActvity.Companion.showMemberList && GroupProfileActvity.Companion.showGroupMemberCount)
                    View.VISIBLE
                else View.GONE
            // The chat history section is hidden in every case on this screen.
            requireView().findViewById<ConstraintLayout>(R.id.clChatHistory).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.groupMemebers).visibility =
                if (GroupProfileActvity.Companion.showMemberList) View.VISIBLE else View.GONE
            (requireView().findViewById<View>(R.id.scrollUp) as ImageButton).visibility =
                if (GroupProfileActvity.Companion.showMemberList) View.GONE else View.GONE
            requireView().findViewById<ImageView>(R.id.noData).visibility =
                if (!GroupProfileActvity.Companion.showMemberList) View.VISIBLE else View.GONE
            requireView().findViewById<PoppinsRegularTextView>(R.id.tvNodataText).visibility =
                if (GroupProfileActvity.Companion.showMemberList) View.GONE else View.VISIBLE

            // The count uses the full membersList size, not the filtered results. For example, 5
            // members give "5" followed by the Participants string.
            if (requireView().findViewById<PoppinsRegularTextView>(R.id.tvMembersCount) != null) {
                (requireView().findViewById<View>(R.id.tvMembersCount) as PoppinsRegularTextView).text =
                    membersList.size.toString() + " " + getString(R.string.Participants)
            }
        }
    }

    /**
     * Observed against the view's lifecycle. An empty result is ignored, so the previous list
     * and views stay as they were.
     */
    private fun getTheGroupMembers() {
        // The cast to ArrayList needs the repository to deliver an ArrayList; any other List type
        // throws ClassCastException. The finishing check skips updates that arrive while the
        // activity is closing.
        viewModel!!.userRepository.fetchGroupMembers(WORKSPACEID, WORKSPACEUSERID, ENTITYID)
            .observe(viewLifecycleOwner) { groupUserList: List<GroupMembersModel> ->
                if (groupUserList.isNotEmpty()) {
                    if (requireActivity().isFinishing) return@observe
                    this.membersList =
                        groupUserList as ArrayList<GroupMembersModel>
                    if (adapter == null) {
                        adapter =
                            GroupMembersAdapter(
                                requireActivity(),
                                membersList,
                                handler,
                                this,
                                WORKSPACEUSERID,
                                WORKSPACEID
                            )
                    } else {
                        // After new data arrives, the current search text is applied again so that
                        // the visible filter survives a refresh.
                        adapter.setData(membersList)
                        if (requireView().findViewById<PoppinsRegularEd>(R.id.et_search) != null) {
                            adapter.search(
                                requireView().findViewById<PoppinsRegularEd>(R.id.et_search)
                                    .text!!.toString()
                            )
                        }
                        adapter.notifyDataSetChanged()
                    }
                    viewsUpdate()
                }
            }
    }

    /**
     * Sends every current member to AddGroupMemberActivity, marked as already selected and
     * clickable. The role flags are copied across: user_role 1 sets isAdminClicked to 1, and
     * user_role 3 sets isModeratorClicked to 1. An empty list sends an empty "users" list.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_addMember, R.id.addMembers -> {
                val intent = Intent(requireActivity(), AddGroupMemberActivity::class.java)
                intent.putExtra("workspace_id", WORKSPACEID)
                intent.putExtra("workspace_userid", WORKSPACEUSERID)
                intent.putExtra("group_type", GROUP_TYPE)
                intent.putExtra("entity_id", ENTITYID)
                val contacts = ArrayList<ContactModel?>()

                if (membersList != null && membersList.size > 0) {
                    for (i in membersList!!.indices) {
                        val contactModel = ContactModel()
                        contactModel.entity_id = membersList!![i].user_id
                        contactModel.isSelected = 1
                        contactModel.clickable = 1
                        contactModel.name = membersList!![i].name
                        contactModel.user_avatar = membersList!![i].user_avatar
                        contactModel.isAdminClicked = if (membersList!![i].user_role == 1) 1 else 0
                        contactModel.isModeratorClicked =
                            if (membersList!![i].user_role == 3) 1 else 0
                        contacts.add(contactModel)
                    }
                }
                intent.putExtra("users", contacts as Serializable)
                requireActivity().startActivity(intent)
            }
        }
    }

    /**
     * INVISIBLE keeps the image's space in the layout while only the text is shown.
     */
    fun showNoData() {
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvNodataText).text =
            getString(R.string.No_Data_Found)
        requireView().findViewById<ImageView>(R.id.noData).visibility = View.INVISIBLE
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvNodataText).visibility = View.VISIBLE
    }

    /**
     * GONE removes both views from the layout, so the list can use their space.
     */
    fun hideNoData() {
        requireView().findViewById<ImageView>(R.id.noData).visibility = View.GONE
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvNodataText).visibility = View.GONE
    }
}
