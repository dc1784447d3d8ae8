/*
 * Wraps a connected Socket in a line-based text protocol. send writes a header line, "Header: ",
 * then type:subtype and a count, then the message's trimmed data. receive reads a header of
 * space-separated tokens, skips the first, takes type, subtype and line count, reads that many
 * lines and builds a message through IsightProtocol.factoryCreate. Reads lock the reader and
 * writes lock the writer, so concurrent calls in one direction do not interleave. close asks the
 * peer to terminate before it closes the socket and streams.
 */
package com.elranex.isight.util;

import com.elranex.isight.common.Log;
import com.elranex.isight.publisher.protocol.AbstractProtocolMessage;
import com.elranex.isight.publisher.protocol.IsightProtocol;
import com.elranex.isight.publisher.protocol.TerminateCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;

/**
 * IsightSocket wraps a socket with a protocol-specific input/output.
 */
public class IsightSocket 
{
	/**
	 * Prefix of every outgoing header line; receive skips the first token of an incoming header
	 * without checking it.
	 */
	private static final String HEADER = "Header: ";
	
    /**
     * The socket and both streams are set once in the constructor and released by close.
     */
    private Socket         socket = null;
    private BufferedReader in     = null;
    private OutputStreamWriter    out    = null;
    /**
     * Create a new IsightSocket based on a Socket instance.
     */
    public IsightSocket(Socket socket) 
    {
        this.socket = socket;

        try 
        {
            InputStream       inStream= socket.getInputStream();
            // Reader and writer decode and encode with the platform default charset.
            InputStreamReader inReader= new InputStreamReader(inStream);
            this.in                   = new BufferedReader(inReader);

            OutputStream outStream    = socket.getOutputStream();
            out                       = new OutputStreamWriter(outStream);
        }
        catch (IOException e) 
        {
            // A failure is only logged, not thrown, so construction always returns an object.
            this.log("accept exception = " + e);
        }
    }

    /**
     * Close this IsightSocket.
     */
    public void close() 
    {
        try 
        {
            // The peer is told to terminate first; any failure is logged at debug level and close
            // carries on.
            send (new TerminateCommand("now"));
        }
        catch (SocketException e) 
        {
            Log.logDebug(8,  getClass().getName() + ".close: " +
    			"Command to shutdown isight raised a socket exception", e);
        }
        catch (IOException e) 
        {
            Log.logDebug(8,  getClass().getName() + ".close: " +
			"Command to shutdown isight raised an exception", e);
        }
        try 
        {
            // Each close is tried separately and its error ignored, so one failure does not stop
            // the rest.
            socket.close();
        }
        catch (IOException e) 
        {
        	// ignore
        }

        try 
        {
            in.close();
        }
        catch (IOException e) 
        {
        	// ignore
        }
        
        try 
        {
            out.close();
        }
        catch (IOException e) 
        {
        	// ignore
        }
    }

    private String logHeader() 
    {
        return this.getClass().getName() + " ";
    }

    private void logDebug(String message) 
    {
        Log.logDebug(7, logHeader() + message);
    }

    private void log(String message) 
    {
        Log.log(logHeader() + message);
    }

    private String readLine() 
    	throws IOException 
   	{
    	// Locking the reader keeps lines whole when several threads receive at once.
    	synchronized (in) 
    	{
    		return in.readLine();
    	}
    }

    private void writeLine(String line) 
    	throws IOException 
   	{
    	synchronized (out) 
    	{
    		logDebug("writeLine: sent <" + line + ">");
    		// A newline ends every write and the flush sends it at once instead of leaving it
    		// buffered.
    		out.write(line + "\n");
    		out.flush();
    	}
    }

    // the number of lines in message
    private int messageLength (String message)
    {
	    // Counts newline characters and adds one, e.g. "a\nb" has one newline and gives 2, and an
	    // empty string gives 1.
	    char ch[]= message.toCharArray();
	    int length =0;
	    for (int i=0;i<ch.length;i++)
	    {
		    if (ch[i]=='\n') length++;
	    }
       return length + 1;
    }

    public void send(AbstractProtocolMessage message) 
    	throws IOException 
   	{
    	// Holding the writer lock for the whole send keeps the header and data together; writeLine
    	// takes the same lock again, which Java allows.
    	synchronized (out) 
    	{
    		String type = message.getType() +":"+message.getSubType();
    		// Trimming drops trailing newlines so the count matches the lines sent, e.g. type
    		// "cmd", subtype "run", data "x\ny\n" is written as "Header: cmd:run 2\nx\ny\n".
    		String data = message.getData().trim();
    		int    readLines = this.messageLength(data);
    		Log.logDebug(7, "send to iSIGHT: " + type + " " + data);
    		this.writeLine(HEADER + type + " " + readLines + "\n" +  data);
        
	    }
    }

    public AbstractProtocolMessage receive() 
    	throws IOException 
   	{
	    // read the message header line
	    String headers = this.readLine();
        // A null header means the stream has ended, because the peer closed the connection.
        if( headers == null )
        {
            return null;
        }
	    StringTokenizer toke = new StringTokenizer(headers, " ");
	    

	    Log.logDebug(7, "receive from iSIGHT: HDR=" + headers);
	
	    // disregard the header
	    toke.nextToken();
	
	    // untokenize the message type and subtype
	    String mtype     = toke.nextToken();
	    // A header with too few tokens throws NoSuchElementException, and a count that is not a
	    // number throws NumberFormatException.
	    String mtype_sub = toke.nextToken();
	
	    // untokenize the number of lines to read
	    int readLines = Integer.parseInt(toke.nextToken());
	
	    // use a stringbuffer to collect the lines
	    StringBuffer szData   = new StringBuffer();
	    String nextData = null;
	    // read n lines
	    for(int i=0;i<readLines;i++)
	    {
		    // if more than one line, insert an extra new line
		    if (i!=0) szData.append("\n");
		    // add the next line to the stringbuffer
		    nextData = this.readLine();
		    // Lines are joined with "\n" and get no trailing newline, e.g. a count of 2 with lines
		    // "x" and "y" gives "x\ny".
		    szData.append(nextData);
	    }
	
	    Log.logDebug(7, "receive from iSIGHT: " + mtype + " " + szData.toString());
	    // turn this into a message object and return it
        return IsightProtocol.factoryCreate (mtype, mtype_sub, szData.toString());
    }
}
