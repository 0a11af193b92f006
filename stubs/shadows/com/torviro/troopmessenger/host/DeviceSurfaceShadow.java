/*
 * Stand-in for the device's display where Robolectric's differs from it: a Robolectric shadow, registered for every
 * test and the start in src/test/resources/robolectric.properties. On a device a SurfaceView's surface is made once
 * the view is attached to a shown window and laid out, and its holder's callbacks are told (a camera preview starts
 * there); Robolectric's SurfaceView never has a surface. Here, after each traversal of a window's views, every plain
 * SurfaceView in it that is attached and not yet told has its holder's callbacks told surfaceCreated. The surface
 * itself is Robolectric's (nothing is drawn); a VideoView stays Robolectric's ShadowVideoView, which plays nothing.
 * It shadows the window's root rather than SurfaceView, so that SurfaceView's subclasses keep their own shadows.
 */
package com.torviro.troopmessenger.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
public class DeviceSurfaceShadow extends ShadowViewRootImpl {
    private static final Set<SurfaceView> created = Collections.newSetFromMap(new WeakHashMap<>());

    @Implementation
    protected void performTraversals() {
        reflector(Traversals.class, realObject).performTraversals();
        tellCreated(realObject.getView());
    }

    private static void tellCreated(View view) {
        if (view instanceof SurfaceView && !(view instanceof VideoView) && view.isAttachedToWindow() && created.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tellCreated(((ViewGroup) view).getChildAt(i));
        }
    }

    @ForType(ViewRootImpl.class)
    interface Traversals {
        @Direct
        void performTraversals();
    }
}
