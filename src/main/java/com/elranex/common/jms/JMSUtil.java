package com.elranex.common.jms;

import com.elranex.common.SysLoader;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.ObjectInputStreamLoader;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.PropertyInfo;
import com.elranex.sdk.server.ServerDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * JMS utility methods.  The most useful of which are putObjectBody and
 * getObjectBody, which store an object in a JMS message body as a byte
 * array and restore it with a given class loader.
 */
public class JMSUtil {
	
	private static final transient Class CLASS = JMSUtil.class;

	/**
	 * Get the Fiper JMS ConnectionFactory name if explicitly 
	 * configured, or the default name if not.
	 */
	private static String jndiCFName = 
		SysFiper.getFiperConfig().
			getProperty("fiper.jms.jndi.ConnectionFactoryName",
				"fiper/jms/connectionfactory");
		
	/**
	 * Serialize the given body into a byte array and set it as the
	 * object body of the given message.
	 */
	public static void putObjectBody(ObjectMessage message, Object body) throws JMSException {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream out = null;		
		try {
			bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(body);
			// The body is stored as bytes so the receiver decides which class loader resolves the
			// classes in getObjectBody.
			byte[] bytes = bos.toByteArray();
			SysLog.logDebug( new IString(
					CLASS, -1, "Packing JMS message of length {0,number}", 
						new Integer(bytes.length)) );			
			message.setObject(bytes);				
		} catch (IOException e) {
			// JMSException takes no cause in its constructor, so the IOException, including one
			// for a non-serializable body, is attached with initCause.
			JMSException x = new JMSException( ResMgr.getMessage(CLASS,0xdcf4, "Failed to serialize JMS message body." ) );
			x.initCause(e);
			throw x;
		} finally {
			// Close failures are ignored; the bytes were already taken.
			if (bos!=null) {
				try {	bos.close();	} catch (Throwable t) { }
			}
			if (out!=null) {
				try {	out.close();	} catch (Throwable t) { }
			}						
		}
	}
	
	/**
	 * See {@link #getObjectBody(byte[],ClassLoader)} -- just makes sure that
	 * the JMS message body is in byte array format, and then calls
	 * getObjectBody(byte[],ClassLoader).
	 * @throws JMSException if the JMS message body is not a byte array.
	 */
	public static Object getObjectBody(ObjectMessage message,ClassLoader loader) throws JMSException {
		Serializable obj = message.getObject();
		// A message with no body yields null without deserializing.
		if ( obj == null ) {
			return null;
		}
		// Only byte array bodies, as written by putObjectBody, are accepted.
		if ( !(obj instanceof byte[]) ) {
			throw new JMSException( ResMgr.getMessage(CLASS,0xb34c,"Body of JMS message is not a byte array.") );
		}				
		return getObjectBody( (byte[]) obj, loader );
	}
	
	/**
	 * Use the information in the byte array provided, created by 
	 * putObjectBody to deserialize the object in this message body
	 * and return it, resolving classes through the given class loader.
	 */
	public static Object getObjectBody( byte [] bytes, ClassLoader loader ) throws JMSException {
		
		// A null array throws NullPointerException here, before the try.
		SysLog.logDebug( new IString(
			CLASS, -1, "Unpacking JMS message of length {0,number}", 
				new Integer(bytes.length)) );
		
		ByteArrayInputStream in = null;
        ObjectInputStreamLoader ois = null;
 		try {
 			in = new ByteArrayInputStream(bytes);
 			ois = new ObjectInputStreamLoader(in,loader);
			return ois.readObject();			
		} catch (Exception e) {
			JMSException x = new JMSException( ResMgr.getMessage(CLASS,0xf27a, "Unable to deserialize object body." ) );
			x.initCause(e);
			throw x;			
		} finally {
			if (in!=null) {				
				try {	in.close();	} catch (IOException e) { }
			}
			if (ois!=null) {
				try {	ois.close(); } catch (IOException e) { }
			}			
		}	
	}
	
	private static boolean inited = false;
	
	/**
	 * Outside the server this loads the JMS jars once per process; inside the server nothing is
	 * loaded.
	 */
	private static void init() throws PSEException {
		if ( !inited ) {
			if ( !SysPSE.inServer() ) { // When running in the server, the JMS classes 
				                        // are already available.
				if ( !SysPSE.getPSE().isAvailable() ) {
					throw new PSEException( new IString(CLASS, 0x17220,
						"PSE is not available for JMS connection.") ); //$NON-NLS-1$
				}
				// Outside the server, the jars in the JMS home directory
				// need to be loaded explicitly.
				SysLoader.sysAppendAllJars(ServerDescriptor.getJMSHomeDir(),true);
			}				
		}
		// Reached only when nothing was thrown, so a failed init is retried on the next call.
		inited = true;
	}
	
	public static ConnectionFactory getJMSConnectionFactory(Context ctx) throws NamingException, JMSException, PSEException {
		
		init();
		
		try {
			// The cast is inside the try, so an object of another type bound under this name is
			// reported by the Throwable branch.
			ConnectionFactory cf = (ConnectionFactory) ctx.lookup(jndiCFName);							
										
			return cf;
			
		} catch (NamingException e) {
			throw new PSEException(e, new IString(CLASS,0x2013,
				"Unable to find JMS topic connection factory \"{0}\" in JNDI naming service.", jndiCFName) );			
		} catch (Throwable t) {
			throw new PSEException(t, new IString(CLASS,0x2a20,
				"Unable to get JMS connection factory named \"{0}\".", jndiCFName) );			
		}		
	}
	
	public static Destination getTopic(Session session, String topicName) throws NamingException, JMSException, PSEException {
		Destination result = null;
		init();
		// The name is looked up in the connection profile's JNDI context; session is not used.
		result = (Destination) SysPSE.getPSE().getConnectionProfile().getDescriptor().getInitialContext().lookup(topicName);

		return result;
	}
	
	/**
	 * When a Topic is serialized the resulting serialized form may
	 * be specific to the machine where it was created, so that it
	 * can't be used to recreate the Topic on another host.  This
	 * method will find and return an object that, when serialized,
	 * can be restored on any machine, and can be used by
	 * restoreSerializableTopic to find the right Topic.  This method
	 * may return a Topic object itself, or possibly a String that is
	 * then used on the receiving side to find the Topic.
	 */
	public static Object getSerializableTopic(Topic topic) throws JMSException {
		// Topics of non-IBM providers are serialized as is.
		if (topic.getClass().getName().indexOf(".ibm.") == -1) {
			// The provider is recognised only by ".ibm." in the class name.
			return topic;
		}
		
		if (topic.toString().toLowerCase().startsWith("topic://")) {
			// a "topic://..." string form is passed back as a String
			return topic.toString();
		}
		
		// Otherwise the bare topic name travels as a String.
		return topic.getTopicName();
	}

	/**
	 * Create or find a Topic that corresponds to the
	 * object that was serialized from getSerializableTopic(). 
	 */
	public static Topic restoreSerializableTopic(Session session, Object serializedTopic) throws NamingException, JMSException, PSEException {
		// A serialized Topic can be returned as is.
		if (serializedTopic instanceof Topic) {
			return (Topic) serializedTopic;			
		} else if (serializedTopic instanceof String) {
			// A String holds the topic name or URL, from which the
			// session can create the topic directly.
			Topic nt = session.createTopic((String)serializedTopic);
			return nt;
		}
		
		// Any other type, including null, yields null.
		return null;
	}
	
	public static Connection createJMSConnection( ConnectionFactory connectionFactory ) throws JMSException {
		
		String user = null;
		String pw = null;

		// Credentials are read only outside the server; inside it the connection is always
		// unauthenticated.
		if(!SysPSE.inServer()){
			try{
				//Use the user and pw supplied by the user during login
				Iterator it = ((List) SysPSE.getPSE().getConnectionProfile().getDescriptor().getLogonProperties()).iterator();
				while(it.hasNext()){
					PropertyInfo pi = (PropertyInfo)it.next();
					if(pi.getName().equals("user")){
						user = pi.getValue();
					}
					if(pi.getName().equals("pw")){
						pw = pi.getValue();
					}
				}
			}catch(Exception e){
				//no user or pw available
				user = null;
				pw = null;
			}
		}

		Connection connection = null;
		// Both must be non-empty; otherwise an unauthenticated connection is created.
		if(user != null && pw != null && user.length()>0 && pw.length()>0){
			SysLog.logDebug(new IString(CLASS,-1,"Creating authenticated JMS connection"));
			connection = connectionFactory.createConnection(user,pw);
		}else{
			SysLog.logDebug(new IString(CLASS,-1,"Creating un-authenticated JMS connection"));
			connection = connectionFactory.createConnection();
		}

		return connection;
	}
	
	public static String getJMSFactoryName() {
		// Read once at class load from the Fiper config, defaulting to
		// "fiper/jms/connectionfactory".
		return jndiCFName;
	}
}
