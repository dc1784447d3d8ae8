/*
 * Checks how time strings become the first or last instant of the period they name, how elapsed
 * milliseconds are formatted, and that an unreadable string is refused with IException.
 */
package com.elranex.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The time strings of the job queries. */
public class DateGroupingUtilTest
{
    @Test
    public void yearsAndDaysBoundTheirPeriodAndDurationsRead() throws Exception
    {
        // GregorianCalendar months start at 0, so 0 is January and 11 December; a year ends at its
        // last millisecond.
        assertEquals(new GregorianCalendar(2000, 0, 1).getTime(), DateGroupingUtil.timeStringToDateBeginning("2000"));
        Calendar end = new GregorianCalendar(2000, 11, 31, 23, 59, 59);
        end.set(Calendar.MILLISECOND, 999);
        assertEquals(end.getTime(), DateGroupingUtil.timeStringToDateEnd("2000"));
        Calendar today = new GregorianCalendar();
        Calendar todayEnd = (Calendar) today.clone();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        assertEquals(todayEnd.getTime(), DateGroupingUtil.timeStringToDateEnd(DateGroupingUtil.TODAY));
        assertEquals("00:01:30", DateGroupingUtil.elapsedTime(90000));
        // 2 days plus 3605 seconds: whole days go in front as "2d" and the rest reads 01:00:05.
        assertEquals("2d 01:00:05", DateGroupingUtil.elapsedTime((2 * 86400 + 3605) * 1000L));
        try {
            DateGroupingUtil.timeStringToDate("no date");
            org.junit.Assert.fail();
        } catch (com.elranex.sdk.exception.IException e) {
            // refused
        }
    }
}
