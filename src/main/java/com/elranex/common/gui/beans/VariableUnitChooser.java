/*
 * Provides a Swing panel for browsing or searching the units published as metamodels and picking
 * one. The constructor builds the controls and then loads the unit metamodels on a SwingWorker,
 * grouping each one under the name of its super metamodel. When loading finishes, the tag filter
 * combo is filled, and selecting its entry rebuilds the browse area. The browse area is the
 * `panels` list of columns shown side by side: selecting a row in a column drops every column to
 * its right and appends either a child list or a detail panel. Left and right arrow keys move
 * focus between columns, and each selection is forwarded to registered listeners after the columns
 * are rebuilt.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ETextArea;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.unit.AbstractTemperatureStandardUnit;
import com.elranex.sdk.unit.StandardUnit;
import com.elranex.sdk.unit.UnitMgr;
import com.elranex.sdk.vars.Unit;
import com.elranex.sdk.vars.UnitCategory;
import com.elranex.sdk.vars.UnitException;
import com.elranex.sdk.vars.UnitProper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VariableUnitChooser extends JPanel 
{
    private static final transient Class<VariableUnitChooser> CLASS = VariableUnitChooser.class;
    private static final String SUB_SYSTEM = "UnitChooser"; //$NON-NLS-1$
    private static final String PREF_FILTER = "filterOpt"; //$NON-NLS-1$
    /**
     * Localized labels used both as combo items and as the values that getSelectionFromSearch
     * compares with equals to decide whether units, categories or both are matched.
     */
    private static final String SEARCH_BOTH = ResMgr.getMessage(CLASS, 56515, "Units and Categories"); //$NON-NLS-1$
    private static final String SEARCH_UNIT = ResMgr.getMessage(CLASS, 27944, "Units Only"); //$NON-NLS-1$
    private static final String SEARCH_CAT = ResMgr.getMessage(CLASS, 76757, "Categories Only"); //$NON-NLS-1$
    private static final String[] SEARCH_TYPES = new String[] { SEARCH_BOTH, SEARCH_UNIT, SEARCH_CAT };
    /**
     * Kept at index 0 of the filter combo; when it is selected, inFilter accepts every metamodel.
     */
    private static final String TAG_ALL = ResMgr.getMessage(CLASS, 48284, "All"); //$NON-NLS-1$
    
    
    /**
     * Replaced as a whole by the background loader; it stays empty until loading completes, so
     * searches run before then find nothing.
     */
    private List<MetaModel> allUnits;
    /**
     * Maps a super metamodel's name to its direct children. getSelectionListFromParent looks it up
     * by a selected metamodel's name and inFilter by a category's type name, so both must use the
     * same naming as MetaModel.getName of the super.
     */
    private Hashtable<String, Set<MetaModel>> categoryToUnit;
    /**
     * Row index a list had when the user left it with the right arrow key; written by handleRight
     * and read back by handleLeft.
     */
    private Hashtable<UnitList, Integer> listToSelectionIndex;
    /**
     * Name of the last metamodel selected in any column, category or unit alike; null until the
     * first selection.
     */
    private String selected;

    /**
     * Ordered columns shown left to right; entries can be null when a lookup finds nothing, and
     * update skips those.
     */
    private ArrayList<JComponent> panels;
    private JTextField searchField;
    private JComboBox searchTypeCmbo;
    private JComboBox filterTagCmbo;
    private JPanel browsePanel;
    private JScrollPane scrollPanel;
    private ArrayList<ListSelectionListener> otherSelectionListeners;

    /**
     * Shared by every UnitList; handleSelection returns true in every case, so each selection
     * event is passed on after the columns are rebuilt.
     */
    private ListSelectionListener listSelectionListener = new ListSelectionListener()
    {
        public void valueChanged(ListSelectionEvent e)
        {
            if (handleSelection((UnitList)e.getSource())) {
                redispatchSelectionEvent(e);
            }
        }
    };

    private KeyListener liveSearchListener = new KeyListener()
    {
        public void keyPressed(KeyEvent e)
        {
        }

        // Uses key release so the text field already contains the typed character when the search
        // is rerun.
        public void keyReleased(KeyEvent e)
        {
            handleSearchChange();
        }

        public void keyTyped(KeyEvent e)
        {
        }

    };

    /**
     * Switching between units, categories or both reruns the current search with the new mode.
     */
    private ActionListener searchTypeListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            handleSearchChange();
        }
    };

    /**
     * Fires when a tag is chosen, including the selection made by populateFilter once loading
     * completes.
     */
    private ActionListener filterTagListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            handleFilterChange();

        }
    };
    
    public VariableUnitChooser()
    {
    	// Collections are created before initialize and before the worker starts, because the
    	// worker fills categoryToUnit.
    	categoryToUnit = new Hashtable<String, Set<MetaModel>>();
    	listToSelectionIndex = new Hashtable<UnitList, Integer>();
        allUnits = new ArrayList<MetaModel>();
        otherSelectionListeners = new ArrayList<ListSelectionListener>();
        initialize();

        // Loading runs in doInBackground off the event thread, while done runs on the event thread
        // and only then touches the filter combo.
        new SwingWorker<List<MetaModel>,MetaModel>()
        {
            @Override
            protected List<MetaModel> doInBackground() throws Exception
            {
                List<MetaModel> units = null;
                try {
                    // On failure an empty list is used, so the grouping loop and populateFilter
                    // still run and the filter holds only the "All" entry.
                    units = MetaModelManager.instance().getUnitList();
                } catch (MetaModelException e) {
                    units = new ArrayList<MetaModel>();
                    SysLog.log(3, new IString(CLASS, 9324, "Unable to obtain the list of Units published to the library.")); //$NON-NLS-1$
                }
                allUnits = units;
                
                // Groups each unit under its super's name; for example, units a and b both with
                // super X yield an entry X mapped to {a, b}. Metamodels without a super are never
                // added as children.
                for (MetaModel man : units) {
                    try {
                        MetaModel superMM = man.getSuper();
                        if (superMM != null) {
                            String key = superMM.getName();
                            Set<MetaModel> unitsInCat = categoryToUnit.get(key);
                            if (unitsInCat == null) {
                                unitsInCat = new HashSet<MetaModel>();
                            }
                            unitsInCat.add(man);
                            // Putting the set back every time also covers the case where it was
                            // just created.
                            categoryToUnit.put(key, unitsInCat);
                        }
                    } catch (MetaModelException e) {
                        // A unit whose super cannot be read is logged and left out of the
                        // grouping.
                        SysLog.log(3, e, ResMgr.getMessage(CLASS, 15361, "Failed to obtain the \"super\" MetaModel of {0}", man.getName())); //$NON-NLS-1$
                    }
                }
                return units;
            }
            
            @Override
            protected void done() {
                // Filling the filter selects an entry, which triggers the first build of the
                // browse columns through filterTagListener.
                populateFilter();
            }
        }.execute();
    }

    /**
     * Registers the listener after the no-argument constructor has already started loading, so it
     * receives only selections made later.
     */
    public VariableUnitChooser(ListSelectionListener listener)
    {
        this();

        addListSelectionListener(listener);
    }

    /**
     * Returns a metamodel name, which can also be a category's name, or null if nothing has been
     * selected yet.
     */
    public String getSelectedUnit()
    {
        return selected;
    }

    private void initialize()
    {
        //Display the search fields
        searchField = new JTextField();
        searchField.addKeyListener(liveSearchListener);
        // Fixed at 200 by 20 pixels so the grid layout neither stretches nor shrinks it.
        searchField.setPreferredSize(new Dimension(200, 20));
        searchField.setMaximumSize(new Dimension(200, 20));
        searchField.setMinimumSize(new Dimension(200, 20));

        searchTypeCmbo = new JComboBox(SEARCH_TYPES);
        // Defaults the match mode to units only.
        searchTypeCmbo.setSelectedItem(SEARCH_UNIT);
        searchTypeCmbo.addActionListener(searchTypeListener);

        //top right corner
        filterTagCmbo = new JComboBox();
        filterTagCmbo.addActionListener(filterTagListener);

        //Display the browse panel
        browsePanel = new JPanel();
        browsePanel.setLayout(new BoxLayout(browsePanel, BoxLayout.X_AXIS));

        // The outer pane only scrolls horizontally across columns; update gives each column its
        // own vertical scroll pane.
        scrollPanel = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPanel.setViewportView(browsePanel);
        scrollPanel.setBorder(BorderFactory.createEmptyBorder());
        
        //While the unit list is loading display this message in the browse panel.
        JLabel loading = new JLabel(ResMgr.getMessage(CLASS, 8725, "Loading Available Units")); //$NON-NLS-1$
        // The placeholder, centered between two glues, remains until the first update call removes
        // all children of browsePanel.
        JPanel anchor = new JPanel(new BorderLayout());
        anchor.add(loading, BorderLayout.CENTER);
        anchor.setPreferredSize(new Dimension(170, 350));
        anchor.setMaximumSize(new Dimension(170, 350));
        anchor.setMinimumSize(new Dimension(170, 350));

        browsePanel.add(Box.createHorizontalGlue());
        browsePanel.add(anchor);
        browsePanel.add(Box.createHorizontalGlue());

        panels = new ArrayList<JComponent>();
        
        JLabel labelSearch = new JLabel(ResMgr.getMessage(CLASS, 94302, "Search")); //$NON-NLS-1$
        labelSearch.setToolTipText(ResMgr.getMessage(CLASS, 14025, "Enter a string to find the units or categories that matches")); //$NON-NLS-1$
        
        JLabel labelType = new JLabel(ResMgr.getMessage(CLASS, 16292, "Match")); //$NON-NLS-1$
        labelType.setToolTipText(ResMgr.getMessage(CLASS, 74645, "Narrow the matches to only units, only categories, or both.\n\nUnits are matched by name and symbol.\nCategories are match by name and base unit.\n")); //$NON-NLS-1$
        
        JLabel labelFilter = new JLabel(ResMgr.getMessage(CLASS, 4640, "Filter")); //$NON-NLS-1$
        labelFilter.setToolTipText(ResMgr.getMessage(CLASS, 15047, "Display only the units that have the given tag.")); //$NON-NLS-1$
        
        
        // Row 0 holds three label and control pairs, with only the search field taking extra
        // width; row 1 holds the browse area, which spans all six cells and takes all extra space.
        setLayout(new GridBagLayout());
        add(labelSearch, new GridBagConstraints(0,0,1,1,    0,0,       GridBagConstraints.WEST,       GridBagConstraints.NONE,        new Insets(5,5,5,0),0,0));
        add(searchField, new GridBagConstraints(1,0,1,1,    1,0,       GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,0),0,0));
        add(labelType,   new GridBagConstraints(2,0,1,1,    0,0,       GridBagConstraints.WEST,       GridBagConstraints.NONE,        new Insets(5,5,5,0),0,0));
        add(searchTypeCmbo, new GridBagConstraints(3,0,1,1,    0,0,       GridBagConstraints.WEST,       GridBagConstraints.NONE,        new Insets(5,5,5,0),0,0));
        add(labelFilter, new GridBagConstraints(4,0,1,1,    0,0,       GridBagConstraints.WEST,       GridBagConstraints.NONE,        new Insets(5,5,5,0),0,0));
        add(filterTagCmbo, new GridBagConstraints(5,0,1,1,    0,0,       GridBagConstraints.WEST,       GridBagConstraints.NONE,        new Insets(5,5,5,5),0,0));
        add(scrollPanel, new GridBagConstraints(0,1,6,1,    1,1,       GridBagConstraints.CENTER,       GridBagConstraints.BOTH,        new Insets(0,0,0,0),0,0));
    }

    /**
     * Collects the distinct trimmed tags of every unit proper and offers them in the filter combo
     * after "All". The tags come from a HashSet, so their order is not sorted.
     */
    private void populateFilter() {
        Unit unit = null;
        Set<String> allTags = new HashSet<String>();
        String[] tags = null;
        
        //Add all the tags to the Filter combo box.
        for (MetaModel man : allUnits) {
            if (man != null) {
                unit = UnitMgr.instance().getUnit(man.getName());
                
                //1 marks a unit proper
                if (unit.getFunction() == 1) {
                    try {
                        tags = ((UnitProper)unit).getTags();
                        
                        for (int i = 0; i < tags.length; ++i) {
                            allTags.add(tags[i].trim());
                        }
                    } catch (UnitException e) {}
                }
            }
        }

        
        // "All" goes in at index 0, so tag indices start at 1.
        filterTagCmbo.insertItemAt(TAG_ALL, 0);

        //Reselect the previously selected Tag from preferences
        int selectedTag = 0;
        int tagIndex = 1;
        
        // Reads the tag stored by handleFilterChange; when none is stored, the given default is
        // compared instead.
        String previousTag = PreferencesMgr.get(SUB_SYSTEM, PREF_FILTER, "[null]"); //$NON-NLS-1$
        
        // Keeps the index of the first tag equal to the stored one. For example, if the iteration
        // yields "SI" and then "Imperial" and the stored tag is "Imperial", selectedTag becomes 2.
        for (String tag : allTags) {
            if (selectedTag == 0) {
                if (previousTag.equals(tag)) {
                    selectedTag = tagIndex;
                }
            }
            
            filterTagCmbo.insertItemAt(tag, tagIndex++);
        }
        
        // Falls back to index 0, "All", when the stored tag no longer exists.
        filterTagCmbo.setSelectedIndex(selectedTag);
    }
    
    /**
     * Rebuilds the browse area from `panels`, wrapping each non-null column in its own
     * 195-pixel-wide scroll pane with 2-pixel gaps between columns.
     */
    private void update()
    {
        browsePanel.removeAll();

        int panelCount = panels.size();
        // Up to three columns get a height of 350, and four or more get 340.
        int scrollHeight = panelCount <= 3 ? 350 : 340;
        browsePanel.add(Box.createRigidArea(new Dimension(4,0)));
        
        for (int i = 0; i < panelCount; ++i) {
            JComponent panel = panels.get(i);
            if (panel != null) {
                JScrollPane scroll = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                scroll.setPreferredSize(new Dimension(195, scrollHeight));
                scroll.setMaximumSize(new Dimension(195, scrollHeight));
                scroll.setMinimumSize(new Dimension(195, scrollHeight));
                browsePanel.add(scroll);
                browsePanel.add(Box.createRigidArea(new Dimension(2,0)));
            }
        }
 
        browsePanel.add(Box.createHorizontalGlue());
        // The container's children were replaced after it was shown, so it must be relaid out and
        // repainted.
        browsePanel.invalidate();
        browsePanel.validate();
        browsePanel.repaint();
        
        scrollPanel.invalidate();
        scrollPanel.validate();
        scrollPanel.repaint();
    }
    
    /**
     * Returns a sorted list of the category's children that pass the tag filter, or null if the
     * category has no children or none pass. Sorting relies on MetaModel's natural ordering.
     */
    private UnitList getSelectionListFromParent(String category)
    {
        Set<MetaModel> units = categoryToUnit.get(category);
        if (units == null) {
            return null;
        }
        
        Vector<MetaModel> vUnits = new Vector<MetaModel>();
        for (MetaModel man : units) {
            if (inFilter(man)) {
                vUnits.add(man);
            }
        }
        
        if (vUnits != null && vUnits.size() != 0) {
            Collections.sort(vUnits);
            UnitList list = new UnitList(category, vUnits);
            return list;
        }
        
        return null;
    }
    
    /**
     * Matches the lowercased input as a prefix pattern against every unit that passes the filter
     * and returns the sorted hits, or null if there are none.
     */
    private UnitList getSelectionFromSearch(String keys)
    {
        Vector<MetaModel> finds = new Vector<MetaModel>();
        String regex = keys.toLowerCase();
        // A trailing star is added so the input acts as a prefix: "me" becomes "me*" and matches
        // "meter" but not "kilometer"; "*m" becomes "*m*" and matches any name containing "m".
        if (!regex.endsWith("*")) { //$NON-NLS-1$
            regex += "*"; //$NON-NLS-1$
        }
        //Only '*' acts as a wildcard, everything else is matched literally
        Pattern p = Pattern.compile(Pattern.quote(regex).replace("*", "\\E.*\\Q")); //$NON-NLS-1$ //$NON-NLS-2$

        String unitDispName;
        String unitSymbol;
        String catDispName;
        String catBaseDispName;
        String catBaseSymbol;
        Unit unit;
        Matcher m1, m2, m3;
        boolean findUnit;
        UnitMgr mgr = UnitMgr.instance();
        
        for (MetaModel man : allUnits) {
            if (inFilter(man)) {
                unit = mgr.getUnit(man.getName());
                
                try {
                    // The match mode is read again for every unit inside the loop.
                    String selectOpt = (String) searchTypeCmbo.getSelectedItem();

                    findUnit = selectOpt.equals(SEARCH_BOTH) || selectOpt.equals(SEARCH_UNIT);
                    
                    boolean findCat = selectOpt.equals(SEARCH_BOTH) || selectOpt.equals(SEARCH_CAT);
                    
                    // Unit propers match on display name or symbol, and categories match on
                    // display name, base unit name or base unit symbol. matches() requires the
                    // whole string to fit the pattern.
                    if (mgr.isUnitProper(unit) && findUnit) {
                        unitDispName = ((UnitProper)unit).getDisplayName().toLowerCase();
                        unitSymbol = ((UnitProper)unit).getSymbol().toLowerCase();
                        
                        
                        m1 = p.matcher(unitDispName);
                        m2 = p.matcher(unitSymbol);
                        
                        if (m1.matches() || m2.matches()) {
                            finds.add(man);
                        }
                    } else if (mgr.isUnitCategory(unit) && findCat) {
                        catDispName = ((UnitCategory)unit).getDisplayName().toLowerCase();
                        catBaseDispName = ((UnitCategory)unit).getBaseUnit().getDisplayName().toLowerCase();
                        catBaseSymbol = ((UnitCategory)unit).getBaseUnit().getSymbol().toLowerCase();
                        
                        m1 = p.matcher(catDispName);
                        m2 = p.matcher(catBaseDispName);
                        m3 = p.matcher(catBaseSymbol);
                        
                        if (m1.matches() || m2.matches() || m3.matches()) {
                            finds.add(man);
                        }
                    }
                } catch (UnitException e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (finds != null && finds.size() != 0) {
            Collections.sort(finds);
            // Search results have no parent, unlike lists built from a category.
            UnitList list = new UnitList(null, finds);
            return list;
        }
        
        return null;
    }
    
    /**
     * Builds a one-column grid describing a unit. Rows 0-1 hold the name, rows 2-3 the symbol for
     * unit propers only, rows 4-5 a non-empty description, and rows 6-7 the conversion. Row 8 is
     * an empty filler with vertical weight that pushes the content to the top.
     */
    private JPanel getDetailPanel(String unitName)
    {
        Unit unit = UnitMgr.instance().getUnit(unitName);
        
        JLabel lab_name = new JLabel(ResMgr.getMessage(CLASS, 38999, "<html><b>Name:</b></html>")); //$NON-NLS-1$
        JLabel lab_symbol = new JLabel(ResMgr.getMessage(CLASS, 75422, "<html><b>Symbol:</b></html>")); //$NON-NLS-1$
        JLabel lab_description = new JLabel(ResMgr.getMessage(CLASS, 84123, "<html><b>Description:</b></html>")); //$NON-NLS-1$
        JLabel lab_conversion = new JLabel(ResMgr.getMessage(CLASS, 21934, "<html><b>Conversion:</b></html>")); //$NON-NLS-1$
        
        String name_msg = null;
        String desc_msg = null;
        String symbol_msg = null;
        String conv_info = null;
        
        try {
            name_msg = unit.getDisplayName();
        } catch (UnitException e) {}
        try {
            desc_msg = unit.getDescription();
        } catch (UnitException e) {}
        
        // Name and description fall back to a fixed message and an empty string; an empty
        // description hides its rows.
        if (name_msg == null) name_msg = ResMgr.getMessage(CLASS, 70237, "Name Unavailable"); //$NON-NLS-1$
        if (desc_msg == null) desc_msg = new String();
        
        ETextArea ta_name = new ETextArea();
        ta_name.setLabelMode();
        ta_name.setText(name_msg);

        ETextArea ta_desc = new ETextArea();
        ta_desc.setLabelMode();
        ta_desc.setText(desc_msg);

        JPanel detail = new JPanel();
        detail.setLayout(new GridBagLayout());
        
        detail.add(lab_name,   new GridBagConstraints(0,0,1,1,     1,0, GridBagConstraints.WEST,   GridBagConstraints.NONE,        new Insets(5,2,2,2),0,0));
        detail.add(ta_name,  new GridBagConstraints(0,1,1,1,     1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  new Insets(2,15,2,5),0,0));
        
        if (unit instanceof UnitProper) {
            ETextArea ta_symbol = null;

            
            try {
                symbol_msg = ((UnitProper)unit).getSymbol();
            } catch (UnitException e) {}
            
            // A missing symbol is shown as a placeholder message.
            if (symbol_msg == null) symbol_msg = ResMgr.getMessage(CLASS, 8369, "???"); //$NON-NLS-1$

            ta_symbol = new ETextArea();
            ta_symbol.setLabelMode();
            ta_symbol.setText(symbol_msg);
            detail.add(lab_symbol,   new GridBagConstraints(0,2,1,1,     1,0, GridBagConstraints.WEST,   GridBagConstraints.NONE,        new Insets(5,2,2,2),0,0));
            detail.add(ta_symbol,  new GridBagConstraints(0,3,1,1,     1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  new Insets(2,15,2,5),0,0));
        }
        
        if (desc_msg.length() > 0) {
            detail.add(lab_description,   new GridBagConstraints(0,4,1,1,     1,0, GridBagConstraints.WEST,   GridBagConstraints.NONE,        new Insets(5,2,2,2),0,0));
            detail.add(ta_desc,  new GridBagConstraints(0,5,1,1,     1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  new Insets(2,15,2,5),0,0));
        }
        
        //If the unit has a custom Conversion show a text area in the detail panel
        ETextArea ta_conversion = null;
        
        // A standard unit's conversion is shown as its factor and the base unit symbol of its
        // category, for example a factor of 0.001 with base symbol "m". Any failure switches to
        // the "unavailable" message.
        if (unit instanceof StandardUnit) {
            try {
                String constant = Double.toString(((StandardUnit) unit).factor());
                String baseSymbol = ((StandardUnit) unit).getCategory().getBaseUnit().getSymbol();
                
                conv_info = ResMgr.getMessage(CLASS, 56086, "{0} \u2219 {1}", constant, baseSymbol); //$NON-NLS-1$
            } catch (UnitException e) {}

            if (conv_info == null) conv_info = ResMgr.getMessage(CLASS, 51377, "Conversion Details Unavailable"); //$NON-NLS-1$
            
            ta_conversion = new ETextArea();
            ta_conversion.setLabelMode();
            ta_conversion.setText(conv_info);
        } else if (unit instanceof AbstractTemperatureStandardUnit) {
            conv_info = ((AbstractTemperatureStandardUnit)unit).getConversionFormula();
            ta_conversion = new ETextArea();
            ta_conversion.setLabelMode();
            ta_conversion.setText(conv_info);
        }
        
        // Units of any other kind get no conversion rows.
        if (ta_conversion != null) {
            detail.add(lab_conversion,   new GridBagConstraints(0,6,1,1,     1,0, GridBagConstraints.WEST,   GridBagConstraints.NONE,        new Insets(5,2,2,2),0,0));
            detail.add(ta_conversion,  new GridBagConstraints(0,7,1,1,     1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  new Insets(2,15,2,5),0,0));
        }
        
        detail.add(new JLabel(),  new GridBagConstraints(0,8,1,1,     1,1, GridBagConstraints.WEST,   GridBagConstraints.VERTICAL,    new Insets(0,0,0,0),0,0));
        
        return detail;
    }
    
    /**
     * Moves focus from the given column to the next one when the given column is not the last.
     * Only when that next column is a list is the current row saved and the next list's first row
     * selected; that selection runs handleSelection for the next list, which rebuilds the columns
     * after it.
     */
    private void handleRight(UnitList list)
    {
        int count = panels.size();
        for (int i = 0; i < count; ++i) {
            Object obj = panels.get(i);
            // Columns are compared with equals, which JList inherits from Object, so this finds
            // the very same list instance.
            if (obj.equals(list) && i < count - 1) {
                //Save the current selection for this list
                Integer selectedIndex = ((UnitList)obj).getSelectedIndex();
                listToSelectionIndex.put((UnitList)obj, selectedIndex);
                
                //Preselect the record in the next list
                obj = panels.get(i + 1);
                if (obj instanceof UnitList) {
                    ((UnitList)obj).setSelectedIndex(0);
                    ((UnitList)obj).requestFocusInWindow();
                    break;
                }
            }
        }
    }
    
    /**
     * Moves focus to the previous column. It first clears the current list's selection, which runs
     * handleSelection and drops the columns to its right, and then restores the previous list's
     * saved row, if any.
     */
    private void handleLeft(UnitList list)
    {
        int count = panels.size();
        for (int i = 0; i < count; ++i) {
            Object obj = panels.get(i);
            if (obj.equals(list) && i > 0) {
                obj = panels.get(i - 1);
                if (obj instanceof UnitList) {
                    Integer selectedIndex = listToSelectionIndex.get((UnitList)obj);
                    // No saved row exists if the current list was never left with the right arrow
                    // key.
                    list.clearSelection();
                    //No saved selection if the list was never left with the right key
                    if (selectedIndex != null) {
                        ((UnitList)obj).setSelectedIndex(selectedIndex);
                    }
                    ((UnitList)obj).requestFocusInWindow();
                    break;
                }
            }
        }
    }
    
    /**
     * Keeps every column up to and including the given list, discards the ones after it, and
     * appends one column for the selected row. A unit proper gets a detail panel; any other
     * metamodel gets its filtered child list, or a detail panel if it has none. A list no longer
     * in `panels` leaves all columns in place with nothing added.
     */
    private boolean handleSelection(UnitList list)
    {
        boolean redispatch = true;
        
        ArrayList<JComponent> saved = new ArrayList<JComponent> (panels);
        panels = new ArrayList<JComponent>();
        
        for (JComponent item : saved) {
            panels.add(item);
            
            if (item.equals(list)) {
                if (item instanceof UnitList) {
                    //Add a detail panel
                    MetaModel man = (MetaModel) ((UnitList)item).getSelectedValue();
                    // A cleared selection only truncates the columns and leaves `selected`
                    // unchanged.
                    if (man != null) {
                        String manName = man.getName();
                        selected = manName;
                        
                        if (UnitMgr.instance().isUnitProper(manName)) {
                            JPanel detail = getDetailPanel(manName);
                            if (detail != null) {
                                panels.add(detail);
                            }
                        } else {
                            //Add a child list or a details panel
                            
                            UnitList childList = getSelectionListFromParent(manName);
                            if (childList != null) {
                                panels.add(childList);
                            } else {
                                JPanel detail = getDetailPanel(manName);
                                if (detail != null) {
                                    panels.add(detail);
                                }
                            }
                            
                        }                        
                    }
                }
                break;
            }
        }
        
        // Focus is put back on the list whose selection changed, so arrow keys keep acting on it
        // after the columns are rebuilt.
        update();
        list.requestFocusInWindow();
        return redispatch;
    }    

    /**
     * Restarts the browse columns from scratch: an empty search shows the children of the root
     * category, and any other text shows a single column of search results.
     */
    private void handleSearchChange()
    {
        //Update the browse panel
        String search = new String();
        search = searchField.getText();
        if (search.length() == 0) {
            // Root metamodel whose direct children form the first column when nothing is typed.
            String root = "com.elranex.system.unit.UnitCategory"; //$NON-NLS-1$
            panels = new ArrayList<JComponent>();
            // May add null when no child passes the filter; update then shows an empty browse
            // area.
            panels.add(getSelectionListFromParent(root));
        } else {
            panels = new ArrayList<JComponent>();
            panels.add(getSelectionFromSearch(search));
        }
        
        update();
    }
    
    /**
     * Persists the chosen tag so populateFilter can reselect it next time, then rebuilds the
     * columns with the new filter.
     */
    private void handleFilterChange() 
    {
        //Save the filter selection to preferences
        PreferencesMgr.put(SUB_SYSTEM, PREF_FILTER, (String) filterTagCmbo.getSelectedItem());
        
        handleSearchChange();
    }
    
    /**
     * Decides whether a metamodel is shown under the current tag. A unit proper passes if any
     * trimmed tag equals the filter. A category passes if any of its members passes, recursing
     * through nested categories. Any other kind, or a unit whose data cannot be read, fails. For
     * example, tags {" SI", "Imperial"} pass the filter "SI".
     */
    private boolean inFilter(MetaModel man) 
    {
        String filterTag = (String) filterTagCmbo.getSelectedItem();
        if (TAG_ALL.equals(filterTag)) {
            return true;
        }
        
        try {
            Unit unit = UnitMgr.instance().getUnit(man.getName());
            int funcType = unit.getFunction();       
            
            //1 marks a unit proper, 0 a unit category
            if (funcType == 1) {
                String[] tags = ((UnitProper)unit).getTags();
                
                for (int i = 0; i < tags.length; ++i) {
                    if (tags[i].trim().equals(filterTag)) {
                        return true;
                    }
                }

            } else if (funcType == 0) {
                String cat = unit.getTypeName();
                
                // Category members are looked up by type name in the map built by the background
                // loader.
                Set<MetaModel> units = categoryToUnit.get(cat);
                
                if (units != null) {
                    for (MetaModel member : units) {
                        if (inFilter(member)) {
                            return true;
                        }
                    }
                }
            }
        } catch (UnitException e) {}

        return false;
    }
    
    /**
     * Listeners receive the original event, whose source is the internal column list, only after
     * the columns have been rebuilt.
     */
    public void addListSelectionListener(ListSelectionListener l) 
    {
        otherSelectionListeners.add(l);
    }
    
    public void removeListSelectionListener(ListSelectionListener l) 
    {
        otherSelectionListeners.remove(l);
    }
    
    private void redispatchSelectionEvent(ListSelectionEvent e) 
    {
        for (ListSelectionListener l : otherSelectionListeners) {
            l.valueChanged(e);
        }
    }

    /**
     * A single label is reconfigured and returned for every cell; it shows the display name, or
     * the plain name if the display name cannot be read.
     */
    private class MMCellRenderer extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            MetaModel man = (MetaModel)value;
            
            try {
                setText(man.getDisplayName());
            }catch (MetaModelException e) {
                setText(man.getName());
            }
            
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // Must be opaque, or the selection background set above would not be painted.
            setOpaque(true);
            
            return this;
        }
    }

    /**
     * Column list of metamodels that moves focus between neighbouring columns with the arrow keys.
     * parentMM holds the category name the list was built from, or null for search results.
     */
    private class UnitList extends JList {
        private String parentMM; 

        public UnitList(String parentMM, Vector<MetaModel> vUnits)
        {
            super(vUnits);
            this.parentMM = parentMM;
            init();
        }

        public String getParentMM() 
        {
            return parentMM;
        }
        
        public boolean isFocusable() 
        {
            return true;
        }
        
        /**
         * The default list handling runs first, so up and down still change the row; left and
         * right are acted on only when the key is released.
         */
        protected void processKeyEvent(KeyEvent e)
        {
            super.processKeyEvent(e);
            
            int keyCode = e.getKeyCode();
            
            if (e.getID() == KeyEvent.KEY_RELEASED) {
                switch (keyCode) {
                case KeyEvent.VK_LEFT: 
                    handleLeft(this);
                    break;
                case KeyEvent.VK_RIGHT:
                    handleRight(this);
                    break;
                }
            }
        }
        
        private void init()
        {
            setCellRenderer(new MMCellRenderer());
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setLayoutOrientation(JList.VERTICAL);
            setVisibleRowCount(-1);
            // Every column reports to the same outer listener, which drives handleSelection.
            addListSelectionListener(listSelectionListener);
        }
    }
}
