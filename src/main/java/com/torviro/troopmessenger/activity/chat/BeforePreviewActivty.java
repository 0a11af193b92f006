/*
 * Acts as a short-lived entry point for call screens: it wakes the device and shows over the lock
 * screen, reads the call extras from its intent, and records in static Helper fields which preview
 * is active. It then packs the call details into a JSON bundle and hands them to a Navigation
 * method chosen by video_screen, clears its extras and finishes. While it exists, its handler is
 * published in HandlerHolder.previewpage so other components can close it by sending message 1.
 * Back presses are redirected to whichever full-screen call component is active instead of just
 * closing.
 */
package com.torviro.troopmessenger.activity.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.service.CattleCallService;

import org.json.JSONObject;

public class BeforePreviewActivty extends BaseAppCompactActivity {


    String workspace_id;
    String meeting_id;
    int callType = 0;
    /**
     * Chooses the call flow: 1 video, 2 screen share, 3 audio, 4 conference video, 5 call preview
     * built from call_id, participants and initiator; other values start no screen.
     */
    int video_screen = 0;
    SharedPreferences sharedPreferences;
    ConversationTable conversationTable;
    String logged_user_name;
    String caller_user_name;
    String caller_user_pic;
    /**
     * Passed to the video and call-preview navigation methods; the screen-share and audio paths
     * always pass false.
     */
    boolean meCalling = false;

    String called_user_id;

    /**
     * When true, the caller object string from the intent is forwarded and no profile lookup is
     * done.
     */
    boolean conf = false;
    boolean isGroup = false;
    String call_id;
    String initiator_id;
    String participantList;
    String id;
   /**
    * Created on the main thread and exposed through HandlerHolder.previewpage; message 1 finishes
    * this activity from elsewhere.
    */
   Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    };
    /**
     * Raw caller description that is read and forwarded only for conference calls.
     */
    String callerObjcet = "";
    boolean waitformore = false;
    int joinCall = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Published before reading extras so this screen can already be closed while the hand-off
        // is in progress.
        HandlerHolder.previewpage = uiHandler;
        Helper.getInstance().stopMusicPlayer(this.getApplicationContext());

        // Let the screen turn on and appear over the lock screen for an incoming or starting call;
        // onPause clears them again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        logged_user_name = sharedPreferences.getString("user_f_name", "");


        conversationTable = ConversationTable.getInstance(this);
        // getBundlData reads only intent extras, so a saved state without extras reaches it but
        // does nothing inside.
        if (getIntent().getExtras() != null || savedInstanceState != null) {
            getBundlData();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the global reference so messages are not sent to a destroyed activity.
        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes the wake and lock-screen flags once this activity leaves the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

    }

    @Override
    public void onBackPressed() {
        // While a screen-share conversation is visible, back only sends message 16 to the caller
        // view and this activity stays open.
        if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
            HandlerHolder.callerView.obtainMessage(16).sendToTarget();
        }else {
            // Asks the dummy viewer, if present, to handle message 1 before the rest of the back
            // handling.
            if (HandlerHolder.dummyViewerActivity != null){
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            // The checks run in order, conference, call preview, then active call; the first
            // full-screen session found gets message 101 and this activity finishes. The
            // conference branch also requires that no preview flag is set and that
            // CattleCallService is running.
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler!= null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, this)) {

                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                finish();
            } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null ) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
                finish();
            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
                finish();
            } else {
                // With no full-screen session to return to, the activity finishes and default back
                // handling runs.
                finish();
                super.onBackPressed();
            }
        }

    }

    private void getBundlData() {
        try {

            if (getIntent().getExtras() != null) {


                workspace_id = getIntent().getExtras().getString("workspace_id");
                // Missing extras give call_type 0 and, through getInt, video_screen 0.
                callType = getIntent().getIntExtra("call_type", 0);

                video_screen = getIntent().getExtras().getInt("video_screen");

                waitformore = getIntent().getBooleanExtra("waitformore", false);
                meeting_id = getIntent().getStringExtra("meeting_id");
                id = getIntent().getStringExtra("id");
                called_user_id = getIntent().getStringExtra("share_user_id");

                // The call_id, initiator, participants, group and join fields exist only for flow
                // 5; for other flows they stay null, false or 0.
                if (video_screen == 5) {
                    call_id = getIntent().getStringExtra("call_id");
                    initiator_id = getIntent().getStringExtra("initiator_id");
                    participantList = getIntent().getStringExtra("participants");
                    isGroup = getIntent().getBooleanExtra("is_group", false);
                    joinCall = getIntent().getIntExtra("join_call", 0);

                }


                //Check if call is me calling or other person calling me

                meCalling = getIntent().getBooleanExtra("isAmCalling", false);
                // Decides below whether the caller comes from the passed object or from the local
                // profile table.
                conf = getIntent().getBooleanExtra("conf", false);
                if (conf) {
                    callerObjcet = getIntent().getStringExtra("caller_object");
                } else {
                    // initiator_id is set only for flow 5, so the other flows pass null here as
                    // the profile id.
                    Contact callerContact = conversationTable.getProfile(initiator_id, workspace_id);
                    if (callerContact != null) {

                        caller_user_name = callerContact.getName();
                        caller_user_pic = callerContact.getUserPic();
                    }
                }

                // Records the active preview and its user and workspace in static Helper fields;
                // flows 1 and 4 both set isInVideoPreview but fill different user fields.
                if (video_screen == 1) {
                    Helper.isInVideoPreview = true;
                    Helper.videoCallUserId = called_user_id;
                    Helper.videoCallUserIdworkspaceId = workspace_id;
                } else if (video_screen == 3) {
                    Helper.isInAudioPreview = true;
                    Helper.audioCallUserId = called_user_id;
                    Helper.audioCallUserIdworkspaceId = workspace_id;
                } else if (video_screen == 2) {
                    Helper.isInScreenPreview = true;
                    Helper.screenshareUserId = called_user_id;
                    Helper.screenShareUserIdworkspaceId = workspace_id;
                }  else if (video_screen == 4) {
                    Helper.isInVideoPreview = true;
                    Helper.confshareUserId = called_user_id;
                    Helper.confUserIdworkspaceId = workspace_id;
                } else if (video_screen == 5) {
                    Helper.iscallPreview = true;
                    Helper.callUserID = initiator_id;
                    Helper.callUserWorkspaceID = workspace_id;
                }

                // Called only when extras exist, so the hand-off always works on the values just
                // read.
                moveTocall();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveTocall() {
        try {
            JSONObject callBundle = new JSONObject();

            // The same workspace-specific user id is sent under both "user_id" and
            // "workspace_userid".
            String workspace_user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);

            callBundle.put("user_id", workspace_user_id);
            // Flows 1 to 4 send the shared user id, while flow 5 sends the call details in its
            // place.
            if (video_screen != 5) {
                callBundle.put("share_user_id", called_user_id);
            } else {
                callBundle.put("call_id", call_id);
                callBundle.put("participants", participantList);
                callBundle.put("initiator_id", initiator_id);
                callBundle.put("is_group", isGroup);
                callBundle.put("join_call", joinCall);
            }
            callBundle.put("workspace_id", workspace_id);
            callBundle.put("conf", conf);
            callBundle.put("call_type", callType);
            callBundle.put("workspace_userid", workspace_user_id);
            callBundle.put("meeting_id", meeting_id);
            callBundle.put("id", id);
            callBundle.put("waitformore", waitformore);
            if (conf) {
                callBundle.put("caller_object", callerObjcet);
            }



            // Maps flows to screens: 1 and 4 go to the video page, 2 to screen-share preview, 3 to
            // audio preview and 5 to the call preview; any other value opens nothing.
            if (video_screen == 1 || video_screen == 4) {
                Navigation.getInstance().videoCallingPageservice(this, callBundle, meCalling);
            } else if (video_screen == 2) {
                Navigation.getInstance().screenSharingPreviewservice(this, callBundle, false);
            } else if (video_screen == 3) {
                Navigation.getInstance().audioCallingPreviewservice(this, callBundle, false);
            } else if (video_screen == 5) {
                Navigation.getInstance().callingPreivewservice(this, callBundle, meCalling);
            }
            // After this the intent holds an empty extras bundle, so a later read finds none of
            // the call keys.
            getIntent().replaceExtras(new Bundle());
            // If any step above throws, the catch skips this finish and the activity stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
