/*
 * Lets the user pick one component from two tabbed lists, one for process components and one for
 * application components, and reports the type of the picked entry. Both lists use
 * single-selection models and share one mouse listener, so a double-click on either list acts like
 * pressing OK. OK and Cancel share one action listener that hides the dialog, and OK also sets the
 * okPressed flag. Once the dialog is hidden, the caller reads the result with
 * getSelectedComponentType, which returns null unless OK was used.
 */
package com.elranex.common.gui;

import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ComponentSelectorDialog extends EDialog
{
    private static final transient Class CLASS = ComponentSelectorDialog.class;

    private ETabbedPane tabs = new ETabbedPane();
    private EButton btnOK = new EButton();
    private EButton btnCancel = new EButton();

    private ComponentListBean processListBean = null;
    private ComponentListBean activityListBean = null;
    private DefaultListSelectionModel processSelectionModel = new DefaultListSelectionModel();
    private DefaultListSelectionModel activitySelectionModel = new DefaultListSelectionModel();
    /**
     * Set only through the OK button, either pressed directly or clicked by a double-click; it
     * stays false for Cancel, so getSelectedComponentType can tell the two apart.
     */
    private boolean okPressed = false;
    private ActionListener actionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            handleActionEvent(e);
        }
    };
    private MouseListener mouseListener = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent e)
        {
            handleMouseEvent(e);
        }
    };

    public ComponentSelectorDialog(JFrame frame, String title)
    {
        super(frame, title, true);
        initUI();
    }

    public ComponentSelectorDialog(JDialog dialog, String title)
    {
        super(dialog, title, true);
        initUI();
    }

    /**
     * Both constructors call this once to build both lists, attach the shared listeners, and lay
     * out the tabs above a centered OK/Cancel row.
     */
    private void initUI()
    {
        processListBean = new ComponentListBean(2);
        activityListBean = new ComponentListBean(1);
        // Single selection keeps the lead selection index, which getSelectedComponentType reads,
        // on the one chosen row.
        processSelectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        activitySelectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        processListBean.setSelectionModel(processSelectionModel);
        activityListBean.setSelectionModel(activitySelectionModel);
        processListBean.addMouseListener(mouseListener);
        activityListBean.addMouseListener(mouseListener);
        tabs.setShowPopup(false);
        tabs.setTabRenameAllowed(false);
        // getSelectedComponentType reads the list on the tab being shown, not the list that was
        // last clicked.
        tabs.addTab(ResMgr.getMessage(CLASS, 22251, "Process Components"), processListBean);
        tabs.addTab(ResMgr.getMessage(CLASS, 65891, "Application Components"), activityListBean);
        btnOK.setText(ResMgr.getMessage(CLASS, 55132, "OK"));
        btnCancel.setText(ResMgr.getMessage(CLASS, 75009, "Cancel"));

        // Set State
        btnOK.addActionListener(actionListener);
        btnCancel.addActionListener(actionListener);

        // Layout
        Utility.sizeButtons(new EButton[] {btnOK, btnCancel});

        EPanel btnPanel = new EPanel(new GridBagLayout());
        btnPanel.add(btnOK, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        btnPanel.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));

        EPanel mainPanel = new EPanel(new GridBagLayout());
        // The tabs take all extra space (weights 1.0, fill BOTH), while the button row below
        // stretches only horizontally and keeps its height.
        mainPanel.add(tabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 0, 5, 0), 0, 0));
        mainPanel.add(btnPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0), 0, 0));

        this.setDefaultButton(btnOK);
        getContentPane().add(mainPanel);
        this.setSize(300, 300);
    }

    /**
     * Cancel only hides the dialog and leaves okPressed false, so getSelectedComponentType returns
     * null.
     */
    private void handleActionEvent(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == btnOK) {
            okPressed = true;
            setVisible(false);
        } else if (source == btnCancel) {
            setVisible(false);
        }
    }

    private void handleMouseEvent(MouseEvent e)
    {
        if (e != null) {
            // A click count of two or more sends a programmatic OK click, which runs
            // handleActionEvent through the same listener, so a double-click both selects and
            // closes.
            if (e.getClickCount() >= 2) {
                btnOK.doClick();
            }
        }
    }

    /**
     * Returns null when OK was not pressed, when the shown tab is neither list, or when
     * getElementAt gives null for the lead index. Otherwise it returns the type of the
     * lead-selected entry in the list on the shown tab.
     */
    public String getSelectedComponentType()
    {
        String type = null;
        ComponentRepresentation rep = null;
        if (okPressed) {
            if (tabs.getSelectedComponent() == activityListBean) {
                rep = activityListBean.getElementAt(activitySelectionModel.getLeadSelectionIndex());
                if (rep != null) {
                    type = rep.getType();
                }
            } else if (tabs.getSelectedComponent() == processListBean) {
                rep = processListBean.getElementAt(processSelectionModel.getLeadSelectionIndex());
                if (rep != null) {
                    type = rep.getType();
                }
            }
        }

        return type;
    }

    public void dispose()
    {
        // The listeners are detached after the superclass disposes the window, so the buttons no
        // longer point at this dialog's listener.
        super.dispose();
        btnOK.removeActionListener(actionListener);
        btnCancel.removeActionListener(actionListener);
    }
}
