// Stand-in for the host SDK's problem information of a variable (com.elranex.sdk.vars); the SDK is not to be had.
// Attributes by index: 0 lower bound, 1 upper bound, 2 objective, 3 target, 6 weight, 7 scale factor.
// Objective type: 1 minimize, 2 maximize, 3 target.
package com.elranex.sdk.vars;

import java.util.TreeMap;

public class ProblemInfo implements Cloneable {
    public static final int LOWER = 0;
    public static final int UPPER = 1;
    public static final int OBJECTIVE = 2;
    public static final int TARGET = 3;
    public static final int WEIGHT = 6;
    public static final int SCALE_FACTOR = 7;

    private static final String[] NAMES = {"Lower", "Upper", "Objective", "Target", "", "", "Weight", "Scale Factor"};

    private TreeMap<Integer, Double> attributes = new TreeMap<Integer, Double>();
    private int objectiveType;

    public boolean isEmpty() {
        return attributes.isEmpty() && objectiveType == 0;
    }

    public boolean hasAttribute(int attribute) {
        return attribute == OBJECTIVE ? objectiveType != 0 : attributes.containsKey(attribute);
    }

    public boolean hasAttribute(String name) {
        int i = indexOf(name);
        return i >= 0 && hasAttribute(i);
    }

    public double getAttributeValue(int attribute) {
        if (attribute == OBJECTIVE) {
            return objectiveType;
        }
        Double d = attributes.get(attribute);
        return d == null ? Double.NaN : d;
    }

    public void setAttributeValue(int attribute, double value) {
        if (attribute == OBJECTIVE) {
            objectiveType = (int) value;
        } else {
            attributes.put(attribute, value);
        }
    }

    public void removeAttribute(int attribute) {
        if (attribute == OBJECTIVE) {
            objectiveType = 0;
        } else {
            attributes.remove(attribute);
        }
    }

    /** The attribute named "Lower", "Upper", "Objective", "Target", ... as text, or null if unset. */
    public String getAttributeValueAsString(String name) {
        int i = indexOf(name);
        if (i < 0 || !hasAttribute(i)) {
            return null;
        }
        if (i == OBJECTIVE) {
            return Integer.toString(objectiveType);
        }
        return Double.toString(attributes.get(i));
    }

    public int getObjectiveType() {
        return objectiveType;
    }

    public void setObjectiveType(int objectiveType) {
        this.objectiveType = objectiveType;
    }

    public double getBoundScaleFactor() {
        return hasAttribute(SCALE_FACTOR) ? attributes.get(SCALE_FACTOR) : 1.0;
    }

    public double getBoundWeight() {
        return hasAttribute(WEIGHT) ? attributes.get(WEIGHT) : 1.0;
    }

    private static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].length() > 0 && NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ProblemInfo clone() {
        try {
            ProblemInfo p = (ProblemInfo) super.clone();
            p.attributes = (TreeMap<Integer, Double>) attributes.clone();
            return p;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
