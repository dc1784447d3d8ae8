/*
 * Provides a panel that edits the MIME data type (Text or Binary) and the character encoding of a
 * FileValueType, with the panel and the value each updating the other. setFileValue loads the
 * value into the combos while ignoreUIEvents is set, so those programmatic selections are not
 * written back. User selections are written through typeCombo_selected and encodingCombo_selected.
 * The panel registers itself on the value, so changes made elsewhere reload it through
 * valueChanged. editMode decides whether the data encoding or the read/write encoding is edited,
 * and it should be set before setFileValue, because neither the combo nor the value is reloaded
 * when it changes.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ValueChangeEvent;
import com.elranex.sdk.vars.ValueChangeListener;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileTypeEncodingBean extends JPanel  implements ValueChangeListener {

    private static final transient Class CLASS = FileTypeEncodingBean.class;
    private FileValueType fileValue = null;
    /**
     * Any value other than READWRITE_ENCODING_MODE acts as data-encoding mode in both the read and
     * the write path.
     */
    private int editMode = DATA_ENCODING_MODE;
    public static final int DATA_ENCODING_MODE = 0;
    public static final int READWRITE_ENCODING_MODE = 1;
    /**
     * Set only while setFileValue pushes values into the combos, so the selection listeners do not
     * write those values back to the file.
     */
    private boolean ignoreUIEvents = false;

    private JLabel typeLabel = null;
    private EComboBox typeCombo = null;

    private JLabel encodingLabel = null;
    private EComboBox encodingCombo = null;

    /**
     * This is the default constructor
     */
    public FileTypeEncodingBean() {
        super();
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints;
        GridBagConstraints gridBagConstraints1;
        GridBagConstraints gridBagConstraints2;
        GridBagConstraints gridBagConstraints3;

        // Columns, left to right: type label (0), type combo (1, the only column with weight, so
        // it takes the extra width), encoding label (2, with a 15-pixel gap before it) and
        // encoding combo (3).
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 2;

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.0D;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridx = 3;

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.weightx = 0.0D;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 5);
        gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0D;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.gridx = 1;
        this.setLayout(new GridBagLayout());
        this.add(getTypeLabel(), gridBagConstraints2);
        this.add(getTypeCombo(), gridBagConstraints3);
        this.add(getEncodingLabel(), gridBagConstraints);
        // The getters create the components, so after these calls the typeCombo and encodingCombo
        // fields are set; the listener added just below reads the field directly and depends on
        // this order.
        this.add(getEncodingCombo(), gridBagConstraints1);
        this.setSize(324, 46);
        getTypeCombo().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!ignoreUIEvents) {
                    typeCombo_selected();
                }
            }
        });
        encodingCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!ignoreUIEvents) {
                    encodingCombo_selected();
                }
            }
        });
    }

    /**
     * type combo selection, update file object
     */
    private void typeCombo_selected() {
        if ( fileValue != null ) {
            try {
                // Stores the hidden app data of the chosen item, "text/plain" or
                // "application/octet-stream", not its visible label.
                fileValue.setDataType( (String) typeCombo.getSelectedAppData() );
            } catch (VariableException e) {
                ExceptionHandler.showSystemError( this, e, 
                    new IString(CLASS, 7353, "Failed to update file variable with 'type' data.") );
            }
        }
    }

    /**
     * encoding combo selection, update file object
     */
    private void encodingCombo_selected() {
        IOUtil.EncodingDesc desc = (IOUtil.EncodingDesc)
            encodingCombo.getSelectedAppData();
        // The tooltip shows the selected encoding's description. This same update is also made by
        // the listener added in getEncodingCombo.
        if (desc != null) {
            this.getEncodingCombo().setToolTipText(desc.getDisplayName());
        } else {
            this.getEncodingCombo().setToolTipText("");
        }
        // When no value is set, or no item is selected, only the tooltip changes and nothing is
        // written.
        if ( fileValue != null && desc != null) {
            try {
                switch(editMode) {
                case READWRITE_ENCODING_MODE:
                    fileValue.setReadWriteEncoding(desc.getEncoding());
                    break;
                default:
                    fileValue.setDataEncoding(desc.getEncoding());
                    break;
                }
            } catch (VariableException e) {
                // Unlike the type handler, this reports through showError rather than
                // showSystemError.
                ExceptionHandler.showError( this, e, 
                    new IString(CLASS, 79451, "Failed to update file variable with 'encoding' data." ), null );
            }
        }
    }

    /**
     * This method initializes typeLabel	
     *
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getTypeLabel() {
        if (typeLabel == null) {
            typeLabel = new JLabel();
            typeLabel.setText(ResMgr.getMessage(CLASS, 81897, "Type"));
        }
        return typeLabel;
    }

    /**
     * This method initializes typeCombo	
     *
     * @return com.elranex.common.gui.EComboBox
     */
    private EComboBox getTypeCombo() {
        // Item labels are localized, while the app data holds the fixed MIME type that
        // typeCombo_selected writes to the file value.
        if (typeCombo == null) {
            typeCombo = new EComboBox();
            typeCombo.addItem( ResMgr.getMessage(CLASS, 81951, "Text"), 
                "text/plain" );
            typeCombo.addItem( ResMgr.getMessage(CLASS, 76188, "Binary"), 
                "application/octet-stream" );
        }
        return typeCombo;
    }

    /**
     * This method initializes encodingLabel	
     *
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getEncodingLabel() {
        if (encodingLabel == null) {
            encodingLabel = new JLabel();
            encodingLabel.setText( ResMgr.getMessage(CLASS, 32175, "Encoding") );
        }
        return encodingLabel;
    }

    /**
     * This method initializes encodingCombo	
     *
     * @return com.elranex.common.gui.EComboBox
     */
    private EComboBox getEncodingCombo() {
        if (encodingCombo == null) {
            encodingCombo = new EComboBox();
            // add default encoding
            IOUtil.EncodingDesc desc = new IOUtil.EncodingDesc(
                "(Automatic Local)",
                ResMgr.getMessage(CLASS, 84948, "Use local default platform encoding") );
            // The first entry is the "(Automatic Local)" placeholder, which setFileValue selects
            // when no encoding is stored. It is followed by every entry from
            // IOUtil.getEncodingList.
            encodingCombo.addItem(desc.getEncoding(), desc);
            IOUtil.EncodingDesc[] encodingList = IOUtil.getEncodingList();
            for (int i = 0; i < encodingList.length; i++) {
                encodingCombo.addItem(encodingList[i].getEncoding(), 
                    encodingList[i]);
            }
            // This listener does not check ignoreUIEvents, so the tooltip also follows selections
            // made by setFileValue.
            encodingCombo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    IOUtil.EncodingDesc desc = (IOUtil.EncodingDesc)
                        encodingCombo.getSelectedAppData();
                    if (desc != null) {
                        getEncodingCombo().setToolTipText(desc.getDisplayName());
                    } else {
                        getEncodingCombo().setToolTipText("");
                    }
                }
            });
        }
        return encodingCombo;
    }

    /**
     * Detaching from the old value first means the panel never listens to two values at once.
     */
    public void setFileValue(FileValueType value) throws VariableException {
        if ( this.fileValue != null ) {
            this.fileValue.removeValueChangeListener(this);
        }
        this.fileValue=value;
        try {
            ignoreUIEvents = true;
            if ( this.fileValue == null ) {
                // With no value, the panel shows Binary and the automatic encoding; syncUIState
                // then disables the encoding controls.
                typeCombo.setSelectedAppData("application/octet-stream");
                encodingCombo.setSelectedItem("(Automatic Local)");
            } else {
                typeCombo.setSelectedAppData( fileValue.getDataType() );
                String enc = null;
                switch(editMode) {
                case READWRITE_ENCODING_MODE:
                    enc = fileValue.getRawReadWriteEncoding();
                    break;
                default:
                    enc = fileValue.getRawDataEncoding();
                    break;
                }
                // Null or empty encodings both map to the "(Automatic Local)" entry.
                if( enc != null && enc.length() > 0) {
                    if( encodingCombo.containsItem(enc) ) {
                        encodingCombo.setSelectedItem(enc);
                    } else {
                        // An encoding missing from the list is appended with an "Unrecognized
                        // encoding." description and selected. For example, a stored "X-Custom"
                        // becomes a new last item, so reloading it later finds it through
                        // containsItem.
                        IOUtil.EncodingDesc desc = new IOUtil.EncodingDesc(enc,
                            ResMgr.getMessage(CLASS, 96000, "Unrecognized encoding."));
                        encodingCombo.addItem(desc.getEncoding(), desc);
                        encodingCombo.setSelectedAppData(desc);
                    }
                } else {
                    encodingCombo.setSelectedItem("(Automatic Local)");
                }
                // A listener is registered only for a non-null value, which is why the removal at
                // the top checks for null.
                fileValue.addValueChangeListener(this);
            }
            syncUIState();
        }
        finally {
            // The flag is reset even if a getter throws, so later user selections still reach the
            // file value.
            ignoreUIEvents = false;
        }
    }

    public void setEditMode(int val) {
        editMode = val;
    }

    /**
     * Only the type controls are changed here. The encoding pair follows typeCombo's enabled state
     * the next time syncUIState runs, during setFileValue or valueChanged.
     */
    public void setEnabled(boolean value) {
        typeLabel.setEnabled(value);
        typeCombo.setEnabled(value);
    }

    public void showFileType(boolean value) {
        this.typeLabel.setVisible(value);
        this.typeCombo.setVisible(value);
        // Invalidating and repainting lets the layout close or reopen the space the type controls
        // used.
        this.invalidate();
        this.repaint();
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * value changed callback from file value, sync UI state
     */
    public void valueChanged(ValueChangeEvent event) throws VariableException {
        syncUIState();
        // Passing the current value back into setFileValue reloads both combos from it and
        // re-registers this listener.
        this.setFileValue(fileValue);
    }

    private void syncUIState() throws VariableException {
        // The encoding controls are enabled only when the type controls are enabled and the
        // current value's data type is "text/plain"; Binary or no value keeps them disabled.
        if (!typeCombo.isEnabled()) {
            getEncodingCombo().setEnabled(false);
            getEncodingLabel().setEnabled(false);
        } else {
            if (fileValue == null || !fileValue.getDataType().equals(
                "text/plain")) {
                getEncodingCombo().setEnabled(false);
                getEncodingLabel().setEnabled(false);
            } else {
                getEncodingCombo().setEnabled(true);
                getEncodingLabel().setEnabled(true);
            }
        }
        // Visibility comes from a preference read on every sync and is false unless that
        // preference is set, so by default the encoding controls stay hidden whatever their
        // enabled state.
        boolean show = PreferencesMgr.getBoolean("FIPER_DEFAULT", 
            "SHOW_FILE_ENCODING_CHOICE", 
            false);
        getEncodingLabel().setVisible(show);
        getEncodingCombo().setVisible(show);
    }

}
