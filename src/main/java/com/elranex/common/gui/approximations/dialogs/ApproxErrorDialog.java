/*
 * Shows an approximation's error data in a modal dialog, with an ApproxErrorPanel above a centred
 * Close button. Both constructors make the dialog modal under the given owner and then call
 * initialize. initialize builds the title, creates the panel from approxModel.getApproxError(),
 * lays out a two-row GridBag and sets a fixed size. A failure while building the panel or the
 * layout is reported through ExceptionHandler rather than thrown, so the constructor still returns
 * a dialog, possibly with an empty content pane.
 */
package com.elranex.common.gui.approximations.dialogs;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.approximations.error.ApproxErrorPanel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog that displays the error analysis of an Approximation
 * in an ApproxErrorPanel, with a button to close it.
 */
public class ApproxErrorDialog extends EDialog
{
    /**
     * Scope key for every ResMgr message lookup and IString error text in this dialog.
     */
    private static final transient Class CLASS = ApproxErrorDialog.class;

    private EButton        close = new EButton();
    private EPanel         buttonPanel = new EPanel();
    private ELabel         label = new ELabel();


    /*
     * Constructors
     */

	public ApproxErrorDialog(DtApproximation approxModel, Dialog parent)
	{
		// The true argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog is hidden or disposed.
		super(parent, true);
        initialize(approxModel);
	}

    public ApproxErrorDialog(DtApproximation approxModel, Frame parent)
    {
        super(parent, true);
        initialize(approxModel);
    }


    /*
     * Private methods
     */


	/**
	 *  Initialize GUI components
	 */
	private void initialize(DtApproximation approxModel)
	{
        // The empty default keeps the title usable when the plugin name can't be read: any
        // exception in the getter chain is swallowed and the {1} slot stays blank.
        String pluginName = "";
        try {
            pluginName =  "(" +
                    approxModel.getTechniquePlugin().getMetaModel().getDisplayName() +
                    ")";
        } catch (Exception e) { }

        // {0} is the approximation's display name and {1} the bracketed plugin name, e.g.
        // "Approximation Error Analysis - Model A (PluginX)".
        setTitle(ResMgr.getMessage(CLASS, 36363,
                                   "Approximation Error Analysis - {0} {1}",
                                   new Object[]{approxModel.getDisplayName(), pluginName}));

        try
        {
            // Fetching the error data inside the try sends a failure here to the error report
            // below instead of out of the constructor.
            ApproxErrorPanel panel =
                    new ApproxErrorPanel(approxModel.getApproxError());

            //
            // Set up button

            close = new EButton(ResMgr.getMessage(CLASS, 70883, "Close"));

            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    ApproxErrorDialog.this.dispose();
                }
            });

            //
            // Place components in content pane

            Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());
            // Row 0: the panel takes all extra space (weights 1.0, fill BOTH) inside 5-pixel
            // margins.
            contentPane.add(panel,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					                       GridBagConstraints.CENTER,
					                       GridBagConstraints.BOTH,
					                       new Insets(5,5,5,5), 0, 0));
			// Row 1: the button keeps its preferred size, centred, with zero weight and a 5-pixel
			// bottom gap.
			contentPane.add(close,
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					                       GridBagConstraints.CENTER,
					                       GridBagConstraints.NONE,
					                       new Insets(0,0,5,0), 0, 0));
            // Runs only if every step above succeeded; after a failure the size is left unset.
            this.setSize(750, 600);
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
	}


    public void dispose()
    {
        super.dispose();
    }

}
