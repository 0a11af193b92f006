/*
 * Stands in for com.opensooq.supernova.gligar.GligarPicker (Gligar image picker, not served):
 * a builder that starts GligarPickerActivity for a result. The activity lets the user choose
 * images (or videos) through the system picker, or takes a photo with the camera app, and returns
 * their local file paths as the String[] extra "images". Written from the app's callers: limit, disableCamera, cameraDirect,
 * requestCode, imageVideoDoc, withActivity, show.
 */
package com.opensooq.supernova.gligar;

import android.app.Activity;
import android.content.Intent;

public class GligarPicker {

    /** The result extra: the chosen files' paths, String[]. */
    public static final String IMAGES_RESULT = "images";

    private int limit = 10;
    private int requestCode;
    private int imageVideoDoc;
    private boolean cameraDirect;
    private Activity activity;

    /** The most files the user may choose. */
    public GligarPicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The system picker offers the camera where the device has one; nothing to set. */
    public GligarPicker disableCamera(boolean disableCamera) {
        return this;
    }

    /** True: the picker opens the camera at once and returns the photo taken. */
    public GligarPicker cameraDirect(boolean cameraDirect) {
        this.cameraDirect = cameraDirect;
        return this;
    }

    public GligarPicker requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** 0: images, 1: videos. */
    public GligarPicker imageVideoDoc(int imageVideoDoc) {
        this.imageVideoDoc = imageVideoDoc;
        return this;
    }

    public GligarPicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void show() {
        if (activity == null) throw new IllegalStateException("withActivity was not called");
        Intent intent = new Intent(activity, GligarPickerActivity.class)
                .putExtra(GligarPickerActivity.EXTRA_LIMIT, limit)
                .putExtra(GligarPickerActivity.EXTRA_TYPE, imageVideoDoc)
                .putExtra(GligarPickerActivity.EXTRA_CAMERA, cameraDirect);
        activity.startActivityForResult(intent, requestCode);
    }
}
