/*
 * Shows the device's contacts so the user can pick some, then passes the picks on to the next
 * screen and relays that screen's result back to its own caller. On create, the intent extras are
 * read into fields, the views are wired, and a worker thread queries the contacts provider into
 * mobileContacts; the adapter is built on the UI thread once that list is filled. Selection lives
 * in each MobileContact's selected flag, and every action first rebuilds selectedMobileContacts
 * from those flags. The forkout path goes through ForkoutActivity (request 222) and then
 * ContactSelectActivity (request 555); the plain path goes straight to ContactSelectActivity. A
 * window-layout collector recreates the screen when both window dimensions change.
 */
package com.torviro.troopmessenger.ui.Activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.RecylecrItemClickListner
import com.torviro.troopmessenger.ui.Adapter.MobileContactsAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.MobileContact

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Fields are set from the launching intent in handleIntent before any view is wired, because
 * setView and the click handlers read them.
 */
class MobileContactActivity : BaseAppCompactActivity(), RecylecrItemClickListner {
    /**
     * Starts as the caller's value, becomes true when ForkoutActivity returns with isBackPressed,
     * and false when it returns without it; it is forwarded to ForkoutActivity as is_forkout_mark.
     */
    var isForkOutMarker = false;
    /**
     * Last measured window width and height in dp; zero means nothing has been measured yet in
     * this instance, so the first layout emission only records values.
     */
    var previousWidths = 0F
    var previousHeights = 0F
    lateinit var windowInfoTracker: WindowInfoTracker
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    var ENTITY_ID = ""
    var ENTITY_TYPE = 0
    /**
     * Appended to by getAllContacts on the worker thread and handed by reference to the adapter;
     * each row's selected flag is the selection state the other methods read.
     */
    var mobileContacts: ArrayList<MobileContact> = ArrayList()
    /**
     * Cleared and refilled from the selected flags by each of the three collectors, so it always
     * reflects the last action rather than accumulating across taps.
     */
    var selectedMobileContacts: ArrayList<MobileContact> = ArrayList()
    var isReply = false;
    var selectForkoutList = ArrayList<ForkoutModel>()
    var isBurnoutActive: Boolean = false
    var isReadReceiptActvie: Boolean = false
    /**
     * Stays null until the first load finds at least one contact; the search watcher does nothing
     * while it is null.
     */
    var adapter: MobileContactsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pick_mobile_contact)
        // handleIntent must run first: it fills the ids and flags and then calls setView, which
        // starts the contact load.
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        // Started after the tracker is assigned, because the collector reads it.
        onWindowLayoutInfoChanges()
    }

    /**
     * Collection runs only while the activity is at least STARTED; it is cancelled on stop and
     * relaunched on the next start, so each return to the foreground produces a fresh emission and
     * a fresh size check.
     */
    fun onWindowLayoutInfoChanges() {
        this.lifecycleScope.launch(Dispatchers.Main) {
            this@MobileContactActivity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

                windowInfoTracker.windowLayoutInfo(this@MobileContactActivity)
                    .collect {
                        // Every layout emission, including the first after a start, re-measures
                        // the window.
                        computeWindowSizeClassess()
                    }
            }

        }
    }

    /**
     * Converts the current window bounds from pixels to dp by dividing by the screen density and
     * buckets width at 600 and 840 dp and height at 480 and 900 dp. For example, 1080 px wide at
     * density 2.625 gives about 411 dp, which is COMPACT. If a previous size exists and both width
     * and height differ from it, the activity is recreated and the method returns before the
     * height bucket is computed.
     */
    internal fun computeWindowSizeClassess() {

        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        val widthDp = (metrics.bounds.width()
                /resources.displayMetrics.density)
        val widthWindowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

        // Checking the screen height
        val heightDp = (metrics.bounds.height()/ resources.displayMetrics.density)
        // Skipped on the first measurement, when both stored values are still zero.
        if (previousWidths>0&&previousHeights>0) {
            // Both dimensions must change. Rotating from 411x800 to 800x411 dp recreates the
            // screen, while a resize that changes only the width just stores the new values.
            if (previousWidths != widthDp && previousHeights != heightDp) {
                previousWidths = widthDp
                previousHeights = heightDp
                // recreate() builds a new instance whose stored sizes start again at zero, so its
                // first emission does not trigger another recreate.
                recreate()
                return
            }
        }


        previousWidths = widthDp
        previousHeights = heightDp
        val heightWindowSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

    }

    /**
     * Reads the launch extras. workspace_id, workspace_userid and entity_id are asserted non-null,
     * so a missing one throws inside onCreate. entity_type defaults to 1 and the boolean flags
     * default to false. The action-data list is cast to a non-null ArrayList, so a missing extra
     * also throws here. setView is called last, so every field is set before any listener or the
     * loader can read it.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 1)
        isBurnoutActive = intent.getBooleanExtra("is_burnout", false)
        isReply = intent.getBooleanExtra("is_rely",false)
        isReadReceiptActvie = intent.getBooleanExtra("is_read_receipt", false)
        isForkOutMarker = intent.getBooleanExtra("is_forkout_mark", false)
        selectForkoutList =
            intent.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
        setView()
    }

    fun setView() {

        // The forkout action is shown only when the screen is in neither reply nor burnout mode.
        findViewById<ImageView>(R.id.actionForkout).visibility = if(!isReply&&!isBurnoutActive){View.VISIBLE}else{View.GONE}
        findViewById<TextView>(R.id.actionNext).setOnClickListener {
            sendContacts()
        }
        findViewById<ImageView>(R.id.actionForkout).setOnClickListener {
            // With read receipts on, a confirmation dialog comes first, and its Yes button opens
            // the same forkout flow.
            if (!isReadReceiptActvie) {
                openTheForkoutList()
            } else {
                showConfirmationDialog(isForkOutMarker)
            }
        }
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(this)
        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBack(findViewById<View>(R.id.actionBack))
        }
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Pick_contacts)
        // Each text change forwards the whole current query to the adapter's search; changes made
        // while the adapter is still null are ignored.
        findViewById<PoppinsMediumEditText>(R.id.searchContact).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (adapter != null)
                    adapter!!.search(s.toString())
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // The provider queries run on a plain background thread so they stay off the UI thread;
        // getAllContacts switches back to the UI thread itself for every view change.
        val runnable = Runnable { getAllContacts() }
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * Shows a non-cancelable Yes/Cancel dialog. Yes dismisses it, sends message 989 to the
     * conversation handler when one is registered, and then opens the forkout list. Cancel only
     * dismisses it.
     */
    private fun showConfirmationDialog(forkout: Boolean) {
        val title: String
        if (forkout) {
            title = getString(R.string.Do_you_want_to_discard_read_receipt)
        } else {
            title = getString(R.string.Do_you_want_to_discard_read_receipt)
        }
        val id = if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        val builder1 = AlertDialog.Builder(this@MobileContactActivity, id)
        builder1.setMessage(title)
        builder1.setCancelable(false)
        builder1.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, id ->
            dialog.dismiss()
            if (HandlerHolder.conversationHandler != null) {

                HandlerHolder.conversationHandler.obtainMessage(989).sendToTarget()
            }

            openTheForkoutList()
        }

        builder1.setNegativeButton(
            getString(R.string.CANCEL)
        ) { dialog, id ->
            dialog.dismiss()

        }

        // The dialog has its own window, so the activity's secure flag does not cover it; the flag
        // is set or cleared on the dialog window from the same workspace screenshare check.
        val alertDialog = builder1.show()
        // When the workspace has no screenshare permission, FLAG_SECURE blocks screenshots and
        // screen recording of the dialog; otherwise the flag is cleared.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            alertDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            alertDialog.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    override fun onResume() {
        // The secure flag is touched only when both loginStatus and restoreStatus are true;
        // otherwise the window keeps whatever flags it already has.
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // The flags are applied before super.onResume, so they are in place before the activity
        // resumes.
        super.onResume()


    }

    /**
     * Collects the selected contacts and starts ForkoutActivity with request code 222, passing the
     * entity, workspace, marker and action data. message_type is sent as 2. With no contacts
     * loaded it does nothing at all. With contacts loaded but none selected it shows a toast
     * instead.
     */
    private fun openTheForkoutList() {

        if (mobileContacts != null && mobileContacts.size > 0) {
            if (selectedMobileContacts != null && selectedMobileContacts.size > 0) {
                selectedMobileContacts.clear()
            }
            var i = 0
            while (i < mobileContacts.size) {
                if (mobileContacts[i].selected) {
                    selectedMobileContacts.add(mobileContacts[i])
                }
                i = i + 1
            }
            if (selectedMobileContacts != null && selectedMobileContacts.size > 0) {

                val intent = Intent(this@MobileContactActivity, ForkoutActivity::class.java)
                intent.putExtra("entity_id", ENTITY_ID)
                intent.putExtra("message_type", 2)
                intent.putExtra("entity_type", ENTITY_TYPE)
                intent.putExtra("workspace_id", WORKSPACEID)
                intent.putExtra("workspace_userid", WORKSPACEUSERID)
                intent.putExtra("is_forkout_mark", isForkOutMarker)
                intent.putExtra("com_torviro_troopmessenger_action_data", selectForkoutList)
                intent.putExtra("com_torviro_troopmessengercontacts", selectedMobileContacts)
                startActivityForResult(intent, 222)
            } else {
                Toast.makeText(this, "Please select atleast one contact", Toast.LENGTH_LONG).show()
                // Makes the forkout button clickable again after the toast, so the user can retry.
                findViewById<ImageView>(R.id.actionForkout).isClickable = true
            }
        }


    }

    /**
     * Same selection pass as openTheForkoutList, but it starts ContactSelectActivity directly with
     * forkout false and an empty action-data list, under request code 555.
     */
    private fun sendContacts() {
        if (mobileContacts != null && mobileContacts.size > 0) {
            if (selectedMobileContacts != null && selectedMobileContacts.size > 0) {
                selectedMobileContacts.clear()
            }
            var i = 0
            while (i < mobileContacts.size) {
                if (mobileContacts[i].selected) {
                    selectedMobileContacts.add(mobileContacts[i])
                }
                i = i + 1
            }
            if (selectedMobileContacts != null && selectedMobileContacts.size > 0) {
                val intent = Intent(this@MobileContactActivity, ContactSelectActivity::class.java)
                intent.putExtra("forkout", false)
                intent.putExtra("com_torviro_troopmessengercontacts", selectedMobileContacts)
                intent.putExtra(
                    "com_torviro_troopmessenger_action_data",
                    ArrayList<ForkoutModel>()
                )
                startActivityForResult(intent, 555)
            } else {
                Toast.makeText(this, "Please select atleast one contact", Toast.LENGTH_LONG).show()
                findViewById<ImageView>(R.id.actionForkout).isClickable = true
            }
        }

    }

    /**
     * Runs on the worker thread. It reads every contact row and, for each contact that has a phone
     * number, runs two more queries keyed by the contact id: one for phone rows and one for email
     * rows. Each contact gets a preferred phone, a photo thumbnail URI, and JSON arrays of {label,
     * value} objects for all numbers and all emails. Any exception while reading one contact skips
     * only that contact; an exception outside the loop, such as a null cursor, is logged, and the
     * views are never updated.
     */
    fun getAllContacts() {
        try {
            val phones = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                arrayOf(BaseColumns._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER),
                null, null, ContactsContract.Contacts.DISPLAY_NAME.lowercase(
                    Locale.getDefault()
                ) + " ASC")!!


            // When the cursor is empty, the loop is skipped but the UI update still runs and shows
            // the no-data state.
            phones.use { if (phones.count > 0) {
                while (phones.moveToNext()) {
                    try {
                    // Contacts without a phone number are skipped. A null or non-numeric value
                    // throws, and that contact is skipped in the catch below.
                    if (phones.getString(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).toInt() > 0) {
                        val contact = MobileContact()
                        val name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val id = phones.getString(phones.getColumnIndex(BaseColumns._ID))
                        contact.name = name

                        // Fetches every phone row belonging to this contact; the !! makes a null
                        // cursor throw, which skips this contact.
                        val phones1 = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id),
                            null
                        )!!
                        val phoneNumbers = JSONArray()
                        phones1.use { while (phones1.moveToNext()) {
                            val phone_obj = JSONObject()
                            val phoneNumber = phones1.getString(phones1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1))
                            // The type comes from DATA2 parsed as an int, so a phone row with a
                            // null type throws and the whole contact is skipped.
                            val phoneLabel = phones1.getString(phones1.getColumnIndex(ContactsContract.Data.DATA2)).toInt()
                            // The label is resolved through the app's resources, so it follows the
                            // device language; the mobile test below compares against that
                            // localized text.
                            val phoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                MessengerApplication.context.resources,
                                phoneLabel,
                                ""
                            ) as String
                            val phoneTypeLower = phoneType.trim().lowercase(Locale.ROOT)

                            // Only numbers whose label contains "mobile" become the contact's
                            // phone, with spaces, parentheses, dashes and square brackets removed;
                            // for example, "(555) 010-2030" becomes "5550102030". When several
                            // numbers match, the last one read wins.
                            if (phoneTypeLower.contains("mobile")) {
                                var value_fi = phoneNumber.trim { it <= ' ' }
                                value_fi =
                                    value_fi.replace(" ", "").replace("(", "").replace(")", "")
                                        .replace("-", "").replace("[", "")
                                        .replace("]", "")
                                contact.phone = value_fi

                            }

                            // The photo is taken from each phone row in turn, so the last row
                            // decides it; a null, empty or literal "null" URI is stored as an
                            // empty string.
                            if (phones1.getString(phones1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)) != null) {
                                val uri =
                                    phones1.getString(phones1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))
                                if (uri == null || uri.isEmpty() || uri == "null") {
                                    contact.photo = ""
                                } else {
                                    contact.photo = phones1.getString(phones1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))
                                }
                            } else {
                                contact.photo = ""
                            }

                            // The JSON entry keeps the raw, unstripped number, whatever its type.
                            phone_obj.put("label", phoneType)
                            phone_obj.put("value", phoneNumber)
                            phoneNumbers.put(phone_obj)

                        } }
                        phones1.close()
                        contact.phone_numbers = phoneNumbers.toString()
                        // When no number was labelled mobile, the first number is used as-is, so a
                        // contact with only a work number "020 7946 0000" keeps the spaces.
                        if (contact.phone == null || contact.phone!!.trim().isEmpty() || contact.phone!!.trim() == "null") {
                            if (phoneNumbers.length() > 0)
                                contact.phone = phoneNumbers.optJSONObject(0).optString("value")
                        }


                        // Emails are collected the same way into a {label, value} JSON array; a
                        // contact with no emails gets "[]".
                        val emailCur = contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(id),
                            null
                        )!!
                        val emails = JSONArray()
                        emailCur.use { while (emailCur.moveToNext()) {
                            val obj = JSONObject()
                            val emailaddess = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)
                            )
                            val emailType = emailCur.getInt(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2)
                            )
                            val commonLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                                MessengerApplication.context.resources,
                                emailType,
                                ""
                            ) as String
                            obj.put("label", commonLabel)
                            obj.put("value", emailaddess)
                            emails.put(obj)
                        } }
                        contact.email = emails.toString()
                        emailCur.close()
                        // A contact is added only after all three reads succeed, so a failure
                        // anywhere in between leaves it out of the list.
                        mobileContacts.add(contact)
                    }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } }
            phones.close()
            // View changes are posted to the UI thread. The first time, the adapter is built over
            // the same mobileContacts list. A non-empty list shows the list, the search panel and
            // the Next action; an empty one shows only the no-data text.
            runOnUiThread {
                if (adapter == null) {
                    if (mobileContacts != null && mobileContacts.size > 0) {
                        adapter = MobileContactsAdapter(
                            this@MobileContactActivity,
                            mobileContacts
                        )
                        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).adapter =
                            adapter
                        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.noData).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.searchPannel).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.actionNext).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.actionNext).visibility = View.GONE
                        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.searchPannel).visibility =
                            View.GONE
                    }

                } else {
                    // When an adapter already exists, the same visibility rules apply and the
                    // adapter is notified of the changed data instead of being rebuilt.
                    if (mobileContacts != null && mobileContacts.size > 0) {
                        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.actionNext).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.noData).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.searchPannel).visibility =
                            View.VISIBLE
                        adapter!!.notifyDataSetChanged()
                    } else {
                        findViewById<TextView>(R.id.actionNext).visibility = View.GONE
                        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.searchPannel).visibility =
                            View.GONE
                    }
                }

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }


    /**
     * Used in reply mode: it rebuilds the selection and, when it is not empty, returns it to the
     * caller with RESULT_OK and forkout false, then finishes. With nothing selected it shows the
     * same toast as the other actions.
     */
    private fun getSelectedContacts(isForkout: Boolean) {

        if (mobileContacts != null && mobileContacts.size > 0) {
            if (selectedMobileContacts != null && selectedMobileContacts.size > 0) {
                selectedMobileContacts.clear()
            }
            var i = 0
            while (i < mobileContacts.size) {
                if (mobileContacts[i].selected) {
                    selectedMobileContacts.add(mobileContacts[i])
                }
                i = i + 1
            }
            if (selectedMobileContacts != null && selectedMobileContacts.size > 0) {
                val returnIntent = Intent()
                returnIntent.putExtra("forkout", false)
                returnIntent.putExtra("com_torviro_troopmessengercontacts", selectedMobileContacts)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            } else {
                Toast.makeText(this, "Please select atleast one contact", Toast.LENGTH_LONG).show()
                findViewById<ImageView>(R.id.actionForkout).isClickable = true
            }
        }


    }

    /**
     * In reply mode a tap finishes the screen. The adapter has already toggled the tapped row.
     */
    override fun onRecylerItemClick(position: Int) {
        if(isReply){
            getSelectedContacts(false)
        }

    }

    /**
     * Single-selection toggle: tapping an unselected row clears all the others and then selects
     * it, while tapping the selected row only deselects it. For example, with row 0 selected, a
     * tap on row 2 leaves only row 2 selected. Positions of -1 or past the end are ignored.
     */
    private fun check(position: Int) {

        if (mobileContacts != null && mobileContacts.size > 0) {
            if (position >= mobileContacts.size || position == -1) {
                return
            }
            val selected = mobileContacts[position].selected
            if (!selected) {
                for (i in mobileContacts.indices) {
                    mobileContacts[i].selected = false
                }
            }

            mobileContacts[position].selected = !selected
        }

    }


    /**
     * Only RESULT_OK is handled; any other result leaves the screen and its selection as they
     * were. data is asserted non-null for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                222 -> {
                    // ForkoutActivity reports isBackPressed when its selection should continue to
                    // ContactSelectActivity. Its returned action data and marker are forwarded
                    // together with this screen's current selection, under request code 555.
                    if (data!!.getBooleanExtra("isBackPressed", false)) {
                        isForkOutMarker = true
                        try {
                            val mfdata = data.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
                            val isMark = data.getBooleanExtra("is_forkout_mark", false)
                            val intent2 = Intent(this, ContactSelectActivity::class.java)
                            intent2.putExtra("forkout", true)
                            intent2.putExtra("is_forkout_mark", isMark)
                            intent2.putExtra("com_torviro_troopmessengercontacts", selectedMobileContacts)
                            intent2.putExtra("com_torviro_troopmessenger_action_data", mfdata)
                            startActivityForResult(intent2, 555)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    } else {
                        // Without that flag the marker is reset and the forkout button is made
                        // clickable again, so the user stays on this screen.
                        isForkOutMarker = false
                        findViewById<ImageView>(R.id.actionForkout).isClickable = true
                    }
                }
                // ContactSelectActivity's forkout flag, marker, action data and contacts are
                // copied unchanged into this screen's own result, and the screen finishes. The two
                // list casts throw if either extra is missing.
                555 -> {
                    val forkout = data!!.getBooleanExtra("forkout", false)
                    val isMarker = data.getBooleanExtra("is_forkout_mark", false)
                    val forkoutModelsData: ArrayList<ForkoutModel> = data.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
                    val returnIntent = Intent()
                    val selectedContactList: ArrayList<MobileContact> = data.getSerializableExtra("com_torviro_troopmessengercontacts") as ArrayList<MobileContact>
                    returnIntent.putExtra("forkout", forkout)
                    returnIntent.putExtra("is_forkout_mark", isMarker)
                    returnIntent.putExtra("com_torviro_troopmessenger_action_data", forkoutModelsData)
                    returnIntent.putExtra("com_torviro_troopmessengercontacts", selectedContactList)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }
        }
    }


}
