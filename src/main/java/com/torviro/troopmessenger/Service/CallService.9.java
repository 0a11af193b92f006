package com.torviro.troopmessenger.service;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.ChatAdapter;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;

/**
 * Service driving the call overlay UI. It reacts to taps and connection changes and reports mute
 * and end-call events over the socket. The static workspace ids are shared by every instance and
 * go into each socket payload.
 */
public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {
    public static int CALL_TYPE = 1;
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;
    public static boolean isScreenShareVisible;
    WindowManager.LayoutParams params = null;
    RelativeLayout bottom_view;
    SurfaceViewRenderer convestionUserView;
    EditText editText;
    ImageView ivMinimizing, ivMoreOptions, ivExpandView;
    LinearLayout llVideoAudioViews;
    RelativeLayout llCallOptions;
    private MediaStream localMediaStream;
    public Socket mSocket;
    View mView;
    public String remoteUserID;
    RelativeLayout rlEndScreenShare, top_Ofview;
    SurfaceViewRenderer selfView;
    WindowManager windowManager2 = null;
    private WindowManager mWindowManager;
    ChatAdapter chatAdapter = null;


    /**
     * Sent only while the socket is connected; otherwise the change is dropped silently. mute is
     * sent as 1 or 0.
     */
    private void emitToVideoMuteOrUnMute(boolean value) {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject finalData = new JSONObject();
                finalData.put("user_id", WORKSPACE_USERID);
                finalData.put("workspace_id", WORKSPACEID);
                finalData.put("remote_user_id", remoteUserID);
                finalData.put("mute", value ? 1 : 0);
                mSocket.emit("mute_call_video", finalData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inflates the conversation overlay, adds it to the window manager, and wires close, back,
     * typing and outside-touch handling. Helper.isScreenShareConversationVisible stays true until
     * the overlay is removed.
     */
    private void openBottomSheetChatDialog() {
        // Starts unfocused, so the first outside touch does not try to hide a keyboard that was
        // never shown.
        wasInFocus = false;
        if (chatAdapter != null)
            chatAdapter = null;

        Helper.isScreenShareConversationVisible = true;
        windowManager2 = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.screenshare_conversation_layout, null);

        int LAYOUT_FLAG;

        // TYPE_APPLICATION_OVERLAY is the overlay type accepted from Android O onward. Older
        // releases fall back to TYPE_SYSTEM_ERROR.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.BOTTOM;

        windowManager2.addView(mView, params);

        RelativeLayout rlParentView = (RelativeLayout) mView.findViewById(R.id.rlParentView);
        // 128 of 255 gives the background about 50% opacity.
        rlParentView.getBackground().setAlpha(128);

        editText = mView.findViewById(R.id.etTextMessage);
        ImageView ivCloseChat = mView.findViewById(R.id.ivCloseChat);
        ivCloseChat.setImageResource(R.drawable.ic_close);

        RecyclerView rvConversationList = mView.findViewById(R.id.rvConversationList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout puts item 0 at the bottom of the list.
        linearLayoutManager.setReverseLayout(true);
        rvConversationList.setLayoutManager(linearLayoutManager);

        List<ChatMessage> chatMessages = new ArrayList<>();

        final Calendar calendar = Calendar.getInstance();
        // "SSSSSS" pads milliseconds to six digits; it does not give microseconds. For example, 45
        // ms formats as "000045".
        SimpleDateFormat simpleDateFormatchat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
        String dateTimeStamp = simpleDateFormatchat.format(calendar.getTime());

        for (int i = 0; i < 10; i++) {
            ChatMessage firstCard = new ChatMessage();
            firstCard.setMessage(" position " + i, 0);
            firstCard.setMine(i % 2 == 0);
            firstCard.setMessageSenderId(String.valueOf(i / 2));
            firstCard.setMessageReceiverId(String.valueOf(i / 3));
            firstCard.setMessageType(0);
            firstCard.setCreatedAt(dateTimeStamp);
            firstCard.setTimeStamp(dateTimeStamp);
            firstCard.setMsgId(String.valueOf(i));
            firstCard.setStatus(1);
            firstCard.setReply(false);
            firstCard.setIsSync(1);
            firstCard.setEntityType(1);
            firstCard.setHeader(false);
            chatMessages.add(firstCard);
        }
        chatAdapter = new ChatAdapter(CallService.this, chatMessages, new Handler(), "Me", 1);
        rvConversationList.setAdapter(chatAdapter);

        ivCloseChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // removeView on a view that is not attached throws, so the close button and the
                // back key both check attachment first.
                if (mView != null && mView.isAttachedToWindow()) {
                    windowManager2.removeView(mView);
                    Helper.isScreenShareConversationVisible = false;
                }
            }
        });

        editText.setTypeface(AppSocket.regularTypeface);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing FLAG_NOT_FOCUSABLE before showing the keyboard is required. A
                // non-focusable window cannot receive the soft input.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
                windowManager2.updateViewLayout(mView, params);
                // Set here so a later outside touch sees focus as on and hides the keyboard.
                wasInFocus = true;
                showSoftKeyboard(view);
            }
        });

        // Key events, including BACK, only reach the view when it can hold focus.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mView != null && mView.isAttachedToWindow()) {
                        windowManager2.removeView(mView);
                        Helper.isScreenShareConversationVisible = false;
                    }
                    return true;

                }
                return false;
            }
        });

        mView.setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            long startTime = System.currentTimeMillis();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches in the first 300 ms after this listener is created are ignored, because
                // startTime is set once when the listener is built, not per gesture. After that, a
                // touch inside the overlay makes the window focusable and one outside drops focus.
                // Returning false never consumes the event.
                if (System.currentTimeMillis() - startTime > 300) {
                    if (isViewInBounds(mView, (int) event.getRawX(), (int) event.getRawY())) {
                        editTextReceiveFocus();
                    } else {
                        editTextDontReceiveFocus();
                    }
                    return false;
                }
                return false;
            }
        });
    }


    private boolean isViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        // getDrawingRect is in the view's own coordinates, so it is shifted by the on-screen
        // location to compare against raw screen coordinates from MotionEvent.getRawX/getRawY.
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    boolean wasInFocus = false;

    /**
     * Note: flag NOT_FOCUSABLE is being cleared. FLAG_NOT_TOUCH_MODAL must remain.
     */
    private void editTextReceiveFocus() {
        // Only updates the window when focus was off. The flags leave out FLAG_NOT_FOCUSABLE so
        // the edit text can take input.
        if (!wasInFocus) {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            mWindowManager.updateViewLayout(mView, params);
            wasInFocus = true;
        }
    }

    private void editTextDontReceiveFocus() {
        // The wasInFocus guard skips the layout update and the keyboard hide when focus is already
        // off, so repeated outside touches cost nothing.
        if (wasInFocus) {
            /**
             * Note: flag NOT_FOCUSABLE being set.
             */
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWindowManager.updateViewLayout(mView, params);
            wasInFocus = false;
            hideKeyboard(this, editText);
        }
    }


    private void hideKeyboard(Context context, View edittext) {
        if (edittext != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is tied to the edit text's window token, so it is looked up from the
            // view rather than the service.
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void stopScreenSharing() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject finalData = new JSONObject();
                finalData.put("user_id", WORKSPACE_USERID);
                finalData.put("workspace_id", WORKSPACEID);
                finalData.put("remote_user_id", remoteUserID);
                // The ack's reply is ignored. Nothing is sent when the socket is down.
                mSocket.emit("end_call", finalData, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isFullscreen = true;

    public boolean getIsFullScreen() {
        return this.isFullscreen;
    }


    public long mLastClickTimeTap = 0;

    @Override
    public void singleTap() {
        // Taps less than 500 ms after the last accepted one are dropped. elapsedRealtime is used
        // because it is not affected by wall-clock changes.
        if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
            return;
        }
        mLastClickTimeTap = SystemClock.elapsedRealtime();
        // Controls are restored only in landscape, and only when both the minimize icon and the
        // top bar are hidden.
        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivMinimizing != null && ivMinimizing.getVisibility() != View.VISIBLE) {
                if (top_Ofview != null && top_Ofview.getVisibility() != View.VISIBLE)
                    startVisibleAnimation(View.VISIBLE);
            }
        }

    }

    @Override
    public void connectionChange(int state, String peerConnection, String source) {
        // source is not passed on.
        connectionChanges(state, peerConnection);
    }

    /**
     * type is a View visibility constant used as a mode. VISIBLE slides the top bar in, INVISIBLE
     * slides the top and bottom bars out, and GONE brings back the call controls.
     */
    private void startVisibleAnimation(int type) {
        switch (type) {
            case View.VISIBLE:
                if (top_Ofview != null) {
                    ivExpandView.setVisibility(View.GONE);
                    ivMoreOptions.setVisibility(View.GONE);
                    rlEndScreenShare.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down_new);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The top bar and minimize icon become visible only when the slide-in
                            // ends, so they are not shown before the animation plays.
                            top_Ofview.setVisibility(View.VISIBLE);
                            ivMinimizing.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    top_Ofview.startAnimation(animation);
                }
                break;
            case View.INVISIBLE:
                if (top_Ofview != null) {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            top_Ofview.setVisibility(View.GONE);
                            bottom_view.setVisibility(View.GONE);
                            llCallOptions.setVisibility(View.GONE);
                            // Self and remote renderers are hidden only while screen share is
                            // visible and a local stream with at least one track exists.
                            if (localMediaStream != null && (localMediaStream.audioTracks.size() > 0 || localMediaStream.videoTracks.size() > 0) && isScreenShareVisible) {
                                selfView.setVisibility(View.GONE);
                                convestionUserView.setVisibility(View.GONE);
                                llVideoAudioViews.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    top_Ofview.startAnimation(animation);

                    Animation animationBottomView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                    animationBottomView.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llCallOptions.setVisibility(View.GONE);
                            bottom_view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {


                        }
                    });
                    llCallOptions.startAnimation(animationBottomView);
                    // bottom_view is hidden at once, while llCallOptions stays visible until its
                    // slide-down ends.
                    bottom_view.setVisibility(View.GONE);

                }
                break;
            case View.GONE:
                ivMinimizing.setVisibility(View.GONE);
                // For CALL_TYPE 2, or when a local video track exists, bottom_view stays hidden.
                // Otherwise it is shown.
                if (CALL_TYPE == 2)
                    bottom_view.setVisibility(View.GONE);
                else {
                    if (localMediaStream != null && localMediaStream.videoTracks.size() > 0)
                        bottom_view.setVisibility(View.GONE);
                    else if (isScreenShareVisible) {
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0)
                            bottom_view.setVisibility(View.GONE);
                        else
                            bottom_view.setVisibility(View.VISIBLE);
                    } else
                        bottom_view.setVisibility(View.VISIBLE);
                }
                ivExpandView.setVisibility(View.VISIBLE);
                ivMoreOptions.setVisibility(View.VISIBLE);
                Animation animationBottomUpView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                animationBottomUpView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llCallOptions.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                llCallOptions.startAnimation(animationBottomUpView);
                if (localMediaStream != null && (localMediaStream.audioTracks.size() > 0 || localMediaStream.videoTracks.size() > 0) && isScreenShareVisible) {
                    // Renderers are shown only when there is a local video track. Audio alone
                    // shows just the container.
                    if (localMediaStream.videoTracks.size() > 0) {
                        selfView.setVisibility(View.VISIBLE);
                        convestionUserView.setVisibility(View.VISIBLE);
                    }
                    llVideoAudioViews.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

}
