/*
 * Implements a screen for entering a new contact with a name, company, designation, website, notes
 * and any number of phone, email and address rows, each row paired with a label spinner. The three
 * label lists feed the three shared adapters; server-side labels and labels typed into the
 * custom-label dialog are inserted just before the trailing Custom entry. Picking Custom in any
 * spinner opens the dialog, which reports back through onLabelAdded. Scanning a card fills the
 * form through setData, which rebuilds every row. Done validates the rows, builds a nested JSON
 * payload and sends it through ContactsApi, finishing the screen with RESULT_OK on success.
 */
package com.torviro.troopmessenger.contactsApp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torviro.contactlibrary.activities.OcrCaptureActivity;
import com.torviro.contactlibrary.api.modals.Address;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.api.modals.Email;
import com.torviro.contactlibrary.api.modals.Labels;
import com.torviro.contactlibrary.interfaces.AddSingleContactListener;
import com.torviro.contactlibrary.interfaces.LabelListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.contactsApp.dialogs.CustomLabelDialog;
import com.torviro.troopmessenger.contactsApp.helper.AddLblListener;
import com.torviro.troopmessenger.contactsApp.modal.ModalSpinner;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactActivity extends BaseAppCompactActivity implements AddLblListener {

    /**
     * Section type keys passed to LabelSelectListener and CustomLabelDialog, and matched again in
     * onLabelAdded's switches; the JSON payload uses its own literal keys.
     */
    static final String MOBILE = "mobile";
    static final String EMAIL = "email";
    static final String ADDRESS = "address";
    /**
     * Scroll container; its touch and scroll listeners set in onCreate hide the keyboard and clear
     * focus.
     */
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.full_name_edit_txt)
    EditText full_name_edit_txt;
    @BindView(R.id.etCompanyName)
    EditText etCompanyName;
    @BindView(R.id.designation_edit_txt)
    EditText designation_edit_txt;
    @BindView(R.id.url_edit_txt)
    EditText url_edit_txt;
    @BindView(R.id.etInfo)
    EditText etInfo;
    /**
     * Holds one inflated row per phone entry; each child carries a main_edit_txt field, a spinner
     * and an addrow_txt button.
     */
    @BindView(R.id.number_lay)
    LinearLayout number_lay;
    @BindView(R.id.email_lay)
    LinearLayout email_lay;
    @BindView(R.id.address_lay)
    LinearLayout address_lay;
    /**
     * Backing lists for the three adapters; onCreate always puts Custom last, and every later
     * insert goes at size - 1 so Custom stays the final entry.
     */
    ArrayList<String> mobile_labels = new ArrayList<>();
    ArrayList<String> email_labels = new ArrayList<>();
    ArrayList<String> address_labels = new ArrayList<>();
    /**
     * Last field whose focus changed, gained or lost; cleared of focus when the user scrolls up.
     */
    EditText focusedEdittext;
    /**
     * Most recently opened custom-label dialog, dismissed by onLabelAdded once a non-empty label
     * is added.
     */
    CustomLabelDialog labelDialog;
    LayoutInflater inflater;
    /**
     * Each adapter wraps one label list directly, so changing the list and calling
     * notifyDataSetChanged updates every spinner of that section.
     */
    ArrayAdapter emailAdapter, mobileAdapter, addressAdapter;
    /**
     * One pair per section, shared by all its rows: the label chosen in any row becomes current
     * and the one before it becomes previous, so cancelling the custom dialog can restore the
     * earlier choice.
     */
    String previousSelectedMobile = "", currentSelectedMobile = "";
    String previousSelectedEmail = "", currentSelectedEmail = "";
    String previousSelectedAddress = "", currentSelectedAddress = "";

    @OnClick(R.id.back_btn)
    void onBackBtn() {
        onBackPressed();
    }

    /**
     * Runs before super.onResume so the window flag is set before the screen is shown again.
     */
    @Override
    protected void onResume() {
        // The secure flag is only touched when both login and restore flags are stored as true;
        // otherwise the window keeps whatever flag it had.
        if (MessengerApplication.Companion.getSharedPreferences().getBoolean("loginStatus", false) &&
                MessengerApplication.Companion.getSharedPreferences().getBoolean("restoreStatus", false)) {
            if (!Helper.Companion.checkScreensharePermission(MessengerApplication.Companion.getWORKSPACE_ID())) {
                // FLAG_SECURE keeps the window content out of screenshots and non-secure displays
                // while the workspace lacks screen-share permission.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        super.onResume();
    }

    @OnClick(R.id.done_btn)
    void onDoneBtn() {
        // The progress dialog opens first, so every early return below must close it again before
        // showing its toast.
        Helper.Companion.openProgress(this);
        String name = full_name_edit_txt.getText().toString();
        String company = etCompanyName.getText().toString();
        String website = url_edit_txt.getText().toString();
        String notes = etInfo.getText().toString();
        String des = designation_edit_txt.getText().toString();
        if (name.isEmpty()) {
            Helper.Companion.closeProgress(this);
            Toast.makeText(getApplicationContext(), getString(R.string.Name_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty website or the literal text "null" skips URL validation and is sent as it
        // stands.
        if (website != null && !website.isEmpty() && !website.trim().equals("null")) {
            if (!Helper.Companion.isValidUrl(website)) {
                Helper.Companion.closeProgress(this);
                Toast.makeText(getApplicationContext(), getString(R.string.Please_enter_valid_URL), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        try {
            // The payload nests every field under a "contact" key: {"contact": {name, company,
            // website, nickname, notes, designation, mobile: [...], email: [...], address:
            // [...]}}.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject_1 = new JSONObject();
            jsonObject_1.put("name", name);
            jsonObject_1.put("company", company);
            jsonObject_1.put("website", website);
            // Nickname has no input field here and is always sent empty.
            jsonObject_1.put("nickname", "");
            jsonObject_1.put("notes", notes);
            jsonObject_1.put("designation", des);
            JSONArray mobileArray = new JSONArray();
            // Walks the rows in screen order; rows with an empty field are skipped, so blank rows
            // added by the add button never reach the payload.
            for (int i = 0; i < number_lay.getChildCount(); i++) {
                JSONObject object = new JSONObject();
                View number_lay_view = number_lay.getChildAt(i);
                EditText number_edit_lay = number_lay_view.findViewById(R.id.main_edit_txt);
                String number = number_edit_lay.getText().toString();
                Spinner numberLabel = number_lay_view.findViewById(R.id.spinner);
                // The label is whatever the row's spinner shows, Custom included if the user
                // dismissed the dialog without picking another.
                String label = numberLabel.getSelectedItem().toString();
                if (!number.isEmpty()) {
                    // only numbers of 6 to 15 characters are accepted
                    if (number.length() <= 5 || number.length() >= 16) {
                        Helper.Companion.closeProgress(this);
                        Toast.makeText(getApplicationContext(), getString(R.string.Please_enter_valid_mobile_number) + " : " + number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    object.put("mobile", number);
                    object.put("label", label);
                    mobileArray.put(object);
                }
            }
            jsonObject_1.put("mobile", mobileArray);
            JSONArray emailArray = new JSONArray();
            for (int i = 0; i < email_lay.getChildCount(); i++) {
                JSONObject object = new JSONObject();
                View email_lay_view = email_lay.getChildAt(i);
                EditText email_edit_lay = email_lay_view.findViewById(R.id.main_edit_txt);
                String email = email_edit_lay.getText().toString();
                Spinner emailLabel = email_lay_view.findViewById(R.id.spinner);
                String label = emailLabel.getSelectedItem().toString();
                if (!email.isEmpty()) {
                    // REGULAR EXPRESSION FOR EMAIL
                    Pattern pattern = Patterns.EMAIL_ADDRESS;
                    if (!pattern.matcher(email).matches()) {
                        Helper.Companion.closeProgress(this);
                        Toast.makeText(getApplicationContext(), getString(R.string.Please_provide_valid_email) + " : " + email, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    object.put("email", email);
                    object.put("label", label);
                    emailArray.put(object);
                }
            }
            jsonObject_1.put("email", emailArray);
            JSONArray addressArray = new JSONArray();
            // Addresses get no format check; any non-empty text is kept with its label.
            for (int i = 0; i < address_lay.getChildCount(); i++) {
                JSONObject object = new JSONObject();
                View address_lay_view = address_lay.getChildAt(i);
                EditText address_edit_lay = address_lay_view.findViewById(R.id.main_edit_txt);
                String address = address_edit_lay.getText().toString();
                Spinner addressLabel = address_lay_view.findViewById(R.id.spinner);
                String label = addressLabel.getSelectedItem().toString();
                if (!address.isEmpty()) {
                    object.put("address", address);
                    object.put("label", label);
                    addressArray.put(object);
                }
            }
            jsonObject_1.put("address", addressArray);
            jsonObject.put("contact", jsonObject_1);
            // The listener closes the progress dialog on both outcomes; success returns RESULT_OK
            // to the caller and finishes, while an error leaves the form as it is so the user can
            // retry.
            ContactsApi.INSTANCE.addContact(jsonObject, new AddSingleContactListener() {
                @Override
                public void onInsertion(ContactData contactData) {
                    Helper.Companion.closeProgress(AddContactActivity.this);
                    AddContactActivity.this.setResult(RESULT_OK);
                    AddContactActivity.this.finish();
                }

                @Override
                public void onError(String errorMessage) {
                    Helper.Companion.closeProgress(AddContactActivity.this);
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

            });
        } catch (JSONException e) {
            Helper.Companion.printExceptions(e);
            Helper.Companion.closeProgress(this);
        }

    }

    @OnClick(R.id.scan_btn)
    void onScan() {
        // Opens the card scanner with flash off and autofocus on, under request code 1.
        Intent intent = new Intent(this, OcrCaptureActivity.class);
        intent.putExtra("UseFlash", false);
        intent.putExtra("AutoFocus", true);
        startActivityForResult(intent, 1);
    }

    //getting the data from scanned contact
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any RESULT_OK result carrying a "contactData" parcel
        // fills the form.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ContactData contactData = data.getParcelableExtra("contactData");
            if (contactData != null)
                setData(contactData);
        }
    }

    /**
     * Replaces the form with scanned data: all three row containers are emptied first, so the
     * rebuilt rows take the place of what the user had typed rather than being appended.
     */
    private void setData(ContactData contactData) {
        number_lay.removeAllViews();
        email_lay.removeAllViews();
        address_lay.removeAllViews();
        full_name_edit_txt.setText(contactData.getName());
        // A null designation or the literal text "null" leaves the designation field as it was.
        if (contactData.getDesignation() != null && !contactData.getDesignation().equals("null"))
            designation_edit_txt.setText(contactData.getDesignation());
        mobileData(contactData.getMobile());
        setEmailData(contactData.getEmail());
        etCompanyName.setText(contactData.getCompany());
        url_edit_txt.setText(contactData.getWebsite());
        setAddressData(contactData.getAddress());
        etInfo.setText(contactData.getNotes());
    }

    /**
     * Builds one phone row per scanned entry, or one blank row if the list is null or empty, so
     * the section is never left without a row.
     */
    void mobileData(ArrayList<com.torviro.contactlibrary.api.modals.Mobile> numberArray) {
        if (numberArray != null && !numberArray.isEmpty()) {
            for (int i = 0; i < numberArray.size(); i++) {
                com.torviro.contactlibrary.api.modals.Mobile mob = numberArray.get(i);
                // Every row is wired the same way as rows made in onCreate and AddClickListener:
                // focus tracking, the shared mobile adapter and a label listener.
                View number_view = inflater.inflate(R.layout.contacts_edit_dynamic_lay, null);
                TextView add_txt = number_view.findViewById(R.id.addrow_txt);
                EditText number_edit_lay = number_view.findViewById(R.id.main_edit_txt);
                number_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
                Spinner numberLabel = number_view.findViewById(R.id.spinner);
                numberLabel.setAdapter(mobileAdapter);
                numberLabel.setOnItemSelectedListener(new LabelSelectListener(numberLabel, MOBILE));
                number_lay.addView(number_view);
                String mobile = mob.getMobile();
                // Entries with a null or empty number still get a row, but it stays blank and
                // keeps the spinner's default label.
                if(mobile != null && !mobile.isEmpty()) {
                    number_edit_lay.setText(mob.getMobile());
                    String labelString = mob.getLabel();
                    // The label is first looked up capitalised and then as given; a label "work"
                    // is tried as "Work" then "work", and if neither is listed the spinner keeps
                    // its default position.
                    String capitalizedString = capitalize(labelString);
                    int labelPosition = mobile_labels.indexOf(capitalizedString);
                    if (labelPosition != -1)
                        numberLabel.setSelection(labelPosition);
                    else {
                        labelPosition = mobile_labels.indexOf(labelString);
                        if (labelPosition != -1)
                            numberLabel.setSelection(labelPosition);
                    }
                }
                // Only the last row keeps an active add button; earlier rows hide theirs, so each
                // section shows one add control at the bottom.
                if (i == numberArray.size() - 1) {
                    add_txt.setOnClickListener(new AddClickListener());
                } else {
                    add_txt.setVisibility(View.GONE);
                }
            }
        } else {
            View number_view = inflater.inflate(R.layout.contacts_edit_dynamic_lay, null);
            TextView add_txt = number_view.findViewById(R.id.addrow_txt);
            EditText number_edit_lay = number_view.findViewById(R.id.main_edit_txt);
            number_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
            Spinner numberLabel = number_view.findViewById(R.id.spinner);
            numberLabel.setAdapter(mobileAdapter);
            numberLabel.setOnItemSelectedListener(new LabelSelectListener(numberLabel, MOBILE));
            add_txt.setOnClickListener(new AddClickListener());
            number_lay.addView(number_view);
        }

    }

    /**
     * Same row-building rules as mobileData, using the email row layout and the email labels.
     */
    void setEmailData(ArrayList<Email> mails) {
        if (mails != null && !mails.isEmpty()) {
            for (int i = 0; i < mails.size(); i++) {
                Email mal = mails.get(i);
                View email_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
                TextView add_txt = email_view.findViewById(R.id.addrow_txt);
                EditText email_edit_lay = email_view.findViewById(R.id.main_edit_txt);
                email_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
                Spinner emailLabel = email_view.findViewById(R.id.spinner);
                emailLabel.setAdapter(emailAdapter);
                emailLabel.setOnItemSelectedListener(new LabelSelectListener(emailLabel, EMAIL));
                email_lay.addView(email_view);
                String email = mal.getEmail();
                // Entries with a null or empty address get a blank row with the default label.
                if(email != null && !email.isEmpty()){
                    email_edit_lay.setText(mal.getEmail());
                    String labelString = mal.getLabel();
                    String capitalizedString = capitalize(labelString);
                    int labelPosition = email_labels.indexOf(capitalizedString);
                    if (labelPosition != -1)
                        emailLabel.setSelection(labelPosition);
                    else {
                        labelPosition = email_labels.indexOf(labelString);
                        if (labelPosition != -1)
                            emailLabel.setSelection(labelPosition);
                    }
                }
                if (i == mails.size() - 1) {
                    add_txt.setOnClickListener(new EmailAddClickListener());
                } else {
                    add_txt.setVisibility(View.GONE);
                }
            }
        } else {
            View email_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            TextView add_txt = email_view.findViewById(R.id.addrow_txt);
            EditText email_edit_lay = email_view.findViewById(R.id.main_edit_txt);
            email_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
            add_txt.setOnClickListener(new EmailAddClickListener());
            Spinner emailLabel = email_view.findViewById(R.id.spinner);
            emailLabel.setAdapter(emailAdapter);
            emailLabel.setOnItemSelectedListener(new LabelSelectListener(emailLabel, EMAIL));
            email_lay.addView(email_view);
        }

    }

    /**
     * Same row-building rules, but address rows reuse the email row layout and only differ by
     * their hint and the address adapter.
     */
    void setAddressData(ArrayList<Address> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                View address_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
                TextView add_txt = (TextView) address_view.findViewById(R.id.addrow_txt);
                EditText address_edit_lay = address_view.findViewById(R.id.main_edit_txt);
                address_edit_lay.setHint(getString(R.string.ADDRESS));
                address_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
                Spinner addressLabel = (Spinner) address_view.findViewById(R.id.spinner);
                addressLabel.setAdapter(addressAdapter);
                addressLabel.setOnItemSelectedListener(new LabelSelectListener(addressLabel, ADDRESS));
                // A null entry still yields a blank row; unlike the other sections, the text and
                // label are set before the row is added to the container.
                if (address != null) {
                    address_edit_lay.setText(address.getAddress());
                    String labelString = address.getLabel();
                    String capitalizedString = capitalize(labelString);
                    int labelPosition = address_labels.indexOf(capitalizedString);
                    if (labelPosition != -1)
                        addressLabel.setSelection(labelPosition);
                    else {
                        labelPosition = address_labels.indexOf(labelString);
                        if (labelPosition != -1)
                            addressLabel.setSelection(labelPosition);
                    }
                }
                address_lay.addView(address_view);
                if (i == addresses.size() - 1) {
                    add_txt.setOnClickListener(new AddressAddClickListener());
                } else {
                    add_txt.setVisibility(View.GONE);
                }
            }
        } else {
            View address_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            TextView add_txt = (TextView) address_view.findViewById(R.id.addrow_txt);
            EditText address_edit_lay = address_view.findViewById(R.id.main_edit_txt);
            address_edit_lay.setHint(getString(R.string.ADDRESS));
            address_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
            add_txt.setOnClickListener(new AddressAddClickListener());
            Spinner addressLabel = (Spinner) address_view.findViewById(R.id.spinner);
            addressLabel.setAdapter(addressAdapter);
            addressLabel.setOnItemSelectedListener(new LabelSelectListener(addressLabel, ADDRESS));
            address_lay.addView(address_view);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcontact_layout);
        ButterKnife.bind(this);
        // Each list ends with Custom; later inserts at size - 1 rely on that position.
        email_labels.add(getString(R.string.Home));
        email_labels.add(getString(R.string.Work));
        email_labels.add(getString(R.string.Other));
        email_labels.add(getString(R.string.mobile));
        email_labels.add(getString(R.string.Custom));


        address_labels.add(getString(R.string.Home));
        address_labels.add(getString(R.string.Work));
        address_labels.add(getString(R.string.Other));
        address_labels.add(getString(R.string.Custom));

        mobile_labels.add(getString(R.string.mobile));
        mobile_labels.add(getString(R.string.Home));
        mobile_labels.add(getString(R.string.Work));
        mobile_labels.add(getString(R.string.Work_Fax));
        mobile_labels.add(getString(R.string.Home_Fax));
        mobile_labels.add(getString(R.string.Pager));
        mobile_labels.add(getString(R.string.Car));
        mobile_labels.add(getString(R.string.Company_Main));
        mobile_labels.add(getString(R.string.Other));
        mobile_labels.add(getString(R.string.ISDN));
        mobile_labels.add(getString(R.string.ISDN));
        mobile_labels.add(getString(R.string.Other_Fax));
        mobile_labels.add(getString(R.string.Radio));
        mobile_labels.add(getString(R.string.Telex));
        mobile_labels.add(getString(R.string.TTY_TDD));
        mobile_labels.add(getString(R.string.Work_Mobile));
        mobile_labels.add(getString(R.string.Work_Pager));
        mobile_labels.add(getString(R.string.Assistant));
        mobile_labels.add(getString(R.string.MMS));
        mobile_labels.add(getString(R.string.Custom));

        // The inflater and adapters must exist before any row is built here or later by setData
        // and the add listeners.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mobileAdapter = new ArrayAdapter<String>(this, R.layout.contact_spinner_selected_view, mobile_labels);
        mobileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        emailAdapter = new ArrayAdapter<String>(this, R.layout.contact_spinner_selected_view, email_labels);
        emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressAdapter = new ArrayAdapter<String>(this, R.layout.contact_spinner_selected_view, address_labels);
        addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Mobile layout
        View number_view = inflater.inflate(R.layout.contacts_edit_dynamic_lay, null);
        TextView add_txt = (TextView) number_view.findViewById(R.id.addrow_txt);
        EditText number_edit_lay = number_view.findViewById(R.id.main_edit_txt);
        number_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
        Spinner numberLabel = (Spinner) number_view.findViewById(R.id.spinner);
        numberLabel.setAdapter(mobileAdapter);
        numberLabel.setOnItemSelectedListener(new LabelSelectListener(numberLabel, MOBILE));
        add_txt.setOnClickListener(new AddClickListener());
        number_lay.addView(number_view);
        //Email layout
        View email_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
        TextView add_view_txt = (TextView) email_view.findViewById(R.id.addrow_txt);
        EditText email_edit_lay = email_view.findViewById(R.id.main_edit_txt);
        email_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
        add_view_txt.setOnClickListener(new EmailAddClickListener());
        Spinner emailLabel = (Spinner) email_view.findViewById(R.id.spinner);
        emailLabel.setAdapter(emailAdapter);
        emailLabel.setOnItemSelectedListener(new LabelSelectListener(emailLabel, EMAIL));
        email_lay.addView(email_view);
        //Address layout
        View address_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
        TextView address_txt = (TextView) address_view.findViewById(R.id.addrow_txt);
        EditText address_edit_lay = address_view.findViewById(R.id.main_edit_txt);
        address_edit_lay.setHint(getString(R.string.ADDRESS));
        address_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
        address_txt.setOnClickListener(new AddressAddClickListener());
        Spinner addressLabel = (Spinner) address_view.findViewById(R.id.spinner);
        addressLabel.setAdapter(addressAdapter);
        addressLabel.setOnItemSelectedListener(new LabelSelectListener(addressLabel, ADDRESS));
        address_lay.addView(address_view);

        // A drag inside the scroll view hides the keyboard if it is open; returning false leaves
        // the touch for the scroll view to handle.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isAcceptingText()) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                return false;
            }
        });
        // Scrolling up (scrollY below oldScrollY) clears focus from the last tracked field;
        // scrolling down leaves it alone.
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY < oldScrollY) {
                    if (focusedEdittext != null) {
                        focusedEdittext.clearFocus();
                    }
                }
            }

        });

        //fetching the non default labels
        ContactsApi.INSTANCE.getLabel(new LabelListener() {
            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onLabelResponse(Labels labels) {
                if (labels != null) {
                    ArrayList<String> address = labels.getAddress();
                    ArrayList<String> phone = labels.getMobile();
                    ArrayList<String> email = labels.getEmail();
                    if (phone != null) {
                        // Inserting at size - 1 keeps Custom last: [Mobile, ..., Custom] plus
                        // ["Gym"] becomes [Mobile, ..., Gym, Custom].
                        mobile_labels.addAll(mobile_labels.size() - 1, phone);
                        mobileAdapter.notifyDataSetChanged();
                    }
                    if (address != null) {
                        address_labels.addAll(address_labels.size() - 1, address);
                        addressAdapter.notifyDataSetChanged();
                    }
                    if (email != null) {
                        email_labels.addAll(email_labels.size() - 1, email);
                        emailAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onLabelAdded(String type, String value, Spinner spinner) {
        int selected_position = 0;
        if (!value.isEmpty()) {
            String serviceType = "";
            switch (type) {
                // New labels go before Custom; an unknown type leaves serviceType empty and the
                // second switch does nothing.
                case ADDRESS:
                    address_labels.add(address_labels.size() - 1, value);
                    serviceType = type;
                    break;
                case MOBILE:
                    mobile_labels.add(mobile_labels.size() - 1, value);
                    serviceType = type;
                    break;
                case EMAIL:
                    email_labels.add(email_labels.size() - 1, value);
                    serviceType = type;
                    break;
            }
            ArrayList<ModalSpinner> modal_spinner = new ArrayList<>();
            switch (serviceType) {
                case ADDRESS:
                    // Every spinner in the section records its selected position before the
                    // adapter is refreshed and has it set back afterwards.
                    for (int i = 0; i < address_lay.getChildCount(); i++) {
                        View layoutView = address_lay.getChildAt(i);
                        Spinner sp = layoutView.findViewById(R.id.spinner);
                        ModalSpinner sP = new ModalSpinner(sp, sp.getSelectedItemPosition());
                        modal_spinner.add(sP);
                    }
                    addressAdapter.notifyDataSetChanged();
                    for (ModalSpinner child : modal_spinner) {
                        int previous_selected_id = child.getSelected_id();
                        Spinner spinner1 = child.getSpinner();
                        spinner1.setSelection(previous_selected_id);
                    }
                    // After the insert the new label sits at size - 2, just before Custom: [Home,
                    // Work, Other, Custom] plus "Gym" gives size 5 and Gym at index 3. The
                    // selection is posted so it runs after the restores above.
                    spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setSelection(address_labels.size() - 2);
                        }
                    });

                    break;

                case MOBILE:
                    for (int i = 0; i < number_lay.getChildCount(); i++) {
                        View layoutView = number_lay.getChildAt(i);
                        Spinner sp = layoutView.findViewById(R.id.spinner);
                        ModalSpinner sP = new ModalSpinner(sp, sp.getSelectedItemPosition());
                        modal_spinner.add(sP);
                    }
                    mobileAdapter.notifyDataSetChanged();
                    for (ModalSpinner child : modal_spinner) {
                        int previous_selected_id = child.getSelected_id();
                        Spinner spinner1 = child.getSpinner();
                        spinner1.setSelection(previous_selected_id);
                    }
                    spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setSelection(mobile_labels.size() - 2);
                        }
                    });

                    break;

                case EMAIL:
                    for (int i = 0; i < email_lay.getChildCount(); i++) {
                        View layoutView = email_lay.getChildAt(i);
                        Spinner sp = layoutView.findViewById(R.id.spinner);
                        ModalSpinner sP = new ModalSpinner(sp, sp.getSelectedItemPosition());
                        modal_spinner.add(sP);
                    }
                    emailAdapter.notifyDataSetChanged();
                    for (ModalSpinner child : modal_spinner) {
                        int previous_selected_id = child.getSelected_id();
                        Spinner spinner1 = child.getSpinner();
                        spinner1.setSelection(previous_selected_id);
                    }
                    spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setSelection(email_labels.size() - 2);
                        }
                    });

                    break;
            }
        } else {
            // Restores the label picked before Custom in this section; if that was never set or is
            // no longer listed, indexOf gives -1 and the spinner stays on Custom.
            switch (type) {
                case ADDRESS:
                    selected_position = address_labels.indexOf(previousSelectedAddress);
                    if (selected_position != -1)
                        spinner.setSelection(selected_position);
                    break;

                case MOBILE:
                    selected_position = mobile_labels.indexOf(previousSelectedMobile);
                    if (selected_position != -1)
                        spinner.setSelection(selected_position);
                    break;

                case EMAIL:
                    selected_position = email_labels.indexOf(previousSelectedEmail);
                    if (selected_position != -1)
                        spinner.setSelection(selected_position);
                    break;
            }
        }
        // The dialog is dismissed only after a non-empty label was added.
        if (labelDialog != null && labelDialog.isShowing() && !value.isEmpty()) {
            labelDialog.dismiss();
        }
    }

    /**
     * Upper-cases the first character and keeps the rest. A null or empty input throws inside
     * substring; the exception is logged and "" is returned, which the callers' indexOf lookups
     * then fail to find.
     */
    private String capitalize(String todos) {
        String capitalizedString = "";
        try {
            capitalizedString = todos.substring(0, 1).toUpperCase() + todos.substring(1);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return capitalizedString;
    }

    /**
     * Records the field on both gaining and losing focus, so focusedEdittext holds the last field
     * whose focus changed.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            focusedEdittext = (EditText) v;
        }
    }

    /**
     * Tracks label choices for one spinner and opens the custom-label dialog when Custom is
     * chosen; the type picks which shared previous/current pair and which label list are used.
     */
    class LabelSelectListener implements AdapterView.OnItemSelectedListener {

        String type = "";
        Spinner spinner;

        LabelSelectListener(Spinner spinner, String type) {
            this.type = type;
            this.spinner = spinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Nothing is recorded when no item view is supplied.
            if (view == null) return;
            TextView textView = (TextView) view;
            String selected_item = textView.getText().toString();
            switch (type) {
                case MOBILE:
                    // The earlier choice is shifted to previous before current is overwritten,
                    // which is what onLabelAdded restores when the dialog returns an empty value.
                    previousSelectedMobile = currentSelectedMobile;
                    currentSelectedMobile = (String) adapterView.getItemAtPosition(position);
                    // Compares case-insensitively against the Custom string, so the dialog opens
                    // whichever case the resource uses.
                    if (selected_item.toLowerCase().equals(getString(R.string.Custom).toLowerCase())) {
                        // The dialog gets the live label list and this spinner, and reports back
                        // through onLabelAdded with the same type.
                        labelDialog = new CustomLabelDialog(AddContactActivity.this, type, mobile_labels);
                        labelDialog.setAddLabelListener(AddContactActivity.this);
                        labelDialog.setSpinner(this.spinner);
                        labelDialog.show();
                    }
                    break;

                case EMAIL:
                    previousSelectedEmail = currentSelectedEmail;
                    currentSelectedEmail = (String) adapterView.getItemAtPosition(position);
                    if (selected_item.toLowerCase().equals(getString(R.string.Custom).toLowerCase())) {
                        labelDialog = new CustomLabelDialog(AddContactActivity.this, type, email_labels);
                        labelDialog.setAddLabelListener(AddContactActivity.this);
                        labelDialog.setSpinner(this.spinner);
                        labelDialog.show();
                    }
                    break;

                case ADDRESS:
                    previousSelectedAddress = currentSelectedAddress;
                    currentSelectedAddress = (String) adapterView.getItemAtPosition(position);
                    if (selected_item.toLowerCase().equals(getString(R.string.Custom).toLowerCase())) {
                        labelDialog = new CustomLabelDialog(AddContactActivity.this, type, address_labels);
                        labelDialog.setAddLabelListener(AddContactActivity.this);
                        labelDialog.setSpinner(this.spinner);
                        labelDialog.show();
                    }
                    break;

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Adds a new blank phone row with its own add button and hides the button that was clicked, so
     * only the newest row offers to add another.
     */
    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            View number_view = inflater.inflate(R.layout.contacts_edit_dynamic_lay, null);
            TextView add_txt = (TextView) number_view.findViewById(R.id.addrow_txt);
            add_txt.setOnClickListener(new AddClickListener());
            EditText number_edit_lay = (EditText) number_view.findViewById(R.id.main_edit_txt);
            number_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
            Spinner numberLabel = (Spinner) number_view.findViewById(R.id.spinner);
            numberLabel.setAdapter(mobileAdapter);
            numberLabel.setOnItemSelectedListener(new LabelSelectListener(numberLabel, MOBILE));
            number_lay.addView(number_view);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Email counterpart of AddClickListener: appends a blank email row and hides the clicked add
     * button.
     */
    class EmailAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            View email_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            TextView add_txt = (TextView) email_view.findViewById(R.id.addrow_txt);
            EditText email_edit_lay = (EditText) email_view.findViewById(R.id.main_edit_txt);
            email_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
            add_txt.setOnClickListener(new EmailAddClickListener());
            Spinner emailLabel = (Spinner) email_view.findViewById(R.id.spinner);
            emailLabel.setAdapter(emailAdapter);
            emailLabel.setOnItemSelectedListener(new LabelSelectListener(emailLabel, EMAIL));
            email_lay.addView(email_view);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Address counterpart: appends a blank row built from the email layout with the address hint
     * and address adapter, then hides the clicked add button.
     */
    class AddressAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            View address_view = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            TextView add_txt = (TextView) address_view.findViewById(R.id.addrow_txt);
            EditText address_edit_lay = address_view.findViewById(R.id.main_edit_txt);
            address_edit_lay.setHint(getString(R.string.ADDRESS));
            address_edit_lay.setOnFocusChangeListener(new FocusChangeListener());
            add_txt.setOnClickListener(new AddressAddClickListener());
            Spinner addressLabel = (Spinner) address_view.findViewById(R.id.spinner);
            addressLabel.setAdapter(addressAdapter);
            addressLabel.setOnItemSelectedListener(new LabelSelectListener(addressLabel, ADDRESS));
            address_lay.addView(address_view);
            view.setVisibility(View.GONE);
        }
    }
}
