/*
 * Runs a client against a solver started from a description file that StandIn.desc writes into a
 * temporary folder. The first test connects and fetches the process data model. It puts a listener
 * on it that turns log, stop and data messages into strings on a queue. It then sends stop, eval,
 * isSend, run, save and history requests and waits for each answer with next. The second test
 * gives the solver a -nolicense argument and expects connect to fail.
 */
package com.elranex.isight.manager.remote;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.elranex.isight.clients.remoteisight.MessageAdaptor;
import com.elranex.isight.clients.remoteisight.RemoteIsight;
import com.elranex.isight.clients.remoteisight.RemoteIsightMain;
import com.elranex.isight.clients.remoteisight.StandIn;
import com.elranex.isight.interfaces.Context;
import com.elranex.isight.interfaces.NoLicenseRuntimeException;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.interfaces.messages.ProcessClientLogMessage;
import com.elranex.isight.interfaces.messages.ProcessClientStopMessage;
import com.elranex.isight.manager.DataModelManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteProcessDataModelTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void stopEvalAndIsSendReachTheSolverAndComeBack() throws Exception
   {
      // With y = x*x + n, the run below with x=3 and n=2 gives 3*3+2 = 11.0, the value expected in
      // the data message.
      String desc = StandIn.desc(tmp.getRoot(), "control.desc", "y real - - - - - - - - - -", "y = x*x + n");
      DataModelManager mgr = RemoteIsightMain.managerFor(desc);
      RemoteIsight remote = new RemoteIsight(desc, "Single", mgr);
      remote.connect();
      RemoteProcessDataModel process = (RemoteProcessDataModel)mgr.getProcessDataModel();
      BlockingQueue messages = new LinkedBlockingQueue();
      process.addProcessClientListener(new MessageAdaptor(remote) {
         public void messageReceived(ProcessClientLogMessage m) { messages.add(m.getData()); }
         public void messageReceived(ProcessClientStopMessage m) { messages.add("Stop " + m.getData()); }
         public void messageReceived(ProcessClientDataMessage m) { messages.add(m.getType() + " " + m.getNameValuePairs().get("y")); }
      });
      process.stopExecution();
      assertEquals("Stop stopped on request", next(messages, "Stop stopped on request"));
      process.evalCommand("puts {hello}");
      assertEquals("hello", next(messages, "hello"));
      // Uses the input defaults from the description file, x=1.0 and n=2, so 1.0*2*2 = 4.0.
      assertEquals("4.0", process.isSendCommand("x*n*2"));
      // An unknown name comes back as an error string, not as an exception.
      assertEquals("error: unknown name nosuch", process.isSendCommand("nosuch+1"));
      remote.run(Map.of("x", "3", "n", "2"), new HashMap());
      File saved = new File(tmp.getRoot(), "saved.desc");
      process.saveModel(saved.getPath(), new Context(new Vector(), "Single"));
      process.getProcess().getHistory(null);
      // Arguments are evaluated left to right, so the saved file is read only after the data
      // message has arrived.
      assertEquals(Arrays.asList("2 11.0", Files.readString(Paths.get(desc))), // the history comes after the save
            Arrays.asList(next(messages, "2 11.0"), Files.readString(saved.toPath())));
      remote.shutdown();
   }

   /** The wanted message, skipping the startup log before it; null if it does not come. */
   private static Object next(BlockingQueue messages, String wanted) throws InterruptedException
   {
      Object m;
      // poll gives null after 10 seconds without a message, so the loop ends on the wanted message
      // or on a timeout, and the assertion then fails on null instead of hanging.
      while ((m = messages.poll(10, SECONDS)) != null && !m.equals(wanted))
         ;
      return m;
   }

   @Test
   public void solverWithoutLicenceGivesNoLicenseRuntimeException() throws Exception
   {
      String desc = StandIn.desc(tmp.getRoot(), "nolicence.desc", "y real - - - - - - - - - -", "y = x");
      DataModelManager mgr = RemoteIsightMain.managerFor(desc);
      // The argument has to be set before connect, the call that is expected to throw.
      mgr.getRepositoryDataModel().setIsightArgs(new Vector(List.of("-nolicense")));
      RemoteIsight remote = new RemoteIsight(desc, "Single", mgr);
      assertThrows(NoLicenseRuntimeException.class, remote::connect);
   }
}
