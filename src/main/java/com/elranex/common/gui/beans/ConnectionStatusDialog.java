/*
 * Builds and shows a modal Swing dialog with connection details for a PSE in three tabs: General
 * fields, a Server Details property table and a Stations panel. Each constructor runs init, which
 * lays out every component with initGUI, fills them from the PSE with setPse, and then packs.
 * setPse starts from placeholder text and overwrites it only for a non-local PSE whose lookups
 * succeed; a local PSE disables the tabs and General fields. OK only hides the dialog, while
 * dispose detaches the button listener and drops the PSE reference.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ETabbedPane;
import com.elranex.common.gui.ETable;
import com.elranex.common.gui.ETextField;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.BuildLevel;
import com.elranex.sdk.pse.PSE;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.server.PropertyInfo;
import com.elranex.sdk.server.ServerDescriptor;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ConnectionStatusDialog extends JDialog
{

	/**
	 * Assigned only by setPse during construction and cleared in dispose, so getPse returns null
	 * after disposal.
	 */
	private PSE pse = null;


	/**
	 * Passed as the owning class to every ResMgr and IString lookup so message ids resolve against
	 * this dialog.
	 */
	private static final transient Class<ConnectionStatusDialog> CLASS = ConnectionStatusDialog.class;


	private JLabel lblBuildLevel = new JLabel();
	private JLabel lblProfileName = new JLabel();
	private JLabel lblUserId = new JLabel();
	private JLabel lblServerName1 = new JLabel();
	private JLabel lblAppServer = new JLabel();
	private ETextField txtBuildLevel = new ETextField();
	private ETextField txtProfileName = new ETextField();
	private ETextField txtUserId = new ETextField();
	private ETextField txtServerName = new ETextField();
	private ETextField txtAppServer = new ETextField();
	/**
	 * Stays null when the builder throws PSEException, in which case the Stations tab shows only
	 * its header.
	 */
	private StationInfoBean stationInfo;
	private JScrollPane scrollConfig = new JScrollPane();
	private JScrollPane scrollLogon = new JScrollPane();
	private ETable tblConfig = new ETable();
	/**
	 * Replaced wholesale by buildConfigModel each time setPse runs, and then installed on
	 * tblConfig.
	 */
	private TableModel configModel = null;
	private ETabbedPane tabs = new ETabbedPane();
	private JPanel tabGeneral = new JPanel();
	private JPanel tabServer = new JPanel();
	private JPanel tabStations = new JPanel();
	private JLabel lblStationsHeader = new JLabel();
	private JLabel lblServerHeader = new JLabel();
	/**
	 * Serves both as display placeholder and as a sentinel: setPse compares the server name
	 * against this exact string to choose the header texts.
	 */
	private static final String NOT_APPLICABLE = ResMgr.getMessage(CLASS, 65424, "Not Applicable"); //$NON-NLS-1$
	private JPanel pnlRoot = new JPanel();
	private JButton btnOK = new JButton();
	/**
	 * Held in a field rather than created inline so dispose can remove the same instance it added
	 * to btnOK.
	 */
	private ActionListener actionListener = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			handleAction(e);
		}
	};
	/**
	 * Mirrors the server name shown on the General tab and drives the two header labels.
	 */
	private String appServerName = null;


	public ConnectionStatusDialog(Frame frame, PSE newPSE)
	{
		super(frame, true);
		init(newPSE);
	}


	public ConnectionStatusDialog(Dialog dialog, PSE newPse)
	{
		super(dialog, true);
		init(newPse);

	}


	/**
	 * Uses the no-owner JDialog constructor, so unlike the other two this dialog is not modal;
	 * main uses it.
	 */
	public ConnectionStatusDialog(PSE newPse)
	{
		init(newPse);
	}


	/**
	 * Order matters: setPse calls enableAll, which addresses tabs 0 to 2, so initGUI must have
	 * added them first, and pack runs last so the size reflects the filled-in text.
	 */
	private void init(PSE newPse)
	{
		setTitle(ResMgr.getMessage(CLASS, 14545, "Server Information")); //$NON-NLS-1$
		initGUI();
		setPse(newPse);


		pack();
	}


	public PSE getPse()
	{
		return pse;
	}


	/**
	 * Gathers build level, user id and connection profile from a remote PSE, derives server name,
	 * description and config properties from the profile's descriptor, then writes every field,
	 * both headers and the config table in one pass.
	 */
	private void setPse(PSE newPse)
	{
		pse = newPse;

		BuildLevel buildLevel = null;
		List<PropertyInfo> configProperties = null;
		ConnectionProfile cp = null;
		// Defaults shown whenever the PSE is null, local, or a lookup fails before the value is
		// read.
		String userId = NOT_APPLICABLE;

		String buildLevelString = NOT_APPLICABLE;
		String profileName = ResMgr.getMessage(CLASS, 26386, "NONE"); //$NON-NLS-1$
		String serverName = NOT_APPLICABLE;
		String serverDescription = NOT_APPLICABLE;

		if (newPse != null)
		{
			try
			{
				// A local PSE skips all lookups, leaving every field at its placeholder, and greys
				// out the tabs and General fields.
				if (newPse.isLocal() == false)
				{
					enableAll(true);

					buildLevel = newPse.getBuildLevel();
					userId = newPse.getUserId();
					cp = newPse.getConnectionProfile();
				}
				else
				{
					enableAll(false);
				}
			}
			catch (Exception e1)
			{
				// Values read before the exception are kept; for example if getUserId throws, the
				// build level text is still shown while the profile stays at NONE.
				ExceptionHandler.showError(this, e1, new IString(CLASS, 28162, "Error getting server information."), //$NON-NLS-1$
						new IString(CLASS, 66650, "Server Error")); //$NON-NLS-1$
			}

			// For version 1.2 built on some date, the text becomes "Build : 1.2   Date : "
			// followed by that date, with the spacing taken from the message pattern.
			if (buildLevel != null)
			{
				buildLevelString = ResMgr.getMessage(CLASS, 43972, "Build : {0}   Date : {1}", new Object[] //$NON-NLS-1$
						{ buildLevel.getVersionString(), buildLevel.getBuildDate() });
			}

			if (cp != null)
			{
				profileName = cp.getProfileDesc();

				ServerDescriptor sd = cp.getDescriptor();

				// Without a descriptor the server name and description stay Not Applicable and
				// configProperties stays null, which gives an empty config table.
				if (sd != null)
				{
					serverName = sd.getServerName();
					configProperties = sd.getConfigProperties();
					serverDescription = sd.getDescription();
				}

			}

		}

		txtBuildLevel.setText(buildLevelString);
		txtProfileName.setText(profileName);
		txtServerName.setText(serverName);
		appServerName = serverName;
		txtAppServer.setText(serverDescription);
		txtUserId.setText(userId);

		// The sentinel check means a null or local PSE, a failed lookup or a missing descriptor
		// all produce the "Not connected" headers.
		if (appServerName.equals(NOT_APPLICABLE))
		{
			lblStationsHeader.setText(ResMgr.getMessage(CLASS, 43185, "Not connected to {0}",
					"SIMULIA Execution Engine"));
			lblServerHeader.setText(ResMgr
					.getMessage(CLASS, 43185, "Not connected to {0}", "SIMULIA Execution Engine"));
		}
		else
		{
			lblStationsHeader.setText(ResMgr.getMessage(CLASS, 36961, "Stations connected to {0}", //$NON-NLS-1$
					appServerName));

			lblServerHeader
					.setText(ResMgr
							.getMessage(CLASS, 60305, "Details for {0}: {1}", new Object[] //$NON-NLS-1$
									{ "SIMULIA Execution Engine", appServerName }));
		}

		// The table gets a fresh model with sorting and column reordering turned off and the
		// filter panel shown.
		buildConfigModel(configProperties);
		tblConfig.setModel(configModel);
		tblConfig.setSortEnabled(false);
		tblConfig.getTableHeader().setReorderingAllowed(false);
		tblConfig.showFilterPanel(true);
	}


	/**
	 * Called once per dialog. On the General tab labels sit right-aligned in column 0 and
	 * read-only fields stretch across column 1.
	 */
	private void initGUI()
	{
		Insets genInsets = new Insets(5, 5, 0, 5);
		// Create Tab Panels
		tabGeneral.setLayout(new GridBagLayout());

		// Create tab labels
		lblBuildLevel.setText(ResMgr.getMessage(CLASS, 99239, "Build Level")); //$NON-NLS-1$
		lblProfileName.setText(ResMgr.getMessage(CLASS, 89174, "Profile Name")); //$NON-NLS-1$
		lblServerName1.setText(ResMgr.getMessage(CLASS, 63869, "Server Name")); //$NON-NLS-1$
		lblAppServer.setText(ResMgr.getMessage(CLASS, 12253, "Application Server")); //$NON-NLS-1$
		lblUserId.setText(ResMgr.getMessage(CLASS, 86756, "User ID")); //$NON-NLS-1$

		// Create tab text fields
		txtProfileName.setEditable(false);
		txtServerName.setEditable(false);
		txtAppServer.setEditable(false);
		txtUserId.setEditable(false);
		txtBuildLevel.setEditable(false);

		tabGeneral.add(lblProfileName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, genInsets, 0, 0));
		tabGeneral.add(txtProfileName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, genInsets, 0, 0));
		tabGeneral.add(lblServerName1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, genInsets, 0, 0));
		tabGeneral.add(txtServerName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, genInsets, 0, 0));
		tabGeneral.add(lblAppServer, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, genInsets, 0, 0));
		tabGeneral.add(txtAppServer, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, genInsets, 0, 0));
		tabGeneral.add(lblUserId, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, genInsets, 0, 0));
		tabGeneral.add(txtUserId, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, genInsets, 0, 0));

		// The last row alone takes weighty 1.0 and is anchored north, so extra height collects
		// below it and the rows stay packed at the top.
		tabGeneral.add(lblBuildLevel, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, genInsets, 0, 0));
		tabGeneral.add(txtBuildLevel, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, genInsets, 0, 0));

		// Prepare Configuration Tables etc.
		tabServer.setLayout(new GridBagLayout());

		scrollConfig.setViewportView(tblConfig);
		scrollConfig.getViewport().setBackground(Color.white);

		lblServerHeader.setOpaque(true);
		lblServerHeader.setBackground(Color.darkGray);
		lblServerHeader.setForeground(Color.white);
		lblServerHeader.setFont(UIManager.getFont("ESIFont.largeBold")); //$NON-NLS-1$
		lblServerHeader.setHorizontalAlignment(SwingConstants.CENTER);

		tabServer.add(lblServerHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, genInsets, 0, 0));
		// A weighty of .5 lets the config table take the vertical space the header row does not
		// use.
		tabServer.add(scrollConfig, new GridBagConstraints(0, 2, 1, 1, 1.0, .5,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, genInsets, 0, 0));

		tabStations.setLayout(new GridBagLayout());

		try
		{
			// Restricts the station table to active stations; a failure is reported but does not
			// stop the dialog from building.
			stationInfo =
					new StationInfoBean.Builder().activeStationsOnly().build();
		}
		catch (PSEException e)
		{
			ExceptionHandler.showSystemError(this, e, new IString(CLASS, 17549,
					"Error initializing station info table"));
		}

		lblStationsHeader.setOpaque(true);
		lblStationsHeader.setBackground(Color.darkGray);
		lblStationsHeader.setForeground(Color.white);
		lblStationsHeader.setFont(UIManager.getFont("ESIFont.largeBold"));
		lblStationsHeader.setHorizontalAlignment(SwingConstants.CENTER);
		tabStations.add(lblStationsHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, genInsets, 0, 0));
		if (stationInfo != null)
		{
			tabStations.add(stationInfo, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, genInsets, 0, 0));
		}

		// now add all tabs to tab pane
		tabs.addTab(ResMgr.getMessage(CLASS, 86997, "General"), tabGeneral); //$NON-NLS-1$
		// Tabs are added in the order General, Server Details, Stations, and enableAll relies on
		// those indices 0, 1 and 2.
		tabs.addTab(ResMgr.getMessage(CLASS, 36710, "Server Details"), tabServer); //$NON-NLS-1$
		tabs.addTab(ResMgr.getMessage(CLASS, 27754, "Stations"), tabStations); //$NON-NLS-1$
		tabs.setTabRenameAllowed(false);
		tabs.setShowPopup(false);

		btnOK.setText(ResMgr.getMessage(CLASS, 58666, "OK")); //$NON-NLS-1$

		btnOK.addActionListener(actionListener);

		pnlRoot.setLayout(new GridBagLayout());

		pnlRoot.add(tabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		// An ipadx of 10 widens the OK button beyond its text, and fill NONE keeps it centred at
		// that size.
		pnlRoot.add(btnOK, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 10, 0));

		getContentPane().add(pnlRoot);
		// A width of 0 leaves the width to the layout while fixing the preferred height at 200;
		// pnlRoot's 400 by 250 preferred size then sets what pack produces.
		Dimension tabSize = new Dimension(0, 200);

		scrollConfig.setPreferredSize(tabSize);
		scrollLogon.setPreferredSize(tabSize);
		pnlRoot.setPreferredSize(new Dimension(400, 250));

	}


	/**
	 * Turns each PropertyInfo into one row of description and value. Three properties give a 3 by
	 * 2 array, and the anonymous model makes every cell read-only and reports String for all
	 * columns. A null list gives a model with headers and no rows.
	 */
	private void buildConfigModel(List<PropertyInfo> propList)
	{
		Object[] columns =
				new Object[]
				{ ResMgr.getMessage(CLASS, 29664, "Property"), ResMgr.getMessage(CLASS, 52233, "Value") }; //$NON-NLS-1$ //$NON-NLS-2$
		if (propList != null)
		{

			Object[][] dataArray = new Object[propList.size()][2];

			int counter = 0;

			for (PropertyInfo prop : propList)
			{
				dataArray[counter][0] = prop.getDesc();
				dataArray[counter][1] = prop.getValue();
				counter++;
			}
			configModel = new DefaultTableModel(dataArray, columns)
			{
				@Override
				public boolean isCellEditable(int rowIndex, int mColIndex)
				{
					return false;
				}


				@Override
				public Class<String> getColumnClass(int columnIndex)
				{
					return String.class;

				}
			};
		}
		else
		{
			configModel = new DefaultTableModel(columns, 0);

		}

	}


	/**
	 * Hides the dialog without disposing it, so the caller keeps the instance and decides when to
	 * call dispose.
	 */
	private void handleAction(ActionEvent e)
	{
		Object source = e.getSource();

		if (source == btnOK)
		{
			setVisible(false);
		}

	}


	/**
	 * The listener is removed and the PSE reference cleared before super.dispose releases the
	 * window resources.
	 */
	@Override
	public void dispose()
	{
		btnOK.removeActionListener(actionListener);
		pse = null;
		super.dispose();
	}


	/**
	 * Assumes initGUI has already added three tabs; disabling a tab also blocks the user from
	 * selecting it.
	 */
	private void enableAll(boolean b)
	{
		tabs.setEnabledAt(0, b);
		tabs.setEnabledAt(1, b);
		tabs.setEnabledAt(2, b);

		txtProfileName.setEnabled(b);
		txtBuildLevel.setEnabled(b);
		txtServerName.setEnabled(b);
		txtAppServer.setEnabled(b);
		txtUserId.setEnabled(b);

		lblProfileName.setEnabled(b);
		lblBuildLevel.setEnabled(b);
		lblServerName1.setEnabled(b);
		lblAppServer.setEnabled(b);
		lblUserId.setEnabled(b);

	}


	/**
	 * Runs with a null PSE, so every field shows its placeholder, the profile shows NONE and the
	 * headers read "Not connected", while the tabs stay enabled because enableAll is never called.
	 */
	public static void main(String[] args)
	{

		ConnectionStatusDialog csd = new ConnectionStatusDialog((PSE) null);
		csd.setVisible(true);


	}

}
