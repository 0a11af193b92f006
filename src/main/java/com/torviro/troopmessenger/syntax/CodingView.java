/*
 * Renders a code string as a read-only monospace TextView with coloured spans and a drawn
 * line-number gutter. The chained setters only store values in fields. apply() reads them all,
 * detects a language when AUTO is set, builds the spans, sets colours, size and scrolling, and
 * reports each stage to the listener. onMeasure reserves the gutter as left padding and onDraw
 * paints the numbers into it, both working from code and startLineNumber. Touches go to a pinch
 * detector when zoom is on and to a tap detector that maps the tap back to a source line.
 */
package com.torviro.troopmessenger.syntax;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A read-only code viewer: monospace text coloured by a Theme for the language's keywords,
 * strings, numbers and comments, with line numbers in a gutter. Set it up with the chained
 * setters, then apply(). Pinch zoom changes the font size; a tap reports the line.
 */
public class CodingView extends AppCompatTextView {

    /**
     * Callbacks from apply() and from touches; each call is skipped while no listener is set.
     */
    public interface OnHighlightListener {
        void onStartCodeHighlight();

        void onFinishCodeHighlight();

        /**
         * Called only when the language is AUTO; relevance is the keyword match count from
         * LanguageNew.detect.
         */
        void onLanguageDetected(LanguageNew language, int relevance);

        /**
         * Receives getTextSize(), which is in pixels, even though fontSize itself is kept in sp.
         */
        void onFontSizeChanged(int sizeInPx);

        /**
         * lineNumber already includes startLineNumber; content is that source line without its
         * newline, or empty.
         */
        void onLineClicked(int lineNumber, String content);
    }

    private OnHighlightListener listener;
    private Theme theme = Theme.ARDUINO_LIGHT;
    private String code = "";
    private LanguageNew language = LanguageNew.AUTO;
    private boolean wrapLine, zoomEnabled, showLineNumber = true;
    private int startLineNumber = 1;
    /**
     * Kept in sp; pinch zoom rewrites it, so a later apply() keeps the zoomed size rather than the
     * one given to setFontSize.
     */
    private float fontSize = 14f;
    private final Paint gutterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public CodingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scales the current size and clamps it to 8–40 sp: 14 sp under a 1.5 pinch
                // becomes 21, while 30 sp would become 45 and is held at 40.
                fontSize = Math.max(8f, Math.min(40f, fontSize * d.getScaleFactor()));
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                if (listener != null) listener.onFontSizeChanged((int) getTextSize());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener == null) return false;
                int offset = getOffsetForPosition(e.getX(), e.getY());
                int line = 0;
                // Counts newlines before the tapped offset to get a 0-based line: with code "a\nb"
                // and offset 2, one newline is passed, so the line is 1 and line number 2 with
                // content "b" is reported.
                for (int i = 0; i < offset && i < code.length(); i++) if (code.charAt(i) == '\n') line++;
                // The -1 limit keeps trailing empty lines, so an index taken from the newline
                // count stays aligned with the array.
                String[] lines = code.split("\n", -1);
                listener.onLineClicked(startLineNumber + line, line < lines.length ? lines[line] : "");
                return true;
            }
        });
    }

    public CodingView setOnHighlightListener(OnHighlightListener listener) {
        this.listener = listener;
        return this;
    }

    public CodingView setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public CodingView setCode(String code) {
        this.code = code == null ? "" : code;
        return this;
    }

    public CodingView setLanguage(LanguageNew language) {
        this.language = language;
        return this;
    }

    public CodingView setWrapLine(boolean wrapLine) {
        this.wrapLine = wrapLine;
        return this;
    }

    public CodingView setFontSize(float sp) {
        this.fontSize = sp;
        return this;
    }

    public CodingView setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    public CodingView setShowLineNumber(boolean show) {
        this.showLineNumber = show;
        return this;
    }

    public CodingView setStartLineNumber(int start) {
        this.startLineNumber = start;
        return this;
    }

    /** Shows the code with the settings made so far. */
    public void apply() {
        if (listener != null) listener.onStartCodeHighlight();
        LanguageNew lang = language;
        if (lang == LanguageNew.AUTO) {
            int[] relevance = new int[1];
            lang = LanguageNew.detect(code, relevance);
            if (listener != null) listener.onLanguageDetected(lang, relevance[0]);
        }
        SpannableString text = new SpannableString(code);
        // Strings are coloured after keywords and numbers, so a keyword or digit inside quotes
        // takes the string colour.
        color(text, lang.keywords, theme.keyword);
        color(text, LanguageNew.NUMBER, theme.number);
        color(text, LanguageNew.STRING, theme.string);
        color(text, lang.comments(), theme.comment);
        setBackgroundColor(theme.background);
        setTextColor(theme.text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Without wrapping, long lines run past the view's width, and ScrollingMovementMethod lets
        // the user drag sideways to see them.
        setHorizontallyScrolling(!wrapLine);
        setMovementMethod(wrapLine ? null : new ScrollingMovementMethod());
        gutterPaint.setColor(theme.lineNumber);
        gutterPaint.setTypeface(Typeface.MONOSPACE);
        gutterPaint.setTextAlign(Paint.Align.RIGHT);
        setText(text);
        if (listener != null) listener.onFinishCodeHighlight();
    }

    /** Later colours win where matches overlap (a keyword inside a comment shows as comment). */
    private static void color(SpannableString text, Pattern pattern, int color) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Measures startLineNumber plus the line count, followed by two spaces, at the current text
     * size: 120 lines starting from 1 measure "121  ".
     */
    private int gutterWidth() {
        if (!showLineNumber) return 0;
        gutterPaint.setTextSize(getTextSize());
        int lines = code.split("\n", -1).length;
        return (int) gutterPaint.measureText(String.valueOf(startLineNumber + lines) + "  ");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int gutter = gutterWidth();
        // The gutter is reserved as left padding so the text starts to its right; setPadding is
        // skipped when the width already matches.
        if (getPaddingLeft() != gutter) setPadding(gutter, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (!showLineNumber || layout == null) return;
        gutterPaint.setTextSize(getTextSize());
        CharSequence text = getText();
        // The numbers' right edge sits one space left of the text. Adding getScrollX keeps them at
        // the left while the text scrolls sideways, and with no scrollY term they move up and down
        // with their lines.
        float x = getScrollX() + getPaddingLeft() - gutterPaint.measureText(" ");
        int number = startLineNumber;
        // number advances only on rows that begin a source line, so "aaaa\nb" laid out as three
        // rows is numbered 1, blank, 2.
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            // A wrapped continuation gets no number.
            if (i > 0 && text.charAt(start - 1) != '\n') continue;
            canvas.drawText(String.valueOf(number++), x, getPaddingTop() + layout.getLineBaseline(i), gutterPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinches are seen only when zoom is on, while taps always reach the tap detector, which
        // does nothing without a listener.
        if (zoomEnabled) scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Claiming the event when a listener or zoom is present keeps the following moves and the
        // lift coming to this view, which the detectors need.
        return super.onTouchEvent(event) || listener != null || zoomEnabled;
    }
}
