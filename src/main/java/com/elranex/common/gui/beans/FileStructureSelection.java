/*
 * Provides a wizard page where the user chooses whether a file parameter is one value (scalar) or
 * an array, and sets the array's dimensions. The radio buttons, the array panel's "dimCount"
 * property and its document edits all lead to checkConsistency, which validates the dimensions,
 * updates the status line and asks the wizard to refresh. The wizard must call initialize before
 * the page is used, because that is where it stores the wizard and reads the variable from the
 * "fileParameter" data model. On Next the chosen dimensions are written to that model and a source
 * page is inserted after this one; stepping back onto this page removes that source page again.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ERadioButton;
import com.elranex.common.gui.StatusIndicator;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Select how a file parameter will be represented in the workspace.
 *
 * As either a single (scalar) parameter or a parameter array.
 */
public class FileStructureSelection extends AbstractWizardPage {

    /**
     * Owner class passed to ResMgr and IString, so every message lookup on this page is keyed to
     * it.
     */
    private static final transient Class CLASS = FileStructureSelection.class;

    /**
     * Resolved once, when the class loads; getPageName returns it, and getTitle looks up the same
     * message again.
     */
    public static final String PAGE_NAME = ResMgr.getMessage(CLASS, 62967, "File Parameter Structure");
    // GUI Objects
    private         ERadioButton            radScalar = new ERadioButton
                                                (ResMgr.getMessage(CLASS, 19899, "Scalar"));
    private         ERadioButton            radArray = new ERadioButton
                                                (ResMgr.getMessage(CLASS, 51469, "Array"));
    /**
     * Holds the dimension inputs; it is enabled only while the Array button is selected.
     */
    private         ArrayConfigPanel        arrayPanel = new ArrayConfigPanel();
    /**
     * Status line under the inputs; isConsistent writes to it every time it runs, with level 0 and
     * a blank message when the input is valid.
     */
    private         StatusIndicator         status = new StatusIndicator(10);
    // Other STUFF
    private         EWizard                 wizard = null;
    private         DtVariable              variable = null;
    /**
     * Both follow-up pages are built once and reused: goingToNext inserts one of them and entering
     * removes the same instance on the way back.
     */
    private         WizardPage              fileOutputSource = new FileOutputSource();
    private         WizardPage              fileInputSource = new FileInputSource();

    /**
     * Any edit in the array panel's text fields rechecks the page, so Next is enabled or disabled
     * as the user types.
     */
    private         MyDocListener           docListener = new MyDocListener();

    /**
     * <code>FileStructureSelection</code> construct the page.
     */
    public FileStructureSelection() {
        // Instance field initializers, including itemListener and propChangeListener below, run
        // before this constructor body, so init can register them even though they are declared
        // after it.
        init();
    }

    /**
     * <code>init</code> method should perform all one-time setup
     * for the page panel.
     */
    private void init() {

        // Panel setup
        this.setLayout(new GridBagLayout());
        // The group makes Scalar and Array mutually exclusive, so only the newly selected button
        // has to be handled.
        ButtonGroup group = new ButtonGroup();
        group.add(radScalar);
        group.add(radArray);
        this.add(radScalar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 10, 5, 10), 0, 0));
        this.add(radArray, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 10, 5, 10), 0, 0));
        this.add(arrayPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 10, 5, 10), 0, 0));
        this.add(status, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 10, 5, 10), 0, 0));

        // Listen for on/off changes
        radScalar.addItemListener(itemListener);
        radArray.addItemListener(itemListener);

        // Listen for array dimension changes
        arrayPanel.addPropertyChangeListener
            ("dimCount", propChangeListener);
        // Size changes arrive through the property listener; text edits arrive through the
        // document listener set here.
        arrayPanel.setDocumentListener(docListener);

        // Finish setup
        arrayPanel.setEnabled(false);
        // This fires itemListener, but variable is still null and wizard is unset, so nothing is
        // written to the data model; only the status line is reset.
        radScalar.setSelected(true);
        status.setMessage(" ", 0);
    }

    /**
     * <code>ItemListener</code> for off and on buttons
     */
    private ItemListener    itemListener =  new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
            // Each toggle also fires a DESELECTED event for the other button; it is ignored so the
            // structure is set only once, by the newly selected button.
            if( event.getStateChange() == ItemEvent.SELECTED )
                handleItemChange(event);
        }
    };

    /**
     * <code>handleItemChange</code> method found in the component
     * listener, analyze and respond to the incoming event.
     * @param   event
     *             Item event indicating scalar/array/whatever.
     */
    private void handleItemChange(ItemEvent event) {
        // Any failure, such as a data model of another type, is shown to the user, and the
        // consistency check below still runs.
        try {
            FileParameterWizardDataModel    dataModel;

            // Before initialize has supplied a variable, a toggle only changes the panel state
            // through checkConsistency and does not touch the model.
            if(variable != null) {
                if(event.getStateChange() == ItemEvent.SELECTED) {
                    dataModel = (FileParameterWizardDataModel)
                        wizard.getDataModel("fileParameter");
                    if(event.getSource() == radArray) {
                        // Array selection stores structure 2 and scalar stores 1 in the shared
                        // model; the dimensions themselves are written later, in goingToNext.
                        dataModel.setVariableStructure(2);
                        arrayPanel.setEnabled(true);
                    } else {
                        dataModel.setVariableStructure(1);
                        arrayPanel.setEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.showSystemError(this, e,
            new IString(CLASS, 4808, "Error setting the structure of the parameter."));
        }
        checkConsistency();
    }

    /**
     * Get the Variable that is being configured.
     */
    public DtVariable getVariable() {
        return variable;
    }

    /**
     * <code>setVariable</code> method called to configure the wizard
     * page to a particular variable.
     */
    public void setVariable(DtVariable var) throws VariableException {
        // Only stores the reference; the radio buttons and array panel are not updated from it.
        this.variable = var;
    }

    /**
     * Perform one-time page intialization.
     */
    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;

        // Get the variable from the wizard data model
        try {
            // Throws ClassCastException if the wizard's "fileParameter" model is not a
            // FileParameterWizardDataModel; only VariableException is wrapped here.
            setVariable( ((FileParameterWizardDataModel)
                wizard.getDataModel("fileParameter"))
                .getVariable() );
        } catch(VariableException e) {
            throw new EWizardException(e, new IString(CLASS, 36342,
                "Error initializing the Mode Selection wizard page."));
        }
    }

    /**
     * <code>getPageName</code> method returns a constant name
     * to designate this particular wizard page.
     */
    public String getPageName()  throws EWizardException {
        return PAGE_NAME;
    }

    /**
     * <code>getTitle</code> method.
     */
    public String getTitle()  throws EWizardException {
        return ResMgr.getMessage(CLASS, 62967, "File Parameter Structure");
    }

    /**
     * <code>getIcon</code> method.
     */
    public Icon getIcon()  throws EWizardException {
        return null;
    }

    /**
     * <code>getDescription</code> method.
     */
    public String getDescription()  throws EWizardException {
        return ResMgr.getMessage(CLASS, 56415, "Will this be a single (Scalar) parameter or an "
         + "Array of parameters? \n\nNOTE: This wizard will configure all elements of the array "
         + "identically. After completing this wizard, you may need to individually configure each element.");
    }

    /**
     * <code>getHelpURL</code> method.
     */
    public URL getHelpURL()  throws EWizardException {
        return null;
    }

    /**
     * <code>isNextable</code> method.
     */
    public boolean isNextable()  throws EWizardException {
        // Next is allowed exactly when isConsistent passes, which also refreshes the status
        // message as a side effect.
        if(isConsistent())
            return true;
        return false;
    }

    /**
     * <code>isBackable</code> method.
     */
    public boolean isBackable()  throws EWizardException {
    	// Requires the wizard to be a FileParameterWizard; in skip mode there is no way back from
    	// this page.
    	if(((FileParameterWizard) wizard).isSkipMode())
    		return false;
    	else
    		return true;
    }

    /**
     * <code>isFinishable</code> method.
     */
    public boolean isFinishable()  throws EWizardException {
        // Never finishable: the source page added by goingToNext must follow.
        return false;
    }

    /**
     * <code>goingToNext</code> method.
     */
    public boolean goingToNext() throws EWizardException  {
        FileParameterWizardDataModel dataModel;

        // Update the data model
        dataModel = (FileParameterWizardDataModel) wizard.getDataModel(
            "fileParameter");
        // A scalar choice clears any dimensions the model held from an earlier pass through this
        // page.
        if(radArray.isSelected())
            dataModel.setArrayDims(arrayPanel.getDimList());
        else
            dataModel.setArrayDims(null);

        try {
            // The follow-up page depends on the variable's mode: FileOutputSource when it is 2,
            // FileInputSource for any other value. It is inserted directly after this page.
            if((variable.getMode() == 2)) {
                wizard.addPage(this, 
                    new WizardPage[] {fileOutputSource},
                    FileOutputSource.PAGE_NAME);
            } else {
                wizard.addPage(this, 
                    new WizardPage[] {fileInputSource},
                    FileInputSource.PAGE_NAME);
            }
        } catch (VariableException e) {
            throw new EWizardException(e, new IString(CLASS, 7515,
                "Error processing Next function."));
        }
        return true;
    }

    /**
     * <code>goingToBack</code> method.
     */
    public void goingToBack()  throws EWizardException {
    }

    /**
     * <code>goingToFinish</code> method.
     */
    public void goingToFinish()  throws EWizardException {
        // Nothing to do
    }

    /**
     * <code>goingToBeRemoved</code> method.
     */
    public void goingToBeRemoved()  throws EWizardException {
        // Nothing to do
    }

    /**
     * <code>entering</code> method.
     */
    public boolean entering(int realStepDirection) throws EWizardException {
    	// The local variable shadows the field so that isSkipStruct can be reached; removePage
    	// below goes through the field.
    	FileParameterWizard wizard = (FileParameterWizard) this.wizard;
        // Stepping back: remove the file input/output page added when going forward
        if(realStepDirection == -1) {
            try {
                // Must make the same mode choice that goingToNext made, otherwise the wrong page
                // instance would be removed.
                if((variable.getMode() == 2)) {
                    this.wizard.removePage(fileOutputSource);
                } else {
                    this.wizard.removePage(fileInputSource);
                }
            } catch(Exception e) {
                throw new EWizardException(e, new IString(CLASS, 41004,
                    "Error attempting to remove a page from the wizard"));
            }
        } else {
        	// Stepping forward: skip this page when the wizard asks for it
        	if(wizard.isSkipStruct()) {
            	// When moving forward, returning false tells the wizard not to stay on this page
            	// while its skip-structure flag is set.
            	return false;
            }
        }
        return true;
    }

    /**
     * <code>PropertyChangeListener</code> to listen for prop changes.
     */
    private PropertyChangeListener  propChangeListener =
        new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            // Only "dimCount" triggers a check; the same check is registered by property name in
            // init.
            if(event == null) return;
            if(event.getPropertyName().equals("dimCount")) {
                checkConsistency();
            }
        }
    };

    /**
     * <code>MyDocListener</code> called when
     * the document contents change.
     */
    private class MyDocListener implements DocumentListener {

        public void changedUpdate(DocumentEvent event) {
            checkConsistency();
        }

        public void insertUpdate(DocumentEvent event) {
            checkConsistency();
        }

        public void removeUpdate(DocumentEvent event) {
            checkConsistency();
        }
    }

    /**
     * <code>checkConsistency</code> method called to
     * alert this page to changes in the underlying
     * data.
     */
    private void checkConsistency() {

        // The boolean result is not used; the call is made for the status message it sets.
        this.isConsistent();

        // Update the state of the wizard if possible
        try {
            // Listeners can fire during construction, before initialize has stored the wizard, so
            // the refresh is skipped in that case.
            if(wizard != null)
                wizard.updateWizardState();
        } catch (EWizardException e) {
            ExceptionHandler.showSystemError(this, e, 
                new IString(CLASS, 85196, "Error updating the state of the wizard."));
        }
    }

    /**
     * <code>isConsistent</code> method called
     * to determine whether the current page is in
     * a usable state.
     */
    public boolean isConsistent() {

        // A scalar choice is always valid. For an array, the dimensions are multiplied into a
        // total, e.g. {10, 20} gives 200, which is valid and clears the status; {100, 100} gives
        // 10000, which shows a warning but still returns true; {0, 5} stops at the zero and
        // returns false.
        if(radArray.isSelected()) {
            int[] dims = arrayPanel.getDimList();
            int size = 1;
            // An empty dimension list leaves size at 1, so it passes as valid.
            for(int i=0; i<dims.length; i++) {
                if(dims[i] < 1) {
                	status.setMessage(ResMgr.getMessage(CLASS, 62346, "Supply array dimensions"), 3);
                	return false;
                }
                size *= dims[i];
            }
            // More than 5000 elements only warns and still allows Next; it returns before the
            // range check below.
            if (size > 5000) {
            	status.setMessage(ResMgr.getMessage(CLASS, 33180, "Array size is large (5000+ elements)."), 2);
            	return true;
            }
            if (size < 1 || size > Integer.MAX_VALUE) {
            	status.setMessage(ResMgr.getMessage
            		(CLASS, 30119, "Array size must be a positive integer value "
            			+ "({0} - {1}).", new Object[] {new Integer(1), new Integer(Integer.MAX_VALUE)} 
            		), 3);
            	return false;
            }
        }
        status.setMessage(" ", 0);
        return true;
    }
}
