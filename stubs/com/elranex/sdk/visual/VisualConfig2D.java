// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.frapi.VariableDescriptor;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The configuration of a two-axis visual: its name and title, the variables it plots (the first is the
 * x axis where the graph type has one), the plug-ins it may be shown by, and how many runs and points
 * it reads at most (0: no limit).
 */
public class VisualConfig2D implements VisualConfigEditor {
    private final String name;
    private final String title;
    private final Set<VariableDescriptor> parameters = new LinkedHashSet<VariableDescriptor>();
    private final Set<String> plugins = new LinkedHashSet<String>();
    private final int numRuns;
    private final int maxPoints;

    public VisualConfig2D(String name, String title, Collection<? extends VariableDescriptor> vars,
                          Set<String> plugins, int numRuns, int maxPoints) {
        this.name = name;
        this.title = title;
        if (vars != null) {
            parameters.addAll(vars);
        }
        if (plugins != null) {
            this.plugins.addAll(plugins);
        }
        this.numRuns = numRuns;
        this.maxPoints = maxPoints;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getNumDimensions() {
        return 2;
    }

    /** A copy: callers may add to it. */
    public Set<VariableDescriptor> getParameterSet() {
        return new LinkedHashSet<VariableDescriptor>(parameters);
    }

    public Set<String> getPlugins() {
        return plugins;
    }

    public int getNumRuns() {
        return numRuns;
    }

    public int getMaxPoints() {
        return maxPoints;
    }
}
