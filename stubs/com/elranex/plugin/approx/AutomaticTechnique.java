// Stands for the runtime class of the approximation technique plug-in com.elranex.plugin.approx.AutomaticApprox:
// an RSM approximation whose technique and sampling options the system picks, so the wizard asks for none.
package com.elranex.plugin.approx;

public class AutomaticTechnique extends SamplingTechnique
{
    public AutomaticTechnique()
    {
        super("com.elranex.plugin.approx.AutomaticApprox");
    }

    protected ApproxFit newFit()
    {
        return new RSMFit();
    }

    public int getNumberOfCustomWizardPanels()
    {
        return 0;
    }
}
