// Stand-in for the host engine's API: a designer resource over a node tree given to it (setModel), a child element per property: forms show and keep a node's values through it.
package com.tibco.ae.designerapi.xml;

public class XiResource extends BasicXiNodeResource {
    public XiResource() {
        super(false);
    }
}
