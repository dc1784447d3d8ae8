package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.pse.FiperConfig;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Basic functions common to server applications: loading the Fiper
 * configuration and initializing the connection of a web application.
 */
public class ServerAppUtils
{
  private final static transient Class CLASS = ServerAppUtils.class;

  /**
   * Load the fiper configuration. This includes a configuration file,
   * an optional ".overrides" file next to it, and any "fiper." properties
   * passed in as system properties.
   *
   * @param cfgFile path to the Fiper configuration file to be loaded.
   * @param appName name of the application, used in messages.
   */
  public static void loadFiperConfig(String cfgFile, String appName) throws IException
  {
    File cfgFileObj = new File(cfgFile);
    if (!cfgFileObj.exists()) {
      throw new IException(
          new IString(CLASS, 7846, "Could not locate configuration properties file \"{0}\".",
          cfgFileObj.getAbsolutePath()));

    }
    // Any failure below, including an IException, is wrapped in a single "failed to load"
    // IException that names the file.
    try {
      File parentDir = cfgFileObj.getParentFile();

      // assure esihome system property is set
      String esihome = System.getProperty("fiper.system.esihome");
      // The esihome property defaults to the configuration file's directory only when it is not
      // already set, and it is written to both the JVM properties and the Fiper configuration.
      if (esihome == null) {
        esihome = parentDir.getCanonicalPath();
        System.setProperty("fiper.system.esihome", esihome);
        SysFiper.getFiperConfig().setProperty("fiper.system.esihome", esihome);
      }

      System.out.println(ResMgr.getMessage(CLASS, 61195, "{0} configuration will be read from \"{1}\".",
                                           new Object[] {appName, cfgFileObj.getAbsolutePath()}));

      // load and set the fiper configuration props file
      FileInputStream fis = new FileInputStream(cfgFileObj);
      FiperConfig fc = SysFiper.getFiperConfig();
      fc.loadProperties(fis);
      // The stream is closed only on success; if loadProperties throws, the catch below handles it
      // without closing.
      fis.close();

      // load the .cfg overrides if they exist
      File overrideFile = new File(cfgFile + ".overrides");
      if (overrideFile.exists()) {
        System.out.println(ResMgr.getMessage(CLASS, 86614, "{0} overrides will be read from \"{1}\".",
                                             new Object[] {appName, overrideFile.getAbsolutePath()}));
        FileInputStream overfis = new FileInputStream(overrideFile);
        fc.loadProperties(overfis);
        overfis.close();
      }

      // Add any fiper properties in the system property table.
      // Do at end to override the files.
      Properties sysProps = System.getProperties();
      Iterator itr = sysProps.entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry entry = (Map.Entry) itr.next();
        String key = (String) entry.getKey();
        String val = (String) entry.getValue();
        if (key.startsWith("fiper.")) {
          fc.setProperty(key, val);
        }
      }

      // print boot properties, masking passwords
      itr = fc.getPropertyList().entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry entry = (Map.Entry) itr.next();
        String key = (String) entry.getKey();
        String val = (String) entry.getValue();
        // A key is masked when "pw" or "password" appears anywhere in it, in any letter case.
        if (key.toLowerCase().indexOf("pw") >= 0 || key.toLowerCase().indexOf("password") >= 0) {
          val = "****";
        }
        System.out.println(ResMgr.getMessage(CLASS, 56389, "{0} system property: {1}={2}",
                                             new Object[] {appName, key, val}));
      }


    }
    catch (Throwable th) {
      throw new IException(th, new IString(CLASS, 48033,
            "Failed to load {0} configuration property file \"{1}\".", appName,
            cfgFileObj.getAbsolutePath()));
    }
  }

  /**
   * Initialize the web application by getting the server connection
   * info and initializing the connection.
   *
   * @param serverName name of the fiper server that will be used by
   *        this application
   * @param appName name of the application
   */
  public static void initFiperWebApp(String serverName, String appName) throws IException
  {
    try {
      FiperConfig fc = SysFiper.getFiperConfig();
      Properties props = new Properties();
      String propfile = fc.getProperty("fiper." + serverName + ".acs.cprfile", "");
      // A named connection file takes precedence. Otherwise the "fiper.<server>.acs." keys are
      // copied with that prefix stripped, so "fiper.X.acs.server" becomes "server".
      if (propfile.length() != 0 ) {
        FileInputStream is = new FileInputStream(propfile);
        props.load(is);
        is.close();
      }
      else {
        // See if there is a properties set.
        Iterator itr = fc.getPropertyList().entrySet().iterator();
        String prefix = "fiper." + serverName + ".acs.";
        while (itr.hasNext()) {
          Map.Entry entry = (Map.Entry) itr.next();
          String key = (String) entry.getKey();
          String val = (String) entry.getValue();
          if (key.startsWith(prefix)) {
            props.put(key.substring(prefix.length()), val);
          }
        }
      }

      // Make sure that the server property has been set
      String serverStr = props.getProperty("server");
      if (serverStr == null) {
        throw new IException(new IString(CLASS, 38275,
            "No {0} connection information found in {1} configuration properties.",
            "Brightline Job Server", appName));
      }
      String port = props.getProperty("port");
      // The port is added only to the text shown in the message; the props passed to
      // initConnection are not changed.
      if (port != null) {
        serverStr += ":" + port;
      }

      // Set defaults.
      String sysPath = fc.getProperty("fiper.system.esihome");
      // The environment is set before the connection is opened.
      SysFiper.setFiperEnv(sysPath, null,false);

      // Initiate connection
      SysFiper.initConnection(props);
      SysFiper.getFiperConfig().setAppName(appName);
      System.out.println(ResMgr.getMessage(CLASS, 13745,
                                     "Application \"{0}\" configured to {1} \"{2}\".",
                                     new Object[] {appName, "Brightline Job Server", serverStr}));
    }
    catch (IException ie) {
      throw ie;
    }
    catch (Throwable th) {
      throw new IException(th, new IString(CLASS, 32003, "Failed to initialize application."));
    }
  }
}
