// Stand-in for the host engine's API: reads XML bytes as characters in the encoding the document declares (BOM or XML declaration; UTF-8 otherwise).
package com.tibco.io.xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Map;

public class XMLStreamReader extends Reader {
    private final Reader reader;
    private String assigned;

    /** A stream that can't be read for sniffing is read as UTF-8 (the read error comes again on reading). */
    public XMLStreamReader(InputStream in) {
        BufferedInputStream b = new BufferedInputStream(in);
        byte[] head = new byte[256];
        int n;
        try {
            b.mark(256);
            n = b.readNBytes(head, 0, head.length);
            b.reset();
        } catch (IOException e) {
            n = 0;
        }
        reader = new InputStreamReader(b, java.nio.charset.Charset.forName(sniff(head, n)));
        assigned = declared(new String(head, 0, Math.max(n, 0), java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** Characters already decoded; the declaration's encoding is still read. */
    public XMLStreamReader(Reader in) {
        java.io.BufferedReader b = new java.io.BufferedReader(in);
        char[] head = new char[256];
        int n;
        try {
            b.mark(256);
            n = b.read(head, 0, head.length);
            b.reset();
        } catch (IOException e) {
            n = 0;
        }
        reader = b;
        assigned = declared(new String(head, 0, Math.max(n, 0)));
    }

    private static String declared(String start) {
        if (start.startsWith("<?xml")) {
            int end = start.indexOf("?>");
            if (end > 0) {
                return (String) XMLStringUtilities.getNameValuePairs(start.substring(5, end), false).get("encoding");
            }
        }
        return null;
    }

    /** The encoding the XML declaration names, or null. */
    public String getAssignedEncoding() throws IOException {
        return assigned;
    }

    private static String sniff(byte[] h, int n) {
        if (n >= 2 && (h[0] & 0xff) == 0xfe && (h[1] & 0xff) == 0xff) {
            return "UTF-16BE";
        }
        if (n >= 2 && (h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xfe) {
            return "UTF-16LE";
        }
        String start = new String(h, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (start.startsWith("<?xml")) {
            int end = start.indexOf("?>");
            if (end > 0) {
                String declared = (String) XMLStringUtilities.getNameValuePairs(start.substring(5, end), false).get("encoding");
                String java = getJavaEncodingName(declared);
                if (java != null) {
                    return java;
                }
            }
        }
        return "UTF-8";
    }

    /** The XML (IANA) name of a Java encoding name, or null when the runtime has no such charset. */
    public static String getXMLEncodingName(String encoding) {
        return getJavaEncodingName(encoding);
    }

    /** The Java name of an IANA encoding name, or null when the runtime has no such charset. */
    public static String getJavaEncodingName(String encoding) {
        if (encoding == null) {
            return null;
        }
        try {
            return Charset.forName(encoding).name();
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] getSupportedEncodings() {
        Map<String, Charset> all = Charset.availableCharsets();
        return all.keySet().toArray(new String[0]);
    }

    public int read(char[] buf, int off, int len) throws IOException {
        return reader.read(buf, off, len);
    }

    public void close() throws IOException {
        reader.close();
    }
}
