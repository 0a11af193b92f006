package com.torviro.troopmessenger.activity.profile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.profile.fragments.GroupInfoFragment;
import com.torviro.troopmessenger.activity.profile.fragments.GroupMembersfragment;
import com.torviro.troopmessenger.activity.profile.fragments.LogsFragments;
import com.torviro.troopmessenger.activity.profile.fragments.SettingFragment;
import com.torviro.troopmessenger.activity.profile.fragments.UserMediaFragment;
import com.torviro.troopmessenger.dialog.PermissionDialog;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener {

    /**
     * Static, shared by every instance, and read by the pager adapter when it is built.
     */
    public static String WORKSPACEID;
    public static int SELF_ROLE;


    Fragment fragment;
    String groupId;


    /**
     * -1 means neither 2 nor 3, so the pager shows the four-tab layout.
     */
    public int plaType = -1;
    private Socket mSocket;
    JSONObject get_videoConf_object = null;


    boolean is_videoConf_Detect = false;

    MediaPlayer mp = null;
    AudioManager audioManager = null;
    JSONObject get_screenShare_object = new JSONObject();


    /**
     * Bridges an S3 transfer to the server: only COMPLETED calls awsToServer(). CANCELED and
     * FAILED show a retry toast. onError and progress are ignored, so failures surface only
     * through the FAILED state.
     */
    private class UploadProfilePic implements TransferListener {
        String file_path, user_id;

        public UploadProfilePic(String file_path, String user_id) {
            this.file_path = file_path;
            this.user_id = user_id;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            if (state == TransferState.COMPLETED) {
                awsToServer(file_path, user_id);
            } else if (state == TransferState.CANCELED || state == TransferState.FAILED) {
                ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(R.string.Error_in_uploading_file_Please_try_again));
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

        }

        @Override
        public void onError(int id, Exception ex) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public int setView() {
        return R.layout.group_profile_layouts_land_new;
    }

    Timer vibrateTimer = null;
    Vibrator vibrator = null;


    public void openAlertDialog(int reuesttype) {

        if (mp == null) {
            mp = new MediaPlayer();
        }

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mp.reset();
        mp = MediaPlayer.create(this, R.raw.incoming_audio_call);
        audioManager.setSpeakerphoneOn(true);

        // Ringer mode picks the alert: looping ringtone in normal mode, timed vibration in vibrate
        // mode, none in silent. The dialog is shown in every mode.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (!mp.isPlaying()) {
                mp.start();
                mp.setLooping(true);
            }
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            vibrateTimer = new Timer();
            // First tick after 2000 ms, then every 2000 ms, until stopCallRingtone() cancels the
            // timer.
            vibrateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on a background thread; posting to the main looper keeps the
                    // vibrator field touched only on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (vibrator == null) {
                                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                            }
                            if (vibrator != null) {
                                // Waveform timings alternate off and on, starting with off; repeat
                                // index 1 loops from the 800 ms on-segment.
                                long[] pattern = {800, 800};
                                // VibrationEffect exists only from API 26 (O). Older devices use
                                // the deprecated long[] overload with the same pattern and repeat
                                // index.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 1));
                                } else {
                                    vibrator.vibrate(pattern, 1);
                                }

                            }
                        }
                    });

                }
            }, 2000, 2000);
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        }
        int style;
        if (Theme.PRESENT_THEME == 2) {
            style = R.style.AlertDialogCustomDark;
        } else {
            style = R.style.AlertDialogCustom;
        }
        // Not cancelable, so the dialog closes only through Yes or No, and both call
        // stopCallRingtone(). A back-press cannot leave the ringtone or vibration running.
        new AlertDialog.Builder(this, style)
                .setCancelable(false)
                .setMessage(
                        "TroopMessenger needs permission to acess Camera,Microphone and Phone for performing this task. Please grant the permission through Settings screen")
                .setPositiveButton(getString(R.string.Yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopCallRingtone();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                // The result returns to onActivityResult with request code 130.
                                startActivityForResult(intent, 130);
                            }
                        })
                .setNegativeButton(getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopCallRingtone();

                                // 1: video call, 2: screen share, 3: audio call, 4: video conference
                                switch (reuesttype) {
                                    // Any other reuesttype only stops the ringtone and emits
                                    // nothing.
                                    case 1:
                                        emitstopVideoCall();

                                        break;
                                    case 2:
                                        stopScreenSharing(get_screenShare_object);
                                        break;
                                    case 3:
                                        emitstopAudioCall();
                                        break;
                                    case 4:
                                        emitstopVideoConf();
                                        break;
                                }
                            }
                        })
                .create()
                .show();



    }


    /**
     * Stops every alert started by openAlertDialog(). Each field is nulled after release or
     * cancel, so a second call does nothing and the next openAlertDialog() builds fresh objects.
     */
    public void stopCallRingtone() {

        try {


            if (mp != null) {

                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mp.release();
                mp = null;
            }
            if (vibrateTimer != null) {
                // Cancelling the timer stops new vibration ticks; vibrator.cancel() below ends the
                // waveform already repeating.
                vibrateTimer.cancel();
                vibrateTimer = null;
            }
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a declining video-conference permission (0). Nothing is sent unless a pending
     * conference object exists and the socket is connected.
     */
    private void emitstopVideoConf() {

        try {
            if (get_videoConf_object != null) {
                String from_WType = get_videoConf_object.optString("workspace_id");

                String workSpaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, from_WType);

                String call_Id = get_videoConf_object.optString("call_id");
                String theuserId = Helper.getInstance().getTheuserIdFromWorkspaceId(workSpaceId);

                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", theuserId);
                        jsonObject.put("call_id", call_Id);
                        jsonObject.put("permission", 0);
                        jsonObject.put("workspace_id", workSpaceId);
                        // Pending state is cleared before the emit, so a repeated refusal sends
                        // nothing. If the socket was down, the state is kept and the refusal is
                        // not sent.
                        get_videoConf_object = null;
                        is_videoConf_Detect = false;
                        mSocket.emit("video_conference_permission", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {


                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    @Override
    protected void allLiveTrackingList(JSONObject object) {

    }

    @Override
    protected void videoConferencingPaticipentAcessUpdate(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingLeadUpdate(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingAudioMuted(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingVideoMuted(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingAddUsers(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingRemoveUsers(JSONObject jobj) {

    }

    @Override
    protected void updateUserStatus(JSONObject object, int isdelete) {

    }


    @Override
    protected void videoConferencingLeaveVideo(JSONObject jobj) {

    }

    @Override
    protected void checkPrivateChat(JSONObject object) {

    }

    @Override
    protected void checkLocationTracking(JSONObject object) {

    }

    @Override
    protected void videoConferencingPermission(JSONObject jobj) {

    }

    @Override
    protected void moveToScreensharePreviewActivity(JSONObject jobject) {
    }


    @Override
    protected void moveToVideoCallActivity(JSONObject jobject) {

    }

    @Override
    protected void moveToAudioCallActivity(JSONObject jobject) {

    }

    @Override
    public void socketFail() {

    }

    @Override
    public void socketOnConnect() {

    }

    @Override
    public void socketOnDisconnect() {

    }

    @Override
    public void socketOnNewMessage() {

    }

    @Override
    public void onGroupDeleted(String groupId, String workspaceId) {

    }

    public void updateMessageAsSent(String messageId, String localMessageId, int status, String roomId, String fileServerId, int chatType, int coreType, String localPath) {

    }

    public void updateMessageStatus(String lastMessageId, int lastMessageDeliveryType, int lastMessageStatus, int lastMessageViewType, int lastMessageIsStared, String roomId, String lastMessageTime) {

    }

    public void updateMessageStatusDelivered(String lastMessageId, int lastMessageDeliveryState, String roomId) {

    }

    /**
     * Pager adapter whose tab set depends on plaType; getItem and getCount must stay in step, or
     * the pager asks for positions that have no fragment.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context mContext;
        Bundle bundle;

        public SimpleFragmentPagerAdapter(Context mContext, FragmentManager manager) {
            super(manager);
            this.mContext = mContext;
            // The literal string "null" counts as no group id, as do null and empty. Without an id
            // the activity finishes and bundle stays null, so any fragment built before teardown
            // gets null arguments.
            if (groupId != null && !groupId.isEmpty() && !groupId.equals("null")) {
                bundle = new Bundle();
                bundle.putString("group_id", groupId);
                // WORKSPACEID and SELF_ROLE are read once, here, so they must be set before the
                // adapter is constructed.
                bundle.putString("workspace_id", WORKSPACEID);
                bundle.putInt("user_role", SELF_ROLE);
                return;
            }
            finish();
        }

        @Override
        public Fragment getItem(int position) {
            // plaType 2 or 3 gives five tabs with logs at index 2, which shifts settings and media
            // one place right. Any other value, including the default -1, gives four tabs.
            if (plaType != 3 && plaType != 2) {
                switch (position) {
                    case 1:
                        fragment = new GroupMembersfragment();
                        break;
                    case 2:
                        fragment = new SettingFragment();
                        break;
                    case 3:
                        fragment = new UserMediaFragment();
                        break;
                    default:
                        fragment = new GroupInfoFragment();
                        break;
                }
            } else {
                // Play types 2 and 3 show an extra logs tab
                switch (position) {
                    case 1:
                        fragment = new GroupMembersfragment();
                        break;
                    case 2:
                        fragment = new LogsFragments();
                        break;
                    case 3:
                        fragment = new SettingFragment();
                        break;
                    case 4:
                        fragment = new UserMediaFragment();
                        break;
                    default:
                        fragment = new GroupInfoFragment();
                        break;
                }
            }
            // The same Bundle instance is handed to every tab. The fragment field is overwritten
            // on each call, so it holds the last fragment created, not the one on screen.
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the branches in getItem: 4 tabs, or 5 when the logs tab is present.
            if (plaType != 3 && plaType != 2) {
                return 4;
            }
            return 5;
        }
    }
}
