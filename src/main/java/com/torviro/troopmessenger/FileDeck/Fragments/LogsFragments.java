/*
 * Shows a group's activity log as a date-grouped list in a RecyclerView and keeps it current. A
 * load starts when the fragment becomes visible or when the shared handler receives what 3. A
 * background thread sends the group and workspace ids to the server, and getTheLogsData turns the
 * returned "logs" array into header rows and entry rows, then swaps them into logsData on the UI
 * thread. Single entries arriving as what 1139 are inserted by addNewLogMessage. A 403 response
 * triggers a token refresh followed by a new request, and uiHanlder is published through
 * HandlerHolder.groupLogsHandler while the view exists.
 */
package com.torviro.troopmessenger.FileDeck.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.FileDeck.Adapter.LogsAdapter;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.profile.GroupprofileActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.ProgressBarNew;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogsFragments extends Fragment implements View.OnClickListener {

    /**
     * Inflated at most once: onCreateView and setUserVisibleHint both inflate only while it is
     * null, so whichever runs first builds the view and the other reuses it.
     */
    View rootView;
    SharedPreferences sharedPreferences;
    String WORKSPACEID, WORKSPACE_USERID, groupId;
    RelativeLayout searchView;
    RecyclerView logsRecyclerview;
    LinearLayoutManager logsLayoutManager;
    ImageView iv_addMember, noData;
    /**
     * Scratch values recomputed on every scroll event by recyclerScrollListener.
     */
    int totalItemCount = 0, pastVisiblesItems = 0;
    UsersTable usersTable;
    GroupsTable groupTable;
    PermissionTable permissionTable;
    ConversationTable conversationTable;
    WorkspaceTable workspaceTable;
    ProgressBarNew progressBarNew;
    /**
     * Backing list shared with LogsAdapter; it is replaced wholesale by getTheLogsData, and
     * addNewLogMessage places each new header and entry at its end.
     */
    List<ChatMessage> logsData = new ArrayList<>();
    LogsAdapter logsAdapter;
    ImageButton scrollUp;
    TextView tvNodataText;
    JSONObject groupPermissionObject = new JSONObject();
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment, and other code reaches it through HandlerHolder.groupLogsHandler.
     */
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1139: a new log entry arrived; 3: reload the whole log list
            if (msg.what == 1139) {
                ChatMessage chatMessage = (ChatMessage) msg.obj;
                if (chatMessage != null) {
                    addNewLogMessage(chatMessage);
                }
            } else if (msg.what == 3) {
                // The dialog is created lazily from the activity's static context and shown only
                // while is_visible, so a reload of a hidden tab does not pop it up.
                if (progressBarNew == null) {
                    progressBarNew = new ProgressBarNew(com.torviro.troopmessenger.activity.profile.GroupprofileActivity.context);
                }
                if (progressBarNew != null && !progressBarNew.isShowing() && is_visible) {
                    progressBarNew.show();
                }
                // Emptying the list and notifying right away clears old rows on screen;
                // getTheLogsData refills it when the response arrives.
                if (logsData != null && logsData.size() > 0) {
                    logsData.clear();
                    if (logsAdapter != null)
                        logsAdapter.notifyDataSetChanged();
                }
                if (Helper.getConnectivityStatus(com.torviro.troopmessenger.activity.profile.GroupprofileActivity.context)) {
                    // The request blocks, so it runs on a new thread; callLogsData repeats the
                    // isLoading check itself.
                    if (!isLoading) {
                        Runnable loadRunnable = new Runnable() {
                            @Override
                            public void run() {
                                callLogsData();
                            }
                        };
                        Thread thread = new Thread(loadRunnable);
                        thread.start();
                    }
                }
            }
        }
    };
    /**
     * Set by callLogsData before the request and cleared once getTheLogsData has handled the
     * response; read and written from worker threads as well as the UI thread.
     */
    boolean isLoading = false;
    int count = 0;
    /**
     * Mirrors the last setUserVisibleHint value; it controls whether a what-3 reload shows the
     * progress dialog.
     */
    boolean is_visible = false;
    /**
     * True after a successful load and false after a failed response; setUserVisibleHint reloads
     * whenever it is false.
     */
    boolean settheViews = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.group_profile_info_layout, container, false);
            sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            count = 0;
            // The fragment must be created with "group_id" and "workspace_id" arguments;
            // getArguments() returns null otherwise and this line throws.
            groupId = getArguments().getString("group_id");
            WORKSPACEID = getArguments().getString("workspace_id");
            // Each log's sender_id is compared with this id to decide whether the entry is the
            // user's own.
            WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
            HandlerHolder.groupLogsHandler = uiHanlder;
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(getActivity());
            if (usersTable == null)
                usersTable = UsersTable.getInstance(getActivity());
            if (groupTable == null)
                groupTable = GroupsTable.getInstance(getActivity());
            if (permissionTable == null)
                permissionTable = PermissionTable.getInstance(getActivity());
            if (workspaceTable == null)
                workspaceTable = WorkspaceTable.getInstance(getActivity());
            initView();
        }
        // Registered again outside the null check because onDestroyView clears it, and a recreated
        // view reuses rootView without passing through the block above.
        HandlerHolder.groupLogsHandler = uiHanlder;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered so that posts to HandlerHolder.groupLogsHandler stop reaching this fragment
        // while it has no view.
        HandlerHolder.groupLogsHandler = null;
    }

    /**
     * Hides the layout's search and add-member controls and points its groupMemebers RecyclerView
     * at the logs; the adapter is attached later by the first successful load in getTheLogsData.
     */
    private void initView() {

        searchView = rootView.findViewById(R.id.searchView);
        searchView.setVisibility(View.GONE);
        logsRecyclerview = rootView.findViewById(R.id.groupMemebers);
        if (logsLayoutManager == null) {
            logsLayoutManager = new LinearLayoutManager(GroupprofileActivity.context);
        }
        logsRecyclerview.setLayoutManager(logsLayoutManager);
        iv_addMember = rootView.findViewById(R.id.iv_addMember);
        iv_addMember.setVisibility(View.GONE);
        noData = rootView.findViewById(R.id.noData);
        noData.setVisibility(View.GONE);
        scrollUp = rootView.findViewById(R.id.scrollUp);
        // Tapping scrollUp jumps to position 0 through onClick.
        scrollUp.setOnClickListener(this);

        //set logs list scroll listener
        logsRecyclerview.addOnScrollListener(recyclerScrollListener);

    }

    /**
     * Hides scrollUp during upward scrolls (dy <= 0) once the first fully visible position is
     * below 3, and shows it whenever the first visible position is above 3. For example, first
     * visible 5 shows it, and scrolling back until position 2 is fully visible hides it. When no
     * item is fully visible, RecyclerView reports -1, which also hides it.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollDown() {
        }
        @Override
        public void onScrollUp() {
        }
        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy) {
            if (dy <= 0) {

                totalItemCount = logsLayoutManager.getItemCount();
                pastVisiblesItems = logsLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (pastVisiblesItems < 3) {
                    // Posting defers the visibility change to the view's message queue instead of
                    // changing it inside the scroll callback.
                    scrollUp.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollUp.getVisibility() == View.VISIBLE) {
                                scrollUp.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            if (logsLayoutManager.findFirstVisibleItemPosition() > 3) {
                scrollUp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollUp.getVisibility() != View.VISIBLE) {
                            scrollUp.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

    /**
     * Runs on a worker thread and blocks on the request; a second call returns at once while
     * isLoading is set.
     */
    private void callLogsData() {
        try {
            if (isLoading)
                return;
            // Cleared by getTheLogsData after the response is handled; here it is cleared only
            // when building or sending the request throws.
            isLoading = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("group_id", groupId);
            jsonObject.put("workspace_id", WORKSPACEID);
            JSONObject res = ApiHelper.getInstance().requestServer(GroupprofileActivity.context, jsonObject, "");
            getTheLogsData(res);
        } catch (Exception ex) {
            ex.printStackTrace();
            isLoading = false;
            if (progressBarNew != null && progressBarNew.isShowing()) {
                progressBarNew.dismiss();
            }
        }
    }

    /**
     * Runs on the handler's thread and does nothing until the first load has created the adapter.
     * The list is reversed so the newest row is at index 0, then new rows are inserted there and
     * the order is restored. Example: [H(Mon), A, B] reversed is [B, A, H(Mon)]; a Tuesday entry E
     * adds H(Tue) then E at 0, giving [E, H(Tue), B, A, H(Mon)], which reverses to [H(Mon), A, B,
     * H(Tue), E].
     */
    private void addNewLogMessage(ChatMessage chatMessage) {
        try {
            if (logsAdapter == null)
                return;
            Collections.reverse(logsData);
            String chatTimeHeaderLable = TimeHelper.getInstance().getMessagesDatesWith(chatMessage.getCreatedAt());
            boolean isheaderCreated = false;
            // A date header is added when the list is empty or the new entry's day label differs
            // from that of the newest existing row.
            if (logsData != null && logsData.size() == 0 || logsData.size() > 0 && !chatTimeHeaderLable.equals(logsData.get(0).getChatTimeHeaderLable())) {
                isheaderCreated = true;
                ChatMessage tempChatMessage = new ChatMessage();
                tempChatMessage.setHeader(true);
                tempChatMessage.setCreatedAt(chatTimeHeaderLable);
                // Header rows built here carry message type -1 and use the day label as their
                // createdAt.
                tempChatMessage.setMessageType(-1);
                tempChatMessage.setStcky_header(chatMessage.getStcky_header());
                tempChatMessage.setChatTimeHeaderLable(chatTimeHeaderLable);
                logsData.add(0,tempChatMessage);
                logsAdapter.notifyItemInserted(0);
            }
            ChatMessage messageObject = new ChatMessage();
            messageObject.setMine(chatMessage.isMine());
            messageObject.setHeader(false);
            messageObject.setUsername(chatMessage.getUsername());
            // The incoming message's prepared header label becomes the row text.
            messageObject.setMessage(chatMessage.getHeaderLable(), 0);
            messageObject.setChatTimeHeaderLable(chatTimeHeaderLable);
            messageObject.setCreatedAt(chatMessage.getCreatedAt());
            logsData.add(0,messageObject);
            logsAdapter.notifyItemInserted(0);
            // The new entry at index 0 becomes the row that closes its day group; index 1 is
            // either the new header or the previous last entry, and neither closes the group any
            // more.
            if (isheaderCreated) {
                if (logsData.size() > 0) {
                    logsData.get(1).setCloseView(false);
                    logsData.get(0).setCloseView(true);
                }
            } else {
                logsData.get(0).setCloseView(true);
                logsData.get(1).setCloseView(false);
            }
            // The notifyItemInserted calls above were made against the reversed order, so the
            // whole list is rebound once the order is restored.
            Collections.reverse(logsData);
            logsAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread: it builds loadedLogs there and hands the finished list to the UI
     * thread, so logsData is changed only where the adapter reads it.
     */
    private void getTheLogsData(JSONObject res) {
        try {
            if (res != null && res.optBoolean("success")) {
                // Holds the previous entry's day label, and a header row is added whenever the
                // label changes. Labels Mon, Mon, Tue give H(Mon), e1, e2, H(Tue), e3.
                String previousObjCreatedAt = "";
                final List<ChatMessage> loadedLogs = new ArrayList<>();
                JSONArray logsArray = res.optJSONArray("logs");
                if (logsArray != null && logsArray.length() > 0) {
                    int groupNotificationscount = 0;
                    for (int i = 0; i < logsArray.length(); i++) {
                        String createdAt = logsArray.optJSONObject(i).optString("created_at");
                        // created_at is converted with indiaTimeTolocalTime before it is grouped
                        // by day, so headers follow the converted time.
                        createdAt = Helper.getInstance().indiaTimeTolocalTime(createdAt);
                        String currentMessageObjCreatedAt = TimeHelper.getInstance().getMessagesDatesWith(createdAt);

                        if (previousObjCreatedAt != null && !previousObjCreatedAt.equals(currentMessageObjCreatedAt)) {
                            ChatMessage chatTitle = new ChatMessage();
                            chatTitle.setHeader(true);
                            chatTitle.setCreatedAt(currentMessageObjCreatedAt);
                            chatTitle.setChatTimeHeaderLable(currentMessageObjCreatedAt);
                            loadedLogs.add(chatTitle);
                        }

                        ChatMessage chatMessage = new ChatMessage();
                        // Own entries get no username and are phrased with "You"; other entries
                        // take member_name from the log.
                        if ((logsArray.optJSONObject(i).optString("sender_id")).equals(WORKSPACE_USERID)) {
                            chatMessage.setMine(true);
                        } else {
                            chatMessage.setUsername(logsArray.optJSONObject(i).optString("member_name"));
                        }
                        String headerLabel;
                        // message type 25 is a group delete log
                        if (logsArray.optJSONObject(i).optInt("message_type") == 25) {
                            headerLabel = conversationTable.getGroupDeleteMessage(logsArray.optJSONObject(i).optString("message"), chatMessage.isMine() ? "You" : chatMessage.getUsername(), chatMessage.isMine(), WORKSPACE_USERID);
                        } else {
                            headerLabel = conversationTable.getGroupNotification(logsArray.optJSONObject(i).optInt("message_type"), chatMessage.isMine() ? "You" : chatMessage.getUsername(), logsArray.optJSONObject(i).optString("message"), chatMessage.isMine(), WORKSPACE_USERID);
                        }
                        chatMessage.setMessage(headerLabel, 0);
                        chatMessage.setChatTimeHeaderLable(currentMessageObjCreatedAt);
                        chatMessage.setCreatedAt(createdAt);

                        // Close flags set while building are overwritten on the UI thread below.
                        if (previousObjCreatedAt != null && !previousObjCreatedAt.equals(currentMessageObjCreatedAt)) {
                            if (i > 0 && loadedLogs.size() > 0) {
                                groupNotificationscount++;
                                if (groupNotificationscount == 1) {
                                    loadedLogs.get(i).setCloseView(true);
                                }
                            }
                        }
                        loadedLogs.add(chatMessage);
                        previousObjCreatedAt = currentMessageObjCreatedAt;
                    }
                }
                // groupContext must still be alive when the response arrives, since the swap is
                // posted to its UI thread.
                com.torviro.troopmessenger.activity.profile.GroupprofileActivity.groupContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logsData.clear();
                        logsData.addAll(loadedLogs);
                        // Marks every row just before a header, plus the last row, as closing its
                        // group. For [H1, a, b, H2, c], b and c are marked, and H1 at index 0 has
                        // no row before it.
                        for (int i = 0; i < logsData.size(); i++) {
                            if (logsData.get(i).isHeader()) {
                                if (i > 0) {
                                    logsData.get(i - 1).setCloseView(true);
                                }
                            }
                        }
                        if (logsData.size() > 0) {
                            logsData.get(logsData.size() - 1).setCloseView(true);
                        }
                        if (logsAdapter == null) {
                            logsAdapter = new LogsAdapter(GroupprofileActivity.context, logsData);
                            logsRecyclerview.setAdapter(logsAdapter);
                        } else {
                            logsAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Set on the worker thread right after posting, possibly before the swap itself
                // has run.
                settheViews = true;
            } else {
                // expired access token: refresh it, then load the logs again
                if (res != null && res.has("errorCode") && res.optInt("errorCode") == 403) {
                    // This runs on a worker thread that never loops, so the Handler created just
                    // below uses the main Looper to have its callback delivered.
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        // On what 1, the logs are fetched again on a new thread; isLoading is
                        // cleared below before returning, so that retried callLogsData is not
                        // turned away.
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                Thread getLogsData = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callLogsData();
                                    }
                                });
                                getLogsData.start();
                            }
                        }
                    });
                    // Returning here skips the dismissal at the end, so the progress dialog stays
                    // up through the retry.
                    isLoading = false;
                    return;
                }
                // Any other failure leaves settheViews false, so the next time the tab becomes
                // visible it loads again.
                settheViews = false;
            }
            isLoading = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached on success, on non-403 failures and after exceptions in the try block, but not
        // on the 403 path.
        if (progressBarNew != null && progressBarNew.isShowing()) {
            progressBarNew.dismiss();
        }
    }

    /**
     * This visibility callback can arrive before onCreateView, so it inflates rootView itself with
     * the activity context when none exists; onCreateView then returns that same view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            count = 0;
            is_visible = true;
            if (rootView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) com.torviro.troopmessenger.activity.profile.GroupprofileActivity.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = layoutInflater.inflate(R.layout.group_profile_info_layout, null, false);
                HandlerHolder.groupLogsHandler = uiHanlder;
                if (sharedPreferences == null) {
                    sharedPreferences = com.torviro.troopmessenger.activity.profile.GroupprofileActivity.context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                }
                // The ids are read from the arguments only when a previous call has not already
                // set them.
                if (groupId == null || groupId.trim().isEmpty()) {
                    groupId = getArguments().getString("group_id");
                    WORKSPACEID = getArguments().getString("workspace_id");
                    WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                }
                HandlerHolder.groupLogsHandler = uiHanlder;
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(getActivity());
                if (usersTable == null)
                    usersTable = UsersTable.getInstance(getActivity());
                if (groupTable == null)
                    groupTable = GroupsTable.getInstance(getActivity());
                if (permissionTable == null)
                    permissionTable = PermissionTable.getInstance(getActivity());

                initView();

                if (rootView != null) {
                    Helper.getInstance().closeKeyBoard(getActivity(), rootView);
                }
            }
            // Reloads when the list is empty or the last load failed. After a successful load with
            // entries, becoming visible again does nothing, but an empty log is requested again on
            // every visit.
            if (logsData == null || logsData.size() == 0 || !settheViews) {
                if (Helper.getConnectivityStatus(com.torviro.troopmessenger.activity.profile.GroupprofileActivity.context)) {
                    if (progressBarNew == null) {
                        progressBarNew = new ProgressBarNew(com.torviro.troopmessenger.activity.profile.GroupprofileActivity.context);
                    }
                    if (progressBarNew != null && !progressBarNew.isShowing()) {
                        progressBarNew.show();
                    }
                    // Cleared before loading so stale rows are not kept while getTheLogsData runs.
                    if (logsData != null && logsData.size() > 0) {
                        logsData.clear();
                    }

                    Runnable loadRunnable = new Runnable() {
                        @Override
                        public void run() {
                            callLogsData();
                        }
                    };
                    // The isLoading check happens inside callLogsData, so a load already in flight
                    // makes this thread end immediately.
                    Thread thread = new Thread(loadRunnable);
                    thread.start();
                } else {
                    ToastUtil.getInstance().showToast(GroupprofileActivity.context, getString(R.string.Check_network_connection));
                }
            }
        } else {
            // While hidden, what-3 reloads still run but do not show the progress dialog.
            is_visible = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scrollUp) {
            // Scrolls only when there is at least one row to scroll to.
            if (logsData != null && logsData.size() > 0) {
                logsRecyclerview.scrollToPosition(0);
            }
        }
    }
}
