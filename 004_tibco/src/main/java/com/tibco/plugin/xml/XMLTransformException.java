/*
 * Exception raised by the XML transform activity. Both constructors attach, as its data, the
 * superclass's error message element wrapped in a document, and its type is the transform
 * exception schema from the shared loader.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class XMLTransformException extends XmlActivityPluginException {

	public SmElement getExceptionType() {
		return XmlActivityPluginExceptionsLoader.getInstance().getXMLTransformException();

	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	public XMLTransformException ( String messageCode, Throwable cause, Object param1, Object param2) {
		super(cause, messageCode, param1, param2);
		setData(createErrorDocument());
	}

	public XMLTransformException ( String messageCode) {
		super(messageCode);
		setData(createErrorDocument());
	}
	private XiNode createErrorElement () {
		return super.createErrorMessageElement();
	}

	private XiNode createErrorDocument(){
		return wrappInADocument(createErrorElement());
	}

}
