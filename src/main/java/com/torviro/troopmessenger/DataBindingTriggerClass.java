/*
 * Declares an empty public class with no fields or methods.
 */
package com.torviro.troopmessenger;

public class DataBindingTriggerClass {
}
