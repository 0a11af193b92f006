package com.torviro.troopmessenger.Helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

/**
 * Only success reaches activityHandler, as an empty message with what 1. The message strings built
 * in the other callbacks are dropped inside update.
 */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    Handler activityHandler;

    public FingerprintHandler(Context context, Handler activityHandler) {
        this.context = context;
        this.activityHandler = activityHandler;
    }


// The startAuth method configures the cancellation signal and authentication callback, and starts the actual authentication process.

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // The signal stays local to this method, so no other code can cancel this attempt.
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Without USE_FINGERPRINT granted this returns before authenticate, so no callback fires
        // and activityHandler never hears anything.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null handler makes the framework deliver the callbacks on the main thread.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }
// onAuthenticationError is called when a fatal error has occurred; it is reported through the update method as unsuccessful.

    @Override

    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        this.update("Fingerprint Authentication error\n" + errString, false);

    }

// onAuthenticationFailed is called when the fingerprint doesn’t match with any of the fingerprints registered on the device.
    @Override

    public void onAuthenticationFailed() {
        this.update("Fingerprint Authentication failed.", false);
    }

// onAuthenticationHelp is called when a non-fatal error has occurred; it is reported through the update method as unsuccessful.
    @Override

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
         this.update("Fingerprint Authentication help\n" + helpString, false);
    }

// onAuthenticationSucceeded is called when a fingerprint has been successfully matched to one of the fingerprints stored on the user’s device.
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.update("", true);
    }

// Notifies the activity handler only when authentication succeeded.

    public void update(String e, Boolean success){
        if (activityHandler != null && success) {
            activityHandler.sendEmptyMessage(1);
        }
    }
}
