/*
 * Turns the system's close-system-dialogs broadcast into home and recent-apps callbacks on an
 * OnHomePressedListener. setOnHomePressedListener must run before startWatch: it creates the
 * receiver, and startWatch does nothing while the receiver is null. stopWatch unregisters the
 * receiver. The inner receiver also offers register and unregister methods guarded by the shared
 * isRegistered flag, which startWatch and stopWatch do not touch.
 */
package com.torviro.troopmessenger.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.listner.OnHomePressedListener;

public class HomeWatcher {

    static final String TAG = "HomeWatcher";
    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerRecevier mRecevier;
    public boolean isRegistered;
    public long mLastSyncTime = 0;


    public long mLastSyncTime1 = 0;
    public long mLastSyncTime2 = 0;

    // constructor
    public HomeWatcher(Context context) {
        mContext = context;
        // Only this action is matched, so the receiver gets no other broadcasts.
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    // set listener
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // Repeated calls swap the listener but reuse one receiver, which reads mListener when each
        // broadcast arrives.
        if (mRecevier == null) {
            mRecevier = new InnerRecevier();
        }

    }

    // start receiver
    public void startWatch() {
        if (mRecevier != null) {
            mContext.registerReceiver(mRecevier, mFilter);
        }
    }

    // stop receiver
    public void stopWatch() {

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. In
            // that case the exception is logged and the receiver is kept.
            if (mRecevier != null) {
                mContext.unregisterReceiver(mRecevier);
            }
        }catch (Exception e)
        {
            Helper.Companion.printExceptions(e);
        }
    }

    // broadcast receiver to detect the system dialogs
    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A missing reason extra or a missing listener drops the broadcast. The global
                // actions reason matches neither branch and is ignored.
                if (reason != null && mListener != null) {


                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {

                        mListener.onHomePressed();
                    }
                    else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {

                        mListener.onHomeLongPressed();
                    }
                }
            }

        }

        public Intent register(Context context, IntentFilter filter) {
            try {
                // Returns null without registering when already registered; otherwise it returns
                // what registerReceiver returns. The finally block sets isRegistered to true on
                // both paths, even if registerReceiver throws.
                return isRegistered ? null : context.registerReceiver(this, filter);
            } finally {
                isRegistered = true;
            }
        }


        public boolean unregister(Context context) {
            // Short-circuits to false when not registered, so this path never calls
            // unregisterReceiver twice.
            return isRegistered && unregisterInternal(context);
        }

        private boolean unregisterInternal(Context context) {
            context.unregisterReceiver(this);
            isRegistered = false;
            return true;
        }

    }


 }
