package com.elranex.common.gui;

import com.elranex.common.i18n.IString;
import com.elranex.frameworks.designdriver.utils.DesignDriverUtils;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.vars.ScalarVariable;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A graphical component which encapsulates the logic needed to select any of
 * the defined component types (general and metamodel levels).
 */

public class ComponentListBean extends JPanel {

	private final static transient Class CLASS = ComponentListBean.class;

	public final static int TYPE_NONE = -1;

	public final static int TYPE_ALL = 0;

	public final static int TYPE_ACTIVITY = 1;

	public final static int TYPE_PROCESS = 2;

	public final static int TYPE_PLAN_DRIVER = 3;

	private int componentType = TYPE_ALL;

	private BorderLayout borderLayout1 = new BorderLayout();

	private JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * Tooltip built from the item under the mouse; each list element is expected to be a
	 * ComponentRepresentation.
	 */
	private JList lstComponents = new JList() {
		public String getToolTipText(MouseEvent event) {
			int index = lstComponents.locationToIndex(event.getPoint());
			Object value = null;
			if (index > -1) {
				value = ((ComponentRepresentation) (lstComponents.getModel()
						.getElementAt(index)));
				if (value != null) {
					ComponentRepresentation component = (ComponentRepresentation) value;
					String retval = component.getDisplayName() + "\n"
							+ component.getType() + "\n"
							+ component.getDescription();
					return retval;
				} else
					return null;
			} else
				return null;
		}
	};

	// Construct the panel

	public ComponentListBean() {
		this(TYPE_ALL);
	}

	public ComponentListBean(int componentType) {
		// Unknown type codes fall back to TYPE_ALL.
		if (componentType == TYPE_ALL || componentType == TYPE_ACTIVITY
				|| componentType == TYPE_PROCESS
				|| componentType == TYPE_PLAN_DRIVER
				|| componentType == TYPE_NONE)
			this.componentType = componentType;
		else
			this.componentType = TYPE_ALL;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Component initialization

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		lstComponents.setToolTipText("");
		lstComponents.setCellRenderer(new ComponentCellRenderer());
		this.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(lstComponents, null);
		// Sets the type and loads the list, so the constructor already queries the metamodel
		// manager.
		setComponentType(componentType);
	}

	/**
	 * This method initializes the list of components
	 */
	protected void initList() {
		List metaModels = null;
		// First, query for all components of the appropriate type and
		// collect their MetaModel objects. Then create an alphabetized JList
		// of the components
		try {
			switch (componentType) {
			case TYPE_ALL: // all components
				metaModels = MetaModelManager.instance()
						.browseAllComponentsOfType(
								"com.elranex.system.component.Component");
				break;
			case TYPE_ACTIVITY: // activities
				metaModels = MetaModelManager.instance()
						.browseAllComponentsOfType(
								"com.elranex.system.component.Activity");
				break;
			case TYPE_PROCESS: // processes
			// Plan drivers are also processes; the list is narrowed afterwards to the
			// design-driver names.
			case TYPE_PLAN_DRIVER: // plan drivers
				metaModels = MetaModelManager.instance()
						.browseAllComponentsOfType(
								"com.elranex.system.component.Process");
				break;
			}
		} catch (Throwable e) {
			ExceptionHandler
					.showError(this, e, new IString(CLASS, 27672,
							"Failed to get list of components."), null);
			// After a failed query the list is shown empty instead of keeping its previous
			// content.
			metaModels = new ArrayList();
		}

		ArrayList toBeSorted = new ArrayList();
		// TYPE_NONE matches no case and leaves metaModels null, so the previous list model stays
		// unchanged.
		if (metaModels == null)
			return;
		javax.swing.ImageIcon icon = null;
		List ddComponentNames = null;
		if (componentType == TYPE_PLAN_DRIVER) {
			String[] driverArr = DesignDriverUtils.getDriverComponentNames();
			ddComponentNames = Arrays.asList(driverArr);
		}
		for (Iterator iter = metaModels.iterator(); iter.hasNext();) {
			MetaModel mmtemp = (MetaModel) iter.next();

			/*
			 * SCEConnectorCommand is a special command/subcomponent class
			 * that is never shown in a Component List.
			 */
			if (mmtemp.getName().equals(
					"com.elranex.component.SCEConnectorCommand"))
				continue;
			// For the other types ddComponentNames stays null and every component passes.
			if (null == ddComponentNames
					|| ddComponentNames.contains(mmtemp.getName())) {
				icon = null;
				try {
					// Initialize the icon as a 16 x 16 image.
					icon = mmtemp.getIcon(16);
				} catch (MetaModelException e) {
					// Means icon is not set for the MetaModel.
				}
				try {
					// A component whose description cannot be read is left out of the list
					// entirely.
					toBeSorted.add(new ComponentRepresentation(mmtemp
							.getDisplayName(), // the name
							mmtemp.getName(), // the componentType
							mmtemp.getDescription(), icon)); // the icon
				} catch (MetaModelException e1) {
					// Means description is not set for the MetaModel.
				}
			}
		}
		// Sorting relies on ComponentRepresentation being Comparable.
		Collections.sort(toBeSorted);
		// Will be used for setting the listModel for Component List
		DefaultListModel listModel = new DefaultListModel();
		// we have previously alphabetized the MetaModels, so here
		// we loop through the list of them and build this as a model for
		// JList
		for (int count = 0; count < toBeSorted.size(); count++) {
			listModel.addElement(toBeSorted.get(count));
		}
		lstComponents.setModel(listModel);
	}

	public void setSelectionModel(ListSelectionModel m) {
		lstComponents.setSelectionModel(m);
	}

	public ListSelectionModel getSelectionModel() {
		return lstComponents.getSelectionModel();
	}

	public void setSelectedIndices(int[] indices) {
		lstComponents.setSelectedIndices(indices);
	}

	public int[] getSelectedIndices() {
		return lstComponents.getSelectedIndices();
	}

	/**
	 * Method to return the ComponentRepresentation at a given index from the
	 * (perhaps) sorted list contained within this ComponentListBean
	 * 
	 * 
	 * @param idx
	 *            Index to retrieve ComponentRepresentation element
	 * @return ComponentRepresentation with the designated index
	 */
	public ComponentRepresentation getElementAt(int idx) {
		ListModel model = lstComponents.getModel();
		if (idx >= 0 && idx < model.getSize())
			return (ComponentRepresentation) model.getElementAt(idx);
		else
			return null;
	}

	public int getComponentType() {
		return componentType;
	}

	public void setComponentType(int newI) {
		if (newI == TYPE_ALL || newI == TYPE_ACTIVITY || newI == TYPE_PROCESS
				|| newI == TYPE_PLAN_DRIVER || newI == TYPE_NONE)
			this.componentType = newI;
		else
			componentType = TYPE_ALL;
		// Every type change queries the metamodel manager again.
		initList();
	}

	/**
	 * Method which sets the content of the list. This is used in place of
	 * initList(), which would look up all components of the configured type.
	 * Sometimes its nice to limit the list to the selected plan/process
	 * 
	 * @param rows
	 *            List of components to add to the list. Their fields are used
	 *            to create a renderable (verbose) list
	 */
	public void setComponentList(List rows) {
		List toBeSorted = new Vector(0, 1);
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			// Each row must be a DtComponent, or a ClassCastException stops the whole update.
			DtComponent c = (DtComponent) iter.next();
			ImageIcon icon = null;
			try {
				// Initialize the icon as a 16 x 16 image.
				icon = c.getMetaModel().getIcon(16);
			} catch (Exception e) {
			} // Means icon is not set for the MetaModel.
			try {
				ScalarVariable description = (ScalarVariable) c
						.getPropertyByTag("description");
				String desc = description.getValueObj().getAsString();
				// Components without a readable description are skipped.
				toBeSorted.add(new ComponentRepresentation(c.getName(), c
						.getType(), // the name // the componentName
						desc, icon)); // the icon
			} catch (Exception e1) {
				// Means description is not set for the MetaModel.
			}
		}
		Collections.sort(toBeSorted);
		// Will be used for setting the listModel for Component List
		DefaultListModel listModel = new DefaultListModel();
		// we have previously alphabetized the components, so here
		// we loop through the Vector of them and build this as a model for
		// JList
		for (int count = 0; count < toBeSorted.size(); count++) {
			listModel.addElement(toBeSorted.get(count));
		}
		lstComponents.setModel(listModel);
	}

	/**
	 * Reloads the list of components.
	 */
	public void refresh() {
		initList();
	}

	/**
	 * Adds nothing beyond JList's own tooltip behavior.
	 */
	class ComponentList extends JList {

		public ComponentList() {
		}

		public String getToolTipText(MouseEvent event) {
			return super.getToolTipText(event);
		}
	}

	public void addListSelectionListener(ListSelectionListener l) {
		lstComponents.addListSelectionListener(l);
	}

	public void removeListSelectionListener(ListSelectionListener l) {
		lstComponents.removeListSelectionListener(l);
	}

	/**
	 * Mouse listeners go to the inner list, not the panel, so clicks on list items reach them.
	 */
	public void addMouseListener(MouseListener l) {
		lstComponents.addMouseListener(l);
	}

	public void removeMouseListener(MouseListener l) {
		lstComponents.removeMouseListener(l);
	}
}
