package com.elranex.common.gui.beans;

import com.elranex.common.SDKUtils;
import com.elranex.common.gui.ETextArea;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Wizard page to set the Save File Data to DB flag for file parameters.
 * 
 */
public class FileSetSaveToDB extends AbstractWizardPage {

    /** Class name */
    private static final transient Class CLASS = FileSetSaveToDB.class;
    /** For use from FileParameterWizard for getting panel by page name */
    public static final String PAGE_NAME = ResMgr.getMessage(
    		CLASS, 16641, "File Save to Database");

    // //////////////////////////////////////////////////////////////////////////
    // GUI elements...

    private JCheckBox chkNewFileSaveToDB = new JCheckBox(
    		ResMgr.getMessage(CLASS, 97241, "Save File parameter values to the database at runtime"));
    private ETextArea instructionArea = new ETextArea();

    // /////////////////////////////////////////////////////////////////////////
    
    /** Set once the Database Lookup warning has been shown, so it is
     * only shown one time. */
    private boolean warningShown = false;
    
    /**
     * This is the wizard for the File Save to DB page
     */
    public FileSetSaveToDB() {
        super();
        init();
    }

    /**
     * Set up the GUI
     */
    private void init() {
        setLayout(new GridBagLayout());

        // //////////////////////////////////////////////////////////////////////

        instructionArea.setLabelMode();
                
        add(instructionArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
                        10, 0, 5, 0), 0, 0));

        add(chkNewFileSaveToDB, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 10), 0, 0));

    }
    
    @Override
    public void initialize(EWizard wiz) throws EWizardException
    {
        wizard = wiz;
        // The data model is looked up under the key "fileParameter" and must be a
        // FileParameterWizardDataModel; the same key is used in getDescription and goingToNext.
        FileParameterWizardDataModel newFileModel = (FileParameterWizardDataModel)wizard
                .getDataModel("fileParameter");
        // The checkbox starts from the model, so the preference default loaded by the model is
        // what the user first sees.
        chkNewFileSaveToDB.setSelected(newFileModel.getSaveToDB());
    }

    // /////////////////////////////////////////////////////////////////////////////
    // WizardPage interface

    public String getPageName() throws EWizardException
    {
        return PAGE_NAME;
    }

    public String getTitle() throws EWizardException
    {
    	return ResMgr.getMessage(CLASS, 70278, "Save to Database");
    }

    public URL getHelpURL() throws EWizardException
    {
        return null;
    }

    public Icon getIcon() throws EWizardException
    {
        return null;
    }

    /**
     * Fills the instruction area according to the mode of the parameter and
     * returns the page description.
     */
    public String getDescription() throws EWizardException
    {
        String descrip = ResMgr
                .getMessage(CLASS, 38555,
        		"Should this File parameter be saved to the database when the model is run?");
        String instructions = ResMgr
                .getMessage(CLASS, 9352,
                	"You may wish to NOT save it to avoid filling up the results database.");
        FileParameterWizardDataModel newFileModel = (FileParameterWizardDataModel)wizard
                .getDataModel("fileParameter");
        try
        {
        	// getVariable may create the default scalar as a side effect. Mode 1 gets the
        	// input-file caution and any other mode gets the output-file caution; if the lookup
        	// fails, only the base instructions are shown.
        	if(newFileModel.getVariable().getMode() == 1){
        		instructions += "  " + ResMgr
	                .getMessage(CLASS, 28715,
	    			"However, note that if the Database Lookup feature is enabled to use "
	    			+ "results from previous runs and this file is not saved to the database, it is "
	    			+ "assumed that the content of this input file either has not changed or does not "
	    			+ "affect the outputs.  If this is not the case, restored results will be incorrect "
	    			+ "and you should either save this file to the database or turn off Database "
	    			+ "Lookup for this component.");        		
        	}
        	else{
        		instructions += "  " + ResMgr
        		.getMessage(CLASS, 21983,
	    			"However, note that if the Database Lookup feature is enabled to use "
	    			+ "results from previous runs and this file is not saved to the database, it is "
	    			+ "assumed that the content of this output file is not important for proper "
	    			+ "execution of the model (since the retrieved file is not necessarily associated "
	    			+ "with the stored input values).  If this is not the case, restored results will "
	    			+ "be incorrect and you should either save this file to the database or turn off "
	    			+ "Database Lookup for this component.");        	
        	}
        }
        catch(VariableException vexp)
        {
            // Ignore it.
        }
        instructionArea.setText(instructions);

        return descrip;
    }

    public boolean isNextable() throws EWizardException
    {
        // The page never allows Next, so the wizard can only be finished or backed out of from
        // here.
        return false;
    }

    public boolean isBackable() throws EWizardException
    {
        return true;
    }

    public boolean isFinishable() throws EWizardException
    {
        return true;
    }

    /**
     * This method should not only perform any functions for this page that
     * are needed upon leaving the page, but should also determine if the current
     * data on the page is good enough to allow the dialog to switch to the
     * next page.  This method is called when the user presses the next
     * button and the <code>EWizard</code> will allow the switch to the next
     * panel if this method returns <code>true</code>, and will keep the current
     * panel showing if <code>false</code> is returned.
     * 
     * @return <code>true</code> if the wizard should switch to the next page
     *  in the list, or <code>false</code> if it should stay on the current
     *  page.
     * @throws EWizardException if there is a problem with moving to the
     *  next page that is unrecoverable.
     */
    public boolean goingToNext() throws EWizardException
    {
        FileParameterWizardDataModel newFileModel = (FileParameterWizardDataModel)wizard
            .getDataModel("fileParameter");
        // Setting Save to Database flag
        newFileModel.setSaveToDB(chkNewFileSaveToDB.isSelected());

        // The warning is shown at most once per page instance, and only when saving is turned off.
        if (!chkNewFileSaveToDB.isSelected() && !warningShown) {
            DtComponent comp = newFileModel.getComponent();
            try {
                // The prompt appears only for an Activity whose exact-lookup filter mode is not 0,
                // that is, when Database Lookup is in use.
                if ((comp != null)
                        && (comp.isInstanceOf("com.elranex.system.component.Activity"))
                        && (SDKUtils.getExactLookupFilterMode(comp) != 0)) {
                    warningShown = true;
                    String warningDescr = ResMgr
                            .getMessage(CLASS, 17143,
                            "This file parameter is currently configured to not be saved "
                                    + "to the results database.\n"
                                    + "Not storing this file in the results database may lead to incorrect "
                                    + "results being\n"
                                    + "restored during Database Lookup.\n\n"
                                    + "Please select from the options below or select 'Cancel' to allow Database "
                                    + "Lookup\n"
                                    + "even though this file is not saved");
                    String buttonNotSave = ResMgr
                            .getMessage(CLASS, 69375, "Disable Database Lookup for this component");
                    String buttonSave = ResMgr.getMessage(CLASS, 7501, "Save this file to the results database");
                    Object[] possibleValues = { buttonNotSave, buttonSave };
                    // The result is compared by identity with the option strings; a closed dialog
                    // or Cancel returns neither, leaving saving off and lookup enabled.
                    Object selectedValue = JOptionPane
                            .showInputDialog(
                                    this,
                                    warningDescr,
                                    ResMgr.getMessage(CLASS, 97151, "Disable Database Lookup"),
                                    JOptionPane.WARNING_MESSAGE, null,
                                    possibleValues, buttonNotSave);

                    // Checking if user changed default
                    if (selectedValue == buttonNotSave) {
                        // Don't save to database chosen. Disabling Database
                        // Lookup if
                        // enabled.
                        SDKUtils.setExactLookupFilterMode(comp, 0);
                    } else if (selectedValue == buttonSave) {
                        // Saving to Database was chosen
                        chkNewFileSaveToDB.setSelected(true);
                        // The model is updated along with the checkbox because it was already
                        // written from the checkbox above.
                        newFileModel.setSaveToDB(true);
                    }
                }
            } catch (Exception exc) {
                // Ignore it and don't disturb with extra dialogs
            }
        }

        // Errors from the lookup check are swallowed, so moving on is never blocked by this page.
        return true;
    }

    /**
     * This method is called when the back button is pressed and
     * the previous page is to be displayed.  The implementation should
     * perform any functions upon leaving the current page before switching
     * to the previous page.
     * 
     * @throws EWizardException if there is a problem with moving to the
     *  previous page that is unrecoverable.
     */
    public void goingToBack() throws EWizardException
    {
    }

    /**
     * This method is called when the page is about to be removed from the
     * dialog that it is being displayed within.  This happens either because
     * the <code>EWizard</code> is being disposed, or because the page order
     * has been changed in some way.
     * 
     */
    public void goingToBeRemoved() throws EWizardException
    {

    }

    /**
     * This method is called right before the page is displayed and a transition
     * to this page if performed.  The parameter passed in represents
     * the direction in which the transition is taking place.
     * 
     * @param direction {@link #ENTERING_FROM_BACK} if the previous page
     *  was reached by using the 'back' button, or {@link #ENTERING_FROM_NEXT}
     *  if the previous page was reached by using the 'next' button.
     *  
     * @return <code>true</code> if entering the page is allowed.  If this
     *  method returns <code>false</code> the display of the page will not
     *  happen.  When this behavior should be implemented, the type of the
     *  <code>direction</code> parameter will need to be considered.
     */
    public boolean entering(int direction) throws EWizardException
    {
        return true;
    }

}
