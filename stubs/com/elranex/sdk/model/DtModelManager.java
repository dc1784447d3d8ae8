// Stand-in for the host SDK's model manager and model factory (com.elranex.sdk.model); the SDK is not to be had.
// A manager holds one model (its root component and properties), runs transactions, fires model
// events to its listeners and writes and reads the model in a plain XML form of its own
// (system.sdk.model.ModelWriter/ModelReader), plain or zipped.
package com.elranex.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.exceptions.DtIllegalArgumentException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.exceptions.DtModelParseException;
import com.elranex.sdk.validation.ValidationEvent;
import com.elranex.sdk.validation.ValidationEventListener;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.validation.ValidationResultList;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.version.Version;
import com.elranex.system.sdk.model.DtAggregateVariableImpl;
import com.elranex.system.sdk.model.DtArrayVariableImpl;
import com.elranex.system.sdk.model.DtComponentImpl;
import com.elranex.system.sdk.model.DtDataFlowImpl;
import com.elranex.system.sdk.model.DtPluginImpl;
import com.elranex.system.sdk.model.DtScalarVariableImpl;
import com.elranex.system.sdk.model.ModelReader;
import com.elranex.system.sdk.model.ModelWriter;
import com.elranex.system.sdk.validation.DataFlowValidator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DtModelManager {
    /** The entry name of the model in a zipped model file. */
    public static final String ZIP_ENTRY = "model.xml";

    private DtComponent rootComponent;
    private final ModelProperties properties;
    private File modelDirectory;
    private Version versionScope = Version.LATEST;
    private final List<DtModelEventListener> listeners = new ArrayList<DtModelEventListener>();
    private final List<ValidationEventListener> valListeners = new ArrayList<ValidationEventListener>();
    private int transactionDepth;
    private final List<DtModelEvent> pending = new ArrayList<DtModelEvent>();
    private boolean closed;

    protected DtModelManager(DtComponent root) {
        this.properties = new ModelProperties(this);
        setRootComponent(root);
    }

    // ---------------------------------------------------------------- factories

    /** A new model with the component as its root. */
    public static DtModelManager createModel(DtComponent root) throws DtModelException {
        return createModel(root, Version.LATEST);
    }

    public static DtModelManager createModel(DtComponent root, Version versionScope) throws DtModelException {
        if (root == null) {
            throw new DtIllegalArgumentException(new IString(DtModelManager.class, 0, "No root component"));
        }
        DtModelManager mm = new DtModelManager(root);
        mm.versionScope = versionScope;
        mm.properties.setModelName(root.getName());
        return mm;
    }

    /** A new model with a root component of the type. */
    public static DtModelManager createModel(MetaModel rootType, String name) throws DtModelException {
        return createModel(createBareComponent(rootType, name));
    }

    /** A model with an empty root process. */
    public static DtModelManager createEmptyModel() throws DtModelException {
        return createModel(MetaModelManager.instance().lookupMetaModel("com.elranex.system.component.Task"), "Model");
    }

    /** Reads a model, plain or zipped, from the stream. */
    public static DtModelManager createModel(InputStream in) throws DtModelException {
        return createModel(in, null, null);
    }

    public static DtModelManager createModel(InputStream in, Object progress, ModelLoadOptions options)
            throws DtModelException {
        try {
            BufferedInputStream bin = new BufferedInputStream(in);
            bin.mark(4);
            int b0 = bin.read();
            int b1 = bin.read();
            bin.reset();
            InputStream src = bin;
            if (b0 == 'P' && b1 == 'K') {
                ZipInputStream zin = new ZipInputStream(bin);
                ZipEntry e = zin.getNextEntry();
                if (e == null) {
                    throw new DtModelParseException(new IString(DtModelManager.class, 0, "Empty model archive"));
                }
                src = zin;
            }
            return new ModelReader(options).readModel(new InputStreamReader(src, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DtModelParseException(e, new IString(DtModelManager.class, 0, "Cannot read the model"));
        } catch (VariableException e) {
            throw new DtModelParseException(e, new IString(DtModelManager.class, 0, "Cannot read the model"));
        }
    }

    /** A component of the type, not yet in any model. */
    public static DtComponent createBareComponent(MetaModel type, String name) throws DtModelException {
        if (type == null) {
            throw new DtIllegalArgumentException(new IString(DtModelManager.class, 0, "No component type"));
        }
        return new DtComponentImpl(type, name);
    }

    public static DtComponent createBareComponent(String typeName, String name) throws DtModelException {
        return createBareComponent(MetaModelManager.instance().lookupMetaModel(typeName), name);
    }

    /** A new component of the named type, not yet in any model. */
    public static DtComponent createComponent(String typeName, String name) throws DtModelException {
        return createBareComponent(typeName, name);
    }

    public static DtPlugin createPlugin(MetaModel type, String name) throws DtModelException {
        if (type == null) {
            throw new DtIllegalArgumentException(new IString(DtModelManager.class, 0, "No plug-in type"));
        }
        DtPluginImpl plugin = new DtPluginImpl(type, name);
        for (Object property : type.getParameterList()) {
            plugin.addProperty((DtVariable) property);
        }
        return plugin;
    }

    public static DtScalarVariable createScalarVariable(String name, String type, int role, int mode, String unitType,
            String limitType) throws VariableException {
        if (name == null || name.isEmpty()) {
            throw new com.elranex.sdk.vars.VarIllegalArgumentException(new IString(DtModelManager.class, 0, "A variable needs a name"));
        }
        return new DtScalarVariableImpl(name, type, role, mode, unitType, limitType);
    }

    /** A scalar whose tag is the given one; the name is the tag too. */
    public static DtScalarVariable createScalarVariableByTag(String tag, String type, int role, int mode,
            String unitType, String limitType) throws DtModelException {
        try {
            DtScalarVariable v = createScalarVariable(tag, type, role, mode, unitType, limitType);
            v.setTag(tag);
            return v;
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(DtModelManager.class, 0, "Cannot tag {0}", tag));
        }
    }

    public static DtArrayVariable createArrayVariable(String name, String type, int role, int mode, int[] dims)
            throws DtModelException {
        return createArrayVariable(name, type, role, mode, null, dims);
    }

    public static DtArrayVariable createArrayVariable(String name, String type, int role, int mode, String unitType,
            int[] dims) throws DtModelException {
        checkName(name);
        return new DtArrayVariableImpl(name, type, role, mode, unitType, dims);
    }

    public static DtAggregateVariable createAggregateVariable(String name, int role, int mode) throws DtModelException {
        checkName(name);
        return new DtAggregateVariableImpl(name, role, mode);
    }

    /** A limit of the type ("com.elranex.limit.Range" or "com.elranex.limit.Discrete"). */
    public static Limit createLimit(String limitType) throws DtModelException {
        MetaModel mm = MetaModelManager.instance().lookupMetaModel(limitType);
        if (mm == null || !mm.isOfType("com.elranex.limit")) {
            throw new DtIllegalArgumentException(new IString(DtModelManager.class, 0, "Unknown limit type {0}", limitType));
        }
        return new Limit(limitType);
    }

    /** A data flow from one variable to another, in the component that holds it. */
    public static DtDataFlow createDataFlow(DtVariable from, DtVariable to, DtComponent parent) throws DtModelException {
        return createDataFlow(VariableReference.create(from), VariableReference.create(to), parent);
    }

    /** A mapping between elements of two variables (null indexes: the whole variable). */
    public static DtDataFlow createDataFlow(DtVariable from, DtVariable to, int[] fromIndexes, int[] toIndexes) {
        return new DtDataFlowImpl(VariableReference.create(from, fromIndexes), VariableReference.create(to, toIndexes));
    }

    public static DtDataFlow createDataFlow(VariableReference from, VariableReference to, DtComponent parent)
            throws DtModelException {
        if (!DataFlowValidator.isMappingValid(from, to, parent, false)) {
            throw new DtIllegalArgumentException(new IString(DtModelManager.class, 0, "Cannot map {0} to {1}",
                    from, to));
        }
        return new DtDataFlowImpl(from, to);
    }

    public static AssocList createAssocList(String name) {
        return new AssocList(name);
    }

    public static AssocParm createAssocParm(VariableReference ref) {
        return new AssocParm(ref);
    }

    public static Attr createAttr(String name, String type, Limit limit, int kind) {
        return new Attr(name, type, limit, kind);
    }

    /** A copy of the component and everything under it, as the root of a new model. */
    public static DtComponent cloneComponentSubHierarchy(DtComponent comp) throws DtModelException {
        try {
            StringWriter w = new StringWriter();
            new ModelWriter().writeModel(w, comp);
            return new ModelReader(null).readModel(new java.io.StringReader(w.toString())).getRootComponent();
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(DtModelManager.class, 0, "Cannot copy {0}", comp.getName()));
        }
    }

    /** A legal model name: not empty, letters, digits, spaces, '_', '-' and '.' only. */
    public static boolean isLegalModelName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        for (char c : name.toCharArray()) {
            if (!(Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    /** A publication name is a legal model name without spaces. */
    public static boolean isLegalModelPublicationName(String name) {
        return isLegalModelName(name) && name.indexOf(' ') < 0;
    }

    public static String makeLegalModelName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "Model";
        }
        StringBuilder b = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            b.append(Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.' ? c : '_');
        }
        return b.toString();
    }

    private static void checkName(String name) throws DtModelException {
        if (name == null || name.isEmpty()) {
            throw new DtIllegalArgumentException(new IString(DtModelManager.class, 0, "A variable needs a name"));
        }
    }

    // ---------------------------------------------------------------- the model

    public DtComponent getRootComponent() {
        return rootComponent;
    }

    private void setRootComponent(DtComponent root) {
        this.rootComponent = root;
        if (root instanceof DtComponentImpl) {
            ((DtComponentImpl) root).setOwningManager(this);
        }
    }

    public ModelProperties getModelProperties() {
        return properties;
    }

    public File getModelDirectory() {
        return modelDirectory;
    }

    public void setModelDirectory(File dir) {
        modelDirectory = dir;
    }

    public Version getLoadedVersionScope() {
        return versionScope;
    }

    public boolean isEditable() {
        return !properties.isReadOnly() && !closed;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The reference components in the model. */
    public List<DtComponent> getSubmodelList() throws DtModelException {
        List<DtComponent> list = new ArrayList<DtComponent>();
        if (rootComponent != null) {
            for (Iterator<DtComponent> it = rootComponent.getComponentDeepIterator(); it.hasNext();) {
                DtComponent c = it.next();
                if (c.isReference()) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    public ContentsSummary getModelContentsSummary() throws DtModelException, VariableException {
        return rootComponent.getComponentContentsSummary();
    }

    /** Closes the model: no more events are sent. */
    public void closeModel() {
        closed = true;
        listeners.clear();
        valListeners.clear();
        pending.clear();
    }

    // ---------------------------------------------------------------- saving

    /** Writes the model as XML. */
    public void saveModel(Writer out) throws DtModelException {
        try {
            new ModelWriter().writeModel(out, rootComponent, properties);
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(DtModelManager.class, 0, "Cannot write the model"));
        }
    }

    public void saveModel(OutputStream out) throws DtModelException {
        try {
            Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            saveModel(w);
            w.flush();
        } catch (IOException e) {
            throw new DtModelException(e, new IString(DtModelManager.class, 0, "Cannot write the model"));
        }
    }

    public void saveZippedModel(OutputStream out) throws DtModelException {
        saveZippedModel(out, rootComponent);
    }

    /** Writes the model with the component as its root, zipped. */
    public void saveZippedModel(OutputStream out, DtComponent root) throws DtModelException {
        try {
            ZipOutputStream zout = new ZipOutputStream(out);
            zout.putNextEntry(new ZipEntry(ZIP_ENTRY));
            Writer w = new OutputStreamWriter(zout, StandardCharsets.UTF_8);
            new ModelWriter().writeModel(w, root, properties);
            w.flush();
            zout.closeEntry();
            zout.finish();
            zout.flush();
        } catch (IOException e) {
            throw new DtModelException(e, new IString(DtModelManager.class, 0, "Cannot write the model"));
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(DtModelManager.class, 0, "Cannot write the model"));
        }
    }

    // ---------------------------------------------------------------- events and transactions

    public void addModelEventListener(DtModelEventListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeModelEventListener(DtModelEventListener l) {
        listeners.remove(l);
    }

    public void startTransaction() {
        transactionDepth++;
    }

    public void endTransaction() throws DtModelException {
        endTransaction(true);
    }

    /** Ends a transaction; the outermost one sends its events as one event (type 10), unless told not to. */
    public void endTransaction(boolean fireEvents) throws DtModelException {
        if (transactionDepth > 0) {
            transactionDepth--;
        }
        if (transactionDepth == 0) {
            List<DtModelEvent> events = new ArrayList<DtModelEvent>(pending);
            pending.clear();
            if (fireEvents && !events.isEmpty()) {
                deliver(new DtModelEvent(this, events));
            }
        }
    }

    public boolean isInTransaction() {
        return transactionDepth > 0;
    }

    /** Sends the event now, or at the end of the running transaction. */
    public void fireModelEvent(DtModelEvent e) {
        if (closed) {
            return;
        }
        if (transactionDepth > 0) {
            pending.add(e);
        } else {
            deliver(e);
        }
    }

    private void deliver(DtModelEvent e) {
        for (DtModelEventListener l : new ArrayList<DtModelEventListener>(listeners)) {
            try {
                l.modelChanged(e);
            } catch (DtModelException ex) {
                com.elranex.sdk.log.SysLog.log(3, ex, "Model event listener failed");
            }
        }
        if (!valListeners.isEmpty()) {
            ValidationEvent ve = validateModel();
            for (ValidationEventListener l : new ArrayList<ValidationEventListener>(valListeners)) {
                l.valEventOccurred(ve);
            }
        }
    }

    // ---------------------------------------------------------------- validation

    public void addValListener(ValidationEventListener l) {
        if (!valListeners.contains(l)) {
            valListeners.add(l);
        }
    }

    public void removeValListener(ValidationEventListener l) {
        valListeners.remove(l);
    }

    /** Checks every data flow of the model and the names of each component's parameters. */
    public ValidationEvent validateModel() {
        ValidationResultList results = new ValidationResultList();
        if (rootComponent != null) {
            try {
                validate(rootComponent, results);
            } catch (DtModelException e) {
                results.add(new ValidationResult(ValidationResult.ERROR, e.getMessage(), rootComponent));
            } catch (VariableException e) {
                results.add(new ValidationResult(ValidationResult.ERROR, e.getMessage(), rootComponent));
            }
        }
        return new ValidationEvent(this, results);
    }

    private void validate(DtComponent c, ValidationResultList results) throws DtModelException, VariableException {
        List<String> names = new ArrayList<String>();
        for (DtVariable v : c.getParameterList()) {
            if (names.contains(v.getName())) {
                results.add(new ValidationResult(ValidationResult.ERROR, "Duplicate parameter " + v.getName() + " in "
                        + c.getName(), v));
            }
            names.add(v.getName());
        }
        for (DtDataFlow df : c.getDataFlowList()) {
            if (!DataFlowValidator.isMappingValid(df.getFromReference(), df.getToReference(), c, true)) {
                results.add(new ValidationResult(ValidationResult.ERROR, "Invalid data flow from "
                        + df.getFromReference().getFullPathName() + " to " + df.getToReference().getFullPathName(), df));
            }
        }
        for (DtComponent child : c.getComponentList()) {
            validate(child, results);
        }
    }

    /** The path of the component named by the names joined with '.', from the root; DtModelException when none. */
    public DtComponentPath findPathByPathString(String path) throws DtModelException {
        String[] names = path.split("\\.");
        List<DtComponent> found = new ArrayList<DtComponent>();
        DtComponent c = getRootComponent();
        for (int i = 0; c != null && i < names.length; i++) {
            if (i > 0) {
                DtComponent parent = c;
                c = null;
                for (DtComponent child : parent.getComponentList()) {
                    if (names[i].equals(child.getName())) {
                        c = child;
                        break;
                    }
                }
            }
            if (c != null && names[i].equals(c.getName())) {
                found.add(c);
            } else {
                c = null;
            }
        }
        if (c == null) {
            throw new DtModelException(new IString(DtModelManager.class, 0, "No component at {0}", path));
        }
        return new DtComponentPath(found.toArray(new DtComponent[0]));
    }

    /** The element of the model with the ID (a component, plug-in, variable or flow), or null. */
    public DtModelElement getModelElement(String id) throws DtModelException {
        for (DtComponent c : getComponentList()) {
            if (id.equals(c.getID())) {
                return c;
            }
            List<DtModelElement> elements = new ArrayList<DtModelElement>();
            elements.addAll(c.getParameterList());
            elements.addAll(c.getPropertyList());
            elements.addAll(c.getPluginList());
            elements.addAll(c.getDataFlowList());
            elements.addAll(c.getControlFlowList());
            for (int i = 0; i < elements.size(); i++) {
                DtModelElement e = elements.get(i);
                try {
                    if (id.equals(e.getID())) {
                        return e;
                    }
                } catch (VariableException ex) {
                    continue;
                }
                if (e instanceof DtAggregateVariable) {
                    try {
                        elements.addAll(((DtAggregateVariable) e).getMemberList());
                    } catch (VariableException ex) {
                        continue;
                    }
                }
            }
        }
        return null;
    }

    /** All the components of the model, root first. */
    public Collection<DtComponent> getComponentList() throws DtModelException {
        List<DtComponent> list = new ArrayList<DtComponent>();
        list.add(rootComponent);
        for (Iterator<DtComponent> it = rootComponent.getComponentDeepIterator(); it.hasNext();) {
            list.add(it.next());
        }
        return list;
    }
}
