/*
 * Shows a list of contacts copied from TMContactListActivity.appContactList in a RecyclerView,
 * with search, pull-to-refresh, paging, and per-contact actions such as call, email, chat, share,
 * open details and delete. Other components control the fragment by sending numbered messages to
 * uiHandler, which onCreateView or setUserVisibleHint publishes as HandlerHolder.tmCHanlder. The
 * fragment asks for work by posting codes to HandlerHolder.tmcontacsHandler: 1 to refresh, 1174 to
 * load more, and 2 or 3 with a contact to place a call. New data arrives as message 1, which
 * repopulates tmcontactList. The adapter and the layout manager hold that same list instance, so
 * it is only ever cleared and refilled, never replaced.
 */
package com.torviro.troopmessenger.contactsApp.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.contactlibrary.api.modals.AppContact;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.interfaces.DeleteContactListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.CustomView.DividerItemDecoration;
import com.torviro.troopmessenger.FileDeck.FileDeckActivity;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Utils.Utils;
import com.torviro.troopmessenger.contactsApp.activity.ContactDetailActivity;
import com.torviro.troopmessenger.contactsApp.activity.TMContactListActivity;
import com.torviro.troopmessenger.contactsApp.adapters.TmContactsSwipeAdapter;
import com.torviro.troopmessenger.contactsApp.helper.LoadMoreLayoutManager;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives paging requests from LoadMoreLayoutManager through loadMore and row callbacks from
 * TmContactsSwipeAdapter through onItemClick.
 */
public class TMFragment extends Fragment implements LoadMoreLayoutManager.LoadMoreListener, TmContactsSwipeAdapter.SyncClickListener
{

    /**
     * Inflated once and then reused, so the view hierarchy and its listeners outlive repeated
     * onCreateView calls.
     */
    View rootView;
    RecyclerView contatcs_recylerview;
    TextView no_data_txt;
    FloatingActionButton search_btn,addContact;
    ImageView ivSearchClose;
    RelativeLayout searchPannel;
    EditText search;
    ImageView iv_search_close;
    AppBarLayout action_bar;
    int totalItemCount,visible_postion;
    LinearLayoutManager linearLayoutManager;
    int pastVisiblesItems;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so it holds the visibility of the most recently notified instance and can be read
     * without a fragment reference.
     */
    public static boolean isVisible;
    private static final int OVERLAY_PERMISSION_REQUEST = 100;
    TmContactsSwipeAdapter adapter;
    /**
     * Filled only by updateTheList from TMContactListActivity.appContactList. The same instance
     * goes to the adapter and to LoadMoreLayoutManager, so the object must stay the same when its
     * contents change.
     */
    List<ContactData> tmcontactList=new ArrayList<>();
    /**
     * Paging guard: loadMore sets it to true and updateTheList sets it back to false, so only one
     * load-more request is outstanding until fresh data arrives.
     */
    boolean loadData=false;
    SharedPreferences sharedPreferences;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Senders pick an action with msg.what, and for codes 4 to 9 they must put a
     * ContactData in msg.obj.
     */
    Handler uiHandler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // Refresh: rebuilds the list from the activity's current contacts.
                    case 1:
                    {
                        updateTheList();
                        break;
                    }
                    // Closes an open search. When the panel is hidden there is nothing to reset,
                    // so the message is ignored.
                    case 1153:
                    {
                        if (searchPannel!=null && searchPannel.getVisibility()==View.VISIBLE)
                        {
                            clearSearch();
                        }
                        break;

                    }

                    // Codes 2 and 3 switch between the list and the empty-state text.
                    case 2:
                    {
                        showTheListView();
                        break;
                    }
                    case 3:
                    {
                        hideTheListView();
                        break;
                    }
                    // Opens the bottom sheet where the user picks an app call or a phone call for
                    // the contact.
                    case 4:
                    {
                        if (msg.obj!=null)
                        {
                            ContactData contactData= (ContactData) msg.obj;
                            showDilaog(contactData);
                        }
                        break;
                    }
                    case 5:
                    {
                        if (msg.obj!=null)
                        {
                            ContactData contactData= (ContactData) msg.obj;
                            if (contactData!=null && !contactData.getEmail().isEmpty())
                            {
                                String contact_email=contactData.getEmail().get(0).getEmail();
                                String mailto = "mailto:" + contact_email;
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse(mailto));
                                startActivity(emailIntent);
                            }

                        }
                        break;
                    }
                    case 6:
                    {
                        if (msg.obj!=null)
                        {
                            ContactData contactData= (ContactData) msg.obj;
                            if (contactData!=null)
                            {
                                AppContact appContact=contactData.getAppContact();
                                appContact.getRef_id();
                                String ref_id=appContact.getRef_id();
                                if (ref_id!=null)
                                {
                                    // ref_id is expected to look like "<userId>_<workspaceId>".
                                    // For "12_ws9", requesterId is "12" and workspace_id is "ws9".
                                    // A ref_id without an underscore gives a single element and no
                                    // chat is opened.
                                    String [] ids=ref_id.split("_");
                                    if (ids.length>1)
                                    {
                                        String requesterId=ids[0];
                                        String workspace_id=ids[1];
                                        String opponentUserId = Helper.Companion.getTheuserIdFromWorkspaceId(workspace_id);
                                        // Chat is refused with a toast only when the workspace
                                        // lacks the one_one_chat permission and the contact is not
                                        // the user behind that workspace. Either condition alone
                                        // lets the chat open.
                                        if (!Helper.Companion.checkMiscllaneousPermission(workspace_id,"one_one_chat") && !requesterId.equals(opponentUserId))
                                        {
                                            Utils.Companion.showToast(requireActivity(), getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                                        }
                                        else {

                                            Navigation.Companion.openChat(getActivity(), requesterId, 1, 0, workspace_id,1146,"",false,null,opponentUserId,false,false,0L);
                                        }
                                    }

                                }
                            }

                        }
                        break;
                    }
                    // Opens the full detail screen for the contact.
                    case 7:
                    {
                        if (msg.obj!=null)
                        {
                            ContactData contactData= (ContactData) msg.obj;
                            if (contactData!=null)
                            {
                                ContactDetailActivity.moveToActivity(getActivity(),contactData);
                            }

                        }
                        break;
                    }
                    case 8:
                    {
                        if (msg.obj!=null)
                        {
                            ContactData contactData= (ContactData) msg.obj;
                            if (contactData!=null && !contactData.getMobile().isEmpty())
                            {
                                // Does nothing without a mobile entry, and only the first number is
                                // shared.
                                String number=contactData.getMobile().get(0).getMobile();
                                String message=" Name: "+contactData.getName()+"\nNumber: "+number;
                                Helper.Companion.shareMessageToOtherApps(getActivity(),message);
                            }

                        }
                        break;
                    }
                    // Deletes the contact on the server. The list is not changed here and is
                    // updated only when a later message 1 arrives.
                    case 9:
                    {
                        if (msg.obj!=null)
                        {
                            ContactData contactData= (ContactData) msg.obj;
                            deleteContact(contactData);

                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    /**
     * Holds the most recently opened call chooser so its click listeners can dismiss it.
     */
    BottomSheetDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls return the cached view without inflating again, re-publishing the handler or
        // attaching listeners again.
        if (rootView == null)
        {
            // Publishing the handler before inflation lets other components reach this fragment as
            // soon as it exists.
            HandlerHolder.tmCHanlder =uiHandler;
            rootView = inflater.inflate(R.layout.activity_contacts_newlist, container, false);
            initializeViews();
        }
        return rootView;

    }




    /**
     * Builds a new bottom sheet on every call. Both options dismiss it first and then hand the
     * contact to HandlerHolder.tmcontacsHandler: 2 for an app call, and 3 for a phone call, which
     * is only sent when the contact has a mobile number.
     */
    private void showDilaog(ContactData contactData)
    {

        dialog = new BottomSheetDialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.calling_chooser_layout, null);

        dialog.setContentView(view);

        // Block screenshots of the dialog when screen sharing is not permitted
        if(!Helper.Companion.checkScreensharePermission(FileDeckActivity.Companion.getWORKSPACEID())){
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }else{
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // After setContentView, the view's parent is the sheet container. Clearing its background
        // lets the layout's own shape show.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        View parent = (View) view.getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parent);
        // Sets the peek height to the measured content height once the sheet is shown, so the
        // whole chooser opens without dragging; the height is only known after layout.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface bottomSheetDialog) {
                mBehavior.setPeekHeight(view.getHeight());
            }
        });

        TextView tvTMCall = dialog.findViewById(R.id.tvTMCall);
        TextView tvPhoneCall = dialog.findViewById(R.id.tvPhoneCall);
        Button btClose = (Button) dialog.findViewById(R.id.btClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();

            }
        });

        tvTMCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (contactData!=null)
                {
                    if (HandlerHolder.tmcontacsHandler!=null)
                    {
                        HandlerHolder.tmcontacsHandler.obtainMessage(2,contactData).sendToTarget();
                    }

                }

            }

        });
        tvPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (contactData!=null && !contactData.getMobile().isEmpty() && HandlerHolder.tmcontacsHandler!=null)
                    HandlerHolder.tmcontacsHandler.obtainMessage(3,contactData).sendToTarget();

            }
        });

        dialog.show();

    }

    /**
     * Runtime permissions exist only from API 23 (M). Below that, CALL_PHONE is granted at
     * install, so the method returns true; from M on it reports the current CALL_PHONE grant.
     */
    public boolean checkCallContactPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
            {

            return false;

        }
        return true;
    }
    else return true;
    }




    /**
     * Shows a progress indicator during the request and closes it on success, on a server error,
     * and on a local exception, for example a contact_id that is not an integer and makes parseInt
     * throw.
     */
    private void deleteContact(ContactData contactData)
    {
        try
        {
            Helper.Companion.openProgress(TMContactListActivity.context);
            ContactsApi.INSTANCE.deleteSingleContact(Integer.parseInt(contactData.getContact_id()), new DeleteContactListener()
            {
                @Override
                public void onError(@org.jetbrains.annotations.Nullable String s)
                {
                    Helper.Companion.closeProgress(TMContactListActivity.context);
                }

                @Override
                public void onDeletion()
                {
                    Helper.Companion.closeProgress(TMContactListActivity.context);
                }
            });
        }catch (Exception e)
        {
            Helper.Companion.printExceptions(e);
            Helper.Companion.closeProgress(TMContactListActivity.context);
        }
    }

    /**
     * Copies the activity's contacts into the shared list and then posts the UI update to the main
     * looper. Emptying the list in place keeps the adapter and layout manager pointing at the same
     * object.
     */
    private void updateTheList()
    {
        try
        {
            if ( tmcontactList !=null && tmcontactList.size()>0)
            {
                tmcontactList.clear();
            }
            // Resetting the paging guard here lets the next scroll near the end request another
            // page.
            loadData = false;
            tmcontactList.addAll(TMContactListActivity.appContactList);
            Handler handler=new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty result, such as zero contacts from the activity, shows the no-data
                    // text instead of leaving a blank list.
                    if (tmcontactList !=null && tmcontactList.size()>0)
                    {
                        if (no_data_txt!=null)
                        {
                            no_data_txt.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (no_data_txt!=null)
                        {
                            no_data_txt.setVisibility(View.VISIBLE);
                        }

                    }

                    if (adapter!=null)
                    {
                        adapter.setTheData(tmcontactList);
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }catch (Exception e)
        {
            Helper.Companion.printExceptions(e);
        }



    }

    /**
     * Looks up the views from the inflated rootView and attaches all listeners, so it may only run
     * after inflation. The add button and the search panel start hidden.
     */
    private void initializeViews()
    {
        swipeRefresh=rootView.findViewById(R.id.swipeRefresh);
        contatcs_recylerview=rootView.findViewById(R.id.contatcs_recylerview);
        no_data_txt=rootView.findViewById(R.id.no_data_txt);
        search_btn=rootView.findViewById(R.id.search_btn);
        ivSearchClose=rootView.findViewById(R.id.ivSearchCloseView);
        addContact=rootView.findViewById(R.id.addContact);
        addContact.setVisibility(View.GONE);
        searchPannel=rootView.findViewById(R.id.searchPannel);
        searchPannel.setVisibility(View.GONE);
        search=rootView.findViewById(R.id.search);
        iv_search_close=rootView.findViewById(R.id.iv_search_close);

        // Only sends a refresh request. The spinner stops at once, and the new data shows up later
        // through message 1.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (HandlerHolder.tmcontacsHandler!=null)
                {
                    HandlerHolder.tmcontacsHandler.obtainMessage(1).sendToTarget();
                }
                swipeRefresh.setRefreshing(false);
            }
        });

        iv_search_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.getText().clear();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // A leading space empties the field. That change fires this watcher again with "",
                // so the adapter receives an empty query.
                if (s.toString().startsWith(" "))
                {
                    search.setText("");
                }
                if ( adapter!=null)
                {
                    adapter.search(s.toString());
                }

                // The clear icon is visible only while there is text to clear.
                if(s.toString().length()>0)
                {
                    iv_search_close.setVisibility(View.VISIBLE);
                }else {
                    iv_search_close.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Search opens only when there are contacts to filter.
                if ( tmcontactList !=null && tmcontactList.size()>0)
                {
                    openSearch();
                }

            }
        });

        ivSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        // tmcontactList is declared as an ArrayList, so this cast succeeds, and the layout manager
        // sees every later change to the list.
        LoadMoreLayoutManager homeAppLoadMoreLayoutManager = new LoadMoreLayoutManager(TMContactListActivity.context, LinearLayoutManager.VERTICAL, (ArrayList<ContactData>) tmcontactList);
        contatcs_recylerview.setNestedScrollingEnabled(false);
        homeAppLoadMoreLayoutManager.setLoadMore(this);
        contatcs_recylerview.setLayoutManager(homeAppLoadMoreLayoutManager);
        contatcs_recylerview.addItemDecoration(new DividerItemDecoration(TMContactListActivity.context, LinearLayoutManager.VERTICAL));
        adapter=new TmContactsSwipeAdapter(getActivity(), tmcontactList, this);
        contatcs_recylerview.setAdapter(adapter);
    }



    /**
     * Asks for another page when the last visible row is within five of the end. For example, with
     * 20 items, loading starts once position 15 is visible. It only does so when no load is
     * pending and the list has more than 8 items. It does nothing while linearLayoutManager is
     * null.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {

        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy)
        {
            try
            {

                if (linearLayoutManager == null)
                {
                    return;
                }
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findLastVisibleItemPosition();
                visible_postion = linearLayoutManager.findFirstVisibleItemPosition();
                if (totalItemCount - 5 <= pastVisiblesItems)
                {
                    if ( !loadData && tmcontactList !=null && tmcontactList.size()>8) {
                        loadMore();
                    }
                }
            }catch (Exception e)
            {
                Helper.Companion.printExceptions(e);
            }
        }
    };

    boolean settheViews=false;

    /**
     * Acts only while the list is visible, so repeated calls have no effect.
     */
    public void hideTheListView()
    {
        try
        {
            if (  contatcs_recylerview!=null && contatcs_recylerview.getVisibility()==View.VISIBLE)
            {
                contatcs_recylerview.setVisibility(View.GONE);
                no_data_txt.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
    }
    /**
     * Acts only while the empty-state text is visible, so this is the exact inverse of
     * hideTheListView.
     */
    public void showTheListView()
    {
        try
        {
            if (no_data_txt!=null && no_data_txt.getVisibility()==View.VISIBLE)
            {
                contatcs_recylerview.setVisibility(View.VISIBLE);
                no_data_txt.setVisibility(View.GONE);
            }

        }catch (Exception e)
        {
            Helper.Companion.printExceptions(e);
        }
    }



    /**
     * Opens the keyboard and focuses the field before showing the panel, and swaps the search
     * button for the close icon.
     */
    private void openSearch()
    {
        Helper.Companion.setSearchEnabled(false);
        Helper.Companion.openKeyBoard(TMContactListActivity.context,search);
        search.requestFocus();
        search_btn.setVisibility(View.GONE);
        ivSearchClose.setVisibility(View.VISIBLE);
        searchPannel.setVisibility(View.VISIBLE);
        addContact.setVisibility(View.GONE);
    }

    /**
     * Clearing the text runs the watcher with an empty query, which resets the adapter's filter
     * before the panel is hidden.
     */
    public void clearSearch()
    {
        Helper.Companion.setSearchEnabled(false);
        Helper.Companion.closeKeyBoard(TMContactListActivity.context, search);
        search.getText().clear();
        searchPannel.setVisibility(View.GONE);
        search_btn.setVisibility(View.VISIBLE);
        addContact.setVisibility(View.GONE);
        ivSearchClose.setVisibility(View.GONE);
    }

    /**
     * This path covers visibility changes that happen before onCreateView. It inflates with a null
     * parent and the activity's static context, then publishes the handler so messages can reach
     * this fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser && rootView==null)
        {
            HandlerHolder.tmCHanlder=uiHandler;
            rootView= ((LayoutInflater)TMContactListActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_contacts_newlist, null, false);
            initializeViews();
        }
        // Runs on every visibility change, so switching away from this page also hides the
        // keyboard.
        Helper.Companion.closeKeyBoard(TMContactListActivity.context,rootView);
    }

    /**
     * Does nothing while the search panel is open, so paging never mixes with a filtered list.
     * Otherwise it marks a load as pending and asks the contacts handler for more with code 1174.
     */
    @Override
    public void loadMore()
    {
        if ( searchPannel!=null && searchPannel.getVisibility()==View.VISIBLE)
        {
            return;
        }
        loadData=true;
        if (HandlerHolder.tmcontacsHandler!=null) {
            HandlerHolder.tmcontacsHandler.obtainMessage(1174).sendToTarget();
        }
    }


    @Override
    public void onItemClick(View view, int position) {

    }
}
