// Stand-in for the host engine's API: MIME header reading.
package com.tibco.net.mime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MimeCodec {
    /**
     * Reads "Name: value" lines (folded lines joined) up to an empty line into the map, by lower-case name;
     * a name met again holds a String[] of its values.
     */
    public static void extractHeaders(InputStream in, Map fields) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
        String line;
        String pending = null;
        while ((line = reader.readLine()) != null && line.length() > 0) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && pending != null) {
                pending += " " + line.trim();
                continue;
            }
            if (pending != null) {
                put(pending, fields);
            }
            pending = line;
        }
        if (pending != null) {
            put(pending, fields);
        }
    }

    /**
     * The headers of a MIME package at the head of the stream, read byte by byte up to the empty line,
     * so that the stream is left at the body.
     */
    public static Map extractHeaders(InputStream in) throws IOException {
        Map fields = new java.util.LinkedHashMap();
        java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
        int c;
        int last = -1;
        while ((c = in.read()) != -1) {
            if (c == '\n' && last == '\n') {
                break;
            }
            if (c != '\r') {
                head.write(c);
                last = c;
            }
        }
        extractHeaders(new java.io.ByteArrayInputStream(head.toByteArray()), fields);
        return fields;
    }

    private static void put(String line, Map fields) {
        int colon = line.indexOf(':');
        if (colon <= 0) {
            return;
        }
        String name = line.substring(0, colon).trim().toLowerCase();
        String value = line.substring(colon + 1).trim();
        Object old = fields.get(name);
        if (old == null) {
            fields.put(name, value);
        } else if (old instanceof String) {
            fields.put(name, new String[] {(String) old, value});
        } else {
            String[] values = (String[]) old;
            String[] more = java.util.Arrays.copyOf(values, values.length + 1);
            more[values.length] = value;
            fields.put(name, more);
        }
    }

    /** A parameter of a header value (e.g. the boundary of a content type); null when absent. */
    public static String getParameter(String headerValue, String name) {
        if (headerValue == null) {
            return null;
        }
        for (String part : headerValue.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1 ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    /** A fresh multipart boundary. */
    public static String generateBoundary() {
        return "----=_Part_" + java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** The headers at the head of a part's stream into the map, leaving the stream at the content (limit: -1 for none). */
    public static void extractHeaders(PartInputStream in, Map fields, int limit) throws IOException {
        fields.putAll(extractHeaders((InputStream) in));
    }

    /** The parameters of a header value ("type; a=b; c=\"d\"" gives "a=b", "c=d"), trimmed, quotes dropped. */
    public static String[] parseHeaderParameters(String headerValue) {
        java.util.List<String> params = new java.util.ArrayList<String>();
        String[] pieces = headerValue.split(";");
        for (int i = 1; i < pieces.length; i++) {
            params.add(pieces[i].trim().replace("\"", ""));
        }
        return params.toArray(new String[0]);
    }
}
