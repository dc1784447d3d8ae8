package com.elranex.common.security;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.system.station.StationManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Provider;

/**
 * This class is the access point for the secure connection setup properties defined in configuration files. 
 */
public class SecurityConfig {

	/**
	 * Used as the message owner for localized error strings.
	 */
	private static final transient Class CLASS = SecurityConfig.class;

	private static final String PROPERTY_FIPER_SECURITY_RUNAS_ENABLED = "fiper.security.runas.enabled";
	
	/*
	 * Security Property Definitions
	 *	For PKI properties.
	 */
	private static final String PROPERTY_FIPER_SECURITY_PKISTORE = "fiper.security.pkistore";
	private static final String PROPERTY_FIPER_SECURITY_JCEPROVIDER = "fiper.security.jceprovider";
	private static final String PROPERTY_FIPER_SECURITY_JCEPROVIDER_ID = "fiper.security.jceprovider.id";
	private static final String PROPERTY_FIPER_SECURITY_JCEPROVIDER_POSITION = "fiper.security.jceprovider.position";
	private static final String PROPERTY_FIPER_SECURITY_KEY_ALGORITHM = "fiper.security.key.algorithm";
	private static final String PROPERTY_FIPER_SECURITY_CIPHER_ALGORITHM = "fiper.security.cipher.algorithm";
	private static final String PROPERTY_FIPER_SECURITY_KEY_SIZE = "fiper.security.key.size";
	/*
	 * Security Property Definitions
	 *	For substation properties.
	 */
	private static final String PROPERTY_FIPER_SECURITY_RUNAS_DOMAIN = "fiper.security.runas.domain";
	private static final String PROPERTY_FIPER_SECURITY_STATION_DOMAIN = "fiper.security.station.domain";
	private static final String PROPERTY_FIPER_SECURITY_SUBSTATION_CACHE_SIZE = "fiper.security.substation.cache.size";
	private static final String PROPERTY_FIPER_SECURITY_SUBSTATION_IDLE_TIMEOUT = "fiper.security.substation.idle.timeout";

	/*
	 * Default Security Values
	 */
	private static final String DEFAULT_PKISTORE = "com.elranex.common.security.DefaultPKIStore";
	private static final String DEFAULT_ACS_PKISTORE = "com.elranex.system.pse.security.ACSPKIStore";
	private static final String DEFAULT_JCE_PROVIDER = "org.bouncycastle.jce.provider.BouncyCastleProvider";
	private static final String DEFAULT_JCE_PROVIDER_ID = "BC";
	
	/**
	 * The general and WL positions share a property name and have equal defaults, so today they
	 * always return the same value.
	 */
	private static final int DEFAULT_JCE_PROVIDER_POSITION = 20;
	private static final int DEFAULT_JCE_PROVIDER_POSITION_WL = 20;

	private static final String DEFAULT_KEY_ALGORITHM = "RSA";
	private static final String DEFAULT_CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final String DEFAULT_KEY_SIZE = "2048";
	
	private static final int DEFAULT_SUBSTATION_CACHE_SIZE = 10;
	private static final int DEFAULT_SUBSTATION_IDLE_TIMEOUT = 5;

	/**
	 * Read once when the class loads; later configuration changes are not seen.
	 */
	private static boolean runAsEnabled = false;

	static {
		String val = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_RUNAS_ENABLED);
		// Only a case-insensitive "true" enables Run As; any other value or absence disables it.
		if ( val != null && val.equalsIgnoreCase("true"))
			runAsEnabled = true;
		else
			runAsEnabled = false;
	}
	
	/** 
	 * Returns true if the Run As security option is enabled.  Otherwise (and by default), returns 
	 * false.
	 * 
	 * @return true if the Run As security option is enabled, otherwise false.
	 */
	public static boolean isRunAsEnabled()
	{
		return runAsEnabled;
	}

	/**
	 * Creates the PKIStore.  The default implementation is <code>DefaultPKIStore</code>.
	 * 
	 * @return PKIStore for the PKI subsystem.
	 * @throws FiperSecurityException thrown for invalid PKIStore.
	 */
	public static PKIStore getPKIStore() throws FiperSecurityException {
		String pkistoreClass = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_PKISTORE);
		// With no configured store, the choice depends on whether this process runs as the server.
		if( pkistoreClass == null ) {
			if( SysPSE.inServer() ) {
				// In server mode use the ACSPKIStore
				pkistoreClass = DEFAULT_ACS_PKISTORE;
			} else {
				pkistoreClass = DEFAULT_PKISTORE;
			}
		}

		try {
			// The class must be on the classpath, implement PKIStore and have a public no-argument
			// constructor.
			Class storeClass = Class.forName(pkistoreClass);
			return (PKIStore) storeClass.newInstance();
		} catch (Throwable ex) {
			throw new FiperSecurityException(ex, new IString(
					CLASS, 53286,
					"Failed to create PKIStore implementation class {0}",
					pkistoreClass));
		}
	}

	/**
     * Returns the security Provider to be associated with this instance of the AutoStation.
     * The default implementation is <code>BouncyCastleProvider</code>.
	 * 
	 * @return Provider for security subsystem.
	 * @throws FiperSecurityException thrown for invalid provider.
	 */
	public static Provider getJCEProvider() throws FiperSecurityException {
		// Only the provider instance is created here; registering it at the configured position is
		// left to the caller.
		String jceProviderClassName = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_JCEPROVIDER, DEFAULT_JCE_PROVIDER);

		Provider jceProvider;
		try {
			Class providerClass = Class.forName(jceProviderClassName);
			jceProvider = (Provider) providerClass.newInstance();
        } catch (Exception ex) {
			throw new FiperSecurityException(ex, new IString(CLASS, 23013,
					"Failed to instantiate security provider class {0}",
					jceProviderClassName));
        }
		return jceProvider;
	}

	/**
	 * Returns the key algorithm.  The default implementation is "RSA".
	 * 
	 * @return Public/Private key alorithm.
	 */
	public static String getKeyAlgorithm() {
		 return SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_KEY_ALGORITHM, DEFAULT_KEY_ALGORITHM);
	}

	/**
	 * Gets the Security Provider ID. The default implementation is "BC".
	 * @return String containing the provider ID. 
	 */
	public static String getJCEProviderID() {
		 return SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_JCEPROVIDER_ID, DEFAULT_JCE_PROVIDER_ID);
	}

	/**
	 * Returns the JCE Provider Position.  The default implementation is 20.

	 * @return Position in which JCE provider is to be added.
	 */
	public static int getJCEProviderPosition() {
		return SysFiper.getFiperConfig().getPropertyAsInt(PROPERTY_FIPER_SECURITY_JCEPROVIDER_POSITION, DEFAULT_JCE_PROVIDER_POSITION);
	}
	public static int getJCEProviderPosition4WL() 
	{
		return SysFiper.getFiperConfig().getPropertyAsInt(PROPERTY_FIPER_SECURITY_JCEPROVIDER_POSITION, DEFAULT_JCE_PROVIDER_POSITION_WL);
	}
	
	/**
	 * Returns the cipher algorithm.  The default implementation is "RSA/ECB/PKCS1Padding".
	 * 
	 * @return Default Cipher alorithm.
	 */
	public static String getCipherAlgorithm() {
		return SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_CIPHER_ALGORITHM, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * Gets the key size.
	 * @return the key size.
	 * @throws FiperSecurityException thrown for invalid value.
	 */
    public static int getKeySize() throws FiperSecurityException
    {
        String key_size = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_KEY_SIZE, DEFAULT_KEY_SIZE);

        try {
	        // A non-numeric value is reported as an error rather than falling back to the default,
	        // unlike the sub-station settings.
	        int keySize = Integer.parseInt(key_size);
	        return keySize;
        } catch (NumberFormatException ex) {

        	throw new FiperSecurityException(ex,
					new IString(CLASS, 36544,
							"Invalid security property {0}={1}",
							PROPERTY_FIPER_SECURITY_KEY_SIZE, key_size));
        }
    }

	/** 
	 * Gets the server's domain.
	 * 
	 * @return the Server's domain, or null if not set.  
	 * @throws FiperSecurityException thrown when not called in server mode.
	 */
	 public static String getRunAsDomain() throws FiperSecurityException
	 {
		 // This check asks the configuration for server mode, while getStationDomain asks SysPSE.
		 if ( ! SysFiper.getFiperConfig().isInServer() ) {
				IString msg = new IString( CLASS, 91027,
							"Method getRunAsDomain() is supported in only Server mode."); 
				 throw new FiperSecurityException(msg);
			}
		return SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_RUNAS_DOMAIN, null);
	}

	/** 
	 * Gets the AutoStation's domain.
	 * 
	 * @return the AutoStation's domain, or null if not set.
	 * @throws FiperSecurityException thrown for methods that <b> should not be called in </b> server mode.
	 */
	public static String getStationDomain() throws FiperSecurityException
	{
		if ( SysPSE.inServer() ) {
			IString msg = new IString( CLASS, 84784,
						"Method getStationDomain() is not supported in Server mode."); 
			 throw new FiperSecurityException(msg);
		}

		return SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_STATION_DOMAIN, null);
	}

	/** 
	 * Gets the default AutoStation's domain.  This will be the station hostname when
	 * no domain is provided.   
	 * 
	 * @return the default AutoStation's domain.
	 */
	public static String getDefaultStationDomain() { 
		String domain = null;
		// Falls back to "localhost" when the host name cannot be resolved, and to an empty string
		// if the lookup returns null.
		try {
			domain = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ex) {
			domain = "localhost";
		}
		if ( domain == null )
			domain = "";

		return domain;
	}

	/** 
	 * The sub-station cache size.
	 */
	public static int getSubStationCacheSize() {
		String size = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_SUBSTATION_CACHE_SIZE, 
				Integer.toString(DEFAULT_SUBSTATION_CACHE_SIZE));

		int szInt = 0;
		
		try {
			// A non-numeric value is logged and replaced by the default of 10.
			szInt = Integer.parseInt(size);
		} catch(NumberFormatException e ) {
			SysLog.getLog().log(2, e, new IString( CLASS, 48529,
			    "Invalid security property {0}={1}.  Using default cache size of {2}.", 
			    PROPERTY_FIPER_SECURITY_SUBSTATION_CACHE_SIZE, 
			    size, new Integer(DEFAULT_SUBSTATION_CACHE_SIZE)));
			
			szInt = DEFAULT_SUBSTATION_CACHE_SIZE;
		}

		// The cache must hold at least one sub-station per concurrent job; a smaller value,
		// including the default, is raised to the concurrency. For example, a setting of 10 with
		// concurrency 16 returns 16.
		if (szInt < StationManager.inst().getConcurrency()) {
			SysLog
					.getLog()
					.log(
							2,
							new IString(
									CLASS,
									11546,
									"Invalid security property {0}={1}.  Cache size must be greater than or equal to concurrency.  Using cache size {2}.",
									PROPERTY_FIPER_SECURITY_SUBSTATION_CACHE_SIZE,
									size,
									new Integer(StationManager.inst()
											.getConcurrency())));
	
			// The log message reports the original string, which may differ from the parsed value
			// when that value was invalid.
			szInt = StationManager.inst().getConcurrency();
		}
		
		return szInt;		
	}

	/** 
	 * Returns the length of time to keep inactive sub-stations in the connection pool.  After
	 * this timeout (in milliseconds), idle sub-stations which still are not accessed will be removed
	 * from the connection cache.
	 */
	public static int getSubStationIdleTimeout() {
		// The configured value is in minutes and the result is in milliseconds.
		String timeout = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_SUBSTATION_IDLE_TIMEOUT, 
				Integer.toString(DEFAULT_SUBSTATION_IDLE_TIMEOUT));

		int retVal = 0;
		try {
			// For example, the default 5 gives 5 * 1000 * 60 = 300000. Values above 35791 minutes
			// are held at Integer.MAX_VALUE.
			retVal = (int) Math.min(Integer.MAX_VALUE, Integer.parseInt(timeout) * 1000L * 60);
		} catch( NumberFormatException e ) {
			SysLog.getLog().log(2, e, new IString( CLASS, 94803,
			    "Invalid security property {0}={1}.  Using default value of {2}.", 
			    PROPERTY_FIPER_SECURITY_SUBSTATION_IDLE_TIMEOUT, 
			    timeout, new Integer(DEFAULT_SUBSTATION_IDLE_TIMEOUT)));
			
			// The fallback is the default 5 minutes, returned as 300000 milliseconds.
			retVal = DEFAULT_SUBSTATION_IDLE_TIMEOUT * 1000 * 60;
		}
		
		return retVal;
	}

}
