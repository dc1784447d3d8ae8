package com.elranex.isight.manager;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.ChatMessage;
import com.elranex.isight.interfaces.ChatUserChange;
import com.elranex.isight.interfaces.ProcessClientListener;
import com.elranex.isight.interfaces.ProcessClientListenerLocal;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.LinkedList;

/**
 * Process client listener (remote) used to forward or proxy events from a
 * remote process client Listener to a local process client listener.
 * 
 */
public class ProcessClientListenerRemote implements Remote, ProcessClientListener {

    private transient ProcessClientListenerLocal listener = null;
    private boolean successfulExport = false;

    /**
     * Constructor
     * @param l
     *            the local listener
     */
    public ProcessClientListenerRemote(ProcessClientListenerLocal l) {
        listener = l;
        // With this constructor the listener is only marked as exported, so close has no export to
        // undo.
        successfulExport = true; // Export isn't run on local constructor - so
        // consider it successful
    }

    /**
     * Closes the remote listener.
     */
    public void close() {
        try {
            // Nothing is unexported here; close only clears the local listener in the finally
            // block.
            if (successfulExport) {
            }
        } catch (Exception e) {
            Log.logError("Unable to unexport remote listener object");
            return;
        } finally {
            // After close, every forwarding method becomes a no-op because the listener is null.
            listener = null;
        }
    }

    /**
     * Checks the continuity of the listener.
     */
    @Override
    public void isAlive() throws RemoteException {
    }

    /**
     * Receives a linked list of messages.
     * @param list
     *            a linked list of messages
     */
    @Override
    public void messageBatch(LinkedList list) throws RemoteException {
        // Messages are routed back through this object, so each one is checked against the null
        // listener again.
        if (listener != null) {
            (new BatchToProcessClientListener(list, this)).process();
        }
    }

    /**
     * Receives one message.
     * @param msg
     *            one single message
     */
    @Override
    public void messageReceived(ProcessClientStartMessage msg)
            throws RemoteException {
        // Every forwarder drops the event once the listener has been cleared by close.
        if (listener != null) {
            listener.messageReceived(msg);
        }
    }

    @Override
    public void messageReceived(ProcessClientStopMessage msg)
            throws RemoteException {
        if (listener != null) {
            listener.messageReceived(msg);
        }
    }

    @Override
    public void messageReceived(ProcessClientTerminateMessage msg)
            throws RemoteException {
        if (listener != null) {
            listener.messageReceived(msg);
        }
    }

    @Override
    public void messageReceived(ProcessClientLogMessage msg)
            throws RemoteException {
        if (listener != null) {
            listener.messageReceived(msg);
        }
    }

    @Override
    public void messageReceived(ProcessClientRunModesMessage msg)
            throws RemoteException {
        if (listener != null) {
            listener.messageReceived(msg);
        }
    }

    @Override
    public void messageReceived(ProcessClientDataMessage msg)
            throws RemoteException {
        if (listener != null) {
            listener.messageReceived(msg);
        }
    }

    @Override
    public void chatMessage(ChatMessage msg) throws RemoteException {
        if (listener != null) {
            listener.chatMessage(msg);
        }
    }

    @Override
    public void chatMessage(ChatUserChange cuc) throws RemoteException {
        if (listener != null) {
            listener.chatMessage(cuc);
        }
    }

    @Override
    public void receiveFileContents(String filename, String content)
            throws RemoteException {
        if (listener != null) {
            listener.receiveFileContents(filename, content);
        }
    }

    @Override
    public void sendFileContents(String filename, String wrapper_path)
            throws RemoteException {
        if (listener != null) {
            listener.sendFileContents(filename, wrapper_path);
        }
    }

    /**
     * Receives the contents of a binary file.
     * @param filename
     *            the file name
     * @param content
     *            the file data
     */
    @Override
    public void receiveBinaryFileContents(String filename, byte[] content)
            throws RemoteException {
        if (listener != null) {
            listener.receiveBinaryFileContents(filename, content);
        }
    }

    /**
     * Sends the contents of a binary file.
     * @param filename
     *            the file name
     * @param content
     *            the file data
     */
    @Override
    public void sendBinaryFileContents(String filename, byte[] content)
            throws RemoteException {
        if (listener != null) {
            listener.sendBinaryFileContents(filename, content);
        }
    }
}
