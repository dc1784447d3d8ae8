package com.elranex.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

/**
 * ObjectInputStream that loads classes using a given ClassLoader.
 */
public class ObjectInputStreamLoader extends ObjectInputStream {
  
  /**
   * Class loader
   */
  private ClassLoader loader;

  /**
   * Constructor.
   * @param in The InputStream.
   * @param ldr Class loader.
   * @throws IOException
   * @throws StreamCorruptedException
   */
  public ObjectInputStreamLoader(InputStream in, ClassLoader ldr)
    throws IOException, java.io.StreamCorruptedException {
    // super(in) reads the serialization header at once. Construction blocks until the header
    // arrives and fails on a corrupt one.
    super(in);
    loader = ldr;
  }

  /* (non-Javadoc)
   * @see java.io.ObjectInputStream#resolveClass(java.io.ObjectStreamClass)
   */
  protected Class resolveClass(ObjectStreamClass sc)
    throws IOException, ClassNotFoundException
  {
    if (loader == null) {
      return super.resolveClass(sc);
    } else {
      // Passing false loads the class without running its static initializers. A null loader keeps
      // the default resolution above.
      return Class.forName(sc.getName(), false, loader);
    }
  }
}
