package com.elranex.common.gui;

import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.event.SortFilterListener;
import com.elranex.common.gui.helpers.FilterInfo;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.TableFilter;
import com.elranex.common.gui.ui.ESITableHeaderUI;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * ETableHeader extends JTableHeader and provides a means of displaying a header when using an ETable 
 *    and allowing sorting and filtering capabilities.
 *    
 *    Columns are sortable unless turned off with setColumnSortable, and are filterable only
 *    when turned on with setColumnFilterable.
 *    
 *	Sort State -
 *
 *	Sorted Up - 1
 *	Sorted Down - -1
 *	Not Sorted -  0
 *
 *	Encapsulates logic to handle click events on it and reports that action back
 * 	to any registered listeners via an event.
 */
public class ETableHeader extends JTableHeader
{
    private static final transient Class<ETableHeader> CLASS = ETableHeader.class;

    /**
     * Sort event type
     */
	public static final int TYPE_SORT = 10;
	
	/**
	 * Multi-column sort event type (control or shift click)
	 */
	public static final int TYPE_FILTER = 11;

	/**
	 * Is sorted up
	 */
	public static final int SORT_ASC = 1;
	
	/**
	 * Is not sorted
	 */
	public static final int SORT_NONE = 0;
	
	/**
	 * Is sorted down
	 */
	public static final int SORT_DESC = -1;
	
	/**
	 * The text used for the quick filter button
	 */
	private static final String QUICK_MODE_FILTER_BUTTON_TEXT = ResMgr.getMessage( CLASS, 86868, "View advanced filtering options");
    
	/**
	 * Renderer for the header.
	 */
	private ETableHeaderRenderer eTableHeaderRenderer = null ;

    /**
     * Label showing how many rows are shown
     */
	private JLabel lblHeaderMessage = new JLabel() ;
	private JLabel lblLimitedMessage = new JLabel() ;

    /**
     * Button to expand all
     */
	private JButton btnExpandAll = new JButton();
    
	/**
	 * Button to collapse all
	 */
	private JButton btnCollapseAll = new JButton();
    
    /**
     * Button used for Sort invocation for quick sort
     */
	private JButton btnSort = new JButton() ;
	
	/**
	 * the button used to clear all sort configuration  
	 */
	private JButton btnClearSort = new JButton() ;
	
	/**
	 * Button used for filter invocation
	 */
    private JButton btnFilter = new JButton() ;
    
	/**
	 * the button used to clear all filter configuration  
	 */
	private JButton btnClearFilter = new JButton() ;

    /**
     * the button used to show details about the automatic filter
     */
	private JButton btnLimitedView = new JButton() ;

    /**
     * filler label
     */
	private JLabel lblRightFiller = new JLabel() ;

	/**
	 * Keeps track of the sortable columns (int colModI, boolean)
	 */
	private HashMap<Integer,Boolean> sortableColumns = new HashMap<Integer,Boolean>() ;
	
	/**
	 * Keeps track of the filterable columns (int colModI, boolean)
	 */
	private HashMap<Integer,Boolean> filterableColumns = new HashMap<Integer,Boolean>() ;
	
	/**
	 * Keeps track of the sort state for a particular column
	 */
	private HashMap<Integer,Integer> sortState = new HashMap<Integer,Integer>();

    /**
     * Keeps track of the filter state for a particular column
     */
    private HashMap<Integer,Boolean> filterState = new HashMap<Integer,Boolean>();

    /**
	 * The icons for the column headers (int colModI, ImageIcon)
	 */
	private HashMap<Integer, ImageIcon> headerIconHash = new HashMap<Integer, ImageIcon>();
	
	/**
	 * Holds onto the current sort fil info for this header
	 */
	private SortFilterConfig sortFilterConfig = null ;

    /**
     * the table this header belongs to
     */
	private SortableFilterableTable eTable = null ;

	/**
	 * prevents automatic updating when adding/removing columns
	 */
	private boolean suppressColumnUpdate = false ;

	/**
	 * whether sort capability is on
	 */
	private boolean sortEnabled = true ;
	
    private ESITableHeaderUI tableHeader = new ESITableHeaderUI();

    private SortFilterListener sortListener = new SortFilterListener() {
        @Override
        public void handleSortFilterRequest( SortFilterEvent event )
        {
            handleSortFilterEvent( event );
        }
    };

    private ActionListener actionListener = new ActionListener() {
        @Override
        public void actionPerformed( ActionEvent event )
        {
            handleAction( event );
        }
    };

    public ETableHeader() {
        init();
	}
    
	public ETableHeader(TableColumnModel model) {
		super(model) ;
		init() ;
    }

    public ETableHeader(JPanel leftPanel) {
        this();
        if( leftPanel != null ) {
            // Column 3 is left free by buildHeaderPanel for this caller-supplied panel, which sits
            // between the clear-sort and filter buttons.
            tableHeader.getHeaderPanel().add( leftPanel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            btnFilter.setToolTipText( QUICK_MODE_FILTER_BUTTON_TEXT );
        }
    }

    public ETableHeader(TableColumnModel model, JPanel leftPanel) {
        this( model );
        if( leftPanel != null ) {
            tableHeader.getHeaderPanel().add( leftPanel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            btnFilter.setToolTipText( QUICK_MODE_FILTER_BUTTON_TEXT );
        }
    }

	@Override
	public void columnAdded(TableColumnModelEvent event) {
		// While suppressed, columnAdded neither updates the header nor rebuilds the config, so the
		// config can be shorter than the column model until suppression ends.
		if( ! suppressColumnUpdate ) {
			super.columnAdded(event);
			buildConfig() ;
		}
	}

    @Override
	public void columnRemoved(TableColumnModelEvent event) {
		// Same suppression as columnAdded; a removed column keeps its slot in the config until
		// suppression ends.
		if( ! suppressColumnUpdate ) {
			super.columnRemoved(event);
			buildConfig() ;
		}
	}
    
	/**
	 * Sets some defaults and initializes the presentation.
	 */
	private void init() {
		
		// Sets this component to use our custom header renderer.
		eTableHeaderRenderer = new ETableHeaderRenderer(this) ;
		
		// Builds out header panel
		buildHeaderPanel() ;
        
        // Sets the default UI for the ETableHeader
        setUI(tableHeader);
        
        // Sets default renderer for Table Header
		setDefaultRenderer(eTableHeaderRenderer);
        
		// add listeners
		addMouseListener(mouseListener) ;
		
		// build the config
		buildConfig() ;
        
	}
	
    private void buildHeaderPanel() 
	{
		
        lblLimitedMessage.setText(ResMgr.getMessage(CLASS, 94398, "List auto-filtered"));
        btnExpandAll.setToolTipText(ResMgr.getMessage(CLASS, 81564, "Expand all nodes in the table"));
        btnCollapseAll.setToolTipText(ResMgr.getMessage(CLASS, 40227, "Collapse all nodes in the table"));

        btnClearSort.setToolTipText(ResMgr.getMessage(CLASS, 50575, "Clear the sorting on the table"));
        btnFilter.setToolTipText(ResMgr.getMessage(CLASS, 64644, "Apply filters to the table"));
        btnClearFilter.setToolTipText(ResMgr.getMessage(CLASS, 87265, "Clear the filters on the table"));
        btnLimitedView.setToolTipText(ResMgr.getMessage(CLASS, 67360, "Get details about the automatic filter"));

        btnExpandAll.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/expandAll.gif"));
        btnCollapseAll.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/collapseAll.gif"));
		btnClearSort.setIcon(IconMgr.getIcon(CLASS, "images/sortClear.gif"));
        btnFilter.setIcon(IconMgr.getIcon(CLASS, "images/filter.gif"));
        btnClearFilter.setIcon(IconMgr.getIcon(CLASS, "images/filterClear.gif"));
        btnLimitedView.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/warning.gif"));

		btnExpandAll.setOpaque( false );
        btnCollapseAll.setOpaque( false );
        btnSort.setOpaque( false );
        btnClearSort.setOpaque( false );
        btnFilter.setOpaque( false );
        btnClearFilter.setOpaque( false );
        btnLimitedView.setOpaque( false );

        btnExpandAll.addActionListener( actionListener );
		btnCollapseAll.addActionListener( actionListener );
		btnSort.addActionListener( actionListener );
		btnClearSort.addActionListener( actionListener );
		btnFilter.addActionListener( actionListener );
		btnClearFilter.addActionListener( actionListener );
		btnLimitedView.addActionListener( actionListener );

		Font font = UIManager.getFont( "Table.font" );
		// Header panel controls use a font two points smaller than the table font.
		Font font1 = new Font( font.getFontName(), font.getStyle(), font.getSize() - 2 );
		btnExpandAll.setFont( font1 );
        btnCollapseAll.setFont( font1 );
		lblHeaderMessage.setFont( font1 );
        btnSort.setFont( font1 );
		btnClearSort.setFont( font1 );
        btnFilter.setFont( font1 );
        btnClearFilter.setFont( font1 );
		lblLimitedMessage.setFont( font1 );
        btnLimitedView.setFont( font1 );
        
        final EToolBar headerPanel = tableHeader.getHeaderPanel();
        
        // Consumes mouse events on the header panel and keeps the default cursor there
        MouseInputListener l = new MouseInputListener(){

			public void mouseClicked(MouseEvent e) {
				e.consume();
				e.getComponent().setCursor(Cursor.getDefaultCursor());
			}

			public void mouseEntered(MouseEvent e) {
				e.consume();
				e.getComponent().setCursor(Cursor.getDefaultCursor());
			}

			public void mouseExited(MouseEvent e) {
				e.consume();
				e.getComponent().setCursor(Cursor.getDefaultCursor());
			}

			public void mousePressed(MouseEvent e) {
				e.consume();
				e.getComponent().setCursor(Cursor.getDefaultCursor());
			}

			public void mouseReleased(MouseEvent e) {
				e.consume();
				e.getComponent().setCursor(Cursor.getDefaultCursor());
			}

			public void mouseDragged(MouseEvent e) {
				e.consume();
				e.getComponent().setCursor(Cursor.getDefaultCursor());
			}

			public void mouseMoved(MouseEvent e) {
				e.consume();
				e.getComponent().setCursor(Cursor.getDefaultCursor());
			}};
	        headerPanel.addMouseListener(l);
	        headerPanel.addMouseMotionListener(l);
			lblHeaderMessage.addMouseListener(l);
		    lblHeaderMessage.addMouseMotionListener(l);
			lblLimitedMessage.addMouseListener(l);
		    lblLimitedMessage.addMouseMotionListener(l);
        headerPanel.setLayout( new GridBagLayout() );
		headerPanel.add( btnExpandAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		headerPanel.add( btnCollapseAll, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        headerPanel.add( btnClearSort, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );                  
        headerPanel.add( btnFilter, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        headerPanel.add( btnClearFilter, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );                  
		headerPanel.add( lblHeaderMessage, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		// This empty label takes all the extra width, which keeps the message on the left and the
		// auto-filter notice on the right.
		headerPanel.add( new JLabel(), new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        headerPanel.add( lblLimitedMessage, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
        headerPanel.add( btnLimitedView, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		headerPanel.add( lblRightFiller, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 5 ), 0, 0 ) );

        // The panel starts hidden, and the auto-filter notice stays off until setAutoFiltering
        // turns it on.
        showFilterPanel( false );
        setAutoFiltering( false );
		               
	}
	
	public void showFilterPanel( boolean visible ) {
		tableHeader.getHeaderPanel().setVisible( visible );
	}
	
    /**
     * Builds a fresh config with no column sorted.
     */
    private void buildConfig() {
		// The sort arrays are sized to the current column count, and any sort state made before
		// this call is dropped from the config.
		SortFilterConfig sortFilterConfig = new SortFilterConfig() ;  

		int colCount = getColumnModel().getColumnCount() ;

		// Build sort order array
		int[] sortInfo = new int[colCount] ;
		int[] sortOrder = new int[colCount] ;
		
		for( int i=0 ; i < colCount ; i++ ) {
			sortInfo[i] = SORT_NONE ;	
			// -1 marks an empty slot in the sort order; the click handling relies on this value.
			sortOrder[i] = -1 ;	
		}
		
		sortFilterConfig.setSortInfo(sortInfo) ;
		sortFilterConfig.setSortOrder(sortOrder) ;
		
		this.sortFilterConfig = sortFilterConfig ;
    }
	
    /**
     * Handles click events on the header which will translate into sort activity.
     */
	private MouseListener mouseListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			clickedHeader(e);
		}
	};
    
    /**
     * Plain click sorts on the clicked column only; control or shift click
     * adds the column to (or removes it from) the multi-column sort order.
     * @param mouseEvent
     */
    private void clickedHeader( MouseEvent mouseEvent )
	{
		int selColIntex = -1;
		// columnAtPoint returns -1 when the click falls outside every column; nothing is sorted
		// then, but the header is still repainted.
		selColIntex = columnAtPoint( mouseEvent.getPoint() );
		
		if( selColIntex > -1 ) 
		{
			TableColumnModel columnModel = getColumnModel() ;
			TableColumn column = columnModel.getColumn( selColIntex ) ;
			
			JTable jTable = getTable() ;
			// The view index from columnAtPoint is converted to a model index, so the sort state
			// follows the column when the user reorders columns.
			int columnModelIndex = jTable.convertColumnIndexToModel(selColIntex) ;
			
			if( column != null && isColumnSortable(column.getModelIndex()) )
			{
				int currentSortState = SORT_NONE ;
				Integer value = sortState.get( new Integer(columnModelIndex) ) ;
				if( value != null ) 
					currentSortState = value.intValue() ;
				int nextSortState = getNextSortState(currentSortState) ;
                
				int typeSort = TYPE_SORT ;
                
				int sortInfo[] = sortFilterConfig.getSortInfo() ;
				int sortOrder[] = sortFilterConfig.getSortOrder() ;
                
				// Only a primary-button click changes any state; for other buttons the config is
				// reported unchanged with type TYPE_SORT and the computed next state, so listeners
				// must not assume a sort happened.
				if( ( mouseEvent.getButton() == MouseEvent.BUTTON1 || ! mouseEvent.isPopupTrigger() )
						&& mouseEvent.getButton() == MouseEvent.BUTTON1 ) {
					
					// Control or shift click keeps the other sorted columns and edits only this
					// column's place in the sort order; the event is then reported with type
					// TYPE_FILTER, not TYPE_SORT.
					if( mouseEvent.isControlDown() || mouseEvent.isShiftDown() ) {
                        
						typeSort = TYPE_FILTER ;
						
						sortState.put( new Integer(columnModelIndex), new Integer(nextSortState) ) ;
						// sortInfo is indexed by column model index, so it must be at least as
						// long as the model index of every clickable column; buildConfig sizes it
						// from the column model count.
						sortInfo[columnModelIndex] = nextSortState ;

						// Add the column to the sort array, or remove it once it is no longer sorted
						
						int totCols = table.getColumnCount() ;

						// sortOrder holds model indexes in priority order, packed at the front and
						// padded with -1. Example: with order [2, 0, -1], control-clicking column
						// 0 into SORT_NONE gives [2, -1, -1], while control-clicking column 1
						// gives [2, 0, 1].
						for( int i=0 ; i < totCols ; i++ ) {

							if( sortOrder[i] == columnModelIndex ) 
							{
								// A column already in the order keeps its position while it cycles
								// from ascending to descending; it is removed only when it returns
								// to SORT_NONE.
								if( nextSortState != SORT_NONE )
									break ;	
								
								// Shifting the later entries left keeps the order packed, so the
								// first -1 always marks the end of the list.
								for( int j=i ; j < totCols-1 ; j++ ) {
									sortOrder[j] = sortOrder[j+1] ;
								}
								
								sortOrder[totCols-1] = -1 ;
								break ;	

							} 
							else if( sortOrder[i] == -1 ) 
							{
								sortOrder[i] = columnModelIndex ;
								break ;	
							}

						}
						
					} else if( mouseEvent.getButton() == MouseEvent.BUTTON1 ) {
						// A plain click discards every other column's sort, so this column alone
						// becomes the single sort key.
						typeSort = TYPE_SORT ;
						
						// Clear out the old state.
						
						sortState.clear() ;
						Arrays.fill(sortInfo, SORT_NONE) ;
						Arrays.fill(sortOrder, -1 ) ;

						sortState.put( new Integer(columnModelIndex), new Integer(nextSortState) ) ;
						sortInfo[columnModelIndex] = nextSortState ;
						// The column is placed first even when its next state is SORT_NONE, so
						// after a third plain click it stays in sortOrder while sortInfo marks it
						// unsorted.
						sortOrder[0] = columnModelIndex ;

					}
				}

				sortFilterConfig.setSortInfo( sortInfo ) ;
				sortFilterConfig.setSortOrder( sortOrder ) ;

				SortFilterEvent sortFilterEvent = new SortFilterEvent( sortFilterConfig, typeSort, columnModelIndex, nextSortState ) ;
				// eTable must already be set through setSortableFilterableTable before any
				// sortable header is clicked, since it is dereferenced here without a check.
				eTable.fireSortFilterEvent(sortFilterEvent) ;
                
			}
			
		}
		
		// Update the component
		repaint() ;
       
	}
	
	/**
	 * Returns the currently set SortFilterConfig.
	 * @return SortFilterConfig
	 */
	public SortFilterConfig getSortFilterConfig() {
		return sortFilterConfig;
	}
	
	/**
     * Set the SortFilterConfig and update the sort and filter state from it.
	 * @param sortFilterConfig
	 */
	public void setSortFilterConfig(SortFilterConfig sortFilterConfig) {
		this.sortFilterConfig = sortFilterConfig;
		updateStateHashes( sortFilterConfig );
		repaint();
	}

    /**
     * Use this interface to turn column sorting on and off based
     * on the column model index.
     *
     * @param modelindex column model index
     * @param sortable true/false
     */
	public void setColumnSortable( int modelindex, boolean sortable ) {
		sortableColumns.put( new Integer(modelindex), new Boolean( sortable ) ) ;
	}
	
	/**
	 * Use this interface to turn column filtering on and off
	 * for a column.
	 * 
	 * @param modelindex column model index
	 * @param filterable true/false
	 */
	public void setColumnFilterable(int modelindex, boolean filterable) {
		filterableColumns.put(new Integer(modelindex), new Boolean(filterable)) ;
	}
    
	public void setSortEnabled( boolean sortEnabled ) {
		this.sortEnabled = sortEnabled;
        // Turning sorting off also hides the clear-sort button; existing sort state is left as it
        // is.
        btnClearSort.setVisible( sortEnabled );
	}
	
    public boolean isSortEnabled() {
		return sortEnabled ;
	}
	
	/**
	 * Returns sorting status on the column based on the column 
	 * model index.
	 * 
	 * @param modelindex  column model index
	 * @return true/false
	 */
	public boolean isColumnSortable(int modelindex) {
		Boolean b = sortableColumns.get( new Integer(modelindex) ) ;
        // A column is sortable by default; it is blocked only by an explicit false or when sorting
        // is turned off for the whole header.
        if( sortEnabled && ( b == null || b.booleanValue() ) )
            return true ;
		return false ;
	}
	
	/**
	 * Returns filtering status on the column based on the column 
	 * model index.
	 * 
	 * @param modelindex column model index
	 * @return true/false
	 */
	public boolean isColumnFilterable( int modelindex ) {
		Boolean b = filterableColumns.get( new Integer(modelindex) ) ;
		// Filtering, unlike sorting, is off unless setColumnFilterable has turned it on for the
		// column.
		if( b == null )
			return false ;
		if( b.booleanValue() )
			return true ;
		return false ;
	}
	
	/**
	 * Returns the sort state based on the column model index.
	 * 
	 * @param modelindex modelIndex
	 * @return Sort State
	 */
	public int getSortState(int modelindex) {
		int ret = SORT_NONE ;
		if( sortState != null ) {
			Integer value = sortState.get(new Integer(modelindex)) ;
			if( value != null )
				ret = value.intValue() ;
		}
		return ret ;
	}
	
	/**
	 * Returns the filter state based on the column model index
	 * 
	 * @param modelindex modelIndex
	 * @return Filter state
	 */
	public boolean getFilterState(int modelindex) {
		boolean ret = false ;
		if( filterState != null ) {
			Boolean value = filterState.get(new Integer(modelindex)) ;
			if( value != null )
				ret = value.booleanValue() ;
		}
		return ret ;
	}
	
    /**
     * Cycles ascending, descending, not sorted.
     * 
     * @param currentSortState
     * @return the next sort state
     */
    private int getNextSortState( int currentSortState ) {
		// Cycle order: SORT_NONE goes to SORT_ASC, then to SORT_DESC, then back to SORT_NONE. Any
		// unknown value is treated like SORT_NONE.
		if( currentSortState == SORT_ASC )
			return SORT_DESC ;
		if( currentSortState == SORT_DESC )
			return SORT_NONE ;
		return SORT_ASC ;
	}

	public void setEnforceMinColumnHeaderWidth( boolean enforceMinColumnHeaderWidth ) {
		eTableHeaderRenderer.setEnforceMinColumnHeaderWidth( enforceMinColumnHeaderWidth ) ;
	}

    /**
	 * Sets the maximum minWidth (of the tokens) on the header renderer.
	 * See also setTokenizeDelimiters.
	 * 
	 * @param minWidthMaximum The maximum minWidth (of the tokens) that is set on a column.
	 * 		  
	 */
	public void setMinWidthMaximum( int minWidthMaximum ) {
		eTableHeaderRenderer.setMinWidthMaximum( minWidthMaximum ) ;
	}

	public void setTokenizeDelimiters( String tokenizeDelimeters ) {
		 eTableHeaderRenderer.setTokenizeDelimiters( tokenizeDelimeters ) ;
	}
	
	/**
	 * This method allows the user to set an ETableHeaderTooltipProvider that allows 
	 * a developer to see what the header zone of which the mouse is entering and 
	 * allows the provider to decide what string to supply for a tooltip to the  
	 * TooltipManager.
	 * 
	 * @param provider
	 */
	public void setTooltipProvider( ETableHeaderTooltipProvider provider ) {	
		eTableHeaderRenderer.setTooltipProvider( provider ) ;
	}
	
	/**
	 * Returns the ImageIcon set for the column header at the given column model index,
	 * or null if none is set.
	 * 
	 * @param column
	 */
	public ImageIcon getHeaderIcon( int column ) {
		ImageIcon headerIcon = null;
		if( headerIconHash != null ) {
			headerIcon = headerIconHash.get( new Integer(column) ) ;
		}
		return headerIcon ;
	}

	/**
	 * Sets the icon that will drawn in the column header (based on the column column model index).
	 */
	public void setHeaderIcon( int column, ImageIcon headerIcon ) {
		headerIconHash.put( new Integer(column), headerIcon ) ;	
	}
    
    /**
     * Updates the sort and filter state of the columns from the given config.
     * @param sortFilterConfig
     */
	public void updateStateHashes( SortFilterConfig sortFilterConfig ) {

		if( sortFilterConfig != null ) {
			int sortInfo[] = sortFilterConfig.getSortInfo() ;
			TableFilter tableFilter = sortFilterConfig.getFilter() ;
		
			// Fill out the sort state hash
			if( sortInfo != null ) {
				// Entries beyond the length of sortInfo are left in sortState unchanged; only
				// indexes covered by the array are updated.
				for( int i=0 ; i < sortInfo.length ; i++ ) {
					if( sortInfo[i] == ETableHeader.SORT_NONE ) {
						sortState.remove( new Integer(i) ) ;
					} else {
						sortState.put( new Integer(i), new Integer(sortInfo[i]) ) ;
					}
				}
			}
		
			// Fill out the filter state hash
			filterState.clear() ;
			if( tableFilter != null ) {
				FilterInfo[] filterInfo = tableFilter.getFilterList() ;
				if( filterInfo != null ) {
					for( FilterInfo info : filterInfo ) {
						if( info != null ) {
							int colModI = info.getColumn() ;
							filterState.put( new Integer(colModI), new Boolean(true) ) ;
						}
					}
				}
			}
		
		} else {
			// A null config clears every sort and filter mark shown in the header.
			sortState.clear() ;
			filterState.clear() ;
		}
	}

    private void handleAction( ActionEvent ev ) {
		Object obj = ev.getSource() ;

		if( obj == btnSort ) {
			
		} else if( obj  == btnExpandAll ) {
            try {
                // ETreeTable is looked up by name, so this class needs no compile-time reference
                // to it; if the table is not a tree table, the click does nothing.
                Class<?> tableClass = Class.forName("com.elranex.common.gui.ETreeTable");
                if( tableClass.isInstance(eTable) ) {
                    tableClass.getMethod("expandAll").invoke(tableClass.cast(eTable));
                }
            } catch (Exception e) {
                // A failed lookup or invocation is only logged, so the header stays usable.
                SysLog.log( 3, e, new IString(CLASS, 73391, "The \"expand all\" action failed"));
            }
        } else if( obj  == btnCollapseAll ) {
            try {
                Class<?> tableClass = Class.forName("com.elranex.common.gui.ETreeTable");
                if( tableClass.isInstance(eTable) ) {
                    tableClass.getMethod("collapseAll").invoke(tableClass.cast(eTable));
                }
            } catch (Exception e) {
                SysLog.log( 3, e, new IString(CLASS, 53504, "The \"collapse all\" action failed"));
            }
        } else if( obj == btnClearSort ) {
			eTable.clearAllSorting() ;
		} else if( obj == btnFilter ) {
			eTable.showFilterDialog() ;
		} else if( obj  == btnClearFilter ) {
			eTable.clearAllFiltering() ;
		} else if( obj  == btnLimitedView ) {
			eTable.showInfoDialog() ;
		}
	}
	
    private void handleSortFilterEvent( SortFilterEvent event ) {
		setSortFilterConfig( event.getSortFilterConfig() ) ;
		updateHeaderMessage() ;
	}
	
    /**
     * Shows how many of the table rows are shown.
     */
    public void updateHeaderMessage() {
		int totalRows = eTable.getTotalRowCount() ;
		int totalShownRows = eTable.getShownRowCount() ;
		// A negative total means the table cannot report it; the shown count is used so the
		// message reads "n of n".
		if( totalRows < 0 )
			totalRows = totalShownRows ;

		String temp = ResMgr.getMessage(CLASS, 2262, "{0} of {1} rows are shown",
            new Object[]{ Integer.valueOf(totalShownRows), Integer.valueOf(totalRows)} );
		lblHeaderMessage.setText( temp ) ;		
	}
	
    /**
     * Sets the table this header belongs to; the expand/collapse buttons are
     * hidden unless it is an ETreeTable.
     * @param eTable
     */
    void setSortableFilterableTable(SortableFilterableTable eTable) {
		
		// The listener is moved from the old table to the new one, so one header never receives
		// sort and filter events from two tables.
		if( this.eTable != null )
			this.eTable.removeSortFilterListener( sortListener ) ;
		
		this.eTable = eTable ;
		
		if( this.eTable != null ) {
			this.eTable.addSortFilterListener( sortListener ) ;
	        try {
	            Class<?> tableClass = Class.forName("com.elranex.common.gui.ETreeTable");
	            // For tables that are not tree tables, the expand and collapse buttons are hidden,
	            // since those actions would have no effect on them.
	            if( ! tableClass.isInstance(this.eTable) && btnExpandAll!=null && btnCollapseAll!=null ) {
	            	btnExpandAll.setVisible( false );
	            	btnCollapseAll.setVisible( false );
	            }
	        } catch (Exception e) {
	            SysLog.log( 3, e, new IString(CLASS, 79019, "Error adding expand/collapse buttons"));
	        }
		}
	}
	
	/**
	 * Repaint the header and adjust filler for proper ui behavior
	 * when horizontal scrollbar is operating
	 */
	@Override
	public void repaint() {
		JTable table = getTable();
		if( table != null ) {
			Rectangle vRec = table.getVisibleRect() ;
			Rectangle tRec = table.getBounds() ;
			if( vRec != null && tRec != null ) {
		    	// The filler is as wide as the table's hidden part to the right of the viewport,
		    	// so the header panel lines up with the visible area while scrolling horizontally.
		    	// Example: a 900-pixel table with a 600-pixel view scrolled to x=100 gives a
		    	// filler 200 pixels wide.
		    	Dimension size = new Dimension( tRec.width - vRec.width - vRec.x, 1);
		    	lblRightFiller.setPreferredSize( size );
		    	lblRightFiller.setMinimumSize( size );
		    	lblRightFiller.setSize( size );			
			}
		}
		super.repaint();
	}

	void setSuppressColumnUpdate(boolean suppressColumnUpdate) {
		this.suppressColumnUpdate = suppressColumnUpdate;
		if( ! this.suppressColumnUpdate ) 
            columnAdded(null);
	}

	/**
	 * Sets whether displaying limited view capabilities
	 */
    public void setAutoFiltering(boolean mode) {
        btnLimitedView.setVisible( mode );
        lblLimitedMessage.setVisible( mode );
    }
    
	public static void main (String[] args) {

		try { 
			ElranexLookAndFeel.initLookAndFeel() ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}

		JFrame f = new JFrame();

		// Build an ETable
		
		TestModel testModel = new TestModel() ;
		
		ETable jtable = new ETable(testModel) ;
		ETableHeader eTableHeader = (ETableHeader) jtable.getTableHeader() ;
		
		JScrollPane eTableScrollPane = new JScrollPane() ;
		eTableScrollPane.setViewportView(jtable);	
		jtable.setTableHeader(eTableHeader);
		
		JPanel eTablePanel = new JPanel( new BorderLayout() ) ;
		eTablePanel.add(eTableScrollPane, BorderLayout.CENTER);
		
		f.getContentPane().add(eTablePanel) ;
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE) ;
		f.setSize(400,500) ;
		f.setVisible(true) ;
		
	}

}
