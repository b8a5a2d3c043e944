// Stand-in for the host engine's API: a part of a WSDL message: an element or a type.
package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

public interface WsMessagePart extends WsComponent {
    ExpandedName getElementName();

    ExpandedName getTypeName();

    /** The part's element declaration, from the schemas known, or null. */
    SmElement getElement();

    /** The part's type definition, from the schemas known, or null. */
    SmType getType();

    /** The message the part is in. */
    default WsMessage getParent() {
        return null;
    }
}
