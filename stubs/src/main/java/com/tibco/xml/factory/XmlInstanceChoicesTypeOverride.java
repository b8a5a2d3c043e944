// Stand-in for the host engine's API: instance choices that may write an element as a type derived from its declared one.
package com.tibco.xml.factory;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

public interface XmlInstanceChoicesTypeOverride {
    /** The type to write the element as; null keeps the declared one. */
    SmType getTypeOverride(SmElement element, SmType declared);
}
