/*
 * Easing curves: each method returns the value at a given time when moving from start by change
 * over duration.
 */
package com.torviro.troopmessenger.activity.group.model.Listeners;

public interface Easing {
    double easeIn(double time, double start, double change, double duration);

    double easeInOut(double time, double start, double change, double duration);

    double easeOut(double time, double start, double change, double duration);
}
