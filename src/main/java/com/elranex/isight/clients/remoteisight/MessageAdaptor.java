package com.elranex.isight.clients.remoteisight;

import com.elranex.isight.interfaces.ChatMessage;
import com.elranex.isight.interfaces.ChatUserChange;
import com.elranex.isight.interfaces.ProcessClientListenerLocal;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;

/*
 * This class implements all message events and
 * forwards them to the owning RemoteIsight
 */
public class MessageAdaptor implements ProcessClientListenerLocal
{
    /**
     * Null after dispose(). Every handler checks it while holding the adaptor's lock, so an event
     * that runs concurrently with dispose either completes or is dropped.
     */
    RemoteIsight remote = null;
    
    /*
     * Constructor - called by the RemoteIsight class
     */
    public MessageAdaptor(RemoteIsight r) {
        remote = r;
    }
    
    /*
     * detaches from the RemoteIsight; later events are ignored
     */
    void dispose() {
        synchronized(this) {
            remote = null;
        }
    }
   
    public void messageReceived(ProcessClientStartMessage e)
    {
        /*
         * started the execution
         */
        synchronized(this) {
            if (remote != null) {
                remote.started();
            }
        }
    }
    
    public void messageReceived(ProcessClientStopMessage e)
    {
        /*
         * stopped the execution
         */
        synchronized(this) {
            if (remote != null) {
                remote.stopped();
            }
        }
    }
    
    public void messageReceived(ProcessClientTerminateMessage e)
    {
        /*
         * process has terminated
         */
        synchronized(this) {
            if (remote != null) {
                remote.terminated();
            }
        }
    }

    public void messageReceived(ProcessClientLogMessage e)
    {
        synchronized(this) {
            if (remote != null) {
                remote.log(e.getData());
            }
        }
    }
    
    /**
     * Ignored; run-mode messages are not forwarded.
     */
    public void messageReceived(ProcessClientRunModesMessage e) {
        // not used
    }

    public void messageReceived(ProcessClientDataMessage e)
    {
        /*
         * data event arrives. Only type 1 carries the
         * data of the final run; other types are ignored
         */
        synchronized(this) {
            // Order matters: the parameters are updated before dataArrived() wakes the waiting
            // run(), so the run reads the final values.
            if (e.getType() == 1) {
                if (remote != null) {
                    remote.updateParametersFromFinalRun(e.getNameValuePairs());
                    remote.dataArrived();
                }
            }
            else if (e.getType() == 3) {
                return;
            }
        }
    }
    
    public void chatMessage(ChatMessage m)
    {
        // not used
    }
    
    public void sendFileContents(String fileName, String fileContents)
    {
        // not used
    }
    
    public void chatMessage(ChatUserChange uc)
    {
        // not used
    }
    
    public void receiveFileContents(String fileName, String fileContents)
    {
        // not used
    }
   
    public void receiveBinaryFileContents(String fileName, byte[] fileContents)
    {
        // not used
    }
   
    public void sendBinaryFileContents(String fileName, byte[] fileContents)
    {
        // not used
    }
   
}
