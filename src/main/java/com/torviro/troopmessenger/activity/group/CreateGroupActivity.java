/*
 * Lets a user name a new group, add an optional description and picture, and choose member roles,
 * then sends a creation request to the server. The member list comes from the launching intent,
 * and the current user is put at its top as a selected admin; a ContactsAdapter then tracks each
 * member's selection and role. A camera or gallery picture passes through a cropping screen, and
 * on submit it is uploaded to S3 first, with the uploaded object key becoming the group avatar.
 * The request runs on a worker thread, and a successful response is written to the local group
 * tables before the new group's chat screen opens. Static workspace fields and a handler
 * registered in HandlerHolder let socket events update permissions and members while this screen
 * is open.
 */
package com.torviro.troopmessenger.activity.group;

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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Utils.AmazonUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.contacts.adapter.ContactsAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.profile.CropingActivty;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch serves every view registered with this activity as its listener: back, next,
 * cancel, the group picture, remove-image and scroll-up.
 */
public class CreateGroupActivity extends BaseAppCompactActivity implements View.OnClickListener {
    /**
     * Intent key under which onBackPressed hands the selected member ids back to
     * CreateGroupPicContactsActivity.
     */
    public static String EXTRA_DATA = "extra_data";
    /**
     * Static and set in handleIntent from WORKSPACEID, so every instance of this screen shares it.
     * It is the creator id in the payload and the user id for every permission lookup.
     */
    public static String WORKSPACE_USERID;
    ImageView groupPic, cancle_group;
    /**
     * Static workspace id taken from the launching intent. It scopes permission checks, the
     * payload, socket-event filtering and the stored group rows.
     */
    public static String WORKSPACEID;
    EditText groupName, groupDescription;
    public static final String[] permissions =
            {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"
            };
    ImageView remove_image;
    String selectedUsers;
    ContactsAdapter membersAdapter;
    /**
     * Starts as an empty list, but handleIntent replaces it with the intent's list, which can be
     * null. That is why every method that walks it checks for null and size first.
     */
    List<Contact> membersList = new ArrayList<>();
    GroupsTable groupsTable;
    UsersTable usersTable;
    ConversationTable conversationTable;
    WorkspaceTable workspaceTable;
    PermissionTable permissionTable;
    SharedPreferences sp;
    /**
     * The picked, captured or cropped image; null when there is none. It decides whether the
     * remove-photo option is shown and whether createGroup uploads before sending the request.
     */
    Uri groupSelectedPic;
    /**
     * Holds the S3 object key once an upload completes. The request carries group_avatar only when
     * this is non-blank, and removing the picture resets it to "".
     */
    String groupAvatar = "";
    private long mLastClickTime = 0;
    boolean is_orange_member = false;
    RecyclerView groupMembers;
    LinearLayoutManager layoutManager;
    ImageButton scrollUp;
    /**
     * Written by the scroll listener on each scroll; only the first-visible position actually
     * drives the scroll-up button.
     */
    int pastVisiblesItems, totalItemCount;
    /**
     * Read from the intent with a default of 0 and sent unchanged. createGroup applies separate
     * permission flags to type 0 and type 2, and lets other values through on the general flags
     * alone.
     */
    int group_type = 0;
    /**
     * Request code used both when launching the camera and when matching its result in
     * onActivityResult.
     */
    private static final int CAMERA_REQUEST = 6;
    /**
     * Before Android Q this is a MediaStore row created before the camera starts, so the camera
     * writes the photo into it. From Q on it is rebuilt in onActivityResult from the returned
     * thumbnail bitmap.
     */
    Uri selectedFileuri;
    Calendar calendar;
    /**
     * Storage settings are read from preferences once in onCreate; a missing value gives "".
     * AWS_FILE_KEY is rebuilt for each upload.
     */
    String AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_ANDROID_FILE_PATH, AWS_BUCKET_NAME, AWS_END_POINT, AWS_FILE_KEY, AWS_REGION, AWS_RESIZE_BUCKET_NAME;
    private Socket mSocket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views pick up the light or
        // dark style; a stored theme value of 1 selects dark.
        sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        if (sp.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_create_group);
        // The app-wide night mode follows the same preference value as the activity theme.
        if (sp.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        AWS_ACCESS_KEY = sp.getString("aws_access_key", "");
        AWS_SECRET_KEY = sp.getString("aws_security_key", "");
        AWS_ANDROID_FILE_PATH = sp.getString("aws_androidfile_path", "");
        AWS_BUCKET_NAME = sp.getString("aws_buckt_name", "");
        AWS_RESIZE_BUCKET_NAME = sp.getString("aws_resize_buckt_name", "");
        AWS_END_POINT = sp.getString("aws_end_point", "");
        AWS_REGION = sp.getString("aws_region", "");
        // Each table singleton is fetched only when the field is still null, so a later call
        // reuses the instance already held.
        if (groupsTable == null) {
            groupsTable = GroupsTable.getInstance(this);
        }
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(this);
        }
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }
        if (workspaceTable == null) {
            workspaceTable = WorkspaceTable.getInstance(this);
        }

        groupName = findViewById(R.id.groupName);
        groupDescription = findViewById(R.id.groupDescription);
        if (AppSocket.regularTypeface != null) {
            groupName.setTypeface(AppSocket.regularTypeface);
            groupDescription.setTypeface(AppSocket.regularTypeface);
        }
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(this);
        }
        groupPic = findViewById(R.id.groupPic);
        cancle_group = findViewById(R.id.cancle_group);
        remove_image = findViewById(R.id.remove_image);
        scrollUp = findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(this);
        remove_image.setOnClickListener(this);
        groupMembers = findViewById(R.id.groupMembers);
        layoutManager = new LinearLayoutManager(this);
        groupMembers.setLayoutManager(layoutManager);
        cancle_group.setOnClickListener(this);
        groupMembers.addOnScrollListener(recyclerScrollListener);
        // Both watchers stop a field from starting with a space. Typing " " into an empty field
        // makes the text exactly one space, which is cleared; "a " has length 2 and is kept.
        groupDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 1 && s.toString().equals(" ")) {
                    groupDescription.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 1 && s.toString().equals(" ")) {
                    groupName.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Marks this screen as the open one and publishes uiHandler so socket code can post to it.
        // onResume and onRestart repeat both steps, because another screen may have overwritten
        // them.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        HandlerHolder.creategroupuiHandler = uiHandler;
        // Runs last because handleIntent needs conversationTable and the groupMembers
        // RecyclerView, which are set up above.
        handleIntent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // uiMode holds both night and type bits, so only the normal UI type paired with night on
        // or night off triggers recreate, which reapplies the theme. Other type bits fall through
        // and are ignored.
        switch (newConfig.uiMode) {
            case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
            case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
        }
    }


    /**
     * Receives socket events posted through HandlerHolder.creategroupuiHandler; msg.obj carries a
     * JSONObject for each handled code.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1125 rechecks the admin permission and refreshes the adapter's marker only
                // if it changed.
                case 1125:
                    JSONObject newData = (JSONObject) msg.obj;
                    updatePermission(newData);
                    break;
                case 10: {
                    JSONObject currentWorkspace = (JSONObject) msg.obj;
                    // Code 10 removes a member only when the event's status is 0; the later
                    // notifyDataSetChanged redraws the whole list after the single-item removal.
                    if (currentWorkspace.optInt("status") == 0) {
                        removeTheUser(currentWorkspace);
                        if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case 1137:
                    // Code 1137 toggles whether a member row can be chosen; a null payload is
                    // skipped.
                    if (msg.obj != null) {
                        JSONObject currentWorkspace = (JSONObject) msg.obj;
                        if (currentWorkspace != null) {
                            updateTheContactList(currentWorkspace);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The event's workspace id is mapped to the local one and compared with WORKSPACEID, so events
     * for other workspaces change nothing. The method edits only the first member whose user id
     * matches and refreshes just that row.
     */
    private void updateTheContactList(JSONObject message) {
        try {
            String localWorkspaceId = Helper.getInstance().getTheWorkspaceid(this, message.optString("workspace_id"));
            if (localWorkspaceId != null && !localWorkspaceId.trim().isEmpty() && !localWorkspaceId.trim().equals("null") && localWorkspaceId.equals(WORKSPACEID)) {
                if (membersList != null && membersList.size() > 0) {
                    // Status 1 makes an unclickable member clickable again; a member that is
                    // already clickable is passed over and the search goes on.
                    if (message.optInt("status") == 1) {
                        for (int i = 0; i < membersList.size(); i++) {
                            if (membersList.get(i).getUserId().equals(message.optString("user_id")) && !membersList.get(i).getClickable()) {
                                membersList.get(i).setClickable(true);
                                if (membersAdapter != null) {
                                    membersAdapter.notifyItemChanged(i, membersList.get(i));
                                }
                                break;
                            }
                        }
                    } else {
                        // Any other status disables the member and clears its moderator, admin and
                        // selected flags, so a disabled user can't stay in the group payload.
                        for (int i = 0; i < membersList.size(); i++) {
                            if (membersList.get(i).getUserId().equals(message.optString("user_id"))) {
                                membersList.get(i).setClickable(false);
                                membersList.get(i).setIsgroupModerator(false);
                                membersList.get(i).setAdminClicked(false);
                                membersList.get(i).setSelected(false);
                                if (membersAdapter != null) {
                                    membersAdapter.notifyItemChanged(i, membersList.get(i));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission id 5 with status 1 is read for the current workspace user. The result goes into
     * the static ContactsAdapter.isOrangeDot, which is shared by all adapters, and the list is
     * redrawn only when that value flips.
     */
    private void updatePermission(JSONObject newData) {
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(this);
        }
        boolean isAdmin = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACE_USERID, 1);
        if (membersAdapter != null) {
            if (ContactsAdapter.isOrangeDot != isAdmin) {
                ContactsAdapter.isOrangeDot = isAdmin;
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes only the first entry whose user id matches the event and animates that removal.
     * Entries with a null user id are skipped so the equals call never runs on null.
     */
    private void removeTheUser(JSONObject member) {
        if (membersList != null && membersList.size() > 0) {
            for (int i = 0; i < membersList.size(); i++) {
                if (membersList.get(i).getUserId() != null) {
                    if (membersList.get(i).getUserId().equals(member.optString("user_id"))) {
                        membersList.remove(i);
                        membersAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Reads the preselected members, workspace id and group type from the intent, and derives the
     * workspace user id from the workspace id.
     */
    public void handleIntent() {
        membersList = getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        group_type = getIntent().getIntExtra("group_type", 0);
        if (membersList != null && membersList.size() > 0) {
            // The current user's profile is relabelled with the Myself string, marked selected and
            // admin, and put at index 0, so the creator always heads the list and is sent with
            // role 1.
            Contact contactObject = conversationTable.getProfile(WORKSPACE_USERID, WORKSPACEID);
            contactObject.setName(getString(R.string.Myself));
            contactObject.setSelected(true);
            contactObject.setAdminClicked(true);
            membersList.add(0, contactObject);
            setGroupMemebers();
        } else if (membersList == null || membersList.size() == 0) {
            ToastUtil.getInstance().showToast(this, getString(R.string.Select_at_least_one_user));
            onBackPressed();
        }
    }

    /**
     * Builds the adapter with the admin permission (id 5) read at this moment; uiHandler code 1125
     * keeps that marker current afterwards.
     */
    public void setGroupMemebers() {
        try {
            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(this);
            }
            boolean isAdmin = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACE_USERID, 1);
            membersAdapter = new ContactsAdapter(membersList, true, true, isAdmin, WORKSPACE_USERID);
            groupMembers.setAdapter(membersAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        Helper.getInstance().detachProgress(this);
        // Clears the shared handler only if it still points at this instance, so a newer instance
        // that already registered its own handler keeps it.
        if (HandlerHolder.creategroupuiHandler == uiHandler) {
            HandlerHolder.creategroupuiHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is closed first for every click, before the switch picks an action.
        Helper.getInstance().closeKeyBoard(this, view);
        switch (view.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.actionNext:
                // Submitting needs a valid form, a network connection, and at least one of the two
                // group-creation flag pairs enabled. Without the flags the user is sent home and
                // this screen finishes.
                if (validateForm(view)) {
                    if (workspaceTable == null) {
                        workspaceTable = WorkspaceTable.getInstance(this);
                    }
                    if (Helper.getConnectivityStatus(this)) {
                        if ((AppSocket.group_creation_enabled && AppSocket.group_creat_permission_enable) || (AppSocket.airtime_group_creation_enable && AppSocket.airtime_creat_permission_enable)) {
                            createGroup();
                        } else {
                            showToast(getString(R.string.You_are_not_allowed_to_create_a_group));
                            Navigation.getInstance().home(this, 0, false);
                            this.finish();
                        }
                    } else {
                        showToast(getString(R.string.Check_network_connection));
                    }
                }
                break;
            case R.id.cancle_group:
                Navigation.getInstance().home(this, 0, false);
                this.finish();
                break;
            // Opens the picture options only with storage permission; otherwise it asks for it
            // under code 123, which onRequestPermissionsResult answers by opening the gallery.
            case R.id.groupPic:
                if (Helper.getInstance().checkStoragePermissions(this)) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final BottomSheetDialog dialog = new BottomSheetDialog(this);
                        final View contentView = inflater.inflate(R.layout.option_dialog, null);
                        dialog.setContentView(contentView);

                        // Manipulating the sheet behaviour
                        CoordinatorLayout.LayoutParams layoutParams =
                                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
                        ((View) contentView.getParent()).setBackground(ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup));
                        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from(((View) contentView.getParent()));
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // The peek height is set to the content's measured height when the
                                // sheet shows, so the bottom sheet opens fully instead of at its
                                // default peek.
                                mBehavior.setPeekHeight(contentView.getHeight());
                            }
                        });
                        TextView pic_camera = dialog.findViewById(R.id.pic_camera);
                        TextView pic_gallary = dialog.findViewById(R.id.pic_gallary);
                        TextView remove__photo = dialog.findViewById(R.id.remove__photo);
                        // Remove photo is offered only when a picture is already chosen; a uri
                        // whose text is blank or "null" counts as none.
                        if (groupSelectedPic != null && !groupSelectedPic.toString().trim().isEmpty() && !groupSelectedPic.toString().trim().equals("null")) {
                            remove__photo.setVisibility(View.VISIBLE);
                        } else {
                            remove__photo.setVisibility(View.GONE);
                        }
                        pic_camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Helper.getInstance().checkCameraPermissions(CreateGroupActivity.this)) {
                                    // The camera is refused while Helper.isInCall is set; the
                                    // sheet is dismissed with a toast instead.
                                    if (!Helper.isInCall) {
                                        // From Android Q the camera returns only a thumbnail
                                        // bitmap in the result extras. Earlier versions get a
                                        // MediaStore row through EXTRA_OUTPUT, and the camera
                                        // writes the full photo into it.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                                            }
                                        } else {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.Images.Media.TITLE, "New Picture");
                                            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                                            selectedFileuri = getContentResolver().insert(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                                            startActivityForResult(intent, CAMERA_REQUEST);
                                        }
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                        ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Not_allowed_to_access_this_resource));
                                    }
                                } else {
                                    // Without camera permission it asks under code 122;
                                    // onRequestPermissionsResult then opens the camera the same
                                    // way as here.
                                    requestPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122);
                                    dialog.dismiss();
                                }
                            }
                        });
                        pic_gallary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Helper.getInstance().checkStoragePermissions(CreateGroupActivity.this)) {
                                    picImageFile();
                                } else {
                                    requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                                }
                                dialog.dismiss();
                            }
                        });
                        remove__photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Clearing both the uri and the avatar key means createGroup
                                    // will skip the upload and the request will carry no avatar;
                                    // the placeholder drawable is shown again.
                                    groupSelectedPic = null;
                                    groupAvatar = "";
                                    Glide.with(getApplicationContext()).load(R.drawable.ic_group_upload_pic).transition(DrawableTransitionOptions.withCrossFade())
                                            .transform(new GlideRoundImageTransform(getApplicationContext()))
                                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                                            .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(groupPic);
                                    remove_image.setVisibility(View.GONE);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                }
                break;
            case R.id.remove_image:
                try {
                    groupSelectedPic = null;
                    groupAvatar = "";
                    // Same reset as the sheet's remove option, run from the inline remove button
                    // beside the picture.
                    Glide.with(getApplicationContext()).load(R.drawable.ic_group_upload_pic).transition(DrawableTransitionOptions.withCrossFade())
                            .transform(new GlideRoundImageTransform(getApplicationContext()))
                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                            .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(groupPic);
                    remove_image.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.scrollUp:
                // Jumps to the top of the member list, where the current user sits at position 0.
                if (membersList != null && membersList.size() > 0) {
                    groupMembers.scrollToPosition(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the UI thread so worker-thread code such as the creation request can show a toast.
     */
    private void showToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(CreateGroupActivity.this, message);
            }
        });
    }

    /**
     * Checks that every selected member is one the current user may talk to. It returns false on
     * the first selected id missing from an allowed list, and true otherwise, including when an
     * exception is caught.
     */
    private boolean checkEachUserPermisssion(boolean checkIsCommunication) {
        try {
            if (permissionTable == null) {
                permissionTable = new PermissionTable(this);
            }
            // The communication branch reads permission info type 2 and looks for key "4" with a
            // "communication_with" object. If either is absent, no check runs and the result is
            // true.
            if (checkIsCommunication) {
                JSONObject permissionObject = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
                if (permissionObject != null) {
                    if (WORKSPACE_USERID != null) {
                        if (permissionObject.has("4")) {
                            JSONObject communicationObject = permissionObject.optJSONObject("4").optJSONObject("communication_with");
                            if (communicationObject != null) {
                                // The normal-user check runs only when all_users is 0 and the
                                // users list is non-empty. The current user's id is dropped from
                                // the selection first, because it never appears in that list.
                                if (communicationObject.optInt("all_users") == 0 && communicationObject.optJSONArray("users").length() > 0) {

                                    List<String> selectedNormalUsers = membersAdapter.getSelectedNormalUser();
                                    if (selectedNormalUsers != null && selectedNormalUsers.size() > 0) {
                                        for (int i = 0; i < selectedNormalUsers.size(); i++) {
                                            if (selectedNormalUsers.get(i).equals(WORKSPACE_USERID)) {
                                                selectedNormalUsers.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    JSONArray normalUsersArray = communicationObject.optJSONArray("users");
                                    if (normalUsersArray != null) {
                                        if (normalUsersArray.length() > 0) {
                                            if (selectedNormalUsers != null && selectedNormalUsers.size() > 0) {
                                                for (int i = 0; i < selectedNormalUsers.size(); i++) {
                                                    if (!checkTheUserStatus(normalUsersArray, selectedNormalUsers.get(i).trim())) {
                                                        return false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Orange members get the same test against orange_users. Once
                                // every selected orange user is found, the method returns true at
                                // once.
                                if (communicationObject.optInt("all_orange_users") == 0 && communicationObject.optJSONArray("orange_users").length() > 0) {

                                    List<String> selectedOrangeUsers = membersAdapter.getSelectedOrangeUser();
                                    if (selectedOrangeUsers != null && selectedOrangeUsers.size() > 0) {
                                        for (int i = 0; i < selectedOrangeUsers.size(); i++) {
                                            if (selectedOrangeUsers.get(i).equals(WORKSPACE_USERID)) {
                                                selectedOrangeUsers.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    JSONArray orangeUsersArray = communicationObject.optJSONArray("orange_users");
                                    if (orangeUsersArray != null) {
                                        if (orangeUsersArray.length() > 0) {
                                            if (selectedOrangeUsers != null && selectedOrangeUsers.size() > 0) {
                                                for (int i = 0; i < selectedOrangeUsers.size(); i++) {
                                                    if (!checkTheUserStatus(orangeUsersArray, selectedOrangeUsers.get(i).trim())) {
                                                        return false;
                                                    }
                                                }
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // When not checking communication, only orange selections are tested, against the
                // orange users that permissionTable returns for this workspace user; the current
                // user is again dropped from the selection first.
                if (membersAdapter.getSelectedUserIds().size() > 0) {
                    List<String> selectedOrangeUsers = membersAdapter.getSelectedOrangeUser();
                    if (selectedOrangeUsers != null && selectedOrangeUsers.size() > 0) {
                        for (int i = 0; i < selectedOrangeUsers.size(); i++) {
                            if (selectedOrangeUsers.get(i).equals(WORKSPACE_USERID)) {
                                selectedOrangeUsers.remove(i);
                                break;
                            }
                        }
                    }
                    JSONArray orangeUsersArray = permissionTable.getMyOrangeUsers(WORKSPACEID, WORKSPACE_USERID);
                    if (orangeUsersArray != null) {
                        if (orangeUsersArray.length() > 0) {
                            if (selectedOrangeUsers != null && selectedOrangeUsers.size() > 0) {
                                for (int i = 0; i < selectedOrangeUsers.size(); i++) {
                                    if (!checkTheUserStatus(orangeUsersArray, selectedOrangeUsers.get(i).trim())) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Linear search by exact string match. Each element is turned to text and has one leading and
     * one trailing double quote stripped, so a stored "\"u1\"" and a stored "u1" both match the id
     * u1. An empty or null array gives false.
     */
    private boolean checkTheUserStatus(JSONArray normalUsersArray, String userId) {
        boolean foundMyUser = false;
        try {
            if (normalUsersArray != null && normalUsersArray.length() > 0) {
                for (int j = 0; j < normalUsersArray.length(); j++) {
                    String theSingleUser = normalUsersArray.get(j).toString();
                    // strip surrounding quotes before comparing
                    theSingleUser = theSingleUser.replaceAll("^\"|\"$", "");
                    if (theSingleUser.equals(userId)) {
                        foundMyUser = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foundMyUser;
    }


    /**
     * Non-orange members of the global AppSocket.WORKSPACE_ID pass outright. Orange members need
     * permission id 1 with status 1, and an exception gives false.
     */
    private boolean checkUserPermission() {
        try {
            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(this);
            }
            if (workspaceTable.getTheIsOrangeMember(AppSocket.WORKSPACE_ID)) {
                if (permissionTable == null) {
                    permissionTable = PermissionTable.getInstance(this);
                }
                return permissionTable.getThePermissionStatus(1, WORKSPACEID, WORKSPACE_USERID, 1);
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * After the normal back step the method forwards to whichever call or screen-share view is
     * full screen. Only when none is does it return to contact selection.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Helper.getInstance().hideKeyboard(this);
        try {
            if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();
            } else {
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview
                        && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, this)) {
                    HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                    HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
                } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(101).sendToTarget();
                } else {
                    // Ids of selected members other than the current user are collected. If any
                    // exist, the contact picker reopens with them and the group type as a string;
                    // otherwise the group-creation flow starts fresh through Navigation.
                    if (membersList != null && membersList.size() > 0) {
                        List<String> selectedUsersId = new ArrayList<>();
                        for (int i = 0; i < membersList.size(); i++) {
                            if (membersList.get(i).getUserId() != null) {
                                if (!membersList.get(i).getUserId().equals(WORKSPACE_USERID) && membersList.get(i).isSelected()) {
                                    selectedUsersId.add(membersList.get(i).getUserId().trim());
                                }
                            }
                        }
                        if (selectedUsersId.size() > 0) {
                            Intent intent = new Intent(this, CreateGroupPicContactsActivity.class);
                            intent.putExtra("workspace_id", WORKSPACEID);
                            intent.putExtra("group_type", String.valueOf(this.group_type));
                            intent.putStringArrayListExtra(EXTRA_DATA, (ArrayList<String>) selectedUsersId);
                            startActivityForResult(intent, 11);
                        } else {
                            Navigation.getInstance().createGroup(this, WORKSPACEID);
                            this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    } else {
                        Navigation.getInstance().createGroup(this, WORKSPACEID);
                        this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the given permission id with status 1, using the global AppSocket.WORKSPACE_ID
     * rather than WORKSPACEID; an exception gives false.
     */
    private boolean checkPermissions(int permissionId) {
        try {
            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(this);
            }
            return permissionTable.getThePermissionStatus(permissionId, AppSocket.WORKSPACE_ID, WORKSPACE_USERID, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks in order and reports only the first failure as a snackbar: fewer than 2 selected ids,
     * then an empty trimmed name, then a trimmed name shorter than 2. A name of "  a " trims to
     * "a" with length 1 and gets the minimum-length message. An exception, such as a null adapter,
     * also fails.
     */
    public boolean validateForm(View view) {
        boolean valid = true;
        try {
            if (membersAdapter.getSelectedUserIds().size() < 2) {
                ToastUtil.getInstance().showSnackBar(view, getString(R.string.Minimum_2_users_are_required_for_creating_a_group));
                valid = false;
            } else if (groupName.getText().toString().trim().length() == 0) {
                ToastUtil.getInstance().showSnackBar(view, getString(R.string.Please_enter_group_name));
                valid = false;
            } else if (groupName.getText().toString().trim().length() < 2) {
                ToastUtil.getInstance().showSnackBar(view, getString(R.string.Group_name_should_be_minimum_2_characters_long));
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
            e.printStackTrace();
        }
        return valid;
    }


    @Override
    protected void onResume() {
        // Re-registers the marker and handler because another screen may have replaced them while
        // this one was hidden.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        HandlerHolder.creategroupuiHandler = uiHandler;
        super.onResume();
    }

    @Override
    protected void onRestart() {
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        HandlerHolder.creategroupuiHandler = uiHandler;
        super.onRestart();
    }

    /**
     * Only the first grant result is checked. Code 122 repeats the camera launch from the picture
     * sheet and code 123 opens the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 122:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                            }
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, "New Picture");
                            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                            selectedFileuri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                            startActivityForResult(intent, CAMERA_REQUEST);
                        }
                    }
                }
                break;
            case 123:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        picImageFile();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a chooser for any image type under request code 1; the chosen uri then goes to
     * cropping in onActivityResult.
     */
    public void picImageFile() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous picture stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The gallery uri goes straight to cropping. The remove button's visibility
                    // follows the picture chosen before this one, because the cropped file arrives
                    // later under code 666.
                    Uri uri = data.getData();
                    openCropping(uri);
                    if (groupSelectedPic != null) {
                        remove_image.setVisibility(View.VISIBLE);
                    } else {
                        remove_image.setVisibility(View.GONE);
                    }
                    break;
                case CAMERA_REQUEST:
                    // From Android Q the thumbnail in the "data" extra is saved to MediaStore to
                    // get a uri; earlier versions already hold the uri created before the camera
                    // started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        selectedFileuri = getImageUri(getApplicationContext(), bitmap);
                    }
                    if (selectedFileuri != null) {
                        if (!selectedFileuri.toString().isEmpty() && !selectedFileuri.toString().equals("null")) {
                            groupSelectedPic = selectedFileuri;
                            // The uri text is first tried as a plain file path. If no non-empty
                            // file exists there, FilePathLocator resolves the content uri to a
                            // path, and a real file there replaces the uri.
                            File resizeFile = new File(String.valueOf(groupSelectedPic));
                            if (resizeFile.exists() && resizeFile.length() > 0) {
                                groupSelectedPic = Uri.fromFile(resizeFile);
                            } else {
                                String imagePath = FilePathLocator.getPath(getApplicationContext(), groupSelectedPic);
                                File imageFile = new File(imagePath);
                                if (imageFile.isFile()) {
                                    groupSelectedPic = Uri.fromFile(imageFile);
                                }
                            }
                            // The photo is sent to cropping and also previewed at once; the
                            // cropped file from code 666 later replaces both.
                            openCropping(groupSelectedPic);
                            Glide.with(getApplicationContext()).load(groupSelectedPic.getPath()).transition(DrawableTransitionOptions.withCrossFade())
                                    .transform(new GlideRoundImageTransform(getApplicationContext()))
                                    .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                                    .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(groupPic);
                            if (groupSelectedPic != null) {
                                remove_image.setVisibility(View.VISIBLE);
                            } else {
                                remove_image.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // Code 666 is the cropping screen's result, whose profilepicPath extra holds the
                // cropped image file.
                case 666:
                    String imagePath = data.getStringExtra("profilepicPath");
                    uploadAvatar(imagePath);
                    break;
            }
        }
    }

    /**
     * Only stores and previews the cropped file as the group picture. The actual upload waits
     * until createGroup runs.
     */
    private void uploadAvatar(String imagePath) {
        groupSelectedPic = Uri.fromFile(new File(imagePath));
        Glide.with(getApplicationContext()).load(groupSelectedPic).transition(DrawableTransitionOptions.withCrossFade())
                .transform(new GlideRoundImageTransform(getApplicationContext()))
                .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_group_upload_pic))
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(groupPic);
        if (groupSelectedPic != null) {
            remove_image.setVisibility(View.VISIBLE);
        } else {
            remove_image.setVisibility(View.GONE);
        }

    }

    /**
     * Prefers a direct file path for the uri. When none resolves, the content is read through an
     * input stream into a path behind a progress indicator, and the cropping screen opens with
     * request code 666.
     */
    private void openCropping(Uri uri) {
        if (uri != null) {
            String imagePath = FilePathLocator.getPath(this, uri);
            if (imagePath == null || imagePath.trim().isEmpty() || imagePath.equals("null")) {
                Helper.getInstance().openProgressWithoutText(this);
                imagePath = Helper.getInstance().getImagePathFromInputStreamUri(this, uri);
                Helper.getInstance().closeProgressWithoutText(this);
            }
            Intent intent = new Intent(this, CropingActivty.class);
            intent.putExtra("uri", imagePath);
            startActivityForResult(intent, 666);
        }
    }

    private void uploadToAws(String message) {
        try {
            // Non-ASCII characters in the path become underscores before it is split and opened as
            // a file.
            message = message.replaceAll("[^\\x00-\\x7F]", "_");
            String[] splitName = message.split("/");
            // The file name is cleaned for the object key. "my pic(1).jpg" becomes "my
            // pic_1_.jpg", runs of underscores shrink to one, and spaces are removed below, giving
            // "mypic_1_.jpg".
            String name = splitName[(splitName.length - 1)].replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("[^\\x00-\\x7F]", "_").replaceAll("_{2,}", "_");
            Random random = new Random();
            // nextInt(900000) + 100000 always gives six digits, from 100000 to 999999. Together
            // with the seconds timestamp it makes a folder name unique per upload.
            int fileno = random.nextInt(900000) + 100000;
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            // The key is the configured path prefix, then "group_avatar/", then timestamp and
            // number run together, then "/" and the cleaned name. With fileno 123456 the folder
            // part ends in "123456/mypic_1_.jpg".
            AWS_FILE_KEY = AWS_ANDROID_FILE_PATH + "group_avatar/" + ts + fileno + "/" + name.replace(" ", "");
            ClientConfiguration configuration = AmazonUtil.getTheConfigaration();
            Region curreegion = Region.getRegion(AWS_REGION);
            AmazonS3Client amazonS3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), curreegion, configuration);
            amazonS3Client.setEndpoint(AWS_END_POINT);
            TransferUtility transferUtility = TransferUtility.builder().context(this).s3Client(amazonS3Client).defaultBucket(AWS_BUCKET_NAME).build();
            List<TransferObserver> transferObservers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
            transferObservers.clear();
            // Uploads the local file to the configured bucket under the new key with public-read
            // access; progress stays open until the listener reports an end state.
            TransferObserver observer = transferUtility.upload(AWS_BUCKET_NAME, AWS_FILE_KEY, new File(message), new ObjectMetadata(), CannedAccessControlList.PublicRead);
            transferObservers.add(observer);
            try {
                observer.setTransferListener(new UploadProfilePic(AWS_FILE_KEY, WORKSPACE_USERID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Helper.getInstance().closeProgress(CreateGroupActivity.this);
        }
    }

    /**
     * Receives transfer state changes for one upload, holding the object key to hand on when the
     * upload completes.
     */
    private class UploadProfilePic implements TransferListener {
        String file_path, user_id;

        public UploadProfilePic(String file_path, String user_id) {
            this.file_path = file_path;
            this.user_id = user_id;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            // Completion starts the creation request with the key as avatar. Failure or
            // cancellation closes the progress shown by createGroup and asks the user to retry, so
            // no group is created.
            if (state == TransferState.COMPLETED) {
                awsToServer(file_path, user_id);
            } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                Helper.getInstance().closeProgress(CreateGroupActivity.this);
                ToastUtil.getInstance().showToast(CreateGroupActivity.this, getString(R.string.Error_in_uploading_file_Please_try_again));
            }
        }

        @Override
        public void onError(int id, Exception ex) {

        }

        @Override
        public void onProgressChanged(int id, long current, long total) {


        }
    }

    /**
     * Records the uploaded key as groupAvatar before starting the creation thread, so the request
     * includes the avatar.
     */
    private void awsToServer(String file_path, String user_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", sp.getString("multidency_token", ""));
            jsonObject.put("user_id", WORKSPACE_USERID);
            jsonObject.put("file_path", file_path);
            jsonObject.put("payload", 1);
            groupAvatar = file_path;
            new Thread(createGroupInterFace).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the bitmap into MediaStore and returns the new row's uri, which onActivityResult then
     * resolves to a file path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Permission gates run before any network work, and each failure shows a toast and stops.
     */
    public void createGroup() {
        try {
            // Type 2 needs both airtime flags and a PLAN_TYPE above 1.
            if (group_type == 2 && AppSocket.airtime_group_creation_enable && AppSocket.airtime_creat_permission_enable && AppSocket.PLAN_TYPE > 1) {
            } else if (group_type == 2) {
                showToast(getString(R.string.You_are_not_allowed_to_create_AirTime_Group));
                return;
            }
            // Type 0 needs both regular group flags; other types pass these two checks and rely on
            // the general check below.
            if (group_type == 0 && AppSocket.group_creation_enabled && AppSocket.group_creat_permission_enable) {
            } else if (group_type == 0) {
                showToast(getString(R.string.You_are_not_allowed_to_create_a_group));
                return;
            }
            // At least one flag pair must be fully enabled, whatever the group type.
            if ((AppSocket.airtime_group_creation_enable && AppSocket.airtime_creat_permission_enable) || (AppSocket.group_creation_enabled && AppSocket.group_creat_permission_enable)) {
            } else {
                showToast(getString(R.string.You_are_not_allowed_to_create_a_group));
                return;
            }
            if (!AppSocket.canCreateGroup) {
                showToast(getString(R.string.You_dont_have_permission_to_create_group_Please_contact_your_company_admin));
                return;
            }
            if (Helper.getConnectivityStatus(this)) {
                Helper.getInstance().openProgress(this);
                // With a picture, its path is resolved and uploaded first; the creation request
                // runs from the upload listener. Without one, the request starts at once on a new
                // thread.
                if (groupSelectedPic != null && !groupSelectedPic.toString().isEmpty() && !groupSelectedPic.toString().equals("null")) {
                    File file = new File(String.valueOf(groupSelectedPic));
                    String path = "";
                    if (file.exists() && file.length() > 0) {
                        path = file.getPath();
                    } else {
                        // When the uri text is not an existing file, the resolved path replaces
                        // the uri. If that yields nothing, the uri's own path is used, and failing
                        // that, the uri text itself.
                        groupSelectedPic = Uri.parse(FilePathLocator.getPath(getApplicationContext(), groupSelectedPic));
                        path = FilePathLocator.getPath(getApplicationContext(), groupSelectedPic);
                        if (path == null || path.trim().isEmpty() || path.equals("null")) {
                            path = groupSelectedPic.getPath();
                        }
                    }
                    if (path != null && !path.isEmpty() && !path.equals("null")) {
                        uploadToAws(path);
                    } else {
                        uploadToAws(String.valueOf(groupSelectedPic));
                    }
                } else {
                    new Thread(createGroupInterFace).start();
                }
            } else {
                ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Helper.getInstance().closeProgress(CreateGroupActivity.this);
        }
    }


    /**
     * Runs off the UI thread because the server request blocks. The same instance is started again
     * after a token refresh.
     */
    Runnable createGroupInterFace = new Runnable() {
        @Override
        public void run() {
            try {
                List<Contact> selectedContacts = membersAdapter.getSelectedContact();
                JSONArray jsonArray = new JSONArray();
                if (selectedContacts != null && selectedContacts.size() > 0) {
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("user_id", selectedContacts.get(i).getUserId());
                        // Admin wins over moderator. An admin-clicked member gets role 1, a
                        // moderator-clicked member role 3, and everyone else role 2.
                        object.put("role", selectedContacts.get(i).isAdminClicked() ? 1 : selectedContacts.get(i).isModeratorClicked() ? 3 : 2);
                        jsonArray.put(object);
                    }
                }
                JSONObject groupdData = new JSONObject();
                groupdData.put("group_name", groupName.getText().toString());
                groupdData.put("created_by", WORKSPACE_USERID);
                groupdData.put("group_type", group_type);
                groupdData.put("group_members", jsonArray);
                if (groupAvatar != null && !groupAvatar.trim().isEmpty() && !groupAvatar.equals("null")) {
                    groupdData.put("group_avatar", groupAvatar);
                }
                // A blank description is sent as "" instead of being left out.
                if (groupDescription != null && groupDescription.getText().toString() != null && !groupDescription.getText().toString().trim().isEmpty()) {
                    groupdData.put("group_description", groupDescription.getText().toString());
                } else {
                    groupdData.put("group_description", "");
                }
                groupdData.put("workspace_id", WORKSPACEID);
                groupdData.put("user_id", WORKSPACE_USERID);
                // Sends the payload to the group-creation endpoint and passes the response, which
                // may be null, to onGroupCreated.
                JSONObject response = ApiHelper.getInstance().requestServer(CreateGroupActivity.this, groupdData, "https://api.chat-service.example/app/create-group-new");
                onGroupCreated(response);
            } catch (Exception e) {
                e.printStackTrace();
                Helper.getInstance().closeProgress(CreateGroupActivity.this);
            }
        }
    };


    /**
     * Handles the response on the UI thread. It stores the group and its members on success,
     * retries after a token refresh on error code 403, and otherwise shows the server's message.
     */
    public void onGroupCreated(JSONObject response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response != null && response.getBoolean("success")) {
                        if (calendar == null) {
                            calendar = Calendar.getInstance();
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                        String localTime = simpleDateFormat.format(calendar.getTime());
                        localTime = Helper.getInstance().localTimeToIndiaTime(localTime);
                        final JSONObject groupData = response.optJSONObject("group_data");
                        // The server's workspace id is mapped to the local one, falling back to
                        // WORKSPACEID when the mapping is blank or "null".
                        String UserWorkspaceId = Helper.getInstance().getTheWorkspaceid(CreateGroupActivity.this, groupData.optString("workspace_id"));
                        if (UserWorkspaceId != null && !UserWorkspaceId.trim().isEmpty() && !UserWorkspaceId.equals("null")) {
                        } else {
                            UserWorkspaceId = WORKSPACEID;
                        }
                        ContentValues values = new ContentValues();
                        values.put("group_name", groupData.getString("group_name"));
                        if (groupData.has("group_type")) {
                            values.put("group_type", groupData.optString("group_type"));
                        }
                        values.put("group_id", groupData.getString("group_id"));
                        values.put("group_avatar", groupData.getString("group_avatar"));
                        values.put("created_by", groupData.getString("created_by"));
                        values.put("is_orange_group", groupData.optInt("is_orange_group"));
                        values.put("group_description", groupData.getString("group_description"));
                        values.put("workspace_id", UserWorkspaceId);
                        values.put("created_at", groupData.optString("created_at"));
                        values.put("updated_at", localTime);
                        values.put("is_active", 1);
                        JSONArray members = groupData.optJSONArray("members");
                        if (members != null && members.length() > 0) {
                            // Member rows are written before the group row, and they are written
                            // even if adding the group row later fails.
                            insertGroupMembersInDatabase(members, groupData.getString("group_id"), groupData.optString("created_at"), UserWorkspaceId, groupData);

                        }
                        if (groupsTable.addOrUpdateGroup(values)) {
                            // After a successful insert the chat screen for the new group opens
                            // after 1.5 seconds with entityType 2, and this screen finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CreateGroupActivity.this, ChatActivity.class);
                                    intent.putExtra("receiver_id", groupData.optString("group_id"));
                                    intent.putExtra("entityType", 2);
                                    intent.putExtra("update_group", true);
                                    intent.putExtra("workspace_id", WORKSPACEID);
                                    // Clear-top and new-task flags are added only when no call is
                                    // active.
                                    if (!Helper.isInCall) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1500);

                        } else {
                            ToastUtil.getInstance().showToast(CreateGroupActivity.this, "Fail to create the group..!");
                        }
                    } else {
                        // On error code 403 the token is refreshed and, when the refresh handler
                        // gets what 1, the request thread runs again. The early return keeps the
                        // progress indicator open for that retry.
                        if (response != null && response.has("errorCode") && response.optInt("errorCode") == 403) {
                            // refresh the access token, then retry the request
                            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what == 1) {
                                        new Thread(createGroupInterFace).start();
                                    }
                                }
                            });
                            return;
                        }
                        if (response != null && response.has("message")) {
                            ToastUtil.getInstance().showSnackBar(groupName, response.getString("message"));
                        } else {
                            ToastUtil.getInstance().showSnackBar(groupName, "Fail to create the group..!");
                        }
                    }
                    // Tells the message list screen to refresh (code 56) if it is registered,
                    // otherwise the application handler (code 1).
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(56).sendToTarget();
                    } else if (HandlerHolder.applicationHandler != null) {
                        HandlerHolder.applicationHandler.obtainMessage(1).sendToTarget();
                    }
                    // The progress indicator closes one second after any non-retry outcome.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Helper.getInstance().closeProgress(CreateGroupActivity.this);
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Helper.getInstance().closeProgress(CreateGroupActivity.this);
                }
            }
        });
    }

    /**
     * Inserts one group_members row per server member. Every row shares the same group id,
     * workspace id, created_at and a single updated_at taken once before the loop.
     */
    private void insertGroupMembersInDatabase(JSONArray membersJsonArray, String groupId, String createdAt, String workpace_Id, JSONObject groupData) {
        try {
            if (usersTable == null) {
                usersTable = UsersTable.getInstance(this);
            }
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            String localTime = simpleDateFormat.format(calendar.getTime());
            localTime = Helper.getInstance().localTimeToIndiaTime(localTime);
            for (int i = 0; i < membersJsonArray.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject graoupMember = membersJsonArray.getJSONObject(i);
                values.put("user_id", graoupMember.optString("user_id"));
                values.put("group_id", groupId);
                values.put("member_color", graoupMember.optString("member_color"));
                values.put("user_status", graoupMember.optString("user_status"));
                values.put("user_role", graoupMember.optString("user_role"));
                values.put("workspace_id", workpace_Id);
                values.put("created_at", createdAt);
                values.put("updated_at", localTime);
                usersTable.insert("group_members", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the scroll-up button once the list is scrolled well down and hides it near the top;
     * visibility changes are posted to the button's view queue.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollUp() {
        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy) {
            // While scrolling up or holding still, a first fully visible position below 3 hides
            // the button.
            if (dy <= 0) {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (pastVisiblesItems < 3) {
                    scrollUp.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollUp.getVisibility() == View.VISIBLE) {
                                scrollUp.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            // A first visible position above 3 shows it. At exactly 3 neither rule applies, so the
            // current state stays.
            if (layoutManager.findFirstVisibleItemPosition() > 3) {
                scrollUp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollUp.getVisibility() != View.VISIBLE) {
                            scrollUp.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

}
