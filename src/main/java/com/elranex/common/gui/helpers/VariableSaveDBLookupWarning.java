package com.elranex.common.gui.helpers;

import com.elranex.common.SDKUtils;
import com.elranex.common.gui.SuppressibleMessageDialog;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Decides whether a change to save-to-DB settings should trigger the database lookup warning
 * dialog. Every public check returns false when the database is off, the input is null or the
 * "warnDBLookup" preference is cleared.
 */
public class VariableSaveDBLookupWarning
{
    private static final transient Class CLASS = VariableSaveDBLookupWarning.class;


    /**
     * The resource number and default text are passed to ResMgr, which supplies the message for
     * this class.
     */
    private static final String DBLU_WARN_TITLE = ResMgr.getMessage(CLASS, 887, "Database Lookup");
    private static final String DBLU_WARN_MSG = ResMgr.getMessage(CLASS, 60696,
            "Activity components allow database lookup to replace execution.  Lookup works only if the values of all inputs and (mapped) outputs are saved to the database.  You have disabled database save for one or more of these parameters.  Therefore database lookup will not be attempted when the component runs.");



    
    /**
     * Tests a variable to see if it needs to have save to DB for runtime db lookup.
     *
     * @param var - The variable to test.
     * @param activityWarnings - Whether to bother checking based on calling activity.
     *
     * @return - true if variable to be saved needs save to DB set (based on value and/or calling activity),
     * false otherwise.
     */
    private static boolean testVariable(DtVariable var, boolean activityWarnings) throws VariableException
    {
        // Structure 3 is an aggregate: test each of its members
        if (3 == var.getStructure())
        {
            // A structure of 3 is treated as an aggregate, so the cast relies on that code
            // matching DtAggregateVariable.
            DtAggregateVariable aggVar = (DtAggregateVariable)var;
            List<DtVariable> mems = (List<DtVariable>) (List) aggVar.getMemberList(); 
            // Any member that needs saving is enough to warn; the aggregate's own save flag is
            // never consulted.
            for (DtVariable mem : mems)
                if (testVariable(mem, activityWarnings))
                    return true;
        }
        else if (!var.isSaveToDB())
        {
            String type = var.getType();
            // File variables never trigger the warning, even when their save flag is off.
            if (type.equals("com.elranex.datatype.File"))
                return false;
            int mode = var.getMode();
            // Mode 2 warns only for a top-level component or when the variable is actively mapped;
            // mode 4 never warns; any other mode warns whenever save is off.
            if (2 == mode)
            {
                if (activityWarnings || var.isActivelyMapped())
                    return true;
            }
            else if (4 != mode)
                return true;
        }

        return false;
    }


    /**
     * Tests a single variable to see if a save to DB warning is needed
     * for runtime db lookup.
     *
     * @param var - The variable to test.
     *
     * @return - true if variable to be saved needs save to DB set,
     * false otherwise.
     */
    public static boolean isWarningNeeded(DtVariable var)
        throws DtModelException, VariableException
    {
        // The preference defaults to true, so the warning is on until the suppressible dialog
        // clears it.
        if (isDatabaseOn() && (null != var) && PreferencesMgr.getBoolean("FIPER_RUNTIME", 
                "warnDBLookup", true))
        {
            DtComponent comp = var.getParentComponent();
            // Variables outside a component that supports exact lookup never warn.
            if ((null != comp) && SDKUtils.isExactLookupSupported(comp))
                return testVariable(var, comp.getParentComponent() == null);
        }
        
        return false;
    }

    /**
     * Tests a list of modified variables to see if any of them need
     * to have save to DB set for runtime db lookup.
     *
     * @param comp - The component with modified properties.
     * @param vars - The modified variables.
     *
     * @return - true if any variable to be saved needs save to DB set,
     * false otherwise.
     */
    public static boolean isWarningNeeded(DtComponent comp, Collection vars)
        throws DtModelException, VariableException
    {
        if (isDatabaseOn() && (null != comp) && PreferencesMgr.getBoolean(
                "FIPER_RUNTIME", "warnDBLookup", true))
        { 
            // This returns before vars is touched, so vars may be null only when lookup is
            // unsupported or the earlier guards fail.
            if (!SDKUtils.isExactLookupSupported(comp))
                return false;
                
            // The first offending variable ends the scan; the rest are not tested.
            boolean activityWarnings = (comp.getParentComponent() == null);

            Iterator iter = vars.iterator();
            while (iter.hasNext())
                if (testVariable((DtVariable)iter.next(), activityWarnings))
                    return true;
        }
        
        return false;
    }


    /**
     * Walks down the component tree. Once a component supports exact lookup its parameters are
     * tested and its children are not searched; otherwise each child is searched.
     */
    private static boolean testComponent(DtComponent comp, boolean sub) throws DtModelException, VariableException
    {
        if (null != comp)
        {
            if (SDKUtils.isExactLookupSupported(comp))
            {
                List<DtVariable> vars = (List<DtVariable>) (List) comp.getParameterList();
                for (DtVariable var : vars)
                    if (testVariable(var, sub))
                        return true;
            }
            else
            {
                Iterator comps = comp.getComponentIterator();               
                while (comps.hasNext())
                    if (testComponent((DtComponent) comps.next(), false))
                        return true;
            }
        }
        
        return false;
    }
    
    public static boolean isWarningNeeded(DtModelManager mm)
        throws DtModelException, VariableException
    {
        if (isDatabaseOn() && (null != mm) && PreferencesMgr.getBoolean(
                "FIPER_RUNTIME", "warnDBLookup", true))
        { 
            DtComponent comp = mm.getRootComponent();
            // The root is tested with sub false, and each submodel is then tested with sub true.
            if (testComponent(comp, false))
                return true;
            
            Collection<DtComponent> comps = (Collection<DtComponent>) (Collection) mm.getSubmodelList();
            for (DtComponent c : comps)
                if (testComponent(c, true))
                    return true;
        }
        
        return false;
    }
    
    /**
     * Shows a warning message with the given parent component.
     *
     * @param parent - The parent component for the warning dialog.
     */
    public static void showWarning(Component parent)
    {
        SuppressibleMessageDialog dialog = new SuppressibleMessageDialog(
            parent, DBLU_WARN_MSG, DBLU_WARN_TITLE, 1);
        // Ties the dialog's suppress choice to the same preference that isWarningNeeded reads, so
        // a suppressed warning stops being reported.
        dialog.setPreference("FIPER_RUNTIME", "warnDBLookup");
        dialog.show();
    }


    /**
     * With a library that is not local, the database is always taken as on. With a local library
     * it is on only when FIPER_Schema/SchemaWrite parses as "true", and the default is "false".
     */
    private static boolean isDatabaseOn()
    {
        boolean isDbOn = true;
        if (SysLibrary.isLocalLibrary())          
            isDbOn = new Boolean(PreferencesMgr.get("FIPER_Schema",
                    "SchemaWrite", "false")).booleanValue();

        return isDbOn;
    }
}
