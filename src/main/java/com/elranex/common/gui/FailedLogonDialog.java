/*
 * Turns a logon failure into a short localized reason and shows it in an error dialog with OK and
 * Details buttons; choosing Details opens the full exception through ExceptionHandler.
 * getReasonText checks the exception against an ordered list of known failure types, and the first
 * match picks the message. Failures of other types are first wrapped in an IException so every one
 * can be tested with containsType.
 */
package com.elranex.common.gui;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.pse.LogonAuthenticationException;
import com.elranex.sdk.pse.LogonFailedException;
import com.elranex.sdk.pse.PSEInitException;
import com.elranex.sdk.pse.PSELicenseUnavailableException;
import com.elranex.sdk.pse.PSEPermissionException;
import com.elranex.sdk.pse.PSEServerNotRunningException;
import com.elranex.sdk.pse.ServerFailureException;
import com.elranex.sdk.pse.ServerNotAvailableException;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows a dialog explaining why a logon failed.
 */
public class FailedLogonDialog
{
    /**
     * Passed to every ResMgr lookup together with a numeric key and a default text.
     */
    private static final transient Class CLASS = FailedLogonDialog.class;
    /**
     * Looked up once, when the class is loaded, and shared by all dialogs.
     */
    public static final String title = ResMgr.getMessage(CLASS, 57427,
            "Logon Failed");
    
    /**
     * Use the static methods of this class instead.
     */
    private FailedLogonDialog() {
        // don't allow
    }
    
    /**
     * Show the failure reason, with an option to view the exception details.
     * @param parent the parent component
     * @param e the logon failure
     */
    public static void show(Component parent, Throwable e) {
        String message = getReasonText(e);
        String oklabel = ResMgr.getMessage(CLASS, 55132, "OK");
        String details = ResMgr.getMessage(CLASS, 76061, "Details...");
        // The return value is the index of the button chosen, 0 for OK and 1 for Details, or -1 if
        // the dialog is closed without a choice.
        int answer = JOptionPane.showOptionDialog(parent, message, title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE, null,
                    new Object[] { oklabel, details }, oklabel);
        
        // second button is "Details..."
        if(answer == JOptionPane.NO_OPTION) {
            // The reason already shown is passed again so the details view opens with the same
            // text.
            ExceptionHandler.showError(parent, e, new IString(CLASS, -1, message), new IString(CLASS, 57427, 
                          "Logon Failed"));
        }
    }
    
    private static String getReasonText(Throwable e) {
        IException rootException = null;
        // Wrapping lets the containsType and stack trace checks below work on any Throwable.
        if (!(e instanceof IException)) {
            rootException = new IException(e, new IString(CLASS, 37021, "Connection failed for unknown reason."));
        } else {
            rootException = (IException) e;
        }
        
        String string = rootException.getStringStackTrace();
        // Searched by class name in the stack trace text, and checked before the type tests, so
        // this message takes priority.
        if ((string != null) && (string.indexOf("MigrationNeededDBUtilsException") > 0)) {
            return ResMgr.getMessage(CLASS, 50774, "The {0} database requires migration from a prior release. See the {0} install guide or release notes.", "SIMULIA Execution Engine");
        }

        // Order matters: a chain holding both this type and, say, LogonFailedException is reported
        // as an initialization failure.
        if (rootException.containsType(PSEInitException.class)) {
            return ResMgr.getMessage(CLASS, 27707,
                    "The {0} failed to initialize.  See the server logs or contact your {0} administrator.",
                    "SIMULIA Execution Engine");
        }
        if (rootException.containsType(PSEServerNotRunningException.class)) {
            // The current server state is added only when the root exception is itself of this
            // type; otherwise the shorter message below is used.
            Object pseTupleException = rootException.getRootException();
            if (pseTupleException instanceof PSEServerNotRunningException) {
                PSEServerNotRunningException pseExc = (PSEServerNotRunningException) pseTupleException;
                if (pseExc != null)
                    return ResMgr.getMessage(CLASS, 15229,
                            "The server is not currently running, the current server state is {0}.",
                            pseExc.getCurrState().toString());
            }
            return ResMgr.getMessage(CLASS, 67349, "The server is not currently running.");
        }
        if (rootException.containsType(PSELicenseUnavailableException.class)) {
            // The child exception's message is added as detail; with no child the detail is left
            // empty.
            Throwable pseTupleException = rootException.getChildException();
            String details = "";
            if (pseTupleException != null) {
               details = pseTupleException.getMessage();
            }
            return ResMgr.getMessage(CLASS, 3383,
                    "License Checkout Failure. Contact your administrator: {0}", details);
        }
        // Both authentication failure types give the same wrong-password message.
        if (rootException
                .containsType(LogonAuthenticationException.class)
                || rootException.containsType(LogonFailedException.class)) {
            return ResMgr.getMessage(CLASS, 85502,
                    "Incorrect user id and/or password. Try again. Be sure \"Caps Lock\" is off.");
        }
        if (rootException.containsType(ServerNotAvailableException.class)) {
            return ResMgr.getMessage(CLASS, 82285,
                    "The {0} is currently unavailable. Contact your administrator.",
                    "SIMULIA Execution Engine");
        }
        if (rootException.containsType(ServerFailureException.class)) {
            return ResMgr.getMessage(CLASS, 21847,
                    "The {0} is available, but application is not responding. Verify deployment status.",
                    "SIMULIA Execution Engine");
        }
        if (rootException.containsType(PSEPermissionException.class)) {
            return ResMgr.getMessage(CLASS, 25152,
                    "Access denied. User does not have the required security role/permissions.");
        }
        // Fallback when nothing matched; the server text is taken from the original e, not from
        // the wrapper.
        String message = ResMgr.getMessage(CLASS, 37021,
                "Connection failed for unknown reason.");
        if (e != null) {
            message += "\nError message from server is \"" + e.getMessage() + ".\"";
        }
        return message;
    }
}
