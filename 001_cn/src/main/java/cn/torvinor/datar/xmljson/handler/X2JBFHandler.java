/*
 * Builds Badgerfish-style JSON from XML events by overriding the key naming and namespace handling
 * of X2JHandler. In strict mode, text and CDATA share the "$" key, attributes get an "@" prefix,
 * and namespace declarations are gathered into an "@xmlns" object keyed by prefix, with "$" for
 * the default namespace. That object is filled either as each xmlns attribute arrives (lightweight
 * mode) or when the element ends, from its name's namespace context. In non-strict mode, keys are
 * formed by Badgerfish.getBadgerfishKey against the object on top of the stack, so stack.peek()
 * must refer to the element being built when these key methods run.
 */
package cn.torvinor.datar.xmljson.handler;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.ns.NamespaceContext;
import cn.torvinor.datar.xmljson.Badgerfish;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Xml to Json Badgerfish Handler.
 */
public class X2JBFHandler extends X2JHandler {
    /**
     * true to use strict Badgerfish keys.
     */
    private boolean strictBadgerfish = true;
    /**
     * true to use lightweight namespace declarations.
     */
    private boolean lightWeightXmlns;

    public X2JBFHandler() {
        super();
    }

    public X2JBFHandler(JSONFactory jsonFactory) {
        super(jsonFactory);
    }

    /**
     * In strict mode, a declaration is recorded at attribute time only in lightweight mode;
     * otherwise it is skipped here and endElement writes the namespaces instead.
     */
    @Override
    protected void nsAttribute(QName name, String value) {
        if (!strictBadgerfish) {
            super.nsAttribute(name, value);
        } else {
            if (lightWeightXmlns) {
                JSONObject parent = (JSONObject) stack.peek();
                JSONObject xmlns = getXmlnsObject(parent);
                super.appendToParent(xmlns, getNamespaceKey(name), jsonFactory.createValue(value));
            }
        }
    }

    private JSONObject getXmlnsObject(JSONObject parent) {
        JSONObject xmlns = (JSONObject) parent.getValue("@xmlns");
        if (xmlns == null) {
            xmlns = jsonFactory.createObject();
            super.appendToParent(parent, "@xmlns", xmlns);
            jsonFactory.objectEntry(parent, "@xmlns", xmlns);
        }
        return xmlns;
    }

    @Override
    public void endElement(QName name, boolean closedTag) {
        decreaseUnclosedElementNum();
        if (!ignoredNamespace && strictBadgerfish && !lightWeightXmlns) {
            JSONObject parent = (JSONObject) stack.peek();
            JSONObject xmlns = null;
            cn.torvinor.datar.xml.ns.QName nm = (cn.torvinor.datar.xml.ns.QName) name;
            NamespaceContext nsContext = nm.getNamespaceContext();
            // A name that resolves to no namespace carries no context, so there is nothing to copy.
            Map<String, String>[] nsArr = nsContext == null ? null : nsContext.getNamespaces();
            Map<String, String> nsMap;
            for (int i = nsArr == null ? -1 : nsArr.length - 1; i >= 0; i--) {
                nsMap = nsArr[i];
                for (String key : nsMap.keySet()) {
                    if (xmlns == null) {
                        xmlns = getXmlnsObject(parent);
                    }
                    super.appendToParent(xmlns, getNamespaceKey(key),
                            jsonFactory.createValue(nsMap.get(key)), false);
                }
            }
        }
        // With removeRoot set, the root element's object is never popped, and it is itself the
        // result; without it, only the bottom document object is kept.
        if (removeRoot && stack.size() <= 2) {
            return;
        }
        if (stack.size() <= 1) {
            return;
        }
        JSONObject jo = (JSONObject) stack.pop();
        JSONObject parent = (JSONObject) stack.peek();
        int size = jo.size();
        String key = getTagKey(name);
        // An empty element becomes an empty object when keepEmptyElement is set. With
        // closedElement2null it becomes null for a self-closed tag and "" for an open/close pair
        // such as <a></a>. Otherwise it becomes null.
        if (size == 0) {
            if (keepEmptyElement) {
                appendToParent(parent, key, jo);
            } else if (closedElement2null) {
                if (closedTag) {
                    appendToParent(parent, key, jsonFactory.createValue(null));
                } else {
                    appendToParent(parent, key, jsonFactory.createValue(""));
                }
            } else {
                appendToParent(parent, key, jsonFactory.createValue(null));
            }
        } else {
            appendToParent(parent, key, jo);
        }
    }

    @Override
    protected void appendToParent(JSONObject parent, String key, JSONDocument value) {
        if (Badgerfish.isElementTag(key)) {
            key = Badgerfish.getNormalKey(key);
        }
        super.appendToParent(parent, key, value, true);
    }

    /**
     * Strict mode uses the bare prefix, or "$" for the default namespace. Non-strict mode builds
     * "xmlns" or "xmlns:p" and lets Badgerfish derive the key from the current parent object.
     */
    public String getNamespaceKey(String key) {
        if (strictBadgerfish) {
            if (Strings.isEmpty(key)) {
                return "$";
            }
            return key;
        }
        JSONObject parent = (JSONObject) stack.peek();
        if (Strings.isEmpty(key)) {
            return Badgerfish.getBadgerfishKey(parent, "xmlns");
        }
        return Badgerfish.getBadgerfishKey(parent, "xmlns:" + key);
    }

    @Override
    public String getNamespaceKey(QName name) {
        if (strictBadgerfish) {
            if (Strings.isEmpty(name.getPrefix())) {
                return "$";
            }
            return name.getPrefix();
        }
        JSONObject parent = (JSONObject) stack.peek();
        return Badgerfish.getBadgerfishKey(parent, super.getNamespaceKey(name));
    }

    @Override
    public String getAttributeKey(QName name) {
        // Every attribute key gets the "@" prefix after the superclass has formed the name.
        return "@" + super.getAttributeKey(name);
    }

    @Override
    public String getTagKey(QName name) {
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
            return getTextKey();
        }
        JSONObject parent = (JSONObject) stack.peek();
        return Badgerfish.getBadgerfishKey(parent, "$$");
    }

    public boolean isStrictBadgerfish() {
        return strictBadgerfish;
    }

    public void setStrictBadgerfish(boolean strictBadgerfish) {
        this.strictBadgerfish = strictBadgerfish;
    }

    public boolean isLightWeightXmlns() {
        return lightWeightXmlns;
    }

    public void setLightWeightXmlns(boolean lightWeightXmlns) {
        // Lightweight declarations require strict mode, so setStrictBadgerfish(true) must precede
        // this call or the flag stays false.
        this.lightWeightXmlns = lightWeightXmlns && strictBadgerfish;
    }
}
