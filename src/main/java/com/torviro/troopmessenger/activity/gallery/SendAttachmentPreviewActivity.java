/*
 * Shows a pager preview of the media items handed over in the launching intent, with a strip of up
 * to five thumbnails and a caption editor that supports bold, italic, strikethrough, underline and
 * @mention suggestions. handleIntent fills the shared imageUris list and the recipient fields, and
 * initViews, which depends on those fields, wires the views. setImagePreview and ImagePagerAdapter
 * both render from that same list. Each caption edit is stored on the ShareMedia at the pager's
 * current page, and switching pages loads that page's caption back. Sending validates and
 * compresses the files on a worker thread and returns the list as the activity result, while the
 * forkout path routes it through ForkoutActivity first and relays that screen's result.
 */
package com.torviro.troopmessenger.activity.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.torviro.troopmessenger.CustomView.MyEditText;
import com.torviro.troopmessenger.CustomView.mention.MentionController;
import com.torviro.troopmessenger.CustomView.mention.MentionDelegate;
import com.torviro.troopmessenger.CustomView.mention.MentionSuggestionsCallback;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.Forkout.ForkoutActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.dialog.ProgressBar;
import com.torviro.troopmessenger.listner.ItemClickListener;
import com.torviro.troopmessenger.model.ShareMedia;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the action buttons and thumbnails, as key listener for the caption
 * field, and as MentionDelegate, so MentionController asks getSuggestions for matching contacts
 * and gets its Activity and Context from this instance.
 */
public class SendAttachmentPreviewActivity extends BaseAppCompactActivity implements View.OnClickListener, View.OnKeyListener, MentionDelegate {
    MyEditText newMessage;
    TextView userName;
    View view;
    ImagePagerAdapter adapter;
    SharedPreferences sharedPreferences;
    ImageButton actionAddMore, actionForkout;
    ViewPager imageViewer;
    ImageView sendMessage;
    ListView listView;
    /**
     * Thumbnail slot i shows imageUris item i. setImagePreview indexes this array by list
     * position, so the list must hold at most five items, and the add button is hidden once five
     * are present.
     */
    ImageView[] images = new ImageView[5];
    /**
     * Replaced wholesale in handleIntent by the intent's list. Each ShareMedia carries the uri, a
     * resolved file path and the HTML caption, and is changed in place by the caption watcher,
     * setImagePreview and validateFiles.
     */
    ArrayList<ShareMedia> imageUris = new ArrayList<>();
    boolean isReply;
    boolean is_chat_activity = false;
    boolean sharing_option = false;
    /**
     * Set when underline is picked from the formatting menu; spannableString writes underline
     * spans only while it is true.
     */
    boolean isUnderLineClicked = false;
    boolean isForkout = false;
    int entityType;
    String selectedUserId, valUserName;
    public String WORKSPACEID, WORKSPACE_USERID;
    UsersTable usersTable;
    boolean is_burnout_active = false;
    boolean is_forkout_mark = false;
    boolean isReadReceipt = false;
    ProgressBar progressBar;
    /**
     * Shared one-second debounce for delete, add, forkout and send. A tap at 5000 ms after a
     * counted tap at 4400 ms gives 600 < 1000 and is ignored, and a counted tap on one button also
     * blocks the others for that second.
     */
    private long mLastClickTime = 0;
    /**
     * Handed to MentionController in initViews, then cleared and refilled in place by
     * getSuggestions, so the object the controller received is the one holding the current
     * contacts.
     */
    public List<Contact> dummymember_list = new ArrayList<>();
    MentionController mentionController;
    /**
     * Contacts passed in by the caller and forwarded unchanged to ForkoutActivity; left empty when
     * the intent has no such extra.
     */
    ArrayList<Contact> selectedContacts = new ArrayList<>();
    /**
     * Published through HandlerHolder.attachmentPreview so other components can close this screen.
     * A message with what equal to 1 finishes the activity, and any other value is ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be chosen before setContentView so the inflated layout uses the dark or
        // light style; any stored value other than 1 falls back to light.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("theme", 0) == 1)
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.LightTheme);

        setContentView(R.layout.activity_send_attachment);

        // Also sets the app-wide night mode to match the stored choice, which affects AppCompat
        // activities created after this one as well.
        if (sharedPreferences.getInt("theme", 0) == 1)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Cleared again in onDestroy, so the static slot only refers to a live instance of this
        // screen.
        HandlerHolder.attachmentPreview = uiHandler;
        progressBar = new ProgressBar(this);

        if (usersTable == null) usersTable = UsersTable.getInstance(this);

        // handleIntent has to run before initViews because initViews reads isReply,
        // is_burnout_active, valUserName and imageUris. Without storage permission both are
        // deferred to onRequestPermissionsResult under request code 123.
        if (Helper.getInstance().checkStoragePermissions(this)) {
            handleIntent();
            initViews();
        } else {
            requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
        }
        // While permission is still pending, handleIntent has not run and is_chat_activity is
        // false here, so this marker is set later in onRequestPermissionsResult instead.
        if (is_chat_activity) AppSocket.SOCKET_OPENED_ACTIVITY = 4;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // On Android 10 and later, a system day/night switch recreates the activity so onCreate
        // reapplies the theme, but only when the user has not chosen a theme or chose to follow
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean theme_selected = sharedPreferences.getBoolean("theme_selected", false);
            boolean theme_default_value = sharedPreferences.getBoolean("theme_default", false);
            if (!theme_selected || theme_default_value) {
                int nightModeFlags = newConfig.uiMode;
                // normal UI type combined with night mode off (17) or on (33)
                if (nightModeFlags == 17) {
                    recreate();
                } else if (nightModeFlags == 33) {
                    recreate();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps messages sent through
        // HandlerHolder.attachmentPreview from reaching a destroyed instance.
        HandlerHolder.attachmentPreview = null;
        Helper.getInstance().detachProgressWithoutText(this);
        if (confirmationDialog != null && confirmationDialog.isShowing()) {
            confirmationDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result of request 123 is checked; on a grant the same setup as in
        // onCreate runs, in the same order.
        if (requestCode == 123 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleIntent();
                initViews();
                if (is_chat_activity) AppSocket.SOCKET_OPENED_ACTIVITY = 4;
            }
        }
    }

    public void initViews() {
        imageViewer = (ViewPager) findViewById(R.id.imageViewer);
        actionAddMore = (ImageButton) findViewById(R.id.actionAddMore);
        actionForkout = (ImageButton) findViewById(R.id.actionForkout);
        newMessage = (MyEditText) findViewById(R.id.newMessage);
        userName = (TextView) findViewById(R.id.userName);
        listView = findViewById(R.id.listView);

        sendMessage = (ImageView) findViewById(R.id.sendMessage);
        sendMessage.setOnClickListener(this);
        actionForkout.setOnClickListener(this);

        // Forkout is unavailable for replies and while burnout is active.
        if (isReply || is_burnout_active) {
            actionForkout.setVisibility(View.GONE);
        } else {
            actionForkout.setVisibility(View.VISIBLE);
        }

        // Initial value only: setImagePreview, called at the end of this method, recomputes this
        // visibility from the item count and isReply.
        actionAddMore.setVisibility(isReply ? View.VISIBLE : View.GONE);

        images[0] = (ImageView) findViewById(R.id.image1);
        images[1] = (ImageView) findViewById(R.id.image2);
        images[2] = (ImageView) findViewById(R.id.image3);
        images[3] = (ImageView) findViewById(R.id.image4);
        images[4] = (ImageView) findViewById(R.id.image5);
        newMessage.setOnKeyListener(this);
        userName.setText(valUserName);

        // The controller is given the ids of the suggestion list, the caption field and the row
        // views, plus the shared contact list; the matches themselves come from getSuggestions on
        // this activity.
        mentionController = new MentionController(this, R.id.listView, R.id.newMessage,
                R.id.txtUsername, R.id.no_user_pic, R.id.imgProfile,
                R.id.rowView, R.layout.row_suggestion, dummymember_list);
        mentionController.getTokenizer().getCommentBody();
        mentionController.getTokenizer().render("");
        // Formatting menu handler. Item ids map to span types 1 bold, 2 italic, 3 strikethrough
        // and 4 underline. The text is rebuilt as a fresh SpannableString, existing spans are
        // copied across, the chosen span is added over the selection, and the result is
        // round-tripped through HTML back into the field.
        newMessage.setListners(new ItemClickListener() {
            @Override
            public void onItemClickListener(int item) {

                // Mention handling is switched off while the text below is rewritten, and switched
                // back on once the new text and cursor are set.
                newMessage.setMentionDisable(true);
                int spanType = 0;
                boolean show_Formatting=false;
                switch (item) {
                    case R.id.itembold:
                        spanType = 1;
                        show_Formatting=true;
                        break;
                    case R.id.itemitalic:
                        spanType = 2;
                        show_Formatting=true;
                        break;
                    case R.id.itemstrikethrough:
                        spanType = 3;
                        show_Formatting=true;
                        break;
                    case R.id.itemunderline:
                        isUnderLineClicked = true;
                        spanType = 4;
                        show_Formatting=true;
                        break;
                    default:
                        break;
                }
                if(show_Formatting) {
                    int selectionEnd = newMessage.getSelectionEnd();
                    String fullMessage = newMessage.getText().toString();
                    StyleSpan[] boldSpans = newMessage.getText().getSpans(0, newMessage.getText().length(), StyleSpan.class);
                    UnderlineSpan[] underlineSpans = newMessage.getText().getSpans(0, newMessage.getText().length(), UnderlineSpan.class);
                    StrikethroughSpan[] strikethroughSpans = newMessage.getText().getSpans(0, newMessage.getText().length(), StrikethroughSpan.class);
                    // A negative selection start, meaning no selection, is treated as 0, so the
                    // chosen style then runs from the start of the text to the cursor.
                    int selectionStart = 0;
                    if (newMessage.getSelectionStart() >= 0) {
                        selectionStart = newMessage.getSelectionStart();
                    }
                    // Built from the plain string, so it carries no spans; the loops below copy
                    // the field's underline, strikethrough, bold and italic spans back onto it.
                    SpannableString ss = new SpannableString(fullMessage);
                    if (underlineSpans.length > 0) {
                        int spansLength = 0;
                        if (underlineSpans.length > 1) spansLength = underlineSpans.length;
                        else spansLength = underlineSpans.length;
                        for (int u = 0; u < spansLength; u++) {
                            if (underlineSpans[u] instanceof UnderlineSpan) {
                                int st = newMessage.getText().getSpanStart(underlineSpans[u]);
                                int end = newMessage.getText().getSpanEnd(underlineSpans[u]);
                                // A span of the chosen type whose range equals the selection
                                // exactly is not copied, because the switch below adds one over
                                // that range, leaving a single span instead of two identical ones.
                                if (!(spanType == 4 && st == selectionStart && selectionEnd == end)) {
                                    ss.setSpan(new UnderlineSpan(), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                            }
                        }
                    }
                    if (strikethroughSpans.length > 0) {
                        for (int u = 0; u < strikethroughSpans.length; u++) {
                            if (strikethroughSpans[u] instanceof StrikethroughSpan) {
                                int st = newMessage.getText().getSpanStart(strikethroughSpans[u]);
                                int end = newMessage.getText().getSpanEnd(strikethroughSpans[u]);
                                if (!(spanType == 3 && st == selectionStart && selectionEnd == end)) {
                                    ss.setSpan(new StrikethroughSpan(), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                            }
                        }
                    }
                    if (boldSpans.length > 0) {
                        for (StyleSpan boldSpan : boldSpans) {
                            if (boldSpan instanceof StyleSpan) {
                                int st = newMessage.getText().getSpanStart(boldSpan);
                                int end = newMessage.getText().getSpanEnd(boldSpan);
                                // StyleSpan covers several styles; only BOLD and ITALIC are
                                // carried over, so a span with any other style is dropped from the
                                // rebuilt text.
                                if (boldSpan.getStyle() == Typeface.BOLD) {
                                    if (!(spanType == 1 && st == selectionStart && selectionEnd == end)) {
                                        ss.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                } else if (boldSpan.getStyle() == Typeface.ITALIC) {
                                    if (!(spanType == 2 && st == selectionStart && selectionEnd == end)) {
                                        ss.setSpan(new StyleSpan(Typeface.ITALIC), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                    }
                                }
                            }
                        }
                    }
                    // Applies the chosen style over the selection: with "hello world" and
                    // characters 6 to 11 selected, bold is set on "world".
                    switch (spanType) {
                        case 1:
                            ss.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                        case 2:
                            ss.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                        case 3:
                            ss.setSpan(new StrikethroughSpan(), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                        case 4:
                            ss.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                    }
                    // Html.toHtml wraps the text in a paragraph element with a dir attribute;
                    // stripping the opening and closing tags keeps fromHtml from adding paragraph
                    // line breaks when the text is set back.
                    String outText = Html.toHtml(ss).replaceAll("<p dir=\"ltr\">", "").replaceAll("</p>", "");
                    newMessage.setText(Html.fromHtml(outText));
                    // The cursor returns to the end of the former selection after setText replaces
                    // the content.
                    newMessage.setSelection(selectionEnd);
                    newMessage.setMentionDisable(false);
                }
        }});
        newMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only warns: the check runs on every change at 300 characters or more and does
                // not cut the text.
                if (s.toString().length() >= 300) {
                    ToastUtil.getInstance().showToast(SendAttachmentPreviewActivity.this, getString(R.string.You_reached_the_maximum_300_characters_limit_for_caption));
                }
                // A caption that is empty or only whitespace hides the suggestion list and turns
                // mention handling back on.
                if (s.toString().trim().length() == 0) {
                    removeTheMentions();
                    newMessage.setMentionDisable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Stores the caption on the item at the pager's current page. Text made only
                    // of spaces and newlines is stored as an empty string, for example "  \n"
                    // becomes ""; anything else is stored as the HTML from spannableString.
                    if (s.toString().replaceAll(" ", "").replaceAll("\n", "").length() > 0) {
                        imageUris.get(imageViewer.getCurrentItem()).setMessage((spannableString()));
                    } else {
                        imageUris.get(imageViewer.getCurrentItem()).setMessage("");
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        imageViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Loads the caption saved for the newly shown item into the editor.
                setNewMessage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Builds thumbnails and the adapter first, then shows the first item's caption; that step
        // is skipped for an empty list because setNewMessage reads index 0.
        setImagePreview();
        if (imageUris.size() > 0) setNewMessage(0);
    }

    private int getTheStartIndex(String mainText,int currentPos) {
        char[] all_chars = mainText.substring(0,currentPos).toCharArray();
        int start_at_index = 0;
        if (all_chars.length > 0) {
            for (int i = all_chars.length - 1; i >= 0; i--) {
                String character = String.valueOf(all_chars[i]);
                System.out.print(all_chars[i]);
                if (character.equals("@")) {
                    start_at_index = i;
                    break;
                }
            }
        }

        return start_at_index;
    }

    @Override
    public void getSuggestions(final CharSequence buffer, MentionSuggestionsCallback callback) {
        // Suggestions are offered only while the static ChatActivity.mentions_enable flag is on;
        // otherwise the list is hidden.
        if (ChatActivity.mentions_enable) {
            enableMentions();
            // A buffer of three characters or fewer never searches; for example "@ab" only hides
            // the list.
            if (buffer.toString().length() > 3) {

                if (dummymember_list.size() > 0) {
                    dummymember_list.clear();
                }
                // The contact list is reloaded from AppSocket.allContcts on each lookup, so
                // contacts added since the last lookup are included.
                dummymember_list.addAll(AppSocket.allContcts);
                int currentPos = newMessage.getSelectionEnd();
                String searchStr = newMessage.getText().toString();
                int start_at_index = getTheStartIndex(searchStr,currentPos);

                // Stepping back one position brings in the character before '@'. With "hi @john"
                // and the cursor at 8, '@' sits at 3, the start becomes 2, and finalMessage is "
                // @john".
                if (start_at_index > 1) {
                    start_at_index--;
                }

                String finalMessage = newMessage.getText().toString().substring(start_at_index, currentPos);
                ArrayList<Contact> tempContacts = new ArrayList<>();
                // A query is only built when the fragment has an '@' not directly followed by a
                // space, so "@ john" yields no callback.
                if (finalMessage.contains("@") && !finalMessage.contains("@ ")) {
                    if (start_at_index == 0 || (finalMessage.contains(" ")) || (finalMessage.contains("@")) || (finalMessage.length() > 3 && finalMessage.contains("\n"))) {
                        finalMessage = finalMessage.replaceAll("@", "");
                        finalMessage = finalMessage.replaceAll("\n", "");
                        // After removing '@' and newlines the fragment must be non-blank and at
                        // least three characters long; for " @john" this leaves " john", whose
                        // trimmed, lowercased form "john" is compared with each contact name.
                        if (finalMessage != null && !(finalMessage.trim().isEmpty()) && finalMessage.length() >= 3)
                            for (int i = 0; i < dummymember_list.size(); i++) {
                                // Both the query and the contact name are lowercased first, so
                                // matching ignores case; Helper decides whether the name matches.
                                if (Helper.getInstance().stringMatchWithFirstWordofString(
                                        finalMessage.trim().toLowerCase(),
                                        dummymember_list.get(i).getName().toLowerCase())) {
                                    tempContacts.add(dummymember_list.get(i));
                                }
                            }
                    }
                    // The callback receives the match list even when it is empty.
                    callback.onReceived(tempContacts);
                }
                if (tempContacts.size() == 0) {
                    removeTheMentions();
                }
            } else {
                removeTheMentions();
            }
        } else {
            removeTheMentions();
        }
    }

    /**
     * runOnUiThread lets this visibility change be requested from any thread, and on the UI thread
     * it runs at once. The change is skipped when the list already has the wanted visibility.
     */
    public void enableMentions() {
        if (listView != null && listView.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void removeTheMentions() {
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * All five slots are hidden first so that, after a delete, slots past the new item count stay
     * hidden while setImagePreview shows one per remaining item.
     */
    public void resetThumbanails() {
        try {
            for (ImageView image : images) {
                image.setVisibility(View.GONE);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setImagePreview() {
        try {
            resetThumbanails();

            String imgPath = "";

            try {
                for (int i = 0; i < imageUris.size(); i++) {
                    imgPath = "";
                    if (i == 0) {
                        imageViewer.setCurrentItem(0);
                    }
                    // The literal string "null" is treated like a missing path, as are null and
                    // empty values.
                    if (imageUris.get(i).getFilePath() != null && !imageUris.get(i).getFilePath().isEmpty() && !imageUris.get(i).getFilePath().equals("null")) {
                        File file = new File(imageUris.get(i).getFilePath());
                        // An existing non-empty file is used as is; otherwise the path is resolved
                        // from the item's uri, and the resolved value is written back so the pager
                        // and later steps use it.
                        if (file.exists() && file.length() > 0) {
                            imgPath = file.getAbsolutePath();
                        }else{
                            imgPath =FilePathLocator.getPath(this, Uri.parse(imageUris.get(i).getUri()));
                        }
                        imageUris.get(i).setFilePath(imgPath);
                    }

                    // GIFs load through a DrawableImageViewTarget with a cross-fade; an
                    // OutOfMemoryError there skips only that thumbnail.
                    if (FileFormatHelper.getInstance().isGif(imgPath)) {
                        try {
                            DrawableImageViewTarget glideDrawable = new DrawableImageViewTarget(images[i]);
                            Glide.with(this).load(imgPath)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_attachment_imgs)).transition(DrawableTransitionOptions.withCrossFade()).into(glideDrawable);
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        Glide.with(this)
                                .load(imgPath)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_attachment_imgs))
                                .into(images[i]);
                    }
                    images[i].setVisibility(View.VISIBLE);
                }

                // Hides the add button once five items are present or when replying, and shows it
                // otherwise.
                if (imageUris.size() == 5 || isReply) {
                    actionAddMore.setVisibility(View.GONE);
                } else {
                    actionAddMore.setVisibility(View.VISIBLE);
                }

                // The adapter is created on the first call; later calls only notify it, which
                // together with POSITION_NONE makes the pager rebuild every page.
                if (adapter == null) {
                    adapter = new ImagePagerAdapter();
                    imageViewer.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } catch (OutOfMemoryError ex) {
                // Running out of memory while loading thumbnails leaves the screen through
                // onBackPressed.
                onBackPressed();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Supplies one page per imageUris entry; each page is a freshly inflated layout holding a
     * single image.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUris.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
            // pages, so after a delete or add each position shows the item now at that index.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            try {
                // The inflated page is kept in the activity's view field and returned as the page
                // key, which isViewFromObject matches by identity.
                view = LayoutInflater.from(SendAttachmentPreviewActivity.this).inflate(R.layout.layout_image_viewer_preview, null);
                ImageView image = view.findViewById(R.id.imageViewer);
                // When getFileIconPath returns 1, or the path is missing, the branch below
                // re-resolves the file before loading; any other value loads the stored path or
                // uri directly.
                int thumbnail = 1;
                if (imageUris.get(position).getFilePath() != null && !imageUris.get(position).getFilePath().isEmpty() && !imageUris.get(position).getFilePath().equals("null")) {
                   thumbnail = FileFormatHelper.getInstance().getFileIconPath(imageUris.get(position).getFilePath());
                }
                if (thumbnail == 1) {
                    String filePath = "";
                    if (imageUris.get(position).getFilePath() != null && !imageUris.get(position).getFilePath().isEmpty() && !imageUris.get(position).getFilePath().equals("null")) {
                        File file = new File(imageUris.get(position).getFilePath());
                        if (file.exists() && file.length() > 0) {
                            filePath = file.getAbsolutePath();
                        }else{
                            filePath =FilePathLocator.getPath(SendAttachmentPreviewActivity.this, Uri.parse(imageUris.get(position).getUri()));
                        }
                    }

                    // The GIF test uses the stored path, while the load uses the resolved
                    // filePath.
                    if (FileFormatHelper.getInstance().isGif(imageUris.get(position).getFilePath())) {
                        try {
                            DrawableImageViewTarget glideDrawable = new DrawableImageViewTarget(image);
                            Glide.with(SendAttachmentPreviewActivity.this).load(filePath).
                                    diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .placeholder(ContextCompat.getDrawable(SendAttachmentPreviewActivity.this, R.drawable.ic_attachment_imgs)).transition(DrawableTransitionOptions.withCrossFade()).into(glideDrawable);
                        } catch (OutOfMemoryError ex) {
                           ex.printStackTrace();
                        }
                    } else {
                        // When no usable file path was resolved, the image is loaded from the
                        // item's uri string instead.
                        if (filePath != null && !(filePath.isEmpty() || (imageUris.get(position).getFilePath().equals("null")))) {
                            Glide.with(SendAttachmentPreviewActivity.this).load(filePath).
                                    diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(ContextCompat.getDrawable(SendAttachmentPreviewActivity.this, R.drawable.ic_attachment_imgs)).into(image);
                        } else {

                            Glide.with(SendAttachmentPreviewActivity.this).load(imageUris.get(position).getUri()).
                                    placeholder(ContextCompat.getDrawable(SendAttachmentPreviewActivity.this, R.drawable.ic_attachment_imgs)).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                        }
                    }
                } else {
                    if (imageUris.get(position).getFilePath() != null && !(imageUris.get(position).getFilePath().isEmpty()) && !(imageUris.get(position).getFilePath().equals("null"))) {

                        Glide.with(SendAttachmentPreviewActivity.this).load(imageUris.get(position).getFilePath()).
                                diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(ContextCompat.getDrawable(SendAttachmentPreviewActivity.this, R.drawable.ic_attachment_imgs)).into(image);

                    } else {
                        Glide.with(SendAttachmentPreviewActivity.this).load(imageUris.get(position).getUri()).
                                diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(ContextCompat.getDrawable(SendAttachmentPreviewActivity.this, R.drawable.ic_attachment_imgs)).into(image);
                    }
                }
                container.addView(view);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog reference is kept when pausing, so onResume shows it again. Both buttons
        // clear the field, so only an unanswered dialog comes back.
        if (confirmationDialog != null && confirmationDialog.isShowing()) {
            confirmationDialog.dismiss();
        }
        Helper.getInstance().detachProgressWithoutText(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (confirmationDialog != null && !confirmationDialog.isShowing()) {
            confirmationDialog.show();
        }
    }

    /**
     * Every field is read only when the media_data list is present; without it the screen closes
     * through onBackPressed. A missing, empty or "null" user name is looked up in UsersTable, with
     * entity type 1 using the contact profile and type 2 the group, while other types keep the
     * name as given.
     */
    public void handleIntent() {
        try {
            if (getIntent() != null && getIntent().getParcelableArrayListExtra("media_data") != null) {
                isReply = getIntent().getBooleanExtra("is_reply", false);
                imageUris = getIntent().getParcelableArrayListExtra("media_data");
                is_chat_activity = getIntent().getBooleanExtra("chatactivity", false);
                sharing_option = getIntent().getBooleanExtra("sharing_option", false);
                valUserName = getIntent().getStringExtra("user_name");
                selectedUserId = getIntent().getStringExtra("user_id");
                entityType = getIntent().getIntExtra("entity_type", 0);
                WORKSPACEID = getIntent().getStringExtra("workspace_id");
                WORKSPACE_USERID = getIntent().getStringExtra("workspace_userid");
                is_burnout_active = getIntent().getBooleanExtra("is_burnout_active", false);
                is_forkout_mark = getIntent().getBooleanExtra("is_forkout_mark", false);
                isReadReceipt = getIntent().getBooleanExtra("is_read_receipt", false);
                // When the extra is absent, the empty list from the field initialiser is kept.
                if (getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data") != null)
                    selectedContacts = getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                if (valUserName == null || valUserName.isEmpty() || valUserName.equals("null")) {
                    if (usersTable == null) usersTable = UsersTable.getInstance(this);

                    if (entityType == 1) {
                        Contact contact = usersTable.getProfile(selectedUserId, WORKSPACEID);
                        if (contact != null && contact.getName() != null)
                            valUserName = contact.getName();

                    } else if (entityType == 2) {
                        GroupModel group = usersTable.getGroup(selectedUserId, WORKSPACEID);
                        if (group != null && group.getName() != null)
                            valUserName = group.getName();
                    }
                }

            } else {
                onBackPressed();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Delete, add and the two send actions share mLastClickTime; back and the thumbnail taps
        // are not debounced.
        switch (view.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.actionDelete:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (imageUris.size() > 0) {
                    // Removes the item on the current page. An empty list then closes the screen;
                    // otherwise the thumbnails and pages are rebuilt.
                    imageUris.remove(imageViewer.getCurrentItem());
                    adapter.notifyDataSetChanged();
                }
                if (imageUris.size() == 0) {
                    onBackPressed();
                } else {
                    setImagePreview();
                }
                break;
            case R.id.actionAddMore:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Without storage permission, only the permission request is made here.
                if (Helper.getInstance().checkStoragePermissions(this)) {
                    addNewImage();
                } else {
                    requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                }
                break;
            // Each thumbnail jumps the pager to the item at the same index.
            case R.id.image1:
                setImage(0);
                break;
            case R.id.image2:
                setImage(1);
                break;
            case R.id.image3:
                setImage(2);
                break;
            case R.id.image4:
                setImage(3);
                break;
            case R.id.image5:
                setImage(4);
                break;
            case R.id.actionForkout:
                try {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Without a read receipt, the files are validated and compressed on a worker
                    // thread and, on success, ForkoutActivity is started from another thread. With
                    // a read receipt, the user must confirm in a dialog first.
                    if (!isReadReceipt) {
                        Helper.getInstance().openProgressWithoutText(this);
                        Thread T = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (validateFiles()) {
                                    Thread T = new Thread(moveToForkout);
                                    T.start();
                                } else {
                                    ToastUtil.getInstance().showToast(SendAttachmentPreviewActivity.this, getString(R.string.Upload_failed));
                                }
                            }
                        });
                        T.start();
                    } else {
                        showConfirmationDialog(is_forkout_mark);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case R.id.sendMessage:
                try {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // validateFiles compresses images, so it runs off the main thread. movetoStart
                    // then posts moveToChat back to the main looper, and the progress indicator
                    // opened here is closed at the end of moveToChat.
                    Thread T = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (validateFiles()) {
                                Helper.getInstance().openProgressWithoutText(SendAttachmentPreviewActivity.this);

                                Thread T = new Thread(movetoStart);
                                T.start();

                            } else {
                                ToastUtil.getInstance().showToast(SendAttachmentPreviewActivity.this, getString(R.string.Upload_failed));
                            }
                        }
                    });
                    T.start();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Held so onPause, onResume, onDestroy and onBackPressed can dismiss or re-show the dialog;
     * set to null when either button is pressed.
     */
    Dialog confirmationDialog = null;

    private void showConfirmationDialog(boolean is_forkout_mark) {
        String message = "";
        if (is_forkout_mark) {
            message = getString(R.string.Do_you_want_to_discard_read_receipt);
        } else {
            message = getString(R.string.Do_you_want_to_discard_read_receipt);
        }
        // A PRESENT_THEME value of 2 picks the dark dialog style; any other value uses the light
        // one.
        int THEME = Theme.PRESENT_THEME == 2 ? R.style.AlertDialogCustomDark : R.style.AlertDialogCustom;
        AlertDialog.Builder alert = new AlertDialog.Builder(this, THEME);
        alert.setMessage(message);
        // Not cancelable, so the dialog closes only through Yes or Cancel.
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmationDialog = null;
                // The conversation screen is notified first when its handler exists, and
                // ForkoutActivity is then started on a new thread.
                if (HandlerHolder.conversationHandler != null)
                    HandlerHolder.conversationHandler.obtainMessage(30).sendToTarget();

                Thread T = new Thread(moveToForkout);
                T.start();
            }
        });
        alert.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmationDialog = null;
            }
        });
        confirmationDialog = alert.show();
    }

    /**
     * Starts ForkoutActivity with the recipient, the media list, message type 1, the entity type,
     * the workspace ids, the forkout mark and the selected contacts, under request code 111, whose
     * result onActivityResult relays to this screen's caller.
     */
    Runnable moveToForkout = new Runnable() {
        @Override
        public void run() {
            try {
                Intent forkout = new Intent(SendAttachmentPreviewActivity.this, ForkoutActivity.class);
                forkout.putExtra("receiver_id", selectedUserId);
                forkout.putParcelableArrayListExtra("media_data", imageUris);
                forkout.putExtra("message_type", 1);
                forkout.putExtra("entity_type", entityType);
                forkout.putExtra("workspace_id", WORKSPACEID);
                forkout.putExtra("workspace_userid", WORKSPACE_USERID);
                forkout.putExtra("is_forkout_mark", is_forkout_mark);
                forkout.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", selectedContacts);
                startActivityForResult(forkout, 111);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Only hops to the main looper, because moveToChat touches views, sets the result and finishes
     * the activity.
     */
    Runnable movetoStart = new Runnable() {
        @Override
        public void run() {
            try {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        moveToChat();
                    }
                };
                mainHandler.post(myRunnable);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        try {
            if ((HandlerHolder.callerView != null) && (Helper.isScreenShareConversationVisible)) {
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();
            } else {
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }

                if ((Helper.isConf) && (Helper.isFullScreen) && (!Helper.isInVideoPreview) && (!Helper.isInScreenPreview) && (!Helper.isInAudioPreview) && (HandlerHolder.videoConferenceHandler != null) && (Helper.getInstance().isMyServiceRunning(CattleCallService.class, this))) {
                    HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                } else if ((Helper.iscallPreview) && (Helper.isFullScreen) && (HandlerHolder.callPreview != null)) {
                    HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
                } else if ((Helper.isInCall) && (Helper.isFullScreen) && (HandlerHolder.callerView != null)) {
                    HandlerHolder.callerView.obtainMessage(101).sendToTarget();
                } else {
                    if (confirmationDialog != null && confirmationDialog.isShowing()) {
                        confirmationDialog.dismiss();
                    }
                    super.onBackPressed();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Deletes the file at each item's path. A null path makes the File constructor throw, which is
     * caught and ends the loop for the remaining items.
     */
    public void removeTempFiles() {

        try {
            if (imageUris != null && imageUris.size() > 0)
                for (ShareMedia shareMedia : imageUris) {
                    File file = new File(shareMedia.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }

                }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Call depth of validateFiles, used to allow one retry; set back to 0 at the normal end of a
     * call.
     */
    int count = 0;

    /**
     * Gives each item a final file path, compressing non-GIF images through FileFormatHelper.
     * Items that fail isValidFileSize are left unchanged and do not make the result false. On an
     * exception the method calls itself once to retry, and if the retry also throws it returns
     * false.
     */
    public boolean validateFiles() {
        boolean status = true;
        count++;
        try {
            for (int i = 0; i < imageUris.size(); i++) {
                ShareMedia media = imageUris.get(i);
                if (FileFormatHelper.getInstance().isValidFileSize(media.getUri())) {
                    String filePath  ="";
                    // With no stored path, the image is compressed straight from its uri. If that
                    // output is missing or empty, the path is resolved through FilePathLocator and
                    // then through the MediaStore query, and the resolved file is compressed
                    // unless its name contains ".gif".
                    if (imageUris.get(i).getFilePath() == null || (imageUris.get(i).getFilePath().trim().isEmpty()) || (imageUris.get(i).getFilePath().trim().equals("null"))) {
                        filePath = FileFormatHelper.getInstance().compressImage(this, imageUris.get(i).getUri(), valUserName);
                        File file = new File(filePath);
                        if (file.exists() && file.length() > 0) {
                            filePath = file.getAbsolutePath();
                        }
                        else{
                            filePath = FilePathLocator.getPath(getApplicationContext(), Uri.parse(imageUris.get(i).getUri()));
                            if (filePath == null || (filePath.trim().isEmpty()) || (filePath.trim().equals("null"))) {
                                filePath = getRealPathFromURI(Uri.parse(imageUris.get(i).getUri()));
                                if (filePath != null && !(filePath.trim().isEmpty()) && !(filePath.trim().equals("null"))) {
                                    File file1 = new File(filePath);
                                    if (file1.exists()) {
                                        if (file1.exists() && !filePath.toLowerCase().contains(".gif")) {
                                            String compressedFilePath = FileFormatHelper.getInstance().compressImage(this, String.valueOf(Uri.fromFile(file1)), valUserName);
                                            filePath = compressedFilePath;
                                        }
                                    }
                                }
                            }else{
                                File file1 = new File(filePath);
                                if (file1.exists()) {
                                    if (file1.exists() && !filePath.toLowerCase().contains(".gif")) {
                                        filePath = FileFormatHelper.getInstance().compressImage(this, String.valueOf(Uri.fromFile(file1)), valUserName);
                                    }
                                }
                            }
                        }
                    }else{
                        // With a stored path, an existing non-empty file is compressed unless it
                        // is a GIF; a missing or empty file leaves filePath as the empty string,
                        // which is then written to the item.
                        File file = new File(imageUris.get(i).getFilePath());
                        if (file.exists() && file.length() >0) {
                            filePath = file.getAbsolutePath();
                            if (!filePath.toLowerCase().contains(".gif")) {
                                try {
                                    // A failed compression keeps the original absolute path.
                                    filePath = FileFormatHelper.getInstance().compressImage(this, String.valueOf(Uri.fromFile(file)), valUserName);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    // The compressed or resolved path replaces the stored one, so the list sent
                    // back points at the processed file.
                    imageUris.get(i).setFilePath(filePath);
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
            // count reaches 2 only inside the retry, so a second failure returns false without
            // trying again.
            if (count == 2) return false;
            status = validateFiles();
        }
        count = 0;
        return status;
    }


    /**
     * Reads the MediaStore DATA column of the first row for the uri. Any failure, such as a null
     * cursor, no rows or a missing column, falls back to the uri's own path component.
     */
    public String getRealPathFromURI(Uri uri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            @SuppressLint("Recycle") Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index
                    = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception ex) {
            return uri.getPath();
        }
    }

    public void setImage(int position) {

        try {
            imageViewer.setCurrentItem(position);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Captions are stored as HTML. Helper.replaceGroup transforms the stored text before fromHtml
     * turns it back into spans, and the cursor is then put at the end. Setting the text also fires
     * the caption watcher.
     */
    public void setNewMessage(int position) {
        if (imageUris.get(position).getMessage() != null) {
            String messageFormatted = Helper.getInstance().replaceGroup(imageUris.get(position).getMessage());
            newMessage.setText(Html.fromHtml(messageFormatted));
            newMessage.setSelection(newMessage.getText().toString().length());
        } else {
            newMessage.setText("");
        }
    }

    /**
     * Returns the media list with forkout set to false as RESULT_OK; an empty list closes through
     * onBackPressed instead. The progress indicator is closed in every case, including after an
     * exception.
     */
    public void moveToChat() {
        try {
            if (imageUris.size() > 0) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("user_id", selectedUserId);
                returnIntent.putParcelableArrayListExtra("media_data", imageUris);
                returnIntent.putExtra("forkout", false);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                newMessage.setText("");
            } else {
                onBackPressed();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Helper.getInstance().closeProgressWithoutText(this);
    }

    /**
     * Consumes a key release only when the caption is exactly 300 characters long, after showing
     * the limit toast; key presses and every other case are passed on.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        try {
            if (view.getId() == R.id.newMessage) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (newMessage.getText().toString().length() == 300) {
                        ToastUtil.getInstance().showToast(this, getString(R.string.You_reached_the_maximum_300_characters_limit_for_caption));
                        return true;
                    }
                } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return false;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the device gallery under request code 1, passing how many items are already selected;
     * the chosen paths come back in onActivityResult.
     */
    public void addNewImage() {
        try {
            Intent intent = new Intent(this, DevicePhotoGalleryActivity.class);
            intent.putExtra("requestType", 1);
            intent.putExtra("filePicType", 2);
            intent.putExtra("pic_avatar", false);
            intent.putExtra("chatactivity", false);
            intent.putExtra("selectedFilesSize", imageUris != null ? imageUris.size() : 0);
            startActivityForResult(intent, 1);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if(resultCode ==RESULT_OK ){
            switch(requestCode) {
                case 1:
                    try {
                        // Here media_data is a list of file path strings from the gallery, unlike
                        // the ShareMedia list used elsewhere.
                        if (data.getStringArrayListExtra("media_data").size() > 0) {
                            for (int i = 0; i < data.getStringArrayListExtra("media_data").size(); i++) {
                                boolean alreadyAdded = false;
                                for (int j = 0; j < imageUris.size(); j++) {
                                    // Duplicates are found by comparing trimmed, lowercased paths.
                                    // Picking a single file already present, such as "/a/b.jpg"
                                    // against a stored "/a/B.jpg", shows a toast and adds nothing;
                                    // in a multi-pick only the duplicates are skipped.
                                    if (imageUris.get(j).getFilePath() != null && data.getStringArrayListExtra("media_data").get(i) != null && imageUris.get(j).getFilePath().trim().toLowerCase().equals(data.getStringArrayListExtra("media_data").get(i).trim().toLowerCase())) {
                                        if (data.getStringArrayListExtra("media_data").size() == 1) {
                                            ToastUtil.getInstance().showToast(this, getString(R.string.File_already_exists));
                                            return;
                                        } else {
                                            alreadyAdded = true;
                                            break;
                                        }
                                    }
                                }
                                if (alreadyAdded) continue;
                                ShareMedia shareMedia = new ShareMedia();
                                // The new item gets a file uri built from the path, message type 1
                                // and the path itself.
                                shareMedia.setUri(String.valueOf(Uri.fromFile(new File(data.getStringArrayListExtra("media_data").get(i)))));
                                shareMedia.setMessageType(1);
                                shareMedia.setFilePath(data.getStringArrayListExtra("media_data").get(i));
                                imageUris.add(shareMedia);
                            }
                            adapter.notifyDataSetChanged();
                            setImagePreview();
                        }
                    } catch (Exception ex) {
                       ex.printStackTrace();
                    }
                    break;
                case 111:
                    // Unless the user backed out of ForkoutActivity, its message type, forkout
                    // mark, contacts and media are relayed to this screen's caller with forkout
                    // set to true, and this screen closes. Backing out keeps the preview open.
                    if (!data.getBooleanExtra("isBackPressed", false)) {
                        try {
                            int message_type = data.getIntExtra("message_type", 0);
                            // These locals shadow the fields of the same name, so the relayed
                            // values come only from the forkout result.
                            ArrayList<ShareMedia> imageUris = data.getParcelableArrayListExtra("media_data");
                            ArrayList<Contact> selectedContacts = data.getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                            boolean is_forkout_mark = data.getBooleanExtra("is_forkout_mark", false);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message_type", message_type);
                            returnIntent.putExtra("is_forkout_mark", is_forkout_mark);
                            returnIntent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", selectedContacts);
                            returnIntent.putParcelableArrayListExtra("media_data", imageUris);
                            returnIntent.putExtra("forkout", true);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        isForkout = false;
                    }
                    break;
            }
        }
    }

    /**
     * Converts the caption field into the stored caption: plain text when it has no underline,
     * strikethrough or style spans, otherwise HTML built from those spans. Ranges whose text is a
     * valid URL get no formatting, yet still count as formatted, so the HTML path is taken.
     */
    public String spannableString() {
        String textMessage = newMessage.getText().toString();
        StyleSpan[] boldSpans = newMessage.getText().getSpans(0, newMessage.getText().length(), StyleSpan.class);
        UnderlineSpan[] underlineSpans = newMessage.getText().getSpans(0, newMessage.getText().length(), UnderlineSpan.class);
        StrikethroughSpan[] strikethroughSpans = newMessage.getText().getSpans(0, newMessage.getText().length(), StrikethroughSpan.class);

        boolean show_Formatting = false;
        SpannableString ss = new SpannableString(textMessage);
        // Underline spans are written out only when underline was chosen from the formatting menu
        // and underlined text remains. The flag is cleared at the end of this method once none is left.
        if(isUnderLineClicked && underlineSpans.length > 0) {
            int prevStart = -1, prevEnd = -1;
            for(int u=0; u < underlineSpans.length; u++) {
                if(underlineSpans[u] instanceof UnderlineSpan) {
                    int st = newMessage.getText().getSpanStart(underlineSpans[u]);
                    int end = newMessage.getText().getSpanEnd(underlineSpans[u]);
                    // skip a span that repeats the previous range
                    if (st != prevStart || end != prevEnd) {
                        String sub = newMessage.getText().toString().substring(st,end);
                        if(!Helper.getInstance().isValidUrl(sub)) {
                            ss.setSpan(new UnderlineSpan(), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        prevStart = st;
                        prevEnd = end;
                        show_Formatting = true;
                    }
                }
            }
        }

        if(strikethroughSpans.length > 0) {
            for(int s=0; s < strikethroughSpans.length; s++) {
                if(strikethroughSpans[s] instanceof StrikethroughSpan) {
                    int st = newMessage.getText().getSpanStart(strikethroughSpans[s]);
                    int end = newMessage.getText().getSpanEnd(strikethroughSpans[s]);
                    String sub = newMessage.getText().toString().substring(st,end);
                    if(!Helper.getInstance().isValidUrl(sub)) {
                        ss.setSpan(new StrikethroughSpan(), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    show_Formatting = true;
                }
            }
        }

        if(boldSpans.length > 0) {
            for(StyleSpan boldSpan : boldSpans) {
                if(boldSpan instanceof StyleSpan) {
                    int st = newMessage.getText().getSpanStart(boldSpan);
                    int end = newMessage.getText().getSpanEnd(boldSpan);
                    String sub = newMessage.getText().toString().substring(st,end);
                    if(!Helper.getInstance().isValidUrl(sub)) {
                        // Only BOLD and ITALIC style spans are written; a StyleSpan with any other
                        // style is dropped.
                        if(boldSpan.getStyle()== Typeface.BOLD) {
                            ss.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        } else if(boldSpan.getStyle()== Typeface.ITALIC) {
                            ss.setSpan(new StyleSpan(Typeface.ITALIC), st, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                    show_Formatting = true;
                }
            }
        }

        String outText = "";

        if(show_Formatting) {
            // From Android 7.0 on, the paragraph-lines-consecutive option puts each line in its
            // own paragraph element; older versions use the default conversion.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outText = Html.toHtml(ss, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
            } else {
                outText = Html.toHtml(ss);
            }
            // The raw HTML is passed through Helper's tag conversion and its mention handling
            // before it is stored.
            outText = Helper.getInstance().convertHtmlTags(outText);
            outText= Helper.getInstance().removeBoldForMentions(outText);
        } else {
            // Unformatted text is returned as typed, without HTML escaping, so "a<b" is stored as
            // "a<b".
            outText = textMessage;
        }
        isUnderLineClicked = isUnderLineClicked && underlineSpans.length > 0;
        return outText;
    }

}
