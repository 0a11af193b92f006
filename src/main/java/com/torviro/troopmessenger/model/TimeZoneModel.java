/*
 * Plain holder for one time zone entry, keeping its value, abbreviation, offset, text, utc and
 * utcArray as strings and a boolean DST flag, with no parsing or checks.
 */
package com.torviro.troopmessenger.model;

public class TimeZoneModel {

    private  String value;
    private  String abbr;
    private  boolean isDst;
    private  String offset;
    private  String text;
    private  String utc;
    private  String utcArray;

    public void setValue(String value){
        this.value=value;
    }
    public String getValue(){
        return value;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getOffset() {
        return offset;
    }

    public void setIsDst(boolean isDst) {
        this.isDst = isDst;
    }

    public boolean getIsDst() {
        return isDst;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getUtc() {
        return utc;
    }

    /**
     * Returns only value, so anything that shows this object through toString, such as an
     * ArrayAdapter, shows value; it returns null if value was never set.
     */
    @Override
    public String toString() {
        return value;
    }

    public void setUtcArray(String utcArray) {
        this.utcArray = utcArray;
    }

    public String getUtcArray() {
        return utcArray;
    }
}
