/*
 * Shows the details of one executable model element as read-only fields inside the model browser.
 * jbInit builds the fixed grid once, from the constructor. setExecutable then fills or clears the
 * same widgets each time it is called. setNavigator passes the browser's navigator to the child
 * views that show or link to other elements. Labels are looked up through ResMgr keyed by this
 * class, and exceptions from the model accessors pass up to the caller of setExecutable.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.Util;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETextField;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtExecutable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ExecutablePanel extends JPanel
{
	/**
	 * Key for the ResMgr message lookups in this panel; each lookup also carries its own numeric
	 * id and literal text.
	 */
	static final private transient Class CLASS = ExecutablePanel.class;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Shows the generic element attributes and is given the same object as this panel in
	 * setExecutable.
	 */
	private ElementPanel elementPanel = new ElementPanel();
	private ELabel eLabel1 = new ELabel();
	private ELabel eLabel2 = new ELabel();
	private ELabel eLabel3 = new ELabel();
	private EPanel ePanel1 = new EPanel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private ELabel eLabel4 = new ELabel();
	private Border border1;
	private Border border2;
	private Border border3;
	private Border border4;
	private Border border5;
	private Border border6;
	private ETextField mmName = new ETextField();
	private ELabel eLabel5 = new ELabel();
	private ELabel eLabel6 = new ELabel();
	private ELabel eLabel7 = new ELabel();
	private ETextField mmVersion = new ETextField();
	private ETextField mmDispName = new ETextField();
	private ETextField mmDesc = new ETextField();
	private Border border7;
	private ELabel eLabel8 = new ELabel();
	private ETextField nameText = new ETextField();
	private ELabel eLabel9 = new ELabel();
	private ELabel eLabel10 = new ELabel();
	private ElementRefDropListBean propertiesRefList = new ElementRefDropListBean();
	private ElementRefDropListBean pluginRefList = new ElementRefDropListBean();
	private DtExecutable executable;

	/**
	 * Layout failures are printed rather than thrown, so construction always returns a panel,
	 * possibly only partly laid out.
	 */
	public ExecutablePanel()
	{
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
	 * Rows of the outer grid are: header 0, element view 1, header 2, metamodel block 3, name 4,
	 * properties 5 and plug-ins 6. Column 1 has weightx 1.0 so fields stretch sideways, while
	 * every weighty is 0 so the panel keeps its preferred height.
	 */
	private void jbInit() throws Exception
	{
		border1 = BorderFactory.createLineBorder(Color.darkGray,1);
		border2 = BorderFactory.createLineBorder(Color.darkGray,1);
		border3 = BorderFactory.createLineBorder(Color.darkGray,1);
		border4 = BorderFactory.createLineBorder(Color.darkGray,1);
		border5 = BorderFactory.createLineBorder(Color.darkGray,1);
		border6 = BorderFactory.createLineBorder(Color.darkGray,1);
		border7 = BorderFactory.createLineBorder(Color.gray,1);
		this.setLayout(gridBagLayout1);
		eLabel1.setText(ResMgr.getMessage(CLASS, 50183, "  Model Element"));
		// The header labels must be opaque for their dark background to be painted behind the
		// white bold text.
		eLabel1.setOpaque(true);
		eLabel1.setForeground(Color.white);
		eLabel1.setBackground(Color.darkGray);
		eLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		eLabel2.setText(ResMgr.getMessage(CLASS, 14712, "  Executable"));
		eLabel2.setOpaque(true);
		eLabel2.setForeground(Color.white);
		eLabel2.setBackground(Color.darkGray);
		eLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		eLabel3.setText(ResMgr.getMessage(CLASS, 47226, "Metamodel"));
		ePanel1.setLayout(gridBagLayout2);
		eLabel4.setText(ResMgr.getMessage(CLASS, 12614, "Name (Type)"));
		// The metamodel and name fields are display-only: not editable, with a light grey
		// background and a thin grey line border.
		mmName.setBorder(border7);
		mmName.setBackground(Color.lightGray);
		mmName.setEditable(false);
		eLabel5.setText(ResMgr.getMessage(CLASS, 69525, "Version"));
		eLabel6.setText(ResMgr.getMessage(CLASS, 90793, "Display Name"));
		eLabel7.setText(ResMgr.getMessage(CLASS, 52933, "Description"));
		mmVersion.setBorder(border7);
		mmVersion.setBackground(Color.lightGray);
		mmVersion.setEditable(false);
		mmDispName.setBorder(border7);
		mmDispName.setBackground(Color.lightGray);
		mmDispName.setEditable(false);
		mmDesc.setBorder(border7);
		mmDesc.setBackground(Color.lightGray);
		mmDesc.setEditable(false);
		eLabel8.setText(ResMgr.getMessage(CLASS, 40315, "Name"));
		nameText.setBackground(Color.lightGray);
		nameText.setEditable(false);
		nameText.setBorder(border7);
		eLabel9.setText(ResMgr.getMessage(CLASS, 45817, "Properties"));
		eLabel10.setText(ResMgr.getMessage(CLASS, 54341, "Plug-ins"));
		// Grid coordinates, not the order of add calls, decide placement; the plug-ins row is
		// added before the properties row yet appears below it.
		this.add(elementPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(eLabel1, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(eLabel2, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(eLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
		// The nested panel holds four label/field rows for the metamodel's name, version, display
		// name and description, with labels in its column 1 and stretching fields in column 2.
		this.add(ePanel1, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		ePanel1.add(eLabel4, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
		ePanel1.add(mmName, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
		ePanel1.add(eLabel5, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		ePanel1.add(eLabel6, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		ePanel1.add(eLabel7, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		ePanel1.add(mmVersion, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		ePanel1.add(mmDispName, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		ePanel1.add(mmDesc, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		this.add(eLabel8, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		this.add(nameText, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		this.add(eLabel10, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		this.add(pluginRefList, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		this.add(eLabel9, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		this.add(propertiesRefList, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
	}
	//Set the Executable shown in this panel
	public void setExecutable(DtExecutable executable)
		throws DtModelException, VariableException
	{
		// A null executable clears every field and both reference lists, giving the blank state.
		if(executable == null)
		{
			elementPanel.setElement(null);
			pluginRefList.setElementList(null);
			propertiesRefList.setElementList(null);

			nameText.setText("");
			mmDesc.setText("");
			mmDispName.setText("");
			mmName.setText("");
			mmVersion.setText("");
		}
		else
		{
			// Widgets are updated in this order; if an accessor throws, everything set before it
			// keeps its new value and the exception reaches the caller.
			elementPanel.setElement(executable);
			pluginRefList.setElementList(executable.getPluginList());
			propertiesRefList.setElementList(executable.getPropertyList());

			nameText.setText(Util.toStr(executable.getName()));

			MetaModel mmodel = executable.getMetaModel();
			// Without a metamodel, all four metamodel fields show the same looked-up placeholder
			// message instead of being left empty.
			if(mmodel == null)
			{
				mmDesc.setText(ResMgr.getMessage(CLASS, 89313, "<null>"));
				mmDispName.setText(ResMgr.getMessage(CLASS, 89313, "<null>"));
				mmName.setText(ResMgr.getMessage(CLASS, 89313, "<null>"));
				mmVersion.setText(ResMgr.getMessage(CLASS, 89313, "<null>"));
			}
			else
			{
				mmDesc.setText(Util.toStr(mmodel.getDescription()));
				mmDispName.setText(Util.toStr(mmodel.getDisplayName()));
				mmName.setText(Util.toStr(mmodel.getName()));
				mmVersion.setText(mmodel.getVersion().toString());
			}
		}
	}
	/**
	 * Hands one navigator to the three children that display or reference other elements; this
	 * panel itself never navigates.
	 */
	public void setNavigator(ModelBrowserNavigator navigator)
	{
		elementPanel.setNavigator(navigator);
		pluginRefList.setNavigator(navigator);
		propertiesRefList.setNavigator(navigator);
	}
}
