// Stand-in for the host engine's API: something the designer shows, within a document.
package com.tibco.ae.designerapi;

public abstract class DesignerResource {
    private DesignerDocument document;

    public DesignerDocument getDesignerDocument() {
        return document;
    }

    /** The designer opens the resource in a document before it inspects it. */
    public void setDesignerDocument(DesignerDocument document) {
        this.document = document;
    }
}
