/*
 * Lets a user create a new scheduled cattle call or edit an existing one, then posts it to the
 * server and can also write it into the device calendar. The form holds a title, description,
 * date, start and end time, time zone, participants, attachments and three switches. onCreate
 * reads the intent. In edit mode handleIntent copies the stored meeting's users into contactList
 * and emailList, and setView fills the form from dataObject; otherwise setView fills it from the
 * clock. The date and time pickers and the add-members and time-zone screens write back into the
 * time texts, meetingSelectedDate, timeZone and the two participant lists. doAction later reads
 * and validates all of these before sending, so setView must run after handleIntent and before any
 * picker or submit.
 */
package com.torviro.troopmessenger.CattleCall

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.opensooq.supernova.gligar.GligarPicker
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.CattleCall.Adapter.EmailAdapter
import com.torviro.troopmessenger.CattleCall.Adapter.FlexboxAttachmentAdapter
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity behind the schedule form. It is its own listener for the three switches and for the
 * permission dialog's Accept and cancel buttons.
 */
class CattleCallScheduleActivity : BaseAppCompactActivity(),
    CompoundButton.OnCheckedChangeListener,
    PermissionDialog.DialgActionsListener {
    /**
     * Initial day, month and year handed to the DatePickerDialog in openDatePiker; month is passed
     * as it stands, and the dialog treats it as zero-based.
     */
    var day = 0
    var month: Int = 0
    var year: Int = 0
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Parses and formats meetingSelectedDate. The date-picker callback also uses it to turn an
     * unpadded value, where a month of 3 is written as 3, back into the padded yyyy-MM-dd form.
     */
    var dateFormatdate: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * 24-hour format the date and start-time pickers use to compare the chosen start with now to
     * the minute.
     */
    var dateFormatin24: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * 12-hour format matching tvFromTime and tvToTime once they are prefixed with
     * meetingSelectedDate, such as the date followed by 02:15 PM. doAction, addTheEventInCalendar
     * and UpdateCalendarEntry parse with it.
     */
    var dateFormatWithTime: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.getDefault())

    /**
     * Workspace id from the intent. It is sent as workspace_id and passed to
     * Helper.checkScreensharePermission to decide on FLAG_SECURE.
     */
    var WORKSPACEID: String = ""
    var entityType: Int = 0
    /**
     * Meeting date as yyyy-MM-dd. setView and the date picker set it, and every time parse
     * prefixes it to the time text first.
     */
    var meetingSelectedDate: String = ""
    /**
     * Current user's id in the workspace. updateTheList uses it to find MYNAME, and doAction uses
     * it to leave that user out of the users array.
     */
    var WORKSPACEUSERID: String = ""
    var emailAdapter: EmailAdapter? = null
    /**
     * Internal participants as ParticipantUsers, while emailList holds external addresses.
     * doAction sends both lists, and openAddMembersView hands both to the add-members screen.
     */
    var contactList: ArrayList<ParticipantUsers> = arrayListOf()
    var emailList: ArrayList<String> = arrayListOf()
    /**
     * Display rows for emailAdapter: contact names first, then emails. The adapter is built with
     * this same list object, so it is cleared and refilled in place rather than reassigned.
     */
    var membersList: ArrayList<String> = arrayListOf()
    /**
     * Local paths of picked images, videos and documents, displayed by flexboxAttachmentAdapter,
     * which holds this same list.
     */
    var attachmentList: ArrayList<String> = arrayListOf()
    var linearLayoutManager: LinearLayoutManager? = null
    var flexboxAttachmentAdapter: FlexboxAttachmentAdapter? = null
    /**
     * Inner data object of the meeting being edited. For a new meeting it stays an empty
     * JSONObject.
     */
    var dataObject: JSONObject = JSONObject()
    /**
     * Display name of the chosen zone. displayCurrentTimeZone starts it from
     * MessengerApplication.timezone, and in edit mode it is replaced by the matched model's value.
     */
    var timezonesDisplayName: String = ""
    /**
     * Abbreviation shown in tvTimezoneAbbr, taken from the matched time-zone model.
     */
    var timeZoneAbbr: String = ""
    /**
     * Zone id sent as the request's timezone, with quotes and backslashes stripped.
     */
    var timeZone: String = ""
    /**
     * True when the intent carries edit=true. It switches handleIntent, setView,
     * displayCurrentTimeZone, doAction and sechduleMeeting to their edit paths.
     */
    var isEditSchedule: Boolean = false
    /**
     * Set true by checkAudio and false by checkVideo.
     */
    var isAudioplusVideo: Boolean = false
    /**
     * 1 or 0 from the invite switch, sent as email_status. It starts at 1, so with the switch
     * untouched the request carries 1.
     */
    var inviteYes = 1
    /**
     * 1 or 0 from the button switch, sent as button_status. It also starts at 1.
     */
    var buttonShow = 1
    /**
     * Created in onCreate before onWindowLayoutInfoChanges starts collecting.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window width in dp. 0 means nothing has been measured yet, and that keeps the
     * first call to computeWindowSizeClassess from recreating the activity.
     */
    var previousWidths = 0f
    var previousHeights = 0f

    /**
     * handleIntent fills the fields and lists and calls setView itself, so the views are bound
     * before window-layout collection starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cattlecall_schedule_layout)
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * Collects window layout info only while the activity is at least STARTED. repeatOnLifecycle
     * cancels the collection when the activity stops and starts it again on the next start.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectWindowLayoutInfo()
            }
        }
    }

    /**
     * Measures the current window in dp and recreates the activity when both width and height
     * changed since the last call. For example, a window 1080 px wide at density 2.75 is about
     * 392.7 dp, which is under 600 and so COMPACT.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(this)
        // First, get the width of the window in dp
        val width = metrics.bounds.width() / resources.displayMetrics.density
        // Classify the width of the window
        val currentWindowSizeClass = when {
            // Width breakpoints: under 600 dp is COMPACT, under 840 dp is MEDIUM, anything larger
            // is EXPANDED.
            width < 600f -> WindowSizeClass.COMPACT
            width < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        // Height in dp, measured the same way as the width.
        val height = metrics.bounds.height() / resources.displayMetrics.density

        // Recreate only when both dimensions changed since the last measurement
        if (previousWidths > 0 && previousHeights > 0 &&
            previousWidths != width && previousHeights != height
        ) {
            previousWidths = width
            previousHeights = height
            // recreate is followed by return so nothing further runs on the instance being
            // replaced.
            recreate()
            return
        }
        // Reached on the first measurement or when only one dimension changed. The size is still
        // recorded for the next comparison, so a width-only change from 400 to 700 dp is stored
        // without recreating.
        previousWidths = width
        previousHeights = height
        val currentWindowHeightSizeClass = when {
            // Height breakpoints: under 480 dp is COMPACT, under 900 dp is MEDIUM, anything larger
            // is EXPANDED.
            height < 480f -> WindowSizeClass.COMPACT
            height < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    /**
     * Sets FLAG_SECURE on the window when the workspace lacks screen-share permission, and clears
     * it when the permission is present. This happens only when both loginStatus and restoreStatus
     * are true; otherwise the window flags are left as they were.
     */
    override fun onResume() {
        if ((MessengerApplication.sharedPreferences.getBoolean("loginStatus",false) &&
                MessengerApplication.sharedPreferences.getBoolean(
                    "restoreStatus",
                    false
                ))) {
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }



        super.onResume()
    }
    /**
     * Reads workspace_id and workspace_userid, which are both required because !! throws when
     * either is absent. In edit mode it then loads the stored meeting, and it ends by calling
     * setView.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        isEditSchedule = (intent.getBooleanExtra("edit", false))
        if (isEditSchedule) {
            // The data extra is a JSON string whose data object holds the meeting. A missing
            // extra, a missing data object or a missing users object throws here.
            dataObject = Helper.stringToJsonObject(intent.getStringExtra("data"))!!
                .optJSONObject("data")!!
            val usersObject: JSONObject = dataObject.optJSONObject("users")!!
            // users is a JSON object. Each value that is itself a JSONObject describes one
            // participant; any other value is skipped.
            val itr: Iterator<String> = usersObject.keys()
            while (itr.hasNext()) {
                try {
                    val userObject: Any = itr.next()
                    if (usersObject[userObject.toString()] is JSONObject) {
                        val participantusers =
                            usersObject.getJSONObject(userObject.toString())
                        // External participants (is_external 1) are kept only as their email, so
                        // they come back through emailList. Internal ones become ParticipantUsers
                        // in contactList.
                        if (participantusers.optInt("is_external") == 1) {
                            emailList.add(participantusers.optString("email"))
                            continue
                        }
                        val users = ParticipantUsers()
                        users.user_id = participantusers.optString("user_id")
                        users.name = participantusers.optString("name")
                        users.email = participantusers.optString("email")
                        users.meetingUsetStatus = participantusers.optInt("status")
                        users.host = participantusers.optInt("is_host")
                        users.userpic = participantusers.optString("avatar")
                        users.externalUser = participantusers.optInt("is_external")
                        contactList.add(users)
                    }

                } catch (e: java.lang.Exception) {
                    // A bad entry is logged and skipped, so the remaining users still load.
                    Helper.printExceptions(e)
                }
            }
        }
        // Called in both modes after the lists are filled, so setView can show them.
        setView()
    }

    /**
     * Binds the views, adapters and switch listeners. It then fills the title, times, date and
     * participants from dataObject in edit mode, or from the clock for a new meeting.
     */
    fun setView() {
        // The title text colour follows Theme.PRESENT_THEME: white in the dark theme,
        // cctitle_text_color otherwise.
        findViewById<PoppinsRegularEd>(R.id.etTitle).setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.cctitle_text_color
            )
        )
        findViewById<SwitchCompat>(R.id.switchGoogleCalendar).setOnCheckedChangeListener(this)
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcvMemberList).setLayoutManager(linearLayoutManager)
        // EmailAdapter receives membersList itself and adapterHandler, through which it can ask
        // for a member to be removed.
        emailAdapter = EmailAdapter(this, membersList, adapterHandler)
        findViewById<RecyclerView>(R.id.rcvMemberList).setAdapter(emailAdapter)
        findViewById<SwitchCompat>(R.id.swithcButtonActive).setOnCheckedChangeListener(this)
        findViewById<SwitchCompat>(R.id.switchGoogleCalendar).setOnCheckedChangeListener(this)
        findViewById<SwitchCompat>(R.id.swithcInvite).setOnCheckedChangeListener(this)
        // Runs after handleIntent has set dataObject, which the edit path needs. It sets timeZone
        // and the abbreviation label.
        displayCurrentTimeZone()
        // Layout manager for the attachment list, configured through setFlexWrap, setAlignItems
        // and setFlexDirection with the values given.
        var manager = FlexboxLayoutManager(this)
        manager.setFlexWrap(1)
        manager.setAlignItems(4)
        manager.setFlexDirection(0)
        findViewById<RecyclerView>(R.id.rcvAttachmentList).setLayoutManager(manager)
        flexboxAttachmentAdapter = FlexboxAttachmentAdapter(this, attachmentList)
        findViewById<RecyclerView>(R.id.rcvAttachmentList).setAdapter(flexboxAttachmentAdapter)
        if (isEditSchedule) {
            findViewById<PoppinsRegularEd>(R.id.etTitle).setText(
                dataObject.optString(
                    "title"
                )
            )
            // Puts the cursor at the end of the loaded title.
            findViewById<PoppinsRegularEd>(R.id.etTitle).setSelection(
                findViewById<PoppinsRegularEd>(
                    R.id.etTitle
                ).getText().toString().length
            )
            findViewById<PoppinsRegularEd>(R.id.etDescription).setText(
                dataObject.optString(
                    "description"
                )
            )
            try {
                // Stored times are UTC. Helper.utcDateTimeToLocal gives local text, and the part
                // after the space is read as HH:mm:ss, so 14:30:00 is shown as 02:30 PM.
                val startTime =
                    Helper.utcDateTimeToLocal(dataObject.optString("meeting_start_time"))
                        .split(" ")
                val endTime =
                    Helper.utcDateTimeToLocal(dataObject.optString("meeting_end_time")).split(" ")
                val displayFormat: DateFormat = SimpleDateFormat("hh:mm aa")
                val parseFormat: DateFormat = SimpleDateFormat("HH:mm:ss")
                val date = parseFormat.parse(startTime[1])
                val startTimeFormated = displayFormat.format(date)
                val endDate = parseFormat.parse(endTime[1])
                val endTimeFormated = displayFormat.format(endDate)
                findViewById<PoppinsRegularTextView>(R.id.tvFromTime).setText(startTimeFormated)
                findViewById<PoppinsRegularTextView>(R.id.tvToTime).setText(endTimeFormated)
            } catch (e: Exception) {
                // Any parse or index failure is logged, and the time texts keep their layout
                // values.
                Helper.printExceptions(e)
            }
        } else {
            val startTimeCalendar: Calendar = Calendar.getInstance()
            startTimeCalendar.time = Date()

            // Add 30 minutes and round the time to the nearest 15-minute interval
            startTimeCalendar.add(Calendar.MINUTE, 30)
            // Example: at 10:07 the start becomes 10:37, the remainder 7 is under 8 and is
            // subtracted, giving 10:30. At 10:12 it becomes 10:42, the remainder is 12, and 3 is
            // added, giving 10:45.
            val startMinutesRemainder = startTimeCalendar[Calendar.MINUTE] % 15
            startTimeCalendar.add(
                Calendar.MINUTE,
                if (startMinutesRemainder < 8) -startMinutesRemainder else 15 - startMinutesRemainder
            )
            findViewById<PoppinsRegularTextView>(R.id.tvFromTime).setText(
                SimpleDateFormat("hh:mm aa").format(
                    startTimeCalendar.time
                )
            )

            // End time: 60 minutes from now, rounded to the nearest 15-minute interval
            val endTimeCalendar: Calendar = Calendar.getInstance()
            endTimeCalendar.time = Date()
            // 30 and 60 are both multiples of 15, so start and end get the same rounding and the
            // default end is 30 minutes after the default start. At 10:07 the end is 11:07,
            // rounded down to 11:00.
            endTimeCalendar.add(Calendar.MINUTE, 60)
            val roundedEndMinutes: Int = endTimeCalendar.get(Calendar.MINUTE)
            val endMinutesRemainder = roundedEndMinutes % 15
            endTimeCalendar.add(
                Calendar.MINUTE,
                if (endMinutesRemainder < 8) -endMinutesRemainder else 15 - endMinutesRemainder
            )

            // Display the calculated end time
            val endTimeString = SimpleDateFormat("hh:mm aa").format(endTimeCalendar.time)
            findViewById<PoppinsRegularTextView>(R.id.tvToTime).setText(endTimeString)
        }

        if (isEditSchedule) {
            // Edit mode keeps the stored meeting_date as given. It must be yyyy-MM-dd for the day
            // and month labels to parse; otherwise the ParseException is logged.
            meetingSelectedDate = dataObject.optString("meeting_date")
            try {
                var meetingDate = dateFormatdate.parse(dataObject.optString("meeting_date"))
                // tvDatePicker shows the two-digit day and tvCCMonth the short month name in the
                // default locale.
                findViewById<PoppinsMediumTextView>(R.id.tvDatePicker).setText(
                    SimpleDateFormat(
                        "dd"
                    ).format(
                        meetingDate
                    )
                )
                findViewById<PoppinsRegularTextView>(R.id.tvCCMonth).setText(
                    SimpleDateFormat(
                        "MMM"
                    ).format(meetingDate)
                )
            } catch (e: ParseException) {
                Helper.printExceptions(e)
            }

        } else {
            // A new meeting defaults to today's date in the device time zone.
            meetingSelectedDate = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
            try {
                var meetingDate = dateFormatdate.parse(meetingSelectedDate)
                findViewById<PoppinsMediumTextView>(R.id.tvDatePicker).setText(
                    SimpleDateFormat(
                        "dd"
                    ).format(
                        meetingDate
                    )
                )
                findViewById<PoppinsRegularTextView>(R.id.tvCCMonth).setText(
                    SimpleDateFormat(
                        "MMM"
                    ).format(meetingDate)
                )
            } catch (e: ParseException) {
                Helper.printExceptions(e)
            }

        }
        if (isEditSchedule) {
            // Copies are passed because updateTheList clears contactList and emailList before
            // adding its arguments. Passing the fields themselves would leave both lists empty.
            val contactList: ArrayList<ParticipantUsers> = arrayListOf()
            contactList.addAll(this.contactList)
            val emailList: java.util.ArrayList<String> = arrayListOf()
            emailList.addAll(this.emailList)
            updateTheList(contactList, emailList)
        }

    }

    /**
     * Replaces both participant lists and rebuilds membersList from them. MYNAME is set to the
     * name of the contact whose trimmed user_id matches WORKSPACEUSERID. Example: contacts P (the
     * current user) and Q plus one email give MYNAME P and the rows P, Q, then the email.
     */
    private fun updateTheList(
        contacts: ArrayList<ParticipantUsers>,
        list: java.util.ArrayList<String>
    ) {
        contactList.clear()
        contactList.addAll(contacts)
        emailList.clear()
        emailList.addAll(list)
        membersList.clear()
        emailAdapter?.notifyDataSetChanged()
        // Reset first, so a list without the current user leaves MYNAME empty. It is a companion
        // field, shared by every instance.
        MYNAME = ""
        if (contactList.size > 0) {
            for (i in contactList.indices) {
                if (contactList.get(i).user_id.toString().trim() == WORKSPACEUSERID) {
                    MYNAME = contactList.get(i).name!!
                }
                // Every contact needs a non-null name, because the !! throws on null.
                membersList.add(contactList.get(i).name!!)

            }
        }
        if (emailList.size > 0) {
            for (i in emailList.indices) {
                // Emails are trimmed only for display. emailList keeps them as given, and doAction
                // trims them when sending.
                membersList.add(emailList.get(i).trim())
            }
        }
        emailAdapter?.notifyDataSetChanged()
    }

    /**
     * @param con
     * @return the calendar content URI base, or null if no calendar provider answers.
     */
    private fun getCalendarUriBase(con: Context?): String? {
        var calendarURL: String? = null
        var eventUri: Uri? = Uri.parse("content://calendar/calendars")
        var managedCursor: Cursor? = null
        try {
            // managedQuery ties the cursor to the activity lifecycle. A query that throws is
            // treated the same as one that returns no cursor.
            managedCursor = managedQuery(eventUri, null, null, null, null)
        } catch (e: Exception) {
            // eventUri is not correct.
        }
        if (managedCursor != null) {
            calendarURL = "content://calendar/"
        } else {
            eventUri = Uri.parse("content://com.android.calendar/calendars")
            try {
                managedCursor = managedQuery(eventUri, null, null, null, null)
            } catch (e: Exception) {
                // eventUri is not correct.
            }
            if (managedCursor != null) {
                calendarURL = "content://com.android.calendar/"
            }
        }
        return calendarURL
    }

    /**
     * Finds the time-zone model for the meeting and sets timeZone, timeZoneAbbr and possibly
     * timezonesDisplayName, then shows the abbreviation. When MessengerApplication.timeZoneModels
     * is null or empty, only the label update runs.
     */
    private fun displayCurrentTimeZone() {
        timezonesDisplayName = MessengerApplication.timezone
        if (MessengerApplication.timeZoneModels != null && MessengerApplication.timeZoneModels.size > 0) {
            for (i in MessengerApplication.timeZoneModels.indices) {
                if (!isEditSchedule) {
                    // New meeting: the app's timezone string is compared case-insensitively with
                    // each model's display value. The first match supplies the abbreviation and
                    // the first entry of its utc array.
                    if (MessengerApplication.timeZoneModels.get(i).value!!.trim().lowercase() ==
                        timezonesDisplayName.trim().lowercase(Locale.getDefault())
                    ) {
                        timeZoneAbbr = MessengerApplication.timeZoneModels.get(i).abbr!!
                        if (MessengerApplication.timeZoneModels.get(i).utcArray != null) {
                            val timeZoneList: List<String>? = Helper.stringToArray(
                                MessengerApplication.timeZoneModels.get(i).utcArray
                            )
                            if (timeZoneList != null && timeZoneList.size > 0) {
                                // The utc entries arrive quoted and escaped, so quotes and
                                // backslashes are removed, for example \"Europe/London\" becomes
                                // Europe/London.
                                timeZone = timeZoneList.get(0).replace("\"".toRegex(), "")
                                    .replace("\\\\".toRegex(), "")
                                    .replace("\"".toRegex(), "").replace("\\\\".toRegex(), "")
                            }
                        }
                        break
                    }
                } else {
                    // Edit mode: finds the model whose first utc entry equals the meeting's stored
                    // timezone after the same stripping. On a match the display name is replaced
                    // as well; with no match, timeZone is left unchanged.
                    if (MessengerApplication.timeZoneModels.get(i).utcArray != null) {
                        val timeZoneList: List<String>? = Helper.stringToArray(
                            MessengerApplication.timeZoneModels.get(i).utcArray
                        )
                        if (timeZoneList != null && timeZoneList.size > 0) {
                            var timeZone1 = ""
                            if (timeZoneList.size > 0) {
                                timeZone1 =
                                    timeZoneList.get(0).replace("\"".toRegex(), "")
                                timeZone1 = timeZone1.replace("\\\\".toRegex(), "")
                            }
                            var timeZone2 = dataObject.optString("timezone")
                            timeZone2 = timeZone2.replace("\"".toRegex(), "")
                            timeZone2 = timeZone2.replace("\\\\".toRegex(), "")
                            timeZone2 = timeZone2.replace("\\\\".toRegex(), "")
                            if (timeZone1.trim().lowercase(Locale.getDefault()) ==
                                timeZone2.trim().lowercase(Locale.getDefault())
                            ) {
                                timeZone = timeZone2
                                timeZoneAbbr = MessengerApplication.timeZoneModels.get(i).abbr!!
                                timezonesDisplayName =
                                    MessengerApplication.timeZoneModels.get(i).value!!
                                break
                            }

                        }
                    }
                }

            }
        }

        // Runs even when nothing matched; in that case the label shows whatever timeZoneAbbr
        // already held.
        findViewById<PoppinsRegularTextView>(R.id.tvTimezoneAbbr).setText(timeZoneAbbr)

    }

    /**
     * Receives messages from EmailAdapter; what 35 carries the member string to drop. The
     * no-argument Handler binds to the looper of the thread that builds the activity, which is the
     * main thread.
     */
    var adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 35) {
                removeTheUser(msg.obj as String)
            }
        }
    }

    /**
     * Removes the first email equal to the trimmed string and the first contact whose name equals
     * it. Both lists are searched because membersList rows are names for contacts and addresses
     * for external users.
     */
    private fun removeTheUser(email: String) {

        if (emailList.size > 0) {
            for (i in emailList.indices) {
                if (emailList.get(i).trim() == email.trim()) {
                    emailList.removeAt(i)
                    break
                }
            }
        }
        if (contactList.size > 0) {
            for (i in contactList.indices) {
                if (contactList.get(i).name!! == email.trim()) {
                    contactList.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * index 0 marks ivCheckAudio checked and ivCheckVideo plain; any other index does the reverse.
     */
    private fun updateTheView(index: Int) {
        if (index == 0) {
            findViewById<ImageButton>(R.id.ivCheckAudio).setImageResource(R.drawable.check_checked)
            findViewById<ImageButton>(R.id.ivCheckVideo).setImageResource(R.drawable.circle_shadow_views)
        } else {
            findViewById<ImageButton>(R.id.ivCheckVideo).setImageResource(R.drawable.check_checked)
            findViewById<ImageButton>(R.id.ivCheckAudio).setImageResource(R.drawable.circle_shadow_views)
        }
    }
    /*
     * Opens the attachment picker, asking for storage permission first if needed.
     * */

    private fun picAttachment() {
        if (Utils.checkStoragePermissions(this))
            openDialog()
        else {
            // Once storage permission is granted, onRequestPermissionsResult calls picAttachment
            // again, which then opens the dialog.
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                Values.Permissions.STORAGE_PERMISSION
            )
        }
    }

    /**
     * Shows a bottom sheet built from option_dialog with three choices: pic_camera picks images,
     * pic_gallary picks a video and remove__photo picks documents. Each choice checks its own
     * permission first, and any exception is logged without showing the sheet.
     */
    private fun openDialog() {
        try {
            val mBottomSheetDialog = BottomSheetDialog(this)
            val sheetView: View = layoutInflater.inflate(R.layout.option_dialog, null)
            mBottomSheetDialog.setContentView(sheetView)
            // The sheet has its own window, so FLAG_SECURE is applied to it separately from the
            // activity window.
            if (!Helper.checkScreensharePermission(WORKSPACEID))
                mBottomSheetDialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            else
                mBottomSheetDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            val params = (sheetView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            (sheetView.parent as View).background = ContextCompat.getDrawable(
                this,
                R.drawable.shadow_curved_popup
            )
            val bottomSheetBehavior: BottomSheetBehavior<View> =
                BottomSheetBehavior.from(sheetView.parent as View)
            // The peek height is set once the sheet is shown and its measured height is known, so
            // the whole sheet appears at once.
            mBottomSheetDialog.setOnShowListener { dialog: DialogInterface ->
                bottomSheetBehavior.peekHeight =
                    sheetView.height
            }
            val cameraImage = mBottomSheetDialog.findViewById<TextView>(R.id.pic_camera)
            val galleryImage = mBottomSheetDialog.findViewById<TextView>(R.id.pic_gallary)
            val removeImage = mBottomSheetDialog.findViewById<TextView>(R.id.remove__photo)
            // The layout's labels are replaced here, so the view ids no longer describe what each
            // row does.
            removeImage!!.text = getString(R.string.Pick_Documnets)
            cameraImage!!.text = getString(R.string.Pick_Images)
            galleryImage!!.text = getString(R.string.Pick_Videos)
            cameraImage.setOnClickListener {
                // The image choice needs camera permission; with it granted the picker opens,
                // otherwise the request is made and the sheet closes either way.
                if (Utils.checkCameraPermissions(this)) {
                    picImageFile()
                    mBottomSheetDialog.dismiss()
                } else {
                    requestAppPermissions(
                        Values.Permissions.CAMERA_PERMISSIONS_LIST,
                        Values.Permissions.CAMERA_PERMISSION
                    )
                    mBottomSheetDialog.dismiss()
                }
            }
            galleryImage.setOnClickListener {
                if (Utils.checkStoragePermissions(this)) {
                    picVideoFile()
                    mBottomSheetDialog.dismiss()
                } else {
                    requestAppPermissions(
                        Values.Permissions.STORAGE_PERMISSIONS_LIST,
                        Values.Permissions.STORAGE_PERMISSION
                    )
                }
                mBottomSheetDialog.dismiss()
            }
            removeImage.setOnClickListener {
                if (Utils.checkStoragePermissions(this)) {
                    picDocumentFile()
                    mBottomSheetDialog.dismiss()
                } else {
                    requestAppPermissions(
                        Values.Permissions.STORAGE_PERMISSIONS_LIST,
                        Values.Permissions.STORAGE_PERMISSION
                    )
                }
                mBottomSheetDialog.dismiss()
            }
            mBottomSheetDialog.show()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Opens GligarPicker for up to 5 items with the camera enabled. The results come back to
     * onActivityResult under request code 1 as a string array named images.
     */
    fun picImageFile() {
        try {
            var gligarPicker: GligarPicker = GligarPicker()
            gligarPicker.limit(5).disableCamera(false).cameraDirect(false).requestCode(1)
                .imageVideoDoc(0).withActivity(this).show()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Opens the same picker limited to one item with imageVideoDoc(1). The result comes back under
     * request code 2.
     */
    fun picVideoFile() {
        try {
            var gligarPicker: GligarPicker = GligarPicker()
            gligarPicker.limit(1).disableCamera(false).cameraDirect(false).requestCode(2)
                .imageVideoDoc(1).withActivity(this).show()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Opens the system chooser for openable application and text content. The picked Uri comes
     * back under request code 5.
     */
    fun picDocumentFile() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/*,text/*"
            // setType takes one pattern, so EXTRA_MIME_TYPES lists both families. The extra is
            // added only from KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("application/*", "text/*")
                )
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(
                Intent.createChooser(intent, "Documents"),
                5
            )
        }catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Only the first result is checked, so the first permission's grant decides. A granted storage
     * request reopens picAttachment and a granted calendar request adds the event; other codes do
     * nothing here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                Values.Permissions.STORAGE_PERMISSION -> picAttachment()
                Values.Permissions.CALENDAR_PERMISSION -> addTheEventInCalendar()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Validates the form, builds the request and posts it on a background thread. tvSubmit is made
     * unclickable while the request runs and is re-enabled on each early return below and in
     * sechduleMeeting.
     */
    private fun doAction() {
        try {
            if (!validation()) {
                return
            }
            findViewById<PoppinsRegularTextView>(R.id.tvSubmit).setClickable(false)
            val users = JSONArray()
            val emails = JSONArray()
            if (contactList.size > 0) {
                for (i in contactList.indices) {
                    //Here we are ignore the host for the group....
                    if (contactList.get(i).user_id.toString() != WORKSPACEUSERID) {

                        users.put(contactList.get(i).user_id.toString())
                    }
                }
            }
            if (emailList.size > 0) {
                for (i in emailList.indices) {
                    emails.put(emailList.get(i).trim())
                }
            }

            var startTime: String = findViewById<PoppinsRegularTextView>(R.id.tvFromTime).getText().toString()
            val endTime: String = findViewById<PoppinsRegularTextView>(R.id.tvToTime).getText().toString()
            // Both times are joined to meetingSelectedDate, so start and end always share one
            // date; 02:15 PM becomes the date plus 02:15 PM before dateFormatWithTime parses it.
            startTime = "$meetingSelectedDate $startTime"
            val endTimeCompare = "$meetingSelectedDate $endTime"
            val stDt = dateFormatWithTime.parse(startTime)
            val enDt = dateFormatWithTime.parse(endTimeCompare)
            // Formatting now and parsing it back drops the seconds, so a start within the current
            // minute does not count as expired.
            val cDt = dateFormatWithTime.parse(
                dateFormatWithTime.format(
                    System.currentTimeMillis()
                )
            )
            // 24-hour strings for the request, so 02:15 PM becomes 14:15.
            val timeFrom = SimpleDateFormat("HH:mm").format(stDt)
            val timeTo = SimpleDateFormat("HH:mm").format(enDt)
            // Helper.timeMoreThan5mins decides the minimum length; the check below repeats the
            // rejection for a start equal to the end.
            val timeDuration: Boolean = Helper.timeMoreThan5mins(enDt, stDt)
            if (!timeDuration) {
                Utils.showToast(
                    this,
                    getString(R.string.Meeting_duration_is_too_short)
                )
                findViewById<PoppinsRegularTextView>(R.id.tvSubmit).setClickable(true)

                return
            }
            if (enDt == stDt) {
                Utils.showToast(
                    this,
                    getString(R.string.Meeting_duration_is_too_short)
                )
                findViewById<PoppinsRegularTextView>(R.id.tvSubmit).setClickable(true)

                return
            }
            // A start earlier than the current minute is rejected as expired.
            if (stDt.before(cDt)) {
                Utils.showToast(
                    this,
                    getString(R.string.Meeting_time_has_expired)
                )
                findViewById<PoppinsRegularTextView>(R.id.tvSubmit).setClickable(true)
                return
            }

            // The progress dialog is opened only while the activity is not finishing.
            if (!isFinishing)
                Helper.openProgress(this)
            val requestJson = JSONObject()
            requestJson.put("title", findViewById<PoppinsRegularEd>(R.id.etTitle).getText().toString())
            requestJson.put("description", findViewById<PoppinsRegularEd>(R.id.etDescription).getText().toString())
            requestJson.put("date", meetingSelectedDate)
            // Seconds are always sent as 59, so 14:15 goes out as 14:15:59.
            requestJson.put("from_time", "$timeFrom:59")
            requestJson.put("to_time", "$timeTo:59")
            requestJson.put("timezone", timeZone.replace("\"".toRegex(), "").replace("\\\\".toRegex(), ""))
            requestJson.put("users", users)
            requestJson.put("emails", emails)
            requestJson.put("button_status", buttonShow)
            requestJson.put("email_status", inviteYes)
            requestJson.put("workspace_id", WORKSPACEID)
            // Edit sends the stored meeting_id and id, while a new meeting sends id 0.
            if (isEditSchedule) {
                requestJson.put("meeting_id", dataObject.optString("meeting_id"))
                requestJson.put("id", dataObject.optString("id"))
            } else {
                requestJson.put("id", 0)
            }

            // The request runs off the main thread. sechduleMeeting is called on that same
            // background thread and switches to the UI thread for the progress and button updates.
            Thread {
                val serverObject = ApiHelper.getInstance().requestServer(this, requestJson, "https://www.chatapp.example/api/messenger/schedule-cattle-call")
                sechduleMeeting(serverObject)
            }.start()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Handles the server answer. On success it shows the message, tells the registered meeting
     * screens and finishes. A failure object shows its message, and null shows a generic error; in
     * both of these cases the screen stays open so the form can be sent again.
     */
    private fun sechduleMeeting(serverObject: JSONObject?) {
        runOnUiThread {
            Helper.closeProgress(this)
        }
        runOnUiThread {
            findViewById<PoppinsRegularTextView>(R.id.tvSubmit).setClickable(true)
        }
        if (serverObject != null && serverObject.optBoolean("success")) {
            Utils.showToast(
                this,
                serverObject.optString("message")
            )
            if (isEditSchedule) {
                // HandlerHolder.meetingPage gets message 0 only after an edit. The upcoming list
                // gets message 1 after any success. Each is sent only when its handler is
                // registered.
                if (HandlerHolder.meetingPage != null) {
                    HandlerHolder.meetingPage.obtainMessage(0).sendToTarget()
                }
            }
            if (HandlerHolder.upcomingMeetingHanlder != null) {
                HandlerHolder.upcomingMeetingHanlder.obtainMessage(1).sendToTarget()
            }
            finish()
        } else if (serverObject != null) {
            Utils.showToast(
                this,
                serverObject.optString("message")
            )
        } else {
            Utils.showToast(
                this,
                getString(R.string.Something_went_wrong)
            )
        }
    }

    /**
     * The button and invite switches map checked to 1 and unchecked to 0. The calendar switch acts
     * only when turned on; turning it off does not remove an event already written.
     */
    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        when (p0?.id) {
            R.id.swithcButtonActive -> {
                buttonShow = if (isChecked) 1 else 0
            }
            R.id.swithcInvite -> {
                inviteYes = if (isChecked) 1 else 0
            }
            R.id.switchGoogleCalendar -> {
                if (isChecked) {
                    // Without calendar permission a request is made, and on a grant
                    // onRequestPermissionsResult calls addTheEventInCalendar.
                    if (Utils.checkCalendarPermission(this)) {
                        addTheEventInCalendar()
                    } else {
                        requestAppPermissions(
                            Values.Permissions.CALENDAR_PERMISSION_LIST,
                            Values.Permissions.CALENDAR_PERMISSION
                        )
                    }
                }
            }
        }
    }

    /**
     * Validaion for the fields
     */

    private fun validation(): Boolean {

        // Fails when the title view is missing or its trimmed text is empty, and moves focus to
        // the title so it can be typed at once.
        if (findViewById<PoppinsRegularEd>(R.id.etTitle) == null || (findViewById<PoppinsRegularEd>(
                R.id.etTitle
            ).getText().toString() == null || findViewById<PoppinsRegularEd>(R.id.etTitle).getText()
                .toString().trim().isEmpty() ||
                        findViewById<PoppinsRegularEd>(R.id.etTitle).getText().toString().trim() == "" ||
                        findViewById<PoppinsRegularEd>(R.id.etTitle).getText().toString().trim()
                    .isEmpty())
        ) {
            findViewById<PoppinsRegularEd>(R.id.etTitle).requestFocus()
            Utils.showToast(
                this,
                getString(R.string.Please_enter_meeting_title)
            )
            return false
        }

        // At least one participant is needed, either an internal contact or an external email; the
        // nested checks fail only when both lists are empty.
        if (contactList.isEmpty())
            if (emailList.isEmpty()) {
                Utils.showToast(
                    this,
                    getString(R.string.Please_add_at_least_one_member)
                )
                return false
            }

        return true
    }

    /**
     * Writes the meeting into the device calendar with a 15-minute alert. It first applies the
     * same title and participant checks as doAction, plus the zero-length and past-start checks.
     * Any rejection or exception path that returns early turns the calendar switch back off.
     */
    private fun addTheEventInCalendar() {
        try {
            if (!validation()) {
                findViewById<SwitchCompat>(R.id.switchGoogleCalendar).setChecked(false)

                return
            }
            val calendar: Calendar = Calendar.getInstance()
            val startTime = findViewById<PoppinsRegularTextView>(R.id.tvFromTime).getText().toString()
            val endTime = findViewById<PoppinsRegularTextView>(R.id.tvToTime).getText().toString()
            // The times are read in the device's default time zone, and the event is tagged with
            // that zone, not with the meeting's timeZone field.
            val stDt = dateFormatWithTime.parse("$meetingSelectedDate $startTime")
            val enDt = dateFormatWithTime.parse("$meetingSelectedDate $endTime")
            calendar.setTime(stDt)
            val startTimeMillsecs = calendar.getTimeInMillis()
            calendar.setTime(enDt)
            val endTimeMillsecs = calendar.getTimeInMillis()
            val cDt = dateFormatWithTime.parse(
                dateFormatWithTime.format(
                    System.currentTimeMillis()
                )
            )
            if (enDt == stDt) {
                Utils.showToast(
                    this,
                    getString(R.string.Meeting_duration_is_too_short)
                )
                findViewById<SwitchCompat>(R.id.switchGoogleCalendar).setChecked(false)
                return
            }
            if (stDt.before(cDt)) {
                Utils.showToast(
                    this,
                    getString(R.string.Meeting_time_has_expired)
                )
                findViewById<SwitchCompat>(R.id.switchGoogleCalendar).setChecked(false)
                return
            }
            val values = ContentValues()
            // The event goes into calendar id 1. STATUS 1 is
            // CalendarContract.Events.STATUS_CONFIRMED, and HAS_ALARM 1 marks it as having a
            // reminder.
            values.put(CalendarContract.Events.CALENDAR_ID, 1)
            values.put(
                CalendarContract.Events.TITLE,
                findViewById<PoppinsRegularEd>(R.id.etTitle).getText().toString()
            )
            values.put(
                CalendarContract.Events.DESCRIPTION,
                findViewById<PoppinsRegularEd>(R.id.etDescription).getText().toString()
            )
            values.put(CalendarContract.Events.EVENT_LOCATION, "")
            values.put(CalendarContract.Events.DTSTART, startTimeMillsecs)
            values.put(CalendarContract.Events.DTEND, endTimeMillsecs)
            values.put(CalendarContract.Events.STATUS, 1)
            values.put(CalendarContract.Events.HAS_ALARM, 1)
            values.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().id)

            // insert returns the new event's Uri, whose last segment is the numeric event id used
            // for the reminder row. A null Uri throws through !! and is logged below.
            val uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)

            // get the event ID that is the last element in the Uri
            val eventID: Long = uri!!.lastPathSegment!!.toLong()

            // Reminder 15 minutes before the event
            val reminderValues = ContentValues()

            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID)
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            reminderValues.put(
                CalendarContract.Reminders.MINUTES,
                15
            )
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    private fun setupFullHeight(bottomSheetDialog:BottomSheetDialog) {

    }

    /**
     * Shows the addmembers_view layout in a bottom sheet, applying the same FLAG_SECURE rule as
     * the activity window. It is a plain method of this activity, not a framework callback.
     */
    fun onCreateDialog(savedInstanceState: Bundle?) {
        val bottomSheetDialog = BottomSheetDialog(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.addmembers_view, null)
        bottomSheetDialog.setContentView(view)
        if (!Helper.checkScreensharePermission(WORKSPACEID))
            bottomSheetDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        else
            bottomSheetDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setupFullHeight(bottomSheetDialog);
        bottomSheetDialog.show()
    }

    /**
     * Updates the title, alarm flag and start and end times of calendar event entryID from the
     * form. It returns the number of rows changed, or 0 when an exception is thrown. The events
     * Uri is built on the base from getCalendarUriBase.
     */
    private fun UpdateCalendarEntry(entryID: Int): Int {
        var iNumRowsUpdated = 0
        try {

            val values = ContentValues()
            val calendar: Calendar = Calendar.getInstance()
            val startTime = findViewById<PoppinsRegularTextView>(R.id.tvFromTime).getText().toString()
            val endTime = findViewById<PoppinsRegularTextView>(R.id.tvToTime).getText().toString()
            val stDt = dateFormatWithTime.parse("$meetingSelectedDate $startTime")
            val enDt = dateFormatWithTime.parse("$meetingSelectedDate $endTime")
            calendar.setTime(stDt)
            val startTimeMillsecs = calendar.getTimeInMillis()
            calendar.setTime(enDt)
            val endTimeMillsecs = calendar.getTimeInMillis()
            val cDt = dateFormatWithTime.parse(
                dateFormatWithTime.format(
                    System.currentTimeMillis()
                )
            )
            // The new title for the event
            values.put(CalendarContract.Events.TITLE, findViewById<PoppinsRegularEd>(R.id.etTitle).getText().toString())
            values.put(CalendarContract.Events.HAS_ALARM, 1)
            values.put(CalendarContract.Events.DTSTART, startTimeMillsecs)
            values.put(CalendarContract.Events.DTEND, endTimeMillsecs)
            val updateUri: Uri? =
                ContentUris.withAppendedId(Uri.parse(getCalendarUriBase(this) + "events"), entryID.toLong())
            iNumRowsUpdated = contentResolver.update(updateUri!!, values, null, null)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return iNumRowsUpdated
    }

    /**
     * Request code kept for the settings screen that Accept opens.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * True when a permission was asked before and is now neither granted nor eligible for a
     * rationale. In that case the settings dialog replaces the system request.
     */
    var ischeckTheNeverAskAgain: Boolean = false
    /**
     * Below Android M nothing is requested. A permission counts when it has no rationale to show
     * and is not granted. If such a permission was asked before, PermissionDialog is shown and the
     * loop stops; if this is the first time, that is recorded. When no dialog was shown, all
     * permissions are requested together with requestcode.
     */
    fun requestAppPermissions(permissions: Array<out String>, requestcode: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ischeckTheNeverAskAgain = false
                for (i in permissions.indices) {
                    // No rationale plus not granted means either a first request or a denial with
                    // don't-ask-again. The stored first-time flag tells the two apart.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[i]
                        )
                    ) {
                        if (ActivityCompat.checkSelfPermission(
                                this,
                                permissions[i]
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            if (!PreferencesUtil.isFirstTimeAskingPermission(
                                    this,
                                    permissions[i]
                                )
                            ) {
                                ischeckTheNeverAskAgain = true
                                showPermissionDialog(permissions[i], requestcode)
                                break
                            } else {
                                PreferencesUtil.firstTimeAskingPermission(
                                    this,
                                    permissions[i],
                                    false
                                )
                            }
                        }
                    }
                }
                if (!ischeckTheNeverAskAgain) {
                    requestPermissions(permissions, requestcode)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Saves the request code for Accept and shows the permission dialog with this activity as its
     * listener.
     */
    private fun showPermissionDialog(permissio: String, requestCoide: Int) {
        try {
            PERMISSION_REQUEST_CODE = requestCoide
            Navigation.permissionDialog(this, permissio, requestCoide, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 888 is the add-members result. Contacts must come back under
        // "com_torviro_troopmessengercontacts" and emails under "com_torviro_troopmessenger_emails".
        // A missing extra is replaced by an empty list, so updateTheList then clears that side.
        if (requestCode == 888) {
            if (data != null) {
                var participantUsers: ArrayList<ParticipantUsers> = arrayListOf()
                var participantUserEmails: ArrayList<String> = arrayListOf()
                if (data.getParcelableArrayListExtra<Parcelable>("com_torviro_troopmessengercontacts") != null)
                    participantUsers =
                        data.getSerializableExtra("com_torviro_troopmessengercontacts") as ArrayList<ParticipantUsers>
                if (data.getStringArrayListExtra("com_torviro_troopmessenger_emails") != null)
                    participantUserEmails =
                        data.getStringArrayListExtra("com_torviro_troopmessenger_emails")!!
                updateTheList(participantUsers, participantUserEmails)
            }

        } else if (requestCode == 1 ) {
            // Codes 1 and 2 are the image and video pickers. Their paths arrive as a string array
            // under images and are appended, so earlier attachments stay.
            if (data != null) {
                var list: Array<String>? = null
                val extras: Bundle? = data.getExtras()
                if (extras != null) {
                    list = extras.getStringArray("images")
                }
                if (list != null && list.size > 0) {
                    for (i in list.indices) {
                        attachmentList.add(list[i])
                    }
                    updateTheAttachmentAdapter()
                }
            }

        } else if (requestCode == 2 ) {
            if (data != null) {
                var list: Array<String>? = null
                val extras: Bundle? = data.getExtras()
                if (extras != null) {
                    list = extras.getStringArray("images")
                }
                if (list != null && list.size > 0) {
                    for (i in list.indices) {
                        attachmentList.add(list[i])
                    }
                    updateTheAttachmentAdapter()
                }
            }

        } else if (requestCode == 5) {
            // Code 5 is the document chooser. The Uri is checked, and if it is usable its path is
            // appended.
            if (data != null) {
                val uri = data.data
                validatepickedDocument(uri)
                updateTheAttachmentAdapter()
            }
        }
        else if (requestCode == 121){
            if (data != null) {
                // Code 121 is the zone picked from the list (pickTimeZone): its id is sent and its
                // abbreviation shown. A missing "timezone" extra throws.
                timeZone =   data.getStringExtra("timezone")!!
                // The abbreviation comes from the first model whose utc array, with backslashes
                // removed, contains the id in quotes, such as "Europe/London". With no match the
                // old label stays.
                MessengerApplication.timeZoneModels.find { it.utcArray!!.replace("\\", "").contains("\"$timeZone\"") }
                    ?.let { timeZoneAbbr = it.abbr!!; findViewById<PoppinsRegularTextView>(R.id.tvTimezoneAbbr).setText(timeZoneAbbr) }

            }
        }
    }

    /**
     * notifyDataSetChanged goes through runOnUiThread, so this may be called from any thread.
     */
    private fun updateTheAttachmentAdapter() {
        runOnUiThread {
            flexboxAttachmentAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Resolves the Uri to a path and appends it only for a local, non-empty file. Nothing is added
     * when FilePathLocator.isGoogleDocumentUri reports true or the path is blank or the text null.
     * A missing or empty file gets the not-existed toast.
     */
    private fun validatepickedDocument(uri: Uri?) {
        if (uri != null) {
            try {
                val path = FileFormatHelper.getInstance()
                    .getTheFilePath(this, uri)
                if (!FilePathLocator.isGoogleDocumentUri(
                        path
                    )
                ) {
                    val p = path.getPath()
                    if (p != null) {
                        if (p.trim { it <= ' ' }
                                .isNotEmpty() && p != "null") {
                            val file = File(p)
                            if (file.isFile && file.length() > 0) {
                                attachmentList.add(path.path)
                            } else {
                                Utils.showToast(
                                    this,
                                    getString(R.string.File_not_existed_in_device)
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }
    /**
     * Opens a themed date picker limited to today onward. A chosen date updates
     * meetingSelectedDate and the day and month labels. When the current start on that date is
     * already past, both times are reset the same way setView sets them.
     */
    fun openDatePiker(view: View) {
         val  theme: Int =  if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.DatePickerDarkTheme
        else
            R.style.DatePickerLightTheme


        // date picker dialog
        datePickerDialog = DatePickerDialog(
            this, theme,
            { view, year1, monthOfYear, dayOfMonth ->
                val selectedDate = "$year1-${monthOfYear + 1}-$dayOfMonth"
                datePickerDialog!!.datePicker.setMinDate(System.currentTimeMillis())
                try {
                    val date = dateFormatdate.parse(selectedDate)
                    meetingSelectedDate = dateFormatdate.format(date)
                    findViewById<PoppinsMediumTextView>(R.id.tvDatePicker).setText(
                        SimpleDateFormat(
                            "dd"
                        ).format(
                            date
                        )
                    )
                    findViewById<PoppinsRegularTextView>(R.id.tvCCMonth).setText(
                        SimpleDateFormat(
                            "MMM"
                        ).format(date)
                    )
                    val cDt: String = dateFormatin24.format(System.currentTimeMillis())
                    val stDt = SimpleDateFormat("hh:mm aa")
                        .parse(findViewById<PoppinsRegularTextView>(R.id.tvFromTime).getText().toString())
                    // The start text is read as a time of day, turned into 24-hour HH:mm and
                    // joined to the new date for the comparison with now.
                    val timeFrom = SimpleDateFormat("HH:mm").format(stDt)
                    val stDt1 = "$meetingSelectedDate $timeFrom"
                    val stDtIntime = dateFormatin24.parse(stDt1)
                    val cDtparse = dateFormatin24.parse(cDt)
                    // Applies only when the new date plus the current start is before now. Picking
                    // today in the afternoon with a 10:00 AM start resets the times, while any
                    // later date keeps them.
                    if (cDtparse.after(stDtIntime)) {
                        val startTimeCalendar: Calendar = Calendar.getInstance()
                        // Same rounding as in setView, so the new end is again 30 minutes after
                        // the new start.
                        startTimeCalendar.time = Date()

                        // Add 30 minutes and round the time to the nearest 15-minute interval
                        startTimeCalendar.add(Calendar.MINUTE, 30)
                        val startMinutesRemainder = startTimeCalendar[Calendar.MINUTE] % 15
                        startTimeCalendar.add(
                            Calendar.MINUTE,
                            if (startMinutesRemainder < 8) -startMinutesRemainder else 15 - startMinutesRemainder
                        )
                        findViewById<PoppinsRegularTextView>(R.id.tvFromTime).setText(
                            SimpleDateFormat("hh:mm aa").format(
                                startTimeCalendar.time
                            )
                        )

                        // End time: 60 minutes from now, rounded to the nearest 15-minute interval
                        val endTimeCalendar: Calendar = Calendar.getInstance()
                        endTimeCalendar.time = Date()
                        endTimeCalendar.add(Calendar.MINUTE, 60)
                        val roundedEndMinutes: Int = endTimeCalendar.get(Calendar.MINUTE)
                        val endMinutesRemainder = roundedEndMinutes % 15
                        endTimeCalendar.add(
                            Calendar.MINUTE,
                            if (endMinutesRemainder < 8) -endMinutesRemainder else 15 - endMinutesRemainder
                        )

                        // Display the calculated end time
                        val endTimeString = SimpleDateFormat("hh:mm aa").format(endTimeCalendar.time)
                        findViewById<PoppinsRegularTextView>(R.id.tvToTime).setText(endTimeString)
                    }

                } catch (e: ParseException) {
                    Helper.printExceptions(e)
                }
            },
            year,
            month,
            day
        )
        // setMinDate with the current time blocks past days; it is set only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog!!.datePicker.setMinDate(Calendar.getInstance().timeInMillis)
        }
        datePickerDialog!!.show()
    }

    /**
     * Opens a 24-hour time picker at the current time. A start earlier than now on
     * meetingSelectedDate is refused with a toast; otherwise it replaces tvFromTime.
     */
    fun pickStartTime(view :View) {
        val calendar: Calendar = Calendar.getInstance()
        val mHour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val mMinute: Int = calendar.get(Calendar.MINUTE)

        // Launch Time Picker Dialog
        val theme: Int =  if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.DatePickerDarkTheme
        else
            R.style.DatePickerLightTheme

        val timePickerDialog = TimePickerDialog(this,theme,
            { view, hourOfDay, minute ->
                val times = "$hourOfDay:$minute"
                try {
                    val rn: Date = Calendar.getInstance().getTime()
                    val _24HourTime = times
                    val _24HourSdf = SimpleDateFormat("HH:mm")
                    // Despite its name this formatter is HH:mm, so the joined text is 24-hour, as
                    // dateFormatin24 expects.
                    val _12HourSdf = SimpleDateFormat("HH:mm")
                    val _24HourDt = _24HourSdf.parse(_24HourTime)
                    val _12HourFormatTime = _12HourSdf.format(_24HourDt)
                    val displayTime = SimpleDateFormat("hh:mm aa").format(_24HourDt)

                    // For Checking Valid Start Date
                    val stDt = "$meetingSelectedDate $_12HourFormatTime"
                    var cDt: String = dateFormatin24.format(rn)
                    val stDtIntime = dateFormatin24.parse(stDt)
                    cDt = dateFormatin24.format(rn)
                    val cDtparse = dateFormatin24.parse(cDt)
                    // isDateOkay is true when now is after the chosen start, meaning the chosen
                    // time is already past.
                    val isDateOkay = cDtparse.after(stDtIntime)
                    if (isDateOkay) {
                        Utils.showToast(
                            this,
                            getString(R.string.Please_select_valid_meeting_times)
                        )
                    } else {
                        findViewById<PoppinsRegularTextView>(R.id.tvFromTime).setText(displayTime)
                    }
                    // The end check runs even after a refused pick; it then compares the unchanged
                    // start with the end.
                    val stDte = SimpleDateFormat("hh:mm aa")
                        .parse(findViewById<PoppinsRegularTextView>(R.id.tvFromTime).getText().toString())
                    val enDte = SimpleDateFormat("hh:mm aa")
                        .parse(findViewById<PoppinsRegularTextView>(R.id.tvToTime).getText().toString())

                    // When the start passes the end, the end is moved to 30 minutes after the new
                    // start. Example: end 10:30, new start 10:45, so the end becomes 11:15.
                    if (stDte.after(enDte)) {
                        val newEndTime = stDte
                        val calendar = Calendar.getInstance()
                        calendar.time = newEndTime
                        calendar.add(Calendar.MINUTE, 30)
                        val newEndTimeWithAddedDuration = calendar.time

                        findViewById<PoppinsRegularTextView>(R.id.tvToTime).setText(SimpleDateFormat("hh:mm aa" ).format(
                                newEndTimeWithAddedDuration
                            )
                        )

                    }

                } catch (e: ParseException) {
                    Helper.printExceptions(e)
                }
            }, mHour, mMinute, true
        )
        timePickerDialog.setTitle("Select Time")
        timePickerDialog.show()
    }
    /**
     * Opens the picker at the current end plus 5 minutes, so an end of 11:00 AM opens at 11:05. An
     * end before the start is refused. Otherwise tvToTime is set, then reset to the start text if
     * Helper.isTimeAfter(start, end) reports false.
     */
    fun pickEndTime(view :View) {
        var stDte: Date? = null
        try {
            stDte = SimpleDateFormat("hh:mm aa")
                .parse(findViewById<PoppinsRegularTextView>(R.id.tvToTime).getText().toString())
        } catch (e: ParseException) {
            Helper.printExceptions(e)
        }
        val calendar = Calendar.getInstance()
        calendar.time = stDte
        calendar.add(Calendar.MINUTE, 5);
        val mHour: Int =  calendar.get(Calendar.HOUR_OF_DAY);
        val mMinute: Int =  calendar.get(Calendar.MINUTE);
        // Launch Time Picker Dialog
        val theme: Int =  if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.DatePickerDarkTheme
        else
            R.style.DatePickerLightTheme

        val timePickerDialog = TimePickerDialog(this,theme,
            { view, hourOfDay, minute ->
                val times = "$hourOfDay:$minute"
                var _24HourDt: Date? = null
                try {
                    val _24HourTime = times
                    val _24HourSdf = SimpleDateFormat("HH:mm")
                    _24HourDt = _24HourSdf.parse(_24HourTime)
                    val stDtt = SimpleDateFormat("hh:mm aa")
                        .parse(findViewById<PoppinsRegularTextView>(R.id.tvFromTime).getText().toString())
                    val displayTime = SimpleDateFormat("hh:mm aa").format(_24HourDt)
                    // Only times of day are compared, so an end past midnight counts as before the
                    // start.
                    if (_24HourDt.before(stDtt)) {
                        Utils.showToast(
                            this,
                            getString(R.string.Please_select_valid_meeting_times)
                        )
                        // Returning from the lambda also skips the isTimeAfter check below.
                        return@TimePickerDialog
                    }
                    findViewById<PoppinsRegularTextView>(R.id.tvToTime).setText(displayTime)
                } catch (e: ParseException) {
                    Helper.printExceptions(e)
                }
                val displayFormat: DateFormat = SimpleDateFormat("hh:mm aa")
                val inTime: Date
                val outTime: Date
                try {
                    inTime = displayFormat.parse(findViewById<PoppinsRegularTextView>(R.id.tvFromTime).getText().toString())
                    outTime = displayFormat.parse(findViewById<PoppinsRegularTextView>(R.id.tvToTime).getText().toString())
                    val isAfter: Boolean = Helper.isTimeAfter(inTime, outTime)
                    if (!isAfter) {
                        findViewById<PoppinsRegularTextView>(R.id.tvToTime).setText(
                            findViewById<PoppinsRegularTextView>(
                                R.id.tvFromTime
                            ).getText().toString()
                        )
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }, mHour, mMinute, true
        )
        timePickerDialog.setTitle("Select Time")
        timePickerDialog.show()
    }

    /**
     * Click handler for submit. It posts only when Utils.getConnectivityStatus reports a
     * connection, and otherwise shows the network toast.
     */
    fun schduleTheCC(view:View) {
        if (Utils.getConnectivityStatus(this)) {
            doAction()
        } else
            Utils.showToast(this,getString(R.string.Check_network_connection))
    }
    /**
     * Toggles rlAdvanceSetting between VISIBLE and GONE. Any state other than VISIBLE, including
     * INVISIBLE, becomes VISIBLE.
     */
    fun advanceSetting(view: View) {

        if (findViewById<RelativeLayout>(R.id.rlAdvanceSetting) != null && findViewById<RelativeLayout>(
                R.id.rlAdvanceSetting
            ).getVisibility() == View.VISIBLE
        ) {
            findViewById<RelativeLayout>(R.id.rlAdvanceSetting).setVisibility(View.GONE)
        } else {
            findViewById<RelativeLayout>(R.id.rlAdvanceSetting).setVisibility(View.VISIBLE)
        }
    }
    /**
     * Toggles rlAditionalSettings the same way as advanceSetting.
     */
    fun  additonalSettings(view: View) {
        if (findViewById<RelativeLayout>(R.id.rlAditionalSettings) != null && findViewById<RelativeLayout>(
                R.id.rlAditionalSettings
            ).getVisibility() == View.VISIBLE
        ) {
            findViewById<RelativeLayout>(R.id.rlAditionalSettings).setVisibility(View.GONE)
        } else {
            findViewById<RelativeLayout>(R.id.rlAditionalSettings).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Sets isAudioplusVideo true and passes 1 to updateTheView, which checks ivCheckVideo.
     * checkVideo sets false and passes 0.
     */
    fun checkAudio(view: View) {
        isAudioplusVideo = true
        updateTheView(1)
    }
    fun checkVideo(view:View){
        isAudioplusVideo = false
        updateTheView(0)
    }
    /**
     * Opens this app's system details screen, where a permission denied for good can be granted.
     * It starts for a result with the code saved by showPermissionDialog.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    override fun cancel() {
    }

    /**
     * Hands the current contacts and emails to the add-members screen with callnow false. Contacts
     * go out under the action_data key and come back under the contacts key; the result arrives as
     * code 888 and replaces both lists.
     */
    fun openAddMembersView(view: View) {
        val intent = Intent(this, CattleCallAddMemberActivity::class.java)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("callnow", false)
        intent.putExtra("com_torviro_troopmessenger_action_data", contactList)
        intent.putStringArrayListExtra("com_torviro_troopmessenger_emails", emailList)
        startActivityForResult(intent, 888)
    }
    /**
     * The chosen zone id comes back as request code 121 under the timezone extra.
     */
    fun pickTimeZone(view: View) {
        startActivityForResult(Intent(this, TimezoneActivity::class.java), 121)
    }
    companion object {
        /**
         * Name of the current user, from the last participant list that updateTheList built. It is
         * a companion field, so every instance shares the one value.
         */
        var MYNAME = ""
    }
}
