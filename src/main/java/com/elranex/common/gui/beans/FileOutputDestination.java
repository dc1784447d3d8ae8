/*
 * Lets the user choose where an output file parameter's content goes after a run: radFFM, a
 * handler location the user configures, or none. The page holds one FileValueType, loaded from the
 * wizard's data model in initialize. Each radio selection writes a matching to-option onto that
 * value. The "..." button opens a HandlerSelectorDialog, and the handler chosen there is stored on
 * the same value and shown in lblSpecific. On Next the page checks that a specific location was
 * configured, then chains either the encoding and file-name pages or only the file-name page after
 * itself; entering with a previous index of -1 removes them again.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ERadioButton;
import com.elranex.common.gui.ETextArea;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.border.LineBorder;

/**
 * Extends AbstractWizardPage, so the EWizard drives it through initialize, entering, goingToNext
 * and the other page callbacks below.
 */
public class FileOutputDestination extends AbstractWizardPage {

    /********************************************************************
     * class ID.
     ********************************************************************/
    private final static transient Class CLASS = FileOutputDestination.class;

    /**
     * Resolved once when the class loads; FileOutputSource passes this same value when it chains
     * this page, so the name it registers matches getPageName.
     */
    public final static String PAGE_NAME = ResMgr.getMessage(CLASS, 26915, "Output Destination");

    /**
     * Set only in initialize; handleAction, goingToNext and entering all dereference it, so they
     * need initialize to have run first.
     */
    private EWizard wizard = null;

    /**
     * Shared state for the whole page: the radio handler, the handler dialog and setFileValue all
     * write to it, and goingToNext reads its data type.
     */
    private FileValueType fileValue = null;

    /**
     * These three radios are put in one ButtonGroup in init; which one is selected decides the
     * to-option (radFFM 11, radSpecific 12, radNone 10).
     */
    private ERadioButton radFFM = new ERadioButton(ResMgr.getMessage(CLASS, 24114, "Isight File Manager"));
    private ERadioButton radSpecific = new ERadioButton(ResMgr.getMessage(CLASS, 80034, "Specify Location"));
    private ERadioButton radNone = new ERadioButton(ResMgr.getMessage(CLASS, 3183, "None"));

    /**
     * Shows the configured handler's display string and icon; goingToNext treats an empty text
     * here as "location not configured".
     */
    private ELabel lblSpecific = new ELabel();
    private EButton btnSpecific = new EButton(ResMgr.getMessage(CLASS, 60403, "..."));

    /**
     * Created once per page, so the instances goingToNext adds to the wizard are the same ones
     * entering later removes.
     */
    private WizardPage fileNameBean = new FileNameBean();
    private FileEncodingBean fileEncodingBean = new FileEncodingBean();

    /**
     * The help areas are made read-only, transparent and word-wrapped in init so they render like
     * multi-line labels.
     */
    private ETextArea lblFFMHelp =
        new ETextArea(
            ResMgr.getMessage(
                CLASS,
                57742,
                "Isight File Manager will store the content of the file in the Isight runtime environment."));

    private ETextArea lblSpecificHelp =
        new ETextArea(
            ResMgr.getMessage(
                CLASS,
                63380,
                "The location you would like the file to be put following execution. This"
                    + " file may be in the Isight runtime environment, a shared file system, or an absolute path."));

    private ETextArea lblNoneHelp =
        new ETextArea(
            ResMgr.getMessage(
                CLASS,
                67424,
                "The file will not be copied, the \"Source\" location will be used.  If this"
                    + " file is mapped to another component it must be in a shared file system."));

    /**
     * A failure in init is shown in an error dialog instead of thrown, so the page can still be
     * constructed with only part of its layout built.
     */
    public FileOutputDestination() {
        try {
            init();
        } catch (Exception exc) {
            ExceptionHandler.showSystemError(
                this,
                exc,
                new IString(CLASS, 12815, "Error initializing the destination for the Output parameter."));
        }
    }

    /**
     * Lays out six grid rows: each radio, with its help text below it indented by 30 pixels. Row 2
     * also places the label-and-button panel to the right of radSpecific, and that panel takes the
     * spare width.
     */
    private void init() throws Exception {

        setLayout(new GridBagLayout());

        EPanel pnlSpecified = new EPanel(new BorderLayout());

        pnlSpecified.add(lblSpecific, BorderLayout.CENTER);
        pnlSpecified.add(btnSpecific, BorderLayout.EAST);

        lblFFMHelp.setWrapStyleWord(true);
        lblFFMHelp.setEditable(false);
        lblFFMHelp.setOpaque(false);
        lblFFMHelp.setLineWrap(true);

        lblSpecificHelp.setWrapStyleWord(true);
        lblSpecificHelp.setEditable(false);
        lblSpecificHelp.setOpaque(false);
        lblSpecificHelp.setLineWrap(true);

        lblNoneHelp.setWrapStyleWord(true);
        lblNoneHelp.setEditable(false);
        lblNoneHelp.setOpaque(false);
        lblNoneHelp.setLineWrap(true);

        this.add(
            radFFM,
            new GridBagConstraints(
                0,
                0,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 5, 0),
                0,
                0));
        this.add(
            lblFFMHelp,
            new GridBagConstraints(
                0,
                1,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 30, 5, 0),
                0,
                0));

        this.add(
            radSpecific,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 5, 0),
                0,
                0));
        this.add(
            pnlSpecified,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 30, 5, 0),
                0,
                0));
        this.add(
            lblSpecificHelp,
            new GridBagConstraints(
                0,
                3,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 30, 5, 0),
                0,
                0));

        this.add(
            radNone,
            new GridBagConstraints(
                0,
                4,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 5, 0),
                0,
                0));
        this.add(
            lblNoneHelp,
            new GridBagConstraints(
                0,
                5,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 30, 5, 0),
                0,
                0));

        // The group keeps the three choices mutually exclusive, which handleItemChange relies on
        // to set exactly one to-option.
        ButtonGroup group = new ButtonGroup();
        group.add(radFFM);
        group.add(radSpecific);
        group.add(radNone);

        // The default is selected before any listener is attached, because fileValue is still null
        // here and handleItemChange would dereference it.
        radFFM.setSelected(true);

        radFFM.addItemListener(itemListener);

        radSpecific.addItemListener(itemListener);

        radNone.addItemListener(itemListener);

        btnSpecific.addActionListener(actionHandler);

        // The location label and the "..." button stay disabled until radSpecific is chosen;
        // handleItemChange and setFileValue switch the button.
        lblSpecific.setBorder(new LineBorder(Color.black, 1));
        lblSpecific.setEnabled(false);
        btnSpecific.setEnabled(false);

        // Takes an initial value from the encoding bean so the page has a non-null value before
        // initialize replaces it with the variable's own.
        fileEncodingBean.setEditMode(0);
        fileValue = fileEncodingBean.getFileValue();

        setFileValue(fileValue);

    }

    /**
     * Only SELECTED events are forwarded. Switching radios also fires DESELECTED on the old one,
     * so without the filter each switch would run the handler twice.
     */
    private ItemListener itemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED)
                handleItemChange(event);
        }
    };

    /**
     * Maps the newly selected radio onto fileValue. radNone sets option 10. radSpecific sets 12,
     * fixes the handler type to DataHandlerFile and enables the button. Any other radio sets 11.
     * Errors are reported in a dialog and not rethrown.
     */
    private void handleItemChange(ItemEvent event) {
        try {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                ERadioButton radio = (ERadioButton) event.getSource();

                btnSpecific.setEnabled(false);

                if (radio == radNone) {
                    fileValue.setToOption(10);
                } else if (radio == radSpecific) {
                    fileValue.setToOption(12);
                    fileValue.setHandlerType("com.elranex.plugin.DataHandlerFile");
                    btnSpecific.setEnabled(true);
                } else {
                    fileValue.setToOption(11);
                }

                // Clearing the label on every switch means that choosing None and then Specify
                // Location again leaves it empty, so goingToNext blocks until the user picks a
                // handler again.
                lblSpecific.setText("");
                lblSpecific.setIcon(null);
            }
        } catch (Exception exc) {
            ExceptionHandler.showSystemError(
                this,
                exc,
                new IString(CLASS, 37613, "Error setting the destination of the input file parameter."));
        }
    }

    private ActionListener actionHandler = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            handleAction(event);
        }
    };

    /**
     * Selects radSpecific first. If it was not already selected, this runs handleItemChange, which
     * sets option 12 and the file handler type before the dialog reads fileValue.
     */
    private void handleAction(ActionEvent event) {

        radSpecific.setSelected(true);

        HandlerSelectorDialog dialog =
            (HandlerSelectorDialog) Utility.createDialog(HandlerSelectorDialog.class, FileOutputDestination.this, true);

        // The dialog is limited to real handlers: "none" is disallowed and the inline handler type
        // is taken off the list.
        dialog.getHandlerSelectorBean().setAllowNone(false);
        dialog.getHandlerSelectorBean().removeHandlerType("com.elranex.plugin.DataHandlerInline");

        try {
            // The dialog is given the parameter's variable from the shared data model under
            // FileParameterWizard.GROUP_NAME.
            dialog.setVariable(((FileParameterWizardDataModel) wizard.getDataModel(FileParameterWizard.GROUP_NAME)).getVariable());
            dialog.setHandler(fileValue.getHandler(), fileValue, null);
            Utility.centerWindow(FileOutputDestination.this, dialog);
            dialog.show();

            // The handler is read back as soon as show returns, then copied onto fileValue and
            // displayed with its 16-pixel type icon.
            fileValue.setHandler(dialog.getHandler());

            lblSpecific.setText(fileValue.getHandler().getConfigDisplayString());
            lblSpecific.setIcon(fileValue.getHandlerType().getIcon(16));

        } catch (Exception exc) {
            ExceptionHandler.showSystemError(
                this,
                exc,
                new IString(CLASS, 28792, "Failed to update UI with changes."));

        }
    }

    public FileValueType getFileValue() {
        return fileValue;
    }

    /**
     * Syncs the radios and label to the given value. A null value only disables the button and
     * leaves the radios as they are.
     */
    public void setFileValue(FileValueType fileValue) throws VariableException, MetaModelException {
        this.fileValue = fileValue;
        btnSpecific.setEnabled(false);

        if (this.fileValue != null) {

            int toOption = this.fileValue.getToOption();

            // For option 12 the listener is detached while radSpecific is selected, so
            // handleItemChange does not reset the handler type or clear the label that is filled
            // just below.
            if (toOption == 12) {
                radSpecific.removeItemListener(itemListener);
                radSpecific.setSelected(true);
                radSpecific.addItemListener(itemListener);
                btnSpecific.setEnabled(true);
                if (this.fileValue.getHandler() != null) {
                    lblSpecific.setText(this.fileValue.getHandler().getConfigDisplayString());
                    lblSpecific.setIcon(this.fileValue.getHandlerType().getIcon(16));
                }
            } else if (toOption == 10) {
                radNone.setSelected(true);
            } else {
                radFFM.setSelected(true);
                this.fileValue.setToOption(11);
            }
        }

    }

    /**
     * Stores the wizard and loads the value from the data-model variable's value object; any cast
     * or lookup failure is wrapped in an EWizardException.
     */
    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;
        try {
            setFileValue(
                (FileValueType) (((DtScalarVariable) ((FileParameterWizardDataModel) wizard
                    .getDataModel(FileParameterWizard.GROUP_NAME))
                    .getVariable()))
                    .getValueObj());
        } catch (Exception exc) {
            throw new EWizardException(exc, new IString(CLASS, 77899, "Error initializing the output file source wizard page."));
        }
    }

    public String getPageName() throws EWizardException {
        return PAGE_NAME;
    }

    public String getTitle() throws EWizardException {
        return ResMgr.getMessage(CLASS, 26915, "Output Destination");
    }

    public Icon getIcon() throws EWizardException {
        return null;
    }

    public String getDescription() throws EWizardException {
        return ResMgr.getMessage(CLASS, 51429, "Where would you like the file to be copied to so that the file is available after the component's runtime directory is removed? It is recommended that Isight File Manager be selected.");
    }

    public URL getHelpURL() throws EWizardException {
        return null;
    }

    public boolean isNextable() throws EWizardException {
        return true;
    }

    public boolean isBackable() throws EWizardException {
        return true;
    }

    public boolean isFinishable() throws EWizardException {
        return false;
    }

    /**
     * Blocks Next when Specify Location is chosen but no handler was configured. The message type
     * 0 is JOptionPane's error style, and false keeps the wizard on this page.
     */
    public boolean goingToNext() throws EWizardException {
        if (radSpecific.isSelected() && lblSpecific.getText().equals("")) {
            JOptionPane.showMessageDialog(
                this,
                ResMgr.getMessage(CLASS, 82424, "The file location has not been configured."),
                getTitle(),
                0);
            return false;
        } else {

                // Hide encoding page if not needed (e.g. for binary files)
                boolean bIsTxtFile = false;
                try{
                	bIsTxtFile =( "text/plain".equals(fileValue.getDataType()) &&
                       PreferencesMgr.getBoolean ("FIPER_DEFAULT", "SHOW_FILE_ENCODING_CHOICE", false));
                }
                catch (Exception e)
                {
                    bIsTxtFile = false;
                }
                // For text files the chain is this page, then encoding, then file name; otherwise
                // it is this page, then file name.
                if (bIsTxtFile) {
                    wizard.addPage(this, new WizardPage[] { fileEncodingBean }, FileEncodingBean.PAGE_NAME);
                    wizard.addPage(fileEncodingBean, new WizardPage[] { fileNameBean }, FileNameBean.PAGE_NAME);
                }
                else
                wizard.addPage(this, new WizardPage[] { fileNameBean }, FileNameBean.PAGE_NAME);

            return true;
        }
    }

    public void goingToBack() throws EWizardException {
    }

    public void goingToFinish() throws EWizardException {
    }

    public void goingToBeRemoved() throws EWizardException {
    }

    /**
     * When previousPageIndex is -1 the pages chained in goingToNext are removed. The text check is
     * recomputed here, so it has to give the same result as it did in goingToNext for the same
     * pages to be removed.
     */
    public boolean entering(int previousPageIndex) throws EWizardException {
        if (previousPageIndex == -1) {
            // Remove the encoding page if it was added

            boolean bIsTxtFile = false;
            try{
            	bIsTxtFile =( "text/plain".equals(fileValue.getDataType()) &&
                   PreferencesMgr.getBoolean ("FIPER_DEFAULT", "SHOW_FILE_ENCODING_CHOICE", false));
            }
            catch (Exception e)
            {
                bIsTxtFile = false;
            }


            if (bIsTxtFile) {
                wizard.removePage(fileEncodingBean);
                wizard.removePage(fileNameBean);
            }
            else
            wizard.removePage(fileNameBean);

            wizard.removePage(fileNameBean);
        }
        return true;
    }
}
