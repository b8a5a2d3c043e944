// Stand-in for the host engine's API: an HTTP client transport: POSTs a message's body to its context's URL and hands the response to the waiting application.
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.ClientSocketFactory;
import com.tibco.xml.soap.helpers.ServerSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportDriver implements TransportDriver {
    private final int port;
    private String protocolName = "http";
    private TransportApplication application;

    public HttpTransportDriver(int port, ClientSocketFactory clientSocketFactory, ServerSocketFactory serverSocketFactory) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public void startListening() {
    }

    public void stopListening() {
    }

    public void setTransportApplication(TransportApplication application) {
        this.application = application;
    }

    public void noResponse(TransportContext context) {
    }

    public void sendMessage(TransportMessage message) throws IOException {
        sendMessage(message, application, 0);
    }

    public void sendMessage(TransportMessage message, TransportApplication replyApplication, int timeoutInMilliSec) throws IOException {
        URL url = new URL(message.getTransportContext().getTransportUri().toString());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setReadTimeout(timeoutInMilliSec);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", message.getBody().getContentType());
        String action = message.getTransportContext().getSoapAction();
        if (action != null) {
            c.setRequestProperty("SOAPAction", action.startsWith("\"") ? action : '"' + action + '"');
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(message.getBody().getContent());
        }
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        DefaultTransportMessage reply = new DefaultTransportMessage();
        DefaultTransportContext context = new DefaultTransportContext(this, message.getTransportContext().getTransportUri());
        context.getFieldMap().put("http:statuscode", Integer.toString(status));
        if (c.getContentType() != null) {
            context.getFieldMap().put("content-type", c.getContentType());
        }
        reply.setTransportContext(context);
        DefaultTransportEntity body = new DefaultTransportEntity();
        body.setContent(in == null ? new byte[0] : in.readAllBytes());
        body.setContentType(c.getContentType());
        reply.setBody(body);
        if (replyApplication != null) {
            replyApplication.processMessage(reply);
        }
    }

    public TransportContext createTransportContext(URL url) {
        return new DefaultTransportContext(this, new TransportUri(url));
    }

    public TransportContext createTransportContext(TransportUri uri) {
        return new DefaultTransportContext(this, uri);
    }

    public TransportContext createReplyContext(TransportContext context) {
        return null;
    }

    public boolean isInReplyTo(TransportContext original, TransportContext candidate) {
        return false;
    }
}
