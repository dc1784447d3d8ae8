package com.elranex.common.utils;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.Visualizer;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.visual.VisualException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * static wrapper for convenience. Allows for shortcut methods to reduce code
 * clutter in modules that use visual data.
 */
public class VisualUtil
{
    // IString
    private final static transient Class CLASS = VisualUtil.class;

    /**
     * Returns the distinct family heads among the component's visual metamodels. A family head is
     * the ancestor directly below the root of its inheritance chain. A metamodel with no parent is
     * itself a root and is skipped. Results keep first-seen order, and duplicates are dropped by
     * name.
     */
    public static ArrayList
      getAllVisualPluginFamilies(DtComponent m, ProgressRange prInp)
        throws VisualException
    {

        // Passing true includes the root metamodel, so visuals registered against the root are
        // considered too.
        ArrayList list = getAllVisualPlugins(m, true, prInp);
        ArrayList retval = new ArrayList();
        HashMap hashMap = new HashMap();

        // Progress reporting is optional; every use below is guarded against null.
        ProgressRange pr = prInp;

        try
        {

            if (pr != null)
            {
                // Progress steps are one per candidate metamodel, and the final setProgress marks
                // the range complete.
                pr.beginSubrange(0, list.size());
            }

            for (int i = 0; i < list.size(); i++)
            {

                if (pr != null)
                {
                    pr.setProgress(i);
                }

                MetaModel mt = (MetaModel) list.get(i);

                MetaModel parent = mt.getSuper();
                MetaModel grandParent;
                // Climbs until parent is the root. At that point mt is the child of the root, for
                // example D→C→B→Root yields B.
                while (parent != null)
                {
                    // Show that the metamodel has a parent
                    grandParent = parent.getSuper();
                    // no grandparent. So, parent is the root and mt heads the family
                    if (grandParent == null)
                    {
                        // Verify you are registered as such
                        String grandName = mt.getName();
                        // Deduplicates by name, because several visuals usually share one family
                        // head.
                        if (!hashMap.containsKey(grandName))
                        {
                            retval.add(mt);
                            hashMap.put(grandName, mt);
                        }
                        // Stops the climb once the head is found; otherwise the loop would keep
                        // walking past the root.
                        break;
                    }
                    // Otherwise, keep hunting upwards for the family head
                    mt = parent;
                    parent = parent.getSuper();
                }
            }

            if (pr != null)
            {
                pr.setProgress(list.size());
            }
        }
        catch (MetaModelException e)
        {
            throw new VisualException(e, new IString(CLASS,
                                                     58174,
                                                     "Failed to load visual metamodel."));
        }
        finally
        {
            // Always closes the subrange, even on an exception, so nested progress stays balanced.
            if (pr != null)
            {
                pr.endSubrange();
            }
        }

        return retval;

    }

    /**
     * gets all visuals that will be useful for this component
     */
    public static ArrayList getAllVisualPlugins(MetaModel mm,
                                                MetaModel grandParent,
                                                DtComponent comp)
      throws VisualException
    {
        // Used to get visual of parent and visual of self.
        String[] classNames = null;

        // now get this component's visualizer class if it has one
        ArrayList visPluginTypeNames = getVisualPluginTypeNamesForMetaModel(mm,
            comp);

        // No plugin type names for this metamodel means there are no visuals, reported as null
        // rather than an empty list.
        if (visPluginTypeNames.size() > 0)
        {
            classNames = (String[]) visPluginTypeNames
                .toArray(new String[0]);

            // Passing null as the progress range means no progress is reported for this lookup.
            ArrayList mms = getAllVisualsForThesePluginTypeNames(classNames,
                null);

            ArrayList actualVisuals = new ArrayList();
            // Keeps only the visuals descended from grandParent, i.e. those in the requested
            // family.
            for (int i = 0; i < mms.size(); i++)
            {
                MetaModel child = (MetaModel) mms.get(i);
                // A metamodel whose type check fails is silently treated as not in the family and
                // left out.
                try
                {
                    if (child.isOfType(grandParent))
                    {
                        actualVisuals.add(child);

                    }
                }
                catch (MetaModelException me)
                {
                    // Not sure where this would happen
                }
            }
            // An empty result is returned as null, so callers must test for null rather than for
            // empty.
            if (actualVisuals.size() == 0)
            {
                return null;
            }
            else
            {
                return actualVisuals;
            }
        }
        return null;
    }

    /**
     * Return all visual metamodels a component has plugins for, whether those
     * plugins are actually visual plugins or have a visual counterpart via the
     * metamodel inheritance hierarchy. If passed a progressRange, the
     * corresponding progress messages will be issued.
     */
    private static ArrayList getAllVisualPlugins(DtComponent comp,
                                                 boolean includeRootMetaModel,
                                                 ProgressRange pr)
      throws VisualException
    {

        // Accumulates names across the whole chain with no duplicates; the first occurrence sets
        // the order.
        ArrayList visPluginTypeNames = new ArrayList();

        // get the list of metamodels to check
        ArrayList mms = getMetaModelInheritanceChain(comp,
            includeRootMetaModel);

        // walk back up metamodel path, accumulating list of visual
        // plugins and visual counterparts
        try
        {

            if (pr != null)
            {
                pr.beginSubrange(0, mms.size());
            }

            // The chain runs from most specialized to most generic, so names from the component's
            // own metamodel come first.
            for (int i = 0; i < mms.size(); i++)
            {

                if (pr != null)
                {
                    pr.setProgress(i);
                }

                MetaModel mm = (MetaModel) mms.get(i);
                ArrayList al = getVisualPluginTypeNamesForMetaModel(mm,
                    comp);
                for (int j = 0; j < al.size(); j++)
                {
                    String classname = (String) al.get(j);
                    if (!visPluginTypeNames.contains(classname))
                    {
                        visPluginTypeNames.add(classname);
                    }
                }
            }

            if (pr != null)
            {
                pr.setProgress(mms.size());
            }
        }
        finally
        {
            if (pr != null)
            {
                pr.endSubrange();
            }
        }

        // ok, so now we have a full list of all classnames we
        // might be interested in.

        return (getAllVisualsForThesePluginTypeNames((String[]) visPluginTypeNames
            .toArray(new String[0]), pr));

    }

    /**
     * Looks up every visual metamodel registered under each plugin type name and merges them in
     * order, without duplicates. An empty name array yields an empty list.
     */
    private static ArrayList getAllVisualsForThesePluginTypeNames(String[] names,
                                                                  ProgressRange pr)
      throws VisualException
    {

        ArrayList retval = new ArrayList();

        try
        {

            if (pr != null)
            {
                pr.beginSubrange(0, names.length);
            }

            MetaModelManager mgr = MetaModelManager.instance();

            // for all the plugins given to us, get the visual metamodels by
            // plugin type name, and put all the results in one arraylist
            for (int i = 0; i < names.length; i++)
            {

                if (pr != null)
                {
                    pr.setProgress(i);
                }

                List list = mgr.browseMetaModelsByPluginTypeName(names[i]);

                for (int j = 0; j < list.size(); j++)
                {
                    // Uses contains on a list, so the cost is quadratic in the number of results;
                    // equality follows MetaModel.equals.
                    if (!retval.contains(list.get(j)))
                    {
                        retval.add(list.get(j));
                    }
                }
            }

            if (pr != null)
            {
                pr.setProgress(names.length);
            }

            return retval;

        }
        catch (MetaModelException e)
        {
            throw new VisualException(e, new IString(CLASS,
                                                     58174,
                                                     "Failed to load visual metamodel."));
        }
        finally
        {
            if (pr != null)
            {
                pr.endSubrange();
            }
        }

    }

    /**
     * returns ArrayList of metamodels of inheritance chain from component model
     * (or parent) up to root. Note that the arrayList starts with most
     * specialized metamodel and ends with most generic metamodel. to restate,
     * if you REALLY want to walk the inheritance chain here, walk it backwards.
     */
    public static ArrayList getMetaModelInheritanceChain(DtComponent comp,
                                                         boolean includeRoot)
      throws VisualException
    {

        ArrayList mms = new ArrayList();
        // start off with metamodel of this component. We need to examine
        // the list of
        // plugins from all metamodels in inheritance path for visual plugins,
        // and for
        // visual counterparts of nonvisual plugins.
        try
        {
            MetaModel mm = comp.getMetaModel();
            // Excluding the root here means starting from the component's parent, so the
            // component's own metamodel is left out. If it has no parent, the result is empty.
            if (!includeRoot)
            {
                mm = mm.getSuper();
            }
            // Walks up through getSuper until null; each step appends, so the list ends with the
            // root.
            for (MetaModel curGrandParent = mm; curGrandParent != null; curGrandParent =
                curGrandParent.getSuper())
            {
                mms.add(curGrandParent);
            }
        }
        catch (Exception e)
        {
            throw new VisualException(e,
                new IString(CLASS,
                    23987,
                    "Failed walking metamodel inheritance chain."));
        }

        return (mms);
    }

    /**
     * returns a list of visual plugin type names for a specific metamodel.
     */
    private static ArrayList getVisualPluginTypeNamesForMetaModel(MetaModel mm,
                                                                  DtComponent comp)
      throws VisualException
    {

        ArrayList retval = new ArrayList();

        // mm must not be null; getName is called before any check.
        String mmName = mm.getName();
        // look for visual plugin
        String visClassName = mmName + ".Visual";

        // Add more class names here if multiple visuals are paired up to a
        // metamodel.
        // NOTE: Order of preference for classnames must be chosen wisely.
        // Top should = More preferred

        // get the list of plugin types, and see if any of them subclass
        // visualizer
        Visualizer vis = getVisualizerObject(mm, comp);
        // A visualizer supplies its own ordered list of type names. Otherwise the conventional
        // name "<metamodel name>.Visual" is the only candidate.
        if (vis != null)
        {
            String[] list = (String[]) vis.getVisualPluginTypeNameList()
                .toArray(new String[0]);

            for (int i = 0; i < list.length; i++)
            {
                if (!(retval.contains(list[i])))
                {
                    retval.add(list[i]);
                }
            }
        }
        else
        {
            // we weren't a visual plugin, so it will have to be assumed that we
            // have a visual counterpart

            // Note that we use the metamodel name of the specific object here,
            // since all
            // visuals share that metamodel.
            // We'll assume that naming conventions have not been violated. We
            // will also
            // assume that association between visuals and metamodels should be
            // determined
            // by metamodel and not plugin type.
            if (!retval.contains(visClassName))
            {
                retval.add(visClassName);
            }
        }

        return (retval);
    }

    /**
     * Returns the initialized visualizer object for an MM if it exists. May be
     * useful to subclasses;
     */
    public static Visualizer getVisualizerObject(MetaModel m, DtComponent comp)
      throws VisualException
    {

        Visualizer vis = null;
        try
        {
            // Returns null when the metamodel has no visualizer class, and in that case nothing is
            // logged.
            Object instance = m.getVisualizerClassInstance(Visualizer.class);
            if (instance != null)
            {
                // Inside this branch the instance is already non-null, so only the type check
                // decides between logging and using it.
                if (instance == null || !(instance instanceof Visualizer))
                {
                    // A wrong type is logged at level 2, and null is returned instead of throwing.
                    SysLog
                        .log(2,
                            new IString(CLASS,
                                39639,
                                "meta model {0} claimed to implement Visualizer class and did not",
                                m.getName()));
                }
                else
                {
                    vis = (Visualizer) instance;
                    // The visualizer is initialized against the given component before it is
                    // returned.
                    vis.initialize(comp);
                }
            }
        }
        catch (DtModelException e)
        {
            throw new VisualException(e, new IString(CLASS,
                                                     93438,
                                                     "Unable to get metamodel from component."));
        }
        return vis;

    }
}
