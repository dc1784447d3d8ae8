// Stand-in for the host SDK's metamodel registry (com.elranex.sdk.metamodel); the SDK is not to be had.
// Knows the built-in component, data type, limit, unit and plug-in types; more can be registered.
package com.elranex.sdk.metamodel;

import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.version.Version;
import com.elranex.system.sdk.metamodel.MetaModelImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetaModelManager {
    private static MetaModelManager instance;

    private final Map<String, MetaModel> metaModels = new LinkedHashMap<String, MetaModel>();

    protected MetaModelManager() {
        String sys = "com.elranex.system.component.";
        register(new MetaModelImpl(sys + "Component", "Component", "A workflow component", null, "component"));
        register(new MetaModelImpl(sys + "Activity", "Activity", "A component that runs an application", sys + "Component", "component"));
        register(new MetaModelImpl(sys + "Process", "Process", "A component that holds a workflow", sys + "Component", "component"));
        register(new MetaModelImpl(sys + "Task", "Task", "The root process of a model", sys + "Process", "component"));
        register(new MetaModelImpl(sys + "DataImporter", "Data Importer", "Reads data into parameters", sys + "Activity", "component"));
        register(new MetaModelImpl("com.elranex.component.Calculator", "Calculator", "Computes parameters from expressions", sys + "Activity", "component"));
        register(new MetaModelImpl("com.elranex.component.Reference", "Reference", "Refers to a published model", sys + "Process", "component"));
        register(new MetaModelImpl("com.elranex.component.Approximation", "Approximation", "Stands in for a sub-flow", sys + "Activity", "component"));
        register(new MetaModelImpl("com.elranex.component.mail", "Mail", "Sends mail", sys + "Activity", "component"));
        register(new MetaModelImpl("com.elranex.datatype", "Data Type", "A value type", null, "datatype"));
        for (String t : new String[] {"Real", "Integer", "Bool", "String", "File", "Object"}) {
            MetaModelImpl type = new MetaModelImpl("com.elranex.datatype." + t, t, t + " values", "com.elranex.datatype",
                    "datatype");
            // The editors the desktop's data type plug-ins give: a text field and a read-only one.
            type.addEditorClass("com.elranex.desktop.sdk.TextValueEditor");
            type.addEditorClass("com.elranex.desktop.sdk.TextValueRenderer");
            register(type);
        }
        register(new MetaModelImpl("com.elranex.limit", "Limit", "A limit on values", null, "limit"));
        MetaModelImpl range = new MetaModelImpl("com.elranex.limit.Range", "Range", "Lower and upper bound", "com.elranex.limit",
                "limit");
        MetaModelImpl discrete = new MetaModelImpl("com.elranex.limit.Discrete", "Discrete", "Allowed values",
                "com.elranex.limit", "limit");
        range.addEditorClass("com.elranex.desktop.sdk.TextLimitEditor");
        discrete.addEditorClass("com.elranex.desktop.sdk.TextLimitEditor");
        register(range);
        register(discrete);
        register(new MetaModelImpl("com.elranex.plugin", "Plug-in", "A component plug-in", null, "plugin"));
        for (String p : new String[] {"DataHandlerInline", "DataHandlerFile", "DataHandlerFileMgr", "DataHandlerURL", "DataHandlerFTP", "DataHandlerEDB"}) {
            register(new MetaModelImpl("com.elranex.plugin." + p, p, "File data handler", "com.elranex.plugin", "DataHandler"));
        }
        String[][] handlers = {{"DataHandlerInline", "InlineDataHandler"}, {"DataHandlerFile", "FileDataHandler"},
            {"DataHandlerFileMgr", "FileMgrDataHandler"}, {"DataHandlerURL", "URLDataHandler"},
            {"DataHandlerFTP", "FTPDataHandler"}, {"DataHandlerEDB", "EDBDataHandler"}};
        for (String[] h : handlers) {
            MetaModelImpl mm = (MetaModelImpl) metaModels.get("com.elranex.plugin." + h[0]);
            mm.setRuntimeClass(com.elranex.sdk.vars.DataHandler.class, "com.elranex.plugin.datahandler." + h[1]);
            mm.addEditorClass("com.elranex.plugin.datahandler.ResourceEditor");
        }
        ((MetaModelImpl) metaModels.get(com.elranex.sdk.vars.Value.FILE)).setRuntimeClass(
                com.elranex.sdk.vars.Value.class, "com.elranex.sdk.vars.FileValueType");
        register(new MetaModelImpl("com.elranex.plugin.approx", "Approximation Technique", "Fits an approximation", "com.elranex.plugin", "Approximation"));
        MetaModelImpl automatic = new MetaModelImpl("com.elranex.plugin.approx.AutomaticApprox", "AutomaticApprox", "Approximation technique AutomaticApprox", "com.elranex.plugin.approx", "Approximation Technique");
        automatic.setRuntimeClass(com.elranex.sdk.runtime.Plugin.class, "com.elranex.plugin.approx.AutomaticTechnique");
        addSamplingProperties(automatic);
        register(automatic);
        // The sampling techniques: their runtime classes fit the points; the header names their coefficients files.
        for (String[] p : new String[][] {{"RSM", "Response Surface Model"}, {"RBF", "RBF Model"}}) {
            MetaModelImpl mm = new MetaModelImpl("com.elranex.plugin.approx." + p[0], p[0], "Approximation technique " + p[0], "com.elranex.plugin.approx", "Sampling Approximation Technique");
            mm.setRuntimeClass(com.elranex.sdk.runtime.Plugin.class, "com.elranex.plugin.approx." + p[0] + "Technique");
            mm.setProperty("CoeffDataFileHeader", p[1]);
            addSamplingProperties(mm);
            register(mm);
        }
        register(new MetaModelImpl("com.elranex.visual", "Visual", "A plot or table of results", null, "visual"));
        register(new MetaModelImpl("com.elranex.system.visual.Table", "Table", "A table of results", "com.elranex.visual", "visual"));
        register(new MetaModelImpl("com.elranex.system.visual.Graph", "Graph", "A graph of results", "com.elranex.visual", "visual"));
        // The graph plug-ins every component offers (plug-in type "<component type>.Visual"), edited by the graph editor.
        for (String[] g : new String[][] {{"History", "History Graph"}, {"Scatter", "Scatter Plot"}}) {
            MetaModelImpl mm = new MetaModelImpl("com.elranex.visual.graph." + g[0], g[1], g[1] + " of a component's results",
                    "com.elranex.system.visual.Graph", sys + "Component.Visual");
            mm.addEditorClass("com.elranex.visual.util.GraphEditor");
            register(mm);
        }
        register(new MetaModelImpl("com.elranex.system.unit.UnitCategory", "Unit Category", "A category of units", null, "unit"));
        // The unit categories and their units, as the unit manager knows them.
        for (com.elranex.sdk.vars.Unit u : com.elranex.sdk.unit.UnitMgr.instance().getUnitList()) {
            String parent = u instanceof com.elranex.sdk.vars.UnitProper
                    ? ((com.elranex.sdk.vars.UnitProper) u).getCategory().getTypeName() : "com.elranex.system.unit.UnitCategory";
            try {
                register(new MetaModelImpl(u.getTypeName(), u.getDisplayName(), u.getDescription(), parent, "unit"));
            } catch (com.elranex.sdk.vars.UnitException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The properties of a sampling technique's plug-in: how its points are had (Sampling Method), the data
     * files of the points and of the error points, their file types and the tags of their File properties.
     */
    private static void addSamplingProperties(MetaModelImpl mm) {
        String integer = "com.elranex.datatype.Integer";
        String string = "com.elranex.datatype.String";
        String[][] props = {{"Sampling Method", integer}, {"DataFileName", string}, {"DataFileType", integer},
            {"DataFileParmTag", string}, {"Error Sampling Method", integer}, {"ErrorDataFileName", string},
            {"ErrorDataFileType", integer}, {"ErrorDataFileParmTag", string}};
        for (String[] p : props) {
            mm.addParameter(p[0], p[1], com.elranex.sdk.vars.Variable.ROLE_PROPERTY);
        }
    }

    public static synchronized MetaModelManager instance() {
        if (instance == null) {
            instance = new MetaModelManager();
        }
        return instance;
    }

    /** The class loader of the metamodel package; here the one that loaded the stand-ins. */
    public static ClassLoader instance(String pkg) {
        return MetaModelManager.class.getClassLoader();
    }

    public void register(MetaModel mm) {
        metaModels.put(mm.getName(), mm);
    }

    /** The named metamodel, or null. */
    public MetaModel lookupMetaModel(String name) throws MetaModelException {
        return metaModels.get(name);
    }

    public MetaModel lookupMetaModel(String name, Version version) throws MetaModelException {
        MetaModel mm = metaModels.get(name);
        if (mm == null) {
            throw new MetaModelException(new com.elranex.common.i18n.IString(MetaModelManager.class, 0,
                    "Unknown metamodel {0}", name));
        }
        return mm;
    }

    public MetaModel lookupMetaModel(String name, Version version, com.elranex.sdk.model.DtModelManager mgr)
            throws MetaModelException {
        return lookupMetaModel(name, version);
    }

    /** The data types. */
    public List<MetaModel> getDatatypeList() throws MetaModelException {
        List<MetaModel> list = browseMetaModels("com.elranex.datatype");
        list.remove(lookupMetaModel("com.elranex.datatype"));
        return list;
    }

    /** The units and unit categories. */
    public List<MetaModel> getUnitList() throws MetaModelException {
        List<MetaModel> list = browseMetaModels("com.elranex.system.unit.UnitCategory");
        list.remove(lookupMetaModel("com.elranex.system.unit.UnitCategory"));
        return list;
    }

    /** The component types of the type: its sub-types and itself. */
    public List<MetaModel> browseAllComponentsOfType(String superName) throws MetaModelException {
        return browseMetaModels(superName);
    }

    /** All metamodels of the type and its sub-types. */
    public List<MetaModel> browseMetaModels(String superName) {
        List<MetaModel> list = new ArrayList<MetaModel>();
        for (MetaModel mm : metaModels.values()) {
            try {
                if (mm.isOfType(superName)) {
                    list.add(mm);
                }
            } catch (MetaModelException e) {
                // a type whose ancestry cannot be read is left out
            }
        }
        return list;
    }

    /** All metamodels of the plug-in type ("DataHandler", "Approximation", "component", ...). */
    public List<MetaModel> browseMetaModelsByPluginTypeName(String pluginTypeName) throws MetaModelException {
        List<MetaModel> list = new ArrayList<MetaModel>();
        for (MetaModel mm : metaModels.values()) {
            if (mm instanceof MetaModelImpl && pluginTypeName.equals(((MetaModelImpl) mm).getPluginTypeName())) {
                list.add(mm);
            }
        }
        return list;
    }

    public List<MetaModel> getMetaModelList() {
        return new ArrayList<MetaModel>(metaModels.values());
    }
}
