package com.elranex.isight.publisher;

import com.elranex.common.io.IOUtil;
import com.elranex.isight.common.IsightProperties;
import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.ChatListener;
import com.elranex.isight.interfaces.Context;
import com.elranex.isight.interfaces.FileContent;
import com.elranex.isight.interfaces.ModelConstants;
import com.elranex.isight.interfaces.NoLicenseRuntimeException;
import com.elranex.isight.interfaces.ProcessClientListener;
import com.elranex.isight.interfaces.ProcessData;
import com.elranex.isight.interfaces.ProcessStartRuntimeException;
import com.elranex.isight.interfaces.PublisherRuntimeException;
import com.elranex.isight.interfaces.UserInfo;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;
import com.elranex.isight.manager.DataModelManager;
import com.elranex.isight.parameters.DataParameterConstants;
import com.elranex.isight.parameters.Parameter;
import com.elranex.isight.publisher.protocol.AbstractProtocolMessage;
import com.elranex.isight.publisher.protocol.EvalCommand;
import com.elranex.isight.publisher.protocol.GetHistoryCommand;
import com.elranex.isight.publisher.protocol.IsSendCommand;
import com.elranex.isight.publisher.protocol.IsightProtocol;
import com.elranex.isight.publisher.protocol.ReplyEventMessage;
import com.elranex.isight.publisher.protocol.SaveCommand;
import com.elranex.isight.publisher.protocol.StartCommand;
import com.elranex.isight.publisher.protocol.StopCommand;
import com.elranex.isight.util.CommandRunner;
import com.elranex.isight.util.IsightServerSocket;
import com.elranex.isight.util.IsightSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * IsightProcess provides a
 * {@link com.elranex.isight.interfaces.Process Process} interface to isight
 * for the publisher.
 */
public class IsightProcess implements com.elranex.isight.interfaces.Process, ModelConstants {

	// -----------------------
	// instance variables

	private static final long serialVersionUID = 1;

	/**
	 * used as a lock to serialize access to the {@link #isSendCommand
	 * isSendCommand()} method
	 */
	private Boolean isSendSynchronizer = new Boolean(true);

	// copies everything read from an input stream to an output stream
	private static class StreamRedirector extends Thread {
		InputStream input;
		OutputStream output;
		/**
		 * This counter is used only to number thread names.
		 */
		private static int instance = 0;

		public StreamRedirector(InputStream input, OutputStream output) {
			super();

			this.input = input;
			this.output = output;

			StreamRedirector.instance++;
			this.setName("Util.<runSystemCommand>StreamRedirector-"+instance);

			this.setDaemon(true); // run in background so it won't hang around
									// indefinitely
		}

		public void run() {
			int numRead;
			byte buf[] = new byte[4000];

			try {
				// A read returning 0 or -1 ends the copy; a read error ends it silently.
				while ((numRead = input.read(buf)) > 0) {
					if (output != null)
						output.write(buf, 0, numRead);
				}
				if (output != null)
					output.flush();
			} catch (java.io.IOException e) {
				// end of line, just terminate
			} finally {
				// close both streams; exceptions from close() are ignored
				try {
					input.close();
				} catch (Exception e) {
				}
				// output may be null; the exception from closing it is absorbed here.
				try {
					output.close();
				} catch (Exception e) {
				}
			}
		} // end run
	} // end class StreamRedirector

	private static transient boolean suppressWinSpawn = false;

	public static void setSuppressWinSpawn(boolean suppressWinSpawn) {
		IsightProcess.suppressWinSpawn = suppressWinSpawn;
	}

	// used with isightSocket to tell which socket/isight to send events etc to
	private static transient boolean TO_TASKMGR = true;
	/**
	 * sendToIsight and waitForEvent compare the boolean they are given against these values: true
	 * selects taskmgr, false foresight.
	 */
	private static transient boolean TO_FORESIGHT = false;
	
	// data associated with this process - see IsightProcessData
	IsightProcessData processData = null;
	private Collection startupInfo = null;

	private int guiMode = 0;

	private int publicationType = 4;

	private int lingerTime = 0;

	private boolean autoCopyDir = false;

	private boolean preserve = false;

	private boolean shutdownNow = false;

	private String scratchDir = null;// the directory where the model resides

	private String workingDir = null;// the unique directory under the scratch
										// dir,
										// this is where the model is actually
										// executed.
										// If autoCopyDir is on, then this
										// directory
										// will differ from the scratch dir.

	IsightModel model = null;

	Process isightProcess = null;

	private boolean fatalError = false;

	IsightServerSocket serverSocket = null; // from isight receive events

	IsightSocket isightSocket = null; // from isight receive events

	IsightSocket foresightSocket = null; // from foresight receive events

	// queue of received events, also used as the monitor lock
	private java.util.Vector monitorLock = new java.util.Vector();

	/**
	 * The startup handshake in startIsightProcess waits on this monitor and reads startOk under
	 * it.
	 */
	Object continueFlag = new Object();

	boolean startOk = false;

	int processExitCode = 0;

	boolean terminating = false;

	private boolean pkill = false;// prevent further use of the processKill method

	private Vector saveArgs = new Vector();

	private DataModelManager dataModelMgr = null;

	boolean processInitializationThreadInterrupted = false;

	ReaderThread taskmgrReaderThread = null;
	ReaderThread foresightReaderThread = null;

	ProcessInitializationThread processInitializationThread = new ProcessInitializationThread(
			this);

	ProcessWaitThread processWaitThread = new ProcessWaitThread(this);

	// ---------------------------
	// overridden business
	// methods

	// ---------------------------
	// publisher methods for this model

	public void isAlive() throws RemoteException {
		// Once terminating, remote callers see the process as gone.
		if (terminating)
			throw new RemoteException("process is terminating");
	}

	/**
	 * getProcessData - returns information about the process
	 * 
	 * @return ProcessData
	 * @throws RemoteException
	 */
	public ProcessData getProcessData() throws RemoteException {
		return processData;
	}

	/**
	 * saveModel() - saves the model under the file name specified
	 * 
	 * @param fileName
	 * @throws RemoteException
	 */
	public void saveModel(ProcessClientListener client, String fileName,
			Context context) throws RemoteException {

		// send the file name
		if (model.getStatus() != 10) {
			// model state is not as expected, so try to log this event to the
			// server
			model
					.sendToClients(new ProcessClientLogMessage(
							"Model not in valid state to save, state="
									+ model
											.statusMsgToString(model.getStatus())));
			return;
		}

		// Status 10 is set at the end of startIsightProcess, once isight is ready; saves are
		// refused before that. No user is added to the context for a save.
		String contextString = prepareContext(context, null);
		Log
				.logDebug(
						7,
						"IsightProcess: " + "save command sent to isight "
								+ contextString);

		try {
			// Example: fileName "run.desc" gives "{SaveFileName {run.desc}} " followed by the
			// context.
			String sendStr = "{SaveFileName {" + fileName + "}} "
					+ contextString;
			sendToIsight(new SaveCommand(sendStr), TO_TASKMGR);
		} catch (IOException ignore) {
			// do nothing
		}
	}

	/**
	 * startExecution() - starts execution of this model
	 * 
	 * @throws RemoteException
	 */
	public boolean startExecution(ProcessClientListener client, Context context)
			throws RemoteException {

		// Same status-10 rule as saveModel. false means nothing was sent.
		if (model.getStatus() != 10) {
			// model state is not as expected, so try to log this event to the
			// server
			model
					.sendToClients(new ProcessClientLogMessage(
							"Model not in valid state to begin execution, state="
									+ model
											.statusMsgToString(model.getStatus())));
			return false;
		}

		UserInfo userInfo = model.getUserInfo(client);
		String contextString = prepareContext(context, userInfo);
		Log
				.logDebug(
						7,
						"IsightProcess: " + "start command sent to isight "
								+ contextString);

		try {
			sendToIsight(new StartCommand(contextString), TO_TASKMGR);
			
			// Accounting is logged only if the send did not throw. A send failure is swallowed and
			// true is still returned.
			model.logAccountingEvent(userInfo, "started execution of");
		} catch (IOException ignore) {
			// do nothing
		}

		return true; // model started
	}

	/**
	 * stopExecution() - stop execution of this model
	 * 
	 * @throws RemoteException
	 */
	public void stopExecution(ProcessClientListener client)
			throws RemoteException {

		Log.logDebug(7,
				"IsightProcess: " + "stop command sent to isight");

		try {
			sendToIsight(new StopCommand(""), TO_TASKMGR);

			model.logAccountingEvent(model.getUserInfo(client),
					"stopped execution of");
		} catch (IOException ignore) {
			// do nothing
		}
	}

	/**
	 * getHistory() - get execution results for this model
	 * 
	 * @param client
	 * @throws RemoteException
	 */
	public void getHistory(ProcessClientListener client) throws RemoteException {

		Log.logDebug(1,
				"IsightProcess: " + "getHistory command sent to isight");

		try {
			sendToIsight(new GetHistoryCommand(""), TO_TASKMGR);
		} catch (IOException ignore) {
			// do nothing
		}
	}

	/**
	 * disconnect() - context free disconnection from the process
	 * 
	 * @param client
	 * @throws RemoteException
	 */
	public void disconnect(ProcessClientListener client) throws RemoteException {
		/*
		 * Interrupt the processInitializationThread, because it may be
		 * waiting for a client to connect. If it's waiting then the following
		 * call to remove client will trigger process termination.
		 */

		Log.logDebug(7,
				"IsightProcess: "
						+ "disconnect before removing client, remaining clients = "
						+ model.getNumClients());

		if (processInitializationThread != null) {
			processInitializationThread.interrupt();
		}

		model.logAccountingEvent(model.getUserInfo(client),
				"disconnected from");

		model.removeCommForClient(client);

		Log.logDebug(7,
				"IsightProcess: "
						+ "disconnect after removing client, remaining clients = "
						+ model.getNumClients());

		// With publication type 4, the process ends when its last client leaves.
		if ((publicationType == 4)
				&& (model.getNumClients() == 0)) {
			shutdownKill("user disconnect initiated termination");
		}
	}

	/**
	 * getFile() - get a file from the model remotely DOES NOT EXIST YET
	 * 
	 * @param fileName
	 * @return
	 * @throws RemoteException
	 */
	public String getFile(String fileName) throws RemoteException {
		return "";
	}

	/**
	 * putFile() - send a file to the model remotely DOES NOT EXIST YET
	 * 
	 * @param fileName
	 * @param fileContent
	 * @throws RemoteException
	 */
	public void putFile(String fileName, String fileContent)
			throws RemoteException {
		return;
	}

	/**
	 * evalCommand() - send an eval command to isight process
	 * 
	 * @param evalStr
	 * @throws RemoteException
	 */
	public void evalCommand(String evalStr) throws RemoteException {
		// This takes the same lock on this as isSendCommand, so an eval is never interleaved with
		// an isSend. Send errors are only logged.
		synchronized(this) {
			try {
				sendToIsight(new EvalCommand(evalStr), TO_TASKMGR);
			} catch (IOException ignore) {
				Log.logError("protocol error with isight");
			}
		}
	}

	/**
	 * isSendCommand() - send a isSend command to isight process
	 * 
	 * @param isSendStr
	 * @return String
	 * @throws RemoteException
	 */
	public String isSendCommand(String isSendStr) throws RemoteException {
		synchronized(this) {
			// Calls are refused once terminating. An IOException inside is logged and "" is
			// returned. Any other exception is logged and rethrown as RemoteException.
			if (terminating)
				throw new RemoteException("isight process is terminating");

            Log.logDebug(5, "IsightProcess: isSend to isight " + isSendStr);
			try {
	
				synchronized (isSendSynchronizer) {
					Log.logDebug(1,
							"IsightProcess: isSend to isight " + isSendStr);
	
					IsSendCommand msg;
					try {
						msg = new IsSendCommand(isSendStr);
	
						ReplyEventMessage reply = null;
						boolean toTaskmgr;
	
						// The send and the wait both run while holding monitorLock. A reader
						// thread calling notifyEventMonitor therefore cannot queue and notify the
						// reply until waitForEvent is inside monitorLock.wait(), so the notify
						// cannot be lost. The lock is reentrant, so waitForEvent taking it again
						// does not block.
						synchronized (monitorLock) {
							toTaskmgr = TO_TASKMGR;
							int to = 1000*60*15;// 15 minutes timeout
							
							if ((isSendStr.indexOf("isc_GetLiveParametersXml") != -1)
								|| (isSendStr.indexOf("isc_GetStringVars") != -1)
								|| (isSendStr.indexOf("isc_SetStringVars") != -1)
								|| (isSendStr.indexOf("isc_SetDiscreteMemberShip") != -1)
								) {
								// That is 60,000 ms instead of the 900,000 ms default.
								to = 1000 * 60;// 1 minute timeout
								// send selected isc_* commands directly to foresight
								toTaskmgr = TO_FORESIGHT;
							}
	
							sendToIsight(msg, toTaskmgr);
							// waitForReply takes the first queued "Reply" event, not one chosen by
							// id. The locks on this and isSendSynchronizer keep one isSend
							// outstanding at a time.
							reply = waitForReply(msg.getId(), toTaskmgr, to);
						}
	
						if (reply == null) {
							Log
									.logError("error getting reply from isight for request <"
											+ msg + ">");
							// "" stands for both a timeout and an event that was not a reply.
							return "";
						} else
							return reply.getData();// success

					} catch (IOException ex) {
						Log.logError("protocol error with isight");
					}
	
				}// end synchronized(isSendSynchronizer)
			} catch (Exception e) { // Catching Exception is needed to put
									// exception onto the events log
				Log.logError("IsightProcess: exception thrown ", e);
				throw new RemoteException("nested exception was", e);
			}

			finally {
				Log.logDebug(1, "IsightProcess: leaving isSend");
			}
		}
		return "";
	}

	/**
	 * getRunStatus() - get the status of this model run, as defined in
	 * ModelConstants.java
	 * 
	 * @return integer representing the run status
	 * @throws RemoteException
	 */
	public int getRunStatus() throws RemoteException {
		return model.getStatus();
	}

	/**
	 * setChatName() - set the identification that will be attached to comments
	 * added to the conversation thread about this process XXX not yet
	 * implemented
	 * 
	 * @param chatName
	 * @throws RemoteException
	 */
	public void setChatName(ChatListener client, String chatName)
			throws RemoteException {
		return;
	}

	/**
	 * chat() - add a comment to the conversation thread about this process XXX
	 * not yet implemented
	 * 
	 * @param chatStr
	 * @throws RemoteException
	 */
	public void chat(ChatListener client, String chatStr)
			throws RemoteException {
		return;
	}

	// -------------------------
	// non-remote/local business methods

	//
	// access to some constructor args
	//
	boolean isAutoCopyDir() {
		return autoCopyDir;
	}

	int getGuiMode() {
		return guiMode;
	}

	int getLingerTime() {
		return lingerTime;
	}

	int getPublicationType() {
		return publicationType;
	}

	/**
	 * Constructor for IsightProcess
	 */
	public IsightProcess(DataModelManager d, Object startupInfo,
			IsightModel m, int guiMode, int publicationType, int lingerTime,
			boolean autoCopyDir, boolean preserve,
			String scratchDir, Vector inputs, Vector outputs,
			Vector desvars, Vector objectives, Vector constraints,
			Vector saveArgs) {

		this.dataModelMgr = d;
		// A null manager is rejected before anything else is set.
		if (dataModelMgr == null)
			throw new PublisherRuntimeException(
					"can not create IsightModel object with null dataModelMgr");

		// Anything that is not a Collection is dropped, and startNow then uploads nothing.
		if (startupInfo instanceof Collection) {
			this.startupInfo = (Collection) startupInfo;
		} else {
			this.startupInfo = null;
		}

		this.model = m;

		this.guiMode = guiMode;
		this.publicationType = publicationType;
		this.lingerTime = lingerTime;
		this.autoCopyDir = autoCopyDir;
		this.preserve = preserve;
		this.scratchDir = scratchDir;
		this.workingDir = scratchDir;// set initial value, may change at startup
		// The Vector is cloned so later changes to the caller's Vector do not alter the command
		// line. A null saveArgs throws NullPointerException.
		this.saveArgs = (Vector) saveArgs.clone();

		processData = new IsightProcessData(inputs, outputs, desvars,
				objectives, constraints);
	}

	/**
	 * appends an integer to a scratch dir to create a unique model directory;
	 * appends (1,2,...) to the directory until the name does not exist and
	 * returns the non-existent directory name
	 */
	private String getModelUniqueDirectory(String scratchDir) {

		// Example: if scratchDir/1 and scratchDir/2 exist, this returns scratchDir/3. Only a name
		// is returned; nothing is created.
		int i = 1;
		java.io.File dir = new java.io.File(scratchDir, "" + i);

		for (int loopLimit = 10000; dir.exists();) {
			i++;
			dir = new java.io.File(scratchDir, "" + i);
			loopLimit--;
			// After about 10,000 names are taken, it gives up with a RuntimeException.
			if (loopLimit < 0)
				throw new RuntimeException(
						"Make 10,000 attempts to create a unique model working directory and failed, last attempt="
								+ dir);
		}

		return dir.getPath();
	}

	/**
	 * startNow() - launches the isight process for this model.
	 * 
	 * @throws RemoteException
	 */
	void startNow() throws RemoteException {

		//
		// autoCopyDir support
		//
		if (autoCopyDir) {

			// working dir := scratchDir/uniqueDir
			workingDir = getModelUniqueDirectory(scratchDir);
			// While the model runs it uses the unique working directory; processKill sets it back
			// to scratchDir.
			model.setScratchDir(workingDir);

			java.io.File dir = new java.io.File(workingDir);
			// getModelUniqueDirectory only picks a name. The directory is created here, and then
			// execAutoCopy copies the model's original directory into it.
			if (!com.elranex.common.io.IOUtil.mkdirs(dir)) {
				Log
						.logError("Published Model execution startup failed, unable to create scratch directory, "
								+ workingDir);
				throw new RemoteException(
						"AutoCopy can't create local directory in which to execute isight");
			}

			// copy dir using the isight "copydir" utility
			execAutoCopy(model.getOriginalDescFile().getAbsoluteFile()
					.getParentFile(), new java.io.File(workingDir));
		}

		//
		// check the startupInfo Data structure. It _may_
		// contain a list of files to be uploaded. Process the
		// upload of the files now.

		try {
			// Uploaded files are saved after the autocopy, into the same working directory.
			// Elements that are not FileContent are ignored. Any failure aborts startup as a
			// RemoteException.
			if (startupInfo != null) {
				for (Iterator iter = startupInfo.iterator(); iter.hasNext();) {
					Object element = iter.next();

					if (element instanceof FileContent) {
						// It's a file entry.
						FileContent fc = (FileContent) element;
						String msg = "preprocessing file uploaded "
								+ fc.getFileName();
						fc.saveFile(workingDir);
					}
				}
			}
		} catch (Exception e) {
			Log.logError("IsightModel.getProcess: problem processing startupInfo, exception "
							+ e);
			throw new RemoteException(e.toString());
		}

		//
		// create isight process
		//

		serverSocket = new IsightServerSocket();// for isight receive events

		try {
			startIsightProcess();
		} catch (RuntimeException e) {
			// This only chooses the log text: an interrupted initialization thread means the
			// publisher stopped the process.
			if (!processInitializationThreadInterrupted)
				Log.logDebug(1, "startIsightProcess exception", e);
			else
				Log.logDebug(1, "isight process stopped by publisher");
			
            // Exit code 77 is reported as a licensing failure. Other runtime exceptions reach the
            // caller unchanged.
            if (processExitCode == 77)
                throw new NoLicenseRuntimeException(
                    "No isightjava licenses available");
            else
            {
			  // pass on runtime exception to caller
			  throw e;
            }
		}
	}

	/**
	 * execAutoCopy needs to copy the scratchDir to a unique working directory
	 */
	private void execAutoCopy(File fromDir, File toDir) {

		CommandRunner runner = new CommandRunner();

		String cmd[] = null;
		if (!toDir.exists()) {
			// mkdir creates only the last path element, so a missing parent ends in a
			// RuntimeException.
			if (!toDir.mkdir()) {
				throw new RuntimeException(
						"IsightProcess.execAutoCopy() unable to create scratch directory "
								+ toDir);
			}
		}

		String isightHome = IsightProperties.getIsightEnv("ISIGHT_HOME");
		if (isightHome == null)
			throw new RuntimeException(
					"IsightProcess.execAutoCopy() ISIGHT_HOME property not defined");

		if (IsightProperties.isWindows())
			cmd = new String[] {
					isightHome + "\\bin\\NT_4.0\\conspawn.exe",
					"perl",
					isightHome + "\\bin\\NT_4.0\\copydir.bat",
					fromDir.getPath(), toDir.getPath() };
		else
			cmd = new String[] {
					isightHome + "/bin/copydir", fromDir.getPath(), toDir.getPath() };

		String stdin = null;
		String[] envs = IsightProperties.getIsightEnv();
		StringBuffer stdout = new StringBuffer();
		StringBuffer stderr = new StringBuffer();
		int exitCode = -1;

		try {
			// The copy command runs inside the source directory.
			String runDir = fromDir.getPath();
			exitCode = CommandRunner.runSystemCommand(cmd, stdin, stdout,
					stderr, envs, runDir);

			// A non-zero exit is only logged; startup continues.
			if (exitCode != 0)
				Log
						.logError("Possible problem with autoCopy/copydir command execution\n"
								+ "ExitCode: "
								+ exitCode
								+ "\n"
								+ "StdOut: "
								+ stdout.toString()
								+ "\n"
								+ "StdErr: "
								+ stderr.toString() + "\n");
		} catch (IOException e) {
			Log.logError("Problem with autoCopy/copydir command execution - IOException\n",e);
		} catch (InterruptedException e) {
			Log.logError("Problem with autoCopy/copydir command execution - interrupted\n",e);
		}
	}

	/**
	 * execAutoRemove removes the given directory using the isight "removedir"
	 * utility, run from the directory's parent.
	 */
	private void execAutoRemove(File fromDir) {
		// attempt to delete the temporary working directory
		CommandRunner runner = new CommandRunner();

		String cmd[] = null; 

		String isightHome = IsightProperties.getIsightEnv("ISIGHT_HOME");
		if (isightHome == null)
			throw new RuntimeException(
					"IsightProcess.execAutoRemove() ISIGHT_HOME property not defined");

		String whatRemoved = fromDir.getPath();
		
		if (IsightProperties.isWindows())
			cmd = new String[] {
					isightHome + "\\bin\\NT_4.0\\conspawn.exe",
					"perl",
					isightHome + "\\bin\\NT_4.0\\removedir.bat",
					whatRemoved  
					     };
		else
			cmd = new String[] {
					isightHome + "/bin/removedir",
					whatRemoved
					};

		String stdin = null;
		String[] envs = IsightProperties.getIsightEnv();
		StringBuffer stdout = new StringBuffer();
		StringBuffer stderr = new StringBuffer();
		int exitCode = -1;

		try {
			
			// The command runs from the parent, not inside the directory being removed.
			String runDir = fromDir.getAbsoluteFile().getParentFile().getPath();
			exitCode = CommandRunner.runSystemCommand(cmd, stdin, stdout,
					stderr, envs, runDir);

			if (exitCode != 0)
				Log
						.logError("Possible problem with autoRemove/removedir command execution\n"
								+ "ExitCode: "
								+ exitCode
								+ "\n"
								+ "StdOut: "
								+ stdout.toString()
								+ "\n"
								+ "StdErr: "
								+ stderr.toString() + "\n");
		} catch (IOException e) {
			Log.logError("Problem with autoRemove/removedir command execution\n"
							+ "StdOut: "
							+ stdout.toString()
							+ "\n"
							+ "StdErr: "
							+ stderr.toString() + "\n" + "IOException", e);
			// log the commands that got passed into the function for remove
			System.out.print("execAutoRemove: cmd=<");	
			for (int i = 0; i < cmd.length; i++) {
				System.out.print(cmd[i] + " ");
			}
			System.out.println(">");
		} catch (InterruptedException e) {
			Log.logError(
					"Problem with autoRemove/removedir command execution - interrupted\n"
							+ "StdOut: " + stdout.toString() + "\n" + "StdErr: "
							+ stderr.toString() + "\n" + "IOException", e);
			// log the commands that got passed into the function for remove
			System.out.print("execAutoRemove: cmd=<");	
			for (int i = 0; i < cmd.length; i++) {
				System.out.print(cmd[i] + " ");
			}
			System.out.println(">");
		}
	}

	/**
	 * sendToIsight invokes the write method for the appropriate
	 * IsightSocket, to foresight or to the taskmgr, depending on the msg
	 */
	private void sendToIsight(AbstractProtocolMessage msg, boolean toTaskmgr)
			throws IOException {

		// false selects foresight. An unbound socket throws IOException, and most callers here
		// swallow it, so the command is dropped.
		if (toTaskmgr == TO_FORESIGHT) {

			if (foresightSocket == null)
				throw new IOException(this.getClass().getName()
						+ ": foresight socket not bound");

			Log.logDebug(1,
					"sendToIsight (directly to foresight) called with msg "
							+ msg.getType() + ":" + msg.getSubType() + " "
							+ msg.toString() + " socket=" + foresightSocket);

			foresightSocket.send(msg);

		} else {

			if (isightSocket == null)
				throw new IOException(this.getClass().getName()
						+ ": taskmgr socket not bound");

			Log.logDebug(1,
					"sendToIsight (directly to taskmgr) called with msg "
							+ msg.getType() + ":" + msg.getSubType() + " "
							+ msg.toString() + " socket=" + isightSocket);

			isightSocket.send(msg);
		}
	}

	/**
	 * receiveFromIsight(socket) blocks on receipt of a protocol msg read from
	 * the given IsightSocket.
	 */
	AbstractProtocolMessage receiveFromIsight(IsightSocket sock)
			throws IOException, InterruptedException {

		if (sock == null)
			throw new IOException(
					this.getClass().getName() + ": socket not bound");

		return sock.receive();
	}

	/**
	 * startIsightProcess() - builds the isight command line and executes it
	 * to start the isight process
	 */
	private void startIsightProcess() {

		model.sendToClients(new ProcessClientLogMessage(
				"Starting model process..."));

		String isightHome = IsightProperties.getIsightEnv("ISIGHT_HOME");
		if (isightHome == null)
			throw new RuntimeException(
					"IsightProcess.startIsightProcess() ISIGHT_HOME property not defined");
		Log.logDebug(7,
				"startIsightProcess: ISIGHT_HOME=" + isightHome);

		// This is the port of the server socket created in startNow; the URL built from it is
		// passed to isight as -PubUrl.
		String portStr = "" + serverSocket.getPort();
		String hostNameStr = "//localhost";
		try {
			// The publisher URL has the form "//host:port", e.g. "//myhost:40123". If the local
			// name cannot be resolved, it stays "//localhost" and the error goes to stdout.
			hostNameStr = "//" + InetAddress.getLocalHost().getHostName();
		} catch (java.net.UnknownHostException uhE) {
			System.out.println("ERROR: Could not obtain host name " + uhE
					+ ": Using localhost");
		}
		Log.logDebug(7,
				"startIsightProcess: publisherHost=" + hostNameStr);

		String desc = model.getOriginalDescFile().getName();
		Log.logDebug(7, "startIsightProcess: descfile="
				+ desc);

		String[] space_cmd_args1 = { "-nobg", "-PubUrl",
				(hostNameStr + ":" + portStr) };

		String[] user_cmd_args = null;

		// These are slots for the gui-mode option and "-Engineer". When guiMode is neither 1 nor
		// 2, the gui slot is not filled and the last array slot stays null. The copy loop below
		// skips nulls.
		int numArgs = 2;// gui mode option and "-Engineer"

		if (System.getProperty("Excel") != null)
			numArgs++;

		if (saveArgs.size() == 0) {
			user_cmd_args = new String[numArgs];
		} else {
			user_cmd_args = new String[numArgs + saveArgs.size()];
		}

		int counter = 0;

		if (guiMode == 1) {
			user_cmd_args[0] = "-nogui";
			counter++;
		} else if (guiMode == 2) {
			user_cmd_args[0] = "-iconic";
			counter++;
		}

		user_cmd_args[counter] = "-Engineer";
		counter++;

		// and add the result of the 'save' request

		for (int i = 0; i < saveArgs.size(); i++) {
			user_cmd_args[counter] = (String) saveArgs.elementAt(i);
			counter++;
		}

		if (System.getProperty("Excel") != null) {
			user_cmd_args[counter] = "-Excel";
			counter++;
		}

		String cmd[] = null;
		if (IsightProperties.isWindows()) {

			if (suppressWinSpawn) {

				cmd = new String[] {
						isightHome + "\\bin\\NT_4.0\\is_perlwrap.exe",
						"isight.bat",
						"-nobg", "-PubUrl", (hostNameStr + ":" + portStr) };
			} else {
				cmd = new String[] {
						isightHome + "\\bin\\NT_4.0\\is_perlwrap.exe",
						"isight.bat", "-nobg", "-PubUrl",
						(hostNameStr + ":" + portStr) };
			}
		} else
			cmd = new String[] { isightHome + "/bin/isight", "-nobg", "-PubUrl",
					(hostNameStr + ":" + portStr) };

		// counter is the number of user args written, and the extra slot holds the model file.
		// Example: guiMode 1, one save arg and Excel set give -nogui, -Engineer, the save arg and
		// -Excel. counter is then 4 and cmd_temp has cmd.length + 5 entries.
		String[] cmd_temp = new String[cmd.length + counter + 1];
		System.arraycopy(cmd, 0, cmd_temp, 0, cmd.length);

		int j = 0;
		for (int i = 0; i < user_cmd_args.length; i++) {
			// catch any null entries passed in user_arg file
			if (user_cmd_args[i] != null) {
				cmd_temp[cmd.length + j] = user_cmd_args[i];
				j++;
			}
		}

		try {

			// model name must be the last cmd arg
			cmd_temp[cmd.length + j] = (new File(workingDir, desc))
					.getCanonicalPath();
			cmd = cmd_temp;

			Log.logDebug(7, "calling exec");

			// These are cleared before exec so state from an earlier start is not read for this
			// one. A processExitCode of 77 is later taken to mean no license.
			isightProcess = null;
			processExitCode = 0;
			fatalError = false;

			String[] envp = IsightProperties.getIsightEnv();
			isightProcess = Runtime.getRuntime().exec(cmd, envp,
					new File(workingDir));
			isightProcess.getOutputStream().close();// nothing is written to
													// the process input

			//
			// The isight process may produce output which we want to
			// redirect to the model log
			//
			StreamRedirector streamRedir1 = new StreamRedirector(
					isightProcess.getErrorStream(), model.isightProcessStdErr);
			StreamRedirector streamRedir2 = new StreamRedirector(
					isightProcess.getInputStream(), model.isightProcessStdOut);
			streamRedir1.start();
			streamRedir2.start();

		} catch (java.io.IOException e) {

			// appendBuf reads each stream to its end, so the message carries whatever the process
			// wrote before failing.
			StringBuffer buf = new StringBuffer();
			if (isightProcess != null) {
				appendBuf(buf, "StdOut", isightProcess.getInputStream());
				appendBuf(buf, "StdErr", isightProcess.getErrorStream());
			}

			RuntimeException re = new ProcessStartRuntimeException(
					"IsightProcess.startIsightProcess() exec failed " + buf);
			re.initCause(e);
			throw re;

		} catch (Exception e) {
			StringBuffer buf = new StringBuffer();
			if (isightProcess != null) {
				appendBuf(buf, "StdOut", isightProcess.getInputStream());
				appendBuf(buf, "StdErr", isightProcess.getErrorStream());
			}
			RuntimeException re = new RuntimeException(
					"IsightProcess.startIsightProcess() exec failed " + buf);
			re.initCause(e);
			throw re;
		}
		
		Log.logDebug(1, "exec suceeded");

		processWaitThread.start();

		// processInitializationThread is started while this thread holds continueFlag. Any notify
		// it issues on continueFlag waits until this thread is inside wait(), so the signal cannot
		// fall between the startOk check and the wait.
		synchronized (this.continueFlag) {

			processInitializationThread.start();

			try {
				if (!startOk)
					continueFlag.wait();

				// If startOk is still false after waking, startup failed. processKill tears down
				// threads, sockets and the process first. Then exit code 77 is thrown as a
				// licensing failure and anything else as a general one.
				if (!startOk) {
                    if (processExitCode == 77)
                        Log.logDebug(1, "No isightjava licenses available");
                    else
                        Log.logDebug(1, "Isight start up failed");
					
					processKill();

                    if (processExitCode == 77)
                        throw new NoLicenseRuntimeException(
                            "No Isight licenses available");
                    else
					    throw new RuntimeException(
						"IsightProcess.startIsightProcess() failed");
				}

				// shutdownKill sets shutdownNow when it runs before startup finished. Checking it
				// here turns that early request into a real Do_Terminate now that startOk is true.
				if (shutdownNow) {
					shutdownKill("client connection lost");
				}

				Log.logDebug(1, "Isight start complete");

				model.setStatus(10);
				// Same rule as disconnect: with publication type 4, the process is shut down as
				// soon as it is ready if the last client left during startup.
				if ((publicationType == 4)
						&& (model.getNumClients() == 0)) {

					shutdownKill("Startup client disconnected prior to initialization");
				}

			} catch (InterruptedException e) {
				Log.log("Isight start up failed - interrupted");
				throw new RuntimeException(
						"IsightProcess.startIsightProcess() failed");
			}
		}
	}

	private void appendBuf(StringBuffer buf, String desc, InputStream is) {
		buf.append("Process Output from " + desc + "\n");
		try {
			// This reads to end of stream, so it blocks until the process closes the stream. The
			// platform default charset is used.
			InputStreamReader r1 = new InputStreamReader(is);
			BufferedReader r2 = new BufferedReader(r1);
			String line = null;
			while ((line = r2.readLine()) != null)
				buf.append(line).append("\n");
			r2.close();
		} catch (IOException e) {
			// just return what we got if error
			e.printStackTrace();
		}
		buf.append("<End Output>\n");
	}

	/**
	 * blocks until foresight is ready to receive commands (uses an event
	 * monitor to determine when foresight is ready)
	 */
	void waitForesightReady() {

		long to = 1000 * 60 * 15;// 15 minutes timeout

		waitForEvent(TO_FORESIGHT, "Ready", to);
	}

	/**
	 * blocks until taskmgr is ready to receive commands (uses an event monitor
	 * to determine when taskmgr is ready)
	 */
	void waitTaskmgrReady() {

		long to = 1000 * 60 * 15;// 15 minutes timeout

		waitForEvent(TO_TASKMGR, "Ready", to);
	}

	/**
	 * wait for an isight reply to a request
	 */
	private ReplyEventMessage waitForReply(int id, boolean toTaskmgr,
			long timeoutMillis) {

		ReplyEventMessage ret = null;

		Log.logDebug(5, "wait for reply");

		AbstractProtocolMessage event = waitForEvent(toTaskmgr,
				"Reply", timeoutMillis);

		if (event instanceof ReplyEventMessage) {
			ret = (ReplyEventMessage) event;
			Log.logDebug(5, "got reply " + ret.toString());
		} else {
			if (event != null)
				Log.logDebug(5, "expecting reply go " + event.toString());
		}
		return ret;
	}

	/**
	 * waitForEvent() - a general utility method for waiting for events
	 * 
	 * @param fromTaskmgr
	 *            true to wait for a taskmgr event, false for foresight
	 * @param eventType
	 *            the event sub type to wait for
	 * @param timeoutMillis
	 *            how long to wait for an event to arrive
	 * @return AbstractProtocolMessage with the first matching event, or null
	 *         on timeout
	 * 
	 */
	private AbstractProtocolMessage waitForEvent(boolean fromTaskmgr,
			String eventType, long timeoutMillis) {

		String whichStr = fromTaskmgr ? "taskmgr" : "foresight";
		AbstractProtocolMessage event = null;

		// intended usage: called by a thread which is started BEFORE events
		// occur!

		Log.logDebug(5, "waitForEvent len=" + monitorLock.size());

		synchronized (monitorLock) {
			while (true) {

				event = null;
				Log.logDebug(5, "waitForEvent len=" + monitorLock.size());
				// Events are removed from the head of the queue whether they match or not. An
				// event that does not match is discarded, not kept for a later call.
				if (monitorLock.size() > 0) {
					event = (AbstractProtocolMessage) monitorLock.remove(0);

					// event still in queue, process it
					String type = event.getType();
					String subType = event.getSubType();

					Log
							.logDebug(5, "waitForEvent received " + whichStr
									+ " event " + type + " <" + subType
									+ "> waiting for <" + eventType + ">");

					Log.logDebug(8, "wait for " + whichStr
							+ " event " + type + " " + subType);

					if (type.equals("Event")) {
						// These subtypes loop straight back to the queue without waiting, so a run
						// of log events is drained in one pass.
						if (subType.equals("Log")
								|| subType.equals("RunModes")
								|| subType.equals("Start")
								|| subType.equals("Stop")) {
							// ignore these events and look at the next one
							continue;
						} else if (subType.equals(eventType)) {

							Log.logDebug(8,
									"Wait EVENT msg=<" + event.toString() + ">");

							// there are two types of "Ready" events,
							// distinguished
							// by the following check..
							if (eventType.equals("Ready")) {
								// Both taskmgr and foresight send "Ready". The data, compared
								// case-insensitively with "Taskmgr" or "Foresight", tells them
								// apart. A Ready from the other side is dropped and the wait goes
								// on.
								if ((fromTaskmgr && event.getData()
										.compareToIgnoreCase(
												"Taskmgr") == 0)
										|| (!fromTaskmgr && event.getData()
												.compareToIgnoreCase(
														"Foresight") == 0)) {
									break;
								}
							} else {
								break;
							}
						} else if (subType.equals("Fatal")) {
							// Fatal and Exiting end the wait with that event instead of the
							// requested one. waitForReply discards anything that is not a
							// ReplyEventMessage.
							fatalError = true;
							if (processInitializationThread != null)
								processInitializationThread.interrupt();
							break;// fatal
						} else if (subType.equals("Exiting")) {
							fatalError = true;
							if (processInitializationThread != null)
								processInitializationThread.interrupt();
							break;// fatal
						} else if (subType
								.equals("Initializing")
								|| subType.equals("Log")
								|| subType.equals("Start")
								|| subType.equals("Stop")) {
							// ignore these events
						}
					}
				}

				Log.logDebug(8, "wait for <" + whichStr
						+ "> ready");
				try {
					String[] when = { "before", "during", "after" };
					boolean break_outer_loop = false;
					// Each pass has three steps. At "before" (i=0) and "after" (i=2) it stops if
					// there is no process or the initialization thread was interrupted. At
					// "during" (i=1) it waits.
					for (int i = 0; i < when.length; i++) {
						String sWhen = when[i];
						switch (i ) {
						case 1:
							Log.logDebug(7,
									"waitForEvent waiting... size="
											+ monitorLock.size());
							// It waits only when nothing is queued. An empty queue after the wait
							// means the timeout passed, or shutdownKill notified without adding
							// anything; either way the result is null.
							if (monitorLock.size() == 0) {
								monitorLock.wait(timeoutMillis);

								if (monitorLock.size() == 0) {
									// timed out
									return null;
								}
							}

							// Once terminating is set, no further events are read.
							if (terminating) {
								break_outer_loop = true;
							}
							break;
						default:
							if (isightProcess == null
									|| processInitializationThreadInterrupted) {
								Log
										.logDebug(
												7,
												"waitForEvent isightProcess==null || "
														+ "processInitThreadInterrupted=true, when ="
														+ sWhen);
								break_outer_loop = true;
							}
							break;
						}
						if (break_outer_loop) {
							break;
						}
					}
					if (break_outer_loop) {
						break;
					}

				} catch (InterruptedException e) {
					// break the loop if interrupted
					break;
				}
			} // while(true)

			// After a match, Fatal or Exiting, this is that event. On any other exit it is
			// whatever the last pass removed, possibly null.
			return event; // for true loop exit (break) cases
		} // synch
	}

	/**
	 * notifyEventMonitor notifies the event monitor that an Event (either
	 * taskmgr or foresight) has been received
	 */
	void notifyEventMonitor(AbstractProtocolMessage msg) {
		Log.logDebug(7, "Notify Event Monitor: "
				+ msg.toString());
		synchronized (monitorLock) {
			monitorLock.add(msg);
			// notify wakes one waiter; all waiting in this class is done on monitorLock.
			monitorLock.notify();
		}
	}

	/**
	 * starts an isight reader thread, to read from a socket
	 */
	void startIsightReaderThread(String whichStr, IsightSocket sock) {
		// Only "taskmgr" is kept as taskmgrReaderThread; any other name replaces
		// foresightReaderThread. interruptAllThreads uses these handles.
		ReaderThread thr = new ReaderThread(this, whichStr, sock);
		Log.logDebug(1, "starting readerThread for <" + whichStr
				+ ">");
		// keep a "handle" to the reader thread for interrupt()
		if (whichStr.compareTo("taskmgr") == 0)
			taskmgrReaderThread = thr;
		else
			foresightReaderThread = thr;

		thr.setName(whichStr + "-ReaderThread");
		thr.start();
	}

	/**
	 * Kill the isight process - if isight has started, asks the taskmgr to
	 * terminate; otherwise flags an immediate shutdown.
	 */
	void shutdownKill(String reason) {
		
		Log.logDebug(5,"shutdownKill");

		// Clients get the terminate message only on the first call.
		if (!terminating) {
			terminating = true; // no more events will be transmitted
			model.sendToClients(new ProcessClientTerminateMessage(reason), true);
		}

		// kick the waitEvent so that ProcessInitializationThread can terminate
		synchronized (monitorLock) {
			// This wakes a thread blocked in waitForEvent. With nothing queued, that thread
			// returns null, which lets ProcessInitializationThread finish.
			monitorLock.notify();
		}

		// Do_Terminate is sent only when startup completed and the status is neither 9 nor 8.
		// Otherwise shutdownNow asks startIsightProcess to terminate once it finishes starting.
		// Either way the status becomes 12.
		if ((model.getStatus() != 9)
				&& (model.getStatus() != 8)
				&& (!processInitializationThreadInterrupted) && startOk) {

			// isight process has started

			try {
				if (model != null) {
					model
							.setStatus(12);
				}

				sendToIsight(IsightProtocol.factoryCreate(
						"Command",
						"Do_Terminate", "now"), TO_TASKMGR);
			} catch (IOException ignore) {
				// do nothing
			}

		}

		else { // the isight process may have exited, or has not started
			shutdownNow = true;

			if (model != null) {
				model.setStatus(12);
			}
		}
	}

	/**
	 * remove isight reader threads and kill the isight process by providing the
	 * reason for notification
	 */
	void notifyKill(String reason) {
		
		Log.logDebug(5,"notifyKill");
		if (!terminating) {

			terminating = true; // normal state after this call.
			// Clients are told only if startup had succeeded. processKill is called every time but
			// acts once.
			if (startOk)
				model.sendToClients(
						new ProcessClientTerminateMessage(reason), true);
		}
		processKill();
	}

	/**
	 * remove isight, reader and event threads and kill the isight process
	 */
	private void processKill() {
		if (pkill)
			return; // has terminated here already

		// pkill makes teardown happen once. Both notifyKill and a failed start in
		// startIsightProcess reach this method.
		pkill = true;
		Log.logDebug(5,"processKill");
		model.setStatus(7);
		interruptAllThreads();
		model.closeAllClientComms();
		// The process is destroyed only after the threads, sockets and client comms are shut down.
		if (isightProcess != null) {
			isightProcess.destroy();
		}

		// Directory work runs on its own thread because on Windows the exiting process may still
		// lock the directory. There, each of up to 10 tries sleeps 2 s first, about 20 s at most.
		// On other platforms the tries run back to back.
		if (autoCopyDir) {

			if (preserve) {
				// move the working directory to a unique directory under
				// scratchDir/preserve.
				// (For windows) the lock on this directory may not be released
				// yet, so retry a few times.

				Thread t = new Thread() {
					public void run() {
						java.io.File target = new java.io.File(scratchDir);
						java.io.File newLocation = new java.io.File(target.getPath(),
								"preserve");
						if (!newLocation.exists())
							com.elranex.common.io.IOUtil.mkdirs(newLocation);

						// Example: the first preserved run goes to scratchDir/preserve/1, the next
						// to scratchDir/preserve/2. If all 10 renames fail, the working directory
						// stays where it is.
						File finalDestLoc = new File(getModelUniqueDirectory(newLocation
								.getPath()));// uniqueify if conflict
						File finalSource = new File(workingDir);

						for (int i = 0; i < 10; i++) {
							if (IsightProperties.isWindows()) {
								try {
									sleep(2000);
								} catch (InterruptedException e) {
									// do nothing
								}
							}
							if (finalSource.renameTo(finalDestLoc)) {
								return;
							}
						}
					}
				};

				t.setName("preserve"); // provide a meaningful thread identifier
										// for debugging...
				t.start();

			} else {
				// removeAutoCopyDir

				Thread t = new Thread() {
					public void run() {

						File tmpFile = new File(workingDir);

						for (int i = 0; i < 10; i++) {
							if (IsightProperties.isWindows()) {
								try {
									sleep(2000);
								} catch (InterruptedException e) {
									// do nothing
								}
							}
							// This is repeated until the directory no longer exists or the 10
							// attempts are spent.
							execAutoRemove(tmpFile);
							// retry until the directory is gone
							if (!tmpFile.exists()) {
								return;
							}
						}
					}
				};

				t.setName("removeAutoCopyDir");// provide a meaningful thread
												// identifier for debugging...
				t.start();
			}
		}// end >if (autoCopyDir) {<

		// Restores the model's scratch dir, which startNow pointed at the unique working
		// directory.
		model.setScratchDir(scratchDir);

	}

	/**
	 * interrupts all threads
	 */
	void interruptAllThreads() {
		
		Log.logDebug(5,"Interrupting all threads");

		if (processInitializationThread != null)
			processInitializationThread.interrupt();

		if (taskmgrReaderThread != null)
			taskmgrReaderThread.interrupt();

		if (foresightReaderThread != null)
			foresightReaderThread.interrupt();

		// A socket may still be null if startup failed early; the catch absorbs that as well as
		// any close error.
		try {
			isightSocket.close();
		} catch (Exception e) {
		}
		try {
			foresightSocket.close();
		} catch (Exception e) {
		}
		try {
			serverSocket.close();
		} catch (Exception e) {
		}

		if (processWaitThread != null)
			processWaitThread.interrupt();
	}

	/**
	 * pack/format the process context for an exec command
	 */
	private String prepareContext(Context context, UserInfo userInfo) {
		// The groups are built in a fixed order: ExecutionMode (if set), Inputs, DesignVars,
		// Objectives, Constraints, User (if given). Each middle group appears even when empty,
		// e.g. "{Inputs {}} ". context must not be null.
		int i;
		StringBuffer buf = new StringBuffer();

		if (context.getExecutionMode() != null) {
			buf.append("{ExecutionMode {");
			buf.append(context.getExecutionMode());
			buf.append("}} ");
		}

		// Inputs
		buf.append("{Inputs {");
		for (i = 0; i < context.size(); i++) {
			Parameter p = (Parameter) context.elementAt(i);
			// Only non-system parameters with mode 10 go into Inputs and DesignVars.
			if ((p.getMode() != 10)
					|| p.isSystem())// test if parm is input and not system
									// parm
				continue;
			buf.append("{" + p.getName() + " {" + p.getValueAsString() + "}} ");
		}
		buf.append("}} ");

		// DesVars
		buf.append("{DesignVars {");
		for (i = 0; i < context.size(); i++) {
			Parameter p = (Parameter) context.elementAt(i);
			if ((p.getMode() != 10)
					|| p.isSystem())// test if parm is input and not system
									// parm
				continue;
			boolean isDesignVariable = p.isDesignVariable();
			String lowerBound = "{}";
			String upperBound = "{}";
			// Bounds are taken only for constraint type 15, and an empty bound becomes "{}".
			// Example: design variable p with lower bound 0, no upper bound and scale 1.0 gives
			// "{p true 0 {} 1.0} ".
			if (p.getConstraintType() == 15) {
				lowerBound = p.getLowerBoundValueAsString();
				if (lowerBound.length() == 0)
					lowerBound = "{}";
				upperBound = p.getUpperBoundValueAsString();
				if (upperBound.length() == 0)
					upperBound = "{}";
			}

			buf.append("{" + p.getName() + " " + isDesignVariable + " "
					+ lowerBound + " " + upperBound + " "
					+ p.getScaleFactor() + "} ");
		}
		buf.append("}} ");

		// Objectives
		buf.append("{Objectives {");
		for (i = 0; i < context.size(); i++) {
			Parameter p = (Parameter) context.elementAt(i);
			// Objectives list every non-system parameter of any mode. For objective type 17,
			// weight and scale stay "{}".
			if (p.isSystem())
				continue; // skip system params
			String objectiveType = DataParameterConstants
					.objectiveTypeToString(p.getObjectiveType());
			String weight = "{}";
			String scaleFactor = "{}";
			if(p.getObjectiveType() != 17)
			{
				weight = "" + p.getObjectiveWeight();
				if(weight.length() == 0)
				{
					weight = "1.0";
				}
				scaleFactor = "" + p.getObjectiveScaleFactor();
				if(scaleFactor.length() == 0)
				{
					scaleFactor = "1.0";
				}
			}
			buf.append("{" + p.getName() + " " + objectiveType + " "
					+ weight + " " + scaleFactor + "} ");
		}
		buf.append("}} ");

		// Constraints
		buf.append("{Constraints {");
		for (i = 0; i < context.size(); i++) {
			Parameter p = (Parameter) context.elementAt(i);
			// Only non-system parameters with mode 11 are written as constraints.
			if ((p.getMode() != 11)
					|| p.isSystem())// test if parm is output and not system
									// parm
				continue;
			String constraintType = "{}";
			String lowerBoundValue = "{}";
			String lowerBoundWeight = "{}";
			String lowerBoundScaleFactor = "{}";
			String upperBoundValue = "{}";
			String upperBoundWeight = "{}";
			String upperBoundScaleFactor = "{}";

			double boundWeight = Double.NaN;
			double boundScaleFactor = Double.NaN;
			// The type letter is "l" for lower only, "u" for upper only, "lu" for both, "t" for a
			// target (type 14), and "{}" when no bound is set. A target fills the lower slots. A
			// NaN weight or scale stays "{}". Example: upper bound 5, weight 2.0 and NaN scale
			// give "{p u {} {} {} 5 2.0 {}} ".
			if (p.getConstraintType() == 15) {
				lowerBoundValue = p.getLowerBoundValueAsString();
				if (lowerBoundValue.length() == 0)
					lowerBoundValue = "{}";
				else {
					boundWeight = p.getLowerBoundWeight();
					boundScaleFactor = p.getLowerBoundScaleFactor();
					if (!Double.isNaN(boundWeight))
						lowerBoundWeight = "" + boundWeight;
					if (!Double.isNaN(boundScaleFactor))
						lowerBoundScaleFactor = "" + boundScaleFactor;
					constraintType = "l";
				}
				upperBoundValue = p.getUpperBoundValueAsString();
				if (upperBoundValue.length() == 0)
					upperBoundValue = "{}";
				else {
					boundWeight = p.getUpperBoundWeight();
					boundScaleFactor = p.getUpperBoundScaleFactor();
					if (!Double.isNaN(boundWeight))
						upperBoundWeight = "" + boundWeight;
					if (!Double.isNaN(boundScaleFactor))
						upperBoundScaleFactor = "" + boundScaleFactor;
					if (constraintType.equals("{}"))
						constraintType = "u";
					else
						constraintType = "lu";
				}

			} else if (p.getConstraintType() == 14) {
				lowerBoundValue = p.getTargetBoundValueAsString();
				if (lowerBoundValue.length() == 0)
					lowerBoundValue = "{}";
				else {
					boundWeight = p.getTargetBoundWeight();
					boundScaleFactor = p.getTargetBoundScaleFactor();
					if (!Double.isNaN(boundWeight))
						lowerBoundWeight = "" + boundWeight;
					if (!Double.isNaN(boundScaleFactor))
						lowerBoundScaleFactor = "" + boundScaleFactor;
					constraintType = "t";
				}
			}
			buf.append("{" + p.getName() + " " + constraintType + " "
					+ lowerBoundValue + " " + lowerBoundWeight + " "
					+ lowerBoundScaleFactor + " " + upperBoundValue + " "
					+ upperBoundWeight + " " + upperBoundScaleFactor + "} ");
		}
		buf.append("}} ");

		// User
		if (userInfo != null) {
			buf.append("{User {");
			buf.append(userInfo.getUserName());
			buf.append("}} ");
		}

		return buf.toString();
	}

} // end class IsightProcess
