// Stands for the runtime class of the approximation technique plug-in com.elranex.plugin.approx.RSM.
package com.elranex.plugin.approx;

public class RSMTechnique extends SamplingTechnique
{
    public RSMTechnique()
    {
        super("com.elranex.plugin.approx.RSM");
    }

    protected ApproxFit newFit()
    {
        return new RSMFit();
    }
}
