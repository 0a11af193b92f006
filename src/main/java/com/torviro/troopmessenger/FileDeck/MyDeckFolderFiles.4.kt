package com.torviro.troopmessenger.FileDeck

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity(),
    PermissionDialog.DialgActionsListener {

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance of this screen.
         */
        var isplanExpired = false
    }

    private  var dialog: BottomSheetDialog? = null

    private var WORKSPACEID: String = ""
    private var WORKSPACEUSERID: String = ""
    private var img_download = true
    private var audio_download = true
    private var video_download = true
    private var doc_download = true
    private var adapter: MyDeckFolderFilesAdapter? = null
    private var fileModelList: ArrayList<FileModel> = ArrayList()
    private var fileModelListOriginal: ArrayList<FileModel> = ArrayList()


    /**
     * Applies a download callback to the row whose id equals "message_id". It uses folder_id when
     * "isFolder" is set and file_id otherwise. Type 1 marks the row downloaded and stores "path".
     * Type 4 stores "progress". Types 5 and 0 reset the row to not downloaded and keep "message"
     * for a toast. Other types change nothing.
     */
    private fun updateTheListItem(callBackObject:JSONObject,type:Int) {
        // With an empty list nothing is updated and no toast is shown.
        if(fileModelList.size>0) {
            var message = ""
            for (i in fileModelList.indices) {
                if (callBackObject.optBoolean("isFolder")) {
                    if (fileModelList[i] != null && fileModelList[i].folder_id == callBackObject.optInt("message_id")) {
                        when (type) {
                            1 -> {
                                fileModelList[i].file_path=callBackObject.optString("path")
                                fileModelList[i].is_downloaded=1
                                fileModelList[i].progress=null
                            }
                            4->{
                                fileModelList[i].progress=callBackObject.optString("progress")
                            }
                            5->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                            0->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                        }
                    }
                } else {

                    if (fileModelList[i] != null && fileModelList[i].file_id == callBackObject.optInt("message_id")) {
                        when (type) {
                            1 -> {
                                fileModelList[i].file_path=callBackObject.optString("path")
                                fileModelList[i].progress=null
                                fileModelList[i].is_downloaded=1
                            }
                            4->{
                                fileModelList[i].progress=callBackObject.optString("progress")
                            }
                            5->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                            0->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                        }
                    }
                }
                val model = fileModelList[i]
                fileModelList[i]=model
                // Keeps the unfiltered list in step. The entry with the same isFolder and the same
                // folder_id or file_id is replaced by this model. Only the first match is
                // replaced.
                if (fileModelListOriginal.size > 0) {
                    for (i in fileModelListOriginal.indices) {
                        if (model.isFolder == fileModelListOriginal[i].isFolder) {
                            if (model.folder_id == fileModelListOriginal[i].folder_id) {
                                fileModelListOriginal[i]=model
                                break
                            }
                        }
                        if (model.isFolder == fileModelListOriginal[i].isFolder) {
                            if (model.file_id == fileModelListOriginal[i].file_id) {
                                fileModelListOriginal[i]=model
                                break
                            }
                        }
                    }
                }
                // The outer index is copied into a val so the posted block keeps this row's
                // position. The inner loop's i only shadows it inside that loop.
                val pos=i
                // Posted to the UI thread so download callbacks can run this from any thread. The
                // adapter is notified for every row visited, whether or not it matched.
                runOnUiThread {
                    if (adapter != null){
                        if(pos>=0){
                            adapter!!.notifyItemChanged(pos,fileModelList[pos])
                        }
                    }
                }
            }
            // Shown once, after the loop. If several rows set a message, the last one wins. Blank
            // or whitespace-only messages are skipped.
            if(message.trim { it <= ' ' }.isNotEmpty()){
                Utils.showToast(this, message)
            }
        }
    }

    /**
     * Expects View.VISIBLE or View.GONE. It is posted to the UI thread so callers on any thread
     * may use it.
     */
    private fun showORHideNoData(visibleOrGone:Int){
        this.runOnUiThread {
            findViewById<RelativeLayout>(R.id.rlNodata).visibility = visibleOrGone
        }
    }




    /**
     * Folders open their info page through a FolderModel built from the file row, with file_name
     * used as folder_name. Downloaded files open in preview and other files open their info page.
     */
    private fun openInfoFileInfPage(galleryModel: FileModel) {
        try {
            if (galleryModel.isFolder == 1) {
                val model = FolderModel()
                model.folder_id = galleryModel.folder_id
                model.created_at= galleryModel.created_at
                model.is_downloaded = galleryModel.is_downloaded
                model.ancestor = galleryModel.ancestor
                model.folder_name = galleryModel.file_name
                model.folder_type = galleryModel.folder_type
                model.workspace_id= WORKSPACEID
                Navigation.openFolderInfo(this, model,WORKSPACEID,WORKSPACEUSERID)
            } else {
                if (galleryModel.is_downloaded == 1) {
                    Navigation.openFilePreview(this,null,galleryModel,false,true,WORKSPACEID,WORKSPACEUSERID)
                } else {

                Navigation.openFileInfo(this,null,galleryModel,WORKSPACEID,WORKSPACEUSERID)
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }


    private fun showOptions(galleryModel: FileModel) {
        try {
            // Each call builds a new sheet and replaces the reference to the previous one.
            dialog = BottomSheetDialog(this)
            val dialogView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.fileoptions_layout,
                null
            )
            dialog!!.setContentView(dialogView)
            val checkScreenShare = Helper.checkScreensharePermission(WORKSPACEID)
            // Any result other than true blocks screenshots and screen capture of the sheet. This
            // includes null, if one is returned.
            if (checkScreenShare != true) {
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            (dialogView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
            val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from((dialogView.parent as View))
            // The peek height is set when the sheet is shown, because the content view has no
            // measured height before layout.
            dialog!!.setOnShowListener { dialogi: DialogInterface? -> mBehavior.setPeekHeight(dialogView.height) }
            val rlView = dialog!!.findViewById<RelativeLayout>(R.id.rlView)
            val rlInfoView = dialog!!.findViewById<RelativeLayout>(R.id.rlInfoView)



            val rlDownloadView = dialog!!.findViewById<RelativeLayout>(R.id.rlDownloadView)
            val rlDeleteView = dialog!!.findViewById<RelativeLayout>(R.id.rlDeleteView)
            val rlDeleteViewServer = dialog!!.findViewById<RelativeLayout>(R.id.rlDeleteViewServer)
            val rlShareToTMView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToTMView)
            rlShareToTMView!!.visibility = View.GONE
            val rlShareToMyDeckView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToMyDeckView)
            val rlShareToOtherView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToOtherView)
            val tvDeleteLocal = dialog!!.findViewById<TextView>(R.id.tvDeleteLocal)
            tvDeleteLocal!!.text = getString(R.string.Delete_From_Local)
            val tvDeleteServer = dialog!!.findViewById<TextView>(R.id.tvDeleteServer)
            tvDeleteServer!!.text = getString(R.string.Delete_from_server)
            val viewDownload=dialog!!.findViewById<View>(R.id.viewDownload)
            rlDeleteViewServer!!.visibility = View.VISIBLE
            // Download is offered only for a positive file_size. A zero or unknown size hides it
            // even for files that are not downloaded.
            val isFileSize = if (galleryModel.file_size > 0) {
                true
            } else {
                false
            }
            // Downloaded items can be deleted locally and shared to My Deck. Only downloaded
            // files, never folders, can be shared to other apps or the messenger. Items that are
            // not downloaded keep just download, info and server delete.
            if (galleryModel.is_downloaded == 1) {
                rlDeleteView!!.visibility = View.VISIBLE
                rlDownloadView!!.visibility = View.GONE
                viewDownload!!.visibility=View.GONE
                if(galleryModel.isFolder==1){
                    rlShareToOtherView!!.visibility= View.GONE
                    rlShareToTMView.visibility= View.GONE
                }else {
                    rlShareToOtherView!!.visibility = View.VISIBLE
                    rlShareToTMView.visibility = View.VISIBLE
                }

                rlShareToMyDeckView!!.visibility= View.VISIBLE
            } else {
                rlDeleteView!!.visibility = View.GONE
                rlShareToOtherView!!.visibility = View.GONE
                rlShareToMyDeckView!!.visibility = View.GONE
                rlShareToTMView.visibility = View.GONE
            }
            if (!isFileSize) {
                rlDownloadView!!.visibility = View.GONE
                viewDownload!!.visibility=View.GONE
            }


            // The file type codes used below are 1 for image, 2 for video and 3 for audio. The
            // same value also goes to the share handlers.
            val getFileType = FileFormatHelper.getInstance()
                .getFileIconPath(galleryModel.file_path)
            rlView!!.visibility = View.GONE
            // Info is offered only for folders. Files reach their info page through
            // openInfoFileInfPage.
            rlInfoView!!.visibility = if (galleryModel.isFolder==1) {
                View.VISIBLE
            } else {
                View.GONE
            }


            rlView.setOnClickListener {
                dialog!!.dismiss()
                if (galleryModel.is_downloaded == 1) {
                    openFileViewPage(galleryModel)
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Download_the_file)
                    )
                }
            }
            rlInfoView.setOnClickListener {
                dialog!!.dismiss()
                openInfoFileInfPage(galleryModel)
            }

            rlDeleteView.setOnClickListener {
                dialog!!.dismiss()
                confirmationDilaog(galleryModel,false,false)
            }

            rlDeleteViewServer.setOnClickListener {
                dialog!!.dismiss()
                confirmationDilaog(galleryModel,false,true)
            }

            rlDownloadView!!.setOnClickListener {
                dialog!!.dismiss()
                // Per-type download restrictions are checked only for items that are not yet
                // downloaded.
                if (galleryModel.is_downloaded != 1) {
                    if (getFileType == 1 && !img_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_Image_file_is_restricted)
                        )
                        return@setOnClickListener
                    }
                    if (getFileType == 2 && !video_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_video_is_restricted)
                        )
                        return@setOnClickListener
                    }
                    if (getFileType == 3 && !audio_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_Image_file_is_restricted)
                        )
                        return@setOnClickListener
                    }
                    // Every type that passed the checks above reaches this one, so with
                    // doc_download off no file can be downloaded from here, whatever its type.
                    if (!doc_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_document_file_is_restricted)
                        )
                        return@setOnClickListener
                    }
                }
                // Connectivity is checked after the restrictions, so a restricted file shows the
                // restriction toast even when offline.
                if (Utils.getConnectivityStatus(this)) {
                    downloadTheFile(galleryModel)
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Check_network_connection)
                    )
                }
            }

            rlShareToTMView.setOnClickListener {
                shareToTeamMessenger(galleryModel,getFileType,it)
            }


            rlShareToMyDeckView.setOnClickListener {
                shareToMyDeck(galleryModel,getFileType,it)
            }

            rlShareToOtherView.setOnClickListener {
                shareToOther(galleryModel,getFileType,it)
            }




            dialog!!.show()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

}
