// Stand-in for the host engine's API: cursor moves over an XML tree.
package com.tibco.xml.soap.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;

public class CursorHelper {
    /** Moves to the first child element of that name and returns true; else stays and returns false. */
    public static boolean moveToNamedChildElement(XmlCursor cursor, ExpandedName name) {
        if (!cursor.moveToFirstChild()) {
            return false;
        }
        do {
            if (cursor.getNodeKind() == com.tibco.xml.data.primitive.XmlNodeKind.ELEMENT && name.equals(cursor.getName())) {
                return true;
            }
        } while (cursor.moveToFollowingSibling());
        cursor.moveToParent();
        return false;
    }
}
