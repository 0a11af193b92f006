/*
 * Watches the activity's content view through a global layout listener, one watcher per registered
 * listener, all held in a static map keyed by that listener. Registering the same listener again
 * removes the watcher it replaces, and removeAllKeyboardToggleListeners unregisters and drops
 * every watcher. A watcher calls back only when the open or closed state changes, so the first
 * layout after registering always reports.
 */
package com.torviro.troopmessenger.CustomView;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when the soft keyboard opens or closes: on each layout of the activity's
 * content, the keyboard counts as open when it hides more than 15% of the content's height.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * Keyed by listener, so each listener has at most one watcher, and each watcher keeps its
     * content view reachable until it is removed.
     */
    private static final Map<SoftKeyboardToggleListener, KeyboardUtils> LISTENERS = new HashMap<>();

    private final View root;
    private final SoftKeyboardToggleListener callback;
    /**
     * Null until the first layout, so the first check reports whatever state it finds.
     */
    private Boolean visible;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener callback) {
        this.root = activity.findViewById(android.R.id.content);
        this.callback = callback;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int height = root.getRootView().getHeight();
        // Example: a root view 2000 px tall with a visible frame 1200 px tall hides 800 px, more
        // than 300 (15%), so the keyboard counts as open; a zero height counts as closed.
        boolean open = height > 0 && height - r.height() > height * 0.15f;
        if (visible == null || visible != open) {
            visible = open;
            callback.onToggleSoftKeyboard(open);
        }
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        // The replaced watcher is unregistered here so the same listener is not called twice per
        // layout.
        KeyboardUtils old = LISTENERS.put(listener, new KeyboardUtils(activity, listener));
        if (old != null) old.root.getViewTreeObserver().removeOnGlobalLayoutListener(old);
    }

    public static void removeAllKeyboardToggleListeners() {
        for (KeyboardUtils utils : LISTENERS.values()) {
            utils.root.getViewTreeObserver().removeOnGlobalLayoutListener(utils);
        }
        LISTENERS.clear();
    }
}
