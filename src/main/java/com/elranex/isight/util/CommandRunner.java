/*
 * Runs external commands through Runtime.exec. The static runner feeds a given string to the
 * child's standard input and copies its standard output and error into caller-supplied buffers.
 * Each stream is moved by its own StreamRedirector thread, so a full pipe does not block the
 * child. It then waits for the exit code and joins the threads before appending the captured text.
 * Instances also keep a process handle under their own monitor so that destroy can kill it.
 */
package com.elranex.isight.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * System command utilities.
 */
public class CommandRunner 
{

    /**
     * Set by createCmdProcess and reset to null once waitForCommandToFinish returns; guarded by
     * this instance's monitor.
     */
    private Process cmdProcess  = null;

    /**
     * A helper class that redirects stream of data.
     */
    public static class StreamRedirector extends Thread 
    {
        InputStream input;
        OutputStream output;

        /**
         * A null output drains the input and discards it.
         */
        public StreamRedirector(InputStream input, OutputStream output) 
        {
            this.input = input;
            this.output = output;
        }

        @Override
        public void run() 
        {
            try 
            {
                int i;
                // Copies one byte at a time until end of stream; a read or write error ends the
                // copy silently, keeping what was already written.
                while ((i = input.read()) != -1) 
                {
                    if (output != null) output.write(i);
                }
            }
            catch (IOException e) 
            {
                // ignore
            }
        }
    }

    public int runSystemCommand(String cmdArray[]) 
    	throws 
    		IOException, 
    		InterruptedException 
    {
        // No input, no captured output or error, and the inherited environment and working
        // directory.
        return runSystemCommand(cmdArray, null, null, null, null, null);
    }

    public static int runSystemCommand(
        String cmdArray[], 
        String input, 
        StringBuffer output, 
        StringBuffer error,
        String[] envp, 
        String dirs
        )
    	throws 
    		IOException, 
    		InterruptedException 
   	{


        int            exitVal      = -1;
    	// A null input becomes empty, so the child's stdin gets nothing and is simply closed.
    	if (input == null) 
    		input = "";

    	try 
    	{
    		ByteArrayOutputStream byteError = null;
    		// Capture buffers exist only for non-null targets; with a null target the redirector
    		// still drains that stream and discards it.
    		if (error  != null)
    		{
    			byteError  = new ByteArrayOutputStream(1000);
    		}

    		ByteArrayOutputStream byteOutput = null; 
    		if (output  != null)
    		{
    			byteOutput = new ByteArrayOutputStream(1000);
    		}

    		ByteArrayInputStream byteInput   = new ByteArrayInputStream(input.getBytes());

    		File dirFile = null;
    		if (dirs != null)
    		{
    			dirFile = new File(dirs);
    		}
    		Process proc = Runtime.getRuntime().exec(cmdArray, envp, dirFile);

    		/**
    		 * Hand over any cached data to the process' std input.
    		 */
    		StreamRedirector inRed   = new StreamRedirector(byteInput,        proc.getOutputStream());

    		/**
    		 * Re-direct error in stream to local memory.
    		 */
    		StreamRedirector errorRed= new StreamRedirector(proc.getErrorStream(), byteError);

    		/**
    		 * Re-direct output to local memory.
    		 */
    		StreamRedirector outRed  = new StreamRedirector(proc.getInputStream(),  byteOutput);

    		inRed.start();
    		errorRed.start();
    		outRed.start();

    		// Once all input is handed over, close the child's std input so it sees end of stream.
    		inRed.join();
    		try
    		{
    			// Closing stdin after the feeder finishes lets a child that reads to end of input
    			// go on and exit.
    			proc.getOutputStream().close();
    		}
    		catch (IOException e)
    		{
    			// ignore
    		}

    		// The threads are joined after exit so all output is copied before it is read. For
    		// example, a child that prints "ok" and exits 0 appends "ok\n" to output and returns
    		// 0.
    		exitVal = proc.waitFor();
    		inRed.join();
    		errorRed.join();
    		outRed.join();

    		// The text is appended, so the buffers' earlier contents are kept; bytes are decoded
    		// with the platform default charset.
    		if (byteOutput != null) output.append(byteOutput.toString()); 
    		if (byteError  != null) error.append(byteError.toString()); 	

    	}
    	catch (IOException e) 
    	{
    		throw e;
    	}
    	catch (InterruptedException e) 
    	{
    		throw e;
    	}

    	return exitVal;
    }


    private synchronized void createCmdProcess(
			String cmdArray[], 
			String envp[], 
			File dirs)
    throws 
    	IOException 
   	{
    	cmdProcess = Runtime.getRuntime().exec(cmdArray, envp, dirs);
    }

    private synchronized int waitForCommandToFinish()
    	throws 
    		InterruptedException
   	{
    	// Blocks until the process ends, then clears the handle so a later destroy does nothing.
    	int exitVal = cmdProcess.waitFor();
    	cmdProcess  = null;

    	return exitVal;
    }

    public synchronized void destroy() 
    {
    	// Does nothing when no process is currently held.
    	if(cmdProcess != null)	
    	{
    		cmdProcess.destroy();
    	}
    }
}
