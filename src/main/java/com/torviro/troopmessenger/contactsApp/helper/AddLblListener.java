/*
 * Callback that receives a label result, its type and the caller's spinner.
 */
package com.torviro.troopmessenger.contactsApp.helper;

import android.widget.Spinner;

public interface AddLblListener {
     void onLabelAdded(String type, String label, Spinner spinner);
}
