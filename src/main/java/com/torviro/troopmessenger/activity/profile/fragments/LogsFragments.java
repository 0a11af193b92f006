/*
 * Shows a group's activity log as a scrolling list of notification texts grouped under date
 * headers. A full load runs on a background thread, either when the fragment becomes visible with
 * nothing loaded or when a reload message reaches the handler published in HandlerHolder; single
 * new entries arrive through that same handler. getTheLogsData turns the server's JSON array into
 * header and entry ChatMessage objects, then on the UI thread appends them to logsData, marks the
 * rows that close each day's group, and creates or refreshes the LogsAdapter. isLoading keeps two
 * requests from overlapping, and settheViews records whether the last request succeeded, so a
 * failed load is tried again on the next visibility.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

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

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.profile.GroupprofileActivity;
import com.torviro.troopmessenger.activity.profile.adapter.LogsAdapter;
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

/**
 * Also serves as the click listener for its scroll-to-top button, registered in initView.
 */
public class LogsFragments extends Fragment implements View.OnClickListener{

    ImageView noData;
    TextView tvNodataText;

    View rootView;

    RelativeLayout searchView;
    RecyclerView logsRecyclerview;
    ImageView iv_addMember;
    LinearLayoutManager logsLayoutManager;
    LogsAdapter logsAdapter;

    String groupId;

    SharedPreferences sharedPreferences;

    GroupsTable groupTable;
    UsersTable usersTable;
    ConversationTable conversationTable;

    /**
     * Written by the scroll listener on each upward or zero-dy scroll from the layout manager;
     * only pastVisiblesItems is read back, to hide the scroll-to-top button.
     */
    int totalItemCount = 0, pastVisiblesItems = 0;


    PermissionTable permissionTable;

    /**
     * The list the adapter is built on, in the same order the server returned the logs; it is
     * cleared before each reload, because a load appends with addAll rather than replacing it.
     */
    List<ChatMessage> logsData = new ArrayList<ChatMessage>();
    ProgressBarNew progressBarNew;

    ImageButton scrollUp;
    JSONObject groupPermissionObject = new JSONObject();

    String WORKSPACEID;
    String WORKSPACE_USERID;

    WorkspaceTable workspaceTable;

    // 1139: a new log entry arrived, 3: reload all logs
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // msg.obj must be a ChatMessage or the cast throws; a null entry is dropped
                // without any change to the list.
                case 1139:
                    ChatMessage messages = (ChatMessage) msg.obj;
                    if (messages != null) {
                        addNewLogMessage(messages);
                    }
                    break;
                case 3:

                    // The dialog is created lazily and shown only while is_visible is true, so a
                    // reload posted while the page is off screen fetches quietly.
                    if (progressBarNew == null) {
                        progressBarNew = new ProgressBarNew(GroupprofileActivity.context);
                    }

                    if (progressBarNew != null && !progressBarNew.isShowing() && is_visible) {
                        progressBarNew.show();
                    }


                    // Old rows are removed before the fetch, otherwise the reloaded logs would be
                    // appended after them.
                    if(logsData != null && logsData.size()>0) {
                        logsData.clear();
                        if(logsAdapter!=null) {
                            logsAdapter.notifyDataSetChanged();
                        }
                    }

                    // When offline, or while a request is already running, no fetch is started and
                    // the list stays cleared.
                    if (Helper.getConnectivityStatus(GroupprofileActivity.context)&&!isLoading) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                callLogsData();
                            }
                        };

                        Thread thread = new Thread(runnable);
                        thread.start();
                    }

                    break;

            }
        }
    };



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, and setUserVisibleHint may already have
        // inflated it, so the setup below runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.group_profile_info_layout, container, false);
            sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            count = 0;

            groupId = getArguments().getString("group_id");
            WORKSPACEID = getArguments().getString("workspace_id");
            // The user id resolved here is compared with each log's sender_id to decide which
            // entries are the user's own.
            WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

            HandlerHolder.groupLogsHandler = uiHanlder;


            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(getActivity());

            }
            if (usersTable == null) {
                usersTable = UsersTable.getInstance(getActivity());
            }
            if (groupTable == null) {
                groupTable = GroupsTable.getInstance(getActivity());
            }

            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(getActivity());
            }

            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(getActivity());
            }

            initView();
        }
        // Set on every view creation because onDestroyView clears it.
        HandlerHolder.groupLogsHandler = uiHanlder;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unpublishes the handler while there is no view; onCreateView or setUserVisibleHint
        // publish it again.
        HandlerHolder.groupLogsHandler = null;
    }

    /**
     * Reuses the group profile layout and hides its search bar, add-member button and empty-state
     * views, leaving only the list and the scroll-to-top button.
     */
    private void initView(){

        searchView = rootView.findViewById(R.id.searchView);
        searchView.setVisibility(View.GONE);

        logsRecyclerview = rootView.findViewById(R.id.groupMemebers);
        // The layout manager is created once and reused if initView runs again.
        if(logsLayoutManager == null) {
            logsLayoutManager = new LinearLayoutManager(GroupprofileActivity.context);
        }

        logsRecyclerview.setLayoutManager(logsLayoutManager);

        iv_addMember = rootView.findViewById(R.id.iv_addMember);
        iv_addMember.setVisibility(View.GONE);

        noData = rootView.findViewById(R.id.noData);
        noData.setVisibility(View.GONE);

        tvNodataText = rootView.findViewById(R.id.tvNodataText);
        tvNodataText.setVisibility(View.GONE);

        scrollUp = rootView.findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(this);

        logsRecyclerview.addOnScrollListener(recyclerScrollListener);
    }

     /**
      * Set when callLogsData starts and reset by getTheLogsData on the success and failure paths
      * and before a token retry.
      */
     boolean isLoading = false;

    /**
     * Runs on a worker thread; requestServer returns the server's JSON reply directly, which is
     * handed straight to getTheLogsData in the same thread.
     */
    private void callLogsData(){
        try{
            if(isLoading) {
                return;
            }
            isLoading = true;


            JSONObject jsonObject  = new JSONObject();
            jsonObject.put("group_id",groupId);
            jsonObject.put("workspace_id",WORKSPACEID);

            JSONObject jsonObject1 = ApiHelper.getInstance().requestServer(GroupprofileActivity.context,jsonObject, "https://api.messenger.example/api/get-group-logs");

            getTheLogsData(jsonObject1);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inserts one live entry at the end of the list, adding a date header first when the entry's
     * day label differs from the last row's. The list is reversed so the newest row sits at index
     * 0, rows are inserted there, and the list is reversed back. For example, with rows [H1, a]
     * and a new entry e from another day, the reversed list [a, H1] becomes [e, H2, a, H1] and
     * finally [H1, a, H2, e].
     */
    private void addNewLogMessage(ChatMessage message) {

        // Until the first load creates the adapter, the entry is left to that load.
        if (logsAdapter == null) {
            return;
        }
        try {
            // work on the newest-first order, then restore it at the end
            Collections.reverse(logsData);
            boolean isAddDate = false;
            // The label for the new entry is computed from its raw createdAt value, without the
            // time conversion that full loads apply.
            String headerDate = TimeHelper.getInstance().getMessagesDatesWith(message.getCreatedAt());

            // && binds tighter than ||, so a header is added when the list is empty or when the
            // newest row's label differs.
            if (logsData != null && logsData.size() == 0 || logsData.size()>0 && !headerDate.equals(logsData.get(0).getChatTimeHeaderLable())) {
                isAddDate = true;
                ChatMessage chatDate = new ChatMessage();

                chatDate.setHeader(true);

                chatDate.setCreatedAt(headerDate);


                // Header rows are marked with message type -1 and carry the label as their
                // createdAt.
                chatDate.setMessageType(-1);
                chatDate.setStcky_header(message.getStcky_header());
                chatDate.setChatTimeHeaderLable(headerDate);
                logsData.add(0, chatDate);
                logsAdapter.notifyItemInserted(0);

            }

            ChatMessage chatDate = new ChatMessage();
            chatDate.setMine(message.isMine());
            chatDate.setHeader(false);
            chatDate.setUsername(message.getUsername());

            // The entry's text is taken from the incoming message's header label.
            chatDate.setMessage(message.getHeaderLable(),0);
            chatDate.setChatTimeHeaderLable(headerDate);
            chatDate.setCreatedAt(message.getCreatedAt());
            logsData.add(0,chatDate);
            // These positional notifications refer to the reversed order; the notifyDataSetChanged
            // after the second reverse is what brings the adapter in line with the final order.
            logsAdapter.notifyItemInserted(0);
            // The new entry always closes its group; index 1 is the new header when one was added,
            // otherwise the previous last entry, which no longer closes a group.
            if(isAddDate){
                if(logsData.size()>0){
                    logsData.get(1).setCloseView(false);
                    logsData.get(0).setCloseView(true);
                }
            }else {
                logsData.get(0).setCloseView(true);
                logsData.get(1).setCloseView(false);
            }

            Collections.reverse(logsData);
            logsAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Only a reply whose success flag is true is parsed; a 403 errorCode triggers a token refresh
     * and a retry, and any other reply or a null reply marks the load as failed.
     */
    private void getTheLogsData(final JSONObject jsonObject1){
        try {


            if (jsonObject1 != null && jsonObject1.optBoolean("success")) {

                JSONArray jsonArray = jsonObject1.optJSONArray("logs");
                final List<ChatMessage> newLogs = new ArrayList<ChatMessage>();
                String prvdate = "";
                if (jsonArray != null && jsonArray.length() > 0) {
                    int isDelete = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry's created_at goes through Helper's indiaTimeTolocalTime and
                        // is then reduced to a day label used for grouping.
                        String utcDateToLocal = Helper.getInstance().indiaTimeTolocalTime(jsonArray.optJSONObject(i).optString("created_at"));
                        String getDate = TimeHelper.getInstance().getMessagesDatesWith(utcDateToLocal);

                        // date header whenever the day changes
                        if (prvdate != null && !prvdate.equals(getDate)) {
                            ChatMessage chatDate = new ChatMessage();
                            chatDate.setHeader(true);

                            chatDate.setCreatedAt(getDate);
                            chatDate.setChatTimeHeaderLable(getDate);
                            newLogs.add(chatDate);
                        }

                        ChatMessage logsModleData = new ChatMessage();
                        // Own entries are marked mine and keep no username; other entries take
                        // member_name as the display name.
                        if(jsonArray.optJSONObject(i).optString("sender_id").equals(WORKSPACE_USERID)){
                            logsModleData.setMine(true);
                        }else {
                            logsModleData.setUsername(jsonArray.optJSONObject(i).optString("member_name"));
                        }

                        String notificationMessage ;
                        // Type 25 entries get their text from getGroupDeleteMessage; every other
                        // type goes through getGroupNotification with its message_type. "You" is
                        // passed as the actor for own entries.
                        if(jsonArray.optJSONObject(i).optInt("message_type") == 25 ){
                            notificationMessage = conversationTable.getGroupDeleteMessage(jsonArray.optJSONObject(i).optString("message"),
                                    logsModleData.isMine()?"You":logsModleData.getUsername(),logsModleData.isMine(),WORKSPACE_USERID);
                        }else {
                            notificationMessage = conversationTable.getGroupNotification(jsonArray.optJSONObject(i).optInt("message_type"),
                                    logsModleData.isMine() ? "You" : logsModleData.getUsername(),
                                    jsonArray.optJSONObject(i).optString("message"),
                                    logsModleData.isMine(),WORKSPACE_USERID);
                        }


                        logsModleData.setMessage(notificationMessage,0);

                        // Both headers and entries carry the day label, which addNewLogMessage
                        // later compares against.
                        logsModleData.setChatTimeHeaderLable(getDate);
                        logsModleData.setCreatedAt(utcDateToLocal);


                        if (prvdate != null && !prvdate.equals(getDate) && i > 0 && newLogs.size() > 0) {
                            isDelete++;
                            if (isDelete == 1) {
                                newLogs.get(i).setCloseView(true);
                            }
                        }

                        newLogs.add(logsModleData);
                        prvdate = getDate;
                    }
                }

                // The new rows are applied on the UI thread; newLogs is a local list, so the
                // worker no longer touches it once it is handed over.
                GroupprofileActivity.groupContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        logsData.addAll(newLogs);

                        // close the item right before each header and the last item
                        for (int i=0;i<logsData.size();i++){
                            if (logsData.get(i).isHeader()){
                                if (i>0) {
                                    logsData.get(i-1).setCloseView(true);
                                }
                            }
                        }
                        if (logsData.size()>0) {
                            logsData.get(logsData.size()-1).setCloseView(true);
                        }

                        // The adapter is created on the first successful load and bound to the
                        // shared list; later loads only refresh it.
                        if(logsAdapter==null) {

                            logsAdapter = new LogsAdapter(GroupprofileActivity.context,logsData);
                            logsRecyclerview.setAdapter(logsAdapter);
                        }else{
                            logsAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Marks a successful load, so setUserVisibleHint does not fetch again while rows
                // exist.
                settheViews = true;
            } else if(jsonObject1 !=null && jsonObject1.has("errorCode") && jsonObject1.optInt("errorCode") == 403 ){
                // The Handler below is bound to the main Looper, since this worker thread runs no
                // message loop. Each retry starts a new thread.
                // Must be reset before the retry, or callLogsData would return at once.
                isLoading= false;

                // token expired: refresh it and retry
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper())
                {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {

                            // Only message what 1 starts the retry; any other code leaves the load
                            // stopped.
                            case 1:

                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callLogsData();
                                    }
                                });

                                thread.start();
                            break;
                        }
                    }
                });

                // Returning here skips the progress dismissal below, so the dialog stays up while
                // the token is refreshed and the request retried.
                return;
            } else {
                // A failed load leaves settheViews false, so the next time the page becomes
                // visible it fetches again.
                settheViews = false;
            }
            isLoading = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached after success, after a non-403 failure and after an exception in the parsing.
        if (progressBarNew != null && progressBarNew.isShowing()) {
            progressBarNew.dismiss();
        }
    }

    int count = 0;
    boolean is_visible = false;
    boolean settheViews = false;
    /**
     * Tracks visibility for the progress dialog and, on becoming visible, builds the view if
     * onCreateView has not run yet. It then loads logs when the list is empty or the last load
     * failed. When offline it only shows a toast.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            count = 0;
            is_visible = true;
            if (rootView == null) {
                // Inflated without a parent so the view can be built before the fragment is
                // attached to its container.
                rootView = ((LayoutInflater) GroupprofileActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_profile_info_layout, null, false);
                HandlerHolder.groupLogsHandler = uiHanlder;

                if (sharedPreferences == null) {
                    sharedPreferences = GroupprofileActivity.context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                }

                // The arguments are read only when groupId is still unset, so values already taken
                // in onCreateView are kept.
                if(groupId == null || groupId.trim().isEmpty()) {
                    groupId = getArguments().getString("group_id");
                    WORKSPACEID = getArguments().getString("workspace_id");
                    WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                }

                HandlerHolder.groupLogsHandler = uiHanlder;


                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(getActivity());

                }
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(getActivity());
                }
                if (groupTable == null) {
                    groupTable = GroupsTable.getInstance(getActivity());
                }

                if (permissionTable == null) {
                    permissionTable = PermissionTable.getInstance(getActivity());
                }

                if (workspaceTable == null) {
                    workspaceTable = WorkspaceTable.getInstance(getActivity());
                }


                initView();
            }

            if(logsData == null || logsData.size() == 0 || !settheViews) {
                if (Helper.getConnectivityStatus(GroupprofileActivity.context)) {


                    if (progressBarNew == null) {
                        progressBarNew = new ProgressBarNew(GroupprofileActivity.context);
                    }

                    if (progressBarNew != null && !progressBarNew.isShowing()) {
                        progressBarNew.show();
                    }

                    // Clearing before the fetch keeps reloaded logs from being appended after the
                    // old ones; a request already running makes callLogsData return at once.
                    if(logsData != null && logsData.size() > 0) {
                        logsData.clear();
                        if(logsAdapter!=null) {
                            logsAdapter.notifyDataSetChanged();
                        }
                    }
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            callLogsData();
                        }
                    };

                    Thread thread = new Thread(runnable);
                    thread.start();
                } else {

                    ToastUtil.getInstance().showToast(GroupprofileActivity.context, getString(R.string.Check_network_connection));
                }
            }
        }else {
            is_visible = false;
        }

    }

    /**
     * Shows the scroll-to-top button once the first visible row is past position 3, and hides it
     * when scrolling upward brings the first fully visible row below position 3. For example,
     * first visible row 5 shows it, and scrolling up until row 2 is fully visible hides it.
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

            // A dy of zero or less means an upward scroll or no vertical movement.
            if (dy <= 0) {
                totalItemCount = logsLayoutManager.getItemCount();
                pastVisiblesItems = logsLayoutManager.findFirstCompletelyVisibleItemPosition();

                if (pastVisiblesItems < 3) {
                    // Visibility changes are posted to the button's queue rather than applied
                    // inside the scroll callback.
                    scrollUp.post(new Runnable() {
                        @Override
                        public void run() {
                            if(scrollUp.getVisibility()==View.VISIBLE) {
                                scrollUp.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }

            if(logsLayoutManager.findFirstVisibleItemPosition() > 3){
                scrollUp.post(new Runnable() {
                    @Override
                    public void run() {
                        if(scrollUp.getVisibility()!=View.VISIBLE) {
                            scrollUp.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

    /**
     * The scroll-to-top button jumps to the first row, and does so only when the list has rows.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.scrollUp:

                if (logsData != null && logsData.size() > 0) {
                    logsRecyclerview.scrollToPosition(0);
                }
                break;

        }
    }
}
