// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.frapi.ResultRequestMgr;
import com.elranex.sdk.gui.WizardDataModel;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;

import java.util.Collection;
import java.util.List;

/** What a visual wizard's pages share: the component, the visual type chosen and the jobs whose results are shown. */
public interface VisualWizardDataModel extends WizardDataModel {
    /** The name the model is kept under in the wizard. */
    String VISUAL_WIZARD_DATA_MODEL = VisualWizardDataModel.class.getName();

    void setTemplateMode(boolean templateMode);

    boolean isTemplateMode();

    void setIsSubflowView(boolean isSubflowView);

    boolean isSubflowView();

    void setComponentPathDescriptor(DtComponentPathDescriptor descriptor);

    DtComponentPathDescriptor getComponentPathDescriptor();

    DtComponent getComponent();

    String getComponentName();

    void setSuperMetaModel(MetaModel mm);

    MetaModel getSuperMetaModel();

    String getSuperMetaModelDisplayName();

    void setMetaModel(MetaModel mm);

    /** The visual plug-in chosen. */
    MetaModel getMetaModel();

    /** Adds a visual the wizard made. */
    void addVisual(Visual v);

    /** The visuals the wizard made. */
    Visual[] getVisualList();

    /** A request for the results of the given columns of the component, over the selected jobs. */
    ResultRequestMgr createResultRequestMgr(Collection varDescs) throws VisualException;

    void setActiveJob(String jobName);

    String getActiveJob();

    void setJobList(List jobs);
}
