/*
 * Lets the user pick people for a bridge call and passes a JSON description of that call to
 * BridgeCallSettingActivity. onCreate publishes the UI handler and reads the intent extras, and
 * setView wires the list and the search box. A background thread then loads the user's own record
 * and builds userContactList: group members first, then the bridge call list, with a synthetic All
 * Users row at index 0. Selection lives in each row's isSelected flag on that shared list.
 * addMemberintoList and removeMemberIntoList keep the All Users row consistent with the others,
 * and updateCountAndBottomView summarises the selection. Next checks the selection, the connection
 * and the call state before initiateBridgeCall builds the payload.
 */
package com.torviro.troopmessenger.BridgeCall

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Model.ForkoutModel

import kotlinx.android.synthetic.main.bridge_call_init_layout.*

import org.json.JSONArray
import org.json.JSONObject

class BridgeCallInitiateActivity : BaseAppCompactActivity(), View.OnClickListener {

    var linearLayoutManager: LinearLayoutManager? = null
    var adapter: BridgeCallUserAdapter? = null
    var selfContact: User? = null
    /**
     * Holds the entity_id extra; the value "0" makes fetchList skip group members, and it is sent
     * unchanged as group_id in the call payload.
     */
    var ENTITY_ID: String = ""
    var havingCondition = ""
    var userContactList = ArrayList<ForkoutModel>()
    /**
     * Parsed from the groupMembers extra and handed to Helper.fetchBridgeCallList when the contact
     * list is built.
     */
    var groupMembersArray: JSONArray = JSONArray();

    /**
     * These companion values are shared by every instance, so opening a second instance overwrites
     * the ids the first one reads.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity. A message with what
     * == 1 resets the BridgeCallSettingActivity statics to the same defaults onBackPressed uses,
     * then closes this screen.
     */
    private val bridgeCalluiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                BridgeCallSettingActivity.bridgeCallTitle = ""
                BridgeCallSettingActivity.isEnableWaitingRoom = true
                BridgeCallSettingActivity.allowOtherInvite = true
                this@BridgeCallInitiateActivity.finish();
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bridge_call_init_layout)
        // Registers the handler globally so code elsewhere can send message 1 to close this
        // screen.
        HandlerHolder.bridgeCallInitiateHandler = bridgeCalluiHandler;
        handleIntent();
    }

    override fun onDestroy() {
        // Clears the global slot only if it still points at this instance, so a newer instance's
        // registration is not wiped. Pending messages are then dropped so none reach a destroyed
        // activity.
        if (HandlerHolder.bridgeCallInitiateHandler === bridgeCalluiHandler) {
            HandlerHolder.bridgeCallInitiateHandler = null
        }
        bridgeCalluiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun handleIntent() {
        // The !! operators make all four extras mandatory; a missing one throws before any view is
        // set up.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        groupMembersArray = Helper.stringToJsonArray(intent.getStringExtra("groupMembers"))!!
        setView()
    }

    fun setView() {

        lable_addMember.text = getString(R.string.Bridge_Call)
        actionNext.text = getString(R.string.NEXT)

        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvUserLists.layoutManager = linearLayoutManager

        adapter = BridgeCallUserAdapter(this, userContactList)
        rcvUserLists.adapter = adapter

        actionNext.setOnClickListener(this)

        searchCallContact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.search(s.toString())

                if (s.toString().isNotEmpty()) {
                    clear_the_text.visibility = View.VISIBLE
                } else {
                    clear_the_text.visibility = View.GONE
                }
            }
        })

        clear_the_text.setOnClickListener {
            val text: Editable = searchCallContact.text
            text.clear()
        }

        // Database reads run off the main thread. selfContact is assigned here and later
        // dereferenced with !! in initiateBridgeCall.
        Thread {
            selfContact = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, WORKSPACEUSERID)
            fetchList()
        }.start()
    }


    private fun fetchList() {
        // The current workspace reuses the application's cached having condition; any other
        // workspace computes its own from the ids.
        if (WORKSPACEID != MessengerApplication.WORKSPACE_ID) {
            havingCondition = Helper.getHavingCondition(WORKSPACEID, WORKSPACEUSERID)
        } else {
            havingCondition = MessengerApplication.havingCondition
        }

        // Takes the minimum created value from messengerDAO and falls back to the user DAO's last
        // sync; one of them must be non-null or the !! below throws.
        var lastsync: String? = MessengerApplication.dataBase.messengerDAO.getMincreated()
        lastsync = lastsync ?: MessengerApplication.dataBase.userDAO.getTheLastSync(WORKSPACEID)
        var list= ArrayList<ForkoutModel>()
        // Resulting order, for example 2 group members and 3 other contacts: All Users at index 0,
        // members at 1–2, others at 3–5.
        if(ENTITY_ID.toString() != "0"){
            list = Helper.fetchGroupMemebers(WORKSPACEID, WORKSPACEUSERID, lastsync!!, ENTITY_ID)
        }
        userContactList.addAll(list)
        list = Helper.fetchBridgeCallList(WORKSPACEID, WORKSPACEUSERID, havingCondition, lastsync!!,groupMembersArray,0)
        userContactList.addAll(list)
        // "All Users" row placed at the top of the list
        var model: ForkoutModel = ForkoutModel()
        // entity_type 0 with entity_id 0 is the marker every selection method uses to recognise
        // this All Users row.
        model.entity_type = 0
        model.isSelected = 0
        model.entity_id = 0
        model.entity_name = getString(R.string.All_Users)
        model.orange = 0
        model.group_type = 0
        model.status = 1
        userContactList.add(0, model)
        // Both calls happen on the background thread; each one posts its UI work through
        // runOnUiThread.
        setTheAdapter()
        updateCountAndBottomView()


    }

    /**
     * Hands the full list to the adapter and reapplies the current search text, so a query typed
     * before loading finished still filters the rows.
     */
    fun setTheAdapter() {
        runOnUiThread(Runnable {
            if (adapter != null) {
                adapter!!.setTheList(userContactList)
                val text: Editable = searchCallContact.text
                adapter!!.search(text.toString())
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Resets the same BridgeCallSettingActivity statics as the handler's message 1 before the
     * normal back handling runs.
     */
    override fun onBackPressed() {
        BridgeCallSettingActivity.bridgeCallTitle = ""
        BridgeCallSettingActivity.isEnableWaitingRoom = true
        BridgeCallSettingActivity.allowOtherInvite = true
        super.onBackPressed()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.actionNext -> {
                var selectedUserArray = selectedUsers();

                if (selectedUserArray.length() <= 0) {
                    Utils.showToast(this, getString(R.string.Please_select_at_least_one_user))
                } else {
                    // Needs device connectivity and a non-null callSocket that reports connected;
                    // otherwise the user sees a toast and nothing is sent.
                    if (!Utils.getConnectivityStatus(this)
                            || MessengerApplication.callSocket == null
                            || MessengerApplication.callSocket != null && !MessengerApplication.callSocket!!.connected()) {
                        Utils.showToast(this, getString(R.string.Check_network_connection))
                        return;
                    }
                    // Refuses to start a new call while the app is already in a call or showing a
                    // call preview.
                    if (!Helper.isInCall && !Helper.iscallPreview) {
                        initiateBridgeCall(selectedUserArray)
                    } else {
                        Utils.showToast(this, getString(R.string.You_cannot_make_another_call))
                    }
                }

            }
        }
    }

    /**
     * Collects every selected row except the All Users row (entity_id 0), whatever its
     * entity_type. A null or blank avatar becomes "", so each entry always carries name, avatar
     * and user_id.
     */
    private fun selectedUsers(): JSONArray {
        var selectedUserArray = JSONArray();
        if (userContactList.size > 0) {
            for (i in 0 until userContactList.size) {
                if (userContactList[i].entity_id != 0.toLong() && userContactList[i].isSelected == 1) {
                    var selectedUser = JSONObject();
                    selectedUser.put("name", userContactList[i].entity_name);
                    var avatar = if (userContactList[i].entity_avatar != null && userContactList[i].entity_avatar!!.trim().length > 0) userContactList[i].entity_avatar else "";
                    selectedUser.put("avatar", avatar);
                    selectedUser.put("user_id", userContactList[i].entity_id);
                    selectedUserArray.put(selectedUser);
                }
            }
        }
        return selectedUserArray;
    }

    fun addMemberintoList(item: ForkoutModel) {
        // Selects the existing query so the next keystroke replaces it rather than appending to
        // it.
        if (searchCallContact != null && searchCallContact.text.toString().length > 0) {
            searchCallContact.setSelectAllOnFocus(true)
            searchCallContact.selectAll()
        }

        var flag = false;
        // flag marks that the tapped item is the All Users row.
        if (item.entity_type == 0 && item.entity_id == 0.toLong()) flag = true;

        if (userContactList.size > 0) {
            for (i in 0 until userContactList.size) {
                // Marks the first entity_type 0 row whose entity_id matches; the item's own
                // entity_type is not compared here.
                if ((userContactList[i].entity_id == item.entity_id) && userContactList[i].entity_type == 0) {
                    userContactList[i].isSelected = 1

                    break;
                }
            }
        }
        // Choosing All Users selects every real entity_type 0 row.
        if (flag) {
            for (i in 0 until userContactList.size) {
                if (userContactList[i].entity_id != 0.toLong() && userContactList[i].entity_type == 0) {
                    userContactList[i].isSelected = 1;
                }
            }
        }
        else if (item.entity_type == 0) {
            if (userContactList.size > 0) {
                var flag = true;
                for (i in 0 until userContactList.size) {
                    if (userContactList[i].entity_id != 0.toLong() && userContactList[i].entity_type == 0 && userContactList[i].isSelected != 1) {
                        flag = false;
                        break;
                    }
                }
                for (i in 0 until userContactList.size) {
                    if (userContactList[i].entity_type == 0 && userContactList[i].entity_id == 0.toLong()) {
                        userContactList[i].isSelected = if (flag) 1 else 0;
                        break;
                    }
                }
            }
        }

        updateCountAndBottomView()

    }

    /**
     * Clears the matching row. Deselecting a normal entity_type 0 row also unchecks All Users, and
     * deselecting All Users clears every row of any type.
     */
    fun removeMemberIntoList(item: ForkoutModel) {
        var flag = false;
        if (item.entity_id == 0.toLong() && item.entity_type == 0) flag = true;
        if (userContactList.size > 0) {
            for (i in 0 until userContactList.size) {
                if ((userContactList[i].entity_id == item.entity_id) && userContactList[i].entity_type == item.entity_type) {
                    userContactList[i].isSelected = 0

                    break;
                }
            }
        }
        if (item.entity_type == 0 && !flag) {
            for (i in 0 until userContactList.size) {
                if ((userContactList[i].entity_id == 0.toLong()) && userContactList[i].entity_type == 0) {
                    userContactList[i].isSelected = 0
                    break;
                }
            }
        }
        if (flag) {
            if (userContactList.size > 0) {
                for (i in 0 until userContactList.size) {
                    userContactList[i].isSelected = 0;
                }
            }
        }
        updateCountAndBottomView()

    }

    fun hideTheListView() {
        rlnodata.visibility = View.VISIBLE
    }

    fun showTheListView() {
        rlnodata.visibility = View.GONE
    }

    /**
     * Builds the text for tvSelectedText: nothing selected gives "", All Users gives "All Users
     * (N)", where N counts the real entity_type 0 rows. Otherwise it shows the first selected name
     * in list order plus the number of the rest, for example Ann, Bob and Cy give "Ann, +2".
     */
    private fun updateCountAndBottomView() {

        var isSelectAllUser = false;
        var selectedCount = 0;
        var singleSelectedName = "";
        var str = "";

        if (userContactList.size > 0) {
            for (i in 0 until userContactList.size) {
                if (userContactList[i].isSelected == 1) {
                    if (userContactList[i].entity_id == 0.toLong() && userContactList[i].entity_type == 0) {
                        isSelectAllUser = true
                    } else if (userContactList[i].entity_type == 0) {
                        selectedCount += 1
                    }
                    if (singleSelectedName.isEmpty()) {
                        singleSelectedName = userContactList[i].entity_name!!
                    }
                }
            }
        }

        if (isSelectAllUser) {
            str = getString(R.string.All_Users) + " (" + userContactList.count { it.entity_type == 0 && it.entity_id != 0.toLong() } + ")"
        } else {
            if (selectedCount > 0) {
                if (selectedCount > 1) {
                    str = singleSelectedName + ", +" + (selectedCount - 1)
                } else {
                    str = singleSelectedName
                }
            }
        }
          // This can be called from fetchList's background thread, so the TextView is updated on
          // the UI thread.
          runOnUiThread {
              tvSelectedText.text = str
          }
    }

    /**
     * Builds participants keyed by user_id. Each invitee has audio on, is not host and has nothing
     * muted or shared. The user's own entry, with is_host 1 and status 1, is put last, so it
     * replaces any invitee entry that has the same id as a key.
     */
    private fun initiateBridgeCall(selectedUserArray: JSONArray) {
        var data: JSONObject = JSONObject();
        var participants: JSONObject = JSONObject();
        for (i in 0 until selectedUserArray.length()) {
            var data2 = JSONObject();
            data2.put("video_active", 0);
            data2.put("audio_active", 1);
            data2.put("is_host", 0);
            data2.put("user_id", selectedUserArray.optJSONObject(i).optString("user_id"));
            data2.put("video_muted", 0);
            data2.put("audio_muted", 0);
            data2.put("screen_share_active", 0);
            data2.put("jointly_code_active", 0);
            data2.put("control_screen", 0);
            data2.put("is_external_user", 0);

            var userProfileData: JSONObject = JSONObject();
            userProfileData.put("name", selectedUserArray.optJSONObject(i).optString("name"));
            userProfileData.put("avatar", selectedUserArray.optJSONObject(i).optString("avatar"));
            data2.put("user_profile_data", userProfileData);
            participants.put(selectedUserArray.optJSONObject(i).optString("user_id"), data2);
        }

        var selfParticipants: JSONObject = JSONObject()
        selfParticipants.put("video_active", 0);
        selfParticipants.put("audio_active", 1);
        selfParticipants.put("is_host", 1);
        selfParticipants.put("user_id", WORKSPACEUSERID);
        selfParticipants.put("status", 1);
        selfParticipants.put("video_muted", 0);
        selfParticipants.put("audio_muted", 0);
        selfParticipants.put("screen_share_active", 0);
        selfParticipants.put("jointly_code_active", 0);
        selfParticipants.put("control_screen", 0);
        selfParticipants.put("is_external_user", 0);

        var userProfileData: JSONObject = JSONObject();
        userProfileData.put("name", selfContact!!.name!!);
        userProfileData.put("avatar", if (selfContact!!.user_avatar != null && selfContact!!.user_avatar!!.trim().isNotEmpty()) selfContact!!.user_avatar else "");
        selfParticipants.put("user_profile_data", userProfileData);
        participants.put(selfContact!!.user_id.toString(), selfParticipants);
        data.put("user_id", WORKSPACEUSERID);
        data.put("meeting_id", 0);
        data.put("group_id", ENTITY_ID);
        data.put("workspace_id", WORKSPACEID);
        data.put("participants", participants);
        // Passes the payload as a string together with the same workspace and entity extras this
        // screen received.
        var intent = Intent(this, BridgeCallSettingActivity::class.java);
        intent.putExtra("data", data.toString());
        intent.putExtra("workspace_id",WORKSPACEID)
        intent.putExtra("workspace_userid",WORKSPACEUSERID)
        intent.putExtra("entity_id",ENTITY_ID)
        startActivity(intent);
    }
}
