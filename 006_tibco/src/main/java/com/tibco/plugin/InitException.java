package com.tibco.plugin;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Plugin Runtime Exceptions which will be returned to user in case of error.
 * The methods are overriden for specific to the activity.
 * 
 *
 */
public abstract class InitException extends PluginRuntimeException {
	

	/**
	 * Uses the subclass loader, which fills the same static fields as the base loader.
	 */
	@Override
	public SmElement getExceptionType() {
		return PluginExceptionLoader.getPluginExceptionLoaderInstance().getInitException();
	}

	private XiNode createErrorNode() {
		return super.createErrorMessageElement();
	}

	private XiNode createErrorDocument() {
		// Wraps the element node in a document.
		return wrappInADocument(createErrorNode());
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	/**
	 * Only a code and two string parameters are accepted; they fill the message's first two
	 * placeholders.
	 */
	public InitException(String errorCode, String p1, String p2) {
		super(errorCode, p1, p2);
	}
	
}
