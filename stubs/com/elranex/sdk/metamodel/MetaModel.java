// Stand-in for the host SDK's metamodel: the type of a component, plug-in, data type, limit or unit
// (com.elranex.sdk.metamodel); the SDK is not to be had.
package com.elranex.sdk.metamodel;

import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.version.Version;

import java.util.List;

import javax.swing.ImageIcon;

public interface MetaModel extends Comparable<MetaModel> {
    /** Metamodels sort by display name. */
    default int compareTo(MetaModel o) {
        try {
            return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(getDisplayName()), String.valueOf(o.getDisplayName()));
        } catch (MetaModelException e) {
            return getName().compareTo(o.getName());
        }
    }

    String getName();

    String getDisplayName() throws MetaModelException;

    String getDescription() throws MetaModelException;

    String getLongDescription();

    Version getVersion();

    /** The metamodel this one extends, or null at the top. */
    MetaModel getSuper() throws MetaModelException;

    ImageIcon getIcon(int size) throws MetaModelException;

    /** Whether this metamodel is the named one or extends it. */
    boolean isOfType(String name) throws MetaModelException;

    boolean isOfType(MetaModel other) throws MetaModelException;

    /** The parameters a component of this type starts with. */
    List getParameterList() throws MetaModelException;

    boolean hasProperty(String name);

    MetaModelProperty getProperty(String name);

    /** The licence feature that using this type needs. */
    String getFeature();

    List<String> getEditorClassList();

    Object getEditorClassInstance(Class<?> superClass) throws MetaModelException;

    Object getRuntimeClassInstance(Class<?> superClass) throws MetaModelException;

    Object getVisualizerClassInstance(Class<?> superClass) throws MetaModelException;

    Object getPostProcessorClassInstance(Class<?> superClass) throws MetaModelException;
}
