// Stand-in for the host engine's API: serializes XML content events to a byte stream (flushed as written).
package com.tibco.xml.serialization.impl;

import com.tibco.xml.serialization.DefaultXmlContentSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class XmlContentWriter extends DefaultXmlContentSerializer {
    /** encoding null is UTF-8. */
    public XmlContentWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
        super(flushing(new OutputStreamWriter(out, encoding == null ? "UTF-8" : encoding)), encoding);
    }

    private static Writer flushing(Writer w) {
        return new Writer() {
            public void write(char[] buf, int off, int len) throws IOException {
                w.write(buf, off, len);
                w.flush();
            }

            public void flush() throws IOException {
                w.flush();
            }

            public void close() throws IOException {
                w.close();
            }
        };
    }
}
