/*
 * Drives the RestInvoke activity end to end against an HttpServer on a loopback port, which echoes
 * the method, URI, three request headers and the body as its response. invoke builds the activity
 * model and an HTTP client resource pointing at that server, runs execute, waits for the
 * asynchronous controller callback and passes its result to postExecute to get the output node.
 * The tests compare the echoed line to see what the activity actually sent.
 */
package com.tibco.bw.palette.restjson.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.tibco.bw.palette.restjson.model.restjson.HTTPMethod;
import com.tibco.bw.palette.restjson.model.restjson.HttpTransferEncoding;
import com.tibco.bw.palette.restjson.model.restjson.RestInvokeActivity;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonFactory;
import com.tibco.bw.palette.restjson.runtime.exceptions.HttpClientException;
import com.tibco.bw.runtime.AsyncActivityController;
import com.tibco.bw.sharedresource.http.client.runtime.HTTPClientDriverFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

/**
 * Invoke REST API against an HTTP server on loopback that answers with what it received.
 */
public class RestInvokeTest {

	private final TestHost host = new TestHost();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which invoke reads back from the server's
		// address; backlog 0 leaves the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is read fully before the answer is built so it can be echoed; headers that
			// are absent print as null.
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " trace="
					+ exchange.getRequestHeaders().getFirst("X-Trace") + " auth="
					+ exchange.getRequestHeaders().getFirst("Authorization") + " type="
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " body=" + body;
			byte[] bytes = answer.getBytes("UTF-8");
			// Paths starting with /missing answer 404 and all others 200, which the fault test
			// relies on.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200,
					bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Node invoke(HTTPMethod method, String path, String input, String user) throws Exception {
		// Defaults to the json content type and an activity timeout of 10.
		return invoke(method, path, input, user, "json");
	}

	private Node invoke(HTTPMethod method, String path, String input, String user, String contentType)
			throws Exception {
		return invoke(method, path, input, user, contentType, 10);
	}

	private Node invoke(HTTPMethod method, String path, String input, String user, String contentType,
			Integer activityTimeout) throws Exception {
		RestInvokeActivity config = RestjsonFactory.eINSTANCE.createRestInvokeActivity();
		TestHost.set(config, "resourcePath", path);
		TestHost.set(config, "httpMethod", method);
		TestHost.set(config, "transferEncoding", HttpTransferEncoding.BUFFERED);
		TestHost.set(config, "activityTimeout", activityTimeout);
		TestHost.set(config, "requestContentType", contentType);
		TestHost.set(config, "responseAcceptType", "json");
		Properties resource = new Properties();
		resource.setProperty("host", "127.0.0.1");
		resource.setProperty("port", String.valueOf(server.getAddress().getPort()));
		// Credentials are set only when a user is given; without them the echoed auth is null.
		if (user != null) {
			resource.setProperty("user", user);
			resource.setProperty("password", "secret");
		}
		RestInvoke<Node> activity = new RestInvoke<Node>();
		// The model and driver factory are set directly, and init runs after the activity context
		// is set and before execute.
		activity.model = config;
		activity.driverFactory = new HTTPClientDriverFactory(resource);
		activity.setActivityContext(host);
		activity.init();
		CompletableFuture<Serializable> result = new CompletableFuture<Serializable>();
		// The controller's callback completes the future with whatever the activity resumes with;
		// its timeout argument is ignored.
		AsyncActivityController controller = timeout -> result::complete;
		activity.execute(host.input("<input>" + input + "</input>"), host, controller);
		// Waits at most 10 seconds for the asynchronous result, then turns it into the output
		// node.
		return activity.postExecute(result.get(10, TimeUnit.SECONDS), host);
	}

	@Test
	public void getsWithPathQueryHeadersAndBasicAuth() throws Exception {
		// {id} is filled from PathParameters and q from QueryParameters, giving /orders/7?q=x,
		// while X-Trace comes from HttpHeaders and the Basic credentials from the user given.
		Node output = invoke(HTTPMethod.GET, "/orders/{id}",
				"<HttpHeaders><X-Trace>t1</X-Trace></HttpHeaders><PathParameters><id>7</id></PathParameters>"
						+ "<QueryParameters><q>x</q></QueryParameters>", "ann");
		assertEquals("200", host.text(output, "statusCode"));
		// A GET sends no Content-Type and no body, hence type=null and an empty body.
		assertEquals("GET /orders/7?q=x trace=t1 auth=Basic YW5uOnNlY3JldA== type=null body=",
				host.text(output, "asciiContent"));
	}

	@Test
	public void sendsBodyWithEachMethod() throws Exception {
		for (HTTPMethod method : new HTTPMethod[] { HTTPMethod.POST, HTTPMethod.PATCH }) {
			// For both POST and PATCH, the content type json is sent as application/json along
			// with the body.
			Node output = invoke(method, "/orders", "<MessageBody><asciiContent>{\"a\":1}</asciiContent></MessageBody>",
					null);
			assertEquals(method + " /orders trace=null auth=null type=application/json body={\"a\":1}",
					host.text(output, "asciiContent"));
		}
		Node output = invoke(HTTPMethod.PUT, "/orders",
				"<MessageBody><asciiContent>&lt;a&gt;1&lt;/a&gt;</asciiContent></MessageBody>", null, "xml");
		assertEquals("PUT /orders trace=null auth=null type=application/xml body=<a>1</a>", host.text(output, "asciiContent"));
		output = invoke(HTTPMethod.DELETE, "/orders/{id}", "<PathParameters><id>7</id></PathParameters>", null);
		assertEquals("DELETE /orders/7 trace=null auth=null type=null body=", host.text(output, "asciiContent"));
	}

	@Test
	public void invokesWithoutActivityTimeout() throws Exception {
		// A null activity timeout must still let the call complete.
		Node output = invoke(HTTPMethod.GET, "/orders", "", null, "json", null);
		assertEquals("200", host.text(output, "statusCode"));
	}

	@Test
	public void clientErrorStatusRaisesFault() throws Exception {
		try {
			invoke(HTTPMethod.GET, "/missing", "", null);
			fail("no fault");
		} catch (HttpClientException e) {
			// The 404 answer must surface as an HttpClientException whose message begins with this
			// error code.
			assertTrue(e.getMessage(), e.getMessage().startsWith("BW-RESTJSON-2000027"));
		}
	}
}
