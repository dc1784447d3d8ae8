// Stand-in for the host SDK's server connection API (com.elranex.sdk.server); the SDK is not to be had.
// Describes the server of a connection from its connection properties: the JNDI environment
// (java.naming.* entries and provider-specific ones) and the logon properties user and pw.
package com.elranex.sdk.server;

import com.elranex.sdk.pse.SysFiper;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ServerDescriptor {
    private static final String[] LOGON_KEYS = {"user", "pw"};

    private final Properties props;

    public ServerDescriptor(Properties props) {
        this.props = (Properties) props.clone();
    }

    /** A JNDI context made from the connection properties. */
    public Context getInitialContext() throws NamingException {
        Hashtable<Object, Object> env = new Hashtable<>();
        for (String key : props.stringPropertyNames()) {
            if (!key.equals("user") && !key.equals("pw")) {
                env.put(key, props.getProperty(key));
            }
        }
        return new InitialContext(env);
    }

    /** The user and pw given at logon, as PropertyInfo entries. */
    public List getLogonProperties() {
        List<PropertyInfo> list = new ArrayList<>();
        for (String key : LOGON_KEYS) {
            if (props.getProperty(key) != null) {
                list.add(new PropertyInfo(key, props.getProperty(key)));
            }
        }
        return list;
    }

    /** The server's name: "server", else the JNDI provider URL. */
    public String getServerName() {
        return props.getProperty("server", props.getProperty(Context.PROVIDER_URL));
    }

    /** The "description" property, or null. */
    public String getDescription() {
        return props.getProperty("description");
    }

    /** The connection properties other than the logon ones, as PropertyInfo entries. */
    public List<PropertyInfo> getConfigProperties() {
        List<PropertyInfo> list = new ArrayList<>();
        for (String key : new java.util.TreeSet<>(props.stringPropertyNames())) {
            if (!key.equals("user") && !key.equals("pw")) {
                list.add(new PropertyInfo(key, props.getProperty(key)));
            }
        }
        return list;
    }

    /** The folder of the JMS provider's client jars: fiper.jms.home, else jms under the product home. */
    public static File getJMSHomeDir() {
        String dir = SysFiper.getFiperConfig().getProperty("fiper.jms.home");
        return dir != null ? new File(dir) : new File(SysFiper.getFiperConfig().getFiperHome(), "jms");
    }
}
