/*
 * Forwards requests for graph visuals of a component to one implementation object, which is loaded
 * by class name through reflection the first time any method needs it. Each public graph method
 * gets that object from proxy(), which creates and caches it, and passes the component straight
 * through. getProxiedVisualType chooses one of these methods from an integer code. A failure to
 * load the implementation reaches the caller as a VisualException from whichever method triggered
 * the load.
 */
package com.elranex.common.utils;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualProxiesProxy;

public class VisualProxies {

  
    /**
     * Passed as the class argument of the IString message built when loading the implementation
     * fails.
     */
    private static final transient Class CLASS = VisualProxies.class;
    
    /**
     * Cached implementation, null until the first successful load. It stays null after a failed
     * load, so the next call tries again. Because it is package-visible, code in this package can
     * set it directly, and then no reflective load happens.
     */
    static VisualProxiesProxy proxy = null;
    /**
     * Fully qualified name of the class to instantiate. The class must be loadable, have an
     * accessible no-argument constructor and implement VisualProxiesProxy.
     */
    static String proxyName = "com.elranex.visual.util.VisualProxiesImpl";
    
    private static VisualProxiesProxy proxy() throws VisualException {
        // The null check and the creation happen under one lock, so threads racing on the first
        // call all receive the same instance instead of each building its own.
        synchronized (proxyName) {
            if (proxy == null) {
                try {
                    // newInstance runs the no-argument constructor. The cast sits inside the try,
                    // so a class of the wrong type is reported the same way as a missing class.
                    proxy = (VisualProxiesProxy) Class.forName(proxyName).newInstance();
                } catch (Exception ex) {
                    // Any failure (class not found, construction error or wrong type) is wrapped
                    // together with the original exception, and the class name fills the {0}
                    // placeholder of the message.
                    throw new VisualException(ex, new IString(CLASS,88440,"\tFailed to create instance of VisualProxiesProxy for class {0}",proxyName));
                }
            }
            return proxy;
        }
    }
    
    /**
     * Each graph method triggers the lazy load on first use, then delegates with the component
     * unchanged and returns whatever the implementation returns.
     */
    public static Visual proxiedLineGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedLineGraph(cust);
    }
    
    public static Visual proxiedScatter2DGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedScatter2DGraph(cust);
    }
    
    public static Visual proxiedRadarGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedRadarGraph(cust);
    }
    
    public static Visual proxiedAreaGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedAreaGraph(cust);
    }
    
    public static Visual proxiedBarGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedBarGraph(cust);
    }

    public static Visual proxiedCorrelationGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedCorrelationGraph(cust);
    }
    public static Visual proxiedRelationBarGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedRelationBarGraph(cust);
    }
    
    public static Visual proxiedPieGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedPieGraph(cust);
    }
    
    public static Visual proxiedParallelCoordGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedParallelCoordGraph(cust);
    }
    
    public static Visual proxiedFrequencyGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedFrequencyGraph(cust);
    }
    
    public static Visual proxiedSequentialLineGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedSequentialLineGraph(cust);
    }
    
    public static Visual proxiedParetoGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedParetoGraph(cust);
    }
    
    public static Visual proxiedAreaDistributionGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedAreaDistributionGraph(cust);
    }
    
    public static Visual proxiedHistoryGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedHistoryGraph(cust);
    }
    
    public static Visual proxiedValueGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedValueGraph(cust);
    }
    
    public static Visual proxiedMainEffectGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedMainEffectGraph(cust);
    }
    
    public static Visual proxiedCumulativeGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedCumulativeGraph(cust);
    }

    public static Visual proxiedSixSigmaGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedSixSigmaGraph(cust);
    }

    public static Visual proxiedScatter3DGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedScatter3DGraph(cust);
    }
    
    public static Visual proxiedContourGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedContourGraph(cust);
    }
    
    public static Visual proxiedSurfaceGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedSurfaceGraph(cust);
    }
    
    public static Visual proxiedDOEMainEffectsGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedDOEMainEffectsGraph(cust);
    }

    public static Visual proxiedDOEParetoGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedDOEParetoGraph(cust);
    }

    public static Visual proxiedMCProbabilityGraph(DtComponent cust) throws VisualException {
        return proxy().proxiedMCProbabilityGraph(cust);
    }

    /**
     * Returns the proxied visual for the given visual type code, or null
     * if the code is not handled.
     */
    public static Visual getProxiedVisualType(DtComponent cust, int type) 
    throws VisualException {
        Visual retVal = null;
        // Codes 0 to 17 and 20 to 22 each select one proxied method. For example, type 16 calls
        // proxiedCorrelationGraph and type 20 calls proxiedScatter3DGraph; the two ranges are not
        // in the same order as the methods are declared above.
        switch (type) {
        case 0:
            retVal = proxiedLineGraph(cust);
            break;
        case 1:
            retVal = proxiedScatter2DGraph(cust);
            break;
        case 2:
            retVal = proxiedRadarGraph(cust);
            break;
        case 3:
            retVal = proxiedAreaGraph(cust);
            break;
        case 4:
            retVal = proxiedBarGraph(cust);
            break;
        case 5:
            retVal = proxiedPieGraph(cust);
            break;
        case 6:
            retVal = proxiedParallelCoordGraph(cust);
            break;
        case 7:
            retVal = proxiedFrequencyGraph(cust);
            break;
        case 8:
            retVal = proxiedSequentialLineGraph(cust);
            break;
        case 9:
            retVal = proxiedParetoGraph(cust);
            break;
        case 10:
            retVal = proxiedAreaDistributionGraph(cust);
            break;
        case 11:
            retVal = proxiedHistoryGraph(cust);
            break;
        case 12:
            retVal = proxiedValueGraph(cust);
            break;
        case 13:
            retVal = proxiedMainEffectGraph(cust);
            break;
        case 14:
            retVal = proxiedCumulativeGraph(cust);
            break;
        case 15:
            retVal = proxiedSixSigmaGraph(cust);
            break;
        case 16:
            retVal = proxiedCorrelationGraph(cust);
            break;
        case 17:
            retVal = proxiedRelationBarGraph(cust);
            break;
        case 20:
            retVal = proxiedScatter3DGraph(cust);
            break;
        case 21:
            retVal = proxiedContourGraph(cust);
            break;
        case 22:
            retVal = proxiedSurfaceGraph(cust);
            break;
        // Codes 18 and 19, negative codes and codes above 22 end here without calling proxy(), so
        // an unhandled code never triggers loading the implementation or a VisualException.
        default:
            break;
        }

        return retVal;
    }
    
}
