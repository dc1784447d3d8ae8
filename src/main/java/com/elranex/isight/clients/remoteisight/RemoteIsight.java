package com.elranex.isight.clients.remoteisight;

import com.elranex.isight.common.LoadSource;
import com.elranex.isight.common.Log;
import com.elranex.isight.common.Source;
import com.elranex.isight.interfaces.Context;
import com.elranex.isight.interfaces.ModelData;
import com.elranex.isight.interfaces.NoLicenseRuntimeException;
import com.elranex.isight.interfaces.ProcessStartRuntimeException;
import com.elranex.isight.manager.DataModelManager;
import com.elranex.isight.parameters.DiscreteParameter;
import com.elranex.isight.parameters.Parameter;
import com.elranex.isight.parameters.ParametersDataModel;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Client that loads a model, starts its distributed process and runs it synchronously. The
 * listener events wake the blocked run() call.
 */
public class RemoteIsight
{
   
   //Boolean semaphore for parmaters objects and outputValue updates
   private Boolean parametersStableMonitor = new Boolean(true);
   //Boolean semaphore for the run call
   private Boolean runSemaphore = new Boolean(true);
   /**
    * Locked before runSemaphore in dataArrived() and stopped(), so that lock order has to be kept.
    * Boolean objects are used only as monitors, and the fields must never be reassigned or the
    * locks would split.
    */
   private Boolean dataArrivedSemaphore = new Boolean(false);
   
   //Boolean variable to determine if data arrived or not
   private boolean dataRecieved = false;
   
   //Variable to determine if the run call is still running  
   //(0 = running, 1 = stopped, -1 = terminated)
   private int runFinished = 0;
   
   //Manager of the repository, model and process data models
   private DataModelManager dataModelMgr = null;
   //datamodels are used in a singleton fashion:
   private ParametersDataModel parametersDataModel = ParametersDataModel.singleton();
   
   //Model Name
   private String modelString = null;
   
   
   //Model Version
   private String version = null;
   
   //The Description file
   private String descFile = null;
   
   //The run mode
   private String runMode = null;
   
   
   private Source src = null;
   
   //Model data object used by isight to manage model
   private ModelData modelData = null;
   
   //Message Handeler used in callback mechinism
   private MessageAdaptor adaptor = new MessageAdaptor(this);
   
   /**
    * The constructor for this class
    * @param descFileName the description file
    * @param runMode the run mode
    * @param dataModelMgr the manager of the data models
    */
   public RemoteIsight(String descFileName, String runMode, DataModelManager dataModelMgr) {
      // initialization
      this.descFile = descFileName;

      this.runMode = runMode;
      this.dataModelMgr = dataModelMgr;
      
      File file = new File(descFile);
      String filename  = file.getName();
      
      // Only the file name part of the description path is used to look up the source; the
      // directory is dropped.
      src = new Source(filename);
      src = LoadSource.findSource(src);
      
      //set Source in parameter DataModel
      LoadSource.setSource(src);
      
      Log.logDebug(7, "TEST: repo " + dataModelMgr.getRepositoryDataModel());
      Log.logDebug(7, "TEST: model " + dataModelMgr.getModelDataModel());
      Log.logDebug(7, "TEST: process " + dataModelMgr.getProcessDataModel());
      
      Log.logDebug(7, 
            "Load descFile<" + this.descFile + "> " +
            "runMode=<" + this.runMode + "> ");
      
      // Registered last, after src is set, because events use src through the parameter methods.
      dataModelMgr.getProcessDataModel().addProcessClientListener(adaptor);
   }
   
   /**
      * return the model name
      * @return the model name
      */
   public String getModel()
   {
      return modelString;
   }
   
   /**
    * return the model version
    * @return the model version
    */
   public String getVersion()
   {
      return version;
   }
   
   /**
    * return the runmode
    * @return the runmode
    */
   public String getRunMode()
   {
      return runMode;
   }
   
   /**
    * runmode
    * @param b runmode
    */
   public void setRunMode(String b)
   {
      runMode = b;
   }

   /* *****************************************************************
    * Connect the mechinism
    *******************************************************************/
   
   /**
    * check if connection is established
    * connection is established if the model is loaded and the process is started 
    * @return true if connection is started, false otherwise
    */
   public boolean connectionIsEstablished() {
      if( dataModelMgr.getModelDataModel().isModelLoaded()==false )
         return false;
      
      if( dataModelMgr.getProcessDataModel().isProcessStarted()==false )
         return false;
         
      return true;   
   }
   
   /**
    * establishes connection
    */
   public void connect()
   {
      try
      {
         
         Log.logDebug(7, "remoteIsight.initialize enter");
         
         // openModelSync(null) is followed by a check of the loaded state instead of relying on an
         // exception.
         dataModelMgr.getRepositoryDataModel().openModelSync(null);
         String descFile1 = dataModelMgr.getRepositoryDataModel().getDescriptionFile();
         
         if( dataModelMgr.getModelDataModel().isModelLoaded() == false ) {
            if( descFile1 == null || descFile1.trim().length()==0 )
               throw new RuntimeException(
                     "model description file (null) not available, " +
                     "load failed - connection not established");
            else
            throw new RuntimeException("model description file " + descFile1 + 
                  " load failed - connection not established");
         }
            
         //load the distributed process
         dataModelMgr.getProcessDataModel().openProcessSync(null);
         if( dataModelMgr.getProcessDataModel().isProcessStarted() == false ) {
            throw new RuntimeException("process could not be started, desc file = " + descFile1);
         }
      }
      catch (NoLicenseRuntimeException nolicense) {
         // License and process start failures are rethrown to the caller. Any other failure is
         // only logged, so check connectionIsEstablished() after connect().
         throw nolicense;
      }
      catch (ProcessStartRuntimeException processstart ) {
         throw processstart;
      }
      catch (Exception e)
      {
         Log.log("Connection could not be established: " + e.getMessage());
         return;
      }
      
      
   }
   
   
   /* ********************************************************************************
    * MECHINISM OF INTERFACE
    *
    * here are the actual remote method call and data calls
    **********************************************************************************/
   
   /**
    * stops the current execution
    */
   public void stopExecution() {
       dataModelMgr.getProcessDataModel().stopExecution();
   }
   
   /**
    * Starts the execution and waits for it to finish.
    * 
    * @param inputValues name value pairs of all inputs
    * @param outputValues the values of the final run
    * @return the status of a run
    *           Status:
    *           0 = PASS
    *           1 = COMM ERROR
    *           2 = CONNECTION COULD NOT BE ESTABLISHED
    *           3 = DID NO RUN
    *           4 = INFEASIBLE OVERIDE
    */
   public int run(Map inputValues, Map outputValues)
   {
      return run(inputValues, outputValues, false);
   }
   
   public int run(Map inputValues, Map outputValues, boolean copyAutoOuputs)
   {
      int status = 0;
      // The lock is held across the whole run, so concurrent run() calls are serialized; wait()
      // releases it while the process executes.
      synchronized(runSemaphore) {
         // before run
         runFinished = 0;

         // copy parameter values into data model for distribution
         copyMapIntoParameters(inputValues);
         
         // create a context structure
         Vector parms = parametersDataModel.getParameters(src);
         Log.logDebug(7, "Run remote nparms=" + parms.size());
         Context c = new Context(parms, runMode);
         
         // check if connection is established
         if( !connectionIsEstablished() ) 
            return 2;
         
         if( !dataModelMgr.getProcessDataModel().startExecution(c) )
            return 2;
         
         // so execution should be running now,
         // copy results into outputValues
         try  {
            // Waits until both stopped() and dataArrived() have come, or terminated() has; a
            // wakeup before that waits again.
            while (runFinished == 0 || (runFinished == 1 && !dataRecieved))
               runSemaphore.wait();
         }
         catch (InterruptedException e) {
            // this is strictly comm error types (disconnects,)
            status = 1;
            Thread.currentThread().interrupt();
         }
         
         // runFinished is 1 only after stopped(); a terminate (-1) gives status 3 with no outputs
         // copied, and an interrupt keeps status 1.
         if (runFinished == 1) {
            copyParametersIntoMap(outputValues, copyAutoOuputs);
         }
         else if (status == 0)
            status = 3;
         
         // check for feasibility
         String feas = (String)outputValues.get("Feasibility");
         // outputValues must not be null here, or get() throws. Feasibility is truncated, so "0.7"
         // gives 0 and status 4, while "1.0" leaves the status unchanged.
         if (feas != null) {
            try { 
               double f = Double.parseDouble(feas);
               if ((int)f == 0)
                  status = 4;
            }
            catch (Exception e) {}
         }
      }
      return status;
   }
   
   /**
    * copies parameter values from a map into the data model of parameters
    * @param inputValues values
    */
   private void copyMapIntoParameters(Map inputValues) {
      if (inputValues == null)
         return;
      
      Set keys = inputValues.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
         String parmName = (String) iter.next();
         String parmVal  = (String) inputValues.get(parmName);
         
         Parameter parm = parametersDataModel.getParameter(src, parmName);
         if (parm != null) {
            // Only parameters with mode 10 are written; every other mode is skipped without a log
            // entry.
            if (parm.getMode() != 10) continue;
            if (parm.getType() == 0) {
               // Type 0 values are truncated to int, so "3.9" is stored as "3". A value that is
               // not numeric throws NumberFormatException out of run().
               double dval = Double.parseDouble(parmVal);
               parmVal = "" + (int)dval;
               parm.setValueFromString(parmVal);
            }
            else if (parm.getType() == 1) {
               parm.setValueFromString(parmVal);
            }
            else if (parm.getType() == 3) {
               ((DiscreteParameter)parm).getSet();
               parm.setValueFromString(parmVal);
            }
            else if (parm.getType() == 2) {
               parm.setValueFromString(parmVal);
            }
            Log.logDebug(5, 
                  "remoteIsight.copyMapIntoParameters() " +
                  "Parameter <" + parmName + "> = <" + parmVal + ">");
         }
         else {
            Log.logDebug(5, 
                  "remoteIsight.copyMapIntoParameters() " +
                  "Parameter <" + parmName + "> does not exist");
         }
      }
   }
   
   /**
    * copies  parameter values from the data model of parameters into
    * the output parameter map
    * 
    * @param outputValues map to put parameter values into
    */
   private void copyParametersIntoMap(Map outputValues) {
      copyParametersIntoMap(outputValues, false);
   }
   
   private void copyParametersIntoMap(Map outputValues, boolean copyAutoOutputs) {
      if (outputValues == null)
         return;
      
      Vector parms = parametersDataModel.getParameters(src);
      Log.logDebug(7, "copy results: nparms=" + parms.size());
      for (Iterator it= parms.iterator(); it.hasNext() ; ) {
         Parameter parm = (Parameter)it.next();
         // Only mode 11 is copied unless copyAutoOutputs is true, in which case every parameter is
         // copied.
         if (parm.getMode() != 11 && ! copyAutoOutputs ) continue;
         String parmName = parm.getName();
         String parmVal = parm.getValueAsString();
         
         Log.logDebug(5, 
               "remoteIsight.copyParametersIntoMap() " +
               "Parameter <" + parmName + "> = <" + parmVal + ">");
         
         if (parm.getType() == 0) {
            outputValues.put(parmName, parmVal);
         }
         else if (parm.getType() == 1) {
            outputValues.put(parmName, parmVal);
         }
         else if (parm.getType() == 3) {
            DiscreteParameter dparm = (DiscreteParameter)parm;
            outputValues.put(parmName, parmVal);
         }
         else if (parm.getType() == 2) {
            outputValues.put(parmName, parmVal);
         }
         else {
            Log.logDebug(5, 
                  "remoteIsight.copyParametersIntoMap() " +
                  "unknown type, Parameter <" + parmName + "> = <" + parmVal + ">");
         }
      }
   }
   
   /**
    * updates parameter values based on the output of the final run
    * report from the distribution process interface
    * @param fromDistProc the report from the distribution process interface
    */
   public void updateParametersFromFinalRun(Map fromDistProc)
   {
      Iterator iter = fromDistProc.keySet().iterator();
      Log.logDebug(7, "begin parms");
      while (iter.hasNext()) {
         String keyName = (String) iter.next();
         // Values must be Double objects; any other type throws ClassCastException. A null value
         // becomes the string "null".
         Double value = (Double)fromDistProc.get(keyName);
         String parmVal = "" + value;
         Log.logDebug(7, "\t" + keyName + " = " + parmVal);
         
         Parameter parm = parametersDataModel.getParameter(src, keyName);
         if (parm != null) {
            if (parm.getType() == 0) {
               // Type 0 drops the fraction, so 2.8 is stored as "2".
               parmVal = ""+ (int)value.doubleValue();
               parm.setValueFromString(parmVal);
            }
            else if (parm.getType() == 1) {
               parm.setValueFromString(parmVal);
            }
            else if (parm.getType() == 3) {
               DiscreteParameter dparm = (DiscreteParameter)parm;
               parm.setValueFromString(parmVal);
            }
            else if (parm.getType() == 2) {
               parm.setValueFromString(parmVal);
            }
            Log.logDebug(5, 
                  "remoteIsight.updateParametersFromFinalRun() " +
                  "Parameter <" + keyName + "> = <" + parmVal + ">");
         }
         else {
            Log.logDebug(5, 
                  "remoteIsight.updateParametersFromFinalRun() " +
                  "Parameter <" + keyName + "> does not exist");
         }
      }
      Log.logDebug(7, "end parms");
   }
   
   
   /* *************************************************************************
    * Messages
    **************************************************************************/
   public void started() {
      Log.logDebug(7, "Started");
      // Clears the flag for the new run so that data from an earlier run does not wake run()
      // before its results arrive.
      synchronized(dataArrivedSemaphore) {
         dataRecieved = false;
      }
   }
   
   public void dataArrived() {
      Log.logDebug(7, "DataArrived");
      synchronized(dataArrivedSemaphore) {
         dataRecieved = true;
         synchronized(runSemaphore) {
            // Wakes run() only if stopped() has already happened; otherwise stopped() sends the
            // notify once it sees dataRecieved.
            if (runFinished == 1)
               runSemaphore.notify();
         }
      }
   }
   
   public void stopped() {
      Log.logDebug(7, "Stopped");
      synchronized(dataArrivedSemaphore) {
         // cleanup:
         synchronized(runSemaphore) {
            // Set before the data check, so whichever of stop and data comes second sends the
            // single notify.
            runFinished = 1;
         }
         if (dataRecieved == false) {
            // Do Nothing
         }            
         else {
            synchronized(runSemaphore) {
               runSemaphore.notify();
            }
         }
      }
   }
   
   public void terminated() {
      // Closes the model first, so connectionIsEstablished() is false for later runs.
      if( dataModelMgr.getModelDataModel().isModelLoaded() ) {
         dataModelMgr.getModelDataModel().closeModel();
      }

      Log.logDebug(7, "Terminated");
      synchronized(runSemaphore) {
         // cleanup:
         runFinished = -1;
         
         // Wakes run() without data; run() then reports status 3.
         runSemaphore.notify();
      }
   }
   
   public void log(String s) {
      Log.logDebug(7, "Log:" + s);
   }
   
   
   public void shutdown() {
      // The listener is removed before disconnecting, so events sent during teardown do not reach
      // this object; dispose() then blocks any that are already in flight.
      dataModelMgr.getProcessDataModel().removeProcessClientListener(adaptor);
      if( dataModelMgr.getProcessDataModel().isProcessStarted() ) {
         dataModelMgr.getProcessDataModel().disconnectSync();
      }
      else {
         Log.logError("remote.shutdown process not started - skipping disconnect");
      }
      adaptor.dispose();
      adaptor = null;
   }
}
