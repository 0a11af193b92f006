/*
 * Fills the contact detail screen from a ContactData that travels as a Parcelable extra.
 * moveToActivity writes it under CONTACT_DATA, and onCreate reads it back, sets the text fields
 * and adds one TextView per number, email and address through addLine. The toolbar's back arrow
 * goes through onBackPressed, and edit passes the same object on.
 */
package com.torviro.troopmessenger.contactsApp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviro.contactlibrary.api.modals.Address;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.api.modals.Email;
import com.torviro.contactlibrary.api.modals.Mobile;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.databinding.ActivityContactDetailsBinding;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

/**
 * Shows one contact of the address book: name, designation, company, numbers, emails, addresses,
 * website and notes. Edit opens EditContactDetailActivity with the same contact.
 */
public class ContactDetailActivity extends BaseAppCompactActivity {

    private static final String CONTACT_DATA = "contactData";

    public static void moveToActivity(Context context, ContactData contactData) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        // ContactData goes in as a Parcelable, so onCreate must read it with getParcelableExtra
        // under this same key.
        intent.putExtra(CONTACT_DATA, contactData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityContactDetailsBinding binding = ActivityContactDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationIcon(R.drawable.contacts_back_arrow);
        binding.toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // If the extra is missing, the screen closes at once and nothing below runs, so no field
        // is ever read from a null contact.
        ContactData contactData = getIntent().getParcelableExtra(CONTACT_DATA);
        if (contactData == null) {
            finish();
            return;
        }
        binding.personNameTxt.setText(contactData.getName());
        binding.titleTxt.setText(contactData.getName());
        binding.profileTxtIcon.setText(Helper.Companion.getTheFirstCharFromEachWord(contactData.getName()));
        binding.designationTxt.setText(contactData.getDesignation());
        binding.companyNameTxt.setText(contactData.getCompany());
        binding.websiteTxt.setText(contactData.getWebsite());
        binding.notesTxt.setText(contactData.getNotes());
        // Each of the three lists may be null and is then skipped. An empty list adds no line, so
        // its section keeps whatever visibility the layout gives it.
        if (contactData.getMobile() != null) {
            for (Mobile mobile : contactData.getMobile()) {
                addLine(binding.numberLay, mobile.getLabel(), mobile.getMobile());
            }
        }
        if (contactData.getEmail() != null) {
            for (Email email : contactData.getEmail()) {
                addLine(binding.emailLay, email.getLabel(), email.getEmail());
            }
        }
        if (contactData.getAddress() != null) {
            for (Address address : contactData.getAddress()) {
                addLine(binding.addressTextLay, address.getLabel(), address.getAddress());
            }
        }
        // This screen does not refresh after coming back from the edit screen, so its views keep
        // the values set above.
        binding.editBtn.setOnClickListener(view -> EditContactDetailActivity.moveToActivity(this, contactData));
    }

    /** One "label: value" line; the label is left out when empty. */
    private void addLine(LinearLayout layout, String label, String value) {
        TextView line = new TextView(this);
        line.setText(label == null || label.isEmpty() ? value : label + ": " + value);
        layout.addView(line);
        // The section is made visible on every added line, so it shows as soon as it holds one
        // entry.
        layout.setVisibility(View.VISIBLE);
    }
}
