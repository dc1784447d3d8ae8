// Stands for the SDK's approximation panel: a page of an approximation's set-up, bound to the approximation,
// its input and output lists and its technique.
package com.elranex.sdk.approximation;

import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.runtime.ApproximationTechnique;

public interface ApproximationPanel
{
    void setDtApproximation(DtApproximation approx, AssocList inputs, AssocList outputs) throws EWizardException;

    void setApproxTechnique(ApproximationTechnique technique) throws EWizardException;

    void update() throws EWizardException;

    /** Writes the panel's edits back; true if anything changed. */
    boolean applyChanges() throws EWizardException;

    boolean isNextable() throws EWizardException;

    boolean isFinishable();

    String getTitle();

    void addApproxPanelStateChangedListener(ApproximationWizard listener);

    void setRtGatewayMode(boolean rtGatewayMode, int numHistoryPoints);
}
