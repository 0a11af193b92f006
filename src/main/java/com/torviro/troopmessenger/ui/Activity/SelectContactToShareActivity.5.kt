package com.torviro.troopmessenger.ui.Activity

import android.app.Dialog
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class SelectContactToShareActivity : BaseAppCompactActivity() {

    private var INTENT_ACTION: String = ""
    private var WORKSPACEID: String = ""
    private var WORKSPACEUSERID: String = ""
    private var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    private var contactList: ArrayList<ForkoutModel> = ArrayList()
    private var planType: Int = 0
    private var isplanExpired: Boolean = false
    private var dialog: Dialog? = null

    // Copies the shared stream into a temporary file. When the given file name has no
    // extension, one is derived from the uri, then from the mime type.
    private fun createNewFiles(inputStream: InputStream?, uri: Uri?, filename: String?): File? {
        var getname:String?=filename
        try {
            var type: String? = contentResolver.getType(uri!!)
            var extension: String? = null

            // The name is rebuilt when it is missing, is the literal text "null", or its last path
            // segment has no dot; a null filename stops the check before getname!! is reached.
            if (filename==null || filename.trim().isEmpty()|| filename.trim()=="null" || getname!!.split("/").last().contains(".")==false) {
                val uriString = uri.toString()
                if (uriString.trim().isNotEmpty() && uriString.trim()!="null") {
                    val split_name=uriString.split("/").last()
                    if(split_name.contains(".")) {
                        val regex = Regex("[^A-Za-z0-9 .]")
                        extension=split_name.replace(regex,"_")
                    }
                }
                if (extension==null || extension.trim().isEmpty() || extension.trim()=="null") {
                    if (type != null && type.isNotEmpty() && type!="null") {
                        val temp = type.split("/")
                        val regex = Regex("[^A-Za-z0-9 .]")
                        extension=temp.last().replace(regex,"_")
                    } else {
                        // Used only when the resolver gives no type. If the uri has no dot,
                        // lastIndexOf returns -1 and the whole uri string becomes the extension.
                        extension=uriString.substring(uriString.lastIndexOf(".") + 1)
                        // Sets type so the type!! checks below cannot fail when the resolver
                        // returned null.
                        type=extension
                    }
                }
                val mime=extension
                // Types containing audio/mpeg keep their derived extension unchanged.
                if (mime != null && mime.isNotEmpty() && mime!="null" && !type!!.contains("audio/mpeg")) {
                    when {
                        mime.contains("android.package-archive") -> extension = "apk"
                        mime.contains("spreadsheetml.sheet") -> extension = "xlsx"
                    }
                }
                // Any type containing "plain", such as text/plain, is saved as txt, overriding the
                // earlier choices.
                if(type!!.contains("plain"))    extension="txt"
                if (extension!=null && extension.isNotEmpty() && extension!="null") {
                    getname=Helper.replaceExtensions(filename!!,extension)
                    if(getname!!.contains("."))   getname=getname+extension.replace(".","")
                }
            }

        }catch (e:Exception){
            Helper.printExceptions(e)
            // Any failure while deriving the name returns null before the stream is read.
            return null
        }

        if (inputStream == null)    return null
        var file: File? = null
        try {
                val byteArr = ByteArray(16384)
                var byteCount: Int
                file =
                    Helper.createTemporalFile(getname!!)
                val os: OutputStream = FileOutputStream(file)
                while (true) {
                    byteCount = inputStream.read(byteArr)
                    if (byteCount == -1) break
                    os.write(byteArr, 0, byteCount)
                }
                os.flush()
                // The data is already flushed here, so a failing close is only logged.
                try {
                    os.close()
                } catch (e: IOException) {
                    Helper.printExceptions(e)
                }
            } catch (e: Exception) {
                // A copy failure is only logged, so the file is still returned as far as it was
                // written, or null if it was never created.
                Helper.printExceptions(e)
            }
        return file
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. A denial, or an empty result from a cancelled request,
        // closes the screen.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getAttachments()
        else finish()
    }

    fun hideDialog() {
        // Posted to the UI thread so it can be called from worker threads.
        runOnUiThread {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        }
    }

    fun showProgressDialog() {
        runOnUiThread {
            dialog = Dialog(this)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.custom_loading_layout_new)
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Block screenshots and screen recording unless the workspace allows them
            if (!Helper.checkScreensharePermission(WORKSPACEID))
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            else dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val imageView = dialog!!.findViewById<ImageView>(R.id.custom_loading_imageView)
            Glide.with(this).asGif().load(R.drawable.loading_3)
                .placeholder(R.drawable.loading_3).into(imageView)
            // Skips showing while the activity is finishing, since its window may already be gone.
            if (!isFinishing) dialog!!.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared handler so nothing keeps posting to this destroyed activity.
        HandlerHolder.selectContactShareUiHandler = null
        // Dismisses a visible dialog so it does not outlive the activity's window.
        if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
    }

    fun setResults(view: View) {
        if (isplanExpired) {
            Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            return
        }
        if (contactSelectedAdapter != null && !contactSelectedAdapter!!.getSelectedUserIds().isNullOrEmpty()) {
            // Hides send once sending starts.
            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility = View.INVISIBLE

            // A null callingActivity means the activity was not started for a result, or it was
            // opened by another app. In both cases the content is shared. A caller from this
            // package gets a forward.
            if (callingActivity == null || callingActivity!!.packageName != packageName)
                sendShareMessages()
            else sendForwardMessages()
        } else Utils.showToast(this, getString(R.string.Please_select_users))
    }

    fun shareInMyDeck(view: View) {
            Navigation.openShareMyDeck(this,intent)
    }

    fun scrollTop(view: View) {
        try {
            // An empty list has no position 0 to scroll to.
            if(contactList.size>0)
              findViewById<RecyclerView>(R.id.contactsList).scrollToPosition(0)
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    fun addMemberintoList(item: ForkoutModel) {
        runOnUiThread {
            try {
                if (isplanExpired) {
                    Utils.showToast(
                        this,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                    return@runOnUiThread
                }
                // The role lookup reads the database, so it runs off the UI thread; adapter and
                // view changes are posted back with runOnUiThread.
                Thread {
                    // Groups of group type 2 accept messages only from members with role 1 or 3
                    if (item.entity_type == 1 && item.group_type == 2) {
                        val role = MessengerApplication.getDataBase().groupMemberDAO.getTheGroupMemberRole(
                            WORKSPACEUSERID,
                            WORKSPACEID,
                            item.entity_id.toString()
                        )
                        if (!(role == 1 || role == 3)) {
                            // Clears the selection so the group stays unchecked after the refresh.
                            item.selected = 0
                            runOnUiThread {
                                contactsAdapter!!.notifyDataSetChanged()
                                Utils.showToast(
                                    this@SelectContactToShareActivity,
                                    if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message")
                                        getString(R.string.You_cannot_forward_in_this_group)
                                    else
                                        getString(R.string.You_cannot_share_in_this_group)
                                )
                            }
                            return@Thread
                        } else if (planType <= PlanAndPriceConstants.PREMIUM) {
                            Utils.showToast(
                                this,
                                getString(R.string.You_cannot_forward_in_this_group)
                            )
                            return@Thread
                        }
                    }
                    runOnUiThread {

                        // Toggles the chosen list. A selected item that is not listed is added,
                        // and one already listed is removed by position. This relies on
                        // getSelectedUserIds keeping the same order as getItems. An unselected
                        // item is removed by equality.
                        if (item.selected == 1 && !contactSelectedAdapter!!.getSelectedUserIds()
                                .contains(item.entity_id.toString())
                        )
                            contactSelectedAdapter!!.getItems().add(item)
                        else if (item.selected == 1 && contactSelectedAdapter!!.getSelectedUserIds()
                                .contains(item.entity_id.toString())
                        )
                            contactSelectedAdapter!!.getItems()
                                .removeAt(contactSelectedAdapter!!.getSelectedUserIds().indexOf(item.entity_id.toString()))
                        else
                            contactSelectedAdapter!!.getItems().remove(item)

                        contactSelectedAdapter!!.notifyDataSetChanged()
                        contactsAdapter!!.notifyDataSetChanged()
                        if (contactSelectedAdapter!!.getItems().size > 0)
                            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =
                                View.VISIBLE
                        else
                            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =
                                View.INVISIBLE

                        // Channel-admin entries are matched in user_list by id; all other entries
                        // are matched by entity_id.
                        val where = if (item.entity_type == ENTITY_TYPE_CHANNEL_ADMIN)
                            item.id.toString()
                        else
                            item.entity_id.toString()

                        // Mirrors the new selection state onto the first matching entry in
                        // user_list.
                        user_list.firstOrNull { a -> a.match(where) }.also { filtered_list ->
                            filtered_list?.selected = item.selected
                        }
                    }
                }.start()
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    }
