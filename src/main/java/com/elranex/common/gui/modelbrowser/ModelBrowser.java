/*
 * Top-level window for browsing a model: a file path row with Load and Browse buttons above a
 * ModelBrowserBean that does all loading and display. The static showModel overloads each open a
 * new window for an element, a model manager or a file. main starts a standalone browser with an
 * optional file argument. Every load runs through the bean on the calling thread between a wait
 * cursor and a default cursor. The bean reports failures in its own status line instead of
 * throwing, so the cursor is reset afterwards.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class ModelBrowser extends JFrame
{
	/**
	 * Key for the ResMgr message lookups made by this frame.
	 */
	static final private transient Class CLASS = ModelBrowser.class;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private ELabel eLabel1 = new ELabel();
	private ETextField fileName = new ETextField();
	private EButton loadButton = new EButton();
	private ModelBrowserBean modelBrowserBean = new ModelBrowserBean();
	private EButton browseButton = new EButton();


	//Construct the frame
	public ModelBrowser()
	{
		// Construction failures are only printed, so callers always get a frame back.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Each call opens a separate frame; the frame is shown first, and the element's model is then
	 * given to the bean while the wait cursor is set.
	 */
	static public void showModel(DtModelElement elm)
	{
		ModelBrowser frame = new ModelBrowser();
		init(frame);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		frame.show();
		frame.modelBrowserBean.setModel(elm);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	static public void showModel(DtModelManager mgr)
	{
		ModelBrowser frame = new ModelBrowser();
		init(frame);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		frame.show();
		frame.modelBrowserBean.setModel(mgr);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * The path is also copied into the text field, so pressing Load or Enter reloads the same
	 * file.
	 */
	static public void showModel(String modelFile)
	{
		ModelBrowser frame = new ModelBrowser();
		init(frame);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		frame.show();
		frame.fileName.setText(modelFile);
		frame.modelBrowserBean.setModelFile(modelFile);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Shared setup for every window: 800 by 600 pixels, and closing disposes only this window, so
	 * other browsers and the host program keep running.
	 */
	static private void init(ModelBrowser frame)
	{
		//Set the size of the frame
		frame.setSize(800, 600);
		frame.setTitle("Model Browser");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	//Main method
	static public void main(String[] args)
	{
		// A failed look-and-feel or logon setup is printed, and the browser opens anyway.
		try
		{
			ElranexLookAndFeel.initLookAndFeel();
			Logon.initStandalone();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		ModelBrowser frame = new ModelBrowser();
		init(frame);
		// Replaces the dispose behaviour set by init, so closing the standalone browser ends the
		// program; it has to come after init to take effect.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.show();

		// The first argument, if present, is loaded as a model file; further arguments are
		// ignored.
		if(args.length > 0)
		{
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			frame.fileName.setText(args[0]);
			frame.modelBrowserBean.setModelFile(args[0]);
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		// Row 0 holds the label, path field, Load and Browse in columns 0 to 3, with only the path
		// field stretching; row 1 gives the bean all remaining space in both directions.
		eLabel1.setText(ResMgr.getMessage(CLASS, 25064, "Model File"));
		this.getContentPane().setLayout(gridBagLayout1);
		loadButton.setText(ResMgr.getMessage(CLASS, 43882, "Load"));
		loadButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadButton_actionPerformed(e);
			}
		});
		// Pressing Enter in the path field loads the same way as the Load button.
		fileName.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fileName_actionPerformed(e);
			}
		});
		browseButton.setText(ResMgr.getMessage(CLASS, 14570, "Browse..."));
		browseButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browseButton_actionPerformed(e);
			}
		});
		this.getContentPane().add(eLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		this.getContentPane().add(loadButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.getContentPane().add(fileName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		this.getContentPane().add(modelBrowserBean, new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.getContentPane().add(browseButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
	}

	/**
	 * Loads whatever path is in the field; the event is not used, which lets the other handlers
	 * pass null.
	 */
	private void loadButton_actionPerformed(ActionEvent e)
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		modelBrowserBean.setModelFile(fileName.getText());
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	void fileName_actionPerformed(ActionEvent e)
	{
		loadButton_actionPerformed(null);
	}
	/**
	 * Cancelling the chooser changes nothing; approving writes the absolute path into the field
	 * and loads it at once.
	 */
	void browseButton_actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			fileName.setText(chooser.getSelectedFile().getAbsolutePath());
			loadButton_actionPerformed(null);
		}
	}
}
