/*
 * An activity whose only work is the base class's creation step; it sets no layout and keeps no
 * state of its own.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.os.Bundle;

import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

public class BackgroupPreviewActvity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
