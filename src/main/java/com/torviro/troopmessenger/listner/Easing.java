/*
 * Easing curves that map a time within a duration to a value moving from base toward base plus
 * change.
 */
package com.torviro.troopmessenger.listner;

public interface Easing {

    double easeIn(double time, double base, double change, double duration) ;

    double easeInOut(double time, double base, double change, double duration);

    double easeOut(double time, double base, double change, double duration) ;
}
