/*
 * Takes lines of scanned text from the TEXTBLOCKS extra, guesses a label for each in a background
 * task, lists them for the user to check and relabel, and returns the checked ones as a
 * ContactData result. ProcessScan fills its own list, and onPostExecute copies that into the
 * activity's scannedBlocks, which the adapter, the select-all box and the save button share.
 * Saving walks scannedBlocks in order and aborts with a toast on a repeated single-value label or
 * a checked block still typed Select.
 */
package com.torviro.contactlibrary.activities

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.torviro.contactlibrary.R
import com.torviro.contactlibrary.adapters.ScanRecyclerAdapter
import com.torviro.contactlibrary.api.modals.Address
import com.torviro.contactlibrary.api.modals.ContactData
import com.torviro.contactlibrary.api.modals.Email
import com.torviro.contactlibrary.api.modals.Mobile
import com.torviro.contactlibrary.modals.Block
import com.torviro.contactlibrary.ocr.Util

class ScanProcessActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var scanRecyclerAdapter: ScanRecyclerAdapter

    companion object {
        const val TEXTBLOCKS = "textBlocks"
        /**
         * Despite the name it creates no instance: it starts the activity with the lines under
         * TEXTBLOCKS through plain startActivity and returns nothing.
         */
        fun getInstance(context: Context, blocks: ArrayList<String>) {
            val intent = Intent(context, ScanProcessActivity::class.java)

            intent.putStringArrayListExtra(TEXTBLOCKS, blocks)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_process)
        // The action bar is hidden; going back is handled by back_btn through onClick.
        var supportActionBar = this.supportActionBar
        supportActionBar?.hide()
        findViewById<ImageButton>(R.id.back_btn).setOnClickListener(this)
        var textBlocks = intent.getStringArrayListExtra(TEXTBLOCKS);
        // The TEXTBLOCKS extra must be present, or this throws. Classification collects blocks
        // off the main thread and copies them into scannedBlocks in onPostExecute; the adapter
        // below holds scannedBlocks and is reattached there.
        ProcessScan(textBlocks!!).execute()


        findViewById<RecyclerView>(R.id.scan_recyclerview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter is given the activity's list object itself, so the select-all loop and the
        // save handler work on the same Block objects it displays.
        scanRecyclerAdapter = ScanRecyclerAdapter(this, scannedBlocks)
        findViewById<RecyclerView>(R.id.scan_recyclerview).adapter = scanRecyclerAdapter

        // Sets every block's checked flag to match the box, then redraws all rows; before the task
        // finishes the list is empty and only a redraw happens.
        findViewById<CheckBox>(R.id.select_all_check).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                for (block in scannedBlocks) {
                    block.checked = isChecked
                }
                scanRecyclerAdapter.notifyDataSetChanged()
            }
        })

        // Checked blocks are read in list order. Name, Company Name, Designation and Website may
        // each appear once; a second one shows a toast and returns before setResult, so nothing is
        // saved and the screen stays open. Blocks whose type matches no branch, such as the empty
        // type, are skipped.
        findViewById<Button>(R.id.saveBtn).setOnClickListener {

            System.out.println(" scannedBlocks  " + scannedBlocks)
            val nameBuilder: StringBuilder = StringBuilder()
            val designationBuilder: StringBuilder = StringBuilder()
            val companyBuilder: StringBuilder = StringBuilder()
            val websiteBuilder: java.lang.StringBuilder = StringBuilder()
            val address1Builder: StringBuilder = StringBuilder()
            val address2Builder: StringBuilder = StringBuilder()
            val mobiles: ArrayList<Mobile> = ArrayList()
            val emails = ArrayList<Email>()
            val addresses = ArrayList<Address>()
            val contactData = ContactData()
            for (block in scannedBlocks) {
                if (block.checked) {
                    System.out.println("block.type   " + block.type)
                    when (block.type) {
                        "Name" -> {
                            // Example: two checked Name blocks X then Y: the first makes
                            // nameBuilder "X ", the second finds it non-empty and aborts the save.
                            if (nameBuilder.length == 0) {
                                // A trailing space is appended, so saved name, company and
                                // designation end in a space while the website does not.
                                nameBuilder.append(block.value).append(" ")
                            } else {
                                Toast.makeText(applicationContext, "Name label is allowed for only one field", Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                        }
                        "Company Name" -> {
                            if (companyBuilder.length == 0) {
                                companyBuilder.append(block.value).append(" ")
                            } else {
                                Toast.makeText(applicationContext, "Company Name label is allowed for only one field", Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                        }
                        "Designation" -> {
                            if (designationBuilder.length == 0) {
                                designationBuilder.append(block.value).append(" ")
                            } else {
                                Toast.makeText(applicationContext, "Designation label is allowed for only one field", Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                        }
                        "Website" -> {
                            if (websiteBuilder.length == 0) {
                                websiteBuilder.append(block.value)
                            } else {
                                Toast.makeText(applicationContext, "Website label is allowed for only one field", Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                        }
                        "Address1" -> {
                            // Address1 and Address2 have no limit: every checked block of the type
                            // is joined in order, so values A then B give "A B ".
                            address1Builder.append(block.value + " ")
                        }
                        "Address2" -> {
                            address2Builder.append(block.value + " ")
                        }
                        "Mobile" -> {
                            // Each checked Mobile block becomes its own entry with an empty label;
                            // duplicate values are kept.
                            val mobile: Mobile = Mobile()
                            mobile.mobile = block.value
                            mobile.label = ""
                            mobiles.add(mobile)

                        }
                        "Email" -> {
                            val email: Email = Email()
                            email.email = block.value
                            email.label = ""
                            emails.add(email)
                        }
                        "Select" -> {
                            // A checked block still typed Select stops the whole save even when
                            // earlier blocks were valid, because nothing is returned until the
                            // loop ends.
                            Toast.makeText(applicationContext, "Please select label for checked fileds", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                    }
                }
            }

            // Each address builder yields at most one Address, so the result holds zero, one or
            // two addresses, Address1 first.
            if (address1Builder.length != 0) {
                val address1 = Address()
                address1.address = address1Builder.toString()
                address1.label = ""
                addresses.add(address1)
            }
            if (address2Builder.length != 0) {
                val address2 = Address()
                address2.address = address2Builder.toString()
                address2.label = ""
                addresses.add(address2)
            }


            // Fields with no checked block are saved as empty strings, not null.
            contactData.name = nameBuilder.toString()
            contactData.designation = designationBuilder.toString()
            contactData.company = companyBuilder.toString()
            contactData.website = websiteBuilder.toString()
            contactData.mobile = mobiles
            contactData.email = emails
            contactData.address = addresses
            // The ContactData is returned under the contactData key with RESULT_OK, which only
            // reaches a caller that started this screen for a result.
            val intent = Intent()
            intent.putExtra("contactData", contactData)
            setResult(RESULT_OK, intent)
            finish()
            System.out.println(" contactData  " + contactData)
        }


    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Counts companypatern matches anywhere in the line that are longer than two characters and
     * returns true if there is at least one, so matches of one or two characters alone never make
     * a line a company; every match is printed.
     */
    fun isCompanyAvailable(data: String): Boolean {
        val companyList: ArrayList<String> = ArrayList()
        val match = Util.companypatern.matcher(data)
        while (match.find()) {
            val m = match.group()
            if (m.isNullOrEmpty() == false && m.length > 2)
                companyList.add(m)
            println("===>>  " + m + " ")

        }
        if (companyList.isEmpty()) return false else return true
    }

    /**
     * Created when the activity is constructed, so it exists before onCreate uses it; items are
     * only added to it in onPostExecute on the main thread.
     */
    val scannedBlocks: ArrayList<Block> = ArrayList()

    /**
     * Only back_btn is registered with this listener; a null view is ignored.
     */
    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.back_btn -> {
                    onBackPressed()
                }
            }
        }
    }


    /**
     * Labels each line by fixed priority: email, website, designation, then phone numbers, then
     * company, name or no label. Each branch tests with one matcher and takes the value with a
     * fresh one, since find() moves a matcher's position.
     */
    inner class ProcessScan(val textBlocks: ArrayList<String>) : AsyncTask<Void, Void, Void>() {
        // Filled on the background thread only; copied to the activity's list on the main thread.
        private val scannedBlocks: ArrayList<Block> = ArrayList()

        override fun doInBackground(vararg params: Void?): Void? {
            val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
            // Only the first line that fits namepattern and reaches the text-label branch is
            // labeled Name; later such lines fall through to the unlabeled case.
            var isNameFound = false
            for (st in textBlocks) {

                // The name test trims the line and uses matches(), so the whole line must fit,
                // while the other patterns use find() and accept a match anywhere in it.
                val isName = Util.namepattern.matcher(st.trim()).matches()
                val mb = Util.emailpattern.matcher(st).find()

                // An email wins even if the line also holds a URL or number, and only the matched
                // part, not the whole line, becomes the block value.
                if (mb) {
                    val emailMatcher = Util.emailpattern.matcher(st)
                    if (emailMatcher.find()) {
                        val block = Block(emailMatcher.group(), "Email")
                        scannedBlocks.add(block)
                    }

                } else if (Util.urlpattern.matcher(st).find()) {
                    val matcher = Util.urlpattern.matcher(st)
                    if (matcher.find()) {
                        val block = Block(matcher.group(), "Website")
                        scannedBlocks.add(block)
                    }

                } else if (Util.designationPattern.matcher(st).find()) {
                    val matcher = Util.designationPattern.matcher(st)
                    if (matcher.find()) {
                        val block = Block(matcher.group(), "Designation")
                        scannedBlocks.add(block)
                    }

                } else {
                    // Separators are stripped only for the numeric fallback below; findNumbers
                    // works on the original line.
                    var m = PhoneNumberUtils.stripSeparators(st)
                    System.out.println("m ==================>>   " + m)
                    var mm = false

                    // With a null default region libphonenumber only finds numbers written in
                    // international form with a leading plus; each one found becomes its own block
                    // valued country code, a dash, then the national number, so several numbers on
                    // one line give several Mobile blocks.
                    val numberMatch = phoneUtil.findNumbers(st, null)
                    for (phoneNumberMatch in numberMatch) {
                        val block2 = Block(phoneNumberMatch.number().countryCode.toString() + "-" + phoneNumberMatch.number().nationalNumber, "Mobile")
                        scannedBlocks.add(block2)
                        mm = true
                    }
                    // Long all-numeric lines are taken as phone numbers too
                    if (mm.equals(false)) {
                        // The fallback needs at least 7 characters after stripping and must parse
                        // as a Double; e.g. "555-0100" strips to "5550100", seven digits, and is
                        // kept in stripped form. A parse failure is printed and the line moves on
                        // to the text labels.
                        if (m.length >= 7) {
                            try {
                                m.toDouble()
                                val block2 = Block(m, "Mobile")
                                scannedBlocks.add(block2)
                                mm = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Only lines that yielded no number get a text label: a company match wins
                    // over a name, any other line of two or more characters after trimming is kept
                    // with an empty type that the save handler skips, and shorter lines are
                    // dropped.
                    if (mm.equals(false)) {
                        if (isCompanyAvailable(st)) {
                            val block = Block(st, "Company Name")
                            scannedBlocks.add(block)
                        } else if (isName && !isNameFound) {
                            val block = Block(st, "Name")
                            scannedBlocks.add(block)
                            isNameFound = true
                        } else if (st.trim().length >= 2) {
                            val block = Block(st, "")
                            scannedBlocks.add(block)
                        }
                    }

                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // Runs on the main thread after classification; the collected blocks are copied into
            // the shared list and reattaching the adapter redraws the list with them.
            this@ScanProcessActivity.scannedBlocks.addAll(scannedBlocks)
            findViewById<RecyclerView>(R.id.scan_recyclerview).adapter = scanRecyclerAdapter

        }
    }
}
