/*
 * Runs a RemoteIsight against a description whose outputs and formulas are set per test, checking
 * run results and status codes against a connected solver process. Also drives
 * RemoteIsightMain.serve over a loopback socket with the text commands runnable, run, kill and
 * die. Commands and replies go one line at a time, and each reply is read before the next command
 * is sent. The serve tests save System.out and System.err first and restore them in finally.
 */
package com.elranex.isight.clients.remoteisight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteIsightMainTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   private RemoteIsight open(String name, String outputs, String formulas) throws IOException
   {
      String desc = StandIn.desc(tmp.getRoot(), name, outputs, formulas);
      // Each RemoteIsight gets the description, the string Single and the manager that
      // RemoteIsightMain picks for that description.
      return new RemoteIsight(desc, "Single", RemoteIsightMain.managerFor(desc));
   }

   /** Serves the simcode protocol of remote, on a thread, to the server socket's first client. */
   private static Thread serve(RemoteIsight remote, ServerSocket server, File in, File out)
   {
      Thread simcode = new Thread(() -> {
         try {
            RemoteIsightMain.serve(remote, server.getLocalPort(), in.getPath(), out.getPath());
         } catch (IOException e) {
            // A Runnable lambda can't throw the checked IOException, so it is rethrown unchecked,
            // and it then ends only this thread.
            throw new RuntimeException(e);
         }
      });
      simcode.start();
      return simcode;
   }

   @Test
   public void runsTheModelTwiceThenShutsTheSolverDown() throws Exception
   {
      RemoteIsight remote = open("square.desc", "y real - - - - - - - - - -", "y = x*x + n");
      // Child processes are recorded before connect, so the new ones afterwards are the ones
      // connect started; exactly one is expected.
      Set before = ProcessHandle.current().children().collect(Collectors.toSet());
      remote.connect();
      List solver = ProcessHandle.current().children().filter(p -> !before.contains(p)).collect(Collectors.toList());
      assertEquals(1, solver.size());
      Map out = new HashMap();
      // With y = x*x + n, x 3 and n 2 give 9 + 2 = 11.0, and x 0.5 and n 4 give 0.25 + 4 = 4.25,
      // each with status 0.
      assertEquals(0, remote.run(Map.of("x", "3", "n", "2"), out));
      assertEquals("11.0", out.get("y"));
      assertEquals(0, remote.run(Map.of("x", "0.5", "n", "4"), out));
      assertEquals("4.25", out.get("y"));
      // After shutdown the solver process is expected to exit within ten seconds; otherwise get
      // throws TimeoutException.
      remote.shutdown();
      ((ProcessHandle)solver.get(0)).onExit().get(10, TimeUnit.SECONDS);
   }

   @Test
   public void runStatusIsTwoWithoutConnectionAndFourWhenInfeasible() throws Exception
   {
      RemoteIsight remote = open("feasible.desc", "Feasibility real - - - - - - - - - -", "Feasibility = x - 1");
      // Before connect, run is expected to return status 2.
      assertEquals(2, remote.run(new HashMap(), new HashMap()));
      RemoteIsight uncomputable = open("zz.desc", "y real - - - - - - - - - -", "y = x + zz");
      uncomputable.connect();
      // The formula uses zz, which no input supplies, and connect is expected to leave no
      // connection.
      assertFalse(uncomputable.connectionIsEstablished());
      remote.connect();
      // Feasibility = x - 1 gives 0.5 for x 1.5, expected as status 4, and 2 for x 3, expected as
      // status 0.
      assertEquals(4, remote.run(Map.of("x", "1.5"), new HashMap()));
      assertEquals(0, remote.run(Map.of("x", "3"), new HashMap()));
      remote.shutdown();
   }

   @Test
   public void simcodeAnswersRunnableRunKillAndDie() throws Exception
   {
      RemoteIsight remote = open("simcode.desc", "y real - - - - - - - - - -", "y = x*x + n");
      File in = tmp.newFile("in"), out = new File(tmp.getRoot(), "out");
      Files.writeString(in.toPath(), "x 3\nn 2\n");
      PrintStream stdout = System.out, stderr = System.err;
      // Port 0 picks a free port, and a backlog of 1 is enough for the single client that serve
      // connects.
      try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         Thread simcode = serve(remote, server, in, out);
         Socket s = server.accept();
         BufferedReader reply = new BufferedReader(new InputStreamReader(s.getInputStream()));
         PrintWriter cmd = new PrintWriter(s.getOutputStream(), true);
         cmd.println("runnable");
         assertEquals("RUNNABLE 0", reply.readLine());
         cmd.println("run");
         assertEquals("DONE 0", reply.readLine());
         // A successful run writes FipFopStatus 0 and then each output, here y = 3*3 + 2 = 11.0.
         assertEquals(List.of("FipFopStatus 0", "y 11.0"), Files.readAllLines(out.toPath()));
         Files.delete(in.toPath());
         cmd.println("run");
         assertEquals("a missing input file fails the run", "DONE 2", reply.readLine());
         Files.writeString(in.toPath(), "x 3\nn 2\n");
         // Putting a folder in place of the output file makes the output impossible to write for
         // the next run.
         Files.delete(out.toPath());
         assertTrue(out.mkdir());
         cmd.println("run");
         assertEquals("an output file that can't be written fails the run", "DONE 2", reply.readLine());
         Thread.sleep(500); // the run thread clears itself just after it answers DONE
         // No run is going, so kill is expected to answer ERRKILL.
         cmd.println("kill");
         assertEquals("ERRKILL", reply.readLine());
         cmd.println("die");
         // die is expected to end serve, so the thread finishes within twenty seconds.
         simcode.join(20000);
         assertFalse(simcode.isAlive());
      } finally {
         // "die" silences stdout and stderr
         System.setOut(stdout);
         System.setErr(stderr);
      }
   }

   @Test
   public void simcodeAnswersKillOfARunningRunOnce() throws Exception
   {
      RemoteIsight remote = open("kill.desc", "y real - - - - - - - - - -", "y = x*x + n");
      File in = new File(tmp.getRoot(), "in"), out = new File(tmp.getRoot(), "out");
      assertEquals(0, new ProcessBuilder("mkfifo", in.getPath()).start().waitFor()); // the run waits for its input
      PrintStream stdout = System.out, stderr = System.err;
      try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         Thread simcode = serve(remote, server, in, out);
         Socket s = server.accept();
         BufferedReader reply = new BufferedReader(new InputStreamReader(s.getInputStream()));
         PrintWriter cmd = new PrintWriter(s.getOutputStream(), true);
         cmd.println("run");
         // kill is sent right after run, while the run is blocked on the pipe; the single DONE 1
         // reply, followed directly by RUNNABLE 0, shows that kill of a running run gets no reply
         // of its own.
         cmd.println("kill");
         assertEquals("DONE 1", reply.readLine());
         cmd.println("runnable");
         assertEquals("RUNNABLE 0", reply.readLine());
         // Writing to the pipe lets the blocked read finish before die is sent.
         Files.writeString(in.toPath(), "x 3\n");
         cmd.println("die");
         simcode.join(20000);
         assertFalse(simcode.isAlive());
      } finally {
         System.setOut(stdout);
         System.setErr(stderr);
      }
   }
}
