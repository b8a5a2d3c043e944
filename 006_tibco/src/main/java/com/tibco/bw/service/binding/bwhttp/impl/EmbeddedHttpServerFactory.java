/*
 * Returns a new embedded HTTP server. "HttpComponent", in any letter case, loads the NIO server
 * class by name through its no-argument constructor; any other value, null included, gives a
 * TomcatServer.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.binding.bwhttp.EmbeddedHttpServer;
import com.tibco.bw.service.binding.bwhttp.tomcat.TomcatServer;

public class EmbeddedHttpServerFactory {
	public static EmbeddedHttpServer createInstance(String serverType) throws Exception{
		EmbeddedHttpServer server = null;
		if ("HttpComponent".equalsIgnoreCase(serverType)) {
			server = (EmbeddedHttpServer)Class.forName("com.tibco.bw.service.binding.bwhttp.httpcomponents.HttpComponentNioServer").newInstance();
		}
		else {
			server = new TomcatServer();
		}
		return server;
	}
}
