package com.tibco.plugin.sharepoint.ws.parameters.query;

import org.dom4j.Element;

/**
 * A node of a CAML Where clause: a comparison or a logical operation on two nodes.
 */
public interface Operation {

	Element toXmlNode();

	QueryEnum.OperationType getOperationType();

	/**
	 * Text for the CAML generator's tree. A logical operation gives And or Or.
	 */
	String getDisplayText();

	Operation[] getChildren();
}
