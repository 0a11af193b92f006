/*
 * Shows a conversation's images and videos in a five-column staggered grid, or an empty-state
 * image when none exist. Unlike the document and link fragments, onCreateView inflates a fresh
 * layout on every call. It then reads the conversation arguments and sets up the grid with even
 * item spacing. setData queries ConversationTable and binds the results. The handler from
 * newInstance lives in a static field shared by all instances and is handed to the adapter.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.activity.profile.adapter.ImageVideoAdapter;
import com.torviro.troopmessenger.database.ConversationTable;

import java.util.List;

public class ImageVideFragment extends Fragment {
    View rootView, viewHolder;
    String user_id;
    String WORKSPACEID, WORKSPACE_USERID;
    RecyclerView mediaList;
    SharedPreferences sharedPreferences;
    /**
     * Static, so the latest newInstance call sets the handler for every instance of this class.
     */
    private static Handler activityHandler;
    ConversationTable conversationTable;
    ImageVideoAdapter mediaAdapter;
    ImageView noData;
    boolean is_group = false;
    Holder holder;
    StaggeredGridLayoutManager staggeredGridLayoutManager;

    public ImageVideFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments; the caller must supply user_id, is_group, workspace_id and
     * workspace_userid before the view is created, since onCreateView reads them directly.
     */
    public static ImageVideFragment newInstance(Handler handler) {
        activityHandler = handler;
        ImageVideFragment fragment = new ImageVideFragment();
        return fragment;
    }

    /**
     * Pads every side of each item by the same offset, so neighbouring items are separated by
     * twice the offset and the grid edges by once. For example, an 8 px offset gives 16 px between
     * items and 8 px at the border.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        /**
         * getDimensionPixelSize converts the dimension resource to whole pixels for the current
         * display density.
         */
        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    public static class Holder {
        RecyclerView mediaList;
        ImageVideoAdapter mediaAdapter;
        TextView noData;
        StaggeredGridLayoutManager staggeredGridLayoutManager;
    }

    List<GalleryModel> galleryModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        user_id = getArguments().getString("user_id");
        is_group = getArguments().getBoolean("is_group");
        WORKSPACEID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = getArguments().getString("workspace_userid");
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(getActivity());
        }
        noData = (ImageView) view.findViewById(R.id.noData);
        // Five columns, scrolling vertically; items side by side need not share a height.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        mediaList = (RecyclerView) view.findViewById(R.id.mediaList);
        mediaList.setLayoutManager(staggeredGridLayoutManager);
        // Added once per inflation, and the RecyclerView is new each time, so the spacing does not
        // stack across calls.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.defultSpacing);
        mediaList.addItemDecoration(itemDecoration);
        setData();
        return view;

    }

    private void setData() {
        // conversation type: 1 for a one-to-one chat, 2 for a group
        boolean isBurnOutUserAvailable = false;
        // Only one-to-one chats check the burnout flag; groups query with false.
        if (!is_group) {
            isBurnOutUserAvailable = Helper.getInstance().getTheBurnoutUserAvailable(user_id, 1,WORKSPACEID);
        }
        // A non-group chat whose user_id equals WORKSPACE_USERID uses getUserMedia. Other
        // one-to-one chats pass type 1 to getMedia and groups pass type 2, each with the third
        // argument fixed at false.
        if (!is_group && user_id.equals(WORKSPACE_USERID)){
            galleryModels = conversationTable.getUserMedia(isBurnOutUserAvailable,WORKSPACEID,WORKSPACE_USERID);
        }else if (!is_group){
            galleryModels = conversationTable.getMedia(user_id, 1, false, isBurnOutUserAvailable,WORKSPACEID,WORKSPACE_USERID);
        } else if (is_group){
            galleryModels = conversationTable.getMedia(user_id, 2, false, isBurnOutUserAvailable,WORKSPACEID,WORKSPACE_USERID);
        }
        // A null or empty result hides the grid and shows the empty image chosen by API level.
        // Otherwise a new adapter in mode 0 replaces any earlier one.
        if (galleryModels != null && galleryModels.size() > 0){
            mediaAdapter = new ImageVideoAdapter(getActivity(),0,galleryModels,activityHandler,WORKSPACEID);
            mediaList.setAdapter(mediaAdapter);
            noData.setVisibility(View.GONE);
            mediaList.setVisibility(View.VISIBLE);
        }else{
            mediaList.setVisibility(View.GONE);
            // API 24 and above use ic_empty_icon; older versions use the other drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noData.setImageResource(R.drawable.ic_empty_icon);
            }else{
                noData.setImageResource(R.drawable.empty_icon__1_);
            }
            noData.setVisibility(View.VISIBLE);
        }
    }
}
