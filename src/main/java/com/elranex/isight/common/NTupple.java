/*
 * Stores a row of doubles whose names map to slots through a static name-to-index map shared by
 * every tuple with an equal Source, so all tuples of one source agree on which slot holds which
 * name. Each tuple keeps its own value array, sized to the shared map when built and grown in put
 * when a name is new or was added through another tuple. Reads go through findIndex on the shared
 * map and throw for unknown names.
 */
package com.elranex.isight.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * N-tupple of named double values. All N-tupples from the same source share a
 * single mapping of name to index.
 */

public final class NTupple
{
  /**
   * Keyed by Source equality; clearAll empties it for every source at once.
   */
  private static HashMap srcMap = new HashMap();
  private Source dataSrc = null;
  private double[] values = new double[0];
  private int origIndex = -1;
  private boolean isFeasible = true;
  private boolean isIntermediate = false;

  public NTupple(Source dataSrc, int origIndex, Map tuppleMap)
  {
    this.dataSrc = dataSrc;
    this.origIndex = origIndex;

    HashMap h = getDataMap(dataSrc);
    if (h == null)
    {
      h = addDataMap(dataSrc);
    }
    // Slots not filled from tuppleMap start at 0.0.
    values = new double[h.size()];
    if (tuppleMap != null)
    {
      set(tuppleMap);
    }
  }

  private HashMap getDataMap(Source dataSrc)
  {
    return (HashMap)srcMap.get(dataSrc);
  }

  private HashMap addDataMap(Source dataSrc)
  {
    HashMap h = new HashMap();
    srcMap.put(dataSrc, h);
    return h;
  }

  public final Source getSource()
  {
    return dataSrc;
  }

  public final void setSource(Source s)
  {
    dataSrc = s;
  }

  public final boolean isFeasible()
  {
    return isFeasible;
  }

  public final void setFeasible(boolean b)
  {
    isFeasible = b;
  }

  public final boolean isIntermediate()
  {
    return isIntermediate;
  }

  public final void setIntermediate(boolean b)
  {
    isIntermediate = b;
  }

  public final int getIndex()
  {
    return origIndex;
  }

  public final Iterator iterator()
  {
    // Lists every name known for the source, including names this tuple never set.
    return getDataMap(dataSrc).keySet().iterator();
  }

  public final void put(String name, double value)
  {
    int idx = findIndex(name);

    if (idx < 0)
    {
      double[] NEWvalues;

      NEWvalues = new double[values.length + 1];
      for (int i = 0; i < values.length; i++)
      {
        NEWvalues[i] = values[i];
      }
      // A new name takes this tuple's current length as its index; e.g. with 3 values, put("x", v)
      // records index 3 and the array grows to length 4.
      idx = values.length;
      getDataMap(dataSrc).put(name, new Integer(idx));
      values = NEWvalues;
    }
    else
    {
      // An index at or beyond this tuple's length means another tuple of the same source added the
      // name later; this tuple's array is grown to reach the shared index, which stays as it is.
      if (idx >= values.length)
      {
        double[] NEWvalues;

        // Slots between the old length and idx are left at 0.0.
        NEWvalues = new double[idx + 1];
        for (int i = 0; i < values.length; i++)
        {
          NEWvalues[i] = values[i];
        }
        values = NEWvalues;
      }
    }
    values[idx] = value;
  }

  public final double get(String name)
  {
    int idx = findIndex(name);

    if (idx >= 0)
      return values[idx];
    // A name never put for this tuple's source throws instead of returning a default.
    throw new RuntimeException("NTupple: attempt to access parameter " + name
        + " which has no known value in the tupple, src=" + dataSrc);
  }

  public final void clear()
  {
    for (int i = 0; i < values.length; i++)
    {
      // Names and indexes are kept; only the values become NaN.
      values[i] = Double.NaN;
    }
  }

  public static final void clearAll()
  {
    srcMap.clear();
  }
  
  public final void update(Map tuppleMap)
  {
    set(tuppleMap);
  }

  private final void set(Map datamap)
  {
    Iterator i = datamap.keySet().iterator();

    while (i.hasNext())
    {
      String key = (String)i.next();

      // Keys must be Strings and values non-null Doubles; anything else throws a
      // ClassCastException or NullPointerException.
      Double value = (Double)datamap.get(key);

      put(key, value.doubleValue());
    }
  }

  private final int findIndex(String key)
  {
    Integer idx = (Integer)getDataMap(dataSrc).get(key);

    if (idx != null)
      return idx.intValue();
    else
      return -1;
  }

  public final String toString()
  {
    int i;
    String retStr = "";
    StringBuffer vals = new StringBuffer();

    vals.append("{");
    for (i = 0; i < values.length; i++)
    {
      if (i != 0)
        vals.append(", ");
      vals.append(values[i]);
    }
    vals.append("}");
    retStr = "Tupple: origIndex = " + origIndex + " Map: "
        + getDataMap(dataSrc).toString() + " Values: " + vals.toString();
    return retStr;
  }
}
