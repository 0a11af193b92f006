/*
 * Stands in for com.budiyev.android.codescanner.DecodeCallback (code-scanner, not served): told
 * of each code that CodeScanner decodes, on the decoder thread.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
