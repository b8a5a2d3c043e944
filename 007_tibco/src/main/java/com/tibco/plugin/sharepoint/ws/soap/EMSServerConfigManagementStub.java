/*
 * Calls two operations of a configuration service over SOAP: one returns the server's JMS
 * connection settings as one structured result, the other returns a list's notification
 * destination settings as strings. Each public method passes a request bean to the inherited
 * invoke, which sends an element named after the bean's class, and wraps the reply element in a
 * response bean whose getters read children by local name.
 */
package com.tibco.plugin.sharepoint.ws.soap;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Client stub of the plug-in's EMS configuration service (EMSServerConfigManagement.svc, Axis2):
 * the server's JMS settings and a list's notification destination.
 */
public class EMSServerConfigManagementStub extends SPSoapStub {

	/**
	 * Used both as the namespace of the request elements and as the prefix of the SOAP action, so
	 * the first operation's action is this value followed by GetEMSConfig.
	 */
	public static final String NS = "http://tempuri.org/";

	public EMSServerConfigManagementStub(ConfigurationContext configurationContext) throws AxisFault {
		super(configurationContext, NS);
	}

	public GetEMSConfigResponse getEMSConfig(GetEMSConfig request) throws RemoteException {
		GetEMSConfigResponse response = new GetEMSConfigResponse();
		response.setElement(invoke(request));
		return response;
	}

	public GetEMSDestinationConfigResponse getEMSDestinationConfig(GetEMSDestinationConfig request) throws RemoteException {
		GetEMSDestinationConfigResponse response = new GetEMSDestinationConfigResponse();
		response.setElement(invoke(request));
		return response;
	}

	/**
	 * Has no parameters, so the request is an empty GetEMSConfig element; the class name itself is
	 * the operation name sent on the wire.
	 */
	public static class GetEMSConfig extends Request {
	}

	public static class GetEMSConfigResponse extends Response {
		public EMSConfig getGetEMSConfigResult() {
			// If the reply has no GetEMSConfigResult child the wrapper holds null, so every text
			// getter then returns null and every boolean getter false.
			return new EMSConfig(child("GetEMSConfigResult"));
		}
	}

	/**
	 * Parameters are written in the order the setters are first called; a setter left uncalled or
	 * given null adds no element.
	 */
	public static class GetEMSDestinationConfig extends Request {
		public void setSiteUrl(String value) {
			set("siteUrl", value);
		}

		public void setWebName(String value) {
			set("webName", value);
		}

		public void setListName(String value) {
			set("listName", value);
		}

		public void setNotificationType(String value) {
			set("notificationType", value);
		}
	}

	public static class GetEMSDestinationConfigResponse extends Response {
		/** The destination settings, one string each. */
		public String[] getGetEMSDestinationConfigResult() {
			// Collects the string children in the result element's own namespace; a missing result
			// yields an empty array rather than null.
			List<OMElement> list = children(child("GetEMSDestinationConfigResult"), "string");
			String[] result = new String[list.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = list.get(i).getText();
			}
			return result;
		}
	}

	/** The server's JMS settings, one child element each. */
	public static class EMSConfig extends Response {
		EMSConfig(OMElement el) {
			setElement(el);
		}

		public String getClientID() { return text("ClientID"); }
		public String getEMSUserName() { return text("EMSUserName"); }
		public boolean getUsedJNDI() { return bool("UsedJNDI"); }
		public String getJNDIContextURL() { return text("JNDIContextURL"); }
		public String getJNDIContextFactory() { return text("JNDIContextFactory"); }
		public String getJNDITopicConnectionFactory() { return text("JNDITopicConnectionFactory"); }
		public String getJNDIQueueConnectionFactory() { return text("JNDIQueueConnectionFactory"); }
		public String getJNDIUsername() { return text("JNDIUsername"); }
		public String getJNDIPassword() { return text("JNDIPassword"); }
		public String getProviderURL() { return text("ProviderURL"); }
		public boolean getUsedSSL() { return bool("UsedSSL"); }
		public String getSSLTargetHostname() { return text("SSLTargetHostname"); }
	}
}
