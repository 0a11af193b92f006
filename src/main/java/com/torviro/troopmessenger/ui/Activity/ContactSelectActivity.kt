/*
 * Receives contacts and forkout data through intent extras, lists the contacts, and on submit
 * returns them to the caller as the activity result. Only contacts that have phone numbers are
 * returned, each with one chosen phone. The companion's selectedContactList is reset in onCreate
 * and filled from the incoming contacts, and submit reads from it rather than from mobileContacts.
 * The forkout list and both flags go back unchanged under the same extra keys they arrived with.
 */
package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Adapter.SelectedContactAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.MobileContact
import java.io.Serializable

class ContactSelectActivity : BaseAppCompactActivity() {

    lateinit var contactAdapter: SelectedContactAdapter
    var mobileContacts = java.util.ArrayList<MobileContact>()
    lateinit var linearLayoutManager: LinearLayoutManager
    var forkoutList = ArrayList<ForkoutModel>()
    var isForkout = false
    var is_forkout_mark = false

    companion object {

        /**
         * Lives in the companion object, so it is shared across instances; onCreate replaces it
         * with a new list so entries from an earlier screen don't carry over.
         */
        var selectedContactList = ArrayList<MobileContact>()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedContactList = ArrayList()
        setContentView(R.layout.contact_select_layout)
        initviews()
    }

    fun initviews() {
        // Both extras are required: a missing bundle throws on !!, and the unchecked casts assume
        // the caller stored ArrayLists of these types.
        mobileContacts =
            intent.extras!!.getSerializable("com_torviro_troopmessengercontacts") as ArrayList<MobileContact>
        forkoutList =
            intent.extras!!.getSerializable("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
        isForkout = intent.getBooleanExtra("forkout", false)
        is_forkout_mark = intent.getBooleanExtra("is_forkout_mark", false)
        // The selection starts as every received contact. The lists hold the same MobileContact
        // references, so phones set in submit also change the objects the adapter shows.
        selectedContactList.addAll(mobileContacts)
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Send_Contacts)
        findViewById<RecyclerView>(R.id.rcvContacts).layoutManager = linearLayoutManager
        contactAdapter = SelectedContactAdapter(this, mobileContacts)
        findViewById<RecyclerView>(R.id.rcvContacts).adapter = contactAdapter
    }

    fun submit(view: View) {
        // Only contacts that have at least one phone number are sent
        var selectedlist = ArrayList<MobileContact>()
        for (i in 0 until selectedContactList.size) {
            // The !! makes it a precondition that every selected contact's phone_numbers parses as
            // a JSON array.
            var phoneNumberArray =
                Helper.stringToJsonArray(selectedContactList[i].phone_numbers)!!
            if (phoneNumberArray.length() > 0) {
                selectedlist.add(selectedContactList[i])
            }
        }
        if (selectedlist.size > 0) {
            for (i in 0 until selectedlist.size) {
                var phoneNumberArray = Helper.stringToJsonArray(selectedlist[i].phone_numbers)
                if (phoneNumberArray != null && phoneNumberArray.length() > 0) {
                    // Prefer a number labelled "mobile", otherwise fall back to the first one
                    var gotValue = false
                    // The loop never breaks, so if several entries are labelled mobile, the last
                    // one wins. For example, [{label:"Work",value:"1"},{label:" Mobile
                    // ",value:"2"}] sets phone to 2, because the label is trimmed and lowercased
                    // first.
                    for (j in 0 until phoneNumberArray.length()) {
                        val jsonObject = phoneNumberArray.optJSONObject(j)
                        val label = jsonObject.optString("label").trim().lowercase()
                        if (label == "mobile") {
                            val value = jsonObject.optString("value")
                            selectedlist[i].phone = value
                            gotValue = true
                        }
                    }
                    if (!gotValue) {
                        var phoneNumber = phoneNumberArray.optJSONObject(0).optString("value")
                        selectedlist[i].phone = phoneNumber
                    }
                }
            }
        }
        // When no contact qualifies, no result is set and the activity stays open.
        if (selectedlist.size > 0) {
            val intent = Intent()
            intent.putExtra(
                "com_torviro_troopmessengercontacts",
                selectedlist as Serializable
            )
            intent.putExtra(
                "com_torviro_troopmessenger_action_data",
                forkoutList as Serializable
            )
            intent.putExtra(
                "forkout",
                isForkout
            )
            intent.putExtra(
                "is_forkout_mark",
                is_forkout_mark
            )
            setResult(RESULT_OK, intent)
            finish()
        }

    }


    fun showToast(message: String) {
        // The toast is posted through runOnUiThread, so this can be called from any thread.
        runOnUiThread { Utils.showToast(this, message) }
    }
}
