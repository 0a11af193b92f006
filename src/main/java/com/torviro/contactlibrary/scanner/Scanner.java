/*
 * Runs live OCR on the back camera and passes recognized text to a ScannerListener, with regex and
 * phone-number helpers for pulling emails, names, URLs and numbers out of that text.
 * prepareScanning checks the camera permission, releases any earlier session, builds a
 * TextRecognizer and a CameraSource that feeds it, and ties camera start and stop to the
 * SurfaceView holder's callbacks. The recognizer's processor joins each batch of text blocks into
 * one newline-separated string and posts it to onDetected on the UI thread, while status goes to
 * onStateChanged with codes 1 to 3. The active recognizer, camera source and callback are kept in
 * fields so releaseScanning can undo a session before a new one or when scanning is switched off.
 */
package com.torviro.contactlibrary.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Scanner {

    private ScannerListener listener;
    private SurfaceView camera;
    private Activity activity;
    /**
     * Request code handed to requestPermissions; the Activity's onRequestPermissionsResult
     * receives it, and nothing here restarts scanning after the user answers.
     */
    private static int REQUEST_CAMERA=12;

    /**
     * Static, so one status string is shared by every Scanner instance; it starts as "loading" and
     * is overwritten by the error paths and by each detection batch.
     */
    private static String state="loading";
    private boolean showToasts=true;
    private static String LOG_TEXT="SCANNER";
    private boolean scanning=false;
    private TextRecognizer activeRecognizer;
    private CameraSource activeCameraSource;
    private SurfaceHolder.Callback surfaceCallback;

    /**
     * Anchored at both ends without MULTILINE, so find() succeeds only when the whole input is
     * letters, whitespace, dots, right single quotes, hyphens and commas: "Alpha Beta\n" yields
     * one match, "Alpha 42\n" yields none.
     */
    Pattern namepattern = Pattern.compile("^[\\p{L}\\s.’\\-,]+$", Pattern.CASE_INSENSITIVE);
    Pattern emailpattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}",Pattern.CASE_INSENSITIVE);
    /**
     * Optional scheme and www prefix, then letters or digits, a dot and letters: "see example.com
     * now" yields "example.com", while "a.b.c" yields only "a.b".
     */
    Pattern urlpattern = Pattern.compile("((http?|https|ftp|file)://)?((W|w){3}.)?[a-zA-Z0-9]+\\.[a-zA-Z]+",Pattern.CASE_INSENSITIVE);
    Pattern addrpattern = Pattern.compile("s*([0-9]*)\\s((NW|SW|SE|NE|S|N|E|W))?(.*)((NW|SW|SE|NE|S|N|E|W))?((#|APT|BSMT|BLDG|DEPT|FL|FRNT|HNGR|KEY|LBBY|LOT|LOWR|OFC|PH|PIER|REAR|RM|SIDE|SLIP|SPC|STOP|STE|TRLR|UNIT|UPPR|\\,)[^,]*)(\\,)([\\s\\w]*)",Pattern.CASE_INSENSITIVE);

    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * prepareScanning dereferences both the surface view and the listener, so set them before
     * calling scan().
     */
    public Scanner(Activity activity) {
        this.activity = activity;

    }

    public Scanner(Activity activity,SurfaceView surfaceView) {
        this.activity = activity;
        this.setSurfaceView(surfaceView);
    }

    /**
     * The view and listener are stored before scan() runs, because the failure paths and the
     * processor call the listener.
     */
    public Scanner(Activity activity,SurfaceView surfaceView,ScannerListener listener) {
        this.activity=activity;
        this.setSurfaceView(surfaceView);
        this.setListener(listener);
        this.scan();
            }


    public void setSurfaceView(SurfaceView surfaceView)
    {
        this.camera=surfaceView;
    }

    public void setListener(ScannerListener listener) {
        this.listener = listener;
    }

    public void scan()
    {
      prepareScanning();
    }

    private void prepareScanning() {


        // Without the permission this only requests it and returns before releasing anything, so
        // an existing session keeps running.
        if (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //handle the case in which permission is not granted.
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
            return;
        }
        // Releasing first keeps repeated scan() calls from stacking holder callbacks or leaving an
        // earlier camera and recognizer open.
        releaseScanning();
        final TextRecognizer textRecognizer = new TextRecognizer.Builder(activity).build();
        activeRecognizer = textRecognizer;
        if (!textRecognizer.isOperational()) {

            // Check for low storage.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // ACTION_DEVICE_STORAGE_LOW is sticky, so registering a null receiver returns the last
            // such Intent while storage is low and null otherwise, a one-off check with nothing
            // left registered.
            boolean hasLowStorage = activity.registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                state = "You have low storage";
                if (showToasts)
                    Toast.makeText(activity, "You have low storage", Toast.LENGTH_LONG).show();
                Log.e(LOG_TEXT, state);
                listener.onStateChanged("You have low storage",2);
                return;
            } else {
                state = "OCR not ready";
                if (showToasts)
                    Toast.makeText(activity, "OCR not ready", Toast.LENGTH_LONG).show();
                Log.e(LOG_TEXT, state);
                listener.onStateChanged("OCR not ready",3);
                return;
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The display height goes in as the requested preview width and the width as the height; 2
        // fps limits the recognizer to about two frames per second.
        final CameraSource cameraSource = new CameraSource.Builder(activity, textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(metrics.heightPixels, metrics.widthPixels)
                .setRequestedFps(2.0f)
                .setAutoFocusEnabled(true)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();
        activeCameraSource = cameraSource;



        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        //handle the case in which permission is not granted.
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
                        return;
                    }
                    // An IOException from start is only printed, leaving the camera stopped and
                    // the listener not told.
                    cameraSource.start(camera.getHolder());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }
        };
        camera.getHolder().addCallback(surfaceCallback);
        // A callback added after the surface already exists gets no surfaceCreated, so it is
        // invoked directly to start the camera in that case.
        if (camera.getHolder().getSurface().isValid()) {
            surfaceCallback.surfaceCreated(camera.getHolder());
        }


        textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<TextBlock> detections) {
                // Runs on the detector's worker thread for every batch, even an empty one, so
                // onStateChanged("running", 1) fires repeatedly and off the UI thread.
                state="running";
                listener.onStateChanged(state,1);

                final SparseArray<TextBlock> items = detections.getDetectedItems();
                if (items.size() != 0 ){
                    StringBuilder strBuilder = new StringBuilder();
                    // Blocks are joined in SparseArray order, each followed by a newline: blocks
                    // "A" and "B" give "A\nB\n".
                    for(int i=0;i<items.size();i++){
                        TextBlock item = items.valueAt(i);
                        strBuilder.append(item.getValue());
                        strBuilder.append("\n");
                    }
                    String str=strBuilder.toString();

                    System.out.println("====>>>  "+getNameInString(str));
                    activity.runOnUiThread(() -> listener.onDetected(str));

                }
            }
        });
    }

    public ArrayList<String> getEmailAddressesInString(String strValue) {
        ArrayList<String> emailAddresses = new ArrayList<String>();
        Matcher matcher = emailpattern.matcher(strValue);
        while (matcher.find()) {
            emailAddresses.add(matcher.group());
        }

        return emailAddresses;
    }

    public ArrayList<String> getNameInString(String strValue) {
        ArrayList<String> names = new ArrayList<>();
        Matcher matcher = namepattern.matcher(strValue);
        while (matcher.find()) {
            names.add(matcher.group());
        }

        return names;
    }

    public ArrayList<String> getUrlInString(String strValue) {
        ArrayList<String> emailAddresses = new ArrayList<String>();
        Matcher matcher = urlpattern.matcher(strValue);
        while (matcher.find()) {
            emailAddresses.add(matcher.group());
        }

        return emailAddresses;
    }

    public ArrayList<String> getPhoneNumbers(String str){
        ArrayList<String> lst=new ArrayList<>();

        // Numbers written without a country prefix are parsed against the device locale's country,
        // so the same text can give different results on differently set devices; each entry is
        // the parsed PhoneNumber's toString form.
        Iterable<PhoneNumberMatch> numbers =  phoneUtil.findNumbers(str, Locale.getDefault().getCountry());

        for (PhoneNumberMatch number: numbers) {
            lst.add(number.number().toString());
        }

        return lst;
    }



    public void showToasts(boolean show)
    {
        showToasts=show;
    }

    /**
     * Reads the static field, so it shows the latest change made by any Scanner instance.
     */
    public String getState(){
        return state;
    }
    /**
     * Passing true repeats the whole setup, replacing the previous camera, recognizer and surface
     * callback. Passing false clears the view's drawing cache and releases them.
     */
    public void setScanning(boolean status) {
        if(status){
            prepareScanning();
        }else{
            camera.destroyDrawingCache();
            releaseScanning();
        }

    }

    /**
     * Detaches the holder callback first so a later surface event cannot restart a released
     * camera, then releases camera source and recognizer; nulling each field makes a second call
     * do nothing.
     */
    private void releaseScanning() {
        if (surfaceCallback != null) {
            camera.getHolder().removeCallback(surfaceCallback);
            surfaceCallback = null;
        }
        if (activeCameraSource != null) {
            activeCameraSource.release();
            activeCameraSource = null;
        }
        if (activeRecognizer != null) {
            activeRecognizer.release();
            activeRecognizer = null;
        }
    }

    public boolean isScanning() {
        return scanning;
    }
}
