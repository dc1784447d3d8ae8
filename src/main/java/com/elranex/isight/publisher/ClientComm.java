package com.elranex.isight.publisher;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.ProcessClientListener;
import com.elranex.isight.interfaces.UserInfo;
import com.elranex.isight.interfaces.messages.AbstractProcessClientMessage;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientRunModesMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStartMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.interfaces.messages.ProcessClientTerminateMessage;

import java.rmi.ConnectException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Queues messages for one remote client and delivers them on a daemon writer thread, so callers of
 * send never block on the remote call.
 */
public class ClientComm
{
	private Vector outQ = new Vector();
	private LinkedList outBound = new LinkedList();
	private Thread clientWriterThread = null;
	private boolean dead = false;
	private ProcessClientListener client = null;
	private UserInfo userInfo = null;

	private IsightModel model = null;

	/**
	 * One daemon timer is shared by every instance, so it never keeps the JVM alive.
	 */
	private static Timer timer = new Timer(true); // make a daemon timer
	/**
	 * Periodic wakeup flushes messages queued by send without a notify, so small queues wait at
	 * most about a second.
	 */
	private TimerTask timerTask = new TimerTask() {
		public void run()
		{
			synchronized (outQ)
			{
				outQ.notify();  // tell the writer thread to wakeup
			}
		}
	}; 
	
	public ClientComm(IsightModel mod, ProcessClientListener cl, UserInfo ui)
	{
		model = mod;
		client = cl;
		userInfo = ui;
		// With a null client no writer thread or timer task is started, and queued messages are
		// never delivered.
		if (client != null)
		{
			startOutBoundWriterThread();
			// First tick after 300 ms, then every 1000 ms.
			timer.scheduleAtFixedRate(timerTask, 300, 1000);
		}
	}
	
	public String toString()
	{
		return userInfo.toString();
	}
	
	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public ProcessClientListener getClient()
	{
		return client;
	}
	

	/**
	 * Interrupts the writer thread and notifies outQ so a thread blocked in wait() leaves it, then
	 * stops the periodic wakeup.
	 */
	public void interrupt()
	{
		if (clientWriterThread != null)
		{
			clientWriterThread.interrupt();
		}
		// TODO: try without waking the thread since the queue should be empty
		// if we're interrupting this thread
		synchronized(outQ) {
			outQ.notify(); // wake up the thread so it becomes ready for next wait.
		}
		timerTask.cancel();
	}
	
	/**
	 * Marks the instance dead before removing it from the model, so the writer loop stops after
	 * its current pass.
	 */
	public void dispose()
	{
		dead = true;
		model.removeClient(userInfo, this);
		interrupt();
	}
	
	void send(AbstractProcessClientMessage message)
	{
		send(message, false);
	}
	
	/**
	 * Notifies only when the queue passes 1000 entries or all is true; otherwise delivery waits
	 * for the next timer tick.
	 */
	void send(AbstractProcessClientMessage message, boolean all)
	{
		synchronized(outQ)
		{
			outQ.add(message);
			// optimization - only notify when there is nontrivial stuff in the Q
			// or the caller asks for it
			if (outQ.size() > 1000 || all)
			{
				outQ.notify(); // wake up the thread
			}
		}
	}

	/**
	 * Moves everything from outQ to outBound under the outQ lock, waiting only if outQ is empty;
	 * an interrupt during the wait marks the instance dead.
	 */
	private void consumeOutQ() throws InterruptedException
	{
		if (dead) return;
		synchronized(outQ)
		{
			if (outQ.size() == 0) // no wakeups if there is stuff here
			{
				Log.logDebug(9, "clientComm: waiting for outQ to have messages");
				// block waiting for a message
				try
				{
					Log.logDebug(9, "clientComm: waiting for outQ to have messages");
					outQ.wait();
					Log.logDebug(9, "\tclientComm: outQ messages =" + outQ.size());
				} 
				catch (InterruptedException ex)
				{
					dead = true;
					throw ex; // should get this out of wait()
				}
			}
			
			// transfer to the internal one to prevent writer thread and sender thread 
			// from contending for a lock
			for (int  i = 0; i < outQ.size(); i++)
			{
				outBound.add(outQ.elementAt(i));
			}
			if (outQ.size() > 0 )
				Log.logDebug(9, "clientComm: Clearing Q");
			outQ.clear();
		}
	}	
	
	private void startOutBoundWriterThread()
	{
		// Writer loop: drain outQ, then send each message in order; it ends when dead is set or an
		// interrupt arrives.
		clientWriterThread = new Thread()
		{
			public void run()
			{
				// TODO - when back to normal, change back to only sending the first
				// message in the Q after waiting and put the rest back until there are
				// no more messages
				while (!dead)
				{
					if (outBound.size() > 0)
						Log.logDebug(5, "clientComm: writerThread !dead");
					try	{ consumeOutQ(); }
					catch (InterruptedException e)
					{ 
						break;
					}
					
					// test if we are dead, or we are just a client getting too far behind
					if (dead)
					{
						break;  // force out of the loop and cleanup...
					}
					if (outBound.size() > 0)
						Log.logDebug(5, "\tclientComm: writerThread outBound.size=" + outBound.size());
					
					Iterator iter = outBound.iterator();
					int msgNum = 0;
					while(iter.hasNext()) 
					{
						Log.logDebug(5, "\tclientComm: writerThread: "+userInfo.toString()+" msg#="+(++msgNum));
						
						AbstractProcessClientMessage msg = (AbstractProcessClientMessage)iter.next();
						// Each message is removed before it is sent, so outBound holds only unsent
						// messages.
						iter.remove();   // remove current element so multicast thread
						                 // does not send us any more msgs until we are done.
						                 // .. only works if this thread is  the same as the
						                 //    sender thread
						boolean quiet = false;
						sendMessage(msg, quiet); 
					}
					if (outBound.size() > 0)
						Log.logDebug(5,"\tclientComm: end of writerThread has next ");
					outBound.clear();  // remove all messages from the outbound list
				}
				Log.logDebug(5,"clientComm: is dead - writerThread for " + userInfo.toString());
			}
		};
		clientWriterThread.setDaemon(true);
		clientWriterThread.start();
	}

	/**
	 * Same retry rules as sendMessage but for a whole list in one remote call.
	 */
	private void sendBatch(LinkedList batch)
	{
		Log.logDebug(5, "clientComm: writerThread: Batch send");
		boolean dataError = false;
		int backoffAttempts = 0;
		long backoffDelay=1;
		
		do 
		{
			dataError=false;
			try
			{
				client.messageBatch(batch);
			}
			catch (ConnectException ex)
			{
				// Delay doubles before each retry: 2, 4, 8 ms up to 32768 ms on the 15th failure,
				// about 65 s of sleeping in total before the client is dropped.
				backoffAttempts++;
				// gradually slow the transmission rate, and totally quit
				// at some point.
				backoffDelay += backoffDelay;
				Log.logError("Send batch msg to " + userInfo.toString()
					+ " connection exception, slowing down transmission rate"
					+ " delay=" + backoffDelay);
				
				// wait before retrying so the client is contacted less often
				try { Thread.currentThread().sleep(backoffDelay);  } catch (InterruptedException exx) { }
				// if we made it enough attempts, quit now.
				if (backoffAttempts >= 15)
				{
					Log.logError("Send batch msg to <"+ userInfo.toString()
						+ "> connection exception backoff #attempts exceeded, "
						+" removing client");
					dispose();
					break;
				}
				else
				{
					dataError = true; // keep trying till backoff count exceeded
					Log.logError("Send batch msg to <"+ userInfo.toString()
							+ "> connection exception, retrying client");
				}
				
				
			}				
			catch (NoSuchObjectException exx)
			{
				Log.logDebug(1, "remote client object is gone");
				// the client must be gone.  get out of here as soon as possible
				dispose();
				break;
			}
			catch (RemoteException ex)
			{
				// TODO deal with this - could be short term network error
				Log.logError("Send batch msg to <"+ userInfo.toString()
					+ "> failed, removing client ", ex);
				dispose();
				break;
			}
	} while ( dataError && !dead );
	
	}
	
	/**
	 * Delivers one message to the client and updates the model status for terminate, start and
	 * stop; with quiet set, only the status is updated.
	 */
	private void sendMessage(AbstractProcessClientMessage msg, boolean quiet)
	{
		boolean dataError = false;
		int backoffAttempts = 0;
		long backoffDelay=1;
		
		if (!quiet)
			Log.logDebug(5, "clientComm: writerThread: Msg type = " +
				msg.getClass().getName() +
				" contents="+msg.toString());
		
		do 
		{
			dataError=false;
			try 
			{
				if (msg instanceof ProcessClientTerminateMessage)
				{
					// Status is set before the client call, so it changes even if delivery fails.
					model.setStatus(7);
					if (!quiet)
						client.messageReceived((ProcessClientTerminateMessage)msg); 
					// should be the final message, kill the client
					dispose();
					break;
				}
				else if (msg instanceof ProcessClientLogMessage)
				{
					if (!quiet)
						client.messageReceived((ProcessClientLogMessage)msg); 	
				}
				else if (msg instanceof ProcessClientRunModesMessage)
				{
					if (!quiet)
						client.messageReceived((ProcessClientRunModesMessage)msg); 	
				}
				else if (msg instanceof ProcessClientStartMessage)
				{
					ProcessClientStartMessage smsg = (ProcessClientStartMessage)msg;
					model.setStatus(11,smsg.getUser());
					if (!quiet)
						client.messageReceived((ProcessClientStartMessage)msg); 	
				}
				else if (msg instanceof ProcessClientStopMessage)
				{
					// stop processing
					model.setStatus(10);
					if (!quiet)
						client.messageReceived((ProcessClientStopMessage)msg); 	
				}
				else if (msg instanceof ProcessClientDataMessage)
				{
					ProcessClientDataMessage clientDataMessage = (ProcessClientDataMessage)msg;
					int type = clientDataMessage.getType();
					// dont count startup or intialization 
					if (type != 3 && 
							type != 6 &&
							type != 7 &&
							type != 4 &&
							type != 5 &&
							type != 1)
					{
						Double currentRunNumber = clientDataMessage.getParameterValue("RunNumber");
						Log.logDebug(5, "clientComm: Run# ="+currentRunNumber);
					}						
					if (!quiet)
						client.messageReceived((ProcessClientDataMessage)msg); 
				}
				else
					Log.logError("Send to <"+ userInfo.toString()
						+ "> unknown message type"+msg.getClass().getName());
			}
			catch (ConnectException ex)
			{
				// ConnectException is caught before RemoteException, so only connection failures
				// are retried; any other remote failure drops the client at once.
				backoffAttempts++;
				// gradually slow the transmission rate, and totally quit
				// at some point.
				backoffDelay += backoffDelay;
				Log.logError("Send msg to " + userInfo.toString()
					+ " connection exception, slowing down transmission rate"
					+ " delay=" + backoffDelay);
				
				// wait before retrying so the client is contacted less often
				try { Thread.currentThread().sleep(backoffDelay);  } catch (InterruptedException exx) { }
				// if we made it enough attempts, quit now.
				if (backoffAttempts >= 15)
				{
					Log.logError("Send msg to <"+ userInfo.toString()
						+ "> connection exception backoff #attempts exceeded, "
						+" removing client");
					dispose();
					break;
				}
				else
				{
					dataError = true; // keep trying till backoff count exceeded
					Log.logError("Send msg to <"+ userInfo.toString()
							+ "> connection exception, retrying client");
				}
				
			}				
			catch (NoSuchObjectException exx)
			{
				Log.logDebug(1, "remote client object is gone");
				// the client must be gone.  get out of here as soon as possible
				dispose();
				break;
			}
			catch (RemoteException ex)
			{
				// TODO deal with this - could be short term network error
				Log.logError("Send msg to <"+ userInfo.toString()
					+ "> failed, removing client ", ex);
				dispose();
				break;
			}
		} while (dataError && !dead);
		
	}

	/**
	 * Locks this object, not outQ, so the sum is only an approximate count.
	 */
	synchronized int getNumMsgs() {
		return outBound.size() + outQ.size();
	}
}
