/*
 * Builds a Rendezvous TibrvMsg from a stream of schema-typed XML events. startElement pushes an
 * RvMsgContext on contextStack for each complex element and records the pending field name for
 * each text-only element. text() then writes the typed value into the top context's message
 * through XSD2RVDataTypeConverter, and endElement pops a finished child and adds it to its parent
 * as a nested message. Once a raw-message field element is seen, nMode switches to the special
 * schema mode, where name and id elements supply the field name and id for the value that follows.
 * getMsg needs the body element to have been started, and after the document ends only the root
 * context remains.
 */
package com.tibco.plugin.tibrv;

import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;
import com.tibco.xml.util.NameMangler;

import java.util.Stack;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class TibrvMsgXmlContentHandler implements XmlContentHandler
{
	public static final String TIBRV_RAW_MESSAGE_SCHEMA_NS = "http://xmlns.tibco.com/2003/5/bw/plugins/tibrv";
	public final static ExpandedName RAWMSG_EXPANDED_NAME =  ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "rawMsg" );
	public final static ExpandedName FIELD_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "field" );
	public final static ExpandedName ID_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "id" );
	public final static ExpandedName NAME_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "name" );
	public final static ExpandedName SIMPLE_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "simple" );
	public final static ExpandedName MSG_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "msg" );
	public final static ExpandedName IPPORT_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "ipPort" );
	public final static ExpandedName IPADDR_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "ipAddr" );
	public final static ExpandedName TIBRVXML_EXPANDED_NAME = ExpandedName.makeName( TIBRV_RAW_MESSAGE_SCHEMA_NS , "tibrvXml" );
			
	/**
	 * Unqualified name, so only a body element without a namespace opens the root context.
	 */
	public static final ExpandedName BODY_EXPANDED_NAME = ExpandedName.makeName("body");	
	/**
	 * Values for nMode; the handler starts schema-based and switches to MODE_SPECIAL_SCHEMA_BASED
	 * at the first field element, never switching back.
	 */
	public static final int MODE_SCHEMA_BASED = 0;
	public static final int MODE_SPECIAL_SCHEMA_BASED = 1;
	public static final int MODE_NONSCHEMA_BASED = 2;	
	
	protected int nMode = MODE_SCHEMA_BASED;
	/**
	 * Set on the first body element so that any later body element is treated like any other
	 * element.
	 */
	protected boolean bEnvelopeBodyFound = false;
	public Stack stackForXiNode = null;
	private TibrvMsg rvMsg = new TibrvMsg();
	/**
	 * One RvMsgContext per open complex element; the bottom entry is the root message that getMsg
	 * returns.
	 */
	private Stack contextStack = new Stack();
	/**
	 * When false and not in special mode, element names are passed through NameMangler.unmangle
	 * before becoming field names.
	 */
	private boolean schemaBased = false;
	protected SmNamespaceProvider processScopeNSProvider = null;	
	public static final ExpandedName SCHEMALOCATION_EXPANDED_NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation"); 
	
	public TibrvMsgXmlContentHandler(boolean schemaBased, SmNamespaceProvider processScopeNSProvider)
	{
		this.schemaBased = schemaBased;
		this.processScopeNSProvider = processScopeNSProvider;
	}
	
	/**
	 * Stack.peek throws EmptyStackException if no body element has been started; after a full
	 * document the root is on top, because endElement never pops the last context.
	 */
	public TibrvMsg getMsg()
	{
		final RvMsgContext context = (RvMsgContext)contextStack.peek();
		return context.msg;
	}
	
	/**
	 * Per-message state: the message being filled, the pending field name and id, flags marking
	 * that the next text is a name or an id, and the schema type (ipAddr, ipPort or tibrvXml) for
	 * the pending value.
	 */
	class RvMsgContext
	{
		TibrvMsg msg = new TibrvMsg();
		boolean expectingName = false;
		String fieldName = null;
		boolean expectingId = false;
		/**
		 * Stays -1 until an id element is read; in special mode it is passed with each field
		 * added.
		 */
		int id = -1;
		Object value = null;
		boolean hasValue = false;
		SmType elementType = null;
	}	
	
	public void setDocumentLocator(Locator locator)
	{
	}

	public void startDocument() throws SAXException
	{
	}

	public void endDocument() throws SAXException
	{
	}
	
	/**
	 * Special mode and schema-based mode use the local name as is; only the remaining case
	 * unmangles it.
	 */
	private static String resolveName(boolean schemaBased, String name, int nMode) {
		
		if (nMode == MODE_SPECIAL_SCHEMA_BASED)
			return name;
			
		if (schemaBased)
		{
			return name;
		}
		else
			name = NameMangler.unmangle(name);

		return name;
	}

	public void startElement(ExpandedName xmlName, SmElement element, SmType type) throws SAXException
	{
		RvMsgContext context;
		
		// The first body opens the root message context; its matching end is ignored because the
		// stack then holds one entry.
		if (BODY_EXPANDED_NAME.equals(xmlName) && !bEnvelopeBodyFound)
		{
			context = new RvMsgContext();
			contextStack.push(context);
			bEnvelopeBodyFound = true;
		}
		else if (FIELD_EXPANDED_NAME.equals(xmlName)) 
		{
			// The field element itself pushes no context, so its value goes into the current
			// message.
			nMode = MODE_SPECIAL_SCHEMA_BASED;
		}
		else 
		{
			if (nMode == MODE_SPECIAL_SCHEMA_BASED && !ID_EXPANDED_NAME.equals(xmlName) && !NAME_EXPANDED_NAME.equals(xmlName) && !SIMPLE_EXPANDED_NAME.equals(xmlName))
			{
				// A msg element starts a nested message; the enclosing context keeps the fieldName
				// and id read earlier, which endElement uses when attaching the child.
				if (MSG_EXPANDED_NAME.equals(xmlName)) 
				{
					context = new RvMsgContext();
					contextStack.push(context);
					return;
				}
			}
			
			// Text-only elements never push a context; they only prepare the top context for the
			// text() call that follows.
			if (SmSupport.isTextOnlyContent(type))
			{
				context = (RvMsgContext)contextStack.peek();
				// In special mode, id and name only flag the next text as the field's id or name,
				// so they must come before the value element inside the field.
				if (ID_EXPANDED_NAME.equals(xmlName) && nMode == MODE_SPECIAL_SCHEMA_BASED)
					context.expectingId = true;
				else if (NAME_EXPANDED_NAME.equals(xmlName) && nMode == MODE_SPECIAL_SCHEMA_BASED)
					context.expectingName = true;
				else if (SIMPLE_EXPANDED_NAME.equals(xmlName) && nMode == MODE_SPECIAL_SCHEMA_BASED)
					; // NOT NEEDED 
				else
				{
					// Any other text-only element names the field after itself; elementType is
					// cleared first so a type from the previous field does not carry over.
					context.fieldName = resolveName(schemaBased, xmlName.getLocalName(),nMode);
					context.elementType = null;
					if (type != null)
					{
						ExpandedName name = type.getExpandedName(); 
						// Only these three schema types are kept, because the converter needs them
						// to choose the IP address, IP port or XML field type.
						if (IPADDR_EXPANDED_NAME.equals(name) || IPPORT_EXPANDED_NAME.equals(name) || TIBRVXML_EXPANDED_NAME.equals(name))
						{
							context.elementType = type;
						}
					}
				}
			}
			else
			{
				if (MSG_EXPANDED_NAME.equals(xmlName) && nMode == MODE_SPECIAL_SCHEMA_BASED)
				{
					; // NOT NEEDED
				}
				else
				{
					// Every other complex element gets its own message, attached to its parent
					// under the element's name when it ends.
					context = new RvMsgContext();
					contextStack.push(context);
				}
			}
		}
		
	}

	public void endElement(ExpandedName exName, SmElement element, SmType type) throws SAXException
	{
		RvMsgContext contextChild, contextParent;
		int i;
		
		// Ends of these structural elements carry nothing to attach; their values were already
		// written by text().
		if (nMode == MODE_SPECIAL_SCHEMA_BASED && (ID_EXPANDED_NAME.equals(exName) || NAME_EXPANDED_NAME.equals(exName) || SIMPLE_EXPANDED_NAME.equals(exName) || FIELD_EXPANDED_NAME.equals(exName) ))
			return ;
		
		// Text-only ends do nothing, because their values were added in text().
		if (!SmSupport.isTextOnlyContent(type))
		{
			// Keeps the root context on the stack so getMsg can still reach it, as at the end of
			// body.
			if (contextStack.size() == 1)
				return;
			
			if (MSG_EXPANDED_NAME.equals(exName))
			{
				// The child is added to the parent under the name and id that the parent's name
				// and id elements set before the msg element opened.
				contextChild = (RvMsgContext)contextStack.pop();
				contextParent = (RvMsgContext)contextStack.peek();
				try {
					// type 1: nested message field
					contextParent.msg.add(contextParent.fieldName, contextChild.msg, (short) 1, contextParent.id);
				} catch (TibrvException e) {
					// A failed add is only printed; parsing continues without that nested message.
					e.printStackTrace();
				}
				i = 0;
			}
			else
			{
				// Example: for body > order > qty with text 5, the order context holds qty=5 and
				// is added to the root message as field order when order ends.
				contextChild = (RvMsgContext)contextStack.pop();
				contextParent = (RvMsgContext)contextStack.peek();
				try {
					contextParent.msg.add(resolveName(schemaBased, exName.getLocalName(),nMode), contextChild.msg);
				} catch (TibrvException e) {
					e.printStackTrace();
				}
				i = 0;
			}
		}
	}

	public void attribute(ExpandedName attributeName, String attributeValue, SmAttribute schemaAttr) throws SAXException
	{
		// Plain-string attributes are rejected; only the typed overload below handles attributes.
		throw new SAXException("attributes not allowed");
	}

	/**
	 * True for xsi:type, xsi:nil and xsi:schemaLocation, which describe the element rather than
	 * carry data.
	 */
	private static boolean isXsiAttribute(ExpandedName ename) {
		return (XSDL.ENAME_ATTR_TYPE.equals(ename) || 
				XSDL.ENAME_ATTR_NIL.equals(ename) ||
				SCHEMALOCATION_EXPANDED_NAME.equals(ename));
	}
	
	public void attribute(ExpandedName attributeName, XmlTypedValue attributeValue, SmAttribute schemaAttr) throws SAXException
	{
		RvMsgContext context;		
		
		if (isXsiAttribute(attributeName))
		{			
			// Applies only outside special mode; xsi:nil false, or a value that is not an
			// XsBoolean, adds nothing.
			if (nMode != MODE_SPECIAL_SCHEMA_BASED && XSDL.ENAME_ATTR_NIL.equals(attributeName)) //xsi:nil
			{
				if (attributeValue instanceof XsBoolean)
				{	
					// if nil is true, create an empty Msg with the fieldname and set it.
					if(((XsBoolean)attributeValue).castAsBoolean())
					{					
						context = (RvMsgContext)contextStack.peek();					
						// With no pending field name, as in a freshly pushed context, nil adds
						// nothing.
						if (context.fieldName != null)
						{
							try {
								context.msg.add(context.fieldName, new TibrvMsg());
							} catch (TibrvException e) {
								throw new SAXException(e);
							}
						}
						return;
					} 								
				}			
			}
			else if(nMode == MODE_SPECIAL_SCHEMA_BASED && attributeValue instanceof ExpandedName &&
					TIBRVXML_EXPANDED_NAME.equals((ExpandedName)attributeValue))
			{
				// Reached in special mode when xsi:type names tibrvXml; if the process-scope
				// namespace defines that type, it makes the converter add the next value as an XML
				// field.
				context = (RvMsgContext)contextStack.peek();
				SmNamespace namespace = processScopeNSProvider.getNamespace(TIBRVXML_EXPANDED_NAME.getNamespaceURI());
				
				if (namespace != null)
				{
					SmType type = SmNamespaceHelper.getType(namespace, TIBRVXML_EXPANDED_NAME.getLocalName());
					if(type != null)
					{
						context.elementType = type;
					}
				}
			}			
		}
		else
		{
			// Other attributes become fields named @ plus the local name, so currency becomes
			// @currency; conversion errors are ignored.
			context = (RvMsgContext)contextStack.peek();
			try {
				XSD2RVDataTypeConverter.putField(context.msg, attributeValue, "@"+attributeName.getLocalName(),null);
			} catch (TibrvException e1) {}
		}
	}

	public void text(String text, boolean preserveWhitespace) throws SAXException
	{
	}

	public void text(XmlTypedValue text, boolean preserveWhitespace) throws SAXException
	{
		// Only atomic values are handled; other typed values are dropped.
		if (text instanceof XmlAtomicValue)
		{
			XmlUberType uberType = ((XmlAtomicValue)text).getUberType();
			String textStr = text.getItem(0).toString();
			RvMsgContext context = (RvMsgContext)contextStack.peek();
			// Strings and ints also serve as the field name and id in special mode; every other
			// atomic type is always written as a field.
			if (uberType.isA(UT.STRING))
			{
				// A string read while expectingName becomes the field name instead of a value.
				if (context.expectingName && nMode == MODE_SPECIAL_SCHEMA_BASED)
				{
					context.fieldName = textStr;
					context.expectingName = false;
				}
				else 
				{
					try {
						// The special-mode overload also passes the id read from the field's id
						// element.
						if (nMode == MODE_SPECIAL_SCHEMA_BASED)
							XSD2RVDataTypeConverter.putField(context.msg, text, context.fieldName, context.id,context.elementType);
						else
							XSD2RVDataTypeConverter.putField(context.msg, text, context.fieldName,context.elementType);
					} catch (TibrvException e) {
						e.printStackTrace();
					}
				}								
			}
			else if (uberType.isA(UT.INT) || uberType.isA(UT.INTEGER))					
			{
				if (context.expectingId && nMode == MODE_SPECIAL_SCHEMA_BASED)
				{
					// Example: id text 3 sets id to 3 for the value that follows in the same
					// field.
					context.id = new Integer(textStr).intValue();
					context.expectingId = false;
				}
				else 
				{
					try {
							if (nMode == MODE_SPECIAL_SCHEMA_BASED)
								XSD2RVDataTypeConverter.putField(context.msg, text, context.fieldName, context.id, context.elementType);
							else
								XSD2RVDataTypeConverter.putField(context.msg, text, context.fieldName, context.elementType);
						} catch (TibrvException e) {
							e.printStackTrace();
					}
				}
			}
			else 
			{
				try {
					if (nMode == MODE_SPECIAL_SCHEMA_BASED)
						XSD2RVDataTypeConverter.putField(context.msg, text, context.fieldName, context.id, context.elementType);
					else
						XSD2RVDataTypeConverter.putField(context.msg, text, context.fieldName, context.elementType);
				} catch (TibrvException e) {
					e.printStackTrace();
				}				
			}												
		}		
	}

	public void ignorableWhitespace(String text, boolean preserveWhitespace) throws SAXException
	{
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
	}

	public void comment(String text) throws SAXException
	{
	}

	public void prefixMapping(String prefix, String uri) throws SAXException
	{
	}

	public void skippedEntity(String name) throws SAXException
	{
	} 
}
