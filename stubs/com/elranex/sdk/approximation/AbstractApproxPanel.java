// Stands for the SDK's base approximation panel: holds the approximation, its parent component, its input and
// output lists and its technique, and tells the wizards listening of state changes.
package com.elranex.sdk.approximation;

import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.runtime.ApproximationTechnique;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractApproxPanel extends JPanel implements ApproximationPanel
{
    protected DtApproximation approxModel;
    protected ApproximationTechnique approxTechnique;
    protected DtComponent component;
    protected AssocList inputs;
    protected AssocList outputs;
    protected boolean changesMade;
    protected boolean rtGatewayMode;
    protected int numHistoryPoints;

    private final List<ApproximationWizard> listeners = new ArrayList<ApproximationWizard>();

    public void setDtApproximation(DtApproximation approx, AssocList inputs, AssocList outputs) throws EWizardException
    {
        this.approxModel = approx;
        this.inputs = inputs;
        this.outputs = outputs;
        try
        {
            this.component = approx == null ? null : approx.getParentComponent();
        }
        catch (Exception e)
        {
            throw new EWizardException(e);
        }
    }

    public void setApproxTechnique(ApproximationTechnique technique) throws EWizardException
    {
        this.approxTechnique = technique;
    }

    public void update() throws EWizardException
    {
    }

    public boolean applyChanges() throws EWizardException
    {
        boolean changed = changesMade;
        changesMade = false;
        return changed;
    }

    public boolean isNextable() throws EWizardException
    {
        return true;
    }

    public boolean isFinishable()
    {
        return true;
    }

    public String getTitle()
    {
        return getName();
    }

    public void addApproxPanelStateChangedListener(ApproximationWizard listener)
    {
        if (listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    protected void fireApproxPanelStateChangedEvent(ApproxPanelStateChangedEvent event)
    {
        for (ApproximationWizard l : new ArrayList<ApproximationWizard>(listeners))
        {
            l.panelStateChanged(event);
        }
    }

    public void setRtGatewayMode(boolean rtGatewayMode, int numHistoryPoints)
    {
        this.rtGatewayMode = rtGatewayMode;
        this.numHistoryPoints = numHistoryPoints;
    }
}
