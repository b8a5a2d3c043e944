/*
 * Writes SOAP replies onto a servlet HTTP response. Every send path casts the message's transport
 * context to ServletContext, takes its BwHttpResponse, and writes the body bytes to the response
 * output stream. applyStatus turns the context's field map into an HTTP status, and copyHeaders
 * turns what is left of that map into response headers, so the status is resolved before headers
 * are copied. Whole replies go through sendMessage, which always closes the stream and switches to
 * MIME multipart output when the message has attachments. Streamed replies use sendPartialMessage,
 * which leaves the stream open, and finish with sendLastMessage, which closes it.
 * createReplyContext supplies the reply context that these methods later read back.
 */
package com.tibco.plugin.share.http.wssdk;

import com.tibco.bw.service.binding.bwhttp.BwHttpResponse;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.plugin.share.attachments.mime.MimeHeadersHelper;
import com.tibco.plugin.share.http.servlet.ServletTransportContext;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.MimeHelper;
import com.tibco.xml.soap.helpers.TransportContextHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.StatusLine;

public class ServletTransportDriver implements TransportDriver
{
  private static final String CONTENT_TYPE_HEADER = "content-type";
  private static final String XOP_CONTENT_TYPE = "application/xop+xml";

  protected ServletTransportDriver()
  {}

  public TransportContext createTransportContext(TransportUri uri)
  {
    return null;
  }

  public TransportContext createTransportContext(URL url) {
    throw new UnsupportedOperationException();
  }

  public void sendPartialMessage(TransportMessage message, boolean sendHeaders)
          throws IOException
  {
    // Delegates with wrapAttachments false, so no flush is forced after the bytes are written.
    sendPartialMessage(message, sendHeaders, false);
  }

  public void sendLastMessage(TransportMessage message)
          throws IOException
  {
    sendLastMessage(message, false);
  }

  /**
   * Writes only the remaining body bytes and never touches status, content type or headers; those
   * are set only by a sendPartialMessage call with sendHeaders true. A null or empty body leaves
   * the stream neither opened nor closed.
   */
  public void sendLastMessage(TransportMessage message, boolean wrapAttachments)
          throws IOException
  {
    ServletContext tc8 = (ServletContext)message.getTransportContext();
    BwHttpResponse response = tc8.getResponseMessage();
    byte[] buff = message.getBody().getContent();
    if ((buff != null) && (buff.length > 0)) {
      OutputStream ostm = response.getOutputStream();
      ostm.write(buff);
      if (wrapAttachments) {
        ostm.flush();
      }
      // Closing here ends a streamed reply, since sendPartialMessage never closes the stream.
      ostm.close();
    }
  }

  /**
   * Only a call with sendHeaders true applies status, content type and field-map headers; a call
   * with false just appends body bytes. The content type is set only when this chunk has bytes,
   * and the stream stays open for later chunks, with wrapAttachments adding nothing but a flush.
   */
  public void sendPartialMessage(TransportMessage message, boolean sendHeaders, boolean wrapAttachments) throws IOException
  {
    ServletContext tc = (ServletContext)message.getTransportContext();
    if (sendHeaders)
    {
      tc.getRequestMessage();
    }
    BwHttpResponse response = tc.getResponseMessage();
    if (sendHeaders) {
      applyStatus(message, response);
    }
    TransportEntity contents = message.getBody();
    byte[] buff = contents.getContent();
    if ((sendHeaders) && (buff != null) && (buff.length > 0)) {
      response.setContentType(contents.getContentType());
    }
    if (sendHeaders) {
      copyHeaders(tc, response);
    }
    if ((buff != null) && (buff.length > 0))
    {
      OutputStream ostm = response.getOutputStream();

      ostm.write(buff);
      if (wrapAttachments)
        ostm.flush();
    }
  }

  /**
   * A fault always gives status 500. Otherwise "http:statuscode" holds either a full status line,
   * parsed by StatusLine, or, when "http:statusphrase" is present, a bare number (a full status
   * line there gives its code).
   */
  private void applyStatus(TransportMessage message, BwHttpResponse response)
          throws IOException
  {
    if (message.isFault())
    {
      response.setStatus(500);
    }
    else
    {
      Map fieldMap = message.getTransportContext().getFieldMap();

      String statusLine = (String)fieldMap.get("http:statuscode");

      // Example: a missing or empty code falls back to the line HTTP/1.1 200 OK, giving status 200
      // and reason OK.
      if ((statusLine == null) || (statusLine.equals(""))) {
        statusLine = "HTTP/1.1 200 OK";
      }
      // Both status entries are removed so that copyHeaders, which runs later, cannot send them
      // out as response headers.
      fieldMap.remove("http:statuscode");

      String statusPhrase = (String)fieldMap.get("http:statusphrase");

      fieldMap.remove("http:statusphrase");

      // Example: code "HTTP/1.1 404 Not Found" with no phrase gives 404 and reason Not Found; code
      // "404" with phrase "Missing" gives 404 and reason Missing.
      int status = -1;
      if (statusPhrase == null)
      {
        // A bare number here is not a full status line, and StatusLine rejects it with an
        // exception.
        StatusLine sl = new StatusLine(statusLine);

        status = sl.getStatusCode();
        statusPhrase = sl.getReasonPhrase();
      }
      else
      {
        // A value that neither starts with HTTP/ nor is numeric makes parseInt throw
        // NumberFormatException.
        status = statusLine.startsWith("HTTP/") ? new StatusLine(statusLine).getStatusCode() : Integer.parseInt(statusLine);
      }
      response.setStatus(status, statusPhrase);
    }
  }

  public void sendMessage(TransportMessage message)
          throws IOException
  {
    sendMessage(message, false);
  }

  /**
   * The status is applied first; then either the single-body path or the multipart path runs, and
   * both copy the field-map headers and close the stream. wrapAttachments only affects the flush
   * in the single-body path.
   */
  public void sendMessage(TransportMessage message, boolean wrapAttachments) throws IOException
  {
    ServletContext tc = (ServletContext)message.getTransportContext();
    BwHttpResponse response = tc.getResponseMessage();
    applyStatus(message, response);
    tc.getRequestMessage();
    TransportEntity contents = message.getBody();
    // an error reply (HttpMessageUtils.createErrorMessage) has a status and no body
    byte[] buff = contents == null ? null : contents.getContent();
    if (!hasAttachments(message))
    {
      // Content type and length are set only for a non-empty body, so a status-only reply carries
      // neither.
      if ((buff != null) && (buff.length > 0)) {
        response.setContentType(contents.getContentType());

        response.setContentLength(buff.length);
      }

      copyHeaders(tc, response);

      // The stream is opened and closed even when there is no body, which ends the response.
      OutputStream ostm = response.getOutputStream();

      if ((buff != null) && (buff.length > 0)) {
        ostm.write(buff);
      }
      if (wrapAttachments) {
        ostm.flush();
      }
      ostm.close();
    }
    else
    {
      // Both the flag and the content type are read from the same field map that copyHeaders later
      // turns into headers.
      String customHeader = (String)message.getTransportContext().getFieldMap().get("customHeaderHttpAttach");
      boolean xop = false;

      Object contentTypeObject = message.getTransportContext().getFieldMap().get("content-type");
      // Example: a field-map content-type of multipart/related;type="application/xop+xml" contains
      // the XOP type, so it is used unchanged.
      if ((contentTypeObject != null) && (((String)contentTypeObject).contains("application/xop+xml")))
        xop = true;
      if (!xop)
      {
        // Outside the XOP case, only the exact string "true" selects the field map's content-type;
        // any other value, or none, gives the default SOAP 1.1 type.
        if ((customHeader == null) || (!customHeader.equals("true"))) {
          response.setContentType(defaultContentType());
        }
        else
        {
          // The flag is removed before copyHeaders runs, so it is not sent as a header.
          message.getTransportContext().getFieldMap().remove("customHeaderHttpAttach");

          // The key lower-cases to content-type, the same key that was checked for XOP above.
          response.setContentType((String)message.getTransportContext().getFieldMap().get("Content-Type".toLowerCase()));
        }
      }
      else
      {
        response.setContentType((String)message.getTransportContext().getFieldMap().get("content-type"));
      }
      copyHeaders(tc, response);

      // A fixed boundary string is set on the message before the MIME part is built from that
      // message.
      message.setContentBoundary("_NextPart_000_0002_01C3E1CC.3BB37320");
      OutputStream ostream = response.getOutputStream();
      // createMimePart builds the multipart body from the message; writePart then streams it into
      // the response, which is closed afterwards.
      MutableBodyMimePart part = MimeHelper.createMimePart(message, false);

      part.setOutputStream(ostream);
      part.writePart();
      ostream.close();
    }
  }

  /**
   * Asks MimeHeadersHelper for the HTTP, SOAP 1.1 content type, passing fixed boolean flags.
   */
  private static String defaultContentType()
  {
    String characterEncoding = null;

    return MimeHeadersHelper.getContentType("http", "soap11", true, true, true, false);
  }

  /**
   * A null attachment iterator counts as having no attachments.
   */
  private static boolean hasAttachments(TransportMessage message)
  {
    boolean hasAttachments = false;
    Iterator itr = message.getAttachments();
    if (itr != null) {
      hasAttachments = itr.hasNext();
    }
    return hasAttachments;
  }

  /**
   * Entries are first copied into an array, so the loop reads a snapshot of the map. Names that
   * TransportContextHelper marks as synthetic are skipped. A String value replaces any header of
   * that name via setHeader; any other value must be a String[] and adds one header per element,
   * so X-Id mapped to {"a","b"} gives two X-Id headers.
   */
  private void copyHeaders(ServletContext tc, BwHttpResponse response)
  {
    Map.Entry[] rma = (Map.Entry[])tc.getFieldMap().entrySet().toArray(new Map.Entry[0]);

    for (int pos = 0; pos < rma.length; pos++)
    {
      Map.Entry me = rma[pos];
      String key = (String)me.getKey();

      if (TransportContextHelper.isSyntheticName(key))
      {
        continue;
      }

      Object val = me.getValue();
      if ((val instanceof String)) {
        response.setHeader(key, (String)val);
      }
      else
      {
        String[] values = (String[])val;
        for (int i = 0; i < values.length; i++)
          response.addHeader(key, values[i]);
      }
    }
  }

  public void sendMessage(TransportMessage message, TransportApplication transport, int arg3)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Answers with 202 and an empty body, then closes the stream to finish the exchange.
   */
  public void noResponse(TransportContext tc)
          throws IOException
  {
    ServletContext stc = (ServletContext)tc;
    BwHttpResponse response = stc.getResponseMessage();

    response.setStatus(202);
    response.setContentLength(0);

    OutputStream ostm = response.getOutputStream();

    ostm.close();
  }

  /**
   * Listening is not supported; this driver only writes responses.
   */
  public void startListening()
          throws IOException
  {
    throw new UnsupportedOperationException();
  }

  public void stopListening()
  {
    throw new UnsupportedOperationException();
  }

  public void setTransportApplication(TransportApplication transport)
  {
    transportApplication = transport;
  }

  /**
   * The reply context reuses the incoming request and response but starts with an empty field map,
   * so none of the request's fields become reply headers unless they are added again.
   */
  public TransportContext createReplyContext(TransportContext tc)
  {
    ServletTransportContext stc = (ServletTransportContext)tc;
    return new ServletContext(stc.getRequestMessage(), stc.getResponseMessage(), stc.getDriver(), new HashMap());
  }

  public boolean isInReplyTo(TransportContext arg1, TransportContext arg2)
  {
    throw new UnsupportedOperationException();
  }

  private TransportApplication transportApplication;
}
