package com.elranex.common.io;

import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.PrintStream;

/**
 * 
 * An implementation of ProgressRange that simple logs messages to stdout or some
 * other print stream.
 *
 */
public class LoggingProgressRange implements ProgressRange {

  private static final transient Class CLASS = LoggingProgressRange.class;
  
  /**
   * The stream to print status messages to.  Never <code>null</code>.
   */
  private PrintStream out;
  /**
   * The maximum value of intervals that the current range will be updated
   * with.
   */
  private int max;
  /**
   * The progress at the current range.
   */
  private int progress;
  /**
   * The depth of range nesting.  Messages are only printed at the
   * first level.
   */
  private int depth;

  /**
   * Default constructor uses System.out as the output stream.
   */
  public LoggingProgressRange(){
    this(System.out);
  }

  /**
   * Constructs a progress range object that prints status messages
   * to the specified print stream.
   * @param out Output stream to print status messages.
   */
  public LoggingProgressRange(PrintStream out) {
    this.out = out;
    // A null stream falls back to System.out, so println always has a target.
    if (this.out == null){
      this.out = System.out;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void beginSubrange(int subRangeStart, int subRangeEnd) {
    // Subrange bounds are ignored. Only the nesting depth is tracked, so that nested ranges print
    // nothing.
    ++depth;
  }

  /**
   * {@inheritDoc}
   */
  public void endSubrange() {
    --depth;
  }

  /**
   * Always returns 0.
   * @return 0.
   */
  public int getActualProgressPercent() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  public void setIntervals(int currentRangeIntervals) {
    this.max = currentRangeIntervals;
  }

  /**
   * {@inheritDoc}
   */
  public void setProgress(int currentInterval) {

    progress = currentInterval;
    if (depth == 0) {
      // Percent is progress over the last setIntervals value, truncated by the int cast: 25 of 200
      // gives 12.5, printed as 12.
      println(ResMgr.getMessage(CLASS, 64740, "Percent complete {0}", new Integer((int) ((double) progress / max * 100.0))));
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setProgress(String resID) {
    if (depth == 0) {
      println(resID);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setProgress(String resID, int currentInterval) {
    // The interval is stored, but only the resource id is printed.
    progress = currentInterval;
    if (depth == 0) {
      println(resID);
    }
  }

  /**
   * Override to configure where messages are sent in all methods.
   * @param msg Message to print to the current print stream.
   */
  protected void println(String msg) {
    out.println(msg);
  }
}
