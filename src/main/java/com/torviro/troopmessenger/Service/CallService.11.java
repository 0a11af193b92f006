package com.torviro.troopmessenger.service;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;
import java.util.HashMap;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class CallService extends Service implements View.OnClickListener,TouchLisiners,PeerconnectionListeners
{

    ImageView ivAudioMute,ivVideoOrSpeaker,ivSwitchCam;
    View viewSep;
    AudioManager audioManager = null;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;

    HashMap<Integer, MediaStream> streamObject = new HashMap<>();

    public static int CALL_TYPE = 1;

    private MediaStream localMediaStream;

    private EglBase rootEglBase;
    SurfaceViewRenderer screenShareRemoteView,selfView,convestionUserView,
            selfVideoSurfaceView,remoteVideoSurfaceView;


    boolean start = false;

    private void initVideos(int from)
    {

        try
        {
            // Created once and reused on later calls, so every renderer below is initialised with
            // the same EGL context.
            if(rootEglBase == null)
            {
                rootEglBase = EglBase.create();
            }

            // Any exception thrown from here on is caught below, which skips the remaining
            // renderers and the stream setup for this call.
            screenShareRemoteView.init(rootEglBase.getEglBaseContext(), null);
            screenShareRemoteView.setMirror(false);
            screenShareRemoteView.setEnableHardwareScaler(true);
            screenShareRemoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            selfView.init(rootEglBase.getEglBaseContext(), null);
            selfView.setMirror(false);
            selfView.setEnableHardwareScaler(true);
            selfView.setZOrderMediaOverlay(true);
            selfView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            convestionUserView.init(rootEglBase.getEglBaseContext(), null);
            convestionUserView.setMirror(false);
            convestionUserView.setEnableHardwareScaler(true);
            convestionUserView.setZOrderMediaOverlay(true);
            convestionUserView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            selfVideoSurfaceView.init(rootEglBase.getEglBaseContext(), null);
            selfVideoSurfaceView.setMirror(false);
            selfVideoSurfaceView.setEnableHardwareScaler(true);
            selfVideoSurfaceView.setZOrderMediaOverlay(true);

            // Only in portrait is the self preview forced above every other surface in the window.
            if(AppSocket.screenOrientation== Configuration.ORIENTATION_PORTRAIT)
            {
                selfVideoSurfaceView.setZOrderOnTop(true);
            }

            selfVideoSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);


            remoteVideoSurfaceView.init(rootEglBase.getEglBaseContext(), null);
            remoteVideoSurfaceView.setMirror(false);
            remoteVideoSurfaceView.setEnableHardwareScaler(true);
            remoteVideoSurfaceView.setZOrderMediaOverlay(true);
            remoteVideoSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            // With no streams in the map, nothing is attached and the button icons are left
            // unchanged.
            if (streamObject != null)
            {
                if (streamObject.size() > 0)
                {
                    setTheStreams();

                    // The icon refresh is started off this thread, but updateViewIcons posts its
                    // work back to the main looper, so the views are still only touched on the UI
                    // thread.
                    Thread thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateViewIcons();
                        }
                    });
                    thread.start();
                }
            }

        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
    }
    //THIS FUNCTION UPDATE THE ICONS OF THE BTN
    public void updateViewIcons()
    {
        // Posting to the main looper makes this method callable from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Fetched lazily on the first refresh and kept for later ones.
                if (audioManager == null)
                {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }

                // Values other than 1, 2 and 3 leave every button as it is.
                switch (CALL_TYPE)
                {
                    case 1:
                    {

                        // The layout follows the local stream. A video track shows the camera
                        // switch and the video toggle; with only audio tracks, the switch is
                        // hidden and the same button shows the speaker state. With no stream,
                        // nothing changes.
                        if(localMediaStream != null)
                        {
                            if(localMediaStream.videoTracks.size() > 0)
                            {
                                ivSwitchCam.setVisibility(View.VISIBLE);

                                viewSep.setVisibility(View.VISIBLE);

                                // Vector drawables are only set by resource id from API 21 on;
                                // older versions inflate them through VectorDrawableCompat. The
                                // same split is used for every icon below.
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    // A disabled track shows the muted icon, and an enabled track
                                    // shows the unmuted one.
                                    ivVideoOrSpeaker.setImageResource(!localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute);
                                }
                                else
                                {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute, null);
                                    ivVideoOrSpeaker.setImageDrawable(myImage);
                                }

                            }
                            else if(localMediaStream.audioTracks.size() > 0)
                            {

                                ivSwitchCam.setVisibility(View.GONE);

                                viewSep.setVisibility(View.GONE);

                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    ivVideoOrSpeaker.setImageResource(!audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on);
                                }
                                else
                                {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on, null);
                                    ivVideoOrSpeaker.setImageDrawable(myImage);
                                }
                            }

                        }
                    }
                    break;
                    // The video icon is set without checking the stream, so localVideoTrack is
                    // read directly in this case.
                    case 2:
                    {

                        ivSwitchCam.setVisibility(View.VISIBLE);

                        viewSep.setVisibility(View.VISIBLE);


                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        {
                            ivVideoOrSpeaker.setImageResource(!localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute);
                        }
                        else
                        {
                            VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute, null);
                            ivVideoOrSpeaker.setImageDrawable(myImage);
                        }


                        if(localMediaStream != null)
                        {
                            // The mute icon is refreshed only when the local stream has an audio
                            // track; otherwise it keeps its previous image.
                            if(localMediaStream.audioTracks.size() > 0)
                            {
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    ivAudioMute.setImageResource(!localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute);
                                }
                                else
                                {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute, null);
                                    ivAudioMute.setImageDrawable(myImage);
                                }
                            }
                        }

                    }
                    break;
                    // This case hides the camera switch and separator, uses the shared button for
                    // the speaker, and still refreshes the mute icon from the audio track.
                    case 3:
                    {
                        ivSwitchCam.setVisibility(View.GONE);

                        viewSep.setVisibility(View.GONE);

                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        {
                            // The speaker-off icon is shown whenever speakerphone is not on.
                            ivVideoOrSpeaker.setImageResource(!audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on);
                        }
                        else
                        {
                            VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on, null);
                            ivVideoOrSpeaker.setImageDrawable(myImage);
                        }


                        if(localMediaStream != null)
                        {
                            if(localMediaStream.audioTracks.size() > 0)
                            {

                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    ivAudioMute.setImageResource(!localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute);
                                }
                                else {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute, null);
                                    ivAudioMute.setImageDrawable(myImage);
                                }

                            }
                        }

                    }
                    break;
                }


            }
        };
        mainHandler.post(myRunnable);


    }




}
