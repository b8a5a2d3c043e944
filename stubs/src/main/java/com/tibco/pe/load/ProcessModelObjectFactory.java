// Stand-in for the host engine's API: reads process definitions; callers ask it for the process namespace; writes a process model as a process file's node tree, and reads such a file back into a model.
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
        // Unlike the engine's process files, whose elements sit in the engine's process namespace,
        // this stub uses an empty namespace, so every element name that createXMLModel writes and
        // newInstance looks up is unqualified.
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
    /** The model as a process file's bytes. */
    public com.tibco.objectrepo.object.ObjectWriteState write(ProcessModel process, Object provider) throws org.xml.sax.SAXException {
        String text = com.tibco.xml.datamodel.helpers.XiSerializer.serialize(createXMLModel(process));
        return new com.tibco.objectrepo.object.ObjectWriteStateImpl(null,
                new java.io.ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)), null);
    }

    /** The process model of a process file (as createXMLModel writes one); its URI is the project path. */
    public Object newInstance(String uri, java.io.InputStream in, Iterator readers, Object a, Object b) throws Exception {
        XiNode root = com.tibco.xml.datamodel.helpers.XiChild.getFirstChild(
                com.tibco.xml.datamodel.XiParserFactory.newInstance().parse(new org.xml.sax.InputSource(in)));
        ProcessModel process = new ProcessModel(get(root, "name"));
        process.setProcessURI(uri);
        for (Iterator<XiNode> i = root.getDeclaredNamespaces(); i.hasNext();) {
            XiNode ns = i.next();
            process.getNamespaceMapper().getOrAddPrefixForNamespaceURI(ns.getStringValue(), ns.getName().getLocalName());
        }
        process.setVersion(Integer.parseInt(get(root, "version")));
        process.setDescription(get(root, "description"));
        if (get(root, "image") != null) {
            process.setImageData(Base64.getDecoder().decode(get(root, "image")));
        }
        XiNode s = child(root, "starter");
        if (s != null) {
            ProcessStarterDefinition starter = new ProcessStarterDefinition();
            starter.setName(s.getAttributeStringValue(ExpandedName.makeName("name")));
            starter.setClassName(get(s, "type"));
            starter.setDataModelClassName(get(s, "dataModelClass"));
            starter.setResourceType(get(s, "resourceType"));
            starter.setX(Integer.parseInt(get(s, "x")));
            starter.setY(Integer.parseInt(get(s, "y")));
            starter.setDescription(get(s, "description"));
            starter.setProperites(child(s, "config"));
            process.setProcessStarter(starter);
        } else {
            process.setStartActivityName(get(root, "startName"));
            process.setStartX(Integer.parseInt(get(root, "startX")));
            process.setStartY(Integer.parseInt(get(root, "startY")));
            process.setStartActivityDescription(get(root, "startDescription"));
        }
        process.setInputType(new TypeReference(child(root, "startType")));
        process.setEndActivityName(get(root, "endName"));
        process.setEndX(Integer.parseInt(get(root, "endX")));
        process.setEndY(Integer.parseInt(get(root, "endY")));
        process.setEndActivityDescription(get(root, "endDescription"));
        process.setOutputType(new TypeReference(child(root, "endType")));
        process.setStopInputBindings(readBindings(child(root, "returnBindings")));
        process.setStopInputCoercions(readCoercions(child(root, "returnCoercions")));
        java.util.HashMap errors = new java.util.HashMap();
        for (Iterator<XiNode> i = com.tibco.xml.datamodel.helpers.XiChild.getIterator(root, name("errorSchema")); i.hasNext();) {
            XiNode e = i.next();
            errors.put(e.getAttributeStringValue(ExpandedName.makeName("name")), com.tibco.xml.datamodel.helpers.XiChild.getFirstChild(e));
        }
        process.setErrorSchemas(errors);
        readContents(root, process);
        for (Iterator<XiNode> i = com.tibco.xml.datamodel.helpers.XiChild.getIterator(root, name("label")); i.hasNext();) {
            XiNode l = i.next();
            process.addLabel(new LabelDefinition(get(l, "name"), get(l, "description"), Integer.parseInt(get(l, "x")), Integer.parseInt(get(l, "y")),
                    Integer.parseInt(get(l, "width")), Integer.parseInt(get(l, "height")), get(l, "fontColor"), get(l, "fontName"),
                    get(l, "a"), get(l, "b"), get(l, "c"), get(l, "background")));
        }
        return process;
    }

    private void readContents(XiNode parent, GroupDefinition group) throws Exception {
        for (Iterator<XiNode> i = parent.getChildren(); i.hasNext();) {
            XiNode node = i.next();
            String kind = node.getName() == null ? "" : node.getName().getLocalName();
            if (kind.equals("activity") || kind.equals("group")) {
                String n = node.getAttributeStringValue(ExpandedName.makeName("name"));
                ActivityDefinition a = kind.equals("group") ? new GroupDefinition(n, get(node, "type"), child(node, "config"), get(node, "description"))
                        : new ActivityDefinition(n, get(node, "type"), child(node, "config"), get(node, "description"));
                a.setResourceType(get(node, "resourceType"));
                a.setX(Integer.parseInt(get(node, "x")));
                a.setY(Integer.parseInt(get(node, "y")));
                a.setInputBinds(readBindings(child(node, "inputBindings")));
                a.setInputCoercions(readCoercions(child(node, "coercions")));
                if (a instanceof GroupDefinition) {
                    GroupDefinition g = (GroupDefinition) a;
                    g.setWidth(Integer.parseInt(get(node, "width")));
                    g.setHeight(Integer.parseInt(get(node, "height")));
                    g.setCollpasedWidth(Integer.parseInt(get(node, "collapsedWidth")));
                    g.setCollpasedHeight(Integer.parseInt(get(node, "collapsedHeight")));
                    g.setExpanded(Boolean.parseBoolean(get(node, "expanded")));
                    readContents(node, g);
                }
                group.addActivity(a);
            } else if (kind.equals("transition")) {
                group.addTransition(new TransitionDefinition(get(node, "name"), get(node, "from"), get(node, "to"), get(node, "condition"),
                        get(node, "description"), get(node, "xpathDescription")));
            }
        }
    }

    /** The bindings written in the element (its children, XSLT), read back as a template. */
    private static com.tibco.xml.xdata.bind.TemplateBinding readBindings(XiNode element) {
        if (element == null) {
            return null;
        }
        StringBuilder xslt = new StringBuilder("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"><xsl:template match=\"/\">");
        for (Iterator<XiNode> i = element.getChildren(); i.hasNext();) {
            xslt.append(com.tibco.xml.datamodel.helpers.XiSerializer.serialize(i.next()));
        }
        com.tibco.xml.xdata.bind.StylesheetBinding stylesheet = com.tibco.xml.xdata.bind.ReadFromXSLT.read(xslt.append("</xsl:template></xsl:stylesheet>").toString());
        for (Binding b : stylesheet.getChildren()) {
            if (b instanceof com.tibco.xml.xdata.bind.TemplateBinding) {
                return (com.tibco.xml.xdata.bind.TemplateBinding) b;
            }
        }
        return null;
    }

    private static CoercionSet readCoercions(XiNode element) {
        CoercionSet set = new CoercionSet();
        for (Iterator<XiNode> i = element == null ? java.util.Collections.<XiNode>emptyIterator()
                : com.tibco.xml.datamodel.helpers.XiChild.getIterator(element, name("coercion")); i.hasNext();) {
            XiNode c = i.next();
            String type = c.getAttributeStringValue(ExpandedName.makeName("type"));
            set.add(new Coercion(c.getAttributeStringValue(ExpandedName.makeName("xpath")),
                    type != null ? type : c.getAttributeStringValue(ExpandedName.makeName("element")), type != null ? 0 : 1));
        }
        return set;
    }

    private static XiNode child(XiNode parent, String element) {
        return com.tibco.xml.datamodel.helpers.XiChild.getChild(parent, name(element));
    }

    private static String get(XiNode parent, String element) {
        XiNode c = child(parent, element);
        return c == null ? null : c.getStringValue();
    }
}
