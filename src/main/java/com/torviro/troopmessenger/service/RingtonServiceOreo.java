/*
 * Plays the incoming-call alert as queued background work and keeps it going until something stops
 * it or 30 seconds pass. onHandleWork publishes this service's Handler in
 * HandlerHolder.ringtoneService, calls start() to pick a looping tone or repeated vibration from
 * the ringer mode, and then blocks its worker thread on a latch. setTheTimer() counts one-second
 * ticks on the main thread and tears everything down at the 30th tick. A message with what == 1
 * sent to the published Handler and task removal run the same teardown, and each of them releases
 * the latch so the work can finish. onDestroy repeats the teardown as a last step, without
 * touching the latch.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.SoundManager;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.ConversationTable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class RingtonServiceOreo extends JobIntentService {


    /**
     * Work with this JOB_ID is routed to this service, whose onHandleWork then runs on
     * JobIntentService's own worker thread rather than the main thread.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RingtonServiceOreo.class, JOB_ID, work);
    }
    public static final int JOB_ID=466512;
    MediaPlayer mediaPlayer;
    Vibrator vibrator;

    AudioManager audioManager;
    Timer timer = null;
    int count =0;
    SoundManager soundManager;
    Timer vibrateTimer;
    /**
     * Counted down by whichever teardown path runs first. It is volatile because onHandleWork
     * writes it on the worker thread and main-thread callbacks read it.
     */
    volatile CountDownLatch ringDone;
    Ringtone r;

    Vibrator vib;
    ConversationTable conversationTable;
    SharedPreferences sp;


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // A fresh latch for each work item, so a later item does not return at once from a
            // latch that an earlier teardown already counted down.
            ringDone = new CountDownLatch(1);
            // Once published, any component can stop the ringing by sending this handler a message
            // with what == 1.
            HandlerHolder.ringtoneService = uiHanler;
            start();
            // timer is only set at the end of start(). If start() threw before that, timer stays
            // null and the work returns at once instead of waiting on the latch.
            if(timer!=null){
                // Holds the worker thread while ringing lasts. If the work returned here,
                // JobIntentService could finish and destroy the service, and onDestroy would then
                // stop the sound straight away.
                ringDone.await();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the service. The timer callbacks also post to the main looper, so in the usual case the
     * fields change on a single thread.
     */
    Handler uiHanler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            // what == 1 is the only code handled, and it means a full stop: vibration, both
            // timers, the player, the sound manager, the shared ringtone and the call
            // notification.
            if(msg.what ==1){

                if(vib!=null) {
                    vib.cancel();
                    vib = null;
                }
                if(timer!=null) {
                    timer.cancel();
                    timer = null;
                }
                if(vibrateTimer!=null){
                    vibrateTimer.cancel();
                    vibrateTimer=null;
                }

                // The player is stopped if playing, then released.
                if(mediaPlayer!=null){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer=null;
                }
                if(soundManager!=null){
                    soundManager.stopSound();
                    soundManager=null;
                }

                if(Helper.ringtone!=null){
                    Helper.ringtone.stop();
                    Helper.ringtone=null;
                }

                // Removes the call notification with id 311212 and tag "troopmessengercall"; this
                // is done only on API 23 and above.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    Helper.getInstance().removeCallNotification(getApplicationContext(),String.valueOf(311212),"troopmessengercall");
                }

                // Unpublished before the latch is released, so that senders stop targeting a
                // handler that is shutting down.
                HandlerHolder.ringtoneService=null;
                if(ringDone!=null) ringDone.countDown();
                stopSelf();
            }
        }
    };

    public void start(){
        try {
            // The player created here is released a few lines below and replaced by one built from
            // the raw call tone. MediaPlayer.create returns null if it cannot prepare the
            // resource; the calls that follow would then throw into the catch, and setTheTimer
            // would never run.
            if(mediaPlayer==null){
                mediaPlayer = new MediaPlayer();
            }
            if(mediaPlayer!=null){
                if(audioManager==null){
                    audioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
                }

                mediaPlayer.release();
                mediaPlayer = (MediaPlayer.create(RingtonServiceOreo.this, R.raw.tm_incoming_audio_call_tone));
                // Normal mode loops the tone and stops vibration. Vibrate mode stops the tone and
                // starts vibration. Silent mode stops both. Any other mode leaves the player
                // prepared but not started.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    this.audioManager.setSpeakerphoneOn(true);
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                        // Sets the left channel volume to 0 and the right channel volume to 1.
                        mediaPlayer.setVolume(0, 1);
                    }
                    // vib is cleared only when the device reports a vibrator; otherwise the
                    // reference stays in place.
                    if (vib != null) {
                        if (vib.hasVibrator()) {
                            vib.cancel();
                            vib = null;
                        }
                    }
                    if (vibrateTimer != null) {
                        vibrateTimer.cancel();
                        vibrateTimer = null;
                    }

                } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {


                    if(mediaPlayer!=null){
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.stop();
                        }
                    }

                    if (vib != null) {
                        if (vib.hasVibrator()) {
                            vib.cancel();
                            vib = null;
                        }
                    }
                    if (vibrateTimer != null) {
                        vibrateTimer.cancel();
                        vibrateTimer = null;
                    }
                    // vibrate() always creates a new vibrateTimer, so the old timer is cancelled
                    // just above; otherwise both timers would keep firing.
                    vibrate();

                } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

                    if(mediaPlayer!=null){
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.stop();
                        }
                    }
                    if (vib != null) {
                        if (vib.hasVibrator()) {
                            vib.cancel();
                            vib = null;
                        }
                    }
                    if (vibrateTimer != null) {
                        vibrateTimer.cancel();
                        vibrateTimer = null;
                    }
                }

            }
            // Reached in every ringer mode, including silent, so the 30-second limit and the
            // release of the latch still apply.
            setTheTimer();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running timer and resets count. Ticks come every 1000 ms after a first delay of
     * 1000 ms, and each tick is posted to the main looper, so count only changes on that thread.
     */
    private void setTheTimer() {

        if(timer==null) {
            timer = new Timer();
        }
        else if(timer!=null){
            timer.cancel();
            timer = new Timer();
        }
        count = 0;
        // stop ringing after 30 seconds
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                Handler handler =new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        count++;
                        // Tick 1 lands at about 1 s and tick 30 at about 30 s. This teardown
                        // matches the handler's, except that it leaves Helper.ringtone and the
                        // call notification untouched.
                        if(count==30){

                            if(vib!=null) {
                                vib.cancel();
                                vib = null;
                            }
                            if(timer!=null) {
                                timer.cancel();
                                timer = null;
                            }
                            if(vibrateTimer!=null){
                                vibrateTimer.cancel();
                                vibrateTimer=null;
                            }

                            if(mediaPlayer!=null){
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.stop();
                                }
                                mediaPlayer.release();
                                mediaPlayer=null;
                            }
                            if(soundManager!=null){
                                soundManager.stopSound();
                                soundManager=null;
                            }
                            HandlerHolder.ringtoneService=null;
                            if(ringDone!=null) ringDone.countDown();
                            stopSelf();
                        }

                        else if(count>30){
                            stopSelf();
                        }
                    }
                });

            }
        }, 1000,1000);
    }

    /**
     * Every 2000 ms, after a first delay of 2000 ms, this fetches the Vibrator if needed and
     * restarts the waveform: 800 ms off, then 800 ms on. Each tick issues a new vibrate call,
     * which replaces the one already running.
     */
    private void vibrate(){

        vibrateTimer = new Timer();
        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Handler handler =new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(vib==null) {
                            vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        }
                        if(vib!=null) {

                            long[] pattern = {800, 800};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Repeat index 0 loops the whole pattern. The alarm usage
                                // attributes are passed along with the effect.
                                vib.vibrate(VibrationEffect.createWaveform(pattern, 0), new AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .setUsage(AudioAttributes.USAGE_ALARM)
                                        .build());
                            }

                            else{
                                // On versions before API 26 the legacy call is used, with repeat
                                // index 1, the 800 ms vibration segment.
                                vib.vibrate(pattern,1);
                            }
                        }

                    }
                });
            }
        }, 2000,2000);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if(vib!=null) {
            vib.cancel();
            vib = null;
        }
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
        if(vibrateTimer!=null){
            vibrateTimer.cancel();
            vibrateTimer=null;
        }

        if(Helper.ringtone!=null){
            Helper.ringtone.stop();
            Helper.ringtone=null;
        }
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(soundManager!=null){
            soundManager.stopSound();
            soundManager=null;
        }
        HandlerHolder.ringtoneService=null;
        if(ringDone!=null) ringDone.countDown();

        if(Helper.getInstance().isMyServiceRunning(MyService.class,getApplicationContext())) {
            stopService(new Intent(getApplicationContext(), MyService.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        if(vib!=null) {
            vib.cancel();
            vib = null;
        }
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
        if(vibrateTimer!=null){
            vibrateTimer.cancel();
            vibrateTimer=null;
        }


        if(Helper.ringtone!=null){
            Helper.ringtone.stop();
            Helper.ringtone=null;
        }
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(soundManager!=null){
            soundManager.stopSound();
            soundManager=null;
        }
        HandlerHolder.ringtoneService=null;

        if(Helper.getInstance().isMyServiceRunning(MyService.class,getApplicationContext())) {
            stopService(new Intent(getApplicationContext(), MyService.class));
        }
    }
    /**
     * When started, it calls the enclosing instance's start() and returns START_STICKY, which asks
     * the system to recreate the service after it is killed. Binding returns null.
     */
    private class MyService extends Service {


        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            start();
            return START_STICKY;
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
