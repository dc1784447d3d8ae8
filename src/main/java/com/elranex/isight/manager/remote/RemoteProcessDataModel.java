/*
 * Client-side holder for the remote process attached to the open model. It caches the process and
 * its data, forwards process commands and file transfers, and relays server messages to local
 * listeners. A change listener on the model data model picks up or drops the process whenever that
 * model opens, closes or reports a new process. openProcessSync only asks the model data model to
 * open a process; the process field is then set from that listener. Remote failures are printed or
 * logged and not propagated, except in isSendCommand.
 */
package com.elranex.isight.manager.remote;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.ChatMessage;
import com.elranex.isight.interfaces.ChatUserChange;
import com.elranex.isight.interfaces.Context;
import com.elranex.isight.interfaces.Process;
import com.elranex.isight.interfaces.ProcessClientListenerLocal;
import com.elranex.isight.interfaces.ProcessData;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;
import com.elranex.isight.manager.DataModelManager;
import com.elranex.isight.manager.ModelDataModel;
import com.elranex.isight.manager.ProcessClientListenerRemote;
import com.elranex.isight.manager.ProcessDataModel;
import com.elranex.isight.mvc.DataModel;
import com.elranex.isight.mvc.ModelChangeEvent;
import com.elranex.isight.mvc.ModelChangeListener;
import com.elranex.isight.mvc.StructureChangeEvent;
import com.elranex.isight.mvc.ValueChangeEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.util.Vector;

 public class RemoteProcessDataModel extends DataModel implements ProcessDataModel, ProcessClientListenerLocal {

  private ModelDataModel modelDataModel = null;
  private Process process = null;
  private ProcessData processData = null;
  /**
   * Built around this object; closed and replaced on each disconnect, so one listener is never
   * carried into a later connection.
   */
  private ProcessClientListenerRemote remoteListener = null;

  public RemoteProcessDataModel(DataModelManager dataModelMgr){
    remoteListener = new ProcessClientListenerRemote(this);
    modelDataModel = dataModelMgr.getModelDataModel();
    // Both handled event types re-read the process from the model data model and rebuild
    // processData. The first type clears both when no model is loaded and fires a structure
    // change; the second fires a value change.
    modelDataModel.addModelChangeListener(new ModelChangeListener(){
      public void modelChanged(ModelChangeEvent event){
        int eventType = event.getEventType();
        if(eventType==2){
          // open and close handled here
          if(modelDataModel.isModelLoaded()){
            process = modelDataModel.getProcess();
            if(process==null){
              process = null;
              processData = null;
            }else{
              processData = updateProcessData();
            }
          // close model
          }else{
            process = null;
            processData = null;
          }

          fireModelChangeEvent(new StructureChangeEvent(this, true));
        }else if(eventType==1){
          process = modelDataModel.getProcess();
          processData = updateProcessData();
          fireModelChangeEvent(new ValueChangeEvent(this, true));
        }
      }
    });
  }
  /**
   * True only when a process is held and a remote liveness call on it succeeds; any remote failure
   * counts as not started.
   */
  public synchronized boolean isProcessStarted(){
    if(process!=null && isAlive()){
      return true;
    }else{
      return false;
    }
  }

  /**
   * Clears the process first, so isProcessStarted is false until the change listener above stores
   * the newly opened one.
   */
  public synchronized void openProcessSync(Object process4ltUserObj){
    process = null;
    processData = null;
    modelDataModel.openProcessSync(remoteListener, process4ltUserObj);
  }

  public synchronized Process getProcess(){
    return process;
  }

  /**
   * The file contents is received in response to a requested
   * file and is written to the given file name, path is
   * absolute.
   */
  public void receiveFileContents(String fileName, String fileContents){
    // Creates or overwrites the file with the text in the platform default charset. An IOException
    // is logged and not rethrown. Unlike the send and request methods, this is not synchronized.
    File file = new File(fileName);
    try{

      FileOutputStream fos = new FileOutputStream(file);
      if(fos==null){
        Log.logError("file open: " + file.getAbsolutePath() + " could not be opened");
      }else{
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        BufferedWriter writer = new BufferedWriter(osw);
        writer.write(fileContents);
        writer.close();
      }
    }catch(IOException ioe){
      Log.logError("error writing file contents " + fileName, ioe);
    }
    // No model change event is fired when file contents arrive.
  }

  /**
   * Delegates with the current remote listener, so a transfer started after a disconnect uses the
   * replacement listener.
   */
  public synchronized void sendFileContents(String remotelocalname, String contents){
    if(modelDataModel!=null){
      modelDataModel.sendFileContents(remoteListener, remotelocalname, contents);
    }
  }

  public synchronized void requestFileContents(String filePath, String fileName){
    if(modelDataModel!=null){
      modelDataModel.requestFileContents(remoteListener, filePath, fileName);
    }
  }

  /**
   * The binary file contents is received in response to a requested
   * file and is written to the given file name, path is
   * absolute.
   */
  public void receiveBinaryFileContents(String fileName, byte[] fileContents){
    // Writes the bytes unchanged, with no charset conversion, creating or overwriting the file; an
    // IOException is only logged.
    File file = new File(fileName);
    try{

      OutputStream os = new FileOutputStream(file);
      if(os==null){
        Log.logError("file open: " + file.getAbsolutePath() + " could not be opened");
      }else{
        os.write(fileContents);
        os.close();
      }
    }catch(IOException ioe){
      Log.logError("error writing binary file contents " + fileName, ioe);
    }
    // No model change event is fired when file contents arrive.
  }

  public synchronized void sendBinaryFileContents(String remotelocalname, byte[] contents){
    if(modelDataModel!=null){
      modelDataModel.sendBinaryFileContents(remoteListener, remotelocalname, contents);
    }
  }

  public synchronized void requestBinaryFileContents(String filePath, String fileName){
    if(modelDataModel!=null){
      modelDataModel.requestBinaryFileContents(remoteListener, filePath, fileName);
    }
  }

  /**
   * Shared handler for remote failures other than broken connections. It prints the trace and
   * drops the process and its data, so isProcessStarted then returns false and getProcessData
   * returns null.
   */
  private void remoteError(Exception e){
    e.printStackTrace();
    process = null;
    processData = null;
  }

  /**
   * Returns false when the remote liveness call throws; process must be non-null, which
   * isProcessStarted checks before calling.
   */
  public boolean isAlive(){
    try{
      process.isAlive();
    }catch(ConnectException ce){
      return false;
    }catch(RemoteException re){
      return false;
    }
    return true;
  }


  /**
   * Fetches only when nothing is cached, so repeated calls reuse the first result. A broken
   * connection returns null and leaves the fields alone; other remote errors go through
   * remoteError, which clears them.
   */
  private synchronized ProcessData updateProcessData(){
    if(process==null){
      return null;
    }
    try{
      if(processData==null){
        processData = process.getProcessData();
      }
      return processData;
    }catch(ConnectException ce){
      System.out.println("updateProcessData failed - connection is broken");
      return null;
    }catch(RemoteException re){
      remoteError(re);
      return null;
    }
  }

  /**
   * Reads the cache only and never calls the remote side; returns null when either the process or
   * its data is missing.
   */
  public synchronized ProcessData getProcessData(){
    if(process==null || processData==null){
      return null;
    }
    return processData;
  }

  public void saveModel(String inputArgsXML, Context context) {
    // With no process, it logs and returns. Failures below are printed or handled by remoteError,
    // never thrown, so callers cannot tell whether the save request was sent.
    if(process==null){
      Log.logError("RemoteProcessDataModel: SaveModel, no process object to tell to save");
      return;
    }
    try{
      process.saveModel(remoteListener, inputArgsXML, context);
    }catch(ConnectException ce){
      System.out.println("saveModel failed - connection is broken");
    }catch(RemoteException re){
      remoteError(re);
    }
  }
  // Start the process
  public boolean startExecution(Context context){
    // Returns the remote result; false covers no process, a broken connection and other remote
    // errors alike.
    if(process==null){
      return false;
    }
    try{
      return process.startExecution(remoteListener, context);
    }catch(ConnectException ce){
      System.out.println("startExecution failed - connection is broken");
      return false;
    }catch(RemoteException re){
      remoteError(re);
      return false;
    }
  }

  /**
   * Stop the process, stop does not mean confirmation by return value
   * so the client must track the progress of the process by means of
   * messages received from the server side
   */
  public void stopExecution(){
    // process must be non-null; a broken connection is only printed, and other remote errors clear
    // the process through remoteError.
    try{
      process.stopExecution(remoteListener);
    }catch(ConnectException ce){
      System.out.println("stopExecution failed - connection is broken");
    }catch(RemoteException re){
      remoteError(re);
    }
  }

  /** Disconnects from the given process and always recycles the remote listener.
   */
  private void disconnectFromRemoteProcess(Process process){
    // The finally replaces the listener even if disconnect throws an unchecked exception, so the
    // next connection never reuses the old one.
    try{
      if(process!=null){
        try{
          process.disconnect(remoteListener);
        }catch(ConnectException ce){
          Log.log("disconnectSync failed - connection is broken");
        }catch(RemoteException re){
          remoteError(re);
        }
      }
    }finally{
      recycleRemoteListener();
    }
  }
  /**
   * Closes the old listener before building its replacement, so at most one listener from this
   * object stays open.
   */
  private void recycleRemoteListener(){
    if(remoteListener!=null){
      remoteListener.close();
    }
    // re-create the listener
    remoteListener = new ProcessClientListenerRemote(this);
  }

  /**
   * Disconnects whatever process is held, even none, then clears both fields and fires a structure
   * change. RemoteModelDataModel.closeModel calls this.
   */
  public void disconnectSync(){
    disconnectFromRemoteProcess(process);
    process = null;
    processData = null;
    // model change event alerting clients that this
    // Process object was "closed" i.e. no longer valid
    fireModelChangeEvent(new StructureChangeEvent(this));
  }

  /**
   * process must be non-null. A broken connection gives null; other remote errors also give null
   * and clear the process.
   */
  public String getFile(String fileName){
    // this is synchronous for now, although with a clear
    // cache, we may wish to make it asychronous.
    try{
      return process.getFile(fileName);
    }catch(ConnectException ce){
      System.out.println("getFile failed - connection is broken");
      return null;
    }catch(RemoteException re){
      remoteError(re);
      return null;
    }
  }

  public void evalCommand(String localFileName){
    // this is synchronous for now, although with a clear
    // cache, we may wish to make it asychronous.
    try{
      // process must be non-null; failures are handled as in getFile, with nothing returned.
      process.evalCommand(localFileName);
    }catch(ConnectException ce){
      System.out.println("evalCommand failed - connection is broken");
    }catch(RemoteException re){
      remoteError(re);
    }
  }
  /**
   * Unlike the other remote calls here, connection and remote exceptions reach the caller.
   */
  public synchronized String isSendCommand(String cmd) throws ConnectException, RemoteException {
    return process.isSendCommand(cmd);
  }
  public int getRunStatus(){
    // 7 is returned unchanged when there is no process or the remote call fails.
    int runStatus = 7;
    try{
      if(process!=null){
        runStatus = process.getRunStatus();
      }
    }catch(ConnectException ce){
      System.out.println("getRunStatus failed - connection is broken");
    }catch(RemoteException re){
      remoteError(re);
    }
    return runStatus;
  }

  public void putFile(String localFileName, String remoteFileName){
    // this is synchronous - we may wish to make it asychronous.
    try{
      // process must be non-null; failures are printed or passed to remoteError, so a failed
      // upload is not reported to the caller.
      process.putFile(localFileName, remoteFileName);
    }catch(ConnectException ce){
      System.out.println("putFile failed - connection is broken");
    }catch(RemoteException re){
      remoteError(re);
    }
  }

  /**
   * Local listeners that receive every relayed server message and chat event.
   */
  private Vector listeners = new Vector();

  public void messageReceived(ProcessClientStartMessage m){
    // Iterates a shallow copy, so a listener may add or remove listeners during delivery without
    // disturbing this loop; every relay method below follows the same pattern.
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.messageReceived(m);

    }
  }
  public void messageReceived(ProcessClientStopMessage m){
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.messageReceived(m);

    }
  }
  public void messageReceived(ProcessClientTerminateMessage m){
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.messageReceived(m);
    }
  }
  public void messageReceived(ProcessClientLogMessage m){
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.messageReceived(m);

    }
  }

  public void messageReceived(ProcessClientRunModesMessage m){
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.messageReceived(m);

    }
  }
  public void messageReceived(ProcessClientDataMessage m){
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.messageReceived(m);

    }
  }

  public void chatMessage(ChatMessage msg){
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.chatMessage(msg);
    }

  }
  public void chatMessage(ChatUserChange chatMessageUserChange){
    Vector cloneVector = (Vector)listeners.clone();
    for(int i=0;i<cloneVector.size();i++){
      ProcessClientListenerLocal pcl = (ProcessClientListenerLocal)cloneVector.elementAt(i);
      pcl.chatMessage(chatMessageUserChange);
    }
  }

  public void addProcessClientListener(ProcessClientListenerLocal pcl){
    // A listener already present is not added again, so it gets each message only once.
    if(!listeners.contains(pcl)){
      listeners.add(pcl);
    }
  }
  public void removeProcessClientListener(ProcessClientListenerLocal pcl){
    // Removing a listener that was never added does nothing.
    if(listeners.contains(pcl)){
      listeners.remove(pcl);
    }
  }

}
