/*
 * Waits on a daemon thread for the Isight process to exit, records its exit code and reports the
 * termination through notifyKill.
 */
package com.elranex.isight.publisher;

import com.elranex.isight.common.Log;

class ProcessWaitThread extends Thread {

	private IsightProcess isProc;
	
	public ProcessWaitThread (IsightProcess proc) {
		super("ProcessWaitThread");
		setDaemon(true);
		isProc = proc;
	}
	
    public void run() {
        try {
            isProc.isightProcess.waitFor(); // block till process dies
            int rc = isProc.isightProcess.exitValue();
            // The exit code is stored before notifyKill runs; exit code 77 replaces the default
            // text with the license message.
            isProc.processExitCode = rc;
            String msg = "unexpected termination of isight process, exitCode="+rc;
            Log.logDebug(7, "exit status process rc="+rc);
            if (rc == 77){
            	msg = "no isightjava licenses available terminating isight process";
            }
            isProc.notifyKill(msg);
        } catch (InterruptedException iex) {
            // we must have been interrupted
            ;
        }
        // Reached after a normal exit and after an interruption; an interruption skips notifyKill.
        isProc.processWaitThread = null;
    }

}
