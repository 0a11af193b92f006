/*
 * Pairs an account owner's email with that account's id; the confirmation screen shows the email
 * in a spinner and uses the id for requests.
 */
package com.torviro.troopmessenger.activity.signup;

public class SignupDomainModel {
    private String ownerEmail;
    private String accountId;

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getAccountId() {
        return accountId;
    }
}
