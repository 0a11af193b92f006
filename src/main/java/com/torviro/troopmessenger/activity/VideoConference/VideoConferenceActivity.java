package com.torviro.troopmessenger.activity.VideoConference;

import com.torviro.troopmessenger.activity.BaseAppCompactActivity;

/**
 * Declares nothing; all behaviour comes from BaseAppCompactActivity.
 */
public class VideoConferenceActivity extends BaseAppCompactActivity {
}
