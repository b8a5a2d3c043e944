// Stand-in for the host engine's API: a rename of an element of a content model: the schema element changed, where in it, the old and the new name.
package com.tibco.xml.xdata.bind.fix;

import com.tibco.xml.data.primitive.ExpandedName;

public class XsdContentModelChangeEvent {
    private final Object element;
    private final XsdContentModelPath path;
    private final ExpandedName oldName;
    private final ExpandedName newName;

    public XsdContentModelChangeEvent(Object element, XsdContentModelPath path, ExpandedName oldName, ExpandedName newName) {
        this.element = element;
        this.path = path;
        this.oldName = oldName;
        this.newName = newName;
    }

    public Object getElement() {
        return element;
    }

    public XsdContentModelPath getPath() {
        return path;
    }

    public ExpandedName getOldName() {
        return oldName;
    }

    public ExpandedName getNewName() {
        return newName;
    }
}
