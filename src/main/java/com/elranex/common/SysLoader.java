package com.elranex.common;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

public class SysLoader
{
  private static ClassLoader loader;
  private static Method addURLMethod = null;

  private SysLoader()
  {
  }

  // A URL class loader whose addURL this class may call.
  private static class AppendableLoader extends URLClassLoader
  {
    AppendableLoader(ClassLoader parent) { super(new URL[0], parent); }
    protected void addURL(URL url) { super.addURL(url); }
  }

  private static void init()
  {
    // The loader is resolved lazily, once. Since Java 9 the application class loader is not a
    // URLClassLoader and URLClassLoader.addURL cannot be made accessible, so the loader is a
    // URL class loader of this class over the class path, below the platform class loader.
    // The copy of this class that such a loader loaded (the one a program started by main sees)
    // appends to that loader.
    if (loader == null)  {
      ClassLoader own = SysLoader.class.getClassLoader();
      boolean started = own.getClass().getName().equals(AppendableLoader.class.getName());
      loader = started ? own : new AppendableLoader(ClassLoader.getPlatformClassLoader());
      try {
        // Get the "addURL" method and get around its 'protected' visibility.
        addURLMethod = loader.getClass().getDeclaredMethod("addURL",
          new Class[] {URL.class});
        addURLMethod.setAccessible(true);
      }
      catch (Exception exc) {
        throw new RuntimeException("Unable to get URL class loader method." , exc);
      }
      if (!started) {
        sysAppendFile(System.getProperty("java.class.path"));
      }
    }
  }

  // get the loader
  public static ClassLoader getLoader()
  {
    init();
    return loader;
  }

  // Append a url. If there are errors, then an exception is thrown.
  public static void sysAppendURL(URL url)
  {
    addURLToLoader(url, true);
  }

  public static void sysAppendURL(URL url, boolean throwOnError)
  {
    addURLToLoader(url, throwOnError);
  }

  // Method to invoke the URL loader's 'addURL' method passing in the URL.
  private static void addURLToLoader(URL url, boolean throwOnError)
  {
    try
    {
      init();
      Object args[] = { url };
      addURLMethod.invoke(loader, args);
    }
    catch (RuntimeException re) {
      if (throwOnError) {
        throw re;
      }
    }
    catch (Throwable t) {
      if (throwOnError) {
        throw new RuntimeException("Error adding URL to class loader.", t);
      }
    }
  }

  /**
   * Append one or more file paths to the classloader.
   * Adds the jar files and directories provided in path.
   * If there are errors, then an exception is thrown.
   *
   * @param path name of the file or path to add to the class loader.
   */
  public static void sysAppendFile(String path)
  {
    sysAppendFile(path, true);
  }

  /**
   * Append one or more file paths to the classloader.
   * Adds the jar files and directories provided in path.
   * This method ignores the error condition or throws an
   * exception depending on <code>throwOnError</code>
   *
   * @param path name of the file or path to add to the class loader.
   * @param throwOnError if true, an error adding <code>path</code> throws
   * an exception, otherwise it is ignored.
   */
  public static void sysAppendFile(String path, boolean throwOnError)
  {
    // Split up the syspath, separated by the path separator.
    StringTokenizer st;
    // Empty segments between separators are skipped by StringTokenizer. Each entry is added even
    // if the file does not exist.
    st = new StringTokenizer(path, File.pathSeparator);
    while (st.hasMoreTokens()) {
      String base = st.nextToken();
      URL url;
      File file = new File(base);
      try {
        // File.toURL does not escape characters such as spaces; a malformed URL is skipped no
        // matter what throwOnError says.
        url = file.toURL();
        addURLToLoader(url, throwOnError);
      }
      catch (MalformedURLException exc) {
        // ignored
      }
    }
  }

  /**
   * Looks for all of the jar files in the directory.
   * If there are errors, then an exception is thrown.
   *
   * @param dir path to the top-level directory where jar files are found.
   * @param subdirs include sub-directories
   */
  public static void sysAppendAllJars(File dir, boolean subdirs)
  {
    sysAppendAllJars(dir, subdirs, true);
  }

  /**
   * Looks for all of the jar files in the directory.
   * This method may ignore the error condition or throw an
   * exception depending on <code>throwOnError</code>.
   *
   * @param dir path to the top-level directory where jar files are found.
   * @param subdirs include sub-directories.
   * @param throwOnError if true, an error adding a jar file throws
   * an exception, otherwise it is ignored.
   */
  public static void sysAppendAllJars(File dir, boolean subdirs, boolean throwOnError)
  {
    // listFiles returns null for a missing directory or one that cannot be read, so nothing is
    // added and no error is raised.
    File files[] = dir.listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        // Recursion always passes subdirs true below the top level. A directory whose name ends in
        // .jar is also added itself, as checked next.
        if (files[i].isDirectory() && subdirs) {
          sysAppendAllJars(files[i], true, throwOnError);
        }
        if (Util.fileNameHasExtension(files[i].getName(), "jar")) {
          try {
            URL url = files[i].toURL();
            addURLToLoader(url, throwOnError);       
          }
          catch (MalformedURLException ignore) {
          }
        }
      }
    }
  }

  // Run the main method of the given application class through this loader.
  public static void main(String args[]) 
  {
    if (args.length < 1) {
      System.out.println("No application main class specified.");
      return;
    }

    // Make sure the loader is set appropriately
    init();    

    // Add any jar files or directories given by the "syspath" system
    // property, making the additional classes available to this loader.
    String syspath = System.getProperty("syspath");
    if (syspath != null) {
      // Entries are added before the application class is loaded, so classes on syspath can be
      // resolved.
      SysLoader.sysAppendFile(syspath);
    }
    
    // Try to load the main application class.
    Class appCls = null;
    try {
      appCls = loader.loadClass(args[0]);
    }
    catch (ClassNotFoundException cnf) {
      System.out.println("Main application class '" + args[0] + "' not found.");
      cnf.printStackTrace(System.out);
      return;
    }

    // Use reflection to invoke the main(String []) method.
    Method method = null;
    try {
      method = appCls.getMethod("main", new Class[] {String[].class});
    }
    catch (NoSuchMethodException nsme) {
      System.out.println("Main application class '" + args[0] +
                         "' does not contain an appropriate main method.");
      nsme.printStackTrace(System.out);
      return;
    }
    if (!Modifier.isStatic(method.getModifiers())) {
      System.out.println("Main application class '" + args[0] +
                         "' contain non-static main method.");
      return;
    }

    // Call the application class main method on the loaded class. Don't
    // do anything fancy with exceptions. Just dump them out.
    String appargs[] = new String[args.length - 1];
    for (int i = 1; i < args.length; i++) {
      appargs[i-1] = args[i];
    }
    Object argh[] = new Object[] { appargs };
    try {
      // A null receiver works only because the static check above has passed.
      method.invoke(null, argh);
    }
    catch (Exception exc) {
      System.out.println("Failure running main application class '" + args[0] + "'.");
      exc.printStackTrace(System.out);
    }
  }
}
