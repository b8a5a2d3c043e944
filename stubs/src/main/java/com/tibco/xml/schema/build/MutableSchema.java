// Stand-in for the host engine's API: a schema built in code.
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableSchema implements SmSchema, com.tibco.xml.tns.parse.TnsDocument {
    private String namespace = "";
    private boolean locked;
    final Map<String, MutableType> types = new LinkedHashMap<>();
    final Map<String, MutableElement> elements = new LinkedHashMap<>();

    /** A new component of that kind (3: a model group, 10: a foreign attribute). */
    public Object createComponent(int kind) {
        return MutableSupport.createComponent(getComponentFactory(), kind);
    }

    public MutableComponentFactory getComponentFactory() {
        return new MutableComponentFactory();
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace == null ? "" : namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    private String location;
    private com.tibco.xml.tns.parse.TnsFragment fragment;

    /** The one namespace part the schema's document defines (the same object each time). */
    public synchronized com.tibco.xml.tns.parse.TnsFragment getSingleFragment() {
        if (fragment == null) {
            fragment = com.tibco.xml.tns.parse.TnsDocument.super.getSingleFragment();
        }
        return fragment;
    }

    /** Where the schema was read from (a URI), when it was. */
    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    /** The schema language flavor (XSDL.FLAVOR); only one here, so not kept. */
    public void setFlavor(Object flavor) {
    }

    public void lock() {
        locked = true;
    }

    /** Checks every element has a type, reporting to the handler, then locks. */
    public void lock(DefaultSchemaErrorHandler handler) throws SmException {
        for (MutableElement e : elements.values()) {
            if (e.getType() == null) {
                handler.error("element " + e.getName() + " has no type");
            }
        }
        lock();
    }

    /** The same, reporting to a SAX error handler. */
    public void lock(org.xml.sax.ErrorHandler handler) throws SmException {
        for (MutableElement e : elements.values()) {
            if (e.getType() == null) {
                try {
                    handler.error(new org.xml.sax.SAXParseException("element " + e.getName() + " has no type", null));
                } catch (org.xml.sax.SAXException x) {
                    throw new SmException(x.getMessage());
                }
            }
        }
        lock();
    }

    public boolean isLocked() {
        return locked;
    }

    /** The top-level elements, in the order they were made. */
    public java.util.Iterator getElements() {
        return elements.values().iterator();
    }

    /** The named types, in the order they were made. */
    public java.util.Iterator getTypes() {
        return types.values().iterator();
    }

    /** Adds a top-level type or element (of another schema too) by its name. */
    public void addSchemaComponent(com.tibco.xml.schema.SmComponent component) {
        if (component instanceof MutableType) {
            types.put(component.getName(), (MutableType) component);
        } else if (component instanceof MutableElement) {
            elements.put(component.getName(), (MutableElement) component);
        }
    }

    public com.tibco.xml.schema.SmComponent getComponent(int kind, String name) {
        return kind == TYPE ? types.get(name) : kind == ELEMENT ? elements.get(name) : null;
    }
}
