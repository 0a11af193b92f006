/*
 * Shows a fixed list of interface languages, marks the one matching the current locale and applies
 * the user's confirmed choice. onCreate parses an embedded JSON array into languageArray,
 * generateLanguages turns it into LanguageModel items for a RecyclerView, and window layout
 * changes are then collected to track the window size in dp. saveLanguage compares
 * selectingLangCode with mLanguageCode, both kept in the companion object. When they differ, it
 * applies the new locale, notifies the application handler and reopens the home page.
 */
package com.torviro.troopmessenger.ui.Setting

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.LocaleHelper
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.Adapter.LanguageAdapter
import com.torviro.troopmessenger.ui.Setting.Model.LanguageModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONArray

class LanguageActivity : BaseAppCompactActivity() {
    var languageArray=JSONArray()
    var languageModelList=ArrayList<LanguageModel>()
    lateinit var adapter: LanguageAdapter
    /**
     * Holds the l_name of the entry whose l_code equals the current locale. It stays at its
     * initial value when no entry matches.
     */
    var selectedLanguage=""
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * The last seen window size in dp. Zero means no layout has been measured yet, so the first
     * measurement can never trigger recreate().
     */
    var previousHeights = 0F
    var previousWidths = 0F
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.language_layout)
        // Each entry has l_name as the label shown, l_code as the value compared with
        // LocaleHelper.getLanguage, and l_en_name as an English label.
        val languageStr="[{\n" +
                "\t\t\"l_name\": \"English\",\n" +
                "\t\t\"l_code\": \"en\",\n" +
                "\t\t\"l_en_name\": \"\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"Italiano\",\n" +
                "\t\t\"l_code\": \"it\",\n" +
                "\t\t\"l_en_name\": \"italian\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"Français\",\n" +
                "\t\t\"l_code\": \"fr\",\n" +
                "\t\t\"l_en_name\": \"French\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"Español\",\n" +
                "\t\t\"l_code\": \"es\",\n" +
                "\t\t\"l_en_name\": \"Spanish\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"Deutsch\",\n" +
                "\t\t\"l_code\": \"de\",\n" +
                "\t\t\"l_en_name\": \"German\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"简体中文\",\n" +
                "\t\t\"l_code\": \"zh\",\n" +
                "\t\t\"l_en_name\": \"Simplified Chinese\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"繁體中文\",\n" +
                "\t\t\"l_code\": \"zh-rHK\",\n" +
                "\t\t\"l_en_name\": \"Traditional Chinese\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"Pусский\",\n" +
                "\t\t\"l_code\": \"ru\",\n" +
                "\t\t\"l_en_name\": \"Russian\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"Português\",\n" +
                "\t\t\"l_code\": \"pt\",\n" +
                "\t\t\"l_en_name\": \"Portuguese\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"اَلْعَرَبِيَّةُ\",\n" +
                "\t\t\"l_code\": \"ar\",\n" +
                "\t\t\"l_en_name\": \"Arabic\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"Melayu\",\n" +
                "\t\t\"l_code\": \"ms\",\n" +
                "\t\t\"l_en_name\": \"Malay\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"हिंदी\",\n" +
                "\t\t\"l_code\": \"hi\",\n" +
                "\t\t\"l_en_name\": \"Hindi\"\n" +
                "\t},\n" +
                "\t{\n" +
                "\t\t\"l_name\": \"తెలుగు\",\n" +
                "\t\t\"l_code\": \"te\",\n" +
                "\t\t\"l_en_name\": \"Telugu\"\n" +
                "\t}\n" +
                "]"
        // The !! throws if parsing returns null. generateLanguages reads languageArray, so it must
        // run after this line. windowInfoTracker must be assigned before onWindowLayoutInfoChanges
        // collects from it.
        languageArray= Helper.stringToJsonArray(languageStr)!!
        generateLanguages()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }
    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle cancels collection when the activity stops and restarts it on start.
        // Each restart receives a fresh layout emission, so the size is recomputed after returning
        // to the screen.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@LanguageActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }
    /**
     * Bounds are in pixels and are divided by density to get dp. For example, 1080 px at density
     * 2.625 gives about 411 dp, which is below 600 and so COMPACT; 700 dp would be MEDIUM.
     */
    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        val windowSizeClass: WindowSizeClass


        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        windowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }



        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density
        // Recreate the screen when both window dimensions changed since the last layout
        if ((previousWidths > 0f && previousHeights > 0f) && (previousWidths != widthDp && previousHeights != heightDp)) {
            previousWidths = widthDp
            previousHeights = heightDp
            recreate()
            // Returning here skips the height classification for this emission.
            return
        }
        previousWidths = widthDp
        previousHeights = heightDp


        // Height uses its own thresholds of 480 and 900 dp. For example, 843 dp falls into MEDIUM.
        val windowHeightSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
    }
    override fun onResume() {
        // FLAG_SECURE is only changed when both loginStatus and restoreStatus are true; otherwise
        // the window flags are left as they are. The secure flag stops the window content from
        // appearing in screenshots and screen recordings.
        val loginStatus = MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)
        if (loginStatus) {
            val restoreStatus =
                MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
            if (restoreStatus) {
                val screenShare = Helper.checkScreensharePermission(
                    MessengerApplication.WORKSPACE_ID
                )
                if (!screenShare) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        }
        super.onResume()
    }
    /**
     * Builds the models in JSON order. The match uses exact string equality, so the zh-rHK entry
     * is selected only if LocaleHelper returns exactly that string. Every entry whose code matches
     * is marked selected.
     */
    private fun generateLanguages() {
        val locale = LocaleHelper.getLanguage(applicationContext)
        if (languageArray.length() > 0) {
            // The loop bounds keep each index in range, so optJSONObject(i) returns an object for
            // every entry of the embedded array.
            for (i in 0 until languageArray.length()) {
                val languageModel = LanguageModel()
                languageModel.langName =
                    languageArray.optJSONObject(i).optString("l_name")
                languageModel.langCode =
                    languageArray.optJSONObject(i).optString("l_code")
                languageModel.lagInEnglish =
                    languageArray.optJSONObject(i).optString("l_en_name")

                if (locale == (languageArray.optJSONObject(i)
                        .optString("l_code"))
                ) {
                    selectedLanguage =
                        languageArray.optJSONObject(i).optString("l_name")
                    languageModel.selected = true
                }
                languageModelList.add(languageModel)
            }
        }
        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.actionLable).setText(getString(R.string.Language))
        findViewById<RecyclerView>(R.id.languageList).layoutManager = LinearLayoutManager(this)
        // The adapter receives the same list instance that the loop filled.
        adapter = LanguageAdapter(this, languageModelList)
        findViewById<RecyclerView>(R.id.languageList).adapter = adapter
    }
    /**
     * These values are shared by every instance and outlive recreate(), so a pending choice
     * survives the activity being rebuilt.
     */
    companion object{
        var mLanguageCode: String = ""
        var selectingLangCode = ""
    }
    /**
     * For example, with mLanguageCode "en" and selectingLangCode "fr", the locale is set to "fr",
     * message 12255 is posted only if applicationHandler is non-null, and the home page opens
     * before this screen finishes. Equal codes just close the screen.
     */
    fun saveLanguage(view: View) {
        if (selectingLangCode != mLanguageCode) {
            mLanguageCode = selectingLangCode
            LocaleHelper.setLocale(this, mLanguageCode)
            if (HandlerHolder.applicationHandler != null)
                HandlerHolder.applicationHandler.obtainMessage(12255)
                    .sendToTarget()

            Navigation.openHomePage(this)
            finish()

        } else {
            finish()
        }
    }

    /**
     * Always shows clInvisibleView and hides ivChangeSelect, whatever their current state. The
     * View argument is not read.
     */
    fun changeSelect(view: View) {
        findViewById<RelativeLayout>(R.id.clInvisibleView).visibility = View.VISIBLE
        findViewById<PoppinsRegularTextView>(R.id.ivChangeSelect).visibility = View.GONE
    }

    fun selectLanguage(view: View) {
        val clInvisibleView = findViewById<RelativeLayout>(R.id.clInvisibleView)
        // Unlike changeSelect, this does nothing when the layout has no clInvisibleView or when it
        // is already visible.
        if (clInvisibleView == null || clInvisibleView.visibility == View.VISIBLE) {
            return
        } else {
            clInvisibleView.visibility = View.VISIBLE
            findViewById<PoppinsRegularTextView>(R.id.ivChangeSelect).visibility = View.GONE
        }
    }
    /**
     * Behaves the same as the toolbar back action set up in generateLanguages.
     */
    fun cancel(view: View) {
        onBackPressed()
    }
}
