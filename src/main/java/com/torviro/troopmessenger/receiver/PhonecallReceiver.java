/*
 * onReceive maps each broadcast to one of three states and passes it to onCallStateChanged. That
 * method compares the new state with the static lastState and fires one of the six abstract
 * callbacks on each change. Outgoing-call broadcasts only store the dialled number, which the
 * following off-hook event reports. The four static fields carry the call in progress across
 * receiver instances, so the order of broadcasts decides the event: off-hook after ringing is an
 * answer, while off-hook after idle is an outgoing call.
 */
package com.torviro.troopmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns the system's phone broadcasts (a new outgoing call, and the phone state going ringing,
 * off-hook and idle) into call events: an incoming call rings, is answered and ends, or is missed;
 * an outgoing call starts and ends. The state is kept across broadcasts, since each one is a new
 * receiver.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

    /**
     * Static because a new receiver instance handles each broadcast. These values last only as
     * long as the process.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Only stores the number; the off-hook broadcast that follows starts the outgoing
            // call.
            return;
        }
        String stateName = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Any state name other than off-hook or ringing, including a missing extra, counts as
        // idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateName)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateName)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }
        onCallStateChanged(context, state, number);
    }

    private void onCallStateChanged(Context context, int state, String number) {
        // A repeated broadcast of the same state, such as a second ringing broadcast for one call,
        // is dropped here, so each callback fires once.
        if (lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook from idle is a call placed on this device. Off-hook from ringing is the
                // ringing call being answered, and the start time resets to the moment of
                // answering.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                } else {
                    isIncoming = true;
                    callStartTime = new Date();
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                }
                break;
            default:
                // Going idle straight from ringing means the call was never answered. Otherwise
                // isIncoming decides which kind of call ended, and the end time is taken now.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Saved only after the callbacks, so the branches above can read the previous state; the
        // duplicate check at the top depends on it.
        lastState = state;
    }

    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);

    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);
}
