/*
 * Shows the notes (comments) and tags of one folder, loading stored values from the local
 * ConversationTable and changing them through socket emits. Views are built once per inflation
 * through initviews, called from onCreateView or from setUserVisibleHint when that runs first, and
 * initviews also loads the stored tags as chips. Sending a comment, adding tags or removing a tag
 * emits a socket event. On a successful ack the code updates the table, updates the views on the
 * main looper, and forwards the payload to HandlerHolder.mydeckFolderFiles as 2005, 2006 or 2007.
 * uiHandler, registered as HandlerHolder.folderDeckCommentHandler, accepts those same three codes
 * and applies them when the workspace and folder match. tagsdata holds the raw text of each chip
 * and is used to refuse duplicates and to find an entry on removal.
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
import com.torviro.troopmessenger.FileDeck.FolderInfoActivity;
import com.torviro.troopmessenger.FileDeck.Model.CommentModel;
import com.torviro.troopmessenger.FileDeck.Model.FolderModel;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both buttons (send and add tag) route to onClick below; tag chips get their own listeners in
 * addTagView.
 */
public class FolderCommentFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls: once set, the same view tree is returned and initviews does
     * not run again, so listeners and chips are set up once per inflation.
     */
    View rootView;

    RecyclerView rcvCommentList;
    LinearLayoutManager linearLayoutManager;
    FolderModel folderModel;
    /**
     * Assigned only in setUserVisibleHint from the workspace_id and workspace_userid arguments;
     * every emit payload and the filters in uiHandler use these two values.
     */
    String WORKSPACE_ID;
    /**
     * getTheCommentData parses this with Integer.parseInt, so it must be numeric by the time
     * comments load.
     */
    String WORKSPACE_USERID;
    FlowLayout flowlayout;
    ConversationTable conversationTable;
    FileCommentAdapter fileCommentAdapter;
    EditText etCommentText;
    ImageView ivSendMessage, ivNodata;
    EditText tvAddTag;
    TextView tvNoNotes;
    TextView tvAddTagButton;
    RelativeLayout rlBottomView, rlParentView;
    ScrollView scrollView;
    /**
     * Pixel height of rlParentView, read on the first global layout in setHeight; the tag scroll
     * view is then set to a fifth of it.
     */
    int height = 0;
    /**
     * Registered as HandlerHolder.folderDeckCommentHandler and receives a JSONObject in obj: 2005
     * adds a comment, 2006 adds tag chips, 2007 removes one chip. Each case acts only when
     * workspace_id equals WORKSPACE_ID and folder_id equals this folder's id; a missing folder_id
     * reads as 0 through optInt.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2005: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject != null) {
                        String workspace_id = jsonObject.optString("workspace_id");
                        // optString never returns null, so calling equals on it does not throw
                        // even when WORKSPACE_ID is still null.
                        if (workspace_id.equals(WORKSPACE_ID)) {
                            int folder_id = jsonObject.optInt("folder_id");
                            if (folder_id == folderModel.getFolderId()) {
                                addComment(jsonObject);
                            }
                        }
                    }
                    break;
                }
                case 2006: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject != null) {
                        String workspace_id = jsonObject.optString("workspace_id");
                        if (workspace_id.equals(WORKSPACE_ID)) {
                            int folder_id = jsonObject.optInt("folder_id");
                            if (folder_id == folderModel.getFolderId()) {
                                // The tags field is a JSON array written as a string, the same
                                // form emitAndaddTag sends; a null result or an empty array adds
                                // no chips.
                                final JSONArray jsonArray = Helper.stringToJsonArray(jsonObject.optString("tags"));
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            // Each entry becomes a chip through addTagView, which
                                            // also appends it to tagsdata.
                                            addTagView(jsonArray.get(i).toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 2007: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject != null) {
                        String workspace_id = jsonObject.optString("workspace_id");
                        if (workspace_id.equals(WORKSPACE_ID)) {
                            int folder_id = jsonObject.optInt("folder_id");
                            if (folder_id == folderModel.getFolderId()) {
                                // Chips carry the raw tag text as their view tag; surrounding
                                // double quotes are stripped before comparing, so a stored "work"
                                // with quotes matches the message's work. Only the first match is
                                // removed.
                                if (flowlayout != null && flowlayout.getChildCount() > 0) {
                                    for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                        View childAt = flowlayout.getChildAt(i);
                                        if (childAt.getTag() != null) {
                                            String tag = childAt.getTag().toString();
                                            tag = tag.replaceAll("^\"+|\"+$", "");
                                            if (tag.equals(jsonObject.optString("tag"))) {
                                                flowlayout.removeView(childAt);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Comment list for this folder; getTheCommentData replaces it with the table rows and passes
     * it to a new adapter, and sends or incoming 2005 messages append to it.
     */
    List<CommentModel> models = new ArrayList<>();
    /**
     * True after getTheCommentData found stored comments and started the refresh loop; addComment
     * and sendComment start the loop only while this is false.
     */
    boolean updateTheAdapterCalled = false;
    /**
     * Raw text of every chip added through addTagView, in insertion order; emitAndaddTag checks it
     * for duplicates and emitAndRemoveTag drops the matching entry after a successful remove.
     */
    JSONArray tagsdata = new JSONArray();
    boolean isVisible = false;
    /**
     * True once a load found comments; setUserVisibleHint reloads while this is false or models is
     * empty.
     */
    boolean settheViews = false;
    /**
     * Runs the 60-second refresh in updateAdapter. Set to null in onDestroyView and onDestroy,
     * which ends the loop at its next tick and blocks new loops until onCreateView makes another
     * one.
     */
    Handler handler = new Handler();

    /**
     * Shared by both buttons in onClick: a tap within 800 ms of the last accepted tap on either
     * button is ignored.
     */
    public long mLastClickTimePopup = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application object is cast to AppSocket and the static mSocket is refreshed from it
        // on each view creation; every connection check and emit reads that static field.
        AppSocket appSocket = (AppSocket) getActivity().getApplicationContext();
        AppSocket.mSocket = appSocket.getSocketOn();
        // With no tree yet, this inflates and initialises; a later call reuses the existing tree
        // and only restores the handler and the registration.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.filecomment_layout, container, false);
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(getActivity());
            if (handler == null)
                handler = new Handler();
            HandlerHolder.folderDeckCommentHandler = uiHandler;
            // The folder comes from the object argument, so arguments must be set before the first
            // view is made.
            folderModel = (FolderModel) getArguments().getSerializable("object");
            initviews();
        } else {
            // handler is null after onDestroyView, so a new one is made and, when comments are
            // already loaded, the refresh loop is restarted on it.
            if (handler == null) {
                handler = new Handler();
                if (models != null && models.size() > 0)
                    updateAdapter();
            }
            // onDestroyView clears this registration, so returning to the same tree sets it again.
            HandlerHolder.folderDeckCommentHandler = uiHandler;
        }
        return rootView;
    }

    /**
     * Handles code 2005: builds a comment from the message's comment text, credited to the current
     * user as Myself and stamped with the current time, appends it to models, and updates the
     * list. createdAt gets the time after localDateToIndiaDate and then indiaTimeTolocalTime, the
     * same pair of conversions sendComment applies.
     */
    private void addComment(JSONObject jsonObject) {
        // With six S letters, SimpleDateFormat pads milliseconds to six digits, so 45 ms is
        // written as 000045.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
                .format(System.currentTimeMillis());
        date = Helper.getInstance().localDateToIndiaDate(date);

        final CommentModel commentModel = new CommentModel();
        commentModel.setCommentdata(jsonObject.optString("comment"));
        commentModel.setCreatedAt(Helper.getInstance().indiaTimeTolocalTime(date));
        commentModel.setUserid(WORKSPACE_USERID);
        commentModel.setWorkspaceID(WORKSPACE_ID);
        commentModel.setMessageID(String.valueOf(folderModel.getFolderId()));
        commentModel.setName(getString(R.string.Myself));
        models.add(commentModel);
        // models is appended on the calling thread right away; only the view changes are posted to
        // the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ivNodata != null && ivNodata.getVisibility() == View.VISIBLE) {
                    ivNodata.setVisibility(View.GONE);
                }
                if(tvNoNotes != null && tvNoNotes.getVisibility() == View.VISIBLE) {
                    tvNoNotes.setVisibility(View.GONE);
                }
                // The first comment creates the adapter over models and attaches it; later ones go
                // through addItem, and the list scrolls to the last index, models.size() - 1.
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
        // Starts the periodic refresh only if getTheCommentData has not already started it.
        if (!updateTheAdapterCalled) {
            updateAdapter();
        }
    }

    /**
     * Finds every view, hooks both buttons to onClick, sizes the tag area, wires the tag and
     * comment inputs, and loads the stored tags. It needs rootView inflated from
     * filecomment_layout and folderModel set, because addTheFlowLayoutViews reads the folder id.
     */
    private void initviews() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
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
        rlParentView = rootView.findViewById(R.id.rlParentView);
        tvNoNotes = rootView.findViewById(R.id.tvNoNotes);
        tvAddTagButton = rootView.findViewById(R.id.tvAddTagButton);
        tvAddTagButton.setOnClickListener(this);
        setHeight();
        // Pressing Done adds the tag without the 800 ms click guard the button uses, and blank
        // input is ignored without a toast.
        tvAddTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!tvAddTag.getText().toString().trim().isEmpty()) {
                        if (tvAddTag.getText().toString().trim().length() != 0) {
                            // With the socket missing or disconnected, only a network toast is
                            // shown and the text stays in the field.
                            if (AppSocket.mSocket != null && AppSocket.mSocket.connected()) {
                                emitAndaddTag(tvAddTag.getText().toString());
                            } else {
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                            }
                        } else {
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.max_1_character_for_tag));
                        }
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default Done
                // handling still runs.
                return false;
            }
        });

        // The bottom bar height follows the input's line count on every text change.
        etCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setTheMessageBoxSize(etCommentText.getLineCount());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addTheFlowLayoutViews();
    }

    /**
     * The parent's height is known only after layout, so it is read in a one-shot global layout
     * listener that removes itself before resizing. Example: a 1600 px parent sets the tag scroll
     * view to 1600 * 0.2 = 320 px.
     */
    private void setHeight() {
        rlParentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        height = rlParentView.getHeight();
                        rlParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        layoutParams.height = (int) (((double) height) * .2);
                        scrollView.setLayoutParams(layoutParams);
                    }
                });
    }


    /**
     * Stops when the plan flag is set or when the whole trimmed input equals an existing tagsdata
     * entry. Otherwise it splits on commas, drops blank parts without trimming the rest, and emits
     * mydeck_add_folder_tag. Example: "a, ,b" gives ["a","b"], while "a, b" gives ["a"," b"].
     */
    private void emitAndaddTag(String tag) {
        try {
            if (FolderInfoActivity.isplanExpired) {
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }
            if (tagsdata != null && tagsdata.length() > 0) {
                for (int i = 0; i < tagsdata.length(); i++) {
                    if (tagsdata.get(i).toString().trim().equals(tag.trim())) {
                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Tag_already_exists));
                        return;
                    }
                }
            }

            JSONArray array = new JSONArray();
            if (tag.contains(",")) {
                String[] tags = tag.split(",");
                if (tags.length > 0) {
                    for (int i = 0; i < tags.length; i++) {
                        if (!tags[i].trim().isEmpty())
                            array.put(tags[i]);
                    }
                }
            } else {
                array.put(tag);
            }

            JSONObject tagObject = new JSONObject();
            // tags holds the array's string form, which is the form case 2006 of uiHandler parses
            // back into chips.
            tagObject.put("tags", array.toString());
            tagObject.put("folder_id", folderModel.getFolderId());
            tagObject.put("workspace_id", WORKSPACE_ID);
            tagObject.put("user_id", WORKSPACE_USERID);
            // The ack callback is not tied to the main thread, so chip creation and clearing the
            // input are posted to the main looper.
            AppSocket.mSocket.emit("mydeck_add_folder_tag", tagObject, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args[0] != null) {
                        JSONObject jsonObject = (JSONObject) args[0];
                        boolean aBoolean = jsonObject.optBoolean("success");
                        if (aBoolean) {

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // One chip is shown for each entry of the split array, which
                                    // the database and the forwarded message also get.
                                    for (int i = 0; i < array.length(); i++) {
                                        addTagView(array.optString(i));
                                    }
                                    tvAddTag.getText().clear();
                                }
                            });
                            // The table and the files screen get the same split array and payload
                            // that went to the server.
                            conversationTable.addorupdateTheMydeckFolderTag(folderModel.getFolderId(), array, WORKSPACE_ID);
                            if (HandlerHolder.mydeckFolderFiles != null)
                                HandlerHolder.mydeckFolderFiles.obtainMessage(2006, tagObject).sendToTarget();
                        } else {
                            if (jsonObject != null) {
                                showToast(jsonObject.optString("message"));
                            } else {
                                showToast(getString(R.string.Something_went_wrong));
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the toast to the main looper so ack callbacks can use it; getActivity is read when the
     * post runs, not when showToast is called.
     */
    public void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(getActivity(), message);
            }
        });
    }

    /**
     * Emits mydeck_remove_folder_tag with the chip's trimmed label. On success it deletes the tag
     * from the table, then on the main thread drops the first matching tagsdata entry and removes
     * the chip, and forwards the payload as 2007. On failure it shows the server message.
     */
    private void emitAndRemoveTag(String tag, int position, View view) {
        try {
            if (FolderInfoActivity.isplanExpired) {
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }
            JSONObject tagObject = new JSONObject();
            tagObject.put("tag", tag);
            tagObject.put("folder_id", folderModel.getFolderId());
            tagObject.put("workspace_id", WORKSPACE_ID);
            tagObject.put("user_id", WORKSPACE_USERID);
            AppSocket.mSocket.emit("mydeck_remove_folder_tag", tagObject, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args[0] != null) {
                        JSONObject jsonObject = (JSONObject) args[0];
                        boolean aBoolean;
                        if (jsonObject != null) {
                            aBoolean = jsonObject.optBoolean("success");
                            if (aBoolean) {
                                // Square brackets are stripped from the tag before the table
                                // delete.
                                conversationTable.removeMyDeckFolderTags(tag.replace("[", "").replace("]", ""), folderModel.getFolderId(), WORKSPACE_ID);
                                // The entry is looked up again by its text on the main thread,
                                // where tagsdata is also changed elsewhere.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < tagsdata.length(); i++) {
                                            // Entries are compared with all double quotes removed
                                            // and then trimmed, the same normalisation the chip
                                            // listener used to find the entry.
                                            if (tagsdata.optString(i).replaceAll("\"", "").trim().equals(tag)) {
                                                tagsdata.remove(i);
                                                break;
                                            }
                                        }
                                        tvAddTag.getText().clear();
                                        // view is the chip's root from addTagView, so the label
                                        // and close icon leave the flow layout together.
                                        flowlayout.removeView(view);
                                    }
                                });
                                if (HandlerHolder.mydeckFolderFiles != null)
                                    HandlerHolder.mydeckFolderFiles.obtainMessage(2007, tagObject).sendToTarget();
                            } else {
                                if (jsonObject != null) {
                                    showToast(jsonObject.optString("message"));
                                } else {
                                    showToast(getString(R.string.Something_went_wrong));
                                }
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of three bar heights by line count: zero or one line uses signUpFieldSize, two
     * uses galleryDocLinkItemheight, three or more uses groupProfilePic. Example: lineCount 4
     * picks groupProfilePic. The cast needs rlBottomView's parent to be a RelativeLayout; any
     * exception is caught and only printed.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces models with the stored comments for this user, folder and workspace. With rows, it
     * builds the adapter on first use, hides the empty-state views and starts the refresh loop.
     * With none or null, it shows the empty state and clears both flags, so the next visibility
     * change reloads and the first added comment starts the loop.
     */
    private void getTheCommentData() {
        models = conversationTable.getUserComments(Integer.parseInt(WORKSPACE_USERID), folderModel.getFolderId(), WORKSPACE_ID);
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
     * The stored tags come back as one comma-separated string. Blank parts and the literal "null"
     * are skipped when splitting. A value with no comma is passed to addTagView as it is, and
     * addTagView still refuses to show it if it is blank or "null".
     */
    private void addTheFlowLayoutViews() {
        try {
            String tags = conversationTable.getTags(folderModel.getFolderId(), WORKSPACE_ID);
            if (tags != null) {
                if (tags.contains(",")) {
                    String[] getTags = tags.split(",");
                    for (int i = 0; i < getTags.length; i++) {
                        if (getTags[i] != null && !getTags[i].trim().isEmpty() && !getTags[i].trim().equals("null")) {
                            addTagView(getTags[i]);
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
     * May run before onCreateView. If no tree exists yet, it reads the ids, inflates the layout
     * through FolderInfoActivity.context with no parent, and initialises it, so a later
     * onCreateView returns that same tree. This is the only place the workspace ids are set, so
     * the code relies on this method running before comments or tags are used.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (rootView == null) {
            WORKSPACE_ID = getArguments().getString("workspace_id");
            WORKSPACE_USERID = getArguments().getString("workspace_userid");
            FolderInfoActivity folderInfoActivity = (FolderInfoActivity) getActivity();
            LayoutInflater layoutInflater = (LayoutInflater) FolderInfoActivity.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = layoutInflater.inflate(R.layout.filecomment_layout, null, false);
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(getActivity());
            if (handler == null)
                handler = new Handler();
            HandlerHolder.folderDeckCommentHandler = uiHandler;
            folderModel = (FolderModel) getArguments().getSerializable("object");
            initviews();
        }
        // Comments are reloaded on each visibility change until a load has found rows.
        if (models == null || models.size() == 0 || !settheViews) {
            getTheCommentData();
        }
        // The keyboard is closed on every visibility change while an activity is attached.
        if (getActivity() != null)
            Helper.getInstance().closeKeyBoard(getActivity(), rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        HandlerHolder.folderDeckCommentHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler = null;
        hideKeyboard();
        HandlerHolder.folderDeckCommentHandler = null;
    }

    /**
     * Sets the window to keep the soft keyboard hidden and closes it from the focused view if
     * there is one; an exception, such as with no activity attached, is caught and printed.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (getActivity().getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null, blank or literal null text. Otherwise, on the main looper, it records the raw
     * text in tagsdata and inflates a tag_item chip whose view tag is the raw text and whose label
     * strips outer double quotes and pads three spaces on each side. Example: "work" with quotes
     * shows as work padded by spaces. Tapping the label or the close icon starts a remove.
     */
    private void addTagView(final String text) {
        if (text != null && !text.trim().isEmpty() && !text.trim().equals("null")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    tagsdata.put(text);
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    View tagview = layoutInflater.inflate(R.layout.tag_item, null);
                    final TextView textView = tagview.findViewById(R.id.tvTagName);
                    textView.setText("   " + text.replaceAll("^\"+|\"+$", "") + "   ");
                    tagview.setTag(text);
                    // Chip height is 40 dp with 5 dp side margins; at density 2.0 that is 80 px
                    // high with 10 px margins.
                    int height = dip2px(getActivity(), 40);
                    final ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, height);
                    margin.setMargins(dip2px(getActivity(), 5), 0, dip2px(getActivity(), 5), 0);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal needs a connected socket; otherwise only a network toast is
                            // shown.
                            if (AppSocket.mSocket != null && AppSocket.mSocket.connected()) {
                                if (tagsdata != null && tagsdata.length() > 0) {
                                    for (int i = 0; i < tagsdata.length(); i++) {
                                        try {
                                            // The label is trimmed so the padding drops out, each
                                            // tagsdata entry loses all quotes and is trimmed, and
                                            // the first match is removed.
                                            if (tagsdata.get(i).toString().replaceAll("\"", "").trim().equals(textView.getText().toString().trim())) {
                                                emitAndRemoveTag(textView.getText().toString().trim(), i, tagview);
                                                break;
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
                    // The close icon runs the same lookup and remove as tapping the label.
                    ImageView ivClose = tagview.findViewById(R.id.ivClose);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppSocket.mSocket != null && AppSocket.mSocket.connected()) {
                                if (tagsdata != null && tagsdata.length() > 0) {
                                    for (int i = 0; i < tagsdata.length(); i++) {
                                        try {
                                            if (tagsdata.get(i).toString().replaceAll("\"", "").trim().equals(textView.getText().toString().trim())) {
                                                emitAndRemoveTag(textView.getText().toString().trim(), i, tagview);
                                                break;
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
                    flowlayout.addView(tagview, margin);
                }
            });

        }
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds positive
     * values to nearest: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Divides by the density with the same rounding: 14 px at density 2.75 gives 5.09 + 0.5 =
     * 5.59, so 5 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Schedules an adapter refresh on handler every 60 seconds so rows redraw. Each run
     * reschedules itself only while models is non-empty and handler is still set, so an empty list
     * or a destroyed view ends the loop, and nothing is scheduled when handler is null. The
     * adapter must exist whenever models has rows.
     */
    public void updateAdapter() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (models != null && models.size() > 0) {
                        fileCommentAdapter.notifyDataSetChanged();
                        if (handler != null)
                            handler.postDelayed(this, 60000);
                    }
                }
            }, 60000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSendMessage:
                // Example: after a tap accepted at 500 ms, a tap at 1000 ms is dropped because 500
                // < 800. The time is recorded only for taps that pass the guard.
                if (SystemClock.elapsedRealtime() - mLastClickTimePopup < 800) {
                    return;
                }
                mLastClickTimePopup = SystemClock.elapsedRealtime();
                // A connected socket is checked before the text, so blank input with no connection
                // still shows the network toast.
                if (AppSocket.mSocket != null && AppSocket.mSocket.connected()) {
                    if (!etCommentText.getText().toString().trim().isEmpty()) {
                        sendComment(etCommentText.getText().toString());
                    }
                } else {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                }
                break;
            case R.id.tvAddTagButton:
                if (SystemClock.elapsedRealtime() - mLastClickTimePopup < 800) {
                    return;
                }
                mLastClickTimePopup = SystemClock.elapsedRealtime();
                // Blank tag input shows a hint toast here, while the keyboard Done path stays
                // silent.
                if (!tvAddTag.getText().toString().trim().isEmpty()) {
                    if (AppSocket.mSocket != null && AppSocket.mSocket.connected()) {
                        emitAndaddTag(tvAddTag.getText().toString());
                    } else {
                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                    }
                } else
                    ToastUtil.getInstance().showToast(getActivity(), " Please enter tag for atleast 1 characters");

                break;
        }
    }

    /**
     * Stops when the plan flag is set. Otherwise it clears the input and emits
     * mydeck_add_folder_comment with the trimmed text and the folder, user and workspace ids. Only
     * on a successful ack does it add the comment to models and the list, store it, and forward
     * the payload as 2005. The list shows the untrimmed text, while the server gets the trimmed
     * text.
     */
    private void sendComment(String comment) {
        try {
            if (FolderInfoActivity.isplanExpired) {
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }
            final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
                    .format(System.currentTimeMillis());
            // The converted time is sent as time and stored as created_at and updated_at and in
            // the table, and the model gets it converted back with indiaTimeTolocalTime.
            final String localDate = Helper.getInstance().localDateToIndiaDate(date);
            final JSONObject jsonObject = new JSONObject();
            JSONObject commentObject = new JSONObject();
            commentObject.put("comment", comment.trim());
            commentObject.put("time", localDate);
            jsonObject.put("comment", comment.trim());
            jsonObject.put("folder_id", folderModel.getFolderId());
            jsonObject.put("user_id", WORKSPACE_USERID);
            jsonObject.put("workspace_id", WORKSPACE_ID);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The input is cleared before the emit, so a failed send leaves the field
                    // empty; success clears it again.
                    etCommentText.getText().clear();
                }
            });

            AppSocket.mSocket.emit("mydeck_add_folder_comment", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        if (args[0] != null) {
                            final JSONObject responseObject = (JSONObject) args[0];
                            boolean aBoolean = responseObject.optBoolean("success");
                            if (aBoolean) {
                                jsonObject.put("created_at", localDate);
                                jsonObject.put("updated_at", localDate);
                                CommentModel commentModel = new CommentModel();
                                commentModel.setCommentdata(comment);
                                commentModel.setCreatedAt(Helper.getInstance().indiaTimeTolocalTime(localDate));
                                commentModel.setUserid(WORKSPACE_USERID);
                                commentModel.setWorkspaceID(WORKSPACE_ID);
                                commentModel.setMessageID(String.valueOf(folderModel.getFolderId()));
                                commentModel.setName(getString(R.string.Myself));


                                // models is appended in the ack callback, before the posted UI
                                // update runs.
                                models.add(commentModel);

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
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
                                // Before forwarding, comment is replaced by an object holding the
                                // trimmed text and its time, so 2005 receivers get a nested
                                // comment rather than the plain string sent to the server.
                                jsonObject.put("comment", commentObject);
                                jsonObject.put("updated_at", localDate);
                                // The stored ids and text come from the response; optInt gives 0
                                // for any missing id.
                                conversationTable.addFolderComment(responseObject.optInt("comment_id"), responseObject.optInt("user_id"), responseObject.optInt("folder_id"), responseObject.optString("comment"), localDate, WORKSPACE_ID);
                                if (HandlerHolder.mydeckFolderFiles != null)
                                    HandlerHolder.mydeckFolderFiles.obtainMessage(2005, jsonObject).sendToTarget();

                                // The refresh loop starts here only when no earlier load found
                                // stored comments.
                                if (!updateTheAdapterCalled) {
                                    updateAdapter();
                                }

                            } else {
                                if (responseObject != null) {
                                    showToast(responseObject.optString("message"));
                                } else {
                                    showToast(getString(R.string.Something_went_wrong));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
