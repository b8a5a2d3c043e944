/*
 * An exception for a file that already exists. Its constructor passes code BW-FILE-100002 and the
 * file name to FileException. It then takes the base error element, adds a fileName child, wraps
 * the element in a document and stores it as the exception's data.
 */
package com.tibco.plugin.file;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class FileAlreadyExistsException extends FileException {
	private static ExpandedName fileNameQName = ExpandedName.makeName("fileName");

	public SmElement getExceptionType() {
		return FilePluginExceptionsLoader.getInstance().getFileAlreadyExistsException();
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
	
	private XiNode createErrorElement(String fileName) {
		XiNode baseError = super.createErrorMessageElement();
		setFileName(baseError, fileName);
		return baseError;
	}
	
	private XiNode createErrorDocument(String fileName) {
		return wrappInADocument(createErrorElement(fileName));
	}
	
	/**
	 * Appends the fileName child first, then sets its text through XiChild.
	 */
	private static void setFileName(XiNode errorMsgElement, String fileName) {
		errorMsgElement.appendElement(fileNameQName);
		XiChild.setChildValue(errorMsgElement, fileNameQName, fileName);
	}
	
	public FileAlreadyExistsException(String fileName) {
		super("BW-FILE-100002", fileName);
		setData(createErrorDocument(fileName));
	}
}
