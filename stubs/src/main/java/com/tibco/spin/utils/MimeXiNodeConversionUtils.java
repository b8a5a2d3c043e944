// Stand-in for the host engine's API: converts between MIME attachments of a transport message and the mimeEnvelopeElement of activity data.
package com.tibco.spin.utils;

import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.spin.share.IMimeSchemaReader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MimeXiNodeConversionUtils {
    private static final ExpandedName MIME_PART = ExpandedName.makeName("mimePart");
    private static final ExpandedName MIME_HEADERS = ExpandedName.makeName("mimeHeaders");
    private static final ExpandedName CONTENT_TYPE = ExpandedName.makeName("content-type");
    private static final ExpandedName CONTENT_DISPOSITION = ExpandedName.makeName("content-disposition");
    private static final ExpandedName CONTENT_ID = ExpandedName.makeName("content-id");
    private static final ExpandedName BINARY_CONTENT = ExpandedName.makeName("binaryContent");
    private static final ExpandedName TEXT_CONTENT = ExpandedName.makeName("textContent");
    private static final ExpandedName FILE_NAME = ExpandedName.makeName("fileName");

    /** The mimePart children of the data's mimeEnvelopeElement become the message's attachments (after those it has). */
    public static void copyAttachments(XiNode data, TransportMessage message) throws MimeAttachmentException {
        XiNode envelope = XiChild.getChild(data, IMimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);
        if (envelope == null) {
            return;
        }
        List all = new ArrayList();
        for (Iterator it = message.getAttachments(); it.hasNext();) {
            all.add(it.next());
        }
        try {
            all.addAll(getAttachments(envelope));
        } catch (org.xml.sax.SAXException e) {
            throw new MimeAttachmentException(e.getMessage(), e);
        }
        message.setAttachments(all.iterator());
    }

    /** The envelope's mimePart children as transport entities (content from binaryContent, textContent or fileName). */
    public static List getAttachments(XiNode envelope) throws org.xml.sax.SAXException {
        List list = new ArrayList();
        for (Iterator<XiNode> it = XiChild.getIterator(envelope, MIME_PART); it.hasNext();) {
            XiNode part = it.next();
            DefaultTransportEntity entity = new DefaultTransportEntity();
            XiNode headers = XiChild.getChild(part, MIME_HEADERS);
            if (headers != null) {
                entity.setContentType(XiChild.getString(headers, CONTENT_TYPE));
                entity.setContentID(XiChild.getString(headers, CONTENT_ID));
                String disposition = XiChild.getString(headers, CONTENT_DISPOSITION);
                if (disposition != null) {
                    entity.getAdditionalHeaders().put("content-disposition", disposition);
                }
            }
            XiNode binary = XiChild.getChild(part, BINARY_CONTENT);
            String text = XiChild.getString(part, TEXT_CONTENT);
            String fileName = XiChild.getString(part, FILE_NAME);
            if (binary != null) {
                Object value = binary.getTypedValue();
                entity.setContent(value instanceof XsBase64Binary ? ((XsBase64Binary) value).castAsBase64Binary()
                        : Base64.getMimeDecoder().decode(binary.getStringValue()));
            } else if (text != null) {
                entity.setContent(text.getBytes(StandardCharsets.UTF_8));
            } else if (fileName != null) {
                try {
                    entity.setContentStream(new BWFileInputStream(new File(fileName)));
                } catch (IOException e) {
                    throw new org.xml.sax.SAXException("cannot read attachment file " + fileName, e);
                }
            } else {
                entity.setContent(new byte[0]);
            }
            list.add(entity);
        }
        return list;
    }

    /** One mimePart as a transport entity, made as getAttachments makes each. */
    public static TransportEntity getTransportEntityFromXiNode(XiNode part) throws java.io.UnsupportedEncodingException, MimeAttachmentException {
        XiNode envelope = XiFactoryFactory.newInstance().createDocument().appendElement(IMimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);
        envelope.appendChild(part.copy());
        try {
            return (TransportEntity) getAttachments(envelope).get(0);
        } catch (org.xml.sax.SAXException e) {
            throw new MimeAttachmentException(e.getMessage(), e);
        }
    }

    /** Appends a mimeEnvelopeElement holding one mimePart per attachment (headers and binaryContent). */
    public static void setAttachments(XiNode root, Iterator attachments, IFilePolicyReader filePolicy) throws IOException {
        if (attachments == null || !attachments.hasNext()) {
            return;
        }
        XiNode envelope = root.appendElement(IMimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);
        while (attachments.hasNext()) {
            TransportEntity entity = (TransportEntity) attachments.next();
            XiNode part = envelope.appendElement(MIME_PART);
            XiNode headers = part.appendElement(MIME_HEADERS);
            if (entity.getContentType() != null) {
                headers.appendElement(CONTENT_TYPE, entity.getContentType());
            }
            Map extra = entity.getAdditionalHeaders();
            if (extra != null && extra.get("content-disposition") != null) {
                headers.appendElement(CONTENT_DISPOSITION, String.valueOf(extra.get("content-disposition")));
            }
            if (entity.getContentID() != null) {
                headers.appendElement(CONTENT_ID, entity.getContentID());
            }
            byte[] content = entity.getContent();
            XiNode binary = part.appendElement(BINARY_CONTENT);
            binary.setTypedValue(new XsBase64Binary(content == null ? new byte[0] : content));
        }
    }

    /** The file name a Content-Disposition header gives (its filename parameter), or null. */
    public static String getFileNameFromContentDisposition(String disposition) {
        try {
            return new javax.mail.internet.ContentDisposition(disposition).getParameter("filename");
        } catch (javax.mail.internet.ParseException e) {
            return null;
        }
    }

    /** A mimePart's content: its binaryContent, else its textContent in the content type's charset (UTF-8 by default). */
    public static java.io.InputStream readParts(String contentType, XiNode part) throws java.io.UnsupportedEncodingException, MimeAttachmentException {
        XiNode binary = XiChild.getChild(part, BINARY_CONTENT);
        if (binary != null) {
            Object value = binary.getTypedValue();
            return new java.io.ByteArrayInputStream(value instanceof XsBase64Binary ? ((XsBase64Binary) value).castAsBase64Binary()
                    : Base64.getMimeDecoder().decode(binary.getStringValue()));
        }
        String text = XiChild.getString(part, TEXT_CONTENT);
        String charset = null;
        try {
            charset = contentType == null ? null : new javax.mail.internet.ContentType(contentType).getParameter("charset");
        } catch (javax.mail.internet.ParseException e) {
            // no charset
        }
        return new java.io.ByteArrayInputStream(text == null ? new byte[0] : text.getBytes(charset == null ? "UTF-8" : charset));
    }

    /**
     * Fills a mimePart with a message part's (decoded) content: into a file of the policy's folder (fileName) when
     * the policy writes to files and the content is over its limit, else textContent for a text part and
     * binaryContent for any other. Returns the stream the content was read from.
     */
    public static java.io.InputStream fillContentsInXiNode(XiNode into, javax.mail.Part part, IFilePolicyReader policy)
            throws IOException, javax.mail.MessagingException {
        java.io.InputStream in = part.getInputStream();
        byte[] content = in.readAllBytes();
        if (policy != null && policy.isWriteToFileEnabled() && content.length > policy.getWriteToFileLimit()) {
            File dir = new File(policy.getWriteToFileDir() == null ? "." : policy.getWriteToFileDir());
            if (policy.createNonExistingDirs()) {
                dir.mkdirs();
            }
            String suggested = policy.getSuggestedFileName();
            File file = suggested != null && suggested.length() > 0 ? new File(dir, new File(suggested).getName())
                    : File.createTempFile("attachment", ".dat", dir);
            java.nio.file.Files.write(file.toPath(), content);
            into.appendElement(FILE_NAME, file.getPath());
        } else if (part.isMimeType("text/*")) {
            String charset = new javax.mail.internet.ContentType(part.getContentType()).getParameter("charset");
            into.appendElement(TEXT_CONTENT, new String(content, charset == null ? "UTF-8" : javax.mail.internet.MimeUtility.javaCharset(charset)));
        } else {
            into.appendElement(BINARY_CONTENT).setTypedValue(new XsBase64Binary(content));
        }
        return in;
    }

    /** Checks the attachments against the file policy: they are held in memory here, so there is nothing to check. */
    public static void validateTransportEntityStore(TransportMessage message, IFilePolicyReader filePolicy) {
    }
}
