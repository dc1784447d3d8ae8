// Stand-in for the host SDK's job-server code names (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

import com.elranex.sdk.resmgr.ResMgr;

public final class PSEUtils {
    private static final Class CLASS = PSEUtils.class;

    private PSEUtils() {}

    /** Job status: 1 submitted, 2 running, 3 done, 4 paused, 5 pausing, 6 waiting, 7 terminating, 8 queued. */
    public static String jobStatusName(int status) {
        switch (status) {
            case 1: return ResMgr.getMessage(CLASS, 1, "Submitted");
            case 2: return ResMgr.getMessage(CLASS, 2, "Running");
            case 3: return ResMgr.getMessage(CLASS, 3, "Done");
            case 4: return ResMgr.getMessage(CLASS, 4, "Paused");
            case 5: return ResMgr.getMessage(CLASS, 5, "Pausing");
            case 6: return ResMgr.getMessage(CLASS, 6, "Waiting");
            case 7: return ResMgr.getMessage(CLASS, 7, "Terminating");
            case 8: return ResMgr.getMessage(CLASS, 8, "Queued");
            default: return ResMgr.getMessage(CLASS, 0, "Unknown");
        }
    }

    /** Job completion code: 10 OK, 20 failed, 30 warnings, 40 terminated, 50 aborted. */
    public static String jobCcName(int cc) {
        switch (cc) {
            case 10: return ResMgr.getMessage(CLASS, 10, "Done OK");
            case 20: return ResMgr.getMessage(CLASS, 20, "Failed");
            case 30: return ResMgr.getMessage(CLASS, 30, "Done with warnings");
            case 40: return ResMgr.getMessage(CLASS, 40, "Terminated");
            case 50: return ResMgr.getMessage(CLASS, 50, "Aborted");
            default: return ResMgr.getMessage(CLASS, 0, "Unknown");
        }
    }

    /** Work item status: 1 waiting, 2 running, 3 done. */
    public static String workStatusName(int status) {
        switch (status) {
            case 1: return ResMgr.getMessage(CLASS, 101, "Waiting");
            case 2: return ResMgr.getMessage(CLASS, 102, "Running");
            case 3: return ResMgr.getMessage(CLASS, 103, "Done");
            default: return ResMgr.getMessage(CLASS, 0, "Unknown");
        }
    }

    /** Work item completion code: 0 none, 10 OK, 20 failed, 30 terminated, 40 warning, 50 skipped, 60 lookup, 70 cancelled. */
    public static String workCcName(int cc) {
        switch (cc) {
            case 0: return ResMgr.getMessage(CLASS, 200, "None");
            case 10: return ResMgr.getMessage(CLASS, 210, "OK");
            case 20: return ResMgr.getMessage(CLASS, 220, "Failed");
            case 30: return ResMgr.getMessage(CLASS, 230, "Terminated");
            case 40: return ResMgr.getMessage(CLASS, 240, "Warning");
            case 50: return ResMgr.getMessage(CLASS, 250, "Skipped");
            case 60: return ResMgr.getMessage(CLASS, 260, "Looked up");
            case 70: return ResMgr.getMessage(CLASS, 270, "Cancelled");
            default: return ResMgr.getMessage(CLASS, 0, "Unknown");
        }
    }

    /** Station status: 1 offline, 2 active, 3 disabled. */
    public static String stationStatusName(int status) {
        switch (status) {
            case 1: return ResMgr.getMessage(CLASS, 301, "Offline");
            case 2: return ResMgr.getMessage(CLASS, 302, "Active");
            case 3: return ResMgr.getMessage(CLASS, 303, "Disabled");
            default: return ResMgr.getMessage(CLASS, 0, "Unknown");
        }
    }

    /** Why a run's values were or were not found in the results database: 67 and 68 found, else the reason code. */
    public static String lookupReasonCodeToString(int code) {
        if (code == 67 || code == 68) {
            return ResMgr.getMessage(CLASS, 367, "Database Lookup Succeeded");
        }
        return ResMgr.getMessage(CLASS, 360, "Database lookup failed, reason code {0}", Integer.toString(code));
    }
}
