/*
 * Shows and edits per-user settings held in one private SharedPreferences file: network rules for
 * auto-downloading photos, videos and documents, an image compression level, a notification switch
 * and a chat background image. Tapping a row opens a bottom-sheet dialog whose options call an
 * update method, which writes an int code and rewrites the row's label at once. The background
 * flow runs from the camera or gallery, through onActivityResult, openCropping and the cropping
 * screen, and back to uploadAvatar, which stores the final file path. Request codes tie these
 * steps together: 1 for the gallery, 6 for the camera, 666 for cropping, and 122 and 123 for
 * permission requests. The sharedPreferences, dialog and selectedFileuri fields carry state
 * between these callbacks.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.profile.CropingActivty;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Settings screen for per-media auto-download network rules (photos, videos, documents), image
 * compression level, chat background and the notification switch. Every choice is persisted in the
 * "com.torviro.troopmessenger_SP" preferences file and mirrored in the labels on this screen.
 */
public class PreferenceActivity extends BaseAppCompactActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Has the same value as the gallery request code that picImage passes as a literal and
     * onActivityResult matches in case 1.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * Labels showing the stored code of each setting; they are filled on start and rewritten after
     * each choice.
     */
    TextView actionLable, chatBackground,tv_photo_preference,tv_docs_preference,tv_video_preference,tv_compression_preference;
    ImageButton actionBack;
    LinearLayout linear_docs_view,linear_videos_view,linear_photos_view,linear_image_compress;
    /**
     * The media row last tapped: 1 for photos, 2 for videos, 3 for documents, the same codes
     * updateTheDownloadPreferenceData switches on.
     */
    int PREFERENCE = 1;
    /**
     * Camera output location. Below Android Q it is set before the camera launches; on Q and later
     * onActivityResult sets it from the returned thumbnail. Case 6 of onActivityResult reads it.
     */
    Uri selectedFileuri;
    /**
     * Shared by the compression and download option sheets; each open replaces the earlier
     * instance, while openDialog keeps its own local dialog.
     */
    BottomSheetDialog dialog;
    /**
     * Reflects notification_status; its check listener writes each toggle back to preferences.
     */
    SwitchCompat notificationEnableDisable;

    //Shared preferences
    SharedPreferences sharedPreferences;

    /**
     * Follows system light/dark switches by recreating the activity, but only when the user has
     * not locked a theme.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The field may not be set yet when this callback arrives, so it is loaded here to keep
        // the lookups below from throwing.
        if(sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }

        // On releases before Q nothing happens here, so a system night-mode change does not
        // restart this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isThemeSelected = sharedPreferences.getBoolean("theme_selected", false);
            boolean isThemeDefault = sharedPreferences.getBoolean("theme_default", false);

            // Recreation happens only when no theme was chosen or the default theme was chosen; an
            // explicit light or dark choice keeps the current look.
            if (!isThemeSelected || isThemeDefault) {
                int nightModeFlags = newConfig.uiMode;
                // The test is exact equality on the whole uiMode, so it matches only a normal UI
                // type, e.g. UI_MODE_NIGHT_YES | UI_MODE_TYPE_NORMAL. A car or TV type, or an
                // undefined night flag, matches neither branch, and the activity is not recreated.
                if(nightModeFlags == (Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL)){
                    recreate();
                }else if(nightModeFlags == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL)){
                    recreate();
                }
            }

        }
    }

    /**
     * Loads preferences first, because the theme has to be chosen from them before any view is
     * inflated.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //sharedpref
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

//        Get theme from shared preference
        int getTheme = sharedPreferences.getInt("theme", 0);

        //check if night mode selected
        if (getTheme == 1) {
            // setTheme has to run before setContentView or the inflated views ignore it. A stored
            // theme value of 1 means dark; 0, the default, and any other value mean light.
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.preference_layout_new);
        // Reads the same "theme" key again to set the app-wide AppCompat night mode, so other
        // AppCompat screens follow the same choice.
        if (sharedPreferences.getInt("theme",0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // initializeViews has to run first, because setTheViews uses the switch it looks up.
        initializeViews();

        setTheViews();
    }

    /**
     * Looks up the views, registers this activity as the listener for the back button, the four
     * rows and the notification switch, and then fills the row labels from storage.
     */
    private void initializeViews() {
        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Preferences));
        actionBack = findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);

        linear_docs_view=(LinearLayout)findViewById(R.id.linear_docs_view);
        linear_videos_view=(LinearLayout)findViewById(R.id.linear_videos_view);
        linear_photos_view=(LinearLayout)findViewById(R.id.linear_photos_view);
        linear_image_compress=(LinearLayout)findViewById(R.id.linear_image_compress);

        tv_photo_preference=(TextView)findViewById(R.id.tv_photo_preference);
        // Each label's text color comes from the color resource that Theme.getColor picks for the
        // present theme, resolved to a color int by ContextCompat.
        tv_photo_preference.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));

        tv_video_preference=(TextView)findViewById(R.id.tv_video_preference);
        tv_video_preference.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));

        tv_docs_preference=(TextView)findViewById(R.id.tv_docs_preference);
        tv_docs_preference.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));

        tv_compression_preference=(TextView)findViewById(R.id.tv_compression_preference);
        tv_compression_preference.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));


        notificationEnableDisable=(SwitchCompat)findViewById(R.id.notificationEnableDisable);
        // The listener is registered before setTheViews sets the stored state. If that call
        // changes the switch, onCheckedChanged fires and writes the same value straight back.
        notificationEnableDisable.setOnCheckedChangeListener(this);


        linear_docs_view.setOnClickListener(this);
        linear_image_compress.setOnClickListener(this);
        linear_photos_view.setOnClickListener(this);
        linear_videos_view.setOnClickListener(this);

        // Labels are filled once here; later changes update them directly in the update methods
        // rather than through this method.
        setTheDownloadPreference();

    }

    /**
     *Method is used to check the present download preference.
     * and set the same in the menu options
     */
    private void setTheDownloadPreference() {
        // Network codes are 0 Never, 1 Mobile data, 2 Wi-Fi and 3 Always, with 0 as the default
        // when a key was never written. A value outside 0–3 leaves the label with its layout text.
        int photoStatus = sharedPreferences.getInt("image_download_network_status",0);
        int videoStatus = sharedPreferences.getInt("video_download_network_status",0);
        int docsStatus = sharedPreferences.getInt("docs_download_network_status",0);
        // Compression codes run from 1 to 3. The default 0 matches no case below, so until the
        // user picks a level the label keeps its layout text.
        int compressStatus= sharedPreferences.getInt("image_compression_status",0);

        switch (photoStatus){
            case 0:
                tv_photo_preference.setText(getResources().getString(R.string.Never));
                break;
            case 1:
                tv_photo_preference.setText(getResources().getString(R.string.Mobile_Data));
                break;
            case 2:
                tv_photo_preference.setText(getResources().getString(R.string.Wifi));
                break;
            case 3:
                tv_photo_preference.setText(getResources().getString(R.string.Always));
                break;
        }

        switch (videoStatus){
            case 0:
                tv_video_preference.setText(getResources().getString(R.string.Never));
                break;
            case 1:
                tv_video_preference.setText(getResources().getString(R.string.Mobile_Data));
                break;
            case 2:
                tv_video_preference.setText(getResources().getString(R.string.Wifi));
                break;
            case 3:
                tv_video_preference.setText(getResources().getString(R.string.Always));
                break;
        }

        switch (docsStatus){
            case 0:
                tv_docs_preference.setText(getResources().getString(R.string.Never));
                break;
            case 1:
                tv_docs_preference.setText(getResources().getString(R.string.Mobile_Data));
                break;
            case 2:
                tv_docs_preference.setText(getResources().getString(R.string.Wifi));
                break;
            case 3:
                tv_docs_preference.setText(getResources().getString(R.string.Always));
                break;
        }

        switch (compressStatus){
            case 1:
                tv_compression_preference.setText(getResources().getString(R.string.Low));
                break;
            case 2:
                tv_compression_preference.setText(getResources().getString(R.string.Medium));
                break;
            case 3:
                tv_compression_preference.setText(getResources().getString(R.string.High));
                break;
        }
    }

    /**
     * Sends each tapped row to its dialog. The back button finishes through onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.linear_docs_view:
                // Documents use code 3, videos 2 and photos 1. The code is stored in PREFERENCE
                // and also passed on, and it ends up selecting the preference key to write.
                PREFERENCE= 3;
                openPreferenceOptions(PREFERENCE);
                break;
            case R.id.linear_videos_view:
                PREFERENCE=2;
                openPreferenceOptions(PREFERENCE);
                break;
            case R.id.linear_photos_view:
                PREFERENCE=1;
                openPreferenceOptions(PREFERENCE);
                break;
            case R.id.linear_image_compress:
                // Compression has a single key, so its dialog needs no media code.
                openTheImageCompressPref();
                break;
        }
    }

    /**
     * Builds a bottom sheet with camera, gallery and "set default" choices for the chat
     * background. Each choice dismisses the sheet before the next step runs.
     */
    private void openDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.option_dialog, null);
        dialog.setContentView(contentView);
        // getParent returns the sheet container only after setContentView has placed the view, so
        // the background and BottomSheetBehavior lookups have to follow that call.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        ((View) contentView.getParent()).setBackground(ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup));
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The content height is known only after layout, which is why the peek height is
                // set when the dialog shows. Setting it to the full height opens the sheet fully
                // expanded rather than part-way.
                mBehavior.setPeekHeight(contentView.getHeight());
            }
        });



        //initialize the popup option views
        TextView camera = (TextView) dialog.findViewById(R.id.pic_camera);
        TextView normalText = (TextView) dialog.findViewById(R.id.normalText);
        TextView icon = (TextView) dialog.findViewById(R.id.close);
        normalText.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        TextView gallery = (TextView) dialog.findViewById(R.id.pic_gallary);
        TextView delete = (TextView) dialog.findViewById(R.id.remove__photo);
        delete.setText(getString(R.string.Set_Default));
        camera.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);


        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With camera permission the capture starts here. Without it, a request with code
                // 122 is sent and onRequestPermissionsResult repeats the same launch once
                // permission is granted.
                if (Helper.getInstance().checkCameraPermissions(PreferenceActivity.this)) {
                    // While a call is active the camera is not opened; a toast explains this
                    // instead.
                    if(!Helper.isInCall) {
                        // On Q and later no output URI is given, so the camera returns only a
                        // thumbnail Bitmap in the "data" extra. The intent is first checked
                        // against the package manager, and nothing starts if no camera app can
                        // handle it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(cameraIntent, 6);
                            }
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, "New Picture");
                            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                            // Below Q an empty MediaStore image entry is inserted, and its URI is
                            // passed as EXTRA_OUTPUT so the camera writes the full image there.
                            // The URI is kept in selectedFileuri because the result intent does
                            // not carry it.
                            selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                            startActivityForResult(intent, 6);
                        }
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        ToastUtil.getInstance().showToast(getApplicationContext(),getString(R.string.Not_allowed_to_access_this_resource));
                    }
                } else {
                    // Runtime permission requests exist only from Android M, so on older releases
                    // this branch just dismisses the sheet.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122);
                    }
                    dialog.dismiss();
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at once if storage access is granted; otherwise it requests
                // permission with code 123, and picImage runs after the grant.
                if (Helper.getInstance().checkStoragePermissions(PreferenceActivity.this)) {
                    picImage();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    }
                }
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the stored background path is cleared.
                dialog.dismiss();
                removeBackground();
            }
        });
        dialog.show();
    }


    /**
     * Resumes the camera or gallery action that was waiting for a permission grant; any other
     * request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 122:
                // An empty result array, which a cancelled request gives, does nothing. Only the
                // first entry is checked, so granting the first permission in the list is enough
                // to proceed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(cameraIntent, 6);
                        }
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                        selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                        startActivityForResult(intent, 6);
                    }
                }
                break;
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    picImage();
                }
                break;
        }
    }

    /**
     * this method is called to reset the chat background to the default.
     */
    private void removeBackground() {
        // Writes an empty string to the background path key rather than removing it, then confirms
        // with a toast. No file is deleted.
        sharedPreferences.edit().putString("background_image_path", "").apply();
        ToastUtil.getInstance().showToast(this, getString(R.string.Default_wallpaper_set_successfully));
    }

    /**
     * Method to open the picker for choosing a background image
     */
    private void picImage() {
        // Starts an ACTION_GET_CONTENT chooser limited to images with request code 1. Its result
        // reaches case 1 of onActivityResult, which sends the picked URI on to openCropping.
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Routes each finished request into the background flow: gallery (1) and camera (6) results go
     * to cropping, and the cropping result (666) is stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of every request code are dropped here, so a step that was
        // backed out of changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The gallery returns a content URI in the data intent; openCropping turns it
                    // into a file path.
                    openCropping(data.getData());
                    break;
                case 6:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later the camera returned only a thumbnail, which is saved to
                        // MediaStore so it gets a URI like the older path.
                        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                        selectedFileuri  = getImageUri(getApplicationContext(), imageBitmap);
                    }
                    // Also rejects a URI whose text is the literal "null", which
                    // String.valueOf-style conversions can produce.
                    if (selectedFileuri != null && !selectedFileuri.toString().isEmpty() && !selectedFileuri.toString().equals("null")) {

                        Uri uri = selectedFileuri;

                        String uriString = String.valueOf(uri);
                        File myFile = new File(uriString);
                        // i,e., file:///storage/.../cats.jpg
                        if(myFile.exists() && myFile.length() > 0){
                            uri = Uri.fromFile(myFile);
                        }else {
                            // Resolves a content URI to a path on disk. The URI becomes a file URI
                            // only when the path names a regular file; otherwise the content URI
                            // is passed on unchanged.
                            final String path = FilePathLocator.getPath(getApplicationContext(), uri);


                            File file = new File(path);
                            if(file.isFile()){
                                uri = Uri.fromFile(file);
                            }
                        }

                        // openCropping resolves the path again, so a file URI and a content URI
                        // both end up as a plain path.
                        openCropping(uri);
                    }
                    break;
                case 666:
                    // The cropping screen sends the cropped image path back in the
                    // "profilepicPath" extra, and uploadAvatar saves it as the background.
                    String path = data.getStringExtra("profilepicPath");
                    uploadAvatar(path);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the bitmap into the shared MediaStore image collection and returns the content URI of
     * the new entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the image under the title "Title" with no description and returns the
        // new entry's URI as a string, which is then parsed.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Sets the chat background to the given file path.
     */
    private void uploadAvatar(String path) {
        File file = new File(path);
        // Only a file that exists is stored; for a missing path nothing is saved and no toast
        // appears.
        if (file.exists()) {
            sharedPreferences.edit().putString("background_image_path", path).apply();
            showToast("");
        }
    }


    /**
     * Shows the "wallpaper set" confirmation through runOnUiThread, so it works whichever thread
     * calls it.
     */
    private void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(PreferenceActivity.this, getString(R.string.Wallpaper_set_successfully));
            }
        });

    }

    /**
     * Turns a URI into a file path and sends it either to cropping or, for GIFs, straight to
     * storage. A null URI or one that cannot be resolved ends the flow with no feedback.
     */
    private void openCropping(Uri uri) {
        if (uri == null) {
            return;
        }
        String realFilePath = FilePathLocator.getPath(this, uri);
        // When no direct path can be found, for example for a provider-backed URI, Helper reads
        // the content through an input stream into a file and returns its path, with a progress
        // indicator shown while it works.
        if(realFilePath == null || realFilePath.trim().isEmpty() || realFilePath.equals("null")) {
            Helper.getInstance().openProgressWithoutText(this);
            realFilePath = Helper.getInstance().getImagePathFromInputStreamUri(this, uri);
            Helper.getInstance().closeProgressWithoutText(this);
        }
        // Checked again after the stream copy; only a non-blank path that is not the literal
        // "null" goes on.
        if (realFilePath == null || realFilePath.trim().isEmpty() || realFilePath.trim().equals("null")) {
            return;
        }

        // GIFs skip cropping, which would produce a still frame, and are stored as they are. Every
        // other format goes to CropingActivty.
        if (!FileFormatHelper.getInstance().isGif(realFilePath)) {
            Intent intent = new Intent(this, CropingActivty.class);
            // The "uri" extra holds a file system path, not a URI string; the result comes back as
            // request code 666.
            intent.putExtra("uri", realFilePath);
            startActivityForResult(intent, 666);
        } else {
            uploadAvatar(realFilePath);
        }
    }


    //Open the dialog options for compression of images
    private void openTheImageCompressPref() {
        // Shows the three compression levels. Each choice writes its code through
        // updateTheCompressPreferenceData and then closes the sheet.
        dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.dialog_image_preference_options, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());

       dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // As in the other sheets, the peek height is set only once the content has been
                // measured, so the sheet opens fully.
                mBehavior.setPeekHeight(contentView.getHeight());
            }
        });



        //Views for the menu options of image compression
        TextView lowView = dialog.findViewById(R.id.tv_low);
        TextView mediumView = dialog.findViewById(R.id.tv_medium);
        TextView highView = dialog.findViewById(R.id.tv_high);
        TextView cancel = dialog.findViewById(R.id.cancel);


        //onClick listeners of views
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Low, medium and high map to codes 1, 2 and 3, the same values setTheDownloadPreference
        // reads back into the label.
        lowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               updateTheCompressPreferenceData(1);
               dialog.dismiss();
            }
        });

        mediumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheCompressPreferenceData(2);
                dialog.dismiss();
            }
        });

        highView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheCompressPreferenceData(3);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Method to update the compress preference data
     * @param pref
     */
    private void updateTheCompressPreferenceData(int pref){
        // Stores the compression code, updates its label, and signals the app-wide handler that
        // the setting changed.
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply() writes to disk asynchronously, but the in-memory value is visible to readers
            // right away. A code outside 1–3 stores nothing.
            switch (pref){
                case 1:
                    editor.putInt("image_compression_status",1);
                    editor.apply();
                    tv_compression_preference.setText(getResources().getString(R.string.Low));
                    break;
                case 2:
                    editor.putInt("image_compression_status",2);
                    editor.apply();
                    tv_compression_preference.setText(getResources().getString(R.string.Medium));
                    break;
                case 3:
                    editor.putInt("image_compression_status",3);
                    editor.apply();
                    tv_compression_preference.setText(getResources().getString(R.string.High));
                    break;
            }

            // Message 43 is posted for every call, even one whose code stored nothing. When no
            // application handler exists, the change is only saved to preferences.
            if (HandlerHolder.applicationHandler != null) {
                HandlerHolder.applicationHandler.obtainMessage(43).sendToTarget();
            }
        } catch (Exception e) {
           // Any exception, for example from a missing view, is printed and swallowed, so a
           // failure leaves the screen open with its old label.
           e.printStackTrace();
        }
    }

    /**
     * Passes media codes 1–3 through to the option sheet; any other code opens nothing.
     */
    private void openPreferenceOptions(final int pref) {
        switch (pref){
            case 1:
                openTheDialogOptions(1);
                break;
            case 2:
                openTheDialogOptions(2);
                break;
            case 3:
                openTheDialogOptions(3);
                break;
        }
    }

    /**
     * method to open the options in the preference menu options
     * @param pref
     */
    private void openTheDialogOptions(int pref){
        // Builds the four-option network sheet for one media type. pref is captured by each
        // option's listener, so the same layout serves photos, videos and documents.
        dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.dialog_preference_options, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(contentView.getHeight());
            }
        });



        //Views for the menu options
        TextView allWaysView = dialog.findViewById(R.id.tv_all_ways);
        TextView wifiView = dialog.findViewById(R.id.tv_wifi_enabled);
        TextView mobileDataView=dialog.findViewById(R.id.tv_mobileData_enabled);
        TextView neverView=dialog.findViewById(R.id.tv_never);
        TextView cancel = dialog.findViewById(R.id.cancel);


        //onClick listeners of views
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Always, Wi-Fi, Mobile data and Never write codes 3, 2, 1 and 0, the values
        // setTheDownloadPreference maps back to labels.
        allWaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref,3);
                dialog.dismiss();
            }
        });

        wifiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref,2);
                dialog.dismiss();
            }
        });

        mobileDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref,1);
                dialog.dismiss();
            }
        });

        neverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref,0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * method to update the preference data in the shared preference,
     * and update the changes in the view
     * @param pref
     * @param type
     */
    private void updateTheDownloadPreferenceData(int pref, int type){
        // Writes one network rule and its label. pref chooses the key and label, and type chooses
        // the stored code; for example pref 2 with type 1 stores video_download_network_status = 1
        // and shows "Mobile data" on the video row.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A pref or type outside the handled cases leaves both storage and the label unchanged,
        // because apply() runs only inside a matching case.
        switch (pref){
            case 1:
                switch (type) {
                    case 0:
                        editor.putInt("image_download_network_status",0);
                        editor.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Never));
                        break;
                    case 1:
                        editor.putInt("image_download_network_status",1);
                        editor.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Mobile_Data));
                        break;
                    case 2:
                        editor.putInt("image_download_network_status",2);
                        editor.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Wifi));
                        break;
                    case 3:
                        editor.putInt("image_download_network_status",3);
                        editor.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Always));
                        break;
                }
                break;
            case 2:
                switch (type) {
                    case 0:
                        editor.putInt("video_download_network_status",0);
                        editor.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Never));
                        break;
                    case 1:
                        editor.putInt("video_download_network_status",1);
                        editor.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Mobile_Data));
                        break;
                    case 2:
                        editor.putInt("video_download_network_status",2);
                        editor.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Wifi));
                        break;
                    case 3:
                        editor.putInt("video_download_network_status",3);
                        editor.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Always));
                        break;
                }
                break;
            case 3:
                switch (type) {
                    case 0:
                        editor.putInt("docs_download_network_status",0);
                        editor.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Never));
                        break;
                    case 1:
                        editor.putInt("docs_download_network_status",1);
                        editor.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Mobile_Data));
                        break;
                    case 2:
                        editor.putInt("docs_download_network_status",2);
                        editor.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Wifi));
                        break;
                    case 3:
                        editor.putInt("docs_download_network_status",3);
                        editor.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Always));
                        break;
                }
                break;
        }

    }

    /**
     * Method to set the notification pref view
     */
    private void setTheViews() {
        // Sets the notification switch from storage: 1 checks it and 2 unchecks it.
        if(sharedPreferences != null){
           // The default 0 means never set, and it leaves the switch at its layout state, because
           // no case below matches it.
           int status = sharedPreferences.getInt("notification_status",0);
           switch (status){
               case 1:
                   notificationEnableDisable.setChecked(true);
                   break;
               case 2:
                   notificationEnableDisable.setChecked(false);
                   break;
           }
        }
    }



    /**
     * Saves each toggle of the notification switch; changes from any other button are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId()==R.id.notificationEnableDisable) {
            // Setting the state the switch already has makes no change and fires no listener, so
            // this line does not call back into itself.
            notificationEnableDisable.setChecked(isChecked);
            updateTheViewAndSharedPreference(isChecked);
        }
    }

    /**
     * Stores the switch state as an int, reloading preferences first if the field is still unset.
     */
    private void updateTheViewAndSharedPreference(boolean status){
        if(sharedPreferences ==  null){
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor=sharedPreferences.edit();

        // Checked is stored as 1 and unchecked as 2, which leaves 0 for the never-set case that
        // setTheViews skips.
        if(status){
            editor.putInt("notification_status",1);
            editor.apply();
        }else{
            editor.putInt("notification_status",2);
            editor.apply();
        }

    }


}
