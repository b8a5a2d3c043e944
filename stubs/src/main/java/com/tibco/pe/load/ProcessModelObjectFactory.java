// Stand-in for the host engine's API: reads process definitions; callers ask it for the process namespace; writes a process model as a process file's node tree.
package com.tibco.pe.load;

import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.LabelDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessStarterDefinition;
import com.tibco.pe.model.TransitionDefinition;
import com.tibco.pe.model.TypeReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.xpath.Coercion;
import com.tibco.xml.xdata.xpath.CoercionSet;

import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

public class ProcessModelObjectFactory {
    private final XiFactory factory = XiFactoryFactory.newInstance();

    /** Configuration elements of activities are unqualified here. */
    public static String getNamespaceURL() {
        return "";
    }

    /**
     * The process file of the model: a ProcessDefinition element holding its namespaces, name, start (or starter),
     * end, error schemas, activities and groups (each with its configuration, input bindings and coercions),
     * transitions and labels.
     */
    public XiNode createXMLModel(ProcessModel process) throws org.xml.sax.SAXException {
        XiNode document = factory.createDocument();
        XiNode root = document.appendElement(name("ProcessDefinition"));
        for (Iterator i = process.getNamespaceMapper().getPrefixes(); i.hasNext();) {
            String prefix = (String) i.next();
            root.setNamespace(factory.createNamespace(prefix, process.getNamespaceMapper().getNamespaceURIForPrefix(prefix)));
        }
        text(root, "name", process.getName());
        text(root, "version", "" + process.getVersion());
        text(root, "description", process.getDescription());
        if (process.getImageData() != null) {
            text(root, "image", Base64.getEncoder().encodeToString(process.getImageData()));
        }
        ProcessStarterDefinition starter = process.getProcessStarter();
        if (starter != null) {
            XiNode s = root.appendElement(name("starter"));
            s.setAttributeStringValue(ExpandedName.makeName("name"), starter.getName());
            text(s, "type", starter.getClassName());
            text(s, "dataModelClass", starter.getDataModelClassName());
            text(s, "resourceType", starter.getResourceType());
            text(s, "x", "" + starter.getX());
            text(s, "y", "" + starter.getY());
            text(s, "description", starter.getDescription());
            copy(s, starter.getProperties());
        } else {
            text(root, "startName", process.getStartActivityName());
            text(root, "startX", "" + process.getStartX());
            text(root, "startY", "" + process.getStartY());
            text(root, "startDescription", process.getStartActivityDescription());
            type(root, process.getInputType());
        }
        text(root, "endName", process.getEndActivityName());
        text(root, "endX", "" + process.getEndX());
        text(root, "endY", "" + process.getEndY());
        text(root, "endDescription", process.getEndActivityDescription());
        type(root, process.getOutputType());
        bindings(root, "returnBindings", process.getStopInputBindings());
        coercions(root, "returnCoercions", process.getStopInputCoercions());
        for (Object o : process.getErrorSchemas().entrySet()) {
            Map.Entry e = (Map.Entry) o;
            XiNode schema = root.appendElement(name("errorSchema"));
            schema.setAttributeStringValue(ExpandedName.makeName("name"), (String) e.getKey());
            copy(schema, (XiNode) e.getValue());
        }
        contents(root, process);
        for (LabelDefinition label : process.getLabels()) {
            String[] v = label.getValues();
            String[] names = {"name", "description", "x", "y", "width", "height", "fontColor", "fontName", "a", "b", "c", "background"};
            XiNode l = root.appendElement(name("label"));
            for (int i = 0; i < names.length; i++) {
                text(l, names[i], v[i]);
            }
        }
        return document;
    }

    private void contents(XiNode parent, GroupDefinition group) throws org.xml.sax.SAXException {
        for (ActivityDefinition a : group.getActivities()) {
            XiNode node = parent.appendElement(name(a instanceof GroupDefinition ? "group" : "activity"));
            node.setAttributeStringValue(ExpandedName.makeName("name"), a.getName());
            text(node, "type", a.getClassName());
            text(node, "resourceType", a.getResourceType());
            text(node, "x", "" + a.getX());
            text(node, "y", "" + a.getY());
            if (a instanceof GroupDefinition) {
                GroupDefinition g = (GroupDefinition) a;
                text(node, "width", "" + g.getWidth());
                text(node, "height", "" + g.getHeight());
                text(node, "collapsedWidth", "" + g.getCollapsedWidth());
                text(node, "collapsedHeight", "" + g.getCollapsedHeight());
                text(node, "expanded", "" + g.isExpanded());
            }
            text(node, "description", a.getDescription());
            copy(node, a.getProperties());
            bindings(node, "inputBindings", a.getInputBinds());
            coercions(node, "coercions", a.getInputCoercions());
            if (a instanceof GroupDefinition) {
                contents(node, (GroupDefinition) a);
            }
        }
        for (TransitionDefinition t : group.getTransitions()) {
            XiNode node = parent.appendElement(name("transition"));
            text(node, "name", t.getName());
            text(node, "from", t.getFrom());
            text(node, "to", t.getTo());
            text(node, "condition", t.getCondition());
            text(node, "description", t.getDescription());
            text(node, "xpathDescription", t.getXpathDescription());
        }
    }

    private void bindings(XiNode parent, String element, Binding binding) throws org.xml.sax.SAXException {
        if (binding == null) {
            return;
        }
        XiBuilder builder = new XiBuilder();
        builder.startDocument();
        builder.startElement(name(element), null, null);
        binding.format(builder);
        builder.endElement(name(element), null, null);
        builder.endDocument();
        copy(parent, builder.getNode().getFirstChild());
    }

    private void coercions(XiNode parent, String element, CoercionSet coercions) {
        if (coercions == null || coercions.getCoercions().length == 0) {
            return;
        }
        XiNode set = parent.appendElement(name(element));
        for (Coercion c : coercions.getCoercions()) {
            XiNode node = set.appendElement(name("coercion"));
            node.setAttributeStringValue(ExpandedName.makeName("xpath"), c.getXPath());
            node.setAttributeStringValue(ExpandedName.makeName(c.getKind() == 0 ? "type" : "element"), c.getTypeOrElementName());
        }
    }

    private void type(XiNode parent, TypeReference type) {
        if (type != null) {
            copy(parent, type.getNode());
        }
    }

    private void copy(XiNode parent, XiNode node) {
        if (node != null) {
            parent.appendChild(factory.copyNode(node));
        }
    }

    private static void text(XiNode parent, String element, String value) {
        if (value != null) {
            parent.appendElement(name(element)).setStringValue(value);
        }
    }

    private static ExpandedName name(String localName) {
        return ExpandedName.makeName(getNamespaceURL(), localName);
    }
}
