package com.torviro.troopmessenger.CustomView.mention;

import android.app.Activity;
import android.content.Context;

/** The screen that hosts a MentionController and finds the people matching a typed word. */
public interface MentionDelegate {

    Context getContext();

    Activity getActivity();

    /** Looks up the people for the word being typed and hands them to the callback. */
    void getSuggestions(CharSequence query, MentionSuggestionsCallback callback);
}
