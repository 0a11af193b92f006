/*
 * Callback contract for recognized text and for scanner status changes with numeric codes.
 */
package com.torviro.contactlibrary.scanner;

public interface ScannerListener {
    void onDetected(String text);
    void onStateChanged(String state, int code);


}
