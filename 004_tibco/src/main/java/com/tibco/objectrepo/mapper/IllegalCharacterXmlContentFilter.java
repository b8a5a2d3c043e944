/*
 * Passes every content event on to the wrapped handler unchanged, except string text and attribute
 * values. In those, each control character below 0x20 other than tab, line feed and carriage
 * return is replaced by the replacement string. Typed values are turned into strings with toString
 * and sent down the string path. If that path throws, the original typed value is forwarded
 * unfiltered.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Replaces characters that are illegal in XML in text and attribute values
 * before passing the events on to the wrapped handler.
 */
public class IllegalCharacterXmlContentFilter implements XmlContentHandler {
	
	/**
	 * Receives every event, in the order this filter receives them.
	 */
	private XmlContentHandler handler;
	/**
	 * Must be non-null, but this is checked per value rather than in the constructor, so a null
	 * replacement only fails when the first text or attribute value arrives.
	 */
	private String replacement;

	public IllegalCharacterXmlContentFilter(XmlContentHandler handler, String replacement) {
		this.handler = handler;
		this.replacement = replacement;
	}


	@Override
	public void attribute(ExpandedName attrName, String value,
			SmAttribute attribute) throws SAXException {
		
		String filteredValue = replaceIllegalCharacters(value, replacement);
		
		handler.attribute(attrName, filteredValue, attribute);
	}

	@Override
	public void attribute(ExpandedName attrName, XmlTypedValue value,
			SmAttribute attribute) throws SAXException {
		// The catch also covers exceptions thrown by the wrapped handler inside the string call,
		// and then the handler receives a second call carrying the unfiltered typed value.
		try {
			String textVal = value.toString();
			
			attribute(attrName, textVal, attribute);
		} catch (Exception e) {
			handler.attribute(attrName, value, attribute);
		}
	}

	@Override
	public void comment(String content) throws SAXException {
		handler.comment(content);
	}

	@Override
	public void endDocument() throws SAXException {
		handler.endDocument();
	}

	@Override
	public void endElement(ExpandedName elemName, SmElement element,
			SmType type) throws SAXException {
		handler.endElement(elemName, element, type);
	}

	@Override
	public void ignorableWhitespace(String whitespace, boolean beforeElementContent) throws SAXException {
		handler.ignorableWhitespace(whitespace, beforeElementContent);
	}

	@Override
	public void prefixMapping(String prefix, String uri) throws SAXException {
		handler.prefixMapping(prefix, uri);
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		 handler.processingInstruction(target, data);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		handler.setDocumentLocator(locator);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		handler.skippedEntity(name);
	}

	@Override
	public void startDocument() throws SAXException {
		handler.startDocument();
	}

	@Override
	public void startElement(ExpandedName elemName, SmElement element,
			SmType type) throws SAXException {
		handler.startElement(elemName, element, type);
	}

	@Override
	public void text(String characterData, boolean includedIgnorableWhitespace) throws SAXException {
		String filteredValue = replaceIllegalCharacters(characterData, replacement);
		handler.text (filteredValue, includedIgnorableWhitespace);
	}

	@Override
	public void text(XmlTypedValue characterData, boolean includedIgnorableWhitespace) throws SAXException {
		
		// As with typed attributes, a failure anywhere in the string path, including the wrapped
		// handler, leads to a second call with the unfiltered value.
		try {		
			String textVal = characterData.toString();
			
			text(textVal, includedIgnorableWhitespace);
		} catch (Exception e) {
			handler.text (characterData, includedIgnorableWhitespace);
		}
	}
	
private static String replaceIllegalCharacters(String characterData,
			String replacement) {
		
		if (null==replacement)
			throw new NullPointerException();
		char[] charArr = characterData.toCharArray();
		StringBuffer filteredValue = new StringBuffer();
		// Works per char, so each UTF-16 surrogate of a supplementary character is at or above
		// 0x20 and is kept.
		for (int i=0; i<charArr.length; i++) {
			char c = charArr[i];
			// Only 29 characters are flagged: 0x0–0x8, 0xB, 0xC and 0xE–0x1F. Every other char
			// falls to the default branch and is kept.
			if (isIllegalXmlChar(c)) {
				filteredValue.append(replacement);
			} else {
				filteredValue.append(c);
			}
		}
		return filteredValue.toString();
	}
	
	// Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
    
    // Control characters below #x20 other than #x9, #xA and #xD are illegal.
	private static boolean isIllegalXmlChar(char c) {
    	// The markup characters '<', '>' and '&' are listed as legal, so this filter never
    	// replaces them and leaves them for the wrapped handler.
    	switch (c) {
    		case '<':
    			return false;
    		case '>':
    			return false;
    			
    		case 0x0:	// NULL
    			return true;
    		case 0x1:	// SOH
    			return true;
    		case 0x2:	// STX 
    			return true;
    		case 0x3:	// ETX 
    			return true;
    		case 0x4:	// EOT
    			return true;
    		case 0x5:	// ENQ
    			return true;
    		case 0x6:	// ACK 
    			return true;
    		case 0x7:	// BEL 
    			return true;
    		case 0x8:	// BS 
    			return true;
			case 0xb:	// VT 
				return true;
			case 0xc:	// FF
				return true;    			
    		case 0xd:	// CR
    			return false;			
    		case 0xa:	// LF 
    			return false;
			case 0x9:	// HT
				return false;
    		case 0xe:	// SO 
    			return true;
    		case 0xf:	// SI 
    			return true;
    		case 0x10:	// DLE
    			return true;
    		case 0x11:	// DC1
    			return true;
    		case 0x12:	// DC2
    			return true;
    		case 0x13:	// DC3
    			return true;
    		case 0x14:	// DC4
    			return true;
    		case 0x15:	// NAK
    			return true;
    		case 0x16:	// SYN
    			return true;
    		case 0x17:	// ETB
    			return true;
    		case 0x18:	// CAN
    			return true;
    		case 0x19:	// EM
    			return true;
    		case 0x1a:	// SUB
    			return true;
			case 0x1b:	// ESC
				return true;
    		case 0x1c:	// FS
    			return true;
    		case 0x1d:	// GS
    			return true;			
    		case 0x1e:	// RS 
    			return true;
    		case 0x1f:	// US 
    			return true;
    		case '&':
   				return false;
    		default:
    			break;
    	}
    	return false;
	}
}
