// Stand-in for the SDK wizard framework's page base (com.elranex.sdk.gui); the SDK is not to be had.
package com.elranex.sdk.gui;

import java.net.URL;
import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class AbstractWizardPage extends JPanel implements WizardPage {
    protected EWizard wizard;
    private String title;

    public AbstractWizardPage() {
    }

    public AbstractWizardPage(String title) {
        this.title = title;
    }

    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;
    }

    public EWizard getWizard() {
        return wizard;
    }

    public String getPageName() throws EWizardException {
        return getTitle();
    }

    public String getTitle() throws EWizardException {
        return title;
    }

    public Icon getIcon() throws EWizardException {
        return null;
    }

    public String getDescription() throws EWizardException {
        return null;
    }

    public URL getHelpURL() throws EWizardException {
        return null;
    }

    public boolean isNextable() throws EWizardException {
        return true;
    }

    public boolean isBackable() throws EWizardException {
        return true;
    }

    public boolean isFinishable() throws EWizardException {
        return false;
    }

    public boolean goingToNext() throws EWizardException {
        return true;
    }

    public void goingToBack() throws EWizardException {
    }

    public void goingToFinish() throws EWizardException {
    }

    public void goingToBeRemoved() throws EWizardException {
    }

    public boolean entering(int direction) throws EWizardException {
        return true;
    }
}
