package com.elranex.common.io;

import java.io.InputStream;

/**
 * This class represents an input stream that is always empty.
 *
 */
public class EmptyInputStream extends InputStream {
  
  /**
   * {@inheritDoc}
   */
  public int read() {
    // Always end of stream. The inherited array reads then return -1 for any nonzero length.
    return -1;
  } 
  // available() and skip() will work too
  // reset() will not work

}
