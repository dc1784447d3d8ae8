/*
 * Holds the state a visual wizard works from: a component path, template and subflow flags, a meta
 * model and its super meta model, the visuals added so far, and job names. getComponent and
 * getComponentName are derived from the path descriptor and fall back to null or a localized label
 * when the lookup throws. Both result-manager factories pass the selected jobs, the path
 * descriptor and the caller's variable descriptors to ResultRequestMgrFactory, and rethrow
 * ResultException as VisualException. The selected jobs fall back to the active job alone, so set
 * the active job or a selection before creating a result manager.
 */
package com.elranex.common.gui.visual;

import com.elranex.sdk.frapi.ResultRequestMgr;
import com.elranex.sdk.frapi.ResultRequestMgrFactory;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.model.path.PathException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualWizardDataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class VisualWizardDataModelImpl implements VisualWizardDataModel {
    private static final transient Class CLASS = VisualWizardDataModelImpl.class;

    private DtComponentPathDescriptor dtCompPathDesc;
    private boolean isSubflowView = false;
    private boolean templateMode = false;
    private MetaModel superMetaModel;
    private MetaModel metaModel;
    /**
     * Visuals accumulate in the order added, duplicates included, and nothing in this class ever
     * removes them.
     */
    private ArrayList visualList = new ArrayList();
    private String activeJob;
    private ArrayList jobList = new ArrayList();

    /**
     * A null value means no explicit selection, because setSelectedJobs turns an empty list into
     * null and getSelectedJobs then falls back to the active job.
     */
    private ArrayList selectedJobs;

    @Override
    public void setTemplateMode(boolean templ_mode) {
        templateMode = templ_mode;
    }

    @Override
    public boolean isTemplateMode() {
        return templateMode;
    }

    @Override
    public void setIsSubflowView(boolean isSubflowView) {
        this.isSubflowView = isSubflowView;
    }

    @Override
    public boolean isSubflowView() {
        return isSubflowView;
    }

    @Override
    public void setComponentPathDescriptor(DtComponentPathDescriptor lcpd) {
        dtCompPathDesc = lcpd;
    }

    @Override
    public DtComponentPathDescriptor getComponentPathDescriptor() {
        return dtCompPathDesc;
    }

    @Override
    public DtComponent getComponent() {
        try {
            if (dtCompPathDesc == null) {
                return null;
            }
            // A PathException while resolving the last path element is swallowed, so a broken path
            // reads the same as an unset one.
            return dtCompPathDesc.getLastPathComponent();
        } catch (PathException e) {
            return (null);
        }
    }

    @Override
    public String getComponentName() {
        try {
            return (getComponent().getName());
        } catch (DtModelException e) {
            // If the component's name cannot be read, a localized generic label is returned
            // instead of the exception.
            return (ResMgr.getMessage(CLASS, 77419, "Component"));
        }
    }

    @Override
    public void setSuperMetaModel(MetaModel mm) {
        superMetaModel = mm;
    }

    @Override
    public MetaModel getSuperMetaModel() {
        return (superMetaModel);
    }

    /**
     * convenience wrapper that gets super-metamodel's display name
     */
    @Override
    public String getSuperMetaModelDisplayName() {
        try {
            // A failing display-name lookup yields a localized default label rather than
            // propagating.
            return (superMetaModel.getDisplayName());
        } catch (MetaModelException e) {
            return (ResMgr.getMessage(CLASS, 50900, "Visual"));
        }
    }

    @Override
    public void setMetaModel(MetaModel m) {
        metaModel = m;
    }

    public MetaModel getMetaModel() {
        return (metaModel);
    }

    public void addVisual(Visual v) {
        visualList.add(v);
    }

    public void addVisual(Visual[] v) {
        for (int i = 0; i < v.length; i++) {
            visualList.add(v[i]);
        }
    }

    public void addVisual(List l) {
        for (int i = 0; i < l.size(); i++) {
            visualList.add(l.get(i));
        }
    }

    public Visual[] getVisualList() {
        // The zero-length typed array makes toArray return a new Visual[] sized to the list, so
        // callers cannot alter visualList through it.
        return ((Visual[]) visualList.toArray(new Visual[0]));
    }

    public ResultRequestMgr createResultRequestMgr(Collection varDescs)
            throws VisualException {

        try {
            // The descriptors and the selected jobs are both copied into fresh lists, so the
            // manager never shares selectedJobs or the caller's collection.
            ArrayList alvar = new ArrayList(varDescs);
            return ResultRequestMgrFactory.createInstanceWithVarDesc(
                    new ArrayList(getSelectedJobs()),
                    dtCompPathDesc, alvar);

        } catch (ResultException e) {
            throw new VisualException(e);
        }
    }

    public ResultRequestMgr createSubflowResultRequestMgr(Collection varDescs)
            throws VisualException {

        try {
            ArrayList alvar = new ArrayList(varDescs);
            // Same as createResultRequestMgr, except that the extra true argument asks the factory
            // for a subflow-view manager.
            return ResultRequestMgrFactory.createInstanceWithVarDesc(
                    new ArrayList(getSelectedJobs()),
                    dtCompPathDesc, alvar,
                    true /* subflowView */);

        } catch (ResultException e) {
            throw new VisualException(e);
        }
    }

    @Override
    public void setActiveJob(String jobName) {
        activeJob = jobName;
    }

    @Override
    public String getActiveJob() {
        return (activeJob);
    }

    @Override
    public void setJobList(List l) {
        // A null list is ignored and the previous job list stays in place, while a non-null list
        // is copied so later changes by the caller are not seen here.
        if (l != null) {
            jobList = new ArrayList(l);
        }
    }

    /**
     * @return an unmodifiable list of jobs visible to user (contains
     * String job names)
     */
    public List getJobList() {
        // The read-only view wraps the current jobList object, so it goes stale once setJobList
        // replaces the list.
        return (Collections.unmodifiableList(jobList));
    }

    public List getSelectedJobs() {
        // For example, with no selection and activeJob "A" the result is a new list ["A"], and
        // with no active job it is an empty list. A non-empty selection is returned as the stored
        // list itself.
        if ((selectedJobs == null) || (selectedJobs.size() == 0)) {
            ArrayList alSelected = new ArrayList();
            if (activeJob != null) {
                alSelected.add(activeJob);
            }
            return (alSelected);
        } else {
            return (selectedJobs);
        }
    }

    /**
     * @param l <String> selected jobs
     */
    public void setSelectedJobs(List l) {
        // Normalizing an empty list to null keeps a single "no selection" state for
        // getSelectedJobs to test.
        if ((l == null) || (l.size() == 0)) {
            selectedJobs = null;
        } else {
            selectedJobs = new ArrayList(l);
        }
    }
}
