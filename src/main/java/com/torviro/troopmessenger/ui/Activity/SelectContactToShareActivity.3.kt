package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Model.ShareMedia
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

class SelectContactToShareActivity : BaseAppCompactActivity() {
    private var mediaContent = ArrayList<ShareMedia>()
    private var imageUris: ArrayList<Uri> = ArrayList()


    private var isVisibleMyDeck = false
    private var shareData: String = ""
    private var WORKSPACEID:String = ""
    private var messageType = -1



    /**
     * Adds at most one contact entry to mediaContent as a side effect; the return value is always
     * null.
     */
    private fun getTheFileDataFromUri(uri: Uri) :List<String>? {
        var contentId:String? = null
        val cursor = contentResolver.query(uri, null, null, null, null)

        if (cursor != null && cursor.moveToFirst()) {
            contentId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
            cursor.close()
        }

        // Skips a missing or blank ID, and also the literal text "null" that a stringified null
        // column can produce.
        if(contentId!=null && contentId.toString().trim { it <= ' ' }.isNotEmpty() && contentId.toString().trim { it <= ' ' } !="null"){
            val arrList :JSONObject? = getTheData(contentId)
            if(arrList!=null) {
                val shareMedia = ShareMedia()
                // Message type 2 marks a contact share; the phone and email JSON arrays travel in
                // awsPath and attachment.
                shareMedia.messageType = 2
                shareMedia.filePath = uri.path
                shareMedia.uri = uri.toString()
                shareMedia.contactName =  arrList.optString("contactName")
                shareMedia.contactPhone =arrList.optString("contactPhone").trim { it <= ' ' }
                shareMedia.workspaceId = WORKSPACEID
                if(arrList.optString("contactPic")!=null) {
                    shareMedia.contactPhoto = arrList.optString("contactPic")
                }
                shareMedia.awsPath = arrList.optString("phone_number")
                shareMedia.attachment = arrList.optString("email")
                mediaContent.add(shareMedia)
            }
        }

        return null
    }
    /**
     * Returns whatever was filled in so far if a query throws, so callers can get a partial or
     * empty object, never null.
     */
    private fun getTheData(contactId : String):JSONObject? {
        val contactData = JSONObject()
        try {
            val pCur: Cursor? = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(contactId),
                null
            )

            // Each phone row overwrites the same keys, so with several numbers the last row's
            // name, number, phone array and emails win.
            while (pCur!!.moveToNext()) {
                contactData.put("contactName",  pCur.getString(
                    pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)))
                if(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))!=null) {
                    contactData.put(
                        "contactPic", pCur.getString(
                            pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
                            )
                        )
                    )
                }
                val phType: String =
                    pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                // An empty custom label is passed, so a custom-type number gets "" as its label.
                val phNumType: String = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                    MessengerApplication.getContext().getResources(),
                    Integer.parseInt(phType), ""
                ) as String
                // Strips spaces, brackets and hyphens, e.g. "(040) 123-45 67" becomes
                // "0401234567"; the "value" below keeps the raw number.
                contactData.put(
                    "contactPhone",
                    pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).toString()
                        .replace(" ", "").replace("(", "").replace(")", "").replace("-", "")
                        .replace("[", "").replace("]", "")
                )

                val obj = JSONObject()
                obj.put("label", phNumType)
                obj.put(
                    "value", pCur.getString(
                        pCur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                        )
                    )
                )
                val jsonArr = JSONArray()
                jsonArr.put(obj)
                contactData.put("phone_number", jsonArr.toString())
                // Emails are looked up again for every phone row, and the last pass replaces the
                // stored array.
                val emailCursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(contactId), null
                )
                var emailJsonArray = JSONArray()
                while (emailCursor!!.moveToNext()) {
                    val emailJsonObj = JSONObject()
                    val email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                    val emailType = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                    // 1, 2 and 4 are the contacts provider's home, work and mobile email types;
                    // any other type is labelled "others".
                    val emailLabel = when (emailType) {
                        "1" -> "Home"
                        "2" -> "Work"
                        "4" -> "Mobile"
                        else -> "others"
                    }
                    emailJsonObj.put("label", emailLabel)
                    emailJsonObj.put("value", email)
                    emailJsonArray.put(emailJsonObj)
                }
                emailCursor.close()

                contactData.put("email", emailJsonArray.toString())
            }
            pCur.close()
            return contactData
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return contactData
    }


    fun get(cur: Cursor, vCard: MutableList<String>) {
        val fileName = "Contacts_" + System.currentTimeMillis() + ".vcf"
        // The lookup key picks this contact's vCard from the provider's vCard URI.
        val coulmnindex3 = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))
        val uri = Uri.withAppendedPath(
            ContactsContract.Contacts.CONTENT_VCARD_URI,
            coulmnindex3
        )
        try {
            val fd: AssetFileDescriptor? = contentResolver.openAssetFileDescriptor(uri, "r")
            val fis = fd!!.createInputStream()
            // The buffer is sized from the descriptor's declared length and filled by one read
            // call.
            val buf = ByteArray(fd.declaredLength.toInt())
            fis.read(buf)
            val VCardString = String(buf)
            vCard.add(VCardString)
            // Each call writes a new timestamped .vcf at the external storage root, replacing
            // nothing.
            val mFilePath =
                Environment.getExternalStorageDirectory().toString() + File.separator.toString() + fileName
            val mFile = FileOutputStream(mFilePath, false)
            mFile.write(VCardString.toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

   fun copyFileUris(multiple: Int) {
        try {
            for (i in 0 until imageUris.size) {
                // At the sixth URI the list is cut in place to its first five, so imageUris itself
                // keeps only those five.
                if(i==5){
                    imageUris.subList(5, imageUris.size).clear()
                    Utils.showToast(this,getString(R.string.You_can_upload_only_5_attachments))
                    break;
                    }
                val shareMedia = ShareMedia()
                // Only mode 1 attaches the shared text to every item; handleMultipleAttachments
                // passes 2, so none gets it.
                if((multiple==1)){
                    shareMedia.message = shareData
                }

                shareMedia.uri = imageUris[i].toString()
                shareMedia.filePath = imageUris[i].path
                shareMedia.workspaceId = WORKSPACEID
                // Type 23 passes through as is; every other type is sent as 1.
                if(messageType == 23){
                    shareMedia.messageType =(23)
                }else{
                    shareMedia.messageType =(1)
                }
                mediaContent.add(shareMedia)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun updateTheView() {
        // May be called off the main thread, so the view change is posted to the UI thread.
        runOnUiThread {
            if(findViewById<ImageView>(R.id.ivMyDeck)!=null){
                findViewById<ImageView>(R.id.ivMyDeck).visibility =if (isVisibleMyDeck)View.VISIBLE else View.GONE
            }
        }
    }

    fun handleMultipleAttachments() {
        val parcelableArrayList: java.util.ArrayList<Uri>? =
            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        if((parcelableArrayList!=null) && (parcelableArrayList.size>0)){
            isVisibleMyDeck = true
            updateTheView()
            for (uriData in parcelableArrayList){

              val filePath = getTheFilePath(uriData)
                if(filePath != null) {
                    // Grants this app's own package read access to each stream URI before it is
                    // kept.
                    grantUriPermission(packageName, filePath, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                  imageUris.add(filePath)
                }

            }
        }
        // Runs even when no streams arrived; the loop then adds nothing.
        copyFileUris(2)
    }



}
