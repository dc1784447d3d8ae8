/*
 * Wizard page with one combo box for choosing the text encoding of the wizard variable's file
 * value. The box lists an automatic entry first, then each encoding from IOUtil.getEncodingList,
 * with an EncodingDesc as each entry's data. editMode decides which encoding is read and written:
 * READWRITE_ENCODING_MODE uses the read/write encoding, any other value the data encoding.
 * initialize binds the variable's value through setFileValue, which preselects the stored
 * encoding, and every later selection is written straight back to that value.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ELabel;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.swing.Icon;

public class FileEncodingBean extends AbstractWizardPage {
    private static final transient Class CLASS = FileEncodingBean.class;
    public static final String PAGE_NAME = ResMgr.getMessage(CLASS, 69957, "File Encoding");
    private ELabel lblEncoding = new ELabel(ResMgr.getMessage(CLASS, 69957, "File Encoding"));
    private EComboBox cmbEncoding = null;
    public static final int DATA_ENCODING_MODE = 0;
    public static final int READWRITE_ENCODING_MODE = 1;

    private FileValueType fileValue = null;
    private EWizard       wizard     = null;
    /**
     * Must be set before setFileValue or initialize, since only those read the encoding for the
     * current mode; changing it later does not reload the selection.
     */
    private int editMode = DATA_ENCODING_MODE;

    private ItemListener itemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            handleItemChange(e);
        }
    };

    public FileEncodingBean() {
        init();
    }

    private void init() {
        setLayout ( new GridBagLayout() );
        initEncodingComboBox();
        add(lblEncoding, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,10,5,10),0,0));
        add(cmbEncoding, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0,0,5,10),0,0));
    }

    private void handleItemChange(ItemEvent evt) {
        try {
            // Acts only on SELECTED events, so the deselection event a combo box also fires writes
            // nothing, and only once a file value is bound.
            if((fileValue != null) && (evt.getStateChange() == ItemEvent.SELECTED)&& (evt.getSource() == cmbEncoding)) {
                IOUtil.EncodingDesc encDesc = (IOUtil.EncodingDesc)cmbEncoding.getSelectedAppData();
                if(encDesc != null) {
                    // The selected entry's display name becomes the tooltip.
                    cmbEncoding.setToolTipText(encDesc.getDisplayName());
                } else {
                    cmbEncoding.setToolTipText("");
                }
                // Any editMode other than READWRITE_ENCODING_MODE falls through to the data
                // encoding.
                switch(editMode) {
                    case READWRITE_ENCODING_MODE:
                        fileValue.setReadWriteEncoding(encDesc.getEncoding());
                        break;
                    default:
                        fileValue.setDataEncoding(encDesc.getEncoding());
                        break;
                }
            }
        } catch (Exception e) {
            // Errors from setting the encoding are shown in a dialog rather than passed on to the
            // caller.
            ExceptionHandler.showSystemError(this, e, new IString(CLASS, 7877, "Error setting the content type for the file."));
        }

    }

    public FileValueType getFileValue() {
        return fileValue;
    }

    public void setFileValue(FileValueType fileValue) throws VariableException {
        this.fileValue = fileValue;
        // A null value only clears the binding and leaves the combo selection as it was.
        if(this.fileValue != null){
            FileValueType hdl = null;
            String encoding = null;
            switch(editMode) {
                case READWRITE_ENCODING_MODE:
                    encoding = this.fileValue.getRawReadWriteEncoding();
                    break;
                default:
                    encoding = this.fileValue.getRawDataEncoding();
                    break;
            }
            if(encoding != null) {
                // When this changes the selection, handleItemChange writes the same encoding back,
                // because fileValue is already assigned.
                cmbEncoding.setSelectedAppData(encoding);
            } else {
                // No stored encoding selects the automatic entry added first in
                // initEncodingComboBox.
                cmbEncoding.setSelectedItem("(Automatic Local)");
            }
        }
    }

    private void initEncodingComboBox() {
        cmbEncoding = new EComboBox();
        IOUtil.EncodingDesc desc = new IOUtil.EncodingDesc("(Automatic Local)", ResMgr.getMessage(CLASS, 84948, "Use local default platform encoding"));
        cmbEncoding.addItem(desc.getEncoding(), desc);

        IOUtil.EncodingDesc[] encodings = IOUtil.getEncodingList();
        for(int i = 0; i < encodings.length; i++) {
            cmbEncoding.addItem(encodings[i].getEncoding(), encodings[i]);
        }

        // The listener is added only after the entries are filled, and fileValue is still null
        // then, so filling the list writes no encoding.
        cmbEncoding.addItemListener(itemListener);
    }

    /**
     * @param editMode The editMode to set.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }
    /**
     * @return Returns the editMode.
     */
    public int getEditMode() {
        return editMode;
    }

    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;
        try {
            // Reads the variable from the wizard's "fileParameter" data model and binds this page
            // to its file value, so each initialization reloads the shown encoding.
            FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
            DtScalarVariable var = (DtScalarVariable) wizardData.getVariable();
            FileValueType value = (FileValueType) var.getValueObj();
            setFileValue(value);
        } catch (VariableException e) {
            throw new EWizardException(
                e,
                new IString(CLASS, 33432, "Error initializing the input file destination wizard page."));
        }
    }

    public String getPageName() throws EWizardException {
        return PAGE_NAME;
    }

    public String getTitle() throws EWizardException {
        return ResMgr.getMessage(CLASS, 69957, "File Encoding");
    }

    public Icon getIcon() throws EWizardException {
        return null;
    }

    public String getDescription() throws EWizardException {
        return ResMgr.getMessage(CLASS, 58436, "How is the text in the file encoded?");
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

    public boolean goingToNext() throws EWizardException {
        return true;
    }

    public void goingToBack() throws EWizardException {
    }

    public void goingToFinish() throws EWizardException {
    }

    public void goingToBeRemoved() throws EWizardException {
    }

    public boolean entering(int backOrNext) throws EWizardException {
        return true;
    }

}
