package com.torviro.troopmessenger.listner;

/** A crop ratio choice: its label ("3:4") and width over height (-1 for none). */
public class RatioItem {

    public final String text;
    public final float ratio;

    public RatioItem(String text, float ratio) {
        this.text = text;
        this.ratio = ratio;
    }
}
