package com.torviro.troopmessenger.FileDeck

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.chat.ChatActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every share, download and attachment flag starts as true, so everything is allowed until
 * conditions() or checkTheCondition() has loaded the workspace rules.
 */
class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    private var linearLayoutManager: LinearLayoutManager? = null
    private var WORKSPACEUSERID: String = ""
    var adapter: MyDeckFolderFilesAdapter? = null
    private var dialog: BottomSheetDialog? = null
    private var FOLDERMODEL: FolderModel? = null
    private var WORKSPACEID: String? = ""

    private var planType = 0

    private var img_attachment_enable = true
    private var img_share = true
    private var img_download = true

    private var audio_attachment_enable = true
    private var audio_share = true
    private var audio_download = true

    private var video_attachment_enable = true
    private var video_share = true
    private var video_download = true

    private var doc_attachment_enable = true
    private var doc_share = true
    private var doc_download = true

    companion object {
        /**
         * This lives in the companion object, so it is shared by every instance and keeps its last
         * value when conditions() finds no plan row.
         */
        var isplanExpired = false
    }

    private fun shareFromOptions(galleryModel: FileModel, item: Int, v: View) {
        // The options dialog must already have been created; the !! throws if dialog is still
        // null.
        dialog!!.dismiss()
        // Folders skip the per-type checks, and the item codes 1, 2 and 3 match the codes that
        // shareTheFile reads from getFileIconPath.
        if(galleryModel.isFolder() == 1){
        }else if(item == 1 && !img_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_image_is_restricted)
            )
            return
        }else if(item == 2 && !video_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_video_is_restricted)
            )
            return
        }else if(item == 3 && !audio_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_audio_is_restricted)
            )
            return
        }else if(!doc_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_document_file_is_restricted)
            )
            return
        }
        val chatid = JSONArray()
        val ids = JSONArray()
        chatid.put(galleryModel.getFile_id())
        ids.put(galleryModel.getFile_path()!!)
        // The option value (0 here, 1 and 2 in the sibling methods) is passed through unchanged to
        // Navigation.shareTheFile.
        shareTheFile(
            galleryModel,
            0,
            chatid,
            ids
        )
    }

    private fun shareFromOptions1(galleryModel: FileModel, item: Int, v: View) {
        dialog!!.dismiss()
        if(galleryModel.isFolder() == 1){
        }else if(item == 1 && !img_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_image_is_restricted)
            )
            return
        }else if(item == 2 && !video_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_video_is_restricted)
            )
            return
        }else if(item == 3 && !audio_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_audio_is_restricted)
            )
            return
        }else if(!doc_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_document_file_is_restricted)
            )
            return
        }
        val chatid = JSONArray()
        val ids = JSONArray()
        chatid.put(galleryModel.getFile_id())
        ids.put(galleryModel.getFile_path()!!)
        shareTheFile(galleryModel, 1, chatid, ids)
    }

    private fun shareFromOptions2(galleryModel: FileModel, item: Int, v: View) {
        dialog!!.dismiss()
        if(galleryModel.isFolder() == 1){
        }else if(item == 1 && !img_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_image_is_restricted)
            )
            return
        }else if(item == 2 && !video_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_video_is_restricted)
            )
            return
        }else if(item == 3 && !audio_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_audio_is_restricted)
            )
            return
        }else if(!doc_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_document_file_is_restricted)
            )
            return
        }
        val chatid = JSONArray()
        val ids = JSONArray()
        chatid.put(galleryModel.getFile_id())
        ids.put(galleryModel.getFile_path()!!)
        shareTheFile(
            galleryModel,
            2,
            chatid,
            ids
        )
    }

    private fun shareTheFile(
        fileModel: FileModel,
        current_option: Int,
        chatid: JSONArray,
        current_option1: JSONArray
    ){
        // An expired plan blocks sharing for folders as well as files, and it is checked before
        // any per-type rule.
        if(isplanExpired){
            Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            return
        }
        if(fileModel.isFolder() == 1){
        }else{
            // The type is worked out again from the file path, so this check holds even when the
            // caller's item code differs. A null path throws here.
            when(FileFormatHelper.getInstance().getFileIconPath(fileModel.getFile_path()!!)) {
                1 -> {
                    if(!img_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_image_is_restricted)
                        )
                        return
                    }
                }
                2 -> {
                    if(!video_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_video_is_restricted)
                        )
                        return
                    }
                }
                3 -> {
                    if(!audio_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_audio_is_restricted)
                        )
                        return
                    }
                }
                else -> {
                    if(!doc_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_document_file_is_restricted)
                        )
                        return
                    }
                }
            }
        }
        // The workspace ids are passed along so the share runs in this screen's workspace rather
        // than the app's current one.
        Navigation.shareTheFile(this, fileModel, current_option, chatid, current_option1, WORKSPACEUSERID, WORKSPACEID, true)
    }

    private fun openFileViewPage(galleryModel: FileModel) {
        Navigation.openFilePreview(
            this,
            null,
            galleryModel,
            false,
            true,
            WORKSPACEID,
            WORKSPACEUSERID
        )

    }

    /**
     * This hides the action bar and shows the file options row in its place.
     */
    private fun setTheViews() {
        findViewById<RelativeLayout>(R.id.mydeckactionBar).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlFileOptions).visibility = View.VISIBLE
    }

    private fun conditions(){
        // When this screen's workspace is the app's active one, the values already held in memory
        // are used. Otherwise the plan is read from the database.
        if(WORKSPACEID != null && MessengerApplication.getWORKSPACE_ID() != null && MessengerApplication.getWORKSPACE_ID() == WORKSPACEID){
            isplanExpired = ChatActivity.isPlanExpired()
            planType = MessengerApplication.getPLAN_TYPE()
        }else{
            val plan = MessengerApplication.getDataBase().getPlanDAO().getThePlanData(WORKSPACEID)
            // With no stored plan, planType and isplanExpired keep their earlier values.
            if(plan != null) {
                val validTo = plan.getValid_to()
                planType = plan.getPlan_type()
                // A free plan is never treated as expired, whatever its valid_to holds.
                isplanExpired = if(planType == PlanAndPriceConstants.FREE_PLAN){
                    false
                }else{
                    Helper.checkThePlanExpired(validTo)
                }
            }
        }
        // This runs after the plan values are set, so the permission flags always follow the plan
        // state.
        checkTheCondition()
    }

    fun checkTheCondition(){
        // This uses the same active-workspace test as conditions(), so the permission flags come
        // from the same source as the plan values.
        if(WORKSPACEID != null && MessengerApplication.getWORKSPACE_ID() != null && MessengerApplication.getWORKSPACE_ID() == WORKSPACEID){
            img_share = MessengerApplication.getImageShare()
            img_download = MessengerApplication.getImageDownload()

            audio_share = MessengerApplication.getAudioShare()
            audio_download = MessengerApplication.getAudioDownload()

            video_share = MessengerApplication.getVideoShare()
            video_download = MessengerApplication.getVideoDownload()

            doc_share = MessengerApplication.getDocShare()
            doc_download = MessengerApplication.getDocDownload()

            img_attachment_enable = MessengerApplication.getImgAttachmentEnabled()
            audio_attachment_enable = MessengerApplication.getAudioAttachmentEnabled()
            video_attachment_enable = MessengerApplication.getVideoAttachmentEnabled()
            doc_attachment_enable = MessengerApplication.getDocAttachmentEnabled()
        }else{
            // Database reads for another workspace run on a worker thread. The flags are written
            // from that thread, so a share tapped before it finishes still sees the earlier
            // values.
            Thread(Runnable {
                val json = Helper.stringToJsonObject(
                    MessengerApplication.getDataBase().getPermissionDAO().getTheGloblaPermission(WORKSPACEID).getPermission()
                )
                var role = MessengerApplication.getDataBase().getWorkspaceDAO().isOrangeMember(WORKSPACEID)
                // When isOrangeMember returns 1, role key "4" is used with the app's ROLE_ID.
                if(role == 1){
                    val roleId = MessengerApplication.getROLE_ID().toString()
                    permissionControlConditions(json,"4",roleId)
                }else{
                    role = MessengerApplication.getDataBase().getUserDAO().getTheUserRole(WORKSPACEUSERID, WORKSPACEID)
                    var roleObjectKey = role
                    val roleId = MessengerApplication.getROLE_ID()
                    // User role 4 is looked up under role key 5, so it takes the per-roleId path
                    // in permissionControlConditions.
                    if(role == 4){
                        roleObjectKey = 5
                    }
                    permissionControlConditions(json, "$roleObjectKey","$roleId")
                }
            }).start()
        }
    }

    /**
     * The keys "19", "20", "21" and "22" hold the image, audio, video and document rules. Each
     * block has the shape {"is_enabled":1,"allow":{"<roleKey>":{...}}}. For example, key "5",
     * roleId "7" and {"19":{"is_enabled":1,"allow":{"5":{"7":{"share":1,"download":0}}}}} give
     * img_attachment_enable true, img_share true and img_download false.
     */
    private fun permissionControlConditions(json: JSONObject?, roleObjectKey1: String, roleId1: String) {
        val roleObjectKey = roleObjectKey1
        val roleId = roleId1
        //Image
        if(json != null && json.has("19") && json.optJSONObject("19") != null) {
            // optInt returns 0 for a missing field, so a block without "is_enabled" turns the
            // attachment off.
            img_attachment_enable = json.optJSONObject("19").optInt("is_enabled") == 1
            // When a block has no "allow" object, the share and download flags keep whatever they
            // held before this call.
            if (json.optJSONObject("19").has("allow") && json.optJSONObject("19").optJSONObject("allow") != null) {
                if (json.optJSONObject("19").optJSONObject("allow").has(roleObjectKey.toString()) && json.optJSONObject("19")
                        .optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null
                ) {
                    // Role keys above 4 hold a nested object per roleId. Keys of 4 and below carry
                    // share and download directly on the role object.
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey.toString()).has(roleId.toString()))
                    {
                        img_share = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1
                        img_download = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4)
                    {
                        img_share = true
                        img_download = true
                    } else {
                        // A missing "share" or "download" field reads as 0, so that action is
                        // refused.
                        img_share = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        img_download = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                } else {
                    img_share = true
                    img_download = true
                }
            }
        }else{
            img_share = true
            img_download = true
            img_attachment_enable = true
        }
        if(json != null && json.has("20") && json.optJSONObject("20") != null) {
            audio_attachment_enable = json.optJSONObject("20").optInt("is_enabled") == 1
            // Unlike the other three types, this block is read without a has("allow") check.
            // optJSONObject still returns null when the key is missing, so the result is the same.
            if (json.optJSONObject("20").optJSONObject("allow") != null) {
                if (json.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null) {
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey.toString()).has(roleId.toString())) {
                        audio_share = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1
                        audio_download = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        audio_share = true
                        audio_download = true
                    } else {
                        audio_share = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        audio_download = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                }else {
                    audio_share = true
                    audio_download = true
                }
            }
        }else{
            audio_share = true
            audio_download = true
            audio_attachment_enable = true
        }

        if(json != null && json.has("21") && json.optJSONObject("21") != null) {
            video_attachment_enable = json.optJSONObject("21").optInt("is_enabled") == 1
            if (json.optJSONObject("21").has("allow") && json.optJSONObject("21").optJSONObject("allow") != null) {
                if (json.optJSONObject("21").optJSONObject("allow")?.has(roleObjectKey.toString()) == true && json.optJSONObject("21")
                        .optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null
                ) {
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).has(roleId.toString())
                    ) {
                        video_share = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1
                        video_download = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        video_share = true
                        video_download = true
                    } else {
                        video_share = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        video_download = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                } else {
                    video_share = true
                    video_download = true
                }
            }
        }else{
            video_attachment_enable = true
        }

        if(json != null && json.has("22") && json.optJSONObject("22") != null){
            doc_attachment_enable = json.optJSONObject("22").optInt("is_enabled") == 1
            if (json.optJSONObject("22").has("allow") && json.optJSONObject("22").optJSONObject("allow") != null) {
                if (json.optJSONObject("22").optJSONObject("allow")?.has(roleObjectKey.toString()) == true && json.optJSONObject("22")
                        .optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null
                ) {
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).has(roleId.toString())
                    ) {
                        doc_share = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1

                        doc_download = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        doc_share = true
                        doc_download = true
                    } else {
                        doc_share = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        doc_download = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                } else {
                    doc_share = true
                    doc_download = true
                }
            }
        }else{
            doc_share = true
            doc_download = true
            doc_attachment_enable = true
        }
    }

    fun setViews(){
        findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.My_Files)
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvFilesList).layoutManager = linearLayoutManager

        // Search is handed to the adapter on each change. Text typed before the adapter exists is
        // not applied.
        findViewById<PoppinsRegularEditText>(R.id.search_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(adapter != null){
                    adapter!!.search(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // The list view and the search listener are set up before loading begins, and the file
        // fetch is started after them.
        addView()
        Thread(Runnable {
            // FOLDERMODEL must be set before setViews runs; the !! throws if it is null. The same
            // folder id is passed as both of the first two arguments, and the load runs off the
            // main thread.
            getTheFolderFiles(FOLDERMODEL!!.getFolder_id(), FOLDERMODEL!!.getFolder_id(), JSONObject())
        }).start()
    }
}
