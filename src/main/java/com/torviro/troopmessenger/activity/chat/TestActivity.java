/*
 * A test screen with a formatting edit text, a result label and a WebView, plus helpers for
 * marker-based text styling and a grid of sized tiles. onCreate measures the display first, so
 * deviceWidth and deviceHeight are set before the adapter or the list helper sizes views from
 * them. Choosing a style in the edit text's menu wraps the selection in a one-character marker (*
 * bold, - italic, ~ strikethrough, _ underline), and extractFlagsForTextView turns those same
 * markers back into spans. MyAdapter sizes its tiles from the device size and from how many
 * entries stringList holds. Two menu classes list the same eight actions, and the WebView client
 * keeps link loads inside the WebView.
 */
package com.torviro.troopmessenger.activity.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.CustomView.NoMenuEditText;
import com.torviro.troopmessenger.Helper.WhatsappUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.listner.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.webrtc.SurfaceViewRenderer;

public class TestActivity extends BaseAppCompactActivity {

    /**
     * Container that updateTheList appends inflated rows to.
     */
    LinearLayout parentView;

    /**
     * Filled by getDeviceHeight in onCreate; deviceHeight is already reduced by twice the action
     * bar height, and both stay 0 until that call runs.
     */
    int deviceHeight = 0, deviceWidth = 0;
    int count = 0;
    /**
     * Its size is the adapter's item count and also chooses the tile layout in onBindViewHolder.
     */
    List<String> stringList = new ArrayList<>();
    MyAdapter myAdapter = null;
    Timer _Request_Trip_Timer = null;
    RecyclerView recycler = null;


    ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_test_layout);


        // Must run before any tile sizing, because the adapter divides these dimensions.
        getDeviceHeight();

        parentView = findViewById(R.id.parentView);


        final WebView view = findViewById(R.id.webview);

        final NoMenuEditText editText = findViewById(R.id.editText);
        final TextView tvText = findViewById(R.id.tvText);


        editText.setListners(new ItemClickListener() {
            @Override
            public void onItemClickListener(int id) {
                String s = "";
                boolean b = false;
                // Menu ids map to the marker characters that extractFlagsForTextView recognises; b
                // stays false for any other id, so unrelated items leave the text unchanged.
                switch (id) {
                    case R.id.itembold:
                        s = "*";
                        b = true;
                        break;
                    case R.id.itemitalic:
                        b = true;
                        s = "-";
                        break;
                    case R.id.itemstrikethrough:
                        b = true;
                        s = "~";
                        break;
                    case R.id.itemunderline:
                        b = true;
                        s = "_";
                        break;
                }
                if (b) {
                    // Min and max order the two ends, because the selection can be made from right
                    // to left.
                    int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                    int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
                    String selectedString = editText.getText().toString();

                    int newstart = 0;
                    // A negative selection start falls back to inserting at index 0.
                    if (start >= 0) {
                        newstart = start;
                    }
                    // wrap the selection with the formatting marker
                    StringBuilder sb = new StringBuilder(selectedString);

                    sb.insert(newstart, s);
                    // The first insert has shifted the text one character right, so the closing
                    // marker goes at end + 1; with "hello world" and selection 6..11, bold gives
                    // "hello *world*" and the cursor lands at 7, just inside the opening marker.
                    sb.insert(end + 1, s);
                    editText.setText(sb.toString());
                    editText.setSelection(newstart + s.length());
                }
            }
        });




        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                 // Only the Done action copies the text into tvText; returning false below leaves
                 // the event unconsumed, so the keyboard's default handling still runs.
                 if(actionId == EditorInfo.IME_ACTION_DONE){
                     tvText.setText(editText.getText().toString());


                }
                return false;
            }
        });


        view.getSettings().setJavaScriptEnabled(true);
        // JavaScript is on, but pages loaded from file URLs may not read other files or other
        // origins.
        view.getSettings().setAllowFileAccessFromFileURLs(false);
        view.getSettings().setAllowUniversalAccessFromFileURLs(false);

        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setAllowContentAccess(true);

        view.getSettings().setUseWideViewPort(true);

        view.setVerticalScrollBarEnabled(true);
        view.setHorizontalScrollBarEnabled(true);
        // Without this client, link taps could be handed outside the WebView instead of loading
        // inside it.
        view.setWebViewClient(new AppWebViewClients());
        view.getSettings().setPluginState(WebSettings.PluginState.ON);

        String url = " https://testing.app.example/api/mobile/jointly-code?workspace_id=eyJ1c2VyX2lkIjoiNCIsImNvbXBhbnlfaWQiOiIxIiwidG9rZW4iOiJEbnI0em51d2dLajZnazRnV1FPZEdiaThFSklUdlM4OSIsImlzX29yYW5nZV9tZW1iZXIiOiIwIn0gICAg&call_id=LPcGBcQAIf-eyJ1c2VyX2lkIjoiNyIsImNvbXBhbnlfaWQiOiIxIiwidG9rZW4iOiJEbnI0em51d2dLajZnazRnV1FPZEdiaThFSklUdlM4OSIsImlzX29yYW5nZV9tZW1iZXIiOiIwIn0gICAg";
        view.loadUrl(url);

    }


    // strips the *, ~, - and _ markers and applies the matching spans to the remaining text
    public CharSequence extractFlagsForTextView(CharSequence charSequence) {
        // One pass keeps an index into the cleaned text, so every span position refers to the
        // output with the markers removed.
        char[] chars = charSequence.toString().toCharArray();
        ArrayList<Character> cleanChars = new ArrayList();
        ArrayList<WhatsappUtil.Flag> flagArrayList = new ArrayList();
        int cleanIndex = 0;
        // One open flag per marker type; start -1 means no marker of that type is open.
        WhatsappUtil.Flag bold = new WhatsappUtil.Flag(-1, -1, '*');
        WhatsappUtil.Flag strikethrough = new WhatsappUtil.Flag(-1, -1, '~');
        WhatsappUtil.Flag italic = new WhatsappUtil.Flag(-1, -1, '-');
        WhatsappUtil.Flag underline = new WhatsappUtil.Flag(-1, -1, '_');
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // An opening marker is dropped only when hasFlagSameLine reports a match from the next
            // character; otherwise it falls through and is kept as plain text.
            if (c == '*') {
                if (bold.start != -1) {
                    // Closing markers record the current clean index as the exclusive end; for "a
                    // *bc* d" the bold flag gets 2..4 over "bc" and the text becomes "a bc d".
                    bold.end = cleanIndex;
                    flagArrayList.add(bold);
                    bold = new WhatsappUtil.Flag(-1, -1, '*');
                    continue;
                } else if (WhatsappUtil.hasFlagSameLine(charSequence, '*', i + 1)) {
                    bold.start = cleanIndex;
                    continue;
                }
            }
            if (c == '~') {
                if (strikethrough.start != -1) {
                    strikethrough.end = cleanIndex;
                    flagArrayList.add(strikethrough);
                    strikethrough = new WhatsappUtil.Flag(-1, -1, '~');
                    continue;
                } else if (WhatsappUtil.hasFlagSameLine(charSequence, '~', i + 1)) {
                    strikethrough.start = cleanIndex;
                    continue;
                }
            }
            if (c == '-') {
                if (italic.start != -1) {
                    italic.end = cleanIndex;
                    flagArrayList.add(italic);
                    italic = new WhatsappUtil.Flag(-1, -1, '-');
                    continue;
                } else if (WhatsappUtil.hasFlagSameLine(charSequence, '-', i + 1)) {
                    italic.start = cleanIndex;
                    continue;
                }
            }
            if (c == '_') {
                if (underline.start != -1) {
                    underline.end = cleanIndex;
                    flagArrayList.add(underline);
                    underline = new WhatsappUtil.Flag(-1, -1, '_');
                    continue;
                } else if (WhatsappUtil.hasFlagSameLine(charSequence, '_', i + 1)) {
                    underline.start = cleanIndex;
                    continue;
                }
            }
            // Only characters not consumed as markers advance cleanIndex; a flag still open at the
            // end of the input is never added, so it produces no span.
            cleanChars.add(c);
            cleanIndex++;
        }
        String text = WhatsappUtil.getText(cleanChars);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (int i = 0; i < flagArrayList.size(); i++) {
            WhatsappUtil.Flag f = flagArrayList.get(i);
            if (f.flag == '*') {
                // INCLUSIVE_INCLUSIVE makes the span grow when text is later inserted at either
                // edge.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), f.start, f.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (f.flag == '~') {
                ssb.setSpan(new StrikethroughSpan(), f.start, f.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (f.flag == '-') {
                ssb.setSpan(new StyleSpan(Typeface.ITALIC), f.start, f.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (f.flag == '_') {
                ssb.setSpan(new UnderlineSpan(), f.start, f.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return ssb;
    }

    private void updateTheList() {
        // Posted to the UI thread, since adding views to parentView must happen there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // At 50 the timer is cancelled and cleared instead of adding another row.
                if (count == 50) {
                    _Request_Trip_Timer.cancel();
                    _Request_Trip_Timer = null;
                } else {

                    View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.adjust_view, null);
                    // The tag is the list size at the moment this row is added.
                    view.setTag(stringList.size());
                    if ((count % 2) == 0) {
                        view.findViewById(R.id.ivyellow).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.ivyellow).setVisibility(View.VISIBLE);

                    }
                    parentView.addView(view);

                }
            }
        });
    }

    private void getDeviceHeight() {
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the full display size in pixels.
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        deviceHeight = metrics.heightPixels;
        deviceWidth = metrics.widthPixels;

        TypedValue typedValue = new TypedValue();
        // When the theme defines actionBarSize, twice that height is taken off; for a 1920 px
        // display and a 168 px bar, deviceHeight becomes 1920 - 336 = 1584. If the attribute does
        // not resolve, the full height is kept.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            deviceHeight -= (actionBarHeight * 2);
        }

    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the renderer found under R.id.text in each item view.
         */
        private final SurfaceViewRenderer textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }

    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * Initial tile height used by onCreateViewHolder; it stays 0 unless setHeight is called
         * first.
         */
        int height = 0;

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview, parent, false);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Division happens before the margins are subtracted, so with width 1080 and 8 px side
            // margins a tile is 540 - 16 = 524 px wide.
            layoutParams.width = deviceWidth / 2 - layoutParams.leftMargin - layoutParams.rightMargin;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);


            return new MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // A tag is set only once, so a recycled holder keeps the position string from its
            // first bind.
            if (holder.itemView.getTag() == null) {
                holder.itemView.setTag(String.valueOf(position));
            }
            // Three items: position 0 spans the full width and the rest take half the width, all
            // at half the height.
            if (stringList.size() == 3) {
                if (position == 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.width = deviceWidth - layoutParams.leftMargin - layoutParams.rightMargin;
                    layoutParams.height = deviceHeight / 2;
                    holder.itemView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.width = deviceWidth / 2 - layoutParams.leftMargin - layoutParams.rightMargin;
                    layoutParams.height = deviceHeight / 2;
                    holder.itemView.setLayoutParams(layoutParams);
                }
            } else if (stringList.size() == 4) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.width = deviceWidth / 2 - layoutParams.leftMargin - layoutParams.rightMargin;
                layoutParams.height = deviceHeight / 2;
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                // Any other count uses half-width tiles at a third of the height, giving two
                // columns of three rows per screen.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.width = deviceWidth / 2 - layoutParams.leftMargin - layoutParams.rightMargin;
                layoutParams.height = deviceHeight / 3;
                holder.itemView.setLayoutParams(layoutParams);
            }

        }


        @Override
        public int getItemCount() {
            return stringList.size();
        }

        /**
         * Affects only holders created after the call; already created views keep their height.
         */
        public void setHeight(int height) {
            this.height = height;
        }
    }

    public class ActionBarCallback implements ActionMode.Callback{

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Eight items in group 0, with ids 1 to 8 and all at order 0, so they appear in the
            // order they are added.
            menu.add(0, 1, 0, "copy");
            menu.add(0, 2, 0, "paste");
            menu.add(0, 3, 0, getString(R.string.Select_all));

            menu.add(0, 4, 0, "bold");
            menu.add(0, 5, 0, "italic");
            menu.add(0, 6, 0, "strikethrough");
            menu.add(0, 7, 0, "underline");
            menu.add(0, 8, 0, "share");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // False tells the framework that the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            item.getItemId();

            // Returning false reports the click as not handled, so no item does anything here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }


    /**
     * Builds the same eight-item menu as ActionBarCallback, for a long-press context menu.
     */
    public class CMenu implements View.OnCreateContextMenuListener {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            menu.add(0, 1, 0, "copy");
            menu.add(0, 2, 0, "paste");
            menu.add(0, 3, 0, getString(R.string.Select_all));

            menu.add(0, 4, 0, "bold");
            menu.add(0, 5, 0, "italic");
            menu.add(0, 6, 0, "strikethrough");
            menu.add(0, 7, 0, "underline");
            menu.add(0, 8, 0, "share");



        }
    }



    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded again in the same WebView, and returning true stops the
            // system from handling the URL itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
