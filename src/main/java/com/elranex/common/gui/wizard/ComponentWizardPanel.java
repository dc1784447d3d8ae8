/*
 * A WizardPanel bound to a ComponentWizard: it gives subclasses the wizard's meta model,
 * application instance and exception handler, and lets the wizard set the inherited
 * canMoveForward, canMoveBackward and canFinish flags.
 */
package com.elranex.common.gui.wizard;

import com.elranex.common.gui.ApplicationInstance;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.metamodel.MetaModel;

public class ComponentWizardPanel extends WizardPanel {
    private ComponentWizard wizard = null;

    public ComponentWizardPanel() {
        // The no-argument form builds a throwaway wizard and keeps it as this panel's wizard.
        this(new ComponentWizard(), "title", "desc");
    }


    public ComponentWizardPanel(ComponentWizard wiz,
            String title, String description) {
        super(wiz, title, description);
        wizard = wiz;
    }


    public ComponentWizard getWizard() {
        return (wizard);
    }


    public ExceptionHandler getExceptionHandler() {
        // This delegates to the wizard, whose handler falls back to the application instance's
        // handler.
        return (wizard.getExceptionHandler());
    }


    /**
     * utility to get metamodel from wizard
     */
    protected MetaModel getMetaModel() {
        MetaModel metaModel = null;

        // Returns null when the panel has no wizard.
        if (wizard != null) {
            metaModel = wizard.getMetaModel();
        }
        return (metaModel);
    }


    public ApplicationInstance getApplicationInstance() {
        ApplicationInstance appInstance = null;

        // Returns null when the panel has no wizard.
        if (wizard != null) {
            appInstance = wizard.getApplicationInstance();
        }
        return (appInstance);
    }


    public void setCanMoveForward(boolean canNext) {
        // These setters only assign the inherited flags; ComponentWizard calls update afterwards
        // so the change is seen.
        canMoveForward = canNext;
    }


    public void setCanMoveBackward(boolean canBack) {
        canMoveBackward = canBack;
    }


    public void setCanFinish(boolean canfinish) {
        canFinish = canfinish;
    }
}
