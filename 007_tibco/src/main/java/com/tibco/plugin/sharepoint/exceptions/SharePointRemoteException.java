/*
 * Plugin fault for failed remote calls whose error data adds a SharepointMSG element to the
 * superclass error element. Each constructor stores the document from createErrorMessage; the
 * constructors taking a RemoteException build it again after assigning cause, because the
 * delegated constructor built it before cause was assigned here, and only the rebuilt data carries
 * the remote message.
 */
package com.tibco.plugin.sharepoint.exceptions;

import com.tibco.plugin.PluginException;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.rmi.RemoteException;

public class SharePointRemoteException extends PluginException {

	private static final long serialVersionUID = 7903650704824640305L;
	
	static {
		addResourceBundle("BW-SHAREPOINT", MessageCode.class.getName());
	}

	public SmElement getExceptionType() {
		return SharePointPluginExceptionLoader.getInstance()
				.getSharePointRemoteException();
	}

	public SharePointRemoteException(String errorCode) {
		super(errorCode);
		super.setData(createErrorMessage());
	}

	public SharePointRemoteException(String errorCode, Object... param1) {
		super(errorCode, param1);
		super.setData(createErrorMessage());
	}

	public SharePointRemoteException(RemoteException cause, String errorCode) {
		this(errorCode);
		this.cause = cause;
		super.setData(createErrorMessage());
	}

	public SharePointRemoteException(RemoteException cause, String errorCode, Object param1) {
		this(errorCode, param1);
		this.cause = cause;
		super.setData(createErrorMessage());

	}
	
	protected static final String SharepointMSG = "SharepointMSG";
	protected static final ExpandedName SharepointMSG_EN = ExpandedName
			.makeName(SharepointMSG);
	
	public XiNode createErrorMessage() {
		XiNode Node = super.createErrorMessageElement();
		Node.appendElement(SharepointMSG_EN);
		XiChild.setChildValue(Node, SharepointMSG_EN, getSharepointMSG());
		return wrappInADocument(Node);
	}
	
	private String getSharepointMSG(){
		// Prefers the message of the throwable held in the RemoteException detail field, falling
		// back to the exception's own message; with no cause the element holds NONE.
		if (cause != null) {
			RemoteException ex=(RemoteException)cause;
			return (ex.detail==null ? ex.getMessage() : ex.detail.getMessage());
		}
		return "NONE";
	}

}
