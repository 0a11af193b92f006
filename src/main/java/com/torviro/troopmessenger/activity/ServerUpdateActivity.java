/*
 * Shows a server-maintenance or update screen whose text and Play Store button visibility come
 * from the launching intent's extras, and can poll a status endpoint on a background thread. When
 * the server reports status 1, or another component sends message 1 to the handler published in
 * HandlerHolder.serverMaintananceHandler, it restarts SplashScreenActivity as a new task and
 * finishes. Before building views, onCreate sends a message to whichever call, preview or
 * conference handler matches the current Helper flags. getBundleData must run before initViews,
 * because initViews reads the fields it fills.
 */
package com.torviro.troopmessenger.activity;

import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

public class ServerUpdateActivity extends BaseAppCompactActivity implements View.OnClickListener {


    TextView update_text;
    String message_text = "";
    /**
     * Read from the "type" extra; the value 1 both destroys the socket and shows the Play Store
     * button.
     */
    int appManagerVersionType = 0;

    TextView playstoreupdateButton;


    SharedPreferences sharedPreferences;
    /**
     * SystemClock.elapsedRealtime() of the last status request; callServerMainTainApi ignores
     * calls made less than 2000 ms later.
     */
    public long mLastCalledTime = 0;
    boolean callApi = false;
    /**
     * Built during field initialisation, so it is bound to the thread constructing the activity; a
     * message with what == 1 from any holder of the reference leaves this screen.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );

            if (msg.what == 1) {
                callToMainPage();
            }
        }
    };
    /**
     * Set when the server reports status 1, so onResume can repeat the navigation that
     * callToMainPage skips while the app is in the background.
     */
    boolean is_serverupdateCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        sharedPreferences = getSharedPreferences( "com.torviro.troopmessenger_SP", Context.MODE_PRIVATE );

        // The theme must be set before setContentView so the layout inflates with it; 1 selects
        // dark and any other value light.
        int sharedPrefTheme = sharedPreferences.getInt( "theme", 0 );

        if (sharedPrefTheme == 1) {
            setTheme( R.style.DarkTheme );
        } else {
            setTheme( R.style.LightTheme );

        }

        setContentView( R.layout.server_update_layout );

        int sharedPref = sharedPreferences.getInt( "theme", 0 );

        if (sharedPref == 1) {
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_YES );
        } else {
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_NO );

        }

        // Without extras the defaults stay: empty message, type 0 and no status request.
        if (getIntent().getExtras() != null) {
            getBundleData();
        }
        //Disconnect the socket in background
        if (appManagerVersionType == 1) {
            ((AppSocket) getApplication()).socketDestroy();
        }
        // Checked on its own, so a conference is notified even when one of the call branches below
        // also fires.
        if (Helper.isConf) {
            if (HandlerHolder.videoConferenceHandler != null) {
                HandlerHolder.videoConferenceHandler.obtainMessage( 5 ).sendToTarget();
            }
        }
        // Only the first true flag in this chain gets a message: code 5 for the preview states, 15
        // for the in-call and screen-share states.
        if (Helper.isInVideoPreview) {
            if (HandlerHolder.videoCallViewer != null) {
                HandlerHolder.videoCallViewer.obtainMessage( 5 ).sendToTarget();
            }
        } else {
            if (Helper.isInCall) {
                if (HandlerHolder.videoCallViewer != null) {
                    HandlerHolder.videoCallViewer.obtainMessage( 15 ).sendToTarget();
                }
            } else {
                if (Helper.isInAudioPreview) {
                    if (HandlerHolder.audioCallViewer != null) {
                        HandlerHolder.audioCallViewer.obtainMessage( 5 ).sendToTarget();
                    }
                } else {
                    if (Helper.isInAudioCall) {
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage( 15 ).sendToTarget();
                        }
                    } else {
                        if (Helper.isInScreenPreview) {
                            if (HandlerHolder.screenShareViewer != null) {
                                HandlerHolder.screenShareViewer.obtainMessage( 5 ).sendToTarget();
                            }
                        } else if (Helper.isScreenShare) {
                            if (HandlerHolder.screenShareViewer != null) {
                                HandlerHolder.screenShareViewer.obtainMessage( 15 ).sendToTarget();
                            }
                        }
                    }
                }
            }
        }

        // Published only after the notifications above and cleared again in onDestroy.
        HandlerHolder.serverMaintananceHandler = uiHandler;

        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );

        // normal screen type combined with night mode off (17) or on (33)
        switch (newConfig.uiMode) {
            // Both modes recreate the activity, so onCreate reads the stored theme again and
            // reapplies it.
            case 17:
                recreate();
                break;
            case 33:
                recreate();
                break;

        }
    }

    /**
     * Runs on worker threads only, because requestServer is called synchronously here; any
     * exception is printed and dropped.
     */
    private void callServerMainTainApi() {
        try {
            // Throttle check: with a last call at 10000 ms, a call at 11500 ms gives 1500 < 2000
            // and returns without a request.
            if (SystemClock.elapsedRealtime() - mLastCalledTime < 2000) {
                return;
            }

            mLastCalledTime = SystemClock.elapsedRealtime();
            JSONObject object = new JSONObject();
            object.put( "type", "check_status" );

            // The response goes straight to getTheServerResponce; a null response results in no
            // action.
            JSONObject serverResponce = ApiHelper.getInstance().requestServer( getApplicationContext(), object, "https://maintenance.example/webdemo/tm_maintenance/server.php" );
            getTheServerResponce( serverResponce );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerHolder.serverMaintananceHandler = null;
    }

    /**
     * Handles three cases and ignores every other response. Example:
     * {"success":true,"status":0,"message":"X"} stores "X" and sets the maintenance flag, and the
     * screen stays open.
     */
    private void getTheServerResponce(JSONObject object) {
        if (object != null) {
            try {
                if (object.optBoolean( "success" ) && object.optInt( "status" ) == 1) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // Clears the stored maintenance text and flag before leaving.
                    edit.putString( "server_under_maintenance_text", "" );
                    edit.putBoolean( "server_under_maintenance", false );
                    edit.apply();
                    // Set before navigating, so a failed foreground check is retried in onResume.
                    is_serverupdateCalled = true;
                    callToMainPage();

                } else if (object.optBoolean( "success" ) && object.optInt( "status" ) == 0) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString( "server_under_maintenance_text", object.optString( "message" ) );
                    edit.putBoolean( "server_under_maintenance", true );
                    edit.apply();
                    // No further poll is scheduled from here; the screen waits for a handler
                    // message or another launch.
                    is_serverupdateCalled = false;
                } else if (object != null && object.has( "errorCode" ) && object.optInt( "errorCode" ) == 403) {
                    // The Handler below is bound to the main Looper, since this thread runs no
                    // message loop.
                    Helper.getInstance().getTheAccessTokenAndCallUrl( new Handler(Looper.getMainLooper()) {
                        // After the token helper replies with what == 1, the status request
                        // repeats on a new thread. It is still subject to the 2000 ms throttle, so
                        // a reply within 2 s of the first request is silently dropped.
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage( msg );
                            if (msg.what == 1) {

                                new Thread( new Runnable() {
                                    @Override
                                    public void run() {
                                        callServerMainTainApi();
                                    }
                                } ).start();

                            }
                        }
                    } );

                    // Leaves the method after handing the retry to the token helper.
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called from the main-thread handler, from onResume and from the worker thread in
     * getTheServerResponce; it does nothing unless the app is in the foreground.
     */
    private void callToMainPage() {

        if (Helper.getInstance().isAppForground( this )) {
            Intent intent = new Intent( ServerUpdateActivity.this, SplashScreenActivity.class );
            // These flags clear the existing task, so the splash screen becomes the only activity;
            // finish also removes this one.
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            startActivity( intent );
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Finishes a navigation that was skipped while the app was in the background.
        if (is_serverupdateCalled) {
            callToMainPage();
        }
    }

    private void getBundleData() {
        message_text = getIntent().getStringExtra( "message" );
        appManagerVersionType = getIntent().getIntExtra( "type", 0 );
        // Defaults to false, so a status request is made only when the launcher asks for one.
        callApi = getIntent().getBooleanExtra( "call_api", false );
        if (callApi) {
            // The status request runs off the main thread, and its response is also handled on
            // that worker thread.
            new Thread( new Runnable() {
                @Override
                public void run() {
                    callServerMainTainApi();
                }
            } ).start();
        }

    }

    private void initViews() {
        update_text = findViewById( R.id.update_text );

        playstoreupdateButton = findViewById( R.id.playstoreupdateButton );

        // The value 1 shows the store button; any other value hides it without keeping its space.
        if (appManagerVersionType == 1) {
            playstoreupdateButton.setVisibility( View.VISIBLE );
        } else {
            playstoreupdateButton.setVisibility( View.GONE );
        }

        // message_text comes from the "message" extra, or stays empty when there were no extras.
        update_text.setText( message_text );

        playstoreupdateButton.setOnClickListener( this );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playstoreupdateButton:
                openThePlayStore();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void openThePlayStore() {
        String appPackageName = getPackageName();
        try {
            // Tries the store app's market URI first and falls back to the web listing when no
            // activity can handle it.
            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + appPackageName ) ) );
        } catch (ActivityNotFoundException anfe) {
            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + appPackageName ) ) );
        }
    }


}
