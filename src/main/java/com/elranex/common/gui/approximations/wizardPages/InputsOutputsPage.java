package com.elranex.common.gui.approximations.wizardPages;

import com.elranex.common.gui.approximations.panels.InputsOutputsPanel;
import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.gui.EWizardException;

/**
 * This class represents the page for selecting input parameters
 * and output responses.
 */
public class InputsOutputsPage extends ApproxWizardPage
{
	/**
	 * Constructor.
	 * @param title title of the wizard page
	 */
	public InputsOutputsPage(String title) throws EWizardException
	{
		super(title);
	}

	/**
	 * @see ApproxWizardPage#createApproxPanel()
	 */
	protected ApproximationPanel createApproxPanel() throws EWizardException
	{
		// A fresh panel is created on each call; the panel choice does not depend on the
		// technique.
		return new InputsOutputsPanel();
	}
}
