package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The message composer: a formatting edit text that keeps cut, copy and paste, and whose mention
 * suggestions can be switched off while the text is rewritten (see mention.MentionController).
 */
public class MyEditText extends NoMenuEditText {

    private boolean mentionDisable;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean keepsSystemItems() {
        return true;
    }

    public void setMentionDisable(boolean disable) {
        mentionDisable = disable;
    }

    public boolean isMentionDisable() {
        return mentionDisable;
    }
}
