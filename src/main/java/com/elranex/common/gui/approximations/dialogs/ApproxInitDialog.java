/*
 * Hosts an InitDialogPanel in a modal dialog that drives an approximation's initialization.
 * configureDialog configures the model's technique instance with its plugin and variables, then
 * passes the model and the technique to the panel, lays the panel out above a Close button and
 * refreshes its status. The Close button and the window's close box both go through
 * cleanUpAndClose, which refuses to close while approxModel.isInitializing() is true and otherwise
 * releases the technique instance before disposing. editApproximation instead disposes with
 * editRequested set, so once the modal dialog returns the caller can read getEditRequested.
 */
package com.elranex.common.gui.approximations.dialogs;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.approximations.panels.InitDialogPanel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.ApproximationTechnique;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class ApproxInitDialog extends EDialog
{
    private static final transient Class CLASS = ApproxInitDialog.class;
    
    /**
     * Must be set before configureDialog runs, because that method reads it at once;
     * cleanUpAndClose checks its initializing state and releases its technique instance.
     */
    private DtApproximation approxModel = null;

    private EButton        close = new EButton();
    /**
     * Becomes true only in editApproximation; cleanUpAndClose sets it back to false, so a normal
     * close never reports an edit request.
     */
    private boolean        editRequested = false;

    /**
     * Created at the start of configureDialog's try block and then used by runInitialization and
     * as the parent of the "initializing" warning.
     */
    private InitDialogPanel panel = null;

    
    /*
     * Constructor
     */

	public ApproxInitDialog(DtApproximation model, Dialog parent)
	{
		super(parent, true);
        this.approxModel = model;
        configureDialog();
	}

    public ApproxInitDialog(DtApproximation model, Frame parent)
    {
        super(parent, true);
        this.approxModel = model;
        configureDialog();
    }



    /**
    * Private helper method that does most of the work for our dialog
    * configuration
    */
    private void configureDialog()
    {
        String pluginName = "";
        try {
            pluginName =  "(" +
                    approxModel.getTechniquePlugin().getMetaModel().getDisplayName() +
                    ")";
        } catch (Exception e) { }

        // {0} is the approximation's display name and {1} the bracketed plugin name, or empty if
        // that name couldn't be read.
        setTitle(ResMgr.getMessage(CLASS, 43822,
                                   "Approximation Initialization - {0} {1}",
                                   new Object[]{approxModel.getDisplayName(), pluginName}));

        try
        {
            // configure the approximation technique with the model's
            // plugin and input and output variables

            panel = new InitDialogPanel(this);

            // The instance fetched here is the one cleanUpAndClose later frees with
            // releaseTechniqueInstance.
            ApproximationTechnique approx = approxModel.getTechniqueInstance();
            DtPlugin plugin = approxModel.getTechniquePlugin();
            AssocList inputVars = approxModel.getInputVariables();
            AssocList outputVars = approxModel.getOutputVariables();
            // The technique is configured with the same input and output lists that are handed to
            // the panel on the next line, so both see one set of variables.
            approx.configure(plugin, approxModel, inputVars, outputVars);

            //set approx model and approx technique in panel
            panel.setDtApproximation(approxModel, inputVars, outputVars);

            panel.setApproxTechnique(approx);

            //
            // Set up button

            close = new EButton(ResMgr.getMessage(CLASS, 70883, "Close"));

            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    cleanUpAndClose();
                }
            });

            //
            // Place components in content pane

            Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());
            contentPane.add(panel,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					                       GridBagConstraints.CENTER,
					                       GridBagConstraints.BOTH,
					                       new Insets(5,5,5,5), 0, 0));
			contentPane.add(close,
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					                       GridBagConstraints.CENTER,
					                       GridBagConstraints.NONE,
					                       new Insets(0,0,5,0), 0, 0));
            // Fixed size, smaller than the error dialog's 750x600.
            this.setSize(600, 450);

            //initialize the status messages
            panel.resetStatusPanel();
            panel.updatePanel();
        }
        catch (Exception ex)
        {
            // Alert the user
            ExceptionHandler.showError(
                    this,
                    ex,
                    new IString(CLASS, 89027, "Error displaying approximation error GUI"),
                    null);
        }
        
        // Do not allow a user to close the dialog before Approximation
		// Initialization completes
        
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
		// Routes the window's close box through cleanUpAndClose, so the same initializing check
		// applies; this runs outside the try, so it is installed even if setup failed.
		super.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                cleanUpAndClose();
            }
        });
    }
    
    
    /**
     * Release the approximation technique resources and close the dialog.
     * Refuses to close while the approximation is still initializing.
     */
	public void cleanUpAndClose()
	{
		try
		{
			// While initialization runs, the method shows an error message and returns early,
			// leaving the dialog open and the technique instance held.
			if (approxModel.isInitializing())
			{
				JOptionPane.showMessageDialog(panel,
                                              ResMgr.getMessage(CLASS,
				                              92951,"Approximation is initializing. \nCancel initialization before closing " +
						                              "the window."),
                                              ResMgr.getMessage(CLASS, 45178, "Cancel Initialization"),
                                              JOptionPane.ERROR_MESSAGE);
				return;
			}

			try
			{
				// A DtModelException here is reported, but the method still goes on to dispose the
				// dialog.
				approxModel.releaseTechniqueInstance();
			}
			catch (DtModelException ex)
			{
				ExceptionHandler.showError(this, ex,
				                           new IString(CLASS,
				                           79153,"Failed to release approximation technique resources."),null);
			}
		}
		catch (Exception ex)
		{
			// Catches any other exception from isInitializing or the release; closing still
			// proceeds after the report.
			ExceptionHandler.showError(this, ex,
			                           new IString(CLASS,
			                           79153,"Failed to release approximation technique resources."),null);
		}

		editRequested = false;

		this.dispose();

	}

    /**
     *  Close this dialog and set the flag for edit approximation to true
     */
    public void editApproximation()
    {
        // Set before dispose, so the flag is ready when the modal setVisible call returns. Unlike
        // cleanUpAndClose, this path neither checks initialization nor releases the technique
        // instance.
        editRequested = true;
        this.dispose();
    }
    
    /**
     *  Return whether editing of the approximation was requested
     *  when this dialog was closed
     */
    public boolean getEditRequested()
    {        
        return editRequested;
    }
    
    public void runInitialization()
    {
        // Delegates to the panel created in configureDialog.
        panel.runInitialization();
    }

}
