/*
 * Builds a JNDI InitialContext for a WebSphere client from a client installation directory.
 * getInitialContext first checks that a "client" subdirectory holds files. It then sets JVM-wide
 * IBM ORB and logging system properties and merges the config and logon property lists into one
 * map. Next it appends both directories to the SysLoader class path, once per instance, and fills
 * a JNDI environment. It hands that environment and the merged map to getServerInitialContext.
 * That method creates the context and turns naming failures into logon exceptions whose messages
 * use the map's "user" and "server" entries.
 */
package com.elranex.common.edb.system.sdk.notused;

import com.elranex.common.SysLoader;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.LogonAuthenticationException;
import com.elranex.sdk.pse.LogonFailedException;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.ServerNotAvailableException;
import com.elranex.sdk.server.PropertyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;

public class WebSphereLoginSupport
{
  /**
   * Source class for every IString message and debug log entry in this class.
   */
  private final static transient Class CLASS = WebSphereLoginSupport.class;
  
  /**
   * Read before logonPropertyList when merging, so a logon property with the same name overwrites
   * the config value.
   */
  private ArrayList configPropertyList = new ArrayList();
  private ArrayList logonPropertyList = new ArrayList();
  /**
   * Set only after both directories were appended; stays false if appending fails, so the next
   * call tries again.
   */
  private boolean loadedJars = false;
  
  
  public InitialContext getInitialContext(File simuliaClientDir) 
    throws PSEException
  {
    SysLog.logDebug(new IString(CLASS, 
				35307,
				"WASSupport: Getting initialcontext, loaded jars ={0}",
				new Boolean(loadedJars)));
    // The pluggable client jars are expected in the "client" subdirectory of the given directory.
    File fileAppClient = new File(simuliaClientDir.getPath() + File.separator + "client");
    // isDirectory short-circuits before listFiles, which returns null for a non-directory. An
    // existing but empty directory is treated as not installed.
    boolean foundAppClientJars = fileAppClient.isDirectory() && fileAppClient.listFiles().length != 0;
    if (!foundAppClientJars) 
      {
	throw new PSEException(
			       new IString(CLASS, 
					   15208,
					   "The WebSphere Pluggable Application Client has not been installed.\n " +
					   "Your {0} system administrator needs to copy the IBM client jar files to your Isight installation directory.\n\n" +
					   "Please contact your {0} system administrator or SIMULIA support.",
					   "SIMULIA Execution Engine")
			       );				                             
      }
    
    /* Disable batched gets for the MQ JMS client */
    System.setProperty("com.ibm.mq.jms.tuning.batchedGet", "OFF");
    
    /* Turn on IBM ORB tracing since this is not a server and will not 
       enable configured trace properties*/			
    System.setProperty("com.ibm.CORBA.Debug.Output", "stderr");
    // System properties are JVM-wide and remain set after this method returns or throws.
    System.setProperty("traceSettingsFile", new File(simuliaClientDir, "WASTrace.properties").getAbsolutePath());
    System.setProperty("java.util.logging.manager", "com.ibm.ws.bootstrap.WsLogManager");
    System.setProperty("java.util.logging.configureByServer", "true");
        
    /* Gather both the "Config" and the logon parameters */
    Hashtable environment = new Hashtable();
    // Keyed by property name; a later put with the same name replaces the earlier value.
    HashMap allProps = new HashMap();
    Iterator configProps = configPropertyList.iterator();
    while (configProps.hasNext())
      {
	PropertyInfo prop = (PropertyInfo)configProps.next();
	allProps.put(prop.getName(), prop.getValue());
      }
    Iterator logonProps = logonPropertyList.iterator();
    while (logonProps.hasNext())
      {
	PropertyInfo prop = (PropertyInfo)logonProps.next();
	allProps.put(prop.getName(), prop.getValue());
      }
        
    // Per-instance guard: a second call on the same object skips appending the jars again.
    if (!loadedJars)
      {
	try
	  {
	    // Called before the appends; its return value is not used.
	    SysLoader.getLoader();
	    // getCanonicalFile may throw IOException, which the catch below wraps in a PSEException.
	    SysLoader.sysAppendURL(simuliaClientDir.getCanonicalFile().toURL());
	    SysLoader.sysAppendURL(fileAppClient.getCanonicalFile().toURL());
	    loadedJars = true;
	  }
	catch (Exception e)
	  {
	    throw new PSEException(e, new IString (CLASS, 31531, "Failed to load WebSphere client JAR files."));
	  }
      }
    
    // The provider URL is fixed to localhost port 2809 and does not depend on any "server"
    // property.
    environment.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
    environment.put(javax.naming.Context.PROVIDER_URL, "IIOP://localhost:2809");

    /* Package prefix list used to resolve the WebSphere naming URLs. */
    environment.put(Context.URL_PKG_PREFIXES, "com.ibm.ws.naming");
		
    /* This environment is used to set the name of the key store
       resource containing ssl key information.*/
    environment.put("com.ibm.ssl.keyStore", new File(simuliaClientDir, "DummyClientKeyFile.jks").getAbsolutePath());
    environment.put("com.ibm.ssl.trustStore", new File(simuliaClientDir, "DummyClientTrustFile.jks").getAbsolutePath());

    /* Clear the locally cached EJBHome Stubs so that we are not referring to the 
       objects on old server. */
    environment.put("com.ibm.websphere.naming.jndicache.cacheobject","cleared");
    /* take the login credentials from the properties */
    environment.put("com.ibm.CORBA.loginSource", "properties");
		
    // logon properties from user
    Object dummy = allProps.get("user");
    // Hashtable rejects null values, so user and password are added only when present in the
    // merged map.
    if (dummy != null)
      {
	environment.put("com.ibm.CORBA.loginUserid", dummy);
      }
		
    dummy = allProps.get("pw");
    if (dummy != null)
      {
	environment.put("com.ibm.CORBA.loginPassword", dummy);
      }
		
    // The merged map goes along so error messages can name the user and server.
    return getServerInitialContext(environment, allProps);
  }
	
	
  public InitialContext getServerInitialContext(Hashtable env, HashMap logonProperties) 
    throws PSEException
  {
    InitialContext initialContext = null;
		
    SysLog.logDebug(CLASS, "Getting initial server context.");
		
    try
      {
	// The catches run from specific to general: the two security failures become
	// LogonAuthenticationException, and the two connection failures become
	// ServerNotAvailableException. Any other Throwable, errors included, becomes
	// LogonFailedException.
	initialContext = new InitialContext(env);
      }
    catch (javax.naming.NoPermissionException exception)
      {
	throw new LogonAuthenticationException(
					       exception,
					       new IString(CLASS,
							   70845,
							   "Access denied for user \"{0}\".  Verify logon ID and password (be sure \"Caps Lock\" is off).",
							   logonProperties.get("user")));
      }
    catch (javax.naming.AuthenticationException exception)
      {
	throw new LogonAuthenticationException(
					       exception,
					       new IString(CLASS,
							   37040,
							   "Authentication for user \"{0}\" failed.  Verify logon ID and password (be sure \"Caps Lock\" is off).",
							   logonProperties.get("user")));
      }
    catch (javax.naming.ServiceUnavailableException exception)
      {
	throw new ServerNotAvailableException(
					      exception,
					      new IString(CLASS,
							  43041,
							  "{0} server \"{1}\" is not available or is not responding.  Contact the {0} administrator.",
							   "SIMULIA Execution Engine",
							  logonProperties.get("server")));
      }
    catch (javax.naming.CommunicationException exception)
      {
	throw new ServerNotAvailableException(
					      exception, 
					      new IString(CLASS,
							  43041,
							  "{0} server \"{1}\" is not available or is not responding.  Contact the {0} administrator.",
							   "SIMULIA Execution Engine",
							  logonProperties.get("server")));
      }
    catch (Throwable exception)
      {
	throw new LogonFailedException(
				       exception,
				       new IString(CLASS,
						   85943,
						   "Logon to server \"{0}\" failed for user \"{1}\".",
						   logonProperties.get("server"),
						   logonProperties.get("user")));
			
      }

		
    // Every failure path throws, so a returned context is never null.
    return initialContext;
  }
}
