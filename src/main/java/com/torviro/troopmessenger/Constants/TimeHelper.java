/*
 * Turns server timestamp strings of the form "yyyy-MM-dd HH:mm:ss", sometimes followed by a dot
 * and six fraction digits, into display text for chat screens: clock times, Today/Yesterday or
 * day-month-year labels, and elapsed-time strings. Most methods pick a parse pattern by whether
 * the input contains a dot, parse in the device's default time zone, copy the Date into a Calendar
 * and build text from its fields, with month names and the Today, Yesterday, am and pm words read
 * from app resources through MessengerApplication's context. Day labels come from isSameDay,
 * isPreviousDay and isSameYear checks against a fresh Calendar for now. Elapsed-time methods
 * subtract epoch milliseconds and split the result into 30-day months, 7-day weeks, days, hours,
 * minutes and seconds. Failures are caught and replaced by a fallback such as null, "", "..." or
 * the input itself.
 */
package com.torviro.troopmessenger.Constants;


import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {
    /**
     * Upper-case month abbreviations in Calendar.MONTH order, so index 0 is January and index 11
     * is December.
     */
    public static final String[] MONTHS = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    /**
     * Title-case month abbreviations, indexed the same way as MONTHS.
     */
    public static final String[] MONTHSS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Full month names, indexed like Calendar.MONTH.
     */
    public static final String[] FULLMONTHS = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Weekday abbreviations starting at Sunday; Calendar.DAY_OF_WEEK runs from 1 for Sunday, so a
     * lookup needs DAY_OF_WEEK minus one.
     */
    public static final String[] DAYS = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    /**
     * Created eagerly when the class loads. The class has no instance fields, so every caller
     * shares one stateless object.
     */
    private static final TimeHelper ourInstance = new TimeHelper();

    /**
     * Returns the single shared instance. The methods that call back into it, getTimeInterval and
     * getMsgTimeInterval, use it to reach currentTime.
     */
    public static TimeHelper getInstance() {
        return ourInstance;
    }

    /**
     * Formats the current instant in the default time zone. SSSSSS prints the millisecond value
     * zero-padded to six digits, so 45 ms comes out as "000045". Parsing that string back with the
     * same pattern gives the same instant to the millisecond, which is how getTimeInterval and
     * getMsgTimeInterval obtain "now".
     */
    public String currentTime() {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
        Date date = Calendar.getInstance().getTime();
        String indianTimeDate = simpledateformat.format(date);
        return indianTimeDate;
    }

    /**
     * Epoch milliseconds as a decimal string. It does not depend on the time zone.
     */
    public String getTimeStamp() {
        String timeSTamp = String.valueOf(Calendar.getInstance().getTimeInMillis());

        return timeSTamp;
    }

    /**
     * Two calendars fall on the same day when era, year and day of year all match, each read in
     * its own calendar's time zone. Both arguments are required; null throws
     * IllegalArgumentException rather than returning false.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Elapsed text from createdDate to now, built by timeDifference. The input must carry the dot
     * and fraction, because the pattern requires them and a plain "yyyy-MM-dd HH:mm:ss" string
     * fails to parse. Null or any failure gives "...".
     */
    public String getTimeInterval(String createdDate) {

        String timeDifference = null;
        if (createdDate != null) {
            try {

                SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");

                // Now goes through the same format-and-parse round trip as the input, so both
                // dates pass through one pattern before they are subtracted.
                Date currendate = dates.parse(TimeHelper.getInstance().currentTime());

                // The created date is the start and now is the end, so a past timestamp gives a
                // positive difference.
                timeDifference = timeDifference(dates.parse(createdDate), currendate);
            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
                timeDifference = "...";
            }
        } else {
            timeDifference = "...";
        }
        return timeDifference;
    }

    /**
     * Same flow as getTimeInterval, but the elapsed text comes from msgTimeIntervell, which keeps
     * only the largest unit. Null or a parse failure gives "...".
     */
    public String getMsgTimeInterval(String createdtime) {
        String timeDifference = null;

        if (createdtime != null) {
            try {

                SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");

                Date currendate = dates.parse(TimeHelper.getInstance().currentTime());


                timeDifference = msgTimeIntervell(dates.parse(createdtime), currendate);
            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
                timeDifference = "...";
            }
        } else {
            timeDifference = "...";
        }

        return timeDifference;
    }

    /**
     * Shows only the largest nonzero unit, with a leading space. The names are swapped against
     * their use: diffMonth, diffWeek, diffDays and diffHours hold remainders, and diffMonths,
     * diffWeeks, diffDay and diffhour hold counts. Example: 90,061,000 ms is 1 day, 1 hour, 1
     * minute and 1 second, so the result is " 1D".
     */
    public static String msgTimeIntervell(Date startDate, Date endDate) {

        long diff = endDate.getTime() - startDate.getTime();

        // The trailing 30L makes the product a long. Without it, 24*60*60*1000*30 = 2,592,000,000
        // would overflow int, whose maximum is 2,147,483,647.
        long diffMonth = diff % (24 * 60 * 60 * 1000 * 30L);
        long diffMonths = diff / (24 * 60 * 60 * 1000 * 30L);

        long diffWeek = diffMonth % (24 * 60 * 60 * 1000 * 7L);
        long diffWeeks = diffMonth / (24 * 60 * 60 * 1000 * 7L);

        long diffDays = diffWeek % (24 * 60 * 60 * 1000);
        long diffDay = diffWeek / (24 * 60 * 60 * 1000);

        long diffHours = diffDays % (60 * 60 * 1000);
        long diffhour = diffDays / (60 * 60 * 1000);

        // diffDays is reused here to hold what is left below one minute, and that leftover feeds
        // the seconds count.
        diffDays = diffHours % (60 * 1000);
        long diffMinutes = diffHours / (60 * 1000);

        long diffSeconds = diffDays / (1000);

        String timeDiff = null;
        // The first matching branch wins, so smaller units are dropped: 8 days gives " 1W" and the
        // extra day is not shown.
        if (diffMonths > 0) {
            timeDiff = " " + diffMonths + "M";
        } else if (diffWeeks > 0) {
            timeDiff = " " + diffWeeks + "W";
        } else if (diffDay > 0) {
            timeDiff = " " + diffDay + "D";
        } else if (diffhour > 0) {
            timeDiff = " " + diffhour + "h";

        } else if (diffMinutes > 0) {
            timeDiff = " " + diffMinutes + "m";

        } else if (diffSeconds > 0) {
            timeDiff = " " + diffSeconds + "s";


        } else {
            // Reached when the difference is under one second, and also when it is negative,
            // because Java division and remainder keep the sign, so every count is zero or below.
            // This case uses a capital S with no leading space.
            timeDiff = "0S";
        }

        if (timeDiff == null) {
            timeDiff = "...";
        }

        return timeDiff;
    }

    /**
     * Shows the largest nonzero unit followed by at most one smaller unit, namely the first
     * nonzero one below it, which need not be the next unit down. Example: 33 days splits into 1
     * month (30 days) and 3 days, giving " 1M 3D". One hour and 20 seconds gives " 1h 20s".
     */
    public static String timeDifference(Date startDate, Date endDate) {
        // The separator goes before every unit, so the result always starts with a space unless it
        // is "0S".
        char singleChar = ' ';
        long different = endDate.getTime() - startDate.getTime();
        // each unit only holds what is left after the larger units are taken out
        long diffMonths = different / (24 * 60 * 60 * 1000 * 30L);
        long remainder = different % (24 * 60 * 60 * 1000 * 30L);
        long diffWeek = remainder / (24 * 60 * 60 * 1000 * 7L);
        remainder = remainder % (24 * 60 * 60 * 1000 * 7L);
        long diffDay = remainder / (24 * 60 * 60 * 1000);
        remainder = remainder % (24 * 60 * 60 * 1000);
        long diffhour = remainder / (60 * 60 * 1000);
        remainder = remainder % (60 * 60 * 1000);
        long diffMinutes = remainder / (60 * 1000);
        long diffSeconds = remainder % (60 * 1000) / 1000;

        String timeDiff = "";
        if (diffMonths > 0) {
            timeDiff = timeDiff + singleChar + diffMonths + "M";
            {
                if (diffWeek > 0)
                    timeDiff = timeDiff + singleChar + diffWeek + "W";
                else if (diffDay > 0)
                    timeDiff = timeDiff + singleChar + diffDay + "D";
                else if (diffhour > 0)
                    timeDiff = timeDiff + singleChar + diffhour + "h";
                else if (diffMinutes > 0)
                    timeDiff = timeDiff + singleChar + diffMinutes + "m";
                else if (diffSeconds > 0)
                    timeDiff = timeDiff + singleChar + diffSeconds + "s";
            }
        } else if (diffWeek > 0) {
            timeDiff = timeDiff + singleChar + diffWeek + "W";
            {
                if (diffDay > 0)
                    timeDiff = timeDiff + singleChar + diffDay + "D";
                else if (diffhour > 0)
                    timeDiff = timeDiff + singleChar + diffhour + "h";
                else if (diffMinutes > 0)
                    timeDiff = timeDiff + singleChar + diffMinutes + "m";
                else if (diffSeconds > 0)
                    timeDiff = timeDiff + singleChar + diffSeconds + "s";
            }
        } else if (diffDay > 0) {
            timeDiff = timeDiff + singleChar + diffDay + "D";
            {
                if (diffhour > 0)
                    timeDiff = timeDiff + singleChar + diffhour + "h";
                else if (diffMinutes > 0)
                    timeDiff = timeDiff + singleChar + diffMinutes + "m";
                else if (diffSeconds > 0)
                    timeDiff = timeDiff + singleChar + diffSeconds + "s";
            }
        } else if (diffhour > 0) {
            timeDiff = timeDiff + singleChar + diffhour + "h";
            if (diffMinutes > 0)
                timeDiff = timeDiff + singleChar + diffMinutes + "m";
            else if (diffSeconds > 0)
                timeDiff = timeDiff + singleChar + diffSeconds + "s";
        } else if (diffMinutes > 0) {
            timeDiff = timeDiff + singleChar + diffMinutes + "m";
            if (diffSeconds > 0)
                timeDiff = timeDiff + singleChar + diffSeconds + "s";
        } else if (diffSeconds > 0) {
            timeDiff = timeDiff + singleChar + diffSeconds + "s";
        } else {
            // Same rule as msgTimeIntervell: under a second or negative gives "0S".
            timeDiff = "0S";
        }

        if (timeDiff == null) {
            timeDiff = "...";
        }

        return timeDiff;
    }


    /**
     * Formats a timestamp as "h:mm AM - d Mon yyyy". The pattern has no fraction, but
     * parse(String) stops where the pattern ends, so a trailing ".ffffff" is ignored. A null
     * argument makes parse throw, and the catch returns null.
     */
    public String getFeedsTime(String dateTime) {

        String formatedtime = null;
        try {
            SimpleDateFormat indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date IndianTime = indianformat.parse(dateTime);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            // Indexed by Calendar.MONTH (0–11), so the months_array_3 resource needs at least
            // twelve entries in January-first order.
            String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);
            // HOUR runs 0–11, and 0 is shown as 12, so noon reads "12:00 PM" and 13:05 reads "1:05
            // PM". Minutes below 10 get a leading zero.
            formatedtime = "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                    "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM") + " - " +
                    "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                    "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                    "" + cal.get(Calendar.YEAR);

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedtime;
    }

    /**
     * Builds "h:mm am | <day>" where the day is the Today string, the Yesterday string, or "d Mon
     * yyyy". A null, empty or "null" input falls back to the current time.
     */
    public String getTheMessageTime(String createdat) {

        String formatedtime = "";
        try {
            Calendar indiancall = Calendar.getInstance();
            // Splits on a literal dot (the regex needs the escape) and keeps the text before the
            // first dot, which drops the fraction so the seconds-only pattern fits.
            if (createdat != null && !createdat.equals("null") && !createdat.isEmpty()) {
                if (createdat.contains(".")) {
                    String temp[] = createdat.split("\\.");
                    createdat = temp[0];
                }
            }
            SimpleDateFormat indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date IndianTime = null;
            // This check trims first, so a whitespace-only value also falls back to now, even
            // though the check above did not trim.
            if (createdat != null && !createdat.trim().isEmpty() && !createdat.trim().equals("null")) {
                IndianTime = indianformat.parse(createdat);
            } else {
                // Formatting now and parsing it back drops the milliseconds, so the fallback has
                // the same precision as a parsed timestamp.
                IndianTime = indianformat.parse(indianformat.format(indiancall.getTime()));
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            String formattedTime = simpleDateFormat.format(IndianTime);

            // Same 12-hour rule as getFeedsTime: hour 0 becomes 12 and minutes are padded to two
            // digits.
            formatedtime = "" + (cal.get(Calendar.HOUR)> 0 ? cal.get(Calendar.HOUR) : 12 )+ ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0"+cal.get(Calendar.MINUTE)) + " " +
                    "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");


            Date currentIndianTime = IndianTime;
            Calendar instance2 = Calendar.getInstance();
            Calendar instance = Calendar.getInstance();

            instance2.setTime(currentIndianTime);
            String newTime="";


            // isSameDay must run before isPreviousDay, because isPreviousDay moves instance back
            // one day in place. Because of the else-if, the shift only happens after the same-day
            // test has failed.
            if (isSameDay(instance2, instance)) {
                newTime = MessengerApplication.Companion.getContext().getString(R.string.Today);
            } else if (isPreviousDay(instance2, instance)) {
                newTime = MessengerApplication.Companion.getContext().getString(R.string.Yesterday);
            }
            else {
                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                newTime = "" + instance2.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + MONTHS[instance2.get(Calendar.MONTH)] + " " +
                        "" + instance2.get(Calendar.YEAR);

            }

            // Only the time part is lowercased, so "1:05 PM" becomes "1:05 pm". The resource text
            // in newTime keeps its case.
            formatedtime = formatedtime.toLowerCase() +" "+ "|" +" "+newTime;
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            // Any failure, including a parse failure of createdat, gives an
            // empty string.
            formatedtime = "";
        }
        return formatedtime;
    }

    /**
     * Reads the timestamp as GMT+0 and rewrites it in the device's default time zone. Example:
     * "10:30:00" becomes "16:00:00.000000" on a device at GMT+5:30. The fraction is cut before
     * parsing, so the six output digits are always zero. Null, empty, "null" or a failure gives
     * "".
     */
    public String indiaTimeTolocalTime(String createdat) {
        try {
            if (createdat != null && !createdat.isEmpty() && !createdat.equals("null")) {
                // The fractional part is cut off first, so the seconds-only pattern is chosen
                // below: the server's six digits are microseconds, which the S pattern would read
                // as milliseconds.
                if (createdat.contains(".")) {
                    // drop the fractional seconds
                    createdat = createdat.substring(0, createdat.lastIndexOf("."));
                }

                SimpleDateFormat indianformat;

                if (createdat.contains(".")) {
                    indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                } else {
                    indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }

                // Without this setting the string would be parsed in the device's zone, and the
                // output would match the input with no shift.
                indianformat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                Date IndianTime = indianformat.parse(createdat);

                SimpleDateFormat newformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                // The output formatter is set to the device's zone explicitly, so the same instant
                // is rendered in local wall-clock time.
                newformat.setTimeZone(TimeZone.getDefault());

                String format = newformat.format(IndianTime);

                return format;
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return "";
    }


    /**
     * Returns the clock time "h:mm AM" for a timestamp with or without a fraction, or null if
     * anything fails.
     */
    public String getMessagesTime(String createdat) {

        String formatedtime = null;
        try {
            Calendar indiancall = Calendar.getInstance();
            SimpleDateFormat indianformat;
            // A dot in the input selects the six-digit fraction pattern, and otherwise the
            // seconds-only pattern is used.
            if (createdat.contains(".")) {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            } else {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date IndianTime = null;
            if (createdat != null) {
                IndianTime = indianformat.parse(createdat);
            } else {
                IndianTime = indianformat.parse(indianformat.format(indiancall.getTime()));
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            String formattedTime = simpleDateFormat.format(IndianTime);

            formatedtime = "" + (cal.get(Calendar.HOUR)> 0 ? cal.get(Calendar.HOUR) : 12 )+ ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0"+cal.get(Calendar.MINUTE)) + " " +
                    "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedtime;
    }

    /**
     * Returns only a day label: the Today string, the Yesterday string, or "d Mon yyyy" from the
     * resource month names. The fraction is stripped before parsing. Any failure, null input
     * included, gives null.
     */
    public String getMessagesDate(String createdat) {

        String formatedtime = null;
        try {
            if (createdat.contains(".")) {
                String temp[] = createdat.split("\\.");
                createdat = temp[0];
            }
            SimpleDateFormat indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date IndianTime = indianformat.parse(createdat);

            Date currentIndianTime = IndianTime;
            // A fresh Calendar for now is passed as the second argument, so the one-day shift done
            // by isPreviousDay affects nothing outside this method.
            Calendar instance2 = Calendar.getInstance();
            Calendar instance = Calendar.getInstance();

            instance2.setTime(currentIndianTime);
            if (isSameDay(instance2, instance)) {
                formatedtime = MessengerApplication.Companion.getContext().getString(R.string.Today);
            } else if (isPreviousDay(instance2, instance)) {
                formatedtime = MessengerApplication.Companion.getContext().getString(R.string.Yesterday);
            } else {
                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                formatedtime = "" + instance2.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + MONTHS[instance2.get(Calendar.MONTH)] + " " +
                        "" + instance2.get(Calendar.YEAR);
            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedtime;
    }

    /**
     * Produces the same day label as getMessagesDate through the same steps, with null on any
     * failure.
     */
    public String getMessagesDates(String createdAt) {
        String formatedTime = null;
        try {
            if (createdAt.contains(".")) {
                String[] temp = createdAt.split("\\.");
                createdAt = temp[0];
            }
            SimpleDateFormat indianFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date currentIndianTime = indianFormat.parse(createdAt);

            Calendar instance2 = Calendar.getInstance();
            Calendar instance = Calendar.getInstance();

            instance2.setTime(currentIndianTime);
            if (isSameDay(instance2, instance)) {
                formatedTime = MessengerApplication.Companion.getContext().getString(R.string.Today);
            } else if (isPreviousDay(instance2, instance)) {
                formatedTime = MessengerApplication.Companion.getContext().getString(R.string.Yesterday);
            } else {
                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                formatedTime = "" + instance2.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + MONTHS[instance2.get(Calendar.MONTH)] + " " +
                        "" + instance2.get(Calendar.YEAR);
            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedTime;
    }

    /**
     * Formats "d Mon yyyy h:mm AM" regardless of how recent the timestamp is. The fraction is
     * stripped first, and null is returned on failure.
     */
    public String getPinMessagesDates(String createdAt) {
        String formatedTime = null;
        try {
            if (createdAt.contains(".")) {
                String[] temp = createdAt.split("\\.");
                createdAt = temp[0];
            }
            SimpleDateFormat indianFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date currentIndianTime = indianFormat.parse(createdAt);
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentIndianTime);

            String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

            formatedTime = "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                    "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                    "" + cal.get(Calendar.YEAR)+ " " +
                    "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                    "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");



        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedTime;
    }


    /**
     * Formats the day with its ordinal suffix, the lowercased resource month name and the year.
     * Example: day 22 of the first month gives "22nd", then the lowercased first entry, then the
     * year. Null is returned on failure.
     */
    public String getMessagesDatesWith(String createdAt) {
        String formatedTime = null;
        try {
            if (createdAt.contains(".")) {
                String[] temp = createdAt.split("\\.");
                createdAt = temp[0];
            }
            SimpleDateFormat indianFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date currentIndianTime = indianFormat.parse(createdAt);
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentIndianTime);

            String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

            //to get date suffix st, nd, rd, th
            String datePrefix = getDateSuffix(cal.get(Calendar.DAY_OF_MONTH));


            formatedTime = "" + cal.get(Calendar.DAY_OF_MONTH) + datePrefix + " " +
                    "" + MONTHS[cal.get(Calendar.MONTH)].toLowerCase() + " " +
                    "" + cal.get(Calendar.YEAR);

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedTime;
    }
    /**
     * Day label plus time. Unlike the hand-built strings elsewhere, "hh:mm a" pads the hour to two
     * digits and uses the locale's AM/PM marker, so 9:05 gives "09:05 AM" in an English locale.
     * The separators differ: " , " after Today, and " ," after Yesterday or a date.
     */
    public String getMessagesDateAdapter(String createdat) {
        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if(createdat != null && createdat.contains(".")){
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
            } else{
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            }
            // A null input reaches parse and throws, and the catch returns null.
            Date IndianTime = indianformat.parse(createdat);

            Calendar instance = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            instance.setTime(IndianTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            String formattedTime = simpleDateFormat.format(IndianTime);

            if (isSameDay(instance, cal)) {
                formatedtime = MessengerApplication.Companion.getContext().getString(R.string.Today) + " , " + formattedTime;
            } else if (isPreviousDay(instance, cal)) {
                formatedtime = MessengerApplication.Companion.getContext().getString(R.string.Yesterday) + " ," + formattedTime;
            } else {
                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                formatedtime = "" + instance.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + MONTHS[instance.get(Calendar.MONTH)] + " " +
                        "" + instance.get(Calendar.YEAR) + " ," +
                        formattedTime;

            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);

        }
        return formatedtime;
    }

    /**
     * Moves the second calendar back one day in place and then compares. The caller's calendar
     * stays shifted, so callers pass a throwaway "now" calendar. Adding -1 to DAY_OF_MONTH rolls
     * across month and year ends, so the first of a month compares against the last day of the
     * previous month.
     */
    private boolean isPreviousDay(Calendar instance2, Calendar instance) {

        instance.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDay(instance2, instance);
    }

    /**
     * Parses the timestamp into a Calendar in the default time zone. Null, blank or unparseable
     * input gives null, so callers must check the result.
     */
    public Calendar getCalenderFormat(String createdat) {
        try {
            if (createdat != null && !createdat.trim().isEmpty()) {

                SimpleDateFormat indianformat;

                if (createdat != null && createdat.contains(".")) {
                    indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                } else {
                    indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                Date IndianTime = indianformat.parse(createdat);
                Calendar instance = Calendar.getInstance();
                instance.setTime(IndianTime);
                return instance;
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    /**
     * Describes when a message was edited. If the edit fell on the same calendar day as creation,
     * only "h:mm am/pm" is shown, with the am and pm words from resources. Otherwise the full "d
     * Mon yyyy h:mm am/pm" is shown. The comparison is against the creation day, not today. Each
     * string picks its own parse pattern, and a failure gives "".
     */
    public String getMessageEditedTime(String editedAt, String createdAt) {
        try {
            SimpleDateFormat sdf = null;
            SimpleDateFormat createdSDF = null;

            if (editedAt != null && editedAt.contains(".")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }

            if (createdAt != null && createdAt.contains(".")) {
                createdSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            } else {
                createdSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }

            Date editedDate = sdf.parse(editedAt);
            Calendar editedCal = Calendar.getInstance();
            editedCal.setTime(editedDate);

            Date createdDate = createdSDF.parse(createdAt);
            Calendar createdCal = Calendar.getInstance();
            createdCal.setTime(createdDate);

            if (isSameDay(editedCal, createdCal)) {

                return "" + (editedCal.get(Calendar.HOUR) > 0 ? editedCal.get(Calendar.HOUR) : 12) + ":" + (editedCal.get(Calendar.MINUTE) > 9 ? editedCal.get(Calendar.MINUTE) : "0" + editedCal.get(Calendar.MINUTE)) + " " +
                        "" + (editedCal.get(Calendar.AM_PM) == 0 ? MessengerApplication.context.getString(R.string.am) : MessengerApplication.context.getString(R.string.pm));


            } else {

                String[] MONTHS = MessengerApplication.context.getResources().getStringArray(R.array.months_array_3);

                return "" + editedCal.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + MONTHS[editedCal.get(Calendar.MONTH)] + " " +
                        "" + editedCal.get(Calendar.YEAR) + " " +
                        "" + (editedCal.get(Calendar.HOUR) > 0 ? editedCal.get(Calendar.HOUR) : 12) + ":" + (editedCal.get(Calendar.MINUTE) > 9 ? editedCal.get(Calendar.MINUTE) : "0" + editedCal.get(Calendar.MINUTE)) + " " +
                        "" + (editedCal.get(Calendar.AM_PM) == 0 ? MessengerApplication.context.getString(R.string.am) : MessengerApplication.context.getString(R.string.pm));
            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }

        return "";
    }

    /**
     * Three cases: today gives "h:mm AM", another calendar year gives "d Mon yyyy", and an earlier
     * day of this year gives "d Mon". Null is returned on failure.
     */
    public String getMessagesDateTime(String createdat) {

        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if (createdat != null && createdat.contains(".")) {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            } else {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date IndianTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            Calendar indiancall = Calendar.getInstance();

            if (isSameDay(cal, indiancall)) {
                formatedtime = "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                        "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
            } else {
                // Only the YEAR fields are compared here, not the era.
                if (indiancall.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
                    String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                    formatedtime = "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                            "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                            "" + cal.get(Calendar.YEAR);
                } else {

                    String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                    formatedtime = "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                            "" + MONTHS[cal.get(Calendar.MONTH)];
                }
            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedtime;
    }

    /**
     * Today gives the clock time, and any other day gives the full "d Mon yyyy h:mm AM". Null is
     * returned on failure.
     */
    public String getMessagesInfoDateTime(String createdat) {

        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if (createdat != null && createdat.contains(".")) {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            } else {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date IndianTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            Calendar indiancall = Calendar.getInstance();

            if (isSameDay(cal, indiancall)) {
                formatedtime = "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                        "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
            } else {

                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);
                formatedtime = "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                        "" + cal.get(Calendar.YEAR) + " " +
                        "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                        "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");


            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return formatedtime;
    }
    /**
     * Today gives the clock time, and any other day gives the date "d Mon yyyy" without a time.
     * The parser uses the default locale. Null is returned on failure.
     */
    public String getMessagesInfoDate(String createdat) {
        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if(createdat != null && createdat.contains(".")){
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
            }else{
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            }

            Date IndianTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            Calendar indiancall = Calendar.getInstance();

            if (isSameDay(cal, indiancall)) {
                formatedtime = "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                        "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

            } else {

                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                formatedtime = "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                        "" + cal.get(Calendar.YEAR) ;
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);

        }
        return formatedtime;
    }

    /**
     * Always formats "d Mon yyyy", whatever the age of the timestamp. Null is returned on failure.
     */
    public String getGroupCreated(String createdat) {

        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if(createdat != null && createdat.contains(".")){
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
            }else{
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            }

            Date IndianTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            Calendar indiancall = Calendar.getInstance();


            String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

            formatedtime = "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                    "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                    "" + cal.get(Calendar.YEAR);

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);

        }
        return formatedtime;
    }


    /**
     * Formats "d Mon yyyy h:mm AM". Only the seconds-only pattern is used, and since parsing stops
     * where the pattern ends, a trailing fraction is ignored. Null is returned on failure.
     */
    public String formatCopiedMsgTimeStamp(String createdat) {
        String formatedtime = null;
        try {

            SimpleDateFormat indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date IndianTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            Calendar indiancall = Calendar.getInstance();


            String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

            formatedtime = "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                    "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                    "" + cal.get(Calendar.YEAR) + " " +
                    "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                    "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);

        }
        return formatedtime;
    }

    /**
     * Relative age text such as "3 days ago". startdate must not be null, because the contains
     * check sits outside the try. A parse failure returns "...".
     */
    public static String getCommentTimeDiff(String startdate) {
        String PATTERN;
        if (!startdate.contains(".")) {
            PATTERN = "yyyy-MM-dd HH:mm:ss";
        } else {
            PATTERN = "yyyy-MM-dd HH:mm:ss.SSSSSS";
        }
        // Now is formatted with the same pattern as the input and parsed back, so both dates carry
        // the same precision before they are subtracted.
        String endDate = new SimpleDateFormat(PATTERN).format(System.currentTimeMillis());
        Date date1 = null, date2 = null;
        try {
            date1 = new SimpleDateFormat(PATTERN).parse(startdate);
            date2 = new SimpleDateFormat(PATTERN).parse(endDate);
        } catch (ParseException e) {
            Helper.Companion.printExceptions(e);
            return "...";
        }
        long diff = date2.getTime() - date1.getTime(); //taking date diff in miliseconds
        // A year counts here as 360 days (12 × 30). Example: 400 days gives 1 year with 40 days
        // left over, so the result is "1 year ago".
        long diffYear = diff % (24 * 60 * 60 * 1000 * 30L * 12);
        long diffYears = diff / (24 * 60 * 60 * 1000 * 30L * 12);

        long diffMonth = diffYear % (24 * 60 * 60 * 1000 * 30L);
        long diffMonths = diffYear / (24 * 60 * 60 * 1000 * 30L);

        long diffWeek = diffMonth % (24 * 60 * 60 * 1000 * 7L);
        long diffWeeks = diffMonth / (24 * 60 * 60 * 1000 * 7L);

        long diffDays = diffWeek % (24 * 60 * 60 * 1000);
        long diffDay = diffWeek / (24 * 60 * 60 * 1000);

        long diffHours = diffDays % (60 * 60 * 1000);
        long diffhour = diffDays / (60 * 60 * 1000);

        long diffMinutes = diffHours / (60 * 1000);

        String timeDiff = null;

        // The first nonzero unit from years down to minutes is shown, singular when the count is
        // exactly 1.
        if (diffYears > 0) {
            if (diffYears == 1)
                timeDiff = "" + diffYears + " " + "year ago";
            else
                timeDiff = "" + diffYears + " " + "years ago";

        } else if (diffMonths > 0) {
            if (diffMonths == 1)
                timeDiff = "" + diffMonths + " " + "month ago";
            else
                timeDiff = "" + diffMonths + " " + "months ago";
        } else if (diffWeeks > 0) {
            if (diffWeeks == 1)
                timeDiff = "" + diffWeeks + " " + "week ago";
            else
                timeDiff = "" + diffWeeks + " " + "weeks ago";
        } else if (diffDay > 0) {
            if (diffDay == 1)
                timeDiff = "" + diffDay + " " + "day ago";
            else
                timeDiff = "" + diffDay + " " + "days ago";
        } else if (diffhour > 0) {
            if (diffhour == 1)
                timeDiff = "" + diffhour + " " + "hour ago";
            else
                timeDiff = "" + diffhour + " " + "hours ago";
        } else if (diffMinutes > 0) {
            if (diffMinutes == 1)
                timeDiff = "" + diffMinutes + " " + "minute ago";
            else
                timeDiff = "" + diffMinutes + " " + "minutes ago";
        } else {
            // Covers any difference under one minute, and negative differences too, since their
            // counts are never above zero. The text keeps its surrounding spaces.
            timeDiff = " few seconds ago ";
        }

        if (timeDiff == null) {
            timeDiff = "...";
        }

        return timeDiff;
    }


    /**
     * Formats "Mon d, h:mm" followed directly by a lowercase "am" or "pm" with no space, for
     * example "Mon 4, 3:07pm". Null is returned on failure.
     */
    public String getFileSentDataTime(String createdat) {
        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if (createdat != null && createdat.contains(".")) {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            } else {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date IndianTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            Calendar indiancall = Calendar.getInstance();

            String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

            formatedtime = "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                    "" + cal.get(Calendar.DAY_OF_MONTH) + ", " +
                    "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + "" +
                    "" + (cal.get(Calendar.AM_PM) == 0 ? "am" : "pm");

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);

        }
        return formatedtime;
    }

    /**
     * Today gives "h:mm AM", an earlier day of the same year gives "Mon d", and any other year
     * gives "Mon d yyyy". Null is returned on failure.
     */
    public String getFileDateTime(String createdat) {

        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if (createdat != null && createdat.contains(".")) {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            } else {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date IndianTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(IndianTime);

            Calendar indiancall = Calendar.getInstance();

            if (isSameDay(cal, indiancall)) {
                formatedtime = "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                        "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
            } else if(isSameYear(cal,indiancall)){

                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                formatedtime = "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                        "" + cal.get(Calendar.DAY_OF_MONTH);

            } else {
                String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

                formatedtime = "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                        "" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                        "" + cal.get(Calendar.YEAR) ;
            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);

        }
        return formatedtime;
    }
    /**
     * Same era and year. Null arguments throw IllegalArgumentException, as in isSameDay.
     */
    public static boolean isSameYear(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    /**
     * The abbreviated month name and the day number on two lines, in the default locale, for
     * example "Mar" then "7".
     */
    public String dateFormats(Date date){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MMM\nd");
        return simpleDateFormat.format(date);
    }

    /**
     * The full weekday name in the default locale, for example "Tuesday".
     */
    public String getTheDayFromDate(Date date){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("EEEE");
        return simpleDateFormat.format(date);
    }

    /**
     * Formats "Mon d, h:mm AM". On any failure it returns the input string unchanged instead of
     * null, so callers always get text unless the input was null.
     */
    public String getBridgeCallTime(String createdat) {

        String formatedtime = null;
        try {
            SimpleDateFormat indianformat;
            if (createdat != null && createdat.contains(".")) {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
            } else {
                indianformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            }
            Date dateTime = indianformat.parse(createdat);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);
            String[] MONTHS = MessengerApplication.Companion.getContext().getResources().getStringArray(R.array.months_array_3);

            formatedtime = "" + MONTHS[cal.get(Calendar.MONTH)] + " " +
                    "" + cal.get(Calendar.DAY_OF_MONTH) + ", " +
                    "" + (cal.get(Calendar.HOUR) > 0 ? cal.get(Calendar.HOUR) : 12) + ":" + (cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE)) + " " +
                    "" + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return createdat;
        }
        return formatedtime;
    }

    /**
     * Returns the English ordinal suffix. 1, 21 and 31 take "st", 2 and 22 take "nd", 3 and 23
     * take "rd", and everything else takes "th", which covers 11, 12 and 13 and any value outside
     * 1–31.
     */
    public String getDateSuffix(int day) {
        switch (day) { //returns st,nd,rd etc.
            case 1:
                return "st";
            case 21:
                return "st";
            case 2:
                return "nd";
            case 22:
                return "nd";
            case 31:
                return "st";
            case 3:
                return "rd";
            case 23:
                return "rd";
            default:
                return "th";
        }
    }

}
