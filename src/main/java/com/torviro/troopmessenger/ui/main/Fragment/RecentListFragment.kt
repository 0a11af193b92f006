package com.torviro.troopmessenger.ui.main.Fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.torviro.contactlibrary.interfaces.AccessTokenListener
import com.torviro.contactlibrary.utils.ContactsApi
import com.torviro.troopmessenger.BridgeCall.BridgeCallListActivity
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.contactsApp.activity.SyncContactsActivity
import com.torviro.troopmessenger.contactsApp.activity.TMContactListActivity
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.databinding.ActivityMainBinding
import com.torviro.troopmessenger.databinding.PopupContentBinding
import com.torviro.troopmessenger.databinding.RecentActionBarBinding
import com.torviro.troopmessenger.notify.NotifyActivity
import com.torviro.troopmessenger.ui.Activity.QrCodeLibScannerActivity
import com.torviro.troopmessenger.ui.main.Adapter.NotifyRecentAdapter
import com.torviro.troopmessenger.ui.main.Adapter.RecentChatAdapter
import com.torviro.troopmessenger.ui.main.HomeActivity
import com.torviro.troopmessenger.ui.main.ViewModel.ApplicationViewModel

import org.json.JSONObject

/**
 * The home list of recent chats shown by HomeActivity. The application observes the workspace's
 * conversations and posts each new list here as what 1206 (with several companies it only stores
 * the list, under RECENT_MAIN_LIST); the newest notification is shown as a card above the list.
 * A tap on a conversation opens its chat; the action bar opens the drawer, the contacts app and the
 * web-login scanner; the drawer's menu opens the other screens of the workspace.
 */
class RecentListFragment : Fragment() {
    lateinit var binding: ActivityMainBinding
    var adapter: RecentChatAdapter? = null
    var notifyAdapter: NotifyRecentAdapter? = null
    var recentList = ArrayList<RecentList>()
    var notifyList = ArrayList<Notify>()
    var applicationViewModel: ApplicationViewModel? = null
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    private var isObserving = false
    private var notifyLive: LiveData<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recentChatList.layoutManager = LinearLayoutManager(requireActivity())
        adapter = RecentChatAdapter(requireActivity(), recentList, handler, WORKSPACEID)
        binding.recentChatList.adapter = adapter
        binding.recentNotifyChatList.layoutManager = LinearLayoutManager(requireActivity())
        HandlerHolder.newmessageUiHandler = handler
        setTheMenu()
        setTheActionBar()
        MessengerApplication.sharedPreferences.registerOnSharedPreferenceChangeListener(storedList)
        // The last list the application stored is shown at once, before Room answers.
        setTheList(MessengerApplication.sharedPreferences.getString("RECENT_MAIN_LIST", "") ?: "")
        applicationViewModel = ViewModelProvider(this)[ApplicationViewModel::class.java]
        Thread {
            checkTheWorkspace()
            activity?.runOnUiThread { observeTheLists(); showTheActiveCall() }
        }.start()
    }

    /**
     * The drawer's menu: an entry closes the drawer and opens its screen for the active workspace.
     */
    private fun setTheMenu() {
        val menu = PopupContentBinding.inflate(layoutInflater, binding.drawerView, true)
        mapOf<View, () -> Unit>(
            menu.actionSettings to { Navigation.openSettingPage(requireActivity(), WORKSPACEID, WORKSPACEUSERID) },
            menu.actionFiles to { Navigation.openFileMyDeck(requireActivity(), WORKSPACEID, WORKSPACEUSERID, true) },
            menu.actionCalls to { Navigation.openCallLogs(requireActivity(), WORKSPACEID, WORKSPACEUSERID) },
            menu.actionCattleCall to { Navigation.openCattleCall(requireActivity(), WORKSPACEID, WORKSPACEUSERID) },
            menu.actionBride to {
                startActivity(Intent(requireActivity(), BridgeCallListActivity::class.java)
                    .putExtra("workspace_id", WORKSPACEID).putExtra("workspace_userid", WORKSPACEUSERID))
            },
            menu.actionNotify to { handler.sendEmptyMessage(1211) },
            menu.actionNewGroup to { Navigation.openGroupUserPicPage(requireActivity(), WORKSPACEID, WORKSPACEUSERID) },
            menu.addUsers to { Navigation.addNewUser(requireActivity(), false, 0) }
        ).forEach { (entry, open) ->
            entry.setOnClickListener {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                open()
            }
        }
    }

    private fun setTheActionBar() {
        val bar = RecentActionBarBinding.inflate(layoutInflater, binding.topActionbar, true)
        bar.options.setOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.START) }
        bar.ivQRscan.setOnClickListener { startActivity(Intent(requireActivity(), QrCodeLibScannerActivity::class.java)) }
        listOf(bar.ivContacts, binding.contactsAppIcon, binding.contactsAppLay).forEach { it.setOnClickListener { openContacts() } }
    }

    /**
     * The contacts app: the contact library registers this user with its client id and secret,
     * then the sync screen opens, or the contacts list once the phone's contacts are synced.
     */
    private fun openContacts() {
        ContactsApi.CLIENT_ID = "YOUR_CONTACTS_CLIENT_ID"
        ContactsApi.ClIENT_SECRECT = "YOUR_CONTACTS_CLIENT_SECRET"
        val prefs = MessengerApplication.sharedPreferences
        val user = JSONObject()
            .put("name", prefs.getString("user_f_name", "") + " " + prefs.getString("user_l_name", ""))
            .put("email", prefs.getString("user_email", ""))
            .put("mobile", prefs.getString("user_phone", ""))
        val activity = requireActivity()
        Helper.openProgress(activity)
        ContactsApi.register(JSONObject().put("user", user), object : AccessTokenListener {
            override fun onAccessTokenGranted(accessToken: String, isSynced: Boolean) {
                if (isSynced) {
                    TMContactListActivity.moveToActivity(activity, false)
                    Helper.closeProgress(activity)
                }
            }

            override fun authenticationGranted() {
                activity.startActivity(Intent(activity, SyncContactsActivity::class.java).putExtra("isHome", false))
                Helper.closeProgress(activity)
            }

            override fun onError(error: String) {
                Utils.showToast(activity, error)
                Helper.closeProgress(activity)
            }
        })
    }

    /** With several companies the application only stores the list; it is shown from there. */
    private val storedList = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key == "RECENT_MAIN_LIST" && MessengerApplication.company_count != 1) setTheList(prefs.getString(key, "") ?: "")
    }

    /**
     * The application picks the workspace when it starts; until it has, the first workspace of
     * this login is used and made the active one.
     */
    fun checkTheWorkspace() {
        try {
            if (MessengerApplication.WORKSPACE_ID.trim().isEmpty()) {
                val ids = MessengerApplication.sharedPreferences.getString("workspace_ids", "") ?: ""
                MessengerApplication.WORKSPACE_ID = ids.split(",")[0].trim()
            }
            if (MessengerApplication.WORKSPACE_USERID.trim().isEmpty() && MessengerApplication.WORKSPACE_ID.isNotEmpty()) {
                MessengerApplication.WORKSPACE_USERID = Helper.getTheuserIdFromWorkspaceId(MessengerApplication.WORKSPACE_ID) ?: ""
            }
            WORKSPACEID = MessengerApplication.WORKSPACE_ID
            WORKSPACEUSERID = MessengerApplication.WORKSPACE_USERID
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun observeTheLists() {
        if (isObserving || WORKSPACEID.isEmpty() || !isAdded) return
        isObserving = true
        adapter?.workspaceId = WORKSPACEID
        MessengerApplication.observeRecentMessages(
            applicationViewModel!!, WORKSPACEUSERID, WORKSPACEID, MessengerApplication.havingbject
        )
        notifyLive?.removeObservers(viewLifecycleOwner)
        notifyLive = MessengerApplication.dataBase.notifyDAO.fetchRecentnotifies(WORKSPACEID, WORKSPACEUSERID)
            .also { it.observe(viewLifecycleOwner) { notifies -> setTheNotifyCard(notifies) } }
    }

    /**
     * list is the JSON the application stores and posts: an array of RecentList.
     */
    fun setTheList(list: String) {
        try {
            if (list.trim().isEmpty()) return
            val items = Gson().fromJson(list, Array<RecentList>::class.java) ?: return
            // A row that is typing stays so in the new list until its user stops.
            for (row in items) recentList.find { it.isTyping == 1 && it.receiver == row.receiver && it.entity_type == row.entity_type }
                ?.let { row.isTyping = 1; row.typingText = it.typingText }
            recentList = ArrayList(items.toList())
            adapter?.setData(recentList)
            binding.noDataHolder.visibility = if (recentList.isEmpty()) View.VISIBLE else View.GONE
            binding.recentChatList.visibility = if (recentList.isEmpty()) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The card shows the newest notification while it is unread.
     */
    fun setTheNotifyCard(notifies: List<Notify>) {
        notifyList = ArrayList(notifies)
        val show = notifyList.isNotEmpty() && notifyList[0].is_read == 0
        binding.clnotifyView.visibility = if (show) View.VISIBLE else View.GONE
        binding.recentNotifyChatList.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            notifyAdapter = NotifyRecentAdapter(requireActivity(), notifyList, handler)
            binding.recentNotifyChatList.adapter = notifyAdapter
        }
    }

    /**
     * The socket's typing (82) of a user to this user, or of a member in a group: the chat's row reads
     * "typing…" ("<first name> is typing…" in a group) until typing stops.
     */
    private fun showTheTyping(typing: JSONObject) {
        val group = typing.optInt("is_group") == 1
        val entity = typing.optString(if (group) "receiver_id" else "user_id")
        recentList.forEachIndexed { position, row ->
            if (row.entity_type == (if (group) 1 else 0) && row.receiver.toString() == entity && row.workspace_id == typing.optString("workspace_id")) {
                row.isTyping = typing.optInt("typing")
                row.typingText = if (group) getString(R.string.is_typing, typing.optString("typing_user_name").substringBefore(" ")) else getString(R.string.typing)
                adapter?.notifyItemChanged(position)
            }
        }
    }

    private fun openTheChat(item: RecentList) {
        Navigation.openChat(
            requireActivity(), item.receiver.toString(), item.entity_type + 1, item.unread_messages,
            item.workspace_id ?: WORKSPACEID, HomeActivity.FILTER_TYPE, "", false, null,
            WORKSPACEUSERID, false, true, 0L
        )
    }

    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                when (msg.what) {
                    1 -> openTheChat(msg.obj as RecentList)
                    1206 -> setTheList(msg.obj as String)
                    82 -> showTheTyping(msg.obj as JSONObject)
                    // Presence (16, 83, 85, 20), private chats (36, 41, 34, 65, 22151) are read again as the rows bind.
                    16, 83, 85, 20, 36, 41, 34, 65, 22151 -> {
                        // 20: the chat socket is down until its sync is done (15).
                        if (msg.what == 20) binding.internetView.visibility = View.VISIBLE
                        adapter?.notifyDataSetChanged()
                    }
                    15 -> binding.internetView.visibility = View.GONE
                    1228, 1229 -> showTheActiveCall()
                    // The workspaces or their permissions changed: a newly active workspace is
                    // observed; lists of the former one are no longer posted by the application.
                    32, 1125 -> Thread {
                        val previous = WORKSPACEID
                        checkTheWorkspace()
                        activity?.runOnUiThread {
                            if (previous != WORKSPACEID) isObserving = false
                            observeTheLists()
                        }
                    }.start()
                    1210 -> {
                        val notify = msg.obj as Notify
                        binding.clnotifyView.visibility = View.GONE
                        binding.recentNotifyChatList.visibility = View.GONE
                        Thread {
                            MessengerApplication.dataBase.notifyDAO.updateNotifyReadStatus(WORKSPACEID, listOf(notify.ID))
                        }.start()
                    }
                    1211 -> {
                        val intent = Intent(requireActivity(), NotifyActivity::class.java)
                        intent.putExtra("workspace_id", WORKSPACEID)
                        intent.putExtra("workspace_userid", WORKSPACEUSERID)
                        startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * The home screen is where the chat and call sockets are opened when they are not yet.
     */
    override fun onResume() {
        super.onResume()
        HandlerHolder.newmessageUiHandler = handler
        MessengerApplication.SOCKET_OPENED_ACTIVITY = 3
        if (MessengerApplication.mSocket == null) {
            HandlerHolder.applicationHandler?.obtainMessage(1199)?.sendToTarget()
        }
        if (MessengerApplication.callSocket == null) {
            HandlerHolder.applicationHandler?.obtainMessage(1214)?.sendToTarget()
        }
    }

    override fun onDestroyView() {
        MessengerApplication.sharedPreferences.unregisterOnSharedPreferenceChangeListener(storedList)
        if (HandlerHolder.newmessageUiHandler == handler) HandlerHolder.newmessageUiHandler = null
        super.onDestroyView()
    }

    /**
     * Back first closes the open drawer; only with nothing to close may the activity finish.
     */
    fun clickOnBack(): Boolean {
        if (this::binding.isInitialized && binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            return false
        }
        return true
    }
}
