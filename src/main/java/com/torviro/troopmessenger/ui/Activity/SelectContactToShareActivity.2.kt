package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import kotlinx.android.synthetic.main.activity_select_contact_to_share.*

class SelectContactToShareActivity : BaseAppCompactActivity() {
    lateinit var layoutManager: LinearLayoutManager
    var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    lateinit var recyclerScrollListener: RecyclerScrollListener

    var INTENT_ACTION = ""
    var INTENT_TYPE = ""
    private var imageUris: ArrayList<Uri> = ArrayList()
    private var shareData = ""
    private var WORKSPACEID: String = ""
    private var isVisibleMyDeck = false
    private var isForwardEnabled = false
    private var isForwardMarker = true
    private var is_forward_caption = false
    private val contactList: ArrayList<ForkoutModel> = ArrayList()
    private val selectedContactList: ArrayList<ForkoutModel> = ArrayList()
    private val mediaContent: ArrayList<ShareMedia?> = ArrayList()
    private var SELECTED_TAB: Int = 1
    fun setView() {
        rl_recentTab.setOnClickListener { recentList(rl_recentTab) }
        rl_groupTab.setOnClickListener { groupList(rl_groupTab) }
        rl_favouriteTab.setOnClickListener { favouriteList(rl_favouriteTab) }
        rl_userTab.setOnClickListener { userList(rl_userTab) }

        updateTheView()
        if (isForwardEnabled) {
            if (isForwardMarker)
                iv_forward_mark.setImageResource(R.drawable.ic_selected_marker)
            else
                iv_forward_mark.setImageResource(R.drawable.ic_unselected_marker)

        } else {
            rl_marker.visibility = View.GONE
            // With forwarding disabled, the marker is hidden and the flag forced off, so a stale
            // true value can't carry into sending.
            isForwardMarker = false
        }

        iv_caption_mark.setImageResource(if (!is_forward_caption) R.drawable.ic_unselected_marker else R.drawable.ic_selected_marker)

        // Only this custom action string labels the screen as Forward; every other action,
        // including system shares, is treated as Share.
        if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message") {
            actionLable.text = getString(R.string.Forward_To)
        } else {
            actionLable.text = getString(R.string.Share_to)

            // Workspace tabs appear only when more than one workspace exists; a null or
            // single-entry array hides them.
            if (MessengerApplication.workspaceArray != null && MessengerApplication.workspaceArray!!.size > 1) {
                orange_member_actionBar.visibility = View.VISIBLE
                oragnemember.visibility = View.VISIBLE
                addTheCompanyTabs(0)
            } else {
                orange_member_actionBar.visibility = View.GONE
                oragnemember.visibility = View.GONE
            }

        }
        oragnemember.setBackgroundResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.dark_floral_bg else R.drawable.om_bg)
        search.isSelected = false

        layoutManager = LinearLayoutManager(this)
        contactsList!!.layoutManager = layoutManager
        selected_contact_list.layoutManager = (LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        contactsList.addOnScrollListener(recyclerScrollListener)
        search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (contactsAdapter != null)
                    contactsAdapter!!.search(s.toString())
                if (s.toString().isNotEmpty())
                    iv_search_close.visibility = View.VISIBLE
                else
                    iv_search_close.visibility = View.GONE

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        iv_search_close.setOnClickListener {
            search.text.clear()
        }

        Helper.openKeyBoard(this, search)
        // The selected-contacts strip shows only while at least one contact is selected.
        if (selectedContactList.size > 0) {

            selected_list_view.visibility =
                View.VISIBLE

            // Leave room below the contacts list for the selected-contacts strip
            val height = selected_contact_list.height;
            val params: ViewGroup.MarginLayoutParams =
                contactsList.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, height);
            contactsList.layoutParams = params
            // The adapter is created once and then just refreshed, because it holds the same
            // selectedContactList instance.
            if (contactSelectedAdapter == null) {
                contactSelectedAdapter = ForkoutContactSelectedAdapter(this, selectedContactList)
                selected_contact_list.adapter = contactSelectedAdapter
            } else {
                contactSelectedAdapter!!.notifyDataSetChanged()
            }


        } else {

            val params: ViewGroup.MarginLayoutParams =
                contactsList.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)

            selected_list_view.visibility = View.GONE
        }
        runOnUiThread {
            // The old tab's contacts are cleared first so the reload below doesn't append to them.
            if (contactList.size > 0) {
                contactList.clear()
                if (contactsAdapter != null) {
                    contactsAdapter!!.setList(contactList)
                    contactsAdapter!!.notifyDataSetChanged()
                }
            }
        }
        // Contacts for the current tab load off the main thread, starting at offset 0.
        Thread { addContactList(SELECTED_TAB, 0) }.start()

    }

    fun getAttachments() {

        // Only ACTION_SEND and ACTION_SEND_MULTIPLE produce attachments; any other action leaves
        // mediaContent empty.
        if (Intent.ACTION_SEND == INTENT_ACTION) {
            handleSingleFileORText()
        } else if (Intent.ACTION_SEND_MULTIPLE == INTENT_ACTION) {
            handleMultipleAttachments()
        }
    }

    fun handleSingleFileORText() {

        // vCards are checked before the generic stream branch because they also arrive with
        // EXTRA_STREAM. Without contact permission, this only requests it with code 121 and adds
        // nothing yet.
        if (INTENT_TYPE.startsWith("text/x-vcard")) {

            if (Utils.checkContactPermissions(this))
                handleContactSendData()
            else
                requestPermissions(Values.Permissions.CONTATCT_PERMISSION, 121)

        } else if (intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) != null) {

            var imageUri: Uri? =
                intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
            if (imageUri != null) {
                // If the stream can't be resolved to a usable Uri, the share is dropped and
                // nothing is added.
                imageUri = getTheFilePath(imageUri)
            }
            if (imageUri != null) {
                // Read access is granted to this app's own package for the resolved Uri.
                grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A caption is only taken when EXTRA_TEXT is present; otherwise shareData keeps
                // its previous value.
                if (intent.extras!!.getString(Intent.EXTRA_TEXT) != null) {
                    shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                    // The app's own name as text is treated as no caption
                    if (shareData.trim() == "Troop Messenger") {
                        shareData = ""
                    }
                }
                // INTENT_TYPE is overwritten with the value derived from the file, so later checks
                // see that value, not the sender's MIME type.
                INTENT_TYPE = FileFormatHelper.getInstance().getFileIconUri(this, imageUri).toString()
                imageUris.add(imageUri)
                copyFileUris(1)
                isVisibleMyDeck = true
                updateTheView()
            }
        } else if (INTENT_TYPE.contains("text/plain")) {

            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)

            if (sharedText != null) {


                // Blank or whitespace-only text, and the literal string "null", are not shared.
                if ((sharedText.trim { it <= ' ' }.isEmpty()).not() && sharedText != "null") {

                    val shareMedia = ShareMedia()
                    shareMedia.message = sharedText
                    // Message type 0 is plain text; contacts use 2 below.
                    shareMedia.messageType = 0
                    shareMedia.workspaceId = WORKSPACEID
                    mediaContent.add(shareMedia)
                }

            }

        } else {
            // Any other single-item share has nothing this screen can send, so the activity
            // closes.
            finish()
        }
    }

    private fun handleContactSendData() {
        // Any exception here, including a null from the `!!` calls on the extras or the contact
        // lookup, is only logged, and no contact entry is added.
        try {
            val uri: Uri? = intent.extras!!
                .get(Intent.EXTRA_STREAM) as Uri?

            if (intent.extras!!.getString("contactId") != null) {

                // A null result from getTheData throws at the `!!`, and the outer catch handles
                // it.
                val contactData =
                    getTheData(intent.extras!!.getString("contactId")!!)!!
                if (contactData != null) {
                    val shareMedia = ShareMedia()
                    shareMedia.messageType = 2
                    shareMedia.filePath = uri!!.path
                    shareMedia.uri = uri.toString()
                    shareMedia.workspaceId = WORKSPACEID
                    shareMedia.contactName = contactData.optString("contactName")
                    shareMedia.contactPhone = contactData.optString("contactPhone").trim { it <= ' ' }
                    if (contactData.optString("contactPic") != null) {
                        shareMedia.contactPhoto = contactData.optString("contactPic")
                    }
                    shareMedia.awsPath = contactData.optString("phone_number")
                    shareMedia.attachment = contactData.optString("email")
                    mediaContent.add(shareMedia)
                }
            } else if (uri != null) {
                // If the vCard can't be read as contact data, it is shared as an ordinary file
                // instead.
                try {
                    getTheFileDataFromUri(uri)
                } catch (e: Exception) {
                    Helper.printExceptions(e)

                    // Fall back to sharing the vCard as a plain file
                    var imageUri: Uri? =
                        intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
                    if (imageUri != null) {
                        imageUri = getTheFilePath(imageUri)
                    }
                    if (imageUri != null) {
                        if (intent.extras!!.getString(Intent.EXTRA_TEXT) != null) {
                            shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                            if (shareData.trim() == "Troop Messenger") {
                                shareData = ""
                            }
                        }
                        INTENT_TYPE = FileFormatHelper.getInstance()
                            .getFileIconUri(this, imageUri).toString()
                        imageUris.add(imageUri)
                        copyFileUris(1)
                        isVisibleMyDeck = true
                        updateTheView()
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

}
