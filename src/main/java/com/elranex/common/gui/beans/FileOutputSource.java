/*
 * First page of the output file flow. It edits the file's local name through a RunDirEditorBean
 * and copies each change onto the parameter's FileValueType, which initialize loads from the
 * wizard's shared data model. On Next it chains the content-type page and then
 * FileOutputDestination after itself. Entering with a previous index of -1 removes both pages
 * again.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ERadioButton;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.Icon;

/**
 * Implements the wizard page callbacks for the output-source step.
 */
public class FileOutputSource extends AbstractWizardPage {

    /********************************************************************
     * class ID.
     ********************************************************************/
    private final static transient Class CLASS = FileOutputSource.class;

    /**
     * This is also the name goingToNext's caller chain registers for this page; it is resolved
     * once from ResMgr.
     */
    public final static String PAGE_NAME = ResMgr.getMessage(CLASS, 27596, "Output Source");

    /**
     * Stays null until initialize, which goingToNext and entering depend on.
     */
    private EWizard wizard = null;

    /**
     * Stays null until initialize finds a value; while it is null, name edits are ignored.
     */
    private FileValueType fileValue = null;

    private ELabel lblFileName = new ELabel(ResMgr.getMessage(CLASS, 51341, "File Name"));
    /**
     * Fires a "fname_changed" property change whenever its file name changes, which drives
     * handlePropertyChangeEvent.
     */
    private RunDirEditorBean runDirEditorBean = new RunDirEditorBean();

    /**
     * Both pages are created once, so the later removal acts on the exact instances that
     * goingToNext added.
     */
    private WizardPage fileOutputDestination = new FileOutputDestination();
    private FileContentTypeBean fileContentTypeBean = new FileContentTypeBean();

    /**
     * Initialisation errors are shown in a dialog rather than thrown.
     */
    public FileOutputSource() {
        try {
            init();
        } catch (Exception exc) {
            ExceptionHandler.showSystemError(
                this,
                exc,
                new IString(CLASS, 42668, "Error initializing the source for the Output parameter."));
        }
    }

    /**
     * Puts the label in column 0 and the name editor in column 1, where the editor takes all spare
     * width (weightx 1.0).
     */
    private void init() throws Exception {

        setLayout(new GridBagLayout());

        this.add(
            lblFileName,
            new GridBagConstraints(
                0,
                0,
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
            runDirEditorBean,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 10),
                0,
                0));

        runDirEditorBean.addPropertyChangeListener(
            "fname_changed",
            runDirListener);

        fileContentTypeBean.setEditMode(1);
    }

    private PropertyChangeListener runDirListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            handlePropertyChangeEvent(evt);
        }
    };

    /**
     * Copies the editor's current file name onto the value as its local file name. Nothing happens
     * while fileValue is null.
     */
    private void handlePropertyChangeEvent(PropertyChangeEvent event) {
        try {
            if (fileValue != null && event.getPropertyName().equals("fname_changed")) {
                String fileName = runDirEditorBean.getFileName();
                fileValue.setLocalFileName(fileName);
            }
        } catch (Exception exc) {
            ExceptionHandler.showSystemError(
                this,
                exc,
                new IString(CLASS, 19862, "Error setting the source of the output file parameter."));
        }
    }

    public FileValueType getFileValue() {
        return fileValue;
    }

    /**
     * Reads the variable from the shared data model. If its value object is null, the editor is
     * left unpopulated and later edits are ignored.
     */
    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;
        try {

            DtScalarVariable variable =
                (DtScalarVariable) ((FileParameterWizardDataModel) wizard
                    .getDataModel(FileParameterWizard.GROUP_NAME))
                    .getVariable();

            fileValue = (FileValueType) variable.getValueObj();

            if (fileValue != null) {

                // The editor is given the variable's parent component before the raw file name is
                // loaded into it.
                runDirEditorBean.setCurrentComponent(variable.getParentComponent());

                String currentFile = fileValue.getRawFileName();
                runDirEditorBean.setFileName(currentFile);

            }
        } catch (Exception exc) {
            throw new EWizardException(exc, new IString(CLASS, 77899, "Error initializing the output file source wizard page."));
        }

    }

    public String getPageName() throws EWizardException {
        return PAGE_NAME;
    }

    public String getTitle() throws EWizardException {
        return ResMgr.getMessage(CLASS, 27596, "Output Source");
    }

    public Icon getIcon() throws EWizardException {
        return null;
    }

    public String getDescription() throws EWizardException {
        return ResMgr.getMessage(CLASS, 74674, "Where will this File be located after the component executes?");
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
     * Chains this page, then the content-type page, then the destination page, and always allows
     * Next.
     */
    public boolean goingToNext() throws EWizardException {

        wizard.addPage(this, new WizardPage[] { fileContentTypeBean }, FileContentTypeBean.PAGE_NAME);
        wizard.addPage(fileContentTypeBean, new WizardPage[] { fileOutputDestination }, FileOutputDestination.PAGE_NAME);
        return true;
    }

    public void goingToBack() throws EWizardException {
    }

    public void goingToFinish() throws EWizardException {
    }

    public void goingToBeRemoved() throws EWizardException {
    }

    /**
     * A previous index of -1 removes both chained pages, undoing goingToNext.
     */
    public boolean entering(int previousPageIndex) throws EWizardException {
        if (previousPageIndex == -1) {
            wizard.removePage(fileContentTypeBean);
            wizard.removePage(fileOutputDestination);
        }

        return true;
    }

    /**
     * A radio button that takes its text, tooltip and a 16-pixel icon from a MetaModel. A null
     * model instead gets the "map from another component's file parameter" text and a parameter
     * icon.
     */
    private class MetaModelRadioButton extends ERadioButton {

        private MetaModel metaModel = null;
        private Icon iconForMetaModel = null;

        private MetaModelRadioButton(MetaModel model) throws Exception {
            setMetaModel(model);
        }

        private void setMetaModel(MetaModel metaModel) throws Exception {
            this.metaModel = metaModel;

            if (metaModel == null) {
                // none option "Map from file parameter"
                setText(ResMgr.getMessage(CLASS, 4684, "Map from a file parameter from another component"));
                iconForMetaModel = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/parameter.gif");
            } else {
                setText(metaModel.getDisplayName());
                setToolTipText(metaModel.getDescription());
                iconForMetaModel = metaModel.getIcon(16);
            }
        }

        /**
         * Returns the icon chosen in setMetaModel; that icon is only stored and is not applied to
         * the button.
         */
        public Icon getIconForMetaModel() {
            return iconForMetaModel;
        }

        public MetaModel getMetaModel() {
            return metaModel;
        }
    }

}
