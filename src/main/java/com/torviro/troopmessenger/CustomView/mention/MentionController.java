/*
 * Every text change sends the run of non-whitespace characters ending at the cursor to the
 * delegate as the query, except changes made by insert itself and those while a MyEditText reports
 * mentions disabled. The delegate answers through onReceived, which rebuilds the list on the UI
 * thread and reads each item's name by reflection. Tapping a row calls insert, which swaps the
 * word, starting from an '@' inside it if there is one, for the bold mention and a space, then
 * hides the list.
 */
package com.torviro.troopmessenger.CustomView.mention;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torviro.troopmessenger.CustomView.MyEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @-mentions for a message field: as the user types, the word at the cursor goes to the
 * delegate, whose matches fill the suggestion list (one row_suggestion row each, the name in
 * txtUsername). Picking a row puts "@Name " in place of the word, in bold.
 */
public class MentionController implements MentionSuggestionsCallback {

    private final Activity activity;
    private final MentionDelegate delegate;
    private final ListView listView;
    private final EditText editText;
    /**
     * Id of the TextView inside each row that shows the name, and the layout inflated for each
     * row.
     */
    private final int nameId, rowLayout;
    private final Tokenizer tokenizer = new Tokenizer();
    /**
     * True only while insert replaces text, so the watcher ignores the change insert causes.
     */
    private boolean inserting;

    /** The message text. */
    public class Tokenizer {
        /**
         * Plain text only: the bold mention spans do not survive in the string.
         */
        public String getCommentBody() {
            return editText.getText().toString();
        }

        public void render(String body) {
            // Setting a String replaces the old spans and puts the cursor at the end.
            editText.setText(body);
            editText.setSelection(editText.length());
        }
    }

    public MentionController(MentionDelegate delegate, int listViewId, int editTextId, int nameId,
                             int nameLayoutId, int imageId, int separatorId, int rowViewId,
                             int rowLayout, List<?> members) {
        this(delegate, listViewId, editTextId, nameId, imageId, rowLayout);
    }

    public MentionController(MentionDelegate delegate, int listViewId, int editTextId, int nameId,
                             int noPicId, int imageId, int rowViewId, int rowLayout, List<?> members) {
        this(delegate, listViewId, editTextId, nameId, imageId, rowLayout);
    }

    private MentionController(MentionDelegate delegate, int listViewId, int editTextId, int nameId,
                              int imageId, int rowLayout) {
        this.delegate = delegate;
        this.activity = delegate.getActivity();
        // Both views come from the delegate's activity, so its layout must already be set; the
        // field must exist because the watcher is attached to it at once, while a missing list
        // just means no suggestions are shown.
        this.listView = activity.findViewById(listViewId);
        this.editText = activity.findViewById(editTextId);
        this.nameId = nameId;
        this.rowLayout = rowLayout;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inserting || (editText instanceof MyEditText && ((MyEditText) editText).isMentionDisable())) {
                    return;
                }
                // getSelectionEnd is -1 without a cursor; clamping to 0 then gives an empty query.
                int end = Math.max(0, editText.getSelectionEnd());
                // Example: "hi @jo" with the cursor at the end queries "@jo", the '@' included;
                // the delegate decides what matches.
                MentionController.this.delegate.getSuggestions(s.subSequence(wordStart(s, end), end), MentionController.this);
            }
        });
        if (listView != null) {
            listView.setOnItemClickListener((parent, view, position, id) -> insert(nameOf(parent.getItemAtPosition(position))));
        }
    }

    public Tokenizer getTokenizer() {
        return tokenizer;
    }

    @Override
    public void onReceived(List<?> suggestions) {
        if (listView == null) return;
        // Copied before posting, so later changes to the caller's list do not alter the rows.
        final List<Object> items = new ArrayList<>(suggestions);
        activity.runOnUiThread(() -> listView.setAdapter(new ArrayAdapter<Object>(activity, rowLayout, nameId, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates rowLayout and fills the name view with the item's
                // toString; the next line replaces that with the name.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(nameId)).setText(nameOf(getItem(position)));
                return row;
            }
        }));
    }

    /** The start of the word that ends at the cursor. */
    private static int wordStart(CharSequence s, int end) {
        int i = end;
        while (i > 0 && !Character.isWhitespace(s.charAt(i - 1))) i--;
        return i;
    }

    private void insert(String name) {
        Editable text = editText.getText();
        int end = Math.max(0, editText.getSelectionEnd());
        int start = wordStart(text, end);
        // An '@' inside the word moves the start onto it, so "hi x@jo" becomes "hi x@Name "; an
        // '@' before the word is ignored because it lies below start, and with end 0 the search
        // returns -1.
        int at = text.toString().lastIndexOf('@', end - 1);
        if (at >= start) start = at;
        SpannableStringBuilder mention = new SpannableStringBuilder("@" + name);
        // The bold span covers only "@Name"; the space is appended afterwards and the span is
        // exclusive at both ends, so text typed after it stays plain.
        mention.setSpan(new StyleSpan(Typeface.BOLD), 0, mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mention.append(' ');
        inserting = true;
        text.replace(start, end, mention);
        inserting = false;
        // The cursor lands after the space, at start plus the name length plus 2.
        editText.setSelection(start + mention.length());
        // insert runs only from the list's click listener, so the list exists here.
        listView.setVisibility(View.GONE);
    }

    /** The person's name: the candidates are the app's contact models, all with getName(). */
    private static String nameOf(Object item) {
        try {
            // Reads a public getName by reflection; an item without one falls back to its
            // toString.
            return String.valueOf(item.getClass().getMethod("getName").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
