/*
 * Lays out an EList in a scroll pane beside a vertical column of four icon buttons. The buttons
 * call moveSelectedItem with UP or DOWN, insertAtSelection and deleteSelectedItems, so each acts
 * on the list's current selection. getList gives callers the list itself, to set items, value
 * type, editor or the empty-last-row option. Extra width and height go to the scroll pane, while
 * the button column only stretches vertically.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.helpers.DefaultEditableListModel;
import com.elranex.common.gui.helpers.DefaultListCellEditor;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A wrapper UI component for EList.
 * <p>Use this when you need a UI with integrated UP/DOWN/INSERT/DELETE buttons in a verticle layout.
 */
public class EListBean extends EPanel 
{
    /**
     * Passed as the first argument to IconMgr.getIcon and ResMgr.getMessage when icons and
     * tooltips are loaded.
     */
    private final static transient Class CLASS = EListBean.class;  // for message manager (ResMgr)

    /**
     * Created once in init; the button listeners read this field each time they are clicked.
     */
    private EList list;

    
    public EListBean()
    {
        init();
    }

    /**
     * Use this to access the EList component directly
     * @return list
     */
    public EList getList()
    {
        return list;
    }

    /***************************************************************************
     * INITIALIZER METHODS
     **************************************************************************/
    private void init()
    {
        setLayout(new java.awt.GridBagLayout());

        list = new EList();

        javax.swing.JPanel btnPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());

        // Each button shows only an icon, and its tooltip text comes from ResMgr.
        JButton moveUpBtn = new JButton(IconMgr.getIcon(CLASS, "sdk/resources/arrowUp_blue.gif"));
        moveUpBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    list.moveSelectedItem(EList.UP);
                }
            }
        );
        moveUpBtn.setToolTipText(ResMgr.getMessage(CLASS, 62475, "Move selected item up"));

        JButton moveDownBtn = new JButton(IconMgr.getIcon(CLASS, "sdk/resources/arrowDown_blue.gif"));
        moveDownBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    list.moveSelectedItem(EList.DOWN);
                }
            }
        );
        moveDownBtn.setToolTipText(ResMgr.getMessage(CLASS, 15730, "Move selected item down"));

        JButton insertBtn = new JButton(IconMgr.getIcon(CLASS, "sdk/resources/rightToLeftMapping.gif"));
        insertBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    list.insertAtSelection();
                }
            }
        );
        insertBtn.setToolTipText(ResMgr.getMessage(CLASS, 96048, "Insert a new row at selected position"));

        JButton deleteBtn = new JButton(IconMgr.getIcon(CLASS, "sdk/resources/delete.gif"));
        deleteBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    list.deleteSelectedItems();
                }
            }
        );
        deleteBtn.setToolTipText(ResMgr.getMessage(CLASS, 12660, "Delete selected item(s)"));

        // The buttons stack in rows 0 to 3 of a single column, anchored west, with a 5-pixel gap
        // below each.
        btnPanel.add(moveUpBtn, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 3, 5, 0), 0, 0));
        btnPanel.add(moveDownBtn, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 3, 5, 0), 0, 0));
        btnPanel.add(insertBtn, new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 3, 5, 0), 0, 0));
        btnPanel.add(deleteBtn, new java.awt.GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 3, 5, 0), 0, 0));


        JScrollPane sp = new JScrollPane();
        sp.getViewport().setView(list);

        // The scroll pane has weight 1.0 both ways, so it takes all extra space. The button panel
        // has weight only in y and fills vertically, keeping its preferred width.
        add(sp, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        add(btnPanel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
            java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 3, 0, 0), 0, 0));
    }


    /**
     * Demo: setEmptyLastRow is set before setItems, so the list shows "111", "222", " ".
     * moveItem(1, UP) then puts "222" first, and the check finds " " still last, so no row is
     * added. The plain JTextField editor replaces the real-number editor, but the number renderer
     * stays.
     */
    public static void main(String[] args)
    {
        // lets try and handle it
        try {
            ElranexLookAndFeel.initLookAndFeel();
        } catch (Exception e) {
        }

        JFrame frame = new JFrame();
        EListBean listBean = new EListBean();
        frame.getContentPane().add(listBean);
                
        DefaultEditableListModel m = new DefaultEditableListModel();
        EList list = listBean.getList();
        m.addElement("1.2");
        m.addElement("3.4");
        m.addElement("5.6");
        m.addElement(" ");
        list.setValueType(EList.TYPE_REAL);
        list.showActionButtons(true);
        list.setListCellEditor(new DefaultListCellEditor(new JTextField()));

        list.setEmptyLastRow(true);
        list.setItems(new String[] {"111", "222"});
        list.moveItem(1, list.UP);

        frame.setSize(100, 300);
        frame.show();
    }

}
