/*
 * Shows a form for starting a bridge call and sends the chosen settings to the call socket. The
 * call JSON and ids come from intent extras, while the title and the two checkboxes are prefilled
 * from companion-object values. On submit, every participant other than the current user gets a
 * status taken from the waiting-room checkbox, and an options object is attached before
 * "start_bridge_call" is emitted. The acknowledgement either shows an error toast or initializes
 * MediaRoom, signals the initiate handler, starts CallService and closes the screen. A back press
 * stores the form values in the companion object so the next opening restores them.
 */
package com.torviro.troopmessenger.BridgeCall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import io.socket.client.Ack
import org.json.JSONObject

class BridgeCallSettingActivity : BaseAppCompactActivity() {
    /**
     * Replaced in handleInit by the parsed "data" extra, then changed in place by
     * initiateBridgeCall before it is emitted.
     */
    var callObject = JSONObject()
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    var ENTITY_ID = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bridge_call_setting_layout)
        handleInit()
    }

    private fun handleInit() {
        // All four extras are required, and a missing one throws at its `!!`.
        callObject = Helper.stringToJsonObject(intent.getStringExtra("data")!!)!!
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        setView()
    }

    fun setView() {
        findViewById<TextView>(R.id.lable_addMember).setText(getString(R.string.Bridge_Call))

        findViewById<TextView>(R.id.actionNext).visibility = View.GONE
        findViewById<TextView>(R.id.actionSubmit).setOnClickListener {
            // When the title is empty nothing is sent: the field gets a posted relayout and the
            // keyboard, and a toast explains why.
            if (findViewById<EditText>(R.id.etBridgeCallTitle).text.toString().length == 0) {
                findViewById<EditText>(R.id.etBridgeCallTitle).post {
                    findViewById<EditText>(R.id.etBridgeCallTitle).requestLayout()
                }
                Helper.openKeyBoard(this, findViewById<EditText>(R.id.etBridgeCallTitle))
                Utils.showToast(this, getString(R.string.Title_cannot_be_empty))
            } else if (!Utils.getConnectivityStatus(this) || MessengerApplication.callSocket == null) {
                Utils.showToast(this, getString(R.string.Check_network_connection))
            } else if (MessengerApplication.callSocket != null && !MessengerApplication.callSocket!!.connected()) {
                Utils.showToast(this, getString(R.string.Check_network_connection))
            } else if (!Helper.isInCall() && !Helper.iscallPreview) {
                initiateBridgeCall(callObject)
            } else {
                Utils.showToast(this, getString(R.string.You_cannot_make_another_call))
            }
        }

        // The values come from the companion object, so what onBackPressed saved is shown again
        // when the activity is recreated in the same process.
        findViewById<EditText>(R.id.etBridgeCallTitle).setText(bridgeCallTitle)
        findViewById<EditText>(R.id.etBridgeCallTitle).setSelection(bridgeCallTitle.length)
        findViewById<EditText>(R.id.etBridgeCallTitle).requestFocus()
        Helper.openKeyBoard(this, findViewById<EditText>(R.id.etBridgeCallTitle))
        findViewById<CheckBox>(R.id.cbInviteOthers).isChecked = allowOtherInvite
        findViewById<CheckBox>(R.id.cbEnableWaitingRoom).isChecked = isEnableWaitingRoom
    }

    private fun initiateBridgeCall(callObject: JSONObject) {
        val participantsObject = callObject.optJSONObject("participants")!!
        val participants = participantsObject.keys()

        // Every participant key except WORKSPACEUSERID gets status 6 when the waiting room is
        // checked and 0 otherwise, so with three keys including the current user, two entries
        // change and the user's own entry keeps its status.
        while (participants.hasNext()) {
            val key = participants.next()
            if (key != WORKSPACEUSERID) {
                val userObject1 = callObject.optJSONObject("participants")!!
                val userObject = userObject1.optJSONObject(key)!!
                userObject.put(
                    "status",
                    if (findViewById<CheckBox>(R.id.cbEnableWaitingRoom).isChecked) 6 else 0
                )
                val callObjectParticipant = callObject.optJSONObject("participants")!!
                callObjectParticipant.put(key, userObject)
            }
        }
        // The options carry the title, waiting_room as 1 or 0 and invite as 1 or 0; the same
        // object is later passed to CallService as a string.
        val optionObject = JSONObject()
        optionObject.put("title", findViewById<EditText>(R.id.etBridgeCallTitle).text.toString())
        optionObject.put(
            "waiting_room",
            if (findViewById<CheckBox>(R.id.cbEnableWaitingRoom).isChecked) 1 else 0
        )
        optionObject.put("invite", if (findViewById<CheckBox>(R.id.cbInviteOthers).isChecked) 1 else 0)
        callObject.put("options", optionObject)
        // Read after the status loop, so it holds the updated statuses. The service uses it as a
        // fallback when the result has no "participants".
        val callObjectParticipants = callObject.optJSONObject("participants")
        // A non-null first argument other than the string "null" is treated as an error message
        // and shown as a toast. Otherwise a second argument that is neither null nor "null" is
        // cast to the result JSON.
        MessengerApplication.callSocket!!.emit("start_bridge_call", callObject, Ack { args ->
            if (args.isNotEmpty()) {
                if (args[0] != null && args[0] != "null") {
                    Utils.showToast(this, args[0] as String)
                } else if (args.size > 1) {
                    if (args[1] != null && args[1] != "null") {
                        val `object` = args[1] as JSONObject
                        // MediaRoom is set up only when it has not already started, using call
                        // type 3, the result's call_id and the user id held by
                        // BridgeCallInitiateActivity.
                        if (!MediaRoom.isAlreadyStarted) {
                            MediaRoom.getInstance()
                                .initialize(BridgeCallInitiateActivity.WORKSPACEUSERID, `object`.optString("call_id"), 3, false, true, false)
                        }
                        if (`object` != null) {
                            // Sends message 1 when a bridge-call initiate handler is registered,
                            // and nothing when the holder is null.
                            HandlerHolder.bridgeCallInitiateHandler?.obtainMessage(1)
                                ?.sendToTarget()

                            // The service is only started, and the screen only finished, when no
                            // call preview is active. The user and workspace ids come from
                            // BridgeCallInitiateActivity, while group_id comes from this
                            // activity's ENTITY_ID.
                            if (!Helper.iscallPreview) {
                                Helper.stopMusicPlayer(applicationContext)
                                val intent = Intent(applicationContext, CallService::class.java)
                                intent.putExtra("user_id", BridgeCallInitiateActivity.WORKSPACEUSERID)
                                intent.putExtra("initiator_id", BridgeCallInitiateActivity.WORKSPACEUSERID)
                                intent.putExtra("workspace_id", BridgeCallInitiateActivity.WORKSPACEID)
                                intent.putExtra("workspace_userid", BridgeCallInitiateActivity.WORKSPACEUSERID)
                                intent.putExtra("called_userid", `object`.optString("called_userid"))
                                intent.putExtra("call_type", 3)
                                intent.putExtra("isAmCalling", true)
                                intent.putExtra("group_id", ENTITY_ID)
                                intent.putExtra("meeting_id", `object`.optString("meeting_id"))
                                intent.putExtra("id", "")
                                intent.putExtra("waitformore", true)
                                intent.putExtra(
                                    "participants",
                                    if (`object`.has("participants")) `object`.optString("participants") else callObjectParticipants!!.toString()
                                )
                                intent.putExtra("call_id", `object`.optString("call_id"))
                                intent.putExtra("time", `object`.optString("time"))
                                intent.putExtra("caller_id", `object`.optString("caller_id"))
                                intent.putExtra("is_group", true)
                                intent.putExtra("isBridgeCall", true)
                                intent.putExtra("options", optionObject.toString())
                                startService(intent)
                                finish()
                            }
                        }
                    }
                }
            }
        })

    }

    override fun onBackPressed() {
       // Form values are kept only on back press. Submitting leaves the stored values as they
       // were.
       bridgeCallTitle=findViewById<EditText>(R.id.etBridgeCallTitle).text.toString()
        isEnableWaitingRoom=findViewById<CheckBox>(R.id.cbEnableWaitingRoom).isChecked
        allowOtherInvite=findViewById<CheckBox>(R.id.cbInviteOthers).isChecked
        super.onBackPressed()
    }

    companion object {
        /**
         * Default values used before any back press has saved the form: an empty title and both
         * options checked.
         */
        var bridgeCallTitle = ""
        var isEnableWaitingRoom = true
        var allowOtherInvite = true
    }
}
