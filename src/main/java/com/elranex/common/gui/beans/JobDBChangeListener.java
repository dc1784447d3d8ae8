/*
 * Declares a listener that is notified with a list of jobs that were deleted.
 */
package com.elranex.common.gui.beans;

import java.util.EventListener;
import java.util.List;

public interface JobDBChangeListener extends EventListener {
    public void jobsDeleted(List jobList);
}
