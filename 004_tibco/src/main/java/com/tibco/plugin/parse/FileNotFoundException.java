package com.tibco.plugin.parse;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 * A subclass of ParsePluginException, which adds a proper top level
 * element and then the messages/exception elements will be nested within
 * to manage a scenario where there is a exception,
 * but no error message was generated before
 * 
 */
public class FileNotFoundException extends ParsePluginException {

	/**
	 * Built once and shared by all instances; the name has no namespace.
	 */
	static private ExpandedName filenameName = ExpandedName.makeName("Filename");

	public SmElement getExceptionType() {
		return ParsePluginExceptionsLoader.getInstance().getFileNotFoundException();
	}

	//wrap it in the custom element
	private XiNode buildErrorElementWithFilename(String filename) {
		// The Filename child is appended after the standard message content, so it comes last
		// inside the error element.
		XiNode ret = super.createErrorMessageElement();
		XiChild.appendString(ret, filenameName, filename);
		return ret;
	}

	private XiNode buildErrorDocument(String filename) {
		return wrappInADocument(buildErrorElementWithFilename(filename));
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	/**
	 * The input argument doubles as the filename and is cast to String; a non-String input throws
	 * ClassCastException here.
	 */
	public FileNotFoundException(Throwable th, String str1, Object input, Object msg) {
		super(th, str1, input, msg);

		//set the data
		setData(buildErrorDocument((String)input));
	}

	/**
	 * The filename is cast to String before the Filename child is appended, so a non-String value
	 * fails construction.
	 */
	public FileNotFoundException(Throwable throwable, String exception, Object filename) {
		super(throwable, exception, filename);

		//set the data
		setData(buildErrorDocument((String)filename));
	}
}
