package com.torviro.troopmessenger.CustomView.mention;

import java.util.List;

public interface MentionSuggestionsCallback {

    /** The matching people; each has a getName(). */
    void onReceived(List<?> suggestions);
}
