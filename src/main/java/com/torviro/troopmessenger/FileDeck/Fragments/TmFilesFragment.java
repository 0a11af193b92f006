/*
 * Shows a workspace's file deck as a list of users and groups, each row a History built by
 * ConversationTable, and keeps it current as messages and file renames arrive. getTheList queries
 * the table with the current search state and hands the result to the adapter through setTheList;
 * view work is posted to the main looper so the query can run on a worker thread. An unfiltered
 * copy of the last plain load is kept in fileDataOriginal, so closing a search can restore rows
 * without another query. Other code requests refreshes by sending messages to uiHandler, which
 * onCreateView registers in HandlerHolder and the teardown callbacks clear. Typed text filters the
 * adapter locally, except in file-name search mode (isSerchMessage with FILTER_TYPE 1145), where a
 * 300 ms timer reruns the table query with the text.
 */
package com.torviro.troopmessenger.FileDeck.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.FileDeck.Adapter.FileAdapter;
import com.torviro.troopmessenger.FileDeck.FileDeckActivity;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.recent.History;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch serves the search button, the close and
 * reset icons and the filter tabs registered in initViews.
 */
public class TmFilesFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout; it stays null until onCreateView runs, and setUserVisibleHint checks it
     * before touching the keyboard.
     */
    View rootView;

    RecyclerView rvFilesList;
    ConversationTable conversationTable;
    /**
     * Rows currently handed to the adapter. getTheList replaces this reference with each query
     * result, and the search and close paths clear it before new rows are loaded.
     */
    List<History> filesData = new ArrayList<>();
    FileAdapter fileAdapter;
    LinearLayoutManager linearLayoutManager;
    ImageView fabSeach, iv_search_close;
    /**
     * Read from the fragment arguments in onCreateView, then passed to every ConversationTable
     * query and to the user-files screen.
     */
    String WORKSPACE_ID, WORKSPACE_USERID;

    LinearLayout filter_view;
    ImageView iv_filter_close,iv_filter_reset;
    EditText search;
    RelativeLayout rl_userFilter,rl_messageTab;

    ImageView iv_userView,iv_messageView;
    RelativeLayout rlnodata,searchPannel;
    ImageView ivNodata;
    TextView tvNodata;
    /**
     * uiHandler treats filter_searchViews being VISIBLE as the search panel being open; the
     * fabSeach click makes it visible.
     */
    LinearLayout llFilterTab,filter_searchViews,myDeckFilter;


    /**
     * Receives refresh requests from other code through HandlerHolder.tmFileFragment. The
     * no-argument constructor ties it to the looper of the thread that constructs the fragment,
     * and several cases post their view work to the main looper again.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 77 and 1172 both drop the current search state and reload the whole list
                // through updateTheList.
                case 77: {
                    updateTheList();
                    break;
                }
                case 1172: {
                    updateTheList();
                    break;
                }

                // A new message arrives as a JSONObject. The matching row in the cached list is
                // replaced with a fresh History from the table, or a new row is put at the top,
                // and then the visible list follows the cache.
                case 1171: {
                    if (msg.obj != null) {
                        if (conversationTable == null) {
                            conversationTable = ConversationTable.getInstance(getActivity());
                        }

                        // With no cached rows there is nothing to patch, so the else branch does a
                        // full reload instead.
                        if (fileDataOriginal != null && fileDataOriginal.size() > 0) {

                            JSONObject messageData = (JSONObject) msg.obj;

                            boolean isTheUserFound = false;
                            // The entity type decides how the row id is found: "1" is matched on
                            // the other side of the conversation, "2" on receiver_id. Any other
                            // value leaves the cache as it is, but the visible list is still
                            // refreshed below.
                            String entity = conversationTable.getTheEntityType(messageData.optString("is_group"),
                                    messageData.optString("entity"), messageData.optString("entity_type"));
                            if (entity.equals("1")) {
                                for (int i = 0; i < fileDataOriginal.size(); i++) {

                                    // The row belongs to the other side of the conversation:
                                    // receiver_id if the current user sent the message, else
                                    // sender_id. Example: sender U7 and receiver the current user
                                    // U3 gives U7, so the row whose entity id is U7 is refreshed.
                                    String receiverId = "";
                                    if (messageData.optString("sender_id").equals(WORKSPACE_USERID)) {
                                        receiverId = messageData.optString("receiver_id");

                                    } else {
                                        receiverId = messageData.optString("sender_id");

                                    }

                                    if (fileDataOriginal.get(i).getEntityId().equals(receiverId)) {
                                        History theUserHistory = conversationTable.getTheUseLastMessageWithFileData(
                                                WORKSPACE_USERID,
                                                fileDataOriginal.get(i).getEntityId(), fileDataOriginal.get(i).getEntityType(), WORKSPACE_ID);
                                        // Replacing in place keeps the row's position. The break
                                        // stops at the first match, so when ids repeat only the
                                        // first row is updated.
                                        fileDataOriginal.set(i, theUserHistory);
                                        isTheUserFound = true;
                                        break;
                                    }

                                }
                            } else if (entity.equals("2")) {
                                for (int j = 0; j < fileDataOriginal.size(); j++) {

                                    if (fileDataOriginal.get(j).getEntityId().equals(messageData.optString("receiver_id"))) {

                                        History theUserHistory = conversationTable.getTheUseLastMessageWithFileData(
                                                WORKSPACE_USERID,
                                                fileDataOriginal.get(j).getEntityId(), fileDataOriginal.get(j).getEntityType(), WORKSPACE_ID);
                                        fileDataOriginal.set(j, theUserHistory);
                                        isTheUserFound = true;
                                        break;
                                    }

                                }
                            }


                            // No row matched, so a fresh History for that entity is inserted at
                            // index 0, which puts this conversation first.
                            if (!isTheUserFound) {
                                if (entity.equals("1")) {
                                    String receiverId = "";
                                    if (messageData.optString("sender_id").equals(WORKSPACE_USERID)) {
                                        receiverId = messageData.optString("receiver_id");

                                    } else {
                                        receiverId = messageData.optString("sender_id");

                                    }
                                    History theUserHistory = conversationTable.getTheUseLastMessageWithFileData(
                                            WORKSPACE_USERID,
                                            receiverId, 1, WORKSPACE_ID);

                                    fileDataOriginal.add(0, theUserHistory);
                                } else if (entity.equals("2")) {
                                    History theUserHistory = conversationTable.getTheUseLastMessageWithFileData(
                                            WORKSPACE_USERID,
                                            messageData.optString("receiver_id"), 2, WORKSPACE_ID);

                                    fileDataOriginal.add(0, theUserHistory);
                                }
                            }

                            // When the search panel is open, simulating the close click resets the
                            // search state and redraws from the now updated cache. Otherwise the
                            // cache is copied into filesData and pushed to the adapter.
                            if (filter_searchViews != null && filter_searchViews.getVisibility() == View.VISIBLE) {

                                iv_filter_close.callOnClick();

                            } else {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fileAdapter != null) {
                                            if (filesData != null && filesData.size() > 0) {
                                                filesData.clear();
                                            }
                                            filesData.addAll(fileDataOriginal);

                                            // The adapter is given fileDataOriginal itself, while
                                            // filesData holds a separate list with the same rows.
                                            fileAdapter.setData(fileDataOriginal);
                                            fileAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });

                            }

                        } else {

                            updateTheList();
                        }
                    }

                    break;
                }

                // Codes 1 and 0 show or hide the empty-state view through showNodataView.
                case 1: {

                    showNodataView(1, (String) msg.obj);
                    break;
                }

                case 0: {

                    showNodataView(0, (String) msg.obj);
                    break;
                }
                // Code 1153 closes the search panel through the same click path when it is open,
                // and does nothing otherwise.
                case 1153: {

                    if(filter_searchViews != null && filter_searchViews.getVisibility() == View.VISIBLE){

                        iv_filter_close.callOnClick();

                    }
                    break;
                }

                // A file rename arrives as a JSONObject. Events are applied only for this
                // workspace, and the first row whose message id equals message_id gets the new
                // filename and a single-item redraw.
                case 1173: {

                    if (msg.obj != null) {
                        JSONObject fileData = (JSONObject) msg.obj;

                        if (fileData != null) {

                            if (fileData.optString("workspace_id").equals(WORKSPACE_ID)) {


                                // Looks in filesData when it holds rows, and falls back to the
                                // cached list when filesData is empty.
                                final List<History> rows = filesData.isEmpty() ? fileDataOriginal : filesData;
                                for (int i = 0; i < rows.size(); i++) {

                                    // Rows without a message id are skipped, so equals is never
                                    // called on null.
                                    if (rows.get(i).getMessageId() != null) {
                                        if (rows.get(i).getMessageId().equals(fileData.optString("message_id"))) {
                                            rows.get(i).setEditedFileName(fileData.optString("filename"));
                                            // The index is copied into a final local because the
                                            // posted Runnable can only capture effectively final
                                            // values.
                                            int finalI = i;
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (fileAdapter != null) {


                                                        // Passing the row as a payload lets the adapter
                                                        // redraw just that item instead of the whole list.
                                                        fileAdapter.notifyItemChanged(finalI, rows.get(finalI));

                                                    }
                                                }
                                            });

                                            break;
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
     * Requires arguments that hold workspace_id and workspace_userid. The handler is registered
     * before the first load, and the initial query runs on a new thread behind a progress dialog.
     * That dialog is closed by setTheList, or by the empty branch of getTheList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filedeck_listlayout, container, false);

        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(getActivity());
        }
        HandlerHolder.tmFileFragment = uiHandler;
        WORKSPACE_ID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = getArguments().getString("workspace_userid");
        // FILTER_TYPE is static and can still hold a value from an earlier instance, so it is
        // reset to the default 1146 unless a file-name search is in progress.
        if (!isSerchMessage) {
            FILTER_TYPE = 1146;
        }
        initViews();

        Helper.getInstance().openProgressWithoutText(getActivity());

        new Thread(new Runnable() {
            @Override
            public void run() {
                getTheList();
            }
        }).start();

        return rootView;
    }

    /**
     * Both teardown callbacks clear the HandlerHolder slot, so other code no longer finds this
     * fragment's handler once its views are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerHolder.tmFileFragment = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerHolder.tmFileFragment = null;
    }

    /**
     * Can be called before onCreateView; the rootView check skips those early calls. When the page
     * becomes visible, the soft keyboard is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (rootView != null) {
            if (isVisibleToUser) {
                if (getActivity() != null) {
                    Helper.getInstance().closeKeyBoard(getActivity(), rootView);

                }
            }
        }

    }


    /**
     * Returns the fragment to its default state and reloads from the table. It clears the search
     * text, hides the search and filter panels, resets FILTER_TYPE to 1146 in the adapter and the
     * tabs, cancels any pending search timer and empties the visible list, then calls getTheList.
     * Everything runs inside a main-looper post because it touches views, and any exception is
     * only printed.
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
                    Helper.filterActivated = false;
                    llFilterTab.setVisibility(View.GONE);
                    myDeckFilter.setVisibility(View.GONE);

                    /**Once all the UI reset need to set the Filter type as to the adapter*/
                    if (fileAdapter != null) {
                        fileAdapter.setTheUserData(FILTER_TYPE, searchText);
                    }

                    /**Once the Updation done the tab also should update*/
                    updatetheFiltersTab(1146);

                    // File-name search mode must be left before the reload: with isSerchMessage
                    // false, getTheList runs the plain query and refills the cache.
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

                    // This nested post runs after the current runnable finishes, so the list is
                    // emptied and reloaded only once the UI reset has been applied.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (filesData != null && filesData.size() > 0) {
                                filesData.clear();
                            }
                            if (fileAdapter != null) {
                                fileAdapter.setData(filesData);
                                fileAdapter.notifyDataSetChanged();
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
     * Queries the table with the current search mode and text and makes the result the visible
     * list. When there are rows, it hides the empty view and, outside file-name search only,
     * refreshes fileDataOriginal, so search results never overwrite the cache. On a null or empty
     * result, the empty view shows an image chosen by search mode and the progress dialog is
     * closed.
     */
    private void getTheList() {
        List<History> allHistory = conversationTable.getFileDeckUserList(AppSocket.havingCondition, WORKSPACE_USERID,
                isSerchMessage, searchText, WORKSPACE_ID);
        this.filesData = allHistory;
        if (allHistory != null && allHistory.size() > 0) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (rlnodata != null) {
                        if (rlnodata.getVisibility() != View.GONE) {
                            rlnodata.setVisibility(View.GONE);
                        }
                    }

                    if (rvFilesList != null) {
                        if (rvFilesList.getVisibility() != View.VISIBLE) {
                            rvFilesList.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });

            if(!isSerchMessage){
                if (fileDataOriginal == null) {
                    fileDataOriginal = new ArrayList<>();

                }
                // Clear and addAll keep the same cache object but fill it with its own list of
                // rows, so clearing filesData later leaves the cache intact.
                fileDataOriginal.clear();
                fileDataOriginal.addAll(filesData);
            }

            setTheList(allHistory);

        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run () {

                    rlnodata.setVisibility(View.VISIBLE);

                    if (isSerchMessage) {
                        ivNodata.setImageResource(R.drawable.min_three_char);

                    } else {
                        ivNodata.setImageResource(R.drawable.no_data);

                    }
                    Helper.getInstance().closeProgressWithoutText(FileDeckActivity.context);

                }
            });

        }
    }

    /**
     * Posts a list to the adapter on the main looper together with the current FILTER_TYPE and
     * searchText, so the adapter applies the active filter to the new rows. It then closes the
     * progress dialog. The empty-state image is also set here to match the search mode.
     */
    private void setTheList(final List<History> allHistory) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rvFilesList != null) {
                    if (rvFilesList.getVisibility() != View.VISIBLE) {
                        rvFilesList.setVisibility(View.VISIBLE);
                    }
                }

                if (allHistory != null && allHistory.size() > 0) {
                    rlnodata.setVisibility(View.GONE);
                }

                if (!isSerchMessage) {
                    ivNodata.setImageResource(R.drawable.no_data);

                } else {

                    ivNodata.setImageResource(R.drawable.min_three_char);
                }

                if (fileAdapter != null) {
                    fileAdapter.setData(allHistory);
                    fileAdapter.setTheUserData(FILTER_TYPE, searchText);
                    fileAdapter.notifyDataSetChanged();
                }
                Helper.getInstance().closeProgressWithoutText(FileDeckActivity.context);

            }
        });
    }

    /**
     * Binds views and listeners, so it must run after rootView is inflated. The adapter starts
     * with the filesData list and adapterHandler, and uses that handler to report taps on rows.
     */
    private void initViews() {

        rvFilesList = rootView.findViewById(R.id.rvFilesList);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvFilesList.setLayoutManager(linearLayoutManager);
        fileAdapter = new FileAdapter(getActivity(), filesData, adapterHandler);
        rvFilesList.setAdapter(fileAdapter);

        fabSeach = rootView.findViewById(R.id.fabSeach);
        rlnodata = rootView.findViewById(R.id.rlnodata);
        ivNodata = rootView.findViewById(R.id.ivNodata);
        tvNodata = rootView.findViewById(R.id.tvNodata);
        iv_search_close = rootView.findViewById(R.id.iv_search_close);
        fabSeach.setOnClickListener(this);
        iv_search_close.setOnClickListener(this);


        filter_view = rootView.findViewById(R.id.filter_view);

        iv_filter_close = rootView.findViewById(R.id.iv_filter_close);
        iv_filter_reset = rootView.findViewById(R.id.iv_filter_reset);
        iv_filter_close.setOnClickListener(this);
        iv_filter_reset.setOnClickListener(this);

        search = rootView.findViewById(R.id.search);

        filter_searchViews = rootView.findViewById(R.id.filter_searchViews);

        rl_userFilter = rootView.findViewById(R.id.rl_userFilter);
        rl_messageTab = rootView.findViewById(R.id.rl_messageTab);

        rl_messageTab.setVisibility(View.VISIBLE);

        iv_userView = rootView.findViewById(R.id.iv_userView);
        iv_messageView = rootView.findViewById(R.id.iv_messageView);
        iv_messageView.setImageResource(R.drawable.ic_filetype);

        llFilterTab = rootView.findViewById(R.id.llFilterTab);
        myDeckFilter = rootView.findViewById(R.id.myDeckFilter);
        searchPannel = rootView.findViewById(R.id.searchPannel);

        rl_userFilter.setOnClickListener(this);
        rl_messageTab.setOnClickListener(this);

        // Text changes drive two kinds of search: a local adapter filter on each change and, in
        // file-name search mode, a delayed table query scheduled in afterTextChanged.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading space empties the field, so the search text can never start with a
                // blank.
                if (s.toString().startsWith(" ")) {
                    search.setText("");
                }

                searchText = search.getText().toString();
                // Each change cancels the pending query timer, so only the last change within 300
                // ms leads to a query.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }

                if (search != null && search.getText().toString().trim().length() > 0
                        && !search.getText().toString().trim().isEmpty()) {
                    if (iv_search_close != null) {
                        if (iv_search_close.getVisibility() == View.GONE) {
                            iv_search_close.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (iv_search_close != null) {
                        if (iv_search_close.getVisibility() == View.VISIBLE) {
                            iv_search_close.setVisibility(View.GONE);
                        }
                    }
                }

                // In file-name search mode (1145) the local adapter filter is skipped, because the
                // results come from the table query instead.
                if(FILTER_TYPE != 1145) {
                    if (fileAdapter != null) {
                        fileAdapter.search(s.toString(), FILTER_TYPE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only file-name search mode queries the table. onTextChanged has already
                // cancelled the previous timer, so a new one is made here and the query waits 300
                // ms. Typing "rep" quickly cancels the timers for "r" and "re" and queries once
                // with "rep".
                if (isSerchMessage) {

                    if (searchTimer != null) {
                        searchTimer = null;
                    }
                    searchTimer = new Timer();
                    searchTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The list being shown is captured first, so the clear on the
                                    // main looper hits that list and not the new result that
                                    // getTheList assigns to filesData.
                                    final List<History> shownData = filesData;
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (shownData != null && shownData.size() > 0) {
                                                shownData.clear();
                                            }
                                            if (fileAdapter != null) {
                                                fileAdapter.setData(shownData);
                                                fileAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });

                                    // The query runs on a fresh thread; any exception is printed
                                    // and dropped.
                                    searchText = s.toString();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                getTheList();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).start();

                                }
                            }, 300);
                }
            }
        });
    }

    /**
     * Opens the files page of the selected user or group.
     */

    private void openUserFiles(History object) {

        // Opens the screen for the tapped row's entity with the label "Tm Files", the current
        // search text and mode, and both workspace ids.
        Navigation.getInstance().openUserFiles(getActivity(), object.getEntityId(), object.getEntityName(),
                object.getEntityType(), object.isOrangeMember(), object.isOrangeGroup(),
                "Tm Files", searchText, isSerchMessage, WORKSPACE_ID, WORKSPACE_USERID);
    }

    /**
     * Cache of the last unfiltered load. getTheList refills it outside file-name search, uiHandler
     * patches it for new messages, and closing a search restores from it instead of querying
     * again.
     */
    List<History> fileDataOriginal = new ArrayList<>();


    /**
     * One switch for every registered view; each branch keeps FILTER_TYPE, the adapter's filter
     * and the tab highlight in step.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the search panel and filter tabs and gives the field focus with the keyboard.
            // It also hides the host activity's bottom views until the panel is closed.
            case R.id.fabSeach: {

                search.requestFocus();

                Helper.getInstance().openKeyBoard(FileDeckActivity.context, search);
                filter_view.setVisibility(View.VISIBLE);
                Helper.filterActivated = true;
                llFilterTab.setVisibility(View.VISIBLE);
                myDeckFilter.setVisibility(View.GONE);
                searchPannel.setVisibility(View.VISIBLE);
                FileDeckActivity.showOrHideBottomViews(View.GONE);


                filter_searchViews.setVisibility(View.VISIBLE);
                fabSeach.setVisibility(View.GONE);

                break;
            }

            // Clears only the text. The panel stays open, and the adapter filter is rerun with the
            // empty string under the current FILTER_TYPE.
            case R.id.iv_search_close: {

                if (search != null && search.getText().toString().length() > 0) {
                    search.getText().clear();
                }

                if (iv_search_close != null) {
                    if (iv_search_close.getVisibility() == View.VISIBLE) {
                        iv_search_close.setVisibility(View.GONE);
                    }
                }

                if (fileAdapter != null) {
                    fileAdapter.search(search.getText().toString(), FILTER_TYPE);
                }

                break;
            }

            // Closes the search panel fully. It resets the text and the filter to 1146, brings
            // back the bottom views and leaves file-name search mode. It then empties the list and
            // redraws it from the cache, or reloads from the table when the cache is empty.
            case R.id.iv_filter_close: {

                Helper.getInstance().closeKeyBoard(FileDeckActivity.context, view);
                search.getText().clear();
                searchText = "";
                FILTER_TYPE = 1146;

                searchPannel.setVisibility(View.GONE);
                FileDeckActivity.showOrHideBottomViews(View.VISIBLE);
                filter_view.setVisibility(View.GONE);
                fabSeach.setVisibility(View.VISIBLE);
                Helper.filterActivated = false;
                llFilterTab.setVisibility(View.GONE);
                myDeckFilter.setVisibility(View.GONE);

                /**Once all the UI reset need to set the Filter type as to the adapter*/
                if (fileAdapter != null) {
                    fileAdapter.setTheUserData(FILTER_TYPE, searchText);
                }

                /**Once the Updation done the tab also should update*/
                updatetheFiltersTab(1146);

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

                // This post and the one inside setTheList both go to the main looper, which runs
                // them in order, so the list is emptied before the cached rows are set.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filesData != null && filesData.size() > 0) {
                            filesData.clear();
                        }
                        if (fileAdapter != null) {
                            fileAdapter.setData(filesData);
                            fileAdapter.notifyDataSetChanged();
                        }
                    }
                });

                if (fileDataOriginal != null && fileDataOriginal.size() > 0) {

                    setTheList(fileDataOriginal);

                }

                else{
                    updateTheList();
                }

                break;
            }

            // The three tabs here set FILTER_TYPE and the adapter filter. updatetheFiltersTab has
            // no highlight case for 1144, 1142 or 1143, so for them it only clears both tab
            // highlights.
            case R.id.rl_deactivatedTab: {
                FILTER_TYPE = 1144;
                if (fileAdapter != null) {
                    fileAdapter.setTheUserData(1144, searchText);
                }
                updatetheFiltersTab(1144);
                break;
            }

            case R.id.rl_filterGroup: {
                FILTER_TYPE = 1142;
                if (fileAdapter != null) {
                    fileAdapter.setTheUserData(1142, searchText);
                }
                updatetheFiltersTab(1142);
                break;
            }

            case R.id.rl_orangeMemberTab: {
                FILTER_TYPE = 1143;
                if (fileAdapter != null) {
                    fileAdapter.setTheUserData(1143, searchText);
                }
                updatetheFiltersTab(1143);
                break;
            }

            // Outside file-name search mode, the user tab toggles between 1141 and the default
            // 1146 through is_filter_u_click: a first tap selects it and a second deselects it. In
            // search mode it leaves that mode with 1141 selected and restores the cached rows.
            // Either way, the resulting FILTER_TYPE is pushed to the adapter at the end.
            case R.id.rl_userFilter: {

                FILTER_TYPE = 1141;

                updatetheFiltersTab(1141);

                if (isSerchMessage) {
                    isSerchMessage = false;
                    ivNodata.setImageResource(R.drawable.no_data);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (filesData != null && filesData.size() > 0) {
                                filesData.clear();
                            }
                            if (fileAdapter != null) {
                                fileAdapter.setData(filesData);
                            }
                            fileAdapter.notifyDataSetChanged();
                        }
                    });


                    Helper.getInstance().closeKeyBoard(FileDeckActivity.context, view);
                    if (fileDataOriginal != null && fileDataOriginal.size() > 0) {

                        setTheList(fileDataOriginal);

                    }
                    else{
                        updateTheList();
                    }
                }else {
                    if (!is_filter_u_click) {

                        is_filter_u_click = true;
                        isSerchMessage = false;
                        FILTER_TYPE = 1141;
                        updatetheFiltersTab(1141);
                    } else {
                        is_filter_u_click = false;
                        FILTER_TYPE = 1146;
                        updatetheFiltersTab(1146);
                    }
                }
                if (fileAdapter != null) {
                    fileAdapter.setTheUserData(FILTER_TYPE, searchText);
                }

                break;

            }
            // With non-blank text in the field, the file-type tab starts a file-name search; with
            // blank text it shows a toast asking for text. Pressed again while searching, it
            // cancels the timer, returns to 1146, and restores the cached rows or reloads them.
            case R.id.rl_messageTab: {

                if (isSerchMessage == false) {
                    if (search != null && search.getText().toString() != null && !search.getText().toString().trim().isEmpty()) {

                        FILTER_TYPE = 1145;
                        updatetheFiltersTab(1145);

                        if (fileAdapter != null) {
                            fileAdapter.setTheUserData(FILTER_TYPE, searchText);
                        }

                        searchListByFileName();
                    } else {
                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Please_enter_the_text_to_search));
                    }
                } else {

                    if (searchTimer != null) {
                        searchTimer.cancel();
                        searchTimer = null;
                    }
                    isSerchMessage = false;
                    FILTER_TYPE = 1146;
                    updatetheFiltersTab(1146);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (filesData != null && filesData.size() > 0) {
                                filesData.clear();
                            }
                            if (fileAdapter != null) {
                                fileAdapter.setData(filesData);
                            }
                            fileAdapter.notifyDataSetChanged();
                        }
                    });

                    Helper.getInstance().closeKeyBoard(FileDeckActivity.context, view);

                    if (fileDataOriginal != null && fileDataOriginal.size() > 0) {

                        setTheList(fileDataOriginal);

                    }
                    else{
                        updateTheList();
                    }
                }

                break;
            }
            // Clears the text and sets FILTER_TYPE and the tab highlight back to 1146, leaving the
            // panel open.
            case R.id.iv_filter_reset: {
                search.getText().clear();
                updatetheFiltersTab(1146);

                break;
            }

        }
    }

    /**
     * Switches to file-name search mode and queries the table with the typed text. isSerchMessage
     * must be set before getTheList, so that the query searches and its result does not replace
     * the cached list. The list is emptied first and a progress dialog is opened, and the query
     * itself runs on the calling thread.
     */
    private void searchListByFileName() {

        if (filesData != null && filesData.size() > 0) {
            filesData.clear();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Helper.getInstance().openProgressWithoutText(FileDeckActivity.context);

            }
        }).start();

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fileAdapter != null) {
                    fileAdapter.setData(filesData);
                }
                fileAdapter.notifyDataSetChanged();

            }
        });

        isSerchMessage = true;
        searchText = search.getText().toString();
        getTheList();
    }

    /**
     * Sets FILTER_TYPE, resets both tabs to their inactive look, then highlights only the tab for
     * 1141 or 1145; any other value leaves both inactive. The null checks cover only the reset, so
     * the switch relies on initViews having bound the tab views.
     */
    private void updatetheFiltersTab(int theFilterType) {

        try {
            FILTER_TYPE = theFilterType;
            if (rl_userFilter != null) {
                rl_userFilter.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shoutout_inactive_tab));
            }

            if (iv_userView != null) {
                iv_userView.setImageResource(R.drawable.userunselectd_filter);
            }

            if (rl_messageTab != null) {
                rl_messageTab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shoutout_inactive_tab));
            }

            if (iv_messageView != null) {
                iv_messageView.setImageResource(R.drawable.ic_filetype);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        switch (theFilterType) {
            case 1141: {
                rl_userFilter.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.filedeck_tab_selected));
                iv_userView.setImageResource(R.drawable.userselectd_filter);

                break;
            }

            case 1145: {
                rl_messageTab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.filedeck_tab_selected));
                iv_messageView.setImageResource(R.drawable.ic_filetype_white);

                break;
            }

        }
    }

    /**
     * The adapter sends what 1 with the tapped History; other codes and null rows are ignored.
     */
    Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                History object = (History) msg.obj;

                if (object != null) {

                    openUserFiles(object);

                }
            }


        }
    };

    /**
     * Static, so one value is shared by every instance of this fragment and outlives it. 1146 is
     * the default that the close and reload paths return to.
     */
    public static int FILTER_TYPE = 1146;

    /**
     * True while table results for a file-name search are shown. It changes what getTheList
     * queries, which image the empty view shows and whether the cache is refreshed.
     */
    boolean isSerchMessage = false;
    String searchText = "";

    /**
     * Delays the file-name query; it is cancelled on each text change and replaced in
     * afterTextChanged.
     */
    Timer searchTimer = new Timer();

    /**
     * Toggle state for the user tab outside search mode: false means the next tap selects 1141,
     * true means the next tap returns to 1146.
     */
    boolean is_filter_u_click = false;

    /**
     * viewType 1 shows the empty-state view, and 0 hides it and shows the list; other values
     * change nothing.
     */
    public void showNodataView(int viewType, String message) {
        if (viewType == 1) {
            rlnodata.setVisibility(View.VISIBLE);
            ivNodata.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.VISIBLE);

        } else if (viewType == 0) {
            rlnodata.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);
            ivNodata.setVisibility(View.GONE);
            rvFilesList.setVisibility(View.VISIBLE);
        }
    }
}
