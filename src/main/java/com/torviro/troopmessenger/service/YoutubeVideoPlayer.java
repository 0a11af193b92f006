/*
 * Runs a draggable floating window that plays a YouTube video over other apps. The service is
 * started with "video_id" and "video_url" extras. Each start command reads the extras and
 * publishes uiHandler through HandlerHolder; only the first one inflates and attaches the overlay,
 * which also starts YouTubeExtractor through initVideo. The extractor reports back to onSuccess,
 * which loads the stream into the VideoView and shows its duration, or falls back like onFailure
 * to opening the video in the YouTube app or a browser. A message with what 1 sent to uiHandler
 * reloads the same overlay with a new id, and clearTheViews detaches the overlay from the close
 * button and again from onDestroy.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Helper.YouTubeExtractor;
import com.torviro.troopmessenger.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YoutubeVideoPlayer extends Service implements YouTubeExtractor.YouTubeExtractorListener, View.OnClickListener,SeekBar.OnSeekBarChangeListener{
    /**
     * Root view attached to the WindowManager; null means no overlay is attached, so the next
     * start command inflates and attaches a new one.
     */
    View mFloatingView;
    SharedPreferences sharedPreferences;
    private LinearLayout parentLayout, linearLayout1;
    /**
     * Player view placed inside parentLayout; initViews looks up all player controls in this view,
     * so it must be inflated first.
     */
    View myView;
    VideoView videoView;
    ProgressBar progressbarView;
    ImageView close_window;
    WindowManager mWindowManager;
    String youtube_url;
    String youtube_video_id;
    ImageView playPauseButton;
    TextView musicCurrentLoc,musicDuration;
    SeekBar musicSeekBar;

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = this.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // START_STICKY lets the system restart the service with a null intent, so extras are read
        // only when an intent exists.
        if(intent!=null){
            getBundleData(intent);
        }
        // Other components post to this handler to switch the video without starting the service
        // again.
        HandlerHolder.youtubeVideoService = uiHandler;
        // A later start command while the overlay is shown only overwrites the id fields; it does
        // not restart extraction, which happens only here or through uiHandler.
        if (mFloatingView == null) {
            mFloatingView = inflateView();
        }

        return START_STICKY;
    }

    /**
     * Inflate view.
     *
     */

    private View inflateView() {
        try {

            // Inflated with no parent, so the layout's own size attributes are dropped and the
            // WindowManager params below set the window size.
            mFloatingView = LayoutInflater.from(this).inflate(R.layout.youtube_parent_layout_new, null);
            parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.videoplayer, null);
                myView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                // Clears whatever the parent layout declares so the player view is its only child.
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                initViews();
                initVideo();
            final WindowManager.LayoutParams finalParams;
            int LAYOUT_FLAG;
            // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O onward; older releases
            // use the system error window type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL passes
            // touches outside the overlay to the windows behind it.
            finalParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            finalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
            mFloatingView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            myView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));



            if (mWindowManager == null) {
                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            try {
                if (mWindowManager != null) {
                    // Detaches the view first if it is already in a window, since adding an
                    // attached view to the WindowManager throws.
                    if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                        mWindowManager.removeView(mFloatingView);
                    }
                    mWindowManager.addView(mFloatingView, finalParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dragging moves the window by the finger's offset from where the touch began. For
            // example, x 100 with a down at rawX 300 and a move to rawX 350 gives x = 100 + 50 =
            // 150. finalParams is shared with the listener, so each move builds on the last stored
            // position.
            mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            initialX = finalParams.x;
                            initialY = finalParams.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:

                            return true;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                finalParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                                finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                                mWindowManager.updateViewLayout(mFloatingView, finalParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFloatingView;
    }


    /**
     * Extraction is posted to the main looper, so it begins after the current call returns, and
     * the result arrives through onSuccess or onFailure.
     */
    private void initVideo() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YouTubeExtractor youTubeExtractor = new YouTubeExtractor(youtube_video_id);
                youTubeExtractor.startExtracting(YoutubeVideoPlayer.this);
            }
        });
    }

    private void initViews() {
        videoView = myView.findViewById(R.id.videoView);
        progressbarView = myView.findViewById(R.id.progressbarView);
        close_window = myView.findViewById(R.id.close_window);
        linearLayout1 = myView.findViewById(R.id.linearLayout1);
        musicCurrentLoc = myView.findViewById(R.id.musicCurrentLoc);
        musicDuration = myView.findViewById(R.id.musicDuration);
        musicSeekBar = myView.findViewById(R.id.musicSeekBar);
        playPauseButton = myView.findViewById(R.id.playPauseButton);
        // The play button stays hidden until onSuccess has a playable URI.
        playPauseButton.setVisibility(View.GONE);
        playPauseButton.setOnClickListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            close_window.setImageResource(R.drawable.ic_close_white);
            playPauseButton.setImageResource(R.drawable.ic_audio_play);
        } else {
            VectorDrawableCompat img_close = VectorDrawableCompat.create(getResources(), R.drawable.ic_close_white, null);
            VectorDrawableCompat img_play = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_play, null);
            close_window.setImageDrawable(img_close);
            playPauseButton.setImageDrawable(img_play);
        }

        close_window.setOnClickListener(this);
        // The spinner shows until extraction finishes; onSuccess hides it on either outcome.
        progressbarView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
    }

    private void getBundleData(Intent intent) {
        youtube_video_id = intent.getStringExtra("video_id");
        youtube_url = intent.getStringExtra("video_url");
    }

    @Override
    public void onSuccess(YouTubeExtractor.YouTubeExtractorResult youTubeExtractorResult) {
        try {
            progressbarView.setVisibility(View.GONE);
            // A null result, or a URI whose text is "null", is treated like a failure and hands
            // the video to an external app.
            if (youTubeExtractorResult == null || youTubeExtractorResult.getVideoUri().toString().equals("null")) {
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtube_video_id));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtube_video_id));
                // Started from a service, so a new task is required
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }
            } else {
                // The URI is only assigned here; playback starts when the user taps the play
                // button.
                videoView.setVideoURI(youTubeExtractorResult.getVideoUri());
                playPauseButton.setVisibility(View.VISIBLE);

                // The duration is read from the stream's metadata, and an empty header map is
                // passed with the URI.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT >= 14)
                    mediaMetadataRetriever.setDataSource(String.valueOf(youTubeExtractorResult.getVideoUri()), new HashMap<String, String>());
                else
                    mediaMetadataRetriever.setDataSource(String.valueOf(youTubeExtractorResult.getVideoUri()));

                String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // If no duration is reported, parsing throws and the outer catch leaves the
                // duration label and seek bar max unset, although the video is already loaded.
                long time_milli_sec = Long.parseLong(durationStr);

                // Splits milliseconds into hours, minutes and seconds; 3725000 ms gives 1 hour, 62
                // - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as "01:02:05".
                String  hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time_milli_sec),
                        TimeUnit.MILLISECONDS.toMinutes(time_milli_sec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time_milli_sec)),
                        TimeUnit.MILLISECONDS.toSeconds(time_milli_sec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time_milli_sec)));

                musicDuration.setText(hms);

                // The seek bar max is in milliseconds, so its progress units match the VideoView
                // positions.
                musicSeekBar.setMax((int)time_milli_sec);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The vnd.youtube URI opens the YouTube app if one is installed; without one,
     * ActivityNotFoundException switches to the watch page URL for a browser. If that also fails,
     * the outer catch swallows the error.
     */
    @Override
    public void onFailure(Error error) {
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtube_video_id));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtube_video_id));
            // Started from a service, so a new task is required
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Close detaches the overlay and drops the shared handler; onDestroy later repeats the
        // same clearing.
        switch (v.getId()) {
            case R.id.close_window:
                HandlerHolder.youtubeVideoService = null;
                clearTheViews();
                break;

            case R.id.playPauseButton:
                // Toggles playback and keeps the button icon opposite to the state: a play icon
                // while paused and a pause icon while playing.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        playPauseButton.setImageResource(R.drawable.ic_audio_play);
                    } else {
                        VectorDrawableCompat img_play = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_play, null);
                        playPauseButton.setImageDrawable(img_play);
                    }
                } else {
                    // Removes any background drawn over the video surface so the frames are
                    // visible once playback starts.
                    videoView.setBackground(null);
                    videoView.start();
                    setProgress();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        playPauseButton.setImageResource(R.drawable.ic_audio_pause);
                    } else {
                        VectorDrawableCompat img_play = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_pause, null);
                        playPauseButton.setImageDrawable(img_play);
                    }

                }
                break;
        }

    }
    /**
     * Public, so code holding the service can detach the overlay; exceptions from the
     * WindowManager are swallowed.
     */
    public void clearTheViews(){
        try {
            HandlerHolder.youtubeVideoService = null;
            // The attachment check lets this run twice, from the close button and again from
            // onDestroy, without removing a detached view. The field is cleared so that a later
            // start inflates and attaches a new overlay.
            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            }
            mFloatingView = null;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the service, which is the
     * main thread, so messages can touch the views directly.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Switches the current overlay to another video; msg.obj must be a JSONObject, and
                // optString gives an empty string for a missing key.
                case 1:

                    JSONObject jsonObject = (JSONObject) msg.obj;
                    youtube_video_id = jsonObject.optString("video_id");
                    youtube_url = jsonObject.optString("video_url");
                    // Extraction runs again in the same overlay; a successful result replaces the
                    // VideoView's URI.
                    initVideo();
                    break;
            }
        }

    };

    /**
     * Removes the overlay and unregisters the handler before the service goes away, so senders
     * stop posting to a dead service.
     */
    @Override
    public void onDestroy() {
        clearTheViews();
        HandlerHolder.youtubeVideoService = null;
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void setProgress(){

    }

}
