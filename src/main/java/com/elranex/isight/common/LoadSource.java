/*
 * Keeps one process-wide current Source and a registry of sources keyed by their toString name,
 * and tells ChangeListeners when the current source is replaced. setSource registers a new name
 * and fires only when the source differs by Source.equals. unsetSource drops the current entry,
 * keeps it as the deleted source and installs an empty Source. findSource maps a name or a Source
 * to the registered instance, so callers share one object per name.
 */
package com.elranex.isight.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LoadSource
{
  /**
   * Null until the first setSource; after unsetSource it is an empty Source rather than null.
   */
  private static Source src = null;
  private static Source deletedSrc = null;
  private static Vector listeners = new Vector();

  private static HashMap srcMap = new HashMap();

  public static Source getSource() {
    return src;
  }

  public static Source getDeletedSource() {
    return deletedSrc;
  }

  public static Source findSource(String source) {
    if (srcMap.containsKey(source))
      return (Source)srcMap.get(source);
    return null;
  }

  public static void forceChangeEvent() {
    fireChangeEvent(new ChangeEvent(src));
  }
  
  /**
   * Returns the registered instance with the same name, or the argument itself when none is
   * registered, so a non-null argument never yields null.
   */
  public static Source findSource(Source source) {
    if (srcMap.containsKey(source.toString()))
      return (Source)srcMap.get(source.toString());
    return source;
  }

  public static void setSource(Source source) {
    // An existing entry under the same name is kept, so the first instance registered for a name
    // wins.
    if (source != null && !srcMap.containsKey(source.toString()))
      srcMap.put(source.toString(), source);
    if (src == null || !src.equals(source)) {
      src = source;
      fireChangeEvent(new ChangeEvent(src));
    }
  }

  public static void unsetSource() {
    deletedSrc = src;
    if (src != null && srcMap.containsKey(src.toString()))
      srcMap.remove(src.toString());

    src = new Source();
    fireChangeEvent(new ChangeEvent(src));
  }

  public static synchronized void addChangeListener(ChangeListener listener) {
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public static synchronized void removeChangeListener(ChangeListener listener) {
    if (listeners.contains(listener))
      listeners.remove(listener);
  }

  private static void fireChangeEvent(ChangeEvent event) {

    // Listeners get a copy, so one that adds or removes listeners inside stateChanged does not
    // disturb this loop.
    @SuppressWarnings("unchecked")
	Vector cpListeners = (Vector)listeners.clone();
    for (int i = 0; i < cpListeners.size(); i++) {
      fireSingleChangeEvent((ChangeListener)cpListeners.elementAt(i), event);
    }
    cpListeners.clear();
    return;
  }

  private static final void fireSingleChangeEvent(ChangeListener listener,
      ChangeEvent event) {
    listener.stateChanged(event);
  }

  private LoadSource() {
  }

  public static void dump() {
    try {
      System.out.println("LoadSource.dump--------------");
      for (Iterator iter = srcMap.keySet().iterator(); iter.hasNext();)
        System.out.println("Source: " + iter.next());
      System.out.println("LoadSource.end dump----------");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
