// Stand-in for the host engine's API: resolves every external entity to empty text, so parsing reads nothing from outside.
package com.tibco.sax;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

public class EmptyEntityResolver implements EntityResolver {
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }
}
