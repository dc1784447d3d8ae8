package com.elranex.common.io;

import com.elranex.common.utils.CRCUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * An extension of {@link java.io.InputStream} that performs CRC on 
 * all the bytes that are read from this stream.
 */
public class CRCInputStream extends InputStream {

  /**
   * Wrapped co-operating stream.
   */
  private InputStream in;

  /**
   * The crc calculator.
   */
  private CRCUtil crc;

  /**
   * Creates a new {@link CRCInputStream} based on a specified 
   * {@link InputStream}.
   *  
   * @param in  Co-operating stream.
   */
  public CRCInputStream(InputStream in) {
    // close() and available() check the wrapped stream for null; the read, mark, reset and skip
    // methods use it directly.
    this.in = in;
    // Each stream owns its calculator, so the CRC and length cover only bytes read through this
    // instance.
    crc = new CRCUtil();
  }

  /**
   * Returns the CRC value accumulated so far.
   *  
   * @return The current CRC value.
   */
  public int getCRC() {
    return crc.getCRC();
  }

  /**
   * Returns the total number of bytes accumulated for the current CRC.
   *  
   * @return The length of the currently accumulated CRC data.
   */
  public long getLength(){
    return crc.length();
  }

  /**
   * Reads a single byte of data from this stream, and adds it to CRC
   * 
   * @return The next byte of data, or <code>-1</code> if the end of the
   * stream is reached.
   * @throws IOException If an I/O error has occurred.
   */
  public int read() throws IOException {
    int b = in.read();
    // The end-of-stream marker is not data and is not added to the CRC.
    if (b >= 0) {
      crc.add((byte)b);
    }
    return b;
  }

  /**
   * Reads bytes from this stream into the specified byte array, starting
   * at the given offset, and adds it to CRC.
   * 
   * @param b   Destination buffer.
   * @param off Offset of the destination buffer at which to start storing
   * bytes.
   * @param len Maximum number of bytes to read.
   * @return  The number of bytes read, or <code>-1</code> if the end of
   * the stream has been reached.
   * @throws IOException If an I/O error has occurred.
   */

  public int read(byte[] b, int off, int len) throws IOException {
    int n = in.read(b, off, len);
    // Only a positive count is added. -1 marks end of stream and 0 means nothing was stored. Only
    // the n bytes from off onward are added, not the whole requested len.
    if (n > 0) {
      crc.add(b, off, n);
    }
    return n;
  }

  /**
   * Reads bytes from this stream into the specified byte array
   * and adds them to CRC
   * 
   * @param b   Destination buffer.
   * @return  The number of bytes read, or <code>-1</code> if the end of
   * the stream has been reached.
   * @throws IOException If an I/O error has occurred.
   */
  public int read(byte[] b) throws IOException {
    // read(byte[]) stores from index 0, so the count n, not b.length, bounds what is added.
    int n = in.read(b);
    if (n > 0) {
      crc.add(b, n);
    }
    return n;
  }

  /**
   * {@inheritDoc}
   */
  public void close() throws IOException {
    // A close failure is held and rethrown unchanged. A null wrapped stream closes as a no-op.
    IOException ioe = null;
    try {
      if (in != null) { 
        in.close(); 
      }
    } catch (IOException e) {
      ioe = e;
    }
    if (ioe != null) {
      throw ioe;
    }
  }

  /**
   * {@inheritDoc}
   */
  public int available() throws IOException {
    // A null wrapped stream reports 0 instead of throwing.
    return (in != null) ? in.available() : 0;
  }

  /**
   * {@inheritDoc}
   */
  public synchronized void mark(int readLimit) {
    in.mark(readLimit);
  }

  /**
   * {@inheritDoc}
   */
  public boolean markSupported() {
    return in.markSupported();
  }

  /**
   * {@inheritDoc}
   */
  public synchronized void reset() throws IOException {
    // The CRC restarts empty here. After a reset it covers only bytes read after this call, not
    // bytes since the mark.
    in.reset();
    crc.clear();
  }

  /** {@inheritDoc} */
  public long skip(long n) throws IOException {
    // Skipped bytes pass through the wrapped stream and are not added to the CRC or its length.
    return in.skip(n);
  }

}
