package com.torviro.troopmessenger.CattleCall.Model;


/**
 * One time zone of the server's list: its name (value), abbreviation, offset, whether it observes
 * daylight saving (dst), display text, and utcArray, the comma list of its zone ids.
 */
public final class TimeZoneModel {
    public String value;
    public String abbr;
    public String offset;
    public boolean dst;
    public String text;
    public String utcArray;

    public TimeZoneModel() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public boolean getDst() {
        return dst;
    }

    public void setDst(boolean dst) {
        this.dst = dst;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtcArray() {
        return utcArray;
    }

    public void setUtcArray(String utcArray) {
        this.utcArray = utcArray;
    }
}
