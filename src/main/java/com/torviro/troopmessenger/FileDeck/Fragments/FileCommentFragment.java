/*
 * Shows and edits the comments and tags of one file. The file is either a personal deck file keyed
 * by file_id (isMyDeck true, FileModel) or a shared file-deck item keyed by message_id
 * (GalleryModel). Whichever of onCreateView or setUserVisibleHint first finds rootView null
 * inflates the layout, reads the arguments and calls initviews, which loads stored comments and
 * tags from ConversationTable. New comments and tag changes go out as socket events with an
 * acknowledgement, and only a success reply updates the list, the chips and the local table, with
 * view work posted to the main looper. Pushed changes arrive through uiHandler, published in
 * HandlerHolder.fileDeckCommentHandler while the view exists, and a second handler redraws the
 * comment list every minute while it has rows.
 */
package com.torviro.troopmessenger.FileDeck.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.CustomView.FlowLayout;
import com.torviro.troopmessenger.FileDeck.Adapter.FileCommentAdapter;
import com.torviro.troopmessenger.FileDeck.FileInfoActivity;
import com.torviro.troopmessenger.FileDeck.Model.CommentModel;
import com.torviro.troopmessenger.FileDeck.Model.FileModel;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileCommentFragment extends Fragment implements View.OnClickListener {

    RelativeLayout rlBottomView,rlParentView;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rcvCommentList;
    ScrollView scrollView;
    ImageView ivSendMessage, ivNodata;
    EditText etCommentText, tvAddTag;
    FlowLayout flowlayout;
    TextView tvNoNotes, tvAddTagButton;
    /**
     * Chooses between the two modes. True uses fileModel, file_id and the mydeck_ socket events;
     * false uses galleryModel, message_id and the filedeck_ events. It is set from the "isMyDeck"
     * argument before initviews runs.
     */
    boolean isMyDeck = false;
    ConversationTable conversationTable;
    /**
     * Receives pushed events through HandlerHolder.fileDeckCommentHandler. It is built with the
     * no-argument Handler constructor, so it runs on the looper of the thread that creates the
     * fragment. Every case first checks the workspace, the mode and the file or message id, so
     * events for other files are dropped.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 121-123: file deck tag added / tag removed / comment added; 2010-2012: the same for my deck files
            switch (msg.what) {
                case 123:
                    JSONObject commentObject = (JSONObject) msg.obj;

                    // Only events for this workspace and this file-deck message are shown; a
                    // my-deck fragment ignores this code.
                    if (commentObject != null && commentObject.optString("workspace_id").equals(WORKSPACE_ID)
                            && commentObject != null && !isMyDeck && commentObject.optString("message_id").equals(galleryModel.getMessageID())) {
                        addComment(commentObject);
                    }
                    break;

                case 121:
                    JSONObject tagObject = (JSONObject) msg.obj;

                    if (tagObject != null && tagObject.optString("workspace_id").equals(WORKSPACE_ID)
                            && !isMyDeck && tagObject.optString("message_id").equals(galleryModel.getMessageID())) {
                        // The tags field is a string holding a JSON array, so it is parsed first.
                        // Each element becomes its own chip, and addTagView drops blank and "null"
                        // entries.
                        JSONArray tagArray = Helper.stringToJsonArray(tagObject.optString("tags"));

                        if (tagArray != null && tagArray.length() > 0) {
                            for (int i = 0; i < tagArray.length(); i++) {
                                try {
                                    addTagView(tagArray.get(i).toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;

                case 122:
                    JSONObject tagRemovedJSONObject = (JSONObject) msg.obj;

                    if (tagRemovedJSONObject != null && tagRemovedJSONObject.optString("workspace_id").equals(WORKSPACE_ID)
                            && !isMyDeck && tagRemovedJSONObject.optString("message_id").equals(galleryModel.getMessageID())) {
                        if (flowlayout != null && flowlayout.getChildCount() > 0) {
                            for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                View view = flowlayout.getChildAt(i);

                                // Chip tags keep the raw text, which may carry surrounding double
                                // quotes. The regex strips leading and trailing runs of quotes, so
                                // a chip tagged "\"urgent\"" matches an event tag of urgent. The
                                // break means only the first matching chip is removed.
                                if (view.getTag() != null && view.getTag().toString().replaceAll("^\"+|\"+$", "").equals(tagRemovedJSONObject.optString("tag"))) {
                                    flowlayout.removeView(view);
                                    break;
                                }
                            }
                        }
                    }
                    break;

                case 2010:

                    JSONObject myDeckCommentSocket = (JSONObject) msg.obj;

                    // My-deck pushes name the file by file_id; it is compared as text through
                    // String.valueOf because optString returns a string.
                    if (myDeckCommentSocket != null&&myDeckCommentSocket.optString("workspace_id").equals(WORKSPACE_ID)&&isMyDeck&&myDeckCommentSocket.optString("file_id").equals(String.valueOf(fileModel.getFileId()))){
                        addComment(myDeckCommentSocket);
                    }

                    break;

                case 2011:

                    JSONObject myDeckTagSocket = (JSONObject) msg.obj;

                    if (myDeckTagSocket!=null&&myDeckTagSocket.optString("workspace_id").equals(WORKSPACE_ID)&&isMyDeck&&myDeckTagSocket.optString("file_id").equals(String.valueOf(fileModel.getFileId()))){
                        // Same parsing and chip handling as code 121, for a my-deck file.
                        JSONArray tagArray = Helper.stringToJsonArray(myDeckTagSocket.optString("tags"));

                        if (tagArray != null && tagArray.length() > 0) {
                            for (int i = 0; i < tagArray.length(); i++) {
                                try {
                                    addTagView(tagArray.get(i).toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    break;

                case 2012:

                    JSONObject myDeckTagRemovedSocket = (JSONObject) msg.obj;
                    if (myDeckTagRemovedSocket != null&&myDeckTagRemovedSocket.optString("workspace_id").equals(WORKSPACE_ID)&&isMyDeck&&myDeckTagRemovedSocket.optString("file_id").equals(String.valueOf(fileModel.getFileId()))) {

                        if (flowlayout != null && flowlayout.getChildCount() > 0) {
                            for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                View view = flowlayout.getChildAt(i);

                                // Same quote-stripping match as code 122, removing at most one
                                // chip.
                                if (view.getTag() != null && view.getTag().toString().replaceAll("^\"+|\"+$", "").equals(myDeckTagRemovedSocket.optString("tag"))) {
                                    flowlayout.removeView(view);
                                    break;
                                }
                            }
                        }
                    }

                    break;
            }
        }
    };
    FileCommentAdapter fileCommentAdapter;
    FileModel fileModel;
    GalleryModel galleryModel;
    /**
     * Measured height in pixels of rlParentView, filled once by setHeight after the first layout;
     * it stays 0 until then.
     */
    int height=0;
    /**
     * Comment rows shown by the adapter. getTheCommentData replaces it with the list read from the
     * table, while addComment and a successful send append to it.
     */
    List<CommentModel> models = new ArrayList<>();
    /**
     * Workspace id and the current user's id in it, both from the arguments. Every event payload
     * and table call is scoped by them, and WORKSPACE_USERID decides which pushed comments get the
     * Myself label.
     */
    String WORKSPACE_ID, WORKSPACE_USERID;
    /**
     * Kept across onDestroyView, so a later onCreateView returns the same view tree without
     * running initviews again.
     */
    View rootView;
    Socket mSocket;
    /**
     * True once getTheCommentData has found stored comments and started the minute refresh. While
     * it is false, addComment and a successful send start a refresh themselves.
     */
    boolean updateTheAdapterCalled = false;
    /**
     * Whether the last load from the table found at least one comment; setUserVisibleHint reloads
     * while this is false.
     */
    boolean settheViews= false;
    /**
     * Raw text of every chip added through addTagView, in insertion order. It is used to reject
     * duplicate tags and to find the index passed to emitAndRemoveTag.
     */
    JSONArray tagsdata = new JSONArray();
    /**
     * Last value given to setUserVisibleHint.
     */
    boolean isVisible=false;
    /**
     * Runs the minute refresh. onDestroyView and onDestroy set it to null, which stops the refresh
     * chain from reposting, and onCreateView recreates it.
     */
    Handler handler= new Handler();
    public FileCommentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The socket comes from the application object, which must be an AppSocket; it is fetched
        // again on every view creation.
        mSocket = ((AppSocket)getActivity().getApplicationContext()).getSocketOn();
        // A null handler means the view was destroyed earlier. Restarting the refresh here resumes
        // it when the fragment already holds comments.
        if (handler == null) {
            handler = new Handler();
            if (rootView != null && models != null && models.size() > 0) {
                updateAdapter();
            }
        }
        // The push handler is registered on every view creation because onDestroyView clears it.
        HandlerHolder.fileDeckCommentHandler = uiHandler;
        // Setup runs only once. If setUserVisibleHint has already built rootView, this block is
        // skipped.
        if (rootView == null) {

            WORKSPACE_ID = getArguments().getString("workspace_id");
            WORKSPACE_USERID = getArguments().getString("workspace_userid");
            rootView = inflater.inflate(R.layout.filecomment_layout, container, false);

            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(getActivity());
            }

            if (handler == null) {
                handler = new Handler();
            }

            HandlerHolder.fileDeckCommentHandler = uiHandler;

            // The "object" argument is read as GalleryModel or FileModel depending on the mode.
            // Only the matching field is set, so the other stays null.
            isMyDeck = getArguments().getBoolean("isMyDeck");
            if (!isMyDeck) {
                galleryModel = (GalleryModel) getArguments().getSerializable("object");
            }else {
                fileModel = (FileModel) getArguments().getSerializable("object");
            }
            initviews();
        }

        return rootView;
    }

    /**
     * Turns a pushed comment event into a CommentModel, appends it to models and updates the list
     * on the main looper. In a my-deck event the text is the top-level "comment" string; in a
     * file-deck event "comment" is an object that holds the text.
     */
    private void addComment(JSONObject commentObject) {

        // Fallback time for events that carry none: now, in the pattern used for server times.
        // SimpleDateFormat pads milliseconds to six digits, so 42 ms formats as 000042.
        String time= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(System.currentTimeMillis());
        String date = Helper.getInstance().localDateToIndiaDate(time);
        CommentModel commentModel = new CommentModel();

        if (isMyDeck){
            commentModel.setCommentdata(commentObject.optString("comment"));
        }else {
            commentModel.setCommentdata(commentObject.optJSONObject("comment").optString("comment"));
        }
        // The event names the commenter as user_id, as sendComment sends it; file-deck events give
        // the time in the nested "comment" object. Only the current user's own comments take the
        // Myself label.
        JSONObject sent = isMyDeck ? commentObject : commentObject.optJSONObject("comment");
        commentModel.setCreatedAt(Helper.getInstance().indiaTimeTolocalTime(sent.optString("time", date)));
        commentModel.setUserid(commentObject.optString("user_id"));
        commentModel.setWorkspaceID(WORKSPACE_ID);
        commentModel.setMessageID(isMyDeck ?String.valueOf(fileModel.getFileId()):galleryModel.getMessageID());
        // Other users' comments are given no name here.
        if (WORKSPACE_USERID.equals(commentObject.optString("user_id")))
            commentModel.setName(getString(R.string.Myself));
        // models changes on the calling thread, while the adapter update below is posted to the
        // main looper.
        models.add(commentModel);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (ivNodata!=null&&ivNodata.getVisibility()==View.VISIBLE)
                ivNodata.setVisibility(View.GONE);
                if (tvNoNotes!=null&&tvNoNotes.getVisibility()==View.VISIBLE)
                tvNoNotes.setVisibility(View.GONE);

                // With no adapter yet, because the table held no comments, one is built over
                // models, which already includes the new row.
                if (fileCommentAdapter == null) {
                    fileCommentAdapter = new FileCommentAdapter(getActivity(), models);
                    rcvCommentList.setAdapter(fileCommentAdapter);
                } else {
                    fileCommentAdapter.addItem(commentModel);
                    fileCommentAdapter.notifyDataSetChanged();
                    rcvCommentList.scrollToPosition(models.size() - 1);
                }
            }
        });

        // Starts a refresh chain when none is running. Its first run comes a minute later, after
        // the posted block has created the adapter that it notifies.
        if (!updateTheAdapterCalled) {
            updateAdapter();
        }
    }

    /**
     * Binds the views, wires the listeners and then loads comments and tags. The loads come last
     * because they use rcvCommentList, ivNodata, tvNoNotes and flowlayout.
     */
    private void initviews() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        flowlayout = rootView.findViewById(R.id.flowlayout);
        rcvCommentList = rootView.findViewById(R.id.rcvCommentList);
        rcvCommentList.setLayoutManager(linearLayoutManager);
        etCommentText = rootView.findViewById(R.id.etCommentText);
        ivSendMessage = rootView.findViewById(R.id.ivSendMessage);
        ivSendMessage.setOnClickListener(this);
        tvAddTag = rootView.findViewById(R.id.tvAddTag);
        ivNodata = rootView.findViewById(R.id.ivNodata);
        rlBottomView = rootView.findViewById(R.id.rlBottomView);
        scrollView = rootView.findViewById(R.id.scrollView);
        rlParentView=rootView.findViewById(R.id.rlParentView);
        tvNoNotes = rootView.findViewById(R.id.tvNoNotes);
        tvAddTagButton = rootView.findViewById(R.id.tvAddTagButton);
        tvAddTagButton.setOnClickListener(this);
        setHeight();
        // The Done key on the tag field adds the typed tag when the socket is connected. Returning
        // false leaves the key to its default handling.
        tvAddTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (!tvAddTag.getText().toString().trim().isEmpty()) {

                        if (tvAddTag.getText().toString().trim().length() != 0) {
                            if (mSocket != null && mSocket.connected()) {
                                emitAndaddTag(tvAddTag.getText().toString());
                            } else {
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                            }
                        }else {
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.max_1_character_for_tag));
                        }
                    }
                }
                return false;
            }
        });

        etCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Resizes the input bar after each edit, using the line count the EditText
                // reports.
                setTheMessageBoxSize(etCommentText.getLineCount());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getTheCommentData();
        addTheFlowLayoutViews();
    }

    /**
     * Sizes scrollView to a fifth of the parent's height once the parent has been laid out. For a
     * 1500 px parent the scroll area gets 300 px.
     */
    private void setHeight() {
        rlParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                height = rlParentView.getHeight();

                // The listener removes itself so the resize happens once. Left in place, each
                // setLayoutParams would start another layout pass and call it again.
                rlParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                params.height = (int) (height * 0.2);
                scrollView.setLayoutParams(params);

            }
        });

    }

    /**
     * Adds one or more tags to the current file through the server. Input is rejected when the
     * plan has expired or when the whole trimmed text equals a tag already in tagsdata. Otherwise
     * the tags are sent, and a success reply adds the chips and updates the table; in my-deck mode
     * it also informs the folder screen through HandlerHolder.mydeckFolderFiles.
     */
    private void emitAndaddTag(String text) {
        try{
            if (FileInfoActivity.isplanExpired) {
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }
            if (tagsdata!=null&&tagsdata.length()>0){

                for (int i = 0; i < tagsdata.length(); i++) {

                    // The duplicate check compares the whole input, so "a,b" is not matched
                    // against an existing a or b.
                    if (tagsdata.get(i).toString().trim().equals(text.trim())){
                        ToastUtil.getInstance().showToast(getActivity(),getString(R.string.Tag_already_exists));
                        return;
                    }
                }
            }

            JSONArray listOfTags = new JSONArray();

            // Comma-separated input becomes several tags. Blank parts are dropped, but the kept
            // parts are not trimmed, so "a, b,,c" gives a, " b" and c.
            if (text.contains(",")){

                String tags[] = text.split(",");

                if (tags!=null&&tags.length>0){

                    for (int i=0;i<tags.length;i++){
                        if (!tags[i].trim().isEmpty())
                        listOfTags.put(tags[i]);
                    }
                }
            }else {
                // Without a comma the text is sent as typed, surrounding spaces included.
                listOfTags.put(text);
            }

            JSONObject jsonObject = new JSONObject();
            // The tag list travels as a JSON array string, for example ["a","c"], not as a nested
            // array.
            jsonObject.put("tags", listOfTags.toString());
            if (!isMyDeck)
                jsonObject.put("message_id", galleryModel.getMessageID());
            else
                jsonObject.put("file_id", fileModel.getFileId());
            jsonObject.put("workspace_id", WORKSPACE_ID);
            jsonObject.put("user_id", WORKSPACE_USERID);

            String event = isMyDeck?"mydeck_add_file_tag":"filedeck_add_tag";

            // The ack may arrive off the main thread. Chip and field changes are therefore posted
            // to the main looper, while the table write and the folder-screen message run directly
            // in the callback.
            mSocket.emit(event, jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args[0] != null) {
                        JSONObject jsonObject = (JSONObject) args[0];

                        if (jsonObject.optBoolean("success")) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each part of the split list gets its own chip, matching
                                    // the split list the database gets.
                                    for (int i = 0; i < listOfTags.length(); i++) {
                                        addTagView(listOfTags.optString(i));
                                    }
                                    tvAddTag.getText().clear();
                                }
                            });
                            // The my-deck table is updated by file id. The folder screen gets code
                            // 2011 with the tags as a real JSONArray, not the string sent to the
                            // server.
                            if (isMyDeck){
                                conversationTable.addorupdateTheMydeckTag(fileModel.getFileId(),listOfTags,WORKSPACE_ID);
                                try{
                                    JSONObject myDeckTagObject = new JSONObject();

                                    myDeckTagObject.put("workspace_id",WORKSPACE_ID);
                                    myDeckTagObject.put("file_id",fileModel.getFileId());
                                    myDeckTagObject.put("tags",listOfTags);

                                    if (HandlerHolder.mydeckFolderFiles!=null)
                                        HandlerHolder.mydeckFolderFiles.obtainMessage(2011,myDeckTagObject).sendToTarget();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else {
                                // File-deck tags are stored against the message id and the current
                                // user.
                                conversationTable.addOrUpdateTag(listOfTags, galleryModel.getMessageID(), WORKSPACE_USERID, WORKSPACE_ID);
                            }
                        } else {
                            // On failure the server's message is shown, and the typed tag stays in
                            // the field because only the success path clears it.
                            if (jsonObject!=null){
                                showToast(jsonObject.optString("message"));
                            }else {
                                showToast(getString(R.string.Something_went_wrong));
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts unsent text back into the comment box after a failed send. It writes only into an empty
     * box, so text typed since the send is not overwritten.
     */
    private void restoreCommentText(String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (etCommentText != null && etCommentText.getText().toString().trim().isEmpty()) {
                    etCommentText.setText(text);
                }
            }
        });
    }

    /**
     * Posts the toast to the main looper so that ack callbacks can call it from any thread.
     */
    public void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(getActivity(),message);
            }
        });
    }

    /**
     * Asks the server to remove one tag from the current file. On success the tag is removed from
     * the table with square brackets stripped, its entry at index is dropped from tagsdata, and
     * the chip view is removed on the main looper. In my-deck mode the folder screen also receives
     * code 2012 with the same payload.
     */
    private void emitAndRemoveTag(String tag, int index, View view) {
        try{
            if (FileInfoActivity.isplanExpired) {
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", tag);

            if (isMyDeck)
                jsonObject.put("file_id", fileModel.getFileId());
            else
                jsonObject.put("message_id", galleryModel.getMessageID());
            jsonObject.put("workspace_id", WORKSPACE_ID);
            // This event names the user with the workspace_userid key, whereas adding a tag and
            // sending a comment use user_id.
            jsonObject.put("workspace_userid", WORKSPACE_USERID);

            String event = isMyDeck?"mydeck_remove_file_tag":"filedeck_remove_tag";

            mSocket.emit(event, jsonObject, new Ack() {
                @Override
                public void call(Object... args) {

                    if (args[0] != null) {

                        JSONObject jsonObject1 = (JSONObject) args[0];

                        if (jsonObject1 != null && jsonObject1.optBoolean("success")) {
                            if (isMyDeck){
                                conversationTable.removeMyDecFileTags(tag.replace("[", "").replace("]", ""), fileModel.getFileId(), WORKSPACE_ID);
                            }else {
                                conversationTable.removeTags(tag.replace("[","").replace("]",""), galleryModel.getMessageID(), WORKSPACE_USERID, WORKSPACE_ID);
                            }
                            // index is the position found when the chip was tapped.
                            // JSONArray.remove shifts every later entry down by one.
                            tagsdata.remove(index);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    tvAddTag.getText().clear();
                                    flowlayout.removeView(view);
                                }
                            });

                            if (isMyDeck){
                                if (HandlerHolder.mydeckFolderFiles!=null)
                                    HandlerHolder.mydeckFolderFiles.obtainMessage(2012,jsonObject).sendToTarget();
                            }

                        } else {
                            if (jsonObject1!=null){
                                showToast(jsonObject1.optString("message"));
                            }else {
                                showToast(getString(R.string.Something_went_wrong));
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Grows the input bar in three steps by line count. One line uses the signUpFieldSize
     * dimension, two lines use galleryDocLinkItemheight, and three or more use groupProfilePic.
     * The cast needs rlBottomView to sit in a RelativeLayout; any failure is caught and printed.
     */
    private void setTheMessageBoxSize(int lineCount) {
        try {
            if (lineCount > 2) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBottomView.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.groupProfilePic);
                rlBottomView.setLayoutParams(params);
            } else if (lineCount > 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBottomView.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.galleryDocLinkItemheight);
                rlBottomView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBottomView.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.signUpFieldSize);
                rlBottomView.setLayoutParams(params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reloads models from the table: by message id in file-deck mode, or by user id and file id in
     * my-deck mode. With rows, the adapter is built if missing, the empty-state views are hidden
     * and the minute refresh is started. With none, the empty-state image and text are shown and
     * both flags are cleared, so later calls try again.
     */
    private void getTheCommentData() {
        if (!isMyDeck) {
            models = conversationTable.getTheComments(galleryModel.getMessageID(), WORKSPACE_ID);
        }else {
            models = conversationTable.getUserFileComments(WORKSPACE_USERID,fileModel.getFileId(),WORKSPACE_ID);
        }

        if (models != null && models.size() > 0) {

            if (fileCommentAdapter == null) {
                fileCommentAdapter = new FileCommentAdapter(getActivity(), models);
                rcvCommentList.setAdapter(fileCommentAdapter);
            }

            ivNodata.setVisibility(View.GONE);
            tvNoNotes.setVisibility(View.GONE);
            updateTheAdapterCalled = true;
            updateAdapter();
            settheViews = true;
        } else {
            settheViews = false;
            updateTheAdapterCalled = false;
            tvNoNotes.setVisibility(View.VISIBLE);
            ivNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the chips from the stored tags, which the table returns as one comma-separated
     * string. Blank parts and the literal text null are skipped, so "a,null,,b" gives chips for a
     * and b. Without a comma the whole string goes to addTagView, which applies the same filter.
     */
    private void addTheFlowLayoutViews() {
        try {
                String tags = null;
                if (isMyDeck){
                    tags = conversationTable.getTheMyDeckFileTags(fileModel.getFileId(),WORKSPACE_ID);
                }else {
                    tags = conversationTable.getTheTags(galleryModel.getMessageID(), WORKSPACE_ID);
                }

                if (tags != null) {

                    if (tags.contains(",")) {

                        String[] data = tags.split(",");

                        for (int i = 0; i < data.length; i++) {
                            if (data[i] != null && !data[i].trim().isEmpty() && !data[i].trim().equals("null")) {
                                addTagView(data[i]);
                            }
                        }
                    } else {
                        addTagView(tags);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the fragment's visibility from the host. If no view exists yet, it builds rootView
     * itself with a layout inflater from FileInfoActivity.context and no parent, then runs the
     * same setup as onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        isVisible=visible;
        if (rootView == null) {


            FileInfoActivity fileInfoActivity = (FileInfoActivity) getActivity();
            LayoutInflater inflater = (LayoutInflater) FileInfoActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.filecomment_layout, null, false);

            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(getActivity());
            }

            if (handler == null) {
                handler = new Handler();
            }

            WORKSPACE_ID = getArguments().getString("workspace_id");
            WORKSPACE_USERID = getArguments().getString("workspace_userid");

            HandlerHolder.fileDeckCommentHandler = uiHandler;

            isMyDeck = getArguments().getBoolean("isMyDeck");
            if (!isMyDeck)
            galleryModel = (GalleryModel) getArguments().getSerializable("object");
            else
            fileModel = (FileModel) getArguments().getSerializable("object");

            initviews();
        }
        // Reloads on each visibility change while no comments have been loaded, so comments stored
        // in the meantime appear.
        if (models==null||models.size()==0||!settheViews){
            getTheCommentData();
        }

        if (getActivity() != null)
        {
            // Closes the keyboard on each visibility change while the fragment is attached.
            Helper.getInstance().closeKeyBoard(getActivity(),rootView);
        }
    }

    /**
     * Clearing handler stops the refresh chain at its next run, and clearing the holder stops
     * pushed events from reaching this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        HandlerHolder.fileDeckCommentHandler = null;
    }

    /**
     * Same clearing as onDestroy, plus hiding the keyboard; onCreateView restores the handler and
     * the holder when the view is shown again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler = null;
        hideKeyboard();
        HandlerHolder.fileDeckCommentHandler = null;
    }

    /**
     * Hides the soft keyboard. The window's soft input mode is set to always hidden, and the
     * keyboard is dismissed with the window token of whichever view has focus, if any.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                if (getActivity().getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one chip to flowlayout for a tag, ignoring null, blank and "null" text. All work,
     * including appending the raw text to tagsdata, is posted to the main looper so that socket
     * and handler callbacks can call it.
     */
    private void addTagView(String text) {

        if (text!=null&&!text.trim().isEmpty()&&!text.trim().equals("null")){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                tagsdata.put(text);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_item, null);
                TextView textView = view.findViewById(R.id.tvTagName);
                // The label strips surrounding quotes and pads three spaces on each side, so
                // "\"work\"" shows as work with spaces around it. The view's tag keeps the raw
                // text for matching removals.
                textView.setText("   " + text.replaceAll("^\"+|\"+$", "") + "   ");
                view.setTag(text);
                // Chip height is 40 dp with 5 dp side margins, converted to pixels for the screen
                // density.
                int padding = dip2px(getActivity(), 40f);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, padding);
                layoutParams.setMargins(dip2px(getActivity(), 5), 0, dip2px(getActivity(), 5), 0);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSocket != null && mSocket.connected()) {
                            if (tagsdata != null && tagsdata.length() > 0) {
                                for (int i = 0; i < tagsdata.length(); i++) {
                                    try {
                                        // tagsdata entries, with every double quote removed, are
                                        // compared against the trimmed label. Each matching entry
                                        // triggers its own remove request with its own index.
                                        if (tagsdata.get(i).toString().replaceAll("\"","").trim().equals(textView.getText().toString().trim())) {
                                            emitAndRemoveTag(textView.getText().toString().trim(), i, view);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                        }
                    }
                });

                ImageView imageView = view.findViewById(R.id.ivClose);

                // The close icon runs the same removal as tapping the label.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSocket != null && mSocket.connected()) {
                            if (tagsdata != null && tagsdata.length() > 0) {
                                for (int i = 0; i < tagsdata.length(); i++) {
                                    try {
                                        if (tagsdata.get(i).toString().replaceAll("\"","").trim().equals(textView.getText().toString().trim())) {
                                            emitAndRemoveTag(textView.getText().toString().trim(), i, view);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                        }
                    }
                });

                flowlayout.addView(view, layoutParams);
            }
        });
        }
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so the result rounds to nearest. For
     * example, 5 dp at density 2.75 is 13.75, which becomes 14.
     */
    public static int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding; 110 px at density 2.75 gives 40 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / m + 0.5f);
    }

    /**
     * Each run notifies the adapter and reposts itself, and the chain ends at a run where models
     * is empty or handler has been cleared. Each call starts a separate chain, and
     * fileCommentAdapter must exist by the first run, 60 seconds after the call.
     */
    public void updateAdapter() {

        // refreshes the list every minute so relative comment times stay current
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (models != null && models.size() > 0) {
                    fileCommentAdapter.notifyDataSetChanged();
                    if (handler!=null)
                    handler.postDelayed(this, 60000);
                }
            }
        }, 60000);

    }

    /**
     * Time of the last accepted tap, shared by the send and add-tag buttons. A tap on either
     * button within 800 ms of an accepted tap on the other is ignored too.
     */
    public long mLastClickTimePopup = 0;

    /**
     * Handles the send and add-tag buttons. Both pass through the shared debounce and need a
     * connected socket before anything is emitted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSendMessage) {
                // elapsedRealtime is a monotonic clock, so changes to the wall clock do not affect
                // the 800 ms debounce.
                if ((SystemClock.elapsedRealtime() - mLastClickTimePopup) < 800)
                    return;
                mLastClickTimePopup = SystemClock.elapsedRealtime();

                if (mSocket != null && mSocket.connected()) {
                    // Blank input is ignored without a message. The untrimmed text is passed on
                    // and trimmed when the payload is built.
                    if (!etCommentText.getText().toString().trim().isEmpty()) {
                        sendComment(etCommentText.getText().toString());
                    }
                } else {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                }

        } else if (id == R.id.tvAddTagButton) {

                if ((SystemClock.elapsedRealtime() - mLastClickTimePopup) < 800)
                    return;
                mLastClickTimePopup = SystemClock.elapsedRealtime();

                if (!tvAddTag.getText().toString().trim().isEmpty()) {
                    if (mSocket != null && mSocket.connected()) {
                        emitAndaddTag(tvAddTag.getText().toString());
                    } else {
                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                    }
                } else {
                    // An empty tag field shows a toast instead of sending.
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.max_1_character_for_tag));
                }
        }
    }

    /**
     * Sends a comment for the current file; on a success reply it shows the comment labelled
     * Myself and saves it to the table. The box is cleared before the emit, and restoreCommentText
     * puts the text back if the server refuses it.
     */
    private void sendComment(String text) {
        try{
            if (FileInfoActivity.isplanExpired) {
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }

            // The time is computed once and reused for the stored created_at, updated_at and the
            // displayed time, so all three agree.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(System.currentTimeMillis());
            String timeToServer = Helper.getInstance().localDateToIndiaDate(time);

            JSONObject jsonObject = new JSONObject();
            // jsonObject2 is filled only in file-deck mode. It holds the comment and time that
            // replace the plain comment text before the row is stored.
            JSONObject jsonObject2 = new JSONObject();
            if (isMyDeck){
                jsonObject.put("comment", text.trim());
                jsonObject.put("file_id", fileModel.getFileId());
            }else {
                jsonObject2.put("comment", text.trim());
                jsonObject2.put("time", timeToServer);
                jsonObject.put("comment", text.trim());
                jsonObject.put("message_id", galleryModel.getMessageID());
            }
            jsonObject.put("user_id", WORKSPACE_USERID);
            jsonObject.put("workspace_id", WORKSPACE_ID);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    etCommentText.getText().clear();
                }
            });

            String event = isMyDeck?"mydeck_add_file_comment":"filedeck_add_comment";

            mSocket.emit(event, jsonObject, new Ack() {
                @Override
                public void call(Object... args) {

                    try {
                        if (args[0] != null) {
                            JSONObject jsonObject1 = (JSONObject) args[0];

                            if (jsonObject1.optBoolean("success")) {

                                // The payload gains created_at and updated_at only after success,
                                // because it is reused as the row written to the table.
                                jsonObject.put("created_at", timeToServer);
                                jsonObject.put("updated_at", timeToServer);

                                CommentModel commentModel = new CommentModel();
                                commentModel.setCommentdata(text);
                                commentModel.setCreatedAt(Helper.getInstance().indiaTimeTolocalTime(timeToServer));
                                commentModel.setUserid(WORKSPACE_USERID);
                                commentModel.setWorkspaceID(WORKSPACE_ID);
                                commentModel.setMessageID(isMyDeck ?String.valueOf(fileModel.getFileId()):galleryModel.getMessageID());
                                commentModel.setName(getString(R.string.Myself));


                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        models.add(commentModel);
                                        etCommentText.getText().clear();

                                        ivNodata.setVisibility(View.GONE);
                                        tvNoNotes.setVisibility(View.GONE);


                                        if (fileCommentAdapter == null) {
                                            fileCommentAdapter = new FileCommentAdapter(getActivity(), models);
                                            rcvCommentList.setAdapter(fileCommentAdapter);
                                        } else {
                                            fileCommentAdapter.addItem(commentModel);
                                            fileCommentAdapter.notifyDataSetChanged();
                                            rcvCommentList.scrollToPosition(models.size() - 1);
                                        }
                                    }
                                });
                                // Nesting the comment and time gives the stored row the same shape
                                // that addComment reads from file-deck events.
                                jsonObject.put("comment", jsonObject2);
                                jsonObject.put("updated_at", timeToServer);
                                if (isMyDeck){
                                    // My-deck rows take their comment id, file id, text and time
                                    // from the server reply. The user id is parsed from the string
                                    // that was sent, and org.json's optInt turns a non-numeric
                                    // value into 0. The folder screen then gets code 2010, which
                                    // names only the workspace and file.
                                    conversationTable.addFileComment(jsonObject1.optInt("comment_id"), jsonObject.optInt("user_id"),jsonObject1.optInt("file_id"), jsonObject1.optString("comment"), jsonObject1.optString("time"), WORKSPACE_ID);
                                    JSONObject myDeckCommentObject= new JSONObject();
                                    myDeckCommentObject.put("workspace_id",WORKSPACE_ID);
                                    myDeckCommentObject.put("file_id",fileModel.getFileId());
                                    if (HandlerHolder.mydeckFolderFiles!=null)
                                        HandlerHolder.mydeckFolderFiles.obtainMessage(2010,myDeckCommentObject).sendToTarget();
                                }else {
                                    conversationTable.addTheCommentToDB(jsonObject, WORKSPACE_ID, WORKSPACE_USERID);
                                }
                                // Starts the minute refresh when the initial load did not start
                                // one.
                                if (!updateTheAdapterCalled) {
                                    updateAdapter();
                                }
                            } else {
                                restoreCommentText(text);
                                if (jsonObject1!=null){
                                    showToast(jsonObject1.optString("message"));
                                }else {
                                    showToast(getString(R.string.Something_went_wrong));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
