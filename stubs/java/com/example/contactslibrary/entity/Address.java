/*
 * Stands in for com.example.contactslibrary.entity.Address (a contacts-reading module the app was built
 * with; not in the tree and not served): one postal address of a contact with its type label.
 * Filled by ContactsGetterBuilder from the device's contacts.
 */
package com.example.contactslibrary.entity;

public class Address {

    private final String mainData;
    private final String labelName;

    public Address(String mainData, String labelName) {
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
