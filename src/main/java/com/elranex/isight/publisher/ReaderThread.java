/*
 * Reads protocol messages from one IsightProcess socket on a daemon thread and relays them to
 * clients and the event monitor. Each pass blocks in receiveFromIsight, then dispatches on type
 * and subtype. Events go to the event monitor and become client messages through the process
 * model. Result records become ProcessClientDataMessage objects tagged with an integer code, and
 * commands or unknown types are only reported. The loop ends on null input, interruption or an I/O
 * failure, after which the thread clears the process field that refers to it. The process's
 * terminating flag is shared state: Fatal and Exiting events set it, and the IOException handler
 * reads it.
 */
package com.elranex.isight.publisher;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;
import com.elranex.isight.publisher.protocol.AbstractDataRecord;
import com.elranex.isight.publisher.protocol.AbstractProtocolMessage;
import com.elranex.isight.publisher.protocol.IsightProtocolConstants;
import com.elranex.isight.util.IsightSocket;

import java.io.IOException;
import java.net.SocketException;

class ReaderThread extends Thread
{
    /**
     * Appears in every log line, and at the end of run() picks the field to clear: "taskmgr"
     * clears taskmgrReaderThread, and any other name clears foresightReaderThread.
     */
    private String procName;
    private IsightProcess isProc;

    /**
     * Handed to receiveFromIsight on every pass; this class does nothing else with it.
     */
    private IsightSocket isSocket;

    ReaderThread(IsightProcess isProcess, String name, IsightSocket socket)
    {
        procName = name;
        isSocket = socket;
        isProc   = isProcess;
        // A daemon thread does not keep the JVM running, and setDaemon must be called before
        // start(), or Thread throws IllegalThreadStateException.
        setDaemon(true);
    }

    public void run()
    {
        AbstractProtocolMessage m = null;

        while (true)
        {

            try 
            {
                Log.logDebug(7, 
                "readerThread <"+procName+"> waiting for data ");
                // Blocks until one message arrives; a null return is taken as end of input and
                // stops the loop.
                m = isProc.receiveFromIsight(isSocket);
                if (m == null)
                {    
                    Log.logDebug(1, "iSIGHT <"+procName+
                                  "> process has terminated - no input");
                    break;
                }
                Log.logDebug(7, "readerThread <"+procName+"> got data ");

            }
            catch (InterruptedException e)
            {
                // do nothing so the thread will silently exit
                break;
            }
            catch (SocketException se)
            {
                // SocketException is a subclass of IOException, so its catch must come before the
                // IOException one; only this case calls notifyKill on the process.
                isProc.notifyKill("Unexpected close of iSIGHT socket "+procName);
                break;
            }
            catch (IOException e)
            {
                // terminating is set once a Fatal or Exiting event has arrived, so an I/O failure
                // after that is logged only at debug level, together with the exception.
                if (!isProc.terminating)
                {
                    Log.logError("iSIGHT <"+procName+
                                "> process has terminated IO Exception - ");
                }
                Log.logDebug(7, "iSIGHT <"+procName+
                              "> process has terminated IO Exception - ", e);

                break;

            } // end catch

            // successful data read
            String type = m.getType();
            String subtype = m.getSubType();
            // A command arriving on this socket is logged as an error and nothing else is done
            // with it.
            if (type.equals(IsightProtocolConstants.COMMAND_TYPE))
            {
                 Log.logError("iSIGHT: command message = <"+m.toString()+
                              "> received from iSIGHT");
            }
            else if (type.equals(IsightProtocolConstants.EVENT_TYPE))

            {
                // The event monitor only gets the key events.
                if (!subtype.equals(IsightProtocolConstants.LOG) && 
                    !subtype.equals(IsightProtocolConstants.RUN_MODES) && 
                    !subtype.equals(IsightProtocolConstants.START) && 
                    !subtype.equals(IsightProtocolConstants.STOP))
                {
                    // This runs before the subtype dispatch, so Initializing, Ready, Reply, Fatal,
                    // Exiting and even unknown event subtypes all reach the monitor; only Log,
                    // RunModes, Start and Stop are withheld.
                    isProc.notifyEventMonitor(m);
                }

                // Initializing, Ready and Reply produce no client message; their only effect is
                // the monitor notification above.
                if (subtype.equals(IsightProtocolConstants.INITIALIZING))
                {
                    // ignore
                }
                else if (subtype.equals(IsightProtocolConstants.READY))
                {
                    // ignore
                }
                else if (subtype.equals(IsightProtocolConstants.REPLY))
                {
                    // Do nothing. This is just a reply to a send command
                    // it has no further processing in this encapsulation
                }
                else if (subtype.equals(IsightProtocolConstants.RUN_MODES))
                {
                    // Run-mode and log text use the one-argument sendToClients; start, stop,
                    // terminate and the error notices pass true as a second argument.
                    isProc.model.sendToClients(
                        new ProcessClientRunModesMessage(m.getData()) );
                }
                else if (subtype.equals(IsightProtocolConstants.LOG))
                {
                    isProc.model.sendToClients(
                        new ProcessClientLogMessage(m.getData()) );
                }
                else if (subtype.equals(IsightProtocolConstants.FATAL))
                {
                    // Setting the flag before notifying clients means an IOException that follows
                    // is logged at debug level only, by the check in the IOException handler.
                    isProc.terminating = true;

                    isProc.model.sendToClients(
                        new ProcessClientTerminateMessage(m.getData()),true);
                }
                else if (subtype.equals(IsightProtocolConstants.START))
                {
                    isProc.model.sendToClients(
                        new ProcessClientStartMessage(m.getData()),true);
                }
                else if (subtype.equals(IsightProtocolConstants.STOP))
                {
                    isProc.model.sendToClients(
                        new ProcessClientStopMessage(m.getData()),true);
                }
                else if (subtype.equals(IsightProtocolConstants.EXITING))
                {
                    // Exiting is handled exactly like Fatal: both mark the process terminating and
                    // send a ProcessClientTerminateMessage.
                    isProc.terminating = true;
                    isProc.model.sendToClients(
                        new ProcessClientTerminateMessage(m.getData()),true);
                }
                else
                {
                    // An unknown event subtype has already been passed to the event monitor above;
                    // here it is only logged.
                    Log.logError("Unknown Event Type received from iSIGHT" +
                                  m.toString() );
                }
            }
            else if (type.equals(IsightProtocolConstants.RESULTS_TYPE))
            {
                Log.logDebug(7, "iSIGHT: <"+procName+
                              "> ResultSet = <"+m.toString()+">");
                // For the Results type the factory builds only AbstractDataRecord subclasses, so
                // the cast holds for messages it created.
                AbstractDataRecord ds = (AbstractDataRecord)m;
                // Any exception while building or sending a data message is reported to clients as
                // a log message, and the loop goes on.
                try
                {
                    // Result subtypes map to fixed codes: Posted 0, FinalAnswer 1, History 2, DOE
                    // 4, QUAL 5, Create_DOE_Source 6, Create_QUAL_Source 7. All three _EOF
                    // subtypes share 3, so the code alone does not tell which stream ended.
                    if (subtype.equals(IsightProtocolConstants.RESULT_POSTED))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                            0,
                                            ds.getData())
                                    );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_HISTORY))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                           2,
                                           ds.getData())
                                  );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_HISTORY_EOF))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                            3,
                                            ds.getData())
                                   );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_DOE))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                            4,
                                            ds.getData())
                                   );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_DOE_EOF))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                            3,
                                            ds.getData())
                                   );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_QUAL))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                            5,
                                            ds.getData())
                                   );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_QUAL_EOF))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                            3,
                                            ds.getData())
                                   );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_CREATE_DOE_SOURCE))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                         6,
                                         ds.getData())
                                    );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_CREATE_QUAL_SOURCE))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                        7,
                                        ds.getData())
                                    );
                    }
                    else if (subtype.equals(IsightProtocolConstants.RESULT_FINAL_ANSWER))
                    {
                        isProc.model.sendToClients(
                              new ProcessClientDataMessage(
                                        1,
                                        ds.getData())
                                );
                    }
                    else
                    {
                        Log.logError( "Unknown Result Type received " +
                                      "from iSIGHT" + m.toString() );
                    }
                }
                catch (Exception e)            
                {
                    isProc.model.sendToClients(
                        new ProcessClientLogMessage(
                            "Exception processing ResultDataMessage "+e.toString()),
                                     true );
                }
            }
            else
            {
                // An unknown top-level type is logged locally and also forwarded to clients as log
                // text; the loop then waits for the next message.
                Log.logError("iSIGHT: <"+procName+
                             "> unrecognized message = <"+m.toString()+">");

                isProc.model.sendToClients(
                        new ProcessClientLogMessage(
                               "iSIGHT: <"+procName+
                               "> unrecognized message = <"+m.toString()+">" ),
                                    true );
            }
        }
        // Reached only after one of the breaks above; it drops the process's reference to this
        // reader, using an exact, case-sensitive name match.
        if (procName.compareTo("taskmgr") == 0)
            isProc.taskmgrReaderThread = null;
        else
            isProc.foresightReaderThread = null;
    }
}
