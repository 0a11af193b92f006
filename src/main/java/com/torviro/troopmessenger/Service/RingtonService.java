/*
 * Plays the call ringtone or a repeating vibration, chosen by the ringer mode, and tears both down
 * again. onStartCommand publishes uiHanler in HandlerHolder.ringtoneService, so other components
 * can send 0 to restart, 1 to clear and stop the service, or 1218 to stop sound only.
 * startTheRingTone wakes the screen, prepares the raw ring resource and starts a one-second timer.
 * After 30 ticks, clearTheData releases the player, timers and vibrator, removes the call
 * notification and stops the service. The mediaPlayer, timer, vibrateTimer and vib fields are
 * shared by all these paths, so each stop routine cancels and nulls them.
 */
package com.torviro.troopmessenger.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;

import java.util.Timer;
import java.util.TimerTask;

public class RingtonService extends Service {

    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    Vibrator vib;
    /**
     * timer counts the 30-second ring timeout. vibrateTimer reissues the vibration every 2 seconds
     * while the phone is in vibrate or silent mode.
     */
    Timer timer = null,vibrateTimer;
    int count =0;
    AudioManager audioManager;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the service. For a
     * Service that is the main thread, so handleMessage runs there.
     */
    Handler uiHanler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 0:
                    startTheRingTone();
                    break;
                case 1:
                    clearTheData();
                    break;
                // Unlike case 1, this stops sound, vibration and timers but leaves the service
                // running and the handler published.
                case 1218:
                    stopRingtone();
                    break;
            }

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try
        {
            // The handler is published before playback, so a stop message can reach this instance
            // even if startTheRingTone throws.
            HandlerHolder.ringtoneService = uiHanler;
            startTheRingTone();
        }
        catch (Exception e)
        {
            Helper.Companion.printExceptions(e);
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startTheRingTone()
    {
        try
        {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isScreenOn = pm.isInteractive();

            // With the screen off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. The
            // 3000 ms timeout releases the lock without an explicit release call.
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myApp:notificationLock");
                wl.acquire(3000); //set your time in milliseconds
            }

            if(mediaPlayer==null)
                mediaPlayer = new MediaPlayer();

            if(mediaPlayer!=null) {

                if(audioManager==null)
                    audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);


                // reset returns a reused player to the idle state, which setDataSource requires. A
                // fresh player is already idle.
                mediaPlayer.reset();

                Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.ring);


                mediaPlayer.setDataSource(this,uri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.prepare();

                // Normal mode plays the looping ring and cancels any vibration left from an
                // earlier start. Vibrate and silent modes both stop playback and vibrate instead,
                // so silent mode still vibrates.
                if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL) {

                    if(!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setVolume(1, 1);
                    }

                    if(vib!=null && vib.hasVibrator()) {
                        vib.cancel();
                        vib = null;
                    }

                    if(vibrateTimer!=null)
                    {
                        vibrateTimer.cancel();
                        vibrateTimer = null;
                    }
             }
             else if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE ||
                        audioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT)
             {
                 if(mediaPlayer!=null && mediaPlayer.isPlaying())
                     mediaPlayer.stop();

                 if(vib!=null && vib.hasVibrator()) {
                     vib.cancel();
                     vib = null;
                 }

                 if(vibrateTimer!=null)
                 {
                     vibrateTimer.cancel();
                     vibrateTimer = null;
                 }

                 vibrate();
             }

            }
                    // This runs after either branch, so the 30-second timeout applies in every
                    // ringer mode. It is skipped only if an earlier step throws.
                    setTheTimer();
        }catch (Exception e)
        {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Cancelling and recreating the timer restarts the countdown: a second start request gets a
     * fresh 30 seconds rather than the time that remains.
     */
    private void setTheTimer()
    {
        if(timer==null)
            timer = new Timer();
        else
        {
            if (timer != null)
            {
                timer.cancel();
                timer = new Timer();//recreating new
            }
        }
        count =0;
        // The first tick comes after 1000 ms and then every 1000 ms. Work is posted to the main
        // looper, so count and clearTheData run on the main thread. Tick 30, about 30 s in, clears
        // everything; any later ticks already queued call stopSelf.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                (new Handler(android.os.Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        count++;
                        if (count == 30)
                            clearTheData();
                        else if (count > 30)
                            stopSelf();
                    }
                });
            }
        }, 1000, 1000);

    }

    private void stopRingtone()
    {
        try
        {
            if(vib!=null) {
                vib.cancel();
                vib=null;
            }
            if(timer!=null)
            {
                timer.cancel();
                timer = null;
            }

            if(vibrateTimer!=null)
            {
                vibrateTimer.cancel();
                vibrateTimer = null;
            }

            if(mediaPlayer!=null)
            {
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Exception e)
        {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Cancels any previous vibration timer. Then, after 2 s and every 2 s, it reissues a repeating
     * waveform from the main thread, fetching the Vibrator lazily.
     */
    private void vibrate()
    {
        if(vibrateTimer!=null)
        {
            vibrateTimer.cancel();
            vibrateTimer = null;
        }

        vibrateTimer = new Timer();

        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                (new Handler(android.os.Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        if(vib==null)
                            vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                        if(vib!=null) {
                            // The durations alternate off and on: an 800 ms pause, then an 800 ms
                            // buzz. On O and above, the waveform repeats from index 0 with alarm
                            // usage. Below O, the legacy call repeats from index 1.
                            long patternToVibrate[] = {800, 800};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                vib.vibrate(VibrationEffect.createWaveform(patternToVibrate, 0),
                                        new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                .setUsage(AudioAttributes.USAGE_ALARM)
                                                .build());
                            else
                                vib.vibrate(patternToVibrate, 1);
                        }
                    }
                });
            }
        }, 2000, 2000);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away from recents ends the ringing and stops the service.
        clearTheData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Each resource is cancelled or released only if it is non-null, and then nulled. A second
     * call therefore only repeats the notification removal, stopForeground and stopSelf.
     */
    public void clearTheData()
    {
        try {

            if(vib!=null) {
                vib.cancel();
                vib=null;
            }
            if(timer!=null)
            {
                timer.cancel();
                timer = null;
            }

            if(vibrateTimer!=null)
            {
                vibrateTimer.cancel();
                vibrateTimer = null;
            }

            if(mediaPlayer!=null)
            {
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;

            }

            // Removal runs only on API 23 and above. It passes the fixed id 311212 as a string,
            // together with a string key.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                Helper.Companion.removeCallNotification(getApplicationContext(),String.valueOf(311212),"troopmessengercall");
            // Clearing the published handler stops other components from messaging this stopping
            // instance.
            HandlerHolder.ringtoneService = null;

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                stopForeground(true);

            stopSelf();
        }
        catch (Exception e )
        {
            Helper.Companion.printExceptions(e);
        }
    }


    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.ic_notifictation_logo;
    }
}
