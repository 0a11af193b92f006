/*
 * Contract for objects that release their resources when dispose is called.
 */
package com.torviro.troopmessenger.activity.group.model.Listeners;

public interface IDisposable {
    void dispose();
}
