package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

/**
 * Helpers over the SDK shared by the GUI and the result views.
 */
public class SDKUtils
{
    private static final transient Class CLASS = SDKUtils.class;

    /** The tag of the component property that holds its exact-lookup filter mode. */
    public static final String EXACT_LOOKUP_FILTER_MODE = "exactLookupFilterMode";

    /**
     * The name of a work item's evaluation type: 0 run, 1 looked up exactly in the results database,
     * 2 approximated.
     */
    public static String evalTypeName(int evalType)
    {
        switch (evalType)
        {
            case 0:
                return ResMgr.getMessage(CLASS, 1, "Execution");
            case 1:
                return ResMgr.getMessage(CLASS, 2, "Exact Lookup");
            case 2:
                return ResMgr.getMessage(CLASS, 3, "Approximation");
            default:
                return ResMgr.getMessage(CLASS, 4, "Unknown ({0})", Integer.toString(evalType));
        }
    }

    /** The component's exact-lookup filter mode; 0 (lookup off) when it has none. */
    public static int getExactLookupFilterMode(DtComponent comp) throws DtModelException, VariableException
    {
        if (!comp.hasPropertyByTag(EXACT_LOOKUP_FILTER_MODE))
        {
            return 0;
        }
        return (int) ((DtScalarVariable) comp.getPropertyByTag(EXACT_LOOKUP_FILTER_MODE)).getValueObj().getAsInteger();
    }

    /** Sets the component's exact-lookup filter mode, adding the property when it has none. */
    public static void setExactLookupFilterMode(DtComponent comp, int mode) throws DtModelException, VariableException
    {
        if (!comp.hasPropertyByTag(EXACT_LOOKUP_FILTER_MODE))
        {
            comp.addProperty(DtModelManager.createScalarVariableByTag(EXACT_LOOKUP_FILTER_MODE,
                    "com.elranex.datatype.Integer", 2, 4, null, null));
        }
        ((DtScalarVariable) comp.getPropertyByTag(EXACT_LOOKUP_FILTER_MODE)).getValueObj().setValue(mode);
    }
}
