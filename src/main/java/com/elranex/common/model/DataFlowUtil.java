package com.elranex.common.model;

import com.elranex.common.gui.EOptionDialog;
import com.elranex.common.gui.SuppressibleMessageDialog;
import com.elranex.common.gui.command.AddDataflow;
import com.elranex.common.gui.helpers.DataflowMapping;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.desktop.sdk.gui.helpers.Reselection;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.MappingDescriptor;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.system.sdk.validation.DataFlowValidator;
import com.elranex.system.sdk.validation.MappingInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class DataFlowUtil
{
	private final static transient Class<?> CLASS = DataFlowUtil.class;

	public static final class Mapability
	{
		boolean leftToRight = false;
		boolean rightToLeft = false;
		boolean bidirectional = false;
		MappingInfo mapInfo = null;

		private Mapability()
		{
		}
		/**
		 * @return the bidirectional
		 */
		public boolean isBidirectional()
		{
			return bidirectional;
		}
		/**
		 * @return the leftToRight
		 */
		public boolean isLeftToRight()
		{
			return leftToRight;
		}
		/**
		 * @return the rightToLeft
		 */
		public boolean isRightToLeft()
		{
			return rightToLeft;
		}
		/**
		 * @return the mapInfo
		 */
		public MappingInfo getMappingInfo()
		{
			return mapInfo;
		}
		/**
		 * @param bidirectional the bidirectional to set
		 */
		public void setBidirectional(boolean bidirectional)
		{
			this.bidirectional = bidirectional;
		}
		/**
		 * @param leftToRight the leftToRight to set
		 */
		public void setLeftToRight(boolean leftToRight)
		{
			this.leftToRight = leftToRight;
		}
		/**
		 * @param rightToLeft the rightToLeft to set
		 */
		public void setRightToLeft(boolean rightToLeft)
		{
			this.rightToLeft = rightToLeft;
		}
		/**
		 * @param mapInfo the mapInfo to set
		 */
		public void setMappingInfo(MappingInfo mapInfo)
		{
			// Keeps the larger of the old and new info by compareTo, so a more significant message
			// is not overwritten by a lesser one.
			if (this.mapInfo == null)
				this.mapInfo = mapInfo;
			else if (mapInfo.compareTo(this.mapInfo) > 0)
				this.mapInfo = mapInfo;
		}
	}

	public static Mapability getMapability(JComponent c, TreePath[] paths, TreePath[] paths2, boolean coercePresent)
	{
		Mapability mapability = new Mapability();

		if (paths != null && paths.length > 0 && paths2 != null && paths2.length > 0)
		{
			// When both sides have several selections the pairing would be ambiguous, so every
			// direction is rejected.
			if (paths.length > 1 && paths2.length > 1)
			{
				mapability.setLeftToRight(false);
				mapability.setRightToLeft(false);
				mapability.setBidirectional(false);
				mapability.setMappingInfo(new MappingInfo(false,
						ResMgr.getMessage(CLASS, 73260,
								"Either source or target must be a single " +
								"component when the other has multiple selections"), 
								false));
			}
			else
			{
				Boolean validLeftToRight = null;
				Boolean validRightToLeft = null;
				
				for(int i = 0; i < paths.length; i++)
				{
					for(int j = 0; j < paths2.length; j++)
					{
						try
						{
							// direction 10 is left to right, 11 is right to left
							MappingInfo mapInfo = getMapInfo(paths[i], paths2[j], 10, coercePresent);
							MappingInfo mapInfo2 = getMapInfo(paths[i], paths2[j], 11, coercePresent);
							
							// A direction stays valid only if every pair is valid; one failure
							// sets it false for good. The last failing MappingInfo with the
							// highest rank is kept as the explanation.
							if (mapInfo.isValidMapping())
							{
								if (validLeftToRight == null)
									validLeftToRight = Boolean.TRUE;
							}
							else
							{
								mapability.setMappingInfo(mapInfo);
								validLeftToRight = Boolean.FALSE;
							}
							if (mapInfo2.isValidMapping())
							{
								if (validRightToLeft == null)
									validRightToLeft = Boolean.TRUE;
							}
							else
							{
								mapability.setMappingInfo(mapInfo2);
								validRightToLeft = Boolean.FALSE;
							}
						}
						catch (DtModelException e)
						{
							ExceptionHandler.showSystemError(c, e,
									new IString(CLASS, 85973,
											"Unable to determine validity of possible mapping.")); //$NON-NLS-1$
						}
					}
				}
				// Directions still null here had no pair validated, for example because every
				// check threw, and count as invalid.
				if (validLeftToRight == null)
					validLeftToRight = Boolean.FALSE;
				if (validRightToLeft == null)
					validRightToLeft = Boolean.FALSE;

				mapability.setLeftToRight(validLeftToRight.booleanValue());
				mapability.setRightToLeft(validRightToLeft.booleanValue());
				mapability.setBidirectional(validLeftToRight && validRightToLeft);
			}
		}
		return mapability;
	}

	/**
	 * Using the passed from and to references, determines which dataflows are eligible to be displayed in the dataflow panel.
	 * 
	 * @param c the component used for displaying errors, if any occur
	 * @param from the from (source) component
	 * @param to the optional to (target) component. If <code>null</code>, all dataflows participating in the from component,
	 * as well as its parent, will be treated as eligible.
	 * @param implicit true if implicit dataflow variables should be added
	 * @param allFrom the variable tree node map, which contains the from dataflow hierarchy variables.
	 * @param allTo the variable tree node map which contains the to dataflow hierarchy variables.
	 * @return the list of DataflowMappings. May be empty, but will never be <code>null</code>.
	 */
	public static List<DataflowMapping> getDataflowMappings(JComponent c, DtComponent from, DtComponent to, boolean implicit, Map<Object, VariableTreeNode> allFrom, Map<Object, VariableTreeNode> allTo )
	{
		List<DataflowMapping> mappings = new ArrayList<DataflowMapping>();

		if (from == null) return mappings;

		try
		{
			List<DtDataFlow> dtDataflows = getDataflowList(from, to);
			if (dtDataflows == null) return mappings;

			for (DtDataFlow dtDataFlow : dtDataflows)
			{
				DtVariable dtSource = dtDataFlow.getFrom();
				DtVariable dtTarget = dtDataFlow.getTo();

				VariableTreeNode vNodeFrom = null;
				VariableTreeNode vNodeTo = null;

				if (dtSource == null || dtTarget == null) continue;

				DtComponent dtSourceComponent = dtSource.getParentComponent();
				DtComponent dtTargetComponent = dtTarget.getParentComponent();

				if (dtSourceComponent == null || dtTargetComponent == null) continue;

				// Dataflows starting in from are listed left to right (10). Dataflows ending in
				// from are listed right to left (11), with their ends swapped so the from side
				// always looks up allFrom.
				if (dtSourceComponent == from)
				{
					int[] fromIndeces = dtDataFlow.getFromReference().getIndexes();
					int[] toIndeces = dtDataFlow.getToReference().getIndexes();

					// Dataflows whose stored indexes no longer fit the array are skipped, not
					// shown.
					if (!(isValidIndex(dtSource, fromIndeces) && isValidIndex(dtTarget, toIndeces))) continue;

					VariableReference vRefFrom = VariableReference.create(dtSource, fromIndeces);
					VariableReference vRefTo = VariableReference.create(dtTarget, toIndeces);

					vNodeFrom = allFrom.get(vRefFrom);
					vNodeTo = allTo.get(vRefTo);

					// Dataflows whose ends are not in the displayed trees are left out.
					if (vNodeFrom == null || vNodeTo == null) continue;

					TreePath vPathFrom = new TreePath(vNodeFrom.getPath());
					TreePath vPathTo = new TreePath(vNodeTo.getPath());

					mappings.add(new DataflowMapping(vPathFrom, vPathTo, 10, dtDataFlow));
				}
				else if (dtTargetComponent == from && (dtSourceComponent == to || to == null))
				{
					int[] fromIndeces = dtDataFlow.getToReference().getIndexes();
					int[] toIndeces = dtDataFlow.getFromReference().getIndexes();

					if (!(isValidIndex(dtTarget, fromIndeces) && isValidIndex(dtSource, toIndeces))) continue;

					VariableReference vRefFrom = VariableReference.create(dtTarget, fromIndeces);
					VariableReference vRefTo = VariableReference.create(dtSource, toIndeces);

					vNodeFrom = allFrom.get(vRefFrom);
					vNodeTo = allTo.get(vRefTo);

					if (vNodeFrom == null || vNodeTo == null) continue;

					TreePath vPathFrom = new TreePath(vNodeFrom.getPath());
					TreePath vPathTo = new TreePath(vNodeTo.getPath());

					mappings.add(new DataflowMapping(vPathFrom, vPathTo, 11, dtDataFlow));
				}
			}

			// if we want an implicit dataflow table entry
			if (implicit)
			{
				Set<DtComponent> components = new HashSet<DtComponent>();
				// With no target component, implicit mappings are gathered for every component on
				// the far end of a listed dataflow.
				if (to != null)
				{
					components.add(to);
				}
				else
				{
					// build set of all of the components
					for (DtDataFlow dtDataFlow : dtDataflows)
					{
						if (dtDataFlow.getFrom() == null || dtDataFlow.getTo() == null) continue;
						if (dtDataFlow.getFrom().getParentComponent() == from)
							components.add(dtDataFlow.getTo().getParentComponent());
						else
							components.add(dtDataFlow.getFrom().getParentComponent());
					}
				}

				// retrieve implicit dataflow list
				for (DtComponent dtTo : components)
					addImplicitDataflowList(mappings, from, dtTo, allFrom, allTo);
			}
		}
		catch (DtModelException e)
		{
			ExceptionHandler.showSystemError(c, e,
					new IString(CLASS, 80087,
							"An error occurred getting a list of dataflow mappings.")); //$NON-NLS-1$
		}
		catch (VariableException e)
		{
			ExceptionHandler.showSystemError(c, e,
					new IString(CLASS, 67870,
							"An error occurred creating the implicit list of dataflow mappings.")); //$NON-NLS-1$
		}

		return mappings;
	}

	/**
	 * @return
	 * 	Dataflows from {@code from} component to {@code to} component
	 *  The {@code to} component may be {@code null} indicating all
	 *  components.  The dataflow list will include its parent.
	 */
	private static List<DtDataFlow> getDataflowList(DtComponent from, DtComponent to)
		throws DtModelException
	{
		List<DtDataFlow> rv = null;
		
		if (from == null) return rv;
		
		if (to != null)
		{
			// check for link between self / child nodes
			DtComponent cDataFlow = from;
			DtComponent p = from.getParentComponent();
			
			// When the target is the parent or a sibling, the shared parent holds the dataflows;
			// otherwise from itself is searched. Both directions are collected.
			if (p != null)
				if (p == to || p == to.getParentComponent())
					cDataFlow = p;
			
			rv = new ArrayList<DtDataFlow>(cDataFlow.getDataFlowList(from, to));
			rv.addAll(cDataFlow.getDataFlowList(to, from));
		}
		else
		{
			rv = new ArrayList<DtDataFlow>(from.getDataFlowList());
			DtComponent p = from.getParentComponent();
			
			if (p != null)
				rv.addAll(p.getDataFlowList());
		}
		
		return rv;
	}

	/**
	 * Performs runtime index check to ensure that the index is valid for variable.
	 * 
	 * @param v the variable to check the index against.
	 * @param i the index to check against the variable
	 * @return true if no index is given, or valid index for an array. False if a non-array is passed with an index,
	 * 	or if the index is not valid for the array.
	 */
	private static boolean isValidIndex(DtVariable v, int i[])
	{
		try
		{
			// A null index array means the whole variable and is valid. Any index on a non-array
			// variable fails the cast and is reported as invalid.
			if (i != null)
			{
				DtArrayVariable a = (DtArrayVariable) v;
				int dim[] = a.getDimSize();

				// Indexes are zero based: an index of 3 on a dimension of size 3 is rejected.
				for (int index = 0; index < i.length; index++) { if (i[index] >= dim[index]) return false; }
			}
		}
		catch (Throwable t){SysLog.log(3, t,
				new IString(CLASS, 22272,
						"An error occurred checking an index from a dataflow mapping.")); //$NON-NLS-1$
			return false; }

		return true;
	}

	/**
	 * Adds all implicit dataflows that occur either to or from a variable to the list.
	 * 
	 * @param mappings the mapping table to append to.
	 * @param curComponent the component in the from direction. Element to the left in the tree.
	 * @param inCModel the component in the to direction. Element to the right in the tree.
	 * @param allFrom the variable tree map for the left component.
	 * @param allTo the variable tree map for the right component.
	 * 
	 * @throws VariableException if there is a problem with one of the variables involved in the implicit dataflow.
	 * @throws DtModelException if there is a problem getting the dataflow information from the model.
	 */
	private static void addImplicitDataflowList(List<DataflowMapping> mappings, DtComponent curComponent, final DtComponent inCModel, Map<Object, VariableTreeNode> allFrom, Map<Object, VariableTreeNode> allTo) throws VariableException, DtModelException
	{
		// Implicit mappings are found from both sides: first the left component's parameters
		// mapped left to right, then the right component's parameters mapped right to left.
		if (curComponent == null || inCModel == null) return;

		Collection<? extends DtVariable> vars = curComponent.getParameterList();
		Collection<DtDataFlow> df = new ArrayList<DtDataFlow>();

		traverseVariableStructure(mappings, vars, inCModel, df, true, allFrom, allTo);

		vars = inCModel.getParameterList();
		df = new ArrayList<DtDataFlow>();

		traverseVariableStructure(mappings, vars, curComponent, df, false, allFrom, allTo);
	}

	/**
	 * Recurses through a collection of variables, such as a parameter list or the member list of an aggregate.
	 * The passed dataflows are passed to all variables inside of this list recursively.
	 * Only variables with role 1 are traversed.
	 * 
	 * @param mappings the mapping table to append to.
	 * @param members the variables to recurse through
	 * @param inCModel the component on the other side of the mapping.
	 * @param dataflows the list of container level dataflows inherited by the member variables.
	 * @param leftToRight true if the mapping is from the left model to the right model.
	 * 
	 * @throws VariableException if there is a problem loading one of the variables.
	 * @throws DtModelException if there is a problem getting the dataflow list from the model.
	 */
	private static void traverseVariableStructure(List<DataflowMapping> mappings, final Collection<? extends DtVariable> members, final DtComponent inCModel, Collection<DtDataFlow> dataflows, boolean leftToRight, Map<Object, VariableTreeNode> allFrom, Map<Object, VariableTreeNode> allTo) throws VariableException, DtModelException
	{
		if (members == null) return;
		
		for (final DtVariable member : members)
		{
			// Only parameters with role 1 are traversed.
			if (member.getRole() != 1) continue;
				traverseVariable(mappings, member, inCModel, dataflows, leftToRight, allFrom, allTo);
		}
	}

	/**
	 * Recurses through a single variable.
	 * 
	 * @param mappings the mapping table to append to.
	 * @param member the variable to recurse through
	 * @param inCModel the component on the other side of the mapping.
	 * @param dataflows the list of container level dataflows inherited by the member variables.
	 * @param leftToRight true if the mapping is from the left model to the right model.
	 * 
	 * @throws VariableException if there is a problem loading one of the variables.
	 * @throws DtModelException if there is a problem getting the dataflow list from the model.
	 */
	private static void traverseVariable(List<DataflowMapping> mappings, DtVariable member, final DtComponent inCModel, Collection<DtDataFlow> dataflows, boolean leftToRight, Map<Object, VariableTreeNode> allFrom, Map<Object, VariableTreeNode> allTo) throws VariableException, DtModelException
	{
		if (member == null) return;
		
		// aggregate variables with their own dataflows
		if (member instanceof DtAggregateVariable)
		{
			Collection<DtDataFlow> dfs = new ArrayList<DtDataFlow>();
			Collection<DtDataFlow> df = dataflows;

			dfs.addAll(df);

			df = getExplicitMappingDataFlow(member, inCModel);
			if (df != null) dfs.addAll(df);
			
			// An aggregate with no inherited or explicit dataflows still passes down an empty
			// list, so members with their own dataflows are reached only through their own
			// aggregate level.
			if (dfs.isEmpty())
			{
				traverseVariableStructure(mappings, ((DtAggregateVariable)member).getMemberList(), inCModel, dfs, leftToRight, allFrom, allTo);
			}
			else
			{
				// Each dataflow is handled separately so that a member's implicit mapping is tied
				// to the one dataflow that produced it.
				for (DtDataFlow d : dfs)
				{
					getImplicitMapping(mappings, d, member, inCModel, leftToRight, allFrom, allTo);
					
					Collection<DtDataFlow> newDFs = new ArrayList<DtDataFlow>();
					newDFs.add(d);
					traverseVariableStructure(mappings, ((DtAggregateVariable)member).getMemberList(), inCModel, newDFs, leftToRight, allFrom, allTo);
				}
			}
		}
		else if (member instanceof ScalarVariable ||
				 member instanceof ArrayVariable)
		{
			for (DtDataFlow dtDf : dataflows)
				getImplicitMapping(mappings, dtDf, member, inCModel, leftToRight, allFrom, allTo);
		}
		else
		{
			throw new VariableException(
					new IString(CLASS, 22097,
							"Unknown variable type encountered, " + //$NON-NLS-1$
							"type={0}.", member.getClass().getName())); //$NON-NLS-1$
		}
	}

	/**
	 * @return
	 * 	Returns a collection containing the explicit dataflows of an aggregate variable mapping to ccModel,
	 * 	or null if the variable is not an aggregate
	 */
    private static Collection<DtDataFlow> getExplicitMappingDataFlow(final DtVariable var, final DtComponent ccModel) throws DtModelException, VariableException
	{
		Collection<DtDataFlow> rv = null;
		
		if (! (var instanceof DtAggregateVariable)) return rv;
		
		rv = new ArrayList<DtDataFlow>();
		// Explicit dataflows are looked up in the parent of ccModel, or in ccModel itself when it
		// is top level, and kept only if their other end lies in ccModel.
		DtComponent c = ccModel.getParentComponent();
		if (c == null)
			c = ccModel;
		
		Collection<DtDataFlow> fromDF = var.getFromDataFlowList(c);
		Collection<DtDataFlow> toDF = var.getToDataFlowList(c);
			
		// keep the dataflows whose other end is in ccModel
		Collection<DtDataFlow> dfAll = new ArrayList<DtDataFlow>();
		dfAll.addAll(fromDF);
		dfAll.addAll(toDF);
	
		for (DtDataFlow cv : dfAll)
		{
			DtComponent fromC = null;
			
			if (cv.getFrom() == var)
				fromC = cv.getTo().getParentComponent();
			else
				fromC = cv.getFrom().getParentComponent();

			if (fromC == ccModel)
				rv.add(cv);
		}
		
		return rv;
	}

	/**
	 * Searches for an implicit mapping for the variable associated with the recursion.
	 * 
	 * @param mappings the mapping table to append to.
	 * @param dtDf the dataflow that provides mapping information
	 * @param inDtVar the variable being recursed through
	 * @param descendant the component being descended to.
	 * @param leftToRight true if the mapping in the containing method is being created from the left model to the right model.
	 * 
	 * @return true if a mapping has been created from this dataflow, false if not.
	 * 
	 * @throws VariableException if there is a problem with one of the variables involved in the implicit mapping
	 * @throws DtModelException if there is a problem getting implicit mapping information from the model.
	 */
	private static boolean getImplicitMapping(List<DataflowMapping> mappings, DtDataFlow dtDf, DtVariable inDtVar, final DtComponent descendant, boolean leftToRight, Map<Object, VariableTreeNode> allFrom, Map<Object, VariableTreeNode> allTo) throws DtModelException, VariableException
	{
		int direction = 0;

		if (leftToRight) 
			direction = 10;
		else 
			direction = 11;

		Collection<MappingDescriptor> manyImplicitMappings = inDtVar.getMapping(descendant, 2);

		boolean match = false;
		for (MappingDescriptor implicitDf : manyImplicitMappings)
		{
			if (!implicitDf.isImplicitMapping()) continue;

			DtDataFlow implicitDF = implicitDf.getDataFlow();

			// Only the first implicit mapping of this dataflow that resolves to visible tree nodes
			// is added, and only if the dataflow does not suppress this variable.
			if (implicitDF == dtDf && !dtDf.isImplicitlySuppressed(inDtVar))
			{
				DtVariable dtRightVar = implicitDf.getRemoteVariable();

				int[] leftIndexes = implicitDf.getLocalIndexes();
				int[] rightIndexes = implicitDf.getRemoteIndexes();

				VariableReference fromRef = new VariableReference(inDtVar, leftIndexes);
				VariableReference toRef = new VariableReference(dtRightVar, rightIndexes);

				// swap so left is on top
				if (!leftToRight)
				{
					VariableReference tempRef = fromRef;
					fromRef = toRef;
					toRef = tempRef;
				}

				DataflowMapping dataflow = createImplicitMapping(fromRef, toRef, direction, allFrom, allTo, dtDf);
				if (dataflow != null)
				{
					mappings.add(dataflow);
					match = true;

					break;
				}
			}
		}

		return match;
	}

	/**
	 * Creates a mapping when an implicit dataflow is detected
	 * 
	 * @param fromRef
	 *            the local variable reference
	 * @param toRef
	 *            the remote variable reference
	 * @param direction
	 *            10 for left to right or 11 for right to left.
	 * @param fromMap
	 *            the variable references map for the local model
	 * @param toMap
	 *            the variable references map for the remote model
	 * @param dtDf
	 *            the dataflow to reference in the newly created mapping.
	 * 
	 * @return the newly created mapping object, or null
	 *         if the objects in the {@code VariableReference} could not be resolved.
	 * 
	 * @throws DtModelException
	 *             if we cannot access the model.
	 */
	public static DataflowMapping createImplicitMapping(VariableReference fromRef, VariableReference toRef, int direction, Map<Object, VariableTreeNode> fromMap, Map<Object, VariableTreeNode> toMap, DtDataFlow dtDf) throws DtModelException
	{
	    DataflowMapping dataflow = null;
		VariableTreeNode vNodeFrom = fromMap.get(fromRef);
		VariableTreeNode vNodeTo = toMap.get(toRef);

		// Returns null when either end is not shown in its tree.
		if (vNodeFrom != null && vNodeTo != null)
		{
			TreePath fromPath = new TreePath(vNodeFrom.getPath());
			TreePath toPath = new TreePath(vNodeTo.getPath());

			dataflow = new DataflowMapping(fromPath, toPath, direction, true, dtDf);
		}
	    return dataflow;
	}
	
	/**
	 * Adds a new dataflow from one variable to another within a component.
	 * 
	 * @param c the Swing component of the caller
	 * @param reselection prepared before the dataflow is added, if not null
	 * @param com the component that will hold the dataflow
	 * @param from the from variable of the dataflow. (source)
	 * @param to the to variable of the dataflow. (target)
	 * @param fromIndex the index or indeces of the from variable if the from variable is an aggregate, or array.
	 * @param toIndex the index or indeces of the to variable if the to variable is an aggregate, or array.
	 * 
	 * @throws Throwable if a problem occurs somewhere in the model.
	 */
	private static void addMapping(JComponent c, Reselection reselection, DtComponent com, DtVariable from, DtVariable to, int fromIndex[], int toIndex[]) throws Throwable
	{
		if (reselection != null)
			reselection.prepare();
		
		AddDataflow addDataflow = AddDataflow.getInstance();
		addDataflow.setComponent(com);
		addDataflow.setFrom(from);
		addDataflow.setTo(to);
		addDataflow.setToIndeces(toIndex);
		addDataflow.setFromIndeces(fromIndex);
		addDataflow.execute();
	}
	
	/**
	 * Adds a mapping between every source and every target path within one transaction.
	 * Stops when the user cancels a new parameter prompt.
	 */
	public static boolean addMappings(JComponent c, Reselection reselection, DtComponent com, TreePath sources[], TreePath targets[], int direction)
	{
		boolean result = true;

		DtModelManager mgr = null;
		try
		{
			mgr = com.getModelManager();
		}
		catch(Exception e)
		{
			// mgr will be null, just continue
		}
		if(mgr != null)
		{
			// All pairs are added inside one outer transaction. The reselection passed to each
			// addMapping call is null, so the selection is restored only once, after the
			// transaction ends.
			mgr.startTransaction();
		}
		// reselection is dereferenced without a null check, so callers of addMappings must pass a
		// non-null Reselection.
		reselection.prepare();
		
		// keep track of if user wants to remember their choice for new parameter name
		int remember[] = new int[1];
		// Shared across every pair so one answer to the new parameter prompt is reused: -1 means
		// not yet asked, 0 new parameter, 1 existing parameter, 2 cancel.
		remember[0] = -1;
		for (int i = 0; i < sources.length; i++)
		{
			for (int j = 0; j < targets.length; j++)
			{
				// Each inner call also ends its own transaction; one failed pair makes the result
				// false.
				if (!addMapping(c, null, com, sources[i], targets[j], direction, true, remember))
					result = false;
				// A remembered cancel (2) stops both loops, so no further pairs are mapped.
				if (remember[0] == 2)
					break;
			}
			if (remember[0] == 2)
				break;
		}

		try
		{
			if(mgr != null)
			{
				mgr.endTransaction();
				reselection.reselect();
			}
		}
		catch(Exception e)
		{
			SysLog.log(3, e);
		}

		return result;
	}

	/**
	 * Validates and adds a dataflow between the nodes at the ends of the two paths, trying both
	 * directions and both coerce settings. A missing parameter or aggregate member is created if needed.
	 */
	public static boolean addMapping(JComponent c, Reselection reselection, DtComponent com, TreePath sourcePath, TreePath targetPath, int direction, boolean rememberChoice, int remembered[])
	{
		if (sourcePath == null || targetPath == null)
		{
			return false;
		}
		
		VariableTreeNode sourceNode = (VariableTreeNode) sourcePath
				.getLastPathComponent();
		VariableTreeNode targetNode = (VariableTreeNode) targetPath
				.getLastPathComponent();

		MappingInfo mappingValid= null;
		boolean valid = false;
		
		// Try to map using both coerce on and off
		boolean coerce[] = {false, true};
		// The requested direction is tried first with coerce off, then the opposite direction;
		// coerce on is tried only if neither direction worked without it. Example: direction 11
		// tries (11,false), (10,false), (11,true), (10,true).
		int directions[] = new int[2]; directions[0] = direction;
		if (direction == 10) directions[1] = 11;
		else directions[1] = 10;
		for (int j = 0; j <= 1 && !valid; j++)
		{
			for (int i = 0; i <= 1; i++)
			{
				try
				{
					mappingValid = getMapInfo(sourcePath, targetPath, directions[i], coerce[j]);
				}
				catch(DtModelException e)
				{	
					mappingValid = new MappingInfo(false, 
						ResMgr.getMessage(CLASS, 2192, "Unexpected error trying " + 
								"validate mapping") //$NON-NLS-1$
					);
				}
				if (mappingValid != null)
					valid = mappingValid.isValidMapping();
					
				if (valid)
				{
					// From here on, direction holds the direction that validated, which may be the
					// reverse of the one the caller passed.
					direction = directions[i];
					break;
				}
			}
		}

		DtVariable dtNewVar = null;
		if (valid)
		{
			DtModelManager mgr = null;
			try
			{
				mgr = com.getModelManager();
			}
			catch (DtModelException e)
			{
				SysLog.log( 
						2, 
						new IString(CLASS, 23951, 
							"Failed to get model manager from left selected component.") //$NON-NLS-1$
				);
			}
			try
			{
				if (mgr != null)
					mgr.startTransaction();

				VariableTreeNode fromNode = null;
				VariableTreeNode toNode = null;

				// If one of the nodes doesn't have a variable associated with
				// it,
				// need to create one.
				VariableReference fromRef = null;
				VariableReference toRef = null;
				DtComponent fromComp = null;
				DtComponent toComp = null;

				// Direction 10 maps source to target and 11 maps target to source, so the from and
				// to nodes are swapped for 11.
				if (direction == 10)
				{
					// mapping from left to right
					fromNode = sourceNode;
					toNode = targetNode;
					fromRef = fromNode.getVariableReference();
					fromComp = fromNode.getComponent();
					toRef = toNode.getVariableReference();
					toComp = toNode.getComponent();
				}
				else
				{
					// mapping from right to left
					fromNode = targetNode;
					toNode = sourceNode;
					fromRef = fromNode.getVariableReference();
					fromComp = fromNode.getComponent();
					toRef = toNode.getVariableReference();
					toComp = toNode.getComponent();
				}
				
				if (mappingValid.isNewParamMapping())
				{
					try
					{
						// Only one side may lack a variable. The missing parameter is created on
						// the component of that side, shaped after the variable on the other side.
						if (fromRef == null && fromComp != null && toRef != null)
						{
							// add parameter
							boolean input = direction == 10;
							DtVariable created = DtUtils.createMappableVariable(fromComp,
									toRef, input);

							// check if new variable conflicts with existing one
							DtVariable verified = verifyVarToAdd(c, created, fromComp, rememberChoice, remembered);
							// A null result means the user cancelled, so the dataflow is not
							// added, although the transaction is still ended below.
							if (verified == null)
							{
								valid = false;
							}
							else
							{
								// variable was not already added
								if (verified == created)
								{
									fromComp.addParameter(verified);
									dtNewVar = verified;
								}
								fromRef = VariableReference
										.create(verified);
							}
						}
						else if (toRef == null && toComp != null && fromRef != null)
						{
							//add parameter
							boolean input = direction == 10;
							DtVariable created = DtUtils.createMappableVariable(toComp, fromRef, input);

							// check if new variable conflicts with existing one
							DtVariable verified = verifyVarToAdd(c, created, toComp, rememberChoice, remembered);
							if (verified == null)
							{
								valid = false;
							}
							else
							{
								// variable was not already added
								if (verified == created)
								{
									toComp.addParameter(verified);
									dtNewVar = verified;
								}
								toRef = VariableReference.create(verified);
							}
						}
						else if (toRef != null && fromRef != null)
						{
							// they are both non-null
							if (toRef.getStructure() == 1 && fromRef.getStructure() == 3)
							{
								DtAggregateVariable dtParent = (DtAggregateVariable) fromRef.getElementVariable();
								DtScalarVariable dtScalar = (DtScalarVariable) toRef.getElementVariable();

								DtVariable dtMember = null;

								if(dtParent.hasMember(toRef.getName()))
								{
									dtMember = dtParent.getDtMember(toRef.getName());
								}
								else // doesn't have that particular member, so create it
								{
									dtMember = DtModelManager.createScalarVariable(
										dtScalar.getName(), dtScalar.getType(),
										dtScalar.getRole(),
										dtParent.getMode(), dtScalar.getUnitType(),
										dtScalar.getLimitType());

									dtParent.addMember(dtMember);
									dtNewVar = dtMember;
								}
								fromRef = VariableReference.create(dtMember);
							}
							else if (fromRef.getStructure() == 1 && toRef.getStructure() == 3)
							{
								DtAggregateVariable dtParent = (DtAggregateVariable) toRef.getElementVariable();
								DtScalarVariable dtScalar = (DtScalarVariable) fromRef.getElementVariable();

								DtVariable dtMember = null;
								if(dtParent.hasMember(fromRef.getName()))
								{
									dtMember = dtParent.getDtMember(fromRef.getName());
								}
								else // doesn't have that particular member, so create it
								{
									dtMember = DtModelManager.createScalarVariable(
										dtScalar.getName(), dtScalar.getType(),
										dtScalar.getRole(),
										dtParent.getMode(), dtScalar.getUnitType(),
										dtScalar.getLimitType());

									dtParent.addMember(dtMember);
									dtNewVar = dtMember;
								}
								toRef = VariableReference.create(dtMember);
							}
						}
					}
					catch (Exception e)
					{
						ExceptionHandler.showSystemError(c, e,
						new IString(CLASS, 21931,
							"Unexpected exception creating mapping for " +
							"variable")); //$NON-NLS-1$
					}
				}
				else if (!rememberChoice)
				{
					// check that aggregates are identical
					try
					{
						DtVariable fromVar = (DtVariable) fromRef.getVariable();
						DtVariable toVar = (DtVariable) toRef.getVariable();

						// ask before mapping dissimilar aggregates
						if(fromVar.getStructure() == 3 &&
								toVar.getStructure() == 3
								&& 	!DtUtils.variablesMatch(fromVar,toVar))
						{
							String mess = ResMgr.getMessage(CLASS, 37517,
								"The aggregate parameters being mapped are "
								+ "not identical in their contents.\n" +
								"Do you want to create the mapping " +
								"anyway, which will map all similarly named " +
								"members?\n");
							
							String title = ResMgr.getMessage(CLASS, 20335,
								"Create dissimilar aggregate mapping?");

							SuppressibleMessageDialog dlg = new SuppressibleMessageDialog(
							c, mess, title, 3);
							dlg.setPreference("FIPER_RUNTIME",
								"showDissimilarAggregateWarning");

							int response = dlg.showConfirmDialog(0, 0);

							// The dialog can be suppressed by a preference. Only an explicit No or
							// Cancel aborts the mapping; any other result lets it proceed.
							if(response != JOptionPane.YES_OPTION &&
									(response == JOptionPane.CANCEL_OPTION ||
											response == JOptionPane.NO_OPTION))
							{
								return false;
							}
						}
					}
					catch(DtModelException e)
					{
						ExceptionHandler.showSystemError(c, e,
							new IString(CLASS, 92485,
							"Error occurred attempting to add a dataflow.")); //$NON-NLS-1$
					}
					catch(VariableException e)
					{
						ExceptionHandler.showSystemError(c, e,
							new IString(CLASS, 92485,
							"Error occurred attempting to add a dataflow.")); //$NON-NLS-1$
					}
				}

				if (valid)
				{
					DtVariable fromVar = null;
					DtVariable toVar = null;
					try
					{
						fromVar = (DtVariable)fromRef.getVariable();
						toVar = (DtVariable)toRef.getVariable();

						int fromIndeces[] = fromRef.getIndexes();

						int toIndeces[] = toRef.getIndexes();

						// An indexed end always gets a new dataflow, since an element mapping is
						// not checked for an existing duplicate. Unindexed ends are mapped only
						// when no dataflow already joins the two variables.
						if((fromRef.getIndexes() != null && fromRef.getIndexes().length > 0) ||
							(toRef.getIndexes() != null && toRef.getIndexes().length > 0))
						{
							addMapping(c, reselection, getParentComponent(fromVar, toVar), fromVar, toVar, fromIndeces, toIndeces);
						}
						else
						{
							DtComponent p = getParentComponent(fromVar, toVar);
							if (!DtUtils.mappingExists(fromVar, toVar, p, true))
								addMapping(c, reselection, p, fromVar, toVar, null, null);
						}

						// additional mode modifications for the two vars
						if (PreferencesMgr.getBoolean("fiper", "GUI_CoerceMode", false))
						{
							DtComponent fromParent = fromVar.getParentComponent();
							DtComponent toParent = toVar.getParentComponent();

							int fromMode = fromVar.getMode();
							int toMode = toVar.getMode();

							DtComponent fromGrandParent = fromParent.getParentComponent();
							DtComponent toGrandParent = toParent.getParentComponent();

							// Both components share a grandparent, so they are siblings and either
							// variable may have its mode adjusted to suit the new dataflow.
							if (fromGrandParent != null && toGrandParent != null && fromGrandParent == toGrandParent)
							{
								// have common parent
								if (fromMode == 1 && toMode == 1)
								{
									fromVar.setMode(3);
								}
								else if (fromMode == 2 && toMode == 2)
								{
									toVar.setMode(3);
								}
								else if (fromMode == 4)
								{
									if (toMode == 2)
										fromVar.setMode(1);
									else if (toMode == 4)
									{
										fromVar.setMode(2);
										toVar.setMode(1);
									}
									else
									{
										fromVar.setMode(2);
									}
								}
								else
								{
									// With a source that is not mode 4, only a mode 4 target is
									// changed: to mode 1 when the source is mode 2, to mode 2
									// otherwise.
									if (toMode == 4)
									{
										// to is the one modified
										if (fromMode == 2)
											toVar.setMode(1);
										else
											toVar.setMode(2);
									}
								}
							}
							else
							{
								// one component contains the other; the mode of the inner variable is modified
								DtVariable parent = null;
								DtVariable child = null;
								int parentMode = 0;
								int childMode = 0;
								if (fromParent.getParentComponent() == toParent)
								{
									parent = toVar;
									child = fromVar;
									parentMode = toMode;
									childMode = fromMode;
								}
								else if (toParent.getParentComponent() == fromParent)
								{
									parent = fromVar;
									child = toVar;
									parentMode = fromMode;
									childMode = toMode;
								}
								if (parent != null)
								{
									// When one component contains the other, only the inner
									// variable's mode changes: an inner input fed by an outer
									// output, or the reverse, becomes mode 3.
									if (childMode == 1 && parentMode == 2)
										child.setMode(3);
									else if (childMode == 2 && parentMode == 1)
										child.setMode(3);
									else if (childMode == 4)
									{
										// An inner variable in mode 4 takes mode 2 when the to
										// variable is in mode 2 and mode 1 otherwise.
										if (toMode == 2)
											child.setMode(2);
										else
											child.setMode(1);
									}
								}
							}
						}
					}
					catch(Throwable t)
					{
						ExceptionHandler.showSystemError(c, t,
							new IString(CLASS, 92485,
							"Error occurred attempting to add a dataflow.")); //$NON-NLS-1$
						valid = false;
					}
				}
			} 
			finally
			{
				// The reselection is prepared again before ending the transaction so that the tree
				// selection is restored after the model change events that endTransaction fires.
				if (mgr != null)
				{
					try
					{
						if (reselection != null)
							reselection.prepare();
						mgr.endTransaction();
					}
					catch(DtModelException e)
					{
						SysLog.log( 
								2,
								new IString(CLASS, 72559,
									"Error detected in endTransaction.") //$NON-NLS-1$
						);
					}
					finally
					{
						try {
							// remove a newly created parameter or member that did not end up mapped
							if (dtNewVar != null
									&& !dtNewVar.isMapped())
							{
								// A newly created aggregate member has a parent variable and is
								// removed from that aggregate; a new top-level parameter has none
								// and is removed from its component instead.
								DtAggregateVariable parent = (DtAggregateVariable) dtNewVar
										.getParentVariable();
								if (parent != null)
								{
									parent.removeMember(
										dtNewVar.getName());
								}
								else
								{
									DtComponent parentComponent = dtNewVar
											.getParentComponent();
									parentComponent.removeParameter(dtNewVar);
								}
							}
						} catch (Throwable t)
						{
							ExceptionHandler.showSystemError(c, t,
								new IString(CLASS, 83453,
									"Error occurred attempting to remove " +
									"new parameter after new dataflow was cancelled.")); //$NON-NLS-1$
						}
						if (reselection != null)
							reselection.reselect();
					}
				}
			}
		}
		return valid;
	}
	
	/**
	 * Checks parameter list of target component for variable with the same name
	 * if found with the same type, user is prompted to ask if a new parameter
	 * should be created, and this name changed
	 * 
	 * @param c the Swing component used as dialog parent
	 * @param dt the variable to be added
	 * @param component the component the variable is added to
	 * @param rememberChoice true if the answer stored in {@code remembered} is used and updated
	 * @param remembered holds the remembered answer: -1 none, 0 new parameter, 1 existing parameter, 2 cancel
	 * @return the variable to map, which may be the existing parameter, or null if the mapping is cancelled
	 */
	public static DtVariable verifyVarToAdd(JComponent c, DtVariable dt, DtComponent component, boolean rememberChoice, int remembered[])
		throws VariableException, DtModelException
	{
		DtVariable ret = dt;
		if (dt == null || component == null)
			return ret;

		// get param
		DtVariable found = null;
		try
		{
			// getParameter fails rather than returning null when no parameter has the name, so an
			// exception here means no clash.
			found = component.getParameter(dt.getName());
		}
		catch(Exception e)
		{
			// not found
			// NOTE - getParameter will just fail if not found
		}
		
		if (found != null)
		{
			// A name clash with a matching variable lets the user choose to reuse it. A clash with
			// a non-matching variable is always resolved by renaming, without a prompt.
			if (DtUtils.variablesMatch(found, dt))
			{
				// test if should remember
				int retVal = -1;
				if (rememberChoice)
					retVal = remembered[0];
				if (retVal == -1)
				{
					retVal = shouldCreateNewVar(c, found.getName(), rememberChoice);
					// answers 3, 4 and 2 are remembered
					if (retVal == 3)
					{
						retVal = 0;
						remembered[0] = retVal;
					}
					else if (retVal == 4)
					{
						retVal = 1;
						remembered[0] = retVal;
					}
					else if (retVal == 2)
					{
						retVal = 2;
						remembered[0] = retVal;
					}
				}

				// Any other answer, such as a closed dialog, leaves ret as the variable passed in,
				// with its clashing name unchanged.
				switch (retVal)
				{
				case 0:
					// generate a unique name
					String uniqueName = DtUtils.getUniqueVariableName(
						component, dt.getName(), dt.getRole());
					dt.setName(uniqueName);
					ret = dt;
					break;
				case 1:
					// map to existing
					ret = found;
					break;
				case 2:
					// deny - cancel mapping creation
					ret = null;
					break;
				}
			}
			else 
			{
				// generate a unique name
				String uniqueName = DtUtils.getUniqueVariableName(
					component, dt.getName(), dt.getRole());
				dt.setName(uniqueName);
				ret = dt;
			}	
		}
		return ret;
	}

	public static int shouldCreateNewVar(JComponent c, String _name, boolean useEOption)
	{
		String mess = ResMgr.getMessage(CLASS, 52892,
			"A parameter with the name {0} already exists in the component.", _name); //$NON-NLS-1$
		mess += "\n" + ResMgr.getMessage(CLASS, 56255, //$NON-NLS-1$
			"Do you want to create a new parameter for this mapping with "
			+ "a different name?\n(Select \"No\" to map to the existing parameter)"); //$NON-NLS-1$
	
		// With remembering on, the extended option dialog is shown (option type 4), which can
		// return the remembered answers 3 and 4. Otherwise a plain Yes/No/Cancel dialog is shown,
		// where Yes is 0, No 1 and Cancel 2.
		if (useEOption)
			return EOptionDialog.showConfirmDialog(c, mess,
				ResMgr.getMessage(CLASS, 33864,
					"Create a new parameter?"), //$NON-NLS-1$
				4, JOptionPane.QUESTION_MESSAGE);

		return JOptionPane.showConfirmDialog(c, mess, ResMgr.getMessage(CLASS,
				33864, "Create a new parameter?"), //$NON-NLS-1$
			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
	
	/**
	 * @return
	 *  Returns the parent component of the link. It may be null for an
	 *  invalid link
	 * @throws DtModelException
	 */
	public static DtComponent getParentComponent(DtVariable p, DtVariable c) throws DtModelException
	{
		DtComponent rv = null;
	
		if (p == null || c == null)
			return rv;
		
		DtComponent parent = p.getParentComponent();
		DtComponent child = c.getParentComponent();
		
		if (parent != null && child != null)
		{
			DtComponent g_parent = parent.getParentComponent();
			DtComponent g_child = child.getParentComponent();
			// Sibling components give their shared parent; when one variable's component contains
			// the other's, the outer component holds the dataflow. Any other arrangement gives
			// null.
			if (g_parent == g_child)
				rv = g_parent;
			else if (g_parent == child)
				rv = g_parent;
			else if (parent == g_child)
				rv = g_child;
		}
	
		return rv;
	}
	
	public static MappingInfo getMapInfo(TreePath sourcePath, TreePath targetPath, int direction) throws DtModelException
	{
		// Coercion is allowed by default, subject to the preference.
		return getMapInfo(sourcePath, targetPath, direction, true);
	}


	
	/**
	 * Determines whether a mapping between the nodes at the ends of the two paths is valid
	 * in the given direction (10 left to right, 11 right to left).
	 */
	public static MappingInfo getMapInfo(TreePath sourcePath, TreePath targetPath, int direction, boolean coerce) throws DtModelException
	{
		MappingInfo mappingValid = new MappingInfo();

		if (sourcePath != null && targetPath != null)
		{
			VariableTreeNode sourceNode = (VariableTreeNode) sourcePath. getLastPathComponent();
			VariableTreeNode targetNode = (VariableTreeNode) targetPath.getLastPathComponent();

			if (sourceNode != null && targetNode != null)
			{
				// get variables
				VariableReference sRef = sourceNode.getVariableReference();
				VariableReference tRef = targetNode.getVariableReference();

				DtVariable sourceVar = null;
				DtVariable targetVar = null;
				int[] sourceIndeces = null;
				int[] targetIndeces = null;

				if (sRef != null)
				{
					sourceVar = (DtVariable) sRef.getVariable();
					sourceIndeces = sourceNode.getVariableReference().getIndexes();
				}

				if (tRef != null)
				{
					targetVar = (DtVariable) tRef.getVariable();
					targetIndeces = targetNode.getVariableReference().getIndexes();
				}

				/////////////////////////////////////////////////////////////////////
				if (direction == 11)
				{
					// swap if direction is right to left
					DtVariable temp = sourceVar;
					sourceVar = targetVar;
					targetVar = temp;

					int i2[] = sourceIndeces;
					sourceIndeces = targetIndeces;
					targetIndeces = i2;
					
					VariableTreeNode node = sourceNode;
					sourceNode = targetNode;
					targetNode = node;
					
					VariableReference ref = sRef;
					sRef = tRef;
					tRef = ref;
				}
				
				boolean coercePresent = false;
				// The coerce argument only permits coercion; it is applied only if the coerce mode
				// preference is also set.
				if (coerce)
					coercePresent = PreferencesMgr.getBoolean("fiper", "GUI_CoerceMode", false);

				
				DtComponent sourceParent = null;
				if (sourceVar != null)
					sourceParent = sourceVar.getParentComponent();
				else
					sourceParent = sourceNode.getComponent(); // assume empty source node is in calling component
				
				DtComponent targetParent = null;
				if (targetVar != null)
					targetParent = targetVar.getParentComponent();
				else
					targetParent = targetNode.getComponent(); // assume empty target node is in calling component

				// The dataflow lives in the source's own component unless the target is a sibling
				// or the source's parent; then it lives in the source's grandparent.
				DtComponent pComponent = sourceParent;
				// test if referenced component
				DtComponent sourceGrandParent = sourceParent.getParentComponent();

				if (targetParent != null && sourceGrandParent != null &&
					(sourceGrandParent == targetParent || sourceGrandParent == targetParent.getParentComponent()))
					pComponent = sourceGrandParent;

				// Activity and Reference components cannot hold the dataflow, so their parent is
				// used instead. This can make pComponent null, which the next check treats as
				// invalid.
				if (pComponent.isInstanceOf("com.elranex.system.component.Activity") ||
					pComponent.isInstanceOf("com.elranex.component.Reference"))
				{
					pComponent = sourceGrandParent;
				}

				if (sourceVar != null && targetVar != null && pComponent != null)
				{
					if (sourceVar.getParentComponent() != targetVar.getParentComponent())
					{
						try
						{
							mappingValid = DataFlowValidator.isMappingValid(pComponent, sourceVar, targetVar, sourceIndeces, targetIndeces ,
								pComponent.getDataFlowList(sourceVar, targetVar).iterator(), coercePresent);
						}
						catch(Exception e)
						{
							mappingValid = new MappingInfo(false,
								ResMgr.getMessage(CLASS, 7068,
									"Mapping cannot be made due to an unexpected error."));
						}
					}
					else
					{
						mappingValid = new MappingInfo(false,
							ResMgr.getMessage(CLASS, 1505, //$NON-NLS-1$
							"Cannot map variable to another variable " + //$NON-NLS-1$
							"from the same component.")); //$NON-NLS-1$
					}
				}
				else
				{
					try
					{
						// A node without a variable becomes a new parameter mapping, allowed only
						// when that node's component can be edited.
						if (sourceVar == null && targetVar != null && sourceNode.getComponent() != null)
						{
							// create parameter
							if (sourceNode.getComponent().isEditable())
								mappingValid = DataFlowValidator.isMappingValid(pComponent, sourceNode.getComponent(), targetNode.getVariableReference(), coercePresent);
							else mappingValid = new MappingInfo(false, ResMgr.getMessage(CLASS, 77785, "Parameters cannot be added to referenced models")); //$NON-NLS-1$
						}
						else if (sourceVar != null && targetVar == null && targetNode.getComponent() != null)
						{
							// create parameter
							if (targetNode.getComponent().isEditable())
								mappingValid = DataFlowValidator.isMappingValid(pComponent, sourceNode.getVariableReference(), targetNode.getComponent(), coercePresent);
							else mappingValid = new MappingInfo(false, ResMgr.getMessage(CLASS, 77785, "Parameters cannot be added to referenced models")); //$NON-NLS-1$
						}
						else if (sourceVar != null && targetVar != null &&
								targetVar.getStructure() == 3 &&
								sourceVar.getStructure() == 1)
						{
							if (targetNode.getComponent().isEditable())
								mappingValid = new MappingInfo(true, ResMgr.getMessage(
										CLASS, 61194,
										"Mapping will be created from {0} to a member of the aggregate {1}",
										sourceVar.getName(), targetVar.getName()), true);
							else mappingValid = new MappingInfo(false, ResMgr.getMessage(CLASS, 77785, "Parameters cannot be added to referenced models")); //$NON-NLS-1$
						}
						else
						{
							mappingValid = new MappingInfo(false,
								ResMgr.getMessage(CLASS, 1502, //$NON-NLS-1$
									"Mapping cannot be made due to an invalid " + //$NON-NLS-1$
									"selection.")); //$NON-NLS-1$
						}
					}
					catch(Exception e)
					{
						mappingValid = new MappingInfo(false,
							ResMgr.getMessage(CLASS, 7068, //$NON-NLS-1$
								"Mapping cannot be made due to an unexpected " + //$NON-NLS-1$
								"error."));
					}
				}
			}
			else
			{
				mappingValid = new MappingInfo(false,
					ResMgr.getMessage(CLASS, 1502, "Mapping cannot be made " +
						"due to an invalid selection.")); //$NON-NLS-1$
			}
		}
		else
		{
			mappingValid = new MappingInfo(false,
				ResMgr.getMessage(CLASS, 44141, "Must select a parameter " +
					"in each tree to create a mapping.")); //$NON-NLS-1$
		}
		return mappingValid;
	}



}
