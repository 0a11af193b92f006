/*
 * Holds a domain's id and name as plain mutable strings; both start null and are set and read
 * without any checks.
 */
package com.torviro.troopmessenger.activity.signup.model;

public class DomainModel {
    private String id;
    private String domainName;

    public String getId() {
        return id;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
