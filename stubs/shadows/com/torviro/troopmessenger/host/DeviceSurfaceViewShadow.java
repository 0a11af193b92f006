/*
 * Stand-in for the device's display where Robolectric's differs from it: a Robolectric shadow, registered for every
 * test and the start in src/test/resources/robolectric.properties. On a device a SurfaceView's surface is created once
 * the view is attached to a shown window, and its holder's callbacks are told (a camera preview starts there);
 * Robolectric's SurfaceView never has a surface. Here the callbacks are told surfaceCreated when the view is attached;
 * the surface itself is Robolectric's (nothing is drawn), and everything else is Robolectric's SurfaceView.
 */
package com.torviro.troopmessenger.host;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class DeviceSurfaceViewShadow extends ShadowSurfaceView {

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }
}
