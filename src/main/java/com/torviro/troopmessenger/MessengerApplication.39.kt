package com.torviro.troopmessenger

import android.app.Application
import android.graphics.Typeface
import com.torviro.troopmessenger.CattleCall.Model.TimeZoneModel
import com.torviro.troopmessenger.dataBase.Model.History
import java.util.ArrayList
import org.json.JSONObject

// Shared app-wide settings, exposed as static members through the companion object.
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * These live as long as the process, so a value set here carries across activities until
     * something reassigns it.
     */
    companion object {
         var serverUpdateCalled: Boolean = false
         /**
          * The JSON holders start as empty objects rather than null, so readers need no null check
          * before the first assignment.
          */
         var activeCallObject = JSONObject()
         var copyOptionEnabled: Boolean = true
         var screenShareShotEnabled: Boolean = true
         var userToUserChatEnabled: Boolean = true
         var messageDeleteEnabled: Boolean = true
         var exitGroupEnabled: Boolean = true

        var isBackgroundConnected: Boolean = false

        var screenOrientation: Int = 1
        var defaultRingerMode = 0
        var defaultAudioSpeakerOn = false
        var defaultAudioManageMode = 0

        var  downloadObject = JSONObject()
        var  timezone = ""
        var company_count = 0
        var  platformData = JSONObject()

         var TRUMPET_MUSIC_TYPE : Int = 0
         var  IS_TRUMPET_ENABLED : Boolean = false
         var  mainWORKSPACE_ID = ""
        var TRUMPET_RESPONCE_MESSAGE_JSONOBJECT = JSONObject()
        var orangeDotColor: Boolean = false
        /**
         * Callers holding this list see in-place changes, but reassigning the field leaves them
         * with the old list.
         */
        var messageList = ArrayList<History>()

        /**
         * Both typefaces must be assigned before first use; reading either earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var italicTypeface: Typeface
        lateinit var regularTypeface: Typeface
        var  timeZoneModels: ArrayList<TimeZoneModel> = ArrayList()

    //    Message info privacy settings
        var isMessageInfoEnabled = 1
        var  isMessageInfoReadTime = 1
        var  isMessageInfoDeliverTime = 1
        var isMessageInfoDeivceInfo = 1
        var  isMessageInfoLocation = 1
        var  isMessageInfoUser = 1
        var  isMessageInfoGroup = 1
    }
}
