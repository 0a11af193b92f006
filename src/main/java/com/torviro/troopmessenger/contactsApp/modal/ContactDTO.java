/*
 * Declares an empty class with no fields or methods.
 */
package com.torviro.troopmessenger.contactsApp.modal;

public class ContactDTO {

}
