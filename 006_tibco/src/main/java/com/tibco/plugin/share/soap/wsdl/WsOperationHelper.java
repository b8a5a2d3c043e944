/*
 * Static lookups that walk a WSDL model and classify an operation's message exchange pattern as an
 * int code. An operation is found by one of two paths: from a port type name, or from a service
 * through its port, binding and port type. Each step passes null on when its input is null or
 * nothing is found, so every public lookup can return null. A local name is always qualified with
 * the namespace URI of the component that holds it, such as the service for a port or the port
 * type for an operation. getOperationReference hands the binding on to SoapBindingHelper.
 */
package com.tibco.plugin.share.soap.wsdl;

import com.tibco.spin.utils.WsConstants;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;
import com.tibco.xml.ws.wsdl.helpers.mep.Notification;
import com.tibco.xml.ws.wsdl.helpers.mep.OneWay;
import com.tibco.xml.ws.wsdl.helpers.mep.RequestResponse;
import com.tibco.xml.ws.wsdl.helpers.mep.SolicitResponse;

public class WsOperationHelper implements WsConstants {

	public static int getMEP(WsOperationReference or) {
		return getMEP(or.getOperation());

	}

	// 0 = one-way, 1 = request-response, 2 = solicit-response, 3 = notification, -1 = unknown
	public static int getMEP(WsOperation operation) {
		if (OneWay.isOneWay(operation))
			return 0;
		if (RequestResponse.isRequestResponse(operation))
			return 1;
		if (SolicitResponse.isSolicitResponse(operation))
			return 2;
		if (Notification.isNotification(operation))
			return 3;
		// Unrecognised message exchange pattern
		return -1;
	}

	/**
	 * Returns -1 both when the operation cannot be found and when its pattern is not recognised,
	 * so callers cannot tell these two cases apart.
	 */
	public static int getMEP(WsNamespaceProvider nsp, ExpandedName portTypeName, String operationLocalName) {
		WsOperation operation = getOperation(nsp, portTypeName, operationLocalName);
		if (operation != null)
			return getMEP(operation);
		return -1;
	}
	/**
	 * Port type {urn:x}PT with local name "op" yields {urn:x}op.
	 */
	private static ExpandedName makeNameInNamespace(ExpandedName resolveAgainst, String localName) {
		return ExpandedName.makeName(resolveAgainst.getNamespaceURI(), localName);
	}

	public static WsMessage getMessage(WsNamespaceProvider nsp, ExpandedName name) {
		// A null name, or one with a null or empty namespace URI, yields null before the provider
		// is queried.
		if (name == null
				|| name.getNamespaceURI() == null
				|| name.getNamespaceURI().length() == 0) {
			return null;
		}
		WsNamespace ns = nsp.getNamespace(name.getNamespaceURI());
		if (ns != null)
			return WsNamespaceHelper.getMessage(ns, name.getLocalName());
		return null;
	}

	/**
	 * The name must not be null, since its namespace URI is read without a check.
	 */
	public static WsPortType getPortType(WsNamespaceProvider nsp, ExpandedName name) {
		WsNamespace ns = nsp.getNamespace(name.getNamespaceURI());
		if (ns != null)
			return WsNamespaceHelper.getPortType(ns, name.getLocalName());
		return null;
	}

	public static WsOperation getOperation(
		WsNamespaceProvider nsp,
		ExpandedName portTypeName,
		String operationLocalName) {
		WsPortType pt = getPortType(nsp, portTypeName);
		if (pt != null)
			return pt.getOperation(makeNameInNamespace(portTypeName, operationLocalName));
		return null;
	}

	public static WsOperation getOperation(
		WsNamespaceProvider nsp,
		NamespaceImporter nsi, 
		String qualifiedServiceName,
		String portLocalName, 
		String operationName) {

		// All three string names are required; if any of them is null, the lookup stops.
		if (qualifiedServiceName == null || portLocalName == null || operationName == null)
			return null;

		// The service name is parsed as a possibly prefixed name, and its prefix is resolved to a
		// namespace URI through the importer.
		QName q = QName.parse(qualifiedServiceName);
		ExpandedName serviceName = q.getExpandedName(nsi);
		WsNamespace ns = nsp.getNamespace(serviceName.getNamespaceURI());
		if (ns != null) {
			WsService wss = WsNamespaceHelper.getService(ns, serviceName.getLocalName());
			// A service not found in the namespace arrives here as null, and getPort then makes
			// the whole lookup return null.
			return getOperation(wss, portLocalName, operationName);
		}
		return null;
	}

	public static WsPort getPort(WsService wsService, String portLocalName) {
		if (wsService != null)
			return wsService.getPort(
				ExpandedName.makeName(wsService.getName().getNamespaceURI(), portLocalName));
		return null;
	}

	public static WsBinding getBinding(WsService wsService, String portLocalName) {
		WsPort port = getPort(wsService, portLocalName);
		if (port != null)
			return port.getBinding();
		return null;
	}

	public static WsPortType getPortType(WsService wsService, String portLocalName) {
		WsBinding binding = getBinding(wsService, portLocalName);
		if (binding != null)
			return binding.getPortType();
		return null;
	}

	public static WsOperation getOperation(WsService wsService, String portLocalName, String operationLocalName) {
		WsPortType pt = getPortType(wsService, portLocalName);
		if (pt != null)
			return pt.getOperation(
				ExpandedName.makeName(pt.getName().getNamespaceURI(), operationLocalName));
		return null;
	}

	public static WsOperationReference getOperationReference(
		WsService wsService,
		String portLocalName,
		String operationName) {
		// The binding may be null when the service or port is missing; it is handed on without a
		// check.
		return SoapBindingHelper.getOperationReference(
			getBinding(wsService, portLocalName),
			operationName);
	}

}
