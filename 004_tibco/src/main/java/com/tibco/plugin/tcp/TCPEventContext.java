/*
 * Turns one accepted client socket into the output document of a new process instance.
 * postPostProcessing wraps the socket as a connection handle through TCPConnectionUtils. It then
 * builds an ActivityOutput element that holds that handle and a client element with the peer's IP,
 * an optional host name and the port.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.net.InetSocketAddress;

public class TCPEventContext extends EventContext implements TCPPluginConstants {
	SocketResource socket;
	EventSourceContext eventSourceContext;
	String eventSourceName; 
	boolean enableDNSLookup;
	public TCPEventContext(SocketResource socket, EventSourceContext ctx, String sourceName,boolean enableDNSLookup) {
		this.socket = socket;
		this.eventSourceContext = ctx;
		this.eventSourceName = sourceName;
		this.enableDNSLookup=enableDNSLookup;
	}

	public void confirm() throws ActivityException {
	}

	public void close() throws Exception {
	}

	public static void deactivate() {
	}

	public XiNode postPostProcessing(XiNode outputContext, ProcessContext ctx)
			throws ActivityException {
		// create return data
		InetSocketAddress saddr = ((InetSocketAddress) socket .getRemoteSocketAddress());
		// The returned bytes are the handle written to the connection output element; wrapping
		// needs both the process context and the event source name.
		byte[] conn = TCPConnectionUtils.wrapConnection(ctx, socket,eventSourceName);

		XiNode result = XiFactoryFactory.newInstance().createDocument();
		XiNode actOut = XiFactoryFactory.newInstance().createElement( ACTIVITY_OUTPUT_EXP );
		XiChild.appendBytes(
				actOut,
				OPEN_CONNECTION_OUTPUT_EL_EX,
				conn );
		// set client info
		XiNode clientIP = XiFactoryFactory.newInstance().createElement( CLIENT_EL_EX );
		String rem = saddr.getAddress().getHostAddress();
		XiChild.appendString(clientIP, CLIENT_IP_EX, rem );
		String remH = null;		
		// InetSocketAddress.getHostName may perform a reverse DNS lookup, so the Host element is
		// added only when lookup is enabled; this must agree with the output schema TCPEventSource
		// picks, which leaves out the host when lookup is off.
		if (enableDNSLookup)
		{
			remH = saddr.getHostName();
			XiChild.appendString(clientIP, CLIENT_HOST_EX, remH );
		}
		int remP = saddr.getPort();
		XiChild.appendInt(clientIP, CLIENT_PORT_EX, remP );
		actOut.appendChild(clientIP);

		result.appendChild( actOut );

		return result;
	}
}
