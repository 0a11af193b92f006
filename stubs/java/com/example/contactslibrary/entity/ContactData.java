/*
 * Stands in for com.example.contactslibrary.entity.ContactData (a contacts-reading module the app was built
 * with; not in the tree and not served): one device contact with the fields the sync sends.
 * Filled by ContactsGetterBuilder from the device's contacts.
 */
package com.example.contactslibrary.entity;

import java.util.ArrayList;
import java.util.List;

public class ContactData {

    private final String lookupKey;
    private NameData nameData = new NameData(null);
    private Organization organization = new Organization(null);
    private String note;
    private String nickName;
    private final List<Email> emailList = new ArrayList<>();
    private final List<PhoneNumber> phoneList = new ArrayList<>();
    private final List<Address> addressesList = new ArrayList<>();
    private final List<String> websitesList = new ArrayList<>();

    public ContactData(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public NameData getNameData() {
        return nameData;
    }

    public void setNameData(NameData nameData) {
        this.nameData = nameData;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<Email> getEmailList() {
        return emailList;
    }

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public List<Address> getAddressesList() {
        return addressesList;
    }

    public List<String> getWebsitesList() {
        return websitesList;
    }
}
