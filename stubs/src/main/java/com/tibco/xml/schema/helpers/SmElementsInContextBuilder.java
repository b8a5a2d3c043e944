// Stand-in for the host engine's API: lists the elements a type's content holds.
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmType;

import java.util.Collections;
import java.util.Iterator;

public class SmElementsInContextBuilder {
    /** The local elements of the type's content, in order (none for a simple type). */
    public static Iterator getElements(SmType type) {
        return type == null ? Collections.emptyIterator() : type.getLocalElements().iterator();
    }
}
