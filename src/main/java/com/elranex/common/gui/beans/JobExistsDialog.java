/*
 * Shows a modal message that a job already exists and returns a code for how the caller should
 * proceed. The static methods build the dialog over a Frame or Dialog, block while it is shown,
 * then read the code the clicked button stored and dispose the dialog. When loadJobIntoDatabase is
 * true, only OK is shown and the result is a skip. Otherwise Yes means replace and No means skip.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.Utility;
import com.elranex.sdk.pse.JobExistsPSEException;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;

import javax.swing.JPanel;

public class JobExistsDialog extends EDialog {

    private static final transient Class CLASS = JobExistsDialog.class;

    /**
     * The result codes returned by the static methods; the buttons carry them as text in their
     * action commands.
     */
    public final static int HANDLE_SKIP = 0;

    public final static int HANDLE_REPLACE = 1;

    public final static int HANDLE_LOAD = 2;

    ELabel msgLbl = new ELabel();

    EButton btnOk = new EButton(ResMgr.getMessage(CLASS, 58666, "OK"));

    EButton btnYes = new EButton(ResMgr.getMessage(CLASS, 66511, "YES"));

    EButton btnNo = new EButton(ResMgr.getMessage(CLASS, 36510, "NO"));
    
    private boolean jobIsLoadable = false;
    
    private boolean loadJobIntoDatabase = false;

    private String jobId = null;

    private String fileName = null;

    /**
     * 999 matches no HANDLE_ constant. It stays 999 if the dialog is hidden without a button
     * click, and showJobExistsDialog then returns 999.
     */
    private int handleAction = 999;

    private ActionListener btnListener = new ActionListener() {
        // Respond to OK, Yes or No buttons.
        @Override
        public void actionPerformed(ActionEvent evt) {
            // For example, a Yes click has action command "1", which parses to HANDLE_REPLACE. Any
            // command that does not parse falls back to HANDLE_SKIP.
            try {
                // Record the action carried by the clicked button.
                handleAction = Integer.parseInt(evt.getActionCommand());
            } catch (NumberFormatException e) {
                handleAction = HANDLE_SKIP;
            }
            // Hiding the modal dialog lets the blocked setVisible(true) call in
            // showJobExistsDialog return.
            setVisible(false); // close dialog
        }
    };

    /**
     * Whenever the parent window gains focus, focus is requested back for this dialog so it stays
     * in front of its parent.
     */
    private WindowFocusListener parentWinListener = new WindowFocusListener() {
        @Override
        public void windowGainedFocus(WindowEvent e) {
            requestFocus();
        }

        @Override
        public void windowLostFocus(WindowEvent e) {
        }

    };

    public JobExistsDialog(Frame parentFrame, String jobId, String fileName,
            boolean jobIsLoadable, boolean loadJobIntoDatabase) {
        // Modal, so showing the dialog blocks the caller until a button hides it.
        super(parentFrame, true);
        this.jobId = jobId;
        this.fileName = fileName;
        this.jobIsLoadable = jobIsLoadable;
        this.loadJobIntoDatabase = loadJobIntoDatabase;
        init(parentFrame);
    }

    public JobExistsDialog(Dialog parentDlog, String jobId, String fileName,
        boolean jobIsLoadable, boolean loadJobIntoDatabase) {
        super(parentDlog, true);
        this.jobId = jobId;
        this.fileName = fileName;
        this.jobIsLoadable = jobIsLoadable;        
        this.loadJobIntoDatabase = loadJobIntoDatabase;
        init(parentDlog);
    }

    private void init(Window parentWin) {

        parentWin.addWindowFocusListener(parentWinListener);

        setTitle(ResMgr.getMessage(CLASS, 55300, "Job Already Exists")); 
        // Both jobIsLoadable branches pick the same texts. The message depends on
        // loadJobIntoDatabase: one tells the user to delete the job from the database, the other
        // asks whether to replace it.
        if (jobIsLoadable) {
            if (loadJobIntoDatabase) {
                msgLbl
                    .setText(ResMgr.getMessage(CLASS, 98699,
                        "<html>Unable to import the file <strong>{0}</strong> because<br>"
                                + "the job <strong>{1}</strong> already exists in the database.<br><br>"
                                + "Please delete the job from database then import the job again.</html>",
                        new Object[] {fileName, jobId}));
            } else {
                msgLbl
                    .setText(ResMgr.getMessage(CLASS, 4648,
                        "<html>Unable to load the file <strong>{0}</strong> because<br>"
                                + "the job <strong>{1}</strong> is already loaded into memory.<br><br>"
                                + "Would you like replace it?</html>",
                        new Object[] {fileName, jobId}));
            }
        } else {
            if (loadJobIntoDatabase) {
                msgLbl
                    .setText(ResMgr.getMessage(CLASS, 98699,
                        "<html>Unable to import the file <strong>{0}</strong> because<br>"
                                + "the job <strong>{1}</strong> already exists in the database.<br><br>"
                                + "Please delete the job from database then import the job again.</html>",
                        new Object[] {fileName, jobId}));
            } else {
                msgLbl
                    .setText(ResMgr.getMessage(CLASS, 4648,
                        "<html>Unable to load the file <strong>{0}</strong> because<br>"
                                + "the job <strong>{1}</strong> is already loaded into memory.<br><br>"
                                + "Would you like replace it?</html>",
                        new Object[] {fileName, jobId}));
            }
        }
        
        btnOk.addActionListener(btnListener);
        btnYes.addActionListener(btnListener);
        btnNo.addActionListener(btnListener);

        // OK and No both map to HANDLE_SKIP; only Yes yields HANDLE_REPLACE.
        btnOk.setActionCommand(Integer.toString(HANDLE_SKIP));
        btnYes.setActionCommand(Integer.toString(HANDLE_REPLACE));
        btnNo.setActionCommand(Integer.toString(HANDLE_SKIP));

        JPanel btnPan = new JPanel();
        btnPan.add(btnOk);
        btnPan.add(btnYes);
        btnPan.add(btnNo);
        // Shows either OK alone (database import) or Yes and No, to match the message chosen
        // above.
        btnNo.setVisible(!loadJobIntoDatabase);
        btnYes.setVisible(!loadJobIntoDatabase);
        btnOk.setVisible(loadJobIntoDatabase);

        Container cp = this.getContentPane();
        cp.setLayout(new GridBagLayout());
        // The message takes all spare space; the button row stretches only horizontally below it.
        cp.add(msgLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 10), 0, 0));
        cp.add(btnPan, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * 
     * Prompt user that job should be replaced.
     * 
     * @param refComp - Component parallel to frame of dialog
     * @param jobId - Name of job
     * @return HANDLE_REPLACE or HANDLE_SKIP
     */
    public static int showJobExistsDialog(Component refComp, String jobId,
            String tarFile, boolean jobIsLoadable, boolean loadJobIntoDatabase) {

        JobExistsDialog dlg = null;

        // refComp must be a Frame or a Dialog; any other component fails the cast to Dialog.
        if (refComp instanceof Frame) {
            dlg = new JobExistsDialog((Frame) refComp, jobId, tarFile, jobIsLoadable,
                    loadJobIntoDatabase);
        } else {
            dlg = new JobExistsDialog((Dialog) refComp, jobId, tarFile, jobIsLoadable,
                    loadJobIntoDatabase);
        }

        dlg.pack();
        Utility.centerWindow(refComp, dlg);
        // Blocks until a button hides the dialog or it is otherwise closed.
        dlg.setVisible(true);
        // Read before dispose so the stored result is kept after the dialog is released.
        int handleAction = dlg.handleAction;
        dlg.dispose();

        return handleAction;
    }

    /**
     * Call showJobExistsDialog if job is already loaded in database.
     * 
     * Always loadJobIntoDatabase = true.
     * 
     * @return HANDLE_REPLACE or HANDLE_SKIP
     */
    public static int handleJobExists(JobExistsPSEException jpe, Component refComp, File tarFile,
            boolean jobIsLoadable) {
        // Always passes true, so the user sees only OK and the result is HANDLE_SKIP, or 999 if
        // the dialog is closed without a click.
        return handleJobExists(jpe, refComp, tarFile, jobIsLoadable, true);
    }

    /**
     * Call showJobExistsDialog if job is already loaded in database.
     * 
     * @return HANDLE_REPLACE or HANDLE_SKIP
     */
    public static int handleJobExists(JobExistsPSEException jpe, Component refComp, File tarFile,
            boolean jobIsLoadable, boolean loadJobIntoDatabase) {

        // Only the file's name, without its directory, appears in the message.
        int handleAction = JobExistsDialog.showJobExistsDialog(refComp,
                jpe.getJobID(), tarFile.getName(), jobIsLoadable, loadJobIntoDatabase);

        return handleAction;

    }

}
