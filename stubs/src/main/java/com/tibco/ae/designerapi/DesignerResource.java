// Stand-in for the host engine's API: something the designer shows, within a document.
package com.tibco.ae.designerapi;

public abstract class DesignerResource {
    private DesignerDocument document;

    /** The resource's model; none here. */
    public Object getModel() {
        return null;
    }

    public DesignerDocument getDesignerDocument() {
        return document;
    }

    /** The store of the document the resource is open in; null before it is opened. */
    public DesignerResourceStore getResourceStore() {
        return document == null ? null : document.getResourceStore();
    }

    /** The designer opens the resource in a document before it inspects it. */
    public void setDesignerDocument(DesignerDocument document) {
        this.document = document;
    }

    /** The text of the property. */
    public abstract String getValue(String property);

    public abstract void setValue(String property, String value) throws ContentException;

    /** The label shown for the property; here its name. */
    public String getPropertyDisplayName(String property) {
        return property;
    }
}
