package com.elranex.common.model;

import com.elranex.common.Disposable;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtModelEventListener;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtIllegalArgumentException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.exceptions.DtModelVariableException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VarIllegalArgumentException;
import com.elranex.sdk.vars.VarUnsupportedOperationException;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps an editable clone of a component's parameters in a separate bare model, tracks which clone
 * parameter maps to which base parameter, and writes edits back to the base component on save.
 */
public class CloneComponentMgr
    implements Disposable
{
    private static final transient Class CLASS = CloneComponentMgr.class;

    private DtComponent dtComp         = null;
    private DtComponent cloneComp      = null;

    /**
     * Both maps hold the same pairs in opposite directions, and addMapping/removeMapping always
     * update them together, including aggregate members.
     */
    private HashMap     componentToCloneParmMap = new HashMap();
    private HashMap     cloneToComponentParmMap = new HashMap();
    /**
     * Parameters added to the clone since it was built, collected from clone model events.
     */
    private HashSet     newParms       = new HashSet();

    private DtModelEventListener baseModelListener;
    private DtModelEventListener cloneModelListener;

    /**
     * Removals and renames made on the clone are held here and applied to the base model only when
     * save is called.
     */
    private ModelOperationQueue delayedOperations = new ModelOperationQueue();

    /**
     * Both checks are needed because the clone later copies the model manager's version scope and
     * model directory.
     */
    public CloneComponentMgr(DtComponent baseModel)
        throws DtModelException
    {
        if (baseModel == null)
            throw new DtIllegalArgumentException(new IString(
                CLASS, 38259,
                "A component must be specified.")); // $NON-NLS-1$

        if (baseModel.getModelManager() == null)
            throw new DtIllegalArgumentException(new IString(
                CLASS, 90502,
                "The component must be part of a model.")); // $NON_NLS-1$

        dtComp = baseModel;
    }

    public DtComponent getCloneComponent()
        throws DtModelException
    {
        // The clone is created lazily on first request.
        if (cloneComp == null) {
            initializeCloneComponent();
        }

        return cloneComp;
    }

    public void save(Collection collection, boolean addMissingParms)
        throws DtModelException, VariableException
    {
        // Queued removals and renames run first, so that the merge below matches base parameters
        // by their current names.
        delayedOperations.apply();
        // The flag is passed inverted: when addMissingParms is false, parameters newly added to
        // the clone are merged as well.
        collection = filterAggregateMembers(collection, !addMissingParms); // addMissingParms is being used as the opposite of pruneUnreferencedParms
        mergeParameters(collection);
        if (addMissingParms) {
            // This path always throws UnsupportedOperationException, after the merge above has
            // already run.
            removeUnusedParameters(collection);
        }
    }

    public void close()
    {
        clear();
    }

    public void disposeNow()
    {
        clear();
        // clear() runs first while dtComp is still set, so the base model listener can still be
        // removed.
        dtComp  = null;
    }

    private void initializeCloneComponent()
        throws DtModelException
    {
        // Create a bare component with the same name as the base component.
        cloneComp = DtModelManager.createBareComponent(
            dtComp.getMetaModel(), dtComp.getName());

        // Set model manager's preferred model version.
        DtModelManager.createModel(cloneComp, dtComp.getModelManager().getLoadedVersionScope());

        // Copy the model directory name of the base model.
        cloneComp.getModelManager().setModelDirectory(
            dtComp.getModelManager().getModelDirectory());

        // Real parameters of the base component are cloned first, so a potential parameter with
        // the same name is skipped below.
        Iterator itr = dtComp.getParameterIterator();

        while(itr.hasNext())
        {
            DtVariable parm = (DtVariable) itr.next();
            addClone(parm, false);
        }

        try {
            // A failure here is only logged, and the clone keeps whatever real parameters it
            // already has.
            ArrayList potentialParms = (ArrayList) DtUtils.getPotentialParameters(dtComp);
            for(Iterator it = potentialParms.iterator();it.hasNext();) {
                DtVariable parm = (DtVariable) it.next();
                // skip duplicates
                if (!cloneComp.hasParameter(parm.getName())) {
                    addClone(parm, true);
                }
            }
        }
        catch (VariableException e) {
           SysLog.log(3, e, new IString(
               CLASS, 10281,
               "Unable to get potential parameters.")); // $NON-NLS-1$
        }

        // Add a listener to the base model to watch model variables being added or removed.
        baseModelListener = new DtModelEventListener() {
            public void modelChanged(DtModelEvent evt) {
                baseModelChanged(evt);
            }
        };
        // Listeners are added only after the initial copy, so building the clone raises no change
        // events here.
        dtComp.getModelManager().addModelEventListener(baseModelListener);

        // Add a listener to the clone component's model.
        cloneModelListener = new DtModelEventListener() {
            public void modelChanged(DtModelEvent evt) {
                cloneModelChanged(evt);
            }
        };
        cloneComp.getModelManager().addModelEventListener(cloneModelListener);
    }

    /**
     * Clones v into the clone component and returns the copy, replacing any clone parameter of the
     * same name. Only parameters owned by the base component are mapped back; other parameters are
     * unmapped, and those from neither it nor its parent get the reversed mode.
     */
    private DtVariable addClone(DtVariable v, boolean isPotential)
        throws DtModelException
    {
        DtVariable clone = cloneVariable(v);

        // Reverse the parameter mode if the parameter belongs neither to
        // this component nor to its parent.
        DtComponent owningComp = v.getParentComponent();

        if (owningComp != null)
        {
            if (owningComp == dtComp)
            {
                // This parameter
                addMapping(v, clone);
            }
            else if (dtComp.getParent() == owningComp)
            {
                // This outside parameter
            }
            else
            {
                // Other parameter
                try
                {
                    // A mode that cannot be reversed is logged, and the clone is still added with
                    // its original mode.
                    final int reverseMode = VariableUtil.reverseMode(v.getMode());
                    clone.setMode(reverseMode);
                }
                catch (VariableException ex)
                {
                    SysLog.log(3,
                        ex,
                        new IString(CLASS, 64071, "Error setting parameter mode.")); // $NON-NLS-1$
                }
                catch (DtModelException ex)
                {
                    SysLog.log(3,
                        ex,
                        new IString(CLASS, 64071, "Error setting parameter mode.")); // $NON-NLS-1$
                }
            }
        }
        else
        {
            // Independent parameter
        }

        final String name = clone.getName();
        // Replace any existing parameter of the same name on the clone.
        if (cloneComp.hasParameter(name))
        {
                cloneComp.removeParameter(name);
        }

        cloneComp.addParameter(clone);
        if (isPotential) {
            this.markPotential(clone);
        }

        return clone;
    }

    // ----------------------------------------------------
    private void addMapping(DtVariable from, DtVariable to)
    {
        this.componentToCloneParmMap.put(from, to);
        this.cloneToComponentParmMap.put(to, from);

        // If this is an aggregate parameter, map the members as well.
        if (from instanceof DtAggregateVariable)
        {
        DtAggregateVariable dAggFrom = (DtAggregateVariable)from;
        DtAggregateVariable dAggTo   = (DtAggregateVariable)to;

        // Iterate over the members in the current aggregate parameter.
        try
        {
            for (Iterator mitr = dAggFrom.getNameList().iterator(); mitr.hasNext();)
            {
                String name = (String)mitr.next();

                addMapping(dAggFrom.getDtMember(name), dAggTo.getDtMember(name));
            }
        }
        catch (VariableException vx)
        {
            SysLog.log(3, vx, new IString(
                CLASS, 78909,
                "Unable to map members of aggregate {0}", from.getName())); // $NON-NLS-1$
        }
        }
    }

    /**
     * Members are looked up through the forward map rather than by name, so only members that were
     * actually mapped get removed.
     */
    private void removeMapping(DtVariable from, DtVariable to)
    {
        this.componentToCloneParmMap.remove(from);
        this.cloneToComponentParmMap.remove(to);

        // If this is an aggregate parameter, remove the members as well.
        if (from instanceof DtAggregateVariable)
        {
        DtAggregateVariable dAggFrom = (DtAggregateVariable)from;
        DtAggregateVariable dAggTo   = (DtAggregateVariable)to;

        // Iterate over the members in the current aggregate parameter.
        try
        {
            for (Iterator mitr = dAggFrom.getMemberList().iterator(); mitr.hasNext();)
            {
                DtVariable parm = (DtVariable)mitr.next();

                DtVariable oldParm = (DtVariable)this.componentToCloneParmMap.get(parm);

                if (oldParm != null)
                    removeMapping(parm, oldParm);
            }
        }
        catch (VariableException vx)
        {
            SysLog.log(3, vx, new IString(
                CLASS, 7652,
                "Unable to remove mappings for aggregate parameter {0}.", from.getName())); // $NON-NLS-1$
        }
        }
    }

    // ----------------------------------------------------
    private DtVariable cloneVariable(DtVariable v)
        throws DtModelException
    {
        try
        {
            return (DtVariable)v.clone();
        }
        catch (CloneNotSupportedException cx)
        {
            throw new DtModelVariableException(cx, new IString(
                CLASS, 59070,
                "Unable to clone parameter {0}", v.getName())); // $NON-NLS-1$
        }
    }

    // ----------------------------------------------------
    protected void clear()
    {
        try
        {
            // Clone comp is null if it was never initialized or was already cleared.
            if (cloneComp != null)
            {
                cloneComp.getModelManager().removeModelEventListener(cloneModelListener);
                cloneComp = null;
            }

            // Base comp is null after disposeNow().
            if(dtComp != null) {
                try
                {
                    // Caught here, so a failure on the base model does not skip clearing the
                    // collections below.
                    dtComp.getModelManager().removeModelEventListener(baseModelListener);
                } catch(DtModelException e) {
                    // Failure to remove the base model listener is ignored.
                }
            }
        }
        catch (DtModelException ex)
        {
            SysLog.log(3, ex, new IString(
                CLASS, 70956,
                "Unable to remove model listeners.")); // $NON-NLS-1$
        }

        delayedOperations.clear();
        newParms.clear();
        componentToCloneParmMap.clear();
        cloneToComponentParmMap.clear();
        clearPotentialParms();
    }

    /**
     * Reduces each parameter to its root variable, so an aggregate member stands for its whole
     * aggregate and each root appears once in the set.
     */
    private Collection filterAggregateMembers(Collection initialParms, boolean deRelevantParms) {
        HashSet filtered = new HashSet(2 * initialParms.size());

        Iterator itr = initialParms.iterator();

        while(itr.hasNext()) {
            DtVariable var = (DtVariable) itr.next();
            var = VariableUtil.getRootVariable(var);
            filtered.add(var);
        }

        if (deRelevantParms) {
            // include the root variables of parameters newly added to the clone
            Iterator itrAllNew = newParms.iterator();
            DtVariable var;

            while(itrAllNew.hasNext()) {
                var = (DtVariable) itrAllNew.next();
                var = VariableUtil.getRootVariable(var);
                filtered.add(var);
            }
        }
        return filtered;
    }

    private void removeUnusedParameters(Collection doNotRemove)
    {
        // unsupported operation
        throw new UnsupportedOperationException("removeUnusedParameters not implemented yet.");
    }

    // -----------------------------------------------------------------
    private void baseModelChanged(DtModelEvent evt)
    {
        // If we are getting multiple events grouped together, process each.
        if (evt.getEventType() == 10)
        {
            Iterator evts = evt.getAccumulatedEvents().iterator();

            while (evts.hasNext())
            baseModelChanged((DtModelEvent)evts.next());

            return;
        }

        try
        {
        // Only source type 2 is handled, and the element is cast to DtVariable below.
        if (evt.getSourceType() != 2)
            return;

        // Is this event for a parameter extracted from this component?
        if (evt.getModelElement().getParentComponent() != dtComp && evt.getEventType() != 2)
            return;

        DtVariable var = (DtVariable)evt.getModelElement();

        // It must be an independent parameter.
        if (var.getRole() != 1)
            return;

        // Type 1 is an add, 2 a removal, and 3 a change, where change type 2 is a rename carrying
        // the old name.
        switch (evt.getEventType())
        {
        case 1:
            modelVariableAdded(var);

            break;


        case 2:
            modelVariableRemoved(var);

            break;


        case 3:
            switch (evt.getChangeType())
            {
            case 2:
                modelVariableRenamed(var, (String)evt.getOldValue());
                break;
            }

            break;
        }
        }
        catch (DtModelException mx)
        {
        SysLog.log(3, mx, new IString(
            CLASS, 87580,
            "Error processing model event.")); // $NON-NLS-1$
        }
        catch (VariableException vx)
        {
        SysLog.log(3, vx, new IString(
            CLASS, 87580,
            "Error processing model event.")); // $NON-NLS-1$
        }
    }

    /**
     * Edits on the clone do not touch the base model here: removals and renames are queued, and
     * additions are only recorded in newParms.
     */
    private void cloneModelChanged(DtModelEvent evt)
    {
        // If we are getting multiple events grouped together, process each.
        if (evt.getEventType() == 10)
        {
            Iterator evts = evt.getAccumulatedEvents().iterator();

            while (evts.hasNext())
            cloneModelChanged((DtModelEvent)evts.next());

            return;
        }

        try
        {
        if (evt.getSourceType() != 2)
            return;

        // Is this event for a parameter on the clone component?
        if (evt.getParentCompForEvent() != cloneComp)
            return;

        DtVariable var = (DtVariable)evt.getModelElement();

        // It must be an independent parameter.
        if (var.getRole() != 1)
            return;

        switch (evt.getEventType())
        {
        case 1:
            newParms.add(var);
            break;

        case 2:
            DtVariable prev = (DtVariable)cloneToComponentParmMap.get(var);
            if (prev != null)
            {
                // Queue removal of the corresponding parameter from the base model.
                removeMapping(prev, var);

                delayedOperations.addRemoveOp(prev);
            }

            newParms.remove(var);
            break;

        case 3:
            switch (evt.getChangeType())
            {
            case 2:
                prev = (DtVariable)cloneToComponentParmMap.get(var);
                if (prev != null)
                {
                    // The old name is kept so the rename runs only if the base parameter still has
                    // that name when the queue is applied.
                    delayedOperations.addRenameOp(prev,
                        (String)evt.getOldValue(),
                        var.getName());
                }
                break;
            }

            break;
        }
        }
        catch (VariableException vx)
        {
        SysLog.log(3, vx, new IString(
            CLASS, 87580,
            "Error processing model event.")); // $NON-NLS-1$
        }
    }

    /**
     * Mirrors a new base parameter into the clone. A member is added only when its parent
     * aggregate is already mapped; otherwise it is ignored.
     */
    private void modelVariableAdded(DtVariable var)
        throws DtModelException, VariableException, DtModelException
    {
        // Check for duplicate.
        if (componentToCloneParmMap.containsKey(var))
            return;

        // Check for root variable.
        DtVariable parent = (DtVariable)var.getParentVariable();

        if (parent == null) {
            addClone(var, false);
        }
        else
        {
            DtVariable cloneParent =
                (DtVariable)componentToCloneParmMap.get(parent);

            if (cloneParent != null)
            {
                // Add it as a member of the clone parent.
                if (cloneParent instanceof DtAggregateVariable)
                {
                    // Create a clone and add it as a member.
                    DtVariable cloneV = cloneVariable(var);

                    addMapping(var, cloneV);

                    ((DtAggregateVariable) cloneParent).addMember(cloneV);
                }
            }
        }
    }

    /**
     * The clone parameter or member is removed only if it still exists under its name, so a second
     * removal does nothing.
     */
    private void modelVariableRemoved(DtVariable var)
        throws DtModelException, VariableException
    {
        // Check if is on clone side.
        DtVariable clone = (DtVariable) componentToCloneParmMap.get(var);

        if (clone != null)
        {
            removeMapping(var, clone);

            // Check for root variable.
            DtVariable parent = (DtVariable) clone.getParentVariable();

            if (parent == null)
            {
                if (cloneComp.hasParameter(clone.getName()))
                {
                    cloneComp.removeParameter(clone);
                }
            }
            else
            {
                // Remove from parent.
                DtAggregateVariable aggShell = (DtAggregateVariable) parent;

                if (aggShell.hasMember(clone.getName()))
                {
                    aggShell.removeMember(clone.getName());
                }
            }
        }
    }

    private void modelVariableRenamed(DtVariable var, String oldName)
        throws DtModelException, VariableException, DtModelException
    {
        // Check if is on clone side.
        DtVariable clone = (DtVariable)componentToCloneParmMap.get(var);

        if (clone == null)
            return;

        clone.setName(var.getName());
    }

    // Merge the contents of srcParms into the base component
    protected void mergeParameters(Collection srcParms)
        throws DtModelException, VariableException
    {
        Iterator itr = srcParms.iterator();
        while(itr.hasNext()) {

            DtVariable parm = (DtVariable) itr.next();
            DtVariable cloneParm;

            if (dtComp.hasParameter(parm.getName()))
                cloneParm = dtComp.getParameter(parm.getName());
            else
                cloneParm = null;

            // If the parameter has a different structure, remove the old one, copy anew.

            if (cloneParm != null && parm.getStructure() != cloneParm.getStructure())
            {
                dtComp.removeParameter(cloneParm);

                removeMapping(cloneParm, parm);

                cloneParm = null;
            }

            // If the mapped parameter has no corresponding destination parameter,
            // this is a new parameter that needs to be added to the dest component.

            if (cloneParm == null)
            {
                cloneParm = cloneVariable(parm);
                // The new base copy is stored as the "from" key, so later base events and
                // removeMapping find it in the forward map.
                addMapping(cloneParm, parm);

                // Add parameter
                dtComp.addParameter(cloneParm);

                // Map parameter
                if (PreferencesMgr.getBoolean("fiper",
                                               "GUI_AutoMap",
                                               true)) {
                    // Auto-mapping is on unless the "fiper" preference GUI_AutoMap is set to
                    // false.
                    DtUtils.mapAddedParameter(cloneParm, dtComp);
                }
            }

            // The destination parameter exists, copy the value from the source.
            else
            {
                // Copy the contents of the parameter.
                mergeVariable(cloneParm, parm);
            }
        }
    }

    // ----------------------------------------------------
    /**
     * Method mergeVariable -
     * Copies the attributes of the source variable to the destination variable.
     *
     */
    public void mergeVariable(final DtVariable destVar, final DtVariable srcVar)
        throws VariableException, DtModelException
    {
        // Check the structures.
        if (srcVar.getStructure() != destVar.getStructure())
        {
            throw new VarIllegalArgumentException(
                new IString(CLASS, 16951,
                            "Cannot merge variables with different structures.")); // $NON-NLS-1$
        }

        // Check the roles.
        if (srcVar.getRole() != destVar.getRole())
        {
            throw new VarIllegalArgumentException(
                new IString(CLASS, 60558,
                            "Cannot merge variables with different Roles.")); // $NON-NLS-1$
        }

        // Set the name.
        if (!destVar.getName().equals(srcVar.getName()))
        {
            destVar.setName(srcVar.getName());
        }

        // Set the mode.
        if (destVar.getMode() != srcVar.getMode())
        {
            destVar.setMode(srcVar.getMode());
        }

        // Set the database flag.
        if (destVar.isSaveToDB() != srcVar.isSaveToDB())
        {
            destVar.setSaveToDB(srcVar.isSaveToDB());
        }

        // Set the description.

        final String srcDesc = srcVar.getDescription();

        if (srcDesc != null && srcDesc.length() > 0 &&
            !srcDesc.equals(destVar.getDescription()))
        {
            destVar.setDescription(srcDesc);
        }

        // Set the type.

        if (destVar.getStructure() != 3 &&
            !destVar.getType().equals(srcVar.getType()))
        {
            destVar.setType(srcVar.getType());
        }

        // Set the unit-type.

        final String srcUType = srcVar.getUnitType();

        if (srcUType != null && srcUType.length() > 0 &&
            !srcUType.equals(destVar.getUnitType()))
        {
            destVar.setUnitType(srcUType);
        }

        // Set the limit-type.

        final String srcLType = srcVar.getLimitType();

        if (srcLType != null && srcLType.length() > 0 &&
            !srcLType.equals(destVar.getLimitType()))
        {
            destVar.setLimitType(srcLType);
        }

        // Set the value or dimension size.
        switch (destVar.getStructure())
        {
            case 1:
                // Set the value.
                if (!((Object) ((ScalarVariable)destVar).getValueObj()).equals(
                    ((ScalarVariable)srcVar).getValueObj()))
                {
                    destVar.assignFrom(srcVar);
                }
                break;

            case 2:
                // Merge array variable.
                mergeArrayVariable((DtArrayVariable) destVar, (DtArrayVariable) srcVar);
                break;

            case 3:
                // Merge aggregate variable.
                mergeAggregateVariable((DtAggregateVariable) destVar, (DtAggregateVariable)srcVar);
                break;

            case 4:
                // TODO: Not supported yet.
                throw new VarUnsupportedOperationException(
                    new IString(CLASS, 4176,
                                "ARRAY_AGGREGATE parameter merging not supported yet.")); // $NON-NLS-1$

            default:
                throw new VarUnsupportedOperationException(
                    new IString(CLASS, 79246,
                                "Unknown variable structure {0}",
                                new Integer(destVar.getStructure()))); // $NON-NLS-1$
        }
    }

    // ----------------------------------------------------
    private void mergeArrayVariable(
        final DtArrayVariable destArr, final DtArrayVariable srcArr)
        throws VariableException, DtModelException
    {
        // Check dimensions.
        int[] destDim = destArr.getDimList();
        int[] srcDim  = srcArr.getDimList();

        if (!Arrays.equals(destDim, srcDim))
        {
        // Sizeable is switched on only for the resize, then the previous flag is restored before
        // it is copied from the source below.
        if (!destArr.isSizeable())
        {
            destArr.setSizeable(true);
            destArr.setDimSize(srcDim);
            destArr.setSizeable(false);
        }
        else
        {
            destArr.setDimSize(srcDim);
        }
        }

        // TODO:
        // If destination array has default value list, match to
        // source value list, and vice versa.

        // Adjust sizable flag.
        if (destArr.isSizeable() != srcArr.isSizeable())
        {
        destArr.setSizeable(srcArr.isSizeable());
        }


        // Copy value from source to dest.
        mergeArrayElements(destArr, srcArr);
    }

    // ----------------------------------------------------
    private void mergeArrayElements(
        final DtArrayVariable destVar,
        final DtArrayVariable srcVar)
        throws VariableException, DtModelException
    {
        int size = srcVar.getSize();

        // Uninitialized source elements are skipped, so the destination keeps its value at those
        // indexes.
        for (int ii = 0; ii < size; ++ii)
        {
            if (!srcVar.isValueInitialized(ii))
                continue;

            Value srcValue = srcVar.getValueObj(ii);
            Value destValue = destVar.getValueObj(ii);

            if (!((Object) srcValue).equals(destValue))
            {
                destValue.assignFrom(srcValue);
            }
        }
    }

    // ----------------------------------------------------
    private void mergeAggregateVariable(
        DtAggregateVariable dDest, DtAggregateVariable dSrc)
        throws VariableException, DtModelException
    {
        // For each member of the source parameter, see if there is a member of the
        // same name in the dest.
        for (Iterator mitr = dSrc.getMemberList().iterator(); mitr.hasNext();)
        {
            DtVariable memberSrc = (DtVariable)mitr.next();

            // Get the corresponding member in the dest.
            DtVariable memberDest;

            if (dDest.hasMember(memberSrc.getName()))
            {
                memberDest = dDest.getDtMember(memberSrc.getName());
            }
            else
            {
                memberDest = null;
            }

            if (memberDest != null && memberSrc.getStructure() != memberDest.getStructure())
            {
                dDest.removeMember(memberDest.getName());

                removeMapping(memberDest, memberSrc);

                memberDest = null;
            }

            if (memberDest == null)
            {
                // This is a new member that needs to be added to the dest aggregate.
                memberDest = cloneVariable(memberSrc);

                // Add the member.
                addMapping(memberDest, memberSrc);

                dDest.addMember(memberDest);
            }
            else
            {
                // Copy the value from the source.
                mergeVariable(memberDest, memberSrc);
            }
        }
    }

    // ----------------------------------------------------

    private Set potentialParms = new HashSet();

    public boolean isPotential(DtVariable v) {
        return  potentialParms.contains(v);
    }

    void markPotential(DtVariable v) {
         potentialParms.add(v);
    }

    public void clearPotential(DtVariable v) {
         potentialParms.remove(v);
    }

    void clearPotentialParms() {
        potentialParms.clear();
        return;
    }
}
