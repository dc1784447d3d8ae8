/*
 * Wraps a DtComponent so that it can be edited through the full DtComponent interface, with the
 * changes routed to helper managers instead of the wrapped component. The constructor gives the
 * wrapped component and the inherited clonedComponent to three managers. One handles parameters,
 * properties and role variables, one handles sub-components, plugins and surrogates, and one
 * handles view data. Identity, editor, listener, licence and has-queries go straight to
 * clonedComponent, while approximations, flows, visual pages, scripts and most structural setters
 * throw. applyImpl calls apply on each manager in a fixed order, and a static helper returns
 * cloned copies of potential parameters.
 */
package com.elranex.common.model.component;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.component.ComponentAPI;
import com.elranex.sdk.component.ComponentEditor;
import com.elranex.sdk.component.ComponentHandler;
import com.elranex.sdk.exception.DtLicenseException;
import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.ComponentIterator;
import com.elranex.sdk.model.ContentsSummary;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtElementEventListener;
import com.elranex.sdk.model.DtExecutable;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.ModelInterface;
import com.elranex.sdk.model.ModelScript;
import com.elranex.sdk.model.ParameterGroup;
import com.elranex.sdk.model.ReferenceLocation;
import com.elranex.sdk.model.Script;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.validation.ValidationResultList;
import com.elranex.sdk.vars.VariableCollection;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;
import com.elranex.sdk.visual.Visual;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A DtComponent implementation that wraps an underlying DtComponent of a
 * different implementation and ensures no changes affect the underlying
 * component until the changes are applied.
 * 
 */
public class DtClonedComponent extends AbstractCloneMgr implements DtComponent {
	/**
	 * Owner class given to ResMgr.getMessage and IString together with a numeric id and default
	 * text, so each localized message in this class is looked up under it.
	 */
	private static final transient Class<DtClonedComponent> CLASS = DtClonedComponent.class;
		
	/** Private manager for the parameters and properties of the component */
	private final CloneVariableMgr varMgr;	
		
	/** Private manager for the executables (sub-components and plugins) of the component */
	private final CloneExecutableMgr execMgr;
	
	/** Private manager for other aspects of the component */
	private final CloneGeneralMgr generalMgr;

	/**
	 * Clone the provided DtComponent.
	 * 
	 * @param delegate
	 *            The DtComponent to clone.
	 * @throws DtModelException
	 *             If the component cannot be cloned.
	 */
	public DtClonedComponent(DtComponent delegate)
			throws DtModelException {
		// super(delegate) must complete before the managers are built, because they are handed the
		// inherited clonedComponent field; each manager also receives the same delegate, so it
		// holds both the wrapped component and clonedComponent.
		super(delegate);
		
		// Each manager gets its own reference to the same pair; none of them is passed to another
		// here.
		varMgr = new CloneVariableMgr(delegate, clonedComponent);
		execMgr = new CloneExecutableMgr(delegate, clonedComponent);
		generalMgr = new CloneGeneralMgr(delegate, clonedComponent);
	}

	/**
	 * Applies the managers one after another: variables, then executables, then general data. A
	 * DtModelException from an earlier manager propagates at once, so if varMgr.apply() fails,
	 * execMgr.apply() and generalMgr.apply() never run in that call.
	 */
	@Override
	protected void applyImpl() throws DtModelException {
		varMgr.apply();
		execMgr.apply();
		generalMgr.apply();
	}

	@Override
	protected void resetImpl() throws DtModelException {
	}

	/**
	 * Parameter, property and role-variable additions are routed to varMgr rather than to
	 * clonedComponent, unlike the has* queries further down, which ask clonedComponent directly.
	 */
	@Override
	public void addParameter(DtVariable parameter) throws DtModelException {
		varMgr.addParameter(parameter);
	}

	@Override
	public void addProperty(DtVariable property) throws DtModelException {
		varMgr.addProperty(property);
	}

	public void addVariableInRole(DtVariable variable) throws DtModelException {
		varMgr.addVariableInRole(variable);
	}

	/**
	 * Lookups by name or tag, and the list and iterator views, are all answered by varMgr; a
	 * DtModelException from the manager passes straight to the caller.
	 */
	@Override
	public DtVariable getParameter(String name) throws DtModelException {
		return varMgr.getParameter(name);
	}

	@Override
	public DtVariable getParameterByTag(String tag) throws DtModelException {
		return varMgr.getParameterByTag(tag);
	}

	@Override
	public List<DtVariable> getParameterList() throws DtModelException {
		return varMgr.getParameterList();
	}

	@Override
	public Iterator<DtVariable> getParameterIterator() throws DtModelException {
		return varMgr.getParameterIterator();
	}

	/**
	 * Parameter-group queries declare no checked exception, so they return whatever varMgr
	 * returns; among the group methods here, setParameterGroupIndex declares DtModelException, and
	 * removeParameterGroup further down is not supported at all.
	 */
	@Override
	public ParameterGroup getDefaultParameterGroup() {
		return varMgr.getDefaultParameterGroup();
	}

	@Override
	public ParameterGroup getParameterGroup(final DtVariable parameter) {
		return varMgr.getParameterGroup(parameter);
	}

	@Override
	public List<ParameterGroup> getParameterGroupList() {
		return varMgr.getParameterGroupList();
	}

	@Override
	public int getParameterGroupIndex(final ParameterGroup group) {
		return varMgr.getParameterGroupIndex(group);
	}

	@Override
	public void setParameterGroupIndex(final ParameterGroup group,
			final int newIndex) throws DtModelException {
		varMgr.setParameterGroupIndex(group, newIndex);
	}

	/**
	 * Unlike getPropertyVarCollection, this override does not declare DtModelException, so a
	 * failure inside varMgr is logged with a localized message and not rethrown; callers must
	 * therefore be ready for a null collection.
	 */
	@Override
	public VariableCollection getParameterVarCollection() {
		try {
			return varMgr.getParameterVarCollection();
		} catch (DtModelException e) {
			SysLog.log(
					3,
					e,
					ResMgr.getMessage(CLASS, 45433,
							"Failed to retrieve the parameter VariableCollection from the CloneVariableMgr"));
		}

		// Reached only when the manager threw, because the successful path returns from inside the
		// try.
		return null;
	}

	@Override
	public DtVariable getProperty(String name) throws DtModelException {
		return varMgr.getProperty(name);
	}

	@Override
	public DtVariable getPropertyByTag(String tag) throws DtModelException {
		return varMgr.getPropertyByTag(tag);
	}

	@Override
	public List<DtVariable> getPropertyList() throws DtModelException {
		return varMgr.getPropertyList();
	}

	public Iterator<DtVariable> getPropertyIterator() throws DtModelException {
		return varMgr.getPropertyIterator();
	}

	@Override
	public VariableCollection getPropertyVarCollection()
			throws DtModelException {
		return varMgr.getPropertyVarCollection();
	}

	/**
	 * Sub-flow parameter lookups are served by varMgr, while addSubFlowParameter below goes to
	 * execMgr; keep both managers in mind when changing how sub-flow parameters are held.
	 */
	@Override
	public DtVariable getSubFlowParameter(String name) throws DtModelException {
		return varMgr.getSubFlowParameter(name);
	}

	@Override
	public DtVariable getSubFlowParameterByTag(String tag)
			throws DtModelException {
		return varMgr.getSubFlowParameterByTag(tag);
	}

	@Override
	public VariableCollection getSubFlowParameterList() throws DtModelException {
		return varMgr.getSubFlowParameterList();
	}

	/**
	 * role and maxinst are passed to varMgr unchanged; no range is checked on maxinst here.
	 */
	public DtVariable getVariableInRole(String role, int maxinst)
			throws DtModelException {
		return varMgr.getVariableInRole(role, maxinst);
	}

	public DtVariable getVariableInRoleByTag(String role, int maxinst)
			throws DtModelException {
		return varMgr.getVariableInRoleByTag(role, maxinst);
	}

	/**
	 * Removal by variable, name, tag, collection or all at once is forwarded to varMgr;
	 * removeParameters hands over the whole collection in one call rather than looping here.
	 */
	@Override
	public void removeParameter(DtVariable parameter) throws DtModelException {
		varMgr.removeParameter(parameter);
	}

	@Override
	public void removeParameter(String name) throws DtModelException {
		varMgr.removeParameter(name);
	}

	public void removeParameterByTag(String tag) throws DtModelException {
		varMgr.removeParameterByTag(tag);
	}

	public void removeParameters(Collection<DtVariable> parameters)
			throws DtModelException {
		varMgr.removeParameters(parameters);
	}

	public void removeAllParameters() throws DtModelException {
		varMgr.removeAllParameters();
	}

	@Override
	public void removeProperty(DtVariable property) throws DtModelException {
		varMgr.removeProperty(property);
	}

	public void removeProperty(String name) throws DtModelException {
		varMgr.removeProperty(name);
	}

	@Override
	public void removePropertyByTag(String tag) throws DtModelException {
		varMgr.removePropertyByTag(tag);
	}

	public void removeVariableInRole(DtVariable variable)
			throws DtModelException {
		varMgr.removeVariableInRole(variable);
	}

	public void removeVariableInRole(String role, int maxinst)
			throws DtModelException {
		varMgr.removeVariableInRole(role, maxinst);
	}

	/**
	 * Routed to execMgr rather than varMgr, even though the matching sub-flow getters above use
	 * varMgr.
	 */
	@Override
	public void addSubFlowParameter(DtVariable parameter)
			throws DtModelException {
		execMgr.addSubFlowParameter(parameter);
	}

	/**
	 * Sub-component and plugin edits and lookups go to execMgr; the two-argument addComponent
	 * passes setXY through, and this one-argument form calls the manager's one-argument overload.
	 */
	@Override
	public void addComponent(DtComponent component) throws DtModelException {
		execMgr.addComponent(component);
	}

	public void addComponent(DtComponent component, boolean setXY)
			throws DtModelException {
		execMgr.addComponent(component, setXY);
	}

	@Override
	public void addPlugin(DtPlugin plugin) throws DtModelException {
		execMgr.addPlugin(plugin);
	}

	@Override
	public DtComponent getComponent(String name) throws DtModelException {
		return execMgr.getComponent(name);
	}

	@Override
	public List<DtComponent> getComponentList() throws DtModelException {
		return execMgr.getComponentList();
	}

	@Override
	public Iterator<DtComponent> getComponentIterator() throws DtModelException {
		return execMgr.getComponentIterator();
	}

	/**
	 * The ComponentIterator is handed this wrapper rather than clonedComponent or the delegate, so
	 * every DtComponent call it makes lands on the methods of this class.
	 */
	public Iterator<DtComponent> getComponentDeepIterator()
			throws DtModelException {
		return new ComponentIterator(this);
	}

	@Override
	public DtPlugin getPlugin(String name) throws DtModelException {
		return execMgr.getPlugin(name);
	}

	@Override
	public List<DtPlugin> getPluginList() throws DtModelException {
		return execMgr.getPluginList();
	}

	@Override
	public Iterator<DtPlugin> getPluginIterator() throws DtModelException {
		return execMgr.getPluginIterator();
	}

	@Override
	public void removeComponent(DtComponent component) throws DtModelException {
		execMgr.removeComponent(component);
	}

	@Override
	public void removePlugin(DtPlugin plugin) throws DtModelException {
		execMgr.removePlugin(plugin);
	}

	@Override
	public void removePlugin(String pluginName) throws DtModelException {
		execMgr.removePlugin(pluginName);
	}

	/**
	 * Surrogate lookups also go to execMgr.
	 */
	@Override
	public DtComponent getSurrogateOf() throws DtModelException {
		return execMgr.getSurrogateOf();
	}

	/**
	 * The declared return type is ArrayList, so the manager's result is copied into a new
	 * ArrayList; adding to or removing from the returned list does not alter the manager's list.
	 */
	@Override
	public ArrayList<DtComponent> getSurrogateList() throws DtModelException {
		return new ArrayList<>(execMgr.getSurrogateList());
	}

	/**
	 * Approximations, control flows and data flows cannot be added to the clone. Each such call
	 * throws UnsupportedOperationException, which is unchecked and carries no message, so the
	 * declared DtModelException is never what callers see from these methods.
	 */
	public void addApproximation(DtApproximation approximation)
			throws DtModelException {
		throw new UnsupportedOperationException();	
	}

	public void addSubflowApproximation(DtApproximation approximation)
			throws DtModelException {
		throw new UnsupportedOperationException();	
	}

	@Override
	public void addControlFlow(DtControlFlow controlFlow)
			throws DtModelException {
		throw new UnsupportedOperationException();	
	}

	@Override
	public void addDataFlow(DtDataFlow dataFlow) throws DtModelException {
		throw new UnsupportedOperationException();	
	}

	/**
	 * Visual-page editing is not supported either and fails with the same unchecked exception.
	 */
	public void addVPage(String pageName) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void addVisualToVPage(String pageName, Visual visual)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void addVisualToVPage(String pageName, Visual visual,
			DtComponentPathDescriptor descriptor) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The API and the contents summary come straight from clonedComponent, not from any manager.
	 */
	@Override
	public ComponentAPI getAPI() throws DtModelException {
		return clonedComponent.getAPI();
	}

	/**
	 * Reading approximations is unsupported, even though hasApproximation further down answers
	 * from clonedComponent.
	 */
	@Override
	public DtApproximation getActiveApproximation() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public DtApproximation getActiveSubflowApproximation()
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DtApproximation> getApproximationList() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DtApproximation> getSubflowApproximationList()
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ContentsSummary getComponentContentsSummary()
			throws DtModelException, VariableException {
		return clonedComponent.getComponentContentsSummary();
	}

	/**
	 * Control-flow and data-flow reads are not supported; every overload throws before its
	 * arguments are used.
	 */
	public DtControlFlow getControlFlow(String fromComponent, String toComponent)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DtControlFlow> getControlFlowList() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<DtControlFlow> getControlFlowIterator()
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unlike the bare throws around it, this deprecated lookup throws with a localized message.
	 */
	@Deprecated
	public DtDataFlow getDataFlow(String fromVariable, String fromParent,
			String toVariable, String toParent) throws DtModelException,
			VariableException {
		throw new UnsupportedOperationException(ResMgr.getMessage(CLASS, 44003,
				"Deprecated methods are not supported by the clone"));
	}

	@Override
	public List<DtDataFlow> getDataFlowList() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Iterator<DtDataFlow> getDataFlowIterator() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<DtDataFlow> getDataFlowList(DtVariable fromVariable,
			DtVariable toVariable) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<DtDataFlow> getDataFlowList(DtComponent fromParent,
			DtComponent toParent) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Collection<DtDataFlow> getFromDataFlowList(DtComponent fromParent)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Collection<DtDataFlow> getToDataFlowList(DtComponent toParent)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The three reference methods share one message id, so getReferenceLocation, getReferenceRoot
	 * and setReferenceLocation all report the same text; isReference further down still asks
	 * clonedComponent.
	 */
	@Override
	public ReferenceLocation getReferenceLocation() throws DtModelException {
		throw new UnsupportedOperationException(ResMgr.getMessage(CLASS, 83605,
				"Reference components are not supported by the clone"));
	}

	@Override
	public DtComponent getReferenceRoot() throws DtModelException {
		throw new UnsupportedOperationException(ResMgr.getMessage(CLASS, 83605,
				"Reference components are not supported by the clone"));
	}

	public Collection<String> getVPageNames() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public String getVPageOfVisual(Visual v) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Collection<Visual> getVisualsOnVPage(String pagename)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Collection<Visual> getVisualsOnVPage(String pagename,
			DtComponentPathDescriptor descriptor) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Sub-flow run estimates, the model id and path lists are not available from the clone.
	 */
	public int getEstimatedSubflowRuns() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public String getModelId() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DtComponentPath> getPathList() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * getID, getName, getType, the type version and the model manager are read from
	 * clonedComponent, while setName further down is rejected.
	 */
	@Override
	public String getID() throws DtModelException {
		return clonedComponent.getID();
	}

	@Override
	public MetaModel getMetaModel() throws DtModelException {
		return clonedComponent.getMetaModel();
	}

	@Override
	public String getName() throws DtModelException {
		return clonedComponent.getName();
	}

	@Override
	public String getType() throws DtModelException {
		return clonedComponent.getType();
	}

	@Override
	public Version getTypeVersion() throws DtModelException {
		return clonedComponent.getTypeVersion();
	}

	@Override
	public DtModelManager getModelManager() throws DtModelException {
		return clonedComponent.getModelManager();
	}

	/**
	 * Parent navigation is not supported, so code walking upward from a clone stops here with
	 * UnsupportedOperationException.
	 */
	@Override
	public DtModelElement getParent() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public DtComponent getParentComponent() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * View data is read through generalMgr, whose apply runs last in applyImpl.
	 */
	@Override
	public String getViewData(String viewType, String dataName)
	        throws DtModelException {
	    return generalMgr.getViewData(viewType, dataName);
	}

	@Override
	public String[] getViewDataKeys(String viewType) throws DtModelException {
		return generalMgr.getViewDataKeys(viewType);
	}

	@Override
	public String[] getViewDataViewNames() throws DtModelException {
		return generalMgr.getViewDataViewNames();
	}

	/**
	 * Load and written versions are read from, and later set directly on, clonedComponent, outside
	 * the three managers.
	 */
	@Override
	public Version getLoadVersion() throws VersionException {
		return clonedComponent.getLoadVersion();
	}

	@Override
	public Version getWrittenVersion() throws VersionException {
		return clonedComponent.getWrittenVersion();
	}

	/**
	 * Editors and the handler are obtained from clonedComponent; the overloads pass
	 * editorSuperClass, defaultEditorClassName and range through without checking them.
	 */
	@Override
	public ComponentEditor getEditor() throws DtModelException {
		return clonedComponent.getEditor();
	}

	@Override
	public ComponentEditor getEditor(Class<?> editorSuperClass,
			ProgressRange range) throws DtModelException {
		return clonedComponent.getEditor(editorSuperClass, range);
	}

	@Override
	public ComponentEditor getEditor(Class<?> editorSuperClass,
			String defaultEditorClassName, ProgressRange range)
			throws DtModelException {
		return clonedComponent.getEditor(editorSuperClass,
				defaultEditorClassName, range);
	}

	@Override
	public ComponentHandler getHandler() throws DtModelException {
		return clonedComponent.getHandler();
	}

	/**
	 * Every has* query asks clonedComponent directly and consults none of varMgr, execMgr or
	 * generalMgr.
	 */
	@Override
	public boolean hasApproximation(String name) throws DtModelException {
		return clonedComponent.hasApproximation(name);
	}
	
	@Override
	public boolean hasAssocList(String name) throws DtModelException {
		return clonedComponent.hasAssocList(name);
	}

	@Override
	public boolean hasComponent(String name) throws DtModelException {
		return clonedComponent.hasComponent(name);
	}

	@Override
	public boolean hasParameter(String name) throws DtModelException {
		return clonedComponent.hasParameter(name);
	}

	@Override
	public boolean hasParameterByTag(String tag) throws DtModelException {
		return clonedComponent.hasParameterByTag(tag);
	}

	@Override
	public boolean hasSubFlowParameter(String name) throws DtModelException {
		return clonedComponent.hasSubFlowParameter(name);
	}

	@Override
	public boolean hasSubFlowParameterByTag(String tag) throws DtModelException {
		return clonedComponent.hasSubFlowParameterByTag(tag);
	}

	@Override
	public boolean hasVPage(String pagename) throws DtModelException {
		return clonedComponent.hasVPage(pagename);
	}

	@Override
	public boolean hasVariableInRole(String role, int maxinst)
			throws DtModelException {
		return clonedComponent.hasVariableInRole(role, maxinst);
	}

	@Override
	public boolean hasVariableInRoleByTag(String role, int maxinst)
			throws DtModelException {
		return clonedComponent.hasVariableInRoleByTag(role, maxinst);
	}

	@Override
	public boolean hasVisual(Visual v) throws DtModelException {
		return clonedComponent.hasVisual(v);
	}

	@Override
	public boolean hasVisualOnVPage(String pagename, Visual v)
			throws DtModelException {
		return clonedComponent.hasVisualOnVPage(pagename, v);
	}

	@Override
	public boolean hasPlugin(String name) throws DtModelException {
		return clonedComponent.hasPlugin(name);
	}

	@Override
	public boolean hasProperty(String name) throws DtModelException {
		return clonedComponent.hasProperty(name);
	}

	@Override
	public boolean hasPropertyByTag(String tag) throws DtModelException {
		return clonedComponent.hasPropertyByTag(tag);
	}

	/**
	 * Circular-reference, kind, instance-of and editability checks are likewise answered by
	 * clonedComponent.
	 */
	@Override
	public boolean isCircularReferenceWith(DtComponent root)
			throws DtModelException {
		return clonedComponent.isCircularReferenceWith(root);
	}

	@Override
	public boolean isReference() throws DtModelException {
		return clonedComponent.isReference();
	}

	@Override
	public boolean isProcessComponent() throws DtModelException {
		return clonedComponent.isProcessComponent();
	}

	@Override
	public boolean isInstanceOf(MetaModel metaModel) throws DtModelException {
		return clonedComponent.isInstanceOf(metaModel);
	}

	@Override
	public boolean isInstanceOf(String metaModelID) throws DtModelException {
		return clonedComponent.isInstanceOf(metaModelID);
	}

	@Override
	public boolean isEditable() throws DtModelException {
		return clonedComponent.isEditable();
	}

	/**
	 * Moving the clone to another DtModelManager is refused with a localized message, while
	 * getModelManager still reports the manager of clonedComponent.
	 */
	public void setModelManager(DtModelManager model)
			throws DtModelException {
		throw new UnsupportedOperationException(ResMgr.getMessage(CLASS, 83689,
				"Clone does not support a different DtModelManager"));
	}

	/**
	 * Re-parenting is not supported, matching getParent and getParentComponent above.
	 */
	public void setParent(DtModelElement parent) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes view data through generalMgr, the same manager used by getViewData and unsetViewData.
	 */
	@Override
	public void setViewData(String viewType, String dataName, String data)
	        throws DtModelException {
	    generalMgr.setViewData(viewType, dataName, data);        
	}

	public void setActiveApproximation(DtApproximation approximation)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setActiveSubflowApproximation(DtApproximation approximation)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReferenceLocation(ReferenceLocation location,
			ModelInterface iface) throws DtModelException {
		throw new UnsupportedOperationException(ResMgr.getMessage(CLASS, 83605,
				"Reference components are not supported by the clone"));
	}

	@Override
	public void setName(String newName) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setLoadVersion(Version loadVersion) throws VersionException {
		clonedComponent.setLoadVersion(loadVersion);
	}

	@Override
	public void setWrittenVersion(Version writtenVersion)
			throws VersionException {
		clonedComponent.setWrittenVersion(writtenVersion);
	}

	/**
	 * Approximation removal throws a checked DtModelException built from a localized IString, so
	 * callers catching DtModelException see this failure, whereas the add and get approximation
	 * methods above fail with an unchecked exception.
	 */
	public void removeApproximation(DtApproximation approximation)
			throws DtModelException {
		throw new DtModelException(new IString(CLASS, 44157, "Approximations not supported in the clone."));
	}

	public void removeSubflowApproximation(DtApproximation approximation)
			throws DtModelException {
		throw new DtModelException(new IString(CLASS, 44157, "Approximations not supported in the clone."));
	}

	@Override
	public void removeControlFlow(DtControlFlow controlFlow)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeDataFlow(DtDataFlow dataFlow) throws DtModelException {
		throw new UnsupportedOperationException();	
	}

	/**
	 * Parameter groups can be reordered through varMgr but cannot be removed.
	 */
	@Override
	public void removeParameterGroup(final ParameterGroup group)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void removeVPage(String pagename) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void removeVisualFromVPage(String pagename, Visual v)
			throws DtModelException {
		throw new UnsupportedOperationException();		
	}

	/**
	 * Clears a view-data entry through generalMgr.
	 */
	@Override
	public void unsetViewData(String viewType, String dataName)
	        throws DtModelException {
	    generalMgr.unsetViewData(viewType, dataName);
	}

	/**
	 * Listeners are registered on clonedComponent, and removeAllListeners below clears the
	 * listeners on clonedComponent.
	 */
	@Override
	public void addElementEventListener(DtElementEventListener l)
			throws DtModelException {
		clonedComponent.addElementEventListener(l);
	}

	@Override
	public void removeElementEventListener(DtElementEventListener l)
			throws DtModelException {
		clonedComponent.removeElementEventListener(l);
	}

	@Override
	public void removeAllListeners() throws DtModelException {
		clonedComponent.removeAllListeners();
	}

	public void renameVPage(String oldPageName, String newPageName)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Licence checkout and checkin are performed on clonedComponent, and a DtLicenseException
	 * passes through unchanged.
	 */
	@Override
	public void licenseCheckin() throws DtLicenseException {
		clonedComponent.licenseCheckin();
	}

	@Override
	public void licenseCheckout(String feature) throws DtLicenseException {
		clonedComponent.licenseCheckout(feature);
	}

	public void moveVPage(String sourcePageName, String targetPageName)
			throws DtModelException {
		throw new UnsupportedOperationException();		
	}

	/**
	 * If the $AssocList lookup throws DtModelException, the method propagates it and
	 * clonedComponent.buildAssocList is never called.
	 */
	@Override
	public AssocList buildAssocList(String partName) throws DtModelException {
		getProperty("$AssocList");  // Look up the AssocList property before the list is built
		return clonedComponent.buildAssocList(partName);
	}

	public void selectVisualOnVPage(String pageName, Visual v)
			throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * An AssocList can be built from the clone but cannot be stored back through it.
	 */
	@Override
	public void storeAssocList(final AssocList assocList) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Ordering among executables is decided by clonedComponent, so sorting a list that contains
	 * this wrapper uses the comparison of clonedComponent.
	 */
	@Override
	public int compareTo(DtExecutable other) {
		return clonedComponent.compareTo(other);
	}

	/**
	 * Customization scripts, prologues and epilogues, including the sub-flow ones, cannot be read
	 * or set on the clone; each accessor throws UnsupportedOperationException.
	 */
	public ModelScript getCustomizationScript()
	   throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setCustomizationScript(final ModelScript script)
		throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Script getEpilogue() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Script getPrologue() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setEpilogue(Script script) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setPrologue(Script script) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setEpilogue(Script.Language language, String script) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setPrologue(Script.Language language, String script) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Script getSubflowEpilogue() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public Script getSubflowPrologue() throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setSubflowEpilogue(Script script) throws DtModelException {
		throw new UnsupportedOperationException();
	}

	public void setSubflowPrologue(Script script) throws DtModelException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * This method declares no checked exception and always throws UnsupportedOperationException.
	 */
	public Collection<String> getFrameworkUsedParameters() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Loading parameter information from a file is not supported; none of the arguments is
	 * examined before the throw.
	 */
	public ValidationResultList setParameterInfo(final File file,
			final List<String> fileParameterNames,
			final boolean showSelectDialog,
			final boolean showWrongParameterNameErrorMsg) throws DtModelException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns the potential parameters of a component; for a clone, the
	 * parameters are taken from the original component and cloned.
	 * 
	 * @param parentComponent
	 *            The containing DtComponent
	 * 
	 * @return A cloned copy of the possible parameters
	 * @throws DtModelException
	 * @throws VariableException
	 */
	public static List<DtVariable> getPotentialParameters(final DtComponent parentComponent) 
	        throws DtModelException, VariableException {
		// For a clone, DtUtils is asked about the inherited originalComponent rather than the
		// wrapper, and each resulting variable is copied before it is returned.
		if (parentComponent instanceof DtClonedComponent) {
			final Collection<DtVariable> variables = DtUtils.getPotentialParameters(((DtClonedComponent)parentComponent).originalComponent);		
			final List<DtVariable> result = new ArrayList<>();
			// Each variable is cloned on its own. One that throws CloneNotSupportedException is
			// logged with its name and left out, so the result can be shorter than the source. For
			// example, if the second of three potential parameters fails to clone, the result
			// holds the first and third, in iteration order.
			for (final DtVariable variable: variables) {
				try {
					result.add((DtVariable)variable.clone());					
				} catch (CloneNotSupportedException e) {
					SysLog.log(3, e, ResMgr.getMessage(CLASS, 65071, "Failed to clone the parameter {0}", variable.getName()));
				}
			}
			
			return result;
		}
		
		// Any other component, including null, is passed unchanged to DtUtils, and its result is
		// returned without the per-variable cloning done above.
		return DtUtils.getPotentialParameters(parentComponent);		
	}
}
