package com.torviro.troopmessenger.FileDeck

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class FileShareActivity : BaseAppCompactActivity() {
    private var contactList: ArrayList<ForkoutModel> = ArrayList()
    private var selectedContactList: ArrayList<ForkoutModel> = ArrayList()
    private var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null

    private var message_type = 0
    private var type: String? = null
    private var message = ""


    companion object {

        var isplanExpired: Boolean = false
        var planType : Int = 0
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""


    }


    // Deselects the item in the contact list and refreshes the selection views and send button
    private fun removeMemberIntoContactList(item: ForkoutModel, activity: FileShareActivity) {
        try {
            // Selecting the query means the next keystroke replaces the search text.
            if (activity.findViewById<EditText>(R.id.search) != null && activity.findViewById<EditText>(R.id.search).text.toString().isNotEmpty())
            {
                activity.findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                activity.findViewById<EditText>(R.id.search).selectAll()
            }
            if (activity.contactList.size>0) {
                for (i in 0 until (activity.contactList.size)) {

                    // Ids are compared as strings together with entity_type, and the loop does not
                    // stop at the first match, so every row with the same id and type is cleared.
                    // Rows with entity_id 0 or below are never touched.
                    if (activity.contactList[i].entity_id > 0 && activity.contactList[i].entity_id.toString() == item.entity_id.toString() && activity.contactList[i].entity_type == item.entity_type) {

                        activity.contactList[i].selected = 0
                        activity.contactsAdapter?.notifyItemChanged(i, activity.contactList[i])
                    }
                }
                activity.selectedContactList=activity.contactSelectedAdapter!!.theAvailableList
                // With zero or one selected contact, the selection strip is hidden and the list
                // margins are reset.
                if (activity.selectedContactList != null && (activity.selectedContactList.size == 0 ||  activity.selectedContactList.size == 1)) {
                    val param = activity.findViewById<RecyclerView>(R.id.contactsList)
                        .layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(0, 0, 0, 0)
                    activity.findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                }
                // The label reads Send only with two or more selections and either non-blank text
                // (type 0) or a non-zero message_type. Otherwise it reads Back.
                if (activity.selectedContactList.size > 1) {
                    if (activity.message_type == 0 && activity.message != null && (activity.message.trim().isNotEmpty()) ) {
                        activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).setText(R.string.Send)
                    } else {
                        if (activity.message_type != 0) {
                            activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).setText(R.string.Send)
                        } else {
                            activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).text = activity.getString(R.string.Back)
                        }
                    }
                } else {
                    activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).text = activity.getString(R.string.Back)
                }

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    private fun createNewFiles(
        inputStream: InputStream?,
        uri: Uri?,
        filename: String?
    ): File? {
        var filename = filename
        var inputStream = inputStream
        var requestfile: File? = null
        try {
            var mimeType = contentResolver.getType(uri!!)
            // Work out an extension from the uri or the MIME type when the name has none
            if (filename == null || (!(filename.trim().isNotEmpty() && filename.trim() != "null") || !filename.split("/").last().contains("."))) {
                var extension = ""
                val tempAttachPath: String = uri.toString()
                if (tempAttachPath.trim().isNotEmpty() && tempAttachPath.trim() != "null" && tempAttachPath.split("/").last().contains(".")
                ) {
                    // The whole last uri segment is kept. Any character other than letters,
                    // digits, space or dot becomes "_", so "a%20b.pdf" gives "a_20b.pdf".
                    extension = tempAttachPath.split("/").last()
                        .replace("[^A-Za-z0-9 .]".toRegex(), "_")
                }

                if (!(extension != null && extension.trim().isNotEmpty() && extension.trim() != "null")
                ) {
                    if (mimeType != null && mimeType.isNotEmpty() && mimeType != "null"
                    ) {
                        // The extension comes from the MIME subtype, e.g. "application/pdf" gives
                        // "pdf". Vendor subtypes stay long until the mapping below.
                        extension = mimeType.split("/").last()
                            .replace("[^A-Za-z0-9 .]".toRegex(), "_")
                    } else {
                        extension = tempAttachPath
                            .substring(tempAttachPath.lastIndexOf(".") + 1)
                        // Setting mimeType here keeps it non-null for the later checks that use
                        // the !! operator.
                        mimeType = extension
                    }
                }
                if (extension!=null && extension.isNotEmpty() && extension != "null" ) {
                    if (mimeType!!.contains("audio/mpeg") != true) {
                        // For example, "vnd.android.package-archive" becomes "apk". audio/mpeg is
                        // left as it is.
                        if (extension.contains("android.package-archive")) extension =
                            "apk" else if (extension.contains("spreadsheetml.sheet")
                        ) extension = "xlsx"
                    }
                }
                // Any MIME type containing "plain" forces "txt" and overrides every earlier
                // choice.
                if (mimeType!!.contains("plain")) extension = "txt"

                if((extension!=null && extension.isNotEmpty() && extension != "null") ){
                    filename = Helper.replaceExtensions(filename!!, extension)
                    if (filename!!.contains(".")) filename = filename + extension.replace(
                        ".",
                        ""
                    )
                }
            }
            // A null stream returns null before any temp file is created.
            if (inputStream == null) return null
            var outputStream: OutputStream
            var read = 0
            val bufferSize = 1024 * 16
            val buffers = ByteArray(bufferSize)
            requestfile = Helper.createTemporalFile(filename!!)
            outputStream = FileOutputStream(requestfile)
            while (inputStream.read(buffers).also { read = it } != -1) {
                outputStream.write(buffers, 0, read)
            }
            outputStream.flush()
            // A failed close is only logged, and the written file is still returned.
            try {
                outputStream.close()
            } catch (e: IOException) {
                Helper.printExceptions(e)
            }
            return requestfile
        } catch (e: Exception) {
            // A failure after the temp file exists still returns that file, and it may hold only
            // part of the data. A null uri ends here and returns null.
            Helper.printExceptions(e)
        }
        return requestfile
    }

    private fun updatePermission(`object`: JSONObject?) {

    }

    fun captionMarkar(view: View) {
    }
}
