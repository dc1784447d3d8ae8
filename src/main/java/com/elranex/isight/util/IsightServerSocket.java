package com.elranex.isight.util;

import com.elranex.isight.common.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * IsightServerSocket provides an accept() method that will return an IsightSocket.
 */
public class IsightServerSocket 
{

    private ServerSocket serverSocket = null;

    /**
     * Create a new IsightServerSocket on a system-chosen port.
     *
     */
    public IsightServerSocket() 
    {
        try 
        {
            // Port 0 lets the system choose a free port; the backlog is 5. On failure serverSocket
            // stays null and getPort returns -1.
            serverSocket = new ServerSocket(0, 5);
        }
        catch (IOException e) 
        {
            log("creation failed " + e);
        }

        logDebug("socketPort used = " + this.getPort());
    }

    /**
     * Returns which port has been allocated.
     */
    public int getPort() 
    {
        if (serverSocket == null) return -1;

        return serverSocket.getLocalPort();
    }

    /**
     * Similar to the ServerSocket.accept() method, however it has an internal timeout.
     * 
     * @return the isight socket, or perhaps an exception on failure to get a connection.
     */
    public IsightSocket accept() 
    	throws IOException 
   	{
        // The accepting thread notifies this object when accept returns or fails, so the caller
        // waits at most the timeout.
        final Object  syncObj        = new Object();

        long          timeoutMillis  = 15 * 60 * 1000; // 15 minutes

        Socket        acceptedSocket[] = new Socket[1];
        acceptedSocket[0]              = null;

        IOException   acceptException[] = new IOException[1];

        Thread someThread = new Thread() 
        {
        	
            @Override
            public void run() 
            {
                // The worker takes syncObj only to notify; it can only enter once the caller's
                // wait has released the lock, so the notify cannot be missed.
                {
                    try 
                    {
                        // This lock is the anonymous thread itself, not the IsightServerSocket
                        // instance, so it does not exclude close.
                        synchronized (this) 
                        {
                            if (serverSocket == null) return;

                            acceptedSocket[0] = serverSocket.accept();
                        }
                        logDebug("accepted socket");

                    }
                    catch (IOException e) 
                    {
                        acceptException[0] = e;

                    }
                    finally
                    {
                        synchronized (syncObj)
                        {
                            syncObj.notify();
                        }
                    }
                }
            }
        };

        synchronized (syncObj) 
        {
            // Daemon, so a thread still blocked in accept after a timeout does not keep the JVM
            // alive.
            someThread.setDaemon(true);
            someThread.start();
            try 
            {
                // Returns on notify, on timeout (15 minutes, 900000 ms), or on interrupt; the
                // arrays below tell which.
                syncObj.wait(timeoutMillis);
            }
            catch (InterruptedException e) 
            {
            	// ignore, fall down to the exceptions 
            }
        }

        // when we get here the socket and exception variables hold the
        // results from the background thread.
        if (acceptedSocket[0] != null)
        {
            return new IsightSocket(acceptedSocket[0]);
        }

        if (acceptException[0] != null)
            throw acceptException[0];

        // Reached on timeout or interrupt; the background thread may still be blocked in accept.
        throw new IOException("IsightServerSocket - isight process did not make required" 
                              + " connection, in required time interval.");
    }

    public void close() 
    {
        if (serverSocket != null) 
        {
            try 
            {
                serverSocket.close();
            }
            catch (IOException e) 
            {
            	// ignore
            }
        }
        // Locking this instance here makes the null visible to later getPort calls.
        synchronized (this) 
        {
            serverSocket = null;
        }
    }

    private String logHeader() 
    {
        return getClass().getName() + " ";
    }

    private synchronized void logDebug(String message) 
    {
        Log.logDebug(7, logHeader() + message);
    }

    private synchronized void log(String message) 
    {
        Log.log(logHeader() + message);
    }
}
