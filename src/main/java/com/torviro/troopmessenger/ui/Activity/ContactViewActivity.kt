/*
 * Displays a contact card carried in a chat message and lets the user save it to the device
 * contacts or call or email its entries. onCreate reads the Messenger extra, and initview parses
 * its message text as JSON. setViews then loads the avatar and name and fills listArray with
 * ContactDetails rows: phones with isMobile 1 and emails with isMobile 0. addContact turns
 * listArray and contactName into an insert-or-edit intent, so it depends on setViews having run.
 * callPhoneOrEmail routes on the same isMobile flag.
 */
package com.torviro.troopmessenger.ui.Activity

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.ui.Adapter.ContactInfoAdapter
import com.torviro.troopmessenger.ui.chat.Model.ContactDetails
import java.util.Locale
import org.json.JSONObject

class ContactViewActivity : BaseAppCompactActivity() {
    var adapter: ContactInfoAdapter? = null
    var listArray = ArrayList<ContactDetails>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_view_layout)
        // message must be set before initview, which dereferences it and its text with !!; a
        // missing extras bundle also throws here.
        message = intent.extras!!.getSerializable("message") as Messenger?
        initview()
    }

    fun initview() {
        // The actionReset button is shown with an add-contact icon and opens addContact when
        // tapped.
        val actionReset = findViewById<ImageView>(R.id.actionReset)
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Contact_Info)
        actionReset.visibility = View.VISIBLE
        actionReset.setImageResource(R.drawable.ic_add_contact_white)
        actionReset.setOnClickListener { addContact() }
        // The message text must parse as a JSON object; a failure throws here, outside setViews'
        // try block.
        val jsonObject = Helper.stringToJsonObject(message!!.message!!)!!
        if (jsonObject != null) {
            setViews(jsonObject)
        }
    }

    var message: Messenger? = null
    fun setViews(jsonObject: JSONObject) {
        try {
            // Loads the avatar from its attachment path when contact_avatar is non-blank,
            // otherwise the default picture; the same drawable serves as placeholder and on error,
            // and the image is cropped to a circle.
            Glide.with(this).
            load( if (jsonObject.optString("contact_avatar")!=null && jsonObject.optString("contact_avatar").trim().length>0) Helper.getAttachmentPath(this,jsonObject.optString("contact_avatar"))
            else ContextCompat.getDrawable(this, R.drawable.ic_default_user_pic)).placeholder(
                ContextCompat.getDrawable(this, R.drawable.ic_default_user_pic)).error(  ContextCompat.getDrawable(
                this, R.drawable.ic_default_user_pic)).centerCrop().transform(
                CircleCrop()
            ).into(findViewById<ImageView>(R.id.contactProfilePic));


            findViewById<TextView>(R.id.tvContactName).text = jsonObject.optString("contact_name")
            // Kept in a field because addContact uses it as the inserted contact's name.
            contactName = jsonObject.optString("contact_name")
            // Reset on each call so that calling setViews again does not duplicate rows.
            listArray = ArrayList()
            findViewById<RecyclerView>(R.id.rcvContactDetailsView).layoutManager = LinearLayoutManager(this)
            // Without a usable phone list, fall back to the single contact number
            if (!jsonObject.has("phone") || jsonObject.optString("phone").trim().length == 0 || jsonObject.optString(
                    "phone"
                ).trim()
                    .toString() == "null" || jsonObject.optString("phone").trim().toString() == "[]"
            ) {
                // Reached when phone is missing, blank, the literal text null, or "[]". For
                // example, {"contact_number":"555"} with no phone key yields one row labelled
                // mobile with value 555.
                val contactDetails = ContactDetails()
                contactDetails.isSelected = 1
                contactDetails.isMobile = 1
                contactDetails.keyName = "mobile"
                contactDetails.keyValue = jsonObject.optString("contact_number")
                listArray.add(contactDetails)
            } else {
                val phoneNumberArray =
                    Helper.stringToJsonArray(jsonObject.optString("phone"))!!
                if (phoneNumberArray.length() > 0) {
                    for (i in 0 until phoneNumberArray.length()) {
                        // This shadows the contact object only inside the loop; the avatar click
                        // listener below still captures the outer object.
                        val jsonObject = phoneNumberArray.optJSONObject(i)
                        val contactDetails = ContactDetails()
                        contactDetails.isSelected = 1
                        contactDetails.isMobile = 1
                        contactDetails.keyName = jsonObject.optString("label")
                        contactDetails.keyValue = jsonObject.optString("value")
                        listArray.add(contactDetails)
                    }
                }
            }
            if (jsonObject.has("email")) {
                // When the email key is present, it must parse as a JSON array. Its rows get
                // isMobile 0, which addContact and callPhoneOrEmail read to treat them as emails.
                val emailArray =
                    Helper.stringToJsonArray(jsonObject.optString("email"))!!
                for (i in 0 until emailArray.length()) {
                    val jsonObject = emailArray.optJSONObject(i)
                    val contactDetails = ContactDetails()
                    contactDetails.isSelected = 1
                    contactDetails.isMobile = 0
                    contactDetails.keyName = jsonObject.optString("label")
                    contactDetails.keyValue = jsonObject.optString("value")
                    listArray.add(contactDetails)
                }
            }
            adapter = ContactInfoAdapter(this, listArray)
            findViewById<RecyclerView>(R.id.rcvContactDetailsView).adapter = adapter
            // Tapping the picture opens the full-size avatar only when contact_avatar is
            // non-blank; otherwise the tap does nothing.
            findViewById<ImageView>(R.id.contactProfilePic).setOnClickListener {
                if (jsonObject.optString("contact_avatar")!=null && jsonObject.optString("contact_avatar").trim().length>0)
                Helper.showFullProfilePic(
                    jsonObject.optString("contact_avatar"), this, jsonObject.optString(
                        "contact_name"
                    ), MessengerApplication.WORKSPACE_ID, MessengerApplication.WORKSPACE_USERID, "0"
                )
            }
        } catch (e: Exception) {
            // Any failure while building the views is logged, and the screen keeps whatever was
            // filled before the failure.
            Helper.printExceptions(e)
        }
    }
    var contactName: String = ""
    /**
     * Builds one ContentValues row per listArray entry and hands them to the system's
     * insert-or-edit screen, where the user picks a new or existing contact.
     */
    fun addContact() {
        try {
            val i = Intent(Intent.ACTION_INSERT_OR_EDIT)
            i.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
            val data = ArrayList<ContentValues>()
            for (i in 0 until listArray.size) {
                val values = ContentValues()
                if (listArray[i].isMobile == 1) {
                    values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, listArray[i].keyValue)
                    // Phone labels are matched after trimming and lowercasing: home and mobile
                    // both map to TYPE_HOME, work to TYPE_WORK, and anything else to TYPE_OTHER.
                    // For example, " Mobile " becomes mobile and gets TYPE_HOME.
                    if (listArray[i].keyName.trim()
                            .lowercase(Locale.ROOT) == "home" || listArray[i].keyName.trim()
                            .lowercase(Locale.ROOT) == "mobile"
                    ) values.put(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                    ) else if (listArray[i].keyName.trim()
                            .lowercase(Locale.ROOT) == "work"
                    ) values.put(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                    ) else values.put(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_OTHER
                    )
                } else {
                    values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    )
                    values.put(ContactsContract.CommonDataKinds.Email.DATA, listArray[i].keyValue)
                    // Email labels follow the same matching: home maps to TYPE_HOME, work to
                    // TYPE_WORK, and anything else to TYPE_OTHER.
                    if (listArray[i].keyName.trim()
                            .lowercase(Locale.ROOT) == "home"
                    ) values.put(
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_HOME
                    ) else if (listArray[i].keyName.trim()
                            .lowercase(Locale.ROOT) == "work"
                    ) values.put(
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK
                    ) else values.put(
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_OTHER
                    )
                }
                data.add(values)
            }
            i.putExtra(ContactsContract.Intents.Insert.NAME, contactName)
            i.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data)
            // If no activity can handle the intent, the exception is caught below and only logged.
            startActivity(i)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * mobile is the isMobile flag of a row. For phones, a call is placed through Helper.call only
     * when the contact permissions are already held. Otherwise the permissions are requested with
     * request code 121, and no call is made on this tap.
     */
    fun callPhoneOrEmail(mobile: Int, keyValue: String) {
        if (mobile == 1) {
            if (!Utils.checkCallContactPermissions(this)) {
                requestPermissions(
                    Values.Permissions.CONTATCT_PERMISSIONS_LIST,
                    121
                )
            } else Helper.call(this, keyValue)
        } else {
            // An email value that is blank or the literal text null is ignored. A non-empty value
            // that fails validEmail shows a toast instead of opening a mail app.
            if (!(keyValue.trim { it <= ' ' }.length == 0) && keyValue.trim { it <= ' ' }
                    .toString() != "null") if (Helper.validEmail(keyValue)) {
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps and pre-fills
                // the recipient.
                emailIntent.data = Uri.parse("mailto:$keyValue")
                startActivity(emailIntent)
            } else Utils.showToast(this, getString(R.string.Please_enter_valid_email))
        }
    }
}
