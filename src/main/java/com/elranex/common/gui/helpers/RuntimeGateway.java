package com.elranex.common.gui.helpers;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.runtime.RunInfo;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;

/**
* aMPL defines a GUI interface to the runtime process - this is the means whereby
* direct communications from the runtime to the GUI level are conducted.
*/
public interface RuntimeGateway extends JobTrader
{
  /**
  *Responsible for reloading a job that has been executed.
  */
  public void rerunJob(String jobID);
  /**
  *Responsible for loading a job to the runtime from a serialized state.
  */
  public void loadJob(String jobID);
  /**
  *Responsible for loading a set of jobs to the runtime from a serialized state.
  */
  public void loadJobs(List<String> ids);
  /**
  *Responsible for handling a set of deleted jobs.
  */
  public void handleDeletedJobs(List<String> ids);
  /**
  *Responsible for running a model in the aMPL runtimem on the local machine.
  *@param dash the top level model
  *@param dashInfo info about the model
  */
  public void runModelLocal(DtComponent dash, RunInfo dashInfo);
  /**
  *Responsible for running a model in the aMPL runtimem on a remote machine.
  *@param dash the top level model
  *@param dashInfo info about the model
  */
  public void runModel(DtComponent dash, RunInfo dashInfo);
  /**
  *Responsible for loading a top level model into the runtime.
  *@param model the top level model
  */
  public void loadModel(DtComponent model);
  /**
  *Responsible for loading a top level model file into the runtime.
  *@param informFrameFlag if true, demands that the main application frame be displayed
  *if the import is successful
  */
  public void autoImportJob(File jobFile, boolean informFrameFlag);
  
  /**
  *Informs the gateway object whether the application should exit when the
  *main frame closes.
  */
  public void setExitOnClose(boolean flag);
  
  /**
  *Informs the gateway object to import data into a model.
  */
  public void importData(File inputFile);
  
  /**
  * Fetch the frame on which dialogs and errors should be centered 
  */
  public JFrame getFrame();

}
