// Stand-in for the host engine's API: builds the Java object for an element.
package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;

public interface XmlReflector {
    /** The object for an element, or null to let the conversion make one. */
    Object createRootObject(ExpandedName elementName, Object parent);
}
