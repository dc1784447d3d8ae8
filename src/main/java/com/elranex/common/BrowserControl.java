/*
 * Opens URLs, local files and installed help pages in an external browser. displayURL, displayFile
 * and showHelp all pass their target to displayURLImpl, which reads the browser command from the
 * FIPER_DEFAULT preferences. When none is set, it either hands the URL to the Windows shell
 * through rundll32 (after a warning) or, elsewhere, asks the user for a browser command and saves
 * it. showHelp first resolves a per-language help file with getFileByLocale, and windowsQuote is a
 * separate helper for quoting command-line arguments.
 */
package com.elranex.common;

import com.elranex.common.gui.SuppressibleMessageDialog;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Controls the browser interface.
 */
public class BrowserControl {


    private static final transient Class CLASS = BrowserControl.class;

    private static final IString noBrowserURLMsg = new IString(CLASS, 19305,
            "No browser is configured in your Preferences.  Deferring " +
            "external viewer to Windows platform.  " +
            "Please configure your browser in the menu (Edit > " +
            "Preferences) for more reliable results."
    );

    /**
     * Used for file targets; unlike the URL message, it warns that an extension with no associated
     * Windows program cannot be viewed.
     */
    private static final IString noBrowserFileMsg = new IString(CLASS, 19060,
            "No browser is configured in your Preferences.  Deferring " +
            "external viewer to Windows platform.  " +
            "If the file extension is not associated with any Windows " +
            "program, you will not be able to view the file.  " +
            "Please configure your browser in the menu (Edit > " +
            "Preferences) for more reliable results."
    );

    private BrowserControl() {} // not constructed


    /**
     * deferMessage is used only on the Windows path with no configured browser, where it is logged
     * and possibly shown in a dialog.
     */
    private static void displayURLImpl(Component offender,
                                       String title, String in_urlStr, IString deferMessage)
            throws IOException, IException {
        String browserPathPre =
                GenericPreferencesMgr.get("FIPER_DEFAULT",
                        "DEFAULT_BROWSER_PATH", "");

        String urlStr = in_urlStr;
        String browserPath = browserPathPre;
        // The preference defaults to "", so an unset preference and an empty one both take this
        // fallback.
        if (browserPath == null || browserPath.length() <= 0) {
            if (Util.isWindowsPlatform()) {
                // If no browser is configured and windows, use OS for browsing.
                // First warn if appropriate.
                SysLog.getLog().logWarn(deferMessage);
                // The flag defaults to true and is stored back as the negation of the suppress
                // box, so ticking it once stops later dialogs; the log warning above is still
                // written on every call.
                if (GenericPreferencesMgr.getBoolean (
                        "FIPER_DEFAULT",
                        "WARN_BROWSER_PATH", true)) {
                    SuppressibleMessageDialog d =
                            new SuppressibleMessageDialog(offender,
                                    deferMessage.toString(),
                                    title, JOptionPane.OK_CANCEL_OPTION);
                    d.show();
                    GenericPreferencesMgr.putBoolean(
                            "FIPER_DEFAULT",
                            "WARN_BROWSER_PATH", !d.isSuppressed());
                }
                String[] cmd;
                // For "file:/C:/docs/a.html" the first six characters are dropped, leaving
                // "C:/docs/a.html".
                if (urlStr.indexOf ("file:/") > -1) {
                    // rundll32 takes the bare path, without the "file:/" prefix.
                    urlStr = urlStr.substring (6);
                }
                cmd = new String[]{"rundll32", "url.dll,FileProtocolHandler",
                        urlStr};
                Runtime.getRuntime().exec(cmd);
                return ;
            }
            else {   //Linux
                // showInputDialog returns null on Cancel; a null or empty answer shows the error
                // dialog and returns without launching anything, while a non-empty one is saved so
                // later calls skip this prompt.
                browserPath = JOptionPane.showInputDialog(null,
                        ResMgr.getMessage(CLASS, 45146, "Specify the command to launch your browser."), title,
                        JOptionPane.INFORMATION_MESSAGE);
                if (browserPath != null && browserPath.length() > 0)
                    //i.e. user clicked OK
                    GenericPreferencesMgr.put(
                            "FIPER_DEFAULT",
                            "DEFAULT_BROWSER_PATH", browserPath);
                else {
                    JOptionPane.showMessageDialog(offender, ResMgr.getMessage(CLASS, 70495, "The specified browser path is not valid. " +
                            "Please configure your browser in the menu (Edit > " +
                            "Preferences) for more reliable results."),
                            ResMgr.getMessage(CLASS, 61208, "Browser Error"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        String[] cmd = null;
        if (!Util.isWindowsPlatform() &&
                browserPath.indexOf("firefox") < 0) {
            String[] cmd1 = new String[3];
            cmd1[0] = browserPath;
            cmd1[1] = "-remote";
            cmd1[2] = "openURL(" + urlStr + ")";
            Process p = Runtime.getRuntime().exec(cmd1);
            int val = -1;
            try {
                // This blocks until the remote command exits; an interrupt leaves val at -1, which
                // also triggers the direct launch below.
                val = p.waitFor();
            }
            catch (InterruptedException intEx) {}

            // remote call failed; launch the browser directly
            if (val != 0 ) {
                cmd = new String[2];
                cmd[0] = browserPath;
                cmd[1] = urlStr;
                Runtime.getRuntime().exec(cmd);
            }
        }
        else   {
            // Windows with a configured browser, or any Firefox path, launches the browser
            // directly with the URL as its only argument.
            cmd = new String [2];
            cmd[0] = browserPath;
            cmd[1] = urlStr;
            Runtime.getRuntime().exec(cmd);
        }
    }


    /**
     * A URL starting with "file:" selects the file-oriented warning text; anything else uses the
     * general one.
     */
    public static void displayURL (Component offender, String title,
                                   String urlStr) throws IOException, IException {
        IString deferMessage = noBrowserURLMsg;
        if (urlStr.startsWith("file:")) {
            deferMessage = noBrowserFileMsg;
        }
        displayURLImpl(offender, title, urlStr, deferMessage);
    }

    /**
     * Display File in Browser.
     *
     * @param file File
     *
     *  @exception IOException thrown on IO Error.
     */
    public static void displayFile(java.io.File file)
            throws IOException, IException {
        // No parent component is passed, so any dialog has no owner; the file's name becomes the
        // title.
        displayURLImpl(null, file.getName(),
                file.toURL().toString(),
                noBrowserFileMsg);
    }


    /**
     * Displays help topic in browser.
     */
    public static void showHelp(Component offender, String helpId,
                                String title) {
        // look for help file in product help directory.
        String esihome =
                Util.getFiperConfig().getProperty("fiper.system.esihome");
        // Help files live under the product home's lib/help directory.
        File helphome = new File(esihome, "lib/help");
        File helpFile = getFileByLocale(helphome, helpId);
        // This dialog does not stop the method: displayURLImpl is still called with the same path
        // afterwards.
        if (!helpFile.isFile() || ! helpFile.canRead()) {
            JOptionPane.showMessageDialog(offender,
                    ResMgr.getMessage (CLASS, 65447, "The product help is not installed correctly.  " +
                            "The help file {0} is missing or unreadable.",
                            helpFile.getAbsolutePath()),
                    title, JOptionPane.ERROR_MESSAGE);
        }

        // Any exception from launching is logged and reported with the file's absolute path so the
        // user can open it by hand.
        try {
            displayURLImpl(offender, title,
                    helpFile.toURL().toString(),
                    noBrowserFileMsg);
        }
        catch (Exception e) {
            SysLog.getLog().
                    logError(e);
            JOptionPane.showMessageDialog(offender,
                    ResMgr.getMessage (CLASS, 74883, "Invoking help failed. " +
                            "Try opening file {0} from a web browser" +
                            " on your system.",
                            helpFile.getAbsolutePath()),
                    title, JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Check for local-specific version of a file in the given directory.
     * If not found, default back to the no-locale name.
     * The locale is inserted before the last path separator:
     *    <path>_<locale>/<filename>
     * Currently locale is assumed to be just the language, e.g. "en",
     * "ja", etc.  Only the language is extracted from
     * Locale.getDefault().
     * @param dir - directory to look in
     * @param baseName - generic filename, no locale spec.
     * @return a focused form of the file if found, or the generic form.
     */
    private static File getFileByLocale(File dir, String baseName) {
        File f = null;
        String namebase = "";
        String path = "";
        // baseName must contain a "/", since substring(0, -1) would throw; for "guide/index.html"
        // and language "ja" the candidate becomes "guide_ja/index.html".
        int index = baseName.lastIndexOf("/");
        // For now, supports only locales with no country suffix.
        String locale = Locale.getDefault().getLanguage();
        path = baseName.substring(0, index);
        namebase = baseName.substring (index);
        String localeName = path+"_"+locale+namebase;
        // now check for the variant file.
        f = new File(dir, localeName);
        // A missing or unreadable localized file falls back to the generic name, which itself may
        // not exist; showHelp checks that.
        if ( ! f.isFile() ||
                ! f.canRead() ) {
            // no luck.  Use the unfocused file.
            f = new File(dir, baseName);
        }

        return f;
    }

    /**
     * Strings without a space, double quote, |, < or > come back unchanged; otherwise the result
     * is wrapped in double quotes.
     */
    public static String windowsQuote(String uncookedStr) {
        if (uncookedStr.indexOf(' ') >= 0 ||
                uncookedStr.indexOf('"') >= 0 ||
                uncookedStr.indexOf('|') >= 0 ||
                uncookedStr.indexOf('<') >= 0 ||
                uncookedStr.indexOf('>') >= 0) {
            // Each embedded double quote is doubled inside the wrapping quotes, so a"b c becomes
            // "a""b c".
            if (uncookedStr.indexOf('"') >= 0) {
                StringBuffer sb = new StringBuffer(uncookedStr.length()+4);
                sb.append('"');
                for (int ii = 0; ii < uncookedStr.length(); ii++) {
                    char cc = uncookedStr.charAt(ii);
                    sb.append(cc);
                    if (cc == '"')
                        sb.append('"');
                } // for ii chars inspection

                sb.append('"');
                return sb.toString();
            }
            else
                return '"'+uncookedStr+'"';
        }
        else // has no funny characters
            return uncookedStr;
    }


} // BrowserControl
