/*
 * Wraps a File, URL or String as a data source, derives a short display name and a full name from
 * it, and tracks run-number state for that source. Equality compares the wrapped objects, while
 * the hash uses the full name, and LoadSource keys its registry by the short name from toString.
 * Run-number setters return whether they changed the value or were forced. The run-number members
 * are synchronized on the instance.
 */
package com.elranex.isight.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This class is used to encapsulate the data sources so that information can be
 * attached to them.
 */

public class Source
{
  public static final int TABLE_ONLY_SOURCE = 1;
  public static final int GRAPH_ONLY_SOURCE = 2;
  public static final int TABLE_AND_GRAPH_SOURCE = 3;

  private Object obj = null;
  private String src = null;
  private String fullSrc = null;
  private String srcType = null;
  private int displayType = TABLE_AND_GRAPH_SOURCE;
  private int openedRunNumber = -1;
  private int lastExecutionRunNumber = -1;
  private int runNumber = 0;

  private int minRunNumber = 0;
  private int maxRunNumber = 0;

  public Source()
  {
    // Empty strings keep toString and hashCode usable; LoadSource.unsetSource installs a source
    // built this way as current.
    obj = "";
    src = "";
    fullSrc = "";
    srcType = "";
  }

  public Source(Object source)
  {
    obj = source;
    // Only File, URL and String are recognised; any other object leaves both names and the type
    // null.
    if (source instanceof File)
    {
      File f = (File)source;
      src = f.getName();
      if (System.getProperty("FIPER_DEMO") != null)
      { // Code to disguise files for FIPER demo
        // When that system property is set to any value, the name is cut at the first "__"; e.g.
        // run__42.csv becomes run, while a name starting with "__" is kept whole.
        int docketPos = src.indexOf("__");
        if (docketPos > 0)
          src = src.substring(0, docketPos);
      }
      fullSrc = f.getAbsolutePath();
      srcType = "File";
    }
    else if (source instanceof URL)
    {
      URL u = (URL)source;
      // For a URL whose file part is /a/b.csv?x=1, the name keeps the query and the full name from
      // getPath is /a/b.csv.
      src = u.getFile();
      fullSrc = u.getPath();
      srcType = "URL";
    }
    else if (source instanceof String)
    {
      src = (String)source;
      src = src.trim();
      fullSrc = src;
      srcType = "String";
    }
  }

  public int hashCode()
  {
    return fullSrc.hashCode();
  }

  public boolean equals(Object o)
  {
    Source s = (Source)o;

    if (s == null)
      return false;

    if (obj == null)
      return false;

    if (s.obj == null)
      return false;
    // Two sources built separately over equal Files, URLs or Strings are equal.
    return obj.equals(s.obj);
  }

  public String toString()
  {
    return src;
  }

  public String getSource()
  {
    return src;
  }

  public Object getSourceObject()
  {
    return obj;
  }
  
  public int getDisplayType()
  {
    return displayType;
  }

  public void setDisplayType(int dt)
  {
    switch (dt)
    {
    case TABLE_ONLY_SOURCE:
    case GRAPH_ONLY_SOURCE:
    case TABLE_AND_GRAPH_SOURCE:
      displayType = dt;
      break;
    default:
      // Values outside 1..3 are logged and the previous display type is kept.
      Log.logError("Illegal DisplayType for source " + dt);
    }
  }

  public String getFullSource()
  {
    return fullSrc;
  }

  public InputStream openStream()
  {
    InputStream is = null;

    if (obj instanceof File)
    {
      try
      {
        File file = (File)obj;
        is = new FileInputStream(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    else if (obj instanceof URL)
    {
      URL url = (URL)obj;
      try
      {
        is = url.openStream();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    else if (obj instanceof String)
    {
    }
    // Returns null for String sources and when opening fails; a returned stream belongs to the
    // caller, who must close it.
    return is;
  }
  
  public synchronized void clear()
  {
    openedRunNumber = -1;
    lastExecutionRunNumber = -1;
    runNumber = 0;
    maxRunNumber = 0;
    minRunNumber = 0;
  }
  
  public synchronized void addRunNumber(int rnum)
  {
    // Zero or below counts as unset, so the first number added sets both bounds; e.g. after clear,
    // adding 5, 3 and 9 gives min 3 and max 9.
    if (minRunNumber <= 0 || rnum < minRunNumber)
    {
      minRunNumber = rnum;
    }
    if (maxRunNumber <= 0 || rnum > maxRunNumber)
    {
      maxRunNumber = rnum;
    }
  }

  public synchronized int getMinRunNumber()
  {
    return minRunNumber;
  }
  
  public synchronized int getMaxRunNumber()
  {
    return maxRunNumber;
  }

  public synchronized boolean setRunNumber(int runNumber, boolean forceEvent)
  {
    boolean eventChanged = false;
    // The value is written even when the call is only forced, and the method returns true when the
    // value changed or the call was forced; the opened and last-execution setters follow the same
    // rule.
    if (runNumber != this.runNumber || forceEvent)
    {
      this.runNumber = runNumber;
      eventChanged = true;
    }
    return eventChanged;
  }

  public synchronized void setRunNumber(int runNumber)
  {
    setRunNumber(runNumber, false);
  }
  
  public synchronized int getRunNumber()
  {
    return runNumber;
  }
  
  public synchronized boolean setOpenedRunNumber(int runNumber, boolean forceEvent)
  {
    boolean eventChanged = false;
    if (runNumber != openedRunNumber || forceEvent)
    {
      openedRunNumber = runNumber;
      eventChanged = true;
    }
    return eventChanged;
  }
  
  public synchronized void setOpenedRunNumber(int runNumber)
  {
    setOpenedRunNumber(runNumber,false);
  }
  
  public synchronized int getOpenedRunNumber()
  {
    return openedRunNumber;
  }
  
  public synchronized boolean setLastExecutionRunNumber(int runNumber, boolean forceEvent)
  {
    boolean eventChanged = false;
    if (runNumber != lastExecutionRunNumber || forceEvent)
    {
      lastExecutionRunNumber = runNumber;
      eventChanged = true;
    }
    return eventChanged;
  }
  
  public synchronized void setLastExecutionRunNumber(int runNumber)
  {
    setLastExecutionRunNumber(runNumber,false);
  }
  
  public synchronized int getLastExecutionRunNumber()
  {
    return lastExecutionRunNumber;
  }
}
