/*
 * Shows the documents exchanged in one conversation as a vertical list, or an empty-state image
 * when there are none. onCreateView inflates the layout once, reads the conversation identity from
 * the fragment arguments and keeps the views in a Holder set as the root view's tag. setData then
 * picks a ConversationTable query from those arguments and binds the result through
 * ImageVideoAdapter. The Handler given to newInstance sits in a static field and is passed to each
 * adapter.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.activity.profile.adapter.ImageVideoAdapter;
import com.torviro.troopmessenger.database.ConversationTable;

import java.util.List;

public class DocumentViewFragment extends Fragment {
    View rootView;
    String user_id;
    String WORKSPACEID,WORKSPACE_USERID;
    SharedPreferences sharedPreferences;
    /**
     * Static, so each newInstance call replaces the handler for every instance of this class,
     * including ones already created.
     */
    private static Handler activityHandler;
    ConversationTable conversationTable;
    boolean is_group = false;
    Holder holder;

    public DocumentViewFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments; the caller must attach a bundle with user_id, is_group, workspace_id and
     * workspace_userid before the view is created, as onCreateView reads them without null checks.
     */
    public static DocumentViewFragment newInstance(Handler handler){
        activityHandler = handler;
        DocumentViewFragment fragment = new DocumentViewFragment();
        return fragment;
    }
    public static class Holder{
        RecyclerView documentsList;
        ImageVideoAdapter mediaAdapter ;
        ImageView noData;
        LinearLayoutManager layoutManager;
    }
    List<GalleryModel> galleryModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view being destroyed, so a repeat call reuses the inflated layout
        // and its Holder. The arguments are read only on the first pass, while setData still
        // reloads the list every time.
        if (rootView == null){
            holder = new Holder();
                    if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(getActivity());
            }
            rootView = inflater.inflate(R.layout.fragment_docs, container, false);
            sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            user_id = getArguments().getString("user_id");
            is_group = getArguments().getBoolean("is_group");
            WORKSPACEID = getArguments().getString("workspace_id");
            WORKSPACE_USERID = getArguments().getString("workspace_userid");
            holder.noData = (ImageView) rootView.findViewById(R.id.noData);
            holder.documentsList = (RecyclerView) rootView.findViewById(R.id.documentsList);
            holder.layoutManager = new LinearLayoutManager(getContext());
            holder.documentsList.setLayoutManager(holder.layoutManager);
            rootView.setTag(holder);
        }else{
            holder = (Holder) rootView.getTag();
        }
        setData();
        return rootView;
    }

    private void setData() {
        // conversation type: 1 for a one-to-one chat, 2 for a group
        boolean isBurnOutUserAvailable = false;
        // Only one-to-one chats check the burnout flag; groups always query with false.
        if (!is_group) {
            isBurnOutUserAvailable = Helper.getInstance().getTheBurnoutUserAvailable(user_id,1,WORKSPACEID);
        }
        // Example: a non-group chat whose user_id "a" equals WORKSPACE_USERID "a" takes the
        // user-docs query; user_id "b" takes getDocs with type 1; any group takes type 2.
        if (!is_group && user_id.equals(WORKSPACE_USERID)){
            galleryModels = conversationTable.getUserDocs(isBurnOutUserAvailable, WORKSPACEID, WORKSPACE_USERID);

        }else if (!is_group){
            galleryModels = conversationTable.getDocs(user_id, 1,isBurnOutUserAvailable, WORKSPACEID, WORKSPACE_USERID);
        }else if (is_group){
            galleryModels = conversationTable.getDocs(user_id,2,isBurnOutUserAvailable,WORKSPACEID,WORKSPACE_USERID);
        }
        // A null or empty result hides the list and shows the image; each non-empty load builds a
        // fresh adapter in mode 1.
        if (galleryModels != null && galleryModels.size() > 0){
            holder.mediaAdapter = new ImageVideoAdapter(getActivity(),1,galleryModels,activityHandler, WORKSPACEID);
            holder.documentsList.setAdapter(holder.mediaAdapter);
            holder.noData.setVisibility(View.GONE);
            holder.documentsList.setVisibility(View.VISIBLE);
        }else{
            holder.documentsList.setVisibility(View.GONE);
            // API 24 and above use ic_empty_icon; older versions use the other drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.noData.setImageResource(R.drawable.ic_empty_icon);
            }else{
                holder.noData.setImageResource(R.drawable.empty_icon__1_);
            }
            holder. noData.setVisibility(View.VISIBLE);
        }
    }
}
