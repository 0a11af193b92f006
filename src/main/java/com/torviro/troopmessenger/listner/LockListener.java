/*
 * Two no-argument callbacks, confirm and cancle, for a lock-related choice.
 */
package com.torviro.troopmessenger.listner;

public interface LockListener {
    void confirm();
    void cancle();
}
