/*
 * Shows a searchable list of timezones and returns the chosen zone's first UTC offset to the
 * calling activity. setViews focuses the search field, opens the keyboard and adds a text watcher
 * that filters the adapter and toggles the clear icon, then builds the adapter from the shared
 * timezone list. The adapter reports a pick by sending message 1, carrying a TimeZoneModel, to
 * uiHanlder. setResults then cleans the offset, closes the keyboard, returns RESULT_OK and
 * finishes. onResume sets or clears FLAG_SECURE from the workspace screen-share permission.
 */
package com.torviro.troopmessenger.CattleCall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.CattleCall.Adapter.TimeZoneAdapter
import com.torviro.troopmessenger.CattleCall.Model.TimeZoneModel
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

class TimezoneActivity: BaseAppCompactActivity() {

    /**
     * Stays null when the shared list is null or empty, so the text watcher checks it before
     * searching.
     */
    var adapter: TimeZoneAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.timezone_layout)

        setViews()

    }

    override fun onResume() {

        // The secure flag is changed only when both preferences are true; otherwise the window
        // keeps whatever flag it already has.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)&&MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){

            if(!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)){
                //set this only if the screen share permission is not enabled
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }else{
                //if the screen share permission is enabled remove if this flag is set earlier
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }

        }
        super.onResume()

    }

    fun setViews(){

        findViewById<TextView>(R.id.actionLable).setText("Timezone")
        findViewById<PoppinsRegularEd>(R.id.etSearch).requestFocus()
        Helper.openKeyBoard(applicationContext,findViewById<PoppinsRegularEd>(R.id.etSearch))

        findViewById<PoppinsRegularEd>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(adapter!=null){
                    adapter!!.search(s.toString())
                }
                // Empty text, including text emptied by clearSearch, hides the clear icon, and the
                // adapter is searched with an empty string.
                if(s.toString().length>0){
                    findViewById<ImageView>(R.id.ivSearchClear).visibility=View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.ivSearchClear).visibility=View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun afterTextChanged(s: Editable) {

            }
        })

        setTheAdapter()
    }

    private fun setTheAdapter(){
        var timeZoneModles=MessengerApplication.timeZoneModels
        if(timeZoneModles!=null&&timeZoneModles.size>0){
            // Copying the list keeps MessengerApplication.timeZoneModels unchanged while searches
            // refill the adapter's own list.
            adapter=TimeZoneAdapter(applicationContext,ArrayList(timeZoneModles),uiHanlder) // its search refills the list it is given
            findViewById<RecyclerView>(R.id.rcvTimeZoneList).adapter=adapter
        }


    }
    var uiHanlder: Handler =object: Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Other message codes are ignored; msg.obj must be a TimeZoneModel, or the cast
            // throws.
            if (msg.what == 1) { //case:1 timezone selected
                var timeZoneModel=msg.obj as TimeZoneModel
                setResults(timeZoneModel)
            }
        }
    }

    private fun setResults(timeZoneModel: TimeZoneModel){
        var result=""
        // stringToArray must not return null here, or the !! throws.
        var offsets=Helper.stringToArray(timeZoneModel.getUtcArray())!!
        if(offsets.size>0){
            // Quotes are stripped first and then backslashes, so a first element written as UTC
            // inside escaped quotes ends as plain UTC; an empty array leaves the result empty.
            result=offsets[0].replace("\"","")
            result=result.replace("\\","")
        }
        Helper.closeKeyBoard(this,findViewById<PoppinsRegularEd>(R.id.etSearch))
        var intent = Intent();
        intent.putExtra("timezone", result);
        // RESULT_OK is sent even when the offset string is empty.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    fun clearSearch(view: View){
        findViewById<PoppinsRegularEd>(R.id.etSearch).text!!.clear()
    }

}
