/*
 * Shows a button whose icon and tooltip reflect the highest severity logged since the last reset,
 * and forwards each logged event to one shared LogViewerBean frame. setLog subscribes the button
 * to a DefaultSystemLog. From then on, messageLogged raises the indicator and hands the event to
 * the viewer, and a click on the button shows that viewer. reset puts the indicator back to the OK
 * state, and the viewer's severity button calls it too. setLogLocation must run before the mail or
 * dialog helpers, because they read the resolved log file.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.DefaultSystemLog;
import com.elranex.common.VersionInfo;
import com.elranex.common.email.EmailBean;
import com.elranex.common.email.EmailDialog;
import com.elranex.common.gui.EButton;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextArea;
import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.Utility;
import com.elranex.sdk.log.Log;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

//------------------------------------------------------------------------------------------------

public class LogBean extends EButton implements DefaultSystemLog.LogListener
{
	/**
	 * Owning class passed to ResMgr and IconMgr, so message and icon lookups resolve against this
	 * class.
	 */
	private static final transient Class CLASS = LogBean.class;

	// The actual log that is watched
	private Log				log = null;
	/**
	 * Raw location as given to setLogLocation; until that call it holds the localized placeholder
	 * text.
	 */
	private String			logLocation = 
		ResMgr.getMessage( CLASS, 67934, "\"Not Provided\"" );
	/**
	 * Highest severity seen since the last reset; -1 means nothing has been logged yet, which maps
	 * to the OK icon and tooltip.
	 */
	private int				severity = -1;
	/**
	 * Absolute form of the log location; it stays null until setLogLocation is called.
	 */
	private File            logFile = null;
	private int				lastViewedLocation = 0;
	// Viewer window that receives every logged message; re-used for each
	// user request.
	private LogViewerBean 	logViewerBean = new LogViewerBean( this );

	/**
	 * Icons are package-visible because LogViewerBean picks its severity icon from them; the
	 * system error icon loads the same image as the error icon.
	 */
	static final ImageIcon LOG_OK_ICON	= IconMgr.getIcon( CLASS, "images/LogFileOK16.gif" );
	static final ImageIcon LOG_INFO_ICON = IconMgr.getIcon( CLASS, "images/LogFile16.gif" );
	static final ImageIcon LOG_WARNING_ICON	= IconMgr.getIcon( CLASS, "images/LogFileWarn16.gif" );
	static final ImageIcon LOG_ERROR_ICON	= IconMgr.getIcon( CLASS, "images/LogFileError16.gif" );
	static final ImageIcon LOG_SYSERROR_ICON = IconMgr.getIcon( CLASS, "images/LogFileError16.gif" );
        static final ImageIcon LOG_DEBUG_ICON = IconMgr.getIcon(CLASS, "images/debug.gif");
	/**
	 * Tooltip texts chosen by getLogTooltip for each severity level.
	 */
	static final String	LOG_OK		= 
		ResMgr.getMessage( CLASS, 5900, "No new Messages in the log file" );
	static final String	LOG_INFO	= 
		ResMgr.getMessage( CLASS, 32568, "New messages have been written to the \nlog file with a max severity of INFO." );
	static final String	LOG_WARNING	= 
		ResMgr.getMessage( CLASS, 40881, "New messages have been written to the \nlog file with a max severity of WARNING." );
	static final String	LOG_ERROR	= 
		ResMgr.getMessage( CLASS, 98434, "New messages have been written to the \nlog file with a max severity of ERROR." );
	static final String	LOG_SYSERROR =
		ResMgr.getMessage( CLASS, 53391, "New messages have been written to the \nlog file with a max severity of SYS_ERROR." );
	static final String LOG_DEBUG = ResMgr.getMessage(CLASS, 54459, "New messages have been written to the \nlog file with a max severity of DEBUG.");

	//------------------------------------------------------------------------------------------------

	public LogBean()
	{
		super();
		setText(ResMgr.getMessage( CLASS, 15979, "Log" ));
		// Puts the button in the OK state before any log is attached.
		reset();
		
		// Every click shows the same viewer instance, so messages gathered while it was hidden are
		// still listed.
		addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent theEvent ) {
				showLogViewer();
			}
		});
	}
	
	//------------------------------------------------------------------------------------------------
	
	public void
	exitRuntime()
	{
		// Releases the viewer frame; clearing the field makes a second call do nothing.
		if ( logViewerBean != null )
		{
			logViewerBean.dispose();
			logViewerBean = null;
		}
	}

	//------------------------------------------------------------------------------------------------

	public Log getLog()
	{
		return log;
	}

	public void setLog( Log newLog )
	{
		// A log is only ever stored when it is a DefaultSystemLog, so this cast holds;
		// unsubscribing first stops the old log from still driving this button.
		if ( log != null )
		{
			((DefaultSystemLog)log).removeLogListener( (DefaultSystemLog.LogListener) this );
		}
		// Clears the indicator so the new log starts from OK.
		reset();
			
		// Logs of other types are not subscribed, since the listener interface belongs to
		// DefaultSystemLog.
		if (( newLog != null )&&( newLog instanceof DefaultSystemLog ))
		{
			this.log = newLog;
			((DefaultSystemLog)log).addLogListener( (DefaultSystemLog.LogListener) this );
		} 
		
	}

	//------------------------------------------------------------------------------------------------

	public void messageLogged( DefaultSystemLog.LogEvent event )
	{
		if ( event == null ) return;
		
		int currentSeverity = event.getSeverity();
		// Severity 100 is plain output and never raises the indicator
		if (( currentSeverity != 100 )
			&&( currentSeverity > severity ))
		{
			// The indicator only climbs: with severity at -1, a warning (2) sets it to 2 and shows
			// the warning icon, and a later info (1) leaves it at 2 until reset.
			severity = currentSeverity;
			setToolTipText(getLogTooltip( severity ));
			setIcon(getLogIcon( severity ));
		}
		
		// The viewer receives every event, including severity 100 and those that did not change
		// the indicator.
		logViewerBean.messageLogged( event );
	}

	//------------------------------------------------------------------------------------------------

	public void 
	reset()
	{
		// -1 is below every level from 0 to 4, so the next message at any of those levels raises
		// the indicator again.
		severity = -1;
		setToolTipText(LOG_OK);
		setIcon(LOG_OK_ICON);
	}

	//------------------------------------------------------------------------------------------------

	private void
	showLogViewer()
	{
		logViewerBean.show();
	}

	//------------------------------------------------------------------------------------------------


	private static final String
	getLogTooltip( int severity )
	{
		// debug(0), info(1), warning(2), error(3), system error(4)
		switch( severity )
		{
			case 0: return LOG_DEBUG;
			case 1: return LOG_INFO;
			case 2: return LOG_WARNING;
			case 3: return LOG_ERROR;
			case 4: return LOG_SYSERROR;
		}
		// Any other value, such as -1 or the plain output severity 100, falls back to the OK text.
		return LOG_OK;
	}

	//------------------------------------------------------------------------------------------------

	private static final Icon
	getLogIcon( int severity )
	{
		switch( severity )
		{
			case 0: return LOG_DEBUG_ICON;
			case 1: return LOG_INFO_ICON;
			case 2: return LOG_WARNING_ICON;
			case 3: return LOG_ERROR_ICON;
			case 4: return LOG_SYSERROR_ICON;
		}
		// Same fallback as the tooltip: -1, 100 and unknown levels give the OK icon.
		return LOG_OK_ICON;
	}

	//-----------------------------------------------------------------------------

	public String
	getLogLocation()
	{
		return logLocation;
	}

	//-----------------------------------------------------------------------------

	public 	int
	getSeverity()
	{
		return severity;
	}
	
	//-----------------------------------------------------------------------------

	public void
	setLogLocation( String location )
	{
		logLocation = location;
		// Relative paths resolve against the working directory, and the viewer gets the absolute
		// path while getLogLocation still returns the raw string; a null location makes the File
		// constructor throw NullPointerException.
		logFile = new File(location).getAbsoluteFile();
		logViewerBean.setLogLocation(logFile.getAbsolutePath());
	}

   //-----------------------------------------------------------------------------

	private static final Highlighter.HighlightPainter warningPainter =
		new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
	
	private static final Highlighter.HighlightPainter errorPainter =
		new DefaultHighlighter.DefaultHighlightPainter(Color.pink);
	
	/**
	 * Tags built the same way as the severity prefix LogViewerBean writes before each message.
	 */
	private static final String warningTag = "<" + SysLog
		.getSeverityName(2) + ">";
	private static final String errorTag = "<" + SysLog
		.getSeverityName(3) + ">";
	private static final String sysErrorTag = "<" + SysLog
		.getSeverityName(4) + ">";

	
	/**
	 * Builds a modal dialog with the severity header, the log file path, a read-only text area and
	 * OK and E-mail buttons. The window root must be a Frame or a Dialog, because anything that is
	 * not a Frame is cast to Dialog.
	 */
	private void
	showLogFileViewer( final int severity )
	{
		String title = ResMgr.getMessage( CLASS, 80731, "Log Viewer" );
		Icon icon = getLogIcon( severity );
		Component parent = SwingUtilities.getRoot( this );
		// Create the dialog
		final JDialog dialog;
		if( parent instanceof Frame )
		{
			dialog = new JDialog((Frame)parent, title, true);	
		}
		else
		{
			dialog = new JDialog((Dialog)parent, title, true);	
		}
		// Create the content of the dialog
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		// Display header information at top
		ELabel iconLabel = new ELabel( icon );
		ELabel severityLabel = new ELabel();
		// -1 means nothing has been logged since the last reset.
		if (severity == -1) {
			severityLabel.setText(ResMgr.getMessage( CLASS, 28903, "No new log messages." ));
		} else {
			severityLabel.setText(ResMgr.getMessage( CLASS, 29710, "Maximum severity of new log messages: {0}", 
			SysLog.getSeverityName(severity)));
		}
		ELabel fileLabel = new ELabel( ResMgr.getMessage( CLASS, 36953, "Log File:" ));
		// Left out of focus traversal so tabbing skips the read-only path.
		ETextField fileName = new ETextField() {
			public boolean isFocusTraversable() {
				return false;
			}
		};
		// Reads logFile, so setLogLocation must have been called first.
		fileName.setText(logFile.getPath());
		fileName.setEditable(false);
		fileName.setMargin(new Insets(0, 3, 0, 3));
		JPanel msgPanel = new JPanel(new GridBagLayout());
		Insets theInsets = new Insets( 2, 5, 2, 5 );
        // The icon spans both rows (gridheight 2) to the left of the severity text and the file
        // path.
        msgPanel.add( iconLabel, new GridBagConstraints(
            0, 0, 1, 2, 0.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
            new Insets(0,10,0,10), 0, 0) );
		msgPanel.add( severityLabel, new GridBagConstraints(
			1, 0, 2, 1, 1.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			theInsets, 0, 0) );
		msgPanel.add( fileLabel, new GridBagConstraints(
			1, 1, 1, 1, 0.0, 1.0, 
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(2,5,2,1), 0, 0) );
		msgPanel.add( fileName, new GridBagConstraints(
			2, 1, 1, 1, 1.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(2,1,2,5), 0, 0) );
		contentPane.add( msgPanel, BorderLayout.NORTH );
		// Display the file viewer in the center of the dialog.
		contentPane.add( createFileViewer(), BorderLayout.CENTER );
		// Display buttons at the bottom of the dialog.
		EButton okButton = new EButton( ResMgr.getMessage( CLASS, 58666, "OK" ));
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				dialog.dispose();
			}
		});
		EButton mailButton = new EButton( ResMgr.getMessage( CLASS, 50867, "E-mail Log" ));
		mailButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// The dialog is passed as parent so the mail dialog stacks over this modal dialog.
				showMailDialog( dialog );
			}
		});
		JPanel buttonPanel =  new JPanel(new GridBagLayout());
		buttonPanel.add( okButton, new GridBagConstraints(
			0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, theInsets, 0, 0) );
		buttonPanel.add( mailButton, new GridBagConstraints(				
			1, 0, 1, 1, 0.0, 0.0, 
			GridBagConstraints.EAST, GridBagConstraints.NONE, theInsets, 0, 0) );
		contentPane.add( buttonPanel, BorderLayout.SOUTH );
		// Display the dialog and wait.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo( this );
		dialog.getRootPane().setDefaultButton( okButton );
		okButton.requestFocus();
		// On a modal dialog, show blocks until OK, the close box or dispose ends it; the dispose
		// after it frees the window in each of those cases.
		dialog.show();
		dialog.dispose();
	}


   //-----------------------------------------------------------------------------

	private JComponent
	createFileViewer()
	{
		// 15 rows by 50 columns sets the preferred size that pack uses.
		ETextArea fileViewer = new ETextArea(15,50) {
			public boolean isFocusTraversable() {
				return false;
			}
		};
		fileViewer.setMargin(new Insets(5, 5, 5, 5));
		fileViewer.setEditable(false);
		JScrollPane scrollPane = new JScrollPane( 
			fileViewer,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}
	
   //-----------------------------------------------------------------------------

	private void
	showMailDialog( Dialog parent )
	{
		// The body names the file path; the file itself goes along as an attachment.
		String text = 
			ResMgr.getMessage( CLASS, 4342, "The log from {0} is attached.\n\n", logFile.getPath());
		EmailBean email = new EmailBean();
		// Addressed to the support address from EmailDialog; the user reviews and sends it through
		// the dialog opened below.
		email.addTo( EmailDialog.getSupportAddress());
		email.setSubject( VersionInfo.instance().getProductName() 
			+ " " + ResMgr.getMessage( CLASS, 89330, "Gateway Log" ));
		email.setMessage( text );
		email.addAttachment( logFile );
		email.showDialog( parent, ResMgr.getMessage( CLASS, 21960, "Send Gateway Log" ));		
	}
   
   //-----------------------------------------------------------------------
   
   public Point getToolTipLocation(MouseEvent event) {
      // Utility computes the tooltip position from this button and the mouse event.
      return Utility.getToolTipLocationAbove( this, event );
   }
   
}

//------------------------------------------------------------------------------------------------
