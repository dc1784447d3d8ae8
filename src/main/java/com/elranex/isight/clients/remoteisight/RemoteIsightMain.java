package com.elranex.isight.clients.remoteisight;

import com.elranex.isight.clients.remoteisight.isight.IsightSimcode;
import com.elranex.isight.common.IsightProperties;
import com.elranex.isight.manager.DynamicDataModelManager;
import com.elranex.isight.manager.local.LocalRepositoryDataModel;
import com.elranex.isight.manager.remote.RemoteModelDataModel;
import com.elranex.isight.manager.remote.RemoteProcessDataModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs a published model from the command line:
 * <pre>
 *   RemoteIsightMain [-webtop] descFile [name=value ...] [-in inputFile]
 *   RemoteIsightMain [-webtop] descFile -port port inputFile outputFile
 * </pre>
 * The first form runs the model once and prints its outputs and the run status; the second connects
 * to the simcode server on this machine's port and serves its line protocol (run, kill, runnable, die).
 * ISIGHT_HOME and ESI_MDOL_EXE are system properties; without -webtop they may also come from
 * isight_dumpenv on the PATH.
 */
public class RemoteIsightMain
{
   public static void main(String[] args) throws IOException
   {
      List argList = new ArrayList(Arrays.asList(args));
      // -webtop is recognized only as the first argument.
      if (!argList.isEmpty() && argList.get(0).equals("-webtop")) {
         IsightProperties.setWebTop(true);
         argList.remove(0);
      }
      if (argList.isEmpty()) {
         System.err.println("usage: RemoteIsightMain [-webtop] descFile [name=value ...] [-in inputFile]\n"
               + "       RemoteIsightMain [-webtop] descFile -port port inputFile outputFile");
         // Exit status 2 marks a usage error.
         System.exit(2);
      }
      String descFile = (String)argList.remove(0);

      RemoteIsight remote = new RemoteIsight(descFile, "Single", managerFor(descFile));

      // -port is recognized only right after descFile. It needs three more arguments, or get
      // throws, and anything after those is ignored.
      if (!argList.isEmpty() && argList.get(0).equals("-port")) {
         serve(remote, Integer.parseInt((String)argList.get(1)), (String)argList.get(2), (String)argList.get(3));
         System.exit(0);
      }

      Map inputs = new HashMap();
      for (int i = 0; i < argList.size(); i++) {
         String arg = (String)argList.get(i);
         // After -in, each line of the file is read as name=value. Any other argument is itself
         // name=value, and a later value overwrites an earlier one with the same name.
         List lines = arg.equals("-in") ? Files.readAllLines(Paths.get((String)argList.get(++i))) : Arrays.asList(arg);
         for (Object line : lines) {
            String nv = ((String)line).trim();
            // Lines without '=' or starting with it are skipped. For "a=b=c", the name is a and
            // the value is "b=c".
            if (nv.indexOf('=') > 0)
               inputs.put(nv.substring(0, nv.indexOf('=')).trim(), nv.substring(nv.indexOf('=') + 1).trim());
         }
      }
      remote.connect();
      // A TreeMap prints the outputs sorted by name.
      Map outputs = new TreeMap();
      int status = remote.run(inputs, outputs);
      for (Object name : outputs.keySet())
         System.out.println(name + "=" + outputs.get(name));
      System.out.println("status=" + status);
      remote.shutdown();
      // The process exit status is the run status.
      System.exit(status);
   }

   /**
    * The repository, model and process data models of a description file, made in the order each
    * one needs the one before.
    */
   public static DynamicDataModelManager managerFor(String descFile)
   {
      DynamicDataModelManager mgr = new DynamicDataModelManager();
      LocalRepositoryDataModel repository = new LocalRepositoryDataModel(mgr);
      repository.setDescriptionFile(descFile);
      mgr.setRepositoryDataModel(repository);
      mgr.setModelDataModel(new RemoteModelDataModel(mgr));
      mgr.setProcessDataModel(new RemoteProcessDataModel(mgr));
      return mgr;
   }

   /**
    * Connects to the simcode server on this machine's port and serves its commands until "die".
    */
   static void serve(RemoteIsight remote, int port, String inFile, String outFile) throws IOException
   {
      // Connects only on the loopback address, never to another host.
      Socket simserver = new Socket(InetAddress.getLoopbackAddress(), port);
      IsightSimcode simcode = new IsightSimcode(null, simserver, null);
      // The files and the RemoteIsight are set before connect. The main loop then blocks until the
      // server sends die.
      simcode.esi_IOFiles(inFile, outFile);
      simcode.setRemoteIsight(remote);
      simcode.connect();
      simcode.esi_StartMainLoop();
      simcode.esi_Shutdown();
      simserver.close();
   }
}
