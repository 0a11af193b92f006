/*
 * Shows one contact in an editable form and sends the edited values to ContactsApi. onCreate
 * builds mobile, email and address label lists with one shared adapter per type and fills the form
 * through setData. It then fetches server labels, inserts them before the trailing Custom entry,
 * and rebuilds the form. Each phone, email or address is an inflated row holding an EditText and a
 * Spinner, and only the newest row keeps its add link. Saving reads every row, validates it, and
 * builds both a JSON payload and a ContactData copy, which is returned as the result before the
 * screen finishes. Picking Custom opens CustomLabelDialog, which reports back through
 * onLabelAdded.
 */
package com.torviro.troopmessenger.contactsApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.torviro.contactlibrary.activities.OcrCaptureActivity;
import com.torviro.contactlibrary.api.modals.Address;
import com.torviro.contactlibrary.api.modals.AppContact;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.api.modals.Email;
import com.torviro.contactlibrary.api.modals.Labels;
import com.torviro.contactlibrary.api.modals.Mobile;
import com.torviro.contactlibrary.interfaces.AddContactsListener;
import com.torviro.contactlibrary.interfaces.AddSingleContactListener;
import com.torviro.contactlibrary.interfaces.LabelListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.CustomView.FloatingActionImageView;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.contactsApp.dialogs.CustomLabelDialog;
import com.torviro.troopmessenger.contactsApp.helper.AddLblListener;
import com.torviro.troopmessenger.contactsApp.helper.AppBarStateChangeListener;
import com.torviro.troopmessenger.contactsApp.modal.ModalSpinner;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own AddLblListener, so each CustomLabelDialog opened from a spinner calls
 * onLabelAdded here with the spinner that opened it.
 */
public class EditContactDetailActivity extends BaseAppCompactActivity implements AddLblListener {

    @BindView(R.id.number_lay)
    LinearLayout number_lay;
    @BindView(R.id.email_lay)
    LinearLayout email_lay;
    @BindView(R.id.address_lay)
    LinearLayout address_lay;
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.full_name_edit_txt)
    EditText full_name_edit_txt;
    @BindView(R.id.designation_edit_txt)
    EditText designation_edit_txt;
    @BindView(R.id.etCompanyName)
    EditText etCompanyName;
    @BindView(R.id.etInfo)
    EditText etInfo;
    @BindView(R.id.url_edit_txt)
    EditText url_edit_txt;
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;
    @BindView(R.id.profile_pic)
    FloatingActionImageView profile_pic;
    @BindView(R.id.profile_txt_icon)
    TextView profile_txt_icon;
    @BindView(R.id.contact_name_txt)
    TextView contact_name_txt;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set in onCreate before the first setData call, because every row builder and add-click
     * listener inflates its rows through it.
     */
    LayoutInflater inflater;
    /**
     * The last entry starts as Custom, and every insertion made in this class goes at size() - 1,
     * so Custom stays last and a newly added label sits at size() - 2.
     */
    ArrayList<String> mobile_labels = new ArrayList<>();
    ArrayList<String> email_labels = new ArrayList<>();
    ArrayList<String> address_labels = new ArrayList<>();
    /**
     * One adapter is shared by every mobile row's spinner, so a single notifyDataSetChanged
     * refreshes all mobile rows at once. The same holds for the email and address adapters.
     */
    ArrayAdapter mobileAdapter;
    ArrayAdapter emailAdapter;
    /**
     * Holds the EditText whose focus changed most recently, whether it gained or lost focus.
     * Scrolling up clears its focus.
     */
    EditText focusedEdittext;
    /**
     * Replaced each time a row's spinner lands on Custom. The dialog receives the label list of
     * that row's type.
     */
    CustomLabelDialog labelDialog;
    /**
     * Loaded from the PARAM extra in onCreate. Both save paths take contact_id, nickname and the
     * app and phone contact references from this object, not from the form.
     */
    ContactData contactData;
    ArrayAdapter addressAdapter;
    /**
     * Extra key written by moveToActivity and read back in onCreate.
     */
    private static final String PARAM = "param";
    boolean isTmContact = false;
    /**
     * These type keys must be compile-time constants because onLabelAdded and LabelSelectListener
     * use them as switch case labels. They are also passed to CustomLabelDialog, which hands the
     * same key back.
     */
    static final String EMAIL = "email";
    static final String MOBILE = "mobile";
    static final String ADDRESS = "address";
    /**
     * Set to true by setData when the contact has no usable avatar. It makes the initials icon
     * show and hide along with the app bar.
     */
    boolean onlyTxt = false;
    /**
     * Each previous/current pair is shared by every row of one type, not kept per row. Each
     * selection moves current into previous. When the custom-label dialog returns empty text,
     * onLabelAdded reselects the previous value. Example: a row shows Home and the user picks
     * Custom, so previous is Home and current is Custom. Cancelling the dialog then puts the
     * spinner back on Home.
     */
    String previousSelectedMobile = "";
    String currentSelectedMobile = "";
    String previousSelectedEmail = "";
    String currentSelectedEmail = "";
    String previousSelectedAddress = "";
    String currentSelectedAddress = "";

    /**
     * The secure-window decision is made only when both loginStatus and restoreStatus are true.
     * Otherwise the window flags are left as they were. FLAG_SECURE is set when the workspace
     * lacks screenshare permission and cleared when it has it.
     */
    @Override
    protected void onResume() {
        if(MessengerApplication.Companion.getSharedPreferences().getBoolean("loginStatus", false) &&
                MessengerApplication.Companion.getSharedPreferences().getBoolean("restoreStatus", false)){
            if (!Helper.Companion.checkScreensharePermission(MessengerApplication.Companion.getWORKSPACE_ID())) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        super.onResume();
    }

    /**
     * Does nothing when no contact was passed in. Otherwise it sends an edit or an add request,
     * depending on the contact's references.
     */
    @OnClick(R.id.save)
    void onSaveContact() {
        if (contactData != null) {
            // The edit request is sent only when both references exist and both ref_ids are empty
            // strings. Any other combination, including a missing reference or a non-empty ref_id,
            // goes to addContact.
            if (contactData.getPhoneContact() != null && contactData.getPhoneContact().getRef_id() != null && contactData.getPhoneContact().getRef_id().isEmpty() &&
                    contactData.getAppContact() != null && contactData.getAppContact().getRef_id() != null && contactData.getAppContact().getRef_id().isEmpty()) {
                // Built next to the JSON payload and handed back as the activity result on
                // success, so the caller gets the form values without reloading.
                final ContactData contactData1 = new ContactData();
                // The progress dialog opens before validation, so every early return below closes
                // it again.
                Helper.Companion.openProgress(EditContactDetailActivity.this);
                String name = full_name_edit_txt.getText().toString();
                String company = etCompanyName.getText().toString();
                String website = url_edit_txt.getText().toString();
                String infoData = etInfo.getText().toString();
                String designationData = designation_edit_txt.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Name_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    Helper.Companion.closeProgress(EditContactDetailActivity.this);
                    return;
                }
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("contact_id", contactData.getContact_id());
                    JSONObject contactJson = new JSONObject();
                    contactJson.put("name", name);
                    contactJson.put("company", company);
                    contactJson.put("website", website);
                    contactJson.put("nickname", contactData.getNickname());
                    contactJson.put("notes", infoData);
                    contactJson.put("designation", designationData);

                    // contactData1 mirrors the payload and is handed back to the caller as the
                    // result. Nickname and both contact references are carried over
                    // from the loaded contact, not from the form.
                    contactData1.setContact_id(contactData.getContact_id());
                    contactData1.setName(name);
                    contactData1.setCompany(company);
                    contactData1.setWebsite(website);
                    contactData1.setNotes(infoData);
                    contactData1.setDesignation(designationData);
                    contactData1.setNickname(contactData.getNickname());
                    contactData1.setAppContact(contactData.getAppContact());
                    contactData1.setPhoneContact(contactData.getPhoneContact());

                    // The app contact sends its ref_id plus its ref_data wrapped in a JSONArray.
                    // The phone contact below sends only its ref_id.
                    JSONObject appContactJson = new JSONObject();
                    AppContact appAppContact = contactData.getAppContact();
                    appContactJson.put("ref_id", appAppContact.getRef_id());
                    appContactJson.put("ref_data", new JSONArray(appAppContact.getRef_data()));
                    contactJson.put("app_contact", appContactJson);


                    AppContact phoneContact = contactData.getPhoneContact();
                    JSONObject phoneContacJson = new JSONObject();
                    phoneContacJson.put("ref_id", phoneContact.getRef_id());
                    contactJson.put("phone_contact", phoneContacJson);

                    JSONArray mobileArray = new JSONArray();
                    ArrayList<Mobile> arrayMobile = new ArrayList<>();
                    // Each child of number_lay is a row inflated by mobileData or
                    // AddClickListener, so each one has main_edit_txt and spinner.
                    for (int k = 0; k < number_lay.getChildCount(); k++) {
                        JSONObject mobileJson = new JSONObject();
                        View view = number_lay.getChildAt(k);
                        String mobileText = ((EditText) view.findViewById(R.id.main_edit_txt)).getText().toString();
                        Spinner mobileSpinner = view.findViewById(R.id.spinner);
                        // The label sent is the spinner's current display text, so a server label
                        // or a custom label is sent exactly as listed.
                        String spinnerData = mobileSpinner.getSelectedItem().toString();

                        // Blank rows are skipped silently. A non-blank number must be 6 to 15
                        // characters long. Example: "12345" (5) is rejected, "123456" (6) is
                        // accepted, and a 16-character entry is rejected. The first bad row stops
                        // the save, and nothing is sent.
                        if (!mobileText.isEmpty()) {
                            if ((mobileText.length() > 5 && mobileText.length() < 16)) {
                                mobileJson.put("mobile", mobileText);
                                mobileJson.put("label", spinnerData);
                                mobileArray.put(mobileJson);
                                Mobile mobile = new Mobile();
                                mobile.setMobile(mobileText);
                                mobile.setLabel(spinnerData);
                                arrayMobile.add(mobile);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.Please_enter_valid_mobile_number) + " : " + mobileText, Toast.LENGTH_SHORT).show();
                                Helper.Companion.closeProgress(EditContactDetailActivity.this);
                                return;
                            }

                        }
                    }
                    // An empty JSONArray is still sent when every mobile row is blank.
                    contactJson.put("mobile", mobileArray);
                    contactData1.setMobile(arrayMobile);

                    JSONArray emailArray = new JSONArray();
                    ArrayList<Email> emails = new ArrayList<>();
                    for (int k = 0; k < email_lay.getChildCount(); k++) {
                        JSONObject mobileJson = new JSONObject();
                        View view = email_lay.getChildAt(k);
                        String emailText = ((EditText) view.findViewById(R.id.main_edit_txt)).getText().toString();
                        Spinner emailSpinner = view.findViewById(R.id.spinner);
                        String spinnerData = emailSpinner.getSelectedItem().toString();

                        if (!emailText.isEmpty()) {
                            // Checked against Android's built-in email pattern. As with mobiles,
                            // one invalid entry aborts the whole save and the toast names the
                            // offending text.
                            if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                                mobileJson.put("email", emailText);
                                mobileJson.put("label", spinnerData);
                                emailArray.put(mobileJson);
                                Email email = new Email();
                                email.setEmail(emailText);
                                email.setLabel(spinnerData);
                                emails.add(email);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.Please_provide_valid_email) + " : " + emailText, Toast.LENGTH_SHORT).show();
                                Helper.Companion.closeProgress(EditContactDetailActivity.this);
                                return;
                            }

                        }
                    }
                    contactJson.put("email", emailArray);
                    contactData1.setEmail(emails);
                    JSONArray addressArray = new JSONArray();
                    ArrayList<Address> addresses = new ArrayList<>();
                    for (int j = 0; j < address_lay.getChildCount(); j++) {
                        JSONObject addressJson = new JSONObject();
                        View view = address_lay.getChildAt(j);
                        String addressText = ((EditText) view.findViewById(R.id.main_edit_txt)).getText().toString();
                        Spinner addressSpinner = view.findViewById(R.id.spinner);
                        String spinnerData = addressSpinner.getSelectedItem().toString();

                        // Addresses are checked only for being non-empty. There is no format
                        // validation.
                        if (!addressText.isEmpty()) {
                            addressJson.put("address", addressText);
                            addressJson.put("label", spinnerData);
                            addressArray.put(addressJson);
                            Address address = new Address();
                            address.setAddress(addressText);
                            address.setLabel(spinnerData);
                            addresses.add(address);
                        }
                    }
                    contactJson.put("address", addressArray);
                    contactData1.setAddress(addresses);
                    dataJson.put("contact", contactJson);

                    // On success, the result intent carries contactData1, the values built from
                    // the form, not a server response. The intent names ContactDetailActivity but
                    // is only passed to setResult here, not started. finish() then returns it to
                    // whoever started this screen for a result.
                    ContactsApi.INSTANCE.editContacts(dataJson, new AddContactsListener() {
                        @Override
                        public void onInsertion() {
                            Toast.makeText(getApplicationContext(), "Contact edited successfully", Toast.LENGTH_SHORT).show();
                            Helper.Companion.closeProgress(EditContactDetailActivity.this);
                            Intent i = new Intent(EditContactDetailActivity.this, ContactDetailActivity.class);
                            i.putExtra("contactData", contactData1);
                            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }

                        @Override
                        public void onError(@NotNull String error) {
                            Helper.Companion.closeProgress(EditContactDetailActivity.this);
                        }
                    });

                } catch (JSONException e) {
                    Helper.Companion.printExceptions(e);
                    Helper.Companion.closeProgress(EditContactDetailActivity.this);
                }
            } else {
                addContact();
            }

        }
    }

    /**
     * Request code 1. onActivityResult does not check the request code, so any OK result carrying
     * a contactData extra refills the form.
     */
    @OnClick(R.id.scanner)
    void onScan() {
        Intent i = new Intent(this, OcrCaptureActivity.class);
        i.putExtra("UseFlash", false);
        i.putExtra("AutoFocus", true);
        startActivityForResult(i, 1);
    }

    /**
     * Starts the screen with startActivity rather than for a result. The contact travels under the
     * PARAM key as a Parcelable.
     */
    public static void moveToActivity(Context context, ContactData contactData) {
        Intent i = new Intent(context, EditContactDetailActivity.class);
        i.putExtra(PARAM, contactData);
        context.startActivity(i);

    }

    /**
     * The order matters. ButterKnife.bind must run before any bound view is touched, and the
     * inflater and the three adapters must exist before setData builds rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact_detail);
        ButterKnife.bind(this);


        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.contacts_back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Hides the large name while the app bar is collapsed and shows it when expanded. The
        // initials icon follows the same rule, but only when setData found no avatar.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

                switch (state) {
                    case EXPANDED:
                        //expanded
                        contact_name_txt.setVisibility(View.VISIBLE);
                        contact_name_txt.setFocusableInTouchMode(true);
                        if (onlyTxt) {
                            profile_txt_icon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case COLLAPSED:
                        //collapsed
                        contact_name_txt.setVisibility(View.GONE);
                        contact_name_txt.setFocusableInTouchMode(true);
                        if (onlyTxt) {
                            profile_txt_icon.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

        // Defaults are built from string resources. Custom is deliberately added last, because
        // server labels and dialog labels are inserted before the last index.
        email_labels.add(getString(R.string.Home));
        email_labels.add(getString(R.string.Work));
        email_labels.add(getString(R.string.Main));
        email_labels.add(getString(R.string.Other));
        email_labels.add(getString(R.string.mobile));
        email_labels.add(getString(R.string.Custom));

        address_labels.add(getString(R.string.Home));
        address_labels.add(getString(R.string.Work));
        address_labels.add(getString(R.string.Main));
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
        mobile_labels.add(getString(R.string.Main));
        mobile_labels.add(getString(R.string.Other_Fax));
        mobile_labels.add(getString(R.string.Radio));
        mobile_labels.add(getString(R.string.Telex));
        mobile_labels.add(getString(R.string.TTY_TDD));
        mobile_labels.add(getString(R.string.Work_Mobile));
        mobile_labels.add(getString(R.string.Work_Pager));
        mobile_labels.add(getString(R.string.Assistant));
        mobile_labels.add(getString(R.string.MMS));
        mobile_labels.add(getString(R.string.Custom));

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mobileAdapter = new ArrayAdapter(this, R.layout.contact_spinner_selected_view, mobile_labels);
        mobileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        emailAdapter = new ArrayAdapter(this, R.layout.contact_spinner_selected_view, email_labels);
        emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressAdapter = new ArrayAdapter(this, R.layout.contact_spinner_selected_view, address_labels);
        addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // If the extra is missing, no rows are built and saving does nothing, because
        // onSaveContact checks contactData first.
        contactData = getIntent().getParcelableExtra(PARAM);
        if (contactData != null) {
            setData(contactData);
        }

        // Hides the keyboard while the user drags the scroll view. Returning false lets the scroll
        // view still handle the touch and scroll normally.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent movement) {

                if (movement != null && movement.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }

                }
                return false;
            }
        });

        // Only these fields and the row EditTexts update focusedEdittext. The name and designation
        // fields are not tracked.
        etInfo.setOnFocusChangeListener(new FocusChangeListener());
        etCompanyName.setOnFocusChangeListener(new FocusChangeListener());
        url_edit_txt.setOnFocusChangeListener(new FocusChangeListener());

        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A smaller scrollY means the content moved up. The last focused field then loses
                // focus, while scrolling down leaves it alone.
                if (scrollY < oldScrollY) { // up
                    if (focusedEdittext != null) {
                        focusedEdittext.clearFocus();
                    }
                }
            }
        });

        // Server labels are merged asynchronously. Each list gets its new entries just before
        // Custom. Example: the email list has six entries with Custom at index 5. A response of
        // ["Personal"] inserts Personal at 5 and moves Custom to 6.
        ContactsApi.INSTANCE.getLabel(new LabelListener() {
            @Override
            public void onLabelResponse(Labels labels) {
                if (labels != null) {
                    ArrayList<String> address = labels.getAddress();
                    ArrayList<String> mobiles = labels.getMobile();
                    ArrayList<String> emails = labels.getEmail();

                    if (mobiles != null) {
                        mobile_labels.addAll(mobile_labels.size() - 1, mobiles);
                        mobileAdapter.notifyDataSetChanged();
                    }
                    if (address != null) {
                        address_labels.addAll(address_labels.size() - 1, address);
                        addressAdapter.notifyDataSetChanged();
                    }
                    if (emails != null) {
                        email_labels.addAll(email_labels.size() - 1, emails);
                        emailAdapter.notifyDataSetChanged();
                    }
                }
                // setData runs again so stored labels that exist only on the server now match a
                // spinner entry. Example: a mobile labelled "Office" first falls back to position
                // 0 and then shows Office after this rebuild. Because setData clears and rebuilds
                // every row, text typed before the response arrives is replaced by the loaded
                // values.
                if (contactData != null) {
                    setData(contactData);
                }
            }

            // On failure only the default labels stay, and the form built by the first setData is
            // kept.
            @Override
            public void onError(@NotNull String error) {

            }
        });

    }

    /**
     * The local contactData shadows the field. A scan result therefore refills the form while the
     * field still holds the originally loaded contact, whose id and references are what save
     * sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ContactData contactData = data.getParcelableExtra("contactData");
            if (contactData != null) {
                setData(contactData);
            }
        }
    }

    /**
     * All three row containers are emptied first, so calling setData again (after the label fetch
     * or a scan) rebuilds rows instead of appending duplicates.
     */
    private void setData(ContactData contactData) {
        number_lay.removeAllViews();
        email_lay.removeAllViews();
        address_lay.removeAllViews();

        full_name_edit_txt.setText(contactData.getName());
        // A designation that is null or the literal text "null" leaves the field untouched rather
        // than showing that text.
        if (contactData.getDesignation() != null && !contactData.getDesignation().equals("null")) {
            designation_edit_txt.setText(contactData.getDesignation());
        }
        mobileData(contactData.getMobile());
        setEmailData(contactData.getEmail());

        etCompanyName.setText(contactData.getCompany());

        url_edit_txt.setText(contactData.getWebsite());
        setAddressData(contactData.getAddress());

        etInfo.setText(contactData.getNotes());

        String imageURL = null;
        if (contactData.getAppContact() != null) {
            imageURL = contactData.getAppContact().getAvatar();
        }
        // A null, blank or literal "null" avatar switches to an initials badge built from the
        // first character of each word of the name.
        if (imageURL == null || imageURL.trim().isEmpty() || imageURL.equals("null")) {
            onlyTxt = true;
            profile_pic.setVisibility(View.GONE);
            profile_txt_icon.setVisibility(View.VISIBLE);
            profile_txt_icon.setText(Helper.Companion.getTheFirstCharFromEachWord(contactData.getName()).toUpperCase());
            if (Theme.Companion.getPRESENT_THEME() == Theme.Companion.getTHEME_DARK()) {
                profile_txt_icon.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            } else {
                // The color is chosen by name length modulo 8, so only indexes 0 to 7 are used.
                // Example: "Anna" (4) picks index 4 and "Jonathan" (8) picks index 0.
                profile_txt_icon.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contactData.getName().length() % 8]));
            }
        } else {
            profile_pic.setVisibility(View.VISIBLE);
            profile_txt_icon.setVisibility(View.GONE);
            // The avatar value is resolved to a local attachment path before Glide loads it as a
            // bitmap. The custom target puts the bitmap into profile_pic once it is ready, and the
            // error drawable is used if loading fails.
            String path = Helper.Companion.getAttachmentPath(this, imageURL);
            Glide.with(this)
                    .asBitmap()
                    .load(path)
                    .error(ContextCompat.getDrawable(this, R.drawable.ic_no_user_pic)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    profile_pic.setImageBitmap(resource);
                }
            });
        }

    }


    /**
     * The toolbar's up arrow acts as back, so no result is set and a caller started for a result
     * receives a cancelled result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one row per stored number. The stored label is looked up first in capitalized form
     * and then as-is. Example: "home" becomes "Home" and matches index 1 of the defaults. If
     * neither form is found, the spinner keeps position 0. A null or empty list yields one blank
     * row that has the add link.
     */
    void mobileData(ArrayList<Mobile> arrayList) {

        if (arrayList != null && !arrayList.isEmpty()) {
            for (int i = 0; i < arrayList.size(); i++) {
                Mobile mobile = arrayList.get(i);
                final View addView = inflater.inflate(R.layout.contacts_edit_dynamic_lay, null);
                final TextView textOut = addView.findViewById(R.id.addrow_txt);
                EditText editText = addView.findViewById(R.id.main_edit_txt);
                editText.setOnFocusChangeListener(new FocusChangeListener());
                Spinner spinner = addView.findViewById(R.id.spinner);
                spinner.setAdapter(mobileAdapter);
                spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, MOBILE));

                // The row is attached before its text and selection are set. Setting the selection
                // fires LabelSelectListener, which updates the previous/current mobile values.
                number_lay.addView(addView);

                String num = mobile.getMobile();
                // An entry whose number is null or empty still gets a row, but it stays blank with
                // the default label.
                if (num != null && !num.isEmpty()) {
                    editText.setText(mobile.getMobile());
                    String label = mobile.getLabel();
                    int index = mobile_labels.indexOf(capitalize(label));
                    if (index != -1) {
                        spinner.setSelection(index);
                    } else {
                        index = mobile_labels.indexOf(label);
                        if (index != -1) {
                            spinner.setSelection(index);
                        }
                    }

                }
                // Only the last row keeps a live add link, and earlier rows hide theirs, so the
                // form always shows one add link per section.
                if (i == arrayList.size() - 1) {
                    textOut.setOnClickListener(new AddClickListener());
                } else {
                    textOut.setVisibility(View.GONE);
                }
            }
        } else {
            final View addView = inflater.inflate(R.layout.contacts_edit_dynamic_lay, null);
            final TextView textOut = addView.findViewById(R.id.addrow_txt);
            EditText mainEditText = addView.findViewById(R.id.main_edit_txt);
            mainEditText.setOnFocusChangeListener(new FocusChangeListener());
            Spinner spinner = addView.findViewById(R.id.spinner);
            spinner.setAdapter(mobileAdapter);
            spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, MOBILE));
            textOut.setOnClickListener(new AddClickListener());
            number_lay.addView(addView);
        }
    }

    /**
     * Same construction as mobileData, but uses the email row layout, emailAdapter and EMAIL
     * listeners. A null or empty list yields one blank row with the add link.
     */
    void setEmailData(ArrayList<Email> arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            for (int i = 0; i < arrayList.size(); i++) {
                Email email = arrayList.get(i);
                final View addView = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
                final TextView textOut = addView.findViewById(R.id.addrow_txt);
                EditText editText = addView.findViewById(R.id.main_edit_txt);
                editText.setOnFocusChangeListener(new FocusChangeListener());
                Spinner spinner = addView.findViewById(R.id.spinner);
                spinner.setAdapter(emailAdapter);
                spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, EMAIL));

                email_lay.addView(addView);

                String num = email.getEmail();
                if (num != null && !num.isEmpty()) {
                    editText.setText(email.getEmail());
                    String label = email.getLabel();
                    int index = email_labels.indexOf(capitalize(label));
                    if (index != -1) {
                        spinner.setSelection(index);
                    } else {
                        index = email_labels.indexOf(label);
                        if (index != -1) {
                            spinner.setSelection(index);
                        }
                    }
                }
                if (i == arrayList.size() - 1) {
                    textOut.setOnClickListener(new EmailAddClickListener());
                } else {
                    textOut.setVisibility(View.GONE);
                }
            }
        } else {
            final View addView = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            final TextView textOut = addView.findViewById(R.id.addrow_txt);
            EditText mainEditText = addView.findViewById(R.id.main_edit_txt);
            mainEditText.setOnFocusChangeListener(new FocusChangeListener());
            textOut.setOnClickListener(new EmailAddClickListener());
            Spinner spinner = addView.findViewById(R.id.spinner);
            spinner.setAdapter(emailAdapter);
            spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, EMAIL));
            email_lay.addView(addView);
        }
    }

    /**
     * Address rows reuse the email row layout with an ADDRESS hint and addressAdapter. A null
     * entry in the list still produces a blank row.
     */
    void setAddressData(ArrayList<Address> arrayList) {

        if (arrayList != null && !arrayList.isEmpty()) {
            for (int i = 0; i < arrayList.size(); i++) {
                Address address = arrayList.get(i);
                final View addView = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
                final TextView textOut = addView.findViewById(R.id.addrow_txt);
                EditText editText = addView.findViewById(R.id.main_edit_txt);
                editText.setHint(getString(R.string.ADDRESS));
                editText.setOnFocusChangeListener(new FocusChangeListener());
                Spinner spinner = addView.findViewById(R.id.spinner);
                spinner.setAdapter(addressAdapter);
                spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, ADDRESS));

                if (address != null) {
                    editText.setText(address.getAddress());
                    String label = address.getLabel();
                    int index = address_labels.indexOf(capitalize(label));
                    if (index != -1) {
                        spinner.setSelection(index);
                    } else {
                        index = address_labels.indexOf(label);
                        if (index != -1) {
                            spinner.setSelection(index);
                        }
                    }
                }
                address_lay.addView(addView);

                if (i == arrayList.size() - 1) {
                    textOut.setOnClickListener(new AddressAddClickListener());
                } else {
                    textOut.setVisibility(View.GONE);
                }
            }
        } else {
            final View addView = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            final TextView textOut = addView.findViewById(R.id.addrow_txt);
            ((EditText) addView.findViewById(R.id.main_edit_txt)).setOnFocusChangeListener(new FocusChangeListener());

            ((EditText) addView.findViewById(R.id.main_edit_txt)).setHint(getString(R.string.ADDRESS));
            textOut.setOnClickListener(new AddressAddClickListener());
            Spinner spinner = addView.findViewById(R.id.spinner);
            spinner.setAdapter(addressAdapter);
            spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, ADDRESS));
            address_lay.addView(addView);
        }
    }

    /**
     * Called by CustomLabelDialog. Empty text means no label was added, so the row's spinner goes
     * back to the type's previous selection if that value is still in the list.
     */
    @Override
    public void onLabelAdded(String type, String labelText, Spinner spinner) {

        if (labelText.isEmpty()) {
            switch (type) {
                case MOBILE:

                    int index = mobile_labels.indexOf(previousSelectedMobile);
                    if (index != -1) {
                        spinner.setSelection(index);
                    }
                    break;

                case EMAIL:

                    int index1 = email_labels.indexOf(previousSelectedEmail);
                    if (index1 != -1) {
                        spinner.setSelection(index1);
                    }
                    break;
                case ADDRESS:

                    int index2 = address_labels.indexOf(previousSelectedAddress);
                    if (index2 != -1) {
                        spinner.setSelection(index2);
                    }
                    break;
            }


        } else {
            // A non-empty label is inserted just before Custom. Example: a mobile list of 20 with
            // Custom at 19 gets "Gym" at 19 and grows to 21, so the new label sits at size() - 2 =
            // 19 and Custom moves to 20.
            final ArrayList<ModalSpinner> spinners;
            switch (type) {
                case MOBILE:
                    mobile_labels.add(mobile_labels.size() - 1, labelText);
                    spinners = new ArrayList<>();
                    // Each row's selected position is recorded before the adapter refresh and set
                    // again afterwards, so the refresh does not move any row's selection.
                    for (int i = 0; i < number_lay.getChildCount(); i++) {
                        Spinner spinner1 = number_lay.getChildAt(i).findViewById(R.id.spinner);
                        spinners.add(new ModalSpinner(spinner1, spinner1.getSelectedItemPosition()));
                    }
                    mobileAdapter.notifyDataSetChanged();
                    for (ModalSpinner spinner1 : spinners) {
                        int selected_id = spinner1.getSelected_id();
                        spinner1.getSpinner().setSelection(selected_id);
                    }

                    // The selection of the new label is posted to the UI thread's queue, so it
                    // runs after the current refresh work. It also fires LabelSelectListener,
                    // which records the new label as the current selection.
                    spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setSelection(mobile_labels.size() - 2);
                        }
                    });

                    break;

                case EMAIL:
                    email_labels.add(email_labels.size() - 1, labelText);
                    spinners = new ArrayList<>();
                    for (int i = 0; i < email_lay.getChildCount(); i++) {
                        Spinner spinner1 = email_lay.getChildAt(i).findViewById(R.id.spinner);
                        spinners.add(new ModalSpinner(spinner1, spinner1.getSelectedItemPosition()));
                    }
                    emailAdapter.notifyDataSetChanged();
                    for (ModalSpinner spinner1 : spinners) {
                        int selected_id = spinner1.getSelected_id();
                        spinner1.getSpinner().setSelection(selected_id);
                    }

                    spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setSelection(email_labels.size() - 2);
                        }
                    });
                    break;
                case ADDRESS:

                    address_labels.add(address_labels.size() - 1, labelText);
                    spinners = new ArrayList<>();
                    for (int i = 0; i < address_lay.getChildCount(); i++) {
                        Spinner spinner1 = address_lay.getChildAt(i).findViewById(R.id.spinner);
                        spinners.add(new ModalSpinner(spinner1, spinner1.getSelectedItemPosition()));
                    }
                    addressAdapter.notifyDataSetChanged();
                    for (ModalSpinner spinner1 : spinners) {
                        int selected_id = spinner1.getSelected_id();
                        spinner1.getSpinner().setSelection(selected_id);
                    }

                    spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setSelection(address_labels.size() - 2);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Collects the form exactly as the edit path does, but sends it through addContact, and no
     * app_contact or phone_contact JSON is added. Success returns contactData1 built from the
     * form. The callback's own ContactData parameter is not used.
     */
    void addContact() {
        final ContactData contactData1 = new ContactData();
        Helper.Companion.openProgress(this);
        String name = full_name_edit_txt.getText().toString();
        String company = etCompanyName.getText().toString();
        String website = url_edit_txt.getText().toString();
        String infoData = etInfo.getText().toString();
        String designationData = designation_edit_txt.getText().toString();
        if (name.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.Name_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
            Helper.Companion.closeProgress(EditContactDetailActivity.this);
            return;
        }
        try {
            JSONObject dataJson = new JSONObject();
            // The id, nickname and references still come from the loaded contact, so contactData
            // must be non-null here. onSaveContact guarantees that before calling.
            dataJson.put("contact_id", contactData.getContact_id());
            JSONObject contactJson = new JSONObject();
            contactJson.put("name", name);
            contactJson.put("company", company);
            contactJson.put("website", website);
            contactJson.put("nickname", contactData.getNickname());
            contactJson.put("notes", infoData);
            contactJson.put("designation", designationData);

            contactData1.setContact_id(contactData.getContact_id());
            contactData1.setName(name);
            contactData1.setCompany(company);
            contactData1.setWebsite(website);
            contactData1.setNotes(infoData);
            contactData1.setDesignation(designationData);
            contactData1.setNickname(contactData.getNickname());
            contactData1.setAppContact(contactData.getAppContact());
            contactData1.setPhoneContact(contactData.getPhoneContact());

            JSONArray mobileArray = new JSONArray();
            ArrayList<Mobile> arrayMobile = new ArrayList<>();
            for (int k = 0; k < number_lay.getChildCount(); k++) {
                JSONObject mobileJson = new JSONObject();
                View view = number_lay.getChildAt(k);
                String mobileText = ((EditText) view.findViewById(R.id.main_edit_txt)).getText().toString();
                Spinner mobileSpinner = view.findViewById(R.id.spinner);
                String spinnerData = mobileSpinner.getSelectedItem().toString();

                if (!mobileText.isEmpty()) {
                    // The same 6 to 15 character rule as the edit path, with the same abort on the
                    // first bad number.
                    if ((mobileText.length() > 5 && mobileText.length() < 16)) {
                        mobileJson.put("mobile", mobileText);
                        mobileJson.put("label", spinnerData);
                        mobileArray.put(mobileJson);
                        Mobile mobile = new Mobile();
                        mobile.setMobile(mobileText);
                        mobile.setLabel(spinnerData);
                        arrayMobile.add(mobile);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.Please_enter_valid_mobile_number) + " : " + mobileText, Toast.LENGTH_SHORT).show();
                        Helper.Companion.closeProgress(EditContactDetailActivity.this);
                        return;
                    }

                }
            }
            contactJson.put("mobile", mobileArray);
            contactData1.setMobile(arrayMobile);

            JSONArray emailArray = new JSONArray();
            ArrayList<Email> emails = new ArrayList<>();
            for (int k = 0; k < email_lay.getChildCount(); k++) {
                JSONObject mobileJson = new JSONObject();
                View view = email_lay.getChildAt(k);
                String emailText = ((EditText) view.findViewById(R.id.main_edit_txt)).getText().toString();
                Spinner emailSpinner = view.findViewById(R.id.spinner);
                String spinnerData = emailSpinner.getSelectedItem().toString();

                if (!emailText.isEmpty()) {
                    if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                        mobileJson.put("email", emailText);
                        mobileJson.put("label", spinnerData);
                        emailArray.put(mobileJson);
                        Email email = new Email();
                        email.setEmail(emailText);
                        email.setLabel(spinnerData);
                        emails.add(email);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.Please_provide_valid_email) + " : " + emailText, Toast.LENGTH_SHORT).show();
                        Helper.Companion.closeProgress(EditContactDetailActivity.this);
                        return;
                    }

                }
            }
            contactJson.put("email", emailArray);
            contactData1.setEmail(emails);
            JSONArray addressArray = new JSONArray();
            ArrayList<Address> addresses = new ArrayList<>();
            for (int j = 0; j < address_lay.getChildCount(); j++) {
                JSONObject addressJson = new JSONObject();
                View view = address_lay.getChildAt(j);
                String addressText = ((EditText) view.findViewById(R.id.main_edit_txt)).getText().toString();
                Spinner addressSpinner = view.findViewById(R.id.spinner);
                String spinnerData = addressSpinner.getSelectedItem().toString();

                if (!addressText.isEmpty()) {
                    addressJson.put("address", addressText);
                    addressJson.put("label", spinnerData);
                    addressArray.put(addressJson);
                    Address address = new Address();
                    address.setAddress(addressText);
                    address.setLabel(spinnerData);
                    addresses.add(address);
                }
            }
            contactJson.put("address", addressArray);
            contactData1.setAddress(addresses);
            dataJson.put("contact", contactJson);

            // Unlike the edit path, a failure shows the server's error text to the user.
            ContactsApi.INSTANCE.addContact(dataJson, new AddSingleContactListener() {
                @Override
                public void onInsertion(ContactData contactData) {
                    Toast.makeText(getApplicationContext(), "Contact Added successfully", Toast.LENGTH_SHORT).show();
                    Helper.Companion.closeProgress(EditContactDetailActivity.this);
                    Intent i = new Intent(EditContactDetailActivity.this, ContactDetailActivity.class);
                    i.putExtra("contactData", contactData1);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }

                @Override
                public void onError(@NotNull String error) {
                    Helper.Companion.closeProgress(EditContactDetailActivity.this);
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }


    /**
     * Records the view on both focus gain and focus loss. Every view it is attached to is an
     * EditText, so the cast holds.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            focusedEdittext = (EditText) v;
        }
    }


    /**
     * One instance is attached to each row spinner. It remembers that spinner and its type key so
     * the custom-label dialog can update the right row and list.
     */
    class LabelSelectListener implements AdapterView.OnItemSelectedListener {
        String type;
        Spinner spinner;

        LabelSelectListener(final Spinner spinner, String type) {
            this.type = type;
            this.spinner = spinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected view can be null before the spinner has drawn its item, so the event is
            // ignored in that case.
            if (view == null)
                return;

            // The cast relies on the selected-item layout's root being a TextView.
            String selectedText = ((TextView) view).getText().toString();

            switch (type) {
                case MOBILE:
                    previousSelectedMobile = currentSelectedMobile;
                    currentSelectedMobile = (String) parent.getItemAtPosition(position);
                    // Custom is matched case-insensitively against the localized Custom string.
                    // The dialog is given the live label list for this type and the spinner that
                    // triggered it.
                    if (selectedText.toLowerCase().equals(getString(R.string.Custom).toLowerCase())) {
                        labelDialog = new CustomLabelDialog(EditContactDetailActivity.this, this.type, mobile_labels);
                        labelDialog.setAddLabelListener(EditContactDetailActivity.this);
                        labelDialog.setSpinner(spinner);
                        labelDialog.show();
                    }
                    break;
                case EMAIL:
                    previousSelectedEmail = currentSelectedEmail;
                    currentSelectedEmail = (String) parent.getItemAtPosition(position);
                    if (selectedText.toLowerCase().equals(getString(R.string.Custom).toLowerCase())) {
                        labelDialog = new CustomLabelDialog(EditContactDetailActivity.this, this.type, email_labels);
                        labelDialog.setAddLabelListener(EditContactDetailActivity.this);
                        labelDialog.setSpinner(spinner);
                        labelDialog.show();
                    }
                    break;
                case ADDRESS:
                    previousSelectedAddress = currentSelectedAddress;
                    currentSelectedAddress = (String) parent.getItemAtPosition(position);
                    if (selectedText.toLowerCase().equals(getString(R.string.Custom).toLowerCase())) {
                        labelDialog = new CustomLabelDialog(EditContactDetailActivity.this, this.type, address_labels);
                        labelDialog.setAddLabelListener(EditContactDetailActivity.this);
                        labelDialog.setSpinner(spinner);
                        labelDialog.show();
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            return;
        }
    }


    /**
     * Appends a blank mobile row that carries its own add link, then hides the link that was
     * tapped. This way only the newest row offers to add another.
     */
    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            final View addView = inflater.inflate(R.layout.contacts_edit_dynamic_lay, null);
            TextView textOut = addView.findViewById(R.id.addrow_txt);
            textOut.setOnClickListener(new AddClickListener());
            ((EditText) addView.findViewById(R.id.main_edit_txt)).setOnFocusChangeListener(new FocusChangeListener());
            Spinner spinner = addView.findViewById(R.id.spinner);
            spinner.setAdapter(mobileAdapter);
            spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, MOBILE));
            number_lay.addView(addView);

            v.setVisibility(View.GONE);
        }
    }

    /**
     * Same as AddClickListener, but appends an email row wired to emailAdapter and EMAIL.
     */
    class EmailAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            final View addView = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            TextView textOut = addView.findViewById(R.id.addrow_txt);
            textOut.setOnClickListener(new EmailAddClickListener());

            ((EditText) addView.findViewById(R.id.main_edit_txt)).setOnFocusChangeListener(new FocusChangeListener());
            Spinner spinner = addView.findViewById(R.id.spinner);
            spinner.setAdapter(emailAdapter);
            spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, EMAIL));

            email_lay.addView(addView);

            v.setVisibility(View.GONE);
        }
    }


    /**
     * Same as AddClickListener, but appends an address row using the email row layout with an
     * ADDRESS hint and addressAdapter.
     */
    class AddressAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            final View addView = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, null);
            TextView textOut = addView.findViewById(R.id.addrow_txt);
            ((EditText) addView.findViewById(R.id.main_edit_txt)).setHint(getString(R.string.ADDRESS));
            textOut.setOnClickListener(new AddressAddClickListener());
            ((EditText) addView.findViewById(R.id.main_edit_txt)).setOnFocusChangeListener(new FocusChangeListener());
            Spinner spinner = addView.findViewById(R.id.spinner);
            spinner.setAdapter(addressAdapter);
            spinner.setOnItemSelectedListener(new LabelSelectListener(spinner, ADDRESS));

            address_lay.addView(addView);

            v.setVisibility(View.GONE);
        }
    }

    /**
     * Uppercases only the first character. Example: "work" becomes "Work". A null or empty label
     * throws inside the try, and "" is returned, which then matches no label in the lists.
     */
    private String capitalize(String str) {
        try {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return "";
        }
    }
}
