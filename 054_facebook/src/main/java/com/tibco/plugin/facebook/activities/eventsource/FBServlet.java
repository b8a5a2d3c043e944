/*
 * Receives HTTP callbacks for a real-time update listener and routes each to a listener activity
 * looked up in FBDomain by the request's path info, falling back to the first registered one. A
 * GET is treated as a subscription check: it echoes hub.challenge when the mode and verify token
 * match. Any other method reads the body as text, turns it into an XiNode document (either the raw
 * JSON wrapped in one element, or JSON converted to XML and parsed) and fires it as a new event on
 * the activity. XML parsing uses one DefaultXiParser per thread, held in a ThreadLocal on the
 * servlet instance.
 */
package com.tibco.plugin.facebook.activities.eventsource;

import com.restfb.json.JsonArray;
import com.restfb.json.JsonException;
import com.restfb.json.JsonObject;
import com.restfb.json.JsonTokener;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.util.JSONParser;
import com.tibco.plugin.facebook.util.StringUtil;
import com.tibco.pof.util.URLDecoder;
import com.tibco.sax.EmptyEntityResolver;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.parse.DefaultXiParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FBServlet extends HttpServlet implements MessageCode {
	private static final long serialVersionUID = 8672510082319001418L;
	/**
	 * Charset used both to decode a request body that declares no encoding and to URL-decode the
	 * path key.
	 */
	private static String defaultCharsetName = "utf-8";

	/**
	 * One shared resolver, set on each per-thread parser before every parse.
	 */
	private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EmptyEntityResolver();

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		processRequest(request, response, "POST");
	}

	protected void doPut(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response, "PUT");
	}

	protected void doDelete(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response, "DELETE");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			processRequest(request, response, "GET");
		} catch (ServletException e) {
			e.printStackTrace();
		}
	}

	private static void changeEncoding(javax.servlet.http.HttpServletRequest req) throws IOException {
		if (req == null){
			return;
		}
		String encoding = req.getCharacterEncoding();
		if (encoding != null) {
			int endOfEncodingIdx = encoding.indexOf(";");
			if (endOfEncodingIdx >= 0) {
				encoding = encoding.substring(0, endOfEncodingIdx);
				encoding = encoding.trim();
				req.setCharacterEncoding(encoding);
			}
		}
	}

	/**
	 * Order matters: the event source must be resolved before either branch, because both the GET
	 * token check and the body conversion read settings from that activity.
	 */
	private void processRequest(HttpServletRequest request, HttpServletResponse response, String method) throws IOException, ServletException{		
		logRequestInfo(request, method);
		String eventSourceKey;
		try {
			// An empty path info raises IllegalArgumentException from getPathPart and passes
			// through unwrapped; only URISyntaxException is turned into a ServletException.
			eventSourceKey = getPathPart(request);
		} catch (URISyntaxException e) {
			throw new ServletException("Bad URI format, " + e.getMessage());
		}
		FBRealTimeListenerActivity currentEventSourceActivity = FBDomain.getInstance().getEventSource(eventSourceKey);

		// An unknown key falls back to the first registered event source, so with one listener any
		// path reaches it; with none, a 503 is sent before the IOException is thrown.
		if (currentEventSourceActivity == null) {
			currentEventSourceActivity = FBDomain.getInstance().getFirstEventSource();
			if (currentEventSourceActivity == null) {
				send503ErrorMessage(response);
				throw new IOException("Can't find current event source with key : " + eventSourceKey);
			}
		}

		if ("GET".equalsIgnoreCase(method)) {
			String mode = request.getParameter("hub.mode");
			String comingToken = request.getParameter("hub.verify_token");
			String currentToken = currentEventSourceActivity.getPostParam().verify_token;
			// Only mode "subscribe" with an exactly equal token writes the challenge; otherwise
			// the response is left empty with its default status.
			if ("subscribe".equals(mode) && (currentToken.equals(comingToken))) {
				response.setContentType("text/plain");
				response.getWriter().write(request.getParameter("hub.challenge"));
			}
		} else{
			// A null or blank encoding such as "  " falls back to utf-8.
			String charsetName=request.getCharacterEncoding();
			if(charsetName==null||"".equals(charsetName.trim()))
				charsetName=defaultCharsetName;
			BufferedReader reader=new BufferedReader(new InputStreamReader(request.getInputStream(), charsetName));
			StringBuilder json=new StringBuilder();			
			int len=0;
			char[] cbuf=new char[1024];
			// read returns -1 at end of stream, so the loop stops there; the whole body is
			// collected before conversion.
			while((len=reader.read(cbuf))>0){
				json.append(cbuf, 0, len);
			}			
			String jsonStr=json.toString();
			reader.close();
			FBEventContext fbEventContext=new FBEventContext();
			// jsonStr is never null here, so evalOutputNode always returns a document or throws
			// IOException.
			XiNode resultNode=evalOutputNode(currentEventSourceActivity,jsonStr);
			currentEventSourceActivity.newEvent(resultNode,fbEventContext);
			LogUtil.debug("BW-FB-100001", new String[]{"fire a new event for an incoming update message from Facebook, message\n"+resultNode.toString()});
			sendAck();
		}
	}
	
	
	/**
	 * Logs the request line fields in one debug entry, then each header as its own entry.
	 */
	private void logRequestInfo(HttpServletRequest request, String method) {
		//print request headers
		LogUtil.debug("BW-FB-100001", new String[]{"[Facebook-Listener] handle " + method + " request.....",
					"\n Method: " + request.getMethod(),
					"\n Request URI: " + request.getRequestURI(),
					"\n Protocol: " + request.getProtocol(),
					"PathInfo: " + request.getPathInfo(),
					"\n Remote Address: " + request.getRemoteAddr(),
					"\n Headers : "});
		
		Enumeration e = request.getHeaderNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = request.getHeader(name);
			LogUtil.debug("BW-FB-100001", new String[]{name + " = " + value});
		}
	}
	
	/**
	 * Builds the event document in one of two ways, chosen by the activity's isJsonOutput flag.
	 */
	private XiNode evalOutputNode(FBRealTimeListenerActivity activity,String response) throws IOException{
		if(response==null) return null;
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode document=null;
		if(activity.isJsonOutput()){
			document = xiFactory.createDocument();
			// The root element takes the output class's expanded name; e.g. body {"a":1} becomes
			// that root holding a jsonString child with text {"a":1}.
			XiNode outputRootNode=xiFactory.createElement(activity.getOutputClass().getExpandedName());
			XiNode jsonBody=xiFactory.createElement(ExpandedName.makeName("jsonString"));
			jsonBody.setStringValue(response);
			outputRootNode.appendChild(jsonBody);
			document.appendChild(outputRootNode);
		}else{
			// The body is trimmed first so leading whitespace does not hide a '['; "[...]" is
			// parsed as a JsonArray, anything else as a JsonObject.
			String jsonMsg=response.trim();
			try {
				Object object = null;
				if (jsonMsg.startsWith("["))
					object = new JsonArray(new JsonTokener(jsonMsg));
				else
					object = new JsonObject(new JsonTokener(jsonMsg));
				// The JSON value is converted to an XML string, passing "Output" as the root name,
				// then parsed into an XiNode.
				String xmlStr = JSONParser.toString(object,"Output");
				Reader reader = new StringReader(xmlStr);
				InputSource source = new InputSource(reader);
				XiParser  xiParser=(XiParser) threadLocalXiParserFactory.get();
				// Handlers are set again before each parse because the parser is reused by later
				// requests on the same thread.
				xiParser.setParserHandlers(EMPTY_ENTITY_RESOLVER,null);
				document = xiParser.parse(source);
				reader.close();
			} catch (JsonException e) {
				throw new IOException("json String can not convert to object:" + e.getMessage());
			} catch (SAXException e) {
				throw new IOException("can't parse xml to xi document:"+e.getMessage());
			}
		}
		return document;
	}
	/**
	 * Each thread gets its own DefaultXiParser, created on its first get and reused after that.
	 */
	private final ThreadLocal threadLocalXiParserFactory = new ThreadLocal() {

		protected Object initialValue() {
			return new DefaultXiParser();
		}
	};


	private void sendAck(){
		// no acknowledgement is sent
	}
	
	/**
	 * The key keeps its leading slash; e.g. path info "/my%20source" decodes to "/my source",
	 * which is then looked up in FBDomain.
	 */
	private  String getPathPart(HttpServletRequest request) throws URISyntaxException, UnsupportedEncodingException {
		String path = request.getPathInfo();
		if(StringUtil.isEmpty(path)){
			throw new IllegalArgumentException("Can't get path part from incoming request, it is needed as the envent source key. " + 
					request.getRequestURI());
		}
		return  URLDecoder.decode(path, defaultCharsetName);
	}
	
	private Address parseAddress(HttpServletRequest request) throws IOException {
		String uri = request.getRequestURI();
		uri = URLDecoder.decode(uri, "utf-8");

		String url = request.getRequestURL().toString();
		int port = request.getServerPort();
		String[] strs = url.split("/");
		String host = null;
		if (strs[2].indexOf(":") != -1) {
			host = strs[2].split(":")[0];
		} else {
			host = strs[2];
		}
		boolean ssl = strs[0].toLowerCase().indexOf("https") != -1;
		return new Address(ssl, host, port, uri);
	}
	
	protected void send401ErrorMessage(HttpServletResponse response) throws IOException {
		try{
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			response.flushBuffer();
		}
		catch(IOException e){
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * flushBuffer commits the error response right away, before processRequest throws; an
	 * IOException is rethrown with its message only.
	 */
	protected void send503ErrorMessage(HttpServletResponse response) throws IOException {
		try{
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			response.flushBuffer();
		}
		catch(IOException e){
			throw new IOException(e.getMessage());
		}
	}
}
