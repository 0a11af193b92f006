/*
 * Shows another user's profile by loading their stored User record for one workspace and entity on
 * a background thread, then binding the avatar, name, contact rows and business rows on the UI
 * thread. Taps on the email, mobile, favourite and mute rows go through onClick. Each tap opens a
 * mail or dial intent, asks for permissions, or emits a socket event. Socket acknowledgements then
 * update favourite_status or isMutedStatus, the database and the icon or switch. The three ids
 * come from the constructor and survive recreation through the saved-state bundle. While the view
 * exists, uiHanlder is published in HandlerHolder so mute changes sent from elsewhere keep the
 * switch in step.
 */
package com.torviro.troopmessenger.ui.User.Fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.databinding.ProfileInfoLayoutBinding
import com.torviro.troopmessenger.ui.User.OtherProfileActivity
import io.socket.client.Ack
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

/**
 * Constructor arguments arrive in the order workspace, workspace user, entity and seed
 * WORKSPACEID, WORKSPACEUSERID and ENTITYID. The fragment is its own click listener and dispatches
 * by view id in onClick.
 */
class InfoFragment(workspace_id:String,workspace_userid:String,entity_id:String) :Fragment() ,View.OnClickListener{
    lateinit var binding: ProfileInfoLayoutBinding
    var dialog : BottomSheetDialog? = null
    /**
     * Filled by setProfile on a background thread. Later readers dereference it with !!, so the
     * copy, click and permission paths expect setProfile to have finished with a non-null database
     * result.
     */
    var contact: User?= null
    var WORKSPACEID=workspace_id
    var ENTITYID=entity_id
    var WORKSPACEUSERID=workspace_userid
    /**
     * Mirror of the contact's is_muted flag, 0 or 1. It is seeded in setProfile, flipped when a
     * mute_conversation ack succeeds, and overwritten by uiHanlder messages. The pinMuteStatus
     * switch is always redrawn from this value, never from the tap itself.
     */
    var isMutedStatus :Int = 0
    /**
     * True when the profile shown belongs to the signed-in workspace user, that is when ENTITYID
     * equals WORKSPACEUSERID.
     */
    var isSelf :Boolean =false
    /**
     * 0 shows the inactive favourite icon and any other value the active one; it also decides
     * which value the next favourite toggle sends.
     */
    var favourite_status =0

    /**
     * No-argument constructor for system recreation. All three ids start as empty strings and get
     * real values only from the bundle read in onCreate.
     */
    constructor() : this("", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved ids take priority; a missing key keeps the constructor value through the elvis
        // fallback.
        if (savedInstanceState != null) {
            WORKSPACEID = savedInstanceState.getString("state_workspace_id") ?: WORKSPACEID
            WORKSPACEUSERID = savedInstanceState.getString("state_workspace_userid") ?: WORKSPACEUSERID
            ENTITYID = savedInstanceState.getString("state_entity_id") ?: ENTITYID
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate, or restored fragments fall back to
        // empty ids.
        outState.putString("state_workspace_id", WORKSPACEID)
        outState.putString("state_workspace_userid", WORKSPACEUSERID)
        outState.putString("state_entity_id", ENTITYID)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.profile_info_layout,
            container,
            false
        )
        // Registering here and clearing in onDestroyView limits external mute updates to the
        // lifetime of this view.
        HandlerHolder.userinfouiHandler=uiHanlder
        return binding.getRoot()
    }

    override fun onDestroyView() {
        HandlerHolder.userinfouiHandler=null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The database query runs off the main thread; setProfile moves back to the UI thread on
        // its own for all view work.
        Thread {
            setProfile()
        }.start()

        // Copy buttons pass 0 for email and 1 for mobile, as copyEmailOrMobile expects.
        requireView().findViewById<ImageView>(R.id.ivCopyEmail).setOnClickListener {
            copyEmailOrMobile(0)
        }

        requireView().findViewById<ImageView>(R.id.ivCopyMobile).setOnClickListener {
            copyEmailOrMobile(1)
        }

        // The icons reuse the text views' click handling. Those listeners are attached only in
        // setProfile, so before it finishes callOnClick finds no listener and nothing happens.
        requireView().findViewById<ImageView>(R.id.ivEmaiIcon).setOnClickListener {
            requireView().findViewById<TextView>(R.id.userEmail).callOnClick()

        }

        requireView().findViewById<ImageView>(R.id.ivmobileIcon).setOnClickListener {
            requireView().findViewById<TextView>(R.id.userMobile).callOnClick()

        }

        // The header background follows the app-wide theme as it stands when the view is created.
        if(Theme.PRESENT_THEME==Theme.THEME_DARK){
            requireView().findViewById<ImageView>(R.id.ivProfieImage).setImageResource(R.drawable.dark_back_bg)
        }else{
            requireView().findViewById<ImageView>(R.id.ivProfieImage).setImageResource(R.drawable.profile_bg_pattern)
        }

        // Call and message actions are delegated to the host, so this fragment must sit in
        // OtherProfileActivity; any other host throws ClassCastException on tap.
        requireView().findViewById<ImageView>(R.id.ivVideoCall).setOnClickListener {
            (requireActivity() as OtherProfileActivity).videoCall()
        }


        requireView().findViewById<ImageView>(R.id.ivMessage).setOnClickListener {
            (requireActivity() as OtherProfileActivity).openChat()
        }



        requireView().findViewById<ImageView>(R.id.ivAudioCall).setOnClickListener {
            (requireActivity() as OtherProfileActivity).audioCall()
        }


    }

    /**
     * type 0 copies the email and any other value copies the mobile. The chosen field must be
     * non-null or the !! throws before anything is copied.
     */
    private fun copyEmailOrMobile(type:Int){
        Helper.copyText(requireActivity(),if(type==0){contact!!.email!!}else contact!!.mobile!!)
        Utils.showToast(requireActivity(),getString(R.string.Copied))
    }

        /**
         * Reads the contact synchronously from userDAO, so it must run off the main thread, as
         * onViewCreated arranges. It derives isSelf and favourite_status first and then posts
         * every view update to the UI thread. That post exits early if the view has been destroyed
         * in the meantime.
         */
        private fun setProfile() {
            contact = (MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, ENTITYID))
            isSelf= ENTITYID==WORKSPACEUSERID


            // is_favourite is read once here, so the icon and the direction of the next toggle
            // start from the same value.
            favourite_status=contact!!.is_favourite

            activity?.runOnUiThread {
                // The background load can finish after onDestroyView; without this guard
                // requireView would throw.
                if (view == null) return@runOnUiThread



                // A null avatar becomes an empty string for the path helper; a failed or empty
                // load shows ic_default_user_pic through placeholder and error.
                Glide.with(requireActivity())
                    .load(Helper.getProfilePath(requireActivity(),contact!!.user_avatar ?: ""))
                    .circleCrop()
                    .placeholder(R.drawable.ic_default_user_pic)
                    .error(R.drawable.ic_default_user_pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(requireView().findViewById(R.id.profilePic))


                requireView().findViewById<ImageView>(R.id.profilePic).setOnClickListener {
                    // The full-screen picture opens only for a non-null avatar that is not blank
                    // after trimming.
                    if(contact!!.user_avatar!=null&&contact!!.user_avatar!!.trim().isNotEmpty()) Helper.showFullProfilePic(contact!!.user_avatar,requireActivity(),contact!!.name!!, WORKSPACEID,WORKSPACEUSERID,contact!!.user_id.toString())
                }

                // After the name is set, user_status decides the extra rows: the mute and
                // favourite rows are visible only when it is 1, and any other value hides both.
                requireView().findViewById<TextView>(R.id.tvUserName).text = Helper.captilizeText(contact!!.name!!)
                (requireView().findViewById<LinearLayout>(R.id.user_change_muted)).visibility= if(contact!!.user_status==1){
                    View.VISIBLE}else View.GONE


                (requireView().findViewById<LinearLayout>(R.id.user_change_muted)).setOnClickListener(this)

                (requireView().findViewById<LinearLayout>(R.id.user_change_fav)).visibility= if(contact!!.user_status==1){
                    View.VISIBLE}else View.GONE

                // The switch and isMutedStatus are seeded from the same is_muted value, where 1
                // means checked and anything else unchecked.
                requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus).isChecked=contact!!.is_muted==1

                requireView().findViewById<ImageView>(R.id.fav_image).setImageResource(if(favourite_status==0) R.drawable.ic_fav_inactive else R.drawable.ic_fav_active )

                isMutedStatus=contact!!.is_muted

                // The mobile, email and favourite rows share onClick, and their listeners exist
                // only from this point on.
                requireView().findViewById<TextView>(R.id.userMobile).setOnClickListener(this@InfoFragment)
                requireView().findViewById<TextView>(R.id.userEmail).setOnClickListener(this@InfoFragment)
                (requireView().findViewById<LinearLayout>(R.id.user_change_fav)).setOnClickListener(this@InfoFragment)

                    // A null or blank email, or the literal string "null", hides the
                    // row.
                    requireView().findViewById<LinearLayout>(R.id.llEmail).visibility=if(contact!!.email==null || contact!!.email!!.trim().isEmpty() || contact!!.email!!.trim()=="null") View.GONE else View.VISIBLE
                    // Every detail row uses the " : " prefix. A null email becomes an empty string
                    // here, and the row is already hidden in that case.
                    requireView().findViewById<TextView>(R.id.userEmail).text=" : "+(contact!!.email ?: "")
                requireView().findViewById<TextView>(R.id.tvUserName).text = Helper.captilizeText(contact!!.name!!)
                    // Mobile row: null, blank or the literal text "null" hides llMobile. A real
                    // number is written into the text, and only the hide branches change the row's
                    // visibility.
                    if(contact!!.mobile!=null&&contact!!.mobile!!.trim().isNotEmpty()){ if(contact!!.mobile!="null"){
                        requireView().findViewById<TextView>(R.id.userMobile).text=" : "+contact!!.mobile!!
                }else{
                        requireView().findViewById<LinearLayout>(R.id.llMobile).visibility=View.GONE
                    }
                }else{
                        requireView().findViewById<LinearLayout>(R.id.llMobile).visibility=View.GONE

                    }
                    // company_city is null-checked, like designation and company.
                    if(contact!!.company_city!=null&&contact!!.company_city!!.trim().isNotEmpty()){ if(contact!!.company_city!="null"){
                        requireView().findViewById<LinearLayout>(R.id.llLocation).visibility=View.VISIBLE
                        requireView().findViewById<TextView>(R.id.businessLocation).text=" : "+contact!!.company_city!!

                    }else{
                        requireView().findViewById<LinearLayout>(R.id.llLocation).visibility=View.GONE
                    }
                }else{
                    requireView().findViewById<LinearLayout>(R.id.llLocation).visibility=View.GONE

                }
            // Designation and company use the same three-way test as location. Null, blank or the
            // literal "null" hides the row; anything else makes it visible and fills it. Example:
            // a designation of a single space trims to empty and hides llDesignation.
            if(contact!!.designation_name!=null&&contact!!.designation_name!!.trim().isNotEmpty()){ if(contact!!.designation_name!="null"){
                requireView().findViewById<LinearLayout>(R.id.llDesignation).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.businessDesignation).text=" : "+contact!!.designation_name!!

            }else{
                requireView().findViewById<LinearLayout>(R.id.llDesignation).visibility=View.GONE
            }
            }else{
                requireView().findViewById<LinearLayout>(R.id.llDesignation).visibility=View.GONE

            }

            if(contact!!.company!=null&&contact!!.company!!.trim().isNotEmpty()){ if(contact!!.company!="null"){
                requireView().findViewById<LinearLayout>(R.id.llCompany).visibility=View.VISIBLE

                requireView().findViewById<TextView>(R.id.businessCompany).text=" : "+contact!!.company!!

            }else{
                requireView().findViewById<LinearLayout>(R.id.llCompany).visibility=View.GONE
            }
            }else{
                requireView().findViewById<LinearLayout>(R.id.llCompany).visibility=View.GONE

            }
            }
        }

    /**
     * Sends mark_favourite for OtherProfileActivity's ENTITY_ID and WORKSPACEID, not this
     * fragment's own id fields. It needs connectivity and a connected socket, or it shows a toast
     * and returns. A successful ack stores status, refreshes the icon and writes the status with a
     * timestamp through userDAO on a new thread. A failed ack only shows a toast.
     */
    private fun callTheFavouriteEvent(status:Int){
        try {
            // Any one of these stops the call: no connectivity, no socket object, or a socket that
            // is not connected.
            if (!Utils.getConnectivityStatus(requireActivity()) || MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!.connected() )  {
                requireActivity().runOnUiThread {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Check_network_connection)
                    )
                }
                return
            }
            try {
                val data = JSONObject()
                data.put("entity_id", OtherProfileActivity.ENTITY_ID)
                data.put("is_favourite", status)
                data.put("workspace_id", OtherProfileActivity.WORKSPACEID)
                data.put("entity_type", 1)
                MessengerApplication.mSocket!!.emit("mark_favourite",data, Ack { args ->
                    val response = args[0] as JSONObject
                    if (response.optBoolean("success")) {
                        // favourite_status changes only after the server confirms, so a failed
                        // request leaves both the icon and the next toggle direction as they were.
                        favourite_status=status

                        updaTheFavView()
                        Thread {
                            // SSSSSS in SimpleDateFormat pads milliseconds to six digits, so 45 ms
                            // prints as 000045.
                            val datetime =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                                    Calendar.getInstance().time)
                            val localTime = Helper.localTimeToIndiaTime(datetime)
                            MessengerApplication.dataBase.userDAO.updateUserFavouriteStatus(OtherProfileActivity.ENTITY_ID,favourite_status, OtherProfileActivity.WORKSPACEID,localTime!!)
                        }.start()
                    } else {
                        requireActivity().runOnUiThread {
                            Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
                        }
                    }
                })
            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e)
            }
        }catch (e:java.lang.Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Posts to the UI thread so the socket ack can call it, then picks the icon from
     * favourite_status: 0 gives inactive, anything else gives active.
     */
    fun updaTheFavView(){
        requireActivity().runOnUiThread{
            requireView().findViewById<ImageView>(R.id.fav_image).setImageResource(if(favourite_status==0) R.drawable.ic_fav_inactive else R.drawable.ic_fav_active )

        }
    }

        /**
         * Dispatches by view id. Mobile checks contact permissions before dialing and otherwise
         * requests them with code 121. Email opens a mailto intent. Favourite sends the opposite
         * of the current state. The mute row resets the switch to the confirmed state and then
         * either sends the toggle or shows a toast when offline. The user_change_status branch is
         * empty.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.userMobile-> {
                    if (!Utils.checkCallContactPermissions(requireActivity())) {
                        requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST,121)
                    } else {
                        // Dialing skips a null, blank or literal "null" number and any number that
                        // trims to "NA".
                        if(contact!!.mobile!=null&&contact!!.mobile!!.trim().isNotEmpty()&&contact!!.mobile!="null"&&contact!!.mobile!!.trim()!="NA")Helper.call(requireActivity(),contact!!.mobile!!)
                    }
                }
                R.id.userEmail-> {
                    // The email must be present, non-empty, not "null" and not "NA" after
                    // trimming. It is then placed in a mailto URI sent with ACTION_SENDTO, which
                    // limits the choice to apps that handle mailto.
                    if (contact != null && contact!!.email != null && contact!!.email!!.isNotEmpty() &&contact!!.email!="null"&&contact!!.email!!.trim()!="NA") {
                        val uri: Uri = Uri.parse("mailto:${contact!!.email}")
                        val intent = Intent(Intent.ACTION_SENDTO, uri)
                        startActivity(intent)
                    }
                }

                R.id.user_change_fav -> {
                    // 0 sends 1, and any other value sends 0.
                    if(favourite_status==0) callTheFavouriteEvent(1) else callTheFavouriteEvent(0)
                }
                R.id.user_change_status -> {
                }
                R.id.user_change_muted->{
                    if(Utils.getConnectivityStatus(requireActivity())){
                        // Redrawing the switch from isMutedStatus shows the last confirmed state;
                        // only a successful ack in updateTheMuteConversation changes it.
                        requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus).isChecked=isMutedStatus==1
                        updateTheMuteConversation(false)
                    }else{
                        // Offline case: the switch reset is posted to the main looper and a toast
                        // is shown.
                        Handler(Looper.getMainLooper()).post {
                            requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus).isChecked=isMutedStatus==1
                        }

                        Utils.showToast(requireActivity(),getString(R.string.Check_network_connection))
                    }


                }
            }

        }
    /**
     * Returns at once below API 23, where runtime permissions do not apply. Each permission that
     * is not granted and has no rationale to show is either a first ask or a permanent denial. On
     * the first ask the preference only records that it was asked, and the system request goes
     * ahead. On a later ask the method shows the settings dialog and returns without requesting.
     * Example: tapping the mobile row again after a "don't ask again" denial opens
     * showPermissionDialog.
     */
    fun requestAppPermissions(permissions:Array<String>, requestCode:Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || requireActivity()==null) {
            return
        }

        var permissionEnabled=true

        permissions.forEach {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),it) && ActivityCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED) {
                if(PreferencesUtil.isFirstTimeAskingPermission(requireActivity(),it)){
                    PreferencesUtil.firstTimeAskingPermission(requireActivity(),it, false)
                }else{
                    permissionEnabled=false
                    shouldShowRequestPermissionRationale(it)

                    showPermissionDialog(it,requestCode)

                    return
                }
            }
        }


        // All permissions go to the system in one request whose code comes back in
        // onRequestPermissionsResult.
        if(permissionEnabled) {

            requestPermissions(permissions, requestCode)

        }

    }
    /**
     * Swaps the raw permission name for a readable label chosen by request code. Codes 121 and 125
     * share one label, and unknown codes keep the raw name. It then shows a dialog that cannot be
     * cancelled by tapping outside. Its positive button opens this app's details page in Settings
     * through startActivityForResult with the same request code.
     */
    private fun showPermissionDialog(permission: String, requestCode: Int) {
        try {
            var permission = permission

            when (requestCode) {
                121, 125 ->  permission =
                    "Camera,Microphone and Phone "
                122 ->  permission =
                    getString(R.string.Camera)
                123 -> permission =
                    getString(R.string.storage)
                124 -> permission = getString(R.string.Location)
                126 -> permission = "record audio"
                127 ->  permission =
                    "Camera,Microphone and Phone  "
            }

            val dialogTheme = if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
            val builder1 = AlertDialog.Builder(requireActivity(),dialogTheme)
            val finalPermission = permission
            builder1.setMessage("TroopMessenger needs permission to acess " + permission + " for performing this task. Please grant the permission through Settings screen.\n\nSelect Permissions -> Enable permission")
            builder1.setCancelable(false)
            builder1.setPositiveButton(
                    "Permit Manually"
            ) { dialog, id ->
                dialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The Settings details screen needs a package URI that names this app.
                val uri: Uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri
                intent.putExtra("permission", finalPermission)
                startActivityForResult(intent, requestCode)

            }

            // A null listener on Cancel just lets the dialog dismiss itself.
            builder1.setNegativeButton(getString(R.string.CANCEL), null)
            val alert11: AlertDialog = builder1.show()
            // FLAG_SECURE, which blocks screenshots and screen recording of the dialog, is set
            // unless Helper.checkScreensharePermission returns true for this workspace.
            if (!Helper.checkScreensharePermission(WORKSPACEID)){
                alert11.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE,  WindowManager.LayoutParams.FLAG_SECURE)
            }
            else
                alert11.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)


        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Only code 121 is handled, and only the first grant result is checked. If it was granted and
     * the contact has a mobile number, the call starts at once; other codes and denials do
     * nothing.
     */
    override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<String?>, grantResults:IntArray) {
        when (requestCode) {

            121 -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(contact!=null && contact!!.mobile!=null) Helper.call(requireActivity(),contact!!.mobile!!)
            }

        }
    }


    // Receives mute status changes (what == 50) for this conversation
    private val uiHanlder = object : Handler() {
        override
        fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages for other workspaces or entities are ignored. The incoming workspace id is
            // trimmed before comparison, while the entity id is compared as given.
            if (msg.what == 50) {
                val `object` = msg.obj as JSONObject
                val workspaceId = `object`.optString("workspace_id")
                val userid = `object`.optString("entity_id")
                if (workspaceId.trim() == WORKSPACEID && userid==(ENTITYID)) {
                    // Updating isMutedStatus here means the next mute tap sends the opposite of
                    // this new value.
                    isMutedStatus = `object`.optInt("is_muted")
                    Handler(Looper.getMainLooper()).post {
                        requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus).isChecked=isMutedStatus==1
                    }
                }
            }
        }
    }


    /**
     * Emits mute_conversation with is_muted set to the opposite of isMutedStatus, so 0 sends 1 and
     * 1 sends 0. With no socket or a disconnected one, it shows a toast, resets the switch and
     * returns. A successful ack flips isMutedStatus and calls updateTheUserMutedStatus with status
     * 1; a failed ack shows the server's message. isMute is passed through unchanged.
     */
    private fun updateTheMuteConversation(isMute:Boolean){
        try{
            if (MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!.connected()){
                if (!Utils.getConnectivityStatus(requireActivity()) || MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!.connected()) {
                    Utils.showToast(this.requireActivity(),
                        getString(R.string.Check_network_connection)
                    )
                    requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus).isChecked=isMutedStatus==1

                    return

                }
            }

            val data = JSONObject()
            data.put("entity_type", 1)
            data.put("entity_id", ENTITYID)
            data.put("workspace_id", WORKSPACEID)
            if(isMutedStatus==0){
                data.put("is_muted", 1)
            }else{
                data.put("is_muted", 0)
            }

            MessengerApplication.mSocket!!.emit("mute_conversation",data, Ack{ args->
                try {
                    val response = args[0] as JSONObject
                    if (response.optBoolean("success")) {

                        // The local flip happens only on success, and only the ack's success field
                        // is read.
                        isMutedStatus=if(isMutedStatus==1) 0 else 1
                        updateTheUserMutedStatus(isMute,1)
                    } else Utils.showToast(this.requireActivity(), response.optString("message"))
                }
                catch (e:Exception){Helper.printExceptions(e)}
            })
        }catch (e: java.lang.Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * When status is 1, stores isMutedStatus with a timestamp through userDAO. It then forwards
     * the change to HandlerHolder.newmessageUiHandler if one is registered. In every case it posts
     * a switch refresh to the main looper. It is called from the socket ack, so the database write
     * is not on the UI thread.
     */
    private fun updateTheUserMutedStatus(isMute:Boolean,status:Int){
        try{
            val datetime =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                    Calendar.getInstance().time)
            val localTime = Helper.localTimeToIndiaTime(datetime)
            if (status ==1) {
                MessengerApplication.dataBase.userDAO
                    .updateUserMuteStatus(ENTITYID, isMutedStatus,WORKSPACEID,
                        localTime!!)
                if(HandlerHolder.newmessageUiHandler!=null) {
                    val data = JSONObject()
                    data.put("entity_id", ENTITYID)
                    data.put("is_muted", isMutedStatus)
                    data.put("entity_type", 1)
                    data.put("workspace_id", WORKSPACEID)

                    // what 50 with workspace_id, entity_id and is_muted in obj is the same shape
                    // uiHanlder reads.
                    HandlerHolder.newmessageUiHandler?.obtainMessage(50, data)
                        ?.sendToTarget()
                }

            }
            Handler(Looper.getMainLooper()).post {
                requireView().findViewById<SwitchCompat>(R.id.pinMuteStatus).isChecked=isMutedStatus==1
            }
        }
        catch (e:Exception){Helper.printExceptions(e)}
    }

    /**
     * Applies profile changes from a JSON object to the visible text rows. This happens only when
     * the workspace resolved through Helper.getTheWorkspaceid equals WORKSPACEID and user_id
     * equals ENTITYID. Name and email are set as given, and mobile only when it is non-blank and
     * not "null". These texts carry no " : " prefix. Any exception is logged.
     */
    private fun updateTheView(objects: JSONObject){
        try {
            if(requireActivity()!=null) {
                val theWorkspaceid = Helper.getTheWorkspaceid(
                    requireActivity(),
                    objects.optString("workspace_id")
                )!!
                // trim { it <= ' ' } strips spaces and control characters from both ends before
                // the blank and "null" checks.
                if (theWorkspaceid != null && theWorkspaceid.trim { it <= ' ' }.isNotEmpty() && theWorkspaceid.trim { it <= ' ' } != "null") {
                    if (WORKSPACEID == theWorkspaceid) {
                        if (ENTITYID == objects.optString("user_id")) {
                            requireView().findViewById<TextView>(R.id.userName)
                                .setText(objects.optString("name"))
                            if (objects.optString("mobile") != null && objects.optString("mobile")
                                    .trim { it <= ' ' }.isNotEmpty() && objects.optString("mobile")
                                    .trim { it <= ' ' } != "null"
                            ) {

                                requireView().findViewById<TextView>(R.id.userMobile)
                                    .setText(objects.optString("mobile"))
                            }
                            requireView().findViewById<TextView>(R.id.userEmail)
                                .setText(objects.optString("email"))
                        }
                    }
                }
            }
        }catch (e:Exception) {
            Helper.printExceptions(e)
        }
    }



// Whether the current user may communicate with the given user; true when no restriction is configured
private fun checkUserPermissions(userId:String?,context: Context):Boolean{
    // The rules come from key "4" → communication_with in the signed-in user's workspace
    // permission, and missing rules allow contact. Allowed: all_orange_users 0 with the id in
    // orange_users. Next: all_users 0 with the id in users. Otherwise all_users 1 allows a
    // non-orange contact and all_orange_users 1 an orange one. An exception leaves the result
    // false.
    var incomAndOutgoing=false
    try {
        var permission : JSONObject?=null
        var fromOragneToOrangeIndi=false

        val workspace_permission = Helper.getTheUserPermission(WORKSPACEID, WORKSPACEUSERID)!!
        // Whether the displayed contact is an orange member decides which all_* flag applies in
        // the last two checks.
        fromOragneToOrangeIndi=if(contact!!.is_orange_member==1) true else false

        if(workspace_permission!=null && userId!=null&&workspace_permission.has("4")){
            permission=workspace_permission.optJSONObject("4").optJSONObject("communication_with")
        }
        if(permission==null){
            return true
        }

        if(permission.optInt("all_orange_users")==0){
            if(permission.optJSONArray("orange_users").length()>0){
                val length=permission.optJSONArray("orange_users").length()
                var i=0
                while(i<length){
                    val object1=permission.optJSONArray("orange_users").get(i).toString()
                    // Entries are compared as strings with one leading and one trailing double
                    // quote removed, so an entry stored as the number 42 or as the string 42
                    // matches userId "42".
                    if(object1.replace(Regex("^\"|\"$"),"")==userId){
                        incomAndOutgoing = true
                        break
                    }
                    i++
                }
            }
        }

        if(incomAndOutgoing==false&&permission.optInt("all_users")==0){
            if(permission.optJSONArray("users").length()>0){
                val length=permission.optJSONArray("users").length()
                for(i in 0 until length){
                    val object1=permission.optJSONArray("users").get(i).toString()
                    if(object1.replace(Regex("^\"|\"$"),"")==userId){
                        incomAndOutgoing = true
                        break
                    }
                }
            }
        }

        // Example: a non-orange contact, no list match and all_users 1 gives true. An orange
        // contact with no match and all_orange_users 0 gives false.
        if(incomAndOutgoing==false&&!fromOragneToOrangeIndi&&permission.optInt("all_users")==1){
            incomAndOutgoing=true

        }
        if(incomAndOutgoing==false&&fromOragneToOrangeIndi&&permission.optInt("all_orange_users")==1){
            incomAndOutgoing=true

        }
        return incomAndOutgoing

    }catch (e:java.lang.Exception){
        Helper.printExceptions(e)
    }
    return incomAndOutgoing
}

    /**
     * Reverse check that reads communication_with from the other user's permission, keyed by
     * userId. When all_users is 0 it looks for WORKSPACEUSERID in users, and when all_users is 1
     * it allows everyone. Without a communication_with block it returns true; an exception returns
     * false.
     */
    private fun checkTheReciverandSenderPermission(userId:String?,context: Context):Boolean{
        var incomAndOutgoing=false
        try {
            var permission : JSONObject?

            val workspace_permission = Helper.getTheUserPermission(WORKSPACEID, userId)!!

            if(workspace_permission!=null && userId!=null&&workspace_permission.has("4")&&workspace_permission.optJSONObject("4").optJSONObject("communication_with")!=null){
                permission=workspace_permission.optJSONObject("4").optJSONObject("communication_with")
                if(permission!=null){
                    if(permission.optInt("all_users")==0){
                        if(permission.optJSONArray("users").length()>0){
                            val length=permission.optJSONArray("users").length()
                            for(i in 0 until length){
                                val object1=permission.optJSONArray("users").get(i).toString()
                                if(object1.replace(Regex("^\"|\"$"),"")==WORKSPACEUSERID){
                                    incomAndOutgoing = true
                                    break
                                }
                            }
                        }
                    }

                    if(incomAndOutgoing==false&&permission.optInt("all_users")==1){
                        incomAndOutgoing=true

                    }
                }
                return incomAndOutgoing

            }else  return true

        }catch (e:java.lang.Exception){
            Helper.printExceptions(e)
        }
        return incomAndOutgoing



    }

    /**
     * Calls Helper.getPermissionStatus with the permission type, both ids and 1 only when
     * isOrangeMember returns 1 for this workspace; every other value returns false.
     */
    private fun checkPermissions(permissiontype : Int, context: Context):Boolean{

        val isMeOrange=MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)
        if (isMeOrange == 1) {
                return Helper.getPermissionStatus(permissiontype, WORKSPACEID, WORKSPACEUSERID, 1)
            }
        return false
    }

}
