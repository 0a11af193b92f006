/*
 * Stand-in for the device's keyguard where Robolectric's differs from it: a Robolectric shadow, registered for every
 * test and the start in src/test/resources/robolectric.properties. A device accepts requestDismissKeyguard with no
 * callback; Robolectric's keyguard calls the callback back (an error when the keyguard is not locked, success when it
 * is unlocked later) and so throws on a null one. Here a null callback stands for one that is told nothing; everything
 * else is Robolectric's keyguard (locked or not, as a test sets it).
 */
package com.torviro.troopmessenger.host;

import android.app.Activity;
import android.app.KeyguardManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;

@Implements(KeyguardManager.class)
public class DeviceKeyguardShadow extends ShadowKeyguardManager {

    @Implementation
    @Override
    protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        super.requestDismissKeyguard(activity, callback != null ? callback : new KeyguardManager.KeyguardDismissCallback() {});
    }
}
