/*
 * Main browsing view, with a navigation tree on the left of a split pane, a detail area on the
 * right and a status line below. setModelFile parses a file into a DtModelManager and passes it to
 * setModel, which gives it to the tree and refreshes the detail area. Each selection change is
 * dispatched by the element's runtime type to one of seven detail panels that are created once and
 * reused. The blank panel covers an empty selection or an unmatched type. Errors are caught here,
 * printed to standard output and shown in the status line.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.StatusIndicator;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.FileInputStream;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ModelBrowserBean extends JPanel implements TreeSelectionListener
{
	/**
	 * Key for the ResMgr message lookups made by this view.
	 */
	static final private transient Class CLASS = ModelBrowserBean.class;

	private DtModelManager modelManager;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private StatusIndicator status = new StatusIndicator();
	private JSplitPane jSplitPane1 = new JSplitPane();
	private NavTree navTree = new NavTree();
	private EPanel dataPanel = new EPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private ComponentPanel componentBean = new ComponentPanel();
	private ExecutablePanel pluginBean = new ExecutablePanel();
	private ElementPanel approxBean = new ElementPanel();
	private ControlFlowPanel controlFlowBean = new ControlFlowPanel();
	private DataFlowPanel dataFlowBean = new DataFlowPanel();
	private VariablePanel variableBean = new VariablePanel();
	private ModelMgrPanel modelMgrBean = new ModelMgrPanel();
	/**
	 * Shown when nothing is selected or when the selected value matches no branch in valueChanged.
	 */
	private BlankPanel blankBean = new BlankPanel();

	//Construct the panel
	public ModelBrowserBean()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The tree is cleared before this view registers as a listener, so no selection change
		// from the clearing reaches valueChanged.
		navTree.setModel(null);
		navTree.addTreeSelectionListener(this);

		// The tree is the single navigator shared by every detail panel.
		componentBean.setNavigator(navTree);
		pluginBean.setNavigator(navTree);
		approxBean.setNavigator(navTree);
		controlFlowBean.setNavigator(navTree);
		dataFlowBean.setNavigator(navTree);
		variableBean.setNavigator(navTree);
		modelMgrBean.setNavigator(navTree);

	}
	//Component initialization
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		dataPanel.setLayout(borderLayout1);
		status.setMessage(ResMgr.getMessage(CLASS, 61479, " "));
		this.add(status, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		this.add(jSplitPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The tree gets the left 180 pixels of the split, and the detail area takes the rest.
		jSplitPane1.add(navTree, JSplitPane.LEFT);
		jSplitPane1.add(dataPanel, JSplitPane.RIGHT);
		jSplitPane1.setDividerLocation(180);
		// The blank panel is placed at CENTER so the detail area holds a component from the start
		// for valueChanged to compare against; later swaps place panels at NORTH, where they keep
		// their preferred height.
		dataPanel.add(blankBean, java.awt.BorderLayout.CENTER);
		status.setLayoutMode(10);
	}
	/**
	 * The event is ignored and the current selection is read from the tree, so setModel can call
	 * this with null to refresh after a new model is loaded.
	 */
	public void valueChanged(TreeSelectionEvent ev)
	{
		JPanel panel = blankBean;
		try
		{
			Object value = navTree.getSelectedElement();
			// Type checks run in order and the first match wins, so a value matching several types
			// gets the earlier panel. Each panel's setter runs before the panel is swapped in, so
			// a setter that throws leaves the previous panel on screen.
			if(value != null)
			{
				//Figure out the appropriate panel to use
				if(value instanceof DtComponent)
				{
					componentBean.setComponent((DtComponent)value);
					panel = componentBean;
				}
				else if(value instanceof DtPlugin)
				{
					pluginBean.setExecutable((DtPlugin)value);
					panel = pluginBean;
				}
				else if(value instanceof DtApproximation)
				{
					approxBean.setElement((DtApproximation)value);
					panel = approxBean;
				}
				else if(value instanceof DtControlFlow)
				{
					controlFlowBean.setControlFlow((DtControlFlow)value);
					panel = controlFlowBean;
				}
				else if(value instanceof DtDataFlow)
				{
					dataFlowBean.setDataFlow((DtDataFlow)value);
					panel = dataFlowBean;
				}
				else if(value instanceof DtVariable)
				{
					variableBean.setVariable((DtVariable)value);
					panel = variableBean;
				}
				else if(value instanceof DtModelManager)
				{
					modelMgrBean.setModelManager((DtModelManager)value);
					panel = modelMgrBean;
				}
			}
			// The detail area is rebuilt only when a different panel is needed; selecting another
			// element of the same type just refills the panel already shown.
			if(dataPanel.getComponent(0) != panel)
			{
				dataPanel.removeAll();
				dataPanel.add(panel, java.awt.BorderLayout.NORTH);
			}
			// Validation and repaint run on every change, because a reused panel's contents may
			// have changed even when the panel was not swapped.
			dataPanel.validate();
			dataPanel.repaint();
			// The count is turned into a string for the message; for example, three selected nodes
			// give "3 elements selected.".
			status.setMessage(ResMgr.getMessage(CLASS, 51881, "{0} elements selected.", navTree.getSelectionCount()+""));
		}
		catch(Exception ex)
		{
			ex.printStackTrace(System.out);
			status.setMessage(ResMgr.getMessage(CLASS, 43138, "Error: {0}", ex.toString()));
		}
	}
	/**
	 * A missing or unreadable file makes the stream constructor throw; the failure goes to the
	 * status line, and the previous model stays in the tree.
	 */
	public void setModelFile(String file)
	{
		try
		{
			status.setMessage(ResMgr.getMessage(CLASS, 46736, "Loading model..."), 1);
			setModel(DtModelManager.createModel(new FileInputStream(file)));
		}
		catch(Exception e)
		{
			status.setMessage(ResMgr.getMessage(CLASS, 9805, "Load failed: {0}", e.toString()), 3);
			e.printStackTrace(System.out);
		}
	}
	public void setModel(DtModelManager mgr)
	{
		try
		{
			// Once the tree holds the new model, the detail area is refreshed from whatever the
			// tree now selects, and only then is Ready shown.
			navTree.setDtModel(mgr);
			valueChanged(null);
			status.setMessage(ResMgr.getMessage(CLASS, 68342, "Ready"));
		}
		catch(Exception e)
		{
			status.setMessage(ResMgr.getMessage(CLASS, 9805, "Load failed: {0}", e.toString()), 3);
			e.printStackTrace(System.out);
		}
	}

	public void setModel(DtModelElement elm)
	{
		try
		{
			// An element without a manager is rejected with a status message and nothing is
			// loaded; a null element throws inside the try and shows as a load failure.
			if(elm.getModelManager() == null)
			{
				status.setMessage(ResMgr.getMessage(CLASS, 41155, "Specified element is not part of a model."), 3);
				return;
			}

			setModel(elm.getModelManager());
		}
		catch(Exception e)
		{
			status.setMessage(ResMgr.getMessage(CLASS, 9805, "Load failed: {0}", e.toString()), 3);
			e.printStackTrace(System.out);
		}
	}
}
