/*
 * Swing panel that collects job log entries, shows those at or above the severity chosen in a
 * combo box in a tree table, and shows the first column of the selected row in a wrapped text area
 * below. Every entry is stored unfiltered in logItemList and, while a job id is set, also in that
 * job's list in jobLogHash. The table is rebuilt from logItemList through getLogForDebugLevel
 * using the combo's selected Integer. The highest severity seen, ignoring 100, picks the icon on
 * the panel's tab when the direct parent is a JTabbedPane. A popup on the table copies, saves or
 * e-mails the filtered log as text built by getLog, or prints the table; jbInit must have run
 * first, since it creates treeModel and fills the combo that every filter read casts.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.email.EmailBean;
import com.elranex.common.email.EmailDialog;
import com.elranex.common.email.EmailHostInfoDialog;
import com.elranex.common.email.EmailModel;
import com.elranex.common.email.EmailToModel;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ETreeTable;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.pse.JobLogValue;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class LogPanel extends JPanel
{
	/**
	 * Key passed to ResMgr for localized messages and to IconMgr for icon lookups.
	 */
	private static final transient Class CLASS = LogPanel.class;

	private DefaultMutableTreeNode root;
	/**
	 * Holds the entries currently shown; updateTable replaces its whole list, addLogEntry appends
	 * one entry.
	 */
	private LogTreeTableModelImpl treeModel;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JScrollPane logTableScrollPane = new JScrollPane();
	private JPanel bottomPanel = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane detailScrollPane = new JScrollPane();
	private JTextArea txtDetail = new JTextArea();
	/**
	 * Job that newly added entries are also filed under; while null, entries go only to
	 * logItemList.
	 */
	private String currentJobId = null;
	/**
	 * All entries since the last clearLogEntries, in arrival order and unfiltered, so any filter
	 * change or export can be rebuilt from it.
	 */
	private ArrayList logItemList = new ArrayList();
	/**
	 * Maps a job id to the list of its entries; clearLogEntries leaves this map as it is, so
	 * getLogErrorLevel still reports jobs logged before a clear.
	 */
	private Hashtable jobLogHash = new Hashtable();
	/**
	 * Highest severity added so far, excluding 100; -1 means none, which matches no icon case in
	 * updateIcon and so sets no icon.
	 */
	private int currentMaxSeverity = -1;
	/**
	 * Static, yet assigned in jbInit, so each new panel reloads all five icons.
	 */
	private static ImageIcon SYSERROR_ICON;
	private static ImageIcon ERROR_ICON;
	private static ImageIcon WARNING_ICON;
	private static ImageIcon INFO_ICON;
	private static ImageIcon DEBUG_ICON;
	private JPanel logDataPanel = new JPanel();
	private JPopupMenu popup;
	private boolean active = true;
	private DtComponentPath dtComponentPath;
	private Hashtable jobLogHashDetail = new Hashtable();

	/**
	 * Combo items carry Integer severities 1 to 4 as app data; the tooltip lists the selected
	 * severity and every higher one up to 4, so selecting 2 lists the names for 2, 3 and 4.
	 */
	private EComboBox severityFilter = new EComboBox() {
		public String getToolTipText() {
			final int intValue = ((Integer)severityFilter.getSelectedAppData()).intValue();
			String message = ResMgr.getMessage(
					CLASS, 43617, "Show logs for severity:" );
			for ( int i = intValue; i<= 4; i++ )
			{
				message +=  "\n" + SysLog.getSeverityName( i );
			}
			return message;
		}
	};

	/**
	 * Routes the table's sort and filter requests to the panel's own handleSortFilterRequest.
	 */
	private ETreeTable logTable = new ETreeTable() {
		public void handleSortFilterRequest(SortFilterEvent e)
		{
			LogPanel.this.handleSortFilterRequest(e);
		}
	};
	
	/**
	 * Constructor of the LogPanel
	 */
	public LogPanel()
	{
		// Exceptions from jbInit are printed and swallowed, so construction always returns.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add a log entry.
	 * - add the log item to the log item list
	 * - if the severity is >= min. severity add the log item to the table view
	 * - if the severity is higher than the current maximum, update the tab icon
	 */
	public void addLogEntry(JobLogValue item)
	{
		// Stored even when filtered out, so lowering the filter later brings the entry back.
		logItemList.add(item);
		// The entry is also kept with the current job, if one is set, for getLogErrorLevel.
		if ( currentJobId != null )
		{
			List jobLog = getLogEntryList( currentJobId );
			// The first entry for a job creates that job's list.
			if ( jobLog == null )
			{
				jobLog = new ArrayList();
				jobLogHash.put( currentJobId, jobLog );
			}
			jobLog.add( item );
		}

		// Filter uses the combo's current value; with filter 3, an entry of severity 2 is stored
		// but not shown.
		int intValue = ((Integer)severityFilter.getSelectedAppData()).intValue();
		if ( item.getSeverity() >= intValue )
		{
			// Appended to the model directly instead of a full rebuild; invalidate and validate
			// relay out the table in its scroll pane.
			treeModel.addLogEntry(item);
			logTable.invalidate();
			logTableScrollPane.validate();
		}

		// Severity 100 never raises the maximum: entries 2 then 100 leave it at 2 with the warning
		// icon. The maximum only grows until clearLogEntries resets it.
		if ( item.getSeverity() != 100
			&& item.getSeverity() > currentMaxSeverity )
		{
			currentMaxSeverity = item.getSeverity();
			updateIcon( currentMaxSeverity );
			}
	}

	/**
	 * Set the job that the entries added from now on belong to.
	 */
	public void setCurrentJobId( String jobId )
	{
		// Only affects later addLogEntry calls; entries added before stay under the previous job.
		currentJobId = jobId;
	}

	/**
	 * Clear the log table and icons.
	 */
	public void clearLogEntries()
	{
		// Emptying the list first makes updateTable show an empty table; the reset to -1 then
		// clears the tab icon and the detail text is emptied.
		logItemList.clear();
		updateTable();
		currentMaxSeverity = -1;
		updateIcon( currentMaxSeverity );
		txtDetail.setText("");
	}

	/**
	 * Show the log entries matching the selected severity filter.
	 */
	public void updateTable()
	{
		// Rebuilds the shown list from scratch, so it reflects both filter changes and clears.
		int intValue = ((Integer)severityFilter.getSelectedAppData()).intValue();
		ArrayList entryList = getLogForDebugLevel(intValue);

		treeModel.setLogEntryList(entryList);

		// Last row index, or 0 when the table is empty; the event marks rows 0 to that index of
		// column 1 as updated.
		int row = (logTable.getRowCount() > 0) ?
			logTable.getRowCount()-1 : logTable.getRowCount();

		logTable.tableChanged( new TableModelEvent(
				logTable.getModel(), 0, row, 1,
				TableModelEvent.UPDATE) );
		logTable.invalidate();
		logTable.repaint();
		revalidate();
	}

	/**
	 * Initiate the panel
	 */
	private void jbInit() throws Exception {
		// Grid layout: row 0 holds the label and combo at the right, row 1 the table with 80% of
		// extra height, row 2 the detail area with 20%.
		logDataPanel.setLayout(gridBagLayout1);
		bottomPanel.setLayout(borderLayout1);
		txtDetail.setEditable(false);

		JLabel label = new JLabel(ResMgr.getMessage(
			CLASS, 99362, "Log Filter" ));

		logDataPanel.add(label, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		logDataPanel.add(severityFilter, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		// Automatic resizing is off; column 0 is sized by the resize listener below instead.
		logTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		logTable.sizeColumnsToFit( -1 );
		logDataPanel.add(logTableScrollPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.8
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		logTableScrollPane.getViewport().add(logTable, null);
		logTableScrollPane.getViewport().setBackground( Color.white );
		// With no horizontal scrollbar, the resize listener keeps column 0 within the viewport
		// width.
		logTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		logDataPanel.add(bottomPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.2
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		bottomPanel.add(detailScrollPane, BorderLayout.CENTER);
		detailScrollPane.getViewport().add(txtDetail, null);

		setLayout( new BorderLayout() );
		add( logDataPanel, BorderLayout.CENTER );

		// Model is set before columns are read; the resize listener reads columns 0, 1 and 2 of
		// this model.
		root = new DefaultMutableTreeNode( "Root" );
		treeModel = new LogTreeTableModelImpl(root);
		logTable.setModel( treeModel );
		logTable.setAutoCreateColumnsFromModel(true);
		// Column 0 becomes the tree column, at least 200 wide.
		TableColumn time = logTable.getColumnModel().getColumn(0);
	    time.setMinWidth(200);
	    time.setMaxWidth(Integer.MAX_VALUE);

		// add necessary component listener to set the first column width
		// dynamically
		addComponentListener( new ComponentAdapter() {
			// Column 0 takes the width left over: a 900 wide scroll pane with columns 1 and 2 at
			// 120 and 100 gives 900-120-100-3 = 677.
			public void componentResized(ComponentEvent e) {
				TableColumnModel cm = logTable.getColumnModel();
				int w = logTableScrollPane.getWidth() - cm.getColumn(1).getWidth()
						- cm.getColumn(2).getWidth() - 3;
				cm.getColumn(0).setPreferredWidth( w );
			}
		} );

		// Separate LogRenderer instances serve rendering and editing of the tree column; String
		// columns use TimeRenderer.
		LogRenderer renderer = new LogRenderer();
		LogRenderer editor = new LogRenderer();
		TimeRenderer timeRenderer = new TimeRenderer();
		logTable.setDefaultRenderer(String.class, timeRenderer);

		logTable.setTreeColumn( time );
		logTable.setTreeCellRenderer(renderer);
		logTable.setTreeCellEditor(editor);
		logTable.getColumnModel().getColumn(1).setMaxWidth(150);
		logTable.getColumnModel().getColumn(1).setMinWidth(100);

		// Every selection change refreshes the detail text.
		logTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				selectionChanged();
			}
		} );

		txtDetail.setWrapStyleWord(true);
		txtDetail.setLineWrap(true);
		SYSERROR_ICON = IconMgr.getIcon( CLASS, "sdk/resources/sysError.gif" );
		ERROR_ICON = IconMgr.getIcon( CLASS, "sdk/resources/error.gif" );
		WARNING_ICON = IconMgr.getIcon( CLASS, "sdk/resources/warning.gif" );
		INFO_ICON = IconMgr.getIcon( CLASS, "sdk/resources/info.gif" );
		DEBUG_ICON = IconMgr.getIcon( CLASS, "images/debug.gif" );

		// Init severity combo
		initDebugLevelCombo();

		//Create the popup menu.
		addPopupMenu();
	}

	/**
	 * Returns null for a null job id or a job never logged; callers check for null.
	 */
	private List getLogEntryList(String jobId)
	{
		List entryList = null;
		if ( jobId != null && jobLogHash != null )
		{
			entryList = (List)jobLogHash.get(jobId);
		}
		return entryList;
	}


	/**
	 * Update the detail when the selection of the log table has changed.
	 */
    private void selectionChanged() {
    	// show the detail of the first selected row
    	int row = logTable.getSelectedRow();
    	// With no selection (-1) the detail text keeps its last value.
    	if ( row > -1 )
    	{
	    	String value = logTable.getValueAt(row, 0).toString();
	        txtDetail.setText( value );
	     }
	}


	/**
	 * Create a renderer for a time cell.
	 */
	class TimeRenderer implements TableCellRenderer {
    	/**
    	 * One JLabel is reused for every cell and centered; it is opaque with the selection color
    	 * only when selected, so other cells show the table background.
    	 */
    	JLabel renderer;
    	Border focusBorder;
    	Border emptyBorder;

    	TimeRenderer() {
			renderer = new JLabel();
			renderer.setHorizontalAlignment(JLabel.CENTER);
	        // UIManager returns null for undefined keys, leaving the label without a border.
	        focusBorder = UIManager.getBorder( "ESIBorder.tableCellFocusBorder" );
	        emptyBorder = UIManager.getBorder( "ESIBorder.tableCellEmptyBorder" );
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
			if ( value != null )
			{
				renderer.setText( value.toString() );
			}
			else
			{
				renderer.setText( "" );
			}

			if ( isSelected )
			{
				renderer.setOpaque( true );
				renderer.setBackground( UIManager.getColor( "ESIColor.selection") );
			} else {
				renderer.setOpaque( false );
			}
			if ( hasFocus )
			{
				renderer.setBorder( focusBorder );
			} else {
				renderer.setBorder( emptyBorder );
			}

			return renderer;
		}
	}

	/**
	 * Reapplies the current maximum, for instance after the panel has been placed in a tabbed
	 * pane.
	 */
	public void updateIcon() {
		updateIcon( currentMaxSeverity );
	}

	/**
	 * Maps 0 debug, 1 info, 2 warning, 3 error, 4 system error and 100 info; any other value, -1
	 * included, leaves the icon null, which clears the tab icon.
	 */
	private void updateIcon( final int severity ) {
		// Set the icon on the tab of the View
		ImageIcon icon = null;
		Container parent = null;
		switch (severity)
		{
			case 0:
				icon = DEBUG_ICON;
				break;
			case 1:
				icon = INFO_ICON;
				break;
			case 2:
				icon = WARNING_ICON;
				break;
			case 3:
				icon = ERROR_ICON;
				break;
			case 4:
				icon = SYSERROR_ICON;
				break;
			case 100:
				icon = INFO_ICON;
				break;
		}

		// Only a direct JTabbedPane parent gets the icon; otherwise nothing happens.
		parent = getParent();
		if ( parent instanceof JTabbedPane )
		{
			final int index = ((JTabbedPane)parent).indexOfComponent(this);
			((JTabbedPane)parent).setIconAt( index, icon );
		}
	}

	/**
	 * Get the error level of the supplied job id.
	 */
	public int getLogErrorLevel( final String jobId )
	{
		// Scans the job's own list: severities 1, 100, 3 give 3; an unknown job, an empty list or
		// only null and 100 entries give -1.
		int maxErrorLevel = -1;
		List errorList = getLogEntryList( jobId );
		if ( errorList != null )
		{
			Iterator it = errorList.iterator();
			while( it.hasNext() )
			{
				JobLogValue value = (JobLogValue)it.next();
				if ( value != null && value.getSeverity() != 100
					&& maxErrorLevel < value.getSeverity() )
				{
					maxErrorLevel = value.getSeverity();
				}
			}
		}
		return maxErrorLevel;
	}

	/**
	 * Add popup to enable the copy and paste option.
	 */
	private void addPopupMenu()
	{
		// Builds four items: copy, save to file, e-mail and print.
		popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(ResMgr.getMessage(CLASS, 60153, "Copy All"));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				final String text = getLog();
				// Strips carriage returns so clipboard lines end with a newline only.
				final String textFormatted = text.replaceAll("\\r", "");
				clipboard.setContents( new StringSelection(textFormatted), null );
			}
		});
		popup.add(menuItem);

		menuItem = new JMenuItem(ResMgr.getMessage(CLASS, 21179, "Save to file"));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openSaveLogDialog();
			}
		});
		popup.add(menuItem);

		menuItem = new JMenuItem(ResMgr.getMessage(CLASS, 32591, "E-mail to support"));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sendMailToSupport();
			}
		});
		popup.add(menuItem);

		JMenuItem menuItemPrint = new JMenuItem(ResMgr.getMessage(CLASS, 90284, "Print"));

		menuItemPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				printItem();
			}
		});
		popup.add(menuItemPrint);

		//Add listener to components that can bring up popup menus.
		MouseListener popupListener = new PopupListener();
		// The listener is attached to the table only, so the popup appears only there.
		logTable.addMouseListener(popupListener);
	}

	/**
	 * Print the log table.
	 */
	private void printItem()
	{
		// Prints the table as laid out on screen, not the text from getLog.
		PrintTable pt = new PrintTable();
		pt.setTable( logTable );
		pt.setTitle( ResMgr.getMessage(CLASS, 26499, "Log Table") );
		pt.printData();
	}

	/**
	 * Shows the popup menu on the log table.
	 */
    class PopupListener extends MouseAdapter {
		//
		// Only show popup if an item is selected.
		//
        public void mousePressed(MouseEvent e) {
    		// The popup needs a selected row; both press and release are checked because platforms
    		// raise the popup trigger on different events.
    		if ( logTable.getSelectedRow() >= 0 )
    		{
	            maybeShowPopup(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
    		if ( logTable.getSelectedRow() >= 0 )
    		{
	            maybeShowPopup(e);
	    	}
        }

        private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
        }
    }

	/**
	 * Open a dialog to let the user select a file to store the log entries.
	 */
	private void openSaveLogDialog() {
		File file = null;
		FileExtensionFilter filter = new FileExtensionFilter("log", ResMgr.getMessage(
			CLASS, 22352, "Log files") );
		// Starts in the home directory from the SysFiper config, with a filter for .log files.
		JFileChooser fileChooser = new JFileChooser(SysFiper.getFiperConfig().getFiperHome());
		fileChooser.setDialogTitle(ResMgr.getMessage(CLASS, 77028, "Save Job Log"));
		fileChooser.setFileFilter(filter);
		int val = fileChooser.showSaveDialog(this);
		if (val == JFileChooser.APPROVE_OPTION) {
			file = fileChooser.getSelectedFile();
			// A name without a dot gets ".log": "run1" becomes "run1.log", while "run.1" is kept
			// as is.
			if (file.getName().indexOf('.') < 0)
				file = new File(file.getParent(), file.getName() + ".log");
			// Overwriting an existing file needs OK; Cancel or closing the dialog returns without
			// writing.
			if (file.exists())
			{
				int retVal = JOptionPane.showConfirmDialog(this, ResMgr.getMessage(
					CLASS, 73745, "File already exists and will be overwritten."),
					ResMgr.getMessage(CLASS, 87352, "Overwrite File"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
				if ( retVal != JOptionPane.OK_OPTION )
				{
					return;
				}
			}
			saveLog(file);
		}
	}

	/**
	 * Save the current log to the specified file.
	 */
	private void saveLog(File file) {
		FileOutputStream stream = null;
		try {
			// FileOutputStream truncates an existing file; getBytes uses the platform default
			// charset.
			stream = new FileOutputStream(file);
			final String log = getLog();
			final String logNoWildChar = log.replaceAll( "\\r", "" );
			stream.write(logNoWildChar.getBytes());
		} catch (Exception e) {
			// A failure is logged at severity 4 and shown in an error dialog; the stream is still
			// closed in finally, with any error on close ignored.
			SysLog.log( 4, e );
			ExceptionHandler.showSystemError( getFrame(this), e,
				new IString( CLASS, 6019, "Unexpected error") );
		} finally {
			try {
		 		if (stream != null)
		 			stream.close();
			} catch (IOException ioe) {}
		}
	}

	private void sendMailToSupport()
	{
		final String log = getLog();
		final String to = EmailDialog.getSupportAddress();
		final String subject = ResMgr.getMessage( CLASS, 646, "Job Log Exception" );
		// Host and user from preferences only prefill the host dialog; the password is always
		// entered there.
		final String host = PreferencesMgr.get( "com.elranex.component.mail",
			"addressMailServer" );
		final String user = PreferencesMgr.get( "com.elranex.component.mail",
			"mailUserName" );
		String password = "";

		//
		// Ask for host information
		//
		EmailHostInfoDialog ehiDiag = new EmailHostInfoDialog( getFrame(this) );
		ehiDiag.setHostName( host );
		ehiDiag.setUserName( user );
		Utility.centerWindow(this, ehiDiag);
		ehiDiag.show();

		// Only OK continues to the sender prompt and mail dialog.
		if( ehiDiag.getRetVal() == JOptionPane.OK_OPTION )
		{
			final String newHost = ehiDiag.getHostName();
			final String newUser = ehiDiag.getUserName();
			final String newPswd = ehiDiag.getPassword();

			// A missing stored sender becomes "" so the prompt below runs.
			String from = PreferencesMgr.get( "com.elranex.component.mail",
				"addressFrom" );
			if ( from == null )
			{
				from = "";
			}

			// Ask for a valid sender address, using the cached value
			// from preferences, if present
        	while ( from != null && from.length() < 2 )
	        {
	        	from = JOptionPane.showInputDialog( getFrame(this),
	        		ResMgr.getMessage(CLASS, 74133, "Enter your e-mail address."),
	                ResMgr.getMessage(CLASS, 51799, "Sender's E-mail"),
	                JOptionPane.QUESTION_MESSAGE);
		    }

			// Cancelling the prompt abandons the mail.
			if( from == null )
			{
				return;
			}

			//
			// Setup initial recipient(s)
			//
			ArrayList recipientsList = new ArrayList(1);
			recipientsList.add( new EmailToModel( EmailModel.TYPE_TO, to ));
	
			//
			// Show email dialog
			//
			EmailDialog emailDialog = new EmailDialog( getFrame(this) );
			emailDialog.setHostName( newHost );
			emailDialog.setUserName( newUser );
			emailDialog.setPassword( newPswd );
			EmailBean bean = emailDialog.getEmailBean();
			bean.setFromAddress( from );
			bean.setRecipientList(recipientsList);
			bean.setSubject( subject );
			bean.setMessage( log );
			// Fixed 700 by 500 size, centered over this panel.
			emailDialog.setSize(700, 500);
			Utility.centerWindow(this, emailDialog);
			emailDialog.show();
		}
	}

	/**
	 * Walks up the parent chain to the nearest JFrame to own dialogs; when the chain ends without
	 * one, a new frame is returned instead.
	 */
	private JFrame getFrame(Component c)
	{
		JFrame frame = null;
		if ( c instanceof JFrame )
		{
			frame = (JFrame)c;
		}
		else
		{
			Container comp = c.getParent();
			while ( !(comp instanceof JFrame) )
			{
				comp = comp.getParent();
				if ( comp == null || !(comp instanceof Container) )
				{
					frame = new JFrame();
					return frame;
				}
			}
			if ( comp != null )
			{
				frame = (JFrame)comp;
			}
			else
			{
				frame = new JFrame();
			}
		}
		return frame;
	}

	/**
	 * Return the log as a long formatted string suitable for display in a text
	 * area.
	 */
	private String getLog() {
		// Uses the same filter as the table, so copies, files and mails hold only the shown
		// severities.
		final int intValue = ((Integer)severityFilter.getSelectedAppData()).intValue();
		final List entryList = getLogForDebugLevel(intValue);
		Iterator iter = entryList.iterator();
		StringBuffer sb = new StringBuffer("");
		while (iter.hasNext()) {
			JobLogValue logItem = (JobLogValue)iter.next();
			if (logItem != null) {
				final String severity = SysLog.getSeverityName( logItem.getSeverity() );
				final Throwable exception = logItem.getException();
				// Each entry becomes one line "<name><date><source>message", where name is the
				// severity name and date comes from getDate.
				sb.append("<");
				sb.append(severity);
				sb.append("><");
				sb.append(getDate(logItem));
				sb.append("><");
				sb.append(logItem.getSource());
				sb.append(">");
				sb.append(logItem.getMsg().getMessage());
				sb.append("\n");

				// append stack trace if exception !=null
				if( exception != null )
				{
					String	msg		= exception.getMessage();

					// if msg is null or blank use exception string instead
					if( msg == null || msg.trim().length() == 0 )
						msg = exception.toString();

					// The stack trace is captured in memory through a PrintStream so it can be
					// appended as text.
					ByteArrayOutputStream	s	= new ByteArrayOutputStream();
					PrintStream				ps	= new PrintStream( s );
					exception.printStackTrace( ps );
					sb.append( msg );
					sb.append( "\n" );
					sb.append( s.toString() );
					sb.append( "\n" );
					try
					{
						s.close();
						ps.close();
					}
					catch( IOException e ){}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the entry's logging time, or the current time when the entry or its time is missing,
	 * so the text never holds null for the date.
	 */
	private Date getDate(JobLogValue logItem) {
		Date date = null;
		if ( logItem != null ) {
			date = logItem.getLoggingTime();
		}

		if ( date == null ) {
			date = new Date();
		}

		return date;
	}

	private void initDebugLevelCombo()
	{
		// The renderer draws severity icons; a selection updates the tooltip and rebuilds the
		// table.
		severityFilter.setRenderer(new IconComboBoxRenderer());
		severityFilter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				severityFilter.setToolTipText(severityFilter.getToolTipText());
				updateTable();
			}
		});

		// Only severities 1 to 4 are offered, so debug (0) entries are hidden at every setting,
		// while 100 entries pass even the strictest filter because 100 >= 4.
		severityFilter.addItem( SysLog.getSeverityName(1),
								new Integer(1) );
		severityFilter.addItem( SysLog.getSeverityName(2),
								new Integer(2) );
		severityFilter.addItem( SysLog.getSeverityName(3),
								new Integer(3) );
		severityFilter.addItem( SysLog.getSeverityName(4),
								new Integer(4) );
		// Sets the first tooltip for the initial selection.
		severityFilter.setToolTipText(severityFilter.getToolTipText());
	}

	/**
	 * Renders the severity combo entries with their severity icon.
	 */
	class IconComboBoxRenderer extends DefaultListCellRenderer
	{
		/**
		 * Looks up each item's icon by mapping its display name back to a severity.
		 */
		public Component getListCellRendererComponent(JList list, Object comp, int index, boolean sel, boolean f)
		{
			Component c = super.getListCellRendererComponent(list, comp, index, sel, f);
			Icon icon = null;
			if ( c instanceof JLabel )
			{
				// The cast expects each list value to be the severity name string added by
				// initDebugLevelCombo.
				String severity = (String)comp;
				icon = SysLog.getSeverityIcon( getSeverity(severity) );

				((JLabel)c).setIcon( icon );
			}
			
			// tooltip text will show the severities which are at least as
			// critical as the one actually selected
			if (sel && index > -1)
			{
				int intValue = ((Integer)severityFilter.getAppDataAt(index)).intValue();
				String message = ResMgr.getMessage( CLASS, 60855, "Show log for severity:" );
				
				for ( int i = intValue; i<= 4; i++ )
				{
					message +=  "\n" + SysLog.getSeverityName( i );
				}
					
				list.setToolTipText( message );
			}
			
			return c;
		}

		/**
		 * Reverse lookup from a severity name to its number; a name that matches none gives 1.
		 */
		private int getSeverity(String severityString) {
			int severity = 1;
			if ( severityString.equals( SysLog.getSeverityName(0)))
			{
				severity = 0;
			}
			else if ( severityString.equals( SysLog.getSeverityName(1)))
			{
				severity = 1;
			}
			else if ( severityString.equals( SysLog.getSeverityName(2)))
			{
				severity = 2;
			}
			else if ( severityString.equals( SysLog.getSeverityName(3)))
			{
				severity = 3;
			}
			else if ( severityString.equals( SysLog.getSeverityName(4)))
			{
				severity = 4;
			}
			else if ( severityString.equals( SysLog.getSeverityName(100)))
			{
				severity = 100;
			}
			return severity;
		}
	}

	/**
	 * New list of entries whose severity is at least the level, in arrival order: level 3 over
	 * severities 1, 3, 4, 100 keeps 3, 4, 100.
	 */
	private ArrayList getLogForDebugLevel( final int debugLevel )
	{
		Iterator iter = logItemList.iterator();
		ArrayList debugLevelEntries = new ArrayList();
		while (iter.hasNext()) {
			JobLogValue logValue = (JobLogValue)iter.next();
			if ( logValue.getSeverity() >= debugLevel )
				debugLevelEntries.add( logValue );
		}
		return debugLevelEntries;
	}

	/**
	 * Prints the log table page by page.
	 */
	class PrintTable implements Printable
	{
		/**
		 * Starts at 1 so page 0 is always laid out; print recomputes it, and later page requests
		 * are checked against the real count.
		 */
		protected int m_maxNumPage = 1;
		protected JLabel m_title = new JLabel();
		
		private JTable logTable;

		public PrintTable()
		{
		}

		public void setTable(JTable table)
		{
			logTable = table;
		}

		public void setTitle(String s)
		{
			m_title.setText(s);
		}
		
		public void printData()
		{
			try
			{
				PrinterJob prnJob = PrinterJob.getPrinterJob();
				prnJob.setPrintable(this);
				if (!prnJob.printDialog())
				{
					return;
				}
				// Reset before each job so an earlier page count does not cut off page 0.
				m_maxNumPage = 1;
				prnJob.print();
			}
			catch (PrinterException e)
			{
				e.printStackTrace();
			}
		}
		
		public int print(Graphics pg, PageFormat pf, int pageNumber) throws PrinterException
		{
			// Requests past the computed count end the job.
			if (pageNumber >= m_maxNumPage )
			{
				return NO_SUCH_PAGE;
			}
			
			pg.translate((int) pf.getImageableX(), (int) pf.getImageableY());
			int wPage = 0;
			int hPage = 0;
			
			if( pf.getOrientation() == PageFormat.PORTRAIT)
			{
				wPage = (int) pf.getImageableWidth();
				hPage = (int) pf.getImageableHeight();
			}
			else
			{
				// Landscape widens the usable width by half: 500 imageable becomes 750, clipped to
				// that area.
				final int wpf = (int) pf.getImageableWidth();
				wPage = wpf + wpf/2;
				hPage = (int) pf.getImageableHeight();
				pg.setClip(0, 0, wPage, hPage);
			}
			
			int y = 0;

			pg.setFont(m_title.getFont());
			pg.setColor(Color.black);
			pg.getFont();
			// Title baseline sits one font ascent down, then a 20 pixel gap before the header.
			y += pg.getFontMetrics().getAscent();
			pg.drawString(m_title.getText(), 0, y);
			y += 20;

			pg.setFont(logTable.getFont().deriveFont(Font.BOLD));
			FontMetrics hdrFM = pg.getFontMetrics();
			
			TableColumnModel colModel = logTable.getColumnModel();
			int nColumns = colModel.getColumnCount();
			
			int[] x = new int[nColumns];
			x[0] = 0;
			
			y += hdrFM.getAscent();
			
			// Columns are placed left to right at their table widths; the first that would pass
			// the page width and all after it are dropped: widths 400, 150, 100 on a 500 wide page
			// print only column 0.
			for (int i=0; i<nColumns; i++)
			{
				TableColumn tk = colModel.getColumn(i);
				int nw = tk.getWidth();
				if (x[i] + nw > wPage)
				{
					nColumns = i;
					break;
				}
				// Guarded so the next x is written only for a column that exists.
				if ( i+1 < nColumns) x[i+1] = x[i] + nw;
				pg.drawString((String)tk.getIdentifier(), x[i], y);
			}
			
			pg.setFont(logTable.getFont());
			FontMetrics fm = pg.getFontMetrics();
			int H = fm.getHeight();
			// Page capacity uses 1.5 times the line height, at least 10 pixels, per row.
			int rowH = Math.max((int)(H*1.5), 10);
			// With 95 rows, 600 pixels left and rowH 18, 600/18 = 33 rows per page and ceil(95/33)
			// = 3 pages.
			int nm = (int)Math.ceil((logTable.getRowCount() / (double)((hPage-y)/rowH)));
			m_maxNumPage = Math.max(nm, 1);
			logTable.getModel();
			// Page 1 of that example covers rows 33 up to 65, rowE being min(95, 66) and
			// exclusive.
			int rowS = pageNumber*((hPage-y)/rowH);
			int rowE = Math.min(logTable.getRowCount(), (pageNumber+1)*((hPage-y)/rowH));
			for (int row=rowS; row<rowE; row++)
			{
				y += H;
				for (int col=0; col<nColumns; col++)
				{
					// Header and cells use the same x offsets, so each value lines up under its
					// column title.
					int modelCol = logTable.getColumnModel().getColumn(col).getModelIndex();
					Object obj = logTable.getValueAt(row, modelCol);
					String svalue = obj.toString();					
					pg.setColor(Color.black);
					pg.drawString(svalue, x[col], y);
				}
			}
			System.gc();
			return PAGE_EXISTS;
		}
	}

    /**
     * Sort and filter requests from the table are received here and have no effect.
     */
    public void handleSortFilterRequest(SortFilterEvent e)
    {
    }
}
