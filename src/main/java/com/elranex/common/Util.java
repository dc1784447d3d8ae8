package com.elranex.common;

import com.elranex.common.gui.DemoPanel;
import com.elranex.common.gui.SuppressibleMessageDialog;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.entryfields.FilterDocument;
import com.elranex.common.i18n.IString;
import com.elranex.common.i18n.NumberUtils;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Util  {
	
    private static final transient Class<Util> CLASS = Util.class;

    /** The file extension used to indicate Isight model file. */
    public static final String MODEL_FILE_EXTENSION = "zmf";

    /** The file extension used for Abaqus files. */
    public static final String ABAQUS_FILE_EXTENSION = "imp";

    /** The file extension used to indicate Isight job export file. */
    public static final String JOB_EXPORT_EXTENSION = "zrf";
    
    /** The file extension used to indicate iSIGHT description file. */
    public static final String ISIGHT_DESC_EXTENSION = "desc";
 
 
    /** The file extension used to indicate external Python script file. */
    public static final String PYTHON_SCRIPT_EXTENSION = "py";
    
    /** The file extension used to indicate external Dynamic Java script. */
    public static final String DYNAMIC_JAVA_SCRIPT_EXTENSION = "jav";

    /** The file extension used to indicate external Java source code file. */
    public static final String JAVA_EXTENSION = "java";

    /** The file extension used to indicate a jar file. */
    public static final String GENERIC_JAR_EXTENSION = "jar";

    /** The file extension used to indicate a zip file. */
    public static final String GENERIC_ZIP_EXTENSION = "zip";

    /** The file extension used to indicate an xml file. */
    public static final String GENERIC_XML_EXTENSION = "xml";

    /** The file extension used to indicate publish file. */
    public static final String PUB_FILE_EXTENSION = "pub";

    /** The file extension used to indicate Unit file. */
    public static final String UNIT_FILE_EXTENSION = "unit";

    /** The file name used to indicate the order of publish.*/
    public static final String PUBORDER_FILE_NAME = "puborder";

    /** The file name used for unpublish operation. */
    public static final String UNPUB_FILE_NAME = "unpub";


	/**
	 * Base name of update files.
	 */
	public static final String UPDATE_FILE_BASENAME = "update";





    /**
     * Marker string for null values.
     */
    public static final String NULL_STRING = "[null]";

    private static final char[] inValidChars =  {'.', '[', ']'};
    
    /** Max days from expiration that warning is issued. */
    private static final int EXPIRE_PROXIMITY = 30;

    /** Enables debug output. */
    public static boolean debug = false;

    public static final String userId = ResMgr.getMessage(Util.CLASS, 25578, "standalone");

    public static final int FORMAT_REAL_VERSION = 0;
    public static final int FORMAT_BASE_VERSION = 1;
    public static final int FORMAT_NO_VERSION = 2;
    public static final int FORMAT_OSONLY = 3;
    public static final int FORMAT_FULL_VERSION = 4;

    private static final String CHMOD_PROGRAM = "/bin/chmod";

    /**
     * Always returns -1.
     * 
     * @param filename The filename.
     * @param possibleExtensions An array of possible file extensions.
     * @return -1
     */
    public static int whichExtension(String filename, 
                                     String[] possibleExtensions) {
        return -1;
    }

	/**
	 * Return true if the filename has the extension, extension.
	 *
	 * @param filename Includes the filename with an optional extension.
	 * @param extension The possible extension, not including the dot, "." separator - ex: "zrf"
	 *
	 * @return True if the filename has the extension in extension.  If the filename has
	 * no dot, returns true only if extension is null or empty.
	 *
	 */
	public static boolean fileNameHasExtension(String filename, String extension) {
		// error checking
		if (filename == null) {
		    return false;
		}

		// given filename
		//  /path/filename.zrf  returns true
		//  /path/filename.xxx returns false
		//  /path/filename returns false
		
		int pos = filename.lastIndexOf('.');

		// With no dot, only a null or empty extension matches. Note that a dot inside a directory
		// name counts too, since the last dot in the whole path is used.
		if (pos < 0) {  // filename does not have an extension
			return (extension == null || extension.length() < 1);
		} else {	// filename has an extension
			String fileExt = filename.substring(pos + 1);
			// equalsIgnoreCase with a null extension is false, so "a.zrf" does not match a null
			// extension.
			return (fileExt.equalsIgnoreCase(extension));
		}
	}

	/**
	 * Return true if the filename has any extension with the list of allowed extensions passed in
	 *
	 * @param filename Includes the filename with an optional extension.
	 * @param extensions A list of allowed extensions, not including the dot, "." separator - ex: "zrf"
	 *
	 * @return True if the filename has the extension in extension.  Returns false if there
     * is no extension (does not end with dot, ".", followed by characters) or if there are no
     * characters after the dot when ext.length() > 0, and if no extension passed matches.
	 *			Returns true if no '.' in filename && extensions contains null or zero length string
	 *
	 */
	public static boolean fileNameHasAnyExtension(String filename, String [] extensions) {
		// error checking
		if (filename == null || extensions == null) {
		    return false;
		}

		// given filename
		//  /path/filename.zrf  returns true
		//  /path/filename.xxx returns false
		//  /path/filename returns false
		
		int pos = filename.lastIndexOf('.');

		if (pos < 0) {  // filename does not have an extension
			// check if an extension in the list is null or 0 length
			for (String ext : extensions) {
				// A null or empty entry in the list matches names that have no dot at all.
				if (ext == null || ext.length() < 1)
					return true;
			}
			
			return false;
		} else {	// filename has an extension, check in list
			String fileExt = filename.substring(pos + 1);
			for (String ext : extensions) {
				if (fileExt.equalsIgnoreCase(ext))
					return true;
			}
				
			return false;
		}
	}

	/**
	 * Return true if the filename has an extension a model may be stored with (zmf, zip or xml).
	 *
	 * @param filename Includes the filename with an optional extension.
	 *
	 * @return True if the extension is one of the model extensions, ignoring case.
	 */
	public static boolean mayBeModelFileName(String filename) {
		if (filename == null) {
		    return false;
		}
		int pos = filename.lastIndexOf('.');
		if (pos < 0) {
			return false;
		}
		String fileExt = filename.substring(pos + 1).toLowerCase();
		return MODEL_FILE_EXTENSION.equals(fileExt) || GENERIC_ZIP_EXTENSION.equals(fileExt)
			|| GENERIC_XML_EXTENSION.equals(fileExt);
	}


	/** 
	 * define a exception class for errors during system command execution.
	 *
	 */
	public static class SysCommandFailedException extends IException {
		public SysCommandFailedException(Throwable t) { super(t);}
		public SysCommandFailedException(Throwable t, com.elranex.sdk.resmgr.IStringIfc iStr ) { super(t, iStr);}
		public SysCommandFailedException(com.elranex.sdk.resmgr.IStringIfc iStr ) { super(iStr);}
		}

	/** 
	 * define a exception class for errors during system command timeout.
	 * 
	 */
	public static class SysCommandTimeoutException extends SysCommandFailedException {
		public SysCommandTimeoutException(Throwable t) { super(t);}
		public SysCommandTimeoutException(Throwable t, com.elranex.sdk.resmgr.IStringIfc iStr ) { super(t, iStr);}
		public SysCommandTimeoutException(com.elranex.sdk.resmgr.IStringIfc iStr ) { super(iStr);}
		}

	/** 
	 * define a exception class for errors during Interrupted Exception.
	 * 
	 */
	public static class SysCommandInterruptedException extends SysCommandFailedException {
		public SysCommandInterruptedException( com.elranex.sdk.resmgr.IStringIfc iStr ) { super(iStr);}
		}

    /**
     * Daemon thread started by its own constructor: it sleeps for the wait time, then destroys the
     * process unless abort() interrupted it first.
     */
    public static class ProcessKiller extends Thread {
    	Process process;
    	long waitTime = 0L;
    	Thread killerThread;
    	boolean killed = false;

    	private static int instance = 0;

    	public ProcessKiller(Process p, long wait ) {
    		process = p;
    		waitTime = wait;
    		killerThread = this;
    		// The instance counter only makes thread names unique; it is not synchronized, so
    		// concurrent constructions may repeat a number.
    		instance++;
    		setName("Util.<runSystemCommand>"+ "ProcessKiller-" + instance);
    		setDaemon(true);
    		start();
    	}
    	
    	public void run() {
    		try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				return;
			}
			// killed by timeout
			synchronized(this) {
				// mark no longer active
				killerThread = null;
				process.destroy();
				killed = true;
			}
    	}
    	
    	public synchronized void abort() {
    		if (killerThread != null) {
    			killerThread.interrupt();
    			killerThread = null;
    		}
    	}
    	
    	/**
    	 * Read without the lock; callers read it only after abort(), which shares that lock with
    	 * the kill step.
    	 */
    	public boolean didKill() { return killed; } 
    }

    /**
     * Daemon thread that copies one stream to another until end of stream and then closes both
     * streams. A null output means the input is read and discarded.
     */
    public static class StreamRedirector extends Thread {
    	InputStream input;
    	OutputStream output;
        private boolean    active               = false;
    	
    	private static int instance = 0;

    	public StreamRedirector(InputStream inStream, OutputStream outStream) {
    		input = inStream;
    		output = outStream;
    		instance++;
    		setName("Util.<runSystemCommand>" + "StreamRedirector-" + instance);
    		setDaemon(true);
    	}
    	
    	/**
    	 * Reports whether any bytes were written since the last call and resets the flag; the
    	 * drain loop in runSystemCommandStreams uses this to keep waiting while output is still
    	 * flowing.
    	 */
    	public synchronized boolean getWasActiveAndClear() {
    	    boolean b = active;
    	    active = false;
    	    return b;
    	    }

    	
    	public void run() {
    		final int BUFSIZE = 4000; 
    		int amtRead = 0;
    		byte [] buf = new byte[BUFSIZE];
    		try {
    			// read returning 0 also ends the copy; InputStream.read only returns 0 when the
    			// buffer has zero length, which never happens here.
    			while ((amtRead = input.read(buf)) > 0) {
    				if (output != null) {
						output.write(buf, 0, amtRead);
    					synchronized(this) {
    					    active = true;
    					}
    				}
    			}
    			if (output != null)
    				output.flush();
    		} catch (IOException e) {
    			if (debug)
    			    e.printStackTrace();
    		} finally {
    			// Closing the process stream on exit also releases the pipe; closing the caller's
    			// output stream is done here too, so callers must not expect to write to it
    			// afterwards.
    			try { if (input!=null) input.close(); } catch (Exception e) { if (debug) e.printStackTrace(); }
    			try { if (output!=null) output.close(); } catch (Exception e) { if (debug) e.printStackTrace(); }
    		}
    	}
    }

    /** Runs a system command; the timeout is expressed in milliseconds.
     *
     */
    public static int runSystemCommand(String[] args, long timeoutInMillis ) throws SysCommandFailedException {
    	return runSystemCommand(args, null, null, null, null, null, timeoutInMillis);
    }

    /** Runs a system command; the timeout is expressed in milliseconds.
     *
     */
    public static int runSystemCommand(String[] args, String stdinputStr, StringBuffer stdoutbuf, StringBuffer stderrbuf, String[] envp, File workingDir, long timeoutInMillis ) 
    	throws SysCommandFailedException {
    	ByteArrayOutputStream stderrStream = null;
    	ByteArrayOutputStream stdoutStream = null;
    	ByteArrayInputStream stdinStream = null;
		int retVal = -1;
    	try {
    		if (stderrbuf != null)
    			stderrStream = new ByteArrayOutputStream(1000);
    		if (stdoutbuf != null)
    			stdoutStream = new ByteArrayOutputStream(1000);
    		if (stdinputStr != null) 
    			stdinStream = new ByteArrayInputStream(stdinputStr.getBytes());

    		retVal = runSystemCommandStreams(args, stdinStream, stdoutStream, stderrStream, envp, workingDir, timeoutInMillis);
    		
    	} finally {
    		// The output buffers are filled in finally so that any output captured before a
    		// timeout or failure still reaches the caller.
    		if (stdoutStream != null)
    			stdoutbuf.append(stdoutStream.toString());
    		if (stderrStream != null)
    			stderrbuf.append(stderrStream.toString());
    	}
    	return retVal;
    }

    /** Runs a system command with the given streams; the timeout is expressed in milliseconds.
     *
     */
    public static int runSystemCommandStreams(String[] args, InputStream stdinputStream, OutputStream stdoutStream, OutputStream stderrStream, String[] envp, File workingDir, long timeoutInMillis ) 
    	throws SysCommandFailedException {

    	StreamRedirector fromstdin = null;
    	StreamRedirector tostdout = null;
    	StreamRedirector tostderr = null;
    	// Negative timeouts are treated as 0, which means no timeout: no killer thread is started
    	// and joins wait without limit.
    	if (timeoutInMillis < 0L)
    		timeoutInMillis = 0L;

    	int retVal = -1;
    	boolean syscall_timedout = false;
    	boolean syscall_interrupted = false;
		
    	/* Take the given environment and merge it with the system variables
    	 * if there are duplicates, choose the passed in environment variables.
    	 */
    	String[] newenv = null;
    	// The merged environment puts the caller's entries first, then every system variable the
    	// caller did not override. A null envp passes null to exec, so the child simply inherits
    	// the parent's environment.
    	if (envp != null) {
    		/* first get key value pairs from System as defaults */
    		java.util.Map sysVars = System.getenv();
    		ArrayList<String> keys = new ArrayList(sysVars.keySet());
    		/* get flat list with key=value pairs; add given ones, remove dups and their sys defaults */
    		ArrayList<String> merged = new ArrayList<String>(); 
    		for (int i = 0; i < envp.length; i++) {
    			// Only the part before the first '=' is compared, so "PATH=/x" replaces the system
    			// PATH. The name match is exact and case sensitive.
    			String var = envp[i].split("=")[0].trim();  // just the name part for comparison
    			// remove the default system variable with same name as the one we are copying in
    			if (keys.contains(var))
    				keys.remove(var);
    			merged.add(envp[i]);
    		}

    		// now copy/add the remaining default system env variables:
    		for (String k : keys) {
    			String eValue = (String)sysVars.get(k);
    			merged.add(k + "=" + eValue);
    		}
    		// finally copy the merged list of key=value pairs back to array
    		newenv = new String[merged.size()];
    		merged.toArray(newenv);
    	}

    	try {
			ProcessKiller killer = null;
	    	Process p = null;
	    	// The wait clock starts inside the lock, right after the redirector and killer threads
	    	// are started, so the remaining-time arithmetic below counts from process launch.
	    	long waitstart;
	    	// use synchronized to guarantee the process creation and thread starts
	    	// are done as one operation.
	        synchronized(Util.class) {
	        	// Process creation, stream redirector start and killer start are done under the
	        	// Util class lock so that another caller cannot interleave its own launch between
	        	// them.
	        	p = Runtime.getRuntime().exec(args, newenv, workingDir);
	    	    /* stdinputStream contains content to be sent to p stdin */
	        	
	    		if (stdinputStream != null) { 
	    			fromstdin = new StreamRedirector(stdinputStream, p.getOutputStream());
	    			fromstdin.start();
	    		} else  {  
	     			/* stdinputStream is null, so simply close p stdin so it won't wait for data. */  
	     			fromstdin = null;
	    			// With no input, the child's stdin is closed at once so a program that reads
	    			// stdin sees end of file instead of blocking forever.
	    			try { p.getOutputStream().close();} catch (IOException e) {if (debug) {e.printStackTrace();}}
		        }
		        
		        tostderr = new StreamRedirector(p.getErrorStream(), stderrStream);
		        tostdout = new StreamRedirector(p.getInputStream(), stdoutStream);
	
		        tostderr.start();
		        tostdout.start();
		        
		        if (timeoutInMillis > 0) {
		        	killer = new ProcessKiller(p, timeoutInMillis);
		        }
		        waitstart = System.currentTimeMillis();
	        }

	    	try {
	    		// If the killer fires, destroy() makes waitFor return normally; the timeout is
	    		// then detected through killer.didKill(), not through an exception here.
	    		retVal = p.waitFor();
	    	} catch(InterruptedException e) {
	    		// cancelled by user: 
	    		syscall_interrupted = true;
	    		syscall_timedout = true;
	    		p.destroy();
	    		// make min while able to complete stdin, stdout, stderr redirection
	    		timeoutInMillis = 1L;
	    	}
	    	long waitfinish = System.currentTimeMillis();
	        
	        long timeElapasedInMillis = waitfinish - waitstart;
	        if (killer != null) {
	        	// abort() must come before didKill(): once killerThread is cleared under the lock,
	        	// the killer can no longer destroy a process that already finished on its own.
	        	killer.abort();
	        	syscall_timedout = killer.didKill();
	        }
	        
	        if (debug) {
	        	System.out.println( "process returned in " + timeElapasedInMillis + " ms.");
	        }
	        
	        // Remaining budget for draining the streams; for example a 10000 ms timeout with 3000
	        // ms elapsed leaves 7000 ms. A zero timeout stays zero, meaning wait without limit.
	        if (timeElapasedInMillis < timeoutInMillis ) 
	        	timeoutInMillis = timeoutInMillis - timeElapasedInMillis;
	        else if (timeoutInMillis != 0) { 
	        	// initial timeout is not 0, so do a minimal retry with 1
	        	timeoutInMillis = 1L;
	        }
	    	
	    	/* wait for the stream redirections to complete, within the remaining timeout */
		    StreamRedirector[] redirectArr = new StreamRedirector[] {fromstdin, tostdout, tostderr};
	    	
	    	// Waits for the redirector threads in 100 ms join slices, charging each slice against
	    	// the remaining budget, until all threads end or the budget runs out.
	    	loop: {
	    	    long loopwaitMillis = 100L;
	    	    if (timeoutInMillis == 0L) 
	    	    	loopwaitMillis = 0L;  // no timeout, so join waits until the redirection ends
	    	    
	    	    int needActivity = 0;

	    	    boolean notTimedOut = true;
	    	    // check if thread should be active before joining -  only worry about the ones that have threads
	    	    boolean i = (fromstdin != null ? fromstdin.getWasActiveAndClear() : false);
	    	    boolean o = tostdout.getWasActiveAndClear();
	    	    boolean e = tostderr.getWasActiveAndClear();
	    	    // The loop keeps going while any stream showed new output since the last check,
	    	    // even after the budget is spent, so a stream that is still producing output is
	    	    // not cut off mid-way. It stops when no thread is alive, or when the budget is
	    	    // exhausted and no stream was active in the last round.
	    	    while (( i || o || e ) || notTimedOut) {
	    	    	if (debug) 
	    	    		System.out.println("redirect loop start, i=" + i + " o=" + o + " e=" + e);
	    	    	needActivity = 0;
	    	    	for (int idx = 0; idx < redirectArr.length; idx++) {
	    	    		if (redirectArr[idx] != null && redirectArr[idx].isAlive()) {
	    	    		try {
							if (debug)
								System.out.println("wait for redirect " + idx); 
							// A zero wait makes join block until the thread ends, used when no
							// timeout was given.
							redirectArr[idx].join(loopwaitMillis);
						} catch (InterruptedException e1) {
							// treat the interrupted exception as a timeout.
				    		syscall_interrupted = true;
				    		syscall_timedout = true;
				    		notTimedOut = false;
							timeoutInMillis = -1;
				    		break loop;
						}

	    	    		if (redirectArr[idx].isAlive()) {
	    	    			needActivity++;
	    	    		}
	    	    		// The budget is charged for every join, even if the thread ended earlier;
	    	    		// for example 7000 ms allows about 70 slices for one live thread, or fewer
	    	    		// when several threads are alive.
	    	    		timeoutInMillis = timeoutInMillis - loopwaitMillis;
	    	    		}
	    	    	}
	    	    	if (debug)
	    			System.out.println("redirect loop, alive=" + needActivity); 
	    	    	if (needActivity == 0)
    	    	    	break loop;
	    	    	if (timeoutInMillis < 0) {
	    	    		syscall_timedout = true;
	    	    		notTimedOut = false;
	    	    		break loop;
	    	    	}
	    	    	// one more check in case stream did continuing activity but thread death was off from earlier check
	    	    	i = (fromstdin != null ? fromstdin.getWasActiveAndClear() : false);
	    	    	o = tostdout.getWasActiveAndClear();
	    	    	e = tostderr.getWasActiveAndClear();
	    	    	
	    	    } // while loop
	    	} // loop: 
	    	
			// Redirectors are interrupted only when time really ran out, which discards any output
			// not yet copied; a timed-out process whose streams drained in time keeps its full
			// output.
			if (syscall_timedout && timeoutInMillis < 0) {
				/* system command was forced to shut down by timeout or cancel...
				 * force the redirector threads to exit and lose the remaining output */
				for (int idx = 0; idx < redirectArr.length; idx++) {
					if (redirectArr[idx] != null)
						redirectArr[idx].interrupt();
				}
			} 
    	} catch (Exception tm) {
			// Any failure to start or manage the process is wrapped with the command name; args
			// must therefore be non-empty or this message itself fails.
			throw new SysCommandFailedException(tm, new com.elranex.common.i18n.IString( CLASS, 61638, 
					"Command execution failed: {0}", args[0] ));
    	} finally {
    		/* caller can close or just disregard stdout, stderr */
    		if (stdinputStream != null) 
    			try {stdinputStream.close();} catch (IOException e) {}
    		if (stdoutStream != null) 
    			try {stdoutStream.close();} catch (IOException e) {}
    		if (stderrStream != null) 
    			try {stderrStream.close();} catch (IOException e) {}
    	}
    	// An interrupt is reported ahead of a timeout, because the interrupt path sets both flags.
    	if (syscall_interrupted) {
    		throw new SysCommandInterruptedException(
    				new com.elranex.common.i18n.IString( CLASS, 69647, "Command execution Interrupted.  Process was terminated."));       
    	} else if (syscall_timedout) {
    		throw new SysCommandTimeoutException(
    				new com.elranex.common.i18n.IString( CLASS, 36334, "Command execution timed out.  Process was terminated."));       
    	} else 
    		return retVal;
    }
	
	/**
	 * Returns the file with the given name in the platform-specific bin directory.
	 */

	static public final File getPlatformBinFile(String binfn) {
		String slash = File.separator;
		String esiHome = System.getProperty("fiper.system.esihome");
		String esiArch = Util.getEsiArch(FORMAT_BASE_VERSION);
		
		return new File(esiHome +  slash + "bin" + slash + esiArch + slash + binfn);
	}
	/** run unix chmod using with specified mode on the file or directory.
	 * 
	 * Calls chmod cmd with given parameters
	 * 
	 * @param f exists or illegal argument
	 * @param mode must be non-empty string; does not check for chars
	 * 
	 * <p>If not a unix platform, returns without doing command.</p> 
	 * 
	 * @throws SysCommandFailedException if the command fails
	 */	
	static public void unixChmod(File f, String mode) throws SysCommandFailedException {
		
		if (f == null || !f.exists()) {
			throw new IllegalArgumentException("file argument must point to existing file or directory");
		} else if (mode == null || mode.length() == 0) {
			throw new IllegalArgumentException("mode argument must not be empty");
		} else {
			if (isWindowsPlatform()) 
				return;
			
			/** Max allowed seconds to wait for chmod to finish. */
			final int max_timeout = 30;
			StringBuffer stderrbuf = new StringBuffer();
			String cmdList[] = { CHMOD_PROGRAM, mode, f.getAbsolutePath() }; 
			// Thirty seconds, expressed in milliseconds; a timeout surfaces as
			// SysCommandTimeoutException rather than a nonzero status.
			int status = Util.runSystemCommand(cmdList, null, null, stderrbuf, null, null, max_timeout * 1000L);
			if (status != 0)
				throw new SysCommandFailedException(
						new IString( CLASS, 78450,"Unable to change permissions on {0}: {1}", 
								f.getPath(), stderrbuf.toString() ));
		}
	}

	/** run unix chmod using with specified mode on the files in a directory.
	 * 
	 * Calls chmod cmd with given parameters
	 * 
	 * @param dir exists or illegal argument
	 * @param mode must be non-empty string; does not check for chars
	 * <p>If not a unix platform, returns without doing command.</p> 
	 * 
	 * @throws SysCommandFailedException if the command fails
	 */	
	static public void unixChmodAll(File dir, String mode) throws SysCommandFailedException {
		
		if (dir == null || !dir.isDirectory()) {
			throw new IllegalArgumentException("dir argument must point to existing directory");
		} else if (mode == null || mode.length() == 0) {
			throw new IllegalArgumentException("mode argument must not be empty");
		} else {
			if (isWindowsPlatform()) 
				return;
			
			/** Max allowed seconds to wait for chmod to finish. */
			final int max_timeout = 30;
			StringBuffer stderrbuf = new StringBuffer();
			
			// mode is passed as a positional parameter so the shell does not interpret it
			String cmdList[] = { "sh", "-c", "/bin/chmod \"$1\" *", "sh", mode}; 
			int status = Util.runSystemCommand(cmdList, null, null, stderrbuf, null, dir, max_timeout * 1000L);
			if (status != 0)
				throw new SysCommandFailedException(
						new IString( CLASS, 98827, "Unable to change permissions on files in directory {0}: {1}", 
								dir.getPath(), stderrbuf.toString() ));
		}
	}

	/**
	 * return true if this is running in windows platform.
	 * 
	 */
	public static boolean isWindowsPlatform( ) {
		return (System.getProperty("os.name", "unknown").toLowerCase().startsWith("windows"));
	}
	
	/**
	 * Converts an object which may be null to a string.
	 * @return A string representation of an object which may be null.
	 * @param o The object to convert.  If o is null, NULL_STRING is returned.
	 */
	public static String toStr(Object o) {
		if (o == null)
			return NULL_STRING;
		try {
			String s = o.toString();
			if (s != null)
				return s;
			return NULL_STRING;
		} catch (Exception e) {
			// A toString() that throws is reported inline instead of aborting the dump.
			return "[Value error: " + e.toString() + "]";
		}
	}

	/**
	 * Converts the values of the object's declared fields to a string.
	 * @return A string representation of an object's data members, skipping
	 * static final constants.
	 * @param obj The object to print
	 */
	public static String objectToString(Object obj) {
		Field[] f = obj.getClass().getDeclaredFields();
		String cName = obj.getClass().getName();
		
		int ndx = cName.lastIndexOf('.');
		if (ndx >= 0)
			cName = cName.substring(ndx + 1);
		
		StringBuffer buf = new StringBuffer();
		buf.append(">>>Fields of ");
		buf.append(cName);
		buf.append(" ");

		for (int i = 0; i < f.length;  i++) {
			if (Modifier.isStatic(f[i].getModifiers()) && 
				Modifier.isFinal(f[i].getModifiers()))
				continue;  // skip static final constants
			String name = f[i].getName();
			// The placeholder stays only when get() throws; a null field value is shown as
			// NULL_STRING by toStr.
			Object val = "[value not accessable]";  // value could be null and isAcessable() does not tell
			// setAccessible may throw a runtime exception under a security manager or module
			// rules; that is not caught here.
			f[i].setAccessible(true);
			try {
				val = f[i].get(obj);
			} catch (IllegalAccessException e) {}
			buf.append(", ");
			buf.append(name);
			buf.append("=");
			buf.append(toStr(val));
		}
		return buf.toString();
	}

	/**
	 * @param s The string input expected to represent a number
	 * @return  True if 's' parses as a double or NumberUtils.isNumber(s) accepts it.   False, otherwise.
	 */
	public static boolean isNumber( String s ) {
	    try	{
	    	Double.parseDouble(s);
	    	return true;
	    }
	    catch ( Exception ex )
	    {
	        // Fallback for strings Double.parseDouble rejects, such as localized formats; a null s
	        // reaches NumberUtils.isNumber here.
	        return NumberUtils.isNumber(s);
	    }
	}
	
	/**
	 * tests if a string is an integer
	 * @return True if Integer.parseInt accepts 's'.  False, otherwise.
	 */
	public static boolean isInteger(String s) {
	    boolean result = true;
	    try	{
	    	Integer.parseInt(s);
	    }
	    catch ( Exception ex ) {
	        result = false;
	    }
	    return result;
	}

	/**
	 * Check if the given name contains any invalid characters.
	 * Any name is invalid which contains [, ], or .
	 *
	 * @param name The potential name string.
	 *
	 * @return Index of first invalid char or < 0 if no invalid.
	 */
	public static int invalidNameCharIndex(String name) {
		int res = -1;
	
		if (name != null) {
			// The result is the position of the first invalid character type that appears, in the
			// order '.', '[', ']', not the lowest position. For example "a]b.c" returns 3.
			for (int i = 0; i < inValidChars.length; i++) {
				int ndx = name.indexOf(inValidChars[i]);
				if (ndx >= 0) {
					res = ndx;
					break;
				}
			}
		}
		return res;
	}
	
    /**
     * Creates a FilterDocument that rejects the invalid name chars.
     *
     * @return The FilterDocument.
     */
    public static FilterDocument createInvalideNameCharFilter() {
    	return new FilterDocument(inValidChars);
    }

	/**
	 * Check if the given name is valid.
	 * Any name is invalid which contains [, ], or .
	 * Names may not be empty.
	 *
	 * @param name The potential name string.
	 *
	 * @return True if name does not contain any invalid chars.
	 */
	public static boolean isAllowedNameTerm(String name) {
		if (name == null || name.length() < 1)
			return false;
		// name has at least 1 char, so do the check
		int res = invalidNameCharIndex(name);
		return res < 0;
	}

	/**
	 * Get an array of values between first and last that are uniformaly distributed.
	 * @param first The first value for the returned list.
	 * @param last The last value for the returned list.
	 * @param numPts The number of values for the returned list.
	 * @return The array of values uniformaly distributed.
	 */
	public static double[] getUniformDistribution(double first, double last, int numPts) {
		// One point or fewer gives null, not an array; callers must check for null.
		if (numPts <= 1) {
			System.out.println("Number of points for 'getUniformDistribution' must be > 1");
			return null;
		}
		double[] dist = new double[numPts];
		// Calculate the interval that will be added to dist[] array.
		double interval = (last - first)/(numPts - 1);
		dist[0] = first;
		for (int i = 1; i < numPts - 1; i++) {
			dist[i] = dist[i - 1] + interval;
		}
		dist[numPts - 1] = last;
		return dist;	
	}

    /**
     * Converts intArray to a string for printing for debugging.
     * 
     * @param intArray The integer array to convert
     * @return The string primarily for debugging.  If intArray is null, an empty
     * string is returned.
     */
    public static String intArrayToString( int[] intArray ) {
        // The closing bracket is added with the last element, or at once for an empty array.
        if ( intArray == null ) return "";
        int n = intArray.length;
        String s = n == 0 ? "[]" : "[";
        for ( int i = 0; i < n; i++ ) {
            if ( i < n - 1 ) {
                s = s + intArray[i] + ", ";
            } else {
                s = s + intArray[i] + "]";
            }
        }
        return s;
    }
    
    private static String getFullEsiArch() {
        String arch = "Unknown";
        try {
            if (Util.isWindowsPlatform()) {            
                arch = getWindowsVersionAsString();
            } else {
                /* NON-W32 Platform get arch from esi-arch -f command */
                StringBuffer out = new StringBuffer();
                StringBuffer err = new StringBuffer();
                File binDir = new File(System.getProperty("fiper.system.esihome", ""), "bin");
                File esiArch = new File(binDir, "esi-arch");
                String [] cmdList = new String[] { esiArch.getPath(), "-f" };
                int status = -1;
                // Five second limit; any failure, including a timeout or a missing esi-arch
                // program, leaves "Unknown".
                if ( (status = Util.runSystemCommand(cmdList, null, out, err, null, null, 5 * 1000L)) == 0)  {
                    String [] lines = out.toString().split("\n");
                    arch = lines[0];
                }
            }
        } catch (Throwable t) {
            /* keep "Unknown" */
        }
        
        return arch;
    }
    
    /**
     * @deprecated Use {@link #getEsiArch(int)} instead.
     */
    @Deprecated
    public static String getEsiArch(boolean nonicename) {
        if (nonicename)
            return getEsiArch(FORMAT_REAL_VERSION);
        else
            return getEsiArch(FORMAT_BASE_VERSION);
    }
	
    /** 
     * Get string describing OS and version identifying platform.
     * 
     * @param mode mode parameter used to reduce results:
     * One of FORMAT_REAL_VERSION, FORMAT_BASE_VERSION, FORMAT_NO_VERSION, FORMAT_OSONLY or FORMAT_FULL_VERSION
     */
    public static String getEsiArch(int mode)
    {
        // If FORMAT_FULL_VERSION don't use Java to ascertain the arch, use the 'esi-arch' utility instead.
        if (mode == FORMAT_FULL_VERSION)
        {
            return getFullEsiArch();
        }
        
        String os = System.getProperty("os.name");
        String cpu = System.getProperty("os.arch");
        String version = System.getProperty("os.version");
        String arch = "unknown";
        
        // On Windows the version is the last word of the OS name
        if (os.startsWith("Windows")) {
            // Takes the last word of os.name; for example "Windows 10" gives version "10".
            version = os.substring(os.lastIndexOf(" ")).trim();
            os = "Windows";
        }
        
        /* HP-UX PA RISC line */
        if (os.equals("HP-UX") && cpu.startsWith("PA_RISC"))
            cpu = "PA_RISC";

        if (os.equals("Linux")) {
            /* standardize i?86 cpu names on x86 */
            if (cpu.startsWith("i") && cpu.endsWith("86"))
                    cpu = "x86";
            
            /* Java's default version string doesn't match the esi-arch version string,
             * so use hardcoded versions. */
            if (cpu.equals("amd64")) {
                version = "2.6";
                cpu = "x64"; 
            } else {
                version = "7.3";
            }
        }
        
        if (mode == FORMAT_BASE_VERSION) {
            if (os.equals("SunOS"))
                version = "5.8";
            if (os.equals("HP-UX") && cpu.equals("PA_RISC")) {
                version = "B.11.11";
                // String.replace returns a new string that is discarded here, so this line has no
                // effect.
                version.replace('A', 'B');
            }
            if (os.equals("Irix"))
                version = "6.5";
            if (os.equals("OSF1"))
                version = "4.0";
            /* versions 4.3 & 5.2 supported */
            if (os.equals("AIX"))
                if (version.startsWith("4"))
                    version = "4.3";
                else
                    version = "5.2";
            if (os.equals("Windows"))
                version = "2000";
        }
        // The win32, win64 and Linux_x64 names override the mode, so FORMAT_OSONLY and
        // FORMAT_NO_VERSION also return them on those platforms.
        if (os.equals("Windows") && cpu.equals("x86")) {
            arch = "win32";	
        } else if (os.equals("Windows") && cpu.equals("amd64")) {
            arch = "win64";	
        } else if (os.equals("Linux") && cpu.equals("x64")) {
            arch = "Linux_x64";	
        } else {
            switch (mode) {
            case FORMAT_OSONLY :
                arch = os;
                break;
            case FORMAT_NO_VERSION :
                arch = os + "_" + cpu;
                break;
            case FORMAT_BASE_VERSION :
            case FORMAT_REAL_VERSION :
                arch = os + "_" + version + "_" + cpu;
                break;
            // Any other mode value leaves "unknown".
            default:
                break;
            }
        }
        /*
         * replace blanks with dashes. 
         */
        
        return arch.replace(' ', '-');
    }

    /**
     * a simple debug program to test out runSystemCommand using system
     * commands, with debug output enabled.
     * @param args
     */
    public static void main(String[] args) {
        debug = true;
        
    	final long max_timeout = 10000L;
        
        String tcmd[] = { "sleep.exe"  , "calc.exe" , "C:\\Temp\\testUtil.bat", "C:\\Temp\\testUtilW.bat" };
        String tdata[]= { "2"          , null       ,  null                 ,   null };
		String launcher[] = {null      , null       , "conspawn.exe"           ,       "conspawn.exe" };
        String tname[]= { "Non-windows APP", "Windows APP","Non-Windows APP launched thru Perl", "Windows APP launched thru Perl" };
        int i = 0;
        for (i = 0;  i < tcmd.length; i++) {
        	runIt(tname[i], tcmd[i], tdata[i], launcher[i], max_timeout);
            pause();
        }
    }
    
    private static void pause() {
    	for (int k = 0; k < 20; k++) {
    		try { Thread.sleep(50); } catch (Exception e) {}
    		System.out.print(".");
    	}
    	System.out.println();
    }
    
    private static void runIt( String name, String cmd, String dataFn, String wrappedWithPerl, final long max_timeout) { 
        String [] cmdList = null;
        if (wrappedWithPerl != null) {
        	if (dataFn != null)
        		cmdList = new String[] { wrappedWithPerl, cmd , dataFn };
        	else
        		cmdList = new String[] { wrappedWithPerl, cmd };
        } else {
        	if (dataFn != null)
        		cmdList = new String[] { cmd , dataFn };
        	else
        		cmdList = new String[] { cmd } ;
        }

    	String [] env = null;

    	File curdir = null;
    	try {
    		curdir = (new File(".")).getCanonicalFile();
    	} catch ( IOException e) {
    		System.out.flush();
    		System.err.println("can't resolve path");
    		e.printStackTrace();
    		System.exit(1);
    	}
        StringBuffer cmdlnbuf = new StringBuffer();
        
        for (int i = 0; i < cmdList.length; i++) {
            if (i != 0)
                cmdlnbuf.append(" ");
            cmdlnbuf.append(cmdList[i]);
        }
    	                
    	String stdinStr = "";		

    	StringBuffer outbuf = new StringBuffer();
    	StringBuffer errbuf = new StringBuffer();
    	
        try {
        	System.out.println("Starting " + name + " APP cmd = " + cmdlnbuf.toString());
        	runSystemCommand(cmdList, stdinStr, outbuf, errbuf, env, curdir, max_timeout);
        	System.out.println("Done " + name + " APP");
        	System.out.flush();
        } catch ( SysCommandTimeoutException im ) {
        	System.out.flush();
            System.err.println("command timedout");
            System.err.flush();
        } catch (SysCommandFailedException fe ) {
        	System.out.flush();
            System.err.println("can't exec command");
            fe.printStackTrace();
            System.err.flush();
        }
        if (errbuf.length() > 0)
    		System.out.println("Stderr: " + errbuf.toString());
        if (outbuf.length() > 0)
    		System.out.println("Stdout: " + outbuf.toString());
    }
    
	public static String getTag(String tagStart, String tagEnd, String xmlFrag, boolean isOptTag) {
		String val = getTag(tagStart, tagEnd, xmlFrag);
		// for an optional tag, a blank value is returned as null
		if (isOptTag && val != null && val.trim().length() == 0) 
		{
			return null;
		}
		return val;
    }

    /** Return the enclosed character region of the first tag block found in the string, xmlFrag.
     * <p> The region starts after the first occurrence of tagStart and ends before the
     * next occurrence of tagEnd.</p>
     * 
     * @return the enclosed region, an empty string if there is none, or null if either tag
     * is missing.
     */
    public static String getTag(String tagStart, String tagEnd, String xmlFrag) {
      	// Cache the tag length
    	int tagLength = tagStart.length();
    	
    	// Attempt to find tag
    	int startPos = xmlFrag.indexOf(tagStart);
    	if (startPos >= 0) {
            // Tag found; get position of end tag
	    	int endPos = xmlFrag.indexOf(tagEnd,startPos);  // should get next one 
	 
            // Return tag region if end tag found
	    	if (endPos >= 0) {
                String output = "";
	            // A region of zero length, or an end tag found inside the start tag, returns an
	            // empty string rather than null.
	            if (endPos > startPos + tagLength){
	                output = new String(xmlFrag.substring(startPos+
	                        tagLength, endPos).toCharArray());
	            }
	            return output;
	        }
	    }
	
	    // End tag is missing or tag not found - return nothing found
	    return null;
	}
	
	public static boolean deleteFile(File file, boolean recurse) {
		// delete file or a file is a directory recursively... arranged as a utility function.
		return removeFile(file, recurse);
	}
	/**
	 * remove a file or a directory and all of its contents, recursively.
	 * Similiar to the "rm -rf" command in unix.
	 * @param f given file object to remove from the file system.  
	 * @param recurse if true and f is a directory, then the contents of f
	 *     are removed too.  If false and f is a non-empty
	 *     directory, the delete fails.
	 * @return true if successful file remove or delete, or if file f does 
	 *      not exist in the system. false if the file existed or checked for existence
	 *      and file delete did not succeed.
	 */

	private static boolean removeFile(File f, boolean recurse) {
		/*  return true if no error and file not exist*/
		boolean success = true;
		
		// A null or non-existent file counts as successfully removed.
		if (f != null) { 
			// removing a null argument is like removing an non-existent file, successful.
			if (f.exists()) {
				if (f.isDirectory()) {
					if (recurse) {
						File [] fileList = f.listFiles();
						if (fileList != null) {
							for (int i = 0; i < fileList.length; i++) {
								// Children are deleted through deleteFile; any failure is
								// remembered but the rest are still attempted, and the directory
								// itself is then kept.
								if (!Util.deleteFile(fileList[i], recurse))
									success = false;
							}
						}
					} 
					// Without recurse, a non-empty directory's delete fails and false is returned.
					if (success) {
						success = f.delete();
					}
				} else {
					// f exists and is a file; note isDirectory test fails if f does not exists
					success = f.delete();
				} 
			}
		}
		return success;
	}	

    @Deprecated
	public static String getenv(String v) {
		String value = null;
        if (Util.isWindowsPlatform()) {
			// On Windows the lookup name is upper-cased before searching the map from
			// System.getenv.
			v = v.toUpperCase();
		}
		java.util.Map map = System.getenv();
		
		value = (String)map.get(v);
		return value;
	}
	
    @Deprecated
	public static Map<String,String> getenv() {
		return System.getenv();
	}

	/** write all system variables, sorted by name. */	
	static void writeEnv(PrintWriter ps) {
		Map map = System.getenv();
		ArrayList keys = new ArrayList(map.keySet());
		Collections.sort(keys);
		
		for (Iterator i = keys.iterator(); i.hasNext(); ) {
			String key = (String) i.next();
			String value = (String) map.get(key);
			
			ps.print(key);
			ps.print(" = ");
			ps.println(saveConvert(value, false));
		}
	}

	/** write all java properties, sorted by name, hiding private values. */
	static void writeProperties(PrintWriter ps) {
		Properties p = System.getProperties();
		ArrayList keys = new ArrayList(p.keySet());
		Collections.sort(keys);
		
		for (Iterator i = keys.iterator(); i.hasNext(); ) {
			String key = (String) i.next();
			String value = p.getProperty(key);

			ps.print(saveConvert(key, true));
			ps.print(" = ");
			// Values of keys ending in "password" or "pw", ignoring case, are masked.
			ps.println(isPrivateFieldName(key) ? "****" : saveConvert(value, false));
		}
	}
	
	/** currently identifies any name with password or pw suffix as private. */
	public static boolean isPrivateFieldName(String fn) {
		// Suffix match only; for example "db.pw" and "PASSWORD" are private, "pwd" is not. A null
		// name throws NullPointerException.
		if (!fn.toLowerCase().endsWith("password") && 
		    !fn.toLowerCase().endsWith("pw")) 
			return false;
		else
			return true;
	}
	
	/*
	   * Converts unicodes to encoded &#92;uxxxx and escapes
	   * special characters with a preceding slash
	   */
	  private static String saveConvert(String theString,
				  boolean escapeSpace) {
	    int len = theString.length();
	    StringBuffer outBuffer = new StringBuffer(len*2);
	
	    for(int x=0; x<len; x++) {
		  char aChar = theString.charAt(x);
		  switch(aChar) {
			case ' ':
		      // Only a leading space is escaped for values; keys escape every space.
		      if (x == 0 || escapeSpace) 
			    outBuffer.append('\\');
		        outBuffer.append(' ');
		        break;
		    case '\\':outBuffer.append('\\'); outBuffer.append('\\');
			  		  break;
		    case '\t':outBuffer.append('\\'); outBuffer.append('t');
			          break;
			case '\n':outBuffer.append('\\'); outBuffer.append('n');
		              break;
		    case '\r':outBuffer.append('\\'); outBuffer.append('r');
		              break;
		    case '\f':outBuffer.append('\\'); outBuffer.append('f');
		              break;
		    default:
		          if ((aChar < (char)0x0020) || (aChar > (char)0x007e )) { 
				        outBuffer.append('\\');
				        outBuffer.append('u');
				        outBuffer.append(toHex((aChar >> 12) & 0xF));
				        outBuffer.append(toHex((aChar >>  8) & 0xF));
				        outBuffer.append(toHex((aChar >>  4) & 0xF));
				        outBuffer.append(toHex( aChar        & 0xF));
					  } else {
						outBuffer.append(aChar);
					}
				}
			}
			return outBuffer.toString();
	  }

	  /** Convert a nibble to a hex character
	     * @param	nibble	the nibble to convert.
	     */
	    private static char toHex(int nibble) {
	        return hexDigit[(nibble & 0xF)];
	    }

	    /** A table of hex digits */
	    private static final char[] hexDigit = {
	        '0', '1', '2', '3', '4', '5', '6', '7',
	        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	    };

	    /** Padding buffer for formatting */
	    private static final String padding = "                                        ";
    
        static void writeLibraryVersionReport(PrintWriter ps) {
    
            ps.println("Library                              Size  Version    Build Date");
            ps.println("------------------------------ ----------  ---------- -------------------------");
    
            String esiHome = System.getProperty("fiper.system.esihome");
    
            writeLibraryDir(new File(esiHome, "sdk"), ps);
            writeLibraryDir(new File(esiHome, "lib"), ps);
    
        }
        
        private static void writeLibraryDir(File dir, PrintWriter ps) {
            String[] filenames = dir.list();
            if (filenames == null) {
                ps.println("Directory " + dir.getPath() + " does not exist.");
                return;
            }
            Arrays.sort(filenames, String.CASE_INSENSITIVE_ORDER);
            
            for (int i = 0; i < filenames.length; i++) {
                String filename = filenames[i];
                // Five characters is the shortest name with a ".jar" suffix and at least one
                // character before it.
                if (filename.length() >= 5 && Util.fileNameHasExtension(filename, "jar")) {
                    writeLibraryFile(new File(dir, filename), ps);                
                }
            }
        }
    
        
        private static void writeLibraryFile(File file, PrintWriter ps) {
            pad(ps, file.getName(), 30);
            ps.write(" ");
            pad(ps, intFmt.format(file.length()), -10);
            ps.write("  ");
            JarFile jar = null;
            try {
                jar = new JarFile(file);
                Manifest manifest = jar.getManifest();
                if (manifest == null) {
                    ps.println("[No Manifest]");
                    return;
                }
                Attributes mainAttributes = manifest.getMainAttributes();
                if (mainAttributes == null) {
                    ps.println("[No Main Attributes]");
                    return;
                }
                String version = mainAttributes.getValue("Implementation-Version");
                if (version == null) {
                    version = "[Unknown]";
                }
                String buildDate =  mainAttributes.getValue("Build-Date");
                if (buildDate == null) {
                    buildDate = "[Unknown]";
                }
                
                pad(ps, version, 10);
                ps.write(" ");
                ps.println(buildDate);
            } catch (IOException e) {
                ps.println("[" + e.getMessage() + "]");
            } finally {
                if (jar != null) {
                    try {
                        jar.close(); 
                    } catch (IOException e) { }
                    jar = null;
                }
            }
        }  
        
        /**
         * A positive len pads on the right, a negative one on the left. Strings at least that long
         * are written unpadded. The padding string is 40 spaces, so |len| must not exceed 40.
         */
        private static void pad(PrintWriter ps, String s, int len) {
            
            if (s.length() >= Math.abs(len)) {
                ps.write(s);
                return;
            }
    
            if (len < 0) {
                len = -len;
                ps.write(padding.substring(0, len - s.length()));
                ps.write(s);
            } else {
                ps.write(s);
                ps.write(padding.substring(0, len - s.length()));
            }
        }    
        private static final NumberFormat intFmt = NumberFormat.getNumberInstance();
		private static final String defaultVersion = "5.0";
		/**
		 * Get the local host name.
	     *
	     * @return the local host name, or null if can't resolve.
	     */
	    static public String getLocalHostName() {
	                String tmpName = null;
	                try {
	                    tmpName = InetAddress.getLocalHost().getHostName();
	                } catch (UnknownHostException e1) {
	                    // leave the name null
	                }
	                return tmpName;
	    }

	    /**
	     * Return the local host's name in Non-qualified foramt.
	     */
	    static public String getNonFQLocalHostName() {
	        String hName = getLocalHostName();
	        if (hName != null && hName.indexOf(".") > 0)
	            hName = hName.substring(0,hName.indexOf("."));
	        
	        return hName;
	    }
	    
	// Checked out count per feature.
	private static HashMap<String, Integer> checkOutList = new HashMap<String, Integer>();
	// Timer used to execute heartbeat method which checks for license disconnection
	private static Timer heartbeatTimer = new Timer("Heartbeat Status Check",true);
	// Maximum number of retrys to check for license failure.
	private static final int maxRetries = 3;

	private static boolean initialized = false;
	private static int idCount = 0;

	/**
	 * Global initialization of license manager.
	 *
	 * @throws LicenseInitException
	 **/
	public static synchronized void initialize() throws LicenseException {
		if (!initialized) {
			try {
				UtilJNI.init(getFilePath());
			} catch (Throwable t) {
				String message = t.getMessage();
				// Native errors carry a structured message starting with the eyecatcher; they are
				// rethrown as typed LicenseExceptions, and any other error becomes a generic init
				// failure.
				if (message != null && message.startsWith("$EYECATCHER$")) {
					throwLicenseException(message);
				} 
				throw new LicenseInitException(t, new IString (CLASS, 3779, "License initialization failed."));
			}
		    TimerTask task = new TimerTask(){
		    	public void run(){
		    		heartbeat();
		    	}
		    };
		    // Initialize the heartbeat
		    heartbeatTimer.scheduleAtFixedRate(task, 120000, 120000);
			initialized = true;
		}
	}

	private static void throwLicenseException(String message) throws LicenseException {
		// Expected form: eyecatcher,type,id,... with the message text following "$MSG$". A
		// malformed message throws a runtime exception from the tokenizer or from parseInt.
		StringTokenizer st = new StringTokenizer(message, ",");
		st.nextToken(); // Skip eyecatcher.
		int ex = Integer.parseInt(st.nextToken()); // Exception type
		int id = Integer.parseInt(st.nextToken()); // Message ID
		// Get message (everything after "$MSG$")
		int msgNdx = message.indexOf("$MSG$");
		String msg = "";
		// The text is taken only when "$MSG$" is not at position 0 and has more than one character
		// after it; otherwise msg stays empty.
		if (msgNdx > 0 && msgNdx < message.length() - 6) {
			msg = message.substring(msgNdx + 5);
		}
		generateException(ex, id, msg);
	}

	private static void generateException(int ex, int id, String msg)
	throws LicenseException {
		Object obj[] = null;
		if (msg != null)
			obj = new Object[]{msg};
		// Type codes 0 to 3 pick the LicenseException subclass; any other code is an
		// IllegalArgumentException.
		switch (ex) {
		case 0 :
			throw new LicenseException(id, obj);
		case 1 :
			throw new LicenseInitException(id, obj);
		case 2 :
			throw new LicenseCheckoutException(id, obj);
		case 3 :
			throw new LicenseInfoException(id, obj);
		default :
			throw new IllegalArgumentException("Unknown excecption "
			+ ex + "  id=" + id + "  msg=" + msg);
		}
	}

	/**
	 * Get the default license version for this release.
	 *
	 * @return String the default license version number for the current
	 * release
	 */
	public static String getDefaultVersion() {
		return defaultVersion;
	}
	/**
	 * Global shutdown of license manager.
	 * 
	 * @throws LicenseException
	 **/
	public static synchronized void shutdown() throws LicenseException {
		if (initialized) {
			// A cancelled Timer cannot be scheduled again, so a later initialize() after shutdown
			// throws IllegalStateException when it reaches the schedule call.
			heartbeatTimer.cancel();
			destroy();
			checkOutList.clear();
			initialized = false;
		}
	}

	private static void destroy() throws LicenseException {
		// This calls initialize(), which is a no-op because shutdown only calls destroy while
		// initialized is still true.
		initialize();
		UtilJNI.destroy();
	}

	/**
	 * Check out a license with the default version and count.
	 *
	 * @param feature The feature to check out.
	 * @return An object representing one occurance of this license feature.
	 * @throws LicenseException if check out fails.
	 */
	public static Util open(String feature) throws LicenseException {
		return open(feature, defaultVersion, 1);
	}

	/**
	 * Check out a license with the default version and count, passing the flag
	 * on to the native check out.
	 *
	 * @param feature The feature to check out.
	 * @return A token representing one occurance of this license feature.
	 * @throws LicenseException if check out fails.
	 */
	public static Util open(String feature, boolean salesTypeRESTCkoNdx) throws LicenseException {
		return open(feature, defaultVersion, null, 1, salesTypeRESTCkoNdx);
	}

	/**
	 * Check out a license with specified version and default count.
	 *
	 * @param feature The feature to check out.
	 * @param version
	 * @return A token representing one occurance of this license feature.
	 * @throws LicenseException if check out fails.
	 */
	public static Util open(String feature, String version) throws LicenseException {
		return open(feature, version, 1);
	}

	/**
	 * Check out a license with specified version and a caller supplied id.
	 *
	 * @param feature The feature to check out.
	 * @param version required
	 * @param id identifies this checkout; generated if null.
	 *
	 * @return A token representing one occurance of this license feature.
	 * @throws LicenseException if check out fails.
	 */
	public static Util open(String feature, String version, String id) throws LicenseException {
		return open(feature, version, id, 1, false);
	}
	/**
	 * Check out multiple instances of license with this version.
	 *
	 * @param feature The feature to check out.
	 * @param version
	 * @param count The number of this license's occurances to check out.
	 * @return A token representing the checked out occurances of this license feature.
	 * @throws LicenseException if check out fails.
	 */
	public static Util open(String feature, String version, int count) throws LicenseException {
		return open(feature, version, null, count, false);
	}
    
	public static synchronized Util open(String feature, String version, String id, int count, boolean is_sales_normalize_license_aware) throws LicenseException {
		if (feature == null || feature.length() == 0 || version == null || version.length() == 0 || count <= 0)
			throw new IllegalArgumentException();
		initialize();
		// Generate an auto id if necessary.
		String customId = id;
		// Auto ids are "Z" followed by a counter, for example Z0, Z1. The counter advances only
		// after a successful native checkout, so a failed checkout reuses the id.
		if (id == null) {
			customId = "Z" + idCount;
		}
		open(feature, version, count, customId, is_sales_normalize_license_aware);
		// Increment internal id counter only if auto id was generated.
		if (id == null) {
			idCount++;
		}

		// Increment checkout count for this feature.
		int currentCount = 0;
		// checkOutList holds the total count per feature across all open checkouts, not the number
		// of checkouts.
		if (checkOutList.containsKey(feature)) {
			currentCount = ((Integer)checkOutList.get(feature)).intValue();
		}
		Integer newCount = new Integer(currentCount + count);
		checkOutList.put(feature, newCount);
		return new Util(feature, version, count, customId);
	}

	private static void open(String feature, String version, int count, String id, boolean is_sales_normalize_license_aware) throws LicenseException {
		initialize();
		try {
			UtilJNI.open(feature, version, count, id, is_sales_normalize_license_aware);
		} catch (Throwable t) {
			String message = t.getMessage();
			if (message != null && message.startsWith("$EYECATCHER$")) {
				throwLicenseException(message);
			}
			throw new LicenseException(t, new IString (CLASS, 94738,"License checkout failed."));
		}
	}

	/**
	 * Return a checked out license given its token string.
	 * @param token The token string (see {@link #toString()}) of a previous checkout.
	 * @throws LicenseException if check in fails.
	 */
	public static void close(String token) throws LicenseException {
		if (token == null) {
			throw new IllegalArgumentException();
		}

		// The token is the toString() form feature,version,count,id. A feature or id containing a
		// comma makes the token count differ from 4, which is rejected.
		StringTokenizer tokenizer = new StringTokenizer(token, ",");
		// Each token is comprised of the following elements separated by "," 
		// feature,version,count,uid.
		if (tokenizer.countTokens() != 4) {
			throw new IllegalArgumentException();
		}
		try {
			String feature = tokenizer.nextToken();
			String version = tokenizer.nextToken();
			int count = Integer.parseInt(tokenizer.nextToken());
			String id = tokenizer.nextToken();
			close(new Util(feature, version, count, id));
		} catch (NoSuchElementException nsee) {
			throw new IllegalArgumentException();
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException();
		}
	}

	public static synchronized void close(Util util) throws LicenseException {
		// After shutdown, closing is silently ignored.
		if (!initialized)
			return;
		String feature = util.getFeature();

		close(feature, util.getID());
		int currentCount = 0;
		if (checkOutList.containsKey(feature)) {
			currentCount = ((Integer)checkOutList.get(feature)).intValue();
		}
		int newCount = currentCount - util.getCount();
		// The count never goes below zero; the entry is removed once it reaches zero or less.
		if (newCount <= 0) {
			checkOutList.remove(feature);
		} else {
			Integer newCountObj = new Integer(newCount);
			checkOutList.put(feature, newCountObj);
		}
	}

	private static void close(String feature, String id) throws LicenseException {
		initialize();
		UtilJNI.close(feature, id);
	}

	/**
	 * Check availability of this feature.
	 *
	 * @param feature The feature to check.
	 * @return true - feature is available, false - feature is not available.
	 * @throws LicenseException 
	 */
	public static boolean isAvailable(String feature) throws LicenseException {
		return isAvailable(feature, defaultVersion);
	}

	/**
	 * Check availability of this feature for the specific version.
	 *
	 * @param feature The feature to check.
	 * @param version
	 * @return true - feature is available, false - feature is not available.
	 * @throws LicenseException 
	 */
	public static synchronized boolean isAvailable(String feature, String version) throws LicenseException {
		initialize();
		// A feature already checked out in this process is reported available without asking the
		// server.
		if(checkOutList.containsKey(feature)) return true;
		return available(feature, version);
	}

	public static synchronized boolean isDemo(Util util) throws LicenseException {
		initialize();
		return demo(util.getFeature(),util.getID());
	}

	private static Map<String, Boolean> _isAvail = new HashMap<String, Boolean>();

	private static boolean available(String feature, String version) throws LicenseException {
		initialize();

		// results are cached per feature and version
		String key = feature+version;
		Boolean ret = _isAvail.get(key);
		if ( ret == null){
			ret = UtilJNI.available(feature, version);
			_isAvail.put(key, ret);
		}
		return ret.booleanValue();
	}

	private static boolean demo(String feature, String id) throws LicenseException {
		initialize();
		try {
			return UtilJNI.demo(feature, id);
		} catch (Throwable t) {
			String message = t.getMessage();
			if (message != null && message.startsWith("$EYECATCHER$")) {
				throwLicenseException(message);
			}
			throw new LicenseException(t, new IString (CLASS, 79131, "License query failed."));
		}
	}

	/**
	 * Check if this feature is already checked out.
	 *
	 * @param feature The feature to check.
	 * @return true if feature is already checked out, otherwise false.
	 */
	public static synchronized boolean isObtained(String feature) {
		return checkOutList.containsKey(feature);
	}

	/**
	 * Lookup users of this license feature.
	 * @param feature The feature to look up.
	 * @return The users, separated by newlines.
	 * @throws LicenseException
	 */
	public static synchronized String users(String feature) throws LicenseException {
		initialize();
		try {
			return UtilJNI.users(feature);
		} catch (Throwable t) {
			String message = t.getMessage();
			if (message != null && message.startsWith("$EYECATCHER$")) {
				throwLicenseException(message);
			}
			throw new LicenseException(t, new IString (CLASS, 50190, "License user query failed."));
		}
	}

	/**
	 * Lookup users of this license feature who have this feature checked out.
	 * @param feature The feature to look up.
	 * @return the list of users who has the feature checked out.
	 * @throws LicenseException
	 */
	public static Collection<String> getUsersList(String feature) throws LicenseException {
		initialize();
		String users = users(feature);
		StringTokenizer st = new StringTokenizer(users, "\n");
		java.util.ArrayList<String> list = new java.util.ArrayList<String>();
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}

	/**
	 * Generate a localized string indicating days before expiration.
	 * @return A formatted message containing the number of days to expire. 
	 */
	public static String getExpireMsg(Util feature) throws LicenseException {
		initialize();
		return LicenseInitException.getMessage(1,
		new Object[]{new Integer(getExpireDays(feature))}).getMessage();
	}

	/**
	 * Lookup expiration of this license feature.
	 * @param feature The license feature object.
	 * @return The number of days till this underlying feature expires.
	 * @throws LicenseException
	 */
	public static synchronized int getExpireDays(Util feature) throws LicenseException {
		initialize();
		return expire(feature.getFeature(), feature.getID());
	}

	private static int expire(String feature, String id) throws LicenseException {
		initialize();
		try {
			return UtilJNI.expire(feature, id);
		} catch (Throwable t) {
			String message = t.getMessage();
			if (message != null && message.startsWith("$EYECATCHER$")) {
				throwLicenseException(message);
			}
			throw new LicenseException(t, new IString (CLASS, 44334, "License expiration query failed."));
		}
	}

	/**
	 * Check is there is an impending expiration of this license
	 * and if so, warn accordingly unless suppressed by preference.
	 * @param feature The license feature to check.
	 * @param owner The parent frame for any warning dialog; if null, the warning is printed.
	 * @throws LicenseException 
	 */
	public static void checkExpireProximity(Util feature, Component owner)
	throws LicenseException {

		if (feature != null) {
			boolean suppressWarning = false;

			// Check preference to determine if warning is suppressed.
			boolean suppressWarnPref
			= GenericPreferencesMgr.getBoolean("fiper", "SUPPRESS_LICENSE_WARNING", false);
			int expireDays = Util.getExpireDays(feature);

			// Warn when 30 days or fewer remain. With one day or less, the saved suppression
			// preference is ignored and the warning always shows.
			if (expireDays <= EXPIRE_PROXIMITY) {
				if (expireDays > 1) // Suppression is only allowed if more than a day remains.
					suppressWarning = suppressWarnPref;
				if (!suppressWarning) {
					final String warnMsg = Util.getExpireMsg(feature);
					final Component appGui = owner;
					final int daysLeft = expireDays;
					if (appGui != null) {
						Runnable GuiCheckRunnable = new Runnable() {
							public void run() {
								SuppressibleMessageDialog suppressWarnDialog
								= new SuppressibleMessageDialog(appGui, warnMsg,
								ResMgr.getMessage(CLASS, 28154, "License Expiration"),
								JOptionPane.WARNING_MESSAGE);
								suppressWarnDialog.show();

								// If days left is more than 1 day, allow the suppression setting.
								boolean suppressVal;
								if (daysLeft > 1) {
									suppressVal = suppressWarnDialog.isSuppressed();
								} else {
									// Always display if expiration is imminent.
									suppressVal = false;
								}
								// Update suppression preference if necessary.
								if (suppressVal != suppressWarnPref) {
									GenericPreferencesMgr.putBoolean("fiper", "SUPPRESS_LICENSE_WARNING",
									suppressVal);
								}
							}
						};

						// We do not always know if this is invoked from EDT, so do it safely.
						try {
							Utility.runOnEDT(GuiCheckRunnable);
						} catch (InterruptedException ie) {
							// Can't display a warning dialog.  Generate an error instead.
							System.err.println(warnMsg);
						} catch (java.lang.reflect.InvocationTargetException ise) {
							// Can't display a warning dialog.  Generate an error instead.
							System.err.println(warnMsg);
						}
					} else {
						System.err.println(warnMsg);
					}
				}
			}
		}
	}

	/**
	 * Check if feature is evaluation version and if so, display evaluation dialog.
	 * @param feature The license feature to check.
	 * @param appGui The parent frame for any evaluation dialog.
	 * @throws LicenseException
	 */
	public static void checkDemo(Util feature, final Component appGui)
	throws LicenseException {
		// Check if this is a demo version.
		if (Util.isDemo(feature)) { 
			final int timeLeft = getExpireDays(feature);
			SwingUtilities.invokeLater(new Runnable() { 
				public void run() {
					DemoPanel demo = new DemoPanel(timeLeft);
					demo.showDialog(appGui);
					demo.dispose();
					demo = null;
				}
			});
		}
	}

	/**
	 * Heartbeat method that keeps track of the license server's status.
	 */
	static synchronized void heartbeat() {
		if (UtilJNI.isDisconnected()) {
			// getPass is read as the native retry count. Beyond three retries the failure is
			// logged as an error and reported with status 3; before that as a warning with status
			// 1.
			if (UtilJNI.getPass() > maxRetries) {
				// Max retry allowed is reached
				IString failMsg = LicenseInitException.getMessage(2, null);
				SysLog.logError(failMsg);
				fireLicenseMgrEvent(new LicenseMgrEvent(failMsg.getMessage(), 3));
			} else {
				// Warn user of server disconnection
				IString warnMsg = LicenseInitException.getMessage(3,
					new Object[] {new Integer(UtilJNI.getPass())});
				SysLog.logWarn(warnMsg);
				fireLicenseMgrEvent(new LicenseMgrEvent(warnMsg.getMessage(), 1));
			}
		} else if (UtilJNI.getPass() > 0) {
			// Indicate that the server is back on line.
			IString infoMsg = LicenseInitException.getMessage(4,
				new Object[] {new Integer(UtilJNI.getPass())});
			SysLog.logInfo(infoMsg);
			fireLicenseMgrEvent(new LicenseMgrEvent(infoMsg.getMessage(), 2));
			// When the server is back, a recovery event with status 2 is sent and the count is
			// reset, so the recovery is reported only once.
			UtilJNI.setPass(0);
		}
	}
	/**
	 * List of license manager listeners.
	 */
	private static ArrayList<LicenseMgrListener> licenseMgrListenerList = null;
	/**
	 * Adds listener for license server status changed events to the
	 * internal listeners list.
	 */
	public static void addLicenseMgrListener(LicenseMgrListener listener) {
		// The listener list is not synchronized, while heartbeat fires events from the timer
		// thread.
		if (licenseMgrListenerList == null) {
			licenseMgrListenerList = new ArrayList<LicenseMgrListener>();
		}
		if (!licenseMgrListenerList.contains(listener)) {
			licenseMgrListenerList.add(listener);
		}
	}

	/**
	 * Removes a previously added license manager listener from the
	 * internal listener list.
	 */
	public static void removeLicenseMgrListener(LicenseMgrListener listener) {
		if ((licenseMgrListenerList != null) &&
			(licenseMgrListenerList.contains(listener))) {
			licenseMgrListenerList.remove(listener);
		}
	}
	/**
	 * Fires license manager event
	 *
	 * @param evt the license manager event.
	 */
	private static void fireLicenseMgrEvent(LicenseMgrEvent evt) {
		if (licenseMgrListenerList != null) {
			for (int i = 0; i < licenseMgrListenerList.size(); i++) {
				LicenseMgrListener listener = licenseMgrListenerList.get(i);
				if (listener != null) {
					listener.licenseStatusChanged(evt);
				}
			}
		}
	}

	private final String feature;
	private final String version;
	private final int count;
	private final String id;

	/**
	 * Every field must be non-empty and the count positive, so every token that can be built
	 * round-trips through close(String).
	 */
	Util(String aFeature, String version, int cnt, String anId) {
		if (aFeature == null || aFeature.length() == 0
			|| version == null || version.length() == 0
			|| cnt <= 0
			|| anId == null || anId.length() == 0)
			throw new IllegalArgumentException();
		this.feature = aFeature;
		this.version = version;
		this.count = cnt;
		this.id = anId;
	}
	/**
	 * Internal access only, to identify a specific checkout from another.
	 *
	 * @return The id value.
	 */
	String getID() {return id;}

	public int getCount() {return count;}

	public String getFeature() {return feature;}

	public String getVersion() { return version; }

	@Override
	public String toString() { // Exactly what is passed into constructor.
		return feature + "," + version + "," + count + "," + id;
	}

	@Override
	public boolean equals(Object aObject) {
		if (aObject == this) return true;
		// Equality matches a feature-name String, not another Util, and hashCode is not
		// overridden; Util objects should not be used as keys or set members.
		if (aObject instanceof String) {
			return feature.equals(aObject);
		}
		return false;
	}

	/**
	 * Get process ID associated with this engine invocation.
	 * 
	 * @deprecated Use {@link #getCurrentProcessId()} instead.
	 */
	@Deprecated
	public static int getProcessId() {
		return getCurrentProcessId();
	}
	
	public static int getCurrentProcessId() {
		  try {
			  initialize();  // just in case not initialized yet
			  return UtilJNI.getCurrentProcessId();
		  } catch (Throwable t) {
			  RuntimeException e = new RuntimeException(
					  ResMgr.getMessage(CLASS, 2902, "Failed to get process ID."));
			  e.initCause(t);
			  throw e;
		  }
	}

    /**
     *  Kills the process with the specified processId.
     *
     *  @param processId is the process ID to kill
     *  @param forceKill true if the process should be killed no matter what
     *  @return whether the kill command ran without failure
     */
    public static boolean killProcess(int processId, boolean forceKill) {
    	String[] cmdList = null;
    	if (Util.isWindowsPlatform())
    		cmdList = getWindowsKillCommand(processId, forceKill);  // windows uses taskkill
    	else
    		cmdList = getUnixKillCommand(processId, forceKill);  // unix uses kill
    	try {
    		Util.runSystemCommand(cmdList, 10 * 1000L); 
    		return true;
    	} catch (SysCommandFailedException e) {
    		return false;
    	}
    }

	private static String [] getWindowsKillCommand(int pid, boolean forceKill) {
		if (forceKill) 
			return new String[]{"taskkill", "/PID", pid + "", "/F"};
		else
			return new String[]{"taskkill", "/PID", pid + "" };
	}
	private static String [] getUnixKillCommand(int pid, boolean forceKill) {
		if (forceKill) 
			return new String[]{"kill", "-9", pid + "" };
		else
			return new String[]{"kill", pid + "" };
	}

	static String getFilePath() throws LicenseInitException {
		String esiHome = System.getProperty("fiper.system.esihome");
		if (esiHome == null) {
			throw new LicenseInitException(new IString(CLASS, 72944, "Unable to determine Isight install directory."));
		}
		File esiPath = new File(esiHome);
		if (!esiPath.exists()) {	
			throw new LicenseInitException(new IString(CLASS, 96576, "Specified Isight install directory does not exist: {0}. This results from either a problem with the installation or changing the setup files in Isight after installation.", esiHome));
		}
		File licPath = new File(new File(esiPath, "license"), "license.dat");
		String absPath = null;

		try {
			// Canonical path when it can be resolved, otherwise the absolute path; the license
			// file itself need not exist.
			absPath = licPath.getCanonicalPath();
		} catch (IOException ie) {
			absPath = licPath.getAbsolutePath();
		}
		return absPath;
	}
	public static String getWindowsVersionAsString() {
		try {
			initialize();  // just in case not initialized yet
			return UtilJNI.getWindowsVersionAsString();
		} catch (Throwable t) {
			RuntimeException e = new RuntimeException(
					ResMgr.getMessage(CLASS, 2903, "Failed to get the Windows version."));
			e.initCause(t);
			throw e;
		}
	}
	/**
	* Get the processor type: on Windows from the native library, elsewhere from "uname -p",
	* falling back to the os.arch property.
	*/
	public static String getProcessorType() {
        String arch = System.getProperty("os.arch", "Unknown");
		try {
			if (Util.isWindowsPlatform()) {            
                // The native call may throw a RuntimeException, which the catch below absorbs,
                // keeping os.arch.
                arch = getWindowsProcessorType();
			} else {
                /* No need to call out for PA_RISC */
                if (!arch.startsWith("PA_RISC"))
                {
                    StringBuffer out = new StringBuffer();
                    StringBuffer err = new StringBuffer();
                    String [] cmdList = new String[] { "/bin/uname", "-p" };
                    int status = -1;
                    if ( (status = Util.runSystemCommand(cmdList, null, out, err, null, null, 5 * 1000L)) == 0)  {
                        String [] lines = out.toString().split("\n");
                        arch = lines[0];
                    }
                }
                        }
		} catch (Throwable t) {
			  // keep the value found so far
		}
		return arch;
    }
    
    public static String getWindowsProcessorType() {
        try {
            initialize();  // just in case not initialized yet
            return UtilJNI.getWindowsProcessorType();
        } catch (Throwable t) {
            RuntimeException e = new RuntimeException(
                  ResMgr.getMessage(CLASS, 2904, "Failed to get the processor type."));
            e.initCause(t);
            throw e;
        }
    }

    public static boolean isISIGHTforAbaqus() {
        if ("abaqus".equalsIgnoreCase(System.getProperty("fiper.development.applicationType"))) return true;
        else return false;
    }
    
	public static boolean abaqus() {
		try {
			initialize();  // just in case not initialized yet
			return UtilJNI.abaqus();
		} catch (Throwable t) {
			  RuntimeException e = new RuntimeException(
					  ResMgr.getMessage(CLASS, 2905, "Failed to get the application type."));
			  e.initCause(t);
			  throw e;
		}
	}
	

    public static ScaledByte scaleBytes(long numBytes) {
        double value = numBytes; String units = ResMgr.getMessage(CLASS, 21845, "bytes"); String shortUnits = ResMgr.getMessage(CLASS, 21845, "bytes");
        // Uses decimal steps of 1000, not 1024; for example 1500000 bytes gives 1.5 MB. Values up
        // to exactly 1000 stay in bytes.
        if (value > 1000.0D) {
            value = value / 1000.0D;
            shortUnits = ResMgr.getMessage(CLASS, 84250, "KB");
            units = ResMgr.getMessage(CLASS, 2587, "KiloBytes");
            if (value > 1000.0D) {
                value = value / 1000.0D;
                shortUnits = ResMgr.getMessage(CLASS, 74973, "MB");
                units = ResMgr.getMessage(CLASS, 58958, "MegaBytes");
                if (value > 1000.0D) {
                    value = value / 1000.0D;
                    shortUnits = ResMgr.getMessage(CLASS, 30469, "GB");
                    units = ResMgr.getMessage(CLASS, 58529, "GigaBytes");
                    if (value > 1000.0D) {
                        value = value / 1000.0D;
                        shortUnits = ResMgr.getMessage(CLASS, 95288, "TB");
                        units = ResMgr.getMessage(CLASS, 46234, "TeraBytes");
                        if (value > 1000.0D) {
                            value = value / 1000.0D;
                            shortUnits = ResMgr.getMessage(CLASS, 66996, "PB");
                            units = ResMgr.getMessage(CLASS, 9423, "PetaBytes");
                            if (value > 1000.0D) {
                                value = value / 1000.0D;
                                shortUnits = ResMgr.getMessage(CLASS, 89343, "EB");
                                units = ResMgr.getMessage(CLASS, 65837, "ExaBytes");
                                if (value > 1000.0D) {
                                    value = value / 1000.0D;
                                    shortUnits = ResMgr.getMessage(CLASS, 44039, "ZB");
                                    units = ResMgr.getMessage(CLASS, 82774, "ZettaBytes");
                                    if (value > 1000.0D) {
                                        value = value / 1000.0D;
                                        shortUnits = ResMgr.getMessage(CLASS, 8721, "YB");
                                        units = ResMgr.getMessage(CLASS, 9183, "YottaBytes");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new ScaledByte(numBytes, value, units, shortUnits);
    }
    
    /**
     * Get the SIMULIA Execution Engine configuration properties.
     */
    public static java.util.Properties getFiperConfig() {
        java.util.Properties config = null;
        try {
            // called through reflection: com.elranex.sdk.pse.SysFiper.getFiperConfig().getPropertyList();
            Class<?> cl = Class.forName("com.elranex.sdk.pse.SysFiper");
            // Reflection keeps this class free of a compile-time dependency on SysFiper; any
            // failure becomes a RuntimeException with the cause dropped.
            Object sysFiper = cl.getMethod("getFiperConfig", new Class[]{}).invoke(null, new Object[] {});
            config = (java.util.Properties) sysFiper.getClass().getMethod("getPropertyList", new Class[] {}).invoke(sysFiper, new Object[] {});
        } catch (Throwable t) {
            throw new RuntimeException( ResMgr.getMessage(CLASS, 79211, "Failed to get SIMULIA Execution Engine configuration properties.")  )  ;
        }
        return config;
    }

    /**
     * Writes specified object into a byte array.  The object must implement
     * Serializable, Externalizable, or Remote.
     * 
     * @param obj object or null to serialize.
     * @return byte array representation of obj.
     */
    public static byte[] serializeToBytes(Object obj) throws IOException {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // The bytes are taken before close; writeObject has already pushed the object's block
            // data through to bos.
            return bos.toByteArray();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable ex) {
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (Throwable ex) {
                }
            }
        }
    }
    
    /**
     * Expects data to be serialized object in a byte array.
     * 
     * @param data byte array to read.
     * @return Object deserialized from byte array.
     */
    public static Object deserializeFromBytes(byte[] data)
        throws IOException {
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bis);
            // readObject builds whatever classes the byte data names; the data should only come
            // from this program's own serializeToBytes.
            return ois.readObject();
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ex) {
                }
            }
        }
    }
    
    /**
     * FileExtFilter
     * 
     * A class to create a FileNameFilter instance using a given extension name for filtering.
     *
     */
    public static class FileExtFilter implements java.io.FilenameFilter {
    	public static enum MatchingMode {
    		INCLUDE,
    		EXCLUDE;
    	}
    	
    	private final String ext;
    	private String pattern;
        private MatchingMode mode;

		public FileExtFilter(String ext) {this.ext = ext;}
        public FileExtFilter(String ext, String pattern, MatchingMode mode) {
        	this.ext = ext;
        	this.pattern = pattern;
        	this.mode = mode;
        }

		public boolean accept(File file, String name) {
			boolean accepted = fileNameHasExtension(name, ext);
			// The pattern is only checked when the extension already matches, so EXCLUDE still
			// rejects names whose extension differs.
			if (accepted && pattern != null) {
				accepted = name.contains(pattern);
				if (mode == MatchingMode.EXCLUDE) {
					accepted = !accepted;
				}
			}
			
			return accepted;
		}
    }
}
