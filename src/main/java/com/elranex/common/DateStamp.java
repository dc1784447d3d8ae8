package com.elranex.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility for creating and parsing <tt>Date</tt> to text strings.
 */
public class DateStamp {
    private static final transient Class CLASS = DateStamp.class;

    /**
     * One shared SimpleDateFormat is used by format and parse. That class is not thread-safe, so
     * callers synchronize on it.
     */
    final static DateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Stamps are written and read in GMT, so a stamp means the same instant on every host whatever
     * its local zone.
     */
    final static TimeZone gmt = TimeZone.getTimeZone("GMT+0");
    static {
        stampFormat.setTimeZone(gmt);
    }

    private DateStamp() {
    }

    /**
     * Returns a text string representation of the given date.
     * @param date the date to format
     * @return text string representing the date
     */
    public static String format(Date date) {
        synchronized (stampFormat) {
            return stampFormat.format(date);
        }
    }

    /**
     * Returns the date from the given text string.
     * @param text text from which to parse the date
     * @return date extracted from the text
     * @throws ParseException the text cannot be parsed as a valid date
     */
    public static Date parse(String text) throws ParseException {
        // The text is read back in GMT, so format followed by parse round-trips to the same
        // second. Milliseconds are dropped because the pattern has no field for them.
        synchronized (stampFormat) {
            return stampFormat.parse(text);
        }
    }

    /**
     * Test
     */
    public static void main(String[] args) {
        try {
            Date date = new Date();
            String stamp = format(date);
            Date reparsed = parse(stamp);
            // Prints the reparsed instant in the local zone, which shows the GMT offset against
            // the stamp.
            String local = DateFormat.getDateTimeInstance().format(reparsed);
            System.out.println("date: " + date +
                "\nformat: " + stamp +
                "\nreparsed: " + reparsed +
                "\nlocal: " + local);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
