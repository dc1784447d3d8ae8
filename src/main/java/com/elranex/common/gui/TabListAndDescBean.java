/*
 * A Swing panel that shows a selectable list of items beside a read-only, word-wrapped description
 * area with an optional image under it, and reports selection activity to registered listeners.
 * The list side is a card layout that shows either one default list or a tabbed pane with one list
 * per model. Each list is kept in a map keyed by its tab title, and the current title decides
 * which list every selection query reads. Tab changes, settled list selections and double clicks
 * on a selected row are turned into change events or action events. The internal listeners must
 * exist before the layout is built, because building it creates the default list and wires those
 * listeners into it.
 */
package com.elranex.common.gui;

import com.elranex.common.Disposable;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Disposal is done through disposeNow, which detaches the shared listeners from every list and the
 * tabbed pane.
 */
public class TabListAndDescBean extends JPanel implements Disposable
{
    /**
     * Passed to every IString and ResMgr call so that logged and displayed messages are looked up
     * for this class.
     */
    private static final transient Class CLASS = TabListAndDescBean.class;

    /**
     * Map key and tab title of the list used when no tabs are shown; a single model titled with
     * this value is shown without a tabbed pane.
     */
    public static final String DEFAULT_NAMELIST = "";
    /**
     * Card names under which the plain default list and the tabbed pane are registered in
     * cardPanel.
     */
    private static final String NO_TABS         = "NO_TABS";
    private static final String WITH_TABS         = "WITH_TABS";

    private ActionListener actionListener = null;
    private ExceptionHandler exceptionHandler = null;

    private Vector changeListeners;
    private Vector actionListeners;

    private BorderLayout borderLayout1 = new BorderLayout();
    private JSplitPane  jSplitPane1 = new JSplitPane();
    private JPanel      descriptionPanel = new JPanel();
    private JPanel      nameScrollPane = new JPanel();
    private JPanel      cardPanel      = new JPanel();
    private CardLayout  cardLayout     = new CardLayout();
    private JTabbedPane tabbedPane     = new JTabbedPane();

    /**
     * Maps a tab title to its JList; the DEFAULT_NAMELIST entry is created during layout setup and
     * is never removed by removeAllPages.
     */
    private HashMap     nameList = new HashMap();
    /**
     * Chooses the lookup key in getCurrentTab: the selected tab's title when true,
     * DEFAULT_NAMELIST when false.
     */
    private boolean showingTabs = false;

    private JTextArea   descEditorPane = new JTextArea();

    private Border border1;
    private Border border2;
    private TitledBorder descTitledBorder;
    private TitledBorder nameTitledBorder;
    private JLabel imageLabel = new JLabel();
    private ListSelectionListener listListener = null;
    private MouseInputListener mouseListener = null;
    /**
     * Renderer given to each list that getJList creates after the first one, and the value that
     * setListCellRenderer pushes to all existing lists.
     */
    private ListCellRenderer cellRenderer = null;
    private ChangeListener tabChangeListener = null;
    private BorderLayout borderLayout2 = new BorderLayout();

    /**
     * Any failure while building is logged at level 3 and not rethrown, so the caller still
     * receives the instance.
     */
    public TabListAndDescBean()
    {
        try {
            changeListeners = new Vector();
            actionListeners = new Vector();

            // Must come before jbInit, since jbInit creates the default list and attaches the
            // mouse, selection and tab listeners; null listeners at that point would never be
            // attached.
            createListeners();
            jbInit();
        } catch (Throwable t) {
            SysLog.log(3, t, new IString(CLASS, 91077,
                "ListAndDescBean constructor - threw exception"));
        }
    }

    public void setShowList(boolean show)
    {
        if (show) {
            packInSplitPane();
        } else {
            packWithoutSplitPane();
        }
    }

    public void setShowListTitle(boolean show)
    {
        if (show) {
            nameScrollPane.setBorder(nameTitledBorder);
        } else {
            nameScrollPane.setBorder(null);
        }
    }

    public void setShowDescTitle(boolean show)
    {
        if (show) {
            descriptionPanel.setBorder(descTitledBorder);
        } else {
            descriptionPanel.setBorder(null);
        }
    }

    /**
     * Switching to the no-tabs card first makes getNameList resolve to the default list, so the
     * model lands there and not on a tab's list.
     */
    public void setModel(ListModel model)
    {
        setNoTabsInNamePane();
        getNameList().setModel(model);
    }

    /**
     * Titles and models must have equal length and index i of icons, titles and models describes
     * tab i. With one model titled "", the default list is used. Any other input rebuilds the
     * tabbed pane from scratch. Afterwards the first row is selected when nothing is selected and
     * the current list is not empty.
     */
    public void setModelList(Icon[] icons, String[] titles, ListModel[] models)
        throws IException
    {
        // consistency check
        if (titles.length != models.length) {
            throw new IException(new IString(CLASS, 43031,
                "setModelList() ERROR number of tabs ({0}) doesn't match the number of models ({1})",
                new Integer(titles.length), new Integer(models.length)));
        }

        // Example: titles {""} with one model takes this branch, while titles {"Tab 1"} with one
        // model still builds a one-tab pane.
        if (models.length == 1 && titles[0].equals(DEFAULT_NAMELIST)) {
            setNoTabsInNamePane();
            setModel(models[0]);
        } else {
            //
            // Remove all of the current list pages and create new ones
            //
            removeAllPages();
            // The old pane is taken out of the card panel and replaced, so the tab change listener
            // is moved over to the new pane before any tabs are added.
            cardPanel.remove(tabbedPane);

            if (null != tabChangeListener) {
                tabbedPane.removeChangeListener(tabChangeListener);
            }

            tabbedPane = new JTabbedPane();
            tabbedPane.addChangeListener(tabChangeListener);
            cardPanel.add(tabbedPane, WITH_TABS);

            //
            // Now create a tab for each model
            //
            for (int i = 0; i < models.length; i++) {
                JScrollPane scrollPane = new JScrollPane();
                // The list is found or created by title, so the title becomes the key later used
                // by getCurrentTab to find this list.
                JList jList = getJList(titles[i]);
                scrollPane.getViewport().setView(jList);
                tabbedPane.add(scrollPane, titles[i]);

                // A null icon leaves the tab with text only.
                if (icons[i] != null) {
                    tabbedPane.setIconAt(i, icons[i]);
                }

                jList.setModel(models[i]);
            }

            // Showing the tabs card also sets showingTabs, so later queries read the selected
            // tab's list.
            setWithTabsInNamePane();
        }

        //
        // If a selection has not been made, try to select something
        //
        if (null == getSelectedItem()) {
            JList nameList = getNameList();

            if (nameList.getModel().getSize() > 0) {
                nameList.setSelectedIndex(0);
            }
        }
    }

    /**
     * Remove all pages that do not have the default label.
     */
    private void removeAllPages()
    {
        // Names are collected first and removed in a second loop, because removing entries from
        // the map while iterating its key set would break the iterator.
        Iterator iterator = nameList.keySet().iterator();
        ArrayList removeThese = new ArrayList();

        while (iterator.hasNext()) {
            String name = (String)iterator.next();

            if (!name.equals(DEFAULT_NAMELIST)) {
                removeThese.add(name);

                JList list = (JList)nameList.get(name);

                // Each dropped list loses the shared listeners so it no longer fires events into
                // this panel.
                if (listListener != null) {
                    list.getSelectionModel().removeListSelectionListener(listListener);
                }

                if (mouseListener != null) {
                    list.removeMouseListener(mouseListener);
                }
            }
        }

        for (int i = 0; i < removeThese.size(); i++) {
            String name = (String)removeThese.get(i);
            nameList.remove(name);
        }

        tabbedPane.removeAll();
    }

    /**
     * Returns the list stored under whichList, creating and registering one on first use. A new
     * list gets single selection, the shared mouse and selection listeners, and a renderer: the
     * very first default list donates its own renderer to cellRenderer, and every later list
     * receives that saved renderer.
     */
    private JList getJList(String whichList)
    {
        JList nameList = (JList)this.nameList.get(whichList);

        if (null == nameList) {
            nameList = new JList();

            if (null == cellRenderer && whichList.equals(DEFAULT_NAMELIST)) {
                // Save the cellRenderer from the first name list created, which is the default one
                cellRenderer = nameList.getCellRenderer();
            } else {
                // Use the saved cellRenderer
                nameList.setCellRenderer(cellRenderer);
            }

            nameList.addMouseListener(mouseListener);
            ListSelectionModel selectionModel = nameList.getSelectionModel();
            selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            selectionModel.addListSelectionListener(listListener);
            this.nameList.put(whichList, nameList);
        }

        return nameList;
    }

    /**
     * Returns null when no list is stored under the current tab's title.
     */
    private JList getNameList()
    {
        String current = getCurrentTab();
        return (JList)nameList.get(current);
    }

    /**
     * Example: with tabs "Tab 1", "Tab 2", "Tab 3" and the second selected, this returns "Tab 2";
     * with no tab selected, index -1 becomes 0 and "Tab 1" is returned.
     */
    private String getCurrentTab()
    {
        if (showingTabs) {
            int index = tabbedPane.getSelectedIndex();

            // No tab selected: fall back to the first tab
            if (index < 0) {
                index = 0;
            }

            return tabbedPane.getTitleAt(index);
        } else {
            return DEFAULT_NAMELIST;
        }
    }

    /**
     * Both card switches also blank the description, because it described an item of the list
     * being hidden.
     */
    private void setNoTabsInNamePane()
    {
        showingTabs = false;
        cardLayout.show(cardPanel, NO_TABS);
        setText("");
    }

    private void setWithTabsInNamePane()
    {
        showingTabs = true;
        cardLayout.show(cardPanel, WITH_TABS);
        setText("");
    }

    private void clearDesc()
    {
        descEditorPane.setText("");
    }

    /**
     * Moving the caret to 0 scrolls the wrapped text back to its start instead of leaving the view
     * at its end.
     */
    public void setText(String text)
    {
        clearDesc();
        descEditorPane.setText(text);
        descEditorPane.setCaretPosition(0);
    }

    public void setImage(Icon icon)
    {
        imageLabel.setIcon(icon);
    }

    /**
     * Replaces the renderer on every list already created, and getJList hands it to every list
     * created afterwards.
     */
    public void setListCellRenderer(ListCellRenderer renderer)
    {
        cellRenderer = renderer;

        Iterator iterator = nameList.keySet().iterator();

        while (iterator.hasNext()) {
            String tabText = (String)iterator.next();
            JList list = (JList)nameList.get(tabText);
            list.setCellRenderer(cellRenderer);
        }
    }

    public ListCellRenderer getListCellRenderer()
    {
        return cellRenderer;
    }

    /**
     * Always throws UnsupportedOperationException; descriptions are only set as plain text through
     * setText.
     */
    public void setDescURL(URL descURL)
    {
        throw new UnsupportedOperationException("set URL not supported");
    }

    /**
     * Answers for the list of the current tab only; null when that list does not exist or has no
     * selection.
     */
    public Object getSelectedItem()
    {
        JList list = getNameList();

        if (null == list) {
            return null;
        }

        return getNameList().getSelectedValue();
    }

    public ListSelectionModel getSelectionModel()
    {
        return getNameList().getSelectionModel();
    }

    public ListModel getListModel()
    {
        return getNameList().getModel();
    }

    /**
     * A null selection model is reported as a non-empty selection.
     */
    public boolean isSelectionEmpty()
    {
        if (getSelectionModel() == null) {
            return false;
        }

        return getSelectionModel().isSelectionEmpty();
    }

    public void setNameBorderLabel(String column)
    {
        nameTitledBorder.setTitle(column);
    }

    public void setDescBorderLabel(String theWord)
    {
        descTitledBorder.setTitle(theWord);
    }

    public JPanel getDescriptionPanel()
    {
        return descriptionPanel;
    }

    public ExceptionHandler getExceptionHandler()
    {
        return exceptionHandler;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler)
    {
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Stops the lists and the tabbed pane from calling back into this panel. The list and mouse
     * listener fields are nulled afterwards, while the tab listener field is kept.
     */
    public void disposeNow()
    {
        if (listListener != null || mouseListener != null) {
            Iterator iterator = nameList.keySet().iterator();

            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                JList list = (JList)nameList.get(name);

                if (listListener != null) {
                    list.getSelectionModel().removeListSelectionListener(listListener);
                }

                if (mouseListener != null) {
                    list.removeMouseListener(mouseListener);
                }
            }

            listListener = null;
            mouseListener = null;
        }

        if (null != tabChangeListener) {
            tabbedPane.removeChangeListener(tabChangeListener);
        }
    }

    /**
     * Builds the three shared listeners that every list and the tabbed pane use; they all resolve
     * the current list through getNameList at event time, so one instance serves every tab.
     */
    private void createListeners()
    {
        tabChangeListener = new ChangeListener()
        {
            // On a tab switch the description is cleared, the first row of the newly shown list is
            // selected if it has no selection and at least one row, and a change event is fired.
            public void stateChanged(ChangeEvent e)
            {
                setText("");

                if (getSelectedItem() == null) {
                    JList list = getNameList();

                    if (list != null && list.getModel().getSize() > 0) {
                        list.setSelectedIndex(0);
                    }
                }

                beanChanged();
            }
        };

        mouseListener = new MouseInputAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                try {
                    // Only a double click with a selected row fires an action event; its source is
                    // this adapter, not the panel, and its command is "double click".
                    if (e.getClickCount() == 2) {
                        if (!getNameList().getSelectionModel().isSelectionEmpty()) {
                            fireActionEvent(new ActionEvent(this, 0, "double click"));
                        }
                    }
                } catch (Exception ex) {
                    getExceptionHandler().showSystemError(TabListAndDescBean.this, ex,
                        new IString(CLASS, 79363,
                        "Double click short cut action - threw an exception"));
                }
            }
        };

        listListener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                try {
                    // Ignoring adjusting events means a drag across rows fires a single change
                    // event once the selection settles.
                    if (!e.getValueIsAdjusting()) {
                        if (getNameList().getSelectionModel().isSelectionEmpty()) {
                            beanChanged();
                        } else {
                            beanChanged();
                        }
                    }
                } catch (Exception ex) {
                    getExceptionHandler().showSystemError(TabListAndDescBean.this, ex,
                        new IString(CLASS, 16160,
                        "List selection model valueChanged callback - threw an exception"));
                }
            }
        };
    }

    /**
     *  The bean has become "dirty".
     */
    private void beanChanged()
    {
        fireChangeEvent(new ChangeEvent(this));
    }

    /**
     * Lays out the list side and the description side in a split pane. Because JSplitPane defaults
     * to a horizontal split, the TOP slot is the left side and BOTTOM the right, so the list sits
     * left of a 200 pixel divider.
     */
    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder();
        descTitledBorder = new TitledBorder(
            border1,
            ResMgr.getMessage(CLASS, 36747, "Description"));
        border2 = BorderFactory.createEmptyBorder();
        nameTitledBorder = new TitledBorder(
            BorderFactory.createEmptyBorder(),
            ResMgr.getMessage(CLASS, 82603, "List"));
        this.setLayout(borderLayout1);
        cardPanel.setLayout(cardLayout);
        descriptionPanel.setLayout(new GridBagLayout());
        nameScrollPane.setBorder(nameTitledBorder);
        nameScrollPane.setLayout(borderLayout2);
        descriptionPanel.setBorder(descTitledBorder);

        JScrollPane descScrollPane = new JScrollPane();
        // Row 0 of the description panel holds the text in a scroll pane that takes all spare
        // width and height; row 1 holds the image label at its own size, centred, with no vertical
        // weight.
        descriptionPanel.add(descScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        descriptionPanel.add(imageLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        descScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        descScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // A tiny preferred size stops the text area from widening the panel; the grid bag weights
        // then give it its real size.
        descScrollPane.setPreferredSize(new Dimension(22, 22));
        jSplitPane1.add(descriptionPanel,JSplitPane.BOTTOM);
        jSplitPane1.add(nameScrollPane, JSplitPane.TOP);

        // Create a JList for the default list, in case setModel() is called rather than setModelList()
        JList nameList = getJList(DEFAULT_NAMELIST);
        JScrollPane nameScroll = new JScrollPane(nameList);

        cardPanel.add(nameScroll, NO_TABS);
        cardPanel.add(tabbedPane, WITH_TABS);
        nameScrollPane.add(cardPanel, BorderLayout.CENTER);
        descScrollPane.getViewport().add(descEditorPane, null);
        jSplitPane1.setLastDividerLocation(200 );
        jSplitPane1.setDividerLocation(200);
        add(jSplitPane1, BorderLayout.CENTER);
        descEditorPane.setEditable(false);
        descEditorPane.setWrapStyleWord(true);
        descEditorPane.setLineWrap(true);

        // The initial tabbed pane needs the tab listener here; setModelList moves it to each
        // replacement pane.
        tabbedPane.addChangeListener(tabChangeListener);
    }

    /**
     * Removing the description panel from this panel first covers the case where
     * packWithoutSplitPane placed it there directly; the split pane then takes it back into its
     * right slot.
     */
    private void packInSplitPane()
    {
        this.remove(descriptionPanel);
        jSplitPane1.add(descriptionPanel,JSplitPane.BOTTOM);
        add(jSplitPane1, BorderLayout.CENTER);
    }

    /**
     * Adding the description panel to this panel takes it out of the split pane, so only the
     * description side stays visible.
     */
    private void packWithoutSplitPane()
    {
        this.remove(jSplitPane1);
        add(descriptionPanel, BorderLayout.CENTER);
    }

    /**
     * Dispatches to a copy of the listener vector, so listeners may add or remove listeners during
     * the event; an exception in one listener is ignored and the rest are still called.
     */
    private void fireActionEvent(ActionEvent e)
    {
        Vector cloneListeners = (Vector)actionListeners.clone();

        for (int i = 0; i < cloneListeners.size(); i++) {
            ActionListener l = (ActionListener)cloneListeners.elementAt(i);

            try {
                l.actionPerformed(e);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Duplicates are judged with equals, so adding the same listener twice registers it once and
     * it is called once per event.
     */
    public void addActionListener(ActionListener l)
    {
        // Strip out duplicate actionListeners.
        if (!actionListeners.contains(l)) {
            actionListeners.add(l);
        }
    }

    public void removeActionListener(ActionListener l)
    {
        // Remove existing actionListener.
        if (actionListeners.contains(l)) {
            actionListeners.remove(l);
        }
    }

    /**
     * Same copy-then-dispatch scheme as fireActionEvent, for change events.
     */
    private void fireChangeEvent(ChangeEvent e)
    {
        Vector cloneListeners = (Vector)changeListeners.clone();

        for (int i = 0; i < cloneListeners.size(); i++) {
            ChangeListener l = (ChangeListener)cloneListeners.elementAt(i);

            try {
                l.stateChanged(e);
            } catch (Exception ex) {
            }
        }
    }

    public void addChangeListener(ChangeListener l)
    {
        // Strip out duplicate changeListeners.
        if (!changeListeners.contains(l)) {
            changeListeners.add(l);
        }
    }

    public void removeChangeListener(ChangeListener l)
    {
        // Remove existing changeListener.
        if (changeListeners.contains(l)) {
            changeListeners.remove(l);
        }
    }

    /**
     * Demo: three tabs of four strings each; setModelList selects the first row of the first tab,
     * and both listeners write the selected item into the description.
     */
    public static void main(String [] args)
    {
        try {
            final TabListAndDescBean x = new TabListAndDescBean();
            x.setText("initial text displayed");

            // Create 3 models
            DefaultListModel model1 = new DefaultListModel();
            String[] names = {"A", "B", "C", "D"};

            for (int i = 0; i < names.length; i++) {
                model1.addElement(names[i]);
            }

            DefaultListModel model2 = new DefaultListModel();
            names = new String[] {"X", "Y", "Z", "Q"};

            for (int i = 0; i < names.length; i++) {
                model2.addElement(names[i]);
            }

            DefaultListModel model3 = new DefaultListModel();
            names = new String[] {"One", "Two", "Three", "Four"};

            for (int i = 0; i < names.length; i++) {
                model3.addElement(names[i]);
            }

            ListModel models[] = {model1, model2, model3};
            names = new String[] {"Tab 1", "Tab 2", "Tab 3"};
            x.setModelList(new Icon[] {null, null, null}, names, models);

            x.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    x.setText("This is text to display for action event for " + x.getSelectedItem());
                }
            });
            x.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    x.setText("This is text to display for change event - yeah! for " + x.getSelectedItem());
                }
            });

            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(x);
            frame.pack();
            frame.setBounds(100, 40, 550, 450);
            frame.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }
}
