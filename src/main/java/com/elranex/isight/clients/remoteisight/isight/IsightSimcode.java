/*
 * Serves a line-based command protocol on a persistent socket. esi_StartMainLoop reads commands
 * ("run"/"gorun", "kill", "runnable", "die") and answers with lines such as "DONE n", "RUNNABLE n"
 * and "ERRKILL". A run is handed to a RunThread, which reads name/value pairs from the input file,
 * passes them to the RemoteIsight, writes the pairs it gets back to the output file and then sends
 * "DONE <exit type>". The main loop and the worker share the socket writer, the remote and the
 * runThread field. esi_IOFiles and setRemoteIsight must be called before a run. Status text goes
 * out through isightSocket as EvalCommand or AppendLogCommand messages.
 */
package com.elranex.isight.clients.remoteisight.isight;

import com.elranex.isight.clients.remoteisight.PersistentSimcode;
import com.elranex.isight.clients.remoteisight.RemoteIsight;
import com.elranex.isight.common.Log;
import com.elranex.isight.parameters.IsightParameters;
import com.elranex.isight.publisher.protocol.AppendLogCommand;
import com.elranex.isight.publisher.protocol.EvalCommand;
import com.elranex.isight.util.IsightSocket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IsightSimcode implements PersistentSimcode {

    /**
     * Reader and writer over the persistent socket's streams. readLine and writeLine lock on them,
     * so replies from the main loop and from the worker thread never interleave within a line.
     */
    private BufferedReader in;
    private OutputStreamWriter out = null;
    private int port = -1;
    private Socket persistentSocket = null;

    private File inFile = null;
    private File outFile = null;
    private String inFileName = null;
    private String outFileName = null;

    /**
     * Back end that connects and runs the model; while it is null every connection check reports
     * false, so a run request is answered with DONE 1.
     */
    private RemoteIsight remote = null;
    private IsightSocket isightSocket = null;
    /**
     * Worker for the current run. The main loop sets it, "kill" tests it to choose between
     * stopping the run and replying ERRKILL, and "DONE 2" after a read failure is sent only while
     * it is set.
     */
    private RunThread runThread = null;
    private String procPath = null;

    /**
     * Constructor
     * @param isightSocket The socket
     * @param persistentSocket
     * @param procPath
     */
    public IsightSimcode(IsightSocket isightSocket, Socket persistentSocket,
                         String procPath) {
        this.isightSocket = isightSocket;
        this.persistentSocket = persistentSocket;
        this.procPath = procPath;
        // With no socket, in and out stay null. If opening the streams fails, the error is only
        // logged and the fields may be partly set.
        if (persistentSocket != null) {
            InputStream inS = null;
            OutputStream outS = null;
            InputStreamReader inR = null;
            OutputStreamWriter outW = null;
            try {
                inS = persistentSocket.getInputStream();
                inR = new InputStreamReader(inS);
                in = new BufferedReader(inR);
                outS = persistentSocket.getOutputStream();
                outW = new OutputStreamWriter(outS);
                out = outW;
            } catch (IOException ex) {
                Log.logError("exception putting reader/writer on persistent socket = " + ex);
            }
        }
    }

    @Override
    public void esi_IOFiles(String inFileName, String outFileName) {
        // Only the names are stored here; the files are opened when a RunThread reaches them.
        this.inFileName = inFileName;
        this.outFileName = outFileName;
    }

    @Override
    public RemoteIsight getRemoteIsight() {
        return remote;
    }

    @Override
    public void setRemoteIsight(RemoteIsight remoteIsight) {
        remote = remoteIsight;
    }

    @Override
    public boolean connectionIsEstablished() {
        if (remote == null)
            return (false);
        return (remote.connectionIsEstablished());
    }

    /**
     * Connect
     */
    @Override
    public void connect() {
        if (remote == null)
            return;
        remote.connect();
        // Success is checked again after connect() rather than assumed. On failure each banner
        // line is wrapped as "puts {...}" and sent as its own EvalCommand, so the banner shows
        // line by line.
        if (!connectionIsEstablished()) {
            String[] msg = {
            "***********************************************************",
                               "******************** Remote Unavailable *******************",
                               "***********************************************************",
                               "* Model:" + remote.getModel() + "",
                               "* Version:" + remote.getVersion() + "",
                               "* ",
                               "* connection could not be established",
                               "***********************************************************",

            };
            for (int i = 0; i < msg.length; i++) {
                sendCmdToIsight("puts {" + msg[i] + "}");
            }
        }
    }

    /**
     * A null socket makes this a no-op, and send failures are ignored, so reporting never
     * interrupts the caller.
     */
    private void sendCmdToIsight(String msg) {
        if (isightSocket == null)
            return;
        else {
            try {
                isightSocket.send(new EvalCommand(msg));
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Start main loop processing thread
     */
    @Override
    public void esi_StartMainLoop() {
        String line = null;

        try {
            // Ends when the peer closes the stream (readLine returns null) or on "die". Commands
            // are matched case-insensitively, and unrecognized lines get no reply.
            while ((line = readLine()) != null) {
                Log.logDebug(7, "Got STR<" + line + "> from simserver");

                if (line.compareToIgnoreCase("gorun") == 0 || line.compareToIgnoreCase("run") == 0) {
                    // Connects lazily on the first run. If the connection still fails, DONE 1 is
                    // sent at once and no thread is started.
                    if (!connectionIsEstablished()) {
                        connect();
                    }
                    if (connectionIsEstablished()) {
                        // The run happens on its own thread so this loop keeps reading, which lets
                        // a "kill" arrive while the remote is busy.
                        runThread = new RunThread();
                        runThread.start();

                    } else {
                        try {
                            Log.logError("remote connection not established");
                            writeLine("DONE 1");
                        } catch (Exception e) {
                        }
                    }
                } else if (line.compareToIgnoreCase("die") == 0) {
                    // Discards all further console output of the JVM before leaving the loop.
                    redirectStdOutAndStdError();
                    break;
                } else if (line.compareToIgnoreCase("kill") == 0) {
                    // A kill with no run in progress is answered with ERRKILL.
                    if (runThread != null) {
                        Log.logDebug(7, line + " runThread.stopExecution()");
                        runThread.stopExecution();
                    } else {
                        writeLine("ERRKILL");
                    }
                } else if (line.compareToIgnoreCase("runnable") == 0) {
                    // Reports the current state without trying to connect: 0 means connected, 1
                    // means not.
                    if (connectionIsEstablished()) {
                        writeLine("RUNNABLE 0");
                    } else {
                        writeLine("RUNNABLE 1");
                    }
                }

            }

        } catch (IOException ex) {
            // can not communicate with client for some reason
            redirectStdOutAndStdError();
            // On a read failure, "DONE 2" is sent only if a run is in progress; errors while
            // replying are ignored.
            try {
                Log.logError("\tException caught #2 ", ex);
                // type=2 ERROR: unable to communicate with isight
                if (runThread != null) {
                    writeLine("DONE 2");
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Class RunThread
     */
    class RunThread extends Thread {
        /**
         * Set by stopExecution on the main-loop thread. run checks it after each step, so a killed
         * run writes no output file and no second DONE.
         */
        private boolean stopped = false;

        RunThread() {
            super("runThread");
        }

        /**
         * Stop execution of the connection
         */
        public void stopExecution() {
            // The flag is set before the remote is stopped, so when remote.run returns the worker
            // sees it and exits. The "DONE 1" sent here is then the only reply for the run.
            stopped = true;
            remote.stopExecution();
            try {
                writeLine("DONE 1");
            } catch (Exception e) {
            }
        }

        /**
         * Run
         */
        @Override
        public void run() {
            // varMap receives the inputs from the file. fileMap is filled by remote.run, and its
            // contents are what is written to the output file.
            HashMap varMap = new HashMap();

            HashMap fileMap = new HashMap();

            // Exit codes seen here: the remote result, 1 for remote errors, 2 for communication
            // and file errors.
            int exitType = -1;
            try {

                Log.logDebug(7, "\tCalling readNV Input File");
                // A missing or unreadable input file, or an output file that can't be written, ends
                // the run with DONE 2.
                readNameValueInputFile(inFileName, varMap);
                if (stopped) {
                    return;
                }

                Log.logDebug(7, "\tCalling remote.run ");
                // The remote's return value is sent as is; for example, a return of 0 produces
                // "DONE 0".
                exitType = remote.run(varMap, fileMap);
                if (stopped) {
                    return;
                }
                Log.logDebug(7, "\tCalling writeNV Output File");
                writeNameValueOutputFile(outFileName, fileMap);
                if (stopped) {
                    return;
                }
                Log.logDebug(7, "\tSending DONE " + exitType + " to simserver socket");
                writeLine("DONE " + exitType);
            } catch (IOException ex) {
                try {
                    Log.logError ("\tException caught #2 ", ex);
                    // type=2 ERROR: unable to communicate with isight or to read or write the files
                    writeLine ("DONE 2");
                } catch (Exception e) {
                }
            }
            catch (Exception ex) {
                // Any other exception, including runtime errors from remote.run, is reported as
                // DONE 1.
                try {
                    Log.logError ("\tException caught #1 ", ex);
                    // type=1 Error from remote isight
                    writeLine ("DONE 1");
                } catch (Exception e) {
                }
            }

            // Reached only when no stop was requested; the early returns above leave the field as
            // it is.
            runThread = null;
        }
    }

    /**
     * Redirect stdout and stderr systems streams
     */
    private void redirectStdOutAndStdError() {
        try {
            // Points System.out and System.err at an in-memory buffer, so later prints from any
            // thread are dropped instead of reaching the process streams.
            PrintStream outTmp = new PrintStream(new ByteArrayOutputStream());
            System.setOut(outTmp);
            System.setErr(outTmp);
        } catch (Exception z) {
        }
    }

    /**
     * Read in the name / value pairs from the input file
     * @param inFile
     * @param paramList
     */
    private void readNameValueInputFile(String inFile, Map paramList) throws IOException {
        // open input file
        File file = new File(inFile);
        BufferedReader br = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    // The trimmed line is split at the first run of space characters: "  x1   3.5
                    // kg " gives name "x1" and value "3.5 kg". Character.isSpaceChar does not
                    // count a tab, so "x1\t3" becomes a single name with an empty value. If a name
                    // appears twice, the later line wins.
                    char[] lineChars = line.trim().toCharArray();
                    StringBuffer name = new StringBuffer();
                    StringBuffer value = new StringBuffer();

                    int pos = 0;
                    while (pos < lineChars.length && !Character.isSpaceChar(lineChars[pos])) {
                        name.append(lineChars[pos]);
                        pos++;
                    }

                    while (pos < lineChars.length && Character.isSpaceChar(lineChars[pos])) {
                        pos++;
                    }

                    while (pos < lineChars.length) {
                        value.append(lineChars[pos]);
                        pos++;
                    }
                    Log.logDebug(7, "\tLine =<" + line + "> name<" + name + "> value<" + value + ">");

                    paramList.put(name.toString().trim(), value.toString().trim());

                }
                br.close();
            } catch (IOException e) {
                Log.logError("IO exception <" + inFile + "> abs-path=" + file.getAbsolutePath() + ">");
                try {
                    if (br != null)
                        br.close();
                } catch (Exception e1) {
                }
                // Rethrown so that run reports DONE 2.
                throw e;
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException comes from the FileInputStream constructor, outside the inner
            // try. It is logged here and rethrown, which also ends the run with DONE 2.
            Log.logError("File not found exception <" + inFile + "> abs-path=" + file.getAbsolutePath() + ">");
            throw e;
        }
    }

    /**
     * Write the name / value pairs of the output file
     * @param outFile The file name
     * @param paramList The values
     */
    private void writeNameValueOutputFile(String outFile, Map paramList) throws IOException {
        // open output file
        File file = new File(outFile);
        BufferedWriter bw = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);

            // The status line always comes first. The pairs follow in HashMap iteration order, and
            // names that IsightParameters flags as system variables are left out. A null value is
            // written as the text "null", and a key or value that is not a String throws
            // ClassCastException, which run reports as DONE 1.
            bw.write("FipFopStatus 0\n");
            String name = null;
            Set keys = paramList.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                name = (String)iter.next();
                if (IsightParameters.isIsightSystemVariable(name))
                    continue;
                String value = (String)paramList.get(name);
                Log.logDebug(7, "\tLine name<" + name + "> value<" + value + ">");
                bw.write(name + " " + value + "\n");
            }
            bw.close();
        } catch (IOException e) {
            Log.logError("IO exception <" + outFile + "> abs-path=" + file.getAbsolutePath() + ">");
            try {
                if (bw != null)
                    bw.close();
            } catch (Exception e1) {
            }
            throw e;
        }
    }

    /**
     * Read the next line from the stream
     * @return The line read
     * @throws IOException if things don't go so well
     */
    private String readLine() throws IOException {
        String line = null;
        // Only the main loop reads, but the lock matches the one writeLine takes on the writer.
        synchronized (in) {
            line = in.readLine();
        }
        return line;
    }

    /**
     * Write the next line into the stream
     * @param line The line to write
     * @throws IOException If things don't go so well
     */
    private void writeLine(String line) throws IOException {
        // Flushing after every line means the peer sees each reply at once.
        synchronized (out) {
            out.write(line + "\n");
            out.flush();
        }
    }

    /**
     * Shutdown the connection
     */
    @Override
    public void esi_Shutdown() {
        if (remote != null) {
            remote.shutdown();
        }
    }

    @Override
    public int esi_CheckStatus() {
        // Always reports status 0, whatever the run state.
        return (0);
    }

    @Override
    public void exiting() {
        // EXITING is sent only when a writer exists, and a failed write is ignored.
        if (out != null) {
            try {
                writeLine("EXITING");
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void notifyIsight(String msg) {
        if (isightSocket == null)
            return;
        else {
            try {
                // Goes out as an AppendLogCommand, where sendCmdToIsight uses an EvalCommand.
                isightSocket.send(new AppendLogCommand(msg));
            } catch (IOException ex) {
            }
        }
    }
}
