/*
 * Contract for a component that imports jobs and exports a given list of jobs, reporting progress
 * to registered listeners.
 */
package com.elranex.common.gui.helpers;

import com.elranex.sdk.pse.JobInfoValue;

import java.util.List;

public interface JobTrader {
    public void addJobTraderActionListener(JobTraderActionListener listener);
    public void removeJobTraderActionListener(JobTraderActionListener listener);    
    public void importJobs();
    public void exportJobs(List<JobInfoValue> jobsList);        
}
