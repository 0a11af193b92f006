/*
 * Displays the media of the conversation that GalleryActivity has open in a three-column staggered
 * grid, or an empty-state image when there is none. onCreateView inflates the layout, stores the
 * views in a Holder tagged on the root view, registers uiHandler as
 * HandlerHolder.imagefragmentHandler, and loads data through setData, but only on the first
 * inflation. Messages 77 and 78 carry JSONArrays of message ids, and checkAndUpdateTheData removes
 * those entries from the loaded list and updates the grid. The query branch depends on
 * GalleryActivity's static entity, entityId and workspace fields.
 */
package com.torviro.troopmessenger.activity.gallery.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.GalleryActivity;
import com.torviro.troopmessenger.activity.gallery.adapter.MediaAdapter;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.database.ConversationTable;

import java.util.List;

import org.json.JSONArray;

public class MediaFragment extends Fragment {

    /**
     * Static, so it is shared across all MediaFragment instances and overwritten by each
     * newInstance call.
     */
    private static Handler activityHandler;
    Holder holder;
    /**
     * Holds the inflated root view, kept across view recreation; the Holder is stored as its tag.
     */
    View viewHolder;
    ConversationTable conversationTable;
    SharedPreferences sharedPreferences;
    /**
     * Set by setData and edited in place by checkAndUpdateTheData; null until the first load.
     */
    List<GalleryModel> galleryModels;

    public MediaFragment() {
        // Required empty public constructor
    }

    /**
     * The no-argument Handler constructor ties it to the Looper of the thread creating the
     * fragment.
     */
    Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both messages carry a JSONArray of message ids to drop from the list
            switch (msg.what){
                // Both codes share the removal path. obj must be a JSONArray, since this cast is
                // not covered by the later try block.
                case 77:
                    JSONArray array = (JSONArray) msg.obj;
                    checkAndUpdateTheData(array);
                    break;
                case 78:
                    JSONArray burnArray = (JSONArray) msg.obj;
                    checkAndUpdateTheData(burnArray);
                    break;
            }
        }
    };

    /**
     * Keeps the handler in the static field, from where setData passes it to MediaAdapter.
     */
    public static MediaFragment newInstance(Handler handler) {
        MediaFragment fragment = new MediaFragment();
        activityHandler = handler;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setData is called only in this branch. When the cached view is reused, the previously
        // loaded list and adapter stay attached and no new query runs.
        if (viewHolder == null) {
            holder = new Holder();
            // Publishes the handler so that removal messages from elsewhere reach this grid.
            HandlerHolder.imagefragmentHandler = uiHandler;
            sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(getActivity());
            }
            viewHolder = inflater.inflate(R.layout.fragment_media, container, false);
            holder.noData=viewHolder.findViewById(R.id.noData);
            // Three spans laid out vertically: items fill rows of three and scroll top to bottom,
            // and their heights may differ.
            holder.staggeredGridLayoutManager=new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            holder.mediaList=viewHolder.findViewById(R.id.mediaList);
            holder.mediaList.setLayoutManager(holder.staggeredGridLayoutManager);
            // Lets the else branch recover the Holder from the reused view.
            viewHolder.setTag(holder);
            setData();
        } else {
            holder = (Holder) viewHolder.getTag();
        }
        return viewHolder;
    }

    /**
     * Each id in array removes the matching galleryModels entry. After every removal the adapter
     * is notified, or, once the list is empty, the grid is hidden and noData is shown. Example:
     * ids ["m1","m2"] on models m1, m2, m3 leave only m3 and notify twice.
     */
    private void checkAndUpdateTheData(JSONArray array){
        try {
            // Nothing happens for a null or empty id array, or before any media has loaded.
            if (array!=null && array.length()>0){
                if (galleryModels!=null && galleryModels.size()>0){
                    for (int i=0; i < array.length(); i++){
                        for (int j=0; j < galleryModels.size(); j++) {
                            // Matching uses equals on the raw JSONArray element, so the types of
                            // the ids must agree as well as their values.
                            if (galleryModels.get(j).getMessageID().equals(array.get(i))) {
                                galleryModels.remove(j);
                                if (galleryModels!=null && galleryModels.size()!=0){
                                    if (holder.mediaAdapter!=null){
                                        holder.mediaAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    holder.mediaList.setVisibility(View.GONE);
                                    if (Build.VERSION.SDK_INT>=24) {
                                        holder.noData.setImageResource(R.drawable.ic_empty_icon);
                                    }else {
                                        holder.noData.setImageResource(R.drawable.empty_icon__1_);
                                    }
                                    holder.noData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception ex){
            // Exceptions are only printed; removals already made remain.
            ex.printStackTrace();
        }
    }

    public void setData(){
        boolean isBurnoutUser= false;
        // The burnout lookup happens only for entity 1; otherwise the flag is false.
        if (GalleryActivity.entity==1)
        {
            isBurnoutUser= Helper.getInstance().getTheBurnoutUserAvailable(GalleryActivity.entityId,1,GalleryActivity.WORKSPACEID);
        }
        // Entity 1 whose entityId equals the workspace user's id takes getUserMedia; everything
        // else goes through getMedia.
        if (GalleryActivity.entity==1 && GalleryActivity.entityId.equals(GalleryActivity.WORKSPACE_USERID)){
            galleryModels = conversationTable.getUserMedia(isBurnoutUser,GalleryActivity.WORKSPACEID,GalleryActivity.WORKSPACE_USERID);
        }else {
            // getMedia takes one more boolean than the documents and links queries, passed here as
            // true.
            galleryModels = conversationTable.getMedia(GalleryActivity.entityId, GalleryActivity.entity, true, isBurnoutUser, GalleryActivity.WORKSPACEID, GalleryActivity.WORKSPACE_USERID);
        }
        if (galleryModels!=null && galleryModels.size()>0){
            // Type 0 is the value this grid passes to MediaAdapter; the adapter also gets the
            // shared activityHandler.
            holder.mediaAdapter=new MediaAdapter(0,galleryModels,activityHandler);
            holder.mediaList.setAdapter(holder.mediaAdapter);
            holder.noData.setVisibility(View.GONE);
            holder.mediaList.setVisibility(View.VISIBLE);
        }else {
            holder.mediaList.setVisibility(View.GONE);
            holder.noData.setVisibility(View.VISIBLE);
            // ic_empty_icon is used from API 24 upward; earlier versions use empty_icon__1_.
            if (Build.VERSION.SDK_INT>=24) {
                holder.noData.setImageResource(R.drawable.ic_empty_icon);
            }else {
                holder.noData.setImageResource(R.drawable.empty_icon__1_);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the global reference only when it is still this fragment's handler, so a newer
        // instance keeps its registration.
        if (HandlerHolder.imagefragmentHandler == uiHandler) {
            HandlerHolder.imagefragmentHandler = null;
        }
    }

    /**
     * Groups the grid, its adapter, the empty-state image and the staggered layout manager created
     * in onCreateView.
     */
    public static class Holder{
        RecyclerView mediaList;
        MediaAdapter mediaAdapter;
        ImageView noData;
        StaggeredGridLayoutManager staggeredGridLayoutManager;
    }
}
