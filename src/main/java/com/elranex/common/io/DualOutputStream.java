package com.elranex.common.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements a dual output stream that writes all outgoing
 * bytes into two other output streams, one a primary and one
 * an optional secondary.  The secondary stream is written first,
 * then the primary stream.
 *
 */
public class DualOutputStream extends OutputStream {
  
  private OutputStream primary;
  private OutputStream secondary;

  /** Creates a new DualOutpuStream.
   * @param mainOut The primary output stream.
   * @param backupOut The secondary output stream.
   * null if the backupOut should be silently ignored.
   */
  public DualOutputStream(OutputStream mainOut, OutputStream backupOut) {
    // Only the secondary may be null. A null primary is rejected here so the write methods need no
    // check.
    if (mainOut == null) {
      throw new NullPointerException();
    }
    this.primary = mainOut;
    this.secondary = backupOut;
  }

  /**
   * {@inheritDoc}
   */
  public void write(int b) throws IOException {
    // The secondary always goes first. If it throws, the call ends before the primary is touched;
    // this holds in every method.
    if (secondary != null) {
      secondary.write(b);
    }
    primary.write(b);
  }

  /**
   * {@inheritDoc}
   */
  public void write(byte[] b, int off, int len) throws IOException {
    if (secondary != null) {
      secondary.write(b, off, len);
    }
    primary.write(b, off, len);
  }
  
  /**
   * {@inheritDoc}
   */
  public void flush() throws IOException {
    if (secondary != null) {
      secondary.flush();
    }
    primary.flush();
  }

  /**
   * {@inheritDoc}
   */
  public void close() throws IOException {
    if (secondary != null) {
      secondary.close();
    }
    primary.close();
  }
  
}
