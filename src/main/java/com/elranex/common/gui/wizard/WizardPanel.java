package com.elranex.common.gui.wizard;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JPanel;

/**
 * One page of a JWizard: a title, a description, a help page and the flags that tell the wizard
 * whether it may go forward, go back or finish from here.
 */
public class WizardPanel extends JPanel {

    protected JWizard jWizard;
    protected String pageTitle;
    protected String pageDescription;
    protected URL helpURL = null;

    /**
     * By default a page may go forward and back but not finish. Subclasses set these fields.
     */
    protected boolean canMoveForward = true;
    protected boolean canMoveBackward = true;
    protected boolean canFinish = false;

    public WizardPanel(JWizard wizard, String title, String description) {
        super(new BorderLayout());
        // Only kept here; JWizard.addPanel is what puts the page in the wizard.
        jWizard = wizard;
        pageTitle = title;
        pageDescription = description;
    }

    public JWizard getJWizard() {
        return jWizard;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageDescription() {
        return pageDescription;
    }

    /**
     * The wizard's Help button is enabled only while this is non-null.
     */
    public URL getHelpURL() {
        return helpURL;
    }

    public void setHelpURL(URL url) {
        helpURL = url;
    }

    /** Called when the wizard shows this page. */
    public void showPage() {
    }

    /** Called when the wizard leaves this page for the page named nextPageId. */
    public void hidePage(String nextPageId) {
    }

    /**
     * The wizard reads these flags only when it updates its buttons, so a changed flag shows at
     * the next updateButtons.
     */
    public boolean canMoveForward() {
        return canMoveForward;
    }

    public boolean canMoveBackward() {
        return canMoveBackward;
    }

    public boolean canFinish() {
        return canFinish;
    }
}
