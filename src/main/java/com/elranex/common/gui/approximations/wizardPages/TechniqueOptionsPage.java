package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizardException;

/**
 * This class represents the page for setting training options.
 */
public class TechniqueOptionsPage extends ApproxWizardPage
{
	/**
	 * Constructor.
	 * @param title of the wizard page
	 */
	public TechniqueOptionsPage(String title) throws EWizardException
	{
		super(title);
		// Finish is blocked on this page; its panel is looked up from the current technique each
		// time.
		pageFinishable = false;
		pageIsDynamic = true;
	}

	/**
	 * @see ApproxWizardPage#getPanel()
	 */
	protected ApproximationPanel getPanel() throws EWizardException
	{
		return technique.getTechniqueOptionsPanel();
	}
}
