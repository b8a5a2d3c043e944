// Stand-in for the host engine's API: writes characters to a stream in the named encoding.
package com.tibco.io.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class XMLStreamWriter extends OutputStreamWriter {
    public XMLStreamWriter(OutputStream out, String encoding) throws IOException {
        super(out, encoding);
    }
}
