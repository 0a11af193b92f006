/*
 * Shows the device's contacts in a scrollable list and offers search, pull-to-refresh, paged
 * loading, and per-contact actions: call, dial, email, chat, share, delete and open details. Other
 * screens drive it by posting messages to uiHandler, which is published as
 * HandlerHolder.contactsHandler once the view is built. The fragment in turn posts requests to
 * HandlerHolder.tmcontacsHandler: what 1 to refresh, 4 to report a deleted contact, and 1174 to
 * load more. contactList is refilled in place from TMContactListActivity.phoneContactList, and the
 * adapter and layout manager both receive it. The view tree is built once, by whichever of
 * onCreateView or setUserVisibleHint runs first while rootView is still null.
 */
package com.torviro.troopmessenger.contactsApp.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.contactlibrary.api.modals.AppContact;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.interfaces.DeleteContactListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog;
import com.torviro.troopmessenger.CustomView.DividerItemDecoration;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Utils.PreferencesUtil;
import com.torviro.troopmessenger.Utils.Utils;
import com.torviro.troopmessenger.contactsApp.activity.AddContactActivity;
import com.torviro.troopmessenger.contactsApp.activity.ContactDetailActivity;
import com.torviro.troopmessenger.contactsApp.activity.TMContactListActivity;
import com.torviro.troopmessenger.contactsApp.adapters.ContactsSwipeAdapter;
import com.torviro.troopmessenger.contactsApp.helper.LoadMoreLayoutManager;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the load-more listener for LoadMoreLayoutManager (loadMore) and as the adapter's click
 * listener (onItemClick), so both list components call back into this fragment.
 */
public class ContactFragment extends Fragment implements LoadMoreLayoutManager.LoadMoreListener, ContactsSwipeAdapter.SyncClickListener {
    RecyclerView contatcs_recylerview;
    TextView no_data_txt;
    /**
     * These three scroll positions are overwritten on each onScroll call and read only there.
     */
    int visible_postion;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Never reassigned: updateTheList clears and refills this same object, so it stays the list
     * that was handed to the adapter and the layout manager in initializeViews.
     */
    List<ContactData> contactList = new ArrayList<>();
    View rootView;
    /**
     * Static, so it can be read without a fragment instance. It holds the last value passed to
     * setUserVisibleHint.
     */
    public static boolean isVisible;
    /**
     * Set true when a page is requested in loadMore and reset in updateTheList when new data
     * arrives. This stops onScroll from requesting the same page again while the last request is
     * still pending.
     */
    boolean loadData = false;
    ContactsSwipeAdapter adapter;
    FloatingActionButton search_btn, addContact;
    SwipeRefreshLayout swipeRefresh;
    AppBarLayout action_bar;
    LinearLayoutManager linearLayoutManager;
    SharedPreferences sharedPreferences;
    RelativeLayout searchPannel;
    ImageView ivSearchClose;
    EditText search;
    ImageView iv_search_close;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. Each what code selects one action, and codes 4 to 9 expect a ContactData in
     * msg.obj.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reload contactList from the activity's shared phone contact list.
                case 1:
                    updateTheList();
                    break;
                case 2:
                    showTheListView();
                    break;
                case 3:
                    hideTheListView();
                    break;
                // ACTION_CALL places the call directly, unlike the ACTION_DIAL used in
                // onItemClick, so the permission check comes first. Only the first mobile number
                // is used.
                case 4:
                    //call
                    if (msg.obj != null) {
                        ContactData contactData = (ContactData) msg.obj;
                        if (contactData != null) {
                            if (Utils.Companion.checkCallContactPermissions(requireActivity())) {
                                if (!contactData.getMobile().isEmpty()) {
                                    String phoneNumber = contactData.getMobile().get(0).getMobile();
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                                    startActivity(callIntent);
                                }
                            } else {
                                // Without permission, ask for the contact permission list with
                                // request code 121 and skip the call. The user has to tap again
                                // after granting.
                                requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 121);
                            }
                        }
                    }
                    break;
                // Opens a mail composer addressed to the contact's first email address. A contact
                // with no email does nothing.
                case 5:
                    //email

                    if (msg.obj != null) {
                        ContactData contactData = (ContactData) msg.obj;
                        if (contactData != null && !contactData.getEmail().isEmpty()) {
                            String mail = contactData.getEmail().get(0).getEmail();
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:" + mail)); // only email apps should handle this
                            startActivity(intent);
                        }
                    }

                    break;
                // ref_id packs the user id and the workspace id, joined by an underscore.
                case 6:
                    //message

                    if (msg.obj != null) {
                        ContactData contactData = (ContactData) msg.obj;
                        if (contactData != null) {

                            AppContact appContact = contactData.getAppContact();
                            appContact.getRef_id();


                            String refIds = appContact.getRef_id();

                            if (refIds != null) {
                                // For example, "42_7" splits into userId "42" and workspace "7". A
                                // ref_id with no underscore yields one part and nothing happens.
                                String[] values = refIds.split("_");

                                if (values.length > 1) {
                                    String userId = values[0];
                                    String selectedWorkspaceId = values[1];
                                    String workspaceUserId = Helper.Companion.getTheuserIdFromWorkspaceId(selectedWorkspaceId);
                                    // Chat opens only if the workspace grants the "one_one_chat"
                                    // permission or userId equals the workspace's own user id.
                                    // Otherwise a toast explains the refusal.
                                    if (Helper.Companion.checkMiscllaneousPermission(selectedWorkspaceId, "one_one_chat") || userId.equals(workspaceUserId)) {
                                        Navigation.Companion.openChat(getActivity(), userId,
                                                1, 0, selectedWorkspaceId,
                                                1146,
                                                "", false, null,workspaceUserId, false,false,0);
                                    } else {
                                        Utils.Companion.showToast(requireActivity(),getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                                    }
                                }
                            }
                        }
                    }
                    break;

                // Opens the contact detail screen for the given contact.
                case 7:
                    //open contact details page
                    if (msg.obj != null) {
                        ContactData contactData = (ContactData) msg.obj;
                        if (contactData != null) {
                            ContactDetailActivity.moveToActivity(getActivity(), contactData);
                        }
                    }
                    break;
                // Shares a plain-text card built from the name and the first mobile number. For
                // example, name "Ann" and number "555" give " Name: Ann\nNumber: 555". A contact
                // with no mobile number shares nothing.
                case 8:
                    if (msg.obj != null) {
                        ContactData contactData = (ContactData) msg.obj;
                        if (contactData != null && contactData.getMobile().size() > 0) {
                            String phoneNumber = contactData.getMobile().get(0).getMobile();
                            String sharedUrl = " Name: " + contactData.getName() + "\n" + "Number: " + phoneNumber;
                            Helper.Companion.shareMessageToOtherApps(getActivity(), sharedUrl);
                        }
                    }


                    break;
                // Deletes through the contacts API and then updates the list.
                case 9:
                    if (msg.obj != null) {
                        ContactData contactData = (ContactData) msg.obj;
                        deleteContact(contactData);
                    }
                    break;
                // Closes search only when the panel is showing, so the message is harmless when
                // search is already closed.
                case 1153:
                    //search close

                    if (searchPannel != null && searchPannel.getVisibility() == View.VISIBLE) {
                        clearSearch();
                    }

                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Shows a progress dialog, then asks ContactsApi to delete by numeric id. A contact_id that is
     * not an integer throws inside the try, and the catch closes the progress. On success the
     * result goes to deleteTheContactAndUpdateList; on error only the progress is closed.
     */
    private void deleteContact(ContactData contactData) {
        try {
            Helper.Companion.openProgress(TMContactListActivity.context);
            ContactsApi contactsApi = ContactsApi.INSTANCE;
            contactsApi.deleteSingleContact(Integer.parseInt(contactData.getContact_id()), new DeleteContactListener() {
                @Override
                public void onError(@Nullable String message) {
                    Helper.Companion.closeProgress(TMContactListActivity.context);
                }

                @Override
                public void onDeletion() {
                    deleteTheContactAndUpdateList(contactData);
                }
            });

        } catch (Exception exception) {
            Helper.Companion.printExceptions(exception);
            Helper.Companion.closeProgress(TMContactListActivity.context);
        }
    }

    /**
     * A second call reuses the existing rootView instead of inflating again, so views, listeners
     * and the adapter are set up only once. Registering uiHandler here lets other screens reach
     * this fragment as soon as its views exist.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            HandlerHolder.contactsHandler = uiHandler;
            rootView = inflater.inflate(R.layout.activity_contacts_newlist, container, false);
            initializeViews();
        }
        return rootView;
    }

    /**
     * Reset on each request. It records whether a permission was found that was denied with "never
     * ask again".
     */
    boolean ischeckTheNeverAskAgain = false;
    /**
     * Kept so the settings screen opened from the dialog returns with the same request code that
     * was asked for.
     */
    public int PERMISSION_REQUEST_CODE = 0;

    /**
     * Does nothing below API 23, where permissions are granted at install.
     * shouldShowRequestPermissionRationale returns false both before the first request and after
     * "never ask again", so a stored first-time flag tells these apart. A denied permission
     * already asked once leads to the settings dialog and skips the system request. On a first ask
     * the flag is cleared and the loop goes on. If no permission hits the dialog path, the whole
     * array is requested through the fragment with resultnumber.
     */
    public void requestAppPermissions(final String[] requestedPermissions, final int resultnumber) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                ischeckTheNeverAskAgain = false;
                for (String permission : requestedPermissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                        if (ActivityCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            boolean isFirstTime = PreferencesUtil.Companion.isFirstTimeAskingPermission(requireActivity(), permission);
                            if (!isFirstTime) {
                                // denied with "never ask again": send the user to the app settings
                                ischeckTheNeverAskAgain = true;
                                showPermissionDialog(permission, resultnumber);
                                // Stop at the first such permission, so at most one dialog is
                                // shown.
                                break;
                            } else {
                                PreferencesUtil.Companion.firstTimeAskingPermission(requireActivity(), permission, false);
                            }

                        }

                    }


                }
                if (!ischeckTheNeverAskAgain) {
                    requestPermissions(requestedPermissions, resultnumber);
                }
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Accept opens this app's system settings page, where the user can grant the permission by
     * hand. Cancel does nothing.
     */
    private void showPermissionDialog(String permission, int resultnumber) {
        try {
            PERMISSION_REQUEST_CODE = resultnumber;
            Navigation.Companion.permissionDialog(requireActivity(), permission, resultnumber, new PermissionDialog.DialgActionsListener() {
                @Override
                public void Accept() {
                    Intent myAppSettings = new Intent();
                    myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    myAppSettings.setData(Uri.fromParts("package", requireActivity().getPackageName(),
                            null));
                    startActivityForResult(myAppSettings, PERMISSION_REQUEST_CODE);
                }

                @Override
                public void cancel() {

                }
            });

        } catch (Exception exception) {
            Helper.Companion.printExceptions(exception);
        }
    }


    /**
     * First tells the activity-level handler (what 4) so it can drop the contact too. Then removes
     * the first local entry whose trimmed contact_id matches, so " 12" matches "12". The list and
     * adapter are updated only when contactList was non-empty.
     */
    private void deleteTheContactAndUpdateList(ContactData contactData) {
        if (HandlerHolder.tmcontacsHandler != null) {
            HandlerHolder.tmcontacsHandler.obtainMessage(4, contactData).sendToTarget();
        }
        if (contactList != null && contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                if (contactList.get(i).getContact_id().trim().equals(contactData.getContact_id().trim())) {
                    contactList.remove(i);
                    break;
                }
            }

            // Posting to the main looper keeps the view changes on the UI thread, whatever thread
            // the deletion callback runs on. The no-data text appears once the last contact is
            // gone.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.removeTheItemFromList(contactData);
                        adapter.notifyDataSetChanged();
                    }
                    if (contactList != null && contactList.size() > 0) {
                        if (no_data_txt != null && no_data_txt.getVisibility() == View.VISIBLE) {
                            no_data_txt.setVisibility(View.GONE);
                        }
                    } else {
                        if (no_data_txt != null) {
                            no_data_txt.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });

        }
    }

    /**
     * Scrolling up and down is ignored, and onScroll alone drives paging.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy) {
            try {
                if (linearLayoutManager == null) {
                    return;
                }
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findLastVisibleItemPosition();
                visible_postion = linearLayoutManager.findFirstVisibleItemPosition();
                int visibleCount = 5;


                // Triggers when the last visible position is within five of the end. For example,
                // with 20 items, position 15 gives 15 ≥ 15 and loads, while 14 does not. A request
                // also needs more than eight contacts loaded and no page already pending.
                if ((totalItemCount - visibleCount) <= pastVisiblesItems) {
                    if (!loadData) {
                        if (contactList != null && contactList.size() > 8) {
                            loadMore();
                        }
                    }
                }

            } catch (Exception exception) {
                Helper.Companion.printExceptions(exception);
            }
        }
    };

    /**
     * Acts only while the list is visible, and swaps it for the no-data text.
     */
    public void hideTheListView() {
        try {
            if (contatcs_recylerview != null && contatcs_recylerview.getVisibility() == View.VISIBLE) {
                contatcs_recylerview.setVisibility(View.GONE);
                no_data_txt.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            Helper.Companion.printExceptions(exception);
        }
    }

    /**
     * Acts only while the no-data text is showing, and swaps it back for the list.
     */
    public void showTheListView() {
        try {
            if (no_data_txt != null && no_data_txt.getVisibility() == View.VISIBLE) {
                contatcs_recylerview.setVisibility(View.VISIBLE);
                no_data_txt.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            Helper.Companion.printExceptions(exception);
        }
    }

    /**
     * Replaces the contents of contactList rather than the object, then resets loadData so that
     * scrolling can request the next page.
     */
    private void updateTheList() {
        try {
            if (contactList != null && contactList.size() > 0) {
                contactList.clear();
            }
            loadData = false;
            contactList.addAll(TMContactListActivity.phoneContactList);


            // The view and adapter updates run on the main looper. Empty data shows the no-data
            // text.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (contactList != null && contactList.size() > 0) {
                        if (no_data_txt != null) {
                            no_data_txt.setVisibility(View.GONE);
                        }
                    } else {
                        if (no_data_txt != null) {
                            no_data_txt.setVisibility(View.VISIBLE);
                        }
                    }

                    if (adapter != null) {
                        adapter.setTheData(contactList);
                        adapter.notifyDataSetChanged();
                    }

                }
            });

        } catch (Exception exception) {
            Helper.Companion.printExceptions(exception);
        }
    }

    /**
     * Turns off search mode and hides the keyboard. Clearing the text fires the search watcher
     * with an empty query, then the panel closes and the search and add buttons return.
     */
    public void clearSearch() {
        Helper.Companion.setSearchEnabled(false);
        Helper.Companion.closeKeyBoard(TMContactListActivity.context, rootView);
        search.getText().clear();
        searchPannel.setVisibility(View.GONE);
        search_btn.setVisibility(View.VISIBLE);
        addContact.setVisibility(View.VISIBLE);
        ivSearchClose.setVisibility(View.GONE);
    }

    /**
     * Needs rootView to be inflated already. It looks up every view, attaches the listeners, and
     * builds the layout manager and adapter around contactList.
     */
    private void initializeViews() {
        Helper.Companion.closeKeyBoard(TMContactListActivity.context, rootView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        contatcs_recylerview = (RecyclerView) rootView.findViewById(R.id.contatcs_recylerview);
        no_data_txt = (TextView) rootView.findViewById(R.id.no_data_txt);
        search_btn = rootView.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addContact = rootView.findViewById(R.id.addContact);
        addContact.setVisibility(View.VISIBLE);

        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                // Opens the add-contact screen with request code 1.
                startActivityForResult(intent, 1);
            }
        });
        searchPannel = rootView.findViewById(R.id.searchPannel);
        searchPannel.setVisibility(View.GONE);
        search = (EditText) rootView.findViewById(R.id.search);
        iv_search_close = (ImageView) rootView.findViewById(R.id.iv_search_close);
        ivSearchClose = (ImageView) rootView.findViewById(R.id.ivSearchCloseView);
        // The inner close icon only empties the query and leaves the panel open.
        iv_search_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.getText().clear();
            }
        });


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A query that starts with a space empties the field, so leading blanks are never
                // searched.
                if (charSequence.toString().startsWith(" ")) {
                    search.setText("");
                }

                if (adapter != null) {
                    // Filtering is handed to the adapter on each keystroke.
                    adapter.search(charSequence.toString());
                }


                // The clear icon shows only while there is text to clear.
                if (charSequence.toString().length() > 0) {
                    iv_search_close.setVisibility(View.VISIBLE);
                } else {
                    iv_search_close.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Replaces the empty click listener set above. Search opens only when there are contacts
        // to search.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contactList != null && contactList.size() > 0) {
                    openSearch();
                }

            }
        });

        ivSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
            }
        });

        // The layout manager gets the same list instance, and the cast holds because the field was
        // created as an ArrayList. Registering this fragment routes its load-more events to
        // loadMore.
        RecyclerView.LayoutManager layoutManager = new LoadMoreLayoutManager(TMContactListActivity.context, LinearLayoutManager.VERTICAL, (ArrayList<ContactData>) contactList);
        contatcs_recylerview.setNestedScrollingEnabled(false);
        ((LoadMoreLayoutManager) layoutManager).setLoadMore(this);

        contatcs_recylerview.setLayoutManager(layoutManager);

        contatcs_recylerview.addItemDecoration(new DividerItemDecoration(TMContactListActivity.context, 1));

        adapter = new ContactsSwipeAdapter(getActivity(), contactList, this);

        contatcs_recylerview.setAdapter(adapter);

        // Pull-to-refresh only asks the activity handler to reload (what 1) and stops the spinner
        // at once. New data arrives later through what 1 on uiHandler.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (HandlerHolder.tmcontacsHandler != null) {
                    HandlerHolder.tmcontacsHandler.obtainMessage(1).sendToTarget();
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the search panel with focus and the keyboard, and hides the search and add buttons
     * until clearSearch restores them.
     */
    private void openSearch() {
        Helper.Companion.setSearchEnabled(false);
        Helper.Companion.openKeyBoard(TMContactListActivity.context, search);
        search.requestFocus();
        search_btn.setVisibility(View.GONE);
        ivSearchClose.setVisibility(View.VISIBLE);
        searchPannel.setVisibility(View.VISIBLE);

        addContact.setVisibility(View.GONE);
    }

    boolean settheViews = false;

    /**
     * In a pager this can run before onCreateView. If the page becomes visible while rootView is
     * still null, the view is inflated here with no parent, the handler is registered, and shared
     * preferences are loaded. The keyboard is closed on each visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser && rootView == null) {
            HandlerHolder.contactsHandler = uiHandler;
            LayoutInflater inflater = (LayoutInflater) TMContactListActivity.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.activity_contacts_newlist, null, false);
            if (sharedPreferences == null) {
                sharedPreferences = TMContactListActivity.context_fragment.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
            }
            initializeViews();
        }
        Helper.Companion.closeKeyBoard(TMContactListActivity.context, rootView);
    }

    @Override
    public void loadMore() {
        if (searchPannel != null) {
            if (searchPannel.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        loadData = true;
        if (HandlerHolder.tmcontacsHandler != null) {
            HandlerHolder.tmcontacsHandler.obtainMessage(1174).sendToTarget();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.emailView:
                //email
                if (position != -1) {

                    if (contactList.size() > 0) {
                        ContactData contactData = contactList.get(position);
                        if (!contactData.getEmail().isEmpty()) {
                            String mail = contactData.getEmail().get(0).getEmail();
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:" + mail)); // only email apps should handle this
                            startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.messageView:
                //message
                if (position != -1) {

                    if (contactList.size() > 0) {
                        ContactData contactData = contactList.get(position);
                        AppContact appContact = contactData.getAppContact();
                        appContact.getRef_id();

                        String refIds = appContact.getRef_id();

                        if (refIds != null) {
                            String[] values = refIds.split("_");

                            if (values.length > 1) {
                                String userId = values[0];
                                String selectedWorkspaceId = values[1];
                                String workspaceUserId = Helper.Companion.getTheuserIdFromWorkspaceId(selectedWorkspaceId);

                                if (Helper.Companion.checkMiscllaneousPermission(selectedWorkspaceId, "one_one_chat") || userId.equals(workspaceUserId)) {
                                    Navigation.Companion.openChat(getActivity(), userId,
                                            1, 0, selectedWorkspaceId,
                                            1146,
                                            "", false, null,workspaceUserId, false,false,0);
                                } else {
                                    Utils.Companion.showToast(requireActivity(), getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                                }

                            }
                        }
                    }
                }

                break;
            case R.id.phone_icon:
                //phone
                if (!contactList.get(position).getMobile().isEmpty()) {
                    String phoneNumber = contactList.get(position).getMobile().get(0).getMobile();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
                break;
            case R.id.top_views:
                //contact item
                //open details page
                ContactDetailActivity.moveToActivity(getActivity(), contactList.get(position));
                break;
        }
    }

}
