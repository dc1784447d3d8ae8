package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.common.preferences.ExtensionCommand;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.SubstitutionException;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Class used to control what programs are used to view browser-based
 * URLs and non-browser file types. System-specific methods for supported
 * platforms are defined here.
 *
 * There are two primary access points that are useful, displayURL, and
 * displayFile. Both of these formulate a command to execute in an external
 * process which will either (a) launch a configured program, or (b) hand the
 * path to the system's default handler.
 *
 * On windows, the default handler is invoked through url.dll. On linux, the
 * command configured for the file extension is used, or the user is asked
 * for one.
 */

public class SystemViewerControl
{
  private static final transient Class CLASS = SystemViewerControl.class;

  public static final String SUB_FILE_NAME = "{FILE}";

  private SystemViewerControl() { }

  // display a URL
  public void displayURL(URL url) throws IException
  {
    displayURL(url.toString());
  }

  // display a URL - no parent or title
  public void displayURL(String url) throws IException
  {
    displayURL(null, ResMgr.getMessage(CLASS, 38955, "Display URL"), url);
  }

  // display a URL - using a parent component and dialog title
  public void displayURL(Component parent, String title, URL url) throws IException
  {
    displayURL(parent, title, url.toString());
  }

  // display a URL - using a parent component and dialog title
  public void displayURL(Component parent, String title, String url) throws IException
  {
    String command = GenericPreferencesMgr.get(
        "FIPER_DEFAULT", "DEFAULT_BROWSER_PATH", "");
    displayExternally(parent, title, url, command);
  }

  // show help by locating the help file under lib/help and displaying it
  public void showHelp(String helpPath)
  {
    showHelp(null, helpPath, ResMgr.getMessage(CLASS, 70069, "Display Help"));
  }

  // show help by locating the help file under lib/help and displaying it;
  // an error dialog is shown if it can't be located or displayed
  public void showHelp(Component parent, String helpPath, String title)
  {
    // Help Files start from a helpPath that begins with /filename.html
    File baseDir = SysFiper.getFiperConfig().getFiperHome();

    File helpFile = new File(baseDir, "lib/help");

    File file = getFileByLocale(helpFile, helpPath);

    if (file.isFile() && file.canRead()) {
      // OK, got it
      try {
        // helpFile exists, display it
        displayFile(parent, title, file.getAbsolutePath());
      }
      catch (Exception ex) {
        SysLog.getLog().logError(ex);
        JOptionPane.showMessageDialog(parent,
            ResMgr.getMessage(CLASS, 74883,
                      "Invoking help failed. " +
                      "Try opening file {0} from a web browser on your system.",
                              file.getAbsolutePath()),
                              title,
                              JOptionPane.ERROR_MESSAGE);
      }
    }
    else {
      // help file doesn't exist, show alert, don't show help
      JOptionPane.showMessageDialog(parent,
          ResMgr.getMessage(CLASS, 65447,
                                        "The product help is not installed correctly.  " +
                                        "The help file {0} is missing or unreadable.",
                                        file.getAbsolutePath()),
                                        title,
                                        JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Used for viewing results data, log files, etc.
   */
  public void displayFile(File file) throws IOException, IException
  {
    displayFile(null, ResMgr.getMessage(CLASS, 10810, "Display File"), file.getPath());
  }

  public void displayFile(Component parent, String title, String path) throws IException
  {
    displayExternally(parent, title, path, null);
  }

  /**
   * A string with no space, quote, pipe or angle bracket is returned as is. Embedded quotes are
   * doubled, so a"b becomes "a""b".
   */
  public String windowsQuote(String in) {
    if ((in.indexOf(' ') < 0 )&&
        (in.indexOf('\"') < 0) &&
        (in.indexOf('|') < 0) &&
        (in.indexOf('<') < 0) &&
        (in.indexOf('>') < 0)) {
      return in;
    }
    if (in.indexOf('\"') >= 0) {
      StringBuffer sb = new StringBuffer(in.length()+4);
      sb.append('\"');
      for (int i = 0; i < in.length(); ++i) {
        char c = in.charAt(i);
        sb.append(c);
        if (c == '\"')
          sb.append('\"');
      }
      sb.append('\"');
      return sb.toString();
    }
    else {
      return "\"" + in + "\"";
    }
  }

  // Display a path either as a URL or as a file
  private void displayExternally(
      Component parent, String title, String path, String command) throws IException
  {
    // Check if file is provided. Should now always be provided since it
    // is how we determine a viewing command
    if (path == null || path.length() == 0) {
      JOptionPane.showMessageDialog(parent,
          ResMgr.getMessage(CLASS, 56405,
                                        "Null or empty path provided, unable to view."),
                                        title, JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Attempt to show the file in the appropriate viewer
    try {
      if (Util.isWindowsPlatform()) {
        displayInWindows(parent, title, path, command);
      }
      else {
        displayInLinux(parent, title, path, command);
      }
    }
    catch (Throwable t) {
      IString msg = new IString(CLASS, 83465,
        "Unable to display the given path, \"{0}\", in an external viewer", path);
      throw new IException(t, msg);
    }
  }

  // Paths ending in one of the PATHEXT extensions are refused as executables.
  private void displayInWindows(Component parent, String title,
      String path, String command) throws IOException
  {
    // Throws NullPointerException if PATHEXT is not set. Entries such as ".EXE" are compared
    // against the uppercased path, so the match ignores case.
    String execTypes[] = System.getenv("PATHEXT").split(";");
    String pathUpper = path.toUpperCase();

    for (int i = 0; i < execTypes.length; i++) {
      if (pathUpper.endsWith(execTypes[i])) {
        JOptionPane.showMessageDialog(parent,
            ResMgr.getMessage(CLASS, 31986,
                              "The selected file is an executable, and cannot be viewed."),
                              title, JOptionPane.WARNING_MESSAGE);
        return;
      }
    }

    // Create a command with the quoted path.
    String cmd[];
    String quoted = windowsQuote(path);
    // An empty or null command means the path is handed to the Windows URL handler, which opens it
    // with the registered default program.
    if (command == null || command.length() <= 0) {
      //use url.dll as command so the system's default handler opens the path
      cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", quoted};
    }
    else {
      // The whole configured command is quoted as one token, so a browser preference that contains
      // arguments becomes a single executable name.
      String fixedCommand = windowsQuote(command);
      cmd = new String[] {fixedCommand, quoted};
    }
    Runtime.getRuntime().exec(cmd);
  }

  private void displayInLinux(Component parent, String title,
                                String path, String command)
    throws SubstitutionException, IOException
  {
    Process p = null;
    String ext = null;
    boolean saveIt = false;
    int lastLoc;
    int extLoc;
    String baseName;

    // Determine the file extension. If there is no extension
    // then the user must provide the command.
    lastLoc = path.lastIndexOf(File.separator);
    if (lastLoc > 0) {
      baseName = path.substring(lastLoc+1);
    }
    else {
      baseName = path;
    }
    // An extension is looked up only when no command was given. A URL passed from displayURL has
    // an explicit command, which may be empty.
    if (command == null || command.length() == 0) {
      command = null;
      extLoc = baseName.lastIndexOf(".");
      // A leading dot, as in ".bashrc", is not treated as an extension.
      if (extLoc > 0) {
        ext = baseName.substring(extLoc+1);
      }

      // If there is an extension, then look to see if there is a default
      // command that can be launched to view the specific file type.
      if (ext != null) {
        // Both htm and html share the "html" command lookup.
        if (ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html")) {
          ext = "html";
        }
        command = FileUtil.getCommand(ext);
      }
    }

    // If a command was not found, or the filename doesn't have an
    // extension, then must prompt for a command.
    if (command == null) {
      // Returns null if the user cancels, and nothing then runs.
      command = JOptionPane.showInputDialog(
            parent,
            ResMgr.getMessage(CLASS, 46915,
"Specify the command to open\n\n\t" +
"\"{0}\".\n\nUse {1} if you need to substitute the file path \n" +
"into a particular part of your command, otherwise\n" +
                                        "it will be considered the last command line argument.\n" +
                                        "See the \"Files and Directories\" preference.\n\n",
                                        new Object[] {baseName, SUB_FILE_NAME}),
            title,
            JOptionPane.INFORMATION_MESSAGE);
      saveIt = true;
    }

    // If the command was found, then try to run it.
    if (command != null && command.length() > 0) {
      // If the user specified a new command at the prompt, then save it
      // as the command for this extension.
      if (saveIt && ext != null && ext.length() > 0){
        // Record the extension so the preference persists
        String preference = PreferencesMgr.get("Fiper_Local",
                                               "FIPER_FILE_COMMAND");
        ExtensionCommand extensionCommand = new ExtensionCommand(ext, command);
        PreferencesMgr.put("Fiper_Local", "FIPER_FILE_COMMAND",
                           preference + "@@" +
                           extensionCommand.toString());
        FileUtil.setExtensionCommandsFromPref();
      }

      // Determine if we should use the command as is,
      // or append the path at the end.
      boolean simpleCommand = (command.indexOf(SUB_FILE_NAME) > -1) ? true : false;

      // The split is on single spaces, so an argument that contains spaces is broken into
      // separate tokens. The path is substituted for {FILE} within its token after the split,
      // or appended as one argument.
      String realCommand = FileUtil.substituteSymbolics(command, false);

      // Form the array with the command and the path.
      String avoidNull[] = realCommand.split(" ");
      String cmd[] = null;
      if (simpleCommand) {
        cmd = avoidNull;
        for (int j = 0; j < cmd.length; j++) {
          cmd[j] = cmd[j].replace(SUB_FILE_NAME, path);
        }
      }
      else {
        cmd = new String[avoidNull.length+1];
        int i = 0;
        for (i = 0; i < avoidNull.length; i++) {
          cmd[i] = avoidNull[i];
        }
        cmd[avoidNull.length] = path;
      }

      p = Runtime.getRuntime().exec(cmd);

      // See if it has already exited with an error
      try {
        // This is checked immediately after starting, so it catches only processes that have
        // already exited; a later failure is not reported.
        int exitVal = p.exitValue();
        if (exitVal > 0) {
          JOptionPane.showMessageDialog(
              parent,
                  ResMgr.getMessage(CLASS, 35593,
                              "Unable to open {0} with the command {1}",
                              new Object[] {baseName, realCommand}),
              title,
              JOptionPane.ERROR_MESSAGE);
        }
      } catch (Throwable ignore) {
        // exitValue throws while the process is still running.
      }
    }
  }

  private File getFileByLocale(File baseDir, String helpPath)
  {
    File localeFile = null;
    String language = "";
    // The helpPath must contain "/", otherwise substring(0, -1) throws. For example,
    // "/tutorials/file.htm" with English becomes "/tutorials_en/file.htm".
    int withoutPlatform = helpPath.lastIndexOf("/");

    Locale current = Locale.getDefault();
    language = current.getLanguage();

    // First try the directory with the language appended
    String helpPathLocale = helpPath.substring(0, withoutPlatform) + "_" + language;

    helpPathLocale += helpPath.substring(withoutPlatform);
    // Preferred is the language-specific path, /tutorials_en/file.htm
    localeFile = new File(baseDir, helpPathLocale);
    if (localeFile.isFile() && localeFile.canRead()) {
      return localeFile;
    }

    // check default
    localeFile = new File(baseDir, helpPath);
    // Returned even if missing, so the caller's isFile check reports the default path.
    return localeFile;
  }

  private static SystemViewerControl instance = null;

  public static SystemViewerControl instance()
  {
    // The lazy singleton is not synchronized, so it is meant for use from a single thread such as
    // the UI thread.
    if (instance == null) {
      instance = new SystemViewerControl();
    }
    return instance;
  }

}
