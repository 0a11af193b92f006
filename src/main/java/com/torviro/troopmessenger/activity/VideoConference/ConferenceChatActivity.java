/*
 * Shows the conference chat screen; on creation it only inflates the conference chat layout on top
 * of the shared base activity setup.
 */
package com.torviro.troopmessenger.activity.VideoConference;

import android.os.Bundle;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

public class ConferenceChatActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_chat_layout);
    }
}
