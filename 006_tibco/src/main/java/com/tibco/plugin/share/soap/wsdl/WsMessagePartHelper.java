/*
 * Static helpers that check whether a WSDL message part names a schema element, a type or neither,
 * and resolve that named component or its name. When a part names both, the element wins in both
 * getPartComponent and getPartComponentName. The lookup methods find a message through a namespace
 * provider from its qualified name. They return an empty iterator or null at the first missing
 * link: a null name, an unknown namespace or an unknown message. getPartNames builds on getParts.
 */
package com.tibco.plugin.share.soap.wsdl;

import com.tibco.util.EmptyIterator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.ArrayList;
import java.util.Iterator;

public class WsMessagePartHelper {

	/**
	 * Checks only the type name, so a part can satisfy both isType and isElement when it names an
	 * element and a type.
	 */
	public static boolean isType(WsMessagePart part) {
		if (part.getTypeName() != null) {
			return true;
		}
		return false;
	}

	public static boolean isElement(WsMessagePart part) {
		if (part.getElementName() != null) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the part has neither an element name nor a type name.
	 */
	public static boolean isNone(WsMessagePart part) {
		return !isType(part) && !isElement(part);
	}

	/**
	 * Returns null when the part names neither an element nor a type.
	 */
	public static SmComponent getPartComponent(WsMessagePart part) {
		SmComponent component = null;
		if (part.getElementName() != null) {
			component = part.getElement();
		} else if (part.getTypeName() != null) {
			component = part.getType();
		}		
		return component;
	}
	
	public static ExpandedName getPartComponentName(WsMessagePart part) {
		ExpandedName componentName = part.getElementName();
		if (componentName != null) {
			return componentName;
		}
		return part.getTypeName();
	}
	
	/**
	 * Yields null instead of throwing when the part names no component.
	 */
	public static String getPartComponentLocalName(WsMessagePart part) {
		ExpandedName componentName = getPartComponentName(part);
		if (componentName != null) {
			return componentName.getLocalName();
		}
		return null;
	}
	
	public static String getPartComponentNamespace(WsMessagePart part) {
		ExpandedName componentName = getPartComponentName(part);
		if (componentName != null) {
			return componentName.getNamespaceURI();
		}
		return null;
	}

	public static Iterator getParts(WsNamespaceProvider nsp, ExpandedName messageName) {
		if (messageName == null) {
			return EmptyIterator.EMPTY_ITERATOR;
		}
		WsNamespace ns = nsp.getNamespace(messageName.getNamespaceURI());
		if (ns == null) {
			return EmptyIterator.EMPTY_ITERATOR;
		}
		WsMessage message = ns.getMessage(messageName.getLocalName());
		if (message == null) {
			return EmptyIterator.EMPTY_ITERATOR;
		}
		return message.getMessageParts();
	}
	
	/**
	 * The part's local name is qualified with the message's namespace URI: message {urn:a}Req with
	 * part "body" looks up {urn:a}body.
	 */
	public static WsMessagePart getPart(WsNamespaceProvider nsp, ExpandedName messageName, String partLocalName) {
		if (messageName == null) {
			return null;
		}
		WsNamespace ns = nsp.getNamespace(messageName.getNamespaceURI());
		if (ns == null) {
			return null;
		}
		WsMessage message = ns.getMessage(messageName.getLocalName());
		if (message == null) {
			return null;
		}
		return message.getMessagePart(ExpandedName.makeName(messageName.getNamespaceURI(), partLocalName));
	}
	
	/**
	 * Returns an empty array when getParts finds nothing, and keeps the order of the message's
	 * part iterator.
	 */
	public static String[] getPartNames(WsNamespaceProvider nsp, ExpandedName messageName) {
		ArrayList anames = new ArrayList();
		for (Iterator in = getParts(nsp, messageName); in.hasNext();) {
			WsMessagePart part = (WsMessagePart) in.next();
			anames.add(part.getLocalName());
		}
		return (String[]) anames.toArray(new String[0]);
	}
}
