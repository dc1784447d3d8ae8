/*
 * Shows a fixed-size dialog that lets the user pick and configure a data handler for a file value.
 * It holds a DataHandlerSelectorBean above an OK/Cancel row. setHandler gives the bean copies of
 * the caller's handler and file value. A property listener copies each handler the bean reports
 * into the file-value copy and updates the bean's handler type. After the dialog closes,
 * getHandler returns the bean's handler if OK was pressed, or the handler passed to setHandler if
 * not; getFileValue returns the edited copy.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class HandlerSelectorDialog extends EDialog {

    /**
     * Passed with a numeric id and an English text to ResMgr and IString for each user-visible
     * string in this dialog.
     */
    private static final transient Class CLASS = HandlerSelectorDialog.class;
    
    private JPanel jContentPane = null;
    private DataHandlerSelectorBean handlerSelectorBean = null;
    private JPanel buttonSubpanel = null;
    private EButton okButton = null;
    private JButton cancelButton = null;
    /**
     * Starts as the handler given to setHandler. OK overwrites it with the bean's current handler
     * and Cancel leaves it alone, so after Cancel getHandler returns the caller's own object.
     */
    private DataHandler origHandler = null;
    /**
     * Pushed into the bean by every call to getHandlerSelectorBean, not only the first.
     */
    private DtVariable currVar = null;
    /**
     * Copy of the file value made in setHandler. It stays null on a fresh dialog when setHandler
     * gets a null handler; otherwise the change listener keeps its handler in step with the bean.
     */
    private FileValueType fileValueClone = null;
    
    /**
     * This is the default constructor
     */
    public HandlerSelectorDialog() {
        super();
        initialize();
    }

    public HandlerSelectorDialog(Frame owner) {
        super(owner);
        initialize();
    }

    public HandlerSelectorDialog(Frame owner, boolean modal) {
        super(owner, modal);
        initialize();
    }

    public HandlerSelectorDialog(Frame owner, String title) {
        super(owner, title);
        initialize();
    }

    public HandlerSelectorDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        initialize();
    }

    public HandlerSelectorDialog(Dialog owner) {
        super(owner);
        initialize();
    }

    public HandlerSelectorDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        initialize();
    }

    public HandlerSelectorDialog(Dialog owner, String title) {
        super(owner, title);
        initialize();
    }

    public HandlerSelectorDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // The size is fixed here rather than packed; the content pane and all child components are
        // built lazily by the getters.
        this.setSize(400, 450);
        this.setContentPane(getJContentPane());
        this.setTitle(ResMgr.getMessage(CLASS, 82326, "Configure Data Handler"));
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            // constraints puts the button row at row 1 without stretching. constraints1 lets the
            // bean at row 0 take all spare width and height, with no bottom inset, so the gap
            // comes from the button row's 5-pixel top inset.
            GridBagConstraints constraints = new GridBagConstraints();
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints.gridy = 1;
            constraints.gridx = 0;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints1.gridy = 0;
            constraints1.gridx = 0;
            constraints1.fill = GridBagConstraints.BOTH;
            constraints1.weightx = 1.0D;
            constraints1.weighty = 1.0D;
            constraints1.insets = new Insets(5, 5, 0, 5);
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(getHandlerSelectorBean(), constraints1);
            jContentPane.add(getButtonSubpanel(), constraints);
            // Registered once, inside the lazy block, so repeated getJContentPane calls do not add
            // duplicate listeners.
            getHandlerSelectorBean().addPropertyChangeListener(new PropertyChangeListener() {
                
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("ChangedHandler")) {
                        try {
                            DataHandler dh = getHandlerSelectorBean().getHandler();
                            // Null unless setHandler copied an existing handler; in that case only
                            // the bean's handler type is updated.
                            if (fileValueClone != null) {
                                fileValueClone.setHandler(dh);
                            }
                            // A null handler clears the handler type instead of leaving the
                            // previous handler's meta model shown.
                            if (dh != null) {
                                getHandlerSelectorBean()
                                        .setHandlerType(dh.getMetaModel());
                            } else {
                                getHandlerSelectorBean().setHandlerType(null);
                            }
                        }
                        catch (Exception e) {
                            // A failure while syncing is shown to the user in an error dialog
                            // instead of propagating out of the property event.
                            ExceptionHandler.showError(HandlerSelectorDialog.this, e,
                                new IString(CLASS, 45212, "Error updating file parameter"),
                                null);
                        }
                    }
                }
            });
        }
        return jContentPane;
    }

    /**
     * This method initializes DataHandlerSelectorBean
     * 
     * @return com.elranex.common.gui.beans.DataHandlerSelectorBean
     */
    public DataHandlerSelectorBean getHandlerSelectorBean() {
        // The bean is created only once, but currVar is reassigned on every call. setVariable
        // relies on this to push a new variable in, and every internal caller repeats it.
        if (handlerSelectorBean == null) {
            handlerSelectorBean = new DataHandlerSelectorBean();
        }
        handlerSelectorBean.setVariable(currVar);
        return handlerSelectorBean;
    }

    /**
     * This method initializes buttonSubpanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getButtonSubpanel() {
        if (buttonSubpanel == null) {
            buttonSubpanel = new JPanel();
            GridBagConstraints constraints = new GridBagConstraints();
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridy = 0;
            constraints1.gridx = 1;
            constraints1.insets = new Insets(0, 5, 0, 0);
            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.insets = new Insets(0, 0, 0, 0);
            buttonSubpanel.setLayout(new GridBagLayout());
            buttonSubpanel.add(getOkButton(), constraints);
            buttonSubpanel.add(getCancelButton(), constraints1);
            // Gives OK and Cancel a common size after both are created, which is why the getters
            // are called again here.
            Utility.sizeButtons(new JButton[]{getOkButton(), getCancelButton()});
        }
        return buttonSubpanel;
    }

    /**
     * This method initializes okButton
     * 
     * @return com.elranex.common.gui.EButton
     */
    private EButton getOkButton() {
        if (okButton == null) {
            okButton = new EButton();
            okButton.setText(ResMgr.getMessage(CLASS, 58666, "OK"));
            okButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Takes whatever the bean holds now, possibly null, as the dialog's result.
                    origHandler = getHandlerSelectorBean().getHandler();
                    HandlerSelectorDialog.this.dispose();
                }
            });
        }
        return okButton;
    }
    
    /**
     * Must be called before showing the dialog so the bean has a handler or component to work on.
     */
    public void setHandler(DataHandler existingDh, FileValueType fv, DtComponent co) throws VariableException {
        origHandler = existingDh;
        try {
            DataHandler editDh = null;
            if (existingDh != null) {
                // The bean edits copies, so the caller's handler and file value stay unchanged if
                // the user cancels.
                editDh = (DataHandler)(existingDh.clone());
                fileValueClone = (FileValueType)(fv.clone());
                getHandlerSelectorBean().setHandler(editDh, fileValueClone, co);
            } else {
                // With no handler to copy, the bean only receives the component, and
                // fileValueClone is not assigned.
                getHandlerSelectorBean().setComponent(co);
            }
        }catch (CloneNotSupportedException e) {
            ExceptionHandler.showError(this, e, 
                    new IString(CLASS, 4707, "Unable to make copy of data handler for editing."),
                    null);
        }
    }

    /**
     * Return the data handler to be set
     * @return Value of handler.
     */
    public DataHandler getHandler() {
    
        return origHandler;

    }
    
    /**
     * Returns the edited copy, not the object passed to setHandler, and null when no copy was
     * made.
     */
    public FileValueType getFileValue() {
        return fileValueClone;
    }

    public void setVariable(DtVariable newVar) {
        currVar = newVar;
        // Called only for its side effect of handing currVar to the bean.
        getHandlerSelectorBean();
    }

    /**
     * This method initializes cancelButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(ResMgr.getMessage(CLASS, 12650, "Cancel"));
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Closes without touching origHandler, so getHandler returns what setHandler
                    // received.
                    HandlerSelectorDialog.this.dispose();
                }
            });
        }
        return cancelButton;
    }

}
