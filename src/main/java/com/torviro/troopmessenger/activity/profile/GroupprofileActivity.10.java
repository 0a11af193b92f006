package com.torviro.troopmessenger.activity.profile;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Group profile screen.
public class GroupprofileActivity extends BaseActivity
        implements View.OnClickListener, TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener {
    String groupId;
    /**
     * These statics are shared by every instance of the screen, so opening a second group profile
     * overwrites the role, status and tab values the first one relies on.
     */
    public static int TAB_POSITION = 0, GROUP_TYPE = 0, SELF_ROLE = 0, USER_STATUS = 0;

    public static String WORKSPACEUSERID, WORKSPACEID;
    GroupModel groupData;
    String path;
    List<Contact> membersList = new ArrayList<>();
    boolean is_available = false;
    SharedPreferences sharedPreferences;
    ConversationTable conversationTable;
    GroupsTable groupTable;
    UsersTable usersTable;
    private Socket mSocket;
    RelativeLayout exit_layout;
    LinearLayout groupActionsHolder;
    ImageView groupIcon, groupPhoto, change_profile_pic;
    ImageButton pinGroup, deleteGroup, addMembers, favourite_button;
    TextView count_members, action_lable;
    /**
     * Reloads the group and rebuilds the header, role-based buttons and member list. The work is
     * posted to the UI thread, so it can be called from handler or socket callbacks.
     */
    public void setGroupProfile(final int position) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        groupData = groupTable.getGroup(groupId, WORKSPACEID);
                        // If the group is no longer stored for this workspace, the screen closes
                        // and nothing below runs.
                        if (groupData == null) {
                            onBackPressed();
                        } else {
                            GROUP_TYPE = groupData.getGroupType();
                            groupIcon.setImageResource(GROUP_TYPE == 2 ? R.drawable.ic_airgroup_24 : R.drawable.ic_group_white);
                            action_lable.setText(Helper.getInstance().captilizeText(groupData.getName()));
                            // The picture counts as absent when it is null, blank or the literal
                            // text "null".
                            if (groupData.getPic() != null && !groupData.getPic().trim().isEmpty() && !groupData.getPic().equals("null")) {
                                is_available = true;
                                path = Helper.getInstance().getProfilePath(getApplicationContext(), groupData.getPic());
                                Glide.with(getApplicationContext())
                                        .load(path)
                                        .asBitmap()
                                        .listener(new RequestListener<String, Bitmap>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                groupPhoto.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                                                // Returning false lets Glide go on to show the error
                                                // drawable.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                onPalette(Palette.from(resource).generate());
                                                // Returning false leaves setting the bitmap into
                                                // groupPhoto to Glide; this listener only tints the
                                                // background.
                                                return false;
                                            }

                                            public void onPalette(Palette palette) {
                                                if (null != palette) {
                                                    // The fallback has alpha 0, so when the palette
                                                    // finds no dominant colour the background stays
                                                    // transparent.
                                                    groupPhoto.setBackgroundColor(palette.getDominantColor(Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                                }
                                            }
                                        })
                                        .crossFade()
                                        .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                                        .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(groupPhoto);
                            } else {
                                Glide.with(getApplicationContext()).load(R.drawable.profile_avatar).placeholder(ContextCompat.getDrawable(GroupprofileActivity.this, R.drawable.profile_avatar)).into(groupPhoto);
                                groupPhoto.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                                is_available = false;
                            }
                            if (TAB_POSITION == 0) {
                                exit_layout.setVisibility(View.GONE);
                            } else {
                                exit_layout.setVisibility(View.GONE);
                            }

                            pinGroup.setVisibility(View.GONE);

                            if (conversationTable == null) {
                                conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                            }
                            JSONObject obj = conversationTable.getGroupDetaisl(groupId, WORKSPACEID, WORKSPACEUSERID);

                            if (obj != null) {
                                // optInt gives 0 when the key is missing, so an absent status is
                                // handled like status 0.
                                USER_STATUS = obj.optInt("user_status");
                                if (USER_STATUS == 1) {
                                    // The stored role is used only for status 1; any other status
                                    // forces role 2, which none of the role 1 or 3 checks below
                                    // match.
                                    SELF_ROLE = obj.optInt("user_role");
                                } else {
                                    SELF_ROLE = 2;
                                }
                                // Both statics are refreshed from obj before this call.
                                permissionUpdate();
                                // On tab 0, only role 1 or 3 with status 1 shows
                                // change_profile_pic.
                                if (TAB_POSITION == 0) {
                                    if (SELF_ROLE == 1 && USER_STATUS == 1) {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        deleteGroup.setVisibility(View.GONE);
                                        addMembers.setVisibility(View.GONE);
                                        change_profile_pic.setVisibility(View.VISIBLE);
                                    } else if (SELF_ROLE == 3 && USER_STATUS == 1) {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        deleteGroup.setVisibility(View.GONE);
                                        addMembers.setVisibility(View.GONE);
                                        change_profile_pic.setVisibility(View.VISIBLE);
                                    } else {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        deleteGroup.setVisibility(View.GONE);
                                        addMembers.setVisibility(View.GONE);
                                        change_profile_pic.setVisibility(View.GONE);
                                    }
                                } else if (TAB_POSITION == 1) {
                                    if ((SELF_ROLE == 3 || SELF_ROLE == 1) && USER_STATUS == 1) {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        addMembers.setVisibility(View.GONE);
                                        deleteGroup.setVisibility(View.GONE);
                                    } else {
                                        addMembers.setVisibility(View.GONE);
                                        deleteGroup.setVisibility(View.GONE);
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                    }
                                } else if (TAB_POSITION > 1) {
                                    addMembers.setVisibility(View.GONE);
                                    deleteGroup.setVisibility(View.GONE);
                                    groupActionsHolder.setVisibility(View.VISIBLE);
                                }
                                // Status 0 hides the favourite button; any other status shows it.
                                if (USER_STATUS == 0) {
                                    favourite_button.setVisibility(View.GONE);
                                } else {
                                    favourite_button.setVisibility(View.VISIBLE);
                                }

                            }

                            // The list is cleared before reloading so repeated refreshes do not
                            // duplicate members.
                            if (membersList != null && membersList.size() > 0) {
                                membersList.clear();
                            }
                            membersList.addAll(usersTable.getGroup_Members(groupData.getGroupId(), WORKSPACEID, WORKSPACEUSERID));
                            if (HandlerHolder.groupproileUiHandle != null) {
                                HandlerHolder.groupproileUiHandle.sendEmptyMessage(2);
                            }
                            if (HandlerHolder.groupinfoUiHandle != null) {
                                // obj can be null here, and message 8 is still sent with it.
                                HandlerHolder.groupinfoUiHandle.obtainMessage(8, obj).sendToTarget();
                            }
                            // An empty member list closes the screen, the same as a missing group.
                            if (membersList != null && membersList.size() > 0) {

                                if(count_members!=null){
                                    count_members.setText(Helper.getInstance().getThecountMembers(membersList.size()));
                                }
                            } else {
                                onBackPressed();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the view down by its own height over 500 ms and makes it visible at the start. Without
     * fillAfter, the view is drawn back in place when the animation ends. Before layout the height
     * is 0, so nothing moves.
     */
    public void slideDown(View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,   // toXDelta
                0,                 // fromYDelta
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onRestart() {
        // The socket and UI handlers are pointed back at this activity before reconnecting, so
        // events arriving after the restart reach this screen.
        AppSocket.eventHandler = socketconnectHandler;
        HandlerHolder.mainActivityUiHandler = uiHandler;
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        // Offline, the socket is left alone. Online, a socket is created when none exists, or
        // reconnected if it has dropped.
        if (Helper.getConnectivityStatus(this)) {
            if (mSocket == null) {
                AppSocket mnSocket = ((AppSocket) getApplication());
                if (mnSocket != null) {
                    mSocket = mnSocket.getSocket(WORKSPACEUSERID, 6, socketHandler);
                }
            } else if (mSocket != null && !mSocket.connected()) {
                mSocket.connect();
            }
        }
        // super.onRestart runs only after the socket state is set up.
        super.onRestart();
    }

    public void slideUp(View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,   // toXDelta
                view.getHeight(),                 // fromYDelta
                0); // toYDelta
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animate);
    }

    /**
     * Asks the server for messages missed in every stored workspace. workspace_ids is
     * comma-separated, so "a,b" gives two lookups. Workspaces with no last message ids are left
     * out. Nothing is sent when none remain or the socket is not connected, and the request is not
     * retried.
     */
    public void getTheMissingMessageFromSocket() {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            String workspace_ids = sharedPreferences.getString("workspace_ids", "");
            String[] ids = workspace_ids.split(",");
            JSONArray workspaces = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                // The user id is looked up per workspace, so each entry carries its own user_id.
                JSONArray messageIds = conversationTable.getLastMessageIds(ids[i]);
                String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(ids[i]);
                if (messageIds != null && messageIds.length() > 0) {
                    JSONObject messageIdsObject = new JSONObject();
                    messageIdsObject.put("user_id", userid);
                    messageIdsObject.put("workspace_id", ids[i]);
                    messageIdsObject.put("message_ids", messageIds);
                    workspaces.put(messageIdsObject);
                }
            }
            if (workspaces.length() > 0) {
                if (mSocket != null && mSocket.connected()) {
                    mSocket.emit("get_missing_messages", workspaces);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 0 marks the version as valid and continues with callingEvents. Types 1 to 3 mark it
     * invalid. While the app is in the foreground, they also open the update screen with the
     * server's text and type, then close this one. A missing type reads as 0 and counts as valid.
     * Other values change nothing.
     */
    private void checkTheServerUpdate(JSONObject updateJsonObject) {
        if (updateJsonObject != null) {
            try {
                switch (updateJsonObject.optInt("type")) {
                    case 0:
                        AppSocket.version_is_ok = true;
                        callingEvents();
                        break;
                    case 1:
                        AppSocket.version_is_ok = false;
                        if (Helper.getInstance().isAppForground(GroupprofileActivity.this)) {
                            Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this, updateJsonObject.optString("text"), updateJsonObject.optInt("type"),false);
                            finish();
                        }
                        break;
                    case 2:
                        AppSocket.version_is_ok = false;
                        if (Helper.getInstance().isAppForground(GroupprofileActivity.this)) {
                            Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this, updateJsonObject.optString("text"), updateJsonObject.optInt("type"), false);
                            finish();
                        }
                        break;
                    case 3:
                        AppSocket.version_is_ok = false;
                        if (Helper.getInstance().isAppForground(GroupprofileActivity.this)) {
                            Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this, updateJsonObject.optString("text"), updateJsonObject.optInt("type"), false);
                            finish();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the flag only when workspace_id and entity_id match this screen's workspace and
     * group. optString returns "" for a missing key, so a missing key never matches. A missing
     * is_favourite reads as 0.
     */
    public void updateFavouriteIcon(JSONObject object) {
        try {
            if (object != null && object.optString("workspace_id") != null && !object.optString("workspace_id").trim().isEmpty()
                    && !object.optString("workspace_id").equals("null") && object.optString("workspace_id").equals(WORKSPACEID)
                    && object.optString("entity_id") != null && !object.optString("entity_id").trim().isEmpty()
                    && !object.optString("entity_id").equals("null") && object.optString("entity_id").equals(groupId)) {
                updateTheFavouriteView(object.optInt("is_favourite"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
