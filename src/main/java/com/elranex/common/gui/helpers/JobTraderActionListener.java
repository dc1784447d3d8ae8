/*
 * Callbacks for job import and export progress. An import reports its start list and its failed
 * list, while an export reports per job ID its output zip file and its state.
 */
package com.elranex.common.gui.helpers;

import java.io.File;
import java.util.EventListener;
import java.util.List;

public interface JobTraderActionListener extends EventListener {

    public void importsStarted(List importedList);   
    public void importsFinished(List failedList);
    
    public void exportsStarted(List jobsList);     
    public void setExportFile(String jobId, File zipFile);    
    public void markExportInProgress(String jobId);    
    public void markExportComplete(String jobId);        
    public void markExportFailed(String jobId);     
}
