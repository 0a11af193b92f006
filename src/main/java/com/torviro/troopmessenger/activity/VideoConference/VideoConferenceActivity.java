/*
 * An empty screen class that only inherits the base activity's behaviour.
 */
package com.torviro.troopmessenger.activity.VideoConference;

import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

public class VideoConferenceActivity extends BaseAppCompactActivity {
}
