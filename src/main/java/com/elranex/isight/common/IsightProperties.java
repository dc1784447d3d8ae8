/*
 * Looks up environment values with all state held in static fields. A variable is first read from
 * JVM system properties, and each answer is cached in sysProperties. If that yields nothing, an
 * external dump command is run once and its KEY=VALUE output is parsed into isightEnvMap and the
 * isightEnv array. Both getIsightEnv methods hold the isightEnvMap lock. In web-top mode the
 * command is never run.
 */
package com.elranex.isight.common;

import com.elranex.isight.util.CommandRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class IsightProperties
{


    /**
     * Entries of the form "key=value" in output order; stays null until the dump command succeeds.
     */
    static private String []isightEnv = null;
    static private HashMap isightEnvMap = new HashMap ();
    /**
     * Set before the command runs, so the command is attempted at most once.
     */
    static private boolean tried = false;
    static private boolean isWebTop = false;
    static private HashMap sysProperties = new HashMap ();
    /**
     * Set only for the three failures based on exit code or stderr, and rethrown by every later
     * call.
     */
    static private RuntimeException failed = null;

    private IsightProperties() {
    }

    /**
     * When true, lookups return only system-property values and the dump command is skipped.
     */
    public static void setWebTop (boolean isWebTop)
    {
	IsightProperties.isWebTop = isWebTop;
    }
    /**
     * os.name is read once and cached. The check is a case-insensitive substring test, so "Windows
     * 10" gives true.
     */
    static public boolean isWindows () {
        String os = null;
        if (sysProperties.containsKey ("os.name"))
            os = (String) sysProperties.get ("os.name");
        else
        {
            os = System.getProperty ("os.name");
            sysProperties.put ("os.name", os);
        }

        if ( os != null) {
            if ( os.toLowerCase ().indexOf ("window") >= 0 ) {
                return true;
            }
        }
        return false;
    }
    /**
     * Null results are cached as well, so a property set after the first lookup of that name is
     * not seen. On Windows, forward slashes in ISIGHT_HOME and ESI_MDOL_EXE become backslashes, so
     * "C:/a/b" becomes "C:\a\b".
     */
    static public String getIsightEnv (String var)
    {
	synchronized  (isightEnvMap)
	{
            String varValue = null;
            if (sysProperties.containsKey (var))
                varValue = (String) sysProperties.get (var);
            else
            {
                varValue = System.getProperty (var);
                if ((var.equals ("ISIGHT_HOME") || var.equals ("ESI_MDOL_EXE")) && (isWindows () && (varValue != null)))
                    varValue = varValue.replace ('/','\\');
                sysProperties.put (var,varValue);
            }
            if (varValue != null)
                return varValue;
            if (isWebTop)
                return null;
            // May run the dump command, and can throw a RuntimeException stored by an earlier
            // failure.
            if (isightEnv == null)
                getIsightEnv ();
            return (String) isightEnvMap.get (var);
	}
    }
    static public String []getIsightEnv ()
    {
	synchronized (isightEnvMap)
	{
            if (isightEnv != null)
                return isightEnv;
            if (failed != null)
                throw failed;
            if (tried)
                return null; // only do this once
            tried = true;
	    if (isWebTop)
		return isightEnv;
            try
            {
                // On Windows this runs "conspawn.exe isight_dumpenv.bat"; elsewhere it runs
                // "isight_dumpenv".
                Vector cmdV = new Vector ();
                if (isWindows ())
                {
                    cmdV.add ("conspawn.exe");
                    cmdV.add ("isight_dumpenv.bat");
                }
                else
                {
                    cmdV.add ("isight_dumpenv");
                }
                CommandRunner cmdRunner = new CommandRunner ();
                StringBuffer stdout = new StringBuffer (10 * 1024);
                StringBuffer stderr = new StringBuffer (1 * 1024);
                String[] cmds = new String[cmdV.size()];
                for( int i = 0; i < cmdV.size(); i++ ) {
                    cmds[i] = (String)cmdV.elementAt(i);
                } // for

                int exitCode = 0;
                exitCode = cmdRunner.runSystemCommand (cmds, null, stdout, stderr, null, null);
                // Any nonzero exit code or any stderr text counts as failure, even when the exit
                // code is 0.
                if( exitCode != 0 || stderr.toString().length() != 0 ) {
                    if( exitCode == 77 ) {
                        failed = new RuntimeException ("IsightModel.getIsightEnv() exec failed\n" +
                                                       "no isightjava licenses available, unable to extract publication information") ;
                        throw failed;
                    } else if( stderr.toString().indexOf ("@INC") > 0 ) {
                        failed = new PerlRuntimeException ("IsightModel.getIsightEnv() exec due to use of non-iSIGHT PERL in users path\n" +
                                                 "ExitCode: " + exitCode + "\n" +
                                                 "StdOut: " + stdout.toString() +"\n" +
                                                 "StdErr: " + stderr.toString() +"\n") ;
                        throw failed;
                    } else {
                        failed = new RuntimeException ("IsightModel.getIsightEnv() exec failed\n" +
                                                 "ExitCode: " + exitCode + "\n" +
                                                 "StdOut: " + stdout.toString() +"\n" +
                                                 "StdErr: " + stderr.toString() +"\n") ;
                        throw failed;
                    }
                } // if exit indicates command failure

                Vector varV = new Vector ();
                String line = "";
                String key = "";
                String val = "";
                int pos = -1;
                // Splitting on '\n' and '\r' together means CRLF line ends produce no extra empty
                // lines.
                StringTokenizer st = new StringTokenizer (stdout.toString (), "\n\r");
                while (st.hasMoreTokens())
                {
                    line = st.nextToken ();
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    pos = line.indexOf ("=");
                    // A key needs at least one character before '='. Keys ending in "_K" are
                    // skipped, and so are their continuation lines, because key still holds that
                    // name.
                    if (pos > 0) {
                        key = line.substring (0, pos);
                        // skip _K entries
                        if (key.endsWith ("_K")) {
                            continue;
                        }
                        val = line.substring (pos + 1);
                        varV.add (line);
                    } else if (varV.size() > 0) {
                        // continuation line of a multi-line value
                        if (key.endsWith ("_K")) {
                            continue;
                        }
                        // The vector element keeps the whole "key=value" text, continuation included.
                        val = val + "\n" + line;
                        // For example, "A=1" followed by "two" gives the element "A=1\ntwo", and A
                        // maps to "1\ntwo".
                        varV.setElementAt (key + "=" + val, varV.size() -1  );
                    }

                    // For a single-line value only the map gets the backslashes; the isightEnv
                    // element was already added with the original text.
                    if ((key.equals ("ISIGHT_HOME") || key.equals ("ESI_MDOL_EXE")) && (isWindows () && (val != null)))
                        val = val.replace ('/','\\');

                    // If a key appears twice, the later value wins in the map, but both lines stay
                    // in isightEnv.
                    isightEnvMap.put (key, val);
                } // while
                isightEnv = new String[varV.size()];
                for (int i=0; i < varV.size(); i++)
                {
                    isightEnv[i] = (String) varV.elementAt (i);
                } // for

                return isightEnv;

            }
            catch (RuntimeException x)
            {
                throw  (x);
            }
            catch (IOException x)
            {
                // These are not stored in failed. Since tried is already true, the next call
                // returns null instead of throwing.
                throw new RuntimeException ("IsightModel.getIsightEnv() exec failed\n" +  x);
            }
            catch (Exception x)
            {
                throw new RuntimeException ("IsightModel.getIsightEnv() exec failed\n" +  x);
            }
	}
    }



    /**
     * Diagnostic entry point: runs the Windows dump command directly, prints its exit code and
     * output, then calls getIsightEnv and prints each parsed entry with its index.
     */
    public static void main( String[] args ) {
        CommandRunner cmdRunner2 = new CommandRunner();
        StringBuffer stdout2 = new StringBuffer( 10 * 1024);
        StringBuffer stderr2 = new StringBuffer( 1 * 1024 );
        String[] cmds = {  "conspawn.exe", "isight_dumpenv.bat" };
        System.out.print( "TestMain CMD: " );
        for( int i = 0; i < cmds.length; i++ ) {
            System.out.print( " " + cmds[i] );
        }
        System.out.println( "" );
        try {
            int exitCode = cmdRunner2.runSystemCommand( cmds, null, stdout2, stderr2, null, null );
            System.out.println( "Exit code : " + exitCode );
        }
        catch( IOException ex ) {
            System.out.println( "IOException caught: " + ex ); }
        catch( InterruptedException ex ) {
            System.out.println( "InterruptedException caught: " + ex ); }
        System.out.println( "StdOut:" );
        System.out.print( stdout2 );

        System.out.println( "StdErr:" );
        System.out.print( stderr2 );

        getIsightEnv();
        for (int i=0; i < isightEnv.length; i++)
        {
            System.out.println ("env[" + i + "]=" + isightEnv [i]);
        }
    } // IsightProperties.main()

}
