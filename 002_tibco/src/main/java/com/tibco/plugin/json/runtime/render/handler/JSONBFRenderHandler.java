/*
 * Builds a JSON tree from XML element events using BadgerFish conventions, extending the
 * stack-based builder in JSONRenderHandler. The two flags choose the key style. In strict mode
 * text goes under "$" and namespace declarations are gathered into an "@xmlns" object keyed by
 * prefix, with "$" for the default namespace. Otherwise keys come from
 * Badgerfish.getBadgerfishKey, resolved against the object on top of the stack. endElement pops
 * the finished object and its model, attaches it to the parent, then unloads the namespace layers
 * recorded under "$NSLAYER$". setLightWeightXmlns reads strictBadgerfish, so set strict mode
 * first.
 */
package com.tibco.plugin.json.runtime.render.handler;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.json.model.JSONValue;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xmljson.Badgerfish;

import com.tibco.plugin.json.runtime.xsd.model.XsdModel;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * A JSON render handler which implements Badger Fish Mapping.
 */
public class JSONBFRenderHandler extends JSONRenderHandler {

    /**
     * Strict BadgerFish is on by default.
     */
    private boolean strictBadgerfish = true;
    /**
     * Only meaningful with strict mode. When true, declarations are written from tmpNSAttributes
     * as each element starts; when false, endElement writes the whole nsContext instead.
     */
    private boolean lightWeightXmlns;

    public JSONBFRenderHandler() {
        super();
    }

    public JSONBFRenderHandler(JSONFactory jsonFactory) {
        super(jsonFactory);
    }

    @Override
    protected void nsAttributes() {
        // Strict mode without lightweight xmlns writes nothing here, because endElement emits the
        // namespaces later.
        if (!strictBadgerfish) {
            super.nsAttributes();
        } else {
            if (lightWeightXmlns) {
                JSONObject parent = (JSONObject) stack.peek();
                JSONObject xmlns = getXmlnsObject(parent);
                for (String prefix : tmpNSAttributes.keySet()) {
                    String key = getNamespaceKey(prefix);
                    String uri = tmpNSAttributes.get(prefix);
                    appendToParent(xmlns, key, jsonFactory.createValue(uri));
                }
            }
        }
    }

    private JSONObject getXmlnsObject(JSONObject parent) {
        JSONObject xmlns;
        xmlns = (JSONObject)parent.getValue("@xmlns");
        if (xmlns == null) {
            xmlns = super.jsonFactory.createObject();
            super.appendToParent(parent, "@xmlns", xmlns);
            super.jsonFactory.objectEntry(parent, "@xmlns", xmlns);
        }
        return xmlns;
    }

    @Override
    public void endElement(ExpandedName name, SmElement element ,SmType override)
            throws SAXException {
        // The ActivityInputClass wrapper pops only its model and leaves the object stack
        // untouched, so it adds no JSON level of its own.
        if ("ActivityInputClass".equals(name.getLocalName())) {
            models.pop();
            return;
        }
        if (!ignoredNamespace) {
            // Render nsContext into attributes section for TIBCO extended BadgerFish in strict mode
            if (strictBadgerfish && !lightWeightXmlns) {
                JSONObject parent = (JSONObject) stack.peek();
                JSONObject xmlns = getXmlnsObject(parent);
                // Retrieve namespaces from NSContext
                Map[] nsArr = nsContext.getNamespaces();
                // Walks the namespace maps from the last array entry to the first and adds each
                // prefix/URI pair to "@xmlns".
                for (int i = nsArr.length - 1; i >= 0; i--) {
                    Map<String, String> nsMap = nsArr[i];
                    Set<String> keys = nsMap.keySet();
                    for (String key : keys) {
                        super.appendToParent(xmlns, getNamespaceKey(key), super.jsonFactory
                                .createValue(nsMap.get(key)), false);
                    }
                }
                // An element with no namespaces in scope keeps no empty "@xmlns" object.
                if (xmlns.size() == 0) {
                    parent.removeKey("@xmlns");
                }
            }
        }

        // With removeRoot set and two or fewer objects on the stack, this is the root being
        // stripped, so only its layer marker is cleared (else branch).
        if (!removeRoot || stack.size() > 2) {
            // A single remaining object has no parent to attach to, so only its marker is removed.
            if (stack.size() <= 1) {
                // the outermost layer, remove remaining namespace layer
                JSONObject jo = (JSONObject) stack.peek();
                jo.removeKey("$NSLAYER$");
                return;
            }
            // Models and objects are popped together, and the parent of each is then peeked, which
            // keeps both stacks at the same depth.
            XsdModel curmodel = (XsdModel)models.pop();
            XsdModel parmodel = (XsdModel)models.peek();
            JSONObject jo = (JSONObject) stack.pop();
            if (checkEmptyElement) { checkEmptyElement(jo, element, override); }

            // Append child XML element to its parent element
            JSONObject parent = (JSONObject) stack.peek();
            int size = jo.size();
            String key = getTagKey(name);
            // An empty element becomes {} when keepEmptyElement is set and null otherwise; both
            // closedElement2null branches append null.
            if (size == 0) {
                if (keepEmptyElement) {
                    appendToParent(parent, key, jo, curmodel, parmodel);
                } else {
                    if (closedElement2null) {
                        appendToParent(parent, key, jsonFactory.createValue(null), curmodel, parmodel);
                    } else {
                        appendToParent(parent, key, jsonFactory.createValue(null), curmodel, parmodel);
                    }
                }

            } else {
                appendToParent(parent, key, jo, curmodel, parmodel);
            }            
            // Remove namespace layer of JSONObject
            JSONDocument layer = jo.removeKey("$NSLAYER$");
            // Remove the corresponding number of namespace layers in nsContext.
            if (layer != null && layer.isValue()) {
                try {
                    int i = Integer.parseInt(((JSONValue) layer).getValue().toString());
                    nsContext.unloadNamespaces(i);
                } catch (NumberFormatException e) {
                }
            }
        } else {

            JSONObject jo = (JSONObject) stack.peek();
            jo.removeKey("$NSLAYER$");
        }
    }

    @Override
    protected void appendToParent(JSONObject parent, String key, JSONDocument value, boolean allowDuplicated, XsdModel curmodel, XsdModel parmodel) {
        // BadgerFish element-tag decoration is stripped so the parent stores the plain key.
        if (Badgerfish.isElementTag(key)) {
            key = Badgerfish.getNormalKey(key);
        }
        super.appendToParent(parent, key, value, allowDuplicated, curmodel, parmodel);
    }

    @Override
    public String getNamespaceKey(String prefix) {

        // In strict mode the key is used inside "@xmlns": an empty prefix maps to "$", any other
        // prefix is used unchanged.
        if (strictBadgerfish) {
            if (Strings.isEmpty(prefix)) {
                return "$";
            }
            else {
                return prefix;
            }
        }
        // Non-strict mode prefixes the inherited key with "@" and resolves it against the current
        // parent.
        JSONObject parent = (JSONObject) stack.peek();
        return Badgerfish.getBadgerfishKey(parent, "@" + super.getNamespaceKey(prefix));
    }

    @Override
    protected String getNamespace(String prefix, JSONObject jo) {

        // Find namespace by prefix name
        Iterator<String> keyIter = jo.keyIterator();
        // Scans jo's keys for namespace names and returns the first matching URI, or null if none
        // matches.
        while (keyIter.hasNext()) {
            String k = keyIter.next();
            JSONDocument jdoc = jo.getValue(k);
            k = Badgerfish.getNormalKey(k);
            if (XmlNameNode.isNamespaceName(k)) {
                // Strict layout nests prefix/URI pairs inside an object: "$" answers an empty
                // prefix, any other key must equal the prefix.
                if (strictBadgerfish) {
                    if (jdoc.isObject()) {
                        JSONObject subJo = (JSONObject) jdoc;
                        Iterator<String> kIter = subJo.keyIterator();
                        while (kIter.hasNext()) {
                            String nsK = kIter.next();
                            JSONDocument nsJdoc = subJo.getValue(nsK);
                            nsK = Badgerfish.getNormalKey(nsK);
                            if ("$".equals(nsK)) {
                                if (Strings.isEmpty(prefix) && nsJdoc.isValue()) {
                                    JSONValue jv = (JSONValue) nsJdoc;
                                    return jv.getValue().toString();
                                }
                            } else if (prefix.equals(nsK) && nsJdoc.isValue()) {
                                JSONValue jv = (JSONValue) nsJdoc;
                                return jv.getValue().toString();
                            }
                        }
                    }
                } else {
                    // Non-strict layout stores the prefix in the key itself, e.g. "@xmlns:a",
                    // which is compared with XmlNameNode.getPrefix.
                    if (prefix.equals(XmlNameNode.getPrefix(k)) && jdoc.isValue()) {
                        JSONValue jv = (JSONValue) jdoc;
                        return jv.getValue().toString();
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected String getElementTag(String key) {

        return Badgerfish.getNormalKey(key);
    }

    @Override
    public String getAttributeKey(ExpandedName name) {

        // Attribute keys always get "@", which separates them from child element keys.
        return "@" + super.getAttributeKey(name);
    }

    @Override
    public String getTagKey(ExpandedName name) {
        // Strict mode uses the inherited tag key unchanged. Otherwise it is adjusted against the
        // keys already in the parent.
        if (strictBadgerfish) {
            return super.getTagKey(name);
        }
        JSONObject parent = (JSONObject) stack.peek();
        return Badgerfish.getBadgerfishKey(parent, super.getTagKey(name));
    }

    @Override
    public String getTextKey() {
        if (strictBadgerfish) {
            return "$";
        }
        JSONObject parent = (JSONObject) stack.peek();
        return Badgerfish.getBadgerfishKey(parent, "$");
    }

    @Override
    public String getCdatakey() {
        if (strictBadgerfish) {
            // In strict mode CDATA shares the "$" text key. Non-strict mode keeps it separate
            // under "$$".
            return getTextKey();
        }
        JSONObject parent = (JSONObject) stack.peek();
        return Badgerfish.getBadgerfishKey(parent, "$$");
    }

    /**
     * @return the strictBadgerfish
     */
    public boolean isStrictBadgerfish() {
        return strictBadgerfish;
    }

    /**
     * @param strictBadgerfish
     *            the strictBadgerfish to set
     */
    public void setStrictBadgerfish(boolean strictBadgerfish) {
        this.strictBadgerfish = strictBadgerfish;
    }

    /**
     * @return the lightWeightXmlns
     */
    public boolean isLightWeightXmlns() {
        return lightWeightXmlns;
    }

    /**
     * @param lightWeightXmlns
     *            the lightWeightXmlns to set
     */
    public void setLightWeightXmlns(boolean lightWeightXmlns) {
        // Lightweight xmlns is forced off unless strict mode is already on. Turning strict off
        // afterwards leaves this flag set, but nsAttributes and endElement check strict first.
        this.lightWeightXmlns = lightWeightXmlns && strictBadgerfish;
    }

}
