// Stand-in for the host SDK's executable element, a component or plug-in (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.version.Version;

import java.util.Iterator;
import java.util.List;

public interface DtExecutable extends DtModelElement, Comparable<DtExecutable> {
    String getName() throws DtModelException;

    String getID() throws DtModelException;

    MetaModel getMetaModel() throws DtModelException;

    String getType() throws DtModelException;

    Version getTypeVersion() throws DtModelException;

    void setName(String newName) throws DtModelException;

    void addProperty(DtVariable property) throws DtModelException;

    DtVariable getProperty(String name) throws DtModelException;

    DtVariable getPropertyByTag(String tag) throws DtModelException;

    List<DtVariable> getPropertyList() throws DtModelException;

    Iterator<DtVariable> getPropertyIterator() throws DtModelException;

    boolean hasProperty(String name) throws DtModelException;

    boolean hasPropertyByTag(String tag) throws DtModelException;

    void removeProperty(DtVariable property) throws DtModelException;

    void removeProperty(String name) throws DtModelException;

    void removePropertyByTag(String tag) throws DtModelException;

    List<DtPlugin> getPluginList() throws DtModelException;

    int compareTo(DtExecutable other);
}
