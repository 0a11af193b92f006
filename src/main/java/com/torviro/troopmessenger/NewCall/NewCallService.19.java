package com.torviro.troopmessenger.NewCall;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.DummyCallActvity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    /**
     * Static, so it is shared by every instance and read by MyViewHolder.getItem.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();

    WindowManager windowManager = null;
    boolean isFullscreen = true;

    SurfaceViewRenderer screenShareSurface;

    /**
     * Both maps are keyed by user id. adapterVideoRender holds only surfaces that onBindViewHolder
     * attached as sinks to a participant's video track, which is why minimize removes each sink
     * before releasing it.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>(), adapterVideoRender = new HashMap<>();

    Context context;

    /**
     * Maps a user id to a JSONObject whose "1" entry holds a MediaStream. It is read with opt and
     * a cast because a MediaStream is not a JSON value.
     */
    JSONObject streamingObject = new JSONObject();

    /**
     * Both start at 0, and every tile size is derived from them. They must be set before the
     * adapter lays out items, or widths come out zero or negative.
     */
    int device_width, viewHeight = 0;

    SurfaceViewRenderer remoteUserSurface;

    public EglBase rootEglBase;

    WindowManager.LayoutParams layoutParams = null;

    Dialog callendDialog = null;
    List<Contact> usersList = new ArrayList<>();

    TextView tvConnectingText;

    public static boolean isScreenShareVisible = false;

    /**
     * Holds the user ids whose adapter surface has already been initialised.
     */
    JSONObject initObject = new JSONObject();

    public static boolean isJointlycodeVisible = false;

    public static boolean LANDSCAPE = false;

    public static String WORKSPACE_USERID;

    View vFlotingView;
    SurfaceViewRenderer selfUserSurface;



    int updateCount = 0;
    /**
     * Tears down in this order: dialog, handler notifications, every renderer, the init record,
     * then the floating view. A fresh floating view is inflated only after the old one is
     * detached. OutOfMemoryError and other exceptions are both caught and only logged.
     */
    private void minimize() {
        try { try {
            if (callendDialog != null && callendDialog.isShowing()) {
                callendDialog.dismiss();
            }

            if (HandlerHolder.mainActivityUiHandler != null) {
                HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
            }

            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            if (selfUserSurface != null) {
                selfUserSurface.release();
                selfUserSurface = null;
            }

            if (remoteUserSurface != null) {
                remoteUserSurface.release();
                remoteUserSurface = null;
            }

            if (screenShareSurface != null) {
                screenShareSurface.release();
                screenShareSurface = null;
            }

            if (videoRender != null && videoRender.size()>0) {
                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                    if (videoRender.get(entry.getKey()) != null) {
                        videoRender.get(entry.getKey()).release();
                    }
                }
            }

            if (adapterVideoRender != null && adapterVideoRender.size()>0) {
                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                    if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())) {
                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                        if (adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null) {
                            // Detach the renderer from the track before releasing it, so frames
                            // are no longer delivered to a released surface. This assumes the
                            // stream under key "1" has at least one video track, the same index-0
                            // track that onBindViewHolder attached the sink to.
                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                            adapterVideoRender.get(entry.getKey()).release();
                        }
                    }
                }
            }

            // Both branches leave initObject empty. Each user's surface is then initialised and
            // given a sink again on its next bind, because the renderers above were just released.
            if (initObject == null) {
                initObject = new JSONObject();
            } else {
                initObject = new JSONObject();
            }


            if (vFlotingView != null) {
                try {
                    // WindowManager.removeView throws for a view that is not attached, so the
                    // attachment is checked first.
                    if (windowManager != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                }
            }

            // The counter restarts at 0 whenever a new floating view is inflated.
            updateCount = 0;
            vFlotingView = inflateView(2);

        }catch (OutOfMemoryError e){
            e.printStackTrace();
        } } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dummy activity is opened only if it is not already running, so repeated calls do not
     * stack another instance. The floating view is then replaced by one chosen from LANDSCAPE.
     */
    public void maximize() {
        try { try {
            if (!Helper.getInstance().isActivityRunning(DummyCallActvity.class, NewCallService.this)) {
                Navigation.getInstance().openDummyActivity(context);
            }

            if (vFlotingView != null) {
                try {
                    if (windowManager != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                }
            }



            isFullscreen = true;
            if (LANDSCAPE) {
                vFlotingView = inflateView(3);
            } else {
                vFlotingView = inflateView(1);
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        } } catch (Exception e) {
            e.printStackTrace();
        }

    }




    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView participantShortName, participantName;
        ImageView particpantProfilePic;
        RelativeLayout rlImageLoader;
        private SurfaceViewRenderer surfaceView;
        TextView tvConnectingText;
        ImageView ivUserPin;

        /**
         * Reads the static partcipantList, not the adapter's usersList. Returns null when that
         * list is empty, and the position must be in range.
         */
        public String getItem(int position) {
            if (partcipantList != null && partcipantList.size() > 0 && partcipantList.get(position) != null) {
                return partcipantList.get(position).getUserId();
            }
            return null;
        }

        /**
         * The shared EglBase, the renderer map and the init record are created here if still null.
         * Every tile's surface is then initialised against the same EGL context.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);

            if (adapterVideoRender == null) {
                adapterVideoRender = new HashMap<>();
            }
            if (initObject == null) {
                initObject = new JSONObject();
            }

            surfaceView = view.findViewById(R.id.surfaceView);
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            rlImageLoader = view.findViewById(R.id.rlImageLoader);
            participantShortName = view.findViewById(R.id.participantShortName);
            participantName = view.findViewById(R.id.participantName);
            particpantProfilePic = view.findViewById(R.id.particpantProfilePic);

            tvConnectingText = view.findViewById(R.id.tvConnectingText);
            ivUserPin = view.findViewById(R.id.ivUserPin);


        }
    }

    class Sortbyroll implements Comparator<Contact> {
        // Sorts contacts in ascending order of their host value
        public int compare(Contact a, Contact b) {
            return a.getHost() - b.getHost();
        }

    }


    private class MyStreamAdapter extends RecyclerView.Adapter<MyViewHolder> {

        int height =0;

        public void setHeight(int height){
            this.height =height;
        }

        /**
         * When false, only widths are recomputed and item heights are left as they are. The
         * landscape screen-share branch sets its height regardless of this flag.
         */
        boolean setHeight = true;

        public void setheights(boolean falses){
            this.setHeight = falses;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemview, parent, false);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            int margin = params.leftMargin + params.rightMargin;

            // Two tiles per row. For example, a device_width of 1080 with 8 + 8 margins gives 540
            // - 16 = 524.
            params.width = (int) (device_width / 2 - margin);

            if(setHeight) {
                params.height = height;
            }
            itemView.setLayoutParams(params);
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.video_background_color));
            return new MyViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Only users with call status 1 are laid out. Others still count in getItemCount but
            // their item view is hidden.
            if (usersList.get(position).getCallStatus() == 1) {

                //To add the width and height for the items in the recycerview based on user count
                if (!LANDSCAPE) {
                    // Portrait layout. With screen share or the code view showing, tiles are half
                    // width and full height. With three users the first tile spans the full width
                    // and the other two share a row. Four users form a 2x2 grid. More users get a
                    // third of the height each, for example viewHeight 1800 gives 900 or 600.
                    if (isScreenShareVisible || isJointlycodeVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.width = (int) (device_width / 2);
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }else {
                        if(usersList.size()==3) {
                            if (position == 0) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                                int margin = params.leftMargin + params.rightMargin;
                                params.width = (int) (device_width - margin);
                                if(setHeight){
                                params.height = (int) (viewHeight / 2);
                                }
                                holder.itemView.setLayoutParams(params);
                            } else {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                                int margin = params.leftMargin + params.rightMargin;
                                params.width = (int) (device_width / 2 - margin);
                                if(setHeight) {
                                    params.height = (int) (viewHeight / 2);
                                }
                                holder.itemView.setLayoutParams(params);
                            }
                        }else if(usersList.size()==4){
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 2 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 2);
                            }
                            holder.itemView.setLayoutParams(params);
                        }else {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 2 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 3);
                            }
                            holder.itemView.setLayoutParams(params);
                        }
                    }

                } else {

                    if (isScreenShareVisible || isJointlycodeVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = (int) (viewHeight / 2);
                        holder.itemView.setLayoutParams(params);
                    } else {

                        // Landscape layout. With up to three users, tiles are a third of the
                        // width, and height is viewHeight/2 + viewHeight/3 computed with separate
                        // integer divisions, for example 1000 gives 500 + 333 = 833. Four users
                        // form a 2x2 grid. More users get a third of the width and half the
                        // height.
                        if (usersList.size() <= 3) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 3 - margin);
                            if(setHeight) {
                                params.height = (int) ((viewHeight / 2) + (viewHeight / 3));
                            }
                            holder.itemView.setLayoutParams(params);
                        } else if (usersList.size() == 4) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 2 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 2);
                            }
                            holder.itemView.setLayoutParams(params);
                        } else {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 3 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 2);
                            }
                            holder.itemView.setLayoutParams(params);
                        }
                    }

                }

                // Video is shown only when the user has video added and it is not muted. Otherwise
                // the avatar or initials are shown.
                if (usersList.get(position).getVideoAdded() && !usersList.get(position).isVideoisMuted()) {



                    if (streamingObject.optJSONObject(usersList.get(position).getUserId()) != null && streamingObject.has(usersList.get(position).getUserId())) {

                        if (streamingObject.optJSONObject(usersList.get(position).getUserId()) != null && streamingObject.optJSONObject(usersList.get(position).getUserId()).has("1")) {
                            MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(usersList.get(position).getUserId()).opt("1");
                            if (mediaStream.videoTracks.size() > 0) {
                                if (initObject == null) {
                                    initObject = new JSONObject();
                                }

                                if(rootEglBase == null){
                                    rootEglBase = EglBase.create();
                                }

                                // A renderer is initialised and registered as a sink at most once
                                // per user id. initObject records the id, with the adapter
                                // position at that time, and only minimize resets it.
                                if (rootEglBase != null && rootEglBase.getEglBaseContext() != null && !initObject.has(usersList.get(position).getUserId())) {

                                    holder.surfaceView.init(rootEglBase.getEglBaseContext(), null);
                                    holder.surfaceView.setEnableHardwareScaler(true);
                                    if (LANDSCAPE) {
                                        // Landscape fits the whole frame with letterboxing, while
                                        // portrait fills the tile and crops.
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                                    } else {
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                                    }

                                    try {
                                        initObject.put(usersList.get(position).getUserId(), position);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mediaStream.videoTracks.get(0).addSink(holder.surfaceView);
                                    if (adapterVideoRender == null) {
                                        adapterVideoRender = new HashMap<>();
                                    }
                                    adapterVideoRender.put(usersList.get(position).getUserId(), holder.surfaceView);

                                }
                            }
                        }
                    }

                    holder.rlImageLoader.setVisibility(View.GONE);
                    holder.surfaceView.setVisibility(View.VISIBLE);



                } else {

                    holder.rlImageLoader.setVisibility(View.VISIBLE);

                    holder.surfaceView.setVisibility(View.GONE);

                    // A null, blank or literal "null" picture path counts as no picture, so the
                    // initials of the name are shown instead.
                    if (usersList.get(position).getUserPic() == null || usersList.get(position).getUserPic().trim().isEmpty() || usersList.get(position).getUserPic().equals("null")) {

                        holder.particpantProfilePic.setVisibility(View.GONE);
                        holder.participantShortName.setVisibility(View.VISIBLE);
                        holder.participantShortName.setVisibility(View.VISIBLE);
                        holder.participantShortName.setText(Helper.getInstance().getTheFirstCharFromEachWord(usersList.get(position).getName()));

                    } else {

                        holder.particpantProfilePic.setVisibility(View.VISIBLE);
                        holder.participantShortName.setVisibility(View.GONE);
                        String original_userProfile_path = Helper.getInstance().getAttachmentPath(context, usersList.get(position).getUserPic());
                        Glide.with(context).load(original_userProfile_path).error(ContextCompat.getDrawable(context, R.drawable.ic_user)).
                                placeholder(ContextCompat.getDrawable(context, R.drawable.ic_user)).transform(new GlideRoundImageTransform(context)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.particpantProfilePic);

                    }
                }

                if (usersList.get(position).getUserId().equals(WORKSPACE_USERID)) {
                    holder.participantName.setText(getString(R.string.Myself));
                } else {
                    holder.participantName.setText(usersList.get(position).getName());
                }

                if (usersList.get(position).getIsHost()) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_host_icon);
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawable,null);
                } else {
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }

                // The connecting label is hidden once a stream type 1 peer reports connected or
                // completed, compared trimmed and case-insensitively. It is never shown for the
                // current user or for other stream types.
                if (usersList.get(position).getStreamType() == 1
                        && usersList.get(position).getCallConnectionStatus() != null && (usersList.get(position).getCallConnectionStatus().trim().toLowerCase().equals("connected")
                        || usersList.get(position).getCallConnectionStatus().toLowerCase().trim().equals("completed"))) {
                    holder.tvConnectingText.setVisibility(View.GONE);
                }
                else if(usersList.get(position).getUserId().equals(WORKSPACE_USERID)){
                    holder.tvConnectingText.setVisibility(View.GONE);
                }  else if (usersList.get(position).getStreamType() == 1) {
                    holder.tvConnectingText.setText(getString(R.string.Connecting));
                    holder.tvConnectingText.setVisibility(View.VISIBLE);
                } else {
                    holder.tvConnectingText.setVisibility(View.GONE);
                }

                // The current user's tile never shows the pin icon.
                if (usersList.get(position).getUserId().equals(WORKSPACE_USERID)) {
                    holder.ivUserPin.setVisibility(View.GONE);
                } else {
                    holder.ivUserPin.setVisibility(usersList.get(position).isPin() ? View.VISIBLE : View.GONE);
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return usersList.size();
        }
    }

    public class AppWebViewClients extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in the same WebView and returns true, so navigation never leaves it
            // for an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

        }
    }

    @Override
    public void addStream(MediaStream stream, String userid) {

    }

    @Override
    public void iceCondidates(String userId, String sdpMid, int label, String candidate) {

    }

    @Override
    public void connectionChanges(String signalState, String iceConnectionState, String userID) {

    }

    @Override
    public void onRegotiationNeeded(String sdp, String userId) {

    }

    @Override
    public void doubleTap() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. A bind request gets no IBinder.
        return null;
    }
}
