/*
 * Serializes a stream of XML content events into a string in text mode or a byte array in binary
 * mode, forwarding each event to a delegate serializer only while one exists. In text mode the
 * constructor builds the delegate at once, and endDocument copies the written text into the
 * result. In binary mode, events are dropped until an element named rootName starts; until then,
 * prefix mappings are buffered and the text of a byteEncoding element is kept as the output
 * encoding. That start builds a byte serializer and replays the buffered mappings; the matching
 * end of rootName finishes it and stores the bytes.
 */
package com.tibco.plugin.xml;

import com.tibco.io.xml.XMLStreamWriter;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentIndenterWriter;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.serialization.impl.XmlContentConditioningFilter2;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class XmlRendererContentHandler implements XmlContentHandler {
    /**
     * Element namespaces that begin with this value are removed by stripSchemaLocationNamespace.
     */
    private static final String NO_NAMESPACE_SCHEMA_LOCATION = "http://www.tibco.com/ns/no_namespace_schema_location";
    private static final String FALSE_STRING = "false";
    /**
     * The charset name reported by a reader over standard input, which is the platform default. It
     * is used for binary output when no byteEncoding text was captured.
     */
    private static final String DEFAULT_ENCODING = new InputStreamReader(System.in).getEncoding();

    private boolean indent;
    private StringWriter textWriter;
    /**
     * In text mode the constructor always sets this. In binary mode it is set only between the
     * start and the matching end of the root element, and while it is null most events are
     * discarded.
     */
    private XmlContentHandler delegate;
    private ByteArrayOutputStream binaryStream;
    private ExpandedName rootName;
    private boolean textMode;
    private String encoding;
    /**
     * The most recent element started while there was no delegate, so that captureEncoding can
     * tell whether incoming text belongs to byteEncoding.
     */
    private ExpandedName lastElement;
    private String textResult;
    private byte[] binaryResult;
    private Map  prefixMappings;
    /**
     * The count of open elements named rootName in binary output. Reaching zero ends the document.
     */
    private int depth=0;

    /**
     * Decides once per class which render pipeline to use and caches the answer in oldRenderCode
     * for all instances. It returns true when the legacy serializer should be used.
     */
    private static boolean traceRenderMode(ActivityContext ac) {
    	if (oldRenderCode == null) {
    		try {
    			// Constructing the filter checks that its class can be loaded. Only if it can is
    			// the system property consulted; if it cannot, the legacy code is forced.
    			new XmlContentConditioningFilter2();
    			oldRenderCode =  new Boolean(Boolean.valueOf(System.getProperty("com.tibco.xml.use.old.render.code",FALSE_STRING)).booleanValue());
    		} catch (NoClassDefFoundError e) {
    			// fall back to the old render code when the filter class is missing
    			oldRenderCode = new Boolean(true);
    		}
    		TraceMessageBW    tmsg = null;            
            if (oldRenderCode.booleanValue()) {
                tmsg = TraceMessageBW.build("BW-XML-100501");
            } else {
                tmsg = TraceMessageBW.build("BW-XML-100502");
            }
            // Tracing happens only on the call that fills the cache, because later calls skip this
            // block.
            if (ac.isTracing()) {
    			ac.trace(tmsg);        			
    		}
    	}            	
    	return oldRenderCode.booleanValue();    	
    }

    /**
     * Read once at class load from the same property, defaulting to false when the property is
     * unset.
     */
    static boolean useOldRenderCode = Boolean.valueOf(System.getProperty("com.tibco.xml.use.old.render.code",FALSE_STRING)).booleanValue();
    private static Boolean oldRenderCode = null;
    private ExpandedName[] cdataSectionElements;
    /**
     * Creates an XmlRendererContentHandler.
     * @param textMode - text or binary mode.
     * @param indent - pretty printing.
     * @param rootName - envelope element name.
     */
    public XmlRendererContentHandler(boolean textMode, boolean indent, String encoding, ExpandedName rootName, ActivityContext ac,
                               List cdataSectionElements) {
        this.indent = indent;
        this.textMode = textMode;
        this.rootName = rootName;
        this.prefixMappings = new HashMap();
        // traceRenderMode is always evaluated because it is the left operand. The filter-based
        // pipeline is chosen only for the new code with no CDATA list; any CDATA list selects the
        // DefaultXmlContentSerializer branch.
        if (!traceRenderMode(ac) && cdataSectionElements == null) {
	        // In binary mode neither branch creates a delegate, because startBinarySerializer does
	        // that later. The encoding argument therefore only affects text mode and is never
	        // stored in this.encoding.
	        if(textMode) {
	            textWriter = new StringWriter(1360);
				if(encoding == null) {
					encoding="UTF-8";
				}	            
                XmlContentIndenterWriter w = new XmlContentIndenterWriter(textWriter, encoding);
                w.setIndent(indent ? Boolean.TRUE : Boolean.FALSE);
                w.setAtomicValueSerializer(XPath10Serializer.getInstance());
                if (cdataSectionElements != null) {
                    this.cdataSectionElements = new ExpandedName[cdataSectionElements.size()];
                    Iterator it = cdataSectionElements.iterator();
                    int i=0;
                    while(it.hasNext()) {
                        this.cdataSectionElements[i++] = (ExpandedName) it.next();
                    }
                    w.setCDATASectionElements(this.cdataSectionElements);
                }
	            // Events pass through the conditioning filter before they reach the indenting
	            // writer.
	            delegate = new XmlContentConditioningFilter2(w);
	        }
        } else {	     
        	if(textMode) {	        	
                textWriter = new StringWriter();
                if(encoding == null) {
                    delegate = new DefaultXmlContentSerializer(textWriter, "UTF-8");
                } else {
                    delegate = new DefaultXmlContentSerializer(textWriter, encoding);
                }
                ((XmlContentSerializer)delegate).setIndent(indent?Boolean.TRUE:Boolean.FALSE);
                ((DefaultXmlContentSerializer)delegate).setAtomicValueSerializer(XPath10Serializer.getInstance());
        		// The list is copied into an array in iteration order. Each item must be an
        		// ExpandedName, or the cast throws.
        		if (cdataSectionElements != null) {
                    this.cdataSectionElements = new ExpandedName[cdataSectionElements.size()];
                    Iterator it = cdataSectionElements.iterator();
                    int i=0;
                    while(it.hasNext()) {
                        this.cdataSectionElements[i++] = (ExpandedName) it.next();
                    }
                    ((DefaultXmlContentSerializer)delegate).setCDATASectionElements(this.cdataSectionElements);
        		}
	        }	    
        }
    }

    /**
     * Gets the text result if text mode.
     */
    public String getTextResult() {
        return textResult;
    }

    /**
     * Gets the binary result if binary mode.
     */
    public byte[] getBinaryResult() {
        return binaryResult;
    }

    private boolean hasDelegate() {
        return delegate != null;
    }

    public void attribute(ExpandedName name, String value, SmAttribute attr) 
            throws SAXException {
        if(hasDelegate()) {
            delegate.attribute(name, value, attr);
        }
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attr) 
            throws SAXException {
        if(hasDelegate()) {
            delegate.attribute(name, value, attr);
        }
    }

    public void comment(String comment) throws SAXException {
        if(hasDelegate()) {
            delegate.comment(comment);
        }
    }

    public void endDocument() throws SAXException {
        if(hasDelegate()) {
            delegate.endDocument();
            if(textMode) {
                // The text result is available only after endDocument; before that, getTextResult
                // returns null.
                textResult = textWriter.toString(); 
            }
        }
    }

    public void endElement(ExpandedName en, SmElement element, SmType type) 
            throws SAXException {
        if(hasDelegate()) {
            ExpandedName cen = stripSchemaLocationNamespace(en);
            delegate.endElement(cen, element, type);
            // The root end is matched on the stripped name. For example, the root start sets depth
            // to 1, a nested element of the same name raises it to 2 and its end lowers it to 1,
            // and the outer end reaches 0 and finishes.
            if((!textMode) && (rootName.equals(cen))) {
                if(--depth == 0) {
                    finishBinarySerializer();
                }
            }
        } else {
            // With no delegate, an ended element means that later text is no longer inside it and
            // cannot be taken as the encoding.
            lastElement = null;
        }
    }

    private void startBinarySerializer() throws SAXException {
        // Uses the text captured from byteEncoding if any was seen before the root; otherwise it
        // uses the platform default.
        if(encoding == null) {
            encoding = DEFAULT_ENCODING;
        }
        binaryStream = new ByteArrayOutputStream();
        try {
            DefaultXmlContentSerializer xmlSer = new DefaultXmlContentSerializer(
                        new XMLStreamWriter(binaryStream, encoding), encoding);
            xmlSer.setIndent(indent ? Boolean.TRUE : Boolean.FALSE);
            xmlSer.setAtomicValueSerializer(XPath10Serializer.getInstance());
            if (cdataSectionElements != null) {
                xmlSer.setCDATASectionElements(cdataSectionElements);
            }

            delegate = xmlSer;
        } catch (java.io.UnsupportedEncodingException ex) {
            // The encoding name is attached so that the failure shows which value was rejected.
            throw new SAXException(new UnsupportedEncodingException(ex, encoding));
        } catch (IOException ex) {
            throw new SAXException(ex);
        }
        // The order matters: the document starts, then the buffered mappings are replayed, and the
        // caller then forwards the root start so that those namespaces are in scope.
        delegate.startDocument();
        depth = 1;
        for (Iterator iter = prefixMappings.keySet().iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            String value = (String)prefixMappings.get(key);
            delegate.prefixMapping(key, value);
        }
    }

    private void finishBinarySerializer() throws SAXException {
        delegate.endDocument();
        // Once the delegate is cleared, later events are discarded, and a further start of
        // rootName would build a new serializer and replace binaryResult.
        delegate = null;
        binaryResult = binaryStream.toByteArray();
    }

    public void ignorableWhitespace(String data, boolean isSynthesized) 
            throws SAXException {
        if(hasDelegate()) {
            delegate.ignorableWhitespace(data, isSynthesized);
        }
    }

    public void prefixMapping(String prefix, String namespaceDecl)
            throws SAXException {
        if(hasDelegate()) {
            delegate.prefixMapping(prefix, namespaceDecl);
        } else {
            // Mappings are kept until the binary serializer exists. A repeated prefix keeps only
            // its last namespace, and the replay order follows HashMap iteration rather than
            // arrival order.
            prefixMappings.put(prefix, namespaceDecl);
        }
    }

    public void processingInstruction(String target, String data) 
            throws SAXException {
        if(hasDelegate()) {
            delegate.processingInstruction(target, data);
        }
    }

    public void setDocumentLocator(Locator loc) {
        if(hasDelegate()) {
            delegate.setDocumentLocator(loc);
        }
    }

    public void skippedEntity(String entityName) throws SAXException {
        if(hasDelegate()) {
            delegate.skippedEntity(entityName);
        }
    }

    public void startDocument() throws SAXException {
        if(hasDelegate()) {
            delegate.startDocument();
        }
    }

    private ExpandedName stripSchemaLocationNamespace(ExpandedName en) {
        String namespace = en.getNamespaceURI();
        // For example, an element whose namespace starts with the marker value becomes an element
        // with the same local name and no namespace.
        if ((namespace != null) && namespace.startsWith(NO_NAMESPACE_SCHEMA_LOCATION)) {
            en = new ExpandedName(en.getLocalName());
        }

        return en;
    }

    public void startElement(ExpandedName en, SmElement element, SmType type) 
            throws SAXException {
        if(hasDelegate()) {
            // Nesting is counted on the unstripped name before it is forwarded.
            if((rootName != null) && (rootName.equals(en))) {
                depth++;
            }
            ExpandedName cen = stripSchemaLocationNamespace(en);
            delegate.startElement(cen, element, type);
        } else {
            // This is reached only in binary mode, since text mode always has a delegate, so
            // rootName must be non-null here.
            if(rootName.equals(en)) {
                if(!textMode) {
                    startBinarySerializer();
                    // The root start is forwarded unstripped and does not raise depth, because
                    // startBinarySerializer already set depth to 1.
                    delegate.startElement(en, element, type); 
                }
                lastElement = null;
            }
            lastElement = en;
        }
    }

    public void text(String data, boolean isCData) throws SAXException {
        if(hasDelegate()) {
            delegate.text(data, isCData);
        } else {
            // Text outside the root is not output; it is only checked as a possible encoding
            // value.
            captureEncoding(data);
        }
    }

    public void text(XmlTypedValue data, boolean isCData)
            throws SAXException {
        if(hasDelegate()) {
            delegate.text(data, isCData);
        } else if(data instanceof XmlAtomicValue) {
            captureEncoding(((XmlAtomicValue)data).castAsString());
        }
    }

    private void captureEncoding(String data) {
        // The text is stored only when the element most recently started outside the root is
        // byteEncoding.
        if(XmlRenderActivitySchema.ENCODING_RUNTIME_ELEMENT.getExpandedName().equals(lastElement)) {
            encoding = data;
        }
    }
}
