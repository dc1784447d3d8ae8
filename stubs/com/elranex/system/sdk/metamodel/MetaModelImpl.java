// Stand-in for the host's metamodel implementation (com.elranex.system.sdk.metamodel); the host is not to be had.
package com.elranex.system.sdk.metamodel;

import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.MetaModelProperty;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.metamodel.exceptions.MetaModelValidationException;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.version.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

public class MetaModelImpl implements MetaModel {
    /** Where a plug-in jar keeps its metamodel descriptor. */
    public static final String DESCRIPTOR_SUFFIX = "MetaModel.xml";

    private final String name;
    private final String displayName;
    private final String description;
    private final String superName;
    private final String pluginTypeName;
    private final Version version = Version.INITIAL;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final List<String> editorClasses = new ArrayList<String>();
    private final Map<Class<?>, String> runtimeClasses = new LinkedHashMap<Class<?>, String>();
    /** The scalar variables an element of this type starts with: {tag, data type, role}. */
    private final List<String[]> parameters = new ArrayList<String[]>();

    public MetaModelImpl(String name, String displayName, String description, String superName, String pluginTypeName) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.superName = superName;
        this.pluginTypeName = pluginTypeName;
    }

    /** Whether the file is a plug-in jar with a metamodel descriptor. */
    public static boolean isMetaModel(java.io.File file) {
        try (JarFile jar = new JarFile(file)) {
            return findMetaModelDescriptor(jar) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads the descriptor of a plug-in jar. */
    public static MetaModelSAXHandler parseXML(java.io.File file) throws MetaModelException {
        try (JarFile jar = new JarFile(file)) {
            String entry = findMetaModelDescriptor(jar);
            if (entry == null) {
                throw new MetaModelException(new com.elranex.common.i18n.IString(MetaModelImpl.class, 1,
                        "{0} holds no metamodel descriptor.", file));
            }
            MetaModelSAXHandler handler = new MetaModelSAXHandler();
            try (java.io.InputStream in = jar.getInputStream(jar.getEntry(entry))) {
                javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            }
            return handler;
        } catch (MetaModelException e) {
            throw e;
        } catch (Exception e) {
            throw new MetaModelException(e, new com.elranex.common.i18n.IString(MetaModelImpl.class, 2,
                    "Cannot read the metamodel descriptor of {0}.", file));
        }
    }

    /** The path of the metamodel descriptor in the jar; a jar without one is no metamodel jar. */
    public static String findMetaModelDescriptor(JarFile jar) throws IOException, MetaModelValidationException {
        for (java.util.Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
            JarEntry entry = e.nextElement();
            if (entry.getName().endsWith(DESCRIPTOR_SUFFIX)) {
                return entry.getName();
            }
        }
        throw new MetaModelValidationException(new com.elranex.common.i18n.IString(MetaModelImpl.class, 0,
                "No metamodel descriptor (*{0}) in {1}", DESCRIPTOR_SUFFIX, jar.getName()));
    }

    public String getPluginTypeName() {
        return pluginTypeName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return description;
    }

    public Version getVersion() {
        return version;
    }

    private MetaModelImpl superImpl() {
        try {
            MetaModel s = getSuper();
            return s instanceof MetaModelImpl ? (MetaModelImpl) s : null;
        } catch (MetaModelException e) {
            return null;
        }
    }

    public MetaModel getSuper() throws MetaModelException {
        return superName == null ? null : MetaModelManager.instance().lookupMetaModel(superName);
    }

    public ImageIcon getIcon(int size) {
        String base = name.substring(name.lastIndexOf('.') + 1);
        return IconMgr.getIcon(MetaModelImpl.class, "sdk/resources/" + base + "_" + size + ".gif");
    }

    public boolean isOfType(String typeName) {
        for (MetaModelImpl m = this; m != null; m = m.superImpl()) {
            if (m.getName().equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOfType(MetaModel other) {
        return other != null && isOfType(other.getName());
    }

    /** Fresh copies of the scalar variables an element of this type starts with. */
    public List<DtVariable> getParameterList() throws MetaModelException {
        List<DtVariable> list = new ArrayList<DtVariable>();
        try {
            for (String[] p : parameters) {
                list.add(com.elranex.sdk.model.DtModelManager.createScalarVariableByTag(p[0], p[1], Integer.parseInt(p[2]), 1,
                        null, null));
            }
        } catch (com.elranex.sdk.model.exceptions.DtModelException e) {
            throw new MetaModelException(e, new com.elranex.common.i18n.IString(MetaModelImpl.class, 0,
                    "Cannot make the parameters of {0}", name));
        }
        return list;
    }

    /** Adds a scalar variable (by tag, data type and role) that elements of this type start with. */
    public void addParameter(String tag, String type, int role) {
        parameters.add(new String[] {tag, type, String.valueOf(role)});
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    public MetaModelProperty getProperty(String key) {
        return properties.containsKey(key) ? new MetaModelProperty(key, properties.get(key)) : null;
    }

    /** The licence feature: the "feature" property, else the metamodel's name. */
    public String getFeature() {
        return properties.containsKey("feature") ? properties.get("feature") : name;
    }

    public void addEditorClass(String className) {
        editorClasses.add(className);
    }

    /** Names the class that getRuntimeClassInstance(superClass) makes. */
    public void setRuntimeClass(Class<?> superClass, String className) {
        runtimeClasses.put(superClass, className);
    }

    public List<String> getEditorClassList() {
        return new ArrayList<String>(editorClasses);
    }

    public Object getEditorClassInstance(Class<?> superClass) throws MetaModelException {
        for (String c : editorClasses) {
            Object o = instantiate(c);
            if (superClass.isInstance(o)) {
                return o;
            }
        }
        return null;
    }

    public Object getRuntimeClassInstance(Class<?> superClass) throws MetaModelException {
        String c = runtimeClasses.get(superClass);
        if (c != null) {
            return instantiate(c);
        }
        if (superClass == com.elranex.sdk.vars.Value.class && name.startsWith("com.elranex.datatype.")) {
            return com.elranex.sdk.vars.Value.newInstance(name);
        }
        return null;
    }

    public Object getVisualizerClassInstance(Class<?> superClass) throws MetaModelException {
        return getRuntimeClassInstance(superClass);
    }

    public Object getPostProcessorClassInstance(Class<?> superClass) throws MetaModelException {
        return getRuntimeClassInstance(superClass);
    }

    private Object instantiate(String className) throws MetaModelException {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new MetaModelException(e, new com.elranex.common.i18n.IString(MetaModelImpl.class, 0,
                    "Cannot create {0} for {1}", className, name));
        }
    }

    /** Metamodels sort by display name. */
    public int compareTo(MetaModel o) {
        try {
            return displayName.compareToIgnoreCase(o.getDisplayName());
        } catch (MetaModelException e) {
            return name.compareTo(o.getName());
        }
    }

    @Override
    public String toString() {
        return displayName;
    }
}
