/*
 * Shows a group's activity log in a RecyclerView. On first view creation it fetches the logs from
 * the server on a background thread, puts a date header row before each run of same-day entries,
 * and hands the list to a LogsAdapter. After that, a Handler registered in HandlerHolder appends
 * live entries, clears the list, or refreshes the chat-history entry. logsData is the one list
 * shared by the fetch, the handler and the adapter. Live entries are dropped until the first
 * successful fetch has created the adapter.
 */
package com.torviro.troopmessenger.ui.group.Fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.group.Adapter.LogsAdapter
import com.torviro.troopmessenger.ui.group.GroupProfileActvity
import com.torviro.troopmessenger.ui.group.Model.ChatMessage
import org.json.JSONObject

/**
 * Every constructor argument has a default, so the fragment can also be built with no arguments;
 * the ids are then empty and onCreateView fills them in.
 */
class LogsFragments(workspace_id: String = "",
                      workspace_userid: String = "",
                      entity_id: String = "",
                      var groupData: Group = Group(),
                      userStaus: Int = 0,
                      userRole: Int = 0,
                      groupType: Int = 0) : Fragment(),View.OnClickListener {
    /**
     * The ids are copied into mutable fields so that onCreateView can replace them when the
     * constructor got empty values.
     */
    var WORKSPACEID: String = workspace_id
    var WORKSPACEUSERID: String = workspace_userid
    var ENTITYID: String = entity_id
    var GROUP_MEMBER_STATUS: Int = userStaus
    var GROUP_MEMBERE_ROLE: Int = userRole
    var GROUP_TYPE: Int = groupType
    var rootView: View? = null
    var count = 0
    var is_visible = false
    var layoutManager: LinearLayoutManager? = null

    var groupMemebers: RecyclerView? = null
    var iv_addMember: ImageView? = null
    var noData: ImageView? = null
    var tvNodataText: TextView? = null
    var isLoading = false
    var scrollUp: ImageButton? = null
    /**
     * Server entries in response order, with header rows placed between them; live entries are
     * appended at the end.
     */
    var logsData= ArrayList<ChatMessage>()
    /**
     * Set after a successful response. Together with a non-empty logsData, this lets initView skip
     * a second fetch.
     */
    var settheViews:Boolean=false
    var tvMembersCount:TextView?=null
    var searchView:RelativeLayout?=null
    var clChatHistory:ConstraintLayout?=null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made without ids, after the
        // host's handleIntent has set the shared ones: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = GroupProfileActvity.WORKSPACEID
            WORKSPACEUSERID = GroupProfileActvity.WORKSPACEUSERID
            ENTITYID = GroupProfileActvity.ENTITYID
        }
        // rootView survives onDestroyView, so inflation, handler setup and initView run once per
        // fragment instance, and the same view, list and adapter are handed back afterwards.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.group_profile_info_layout, container, false)
            count = 0
            // From here on, other code can post messages to this fragment through the shared
            // holder.
            HandlerHolder.groupLogsHandler = uiHanlder
            initView()
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered while there is no view; onResume registers the same handler again.
        HandlerHolder.groupLogsHandler = null
    }

    private fun initView() {
        tvMembersCount = rootView!!.findViewById(R.id.tvMembersCount)
        clChatHistory = rootView!!.findViewById(R.id.clChatHistory)
        tvMembersCount!!.visibility = View.GONE
        setChatHistoryView()
        searchView = rootView!!.findViewById(R.id.searchView)
        groupMemebers = rootView!!.findViewById(R.id.groupMemebers)
        iv_addMember = rootView!!.findViewById(R.id.iv_addMember)
        noData = rootView!!.findViewById(R.id.iv_nodata)
        tvNodataText =rootView!!.findViewById(R.id.tvNodata)
        scrollUp =rootView!!.findViewById(R.id.scrollUp)
        searchView!!.visibility = View.GONE
        if (layoutManager == null) {
            // The layout manager is kept across calls, so its scroll position is reused.
            layoutManager = LinearLayoutManager(GroupProfileActvity.context as Activity)
        }
        groupMemebers!!.layoutManager = layoutManager
        iv_addMember!!.visibility = View.GONE
        noData!!.visibility =  View.GONE
        tvNodataText!!.visibility = View.GONE
        scrollUp!!.setOnClickListener(this)
        groupMemebers!!.addOnScrollListener(recyclerScrollListener)
        // A fetch runs when the list is empty or no successful response has been applied yet.
        if (logsData.size == 0 || !settheViews) {
            if (Utils.getConnectivityStatus(GroupProfileActvity.context as Activity)) {
                Helper.openProgress(GroupProfileActvity.context as Activity)
                if (logsData.size > 0) {
                    // The list is cleared first so that the refetched entries are not added twice.
                    logsData.clear()
                }
                // The network request runs off the main thread; getTheLogsData posts its list and
                // adapter changes back through runOnUiThread.
                Thread { callLogsData() }.start()
            } else {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Check_network_connection)
                )
            }
        }
        clChatHistory!!.setOnClickListener {
            if (Utils.getConnectivityStatus(requireActivity())) {
                // Opens the group chat for ENTITYID with the workspace ids and the other arguments
                // exactly as given here.
                Navigation.openChat(
                        requireActivity(),
                        ENTITYID,
                        2,
                        0,
                        WORKSPACEID,
                        1146,
                        "",
                        true,
                        null,
                        WORKSPACEUSERID,
                        true,
                        false,
                    0)
            } else {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Check_network_connection)
                )
            }
        }
    }
    fun setChatHistoryView() {
        // The null check covers calls that arrive before initView has found the view, for example
        // through handler message 1125.
        if (!requireActivity().isFinishing && clChatHistory != null) {
            requireActivity().runOnUiThread {
                // The entry is shown only when the shared USER_STATUS is 1 and the workspace
                // grants the "group_chat_history" permission.
                clChatHistory!!.setVisibility(
                    if (GroupProfileActvity.USER_STATUS == 1 && Helper.checkMiscllaneousPermission(
                            WORKSPACEID,
                            "group_chat_history"
                        )
                    ) View.VISIBLE else View.GONE
                )
            }
        }
    }
    private fun callLogsData() {
        try {
            // A second fetch is rejected while one is in progress; getTheLogsData clears the flag.
            if (isLoading) {
                return
            } else {
                isLoading = true
            }
            val dataObject = JSONObject()
            dataObject.put("group_id", ENTITYID)
            dataObject.put("workspace_id", WORKSPACEID)
            // requestServer's return value is passed straight on, so parsing happens on this same
            // background thread.
            getTheLogsData(
                ApiHelper.getInstance().requestServer(
                    requireActivity(),
                    dataObject,
                    "https://api.chatapp.example/api/get-group-logs"
                )
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    // 3: clear the logs, 1125: refresh the chat history entry, 1139: add a new log message
    var uiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Clears the list and redraws it, but only if it holds something and the adapter
                // exists.
                3 -> if (logsData.size > 0) {
                    logsData.clear()
                    if (logsAdapter != null)
                        logsAdapter!!.notifyDataSetChanged()
                }
                1125 -> setChatHistoryView()
                1139 -> {
                    // msg.obj must be a Messenger, or the cast throws inside the handler.
                    val newMessage1 = msg.obj as Messenger
                    addNewLogMessage(newMessage1)
                }
            }
        }
    }

    var logsAdapter: LogsAdapter?=null
    /**
     * Appends one live entry, adding a date header first when its day differs from the last row's
     * day. Example: for [H Mon, A, B], a Monday entry N gives [H Mon, A, B, N]. A Tuesday entry
     * gives [H Mon, A, B, H Tue, N], and N is then the only row marked closed at the end.
     */
    private fun addNewLogMessage(newmessage: Messenger) {
        var reversed = false
        try {
            if(logsAdapter == null){
                return
            }
            // Insert at index 0 of the reversed list so the entry ends up last once reversed back
            logsData.reverse()
            reversed = true
            val createdat = TimeHelper.getInstance().getMessagesDatesWith(newmessage.created_at)
            val message_type =newmessage.message_type
            // Your own entries show the "You" string. Other entries prefer member_name over
            // sender_name. If both are null the !! throws, and the catch below logs it and restores
            // the list order.
            val sender_name =
                if (newmessage.sender_id.toString() == workspaceUserIdOf()) getString(R.string.You) else (if (newmessage.member_name != null) newmessage.member_name else newmessage.sender_name)!!
            val groupNotification = Helper.getGroupNotification(
                message_type, sender_name,newmessage.message, newmessage.sender_id.toString() == WORKSPACEUSERID,
                WORKSPACEUSERID, newmessage.sender_id.toString()
            )
            var isHavingHeader = false
            // Because the list is reversed, logsData[0] is the last row, so the new entry's day is
            // compared with the last day shown.
            if (logsData.size == 0 || logsData.size > 0 && createdat != logsData[0].chatTimeHeaderLable) {
                val headerObj = ChatMessage()
                headerObj.isHeader = true
                headerObj.createdAt = createdat
                headerObj.messageType = -1
                // The header row also carries the notification text as its sticky header value.
                headerObj.stcky_header = groupNotification
                headerObj.chatTimeHeaderLable = createdat
                logsData.add(0, headerObj)
                logsAdapter!!.notifyItemInserted(0)
                isHavingHeader = true
            }
            val msgObj = ChatMessage()
            msgObj.isMine =newmessage.sender_id.toString() == WORKSPACEUSERID
            msgObj.isHeader = false
            msgObj.username =newmessage.sender_name
            msgObj.setMessage(groupNotification, 0)
            msgObj.chatTimeHeaderLable = createdat
            msgObj.createdAt =newmessage.created_at
            logsData.add(0, msgObj)
            logsAdapter!!.notifyItemInserted(0)
            // In both branches the new entry, now at index 0, is marked closed. The row before it
            // is marked open: the new header when one was added, otherwise the previous last row.
            if (isHavingHeader) {
                if (logsData.size > 0) {
                    logsData[1].setCloseView(false)
                    logsData[0].setCloseView(true)
                }
            } else {
                logsData[0].setCloseView(true)
                logsData[1].setCloseView(false)
            }
            logsData.reverse()
            reversed = false
            // The full refresh redraws every row in the restored order.
            logsAdapter!!.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
            // If anything above threw after the first reverse, the list is reversed back so it is
            // never left in reversed order.
            if (reversed) {
                logsData.reverse()
                logsAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun workspaceUserIdOf(): String = WORKSPACEUSERID

    /**
     * Reads a response with a "success" flag and a "logs" array. Each log has created_at,
     * sender_id, member_name, message_type and message.
     */
    private fun getTheLogsData(dataObject: JSONObject?) {
        try {
            // The progress dialog opened in initView is closed whether or not the response is
            // usable.
            Helper.closeProgress(GroupProfileActvity.context as Activity)
            if (dataObject != null) {
                if (dataObject.optBoolean("success")) {
                    val jsonArray = dataObject.optJSONArray("logs")
                    // prevDate starts as an empty string, so any non-empty date label on the first
                    // entry differs from it and gets a header.
                    var prevDate: String? = ""
                    var indexcount = 0
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val roomCreatedAt = jsonArray.optJSONObject(i).optString("created_at")
                            // The server timestamp is converted to local time before the day label
                            // is taken from it, so grouping follows the local day.
                            val date: String = Helper.indiaTimeTolocalTime1(roomCreatedAt)
                            val created_date = TimeHelper.getInstance().getMessagesDatesWith(date)
                            var isHavingHeader = false
                            // A header goes in each time the day label changes. For entries dated
                            // Mon, Mon, Tue the list becomes [H Mon, e1, e2, H Tue, e3].
                            if (prevDate != null && prevDate != created_date) {
                                val headerObj = ChatMessage()
                                headerObj.isHeader = true
                                headerObj.createdAt = created_date
                                headerObj.chatTimeHeaderLable = created_date
                                logsData.add(headerObj)
                                isHavingHeader = true
                            }
                            val msgObj = ChatMessage()
                            // The caller's own entries are flagged isMine; every other entry takes
                            // its display name from member_name.
                            if (jsonArray.optJSONObject(i).optString("sender_id") == WORKSPACEUSERID) msgObj.isMine =
                                true else msgObj.username =
                                jsonArray.optJSONObject(i).optString("member_name")
                            val message: String
                            // Entries of message_type 25 are worded by getGroupDeleteMessage; all
                            // other types go through getGroupNotification. The !! makes a null
                            // result throw into the catch below.
                            message = if (jsonArray.optJSONObject(i).optInt("message_type") == 25) {
                                val jsonObject: String =
                                    jsonArray.optJSONObject(i).optString("message")
                                val tranName = if (msgObj.isMine) MessengerApplication.context.getString(R.string.You) else msgObj.username
                                Helper.getGroupDeleteMessage(
                                    jsonObject,
                                    tranName,
                                    msgObj.isMine,
                                    WORKSPACEUSERID
                                )!!
                            } else {
                                Helper.getGroupNotification(
                                    jsonArray.optJSONObject(i)
                                        .optInt("message_type"),
                                    if (msgObj.isMine) MessengerApplication.context.getString(R.string.You) else msgObj.username,
                                    jsonArray.optJSONObject(i)
                                        .optString("message"),
                                    msgObj.isMine, WORKSPACEUSERID,
                                    jsonArray.optJSONObject(i).optString("sender_id").toString()
                                )!!
                            }
                            msgObj.setMessage(message, 0)
                            msgObj.chatTimeHeaderLable = created_date
                            msgObj.createdAt = date
                            // Only on the first day change after entry 0 is logsData[i] marked
                            // closed; the pass on the UI thread sets the closed flags for all day
                            // boundaries.
                            if (prevDate != null && prevDate != created_date && i > 0 && logsData.size > 0) {
                                indexcount += 1
                                if (indexcount == 1) logsData[i].setCloseView(true)
                            }
                            // The entry that directly follows a header has its top line removed.
                            msgObj.removeTopLine = isHavingHeader
                            logsData.add(msgObj)
                            prevDate = created_date
                        }
                    }
                    requireActivity().runOnUiThread {
                        // Every row directly before a header is marked closed, and so is the final
                        // row, so each day's block closes at its end.
                        for (i3 in logsData.indices) {
                            if (logsData[i3].isHeader() && i3 > 0) logsData[i3 - 1].setCloseView(
                                true
                            )
                        }
                        if (logsData.size > 0) logsData[logsData.size - 1].setCloseView(true)
                        // The adapter is created once, on the first successful response while the
                        // fragment is attached; later responses only refresh it.
                        if (logsAdapter == null && isAdded) {
                            logsAdapter = LogsAdapter(
                                requireActivity(),
                                logsData)
                            groupMemebers!!.adapter = logsAdapter
                        } else {
                            logsAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Set even when the logs array is empty, as long as success was true.
                    settheViews =true
                }
            }
            // Reset after any response, including a null or unsuccessful one, so a later call can
            // fetch again.
            isLoading = false
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Tracks whether the fragment is the visible page; count is reset each time it becomes
     * visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            count = 0
            is_visible = true
        } else {
            is_visible = false
        }
    }

    override fun onResume() {
        // Registers the handler again only if onDestroyView cleared it; because rootView is kept,
        // it is the same handler that was first registered.
        if (HandlerHolder.groupLogsHandler == null) HandlerHolder.groupLogsHandler = uiHanlder
        super.onResume()
    }
    /**
     * Only onScroll does work; the up and down callbacks are empty.
     */
    var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {
        override fun onScrollUp() {}

        override fun onScrollDown() {}

        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // While scrolling up (dy <= 0), the button is hidden once the first fully visible row
            // is among the top three positions (index below 3).
            if (dy <= 0) {
                if (layoutManager!!.findFirstCompletelyVisibleItemPosition() < 3) {
                    // The visibility change is posted to the button's queue rather than made
                    // inside the scroll callback.
                    scrollUp!!.post {
                        if (scrollUp!!.visibility == View.VISIBLE) {
                            scrollUp!!.visibility = View.GONE
                        }
                    }
                }
            }
            // The button appears whenever the first visible row is past index 3. Example: at first
            // visible row 5 it shows; scrolling up until the first fully visible row is 2 hides
            // it; at exactly 3 neither rule changes it.
            if((layoutManager!!.findFirstVisibleItemPosition() > 3 )){
                scrollUp!!.post {
                    if (scrollUp!!.visibility != View.VISIBLE) {
                        scrollUp!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        if(view?.id == R.id.scrollUp){
            // The jump goes to row 0 and only when the list has entries.
            if(logsData.size > 0)
                groupMemebers!!.scrollToPosition(0)
        }
    }
}
