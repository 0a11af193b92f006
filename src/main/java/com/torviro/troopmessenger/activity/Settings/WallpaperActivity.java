/*
 * Lets the user set a wallpaper in one of three ways: reset it to the default, take a camera
 * photo, or pick a gallery image. The chosen image's file path is stored in shared preferences
 * under background_image_path. Each tile click checks the needed permission and then starts the
 * picker or the camera. onActivityResult routes each result by request code: picked images are
 * resolved to a file path, non-GIF images go through CropingActivty, and the final path is saved
 * by uploadAvatar. Before Q, selectedFileuri carries the camera output URI from launch to result.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.profile.CropingActivty;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WallpaperActivity extends BaseAppCompactActivity implements View.OnClickListener{

    ImageButton actionBack;
    RelativeLayout rlDefault,rlCamera,rlGallary;
    TextView actionLable;
    /**
     * Request code for the gallery chooser; the camera uses 6, the crop screen 666, and the
     * storage and camera permission requests use 123 and 122.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * Camera output URI: inserted into MediaStore before launch below Q, or built from the
     * returned thumbnail on Q and later, then read back in onActivityResult.
     */
    Uri selectedFileuri;
    SharedPreferences sharedPreferences = null;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Loaded here if still unset so the preference reads below never run on null.
        if(sharedPreferences == null){
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean theme_selected = sharedPreferences.getBoolean("theme_selected", false);
            boolean theme_default = sharedPreferences.getBoolean("theme_default", false);
            // Follows the system night mode only when no theme has been picked or the default
            // theme is picked; an explicit choice suppresses the recreate.
            if (!theme_selected || theme_default) {
                // uiMode is matched as a whole value, so only the normal UI type combined with
                // night yes or no recreates the activity; other types, such as car or television,
                // fall to default.
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL: {
                        recreate();
                        break;
                    }
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;
                    default: {
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        // A stored theme of 1 selects dark; any other value, including the missing-key default 0,
        // selects light. setTheme must run before setContentView so the inflated views use that
        // theme.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.wallpaper_layout);
        // Sets AppCompat's process-wide night mode from the same preference, so later activities
        // follow it too.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        initview();
    }

    private void initview() {
        actionBack = findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);
        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Wallpapers));
        rlDefault = findViewById(R.id.rlDefault);
        rlCamera = findViewById(R.id.rlCamera);
        rlGallary = findViewById(R.id.rlGallary);
        rlDefault.setOnClickListener(this);
        rlCamera.setOnClickListener(this);
        rlGallary.setOnClickListener(this);
        // Each tile is a square of a third of AppSocket.deviceWidth minus 20; a value of 1080
        // gives 340 by 340.
        int width = (AppSocket.deviceWidth/3) - 20;
        // One LayoutParams object, taken from rlDefault, is assigned to all three tiles, so
        // changing it later resizes every tile.
        ViewGroup.LayoutParams layoutParams = rlDefault.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        rlDefault.setLayoutParams(layoutParams);
        rlCamera.setLayoutParams(layoutParams);
        rlGallary.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.rlDefault:
                removeBackground();
                break;
            case R.id.rlCamera:
                picCameraImage();
                break;
            case R.id.rlGallary:
                picGallaryImage();
                break;
        }
    }

    private void removeBackground() {
        // Writes an empty string rather than removing the key, then shows the default-wallpaper
        // toast.
        sharedPreferences.edit().putString("background_image_path","").apply();
        ToastUtil.getInstance().showToast(this, getString(R.string.Default_wallpaper_set_successfully));
    }

    private void picGallaryImage() {
        boolean gallarypermission = Helper.getInstance().checkStoragePermissions(this);
        if (gallarypermission) {
            picImage();
        } else {
            // Runtime permission requests exist only from API 23; below that a failed check does
            // nothing. The answer arrives in onRequestPermissionsResult with code 123.
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = Values.Permissions.STORAGE_PERMISSIONS_LIST;
                requestPermissions(permissions, 123);
            }
        }
    }

    private void picImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT with an image type lets any content provider supply the picture; it
        // comes back as a URI in data.getData().
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    private void picCameraImage() {
        boolean cameraPermission = Helper.getInstance().checkCameraPermissions(this);
        if (cameraPermission) {
            // Capture is refused with a toast while Helper.isInCall is set.
            if(!Helper.isInCall) {
                // On Q and later no output URI is passed, so the camera returns only a small
                // thumbnail bitmap in the result extras; if no app handles the intent, nothing
                // starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (i.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(i, 6);
                    }
                } else {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "New Picture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    // Below Q an empty MediaStore entry is created and passed as EXTRA_OUTPUT so
                    // the camera writes the full image there; selectedFileuri keeps its URI for
                    // the result handler.
                    selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                    startActivityForResult(i, 6);
                }
            }else{
                ToastUtil.getInstance().showToast(getApplicationContext(),getString(R.string.Not_allowed_to_access_this_resource));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = Values.Permissions.CAMERA_PERMISSIONS_LIST;
                requestPermissions(permissions, 122);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for every request code, so the stored wallpaper
        // stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE:
                    openCropping(data.getData());
                    break;
                case 6:
                    // On Q and later the thumbnail in the data extra is saved to MediaStore to
                    // obtain a URI; below Q the URI stored before launch is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        selectedFileuri = getImageUri(getApplicationContext(), bitmap);
                    }
                    Uri docPath = selectedFileuri;
                    // The string checks also reject a URI whose text is literally null.
                    if (docPath != null && !docPath.toString().isEmpty() && !docPath.toString().equals("null"))  {
                        Uri uri = docPath;
                        File file = new File(docPath.toString());

                        // Prefers a file URI. It is used when the URI text names an existing
                        // non-empty file, or else when FilePathLocator resolves to a real file;
                        // otherwise the original URI is passed on.
                        if (file.exists() && file.length() > 0) {
                            uri = Uri.fromFile(file);
                        } else {
                            String path = FilePathLocator.getPath(getApplicationContext(), docPath);
                            File file1 = path != null ? new File(path) : null;

                            if (file1 != null && file1.isFile()) {
                                uri = Uri.fromFile(file1);
                            }
                        }

                        openCropping(uri);
                    }
                    break;
                case 666:
                    // CropingActivty returns the cropped image's path in the profilepicPath extra.
                    String photoPath = data.getStringExtra("profilepicPath");
                    uploadAvatar(photoPath);
                    break;
            }
        }
    }

    /**
     * Saves the bitmap as a new MediaStore image titled Title and parses the content URI string
     * that insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private void openCropping(Uri data) {
        if (data != null) {
            // Tries a direct path lookup first. If that yields nothing usable, the helper derives
            // a path from the URI's input stream while a progress dialog is shown.
            String photoPath = FilePathLocator.getPath(this, data);
            if (photoPath == null || photoPath.trim().isEmpty() || photoPath.equals("null")) {
                Helper.getInstance().openProgressWithoutText(this);
                photoPath = Helper.getInstance().getImagePathFromInputStreamUri(this, data);
                Helper.getInstance().closeProgressWithoutText(this);
            }
            if (photoPath != null && !photoPath.trim().isEmpty() && !photoPath.trim().equals("null")) {
                boolean isGif = FileFormatHelper.getInstance().isGif(photoPath);
                // GIFs skip cropping and are stored as they are; other images go to
                // CropingActivty, whose result arrives as request 666.
                if (!isGif) {
                    Intent i = new Intent(this, CropingActivty.class);
                    i.putExtra("uri", photoPath);
                    startActivityForResult(i, 666);
                } else {
                    uploadAvatar(photoPath);
                }
            }
        }
    }

    /**
     * Only writes the path to preferences, and only when a file exists there; a missing file is
     * dropped without a toast.
     */
    private void uploadAvatar(String photoPath) {
        File file = new File(photoPath);
        boolean result = file.exists();
        if (result) {
            sharedPreferences.edit().putString("background_image_path",photoPath).apply();
            showToast("");
        }
    }

    private void showToast(final String msg){
        // Posts the success toast to the UI thread, so the call works from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(WallpaperActivity.this,getString(R.string.Wallpaper_set_successfully));
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. On approval the blocked action resumes: the
        // gallery chooser for 123, or for 122 the camera launch with the same in-call and
        // API-level branches as picCameraImage.
        switch (requestCode){
            case 123:{
                if (grantResults.length > 0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        picImage();
                    }
                }
                break;
            }
            case 122:{
                if(grantResults.length > 0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Helper.isInCall) {
                            ToastUtil.getInstance().showToast(getApplicationContext(),getString(R.string.Not_allowed_to_access_this_resource));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (i.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(i, 6);
                            }
                        }else{
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, "New Picture");
                            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                            selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            i.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                            startActivityForResult(i, 6);
                        }
                    }
                }
                break;
            }
        }
    }
}
