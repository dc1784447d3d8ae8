/*
 * Renders a job-status table cell as an icon. For a JobInfoValue, the icon comes from
 * Utils.getIconForJobStatus and its description becomes the tooltip. Any other value clears both
 * the icon and the tooltip. One label instance is reconfigured and returned for every cell.
 */
package com.elranex.common.gui.helpers;

import com.elranex.sdk.gui.Utils;
import com.elranex.sdk.pse.JobInfoValue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class JobStatusRenderer extends JLabel implements TableCellRenderer {
    private final static transient Class CLASS = JobStatusRenderer.class;

    public JobStatusRenderer() {
        setBorder(null);
        // Opaque so the background chosen per cell below is actually painted.
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    /**
     * Sets the proper icon/color/tool tip
     */
    public Component getTableCellRendererComponent(JTable table, Object value, 
                                                   boolean isSelected, boolean hasFocus, 
                                                   int row, int column) 
    {
        // Every branch resets the icon and tooltip, since the same label is reused across rows and
        // would otherwise carry over the previous cell's state.
        if (value instanceof JobInfoValue) {
            ImageIcon linkIcon = Utils.getIconForJobStatus((JobInfoValue)value);
            setIcon(linkIcon);                                                                    
            if (linkIcon != null) {
                String str = linkIcon.getDescription();
                setToolTipText(str);
            } else {
                setToolTipText(null);
            }            
        } else {
            setIcon(null);
            setToolTipText(null);
        }
        
        // Unselected cells always get white, not the table's own background, and focus is ignored.
        if (isSelected) {            
            setBackground(UIManager.getColor("Table.selectionBackground"));
        } else {            
            setBackground(Color.white);
        }        

        return this;
    }
}
