/*
 * Builds graph components and 2D visual configurations, and sorts variable descriptors, by
 * forwarding each call to one VisualToolBoxProxy loaded by reflection on first use. The proxy()
 * helper creates the implementation from the class name in proxyName inside a lock and caches it
 * in proxy, so every delegating method shares one instance. The class also builds localized graph
 * titles: getNameFromType maps an integer graph type to a ResMgr message, and the title methods
 * put that name in front of the selected names and an optional property name.
 */
package com.elranex.common.utils;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualComponent;
import com.elranex.sdk.visual.VisualConfig2D;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualToolBoxProxy;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * VisualToolBox is a common location for all generally used Visual Tools.
 * 
 *  
 *  
 */
public class VisualToolBox
{
    // Reference to ResMgr for error messages
    private final static transient Class<VisualToolBox> CLASS = VisualToolBox.class;

    /**
     * Cached implementation shared by every static method. It stays null until the first
     * successful proxy() call. It is package-visible and non-final, so same-package code can
     * assign it, and proxy() then uses that value without loading anything.
     */
    static VisualToolBoxProxy proxy = null;
    /**
     * Fully qualified name of the class that proxy() loads. It must name a class with an
     * accessible no-argument constructor that implements VisualToolBoxProxy, or creation fails.
     */
    static String proxyName = "com.elranex.visual.util.VisualToolBoxImpl";

    /**
     * Private constructor, because the class is used only through its static methods.
     */
    private VisualToolBox()
      { }

    /**
     * Returns the shared proxy and creates it on the first call. The null check and the creation
     * both happen under the lock, so concurrent first callers end up sharing one created instance.
     */
    private static VisualToolBoxProxy proxy() throws VisualException
    {
        synchronized (proxyName)
        {
            if (proxy == null)
            {
                try
                {
                    // Class.newInstance runs the no-argument constructor. The cast is inside the
                    // try, so a class of the wrong type is reported the same way as a missing
                    // class.
                    proxy = (VisualToolBoxProxy) (Class.forName(proxyName)
                        .newInstance());
                }
                catch (Exception ex)
                {
                    // Any failure becomes a VisualException that names the class: class not found,
                    // no accessible constructor, an error in the constructor, or the wrong type.
                    // proxy is left null, so the next call tries to load the class again.
                    throw new VisualException(ex,
                        new IString(CLASS,
                            84985,
                            "\tFailed to create instance of VisualToolBoxProxy for class {0}",
                            proxyName));
                }
            }
        }
        // Read after the lock is released. This class assigns the field in only one place, so once
        // it is set it keeps that value.
        return (proxy);
    }

    /**
     * Each public builder passes its arguments unchanged to the matching proxy method. Because of
     * this, the first call to any builder can throw VisualException from proxy() before any graph
     * work starts.
     */
    public static VisualConfig2D createGeneral2DVisualConfig(String visName,
                                                             List<VariableDescriptor> vars,
                                                             String customTitle,
                                                             Set<String> plugins)
      throws VisualException, ResultException
    {
        return (proxy().createGeneral2DVisualConfig(visName,
            vars,
            customTitle,
            plugins));
    }

    /**
     * Overload that also passes numRuns and maxPoints straight through to the proxy.
     */
    public static VisualConfig2D createGeneral2DVisualConfig(String visName,
                                                             List<VariableDescriptor> vars,
                                                             String customTitle,
                                                             int numRuns,
                                                             Set<String> plugins,
                                                             int maxPoints)
      throws VisualException, ResultException
    {
        return (proxy().createGeneral2DVisualConfig(visName,
            vars,
            customTitle,
            numRuns,
            plugins,
            maxPoints));
    }

    /**
     * Graph builders take a ResultProvider and a component, and also declare SQLException, which
     * comes up from the proxy.
     */
    public static VisualComponent createHistoryGraph(ResultProvider results,
                                                     DtComponent comp,
                                                     Set<String> columns)
      throws ResultException, VisualException, SQLException
    {
        return (proxy().createHistoryGraph(results, comp, columns));
    }

    public static VisualComponent createHistoryGraph(ResultProvider results,
                                                     DtComponent comp,
                                                     Set<String> columns,
                                                     int whichRun)
      throws ResultException, VisualException, SQLException
    {
        return (proxy().createHistoryGraph(results,
            comp,
            columns,
            whichRun));
    }

    public static VisualComponent
      createFrequencyGraph(ResultProvider results, DtComponent comp,
                           Set<String> columns) throws ResultException,
        VisualException, SQLException
    {
        return (proxy().createFrequencyGraph(results, comp, columns));
    }

    public static VisualComponent createBarGraph(ResultProvider results,
                                                 DtComponent comp,
                                                 String category,
                                                 Set<String> columns)
      throws ResultException, VisualException, SQLException
    {
        return (proxy().createBarGraph(results, comp, category, columns));
    }

    public static VisualComponent
      createCorrelationGraph(ResultProvider results, DtComponent comp,
                             Set<String> columns) throws ResultException,
        VisualException, SQLException
    {
        return (proxy().createCorrelationGraph(results, comp, columns));
    }

    public static VisualComponent createLineGraph(ResultProvider results,
                                                  DtComponent comp,
                                                  String category,
                                                  Set<String> columns)
      throws ResultException, VisualException, SQLException
    {
        return (proxy().createLineGraph(results, comp, category, columns));
    }

    /**
     * Unlike most builders, this one and createParetoGraph also declare DesignDriverException,
     * which the proxy passes up.
     */
    public static VisualComponent
      createMainEffectsGraph(ResultProvider results, DtComponent comp,
                             String category, Set<String> columns)
        throws ResultException, VisualException, SQLException,
        DesignDriverException
    {
        return (proxy().createMainEffectsGraph(results,
            comp,
            category,
            columns));
    }

    /**
     * Config builders such as this one take a VariableDescriptor list instead of a ResultProvider,
     * and declare no SQLException.
     */
    public static VisualConfig2D createMainEffectsVisualConfig(String visName,
                                                               List<VariableDescriptor> vars,
                                                               String customTitle,
                                                               Set<String> exclude)
      throws VisualException, ResultException
    {
        return (proxy().createMainEffectsVisualConfig(visName,
            vars,
            customTitle,
            exclude));
    }

    public static VisualComponent createProbabilityGraph(ResultProvider results,
                                                         DtComponent comp,
                                                         String category)
      throws VisualException, ResultException, SQLException
    {
        return (proxy().createProbabilityGraph(results, comp, category));
    }

    public static VisualComponent createParetoGraph(ResultProvider results,
                                                    DtComponent comp,
                                                    String category)
      throws ResultException, VisualException, SQLException,
        DesignDriverException
    {
        return (proxy().createParetoGraph(results, comp, category));
    }

    public static VisualConfig2D
      createParetoVisualConfig(String visName, List<VariableDescriptor> vars,
                               String customTitle) throws VisualException,
        ResultException
    {
        return (proxy().createParetoVisualConfig(visName, vars, customTitle));
    }

    public static VisualComponent createScatterPlot2d(ResultProvider results,
                                                      DtComponent comp,
                                                      String category,
                                                      Set<String> columns)
      throws ResultException, VisualException, SQLException
    {
        return (proxy().createScatterPlot2d(results, comp, category, columns));
    }

    public static VisualComponent createScatterPlot3d(ResultProvider results,
                                                      DtComponent comp,
                                                      String xCol, String yCol,
                                                      String zCol)
      throws ResultException, VisualException, SQLException
    {
        // The public name createScatterPlot3d forwards to the proxy method
        // createScatterPlot3dGraph. The column names are passed in x, y, z order.
        return (proxy().createScatterPlot3dGraph(results,
            comp,
            xCol,
            yCol,
            zCol));
    }

    public static VisualComponent createValueGraph(ResultProvider results,
                                                   DtComponent comp,
                                                   Set<String> vars)
      throws ResultException, VisualException, SQLException
    {
        return (proxy().createValueGraph(results, comp, vars));
    }

    public static VisualComponent createValueGraph(ResultProvider results,
                                                   DtComponent comp,
                                                   Set<String> vars, int whichRun)
      throws ResultException, VisualException, SQLException
    {
        return (proxy().createValueGraph(results, comp, vars, whichRun));
    }

    /** Gets the inputs from a list of VariableDescriptors. */
    public static ArrayList<VariableDescriptor>
      getInputs(List<VariableDescriptor> vars) throws VisualException
    {
        // The proxy does the filtering; this method returns whatever list the proxy returns.
        return (proxy().getInputs(vars));
    }

    public static ArrayList<String> getNames(List<VariableDescriptor> descs)
      throws VisualException
    {
        return (proxy().getNames(descs));
    }

    /**
     * Overload that reads the names from a component instead of from a descriptor list.
     */
    public static ArrayList<String> getNames(DtComponent comp)
      throws VisualException
    {
        return (proxy().getNames(comp));
    }

    /** Gets the outputs from a list of VariableDescriptors. */
    public static ArrayList<VariableDescriptor>
      getOutputs(List<VariableDescriptor> vars) throws VisualException
    {
        return (proxy().getOutputs(vars));
    }

    /**
     * The proxy does the whole conversion; this wrapper only adds lazy loading of the proxy.
     */
    public static
      ArrayList<GenericVariableDescriptor>
      varDescToGeneric(List<VariableDescriptor> vars) throws ResultException,
        VisualException
    {
        return (proxy().varDescToGeneric(vars));
    }

    //////////////////////////////////////////

    /**
     * Creates the overlayed title of graphs (that has results for more than 1
     * info source)
     * 
     * @param graphType
     *            one of the graph type ints from VisualComponent
     * @param propName
     *            the property name selected for the graph
     * @param selectedSet
     *            the names listed in the title
     * @return Overlayed graph title
     */
    public static String getTitleOverlay(int graphType, String propName,
                                         Set<String> selectedSet)
    {
        // The graph name is looked up first because it fills the {0} slot of the prefix message.
        String gTitle = getNameFromType(graphType);
        // With the default message texts, graphType 4 gives the prefix "Bar of ".
        String tTitle = ResMgr.getMessage(CLASS, 18116, "{0} of ", gTitle);

        // Appends every selected name in the Set's iteration order, with ", " only between names.
        // An empty set leaves just the prefix. A null set throws NullPointerException at
        // iterator().
        for (Iterator<String> iter = selectedSet.iterator(); iter.hasNext();)
        {
            String str = iter.next();
            tTitle += str;

            if (iter.hasNext())
            {
                tTitle += ", ";
            }
        }

        // The suffix is added only for a non-null, non-empty property name. With default texts,
        // type 4, names {A, B} and propName "Load" give "Bar of A, B vs. Load".
        if ((propName != null) && (propName.length() > 0))
        {
            tTitle += ResMgr.getMessage(CLASS, 82477, " vs. ") + propName;
        }

        return (tTitle);
    }

    /**
     * Single-source form of getTitleOverlay. It uses the same prefix and the same optional " vs. "
     * suffix, but only one selected name.
     */
    public static String getTitleNoOverlay(int graphType, String propName,
                                           Set<String> selectedSet)
    {
        String gTitle = getNameFromType(graphType);
        String tTitle = ResMgr.getMessage(CLASS, 18116, "{0} of ", gTitle);

        // The break means the body runs at most once, so only the first name in iteration order is
        // appended. For example, type 0, a set where A comes first, and no propName give "Line of
        // A" with default texts. An empty set leaves only the prefix.
        for (Iterator<String> iter = selectedSet.iterator(); iter.hasNext();)
        {
            String str = iter.next();
            tTitle += str;
            break;
        }

        if ((propName != null) && (propName.length() > 0))
        {
            tTitle += ResMgr.getMessage(CLASS, 82477, " vs. ") + propName;
        }

        return (tTitle);
    }

    /**
     * Creates the non-overlayed title of graphs (that has results for just 1
     * info source)
     * 
     * @param graphType
     *            one of the graph type ints from VisualComponent
     * @param propName1
     *            the first property name selected for the graph
     * @param propName2
     *            the second property name selected for the graph
     * @param propName3
     *            the third property name selected for the graph
     * @return Non-overlayed graph title
     */
    public static String getTitleNoOverlay(int graphType, String propName1,
                                           String propName2, String propName3)
    {
        String gTitle = getNameFromType(graphType);

        // The four values fill the {0} to {3} slots of one message. With defaults, type 20 and
        // "x", "y", "z" give "3D Scatter Plot of x, y, and z".
        String tTitle = ResMgr.getMessage(CLASS,
            7986,
            "{0} of {1}, {2}, and {3}",
            gTitle,
            propName1,
            propName2,
            propName3);
        return (tTitle);
    }

    /**
     * Returns the name of the graph corresponding to the input graph type
     * 
     * @param graphType
     *            One of the graphTypes from VisualComponent
     */
    public static String getNameFromType(int graphType)
    {
        // This starting text survives only for -2. Every other value is overwritten, either by a
        // case or by default, including values that no case lists.
        String name = ResMgr.getMessage(CLASS, 73551, "Unknown Graph");

        // The case values are the graph type ints that the title methods pass in. Each case ends
        // in break, so the order of the cases does not matter.
        switch (graphType)
        {
            case 1:
                name = ResMgr.getMessage(CLASS, 9042, "Scatter Plot");
                break;
            case 4:
                name = ResMgr.getMessage(CLASS, 20953, "Bar");
                break;
            case 0:
                name = ResMgr.getMessage(CLASS, 57216, "Line");
                break;
            case 11:
                name = ResMgr.getMessage(CLASS, 36589, "History");
                break;
            case 12:
                name = ResMgr.getMessage(CLASS, 52524, "Value");
                break;
            case 13:
                name = ResMgr.getMessage(CLASS, 97907, "Main Effects");
                break;
            case 9:
                name = ResMgr.getMessage(CLASS, 4715, "Pareto Plot");
                break;
            case 3:
                name = ResMgr.getMessage(CLASS, 76465, "Area");
                break;
            case 2:
                name = ResMgr.getMessage(CLASS, 38769, "Radar");
                break;
            case 6:
                name = ResMgr.getMessage(CLASS, 80940, "Parallel Coordinate");
                break;
            case 5:
                name = ResMgr.getMessage(CLASS, 43991, "Pie");
                break;
            case 7:
                name = ResMgr.getMessage(CLASS, 34298, "Frequency");
                break;
            case 8:
                name = ResMgr.getMessage(CLASS, 36107, "Sequential Line");
                break;
            case 10:
                name = ResMgr.getMessage(CLASS, 29471, "Area Distribution");
                break;
            case 14:
                // Assume it's a "Cumulative Frequency graph"
                name = ResMgr.getMessage(CLASS, 32680, "Cumulative Frequency");
                break;
            case 20:
                name = ResMgr.getMessage(CLASS, 30765, "3D Scatter Plot");
                break;
            case 21:
                name = ResMgr.getMessage(CLASS, 98160, "Contour");
                break;
            case 22:
                name = ResMgr.getMessage(CLASS, 7153, "Surface");
                break;
            case 15:
                name = ResMgr.getMessage(CLASS, 17471, "Six Sigma Graph");
                break;
            case -1:
                name = ResMgr.getMessage(CLASS, 97061, "No Graph");
                break;
            // Deliberately leaves the initial "Unknown Graph" text in place.
            case -2:
                // Keeps "Unknown Graph"
                break;
            // Unlisted values, such as 16 to 19, 23 and above, or anything below -2, get the
            // generic "Graph", not "Unknown Graph".
            default:
                name = ResMgr.getMessage(CLASS, 60937, "Graph");
                break;
        }

        return (name);
    }
    //////////////////////////////////////////

}
