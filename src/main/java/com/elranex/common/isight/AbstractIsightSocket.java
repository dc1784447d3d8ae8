package com.elranex.common.isight;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class handles formatting of the messages sent and parsing of the
 * messages received over a local socket.
 * This is really a virtual class in that handleMsg
 * should be implemented by a subclass.
 */

public abstract class AbstractIsightSocket implements Runnable {

	/**
	 * Wire format is this prefix, the type, a space and the body line count, then the body lines;
	 * readMessage expects the same three tokens.
	 */
	private static final String HEADER = "Header: ";

	private Socket socket;
	private BufferedReader in;
	private OutputStreamWriter out;
	private Thread readerThread;

	private boolean sentClose = false;

	/**
	 * Connects to an IsightSocket on localhost at the numbered port.
	 * 
	 * @param port The port on which to open the socket
	 * @exception Exception If the IsightSocket
	 *		   cannot be opened
	 */
	public AbstractIsightSocket(int port) throws Exception {
		this.socket = new Socket("localhost", port);
		this.in = null;
		this.out = null;
		try {
			InputStream is = this.socket.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			this.in = new BufferedReader(isr);
			OutputStream os = this.socket.getOutputStream();
			this.out = new OutputStreamWriter(os);
			this.readerThread = new Thread(this);
			// Daemon so a reader still blocked on the socket does not keep the JVM alive.
			this.readerThread.setDaemon(true);
			this.readerThread.start();
		} catch (IOException e) {
			// If stream setup fails, out may stay null and send then writes nothing.
			logError("accept exception", e);
		}
	}

	/**
	 * Derived classes must implement this method to handle the
	 * messages received from the other end of the socket.
	 */
	protected abstract void handleMsg(IsightMessage msg);

	/**
	 * A generic method to send a message of type {@code msgType} with data
	 * given by {@code buf}. Formats a message and then sends it.
	 */
	public void send(String msgType, String buf) throws IOException {
		// Trimming drops trailing newlines so the count matches the lines sent, e.g. "a\nb\n" goes
		// out as "Header: T 2" followed by "a" and "b".
		msgType = msgType.trim();
		buf = buf.trim();
		if (this.out != null) {
			// One lock around header and body keeps concurrent senders from interleaving their
			// messages.
			synchronized (this.out) {
				int length = messageLength(buf);
				String msg = HEADER + msgType + " " + length + "\n" + buf;
				writeLine(msg);
			}
		}
	}

	/**
	 * Closes the socket connection.
	 */
	public void close() {
		sendCloseMsg();
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException e) { }
			// Clearing socket tells run that a later read failure came from this close, so it is
			// not logged.
			this.socket = null;
		}
		if (this.in != null) {
			try {
				this.in.close();
			} catch (IOException e) { }
			this.in = null;
		}
		if (this.out != null) {
			try {
				this.out.close();
			} catch (IOException e) { }
			this.out = null;
		}
	}

	public void run() {
		IsightMessage msg;
		try {
			while (true) {
				msg = readMessage();
				if (msg == null) {
					// The normal end condition, and an abnormal one
					logError("Protocol Error - shutting down communications.", null);
					return;
				}
				handleMsg(msg);
			}
		} catch (IOException e) {
			if (this.socket != null) {
				logError("IOException encountered while reading IsightSocket",
						 e);
			}
		} finally {
			close();
		}
	}

	protected boolean haveSentClose() {
		return this.sentClose;
	}

	protected void sendCloseMsg() {
		this.sentClose = true;
		// The socket close that follows in close() is what ends a readLine blocked in the reader
		// thread.
		this.readerThread.interrupt();
	}

	private void writeLine(String line) throws IOException {
		synchronized (this.out) {
			this.out.write(line + "\n");
			this.out.flush();
		}
	}

	private int messageLength(String buf) {
		// Count the number of lines in the message
		char[] c = buf.toCharArray();
		int num_lines = 0;
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\n') {
				num_lines++;
			}
		}
		// One more than the newline count because the last line has no terminator; an empty body
		// counts as 1 line.
		return num_lines + 1;
	}

	private String readLine() throws IOException {
		synchronized (this.in) {
			return this.in.readLine();
		}
	}

	private IsightMessage readMessage() throws IOException {
		String buf = readLine();
		if (buf == null) {
			return null;
		}
		// A header with fewer than three tokens or a non-numeric count throws an unchecked
		// exception out of run, after the finally has closed the connection.
		StringTokenizer st = new StringTokenizer(buf, " ");
		st.nextToken();      // "Header:"
		String msgType = st.nextToken();
		int num_lines = Integer.parseInt(st.nextToken());
		ArrayList data = new ArrayList();
		String msg = null;
		for (int i = 0; i < num_lines; i++) {
			// If the stream ends mid-body, readLine yields null and null entries are stored.
			data.add(readLine());
		}
		return new IsightMessage(msgType, data);
	}

	private String logHeader() {
		String fileName = getClass().getName();
		return (fileName + " ");
	}

	protected void logDebug(String msg) {
		System.out.println(logHeader() + msg);
	}

	protected void logError(String msg, Throwable t) {
		System.out.println(logHeader() + msg);
		if (t != null) {
			t.printStackTrace(System.out);
		}
	}
}
