package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.common.gui.approximations.panels.ApproxNamePanel;
import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;

/**
 * The first page of the approximation wizard. This page holds the approximation name panel,
 * which also reports technique selections to the wizard.
 */
public class ApproxNamePage extends ApproxWizardPage
{  
    /**
     * Creates a new ApproxNamePage object
     * @param title page title
     * @exception EWizardException
     */
    public ApproxNamePage( String title) throws EWizardException
    {
        // The base constructor calls createApproxPanel, so the name panel exists before initialize
        // runs.
        super(title);
    }
   
    /**
     * Registers the wizard as the technique selection listener of the name panel.
     * @exception EWizardException
     */
    @Override
    public void initialize(EWizard parent) throws EWizardException
    {
		super.initialize(parent);
		// The panel is created in the base constructor and stays null only if createApproxPanel
		// returns null, so the cast is guarded by this check.
		if( panel != null )
			((ApproxNamePanel)panel).setApproxTechniqueSelectionListener(getApproximationWizard()); 
    }
    
    /**
     * Creates the ApproxNamePanel
     * @exception EWizardException
     */
    @Override
    protected ApproximationPanel createApproxPanel() throws EWizardException
    {
        return new ApproxNamePanel();
    }
}
