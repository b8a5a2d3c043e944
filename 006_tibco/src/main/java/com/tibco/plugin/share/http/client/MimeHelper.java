/*
 * Converts a transport message into an outgoing MIME part for sending. A message with attachments
 * becomes a multipart/related container holding a part for the non-empty body followed by one part
 * per attachment; a message without attachments becomes a single body part. Both kinds copy the
 * transport field map as extra headers, minus any key containing a colon. prepareTransportMessage
 * adjusts the content-type and content-length fields for the multipart case and is meant to run
 * alongside createMimePart on the same message.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.net.mime.MimeCodec;
import com.tibco.net.mime.MimeMessageFactory;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.net.mime.OutputBodyMimePart;
import com.tibco.net.mime.OutputContainerMimePart;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection of methods dealing with MIME functionality and TransportMessage
 * objects.
 */
public class MimeHelper {

    /**
     * Converts a TransportMessage and its contents into a MIME part.
     */
    public static MutableBodyMimePart createMimePart(final TransportMessage message) {
        // Streaming is the default.
        return createMimePart(message, true);
    }

    public static MutableBodyMimePart createMimePart(final TransportMessage message, boolean stream) {

        // Any attachment at all selects the multipart container; otherwise the result is a single
        // body part.
        if (message.getAttachments().hasNext()) {
            return createContainerMimePart(message, stream);
        }
        return createBodyMimePart(message, stream);
    }

    public static void prepareTransportMessage(final TransportMessage message) {

        // Without attachments the message's fields are left untouched.
        if (message.getAttachments().hasNext()) {

            // Drop the content length and mark the content type as multipart/related
            message.getTransportContext().getFieldMap().remove("content-length");
            message.getTransportContext().getFieldMap()
                    .put("content-type", "multipart/related");
        }
    }

    protected static MutableBodyMimePart createContainerMimePart(final TransportMessage message,
            boolean stream) {

        OutputContainerMimePart containerMimePart = (OutputContainerMimePart) MimeMessageFactory
                .createOutputMimePart(null, "multipart/related", stream);

        // The container's extra headers are the transport fields minus any colon-containing key,
        // such as "http:method".
        containerMimePart.setExtraHeaders(makeSanitizedFieldMap(message.getTransportContext()
                .getFieldMap()));

        // Always true when reached through createMimePart, so the container is then marked with
        // chunked transfer encoding.
        if (message.getAttachments().hasNext()) {
            (containerMimePart.getAllHeaders()).put("Transfer-encoding", "chunked");
        }

        String boundary = message.getContentBoundary();
        // A message without a boundary gets a generated one; the HTTP driver sets a fixed boundary
        // before sending.
        if (null == boundary) {
            boundary = MimeCodec.generateBoundary();
        }
        containerMimePart.setBoundary(boundary);

        // A zero-byte body adds no part, so the container holds only the attachments; the body
        // part gets its id, location, description and type copied, while attachment parts get only
        // type, id and extra headers.
        if (message.getBody().getContent().length != 0) {

            MutableBodyMimePart mimePart = createInnerBodyMimePart(message.getBody(), stream);
            copyContentAttributes(mimePart, message.getBody());

            containerMimePart.addPart(mimePart);
        }

        // Add all message attachments to the container
        Iterator attachments = message.getAttachments();

        while (attachments.hasNext()) {

            // Attachment parts follow the body part, in the order the message's iterator returns
            // them.
            MutableBodyMimePart mimePart = createInnerBodyMimePart((TransportEntity)attachments
                    .next(), stream);

            containerMimePart.addPart(mimePart);
        }

        return containerMimePart;
    }

    protected static void copyContentAttributes(MutableBodyMimePart mimePart,
            TransportEntity transportEntity) {
        // Null attributes leave the part's values as they are, while the extra headers are set in
        // every case.
        if (transportEntity.getContentID() != null) {
            mimePart.setId(transportEntity.getContentID());
        }

        if (transportEntity.getContentLocation() != null) {
            mimePart.setLocation(transportEntity.getContentLocation());
        }

        if (transportEntity.getContentDescription() != null) {
            mimePart.setDescription(transportEntity.getContentDescription());
        }

        if (transportEntity.getContentType() != null) {
            mimePart.setType(transportEntity.getContentType());
        }

        mimePart.setExtraHeaders(transportEntity.getAdditionalHeaders());
    }

    protected static MutableBodyMimePart createInnerBodyMimePart(TransportEntity transportEntity,
            boolean stream) {
        OutputBodyMimePart mimePart = null;

        mimePart = (OutputBodyMimePart) MimeMessageFactory.createOutputMimePart(null,
                transportEntity.getContentType(), stream);

        mimePart.setContent(transportEntity.getContentStream());
        mimePart.setType(transportEntity.getContentType());
        mimePart.setId(transportEntity.getContentID());
        mimePart.setExtraHeaders(transportEntity.getAdditionalHeaders());

        return mimePart;
    }

    protected static MutableBodyMimePart createBodyMimePart(final TransportMessage message,
            boolean stream) {
        OutputBodyMimePart mimePart = null;

        mimePart = (OutputBodyMimePart) MimeMessageFactory.createOutputMimePart(null, message
                .getBody().getContentType(), stream);

        mimePart.setExtraHeaders(makeSanitizedFieldMap(message.getTransportContext().getFieldMap()));
        // The content is loaded before its length is read, so the length is the byte count of the
        // full body.
        message.getBody().loadContent();
        mimePart.setLength(message.getBody().getContent().length);
        mimePart.setContent(message.getBody().getContentStream());
        mimePart.setType(message.getBody().getContentType());

        return mimePart;
    }
    
	public static Map makeSanitizedFieldMap(final Map sourceMap) {
		final Map sanitizedMap = new HashMap();
		
		// Keeps only keys without a colon: {"content-type": "text/xml", "http:method": "POST"}
		// keeps content-type alone. Keys must be Strings, the values are the same objects, and the
		// result is read-only.
		for (final Iterator it = sourceMap.keySet().iterator(); it.hasNext();) {
			final String key = (String) it.next();
			if (key.indexOf(":") < 0) {
				sanitizedMap.put(key, sourceMap.get(key));
			}
		}
		
		return Collections.unmodifiableMap(sanitizedMap);
	}
}
