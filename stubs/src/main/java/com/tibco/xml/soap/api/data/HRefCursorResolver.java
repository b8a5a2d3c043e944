// Stand-in for the host engine's API: resolves an href of a SOAP-encoded message to the element it names.
package com.tibco.xml.soap.api.data;

import com.tibco.xml.data.cursor.XmlCursor;

public interface HRefCursorResolver {
    XmlCursor resolve(String href);
}
