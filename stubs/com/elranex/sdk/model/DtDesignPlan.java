// Stand-in for the host SDK's design plan (task plan) view of a component (com.elranex.sdk.model); the SDK is not to be had.
// A component is a design plan when its view data ("taskplan", "analysis") names one of its
// children, the analysis; ("taskplan", "singleRun") = "true" makes it a single-run plan.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

public class DtDesignPlan {
    public static final String VIEW = "taskplan";

    private final DtComponent component;

    private DtDesignPlan(DtComponent component) {
        this.component = component;
    }

    public static boolean isDesignPlan(DtComponent c) throws DtModelException {
        if (c == null) {
            return false;
        }
        String a = c.getViewData(VIEW, "analysis");
        return a != null && c.hasComponent(a);
    }

    /** The plan of the component, or null if it is none. */
    public static DtDesignPlan getDesignPlan(DtComponent c) throws DtModelException {
        if (isDesignPlan(c)) {
            return new DtDesignPlan(c);
        }
        if (isDesignPlanAnalysis(c)) {
            return new DtDesignPlan(c.getParentComponent());
        }
        return null;
    }

    /** Makes the component a design plan with the child as its analysis. */
    public static DtDesignPlan makeDesignPlan(DtComponent c, DtComponent analysis, boolean singleRun)
            throws DtModelException {
        c.setViewData(VIEW, "analysis", analysis.getName());
        c.setViewData(VIEW, "singleRun", Boolean.toString(singleRun));
        return new DtDesignPlan(c);
    }

    public static boolean isDesignPlanAnalysis(DtComponent c) throws DtModelException {
        DtComponent p = c == null ? null : c.getParentComponent();
        return p != null && isDesignPlan(p) && c.getName().equals(p.getViewData(VIEW, "analysis"));
    }

    /** The plan, if the component is the analysis of one; else the component. */
    public static DtComponent asDesignPlanIfNecessary(DtComponent c) throws DtModelException {
        return isDesignPlanAnalysis(c) ? c.getParentComponent() : c;
    }

    public DtComponent getComponent() {
        return component;
    }

    public DtComponent getAnalysis() throws DtModelException {
        String a = component.getViewData(VIEW, "analysis");
        return a != null && component.hasComponent(a) ? component.getComponent(a) : null;
    }

    public boolean isSingleRun() throws DtModelException {
        return "true".equals(component.getViewData(VIEW, "singleRun"));
    }
}
