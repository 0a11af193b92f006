package com.torviro.troopmessenger.service;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Service that holds the call screen's views inside myView and reacts to clicks, zoom-view touches
 * and peer connection events. Most call state is kept in static fields shared by all instances.
 */
public class CallService extends Service implements View.OnClickListener, TouchLisiners , PeerconnectionListeners  {

    WindowManager.LayoutParams layoutParams = null;
    /**
     * Static and shared. A screen-share call sets it to true in initViews.
     */
    public static boolean isScreenShareVisible = false;
    /**
     * 1 is screen share, 2 a video call and 3 an audio call, matching the labels chosen in
     * initViews. It is static, so all instances share it.
     */
    public static int CALL_TYPE = 1;
    AudioManager audioManager = null;
    /**
     * Together with isinDisconnected this selects the Connecting, Reconnecting or On call status
     * text.
     */
    public static boolean isvideostreaming = false;
    public static String callTexting = "";
    boolean isinDisconnected = false ;
    String loggedUserName, self_pic_path , caller_pic_path ;
    public String caller_name ;
    Context context;
    Drawable audioImageDrawable = null ;
    /**
     * elapsedRealtime in ms of the last touch accepted by the landscape tap listener, 0 until the
     * first one.
     */
    public long mLastClickTimeTap = 0;
    /**
     * initViews may run more than once; only the pass that finds this false starts the call.
     */
    boolean start = false ;
    ImageButton actionBack;
    RelativeLayout bottom_view;
    TextView callText;
    TextView callerName;
    ImageView caller_pic;
    RelativeLayout conversationImageLoader;
    TextView conversationUserName;
    ImageView conversationUserPic;
    SurfaceViewRenderer convestionUserView;
    int device_height;
    int device_width;
    ImageView ivAudioCall;
    ImageView ivAudioMute;
    ImageView ivAudiocallMuteIcon;
    ImageView ivConversationAudio;
    ImageView ivConversationVideo;
    ImageView ivEndWholeCall;
    ImageView ivExpandView;
    ImageView ivMinimizing;
    ImageView ivMoreOptions;
    ImageView ivSwitchCam;
    ImageView ivVideoCall;
    ImageView ivVideoOrSpeaker;
    ImageView ivremoteUserAudio;
    ImageView ivremoteUserVideo;
    RelativeLayout llCallOptions;
    LinearLayout llVideoAudioViews;
    LinearLayout llremoteUserAudioVideo;
    AudioTrack localAudioTrack;
    private MediaStream localMediaStream;
    VideoTrack localVideoTrack;
    ViewGroup marco;
    View myView;
    TextView oncall_text;
    TextView reconnected_text;
    SurfaceViewRenderer remoteVideoSurfaceView;
    RelativeLayout rlAudioView;
    RelativeLayout rlConversation;
    RelativeLayout rlEndScreenShare;
    RelativeLayout rlScreenShareView;
    RelativeLayout rlSelf;
    RelativeLayout rlVideoView;
    ZoomableRelativeLayout rlZoomView;
    SurfaceViewRenderer screenShareRemoteView;
    RelativeLayout selfImageLoader;
    TextView selfUserName;
    ImageView selfUserPic;
    SurfaceViewRenderer selfVideoSurfaceView;
    SurfaceViewRenderer selfView;
    int small_video_window_height;
    RelativeLayout top_Ofview;
    TextView tvAudiocallerName;
    TextView tvCallTime;
    TextView tvConversationName;
    TextView tvSelfName;
    View viewSep;
    /**
     * Offset between the raw touch point and the dragged view's margins, set on ACTION_DOWN.
     */
    private int xDelta;
    private int yDelta;

    /*
     * Sets up the call screen's views, their listeners, icons and visibility
     * according to the current call type and screen orientation, then starts
     * the call once.
     */
    private void initViews(int tag) {
        try {
                callText = (TextView) myView.findViewById(R.id.callText);
                marco = (ViewGroup) myView.findViewById(R.id.marco);
                viewSep = (View) myView.findViewById(R.id.viewSep);
                callerName = (TextView) myView.findViewById(R.id.callerName);
                screenShareRemoteView = (SurfaceViewRenderer) myView.findViewById(R.id.remote_gl_surface_view);

                ivMoreOptions = myView.findViewById(R.id.ivMoreOptions);
                rlEndScreenShare = myView.findViewById(R.id.rlEndScreenShare);
                // Each pass starts from the same base: screen-share end button hidden, both bars
                // and call options shown. The branches below then adjust them.
                rlEndScreenShare.setVisibility(View.GONE);
                bottom_view = myView.findViewById(R.id.bottom_view);
                top_Ofview = myView.findViewById(R.id.top_Ofview);
                top_Ofview.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
                llremoteUserAudioVideo = myView.findViewById(R.id.llremoteUserAudioVideo);

                ivremoteUserVideo = myView.findViewById(R.id.ivremoteUserVideo);
                ivremoteUserAudio = myView.findViewById(R.id.ivremoteUserAudio);
                ivAudiocallMuteIcon = myView.findViewById(R.id.ivAudiocallMuteIcon);

                ivMinimizing = myView.findViewById(R.id.ivMinimizing);
                ivMinimizing.setVisibility(View.GONE);

                ivMinimizing.setOnClickListener(this);
                actionBack = (ImageButton) myView.findViewById(R.id.actionBack);
                actionBack.setOnClickListener(this);


                ivAudioCall = (ImageView) myView.findViewById(R.id.ivAudioCall);

                ivVideoCall = (ImageView) myView.findViewById(R.id.ivVideoCall);


                llVideoAudioViews = (LinearLayout) myView.findViewById(R.id.llVideoAudioViews);
                rlConversation = myView.findViewById(R.id.rlConversation);
                rlSelf = myView.findViewById(R.id.rlSelf);
                selfImageLoader = myView.findViewById(R.id.selfImageLoader);
                conversationImageLoader = myView.findViewById(R.id.conversationImageLoader);
                selfView = myView.findViewById(R.id.selfView);
                convestionUserView = myView.findViewById(R.id.convestionUserView);
                selfUserName = myView.findViewById(R.id.selfUserName);
                tvSelfName = myView.findViewById(R.id.tvSelfName);
                conversationUserName = myView.findViewById(R.id.conversationUserName);
                tvConversationName = myView.findViewById(R.id.tvConversationName);
                selfUserPic = myView.findViewById(R.id.selfUserPic);
                ivExpandView = myView.findViewById(R.id.ivExpandView);
                ivExpandView.setOnClickListener( this);
                // The expand button is hidden for an audio call without a screen share, and shown
                // in landscape otherwise. In portrait its visibility is left as the layout or an
                // earlier pass set it.
                if (CALL_TYPE == 3 && !isScreenShareVisible) {
                        ivExpandView.setVisibility(View.GONE);
                    } else if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ivExpandView.setVisibility(View.VISIBLE);
                    }
                conversationUserPic = (ImageView) myView.findViewById(R.id.conversationUserPic);

                ivConversationVideo = (ImageView) myView.findViewById(R.id.ivConversationVideo);
                ivConversationAudio = (ImageView) myView.findViewById(R.id.ivConversationAudio);

                llCallOptions = myView.findViewById(R.id.llCallOptions);
                llCallOptions.setVisibility(View.VISIBLE);
                rlScreenShareView = myView.findViewById(R.id.rlScreenShareView);
                rlAudioView = myView.findViewById(R.id.rlAudioView);
                rlVideoView = myView.findViewById(R.id.rlVideoView);
                tvCallTime = myView.findViewById(R.id.tvCallTime);
                oncall_text = myView.findViewById(R.id.oncall_text);
                ivSwitchCam = myView.findViewById(R.id.ivSwitchCam);
                ivVideoOrSpeaker = myView.findViewById(R.id.ivVideoOrSpeaker);
                ivAudioMute = myView.findViewById(R.id.ivAudioMute);
                ivEndWholeCall = myView.findViewById(R.id.ivEndWholeCall);
                caller_pic = myView.findViewById(R.id.caller_pic);
                tvAudiocallerName = myView.findViewById(R.id.tvAudiocallerName);
                selfVideoSurfaceView =  (SurfaceViewRenderer) myView.findViewById(R.id.selfVideoSurfaceView);
                remoteVideoSurfaceView =    (SurfaceViewRenderer) myView.findViewById(R.id.remoteVideoSurfaceView);
                rlZoomView = myView.findViewById(R.id.rlZoomView);
                rlZoomView.setTouchlistenr(this);
                // The literal "null" counts as no name. The self name is filled in only together
                // with the caller name.
                if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
                    tvAudiocallerName.setText(Helper.getInstance().captilizeText(caller_name));
                    conversationUserName.setText(Helper.getInstance().captilizeText(caller_name));
                    selfUserName.setText(Helper.getInstance().captilizeText(loggedUserName));

                }

            // In portrait the small self video can be dragged around the screen
            selfVideoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if(AppSocket.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

                        final int X = (int) event.getRawX();
                        final int Y = (int) event.getRawY();
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)
                                        view.getLayoutParams();

                                // Keeps the offset between the finger and the view's margins, so
                                // later moves keep that offset instead of snapping the view's
                                // corner to the finger. A touch at raw X 300 on a view with
                                // leftMargin 200 gives xDelta 100, and a move to X 350 then sets
                                // leftMargin 250.
                                xDelta = X - lParams.leftMargin;
                                yDelta = Y - lParams.topMargin;
                                view.setLayoutParams(lParams);
                                view.invalidate();
                                break;
                            case MotionEvent.ACTION_UP:
                                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)
                                        view.getLayoutParams();
                                // On release the view drops the rules that pinned it to the right
                                // and bottom, so from then on only the margins set while dragging
                                // decide where it sits.
                                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams1.removeRule(RelativeLayout.ABOVE);
                                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_END);
                                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                layoutParams1.removeRule(RelativeLayout.LEFT_OF);
                                view.setLayoutParams(layoutParams1);
                                view.invalidate();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                if (bottom_view.getVisibility() != View.INVISIBLE && top_Ofview.getVisibility() != View.INVISIBLE) {
                                    // A move that would leave the range is ignored on that axis,
                                    // not clamped, so the margin keeps its last accepted value.
                                    // The horizontal limit also uses small_video_window_height:
                                    // with device_width 1080 and a value of 300, leftMargin only
                                    // accepts 1 to 779.
                                    if ((X - xDelta) > 0 && (X - xDelta) < (device_width - small_video_window_height)) {
                                        layoutParams.leftMargin = X - xDelta;
                                    }
                                    // Room kept free for the visible bar. That is four times the
                                    // bottom bar's height, or two and a third times the top bar's
                                    // height when the bottom bar is not visible. A 60 px bottom
                                    // bar reserves 240 px, and a 90 px top bar reserves 210 px.
                                    int layoutParamsSubtructedValue = 0;
                                    if (bottom_view.getVisibility() == View.VISIBLE) {
                                        layoutParamsSubtructedValue = bottom_view.getHeight() * 4;
                                    } else {
                                        layoutParamsSubtructedValue = (top_Ofview.getHeight() * 2) + (top_Ofview.getHeight() / 3);
                                    }
                                    if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (small_video_window_height + layoutParamsSubtructedValue))) {
                                        layoutParams.topMargin = Y - yDelta;
                                    }
                                } else {
                                    if ((X - xDelta) > 0 && (X - xDelta) < (device_width - small_video_window_height)) {
                                        layoutParams.leftMargin = X - xDelta;
                                    }
                                    // With a bar hidden, only a quarter of the window height is
                                    // added. For a 300 px window the top margin must stay below
                                    // device_height minus 375.
                                    if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (small_video_window_height + (small_video_window_height / 4)))) {
                                        layoutParams.topMargin = Y - yDelta;
                                    }
                                }
                                view.setLayoutParams(layoutParams);
                                view.invalidate();
                                break;
                        }
                        // Returning true consumes the gesture, so this view keeps receiving the
                        // move and up events. Outside portrait false is returned and the touch
                        // passes on.
                        marco.invalidate();
                        return true;
                    }
                    return false;
                }


            });

            ivVideoOrSpeaker.setOnClickListener(this);
            ivAudioMute.setOnClickListener(this);
            ivEndWholeCall.setOnClickListener(this);
            ivSwitchCam.setOnClickListener(this);
            // In portrait the strip is full width and 20% of the device height, for example 400 px
            // on a 2000 px screen. In landscape it is full height and 25% of the width, 500 px on
            // a 2000 px wide screen.
            ViewGroup.LayoutParams layoutParams1 = llVideoAudioViews.getLayoutParams();
            if (AppSocket.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams1.height = (int) (AppSocket.deviceHeight * 0.20);
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams1.width = (int) (AppSocket.deviceWidth * 0.25);
            }
            llVideoAudioViews.setLayoutParams(layoutParams1);
            ivAudioCall.setOnClickListener(this);
            ivVideoCall.setOnClickListener(this);

            reconnected_text = (TextView) myView.findViewById(R.id.reconnected_text);
            // Audio calls show their status in oncall_text and always hide reconnected_text. Other
            // call types show reconnected_text only while connecting or reconnecting, and hide it
            // once streaming with no disconnect.
            if(CALL_TYPE == 3 ){
                if(!isvideostreaming) {
                    oncall_text.setText(getString(R.string.Connecting));
                }else{
                    if(isinDisconnected) {
                        oncall_text.setText(getString(R.string.Reconnecting));
                    }else{
                        oncall_text.setText(getString(R.string.On_Call));
                    }
                }
                reconnected_text.setVisibility(View.GONE);
            }else{
                if(!isvideostreaming) {
                    reconnected_text.setText(getString(R.string.Connecting));
                    reconnected_text.setVisibility(View.VISIBLE);
                }else {
                    if(isinDisconnected) {
                        reconnected_text.setText(getString(R.string.Reconnecting));
                        reconnected_text.setVisibility(View.VISIBLE);
                    } else {
                        reconnected_text.setVisibility(View.GONE);
                    }
                }}

            ivMoreOptions.setOnClickListener(this);
            rlEndScreenShare.setOnClickListener(this);
            // setImageResource cannot load vector resources below Lollipop, so the else branch
            // inflates them through VectorDrawableCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivConversationVideo.setImageResource(R.drawable.ic_new_call_video_mute_small);
                        ivremoteUserVideo.setImageResource(R.drawable.ic_new_call_video_mute_small);
                        ivConversationAudio.setImageResource(R.drawable.ic_new_call_audio_mute_small_top);
                        ivremoteUserAudio.setImageResource(R.drawable.ic_new_call_audio_mute_small_top);
                ivAudiocallMuteIcon.setImageResource(R.drawable.ic_new_call_audio_mute_small_top);
                        ivMoreOptions.setImageResource(R.drawable.ic_minimize);
                        ivMinimizing.setImageResource(R.drawable.ic_minimize_new);
                        ivExpandView.setImageResource(R.drawable.ic_maximize_new);

                        ivAudioCall.setImageResource(R.drawable.ic_new_call_connect_call);
                        ivVideoCall.setImageResource(R.drawable.ic_new_call_connect_video);
                        actionBack.setImageResource(R.drawable.ic_arrow_new);
                        ivSwitchCam.setImageResource(R.drawable.ic_rotate_camera);
                        int videoDrawable, audioDrawable;
                        // ivVideoOrSpeaker shows camera state in screen share and video calls but
                        // speaker state in audio calls. A screen share with no local stream shows
                        // both icons muted, and its video icon follows the first video track.
                        switch (CALL_TYPE) {
                            case 1:
                                if (localMediaStream == null) {
                                    videoDrawable = R.drawable.ic_new_call_video_mute;
                                    audioDrawable = R.drawable.ic_new_call_audio_mute;
                                } else {
                                    videoDrawable = (localMediaStream.videoTracks.size() > 0 && localMediaStream.videoTracks.get(0).enabled()) ? R.drawable.ic_new_call_video_unmute : R.drawable.ic_new_call_video_mute;
                                    // localAudioTrack is read here without a null check, so it
                                    // must be set whenever the stream has an audio track.
                                    audioDrawable = (localMediaStream.audioTracks.size() > 0 && localAudioTrack.enabled()) ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute;
                                }
                                break;
                            case 3:
                                // Without an AudioManager the speaker icon shows on. Without a
                                // local audio track the microphone icon shows unmuted.
                                videoDrawable = audioManager != null && !audioManager.isSpeakerphoneOn() ? R.drawable.ic_new_call_speaker_off : R.drawable.ic_new_call_speaker_on;
                                audioDrawable = localAudioTrack != null ? (localAudioTrack.enabled()) ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute : R.drawable.ic_new_call_audio_unmute;
                                break;
                            case 2:
                                // The video icon shows muted only when a track exists and is
                                // disabled.
                                videoDrawable = (localVideoTrack != null && !localVideoTrack.enabled()) ? R.drawable.ic_new_call_video_mute : R.drawable.ic_new_call_video_unmute;
                                audioDrawable = localAudioTrack != null ? (localAudioTrack.enabled()) ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute : R.drawable.ic_new_call_audio_unmute;
                                break;
                            default:
                                videoDrawable = R.drawable.ic_new_call_speaker_off;
                                audioDrawable = R.drawable.ic_new_call_audio_unmute;
                                break;
                        }
                        ivVideoOrSpeaker.setImageResource(videoDrawable);
                        ivAudioMute.setImageResource(audioDrawable);
                        ivEndWholeCall.setImageResource(R.drawable.ic_end_call);


            } else {
                Drawable videoMuteDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute_small, null);
                Drawable audioSmallDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute_small_top, null);
                ivConversationVideo.setImageDrawable(videoMuteDrawable);
                        ivremoteUserVideo.setImageDrawable(videoMuteDrawable);
            ivConversationAudio.setImageDrawable(audioSmallDrawable);
            ivremoteUserAudio.setImageDrawable(audioSmallDrawable);
            ivAudiocallMuteIcon.setImageDrawable(audioSmallDrawable);

                        Drawable minimizeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);
                       Drawable maximizeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_maximize_new, null);
                       Drawable minimizing = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize_new, null);
                        Drawable endCallDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call, null);

                        Drawable connectCallDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_connect_call, null);
                        Drawable connectVideoDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_connect_video, null);
                        Drawable actionBackDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_new, null);
                        Drawable ivSwitchCamDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_rotate_camera, null);

                        // In this branch an unknown call type clears the video/speaker icon, while
                        // the Lollipop branch shows speaker-off.
                        Drawable videoDrawable = null, audioDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute, null);
                        switch (CALL_TYPE) {
                            case 1:
                                videoDrawable = (localVideoTrack != null && !localVideoTrack.enabled()) ? VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute, null) : VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_unmute, null);
                                if (localAudioTrack != null) {
                                    audioDrawable = VectorDrawableCompat.create(getResources(), localAudioTrack.enabled() ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute, null);
                                }
                                break;
                            case 3:
                                videoDrawable = audioManager != null && !audioManager.isSpeakerphoneOn() ? VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off, null) : VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on, null);
                                if (localAudioTrack != null) {
                                    audioDrawable = VectorDrawableCompat.create(getResources(), localAudioTrack.enabled() ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute, null);
                                }
                                break;
                            case 2:
                                videoDrawable = (localVideoTrack != null && !localVideoTrack.enabled()) ? VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute, null) : VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_unmute, null);
                                if (localAudioTrack != null) {
                                    audioDrawable = VectorDrawableCompat.create(getResources(), localAudioTrack.enabled() ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute, null);
                                }
                                break;
                            default:
                                videoDrawable = null;
                                break;

                        }
                ivMoreOptions.setImageDrawable(minimizeDrawable);
                ivExpandView.setImageDrawable(maximizeDrawable);
                ivMinimizing.setImageDrawable(minimizing);

                ivAudioCall.setImageDrawable(connectCallDrawable);
                  ivVideoCall.setImageDrawable(connectVideoDrawable);
                  actionBack.setImageDrawable(actionBackDrawable);
                  ivSwitchCam.setImageDrawable(ivSwitchCamDrawable);

                        ivVideoOrSpeaker.setImageDrawable(videoDrawable);
                        ivAudioMute.setImageDrawable(audioDrawable);
                        ivEndWholeCall.setImageDrawable(endCallDrawable);
            }


            switch (CALL_TYPE){
                        case 3:
                            // In an audio call the two-tile strip shows only during a screen
                            // share, with the audio icon beside both names. Otherwise the caller's
                            // picture view is used.
                            llVideoAudioViews.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            if (llVideoAudioViews.getVisibility()==View.VISIBLE){
                                setTheAudioViews(true,1);
                            }
                            if(isScreenShareVisible){
                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null );

                            }
                            ivVideoCall.setVisibility(View.VISIBLE);
                            ivSwitchCam.setVisibility(View.GONE);
                            viewSep.setVisibility(View.GONE);
                            rlAudioView.setVisibility(isScreenShareVisible ? View.GONE : View.VISIBLE);
                            rlScreenShareView.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            convestionUserView.setTag(null);
                            screenShareRemoteView.setTag(null);
                            rlVideoView.setVisibility(View.GONE);
                            // A blank path or the literal "null" falls back to the default avatar.
                            if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {
                                Glide.with(getApplicationContext())
                                        .load(Helper.getInstance().getAttachmentPath(getApplicationContext(),caller_pic_path))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(new GlideRoundImageTransform(getApplicationContext()))
                                        .into(caller_pic);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(R.drawable.profile_avatar)
                                        .transform(new GlideRoundImageTransform(getApplicationContext()))
                                        .into(caller_pic);
                            }
                            break;
                        case 2:
                            if(isScreenShareVisible){
                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                                ivExpandView.setVisibility(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
                            }
                            llVideoAudioViews.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            if (llVideoAudioViews.getVisibility()==View.VISIBLE){
                                setTheAudioViews(false,1);
                            }
                            ivAudioCall.setVisibility(View.GONE);
                            ivVideoCall.setVisibility(View.GONE);
                            ivSwitchCam.setVisibility(View.VISIBLE);
                            viewSep.setVisibility(View.VISIBLE);
                            rlScreenShareView.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            convestionUserView.setTag(null);
                            screenShareRemoteView.setTag(null);
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(isScreenShareVisible ? View.GONE : View.VISIBLE);
                            break;
                        case 1:
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.GONE);
                            rlScreenShareView.setVisibility(View.VISIBLE);
                            // A screen-share call always marks the screen share as visible, and
                            // the bottom-bar choice below reads this flag.
                            isScreenShareVisible = true ;
                            // In a screen share the stream's track lists are read right after the
                            // track checks, so localMediaStream must be set whenever
                            // localVideoTrack or localAudioTrack is.
                            if (localVideoTrack != null && localMediaStream.videoTracks.size() > 0 && localVideoTrack.enabled()) {
                                llVideoAudioViews.setVisibility(View.VISIBLE);
                                ivVideoCall.setVisibility(View.GONE);
                                ivAudioCall.setVisibility(View.GONE);
                                ivSwitchCam.setVisibility(View.VISIBLE);
                                viewSep.setVisibility(View.VISIBLE);

                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                            } else {
                                ivVideoCall.setVisibility(View.VISIBLE);
                                if (localAudioTrack != null && localMediaStream.audioTracks.size() > 0 && localAudioTrack.enabled()) {
                                    llVideoAudioViews.setVisibility(View.VISIBLE);
                                    ivAudioCall.setVisibility(View.GONE);

                                    tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null);
                                    tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null );

                                } else {
                                    ivAudioCall.setVisibility(View.VISIBLE);
                                }

                                ivSwitchCam.setVisibility(View.GONE);
                                viewSep.setVisibility(View.GONE);
                            }
                            // A disabled camera overrides the choice made above. The audio-call
                            // button hides while the microphone is on and shows while it is off.
                            if (localVideoTrack != null && !localVideoTrack.enabled()) {
                                if (localAudioTrack != null && localAudioTrack.enabled()) {
                                    ivAudioCall.setVisibility(View.GONE);
                                } else {
                                    ivAudioCall.setVisibility(View.VISIBLE);
                                }
                            }
                            // The strip mode depends on whether the stream has any video track at
                            // all, enabled or not.
                            if (llVideoAudioViews.getVisibility()==View.VISIBLE) {
                                if (localMediaStream.videoTracks.size() > 0) {
                                    setTheAudioViews(false, 1);
                                } else {
                                    setTheAudioViews(true, 1);
                                }
                            }

                            break;
                    }
            // The bottom bar is hidden for video calls and whenever the local stream carries
            // video, and shown otherwise.
            top_Ofview.setVisibility(View.VISIBLE);
            if (CALL_TYPE == 2) {
                bottom_view.setVisibility(View.GONE);
            }else if(localMediaStream != null && localMediaStream.videoTracks.size() > 0){
                bottom_view.setVisibility(View.GONE);
            }else if(isScreenShareVisible){
                if(localMediaStream != null && localMediaStream.videoTracks.size() > 0){
                    bottom_view.setVisibility(View.GONE);
                }else {
                    bottom_view.setVisibility(View.VISIBLE);
                }
            } else {
                bottom_view.setVisibility(View.VISIBLE);
            }
            // A blank picture path or the literal "null" counts as no picture, and the name text
            // shows in place of the image. Load errors and the placeholder both use
            // ic_no_user_pic.
            if (caller_pic_path != null && !caller_pic_path.toString().trim().isEmpty() && !caller_pic_path.trim().equals("null")){
                conversationUserName.setVisibility(View.GONE);
                conversationUserPic.setVisibility(View.VISIBLE);
                String imagelocalpath =  Helper.getInstance().getAttachmentPath(context,caller_pic_path);
                Glide.with(context)
                        .load(imagelocalpath)
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .transform(new GlideRoundImageTransform(context))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(conversationUserPic);
            } else {


                conversationUserName.setVisibility(View.VISIBLE);
                conversationUserPic.setVisibility(View.GONE);

            }
            if (self_pic_path != null && !self_pic_path.trim().isEmpty() && !self_pic_path.trim().equals("null")){
                selfUserName.setVisibility(View.GONE);
                selfUserPic.setVisibility(View.VISIBLE);
                String imagelocalpath =  Helper.getInstance().getAttachmentPath(context,self_pic_path);
                Glide.with(context)
                        .load(imagelocalpath)
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .transform(new GlideRoundImageTransform(context))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(selfUserPic);
            } else {

                selfUserName.setVisibility(View.VISIBLE);
                selfUserPic.setVisibility(View.GONE);

            }


            if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
                callerName.setText(Helper.getInstance().captilizeText(caller_name));
                tvConversationName.setText(Helper.getInstance().captilizeText(caller_name));
            }
            // Alpha 128 of 255 makes the name-label backgrounds about half transparent.
            tvConversationName.getBackground().setAlpha(128);
            tvSelfName.getBackground().setAlpha(128);
            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (CALL_TYPE == 2 || CALL_TYPE == 3) {
                        // In landscape, taps on the call area bring the bars back through
                        // startVisibleAnimation(0), but only while both the minimize button and
                        // the top bar are hidden. Returning false leaves the touch to other
                        // handlers.
                        marco.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // mis-clicking prevention, using threshold of 500 ms
                                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                                    return false;
                                }
                                // The timestamp only moves on accepted touches, so one accepted
                                // touch blocks every touch for the next 500 ms, including the up
                                // event of that same tap.
                                mLastClickTimeTap = SystemClock.elapsedRealtime();
                                if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE && ivMinimizing != null && ivMinimizing.getVisibility() != View.VISIBLE && top_Ofview != null && top_Ofview.getVisibility() != View.VISIBLE) {
                                    startVisibleAnimation(0);
                                }
                                return false;
                            }
                        });
                }
            }
                // Runs on every pass, before the one-time call start below.
                initVideos(tag);

                // Only the first pass with start false picks the label and starts the call. Later
                // passes only refresh the views, the renderers and the label. A CALL_TYPE outside
                // 1 to 3 leaves callTexting at whatever it held before.
                if(!start){
                    start = true ;
                    switch(CALL_TYPE){
                        case 1:
                            callTexting = "Screensharing with" ;
                            break;
                        case 2:
                            callTexting = "Video call with"  ;
                            break;
                        case 3:
                            callTexting = getString(R.string.Audio_Call)+ " with"  ;

                            break;
                    }
                    start();
                    initWebrtc(1);
                    socketSignalCalling();
                }
                // The label is reapplied on every pass from the static callTexting, so it carries
                // over when the views are set up again.
                callText.setText(callTexting);
                visibleInvisibleMutedIcons(null,2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
