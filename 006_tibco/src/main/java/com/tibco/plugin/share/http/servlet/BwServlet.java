/*
 * Hands every GET, POST, PUT and DELETE request to a transport dispatcher. init resolves the host
 * name first, trying JNDI and then a servlet context attribute, and falls back to "localhost". It
 * then takes the "Tomcat" transport driver from the service domain's HTTP server manager and
 * builds an HttpServerDispatcher for that host. processRequest wraps the servlet request and
 * response in Tomcat adapters, turns them into a TransportMessage and passes it to the dispatcher.
 * httpDriver and httpApplication are set only in init, so init must finish before any request is
 * handled.
 */
package com.tibco.plugin.share.http.servlet;

import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.service.binding.bwhttp.impl.HttpServerDispatcher;
import com.tibco.bw.service.binding.bwhttp.impl.HttpServerManager;
import com.tibco.bw.service.binding.bwhttp.tomcat.TomcatRequest;
import com.tibco.bw.service.binding.bwhttp.tomcat.TomcatResponse;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BwServlet extends HttpServlet {
	/**
	 * log and requestLog use the same category name, so one logging setting turns on both.
	 */
	private static Log log = LogFactory.getLog("com.tibco.service.binding.http");
	private static Log requestLog = LogFactory.getLog("com.tibco.service.binding.http");
	
	/**
	 * The name of the Host to associate this Servlet with.
	 */
	private String hostName=null;

	protected TransportDriver httpDriver;
	protected TransportApplication httpApplication;
	protected HttpServerManager httpServerManager;

	public BwServlet() {
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		if (log.isDebugEnabled()) {
			log.debug("Initialize BwServlet");
		}

		try{
			String host = null;
			// Any failure in this lookup goes to the fallback below. This covers a missing naming
			// context, a missing entry, or a value that is not a String.
			try{
				InitialContext ctx=new InitialContext();
				Context jndiCtx = (Context)ctx.lookup("java:comp/env");
				host = (String)jndiCtx.lookup("BwHttp/HostName");
			}
			catch(Exception e){
				// Fallback order is the servlet context attribute of the same name first, then
				// "localhost" only when that attribute is also absent.
				host = (String) getServletContext().getAttribute("BwHttp/HostName");
				if (host == null) {	
					host = "localhost";
					System.out.println("lookup for BwHttp/HostName failed, default to \"localhost\": " + e);
				}
			}

			hostName = host;
			if (log.isDebugEnabled()){
				log.debug("The Servlet is associated with a specific host [ HostName = " + host + " ]");
			}

			// This local variable shadows the field of the same name, so this line sets only the
			// local.
			HttpServerManager httpServerManager = (HttpServerManager)ServiceDomain.getInstance().getHttpServerManager();
			httpDriver = httpServerManager.getHttpDriver("Tomcat");
			// The dispatcher is bound to the resolved host and to the same "Tomcat" driver name
			// used for httpDriver.
			httpApplication = new HttpServerDispatcher(httpServerManager,host, "Tomcat");
		}
		catch (Exception e) {
			// Any failure while wiring the driver or dispatcher is wrapped, so the container sees
			// the servlet fail to start.
			throw new ServletException(e);
		}		
	}

	public void destroy() {
		if (log.isDebugEnabled()) {
			log.debug("Destroy BwServlet");
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		processRequest(request, response, "GET");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		processRequest(request, response, "POST");
	}

	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response, "PUT");
	}

	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response, "DELETE");
	}

	private void processRequest(HttpServletRequest request, HttpServletResponse response, String method) throws IOException {
		if(requestLog.isDebugEnabled()){
			requestLog.debug("Receive an HTTP Request [ HostName = " + hostName + " ]");
		}

		// The adapters wrap this call's request and response, so each message is tied to one
		// exchange. The final argument is passed as null.
		TransportMessage msg = HttpMessageUtils.createTransportMessageFromServlerRequest(new TomcatRequest(request),new TomcatResponse(response),httpDriver,hostName, null);
		httpApplication.processMessage(msg);
	}

}
