/*
 * Reads the users of every workspace listed in the "workspace_ids" preference on a background task
 * and shows them through SyncRecyclerAdapter. It offers two paths: sync, which needs READ_CONTACTS
 * and starts ContactsExistingSyncService with the sync flag set, and skip, which starts the
 * service with false flags and leaves at once. contactList holds the User rows and
 * contactArrayList the ContactData rows the adapter draws. GetContacts fills both from one list in
 * the same order, so an adapter position indexes either. A local receiver, registered in onCreate
 * and removed in onDestroy, drives a shared ContactSyncDialog from the service's broadcasts.
 */
package com.torviro.troopmessenger.contactsApp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionSet;

import butterknife.ButterKnife;

import com.torviro.contactlibrary.api.modals.AppContact;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.api.modals.Email;
import com.torviro.contactlibrary.api.modals.Mobile;
import com.torviro.contactlibrary.api.modals.ReferanceAppContact;
import com.torviro.contactlibrary.interfaces.ReferenceListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.CustomView.Dialog.ProgressBar;
import com.torviro.troopmessenger.CustomView.DividerItemDecoration;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Utils.Utils;
import com.torviro.troopmessenger.contactsApp.adapters.SyncRecyclerAdapter;
import com.torviro.troopmessenger.contactsApp.dialogs.ContactSyncDialog;
import com.torviro.troopmessenger.contactsApp.services.ContactsExistingSyncService;
import com.torviro.troopmessenger.dataBase.User;
import com.torviro.troopmessenger.dataBase.UserDAO;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists workspace contacts and lets the user sync phone contacts or skip; the screen closes to
 * TMContactListActivity once an ACTION_SYNC broadcast reports the sync is no longer running.
 */
public class SyncContactsActivity extends BaseAppCompactActivity implements SyncRecyclerAdapter.SyncClickListener {

    RecyclerView contatcs_recylerview;
    /**
     * The users behind the rows, appended in step with contactArrayList; onItemClick reads this
     * list by adapter position.
     */
    ArrayList<User> contactList;
    /**
     * The same list object is handed to the adapter in onCreate, so items added here show after
     * notifyDataSetChanged.
     */
    ArrayList<ContactData> contactArrayList;
    SyncRecyclerAdapter syncRecyclerAdapter;
    Toolbar toolbar;
    ProgressBar progressBar;
    String contactEmail;
    boolean isHome = false;
    LinearLayout linearLayout = null;
    HorizontalScrollView hsBottomView;

    int previousPosition = 0;

    @Override
    protected void onResume() {
        // The secure flag, which blocks screenshots and screen capture, is changed only once both
        // the login and restore preferences are true; otherwise the window flags are left as they
        // were.
        if(MessengerApplication.Companion.getSharedPreferences().getBoolean("loginStatus",false)) {
            if(MessengerApplication.Companion.getSharedPreferences().getBoolean("restoreStatus",false)) {
                // If the current workspace lacks screenshare permission the window is made secure,
                // and if it has it the flag is cleared. This runs before super.onResume, so the
                // flag is already set when the screen is shown.
                if (!Helper.Companion.checkScreensharePermission(MessengerApplication.Companion.getWORKSPACE_ID())) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
        super.onResume();
    }

    /**
     * Turns a list of users into a {"contacts": [...]} JSON object off the main thread, then
     * passes it to ContactsApi.addMultipleContacts on the main thread with no listener. Being
     * static, it holds no reference to the activity.
     */
    static class SendTmContacts extends AsyncTask<Void, Void, JSONObject> {
        String contactEmail;
        ArrayList<User> contactList;

        public SendTmContacts(ArrayList<User> contactList, String contactEmail) {
            this.contactList = contactList;
            this.contactEmail = contactEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject masterJsonObject = new JSONObject();

            try {


                JSONArray contactsJsonArray = new JSONArray();

                // Each user gets one email and one mobile entry, both labelled "work", the company
                // under "primary", and an app_contact whose ref_id is the email.
                for (int i = 0; i < contactList.size(); i++) {
                    User user = contactList.get(i);
                    JSONObject contactsJsonObject = new JSONObject();
                    contactsJsonObject.put("name", user.getName());
                    JSONArray emailJsonArray = new JSONArray();
                    JSONObject emailJsonObject = new JSONObject();
                    emailJsonObject.put("email", user.getEmail());
                    emailJsonObject.put("label", "work");
                    emailJsonArray.put(emailJsonObject);
                    contactsJsonObject.put("email", emailJsonArray);

                    JSONArray mobileJsonArray = new JSONArray();
                    JSONObject mobileJsonObject = new JSONObject();
                    mobileJsonObject.put("mobile", user.getMobile());
                    mobileJsonObject.put("label", "work");
                    mobileJsonArray.put(mobileJsonObject);
                    contactsJsonObject.put("mobile", mobileJsonArray);

                    JSONObject company = new JSONObject();
                    company.put("primary",user.getCompany());
                    contactsJsonObject.put("company",company);
                    contactsJsonObject.put("designation",user.getDesignation_name());

                    JSONObject app_contact = new JSONObject();
                    app_contact.put("ref_id",user.getEmail());
                    // The workspace ids are split on commas without trimming, so "3, 7" gives the
                    // entries "3" and " 7".
                    String[] workspaceIds = user.getWorkspace_id().split(",");
                    JSONArray jsonArray = new JSONArray();
                    for (String workspaceId :workspaceIds){
                        jsonArray.put(workspaceId);
                    }

                    app_contact.put("ref_data",jsonArray);
                    contactsJsonObject.put("app_contact",app_contact);


                    contactsJsonArray.put(contactsJsonObject);
                }

                masterJsonObject.put("contacts", contactsJsonArray);

            } catch (JSONException e) {
                Helper.Companion.printExceptions(e);
            }
            return masterJsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            ContactsApi.INSTANCE.addMultipleContacts(jsonObject,null);
        }
    }

    /**
     * An inner task that uses the activity's fields directly. The progress bar is shown before the
     * work and hidden after it, and both lists are changed only in onPostExecute, on the main
     * thread.
     */
    class GetContacts extends AsyncTask<Void, Void, List<User>> {

        WeakReference<Context> weakReference;
        /**
         * Filled on the background thread and read only in onPostExecute, which AsyncTask runs
         * after doInBackground has returned.
         */
        ArrayList<ContactData> loadedContacts = new ArrayList<>();

        GetContacts(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected List<User> doInBackground(Void... voids) {

            String WORKSPACE_IDS = MessengerApplication.Companion.getSharedPreferences().getString("workspace_ids","");
            String[] workspacesIds = WORKSPACE_IDS.split(",");
            List<User> userList = new ArrayList<>();

            UserDAO users = MessengerApplication.Companion.getDataBase().getUserDAO();
            for(int i = 0;i<workspacesIds.length;i++){
                // The id passed to getTheparticipants comes from the untrimmed id, while both DAO
                // calls use the trimmed one.
                String userId = Helper.Companion.getTheuserIdFromWorkspaceId(workspacesIds[i]);
                // The workspace's other users, each read as its user row.
                for (ParticipantUsers member : users.getTheparticipants(workspacesIds[i].trim(), userId)) {
                    userList.add(users.getTheUser(workspacesIds[i].trim(), member.user_id));
                }
            }

            // Each user becomes a ContactData with one "Primary" email and mobile. It is collected
            // here and added to contactArrayList, the list the adapter displays, in onPostExecute.
            for(User user :userList){
                ContactData contactData = new ContactData();
                contactData.setName(user.getName());
                contactData.setDesignation(user.getDesignation_name());
                ArrayList<Email> emailArrayList = new ArrayList<>();
                Email email = new Email();
                email.setLabel("Primary");
                email.setEmail(user.getEmail());
                emailArrayList.add(email);
                contactData.setEmail(emailArrayList);
                ArrayList<Mobile> mobileArrayList = new ArrayList<>();
                Mobile mobile = new Mobile();
                mobile.setLabel("Primary");
                mobile.setMobile(user.getMobile());
                mobileArrayList.add(mobile);
                contactData.setMobile(mobileArrayList);
                contactData.setCompany(user.getCompany());
                AppContact appContact = new AppContact();
                appContact.setRef_id(user.getEmail());
                // ref_data keeps the raw comma-split parts, matching how SendTmContacts builds its
                // ref_data.
                String[] TMcontactWorkspaceIds = user.getWorkspace_id().split(",");
                ArrayList<String> refIds = new ArrayList<>(Arrays.asList(TMcontactWorkspaceIds));
                appContact.setRef_data(refIds);
                contactData.setAppContact(appContact);
                loadedContacts.add(contactData);
            }



            // The User list is returned, not loadedContacts, and both are built in the same order,
            // which keeps the two activity lists aligned in onPostExecute.
            return userList;
        }

        @Override
        protected void onPostExecute(List<User> userList) {
            super.onPostExecute(userList);
            hideProgressBar();
            // Both lists are extended before the adapter is notified, so positions from a click
            // always refer to rows that exist in each list.
            contactList.addAll(userList);
            contactArrayList.addAll(loadedContacts);
            syncRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on first use and shared by onSync and the broadcast receiver, so both show and
     * dismiss the same dialog.
     */
    ContactSyncDialog dialog;

    /**
     * Without READ_CONTACTS this only asks for the permission, and the sync then starts from
     * onRequestPermissionsResult. With it, the dialog is shown first and the service is started
     * when getContactReferences answers.
     */
    public void onSync(View view) {
        if (!hasPhoneContactsPermission(android.Manifest.permission.READ_CONTACTS)) {
            requestPermission(android.Manifest.permission.READ_CONTACTS);
        } else {

            if (dialog == null) {
                dialog = new ContactSyncDialog(this);
            }
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setProgress(100, "Processing contacts. Please wait", true);
            }

            ContactsApi.INSTANCE.getContactReferences(new ReferenceListener() {
                @Override
                public void OnResponse(ReferanceAppContact referanceAppContact, ReferanceAppContact referancePhoneContact) {
                    ContactsExistingSyncService.startService(SyncContactsActivity.this,referanceAppContact,referancePhoneContact,true);
                }

                @Override
                public void Error(@org.jetbrains.annotations.Nullable String error) {

                    // On error the dialog is closed. On success it stays open until the receiver
                    // gets a broadcast without the started flag.
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Starts the service with both flags false and moves to TMContactListActivity right away,
     * without waiting for a sync broadcast. If reference loading fails, the user stays on this
     * screen.
     */
    public void onSkip(View view) {
        showProgressBar();
        ContactsApi.INSTANCE.getContactReferences(new ReferenceListener() {
            @Override
            public void OnResponse(ReferanceAppContact referanceAppContact, ReferanceAppContact referancePhoneContact) {

                ContactsExistingSyncService.startService(SyncContactsActivity.this,referanceAppContact,referancePhoneContact,false,false);
                TMContactListActivity.moveToActivity(SyncContactsActivity.this,false);
                finish();
                hideProgressBar();
            }

            @Override
            public void Error(@org.jetbrains.annotations.Nullable String error) {
                hideProgressBar();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contacts);
        ButterKnife.bind(this);
        contatcs_recylerview = findViewById(R.id.contatcs_recylerview);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.contacts_back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        contactEmail = MessengerApplication.Companion.getSharedPreferences().getString("user_email", "");
        isHome = getIntent().getBooleanExtra("isHome", false);
        previousPosition = isHome ? 0 : 2;
        progressBar = new ProgressBar(this);
        contactList = new ArrayList<>();
        contactArrayList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SyncContactsActivity.this, LinearLayoutManager.VERTICAL, false);
        contatcs_recylerview.setNestedScrollingEnabled(false);
        contatcs_recylerview.setLayoutManager(linearLayoutManager);
        contatcs_recylerview.addItemDecoration(new DividerItemDecoration(SyncContactsActivity.this, LinearLayoutManager.VERTICAL));
        // The activity itself is the click listener, so row taps arrive in onItemClick.
        syncRecyclerAdapter = new SyncRecyclerAdapter(SyncContactsActivity.this, contactArrayList, this);
        contatcs_recylerview.setAdapter(syncRecyclerAdapter);
        hsBottomView = findViewById(R.id.hsBottomView);
        hsBottomView.setVisibility(View.GONE);


        // THREAD_POOL_EXECUTOR lets the load run in parallel rather than waiting behind other
        // tasks on AsyncTask's default serial executor.
        new GetContacts(SyncContactsActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Registered for the whole lifetime up to onDestroy, so a sync broadcast is handled even
        // while the activity is paused or stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("ACTION_SYNC"));


    }

    /**
     * Builds a set with a single 200 ms bounds-change transition. With only one transition, the
     * together ordering changes nothing.
     */
    private TransitionSet getTransitionSet() {
        TransitionSet set = new TransitionSet();
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(200);
        set.addTransition(changeBounds);
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        return set;
    }

    /**
     * The isShowing checks make show and hide safe to call from both the load task and the skip
     * callbacks, without showing twice or dismissing a closed dialog.
     */
    void showProgressBar() {
        if (!progressBar.isShowing()) {
            progressBar.show();
        }

    }

    void hideProgressBar() {
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View v, int position) {


        // The id of the tapped child view inside the row picks the action. A position of -1 means
        // the row no longer has a valid adapter position.
        switch (v.getId()) {
            case R.id.messageView:
                if (position != -1) {
                    if (contactList.size() > 0) {
                        User user = contactList.get(position);
                        String currentuserId = Helper.Companion.getTheuserIdFromWorkspaceId(user.getWorkspace_id());

                        // When the user's workspace lacks the "one_one_chat" permission, chat is
                        // still allowed for one's own entry. For example, user id 42 with current
                        // id "42" goes through, while 17 against "42" shows the toast and returns.
                        if(!Helper.Companion.checkMiscllaneousPermission(user.getWorkspace_id(),"one_one_chat")){
                            if(!String.valueOf(user.getUser_id()).equals(currentuserId)){
                                Utils.Companion.showToast(this,getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                                return;
                            }

                        }

                        Navigation.Companion.openChat(this,
                                String.valueOf(user.getUser_id()),
                                1,
                                0,
                                user.getWorkspace_id(),
                                0,
                                "",
                                false,
                                null,currentuserId,false,false,0L);
                    }
                }

                break;
            case R.id.phone_icon:
                // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
                // permission.
                if (position != -1 && position < contactList.size()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contactList.get(position).getMobile()));
                    startActivity(intent);
                }
                break;
            case R.id.emailView:
                if (position != -1) {
                    if (contactList.size() > 0) {
                        User user = contactList.get(position);
                        Intent intent1 = new Intent(Intent.ACTION_SENDTO);
                        intent1.setData(Uri.parse("mailto:" + user.getEmail())); // only email apps should handle this
                        startActivity(intent1);
                    }
                }
                break;
        }
    }

    /**
     * Returns whether the given permission is granted, checking it against the application
     * context.
     */
    private boolean hasPhoneContactsPermission(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permissions exist only from API 23 on
            int result = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    private void requestPermission(String permission) {

        // The request code is not compared in onRequestPermissionsResult, which reads only the
        // first grant result.
        int PERMISSION_REQUEST_CODE = 1;
        ActivityCompat.requestPermissions(this,
                new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as happens when the request is cancelled, leaves the screen
        // unchanged.
        if (grantResults.length > 0) {
            // This local 0 has the same value as PackageManager.PERMISSION_GRANTED.
            int PERMISSION_GRANTED = 0;
            boolean readContacts = grantResults[0] == PERMISSION_GRANTED;
            if (readContacts) {
                // Unlike onSync, this path starts the service without opening the dialog first.
                // The dialog appears when the receiver gets the service's broadcast, and a
                // reference error is ignored.
                ContactsApi.INSTANCE.getContactReferences(new ReferenceListener() {
                    @Override
                    public void OnResponse(ReferanceAppContact referanceAppContact, ReferanceAppContact referancePhoneContact) {
                        ContactsExistingSyncService.startService(SyncContactsActivity.this,referanceAppContact,referancePhoneContact,true);
                    }

                    @Override
                    public void Error(@org.jetbrains.annotations.Nullable String error) {

                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "You denied permission.",
                        Toast.LENGTH_LONG).show();

            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the started extra counts as finished, so it closes the screen.
            boolean status = intent.getBooleanExtra("started", false);
            // The dialog is always shown first. When started is true, it gets the progress text.
            // When started is false, it is dismissed, the app moves to the contact list, and this
            // screen finishes.
            if (dialog == null) {
                dialog = new ContactSyncDialog(SyncContactsActivity.this);
            }
            if(!dialog.isShowing()){
                dialog.show();
            }
            if(status){
                dialog.setProgress(100,"Processing contacts. Please wait",true);
            }else {
                if(dialog.isShowing())
                    dialog.dismiss();
                TMContactListActivity.moveToActivity(SyncContactsActivity.this,false);
                finish();
            }
        }
    };

}
