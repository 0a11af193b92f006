package com.torviro.troopmessenger.FileDeck

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    /**
     * 0 shows the list layout and 1 the grid layout; the options popup switches between them.
     */
    var listorGrid = 0
    private var FOLDERMODEL: FolderModel? = null
    var newdialog: Dialog? = null
    var popup: PopupWindow? = null
    private var fileArray: JSONArray? = null
    private var WORKSPACEID = ""

    companion object {
        /**
         * Kept in the companion, so every instance of this screen reads the same flag.
         */
        private var isplanExpired = false
        fun getIsplanExpired(): Boolean { return isplanExpired }
        fun setIsplanExpired(isplanExpired: Boolean) { Companion.isplanExpired = isplanExpired }
    }
    @Throws(IOException::class)
    fun copy(src: File?, dst: File?) {
        val `in`: InputStream = FileInputStream(src)
        // Nested try blocks close the input even when opening or writing the output fails, and the
        // output is closed before the input.
        try {
            val out: OutputStream = FileOutputStream(dst)
            try {
                // Transfer bytes from in to out
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at end of stream, so the loop stops there; each write uses only
                // the len bytes just read, not the whole buffer.
                while (`in`.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            } finally {
                out.close()
            }
        } finally {
            `in`.close()
        }
    }

    private fun onActivityResultLambda105(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        // The ancestor folder names become the path where the copy is made inside the deck.
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            // For "report.pdf" already in use, the first candidate is "report(1).pdf".
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }

        folderFiles.copy(source, destination)

        // An empty copy is kept on disk but is not uploaded.
        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    private fun onActivityResultLambda98(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }


        folderFiles.copy(source, destination)


        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    private fun onActivityResultLambda101(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }

        folderFiles.copy(source, destination)


        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    private fun onActivityResultLambda102(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }

        folderFiles.copy(source, destination)


        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    private fun onActivityResultLambda97(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }

        // A picked folder is recreated under the deck path and then walked file by file.
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)
        // Append (i) to the folder name until it is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            // Folders get the counter with no extension, so "Docs" becomes "Docs(1)".
            destination = File(destination.getParent(), "$name($i)")
            i++
        }
        // The array is reset before the copy so that only files from this folder are uploaded
        // below.
        folderFiles.fileArray = JSONArray()
        val folderName = source.getName()
        folderFiles.copyDirectory(source, destination, folderName)
        if (folderFiles.fileArray != null && folderFiles.fileArray!!.length() > 0) {
            for (ik in 0 until folderFiles.fileArray!!.length()) {
                // The relative path is the picked folder's name plus the file path with the copy's
                // root removed; for root "/x/Docs(1)", file "/x/Docs(1)/a/b.txt" and name "Docs",
                // this gives "Docs/a/b.txt".
                val filepath = folderName + folderFiles.fileArray!!.optJSONObject(ik).optString("file").replace(destination.getPath(), "")
                folderFiles.FileUploading(folderFiles.fileArray!!.optJSONObject(ik).optString("file"), filepath)
            }
        }
    }

    private fun addRecord(jsonObject: JSONObject, workspaceId: String, wiorkspaceUserId: String?) {
        try {
            // With SimpleDateFormat, SSSSSS pads the milliseconds to six digits, so 45 ms prints
            // as 000045.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            var dateTime = dateFormat.format(System.currentTimeMillis())
            // The local time is formatted first and then converted, so created_at and updated_at
            // hold the same UTC value.
            dateTime = Helper.localDateTimeToUTCTime(dateTime)
            val maxFileId = MessengerApplication.dataBase.getMyDeckFileDao().getMyDeckMaxFileID(jsonObject.optInt("folder_id"), workspaceId)
            val myDeckFile = MyDeckFile()
            // The new id is one above the highest id for this folder and workspace; with a maximum
            // of 7 the record gets 8.
            myDeckFile.file_id = maxFileId + 1
            myDeckFile.reference_id = jsonObject.optString("reference_id")
            myDeckFile.folder_id = jsonObject.optInt("folder_id")
            myDeckFile.file_path = jsonObject.optString("file_path")
            myDeckFile.relative_path = jsonObject.optString("relative_path")
            myDeckFile.workspace_id = workspaceId.trim()
            myDeckFile.is_downloaded = 1
            myDeckFile.created_at = dateTime
            myDeckFile.updated_at = dateTime
            MessengerApplication.dataBase.getMyDeckFileDao().insert(myDeckFile)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun openTheOptions(view: View) {
        // Any open popup is dismissed first so only one menu shows at a time.
        if (popup != null) {
            if (popup!!.isShowing) {
                popup!!.dismiss()
            }
        }
        popup = PopupWindow(this)
        val customView: View = layoutInflater.inflate(R.layout.popup_content_list_grid, null)
        popup!!.setContentView(customView)
        popup!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.setOutsideTouchable(true)
        popup!!.setFocusable(true)
        // A background drawable is set so the outside-touch setting can close the popup.
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAsDropDown(view)
        val actionStatus = customView.findViewById<RelativeLayout>(R.id.action_status)
        val statusImage = customView.findViewById<ImageView>(R.id.statusImage)
        statusImage.setVisibility(View.GONE)
        val statusText = customView.findViewById<TextView>(R.id.tvStatusText)
        statusText.setText(getString(R.string.List_View))
        val actionSupportButton = customView.findViewById<RelativeLayout>(R.id.action_support_button)
        val supportImage = customView.findViewById<ImageView>(R.id.supportImage)
        supportImage.setVisibility(View.GONE)
        val supportText = customView.findViewById<TextView>(R.id.tvSupportText)
        supportText.setText(getString(R.string.Grid_View))
        actionStatus.setOnClickListener {
            popup!!.dismiss()
            // The adapter is rebuilt only when the mode actually changes.
            if (listorGrid != 0) {
                listorGrid = 0
                updateTheAdapter(listorGrid)
            }
        }
        actionSupportButton.setOnClickListener {
            popup!!.dismiss()
            if (listorGrid != 1) {
                listorGrid = 1
                updateTheAdapter(listorGrid)
            }
        }
    }
}
