// Stand-in for the host designer's API: a menu action of the designer, bound to the document it acts on.
package com.tibco.ae.designerapi.actions;

import com.tibco.ae.designerapi.DesignerDocument;

import javax.swing.AbstractAction;

public abstract class GenericDesignerAction extends AbstractAction {
    private DesignerDocument document;

    public GenericDesignerAction(String name) {
        super(name);
    }

    public DesignerDocument getDesignerDocument() {
        return document;
    }

    public void setDesignerDocument(DesignerDocument document) {
        this.document = document;
    }
}
