package com.elranex.common.gui.helpers;

import com.elranex.sdk.runtime.ComponentWorkItemSummary;
import com.elranex.sdk.runtime.JobMonitorEvent;
import com.elranex.sdk.runtime.WorkItemSummary;

/**
 * Process information that keeps the running and finished counts, the
 * done and paused state and the most severe error level of a component
 * or job, updated from JobMonitorEvents. This class only helps keeping
 * status information and does not focus on rule checking for completion
 * status.
 */
public class ProcessInfo {
    private String compName = null;
    private int running = 0;
    private int finished = 0;
    private boolean isJob;
    private boolean jobDone = false;
    private boolean jobPaused = false;
    private int completionCode = 0;
	
	//true if this is a batch event
	private boolean batchEvent = false;
    
    //keep track of the most severe error level for a job or component
    private int errorLevel = 10;


    /**
     * isJob is set to the value passed in.
     */
    public ProcessInfo(String name, boolean isJob) {
        setCompName(name);
        this.isJob = isJob;
    }

    public ProcessInfo(String name) {
        setCompName(name);
    }
    
	/**
	 * resets all the values for a fresh start
	 */
    public void reset() {
        running = 0;
        finished = 0;
        jobDone = false;
        jobPaused = false;
        errorLevel = 10;
    }
	
	/**
	 * Set the Status of running or finished components
	 *
	 */    
    public void setStatus(int r, int f, boolean done, boolean paused) {
        running = r;
        finished = f;
        jobDone = done;
        jobPaused = paused;
    }	
    
    /**
     * Set the Status of running or finished components based off a JobMonitorEvent
     *
     */
	public void processEvent(JobMonitorEvent e) {
	    // In the type 3 branch run is filled from getNumFinished and finished from getNumRunning,
	    // then each is added to the opposite counter, so summary running counts go to running and
	    // finished counts go to finished.
	    int run = 0;
	    int finished = 0;
	    int errorlevel = 10;

		// Type 0 moves the counters by one: status 1 adds a running item, status 4 moves one from
		// running to finished and records the completion code.
		if(e.getEventType() == 0) {
			switch(e.getStatus()) {
				case 1:
					running();
					break;
					
				case 4:
					finished();
					setErrorLevel(e.getCompletionCode());
					break;
			}
		} else if (e.getEventType() == 3) {
			
		    WorkItemSummary wis = e.getWorkItemSummary();
		    
            if (isJob) {
                run = wis.getNumFinished();
                finished = wis.getNumRunning();
                errorlevel = wis.getErrorLevel();
            } else {
                // Without the job flag the summary is looked up by this component's name.
                ComponentWorkItemSummary cwis = wis.getComponentWorkItemSummary(compName);
                run = cwis.getNumFinished();
                finished = cwis.getNumRunning();
                errorlevel = cwis.getErrorLevel();
            }
		    
			running += finished;
			this.finished += run;
			
			// In type 3 and type 1 events, status 3 marks the job done and clears the paused flag.
			if (e.getStatus() == 3) {
                setJobDone(true);
			    setJobPaused(false);
			}
			
			setErrorLevel(errorlevel);
			
		} else if(e.getEventType() == 1) {
			
			if(e.getStatus() == 3) {
				setJobDone(true);
				setJobPaused(false);
				setErrorLevel(e.getCompletionCode());
			} else if(e.getStatus() == 5) {
				setJobPaused(true);
			}
			
		} 
	}

/*----------------------------------------------------------------------------
    get methods
----------------------------------------------------------------------------*/
    public String getCompName() {
        return compName;
    }

    public int getRunning() {
        return running;
    }

    public int getFinished() {
        return finished;
    }

    public boolean isJobDone() {
        return jobDone;
    }

    public boolean isJobPaused() {
        return jobPaused;
    }

    public String toString() {
        return compName + "(" + running + ", " + finished + ")";
    }

/*----------------------------------------------------------------------------
    set methods
----------------------------------------------------------------------------*/
	private void setCompName(String name) {
		compName = name;
	}
		
	public void running() {
		running ++;
	}
	
	public void finished() {
	    // running never goes below zero, even if more finish events than start events arrive.
	    if (running > 0) {
	        running--;
	    }
	    finished ++;	
	}
	
	public void setJobDone(boolean d) {
		jobDone = d;
	}
	
	public void setJobPaused(boolean p) {
		jobPaused = p;
	}

    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * The error level only ever rises and starts at 10; a lower value is ignored, so the most
     * severe level seen is kept.
     */
    public void setErrorLevel(int errorLevel) {
        if (errorLevel > this.errorLevel) {
            this.errorLevel = errorLevel;
        }
    }

    public boolean isBatchEvent() {
        return batchEvent;
    }

    public void setBatchEvent(boolean batchEvent) {
        this.batchEvent = batchEvent;
    }
}
