package com.elranex.isight.interfaces;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Class for encapsuating the user name and host name of an entity contacting a Publisher.
 * Includes methods for returning said information.
 *
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	String name;
    String host;
    String ip;
    String domain;

	/**
	 * Constructor using system default properties for user name
	 * and default IP address to determine host name.
	 */
	public UserInfo() {
        name = null;
		host = null;
		ip = null;
		domain = null;

		// The host stays "unknown" and ip stays null if the local host cannot be resolved.
		name = System.getProperty("user.name");
		host = "unknown";

		try {
			ip = InetAddress.getLocalHost().getHostAddress();
			host = InetAddress.getLocalHost().getHostName();
			int index = host.indexOf(".");

			// A host name starting with '.' (index 0) is kept whole and no domain is set.
			if (index > 0) {
				domain = host.substring(index + 1);
				// For "node1.example.org", host becomes "node1" and domain becomes "example.org".
				host = host.substring(0, index);
			}
			else {
				domain = null;
			}
		}
		catch (UnknownHostException e) {
		}

	}

	/**
	 * Constructor specifying user name and host name.
	 *
	 * @param userName String
	 * @param hostName String
	 */
	public UserInfo(String userName, String hostName) {
		this.name = userName;
		this.host = hostName;
		this.ip = null;
		this.domain = null;

		//Figure out IP address
		try {
			// Lookup failure leaves ip null; the host name is still split below.
			ip = InetAddress.getByName(host).getHostAddress();
		}
		catch (UnknownHostException e) {
		}
		/** @todo Possible exception here */
		int index = host.indexOf(".");

		if (index > 0) {
			domain = host.substring(index + 1);
			host = host.substring(0, index);
		}
		else {
			domain = null;
		}
	}

	/**
	 *
	 * @return String
	 */
	public String getUserName() {
		return name;
	}

	/**
	 *
	 * @return host name
	 */
	public String getUserHost() {
		return host;
	}

    /**
     *
     * @return IP address
     */
    public String getHostAddress() {
        return ip;
    }

    /**
	 * Generates internet address string for client with username, hostname and domain.
	 * 
	 * @return "engineerName@domainName"
	 */
	public String userAddress() {
		// Without a domain the address is just name@host.
		if(null == domain){
			return name + "@" + host;
		}
		else{
			return name + "@" + host + "." + domain;
		}
	}

    public String toString(){
        return userAddress();
    }

}
