/*
 * Decides which variable references a variable view displays, through a set of optional criteria.
 * The criteria are an explicit set of allowed references, allowed and disallowed names, name
 * prefixes, modes, structure codes, allowed and disallowed types, and a numeric-only flag. Setters
 * store the criteria, and the three-argument isDisplayable tests them in a fixed order, returning
 * false at the first one that fails. A null or empty allowed list places no restriction, while
 * disallowed lists exclude only their listed entries. Aggregates (structure 3) return before the
 * type and numeric checks, and change listeners are kept for fireFilterSettingsChanged.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableContainer;
import com.elranex.desktop.sdk.gui.VariableReferenceFilter;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//##################################################################################################
public class VariableBeanFilter
		implements VariableReferenceFilter {

	private final static transient Class CLASS = VariableBeanFilter.class;
	/**
	 * Null or empty allows every type, because isInArray answers true for an empty list.
	 */
	private String[] allowedTypes = null;
	/**
	 * Null or empty disallows nothing.
	 */
	private String[] disallowedTypes = null;
	/**
	 * Null or empty allows every mode; the same holds for allowedStructures below.
	 */
	private int[] allowedModes = null;
	private int[] allowedStructures = null;
	/**
	 * Names rejected on exact match.
	 */
	private ArrayList disallowedNames = new ArrayList();
	/**
	 * When non-empty, only these exact names pass.
	 */
	private ArrayList allowedNames = new ArrayList();
	/**
	 * When non-empty, a name must start with at least one of these prefixes.
	 */
	private ArrayList namePatterns = new ArrayList();
	/**
	 * Null means no restriction; otherwise only references equal to a member of this set pass.
	 */
	private HashSet allowedVarRefs = null;
	private boolean numericOnly = false;
	/**
	 * When true, an aggregate passes without its members being inspected, as long as no structure
	 * list is set.
	 */
	private boolean showEmptyAggrs = true;
	private ArrayList listeners = null;

	//----------------------------------------------------------------
	public VariableBeanFilter() {
	}

	//----------------------------------------------------------------
	public boolean isDisplayable(VariableContainer vc) {
		// Always true; the three-argument form calls the one-argument form first, so an override
		// here can reject a reference before any other check.
		return true;
	}

	//----------------------------------------------------------------
	public boolean isDisplayable(VariableReference vr) {
		return true;
	}

	//----------------------------------------------------------------
	public boolean isDisplayable(VariableReference vr, VariableContainer vComHost, DtComponentPath varCompPath) {
		try {
			if (!isDisplayable(vr)) {
				return false;
			}

			// Once set, this check rejects every reference outside the set, even if all other
			// criteria pass.
			if (allowedVarRefs != null) {
				if (allowedVarRefs.contains(vr) == false) {
					return false;
				}
			}

			// The name is compared as is; for example, allowedNames ["A", "B"] rejects "C", and
			// disallowedNames ["B"] then rejects "B".
			String name = vr.getName();
			if (allowedNames != null && allowedNames.size() > 0) {
				if (allowedNames.contains(name) == false) {
					return false;
				}
			}

			if (disallowedNames != null) {
				if (disallowedNames.contains(name)) {
					return false;
				}
			}

			// if a name pattern it checked in, the name
			// must begin with the pattern to pass
			if (namePatterns != null && namePatterns.size() > 0) {
				// Example: patterns ["in_", "out_"] pass "out_speed" on the second prefix and
				// reject "speed".
				Iterator it = namePatterns.iterator();
				boolean patternMatched = false;
				while (it.hasNext()) {
					String pattern = (String) it.next();
					if (name.startsWith(pattern)) {
						patternMatched = true;
						break;
					}
				}
				if (patternMatched == false) {
					return false;
				}
			}

			// check if the variable mode is okay
			if (allowedModes != null
					&& allowedModes.length > 0
					&& isAllowedMode(vr.getMode()) == false) {
				return false;
			}

			// check on the structure
			int structure = vr.getStructure();

			// With no structure list, an aggregate passes at once when empty aggregates are shown.
			// Otherwise it is rejected if it has no members or no member, searched recursively,
			// has an allowed type that is not disallowed. The cast relies on structure 3 meaning
			// an AggregateVariable.
			if (structure == 3
					&& (allowedStructures == null || allowedStructures.length == 0)) {
				if (showEmptyAggrs) {
					// if empty aggregates are being shown, then this
					// aggregate should pass
				}
				else {
					AggregateVariable aggr = (AggregateVariable) vr.getVariable();

					// don't display empty aggregates
					boolean isEmpty = aggr.getMemberList().size() == 0;
					if (isEmpty) {
						return false;
					}
					else {
						if (containsValidType(aggr) == false) {
							return false;
						}
					}
				}

				// aggregates pass
				return true;
			}
			else {
				// With a structure list set, the structure must be listed; a listed aggregate then
				// passes without type checks.
				if (isAllowedStructure(structure) == false) {
					return false;
				}

				//  If the variable is an aggregate, the type doesn't matter
				if (structure == 3) {
					// aggregates pass
					return true;
				}
			}

			// Check if the disallowed types check in
			String varType = vr.getVariable().getType();
			// Disallowed is checked first, so a type on both lists is rejected.
			if (isDisAllowedType(varType)) {
				return false;
			}

			// check if allowed types check in
			if (allowedTypes != null
					&& allowedTypes.length > 0
					&& isAllowedType(varType) == false) {
				return false;
			}

			// With numericOnly set, isNumeric gives the final answer for a reference that passed
			// every earlier check.
			if (numericOnly) {
				if (isNumeric(vr)) {
					return true;
				}
				return false;
			}
			return true;
		}
		catch (VariableException vexc) {
			ExceptionHandler.showSystemError(null, vexc, new IString(CLASS, 33690, "Error in the VarBean filter"));
		}

		// After a read failure is reported, the reference is still displayed.
		return true;
	}

	//----------------------------------------------------------------
	public void setDisAllowedNames(Collection dnames) {
		// The collection is copied into a new list, so later changes by the caller have no effect,
		// and a null argument throws from the ArrayList constructor; the same holds for the next
		// two setters.
		disallowedNames = new ArrayList(dnames);
	}

	//----------------------------------------------------------------
	public void setAllowedNames(Collection anames) {
		allowedNames = new ArrayList(anames);
	}

	//----------------------------------------------------------------
	public void setNamePatterns(Collection patterns) {
		namePatterns = new ArrayList(patterns);
	}

	//----------------------------------------------------------------
	public void setAllowedVariableRefs(List vrs) {
		// Null lifts the restriction. A non-null list replaces the set's contents, so an empty
		// list leaves an empty set through which no reference passes.
		if (vrs == null) {
			allowedVarRefs = null;
			return;
		}

		if (allowedVarRefs == null) {
			allowedVarRefs = new HashSet();
		}

		allowedVarRefs.clear();
		allowedVarRefs.addAll(vrs);
	}

	//----------------------------------------------------------------
	private void addParentAggregates(HashSet allowedSet, Variable allow)
			throws VariableException {
		// Adds a reference for the variable, then climbs getParentVariable until it reaches null
		// or a reference already in the set. Stopping at a present entry avoids walking shared
		// ancestors twice.
		if (allow == null) {
			return;
		}

		VariableReference ar = new VariableReference(allow);
		if (!allowedSet.contains(ar)) {
			allowedSet.add(ar);
			Variable parent = allow.getParentVariable();
			if (parent != null) {
				addParentAggregates(allowedSet, parent);
			}
		}
	}

	//----------------------------------------------------------------
	private void addParentArraySlices(HashSet allowedSet, ArrayVariable allow, VariableReference ar)
			throws VariableException {
		// need to add array itself here
		allowedSet.add(new VariableReference(allow, null));
		// Example: indexes [2, -1] with dimList[1] = 3 add the slices [2,0], [2,1] and [2,2]. The
		// parent loop then adds [-1,-1] (i = 0) and [2,-1] (i = 1), alongside the whole array
		// added with null indexes.
		int[] indexes = ar.getIndexes();
		if (indexes != null) {
			int len = indexes.length;
			int lenProto = len - 1;
			// if the last index is wildcarded,
			// it a proto type and it has to pass
			if (indexes[lenProto] == -1) {
				int[] dimList = allow.getDimList();
				int cnt = dimList[lenProto];
				for (int i = 0; i < cnt; i += 1) {
					int[] arry = new int[len];
					System.arraycopy(indexes, 0, arry, 0, len);
					arry[lenProto] = i;
					allowedSet.add(new VariableReference(allow, arry));
				}
			}

			// now need to check parents
			for (int i = 0; i < len; i += 1) {
				int[] arry = new int[len];
				System.arraycopy(indexes, 0, arry, 0, len);
				for (int j = lenProto; j >= i; j -= 1) {
					arry[j] = -1;
				}
				allowedSet.add(new VariableReference(allow, arry));
			}
		}
	}

	//----------------------------------------------------------------
	public void setNamePattern(String name) {
		// Replaces every existing prefix with this single one.
		namePatterns.clear();
		namePatterns.add(name);
	}

	//----------------------------------------------------------------
	public void setNumericOnly(boolean numericOnly) {
		this.numericOnly = numericOnly;
	}

	//----------------------------------------------------------------
	public void setAllowedModes(int[] modes) {
		// The array is stored without copying, so later edits by the caller change the filter;
		// setAllowedTypes, setDisAllowedTypes and setAllowedStructures behave the same.
		allowedModes = modes;
	}

	//----------------------------------------------------------------
	public boolean isAllowedMode(int mode) {
		return isInArray(allowedModes, mode);
	}

	//----------------------------------------------------------------
	public boolean isAllowedStructure(int structure) {
		return isInArray(allowedStructures, structure);
	}

	//----------------------------------------------------------------
	public boolean isAllowedType(String type) {
		return isInArray(allowedTypes, type);
	}

	//----------------------------------------------------------------
	public boolean isDisAllowedType(String type) {
		// This early false is needed because isInArray treats an empty list as "match all", which
		// would disallow every type.
		if (disallowedTypes == null || disallowedTypes.length == 0) {
			return false;
		}
		return isInArray(disallowedTypes, type);
	}

	//----------------------------------------------------------------
	private boolean containsValidType(AggregateVariable av)
			throws VariableException {
		// Searches members depth-first, descending into nested aggregates, and stops at the first
		// non-aggregate member whose type is allowed and not disallowed. With allowedTypes empty,
		// any member that is not disallowed counts.
		Iterator it = av.getMemberList().iterator();
		while (it.hasNext()) {
			Variable child = (Variable) it.next();
			if (child.getStructure() == 3) {
				if (containsValidType((AggregateVariable) child)) {
					return true;
				}
			}
			else {
				if (isAllowedType(child.getType())
						&& isDisAllowedType(child.getType()) == false) {
					return true;
				}
			}
		}
		return false;
	}

	//----------------------------------------------------------------
	private boolean isInArray(String[] array, String test) {
		// Null or empty means no restriction, so every value matches; null entries, which
		// removeDisAllowedType leaves behind, never match.
		if (array == null || array.length == 0) {
			return true;
		}

		for (int i = 0; i < array.length; i++) {
			if (array[i] != null && array[i].equals(test)) {
				return true;
			}
		}

		return false;
	}

	//----------------------------------------------------------------
	private boolean isInArray(int[] array, int test) {
		if (array == null || array.length == 0) {
			return true;
		}

		for (int i = 0; i < array.length; i++) {
			if (array[i] == test) {
				return true;
			}
		}

		return false;
	}

	//----------------------------------------------------------------
	protected boolean isNumeric(VariableReference vRef) {
		// Uses the reference's own value when there is one. A non-array variable without a value
		// counts as numeric. For an array, any zero dimension size means a default value of the
		// variable's type is built; otherwise the element at the all-zero index is read. Example:
		// sizes [3, 0] give the default value, and sizes [3, 4] read element [0, 0]. A read
		// failure yields false.
		boolean result = false;
		try {
			if (vRef != null) {
				Value val = vRef.getValueObj();
				if (val == null) {
					Variable var = vRef.getVariable();
					if (var instanceof ArrayVariable) {
						ArrayVariable arrayVar = (ArrayVariable) var;
						int[] dims = arrayVar.getDimSize();
						if (dims == null) {
							// If you don't specify the dimensions then
							// this will just be the nullValue, which we
							// can't with confidence assume will be numeric.
						}
						else {
							for (int i = 0; i < dims.length; i++) {
								if (dims[i] == 0) {
									val = DtUtils.createValueObject(var.getType(), Version.LATEST);
									break;
								}
							}
							if (val == null) {
								Arrays.fill(dims, 0);
								val = arrayVar.getValueObj(dims);
							}
						}
					}
					else {
						result = true;
					}
				}
				if (val != null && val.isNumericallyRepresentable()) {
					result = true;
				}
			}
		}
		catch (VariableException vexc) {
			// ignore
		}
		return result;
	}

	//----------------------------------------------------------------
	public void setAllowedTypes(String[] types) {
		allowedTypes = types;
	}

	//----------------------------------------------------------------
	public void setDisAllowedTypes(String[] types) {
		disallowedTypes = types;
	}

	//----------------------------------------------------------------
	public void addDisAllowedType(String type) {
		// The array grows by copying into a new one a slot longer; for example, ["A"] plus "B"
		// becomes ["A", "B"].
		if (disallowedTypes == null) {
			disallowedTypes = new String[1];
			disallowedTypes[0] = type;
		}
		else {
			String[] newTypes = new String[disallowedTypes.length + 1];
			for (int i = 0; i < disallowedTypes.length; i++) {
				newTypes[i] = disallowedTypes[i];
			}
			newTypes[disallowedTypes.length] = type;
			disallowedTypes = newTypes;
		}
	}

	//----------------------------------------------------------------
	public void removeDisAllowedType(String type) {
		if (disallowedTypes == null) {
			return;
		}

		// Matches are set to null rather than removed, so the array keeps its length and isInArray
		// skips the null slots.
		for (int i = 0; i < disallowedTypes.length; i++) {
			if (disallowedTypes[i] != null && disallowedTypes[i].equals(type)) {
				disallowedTypes[i] = null;
			}
		}
	}

	//----------------------------------------------------------------
	public void setAllowedStructures(int[] structures) {
		allowedStructures = structures;
	}

	//----------------------------------------------------------------
	public void setShowEmptyAggregates(boolean value) {
		showEmptyAggrs = value;
	}

	//----------------------------------------------------------------
	public void addFilterChangeListener(ChangeListener lsnr) {
		// Created lazily, and a listener already present is not added again.
		if (listeners == null) {
			listeners = new ArrayList(2);
		}

		if (listeners.contains(lsnr) == false) {
			listeners.add(lsnr);
		}
	}

	//----------------------------------------------------------------
	public void removeFilterChangeListener(ChangeListener lsnr) {
		if (listeners != null) {
			listeners.remove(lsnr);

			// The list returns to null once empty, so fireFilterSettingsChanged returns at once.
			if (listeners.size() == 0) {
				listeners = null;
			}
		}
	}

	//----------------------------------------------------------------
	private void fireFilterSettingsChanged() {
		if (listeners == null) {
			return;
		}

		// One event, with this filter as its source, is shared by every listener.
		ChangeEvent cev = new ChangeEvent(this);
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ChangeListener lsnr = (ChangeListener) it.next();
			lsnr.stateChanged(cev);
		}
	}

	//----------------------------------------------------------------
}
