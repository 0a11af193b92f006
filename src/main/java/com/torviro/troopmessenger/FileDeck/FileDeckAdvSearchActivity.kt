/*
 * Runs a filter form for file search and hands the chosen filters back to the launching screen as
 * an activity result. handleIntent reads the current filters from the launching Intent, converts
 * any custom dates to milliseconds, then calls setViews to fill the widgets. Tag choices are
 * loaded from the database on a worker thread and posted back to the UI thread. Date presets from
 * the bottom sheet, the two date pickers, the sent/received toggles and reset all edit the same
 * shared fields. applyTheConditions validates those fields and returns them under the same extra
 * keys that handleIntent reads.
 */
package com.torviro.troopmessenger.FileDeck

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray

/**
 * Acts as its own listener for both spinners, so onItemSelected tells them apart by the parent
 * view's id.
 */
class FileDeckAdvSearchActivity : BaseAppCompactActivity(), AdapterView.OnItemSelectedListener {



    /**
     * Midnight, in milliseconds, of the picked "to" day; 0 means no "to" day has been picked, and
     * the date pickers and applyTheConditions rely on that.
     */
    var toDateTimeInMills: Long = 0
    /**
     * Midnight, in milliseconds, of the picked "from" day; 0 means none has been picked.
     */
    var fromDateTimeInMills: Long = 0
    /**
     * True once a day has come from either date picker rather than from a preset; it decides
     * whether handleIntent and setTheList parse the incoming dates.
     */
    var isCustomDateSelected: Boolean = false
    var calendar: Calendar? = null
    /**
     * Holds whichever date picker is open, because the OnDateSetListener callbacks refer back to
     * it through this field.
     */
    var dialog: DatePickerDialog? = null

    /**
     * Today's year, month and day, captured in setViews and used as the starting date of both
     * pickers.
     */
    var year = 0
    var month: Int = 0
    var day: Int = 0

    /**
     * Range bounds as "yyyy-MM-dd HH:mm:ss" text while the form is in use; an empty string means
     * the bound is unset.
     */
    var fromDate: String? = null
    var toDate: String? = null
    var isMyDeck: Boolean = false
    var entityId: String? = null
    var entityType: Int = 0
    /**
     * Required extra: handleIntent throws on a missing value because of the non-null assertion; it
     * is also the key for every screen-share check.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    /**
     * True when the "All" range is active; while it is true, applyTheConditions skips all date
     * validation.
     */
    var isAllselected: Boolean = true
    var isFirstTime: Boolean = true
    var isSentChecked: Boolean = false
    var isReceiveChecked: Boolean = false
    /**
     * Comma-separated ids handed to Helper.stringToArray for the file tag lookup in MyDeck mode.
     */
    var fileIds: String = ""
    var fileType : String? = null
    var fileTag : String? = null
    lateinit var windowInfoTracker: WindowInfoTracker
    var previousWidths = 0f
    var previousHeights = 0f
    /**
     * Index into dateStringList, where 0 to 5 are presets and 6 is "All" or a custom range; -1
     * means no choice and is displayed as "All".
     */
    var dateSpinnerSelectedPosition = -1
    var message_ids: String? = null
    var folderModel:FolderModel? = null
    /**
     * Order matters: getDates and the "All" checks use these indices, so a new preset must keep
     * "All" at index 6 or update every 6 in this class.
     */
    var dateStringList :ArrayList<String> = ArrayList()



    /**
     * setContentView must come first, because handleIntent ends in setViews, which looks up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_deck_adv_search_layout)

        handleIntent()

        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * repeatOnLifecycle collects window layout changes only while the activity is at least
     * STARTED, cancels collection below that state and restarts it on return, so no work runs in
     * the background.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each layout change, such as a fold or a resize, re-measures the window in
                // computeWindowSizeClassess.
                windowInfoTracker.windowLayoutInfo(this@FileDeckAdvSearchActivity)
                    .collect { computeWindowSizeClassess() }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun computeWindowSizeClassess() {

        // Converts pixel bounds to dp; for example, 1080 px at density 2.625 is about 411 dp,
        // which falls in the COMPACT width band below 600.
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = if (widthDp < 600f) {
            com.torviro.troopmessenger.Helpers.WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            com.torviro.troopmessenger.Helpers.WindowSizeClass.MEDIUM
        } else {
            com.torviro.troopmessenger.Helpers.WindowSizeClass.EXPANDED
        }

        val heightDp = metrics.bounds.height() / resources.displayMetrics.density

        // Recreate only when both dimensions differ from the last known size
        if (previousWidths > 0 && previousHeights > 0 && (previousWidths != widthDp) && (previousHeights != heightDp)) {
            // Stores the new size before recreate(), so the next emission can be compared against
            // it.
            previousWidths = widthDp
            previousHeights = heightDp
            recreate()
            return
        }

        // On the first call both fields are 0, so the recreate branch is skipped and only the
        // starting size is recorded.
        previousWidths = widthDp
        previousHeights = heightDp


        val heightWindowSizeClass = if (heightDp < 480f) {
            com.torviro.troopmessenger.Helpers.WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            com.torviro.troopmessenger.Helpers.WindowSizeClass.MEDIUM
        } else {
            com.torviro.troopmessenger.Helpers.WindowSizeClass.EXPANDED
        }
    }

    /**
     * Reads the filter state passed in by the caller; the key names must match the ones
     * applyTheConditions puts in its result Intent.
     */
    fun handleIntent() {
        isMyDeck = intent.getBooleanExtra("isMyDeck", false)

        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!

        // Chat mode needs the entity and message ids for the tag lookup; MyDeck mode needs a
        // folder and file ids instead, and file_ids must be present or the assertion throws.
        if (!isMyDeck) {
            entityId = intent.getStringExtra("entity_id")
            entityType = intent.getIntExtra("entity_type", 1)
            message_ids =  intent.getStringExtra("message_ids")
        }else{
            folderModel =  intent.getSerializableExtra("object") as FolderModel?
            fileIds = intent.getStringExtra("file_ids")!!
        }

        fromDate = intent.getStringExtra("fromDate")
        toDate = intent.getStringExtra("toDate")
        // The default of -1 makes setViews show "All" when the caller passes no position.
        dateSpinnerSelectedPosition = intent.getIntExtra("selectedPosition",-1)
        isCustomDateSelected = intent.getBooleanExtra("isCustomDateSelected",false)
        isSentChecked =  intent.getBooleanExtra("sent",false)
        isReceiveChecked =  intent.getBooleanExtra("receive",false)
        fileType = intent.getStringExtra("file_type")
        fileTag = intent.getStringExtra("tags")

        // The literal text "null" is checked as well as blank values, so a null that was once
        // turned into a string is treated as unset.
        if(isCustomDateSelected) {
            if (fromDate != null && fromDate?.trim()!!.isNotEmpty() && fromDate?.trim() != "null") {
                try {
                    // DateFormat.parse(String) reads from the start of the text and ignores the
                    // rest, so a value such as "yyyy-MM-dd 00:00:00" yields midnight of that day;
                    // unparseable text leaves the milliseconds at 0.
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val formattedDate = sdf.parse(fromDate) as Date
                    fromDateTimeInMills = formattedDate.time
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (toDate != null && toDate?.trim()!!.isNotEmpty() && toDate?.trim() != "null") {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val formattedDate = sdf.parse(toDate) as Date
                    toDateTimeInMills = formattedDate.time
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        setViews()
    }

    /**
     * Wires the listeners, fills the preset list, restores the incoming date, toggle and label
     * state, and starts the tag load.
     */
    fun setViews() {

        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Advanced_Search)
        findViewById<Spinner>(R.id.spFileType).onItemSelectedListener = this
        findViewById<android.widget.Spinner>(R.id.spFileTag).onItemSelectedListener = this
        // The sent/received filter row is hidden in MyDeck mode.
        findViewById<android.widget.LinearLayout>(R.id.llsent).visibility = if (isMyDeck) View.GONE else View.VISIBLE


        findViewById<RelativeLayout>(R.id.rlDateFrom).setOnClickListener { pickFromDate() }
        findViewById<RelativeLayout>(R.id.rlDateTo).setOnClickListener { pickToDate() }

        // These seven labels must stay in this order, matching the branches of getDates.
        dateStringList.add(getString(R.string.Today))
        dateStringList.add(getString(R.string.Yesterday))
        dateStringList.add(getString(R.string.Last_7_Days))
        dateStringList.add(getString(R.string.Last_30_Days))
        dateStringList.add(getString(R.string.This_Month))
        dateStringList.add(getString(R.string.This_Year))
        dateStringList.add(getString(R.string.All))

        calendar = Calendar.getInstance()

        year = calendar!!.get(Calendar.YEAR)
        month = calendar!!.get(Calendar.MONTH)
        day = calendar!!.get(Calendar.DAY_OF_MONTH)

        // setTheList rewrites the from/to labels only for a custom range whose strings carry a
        // time part.
        setTheList()
        findViewById<android.widget.ImageView>(R.id.ivSentCheck).setImageResource(if (isSentChecked) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
        findViewById<android.widget.ImageView>(R.id.ivReceiveCheck).setImageResource(if (!isReceiveChecked) R.drawable.ic_check_mark_normal else R.drawable.ic_check_mark_active)

      // -1 shows "All", index 6, the same label that reset and the "All" preset use.
      if (dateSpinnerSelectedPosition == -1){
           findViewById<PoppinsRegularTextView>(R.id.tvDate).text = dateStringList[6]
      }else{
          findViewById<PoppinsRegularTextView>(R.id.tvDate).text = dateStringList[dateSpinnerSelectedPosition]
      }
        // The tag query reads the database, so it runs off the main thread; getTags posts its
        // widget updates back with runOnUiThread.
        Thread {
            getTags()
        }.start()

        findViewById<ImageView>(R.id.actionReset).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.actionReset).setOnClickListener {
            reset()
        }
    }

    /**
     * The window is made secure, which blocks screenshots and screen recording, only while logged
     * in with restore done and when the workspace check returns false; otherwise the flag is
     * cleared.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus",false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }


    /**
     * Parses both bounds as "yyyy-MM-dd HH:mm:ss" and shows them as "dd MMM yy"; a bound without a
     * time part throws ParseException, which is caught, and the labels keep their layout text.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun setTheList() {
        if (isCustomDateSelected) {
            if (fromDate != null && fromDate != "" && toDate != null && toDate != "") {
                try {
                    val from = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).parse(fromDate)
                    val to = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).parse(toDate)
                    findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text =
                        SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(from)
                    findViewById<PoppinsRegularTextView>(R.id.tvDateTo).text =
                        SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(to)
                } catch (e: ParseException) {
                    Helper.printExceptions(e)
                }
            }
        }
    }

    /**
     * Builds the tag spinner from one of three queries, each producing a JSONArray whose elements
     * are strings or nested arrays, and then flattens every element into plain tag strings.
     */
    private fun getTags() {
        try{
            var jsonArray = JSONArray()
            if (isMyDeck){
                // In MyDeck mode the folder's own tags come first, but a non-empty file tag result
                // on the next lines replaces the whole array instead of adding to it.
                val tags = MessengerApplication.dataBase.getMyDeckFolderTagsDAO().getTheMyDeckFolderTagsNew(folderModel!!.folder_id,WORKSPACEID)
                if (tags != null && tags.isNotEmpty()) {
                    // put() of a JSONArray adds one nested array, so this element's toString() is like
                    // ["a","b"]. The parsing below strips those brackets and quotes.
                    jsonArray.put(JSONArray(tags.split(',')))
                }

                if (fileIds.trim().isNotEmpty()){
                    val list = Helper.stringToArray(fileIds)
                    if (list != null){
                        val tags = MessengerApplication.dataBase.getMyDeckFileTagsDAO().getTheMyDeckFileTagsList(list,WORKSPACEID)
                        if (tags != null && tags.isNotEmpty()) {
                            jsonArray = JSONArray(tags)
                        }
                    }
                }
            }else {
                // In chat mode a null id list fails the assertion inside the inner try, which is
                // caught, so the spinner then holds only the header entry.
                val list = Helper.stringToArray(message_ids!!)

                try{
                    val tags =
                        MessengerApplication.dataBase.getFileDeckMetaDAO()
                            .getTheFileDeckTagsList(list!!,WORKSPACEID)
                    jsonArray = JSONArray(tags)
                }catch(expection:Exception){
                    Helper.printExceptions(expection)
                }
            }
            val tagList = ArrayList<String>()
            // Index 0 is the "select" header, and applyTheConditions turns position 0 into an
            // empty tag filter.
            tagList.add(0,getString(R.string.Select_Tag))
            if (jsonArray.length() > 0) {
                for (propertyIndex in 0 until jsonArray.length()) {
                    val jsonTagValue = jsonArray.get(propertyIndex).toString()
                    // Element text without a comma is one tag, such as "x" or ["x"], with quotes
                    // and brackets removed; text with commas is split first, so ["a","b"] becomes
                    // the pieces ["a" and "b"], which are cleaned into a and b.
                    if (jsonTagValue.trim().isNotEmpty() && jsonTagValue.trim() != "null") {
                       if (!jsonTagValue.contains(",")) {
                            // The regex removes runs of quotes only at the two ends; the plain
                            // replace calls that follow remove any that are left inside the text.
                            var tag = jsonTagValue.replace("^\"+|\"+$".toRegex(), "")
                            tag = tag.replace("\"", "")
                            tag = tag.replace("[", "")
                            tag = tag.replace("]", "")
                            tagList.add(tag)
                        } else {
                           val tags = jsonTagValue.split(",")
                           if (tags.isNotEmpty()){
                               for (tagIndex in tags.indices) {
                                   if (tags[tagIndex].trim().isNotEmpty() && tags[tagIndex].trim() != "null") {
                                       var tag = tags[tagIndex].replace("^\"+|\"+$".toRegex(), "")
                                       tag = tag.replace("[", "")
                                       tag = tag.replace("]", "")
                                       tag = tag.replace("\"", "")
                                       tagList.add(tag)
                                   }
                               }
                           }
                        }
                    }
                }

            }

            // Adapter and selection changes touch views, so they run on the UI thread after the
            // background query.
            runOnUiThread {
                //setting the adapter
                if (tagList.size > 0) {
                    val adapter = ArrayAdapter(
                        this,
                        android.R.layout.simple_spinner_item,
                        tagList
                    )
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<android.widget.Spinner>(R.id.spFileTag).adapter = adapter
                    // Restores the tag that came in with the Intent by matching trimmed text; when
                    // nothing matches, the header stays selected.
                    if (fileTag != null && fileTag!!.trim().isNotEmpty()){
                        for (index in tagList.indices){
                            if (tagList[index].trim()==fileTag!!.trim()){
                                findViewById<Spinner>(R.id.spFileTag).setSelection(index)
                                break
                            }

                        }
                    }
                } else {
                    findViewById<android.widget.RelativeLayout>(R.id.rlTagType).visibility =
                        android.view.View.GONE
                }

                // The incoming file type is matched against the same string array the file type
                // spinner shows, so the two must share that resource.
                if (fileType != null && fileType!!.trim().isNotEmpty()){
                    val fileTypeList = resources.getStringArray(R.array.filedeck_filter_file_type)
                    if (fileTypeList.isNotEmpty()){
                        for (index in fileTypeList.indices){
                            if (fileTypeList[index].trim()==fileType!!.trim()){
                                findViewById<Spinner>(R.id.spFileType).setSelection(index)
                                break
                            }

                        }
                    }


                }

            }
        }catch (exception:Exception){
            Helper.printExceptions(exception)
        }
    }

    /**
     * Stores the displayed text of the chosen item, which includes the header text at position 0;
     * applyTheConditions later maps that position to "".
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (parent.id) {
            R.id.spFileType -> fileType =
                findViewById<android.widget.Spinner>(R.id.spFileType).selectedItem.toString()
            R.id.spFileTag -> fileTag =
                findViewById<android.widget.Spinner>(R.id.spFileTag).selectedItem.toString()
        }
    }

    override fun onNothingSelected(parentView: AdapterView<*>?) {
    }


    /**
     * Returns every filter to "All" with no direction, but leaves fileType and fileTag as they
     * are, relying on position 0 being blanked when the result is applied.
     */
    private fun reset() {

        isAllselected = true
        fromDate = ""
        dateSpinnerSelectedPosition = -1
        toDate = ""
        fromDateTimeInMills = 0
        toDateTimeInMills = 0
        isSentChecked = false
        isReceiveChecked = false
        findViewById<PoppinsRegularTextView>(R.id.tvDate).text = getString(R.string.All)
        findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text = getString(R.string.From_Date)
        findViewById<PoppinsRegularTextView>(R.id.tvDateTo).text = getString(R.string.To_Date)
        isCustomDateSelected = false
        findViewById<Spinner>(R.id.spFileTag).setSelection(0)
        findViewById<Spinner>(R.id.spFileType).setSelection(0)
        // The form state has already been reset above, so this block only redraws the two toggle
        // icons.
        runOnUiThread {
            findViewById<android.widget.ImageView>(R.id.ivSentCheck)
                .setImageResource(R.drawable.ic_check_mark_normal)

            findViewById<android.widget.ImageView>(R.id.ivReceiveCheck)
                .setImageResource(R.drawable.ic_check_mark_normal)
        }

        Helper.closeKeyBoard(this, findViewById(R.id.rlDateFrom))
    }


    /**
     * Validates the chosen range, turns position 0 of either spinner into an empty filter,
     * converts the date strings and finishes with RESULT_OK; a failed check shows a toast and
     * returns, so the screen stays open.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("CutPasteId", "SimpleDateFormat")
    fun applyTheConditions(view: View) {
        // A preset such as "Today" fills both strings; a custom range with only one picked day
        // leaves the other one "", which is rejected here.
        if (!isAllselected) {
            if (fromDate!!.trim()
                    .isEmpty() || toDate!!.trim().isEmpty()
            ) {
                if (fromDate!!.trim().isEmpty()) {
                    Utils.showToast(
                        this@FileDeckAdvSearchActivity,
                        getString(R.string.Please_select_from_date)
                    )
                } else {

                    Utils.showToast(
                        this@FileDeckAdvSearchActivity,
                        getString(R.string.Please_select_to_date)
                    )
                }
                findViewById<PoppinsMediumButton>(R.id.actionApply).isClickable = true
                return
            }
        }

        // Presets clear both millisecond values to 0, so 0 > 0 is false and they pass; for a
        // custom range, the same day on both sides passes because the values are equal.
        if (!isAllselected && fromDateTimeInMills > toDateTimeInMills) {
            if (fromDate!!.trim().isEmpty()) {
                Utils.showToast(
                    this@FileDeckAdvSearchActivity,
                    getString(R.string.Please_select_from_date)
                )
            } else if (toDate!!.trim()
                    .isEmpty()
            ) {
                Utils.showToast(
                    this@FileDeckAdvSearchActivity,
                    getString(R.string.Please_select_from_date)
                )
            } else {
                Utils.showToast(
                    this@FileDeckAdvSearchActivity,
                    getString(R.string.To_date_should_be_greater_than_from_date)
                )
            }
            return
        }

        if (findViewById<android.widget.Spinner>(R.id.spFileType).selectedItemPosition == 0){
            fileType = ""
        }
        if (findViewById<android.widget.Spinner>(R.id.spFileTag).selectedItemPosition == 0){
            fileTag = ""
        }

        // Only non-blank bounds are passed to Helper.localDateToIndiaDateTime; "All" sends two
        // empty strings.
        fromDate =
            if (fromDate != null && fromDate!!.trim().isNotEmpty()) Helper.localDateToIndiaDateTime(
                fromDate!!
            ) else ""
        toDate =
            if (toDate != null && toDate!!.trim().isNotEmpty()) Helper.localDateToIndiaDateTime(
                toDate!!
            ) else ""

        // Uses the same extra keys that handleIntent reads, plus "apply" set to true.
        val intent = Intent()
        intent.putExtra("fromDate", fromDate)
        intent.putExtra("toDate", toDate)
        intent.putExtra("apply", true)
        intent.putExtra("selectedPosition", dateSpinnerSelectedPosition)
        intent.putExtra("isCustomDateSelected", isCustomDateSelected)
        intent.putExtra("file_type", fileType)
        intent.putExtra("tags", fileTag)
        intent.putExtra("sent",isSentChecked )
        intent.putExtra("receive",isReceiveChecked )
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    /**
     * Shows the preset range list in a bottom sheet and applies the same secure-window rule as the
     * activity itself.
     */
    private fun openBottomSheetDilaog(){
        val dialog = BottomSheetDialog(this)
        val inflater: LayoutInflater? =
            this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val dialogView = inflater!!.inflate(R.layout.dialog_domain_view, null)
        dialog.setContentView(dialogView)

        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }


        val domain_list =
            dialog.findViewById<ListView>(R.id.domain_list)!!
        val arrayAdapter: ArrayAdapter<*> =
            ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dateStringList)
        domain_list.adapter = arrayAdapter
        // Picking a preset fills the range strings through getDates and drops any custom picker
        // state, so the two kinds of range never mix.
        domain_list.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                val value = parent.adapter.getItem(position).toString()
                findViewById<PoppinsRegularTextView>(R.id.tvDate).text = (value)
                dateSpinnerSelectedPosition = position
                getDates(position)

                // Only "All" at index 6 turns date validation off.
                isAllselected = dateSpinnerSelectedPosition == 6
                if (isFirstTime){
                    isFirstTime = false
                }
                // Zeroing both values lets the order check in applyTheConditions pass for presets.
                toDateTimeInMills = 0
                fromDateTimeInMills = 0
                isCustomDateSelected = false
                findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text = getString(R.string.From_Date)
                findViewById<PoppinsRegularTextView>(R.id.tvDateTo).text = getString(R.string.To_Date)
                dialog.dismiss()
            }
        val btnCancel = dialog.findViewById<TextView>(R.id.btnCancel)!!

        btnCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Maps a list index to a range: 0 today, 1 yesterday, 2 last 7 days, 3 last 30 days, 4 this
     * month, 5 this year, and 6 clears both bounds for "All".
     */
    private fun getDates(postition: Int) {
        when (postition) {
            0 -> {
                today()
            }
            1-> {
                yesterday()
            }
            2 -> {
                lastSevenDays()
            }
            3 -> {
                lastThirtyDays()
            }
            4-> {
                thisMonth()
            }
            5-> {
                thisYear()
            }
            6->{
                fromDate = ""
                toDate = ""
            }
        }
    }

    /**
     * Formats with the default locale and time zone, so the bounds are local calendar days.
     */
    private fun thisMonth() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        // The actual minimum day of the month is 1, and the actual maximum follows the month's
        // length, for example 28 or 29 in February and 31 in March.
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
        val monthStart = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val monthEnd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
        fromDate = "$monthStart 00:00:00"
        toDate = "$monthEnd 23:59:59"
    }

    /**
     * The range is inclusive, so it spans 31 calendar days; on day 31 of a month it runs from day
     * 1 at 00:00:00 to day 31 at 23:59:59.
     */
    private fun lastThirtyDays() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        toDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time) + " 23:59:59"
        cal.add(Calendar.DATE, -30)
        fromDate =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time) + " 00:00:00"
    }


    /**
     * Both bounds fall on the current local day, from its first second to its last.
     */
    private fun today() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
        toDate = "$currentDate 23:59:59"
        fromDate = "$currentDate 00:00:00"
    }

    /**
     * Steps back one day through Calendar.add, which also crosses month and year boundaries.
     */
    private fun yesterday() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        cal.add(Calendar.DATE, -1)
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
        toDate = "$currentDate 23:59:59"
        fromDate = "$currentDate 00:00:00"
    }


    /**
     * Eight calendar days inclusive; on day 10 of a month it runs from day 3 at 00:00:00 to day 10
     * at 23:59:59.
     */
    private fun lastSevenDays() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        toDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time) + " 23:59:59"
        cal.add(Calendar.DATE, -7)
        fromDate =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time) + " 00:00:00"

    }

    private fun thisYear() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        // The actual minimum day of the year is 1, so yearStart is the first day of the current
        // year.
        cal[Calendar.DAY_OF_YEAR] = cal.getActualMinimum(Calendar.DAY_OF_YEAR)
        val yearStart = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
        val yearEnd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
        fromDate = "$yearStart 00:00:00"
        toDate = "$yearEnd 23:59:59"
    }

    /**
     * Opens a themed day picker limited to today and earlier; a valid pick sets the custom "from"
     * bound and switches the range label to index 6.
     */
    private fun pickFromDate() {
        val themeColor =
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.DatePickerDarkTheme else R.style.DatePickerLightTheme
        dialog = DatePickerDialog(
            this, themeColor,
            OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val date =
                    year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth

                dialog!!.datePicker.maxDate = System.currentTimeMillis()
                try {
                    isCustomDateSelected = true
                    val formatter: DateFormat =
                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    // Months from the picker are zero-based, hence the +1 above; lenient numeric
                    // parsing accepts the unpadded month and day, and the result is local
                    // midnight.
                    val fromDateThe = formatter.parse(date) as Date
                    fromDateTimeInMills = fromDateThe.time
                    // A "to" day of 0 means none was picked yet, so any "from" day is accepted
                    // then; a later "from" day only shows a toast and leaves the label and
                    // fromDate unchanged.
                    if (toDateTimeInMills != 0L && fromDateTimeInMills > toDateTimeInMills) {
                        Utils.showToast(
                            this@FileDeckAdvSearchActivity,
                            getString(R.string.From_date_should_be_less_than_to_date)
                        )
                    } else {
                        findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text =
                            SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(fromDateThe)
                        fromDate = "${SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.getDefault()
                        ).format(fromDateThe)} 00:00:00"

                        // If no "to" day is set, toDate is cleared, so applyTheConditions asks for
                        // it instead of using an older preset value.
                        if (findViewById<PoppinsRegularTextView>(R.id.tvDateTo).text.toString() == getString(
                                R.string.To_Date
                            ) || toDateTimeInMills == 0L
                        ) {
                            toDate = ""
                        }

                    }
                    // Any pick, even one that was rejected, marks the range as custom, so date
                    // validation runs when the filters are applied.
                    isAllselected = false
                    dateSpinnerSelectedPosition = 6
                    findViewById<PoppinsRegularTextView>(R.id.tvDate).text =
                        dateStringList[6]

                } catch (e: ParseException) {
                    Helper.printExceptions(e)
                }
            }, year, month, day
        )


        // The picker window follows the same screen-share rule as the activity's own window.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Days after today cannot be picked.
        dialog!!.datePicker.maxDate = Calendar.getInstance().timeInMillis
        dialog!!.show()
    }

    /**
     * Mirrors pickFromDate for the end day, and also bounds the picker below by the "from" day
     * currently shown.
     */
    private fun pickToDate() {
        val themeColor =
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.DatePickerDarkTheme else R.style.DatePickerLightTheme


        dialog = DatePickerDialog(
            this, themeColor,
            OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val date =
                    year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                // Reads the lower limit back from the "dd MMM yy" label text; the placeholder text
                // fails to parse and is caught.
                if (findViewById<PoppinsRegularTextView>(R.id.tvDateFrom) != null && findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text.toString()
                        .trim() != ""
                ) {
                    try {
                        val formatter: DateFormat =
                            SimpleDateFormat("dd MMM yy")
                        val fromDateSelected =
                            formatter.parse(findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text.toString())
                        dialog!!.datePicker.minDate = fromDateSelected!!.time
                    } catch (e: ParseException) {
                        Helper.printExceptions(e)
                    }
                }

                dialog!!.datePicker.maxDate = System.currentTimeMillis()
                try {
                    val formatter: DateFormat =
                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    // Stores midnight of the chosen day; the 23:59:59 suffix is added only to the
                    // string form below.
                    val toDateThe = formatter.parse(date) as Date
                    toDateTimeInMills = toDateThe.time
                    // Compares midnights, so "from" and "to" on the same day are accepted.
                    if (fromDateTimeInMills > toDateTimeInMills) {
                        Utils.showToast(
                            this@FileDeckAdvSearchActivity,
                            getString(R.string.To_date_should_be_greater_than_from_date)
                        )
                    } else {
                        findViewById<PoppinsRegularTextView>(R.id.tvDateTo).text =
                            SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(toDateThe)
                        toDate = "${SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.getDefault()
                        ).format(toDateThe)} 23:59:59"

                        // If no "from" day is set, fromDate is cleared, so applyTheConditions asks
                        // for it.
                        if (findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text.toString() == getString(
                                R.string.From_Date
                            ) || fromDateTimeInMills == 0L
                        ) {
                            fromDate = ""
                        }

                    }
                    isCustomDateSelected = true
                    isAllselected = false
                    dateSpinnerSelectedPosition = 6
                    findViewById<PoppinsRegularTextView>(R.id.tvDate).text =
                        dateStringList[6]

                } catch (e: ParseException) {
                    Helper.printExceptions(e)
                }
            }, year, month, day
        )

        // The minimum is set only when the label holds a real day rather than the "From Date"
        // placeholder, compared without regard to case.
        if (findViewById<PoppinsRegularTextView>(R.id.tvDateFrom) != null
            && findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text.toString() != null
            && findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text.toString()
                .trim() != ""
            && findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text.toString()
                .lowercase(Locale.getDefault()) != getString(R.string.From_Date).lowercase(Locale.getDefault())
        ) {
            try {
                val formatter: DateFormat =
                    SimpleDateFormat("dd MMM yy")
                val fromDateSelected =
                    formatter.parse(findViewById<PoppinsRegularTextView>(R.id.tvDateFrom).text.toString())
                dialog!!.datePicker.minDate = fromDateSelected!!.time
            } catch (e: ParseException) {
                Helper.printExceptions(e)
            }
        }

        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        dialog!!.datePicker.maxDate = System.currentTimeMillis()
        dialog!!.show()
    }


    /**
     * Closes the keyboard before showing the preset list.
     */
    fun picDateTypes(view: View) {
        Helper.closeKeyBoard(this, view)
        openBottomSheetDilaog()
    }

    /**
     * Sent and received work as exclusive toggles: turning one on turns the other off, and tapping
     * the active one clears it, so the states are none, sent only or received only.
     */
    fun sentClick(view: View) {
        if(!isSentChecked) {
            isSentChecked = true
            isReceiveChecked = false

            findViewById<android.widget.ImageView>(R.id.ivReceiveCheck)
                .setImageResource(R.drawable.ic_check_mark_normal)

            findViewById<android.widget.ImageView>(R.id.ivSentCheck)
                .setImageResource(R.drawable.ic_check_mark_active)
        }else{
            isSentChecked = false
            findViewById<android.widget.ImageView>(R.id.ivSentCheck)
                .setImageResource(R.drawable.ic_check_mark_normal)
        }
    }

    /**
     * Mirror of sentClick for the received toggle.
     */
    fun receiverClick(view: View) {
        if(!isReceiveChecked) {
            isReceiveChecked = true
            isSentChecked = false

            findViewById<android.widget.ImageView>(R.id.ivSentCheck)
                .setImageResource(R.drawable.ic_check_mark_normal)

            findViewById<android.widget.ImageView>(R.id.ivReceiveCheck)
                .setImageResource(R.drawable.ic_check_mark_active)
        }else{
            isReceiveChecked = false
            findViewById<android.widget.ImageView>(R.id.ivReceiveCheck)
                .setImageResource(R.drawable.ic_check_mark_normal)
        }

    }
}
