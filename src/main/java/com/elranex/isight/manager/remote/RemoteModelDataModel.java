/*
 * Tracks the model currently open in the repository and the process obtained from it, and keeps
 * the shared parameter store in step with both. Repository change events reset the cached model
 * data and process, then reload parameters. Once a process data model exists,
 * notifyProcessDataModelDefined adds a listener that reloads parameters while a process is
 * started. closeModel disconnects the process data model and clears the parameters. File transfers
 * are handed to the model on new threads, so callers do not wait on the remote call.
 */
package com.elranex.isight.manager.remote;

import com.elranex.isight.common.LoadSource;
import com.elranex.isight.common.Log;
import com.elranex.isight.common.Source;
import com.elranex.isight.interfaces.Model;
import com.elranex.isight.interfaces.ModelData;
import com.elranex.isight.interfaces.Process;
import com.elranex.isight.interfaces.ProcessClientListener;
import com.elranex.isight.interfaces.UserInfo;
import com.elranex.isight.manager.DataModelManager;
import com.elranex.isight.manager.ModelDataModel;
import com.elranex.isight.mvc.DataModel;
import com.elranex.isight.mvc.ModelChangeEvent;
import com.elranex.isight.mvc.ModelChangeListener;
import com.elranex.isight.mvc.StructureChangeEvent;
import com.elranex.isight.mvc.ValueChangeEvent;
import com.elranex.isight.parameters.Parameter;
import com.elranex.isight.parameters.ParametersDataModel;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

 public class RemoteModelDataModel extends DataModel implements ModelDataModel {

  private DataModelManager dataModelMgr = null;
  /**
   * Shared singleton, so parameters set here are seen by every other user of that store.
   */
  private ParametersDataModel parametersDataModel = null;

  private Model model = null;
  /**
   * Filled on the first getModelData call and cleared whenever the model changes or closes.
   */
  private ModelData modelData = null;
  private Process process = null;
  /**
   * Source of the last parameter load, kept so a later close can clear exactly those parameters;
   * null until a model has loaded parameters.
   */
  private Source src = null;

  public RemoteModelDataModel(DataModelManager dataModelMgr){
    this.dataModelMgr = dataModelMgr;
    // connect to the parameters manager
    parametersDataModel = ParametersDataModel.singleton();


    // update the parameters manager when the repository model changes
    this.dataModelMgr.addRepositoryModelChangeListener(new ModelChangeListener(){
      public void modelChanged(ModelChangeEvent e){

        int eventType = e.getEventType();
        if(eventType==2){
          model = RemoteModelDataModel.this.dataModelMgr.getRepositoryDataModel().getModel();
          modelData = null;
          process = null;
          updateParameters();
          fireModelChangeEvent(new StructureChangeEvent(this, true));
        }else if(eventType==1){
          model = RemoteModelDataModel.this.dataModelMgr.getRepositoryDataModel().getModel();
          modelData = null;
          process = null;
          updateParameters();
          fireModelChangeEvent(new StructureChangeEvent(this, true));
        }
      }
    });
  }

  /**
   * Must be called only after the manager holds a process data model, because the listener is
   * registered on it directly.
   */
  public void notifyProcessDataModelDefined(){
    dataModelMgr.getProcessDataModel().addModelChangeListener(new ModelChangeListener(){
      public void modelChanged(ModelChangeEvent e){
        int eventType = e.getEventType();
        if(eventType==2){
          // no op
        }else if(eventType==1){
          // Parameters are reloaded only while a process is running, so updateParameters can take
          // them from the live process data.
          if(dataModelMgr.getProcessDataModel()!=null && dataModelMgr.getProcessDataModel().isProcessStarted()){
            updateParameters();
          }
        }
      }
    });
  }

  public synchronized void closeModel(){
    model = null;
    modelData = null;
    // The cast requires the manager's process data model to be a RemoteProcessDataModel; its
    // disconnectSync fires its own structure change before the one below.
    RemoteProcessDataModel remoteProcessDataModel = (RemoteProcessDataModel)dataModelMgr.getProcessDataModel();
    if(remoteProcessDataModel!=null){
      remoteProcessDataModel.disconnectSync();
    }
    process = null;
    // Runs after model is set to null, so this clears the last loaded source rather than loading
    // new parameters.
    updateParameters();
    // fire a model change event alerting clients that this Model object
    // was "closed" i.e. no longer valid
    fireModelChangeEvent(new StructureChangeEvent(this));
  }

  public synchronized boolean isModelLoaded(){
    if(model!=null){
      return true;
    }else{
      return false;
    }
  }

  public synchronized String getModelRawData(){
    if(model==null){
      return null;
    }
    try{
      return model.getModelRawData();
    }catch(RemoteException re){
      Log.logError("RemoteModelDataModel.getModelRawData() RemoteException", re);
      return null;
    }
  }

  public synchronized ModelData getModelData(){
    if(model==null){
      return null;
    }
    try{
      // Fetched once per model; a RemoteException is logged and gives null, leaving the cache
      // empty so the next call tries again.
      if(modelData==null){
        modelData = model.getModelData();
      }
      return modelData;
    }catch(RemoteException re){
      Log.logError("RemoteModelDataModel.getModelData() RemoteException", re);
      return null;
    }
  }


  /**
   * model must be non-null. On success the new process is stored and a value change fires. On a
   * RemoteException the process stays null and the model is closed, which also clears the
   * parameters.
   */
  public synchronized void openProcessSync(ProcessClientListener remoteListener, Object process4ltUserObj){
    process = null;
    try{
      UserInfo ui = new UserInfo();
      process = model.getProcess(ui, remoteListener, process4ltUserObj);
      fireModelChangeEvent(new ValueChangeEvent(this));
    }catch(RemoteException re){
      process = null;
      Log.logError("connection with iSIGHT Process can not be established, remote exception");
      Log.logDebug(1, "connection with iSIGHT Process can not be established", re);
      String reMsg = "Connection with iSIGHT Process can not be established\n";
      if(re!=null && re instanceof RemoteException){
        reMsg = re.getMessage();
        re = null;
      }
      if(re==null){
	if(model!=null){
	  Log.logDebug(1, reMsg);
	}
        closeModel();
      }
    }
  }

  public synchronized Process getProcess(){
    return process;
  }

  /**
   * Returns at once; the transfer runs on a new thread and a RemoteException there is only logged,
   * so the caller gets no failure signal. model is checked when the thread runs, so a close before
   * then skips the transfer.
   */
  public synchronized void sendFileContents(final ProcessClientListener c, final String remotelocalname, final String contents){
 
    new Thread() {
      public void run() {
        if (model != null)
          try {
            model.sendFileContents(c,remotelocalname,contents);
          } catch (RemoteException re) {
            Log.logError("exception sending file ", re);
          }
      }
    }.start();
    
  }

  /**
   * Same threading and error handling as sendFileContents, asking the model to send a remote file
   * back for local storage.
   */
  public synchronized void requestFileContents(final ProcessClientListener c, final String remotename, final String localname){

    new Thread() {
      public void run() {
        if (model != null)
          try {
            model.requestFileContents(c,remotename,localname);
          } catch (RemoteException re) {
            Log.logError("exception requesting file ", re);
          }
      }
    }.start();

  }

  /**
   * Binary counterpart of sendFileContents, with the same threading and logging of failures.
   */
  public synchronized void sendBinaryFileContents(final ProcessClientListener c, final String remotelocalname, final byte[] contents){
 
    new Thread() {
      public void run() {
        if (model != null)
          try {
            model.sendBinaryFileContents(c,remotelocalname,contents);
          } catch (RemoteException re) {
            Log.logError("exception sending file ", re);
          }
      }
    }.start();
    
  }

  /**
   * Binary counterpart of requestFileContents, with the same threading and logging of failures.
   */
  public synchronized void requestBinaryFileContents(final ProcessClientListener c, final String remotename, final String localname){

    new Thread() {
      public void run() {
        if (model != null)
          try {
            model.requestBinaryFileContents(c,remotename,localname);
          } catch (RemoteException re) {
            Log.logError("exception requesting file ", re);
          }
      }
    }.start();

  }

  /**
   * With no model, it clears the parameters of the last source. Otherwise it keys a source on the
   * final path part of the model name; for example, "/work/beam.desc" gives "beam.desc". It then
   * loads parameters into that source, from the running process when the process has any, and from
   * the model data otherwise.
   */
  private void updateParameters(){
    if(model==null){
      // A "clear" event will be sent by the ParametersDataModel
      // that will cause tree to be cleared (if it is not cleared
      // already).
      if(src!=null){
        parametersDataModel.clear(src);
      }
    }else{
      ModelData md = getModelData();
      if(md==null){
        return;
      }
      String modelName = md.getName();
      File modelFile = new File(modelName);
      modelName = modelFile.getName();

      // create the Source key for this model
      Source key = new Source(modelName);

      src = LoadSource.findSource(key);
      LoadSource.setSource(src);

      // the parameter descriptions to pass into ParametersDataModel
      Collection parmsCol = null;
      boolean updateValuesFromLiveProcessData = false;
      if(dataModelMgr.getProcessDataModel()!=null && dataModelMgr.getProcessDataModel().isProcessStarted()
          && dataModelMgr.getProcessDataModel().getProcessData()!=null){
        parmsCol = dataModelMgr.getProcessDataModel().getProcessData().getParameterList();
        // An empty live list falls back to the model's initial values and leaves the flag false,
        // so the plain set below is used.
        if(parmsCol==null || parmsCol.size()==0){
          // no live parameters, use the model data instead
          parmsCol = md.getParameterList();
        }else{
          updateValuesFromLiveProcessData = true;
          Log.logDebug(7, "updating parameters from live process information, num parm=" + parmsCol.size());
        }
      }else{
        // fallback
        parmsCol = md.getParameterList();
        if(parmsCol.size()!=0){
          Log.logDebug(7, "updating parameters from model initial value data information, num parm=" + parmsCol.size());
        }
      }
      // The store calls below take the parameters as a Vector, so the collection is copied element
      // by element.
      Iterator parmIter = parmsCol.iterator();
      Vector parmsVector = new Vector();
      while(parmIter.hasNext()){
        Parameter parm = (Parameter)parmIter.next();
        parmsVector.add(parm);
      }

      // Live process parameters redefine an already populated source;
      // otherwise the parameters are simply set.
      if(updateValuesFromLiveProcessData && parametersDataModel.getNumParameters(src)!=0){
        parametersDataModel.redefineParametersFromVector(src, parmsVector);
      }else{
        // Also taken for live data when the source has no parameters yet, such as the first load
        // after a process starts.
        parametersDataModel.set(src, parmsVector);
      }
    }
  }
}
