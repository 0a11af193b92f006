/*
 * Bare activity that only runs the base creation step, with no layout or state.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.app.Activity;
import android.os.Bundle;

public class TranslateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
