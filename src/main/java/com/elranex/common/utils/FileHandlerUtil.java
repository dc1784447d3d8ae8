package com.elranex.common.utils;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the File parameters of a model whose contents live at a specific path on this computer.
 */
public class FileHandlerUtil
{
    /**
     * The scalar File parameters of the component and of all components under it whose data
     * handler reads an absolute file path.
     */
    public static List<DtScalarVariable> getFileVariable(DtComponent component) throws DtModelException, VariableException
    {
        // Parameters of a component come before those of its children, depth first.
        List<DtScalarVariable> result = new ArrayList<DtScalarVariable>();
        collect(component, result);
        return result;
    }

    private static void collect(DtComponent component, List<DtScalarVariable> result) throws DtModelException, VariableException
    {
        for (DtVariable var : component.getParameterList())
        {
            if (var instanceof DtScalarVariable && ((DtScalarVariable) var).getValueObj() instanceof FileValueType)
            {
                DataHandler handler = ((FileValueType) ((DtScalarVariable) var).getValueObj()).getHandler();
                // Only handlers of this exact meta-model name with an absolute path are collected.
                // Relative paths and other handler types are left out.
                if (handler != null && handler.getResourceName() != null
                        && handler.getMetaModel().getName().equals("com.elranex.plugin.DataHandlerFile")
                        && new File(handler.getResourceName()).isAbsolute())
                {
                    result.add((DtScalarVariable) var);
                }
            }
        }
        for (DtComponent child : component.getComponentList())
        {
            // Recursion goes one level per component nesting level.
            collect(child, result);
        }
    }
}
