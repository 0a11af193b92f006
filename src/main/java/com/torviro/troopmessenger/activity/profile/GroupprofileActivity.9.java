package com.torviro.troopmessenger.activity.profile;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener,View.OnTouchListener, PermissionDialog.DialgActionsListener{

    SharedPreferences sharedPreferences;
    private Socket mSocket;
    String newAvatarPath;
    /**
     * These statics are shared by every instance and act as the default workspace and user for
     * replies that lack their own.
     */
    public static String WORKSPACEUSERID,WORKSPACEID;
    ConversationTable conversationTable;
    String groupId;
    ImageView groupPhoto;
    String path;
    /**
     * This is set before the edit request is sent. The reply handler reads it to choose what to do
     * on success.
     */
    public static int GROUP_EDIT_ACTION;
    /**
     * This handles the server reply to a group edit on the UI thread. GROUP_EDIT_ACTION picks the
     * branch: 2 refreshes the avatar, 3 deletes the group and its messages, and 5 deletes only the
     * group. Other values just clear the selection.
     */
    public void groupUpdatedResponse(final JSONObject jsonObject) {

        GroupprofileActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if(jsonObject!= null && jsonObject.getBoolean("success")){

                        // A successful edit drops the pending member selection. The array is
                        // replaced with an empty one rather than set to null.
                        if(selectedGroupMembers!= null){
                            selectedGroupMembers = null;
                        }

                        if(selectedMembersArray!= null){
                            selectedMembersArray = new JSONArray();
                        }

                        String workspace_id = WORKSPACEID;
                        // Both an empty value and the literal text "null" count as absent. In that
                        // case the static WORKSPACEID is kept.
                        if(jsonObject.optString("workspace_id")!= null && !jsonObject.optString("workspace_id").trim().isEmpty() && !jsonObject.optString("workspace_id").equals("null")){
                            workspace_id = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this,jsonObject.optString("workspace_id"));
                        }

                        if(jsonObject.optString("is_orange_group")!= null && !jsonObject.optString("is_orange_group").trim().isEmpty() && !jsonObject.optString("is_orange_group").equals("null")){
                            conversationTable.updateTheOrangeGroup(jsonObject.optInt("is_orange_group"), workspace_id, jsonObject.optString("group_id"));
                        }

                        if(GROUP_EDIT_ACTION == 2){
                            newAvatarPath = jsonObject.optString("group_avatar");
                            if(newAvatarPath!= null && !newAvatarPath.trim().isEmpty() && !newAvatarPath.equals("null")){
                                Glide.with(GroupprofileActivity.this.getApplicationContext())
                                        .load(Helper.getInstance().getProfilePath(GroupprofileActivity.this.getApplicationContext(),newAvatarPath)).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        groupPhoto.setBackgroundColor(ContextCompat.getColor(GroupprofileActivity.this.getApplicationContext(), R.color.transparent));
                                        // Returning false leaves the failure to Glide, so the
                                        // error drawable is still shown.
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        onPalette(Palette.from(resource).generate());
                                        // Returning false lets Glide still put the bitmap into
                                        // groupPhoto after the palette is read.
                                        return false;
                                    }
                                    public void onPalette(Palette palette) {
                                        if (null != palette) {
                                            // The fallback colour has alpha 0, so it is fully
                                            // transparent whatever the RGB parts are. Here those
                                            // parts are 255, 255 and 0 (Color.green of BLUE is 0),
                                            // giving argb(0, 255, 255, 0).
                                            groupPhoto.setBackgroundColor(palette.getDominantColor(Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                        }
                                    }
                                }).crossFade().error(ContextCompat.getDrawable(GroupprofileActivity.this.getApplicationContext(), R.drawable.profile_avatar)).placeholder(ContextCompat.getDrawable(GroupprofileActivity.this.getApplicationContext(), R.drawable.profile_avatar)).diskCacheStrategy(DiskCacheStrategy.ALL).into(groupPhoto);
                                // is_available records whether the group now has an avatar. With
                                // no avatar, path is also cleared.
                                is_available = true;
                            }else{
                                path = "";
                                is_available = false;
                            }

                        }else if(GROUP_EDIT_ACTION == 3){
                            conversationTable.deleteMessagesOfGroup(groupId, workspace_id);
                            conversationTable.deleteTheGroup(groupId,workspace_id);
                            JSONObject deleteObject = new JSONObject();
                            deleteObject.put("entity_id", groupId);
                            deleteObject.put("workspace_id", WORKSPACEID);
                            if(HandlerHolder.applicationHandler!= null) {
                                HandlerHolder.applicationHandler.obtainMessage(35, deleteObject).sendToTarget();
                            }
                            new Thread(new Runnable() {
                                public void run() {
                                    try{
                                        // The 800 ms wait runs on its own thread, so the UI thread
                                        // is not blocked. Navigation home is called from that
                                        // thread after the wait.
                                        Thread.sleep(800);
                                        Navigation.getInstance().home(GroupprofileActivity.this, 0,false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                        }else if(GROUP_EDIT_ACTION == 5){
                              conversationTable.deleteTheGroup(groupId,workspace_id);
                              JSONObject deleteObject = new JSONObject();
                              deleteObject.put("entity_id", groupId);
                              deleteObject.put("workspace_id", WORKSPACEID);
                              if(HandlerHolder.applicationHandler!= null) {
                                  HandlerHolder.applicationHandler.obtainMessage(35, deleteObject).sendToTarget();
                              }
                              new Thread(new Runnable() {
                                  public void run() {
                                      try{
                                          Thread.sleep(800);
                                          Navigation.getInstance().home(GroupprofileActivity.this, 0,false);
                                      }catch (Exception e){
                                          e.printStackTrace();
                                      }

                                  }
                              }).start();

                        }
                    }
                    else{
                        if(jsonObject!= null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403){
                            // Creating new Handler() on a thread without a Looper throws. The
                            // check stops prepare() from running twice, which would also throw.
                            if(Looper.myLooper() == null){
                                Looper.prepare();
                            }
                            // This branch returns before detachProgress, so the progress stays
                            // attached while the token is fetched and the update is retried.
                            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // A what of 1 is taken as a fresh token, and
                                    // interfaceUpdateGroup runs again on a new background thread.
                                    if(msg.what == 1){
                                        new Thread(interfaceUpdateGroup).start();
                                    }
                                }
                            });
                            return;
                        }
                        if(jsonObject!= null && jsonObject.has("message")){
                            ToastUtil.getInstance().showToast(GroupprofileActivity.this,jsonObject.getString("message"));
                        }else{

                            ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(R.string.Fail_to_perform_action));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // This runs after success, after a shown error and after a caught exception. Only
                // the 403 branch skips it.
                Helper.getInstance().detachProgress(GroupprofileActivity.this);
            }
        });
    }
    JSONArray selectedMembersArray = new JSONArray();
    String selectedGroupMembers;
    boolean is_available = false;

      /**
       * Only the first non-empty pending call is handled, in this order: initiate, video, audio,
       * then conference. The notification flag is cleared whether or not one was found.
       */
      @Override
    protected void onResume() {
        super.onResume();
        if(Helper.isCallNotification){
            if(getCallObject!= null && getCallObject.length()>0){
                socketOnInitiateCall(getCallObject);
            } else if(get_videoCall_object!= null && get_videoCall_object.length()>0){
                moveToVideoCallActivity(get_videoCall_object);

            }else if(get_audioCall_object!= null && get_audioCall_object.length()>0){
                moveToAudioCallActivity(get_audioCall_object);
            }else if(get_videoConf_object!= null && get_videoConf_object.length()>0){
                moveToVideoConfActivity(get_videoConf_object);
            }
        }
        Helper.isCallNotification = false;

        // The socket and UI handlers are pointed at this screen on every resume, so events reach
        // the visible activity.
        AppSocket.eventHandler = socketconnectHandler;
        HandlerHolder.mainActivityUiHandler = uiHandler;
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        if(HandlerHolder.previewpage!= null)
        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        if(HandlerHolder.dummyViewerActivity!= null){
            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
        }
        try{
            // With a connected socket, an outdated app version wins over maintenance. Both lead to
            // the update screen and close this one.
            if(mSocket!= null && mSocket.connected()){
                if(!AppSocket.version_is_ok){
                    Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this,AppSocket.appversionObject.optString("text"),AppSocket.appversionObject.optInt("type"),false);
                    finish();
                }else if(is_serverupdateCalled){
                    Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this,sharedPreferences.getString("server_under_maintenance_text",""),2,false);
                    finish();
                }
            }else{
                // Without a connection only the maintenance flag is checked, because the version
                // result comes from the socket.
                if(is_serverupdateCalled){
                    Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this,sharedPreferences.getString("server_under_maintenance_text",""),2,false);
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

      }

    /**
     * The reply is stored locally first, and nothing else happens unless the insert returns an id
     * above 0. A message_id of 0 marks it as not yet known to the server.
     */
    private void saveAndSendTheNotificationReplyMessage(JSONObject object){
          if(object!= null) {
              try {
                  if (conversationTable == null) {
                      conversationTable = ConversationTable.getInstance(this);
                  }
                  int entity_type = object.optInt("entity_type");
                  JSONObject messageObject = new JSONObject();
                  Calendar time = Calendar.getInstance();
                  // SSSSSS is still the millisecond count, zero-padded to six digits rather than
                  // microseconds. For example, 123 ms formats as "000123".
                  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                  String dateString = format.format(time.getTime());
                  String workspaceId = Helper.getInstance().getTheWorkspaceid(this,object.optString("workspace_id"));
                  String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                  // An empty or "null" user id for the workspace falls back to the static
                  // WORKSPACEUSERID.
                  if(userid== null || userid.trim().isEmpty() || userid.trim().equals("null")){
                      userid = WORKSPACEUSERID;
                  }

                  messageObject.put("message_type", 0);
                  messageObject.put("message_id", 0);
                  messageObject.put("is_forward", 0);
                  messageObject.put("is_forkout", 0);
                  messageObject.put("sender_id", userid);
                  messageObject.put("receiver_id", object.optString("receiver_id"));
                  messageObject.put("attachment", "");
                  messageObject.put("is_reply", 0);
                  messageObject.put("original_message_id", 0);
                  messageObject.put("is_sync", 0);
                  messageObject.put("is_read", 0);
                  messageObject.put("is_delivered", 0);
                  messageObject.put("created_at", dateString);
                  messageObject.put("updated_at", dateString);
                  messageObject.put("entity", entity_type);
                  messageObject.put("workspace_id", workspaceId);

                  // Status is 3 when getTheBurnoutUserAvailable reports true and 1 otherwise. The
                  // socket payload repeats the same choice.
                  boolean is_usered = Helper.getInstance().getTheBurnoutUserAvailable(object.optString("receiver_id"), entity_type, workspaceId);
                  if (is_usered) {
                      messageObject.put("status", 3);
                  } else {
                      messageObject.put("status", 1);
                  }

                  // Entity type 1 is a direct chat and 2 is a group. Any other value leaves
                  // is_group out.
                  if (entity_type == 1) {
                      messageObject.put("is_group", 0);
                  } else if (entity_type == 2) {
                      messageObject.put("is_group", 1);
                  }
                  messageObject.put("message", object.optString("message"));

                  long message_Id = conversationTable.addNewMessageText(messageObject, true, workspaceId, userid);
                  if (message_Id > 0) {
                      JSONObject msgObject = new JSONObject();
                      msgObject.put("devMsgId", message_Id);
                      msgObject.put("val", false);
                      msgObject.put("workspace_id", workspaceId);

                      addMessageInRecent(msgObject, 11, true, object.optString("receiver_id"));
                      addNewMessage(String.valueOf(message_Id), false, object.optString("receiver_id"), workspaceId);


                      try {
                          if (mSocket != null && mSocket.connected()) {
                              JSONObject messageSendingObject = new JSONObject();
                              messageSendingObject.put("sender_id", userid);
                              messageSendingObject.put("receiver_id", object.optString("receiver_id"));
                              // Only the socket copy is encrypted, with a key built from the local
                              // message id, the receiver and the entity type. The local row keeps
                              // the plain text set earlier.
                              messageSendingObject.put("message", Helper.getInstance().cryptLibEncryptMessage(object.optString("message"), Helper.getInstance().androidDeviceMessageHashKeyID(getApplicationContext(), String.valueOf(message_Id), object.optString("receiver_id"), entity_type)));
                              messageSendingObject.put("message_type", 0);
                              messageSendingObject.put("attachment", "");
                              if (is_usered) {
                                  messageSendingObject.put("status", 3);
                              } else {
                                  messageSendingObject.put("status", 1);
                              }
                              messageSendingObject.put("platform", 3);
                              // A long plus Strings concatenates as text. For example, id 42 with
                              // device id "d7" and uuid "u9" gives "42d7u9".
                              messageSendingObject.put("android_dev_msg_id", message_Id + sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""));
                              messageSendingObject.put("entity", entity_type);
                              messageSendingObject.put("workspace_id", workspaceId);
                              if(object.optBoolean("isConf")){
                                  object.put("group_type", 1);
                              }

                              mSocket.emit("send_message", messageSendingObject);

                          } else {
                              // When offline, only a reconnect is requested. The stored row keeps
                              // is_sync 0 and is not emitted here.
                              if (mSocket != null && !mSocket.connected()) {
                                  mSocket.connect();
                              }
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                          // A failure while building or emitting skips the read-receipt step
                          // below.
                          return;
                      }

                      try {
                          String user_id = userid;
                          // The read receipt is sent only when the network, the socket and
                          // Helper.socket_conneted are all up. Local messages are then marked as
                          // seen.
                          if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected() && Helper.socket_conneted) {
                                JSONObject messageReadReceipt = new JSONObject();
                                messageReadReceipt.put("receiver_id", user_id);
                                if (entity_type == 2) {
                                    messageReadReceipt.put("group_id", object.optString("receiver_id"));
                                    messageReadReceipt.put("is_group", 1);
                                } else if (entity_type == 1) {
                                    messageReadReceipt.put("sender_id", object.optString("receiver_id"));
                                    messageReadReceipt.put("is_group", 0);
                                }
                                messageReadReceipt.put("workspace_id", workspaceId);
                                mSocket.emit("message_read", messageReadReceipt);
                                conversationTable.updateAllMessagesAsSeenBySelf(object.optString("receiver_id"), entity_type, workspaceId, user_id);

                          } else {
                              // When offline and lollipop is false, unread ids are saved to
                              // preferences under the workspace for sending later.
                              if (!object.optBoolean("lollipop")) {
                                  List<Integer> messageList = conversationTable.getUnreadReadMessages(object.optString("receiver_id"), entity_type, false, workspaceId, user_id);
                                  if (sharedPreferences == null) {
                                      sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                                  }
                                  Helper.getInstance().storeOfflineReadMessages(sharedPreferences, messageList, workspaceId);
                              }
                          }
                      }catch (Exception e){
                           e.printStackTrace();
                      }
                  }
              }catch (Exception e){
                  e.printStackTrace();
              }

          }
    }

    private void callToserverMainTainance(){
        try{
            // Calls within 2000 ms of the last one are dropped. elapsedRealtime is monotonic, so
            // changing the wall clock does not reset this window.
            if (SystemClock.elapsedRealtime() - mLastCalledTime < 2000) {
                return;
            }
            mLastCalledTime = SystemClock.elapsedRealtime();
            JSONObject object = new JSONObject();
            object.put("type","check_status");
            // requestServer hands back the reply directly, so this call waits for the network on
            // whatever thread invoked it.
            getTheServerResponce(ApiHelper.getInstance().requestServer(getApplicationContext(),object,"https://maintenance.example/webdemo/tm_maintenance/server.php"));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * This holds the elapsedRealtime of the last maintenance check, starting at 0 so the first
     * call always goes through.
     */
    public long mLastCalledTime = 0;
    /**
     * Status 0 with success turns maintenance on and stores the text that onResume later passes to
     * the update screen. Status 1 turns it off. Any other reply leaves the stored state as it was.
     */
    private void getTheServerResponce(JSONObject object){
          if(object!= null){
              try {
                  if (object.optBoolean("success") && object.optInt("status") == 0) {
                      SharedPreferences.Editor editor = sharedPreferences.edit();
                      editor.putString("server_under_maintenance_text", object.optString("message"));
                      editor.putBoolean("server_under_maintenance", true);
                      editor.apply();
                      is_serverupdateCalled = true;
                      // The update screen opens here only while the app is in the foreground.
                      // Otherwise the flag set above makes onResume open it.
                      if (Helper.getInstance().isAppForground(this)) {
                          Navigation.getInstance().openTheUpdateActivity(this, object.optString("message"), 2, false);
                          finish();
                      }
                  } else if( object.optBoolean("success") && object.optInt("status") == 1){
                       is_serverupdateCalled = false;
                      SharedPreferences.Editor editor = sharedPreferences.edit();
                      editor.putString("server_under_maintenance_text", "");
                      editor.putBoolean("server_under_maintenance", false);
                      editor.apply();
                  }
              }catch (Exception e){
                  e.printStackTrace();
              }
          }
    }
    boolean is_serverupdateCalled = false;
    /**
     * This checks whether WORKSPACEID is still among the stored workspaces. Entries are compared
     * exactly, with no trimming, so "4, 7" does not match "7".
     */
    private void getTheWorkspaceIdsFromTable(){
          try{
              if(workspaceTable == null){
                  workspaceTable = WorkspaceTable.getInstance(this);
              }
              String workspaceIds = workspaceTable.getWorkspaceIds();
              boolean isWorkspacemapped = false;
              if(workspaceIds!= null && !workspaceIds.trim().isEmpty() && !workspaceIds.trim().equals("null")){
                  if(workspaceIds.contains(",")){
                      String[] array = workspaceIds.split(",");
                      for(int i=0;i<array.length;i++){
                          if(array[i].equals(WORKSPACEID)){
                              isWorkspacemapped = true;
                          }
                      }
                  }else{
                      if(WORKSPACEID!= null && workspaceIds.equals(WORKSPACEID)){
                          isWorkspacemapped = true;
                      }
                  }
              }else{
                  isWorkspacemapped = false;
              }
              // Message 28 is sent whatever the result of the check.
              if(HandlerHolder.applicationHandler != null) {
                  HandlerHolder.applicationHandler.obtainMessage(28).sendToTarget();
              }
              if(isWorkspacemapped){
                  if(HandlerHolder.newmessageUiHandler!= null){
                      HandlerHolder.newmessageUiHandler.obtainMessage(1137).sendToTarget();

                  }
              }else{
                  // An unmapped workspace goes home while other workspaces remain, and goes to
                  // login when none are stored.
                  if(workspaceIds!= null && !workspaceIds.trim().isEmpty() && !workspaceIds.trim().equals("null")){
                      Navigation.getInstance().home(GroupprofileActivity.this,0,false);
                  }else{
                      Navigation.getInstance().login(GroupprofileActivity.this);
                  }
              }
          }catch (Exception e){
              e.printStackTrace();
          }
    }

    /**
     * Pending call data starts as empty objects or null, so onResume checks both null and length.
     */
    JSONObject get_videoCall_object = new JSONObject();
    JSONObject get_audioCall_object = new JSONObject();

    JSONObject get_videoConf_object = null;
    JSONObject getCallObject = null;
    /**
     * The reminder and the local burn list are cleared first, even when the socket is down.
     * end_private_chat is emitted only while connected.
     */
    private void socketEmitCancelPrivateChat(Alarm alarm){
           if(alarm!= null) {
               try{
                   Helper.getInstance().cancelTheRemainderAlarm(this,String.valueOf(alarm.getId()),alarm.getEntityType(),alarm.getWorkspaceId(),alarm.getWorkspaceUserid(),false);
                   updateTheBURNlistModel(String.valueOf(alarm.getId()),false,0,alarm.getWorkspaceId(),alarm.getWorkspaceUserid());
                   if(mSocket!= null && mSocket.connected()) {
                       JSONObject dataobject = new JSONObject();
                       dataobject.put("entity_id", alarm.getId());
                       dataobject.put("workspace_id",alarm.getWorkspaceId());
                       mSocket.emit("end_private_chat", dataobject, new Ack() {
                           @Override
                           public void call(final Object... args) {
                               try {

                                   JSONObject jsonObj = (JSONObject) args[0];
                                   if (jsonObj != null) {
                                       if (jsonObj.optBoolean("success")) {

                                       }
                                   }
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       });
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }

           }
    }


}
