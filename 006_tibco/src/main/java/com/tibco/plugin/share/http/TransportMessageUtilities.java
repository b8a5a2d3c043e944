/*
 * Reads a transport message body either as raw bytes or as text. For text, the charset comes from
 * the body's Content-Type header when that header names one.
 */
package com.tibco.plugin.share.http;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class TransportMessageUtilities {

    public static byte[] getBinaryContent(TransportMessage transportMessage)
    {
       return  transportMessage.getBody().getContent();
    }

    public static String getStringContent(TransportMessage transportMessage)
            throws UnsupportedEncodingException
    {
        TransportEntity entity = transportMessage.getBody();
        byte[] content = entity.getContent();
        String charSet = getCharset(entity);
        String rv = null;
        // A charset named in the Content-Type is used first. Otherwise the platform default
        // charset decodes the bytes.
        if (charSet != null) {
            rv = new String(content, charSet);
        } else {
            rv = new String(content);
        }
        return rv;
    }

    private static String getCharset(TransportEntity entity) {
        String type = entity.getContentType();
        if (type == null) {
            return null;
        }

        // For example, text/xml; charset="UTF-8" splits at ';' into text/xml and charset="UTF-8".
        // The value after '=' is trimmed and unquoted to UTF-8, then mapped to a Java encoding
        // name.
        StringTokenizer st = new StringTokenizer(type, ";");
        while (st.hasMoreTokens()) {
            String nextToken = st.nextToken().trim();
            // Only the first token starting with charset is used, and the match is case-sensitive.
            if (nextToken.startsWith("charset")) {
                String name =
                      nextToken.substring(nextToken.indexOf('=') + 1);
                name = name.trim();
                if (name.startsWith("\"")) {
                    // Drops the first and last characters, so "UTF-8" becomes UTF-8.
                    name = name.substring(1, name.length() - 1);
                }
                return XMLStreamReader.getJavaEncodingName(name);
            }
        }
        return null;
    }
}
