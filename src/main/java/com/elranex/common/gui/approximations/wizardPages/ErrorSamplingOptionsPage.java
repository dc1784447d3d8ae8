/*
 * Supplies a wizard page whose panel is fetched from the selected technique when entered; entering
 * marks the wizard finishable, and Next stays disabled.
 */
package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizardException;

public class ErrorSamplingOptionsPage extends ApproxWizardPage
{  
    public ErrorSamplingOptionsPage(String title) throws EWizardException
    {
        super(title);    
        this.pageIsDynamic = true;
        this.pageFinishable = true;
    }
    
    protected ApproximationPanel getPanel() throws EWizardException
    {
    	// The base entering() calls this only after checking that technique is non-null.
    	return technique.getErrorSamplingOptionsPanel();    	
    }
    
    public boolean isNextable() throws EWizardException
    {
    	return false;
    }

}
