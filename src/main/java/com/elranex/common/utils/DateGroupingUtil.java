package com.elranex.common.utils;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.resmgr.ResMgr;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Time strings of the job queries: a relative day ("Today", "Yesterday", "Last Week", "Last Month",
 * "Last Year"), a year ("2000") or a date in the locale's medium or short date format, and the
 * durations shown with jobs.
 */
public class DateGroupingUtil
{
    private static final transient Class CLASS = DateGroupingUtil.class;

    public static final String TODAY = ResMgr.getMessage(CLASS, 1, "Today");
    public static final String YESTERDAY = ResMgr.getMessage(CLASS, 2, "Yesterday");
    public static final String LAST_WEEK = ResMgr.getMessage(CLASS, 3, "Last Week");
    public static final String LAST_MONTH = ResMgr.getMessage(CLASS, 4, "Last Month");
    public static final String LAST_YEAR = ResMgr.getMessage(CLASS, 5, "Last Year");

    private static final String[] GROUPS = { TODAY, YESTERDAY, LAST_WEEK, LAST_MONTH, LAST_YEAR };

    /** A new model of the relative days, for an editable combo box. */
    public static ComboBoxModel getTimeGroupingStrings()
    {
        return new DefaultComboBoxModel(GROUPS.clone());
    }

    /** The day (or, for a year, the first day of it) the string names, at the time of day now for a relative day. */
    public static Date timeStringToDate(String text) throws IException
    {
        // A relative day keeps the current time of day, while a year or a parsed date is at
        // midnight.
        return parse(text).getTime();
    }

    /** The start of the day (or year) the string names. */
    public static Date timeStringToDateBeginning(String text) throws IException
    {
        Calendar c = parse(text);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The last millisecond of the day (or year) the string names. */
    public static Date timeStringToDateEnd(String text) throws IException
    {
        Calendar c = parse(text);
        // A year string runs to its last millisecond, so "2000" ends at 2000-12-31 23:59:59.999.
        // "Last Year" is not a year string; it names one day a year back.
        if (isYear(text))
        {
            c.add(Calendar.YEAR, 1);
        }
        else
        {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The time is cleared after the add, so a relative day's current time moves to the next
        // midnight. The minus one millisecond then lands on 23:59:59.999 of the named day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    private static boolean isYear(String text)
    {
        // Exactly four digits after trimming count as a year, including "0001".
        return text != null && text.trim().matches("\\d{4}");
    }

    private static Calendar parse(String text) throws IException
    {
        // Null and empty text match no group and no date format, so they end in the exception
        // below.
        String t = text == null ? "" : text.trim();
        Calendar c = new GregorianCalendar();
        // Matching is case-insensitive against the localized group names, the same strings the
        // combo model offers.
        if (t.equalsIgnoreCase(TODAY))
        {
            return c;
        }
        if (t.equalsIgnoreCase(YESTERDAY))
        {
            c.add(Calendar.DAY_OF_MONTH, -1);
            return c;
        }
        if (t.equalsIgnoreCase(LAST_WEEK))
        {
            c.add(Calendar.DAY_OF_MONTH, -7);
            return c;
        }
        if (t.equalsIgnoreCase(LAST_MONTH))
        {
            // Calendar clamps the day to the shorter month: March 31 becomes the last day of
            // February.
            c.add(Calendar.MONTH, -1);
            return c;
        }
        if (t.equalsIgnoreCase(LAST_YEAR))
        {
            c.add(Calendar.YEAR, -1);
            return c;
        }
        if (isYear(t))
        {
            // clear drops the current time of day, so the result is midnight on January 1.
            c.clear();
            c.set(Integer.parseInt(t), Calendar.JANUARY, 1);
            return c;
        }
        // Medium is tried first, then short, then long, and the first format that parses wins.
        // DateFormat.parse may ignore text after a valid date.
        for (int style : new int[] { DateFormat.MEDIUM, DateFormat.SHORT, DateFormat.LONG })
        {
            try
            {
                DateFormat df = DateFormat.getDateInstance(style);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                df.setLenient(false);
                c.setTime(df.parse(t));
                return c;
            }
            catch (ParseException e)
            {
                // try the next style
            }
        }
        throw new SDKException(new IString(CLASS, 6, "\"{0}\" is not a date.", t));
    }

    /** A duration as "[Nd ]HH:MM:SS". */
    public static String elapsedTime(long millis)
    {
        // Negative durations show as zero. Hours wrap at 24 because days are shown separately:
        // 90061000 ms gives "1d 01:01:01".
        long s = Math.max(millis, 0) / 1000;
        long days = s / 86400;
        String hms = String.format("%02d:%02d:%02d", (s / 3600) % 24, (s / 60) % 60, s % 60);
        return days > 0 ? ResMgr.getMessage(CLASS, 7, "{0}d {1}", Long.toString(days), hms) : hms;
    }
}
