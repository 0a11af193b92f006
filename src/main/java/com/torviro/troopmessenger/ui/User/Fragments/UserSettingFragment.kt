/*
 * Shows a screen where the user clears their chat history with one entity in a workspace:
 * everything, messages only or files only. A radio group sets an option code (5, 6 or 7). The
 * submit button checks network and socket state and a permission flag computed in onViewCreated,
 * then opens a confirmation dialog. Confirming sends a Retrofit delete request from a worker
 * thread. On a successful JSON reply, one thread removes the matching local rows while a second
 * waits for it and then refreshes counts.
 */
package com.torviro.troopmessenger.ui.User.Fragments

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.databinding.UserProfileSettingLayoutBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the workspace id, the workspace user id and the entity id whose history is cleared; they
 * are vars so onCreate can overwrite them from saved state.
 */
class UserSettingFragment(var workspace_id:String,
                            var workspace_userid:String,
                            var entity_id:String) : Fragment() {

    /**
     * Set in onCreateView and read in onViewCreated, so it must not be used before the view
     * exists.
     */
    lateinit var binding: UserProfileSettingLayoutBinding
    /**
     * Holds the latest confirmation dialog so a new request can dismiss a still-showing one before
     * replacing it.
     */
    var confirmationDialog: Dialog? = null
    /**
     * Delete option code: 5 clears messages and files, 6 messages only, 7 files only; starting at
     * 5 makes a submit without touching the radio group act as delete all.
     */
    var selectedOptions=5
    /**
     * Starts true and is recomputed in onViewCreated; submitData and the dialog's confirm button
     * both read it.
     */
    var isMessageDeleteEnabled=true

    /**
     * The framework re-creates fragments through a no-argument constructor, which leaves all three
     * ids empty until onCreate reads them back from the saved bundle.
     */
    constructor() : this("", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The elvis keeps the current value when a key is missing, e.g. a bundle without
            // state_workspace_id leaves workspace_id as the constructor set it.
            workspace_id = savedInstanceState.getString("state_workspace_id") ?: workspace_id
            workspace_userid = savedInstanceState.getString("state_workspace_userid") ?: workspace_userid
            entity_id = savedInstanceState.getString("state_entity_id") ?: entity_id
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Key names must match the ones read in onCreate.
        outState.putString("state_workspace_id", workspace_id)
        outState.putString("state_workspace_userid", workspace_userid)
        outState.putString("state_entity_id", entity_id)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding= DataBindingUtil.inflate(inflater,R.layout.user_profile_setting_layout,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvSubmitOptionUser.setOnClickListener {
            submitData()
        }

        // Maps the checked button to the option code; any other id leaves selectedOptions
        // unchanged.
        binding.rgUserGroup.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_delete_all_group -> {
                    selectedOptions = 5
                }
                R.id.rb_delete_files_group -> {
                    selectedOptions = 7
                }

                R.id.rb_delete_messages_group -> {
                    selectedOptions = 6
                }
            }
        }

        // Despite its local name this is the role_id preference, 0 when unset, and it is passed on
        // as the current user's role.
        val user_id = MessengerApplication.sharedPreferences.getInt("role_id", 0)
        val currentUserRole = user_id.toString()
        val is_orange_member=MessengerApplication.dataBase.workspaceDAO.isOrangeMember(workspace_id!!)
        // Role of the target user: 4 when isOrangeMember returns 1, otherwise the stored role with
        // 4 remapped to 5, e.g. stored 3 stays 3, stored 4 becomes 5.
        var roleId=4
        if (is_orange_member!=1) {
            val theUserRole = MessengerApplication.dataBase.userDAO.getTheUserRole(workspace_userid!!, workspace_id!!)
            roleId=  if (theUserRole==4){
                5
            }else{
                theUserRole

            }
        }


        // Both roles go to Helper as strings; the result gates the submit path and the confirm
        // button.
        isMessageDeleteEnabled = Helper.checkMessageDeletePermissionEnabled(workspace_id, currentUserRole, roleId.toString())

        }

    fun submitData(){
        // Proceeds only when the device has connectivity and the shared socket exists and is
        // connected; otherwise a network toast is shown.
        if (Utils.getConnectivityStatus(requireActivity())&&MessengerApplication.mSocket!=null&&MessengerApplication.mSocket!!.connected()){

            if (isMessageDeleteEnabled) {
                // A -1 code only produces this toast, since the checks below match none of their
                // cases for it.
                if (selectedOptions==-1){
                    Utils.showToast(requireActivity(), getString(R.string.Please_select_the_option))

                }
                // Each option opens the same dialog with its own text, its code as deleteSelection
                // and 9 as payload, so the dialog's secondary text stays visible.
                if (selectedOptions==5){

                    showDilaogForConfirmation(getString(com.torviro.troopmessenger.R.string.all_messages_files)+" ", 5, 9)
                }else if (selectedOptions==6){
                    val all_messages = getString(com.torviro.troopmessenger.R.string.All_Messages)
                    showDilaogForConfirmation(all_messages, 6, 9)
                }else if (selectedOptions==7){
                    val all_files = getString(com.torviro.troopmessenger.R.string.All_Files)
                    showDilaogForConfirmation(all_files, 7, 9)

                }
            }
            else {
                Utils.showToast(requireActivity(), getString(R.string.TM_Admin_disabled_this_feature))
            }
        }else{
            Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
        }
    }

    private fun showDilaogForConfirmation(
        message: String?,
        deleteSelection: Int,
        payload: Int
    ) {
        // Dismisses a dialog left showing by an earlier call before the reference is replaced.
        if (confirmationDialog != null) {
            if (confirmationDialog!!.isShowing) {
                confirmationDialog!!.dismiss()
            }
        }
        confirmationDialog = Dialog(requireActivity(), R.style.common_dialog)
        confirmationDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_for_confirmation, null)
        confirmationDialog!!.setContentView(view)
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // FLAG_SECURE blocks screenshots and screen recording of the dialog unless screen sharing
        // is permitted for MessengerApplication.WORKSPACE_ID, which is read here instead of this
        // fragment's workspace_id.
        if (!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)) {
            confirmationDialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            confirmationDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        confirmationDialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        // The casts assume dialog_for_confirmation holds TextViews with these ids; a missing view
        // makes the cast throw.
        val tvDeleteText = confirmationDialog?.findViewById(R.id.tvDeleteText) as TextView
        val tvNormaText =
            confirmationDialog?.findViewById(R.id.tvNormaText) as TextView
        // A payload of 5 hides the secondary text; the calls from submitData pass 9, so it is
        // shown for them.
        if (payload==5){
            tvNormaText.visibility= View.GONE
        }else{
            tvNormaText.visibility= View.VISIBLE
        }
        tvDeleteText.text = message
        val tvYes = confirmationDialog!!.findViewById(R.id.tvYes) as TextView
        val tvNo = confirmationDialog!!.findViewById(R.id.tvNo) as TextView
        tvYes.setOnClickListener () {
            // Network state and the permission flag are checked again at confirm time, as they may
            // have changed while the dialog was open.
            if (Utils.getConnectivityStatus(requireActivity())&&MessengerApplication.mSocket!=null&&MessengerApplication.mSocket!!.connected()){

                confirmationDialog!!.dismiss()
                if (isMessageDeleteEnabled) {
                    //Do the delete operation.
                    when (deleteSelection) {
                        -1 -> {
                            // show dailogue for delete option selection
                            if (HandlerHolder.mainActivityUiHandler!=null){
                                // For -1 the dialog only forwards payload to the main activity's
                                // handler as message 1166 and deletes nothing.
                                HandlerHolder.mainActivityUiHandler.obtainMessage(1166,payload).sendToTarget()
                            }

                        }
                        else -> {
                            // The progress indicator opened here is closed in every outcome of the
                            // Retrofit callbacks in emitUsetDeletOption.
                            Helper.openProgress(requireActivity())
                            // The request starts from a worker thread, so the database name lookup
                            // in emitUsetDeletOption stays off the main thread; the option code
                            // becomes that method's first argument and the dialog payload its
                            // second.
                            Thread{
                                when (deleteSelection) {
                                    5 -> {
                                        emitUsetDeletOption(5,payload)

                                    }
                                    6 -> {

                                        emitUsetDeletOption(6,payload)
                                    }
                                    7 -> {

                                        emitUsetDeletOption(7,payload)
                                    }
                                }
                            }.start()

                        }
                    }
                } else {
                    Utils.showToast(requireActivity(), getString(R.string.TM_Admin_disabled_this_feature))
                }

            }else{
                confirmationDialog!!.dismiss()
                Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
            }
        }
        // No only dismisses; nothing is sent.
        tvNo.setOnClickListener { confirmationDialog!!.dismiss() }
        confirmationDialog!!.show()
    }

    /**
     * Despite its name, payload receives the option code 5, 6 or 7, which drives both the request
     * and the local cleanup; roomType receives the dialog payload.
     */
    private fun emitUsetDeletOption(payload:Int, roomType:Int) {
        val sender_name = MessengerApplication.dataBase.userDAO.getTheUseName(workspace_id, workspace_userid)
        // Captured once so the callbacks use this activity instead of requireActivity(), which
        // throws after the fragment is detached.
        val hostActivity = requireActivity()

        // The option code travels as the fourth argument; the other literals are passed as they
        // stand.
        SocketPathAppAPiRetrofiltClient.instance!!.userChatHistoryDelete(
                entity_id,
                1,
                workspace_id,
                payload,
                0,
                3
            )!!.enqueue(object :
                Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        Helper.closeProgress(hostActivity)
                        // The body is parsed as JSON, and its success flag decides whether local
                        // data is cleared.
                        val responseJson = Helper.stringToJsonObject(response.body())
                        if (responseJson?.optBoolean("success")!!) {
                            hostActivity.runOnUiThread {
                                Utils.showToast(hostActivity, hostActivity.getString(R.string.Messages_Deleted))
                            }
                            var deleteThread: Thread? = null
                            // Each branch removes local rows on its own thread; entity_id must
                            // parse as a Long there, so an empty or non-numeric id throws inside
                            // that thread.
                            when (payload) {
                                5 -> {
                                    deleteThread = Thread{
                                        MessengerApplication.dataBase.messengerDAO
                                            .deleteUserAllMessages(entity_id.toLong(), workspace_id!!)
                                    }.also { it.start() }
                                }
                                6 -> {
                                    deleteThread = Thread{
                                        // For codes 6 and 7 this Helper call runs before the DAO
                                        // delete on the same thread, receiving the code, 2, the
                                        // sender name looked up earlier and workspace_userid.
                                        Helper.updateRepyAndDeleteMessages(
                                            entity_id,
                                            workspace_id!!,
                                            6,
                                            2,
                                            sender_name,
                                            workspace_userid
                                        )
                                        MessengerApplication.dataBase.messengerDAO
                                            .deleteUserMessagesOnly(entity_id.toLong(), workspace_id!!)
                                    }.also { it.start() }

                                }
                                7 -> {
                                    deleteThread = Thread{
                                        Helper.updateRepyAndDeleteMessages(
                                            entity_id,
                                            workspace_id!!,
                                            7,
                                            2,
                                            sender_name,
                                            workspace_userid
                                        )
                                        MessengerApplication.dataBase.messengerDAO
                                            .deleteUserFilesOnly(entity_id.toLong(), workspace_id!!)
                                    }.also { it.start() }
                                }
                            }
                            // Runs on its own thread, after the delete thread above has finished.
                            Thread{
                                // join makes the count update wait for the deletion; for a code
                                // other than 5, 6 or 7 deleteThread stays null and counts update
                                // at once.
                                deleteThread?.join()
                                Helper.updateTheCounts(1,entity_id, workspace_id!!,workspace_userid)

                            }.start()
                        }
                        // Runs whether or not the success branch did: a server message wins, else
                        // success gives Messages_Deleted, else the generic error, in addition to
                        // any toast posted above.
                        if (responseJson.has("message"))
                            Utils.showToast(hostActivity, responseJson.optString("message"))
                        else if (responseJson.optBoolean("success"))
                            Utils.showToast(hostActivity, hostActivity.getString(R.string.Messages_Deleted))
                        else
                            Utils.showToast(hostActivity, hostActivity.getString(R.string.Something_went_wrong_Please_try_again_later))
                    } else {
                        // A non-2xx reply and a transport failure both close the progress
                        // indicator and show the generic error, leaving local data untouched.
                        Helper.closeProgress(hostActivity)
                        Utils.showToast(hostActivity, hostActivity.getString(R.string.Something_went_wrong_Please_try_again_later))
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Helper.closeProgress(hostActivity)
                    Utils.showToast(hostActivity, hostActivity.getString(R.string.Something_went_wrong_Please_try_again_later))
                }
            })
    }
}
