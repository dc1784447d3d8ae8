package com.elranex.common.gui;

import com.elranex.common.gui.event.TabChangeEvent;
import com.elranex.common.gui.event.TabChangeListener;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This is a tabbed pane implementation that adds rename and remove
 * functionality to the tabbed pane.
 * 
 */
public class ETabbedPane extends JTabbedPane
{
	private static final transient Class<ETabbedPane> CLASS = ETabbedPane.class;

	private static final String DEFAULT_NEW_TAB_NAME = ResMgr.getMessage( CLASS, 98962, "<New>" );

	private JPopupMenu editPopUp = new JPopupMenu();
	private JPopupMenu popupMenu = new JPopupMenu();

	private JMenuItem mnuEdit = new JMenuItem();
	private JMenuItem mnuDelete = new JMenuItem();
	private JMenuItem mnuInsert = new JMenuItem();
	private JMenuItem mnuAdd = new JMenuItem();

	private JTextField editor = new JTextField();
	private boolean ignoreFocusEvent = false;
	private boolean cancelEdit = false;
	private boolean checkingName = false;
	private Vector<TabChangeListener> tabChangeListenerList = null;
	private int tabIndexForAction = -1;
	private EPanel newPanel = new EPanel();
	private ETabbedPaneTabAdder tabAdder = null;
	private String newTabName;
	private JMenu mnuMoveTo = null;
	private boolean tabRenameAllowed = true;
	private boolean tabInsertAllowed = true;
	private boolean tabReorderAllowed = true;
	private boolean tabRemoveAllowed = true;
	private int prevSelectedTab = -1;

	JPopupMenu popupMenu1 = new JPopupMenu();

	public static Clipboard localClipBorad = new Clipboard("Local");
	private boolean showPopUp = true;
	private boolean ignoreSelection = false;

	/**
	 * Constructs the tabbed pane.
	 */
	public ETabbedPane()
	{
		this( null );
	}

	/**
	 * Constructs a tabbed pane with a tab adder and the default name for the new tab.
	 * 
	 * @param tabAdder Tab adder to use for adding a new tab.
	 */
	public ETabbedPane( ETabbedPaneTabAdder tabAdder )
	{
		this( tabAdder, DEFAULT_NEW_TAB_NAME );
	}

	/**
	 * Constructs the a tabbed pane with a tab adder.
	 * 
	 * @param tabAdder Tab adder to use for adding a new tab.
	 * @param newTabName Name (title) to use for the new tab ('add new tab' tab name).
	 */
	public ETabbedPane( ETabbedPaneTabAdder tabAdder, String newTabName )
	{
		setTabAdder( tabAdder, newTabName );
		init();
	}

	/**
	 * Initializes the proper listeners and other items to allow
	 * the user to interact with the 'tabs' as well as allow
	 * renaming through right click/menu/edit/etc.
	 */
	private void init()
	{
		// Add a mouse listener to handle double/right
		// click for renaming and moving.
		addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				if( ( e.getClickCount() == 2 ) && tabRenameAllowed )
				{
					// If user double clicks on the tab, pop-up a rename editor
					processMouseDoubleClick( e );
				}
				else if( e.isPopupTrigger() && showPopUp )
				{
					// If user right clicks, pop-up the built-in menu
					// that provides options such as rename, move, delete, etc.
					processMouseRightClick( e );
				}
				else
				{
					processMouseClick( e );
				}
			}

			public void mouseReleased( MouseEvent e )
			{
				if( e.isPopupTrigger() && showPopUp )
				{
					processMouseRightClick( e );
				}
			}

			public void mousePressed( MouseEvent e )
			{
				if( e.isPopupTrigger() && showPopUp )
				{
					processMouseRightClick( e );
				}
			}
		} );

		// Edit (rename) preparation. Pop-up text field.
		editPopUp.add( editor );
		editor.addFocusListener( new FocusListener()
		{
			public void focusLost( FocusEvent e )
			{
				editor_focusLost( e );
			}

			public void focusGained( FocusEvent e )
			{
				editor.selectAll();
			}
		} );
		editor.addKeyListener( new KeyAdapter()
		{
			public void keyPressed( KeyEvent e )
			{
				if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
				{
					// The cancel flag is set only while the popup is hidden, so the popup-closing
					// handler sees it and skips the rename. The handler also clears it itself.
					cancelEdit = true;
					editor_focusLost( null );
					editor.transferFocus();
					cancelEdit = false;
				}
				else if( e.getKeyCode() == KeyEvent.VK_ENTER )
				{
					// Enter hides the popup. When the popup hides, the commit path runs once.
					editor_focusLost( null );
				}
			}
		} );
		editor.setFont( UIManager.getFont( "TabbedPane.font" ) );

		editPopUp.setBorder( null );
		editor.setBorder( null );
		editor.setMargin( new Insets( 2, 2, 2, 2 ) );

		editPopUp.addPopupMenuListener( new PopupMenuListener()
		{
			public void popupMenuCanceled( PopupMenuEvent e )
			{
			}

			public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
			{
				// Closing the rename popup commits the text unless the close came from an Escape
				// cancel or from the duplicate-name dialog opened while checking the name. In that
				// case a second rename attempt is avoided.
				if( !checkingName && !cancelEdit )
				{
					renameTab();
				}
				cancelEdit = false;
				// Once the popup is closing, later focus loss from the editor must not try to hide
				// it again. The flag is cleared the next time the popup is shown.
				ignoreFocusEvent = true;
			}

			public void popupMenuWillBecomeVisible( PopupMenuEvent e )
			{
				ignoreFocusEvent = false;
			}
		} );

		initPopupMenu();
		popupMenu.addPopupMenuListener( new PopupMenuListener()
		{

			public void popupMenuWillBecomeVisible( PopupMenuEvent e )
			{
				configureDeleteMenuItem();
				configureMoveToMenu();
			}

			public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
			{
			}

			public void popupMenuCanceled( PopupMenuEvent e )
			{
			}
		} );

		setOpaque( false );
	}

	private void renameTab()
	{
		String newName = editor.getText();
		if( newName != null )
		{
			newName = newName.trim();
			if( newName.length() > 0 )
			{
				// While this flag is set, a popup close caused by a dialog opened inside
				// canRenameTab does not call renameTab again.
				checkingName = true;
				if( canRenameTab( tabIndexForAction, newName ) )
				{
					setTitleAt( tabIndexForAction, newName );
					Component tabComp = getComponentAt( tabIndexForAction );
					fireTabChangeEvent( new TabChangeEvent( tabComp, newName, tabIndexForAction, TabChangeEvent.TAB_RENAMED ) );
				}
				checkingName = false;
			}
		}
	}

	/**
	 * Sets the tab adder. The new tab added should contain a unique (trimmed) name 
	 * name and this name should be the same as the tab proposal name
	 * (see {@link ETabbedPaneTabAdder}).
	 * 
	 * @param tabAdder Tab adder to use for adding a new tab.
	 */
	public void setTabAdder( ETabbedPaneTabAdder tabAdder )
	{
		setTabAdder( tabAdder, null );
	}

	/**
	 * Sets the tab adder using a new tab proposal name.
	 * The new tab added should contain a unique (trimmed) name 
	 * name and this name should be the same as the tab proposal name
	 * (see {@link ETabbedPaneTabAdder}).
	 * 
	 * @param tabAdder Tab adder to use for adding a new tab.
	 * @param newTabName New tab name. If null, the default will be used.
	 */
	public void setTabAdder( ETabbedPaneTabAdder tabAdder, String newTabName )
	{
		this.newTabName = newTabName == null ? DEFAULT_NEW_TAB_NAME : newTabName;
		// The 'add' tab is appended only when moving from no adder to an adder, and removed only
		// in the reverse case. This keeps at most one such tab, always last.
		if( ( tabAdder != null ) && !hasTabAdder() )
		{
			addTab( this.newTabName, newPanel );
		}
		else if( ( tabAdder == null ) && hasTabAdder() )
		{
			// The superclass removal is called directly, because remove(Component) refuses to
			// remove newPanel and removeTabAt would ask the listeners and report a removal.
			super.removeTabAt( indexOfComponent( newPanel ) );
		}
		this.tabAdder = tabAdder;
	}

	public boolean hasTabAdder()
	{
		return tabAdder != null;
	}

	/**
	 * If there is only 1 tab, the 'delete' menu option will not 
	 * be shown in the popup menu.
	 */
	private void configureDeleteMenuItem()
	{
		int size = this.getTabCountAvailable();
		// The delete item is added at the end, after its own separator. So when it is present, the
		// item just before it is that separator, and both are removed together.
		int ndx = popupMenu.getComponentIndex( mnuDelete );
		if( ndx >= 0 )
		{
			// Delete is hidden when at most one real tab remains, so the pane never offers to
			// remove its last real tab.
			if( size <= 1 )
			{
				popupMenu.remove( ndx ); // Delete option
				popupMenu.remove( ndx - 1 ); // Separator
			}
		}
		else if( size > 1 )
		{
			popupMenu.addSeparator();
			popupMenu.add( mnuDelete );
		}
	}

	/**
	 * Regenerates the 'move to' menu with the proper menu items.
	 */
	private void configureMoveToMenu()
	{
		int size = getTabCount();
		if( tabAdder != null )
		{
			size--;
		}
		mnuMoveTo.removeAll();
		// The loop runs one past the last real tab. That final entry offers "after" the last tab,
		// so the list has count+1 targets that match the destination range moveTabTo accepts.
		for( int i = 0; i <= size; i++ )
		{
			String text;
			if( i == size )
			{
				text = ResMgr.getMessage( CLASS, 39660, "After tab" ) + " \"" + getTitleAt( i - 1 ) + "\"";
			}
			else
			{
				text = ResMgr.getMessage( CLASS, 36658, "Before tab" ) + " \"" + getTitleAt( i ) + "\"";
			}
			MoveToMenuItem mnuItem = new MoveToMenuItem( text, i );
			// Inserting just before or just after the tab being moved leaves the order unchanged,
			// so both neighbouring slots are disabled.
			if( ( tabIndexForAction == i ) || ( tabIndexForAction == ( i - 1 ) ) )
			{
				mnuItem.setEnabled( false );
			}
			mnuMoveTo.add( mnuItem );
			mnuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent evt )
				{
					MoveToMenuItem item = (MoveToMenuItem) evt.getSource();
					if( item != null )
					{
						int index = item.getIndex();
						moveTabTo( tabIndexForAction, index );
					}
				}
			} );
		}
	}
	private boolean ignoreSetSelection = false;
	/**
	 * Moves the specified original tab to the given new tab.
	 * An error dialog is shown if either the original or new tab
	 * index is not within range.
	 * @param originalTabIndex Original index of the tab to move
	 * @param newTabIndex New index of the tab.
	 */
	public void moveTabTo( int originalTabIndex, int newTabIndex )
	{
		if (originalTabIndex == newTabIndex)
		{
			// Do nothing
			return;
		}
		
		int size = getTabCountAvailable();
		if( ( originalTabIndex < 0 ) || ( originalTabIndex > ( size - 1 ) ) )
		{
			showError( ResMgr.getMessage( CLASS, 52131, "Move Tab Error" ), ResMgr.getMessage( CLASS, 96626,
					"The move is not allowed due to an invalid original index." ) );
			// Indices are checked against the tabs that exclude the trailing 'add' tab, so the
			// source must be a real tab, while the destination may equal that count, meaning
			// "after the last real tab".
			return;
		}

		if( ( newTabIndex < 0 ) || ( newTabIndex > size ) )
		{
			showError( ResMgr.getMessage( CLASS, 52131, "Move Tab Error" ), ResMgr.getMessage( CLASS, 82064,
					"The move is not allowed due to an invalid destination index." ) );
			return;
		}

		Component comp = this.getComponentAt( originalTabIndex );
		String tip = this.getTitleAt( originalTabIndex );
		Icon icon = this.getIconAt( originalTabIndex );
		String key = this.getToolTipTextAt( originalTabIndex );
		// The superclass removal is called directly so that the listener veto and the TAB_REMOVED
		// event in the overridden removeTabAt are skipped; a move is not a removal.
		super.removeTabAt( originalTabIndex );
		// After removal every tab right of the original shifts left by one, so a later destination
		// drops by one. For example, moving tab 1 to slot 4 among five real tabs lands at index 3.
		if( originalTabIndex < newTabIndex )
		{
			newTabIndex--;
		}
		// The flag stops insertTab from changing the selection, so selection changes only once, in
		// the explicit call below, after the tab is at its final index.
		ignoreSetSelection = true;
		insertTab( tip, icon, comp, key, newTabIndex );
		ignoreSetSelection = false;
		setSelectedIndex( newTabIndex );
		// The event carries the index before the move and the index after the shift.
		// fireTabChangeEvent then records the original index as the previously selected tab.
		fireTabChangeEvent( new TabChangeEvent( comp, tip, originalTabIndex, newTabIndex,
				TabChangeEvent.TAB_MOVED ) );
	}

	@Override
	public void insertTab( String title, Icon icon, Component component, String tip, int index )
	{
		// While an adder is installed, a tab appended goes before the 'add' tab, which stays last.
		super.insertTab( title, icon, component, tip, ( tabAdder != null ) && ( index == getTabCount() ) ? index - 1 : index );
	}

	@Override
	public void setSelectedIndex( int index )
	{
		if (!ignoreSetSelection)
		{
			super.setSelectedIndex( index );
		}
	}

	private int getTabCountAvailable()
	{
		int result = getTabCount();
		if( tabAdder != null )
		{
			result--;
		}
		return result;
	}

	/**
	 * Adds a new tab to the end of the tab list.
	 * @see #insertNewTab(int)
	 */
	public void addNewTab()
	{
		// The index is the slot just before the trailing 'add' tab, so this assumes a tab adder is
		// installed. Without one, it targets the slot before the last real tab.
		insertNewTab( getTabCount() - 1 );
	}

	/**
	 * Removes the tab at the given index if all tab change listeners allow it.
	 * @see #insertNewTab(int)
	 */
	@Override
	public void removeTabAt( int index )
	{
		if( canRemoveTab( index ) )
		{
			String tabName = getTitleAt( index );
			Component tabComp = getComponentAt( index );
			super.removeTabAt( index );
			fireTabChangeEvent( new TabChangeEvent( tabComp, tabName, index,
					TabChangeEvent.TAB_REMOVED ) );
			//try to set the selected tab right before the one deleted. 
			if( ( index == ( getTabCount() - 1 ) ) && ( tabAdder != null ) && ( index > 0 ) )
			{
				setSelectedIndex( index - 1 );
			}
		}
	}

	/**
	 * Inserts a new tab at the given index. If insertion is accepted, the add tab will insert the
	 * specified tab within the tabbed pane.
	 * 
	 * @param index Index to insert the new tab. If it is within range, a prompt will be presented
	 * to the user so the new tab can be named before insertion.
	 * A simple verification will be performed to verify that no tab with the same name already exists.
	 */
	public void insertNewTab( int index )
	{
		int count = getTabCountAvailable();
		if( ( index < 0 ) || ( index > count ) )
		{
			showError( ResMgr.getMessage( CLASS, 89455, "Tab Insert Error" ), ResMgr.getMessage( CLASS, 7538,
					"Unable to insert tab at specified location." ) );
			return;
		}

		if( tabAdder != null )
		{
			JComponent comp = tabAdder.getNewTab();
			if( comp != null )
			{
				String proposal = comp.getName();
				String tabName = null;
				if( proposal != null )
				{
					proposal = proposal.trim();
				}
				boolean valid = false;
				boolean cancelled = false;
				String promptText = ResMgr.getMessage( CLASS, 74419, "Enter a name for the new tab." );
				String resp, title = ResMgr.getMessage( CLASS, 35202, "Enter Tab Name" );
				// The prompt repeats until a name that is not empty and not used by any tab
				// (ignoring case) is entered, or the dialog is cancelled. A null response means
				// cancel.
				while( !valid && !cancelled )
				{
					// The input dialog steals focus. Without this guard, any open rename editor
					// would be closed by the focus-lost handler.
					ignoreFocusEvent = true;
					resp = (String) JOptionPane.showInputDialog( this, promptText, title,
							JOptionPane.INFORMATION_MESSAGE, null, null, proposal );
					ignoreFocusEvent = false;
					if( resp == null )
					{
						cancelled = true;
						valid = false;
					}
					else
					{
						tabName = resp;
						valid = isValidTabName( -1, tabName );
					}

					if( !valid )
					{
						promptText = ResMgr.getMessage( CLASS, 88574,
								"\"{0}\" is already used or not valid. Please enter a new name for the tab.", tabName );
						// The suggestion is extended on each failed round so the next prompt
						// proposes a different name. A null proposal becomes the text "null"
						// followed by the suffix.
						proposal += ResMgr.getMessage( CLASS, 31222, "-1" );
					}
				}
				if( !cancelled )
				{
					// The new tab is inserted at the chosen index, so the 'add' tab stays last.
					// Its component name is set to match the title.
					setIgnoreSelection( true );
					insertTab( tabName, null, comp, comp.getToolTipText(), index );
					comp.setName( tabName );
					fireTabChangeEvent( new TabChangeEvent( comp, tabName, index, TabChangeEvent.TAB_INSERTED ) );
					setIgnoreSelection( false );
					setSelectedIndex( index );
				}
				else
				{
					selectPreviousTab();
				}
			}
			else
			{
				selectPreviousTab();
			}
		}
		else
		{
			showError( ResMgr.getMessage( CLASS, 89455, "Tab Insert Error" ), ResMgr.getMessage( CLASS, 91888,
					"Unable to insert tab. No component provided." ) );
		}
	}

	protected void selectPreviousTab()
	{
		// Falls back to the first tab when the remembered index is out of range or points at the
		// 'add' tab, which is recognised by its title.
		boolean valid = ( prevSelectedTab >= 0 ) && ( prevSelectedTab < getTabCount() );
		if( valid )
		{
			valid = !getTitleAt( prevSelectedTab ).equals( newTabName );
		}
		if( valid )
		{
			setSelectedIndex( prevSelectedTab );
		}
		else
		{
			setSelectedIndex( 0 );
		}
	}

	/**
	 * Generates a "suggested" tab name for adding a new tab.
	 * @return The new tab name suggestion
	 */
	public String getNewTabName()
	{
		String rv = null;
		int loc = getTabCount() - 1;
		// A null name is never valid, so the loop always runs at least once. Candidates start at
		// the current tab count and go up until one is not used by any title (ignoring case).
		while( !isValidTabName( -1, rv ) )
		{
			loc = loc + 1;
			rv = ResMgr.getMessage( CLASS, 42372, "Tab {0}", Integer.valueOf( loc ) );
		}
		return rv;
	}

	/**
	 * Initialized the popup menu for renaming, moving, inserting, etc.
	 */
	private void initPopupMenu()
	{
		mnuEdit.setText( ResMgr.getMessage( CLASS, 43671, "Rename Tab" ) );
		ImageIcon icon = IconMgr.getIcon( CLASS, "images/renameTab.gif" );
		mnuEdit.setIcon( icon );
		mnuEdit.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				showTabNameEditor( tabIndexForAction );
			}
		} );
		mnuDelete.setText( ResMgr.getMessage( CLASS, 20810, "Delete Tab" ) );
		icon = IconMgr.getIcon( CLASS, "images/removeTab.gif" );
		mnuDelete.setIcon( icon );
		mnuDelete.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				removeTabAt( tabIndexForAction );
			}
		} );

		mnuInsert.setText( ResMgr.getMessage( CLASS, 63677, "Insert New Tab" ) );
		icon = IconMgr.getIcon( CLASS, "images/insertTab.gif" );
		mnuInsert.setIcon( icon );
		mnuInsert.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				insertNewTab( tabIndexForAction );
			}
		} );

		mnuAdd.setText( ResMgr.getMessage( CLASS, 77773, "Add New Tab" ) );
		icon = IconMgr.getIcon( CLASS, "images/addTab.gif" );
		mnuAdd.setIcon( icon );
		mnuAdd.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				addNewTab();
			}
		} );

		mnuMoveTo = new JMenu( ResMgr.getMessage( CLASS, 63714, "Move Tab to" ) );
		icon = IconMgr.getIcon( CLASS, "images/moveTab.gif" );
		mnuMoveTo.setIcon( icon );

		popupMenu.add( mnuEdit );
		popupMenu.addSeparator();
		popupMenu.add( mnuAdd );
		popupMenu.add( mnuInsert );
		popupMenu.add( mnuMoveTo );

	}

	private void editor_focusLost( FocusEvent e )
	{
		if( !ignoreFocusEvent )
		{
			try
			{
				editPopUp.setVisible( false );
			}
			catch( Exception ex )
			{
			}
		}
	}

	/**
	 * Manages what happens (in terms of opening the tab edit box) when the user
	 * double-clicks the tab. Only done when the tab clicked is not the 'new tab'
	 * tab.
	 * @param e Event causing the trigger.
	 */
	private void processMouseDoubleClick( MouseEvent e )
	{
		tabIndexForAction = getUI().tabForCoordinate( this, e.getX(), e.getY() );
		String name = ( tabIndexForAction > -1 ) ? getTitleAt( tabIndexForAction ) : null;
		// The 'add' tab is found by comparing titles, so a real tab titled like the new-tab name
		// cannot be renamed by double-clicking.
		if( !newTabName.equals( name ) )
		{
			showTabNameEditor( tabIndexForAction );
		}
	}

	private void showTabNameEditor( int index )
	{
		if( index > -1 )
		{
			Rectangle rect = getUI().getTabBounds( this, index );

			editor.setText( getTitleAt( index ) );

			int width = editor.getFontMetrics( editor.getFont() ).stringWidth( getTitleAt( index ) );
			editor.setPreferredSize( new Dimension( width + 10, editor.getPreferredSize().height ) );
			editPopUp.show( this, rect.x + 5, rect.y );

			editor.requestFocus();
		}
	}

	private void processMouseClick( MouseEvent e )
	{
		tabIndexForAction = getUI().tabForCoordinate( this, e.getX(), e.getY() );
		// A click on the last tab while an adder is installed is a click on the 'add' tab, which
		// starts adding a tab (when insertion is allowed) rather than selecting it.
		if( ( tabIndexForAction == ( getTabCount() - 1 ) ) && ( tabAdder != null ) && tabInsertAllowed )
		{
			addNewTab();
		}
		prevSelectedTab = getSelectedIndex();
	}

	private void processMouseRightClick( MouseEvent e )
	{
		tabIndexForAction = getUI().tabForCoordinate( this, e.getX(), e.getY() );
		// Right-clicking the 'add' tab shows no menu.
		if( ( tabIndexForAction == ( getTabCount() - 1 ) ) && ( tabAdder != null ) )
		{
			return;
		}
		if( ( tabIndexForAction > -1 ) && ( tabIndexForAction < getTabCount() ) )
		{
			popupMenu.show( this, e.getX(), e.getY() );
		}
		prevSelectedTab = getSelectedIndex();
	}

	/**
	 * Adds a tab change listener to receive event notification when a tab name is
	 * about to be changed, is changed, and is about to be deleted.
	 * @param l Tab change listener to add.
	 */
	public void addTabChangeListener( TabChangeListener l )
	{
		if( tabChangeListenerList == null )
		{
			tabChangeListenerList = new Vector<TabChangeListener>();
		}
		tabChangeListenerList.add( l );
	}

	/**
	 * Removes a tab change listener from the notification list.
	 * @param l Tab change listener to remove.
	 */
	public void removeTabChangeListener( TabChangeListener l )
	{
		if( tabChangeListenerList != null )
		{
			tabChangeListenerList.remove( l );
		}
	}

	protected void fireTabChangeEvent( TabChangeEvent e )
	{
		if( tabChangeListenerList != null )
		{
			for( int i = 0; i < tabChangeListenerList.size(); i++ )
			{
				TabChangeListener l = tabChangeListenerList.get( i );
				if( l != null )
				{
					l.tabChanged( e );
				}
			}
		}
		// Every event, including renames and inserts, resets the remembered previous tab to the
		// event's original index.
		prevSelectedTab = e.getOriginalTabIndex();
	}

	private boolean canRenameTab( int tabIndex, String oldName )
	{
		boolean result = true;
		if( oldName == null )
		{
			result = false;
		}
		else
		{
			String nn = oldName.trim();
			if( nn.length() < 1 )
			{
				result = false;
			}
			else if( !isValidTabName( tabIndex, nn ) )
			{
				// The modal dialog takes focus from the editor. Ignoring focus events while it is
				// open keeps the editor popup from being hidden by that focus change.
				ignoreFocusEvent = true;
				JOptionPane.showMessageDialog( this, new IString( CLASS, 40523, "Tab name already exists." ).getMessage(),
						new IString( CLASS, 92513, "Duplicate Name" ).getMessage(), JOptionPane.INFORMATION_MESSAGE );
				ignoreFocusEvent = false;
				return false;
			}
			else
			{
				if( tabChangeListenerList != null )
				{
					for( int i = 0; i < tabChangeListenerList.size(); i++ )
					{
						TabChangeListener l = tabChangeListenerList.get( i );
						if( l != null )
						{
							// Listeners are asked in order, and the first refusal stops the loop.
							// Null entries are skipped.
							result = l.canRenameTab( tabIndex, nn );
							if( !result )
							{
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	private boolean isValidTabName( int tabIndex, String tabName )
	{
		boolean rv = true;
		if( ( tabName == null ) || ( tabName.trim().length() < 1 ) )
		{
			return false;
		}
		else
		{
			int count = getTabCount();
			for( int i = 0; i < count; i++ )
			{
				if( i != tabIndex )
				{
					// Names are compared ignoring case. The excluded index lets a tab keep its own
					// name when it is renamed; -1 checks against every tab.
					if( tabName.equalsIgnoreCase( getTitleAt( i ) ) )
					{
						rv = false;
						break;
					}
				}
			}
		}
		return rv;
	}

	private boolean canRemoveTab( int tabIndex )
	{
		boolean result = true;
		if( tabChangeListenerList != null )
		{
			for( int i = 0; i < tabChangeListenerList.size(); i++ )
			{
				TabChangeListener l = tabChangeListenerList.get( i );
				if( l != null )
				{
					result = l.canRemoveTab( tabIndex );
					if( !result )
					{
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true if tab renaming is allowed.
	 */
	public boolean isTabRenameAllowed()
	{
		return tabRenameAllowed;
	}

	/**
	 * Turns on the functionality of renaming tabs.
	 * 
	 * @param tabRenameAllowed Flag determining if rename menu options should be enabled.
	 */
	public void setTabRenameAllowed( boolean tabRenameAllowed )
	{
		this.tabRenameAllowed = tabRenameAllowed;
		mnuEdit.setEnabled( tabRenameAllowed );
	}

	/**
	 * Returns true if tab insertion is allowed.
	 */
	public boolean isTabInsertAllowed()
	{
		return tabInsertAllowed;
	}

	/**
	 * Allows a tab to be inserted included the add new tab.
	 * @param tabInsertAllowed Flag determining if insert menu options should be enabled.
	 */
	public void setTabInsertAllowed( boolean tabInsertAllowed )
	{
		this.tabInsertAllowed = tabInsertAllowed;
		mnuInsert.setEnabled( tabInsertAllowed );
		mnuAdd.setEnabled( tabInsertAllowed );
	}

	public void setShowPopup( boolean showPopUp )
	{
		this.showPopUp = showPopUp;
	}

	/**
	 * Returns true if tab reorder/move is allowed.
	 */
	public boolean isTabReorderAllowed()
	{
		return tabReorderAllowed;
	}

	/**
	 * Allows tabs to be reordered in the tabbed pane.
	 * @param tabMoveAllowed Flag determining if reorder popup menu are enabled.
	 */
	public void setTabReorderAllowed( boolean tabMoveAllowed )
	{
		this.tabReorderAllowed = tabMoveAllowed;
		mnuMoveTo.setEnabled( tabMoveAllowed );
	}

	/**
	 * Returns true if tab removal is allowed.
	 */
	public boolean isTabRemoveAllowed()
	{
		return tabRemoveAllowed;
	}

	/**
	 * Allows removal of tabs in the tabbed pane.
	 * @param tabRemoveAllowed Flag determining if remove popup menu options are enabled.
	 */
	public void setTabRemoveAllowed( boolean tabRemoveAllowed )
	{
		this.tabRemoveAllowed = tabRemoveAllowed;
		mnuDelete.setEnabled( tabRemoveAllowed );
	}

	private static class MoveToMenuItem extends JMenuItem
	{
		private int index = -1;

		private MoveToMenuItem( String text, int index )
		{
			super( text );
			this.index = index;
		}

		private int getIndex()
		{
			return index;
		}
	}

	private void showError( String title, String msg )
	{
		JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Removal of the 'add' tab is not allowed. The default implementation of this
	 * will check to see if the component being removed is the internal empty panel
	 * used for the add new tab and if so, will not allow it's removal.
	 */
	@Override
	public void remove( Component c )
	{
		if( c != newPanel )
		{
			super.remove( c );
		}
	}

	/**
	 * Removal of the 'add' tab is not allowed. The default implementation of this
	 * will check to see if the index being removed is for the internal empty panel
	 * used for the add new tab and if so, will not allow it's removal.
	 */
	@Override
	public void remove( int index )
	{
		// While an adder is installed, the last index is the 'add' tab and is silently kept.
		if( ( tabAdder == null ) || ( index != ( getTabCount() - 1 ) ) )
		{
			super.remove( index );
		}
	}

	/**
	 * The remove all implementation protects against the add tab tab being
	 * removed.
	 */
	@Override
	public void removeAll()
	{
		// Only real tabs are removed, from last to first, so the remaining indices stay valid
		// during the loop.
		int tabs = getTabCountAvailable();
		for (int i=tabs-1; i >= 0; i--)
		{
			remove(i);
		}
	}

	public boolean isIgnoreSelection()
	{
		return ignoreSelection;
	}

	public void setIgnoreSelection( boolean ignoreSelection )
	{
		this.ignoreSelection = ignoreSelection;
	}
}
