// Stand-in for the host engine's API: the error handler a schema is locked with; it fails on the first error.
package com.tibco.xml.xdata;

import com.tibco.xml.schema.SmException;

public class DefaultSchemaErrorHandler {
    public void error(String message) throws SmException {
        throw new SmException(message);
    }
}
