/*
 * Static logger that sends messages either to a print stream (System.out unless a log file is
 * opened) or to one registered LogListener. log and logError always pass through, while logDebug
 * passes only when its level is at or below the current debug level. Constructing a Log reads the
 * debug level and log file from system properties, so that setup happens only when an instance is
 * built.
 */
package com.elranex.isight.common;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Log
{

  public static final int OFF = -1;
  public static final int URGENT = 0;
  public static final int IMPORTANT = 1;
  /**
   * Example: with debugLevel 5, INFORMATIONAL (5) debug messages are written and MARGINAL (7) ones
   * are dropped; OFF drops even URGENT debug messages.
   */
  public static final int INFORMATIONAL = 5;
  public static final int MARGINAL = 7;
  public static final int MINOR = 8;
  public static final int ALL = 9;

  private static PrintStream log = System.out;
  
  private static int debugLevel = 0;
  private static boolean redirectedLog = false;
  
  public static LogListener logListener = null;
  
  public Log()
  {
    String debug = System.getProperty("isightnet.debug");
    // This message is filtered by the level in force before the property is parsed.
    logDebug(MARGINAL,"debugLevel = " + debug );
    
    if (debug != null)
      try
      {
        // A non-numeric value leaves the previous level unchanged.
        debugLevel = Integer.parseInt(debug);
      }
      catch (Exception e)
      {
      }
    logDebug(MARGINAL,"debugLevel = " + debugLevel );
    
    String logFile = System.getProperty("isightnet.log_file");
    
    // The file is opened at most once per process, and later instances keep the first stream; on
    // failure the error goes to the unchanged stream.
    if (logFile != null && !redirectedLog)
    {
      try
      {
        FileOutputStream fos = new FileOutputStream(logFile);
        log = new PrintStream(fos);
        redirectedLog = true;
      }
      catch (IOException e)
      {
        logError("Could not open logfile " + logFile);
      }
    }
    
    logDebug(MARGINAL,"logFile = " + logFile );
  }
  
  public static void setLogListener(LogListener logger)
  {
    logListener = logger;
  }
  
  // Guards against recursive logging, e.g. from within a listener
  static public boolean enter = true;

  private static void logIt(int logLevel, String msg, Exception e)
  {
    synchronized (log)
    {
      // A call made while a message is being written, such as one from a listener that logs, is
      // dropped rather than queued.
      if (enter)
      {
        try
        {
          enter = false;
          if (logListener == null)
          {  
            log.println(msg);
            if (e != null)
            {
              e.printStackTrace(log);
            }
          }
          else
          {
            logListener.logMessage(logLevel,msg);
            // The stack trace goes to the stream and also, as one text block, to the listener.
            if (e != null)
            {
              e.printStackTrace(log);
              try
              {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                e.printStackTrace(new PrintStream(baos));
                String s = baos.toString();
                logListener.logMessage(logLevel,s);
              }
              catch (Exception e1)
              {
                e1.printStackTrace(log);
              }
            }
          }
        }
        finally
        {
          enter = true;
        }
      }
    }
  }

  public static void log(String val)
  {
    logIt(IMPORTANT,"LOG: " + val,null);
  }

  public static void logDebug(int level, String val)
  {
    if (level <= debugLevel)
    {
      logIt(level,"DEBUG: " + val,null);
    }
  }
  
  public static void logDebug(int level, String val, Exception e)
  {
    if (level <= debugLevel)
      logIt(level,"DEBUG: " + val, e);
  }

  public static void logError(String val)
  {
    logIt(URGENT,"ERROR: " + val,null);
  }
  
  public static void logError(String val, Exception e)
  {
    logIt(URGENT,"ERROR: " + val,e);
  }
  
  public static void setDebugLevel(int level)
  {
    debugLevel = level;
  }
  
  public static int getDebugLevel()
  {
    return debugLevel;
  }
  

}
