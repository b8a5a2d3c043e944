/*
 * Converts a parsed JSON tree into an XML document once parsing ends: endDocument takes the
 * finished JSON document and walks it recursively through handleXml, which sends each key to a
 * namespace, attribute, CDATA, text, object, array or plain-value handler. Object and array
 * handlers call back into handleXml for each child, so the walk is depth-first and element order
 * follows entry order. A single NamespaceContext is shared across the walk; handleObject pushes a
 * layer for an object's xmlns entries before building its element and pops it after its children.
 * Every node is built through the configured XmlFactory, and the result is read with
 * getXmlDocument.
 */
package cn.torvinor.datar.xmljson.handler;

import cn.torvinor.datar.exception.ValidationException;
import cn.torvinor.datar.json.JSONChar;
import cn.torvinor.datar.json.handler.JSONHandler;
import cn.torvinor.datar.json.model.JSONArray;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.json.model.JSONValue;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlChar;
import cn.torvinor.datar.xml.factory.OrderedXmlFactory;
import cn.torvinor.datar.xml.model.XmlDocument;
import cn.torvinor.datar.xml.model.XmlElement;
import cn.torvinor.datar.xml.model.XmlFactory;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xml.ns.NamespaceContext;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Json to Xml Handler.
 */
public class J2XHandler extends JSONHandler {
    /**
     * Name of the wrapper root element used when top-level content needs a single root;
     * setJsonRoot keeps it non-empty.
     */
    protected String jsonRoot = "JSON";
    protected boolean ignoredNamespace;
    protected boolean ignoredPrefix;
    /**
     * JSON key whose value becomes the text content of the enclosing element instead of a child
     * element.
     */
    protected String textKey = "_content_";
    /**
     * When null, a JSON null closes the element; otherwise only a value equal to this string does
     * (see isEquals2CloseTagValue).
     */
    protected String closeTagValue = null;
    protected boolean closeEmptyElement = true;
    protected boolean createElementForArray = true;
    protected XmlFactory xmlFactory;

    /**
     * Holds the result only after endDocument has run; before that getXmlDocument returns null.
     */
    protected XmlDocument xdoc;

    public J2XHandler() {
        this(new OrderedXmlFactory());
    }

    /**
     * A null factory falls back to the ordered default, so xmlFactory is never null after
     * construction.
     */
    public J2XHandler(XmlFactory xmlFactory) {
        if (xmlFactory == null) {
            xmlFactory = new OrderedXmlFactory();
        }
        this.xmlFactory = xmlFactory;
    }

    @Override
    public void endDocument() {
        // The superclass must finish building the JSON tree first, because getDocument is read
        // right after.
        super.endDocument();
        JSONDocument jdoc = super.getDocument();
        refineJSONRoot(jdoc);
        xdoc = xmlFactory.createDocument();
        // A null key marks the top level, and -1 means no namespace layer has been opened yet.
        handleXml(null, jdoc, xdoc, -1, new NamespaceContext());
    }

    private void refineJSONRoot(JSONDocument jdoc) {
        if (Strings.isEmpty(jsonRoot)) {
            return;
        }
        if (jsonRoot.indexOf(':') != -1) {
            return;
        }
        if (!jdoc.isObject()) {
            return;
        }
    }

    /**
     * Dispatches one key/value pair, and the order of the tests matters: namespace keys are
     * checked before attribute, text and element keys, and objects and arrays are checked before
     * plain values. A plain value under an element key becomes a child element, e.g. {"a":1} gives
     * <a>1</a>, while {"a":null} gives a closed <a/> under the default close rule.
     */
    protected void handleXml(String key, JSONDocument jdoc, XmlElement elem, int nsLayer, NamespaceContext nsContext) {
        if (key == null) {
            if (JSONObject.class.isInstance(jdoc)) {
                handleObject(key, (JSONObject) jdoc, elem, nsContext);
            } else if (JSONArray.class.isInstance(jdoc)) {
                handleArray(key, (JSONArray) jdoc, elem, nsContext);
            }
        } else if (isNamespaceKey(key)) {
            if (!ignoredNamespace) {
                handleNamespace(key, jdoc, elem, nsLayer, nsContext);
            }
        } else if (isAttributeKey(key)) {
            if (ignoredPrefix) {
                key = XmlNameNode.getLocalPart(key);
            }
            handleAttribute(key, jdoc, elem, nsLayer, nsContext);
        } else if (isCDataKey(key)) {
            handleCData(key, jdoc, elem, nsContext);
        } else if (isTextKey(key)) {
            handleText(key, jdoc, elem, nsContext);
        } else if (JSONObject.class.isInstance(jdoc)) {
            handleObject(key, (JSONObject) jdoc, elem, nsContext);
        } else if (JSONArray.class.isInstance(jdoc)) {
            handleArray(key, (JSONArray) jdoc, elem, nsContext);
        } else if (isElementTag(key)) {
            if (ignoredPrefix) {
                key = XmlNameNode.getLocalPart(key);
            }
            String tag = getElementTag(key);
            QName name = nsContext.getQName(tag);
            XmlElement subElem = xmlFactory.createElement(name);
            QName chq = subElem.getName();
            // A factory may return a name with an empty local part, e.g. for a key such as "p:",
            // so the conversion fails here instead of emitting a nameless tag.
            if (chq == null || "".equals(chq.getLocalPart())) {// validate
                throw new ValidationException("element tag name is empty.");
            }
            JSONValue jv = (JSONValue) jdoc;
            if (isEquals2CloseTagValue(jv)) {
                xmlFactory.closeElement(subElem);
            } else {
                xmlFactory.text(subElem, JSONChar.unescape(jv.getValue().toString(), true));
            }
            appendToParent(elem, subElem);
        }
    }

    /**
     * Each item of a non-empty array is handled under the same key, so {"a":[1,2]} gives two
     * sibling elements <a>1</a><a>2</a>. Only an empty array with createElementForArray set
     * produces an element of its own, which is closed when closeEmptyElement is set.
     */
    protected void handleArray(String key, JSONArray ja, XmlElement elem, NamespaceContext nsContext) {
        if (key != null && createElementForArray && ja.size() == 0 && isElementTag(key)) {
            if (ignoredPrefix) {
                key = XmlNameNode.getLocalPart(key);
            }
            String tag = getElementTag(key);
            QName name = nsContext.getQName(tag);
            XmlElement subElem = xmlFactory.createElement(name);
            appendToParent(elem, subElem);
            elem = subElem;
            if (ja.size() == 0) {
                if (closeEmptyElement) {
                    xmlFactory.closeElement(elem);
                }
                return;
            }
        }
        Iterator<JSONDocument> iter = ja.valueIterator();
        while (iter.hasNext()) {
            handleXml(key, iter.next(), elem, -1, nsContext);
        }
    }

    /**
     * Namespaces are loaded before the tag is resolved so that a prefixed key such as "p:x" can
     * use an xmlns:p declared in the same object. The layer is unloaded after the children, which
     * limits those declarations to this subtree.
     */
    protected void handleObject(String key, JSONObject jo, XmlElement elem, NamespaceContext nsContext) {
        int nsLayer = -1;
        if (!Strings.isEmpty(key) && isElementTag(key)) {
            if (!ignoredNamespace) {
                nsLayer = loadNamespaces(jo, nsContext);
            }
            if (ignoredPrefix) {
                key = XmlNameNode.getLocalPart(key);
            }
            String tag = getElementTag(key);
            QName name = nsContext.getQName(tag);
            XmlElement subElem = xmlFactory.createElement(name);
            appendToParent(elem, subElem);
            elem = subElem;
            // The early return skips unloading, but an empty object has no xmlns entries, so
            // nsLayer is still -1 here.
            if (jo.size() == 0) {
                if (closeEmptyElement) {
                    xmlFactory.closeElement(elem);
                }
                return;
            }
        }
        Iterator<Map.Entry<String, JSONDocument>> iter = jo.entryIterator();
        while (iter.hasNext()) {
            Map.Entry<String, JSONDocument> entry = iter.next();
            handleXml(entry.getKey(), entry.getValue(), elem, nsLayer, nsContext);
        }
        if (nsLayer != -1) {
            nsContext.unloadNamespaces(nsLayer);
        }
    }

    /**
     * Text aimed at the document itself creates the jsonRoot element as root first, because a
     * document cannot hold text directly. An array under the text key appends each item's text in
     * turn.
     */
    protected void handleText(String key, JSONDocument jdoc, XmlElement elem, NamespaceContext nsContext) {
        if (JSONValue.class.isInstance(jdoc)) {
            JSONValue jv = (JSONValue) jdoc;
            if (isEquals2CloseTagValue(jv)) {
                xmlFactory.closeElement(elem);
            } else {
                if (XmlDocument.class.isInstance(elem)) {
                    XmlDocument xdoc = (XmlDocument) elem;
                    XmlElement root = xdoc.getRoot();
                    if (root == null) {
                        QName rootName = XmlNameNode.getName(jsonRoot);
                        root = xmlFactory.createElement(rootName);
                        xmlFactory.root(xdoc, root);
                    }
                    elem = root;
                }
                xmlFactory.text(elem, JSONChar.unescape(jv.getValue().toString(), true));
            }
        } else if (JSONArray.class.isInstance(jdoc)) {
            JSONArray ja = (JSONArray) jdoc;
            Iterator<JSONDocument> iter = ja.valueIterator();
            while (iter.hasNext()) {
                handleText(key, iter.next(), elem, nsContext);
            }
            return;
        }

    }

    protected void handleCData(String key, JSONDocument jdoc, XmlElement elem, NamespaceContext nsContext) {
        if (JSONValue.class.isInstance(jdoc)) {
            JSONValue jv = (JSONValue) jdoc;
            // The flag passed to unescape comes from the JSON side's default validator rather than
            // being fixed to true as it is for text and attributes.
            xmlFactory.cdata(elem, JSONChar.unescape(jv.getValue().toString(),
                    jsonFactory.getValidator().getDefaultValidator().isForwardSlashEscaping()));
        }
    }

    protected void handleAttribute(String key, JSONDocument jdoc, XmlElement elem, int nsLayer,
            NamespaceContext nsContext) {
        if (JSONValue.class.isInstance(jdoc)) {
            JSONValue jv = (JSONValue) jdoc;
            String k = getAttributeKey(key);
            QName name = nsContext.getQName(k);
            appendAttribute(elem, name, jv.getValue().toString());
        }
    }

    /**
     * Attributes aimed at the document go onto its root, and a root named jsonRoot is created when
     * none exists yet. The value is unescaped once before it is stored.
     */
    protected void appendAttribute(XmlElement elem, QName name, String value) {
        if (XmlDocument.class.isInstance(elem)) {
            XmlDocument xdoc = (XmlDocument) elem;
            XmlElement root = xdoc.getRoot();
            if (root == null) {
                QName rootName = XmlNameNode.getName(jsonRoot);
                root = xmlFactory.createElement(rootName);
                xmlFactory.root(xdoc, root);
            }
            elem = root;
        }
        value = JSONChar.unescape(value, true);
        xmlFactory.attribute(elem, name, value);
    }

    protected void handleNamespace(String key, JSONDocument jdoc, XmlElement elem, int nsLayer,
            NamespaceContext nsContext) {
        if (JSONValue.class.isInstance(jdoc)) {
            JSONValue jv = (JSONValue) jdoc;
            String k = getNamespaceKey(key);
            QName name = nsContext.getQName(k);
            String ns = JSONChar.unescape(jv.getValue().toString(), true);
            ns = ns.replaceAll("\\\\+\\/", "/");
            appendAttribute(elem, name, ns);
        }
    }

    /**
     * Only the first namespace entry asks for a new layer (the true flag), so all xmlns
     * declarations of one object share one layer. The method returns that layer, or -1 when the
     * object declares none, which tells handleObject whether to unload.
     */
    protected int loadNamespaces(JSONObject jo, NamespaceContext nsContext) {
        Iterator<Map.Entry<String, JSONDocument>> iter = jo.entryIterator();
        boolean hasIncremented = false;
        while (iter.hasNext()) {
            Map.Entry<String, JSONDocument> entry = iter.next();
            if (JSONValue.class.isInstance(entry.getValue())) {
                JSONValue jv = (JSONValue) entry.getValue();
                if (isNamespaceKey(entry.getKey())) {
                    // The value is checked against XML text rules, possibly replacing invalid
                    // characters, and is then unescaped, stripped of backslashes before slashes,
                    // and unescaped again.
                    String ns = XmlChar.validateText(jv.getValue().toString(),
                            xmlFactory.getValidator().getDefaultValidator().isReplaceInvalid());
                    ns = JSONChar.unescape(ns, true);
                    ns = ns.replaceAll("\\\\+\\/", "/");
                    ns = JSONChar.unescape(ns, true);
                    nsContext.loadNamespace(getNamespaceKey(entry.getKey()), ns, !hasIncremented);
                    hasIncremented = true;
                }
            }
        }
        return hasIncremented ? nsContext.getCurrentLayer() : -1;
    }

    /**
     * The first element attached to the document becomes its root. When a second one arrives and
     * the root's local name differs from jsonRoot, the old root is wrapped in a new jsonRoot
     * element. For example, {"a":1,"b":2} gives <JSON><a>1</a><b>2</b></JSON>. Only local parts
     * are compared, so a prefixed root with the same local name is not wrapped.
     */
    protected void appendToParent(XmlElement elem, XmlElement subElem) {
        if (XmlDocument.class.isInstance(elem)) {
            XmlDocument xdoc = (XmlDocument) elem;
            XmlElement root = xdoc.getRoot();
            if (root == null) {
                xmlFactory.root(xdoc, subElem);
            } else {
                QName rootName = root.getName();
                QName name = XmlNameNode.getName(jsonRoot);
                if (!name.getLocalPart().equals(rootName.getLocalPart())) {
                    XmlElement rootElem = xmlFactory.createElement(name);
                    xmlFactory.child(rootElem, root);
                    xmlFactory.root(xdoc, rootElem);
                    root = rootElem;
                }
                xmlFactory.child(root, subElem);
            }
        } else {
            xmlFactory.child(elem, subElem);
        }
    }

    /**
     * Keys that are empty, start with "xmlns" or equal the text key never become elements.
     */
    protected boolean isElementTag(String key) {
        if (Strings.isEmpty(key)) {
            return false;
        }
        if (key.startsWith("xmlns")) {
            return false;
        }
        if (key.equals(textKey)) {
            return false;
        }
        return true;
    }

    protected String getElementTag(String key) {
        return key;
    }

    protected boolean isNamespaceKey(String key) {
        return key.startsWith("xmlns");
    }

    protected String getNamespaceKey(String key) {
        return key;
    }

    /**
     * Matches the same keys as isNamespaceKey. Because handleXml tests namespace keys first, its
     * attribute branch is reached only when a subclass overrides one of these tests.
     */
    protected boolean isAttributeKey(String key) {
        return isNamespaceKey(key);
    }

    protected String getAttributeKey(String key) {
        return key;
    }

    protected boolean isTextKey(String key) {
        return key.equals(textKey);
    }

    /**
     * Always false here, so handleXml takes its CDATA branch only when a subclass overrides this.
     */
    protected boolean isCDataKey(String key) {
        return false;
    }

    public XmlDocument getXmlDocument() {
        return xdoc;
    }

    public String getJsonRoot() {
        return jsonRoot;
    }

    public void setJsonRoot(String jsonRoot) {
        // An empty or null name falls back to "JSON", because appendToParent and handleText build
        // QNames from it.
        if (Strings.isEmpty(jsonRoot)) {
            jsonRoot = "JSON";
        }
        this.jsonRoot = jsonRoot;
    }

    public boolean isIgnoredNamespace() {
        return ignoredNamespace;
    }

    public void setIgnoredNamespace(boolean ignoredNamespace) {
        this.ignoredNamespace = ignoredNamespace;
    }

    public boolean isIgnoredPrefix() {
        return ignoredPrefix;
    }

    public void setIgnoredPrefix(boolean ignoredPrefix) {
        // Prefix stripping is allowed only while namespaces are ignored, so
        // setIgnoredNamespace(true) must be called first; otherwise this stores false.
        ignoredPrefix = ignoredPrefix && ignoredNamespace;
        this.ignoredPrefix = ignoredPrefix;
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
    }

    public String getCloseTagValue() {
        return closeTagValue;
    }

    public void setCloseTagValue(String closeTagValue) {
        this.closeTagValue = closeTagValue;
    }

    /**
     * With no closeTagValue, a non-text value whose content is null or "null" closes the element,
     * so a JSON null closes it but the quoted string "null" stays text. With closeTagValue set,
     * only equality with it counts.
     */
    protected boolean isEquals2CloseTagValue(JSONValue value) {
        return closeTagValue == null ?
                (!value.isText() && (value.getValue() == null || value.getValue().equals("null"))) :
                closeTagValue.equals(value.getValue());
    }

    public boolean isCloseEmptyElement() {
        return closeEmptyElement;
    }

    public void setCloseEmptyElement(boolean closeEmptyElement) {
        this.closeEmptyElement = closeEmptyElement;
    }

    public boolean isCreateElementForArray() {
        return createElementForArray;
    }

    public void setCreateElementForArray(boolean createElementForArray) {
        this.createElementForArray = createElementForArray;
    }

    public XmlFactory getXmlFactory() {
        return xmlFactory;
    }

}
