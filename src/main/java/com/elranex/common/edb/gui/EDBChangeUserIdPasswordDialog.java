/*
 * Shows a dialog that collects a user name and password and passes them, with the root model
 * component given to the constructor, to EDBGlobalChangePassword.changeUserIdPassword. The
 * constructor builds the layout and shows the dialog at once through initUI. One document
 * listener, shared by both fields, enables OK only while both fields hold text. OK, or Enter in
 * the password field, submits and then hides the dialog, while Cancel only hides it. The main
 * method shows the dialog on its own over a throwaway frame and an empty model.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.system.sdk.EDBGlobalChangePassword;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EDBChangeUserIdPasswordDialog extends EDialog
{
	/**
	 * Passed to ResMgr.getMessage with a message number and default text to look up the dialog
	 * title.
	 */
	private static final transient Class CLASS = EDBChangeUserIdPasswordDialog.class;
	
	private JFrame frame;
    private DtComponent rootComponent;
	private JLabel userL = new JLabel();
	private JTextField userTF = new JTextField();
	private JLabel passwordL = new JLabel();
	private JPasswordField passwordTF = new JPasswordField();
	private JButton ok = new JButton();
	private JButton cancel = new JButton();
	private DocumentListener docListener = new DocumentListener()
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
		// Whitespace is not trimmed, so a user name of " " with password "a" still enables OK;
		// only an empty field disables it.
		public void update()
		{
			String user = userTF.getText();
			char password[] = passwordTF.getPassword();
            
			if ( (user == null || user.length() == 0) || 
				 (password == null || password.length == 0)
			   )
			{
				ok.setEnabled(false);
			}
			else
			{
				ok.setEnabled(true);
			}
		}
	};
	
	private ActionListener okListener = new ActionListener()
	{
		// Pressing Enter in the password field also runs this listener, so it does nothing while
		// the OK button is disabled.
		public void actionPerformed(ActionEvent e)
		{
			if (!ok.isEnabled())
			{
				return;
			}
			String user = userTF.getText();
			char passwordChars[] = passwordTF.getPassword();
			// The password is turned into a String here because changeUserIdPassword takes a
			// String, not the char array.
			String password = new String(passwordChars);
			
			// If this call throws, the setVisible(false) below is never reached and the dialog
			// stays open.
			EDBGlobalChangePassword.changeUserIdPassword(rootComponent, user, password);

			// close dialog
			setVisible(false);
		}
	};

	private ActionListener cancelListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// Only hides the dialog, so the typed text stays in the fields.
			setVisible(false);
		}
	};
	
	public EDBChangeUserIdPasswordDialog(JFrame frame, DtComponent rootComponent)
	{
		super(frame, ResMgr.getMessage(CLASS, 11604, "Engineering Data Bus - Global Change UserId and Password"), false);
		this.frame = frame;
        this.rootComponent = rootComponent;
		// initUI ends with show(), so constructing the dialog also displays it.
		initUI();
	}
	
	private void initUI()
	{
		userL.setText("User Name");
		passwordL.setText("Password");
		ok.setText("OK");
		cancel.setText("Cancel");
		userTF.setText("");
		passwordTF.setText("");

		ok.addActionListener(okListener);
		cancel.addActionListener(cancelListener);
		// Enter in the password field fires the same listener as the OK button, which is why
		// okListener checks the button state first.
		passwordTF.addActionListener(okListener);
		userTF.getDocument().addDocumentListener(docListener);
		passwordTF.getDocument().addDocumentListener(docListener);
		
		JPanel bp = new JPanel(new GridBagLayout());
		
		JPanel p1 = new JPanel();
		
		p1.add(ok);
		p1.add(cancel);
		
		bp.add(userL, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
        
		bp.add(userTF, new GridBagConstraints(1, 0, 1, 1, 1, 0.0,
    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
			
		bp.add(passwordL, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
        
		bp.add(passwordTF, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			
		// An empty label with weights 1.0 in row 2 takes all spare space and pushes the button row
		// to the bottom.
		bp.add(new JLabel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
    		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			
		bp.add(p1, new GridBagConstraints(0, 3, 2, 1, 1, 0.0,
    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
					
		getContentPane().add(bp);
		// OK starts disabled because the document listener only reacts to later edits.
		ok.setEnabled(false);
		
		pack();
		// The fixed 200x150 size replaces the size that pack() computed.
		setSize(new Dimension(200, 150));
		// The dialog is centred over the frame before show() makes it visible.
		Utility.centerWindow(frame, this);
		show();
	}
	
	/**
	 * Stand-alone launcher: a Quit button frame that exits the JVM, plus the dialog over an empty
	 * model.
	 */
	public static void main(String arg[])
	{
		try
		{
			ElranexLookAndFeel.initLookAndFeel();
			
			final JFrame f = new JFrame();
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			
			JButton b = new JButton("Quit");
			
			b.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.exit(0);
				}
			});
			
			f.getContentPane().add(b);
			f.setLocation(400, 400);
			f.setSize(100, 100);
			f.show();
			
            // Create a dummy model to pass to the dialog box.
            //
			DtModelManager mgr = DtModelManager.createEmptyModel();
			DtComponent rootComponent = mgr.getRootComponent();
			
			EDBChangeUserIdPasswordDialog dlg = new EDBChangeUserIdPasswordDialog(f, rootComponent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}			
	}
	
}
