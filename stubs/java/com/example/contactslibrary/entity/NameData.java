/*
 * Stands in for com.example.contactslibrary.entity.NameData (a contacts-reading module the app was built
 * with; not in the tree and not served): a contact's name.
 * Filled by ContactsGetterBuilder from the device's contacts.
 */
package com.example.contactslibrary.entity;

public class NameData {

    private final String fullName;

    public NameData(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
}
