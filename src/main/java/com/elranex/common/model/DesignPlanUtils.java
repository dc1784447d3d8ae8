/*
 * Builds a standalone analysis model from a component that carries a design plan. It clones the
 * plan's analysis subhierarchy, copies the source model's name, version, icon and description onto
 * the clone's model properties, and then maps certain source parameters onto same-named clone
 * parameters. A missing design plan or a missing analysis submodel raises DtModelException before
 * anything is cloned.
 */
package com.elranex.common.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDesignPlan;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.ModelProperties;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.VariableException;

import java.util.Iterator;

public class DesignPlanUtils {
    private static final transient Class CLASS = DesignPlanUtils.class;

    public static DtComponent makeAnalysisModel(DtComponent src)
            throws DtModelException, VariableException {
        //verify input
        if(!DtDesignPlan.isDesignPlan(src)) {
            throw new DtModelException(new IString(
                CLASS, 46442,
                "Cannot make analysis-only model - given model has no task plan."));
        }

        DtDesignPlan plan = DtDesignPlan.getDesignPlan(src);
        DtComponent analysisSrc = plan.getAnalysis();
        if(analysisSrc == null) {
            throw new DtModelException(new IString(
                CLASS, 6242,
                "Cannot make analysis-only model - given model has no analysis submodel."));
        }

        // The clone's own model manager is read just below, and its properties are overwritten
        // with the source's, so the result is named and described like the source model rather
        // than like the analysis submodel.
        DtComponent comp = DtModelManager.cloneComponentSubHierarchy(analysisSrc);


        ModelProperties mpSrc = src.getModelManager().getModelProperties();
        ModelProperties mpAnalysis = comp.getModelManager().getModelProperties();

        mpAnalysis.setModelName(mpSrc.getModelName());
        mpAnalysis.setModelVersion(mpSrc.getModelVersion());
        mpAnalysis.setModelIconString(mpSrc.getModelIconString());
        mpAnalysis.setModelDescription(mpSrc.getModelDescription());

        //copy mappings of mode 1 and mode 3 parameters from src to comp

        Iterator itr = src.getParameterIterator();
        while(itr.hasNext()) {
            DtVariable varSrc = (DtVariable) itr.next();


            int mode = varSrc.getMode();
            // Only parameters whose mode is 1 or 3 are carried over; a parameter with any other
            // mode is skipped even when the clone has one of the same name.
            if(mode != 1 && mode != 3) {
                continue;
            }

            String key = varSrc.getName();
            // A source parameter with no same-named parameter on the clone is skipped silently, as
            // is one that DtUtils.variablesMatch rejects.
            if(comp.hasParameter(key)) {
                DtVariable varComp = comp.getParameter(key);
                try {
                    if (DtUtils.variablesMatch(varSrc, varComp)) {
                        // The clone parameter becomes the mapping target and the source parameter
                        // the mapping source; a VariableException here skips only this parameter
                        // and the loop continues.
                        varComp.mapFrom(varSrc);
                    }
                } catch(VariableException e) {
                    // parameters that cannot be mapped are skipped
                }
            }
        }

        return comp;
    }


}
