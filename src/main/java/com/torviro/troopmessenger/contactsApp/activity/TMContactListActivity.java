package com.torviro.troopmessenger.contactsApp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torviro.contactlibrary.api.modals.AppContact;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.interfaces.ContactsListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.contactsApp.Fragments.ContactFragment;
import com.torviro.troopmessenger.contactsApp.Fragments.TMFragment;
import com.torviro.troopmessenger.databinding.TmContactLayoutBinding;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.ui.User.OtherProfileActivity;

import java.util.ArrayList;

/**
 * The synced address book in two tabs: phone contacts (ContactFragment, phoneContactList) and
 * contacts who use the app (TMFragment, appContactList). It loads the contact library's pages and
 * serves the fragments through HandlerHolder.tmcontacsHandler: 1 reload from the first page, 1174
 * next page, 2 call an app contact, 3 dial a phone contact, 4 a contact was deleted.
 */
public class TMContactListActivity extends BaseAppCompactActivity {

    public static Context context;
    public static Context context_fragment;
    public static ArrayList<ContactData> phoneContactList = new ArrayList<>();
    public static ArrayList<ContactData> appContactList = new ArrayList<>();

    /** The cursor of the next page; empty once the last page is loaded. */
    String cursor = "";
    boolean loading = false;
    /** A reload from the first page was asked for while another load was running. */
    boolean reloadPending = false;

    public static void moveToActivity(Context context, boolean isHome) {
        Intent intent = new Intent(context, TMContactListActivity.class);
        intent.putExtra("isHome", isHome);
        context.startActivity(intent);
    }

    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    loadContacts("");
                    break;
                case 1174:
                    if (!cursor.isEmpty()) {
                        loadContacts(cursor);
                    }
                    break;
                case 2:
                    callAppContact((ContactData) msg.obj);
                    break;
                case 3:
                    ContactData contactData = (ContactData) msg.obj;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contactData.getMobile().get(0).getMobile()));
                    startActivity(intent);
                    break;
                case 4:
                    String contactId = ((ContactData) msg.obj).getContact_id();
                    phoneContactList.removeIf(contact -> contactId.equals(contact.getContact_id()));
                    appContactList.removeIf(contact -> contactId.equals(contact.getContact_id()));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TmContactLayoutBinding binding = TmContactLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        context_fragment = this;
        HandlerHolder.tmcontacsHandler = uiHandler;
        binding.actionBack.setOnClickListener(view -> onBackPressed());

        Fragment[] fragments = {new ContactFragment(), new TMFragment()};
        String[] titles = {getString(R.string.mobile), getString(R.string.app_name)};
        binding.viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        binding.tabs.setupWithViewPager(binding.viewpager);
        // A tab's list is shown once its view exists, whether or not the first page is in by then.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                showTheLists();
            }
        }, false);
        loadContacts("");
    }

    /** A contact was added or edited: the address book is read again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadContacts("");
        }
    }

    private void showTheLists() {
        if (HandlerHolder.contactsHandler != null) {
            HandlerHolder.contactsHandler.obtainMessage(1).sendToTarget();
        }
        if (HandlerHolder.tmCHanlder != null) {
            HandlerHolder.tmCHanlder.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Loads one page: the first page (empty cursor) replaces both lists, later pages add to them.
     * A contact with an app reference is an app contact, any other a phone contact.
     */
    void loadContacts(String from) {
        if (loading) {
            if (from.isEmpty()) {
                reloadPending = true;
            }
            return;
        }
        loading = true;
        ContactsApi.INSTANCE.getContacts(from, new ContactsListener() {
            @Override
            public void onResult(ArrayList<ContactData> contacts, String next) {
                loading = false;
                if (reloadPending) {
                    reloadPending = false;
                    loadContacts("");
                    return;
                }
                if (from.isEmpty()) {
                    phoneContactList.clear();
                    appContactList.clear();
                }
                if (contacts != null) {
                    for (ContactData contact : contacts) {
                        AppContact appContact = contact.getAppContact();
                        if (appContact != null && appContact.getRef_id() != null && !appContact.getRef_id().isEmpty()) {
                            appContactList.add(contact);
                        } else {
                            phoneContactList.add(contact);
                        }
                    }
                }
                cursor = next == null ? "" : next;
                showTheLists();
            }

            @Override
            public void error(String error) {
                loading = false;
                if (reloadPending) {
                    reloadPending = false;
                    loadContacts("");
                }
            }
        });
    }

    /**
     * An app contact's ref_id is "userId_workspaceId". The call starts from that user's profile,
     * which runs the call checks of the workspace.
     */
    void callAppContact(ContactData contactData) {
        String refId = contactData.getAppContact() == null ? null : contactData.getAppContact().getRef_id();
        String[] ids = refId == null ? new String[0] : refId.split("_");
        if (ids.length > 1) {
            Intent intent = new Intent(this, OtherProfileActivity.class);
            intent.putExtra("workspace_id", ids[1]);
            intent.putExtra("workspace_userid", Helper.Companion.getTheuserIdFromWorkspaceId(ids[1]));
            intent.putExtra("entity_id", ids[0]);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (HandlerHolder.tmcontacsHandler == uiHandler) {
            HandlerHolder.tmcontacsHandler = null;
        }
        super.onDestroy();
    }
}
