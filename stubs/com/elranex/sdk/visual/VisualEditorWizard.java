// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.WizardPage;

/** The editor of a visual plug-in: the wizard pages that configure a new visual, or reconfigure one. */
public interface VisualEditorWizard {
    void setVisualToReconfigure(Visual visual) throws VisualException;

    /** Reads the wizard's visual data model; called before getPageList. */
    void initialize(EWizard wizard) throws EWizardException;

    void setTemplateMode(boolean templateMode);

    WizardPage[] getPageList() throws EWizardException;
}
