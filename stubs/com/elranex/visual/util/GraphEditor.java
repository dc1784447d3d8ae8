// Stand-in for the editor of the host's graph plug-ins (com.elranex.visual.util); the host is not to be had.
package com.elranex.visual.util;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.RequestVariableDescriptor;
import com.elranex.sdk.frapi.ResultRequestMgr;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualEditorWizard;
import com.elranex.sdk.visual.VisualWizardDataModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The wizard page of a graph plug-in: the component's parameters to plot; on finish the graph of the
 * chosen ones over the wizard's jobs is made and added to the wizard's data model. The graph type is
 * the plug-in's: com.elranex.visual.graph.History (11), .Scatter (1, the first parameter on the x axis).
 */
public class GraphEditor implements VisualEditorWizard {
    private EWizard wizard;
    private VisualWizardDataModel dataModel;
    private Visual reconfigure;
    private boolean templateMode;
    private final JList<String> parameters = new JList<String>();

    public void setVisualToReconfigure(Visual visual) {
        reconfigure = visual;
    }

    public void initialize(EWizard wizard) throws EWizardException {
        this.wizard = wizard;
        dataModel = (VisualWizardDataModel) wizard.getDataModel(VisualWizardDataModel.VISUAL_WIZARD_DATA_MODEL);
    }

    public void setTemplateMode(boolean templateMode) {
        this.templateMode = templateMode;
    }

    public WizardPage[] getPageList() {
        return new WizardPage[] {new ParameterPage()};
    }

    private int graphType() {
        return dataModel.getMetaModel().getName().endsWith(".Scatter") ? 1 : 11;
    }

    private class ParameterPage extends AbstractWizardPage {
        ParameterPage() {
            super("Parameters");
            setLayout(new BorderLayout());
            parameters.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            parameters.addListSelectionListener(e -> {
                try {
                    wizard.updateWizardState();
                } catch (EWizardException ex) {
                    SysLog.log(3, ex, "The wizard state could not be updated.");
                }
            });
            add(new JScrollPane(parameters), BorderLayout.CENTER);
        }

        public String getDescription() {
            return "Choose the parameters to plot";
        }

        /** Lists the component's parameters, the reconfigured visual's chosen. */
        public boolean entering(int direction) throws EWizardException {
            try {
                List<String> names = new ArrayList<String>();
                for (DtVariable v : dataModel.getComponent().getParameterList()) {
                    names.add(v.getName());
                }
                parameters.setListData(names.toArray(new String[names.size()]));
                if (reconfigure != null && reconfigure.getVisualConfig() != null) {
                    for (com.elranex.sdk.frapi.VariableDescriptor vd : reconfigure.getVisualConfig().getParameterSet()) {
                        int i = names.indexOf(vd.getBaseName());
                        if (i >= 0) {
                            parameters.addSelectionInterval(i, i);
                        }
                    }
                }
            } catch (Exception e) {
                throw new EWizardException(e, new IString(GraphEditor.class, -1, "Cannot list the parameters"));
            }
            return true;
        }

        public boolean isNextable() {
            return false;
        }

        public boolean isFinishable() {
            return !parameters.getSelectedValuesList().isEmpty();
        }

        /** Makes the graph of the chosen parameters from the results of the selected jobs. */
        public void goingToFinish() throws EWizardException {
            try {
                Set<String> names = new LinkedHashSet<String>(parameters.getSelectedValuesList());
                List<RequestVariableDescriptor> descs = new ArrayList<RequestVariableDescriptor>();
                for (String n : names) {
                    DtVariable v = dataModel.getComponent().getParameter(n);
                    descs.add(new RequestVariableDescriptor(v, null, v.getMode()));
                }
                ResultRequestMgr rrm = dataModel.createResultRequestMgr(descs);
                rrm.getSynchronousResults();
                dataModel.addVisual(VisualToolBoxImpl.graph(graphType(), rrm, dataModel.getComponent(), null, names, -1)
                        .getVisualParent());
            } catch (Exception e) {
                throw new EWizardException(e, new IString(GraphEditor.class, -1, "Cannot make the graph"));
            }
        }
    }
}
