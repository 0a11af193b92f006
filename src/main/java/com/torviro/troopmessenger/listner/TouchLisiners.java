/*
 * Two callbacks, one for a single tap and one for a double tap.
 */
package com.torviro.troopmessenger.listner;

public interface TouchLisiners {

    void singleTap();
    void doubleTap();

}
