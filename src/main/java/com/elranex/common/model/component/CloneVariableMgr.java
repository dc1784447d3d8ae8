package com.elranex.common.model.component;

import com.elranex.common.SDKUtils;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.ParameterGroup;
import com.elranex.sdk.model.exceptions.DtElementNotFoundException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableCollection;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base clone class for variable management.
 */
class CloneVariableMgr
        extends AbstractCloneMgr
{
    /** This class, used for message lookups. */
    private static final transient Class<CloneVariableMgr> CLASS =
        CloneVariableMgr.class;

    /** Indicates whether this is the first call. */
    private boolean getParameterListFirstCall = true;

    /** Indicates whether this is the first call. */
    private boolean getSubflowParameterListFirstCall = true;

    /** Indicates whether this is the first call. */
    private boolean getPropertyListFirstCall = true;

    /** The list of parameters which have been modified/retrieved. */
    private final Map<DtVariable, DtVariable> editedParameters =
        new HashMap<DtVariable, DtVariable>();

    /** The list of properties which have been modified/retrieved. */
    private final Map<DtVariable, DtVariable> editedProperties =
        new HashMap<DtVariable, DtVariable>();

    /** The list of subflow variables which have been modified/retrieved. */
    private final Map<DtVariable, DtVariable> editedSubflowVariables =
        new HashMap<DtVariable, DtVariable>();

    /** The list of parameters that have been removed. */
    private final Set<DtVariable> removedParameters =
        new HashSet<DtVariable>();

    /** The list of properties which have been removed. */
    private final Set<DtVariable> removedProperties =
        new HashSet<DtVariable>();

    /** The list of parameter groups which have been removed. */
    private final Set<ParameterGroup> removedParameterGroups =
        new HashSet<ParameterGroup>();

    /**
     * constructor
     * @param component
     *            the component to clone
     * @throws DtModelException
     *             if the cloned component cannot be created for component
     */
    public CloneVariableMgr(final DtComponent component)
        throws DtModelException
    {
        super(component);
    }
    
    /**
     * constructor
     * @param clonedComponent
     *            the cloned component
     * @param component
     *            the component to be modified with changes from the cloned
     *            component
     * @throws DtModelException
     *             if the CloneVariableManager object cannot be created
     */
    CloneVariableMgr(
        final DtComponent clonedComponent,
        final DtComponent component) throws DtModelException
    {
        super(clonedComponent, component);
    }
    
    /**
     * Adds a parameter to the cloned component and marks it as edited.
     */
    public void addParameter(final DtVariable parameter)
        throws DtModelException
    {
        // Add parameter to cloned component
        clonedComponent.addParameter(parameter);
        // A parameter that is already cached keeps its recorded original, which may be non-null.
        if (!editedParameters.containsKey(parameter))
        {
            // Mark this parameter as edited and cache it.
            editedParameters.put(parameter, null);
        }
    }
    
    /**
     * Adds a property to the cloned component and marks it as edited.
     */
    public void addProperty(final DtVariable property)
        throws DtModelException
    {
        // Add property to cloned component
        clonedComponent.addProperty(property);
        if (!editedProperties.containsKey(property))
        {
            // Mark this property as edited and cache it.
            editedProperties.put(property, null);
        }
    }
    
    /**
     * Adds the variable as a parameter or property depending on its role.
     */
    public void addVariableInRole(final DtVariable var)
        throws DtModelException
    {
        if (var != null)
        {
            try
            {
                // Roles 1 and 4 go to the parameters and role 2 to the properties. Any other role
                // is ignored silently.
                switch (var.getRole())
                {
                    case 1:
                    case 4:
                        addParameter(var);
                        break;
                    case 2:
                        addProperty(var);
                        break;
                    default:
                        break;
                }
            }
            catch (VariableException ve)
            {
                // A failure to read the role is rethrown as a model exception with a localized
                // message.
                throw new DtModelException(
                    ve,
                    new IString(
                        CLASS,
                        19424,
                        "Unable to obtain the role of the given variable"));
            }
        }
    }
    
    /**
     * Returns the cloned parameter and caches its original.
     */
    public DtVariable getParameter(final String name)
        throws DtModelException
    {
        DtVariable ret = clonedComponent.getParameter(name);
        // Only the first lookup records the original. Later lookups keep the pairing already
        // cached, so a null entry written by addParameter is not replaced with a looked-up
        // original.
        if (!editedParameters.containsKey(ret))
        {
            DtVariable originalParam;
            try
            {
                originalParam = originalComponent.getParameter(name);
            }
            catch (DtElementNotFoundException e)
            {
                originalParam = null;
            }           
            // A null value marks the parameter as new, and apply will add a copy of it to the
            // original component.
            editedParameters.put(ret, originalParam);
        }
        return ret;
    }
    
    /**
     * Returns the cloned parameter with the given tag and caches its
     * original.
     */
    public DtVariable getParameterByTag(final String tag)
        throws DtModelException
    {
        DtVariable ret = clonedComponent.getParameterByTag(tag);
        if (!editedParameters.containsKey(ret))
        {
            DtVariable originalParam;
            try
            {
                originalParam = originalComponent.getParameterByTag(tag);
            }
            catch (DtElementNotFoundException e)
            {
                originalParam = null;
            }
            // Mark this parameter as edited and cache its original.
            editedParameters.put(ret, originalParam);
        }
        return ret;
    }
    
    /**
     * Returns the parameters of the cloned component, caching all of them
     * on the first call.
     */
    public List<DtVariable> getParameterList()
        throws DtModelException
    {
        List<DtVariable> list = clonedComponent.getParameterList();
        // The flag is shared with getParameterVarCollection, so whichever of the two runs first
        // does the full caching. After that, apply relies on the individual lookups alone.
        if (getParameterListFirstCall)
        {
            for (DtVariable tmpVariable: list)
            {
                // Fetching each parameter caches its original, so that edits made through list
                // elements are written back on apply.
                getParameter(tmpVariable.getName());
            }
            getParameterListFirstCall = false;
        }
        return list;
    }

    /**
     * Returns an iterator over the parameters of the cloned component.
     */
    public Iterator<DtVariable> getParameterIterator()
        throws DtModelException
    {
        return getParameterList().iterator();
    }
    
    /**
     * Returns a wrapper for the default parameter group.
     */
    public ParameterGroup getDefaultParameterGroup()
    {
        ParameterGroup group = clonedComponent.getDefaultParameterGroup();
        // A new wrapper is returned on every call, so wrappers for the same group are not shared.
        return new CloneParameterGroup(group);
    }

    /**
     * Returns a wrapper for the parameter group of the given variable.
     */
    public ParameterGroup getParameterGroup(DtVariable variable)
    {
        ParameterGroup group = clonedComponent.getParameterGroup(variable);
        return new CloneParameterGroup(group);
    }
    
    /**
     * Returns wrappers for all parameter groups of the cloned component.
     */
    public List<ParameterGroup> getParameterGroupList()
    {
        List<ParameterGroup> cloneList = new ArrayList<ParameterGroup>();
        List<? extends ParameterGroup> list =
            clonedComponent.getParameterGroupList();
        for (ParameterGroup tmpGroup : list)
        {
            cloneList.add(new CloneParameterGroup(tmpGroup));
        }

        return cloneList;
    }
    
    /**
     * Returns the parameter collection of the cloned component, caching all
     * parameters on the first call.
     */
    public VariableCollection getParameterVarCollection()
        throws DtModelException
    {
        VariableCollection col = clonedComponent.getParameterVarCollection();
        if (getParameterListFirstCall)
        {
            try
            {
                Iterator iter = col.getIterator();
                while (iter.hasNext())
                {
                    Variable var = (Variable) iter.next();
                    getParameter(var.getName());
                }
            }
            catch (VariableException e)
            {
                throw new DtModelException(
                        e,
                        new IString(
                            CLASS,
                            65051,
                        "Unable to obtain the contents of the variable "
                                + "collection"));
            }
            getParameterListFirstCall = false;
        }
        return col;
    }
    
    /**
     * Returns the cloned property and caches its original.
     */
    public DtVariable getProperty(final String name)
        throws DtModelException
    {
        DtVariable ret = clonedComponent.getProperty(name);
        if (!editedProperties.containsKey(ret))
        {
            DtVariable originalProperty;
            try
            {
                originalProperty = originalComponent.getProperty(name);
            }
            catch (DtElementNotFoundException e)
            {
                originalProperty = null;
            }
            
            // Mark this property as edited and cache its original.
            editedProperties.put(ret, originalProperty);
        }
        return ret;
    }
    
    /**
     * Returns the cloned property with the given tag and caches its
     * original.
     */
    public DtVariable getPropertyByTag(final String tag)
        throws DtModelException
    {
        DtVariable ret = clonedComponent.getPropertyByTag(tag);
        if (!editedProperties.containsKey(ret))
        {
            DtVariable originalProperty;
            try
            {
                originalProperty = originalComponent.getPropertyByTag(tag);
            }
            catch (DtElementNotFoundException e)
            {
                originalProperty = null;
            }
            
            // Mark this property as edited and cache its original.
            editedProperties.put(ret, originalProperty);
        }
        return ret;
    }
    
    /**
     * Returns the properties of the cloned component, caching all of them
     * on the first call.
     */
    public List<DtVariable> getPropertyList()
        throws DtModelException
    {
        List<DtVariable> list = clonedComponent.getPropertyList();
        if (getPropertyListFirstCall)
        {
            for (DtVariable tmpVariable : list)
            {
                getProperty(tmpVariable.getName());
            }
            getPropertyListFirstCall = false;
        }
        return list;
    }

    /**
     * Returns an iterator over the properties of the cloned component.
     */
    public Iterator<DtVariable> getPropertyIterator()
        throws DtModelException
    {
        return getPropertyList().iterator();
    }
    
    /**
     * Returns the property collection of the cloned component, caching all
     * properties on the first call.
     */
    public VariableCollection getPropertyVarCollection()
        throws DtModelException
    {
        VariableCollection col = clonedComponent.getPropertyVarCollection();
        if (getPropertyListFirstCall)
        {
            try
            {
                Iterator iter = col.getIterator();
                while (iter.hasNext())
                {
                    Variable var = (Variable) iter.next();
                    getProperty(var.getName());
                }
            }
            catch (VariableException e)
            {
                throw new DtModelException(
                        e,
                        new IString(
                            CLASS,
                            65051,
                        "Unable to obtain the contents of the variable "
                            + "collection"));
            }
            getPropertyListFirstCall = false;
        }
        return col;
    }
    
    /**
     * Returns the cloned subflow parameter and caches its original.
     */
    public DtVariable getSubFlowParameter(final String name)
        throws DtModelException
    {
        DtVariable ret = clonedComponent.getSubFlowParameter(name);
        if (!editedSubflowVariables.containsKey(ret))
        {
            DtVariable originalSFParam;
            try
            {
                originalSFParam = originalComponent.getSubFlowParameter(name);
            }
            catch (DtElementNotFoundException e)
            {
                originalSFParam = null;
            }
            editedSubflowVariables.put(ret, originalSFParam);
        }
        return ret;
    }
    
    /**
     * Returns the cloned subflow parameter with the given tag and caches its
     * original.
     */
    public DtVariable getSubFlowParameterByTag(final String tag)
        throws DtModelException
    {
        DtVariable ret = clonedComponent.getSubFlowParameterByTag(tag);
        if (!editedSubflowVariables.containsKey(ret))
        {
            DtVariable originalSFParam;
            try
            {
                originalSFParam =
                    originalComponent.getSubFlowParameterByTag(tag);
            }
            catch (DtElementNotFoundException e)
            {
                originalSFParam = null;
            }
            editedSubflowVariables.put(ret, originalSFParam);
        }
        return ret;
    }
    
    /**
     * Returns the subflow parameters of the cloned component, caching all of
     * them on the first call.
     */
    public VariableCollection getSubFlowParameterList()
        throws DtModelException
    {
        VariableCollection col = clonedComponent.getSubFlowParameterList();
        if (getSubflowParameterListFirstCall)
        {
            try
            {
                Iterator iter = col.getIterator();
                while (iter.hasNext())
                {
                    Variable var = (Variable) iter.next();
                    getSubFlowParameter(var.getName());
                }
            }
            catch (VariableException e)
            {
                throw new DtModelException(
                    e,
                    new IString(
                        CLASS,
                        65051,
                        "Unable to obtain the contents of the variable "
                            + "collection"));
            }
            getSubflowParameterListFirstCall = false;
        }
        return col;
    }

    /**
     * Returns the variable with the given name in the given role, or null
     * for an unsupported role.
     */
    public DtVariable getVariableInRole(final String name, final int role)
        throws DtModelException
    {
        DtVariable ret = null;
        // Role 3 maps to subflow parameters. Any other role, including 4, returns null.
        switch (role)
        {
            case 1:
                ret = getParameter(name);
                break;
            case 2:
                ret = getProperty(name);
                break;
            case 3:
                ret = getSubFlowParameter(name);
                break;
            default:
        }
        return ret;
    }

    /**
     * Returns the variable with the given tag in the given role, or null for
     * an unsupported role.
     */
    public DtVariable getVariableInRoleByTag(final String tag, final int role)
        throws DtModelException
    {
        DtVariable ret = null;
        switch (role)
        {
            case 1:
                ret = getParameterByTag(tag);
                break;
            case 2:
                ret = getPropertyByTag(tag);
                break;
            case 3:
                ret = getSubFlowParameterByTag(tag);
                break;
            default:
        }
        return ret;
    }
    
    /**
     * Removes the parameter from the cloned component and schedules removal
     * of its original on apply.
     */
    public void removeParameter(final DtVariable parameter)
        throws DtModelException
    {
        // Remove parameter from the copied component.
        final String name = parameter.getName();
        // The parameter is looked up again by name, so the variable removed and uncached is the
        // clone's own instance, whichever object the caller passed.
        DtVariable dtVar = clonedComponent.getParameter(name);
        clonedComponent.removeParameter(dtVar);
        
        // Only parameters that exist in the original are scheduled for removal. A parameter that
        // exists only in the clone just disappears.
        if (originalComponent.hasParameter(name))
        {
            // The original component has this parameter. Delete
            // it when user calls apply.
            DtVariable origParam = originalComponent.getParameter(name);
            removedParameters.add(origParam);
        }
        // Drop any pending edit for the removed parameter.
        editedParameters.remove(dtVar);
    }
    
    /**
     * Removes the parameter with the given name.
     */
    public void removeParameter(final String name)
        throws DtModelException
    {
        removeParameter(clonedComponent.getParameter(name));
    }
    
    /**
     * Removes the parameter with the given tag.
     */
    public void removeParameterByTag(final String tag)
        throws DtModelException
    {
        removeParameter(clonedComponent.getParameterByTag(tag));
    }

    /**
     * Removes the given parameters within a single model transaction.
     */
    public void removeParameters(final Collection<DtVariable> params)
        throws DtModelException
    {
        // A null collection is a no-op.
        if (params == null)
        {
            return;
        }
        DtModelManager mgr = clonedComponent.getModelManager();
        // With no model manager, the removals run without a transaction.
        if (mgr != null)
        {
            mgr.startTransaction();
        }
        try
        {
            for (DtVariable param : params)
            {
                removeParameter(param);
            }
        }
        finally
        {
            if (mgr != null)
            {
                // The transaction is ended even if a removal throws, so it is never left open.
                // Removals that already completed are not undone here.
                mgr.endTransaction(false);
            }
        }
    }
    
    /**
     * Removes all parameters of the cloned component.
     */
    public void removeAllParameters()
        throws DtModelException
    {
        // A copy of the clone's live list is iterated, so each removal can change the clone
        // safely.
        removeParameters(new ArrayList<DtVariable>(getParameterList()));
    }
    
    /**
     * Removes the property from the cloned component and schedules removal
     * of its original on apply.
     */
    public void removeProperty(final DtVariable property)
        throws DtModelException
    {
        // Delete property from the copied component.
        final String name = property.getName();
        // The property is resolved by name against the clone, for the same reason as in
        // removeParameter.
        DtVariable propToRemove = clonedComponent.getProperty(name);
        clonedComponent.removeProperty(propToRemove);
        if (originalComponent.hasProperty(name))
        {
            // The original component has this property. Delete
            // it when user calls apply.
            DtVariable origProp = originalComponent.getProperty(name);
            removedProperties.add(origProp);
        }
        // Drop any pending edit for the removed property.
        editedProperties.remove(propToRemove);
    }
    
    /**
     * Removes the property with the given name.
     */
    public void removeProperty(final String name)
        throws DtModelException
    {
        removeProperty(clonedComponent.getProperty(name));
    }
    
    /**
     * Removes the property with the given tag.
     */
    public void removePropertyByTag(final String tag)
        throws DtModelException
    {
        removeProperty(clonedComponent.getPropertyByTag(tag));
    }
    
    /**
     * Removes the variable as a parameter or property depending on its role.
     */
    public void removeVariableInRole(final DtVariable var)
        throws DtModelException
    {
        try
        {
            // Only role 1 is removed as a parameter, not role 4, even though addVariableInRole
            // treats role 4 as a parameter.
            switch (var.getRole())
            {
                case 1:
                    removeParameter(var);
                    break;
                case 2:
                    removeProperty(var);
                    break;
                default:
            }
        }
        catch (VariableException ve)
        {
            throw new DtModelException(ve);
        }
    }

    /**
     * Removes the variable with the given name in the given role.
     */
    public void removeVariableInRole(
        final String name,
        final int role) throws DtModelException
    {
        switch (role)
        {
            case 1:
                removeParameter(name);
                break;
            case 2:
                removeProperty(name);
                break;
            default:
        }
    }

    /**
     * Removes the parameter group from the cloned component and records the
     * original group of the same name.
     */
    public void removeParameterGroup(final ParameterGroup group)
        throws DtModelException
    {
        final String name = group.getName();
        clonedComponent.removeParameterGroup(group);
        List<? extends ParameterGroup> list =
            originalComponent.getParameterGroupList();
        // Only the first original group with a matching name is recorded. applyParameterGroups
        // does not act on this set yet.
        for (ParameterGroup g : list)
        {
            // A null group name in the original list would throw here.
            if (g.getName().equals(name))
            {
                removedParameterGroups.add(g);
                break;
            }
        }
    }
    
    /**
     * Returns the index of the parameter group in the cloned component.
     */
    public int getParameterGroupIndex(ParameterGroup group)
    {
        return clonedComponent.getParameterGroupIndex(group);
    }
    
    /**
     * Sets the index of the parameter group in the cloned component.
     */
    public void setParameterGroupIndex(
        ParameterGroup group,
        int index) throws DtModelException
    {
        clonedComponent.setParameterGroupIndex(group, index);
    }
    
    /**
     * @see AbstractCloneMgr#applyImpl()
     */
    @Override
    protected void applyImpl()
        throws DtModelException
    {
        // Parameters are applied before properties, then subflow parameters, then groups. Each
        // step throws on its first failure, and changes made up to that point are not rolled back.
        applyParameters();
        applyProperties();
        applySubflowParameters();
        applyParameterGroups();
    }

    /**
     * @see AbstractCloneMgr#resetImpl()
     */
    @Override
    protected void resetImpl() 
        throws DtModelException
    {
        // Reset clears every flag and cache, so the next list call caches everything again from
        // the start.
        getParameterListFirstCall = true;
        getPropertyListFirstCall = true;
        getSubflowParameterListFirstCall = true;
        editedParameters.clear();
        editedProperties.clear();
        editedSubflowVariables.clear();
        removedParameters.clear();
        removedProperties.clear();
        removedParameterGroups.clear();
    }

    /**
     * Applies the parameters.
     * @throws DtModelException
     *             if the parameters of the original component could not be
     *             applied/modified.
     */
    private void applyParameters()
        throws DtModelException
    {
        try
        {
            // Removals are applied before edits so that a re-added parameter with the same name
            // does not collide with the old one.
            for (DtVariable param : removedParameters)
            {
                originalComponent.removeParameter(param);
            }
            Iterator<Map.Entry<DtVariable, DtVariable>> iter =
                editedParameters.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<DtVariable, DtVariable> entry = iter.next();
                DtVariable clonedParam = entry.getKey();
                DtVariable orig = entry.getValue();

                // A null original means the parameter was added only to the clone (addParameter
                // caches null), or the original lookup threw DtElementNotFoundException. Such a
                // parameter is copied into the original component.
                boolean isNew = orig == null;
                // The original was already removed by the loop above, for example after a remove
                // followed by a re-add under the same name. A fresh copy therefore goes in instead
                // of assigning into the detached variable.
                boolean removed = removedParameters.contains(orig);
                if (isNew || removed)
                {
                    // This parameter has no original variable, or its
                    // original was removed. Add a copy to the original
                    // component.
                    try
                    {
                        // A copy with its ID is added, so the original component never shares the
                        // clone's variable object.
                        DtVariable clonedVar =
                            (DtVariable) SDKUtils.cloneVariableAndID(
                                clonedParam);
                        originalComponent.addParameter(clonedVar);
                    }
                    catch (final Exception e)
                    {
                        // Any failure while copying or adding is wrapped, so it surfaces as the
                        // DtModelException thrown below.
                        throw new VariableException(e);
                    }
                }
                else if (!handleAggregates(clonedParam, orig))
                {
                    // If arrays, need to update dimensions first.
                    int structure1 = clonedParam.getStructure();
                    int structure2 = orig.getStructure();
                    // Structure 2 on both sides marks an array pair. The dimensions are resized
                    // before assignFrom so the original can hold the clone's values.
                    if ((structure1 == 2)
                        && (structure2 == 2))
                    {
                        DtArrayVariable clonedArray =
                            (DtArrayVariable) clonedParam;
                        DtArrayVariable arrayVar =
                            (DtArrayVariable) orig;
                        arrayVar.setDimSize(clonedArray.getDimSize());
                    }
                    orig.assignFrom(clonedParam);
                }
            }
        }
        catch (VariableException ve)
        {
            throw new DtModelException(ve,
                new IString(
                    CLASS,
                    91935,
                    "Unable to modify all the parameters in the original "
                    + "component."));
        }
    }

    /**
     * Applies the properties.
     * @throws DtModelException
     *             if the properties of the original component could not be
     *             applied/modified.
     */
    private void applyProperties()
        throws DtModelException
    {
        try
        {
            // Removals are applied first, for the same reason as in applyParameters.
            for (DtVariable prop : removedProperties)
            {
                originalComponent.removeProperty(prop);
            }
            Iterator<DtVariable> iter = editedProperties.keySet().iterator();
            while (iter.hasNext())
            {
                DtVariable clonedProp = iter.next();
                DtVariable orig = editedProperties.get(clonedProp);

                boolean isNew = orig == null;
                // Same rule as for parameters: no original, or an original already removed, means
                // a copy is added.
                boolean removed = removedProperties.contains(orig);
                if (isNew || removed)
                {
                    // This property has no original variable, or its
                    // original was removed. Add a copy to the original
                    // component.
                    try
                    {
                        DtVariable clonedVar =
                            (DtVariable) SDKUtils.cloneVariableAndID(
                                clonedProp);
                        originalComponent.addProperty(clonedVar);
                    }
                    catch (final Exception e)
                    {
                        throw new VariableException(e);
                    }
                }
                else if (!handleAggregates(clonedProp, orig))
                {
                    // If arrays, need to update dimensions first.
                    int structure1 = clonedProp.getStructure();
                    int structure2 = orig.getStructure();
                    if ((structure1 == 2)
                        && (structure2 == 2))
                    {
                        DtArrayVariable clonedArray =
                            (DtArrayVariable) clonedProp;
                        DtArrayVariable arrayVar =
                            (DtArrayVariable) orig;
                        arrayVar.setDimSize(clonedArray.getDimSize());
                    }
                    orig.assignFrom(clonedProp);
                }
            }
        }
        catch (VariableException ve)
        {
            throw new DtModelException(ve,
                new IString(
                    CLASS,
                    91935,
                    "Unable to modify all the parameters in the original "
                    + "component."));
        }
    }
    
    /**
     * Applies the Subflow Parameters.
     * @throws DtModelException
     *             if the Subflow Parameters of the original component could
     *             not be applied/modified.
     */
    private void applySubflowParameters()
        throws DtModelException
    {
        try
        {
            Iterator<DtVariable> iter =
                editedSubflowVariables.keySet().iterator();
            while (iter.hasNext())
            {
                DtVariable clonedParam = iter.next();
                DtVariable orig =
                    editedSubflowVariables.get(clonedParam);
                
                // Subflow parameters are only updated in place. Those with no original are
                // skipped, and nothing is ever added or removed.
                if (orig != null)
                {
                    if (!handleAggregates(clonedParam, orig))
                    {
                        // If arrays, need to update dimensions first.
                        int structure1 = clonedParam.getStructure();
                        int structure2 = orig.getStructure();
                        if ((structure1 == 2)
                            && (structure2 == 2))
                        {
                            DtArrayVariable clonedArray =
                                (DtArrayVariable) clonedParam;
                            DtArrayVariable arrayVar =
                                (DtArrayVariable) orig;
                            arrayVar.setDimSize(clonedArray.getDimSize());
                        }
                        orig.assignFrom(clonedParam);
                    }
                }
            }
        }
        catch (VariableException ve)
        {
            throw new DtModelException(
                ve,
                new IString(
                    CLASS,
                    91935,
                    "Unable to modify all the parameters in the original "
                    + "component."));
        }
    }
    
    /**
     * Apply the parameter groups. Currently does nothing.
     * @throws DtModelException
     *             if the parameter groups of the original component could
     *             not be applied/modified.
     */
    private void applyParameterGroups() throws DtModelException
    {
    }
    
    /**
     * Handles edits for aggregate variables.
     * @param cloned
     *            the clone variable
     * @param original
     *            the original variable
     * @return true if aggregate variable was modified, false otherwise
     * @throws VariableException
     *             for any variable related errors
     */
    private boolean handleAggregates(
        DtVariable cloned,
        DtVariable original)
            throws VariableException
    {
        boolean retVal = false;
        int structureCloned = cloned.getStructure();
        int structureOriginal = original.getStructure();
        
        // Only runs when both sides have structure 3. It casts both to DtAggregateVariable and
        // returns true, so the caller skips its own array-dimension and assignFrom step. Any other
        // pairing returns false and leaves the caller to handle the pair.
        if ((structureCloned == 3)
            && (structureOriginal == 3))
        {
            DtAggregateVariable clonedAggregate =
                (DtAggregateVariable) cloned;
            DtAggregateVariable originalAggregate =
                (DtAggregateVariable) original;

            // First remove any members that are not needed.
            List<? extends DtVariable> list = originalAggregate.getMemberList();
            // Members missing from the clone are dropped before assignFrom runs, so the assignment
            // only has to deal with members both sides share. This list was fetched before the
            // loop and is iterated while members are removed from the same aggregate.
            for (DtVariable v : list)
            {
                String name = v.getName();
                if (!clonedAggregate.hasMember(name))
                {
                    originalAggregate.removeMember(name);
                }
            }

            // Next, assign all members in one go.
            original.assignFrom(cloned);

            // Now, add any members that need to be added.
            list = clonedAggregate.getMemberList();
            // Members present only in the clone are added as copies made with cloneVariableAndID.
            // The clone's own member objects are never placed into the original aggregate.
            for (DtVariable newMember : list)
            {
                // If original aggregate does not have member, add it. 
                // Otherwise, check if that member is an aggregate.
                String name = newMember.getName();
                // The copy check runs after assignFrom, so a member that assignFrom itself added
                // to the original is not added a second time.
                if (!originalAggregate.hasMember(name))
                {
                    try
                    {
                        DtVariable clonedVar =
                            (DtVariable) SDKUtils.cloneVariableAndID(
                                newMember);
                        originalAggregate.addMember(clonedVar);
                    }
                    catch (final Exception e)
                    {
                        throw new VariableException(e);
                    }
                }
                else
                {
                    // Handle aggregate member.
                    handleAggregates(newMember,
                        originalAggregate.getDtMember(name));                    
                }
            }
            // Nested aggregate members are handled by the recursive call. Its return value is
            // ignored because the outer aggregate has already been processed.
            retVal = true;
        }

        return retVal;
    }

    /**
     * Wrapper parameter group which registers parameters with the clone
     * manager so that intermediate changes on the cloned component are
     * tracked for apply.
     */
    private class CloneParameterGroup implements ParameterGroup
    {

        /** The wrapped parameter group. */
        private final ParameterGroup originalGroup;
        
        /** Indicates whether this is the first call to get group params. */
        private boolean getGroupParameterListFirstCall = true;
        
        /**
         * Wraps a group from the cloned component. Its parameters are cached through the enclosing
         * manager.
         */
        public CloneParameterGroup(ParameterGroup group)
        {
            originalGroup = group;
        }
        
        /**
         * @see ParameterGroup#addParameter(
         *      com.elranex.sdk.model.DtVariable)
         */
        @Override
        public void addParameter(DtVariable variable) throws VariableException
        {
            try 
            {
                // Need to add this variable to the parameter group and the
                // manager to the cloned manager cache for apply purposes.
                final String name = variable.getName();
                // The variable is added to the clone, and cached, only if no parameter of that
                // name exists there yet. It is then always added to the wrapped group.
                if (!clonedComponent.hasParameter(name))
                {
                    CloneVariableMgr.this.addParameter(variable);
                }
                originalGroup.addParameter(variable);
            } 
            catch (DtModelException e) 
            {
                throw new VariableException(e);
            }
        }

        /**
         * @see ParameterGroup#removeParameter(
         *      com.elranex.sdk.model.DtVariable)
         */
        @Override
        public void removeParameter(DtVariable variable)
            throws VariableException
        {
            // Only the group membership changes. The parameter stays in the component and in the
            // edit cache.
            originalGroup.removeParameter(variable);
        }

        /**
         * @see ParameterGroup#getParameterList()
         */
        @Override
        public List<? extends DtVariable> getParameterList()
        {
            List<? extends DtVariable> list = originalGroup.getParameterList();
            // This flag belongs to each wrapper. Every call to getParameterGroup creates a new
            // wrapper, so the caching runs again each time. It is harmless because getParameter
            // caches only once.
            if (getGroupParameterListFirstCall)
            {
                for (DtVariable var : list)
                {
                    try
                    {
                        // Make sure all the variables are cached in the
                        // editedParameters map.
                        CloneVariableMgr.this.getParameter(var.getName());
                    }
                    catch (DtModelException e)
                    {
                        // A lookup failure is printed and skipped, so the list is still returned.
                        e.printStackTrace();
                    }
                }
                getGroupParameterListFirstCall = false;
            }
            return list;
        }

        /**
         * @see ParameterGroup#setDescription(java.lang.String)
         */
        @Override
        public void setDescription(String desc) throws VariableException
        {
            originalGroup.setDescription(desc);
        }

        /**
         * @see ParameterGroup#getDescription()
         */
        @Override
        public String getDescription()
        {
            return originalGroup.getDescription();
        }

        /**
         * @see ParameterGroup#setName(java.lang.String)
         */
        @Override
        public void setName(String name) throws VariableException
        {
            originalGroup.setName(name);
        }

        /**
         * @see ParameterGroup#getName()
         */
        @Override
        public String getName()
        {
            return originalGroup.getName();
        }

        /**
         * @see ParameterGroup#getComponent()
         */
        @Override
        public DtComponent getComponent()
        {
            return originalGroup.getComponent();
        }

        /**
         * @see ParameterGroup#clear()
         */
        @Override
        public void clear() throws VariableException
        {
            originalGroup.clear();
        }

        /**
         * @see ParameterGroup#getParameterIndex(
         *      com.elranex.sdk.model.DtVariable)
         */
        @Override
        public int getParameterIndex(DtVariable variable)
        {
            return originalGroup.getParameterIndex(variable);
        }

        /**
         * @see ParameterGroup#setParameterIndex(
         *      com.elranex.sdk.model.DtVariable, int)
         */
        @Override
        public void setParameterIndex(DtVariable variable, int index)
            throws VariableException
        {
            originalGroup.setParameterIndex(variable, index);
        }

        /**
         * Always returns zero.
         */
        public int size()
        {
            // The count is not taken from the wrapped group.
            return 0;
        }
        
    }
    
}
