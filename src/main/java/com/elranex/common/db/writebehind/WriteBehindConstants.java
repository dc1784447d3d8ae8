package com.elranex.common.db.writebehind;

/**
 * This interface represents some of the static constants used in the write
 * (spool) to disk writing mechanism.
 */
public interface WriteBehindConstants {
    /**
     * Suffixes mark a spool file's stage: working while being written, done once closed,
     * processing once the background thread has taken it.
     */
    public static final String WORKING_SUFFIX = "working";

    public static final String DONE_SUFFIX = "done";

    public static final String PROCESSING_SUFFIX = "processing";
}
