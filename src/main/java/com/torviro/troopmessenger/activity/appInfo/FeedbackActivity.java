/*
 * Collects a feedback text, a feedback type and up to five picked image attachments, then posts
 * them as a multipart form to a feedback endpoint. The theme and night mode are read from shared
 * preferences before the layout is inflated. Picking goes through DevicePhotoGalleryActivity, with
 * a storage permission request first if needed, and comes back in onActivityResult. That result
 * fills selectedFiles, which setAttachments and loadImage show as thumbnail slots and
 * removeAttacment trims by index. On submit, submitFeedback builds the request on a worker thread
 * and requestCompleted reports the server reply on the UI thread.
 */
package com.torviro.troopmessenger.activity.appInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.gallery.DevicePhotoGalleryActivity;
import com.torviro.troopmessenger.apiHelper.FileUploadApiHandler;
import com.torviro.troopmessenger.apiHelper.MultipartUtility;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity for Feedback
 * */
public class FeedbackActivity extends BaseAppCompactActivity implements View.OnClickListener {
     /**
      * Child 0 is not an attachment slot; each child from index 1 on is a RelativeLayout whose
      * first child is an ImageView, and child k shows selectedFiles entry k-1.
      */
     LinearLayout attachmentHolder;
    /**
     * Paths returned by the picker; a path's index here is the same index used by remove-button
     * tags and by the feedback_attachment[i] upload fields.
     */
    ArrayList<String> selectedFiles;
    SharedPreferences sharedPreferences;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and inflation so vector drawable resources referenced by the
        // layout resolve through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // A stored value of 1 selects the dark theme; any other value, or no stored value (0),
        // selects light.
        int theme = sharedPreferences.getInt("theme", 0);

        if (theme == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        // setTheme has to run before setContentView, otherwise the layout is inflated with the
        // manifest theme instead of the chosen one.
        setContentView(R.layout.activity_feedback);

        // The same preference also sets AppCompat's default night mode, which applies app-wide and
        // not only to this screen.
        int darkTheme = sharedPreferences.getInt("theme", 0);
        if (darkTheme == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        attachmentHolder = findViewById(R.id.attachmentHolder);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        // Only API 29 and above react to system theme changes; older versions keep the current
        // look until the screen is reopened.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isNightModeOn = sharedPreferences.getBoolean("theme_selected", false);
            boolean isDefaultMode = sharedPreferences.getBoolean("theme_default", false);

            // The screen follows the system theme only when the user has not forced night mode or
            // has picked the default mode.
            if (!isNightModeOn || isDefaultMode) {
                // uiMode is compared as a whole value, so only the exact
                // night-flag-plus-normal-type combinations match; other UI mode types fall through
                // without recreating.
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        //To detect change from dark to light theme
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        //To detect change from light theme to dark
                        recreate();
                        break;
                }
            }
        }
    }

    /**
     * Request code 1 ties this launch to the branch in onActivityResult that reads the
     * "media_data" list.
     */
    public void picImageFile() {
        try {
            Intent pickImage=new Intent(FeedbackActivity.this, DevicePhotoGalleryActivity.class);
            pickImage.putExtra("requestType", 1);
            pickImage.putExtra("filePicType", 0);
            pickImage.putExtra("pic_avatar", false);
            pickImage.putExtra("chatactivity", false);
            startActivityForResult(pickImage, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The returned list replaces any earlier selection rather than being merged into it.
            selectedFiles = data.getStringArrayListExtra("media_data");
            if (selectedFiles != null && selectedFiles.size() > 0) {
                if (selectedFiles == null) {
                    selectedFiles = new ArrayList<>();
                }
                for (String selectedFile : selectedFiles) {
                    if (selectedFile != null) {
                        if (!selectedFiles.contains(selectedFile)) {
                            selectedFiles.add(selectedFile);
                        }
                    }
                }
                setAttachments();
            }
        }
    }

    @Override
    public void onClick(View v) {
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.picAttachment:
                // The five-attachment limit is checked against the current list before the picker
                // opens; with five already picked, only a toast is shown.
                if (selectedFiles!=null && selectedFiles.size()>=5){
                    ToastUtil.getInstance().showToast(FeedbackActivity.this,getString(R.string.You_can_upload_only_5_attachments));
                }else {
                    if (Helper.getInstance().checkStoragePermissions(FeedbackActivity.this)) {
                        picImageFile();
                    } else {
                        // Code 123 matches onRequestPermissionsResult, which opens the picker once
                        // the permission is granted.
                        requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    }
                }
                break;
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.submit:
                if (Helper.getConnectivityStatus(this)) {
                    submitFeedback();
                } else {
                    ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
                }
                break;
            default:
                // Remove buttons carry their attachment index as a tag; a tag of "2" removes the
                // third file.
                if (v.getTag() != null) {
                    removeAttacment(Integer.parseInt(v.getTag().toString()));
                } else {
                    ToastUtil.getInstance().showToast(FeedbackActivity.this, getString(R.string.Invalid_Action));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back uses the same right-slide animation as finish.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void requestAppPermissions(final String[] requestedPermissions, final int stringId) {
        // Below API 23 no request is made and no permission callback arrives, so the picker is not
        // opened from this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(requestedPermissions, stringId);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases any progress indicator that submitFeedback opened for this activity before the
        // activity is torn down.
        Helper.getInstance().detachProgress(this);
        super.onDestroy();
    }

    public void setAttachments() {
        try {
            // Slot k shows file k-1 while k is within the list size; remaining slots are hidden.
            // Example: 2 files and 6 children make slots 1 and 2 visible and hide slots 3 to 5.
            for (int k = 1; k < attachmentHolder.getChildCount(); k++) {
                if (k <= selectedFiles.size()) {
                    loadImage(k);
                } else {
                    ((RelativeLayout) attachmentHolder.getChildAt(k)).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mediaPos is the child index in attachmentHolder, so the file shown is entry mediaPos-1.
     */
    public void loadImage(int mediaPos){
        try {
            ((RelativeLayout) attachmentHolder.getChildAt(mediaPos)).setVisibility(View.VISIBLE);
            // Loading with the application context ties the Glide request to the app's lifecycle
            // rather than to this activity's; the upload icon shows while loading and on failure.
            Glide.with(getApplicationContext())
                    .load(selectedFiles.get(mediaPos-1))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_upload_attachment))
                    .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_upload_attachment))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) ((RelativeLayout) attachmentHolder.getChildAt(mediaPos)).getChildAt(0));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void removeAttacment(int pos){
        try{
            // pos must be a valid index, 0 to size-1. Example: with 3 files, pos 2 removes the
            // last one and redraws the slots, while pos 3 is ignored.
            if (selectedFiles != null && selectedFiles.size()>0 && (selectedFiles.size()-1)>=pos) {
                selectedFiles.remove(pos);
                setAttachments();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void submitFeedback() {
        try {
            final String feedback = ((EditText) findViewById(R.id.feedback)).getText().toString();
            // Spinner positions are 0-based and the server types start at 1, so the first entry is
            // sent as type 1.
            final int feedbackType = ((Spinner) findViewById(R.id.feedbackType)).getSelectedItemPosition() + 1;
            // Text shorter than 3 characters is rejected locally and nothing is sent.
            if (feedback.length() < 3) {
                ToastUtil.getInstance().showToast(FeedbackActivity.this, getString(R.string.Feedback_should_be_at_least_3_characters_long));
            } else {
                // The progress indicator opened here is closed by requestCompleted, by the offline
                // branch or by the worker's catch block.
                Helper.getInstance().openProgress(FeedbackActivity.this);
                // The multipart build and upload run off the main thread; UI work from here goes
                // back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MultipartUtility multipart = new MultipartUtility("https://feedback.example/api/messenger/save-feedback", "UTF-8");
                            multipart.addFormField("feedback", feedback);
                            multipart.addFormField("feedback_type", String.valueOf(feedbackType));
                            multipart.addFormField("workspace_id", AppSocket.WORKSPACE_ID);
                            multipart.addFormField("user_id", AppSocket.WORKSPACE_USERID);
                            // Only feedback type 1 also sends the device metadata.
                            if(feedbackType==1){
                                multipart.addFormField("deviceInfo",String.valueOf(Helper.getInstance().getDeviceMetaData()));
                            }
                            // Files are numbered in list order. Example: two files become
                            // feedback_attachment[0] and feedback_attachment[1].
                            if (selectedFiles != null && selectedFiles.size() > 0) {
                                int mediaIndex = 0;
                                for (String media : selectedFiles) {
                                    multipart.addFilePart("feedback_attachment[" + mediaIndex + "]", new File(selectedFiles.get(mediaIndex)));
                                    mediaIndex++;
                                }
                            }

                            FileUploadApiHandler fileUploadApiHandler = new FileUploadApiHandler(FeedbackActivity.this, multipart);
                            // Connectivity is checked again on the worker, because it can change
                            // after onClick's check.
                            if (Helper.getConnectivityStatus(getApplicationContext())) {
                                // The handler's result from get() is cast to String and handed to
                                // requestCompleted, which moves onto the UI thread.
                                String response = (String) fileUploadApiHandler.execute().get();
                                requestCompleted(response);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                                        Helper.getInstance().closeProgress(FeedbackActivity.this);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // On any failure while building or sending, the progress indicator is
                            // closed and no message is shown.
                            Helper.getInstance().closeProgress(FeedbackActivity.this);
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the outcome on the UI thread. A reply with success true thanks the user and goes back,
     * a parsed reply without success shows the server's "message", and a null or unparseable reply
     * shows a generic failure.
     */
    public void requestCompleted(String feedbackSuccessMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (feedbackSuccessMessage != null) {
                        JSONObject jsonObject = Helper.stringToJsonObject(feedbackSuccessMessage);
                        // If the reply lacks a "success" key, getBoolean throws JSONException, the
                        // catch below prints it, and no toast is shown.
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            ToastUtil.getInstance().showToast(FeedbackActivity.this, getString(R.string.Thank_you_for_your_feedback));
                            onBackPressed();
                        }else if(jsonObject!=null){
                            ToastUtil.getInstance().showToast(FeedbackActivity.this, jsonObject.getString("message"));
                        } else {
                            ToastUtil.getInstance().showToast(FeedbackActivity.this, getString(R.string.Failed_to_submit_your_feedback));
                        }
                    } else {
                        ToastUtil.getInstance().showToast(FeedbackActivity.this, getString(R.string.Failed_to_submit_your_feedback));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after every branch, including the exception path, so the progress
                // indicator always closes once a reply is processed.
                Helper.getInstance().closeProgress(FeedbackActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, so the picker opens when the first requested
        // permission is granted.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 123) {
                picImageFile();
            }
        }
    }
}
