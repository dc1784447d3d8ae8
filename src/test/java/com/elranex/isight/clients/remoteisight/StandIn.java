package com.elranex.isight.clients.remoteisight;

import com.elranex.isight.common.IsightProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Points the client at the stand-in home in stubs/ and writes description files for it. */
public class StandIn
{
   public static final File HOME = new File("stubs/isight-home").getAbsoluteFile();

   static {
      // Set once when the class is first loaded. Tests call desc before building any client, so
      // the client sees these properties.
      System.setProperty("ISIGHT_HOME", HOME.getPath());
      System.setProperty("ESI_MDOL_EXE", new File(HOME, "bin/mdol").getPath());
      IsightProperties.setWebTop(true);
   }

   /** A description file with inputs x (real, 1.0) and n (int 2, 0..10), the given outputs and formulas. */
   public static String desc(File dir, String name, String outputs, String formulas) throws IOException
   {
      File f = new File(dir, name);
      // Formulas follow the outputs block as given, one per line.
      Files.writeString(f.toPath(), "<inputs>\nx real 1.0 0 - - - - - -\nn int 2 0 - - - 0 10 -\n</inputs>\n"
            + "<outputs>\n" + outputs + "\n</outputs>\n" + formulas + "\n");
      return f.getPath();
   }
}
