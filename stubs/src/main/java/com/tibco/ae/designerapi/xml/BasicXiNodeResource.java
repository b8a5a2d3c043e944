// Stand-in for the host engine's API: a designer resource whose model is a node tree (a child element per property), holding no child resources.
package com.tibco.ae.designerapi.xml;

public abstract class BasicXiNodeResource extends BasicXiNodeFolder {
    /** A new resource: its model is made (initModel). */
    public BasicXiNodeResource() {
        super();
    }

    /** createModel false: the model is given later (setModel), e.g. when the resource is loaded. */
    public BasicXiNodeResource(boolean createModel) {
        super(createModel);
    }
}
