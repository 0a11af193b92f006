/*
 * Gathers the app's shared static helpers in one companion object, so every caller reaches the
 * same process-wide flags, progress dialogs and stored queues. Time helpers parse server strings
 * with a pattern chosen from their length, and convert them between India time, UTC and the device
 * zone through one shift routine. Permission checks read a workspace's permission JSON, first from
 * the in-memory map and then from the database, and mostly treat a missing section or key as
 * allowed. Offline actions are queued as JSON arrays in shared preferences and sent over the
 * socket only once it is connected, after which each queue is emptied. The file and query helpers
 * resolve attachments to a downloaded copy or a URL, and build SQL whose bound arguments are added
 * in step with their placeholders.
 */
package com.torviro.troopmessenger.Constants

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.sqlite.db.SimpleSQLiteQuery
import com.torviro.troopmessenger.BuildConfig
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Model.BurnoutData
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Receiver.AlarmReceiver
import com.torviro.troopmessenger.Service.LocationService
import com.torviro.troopmessenger.Service.RingtonService
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.ConversationTable
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.Model.History
import com.torviro.troopmessenger.dialog.PermissionDialog
import com.torviro.troopmessenger.dialog.ProgressBar
import com.torviro.troopmessenger.dialog.ProgressBarNew
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.calllogs.Contact
import com.torviro.troopmessenger.ui.chat.Model.Alarm
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * App-wide helpers and the process-wide call, lock and screen flags. Server times are India time
 * (Asia/Kolkata); a workspace id is the Base64 of {"user_id","company_id","token",...}.
 */
class Helper {
    /**
     * Everything lives in the companion, so Kotlin callers write Helper.x() and all the values
     * below are shared by the whole process.
     */
    companion object {
        private const val TAG = "Helper"
        /**
         * Server times are read and written in this zone; India is UTC+5:30 with no daylight
         * saving, so shifts between it and UTC move the clock by five and a half hours.
         */
        private val INDIA: TimeZone = TimeZone.getTimeZone("Asia/Kolkata")
        private val UTC: TimeZone = TimeZone.getTimeZone("UTC")
        /**
         * At most one of each progress dialog is kept. Opening while one is showing does nothing,
         * and closing sets the field back to null.
         */
        private var progress: Dialog? = null
        private var progressWithoutText: Dialog? = null

        // ---- Process-wide flags (read as properties and through their get/set forms; the @JvmField ones also as static fields) ----
        @JvmField var isInCall = false
        fun isInCall() = isInCall
        fun setInCall(value: Boolean) { isInCall = value }
        @JvmField var iscallPreview = false
        fun getIscallPreview() = iscallPreview
        fun setIscallPreview(value: Boolean) { iscallPreview = value }
        @JvmField var isConf = false
        fun isConf() = isConf
        @JvmField var isFullScreen = false
        fun isFullScreen() = isFullScreen
        fun setFullScreen(value: Boolean) { isFullScreen = value }
        @get:JvmName("addedFlag") @set:JvmName("addedFlag") var isAdded = false
        fun isAdded() = isAdded
        fun setAdded(value: Boolean) { isAdded = value }
        @get:JvmName("unLockedFlag") @set:JvmName("unLockedFlag") var isUnLocked = false
        fun isUnLocked() = isUnLocked
        fun setUnLocked(value: Boolean) { isUnLocked = value }
        /**
         * unLocked has no field of its own and reads and writes isUnLocked. Its setter is renamed
         * assignUnLocked because setUnLocked already exists.
         */
        @set:JvmName("assignUnLocked") var unLocked: Boolean
            get() = isUnLocked
            set(value) { isUnLocked = value }
        /**
         * Same renaming as isAdded, so the property's accessors do not collide with
         * isLockFragmentOpened() and setLockFragmentOpened().
         */
        @get:JvmName("lockFragmentFlag") @set:JvmName("lockFragmentFlag") var isLockFragmentOpened = false
        fun isLockFragmentOpened() = isLockFragmentOpened
        fun setLockFragmentOpened(value: Boolean) { isLockFragmentOpened = value }
        @JvmField var isCallNotification = false
        fun isCallNotification() = isCallNotification
        @JvmField var isInVideoPreview = false
        fun isInVideoPreview() = isInVideoPreview
        @get:JvmName("filterFlag") @set:JvmName("filterFlag") var isFilterActivated = false
        fun setFilterActivated(value: Boolean) { isFilterActivated = value }
        /**
         * filterActivated is a second name for isFilterActivated, with its setter renamed to avoid
         * setFilterActivated.
         */
        @set:JvmName("assignFilterActivated") var filterActivated: Boolean
            get() = isFilterActivated
            set(value) { isFilterActivated = value }
        @get:JvmName("forkoutFlag") @set:JvmName("forkoutFlag") var isinForkoutOrAdvance = false
        fun setIsinForkoutOrAdvance(value: Boolean) { isinForkoutOrAdvance = value }
        @get:JvmName("bluetoothHeadsetFlag") @set:JvmName("bluetoothHeadsetFlag") var isBluetoothHeadsetConnected = false
        fun isBluetoothHeadsetConnected() = isBluetoothHeadsetConnected
        @get:JvmName("bluetoothDeviceFlag") @set:JvmName("bluetoothDeviceFlag") var BluetoothDeviceConnected = false
        fun getBluetoothDeviceConnected() = BluetoothDeviceConnected
        @get:JvmName("bluetoothOnFlag") @set:JvmName("bluetoothOnFlag") var blueToothOn = false
        fun getBlueToothOn() = blueToothOn
        /**
         * The same JSONObject instance is returned to every caller, so mutating the returned
         * object changes the stored one as well.
         */
        @get:JvmName("joinCallMessage") @set:JvmName("joinCallMessage") var joincallMessageID = JSONObject()
        fun getJoincallMessageID() = joincallMessageID
        fun setJoincallMessageID(value: JSONObject) { joincallMessageID = value }
        @get:JvmName("callUserIdValue") @set:JvmName("callUserIdValue") var callUserID = ""
        fun setCallUserID(value: String) { callUserID = value }
        @get:JvmName("callUserWorkspaceIdValue") @set:JvmName("callUserWorkspaceIdValue") var callUserWorkspaceID = ""
        fun setCallUserWorkspaceID(value: String) { callUserWorkspaceID = value }
        /**
         * isSchduleDiloag and ccDialogMeetingID are reset together by clearDialog.
         */
        var isSchduleDiloag = false
        var ccDialogMeetingID: String? = null
        var callObject: JSONObject = JSONObject()
        var audioAlive = false
        var screen = false
        var calledFcm = false
        /**
         * calledTokenApi is private with only a getter here, so nothing outside the companion can
         * change it.
         */
        private var calledTokenApi = false
        fun getCalledTokenApi() = calledTokenApi
        private var searchEnabled = true
        fun setSearchEnabled(value: Boolean) { searchEnabled = value }
        private var socketConnected = false
        fun setSocketConnected(value: Boolean) { socketConnected = value }
        private var appActive = false
        fun setActiveTheApp(value: Boolean) { appActive = value }

        // ---- Logging ----
        fun printExceptions(e: Throwable?) { if (e != null) Log.e(TAG, Log.getStackTraceString(e)) }
        /**
         * Debug output appears only when the build's DO_LOGS_FUNCTION is 1. printExceptions logs
         * errors whatever that setting is.
         */
        fun printLogs(tag: String, message: String) { if (BuildConfig.DO_LOGS_FUNCTION == 1) Log.d(tag, message) }
        fun printLogs(tag: String, message: String, data: Any?) = printLogs(tag, "$message $data")
        /**
         * JSON objects and arrays are pretty-printed with an indent of 2. Anything else uses
         * toString, so null data prints as the word null.
         */
        fun printLogsFormatted(tag: String, data: Any?, label: String) =
            printLogs(tag, label + ": " + if (data is JSONObject) data.toString(2) else if (data is JSONArray) data.toString(2) else data.toString())

        // ---- JSON and strings ----
        @JvmStatic fun stringToJsonObject(value: String?): JSONObject? =
            try { if (value.isNullOrBlank() || value == "null") null else JSONObject(value) } catch (e: Exception) { printExceptions(e); null }
        /**
         * Differs from stringToJsonObject, which returns null for blank text or the text "null":
         * this returns an empty array for those. Only malformed text gives null, after the stack
         * trace is logged.
         */
        fun stringToJsonArray(value: String?): JSONArray? =
            try { if (value.isNullOrBlank() || value == "null") JSONArray() else JSONArray(value) } catch (e: Exception) { printExceptions(e); null }
        /**
         * Accepts text that parses as either a JSON object or a JSON array. Null is false without
         * any parse attempt.
         */
        fun isJSONValid(value: String?): Boolean = value != null &&
            (try { JSONObject(value); true } catch (e: Exception) { try { JSONArray(value); true } catch (e2: Exception) { false } })
        /**
         * Each element goes through optString, so numbers become their text and a JSON null
         * becomes "null". A null array gives an empty list.
         */
        fun toStringArray(array: JSONArray?): ArrayList<String> =
            ArrayList<String>().apply { if (array != null) for (i in 0 until array.length()) add(array.optString(i)) }
        /** "1,2,3", "[1, 2, 3]" or "[\"1\",\"2\"]" to its entries. */
        fun stringToArray(value: String?): List<String> =
            (value ?: "").replace("[", "").replace("]", "").replace("\"", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        /**
         * Joins with a bare comma, the form stringToArray reads back, so [1, 2] becomes "1,2".
         */
        fun arrayToString(list: Collection<*>): String = list.joinToString(",")
        /** "a,b,'c'" to a JSON array of the trimmed entries. */
        fun convert(value: String?): JSONArray? =
            JSONArray().apply { stringToArray(value?.replace("'", "")).forEach { put(it) } }
        /**
         * Upper-cases the first letter of each space-separated word and leaves the rest of the
         * word as it is: "hello wORLD" becomes "Hello WORLD".
         */
        fun captilizeText(text: String?): String =
            (text ?: "").split(" ").joinToString(" ") { w -> w.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() } }
        /**
         * Takes the first letter of at most two words after splitting on any run of whitespace:
         * "red blue green" gives "RB", and blank text gives an empty result.
         */
        fun getTheFirstCharFromEachWord(text: String?): String =
            (text ?: "").trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.substring(0, 1) }.uppercase(Locale.getDefault())
        /** Undoes the escaping the server and the editor apply to message text. */
        fun replaceSpecialChar(text: String?): SpannableString = SpannableString(unescape(text))
        /**
         * &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<". Moving it earlier
         * would unescape the text twice.
         */
        private fun unescape(text: String?): String =
            (text ?: "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("<br>", "\n").replace("<br/>", "\n").replace("&amp;", "&")
        /**
         * Also turns the two-character sequences backslash-n and backslash-t into a real newline
         * and tab. Null stays null.
         */
        fun replaceString(text: String?): String? = text?.let { unescape(it).replace("\\n", "\n").replace("\\t", "\t") }
        /**
         * Message text as shown: special characters undone, line breaks kept, links clickable. The "....more" that ends
         * a shortened text is a link too: it hands the message to the handler as 16, which shows it whole.
         */
        fun replaceSpecialChars(text: String, handler: Any?, message: Any?): Spanned =
            SpannableString(unescape(text)).also {
                // Linkify marks web URLs as URL spans on the text, so a TextView with a link
                // movement method can open them.
                android.text.util.Linkify.addLinks(it, android.text.util.Linkify.WEB_URLS)
                // lastIndexOf finds the final "....more", so an earlier occurrence in the message
                // body stays plain text.
                val more = it.lastIndexOf("....more")
                // The span is added only when handler is an android.os.Handler; any other object
                // leaves the marker unclickable. The span covers exactly the 8 characters of
                // "....more".
                if (more >= 0 && handler is android.os.Handler) it.setSpan(object : android.text.style.ClickableSpan() {
                    // A tap posts message code 16, carrying the given message object, to the
                    // handler's own thread.
                    override fun onClick(widget: View) = handler.obtainMessage(16, message).sendToTarget()
                }, more, more + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        /** Mentions are stored as <group>name</group>; the editor shows them as bold text. */
        fun replaceGroup(text: String?): String? = text?.replace("<group>", "<b>")?.replace("</group>", "</b>")
        /**
         * Html.toHtml wraps the text in paragraph tags. The ltr paragraph opener and the closer
         * are stripped, so the stored text keeps only inline markup such as <b> for bold.
         */
        fun spannableString(editText: EditText?): String =
            Html.toHtml(editText?.text ?: SpannableString("")).replace("<p dir=\"ltr\">", "").replace("</p>", "").trim()
        /**
         * True when any whitespace-separated word, or the whole text, starts with the search text.
         * The match is case-sensitive.
         */
        fun stringMatchWithFirstWordofString(search: String, text: String): Boolean =
            text.split(Regex("\\s+")).any { it.startsWith(search) } || text.startsWith(search)
        fun pullLinks(text: String?): String? {
            // Returns the first web URL found anywhere in the text. Null text or no match gives
            // null.
            val m = Patterns.WEB_URL.matcher(text ?: return null)
            return if (m.find()) m.group() else null
        }
        /**
         * Unlike pullLinks, the whole trimmed text must be a URL, not just contain one.
         */
        fun isValidUrl(url: String?): Boolean = !url.isNullOrBlank() && Patterns.WEB_URL.matcher(url.trim()).matches()
        fun isYoutubeUrl(url: String?): Boolean =
            url != null && Pattern.compile("^(https?://)?(www\\.|m\\.)?(youtube\\.com/watch\\?v=|youtu\\.be/|youtube\\.com/embed/)[\\w-]+.*$").matcher(url.trim()).matches()
        /**
         * The address is trimmed before matching, so spaces around it are accepted.
         */
        @JvmStatic fun validEmail(email: String?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
        /**
         * Digits only, with no sign or decimal point: "12" is true, while "-1" and "1.5" are
         * false. Char.isDigit also accepts non-ASCII digits.
         */
        fun isNumeric(value: String?): Boolean = !value.isNullOrEmpty() && value.all { it.isDigit() }
        /**
         * 16 characters, each picked from the 62 letters and digits by SecureRandom.
         */
        fun getRandomString(): String =
            (1..16).map { "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"[SecureRandom().nextInt(62)] }.joinToString("")
        /**
         * Comma-list match that ignores case and surrounding spaces: "a, B" contains "b".
         */
        fun checkTagExists(tags: String, tag: String): Boolean = tags.split(",").any { it.trim().equals(tag.trim(), true) }
        /**
         * Drops blank entries and every entry equal to tag, ignoring case and spaces, and keeps
         * the other entries as they were: removing "Y" from "x,y,z" gives "x,z".
         */
        fun checkTagExistsAndRemove(tags: String, tag: String): String? =
            tags.split(",").filter { it.trim().isNotEmpty() && !it.trim().equals(tag.trim(), true) }.joinToString(",")
        fun convertData(size: Any?): String {
            // A null or non-numeric size counts as 0 bytes.
            val bytes = size?.toString()?.toDoubleOrNull() ?: 0.0
            // Below 1024 the value is shown as whole bytes, for example "500 B".
            if (bytes < 1024) return String.format(Locale.getDefault(), "%.0f B", bytes)
            val units = arrayOf("KB", "MB", "GB", "TB")
            var v = bytes / 1024; var i = 0
            // Divides by 1024 while the value is still 1024 or more and a larger unit exists: 1536
            // gives "1.50 KB" and 5,242,880 gives "5.00 MB". Past TB the number grows instead.
            while (v >= 1024 && i < units.size - 1) { v /= 1024; i++ }
            return String.format(Locale.getDefault(), "%.2f %s", v, units[i])
        }
        /** Whole percent done, as the download progress text. */
        fun getPersentage(done: Number, total: Number): String = percent(done, total).toString()
        fun getProgressPercentage(current: Number, total: Number): Int = percent(current, total)
        /**
         * A total of 0 or less gives 0 instead of dividing by zero. 50 of 200 gives 25, and
         * fractions are cut off.
         */
        private fun percent(done: Number, total: Number): Int = if (total.toDouble() <= 0) 0 else (done.toDouble() * 100 / total.toDouble()).toInt()
        /**
         * totalDuration is cut to whole seconds before scaling, so progress 50 of 125,500 ms gives
         * 0.5 × 125 × 1000 = 62,500 ms.
         */
        fun progressToTimer(progress: Int, totalDuration: Int): Int = (progress.toDouble() / 100 * (totalDuration / 1000) * 1000).toInt()
        /** 65000 ms as "1:05", with hours when there are any. */
        fun milliSecondsToTimer(ms: Number): String {
            // 65,000 ms splits into 0 h, 1 min and 5 s; 3,725,000 ms splits into 1 h, 2 min and 5
            // s.
            val t = ms.toLong(); val h = t / 3600000; val m = t % 3600000 / 60000; val s = t % 60000 / 1000
            // Minutes are zero-padded only when hours are shown, so those examples become "1:05"
            // and "1:02:05".
            return (if (h > 0) "$h:" else "") + (if (h > 0) String.format("%02d", m) else "$m") + ":" + String.format("%02d", s)
        }
        /** Seconds as mm:ss (hh:mm:ss from an hour on). */
        fun calculateTime(seconds: Number): String {
            // Negative input counts as 0 seconds.
            val t = seconds.toLong().coerceAtLeast(0); val h = t / 3600
            // 3,725 s gives "01:02:05" and 125 s gives "02:05". Below an hour, minutes are t / 60
            // and never go past 59.
            return if (h > 0) String.format("%02d:%02d:%02d", h, t % 3600 / 60, t % 60) else String.format("%02d:%02d", t / 60, t % 60)
        }

        // ---- Time: server times are India time ----
        private fun patternOf(value: String) = when {
            // Ten characters or fewer is read as a date alone.
            value.length <= 10 -> "yyyy-MM-dd"
            // A dot marks a timestamp with fractional seconds.
            value.contains(".") -> "yyyy-MM-dd HH:mm:ss.SSSSSS"
            else -> "yyyy-MM-dd HH:mm:ss"
        }
        private fun shift(value: String?, from: TimeZone, to: TimeZone, pattern: String? = null): String {
            // Blank text, null or the text "null" gives an empty result without parsing.
            if (value.isNullOrBlank() || value == "null") return ""
            // Any parse failure is logged and becomes an empty string, so callers get "" instead
            // of an exception.
            return try {
                // An explicit pattern wins; otherwise the pattern is picked from the trimmed text.
                // The same pattern formats the output, so the result has the input's shape.
                val p = pattern ?: patternOf(value.trim())
                // Locale.ENGLISH keeps number and month handling fixed whatever the device locale
                // is.
                val inF = SimpleDateFormat(p, Locale.ENGLISH).apply { timeZone = from }
                val date = inF.parse(value.trim()) ?: return ""
                // Parsing in one zone and formatting in another moves the wall-clock reading:
                // 04:30 read as UTC comes out as 10:00 India time.
                SimpleDateFormat(p, Locale.ENGLISH).apply { timeZone = to }.format(date)
            } catch (e: Exception) { printExceptions(e); "" }
        }
        /**
         * The local and India converters differ only in direction. All of them go through shift,
         * with the pattern taken from the input.
         */
        fun localTimeToIndiaTime(localTime: String?): String = shift(localTime, TimeZone.getDefault(), INDIA)
        fun indiaTimeTolocalTime1(indiaTime: String?): String = shift(indiaTime, INDIA, TimeZone.getDefault())
        /**
         * The date and date-time variants share one body; the length of the input picks the
         * pattern.
         */
        fun localDateToIndiaDate(local: String?): String = shift(local, TimeZone.getDefault(), INDIA)
        fun localDateToIndiaDateTime(local: String?): String = shift(local, TimeZone.getDefault(), INDIA)
        fun utcTimeToIST(utc: String?): String = shift(utc, UTC, INDIA)
        fun utcDateTimeToLocal(utc: String?): String = shift(utc, UTC, TimeZone.getDefault())
        fun utcDateToLocalDate(utc: String?): String = shift(utc, UTC, TimeZone.getDefault())
        fun localDateTimeToUTCTime(local: String?): String = shift(local, TimeZone.getDefault(), UTC)
        /**
         * localToUTC is the only converter that takes the pattern from the caller instead of
         * working it out from the text.
         */
        fun localToUTC(pattern: String, local: String?): String = shift(local, TimeZone.getDefault(), UTC, pattern)
        /**
         * Formats in the device's default zone. indiaNow passes this through localTimeToIndiaTime
         * to get the current India wall-clock time.
         */
        fun getDate(millis: Long): String? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date(millis))
        /**
         * Parses in the device's default zone with a pattern picked from the text, and gives null
         * on blank or bad input. Two India-time strings parsed here keep their true gap, because
         * both are offset from the real instant by the same zone difference.
         */
        private fun parseAny(value: String?): Date? =
            try { if (value.isNullOrBlank()) null else SimpleDateFormat(patternOf(value.trim()), Locale.ENGLISH).parse(value.trim()) } catch (e: Exception) { null }
        /**
         * Now as India wall-clock text, parsed back the same way, so it can be compared with
         * India-time strings parsed by parseAny.
         */
        private fun indiaNow(): Date? = parseAny(localTimeToIndiaTime(getDate(System.currentTimeMillis())))
        /** Seconds from the first to the second "yyyy-MM-dd HH:mm:ss" time (same zone). */
        fun getDifferenceBet(from: String?, to: String?): Long {
            val a = parseAny(from); val b = parseAny(to)
            // If either side cannot be parsed the result is 0. A from that is later than to gives
            // a negative count.
            return if (a == null || b == null) 0 else TimeUnit.MILLISECONDS.toSeconds(b.time - a.time)
        }
        /** Duration between two dates as "1 hr 5 mins" / "45 mins". */
        fun printDifference(end: Date, start: Date): String {
            // Minutes are cut toward zero: 65 gives "1 hr 5 mins", 60 gives "1 hr" and 0 gives "0
            // mins".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(end.time - start.time)
            val h = minutes / 60; val m = minutes % 60
            return ((if (h > 0) "$h hr " else "") + if (m > 0 || h == 0L) "$m mins" else "").trim()
        }
        /** True while an India-time timestamp is less than [minutes] old (0 means no limit). */
        fun timeCalculate(createdAt: String, minutes: Number): Boolean {
            // A creation time that cannot be parsed counts as not recent.
            val created = parseAny(createdAt) ?: return false
            val now = indiaNow() ?: return false
            // A limit of 0 or less makes the result true. Otherwise the limit itself still counts,
            // so a message 10 minutes old passes a 10-minute limit.
            return minutes.toLong() <= 0 || now.time - created.time <= TimeUnit.MINUTES.toMillis(minutes.toLong())
        }
        /** An India-time start_time less than a minute ago. */
        fun checkTheTimeForDifferenceOneMinute(startTime: String): Boolean {
            val s = parseAny(startTime) ?: return false
            val now = indiaNow() ?: return false
            // Only a start within the past minute counts: 0 to 59,999 ms ago is true, and a start
            // still in the future is false.
            return now.time - s.time in 0 until 60000
        }
        /** Seconds already passed since an India-time start_time. */
        fun getTheSeconds(startTime: String): Int {
            val s = parseAny(startTime) ?: return 0
            // Limited to 0..60: a future start gives 0 and one long past gives 60. If now cannot
            // be read, the start itself is used and the result is 0.
            return (((indiaNow()?.time ?: s.time) - s.time) / 1000).toInt().coerceIn(0, 60)
        }
        /** Whether tracking that started at [startTime] (local time) for [minutes] minutes is still on now. */
        fun checkTheTimevaluesLocation(startTime: String?, minutes: String?): Boolean {
            val start = parseAny(startTime) ?: return false
            // A length that is not a whole number makes tracking count as off.
            val length = minutes?.trim()?.toLongOrNull() ?: return false
            // Compared with the device clock, since the start is parsed as local time: 30 minutes
            // from a start 20 minutes ago is still on.
            return System.currentTimeMillis() <= start.time + TimeUnit.MINUTES.toMillis(length)
        }
        fun reduceDataOneMinute(time: String): String {
            val d = parseAny(time) ?: return time
            // Keeps the input's format, and text that cannot be parsed is returned unchanged:
            // 10:05:00 becomes 10:04:00.
            return SimpleDateFormat(patternOf(time.trim()), Locale.ENGLISH).format(Date(d.time - 60000))
        }
        /** "in 1 hr 5 mins" style text for the time left until [start] from [now]. */
        fun getTheremainingTime(start: Date, now: Date): String? {
            val minutes = TimeUnit.MILLISECONDS.toMinutes(start.time - now.time)
            // Gives no text for a start already reached or under a minute away, because minutes
            // are cut down to whole numbers.
            if (minutes <= 0) return ""
            // printDifference takes the later date first, so start comes before now here.
            return printDifference(start, now)
        }
        /** True while [end] has not passed [now]. */
        fun getTheremainingCCTime(now: Date, end: Date): Boolean = end.time > now.time
        /** A meeting may be joined or started from five minutes before its start. */
        fun checkTheTimeDifferForJoinOrStart(start: Date, now: Date): Boolean = now.time >= start.time - TimeUnit.MINUTES.toMillis(5)
        /**
         * Exactly five minutes counts as enough.
         */
        fun timeMoreThan5mins(end: Date, start: Date): Boolean = end.time - start.time >= TimeUnit.MINUTES.toMillis(5)
        /**
         * Strictly after: equal times give false.
         */
        fun isTimeAfter(start: Date, end: Date): Boolean = end.after(start)
        /** Keeps the moment the socket went away, so the next sync asks from there. */
        fun storeTime() {
            // Saved as India wall-clock text, the server's zone, under last_disconnected_time.
            MessengerApplication.sharedPreferences.edit().putString("last_disconnected_time",
                localTimeToIndiaTime(getDate(System.currentTimeMillis()))).apply()
        }
        /**
         * Same format as storeTime, under NOTIFY_SYNC_TIME.
         */
        fun storeNotifySync() {
            MessengerApplication.sharedPreferences.edit().putString("NOTIFY_SYNC_TIME",
                localTimeToIndiaTime(getDate(System.currentTimeMillis()))).apply()
        }

        // ---- Workspace ids ----
        private fun decodeWorkspace(workspaceId: String?): JSONObject? =
            try { stringToJsonObject(String(Base64.decode(workspaceId!!.trim(), Base64.DEFAULT)).trim()) } catch (e: Exception) { null }
        /** The user id that a workspace id names. */
        fun getTheuserIdFromWorkspaceId(workspaceId: String?): String? = decodeWorkspace(workspaceId)?.optString("user_id")
        /**
         * Order is kept: ids from the keys of TOKENS identity_tokens come first, then
         * workspace_ids entries not already present, so each id appears once.
         */
        private fun storedWorkspaceIds(): List<String> {
            val ids = ArrayList<String>()
            stringToJsonObject(MessengerApplication.sharedPreferences.getString("TOKENS", ""))?.optJSONObject("identity_tokens")?.keys()?.forEach { ids.add(it) }
            // Single quotes are removed before splitting, so a stored list like 'a','b' reads as
            // two ids.
            stringToArray(MessengerApplication.sharedPreferences.getString("workspace_ids", "")?.replace("'", "")).forEach { if (it !in ids) ids.add(it) }
            return ids
        }
        /** This device's own workspace id for the company that the given workspace id names ("" if none). */
        fun getTheWorkspaceid(context: Context?, workspaceId: String?): String? {
            val ids = storedWorkspaceIds()
            // A null id gives "" after the stored list has been read.
            if (workspaceId == null) return ""
            // An id this device already holds is returned as it is, trimmed.
            if (ids.contains(workspaceId.trim())) return workspaceId.trim()
            // Otherwise the id is decoded for its company_id, and an id that cannot be decoded
            // gives "".
            val company = decodeWorkspace(workspaceId)?.optString("company_id") ?: return ""
            // The first stored id naming the same company wins, with company_id compared as text;
            // no match gives "".
            return ids.firstOrNull { decodeWorkspace(it)?.optString("company_id") == company } ?: ""
        }
        /** The signed-in user's id in each of the comma-separated (quoted) workspace ids, comma-separated. */
        fun getAllWorkspaceUserids(workspaceIds: String): String? =
            stringToArray(workspaceIds.replace("'", "")).mapNotNull { getTheuserIdFromWorkspaceId(it) }.joinToString(",")
        /**
         * Counts the distinct stored workspace ids from both sources.
         */
        fun companiesCount(): Int = storedWorkspaceIds().size
        /** Device-unique id for a local message row: device id + account uuid + row id. */
        fun getTheDeviceID(localId: Any?): String {
            val sp = MessengerApplication.sharedPreferences
            // The three parts are joined with no separator, and a missing preference adds an empty
            // part.
            return sp.getString("device_id", "") + sp.getString("uuid_number", "") + localId
        }
        /** AES/CBC with a key derived (SHA-256) from [key]; the random IV leads the Base64 text. */
        fun cryptLibEncryptMessage(message: String, key: String): String {
            // The key text is hashed with SHA-256 to 32 bytes, which makes an AES-256 key; the
            // same text gives the same key every time.
            val k = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
            // A new 16-byte IV on each call, so encrypting the same message twice gives different
            // output.
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val c = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, k, IvParameterSpec(iv)) }
            // The output is unwrapped Base64 of the IV followed by the ciphertext, so a decoder
            // must take the first 16 decoded bytes as the IV.
            return Base64.encodeToString(iv + c.doFinal(message.toByteArray()), Base64.NO_WRAP)
        }
        /**
         * Falls back to is_group plus one: "1" gives "2", while "0", null or non-numeric text
         * gives "1".
         */
        fun getTheEntityType(isGroup: String?, entity: String?, entityType: String?): String? = when {
            // An entity type passed as text wins; the literal "null" counts as missing.
            !entityType.isNullOrBlank() && entityType != "null" -> entityType
            !entity.isNullOrBlank() && entity != "null" -> entity
            else -> ((isGroup?.toIntOrNull() ?: 0) + 1).toString()
        }

        // ---- Plan ----
        /** A plan whose valid_to (India time) has passed is expired; no date means expired. */
        fun checkThePlanExpired(validTo: String?): Boolean {
            // A valid_to that cannot be parsed counts as expired.
            val end = parseAny(validTo) ?: return true
            val now = indiaNow() ?: return true
            // Expired from the moment valid_to is reached, so now equal to the end is already
            // expired.
            return !now.before(end)
        }

        // ---- Permissions (the workspace's permission JSON, keyed by section) ----
        private fun globalPermission(workspaceId: String?): JSONObject? =
            MessengerApplication.permissionObject.optJSONObject(workspaceId?.trim() ?: "")
                ?: try { stringToJsonObject(MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(workspaceId!!.trim())?.permission) } catch (e: Exception) { null }
        /**
         * Screen sharing follows the screen_shot key of section 36.
         */
        fun checkScreensharePermission(workspaceId: String?): Boolean = checkMiscllaneousPermission(workspaceId, "screen_shot")
        /** Keys of section 36 (screen_shot, one_one_chat, exit_groups, group_chat_history...): missing means allowed. */
        fun checkMiscllaneousPermission(workspaceId: String?, key: String): Boolean {
            // No permission JSON, or no section 36, allows everything.
            val section = globalPermission(workspaceId)?.optJSONObject("36") ?: return true
            // A key that is present must be exactly 1; 0 or any other value denies.
            return !section.has(key) || section.optInt(key) == 1
        }
        /**
         * A database failure treats the user as not an orange member.
         */
        private fun isOrange(workspaceId: String, userId: String): Boolean =
            try { MessengerApplication.dataBase.userDAO.isOrangeMember(workspaceId, userId) == 1 } catch (e: Exception) { false }
        /**
         * Compares trimmed text, so ids stored as numbers or as strings match alike.
         */
        private fun inList(array: JSONArray?, id: String) = array != null && (0 until array.length()).any { array.optString(it).trim() == id.trim() }
        /** communication_with of [section]: all_users / all_orange_users or a listed user. */
        private fun allowedBy(section: JSONObject?, orange: Boolean, userId: String): Boolean {
            // A section without communication_with allows everyone.
            val with = section?.optJSONObject("communication_with") ?: return true
            // Orange members are checked only against the orange switch and list, and other users
            // only against the users switch and list.
            return if (orange) with.optInt("all_orange_users") == 1 || inList(with.optJSONArray("orange_users"), userId)
            else with.optInt("all_users") == 1 || inList(with.optJSONArray("users"), userId)
        }
        /** Section [type] allows the user (orange members by the orange lists). */
        fun getPermissionStatus(type: Int, workspaceId: String?, userId: String?, defaultStatus: Int): Boolean {
            // With no section the caller's default decides: 1 allows and any other value denies.
            val section = globalPermission(workspaceId)?.optJSONObject(type.toString()) ?: return defaultStatus == 1
            // An is_enabled other than 1 denies at once; a missing is_enabled does not.
            if (section.has("is_enabled") && section.optInt("is_enabled") != 1) return false
            // Orange membership is looked up in the user table of this workspace before the lists
            // are checked.
            return allowedBy(section, isOrange(workspaceId!!, userId ?: ""), userId ?: "")
        }
        /**
         * The same list rule as getPermissionStatus, applied to a permission object the caller
         * already holds.
         */
        fun burnoutActive(isOrangeMember: Boolean, permission: JSONObject, userId: String, section: String): Boolean =
            allowedBy(permission.optJSONObject(section), isOrangeMember, userId)
        /** The user's own permission row, else the workspace-wide one. */
        fun getTheUserPermission(workspaceId: String?, userId: String?): JSONObject? = try {
            val dao = MessengerApplication.dataBase.permissionDAO
            // The first user-specific row wins. With none, or with unreadable text, the workspace
            // permission is used. Any failure is logged and gives null, which the callers here
            // treat as allowed.
            stringToJsonObject(dao.getUserPermission(userId ?: "", workspaceId ?: "").firstOrNull()?.permission) ?: globalPermission(workspaceId)
        } catch (e: Exception) { printExceptions(e); null }
        /** Whether [userId] may talk to [receiverId]: section 4 communication_with of the user's permission. */
        fun checkUserPermissions(receiverId: String, isReceiverOrange: Boolean, workspaceId: String, userId: String): Boolean {
            // No user permission, or no section 4 communication_with, allows the message.
            val with = getTheUserPermission(workspaceId, userId)?.optJSONObject("4")?.optJSONObject("communication_with") ?: return true
            return if (isReceiverOrange) with.optInt("all_orange_users") == 1 || inList(with.optJSONArray("orange_users"), receiverId)
            else with.optInt("all_users") == 1 || with.optJSONArray("users") == null || with.optJSONArray("users")!!.length() == 0 || inList(with.optJSONArray("users"), receiverId)
        }
        /** For an orange receiver: the receiver's own permission must allow the sender. */
        fun checkTheReciverandSenderPermission(receiverId: String, workspaceId: String, userId: String): Boolean {
            // Reads the receiver's permission, not the sender's, and checks that the sender is
            // covered by it.
            val with = getTheUserPermission(workspaceId, receiverId)?.optJSONObject("4")?.optJSONObject("communication_with") ?: return true
            // Only the ordinary users switch and list are checked here, not the orange ones.
            return with.optInt("all_users") == 1 || inList(with.optJSONArray("users"), userId)
        }
        /** allow[role] (or allow[role][roleId]) of an attachment section grants [action]. */
        fun checkIsDownloadPermissionEnabled(permission: JSONObject?, role: String, section: Int, subType: Int, action: String): Boolean {
            // A missing section allows.
            val s = permission?.optJSONObject(section.toString()) ?: return true
            // A section with is_enabled other than 1 denies every action.
            if (s.has("is_enabled") && s.optInt("is_enabled") != 1) return false
            // No allow entry for the role allows.
            var allow = s.optJSONObject("allow")?.optJSONObject(role) ?: return true
            // When the role object lacks the action key, the role id saved in preferences (0 when
            // absent) picks a nested object, and a missing nested object allows.
            if (!allow.has(action)) allow = allow.optJSONObject(MessengerApplication.sharedPreferences.getInt("role_id", 0).toString()) ?: return true
            // Otherwise the action's value must be exactly 1.
            return allow.optInt(action) == 1
        }
        /** Section 38: delete-for-all needs a roles entry with this role id and user role, when roles are listed. */
        fun checkMessageDeletePermissionEnabled(workspaceId: String, roleId: Any?, userRole: String): Boolean {
            val s = globalPermission(workspaceId)?.optJSONObject("38") ?: return true
            // Here is_enabled must be 1, so a section without the key denies, unlike the other
            // checks.
            if (s.optInt("is_enabled") != 1) return false
            val roles = s.optJSONArray("roles") ?: return true
            // Ids are compared as text, so roleId 3 matches "3" and a null roleId compares as
            // "null". An empty roles list allows any role.
            return roles.length() == 0 || (0 until roles.length()).any { roles.optJSONObject(it)?.let { r -> r.optString("id") == roleId.toString() && r.optString("role") == userRole } == true }
        }
        /** Group member controls: section [category] allow[role][groupType][key]; missing means allowed. */
        fun groupMemberControlls(permission: JSONObject?, role: String, groupType: Any?, category: String, key: String): Boolean {
            // A missing permission, category, allow or role entry allows.
            val allow = permission?.optJSONObject(category)?.optJSONObject("allow")?.optJSONObject(role) ?: return true
            // A per-group-type object is used when present; otherwise the role object itself holds
            // the keys.
            val byType = allow.optJSONObject(groupType.toString()) ?: allow
            // A missing key allows; a present key must be 1.
            return !byType.has(key) || byType.optInt(key) == 1
        }
        /** Chat history deletion: [type] 0 asks for the section itself, 1 for the "delete" kind [kind]. */
        fun groupMemberControllsChatHistory(permission: JSONObject?, role: String, groupType: Any?, index: String, type: Int, kind: String, userRole: Int): Boolean {
            // No permission object allows.
            if (permission == null) return true
            if (permission.has("is_enabled") && permission.optInt("is_enabled") != 1) return false
            // Without an allow entry for the role, only userRole 1 is allowed.
            val allow = permission.optJSONObject("allow")?.optJSONObject(role) ?: return userRole == 1
            val byType = allow.optJSONObject(groupType.toString()) ?: allow
            // Type 0 needs nothing more. Otherwise the kind is looked up in the nested delete
            // object and in the role object, each treating a missing key as 1, and either one
            // giving 1 allows.
            return if (type == 0) true else byType.optJSONObject("delete")?.optInt(kind, 1) == 1 || byType.optInt(kind, 1) == 1
        }
        /** Workspaces with notify / trumpet: every workspace this device holds has them unless a section turns them off. */
        fun checkThisCompany(workspaceId: String?): Boolean = storedWorkspaceIds().contains(workspaceId?.trim())
        /**
         * Section 34's is_enabled defaults to 1 and a missing section also passes, so only an
         * explicit 0 turns bridge calls off. The workspace must also be one this device holds.
         */
        fun checkBridgeCallEnabledCompany(workspaceId: String?): Boolean =
            globalPermission(workspaceId)?.optJSONObject("34")?.optInt("is_enabled", 1) != 0 && checkThisCompany(workspaceId)
        /** Status option of a user (see setUserStatus): 0 dnd, 1..4 from the presence map, 6 offline (one the map does not list). */
        fun getTheUserStatusOption(userId: String?, workspaceId: String?): Int =
            MessengerApplication.userStatus.optJSONObject(workspaceId?.trim() ?: "")?.optInt(userId ?: "", 6) ?: 6
        /** users/orange id lists the signed-in user may see (section 4), as a JSON object. */
        fun getHavingConditionWithUserids(workspace_id: String, includeOrangeUsers: String): JSONObject {
            val result = JSONObject()
            // The second argument is used as the user id whose permission is read. Without a
            // section 4 communication_with the result is empty, meaning no restriction.
            val with = getTheUserPermission(workspace_id, includeOrangeUsers)?.optJSONObject("4")?.optJSONObject("communication_with") ?: return result
            // A users key appears only when all_users is not 1. Its value is the comma-joined
            // list, which may be empty.
            if (with.optInt("all_users") != 1) result.put("users", toStringArray(with.optJSONArray("users")).joinToString(","))
            // The orange key follows the same rule with all_orange_users and orange_users.
            if (with.optInt("all_orange_users") != 1) result.put("orange", toStringArray(with.optJSONArray("orange_users")).joinToString(","))
            return result
        }
        /** The same restriction as an SQL condition on user_id ("" when unrestricted). */
        fun getHavingCondition(workspace_id: String, includeOrangeUsers: String): String {
            val o = getHavingConditionWithUserids(workspace_id, includeOrangeUsers)
            val parts = ArrayList<String>()
            // Ordinary users are limited by id while orange members pass this part: users "5,7"
            // gives (is_orange_member = 1 OR user_id IN (5,7)).
            if (o.has("users")) parts.add("(is_orange_member = 1 OR user_id IN (" + idList(o.optString("users")) + "))")
            // The mirror case: non-orange users pass, and orange members must be listed.
            if (o.has("orange")) parts.add("(is_orange_member = 0 OR user_id IN (" + idList(o.optString("orange")) + "))")
            // The parts are joined by AND after a leading " AND ", so the result adds onto an
            // existing WHERE clause.
            return if (parts.isEmpty()) "" else " AND " + parts.joinToString(" AND ")
        }
        /**
         * Only ids that parse as numbers go into the SQL. An empty result becomes -1 so the IN
         * list is never empty, and then only an id of -1 would match.
         */
        private fun idList(ids: String) = stringToArray(ids).mapNotNull { it.toLongOrNull() }.joinToString(",").ifEmpty { "-1" }

        // ---- Burnout / location tracking ----
        /** A granted private chat (status 1); a request still waiting for its answer (status 2) is none. */
        fun getTheBurnoutUserAvailable(entityId: String, entityType: Int, workspaceId: String): Boolean =
            MessengerApplication.activeBurnoutUserList.any { it.entity_id == entityId && it.workspace_id == workspaceId && it.status == 1 }
        /**
         * Counts any entry for the entity in the workspace, whatever its status, so a waiting
         * request counts too.
         */
        fun getTheBurnoutUserAvailableNew(entityId: String, entityType: Int, workspaceId: String): Boolean =
            MessengerApplication.activeBurnoutUserList.any { it.entity_id == entityId && it.workspace_id == workspaceId }
        /** Adds the entity to the active burnout list, or updates its flags. */
        fun updateTheBURNlistModel(entityId: String, status: Boolean, statusPending: Int, workspaceId: String, workspaceUserId: String) {
            val list = MessengerApplication.activeBurnoutUserList
            val item = list.firstOrNull { it.entity_id == entityId && it.workspace_id == workspaceId }
            // When it is neither active nor pending, the entity's entry is removed if there is
            // one, and nothing else happens.
            if (!status && statusPending == 0) { if (item != null) list.remove(item); return }
            (item ?: BurnoutData().also { list.add(it) }).apply {
                // entity_type is set to 1 whatever the entity. status takes statusPending, the
                // value getTheBurnoutUserAvailable tests for 1.
                entity_id = entityId; entity_type = 1; this.status = statusPending; user_id = workspaceUserId
                // user_active records the status flag as 1 or 0.
                workspace_id = workspaceId; workspace_userid = workspaceUserId; user_active = if (status) 1 else 0
            }
        }
        private fun alarmOf(id: String, entityType: Int, workspaceId: String, workspaceUserId: String, location: Boolean, remainder: Boolean) = Alarm().apply {
            // Id and user id are both the entity id. The cancel helpers below build an alarm with
            // the same values, changing only isRemainderTime.
            setId(id); setUserID(id); this.entityType = entityType; this.workspaceId = workspaceId
            this.workspaceUserid = workspaceUserId; isLocationTracking = location; isRemainderTime = remainder
        }
        /** Arms the burnout / tracking end alarm for an entity, from the stored duration of the workspace. */
        fun addTheAlaram(context: Context, entityId: String, workspaceId: String, userId: String, remainder: Boolean, active: Boolean, location: Boolean) {
            // Minutes come from location_tracking_time or burnout_time in preferences; missing or
            // non-numeric text gives 30.
            val minutes = MessengerApplication.sharedPreferences.getString(if (location) "location_tracking_time" else "burnout_time", "")?.toIntOrNull() ?: 30
            val alarm = alarmOf(entityId, 1, workspaceId, userId, location, remainder)
            // Set that many minutes from now: 45 minutes adds 2,700,000 ms.
            alarm.time = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes.toLong())
            alarm.isAlarmActive = active
            AlarmReceiver.setReminderAlarm(context, alarm)
        }
        /**
         * Builds the alarm with isRemainderTime true.
         */
        fun cancelTheRemainderAlarm(context: Context, id: String, entityType: Int, workspaceId: String, workspaceUserId: String, location: Boolean) =
            AlarmReceiver.cancelReminderAlarm(context, alarmOf(id, entityType, workspaceId, workspaceUserId, location, true))
        /**
         * Builds the alarm with isRemainderTime false.
         */
        fun cancleTheBurnoutOutTimeAlarm(context: Context, id: String, entityType: Int, workspaceId: String, workspaceUserId: String, location: Boolean) =
            AlarmReceiver.cancelReminderAlarm(context, alarmOf(id, entityType, workspaceId, workspaceUserId, location, false))
        fun clearTheBurnoutNotification(id: String, context: Context, location: Boolean, workspaceId: String?) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The tag is workspace, entity and kind joined by underscores, with id 0: workspace w,
            // entity 12 and location give w_12_location.
            nm.cancel("${workspaceId}_${id}_" + if (location) "location" else "burnout", 0)
            // Also cancels notification number 99999 + id, which is 100011 for id 12. A
            // non-numeric id skips this step.
            try { nm.cancel(99999 + id.toInt()) } catch (e: NumberFormatException) { }
        }
        /** Remembers who tracks this user's location, and has LocationService send it to them (locationTracking). */
        fun addTheTrackingUserData(context: Context, startTime: String, time: String, workspaceId: String, userId: String, entityId: String, requestType: Int, deviceId: String) {
            val sp = MessengerApplication.sharedPreferences
            // An unreadable stored array starts a new one.
            val array = stringToJsonArray(sp.getString("location_tracking_users_array", "")) ?: JSONArray()
            // Walks backwards so that removing an index does not shift entries still to be
            // checked. Any earlier entry for the same user and workspace is dropped, leaving one
            // per pair.
            for (i in array.length() - 1 downTo 0) if (array.optJSONObject(i)?.optString("user_id") == entityId && array.optJSONObject(i)?.optString("workspace_id") == workspaceId) array.remove(i)
            // The new entry goes last, with start_time and time stored as given.
            array.put(JSONObject().put("start_time", startTime).put("time", time).put("workspace_id", workspaceId).put("workspace_userid", userId)
                .put("user_id", entityId).put("request_type", requestType).put("device_id", deviceId).put("locationTracking", true))
            sp.edit().putString("location_tracking_users_array", array.toString()).apply()
            // startForegroundService lets the service start while the app is in the background;
            // the platform then requires the service to call startForeground promptly.
            ContextCompat.startForegroundService(context, Intent(context, LocationService::class.java))
        }
        fun removeTheObjectFromLocationTrackingUserArray(context: Context, entityId: String, workspaceId: String) {
            val sp = MessengerApplication.sharedPreferences
            // Nothing stored, or unreadable JSON, leaves preferences untouched.
            val array = stringToJsonArray(sp.getString("location_tracking_users_array", "")) ?: return
            // Same backward removal as addTheTrackingUserData.
            for (i in array.length() - 1 downTo 0) if (array.optJSONObject(i)?.optString("user_id") == entityId && array.optJSONObject(i)?.optString("workspace_id") == workspaceId) array.remove(i)
            sp.edit().putString("location_tracking_users_array", array.toString()).apply()
        }

        // ---- Bridge calls (active list per workspace, as get_all_bridge_calls returns it) ----
        fun addbridgeCallData(callData: JSONObject, workspaceId: String) {
            val all = MessengerApplication.activeBridgeCallData
            // Each workspace's entry has the shape {success: true, calls: [...]} and is created
            // the first time it is needed.
            val entry = all.optJSONObject(workspaceId) ?: JSONObject().put("success", true).also { all.put(workspaceId, it) }
            val data = entry.optJSONArray("calls") ?: JSONArray().also { entry.put("calls", it) }
            // A call with the same call_id is replaced: the old copy is removed and the new one
            // added at the end.
            for (i in data.length() - 1 downTo 0) if (data.optJSONObject(i)?.optString("call_id") == callData.optString("call_id")) data.remove(i)
            data.put(callData)
        }
        fun removeBridgeCallDataFromObject(callId: String, workspaceId: String) {
            // With no workspace entry or no calls list there is nothing to remove.
            val data = MessengerApplication.activeBridgeCallData.optJSONObject(workspaceId)?.optJSONArray("calls") ?: return
            for (i in data.length() - 1 downTo 0) if (data.optJSONObject(i)?.optString("call_id") == callId) data.remove(i)
        }

        // ---- UI helpers ----
        fun openProgress(context: Context) = onUi(context) { if (progress?.isShowing != true) progress = ProgressBar(context).also { it.show() } }
        /**
         * Same single-dialog rule as openProgress, for the dialog without text.
         */
        fun openProgressWithoutText(context: Context) =
            onUi(context) { if (progressWithoutText?.isShowing != true) progressWithoutText = ProgressBarNew(context).also { it.show() } }
        /**
         * Dismisses only when the dialog is showing, but always forgets it, so the next open
         * builds a new one.
         */
        fun closeProgress(context: Context?) = onUi(context) { progress?.takeIf { it.isShowing }?.dismiss(); progress = null }
        fun deattachProgressWithoutText(context: Context?) =
            onUi(context) { progressWithoutText?.takeIf { it.isShowing }?.dismiss(); progressWithoutText = null }
        private fun onUi(context: Context?, block: () -> Unit) {
            // A finishing Activity skips the block, which would otherwise show or dismiss a dialog
            // on a window being torn down. Exceptions are logged instead of thrown.
            val run = Runnable { try { if (!(context is Activity && context.isFinishing)) block() } catch (e: Exception) { printExceptions(e) } }
            // An Activity runs the block at once when already on its UI thread. Any other context
            // posts it to the main looper, so it runs later.
            if (context is Activity) context.runOnUiThread(run) else android.os.Handler(android.os.Looper.getMainLooper()).post(run)
        }
        fun closeKeyBoard(context: Context?, view: View?) {
            // A null context or view does nothing.
            if (context == null || view == null) return
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        }
        /**
         * With no focused view a new View is used; its window token is null.
         */
        fun hideKeyboard(activity: Activity) = closeKeyBoard(activity, activity.currentFocus ?: View(activity))
        fun openKeyBoard(context: Context?, view: View?) {
            if (context == null || view == null) return
            // Focus is requested first, because the input method is shown for a focused view.
            view.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
        fun getDeviceMetrics(context: Context): DisplayMetrics = PermissionDialog.getDeviceMetrics(context)
        /** Side of one cell of the four-column media grid. */
        fun getMediaCellSize(context: Context): Int = getDeviceMetrics(context).widthPixels / 4
        fun copyText(context: Context, text: String) {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
            Toast.makeText(context, R.string.Copied, Toast.LENGTH_SHORT).show()
        }
        /**
         * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
         */
        fun call(context: Context, number: String) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())))
        /**
         * MATCH_DEFAULT_ONLY counts only activities that accept implicit intents, the ones
         * startActivity could reach.
         */
        fun isIntentAvailable(intent: Intent): Boolean =
            MessengerApplication.context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
        fun shareMessageToOtherApps(context: Context?, message: String?) {
            // A null context does nothing. The chooser has no title.
            context?.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message), null))
        }
        fun shareFileToOtherApps(context: Context, path: String, isFile: Boolean, type: Int) {
            // The provider authority is the package name plus ".provider". The manifest's
            // FileProvider must declare the same authority, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(path))
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension.lowercase(Locale.ROOT)) ?: "*/*"
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content uri.
            context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null))
        }
        /** Full-screen view of a profile picture, with the user's name as title. */
        fun showFullProfilePic(avatar: String?, context: Context, name: String, workspaceId: String?, workspaceUserId: String?, userId: String?) {
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val image = ImageView(context)
            dialog.setContentView(image)
            dialog.setTitle(name)
            // The avatar goes through getProfilePath, so a downloaded copy is shown when one
            // exists and the download URL otherwise.
            com.bumptech.glide.Glide.with(context).load(getProfilePath(context, avatar ?: "")).into(image)
            // A tap anywhere on the picture closes the dialog.
            image.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
        /** Icon for a FileFormatHelper file type code. */
        fun getAttachmentIcon(type: Int): Int = when (type) {
            // Codes 1, 2 and 3 are image, video and audio and 19 is a contact; every other code
            // shows the document icon.
            1 -> R.drawable.ic_attachment_img
            2 -> R.drawable.ic_attachment_video
            3 -> R.drawable.ic_attachment_audio
            19 -> R.drawable.ic_message_type_contact
            else -> R.drawable.ic_doc_icon_big
        }
        fun getImageDimensionInImageView(imageView: ImageView): IntArray {
            // No drawable gives an empty array, so callers must check the size before reading two
            // values.
            val d = imageView.drawable ?: return IntArray(0)
            val v = FloatArray(9).also { imageView.imageMatrix.getValues(it) }
            // Intrinsic size times the matrix scale: a 400×300 drawable shown at scale 2 gives
            // 800×600. Translation and rotation are not counted.
            return intArrayOf((d.intrinsicWidth * v[Matrix.MSCALE_X]).toInt(), (d.intrinsicHeight * v[Matrix.MSCALE_Y]).toInt())
        }
        fun getImageOrientation(path: String?): Int = try {
            // Only the three rotations map to degrees. Flips, an undefined orientation and any
            // read failure give 0.
            when (ExifInterface(path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) { 0 }

        // ---- App / services state ----
        fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean =
            @Suppress("DEPRECATION") (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
        /**
         * Matches a task whose base or top activity is the class. getRunningTasks is deprecated,
         * and on newer Android it reports only the caller's own tasks.
         */
        fun isActivityRunning(activityClass: Class<*>, context: Context): Boolean =
            @Suppress("DEPRECATION") (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(Int.MAX_VALUE).any { it.baseActivity?.className == activityClass.name || it.topActivity?.className == activityClass.name }
        fun isAppForground(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // True only when this package's process is reported at foreground importance; a null
            // process list gives false.
            return am.runningAppProcesses?.any { it.processName == context.packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND } == true
        }
        /**
         * Uses the application context, so it can be called where no Activity is at hand.
         */
        fun isAppOnForeground(): Boolean = isAppForground(MessengerApplication.context)
        /** The app has a task: one that ActivityManager lists, or an activity of this process not yet destroyed. */
        fun checkIfAppisInRecentAppList(context: Context): Boolean =
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks.isNotEmpty() ||
                ((context.applicationContext as? MessengerApplication)?.openActivities ?: 0) > 0
        fun stopMusicPlayer(context: Context) { context.stopService(Intent(context, RingtonService::class.java)) }
        /**
         * A non-numeric id cancels notification id 0 under the tag.
         */
        fun removeCallNotification(context: Context, id: String, tag: String) =
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(tag, id.toIntOrNull() ?: 0)
        fun removeCCMeetingNotification(context: Context, tag: String) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels every active notification with exactly this tag, whatever its id.
            nm.activeNotifications.filter { it.tag == tag }.forEach { nm.cancel(it.tag, it.id) }
        }
        fun clearNotifyNotification(context: Context, workspaceId: String) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Matches by prefix, so every notify notification of the workspace is cancelled at
            // once.
            nm.activeNotifications.filter { it.tag?.startsWith("notify_$workspaceId") == true }.forEach { nm.cancel(it.tag, it.id) }
        }
        fun clearTheTrumpetNotification(context: Context) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels every active notification whose tag starts with trumpet.
            nm.activeNotifications.filter { it.tag?.startsWith("trumpet") == true }.forEach { nm.cancel(it.tag, it.id) }
        }
        /**
         * Cancels all of this app's notifications.
         */
        fun clarNotifications() = (MessengerApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        /** Drops the chat notification of an entity once it is read; [tag] names it. */
        fun checkAndUpdateTheNotifications(context: Context, entityId: String?, tag: String?) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Matches the exact tag or any tag that contains _entityId_; a null entityId matches
            // only by tag.
            nm.activeNotifications.filter { it.tag == tag || (entityId != null && it.tag?.contains("_${entityId}_") == true) }.forEach { nm.cancel(it.tag, it.id) }
        }
        /**
         * Resets both schedule-dialog fields together.
         */
        fun clearDialog() { isSchduleDiloag = false; ccDialogMeetingID = null }
        /**
         * Build and BuildConfig values, sent with the platform name as one JSON object.
         */
        fun getDeviceMetaData(): JSONObject? = JSONObject().put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
            .put("os_version", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT).put("app_version", BuildConfig.VERSION_NAME)
            .put("platform", "Android")
        /**
         * A workspace without stored replies gives an empty list.
         */
        fun getTrumpetResponce(workspaceId: String): List<String> =
            toStringArray(MessengerApplication.TRUMPET_RESPONCE_MESSAGE_JSONOBJECT.optJSONArray(workspaceId))

        // ---- Files ----
        private fun downloadDir(context: Context, sub: String) =
            File(context.getExternalFilesDir(null) ?: context.filesDir, sub).apply { mkdirs() }
        /** The downloaded copy of an attachment (in FileFormatHelper's folder for its type), else its download URL. */
        fun getAttachmentPath(context: Context?, attachment: String?): String {
            // Blank text, null or "null" gives "".
            if (attachment.isNullOrBlank() || attachment == "null") return ""
            // Absolute paths, http(s) URLs and content uris are already usable and are returned
            // unchanged.
            if (attachment.startsWith("/") || attachment.startsWith("http") || attachment.startsWith("content:")) return attachment
            val f = FileFormatHelper.getInstance()
            // The folder follows FileFormatHelper's type code: 1 image, 2 video, 3 audio, and
            // anything else the files folder.
            val dir = when (f.getFileTypeCodeFromPath(attachment)) { 1 -> f.imageStorageDir; 2 -> f.videosStorageDir; 3 -> f.audioStorageDir; else -> f.filesStorageDir }
            // Only the last path segment names the local copy: chat/abc.pdf looks for abc.pdf in
            // the files folder.
            val local = File(dir, attachment.substringAfterLast("/"))
            // An empty file counts as not downloaded, so a download that stopped at 0 bytes falls
            // back to the URL.
            return if (local.exists() && local.length() > 0) local.absolutePath else MessengerApplication.ATTACHMENT_DOWNLOAD_URL + attachment
        }
        fun getProfilePath(context: Context?, avatar: String?): String = getAttachmentPath(context, avatar)
        /**
         * Strings that are already URIs pass through, a bare path becomes a file URI, and null
         * gives "".
         */
        fun imageviewerUri(path: String?): String = if (path == null || path.startsWith("http") || path.startsWith("file:") || path.startsWith("content:")) path ?: "" else Uri.fromFile(File(path)).toString()
        fun getTheMyDeckFilePath(context: Context, fileId: Any?, filePath: String): String? {
            // The local copy is named <fileId>_<name>, so files with the same name in different
            // folders do not collide.
            val local = File(downloadDir(context, "MyDeck"), fileId.toString() + "_" + filePath.substringAfterLast("/"))
            return if (local.exists() && local.length() > 0) local.absolutePath else MessengerApplication.ATTACHMENT_DOWNLOAD_URL + filePath
        }
        /**
         * Blank entries are skipped and each failure is logged without stopping the rest; the
         * result of delete is not checked.
         */
        fun deleteTheFilesInDeviceStorage(paths: List<String?>) = paths.forEach { p -> try { if (!p.isNullOrBlank()) File(p).delete() } catch (e: Exception) { printExceptions(e) } }
        /**
         * Only the last segment of the name is kept, so the file lands directly in Temp, and a
         * later file of the same name overwrites it.
         */
        fun createTemporalFile(name: String): File = File(downloadDir(MessengerApplication.context, "Temp"), name.substringAfterLast("/"))
        fun replaceExtensions(fileName: String, extension: String?): String? = FileFormatHelper.getInstance().replaceExtensions(fileName, extension)
        /**
         * Returns a file extension despite the name: the resolver's MIME type mapped to an
         * extension, or else the extension found in the uri text.
         */
        fun getFileMimeType(uri: Uri?): String? = uri?.let {
            MessengerApplication.context.contentResolver.getType(it)?.let { t -> MimeTypeMap.getSingleton().getExtensionFromMimeType(t) }
                ?: MimeTypeMap.getFileExtensionFromUrl(it.toString())
        }
        /** Copies a shared content uri into the temp folder and returns the copy's path. */
        fun getRealPathFromURI(uri: Uri, type: String?): String? {
            // A file uri already has a path and is returned without copying.
            if (uri.scheme == "file") return uri.path
            val resolver = MessengerApplication.context.contentResolver
            // The fallback name is shared_<millis> when the provider gives no display name.
            var name = "shared_" + System.currentTimeMillis()
            // DISPLAY_NAME is read only when the column exists and a row is present.
            resolver.query(uri, null, null, null, null)?.use { c -> if (c.moveToFirst()) c.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }?.let { name = c.getString(it) } }
            // A name without a dot gets an extension from getFileMimeType; image/jpeg, for
            // example, adds .jpg.
            if (!name.contains(".")) getFileMimeType(uri)?.let { name += ".$it" }
            val out = createTemporalFile(name)
            // The stream is copied whole and both streams are closed. A null stream copies
            // nothing, yet the path is still returned.
            resolver.openInputStream(uri)?.use { input -> FileOutputStream(out).use { input.copyTo(it) } }
            return out.absolutePath
        }
        /**
         * A null uri, or any failure such as a provider refusing access, gives null.
         */
        fun getImagePathFromInputStreamUri(context: Context, uri: Uri?): String? =
            try { uri?.let { getRealPathFromURI(it, null) } } catch (e: Exception) { printExceptions(e); null }
        fun getAudioDuaration(context: Context, path: String?): Long = try {
            // The path goes through getAttachmentPath first, so an attachment not yet downloaded
            // is read from its URL. release runs in finally, and any failure or missing duration
            // gives 0 ms.
            MediaMetadataRetriever().run { try { setDataSource(context, Uri.parse(getAttachmentPath(context, path))); extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L } finally { release() } }
        } catch (e: Exception) { printExceptions(e); 0L }
        /** Text of a downloaded code snippet ("" when it is not on the device). */
        fun getTheFileContent(attachment: String?): String? {
            val path = getAttachmentPath(MessengerApplication.context, attachment)
            // If the attachment is not downloaded, getAttachmentPath returns the URL, which is no
            // existing file, so the result is "".
            return if (File(path).exists()) File(path).readText() else ""
        }
        fun getTheCodesnippetData(url: String): String = getUrl(url)
        /**
         * A blocking GET with 15-second connect and read timeouts. Call it off the main thread,
         * where Android refuses network access and this returns "" after logging.
         */
        private fun getUrl(url: String): String = try {
            (URL(url).openConnection() as HttpURLConnection).run { connectTimeout = 15000; readTimeout = 15000; inputStream.bufferedReader().use { it.readText() }.also { disconnect() } }
        } catch (e: Exception) { printExceptions(e); "" }
        /** Size in KB of a remote file, by a HEAD request. */
        fun exists(url: String): Int = try {
            (URL(url).openConnection() as HttpURLConnection).run { requestMethod = "HEAD"; (contentLengthLong / 1024).toInt().also { disconnect() } }
        } catch (e: Exception) { 0 }
        /** Downloads a code snippet attachment, keeps it as the message's file and returns its text. */
        fun getUrlContents(url: String, messageId: String, workspaceId: String, type: String): String {
            // Nothing is saved when the fetch gives empty text.
            val text = getUrl(url)
            if (text.isEmpty()) return text
            // The file is named after the URL's last segment in the files folder, where
            // getAttachmentPath looks for it later.
            val file = File(FileFormatHelper.getInstance().filesStorageDir, url.substringAfterLast("/"))
            file.writeText(text)
            // The message row is pointed at the saved file; messageId must parse as a Long.
            MessengerApplication.dataBase.messengerDAO.updateDownloadStatusBymessageID(messageId.toLong(), file.absolutePath, workspaceId)
            return text
        }
        /** Reads the page at [url] for its title/description/image (the chat link preview) and posts it to the chat. */
        fun getTheMetaDataFromUrl(activity: Activity, url: String) {
            val html = getUrl(if (url.startsWith("http")) url else "https://$url")
            // Finds a meta tag by property or name and returns its content, but only when the
            // content attribute comes after the property or name attribute in the tag.
            fun meta(p: String) = Regex("<meta[^>]+(?:property|name)=[\"']$p[\"'][^>]*content=[\"']([^\"']*)", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1) ?: ""
            // The title prefers og:title and falls back to the page's <title>. The description
            // prefers og:description, then the plain description.
            val obj = JSONObject().put("url", url).put("title", meta("og:title").ifEmpty { Regex("<title>(.*?)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1) ?: "" })
                .put("description", meta("og:description").ifEmpty { meta("description") }).put("image", meta("og:image"))
            // Posted as message 1190 to the conversation handler, only when one is registered. The
            // url field holds the caller's text, not the prefixed one.
            HandlerHolder.conversationHandler?.obtainMessage(1190, obj)?.sendToTarget()
        }

        // ---- Messages, counts and offline queues ----
        fun isgroupUpdateMessage(type: Int): Boolean = type in 4..11 || type == 25
        /**
         * Types 12 to 22 inclusive are call messages; getTheCallLogsListFromDb selects the same
         * range.
         */
        fun isCallMessages(type: Int): Boolean = type in 12..22
        /**
         * Same test under a second name.
         */
        fun isCallMessage(type: Int): Boolean = isCallMessages(type)
        /**
         * msg_id is not passed on; the text comes from ConversationTable.
         */
        fun getGroupNotification(msgStatus: Int, senderName: String, entityID: String?, isYou: Boolean, USERID: String, msg_id: String): String? =
            ConversationTable.getInstance(MessengerApplication.context).getGroupNotification(msgStatus, senderName, entityID, isYou, USERID)
        fun getGroupDeleteMessage(actionjsonstring: String?, senderName: String, isYou: Boolean, USERID: String): String? =
            ConversationTable.getInstance(MessengerApplication.context).getGroupDeleteMessage(actionjsonstring, senderName, isYou, USERID)
        /**
         * Read on each use, so the current database instance is always the one used.
         */
        private val db get() = MessengerApplication.dataBase
        /**
         * Arguments are bound rather than inlined, so values containing quotes need no escaping.
         */
        private fun exec(sql: String, vararg args: Any?) = db.openHelper.writableDatabase.execSQL(sql, args)
        /** Recounts the unread, read-receipt and respond-later badges of one chat (1 user, 2 group). */
        fun updateTheCounts(entityType: Int, entityId: String, workspaceId: String, workspaceUserId: String) {
            val m = db.messengerDAO
            // Type 2 updates the group row; any other type updates the user row.
            if (entityType == 2) {
                // Each count is recomputed from the messages table and written back, so the badge
                // matches the stored messages.
                db.groupDAO.updateGroupUnreadCount(m.getTheGroupUnreadCount(workspaceUserId, entityId, workspaceId), entityId, workspaceId)
                db.groupDAO.updateGroupReadReceiptCount(m.getTheGroupUnreadReceiptCount(workspaceUserId, entityId, workspaceId), entityId, workspaceId)
                db.groupDAO.updateGroupRespondLaterCount(m.getTheGroupRespondLaterCount(workspaceUserId, entityId, workspaceId), entityId, workspaceId)
            } else {
                db.userDAO.updateUserUnreadCount(m.getTheUserUnreadCount(workspaceUserId, entityId, workspaceId), entityId, workspaceId)
                db.userDAO.updateUserReadReceiptCount(m.getTheUserUnreadReceiptCount(workspaceUserId, entityId, workspaceId), entityId, workspaceId)
                db.userDAO.updateUserRespondLaterCount(m.getTheUserRespondLaterCount(workspaceUserId, entityId, workspaceId), entityId, workspaceId)
            }
        }
        /** Recounts every chat that the given messages belong to. */
        fun updateUnreadCount(messages: List<Messenger>) {
            // Each message maps to (type, other party, workspace). distinct means a chat with 50
            // new messages is recounted once, and a failure in one chat is logged while the others
            // go on.
            messages.map { msg ->
                val ws = msg.workspace_id ?: ""
                val me = getTheuserIdFromWorkspaceId(ws) ?: ""
                Triple(if (msg.is_group == 1) 2 else 1, if (msg.is_group == 1 || msg.sender_id.toString() == me) msg.receiver_id.toString() else msg.sender_id.toString(), ws)
            }.distinct().forEach { (type, entity, ws) -> try { updateTheCounts(type, entity, ws, getTheuserIdFromWorkspaceId(ws) ?: "") } catch (e: Exception) { printExceptions(e) } }
        }
        /** Stores the original messages of replies that are not on the device yet. */
        fun addReplyIfNotExists(replies: JSONArray) {
            val gson = com.google.gson.Gson()
            // Each reply is tried on its own, so one bad entry is logged and the rest are still
            // stored.
            for (i in 0 until replies.length()) try {
                val o = replies.optJSONObject(i) ?: continue
                // Inserted only when no row has this message id in the workspace, so repeated
                // calls never add a row twice.
                if (db.messengerDAO.checkMessageExists(o.optLong("message_id"), o.optString("workspace_id")) == 0)
                    // Gson maps the JSON keys straight onto Messenger's fields.
                    db.messengerDAO.insert(gson.fromJson(o.toString(), Messenger::class.java))
            } catch (e: Exception) { printExceptions(e) }
        }
        /** Before a chat's messages (2) or files (3) are deleted, replies quoting them show the quote as deleted. */
        fun updateRepyAndDeleteMessages(entityId: String, workspaceId: String, action: Int, entityType: Int, name: String?, userId: String?) {
            // The message types counted as files for this update.
            val files = "(1,23,26,28)"
            // Action 3 changes replies that quote file messages; any other action changes replies
            // that quote everything else.
            val kind = if (action == 3) "IN $files" else "NOT IN $files"
            // Groups match by receiver; one-to-one chats match when either side is the entity.
            val chat = if (entityType == 2) "is_group = 1 AND receiver_id = ?" else "is_group = 0 AND (sender_id = ? OR receiver_id = ?)"
            // Arguments follow the placeholders in order: the entity id or ids first, then the
            // workspace.
            val args = if (entityType == 2) arrayOf<Any?>(entityId, workspaceId) else arrayOf<Any?>(entityId, entityId, workspaceId)
            // Only replies (reply_message_id != 0) change: their quote text and attachment are
            // cleared and their status set to 6.
            exec("UPDATE messenger SET reply_message_status = 6, reply_message = '', reply_attachment = '' WHERE $chat AND workspace_id = ? AND reply_message_id != 0 AND reply_message_type $kind", *args)
        }
        /** Archived chats (archive_messages event) leave the device with their files. */
        fun archiveMessages(jsonObject: JSONObject, workspaceId: String, userId: String) {
            // A missing or non-numeric entity_id does nothing.
            val entity = jsonObject.optString("entity_id").toLongOrNull() ?: return
            val isGroup = jsonObject.optInt("entity_type") == 2 || jsonObject.optInt("is_group") == 1
            // The downloaded files are found through the message rows, so this must run while the
            // rows still exist; deleting the messages first would lose the paths.
            deleteTheFilesInDeviceStorage(db.messengerDAO.fetchDownloadedFilesWithCondition(workspaceId, entity.toString()))
            if (isGroup) db.messengerDAO.deleteGroupAllMessages(entity, workspaceId) else db.messengerDAO.deleteUserAllMessages(entity, workspaceId)
            // Both the new-message screen and the conversation screen get message 1203, each only
            // when registered.
            HandlerHolder.newmessageUiHandler?.obtainMessage(1203)?.sendToTarget()
            HandlerHolder.conversationHandler?.obtainMessage(1203)?.sendToTarget()
        }
        /** Removes from the device the downloaded files of the messages an auto-delete removes (type 3 files only, else all). */
        fun fetchAndDeleteFiles(type: Int, workspaceId: String, lastMessageID: String) {
            // A blank lastMessageID removes every downloaded file of the workspace; otherwise the
            // DAO's condition limits the set.
            val paths = if (lastMessageID.isBlank()) db.messengerDAO.fetchDownloadedFiles(workspaceId) else db.messengerDAO.fetchDownloadedFilesWithCondition(workspaceId, lastMessageID)
            deleteTheFilesInDeviceStorage(paths)
        }
        /** A trumpet message as the trumpet screen lists it, from the stored message. */
        fun getTrumpetMesssage(messageId: String, workspaceId: String, workspaceUserId: String): History? {
            // messageId must be numeric; an unknown message gives null.
            val m = db.messengerDAO.getMessageDataByMessageID(messageId.toLong(), workspaceId) ?: return null
            return History().apply {
                setMessageId(m.message_id.toString()); setWorkspaceId(workspaceId); setEntityType(if (m.is_group == 1) 2 else 1)
                // Group messages are listed under the group, and others under the sender.
                setEntityId(if (m.is_group == 1) m.receiver_id.toString() else m.sender_id.toString()); setMessage(m.message, m.message_type)
                // A null sender_name is looked up in the user table.
                setSnederName(m.sender_name ?: db.userDAO.getTheUseName(workspaceId, m.sender_id.toString())); setTimeStamp(m.created_at)
            }
        }
        /** Keeps one row per user of the workspace (the newest). */
        fun removeDulplicateUser(workspaceId: String, workspaceUserId: String) =
            exec("DELETE FROM user WHERE workspace_id = ? AND ID NOT IN (SELECT MAX(ID) FROM user WHERE workspace_id = ? GROUP BY user_id)", workspaceId, workspaceId)
        /**
         * Each queue is a JSON array saved as text under its key; missing or unreadable text gives
         * a new empty array.
         */
        private fun pending(key: String): JSONArray = stringToJsonArray(MessengerApplication.sharedPreferences.getString(key, "")) ?: JSONArray()
        private fun savePending(key: String, array: JSONArray) = MessengerApplication.sharedPreferences.edit().putString(key, array.toString()).apply()
        /**
         * Null unless the socket exists and is connected. Every emit below then returns early and
         * keeps its queue for a later call.
         */
        private fun connectedSocket() = MessengerApplication.mSocket?.takeIf { it.connected() }
        /** Read marks made while offline; sent by emitUnreadMessageTOServer (read receipts by emitOfflineReadReceiptMessageStatus). */
        fun storeOfflineReadMessages(ids: List<Long>, workspaceId: String) {
            val reads = pending("offline_read_messages"); val receipts = pending("offline_read_receipt_messages")
            // Each id goes to the read-receipt queue when the stored message has is_read_receipt
            // 1, and to the plain read queue otherwise; a lookup failure counts as plain.
            ids.forEach { id ->
                val receipt = try { db.messengerDAO.getMessageDataByMessageID(id, workspaceId)?.is_read_receipt == 1 } catch (e: Exception) { false }
                (if (receipt) receipts else reads).put(JSONObject().put("message_id", id).put("workspace_id", workspaceId))
            }
            // Both queues are saved, even when one got nothing new.
            savePending("offline_read_messages", reads); savePending("offline_read_receipt_messages", receipts)
        }
        fun storeOfflineNotifyReadMessages(ids: List<Long>, workspaceId: String) {
            val array = pending("offline_notify_read")
            // One entry holds all the ids of this call as a notify_id array.
            array.put(JSONObject().put("notify_id", JSONArray(ids)).put("workspace_id", workspaceId))
            savePending("offline_notify_read", array)
        }
        fun storeOfflineDeleteMessages(entityId: String, entityType: String, messageIds: JSONArray, workspaceId: String) {
            val array = pending("offline_delete_messages")
            array.put(JSONObject().put("entity_id", entityId).put("entity_type", entityType).put("message_ids", messageIds).put("workspace_id", workspaceId))
            savePending("offline_delete_messages", array)
        }
        private fun emitReads(key: String, receipt: Boolean) {
            val socket = connectedSocket() ?: return
            val array = pending(key)
            // Each entry is rebuilt from the stored message, and an entry whose message is no
            // longer stored is skipped.
            for (i in 0 until array.length()) {
                val o = array.optJSONObject(i) ?: continue
                val ws = o.optString("workspace_id"); val me = getTheuserIdFromWorkspaceId(ws) ?: ""
                val m = db.messengerDAO.getMessageDataByMessageID(o.optLong("message_id"), ws) ?: continue
                // receiver_id is the signed-in user of that entry's workspace, the one who read
                // the message.
                val read = JSONObject().put("message_id", m.message_id).put("workspace_id", ws).put("receiver_id", me).put("is_group", m.is_group)
                // Groups send group_id, and one-to-one chats send the original sender_id.
                if (m.is_group == 1) read.put("group_id", m.receiver_id) else read.put("sender_id", m.sender_id)
                // Receipt entries add is_read_receipt 1 to the same message_read event.
                if (receipt) read.put("is_read_receipt", 1)
                socket.emit("message_read", read)
            }
            // The queue is emptied after the loop, so skipped entries are dropped too, not
            // retried.
            savePending(key, JSONArray())
        }
        fun emitUnreadMessageTOServer(context: Context) = emitReads("offline_read_messages", false)
        fun emitOfflineReadReceiptMessageStatus(context: Context) = emitReads("offline_read_receipt_messages", true)
        fun emitUnreadNotifyMessageTOServer(context: Context) {
            val socket = connectedSocket() ?: return
            val array = pending("offline_notify_read")
            // Each queued entry is sent as stored, then the queue is cleared.
            for (i in 0 until array.length()) array.optJSONObject(i)?.let { socket.emit("notify_read", it) }
            savePending("offline_notify_read", JSONArray())
        }
        /** My Deck deletes made offline: [key] ids of [table] under the root folder. */
        fun storeOfflineDeleteFoldersAreFilesInMyDeck(isFile: Boolean, ids: JSONArray, rootFolderId: Int, workspaceId: String, table: String, key: String) {
            val array = pending("offline_delete_mydeck")
            // key names the field that holds the ids, so one queue carries both file and folder
            // deletes.
            array.put(JSONObject().put(key, ids).put("root_folder_id", rootFolderId).put("workspace_id", workspaceId)
                .put("user_id", getTheuserIdFromWorkspaceId(workspaceId)).put("is_file", isFile))
            savePending("offline_delete_mydeck", array)
        }
        fun emitOfflineDeleteMessages(context: Context) {
            val socket = connectedSocket() ?: return
            val array = pending("offline_delete_messages")
            // Message deletes are sent as stored before the My Deck queue is handled.
            for (i in 0 until array.length()) array.optJSONObject(i)?.let { socket.emit("delete_message", it) }
            savePending("offline_delete_messages", JSONArray())
            val deck = pending("offline_delete_mydeck")
            // is_file chooses between the file-delete and folder-delete events.
            for (i in 0 until deck.length()) deck.optJSONObject(i)?.let { socket.emit(if (it.optBoolean("is_file")) "mydeck_delete_files" else "mydeck_delete_folders", it) }
            // The My Deck queue is cleared after all its entries are sent.
            savePending("offline_delete_mydeck", JSONArray())
        }

        // ---- Contact lists ----
        private fun havingLists(): Pair<List<String>, List<String>> =
            stringToArray(MessengerApplication.havingbject.optString("users")) to stringToArray(MessengerApplication.havingbject.optString("orange"))
        private fun visibleUsers(workspaceId: String, workspaceUserId: String): List<ForkoutModel> {
            // Id lists come from the application's having object; an empty list means that kind of
            // user is not limited.
            val (users, orange) = havingLists()
            return db.userDAO.fetchUserForout(workspaceId).filter { u ->
                val id = u.entity_id.toString()
                // The signed-in user is left out. Orange members are checked against the orange
                // list, and others against the users list.
                id != workspaceUserId && (if (u.orange == 1) orange.isEmpty() || id in orange else users.isEmpty() || id in users)
            }
        }
        /** Recent groups, favourites, users (when one-to-one chat is allowed) and groups to forward or share to (type = tab). */
        fun fetchForkoutList(workspaceId: String, workspaceUserId: String, havingCondition: String?, minCreated: String?, userToUserChat: Boolean): ArrayList<ForkoutModel> =
            ArrayList<ForkoutModel>().apply {
                // The sections are added in this order with no duplicate removal, so an entity
                // found in two of them appears twice.
                addAll(db.groupDAO.fetchForkoutRecentGroupList(workspaceId, workspaceUserId))
                addAll(db.groupDAO.fetchForkoutFavouriteList(workspaceId, workspaceUserId))
                // Users appear only when one-to-one chat is allowed.
                if (userToUserChat) addAll(visibleUsers(workspaceId, workspaceUserId))
                addAll(db.groupDAO.fetchForoutGroupList(workspaceId, workspaceUserId))
            }
        fun fetchGroupMemebers(workspaceId: String, workspaceUserId: String, lastSync: String, groupId: Any?): ArrayList<ForkoutModel> {
            // The group's participant user ids; null ids are dropped.
            val members = db.groupMemberDAO.getTheparticipants(workspaceId, workspaceUserId, groupId.toString()).mapNotNull { it.user_id }
            // Only visible users who are members remain, in the order visibleUsers returns them.
            return ArrayList(visibleUsers(workspaceId, workspaceUserId).filter { it.entity_id.toString() in members })
        }
        /** Users of the workspace not already listed as group members. */
        fun fetchBridgeCallList(workspaceId: String, workspaceUserId: String, havingCondition: String?, lastSync: String, groupMembers: JSONArray, type: Int): ArrayList<ForkoutModel> {
            // groupMembers is read as text, so numeric and string ids both match entity ids.
            val taken = (0 until groupMembers.length()).map { groupMembers.optString(it) }
            return ArrayList(visibleUsers(workspaceId, workspaceUserId).filter { it.entity_id.toString() !in taken })
        }
        /** Users and groups a notify may go to; those of the given receivers (all, or listed) come selected. */
        fun fetchNotifyContactList(workspaceId: String, workspaceUserId: String, havingCondition: String?, lastSync: String?, users: JSONArray?, groups: JSONArray?, allUsers: Int, allGroups: Int): ArrayList<ForkoutModel> =
            ArrayList<ForkoutModel>().apply {
                // allUsers 1 selects every user; otherwise only those listed in users are
                // selected.
                addAll(visibleUsers(workspaceId, workspaceUserId).onEach { it.isSelected = if (allUsers == 1 || inList(users, it.entity_id.toString())) 1 else 0 })
                // Groups follow the same rule with allGroups and groups.
                addAll(db.groupDAO.fetchForoutGroupList(workspaceId, workspaceUserId).onEach { it.isSelected = if (allGroups == 1 || inList(groups, it.entity_id.toString())) 1 else 0 })
            }
        /** Call participants the user may add: the visible users of the workspace, without the user. */
        fun getTheParticipantList(workspaceId: String, workspaceUserId: String, users: String?, orange: String?, query: String?): ArrayList<ParticipantUsers> {
            // The users and orange texts are parsed into id lists.
            val u = stringToArray(users); val o = stringToArray(orange); val dao = db.userDAO
            // With both lists the two queries' results are joined; with one list only its query
            // runs; with none every participant is read.
            val list = when {
                u.isNotEmpty() && o.isNotEmpty() -> dao.getTheparticipantsWithUSER(workspaceId, workspaceUserId, u) + dao.getTheparticipantsWithORAGE(workspaceId, workspaceUserId, o)
                u.isNotEmpty() -> dao.getTheparticipantsWithUSER(workspaceId, workspaceUserId, u)
                o.isNotEmpty() -> dao.getTheparticipantsWithORAGE(workspaceId, workspaceUserId, o)
                else -> dao.getTheparticipants(workspaceId, workspaceUserId)
            }
            // The signed-in user is removed and duplicates by user_id are dropped, keeping the
            // first, which matters when both queries return the same person.
            return ArrayList(list.filter { it.user_id != workspaceUserId }.distinctBy { it.user_id })
        }
        fun getTheGroupCallParticipantList(workspaceId: String, workspaceUserId: String, users: String?, orange: String?, groupId: Any?): ArrayList<ParticipantUsers> {
            // Same selection as getTheParticipantList, limited to the members of the group.
            val u = stringToArray(users); val o = stringToArray(orange); val dao = db.groupMemberDAO; val g = groupId.toString()
            val list = when {
                u.isNotEmpty() && o.isNotEmpty() -> dao.getTheparticipantsWithUSER(workspaceId, workspaceUserId, u, g) + dao.getTheparticipantsWithORAGE(workspaceId, workspaceUserId, o, g)
                u.isNotEmpty() -> dao.getTheparticipantsWithUSER(workspaceId, workspaceUserId, u, g)
                o.isNotEmpty() -> dao.getTheparticipantsWithORAGE(workspaceId, workspaceUserId, o, g)
                else -> dao.getTheparticipants(workspaceId, workspaceUserId, g)
            }
            // Same self removal and duplicate removal as the workspace list.
            return ArrayList(list.filter { it.user_id != workspaceUserId }.distinctBy { it.user_id })
        }
        /**
         * Uses the current workspace id held by MessengerApplication; a database failure gives
         * null.
         */
        fun getUserDetailsFromUserId(userId: String?): ParticipantUsers? =
            try { db.userDAO.fetchParticipantUser(userId ?: "", MessengerApplication.WORKSPACE_ID) } catch (e: Exception) { null }
        /**
         * Call log rows (call messages) of the workspace, newest first, one per message (the recents tab, shoutOutType 1),
         * then the workspace's active users (the contacts tab: shoutOutType 3, flagged allUserGroups, offline until told).
         */
        fun getTheCallLogsListFromDb(workspaceUserId: String, workspaceId: String, havingCondition: String?, lastSyncTime: String?): ArrayList<Contact> {
            val list = ArrayList<Contact>()
            // Call messages (types 12 to 22) of the workspace, newest first.
            db.query(SimpleSQLiteQuery("SELECT * FROM messenger WHERE workspace_id = ? AND message_type BETWEEN 12 AND 22 ORDER BY created_at DESC", arrayOf(workspaceId))).use { c ->
                while (c.moveToNext()) {
                    val isGroup = c.getInt(c.getColumnIndexOrThrow("is_group")) == 1
                    val sender = c.getString(c.getColumnIndexOrThrow("sender_id")); val receiver = c.getString(c.getColumnIndexOrThrow("receiver_id"))
                    val mine = sender == workspaceUserId
                    // Group calls are listed under the group, and one-to-one calls under the other
                    // party.
                    val entity = if (isGroup || mine) receiver else sender
                    list.add(Contact().apply {
                        userId = entity; entityType = if (isGroup) 2 else 1; this.mine = mine; shoutOutType = 1
                        message = c.getString(c.getColumnIndexOrThrow("message")); message_type = c.getInt(c.getColumnIndexOrThrow("message_type"))
                        // Each row looks up its name in the database, one query per call row.
                        name = if (isGroup) db.groupDAO.getTheGroupName(entity, workspaceId) else db.userDAO.getTheUseName(workspaceId, entity)
                    })
                }
            }
            // Active users (user_status 1) other than the signed-in user, one row per user_id,
            // sorted by name.
            db.query(SimpleSQLiteQuery("SELECT user_id, name, user_avatar, user_label, is_orange_member FROM user WHERE workspace_id = ? AND user_status = 1 AND user_id != ? GROUP BY user_id ORDER BY name", arrayOf(workspaceId, workspaceUserId))).use { c ->
                while (c.moveToNext()) list.add(Contact().apply {
                    // Columns are read by position in SELECT order: id, name, avatar, label,
                    // orange flag.
                    userId = c.getString(0); name = c.getString(1); userPic = c.getString(2); setuserOnlineStatusText = c.getString(3) ?: ""
                    isOrangeMember = c.getInt(4) == 1; entityType = 1; shoutOutType = 3; allUserGroups = true; setUserOnlineStatus = 6
                })
            }
            return list
        }

        // ---- Files of a chat and My Deck ----
        private fun galleryOf(c: android.database.Cursor) = GalleryModel().apply {
            // A column missing from the cursor reads as null for text and 0 for numbers, so
            // partial selects still map.
            fun s(n: String) = c.getColumnIndex(n).takeIf { it >= 0 }?.let { c.getString(it) }
            fun l(n: String) = c.getColumnIndex(n).takeIf { it >= 0 }?.let { c.getLong(it) } ?: 0L
            ID = l("ID"); workspace_id = s("workspace_id"); message_id = l("message_id"); sender_id = l("sender_id"); receiver_id = l("receiver_id")
            is_group = l("is_group").toInt(); message = s("message"); attachment = s("attachment"); caption = s("caption"); message_type = l("message_type").toInt()
            file_path = s("file_path"); is_downloaded = l("is_downloaded").toInt(); status = l("status").toInt(); message_memory = s("message_memory")
            sender_name = s("sender_name"); created_at = s("created_at"); updated_at = s("updated_at")
            // The extension is taken from the attachment path.
            fileExtension = FileFormatHelper.getInstance().getFileExtentonFromPath(attachment)
        }
        /**
         * Message types listed as files in the chat's file list.
         */
        private const val FILE_TYPES = "(1,2,3,23,24,26,28)"
        /**
         * Adds its arguments to args in placeholder order and returns the clause, so it must be
         * called right after the arguments for the SQL before it. One-to-one chats match both
         * directions, me to entity and entity to me.
         */
        private fun chatClause(entityId: String, entityType: Int, me: String, args: ArrayList<Any?>): String =
            if (entityType == 2) { args.add(entityId); "is_group = 1 AND receiver_id = ?" }
            else { args.addAll(listOf(me, entityId, entityId, me)); "is_group = 0 AND ((sender_id = ? AND receiver_id = ?) OR (sender_id = ? AND receiver_id = ?))" }
        /** Files of a chat for the file list, with the list's filters (dates are India time, type a file type code). */
        fun getTheFileFileters(entityId: String, entityType: Int, fromDate: String?, toDate: String?, fileType: String?, fileTag: String?, sent: Boolean,
                               received: Boolean, search: String?, workspaceId: String, workspaceUserId: String): ArrayList<GalleryModel> {
            val args = ArrayList<Any?>()
            // Only status 1 rows of the file types are read.
            var sql = "SELECT * FROM messenger WHERE workspace_id = ? AND status = 1 AND message_type IN $FILE_TYPES AND "
            // The workspace argument goes first, to match the first placeholder.
            args.add(workspaceId)
            sql += chatClause(entityId, entityType, workspaceUserId, args)
            // Dates compare as text, which sorts correctly for the yyyy-MM-dd HH:mm:ss form.
            if (!fromDate.isNullOrBlank()) { sql += " AND created_at >= ?"; args.add(fromDate) }
            if (!toDate.isNullOrBlank()) { sql += " AND created_at <= ?"; args.add(toDate) }
            // Both or neither of sent and received means no direction filter; sent alone keeps my
            // messages, and received alone keeps the others'.
            if (sent != received) { sql += if (sent) " AND sender_id = ?" else " AND sender_id != ?"; args.add(workspaceUserId) }
            // The search text matches anywhere in the attachment path or the caption, bound once
            // for each column.
            if (!search.isNullOrBlank()) { sql += " AND (attachment LIKE ? OR caption LIKE ?)"; args.add("%$search%"); args.add("%$search%") }
            sql += " ORDER BY created_at DESC"
            val list = ArrayList<GalleryModel>()
            db.query(SimpleSQLiteQuery(sql, args.toTypedArray())).use { c -> while (c.moveToNext()) list.add(galleryOf(c)) }
            // File type and tag are filtered in memory after the query; a non-numeric type means
            // any type.
            val type = fileType?.trim()?.toIntOrNull()
            val tag = fileTag?.trim()?.takeIf { it.isNotEmpty() }
            // Tags are read per file from FileDeckMeta, one query for each row still kept.
            return ArrayList(list.filter { g ->
                (type == null || FileFormatHelper.getInstance().getFileTypeCodeFromPath(g.attachment ?: "") == type) &&
                    (tag == null || checkTagExists(fileTags(g.message_id, workspaceId), tag))
            })
        }
        /**
         * No FileDeckMeta row, or null tags, gives "".
         */
        private fun fileTags(messageId: Long, workspaceId: String): String =
            db.query(SimpleSQLiteQuery("SELECT tags FROM FileDeckMeta WHERE message_id = ? AND workspace_id = ?", arrayOf<Any?>(messageId, workspaceId))).use { c ->
                if (c.moveToFirst()) c.getString(0) ?: "" else "" }
        /**
         * Returns the first row for the message in the workspace, or null.
         */
        fun getGallayModelObjectByMessageId(messageId: String, workspaceId: String, workspaceUserId: String, entityType: Int): GalleryModel? =
            db.query(SimpleSQLiteQuery("SELECT * FROM messenger WHERE message_id = ? AND workspace_id = ?", arrayOf<Any?>(messageId, workspaceId))).use { c ->
                if (c.moveToFirst()) galleryOf(c) else null
            }
        private fun fileModelsOf(sql: String, args: Array<Any?>): ArrayList<FileModel> {
            val list = ArrayList<FileModel>()
            db.query(SimpleSQLiteQuery(sql, args)).use { c ->
                fun s(n: String) = c.getColumnIndex(n).takeIf { it >= 0 }?.let { c.getString(it) }
                fun i(n: String) = c.getColumnIndex(n).takeIf { it >= 0 }?.let { c.getLong(it) } ?: 0L
                while (c.moveToNext()) list.add(FileModel().apply {
                    // filename falls back to folder_name, so folder rows still get a name.
                    folder_id = i("folder_id").toInt(); file_id = i("file_id").toInt(); folder_name = s("folder_name"); file_name = s("filename") ?: s("folder_name")
                    file_path = s("file_path"); created_at = s("created_at"); file_size = i("file_size"); is_downloaded = i("is_downloaded").toInt()
                    // A file_id of 0, including a row with no file_id column, marks a folder.
                    tags = s("tags"); isFolder = if (file_id == 0) 1 else 0
                    fileExtension = FileFormatHelper.getInstance().getFileExtentonFromPath(s("filename"))
                })
            }
            return list
        }
        private fun searchClause(query: JSONObject, column: String, args: ArrayList<Any?>): String {
            // The search text is trimmed, and an empty text adds no clause.
            val text = query.optString("search").trim()
            // The LIKE argument is added to args here, so call this after the fixed arguments are
            // in place.
            return if (text.isEmpty()) "" else { args.add("%$text%"); " AND $column LIKE ?" }
        }
        /** Sub folders of a My Deck folder (search text in queryParams "search"). */
        fun getSubFolder(folderId: Int, queryParams: JSONObject, workspaceId: String): List<FileModel> {
            // Argument order matches the placeholders: ancestor folder, path workspace, folder
            // workspace, then any search text.
            val args = arrayListOf<Any?>(folderId, workspaceId, workspaceId)
            // mydeck_folder_paths links ancestors to descendants, and depth 1 picks direct
            // children only. Folders sort by name, ignoring case.
            val sql = "SELECT f.* FROM mydeck_folder f INNER JOIN mydeck_folder_paths p ON p.descendant = f.folder_id AND p.workspace_id = f.workspace_id" +
                " WHERE p.ancestor = ? AND p.depth = 1 AND p.workspace_id = ? AND f.workspace_id = ? AND f.status = 1" + searchClause(queryParams, "f.folder_name", args) + " ORDER BY f.folder_name COLLATE NOCASE"
            return fileModelsOf(sql, args.toTypedArray())
        }
        /** Files of a My Deck folder. */
        fun getUserFiles(folderId: Int, queryParams: JSONObject, workspaceId: String): List<FileModel> {
            val args = arrayListOf<Any?>(folderId, workspaceId)
            // Rows with status 0 are left out; files sort by name, ignoring case.
            val sql = "SELECT * FROM mydeck_files WHERE folder_id = ? AND workspace_id = ? AND status != 0" + searchClause(queryParams, "filename", args) + " ORDER BY filename COLLATE NOCASE"
            return fileModelsOf(sql, args.toTypedArray())
        }
        /** Queues one picked file for upload into the open My Deck folder. */
        fun fileFromPath(activity: com.torviro.troopmessenger.FileDeck.MyDeckFolderFiles, file: File, list: ArrayList<FileModel>, fileDrop: FileModel, relativePath: String?) {
            // The size is in whole kilobytes: 1,500 bytes gives 1.
            val model = FileModel().apply { file_name = file.name; file_path = file.absolutePath; file_size = file.length() / 1024 }
            list.add(model)
            // The upload path is the caller's relative path, or else the drop target's, or else
            // "".
            activity.FileUploading(file.absolutePath, relativePath ?: fileDrop.relative_path ?: "")
        }
        /** Queues every file under a picked folder, keeping its folder structure under the open folder. */
        fun populateAllFolderForDirectory(root: String, path: String, list: ArrayList<FileModel>, depth: Int, fileDrop: FileModel,
                                          activity: com.torviro.troopmessenger.FileDeck.MyDeckFolderFiles) {
            val dir = File(path)
            // At the top level the base is the picked folder's parent, so relative paths start
            // with the picked folder's name; deeper calls keep that base through root.
            val base = if (depth == 0) dir.parentFile ?: dir else File(root)
            // Entries go in name order, and an unreadable folder lists nothing.
            dir.listFiles()?.sortedBy { it.name }?.forEach {
                // Files get the drop target's path plus their folder relative to the base: picking
                // Photos with Trip/a.jpg inside queues a.jpg under <drop>/Photos/Trip.
                if (it.isDirectory) populateAllFolderForDirectory(base.absolutePath, it.absolutePath, list, depth + 1, fileDrop, activity)
                else fileFromPath(activity, it, list, fileDrop, (fileDrop.relative_path ?: "") + "/" + it.parentFile!!.relativeTo(base).path)
            }
        }

        // ---- Members the older Java screens and services call (Helper.getInstance().x() or Helper.x()) ----
        /** The older Java callers reach the companion's helpers as Helper.getInstance().x(...). */
        @JvmStatic fun getInstance() = this
        /** The older call screens' flags: an audio or screen-share request is showing, a call screen is up, the shared screen's chat is open. */
        @JvmField var isInAudioPreview = false
        @JvmField var isInScreenPreview = false
        @JvmField var isAlive = false
        @JvmField var isScreenShareConversationVisible = false
        /** A person's name: letters with spaces, dots, apostrophes or hyphens between them. */
        @JvmStatic fun isValidName(name: String?): Boolean =
            name != null && name.trim().matches(Regex("\\p{L}+([ .'-]+\\p{L}+)*\\.?"))
        /** Whether an off-grid period that ends at offGridTime is still running at now (both "yyyy-MM-dd HH:mm:ss"). */
        fun checkTheisOffGridTimeOverDue(now: String?, offGridTime: String?): Boolean {
            // One pattern parses both values.
            val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            // True only when offGridTime is strictly after now, so equal times count as over. A
            // null or unparsable value gives false.
            return try { f.parse(offGridTime!!.trim())!!.after(f.parse(now!!.trim())) } catch (e: Exception) { false }
        }
        /**
         * Refreshes the access token with the application's oauth-token call (the saved TOKENS take the
         * new ones), then posts 1 to handler, or 0 when the refresh fails.
         */
        fun getTheAccessTokenAndCallUrl(handler: android.os.Handler) {
            val tokens = stringToJsonObject(MessengerApplication.sharedPreferences.getString("TOKENS", ""))
            // With no saved tokens, 0 is reported at once and no request is made.
            if (tokens == null) { handler.obtainMessage(0).sendToTarget(); return }
            // This callback writes the new tokens. It is run first in onResponse, so the handler
            // runs after the tokens are stored.
            val store = com.torviro.troopmessenger.FetchNewAccesTokenCallback(tokens, MessengerApplication.context as MessengerApplication)
            // The request is asynchronous through enqueue, and the handler delivers the result on
            // its own thread.
            com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient.getInstance().refreshToken(tokens.optString("refresh_token"), 0, 3)
                .enqueue(object : retrofit2.Callback<String> {
                    override fun onResponse(call: retrofit2.Call<String>, response: retrofit2.Response<String>) {
                        store.onResponse(call, response)
                        // Success needs both an HTTP 2xx status and a body whose success is true.
                        val ok = response.isSuccessful && stringToJsonObject(response.body())?.optBoolean("success") == true
                        handler.obtainMessage(if (ok) 1 else 0).sendToTarget()
                    }
                    // A network failure reports 0 and does not touch the saved tokens.
                    override fun onFailure(call: retrofit2.Call<String>, t: Throwable) { handler.obtainMessage(0).sendToTarget() }
                })
        }
    }
}
