/*
 * Shows an approximation's error data in a non-modal top-level frame, with an ApproxErrorPanel
 * above a centred Close button. The single constructor does all the work inline. It builds the
 * title from the approximation and plugin display names, creates the panel from getApproxError(),
 * lays out a two-row GridBag and sets a fixed 750x600 size. Errors while building the content are
 * reported through ExceptionHandler rather than thrown.
 */
package com.elranex.common.gui.approximations.dialogs;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.approximations.error.ApproxErrorPanel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Frame that displays the error analysis of an Approximation
 * in an ApproxErrorPanel, with a button to close it.
 */
public class ApproxErrorFrame extends EFrame
{
    /**
     * Refers to ApproxErrorDialog, so message ids 36363, 70883 and 89027 are looked up under the
     * dialog's scope and produce the same texts as the dialog.
     */
    private static final transient Class CLASS = ApproxErrorDialog.class;

    private EButton        close = new EButton();
    private EPanel         buttonPanel = new EPanel();
    private ELabel         label = new ELabel();


    /*
     * Constructors
     */

    public ApproxErrorFrame(DtApproximation approxModel)
    {
        super();

        // If any call in the chain throws, the exception is swallowed and the title's {1} slot
        // stays empty.
        String pluginName = "";
        try {
            pluginName =  "(" +
                    approxModel.getTechniquePlugin().getMetaModel().getDisplayName() +
                    ")";
        } catch (Exception e) { }

        setTitle(ResMgr.getMessage(CLASS, 36363,
                                   "Approximation Error Analysis - {0} {1}",
                                   new Object[]{approxModel.getDisplayName(), pluginName}));

        try
        {
            // Built inside the try so that a failure from getApproxError or the panel reaches the
            // error handler below.
            ApproxErrorPanel panel =
                    new ApproxErrorPanel(approxModel.getApproxError());

            //
            // Set up button

            close = new EButton(ResMgr.getMessage(CLASS, 70883, "Close"));

            // Close disposes the frame directly; nothing else happens on close.
            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    ApproxErrorFrame.this.dispose();
                }
            });

            //
            // Place components in content pane

            Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());
            // The panel in row 0 absorbs all resizing through weights 1.0 and fill BOTH.
            contentPane.add(panel,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(5,5,5,5), 0, 0));
            // The button in row 1 is not stretched (weights 0, fill NONE) and sits 5 pixels above
            // the bottom edge.
            contentPane.add(close,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0,0,5,0), 0, 0));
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
