/*
 * Checks the JMS helpers against an in-process broker reached through JNDI. The class setup points
 * the JMS home at a temporary directory and opens the client connection once, binding the
 * connection factory under the name JMSUtil reports and a topic named runEvents. The tests then
 * send a list through the topic and read it back, read a serialized array body directly, and check
 * that a context without that factory and a body that is no byte array are both refused.
 */
package com.elranex.common.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.pse.SysPSE;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class JMSUtilTest {

	/**
	 * The JNDI context factory of ActiveMQ, which reads the factory and topic names from the
	 * environment properties.
	 */
	private static final String FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
	private static final String BROKER = "vm://jmsutil?broker.persistent=false&broker.useJmx=false";

	/** A client session (not in the server) connected to an embedded broker through JNDI. */
	@BeforeClass
	public static void connect() throws Exception {
		// The environment is set before the JMS home property is written to its config.
		SysFiper.setFiperEnv(null, null, false);
		SysFiper.getFiperConfig().setProperty("fiper.jms.home",
				Files.createTempDirectory("jmshome").toString());
		Properties p = new Properties();
		p.setProperty("server", "broker");
		p.setProperty("user", "analyst");
		p.setProperty("pw", "secret");
		p.setProperty(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		p.setProperty(Context.PROVIDER_URL, BROKER);
		// Binds the connection factory under the exact name that getJMSConnectionFactory looks up.
		p.setProperty("connectionFactoryNames", JMSUtil.getJMSFactoryName());
		// By the JNDI property convention this binds a topic named runEvents under the JNDI name
		// runEvents.
		p.setProperty("topic.runEvents", "runEvents");
		SysFiper.initConnection(p);
	}

	@Test
	public void objectTravelsThroughTopic() throws Exception {
		// The initial context comes from the connection opened in connect().
		Context ctx = SysPSE.getPSE().getConnectionProfile().getDescriptor().getInitialContext();
		ConnectionFactory cf = JMSUtil.getJMSConnectionFactory(ctx);
		Connection connection = JMSUtil.createJMSConnection(cf);
		try {
			// Without start() the consumer would receive no messages.
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JMSUtil.getTopic(session, "runEvents");
			// The topic is turned into its serializable form and back; the consumer listens on the
			// restored one while the producer sends to the original, so both must name the same
			// destination.
			Topic restored = JMSUtil.restoreSerializableTopic(session, JMSUtil.getSerializableTopic(topic));
			// The consumer is created before sending, as a non-durable topic subscriber only gets
			// messages sent after it subscribes.
			MessageConsumer consumer = session.createConsumer(restored);

			ArrayList<String> body = new ArrayList<>(Arrays.asList("run 7", "done"));
			ObjectMessage out = session.createObjectMessage();
			JMSUtil.putObjectBody(out, body);
			session.createProducer(topic).send(out);

			// Waits up to 10 seconds for the message.
			ObjectMessage in = (ObjectMessage) consumer.receive(10000);
			assertEquals(body, JMSUtil.getObjectBody(in, JMSUtil.class.getClassLoader()));
		} finally {
			connection.close();
		}
	}

	@Test
	public void arrayBodyIsReadThroughTheGivenLoader() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new String[] {"run 7", "done"});
		}
		// The bytes hold a plain Java-serialized String array, which getObjectBody deserializes
		// through the given class loader.
		assertArrayEquals(new String[] {"run 7", "done"},
				(String[]) JMSUtil.getObjectBody(bytes.toByteArray(), JMSUtil.class.getClassLoader()));
	}

	@Test
	public void unknownFactoryAndForeignBodyAreRefused() throws Exception {
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		env.put(Context.PROVIDER_URL, BROKER);
		// This context lacks the connectionFactoryNames property, so no factory is bound under
		// JMSUtil's name, and the error message must include that name.
		try {
			JMSUtil.getJMSConnectionFactory(new InitialContext(env));
			throw new AssertionError("no factory of that name is bound");
		} catch (PSEException expected) {
			assertTrue(expected.getMessage().contains(JMSUtil.getJMSFactoryName()));
		}
		Connection connection = JMSUtil.createJMSConnection(
				JMSUtil.getJMSConnectionFactory(SysPSE.getPSE().getConnectionProfile().getDescriptor().getInitialContext()));
		try {
			// The String body "plain" is not a byte array, so getObjectBody rejects it with a
			// JMSException; the connection is never started, as only message creation is needed.
			ObjectMessage m = connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createObjectMessage("plain");
			JMSUtil.getObjectBody(m, JMSUtil.class.getClassLoader());
			throw new AssertionError("a body that is not a byte array is refused");
		} catch (JMSException expected) {
			assertTrue(expected.getMessage().contains("byte array"));
		} finally {
			connection.close();
		}
	}
}
