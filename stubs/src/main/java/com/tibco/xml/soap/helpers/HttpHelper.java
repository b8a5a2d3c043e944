// Stand-in for the host engine's API: reads an HTTP body into a transport message.
package com.tibco.xml.soap.helpers;

import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.IOException;
import java.io.InputStream;

public class HttpHelper {
    /** The stream's bytes become the message's body, typed by the context's content-type field; no stream, no body. */
    public static void readTransportMessage(InputStream in, com.tibco.xml.soap.api.transport.TransportMessage message) throws IOException {
        if (in == null) {
            return;
        }
        DefaultTransportEntity body = new DefaultTransportEntity();
        body.setContent(in.readAllBytes());
        if (message.getTransportContext() != null) {
            body.setContentType(TransportContextHelper.getStringValue(message.getTransportContext(), "content-type"));
        }
        message.setBody(body);
    }
}
