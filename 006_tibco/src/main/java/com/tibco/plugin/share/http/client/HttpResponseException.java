/*
 * Turns an HTTP error response into the data document of an HTTPException. The constructor takes a
 * message code, a status line and an optional transport message. It builds an error element from
 * the base class, appends a status line element to it, and appends an httpMessage element carrying
 * the response headers and a base64 body. The result is wrapped in a document and stored with
 * setData. Subclasses supply only the schema element that types the exception.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.plugin.share.http.exceptions.HTTPException;
import com.tibco.plugin.share.util.SimpleXiNodeUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.StatusLine;

abstract public class HttpResponseException extends HTTPException
{
    /**
     * The statusLine and httpMessage names are namespace-qualified, while the child names below
     * are unqualified, so their elements carry no namespace.
     */
    static private ExpandedName   STATUS_LINE_NAME      = ExpandedName
                                                                .makeName(
                                                                        "http://schemas.tibco.com/bw/plugins/http/5.0/cio",
                                                                        "statusLine");
    static private ExpandedName   HTTP_VERSION_NAME     = ExpandedName
                                                                .makeName("httpVersion");
    static private ExpandedName   STATUS_CODE_NAME      = ExpandedName
                                                                .makeName("statusCode");
    static private ExpandedName   REASON_PHRASE_NAME    = ExpandedName
                                                                .makeName("reasonPhrase");
    static private ExpandedName   HTTP_MESSAGE_NAME     = ExpandedName
                                                                .makeName(
                                                                        "http://schemas.tibco.com/bw/plugins/http/5.0/cio",
                                                                        "httpMessage");
    static private ExpandedName   HEADERS_NAME          = ExpandedName
                                                                .makeName("headers");
    static private ExpandedName   BINARY_CONTENT_NAME   = ExpandedName
                                                                .makeName("binaryContent");

    /**
     * Each subclass names the schema element for its fault, and getExceptionElement returns that
     * same element.
     */
    @Override
    abstract public SmElement getExceptionType();

    // client side
    private XiNode createMessageNode(StatusLine statusLine, TransportMessage transportMessage) {
        // Starts from the base class's error element and appends in a fixed order, so statusLine
        // always comes before any httpMessage child.
        XiNode result = super.createErrorMessageElement();
        appendStatusLine(result, statusLine);
        appendHttpMessage(result, transportMessage);
        return result;
    }

    private XiNode createMessageDocument(StatusLine statusLine,
            TransportMessage transportMessage)
    {
        // The constructor attaches the document, not the bare node, as the exception data.
        return wrappInADocument(createMessageNode(statusLine,
                                                    transportMessage));
    }

    /**
     * Gives the statusLine element three children: httpVersion, statusCode and reasonPhrase; the
     * numeric code becomes decimal text, so 404 is stored as "404".
     */
    static private void appendStatusLine(XiNode parent, StatusLine statusLine) {
        XiNode statusLineNode = parent.appendElement(STATUS_LINE_NAME);

        appendNamedValue(statusLineNode,
                         HTTP_VERSION_NAME,
                         statusLine.getHttpVersion());
        appendNamedValue(statusLineNode,
                         STATUS_CODE_NAME,
                         String.valueOf(statusLine.getStatusCode()));
        appendNamedValue(statusLineNode,
                         REASON_PHRASE_NAME,
                         statusLine.getReasonPhrase());
    }

    static private void appendHttpMessage(XiNode parent,
            TransportMessage transportMessage)
    {
        // With a null transport message no httpMessage element is written, and the error data
        // holds only the status line.
        if (null != transportMessage) {
            XiNode httpMessageNode = parent.appendElement(HTTP_MESSAGE_NAME);

            // headers
            XiNode headersNode = httpMessageNode.appendElement(HEADERS_NAME);
            Map fields = transportMessage.getTransportContext().getFieldMap();
            for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
                String name = (String) it.next();
                Object value = fields.get(name);
                // A header value is either one String, giving one element, or a String[], giving
                // one element per entry under the same name; two values for one header name give
                // two sibling elements.
                if (value instanceof String) {
                    XiChild.appendString(headersNode,
                                         ExpandedName.makeName(name),
                                         (String) value);
                } else {
                    final String[] values = (String[])value;
                    for (int i = 0; i < values.length; i++) {
                        XiChild.appendString(headersNode,
                                             ExpandedName.makeName(name),
                                             values[i]);
                    }
                }
            }

            // content
            byte[] contents = transportMessage.getBody().getContent();
            // The raw body bytes are stored base64-encoded under binaryContent.
            SimpleXiNodeUtilities.setBase64Binary(httpMessageNode,
                                                  BINARY_CONTENT_NAME,
                                                  contents);
        }
    }

    static private void appendNamedValue(XiNode parent,
            ExpandedName name,
            String value)
    {
        // Appends an empty child and then sets its value by looking the name up on the parent,
        // which works because each name appears only once under the statusLine node.
        parent.appendElement(name);
        XiChild.setChildValue(parent, name, value);
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    protected HttpResponseException(String errorMessage,
            StatusLine statusLine,
            TransportMessage transportMessage)
    {
        // The message code goes to the base class first; only then is the document built from the
        // given status line and message and attached.
        super(errorMessage);
        this.setData(createMessageDocument(statusLine, transportMessage));
    }

}
