/*
 * Lets the user review, annotate, caption and send a batch of shared images. The media list
 * arrives in the launching intent. A worker thread compresses and decodes each still image, then
 * hands off to the UI thread, which builds one MainEditFragment page per decoded image in a
 * ViewPager. imageUris, scannedBitmap, scannedBitmaps and mainEditFragments are read and removed
 * by page position. imageUris keeps every incoming item, but the other three lists only get an
 * entry for a still image that decoded. A caption is kept per item. Sending either returns the
 * list to the caller or, after validation writes edited bitmaps to files, opens ForkoutActivity.
 */
package com.torviro.troopmessenger.activity.imageEditing.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.torviro.troopmessenger.CustomView.ColorGridDialog;
import com.torviro.troopmessenger.CustomView.ScanObj;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.ColorGridAdapter;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.Forkout.ForkoutActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.gallery.DevicePhotoGalleryActivity;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.listner.CropListener;
import com.torviro.troopmessenger.listner.DrawTouchListener;
import com.torviro.troopmessenger.listner.MultiTouchListener;
import com.torviro.troopmessenger.listner.OnPhotoEditorListener;
import com.torviro.troopmessenger.listner.ViewType;
import com.torviro.troopmessenger.model.ShareMedia;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class EditImageActivity extends BaseAppCompactActivity implements View.OnClickListener , DrawTouchListener
                                                            , CropListener, OnPhotoEditorListener, MultiTouchListener.OnGestureControl
                                                                                , ColorGridAdapter.OnAnimationComplete , View.OnKeyListener {

    /**
     * Toolbar buttons. They are all routed through the onClick(View) switch, which init wires up.
     */
    ImageButton actionBack , actionReset , actionForkout,undo_icon, actionDelete, actionAddMore;
    EditText newMessage;
    CustomViewPager view_pager;
    /**
     * The list of items being edited. It is replaced by the intent extra in handleIntent, and each
     * ShareMedia holds a path, a current and an original bitmap, and a caption. The same list is
     * passed back out in moveToChat and moveToForkout.
     */
    ArrayList<ShareMedia> imageUris = new ArrayList<>();
    RelativeLayout rlEditCrop , rlEditText , rlEditMagic , rlEditPen ;
    /**
     * Static, so it outlives the activity. onCreate resets it to the default each time the screen
     * opens, and onAnimationCompleted replaces it with the picked color.
     */
    public static String colorCode = "";

    /**
     * Static like colorCode, so onCreate resets it to 25 for every new instance.
     */
    static public int stroke = 25;

    ScanCropFragment scanCropFragment;
    /**
     * scannedBitmap and scannedBitmaps get one entry for each decoded image in addTheBitmapToList.
     * They are removed together with imageUris and mainEditFragments in the delete branch of
     * onClick.
     */
    ArrayList<ScanObj> scannedBitmap;
    ArrayList<ScanObj> scannedBitmaps;
    /**
     * One editing page per decoded image. The pager's page-change listener and the sticker and
     * color callbacks index it with the current pager item.
     */
    List<MainEditFragment> mainEditFragments;
    ArrayList<Contact> selectedContacts = new ArrayList<>() ;


    ImageAdapter imageAdapter;

    LinearLayout sub_options_layout ,add_more_btn , retake_layout;
    ImageView tick_btn , paint_brush_icon , color_button;

    int file_type = 0 , tapPosition , editType ;

    FrameLayout edit_text_lay   ,  color_button_bg , crop_container;
    View selected_view;
    EditText sticker_edit_txt ;

    Bitmap filterBitmap ;
    long file_id;

    /**
     * entityType is overwritten from the intent with a default of 0. In handleIntent, 1 looks up a
     * contact profile and 2 a group. currentItem is the page shown once the adapter is set. count
     * tracks validateFiles attempts.
     */
    int entityType = 1 , currentItem = 0, count = 0;
    ColorGridDialog colorGridDialog;
    /**
     * One timestamp shared by the add, forkout and delete buttons. A tap on any of them blocks all
     * three for the next 1000 ms.
     */
    private long mLastClickTime = 0;
    TextView clickedTextView , userName ;

    boolean isReply = false;
    boolean is_chat_activity = false;
    boolean sharing_option = false;
    boolean is_burnout_active = false;
    boolean is_forkout_mark = false;
    boolean isReadReceipt = false;
    boolean isimageEdited = false;
    String valUserName = "" ;
    String selectedUserId = "",WORKSPACEID= "",WORKSPACE_USERID = "";
    UsersTable usersTable = null;
    /**
     * Finishes the activity when it receives message 1. onCreate publishes it through
     * HandlerHolder.attachmentPreview so other code can close this screen.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent must run before init, because init shows valUserName and starts decoding
        // imageUris. setPaintButtonColor runs after init because color_button is only looked up
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        colorCode = "#e86b4e";
        stroke = 25;
        handleIntent();
        init();
        HandlerHolder.attachmentPreview = uiHandler ;
        if(is_chat_activity){
            // Set only when the screen was opened from a chat.
            AppSocket.SOCKET_OPENED_ACTIVITY = 4;
        }
        file_id = 1;
        setPaintButtonColor();
    }

    @Override
    protected void onDestroy() {
        // The holder is cleared only if it still points at this instance's handler, so a newer
        // instance that replaced it keeps its registration.
        if(HandlerHolder.attachmentPreview == uiHandler){
            HandlerHolder.attachmentPreview = null;
        }
        super.onDestroy();
    }

    private void handleIntent() {
        try {
            // Everything below depends on the media extra. Without it the screen backs out, and
            // imageUris stays the empty list from its initializer, so init starts no decoding
            // thread.
            if(getIntent() != null && getIntent().getParcelableArrayListExtra("media_data") != null) {
                isReply = getIntent().getBooleanExtra("is_reply", false);
                imageUris = getIntent().getParcelableArrayListExtra("media_data");
                // file_type is set only when there is exactly one item. With several items it
                // stays 0.
                if(imageUris != null && imageUris.size() == 1)
                    file_type = FileFormatHelper.getInstance().getFileIconPath(imageUris.get(0).getFilePath());
                is_chat_activity = getIntent().getBooleanExtra("chatactivity", false);
                sharing_option = getIntent().getBooleanExtra("sharing_option", false);
                valUserName = getIntent().getStringExtra("user_name");
                selectedUserId = getIntent().getStringExtra("user_id");
                // A missing extra gives 0, which matches neither lookup branch below.
                entityType = getIntent().getIntExtra("entity_type", 0);
                WORKSPACEID = getIntent().getStringExtra("workspace_id");
                WORKSPACE_USERID = getIntent().getStringExtra("workspace_userid");
                is_burnout_active = getIntent().getBooleanExtra("is_burnout_active", false);
                is_forkout_mark = getIntent().getBooleanExtra("is_forkout_mark", false);
                isReadReceipt = getIntent().getBooleanExtra("is_read_receipt", false);

                if(getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data") != null) {
                    selectedContacts = getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                }

                // The caller may pass no name, an empty name or the literal text "null". In those
                // cases the name is looked up locally by user id and workspace, as a contact for
                // entityType 1 or a group for entityType 2.
                if(valUserName == null || valUserName.isEmpty() || valUserName.equals("null")){
                    if(usersTable == null){
                        usersTable = UsersTable.getInstance(this);
                    }
                    if(entityType == 1){
                        Contact profile = usersTable.getProfile(selectedUserId,WORKSPACEID);
                        if(profile != null && profile.getName() != null)
                            valUserName = profile.getName() ;
                    }else if(entityType == 2){
                        GroupModel group = usersTable.getGroup(selectedUserId,WORKSPACEID);
                        if(group != null && group.getName() != null){
                            valUserName = group.getName();
                        }
                    }
                }
                // The three page lists are created only on this path. addTheBitmapToList adds to
                // them from the worker thread.
                scannedBitmap = new ArrayList<>();
                scannedBitmaps = new ArrayList<>();
                mainEditFragments = new ArrayList<>();
            }else{
              onBackPressed();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Decodes the whole file at full size into an ARGB_8888 bitmap, which takes 4 bytes per pixel.
     * For example, a 4000×3000 image needs 48,000,000 bytes. It returns null if the file is
     * missing, the stream fails or the data does not decode. The stream is closed in the finally
     * block even when decoding throws.
     */
    public Bitmap getBitmap( String final_path )
    {

        Bitmap b = null;

        try
        {
            File f = new File( final_path );
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            FileInputStream fis = new FileInputStream( f );

            try {
                b = BitmapFactory.decodeStream(fis,null, options);
            } finally {
                fis.close();
            }

        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
            b = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            b = null;
        }
        return b ;

    }

    /**
     * Tints the round color swatch with colorCode. It only works when the view's background is a
     * GradientDrawable. A failed cast or an unparsable color string is caught and leaves the
     * swatch as it was.
     */
    private void setPaintButtonColor() {
        try{
            GradientDrawable shape =  (GradientDrawable) color_button.getBackground();
            shape.setColor(Color.parseColor(colorCode));
            color_button.setBackground(shape);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() {
        actionBack = (ImageButton) findViewById(R.id.actionBack) ;
        actionReset = (ImageButton) findViewById(R.id.actionReset) ;
        actionForkout = (ImageButton) findViewById(R.id.actionForkout) ;
        actionDelete = (ImageButton) findViewById(R.id.actionDelete) ;
        actionAddMore = (ImageButton) findViewById(R.id.actionAddMore) ;
        newMessage = (EditText) findViewById(R.id.newMessage) ;
        rlEditPen = (RelativeLayout) findViewById(R.id.rlEditPen) ;
        rlEditCrop = (RelativeLayout) findViewById(R.id.rlEditCrop) ;
        rlEditText = (RelativeLayout) findViewById(R.id.rlEditText) ;
        rlEditMagic = (RelativeLayout) findViewById(R.id.rlEditMagic) ;
        // The key listener warns at the caption limit. The TextWatcher below mirrors every edit
        // into the current item.
        newMessage.setOnKeyListener(this);
        sub_options_layout = (LinearLayout) findViewById(R.id.sub_options_layout) ;
        actionBack.setOnClickListener(this);
        actionReset.setOnClickListener(this);
        actionForkout.setOnClickListener(this);
        actionDelete.setOnClickListener(this);
        actionAddMore.setOnClickListener(this);
        rlEditPen.setOnClickListener(this);
        rlEditCrop.setOnClickListener(this);
        rlEditText.setOnClickListener(this) ;
        rlEditMagic.setOnClickListener(this) ;
        userName = (TextView) findViewById(R.id.userName) ;
        // valUserName was filled by handleIntent, including the local lookup fallback.
        userName.setText(valUserName);
        view_pager = (CustomViewPager) findViewById(R.id.view_pager) ;
        tick_btn = (ImageView) findViewById(R.id.tick_btn) ;
        sub_options_layout = (LinearLayout) findViewById(R.id.sub_options_layout) ;
        undo_icon = (ImageButton) findViewById(R.id.undo_icon) ;
        edit_text_lay = (FrameLayout) findViewById(R.id.edit_text_lay) ;
        sticker_edit_txt = (EditText) findViewById(R.id.sticker_edit_txt) ;
        color_button_bg = (FrameLayout) findViewById(R.id.color_button_bg) ;
        color_button = (ImageView) findViewById(R.id.color_button) ;
        paint_brush_icon = (ImageView) findViewById(R.id.paint_brush_icon);
        crop_container = (FrameLayout) findViewById(R.id.crop_container);

        newMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change while the text is at least 300 characters. For example,
                // deleting one character from 305 down to 304 still shows the toast.
                if (s.toString().length() >= 300) {
                    ToastUtil.getInstance().showToast(EditImageActivity.this,
                            getString(R.string.You_reached_the_maximum_300_characters_limit_for_caption));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // A caption made only of spaces and newlines is stored as an empty string. For
                    // example, "  \n " becomes "". Other whitespace, such as tabs, still counts as
                    // content.
                    if(s.toString().replaceAll(" ", "").
                            replaceAll("\n", "").length() > 0) {
                        // The caption belongs to the item at the pager's current position. Because
                        // setNewMessage calls setText, switching pages also writes the restored
                        // text back to the new current item.
                        imageUris.get(view_pager.getCurrentItem()).setMessage(s.toString());
                    }else {
                        imageUris.get(view_pager.getCurrentItem()).setMessage("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This progress indicator stays open until setTheAdapter closes it on the UI thread.
        Helper.getInstance().openProgressWithoutText(this);
        // Compressing and decoding can be slow, so they run on a worker thread. setTheAdapter is
        // then run on the UI thread.
        if(imageUris != null && imageUris.size() > 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addTheBitmapToList(imageUris);
                }
            }).start();
        }

    }

    /**
     * Shows the caption saved for the page at position and puts the cursor at its end. A null
     * caption clears the field.
     */
    public void setNewMessage(int position){
        if(imageUris.get(position).getMessage() != null) {
            newMessage.setText(imageUris.get(position).getMessage());
            newMessage.setSelection(imageUris.get(position).getMessage().length(),
                    imageUris.get(position).getMessage().length());
        }else {
            newMessage.setText("");
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            switch (v.getId()){
                case R.id.newMessage:{
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        if (newMessage.getText().toString().length() == 300) {
                            ToastUtil.getInstance().showToast(EditImageActivity.this,
                                    getString(R.string.You_reached_the_maximum_300_characters_limit_for_caption));
                            return true;
                        }
                    }else if(event.getAction() == KeyEvent.ACTION_DOWN){
                        return false;
                    }
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the worker thread started in init. Each item gets its attachment type code. Only
     * type-1 paths without ".gif" anywhere in the lowercased path are compressed to a new file,
     * repointed to it and decoded. The same Bitmap instance is stored as both current and
     * original, and validateFiles relies on that identity to tell an unedited image from an edited
     * one.
     */
    private void addTheBitmapToList(ArrayList<ShareMedia> imageUris ) {
        try{
            if(imageUris != null && imageUris.size() > 0) {
                for(int i = 0; i < imageUris.size(); i++){
                    int fileType = FileFormatHelper.getInstance().getFileTypeCodeFromPath(imageUris.get(i).getFilePath());
                    imageUris.get(i).setAttachmnetFileType(fileType);
                    String compress_image = "";
                    if(fileType == 1 && !imageUris.get(i).getFilePath().toLowerCase().contains(".gif")){
                        compress_image = FileFormatHelper.getInstance().compressImage(this,
                                Uri.fromFile(new File(imageUris.get(i).getFilePath())).toString(),valUserName);
                        imageUris.get(i).setFilePath(compress_image);
                        Bitmap bitmap = getBitmap(compress_image);
                        imageUris.get(i).setBitmap(bitmap);
                        imageUris.get(i).setOrigialBitmap(bitmap);
                        if(bitmap != null) {
                            scannedBitmap.add(new ScanObj(bitmap));
                            scannedBitmaps.add(new ScanObj(bitmap));
                            // Each list gets its own ScanObj wrapper around the same Bitmap.
                            // Nothing is added when decoding returned null.
                            mainEditFragments.add(new MainEditFragment(new ScanObj(bitmap)));
                        }
                    }
                }
            }
            // Always hands off to the UI thread, even when nothing decoded. In that case
            // setTheAdapter finishes the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTheAdapter() ;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole list, captions included, to the caller as the result with forkout set to
     * false. If every item was deleted it backs out instead. The progress indicator is closed on
     * both paths.
     */
    public void moveToChat(){
        try {
            if (imageUris.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("user_id", selectedUserId);
                intent.putParcelableArrayListExtra("media_data", imageUris);
                intent.putExtra("forkout",false);
                setResult(RESULT_OK, intent);
                finish();
                newMessage.setText("");
            } else {
                onBackPressed();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Helper.getInstance().closeProgressWithoutText(this);
    }

    /**
     * Builds the pager only when both bitmap lists have entries, and otherwise closes the screen.
     * The offscreen limit equals the page count, so every page's fragment stays alive while the
     * user swipes, and edits on pages that are not visible are kept.
     */
    private void setTheAdapter() {
        if(!(scannedBitmaps.isEmpty()) && !(scannedBitmap.isEmpty())) {
            view_pager.setOffscreenPageLimit(scannedBitmap.size());
            view_pager.setSaveFromParentEnabled(false);
            imageAdapter = new ImageAdapter(getSupportFragmentManager(), mainEditFragments, scannedBitmap);
            view_pager.setAdapter(imageAdapter);
        }else {
            finish();
        }
        Helper.getInstance().closeProgressWithoutText(this);
        // Posted so the page switch runs after the pager has taken the new adapter.
        view_pager.post(new Runnable() {
            @Override
            public void run() {
                view_pager.setCurrentItem(currentItem);
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Waits 50 ms before asking the newly selected fragment whether it was modified.
                // Undo and reset are shown only for a modified page.
                view_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mainEditFragments.get(view_pager.getCurrentItem()).isImageModified()){
                            undo_icon.setVisibility(View.VISIBLE);
                            actionReset.setVisibility(View.VISIBLE);
                        }else {
                            actionReset.setVisibility(View.GONE);
                            undo_icon.setVisibility(View.GONE);
                        }
                    }
                },50);

                setNewMessage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * When isimageEdited is set, it puts every item's original bitmap back as its current bitmap.
     * It then clears the flag and hides the reset button on the UI thread. It is called from the
     * reset click, where runOnUiThread runs the block at once.
     */
    private void updateTheImageEditors() {
        if(isimageEdited) {
            for (int i = 0; i < imageUris.size(); i++) {
                imageUris.get(i).setBitmap(imageUris.get(i).getOrigialBitmap());
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isimageEdited = false;
                if (actionReset != null && actionReset.getVisibility() == View.VISIBLE) {
                    actionReset.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionBack :{
                onBackPressed();
            }
            break;
            case R.id.actionAddMore:{
                // Taps less than 1000 ms after the last debounced tap are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The gallery opens when checkStoragePermissions returns true. Otherwise, on API
                // 23 and above, permissions are requested with request code 123. Below API 23
                // nothing happens on this path.
                boolean permissionNotGranted =   Helper.getInstance().checkStoragePermissions(EditImageActivity.this);
                if(permissionNotGranted){
                    addNewImage();
                }else{
                    if ( Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    }
                }

            }
            break;
            case R.id.actionReset:{
                if (imageUris != null && imageUris.size() > 0) {
                    updateTheImageEditors() ;
                }
            }
            break;
            case R.id.actionForkout :{
                try{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Without a read receipt, files are validated on a worker thread, and on
                    // success moveToForkout starts on another thread. The failure toast is raised
                    // from the worker thread. With a read receipt, the user is asked first and
                    // validateFiles is not called on that path.
                    if(!isReadReceipt){
                        Helper.getInstance().openProgressWithoutText(this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(validateFiles()) {
                                    new Thread(moveToForkout).start();
                                }else {
                                    ToastUtil.getInstance().showToast(EditImageActivity.this, "Fail to Upload files");
                                }
                            }
                        }).start();
                    }else{
                        showConfirmationDialog(is_forkout_mark);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            case R.id.actionDelete:{
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Removes the current page from all four lists at the same index, then refreshes
                // the pager. This keeps the lists aligned only when they held the same number of
                // entries. Once the last item is removed, the screen backs out.
                if(imageUris.size() > 0){
                    int position = view_pager.getCurrentItem();
                    imageUris.remove(position);
                    mainEditFragments.remove(position);
                    scannedBitmap.remove(position);
                    scannedBitmaps.remove(position);
                    imageAdapter.notifyDataSetChanged();
                }
                if(imageUris.size() == 0){
                    onBackPressed();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens the gallery picker with request code 1. It passes how many items are already selected,
     * or 0 when the list is null.
     */
    public void addNewImage(){
        try{
            Intent intent = new Intent(EditImageActivity.this, DevicePhotoGalleryActivity.class);
            intent.putExtra("requestType", 1);
            intent.putExtra("filePicType", 2);
            intent.putExtra("pic_avatar", false);
            intent.putExtra("chatactivity", false);
            intent.putExtra("selectedFilesSize", imageUris != null ? imageUris.size() : 0);
            startActivityForResult(intent, 1);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A dialog that only its buttons can close, themed dark when PRESENT_THEME is 2. Yes sends
     * message 30 to the conversation handler if one is registered, then starts moveToForkout on a
     * new thread. Cancel just dismisses the dialog.
     */
    private void showConfirmationDialog(final boolean is_forkout_mark) {
        String msg = "";
        if(is_forkout_mark){
            msg = getString(R.string.Do_you_want_to_discard_read_receipt) ;
        }else {
            msg = getString(R.string.Do_you_want_to_discard_read_receipt);
        }
        String finalMsg = msg;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, (Theme.PRESENT_THEME == 2 ? R.style.AlertDialogCustomDark : R.style.AlertDialogCustom));
        builder1.setMessage(finalMsg);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(30).sendToTarget();
                        }
                        new Thread(moveToForkout).start();
                    }
                });
        builder1.setNegativeButton(
                getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Hands the list, with its captions and file paths, to ForkoutActivity with request code 111.
     * It passes message_type 1, the receiver, the entity type, the workspace ids, the forkout flag
     * and any contacts selected in the intent.
     */
    Runnable moveToForkout = new Runnable() {
        @Override
        public void run(){
            try {

                Intent intent = new Intent(EditImageActivity.this, ForkoutActivity.class);
                intent.putExtra("receiver_id", selectedUserId);
                intent.putParcelableArrayListExtra("media_data", imageUris);
                intent.putExtra("message_type", 1);
                intent.putExtra("entity_type", entityType);
                intent.putExtra("workspace_id", WORKSPACEID);
                intent.putExtra("workspace_userid", WORKSPACE_USERID);
                intent.putExtra("is_forkout_mark", is_forkout_mark);
                intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data" , selectedContacts);
                startActivityForResult(intent, 111);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Prepares each item whose size check passes. An unedited image, whose current bitmap is the
     * very same object as its original, keeps a resolved existing path. An edited image is written
     * to a new file. If any exception occurs, the method calls itself once more. For example, a
     * first throw makes count 1 and retries, and a second throw makes count 2 and returns false. A
     * pass with no exception resets count to 0 and returns true.
     */
    public boolean validateFiles(){
        count++;
        try{
            for(int i = 0; i < imageUris.size(); i++){
                if(FileFormatHelper.getInstance().isValidFileSize(imageUris.get(i).getUri())) {
                    String path = "";
                    if (imageUris.get(i).getBitmap() == imageUris.get(i).getOrigialBitmap()) {
                        // A blank or "null" stored path is resolved from the content Uri, first
                        // through FilePathLocator and then through the MediaStore _data column.
                        if(imageUris.get(i).getFilePath() == null || imageUris.get(i).getFilePath().trim().isEmpty() || imageUris.get(i).getFilePath().trim().equals("null")){
                            String file_path = imageUris.get(i).getFilePath();
                            File f = file_path != null ? new File(file_path) : null;
                            if(f != null && f.exists() && (f.length() > 0)){
                                path = f.getAbsolutePath();
                            }else{
                                path = FilePathLocator.getPath(getApplicationContext(),Uri.parse(imageUris.get(i).getUri()));
                                if(path == null || path.trim().isEmpty() || path.trim().equals("null")){
                                    path = getRealPathFromURI(Uri.parse(imageUris.get(i).getUri()));
                                }
                            }

                        }else {
                            String file_path = imageUris.get(i).getFilePath();


                            File f = new File(file_path);
                            // A missing or empty file leaves path as "", and that empty string is
                            // then stored on the item.
                            if(f.exists() && (f.length() > 0)){
                                path = f.getAbsolutePath();
                            }

                        }
                        imageUris.get(i).setFilePath(path);
                    } else {
                        // GIFs keep their own path and are never re-encoded.
                        if (FileFormatHelper.getInstance().isGif(imageUris.get(i).getFilePath())) {
                            imageUris.get(i).setFilePath(imageUris.get(i).getFilePath());
                        } else {
                            String[] fileName = imageUris.get(i).getFilePath().split("/");
                            // Characters other than letters, digits, spaces and dots in the last
                            // path segment become underscores. For example, "IMG 1(2).jpg" becomes
                            // "IMG 1_2_.jpg".
                            fileName[fileName.length - 1] = fileName[fileName.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
                            // Writes the current, edited bitmap under that name, and the item is
                            // repointed to the new file.
                            String url = FileFormatHelper.getInstance().createImageFile(fileName[fileName.length-1],imageUris.get(i).getBitmap(),valUserName,true).getPath() ;
                            imageUris.get(i).setFilePath(url);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if(count == 2){
                return false ;
            }
            return validateFiles();
        }
        count = 0;
        return true ;
    }

    /**
     * Reads the _data column of the first row for the Uri. Any failure, such as no cursor, no such
     * column or no row, falls back to the Uri's own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = { "_data" };
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return contentUri.getPath();
        }
    }

    /**
     * This and the other empty overrides below exist only to satisfy the listener interfaces. This
     * screen takes no action on them.
     */
    @Override
    public void onTouch(int position) {

    }

    @Override
    public void onCroppingCompleted(Bitmap bitmap) {

    }

    /**
     * Opens the text overlay to edit an existing text sticker. It turns off painting on the
     * current page, copies the sticker's text and color, and shows the keyboard. The original view
     * is hidden 50 ms later, after the overlay is up, and is kept in clickedTextView.
     */
    @Override
    public void onClick(TextView textView) {
        mainEditFragments.get(view_pager.getCurrentItem()).setPaintSetUp(false);
        edit_text_lay.setVisibility(View.VISIBLE);
        edit_text_lay.setTag(Integer.valueOf(2));
        clickedTextView = textView ;
        sticker_edit_txt.requestFocus();
        sticker_edit_txt.setText(textView.getText());
        sticker_edit_txt.setSelection(textView.getText().length());
        sticker_edit_txt.setTextColor(textView.getCurrentTextColor());
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(sticker_edit_txt, InputMethodManager.SHOW_IMPLICIT);

        sticker_edit_txt.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.GONE);
            }
        },50);

    }


    @Override
    public void onLongClick(TextView textView) {

    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        // Paging is locked while a view on the page is being moved, so a drag does not swipe to
        // another image. onStopViewChangeListener unlocks it.
        view_pager.setPagingEnabled(false);
        selected_view.setBackgroundColor(Color.parseColor("#30000000"));
        sub_options_layout.setVisibility(View.GONE);
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        view_pager.setPagingEnabled(true);
        sub_options_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Applies the picked color to the sticker text field and to the current page's fragment, and
     * stores it in the static colorCode. The dialog is dismissed and the swatch recolored only
     * when the grid dialog is showing.
     */
    @Override
    public void onAnimationCompleted(int color_id , View view , String color_code) {
        colorCode = color_code;
        sticker_edit_txt.setTextColor(Color.parseColor(colorCode));
        mainEditFragments.get(view_pager.getCurrentItem()).changeColor(colorCode);
        if(colorGridDialog != null && colorGridDialog.isShowing()) {
            colorGridDialog.dismiss();
            setPaintButtonColor();
        }
    }

}
