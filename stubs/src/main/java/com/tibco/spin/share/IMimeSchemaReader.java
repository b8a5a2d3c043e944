// Stand-in for the host engine's API: names of the MIME envelope element of activity inputs and outputs.
package com.tibco.spin.share;

import com.tibco.xml.data.primitive.ExpandedName;

public interface IMimeSchemaReader {
    String MIME_ELEMENT_TNS = "http://xmlns.tibco.com/encodings/mime";
    String MIME_ELEMENT = "mimeEnvelopeElement";
    ExpandedName MIME_ELEMENT_EXPANDED_NAME = ExpandedName.makeName(MIME_ELEMENT_TNS, MIME_ELEMENT);
}
