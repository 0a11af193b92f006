/*
 * Stands in for com.example.contactslibrary.entity.Organization (a contacts-reading module the app was built
 * with; not in the tree and not served): the company a contact works for (name null when none).
 * Filled by ContactsGetterBuilder from the device's contacts.
 */
package com.example.contactslibrary.entity;

public class Organization {

    private final String name;

    public Organization(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
