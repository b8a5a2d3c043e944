/*
 * Runs the HTTP binding on Apache httpcore-nio instead of a servlet container, with one
 * non-blocking server listening on the host and port of each connector in the server descriptor.
 * The reactor reads a request's body in full and wraps it as a BwHttpRequest. That request, paired
 * with a buffering BwHttpResponse, becomes a transport message, which a worker thread passes to
 * the dispatcher. The reply leaves only when the response's output stream is closed; that close
 * submits it on the exchange and blocks the worker until it is sent. servers and connectors are
 * keyed by port and shared by start, stop, activate and deactivate.
 */
package com.tibco.bw.service.binding.bwhttp.httpcomponents;

import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.BwHttpResponse;
import com.tibco.bw.service.binding.bwhttp.EmbeddedHttpServer;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.service.binding.bwhttp.impl.HttpServerDispatcher;
import com.tibco.bw.service.binding.bwhttp.impl.HttpServerManager;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ConnectorDescr;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ServerDescriptor;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.plugin.share.http.HttpInitServerIOException;
import com.tibco.plugin.share.http.servlet.WebServerFileStructure;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.nio.bootstrap.HttpServer;
import org.apache.http.impl.nio.bootstrap.ServerBootstrap;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.nio.protocol.BasicAsyncRequestConsumer;
import org.apache.http.nio.protocol.BasicAsyncResponseProducer;
import org.apache.http.nio.protocol.HttpAsyncExchange;
import org.apache.http.nio.protocol.HttpAsyncRequestConsumer;
import org.apache.http.nio.protocol.HttpAsyncRequestHandler;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.util.EntityUtils;

/**
 * The "HttpComponent" server type: one non-blocking HTTP server (httpcore-nio) per connector of the
 * server descriptor. Each request goes, as BwServlet hands Tomcat's, to the server manager's
 * dispatcher with the "HttpComponent" driver; the reply is sent when the driver closes the response.
 */
public class HttpComponentNioServer implements EmbeddedHttpServer {
	/**
	 * Used only for the debug line written after a port starts listening.
	 */
	private static Log log = LogFactory.getLog("com.tibco.service.binding.http");
	/**
	 * Both the driver taken from the manager and each dispatcher are given this name.
	 */
	static final String SERVER_TYPE = "HttpComponent";

	/**
	 * Holds only ports whose server bound successfully; activate checks it, so a running port is
	 * never started twice.
	 */
	protected Map servers = new HashMap(); // Map<port = HttpServer>
	/**
	 * Filled by startServer before activation, so activate starts only declared ports. Entries
	 * stay after deactivate, which lets a later activate restart the same port.
	 */
	protected Map connectors = new HashMap(); // Map<port = ConnectorDescr>
	/** The requests' jobs run here, off the reactor's thread, which writes their replies. */
	protected ExecutorService workers = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "HttpComponent worker");
		// Daemon threads do not hold the JVM open. The cached pool grows with concurrent requests
		// and reuses idle threads.
		thread.setDaemon(true);
		return thread;
	});

	public void setConfiguration(WebServerFileStructure wsfs) {
	}

	/**
	 * Each connector is registered before it is activated, so activate finds it. The first port
	 * that fails to bind ends the loop, is rethrown under BW-HTTP-100121, and leaves the ports
	 * started before it running.
	 */
	public void startServer(ServerDescriptor serverDescriptor) throws HttpInitServerIOException {
		for (Iterator i = serverDescriptor.getService().getConnectors(); i.hasNext();) {
			ConnectorDescr connector = (ConnectorDescr) i.next();
			connectors.put(Integer.valueOf(connector.getPort()), connector);
			try {
				activate(connector.getPort());
			} catch (IOException e) {
				throw new HttpInitServerIOException("BW-HTTP-100121", e);
			}
		}
	}

	public void stopServer() {
		// Iterates a copy of the keys, because deactivate removes each key from servers during the
		// loop.
		for (Iterator i = new ArrayList(servers.keySet()).iterator(); i.hasNext();) {
			deactivate(((Integer) i.next()).intValue());
		}
	}

	public void activate(int port) throws IOException {
		ConnectorDescr connector = (ConnectorDescr) connectors.get(Integer.valueOf(port));
		// An undeclared port or one already served returns at once, so calling this again for a
		// running port starts no second server.
		if (connector == null || servers.containsKey(Integer.valueOf(port))) {
			return;
		}
		// The manager supplies the HttpComponent driver and is the target of the dispatcher built
		// below; the cast expects this implementation from the service domain.
		HttpServerManager manager = (HttpServerManager) ServiceDomain.getInstance().getHttpServerManager();
		// Binds to the connector's host address and port with SO_REUSEADDR, so a recently released
		// port can be bound again. The "*" pattern sends every path to one handler, which carries
		// the connector for the host name.
		HttpServer server = ServerBootstrap.bootstrap().setLocalAddress(connector.getHost()).setListenerPort(port)
				.setIOReactorConfig(IOReactorConfig.custom().setSoReuseAddress(true).build())
				.setServerInfo("BW-HTTP").registerHandler("*", new RequestHandler(workers, manager.getHttpDriver(SERVER_TYPE),
						new HttpServerDispatcher(manager, connector.getHostName(), SERVER_TYPE), connector)).create();
		server.start();
		// the reactor binds the port on its own thread: wait for it, so the port is served (or has failed) on return
		try {
			server.getEndpoint().waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller; the method still goes on to the endpoint
			// check.
			Thread.currentThread().interrupt();
		}
		// A bind failure, such as a port in use, surfaces as the endpoint's exception. The server
		// is shut down at once and never recorded, so a later activate may try again.
		if (server.getEndpoint().getException() != null) {
			server.shutdown(0, TimeUnit.SECONDS);
			throw server.getEndpoint().getException();
		}
		servers.put(Integer.valueOf(port), server);
		if (log.isDebugEnabled()) {
			log.debug("HttpComponent server listening [ " + connector.getDetail() + " ]");
		}
	}

	public void deactivate(int port) {
		// Removed before shutdown, so servers stops listing the port during the one-second
		// graceful shutdown; an unknown port is ignored.
		HttpServer server = (HttpServer) servers.remove(Integer.valueOf(port));
		if (server != null) {
			server.shutdown(1, TimeUnit.SECONDS);
		}
	}

	/** Hands each request, its body read, to the dispatcher. */
	static class RequestHandler implements HttpAsyncRequestHandler<HttpRequest> {
		private final ExecutorService workers;
		private final TransportDriver driver;
		private final TransportApplication dispatcher;
		private final ConnectorDescr connector;

		RequestHandler(ExecutorService workers, TransportDriver driver, TransportApplication dispatcher, ConnectorDescr connector) {
			this.workers = workers;
			this.driver = driver;
			this.dispatcher = dispatcher;
			this.connector = connector;
		}

		public HttpAsyncRequestConsumer<HttpRequest> processRequest(HttpRequest request, HttpContext context) {
			// BasicAsyncRequestConsumer buffers the whole request, body included, before handle is
			// called, so NioRequest can read the body in one go.
			return new BasicAsyncRequestConsumer();
		}

		/**
		 * Runs on the reactor thread. It only builds the request and the message and then hands
		 * the dispatch off, so slow processing does not stall other connections.
		 */
		public void handle(HttpRequest request, HttpAsyncExchange exchange, HttpContext context) throws IOException {
			HttpInetConnection connection = (HttpInetConnection) HttpCoreContext.adapt(context).getConnection();
			NioRequest bwRequest = new NioRequest(request, connection, connector);
			// The message pairs the request with a response tied to this exchange, so whatever the
			// dispatcher writes goes back on this connection.
			final TransportMessage message = HttpMessageUtils.createTransportMessageFromServlerRequest(bwRequest,
					new NioResponse(exchange), driver, connector.getHostName(), null);
			// Dispatch must run off the reactor, because the response's close waits for the
			// reactor to send the reply; on the reactor thread it would wait on itself.
			workers.execute(() -> dispatcher.processMessage(message));
		}
	}

	/** The request as the HTTP binding reads it. */
	static class NioRequest implements BwHttpRequest {
		private final HttpRequest request;
		private final HttpInetConnection connection;
		/**
		 * The whole body is read once in the constructor; it is empty for requests without an
		 * entity.
		 */
		private final byte[] body;
		private final String path;
		private final String query;
		/**
		 * Comes from the content type's charset parameter or from setCharacterEncoding. When null,
		 * the body is read as ISO-8859-1 and parameters are decoded as UTF-8.
		 */
		private String encoding;
		private String serverName;
		/**
		 * Defaults to plain http and not secure; the setters below let the binding change both.
		 */
		private String scheme = "http";
		private boolean secure;
		/**
		 * Built on the first getParameterMap call and reused, so a later change of encoding does
		 * not affect it.
		 */
		private Map parameters;

		NioRequest(HttpRequest request, HttpInetConnection connection, ConnectorDescr connector) throws IOException {
			this.request = request;
			this.connection = connection;
			this.serverName = connector.getHostName();
			// Only requests that can carry a body and have an entity contribute bytes, so a GET
			// gets an empty array and getContentLength returns 0.
			body = request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null
					? EntityUtils.toByteArray(((HttpEntityEnclosingRequest) request).getEntity()) : new byte[0];
			String uri = request.getRequestLine().getUri();
			// Splits at the first question mark. For /svc/op?a=1&b=2 the path is /svc/op and the
			// query a=1&b=2; with no mark the query is null, not empty.
			int q = uri.indexOf('?');
			path = q < 0 ? uri : uri.substring(0, q);
			query = q < 0 ? null : uri.substring(q + 1);
			String type = getContentType();
			if (type != null && type.contains("charset=")) {
				// Example: for text/xml; charset="UTF-8"; x=1, the text after charset= is "UTF-8";
				// x=1. Splitting at the first semicolon, then dropping quotes and trimming, gives
				// UTF-8. The match is case-sensitive, so only a lowercase charset= is found.
				encoding = type.substring(type.indexOf("charset=") + 8).split(";", 2)[0].replace("\"", "").trim();
			}
		}

		public Object getAttribute(String name) {
			return null;
		}

		public String getMethod() {
			return request.getRequestLine().getMethod();
		}

		public String getRequestURI() {
			return path;
		}

		public String getContentType() {
			return getHeader("Content-Type");
		}

		public String getCharacterEncoding() {
			return encoding;
		}

		/**
		 * Counts the bytes actually read, not the Content-Length header.
		 */
		public int getContentLength() {
			return body.length;
		}

		public InputStream getInputStream() {
			// Each call starts a new stream at the first byte, so the body can be read more than
			// once.
			return new ByteArrayInputStream(body);
		}

		/** The query's parameters and, for a form post, the body's, each name with its values. */
		public Map getParameterMap() {
			if (parameters == null) {
				// Keeps names in first-seen order, query before body, and collects every value of
				// a repeated name in order.
				Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
				addParameters(values, query);
				String type = getContentType();
				// Only a form-encoded body is parsed, matched by prefix so a charset parameter may
				// follow. Its bytes become text in the request encoding, or ISO-8859-1 if none is
				// known.
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					addParameters(values, new String(body, java.nio.charset.Charset.forName(encoding == null ? "ISO-8859-1" : encoding)));
				}
				// For the query a=1&a=2&b the map holds a with values 1 and 2, and b with a single
				// empty value.
				parameters = new LinkedHashMap();
				for (Map.Entry<String, List<String>> e : values.entrySet()) {
					parameters.put(e.getKey(), e.getValue().toArray(new String[0]));
				}
			}
			return parameters;
		}

		private void addParameters(Map<String, List<String>> values, String encoded) {
			// Null or empty text adds nothing, which covers a request without a query.
			if (encoded == null || encoded.length() == 0) {
				return;
			}
			for (String pair : encoded.split("&")) {
				// Each &-separated pair splits at its first '='. x=1=2 gives name x and value 1=2,
				// a pair without '=' gets the empty value, and an empty pair between two & adds an
				// empty name.
				int eq = pair.indexOf('=');
				try {
					// URL-decoding turns + into a space and reads %xx escapes in the request
					// encoding, or UTF-8 if none is known.
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), encoding == null ? "UTF-8" : encoding);
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), encoding == null ? "UTF-8" : encoding);
					values.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
				} catch (UnsupportedEncodingException e) {
					// An unknown charset name is rethrown unchecked, so getParameterMap fails
					// instead of skipping the pair.
					throw new IllegalArgumentException(e);
				}
			}
		}

		public String getQueryString() {
			return query;
		}

		public String getServerName() {
			return serverName;
		}

		public int getServerPort() {
			// The local port of this connection, that is the listener's port, not one taken from
			// the Host header.
			return connection.getLocalPort();
		}

		/**
		 * Returns the same query-free path as getRequestURI.
		 */
		public String getPathInfo() {
			return path;
		}

		public boolean isSecure() {
			return secure;
		}

		public String getProtocol() {
			// For example HTTP/1.1, taken from the request line.
			return request.getProtocolVersion().toString();
		}

		public String getScheme() {
			return scheme;
		}

		public void setCharacterEncoding(String charset) throws UnsupportedEncodingException {
			encoding = charset;
		}

		/**
		 * Collects the values of every header with this name in arrival order; an absent header
		 * gives an empty iterator, never null.
		 */
		public Iterator getHeaders(String name) {
			List<String> values = new ArrayList<String>();
			for (Header header : request.getHeaders(name)) {
				values.add(header.getValue());
			}
			return values.iterator();
		}

		/**
		 * Lists each distinct name once, in first-seen order. The comparison is case-sensitive, so
		 * Accept and accept both appear.
		 */
		public Iterator getHeaderNames() {
			List<String> names = new ArrayList<String>();
			for (Header header : request.getAllHeaders()) {
				if (!names.contains(header.getName())) {
					names.add(header.getName());
				}
			}
			return names.iterator();
		}

		public BufferedReader getReader() throws UnsupportedEncodingException {
			// Wraps a fresh stream over the body, so it starts at the first byte even after
			// getInputStream has been read.
			return new BufferedReader(new InputStreamReader(getInputStream(), encoding == null ? "ISO-8859-1" : encoding));
		}

		public void setSecure(boolean secure) {
			this.secure = secure;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		public void setScheme(String scheme) {
			this.scheme = scheme;
		}

		public String getRemoteAddr() {
			return connection.getRemoteAddress().getHostAddress();
		}

		public String getRemoteHost() {
			// InetAddress.getHostName may do a reverse lookup, so this call can be slower than
			// getRemoteAddr.
			return connection.getRemoteAddress().getHostName();
		}

		public String getHeader(String name) {
			// Only the first header of that name counts; a missing header gives null.
			Header header = request.getFirstHeader(name);
			return header == null ? null : header.getValue();
		}
	}

	/** The reply, held until the driver closes its output, then submitted on the exchange; close returns once it is sent. */
	static class NioResponse implements BwHttpResponse {
		private final HttpAsyncExchange exchange;
		/**
		 * The exchange's own response: status and headers are set on it as calls arrive, while the
		 * body waits in content.
		 */
		private final HttpResponse response;
		private String contentType;
		/**
		 * The body buffer is also the send trigger; nothing goes out until it is closed.
		 */
		private final ByteArrayOutputStream content = new ByteArrayOutputStream() {
			private boolean closed;

			public void close() {
				// The flag turns a second close into a no-op, so the exchange gets only one
				// response.
				if (!closed) {
					closed = true;
					ByteArrayEntity entity = new ByteArrayEntity(toByteArray());
					// Takes whatever content type was stored last before close, so setContentType
					// must be called before the stream is closed.
					entity.setContentType(contentType);
					response.setEntity(entity);
					// The latch opens when the library closes the producer after the reply is
					// written, so close blocks the calling worker until then.
					final CountDownLatch sent = new CountDownLatch(1);
					exchange.submitResponse(new BasicAsyncResponseProducer(response) {
						public void close() throws IOException {
							super.close();
							sent.countDown();
						}
					});
					try {
						sent.await();
					} catch (InterruptedException e) {
						// An interrupt ends the wait early and re-sets the flag; the reply may
						// still be on its way.
						Thread.currentThread().interrupt();
					}
				}
			}
		};

		NioResponse(HttpAsyncExchange exchange) {
			this.exchange = exchange;
			this.response = exchange.getResponse();
		}

		public void setStatus(int statusCode) {
			response.setStatusCode(statusCode);
		}

		public void setStatus(int sc, String sm) {
			response.setStatusCode(sc);
			response.setReasonPhrase(sm);
		}

		public String getStatus() {
			// Returns the whole status line, for example HTTP/1.1 200 OK, not just the code.
			return response.getStatusLine().toString();
		}

		public void setContentLength(int length) {
		}

		public OutputStream getOutputStream() {
			return content;
		}

		public void addHeader(String headerName, String value) {
			response.addHeader(headerName, value);
		}

		public void setHeader(String headerName, String value) {
			// Replaces an existing header of that name instead of adding another one, unlike
			// addHeader.
			response.setHeader(headerName, value);
		}

		public void setContentType(String contentType) {
			// Only stored here; it reaches the reply when the output stream is closed.
			this.contentType = contentType;
		}
	}
}
