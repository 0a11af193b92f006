package com.torviro.contactlibrary.ocr;

import java.util.regex.Pattern;

/**
 * The patterns that sort the text lines of a scanned business card into contact fields. The name,
 * email, url and address patterns are the ones Scanner uses.
 */
public class Util {

    public static final Pattern namepattern = Pattern.compile("^[\\p{L}\\s.’\\-,]+$", Pattern.CASE_INSENSITIVE);
    public static final Pattern emailpattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}", Pattern.CASE_INSENSITIVE);
    public static final Pattern urlpattern = Pattern.compile("((http?|https|ftp|file)://)?((W|w){3}.)?[a-zA-Z0-9]+\\.[a-zA-Z]+", Pattern.CASE_INSENSITIVE);
    public static final Pattern addrpattern = Pattern.compile("s*([0-9]*)\\s((NW|SW|SE|NE|S|N|E|W))?(.*)((NW|SW|SE|NE|S|N|E|W))?((#|APT|BSMT|BLDG|DEPT|FL|FRNT|HNGR|KEY|LBBY|LOT|LOWR|OFC|PH|PIER|REAR|RM|SIDE|SLIP|SPC|STOP|STE|TRLR|UNIT|UPPR|\\,)[^,]*)(\\,)([\\s\\w]*)", Pattern.CASE_INSENSITIVE);

    /** Words that mark a company name on a card, matched as whole words. */
    public static final Pattern companypatern = Pattern.compile("\\b(Pvt|Private|Ltd|Limited|LLC|LLP|Inc|Corp|Corporation|Company|Co|GmbH|Technologies|Technology|Solutions|Systems|Services|Enterprises|Industries|Group|Labs|Consulting)\\b\\.?", Pattern.CASE_INSENSITIVE);

    private static final String DESIGNATIONS = "Chief Executive Officer|Chief Technology Officer|Chief Operating Officer|Chief Financial Officer|"
            + "CEO|CTO|COO|CFO|Founder|Co-Founder|Managing Director|Director|President|Vice President|VP|Partner|Owner|Head|"
            + "General Manager|Manager|Team Lead|Lead|Engineer|Developer|Architect|Designer|Consultant|Analyst|Executive|"
            + "Officer|Administrator|Coordinator|Specialist|Associate|Assistant|Accountant|Advocate|Doctor|Professor|Sales|Marketing";

    /** The designations, one alternation as designationPattern uses it. */
    public static String getDesignationStr() {
        return DESIGNATIONS;
    }

    public static final Pattern designationPattern = Pattern.compile("\\b(" + DESIGNATIONS + ")\\b", Pattern.CASE_INSENSITIVE);
}
