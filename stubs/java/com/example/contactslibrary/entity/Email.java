/*
 * Stands in for com.example.contactslibrary.entity.Email (a contacts-reading module the app was built
 * with; not in the tree and not served): one e-mail address of a contact with its type label.
 * Filled by ContactsGetterBuilder from the device's contacts.
 */
package com.example.contactslibrary.entity;

public class Email {

    private final String mainData;
    private final String labelName;

    public Email(String mainData, String labelName) {
        this.mainData = mainData;
        this.labelName = labelName;
    }

    public String getMainData() {
        return mainData;
    }

    public String getLabelName() {
        return labelName;
    }
}
