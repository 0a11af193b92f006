/*
 * Maps phone-call state callbacks from PhonecallReceiver onto messages for the app's registered UI
 * handlers. Each callback first sends 55 to a chat handler. It then sends an event code to the
 * call preview and caller view while a preview or call is flagged, and to the video conference
 * handler while a conference is flagged. The codes are 115 for incoming ringing, 120 for answered,
 * 117 for incoming ended or missed, 116 for outgoing started and 118 for outgoing ended. Every
 * send checks its handler for null, so screens that are not registered are skipped.
 */
package com.torviro.troopmessenger.receiver;

import android.content.Context;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {

    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        // Every callback except onMissedCall sends 55 to conversationHandler.
        if (HandlerHolder.conversationHandler!= null)
            HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();

        // Both call-screen handlers get the code if either flag is set; each one is null-checked
        // separately, so one missing handler does not block the other.
        if (Helper.iscallPreview || Helper.isInCall) {
            if (HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(115).sendToTarget();
            }
            if (HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(115).sendToTarget();
            }
        }

        // Checked independently of the call flags, so during both a call and a conference all
        // three handlers receive the same code.
        if (Helper.isConf) {
            if (HandlerHolder.videoConferenceHandler != null)
                HandlerHolder.videoConferenceHandler.obtainMessage(115).sendToTarget();
        }
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        if (HandlerHolder.conversationHandler!= null)
            HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();

        if (Helper.iscallPreview || Helper.isInCall) {
            if (HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(120).sendToTarget();
            }
            if (HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(120).sendToTarget();
            }
        }

        if (Helper.isConf) {
            if (HandlerHolder.videoConferenceHandler != null)
                HandlerHolder.videoConferenceHandler.obtainMessage(120).sendToTarget();
        }
    }

    /**
     * This callback and onMissedCall both deliver 117, so the call screens and conference cannot
     * tell a missed call from an ended one by the code alone.
     */
    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        if (HandlerHolder.conversationHandler!= null)
            HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();

        if (Helper.iscallPreview || Helper.isInCall) {
            if (HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(117).sendToTarget();
            }
            if (HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(117).sendToTarget();
            }
        }

        if (Helper.isConf) {
            if (HandlerHolder.videoConferenceHandler != null)
                HandlerHolder.videoConferenceHandler.obtainMessage(117).sendToTarget();
        }
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();
        }


        if (Helper.iscallPreview || Helper.isInCall) {
            if (HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(116).sendToTarget();
            }
            if (HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(116).sendToTarget();
            }
        }

        if (Helper.isConf) {
            if (HandlerHolder.videoConferenceHandler != null) {
                HandlerHolder.videoConferenceHandler.obtainMessage(116).sendToTarget();
            }
        }
    }

    /**
     * Here the conference handler is messaged before the call screens, and both checks run for
     * every outgoing end.
     */
    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        if (HandlerHolder.conversationHandler != null)
            HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();

        if (Helper.isConf) {
            if (HandlerHolder.videoConferenceHandler != null)
                HandlerHolder.videoConferenceHandler.obtainMessage(118).sendToTarget();
        }

        if (Helper.iscallPreview || Helper.isInCall) {
            if (HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(118).sendToTarget();
            }
            if (HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(118).sendToTarget();
            }
        }
    }


    /**
     * Unlike the other callbacks, 55 goes to newchatUiHandler rather than conversationHandler.
     */
    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        if (HandlerHolder.newchatUiHandler != null)
            HandlerHolder.newchatUiHandler.obtainMessage(55).sendToTarget();

        if (Helper.isConf) {
            if (HandlerHolder.videoConferenceHandler != null)
                HandlerHolder.videoConferenceHandler.obtainMessage(117).sendToTarget();
        }

        if (Helper.iscallPreview || Helper.isInCall) {
            if (HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(117).sendToTarget();
            }
            if (HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(117).sendToTarget();
            }
        }
    }
}
