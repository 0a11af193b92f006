package com.torviro.troopmessenger.activity.profile;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.adapter.GroupMembersAdapter;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener {

    List<Contact> membersList = new ArrayList<>();
    TextView tabOne, tabTWo, tabThree, tabFour, tabFive;
    TabLayout tabLayout;

    ConversationTable conversationTable;
    GroupMembersAdapter groupMembersAdapter;
    String groupId;

    SharedPreferences sharedPreferences;
    public static String WORKSPACEID;
    public static String WORKSPACEUSERID;

    TextView count_members;

    boolean updating_group = false;

    boolean showmembercount = true;

    public static int GROUP_EDIT_ACTION = 0;
    public int plaType = -1;

    int width = 0;

    /**
     * Sets the custom views of the tabs; for plaType 2 or 3 an extra logs tab is shown.
     */
    private void createTabIcons() {
        // Tab width is a fixed 80dp turned into pixels for the current screen density. At density
        // 2.0 that gives 160 px. Every tab uses the same width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, getResources().getDisplayMetrics()));

        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getString(R.string.Info));
        tabOne.setWidth(width);
        tabOne.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View usersTab = LayoutInflater.from(this).inflate(R.layout.custom_tab_new, null);
        tabTWo = (TextView) usersTab.findViewById(R.id.tab_name);
        count_members = (TextView) usersTab.findViewById(R.id.count_members);
        count_members.setVisibility(showmembercount ? View.VISIBLE : View.GONE);
        // The count text is only set when there are members. With an empty or null list, the
        // layout's own text stays in place.
        if (membersList != null && membersList.size() > 0) {
            count_members.setText(Helper.getInstance().getThecountMembers(membersList.size()));
        }
        tabTWo.setText("  Users");
        usersTab.setMinimumWidth(width);
        tabLayout.getTabAt(1).setCustomView(usersTab);

        // Tab positions depend on plaType. For 2 and 3 the layout must already hold five tabs,
        // with Logs at index 2. Otherwise it needs at least four. getTabAt returns null for a
        // missing index, and setCustomView on it would throw.
        if (plaType != 3 && plaType != 2) {
            tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabThree.setText(getString(R.string.Settings));
            tabThree.setWidth(width);
            tabLayout.getTabAt(2).setCustomView(tabThree);

            tabFour = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabFour.setText(getString(R.string.Files));
            tabFour.setWidth(width);
            tabLayout.getTabAt(3).setCustomView(tabFour);
        } else {
            tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabThree.setText(getString(R.string.Logs));
            tabThree.setWidth(width);
            tabLayout.getTabAt(2).setCustomView(tabThree);

            tabFour = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabFour.setText(getString(R.string.Settings));
            tabFour.setWidth(width);
            tabLayout.getTabAt(3).setCustomView(tabFour);

            tabFive = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabFive.setText(getString(R.string.Files));
            tabFive.setWidth(width);
            tabLayout.getTabAt(4).setCustomView(tabFive);
        }
    }

    @Override
    protected void updateTheUserProfilePic(String workspace_userid, String accesspoint, String workspaceid) {
        try {
            // Only avatar changes for the workspace shown here are applied. Blank ids or the
            // literal "null" are ignored.
            if (workspaceid != null && !workspaceid.trim().isEmpty() && !workspaceid.trim().equals("null") && workspaceid.equals(WORKSPACEID)) {
                if (workspace_userid != null && !workspace_userid.isEmpty() && accesspoint != null && !accesspoint.isEmpty()) {
                    if (membersList != null && membersList.size() > 0) {
                        // The loop does not stop at the first match. Every member with this user
                        // id gets the new pic, and each changed row is redrawn with the contact as
                        // payload.
                        for (int i = 0; i < membersList.size(); i++) {
                            if (membersList.get(i).getUserId().equals(workspace_userid)) {
                                membersList.get(i).setUserPic(accesspoint);
                                if (groupMembersAdapter != null) {
                                    groupMembersAdapter.notifyItemChanged(i, membersList.get(i));
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateMessageIfAlreadySent(final JSONObject object) {

        String workspaceid = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }
        // The database is updated for any workspace. The UI notice (code 74) is only sent when
        // this screen's workspace is the socket's current one.
        conversationTable.updateMessageSent(object, workspaceid);
        if (GroupprofileActivity.WORKSPACEID.equals(AppSocket.WORKSPACE_ID)) {
            try {
                String android_dev_msg_id = object.optString("android_dev_msg_id");
                String device_id = sharedPreferences.getString("device_id", "");
                // Removing the device id plus uuid string leaves the local part, which is sent
                // under "device_id". For example, device "d1", uuid "u9" and id "d1u942" give
                // "42".
                android_dev_msg_id = android_dev_msg_id.replace(device_id + sharedPreferences.getString("uuid_number", ""), "");
                JSONObject object1 = new JSONObject();
                object1.put("message_id", object.optString("message_id"));
                object1.put("device_id", android_dev_msg_id);
                addMessageInRecent(object1, 74, false, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void getmissingMessagesFromServer(final JSONArray array) {
        // The missing messages are written on a background thread, so the caller returns before
        // the insert finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                }
                conversationTable.addMissingMessages(array, false, 0, true);
            }
        }).start();
    }

    @Override
    protected void updateDndUserList(final JSONObject object) {
        try {
            // The flag is set before forwarding, so every handler receiving this object sees
            // "updated" as true. The background thread below gets the same object.
            object.put("updated", true);
            addMessageInRecent(object, 16, false, "");

            final String workspaceid = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Mode 0 is used for the do-not-disturb list. updateOnlineUserList passes 1
                    // for the same call.
                    updateTheAvailableList(object, workspaceid, 0);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateOnlineUserList(final JSONObject object) {
        try {
            object.put("updated", true);
            addMessageInRecent(object, 17, false, "");

            final String workspaceid = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(object, workspaceid, 1);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To update the list on socket based changes
     */
    @Override
    protected void socketUserAvailableStatus(JSONObject object) {
        // Only a signal (code 32) is posted. The object itself is not forwarded.
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(32).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void updateRecentPageUnreadCount(JSONArray array) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(45, array).sendToTarget();
        }
    }

    private Socket mSocket;


    public void socketConnection() {
        try {

         // If getSocket throws, mSocket keeps its previous value, which may still be null.
         mSocket = ((AppSocket) getApplication()).getSocket(WORKSPACEUSERID, 6, socketconnectHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectToSocket() {
        socketConnection();
    }

    @Override
    public void socketOnMessageSent(String android_dev_msg_id, String message_id, boolean sent, String createdAtString, String createdAtLocal, int database_id, int localid, String workspace_id, String receiver_id) {
        //updating locally

        updateMessageAsSent(android_dev_msg_id, message_id, 0, createdAtString, createdAtLocal, database_id, localid, workspace_id);

        try {
            // Key names differ from the values they carry: the local creation time goes under
            // "attachment", the database id under "read" and the local id under "delivered". Any
            // handler of code 8 has to read them by these names.
            JSONObject object = new JSONObject();
            object.put("deviceMsgId", android_dev_msg_id);
            object.put("messageId", message_id);
            object.put("sent", 0);
            object.put("created_at", createdAtString);
            object.put("attachment", createdAtLocal);
            object.put("read", database_id);
            object.put("delivered", localid);
            object.put("workspace_id", workspace_id);

            addMessageInRecent(object, 8, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void socketOnMessageDelivered(String messageId, int rowid, JSONObject object, String receiver_id) {
        //updating locally
        updateMessageStatusDelivered(messageId, object.optInt("is_delivered_to_all"), object.optString("workspace_id"));
        try {
            JSONObject object1 = new JSONObject();
            object1.put("messageId", messageId);
            object1.put("is_delivered_to_all", object.optInt("is_delivered_to_all"));
            object1.put("workspace_id", object.optString("workspace_id"));
            object1.put("workspace_userid", receiver_id);

            addMessageInRecent(object1, 9, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void socketOnMessageSeen(String messageId, int rowid, JSONObject object, String receiver_id) {

        //updating locally
        updateMessageStatusRead(messageId, object.optInt("is_read_by_all"), object.optString("workspace_id"));
        try {
            JSONObject object1 = new JSONObject();
            object1.put("messageId", messageId);
            object1.put("is_read_by_all", object.optInt("is_read_by_all"));
            object1.put("workspace_id", object.optString("workspace_id"));
            addMessageInRecent(object1, 10, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateMessageStatusRead(String message_id, int isreadtoall, String workspace_id) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void socketOnMessageReceived(long messageId, boolean isActive, String receiverId, String workspaceId, String sender_id) {
        try {
            // Set on every received message, whatever group it belongs to.
            updating_group = true;
            // The group logs handler is offered the message before the recent list is told about
            // it.
            addNewMessage(String.valueOf(messageId), isActive, receiverId, workspaceId);

            JSONObject object = new JSONObject();
            object.put("devMsgId", messageId);
            object.put("val", isActive);
            object.put("workspace_id", workspaceId);

            // Passing true makes the application-handler fallback repackage this object as code 2
            // with "store_id".
            addMessageInRecent(object, 11, true, receiverId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendSeenStatus(String message_id, int read, String workspaceUserId, int row_id, String workspace_id, String entity_id, String receiver_id) {

        try {
            JSONObject object = new JSONObject();
            if (object.optInt("is_group") == 1) {
                if (message_id == null) {
                    object.put("receiver_id", receiver_id);
                    object.put("group_id", entity_id);
                } else {
                    object.put("message_id", message_id);
                    object.put("receiver_id", receiver_id);
                }
                object.put("is_group", 1);

            } else {
                if (message_id == null) {
                    object.put("sender_id", entity_id);
                    object.put("receiver_id", receiver_id);
                } else {
                    object.put("message_id", message_id);
                }
                object.put("is_group", 0);
            }

            object.put("workspace_id", workspace_id);

            // The emit happens only when connectivity, the socket's own state and the helper's
            // connected flag all agree. Otherwise the read is stored for later.
            if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected() && Helper.socket_conneted) {

                mSocket.emit("message_read", object);

                // The entity type is is_group plus one: 0 becomes 1 for a single chat and 1
                // becomes 2 for a group, matching the 2 used for groups in addNewMessage.
                conversationTable.updateAllMessagesAsSeenBySelf(entity_id, object.optInt("is_group") + 1, workspace_id, workspaceUserId);

            } else {

                //insert into the offline seen messages
                if (message_id != null) {
                    List<Integer> seenmessages = new ArrayList<>();
                    // message_id must be numeric. A NumberFormatException jumps to the outer
                    // catch, which skips the reconnect below and the delayed UI update.
                    seenmessages.add(Integer.valueOf(message_id));
                    // The preferences may not be loaded yet on this path, so they are opened here
                    // under the app's preference name.
                    if(sharedPreferences == null){
                        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                    }
                    Helper.getInstance().storeOfflineReadMessages(sharedPreferences, seenmessages, workspace_id);
                }

                // A reconnect is tried only when a socket exists but is disconnected.
                if (mSocket != null && !mSocket.connected()) {
                    mSocket.connect();
                }
            }


            // The UI is marked as read by all after 150 ms, whether the read was emitted or stored
            // offline.
            if (message_id != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(150L);
                            try {
                                JSONObject object1 = new JSONObject();
                                object1.put("messageId", message_id);
                                object1.put("is_read_by_all", 1);
                                // This uses the socket's current workspace, not the workspace_id
                                // argument.
                                object1.put("workspace_id", AppSocket.WORKSPACE_ID);
                                addMessageInRecent(object1, 10, false, "");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The UI handler is preferred and the application handler is only a fallback. The conversation
     * handler is also sent the same object instance whenever it exists, so one update can reach
     * two handlers.
     */
    private void addMessageInRecent(JSONObject object, int what, boolean msg_updated, String sender_id) {
        if (HandlerHolder.newmessageUiHandler != null) {
            //sending the message to the ui
            HandlerHolder.newmessageUiHandler.obtainMessage(what, object).sendToTarget();
        } else if (HandlerHolder.applicationHandler != null) {
            //new message
            try {
                if (msg_updated) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("store_id", object.optLong("devMsgId"));
                    jsonObject.put("val", object.optBoolean("val"));
                    jsonObject.put("workspace_id", object.optString("workspace_id"));
                    jsonObject.put("receiver_id", sender_id);
                    jsonObject.put("count", true);
                    // For a received message the application handler gets code 2, with devMsgId
                    // renamed to store_id and "count" set. The original what is not used.
                    HandlerHolder.applicationHandler.obtainMessage(2, jsonObject).sendToTarget();
                } else {
                    HandlerHolder.applicationHandler.obtainMessage(what, object).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (HandlerHolder.conversationHandler != null) {
            //sending the update to conversation if opened
            HandlerHolder.conversationHandler.obtainMessage(what, object).sendToTarget();
        }
    }

    private void addNewMessage(String messageId, boolean isActive, String receiverId, String workspaceId) {
        // Only active messages in this screen's workspace are checked. conversationTable must
        // already exist, because it is not created here. A null receiverId throws, and the caller
        // catches it.
        if (conversationTable != null && isActive && workspaceId != null && WORKSPACEID != null && WORKSPACEID.equals(workspaceId)) {

                if (receiverId.equals(groupId)) {
                    String workspaceuserid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                    ChatMessage object = conversationTable.getMessageByUserAndMessageId(receiverId, messageId, 2, isActive, "", false, false, workspaceId, workspaceuserid);
                    // The message goes to the group logs only when it is a group entity (2), has a
                    // real server id (not blank, "null" or "0") and its type is 4 through 11.
                    if (object != null && object.getEntityType() == 2 && object.getMsgId() != null && !object.getMsgId().trim().isEmpty()
                            && !object.getMsgId().equals("null") && !object.getMsgId().trim().equals("0") && object.getMessageType() > 3 && object.getMessageType() < 12) {

                        if (HandlerHolder.groupLogsHandler != null) {
                            HandlerHolder.groupLogsHandler.obtainMessage(1139, object).sendToTarget();
                        }
                    }
                }
            }
    }


    @Override
    public void sendDeliveryStatus(String message_id_database, int row_id, String workspace_id, int is_group, String workspaceid) {
        try {
            // Nothing is sent when offline or when the database id is null or "0".
            if (Helper.getConnectivityStatus(this) && message_id_database != null && !message_id_database.equals("0")) {
                JSONObject object = new JSONObject();

                // The lookup and payload use the workspaceid argument. When the lookup gives a
                // blank or "null" user, the receiver falls back to WORKSPACEUSERID.
                String otherId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceid);
                if (otherId == null || otherId.trim().isEmpty() || otherId.trim().equals("null")) {
                    otherId = WORKSPACEUSERID;
                }

                object.put("message_id", message_id_database);
                object.put("receiver_id", otherId);
                object.put("workspace_id", workspaceid);

                mSocket.emit("message_delivered", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void socketOnMessageSendingError(JSONObject object) {
        if(object != null){
            try {
                String android_dev_msg_id = object.optString("android_dev_msg_id");
                String device_id = sharedPreferences.getString("device_id", "");
                String contatid = device_id + sharedPreferences.getString("uuid_number", "");

                String workspaceid = "";
                // Only ids carrying this device's prefix are treated as our own. For others
                // workspaceid stays empty, so the group check below is skipped.
                if(android_dev_msg_id.contains(contatid)) {
                    android_dev_msg_id = android_dev_msg_id.replace(contatid, "");
                    workspaceid = conversationTable.getTheWorkspaceFromId(android_dev_msg_id);

                    // The UI is told only when this screen's workspace is current. The database
                    // row is removed either way.
                    if (HandlerHolder.newmessageUiHandler != null && GroupprofileActivity.WORKSPACEID.equals(AppSocket.WORKSPACE_ID)) {
                        object.put("workspace_id", workspaceid);
                        HandlerHolder.newmessageUiHandler.obtainMessage(72, object).sendToTarget();
                    }

                    removeTheMessagFromDb(android_dev_msg_id, workspaceid);
                }

                if(workspaceid != null && !workspaceid.trim().isEmpty() && !workspaceid.trim().equals("null")){
                    String theuserid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceid);
                    //check if the group is deactivated
                    if(workspaceid != null && theuserid != null){
                        // For a group message (entity 2) the group is fetched with a blocking
                        // request on the calling thread, to see whether it was deactivated.
                        if(object.optInt("entity") == 2) {
                                JSONObject jsonRequestObject = new JSONObject();
                                jsonRequestObject.put("user_id", theuserid);
                                jsonRequestObject.put("group_id", object.optString("receiver_id"));
                                jsonRequestObject.put("workspace_id", workspaceid);
                                JSONObject jsonObject = ApiHelper.getInstance().requestServer(this, jsonRequestObject, "https://api.chatservice.example/api/get-group-data");

                                getTheGroupData(jsonObject, object);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void removeTheMessagFromDb(String android_dev_msg_id, String workspace_id) {
        if(conversationTable == null){
            conversationTable = new ConversationTable(this);
        }
        conversationTable.removeTheMessagesFromDbbyId(android_dev_msg_id, workspace_id);
    }

    private void getTheGroupData(JSONObject jsonObject, final JSONObject originalObject){
        try{
            if(jsonObject != null && jsonObject.optBoolean("success")){
                // A missing "group_data" throws a NullPointerException, which the catch below
                // absorbs.
                if(jsonObject.optJSONObject("group_data").optInt("is_active") == 0){
                    onGroupDeleted(jsonObject.optJSONObject("group_data").optString("group_id"), jsonObject.optJSONObject("group_data").optString("workspace_id"));
                }
            }else if(jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403){
                //get the new token
                Looper.prepare();
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Once the token arrives (what 1), the whole error path runs again on a
                        // new thread with the original object.
                        if(msg.what == 1){
                            //after getting the token call this function
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //send the object again to update the ui
                                    socketOnMessageSendingError(originalObject);
                                }
                            }).start();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void socketOnUserTyping(String sender_id, String sender_name, boolean typing, int group_flag, String workspaceid) {
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                JSONObject object = new JSONObject();
                object.put("entity_id", sender_id);
                object.put("workspace_id", workspaceid);
                object.put("entity", group_flag);
                object.put("status", typing);
                object.put("text", sender_name);

                HandlerHolder.newmessageUiHandler.obtainMessage(82, object).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupUpdated(String group_id, String workspace_id, int mode, JSONObject object) {
        // Mode 1 carries the name and mode 2 the avatar, both as code 12 with "payload" set to the
        // mode. Mode 9 goes out as code 15 to the UI, or as code 1 to the application handler. Any
        // other mode reloads the profile.
        if(mode == 1 || mode == 2) {
            try {

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("entity_id", group_id);

                if(mode == 1){
                    jsonObject1.put("group_name", object.optString("group_name"));
                }else if(mode == 2){
                    jsonObject1.put("group_avatar", object.optString("group_avatar"));
                }

                jsonObject1.put("workspace_id", workspace_id);
                jsonObject1.put("payload", mode);

                addMessageInRecent(jsonObject1, 12, false, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(mode == 9){
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(15).sendToTarget();
            } else {
                if(HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(1).sendToTarget();
                }
            }
        }else{
            setGroupProfile(0);
        }
    }

    @Override
    protected void onCreateNewGroup(String group_id) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(67, group_id).sendToTarget();
        }
    }


    public void updateGroup(int type){
        // The static action type is set before the update thread starts, so the runnable can read
        // it.
        GROUP_EDIT_ACTION = type;
        Helper.getInstance().openProgress(this);
        new Thread(interfaceUpdateGroup).start();
    }
}
