package com.tibco.plugin.share.soap.util;

import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.spin.config.DimePartConfig;
import com.tibco.spin.config.MimePartConfig;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.SoapPartConfig;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.ws.wsdl.helpers.soap11.SoapArray;

public class TypeUtils {

	/**
	 * get the xsi:type, given the xsi:type attribute, and the cursor pointing to a node which has it.
	 * The namespace of the result is resolved from the prefix used in the xsi:type value.
	 * 
	 * @param name
	 *            of the schema attribute, ie: <code>ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema-instance",
	 *            "type")</code>.
	 * @param cursor
	 *            - a cursor positioned on the node which has the xsi:type attribute.
	 * @return somename, the xsi:type value. for example: xsi:type="ns2:SomeComplexType"; null if the attribute is
	 *         missing or the prefix cannot be resolved.
	 */
	static public ExpandedName getXsiTypeValue(ExpandedName name, XmlCursor cursor) {
		// This default namespace is never read; the result always takes the namespace resolved
		// from the prefix.
		String ns = NoNamespace.URI;
		String value = cursor.getAttributeStringValue(name);
		if (value != null && value.length() != 0) {
			// With no colon the prefix is empty, so the default namespace applies and the whole
			// value is the local name.
			int pos = value.indexOf(":");
			String prefix = pos >= 0 ? value.substring(0, pos) : "";
			String namespaceURI;
			try {
				// A prefix that cannot be resolved makes the lookup throw, and that case returns
				// null rather than a name in the wrong namespace.
				namespaceURI = cursor.getNamespaceURIForPrefix(prefix);
			} catch (Exception e) {
				return null;
			}
			String name1 = value.substring(pos + 1);
			return ExpandedName.makeName(namespaceURI, name1);
		}
		return null;
	}

	/**
	 * get the xsi:type, given the node's SmType.
	 */
	static public ExpandedName getXsiTypeValue(SmType type) {
		return ExpandedName.makeName(type.getSchema().getNamespace(), type.getName());
	}

	/**
	 * The attribute name follows the schema flavor of type, so the same document is read for the
	 * 2001 or the 2000/10 xsi namespace.
	 */
	static public ExpandedName getXsiTypeValue(SmType type, XmlCursor cursor) {
		ExpandedName qName = getXsiTypeQName(type);
		if (qName != null) {
			return getXsiTypeValue(qName, cursor);
		}
		return null;
	}

	/**
	 * Concatenates the given strings, skipping null ones.
	 */
	public static String concatString(String start, String mid, String end, String end2) {
		StringBuffer buff = new StringBuffer();
		if (start != null)
			buff.append(start);
		if (mid != null)
			buff.append(mid);
		if (end != null)
			buff.append(end);
		if (end2 != null)
			buff.append(end2);
		return buff.toString();
	}

	/**
	 * move cursor to the first element.
	 * 
	 * @param cursor
	 * @return null if there is no child element.
	 */
	public static XmlCursor moveToFirstElement(XmlCursor cursor) {
		// On return the cursor sits on the first element child; when there is none it is left on
		// the last child tried, not restored to the parent.
		if (cursor.moveToFirstChild()) {
			boolean moved = false;
			do {
				if (cursor.getNodeKind() == XmlNodeKind.ELEMENT) {
					moved = true;
					break;
				}
			} while (cursor.moveToFollowingSibling());
			if (!moved)
				return null;
			return cursor;
		}
		return null;
	}

	/**
	 * returns true if the type is a soap array, otherwise false.
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isArray(SmType type) {
		return SoapArray.isTypeSoapArray(type);
	}

	/***
	 * get the wsdl arayType, returns null if not found
	 * 
	 * @param type
	 * @return
	 */
	public static ExpandedName getWsdlArrayType(SmType type) {
		return SoapArray.getSoapArrayTypeExpandedName(type);
	}

	/**
	 * Returns the xsi:type of the first child element of an array, or null if the type is not an array.
	 */
	public static ExpandedName getArrayChildType(SmType type, XmlCursor cursor) {
		if (!isArray(type))
			return null;
		ExpandedName qName = null;
		XmlCursor firstChild = moveToFirstElement(cursor);
		if (firstChild != null) {
			qName = getXsiTypeValue(type, firstChild);
			// The shared cursor is moved back to the parent so the caller's position is the same
			// as before the call.
			firstChild.moveToParent();
		}
		return qName;
	}

	/** ************************** Utilities to get xsi:type QNames ************************************** */

	/**
	 * Returns the QName for the xsi:type attribute, presuming we're using the correct XSD for the document type.
	 * 
	 * @param type
	 * @return
	 */
	public static ExpandedName getXsiTypeQName(SmType type) {
		return ExpandedName.makeName(getXsiNamespace(type), "type");
	}
	
	/**
	 * Returns the QName for the xsi:nil attribute, presuming we're using the correct XSD for the document type.
	 * 
	 * @param type
	 * @return
	 */
	public static ExpandedName getXsiNilQName(SmType type) {
	    return ExpandedName.makeName(getXsiNamespace(type), "nil");
	}
	
	/**
	 * Returns the xsi namespace, presuming we're using the correct XSD for the document type.
	 * 
	 * @param type
	 * @return
	 */
	public static String getXsiNamespace(SmType type) {
		// Returns null for any other schema flavor, which then gives type and nil names with a
		// null namespace.
		String XSD_SCHEMA_INSTANCE_NAMESPACE = null;
		if (type.getSchema().getFlavor() == XSDL.FLAVOR)
			XSD_SCHEMA_INSTANCE_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
		else if (type.getSchema().getFlavor() == XSDL20001024.FLAVOR)
			XSD_SCHEMA_INSTANCE_NAMESPACE = "http://www.w3.org/2000/10/XMLSchema-instance";
		return XSD_SCHEMA_INSTANCE_NAMESPACE;
	} 
	
	/**
	 * Builds a soap, mime or dime part configuration from a part node.
	 */
	public static PartConfig convertPart(XiNode partNode, WsNamespaceProvider typesEM, PrefixToNamespaceResolver nsResolver) {
		PartConfig partConfig = null;
		SoapPartConfig soapPartConfig = null;
		MimePartConfig mimePartConfig = null;
		DimePartConfig dimePartConfig = null;
		XiNode bindingDetails = XiChild.getChild(partNode, ExpandedName.makeName("bindingDetails"));
		String messageName = XiChild.getString(partNode, ExpandedName.makeName("messageName"));
		String partName = XiChild.getString(partNode, ExpandedName.makeName("partName"));
		String bindingType = XiChild.getString(partNode, ExpandedName.makeName("bindingType"));

		// Missing message or part names give null instead of a half-filled config.
		if (messageName== null || partName == null) {
			return null;
		}
		
		//get the WsMessagePart
		QName messageQName = new QName(messageName);
		// The message name is resolved as a prefixed name through nsResolver; an unknown prefix
		// gives null and stops the conversion.
		ExpandedName msgName = messageQName.getExpandedName(nsResolver);
		if (msgName == null) {
			return null;
		}		
		WsMessagePart wsMessagePart = WsMessagePartHelper.getPart(typesEM, msgName, partName);
		if (wsMessagePart == null) {
			return null;
		}
		// An element reference wins over a type reference; a part with neither still builds a
		// config with a null component.
		SmComponent part;
		if (wsMessagePart.getElementName() != null)
			part = wsMessagePart.getElement();
		else if (wsMessagePart.getTypeName() != null)
			part = wsMessagePart.getType();
		else
			part = null;	
		
		// bindingType is not checked for null, and a value other than soap, mime or dime returns
		// null.
		if (bindingType.equals("soap")) {

			soapPartConfig = new SoapPartConfig(msgName, partName, part);
			if (bindingDetails != null) {
				String nsAttr = XiChild.getString(bindingDetails, ExpandedName.makeName("soap.namespace"));
				String enAttr = XiChild.getString(bindingDetails, ExpandedName.makeName("soap.encoding"));
				// Namespace is set only for encoded use; literal parts keep the default even when
				// soap.namespace is given.
				if (WsSoapUse.ENCODED.toString().equals(enAttr)) {
					soapPartConfig.setEncoded();
					soapPartConfig.setNamespace(nsAttr);
				}
			}
			partConfig = soapPartConfig;
		} else if (bindingType.equals("mime")) {
			mimePartConfig = new MimePartConfig(msgName, partName, part);
			partConfig = mimePartConfig;
		} else if (bindingType.equals("dime")) {
			dimePartConfig = new DimePartConfig(msgName, partName, part);
			partConfig = dimePartConfig;
		}
		return partConfig;
	}	
	
}
