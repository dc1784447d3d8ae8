/*
 * Builds a titled panel for choosing a data source type (only VFS is offered), entering a user
 * name and password, and typing or picking a server URL in an editable combo.
 * updateConnectionPreferences fills the server combo from preferences stored under a key per data
 * source type, and saves the list back only when a server is given on connect. Document listeners
 * colour empty or malformed fields and enable Connect only while user, password and server text
 * are all present. A focus listener forwards the user, password and URL when one of those fields
 * loses focus. connecting and updateUserNameAndPassword are empty hooks for subclasses, and
 * setDefaultURLName fills the fields from code with that focus forwarding switched off.
 */
package com.elranex.common.edb.gui;

import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EDBConnectionPanel extends JPanel
{
	private static final transient Class CLASS = EDBConnectionPanel.class;
	
	/**
	 * Index of VFS in EDB_TYPE_STRINGS, also used when the type combo has no selection (index -1).
	 */
	private static final int EDB_TYPE_VFS = 0;

	// The ordering of this array needs to match the above constants
	private static final String EDB_TYPE_STRINGS[] = 
	{
		ResMgr.getMessage(CLASS, 83133, "VFS"),
	};
	
	private Border border;
	private TitledBorder titledBorder;
	/**
	 * The combo shows the long label "Virtual File System - VFS", while EDB_TYPE_STRINGS holds the
	 * short name passed to connecting; entries are matched by index.
	 */
	private DefaultComboBoxModel edbTypeCbm = new DefaultComboBoxModel();
	private JComboBox edbTypeCombo = new JComboBox();
	private DefaultComboBoxModel serverCbm = new DefaultComboBoxModel();
	private JComboBox edbServerCombo = new JComboBox();
	private JButton connectionButton = new JButton();
	private GridBagLayout gridBagLayout5 = new GridBagLayout();
	private JLabel typeComboLabel = new JLabel();
    private JLabel serverComboLabel = new JLabel();
    private JPanel passwordPanel = new JPanel();
    private JLabel userNameLabel = new JLabel();
    private JLabel passwordLabel = new JLabel();
    private JTextField userNameTF = new JTextField();
    private JPasswordField passwordTF = new JPasswordField();
	
	/**
	 * True only while setDefaultURLName runs, so focusLost returns early while the fields are set
	 * from code.
	 */
	private boolean suppressEditChangeUpdate;
	
	/**
	 * A type change reloads the server list for the new type; passing null means nothing is
	 * written to preferences.
	 */
	private ActionListener edbTypeListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			updateConnectionPreferences(null);
		}
	};

  	private ActionListener connectListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// Reads the text typed in the combo editor, which can differ from the selected list
			// item.
			JTextField editorComp = (JTextField)edbServerCombo.getEditor().getEditorComponent();
			String server = editorComp.getText();
			
			// The typed server is put first in the list and saved to preferences before the
			// connecting hook runs.
			updateConnectionPreferences(server);
			
			int edbTypeSelection = edbTypeCombo.getSelectedIndex();
					
			if (edbTypeSelection < 0)
			{
				edbTypeSelection = EDB_TYPE_VFS;
			}
			
			String edbType = EDB_TYPE_STRINGS[edbTypeSelection];
			
			connecting(edbType, server);
		}
	};
	
	/**
	 * Provide a basic check for the availability of text data so that
	 * the button can be enabled.
	 */
	private class MyDocumentListener implements DocumentListener
	{
		public void changedUpdate(DocumentEvent e)
		{
			update();
		}
		public void insertUpdate(DocumentEvent e)
		{
			update();
		}
		public void removeUpdate(DocumentEvent e)
		{
			update();
		}
		/**
		 * The user name and URL are trimmed but the password is not, so a user of "  " counts as
		 * empty and turns the field to the warning colour, while a password of spaces counts as
		 * present.
		 */
		protected void update()
		{
			JTextField editorComp = (JTextField)edbServerCombo.getEditor().getEditorComponent();
			String urlString = editorComp.getText();
			if (urlString != null)
			{
				urlString = urlString.trim();
			}
			
			String user = userNameTF.getText();
			char password[] = passwordTF.getPassword();
			
			if (user != null)
			{
				user = user.trim();
			}
			
			if (user == null || user.length() == 0)
			{
				// User field is invalid, change color to indicate warning
				userNameTF.setBackground(DisplayEditor.warningColor);
			}
			else
			{
				userNameTF.setBackground(Color.white);
			}
			
			if (password == null || password.length == 0)
			{
				// Password field is invalid, change color to indicate warning
				passwordTF.setBackground(DisplayEditor.warningColor);
			}
			else
			{
				passwordTF.setBackground(Color.white);				
			}
			
			// Connect needs all three values; this check only tests for empty text, so a server
			// string that fails URL parsing can still enable the button.
			if ((user == null || user.length() == 0) || 
				(password == null || password.length == 0) ||
				(urlString == null || urlString.length() == 0))
			{
				
				connectionButton.setEnabled(false);
			}
			else
			{
				connectionButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Used for the user and password documents; the server editor uses urlDocListener, which runs
	 * the same check plus a URL parse.
	 */
	MyDocumentListener docListener = new MyDocumentListener();
	
	/*
	 * Provides basic checking for incomplete or invalid URL's
	 */
	private DocumentListener urlDocListener = new MyDocumentListener()
	{
		protected void update()
		{
			super.update();
			
			JTextField editorComp = (JTextField)edbServerCombo.getEditor().getEditorComponent();
			String urlString = editorComp.getText();
			if (urlString != null)
			{
				urlString = urlString.trim();
			}
			
			try
			{
				URL url = new URL(urlString);
				editorComp.setBackground(Color.white);
			}
			catch(Exception ex)
			{
				// URL is invalid, change color to indicate warning
				editorComp.setBackground(DisplayEditor.warningColor);
			}
		}
	};
	
	public EDBConnectionPanel()
	{
		jbInit(); 
	}
    
    private void jbInit()
    {
	    // Stays disabled until the document listeners see user, password and server all filled in.
	    connectionButton.setEnabled(false);
	
	    edbTypeCbm.addElement(ResMgr.getMessage(CLASS, 69542, "Virtual File System - VFS"));
	    edbTypeCombo.setModel(edbTypeCbm);
	    edbTypeCombo.setSelectedIndex(0);
	    edbTypeCombo.addActionListener(edbTypeListener);
        userNameLabel.setText(ResMgr.getMessage(CLASS, 2246, "User Name"));
        passwordLabel.setText(ResMgr.getMessage(CLASS, 73505, "Password"));
		userNameTF.setText("");
		passwordTF.setText("");
		// The same focus listener is later added to the server editor, so leaving any of the three
		// fields can forward the values.
		userNameTF.addFocusListener(userPasswordConnectionFocusListener);
		passwordTF.addFocusListener(userPasswordConnectionFocusListener);
        
		passwordPanel.setLayout(new GridBagLayout()); 
		passwordPanel.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		// ipadx 100 widens the text fields, which use fill NONE and would otherwise stay narrow.
		passwordPanel.add(userNameTF, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));
		passwordPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		passwordPanel.add(passwordTF, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));
	    
	    // Loads the saved servers into serverCbm before it becomes the combo's model; the null
	    // server means preferences are not written.
	    EDBConnectionPanel.this.updateConnectionPreferences(null);
		
	    edbServerCombo.setModel(serverCbm);
	
	    border = new EtchedBorder(EtchedBorder.RAISED,
			                      Color.white,
			                      new Color(165,163,151));
	    titledBorder = new TitledBorder(border, 
			                            ResMgr.getMessage(CLASS, 68573, "EDB Connection"));
	    this.setLayout(gridBagLayout5);
	    this.setBorder(titledBorder);
	
		// register a listener for EDB server name changes so the button can be enabled
		JTextField editorComp = (JTextField)edbServerCombo.getEditor().getEditorComponent();
		editorComp.addActionListener(connectListener);
		editorComp.getDocument().addDocumentListener(urlDocListener);
		editorComp.addFocusListener(userPasswordConnectionFocusListener);

        // and the same for user name and password.
        //
        userNameTF.getDocument().addDocumentListener(docListener);
        passwordTF.getDocument().addDocumentListener(docListener);
	    
	    connectionButton.setText(ResMgr.getMessage(CLASS, 55216, "Connect"));
	    connectionButton.addActionListener(connectListener);
	    
	    typeComboLabel.setText(ResMgr.getMessage(CLASS, 82459, "Data Source"));
	    serverComboLabel.setText(ResMgr.getMessage(CLASS, 45331, "Server"));
	
		// When the model has saved servers, the first one is selected so the editor shows it.
		if (edbServerCombo.getModel().getSize() > 0)
		{
			// select the first server in the list if any
			edbServerCombo.setSelectedIndex(0);
		}
		
		// always allow server name to be edited
		edbServerCombo.setEditable(true);
		
	    this.add(typeComboLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 15, 5, 5), 0, 0));
	    this.add(edbTypeCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        this.add(passwordPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 15, 0, 5), 0, 0));
	    this.add(serverComboLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 15, 5, 5), 0, 0));
	    this.add(edbServerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	    // The Connect button sits in column 2 on the server row, to the right of the combo.
	    this.add(connectionButton, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		// An empty label with weights 1.0 in row 3 takes the spare space so the controls stay at
		// the top.
		this.add(new JLabel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
     }

	/**
	 * Puts the given server first when it is not null, then lets EDBUtil.getDefaultConnectionList
	 * add to the list using that server and the type's preference key. It then replaces the server
	 * combo's contents with the list. DefaultComboBoxModel selects the first element added to an
	 * empty model, so the combo selects the first entry.
	 */
	private Vector updateConnectionPreferences(String server)
	{
		int edbTypeSelection = edbTypeCombo.getSelectedIndex();
		
		if (edbTypeSelection < 0)
		{
			edbTypeSelection = EDB_TYPE_VFS;
		}
		
        boolean f_server_added = false;
		Vector srvList = new Vector();
		
		if (server != null)
		{	
			srvList.add(server);
            
            f_server_added = true;
		}
		
		// EDB_PREFERENCES_BASE is indexed with the same type selection, so each data source type
		// keeps its own server list.
		String prefKey = "EDB_CONNECTION_LIST-" + EDBUtil.EDB_PREFERENCES_BASE[edbTypeSelection];
		
		EDBUtil.getDefaultConnectionList(srvList, server, prefKey);
		
		// Update model of server drop down
		serverCbm.removeAllElements();
		
		int sizeSrvList = srvList.size();

		for (int i=0; i<sizeSrvList; ++i)
		{
			String serverName = (String)srvList.get(i);
			serverCbm.addElement(serverName);
		}
		
		// Only the first 10 entries are saved, joined by single spaces; for a list [a, b] the
		// stored value is "a b".
		StringBuffer drtBuffer = new StringBuffer();
		
		// Update preferences
		for (int i=0; i<sizeSrvList && i<10; ++i)
		{
			String serverName = (String)srvList.get(i);
			
			if (i != 0)
			{
				drtBuffer.append(" ");
			}
			
			drtBuffer.append(serverName);
		}
		
		// Preferences are written only on connect (server not null); type changes and the initial
		// load only read them.
		if (f_server_added)
        {
			PreferencesMgr.put("EDB", prefKey, drtBuffer.toString());
        }
		
		return srvList;
	}

	/**
	 * Empty hook called on Connect or on Enter in the server editor, with the short type name and
	 * the untrimmed server text.
	 */
	protected void connecting(String edbType, String server)
	{		
	}

	/**
	 * Empty hook called from focusLost with the trimmed user name and URL and the untrimmed
	 * password.
	 */
	protected void updateUserNameAndPassword(String user, String password, String server)
	{		
	}

  	/**
   	 * Focus listener to handle updating of user-name and password fields
   	 */
  	private FocusListener userPasswordConnectionFocusListener = new FocusAdapter()
	{
		// When the user, password or server field loses focus, this forwards the values (user and
		// server trimmed, the password as typed) only if the server text parses as a URL; otherwise
		// it waits.
		public void focusLost(FocusEvent e)
		{
			if (suppressEditChangeUpdate)
			{
				return;
			}
			
			String user = userNameTF.getText();
			char password[] = passwordTF.getPassword();
			
			// The password is passed on as a String, built from the field's char array.
			String passwordStr = new String(password);
			
			if (user != null)
			{
				user = user.trim();
			}
			
			JTextField editorComp = (JTextField)edbServerCombo.getEditor().getEditorComponent();
			String urlString = editorComp.getText();
			if (urlString != null)
			{
				urlString = urlString.trim();
			}
			
			try
			{
				URL url = new URL(urlString);
				EDBConnectionPanel.this.updateUserNameAndPassword(user, passwordStr, urlString);
			}
			catch(Exception ex)
			{
				// URL is invalid, do not propagate event and wait for user to change it
			}
		}
	};
	
  	/**
   	 * Change the user name, password, and URL as they may have been modified,
   	 * but do not update preferences at this time.
   	 */
	public void setDefaultURLName(String urlString, String user, String password)
	{
		try
		{
			suppressEditChangeUpdate = true;
		
			// getIndexOf compares with equals, so a URL already in the list is selected again
			// rather than added twice.
			int nIndex = serverCbm.getIndexOf(urlString);
			
			if (nIndex < 0)
			{
				serverCbm.addElement(urlString);
			}
			serverCbm.setSelectedItem(urlString);
			
			userNameTF.setText(user);
			passwordTF.setText(password);
		}
		finally
		{
			// The finally block clears the flag even if setting a field throws, so focus
			// forwarding is not left switched off.
			suppressEditChangeUpdate = false;
		}
	}
}
