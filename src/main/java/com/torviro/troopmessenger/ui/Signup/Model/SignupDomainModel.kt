/*
 * Holds an account id and owner email, both null until assigned.
 */
package com.torviro.troopmessenger.ui.Signup.Model

class SignupDomainModel {
    var accountId: String? = null
    var ownerEmail: String? = null

}
