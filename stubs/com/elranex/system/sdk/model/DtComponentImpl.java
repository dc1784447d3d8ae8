// Stand-in for the host's component implementation (com.elranex.system.sdk.model); the host is not to be had.
// A component holds its type, name, parameters, properties, plug-ins, child components, data and
// control flows, parameter groups, approximations, pages of visuals, scripts and view data; the
// root component of a model knows the model's manager.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.component.ComponentAPI;
import com.elranex.sdk.component.ComponentEditor;
import com.elranex.sdk.component.ComponentHandler;
import com.elranex.sdk.exception.DtLicenseException;
import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.ContentsSummary;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.ModelInterface;
import com.elranex.sdk.model.ModelScript;
import com.elranex.sdk.model.ParameterGroup;
import com.elranex.sdk.model.ReferenceLocation;
import com.elranex.sdk.model.Script;
import com.elranex.sdk.model.exceptions.DtDuplicateNameException;
import com.elranex.sdk.model.exceptions.DtElementNotFoundException;
import com.elranex.sdk.model.exceptions.DtIllegalArgumentException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.validation.ValidationResultList;
import com.elranex.sdk.vars.DefaultVariableCollection;
import com.elranex.sdk.vars.VariableCollection;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.visual.Visual;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a component's parameters, sub-flow parameters, role variables, child components, data and
 * control flows, parameter groups, approximations, association lists, visual pages and scripts in
 * memory, and list getters hand back copies. The default parameter group is created first, and new
 * parameters are also added to it. Most adds and removes of children, flows and role variables
 * fire ADDED or REMOVED events. Removing a parameter or a child component first removes the data
 * and control flows that touch it. The licence checkout and checkin methods throw every time.
 */
public class DtComponentImpl extends DtExecutableImpl implements DtComponent {
    private DtModelManager owningManager;
    private List<DtVariable> parameters = new ArrayList<DtVariable>();
    private List<DtVariable> subFlowParameters = new ArrayList<DtVariable>();
    private Map<String, List<DtVariable>> roleVariables = new LinkedHashMap<String, List<DtVariable>>();
    private List<DtComponent> components = new ArrayList<DtComponent>();
    private List<DtDataFlow> dataFlows = new ArrayList<DtDataFlow>();
    private List<DtControlFlow> controlFlows = new ArrayList<DtControlFlow>();
    private List<ParameterGroupImpl> groups = new ArrayList<ParameterGroupImpl>();
    private List<DtApproximation> approximations = new ArrayList<DtApproximation>();
    private List<DtApproximation> subflowApproximations = new ArrayList<DtApproximation>();
    private DtApproximation activeApproximation;
    private DtApproximation activeSubflowApproximation;
    private Map<String, List<Visual>> vpages = new LinkedHashMap<String, List<Visual>>();
    private Map<String, AssocList> assocLists = new LinkedHashMap<String, AssocList>();
    private ReferenceLocation referenceLocation;
    private Version loadVersion = Version.INITIAL;
    private Version writtenVersion = Version.INITIAL;
    private ModelScript customizationScript;
    private Script prologue;
    private Script epilogue;
    private Script subflowPrologue;
    private Script subflowEpilogue;

    public DtComponentImpl(MetaModel metaModel, String name) {
        super(metaModel, name);
        groups.add(new ParameterGroupImpl(this, ParameterGroupImpl.DEFAULT_NAME));
    }

    protected int getSourceType() {
        return DtModelEvent.SOURCE_COMPONENT;
    }

    public DtModelManager getOwningManager() {
        return owningManager;
    }

    public void setOwningManager(DtModelManager mm) {
        owningManager = mm;
    }

    public void setModelManager(DtModelManager model) {
        owningManager = model;
    }

    // ------------------------------------------------------------ parameters

    public void addParameter(DtVariable parameter) throws DtModelException {
        add(parameters, parameter, 1);
        groups.get(0).addParameterInternal(parameter);
    }

    public DtVariable getParameter(String pname) throws DtModelException {
        return require(find(parameters, pname), pname);
    }

    public DtVariable getParameterByTag(String tag) throws DtModelException {
        return require(findByTag(parameters, tag), tag);
    }

    public List<DtVariable> getParameterList() {
        return new ArrayList<DtVariable>(parameters);
    }

    public Iterator<DtVariable> getParameterIterator() {
        return getParameterList().iterator();
    }

    public boolean hasParameter(String pname) {
        return find(parameters, pname) != null;
    }

    public boolean hasParameterByTag(String tag) {
        return findByTag(parameters, tag) != null;
    }

    public void removeParameter(DtVariable parameter) throws DtModelException {
        for (DtDataFlow df : new ArrayList<DtDataFlow>(dataFlows)) {
            if (df.getFrom() == parameter || df.getTo() == parameter) {
                removeDataFlow(df);
            }
        }
        DtComponent p = getParentComponent();
        if (p != null) {
            for (DtDataFlow df : p.getDataFlowList()) {
                if (df.getFrom() == parameter || df.getTo() == parameter) {
                    p.removeDataFlow(df);
                }
            }
        }
        remove(parameters, parameter);
        for (ParameterGroupImpl g : groups) {
            g.removeParameterInternal(parameter);
        }
    }

    public void removeParameter(String pname) throws DtModelException {
        removeParameter(getParameter(pname));
    }

    public void removeParameterByTag(String tag) throws DtModelException {
        removeParameter(getParameterByTag(tag));
    }

    public void removeParameters(Collection<DtVariable> params) throws DtModelException {
        for (DtVariable v : new ArrayList<DtVariable>(params)) {
            removeParameter(v);
        }
    }

    public void removeAllParameters() throws DtModelException {
        removeParameters(parameters);
    }

    public VariableCollection getParameterVarCollection() {
        return new DefaultVariableCollection(parameters);
    }

    public VariableCollection getPropertyVarCollection() {
        return new DefaultVariableCollection(properties);
    }

    // ------------------------------------------------------------ parameter groups

    public ParameterGroup getDefaultParameterGroup() {
        return groups.get(0);
    }

    public ParameterGroup getParameterGroup(DtVariable parameter) {
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).contains(parameter)) {
                return groups.get(i);
            }
        }
        return null;
    }

    public List<ParameterGroup> getParameterGroupList() {
        return new ArrayList<ParameterGroup>(groups);
    }

    public int getParameterGroupIndex(ParameterGroup group) {
        return groups.indexOf(group);
    }

    public void setParameterGroupIndex(ParameterGroup group, int newIndex) throws DtModelException {
        if (!groups.remove(group)) {
            throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No such parameter group"));
        }
        groups.add(Math.max(1, Math.min(newIndex, groups.size())), (ParameterGroupImpl) group);
    }

    /** A new, empty parameter group. */
    public ParameterGroup addParameterGroup(String groupName) {
        ParameterGroupImpl g = new ParameterGroupImpl(this, groupName);
        groups.add(g);
        return g;
    }

    public void removeParameterGroup(ParameterGroup group) throws DtModelException {
        if (group == groups.get(0)) {
            throw new DtIllegalArgumentException(new IString(DtComponentImpl.class, 0, "The default group stays"));
        }
        for (DtVariable v : group.getParameterList()) {
            groups.get(0).addParameterInternal(v);
        }
        groups.remove(group);
    }

    // ------------------------------------------------------------ sub-flow parameters and roles

    public void addSubFlowParameter(DtVariable parameter) throws DtModelException {
        add(subFlowParameters, parameter, 1);
    }

    public DtVariable getSubFlowParameter(String pname) throws DtModelException {
        return require(find(subFlowParameters, pname), pname);
    }

    public DtVariable getSubFlowParameterByTag(String tag) throws DtModelException {
        return require(findByTag(subFlowParameters, tag), tag);
    }

    public VariableCollection getSubFlowParameterList() {
        return new DefaultVariableCollection(subFlowParameters);
    }

    public boolean hasSubFlowParameter(String pname) {
        return find(subFlowParameters, pname) != null;
    }

    public boolean hasSubFlowParameterByTag(String tag) {
        return findByTag(subFlowParameters, tag) != null;
    }

    /** A variable in a named role, kept by the role (its role name is its tag). */
    public void addVariableInRole(DtVariable variable) throws DtModelException {
        String roleName = variable instanceof DtVariableImpl ? ((DtVariableImpl) variable).getTag() : nameOf(variable);
        List<DtVariable> l = roleVariables.get(roleName);
        if (l == null) {
            l = new ArrayList<DtVariable>();
            roleVariables.put(roleName, l);
        }
        l.add(variable);
        if (variable instanceof DtVariableImpl) {
            ((DtVariableImpl) variable).setParent(this);
        }
        fire(DtModelEvent.ADDED, 0, variable, null);
    }

    private DtVariable inRole(String roleName, int maxinst) {
        List<DtVariable> l = roleVariables.get(roleName);
        return l == null || l.isEmpty() ? null : l.get(Math.min(Math.max(maxinst - 1, 0), l.size() - 1));
    }

    public DtVariable getVariableInRole(String roleName, int maxinst) throws DtModelException {
        return require(inRole(roleName, maxinst), roleName);
    }

    public DtVariable getVariableInRoleByTag(String roleName, int maxinst) throws DtModelException {
        return getVariableInRole(roleName, maxinst);
    }

    public boolean hasVariableInRole(String roleName, int maxinst) {
        return inRole(roleName, maxinst) != null;
    }

    public boolean hasVariableInRoleByTag(String roleName, int maxinst) {
        return hasVariableInRole(roleName, maxinst);
    }

    public void removeVariableInRole(DtVariable variable) throws DtModelException {
        for (List<DtVariable> l : roleVariables.values()) {
            if (l.remove(variable)) {
                fire(DtModelEvent.REMOVED, 0, variable, null);
                return;
            }
        }
        throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No such variable in a role"));
    }

    public void removeVariableInRole(String roleName, int maxinst) throws DtModelException {
        removeVariableInRole(getVariableInRole(roleName, maxinst));
    }

    public Collection<String> getFrameworkUsedParameters() {
        List<String> names = new ArrayList<String>();
        for (List<DtVariable> l : roleVariables.values()) {
            for (DtVariable v : l) {
                names.add(nameOf(v));
            }
        }
        return names;
    }

    // ------------------------------------------------------------ child components

    public void addComponent(DtComponent component) throws DtModelException {
        addComponent(component, false);
    }

    public void addComponent(DtComponent component, boolean setXY) throws DtModelException {
        if (hasComponent(component.getName())) {
            throw new DtDuplicateNameException(new IString(DtComponentImpl.class, 0, "{0} already has a component {1}",
                    name, component.getName()));
        }
        components.add(component);
        if (component instanceof DtComponentImpl) {
            ((DtComponentImpl) component).setParent(this);
            ((DtComponentImpl) component).owningManager = null;
        }
        if (setXY && component.getViewData("fiper", "x") == null) {
            component.setViewData("fiper", "x", Integer.toString(50 + 120 * (components.size() - 1)));
            component.setViewData("fiper", "y", "50");
        }
        fire(DtModelEvent.ADDED, 0, component, null);
    }

    public DtComponent getComponent(String cname) throws DtModelException {
        for (DtComponent c : components) {
            if (c.getName().equals(cname)) {
                return c;
            }
        }
        throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No component {0}", cname));
    }

    public boolean hasComponent(String cname) throws DtModelException {
        for (DtComponent c : components) {
            if (c.getName().equals(cname)) {
                return true;
            }
        }
        return false;
    }

    public List<DtComponent> getComponentList() {
        return new ArrayList<DtComponent>(components);
    }

    public Iterator<DtComponent> getComponentIterator() {
        return getComponentList().iterator();
    }

    /** Every component under this one, depth first. */
    public Iterator<DtComponent> getComponentDeepIterator() throws DtModelException {
        List<DtComponent> all = new ArrayList<DtComponent>();
        for (DtComponent c : components) {
            all.add(c);
            for (Iterator<DtComponent> it = c.getComponentDeepIterator(); it.hasNext();) {
                all.add(it.next());
            }
        }
        return all.iterator();
    }

    public void removeComponent(DtComponent component) throws DtModelException {
        if (!components.contains(component)) {
            throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No such component"));
        }
        for (DtDataFlow df : new ArrayList<DtDataFlow>(dataFlows)) {
            if (df.getFrom().getParentComponent() == component || df.getTo().getParentComponent() == component) {
                removeDataFlow(df);
            }
        }
        for (DtControlFlow cf : new ArrayList<DtControlFlow>(controlFlows)) {
            if (cf.getFrom() == component || cf.getTo() == component) {
                removeControlFlow(cf);
            }
        }
        fire(DtModelEvent.REMOVED, 0, component, null);
        components.remove(component);
        if (component instanceof DtComponentImpl) {
            ((DtComponentImpl) component).setParent(null);
        }
    }

    public DtComponent getSurrogateOf() {
        return null;
    }

    public ArrayList<DtComponent> getSurrogateList() {
        return new ArrayList<DtComponent>();
    }

    // ------------------------------------------------------------ flows

    public void addDataFlow(DtDataFlow dataFlow) throws DtModelException {
        dataFlows.add(dataFlow);
        if (dataFlow instanceof DtModelElementImpl) {
            ((DtModelElementImpl) dataFlow).setParent(this);
        }
        fire(DtModelEvent.ADDED, 0, dataFlow, null);
    }

    public void removeDataFlow(DtDataFlow dataFlow) throws DtModelException {
        if (!dataFlows.contains(dataFlow)) {
            throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No such data flow"));
        }
        fire(DtModelEvent.REMOVED, 0, dataFlow, null);
        dataFlows.remove(dataFlow);
    }

    public List<DtDataFlow> getDataFlowList() {
        return new ArrayList<DtDataFlow>(dataFlows);
    }

    public Iterator<DtDataFlow> getDataFlowIterator() {
        return getDataFlowList().iterator();
    }

    public DtDataFlow getDataFlow(String fromVariable, String fromParent, String toVariable, String toParent)
            throws DtModelException {
        for (DtDataFlow df : dataFlows) {
            if (df.getFromReference().toString().equals(fromVariable)
                    && df.getToReference().toString().equals(toVariable)
                    && df.getFrom().getParentComponent().getName().equals(fromParent)
                    && df.getTo().getParentComponent().getName().equals(toParent)) {
                return df;
            }
        }
        throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No data flow from {0} to {1}",
                fromVariable, toVariable));
    }

    public Collection<DtDataFlow> getDataFlowList(DtVariable fromVariable, DtVariable toVariable) {
        List<DtDataFlow> l = new ArrayList<DtDataFlow>();
        for (DtDataFlow df : dataFlows) {
            if (df.getFrom() == fromVariable && df.getTo() == toVariable) {
                l.add(df);
            }
        }
        return l;
    }

    /** The flows from variables of one component to variables of the other (members included). */
    public Collection<DtDataFlow> getDataFlowList(DtComponent fromParent, DtComponent toParent) throws DtModelException {
        List<DtDataFlow> l = new ArrayList<DtDataFlow>();
        for (DtDataFlow df : dataFlows) {
            if (df.getFrom().getParentComponent() == fromParent && df.getTo().getParentComponent() == toParent) {
                l.add(df);
            }
        }
        return l;
    }

    public Collection<DtDataFlow> getFromDataFlowList(DtComponent fromParent) throws DtModelException {
        List<DtDataFlow> l = new ArrayList<DtDataFlow>();
        for (DtDataFlow df : dataFlows) {
            if (df.getFrom().getParentComponent() == fromParent) {
                l.add(df);
            }
        }
        return l;
    }

    public Collection<DtDataFlow> getToDataFlowList(DtComponent toParent) throws DtModelException {
        List<DtDataFlow> l = new ArrayList<DtDataFlow>();
        for (DtDataFlow df : dataFlows) {
            if (df.getTo().getParentComponent() == toParent) {
                l.add(df);
            }
        }
        return l;
    }

    public void addControlFlow(DtControlFlow controlFlow) throws DtModelException {
        controlFlows.add(controlFlow);
        if (controlFlow instanceof DtModelElementImpl) {
            ((DtModelElementImpl) controlFlow).setParent(this);
        }
        fire(DtModelEvent.ADDED, 0, controlFlow, null);
    }

    public void removeControlFlow(DtControlFlow controlFlow) throws DtModelException {
        if (!controlFlows.contains(controlFlow)) {
            throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No such control flow"));
        }
        fire(DtModelEvent.REMOVED, 0, controlFlow, null);
        controlFlows.remove(controlFlow);
    }

    public DtControlFlow getControlFlow(String fromComponent, String toComponent) throws DtModelException {
        for (DtControlFlow cf : controlFlows) {
            if (cf.getFrom().getName().equals(fromComponent) && cf.getTo().getName().equals(toComponent)) {
                return cf;
            }
        }
        throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No control flow from {0} to {1}",
                fromComponent, toComponent));
    }

    public List<DtControlFlow> getControlFlowList() {
        return new ArrayList<DtControlFlow>(controlFlows);
    }

    public Iterator<DtControlFlow> getControlFlowIterator() {
        return getControlFlowList().iterator();
    }

    // ------------------------------------------------------------ approximations

    public void addApproximation(DtApproximation approximation) throws DtModelException {
        approximations.add(approximation);
        fire(DtModelEvent.ADDED, 0, approximation, null);
    }

    public void addSubflowApproximation(DtApproximation approximation) throws DtModelException {
        subflowApproximations.add(approximation);
        fire(DtModelEvent.ADDED, 0, approximation, null);
    }

    public DtApproximation getActiveApproximation() {
        return activeApproximation;
    }

    public DtApproximation getActiveSubflowApproximation() {
        return activeSubflowApproximation;
    }

    public void setActiveApproximation(DtApproximation approximation) {
        activeApproximation = approximation;
    }

    public void setActiveSubflowApproximation(DtApproximation approximation) {
        activeSubflowApproximation = approximation;
    }

    public List<DtApproximation> getApproximationList() {
        return new ArrayList<DtApproximation>(approximations);
    }

    public List<DtApproximation> getSubflowApproximationList() {
        return new ArrayList<DtApproximation>(subflowApproximations);
    }

    public boolean hasApproximation(String aname) throws DtModelException {
        for (DtApproximation a : approximations) {
            if (a.getName().equals(aname)) {
                return true;
            }
        }
        return false;
    }

    public void removeApproximation(DtApproximation approximation) throws DtModelException {
        approximations.remove(approximation);
        if (activeApproximation == approximation) {
            activeApproximation = null;
        }
    }

    public void removeSubflowApproximation(DtApproximation approximation) throws DtModelException {
        subflowApproximations.remove(approximation);
        if (activeSubflowApproximation == approximation) {
            activeSubflowApproximation = null;
        }
    }

    public AssocList buildAssocList(String partName) {
        AssocList l = assocLists.get(partName);
        return l == null ? new AssocList(partName) : l;
    }

    public void storeAssocList(AssocList assocList) {
        assocLists.put(assocList.getName(), assocList);
    }

    public boolean hasAssocList(String lname) {
        return assocLists.containsKey(lname);
    }

    // ------------------------------------------------------------ pages of visuals

    private List<Visual> page(String pageName) throws DtModelException {
        List<Visual> l = vpages.get(pageName);
        if (l == null) {
            throw new DtElementNotFoundException(new IString(DtComponentImpl.class, 0, "No page {0}", pageName));
        }
        return l;
    }

    public void addVPage(String pageName) throws DtModelException {
        if (vpages.containsKey(pageName)) {
            throw new DtDuplicateNameException(new IString(DtComponentImpl.class, 0, "Page {0} exists", pageName));
        }
        vpages.put(pageName, new ArrayList<Visual>());
    }

    public void addVisualToVPage(String pageName, Visual visual) throws DtModelException {
        page(pageName).add(visual);
    }

    public void addVisualToVPage(String pageName, Visual visual, DtComponentPathDescriptor descriptor)
            throws DtModelException {
        page(pageName).add(visual);
    }

    public Collection<String> getVPageNames() {
        return new ArrayList<String>(vpages.keySet());
    }

    public String getVPageOfVisual(Visual v) {
        for (Map.Entry<String, List<Visual>> e : vpages.entrySet()) {
            if (e.getValue().contains(v)) {
                return e.getKey();
            }
        }
        return null;
    }

    public Collection<Visual> getVisualsOnVPage(String pagename) throws DtModelException {
        return new ArrayList<Visual>(page(pagename));
    }

    public Collection<Visual> getVisualsOnVPage(String pagename, DtComponentPathDescriptor descriptor)
            throws DtModelException {
        return getVisualsOnVPage(pagename);
    }

    public boolean hasVPage(String pagename) {
        return vpages.containsKey(pagename);
    }

    public boolean hasVisual(Visual v) {
        return getVPageOfVisual(v) != null;
    }

    public boolean hasVisualOnVPage(String pagename, Visual v) {
        return vpages.containsKey(pagename) && vpages.get(pagename).contains(v);
    }

    public void removeVPage(String pagename) throws DtModelException {
        page(pagename);
        vpages.remove(pagename);
    }

    public void removeVisualFromVPage(String pagename, Visual v) throws DtModelException {
        page(pagename).remove(v);
    }

    public void renameVPage(String oldPageName, String newPageName) throws DtModelException {
        List<Visual> l = page(oldPageName);
        LinkedHashMap<String, List<Visual>> m = new LinkedHashMap<String, List<Visual>>();
        for (Map.Entry<String, List<Visual>> e : vpages.entrySet()) {
            m.put(e.getKey().equals(oldPageName) ? newPageName : e.getKey(), e.getValue() == l ? l : e.getValue());
        }
        vpages = m;
    }

    /** Moves the source page to just before the target page. */
    public void moveVPage(String sourcePageName, String targetPageName) throws DtModelException {
        List<Visual> l = page(sourcePageName);
        page(targetPageName);
        vpages.remove(sourcePageName);
        LinkedHashMap<String, List<Visual>> m = new LinkedHashMap<String, List<Visual>>();
        for (Map.Entry<String, List<Visual>> e : vpages.entrySet()) {
            if (e.getKey().equals(targetPageName)) {
                m.put(sourcePageName, l);
            }
            m.put(e.getKey(), e.getValue());
        }
        vpages = m;
    }

    public void selectVisualOnVPage(String pageName, Visual v) throws DtModelException {
        setViewData("vpage", pageName, getVPageOfVisual(v) == null ? null : Integer.toString(page(pageName).indexOf(v)));
    }

    // ------------------------------------------------------------ identity, references, versions

    public ComponentAPI getAPI() {
        return null;
    }

    public ComponentEditor getEditor() throws DtModelException {
        return getEditor(ComponentEditor.class, null);
    }

    public ComponentEditor getEditor(Class<?> editorSuperClass, ProgressRange range) throws DtModelException {
        return getEditor(editorSuperClass, null, range);
    }

    public ComponentEditor getEditor(Class<?> editorSuperClass, String defaultEditorClassName, ProgressRange range)
            throws DtModelException {
        try {
            Object o = metaModel.getEditorClassInstance(editorSuperClass);
            return o instanceof ComponentEditor ? (ComponentEditor) o : null;
        } catch (MetaModelException e) {
            throw new DtModelException(e, new IString(DtComponentImpl.class, 0, "No editor for {0}", name));
        }
    }

    public ComponentHandler getHandler() {
        return null;
    }

    public ContentsSummary getComponentContentsSummary() throws DtModelException, VariableException {
        int comps = 1;
        int params = parameters.size();
        int files = 0;
        for (DtVariable v : parameters) {
            if ("com.elranex.datatype.File".equals(v.getType())) {
                files++;
            }
        }
        for (DtComponent c : components) {
            ContentsSummary s = c.getComponentContentsSummary();
            comps += s.getNumComponents();
            params += s.getNumParameters();
            files += s.getNumFiles();
        }
        return new ContentsSummary(comps, params, files);
    }

    public int getEstimatedSubflowRuns() {
        return 1;
    }

    public String getModelId() throws DtModelException {
        DtModelManager mm = getModelManager();
        return mm == null ? null : mm.getModelProperties().getModelId();
    }

    /** The path from the root of the model to this component. */
    public List<DtComponentPath> getPathList() {
        List<DtComponentPath> l = new ArrayList<DtComponentPath>();
        l.add(new DtComponentPath(this));
        return l;
    }

    public ReferenceLocation getReferenceLocation() {
        return referenceLocation;
    }

    public void setReferenceLocation(ReferenceLocation location, ModelInterface iface) {
        referenceLocation = location;
    }

    /** The outermost reference component this one is in (or is), or null. */
    public DtComponent getReferenceRoot() {
        DtComponent found = isReference() ? this : null;
        for (DtComponent p = getParentComponent(); p != null; p = ((DtComponentImpl) p).getParentComponent()) {
            if (p instanceof DtComponentImpl && ((DtComponentImpl) p).isReference()) {
                found = p;
            }
            if (!(p instanceof DtComponentImpl)) {
                break;
            }
        }
        return found;
    }

    public boolean isReference() {
        try {
            return referenceLocation != null || metaModel.isOfType("com.elranex.component.Reference");
        } catch (MetaModelException e) {
            return false;
        }
    }

    public boolean isCircularReferenceWith(DtComponent root) throws DtModelException {
        for (DtModelElement p = this; p != null; p = p.getParent()) {
            if (p == root) {
                return true;
            }
        }
        return false;
    }

    public boolean isProcessComponent() {
        try {
            return metaModel.isOfType("com.elranex.system.component.Process");
        } catch (MetaModelException e) {
            return false;
        }
    }

    public Version getLoadVersion() {
        return loadVersion;
    }

    public void setLoadVersion(Version v) {
        loadVersion = v;
    }

    public Version getWrittenVersion() {
        return writtenVersion;
    }

    public void setWrittenVersion(Version v) {
        writtenVersion = v;
    }

    /** Licensed features are refused here: no licence can be had. */
    public void licenseCheckout(String feature) throws DtLicenseException {
        throw new DtLicenseException(new IString(DtComponentImpl.class, 0, "No licence for {0}", feature));
    }

    public void licenseCheckin() throws DtLicenseException {
        throw new DtLicenseException(new IString(DtComponentImpl.class, 0, "No licence is checked out"));
    }

    // ------------------------------------------------------------ scripts

    public ModelScript getCustomizationScript() {
        return customizationScript;
    }

    public void setCustomizationScript(ModelScript script) {
        customizationScript = script;
    }

    public Script getPrologue() {
        return prologue;
    }

    public Script getEpilogue() {
        return epilogue;
    }

    public void setPrologue(Script script) {
        prologue = script;
    }

    public void setEpilogue(Script script) {
        epilogue = script;
    }

    public void setPrologue(Script.Language language, String script) {
        prologue = new Script(language, script);
    }

    public void setEpilogue(Script.Language language, String script) {
        epilogue = new Script(language, script);
    }

    public Script getSubflowPrologue() {
        return subflowPrologue;
    }

    public Script getSubflowEpilogue() {
        return subflowEpilogue;
    }

    public void setSubflowPrologue(Script script) {
        subflowPrologue = script;
    }

    public void setSubflowEpilogue(Script script) {
        subflowEpilogue = script;
    }

    /**
     * Sets parameter values from a file of "name = value" lines; unknown names are reported in the
     * result list (as errors if told so, else as warnings).
     */
    public ValidationResultList setParameterInfo(File file, List<String> fileParameterNames, boolean showSelectDialog,
            boolean showWrongParameterNameErrorMsg) throws DtModelException {
        ValidationResultList results = new ValidationResultList();
        try {
            for (String line : java.nio.file.Files.readAllLines(file.toPath())) {
                int eq = line.indexOf('=');
                if (eq < 0 || line.trim().startsWith("#")) {
                    continue;
                }
                String pname = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (fileParameterNames != null) {
                    fileParameterNames.add(pname);
                }
                DtVariable v = find(parameters, pname);
                if (v instanceof com.elranex.sdk.vars.ScalarVariable) {
                    ((com.elranex.sdk.vars.ScalarVariable) v).getValueObj().setValue(value);
                } else {
                    results.add(new ValidationResult(showWrongParameterNameErrorMsg ? ValidationResult.ERROR
                            : ValidationResult.WARNING, "No parameter " + pname, this));
                }
            }
        } catch (java.io.IOException e) {
            throw new DtModelException(e, new IString(DtComponentImpl.class, 0, "Cannot read {0}", file));
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(DtComponentImpl.class, 0, "Cannot read {0}", file));
        }
        return results;
    }
}
