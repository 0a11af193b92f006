/*
 * Shows one workspace user's root folders in a list and keeps that list in step with folder add,
 * delete and rename events. The folders are loaded from the local ConversationTable on a
 * background thread, and the events arrive as Messages on uiHandler, which is published in
 * HandlerHolder.tmDeckFragment while the view exists. Two lists are kept: folderModelList is what
 * the adapter shows, and folderModelOriginalList is the unfiltered copy used to restore the list
 * when search or filtering is closed or reset. Typed search goes through FolderAdapter.search. A
 * filter tab chosen while search text is present swaps in a MyDeckFolderFilesAdapter fed by a
 * database query. Creating and deleting folders are socket emits whose acknowledgements write the
 * local table first and then reuse the same add and remove paths that pushed events use.
 */
package com.torviro.troopmessenger.FileDeck.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.FileDeck.Adapter.FolderAdapter;
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter;
import com.torviro.troopmessenger.FileDeck.FileDeckActivity;
import com.torviro.troopmessenger.FileDeck.Model.FileModel;
import com.torviro.troopmessenger.FileDeck.Model.FilesData;
import com.torviro.troopmessenger.FileDeck.Model.FolderModel;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the three filter tabs, the search and add buttons, and the
 * reset and close icons of the search panel.
 */
public class MyDeckFragment extends Fragment implements View.OnClickListener {

    RecyclerView rvFilesList;
    LinearLayoutManager linearLayoutManager;

    SharedPreferences sharedPreferences;

    View rootView;

    /**
     * Stored by setUserVisibleHint. onCreateView shows the progress indicator only when this is
     * already true at that point.
     */
    boolean isUserVisible = false;

    /**
     * Both values come from the fragment arguments. WORKSPACE_ID scopes every database query and
     * every incoming folder event handled by uiHandler.
     */
    String WORKSPACE_ID, WORKSPACE_USERID;

    ImageView fabSeach, fabAddButton;
    EditText search;
    RelativeLayout searchPannel, rlnodata;
    ImageView iv_filter_reset, iv_filter_close;

    ImageView ivNodata;
    TextView tvNodata;

    LinearLayout llFilterTab, myDeckFilter, filter_view, filter_searchViews;
    TextView tvBoth, tvFolders, tvFiles;

    /**
     * Static, so the value is shared by every instance of this fragment. 1146 is the value
     * restored on reset and close. The tabs set 13, 14 or 15, and the current value is passed to
     * folderAdapter.search and to getMyDeckFilter.
     */
    public static int FILTER_TYPE = 1146;

    ConversationTable conversationTable;

    Socket mSocket;

    /**
     * When true, setTheAdapter leaves folderModelOriginalList untouched and setTheList shows the
     * min_three_char image instead of no_data. Closing the search sets it back to false and
     * cancels searchTimer.
     */
    boolean isSerchMessage = false;

    /**
     * Backs the FolderAdapter. getTheList replaces this reference with a fresh query result rather
     * than refilling the old list.
     */
    List<FolderModel> folderModelList = new ArrayList<>();
    /**
     * Unfiltered copy restored after search or filtering. Add, delete and rename events update it
     * alongside folderModelList so a later restore does not bring back stale folders.
     */
    List<FolderModel> folderModelOriginalList = new ArrayList<>();
    /**
     * Result of the most recent getMyDeckFilter query, shown through myDeckFolderFilesAdapter.
     */
    List<FileModel> filterModelsList = new ArrayList<>();
    MyDeckFolderFilesAdapter myDeckFolderFilesAdapter = null;

    FolderAdapter folderAdapter;

    /**
     * Codes 0 and 1 hide or show the no-data view, with msg.obj cast to String. Codes 2001, 2003
     * and 2004 carry a JSONObject and are acted on only when its workspace_id equals WORKSPACE_ID,
     * so events for another workspace leave this list alone.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // Hide no data view
                    showNodataView(0, (String) msg.obj);
                    break;
                case 1: // Show no data view
                    showNodataView(1, (String) msg.obj);
                    break;
                case 2001: // Add New Folder
                    JSONObject addFolder = ((JSONObject) msg.obj);
                    if (addFolder != null && addFolder.optString("workspace_id").equals(WORKSPACE_ID)) {
                        addTheNewFolder(addFolder);
                    }
                    break;
                case 2003: // Delete Folder
                    JSONObject deleteObject = ((JSONObject) msg.obj);
                    if (deleteObject != null && deleteObject.optString("workspace_id").equals(WORKSPACE_ID)) {
                        removeTheFolder(deleteObject);
                    }
                    break;
                case 2004: // Update FolderName
                    JSONObject updateObject = ((JSONObject) msg.obj);
                    if (updateObject != null && updateObject.optString("workspace_id").equals(WORKSPACE_ID)) {
                        updateTheFolderName(updateObject);
                    }
                    break;
            }
        }
    };

    /**
     * Passed to both adapters. Message 3 carries the FolderModel the user asked to delete and
     * opens the confirmation dialog for it.
     */
    Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    FolderModel fileModel = (FolderModel) msg.obj;
                    if (fileModel != null) {
                        confirmationDialog(fileModel);
                    }
                    break;
            }
        }
    };

    /**
     * Chooses the confirmation text. When false, the dialog message is the delete prompt followed
     * by the folder name. When true, the message is empty and a small centred TextView carries the
     * permanent-deletion warning instead.
     */
    boolean deleteInServer = false;

    Handler callBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    FilesData filesData = (FilesData) msg.obj;
                    break;
            }
        }
    };

    /**
     * The create-folder dialog, kept in a field so setUserVisibleHint can dismiss it when this
     * page is hidden.
     */
    Dialog dialog = null;
    EditText newFoldeName;

    /**
     * Only cancelled and cleared here, when the search is closed while isSerchMessage is true.
     */
    Timer searchTimer;
    String searchText;

    /**
     * The order matters. The event handler is registered and the arguments are read before the
     * background load, because getTheList queries with WORKSPACE_ID. initViews runs before the
     * thread starts, because getTheList and setTheAdapter post work that touches rlnodata and
     * rvFilesList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.filedeck_listlayout, container,
                false);
        sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP",
                Context.MODE_PRIVATE);

        // Publishes this fragment's handler so folder events, including the one re-sent from this
        // fragment's own delete acknowledgement, reach it.
        HandlerHolder.tmDeckFragment = uiHandler;

        WORKSPACE_ID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = getArguments().getString("workspace_userid");

        // The socket is fetched once here. createNewFolder and deleteTheFolder check that mSocket
        // is non-null and connected before emitting.
        AppSocket socketConnection = ((AppSocket) getActivity().getApplicationContext());
        if (socketConnection != null) {
            mSocket = socketConnection.getSocketOn();
        }

        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(getActivity());
        }

        initViews();
        if (isUserVisible) {
            Helper.getInstance().openProgressWithoutText(getActivity());
        }
        // The database read runs off the main thread. getTheList and setTheAdapter post every view
        // change back to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getTheList();
            }
        }).start();
        return rootView;
    }

    /**
     * Clears the shared reference only while it still points at this instance's handler, so a
     * newer instance that registered since is not unhooked.
     */
    @Override
    public void onDestroyView() {
        if (HandlerHolder.tmDeckFragment == uiHandler) {
            HandlerHolder.tmDeckFragment = null;
        }
        super.onDestroyView();
    }


    /**
     * Before onCreateView, rootView is null, so only the flag is stored. After that, becoming
     * visible closes the keyboard, and becoming hidden dismisses an open create-folder dialog and
     * closes the keyboard.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        this.isUserVisible = isUserVisible;
        if (rootView != null && isUserVisible) {
            Helper.getInstance().closeKeyBoard(getActivity(), rootView);
        }
        if (!isUserVisible && rootView != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                Helper.getInstance().closeKeyBoard(getActivity(), rootView);
            }
        }
    }

    /**
     * Reads the new folder back from the local table by folder_id, so the row must be stored
     * before this is called, as createNewFolder does with createDirectory. The append and the
     * adapter update are posted to the main looper. The adapter is created here when none exists
     * yet, for example when the first load found no folders.
     */
    private void addTheNewFolder(JSONObject addFolder) {
        if (addFolder != null) {
            FolderModel folderModel = conversationTable.getTheFolder(addFolder.optInt("folder_id"), WORKSPACE_ID);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    folderModelList.add(folderModel);
                    folderModelOriginalList.add(folderModel);
                    if (folderAdapter != null) {
                        folderAdapter.notifyDataSetChanged();
                    } else {
                        folderAdapter = new FolderAdapter(getActivity(), folderModelList, adapterHandler, WORKSPACE_ID, WORKSPACE_USERID);
                        rvFilesList.setAdapter(folderAdapter);
                    }
                    // Any folder present hides the no-data view. An empty list shows it.
                    if (folderModelList != null && folderModelList.size() > 0) {
                        rlnodata.setVisibility(View.GONE);
                    } else {
                        rlnodata.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * folder_id here is a JSONArray, so one event can remove several folders. Both lists are
     * pruned before the refresh is posted to the main thread.
     */
    private void removeTheFolder(JSONObject deleteObject) {
        if (deleteObject != null) {
            try {
                JSONArray folderIDs = deleteObject.optJSONArray("folder_id");
                if (folderModelList != null && folderModelList.size() > 0) {
                    boolean isExists;
                    // The i-- after a removal re-checks the element that slid into slot i. For
                    // example, with ids [5,7,9] and a delete array ["7","9"], the loop removes 7
                    // at i=1, steps back to 0, then moves to 1, where 9 now sits, and removes it,
                    // leaving [5].
                    for (int i = 0; i < folderModelList.size(); i++) {
                        isExists = isExistsInDeleteObject(folderIDs, folderModelList.get(i).getFolderId());
                        if (isExists) {
                            folderModelList.remove(i);
                            i--;
                        }
                    }
                }
                boolean isOriginalExists;
                if (folderModelOriginalList != null && folderModelOriginalList.size() > 0) {
                    for (int i = 0; i < folderModelOriginalList.size(); i++) {
                        isOriginalExists = isExistsInDeleteObject(folderIDs, folderModelOriginalList.get(i).getFolderId());
                        if (isOriginalExists) {
                            folderModelOriginalList.remove(i);
                            i--;
                        }
                    }
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (folderAdapter != null) {
                            folderAdapter.notifyDataSetChanged();
                        }
                        // Shows the no-data view only when the list became empty. It is not hidden
                        // here.
                        if (folderModelList != null && folderModelList.size() == 0) {
                            rlnodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches on folder_id and takes the new name from the file_name key. Each list stops at its
     * first match. getTheList fills the original list with addAll from the shown list, so both
     * loops can reach the same FolderModel object.
     */
    private void updateTheFolderName(JSONObject updateObject) {
        try {
            if (updateObject != null && folderModelList != null && folderModelList.size() > 0) {
                for (int i = 0; i < folderModelList.size(); i++) {
                    if (folderModelList.get(i).getFolderId() == updateObject.optInt("folder_id")) {
                        folderModelList.get(i).setFolderName(updateObject.optString("file_name"));
                        break;
                    }
                }
            }


            if (updateObject != null && folderModelOriginalList != null && folderModelOriginalList.size() > 0) {
                for (int i = 0; i < folderModelOriginalList.size(); i++) {
                    if (folderModelOriginalList.get(i).getFolderId() == updateObject.optInt("folder_id")) {
                        folderModelOriginalList.get(i).setFolderName(updateObject.optString("file_name"));
                        break;
                    }
                }
            }

            // Only the adapter refresh needs the main thread. The names were already changed in
            // place above.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (folderAdapter != null) {
                        folderAdapter.notifyDataSetChanged();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares as strings, so a numeric 7 and the string "7" in the array both match folder 7. A
     * null or empty array returns false. An error while reading an element is printed and also
     * gives false.
     */
    private boolean isExistsInDeleteObject(JSONArray folderIDs, int folderId) {
        boolean isExists = false;
        try {
            if (folderIDs != null && folderIDs.length() > 0) {
                for (int i = 0; i < folderIDs.length(); i++) {
                    if (folderIDs.get(i).toString().equals(String.valueOf(folderId))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExists;
    }

    /**
     * Starts from empty lists, then takes a fresh list from the database for this workspace and
     * user. A non-empty result is copied into the original list and handed to setTheAdapter. An
     * empty or null result shows the no-data view and removes the progress indicator on the main
     * thread.
     */
    private void getTheList() {
        if (folderModelList != null && folderModelList.size() > 0) {
            folderModelList.clear();
        }
        if (folderModelOriginalList != null && folderModelOriginalList.size() > 0) {
            folderModelOriginalList.clear();
        }
        folderModelList = conversationTable.getUserRootFolder(WORKSPACE_ID, WORKSPACE_USERID);

        if (folderModelList != null && folderModelList.size() > 0) {
            folderModelOriginalList.addAll(folderModelList);
            setTheAdapter();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    rlnodata.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        Helper.getInstance().detachProgressWithoutText(getActivity());
                    }
                }
            });
        }
    }


    /**
     * On the main thread. Outside search mode, it rebuilds the original list from the shown list;
     * the clear first keeps the copy made in getTheList from being doubled. The adapter is created
     * only once. Later calls keep the existing adapter and only hide the no-data view and dismiss
     * the progress indicator.
     */
    private void setTheAdapter() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rlnodata.setVisibility(View.GONE);
                if (!isSerchMessage) {
                    if (folderModelOriginalList == null) {
                        folderModelOriginalList = new ArrayList<>();
                    } else {
                        folderModelOriginalList.clear();
                    }
                    folderModelOriginalList.addAll(folderModelList);
                }

                if (folderAdapter == null) {
                    folderAdapter = new FolderAdapter(getActivity(), folderModelList, adapterHandler, WORKSPACE_ID, WORKSPACE_USERID);
                    rvFilesList.setAdapter(folderAdapter);
                }

                if (getActivity() != null) {
                    Helper.getInstance().detachProgressWithoutText(getActivity());
                }
            }
        });
    }

    /**
     * Theme 2 selects the dark dialog style. The dialog is not cancelable, so only Yes, which goes
     * on to deleteTheFolder, or Cancel closes it.
     */
    private void confirmationDialog(FolderModel fileModel) {
        String message = "";
        String messageSecond = "";

        if (deleteInServer) {
            messageSecond = getString(R.string.This_will_delete_files_folders_permanently_everywhere);
        } else {
            message = getString(R.string.Do_you_want_to_delete) + " " + fileModel.getFolderName();
        }

        int style;
        if (Theme.PRESENT_THEME == 2) {
            style = R.style.AlertDialogCustomDark;
        } else {
            style = R.style.AlertDialogCustom;
        }

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), style);

        // set dialog message
        alertDialogBuilder.setMessage(message).setCancelable(false);
        if (deleteInServer) {
            LinearLayout messageView = new LinearLayout(getActivity());
            messageView.setOrientation(LinearLayout.VERTICAL);
            TextView secondMessage = new TextView(getActivity());
            secondMessage.setText(messageSecond);
            int paddingPx = 10;
            secondMessage.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            secondMessage.setGravity(Gravity.CENTER);
            secondMessage.setTextSize(10);
            messageView.addView(secondMessage);
            alertDialogBuilder.setView(messageView);
        }

        alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Delete
                dialog.dismiss();
                deleteTheFolder(fileModel);
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Sends the single folder id wrapped in an array, together with root_folder_id, workspace and
     * user. The acknowledgement runs on the socket's thread, which is why failures are reported
     * through showToast, which posts to the main looper.
     */
    private void deleteTheFolder(FolderModel folderModel) {
        try {
            JSONArray folderIds = new JSONArray();
            folderIds.put(folderModel.getFolderId());
            if (mSocket != null && mSocket.connected()) {
                JSONObject deleteFolder = new JSONObject();
                deleteFolder.put("folder_id", folderIds);
                deleteFolder.put("root_folder_id", folderModel.getFolderId());
                deleteFolder.put("workspace_id", WORKSPACE_ID);
                deleteFolder.put("user_id", WORKSPACE_USERID);
                mSocket.emit("mydeck_delete_folders", deleteFolder, new Ack() {
                    @Override
                    public void call(Object... args) {
                        JSONObject deleteObject = (JSONObject) args[0];
                        if (deleteObject != null && deleteObject.optBoolean("success")) {
                            try {
                                // workspace_id is added to the reply so that uiHandler's workspace
                                // check passes when the reply is re-sent as message 2003.
                                deleteObject.put("workspace_id", WORKSPACE_ID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The local rows are deleted before the list update. The JSON arrays
                            // are turned into comma-separated text by stripping the brackets, so
                            // [12,15] becomes "12,15".
                            conversationTable.deleteTheFolderINLocal(deleteObject.optJSONArray("folder_id").toString().replace("[", "").replace("]", ""), deleteObject.optJSONArray("root_folder_id").toString().replace("[", "").replace("]", ""), WORKSPACE_ID);
                            if (HandlerHolder.tmDeckFragment != null) {
                                HandlerHolder.tmDeckFragment.obtainMessage(2003, deleteObject).sendToTarget();
                            }
                        } else if (deleteObject != null) {
                            showToast(deleteObject.optString("message"));
                        }
                    }
                });
            } else {
                showToast(getString(R.string.Check_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts to the main looper because its callers include socket acknowledgements running on
     * other threads.
     */
    private void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(getActivity(), message);
            }
        });
    }

    /**
     * 1 shows the no-data container, image and text. 0 hides them and makes the list visible. Any
     * other value changes nothing.
     */
    public void showNodataView(int isVisibleOrGone, String image) {
        if (isVisibleOrGone == 1) {
            rlnodata.setVisibility(View.VISIBLE);
            ivNodata.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.VISIBLE);
        } else if (isVisibleOrGone == 0) {
            rlnodata.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);
            ivNodata.setVisibility(View.GONE);
            rvFilesList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view from rootView, so it must run after inflation. Search and add start
     * visible, and the no-data image starts hidden.
     */
    private void initViews() {
        rvFilesList = (RecyclerView) rootView.findViewById(R.id.rvFilesList);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvFilesList.setLayoutManager(linearLayoutManager);

        search = (EditText) rootView.findViewById(R.id.search);
        searchPannel = (RelativeLayout) rootView.findViewById(R.id.searchPannel);

        rlnodata = (RelativeLayout) rootView.findViewById(R.id.rlnodata);

        ivNodata = (ImageView) rootView.findViewById(R.id.ivNodata);
        tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);

        fabSeach = (ImageView) rootView.findViewById(R.id.fabSeach);

        iv_filter_reset = (ImageView) rootView.findViewById(R.id.iv_filter_reset);
        iv_filter_close = (ImageView) rootView.findViewById(R.id.iv_filter_close);
        fabAddButton = (ImageView) rootView.findViewById(R.id.fabAddButton);

        fabSeach.setVisibility(View.VISIBLE);
        fabAddButton.setVisibility(View.VISIBLE);
        ivNodata.setVisibility(View.GONE);

        filter_view = (LinearLayout) rootView.findViewById(R.id.filter_view);
        llFilterTab = (LinearLayout) rootView.findViewById(R.id.llFilterTab);
        myDeckFilter = (LinearLayout) rootView.findViewById(R.id.myDeckFilter);
        filter_searchViews = (LinearLayout) rootView.findViewById(R.id.filter_searchViews);

        tvBoth = (TextView) rootView.findViewById(R.id.tvBoth);
        tvFolders = (TextView) rootView.findViewById(R.id.tvFolders);
        tvFiles = (TextView) rootView.findViewById(R.id.tvFiles);

        tvBoth.setOnClickListener(this);
        tvFolders.setOnClickListener(this);
        tvFiles.setOnClickListener(this);

        fabSeach.setOnClickListener(this);
        fabAddButton.setOnClickListener(this);
        iv_filter_reset.setOnClickListener(this);
        iv_filter_close.setOnClickListener(this);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A leading space empties the field, which fires this callback again with empty
                // text, so the search then runs on the empty string.
                if (charSequence.toString().startsWith(" ")) {
                    search.setText("");
                }
                searchText = search.getText().toString();
                // Search runs on every keystroke through the folder adapter, using the current
                // FILTER_TYPE. It does not use the database filter query.
                if (folderAdapter != null) {
                    folderAdapter.search(charSequence.toString(), FILTER_TYPE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab always stores its value. The list switches to the filtered database view only
        // when the search field has non-blank text; otherwise the stored value is just used by the
        // next folderAdapter.search call.
        switch (view.getId()) {
            case R.id.tvBoth:
                FILTER_TYPE = 15;
                if (search.getText().toString().trim().length() > 0) {
                    updateTheListAndView(FILTER_TYPE);
                }
                break;
            case R.id.tvFolders:
                FILTER_TYPE = 13;
                if (search.getText().toString().trim().length() > 0) {
                    updateTheListAndView(FILTER_TYPE);
                }
                break;
            case R.id.tvFiles:
                FILTER_TYPE = 14;
                if (search.getText().toString().trim().length() > 0) {
                    updateTheListAndView(FILTER_TYPE);
                }
                break;

            // Opens the search panel, hides the activity's bottom views and both buttons, and
            // hides the filter tab row.
            case R.id.fabSeach:
                search.requestFocus();
                Helper.getInstance().openKeyBoard(FileDeckActivity.context, search);
                filter_view.setVisibility(View.VISIBLE);
                Helper.filterActivated = false;
                llFilterTab.setVisibility(View.GONE);
                myDeckFilter.setVisibility(View.GONE);

                searchPannel.setVisibility(View.VISIBLE);
                FileDeckActivity.showOrHideBottomViews(View.GONE);
                filter_searchViews.setVisibility(View.VISIBLE);

                fabSeach.setVisibility(View.GONE);
                fabAddButton.setVisibility(View.GONE);
                break;

            // Clearing the text runs the text watcher with an empty string. The tab styles and the
            // folder list are then restored for 1146.
            case R.id.iv_filter_reset:
                search.getText().clear();
                FILTER_TYPE = 1146;
                updateTheListAndView(1146);
                break;

            // The order matters. The search state is reset and the 1146 folder view rebuilt.
            // Clearing folderModelList is then posted to the main looper. setTheList or
            // updateTheList also posts, and posts on one looper run in order, so the restored list
            // is handed to the adapter after the clear.
            case R.id.iv_filter_close:
                Helper.getInstance().closeKeyBoard(FileDeckActivity.context, view);
                search.getText().clear();
                searchText = "";
                FILTER_TYPE = 1146;

                searchPannel.setVisibility(View.GONE);
                FileDeckActivity.showOrHideBottomViews(View.VISIBLE);
                filter_view.setVisibility(View.GONE);
                fabSeach.setVisibility(View.VISIBLE);
                fabAddButton.setVisibility(View.VISIBLE);
                Helper.filterActivated = false;
                llFilterTab.setVisibility(View.GONE);
                myDeckFilter.setVisibility(View.GONE);
                if (folderAdapter != null) {
                    folderAdapter.setTheUserData(FILTER_TYPE, searchText);
                }
                updateTheListAndView(FILTER_TYPE);
                if (isSerchMessage) {
                    if (searchTimer != null) {
                        searchTimer.cancel();
                        searchTimer = null;
                    }
                    isSerchMessage = false;
                    FILTER_TYPE = 1146;
                    search.getText().clear();
                    searchText = "";
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (folderModelList != null && folderModelList.size() > 0) {
                            folderModelList.clear();
                        }
                        if (folderAdapter != null) {
                            folderAdapter.setData(folderModelList);
                            folderAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // A non-empty original list is shown directly. Otherwise updateTheList resets the
                // search state again and reloads from the database.
                if (folderModelOriginalList != null && folderModelOriginalList.size() > 0) {
                    setTheList(folderModelOriginalList);
                } else {
                    updateTheList();
                }
                break;
            case R.id.fabAddButton:
                createFolder();
                break;
        }
    }

    /**
     * Gives the chosen tab the selected background and the others the unselected one. tvFolders
     * turns white when selected and otherwise copies tvFiles's text colours. 1146 unselects all
     * three. An unknown value leaves the tabs as they are but still goes on to
     * getAndUpdateTheList. Any exception is printed and swallowed.
     */
    private void updateTheListAndView(int tYPE) {
        try {
            switch (tYPE) {
                case 1146:
                    tvFolders.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    tvFolders.setTextColor(tvFiles.getTextColors());
                    tvFiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    tvBoth.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    break;
                case 13:
                    tvFolders.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_select_bg));
                    tvFolders.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
                    tvFiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    tvBoth.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    break;
                case 14:
                    tvFolders.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    tvFolders.setTextColor(tvFiles.getTextColors());
                    tvFiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_select_bg));
                    tvBoth.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    break;
                case 15:
                    tvFolders.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    tvFolders.setTextColor(tvFiles.getTextColors());
                    tvFiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_unselect_bg));
                    tvBoth.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mydeck_filter_select_bg));
                    break;
                default:
                    break;
            }
            getAndUpdateTheList(tYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For 1146, the shown list is refilled from the original only when it already has entries; an
     * empty list stays empty. Setting the adapter to null first means a new adapter is built on
     * each call. Other types query the database with the type, the workspace and the current
     * search text. The no-data view is hidden when results exist but is not shown on an empty
     * result here.
     */
    private void getAndUpdateTheList(int tYPE) {
        if (tYPE == 1146) {
            if (folderModelList != null && folderModelList.size() > 0) {
                folderModelList.clear();
                folderModelList.addAll(folderModelOriginalList);
                rlnodata.setVisibility(View.GONE);
            }
            rvFilesList.setAdapter(null);
            if (rvFilesList.getAdapter() == null) {
                folderAdapter = new FolderAdapter(getActivity(), folderModelList, adapterHandler, WORKSPACE_ID, WORKSPACE_USERID);
                rvFilesList.setAdapter(folderAdapter);
            } else {
                folderAdapter.setData(folderModelList);
                folderAdapter.notifyDataSetChanged();
            }
        } else {
            filterModelsList = conversationTable.getMyDeckFilter(tYPE, WORKSPACE_ID, search.getText().toString());


            rvFilesList.setAdapter(null);
            if (rvFilesList.getAdapter() == null) {
                myDeckFolderFilesAdapter = new MyDeckFolderFilesAdapter(getActivity(), filterModelsList, 0, adapterHandler);
                rvFilesList.setAdapter(myDeckFolderFilesAdapter);
            } else {
                myDeckFolderFilesAdapter.notifyDataSetChanged();
            }
            if (filterModelsList != null && filterModelsList.size() > 0) {
                rlnodata.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs on the main thread. It resets the search views and state, cancels searchTimer when in
     * search mode, and then posts a second step. That step clears the shown list, points the
     * adapter at the original list and calls getTheList. There the database read runs on the main
     * thread, and getTheList posts its own view updates.
     */
    private void updateTheList() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Helper.getInstance().closeKeyBoard(FileDeckActivity.context, search);
                    search.getText().clear();
                    searchText = "";
                    FILTER_TYPE = 1146;

                    searchPannel.setVisibility(View.GONE);
                    filter_view.setVisibility(View.GONE);
                    fabSeach.setVisibility(View.VISIBLE);
                    fabAddButton.setVisibility(View.VISIBLE);
                    Helper.filterActivated = false;
                    llFilterTab.setVisibility(View.GONE);
                    myDeckFilter.setVisibility(View.GONE);
                    if (folderAdapter != null) {
                        folderAdapter.setTheUserData(FILTER_TYPE, searchText);
                    }
                    if (isSerchMessage) {
                        if (searchTimer != null) {
                            searchTimer.cancel();
                            searchTimer = null;
                        }
                        isSerchMessage = false;
                    }
                    FILTER_TYPE = 1146;
                    search.getText().clear();
                    searchText = "";
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (folderModelList != null && folderModelList.size() > 0) {
                                folderModelList.clear();
                            }
                            if (folderAdapter != null) {
                                folderAdapter.setData(folderModelOriginalList);
                                folderAdapter.notifyDataSetChanged();
                            }
                            getTheList();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On the main thread, makes the list visible and shows or hides the no-data view according to
     * whether allHistory has entries. It picks the no-data image by search mode. It then gives the
     * adapter this list plus the current FILTER_TYPE and searchText, and closes the progress
     * indicator.
     */
    private void setTheList(List<FolderModel> allHistory) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rvFilesList != null && rvFilesList.getVisibility() != View.VISIBLE) {
                    rvFilesList.setVisibility(View.VISIBLE);
                }
                if (allHistory != null && allHistory.size() > 0) {
                    rlnodata.setVisibility(View.GONE);
                } else {
                    rlnodata.setVisibility(View.VISIBLE);
                }

                if (!isSerchMessage) {
                    ivNodata.setImageResource(R.drawable.no_data);
                } else {
                    ivNodata.setImageResource(R.drawable.min_three_char);
                }
                if (folderAdapter != null) {
                    folderAdapter.setData(allHistory);
                    folderAdapter.setTheUserData(FILTER_TYPE, searchText);
                    folderAdapter.notifyDataSetChanged();
                }
                Helper.getInstance().closeProgressWithoutText(FileDeckActivity.context);
            }
        });

    }

    /**
     * Fills a new DisplayMetrics from the window service's default display. createFolder uses its
     * width to size the dialog.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics;
    }


    /**
     * Builds the title-less create-folder dialog at 90% of the screen width; for example, 1080 px
     * gives 972 px. The keyboard is forced visible for the name field, and the transparent
     * background lets the layout draw its own frame.
     */
    private void createFolder() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filename_edit);
        double widthRatio = 0.9;
        dialog.getWindow().getAttributes().width = (int) (getDeviceMetrics(getActivity()).widthPixels * widthRatio);

        newFoldeName = (EditText) dialog.findViewById(R.id.newGroupName);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvLable = (TextView) dialog.findViewById(R.id.tvLable);
        tvLable.setBackgroundColor(ContextCompat.getColor(getActivity(), Theme.PRESENT_THEME == 2 ? R.color.colorPrimaryLight : R.color.five_dark_blue));
        TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);

        tvLable.setText(getString(R.string.Create_Folder));
        newFoldeName.setHint(getString(R.string.New_Folder));

        newFoldeName.requestFocus();
        if (newFoldeName != null && newFoldeName.isFocusable())
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getInstance().closeKeyBoard(getActivity(), view);
                dialog.dismiss();
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getInstance().closeKeyBoard(getActivity(), view);
                // Creating the folder needs both network connectivity and a connected socket.
                // Either way the dialog closes first, and otherwise the user gets a network toast.
                if (Helper.getConnectivityStatus(getActivity()) && mSocket != null && mSocket.connected()) {
                    dialog.dismiss();
                    createNewFolder(newFoldeName.getText().toString());
                } else {
                    dialog.dismiss();
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                }
            }
        });

        // Every way of closing the dialog hides the keyboard. It also sends 1124 to the main
        // activity's handler when that handler is registered.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1124).sendToTarget();
                }
            }
        });
        dialog.show();
    }

    /**
     * An expired plan stops creation before any name check. The name must be non-blank and, once
     * trimmed, not the word "null", but the untrimmed text is what gets sent. On success, the
     * reply is stored with createDirectory before addTheNewFolder reads it back by folder_id. A
     * failure reply shows its message only when non-blank, and a missing reply shows a generic
     * error.
     */
    private void createNewFolder(String newFolderName) {
        if (FileDeckActivity.isplanExpired) {
            showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
        } else {
            if (newFolderName != null && !newFolderName.trim().isEmpty() && !newFolderName.trim().equals("null")) {
                if (newFolderName != null && !newFolderName.trim().isEmpty() && newFolderName.trim().length() > 0) {
                    try {
                        if (mSocket != null && mSocket.connected()) {
                            JSONObject createFolder = new JSONObject();
                            createFolder.put("folder_name", newFolderName);
                            createFolder.put("workspace_id", WORKSPACE_ID);
                            createFolder.put("user_id", WORKSPACE_USERID);
                            mSocket.emit("mydeck_create_folder", createFolder, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    if (args != null) {
                                        JSONObject folderObject = (JSONObject) args[0];
                                        if (folderObject != null) {
                                            if (folderObject.optBoolean("success")) {
                                                if (conversationTable == null) {
                                                    conversationTable = ConversationTable.getInstance(getActivity());
                                                }
                                                conversationTable.createDirectory(folderObject, WORKSPACE_ID, true);
                                                addTheNewFolder(folderObject);
                                            } else if (folderObject.optString("message") != null && !folderObject.optString("message").trim().isEmpty()) {
                                                showToast(folderObject.optString("message"));
                                            }
                                        } else {
                                            showToast(getString(R.string.Something_went_wrong));
                                        }
                                    } else {
                                        showToast(getString(R.string.Something_went_wrong));
                                    }
                                }
                            });
                        } else {
                            showToast(getString(R.string.Check_network_connection));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showToast(getString(R.string.Enter_Folder_Name));
            }
        }
    }
}
