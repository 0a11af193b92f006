/*
 * Passes the MenuItem chosen in a popup menu to its handler.
 */
package com.torviro.troopmessenger.listner;

import android.view.MenuItem;

public interface PopUpMenuClickListner {
    public void onOptionSelect(MenuItem menuLabel);
}
