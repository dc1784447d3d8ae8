/*
 * Prints debug text to standard output only when the operating-system user matches a set name,
 * optionally with a timestamp and the milliseconds since the previous timed message.
 */
package com.elranex.common.utils;

/**
 * Utility class for debugging software
 */
public class TimedDebugPrint
{
    private static long lastTimestamp = System.currentTimeMillis();

    private static String mUser = "nobody";

    private TimedDebugPrint()
    {
    }

    public static void startTimeDebug()
    {
        lastTimestamp = System.currentTimeMillis();
    }

    public static void setDebugUserName(String name)
    {
        mUser = name;
    }

    public static void timedDebug(String msg)
    {
        long timestamp = System.currentTimeMillis();
        // The delta is measured from whichever came last: class loading, startTimeDebug, or the
        // previous timedDebug call.
        debug(timestamp+": " + msg + " deltaTime(milli)=" + (timestamp - lastTimestamp));
        lastTimestamp = timestamp;
    }

    public static void debug(String msg)
    {
        String user = System.getProperty("user.name");
        if (user.equals(mUser)) {
            System.out.println(msg);
        }
    }
}
