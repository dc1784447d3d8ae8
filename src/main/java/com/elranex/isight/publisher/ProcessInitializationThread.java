/*
 * Runs the start-up handshake of an Isight process on a daemon thread. It accepts a first socket
 * and starts its taskmgr reader, waits for the task manager, then accepts a second socket, starts
 * its foresight reader and waits for foresight. Last, it requests the live parameter XML, parses
 * it and stores the parameters in the process data. Everything runs while holding the process's
 * continueFlag monitor, and the finally block notifies that monitor so a waiting thread resumes
 * after success, failure or interruption; startOk ends true only when every step completes.
 */
package com.elranex.isight.publisher;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.util.XmlParameterParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

class ProcessInitializationThread extends Thread {

	private IsightProcess isProc;
	
	ProcessInitializationThread (IsightProcess proc) {
		super("ProcessInitializationThread");
		setDaemon(true);
		isProc = proc;
	}
	
	public void run() {

		// startOk is reset first, so any early return, exception or interruption leaves it false.
		synchronized (isProc.continueFlag) {
			isProc.startOk = false;
			try {
		    	// may block for a long time, it wont resume if we are dead
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
		    	
		    	isProc.model.sendToClients (new 
		    			ProcessClientLogMessage("Model process started. " +
		    				"It may take a while to initialize..."));
		    	isProc.model.setStatus(9);
		    	Log.logDebug(1, "entering accept waiting for isight reply");
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
		        // A port of -1 is handled like an interruption, ending start-up before accept is
		        // called.
		        if (isProc.serverSocket.getPort() == -1) throw new InterruptedException ("interrupted");
		        isProc.isightSocket = isProc.serverSocket.accept();	
		        if (isInterrupted()) throw new InterruptedException ("interrupted");

		    	Log.logDebug(7,"starting taskmgr reader thread");
		    	isProc.startIsightReaderThread("taskmgr", isProc.isightSocket);
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
		    	
		    	Log.logDebug(7, "enter wait for TM READY");
		        isProc.waitTaskmgrReady();
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
		    	
		    	Log.logDebug(7, "return wait for TM READY - start serverSocket.accept");
		        // This accept runs only after the task manager reports ready, so the first
		        // accepted connection is handled as taskmgr and the second as foresight.
		        isProc.foresightSocket = isProc.serverSocket.accept();
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
		        
				Log.logDebug(7,"starting foresight reader thread");
				isProc.startIsightReaderThread("foresight", isProc.foresightSocket);
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
				
				Log.logDebug(7, "enter wait for FS READY");
		    	isProc.waitForesightReady();
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
				
		    	Log.logDebug(7, "return wait for FS READY - isight is now ready");
		    	
		    	// now that foresight is ready, ask the frmahs for 
		    	// the parameter information 
		    	String vvl = isProc.isSendCommand("isc_GetLiveParametersXml");
		    	// A null or empty reply ends start-up with startOk false; the finally block still
		    	// notifies continueFlag.
		    	if (vvl == null || vvl.length() == 0)
		    	{
			    	isProc.startOk = false;
					Log.log("Isight start up failed - unable to request LiveParameter definitions");
			    	return;
		    	}
		    	   
		    	
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
		    	
		    	// The reply is wrapped in one publishedmodel element so the parser receives a
		    	// single root; getBytes uses the platform default charset.
		    	String xml =	
		    		"<publishedmodel>\n" +
		    		vvl +
		    		"\n</publishedmodel>\n";
				ByteArrayInputStream byteAr = new ByteArrayInputStream(xml.getBytes());
				XmlParameterParser parser = new XmlParameterParser();
				parser.parseMdolXml(byteAr);
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
				
		    	Vector parameters = parser.getParameters();
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
				
		    	isProc.processData.setParameterList(parameters);
		    	if (isInterrupted()) throw new InterruptedException ("interrupted");
		    		
				isProc.startOk = true;
		    } catch (InterruptedException ie) {
		    	Log.logDebug(5, "initialization thread interrupted");
		    	isProc.processInitializationThreadInterrupted = true;
		    	return;
		    } catch (IOException ex) {
		    	Log.logDebug(5, "Accept raised an error ", ex);
		    	return;
		    } finally {
		    	// the process is dead, or we are beeing interrupted on 
		    	// purpose..shutdown.
					isProc.continueFlag.notify(); // release wait in IsightModel thread
		    	// The process's reference to this thread is cleared on every exit path.
		    	isProc.processInitializationThread = null;
		    }
		}   	
	}

}
