package com.elranex.isight.manager;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.ProcessClientListener;
import com.elranex.isight.interfaces.messages.AbstractProcessClientMessage;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Batch-to-process-client listener. Used by batch listeners to pass messages in
 * batches to process client listeners.
 * 
 */
public class BatchToProcessClientListener {
    private ProcessClientListener client = null;
    private LinkedList list = null;

    /**
     * Constructor
     * 
     * @param list
     *            the LinkedList containing messages
     * @param client
     *            the process client having the listener who will process the
     *            messages in the given list
     */
    public BatchToProcessClientListener(LinkedList list,
            ProcessClientListener client) {
        this.client = client;
        this.list = list;
    }

    /**
     * Processes all messages in the list.
     */
    public void process() {
        // Each message is removed before it is forwarded, so the caller's list ends empty. A
        // message that fails to forward is not put back.
        Iterator it = list.iterator();
        AbstractProcessClientMessage msg;
        while (it.hasNext()) {
            msg = (AbstractProcessClientMessage) it.next();
            it.remove();
            forwardMessage(msg);
        }
    }

    /**
     * Forwards message to the process client listener according to the type of
     * message received.
     * 
     * @param msg
     *            the message to be forwarded
     */
    private void forwardMessage(AbstractProcessClientMessage msg) {
        try {
            // Each branch casts so the overload matching the concrete message type runs; a new
            // message subclass needs its own branch here or it is only logged.
            if (msg instanceof ProcessClientTerminateMessage) {
                client.messageReceived((ProcessClientTerminateMessage) msg);
            } else if (msg instanceof ProcessClientLogMessage) {
                client.messageReceived((ProcessClientLogMessage) msg);
            } else if (msg instanceof ProcessClientRunModesMessage) {
                client.messageReceived((ProcessClientRunModesMessage) msg);
            } else if (msg instanceof ProcessClientStartMessage) {
                client.messageReceived((ProcessClientStartMessage) msg);
            } else if (msg instanceof ProcessClientStopMessage) {
                client.messageReceived((ProcessClientStopMessage) msg);
            } else if (msg instanceof ProcessClientDataMessage) {
                client.messageReceived((ProcessClientDataMessage) msg);
            } else {
                Log
                        .logError("Forward Message of unknown message type"
                                + msg.getClass().getName());
            }

        } catch (RemoteException e) {
            // A remote failure is logged and the loop goes on with the next message.
            Log.logError("Forward msg failed ", e);
        }
    }
}
