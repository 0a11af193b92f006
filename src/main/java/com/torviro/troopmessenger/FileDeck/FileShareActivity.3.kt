package com.torviro.troopmessenger.FileDeck

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.ProgressBar
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.db.MessengerDbFacade
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import org.json.JSONObject

// Shared by every instance of the share screen.
private var WORKSPACEID: String = ""

// This file holds one part of the FileShareActivity class. It covers hiding and showing
// the progress and dialog views, copying and collecting shared file and contact data,
// and wiring the click, search and list setup of the share screen.
// Members used here but declared in other parts of the class:
//   fun getContactsAdapter(): ForwardORShareAdapter?
//   fun setLayoutManager(layoutManager: LinearLayoutManager)
//   private fun getTheFilePath(imageUri: Uri): Uri?
//   private fun addTheCompanyTabs(status: Int)
//   fun recentList(view: View)
//   fun favouriteList(view: View)
//   fun groupList(view: View)
//   fun userList(view: View)
class FileShareActivity : BaseAppCompactActivity() {
    private var selectedContactList = ArrayList<ForkoutModel>()
    private var layoutManager: LinearLayoutManager? = null
    private var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var progressBar: ProgressBar? = null
    private var dialog: Dialog? = null
    private var imageUris = ArrayList<Uri>()
    private var action: String? = null
    private var type: String? = null
    private var mediaContent = ArrayList<ShareMedia>()
    private var isForwardEnabled: Boolean = false
    private var messageType = 0
    private var shareData: String = ""
    lateinit var recyclerScrollListener: RecyclerScrollListener


    fun hideDialog(){
        // Posted through runOnUiThread so the dialog can be dismissed from any thread.
        runOnUiThread {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        }

    }

    /**
    Adds the shared file uris to mediaContent, at most 5 of them; any further uris are dropped and a toast is shown.
    @param multiple  when 1, the shared text is attached as the message of each file
     */

     fun copyFileUris(multiple: Int) {

        try
        {
            // The range of indices is fixed before the loop starts, so clearing the tail of
            // imageUris at index 5 is safe only because the loop breaks straight after. For
            // example, 7 uris give 5 ShareMedia entries, and imageUris is cut to its first 5.
            for (k in imageUris.indices)
            {
                if (k == 5)
                {
                    imageUris.subList(5, imageUris.size).clear()
                    Utils.showToast(this@FileShareActivity,
                        getString(R.string.You_can_upload_only_5_attachments))
                    break
                }
                // Entries are appended to mediaContent; earlier entries are kept.
                val shareMedia = ShareMedia()
                if (multiple == 1)
                {
                    shareMedia.message = shareData
                }
                shareMedia.uri = imageUris[k].toString()
                shareMedia.filePath = imageUris[k].path
                shareMedia.workspaceId = WORKSPACEID
                // Message type 23 is carried through unchanged; every other value becomes 1.
                if (messageType == 23)
                {
                    shareMedia.messageType = 23
                }
                else
                {
                    shareMedia.messageType = 1
                }
                mediaContent.add(shareMedia)
            }
        }
        catch (e: Exception)
        {
           Helper.printExceptions(e)
        }

    }

    /**
     * Reads the phone number, name and photo of a contact from the contacts provider and returns them in json format
     * @param contactId id of the contact to look up
     */

    private fun getTheData(contactId: String): JSONObject? {

        // The result is never null. When nothing matches or the lookup throws, it has no keys, and
        // optString then gives "" for the name and phone.
        val contactData = JSONObject()
        try {
            var cursorPhone: Cursor? = null
            cursorPhone = this.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(contactId),
                null)
            var phoneNumber: String?
            var photoUri: String?

            while (cursorPhone!!.moveToNext()) {
                phoneNumber = cursorPhone.getString(
                    cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                val id = cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val name = cursorPhone.getString(id)

                contactData.put("contactPhone", phoneNumber)
                contactData.put("contactName", name)

                photoUri = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))
                // The contactPic key is added only when the contact has a thumbnail.
                if (photoUri != null) {
                    contactData.put("contactPic", photoUri)
                }
            }

            cursorPhone.close()

        } catch (e: Exception) {
           Helper.printExceptions(e)
        }

        return contactData

    }

    /**
    Adds the shared contact, given by its contact id, to mediaContent. Without a contact id the shared stream is read as a contact uri, and if that fails it is added as a shared file.
     */
    private fun handleContactSendData() {

        try {
            val extras = intent.extras

            val contactId: String

            val bundle = intent.extras
            val data: Uri?

            data = bundle!!["android.intent.extra.STREAM"] as Uri?

            if (extras!!.getString("contactId") != null) {
                // In this branch the stream uri is still required: data!! throws when it is
                // absent, and the contact is skipped.
                contactId = extras.getString("contactId")!!

                val contactData = getTheData(contactId)

                if (contactData != null) {
                    val shareMedia = ShareMedia()
                    shareMedia.messageType = 2
                    shareMedia.filePath = data!!.path
                    shareMedia.uri = data.toString()
                    shareMedia.workspaceId = WORKSPACEID
                    shareMedia.contactName = contactData.optString("contactName")
                    // The trim drops spaces and control characters at both ends of the number.
                    shareMedia.contactPhone = contactData.optString("contactPhone").trim { it <= ' ' }
                    if (contactData.optString("contactPic") != null) {

                        // optString returns "" for a missing key, so a contact without a thumbnail
                        // gets an empty contactPhoto rather than null.
                        shareMedia.contactPhoto = contactData.optString("contactPic")
                    }

                    mediaContent.add(shareMedia)
                }


            } else if (data != null) {
                // The file fallback runs only when reading the uri as a contact throws. A uri that
                // reads fine but yields no usable contact id adds nothing.
                try {
                    getTheFileDataFromUri(data)

                }
                catch (e: Exception)
                {
                    Helper.printExceptions(e)
                    // The stream is read again here and passed through getTheFilePath. A null
                    // result means nothing is added.
                    var imageUri: Uri? = intent.getParcelableExtra("android.intent.extra.STREAM")
                    if (null != imageUri)
                    {
                        imageUri = getTheFilePath(imageUri)
                    }
                    if (imageUri != null)
                    {
                        if (intent.extras!!.getString("android.intent.extra.TEXT") != null)
                        {
                            shareData = intent.getStringExtra("android.intent.extra.TEXT")!!

                        }
                        // type is set before copyFileUris so that setViews can hand it to the
                        // share adapter.
                        type = FileFormatHelper.getInstance().getFileIconUri(this@FileShareActivity as Context,
                            imageUri)
                            .toString()

                        imageUris.add(imageUri)
                        // Passing 1 attaches shareData, the shared text read above, to each file
                        // as its message.
                        copyFileUris(1)
                    }
                }

            }
        } catch (e: Exception) {
           Helper.printExceptions(e)
        }

    }

    /**
    Reads the contact id from the given uri and, when it holds one, adds that contact to mediaContent.
    @param uri  uri of the shared contact
     */

    private fun getTheFileDataFromUri(uri: Uri): List<String>? {
        val c: Cursor? = contentResolver.query(uri, null, null, null, null)
        var contactId: String? = null
        if (c != null && c.moveToFirst()) {
            val colindx = c.getColumnIndex(ContactsContract.Contacts._ID)
            contactId = c.getString(colindx)
            c.close()
        }
        // An id that is blank, or that is the literal text "null" after trimming, is treated as no
        // contact.
        if (contactId != null && contactId.trim { it <= ' ' }.isNotEmpty() && contactId.trim { it <= ' ' } != "null") {
            val contactData = getTheData(contactId)

            if (contactData != null) {
                val shareMedia = ShareMedia()
                shareMedia.messageType = 2
                shareMedia.filePath = uri.path
                shareMedia.uri = uri.toString()
                shareMedia.contactName = contactData.optString("contactName")
                shareMedia.contactPhone = contactData.optString("contactPhone").trim { it <= ' ' }
                shareMedia.workspaceId = WORKSPACEID
                if (contactData.optString("contactPic") != null) {

                    shareMedia.contactPhoto = contactData.optString("contactPic")
                }
                mediaContent.add(shareMedia)
            }

        }
        // The caller ignores the return value; the only effect is the entry added to mediaContent.
        return null
    }


    /**
    This method returns the width of the screen in pixels
     */

     fun getWidth(): Int {

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // This is the width of the default display in its current rotation.
        return displayMetrics.widthPixels
    }

    /**
    This method is used for hiding the progress bar
     */
     fun closeProgress(activity: Activity) {

        // Runs on the given activity's UI thread, but it always dismisses this activity's own
        // progressBar.
        activity.runOnUiThread {
            try {
                if (progressBar != null && progressBar!!.isShowing) {
                    progressBar!!.dismiss()
                }
            } catch (e: Exception) {
               Helper.printExceptions(e)
            }
        }
    }
    /**
    This method is used for displaying  the progress bar
     */

     fun openProgress(context: Context) {
        runOnUiThread {
            try {
                // The progress bar is created once, with the first context passed in, and reused
                // on later calls.
                if (progressBar == null) {
                    progressBar = ProgressBar(context)
                }
                progressBar!!.show()
            } catch (e: Exception) {
               Helper.printExceptions(e)
            }
        }
    }

    var companytab: View? = null

    private var is_forward_mark = true

    /**
     * Sets up the tabs, contact lists, forward marker, title, workspace tabs, search box and send button of the share screen.
     */



     fun setViews() {
        findViewById<RelativeLayout>(R.id.rl_recentTab).setOnClickListener { recentList(findViewById<RelativeLayout>(R.id.rl_recentTab)) }
        findViewById<RelativeLayout>(R.id.rl_groupTab).setOnClickListener { groupList(findViewById<RelativeLayout>(R.id.rl_groupTab)) }
        findViewById<RelativeLayout>(R.id.rl_favouriteTab).setOnClickListener { favouriteList(findViewById<RelativeLayout>(R.id.rl_favouriteTab)) }
        findViewById<RelativeLayout>(R.id.rl_userTab).setOnClickListener { userList(findViewById<RelativeLayout>(R.id.rl_userTab)) }

        layoutManager = LinearLayoutManager(this@FileShareActivity)
        findViewById<RecyclerView>(R.id.contactsList).layoutManager = layoutManager

        linearLayoutManager = LinearLayoutManager(this@FileShareActivity, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.selected_contact_list).layoutManager = linearLayoutManager

        // recyclerScrollListener is lateinit, so it must be assigned before setViews runs;
        // otherwise reading it throws UninitializedPropertyAccessException.
        findViewById<RecyclerView>(R.id.contactsList).addOnScrollListener(recyclerScrollListener)


        if (isForwardEnabled)
        {
            if (is_forward_mark)
            {
                findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_selected_marker)
            }
            else
            {
                findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_unselected_marker)
            }
        }
        else
        {
            // With forwarding disabled, the marker is hidden and the flag cleared, so the send
            // button later sets FORWARD_VALUE to 0.
            findViewById<RelativeLayout>(R.id.rl_marker).visibility = View.GONE
            is_forward_mark = false

        }




        if ("com_torviro_troopmessenger_forward_message" == action) {
            findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.Forward_To)
        } else {
            findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.Share_to)

        }

        findViewById<EditText>(R.id.search).isSelected = false

        // Workspace tabs appear only when there is more than one workspace; a null or single-entry
        // array hides them.
        if (MessengerApplication.Companion.workspaceArray != null && MessengerApplication.Companion.workspaceArray!!.size > 1) {
            findViewById<LinearLayout>(R.id.orange_member_actionBar).visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.oragnemember).visibility = View.VISIBLE
            addTheCompanyTabs(0)
        } else {
            findViewById<LinearLayout>(R.id.orange_member_actionBar).visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.oragnemember).visibility = View.GONE
        }
        if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            findViewById<HorizontalScrollView>(R.id.oragnemember).setBackgroundResource(R.drawable.dark_floral_bg)
        } else {
            findViewById<HorizontalScrollView>(R.id.oragnemember).setBackgroundResource(R.drawable.om_bg)
        }

        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke filters the adapter; the close icon shows only while the search
                // text is non-empty.
                if (getContactsAdapter() != null) getContactsAdapter()!!.search(s.toString())
                if (s.toString().length > 0) {
                    findViewById<ImageView>(R.id.iv_search_close).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_search_close).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        Helper.openKeyBoard(this@FileShareActivity, findViewById<EditText>(R.id.search))

        // The bottom margin of the contacts list is set to the height of the selected-contacts
        // strip, so the strip does not cover the last rows. When nothing is selected, the margin
        // is 0 and the strip is hidden.
        if (selectedContactList.size > 0) {
            findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
            val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
            val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
            params.setMargins(0, 0, 0, itemHeight)
            findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
            if (contactSelectedAdapter == null) {
                contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
                findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
            } else {
                contactSelectedAdapter!!.notifyDataSetChanged()
            }

        } else {
            val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
        }

        runOnUiThread {
            if (selectedContactList.size > 0) {
                findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
                val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
                val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                params.setMargins(0, 0, 0, itemHeight)
                findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                if (contactSelectedAdapter == null) {
                    contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
                    findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
                } else {
                    contactSelectedAdapter!!.notifyDataSetChanged()
                }

            } else {
                val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
            }
        }

        // Runs on a background thread. The adapter is built here, and the list data and the
        // RecyclerView are touched only inside runOnUiThread below. For the forward action,
        // mediaContent must already hold at least one item because its first entry supplies type.
        // For the share action, type must already be set, since type!! throws when it is null.
        Thread {

            if ("com_torviro_troopmessenger_forward_message" == action) {
                type = mediaContent[0].messageType.toString()
                contactsAdapter = ForwardORShareAdapter(this@FileShareActivity,
                    R.layout.list_contact_item,
                    "com_torviro_troopmessenger_forward_message",
                    type!!,
                    selectedContactList)
            } else {
                contactsAdapter = ForwardORShareAdapter(this@FileShareActivity,
                    R.layout.list_contact_item,
                    SHARE_ACTION,
                    type!!,
                    selectedContactList)
            }

            if (contactsAdapter != null) {
                MessengerDbFacade.getcontactCursor(mysqlDatabase)
                contactsAdapter!!.updateCursor(MessengerDbFacade.getcontactCursor(mysqlDatabase))
                MessengerDbFacade.getGroupCursor(mysqlDatabase, applicationContext)
                contactsAdapter!!.updateGroupCursor(MessengerDbFacade.getGroupCursor(mysqlDatabase, applicationContext))
                runOnUiThread {
                    try {
                        var header: ContactsListContainer
                        var listContactsData: MutableList<ContactsListContainer?>
                        if (MessengerDbFacade.getcontactCursor(mysqlDatabase) != null && MessengerDbFacade.getcontactCursor(mysqlDatabase).count > 0) {
                            listContactsData = ArrayList()
                            // The contacts header is placed between the startDelete and endDelete
                            // markers. When the contacts cursor is empty, the adapter's existing
                            // _list_container is kept, and the group header is appended to it.
                            listContactsData.add(ContactsListContainer.startDelete)
                            header = ContactsListContainer()
                            header.setContactDetails(true)
                            listContactsData.add(header)
                            listContactsData.add(ContactsListContainer.endDelete)
                            contactsAdapter!!._list_container = listContactsData
                        }
                        if (MessengerDbFacade.getGroupCursor(mysqlDatabase, applicationContext) != null && MessengerDbFacade.getGroupCursor(mysqlDatabase, applicationContext).count > 0) {
                            listContactsData = ArrayList()
                            header = ContactsListContainer()
                            header.setGroupHeader(true)
                            listContactsData.add(header)
                            contactsAdapter!!._list_container.addAll(listContactsData)
                        }
                        contactsAdapter!!.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                        contactsAdapter!!.setOnRecyclerViewItemClickListener(object : OnRecyclerViewItemClickListener {
                            override fun onRecyclerViewItemClick(v: View, position: Any?) {
                                // position is the ForkoutModel of the tapped row, so a second tap
                                // on a selected row removes it.
                                if (selectedContactList.contains(position)) {
                                    selectedContactList.remove(position)
                                } else {
                                    // At most 25 selections are allowed; the 26th tap shows a
                                    // toast and adds nothing.
                                    if (selectedContactList.size < 25) {
                                        selectedContactList.add(position as ForkoutModel)
                                    } else Utils.showToast(this@FileShareActivity, getString(R.string.can_t_select_more_than_25_members))
                                }

                                if (selectedContactList.size > 0) {
                                    findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
                                    val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
                                    val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                                    params.setMargins(0, 0, 0, itemHeight)
                                    findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                                    if (contactSelectedAdapter == null) {
                                        contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
                                        findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
                                    }
                                    if (contactSelectedAdapter != null) {
                                        if (!selectedContactList.contains(position)) {
                                            val pos = selectedContactList.indexOf(position as ForkoutModel?)
                                            contactSelectedAdapter!!.notifyItemRemoved(pos)
                                        } else {
                                            contactSelectedAdapter!!.notifyItemInserted(selectedContactList.size - 1)
                                        }
                                    }
                                } else {
                                    val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                                    params.setMargins(0, 0, 0, 0)
                                    findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                                    findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                                }
                            }
                        })
                        runOnUiThread {
                            // The progress bar is closed only after the adapter is attached and
                            // its click listener is set.
                            closeProgress(this)
                        }
                    } catch (e: Exception) {
                       Helper.printExceptions(e)
                    }
                }
            }
        }.start()

        // For forward, each selected contact or group is stored locally if it is missing, then the
        // screen closes. With nothing selected, it just closes. For share, the selection and
        // mediaContent go back to the caller as the result. For any other action, the click does
        // nothing.
        findViewById<PoppinsMediumTextView>(R.id.actionSend).setOnClickListener {

            if ("com_torviro_troopmessenger_forward_message" == action) {
                var j = 0
                while (j < selectedContactList.size) {
                    // FORWARD_VALUE follows the marker: with it set, mediaContent is handed to
                    // SocketManager.forwardJsonArray; without it, that array is set to null.
                    if (is_forward_mark){
                        DatabaseHelper.FORWARD_VALUE = 1;
                    }else{
                        DatabaseHelper.FORWARD_VALUE = 0;
                    }
                    // When WORKSPACE_ID is null, it falls back to the workspaceId field of
                    // MEMBERS_DETAILS, which must then be non-null.
                    if (ContactsData.WORKSPACE_ID == null) ContactsData.WORKSPACE_ID = ContactsData.MEMBERS_DETAILS!!["workspaceId"].toString()
                    type = "10"
                    if (DatabaseHelper.FORWARD_VALUE == 1) {
                        SocketManager.forwardJsonArray = mediaContent
                    } else {
                        SocketManager.forwardJsonArray = null
                    }
                    try {
                        if (selectedContactList[j].type.equals("Contact")) {
                            // A contact is inserted only when no local user row exists; a group is
                            // inserted only when its details query returns no rows.
                            if (MessengerDbFacade.getUserID(selectedContactList[j].userID, applicationContext!!, mysqlDatabase) == null) {
                                MessengerDbFacade.insertContacts(selectedContactList[j],
                                    MessengerDbFacade.getWorkSpaceId(selectedContactList[j].userID, applicationContext!!, mysqlDatabase), applicationContext!!, mysqlDatabase)
                            }
                        } else {
                            if (MessengerDbFacade.getGroupDetails(
                                    selectedContactList[j].groupID, mysqlDatabase).getCount()
                                == 0
                            ) {
                                MessengerDbFacade.insertGroupDetails(selectedContactList[j], mysqlDatabase)
                            }
                        }
                    } catch (e: Exception) {
                       Helper.printExceptions(e)
                    }
                    j++
                }
                finish()
            } else if (SHARE_ACTION == action) {
                // isforward is always false on the share result.
                val valuesIntent = Intent().apply {
                    putExtra("selectedContactList", selectedContactList)
                    putExtra("mediaContent", mediaContent)
                    putExtra("isforward", false)
                }
                setResult(RESULT_OK, valuesIntent)
                finish()
            }

        }
    }


}
