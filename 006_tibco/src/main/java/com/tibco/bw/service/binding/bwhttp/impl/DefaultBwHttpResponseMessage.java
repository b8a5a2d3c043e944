/*
 * Represents an HTTP response over one XiNode element and picks one of two modes, once, at
 * construction. If the element already holds a raw header string, then headers, content type and
 * charset are served from a map parsed lazily out of that string. Otherwise each of those calls is
 * delegated to HttpResponseActivityXiNodeUtilities against the element. Header-string and content
 * getters and setters always go straight to the element. In map mode the parsed map and the
 * charset field are the working state, and changes to them are not written back into the header
 * string.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.binding.bwhttp.BwHttpResponseMessage;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityXiNodeUtilities;
import com.tibco.bw.service.evs.EvsOperationProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class DefaultBwHttpResponseMessage implements BwHttpResponseMessage  {
    private static final ExpandedName HTTP_RESPONSE_MESSAGE = ExpandedName.makeName("HttpResponseMessage");

    /**
     * Element returned by getPayload; one built by createPayload is named HttpResponseMessage with
     * no namespace.
     */
    XiNode payload;
    /**
     * True when the header string was non-null at construction, and fixed after that.
     */
    boolean useMap;
    /**
     * Lower-cased header name mapped to its value; a repeated header holds a String[] in arrival
     * order.
     */
    private Map headerMap;
    /**
     * Keeps the header string to a single successful parse, so later setHeader calls do not
     * refresh the map.
     */
    private boolean headersParsed;
    /**
     * First line of the header string. Only parsing sets it, so it stays null until a map-mode
     * header, content-type or charset lookup runs.
     */
    private String statusLine;
    /**
     * Map-mode charset, either set by setCharset or cached by resolveCharset.
     */
    private String charset;

    @Override
    public String getHeader() {
        return HttpResponseActivityXiNodeUtilities.getHeaderInHttpServiceOutput(payload);
    }

    @Override
    public void setHeader(String value) {
        HttpResponseActivityXiNodeUtilities.setHeaderInHttpServiceOutput(payload, value);
    }

    public XiNode getDynamicHeaders() {
        return HttpResponseActivityXiNodeUtilities.getDynamicHeaderInHttpServiceOutput(payload);
    }

    @Override
    public boolean isUsingAsciiContent() {
        String asciiContent = getAsciiContent();
        return (asciiContent != null && asciiContent.length() > 0) ;
    }

    @Override
    public String getAsciiContent() {
        return HttpResponseActivityXiNodeUtilities.getAsciiContentInHttpServiceOutput(payload);
    }

    @Override
    public void setAsciiContent(String content) {
        HttpResponseActivityXiNodeUtilities.setAsciiContent(payload, content);
    }

    @Override
    public byte[] getByteContent() throws XmlAtomicValueCastException {
        return HttpResponseActivityXiNodeUtilities.getBinaryContentInHttpServiceOutput(payload);
    }

    @Override
    public void setByteContent(byte[] content) {
        HttpResponseActivityXiNodeUtilities.setBinaryContentInHttpServiceOutput(payload, content);
    }

    /**
     * In map mode the result is the parsed Content-Type (or "") plus any charset set here, for
     * example "text/html" and "UTF-8" give "text/html;charset=UTF-8". If the header already names
     * a charset, the header's content type is returned as it is.
     */
    @Override
    public String getContentType() throws IOException {
        String  contentType = null;
        if (!useMap) {
            contentType = HttpResponseActivityXiNodeUtilities.getContentTypeInHttpServiceOutput(payload);
        } else {
            contentType = this.getContentTypeFromMap();
            if (contentType == null) {
                contentType = "";
            }
            if (charset!=null && HttpResponseActivityXiNodeUtilities.parseCharacterEncoding(contentType) == null) {
                contentType+=";charset="+charset;
            }
        }

        return contentType;
    }

    @Override
    public String getCharset() throws IOException {
        String resolvedCharset = null;
        if (!useMap) {
            resolvedCharset = HttpResponseActivityXiNodeUtilities.getCharsetInHttpServiceOutput(payload);
        }  else {
            resolvedCharset = this.resolveCharset();
        }
        return resolvedCharset;
    }

    /**
     * Used only in map mode. When no charset was set, it is parsed from the Content-Type header
     * and cached in the charset field, so later calls return the cached value.
     */
    private String resolveCharset() throws IOException {
        if (charset == null) {
            // charset is still null here, so getContentType returns the header's type without an
            // appended charset, and the charset comes from the header alone.
            String type = this.getContentType();
            if (type != null) {
                charset = HttpResponseActivityXiNodeUtilities.parseCharacterEncoding(type);
            }

        }
        return charset;
    }

    private String getContentTypeFromMap() throws IOException {
        // Values keep everything after the colon, so a header line Content-Type: text/html yields
        // " text/html" with its leading space.
        this.parseHeaders();
        return (String) headerMap.get("content-type");
    }

    @Override
    public void setCharset(String  s ) {
        if (!useMap) {
            HttpResponseActivityXiNodeUtilities.setCharsetInHttpServiceOutput(payload, s);
        } else {
            // Kept only in the field; the header map and the payload are left as they are.
            charset = s;
        }
    }

    @Override
    public String getStatusLine() {
        // Null until headers have been parsed in map mode, and always null outside map mode.
        return statusLine;
    }

    public DefaultBwHttpResponseMessage(EvsOperationProvider operation) {
        this.payload = createPayload();
        initHeaders();
    }

    public DefaultBwHttpResponseMessage(XiNode payload) {
        this.payload = payload;
        initHeaders();
    }


    private XiNode createPayload() {
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode root = factory.createDocument();
        XiNode resultNode = factory.createElement(HTTP_RESPONSE_MESSAGE);
        root.appendChild(resultNode);
        return resultNode;
    }


    private void initHeaders() {
        // The mode is decided only here; a header string added to the payload later does not
        // switch it.
        useMap = getHeader() != null;
        if (useMap) {
            headerMap = new HashMap<String, Object>();
            statusLine = null;
            headersParsed = false;
        }
    }


    private void parseHeaders() throws IOException {
        if (!headersParsed) {
            String headers = this.getHeader();
            statusLine = parseHeaderBlock(headerMap, headers);
            headersParsed = true;
        }
    }

    private static String parseHeaderBlock(Map map, String headers) throws IOException {
        StringTokenizer tok;
        String name;
        boolean first = true;
        String statusLine = null;

        // CR and LF are both delimiters and are not returned, so CRLF pairs and blank lines
        // produce no tokens.
        tok = new StringTokenizer(headers, "\r\n", false);
        while (tok.hasMoreTokens()) {
            name = tok.nextToken();
            if (name == null) {
                continue;
            }
            // The first non-empty line is taken as the status line and is not stored in the map.
            if (first) {
                statusLine = name;
                first = false;
                continue;
            }
            int colon = name.indexOf(":");
            // A line with no colon, or one starting with a colon, aborts the parse with
            // IOException. headersParsed is set only after a full pass, so the next lookup parses
            // again.
            if (colon <= 0) {
                throw new IOException("The Header field is not well formed");
            }
            // Example: the lines Set-Cookie: a and set-cookie: b end up under "set-cookie" as {"
            // a", " b"}.
            addHeader(map, name.substring(0, colon).toLowerCase(), name.substring(colon + 1));
        }

        return statusLine;
    }

    public Iterator getHeaderNames() throws IOException {
        Iterator<String> iter = null;
        if (!useMap) {
            iter = HttpResponseActivityXiNodeUtilities.getHeaderNamesInHttpServiceOutput(payload);
        } else {
            this.parseHeaders();
            // Keys are the lower-cased parsed names, plus any keys added through setHeaderValue in
            // the form they were given.
            iter = headerMap.keySet().iterator();
        }
        return iter;
    }

    public Object getHeaderValue(String key) throws IOException {
        Object value = null;
        if (!useMap) {
            value = HttpResponseActivityXiNodeUtilities.getHeaderValueInHttpServiceOutput(payload, key);
        } else {
            this.parseHeaders();
            // The key is looked up exactly as given, so a caller must pass a lower-case name to
            // match a parsed header. The result is a String, or a String[] for a repeated header.
            value = headerMap.get(key);
        }
        return value;
    }

    public void setHeaderValue(String key, String value) throws IOException  {
        if (!useMap) {
            HttpResponseActivityXiNodeUtilities.setHeaderValueInHttpServiceOutput(payload, key, value);
        } else {
            this.parseHeaders();
            // Headers are parsed first so the new value replaces a parsed one, rather than a later
            // parse merging the old value back in.
            putHeader(headerMap, key, value);
        }
    }


    /**
     * Replaces a single value, but throws RuntimeException for a header that already holds several
     * values.
     */
    private static void putHeader(Map map, String name, String val) {
        Object fld = map.get(name);
        if (fld != null) {
        	if (!(fld instanceof String)) {
        		throw new RuntimeException("Not supported");
        	}
        }
        map.put(name, val);
    }

    public XiNode getPayload() {
        return payload;
    }

    /**
     * Merges a repeated header. The first occurrence is stored as a String, the second turns it
     * into a two-element array, and each later one is added by copying into an array one slot
     * longer.
     */
    private static void addHeader(Map map, String name, String val) {
        Object fld = map.get(name);
        if (fld != null) {
            if (fld instanceof String) {
                String old = (String) fld;
                map.put(name, new String[]{old, val});
            } else {
                String[] fldarr = (String[]) fld;
                String[] newarr = new String[fldarr.length + 1];

                for (int i = 0; i < fldarr.length; i++) {
                    newarr[i] = fldarr[i];
                }

                newarr[fldarr.length] = val;
                map.put(name, newarr);
            }
        } else {
            map.put(name, val);
        }
    }
}
