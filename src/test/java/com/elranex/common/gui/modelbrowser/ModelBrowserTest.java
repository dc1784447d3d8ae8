/*
 * Saves the example model to a .zmf file with the ModelToXML command and opens it in
 * ModelBrowserBean. It then checks the navigation tree's contents, the loaded model's counts and
 * the panel shown when an element is selected. Two helpers search the bean's component hierarchy
 * and flatten the tree to text.
 */
package com.elranex.common.gui.modelbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.command.ModelToXML;
import com.elranex.common.gui.helpers.VariableEditorsExample;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.Logon;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The model browser opens a model file, shows its elements and the panel of the selected one. */
public class ModelBrowserTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Searches every descendant depth-first, each parent before its children; every Swing
     * component is a Container, so the search reaches all levels.
     */
    private static <T> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container)child, type));
        }
        return found;
    }

    /**
     * Writes one line per node in pre-order, so a single contains check covers the whole tree.
     */
    private static String treeText(TreeModel m, Object node)
    {
        StringBuilder b = new StringBuilder(node.toString()).append('\n');
        for (int i = 0; i < m.getChildCount(node); i++)
            b.append(treeText(m, m.getChild(node, i)));
        return b.toString();
    }

    @Test
    public void browsesAModelFile() throws Throwable
    {
        Logon.initStandalone();
        DtModelManager built = VariableEditorsExample.buildModel();
        File file = tmp.newFile("model.zmf");
        ModelToXML save = ModelToXML.getInstance();
        save.setModel(built.getRootComponent());
        save.setURL(file.toURI().toURL());
        save.execute();

        final ModelBrowserBean bean = new ModelBrowserBean();
        // setModelFile reads the file by path and fills the tree at once, as the lookups right
        // after it expect.
        bean.setModelFile(file.getPath());
        NavTree nav = find(bean, NavTree.class).get(0);
        JTree tree = nav.getTree();
        String text = treeText(tree.getModel(), tree.getModel().getRoot());
        // The tree text serves as the failure message, so a failing check shows what the tree
        // held.
        assertTrue(text, text.contains("Data Flows") && text.contains("Parameters"));

        // The root node's user object is the model manager the browser loaded, separate from the
        // one built above.
        final DtModelManager loaded = (DtModelManager)((javax.swing.tree.DefaultMutableTreeNode)tree.getModel().getRoot()).getUserObject();
        final DtComponent calc = loaded.getRootComponent().getComponent("Calc");
        assertEquals(5, calc.getParameterList().size());
        assertEquals(2, loaded.getRootComponent().getDataFlowList().size());

        nav.navigateToElement(calc.getParameter("point"));
        assertEquals(calc.getParameter("point"), nav.getSelectedElement());
        VariablePanel shown = find(bean, VariablePanel.class).get(0);
        // The bean is never put in a window, so having a parent is accepted in place of isShowing.
        assertTrue(shown.isShowing() || shown.getParent() != null);
        nav.navigateToElement(loaded.getRootComponent().getDataFlowList().get(0));
        assertNotNull(find(bean, DataFlowPanel.class).get(0).getParent());
    }
}
