package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizardException;

/**
 * This class represents the page for setting Sampling Options 
 */
public class SamplingOptionsPage extends ApproxWizardPage
{
	/**
	 * Constructor.
	 * @param title title of the wizard page
	 */
	public SamplingOptionsPage(String title) throws EWizardException
	{
		super(title);
		// The panel comes from the current technique, so it is looked up again each time.
		pageIsDynamic = true;
	}

	/**
	 * @see ApproxWizardPage#getPanel()
	 */
	protected ApproximationPanel getPanel() throws EWizardException
	{
		// May be null when the technique supplies no sampling options panel.
		return technique.getSamplingOptionsPanel();
	}
}
