/*
 * Connects an AbstractIsightSocket to a local server socket and checks message framing in both
 * directions. A command sent from the accepted IsightSocket reaches handleMsg, and headers sent
 * back are decoded by receive into typed protocol messages. A blocking queue hands each message
 * from the handler to the test thread.
 */
package com.elranex.isight.util;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elranex.common.isight.AbstractIsightSocket;
import com.elranex.common.isight.IsightMessage;
import com.elranex.isight.publisher.protocol.AbstractProtocolMessage;
import com.elranex.isight.publisher.protocol.EvalCommand;
import com.elranex.isight.publisher.protocol.FinalAnswerDataRecord;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class IsightSocketTest
{
   @Test
   public void framesMessagesBothWaysAndRefusesUnknownTypes() throws Exception
   {
      try (ServerSocket server = new ServerSocket(0)) {
         BlockingQueue received = new LinkedBlockingQueue();
         AbstractIsightSocket solver = new AbstractIsightSocket(server.getLocalPort()) {
            protected void handleMsg(IsightMessage m) { received.add(m); }
         };
         // accept returns the connection that the solver socket opened to the port given to its
         // constructor.
         IsightSocket client = new IsightSocket(server.accept());
         client.send(new EvalCommand("puts {a}\nputs {b}\n"));
         // poll waits up to ten seconds and returns null if nothing arrives; the eval text's two
         // lines come back as a list without their newlines.
         IsightMessage m = (IsightMessage)received.poll(10, SECONDS);
         assertEquals("Command:Do_Eval", m.getType());
         assertEquals(List.of("puts {a}", "puts {b}"), m.getData());

         // The header is a kind and a subtype; Results with Result_FinalAnswer is expected to give
         // a FinalAnswerDataRecord whose type is Results and whose data is unchanged.
         solver.send("Results Result_FinalAnswer", "{y 2.0}\n{RunNumber 1}");
         AbstractProtocolMessage r = client.receive();
         assertTrue(r instanceof FinalAnswerDataRecord);
         assertEquals("Results", r.getType());
         assertEquals("{y 2.0}\n{RunNumber 1}", r.getData());

         solver.send("Command Do_IsSend", "isc_GetStringVars");
         assertEquals("isc_GetStringVars", client.receive().getData());

         // An unknown subtype under a known kind, and an unknown kind, are each expected to make
         // receive throw.
         solver.send("Event Bogus", "x");
         assertThrows(RuntimeException.class, client::receive);
         solver.send("Bogus Start", "x");
         assertThrows(RuntimeException.class, client::receive);
      }
   }
}
