// Stand-in for the host engine's API: a place in a content model: the document root, or a child (by index) of a place.
package com.tibco.xml.xdata.bind.fix;

public class XsdContentModelPath {
    private final XsdContentModelPath parent;
    private final int index;

    public XsdContentModelPath(XsdContentModelPath parent, boolean documentRoot) {
        this.parent = parent;
        this.index = -1;
    }

    public XsdContentModelPath(XsdContentModelPath parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    public XsdContentModelPath getParent() {
        return parent;
    }

    /** The child index, -1 for the root. */
    public int getIndex() {
        return index;
    }

    /** How many steps below the root. */
    int depth() {
        return parent == null ? 0 : parent.depth() + 1;
    }
}
