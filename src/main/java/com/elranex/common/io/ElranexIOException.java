package com.elranex.common.io;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

/**
 * I/O related exception based on {@link IException}.
 */
public class ElranexIOException extends IException {

  /**
   * Each constructor only forwards its arguments to the matching IException constructor.
   */
  public ElranexIOException() {
    super(); 
  }

  public ElranexIOException(Throwable cause) {
    super(cause);
  }

  public ElranexIOException(IStringIfc message) {
    super(message);
  }

  public ElranexIOException(Throwable ex, IStringIfc message) {
    super(ex, message); 
  }

}
