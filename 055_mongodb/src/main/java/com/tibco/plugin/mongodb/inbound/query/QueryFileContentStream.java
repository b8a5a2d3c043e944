/*
 * Holds a GridFS file's content stream so the stream can be put into the activity output as a Java
 * object reference.
 */
package com.tibco.plugin.mongodb.inbound.query;

import java.io.InputStream;
import java.io.Serializable;

public class QueryFileContentStream implements Serializable {

    private InputStream in;

    public QueryFileContentStream(InputStream in) {
        this.in = in;
    }

    public InputStream getInputStream() {
        return in;
    }
}
