// Stand-in for the SDK wizard framework's page contract (com.elranex.sdk.gui); the SDK is not to be had.
// Direction passed to entering: 1 forward, -1 back, 0 the first page shown.
package com.elranex.sdk.gui;

import java.net.URL;
import javax.swing.Icon;

public interface WizardPage {
    void initialize(EWizard wizard) throws EWizardException;

    String getPageName() throws EWizardException;

    String getTitle() throws EWizardException;

    Icon getIcon() throws EWizardException;

    String getDescription() throws EWizardException;

    URL getHelpURL() throws EWizardException;

    boolean isNextable() throws EWizardException;

    boolean isBackable() throws EWizardException;

    boolean isFinishable() throws EWizardException;

    boolean goingToNext() throws EWizardException;

    void goingToBack() throws EWizardException;

    void goingToFinish() throws EWizardException;

    void goingToBeRemoved() throws EWizardException;

    boolean entering(int direction) throws EWizardException;
}
