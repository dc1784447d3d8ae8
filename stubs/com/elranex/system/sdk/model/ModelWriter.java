// Stand-in for the host's model writer (com.elranex.system.sdk.model); the host is not to be had.
// Writes a model in a plain XML form of its own: <model> holds the properties and the root
// <component>; a component holds its view data, variables (parameter, property, subflow),
// plug-ins, child components, parameter groups, data flows and control flows. ModelReader reads it.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.common.xml.XmlOut;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.ModelProperties;
import com.elranex.sdk.model.ParameterGroup;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModelWriter {
    static final String[] STRUCTURES = {"", "scalar", "array", "aggregate"};

    private boolean rootOnly;

    /** Writes the component as the root of its own model, leaving out flows that reach outside it. */
    public void writeRootOnly() {
        rootOnly = true;
    }

    public void writeModel(Writer out, DtComponent root) throws DtModelException, VariableException {
        ModelProperties props = null;
        if (root.getModelManager() != null && root.getModelManager().getRootComponent() == root) {
            props = root.getModelManager().getModelProperties();
        }
        writeModel(out, root, props);
    }

    public void writeModel(Writer out, DtComponent root, ModelProperties props) throws DtModelException, VariableException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element model = doc.createElement("model");
            doc.appendChild(model);
            model.setAttribute("format", "1");
            if (props != null) {
                model.setAttribute("name", props.getModelName());
                model.setAttribute("id", props.getModelId());
                model.setAttribute("version", String.valueOf(props.getModelVersion()));
                text(doc, model, "description", props.getModelDescription());
                text(doc, model, "icon", props.getModelIconString());
                text(doc, model, "workflowIcon", props.getWorkflowIconString());
            }
            model.appendChild(component(doc, root, root));
            XmlOut.saveXml(out, doc);
            out.flush();
        } catch (DtModelException e) {
            throw e;
        } catch (VariableException e) {
            throw e;
        } catch (Exception e) {
            throw new DtModelException(e, new IString(ModelWriter.class, 0, "Cannot write the model"));
        }
    }

    private static void text(Document doc, Element parent, String tag, String text) {
        if (text != null) {
            Element e = doc.createElement(tag);
            e.setTextContent(text);
            parent.appendChild(e);
        }
    }

    private static void viewData(Document doc, Element el, DtModelElement elem) throws DtModelException {
        for (String view : elem.getViewDataViewNames()) {
            for (String key : elem.getViewDataKeys(view)) {
                Element v = doc.createElement("viewdata");
                v.setAttribute("view", view);
                v.setAttribute("key", key);
                v.setTextContent(elem.getViewData(view, key));
                el.appendChild(v);
            }
        }
    }

    private Element component(Document doc, DtComponent c, DtComponent root) throws DtModelException, VariableException {
        Element el = doc.createElement("component");
        el.setAttribute("name", c.getName());
        el.setAttribute("type", c.getType());
        el.setAttribute("id", c.getID());
        viewData(doc, el, c);
        for (DtVariable v : c.getParameterList()) {
            el.appendChild(variable(doc, v, "parameter"));
        }
        for (DtVariable v : c.getPropertyList()) {
            el.appendChild(variable(doc, v, "property"));
        }
        for (Iterator<? extends com.elranex.sdk.vars.Variable> it = c.getSubFlowParameterList().getIterator(); it.hasNext();) {
            el.appendChild(variable(doc, (DtVariable) it.next(), "subflowparameter"));
        }
        for (DtPlugin p : c.getPluginList()) {
            Element pe = doc.createElement("plugin");
            pe.setAttribute("name", p.getName());
            pe.setAttribute("type", p.getType());
            viewData(doc, pe, p);
            for (DtVariable v : p.getPropertyList()) {
                pe.appendChild(variable(doc, v, "property"));
            }
            el.appendChild(pe);
        }
        for (DtComponent child : c.getComponentList()) {
            el.appendChild(component(doc, child, root));
        }
        List<ParameterGroup> groups = c.getParameterGroupList();
        for (int i = 1; i < groups.size(); i++) {
            Element g = doc.createElement("group");
            g.setAttribute("name", groups.get(i).getName());
            g.setAttribute("description", groups.get(i).getDescription());
            for (DtVariable v : groups.get(i).getParameterList()) {
                Element m = doc.createElement("member");
                m.setAttribute("name", v.getName());
                g.appendChild(m);
            }
            el.appendChild(g);
        }
        for (DtDataFlow df : c.getDataFlowList()) {
            String fromComp = relative(df.getFrom().getParentComponent(), c);
            String toComp = relative(df.getTo().getParentComponent(), c);
            if (fromComp == null || toComp == null) {
                if (rootOnly) {
                    continue;
                }
                throw new DtModelException(new IString(ModelWriter.class, 0, "A data flow of {0} leaves it", c.getName()));
            }
            Element d = doc.createElement("dataflow");
            d.setAttribute("fromComponent", fromComp);
            d.setAttribute("from", df.getFromReference().getFullPathName());
            d.setAttribute("toComponent", toComp);
            d.setAttribute("to", df.getToReference().getFullPathName());
            if (df instanceof DtDataFlowImpl) {
                for (DtVariable s : ((DtDataFlowImpl) df).getSuppressedList()) {
                    Element se = doc.createElement("suppressed");
                    se.setAttribute("component", relative(s.getParentComponent(), c));
                    se.setAttribute("variable", new VariableReference(s).getFullPathName());
                    d.appendChild(se);
                }
            }
            viewData(doc, d, df);
            el.appendChild(d);
        }
        for (DtControlFlow cf : c.getControlFlowList()) {
            Element e = doc.createElement("controlflow");
            e.setAttribute("from", relative(cf.getFrom(), c));
            e.setAttribute("to", relative(cf.getTo(), c));
            if (cf.getCondition() != null) {
                e.setAttribute("condition", cf.getCondition());
            }
            if (cf.getLabel() != null) {
                e.setAttribute("label", cf.getLabel());
            }
            el.appendChild(e);
        }
        return el;
    }

    /** "." for the component itself, the child's name for a child, null otherwise. */
    private static String relative(DtComponent target, DtComponent c) {
        if (target == c) {
            return ".";
        }
        try {
            return target != null && target.getParentComponent() == c ? target.getName() : null;
        } catch (DtModelException e) {
            return null;
        }
    }

    /** The variable alone as XML. */
    static String variableToXml(DtVariable v) throws VariableException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(variable(doc, v, "parameter"));
            return XmlOut.getXml(doc);
        } catch (VariableException e) {
            throw e;
        } catch (Exception e) {
            throw new VariableException(e, new IString(ModelWriter.class, 0, "Cannot write {0}", v.getName()));
        }
    }

    static Element variable(Document doc, DtVariable v, String tag) throws VariableException {
        Element el = doc.createElement(tag);
        el.setAttribute("name", v.getName());
        el.setAttribute("id", v.getID());
        el.setAttribute("structure", STRUCTURES[v.getStructure()]);
        if (v.getType() != null) {
            el.setAttribute("type", v.getType());
        }
        el.setAttribute("mode", Integer.toString(v.getMode()));
        el.setAttribute("role", Integer.toString(v.getRole()));
        el.setAttribute("unit", v.getUnitType());
        if (v.getLimitType() != null) {
            el.setAttribute("limitType", v.getLimitType());
        }
        if (!v.getTag().equals(v.getName())) {
            el.setAttribute("tag", v.getTag());
        }
        if (!v.getDisplayName().equals(v.getName())) {
            el.setAttribute("displayName", v.getDisplayName());
        }
        el.setAttribute("saveToDB", Boolean.toString(v.isSaveToDB()));
        text(doc, el, "description", v.getDescription());
        try {
            viewData(doc, el, v);
        } catch (DtModelException e) {
            throw new VariableException(e, new IString(ModelWriter.class, 0, "Cannot write {0}", v.getName()));
        }
        problemInfo(doc, el, v.getProblemInfo());
        if (v instanceof DtScalarVariable) {
            DtScalarVariable s = (DtScalarVariable) v;
            value(doc, el, s.getValueObj());
            Limit l = s.getLimit();
            if (l != null && !Limit.LIMITLESS.equals(l.getLimitType())) {
                Element le = doc.createElement("limit");
                le.setAttribute("type", l.getLimitType());
                le.setAttribute("valueType", l.getValueType());
                le.setTextContent(l.getAsString());
                el.appendChild(le);
            }
        } else if (v instanceof DtArrayVariable) {
            DtArrayVariable a = (DtArrayVariable) v;
            StringBuilder dims = new StringBuilder();
            for (int d : a.getDimSize()) {
                dims.append(dims.length() > 0 ? "," : "").append(d);
            }
            el.setAttribute("dims", dims.toString());
            el.setAttribute("sizeable", Boolean.toString(a.isSizeable()));
            for (int i = 0; i < a.getSize(); i++) {
                value(doc, el, a.getValueObj(i));
            }
        } else if (v instanceof DtAggregateVariable) {
            for (DtVariable m : ((DtAggregateVariable) v).getMemberList()) {
                el.appendChild(variable(doc, m, "member"));
            }
        }
        return el;
    }

    private static void value(Document doc, Element el, Value value) {
        Element ve = doc.createElement("value");
        if (!value.isInitialized()) {
            ve.setAttribute("initialized", "false");
        }
        ve.setTextContent(value.toString());
        el.appendChild(ve);
    }

    private static void problemInfo(Document doc, Element el, ProblemInfo pi) {
        if (pi == null || pi.isEmpty()) {
            return;
        }
        Element pe = doc.createElement("problem");
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        for (int i = 0; i < 8; i++) {
            if (i != ProblemInfo.OBJECTIVE && pi.hasAttribute(i)) {
                attrs.put("a" + i, Double.toString(pi.getAttributeValue(i)));
            }
        }
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            pe.setAttribute(e.getKey(), e.getValue());
        }
        pe.setAttribute("objective", Integer.toString(pi.getObjectiveType()));
        el.appendChild(pe);
    }
}
