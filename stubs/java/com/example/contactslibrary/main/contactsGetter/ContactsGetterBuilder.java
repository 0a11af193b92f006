/*
 * Stands in for com.example.contactslibrary.main.contactsGetter.ContactsGetterBuilder (a
 * contacts-reading module the app was built with; not in the tree and not served): reads the
 * device's contacts from ContactsContract.Data, one ContactData per contact with its name, e-mail
 * addresses, phone numbers, postal addresses, note, nickname, company and websites. Needs
 * READ_CONTACTS. Written from the app's callers: new ContactsGetterBuilder(context).allFields().buildList().
 */
package com.example.contactslibrary.main.contactsGetter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.example.contactslibrary.entity.Address;
import com.example.contactslibrary.entity.ContactData;
import com.example.contactslibrary.entity.Email;
import com.example.contactslibrary.entity.NameData;
import com.example.contactslibrary.entity.Organization;
import com.example.contactslibrary.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsGetterBuilder {

    private static final String[] COLUMNS = {
            Data.CONTACT_ID, Data.LOOKUP_KEY, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3};

    private final Context context;

    public ContactsGetterBuilder(Context context) {
        this.context = context;
    }

    /** Every field is read; there is no narrower choice. */
    public ContactsGetterBuilder allFields() {
        return this;
    }

    public List<ContactData> buildList() {
        Map<Long, ContactData> contacts = new LinkedHashMap<>();
        Resources res = context.getResources();
        try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI, COLUMNS, null, null,
                Data.DISPLAY_NAME + " ASC")) {
            if (c == null) return new ArrayList<>();
            while (c.moveToNext()) {
                long id = c.getLong(0);
                ContactData contact = contacts.get(id);
                if (contact == null) {
                    contact = new ContactData(c.getString(1));
                    contact.setNameData(new NameData(c.getString(2)));
                    contacts.put(id, contact);
                }
                String mime = c.getString(3);
                String data = c.getString(4);
                if (mime == null || data == null) continue;
                int type = c.isNull(5) ? 0 : c.getInt(5);
                String label = c.getString(6);
                switch (mime) {
                    case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                        contact.getEmailList().add(new Email(data,
                                CommonDataKinds.Email.getTypeLabel(res, type, label).toString()));
                        break;
                    case CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        contact.getPhoneList().add(new PhoneNumber(data,
                                CommonDataKinds.Phone.getTypeLabel(res, type, label).toString()));
                        break;
                    case CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        contact.getAddressesList().add(new Address(data,
                                CommonDataKinds.StructuredPostal.getTypeLabel(res, type, label).toString()));
                        break;
                    case CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                        contact.setNote(data);
                        break;
                    case CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                        contact.setNickName(data);
                        break;
                    case CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        contact.setOrganization(new Organization(data));
                        break;
                    case CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                        contact.getWebsitesList().add(data);
                        break;
                    default:
                        break;
                }
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
