/*
 * Declares an empty class with no fields or methods.
 */
package com.torviro.troopmessenger.apiHelper;

public class AsyncTasTest {

}
