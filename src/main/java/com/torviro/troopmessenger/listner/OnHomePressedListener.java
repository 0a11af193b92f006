/*
 * Callbacks that tell a short press of home from a long press.
 */
package com.torviro.troopmessenger.listner;

public interface OnHomePressedListener {
     void onHomePressed();
     void onHomeLongPressed();

}
