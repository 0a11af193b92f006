/*
 * Reads the device phone book, shows each phone entry in a searchable list where taps toggle a
 * selected flag, and hands the chosen entries back to the caller. Contacts load only after the
 * contact permission check or grant. Intent extras are read before the views are set up because
 * the reply and burnout flags decide whether the forkout button is shown. Selection lives as flags
 * on the entries in mobileContacts, and selectedMobileContacts is rebuilt from those flags just
 * before a result is set or ForkoutActivity is started with request code 222, whose reply this
 * activity then relays to its own caller.
 */
package com.torviro.troopmessenger.activity.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.Forkout.ForkoutActivity;
import com.torviro.troopmessenger.activity.contacts.adapter.MobileContactsAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.contacts.model.MobileContact;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.listner.RecylecrItemClickListner;
import com.torviro.troopmessenger.service.CattleCallService;

import java.util.ArrayList;
import java.util.List;

public class PickMobileContactActivity extends BaseAppCompactActivity implements View.OnClickListener, RecylecrItemClickListner {

    /**
     * View references are bound in onCreate after setContentView; before that they are null.
     */
    EditText searchContact;
    ImageView action1, actionForkout;
    TextView actionLable;
    RecyclerView list;
    TextView noData;
    RelativeLayout searchPannel;

    TextView actionNext;
    String receiverId;
    int entityType;
    String WORKSPACEID;
    String WORKSPACE_USERID;
    LinearLayoutManager linearLayoutManager;
    SharedPreferences sharedPreferences;
    MobileContactsAdapter adapter;
    /**
     * Filled by getContacts in display-name order. Each entry carries its own selected flag, which
     * check toggles.
     */
    List<MobileContact> mobileContacts = new ArrayList<>();
    /**
     * Rebuilt from the flags in mobileContacts each time a result is sent or ForkoutActivity is
     * opened, so it always reflects the latest taps.
     */
    List<MobileContact> selectedMobileContacts = new ArrayList<>();
    boolean isForkout = false;
    /**
     * Shared by the forkout and next buttons, so a tap on either one within 1000 ms of a tap on
     * the other is also ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Starts as an empty list and is replaced only when the launching intent carries the
     * action-data extra. It is passed on to ForkoutActivity unchanged.
     */
    ArrayList<Contact> selectedContacts = new ArrayList<>();
    /**
     * In reply mode the forkout button is hidden and an item tap returns the selection at once
     * instead of toggling it.
     */
    boolean reply = false;
    boolean isBurnout = false;
    boolean is_forkout_mark = false;
    boolean isReadReceiptActive = false;
    UsersTable usersTable;
    List<Contact> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView so the layout is inflated with the
        // chosen style. A stored value of 1 means dark, and any other value, including the missing
        // default 0, means light.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("theme",0) == 1){
            setTheme(R.style.DarkTheme);
        }else{
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_pick_mobile_contact);

        if (sharedPreferences.getInt("theme",0) == 1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Called before the views are looked up, because reply and isBurnout must be known when
        // the forkout button's visibility is set.
        handleIntent();

        if (usersTable == null)
            usersTable = UsersTable.getInstance(this);

        list = findViewById(R.id.list);
        action1 = findViewById(R.id.action1);
        actionForkout = findViewById(R.id.actionForkout);
        if (reply || isBurnout){
            actionForkout.setVisibility(View.GONE);
        }else{
            actionForkout.setVisibility(View.VISIBLE);

        }
        action1.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(linearLayoutManager);
        noData = findViewById(R.id.noData);
        actionNext = findViewById(R.id.actionNext);
        actionNext.setVisibility(View.VISIBLE);
        actionNext.setOnClickListener(this);
        searchPannel =findViewById(R.id.searchPannel);

        // With permission already held, contacts load now. Otherwise the list stays empty until
        // onRequestPermissionsResult sees request code 128.
        if (Helper.getInstance().checkContactPermissions(this)){
            getContacts();
        }else{
            requestPermissions(Values.Permissions.CONTATCT_PERMISSION, 128);
        }


        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Pick_contacts));

        searchContact = findViewById(R.id.searchContact);
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after getContacts has found at least one entry, so
                // typing before that, or with an empty phone book, does nothing.
                if(adapter != null){
                    adapter.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloaded here in case the preferences field was not set when the configuration change
        // arrived.
        if (sharedPreferences == null){
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean theme_selected = sharedPreferences.getBoolean("theme_selected",false);
            boolean theme_default = sharedPreferences.getBoolean("theme_default",false);
            // The activity follows the system only when the user has not picked a theme or has
            // picked the default one. Otherwise the stored choice set in onCreate stays.
            if ( theme_selected == false || theme_default == true ) {
                // Follow the system night mode for normal UI type
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;
                }
            }
        }
    }

    private void handleIntent() {
        // Every extra is read inside one try. If any read throws, the fields read after it keep
        // their defaults: false flags, entity type 0 and an empty selectedContacts.
        if (getIntent() != null){
            try {
                receiverId = getIntent().getStringExtra("receiver_id");
                entityType = getIntent().getIntExtra("entity_type", 0);
                WORKSPACEID = getIntent().getStringExtra("workspace_id");
                // The workspace user id is derived from the workspace id. It is not read from the
                // intent.
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                reply = getIntent().getBooleanExtra("reply",false);
                isBurnout = getIntent().getBooleanExtra("is_burnout",false);
                is_forkout_mark = getIntent().getBooleanExtra("is_forkout_mark",false);
                ArrayList<Contact> contacts = getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                if(contacts != null){
                    selectedContacts = getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                }
                isReadReceiptActive = getIntent().getBooleanExtra("is_read_receipt",false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getContacts() {
        Cursor phones = null;
        try {
            // Rows come back sorted by display name in ascending order, so the duplicate check
            // below only catches numbers that sit next to each other.
            phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.toLowerCase() + " ASC");

            // Skips a row whose number equals the one just added
            String prevNumber = "";
            if (phones != null) {
                // An empty cursor skips the loop, leaving mobileContacts empty, which leads to the
                // no-data branch below.
                if (phones.moveToFirst()) {
                    do {
                        if (phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) > 0) {

                            if (!prevNumber.trim().toLowerCase()
                                    .equals(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                            .trim().toLowerCase().replace(" ", ""))) {
                                MobileContact mobileContact = new MobileContact();
                                prevNumber =  phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                        .trim().toLowerCase().replace(" ", "");
                                mobileContact.setName(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                                // The stored phone keeps only what remains after stripping spaces,
                                // parentheses, hyphens and square brackets. For example, "(555)
                                // 123-4567" becomes "5551234567". A leading plus sign is not
                                // removed.
                                mobileContact.setPhone(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim()
                                        .replace(" ", "")
                                        .replace("(", "")
                                        .replace(")", "")
                                        .replace("-", "")
                                        .replace("[", "")
                                        .replace("]", ""));

                                // A photo is stored only when the thumbnail column is non-null,
                                // non-empty and not the literal text "null". Otherwise the entry
                                // has no photo set.
                                if (phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)) != null && !phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)).isEmpty() &&!phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)).equals("null")) {
                                    mobileContact.setPhoto(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)));
                                }

                                mobileContact.setSelected(false);
                                // Rows are appended to whatever mobileContacts already holds; the
                                // list is not cleared first.
                                mobileContacts.add(mobileContact);
                            }
                        }
                    } while (phones.moveToNext());
                }
            }

            // The first successful load creates the adapter over the shared mobileContacts list,
            // so later loads only need notifyDataSetChanged. With no entries, the list, search
            // panel and next button are hidden and the no-data text is shown.
            if (adapter == null) {
                if (mobileContacts != null && mobileContacts.size() > 0) {
                    adapter = new MobileContactsAdapter(mobileContacts, this,reply);
                    list.setAdapter(adapter);
                    list.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    searchPannel.setVisibility(View.VISIBLE);
                    actionNext.setVisibility(View.VISIBLE);
                } else {
                    actionNext.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    searchPannel.setVisibility(View.GONE);
                }
            } else {
                if (mobileContacts != null && mobileContacts.size() > 0) {
                    list.setVisibility(View.VISIBLE);
                    actionNext.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    searchPannel.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    actionNext.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    searchPannel.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after an exception while reading rows.
            if (phones != null) {
                phones.close();
            }
        }
    }

    /**
     * Returns the photo subdirectory URI of the given contact only if a photo data row exists for
     * it. A null cursor, an empty result or a query exception all give null.
     */
    public Uri getPhotoUri(String contactId) {
        Cursor cursor = null;

        try {
            cursor = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
                    null);
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    return null; // no photo
                }
            } else {
                return null; // error in cursor process
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The id is parsed after the try block, so a non-numeric contactId throws
        // NumberFormatException to the caller instead of returning null.
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        return Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 128 is the request code used in onCreate. If the user denies the permission, or the
        // result array is empty, the activity closes, because it has nothing to show without
        // contacts.
        if (requestCode == 128) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContacts();
            } else {
                isFinishing();
                finish();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.actionForkout:
                // Debounce: for example, a tap at 5000 ms elapsed time followed by one at 5600 ms
                // returns early, while one at 6000 ms or later is handled.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // With read receipts active, the user must confirm discarding them before the
                // forkout screen opens.
                if (!isReadReceiptActive) {
                    openTheForkoutList();
                } else {
                    showConfirmationDialog(is_forkout_mark);
                }
                break;
            case R.id.actionNext:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                getSelectedContacts(false);
                break;
        }
    }

    Dialog confirmationDialog = null;

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must choose. On Yes,
     * it sends message 30 to the conversation handler, if one is registered, before opening the
     * forkout list.
     */
    private void showConfirmationDialog(boolean is_forkout_mark) {

        String message;
        if (is_forkout_mark) {
            message = getString(R.string.Do_you_want_to_discard_read_receipt);
        } else {
            message = getString(R.string.Do_you_want_to_discard_read_receipt);
        }
        int style = 0;

        // Theme value 2 selects the dark dialog style; any other value uses the light custom
        // style.
        if (Theme.PRESENT_THEME == 2) {
            style = R.style.AlertDialogCustomDark;
        } else {
            style = R.style.AlertDialogCustom;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, style);
        // set dialog message
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (HandlerHolder.conversationHandler != null){
                    Message msg = HandlerHolder.conversationHandler.obtainMessage(30);
                    msg.sendToTarget();
                }
                openTheForkoutList();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Rebuilds the selection from the entry flags and, if at least one entry is selected, starts
     * ForkoutActivity for request 222 with the conversation extras, the incoming selectedContacts
     * and the selected phone entries. With nothing selected it shows a toast and makes the forkout
     * button clickable again. With no contacts loaded at all it does nothing.
     */
    private void openTheForkoutList() {
        if (mobileContacts != null && mobileContacts.size() > 0) {
            if (selectedMobileContacts != null && selectedMobileContacts.size() > 0) {
                selectedMobileContacts.clear();
            }
            for (int i = 0; i < mobileContacts.size(); i++) {
                if (mobileContacts.get(i).isSelected()) {
                    selectedMobileContacts.add(mobileContacts.get(i));
                }
            }
            if (selectedMobileContacts != null && selectedMobileContacts.size() > 0) {
                Intent intent = new Intent(this, ForkoutActivity.class);
                intent.putExtra("receiver_id", receiverId);
                intent.putExtra("message_type", 2);
                intent.putExtra("entity_type", entityType);
                intent.putExtra("workspace_id", WORKSPACEID);
                intent.putExtra("is_forkout_mark", is_forkout_mark);
                intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", selectedContacts);
                intent.putParcelableArrayListExtra("com_torviro_troopmessengercontacts", (ArrayList<? extends Parcelable>) selectedMobileContacts);
                startActivityForResult(intent, 222);
            } else {
                Toast.makeText(this, "Please select atleast one contact", Toast.LENGTH_LONG).show();
                actionForkout.setClickable(true);
            }
        }
    }

    /**
     * Same selection rebuild as openTheForkoutList, but a non-empty selection is returned directly
     * to the caller through setActivtyResult instead of going to ForkoutActivity.
     */
    private void getSelectedContacts(boolean forkout) {
        if (mobileContacts != null && mobileContacts.size() > 0) {
            if (selectedMobileContacts != null && selectedMobileContacts.size() > 0) {
                selectedMobileContacts.clear();
            }
            for (int i = 0; i < mobileContacts.size(); i++) {
                if (mobileContacts.get(i).isSelected()) {
                    selectedMobileContacts.add(mobileContacts.get(i));
                }
            }
            if (selectedMobileContacts != null && selectedMobileContacts.size() > 0) {
                setActivtyResult();
            } else {
                Toast.makeText(this, "Please select atleast one contact", Toast.LENGTH_LONG).show();
                actionForkout.setClickable(true);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The checks run in order, and the first matching call state takes the back press, so the
        // activity stays open in those cases. During a visible screen-share conversation, message
        // 16 goes to the caller view and nothing else runs.
        try {
            if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
                Message msg = HandlerHolder.callerView.obtainMessage(16);
                msg.sendToTarget();
                return;
            }

            // Sent whenever that handler exists, before the full-screen checks below.
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            // In a full-screen conference, call preview or call, message 101 goes to the matching
            // handler instead of closing this screen. The conference case also requires that no
            // preview is open and that CattleCallService is running.
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, PickMobileContactActivity.this)) {
                Message msg = HandlerHolder.videoConferenceHandler.obtainMessage(101);
                msg.sendToTarget();
            }else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                Message msg = HandlerHolder.callPreview.obtainMessage(101);
                msg.sendToTarget();
            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                Message msg = HandlerHolder.callerView.obtainMessage(101);
                msg.sendToTarget();
            } else {
                // Only when no call state claims the back press does the activity close, with the
                // right-slide animation.
                super.onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void finish() {
        // Every close path, including permission denial and returning a result, gets the same
        // slide animation.
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onRecylerItemClick(int pos) {
        // In reply mode the tap does not toggle anything here. It returns whatever entries are
        // already flagged as selected, or shows the toast if none are.
        if(reply){
            getSelectedContacts(false);
        } else {
            check(pos);
        }
    }
    private void check(int pos) {
        if (mobileContacts != null && mobileContacts.size() > 0) {
            // A position of -1 is ignored, as is any position greater than the list size.
            if (pos > mobileContacts.size() || pos == -1) {
                return;
            }

            if (mobileContacts.get(pos).isSelected()) {
                mobileContacts.get(pos).setSelected(false);
            } else {
                mobileContacts.get(pos).setSelected(true);
            }
        }
    }

    /**
     * Returns the selected phone entries with forkout set to false, then closes. If building the
     * result throws, it falls back to the normal back-press handling.
     */
    public void setActivtyResult(){
        try{
            Intent intent = new Intent();
            intent.putExtra("forkout",false);
            intent.putParcelableArrayListExtra("com_torviro_troopmessengercontacts", (ArrayList<? extends Parcelable>) selectedMobileContacts);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }catch (Exception ex){
            ex.printStackTrace();
            onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the ForkoutActivity request started in openTheForkoutList
        // is handled. Any other result code leaves state unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            // ForkoutActivity signals completion with isBackPressed set to true. In that case the
            // contacts it returns, the forkout mark it returns and this screen's own
            // selectedMobileContacts are forwarded to the caller with forkout set to true, and
            // this activity closes.
            if (data.getBooleanExtra("isBackPressed", false)) {
                isForkout = true;
                try {
                    ArrayList<Contact> selectedContacts = data.getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                    data.getParcelableArrayListExtra("com_torviro_troopmessengercontacts");
                    boolean forkout_mark = data.getBooleanExtra("is_forkout_mark", false);

                    Intent intentSend = new Intent();
                    intentSend.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", selectedContacts);
                    // The phone list sent on is the one this activity built before starting
                    // ForkoutActivity. It is not a list read back from the returned intent.
                    intentSend.putParcelableArrayListExtra("com_torviro_troopmessengercontacts", (ArrayList<? extends Parcelable>) selectedMobileContacts);
                    intentSend.putExtra("forkout", true);
                    intentSend.putExtra("is_forkout_mark", forkout_mark);
                    setResult(Activity.RESULT_OK, intentSend);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise the user stays on this screen, and the forkout button is made
                // clickable again so another attempt can be made.
                isForkout = false;
                actionForkout.setClickable(true);
            }
        }
    }
}
