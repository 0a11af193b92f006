/*
 * Shows a group's profile details (name, description, avatar, creation time, creator, favourite
 * and mute state) and lets permitted members rename the group and toggle muting. Group, creator
 * and membership rows are read from the local database on a background thread in getGroupData_2,
 * and the results are applied to the views through runOnUiThread. Taps on call, message, favourite
 * and avatar change are passed to the hosting GroupProfileActvity, so the fragment must be
 * attached to that activity. Renaming goes from a dialog through validateName to a Retrofit
 * request. Muting is emitted over the app socket and, once the server acknowledges it, written to
 * the database and forwarded to HandlerHolder.newmessageUiHandler, while uiHandler receives
 * updates from elsewhere while the view exists.
 */
package com.torviro.troopmessenger.ui.group.Fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.databinding.GroupInfoLayoutBinding
import com.torviro.troopmessenger.ui.group.GroupProfileActvity

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor arguments reach WORKSPACEID, WORKSPACEUSERID and ENTITYID only through the init
 * block at the bottom of the class, which runs after these fields get their empty defaults.
 */
class GroupInfoFragment(workspaceid: String, workspace_userid: String, entity_id: String) :
    Fragment(), View.OnClickListener {
    /**
     * Local copy of the group's mute flag, where 1 means muted. It is flipped only after the
     * socket acknowledges a change, or when a handler message with what 50 arrives, so the switch
     * shows confirmed state.
     */
    var isMutedStatus = 0
    /**
     * Favourite flag taken from the loaded group row or from handler message 51. It is passed
     * unchanged to the activity's updateFavourite when the favourite row is tapped.
     */
    var favourite_status = 0

    /**
     * Assigned in onCreateView. It must not be touched before that call or after the view is gone.
     */
    lateinit var binding: GroupInfoLayoutBinding
    /**
     * The name field of the rename dialog that is currently open. updatingGroupmember reads the
     * new name from it after the dialog has been dismissed.
     */
    var newGroupName: EditText? = null
    var dialog: Dialog? = null
    /**
     * Sent as a string to updateGroupData. Both rename entry points set it to 1 before they open
     * the dialog.
     */
    var GROUP_EDIT_ACTION = 0
    /**
     * Null until getGroupData_2 has read the row. The rename paths and handler message 1181
     * dereference it with !!.
     */
    var groupData: Group? = null
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    var ENTITYID = ""

    /**
     * The no-argument constructor leaves the three ids empty. onCreate then refills them from the
     * saved state when the system recreates the fragment.
     */
    constructor() : this("", "", "")

    /**
     * Each saved id replaces the current value only when the bundle holds it. A missing key keeps
     * the constructor value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            WORKSPACEID = savedInstanceState.getString("state_workspace_id") ?: WORKSPACEID
            WORKSPACEUSERID = savedInstanceState.getString("state_workspace_userid") ?: WORKSPACEUSERID
            ENTITYID = savedInstanceState.getString("state_entity_id") ?: ENTITYID
        }
    }

    /**
     * Stores the ids under the same keys that onCreate reads, so a recreated instance through the
     * empty constructor still knows its group.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("state_workspace_id", WORKSPACEID)
        outState.putString("state_workspace_userid", WORKSPACEUSERID)
        outState.putString("state_entity_id", ENTITYID)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.group_info_layout, container, false)

        // Publishes this fragment's handler so that other screens can push reload, favourite,
        // avatar and mute updates here.
        HandlerHolder.groupinfoUiHandle = uiHandler
        return  binding.getRoot()
    }

    override fun onDestroyView() {
        // The handler is cleared only when it is still this instance's. A newer fragment that
        // registered since then keeps its handler.
        if (HandlerHolder.groupinfoUiHandle == uiHandler) HandlerHolder.groupinfoUiHandle = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.group_change_muted).setOnClickListener(this)
        // Database reads run off the main thread, and the switch update is posted back with
        // runOnUiThread. getGroupData_2 then runs on this same worker thread and posts its own
        // view work.
        Thread {
            isMutedStatus = MessengerApplication.dataBase.groupDAO
                .fetchMuteStatus(ENTITYID, WORKSPACEID)
            requireActivity().runOnUiThread {
                // Skips the update when the layout has no pinMuteStatus view.
                if (requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus) != null) {
                    requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus).isChecked =
                        isMutedStatus == 1
                }
            }
            getGroupData_2()
        }.start()

        // Each of these taps casts the activity to GroupProfileActvity, so any other host activity
        // throws a ClassCastException on the first tap.
        requireView().findViewById<ImageView>(R.id.change_profile_pic).setOnClickListener {
            val actvity = requireActivity() as GroupProfileActvity
            actvity.changeGroupProfilepic(requireView().findViewById(R.id.change_profile_pic))
        }
        requireView().findViewById<LinearLayout>(R.id.group_change_fav)
            .setOnClickListener {
                val actvity = requireActivity() as GroupProfileActvity
                actvity.updateFavourite(
                    requireView().findViewById<LinearLayout>(R.id.group_change_fav),
                    favourite_status
                )
            }
        requireView().findViewById<ImageView>(R.id.ivGroupCall).setOnClickListener {
            val actvity = requireActivity() as GroupProfileActvity
            actvity.audioCall()
        }
        requireView().findViewById<ImageView>(R.id.ivGroupMessage).setOnClickListener {
            val actvity = requireActivity() as GroupProfileActvity
            actvity.openChat()
        }
        //setProfileBgImage
        requireView().findViewById<ImageView>(R.id.ivGroupProfieImage).setImageResource(
            if (Theme.getPRESENT_THEME() == Theme.getTHEME_DARK()) R.drawable.dark_back_bg else R.drawable.profile_bg_pattern
        )
    }

    /**
     * Must run on a worker thread because it queries the DAOs directly. Only the block inside
     * runOnUiThread touches the views.
     */
    private fun getGroupData_2() {

        groupData = MessengerApplication.dataBase.groupDAO.getTheGroup(WORKSPACEID, ENTITYID)
        val userData = MessengerApplication.dataBase.userDAO.getTheUser(
            WORKSPACEID,
            groupData?.created_by.toString()
        )


        // When no group row exists, no view is filled and no listener is attached here.
        if (groupData != null) {
            favourite_status = groupData!!.is_favourite
            // The member's status and role come from the database. The edit_group_name listener
            // below checks these values, while the block on the UI thread checks the static fields
            // of GroupProfileActvity.
            val isUserStatusActive = MessengerApplication.dataBase.groupMemberDAO
                .getTheGroupMemberStatus(WORKSPACEUSERID, WORKSPACEID, ENTITYID)
            val userRole = MessengerApplication.dataBase.groupMemberDAO
                .getTheGroupMemberRole(WORKSPACEUSERID, WORKSPACEID, ENTITYID)
            requireActivity().runOnUiThread(Runnable {
                // Shows "N/A" when created_at is null, empty or the literal text "null". Any other
                // value is formatted by TimeHelper and shown after the R.string.on prefix.
                if (groupData!!.created_at != null && groupData!!.created_at!!
                        .isNotEmpty()
                ) {
                    if (groupData!!.created_at != "null") {
                        requireView().findViewById<TextView>(R.id.groupcreated_time).text =
                            getString(R.string.on) + "  " + TimeHelper.getInstance()
                                .getGroupCreated(groupData!!.created_at) + " "
                    } else {
                        requireView().findViewById<TextView>(R.id.groupcreated_time).text =
                            " N/A  "
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.groupcreated_time).text = " N/A  "
                }
                requireView().findViewById<ImageView>(R.id.gprofilePic).setOnClickListener {
                    // The full-size viewer opens only for an avatar that is not blank after
                    // trimming. A blank one makes the tap do nothing.
                    if (groupData!!.group_avatar != null && groupData!!.group_avatar!!
                            .trim().isNotEmpty()
                    ) {

                        Helper.showFullProfilePic(
                            groupData!!.group_avatar!!, requireActivity(),
                            groupData!!.group_name!!,
                            WORKSPACEID, WORKSPACEUSERID, groupData!!.group_id.toString()
                        )

                    }
                }
                // Editing affordances (the change-picture icon, the pencil drawable on the name
                // and the name's click listener) appear only for USER_ROLE 1 or 3 combined with
                // USER_STATUS 1. For example, role 3 with status 0 hides them.
                if (GroupProfileActvity.USER_ROLE == 1 || GroupProfileActvity.USER_ROLE == 3) {
                    if (GroupProfileActvity.USER_STATUS == 1) {
                        requireView().findViewById<ImageView>(R.id.change_profile_pic)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.groupName)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.ic_writing_blue, 0
                            )
                        requireView().findViewById<TextView>(R.id.groupName)
                            .setOnClickListener(this)
                    } else {
                        requireView().findViewById<ImageView>(R.id.change_profile_pic)
                            .setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.groupName)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.change_profile_pic)
                        .setVisibility(View.GONE)
                    requireView().findViewById<TextView>(R.id.groupName)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                // The call button needs USER_STATUS 1 and a GROUP_TYPE other than 2. Either
                // condition failing hides it.
                if (GroupProfileActvity.USER_STATUS == 1 && GroupProfileActvity.GROUP_TYPE != 2) {
                    requireView().findViewById<ImageView>(R.id.ivGroupCall).setVisibility(
                        View.VISIBLE
                    )
                } else {
                    requireView().findViewById<ImageView>(R.id.ivGroupCall).setVisibility(View.GONE)
                }
                requireView().findViewById<TextView>(R.id.groupName)
                    .setText(groupData!!.group_name!!)

                requireView().findViewById<ImageView>(R.id.group_fav_image).setImageResource(
                    if (favourite_status == 1) R.drawable.ic_fav_active else R.drawable.ic_fav_inactive
                )

                // The default group picture is shown while the avatar loads and also when it
                // fails.
                Glide.with(requireActivity()).load(
                    Helper.getProfilePath(
                        requireActivity(),
                        groupData!!.group_avatar
                    )
                ).circleCrop().placeholder(R.drawable.ic_default_group_pic)
                    .error(R.drawable.ic_default_group_pic)
                    .into(requireView().findViewById<ImageView>(R.id.gprofilePic))
                // The description is shown only when it is non-null, not blank after trimming, and
                // not the literal text "null". The trim lambda drops every character up to and
                // including the space, so a value of only tabs and newlines counts as blank.
                if (groupData!!.group_description != null && groupData!!.group_description!!
                        .trim { it <= ' ' }.isNotEmpty()
                ) {
                    if (groupData!!.group_description != "null") {
                        requireView().findViewById<TextView>(R.id.groupdescription)
                            .setText(groupData!!.group_description)
                        requireView().findViewById<TextView>(R.id.groupdescription)
                            .setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<TextView>(R.id.groupdescription)
                            .setVisibility(View.GONE)
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.groupdescription)
                        .setVisibility(View.GONE)
                }

                // The creator label reads Myself when the creator id, converted to a string,
                // equals the current workspace user id. Otherwise it shows the capitalised name of
                // the creator row.
                if (groupData!!.created_by.toString() == WORKSPACEUSERID) {
                    requireView().findViewById<TextView>(R.id.groupcreated_username)
                        .setText(getString(R.string.Myself))
                } else {
                    requireView().findViewById<TextView>(R.id.groupcreated_username)
                        .setText(Helper.captilizeText(userData!!.name!!))

                }
                // An avatar that is non-empty and not the text "null" is loaded with Glide into
                // userPic. Otherwise the initials from Helper.getTheFirstCharFromEachWord are
                // shown in noUserPic instead.
                if (userData!!.user_avatar!!
                        .isNotEmpty() && userData!!.user_avatar != "null"
                ) {
                    binding.userPic.setVisibility(View.VISIBLE)
                    binding.noUserPic.setVisibility(View.GONE)
                    Glide.with(requireActivity())
                        .load(Helper.getAttachmentPath(requireActivity(), userData.user_avatar!!))
                        .circleCrop()
                        .error(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.ic_no_user_pic
                            )
                        )
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.userPic)
                } else {
                    binding.userPic.setVisibility(View.GONE)
                    binding.noUserPic.setVisibility(View.VISIBLE)
                    binding.noUserPic.setText(
                        Helper.getTheFirstCharFromEachWord(
                            userData!!.name!!
                        )
                    )
                }
                // The colour of the initials follows the theme: white on dark, the primary colour
                // otherwise.
                binding.noUserPic.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(), if (Theme.getPRESENT_THEME() == Theme.getTHEME_DARK()) R.color.white_color else R.color.colorPrimary
                    )
                )
                // The mute row is hidden only when the member status is 0. Any other value shows
                // it.
                if (isUserStatusActive == 0) {
                    binding.groupChangeMuted.setVisibility(View.GONE)
                } else {
                    binding.groupChangeMuted.setVisibility(View.VISIBLE)
                }
            })
            // Renaming from this row needs connectivity, a database role of 1 or 3, and an active
            // status of 1. When online but not permitted, the tap does nothing. When offline, it
            // shows the network toast.
            requireView().findViewById<RelativeLayout>(R.id.edit_group_name)
                .setOnClickListener(View.OnClickListener {
                    if (Utils.getConnectivityStatus(requireActivity())) {
                        if (userRole == 1 || userRole == 3) {
                            if (isUserStatusActive == 1) {
                                GROUP_EDIT_ACTION = 1
                                dialogForGroupName(groupData!!.group_name!!)
                            }
                        }
                    } else {

                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Check_network_connection)
                        )

                    }
                })
            // When the workspace's one_one_chat permission check fails, only the group's own
            // creator gets past this point. Anyone else sees a toast and no chat opens.
            requireView().findViewById<LinearLayout>(R.id.created_by_click)
                .setOnClickListener(View.OnClickListener {
                    if (!Helper.checkMiscllaneousPermission(
                            WORKSPACEID,
                            "one_one_chat"
                        )
                    ) {
                        if (groupData!!.created_by.toString() != WORKSPACEUSERID) {

                            Utils.showToast(
                                requireActivity(),
                                getString(R.string.You_dont_have_permission_to_chat_with_this_user)
                            )
                            return@OnClickListener
                        }
                    }
                    Navigation.openChat(
                        requireActivity(),
                        groupData!!.created_by.toString(),
                        1,
                        0,
                        WORKSPACEID,
                        1146,
                        "",
                        false,
                        requireView().findViewById<ImageView>(R.id.userPic),
                        WORKSPACEUSERID,
                        false,
                        false,
                        0
                    )

                })
        }
    }


    /**
     * Builds a new Dialog on every call and replaces the dialog and newGroupName fields. Those
     * fields are what validateName and updatingGroupmember read afterwards.
     */
    private fun dialogForGroupName(groupName: String) {

        dialog = Dialog(requireActivity())

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog!!.setContentView(R.layout.dialog_change_groupname)


        val lp = if (dialog!!.getWindow() != null) dialog!!.getWindow()!!.getAttributes() else null

        // The dialog is 90 percent of the device width. For example, 1080 pixels gives (1080 *
        // 0.9).toInt() = 972.
        lp!!.width = (Helper.getDeviceMetrics(requireActivity()).widthPixels * 0.9).toInt()

        if (dialog!!.getWindow() != null) {

            dialog!!.getWindow()!!
                .setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.shadow_view_popup
                    )
                )
        }

        // When Helper.checkScreensharePermission returns false, FLAG_SECURE is set on the dialog
        // window. Otherwise the flag is cleared, so the choice is made again on each open.
        if (!Helper.checkScreensharePermission(
                WORKSPACEID
            )
        ) {

            dialog!!.getWindow()!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {

            dialog!!.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        newGroupName = dialog!!.findViewById(R.id.newGroupName)
        val cancel = dialog!!.findViewById<Button>(R.id.cancel)
        val done = dialog!!.findViewById<Button>(R.id.done)

        newGroupName!!.requestFocus()

        // The field is prefilled with the capitalised current name, and the caret is placed after
        // its last character.
        newGroupName!!.setText(Helper.captilizeText(groupName))

        val etext: CharSequence = newGroupName!!.getText()!!
        newGroupName!!.setSelection(etext.toString().length)

        if (newGroupName != null) {

            if (newGroupName!!.isFocusable()) {

                if (dialog!!.getWindow() != null) {

                    // The keyboard is forced visible for the dialog, but only when the field can
                    // take focus and the window exists.
                    dialog!!.getWindow()!!
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }
        }
        cancel.setOnClickListener { view -> //Closing keyboard and dialog
            Helper.closeKeyBoard(requireActivity(), view)
            dialog!!.dismiss()
        }
        done.setOnClickListener { view -> //Closing keyboard and validating the new group name
            Helper.closeKeyBoard(requireActivity(), view)
            // validateName decides whether the dialog closes and whether a request is sent.
            validateName()
        }
        // Whenever the dialog closes, by Cancel, Done or back, the keyboard is hidden using the
        // fragment view's window token. Any exception is only logged.
        dialog!!.setOnDismissListener {
            try {
                val inputManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(requireView().windowToken, 0)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
        dialog!!.show()
    }

    /**
     * Every path returns false, so the return value never signals success. The outcome shows
     * through toasts, dialog dismissal and the request thread.
     */
    fun validateName(): Boolean {
        try {
            val name =
                newGroupName!!.text.toString()
            // A name that is blank after trimming is rejected with a toast, and the dialog stays
            // open.
            if (newGroupName!!.text.toString().trim().isEmpty()) {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Group_name_is_required)
                )
                return false
            } else if (newGroupName!!.text.toString().length > 100) {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Group_name_should_not_be_more_than_100_characters)
                )
                return false
            }
            // A name that matches the loaded one ignoring case closes the dialog without a
            // request. For example, "team" against "Team" sends nothing.
            if (name.lowercase(Locale.getDefault()) == groupData!!.group_name!!
                    .lowercase(Locale.getDefault())
            ) {
                dialog!!.dismiss()
                return false
            }
            // The request starts on a worker thread, and the dialog is dismissed right away
            // without waiting for the response.
            Thread {
                updatingGroupmember()
            }.start()
            dialog!!.dismiss()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Sends the group id, user id, GROUP_EDIT_ACTION, workspace id and the dialog text to
     * updateGroupData, and handles the reply asynchronously through Retrofit's enqueue.
     */
    private fun updatingGroupmember() {
        SocketPathAppAPiRetrofiltClient.instance.updateGroupData(
            ENTITYID,
            WORKSPACEUSERID,
            GROUP_EDIT_ACTION.toString() + "",
            WORKSPACEID,
            newGroupName!!.text.toString(),
            0,
            3
        ).enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                // The reply body is parsed into JSON. Only a reply that carries a message key
                // updates the name label and toasts that message. groupData is left unchanged, so
                // validateName keeps comparing against the earlier name until getGroupData_2 runs
                // again.
                if (response.isSuccessful()) {
                    val `object` = Helper.stringToJsonObject(response.body())
                    if (`object` != null) {
                        if (`object`.has("message")) {
                            requireActivity().runOnUiThread(Runnable {
                                requireView().findViewById<TextView>(R.id.groupName)
                                    .setText(newGroupName!!.text.toString())
                            })


                            Utils.showToast(
                                requireActivity(),
                                `object`.optString("message")
                            )
                        }
                    } else {

                        // Reached when the body cannot be parsed into a JSON object. The generic
                        // error toast is shown.
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Something_went_wrong_Please_try_again_later)
                        )

                    }
                } else {

                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Something_went_wrong_Please_try_again_later)
                    )

                }
            }

            // Network or conversion failures show the same generic error toast as an unsuccessful
            // HTTP status.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Something_went_wrong_Please_try_again_later)
                )

            }
        })
    }

    /**
     * Handles the name label, whose listener is attached in getGroupData_2, and the mute row,
     * whose listener is attached in onViewCreated.
     */
    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.groupName -> openDialogGroupNameEdit()
            R.id.group_change_muted -> {
                if (Utils.getConnectivityStatus(requireActivity())) {
                    // The switch is reset to the stored state before sending, so it shows the new
                    // value only after the server acknowledges.
                    requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus)
                        .setChecked(isMutedStatus == 1)
                    updateTheMuteConversation(false)
                } else {

                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Check_network_connection)
                    )

                }
            }
        }
    }

    /**
     * Uses the static USER_ROLE and USER_STATUS of GroupProfileActvity and does no connectivity
     * check. groupData must already be loaded, or the !! throws.
     */
    fun openDialogGroupNameEdit() {
        if (GroupProfileActvity.USER_ROLE == 1 || GroupProfileActvity.USER_ROLE == 3) {
            if (GroupProfileActvity.USER_STATUS == 1) {
                GROUP_EDIT_ACTION = 1
                dialogForGroupName(groupData!!.group_name!!)
            }
        }
    }

    /*-------------   Method to send the mute conversation change over the socket  ------------------------*/
    private fun updateTheMuteConversation(isChecked: Boolean) {
        // The request asks for the opposite of the local flag: 0 sends is_muted 1, and any other
        // value sends 0.
        try {
            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                val updateMuteJson = JSONObject()
                updateMuteJson.put("entity_type", 2)
                updateMuteJson.put("entity_id", ENTITYID)
                updateMuteJson.put("workspace_id", WORKSPACEID)
                if (isMutedStatus == 0) {
                    updateMuteJson.put("is_muted", 1)
                } else {
                    updateMuteJson.put("is_muted", 0)
                }
                MessengerApplication.mSocket!!.emit(
                    "mute_conversation",
                    updateMuteJson,
                    Ack { args ->
                        try {
                            // The acknowledgement's first argument is read as a JSON object. On
                            // success the local flag is flipped and then persisted. Otherwise the
                            // server's message text is toasted.
                            val response = args[0] as JSONObject
                            if (response.optBoolean("success")) {
                                isMutedStatus = if (isMutedStatus == 1) 0 else 1
                                updateTheUserMutedStatus(isChecked, 1)
                            } else {
                                Utils.showToast(
                                    requireActivity(),
                                    response.optString("message")
                                )
                            }
                        } catch (e: Exception) {

                            Helper.printExceptions(e)

                        }
                    })
            } else {
                // The network toast and switch reset happen only when the device is offline and
                // the socket is down. When the device is online but the socket is disconnected,
                // the tap has no visible effect.
                if (!Utils.getConnectivityStatus(requireActivity()) && (MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!.connected())) {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Check_network_connection)
                    )

                    requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus)
                        .setChecked(isMutedStatus == 1)
                }
            }
        } catch (e: Exception) {

            Helper.printExceptions(e)

        }
    }

    /*------------   Method to update is_muted to DB ----------------*/
    private fun updateTheUserMutedStatus(isChecked: Boolean, status: Int) {
        try {
            val pattern: String
            val sdf: SimpleDateFormat
            val calendar = Calendar.getInstance()
            // With SimpleDateFormat the S letters give milliseconds padded to six digits. For
            // example, 123 ms formats as "000123".
            pattern = "yyyy-MM-dd HH:mm:ss.SSSSSS"
            sdf = SimpleDateFormat(pattern, Locale.getDefault())
            val createdTime = sdf.format(calendar.time)
            if (status == 1) {
                // The database write runs on its own thread, so it may finish after the message
                // below and after the switch update.
                Thread {
                    MessengerApplication.dataBase.groupDAO
                        .updateGroupMuteStatus(ENTITYID, isMutedStatus, WORKSPACEID, createdTime)
                }.start()
                // Sends what 50 with the same JSON fields that uiHandler's case 50 reads, but only
                // when a handler is registered.
                if (HandlerHolder.newmessageUiHandler != null) {
                    val entity_json = JSONObject()
                    entity_json.put("entity_id", ENTITYID)
                    entity_json.put("is_muted", isMutedStatus)
                    entity_json.put("entity_type", 2)
                    entity_json.put("workspace_id", WORKSPACEID)
                    (HandlerHolder.newmessageUiHandler)
                        .obtainMessage(50, entity_json)
                        .sendToTarget()
                }
                // Posted to the main looper because the acknowledgement that leads here may arrive
                // off the main thread.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus)
                        .setChecked(isMutedStatus == 1)
                }
            }
        } catch (e: Exception) {

            Helper.printExceptions(e)

        }
    }

    /*-------------------- uiHandler to handle all the UI changes -----------------------------*/
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1126 -> {
                    // Repeats the load done in onViewCreated on a new worker thread, because
                    // fetchMuteStatus and getGroupData_2 query the database.
                    object : Thread() {
                        override fun run() {
                            isMutedStatus = MessengerApplication.dataBase.groupDAO.fetchMuteStatus(
                                ENTITYID,
                                WORKSPACEID
                            )
                            requireActivity().runOnUiThread {
                                requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus)
                                    .setChecked(isMutedStatus == 1)
                            }
                            getGroupData_2()
                        }
                    }.start()
                }
                51 -> {
                    // msg.obj must be an Int, or the cast throws. Only the star icon is refreshed.
                    favourite_status = msg.obj as Int
                    requireActivity().runOnUiThread {
                        requireView().findViewById<ImageView>(R.id.group_fav_image)
                            .setImageResource(
                                if (favourite_status == 1) R.drawable.ic_fav_active else R.drawable.ic_fav_inactive
                            )
                    }
                }
                1181 -> {
                    // The new path is stored into groupData before loading, so the full-size
                    // viewer opened from the avatar uses it too. groupData must already be loaded.
                    val group_avatar = msg.obj as String
                    groupData!!.group_avatar = group_avatar
                    requireActivity().runOnUiThread {
                        Glide.with(requireActivity()).load(
                            Helper.getProfilePath(
                                requireActivity(),
                                groupData!!.group_avatar!!
                            )
                        ).circleCrop().placeholder(R.drawable.ic_default_group_pic)
                            .error(R.drawable.ic_default_group_pic)
                            .into(requireView().findViewById<ImageView>(R.id.gprofilePic))
                    }
                }
                50 -> {
                    val entity_json = msg.obj as JSONObject
                    val entity_id =
                        entity_json.optString("workspace_id")
                    // Applies the change only when the trimmed workspace_id and the entity_id both
                    // match this fragment, so updates for other groups are dropped.
                    if (entity_id.trim() == WORKSPACEID
                        && entity_json.optString("entity_id") == ENTITYID
                    ) {
                        isMutedStatus = entity_json.optInt("is_muted")
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus)
                                .setChecked(isMutedStatus == 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared last so it runs after the field initialisers above, replacing their empty defaults
     * with the constructor arguments.
     */
    init {
        this.WORKSPACEID = workspaceid
        this.WORKSPACEUSERID = workspace_userid
        this.ENTITYID = entity_id
    }
}
