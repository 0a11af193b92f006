package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager;
import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;

import java.util.ArrayList;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/*
 * Call service. The view setup below finds and styles the call views,
 * wires click and touch listeners, and starts the call.
 */
public class  NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    public static boolean LANDSCAPE;
    public static boolean isScreenShareVisible = false,isJointlycodeVisible = false;

    //App Views
    FrameLayout frameview;
    TextView actionLable,tvCallTime;
    ImageView ivVideoMute,ivAudioMute,ivSpeaker,ivEndCall,ivCamSwith,ivUpArrow, ivDownArrow,ivParticipant,ivExpandView,ivMinimizing,ivCollapseView;
    ImageButton actionBack;
    RelativeLayout llCallOptions,rlUpArrow, rlDownArrow,rlUpandDownArrow,rlSelfImageLoader,rlRemoteImageLoader;
    RecyclerView rvListOfSurfaces,rvListOfSurfacesList;
    RelativeLayout twoUserView,actionBar,rlSelfView,rlWithoutScreenShare,rlWithScreenShare;

    WebView jointCodeWebView;


    ImageView remoteProfilePic, selfProfilePic ;
    TextView remoteShortName,remoteName, selfShortName,selfName,tvConnectingText,tvScreenShareConnect,internet_view,screenShareUserName;

    //Peer Connection views
    SurfaceViewRenderer remoteUserSurface,selfUserSurface,screenShareSurface;
    VideoTrack localVideoTrack;

    LinearLayout marco;


    //MyStreamAdapter
    MyStreamAdapter adapter;

    //Check View Click Status
    boolean isFullscreen=true;
    boolean start = false;

    //Socket
    Socket mSocket;

    int device_width, small_video_window_height, xDelta, yDelta, device_height;
    int click_count = 1, CALL_TYPE = 3;

    ZoomableRelativeLayout rlZoomView;
    private long mLastClickTime = 0,mLastClickTimesss = 0;
    private int closeclick_count = 0;
    int intializeCount = 0;
    View vView;
    Context context;
    int planType = 0;
    WindowManager.LayoutParams layoutParams = null;

    FlexboxLayoutManager manager = null;

    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    boolean isAlreadyRegistered = false;
    public static String callTexting = "";
    boolean isHost;
    public static String WORKSPACEID,WORKSPACE_USERID;
    public String jointCodeUrl = "";

    private void initViews(int action) {
        //Find the Id From View
        actionBack = vView.findViewById(R.id.actionBack);
        actionLable = vView.findViewById(R.id.actionLable);
        Drawable img = getResources().getDrawable(R.drawable.ic_no_internet);
        internet_view = vView.findViewById(R.id.internet_view);
        internet_view.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,img,null);

        frameview =  vView.findViewById(R.id.frameview);
        twoUserView =  vView.findViewById(R.id.twoUserView);


        remoteUserSurface = vView.findViewById(R.id.remoteUserSurface);
        selfUserSurface =  vView.findViewById(R.id.selfUserSurface);
        screenShareSurface =  vView.findViewById(R.id.screenShareSurface);
        rvListOfSurfaces =  vView.findViewById(R.id.rvListOfSurfaces);
        ivCollapseView =  vView.findViewById(R.id.ivCollapseView);

        ivCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 2 is Configuration.ORIENTATION_LANDSCAPE. When both the minimize icon
                // and the action bar are hidden, INVISIBLE is passed; when only the expand icon is
                // hidden, GONE is passed. In portrait the tap does nothing.
                if(AppSocket.screenOrientation == 2
                        &&ivMinimizing!=null&&ivMinimizing.getVisibility()!=View.VISIBLE
                        &&actionBar!=null&&actionBar .getVisibility()!= View.VISIBLE ){
                    startVisibleAnimation(View.INVISIBLE);
                }else if(AppSocket.screenOrientation == 2
                        &&ivExpandView!=null &&ivExpandView.getVisibility()!=View.VISIBLE){
                    startVisibleAnimation(View.GONE);
                }
            }
        });

        jointCodeWebView = vView.findViewById(R.id.jointCodeWebView);
        jointCodeWebView.getSettings().setJavaScriptEnabled(true);
        jointCodeWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        jointCodeWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        jointCodeWebView.getSettings().setAllowContentAccess(true);
        jointCodeWebView.getSettings().setUseWideViewPort(true);
        jointCodeWebView.setVerticalScrollBarEnabled(true);
        jointCodeWebView.setHorizontalScrollBarEnabled(true);
        jointCodeWebView.setWebViewClient(new AppWebViewClients());
        jointCodeWebView.getSettings().setBuiltInZoomControls(true);
        jointCodeWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        jointCodeWebView.setFocusable(false);
        jointCodeWebView.setSelected(false);

        jointCodeWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches within 500 ms of the last handled one are consumed, so the WebView never
                // sees them. This timestamp is shared with the marco listener, so a tap on either
                // one debounces the other.
                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                    return true;
                }
                mLastClickTimeTap = SystemClock.elapsedRealtime();
                if(AppSocket.screenOrientation == 2
                        &&ivMinimizing!=null&&ivMinimizing.getVisibility()!=View.VISIBLE
                        &&actionBar!=null&&actionBar .getVisibility()!= View.VISIBLE ){
                    startVisibleAnimation(View.INVISIBLE);
                }else if(AppSocket.screenOrientation == 2
                        &&ivExpandView!=null &&ivExpandView.getVisibility()!=View.VISIBLE){
                    startVisibleAnimation(View.GONE);
                }
                // Returning false lets the WebView still scroll and zoom on an accepted touch.
                return false;
            }
        });
        // A rebuilt view reloads the joint-code page if it was showing.
        if(isJointlycodeVisible) {
            loadWebUrl(jointCodeUrl);
        }

        llCallOptions =  vView.findViewById(R.id.llCallOptions);
        ivVideoMute =  vView.findViewById(R.id.ivVideoMute);
        ivVideoMute.setOnClickListener(this);
        ivAudioMute =  vView.findViewById(R.id.ivAudioMute);
        ivAudioMute.setOnClickListener(this);
        ivCamSwith =  vView.findViewById(R.id.ivCamSwith);
        ivCamSwith.setOnClickListener(this);
        ivSpeaker =  vView.findViewById(R.id.ivSpeaker);
        ivSpeaker.setOnClickListener(this);
        ivEndCall =  vView.findViewById(R.id.ivEndCall);

        actionBar =  vView.findViewById(R.id.actionBar);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimaryDark,Theme.PRESENT_THEME,true)));

        marco =  vView.findViewById(R.id.marco);
        rlSelfView =  vView.findViewById(R.id.rlSelfView);

        rlUpandDownArrow =  vView.findViewById(R.id.rlUpandDownArrow);
        ivUpArrow =  vView.findViewById(R.id.ivUpArrow);
        rlUpArrow =  vView.findViewById(R.id.rlUpArrow);
        ivDownArrow =  vView.findViewById(R.id.ivDownArrow);
        rlDownArrow =  vView.findViewById(R.id.rlDownArrow);
        ivMinimizing =  vView.findViewById(R.id.ivMinimizing);
        ivExpandView =  vView.findViewById(R.id.ivExpandView);
        tvScreenShareConnect =  vView.findViewById(R.id.tvScreenShareConnect);


        ivMinimizing.setOnClickListener(this);
        ivExpandView.setOnClickListener(this);


        // LANDSCAPE reflects the orientation at the most recent view build, not later rotations.
        LANDSCAPE = AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE;

        // The expand icon shows only in landscape while a screen share or joint-code page is
        // visible. The minimize icon starts hidden in every orientation.
        if(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(isScreenShareVisible || isJointlycodeVisible){
                ivExpandView.setVisibility(View.VISIBLE);
            }else {
                ivExpandView.setVisibility(View.GONE);
            }
            ivMinimizing.setVisibility(View.GONE);
        }else {
            ivExpandView.setVisibility(View.GONE);
            ivMinimizing.setVisibility(View.GONE);
        }

        rlRemoteImageLoader =  vView.findViewById(R.id.rlRemoteImageLoader);
        rlSelfImageLoader =  vView.findViewById(R.id.rlSelfImageLoader);
        remoteProfilePic =  vView.findViewById(R.id.remoteProfilePic);
        selfProfilePic =  vView.findViewById(R.id.selfProfilePic);
        remoteShortName =  vView.findViewById(R.id.remoteShortName);
        remoteName =  vView.findViewById(R.id.remoteName);
        selfShortName =  vView.findViewById(R.id.selfShortName);
        selfName =  vView.findViewById(R.id.selfName);
        screenShareUserName =  vView.findViewById(R.id.screenShareUserName);

        rvListOfSurfacesList =  vView.findViewById(R.id.rvListOfSurfacesList);
        rlZoomView =  vView.findViewById(R.id.rlZoomView);
        // Both participant lists share one scroll listener, and any scroll resets updateCount to
        // 0.
        rvListOfSurfaces.addOnScrollListener(recyclerScrollListener);
        rvListOfSurfacesList.addOnScrollListener(recyclerScrollListener);
        rlWithoutScreenShare =  vView.findViewById(R.id.rlWithoutScreenShare);
        rlWithScreenShare =  vView.findViewById(R.id.rlWithScreenShare);
        ivParticipant = vView.findViewById(R.id.ivParticipant);
        tvCallTime = vView.findViewById(R.id.tvCallTime);

        rlZoomView.setTouchlistenr(this);

        rlUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvListOfSurfaces != null) {
                    rvListOfSurfaces.scrollToPosition(0);
                }
            }
        });
        rlDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvListOfSurfaces != null) {
                    rvListOfSurfaces.scrollToPosition(partcipantList.size()-1);
                }
            }
        });
        getheight();
        tvConnectingText = vView.findViewById(R.id.tvConnectingText);

        // From API 21 onward vector resources load straight through setImageResource. Older
        // versions inflate them through VectorDrawableCompat.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBack.setImageResource(R.drawable.ic_arrow_new);
            ivMinimizing.setImageResource(R.drawable.ic_minimize_new_small);
            ivExpandView.setImageResource(R.drawable.ic_maximize_new_small);
            ivEndCall.setImageResource(R.drawable.ic_end_call);
            ivUpArrow.setImageResource(R.drawable.ic_uparrow_new);
            ivDownArrow.setImageResource(R.drawable.ic_downarrow_new);
            ivParticipant.setImageResource(R.drawable.ic_participants_new);
            // The switch icon is colored only when a local video track exists and is enabled; a
            // null track gives the gray icon.
            if(localVideoTrack!=null && localVideoTrack.enabled()){
                ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
            }else{
                ivCamSwith.setImageResource(R.drawable.ic_camera_switch_gray);
            }
        } else {
            VectorDrawableCompat uParrow = VectorDrawableCompat.create(getResources(),R.drawable.ic_maximize_new_small, null);
            VectorDrawableCompat dparrow = VectorDrawableCompat.create(getResources(),R.drawable.ic_minimize_new_small, null);
            ivExpandView.setImageDrawable(uParrow);
            ivMinimizing.setImageDrawable(dparrow);

            VectorDrawableCompat mBack = VectorDrawableCompat.create(getResources(),R.drawable.ic_arrow_new, null);
            actionBack.setImageDrawable(mBack);

            // On older versions the icon follows switchCam's parity instead. It starts at 1, so an
            // odd value gives the colored icon and an even value gives the gray one.
            VectorDrawableCompat mCamera = VectorDrawableCompat.create(getResources(),(switchCam%2 != 0 ? R.drawable.ic_camera_switch : R.drawable.ic_camera_switch_gray), null);
            ivCamSwith.setImageDrawable(mCamera);

            VectorDrawableCompat mEndCall = VectorDrawableCompat.create(getResources(),(R.drawable.ic_end_call), null);
            ivEndCall.setImageDrawable(mEndCall);

            VectorDrawableCompat mUpArrow = VectorDrawableCompat.create(getResources(),(R.drawable.ic_uparrow_new), null);
            ivUpArrow.setImageDrawable(mUpArrow);

            VectorDrawableCompat mDownArrow = VectorDrawableCompat.create(getResources(),(R.drawable.ic_downarrow_new), null);
            ivDownArrow.setImageDrawable(mDownArrow);

            VectorDrawableCompat mParticipant = VectorDrawableCompat.create(getResources(),(R.drawable.ic_participants_new), null);
            ivParticipant.setImageDrawable(mParticipant);
        }
        ivEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 800 ms of the last accepted one are ignored. Only accepted taps
                // update the timestamp and closeclick_count.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                closeclick_count = closeclick_count + 1;


                // This local hides the isHost field. The participant list button further down
                // still reads the field, which this handler leaves unchanged.
                boolean isHost = false;
                // The local user's host flag comes from the first entry whose user id equals
                // WORKSPACE_USERID. It stays false if no entry matches or the list is empty.
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (!partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                            continue;
                        }
                        isHost = partcipantList.get(i).getIsHost();
                        break;
                    }
                }

                int count  = 0;

                // Participants whose call status is 1 are counted and the count goes to the
                // end-call dialog; an empty list gives 0.
                if(partcipantList!=null && partcipantList.size()>0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if(partcipantList.get(i).getCallStatus()==1){
                            count++;
                        }
                    }
                }
                showTheEndCallDialog(isHost,count);

                // closeclick_count is never reset here, so a fourth accepted tap shows the dialog
                // and then ends the process.
                if(closeclick_count> 3) {
                    System.exit(0);
                }

            }
        });

        llCallOptions.setBackgroundColor(Color.BLACK);

        // In landscape the participant strip becomes a vertical column a quarter of the device
        // width wide; for example, 2000 gives 500. In portrait it is a horizontal row with its
        // layout size unchanged.
        if(LANDSCAPE == true) {
            ViewGroup.LayoutParams layoutParams = rvListOfSurfacesList.getLayoutParams();
            int width = (int) (AppSocket.deviceWidth * 0.25);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = width;

            rvListOfSurfacesList.setLayoutParams(layoutParams);
            rvListOfSurfacesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }else{
            rvListOfSurfacesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }

        // With exactly two participants, the other user's name and host badge go on remoteName,
        // and the loop stops at the first non-local entry. If the local entry comes first and that
        // user is host, selfName gets the badge and "Myself", then is hidden.
        if(partcipantList != null && partcipantList.size() == 2){
            for( int i = 0; i < partcipantList.size(); i++){
                if(!partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    if(partcipantList.get(i).getIsHost()){
                        Drawable img = context.getResources().getDrawable( R.drawable.ic_host_icon);
                        remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, img,null);
                    }else{
                        remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    }

                    remoteName.setText(partcipantList.get(i).getName());
                    break;
                }
                else if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    if(partcipantList.get(i).getIsHost()) {
                        if(partcipantList.get(i).getIsHost()){
                            Drawable img = context.getResources().getDrawable( R.drawable.ic_host_icon);
                            selfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, img,null);
                        }else{
                            selfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                        }
                        selfName.setText(getString(R.string.Myself));
                        selfName.setVisibility(View.GONE);
                    }
                }
            }
        }else if(partcipantList.size() <2){
            boolean isLocalhost = false;
            for( int i = 0; i < partcipantList.size(); i++){
                if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    isLocalhost = partcipantList.get(i).getIsHost();
                }
            }
            if(isLocalhost) {
                Drawable img = context.getResources().getDrawable( R.drawable.ic_host_icon);
                remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, img,null);
            }else{
                remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
            }
            remoteName.setText(getString(R.string.Myself));
            remoteName.setVisibility(View.GONE);

        }
        // The call view is minimized before the participant list opens. The list receives the
        // isHost field.
        ivParticipant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minimize();
                Navigation.getInstance().openCallParticipantList(context,partcipantList,WORKSPACEID,WORKSPACE_USERID,isHost);
            }
        });

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button has its own 800 ms clock, separate from end call, so a tap on
                // one does not block the other.
                if (SystemClock.elapsedRealtime() - mLastClickTimesss < 800) {
                    return;
                }

                mLastClickTimesss = SystemClock.elapsedRealtime();
                click_count = click_count + 1;
                // Back only minimizes while in full screen; otherwise the tap is counted and
                // nothing else happens.
                if(isFullscreen) {
                    minimize();
                }
            }
        });


        // Flex direction 1, justify content 2
        manager = new FlexboxLayoutManager(this,1);
        manager.setJustifyContent(2);

        rvListOfSurfaces.setLayoutManager(manager);

        adapter = new MyStreamAdapter();
        adapter.setheights(true);
        rvListOfSurfaces.setAdapter(adapter);

        // Drag the self view around in portrait mode
        rlSelfView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // A value of 1 is Configuration.ORIENTATION_PORTRAIT. In any other orientation the
                // touch is not consumed and passes on.
                if(AppSocket.screenOrientation == 1) {
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // The offset between the finger and the view's margins lets the view
                            // follow the finger without jumping. For example, a finger at X=300
                            // with leftMargin 250 gives xDelta 50, and moving the finger to X=400
                            // then sets leftMargin to 350.
                            xDelta = X - lParams.leftMargin;
                            yDelta = Y - lParams.topMargin;
                            view.setLayoutParams(lParams);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // On release the anchoring rules are dropped, so from then on only the
                            // margins set while dragging decide where the self view sits.
                            upParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            upParams.removeRule(RelativeLayout.ABOVE);
                            upParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                            upParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            upParams.removeRule(RelativeLayout.LEFT_OF);
                            view.setLayoutParams(upParams);
                            view.invalidate();
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            if (llCallOptions.getVisibility() == View.INVISIBLE || actionBar.getVisibility() == View.INVISIBLE) {
                                // The new margin is applied only when it lies strictly between 0
                                // and the limit; otherwise that axis keeps its old margin. The
                                // horizontal limit subtracts the small window height, so with
                                // device_width 1080 and a height of 200 the left margin must stay
                                // under 880.
                                if ((X - xDelta) > 0 && (X - xDelta) < (device_width - (small_video_window_height))) {
                                    layoutParams.leftMargin = X - xDelta;
                                }
                                // With a bar hidden, 1.25 window heights are reserved at the
                                // bottom. For example, device_height 1600 and a height of 200
                                // allow top margins below 1350.
                                if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (small_video_window_height + (small_video_window_height / 4)))) {
                                    layoutParams.topMargin = Y - yDelta;
                                }
                            } else {
                                if ((X - xDelta) > 0 && (X - xDelta) < (device_width - (small_video_window_height))) {
                                    layoutParams.leftMargin = X - xDelta;
                                }
                                // With the bars shown, twice the action bar height is reserved at
                                // the bottom. Before the action bar is laid out its height reads
                                // 0, so twice the options bar height is used instead. For example,
                                // an action bar of 120 limits the top margin to device_height
                                // minus 240.
                                int bHeight = (actionBar.getHeight() * 2);
                                if (bHeight == 0) {
                                    bHeight = llCallOptions.getHeight() * 2;
                                }
                                if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (bHeight))) {
                                    layoutParams.topMargin = Y - yDelta;
                                }

                            }
                            view.setLayoutParams(layoutParams);
                            view.invalidate();
                            break;
                    }
                    marco.invalidate();
                    return true;
                }else{
                    return false;
                }
            }
        });
        // This listener is attached only if landscape plus screen share or joint code already hold
        // when views are built. A later change in those flags takes effect only after this setup
        // runs again. It returns false so touches still reach child views.
        if((AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE && (isScreenShareVisible|| isJointlycodeVisible))) {
            marco.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                        return false;
                    } else {
                        mLastClickTimeTap = SystemClock.elapsedRealtime();
                        if (isScreenShareVisible || isJointlycodeVisible) {
                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE && ivMinimizing != null && ivMinimizing.getVisibility() != View.VISIBLE && actionBar != null && actionBar.getVisibility() != View.VISIBLE) {
                                startVisibleAnimation(View.GONE);
                            }
                        }
                        return false;
                    }
                }
            });
        }
        // Plan type 1 hides the participants button; every other value shows it.
        if(planType == 1){
            ivParticipant.setVisibility(View.GONE);
        }else{
            ivParticipant.setVisibility(View.VISIBLE);
        }
        setTheSurfaceViewVisibleOrGone();
        initVideo();
        // The flag keeps start(), signalling and the label selection to the first build, so
        // rebuilding the views never starts the call twice.
        if(!isAlreadyRegistered) {
            isAlreadyRegistered = true;
            start();
            socketSignalCalling();
            intializeCount = intializeCount + 1;
            // CALL_TYPE 1 gives a fixed screen sharing label, 2 the video label and 3 the audio
            // label. Any other value leaves callTexting as it was.
            if (CALL_TYPE == 1) {
                callTexting = "Screensharing";
            } else {
                switch (CALL_TYPE) {
                    case 2: {
                        callTexting = (getString(R.string.Video_Call));
                    }
                    break;
                    case 3: {
                        callTexting = (getString(R.string.Audio_Call));
                    }
                }
            }
        }

        // callTexting is static, so a rebuild after the first one shows the label chosen earlier.
        actionLable.setText(callTexting);
        updateTheBottomViews();
        // The timer gets 0 when the socket exists and is connected, and 1 in every other case,
        // including a null socket.
        if(mSocket != null && mSocket.connected()){
            setTheConntedTimer(0);
        }else{
            setTheConntedTimer(1);
        }
    }

    /**
     * Links followed inside the joint-code page load in the same WebView instead of leaving the
     * app.
     */
    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }


    int switchCam = 1;
    public long mLastClickTimeTap = 0;


    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy) {
            updateCount = 0;
        }
    };

}
