/*
 * Builds a Swing form that filters a job database by user, completion status, job name, model name
 * and a start-date range, and runs that query on demand. The constructor lays out the fields and
 * fills them from saved preferences. Focus listeners on the two editable date combos revalidate
 * their text and disable the Search button while either date cannot be parsed. Pressing Search
 * runs callPopulate, which turns the field text into query arguments, calls populate to fetch the
 * jobs, and then saves the criteria as the next defaults. populate hands results to setJobList and
 * reports failures through databaseQueryError; both are empty hooks here that a subclass can
 * override.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.Util;
import com.elranex.common.gui.ObservingComboBox;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.listener.EActionListener;
import com.elranex.common.gui.listener.EFocusListener;
import com.elranex.common.i18n.IString;
import com.elranex.common.utils.DateGroupingUtil;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.pse.JobInfoValue;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.PSEUtils;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;
import com.elranex.system.sdk.runtime.localdb.LocalDB;
import com.qt.datapicker.DatePicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JobDBQueryBean extends JPanel
{
   
    /**
     * Class token passed to ResMgr and IconMgr so that messages and the calendar icon are looked
     * up against this class; each ResMgr call also carries its default text.
     */
    private static final transient java.lang.Class CLASS = JobDBQueryBean.class;
    /**
     * Preferences node under which the six QUERY_* keys below hold the last search criteria;
     * jbInit reads them as defaults and callPopulate writes them after each search.
     */
    private static final String JOB_QUERY_BEAN = "JobQueryBean"; 
    private static final String QUERY_USER_NAME = "QueryUserName";
    private static final String QUERY_JOB_STATUS = "QueryJobStatus";
    private static final String QUERY_JOB_NAME = "QueryJobName";
    private static final String QUERY_MODEL_NAME = "QueryModelName";
    private static final String QUERY_JOB_START_AFTER_DATE = "QueryJobStartAfterDate";
    private static final String QUERY_JOB_START_BEFORE_DATE = "QueryJobStartBeforeDate";
    
   /**
    * Button, label and tooltip texts are resolved through ResMgr once, when the class loads.
    */
   private static final String SEARCH_BUTTON = ResMgr.getMessage( CLASS, 94302, "Search"  );
   private static final String UNFILTER_BUTTON = ResMgr.getMessage( CLASS, 92545, "Unfilter" );
   private static final String APPROX_CHECKBOX_LABEL = ResMgr.getMessage( CLASS, 63442, "Include approximation initialization jobs" );
   
   private static final String USER_LABEL =  ResMgr.getMessage( CLASS, 15653, "User"  );
    private static final String STATUS_LABEL =  ResMgr.getMessage( CLASS, 91287, "Job status"   );
    private static final String JOBNAME_LABEL =  ResMgr.getMessage( CLASS, 51304, "Job Name"   );
    private static final String MODELNAME_LABEL =  ResMgr.getMessage( CLASS, 6881, "Model Name"   );
    private static final String START_AFTER_DATE_LABEL =   ResMgr.getMessage( CLASS, 59203, "Job started on or after" );
    private static final String START_BEFORE_DATE_LABEL =   ResMgr.getMessage( CLASS, 28604, "Job started on or before" );
    
    private static final String SEARCH_TOOLTIP =  ResMgr.getMessage( CLASS, 57474, "Queries the database for all " +
    		"jobs matching the current search criteria." );
    private static final String UNFILTER_TOOLTIP =  ResMgr.getMessage( CLASS, 37686, "Unselects any row in the " +
    		"Job Tree explorer causing all loaded Jobs to be visible." );
    private static final String APPROX_CHECKBOX_TOOLTIP =  ResMgr.getMessage( CLASS, 50611,  "If checked causes " +
    		"query to include approximation initialization jobs." );
    
    private static final String USER_TOOLTIP =  ResMgr.getMessage( CLASS, 65933, "Restricts the database " +
    		"query to only return jobs for this user id." );
    private static final String STATUS_TOOLTIP =  ResMgr.getMessage( CLASS, 41403,  "Restricts the database " +
    		"query to only return jobs with this job completion status."  );
    private static final String JOBNAME_TOOLTIP =  ResMgr.getMessage( CLASS, 2510,  "Restricts the database " +
    		"query to only return jobs with this job name."  );
    private static final String MODELNAME_TOOLTIP =  ResMgr.getMessage( CLASS, 31929, "Restricts the database " +
    		"query to only return jobs with this model name." );
    private static final String START_AFTER_DATE_TOOLTIP =   ResMgr.getMessage( CLASS, 97354, "Restricts the " +
    		"database query to only return jobs which started on or after this date." );
    private static final String START_BEFORE_DATE_TOOLTIP =   ResMgr.getMessage( CLASS, 70415, "Restricts the " +
    		"database query to only return jobs which started on or before this date." );
   
   /**
    * Display text meaning no user filter; callPopulate turns it, like an empty field, into a null
    * user name, and jbInit shows it when the connection is local or anonymous.
    */
   private static final String RUN_LOCAL_USER_FILTER =  ResMgr.getMessage( CLASS, 77226, "<All>" );

    /**
     * Status choices shown in the status combo; index 0 is a blank entry meaning no status filter.
     * Entries 1 to 4 come from jobCcName and entries 5 to 8 from jobStatusName, and callPopulate
     * looks up the selected text here to find its code.
     */
    private String[] completionCodeArray = {"",  PSEUtils.jobCcName( 10 ), 
                                           PSEUtils.jobCcName( 40 ),
                                           PSEUtils.jobCcName( 20 ),
                                           PSEUtils.jobCcName( 50 ), 
                                           PSEUtils.jobStatusName( 2 ),
                                           PSEUtils.jobStatusName( 6 ),
                                           PSEUtils.jobStatusName( 4 ), 
                                           PSEUtils.jobStatusName( 8 )  };
    /**
     * Codes that match completionCodeArray by index, so both arrays must keep the same length and
     * order. For example, choosing the entry at index 2 makes callPopulate pass 40. The -1 at
     * index 0 is never read, because the lookup loop starts at 1.
     */
    private int[] completionCodeArrayValues = {-1, 10,  
                                           40, 
                                           20, 
                                           50, 
                                           2, 
                                           6, 
                                           4, 
                                           8   };
   private ComboBoxModel statusComboBoxModel = new javax.swing.DefaultComboBoxModel( completionCodeArray );

   DefaultComboBoxModel timeModel;
   /**
    * Both date combos list the grouping strings from DateGroupingUtil; jbInit casts these models
    * to DefaultComboBoxModel to insert a blank first entry, so they must stay that type.
    */
   private ComboBoxModel startDateAfterComboBoxModel = DateGroupingUtil.getTimeGroupingStrings();
   private ComboBoxModel startDateBeforeComboBoxModel = DateGroupingUtil.getTimeGroupingStrings();

   private JLabel searchUserLabel = new JLabel();
    private JLabel searchStatusLabel = new JLabel();
    private JLabel searchJobNameLabel = new JLabel();
    private JLabel searchModelNameLabel = new JLabel();
    private JLabel searchStartDateAfterLabel = new JLabel();
    private JLabel searchStartDateBeforeLabel = new JLabel();
   private JTextField searchUserTextField = new JTextField();
   private JTextField searchJobNameTextField = new JTextField();
   private JTextField searchModelNameTextField = new JTextField();
   
   /**
    * Set only while one of the three combos is inside its own setSelectedItem, so
    * textActionListener can tell a programmatic selection from a user action; each override clears
    * it in a finally block so an exception cannot leave it set.
    */
   private boolean suppressDateComboActionEvent;
   
   
   /**
    * Status combo whose setSelectedItem keeps suppressDateComboActionEvent raised for the duration
    * of the call.
    */
   private JComboBox searchStatusComboBox = new JComboBox(statusComboBoxModel)
   {
      public void setSelectedItem(Object item)
      {
            suppressDateComboActionEvent = true;
            try
            {
                super.setSelectedItem(item);
            }
            finally
            {
                suppressDateComboActionEvent = false;
            }
      }
   };

   /**
    * Editable after-date combo. Besides raising the suppress flag, its setSelectedItem requests
    * focus for the editor text field and then for the combo. Those focus changes reach
    * focusHandler, which jbInit registers on the editor, and it selects and revalidates the date
    * text.
    */
   private ObservingComboBox searchStartDateAfterComboBox = new ObservingComboBox( startDateAfterComboBoxModel)
   {
      public void setSelectedItem(Object item)
      {
            suppressDateComboActionEvent = true;
            try
            {
                super.setSelectedItem(item);
              ((JTextField)this.getEditor().getEditorComponent()).grabFocus();
              this.grabFocus();
            }
            finally
            {
                suppressDateComboActionEvent = false;
            }
      }
   };
        
   /**
    * Before-date counterpart of the after-date combo, with the same suppress flag and focus
    * requests in setSelectedItem.
    */
   private ObservingComboBox searchStartDateBeforeComboBox = new ObservingComboBox( startDateBeforeComboBoxModel){
          public void setSelectedItem(Object item)
         {
                suppressDateComboActionEvent = true;
                try
                {
                   super.setSelectedItem(item);
                  ((JTextField)this.getEditor().getEditorComponent()).grabFocus();
                  this.grabFocus();
                }
                finally
                {
                    suppressDateComboActionEvent = false;
                }
          }
   };
   
   /**
    * Calendar buttons placed to the east of each date combo; their listeners open a DatePicker on
    * the matching combo.
    */
   final JButton searchStartDateAfterComboBoxDateButton = new javax.swing.JButton();
   final JButton searchStartDateBeforeComboBoxDateButton = new javax.swing.JButton();
   
   private JButton searchButton = new JButton();
   private JButton unfilterJobsButton = new JButton();
   private GridBagLayout searchPanelGridBagLayout = new GridBagLayout();
   
    /**
     * Search button handler; it runs callPopulate and is paired with an error text for
     * EActionListener in case the call throws.
     */
    private EActionListener queryDBActionListener 
            = new EActionListener( this, new IString( CLASS, 52968, "Error occurred in call to populate." ) )
    {
         public void doActionPerformed( ActionEvent ae ) throws Throwable
         {
            callPopulate();
         }
    };

    /**
     * Unfilter button handler; it calls the clearFilters hook.
     */
    private EActionListener unfilterJobsActionListener 
            = new EActionListener( this, new IString( CLASS, 88859, "Error occurred while unfiltering job list." ) )
    {
         public void doActionPerformed( ActionEvent ae ) throws Throwable
         {
            clearFilters();
         }
    };
    
    /**
     * jbInit registers this on the three text fields and both date combos; it returns at once
     * while a combo's setSelectedItem is running and takes no other action.
     */
    private EActionListener textActionListener
            = new EActionListener( this, new IString( CLASS, 52968, "Error occurred in call to populate." ) )
    {
         public void doActionPerformed( ActionEvent ae ) throws Throwable
         {
             if (suppressDateComboActionEvent) {
                return;
             }
         }
    };
    
    /**
     * jbInit registers this on the three text fields and on the editors of the two date combos; it
     * routes focus changes to handleFocusGained and handleFocusLost.
     */
    private EFocusListener focusHandler = new EFocusListener( this, new IString( CLASS, 80523, "Error during focus lost or gained." ) )
    {

        public void doFocusGained( FocusEvent e )
        {
            handleFocusGained( e );
        }

        public void doFocusLost( FocusEvent e )
        {
            handleFocusLost( e );
        }

    };

    /**
     * All construction work happens in jbInit, so the form is complete and filled with the saved
     * criteria once the constructor returns.
     */
    public JobDBQueryBean() {
        jbInit();
    }

    /**
     * Initialize all necessary painting JComponents.
     * 
     */
    private void jbInit() 
    { 
        setLayout(searchPanelGridBagLayout);
        
        searchUserLabel.setText(USER_LABEL);
        searchStatusLabel.setText(STATUS_LABEL);
        searchJobNameLabel.setText(JOBNAME_LABEL);
        searchModelNameLabel.setText(MODELNAME_LABEL);
        searchStartDateAfterLabel.setText(START_AFTER_DATE_LABEL);
        searchStartDateBeforeLabel.setText(START_BEFORE_DATE_LABEL);
 
        // The logged-on user id is the default user filter, but it becomes null when it equals
        // Util.userId. If the id cannot be read, the failure is logged and userId stays null.
        String anonymousUserId = Util.userId;
        String userId = null;
        try {
            userId = SysPSE.getPSE().getUserId();
            if( userId.equals( anonymousUserId ) )
                userId = null;
        }
        catch (Throwable e) {
            SysLog.log( 3, e, ResMgr.getMessage( CLASS, 48443, "Unable to determine user id, defaulting to null (same as Stand Alone)" ) );
        }

        // pull default values for the fields from the Preferences
        String userName = PreferencesMgr.get( JOB_QUERY_BEAN, QUERY_USER_NAME, userId );
        // Saved criteria, or these defaults when nothing was stored: empty job name, status and
        // model name, LAST_MONTH for the after date and TODAY for the before date.
        String jobName = PreferencesMgr.get( JOB_QUERY_BEAN, QUERY_JOB_NAME, "" );
        String jobStatus = PreferencesMgr.get( JOB_QUERY_BEAN, QUERY_JOB_STATUS, "" );
        String modelName = PreferencesMgr.get( JOB_QUERY_BEAN, QUERY_MODEL_NAME, "" );
        String afterDate = PreferencesMgr.get( JOB_QUERY_BEAN, QUERY_JOB_START_AFTER_DATE, DateGroupingUtil.LAST_MONTH );
        String beforeDate = 
            PreferencesMgr.get(JOB_QUERY_BEAN,QUERY_JOB_START_BEFORE_DATE,DateGroupingUtil.TODAY);

        // Set default values for the fields
        searchUserTextField.setText( userName );
        // The status value goes through the overridden setSelectedItem, so
        // suppressDateComboActionEvent is raised while it is applied.
        searchStatusComboBox.setSelectedItem( jobStatus );
        searchJobNameTextField.setText( jobName );
        searchModelNameTextField.setText( modelName );
        DefaultComboBoxModel model = (DefaultComboBoxModel)startDateAfterComboBoxModel;
        // A blank first entry lets either end of the date range stay open; getDate later treats a
        // blank after date as 2000 and a blank before date as TODAY.
        model.insertElementAt( "", 0 );
        model = (DefaultComboBoxModel)startDateBeforeComboBoxModel;
        model.insertElementAt( "", 0 );
        ((JTextField)searchStartDateAfterComboBox.getEditor().getEditorComponent()).setText( afterDate );
        // These selections go through the overridden setSelectedItem and raise the suppress flag;
        // focusHandler is not yet registered on the editors at this point.
        searchStartDateAfterComboBox.setSelectedItem( afterDate );
        searchStartDateBeforeComboBox.setSelectedItem( beforeDate );
        // also put the after date directly into the model
        model = (DefaultComboBoxModel)startDateAfterComboBoxModel;
        // callPopulate and getDate read the dates from the model's selected item, not from the
        // editor text, so the saved after date is also set on the model.
        model.setSelectedItem( afterDate );
        
        // Editable date combos accept typed date text as well as the listed grouping strings.
        searchStartDateAfterComboBox.setEditable( true );
        searchStartDateBeforeComboBox.setEditable( true );
        
        // Defaults to false if the connection profile cannot be read; the failure is only logged.
        boolean isLocal = false;
        try {
            isLocal = SysPSE.getPSE().getConnectionProfile().isLocal();
        }
        catch (PSEException e) {
            SysLog.log( 3, e, ResMgr.getMessage( CLASS, 83627, "Unable to determine if the connection is local, defaulting to false" ) );
        }

        // A local connection or an anonymous user forces the RUN_LOCAL_USER_FILTER text and locks
        // the field, which makes callPopulate send a null user name. Otherwise, a saved user name
        // equal to Util.userId is also shown as that text, but the field stays editable.
        if( isLocal || (userId != null && userId.equals( "<anonymous>" )) ) {
            searchUserTextField.setText( RUN_LOCAL_USER_FILTER );
            searchUserTextField.setEditable( false );
        }
        else
        {
            if (userName != null && userName.equals( Util.userId ))
            {
                searchUserTextField.setText( RUN_LOCAL_USER_FILTER );
            }
        }
        
        // Only the search button is laid out in this panel; the unfilter button is set up here and
        // handed out through getUnfilterButton.
        unfilterJobsButton.setFocusable(false);
        unfilterJobsButton.setText(UNFILTER_BUTTON);
        searchButton.setText(SEARCH_BUTTON);
       
        // Both date buttons share one calendar icon, and zero margins keep each button tight
        // around it.
        ImageIcon imageIcon = IconMgr.getIcon(CLASS, "images/calendar.gif");
           
        searchStartDateAfterComboBoxDateButton.setIcon(imageIcon);
        searchStartDateAfterComboBoxDateButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        
        searchStartDateBeforeComboBoxDateButton.setIcon(imageIcon);
        searchStartDateBeforeComboBoxDateButton.setMargin(new Insets(0, 0, 0, 0));
        
        // The date focus listeners go on the combos' editor text fields, because typing happens
        // there and handleFocusGained and handleFocusLost match on those sources.
        searchUserTextField.addFocusListener( focusHandler );
        searchJobNameTextField.addFocusListener( focusHandler );
        searchModelNameTextField.addFocusListener( focusHandler );
        searchStartDateAfterComboBox.getEditor().getEditorComponent().addFocusListener( focusHandler );
        searchStartDateBeforeComboBox.getEditor().getEditorComponent().addFocusListener( focusHandler );
        
        searchUserTextField.addActionListener(textActionListener);
        searchJobNameTextField.addActionListener(textActionListener);
        searchModelNameTextField.addActionListener(textActionListener);
        searchStartDateAfterComboBox.addActionListener( textActionListener );
        searchStartDateBeforeComboBox.addActionListener( textActionListener );
        
        searchStartDateAfterComboBoxDateButton.addActionListener( 
                searchStartDateAfterComboBoxDateButtonActionListener );
        searchStartDateBeforeComboBoxDateButton.addActionListener( 
                searchStartDateBeforeComboBoxDateButtonActionListener );
        searchButton.addActionListener(queryDBActionListener);
        unfilterJobsButton.addActionListener(unfilterJobsActionListener);
        
        // The search button sits in its own grid panel, anchored east, and that panel spans all
        // four columns of row 3 below the fields.
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.add(searchButton, 
                new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.EAST, GridBagConstraints.NONE, 
                        new Insets(5,5,5,5), 0, 0));
        JPanel searchStartDateAfterSubPanel = new JPanel(new BorderLayout());
        searchStartDateAfterSubPanel.add(searchStartDateAfterComboBox, BorderLayout.CENTER);
        searchStartDateAfterSubPanel.add(searchStartDateAfterComboBoxDateButton, BorderLayout.EAST);
        JPanel searchStartDateBeforeSubPanel = new JPanel(new BorderLayout());
        searchStartDateBeforeSubPanel.add(searchStartDateBeforeComboBox, BorderLayout.CENTER);
        searchStartDateBeforeSubPanel.add(searchStartDateBeforeComboBoxDateButton, BorderLayout.EAST);
       
        
        // Four-column grid: labels in columns 0 and 2 have zero weight, and inputs in columns 1
        // and 3 have weightx 1.0 so they share any extra width. Rows 0 to 2 hold job name and
        // user, model name and status, then the two date limits.
        add(searchJobNameLabel, 
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 0), 0, 0));
        add(searchModelNameLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
        add(searchStartDateAfterLabel, 
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
        add(buttonPanel, 
                 new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,  
                         GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        add(searchJobNameTextField, 
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 0), 0, 0));
        add(searchModelNameTextField,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
        add(searchStartDateAfterSubPanel, 
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
        add(searchUserLabel,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
        add(searchStatusLabel,
                 new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
        add(searchStartDateBeforeLabel, 
                 new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
        add(searchUserTextField,
                 new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        add(searchStatusComboBox, 
                 new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        add(searchStartDateBeforeSubPanel, 
                 new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
      
      
        searchUserLabel.setToolTipText( USER_TOOLTIP );
        searchUserTextField.setToolTipText( USER_TOOLTIP );
        searchStatusLabel.setToolTipText( STATUS_TOOLTIP );
        searchStatusComboBox.setToolTipText( STATUS_TOOLTIP );
        searchJobNameLabel.setToolTipText( JOBNAME_TOOLTIP );
        searchJobNameTextField.setToolTipText( JOBNAME_TOOLTIP );
        searchModelNameLabel.setToolTipText( MODELNAME_TOOLTIP );
        searchModelNameTextField.setToolTipText( MODELNAME_TOOLTIP );
        
        // The date hint starts from the default locale's SimpleDateFormat pattern, with its time
        // part cut off below.
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String acceptablePattern = dateFormat.toLocalizedPattern();
    
        // strip the time part from the default pattern
        int hourIndex = acceptablePattern.toUpperCase().indexOf( "H:" );
        // For example, with M/d/yy h:mm a the uppercased pattern has H: at index 7, so
        // substring(0, 6) gives M/d/yy and also drops the space before the hour. The test
        // hourIndex > 0 leaves a pattern that starts with the hour untouched.
        if( hourIndex > 0 )
            acceptablePattern = acceptablePattern.substring( 0, hourIndex - 1 );
        
        // The hint names the trimmed pattern and the year-only yyyy form, and it is appended to
        // each date tooltip.
        String tip = ResMgr.getMessage( CLASS, 66857, "\nAccepted formats include: {0} and {1}.", new Object[] { acceptablePattern, new SimpleDateFormat( "yyyy" ).toLocalizedPattern() } );
        
        searchStartDateAfterLabel.setToolTipText( START_AFTER_DATE_TOOLTIP + tip );
        searchStartDateAfterComboBox.setToolTipText( START_AFTER_DATE_TOOLTIP + tip );
        searchStartDateBeforeLabel.setToolTipText( START_BEFORE_DATE_TOOLTIP + tip );
        searchStartDateBeforeComboBox.setToolTipText( START_BEFORE_DATE_TOOLTIP + tip );
        searchStartDateAfterComboBoxDateButton.setToolTipText( ResMgr.getMessage( CLASS, 88950, "Date" ) );
        searchStartDateBeforeComboBoxDateButton.setToolTipText( ResMgr.getMessage( CLASS, 88950, "Date" ) );
        
        searchButton.setToolTipText( SEARCH_TOOLTIP );
        unfilterJobsButton.setToolTipText( UNFILTER_TOOLTIP );
    }
    
    /**
     * Empty hook that populate calls after any failed query; an override can react to the failure.
     */
    protected void databaseQueryError()
    {
    }
    
    /**
     * Empty hook that populate calls with the fetched jobs, in the order the returned collection's
     * iterator gave them.
     */
    protected void setJobList( JobInfoValue[] jobs )
    {
    }

    /**
     * Empty hook invoked by the Unfilter button.
     */
    protected void clearFilters()
    {
    }

    /**
     * Opens a DatePicker tied to the after-date combo, using the default locale.
     */
    private ActionListener searchStartDateAfterComboBoxDateButtonActionListener = 
        new ActionListener()
        {
             public void actionPerformed( ActionEvent ae )
             {
                 DatePicker picker = new DatePicker( searchStartDateAfterComboBox, Locale.getDefault() );
                 picker.start( searchStartDateAfterComboBox );
             }
        };
    
  /**
   * Opens a DatePicker tied to the before-date combo, using the default locale.
   */
  private ActionListener searchStartDateBeforeComboBoxDateButtonActionListener = 
      new ActionListener()
      {
           public void actionPerformed( ActionEvent ae )
           {
               DatePicker picker = new DatePicker( searchStartDateBeforeComboBox, Locale.getDefault() );
               picker.start( searchStartDateBeforeComboBox );
           }
      };
  
  /**
   * Resolves the after combo's selected value to a Date; a blank value counts as 2000.
   */
  private Date getAfterDate() {
      return getDate(searchStartDateAfterComboBox);
  }
  
  /**
   * Resolves the before combo's selected value to a Date; a blank value counts as TODAY.
   */
  private Date getBeforeDate() {
      return getDate(searchStartDateBeforeComboBox);
  }
  
    /**
     * Parses date text through DateGroupingUtil and turns a parse IException into null, so callers
     * test for null instead of catching.
     */
    private Date getDate( String dateTime )
    {
        try
        {
            Date date = DateGroupingUtil.timeStringToDate( dateTime );
            return date;
        }
        catch( IException ex )
        {
            return null;
        }
    }

    /**
     * Blank or whitespace-only text is valid because it means no limit; any other text is valid
     * only if getDate can parse it. For example, an empty after field passes, while text that
     * timeStringToDate rejects returns false.
     */
    private boolean validateDate( String dateTime )
    {
        if( dateTime.trim().length() == 0 )
            return true;

        Date d = getDate( dateTime );
        if( d == null )
            return false;

        return true;
    }
    
  /**
   * Reads the model's selected item, not the editor text, and replaces a blank value before
   * parsing: 2000 for the after combo and TODAY for any other box, chosen by identity.
   */
  private Date getDate( JComboBox box )
  {
      String dateTime = (String)box.getModel().getSelectedItem();
      if( dateTime.trim().length() == 0 )
      {
          if( box == searchStartDateAfterComboBox )
              dateTime = "2000";
          else
              dateTime = DateGroupingUtil.TODAY;
      }

      return getDate( dateTime );
  }
  
    /**
     * Checks the model's selected item with the same rule, under which blank counts as valid.
     */
    private boolean validateDate( JComboBox box )
    {
        String dateTime = (String)box.getModel().getSelectedItem();

        return validateDate( dateTime );
    }
  
   /**
    * Checks the live editor text of both date combos, not their models, so typed text is checked
    * before it is committed. Each invalid field turns pink and each valid one white, and Search is
    * enabled only when both pass. For example, unparseable after text with a blank before field
    * gives pink, white and a disabled button.
    */
   private void updateSearchButtonStatus()
   {
       boolean enable = true;
       JTextField after = (JTextField)searchStartDateAfterComboBox.getEditor().getEditorComponent();
       JTextField before = (JTextField)searchStartDateBeforeComboBox.getEditor().getEditorComponent();
       if( !validateDate( after.getText() ) )
       {
           after.setBackground( Color.PINK );
           enable = false;
       }
       else
       {
           after.setBackground( Color.WHITE );
       }
       if( !validateDate( before.getText() ) )
       {
           before.setBackground( Color.PINK );
           enable = false;
       }
       else
       {
           before.setBackground( Color.WHITE );
       }
       searchButton.setEnabled( enable );
   }

   
   /**
    * Only the two date combos or their editors lead to action: the editor text is selected so that
    * typing replaces it, and the Search button state is refreshed. Other registered fields are
    * accepted silently, and any unknown source is printed to standard output.
    */
   private void handleFocusGained(FocusEvent e)
   {
       Object src = e.getSource();
       
       ObservingComboBox combo = null;
       if( src == searchStartDateAfterComboBox || 
               src == searchStartDateAfterComboBox.getEditor().getEditorComponent() )
       {
           combo = searchStartDateAfterComboBox;
       }
       else if( src == searchStartDateBeforeComboBox || 
                   src == searchStartDateBeforeComboBox.getEditor().getEditorComponent() )
       {
           combo = searchStartDateBeforeComboBox;
       }
       else if( src == searchStatusComboBox || 
               src == searchStatusComboBox.getEditor().getEditorComponent() ||
               src == searchUserTextField ||
               src == searchJobNameTextField ||
               src == searchModelNameTextField )
       {
           // known source, nothing to do
       }
       else
       {
           System.out.println( "Handle focus gained source not recognized " + e.getSource() );
       }
       if( combo != null )
       {
           JTextField tf = (JTextField)combo.getEditor().getEditorComponent();
           tf.selectAll();
           updateSearchButtonStatus();
       }
       
   }
   /**
    * Finds the editor text field of the date combo that lost focus, whether the event came from
    * the combo or from its editor, and refreshes the Search button when one was found.
    * updateSearchButtonStatus checks both editors anyway, so tf only marks that a date source was
    * found.
    */
   private void handleFocusLost(FocusEvent e)
   {
       Object src = e.getSource();
       
       JTextField tf = null;
       if( src == searchStartDateAfterComboBox || 
               src == searchStartDateAfterComboBox.getEditor().getEditorComponent() )
       {
           if( src instanceof JComboBox )
           {
               tf = (JTextField)searchStartDateAfterComboBox.getEditor().getEditorComponent();
           } else if( src instanceof JTextField )
           {
               tf = (JTextField)src;
           }
       }
       else if( src == searchStartDateBeforeComboBox || 
                   src == searchStartDateBeforeComboBox.getEditor().getEditorComponent() )
       {
           if( src instanceof JComboBox )
           {
               tf = (JTextField)searchStartDateBeforeComboBox.getEditor().getEditorComponent();
           } else if( src instanceof JTextField )
           {
               tf = (JTextField)src;
           }
       }
       else if( src == searchStatusComboBox || 
               src == searchStatusComboBox.getEditor().getEditorComponent() ||
               src == searchUserTextField ||
               src == searchJobNameTextField ||
               src == searchModelNameTextField )
       {
           // known source, nothing to do
       }
       else
       {
           System.out.println( "Handle focus lost source not recognized " + e.getSource() );
       }
       if( tf != null )
       {
           updateSearchButtonStatus();
       }
   }
       
   /**
    * Reads the search criteria from the fields, passes them to populate()
    * and stores them in the preferences.
    * 
    */
    public void callPopulate() 
         throws Exception
    {
        // The dates come from each model's selected item, so editor text not yet committed to the
        // model is not what gets validated and sent.
        String userName = searchUserTextField.getText();
        String statusName = (String) searchStatusComboBox.getSelectedItem();
        String jobName = searchJobNameTextField.getText();
        String modelName = searchModelNameTextField.getText();
        String afterDate = (String)searchStartDateAfterComboBox.getModel().getSelectedItem();
        String beforeDate = (String)searchStartDateBeforeComboBox.getModel().getSelectedItem();
        // Validate the text strings
        if( !validateDate( afterDate ) )
            return;
        // Either invalid date ends the search here, silently, with nothing queried or stored;
        // blank dates pass validation.
        if( !validateDate( beforeDate ) )
            return;
        
        // An empty field or the RUN_LOCAL_USER_FILTER text means no user filter and becomes null;
        // the identity test runs before equals. Empty job and model names likewise become null
        // below.
        if( (userName.length() == 0) || (userName == RUN_LOCAL_USER_FILTER) 
                || userName.equals( RUN_LOCAL_USER_FILTER )) {
            userName = null;
        }
        if( jobName.length() == 0 )
            jobName = null;
        if( modelName.length() == 0 )
            modelName = null;
        
        // Searches for the selected status text from index 1 and takes the code at the same index.
        // The blank entry at index 0 never matches, so jobCompletionCode stays null. For example,
        // selecting the entry at index 5 yields 2.
        Short jobCompletionCode = null;
        for( int i = 1; i < completionCodeArray.length; i++ ){
            String tmpName = completionCodeArray[ i ];
            if( statusName == tmpName || statusName.equals( tmpName ) ){
                jobCompletionCode = new Short( (short)completionCodeArrayValues[ i ] );
                break;
            }
        }
        
        // The after text becomes the start of its period and the before text the end of its
        // period; any conversion failure is swallowed and passes null for that bound.
        Date afterD = null;
        Date beforeD = null;
        try
        {
            afterD = DateGroupingUtil.timeStringToDateBeginning( afterDate );
        }
        catch( Exception ex )
        {
        }
        
        try
        {
            beforeD = DateGroupingUtil.timeStringToDateEnd( beforeDate );
        }
        catch( Exception ex )
        {
        }
        // Approximation jobs are always requested here, because showApprox is passed as true.
        populate( userName, jobCompletionCode, jobName, modelName, afterD, beforeD, true );
 
        // Criteria are stored only after populate returns, which makes them the next defaults. A
        // null user filter, or the RUN_LOCAL_USER_FILTER text, is stored as the current PSE user
        // id instead of a name.
        if( (userName != null) && (userName != RUN_LOCAL_USER_FILTER) 
                && !userName.equals( RUN_LOCAL_USER_FILTER )) {
           PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_USER_NAME, userName );
        }
        else {
           PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_USER_NAME, SysPSE.getPSE().getUserId() );
        }
        PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_JOB_STATUS, statusName );
        PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_JOB_NAME, jobName );
        PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_MODEL_NAME, modelName );
        // A blank after date is stored as LAST_MONTH so the next form opens with a bounded range;
        // the before date is stored as entered, even when it is blank.
        if( afterDate.trim().length() > 0 )
        {
            PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_JOB_START_AFTER_DATE, afterDate );
        }
        else
        {
            PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_JOB_START_AFTER_DATE, DateGroupingUtil.LAST_MONTH );
        }
        
        PreferencesMgr.put( JOB_QUERY_BEAN, QUERY_JOB_START_BEFORE_DATE, beforeDate );
    }
  
    /**
     * Queries the PSE job list with the given filters and delivers the results to setJobList, or
     * reports the failure and calls databaseQueryError. The current cursor is saved first and
     * restored in finally, including on the early returns.
     */
    protected void populate( String userName, 
                             Short jobCompletionCode,
                             String jobName,
                             String modelName,
                             Date afterDate,
                             Date beforeDate,
                             boolean showApprox )
        throws Exception
    {
        Cursor saveCursor = getCursor();
        try
        {
		    // Nothing to query without a server or a writable local database
		    if ( !SysPSE.getPSE().isAvailable() && !LocalDB.isDBWriteEnabled() ) {
			    // When the PSE does not report itself available and the local database does not
			    // allow writes, the user is told and no query runs.
			    JOptionPane.showMessageDialog( this,
                    ResMgr.getMessage(CLASS, 76001, "No connection to a results database.\nConfigure local database connection in Isight Preferences."),
                    ResMgr.getMessage(CLASS, 14365, "No Results Database"),JOptionPane.OK_OPTION );
                return;
		    }

            // The wait cursor appears only once a query will actually run.
            setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    
            // A null code becomes -1 for getJobList, the same value that sits beside the blank
            // status entry.
            int code = ( jobCompletionCode == null ) ? -1 : jobCompletionCode.intValue();
            Collection jobs =  
                    SysPSE.getPSE().getJobList( userName, modelName, jobName, afterDate, beforeDate, code, showApprox);

            // Convert the Collection into an array of JobInfoValues to pass
            // to setJobList
            JobInfoValue[] items = new JobInfoValue[jobs.size()];
            // Copies the collection into an array in iteration order; the counter moves with the
            // loop, so each slot is filled once.
            int i = 0;
            for (Iterator iter = jobs.iterator(); iter.hasNext(); i++) {
                items[i] = (JobInfoValue) iter.next();
            }
    
            setJobList( items );
        }
        catch (IException ie)
        {
            // The two exception types are looked up by name and tested against the IException with
            // containsType.
            Class migrationNeeded = Class.forName("com.elranex.system.sdk.common.db.MigrationNeededDBUtilsException");
            Class schemaMismatch = Class.forName("com.elranex.sdk.pse.PSEDBVersionInversionException");
            
            if (ie.containsType(migrationNeeded)) {
                Throwable t = ie.getRootException();
                // For a migration-needed error, the root cause's own message is shown. Text
                // without a newline or <html> is wrapped at 50 columns, and text that has either
                // one is shown as it is.
                String msg = t.getMessage();
                
                // If this is a "friendly" message aka there happens to be embedded breaks, trust it.
                if(msg.indexOf('\n') < 0 && msg.indexOf("<html>") < 0) 
                    msg = Utility.wrapString(t.getMessage(), 50, true);
                
                JOptionPane.showMessageDialog(this, msg, 
                                    ResMgr.getMessage(CLASS, 26013, "Failed to get Job List"), 
                                    JOptionPane.WARNING_MESSAGE);
                databaseQueryError();
                return;
            }
            else if (ie.containsType(schemaMismatch)) {
                // A database version mismatch shows the wrapped cause plus an exit notice, then
                // ends the JVM with status 0 once the blocking dialog is dismissed.
                Throwable t = ie.getRootException();
                StringBuilder msg = new StringBuilder();
                msg.append(Utility.wrapString(t.getMessage(), 50, true));
                msg.append("\n\n");
                msg.append(ResMgr.getMessage(CLASS, 19822, "Isight will exit after you press OK."));
                msg.append("\n");
                String title = ResMgr.getMessage(CLASS, 65789, "Database Version Error");
                JOptionPane.showMessageDialog(this, msg.toString(), title, JOptionPane.ERROR_MESSAGE);
                System.exit(0);                    
            }
            else
            {
                // Other errors are logged. When the cause text mentions both security and root, or
                // the process runs as user root on a system whose file separator is /, a dialog
                // about not running as root replaces the generic database error.
                Throwable t = ie.getRootException();
                if ( t != null )
                {
                    if ( t.getMessage().toLowerCase().indexOf("security") > 0 && t.getMessage().toLowerCase().indexOf("root") > 0 ||
                            System.getProperty("user.name", "").equalsIgnoreCase("root") && System.getProperty("file.separator", "").equals("/")) {
                        String title = ResMgr.getMessage(CLASS, 23514, "Start DB Error");
                        String msg = ResMgr.getMessage(CLASS, 88869, "Cannot start Database. Isight should not be run as 'root' on UNIX");
                        SysLog.log(4,ie,new IString(CLASS, 72374, "Failed to get job list."));
                        JOptionPane.showMessageDialog( this,msg,title,JOptionPane.WARNING_MESSAGE);
                    }
                    else
                    {
                        SysLog.log(4,ie,new IString(CLASS, 72374, "Failed to get job list."));
                        JOptionPane.showMessageDialog(this, 
                                            new IString(CLASS, 72374, "Failed to get job list."),
                                            ResMgr.getMessage(CLASS, 63686, "DB Error"), 
                                            JOptionPane.WARNING_MESSAGE);
                    }
                }
                else
                {
                    SysLog.log(4,ie,new IString(CLASS, 72374, "Failed to get job list."));
                    JOptionPane.showMessageDialog(this, 
                                        new IString(CLASS, 72374, "Failed to get job list."),
                                        ResMgr.getMessage(CLASS, 63686, "DB Error"), 
                                        JOptionPane.WARNING_MESSAGE);
                }
            }
            // Each IException branch that does not exit ends by calling databaseQueryError.
            databaseQueryError();
            return;
            
        }
        catch (Throwable t)
        {
            // Any other failure, including runtime errors thrown by a setJobList override, goes to
            // ExceptionHandler and then to databaseQueryError.
            ExceptionHandler.showSystemError( this, t, new IString( CLASS, 72374, "Failed to get job list." ) );
            databaseQueryError();
            return;
      }
      finally
      {
        setCursor( saveCursor );
      }
    }

    /**
     * Gives callers the Search button, whose enabled state updateSearchButtonStatus keeps in step
     * with date validity.
     */
    public JButton getSearchButton()
    {
        return searchButton;
    }

    /**
     * Gives callers the Unfilter button, which jbInit sets up but does not add to this panel.
     */
    public JButton getUnfilterButton() {
        return unfilterJobsButton;
    }

    /**
     * Shows the form alone in a packed frame after a standalone logon; any startup exception is
     * only printed.
     */
    public static void main(String[] args)
    {
        try
        {
            Logon.initStandalone();
            JobDBQueryBean queryBean = new JobDBQueryBean();
            JFrame frame = new JFrame();
            frame.getContentPane().add( queryBean );
            frame.pack();
            frame.setVisible( true );
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
