/*
 * Turns a model component and its children into ordered child arrays, text lines, printable tree
 * pages and JPEG diagrams. Workflow and dataflow images are made by loading a DtComponentPath into
 * a SimflowBean or DataflowBean, taking its mxGraphComponent, and painting the graph control into
 * an RGB buffer that is then JPEG-encoded to a file or stream. The print helpers write one unique
 * temp JPEG per component and collect rows of [file path, component name] for PrintImage. Text
 * dumps build "Key=value" lines for names, types and variables, recursing through children. Many
 * methods catch exceptions, print the stack trace and return whatever result was built so far.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.helpers.ComponentIcon;
import com.elranex.common.gui.helpers.ProcessIcon;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.printmgr.PrintImage;
import com.elranex.common.printmgr.PrintText;
import com.elranex.common.printmgr.print.PFPage;
import com.elranex.common.printmgr.print.PFVisualComponent;
import com.elranex.desktop.sdk.flow.gui.dataflow.DataflowBean;
import com.elranex.desktop.sdk.flow.gui.simflow.SimflowBean;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.validation.ValidationEvent;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableUtil;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.mxGraphComponent.mxGraphControl;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds only static members; with the private constructor and abstract modifier no instance can be
 * created.
 */
public abstract class WorkflowUtility
{
    /**
     * Owner class passed to IString and ResMgr along with a numeric message key, for logged and
     * localized texts.
     */
    private static final transient Class<?> CLASS = WorkflowUtility.class;



    /**
     * Technique codes for orderChildComponents; any other value is rejected, but only when the
     * parent has two or more children.
     */
    public static final int ORDER_BY_NAME = 100;
    public static final int ORDER_BY_WORKFLOW = 101;

    private WorkflowUtility()
    {
    }


    /**
     * orders the child components in the workflow based on the criteria
     *
     * @return DtComponent[] - ordered array of DtComponent objects
     *
     * @exception IllegalArgumentException specified parent component is <code>null</code> or technique is invalid.
     * @exception DtModelException error occured retrieving information from model space.
     */

    public static DtComponent[] orderChildComponents(DtComponent parentComponent, int technique,
                                                     boolean preferFrontToBack)
            throws IllegalArgumentException, DtModelException
    {
        // Validate arguments
        if (parentComponent == null)
        {
            // A null parent is rejected before any model call is made.
            throw new IllegalArgumentException("The parentComponent specified " + "is null.");
        }

        List components = parentComponent.getComponentList();
        // A null or empty child list returns an empty array at once, whatever technique was
        // passed.
        if ((components != null) && (components.size() != 0))
        {
            int size = components.size();
            // With exactly one child the technique is never checked and name ordering is used, so
            // an invalid technique such as 5 does not throw in that case.
            if (size > 1)
            {
                // Call either order by workflow or by name
                if (technique == ORDER_BY_WORKFLOW)
                {
                    return orderChildComponentsByWorkflow(parentComponent, preferFrontToBack);
                }
                else if (technique == ORDER_BY_NAME)
                {
                    // The child list is fetched again from the parent here rather than reusing the
                    // local list.
                    return orderChildComponentsByName(parentComponent.getComponentList());
                }
                else
                {
                    throw new IllegalArgumentException("Technique specified is invalid. " +
                                                           "Must be either Utility.ORDER_BY_NAME or " +
                                                           "Utility.ORDER_BY_WORKFLOW.");
                }
            }
            else
            {
                return orderChildComponentsByName(parentComponent.getComponentList());
            }
        }
        else
        {
            return new DtComponent[0];
        }
    }

    /**
     * order child components based on workflow.
     *
     * @param parentComponent the parent component whose children are ordered
     *
     * @return ordered children
     * @throws DtModelException if error occurs retrieving model information.
     */
    private static DtComponent[] orderChildComponentsByWorkflow(DtComponent parentComponent, boolean preferFrontToBack)
            throws DtModelException
    {
        // Thin wrapper; the ordering rule and the meaning of preferFrontToBack live in DtUtils.
        return DtUtils.orderChildComponentsByWorkflow(parentComponent, preferFrontToBack);
    }

    /**
     * Takes the raw child list, unlike the workflow variant which takes the parent.
     */
    private static DtComponent[] orderChildComponentsByName(List<DtComponent> listComponents) throws DtModelException
    {
        return DtUtils.orderChildComponentsByName(listComponents);
    }

    /**
     * returns the position of the child component in the workflow order of the parent's children
     *
     * @return index, or the number of children if the child is not found
     *
     * @exception DtModelException error occured retrieving information from model space.
     */

    public static int getOrderIndexForChildComponent(DtComponent parentComponent,
                                                     DtComponent childComponent,
                                                     boolean preferFrontToBack )
            throws DtModelException
    {
        // Always uses workflow ordering, whatever order the caller may have shown the children in.
        DtComponent[] components = orderChildComponentsByWorkflow(parentComponent,
                                                                  preferFrontToBack );


        for (int i = 0; i < components.length; i++)
        {
            // Find the position of the child component.
            if (components[i] == childComponent)
            {
                return i;
            }
        }

        // Not found gives one past the last index; e.g. with 3 ordered children and no match the
        // result is 3.
        return components.length;
    }




    /**
     * Given a list of DtVariable objects, order them by their natural ordering
     *
     * @param list  the list of DtVariable objects to be sorted
     *
     * @return (List)  the sorted list of DtVariable objects, or null if list is null
     */
    @Deprecated
    public static List orderVariableList(List list)
    {
        // Stays null for a null input, so callers get null back rather than an empty list.
        ArrayList sortedList = null;

        if ( list != null )
        {
            // Sorting a copy leaves the caller's list in its original order; elements must be
            // mutually Comparable or Collections.sort throws ClassCastException.
            sortedList = new ArrayList( list );

            Collections.sort( sortedList );
        }

        return sortedList;
    }























    /**
     * Builds the subtree depth-first: each child of the component becomes a DefaultMutableTreeNode
     * holding a TreeObject and is added under top in list order, then the same is done for that
     * child's own children.
     */
    public static void createTree(DtComponent compToWriteTextFor, DefaultMutableTreeNode top, ETree tree)
    {
        List list = null;
        try
        {
            list = compToWriteTextFor.getComponentList();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        for (int i = 0; i < list.size(); i++)
        {
            DefaultMutableTreeNode child = null;
            // TreeObject fetches the name and small icon once here, so the renderer later needs no
            // model access.
            TreeObject treeObj = new TreeObject((DtComponent) list.get(i));
            child = new DefaultMutableTreeNode(treeObj);
            top.add(child);
            try
            {
                // A child whose list is non-null but empty still gets a recursive call, which adds
                // nothing because its loop does not run.
                if (((DtComponent) list.get(i)).getComponentList() != null)
                {
                    createTree((DtComponent) list.get(i), child, tree);
                }
            }
            catch (Exception e)
            {
                // A failure in one child's subtree is printed and the loop moves on to the next
                // sibling.
                e.printStackTrace();
            }
        }
    }

    /**
     * Visits every node below parent depth-first, forming each child's TreePath by appending the
     * child to the parent path, and expands or collapses each path only after all of its
     * descendants.
     */
    private static void expandAll(JTree tree, TreePath parent, boolean expand)
    {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0)
        {
            for (Enumeration e = node.children(); e.hasMoreElements();)
            {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand)
        {
            tree.expandPath(parent);
        }
        else
        {
            tree.collapsePath(parent);
        }
    }

    /**
     * Returns null when either argument is null; otherwise builds a fully expanded tree rooted at
     * the component, rendered with per-node icons, and places it on a new PFPage sized to the
     * page's printable area.
     */
    public static PFPage createTreeImage(DtComponent compToWriteTextFor, File fileToWriteTo, int pageSize)
    {
        PFPage page = null;
        if (compToWriteTextFor != null && fileToWriteTo != null)
        {
            ETree tree = null;
            DefaultMutableTreeNode top = null;
            TreeObject treeObj = new TreeObject(compToWriteTextFor);
            top = new DefaultMutableTreeNode(treeObj);
            tree = new ETree(top);
            // The custom renderer swaps the default folder and leaf icons for each node's
            // component image.
            tree.setCellRenderer(new ResultsTreeCellRenderer());
            createTree(compToWriteTextFor, top, tree);

            TreePath rootPath = new TreePath(top);
            // Expanding every path before layout means all rows, not just the root, are part of
            // the component placed on the page.
            expandAll(tree, rootPath, true);

            JFrame frame = new JFrame();
            frame.getContentPane().add(tree);
            frame.setSize(0, 0);

            PFVisualComponent visualComponent = new PFVisualComponent();
            visualComponent.setComponent(tree);
            // Showing and then hiding the zero-sized frame makes the tree displayable and laid out
            // before it is handed to the page for sizing.
            frame.setVisible(true);
            frame.setVisible(false);

            page = new PFPage();
            page.add(visualComponent);
            // Sizing happens after the component is added to the page so it fills that page's
            // printable area.
            visualComponent.setSize(page.getPrintableAreaSize());
            // Disposing the frame releases its native resources; the tree stays referenced by the
            // visual component.
            frame.dispose();
        }

        return page;
    }

    /**
     * Large-size image for a component; Process types are wrapped in a ProcessIcon before the
     * image is taken. Any failure, including a null icon, is logged at level 3 and gives null.
     */
    private static Image getComponentImage(DtComponent component)
    {
        Image image = null;
        try
        {
            if (component != null)
            {
                if (component.isInstanceOf("com.elranex.system.component.Process"))
                {
                    ImageIcon icon = getIcon(component, ComponentIcon.LARGE);
                    image = new ProcessIcon(icon, ProcessIcon.LARGE).getImage();
                }
                else
                {
                    image = getIcon(component, ComponentIcon.LARGE).getImage();
                }
            }
        }
        catch (Exception e)
        {
            SysLog.log(3, e, new IString(CLASS, 7825, "Could not get image for component"));
        }
        return image;
    }

    /**
     * Returns null instead of throwing when the name cannot be read; the error is logged through
     * SysLog.
     */
    private static String getComponentName(DtComponent component)
    {
        String name = null;
        try
        {
            name = component.getName();
        }
        catch (Exception e)
        {
            SysLog.log(3, e, new IString(CLASS, 87329, "Could not get name for component"));
        }
        return name;
    }

    /**
     * Prints one workflow diagram for this component only, not its children: a temp JPEG is
     * written and paired with the component name in a single-row array for PrintImage.
     */
    public static void printComponents(DtComponent component)
    {
        try
        {
            File file = IOUtil.createUniqueLocalTempFile("workflow", "jpg");

            writeWorkflowImage(component, file, false);
            String[][] fileInfoArray = new String[1][2];
            PrintImage printImage = new PrintImage();
            fileInfoArray[0][0] = file.getAbsolutePath();
            fileInfoArray[0][1] = component.getName();
            printImage.printImage(fileInfoArray);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Collects, depth-first in pre-order, every descendant that has a non-empty child list,
     * appending to and returning the same vector; the start component itself is never added. E.g.
     * root R with children B and D, where B holds leaf C and D is a leaf, yields [B].
     */
    public static Vector<DtComponent> getAllProcessComponents(DtComponent compToWriteTextFor,
                                                              Vector<DtComponent> vector)
    {
        try
        {
            List list = compToWriteTextFor.getComponentList();
            for (int i = 0; i < list.size(); i++)
            {

                DtComponent component = (DtComponent) list.get(i);
                // Leaves (null or empty child lists) are neither added nor descended into.
                if (component.getComponentList() != null && component.getComponentList().size() != 0)
                {

                    vector.add(component);
                    getAllProcessComponents(component, vector);
                }

            }
        }
        catch (Exception e1)
        {
            // On failure the vector keeps the components found before the error.
            e1.printStackTrace();
        }
        return vector;
    }

    public static void printComponentsAndChildren(DtComponent component)
    {
        try
        {
            // One page for the component and one for each process under it that has children.
            String[][] fileInfoArray = createWorkflowForPrintingRecursive(component);
            PrintImage printImage = new PrintImage();
            printImage.printImage(fileInfoArray);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The incoming name value is overwritten at once, so only the component chain matters. Builds
     * a dotted path from the highest named ancestor down, e.g. Root, Plant, Pump gives "Root .
     * Plant . Pump"; the chain stops at the first ancestor whose parent is null or has a null
     * name.
     */
    public static String getNameRecursive(DtComponent component, String name)
    {
        try
        {
            name = component.getName();
            if (component.getParentComponent() != null && component.getParentComponent().getName() != null)
            {
                name = getNameRecursive(component.getParentComponent(), name) + " . " + name;
            }

        }
        catch (Exception e)
        {
            // If a lookup fails, the name built up to that point is returned.
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Starts the recursive text dump with an empty vector; no printing happens here despite the
     * name.
     */
    public static Vector<String> printTextualRepresentationRecursive(DtComponent component)
    {
        Vector<String> vector = new Vector<String>();
        Vector<String> v = createTextualRepresentationRecursive(component, vector);
        return v;
    }

    /**
     * Post-order walk that inserts each component's block of lines at the front of the shared
     * vector. For parent P with leaf children A then B: A gives [A], B is inserted before it
     * giving [B, A], then P gives [P, B, A], so a parent precedes its subtree and siblings come
     * out in reverse order.
     */
    public static Vector<String> createTextualRepresentationRecursive(DtComponent compToWriteTextFor,
                                                                      Vector<String> vector)
    {
        try
        {
            List children = compToWriteTextFor.getComponentList();
            // A component with no children adds only its own block and returns without looping.
            if (children.size() == 0)
            {
                Vector<String> currentVector = createTextualRepresentation(compToWriteTextFor);
                for (int j = 0; j < currentVector.size(); j++)
                {
                    // Inserting at index j keeps the block's own line order while placing it ahead
                    // of everything already collected.
                    vector.insertElementAt(currentVector.get(j), j);
                }
                return vector;
            }
            for (int i = 0; i < children.size(); i++)
            {
                DtComponent component = (DtComponent) children.get(i);
                vector = createTextualRepresentationRecursive(component, vector);
            }
            Vector<String> currentVector = createTextualRepresentation(compToWriteTextFor);
            for (int j = 0; j < currentVector.size(); j++)
                vector.insertElementAt(currentVector.get(j), j);
        }
        catch (DtModelException e)
        {
            // Only DtModelException is caught here; other exceptions propagate to the caller.
            e.printStackTrace();
        }
        return vector;
    }

    /**
     * Prints the text of this one component only; children are not included.
     */
    public static void printTextualRepresentation(DtComponent component)
    {
        Vector<String> v = createTextualRepresentation(component);
        PrintText printText = new PrintText();
        printText.printText(v);
    }

    /**
     * Block layout: Name (dotted ancestor path), Whitespace, Type and Type Version lines, then a
     * Parameters line followed by one entry per parameter, then a Properties line followed by one
     * entry per property. The Whitespace, Parameters and Properties lines carry fixed values as
     * section markers.
     */
    public static Vector<String> createTextualRepresentation(DtComponent compToWriteTextFor)
    {
        Vector<String> vector = new Vector<String>();

        try
        {
            String name = getNameRecursive(compToWriteTextFor, "");
            String type = compToWriteTextFor.getType();
            String version = String.valueOf(compToWriteTextFor.getTypeVersion());

            vector.add("Name=" + name);
            vector.add("Whitespace=whitespace");
            vector.add("Type=" + type);
            vector.add("Type Version=" + compToWriteTextFor.getTypeVersion());

            // If any model call fails, the lines added before the failure are returned and the
            // rest of the block is skipped.
            List parameters = compToWriteTextFor.getParameterList();
            vector.add("Parameters=x");
            createTextualVariables(parameters, vector);

            List properties = compToWriteTextFor.getPropertyList();
            vector.add("Properties=y");
            createTextualVariables(properties, vector);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vector;
    }

    /**
     * For each variable adds a header line with name, mode and structure descriptions, then a
     * value line chosen by structure code: 1 scalar text, 2 array values joined, 3 record fields
     * expanded recursively with no value line, and any other code no value line.
     */
    private static void createTextualVariables(Collection<DtVariable> variables, Vector<String> vector)
            throws VariableException
    {
        Iterator<DtVariable> iterator = variables.iterator();
        String mode;
        String structure;
        String value;
        DtVariable variable;
        while (iterator.hasNext())
        {
            // Reset each pass so the header line gets an empty prefix and a previous variable's
            // value cannot leak in.
            value = "";
            variable = iterator.next();
            String name = variable.getName();

            mode = VariableUtil.getModeDesc(variable.getMode());
            int structureInt = variable.getStructure();
            structure = VariableUtil.getStructDesc(structureInt);
            vector.add(value + "VarName=" + name + "      Mode : " + mode + "      " + "Structure : " + structure);
            switch (structureInt)
            {
                case 1: // scalar
                    try
                    {
                        // The cast and the value read share one try, so a non-scalar object or
                        // unreadable value both yield the localized fallback text.
                        DtScalarVariable scalarVar = (DtScalarVariable) variable;
                        value = scalarVar.getValueObj().getAsString();

                    }
                    catch (Exception e1)
                    {
                        value = ResMgr.getMessage(CLASS, 53719, "Value could not be determined");
                    }
                    break;
                case 2: // array
                    value = "";
                    List valueList = variable.getValueList();
                    Iterator iterate = valueList.iterator();
                    while (iterate.hasNext())
                    {
                        Value val = (Value) iterate.next();
                        // Each element is followed by ", ", so values 1, 2, 3 give "1, 2, 3, "
                        // including the trailing separator.
                        value = value + val.getAsString() + ", ";
                    }
                    break;
                case 3: // record
                    // A record's value list is treated as nested DtVariable objects; their header
                    // and value lines follow the record's header with no indentation.
                    List compositeVarsList = variable.getValueList();
                    createTextualVariables(compositeVarsList, vector);
                    // Null marks that no value line should be added for this variable.
                    value = null;
                    break;
                default:
                    value = null;
                    break;
            }
            if (value != null)
            {
                vector.add(value);
            }
        }
    }

    public static String[][] createDataflowForPrinting(DtComponent component)
    {
        // Single row of [temp file path, component name]; if an exception occurs, entries not yet
        // assigned stay null.
        String[][] print = new String[1][2];
        try
        {
            File file = IOUtil.createUniqueLocalTempFile("dataflow", "jpg");

            WorkflowUtility.writeDataflowImage(component, file, false);
            print[0][0] = file.getAbsolutePath();
            print[0][1] = component.getName();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return print;
    }

    /**
     * Rows start with the component itself, then each descendant with children in the depth-first
     * order from getAllProcessComponents; e.g. R containing process B gives rows [R, B]. A failure
     * before resizing returns one row of nulls, and a failure in the loop leaves later rows null.
     */
    public static String[][] createDataflowForPrintingRecursive(DtComponent component)
    {
        String[][] print = new String[1][2];
        try
        {
            // One row for the component and one for each process under it that has children.
            Vector<DtComponent> components = getAllProcessComponents(component, new Vector<DtComponent>());
            // Inserted at index 0 so the starting component's diagram is the first row.
            components.add(0, component);
            print = new String[components.size()][2];
            PrintImage printImage = new PrintImage();
            for (int i = 0; i < components.size(); i++)
            {
                File file = IOUtil.createUniqueLocalTempFile("dataflow", "jpg");

                // Non-recursive per call, since the recursion already comes from the component
                // list.
                WorkflowUtility.writeDataflowImage(components.get(i), file, false);
                print[i][0] = file.getAbsolutePath();
                print[i][1] = components.get(i).getName();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return print;

    }

    /**
     * Null component or file returns silently. Opens the file, delegates to the stream overload
     * and closes the stream afterwards; a close failure is ignored and a file that cannot be
     * opened is only printed.
     */
    public static void writeDataflowImage(DtComponent component, final File file, boolean recurse)
            throws DtModelException
    {
        if (component == null || file == null)
        {
            return;
        }
        try
        {
            final OutputStream out = new FileOutputStream(file);
            writeDataflowImage(component, out, recurse);
            try
            {
                out.close();
            }
            catch (final IOException e)
            {
                // Ignore it, as we are done using the stream
            }
        }
        catch (final FileNotFoundException fnf)
        {
            fnf.printStackTrace();
        }
    }

    /**
     * Workflow counterpart of createDataflowForPrinting: one JPEG temp file and one [path, name]
     * row, with unassigned entries left null on failure.
     */
    public static String[][] createWorkflowForPrinting(DtComponent component)
    {
        String[][] print = new String[1][2];
        try
        {
            File file = IOUtil.createUniqueLocalTempFile("workflow", "jpg");

            WorkflowUtility.writeWorkflowImage(component, file, false);
            print[0][0] = file.getAbsolutePath();
            print[0][1] = component.getName();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return print;
    }

    /**
     * Same row layout as the dataflow variant: the component first, then each descendant that has
     * children, each with its own workflow JPEG.
     */
    public static String[][] createWorkflowForPrintingRecursive(DtComponent component)
    {
        String[][] print = new String[1][2];
        try
        {
            // One row for the component and one for each process under it that has children.
            Vector<DtComponent> components = getAllProcessComponents(component, new Vector<DtComponent>());
            components.add(0, component);
            print = new String[components.size()][2];
            for (int i = 0; i < components.size(); i++)
            {
                File file = IOUtil.createUniqueLocalTempFile("workflow", "jpg");

                WorkflowUtility.writeWorkflowImage(components.get(i), file, false);
                print[i][0] = file.getAbsolutePath();
                print[i][1] = components.get(i).getName();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return print;
    }

    /**
     * Runs validation through the component's model manager and adds two lines per result, "sev="
     * and "ValRes=". Severity codes 0 to 4 map to No Error, Info, Warning, Error and System Error;
     * e.g. 2 gives "sev=Warning", and any other code gives "sev=null".
     */
    public static Vector<String> createValidatingResults(DtComponent component)
    {
        Vector<String> vector = new Vector<String>();
        ValidationEvent event = null;
        try
        {
            // A null event adds no lines and yields an empty vector.
            event = component.getModelManager().validateModel();

            if (null != event)
            {
                List results = event.getValidationResultList();
                for (int i = 0; i < results.size(); i++)
                {
                    String severity = null;
                    ValidationResult result = (ValidationResult) results.get(i);
                    String valRes = result.getStringMsg();
                    int temp = result.getSeverity();
                    if (temp == 0)
                    {
                        severity = "No Error";
                    }
                    else if (temp == 1)
                    {
                        severity = "Info";
                    }
                    else if (temp == 2)
                    {
                        severity = "Warning";
                    }
                    else if (temp == 3)
                    {
                        severity = "Error";
                    }
                    else if (temp == 4)
                    {
                        severity = "System Error";
                    }

                    vector.add("sev=" + severity);
                    vector.add("ValRes=" + valRes);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vector;
    }

    /**
     * Small-size counterpart of getComponentImage, used for tree node icons; failures are logged
     * and give null.
     */
    private static Image getComponentImageIcon(DtComponent component)
    {
        Image image = null;
        try
        {
            if (component != null)
            {
                if (component.isInstanceOf("com.elranex.system.component.Process"))
                {
                    ImageIcon icon = getIcon(component, ComponentIcon.SMALL);
                    image = new ProcessIcon(icon, ProcessIcon.SMALL).getImage();
                }
                else
                {
                    image = getIcon(component, ComponentIcon.SMALL).getImage();
                }
            }
        }
        catch (Exception e)
        {
            SysLog.log(3, e, new IString(CLASS, 7825, "Could not get image for component"));
        }
        return image;
    }

    /**
     * Returns null for a null component or null metamodel. ComponentIcon is tried first and the
     * metamodel's icon is the fallback when it throws; Process types are then wrapped in a
     * ProcessIcon of matching size, with any size other than LARGE treated as SMALL.
     */
    private static ImageIcon getIcon(DtComponent compDef, int size)
    {
        ImageIcon icon = null;

        if (compDef != null)
        {
            try
            {
                MetaModel metamodel = compDef.getMetaModel();
                if (metamodel != null)
                {
                    try
                    {
                        icon = ComponentIcon.getIcon(compDef, size);
                    }
                    catch (Exception e)
                    {
                        icon = metamodel.getIcon(size);
                    }

                    if (metamodel.isOfType("com.elranex.system.component.Process"))
                    {
                        if (size == ComponentIcon.LARGE)
                        {
                            icon = new ProcessIcon(icon, ProcessIcon.LARGE);
                        }
                        else
                        {
                            icon = new ProcessIcon(icon, ProcessIcon.SMALL);
                        }
                    }
                }
            }
            catch (DtModelException e)
            {
                // A model error while reading the metamodel is printed and the icon found so far,
                // possibly null, is returned.
                e.printStackTrace();
            }
        }

        return icon;
    }

    /**
     * Null component or file returns silently; otherwise the file is opened, filled through the
     * stream overload, then closed, with close failures ignored.
     */
    public static void writeWorkflowImage(DtComponent component, final File file, final boolean recurse)
            throws DtModelException
    {
        if (component == null || file == null)
        {
            return;
        }

        try
        {
            final OutputStream out = new FileOutputStream(file);
            writeWorkflowImage(component, out, recurse);

            try
            {
                out.close();
            }
            catch (final IOException e)
            {
                // Ignore it, as we are done using the stream
            }
        }
        catch (final FileNotFoundException fnf)
        {
            fnf.printStackTrace();
        }

    }

    /**
     * Loads the component path into a new SimflowBean and renders its graph panel to the stream.
     * The stream is flushed but not closed here, so the caller owns closing it.
     */
    public static void writeWorkflowImage(DtComponent component, final OutputStream out, final boolean recurse)
            throws DtModelException
    {
        if (component == null || out == null)
        {
            return;
        }
        DtComponentPath componentPath = new DtComponentPath(component);
        SimflowBean simflowBean = new SimflowBean(null, false);
        simflowBean.setModel(componentPath);
        mxGraphComponent panel = simflowBean.getPanel();
        writeGraphWindowImage(panel, out);
    }

    /**
     * Dataflow counterpart: the same rendering steps, but the graph comes from a DataflowBean
     * built for the component path.
     */
    public static void writeDataflowImage(DtComponent component, final OutputStream out, final boolean recurse)
            throws DtModelException
    {
        if (component == null || out == null)
        {
            return;
        }
        DtComponentPath componentPath = new DtComponentPath(component);
        DataflowBean dataflowBean = new DataflowBean(null, false);
        dataflowBean.setModel(componentPath);
        mxGraphComponent panel = dataflowBean.getPanel();
        writeGraphWindowImage(panel, out);
    }

    /**
     * Image size comes from the panel's page format, truncated to int, e.g. 612.0 by 792.0 gives a
     * 612 by 792 pixel buffer.
     */
    private static void writeGraphWindowImage(mxGraphComponent graphComponent, OutputStream out)
    {

        try
        {
            PageFormat pageFormat = graphComponent.getPageFormat();
            BufferedImage buffer = new BufferedImage((int) pageFormat.getWidth(), (int) pageFormat.getHeight(),
                                                     BufferedImage.TYPE_INT_RGB);
            Graphics2D g2dBuffer = buffer.createGraphics();
            mxGraphControl control = graphComponent.getGraphControl();

            // Painting the graph control straight into the buffer's Graphics2D draws the graph
            // off-screen, without showing the panel.
            control.paintComponent(g2dBuffer);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(buffer);
            // Quality 1.0 is the highest JPEG quality, and false leaves the quantization tables
            // unforced to baseline.
            param.setQuality((float) 1.0, false);
            encoder.setJPEGEncodeParam(param);
            encoder.encode(buffer);
            // Flushing pushes the encoded bytes through; closing is left to whoever opened the
            // stream.
            out.flush();
        }
        catch (Exception e)
        {
            // Any failure is printed only, so the stream may hold a partial or empty image.
            e.printStackTrace();
        }
    }

    /**
     * Lets the default renderer draw the label text from TreeObject.toString, then replaces the
     * icon with the node's stored image; if that fails, the icon set by the default renderer is
     * kept.
     */
    public static class ResultsTreeCellRenderer extends DefaultTreeCellRenderer
    {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus)
        {

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            // Every node's user object must be a TreeObject, as in the trees built by createTree
            // and createTreeImage.
            TreeObject object = (TreeObject) node.getUserObject();

            try
            {
                Image image = object.image;
                setIcon(new ImageIcon(image));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return this;
        }
    }

    /**
     * Node payload for the component tree: the name and small icon image are read once at
     * construction, and toString supplies the text JTree displays.
     */
    public static class TreeObject
    {
        String name;
        Image image;

        TreeObject(DtComponent component)
        {
            // Name and image share one try, so if the name cannot be read the image is not fetched
            // and both stay null.
            try
            {
                this.name = component.getName();
                this.image = getComponentImageIcon(component);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public String toString()
        {
            return name;
        }

    }

}
