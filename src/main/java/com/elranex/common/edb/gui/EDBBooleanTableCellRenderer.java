/*
 * Renders Boolean values as a centred check box and leaves every other value to the
 * EDBTableCellRenderer component. One check box is reused for every cell and set up again on each
 * call. When a background colour is given, unselected Boolean cells use it. Otherwise the check
 * box copies the opacity and background the superclass gave the cell, so selection highlighting
 * carries over.
 */
package com.elranex.common.edb.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Renders Boolean cell values in a CheckBox
 */
public class EDBBooleanTableCellRenderer extends EDBTableCellRenderer
{

    private Color bg;
    private Border border;
    private JCheckBox checkBox = new JCheckBox();

    EDBBooleanTableCellRenderer()
    {
        this.bg = null;
    }

    EDBBooleanTableCellRenderer(Color bg)
    {
        super(bg);
        this.bg = bg;
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {

        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
            column);

        if (value instanceof Boolean) {
            checkBox.setSelected(((Boolean)value).booleanValue());

            // Alignment and border are set up once, on the first Boolean cell, and reused
            // afterwards.
            if (border == null) {
                checkBox.setHorizontalAlignment(SwingConstants.CENTER);
                border = BorderFactory.createEmptyBorder(2, 3, 2, 3);
            }
            if (bg != null && !isSelected) {
                checkBox.setOpaque(true);
                checkBox.setBackground(bg);
            }
            else {
                JComponent jc = (JComponent)c;
                checkBox.setOpaque(jc.isOpaque());
                checkBox.setBackground(jc.getBackground());
            }
            checkBox.setBorder(border);
            c = checkBox;
        }
        return c;
    }
}
