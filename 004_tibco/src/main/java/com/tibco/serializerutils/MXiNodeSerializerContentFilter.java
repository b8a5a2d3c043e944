/*
 * Sits between an XML event source and an XmlContentHandler, forwarding SAX-style events and
 * rewriting some of them on the way. With filtering on, leading wrapper elements are dropped and
 * the text of a few of them is kept as name/value pairs for getStreamValue. The first element not
 * recognized by filterElement turns filtering off for good. Once prefixes are pending, namespaces
 * get prefixes in prefixMap, typed attribute values are re-prefixed and XSD type names are swapped
 * for ae names, while rootEditingNeeded records that buildXmlnsTag output must be added to the
 * root. setXmlContentHandler must be called before any event.
 */
package com.tibco.serializerutils;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 *
 * A content filter that strips wrapper elements, collects their stream values
 * and remaps namespace prefixes before passing events to the content handler.
 */
public class MXiNodeSerializerContentFilter
		implements XmlContentFilter {

	private static final String AE_NAMESPACE =
		"http://www.tibco.com/xmlns/ae2xsd/2002/05";
	private static final String XSI_NAMESPACE =
		"http://www.w3.org/2001/XMLSchema-instance";

	private XmlContentHandler contentHandler;

	/**
	 * True from the start of the content until the first forwarded startElement; while set,
	 * prefixMapping keeps the caller's prefixes instead of stacking them.
	 */
	private boolean prefixesPending = false;

	/**
	 * Prefixes pushed by prefixMapping after the root element and popped, one each, by later typed
	 * attributes that are not xsi:nil.
	 */
	private Stack prefixStack = new Stack();

	// A hashtable that maps a namespace to prefix. The xsi namespace and
	// the ae namespace are reserved in this map as follows :
	//
	// xsi -> http://www.w3.org/2001/XMLSchema-instance
	// ae -> http://www.tibco.com/xmlns/ae2xsd/2002/05
	//
	// All other namespaces have been assigned a prefix of the
	// following form "ns#", for ex. ns0, ns1, ns2 etc
	private Hashtable prefixMap = new Hashtable(4);

	/**
	 * Set whenever a namespace or prefix turns up that the root element will not already declare;
	 * read through isRootElementEditingNeeded.
	 */
	private boolean rootEditingNeeded = false;
	private boolean filtering = false;
	/**
	 * NameValue records in the order their wrapper elements appeared; text events while filtering
	 * fill in the last one.
	 */
	private ArrayList streamValues = new ArrayList();
	private String textBody = null;

	public MXiNodeSerializerContentFilter(boolean filtering) {
		this.filtering = filtering;
	}

	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}

	public void startDocument()
			throws SAXException {
		if(!filtering) {
			prefixesPending = true;
			prefixMap.put(XSI_NAMESPACE, "xsi");
			prefixMap.put(AE_NAMESPACE, "ae");
		}

		contentHandler.startDocument();
	}

	public void endDocument()
			throws SAXException {
		contentHandler.endDocument();
	}

	public void startElement(
			ExpandedName name,
			SmElement element,
			SmType type)
			throws SAXException {

		if(filtering) {
			if(filterElement(name))
				return;
		}

		// Only the first element forwarded after prefixes become pending gets here, because the
		// next line clears the flag.
		if(prefixesPending) {
			String namespaceURI = name.getNamespaceURI();

			if(!prefixMap.containsKey(namespaceURI)) {
				int numNamespaces = prefixMap.size();
				// xsi and ae occupy two entries, so the first new namespace gets ns0. With a map
				// of {xsi, ae} the size is 2 and the prefix is "ns0"; the next one is "ns1".
				String newPrefix = "ns" + (numNamespaces - 2);

				prefixMap.put(namespaceURI, newPrefix);

				// Set root editing mode to true
				rootEditingNeeded = true;
			}
		}

		prefixesPending = false;
		contentHandler.startElement(name, element, type);
	}

	public void endElement(
			ExpandedName name,
			SmElement element,
			SmType type)
			throws SAXException {

		if(filtering)
			return;

		try {
			contentHandler.endElement(name, element, type);
		} catch (Exception e) {
			if(e instanceof SAXException)
				throw (SAXException) e;
			throw new SAXException(e);
		}
	}

	public void attribute(
			ExpandedName name,
			String s,
			SmAttribute attribute)
			throws SAXException {
		contentHandler.attribute(name, s, attribute);
	}

	public void attribute(
			ExpandedName name,
			XmlTypedValue value,
			SmAttribute attribute)
			throws SAXException {

		// xsi:nil is forwarded unchanged and does not consume a stacked prefix.
		if((name != null) &&
			(name.getLocalName().equals("nil")) &&
			(name.getNamespaceURI().equals(XSI_NAMESPACE))) {
			// Don't do anything. pass as is

			contentHandler.attribute(name, value, attribute);
		} else {
			// A pending prefix from prefixMapping is applied to this attribute's string value.
			if(!prefixStack.isEmpty()) {
				String prefix = (String)prefixStack.pop();
				String valueString = value.getAtom(0).castAsString();

				// Keeps the local part after the first colon and puts the mapped prefix in front:
				// "tns:int" with a popped "ns0" becomes "ns0:int". A value with no colon is kept
				// whole behind the prefix.
				if(!valueString.startsWith(prefix+":")) {
					valueString = prefix + ":" + valueString.substring(valueString.indexOf(":") + 1);
				}

				XmlUntypedAtomicValue atomValue = new XmlUntypedAtomicValue(valueString);

				try {
					String localName = valueString.substring(valueString.indexOf(":")+1);

					// The lookup uses the part after the colon, so "ns0:int" checks "int" and
					// becomes "ae:i4". On any exception the re-prefixed value is sent as it is.
					if( (String)typeMappings.get(localName) != null ) {
						atomValue = new XmlUntypedAtomicValue((String)typeMappings.get(localName));
					}
				} catch (Exception e) {

				}

				contentHandler.attribute(name, atomValue, attribute);
			} else {
				// A QName value is written as prefix:localName using the prefix map, adding a
				// generated prefix for a namespace not seen before.
				if(value instanceof ExpandedName) {
					String namespaceURI = ((ExpandedName)value).getNamespaceURI();
					String localName = ((ExpandedName)value).getLocalName();

					String prefix;

					if(prefixMap.containsKey(namespaceURI)) {
						prefix = (String)prefixMap.get(namespaceURI);

						// A value in the ae namespace needs the ae declaration on the root.
						if(prefix.equals("ae")) {
							rootEditingNeeded = true;
						}
					} else {
						// generate a prefix
						int numNamespaces = prefixMap.size();
						prefix = "ns" + (numNamespaces - 2);
						prefixMap.put(namespaceURI, prefix);

						// Set root editing mode to true
						rootEditingNeeded = true;
					}

					XmlUntypedAtomicValue atomValue = new XmlUntypedAtomicValue(prefix + ":" + localName);

				 	try {
				    	// Drops any "{...}" part. With no "}", indexOf gives -1, so the whole
				    	// local name is used.
				    	String name1 = localName.substring(localName.indexOf("}")+1);

				    	if( (String)typeMappings.get(name1) != null ) {
				      		atomValue = new XmlUntypedAtomicValue((String)typeMappings.get(name1));
				    	}
				  	} catch (Exception e) {

				    }

				    contentHandler.attribute(name, atomValue, attribute);
				}
				else {
					contentHandler.attribute(name, value, attribute);
				}
			}
		}
	}

	public void text(
			String text,
			boolean b)
			throws SAXException {
		// Requires that a recorded wrapper such as subject was started, otherwise get(-1) throws;
		// the last text received overwrites earlier text.
		if(filtering) {
			((NameValue)streamValues.get(streamValues.size() - 1)).setValue(text);
		} else {
			contentHandler.text(text, b);
		}
	}

	public void text(
			XmlTypedValue value,
			boolean b)
			throws SAXException {
		if(filtering) {
			((NameValue)streamValues.get(streamValues.size() - 1)).setValue(value.toString());
		} else {
			if(value.isSingleton()) {
				XmlAtomicValue atom = value.getAtom(0);

				// Single boolean values are written as "1" or "0" rather than in the typed form.
				if (atom.isA(UT.BOOLEAN)) {
					try {
						contentHandler.text(atom.castAsBoolean()?"1":"0", b);
					} catch (XmlAtomicValueCastException e) {
						throw new RuntimeException();
					}
				} else {
					contentHandler.text(value, b);
				}
			}  else {
				contentHandler.text(value, b);
			}
		}
	}

	public void ignorableWhitespace(
			String s,
			boolean b)
			throws SAXException {
		contentHandler.ignorableWhitespace(s, b);
	}

	public void processingInstruction(
			String target,
			String data)
			throws SAXException {
		contentHandler.processingInstruction(target, data);
	}

	public void comment(String comment)
			throws SAXException {
		contentHandler.comment(comment);
	}

	public void prefixMapping(
			String prefix,
			String namespaceUri)
			throws SAXException {
		// Before the root element, known namespaces keep their reserved prefix, for example ae or
		// xsi. New ones are stored under the caller's prefix, and the mapping is forwarded.
		if(prefixesPending) {
			if(prefixMap.containsKey(namespaceUri)) {
				prefix = (String) prefixMap.get(namespaceUri);
			} else {
				prefixMap.put(namespaceUri, prefix);
			}

			contentHandler.prefixMapping(prefix, namespaceUri);
		} else {
			// After the root element, mappings are not forwarded; the prefix is remapped through
			// prefixMap and pushed for the next typed attribute.
			String mappedPrefix = prefix;

			if(prefixMap.containsKey(namespaceUri)) {
				mappedPrefix = (String) prefixMap.get(namespaceUri);

				// The ae namespace declared under a different prefix still needs the ae
				// declaration on the root.
				if(mappedPrefix.equals("ae") && !prefix.equals("ae")) {
					// Set root editing mode to true
					rootEditingNeeded = true;
				}
			} else {
				// Set root editing mode to true
				rootEditingNeeded = true;

				prefixMap.put(namespaceUri, mappedPrefix);
			}

			// xsi is never stacked, matching the xsi:nil attributes that never pop.
			if(!mappedPrefix.equals("xsi"))
				prefixStack.push(mappedPrefix);
		}
	}

	public void skippedEntity(String name)
			throws SAXException {
		contentHandler.skippedEntity(name);
	}

	public void setXmlContentHandler(XmlContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	/**
	 * Returns true if the root element editing is needed, i.e., if
	 * namespaces that need a declaration on the root element were used
	 * in the document
	 *
	 * @return boolean
	 */
	public boolean isRootElementEditingNeeded() {
		return rootEditingNeeded;
	}

	/**
	 * Builds xmlns declarations for all namespaces in the prefix map.
	 * The empty namespace is declared as the default namespace.
	 * @return String
	 */
	public String buildXmlnsTag() {
		Enumeration keys = prefixMap.keys();
		String xmlnsTag = new String();

		while (keys.hasMoreElements()) {
			String namespaceURI = (String) keys.nextElement();
			String prefix = (String) prefixMap.get(namespaceURI);

			// The empty namespace is written as a default namespace declaration rather than under
			// its prefix.
			if (!namespaceURI.equals("")) {
				xmlnsTag = xmlnsTag + " xmlns:" + prefix;
			} else {
				xmlnsTag = xmlnsTag + " xmlns";
			}

			xmlnsTag = xmlnsTag + " = " + "\"" + namespaceURI + "\" ";
		}

		return xmlnsTag;
	}

	/**
	 * Returns true to drop the element. body and __caret_request* elements reserve xsi and ae and
	 * make prefixes pending. Any other unlisted name, including __caret_request*, ends filtering
	 * and is forwarded.
	 */
	private boolean filterElement(ExpandedName name) {
	 	 if(name.getLocalName().equals("aePubInputType")) {
	      	return true;
	     }

	     if(name.getLocalName().equals("aeRequestInputType")) {
	      	return true;
	     }

	     if(name.getLocalName().equals("body")) {
	      	prefixesPending = true;

			prefixMap.put(XSI_NAMESPACE, "xsi");
			prefixMap.put(AE_NAMESPACE, "ae");

	      	return true;
	     }

	     if(name.getLocalName().equals("subject")) {
	      	// Records a slot whose value is filled by the following text event.
	      	streamValues.add(new NameValue("subject", null));
	      	return true;
	     }

	     if(name.getLocalName().equals("replySubject")) {
	      	streamValues.add(new NameValue("replySubject", null));
	      	return true;
	     }

	     if(name.getLocalName().equals("preRegisterListener")) {
	     	streamValues.add(new NameValue("preRegisterListener", null));
	     	return true;
	     }

	     if(name.getLocalName().equals("businessKey")) {
	     	streamValues.add(new NameValue("businessKey", null));
	     	return true;
	     }

	     if( name.getLocalName().startsWith("__caret_request") ) {
	     	filtering = false;
	     	prefixesPending = true;

			prefixMap.put(XSI_NAMESPACE, "xsi");
			prefixMap.put(AE_NAMESPACE, "ae");
	     } else {
	     	filtering = false;
	     }

	     return false;
    }

    public String getStreamValue(String name) throws Exception {
    	// Returns the value of the first record with that name. Returns null when none matches or
    	// when no text arrived for it.
    	Object[] vals = streamValues.toArray();

     	for(int i = 0; i < vals.length; i++) {
      		NameValue nameValue = (NameValue) vals[i];

      		if(name.equals(nameValue.getName())) {
       			return nameValue.getValue();
      		}
     	}

     	return null;
    }

    public void setTextBody(String textBody) {
    	this.textBody = textBody;
    }

    public String getTextBody() {
    	return textBody;
    }

	/**
	 * A mutable pair of wrapper-element name and collected text.
	 */
	class NameValue {
		String name = null;
		String value = null;

		public NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Keyed by XSD local type names; used by attribute to replace a type reference with the ae
	 * type, for example "long" with "ae:i8".
	 */
	private static Hashtable typeMappings = new Hashtable();

	static {
		initTypeMappings();
	}

   	private static void initTypeMappings() {
		typeMappings.put("base64Binary", "ae:binary");
    	typeMappings.put("byte", "ae:i1");
    	typeMappings.put("short", "ae:i2");
    	typeMappings.put("int", "ae:i4");
    	typeMappings.put("long", "ae:i8");
    	typeMappings.put("unsignedByte", "ae:ui1");
    	typeMappings.put("unsignedShort", "ae:ui2");
    	typeMappings.put("unsignedInt", "ae:ui4");
    	typeMappings.put("unsignedLong", "ae:ui8");
    	typeMappings.put("float", "ae:r4");
    	typeMappings.put("double", "ae:r8");
    	typeMappings.put("decimal", "ae:fixed");
    	typeMappings.put("string", "ae:string");
	}
}
