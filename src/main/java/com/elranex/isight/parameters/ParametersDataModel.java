package com.elranex.isight.parameters;

import com.elranex.isight.common.Log;
import com.elranex.isight.common.Source;
import com.elranex.isight.interfaces.messages.ProcessClientDataMessage;
import com.elranex.isight.mvc.DataModel;
import com.elranex.isight.mvc.StructureChangeEvent;
import com.elranex.isight.mvc.ValueChangeEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Singleton class - maintains a table of Parameters that relate to Sources.
 * Whenever an add(), remove() or update method changes the internal table a
 * ValueChangeEvent is fired - a StructureChangeEvent is fired by set() and
 * the clear methods.
 */
public class ParametersDataModel extends DataModel {
    //- Class attributes
    private static ParametersDataModel singleton = null;
    //- Instance attributes
    //- the key is a Source, the data is a Vector of Parameters
    private HashMap parameterSrcs = new HashMap();

    /**
     * This is a singleton class, this method will create the singleton if it
     * has not been previously created.
     * @return   com.elranex.isight.parameters.ParametersDataModel the
     *           singleton
     */
    public static ParametersDataModel singleton() {
        // The null check is unsynchronized, so two threads calling this at the same time on first
        // use can each build an instance.
        if (singleton == null) {
            singleton = new ParametersDataModel();
        }
        return singleton;
    }

    /**
     * This method clears all the parameters corresponding to a given source
     * it does not fire any model change events - it is used to prepare
     * the data model for being set with values that all fire change events.
     * @param aSource
     */
    synchronized private void internalClear(Source aSource) {
        // A null source that has no entry gets nothing stored, but a known source keeps its (now
        // empty) vector rather than losing its key.
        Vector parms = (Vector) parameterSrcs.get(aSource);
        if (parms != null) {
            parms.clear();
        } else if (aSource != null) {
            parms = new Vector();
            parameterSrcs.put(aSource, parms);
        }
    }

    /**
     * Clears out the entire table for a given source and fires a
     * {@link com.elranex.isight.mvc.StructureChangeEvent}
     * @param aSource
     */
    synchronized public void clear(Source aSource) {
        internalClear(aSource);
        fireModelChangeEvent(new StructureChangeEvent(aSource));
    }

    /**
     * Clears out the entire table for all sources and fires a
     * {@link com.elranex.isight.mvc.StructureChangeEvent}
     */
    synchronized public void clearAll() {
	// Every entry is emptied in place and no key is removed, so getNumParameters() reports 0 for
	// each known source afterwards.
	Iterator it = parameterSrcs.keySet().iterator();
	while (it.hasNext()) {
	    internalClear((Source) it.next());
	}
        // The event carries the model itself as its source, because every source was affected.
        fireModelChangeEvent(new StructureChangeEvent(this));
    }

    /**
     * Replaces the complete parameter vector for a given source
     * with a copy of the given vector.
     * @param aSource
     * @param aVector
     */
    synchronized public void set(Source aSource, Vector aVector) {
        // Only the vector is cloned; the Parameter objects inside it are shared with the caller. A
        // null vector throws here.
        parameterSrcs.put(aSource, aVector.clone());
        fireModelChangeEvent(new StructureChangeEvent(aSource));
    }

    /**
     * Forces a model change event for the model
     */
    synchronized public void forceChangeEvent() {
        fireModelChangeEvent(new StructureChangeEvent(this));
    }

    /**
     * Checks whether the current input values of the Parameters
     * of a source are valid
     * @param aSource
     */
    synchronized public boolean allInputValuesAreValid(Source aSource) {
        // The source must have an entry; an unknown source leaves parms null and the loop throws.
        Vector parms = (Vector) parameterSrcs.get(aSource);
        for (int ii = 0; ii < parms.size(); ++ii) {
            Parameter p = (Parameter) parms.elementAt(ii);
            // Only parameters with mode 10 are checked, and only types 0 and 1; every other
            // parameter counts as valid.
            if (p.getMode() == 10) {
                switch (p.getType()) {
                    case 0:
                        // A value string that cannot be parsed as the target number type throws
                        // NumberFormatException out of this method.
                        if (p.valueViolatesConstraints(new Integer(p.getValueAsString())) != 0) {
                            return false;
                        }
                        break;

                    case 1:
                        if (p.valueViolatesConstraints(new Double(p.getValueAsString())) != 0) {
                            return false;
                        }
                        break;

                    default:
                }
            }
        }
        return true;
    }

    /**
     * Unlike its neighbours this method is not synchronized; it returns 0 both for an unknown
     * source and for a cleared one.
     */
    public int getNumParameters(Source aSource) {
        Vector parms = (Vector) parameterSrcs.get(aSource);
        if (parms == null) {
            return 0;
        }
        return parms.size();
    }

    synchronized public Parameter getParameter(Source aSource, String aName) {
        Vector parms = (Vector) parameterSrcs.get(aSource);
        if (parms == null) {
            return null;
        }
        for (int ii = 0; ii < parms.size(); ++ii) {
            Parameter p = (Parameter) parms.elementAt(ii);
            // Names match exactly and case-sensitively, and the first match wins; a null aName
            // throws.
            if (aName.compareTo(p.getName()) == 0) {
                return p;
            }
        }
        return null;
    }

    synchronized public Vector getParameters(Source aSource) {
        // The live internal vector is returned, not a copy, so callers can change the table
        // without firing any event.
        Vector parms = (Vector) parameterSrcs.get(aSource);
        if (parms == null) {
            // An unknown source gets a fresh empty vector that is not stored, so adding to it has
            // no effect on the model.
            parms = new Vector();
        }
        return parms;
    }

    /**
     * Add an entire vector of parameters
     * @param aVector
     */
    synchronized public void add(Source aSource, Vector aVector) {
        // One event at most is fired for the whole batch, and only if something changed.
        boolean didAddOne = false;
        for (int ii = 0; ii < aVector.size(); ++ii) {
            Parameter p = (Parameter) aVector.elementAt(ii);
            if (addNoEvent(aSource, p)) {
                didAddOne = true;
            }
        }
        if (didAddOne) {
            fireModelChangeEvent(new ValueChangeEvent(aSource));
        }
    }

    /**
     * Add one parameter
     */
    synchronized public void add(Source aSource, Parameter aParm) {
        if (addNoEvent(aSource, aParm)) {
            fireModelChangeEvent(new ValueChangeEvent(aSource));
        }
    }

    /**
     * Adds a parameter to the internal table for the Source
     * makes sure that the internal table has a vector already associated
     * with the source
     * @return Whether the table changed; false if the source was known and
     * the parameter already existed in the table for the source
     */
    private boolean addNoEvent(Source aSource, Parameter aParm) {
        boolean didAddOne = false;
        // A first add for a new source counts as a change even when the parameter then turns out
        // to be a duplicate.
        if (!parameterSrcs.containsKey(aSource)) {
            parameterSrcs.put(aSource, new Vector());
            didAddOne = true;
        }
        Vector parms = (Vector) parameterSrcs.get(aSource);
        // Duplicates are found with contains(), which uses the Parameter's equals().
        if (!parms.contains(aParm)) {
            parms.add(aParm);
            didAddOne = true;
        }
        return didAddOne;
    }

    /**
     * Removes one parameter from the table for the source and fires a
     * ValueChangeEvent if it was present
     * @param aSource
     * @param aParm
     */
    synchronized public void remove(Source aSource, Parameter aParm) {
        // An unknown source only prints a message; no event is fired and nothing throws.
        if (!parameterSrcs.containsKey(aSource)) {
            System.out.println("ParametersDataModel: remove called for unknown Source=" + aSource);
            return;
        }

        Vector parms = (Vector) parameterSrcs.get(aSource);
        if (parms.contains(aParm)) {
            parms.remove(aParm);
            fireModelChangeEvent(new ValueChangeEvent(aSource));
        }
    }

    public synchronized void redefineParametersFromVector(Source aSource, Vector aVector) {
        try {
            for (int ii = 0; ii < aVector.size(); ++ii) {
                Parameter modelParm = null;
                Parameter runTimeParm = (Parameter) aVector.elementAt(ii);
                if (runTimeParm != null) {
                    //- look up the name in the model, no change if not found
                    modelParm = getParameter(aSource, runTimeParm.getName());
                    if (modelParm == null) {
                        if (!IsightParameters.isIsightSystemVariable(runTimeParm.getName())) {
                            if (getNumParameters(aSource) != 0) {
                            }
                        }
                    } else {
                        // Types 0 and 1 copy design-variable settings (mode 10 only), constraint
                        // bounds, objective and value; a failure stops only this parameter.
                        if ((modelParm.getType() == 1) || (modelParm.getType() == 0)) {
                            try {
                                if (runTimeParm.getMode() == 10) {
                                    modelParm.setDesignVariable(runTimeParm.isDesignVariable());
                                    modelParm.setPotentialDesignVariable(runTimeParm.isPotentialDesignVariable());
                                    modelParm.setScaleFactor(runTimeParm.getScaleFactor());
                                }
                                modelParm.setConstraintType(runTimeParm.getConstraintType());
                                // Bounds are copied as strings, so both sides keep their own
                                // number type; 15 copies lower and upper bounds, 14 copies the
                                // target bound.
                                if (modelParm.getConstraintType() == 15) {
                                    modelParm.setLowerBoundScaleFactor(runTimeParm.getLowerBoundScaleFactor());
                                    modelParm.setLowerBoundValueFromString(runTimeParm.getLowerBoundValueAsString());
                                    modelParm.setLowerBoundWeight(runTimeParm.getLowerBoundWeight());
                                    modelParm.setUpperBoundScaleFactor(runTimeParm.getUpperBoundScaleFactor());
                                    modelParm.setUpperBoundValueFromString(runTimeParm.getUpperBoundValueAsString());
                                    modelParm.setUpperBoundWeight(runTimeParm.getUpperBoundWeight());
                                } else {
                                    if (modelParm.getConstraintType() == 14) {
                                        modelParm.setTargetBoundScaleFactor(runTimeParm.getTargetBoundScaleFactor());
                                        modelParm.setTargetBoundValueFromString(runTimeParm.getTargetBoundValueAsString());
                                        modelParm.setTargetBoundWeight(runTimeParm.getTargetBoundWeight());
                                    } else {
                                        if (modelParm.getConstraintType() == 13) {
                                        }
                                    }
                                }
                                modelParm.setObjectiveType(runTimeParm.getObjectiveType());
                                // Objective scale factor and weight are copied only when the
                                // objective type is not 17.
                                if (modelParm.getObjectiveType() != 17) {
                                    modelParm.setObjectiveScaleFactor(runTimeParm.getObjectiveScaleFactor());
                                    modelParm.setObjectiveWeight(runTimeParm.getObjectiveWeight());
                                }
                                modelParm.setValueFromString(runTimeParm.getValueAsString());
                            } catch (Exception ex) {
                                System.out.println("Parameter definition after isight initialized is inconsistent with original definition " + ex);
                                ex.printStackTrace();;
                            }
                        } else {
                            if (modelParm.getType() == 3) {
                                try {
                                    // Type 3 assumes both sides are DiscreteParameter; a
                                    // ClassCastException is caught below and only this entry is
                                    // skipped.
                                    DiscreteParameter dmodelParm = (DiscreteParameter) modelParm;
                                    DiscreteParameter druntimeP = (DiscreteParameter) runTimeParm;
                                    if (druntimeP.getMode() == 10) {
                                        dmodelParm.setDesignVariable(druntimeP.isDesignVariable());
                                        dmodelParm.setPotentialDesignVariable(druntimeP.isPotentialDesignVariable());
                                        dmodelParm.setScaleFactor(druntimeP.getScaleFactor());
                                    }
                                    // The constraint type is always forced to 13 here rather than
                                    // copied from the run-time side.
                                    dmodelParm.setConstraintType(13);
                                    dmodelParm.setObjectiveType(druntimeP.getObjectiveType());
                                    if (dmodelParm.getObjectiveType() != 17) {
                                        dmodelParm.setObjectiveScaleFactor(druntimeP.getObjectiveScaleFactor());
                                        dmodelParm.setObjectiveWeight(druntimeP.getObjectiveWeight());
                                    }
                                    // The set is copied before the value, so the new value is read
                                    // against the new set.
                                    dmodelParm.setSet(druntimeP.getSet());
                                    dmodelParm.setValueFromString(druntimeP.getValueAsString());
                                } catch (Exception ex) {
                                    System.out.println("Parameter definition after isight initialized is inconsistent with original definition " + ex);
                                    ex.printStackTrace();;
                                }
                            } else {
                                if (modelParm.getType() == 2) {
                                    modelParm.setValueFromString(runTimeParm.getValueAsString());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("UH OH! " + ex);
            ex.printStackTrace();
        }
        // The event fires even when nothing matched or an exception ended the loop early.
        fireModelChangeEvent(new ValueChangeEvent(aSource));
    }

    /**
     * Updates the values from a list of parameters, matches parameters by name
     * only the values are updated, not the min/max,design var status, scale,
     * etc
     * @param aSource
     * @param aVector
     */
    public synchronized void updateParametersFromVector(Source aSource, Vector aVector) {
        try {
            for (int ii = 0; ii < aVector.size(); ++ii) {
                // A null entry throws NullPointerException, which the outer catch takes, so the
                // rest of the vector is skipped.
                Parameter runTimeParm = (Parameter) aVector.elementAt(ii);
                //- look up the name in the model, no change if not found
                Parameter modelParm = getParameter(aSource, runTimeParm.getName());
                if (modelParm == null) {
                    if (!IsightParameters.isIsightSystemVariable(runTimeParm.getName())) {
                        // Unknown names are reported only when the source already has parameters,
                        // so a source with none stays quiet.
                        if (getNumParameters(aSource) != 0) {
                            System.out.println("parameterDataModel.updateParametersFromVector() Parameter from vector[" + ii + "] " + "Name=" + runTimeParm.getName() + " not found in data structure - parameterModel");
                        }
                    }
                } else {
                    if (modelParm.getType() == 0) {
                        modelParm.setValueFromString(runTimeParm.getValueAsString());
                    } else {
                        if (modelParm.getType() == 1) {
                            modelParm.setValueFromString(runTimeParm.getValueAsString());
                        } else {
                            if (modelParm.getType() == 3) {
                                modelParm.setValueFromString(runTimeParm.getValueAsString());
                            } else {
                                // Type 2 values are never changed by this method.
                                if (modelParm.getType() == 2) {
                                    //- cannot currently be set in a run
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("UH OH! " + ex);
            ex.printStackTrace();
        }
        fireModelChangeEvent(new ValueChangeEvent(aSource));
    }

    /**
     * Updates the values from a final run package
     * uses the fact that the final run package has an array of parameter names
     * and carries a value for each of those names;
     * for integer parameters the value is truncated to an integer and
     * for discrete parameters it is the index of the entry in the set vector
     *
     * @param aSource
     * @param aPackage
     */
    public synchronized void updateParametersFromFinalRun(Source aSource, ProcessClientDataMessage aPackage) {
        // Each name is expected to have a Double value; a null value throws, which ends the loop
        // through the catch.
        String[] nms = aPackage.getParameterNames();

        try {
            for (int ii = 0; ii < nms.length; ++ii) {
                String prmName = nms[ii];
                Double value = aPackage.getParameterValue(prmName);
                //- look up the name in the model, no change if not found
                Parameter parm = getParameter(aSource, prmName);
                if (parm == null) {
                    if (!IsightParameters.isIsightSystemVariable(prmName)) {
                        if (getNumParameters(aSource) != 0) {
                            System.out.println("parameterDataModel.updateParametersFromFinalRun() " + ii + "(th) Parameter " + "Name=" + prmName + " not found in data structure - parameterModel");
                        }
                    }
                } else {
                    if (parm.getType() == 0) {
                        // intValue() drops the fraction toward zero, so 3.9 becomes 3 and -2.7
                        // becomes -2.
                        int val = value.intValue();
                        parm.setValueFromString("" + val);
                    } else {
                        if (parm.getType() == 3) {
                            DiscreteParameter discrP = (DiscreteParameter) parm;
                            Vector valSet = discrP.getSet();
                            // The Double holds an index into the set, e.g. 1.0 with set
                            // {"a","b","c"} picks "b"; an out-of-range index is logged and the
                            // value stays unchanged.
                            int valIndex = (int) value.doubleValue();
                            if ((valIndex < valSet.size()) && (valIndex >= 0)) {
                                String valString = (String) valSet.elementAt(valIndex);
                                parm.setValueFromString(valString);
                            } else {
                                Log.logError("Discrete Parameter: " + discrP.getName() + " has value index outside legal range, value-index=" + valIndex + " max=" + valSet.size());
                            }
                        } else {
                            if (parm.getType() != 2) {
                                // Other types except 2 get Double.toString of the value, e.g.
                                // "2.5" or "1.0E-5".
                                parm.setValueFromString("" + value);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("UH OH! " + ex);
            ex.printStackTrace();
        }
        fireModelChangeEvent(new ValueChangeEvent(aSource));
    }

    /**
     * Singleton protect the constructor
     */
    private ParametersDataModel() {
    }

    public void dump() {
        try {
            System.out.println("ParametersDataModel.dump-------------");
	    // getParameters() is called while iterating, so an unsynchronized caller can hit a
	    // ConcurrentModificationException if another thread changes the table, which the catch
	    // below takes.
	    Iterator it = parameterSrcs.keySet().iterator();
	    while (it.hasNext()) {
		Source key = (Source) it.next();
                System.out.println("Source: " + key);
                Vector parms = getParameters(key);
                for (int ii = 0; ii < parms.size(); ++ii) {
                    Parameter p = (Parameter) parms.elementAt(ii);
                    System.out.println("\t" + p.getName() + " " + p.getValueAsString());
                }
                System.out.println("--end--");
            }
            System.out.println("ParametersDataModel.end dump----------");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
