// Stands for the runtime class of the approximation technique plug-in com.elranex.plugin.approx.RBF.
package com.elranex.plugin.approx;

public class RBFTechnique extends SamplingTechnique
{
    public RBFTechnique()
    {
        super("com.elranex.plugin.approx.RBF");
    }

    protected ApproxFit newFit()
    {
        return new RBFFit();
    }
}
