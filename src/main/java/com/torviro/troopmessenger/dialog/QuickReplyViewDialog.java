package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.recent.History;
import com.torviro.troopmessenger.activity.chat.recent.QuickReplyAdapter;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Bottom sheet for answering one conversation without opening the chat. Call setQuickDialog before
 * the sheet is shown, because setupDialog reads message straight away.
 */
public class QuickReplyViewDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /***
     * Entity Type
     * USER = 1,
     * GROUP = 2;
     */

    Context context;
    History message;
    View contentView;
    View replyuserStatus;
    ImageView close_view, replyuserPic, replygroupIcon, replypined;
    TextView reply_no_user_pic, replyuserName, replyunreadMesgCount;
    RecyclerView unreadMeessagesList;
    LinearLayoutManager linearLayoutManager;
    int position;
    List<ChatMessage> messageList = new ArrayList<ChatMessage>();
    Handler handler;
    String newMessage;
    EditText replynewMesg;
    ImageButton recordVoice, replysendMessage;
    RelativeLayout newMesgHolder;
    SharedPreferences sharedPreferences;
    String userId, receiverId;
    Socket mSocket;
    ConversationTable conversationTable;
    private Handler mTypingHandler = new Handler();
    boolean mTyping = false;
    int line_count = 0;
    private static final int TYPING_TIMER_LENGTH = 1 * 1000;
    int entityType;
    private long mLastClickTime = 0;
    /**
     * Sends the single "stopped typing" event once no key has been pressed for
     * TYPING_TIMER_LENGTH. The mTyping check keeps a second run from sending it again.
     */
    private Runnable onTypingTimeout = new Runnable() {
        @Override
        public void run() {
            try {
                if (!mTyping) return;
                mTyping = false;
                setTyping(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The style argument is not used; the sheet always gets R.style.common_dialog.
        super.setupDialog(dialog, R.style.common_dialog);
        // The context stored by setQuickDialog is replaced here by the hosting activity.
        this.context = this.getActivity();
        this.sharedPreferences = this.getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", this.context.MODE_PRIVATE);
        contentView = View.inflate(getContext(), R.layout.quickreply_item_view, null);
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(getActivity());
        }
        // This must run before initViews, because the text watcher added there sends userId and
        // receiverId through setTyping.
        getTheValues();
        // The socket is taken before initViews so typing events can go out from the first
        // keystroke.
        mSocket = ((AppSocket) getActivity().getApplicationContext()).getSocketOn();
        initViews();

    }

    private void getTheValues() {
        // This is an empty string when no id has been stored.
        this.userId = this.sharedPreferences.getString("uuid_number", "");
        this.receiverId = this.message.getEntityId();
        this.entityType = this.message.getEntityType();
    }

    private void initViews() {
        replyuserStatus = contentView.findViewById(R.id.replyuserStatus);
        reply_no_user_pic = (TextView) contentView.findViewById(R.id.reply_no_user_pic);
        replyuserName = (TextView) contentView.findViewById(R.id.replyuserName);
        replyunreadMesgCount = (TextView) contentView.findViewById(R.id.replyunreadMesgCount);
        replyuserPic = (ImageView) contentView.findViewById(R.id.replyuserPic);
        replygroupIcon = (ImageView) contentView.findViewById(R.id.replygroupIcon);
        replypined = (ImageView) contentView.findViewById(R.id.replypined);
        close_view = (ImageView) contentView.findViewById(R.id.close_view);
        close_view.setOnClickListener(this);
        replynewMesg = (EditText) contentView.findViewById(R.id.replynewMesg);
        recordVoice = (ImageButton) contentView.findViewById(R.id.recordVoice);
        replysendMessage = (ImageButton) contentView.findViewById(R.id.replysendMessage);
        replysendMessage.setOnClickListener(this);
        unreadMeessagesList = (RecyclerView) contentView.findViewById(R.id.unreadMeessagesList);
        newMesgHolder = (RelativeLayout) contentView.findViewById(R.id.newMesgHolder);

        linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws index 0 at the bottom. Together with the reversal in setTheAdapter,
        // the list reads in its original order from top to bottom and stays anchored to the input
        // box.
        linearLayoutManager.setReverseLayout(true);
        // This runs before the adapter is created, so the adapter only ever sees the reversed
        // list.
        setTheAdapter(message);

        Helper.getInstance().openKeyBoard(getActivity(), replynewMesg);
        QuickReplyAdapter adapter = new QuickReplyAdapter(this.context, messageList);
        unreadMeessagesList.setLayoutManager(linearLayoutManager);
        unreadMeessagesList.setNestedScrollingEnabled(false);
        unreadMeessagesList.setAdapter(adapter);
        setTheViews();
        // This must come last, because it sizes the list from newMesgHolder's height, which is
        // already set by then.
        makeDialogAsFullScreen();

        replynewMesg.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    AppSocket.SOCKET_OPENED_ACTIVITY = 3;
                    mTyping = true;

                    // While text is present, "typing 1" is sent on every change. Clearing the box
                    // sends "typing 0" at once.
                    if (s.length() > 0) {
                        setTyping(1);
                    } else {
                        setTyping(0);
                    }
                    // Whitespace-only text keeps the send button hidden.
                    if (s.toString().trim().length() > 0) {
                        replysendMessage.setVisibility(View.VISIBLE);
                    } else {
                        replysendMessage.setVisibility(View.GONE);
                    }
                    line_count = replynewMesg.getLineCount();
                    setTheMessageBoxSize(line_count);
                    // Each change restarts the timer, so the stop event goes out one second after
                    // the last keystroke.
                    mTypingHandler.removeCallbacks(onTypingTimeout);
                    mTypingHandler.postDelayed(onTypingTimeout, TYPING_TIMER_LENGTH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Grows the input holder in steps: three or more lines use the largest height, two lines the
     * middle one, and zero or one line the smallest.
     */
    private void setTheMessageBoxSize(int line_count) {
        try {
            if (line_count > 2) {
                // custom height in pixels
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newMesgHolder.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.groupProfilePic);
                newMesgHolder.setLayoutParams(layoutParams);
            } else if (line_count > 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newMesgHolder.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.galleryDocLinkItemheight);
                newMesgHolder.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newMesgHolder.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.chatReplyAttchmentSize);
                newMesgHolder.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing while the socket is null or disconnected, so typing state is not queued. Always
     * returns null.
     */
    public JSONObject setTyping(int typingOrnot) {
        try {
            if (null != this.mSocket) {
                if (this.mSocket.connected()) {
                    JSONObject obj = new JSONObject();
                    obj.put("user_id", this.userId);
                    obj.put("receiver_id", this.receiverId);
                    obj.put("typing_user_name", this.sharedPreferences.getString("user_f_name", ""));
                    // Only entity type 2 is flagged as a group.
                    if (this.entityType == 2) {
                        obj.put("is_group", 1);
                    } else {
                        obj.put("is_group", 0);
                    }
                    obj.put("typing", typingOrnot);
                    this.mSocket.emit("typing", obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the sheet collapsed at half the display height. The message list gets that half minus
     * four times the input holder height. Example: a 2000 px screen gives 1000 px; with a 120 px
     * holder the list is 1000 − 480 = 520 px.
     */
    public void makeDialogAsFullScreen() {
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        layoutParams.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;

        final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // With any other behavior, the peek height and list height are left as the layout gives
        // them.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int halfHeight = displaymetrics.heightPixels / 2;

            ((BottomSheetBehavior) behavior).setPeekHeight(halfHeight);
            ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);

            ViewGroup.LayoutParams params = unreadMeessagesList.getLayoutParams();
            params.height = halfHeight - (newMesgHolder.getLayoutParams().height + newMesgHolder.getLayoutParams().height + newMesgHolder.getLayoutParams().height + newMesgHolder.getLayoutParams().height);
            unreadMeessagesList.setLayoutParams(params);
        }
    }

    private void setTheViews() {
        // Only entity type 1 shows presence, in this priority: online, then DND, then offline. The
        // offline dot stays hidden.
        if (this.message.getEntityType() == 1) {
            if (this.message.isOnline()) {
                replyuserStatus.setBackgroundResource(R.color.colorOnline);
                replyuserStatus.setVisibility(View.VISIBLE);
            } else if (this.message.getIsDnd()) {
                replyuserStatus.setBackgroundResource(R.color.dnd_color);
                replyuserStatus.setVisibility(View.VISIBLE);
            } else {
                replyuserStatus.setBackgroundResource(R.color.colorOfline);
                replyuserStatus.setVisibility(View.INVISIBLE);
            }
            replygroupIcon.setVisibility(View.GONE);
        } else {
            replygroupIcon.setVisibility(View.VISIBLE);
            replyuserStatus.setVisibility(View.INVISIBLE);
        }

        // A picture counts as missing when it is null, blank or the literal text "null"; initials
        // are shown instead.
        if (this.message.getEntityPic() != null && !this.message.getEntityPic().trim().isEmpty() && !this.message.getEntityPic().equals("null")) {
            replyuserPic.setVisibility(View.VISIBLE);
            reply_no_user_pic.setVisibility(View.GONE);
            String attachment = Helper.getInstance().getAttachmentPath(this.context, this.message.getEntityPic());
            Glide.with(this.context).load(attachment).error(ContextCompat.getDrawable(this.context, R.drawable.ic_no_user_pic)).
                    placeholder(ContextCompat.getDrawable(this.context, R.drawable.ic_no_user_pic)).transform(new GlideRoundImageTransform(this.context)).
                    diskCacheStrategy(DiskCacheStrategy.DATA).into(replyuserPic);

        } else {
            replyuserPic.setVisibility(View.GONE);
            reply_no_user_pic.setVisibility(View.VISIBLE);
            reply_no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(this.message.getSearchString()));
            if (Theme.PRESENT_THEME == 2) {
                reply_no_user_pic.setTextColor(ContextCompat.getColor(this.context, R.color.white_color));
            } else {
                // The colour is chosen by name length modulo 8, so the colour array needs at least
                // 8 entries. An empty name uses index 0.
                reply_no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[this.message.getEntityName().length() % 8]));
            }
        }
        replyuserName.setText(Helper.getInstance().captilizeText(this.message.getEntityName()));
    }

    private void setTheAdapter(History message) {
        if (message != null) {
            replyunreadMesgCount.setText(String.valueOf(message.getUnreadCount()));
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(getActivity());
            }
            // Reversal runs only when the list has entries.
            if (this.messageList != null && this.messageList.size() >0){
                Collections.reverse(messageList);
            }
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id != R.id.close_view) {
            if (id == R.id.replysendMessage) {
                // A second tap within 800 ms of the last accepted tap is ignored, so one message
                // is not sent twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    replysendMessage.setVisibility(View.GONE);
                    // The text is read before the field is cleared. Clearing fires onTextChanged
                    // with empty text, which sends "typing 0".
                    newMessage = replynewMesg.getText().toString();
                    if (replynewMesg != null) replynewMesg.setText("");
                    sendMessage();
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        } else {

            dismiss();
        }
    }

    public void sendMessage() {
        try {
            // Only spaces and newlines are stripped here, so text made of tabs still counts as
            // content. The input field is already cleared even when nothing is sent.
            if (newMessage.replaceAll(" ", "").replaceAll("\n", "").length() == 0) {
                return;
            }
            sendTextMessage();
        } catch (Exception i) {
            i.printStackTrace();
        }
    }

    public void sendTextMessage() {
        try {
            if (!newMessage.isEmpty()) {
                // The trimmed text is what gets stored and encrypted.
                newMessage = newMessage.trim();
                JSONObject jsonObject = new JSONObject();
                Calendar calendar = Calendar.getInstance();
                // SimpleDateFormat's S is milliseconds, so six S letters left-pad the millis.
                // Example: 45 ms gives "000045", not microseconds.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                String time = simpleDateFormat.format(calendar.getTime());
                jsonObject.put("message_type", 0);
                jsonObject.put("message_id", 0);
                jsonObject.put("is_forward", 0);
                jsonObject.put("is_forkout", 0);
                jsonObject.put("sender_id", this.userId);
                jsonObject.put("receiver_id", this.receiverId);
                jsonObject.put("attachment", "");
                jsonObject.put("is_reply", 0);
                jsonObject.put("original_message_id", 0);
                jsonObject.put("is_sync", 0);
                jsonObject.put("is_read", 0);
                jsonObject.put("is_delivered", 0);
                jsonObject.put("created_at", time);
                jsonObject.put("updated_at", time);
                jsonObject.put("entity", this.entityType);
                jsonObject.put("workspace_id", AppSocket.WORKSPACE_ID);
                // Entity types other than 1 and 2 get no is_group field.
                if (this.entityType == 1) {
                    jsonObject.put("is_group", 0);
                } else if (this.entityType == 2) {
                    jsonObject.put("is_group", 1);
                }

                jsonObject.put("message", this.newMessage);
                // The message is stored locally first. A positive id means the insert succeeded,
                // and that id is used below for the UI update and the device message id.
                long currentMessageId = conversationTable.addNewMessageText(jsonObject, true, AppSocket.WORKSPACE_ID, AppSocket.WORKSPACE_USERID);

                if (currentMessageId > 0) {//successfully added
                    try {
                        JSONObject object = new JSONObject();
                        object.put("devMsgId", currentMessageId);
                        object.put("val", false);
                        object.put("workspace_id", AppSocket.WORKSPACE_ID);
                        if (HandlerHolder.newmessageUiHandler != null) {
                            HandlerHolder.newmessageUiHandler.obtainMessage(11, object).sendToTarget();
                        }
                        // With no network or no connected socket, nothing is emitted; as far as
                        // this method goes, the message exists only in the local table with
                        // is_sync 0.
                        if (Helper.getConnectivityStatus(getActivity())) {//means i am connected
                            if (null != this.mSocket) {
                                if (this.mSocket.connected()) {
                                    JSONObject sendMessageJsonObject = new JSONObject();
                                    String workSpaceFromServer = Helper.getInstance().getTheuserIdFromWorkspaceId(AppSocket.WORKSPACE_ID);
                                    // The sender is the workspace-specific user id unless that is
                                    // null, blank or "null"; otherwise userId is used.
                                    if (workSpaceFromServer != null && !workSpaceFromServer.trim().isEmpty() && !workSpaceFromServer.trim().equals("null"))
                                        sendMessageJsonObject.put("sender_id", workSpaceFromServer);
                                    else
                                        sendMessageJsonObject.put("sender_id", this.userId);
                                    sendMessageJsonObject.put("receiver_id", this.receiverId);
                                    // The encryption key is read back from receiver_id in this
                                    // same object, so receiver_id must be put before this line.
                                    sendMessageJsonObject.put("message", Helper.getInstance().cryptLibEncryptMessage(this.newMessage,
                                            Helper.getInstance().androidDeviceMessageHashKeyID(this.context, String.valueOf(currentMessageId),
                                                    sendMessageJsonObject.optString("receiver_id"), entityType)));
                                    sendMessageJsonObject.put("message_type", 0);
                                    sendMessageJsonObject.put("attachment", "");
                                    sendMessageJsonObject.put("platform", 3);
                                    // A plain concatenation of local id, device id and uuid.
                                    // Example: 57, "d1" and "u9" give "57d1u9".
                                    sendMessageJsonObject.put("android_dev_msg_id", currentMessageId + this.sharedPreferences.getString("device_id", "") + this.sharedPreferences.getString("uuid_number", ""));
                                    sendMessageJsonObject.put("entity", this.entityType);
                                    sendMessageJsonObject.put("workspace_id", AppSocket.WORKSPACE_ID);
                                    this.mSocket.emit("send_message", sendMessageJsonObject);
                                }
                            }
                        }
                    } catch (Exception io) {
                        io.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This must be called before the sheet is shown; getTheValues dereferences message.
     */
    public void setQuickDialog(Context context, History message, int position, Handler handler) {
        this.context = context;
        this.message = message;
        this.position = position;
        this.handler = handler;
    }
}
