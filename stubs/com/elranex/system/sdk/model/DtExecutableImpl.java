// Stand-in for the host's executable implementation, base of components and plug-ins (com.elranex.system.sdk.model); the host is not to be had.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtExecutable;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtDuplicateNameException;
import com.elranex.sdk.model.exceptions.DtElementNotFoundException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.version.Version;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DtExecutableImpl extends DtModelElementImpl implements DtExecutable {
    protected final MetaModel metaModel;
    protected List<DtVariable> properties = new ArrayList<DtVariable>();
    protected List<DtPlugin> plugins = new ArrayList<DtPlugin>();

    protected DtExecutableImpl(MetaModel metaModel, String name) {
        super(name);
        this.metaModel = metaModel;
    }

    public MetaModel getMetaModel() {
        return metaModel;
    }

    public String getType() {
        return metaModel.getName();
    }

    public Version getTypeVersion() {
        return metaModel.getVersion();
    }

    public void setName(String newName) throws DtModelException {
        rename(newName);
    }

    public boolean isInstanceOf(MetaModel mm) {
        try {
            return metaModel.isOfType(mm);
        } catch (MetaModelException e) {
            return false;
        }
    }

    public boolean isInstanceOf(String metaModelID) {
        try {
            return metaModel.isOfType(metaModelID);
        } catch (MetaModelException e) {
            return false;
        }
    }

    // ------------------------------------------------------------ variables kept in a list

    protected static String nameOf(com.elranex.sdk.vars.Variable v) {
        return v.getName();
    }

    protected static DtVariable find(List<DtVariable> list, String name) {
        for (DtVariable v : list) {
            if (name.equals(nameOf(v))) {
                return v;
            }
        }
        return null;
    }

    protected static DtVariable findByTag(List<DtVariable> list, String tag) {
        for (DtVariable v : list) {
            if (tag.equals(v.getTag())) {
                return v;
            }
        }
        return null;
    }

    protected void add(List<DtVariable> list, DtVariable v, int role) throws DtModelException {
        if (find(list, nameOf(v)) != null) {
            throw new DtDuplicateNameException(new IString(DtExecutableImpl.class, 0, "{0} already has {1}", name,
                    nameOf(v)));
        }
        list.add(v);
        if (v instanceof DtVariableImpl) {
            ((DtVariableImpl) v).setParent(this);
            ((DtVariableImpl) v).role = role;
        }
        fire(DtModelEvent.ADDED, 0, v, null);
    }

    protected void remove(List<DtVariable> list, DtVariable v) throws DtModelException {
        if (v == null || !list.contains(v)) {
            throw new DtElementNotFoundException(new IString(DtExecutableImpl.class, 0, "{0} has no such variable",
                    name));
        }
        fire(DtModelEvent.REMOVED, 0, v, null);
        list.remove(v);
        if (v instanceof DtVariableImpl) {
            ((DtVariableImpl) v).setParent(null);
        }
    }

    protected static DtVariable require(DtVariable v, String what) throws DtModelException {
        if (v == null) {
            throw new DtElementNotFoundException(new IString(DtExecutableImpl.class, 0, "No variable {0}", what));
        }
        return v;
    }

    // ------------------------------------------------------------ properties

    public void addProperty(DtVariable property) throws DtModelException {
        add(properties, property, 2);
    }

    public DtVariable getProperty(String pname) throws DtModelException {
        return require(find(properties, pname), pname);
    }

    public DtVariable getPropertyByTag(String tag) throws DtModelException {
        return require(findByTag(properties, tag), tag);
    }

    public List<DtVariable> getPropertyList() {
        return new ArrayList<DtVariable>(properties);
    }

    public Iterator<DtVariable> getPropertyIterator() {
        return getPropertyList().iterator();
    }

    public boolean hasProperty(String pname) {
        return find(properties, pname) != null;
    }

    public boolean hasPropertyByTag(String tag) {
        return findByTag(properties, tag) != null;
    }

    public void removeProperty(DtVariable property) throws DtModelException {
        remove(properties, property);
    }

    public void removeProperty(String pname) throws DtModelException {
        remove(properties, find(properties, pname));
    }

    public void removePropertyByTag(String tag) throws DtModelException {
        remove(properties, findByTag(properties, tag));
    }

    // ------------------------------------------------------------ plug-ins

    public void addPlugin(DtPlugin plugin) throws DtModelException {
        plugins.add(plugin);
        if (plugin instanceof DtModelElementImpl) {
            ((DtModelElementImpl) plugin).setParent(this);
        }
        fire(DtModelEvent.ADDED, 0, plugin, null);
    }

    public DtPlugin getPlugin(String pname) throws DtModelException {
        for (DtPlugin p : plugins) {
            if (p.getName().equals(pname)) {
                return p;
            }
        }
        throw new DtElementNotFoundException(new IString(DtExecutableImpl.class, 0, "No plug-in {0}", pname));
    }

    public boolean hasPlugin(String pname) throws DtModelException {
        for (DtPlugin p : plugins) {
            if (p.getName().equals(pname)) {
                return true;
            }
        }
        return false;
    }

    public List<DtPlugin> getPluginList() {
        return new ArrayList<DtPlugin>(plugins);
    }

    public Iterator<DtPlugin> getPluginIterator() {
        return getPluginList().iterator();
    }

    public void removePlugin(DtPlugin plugin) throws DtModelException {
        if (plugins.remove(plugin)) {
            fire(DtModelEvent.REMOVED, 0, plugin, null);
        }
    }

    public void removePlugin(String pname) throws DtModelException {
        removePlugin(getPlugin(pname));
    }

    public int compareTo(DtExecutable other) {
        try {
            return name.compareTo(other.getName());
        } catch (DtModelException e) {
            return 1;
        }
    }
}
