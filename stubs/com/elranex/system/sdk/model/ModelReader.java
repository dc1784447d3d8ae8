// Stand-in for the host's model reader (com.elranex.system.sdk.model); the host is not to be had.
// Reads what ModelWriter writes and gives back a model manager with the model in it.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XmlIn;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.ModelLoadOptions;
import com.elranex.sdk.model.ModelProperties;
import com.elranex.sdk.model.ParameterGroup;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.exceptions.DtModelParseException;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ModelReader {
    private final ModelLoadOptions options;

    public ModelReader(ModelLoadOptions options) {
        this.options = options;
    }

    public DtModelManager readModel(Reader in) throws DtModelException, VariableException {
        Document doc;
        try {
            doc = XmlIn.readXml(in);
        } catch (Exception e) {
            throw new DtModelParseException(e, new IString(ModelReader.class, 0, "The model is not well-formed XML"));
        }
        Element model = doc.getDocumentElement();
        if (!"model".equals(model.getTagName())) {
            throw new DtModelParseException(new IString(ModelReader.class, 0, "Not a model: <{0}>", model.getTagName()));
        }
        Element rootEl = child(model, "component");
        if (rootEl == null) {
            throw new DtModelParseException(new IString(ModelReader.class, 0, "The model has no root component"));
        }
        DtComponent root = component(rootEl);
        DtModelManager mm = DtModelManager.createModel(root);
        ModelProperties props = mm.getModelProperties();
        if (model.hasAttribute("name")) {
            props.setModelName(model.getAttribute("name"));
        }
        if (model.hasAttribute("id")) {
            props.setModelId(model.getAttribute("id"));
        }
        if (model.hasAttribute("version")) {
            try {
                props.setModelVersion(Version.create(model.getAttribute("version"), true));
            } catch (VersionException e) {
                throw new DtModelParseException(e, new IString(ModelReader.class, 0, "Bad model version"));
            }
        }
        if (child(model, "description") != null) {
            props.setModelDescription(child(model, "description").getTextContent());
        }
        if (child(model, "icon") != null) {
            props.setModelIconString(child(model, "icon").getTextContent());
        }
        if (child(model, "workflowIcon") != null) {
            props.setWorkflowIconString(child(model, "workflowIcon").getTextContent());
        }
        return mm;
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                l.add((Element) n);
            }
        }
        return l;
    }

    static Element child(Element parent, String tag) {
        List<Element> l = children(parent, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    private static MetaModel type(String name) throws DtModelException {
        MetaModel mm = MetaModelManager.instance().lookupMetaModel(name);
        if (mm == null) {
            throw new DtModelParseException(new IString(ModelReader.class, 0, "Unknown type {0}", name));
        }
        return mm;
    }

    private void viewData(Element el, DtModelElement elem) throws DtModelException {
        for (Element v : children(el, "viewdata")) {
            if (options != null && !options.isIncludeGraphTemplates() && "graph".equals(v.getAttribute("view"))) {
                continue;
            }
            elem.setViewData(v.getAttribute("view"), v.getAttribute("key"), v.getTextContent());
        }
    }

    private DtComponent component(Element el) throws DtModelException, VariableException {
        DtComponentImpl c = new DtComponentImpl(type(el.getAttribute("type")), el.getAttribute("name"));
        if (el.hasAttribute("id")) {
            c.setID(el.getAttribute("id"));
        }
        viewData(el, c);
        for (Element v : children(el, "parameter")) {
            c.addParameter(variable(v));
        }
        for (Element v : children(el, "property")) {
            c.addProperty(variable(v));
        }
        for (Element v : children(el, "subflowparameter")) {
            c.addSubFlowParameter(variable(v));
        }
        for (Element p : children(el, "plugin")) {
            DtPlugin plugin = new DtPluginImpl(type(p.getAttribute("type")), p.getAttribute("name"));
            viewData(p, plugin);
            for (Element v : children(p, "property")) {
                plugin.addProperty(variable(v));
            }
            c.addPlugin(plugin);
        }
        for (Element ch : children(el, "component")) {
            c.addComponent(component(ch));
        }
        for (Element g : children(el, "group")) {
            ParameterGroup group = c.addParameterGroup(g.getAttribute("name"));
            group.setDescription(g.getAttribute("description"));
            for (Element m : children(g, "member")) {
                group.addParameter(c.getParameter(m.getAttribute("name")));
            }
        }
        for (Element d : children(el, "dataflow")) {
            VariableReference from = new VariableReference(end(c, d.getAttribute("fromComponent")), d.getAttribute("from"));
            VariableReference to = new VariableReference(end(c, d.getAttribute("toComponent")), d.getAttribute("to"));
            DtDataFlowImpl df = new DtDataFlowImpl(from, to);
            for (Element s : children(d, "suppressed")) {
                df.setImplicitlySuppressed((DtVariable) new VariableReference(end(c, s.getAttribute("component")),
                        s.getAttribute("variable")).getVariable(), true);
            }
            viewData(d, df);
            c.addDataFlow(df);
        }
        for (Element f : children(el, "controlflow")) {
            DtControlFlowImpl cf = new DtControlFlowImpl(end(c, f.getAttribute("from")), end(c, f.getAttribute("to")));
            if (f.hasAttribute("condition")) {
                cf.setCondition(f.getAttribute("condition"));
            }
            if (f.hasAttribute("label")) {
                cf.setLabel(f.getAttribute("label"));
            }
            c.addControlFlow(cf);
        }
        return c;
    }

    private static DtComponent end(DtComponent c, String rel) throws DtModelException {
        return ".".equals(rel) ? c : c.getComponent(rel);
    }

    /** Reads what ModelWriter.variableToXml wrote. */
    static DtVariable variableFromXml(String xml) throws DtModelException, VariableException {
        try {
            Document doc = XmlIn.readXml(new java.io.StringReader(xml));
            return variable(doc.getDocumentElement());
        } catch (DtModelException e) {
            throw e;
        } catch (VariableException e) {
            throw e;
        } catch (Exception e) {
            throw new DtModelParseException(e, new IString(ModelReader.class, 0, "Not a variable"));
        }
    }

    static DtVariable variable(Element el) throws DtModelException, VariableException {
        String name = el.getAttribute("name");
        String structure = el.getAttribute("structure");
        String type = el.getAttribute("type");
        int mode = Integer.parseInt(el.getAttribute("mode"));
        int role = Integer.parseInt(el.getAttribute("role"));
        String unit = el.hasAttribute("unit") ? el.getAttribute("unit") : null;
        String limitType = el.hasAttribute("limitType") ? el.getAttribute("limitType") : null;
        DtVariable v;
        List<Element> values = children(el, "value");
        if ("aggregate".equals(structure)) {
            DtAggregateVariable a = DtModelManager.createAggregateVariable(name, role, mode);
            for (Element m : children(el, "member")) {
                a.addMember(variable(m));
            }
            v = a;
        } else if ("array".equals(structure)) {
            String[] ds = el.getAttribute("dims").split(",");
            int[] dims = new int[ds.length];
            for (int i = 0; i < ds.length; i++) {
                dims[i] = Integer.parseInt(ds[i].trim());
            }
            DtArrayVariableImpl a = (DtArrayVariableImpl) DtModelManager.createArrayVariable(name, type, role, mode, unit, dims);
            for (int i = 0; i < values.size() && i < a.getSize(); i++) {
                value(values.get(i), a.getValueObj(i));
            }
            a.setSizeable(!"false".equals(el.getAttribute("sizeable")));
            a.limitType = limitType;
            v = a;
        } else {
            DtScalarVariableImpl s = (DtScalarVariableImpl) DtModelManager.createScalarVariable(name, type, role, mode,
                    unit, limitType);
            if (!values.isEmpty()) {
                value(values.get(0), s.getValueObj());
            }
            Element le = child(el, "limit");
            if (le != null) {
                Limit l = new Limit(le.getAttribute("type"));
                l.setValueType(le.getAttribute("valueType"));
                l.setFromString(le.getTextContent());
                s.setLimit(l);
            }
            v = s;
        }
        DtVariableImpl vi = (DtVariableImpl) v;
        if (el.hasAttribute("id")) {
            vi.setID(el.getAttribute("id"));
        }
        if (el.hasAttribute("tag")) {
            vi.setTag(el.getAttribute("tag"));
        }
        if (el.hasAttribute("displayName")) {
            vi.setDisplayName(el.getAttribute("displayName"));
        }
        vi.setSaveToDB(!"false".equals(el.getAttribute("saveToDB")));
        if (child(el, "description") != null) {
            vi.setDescription(child(el, "description").getTextContent());
        }
        for (Element d : children(el, "viewdata")) {
            vi.setViewData(d.getAttribute("view"), d.getAttribute("key"), d.getTextContent());
        }
        Element pe = child(el, "problem");
        if (pe != null) {
            ProblemInfo pi = new ProblemInfo();
            for (int i = 0; i < 8; i++) {
                if (pe.hasAttribute("a" + i)) {
                    pi.setAttributeValue(i, Double.parseDouble(pe.getAttribute("a" + i)));
                }
            }
            pi.setObjectiveType(Integer.parseInt(pe.getAttribute("objective")));
            vi.setProblemInfo(pi);
        }
        return v;
    }

    private static void value(Element ve, Value value) throws VariableException {
        value.setValue(ve.getTextContent());
        if ("false".equals(ve.getAttribute("initialized"))) {
            Value fresh = new Value(value.getType());
            value.assignFrom(fresh);
        }
    }
}
