package com.torviro.troopmessenger.Helper;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;

/**
 * Makes the "....more" marker of a shortened message clickable: a tap shows the whole message
 * in the same TextView.
 */
public class TextFormatter {

    private static final String MORE = "....more";

    public static CharSequence addClickablePartTextView(String text, ChatMessage message, Handler handler, String msgId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.lastIndexOf(MORE);
        if (start < 0 || message == null || message.getMessage() == null) return builder;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Posted so the span's own click handling has finished before the text changes.
                handler.post(() -> ((TextView) widget).setText(message.getMessage()));
            }
        }, start, start + MORE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
