/*
 * Keeps a running, highlighted transcript of log events in a reusable frame. The frame holds a
 * severity button, the log file path, and Copy, OK and E-mail buttons. LogBean creates one
 * instance and calls messageLogged for each event. Each call appends a severity-tagged,
 * timestamped line, colours warnings and errors, appends any stack trace, and raises the severity
 * icon and heading when the level climbs. All buttons share one listener, and handleActionEvent
 * dispatches on the event source. The severity button resets both this frame and the owning
 * LogBean, while OK only hides the frame, so its text stays between showings.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.DefaultSystemLog;
import com.elranex.common.VersionInfo;
import com.elranex.common.email.EmailBean;
import com.elranex.common.email.EmailDialog;
import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextArea;
import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.DateTimeUtils;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

//-------------------------------------------------------------------------------

public class LogViewerBean extends EFrame
{
   /**
    * Class key for ResMgr and IconMgr lookups.
    */
   private static final transient Class CLASS = LogViewerBean.class;
   // Frame settings
   private String          title = ResMgr.getMessage( CLASS, 80731, "Log Viewer" );
   private EButton		   btnSeverity  = new EButton();
   private ELabel          heading      = new ELabel( ResMgr.getMessage( CLASS, 28903, "No new log messages." ));
   private ELabel          fileLabel	= new ELabel( ResMgr.getMessage( CLASS, 36953, "Log File:" ));
   private ETextField      fileName     = new ETextField();
   private JPanel          msgPanel     = new JPanel(new GridBagLayout());
   /**
    * Built in init by createFileViewer.
    */
   private ETextArea       fileViewer   = null;
   private JScrollPane     fileViewerPane = null;
   private EButton         okButton     = new EButton( ResMgr.getMessage( CLASS, 58666, "OK" ));
   private EButton         mailButton   = new EButton( ResMgr.getMessage( CLASS, 50867, "E-mail Log" ));
   private EButton		 copyButton	= new EButton( ResMgr.getMessage( CLASS, 65503, "Copy" ) );
   /**
    * One listener shared by all four buttons; handleActionEvent tells them apart by source.
    */
   private ActionListener	  actionListener = new ActionListener()
   {
      public void actionPerformed( ActionEvent theEvent )
      {
         handleActionEvent( theEvent );
      }
   };
   
   private JPanel          buttonPanel =  new JPanel(new GridBagLayout());
   
   /**
    * Yellow marks warning lines.
    */
   private static final Highlighter.HighlightPainter warningPainter =
	   new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
   
   /**
    * Pink marks error and system error lines.
    */
   private static final Highlighter.HighlightPainter errorPainter =
	   new DefaultHighlighter.DefaultHighlightPainter(Color.pink);
   
   private String			 logLocation = null;
   /**
    * Highest severity shown since the last reset; -1 selects the OK icon.
    */
   private int				highestSeverity = -1;
   // If the log bean is provided then log events will be forwarded to the bean
   // so it can also be updated
   private LogBean			logBean = null;

   /**
    * Standalone viewer with no LogBean; the severity reset then affects only this frame.
    */
   public LogViewerBean()
   {
	   this( null );
   }
 
   //------------------------------------------------------------------------

   public LogViewerBean( LogBean theLogBean )
   {
	   logBean = theLogBean;
	   init();
   }
   
   //------------------------------------------------------------------------
   
   private void
   init()
   {
	   setTitle( ResMgr.getMessage( CLASS, 80731, "Log Viewer" ));
	   
       getContentPane().setLayout(new BorderLayout());

	   // Construct the user interface
       fileName.setEditable(false);
       fileName.setMargin(new Insets(0, 3, 0, 3));
       
       // highestSeverity is still -1 at this point, so the button starts with the OK icon.
       btnSeverity.setIcon(getLogIcon(highestSeverity));

       Insets theInsets = new Insets( 2, 5, 2, 5 );
       btnSeverity.setToolTipText( ResMgr.getMessage( CLASS, 75094, "Click here to reset the Log Severity icon back to the OK state" ));
       
       msgPanel.add( btnSeverity, new GridBagConstraints(
           0, 0, 1, 2, 0.0, 1.0, 
           GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
           new Insets(0,10,0,10), 0, 0) );
       msgPanel.add( heading, new GridBagConstraints(
           1, 0, 2, 1, 1.0, 0.0, 
           GridBagConstraints.WEST, GridBagConstraints.NONE,
           theInsets, 0, 0) );
       msgPanel.add( fileLabel, new GridBagConstraints(
           1, 1, 1, 1, 0.0, 1.0, 
           GridBagConstraints.EAST, GridBagConstraints.NONE,
           new Insets(2,5,2,1), 0, 0) );
       // Unlike the other header cells, the path field fills horizontally, so long paths get the
       // spare width.
       msgPanel.add( fileName, new GridBagConstraints(
           2, 1, 1, 1, 1.0, 0.0, 
           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
           new Insets(2,1,2,5), 0, 0) );
       getContentPane().add( msgPanel, BorderLayout.NORTH );
      
      fileViewer = createFileViewer();
      fileViewerPane = new JScrollPane( 
          fileViewer,
          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      getContentPane().add( fileViewerPane, BorderLayout.CENTER );
     
	   okButton.addActionListener( actionListener );
	   mailButton.addActionListener(actionListener );
	   copyButton.addActionListener( actionListener );
	   btnSeverity.addActionListener( actionListener );
	   
	   mailButton.setIcon( 
		   IconMgr.getIcon( CLASS, "com/elranex/sdk/resources/mail16.gif" ));
  	   copyButton.setIcon( 
		   IconMgr.getIcon( CLASS, "com/elranex/sdk/resources/copy.gif" ));
	   
	   mailButton.setToolTipText( 
		   ResMgr.getMessage( CLASS, 58827, "Mail the selected text to any e-mail address \nyou specify. If no text is selected, \nthen all text will be e-mailed." ));
	   copyButton.setToolTipText( 
		   ResMgr.getMessage( CLASS, 9304, "Copy the selected text to the clipboard. If \nno text is selected, then all text will \nbe copied to the clipboard." ));
	   okButton.setToolTipText( 
		   ResMgr.getMessage( CLASS, 7, "Dismiss this Log Viewer window" ));

       // Gives the three bottom buttons a common size through Utility.
       Utility.sizeButtons(
			new EButton[] {okButton, mailButton, copyButton } );
	   
       buttonPanel.add( copyButton, new GridBagConstraints(
	        0, 0, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0) );
	   
       // Only OK gets horizontal weight, so it holds the centre and pushes Copy and E-mail to the
       // edges; its ipadx of 10 widens it further.
       buttonPanel.add( okButton, new GridBagConstraints(
	        1, 0, 1, 1, 1.0, 0.0,
	        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5), 10, 0) );
       buttonPanel.add( mailButton, new GridBagConstraints(				
           2, 0, 1, 1, 0.0, 0.0, 
           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0) );
       getContentPane().add( buttonPanel, BorderLayout.SOUTH );

       getRootPane().setDefaultButton( okButton );
       okButton.requestFocus();
	   
	   // Set the size & position
	   setSize( 400, 400 );
	   Utility.centerWindow( this );
   }
   
   // Event handler
   //--------------------------------------------------------------------------------------------------------------------

   private void
   handleActionEvent( ActionEvent theEvent )
   {
	   Object source = theEvent.getSource();
	   
	   // Check for OK (Close)
	   
	   if ( source == okButton )
	   {
		   // Close
		   hide();
	   }
	   else if ( source == mailButton )
	   {
		   // mail
		   showMailDialog();
	   }
	   else if ( source == copyButton )
	   {
		   // Copy the selected text to the system clipboard.
		   String selectedText = fileViewer.getSelectedText();
		   // An empty selection counts as none, so Copy always puts text on the clipboard, and it
		   // uses the whole transcript when nothing is selected.
		   if ( selectedText == null || selectedText.length() <= 0 )
		   {
			   // No selection.  Grab all the text in the text area.
			   selectedText = fileViewer.getText();
		   }
		   // Copy the text to the clipboard.
		   Toolkit.getDefaultToolkit().
		   getSystemClipboard().setContents(
			   new StringSelection(selectedText), null);
	   }
	   else if ( source == btnSeverity )
	   {
		   // This can be used to reset the icon back to the OK state
		   highestSeverity = -1;
		   btnSeverity.setIcon(getLogIcon(highestSeverity));
		   // Reset the log bean's icon as well
		   if ( logBean != null )
		   {
			   logBean.reset();
		   }
	   }

   }

   //-----------------------------------------------------------------------------

	private ETextArea
	createFileViewer()
	{
		// Assigns the field directly and returns it, and init stores the same object again; 30
		// rows by 50 columns exceeds the 400 by 400 frame, so the scroll pane shows the rest.
		fileViewer = new ETextArea(30,50); 
		fileViewer.setMargin(new Insets(5, 5, 5, 5));
		fileViewer.setEditable(false);
		return fileViewer;
	}

   //-----------------------------------------------------------------------------

	public void
	messageLogged( DefaultSystemLog.LogEvent event )
	{
		// The event must not be null; LogBean returns early on null before forwarding here.
		Document document = fileViewer.getDocument();
		Highlighter highlighter = fileViewer.getHighlighter();
		IStringIfc message = event.getMessage();
		Throwable transException = event.getException();
		int theSeverity = event.getSeverity();
		Highlighter.HighlightPainter thePainter = null;
		// Append message details to the text area pane
		int startLen = document.getLength();
		StringBuffer msgBuffer = new StringBuffer();
		// Line format is <SEVERITY> timestamp: message, and the timestamp is taken when the event
		// reaches this method, not from the event.
		msgBuffer.append( '<' );
		msgBuffer.append( SysLog.getSeverityName( theSeverity ));
		msgBuffer.append( "> " );
		msgBuffer.append( DateTimeUtils.getDateTimeAsString( new Date()));
		if ( message != null )
		{
			msgBuffer.append( ": " );
			msgBuffer.append( message.getMessage());
		}
		msgBuffer.append( "\n" );
		fileViewer.append( msgBuffer.toString());
		// Determine if painting is required.
		int endLen = document.getLength() - 1;
		// Pick a highlight based on the severity.
		if ( theSeverity == 2 )
		{
			// Highlight the warning.
			thePainter = warningPainter;
		}
		else if (( theSeverity == 3 )
			   ||( theSeverity == 4 ))
		{
			// Highlight the error.
			thePainter = errorPainter;
		}
		// If the severity has increased then adjust the severity indicator
		// (severity 100 is plain output)
		if (( theSeverity != 100 )
			&&( theSeverity > highestSeverity ))
		{
			// Same rule as LogBean: 100 never raises the level, and it only climbs until the
			// severity button resets it.
			highestSeverity = theSeverity;
			heading.setText( 
				ResMgr.getMessage( CLASS, 29710, "Maximum severity of new log messages: {0}",
					SysLog.getSeverityName( theSeverity )));
			btnSeverity.setIcon(getLogIcon( theSeverity ));
		}
		
		if ( thePainter != null )
		{
			// A rejected range is ignored, which leaves the line unhighlighted.
			try {
				// The range covers the appended line minus its newline: with 10 characters already
				// present and a 30-character line appended, endLen is 39 and 10 to 39 is coloured;
				// the stack trace added below is not coloured.
				highlighter.addHighlight(startLen, endLen, thePainter);
			}
			catch (BadLocationException ble) {
			}
		}
		
		// Trace the exception (if present)
		StringBuffer exceptionBuffer = new StringBuffer();
		if ( transException != null )
		{
			// Create a string buffer containing the stack trace of the 
			// exception for later display.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The stack trace is printed into memory so it can be appended as plain text.
			PrintStream ps = new PrintStream (baos);
			transException.printStackTrace( ps );
			exceptionBuffer.append (baos.toString ());
			ps.close ();
			try { baos.close(); } catch( IOException theEx ) { }
		}
		// The newline is added even without an exception, so every entry is followed by a blank
		// line.
		exceptionBuffer.append('\n');
		fileViewer.append(exceptionBuffer.toString());
	}

	//------------------------------------------------------------------------

	public void
	setLogLocation( String theLocation )
	{
		// Only shown in the header; the viewer never reads the file, and its text comes from
		// messageLogged.
		logLocation = theLocation;
		fileName.setText( theLocation );
	}
	
   //-----------------------------------------------------------------------------
   
   private void
   showMailDialog()
   {
      // Sends the whole transcript in the message body, whatever is selected, and attaches
      // nothing.
      String text = fileViewer.getText();
      String message =  
      ResMgr.getMessage( CLASS, 73257, "Gateway Log\n\n{0}", text );
      
      EmailBean email = new EmailBean();
      email.addTo( EmailDialog.getSupportAddress());
      email.setSubject( VersionInfo.instance().getProductName() 
         + " " + ResMgr.getMessage( CLASS, 89330, "Gateway Log" ));
      email.setMessage( message );
      
      email.showDialog( this, ResMgr.getMessage( CLASS, 21960, "Send Gateway Log" ));
      }

   private static final Icon
   getLogIcon( int severity )
   {
      // Same mapping as LogBean.getLogIcon; anything outside 0 to 4, including -1 and 100, gives
      // the OK icon.
      switch( severity )
      {
          // debug(0), info(1), warning(2), error(3), system error(4)
		case 0: return LogBean.LOG_DEBUG_ICON;
         case 1: return LogBean.LOG_INFO_ICON;
         case 2: return LogBean.LOG_WARNING_ICON;
         case 3: return LogBean.LOG_ERROR_ICON;
         case 4: return LogBean.LOG_SYSERROR_ICON;
      }
      return LogBean.LOG_OK_ICON;
   }
}
