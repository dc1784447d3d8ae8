package com.elranex.common.gui;

import com.elranex.common.gui.helpers.ColumnFilterDefinition;
import com.elranex.common.gui.helpers.FilterInfo;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.TableFilter;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 ETableFilterDialog.java
 Wrapper for handling user defined table filters
 */

public class ETableFilterDialog extends EDialog{
    
    //resource manager stuff
    private static final transient Class CLASS = ETableFilterDialog.class;    

    // Table sort and filter configuration object
    private SortFilterConfig config = null;

    // array of ColumnFilterDefinition objects used to determine the available columns
    //  and fields for filtering
    private ColumnFilterDefinition[] columnDefinitionList = null;

    // components
    private JPanel mainPanel = new JPanel(new BorderLayout());
    // panel to contain individual columns+filter.. configuration 
    private JPanel filterPanel = new JPanel(new GridBagLayout());
    // panel to hold buttons.  One use at present is to make the okPanel
    //  "ok" and "cancel" buttons stick to one side when dealing with a potentially
    //  wide screen (with a scroll pane viewing the filterPanel contents)
    private JPanel okPanel = new JPanel(new GridBagLayout());
    
    private JButton btnOK = new JButton(ResMgr.getMessage(CLASS, 55132, "OK"));//NON-NLS
    private JButton btnCancel = new JButton(ResMgr.getMessage(CLASS, 75009, "Cancel"));//NON-NLS

    private int maxLabelWidth = 120;

    private boolean isCancelled = true;
    
    // list of FilterInfoPanel objects
    private ArrayList filterableColumnList = new ArrayList();

    private HashMap allowedOperators = new HashMap();
    
    private ActionListener actionListener = new ActionListener(){
	public void actionPerformed(ActionEvent e){
	    handleAction(e);
	}
    };

    public ETableFilterDialog(Dialog parent, SortFilterConfig initialConfig, 
			     ColumnFilterDefinition[] colDefItems) {

	// call super(parent, boolean modal)
	super(parent, true);
	
	init();

	columnDefinitionList = colDefItems;
	setConfig(initialConfig);

	pack();
    }

    public ETableFilterDialog(Frame parent, SortFilterConfig initialConfig, 
			     ColumnFilterDefinition[] colDefItems) {
	// call super(parent, boolean modal)
	super(parent, true);
	
	init();

	columnDefinitionList = colDefItems;
	setConfig(initialConfig);

	pack();
    }



    private void init() {

	setTitle(ResMgr.getMessage(CLASS, 86668, "Table Filters"));
	setModal(true);

	// add filter panel to the main panel

	mainPanel.add(filterPanel, BorderLayout.NORTH);

	// add buttons to the ok panel, store the ok panel in the
	//  main panel in the SOUTH position

	Utility.sizeButtons(new JButton[]{btnOK, btnCancel});

	okPanel.add(btnOK, new GridBagConstraints
		    (0,0,1,1,.5,0.0, GridBagConstraints.EAST,
		     GridBagConstraints.NONE, new Insets(10,0,5,5),0,0));
	
	okPanel.add(btnCancel, new GridBagConstraints
		    (1,0,1,1,.5,0.0, GridBagConstraints.WEST,
		     GridBagConstraints.NONE, new Insets(10,5,5,0),0,0));

	mainPanel.add(okPanel, BorderLayout.SOUTH);

	
	// Add listeners to the buttons
	btnOK.addActionListener(actionListener);
	btnCancel.addActionListener(actionListener);	
	
	getContentPane().add(mainPanel);
    }


    public SortFilterConfig getConfig(){
	return config;
    }

    public void setConfig(SortFilterConfig config){
	this.config = config;
    }

    
    private void buildFilterPanel(){        	
	//determine the widest column label (in string length), use it
	//  to determine the width for all the column labels.
	//  add some pixels to the length for padding
	//  determine the number of columns that can be filtered, if 
	//  it's over 10, then put in a scroll pane

	//determine the maximum column label width
	int numColumns = columnDefinitionList.length;
	String labels[] = new String[numColumns];
	for(int i=0;i<numColumns;i++){
	    if(columnDefinitionList[i] != null){
		labels[i] = columnDefinitionList[i].getColumnName();
	    }
	}//for(i)
	
	// Null entries leave null labels in the array, and the width that results gets 20 px of
	// padding below.
	maxLabelWidth = Utility.getMaxStringWidth(labels, getFontMetrics(getFont()));

	//add some buffer space
	maxLabelWidth += 20;


	// More than 10 columns moves filterPanel into a scroll pane, 250 px wider than the labels and
	// 320 px tall; at 10 or fewer it is placed directly.
	if(numColumns <= 10){
	    mainPanel.add(filterPanel, BorderLayout.NORTH);
	} else {
	    //set up the scroll pane
	    JScrollPane scrollPane = new JScrollPane
		(filterPanel,
		 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	    mainPanel.add(scrollPane, BorderLayout.NORTH);
	    scrollPane.setPreferredSize(new Dimension(maxLabelWidth + 250,320));
	}

	FilterInfoPanel panel;

	int countFilterRows = 0;
	// Null column definitions are skipped, so the row index counts only real columns while the
	// column index i is kept for matching filters.
	for(int i=0;i<numColumns;i++){
	    if(columnDefinitionList[i] != null){
		// Requires the config to be set, since buildColumnFilterPanel reads its filter without a
		// null check.
		panel = buildColumnFilterPanel(i, columnDefinitionList[i], config);
	    
		filterPanel.add
		    (panel, new GridBagConstraints
		     (0, countFilterRows++, 1, 1, 1.0, 0.0, 
		      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		      new Insets(5,5,0,5), 0, 0));

		filterableColumnList.add(panel);
	    }//if(columnDefinitionList[i] != null)
	}//for(i = numColumns)
    }


    private FilterInfoPanel buildColumnFilterPanel
	(int col, ColumnFilterDefinition colDef, SortFilterConfig config){

	TableFilter tf = config.getFilter();
	FilterInfo fi = null;
	FilterInfo[] fiList = null;

	if(tf != null){
	    fiList = tf.getFilterList();

	    if(fiList != null){
		for(int i=0;i<fiList.length;i++){
		    // The first stored filter for this column index is used; later ones for the same
		    // column are ignored.
		    if(fiList[i].getColumn() == col){
			fi = fiList[i];
			break;
		    }
		}
	    }
	}
	
	FilterInfoPanel retVal = new FilterInfoPanel(col, colDef, fi);

	return retVal;
    }
	

    private void handleAction(ActionEvent ae){
	Object source = ae.getSource();

	// Only OK writes the config and clears the cancelled flag; Cancel leaves both unchanged.
	if(source == btnOK){
	    modifyConfig();
	    
	    isCancelled = false;
	    
	    setVisible(false);

	} else if(source == btnCancel){
	    
	    setVisible(false);
	}
    }


    /**
     * Rebuilds the whole filter from the rows, dropping any row without a value, so an all-blank
     * dialog stores an empty filter list.
     */
    private void modifyConfig(){

	FilterInfo finfo = null;
	ArrayList fiList = new ArrayList();

	if(filterableColumnList != null){
	    int numCols = filterableColumnList.size();
	    for(int i=0;i<numCols;i++){
		FilterInfoPanel fip = (FilterInfoPanel)filterableColumnList.get(i);
		finfo = fip.getFilterInfo();
		if(finfo != null){
		    fiList.add(finfo);
		}
	    }
	}

	
	int numFilters = fiList.size();
	FilterInfo[] tempList = new FilterInfo[numFilters];
	for(int i=0;i<numFilters;i++){
	    tempList[i] = (FilterInfo)fiList.get(i);
	}

	// A new TableFilter replaces the old one, so filters on columns not shown in the dialog are
	// lost.
	TableFilter newTF = new TableFilter();
	newTF.setFilterList(tempList);
	
	config.setFilter(newTF);
    }



    /**
     * Returns null for a null list; otherwise each operator code is mapped to its display string
     * in the same order.
     */
    public String[] getAvailableItems(Integer[] intList){
	
	String[] retVal = null;

	if(intList != null){
	    retVal = new String[intList.length];
	    int i=0;
	    for(i=0;i<intList.length;i++){
		retVal[i] = FilterInfo.getOperatorString(intList[i].intValue());
	    }
	}

	return retVal;
    }


    

    /**
     * Each showing resets the cancelled flag and rebuilds the rows, so the result reflects only
     * the latest OK or Cancel.
     */
    public void show() {
	isCancelled = true;

	// Rows from any earlier showing are cleared before filterPanel and filterableColumnList are
	// rebuilt.
	filterPanel.removeAll();
	filterableColumnList.clear();
	buildFilterPanel();
	
	pack();

	super.show();
    }


    public static void main(String[] args) {
    }


    public boolean isCancelled(){
	return isCancelled;
    }
    
    class FilterInfoPanel extends EPanel{

	
	// components
	
	//col label
	private ELabel lblColumn = new ELabel();

	// operators combo
	private EComboBox cmbOperator = null;
	
	// filter value
	private ETextField txtValue = new ETextField();

	//use a combo box instead if (colDef.getAllowedValues())
	// returns an array of strings.  The combo box contains
	// a blank entry (called " ") as well
	private EComboBox cmbValue = new EComboBox();

	// stored preset filter info
	private FilterInfo filterInfo = null;

	//column definitions for this particular column
	private ColumnFilterDefinition columnDef = null;
	
	int column = -1;

	FilterInfoPanel(int col, ColumnFilterDefinition colDef, 
			FilterInfo fInfo){
	  
	    columnDef = colDef;
	    filterInfo = fInfo;
	    column = col;

	    init(colDef);
	}

	

	private void init(ColumnFilterDefinition colDef){

	    this.setLayout(new GridBagLayout());

	    // set column label
	    lblColumn.setText(colDef.getColumnName());
	    lblColumn.setToolTipText(colDef.getColumnName());

	    Integer[] intData = colDef.getAllowedOperators();
	    // intData must be non-null here, since its length is read below.
	    String[] textData = getAvailableItems(intData);
	    cmbOperator = new EComboBox(textData, intData);

	    add(lblColumn, new GridBagConstraints
		(0,0,1,1,0.0,0.0, GridBagConstraints.CENTER,
		 GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));

	    // A single allowed operator is shown as a fixed label, yet cmbOperator still exists and
	    // supplies the selected code.
	    if(intData.length == 1){
		// give it a nonselectable label, not sure why one would
		//  ever filter on only one operator.. but there it is.
		JLabel tempLabel = new JLabel
		    (FilterInfo.getOperatorString(intData[0].intValue()));

		add(tempLabel, new GridBagConstraints
		    (1,0,1,1,0.0,0.0, GridBagConstraints.CENTER,
		     GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));
	    } else {
		add(cmbOperator, new GridBagConstraints
		    (1,0,1,1,0.0,0.0, GridBagConstraints.CENTER,
		     GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));
	    }
	     
	    // determine if you go with a text entry field or a combo box
	    String[] values = colDef.getAllowedValues();
	    // A non-null list of allowed values switches the value input from the text field to a
	    // combo box.
	    boolean useCombo = (values != null);
	    if(useCombo){
		//need to build a model for the combo box
		DefaultComboBoxModel cboModel = new DefaultComboBoxModel();
		
		//the first item for the list is a blank entry, handles when
		// "no filter" is wanted
		cboModel.addElement(" ");

		for(int i=0;i<values.length;i++){
		    // Empty strings are dropped so they cannot be confused with the blank entry.
		    if(values[i].length() > 0){
			cboModel.addElement(values[i]);
		    }
		}

		//replace the model for the "cmbValue" item. replaces
		//previous state of cmbValue
		cmbValue.setModel(cboModel);
	    
		add(cmbValue, new GridBagConstraints
		    (2,0,1,1,1.0,0.0, GridBagConstraints.CENTER,
		     GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5),0,0));

	    } else {
		add(txtValue, new GridBagConstraints
		    (2,0,1,1,1.0,0.0, GridBagConstraints.CENTER,
		     GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5),0,0));
	    }


	    if (filterInfo != null) {
		int infoOper = filterInfo.getOperator();
		String infoValue = filterInfo.getValue();

		cmbOperator.setSelectedAppData(new Integer(infoOper));

		if(useCombo){
		    if(infoValue != null){
			cmbValue.setSelectedItem(infoValue);
		    } else { // initialize it to a blank at start
			cmbValue.setSelectedIndex(0);
		    }
		    
		} else { //use text field
		    txtValue.setText(infoValue);
		}
	    }

	    // Uses the dialog's maxLabelWidth as it is when the row is built, so every label gets the
	    // same width.
	    lblColumn.setPreferredSize(new Dimension(maxLabelWidth, 20));
	    cmbOperator.setPreferredSize(new Dimension(60,20));
	    cmbValue.setPreferredSize(new Dimension(150,20));
	    txtValue.setPreferredSize(new Dimension(150,20));
	}

	public FilterInfo getFilterInfo(){
	    FilterInfo retVal = null;
	    // Text in the field takes precedence; the combo value is used only when the trimmed text
	    // is empty.
	    String useValue = txtValue.getText().trim();
	    
	    //determine if you're using the text field or getting
	    //text from the combo box
	    if(useValue == null ||
	       useValue.length() < 1){
		useValue = (String)cmbValue.getSelectedItem();
	    }

	    // A value that trims to empty means no filter for this column and returns null.
	    if(useValue != null && useValue.trim().length() > 0){
		retVal = new FilterInfo();
		
		retVal.setColumn(column);
		// Assumes the operator combo has a selection whose app data is an Integer.
		retVal.setOperator(((Integer)cmbOperator.getSelectedAppData()).intValue());
		retVal.setValue(useValue);
	    }
	    
	    return retVal;
	}
    }

}
