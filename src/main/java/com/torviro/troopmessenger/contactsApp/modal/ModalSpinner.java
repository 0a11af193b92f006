/*
 * Mutable holder that pairs a Spinner with an int selection id, both set in the constructor and
 * replaceable through setters; nothing here checks them or keeps them in step.
 */
package com.torviro.troopmessenger.contactsApp.modal;

import android.widget.Spinner;

public class ModalSpinner {

    private Spinner spinner;
    private int selected_id;


    public ModalSpinner(Spinner spinner, int selected_id) {
        this.spinner = spinner;
        this.selected_id = selected_id;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public int getSelected_id() {
        return selected_id;
    }

    public void setSelected_id(int selected_id) {
        this.selected_id = selected_id;
    }
}
