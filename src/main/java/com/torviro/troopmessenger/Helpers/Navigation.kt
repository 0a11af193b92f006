/*
 * Turns user actions across the messenger into Android navigation: companion functions build
 * Intents for activities and the call service, create and show dialogs and dialog fragments, and
 * pop up menus. Most helpers put extras under fixed string keys and start the target at once, so
 * those keys are the contract with the receiving screens. The file helpers share one pattern. A
 * local path becomes a FileProvider content URI on Android N and later, or a file URI before that.
 * A MIME type is chosen from the extension or a type code, and read permission is granted on the
 * Intent. No state is kept between calls; apart from the arguments, the code reads only shared
 * preferences and the message database.
 */
package com.torviro.troopmessenger.Helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.torviro.troopmessenger.BridgeCall.BridgeCallInitiateActivity
import com.torviro.troopmessenger.Calls.CallParticipantActivity
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.Calls.DummyActivity
import com.torviro.troopmessenger.Calls.GroupCallActivity
import com.torviro.troopmessenger.CattleCall.CCMeetingActivity
import com.torviro.troopmessenger.CattleCall.CattleCallAddMemberActivity
import com.torviro.troopmessenger.CattleCall.CattleCallMeetingActivity
import com.torviro.troopmessenger.CattleCall.CattleCallScheduleActivity
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.Dialog.SwitchCallDialog
import com.torviro.troopmessenger.FileDeck.FileDeckActivity
import com.torviro.troopmessenger.FileDeck.FileInfoActivity
import com.torviro.troopmessenger.FileDeck.FileShareActivity
import com.torviro.troopmessenger.FileDeck.FileViewerActivity
import com.torviro.troopmessenger.FileDeck.FolderInfoActivity
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.FileDeck.MyDeckFolderFiles
import com.torviro.troopmessenger.FileDeck.MyDeckShareActivity
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.listner.PopUpMenuClickListner
import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.Activity.AttachmentViewActivity
import com.torviro.troopmessenger.ui.Activity.CodeSnippetViewActivity
import com.torviro.troopmessenger.ui.Activity.DocumentViewerActivity
import com.torviro.troopmessenger.ui.Activity.ReadReceiptUserSelectActvity
import com.torviro.troopmessenger.ui.FeedBack.FeedbackActivity
import com.torviro.troopmessenger.ui.Login.ForgotPasswordActivity
import com.torviro.troopmessenger.ui.Login.LoginActivity
import com.torviro.troopmessenger.ui.Login.RestoreActivity
import com.torviro.troopmessenger.ui.Setting.FilesActvity
import com.torviro.troopmessenger.ui.Setting.Fragment.FingerprintAuthenticationFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.LockScreenFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.SetFingerPrintAcknowledgementDialog
import com.torviro.troopmessenger.ui.Setting.Fragment.SetImageLockFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.SetSecurityPinCancelDialog
import com.torviro.troopmessenger.ui.Setting.Fragment.SetSecurityPinDialog
import com.torviro.troopmessenger.ui.Setting.LanguageActivity
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.Setting.NewSettingActivity
import com.torviro.troopmessenger.ui.Setting.NotificationSettingActvity
import com.torviro.troopmessenger.ui.Setting.PasswordActivity
import com.torviro.troopmessenger.ui.Setting.PreferenceActivity
import com.torviro.troopmessenger.ui.Setting.ProfileActivityInfo
import com.torviro.troopmessenger.ui.Setting.SecurityActivity
import com.torviro.troopmessenger.ui.Setting.WallpaperActivity
import com.torviro.troopmessenger.ui.Signup.SignUpActivity
import com.torviro.troopmessenger.ui.User.UserprofileActivity
import com.torviro.troopmessenger.ui.addUser.AddUserActivity
import com.torviro.troopmessenger.ui.calllogs.CallLogsActivity
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.ShowFullMessageDialog
import com.torviro.troopmessenger.ui.group.GroupUserPicActivity
import com.torviro.troopmessenger.ui.main.HomeActivity

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

public class Navigation {

    /**
     * The companion is the single shared object and its methods keep nothing between calls. Each
     * method still has its own requirements on the Context it receives, such as an Activity cast,
     * a non-null value, or the need for FLAG_ACTIVITY_NEW_TASK; these are noted at each method.
     */
    companion object {

        /** The Java callers reach these helpers as Navigation.getInstance().x(...). */
        @JvmStatic
        fun getInstance() = this

        /**
         * Starts CallService with a flat copy of the call payload. Each key is read with an opt*
         * getter, so a missing key does not throw: it becomes "" for strings, 0 for call_type and
         * false for booleans. For example, a payload holding only call_id "c1" still starts the
         * service, with user_id "" and is_group false. isMeCalling is stored under "isAmCalling".
         */
        @JvmStatic
        fun callingPageservice(context: Context, `object`: JSONObject, isMeCalling: Boolean) {
            val actionCallIntent = Intent(context, CallService::class.java)

            actionCallIntent.putExtra("user_id", `object`.optString("user_id"))
            actionCallIntent.putExtra("initiator_id", `object`.optString("initiator_id"))
            actionCallIntent.putExtra("called_userid", `object`.optString("called_userid"))
            actionCallIntent.putExtra("workspace_id", `object`.optString("workspace_id"))
            actionCallIntent.putExtra("workspace_userid", `object`.optString("workspace_userid"))
            actionCallIntent.putExtra("isAmCalling", isMeCalling)
            actionCallIntent.putExtra("call_id", `object`.optString("call_id"))
            actionCallIntent.putExtra("time", `object`.optString("time"))
            actionCallIntent.putExtra("call_type", `object`.optInt("call_type"))
            actionCallIntent.putExtra("participants", `object`.optString("participants"))
            actionCallIntent.putExtra("is_group", `object`.optBoolean("is_group"))
            actionCallIntent.putExtra("joincall", `object`.optBoolean("joincall"))
            actionCallIntent.putExtra("meeting_id", `object`.optString("meeting_id"))
            actionCallIntent.putExtra("id", `object`.optString("id"))
            actionCallIntent.putExtra("waitformore", `object`.optBoolean("waitformore"))
            actionCallIntent.putExtra("addPermission", `object`.optBoolean("addPermission"))
            actionCallIntent.putExtra("caller_id",`object`.optString("caller_id"))

            // The presence of "options" turns this into a bridge call. The options object is
            // passed on as a JSON string, isBridgeCall is set, and is_group is written again as
            // true, replacing the payload's value above; so this block must stay after the plain
            // copy. "options" must hold a JSON object, because optJSONObject returns null for any
            // other value and the !! then throws.
            if(`object`.has("options")){
                var json = `object`.optJSONObject("options")
                actionCallIntent.putExtra("options", json!!.toString())
                actionCallIntent.putExtra("isBridgeCall", true)
                actionCallIntent.putExtra("is_group", true)
                actionCallIntent.putExtra("group_id", `object`.optString("group_id"))
            }

            // The extras reach the service through its onStartCommand; this call only hands the
            // Intent to the system and returns.
            context.startService(actionCallIntent)
        }

        /**
         * Opens the meeting screen with FLAG_ACTIVITY_NEW_TASK, which Android requires when the
         * Context is not an Activity, so this entry can be used from a service or the application
         * context. isHome is forwarded as given. openCattleCall targets the same activity without
         * the flag and without isHome.
         */
        @JvmStatic
        fun openConferenceStartActvity(context: Context, workspace_id: String, workspace_user_id: String,isHome:Boolean) {

            val intent = Intent(context, CattleCallMeetingActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("workspace_userid", workspace_user_id)
            intent.putExtra("isHome", isHome)
            context.startActivity(intent)
        }

        /**
         * CLEAR_TASK together with NEW_TASK empties the current task before LoginActivity starts.
         * LoginActivity therefore becomes the only screen, and Back cannot return to anything
         * opened before it.
         */
        public fun openLoginPage(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        public fun openSignupPage(context: Context) {
            val intent = Intent(context, SignUpActivity::class.java)
            context.startActivity(intent)
        }

        public fun openForgotPasswordPage(context: Context) {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * isverify and suggested_count are passed through unchecked, so a count of 0 reaches
         * AddUserActivity as 0.
         */
        public fun addNewUser(context: Context, isverify: Boolean, suggested_count:Int) {
            val intent = Intent(context, AddUserActivity::class.java)
            intent.putExtra("isverify",isverify)
            intent.putExtra("suggested_count",suggested_count)
            context.startActivity(intent)
        }

        public fun openRestorePage(context: Context) {
            val intent = Intent(context, RestoreActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * NEW_TASK with CLEAR_TASK empties the task and starts HomeActivity as its root, so the
         * screens that led here are no longer on the back stack.
         */
        public fun openHomePage(context: Context) {
            val intent=Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /**
         * Opens the profile screen with a tab position and the changeProfilePic flag.
         * openSelfProfle opens the same activity without those two extras, so there the activity
         * works with whatever it does when they are absent. Either id may be null and is then
         * stored as a null String extra.
         */
        public fun selfProfile(context: Context, workspace_userid: String?, workspace_id: String?,
                               fromEdit: Boolean,infoTab:Int,changeProfilePic:Boolean) {
            val intent = Intent(context, UserprofileActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            intent.putExtra("tab_position", infoTab)
            intent.putExtra("changeProfilePic",changeProfilePic)
            context.startActivity(intent)
        }

        public fun feedback(context: Context) {
            val intent = Intent(context,FeedbackActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The extra keys differ from the parameter names: mSearchText goes under "search_text",
         * is_clicked_contact under "is_contact_clicked", and pinMessageId under "pinMessageID" as
         * a Long. Whoever changes a key here must keep ChatActivity reading the same name and
         * type.
         */
        public fun openChat(context: Context, entityId: String?, entityType: Int, unreadCount: Int,
                            workspaceId: String?, filter_type: Int, mSearchText: String, is_clicked_contact: Boolean,
                            user_pic: ImageView?, workspace_userid: String,isGroupChatHistory: Boolean,isFromHomePage:Boolean,pinMessageId:Long) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("entity_id", entityId)
            intent.putExtra("entity_type", entityType)
            intent.putExtra("unread_count", unreadCount)
            intent.putExtra("workspace_id", workspaceId)
            intent.putExtra("workspace_userid", workspace_userid)
            intent.putExtra("filter_type", filter_type);
            intent.putExtra("search_text", mSearchText)
            intent.putExtra("is_contact_clicked", is_clicked_contact)
            intent.putExtra("isGroupChatHistory",isGroupChatHistory)
            intent.putExtra("isFromHomePage",isFromHomePage)
            intent.putExtra("pinMessageID",pinMessageId)
            context.startActivity(intent)
        }

        public fun openFileMyDeck(context: Context, workspaceId: String, workspace_userid: String,isMyDeck:Boolean) {
            val intent = Intent(context, FileDeckActivity::class.java)
            intent.putExtra("workspace_id", workspaceId)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }

        /**
         * Starts GroupUserPicActivity with just the workspace id pair.
         */
        public fun openGroupUserPicPage(context: Context, workspaceId: String, workspace_userid: String) {
            val intent = Intent(context, GroupUserPicActivity::class.java)
            intent.putExtra("workspace_id", workspaceId)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }

        /**
         * The FolderModel is put as a typed extra under "folder", so it has to stay a type that
         * Intent.putExtra accepts (Parcelable or Serializable).
         */
        public fun openMyDeckFolderData(context: Context, folderModel: FolderModel,
                                      workspaceuserid: String, workspaceId: String) {
            val intent = Intent(context, MyDeckFolderFiles::class.java)
            intent.putExtra("workspace_id", workspaceId)
            intent.putExtra("workspace_userid", workspaceuserid)
            intent.putExtra("folder", folderModel)

            context.startActivity(intent)
        }

        /**
         * This and the settings launchers below (files, profile info, password, security,
         * notifications, preference, wallpaper, language) differ only in the target activity. Each
         * passes the same workspace_id and workspace_userid pair under the same keys.
         */
        public fun openSettingPage(context: Context, workspace_id: String,
                                   workspace_userid: String) {
            val intent = Intent(context, NewSettingActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }

        public fun openFilePage(context: Context, workspace_id: String,
                                   workspace_userid: String) {
            val intent = Intent(context, FilesActvity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)

        }

        /**
         * Despite its generic name, this opens ProfileActivityInfo.
         */
        public  fun openActivity(context: Context, workspace_id: String,
                                 workspace_userid: String){
            val intent = Intent(context, ProfileActivityInfo::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }


        public  fun openChangePasswordActivity(context: Context, workspace_id: String,
                                 workspace_userid: String){
            val intent = Intent(context, PasswordActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }

        public  fun openSecurityPage(context: Context, workspace_id: String,
                                 workspace_userid: String){
            val intent = Intent(context, SecurityActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }


        public fun openNotificationSettngPage(context: Context, workspace_id: String,
                                              workspace_userid: String){
            val intent = Intent(context, NotificationSettingActvity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }


        public fun openPreferenceActivity(context: Context, workspace_id: String,
                                          workspace_userid: String){
            val intent = Intent(context, PreferenceActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }


        public fun openWallpaperActivity(context: Context, workspace_id: String,
                                         workspace_userid: String){
            val intent = Intent(context, WallpaperActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }


        public fun openLanguageActivity(context: Context, workspace_id: String,
                                         workspace_userid: String){
            val intent = Intent(context, LanguageActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }

        /**
         * Shows SetImageLockFragment in checking mode: the constructor flag and the "checking"
         * argument are both true, and the image path goes under "path". It is not cancelable, so
         * back and outside taps do not close it; the returned reference lets the caller dismiss
         * it. show() commits a fragment transaction, so this must run before the host activity
         * saves its state.
         */
        public fun validateImageLock(supportFragmentManager: FragmentManager, loackListner: Handler,
                                     attachedFile: String) : SetImageLockFragment {
            var s = SetImageLockFragment(loackListner,true)
            val bundle = Bundle()
            bundle.putString("path", attachedFile)
            bundle.putBoolean("checking", true)
            s.setArguments(bundle)
            s.setCancelable(false);
            s.show(supportFragmentManager, s.tag);
            return  s
        }

        /**
         * context and setPinListner are declared nullable but are forced with !!, so a null in
         * either throws NullPointerException before any dialog appears.
         */
        public fun enableFingerPrint(context: Context?, setPinListner: Handler?) {
            var acknowledgementDialog = SetFingerPrintAcknowledgementDialog(context!!,setPinListner!!)
            acknowledgementDialog.show()
        }

        /**
         * Same null rule as enableFingerPrint: both arguments must be non-null.
         */
        public fun setSecurityPin(context: Context?, setPinListner: Handler?) {
            var setSecurityPinDialog = SetSecurityPinDialog(context!!, setPinListner!!)
            setSecurityPinDialog.show()
        }

        /**
         * Same null rule again; this shows the cancel variant of the PIN dialog.
         */
        public fun setSecurityPinCancel(context: Context?, setPinListner: Handler?) {
            var setSecurityPinDialog = SetSecurityPinCancelDialog(context!!, setPinListner!!)
            setSecurityPinDialog.show()
        }

        /**
         * Shows the fingerprint fragment as non-cancelable. fragmentManager and handler must be
         * non-null, or the !! throws. The fragment is returned so the caller can dismiss it later.
         */
        public fun showFingerPrintScreen(context : Context, fragmentManager: FragmentManager?, handler: Handler?) : FingerprintAuthenticationFragment {
            var s = FingerprintAuthenticationFragment(context, handler!!)
            s.setCancelable(false)
            s.show(fragmentManager!!, s.tag)
            return s
        }

        /**
         * Same fragment as validateImageLock, but in set mode: the constructor flag and "checking"
         * are false. Unlike the checking path it keeps the default cancelable setting, so the user
         * can back out. A null path is stored as a null string argument.
         */
        public fun setImageLock(fragmentManager: FragmentManager?, handler: Handler?, path: String?) : SetImageLockFragment{
            var s = SetImageLockFragment(handler!!, false)

            val bundle = Bundle()
            bundle.putString("path", path)
            bundle.putBoolean("checking", false)
            s.setArguments(bundle)

            s.show(fragmentManager!!,s.tag)
            return  s
        }

        /**
         * Profile launch without tab_position or changeProfilePic; compare selfProfile, which
         * sends both.
         */
        public fun openSelfProfle(context: Context, workspace_id: String, workspace_userid: String) {
            val intent = Intent(context, UserprofileActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }

        /**
         * Builds the permission dialog with the permission name and request code and shows it at
         * once. The listener is the dialog's way back to the caller.
         */
        public fun permissionDialog(context: Context, permission: String, requestCode: Int, listener: PermissionDialog.DialgActionsListener) {
            val permissionDialog = PermissionDialog(context,permission,requestCode,listener)
            permissionDialog.show()
        }

        /**
         * Constructs the switch-call dialog from the given text, resource id, listener and device
         * name and shows it immediately.
         */
        public fun swichCallDialog(context: Context, data: String, resource: Int, listener: SwitchCallDialog.SwitchCallButtonListener, device_name: String){
            var swichCallDialog = SwitchCallDialog(context,data,resource,listener,device_name);
            swichCallDialog.show();
        }

        fun openFeedback(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }

        fun createGroup(addUserActivity: AddUserActivity, workspaceid: String?) {
            // Intentionally does nothing
        }

        /**
         * Same target as openConferenceStartActvity, but without FLAG_ACTIVITY_NEW_TASK or isHome.
         * Callers that only hold a non-Activity Context should use that method instead.
         */
        fun openCattleCall(context: Context, workspace_id: String, workspace_userid: String) {
            // open cattle call mainpage
            val intent = Intent(context, CattleCallMeetingActivity::class.java)
            intent.putExtra("workspace_id", workspace_id)
            intent.putExtra("workspace_userid", workspace_userid)
            context.startActivity(intent)
        }

        fun profile(context: Context, userId: String, workspaceid: String) {
            // Intentionally does nothing
        }

        fun showTextDialog(context: Context, data: String) {
            // Intentionally does nothing
        }

        /**
         * The Context is cast to Activity, so calling this from any other Context throws
         * ClassCastException. The result comes back through the caller's onActivityResult with
         * request code 12, which the caller must match. isMark travels as "isReadreceiptMark".
         */
        fun openReadReceiptACtivity(context: Context, entity_id: String, entity_type: Int,
                                    workspaceid: String, workspace_userid: String,
                                    contactIds: ArrayList<String>,isMark:Boolean) {
            var intent = Intent(context, ReadReceiptUserSelectActvity::class.java);
            intent.putExtra("entity_id", entity_id)
            intent.putExtra("entity_type", entity_type);
            intent.putExtra("workspace_id", workspaceid)
            intent.putExtra("workspace_userid", workspace_userid);
            // The receiving activity reads the contact ids by this exact name.
            intent.putStringArrayListExtra("com_torviro_troopmessenger_action_data",contactIds)
            intent.putExtra("isReadreceiptMark",isMark)
            (context as Activity).startActivityForResult(intent,12)
        }

        /**
         * This also casts to Activity, and its result arrives with request code 7. user_name is
         * always "" and media_data is always an empty list, so the only media this call supplies
         * is the path list under the action_data_list key. is_burnout_active is stored as
         * "isBurnoutActive".
         */
        public fun openAttachmentPreview(context: Context, workspaceid: String, workspace_userid: String,
                                         entity_id: String, entity_type: Int,
                                         arrayList: ArrayList<String>,is_burnout_active:Boolean) {
            var intent = Intent(context, AttachmentPreviewActivity::class.java);
            intent.putExtra("isBurnoutActive",is_burnout_active)
            intent.putExtra("workspace_id", workspaceid)
            intent.putExtra("workspace_userid", workspace_userid)
            intent.putExtra("entity_id", entity_id)
            intent.putExtra("entity_type", entity_type);
            intent.putExtra("user_name", "")
            intent.putParcelableArrayListExtra("media_data", ArrayList<ShareMedia>())
            intent.putStringArrayListExtra("com_torviro_troopmessenger_action_data_list",arrayList);
            (context as Activity).startActivityForResult(intent,7)
        }

        /**
         * First records chat_activity = 1 in the application's shared preferences. apply() writes
         * asynchronously, and the value is stored whether or not opening succeeds. The method then
         * turns the path into a URI, picks a MIME type from the extension and fires ACTION_VIEW so
         * an installed app can show the file. If no app accepts it, or anything throws, control
         * passes to getAndOPenFile.
         */
        public fun openFiles(context: Context, message: String, message_id: Long, workspace_id: String) {
            val uris: Uri
            var pathtolag: String = message.toString()
            var fileType: String = FileFormatHelper.getInstance().getFileExtentonFromPath(pathtolag)
            val edit: SharedPreferences.Editor = MessengerApplication.sharedPreferences.edit()
            edit.putInt("chat_activity", 1)
            edit.apply()

            try {
               // From API 24 a file URI handed to another app raises FileUriExposedException, so
               // the URI comes from the app's FileProvider. getUriForFile throws
               // IllegalArgumentException for a path outside the provider's configured roots, and
               // that lands in the generic catch below.
               if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    uris = FileProvider.getUriForFile(context, "com.torviro.troopmessenger.fileprovider", File(message));
                }else{
                    uris = Uri.fromFile(File(message))
                }

                var uri = uris;
                var urlIntent = Intent(Intent.ACTION_VIEW);
                // Read permission lets the chosen viewer open the content URI without holding
                // storage permission itself.
                urlIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (fileType.endsWith("doc") || fileType.endsWith("docx")) {
                    // Word document
                    urlIntent.setDataAndType(uri, "application/msword");
                } else if (fileType.trim({ it <= ' ' }).endsWith("pdf")) {
                    // PDF file
                    urlIntent.setDataAndType(uri, "application/pdf");
                } else if (fileType.endsWith("ppt") || fileType.endsWith("pptx")) {
                    // Powerpoint file
                    urlIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (fileType.endsWith("xls") || fileType.endsWith("xlsx")) {
                    // Excel file
                    urlIntent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (fileType.endsWith("zip")) {
                    // ZIP file
                    urlIntent.setDataAndType(uri, "application/zip");
                } else if (fileType.endsWith("rar")) {
                    // RAR file
                    urlIntent.setDataAndType(uri, "application/rar");
                } else if (fileType.endsWith("rtf")) {
                    // RTF file
                    urlIntent.setDataAndType(uri, "application/rtf");
                } else if (fileType.endsWith("wav")) {
                    // WAV audio file
                    urlIntent.setDataAndType(uri, "audio/x-wav");
                } else if (fileType.endsWith("mp3") || fileType.endsWith("m4r") || fileType.endsWith("vox") || fileType.endsWith("ogg") ||
                        fileType.endsWith("aac") || fileType.endsWith("ac3") || fileType.endsWith("aiff") || fileType.endsWith("amr") ||
                        fileType.endsWith("au") || fileType.endsWith("flac") || fileType.endsWith("m4a") || fileType.endsWith("mid") ||
                        fileType.endsWith("mka") || fileType.endsWith("ra") || fileType.endsWith("voc") || fileType.endsWith("wma") ||
                        fileType.endsWith("opus")) {
                    // audio mp3 file
                    urlIntent.setDataAndType(uri, "audio/mp3");
                } else if (fileType.endsWith("gif")) {
                    //GIF file
                    urlIntent.setDataAndType(uri, "image/gif");
                } else if (fileType.endsWith("jpg") || fileType.endsWith("jpeg") || fileType.endsWith("png")) {
                    // JPG file
                    urlIntent.setDataAndType(uri, "image/jpeg");
                } else if (fileType.endsWith("txt")) {
                    // Text file
                    urlIntent.setDataAndType(uri, "text/plain");
                } else if (fileType.endsWith("3gp") || fileType.endsWith("mpg") || fileType.endsWith("mpeg") || fileType.endsWith("mpe") ||
                        fileType.endsWith("mp4") || fileType.endsWith("avi")) {
                    // Video files
                    urlIntent.setDataAndType(uri, "video/*");
                } else if (fileType.endsWith("x-vcard") || fileType.endsWith("vcf")) {
                    //vcf file
                    urlIntent.setDataAndType(uri, "text/x-vcard");
                } else if (fileType.endsWith("apk")) {
                    // APK file
                    var apkFile: File = File(message);
                    // For an APK, an existing non-empty local file is wrapped directly. Otherwise
                    // message is parsed as a URI string, FilePathLocator resolves it to a
                    // filesystem path, and that path is wrapped the same way. Any exception from
                    // the resolution ends in the generic catch and its fallback.
                    if (apkFile.exists() && apkFile.length() > 0) {
                        val apkUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(context, "com.torviro.troopmessenger.fileprovider", apkFile)
                        } else {
                            Uri.fromFile(apkFile)
                        }
                        urlIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                    } else {
                        val apkUri: Uri = Uri.parse(message)
                        val apkPath: String = FilePathLocator.getPath(context, apkUri)
                        apkFile = File(apkPath)
                        val apkUri2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(context, "com.torviro.troopmessenger.fileprovider", apkFile)
                        } else {
                            Uri.fromFile(apkFile)
                        }
                        urlIntent.setDataAndType(apkUri2, "application/vnd.android.package-archive")
                    }
                } else {
                    urlIntent.setDataAndType(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            FileProvider.getUriForFile(context, "com.torviro.troopmessenger.fileprovider", File(message))
                        } else {
                            Uri.fromFile(File(message))
                        }, "*/*");
                }

                // NEW_TASK lets this start from a non-Activity context. startActivity throws
                // ActivityNotFoundException when no installed app accepts this data and type,
                // which leads to the first catch.
                urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                urlIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(urlIntent);
            } catch (anfe: ActivityNotFoundException) {

                // No external app can open the file, so it falls back to the in-app document
                // viewer through the path stored for this message.
                getAndOPenFile(message, message_id, workspace_id, context);

            } catch (e: Exception) {
                // Any other failure, such as a path outside the FileProvider roots, is logged and
                // takes the same fallback.
                Helper.printExceptions(e)

                getAndOPenFile(message, message_id, workspace_id, context)
            }

        }

        /*Show pdf doc viewer..*/
        private fun getAndOPenFile(message: String?, message_id: Long, workspace_id: String, context: Context) {
            // A null, empty or literal "null" path cannot be looked up, so only a failure toast is
            // shown, using the application context.
            if (message == null || message.isEmpty() || message == "null") {
                Toast.makeText(MessengerApplication.context, "Fail to open file..! ", Toast.LENGTH_LONG).show()
                return
            }

            try {
                // Looks up the stored path for this message id. If the result is blank or the text
                // "null", it tries fetchFilePathMine for the same id. Both reads run synchronously
                // on the calling thread.
                var dbpath = MessengerApplication.dataBase.messengerDAO.fetchFilePath(message_id)

                if(dbpath == null || dbpath.trim().isEmpty() || dbpath.trim() == "null"){
                    dbpath = MessengerApplication.dataBase.messengerDAO.fetchFilePathMine(message_id)
                }

                // A non-blank path opens in DocumentViewerActivity unless its type code is 8,
                // which gets the failure toast instead. If both lookups came back blank, nothing
                // further happens.
                if(dbpath != null && dbpath.trim().length > 0){
                    if (FileFormatHelper.getInstance().getFileTypeCodeFromPath(dbpath) != 8) { //Other
                        docViewer(dbpath,message_id,workspace_id,context)
                    } else {
                        Toast.makeText(MessengerApplication.context,"Fail to open file..! ",Toast.LENGTH_LONG).show()
                    }
                }
            }catch (e:Exception){
                // Database or lookup errors show the same toast and are logged.
                Toast.makeText(MessengerApplication.context,"Fail to open file..! ",Toast.LENGTH_LONG).show()
                Helper.printExceptions(e)
            }
        }

        /**
         * Opens the in-app document viewer. The path goes under "docPath" and the message row id
         * as a Long under "id".
         */
        public fun docViewer(path: String,rowid: Long,workspaceId: String,context: Context) {
            var intent = Intent(context,DocumentViewerActivity::class.java);
            intent.putExtra("workspace_id", workspaceId)
            intent.putExtra("docPath", path)
            intent.putExtra("id", rowid)
            context.startActivity(intent)
        }

        /**
         * rowid is read with optString, so a numeric JSON value such as 42 arrives as "42" and a
         * missing one as "". The viewer therefore always gets a String. path behaves the same way.
         */
        public fun openImageViewerPage(context: Context, jsonObject: JSONObject, workspaceid: String,
                                       workspace_userid: String, entityId: String, entityType: Int, fromChat: Boolean, burnoutActive: Boolean) {
            var intent = Intent(context,AttachmentViewActivity::class.java)
            intent.putExtra("path",jsonObject.optString("path"))
            intent.putExtra("rowid",jsonObject.optString("rowid"))
            intent.putExtra("fromChat",fromChat)
            intent.putExtra("burnoutActive",burnoutActive)

            intent.putExtra("workspace_id", workspaceid)
            intent.putExtra("workspace_userid", workspace_userid);
            intent.putExtra("entity_id", entityId)
            intent.putExtra("entity_type", entityType)
            context.startActivity(intent)
        }

        /**
         * Retargets an incoming share Intent at MyDeckShareActivity, keeping its action and MIME
         * type. ACTION_SEND copies the single EXTRA_STREAM URI and ACTION_SEND_MULTIPLE copies the
         * URI list. Any other action is forwarded with no stream at all. A null intent throws at
         * the !!, is only logged, and nothing opens.
         */
        public fun openShareMyDeck(context: Context, intent: Intent?) {
            try {
                var intent2 =  Intent(context,MyDeckShareActivity::class.java)
                intent2.setAction(intent!!.action);
                intent2.setType(intent.type);
                if (intent.getAction() == Intent.ACTION_SEND) {

                    intent2.putExtra(Intent.EXTRA_STREAM, intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM));

                } else if (intent.getAction() == Intent.ACTION_SEND_MULTIPLE) {

                    intent2.putParcelableArrayListExtra(Intent.EXTRA_STREAM, intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM));

                }
                context.startActivity(intent2)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * Both models are optional and forwarded as given. fromInofPage is stored under the
         * correctly spelled key "fromInfoPage".
         */
        public fun openFilePreview(context: Context, galleryModel: GalleryModel?,
                                        fileModel: FileModel?, fromInofPage: Boolean, isMyDeck:Boolean,
                                   workspaceid: String, workspaceuserid: String
        ) {
            var intent = Intent(context,FileViewerActivity::class.java)
            intent.putExtra("gallery",galleryModel)
            intent.putExtra("filemodel",fileModel)
            intent.putExtra("fromInfoPage",fromInofPage)
            intent.putExtra("isMyDeck",isMyDeck)
            intent.putExtra("workspace_id", workspaceid)
            intent.putExtra("workspace_userid", workspaceuserid);
            context.startActivity(intent)
        }

        /**
         * Exactly one model is sent under "object". When galleryModel is null, the FileModel goes
         * with isMyDeck true; otherwise the GalleryModel goes with isMyDeck false. The receiver
         * must read "object" as the type that isMyDeck indicates. If both models are null,
         * "object" is null and isMyDeck is true.
         */
        public  fun openFileInfo(context: Context, galleryModel: GalleryModel?, fileModel: FileModel?,
                                 workspaceid: String, workspaceuserid: String) {
            try {
                var intent = Intent(context,FileInfoActivity::class.java)
                if (galleryModel == null) {
                    intent.putExtra("isMyDeck",true)
                    intent.putExtra("object",fileModel)
                } else {
                    intent.putExtra("isMyDeck",false)
                    intent.putExtra("object",galleryModel)
                }
                intent.putExtra("workspace_id", workspaceid)
                intent.putExtra("workspace_userid", workspaceuserid);
                context.startActivity(intent)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * tm_deck_other selects the target. 0 gives FileShareActivity and 1 gives
         * MyDeckShareActivity, both with workspace ids and isMyDeck. 2 gives a bare Intent that
         * Android resolves to any app accepting ACTION_SEND. Any other value leaves intent null,
         * the !! below throws, and the catch only logs. attachment must be non-null.
         */
        public  fun shareTheFile(context: Context, galleryModel: GalleryModel, tm_deck_other: Int,
                   messageIDarray: JSONArray, pathsArray: JSONArray, user_id: String, workspace_id: String,isMyDeck: Boolean) {
            try {
                // type is the code returned by getFileIconPath. Below, 1 maps to image/<ext>, 2 to
                // video/<ext>, and any other value to application/<ext>.
                var type = FileFormatHelper.getInstance().getFileIconPath(galleryModel.attachment!!);
                var intent: Intent? = null
                when (tm_deck_other) {
                    0 -> {
                        intent = Intent(context,FileShareActivity::class.java)
                        intent.putExtra("workspace_id", workspace_id)
                        intent.putExtra("workspace_userid", user_id);
                        intent.putExtra("isMyDeck", isMyDeck)
                    }
                    1 -> {
                        intent = Intent(context, MyDeckShareActivity::class.java)
                        intent.putExtra("workspace_id", workspace_id)
                        intent.putExtra("workspace_userid", user_id);
                        intent.putExtra("isMyDeck", isMyDeck)
                    }
                    2 -> {
                        intent = Intent()
                    }
                }
                intent!!.setAction(Intent.ACTION_SEND)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                var uri: Uri?
                var pathtolag: String = galleryModel.attachment!!
                var file = File(pathtolag);
                // When is_downloaded() is 1, the attachment is treated as a local path and wrapped
                // as a content URI (a file URI before N). Otherwise the attachment string itself
                // is parsed as a URI.
                if (galleryModel.is_downloaded() == 1) {
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(context, "com.torviro.troopmessenger.fileprovider", file)
                    } else {
                        Uri.fromFile(File(galleryModel.attachment!!))
                    }
                } else {
                    uri = Uri.parse(galleryModel.attachment!!)
                }

                // The model's own fileExtension wins; otherwise the extension is taken from the
                // path. For example, type 1 with extension "png" gives the MIME type "image/png".
                val fileExtension: String = if (galleryModel.fileExtension != null) galleryModel.fileExtension!! else FileFormatHelper.getInstance().getFileExtentonFromPath(galleryModel.attachment)

                if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, uri)
                when (type) {
                    1 -> intent.setType("image/" + fileExtension)
                    2 -> intent.setType("video/" + fileExtension)
                    else -> intent.setType("application/" + fileExtension)
                }
                // The downloaded flag and the path and message-id arrays travel as extras, the
                // arrays as JSON text. For the bare Intent of case 2, they are extras the
                // receiving app is free to ignore.
                intent.putExtra("is_downloaded", galleryModel.is_downloaded() == 1)
                intent.putExtra("pathlist", pathsArray.toString())
                intent.putExtra("messagelist", messageIDarray.toString())
                context.startActivity(intent)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * Same flow for a FileModel, but intent starts as an empty Intent. Every tm_deck_other
         * value other than 0 and 1 therefore produces the implicit share instead of failing. The
         * MIME family comes from galleryModel.type, not the icon code. File(file_path!!) is built
         * before the downloaded check, so a null file_path throws even for a remote file and is
         * only logged.
         */
        public  fun shareTheFile(context: Context,galleryModel: FileModel, tm_deck_other: Int, messageIDarray: JSONArray,
                                 pathsArray: JSONArray, workspaceuserid: String, workspaceid: String,isMyDeck: Boolean) {

            try {


                var intent=Intent()
                when (tm_deck_other) {
                    0 -> {
                        intent = Intent(context, FileShareActivity::class.java)
                        intent.putExtra("workspace_id", workspaceid)
                        intent.putExtra("workspace_userid", workspaceuserid)
                        intent.putExtra("isMyDeck", isMyDeck)
                    }
                    1 -> {
                        intent = Intent(context, MyDeckShareActivity::class.java)
                        intent.putExtra("workspace_id", workspaceid)
                        intent.putExtra("workspace_userid", workspaceuserid)
                        intent.putExtra("isMyDeck", isMyDeck)
                    }
                    2 -> {
                        intent = Intent()
                    }
                }

                intent.setAction(Intent.ACTION_SEND)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                var uri: Uri?
                var ext: String = if (galleryModel.fileExtension != null) galleryModel.fileExtension!! else FileFormatHelper.getInstance().getFileExtentonFromPath(galleryModel.file_path) // get file extension

                var file = File(galleryModel.file_path!!);
                if (galleryModel.is_downloaded() == 1) {
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(context, "com.torviro.troopmessenger.fileprovider", file)
                    } else {
                        Uri.fromFile(File(galleryModel.file_path!!))
                    }

                } else {
                    uri = Uri.parse(galleryModel.file_path!!)
                }

                if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, uri)
                when (galleryModel.type) {
                    1 -> intent.setType("image/$ext")
                    2 -> intent.setType("video/$ext")
                    else -> intent.setType("application/$ext")
                }
                intent.putExtra("is_downloaded", galleryModel.is_downloaded() == 1)
                intent.putExtra("pathlist", pathsArray.toString());
                intent.putExtra("messagelist", messageIDarray.toString());
                context.startActivity(intent);
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        public  fun shareTheMultipleFile(context: Context, sharedFileList: JSONArray,
                                         tm_deck_other: Int, messageIdList: JSONArray, user_id: String, workspace_id: String,isMyDeck:Boolean) {

            try {
                val intent: Intent
                if (tm_deck_other == 2) {
                    intent = Intent();
                }else{
                    intent = Intent(context,FileShareActivity::class.java)
                    intent.putExtra("workspace_id", workspace_id)
                    intent.putExtra("workspace_userid", user_id);
                    intent.putExtra("isMyDeck", isMyDeck)
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("*/*");
                if (tm_deck_other == 2) {
                    val arrayList = ArrayList<Uri?>()
                    // length() - 1 + 1 equals length(), so the loop visits every index; an empty
                    // array yields no URIs.
                    val it = sharedFileList.length() - 1 + 1

                    for (i in 0 until it) {
                        arrayList.add(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    context, "com.torviro.troopmessenger.fileprovider",
                                    File(sharedFileList.get(i).toString())
                                )
                            } else {
                                Uri.fromFile(
                                    File(
                                        sharedFileList.get(i).toString()
                                    )
                                )
                            }
                        )
                    }
                    // EXTRA_STREAM is set only when at least one URI was built, so an empty list
                    // shares with no stream extra.
                    if (arrayList.size > 0) {
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
                    }
                } else {
                    intent.putExtra("pathlist", sharedFileList.toString())
                    intent.putExtra("messagelist", messageIdList.toString())
                }
                context.startActivity(Intent.createChooser(intent,"Share to"))
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * The meeting JSON travels as a string under "data", together with the edit flag. NEW_TASK
         * lets a non-Activity context start it, and any exception is only logged.
         */
        public  fun addNewCCMeeting(context: Context, workspaceid: String,
                                    workspaceuserid: String, edit: Boolean,
                                    jsonObject: JSONObject) {
            try {
                var intent=Intent(context, CattleCallScheduleActivity::class.java)
                intent.putExtra("workspace_id", workspaceid)
                intent.putExtra("workspace_userid", workspaceuserid)
                intent.putExtra("edit",edit)
                intent.putExtra("data",jsonObject.toString())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * context is nullable in the signature but must be non-null. The MeetingListModel travels
         * under "model" and isEdit is passed as given.
         */
        public  fun openMeetingPage(context: Context?, meetingModel: MeetingListModel, workspace_id: String,
                    workspace_userid: String, isEdit: Boolean) {
            var intent = Intent(context,CCMeetingActivity::class.java)
            intent.putExtra("workspace_id", workspace_id);
            intent.putExtra("workspace_userid", workspace_userid);
            intent.putExtra("model", meetingModel);
            intent.putExtra("isEdit", isEdit);
            context!!.startActivity(intent)

        }

        /**
         * Starts the add-member screen with empty strings for meeting_id, id and data and isEdit
         * false, so the screen receives empty values rather than absent extras. callnow carries
         * isCallNow.
         */
        public  fun addNewMeetingNow(context: Context, workspace_id: String, workspace_userid: String,isCallNow:Boolean){

            var intent = Intent(context,CattleCallAddMemberActivity::class.java)
            intent.putExtra("workspace_id", workspace_id);
            intent.putExtra("workspace_userid", workspace_userid);
            intent.putExtra("callnow", isCallNow);
            intent.putExtra("meeting_id", "");
            intent.putExtra("id", "");
            intent.putExtra("data", "");
            intent.putExtra("isEdit", false)
            context.startActivity(intent);

        }

        public fun shareTheMyDeckFile(context: Context,galleryModel: FileModel?, tm_deck_other: Int,
                                      workspace_id: String, user_id: String) {
            try {

                val intent = Intent()
                intent.setAction(Intent.ACTION_SEND)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                var uri: Uri?
                var file = File(galleryModel!!.file_path!!);

                if (galleryModel.is_downloaded() == 1) {
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(context, "com.torviro.troopmessenger.fileprovider", file)
                    } else {
                        Uri.fromFile(File(galleryModel.file_path!!))
                    }
                } else {
                    uri = Uri.parse("https://storage-bucket.example/" + galleryModel.file_path)
                }

                if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, uri)
                when (galleryModel.type) {
                    1 -> intent.setType("image/*")
                    2 -> intent.setType("video/*")
                    else -> intent.setType("application/*")
                }
                intent.putExtra("is_downloaded", galleryModel.is_downloaded() == 1);
                context.startActivity(intent)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * Builds an implicit ACTION_SEND_MULTIPLE for several local deck paths and always shows a
         * "Share to" chooser. Each path must lie under the FileProvider roots; one bad path makes
         * getUriForFile throw, and the whole share is abandoned and logged. An empty array still
         * opens the chooser, but with no stream.
         */
        public fun shareTheMultipleMyDeckFile(context: Context, pathLists: JSONArray, tm_deck_other: Int,
                                              messageIDList: JSONArray, workspaceId: Any, workspaceUserid: Any, isMyDeck: Boolean) {
            try {
                val intent=Intent()
                intent.setAction(Intent.ACTION_SEND_MULTIPLE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val arrayList = ArrayList<Uri>()
                val it = pathLists.length() - 1 + 1

                for (i in 0 until it) {
                    arrayList.add(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            FileProvider.getUriForFile(
                                context, "com.torviro.troopmessenger.fileprovider",
                                File(pathLists.get(i).toString())
                            )
                        else Uri.fromFile(File(pathLists.get(i).toString()))
                    )
                }
                if (arrayList.size > 0) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
                }
                intent.setType("*/*")
                context.startActivity(Intent.createChooser(intent,"Share to"))
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * The FolderModel travels under "object" together with the workspace id pair.
         */
        public  fun openFolderInfo(context: Context, folderModel: FolderModel, workspaceid: String,
                                   workspaceuserid: String) {
            var intent = Intent(context,FolderInfoActivity::class.java)
            intent.putExtra("object",folderModel)
            intent.putExtra("workspace_id", workspaceid)
            intent.putExtra("workspace_userid", workspaceuserid)
            context.startActivity(intent)
        }

        /**
         * The whole Messenger row travels under "message", with the display name and the
         * active-member flag.
         */
        public fun openCodeView(context: Context, messengerModelOfShortText: Messenger, handler: Handler,
                                name: String, isActiveMember: Boolean) {
            var intent = Intent(context,CodeSnippetViewActivity::class.java)
            intent.putExtra("message",messengerModelOfShortText)
            intent.putExtra("name", name);
            intent.putExtra("isActiveMember", isActiveMember);
            context.startActivity(intent)

        }

        public fun showFullMessage(context: Context, db: Messenger, mhandler: Handler, name: String, isActive: Boolean) {
            // A code snippet opens in the code viewer, whose Reply and Forward come back to the chat.
            if (db.message_type == 26) return openCodeView(context, db, mhandler, name, isActive)
            // Any other message type shows ShowFullMessageDialog with the same arguments.
            var dialog = ShowFullMessageDialog(context, db, mhandler, name, isActive)
            if(!dialog.isShowing()){ dialog.show() }
        }

        /**
         * Reads user_role from the "com.torviro.troopmessenger_SP" preferences, and role stays 2
         * when the value is missing, empty or "null". add_user true hides the addUsers item.
         * Otherwise a role-1 non-admin sees the add-users title, with the count appended when
         * total_size > 0; for 3 it reads "<add_users text> (3)". A role-1 admin and every other
         * role see suggest_users. A non-numeric stored role makes toInt throw, and the catch logs
         * it, so no menu appears.
         */
        public fun showPopMenu(context: Context, clicked_view: View?, add_user: Boolean, total_size: Int, isAdmin: Boolean ) {
            try {
                // clicked_view is the anchor and must be non-null; a null throws here, is only
                // logged, and no menu opens.
                val popupMenu = PopupMenu(context, clicked_view!!)
                //Get our menu resource file
                popupMenu.menuInflater.inflate(R.menu.menu_main, popupMenu.menu)

                val sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
                var user_role = sharedPreferences.getString("user_role", "");
                var role = 2;
                if (user_role != null && !user_role.isEmpty() && user_role != "null") role = user_role.toInt();

                if (!add_user){
                    if (role == 1) {
                        if (!isAdmin) {
                            if (total_size > 0) {
                                popupMenu.menu.findItem(R.id.addUsers).setVisible(true).setTitle(MessengerApplication.context.getString(R.string.add_users) + " (" + total_size + ")");
                            } else { //total_size = 0
                                popupMenu.menu.findItem(R.id.addUsers).setVisible(true)
                            }
                        } else {
                            popupMenu.menu.findItem(R.id.addUsers).setVisible(true).setTitle(context.getString(R.string.suggest_users));
                        }
                    } else {
                        popupMenu.menu.findItem(R.id.addUsers).setVisible(true).setTitle(context.getString(R.string.suggest_users));
                    }
                }else{
                    popupMenu.menu.findItem(R.id.addUsers).setVisible(false)
                }


                //Add click listener
                popupMenu.setOnMenuItemClickListener {
                    (context as PopUpMenuClickListner).onOptionSelect(it)
                    // The cast to PopUpMenuClickListner runs at click time, outside the
                    // surrounding try, so a context that does not implement it throws
                    // ClassCastException when an item is picked. Returning true marks the click as
                    // handled.
                    popupMenu.dismiss()
                    true
                }
                // Has to run before show() so the forced-icon setting is in place when the menu is
                // drawn.
                enablePopMenuIcons(popupMenu);
                //Showing the popup menu
                popupMenu.show()
            }catch (e: Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * Uses reflection to read PopupMenu's private field mPopup and call setForceShowIcon(true)
         * on it, so item icons are drawn. This depends on private member names inside the library.
         * Any failure, including a null popup or a renamed member, is swallowed, and the menu
         * simply shows without icons.
         */
        public fun enablePopMenuIcons(popup: PopupMenu?){
            try {
                val fields = PopupMenu::class.java.getDeclaredField("mPopup")
                fields.isAccessible = true
                val menuPopupHelper = fields.get(popup)
                val setForceIcons = menuPopupHelper.javaClass.getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                setForceIcons.invoke(menuPopupHelper,true)
            }catch (e: java.lang.Exception) { }
        }

        /**
         * Same pattern as showPopMenu with signup_menu, but no item visibility or titles are
         * changed. The same listener requirement applies to context.
         */
        public fun showPopMenuSigup(context: Context, clicked_view: View?) {
            try {
                val popupMenu = PopupMenu(context, clicked_view!!)
                //Get our menu resource file
                popupMenu.menuInflater.inflate(R.menu.signup_menu, popupMenu.menu)

               val sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
                var user_role = sharedPreferences.getString("user_role", "")
                var role = 2
                if (user_role != null && !user_role.isEmpty() && user_role != "null") {
                    role = user_role.toInt()
                }
                //Add click listener
                popupMenu.setOnMenuItemClickListener {
                    (context as PopUpMenuClickListner).onOptionSelect(it)
                    popupMenu.dismiss()
                    true
                }

                enablePopMenuIcons(popupMenu)

                //Showing the popup menu
                popupMenu.show()
            }catch (e: Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * Opens the group call screen, with type stored as "call_type" and the chat entity under
         * "entity_id". Exceptions are only logged.
         */
        public fun openGroupCall(context: Context, workspace_id: String, workspace_userid: String, type: Int, entity_id: String) {
            try {

                var intent = Intent(context,GroupCallActivity::class.java)
                intent.putExtra("workspace_id", workspace_id)
                intent.putExtra("workspace_userid", workspace_userid)
                intent.putExtra("call_type", type)
                intent.putExtra("entity_id", entity_id)
                context.startActivity(intent)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * NEW_TASK lets this start from a non-Activity context. isMyScreenSharing is stored under
         * the key "isHost".
         */
        public fun openCallParticipantList(context: Context, participants: ArrayList<ParticipantUsers>, workspace_id: String, workspace_userid: String,isMyScreenSharing: Boolean) {
            try {
                var intent = Intent(context,CallParticipantActivity::class.java)
                intent.putExtra("workspace_id", workspace_id)
                intent.putExtra("workspace_userid", workspace_userid)
                intent.putExtra("isHost", isMyScreenSharing)
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * Starts DummyActivity in a new task, so any Context works. A null context throws at the
         * !! inside the try and is only logged.
         */
        public fun openDummyActivity(context: Context?) {
            try {

                var intent = Intent(context!!,DummyActivity::class.java)
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

        /**
         * Builds a geo URI centred on the point, with a query that repeats the coordinates and
         * adds the label in parentheses, and zoom 16. For latitude 12.5, longitude 77.6 and label
         * "Office", the result is geo:12.5,77.6?q=12.5%2C77.6(Office)&z=16, because Uri.encode
         * escapes the comma but leaves parentheses.
         */
        public fun openGoogleMaps(context: Context, `object`: JSONObject, name: String?) {
            try {
                // getDouble throws JSONException when a coordinate is missing or not numeric,
                // which ends in the catch with a toast.
                val latitude = `object`.getDouble("location_latitude")
                val longitude = `object`.getDouble("location_longitude")
                val label = `object`.optString("location_name")
                val uriBegin = "geo:$latitude,$longitude"
                val query = "$latitude,$longitude($label)"
                val encodedQuery = Uri.encode(query)
                val uriString = "$uriBegin?q=$encodedQuery&z=16"
                val uri = Uri.parse(uriString)
                if (uri != null) {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // When no installed app handles geo URIs, resolveActivity returns null and
                    // nothing happens, without a toast.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                    }
                } else {
                    Toast.makeText(context, "Fail to open maps", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
                Toast.makeText(context, "Fail to open maps", Toast.LENGTH_SHORT).show()
                return
            }
        }

        /**
         * Shows the lock screen as non-cancelable and returns it so the caller can dismiss it.
         * fragmentManager must be non-null.
         */
        public fun showLockScreen(fragmentManager: FragmentManager?, handler: Handler): LockScreenFragment {
            var s = LockScreenFragment(handler)
            s.setCancelable(false)
            s.show(fragmentManager!!,s.tag)
            return s
        }

        /**
         * Opens the call log screen with the workspace id pair.
         */
        fun openCallLogs(context: Context, workspaceId: String, workspaceUserid: String) {
            val intent = Intent(context,CallLogsActivity::class.java)
            intent.putExtra("workspace_id",workspaceId)
            intent.putExtra("workspace_userid",workspaceUserid)
            context.startActivity(intent)
        }

        /**
         * The participant array travels as JSON text under "groupMembers". There is no NEW_TASK
         * flag here, so the caller's context has to be an Activity.
         */
        fun openBridgeCall(context: Context, entity_id: String, workspace_id: String, workspace_userid: String, parcipantArray: JSONArray) {
                val intent = Intent(context,BridgeCallInitiateActivity::class.java)
                intent.putExtra("workspace_id",workspace_id)
                intent.putExtra("workspace_userid",workspace_userid)
                intent.putExtra("entity_id",entity_id)
                intent.putExtra("groupMembers",parcipantArray.toString())
                context.startActivity(intent)
        }
    }
}
