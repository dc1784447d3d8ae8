// Stands for the SDK's approximation set-up wizard as its pages and panels see it.
package com.elranex.sdk.approximation;

import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.runtime.ApproximationTechnique;

public interface ApproximationWizard extends ApproxTechniqueSelectionListener
{
    DtApproximation getDtApproximation();

    ApproximationTechnique getTechniqueInstance();

    AssocList getApproximationInputs();

    AssocList getApproximationOutputs();

    void applyChanges() throws EWizardException;

    void finish() throws EWizardException;

    void cancel() throws EWizardException;

    void setChangesMade() throws EWizardException;

    boolean getChangesMade();

    boolean isFinishable() throws EWizardException;

    void setIsFinishable(boolean finishable) throws EWizardException;

    void panelStateChanged(ApproxPanelStateChangedEvent event);
}
