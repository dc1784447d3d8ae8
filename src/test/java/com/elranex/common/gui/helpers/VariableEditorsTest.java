/*
 * Tests the VariableBean columns against the Calc component of the example model. It checks that
 * every cell renders and that parameter n's description is shown and edited through the table. It
 * also checks that sorting by the limits column puts n last, and that the limits editor can be
 * stopped and cleaned up. Each test calls Logon.initStandalone and builds a fresh model, so the
 * edit made in one test does not reach another.
 */
package com.elranex.common.gui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.ETreeTable;
import com.elranex.common.gui.ExampleModel;
import com.elranex.desktop.sdk.gui.VariableBean;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.server.Logon;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** The variable renderers and editors show and edit a variable tree in a table. */
public class VariableEditorsTest
{
    @Test
    public void showAndEditVariables() throws Throwable
    {
        Logon.initStandalone();
        DtComponent calc = VariableEditorsExample.buildModel().getRootComponent().getComponent("Calc");
        VariableBean bean = new VariableBean();
        VariableBeanDescriptionColumn description = new VariableBeanDescriptionColumn();
        // Eight columns with the name column first; the description column is kept in a variable
        // so its model index can be mapped to a view index later.
        bean.setColumns(new TableColumn[] {bean.getNameColumn(), new VariableBeanTypeColumn(),
            new VariableBeanModeColumn(), new VariableBeanLimitsColumn(), description,
            new VariableBeanDisplayNameColumn(), new VariableBeanSaveColumn(), new VariableBeanMapColumn()});
        bean.setComponent(calc);
        // the group, five parameters, three array elements and two aggregate members
        assertEquals(11, bean.getRowCount());

        JTable table = bean.getTable();
        // The table is sized without being shown, and each cell's renderer is prepared; a null
        // component fails the test.
        table.setSize(900, 300);
        for (int row = 0; row < table.getRowCount(); row++)
            for (int col = 0; col < table.getColumnCount(); col++)
                assertTrue(table.prepareRenderer(table.getCellRenderer(row, col), row, col) != null);

        int nRow = -1;
        // Finds n's row by name; rows whose reference is null are skipped, and nRow stays -1 if n
        // is missing.
        for (int row = 0; row < bean.getRowCount(); row++)
            if (bean.getVariableReference(row) != null && "n".equals(bean.getVariableReference(row).getName()))
                nRow = row;
        // The description column's model index is converted to its view index, since the two
        // orders can differ.
        int descCol = table.convertColumnIndexToView(description.getModelIndex());
        Component shown = table.prepareRenderer(table.getCellRenderer(nRow, descCol), nRow, descCol);
        assertEquals("Number of steps", ((JLabel)shown).getText().trim());

        // The editor is a StringTextField, and stopping the edit must write its text into the
        // parameter's description.
        assertTrue(table.editCellAt(nRow, descCol));
        ((com.elranex.common.gui.entryfields.StringTextField)table.getEditorComponent()).setText("Steps to take");
        table.getCellEditor().stopCellEditing();
        assertEquals("Steps to take", calc.getParameter("n").getDescription());
        // The cell value is the row's VariableTreeNode, which still carries its variable reference
        // after the edit.
        assertTrue(((VariableTreeNode)table.getValueAt(nRow, descCol)).getVariableReference() != null);
    }

    @Test
    public void sortByAllowedValues() throws Throwable
    {
        Logon.initStandalone();
        VariableBean bean = new VariableBean();
        bean.setColumns(new TableColumn[] {bean.getNameColumn(), new VariableBeanLimitsColumn()});
        bean.setComponent(VariableEditorsExample.buildModel().getRootComponent().getComponent("Calc"));
        // A configuration for two columns whose sort order names column 1, the limits column.
        SortFilterConfig config = new SortFilterConfig(2);
        config.setSortOrder(new int[] {1});
        config.setSortInfo(new int[] {0, 1});
        bean.setSortFilterConfig(config);
        // n, the one parameter with a limit, sorts after those without one
        assertEquals("n", bean.getVariableReference(bean.getRowCount() - 1).getName());
    }

    @Test
    public void stopAndCleanUpLimitEdit() throws Throwable
    {
        Logon.initStandalone();
        VariableBean bean = new VariableBean();
        VariableBeanLimitsColumn limits = new VariableBeanLimitsColumn();
        bean.setColumns(new TableColumn[] {bean.getNameColumn(), limits});
        bean.setComponent(VariableEditorsExample.buildModel().getRootComponent().getComponent("Calc"));
        JTable table = bean.getTable();
        assertTrue(table.editCellAt(3, 1)); // row of n
        // Stopping the edit must leave the table no longer editing.
        table.getCellEditor().stopCellEditing();
        assertFalse(table.isEditing());
        // in a tree table the limit's editor is made and cached; cleanup releases it
        limits.getCellEditor().getTableCellEditorComponent(
            new ETreeTable(new ExampleModel(new DefaultMutableTreeNode())), bean.getNode(3), true, 3, 1);
        // Nothing is asserted after this; the test passes as long as making the editor and calling
        // cleanup throw no exception.
        limits.cleanup();
    }
}
