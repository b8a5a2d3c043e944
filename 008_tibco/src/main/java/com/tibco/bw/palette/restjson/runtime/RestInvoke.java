/*
 * Runs one REST call per job as an asynchronous activity. init builds a single Jersey client over
 * the HTTP client shared resource's Apache connection manager, applies the authentication, proxy,
 * cookie and timeout settings, and makes a base WebTarget from the scheme, host, port and static
 * part of the resource path. execute marks the job pending with a timeout and submits a
 * RestInvokeRunnable to a thread pool. It records the task's Future by job id, so cancel can
 * interrupt it. The runnable adds path and query parameters and headers from the XML input, sends
 * the request, and hands either an XML result document or a fault to the completion notifier.
 * postExecute then turns that object into the activity output, or throws it as a fault and marks
 * the tracing span.
 */
package com.tibco.bw.palette.restjson.runtime;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.tibco.bw.palette.restjson.invoke.RestClientRequestFilter;
import com.tibco.bw.palette.restjson.invoke.RestClientResponseFilter;
import com.tibco.bw.palette.restjson.model.restjson.HTTPMethod;
import com.tibco.bw.palette.restjson.model.restjson.HttpTransferEncoding;
import com.tibco.bw.palette.restjson.model.restjson.RestInvokeActivity;
import com.tibco.bw.palette.restjson.runtime.connector.RestJSONConnectorProvider;
import com.tibco.bw.palette.restjson.runtime.exceptions.HttpClientException;
import com.tibco.bw.palette.restjson.runtime.exceptions.HttpCommunicationException;
import com.tibco.bw.palette.restjson.runtime.exceptions.HttpResponseException;
import com.tibco.bw.palette.restjson.runtime.exceptions.HttpServerException;
import com.tibco.bw.palette.restjson.runtime.resource.BWRestjsonMessageBundle;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.AsyncActivityController;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SerializableActivityResource;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.runtime.util.SerializableXMLDocument;
import com.tibco.bw.sharedresource.http.client.httpcomponents.HttpComponentsUtils;
import com.tibco.bw.sharedresource.http.client.runtime.HTTPClientDriverFactory;
import com.tibco.bw.sharedresource.http.runtime.interceptor.HttpEndpointInterceptorConstants;
import com.tibco.bw.sharedresource.http.runtime.proxy.HTTPProxyResource;
import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.trinity.identity.subject.runtime.SubjectResource;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.plugin.json.Logger;

import io.opentracing.Span;
import io.opentracing.tag.Tags;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import javax.security.auth.Subject;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;

import org.apache.http.HttpException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.genxdm.Model;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaComponent;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.ComplexType;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.JerseyClientBuilder;
import org.glassfish.jersey.client.RequestEntityProcessing;

/**
 * Generic in N, the node handle type of the XML model used for the activity's input and output
 * documents.
 */
public class RestInvoke<N> extends AsyncActivity<N> {

	/**
	 * Activity configuration: resource path, HTTP method, request content type, response accept
	 * type, activity timeout, transfer encoding and whether response headers are output.
	 */
	@Property
	public RestInvokeActivity model;

	/**
	 * Injected from the "httpClientSR" property. Its client configuration supplies host, port,
	 * scheme, authentication, proxy, cookie policy, timeouts, interceptors and an optional thread
	 * pool, and the factory also provides the connection manager.
	 */
	@Property(name = "httpClientSR")
	public HTTPClientDriverFactory driverFactory;
	/**
	 * Comes from the client configuration's thread pool resource when that yields one, otherwise
	 * from a cached pool built in init.
	 */
	private ExecutorService threadpool;

	/**
	 * Maps each job id to the Future of its submitted runnable. execute adds the entry, and cancel
	 * or postExecute removes it. A concurrent map lets different jobs put and remove entries
	 * without outside locking.
	 */
	ConcurrentHashMap<String, Future> executingTasks = new ConcurrentHashMap<String, Future>();

	/**
	 * Base target built once in init and shared by every job. Each runnable derives its own target
	 * from it, because path and queryParam return new WebTarget instances and leave this one
	 * unchanged.
	 */
	WebTarget resource;
	/**
	 * Local names of elements in the activity input and output XML. DynamicHeaders holds Header
	 * children, each with a Name and a Value child.
	 */
	private static final String HTTP_HEADERS_ELEMENT_NAME = "HttpHeaders";
	private static final String QUERY_PARAMS_ELEMENT_NAME = "QueryParameters";
	private static final String PATH_PARAMS_ELEMENT_NAME = "PathParameters";
	private static final String DYNAMIC_HEADERS = "DynamicHeaders";
	private static final String DYNAMIC_HEADER_ELEMENT = "Header";
	private static final String DYNAMIC_HEADER_NAME_NODE = "Name";
	private static final String DYNAMIC_HEADER_VALUE_NODE = "Value";

	/**
	 * Key under which the process's security Subject is read from the process context and then set
	 * as a request property on each call.
	 */
	public static final String SECURITY_CONTEXT_PROPERTY = "securityContext";
	private static final String FAULT_NS = "http://www.tibco.com/namespaces/tnt/plugins/restinvoke";

	/**
	 * Static, so it is shared by all instances. A ProcessingException whose cause has exactly one
	 * of these classes is reported as a communication failure.
	 */
	private static final ArrayList<Class> httpCommunicationExceptions = new ArrayList<Class>();

	/**
	 * Set once by init and read by execute for span tags. proxyURI stays null when no proxy is
	 * configured.
	 */
	private Client client;
	private String host;
	private int port;
	private URI url;
	private URI proxyURI;

	/**
	 * Builds the shared client and base target, and chooses the thread pool. A bad URI or a
	 * failure while registering filters stops initialisation with an ActivityLifecycleFault.
	 */
	@Override
	public void init() throws ActivityLifecycleFault {
		super.init();
		try {
			initHttpCommunicationExceptions();
			this.host = driverFactory.getClientConfiguration().getHost();
			this.port = driverFactory.getClientConfiguration().getPort();
			String resourcePath = this.model.getResourcePath();
			// Only the static prefix of the resource path goes into the base URL; placeholders are
			// filled per call. For example, "orders/{id}" becomes "orders/" and "orders?sort=asc"
			// becomes "orders", and either result then gets a leading slash.
			if (resourcePath.contains("{")) {
				resourcePath = resourcePath.substring(0, resourcePath.indexOf("{"));
			} else if (resourcePath.contains("?")) {
				resourcePath = resourcePath.substring(0, resourcePath.indexOf("?"));
			}
			if (!resourcePath.startsWith("/")) {
				resourcePath = "/" + resourcePath;
			}
			this.url = new URI(driverFactory.getClientConfiguration().getScheme() + "://" + host + ":" + port
					+ resourcePath);
			ClientConfig config = new ClientConfig();
			// The Apache connector reuses the shared resource's connection manager instead of
			// creating one per client.
			config.property("jersey.config.apache.client.connectionManager",
					driverFactory.getHttpComponentsConnectionManager());
			// BUFFERED makes Jersey buffer the whole request entity before sending, so the body
			// goes out with a Content-Length rather than chunked.
			if (this.model.getTransferEncoding() == HttpTransferEncoding.BUFFERED) {
				config.property("jersey.config.client.request.entity.processing", RequestEntityProcessing.BUFFERED);
			}

			// auth config
			if (driverFactory.getClientConfiguration().isAuthEnabled()) {

				// create creds provider
				ResourceReference reference = driverFactory.getClientConfiguration().getIdentityResource();
				// Without an identity resource, no credentials provider is set, although the
				// preemptive or non-preemptive setting below still applies.
				if (reference != null) {
					SubjectResource resource = (SubjectResource) reference.getResource();
					String username = resource.getUserName();
					String password = resource.getUserPassword();
					CredentialsProvider credsProvider = null;
					// A null or empty username or password stops init with a lifecycle fault
					// rather than sending requests that cannot authenticate.
					if ((username == null) || (password == null) || username.isEmpty() || password.isEmpty()) {
						throw new ActivityLifecycleFault(
								new LocalizedMessage(BWRestjsonMessageBundle.INVALID_AUTH_CONFIG));
					}
					credsProvider = new BasicCredentialsProvider();
					// The scope restricts these credentials to the target host and port.
					credsProvider.setCredentials(new AuthScope(host, port),
							new UsernamePasswordCredentials(username, password));
					// When authentication is on, proxy credentials join the same provider, scoped
					// to the proxy host and port, instead of being passed as Jersey proxy
					// properties.
					if (driverFactory.getClientConfiguration().getHTTPProxy() != null) {
						HTTPProxyResource proxy = (HTTPProxyResource) driverFactory.getClientConfiguration()
								.getHTTPProxy().getResource();
						addProxyURI(config, proxy);
						if (proxy.getIdentityResource() != null) {
							SubjectResource subjectResource = (SubjectResource) proxy.getIdentityResource()
									.getResource();
							String proxyusername = subjectResource.getUserName();
							String proxypassword = subjectResource.getUserPassword();
							if (credsProvider != null) {
								credsProvider.setCredentials(
										new AuthScope(proxy.getProxyHost(), Integer.parseInt(proxy.getProxyPort())),
										new UsernamePasswordCredentials(proxyusername, proxypassword));
							}
						}
					}
					if (credsProvider != null) {
						config.property("jersey.config.apache.client.credentialsProvider", credsProvider);
					}
				}
				// In non-preemptive mode, POST and PUT bodies are buffered so the body can be sent
				// again after the server answers with an authentication challenge.
				if (driverFactory.getClientConfiguration().isUseNonPreemptiveAuth()) {
					if ((this.model.getHttpMethod() == HTTPMethod.POST)
							|| (this.model.getHttpMethod() == HTTPMethod.PUT)) {
						config.property("jersey.config.client.request.entity.processing", RequestEntityProcessing.BUFFERED);
					}
				} else {
					// Preemptive mode sends basic credentials on the first request without waiting
					// for a challenge.
					config.property("jersey.config.apache.client.preemptiveBasicAuthentication", Boolean.valueOf(true));
				}

			}

			// proxy without client authentication: proxy credentials are
			// passed as jersey client properties
			if ((driverFactory.getClientConfiguration().getHTTPProxy() != null)
						&& !driverFactory.getClientConfiguration().isAuthEnabled()) {
					HTTPProxyResource proxy = (HTTPProxyResource) driverFactory.getClientConfiguration().getHTTPProxy()
							.getResource();
					addProxyURI(config, proxy);
					if (proxy.getIdentityResource() != null) {
						SubjectResource subjectResource = (SubjectResource) proxy.getIdentityResource().getResource();
						String proxyusername = subjectResource.getUserName();
						String proxypassword = subjectResource.getUserPassword();
						config.property("jersey.config.client.proxy.username", proxyusername);
						config.property("jersey.config.client.proxy.password", proxypassword);
					}
				}

			// cookie policy is passed as a configuration
			String cookie = driverFactory.getClientConfiguration().getCookiePolicy();
			// An empty policy or BEST_MATCH leaves the connector's default cookie handling. Any
			// other name is trimmed and mapped to a cookie spec for the request config.
			if ((cookie != null) && !cookie.isEmpty() && !cookie.equalsIgnoreCase("BEST_MATCH")) {
				String cookiePolicy = HttpComponentsUtils.getCookiePolicy(cookie.trim());
				RequestConfig cookieConfig = RequestConfig.custom().setCookieSpec(cookiePolicy).build();
				config.property("jersey.config.apache.client.requestConfig", cookieConfig);
			}

			// connection timeout is being set here as a default of jersey
			// client
			long connectionTimeout = driverFactory.getClientConfiguration().getConnectionTimeout();
			// The long timeout is narrowed to int for Jersey, so a value beyond int range would
			// wrap.
			config.property("jersey.config.client.connectTimeout", Long.valueOf(connectionTimeout).intValue());
			// Read timeout is being set here as a default of jersey client
			int readTimeout = driverFactory.getClientConfiguration().getSoTimeout();
			config.property("jersey.config.client.readTimeout", Integer.valueOf(readTimeout));

			// set the connector provider
			config.connectorProvider(new RestJSONConnectorProvider());

			this.client = JerseyClientBuilder.createClient(config);

			// Filters are registered on the client before the target is created, so the target
			// picks them up from the client's configuration.
			registerFilters();
			this.resource = this.client.target(this.url);
		} catch (URISyntaxException e) {
			throw new ActivityLifecycleFault(e);
		}
		// Any failure while reading or casting the configured pool is ignored, so the fallback
		// below applies.
		try {
			this.threadpool = (ThreadPoolExecutor) driverFactory.getClientConfiguration().getThreadPool().getResource();
		} catch (Throwable e) {
		}

		if (this.threadpool == null) {
			this.threadpool = Executors.newCachedThreadPool(super.threadFactory);
		}
	}

	/**
	 * Appends to the static list on each init, so repeated inits add duplicates, which contains
	 * still handles.
	 */
	private void initHttpCommunicationExceptions() {
		httpCommunicationExceptions.add(SocketTimeoutException.class);
		httpCommunicationExceptions.add(HttpException.class);
	}

	/**
	 * Does nothing unless interceptors are configured. The request and response filters share one
	 * interceptor list and one config map. That map holds the deployment unit name and version,
	 * the bw.appnode system property, which may be null, and the activity id as the policy id. Any
	 * failure becomes an ActivityLifecycleFault.
	 */
	private void registerFilters() {
		try {
			if ((this.driverFactory != null)
					&& !driverFactory.getClientConfiguration().getClientInterceptors().isEmpty()) {
				Map<String, String> interceptorConfig = new HashMap<String, String>();
				interceptorConfig.put(HttpEndpointInterceptorConstants.DEPLOYMENT_NAME_PROPERTY,
						this.activityContext.getDeploymentUnitName());
				interceptorConfig.put(HttpEndpointInterceptorConstants.DEPLOYMENT_VERSION_PROPERTY,
						this.activityContext.getDeploymentUnitVersion());
				interceptorConfig.put(HttpEndpointInterceptorConstants.APPNODE_NAME_PROPERTY,
						System.getProperty("bw.appnode"));
				interceptorConfig.put(HttpEndpointInterceptorConstants.POLICY_ID_PROPERTY,
						this.activityContext.getActivityId());
				this.client
						.register(new RestClientRequestFilter(driverFactory.getClientConfiguration()
								.getClientInterceptors(), this.activityContext
								.getActivityLogger(RestClientRequestFilter.class), interceptorConfig));
				this.client
						.register(new RestClientResponseFilter(driverFactory.getClientConfiguration()
								.getClientInterceptors(), this.activityContext
								.getActivityLogger(RestClientResponseFilter.class), interceptorConfig));
			}

		} catch (Throwable e) {
			throw new ActivityLifecycleFault(e);
		}
	}

	/**
	 * Always builds an http proxy URI. The proxyURI field is also read by execute for the span
	 * tag.
	 */
	private void addProxyURI(ClientConfig config, HTTPProxyResource proxy) {
		String proxyHost = proxy.getProxyHost();
		String proxyPortstr = proxy.getProxyPort();
		// falls back to 4480 when the configured port is not a number
		int proxyPort = 4480;
		try {
			proxyPort = Integer.parseInt(proxyPortstr);
		} catch (NumberFormatException e) {
		}
		this.proxyURI = URI.create("http://" + proxyHost + ":" + proxyPort);
		config.property("jersey.config.client.proxy.uri", this.proxyURI);
	}

	/**
	 * Removes the job's Future and cancels it with interruption. If the job has already finished
	 * and postExecute has removed its entry, this does nothing.
	 */
	@Override
	public void cancel(ProcessContext<N> pc) {
		if (this.executingTasks.containsKey(pc.getJobId())) {
			Future task = this.executingTasks.remove(pc.getJobId());
			task.cancel(true);
		}
	}

	/**
	 * Tags the span from init-time state, marks the job pending and hands the call to the thread
	 * pool. It returns before the request is sent, and the result arrives later through the
	 * notifier and postExecute.
	 */
	@Override
	public void execute(N input, ProcessContext<N> pc, AsyncActivityController controller) throws ActivityFault {
		Span activitySpan = pc.getActivitySpan();
		Integer activityTimeOut = this.model.getActivityTimeout();
		if (activitySpan != null) {
			if (activityTimeOut != null) {
				activitySpan.setTag("activityTimeout", activityTimeOut.intValue());
			}
			activitySpan.setTag("client", true);
			activitySpan.setTag("error", false);
			if (host != null) {
				activitySpan.setTag(Tags.PEER_HOSTNAME.getKey(), host);
			}
			activitySpan.setTag(Tags.PEER_PORT.getKey(), port);
			if (url != null) {
				activitySpan.setTag(Tags.HTTP_URL.getKey(), url.toString());
			}
			if (proxyURI != null) {
				activitySpan.setTag("jersey.config.client.proxy.uri", String.valueOf(proxyURI));
			}
		}

		// The activity timeout is in seconds and the notifier expects milliseconds: 30 becomes
		// 30000. With no activity timeout set, the wait is unbounded.
		AsyncActivityCompletionNotifier notifier = controller.setPending(activityTimeOut == null ? Long.MAX_VALUE : (activityTimeOut.intValue() * 1000));
		Subject subject = null;

		// The Subject stays null when the process has no security context resource.
		SerializableActivityResource contextResource = pc.getProcessSerializableResource(SECURITY_CONTEXT_PROPERTY);
		if (contextResource != null) {
			subject = (Subject) contextResource.getResource();
		}
		// This constructor does not set the runnable's span, so the span tagging inside the
		// runnable is skipped for tasks created here.
		RestInvokeRunnable task = new RestInvokeRunnable(resource, notifier, this.model, input, subject,
				this.activityLogger, pc.getProcessInstanceId(), pc.getProcessName());
		// The Future is stored under the job id so cancel can find it.
		this.executingTasks.put(pc.getJobId(), this.threadpool.submit(task));
	}

	/**
	 * Receives whatever the runnable passed to setReady. An XML document becomes the activity
	 * output. HttpResponseException and HttpCommunicationException are rethrown unchanged, and any
	 * other Throwable is wrapped in an ActivityFault. Any other object, including null, gives a
	 * null output.
	 */
	public N postExecute(Serializable output, ProcessContext<N> pc) throws ActivityFault {
		// The job is done, so its entry goes first and a later cancel finds nothing to interrupt.
		this.executingTasks.remove(pc.getJobId());
		if ((output instanceof SerializableXMLDocument)) {
			try {
				return (N) (((SerializableXMLDocument<N>) output)
						.getXMLDocument(getActivityContext().getXMLProcessingContext()));
			} catch (IOException e) {
				throw new ActivityFault(getActivityContext(), e);
			}
		}
		Span activitySpan = pc.getActivitySpan();
		// The specific exception types are checked before the generic Throwable branch, so they
		// keep their own type and errorType tag.
		if (((output instanceof HttpResponseException))) {
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag("errorType", "HttpResponseException");
				String locMsg = ((HttpResponseException) output).getLocalizedMessage();
				if (locMsg != null) {
					activitySpan.setTag("errorMessage", locMsg);
				}
			}
			throw ((HttpResponseException) output);
		} else if ((output instanceof HttpCommunicationException)) {
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				activitySpan.setTag("errorType", "HttpCommunicationException");
				String locMsg = ((HttpCommunicationException) output).getLocalizedMessage();
				if (locMsg != null) {
					activitySpan.setTag("errorMessage", locMsg);
				}
			}
			throw ((HttpCommunicationException) output);
		} else if ((output instanceof Throwable)) {
			if (activitySpan != null) {
				activitySpan.setTag(Tags.ERROR.getKey(), true);
				String locMsg = ((Throwable) output).getLocalizedMessage();
				if (locMsg != null) {
					activitySpan.setTag("errorMessage", locMsg);
				}
			}
			throw new ActivityFault(getActivityContext(), (Throwable) output);
		}

		return null;
	}

	/**
	 * Inner class, so it reaches getActivityContext and the outer constants. One instance serves
	 * one job. It keeps its own WebTarget reference, which it replaces as path and query
	 * parameters are applied.
	 */
	public class RestInvokeRunnable implements Runnable {

		/**
		 * Starts as the shared base target and is reassigned by checkAndUpdateResourcePath and
		 * addQueryParameters.
		 */
		private WebTarget resource;
		private final AsyncActivityCompletionNotifier notifier;
		private final RestInvokeActivity model;
		private final N input;
		/**
		 * The mutable XML model and the node factory are read from the activity context when the
		 * runnable is constructed.
		 */
		private final MutableModel<N> xmlModel;
		String activityInputNS;
		/**
		 * Looked up on the first response that needs output headers, then reused by this runnable.
		 */
		private SchemaComponent httpHeadersElement;
		private final NodeFactory<N> factory;
		private ElementDefinition httpFaultHeaders;
		private final Subject subject;
		/**
		 * Only the first constructor sets this, so with the other constructors every span tag in
		 * this class is skipped.
		 */
		private Span activitySpan;
		private ActivityLogger logger;
		private String processInstanceId;
		private String processName;

		/**
		 * Builds a runnable that also carries a tracing span, but no logger or process
		 * identifiers.
		 */
		public RestInvokeRunnable(WebTarget resource, AsyncActivityCompletionNotifier notifier,
				RestInvokeActivity model, N input, Subject subject, Span activitySpan) {
			this.resource = resource;
			this.notifier = notifier;
			this.model = model;
			this.input = input;
			this.xmlModel = getActivityContext().getXMLProcessingContext().getMutableContext().getModel();
			this.factory = getActivityContext().getXMLProcessingContext().getMutableContext().getNodeFactory();
			this.activityInputNS = getActivityContext().getActivityInputType().getTargetNamespace();
			this.subject = subject;
			this.activitySpan = activitySpan;

		}

		/**
		 * Builds a runnable with no span, logger or process identifiers.
		 */
		public RestInvokeRunnable(WebTarget resource, AsyncActivityCompletionNotifier notifier,
				RestInvokeActivity model, N input, Subject subject) {
			this.resource = resource;
			this.notifier = notifier;
			this.model = model;
			this.input = input;
			this.xmlModel = getActivityContext().getXMLProcessingContext().getMutableContext().getModel();
			this.factory = getActivityContext().getXMLProcessingContext().getMutableContext().getNodeFactory();
			this.activityInputNS = getActivityContext().getActivityInputType().getTargetNamespace();
			this.subject = subject;
		}

		/**
		 * The constructor execute uses. It adds the activity logger and process identifiers for
		 * tracing, but no span.
		 */
		public RestInvokeRunnable(WebTarget resource, AsyncActivityCompletionNotifier notifier,
				RestInvokeActivity model, N input, Subject subject, ActivityLogger logger, String processInstanceId,
				String processName) {
			this.resource = resource;
			this.notifier = notifier;
			this.model = model;
			this.input = input;
			this.xmlModel = getActivityContext().getXMLProcessingContext().getMutableContext().getModel();
			this.factory = getActivityContext().getXMLProcessingContext().getMutableContext().getNodeFactory();
			this.activityInputNS = getActivityContext().getActivityInputType().getTargetNamespace();
			this.subject = subject;
			this.logger = logger;
			this.processInstanceId = processInstanceId;
			this.processName = processName;
		}

		/**
		 * Every outcome, success or failure, ends in exactly one setReady call on the notifier.
		 * Exceptions thrown anywhere in the try, including the ActivityFaults for a missing
		 * content type or accept header, are caught and delivered, not thrown.
		 */
		@Override
		public void run() {

			try {
				String httpMethod = this.model.getHttpMethod().getLiteral();
				if (logger != null) {
					// Installs the activity logger for the static Logger. Both the success and
					// failure paths call removeLogger at the end.
					Logger.setLogger(logger);
				}
				Logger.trace("BW-RESTJSON-000024");
				if ((processInstanceId != null) && (processName != null)) {
					Logger.trace("BW-RESTJSON-000025", "Invoke REST API", processInstanceId, processName);
				}
				Logger.trace("BW-RESTJSON-2000015", httpMethod);
				if ((activitySpan != null)) {
					activitySpan.setTag(Tags.HTTP_METHOD.getKey(), httpMethod);
				}
				MediaType contentType = null;
				// Path parameters are applied before query parameters, and the request builder is
				// created only after both, because it takes the target as it is at that moment.
				checkAndUpdateResourcePath(input);
				addQueryParameters(input);
				Invocation.Builder builder = this.resource.request();

				if (subject != null) {
					builder.property(SECURITY_CONTEXT_PROPERTY, subject);
				}

				String requestPayload = null;
				Logger.trace("BW-RESTJSON-200009", resource.toString());
				// GET never reads a body. Other methods read MessageBody/asciiContent, but only
				// POST, PUT and PATCH send it. When there is no MessageBody, the payload and
				// content type stay null.
				if (!httpMethod.equals("GET")) {
					// get the input payload
					N messageBody = this.xmlModel.getFirstChildElementByName(this.input, "", "MessageBody");
					if (messageBody != null) {
						N asciiContent = this.xmlModel.getFirstChildElementByName(messageBody, "", "asciiContent");
						requestPayload = this.xmlModel.getStringValue(asciiContent);
						Logger.trace("BW-RESTJSON-200009", requestPayload);
						// A request type of "xml" or "json" picks the standard media type. Any
						// other value needs a Content-Type entry under the input HttpHeaders, such
						// as "text/plain". Without one, the activity faults.
						if (this.model.getRequestContentType().equalsIgnoreCase("xml")) {
							contentType = MediaType.APPLICATION_XML_TYPE;
						} else if (this.model.getRequestContentType().equalsIgnoreCase("json")) {
							contentType = MediaType.APPLICATION_JSON_TYPE;
						} else {
							String customContentType = getContentTypeHeader();
							if ((customContentType != null) && !customContentType.isEmpty()) {
								contentType = MediaType.valueOf(customContentType);
							} else {
								throw new ActivityFault(activityContext, ActivityFault.createLocalizedMessage(
										BWRestjsonMessageBundle.CONTENT_TYPE_MISSING, new Object[0]));
							}
						}
						Logger.trace("BW-RESTJSON-2000017", contentType.toString());

						Logger.trace("BW-RESTJSON-200006", httpMethod);
					} else {
						Logger.trace("BW-RESTJSON-200007", httpMethod);
					}
				} else {
					Logger.trace("BW-RESTJSON-200007", httpMethod);
				}
				List<MediaType> responseTypes = new ArrayList<MediaType>();
				// get the response accept type
				if (this.model.getResponseAcceptType().equalsIgnoreCase("xml")) {
					builder.accept(new MediaType[] { MediaType.APPLICATION_XML_TYPE });
					Logger.trace("BW-RESTJSON-2000016", this.model.getResponseAcceptType());
				} else if (this.model.getResponseAcceptType().equalsIgnoreCase("json")) {
					builder.accept(new MediaType[] { MediaType.APPLICATION_JSON_TYPE });
					Logger.trace("BW-RESTJSON-2000016", this.model.getResponseAcceptType());
				} else {
					String acceptMediaType = getAcceptTypeHeader();
					if ((acceptMediaType != null) && !acceptMediaType.isEmpty()) {

						builder.accept(new String[] { acceptMediaType });
						Logger.trace("BW-RESTJSON-2000016", acceptMediaType);
					} else {
						throw new ActivityFault(activityContext, ActivityFault.createLocalizedMessage(
								BWRestjsonMessageBundle.ACCEPT_HEADER_MISSING, new Object[0]));
					}
				}

				// set the httpheaders if passed by the user during activity
				// execution
				setOutboundHttpHeaders(builder);
				Response response = null;
				switch (this.model.getHttpMethod().getValue()) {
				case 0: // Get
					response = builder.get(Response.class);
					break;
				case 1: // POST
					response = builder.post(Entity.entity(requestPayload, contentType), Response.class);
					break;
				case 2: // PUT
					response = builder.put(Entity.entity(requestPayload, contentType), Response.class);
					break;
				case 3: // DELETE
					response = builder.delete(Response.class);
					break;
				case 4: // PATCH
					// PATCH without a payload ends in an exception that the catch block hands to
					// the notifier.
					if (requestPayload != null) {
						response = builder.method("PATCH", Entity.entity(requestPayload, contentType));
					} else {
						throw new Exception("Required input message. Better Exception Handling goes here...");
					}

					break;
				}
				Response.Status.Family responseFamily = response.getStatusInfo().getFamily();
				// Only 4xx and 5xx count as failures. A 302 or 204, for example, produces normal
				// output with that statusCode.
				if ((responseFamily != Response.Status.Family.CLIENT_ERROR)
						&& (responseFamily != Response.Status.Family.SERVER_ERROR)) {
					N responseNode = buildResponseNode(response);
					if ((activitySpan != null)) {
						activitySpan.setTag(Tags.HTTP_STATUS.getKey(), response.getStatus());
					}
					SerializableXMLDocument<N> xmlDoc = new SerializableXMLDocument<N>(
							getActivityContext().getXMLProcessingContext(), responseNode);
					if (response != null) {
						Logger.trace("BW-RESTJSON-2000010", response.toString());
					}
					// The document is passed as the result, and postExecute turns it back into a
					// node.
					notifier.setReady(xmlDoc);

				} else {

					// The fault carries the response and a localized message built with the
					// request URI. It is passed to the notifier, not thrown, so postExecute is
					// what throws it.
					ActivityFault fault = null;
					BundleMessage faultMessage;
					if (responseFamily == Response.Status.Family.CLIENT_ERROR) {
						faultMessage = BWRestjsonMessageBundle.REST_CLIENT_4XX_ERROR;
						LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(faultMessage, new Object[] { resource.getUri() });
						fault = new HttpClientException(getActivityContext(), locMsg, response);
						if (activitySpan != null) {
							activitySpan.setTag("errorType", Response.Status.Family.CLIENT_ERROR.name());
							if (locMsg != null && locMsg.getLocalizedMessage() != null) {
								activitySpan.setTag("errorMessage", locMsg.getLocalizedMessage());
							}
						}

					} else {
						faultMessage = BWRestjsonMessageBundle.REST_SERVER_5XX_ERROR;
						LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(faultMessage, new Object[] { resource.getUri() });
						fault = new HttpServerException(getActivityContext(), locMsg, response);
						if (activitySpan != null) {
							activitySpan.setTag("errorType", Response.Status.Family.SERVER_ERROR.name());
							if (locMsg != null && locMsg.getLocalizedMessage() != null) {
								activitySpan.setTag("errorMessage", locMsg.getLocalizedMessage());
							}
						}
					}
					if (activitySpan != null) {
						activitySpan.setTag(Tags.ERROR.getKey(), true);
					}
					Logger.trace("BW-RESTJSON-100015", faultMessage.toString());

					this.notifier.setReady(fault);
				}
				Logger.trace("BW-RESTJSON-3000004");
				Logger.trace("BW-RESTJSON-000026", "Invoke REST API");
				Logger.trace("BW-RESTJSON-000024");
				Logger.removeLogger();
			} catch (Throwable e) {
				if ((activitySpan != null)) {
					activitySpan.setTag(Tags.ERROR.getKey(), true);
				}
				// Jersey wraps transport failures in ProcessingException. If the cause is, for
				// example, a SocketTimeoutException, the failure is reported as an
				// HttpCommunicationException. Other throwables are passed on as they are, and
				// postExecute wraps them in an ActivityFault.
				if ((e instanceof ProcessingException)) {
					// check the cause of the exception
					Throwable cause = e.getCause();
					if (isHttpCommunicationException(cause)) {
						LocalizedMessage locMsg = ActivityFault.createLocalizedMessage(
								BWRestjsonMessageBundle.REST_HTTP_COMM_ERROR, new Object[] { resource.getUri() });
						HttpCommunicationException wrapperException = new HttpCommunicationException(getActivityContext(),
								locMsg, e);
						if (activitySpan != null) {
							activitySpan.setTag("errorType", "HttpCommunicationException");
							if (locMsg != null && locMsg.getLocalizedMessage() != null) {
								activitySpan.setTag("errorMessage", locMsg.getLocalizedMessage());
							}
						}
						this.notifier.setReady(wrapperException);
					} else {
						this.notifier.setReady(e);
					}

				} else {
					notifier.setReady(e);
				}

				if (e != null) {

					Logger.trace("BW-RESTJSON-2000019", e.getMessage());

				}
				Logger.trace("BW-RESTJSON-000026", "Invoke REST API");
				Logger.trace("BW-RESTJSON-000024");
				Logger.removeLogger();
			}
		}

		/**
		 * The list is matched by exact class, but any IOException subclass matches through
		 * instanceof. A null cause returns false.
		 */
		private boolean isHttpCommunicationException(Throwable cause) {
			if ((cause != null) && (RestInvoke.httpCommunicationExceptions.contains(cause.getClass()))) {
				return true;
			}
			if ((cause instanceof IOException)) {
				return true;
			}
			return false;
		}

		private String getAcceptTypeHeader() {
			return getHeaderString("Accept");
		}

		private String getContentTypeHeader() {

			return getHeaderString("Content-Type");
		}

		/**
		 * Returns the text of the first child of the input HttpHeaders whose local name matches,
		 * ignoring case. Elements with no children, such as an empty element, are skipped. Returns
		 * null when the input, the HttpHeaders element or a match is absent.
		 */
		private String getHeaderString(String headerNameToMatch) {
			if (this.input != null) {

				Model<N> model = getActivityContext().getXMLProcessingContext().getModel();
				N headerElement = model.getFirstChildElementByName(this.input, "", "HttpHeaders");
				if (headerElement != null) {

					Iterable<N> headers = model.getChildElements(headerElement);
					for (N headernode : headers) {
						if (model.hasChildren(headernode)) {
							String headerName = model.getLocalName(headernode);
							if (headerName.equalsIgnoreCase(headerNameToMatch)) {
								String headerValue = model.getStringValue(headernode);

								return headerValue;
							}
						}
					}
					return null;
				}
			}
			return null;
		}

		/*
		 * Check if there are any path parameters. If they exist, update the
		 * resourcepath with these values provided via the input.
		 */
		private void checkAndUpdateResourcePath(N inputNode) {
			if (inputNode != null) {
				N pathParams = xmlModel.getFirstChildElementByName(inputNode, activityInputNS, PATH_PARAMS_ELEMENT_NAME);
				if (pathParams != null) {
					// get the resourcePath

					String resourcePath = model.getResourcePath();
					// remove the non dynamic part of the resourcePath
					resourcePath = resourcePath.substring(resourcePath.indexOf("{"));
					if (resourcePath.contains("?")) {
						resourcePath = resourcePath.substring(0, resourcePath.indexOf("?"));
					}
					Iterable<N> pathElements = xmlModel.getChildElements(pathParams);
					for (final N pathElement : pathElements) {
						/*
						 * Extract the name and the value of the path element
						 */
						String pathElementValue = xmlModel.getStringValue(pathElement);
						if (pathElementValue != null) {
							String pathElementName = "{" + xmlModel.getLocalName(pathElement) + "}";
							// replace the pathElementName with the path
							// element value in the resourcePath
							resourcePath = resourcePath.replace(pathElementName, pathElementValue);

						}

					}
					// Runs only when a PathParameters element exists, and appends the filled
					// template under the base path.
					resource = resource.path(resourcePath);
					if ((activitySpan != null) && (resourcePath != null)) {

						activitySpan.setTag("ResourcePath", resourcePath);
					}

				}
			}
		}

		/*
		 * Checks if there are any queryParameters passed in via the activity
		 * input. If they are passed in, then update the resource WebTarget
		 * member with the values that have been provided via the input parms
		 */
		private void addQueryParameters(N inputNode) {
			// Each child of QueryParameters becomes one query parameter named after its local
			// name, so <sort>asc</sort> adds sort=asc. A repeated name adds another value.
			if (inputNode != null) {
				N queryParamsNode = xmlModel.getFirstChildElementByName(inputNode, activityInputNS,
						QUERY_PARAMS_ELEMENT_NAME);

				if (queryParamsNode != null) {
					// get the iterator of all the parmas nodes
					Iterable<N> queryParameters = xmlModel.getChildElements(queryParamsNode);
					for (final N paramNode : queryParameters) {
						/*
						 * Extract the name and the values and add to the web
						 * target
						 */
						String nodeName = xmlModel.getLocalName(paramNode);
						String nodeValue = xmlModel.getStringValue(paramNode);
						resource = resource.queryParam(nodeName, new Object[] { nodeValue });
					}
				}
			}
		}

		/**
		 * Reads the whole body as a String, which consumes the entity. It builds the output
		 * element with, in this order: HttpHeaders when enabled, statusCode, reasonPhrase when
		 * present, and MessageBody/asciiContent. The child elements have no namespace.
		 */
		private N buildResponseNode(Response response) throws JsonParseException, JsonMappingException, IOException {
			N retVal = null;
			if (response != null) {
				String status = String.valueOf(response.getStatus());
				String asciiContent = response.readEntity(String.class);
				NodeFactory<N> factory = getActivityContext().getXMLProcessingContext().getMutableContext()
						.getNodeFactory();
				MutableModel<N> mutableModel = getActivityContext().getXMLProcessingContext().getMutableContext()
						.getModel();

				ElementDefinition outputElement = getActivityContext().getActivityOutputType();

				retVal = factory.createElement(outputElement.getTargetNamespace(), outputElement.getLocalName(), "");

				// check if the response http headers has to be enabled
				if (model.isEnableHTTPResponseHeaders()) {
					// create the http response headers
					// create the element "HttpHeaders"
					String tns = outputElement.getTargetNamespace();
					QName headerQ = new QName(tns, HTTP_HEADERS_ELEMENT_NAME);
					N httpHeadersNode;
					if (this.httpHeadersElement == null) {
						this.httpHeadersElement = getHttpHeadersElementFromOutput();
					}

					/*
					 * Extract all the header parms from the response and set
					 * them as out put
					 */
					httpHeadersNode = getInboundHttpHeadersNode(response, factory, mutableModel,
							(ElementDefinition) this.httpHeadersElement);
					if (httpHeadersNode != null) {
						mutableModel.appendChild(retVal, httpHeadersNode);
					}
				}
				final N statusCodeNode = factory.createElement("", "statusCode", "");
				final N statusCodeValue = factory.createText(status);
				mutableModel.appendChild(statusCodeNode, statusCodeValue);
				// set it to the out put node
				mutableModel.appendChild(retVal, statusCodeNode);
				String reasonPhrase = response.getStatusInfo().getReasonPhrase();
				if (reasonPhrase != null) {
					final N reasonPhraseElement = factory.createElement("", "reasonPhrase", "");
					final N reasonPhraseValue = factory.createText(reasonPhrase);
					mutableModel.appendChild(reasonPhraseElement, reasonPhraseValue);
					mutableModel.appendChild(retVal, reasonPhraseElement);
				}

				if (asciiContent != null) {
					// create the MessageBody node
					final N messageBodyNode = factory.createElement("", "MessageBody", "");
					final N asciiContentNode = factory.createElement("", "asciiContent", "");
					final N asciiContentValue = factory.createText(asciiContent);
					mutableModel.appendChild(asciiContentNode, asciiContentValue);
					mutableModel.appendChild(messageBodyNode, asciiContentNode);
					// add the asciiContent node to the return value
					mutableModel.appendChild(retVal, messageBodyNode);
				}
			}
			return retVal;
		}

		/**
		 * Scans the top-level particles of the output type's content model for an element named
		 * HttpHeaders. Returns null if the output has no such element.
		 */
		private ElementDefinition getHttpHeadersElementFromOutput() {
			ElementDefinition retVal = null;
			ElementDefinition output = getActivityContext().getActivityOutputType();
			if (output != null) {
				ComplexType outputType = (ComplexType) output.getType();

				if (outputType != null) {

					final List<SchemaParticle> elements = outputType.getContentType().getContentModel().getTerm()
							.getParticles();
					for (final SchemaParticle particle : elements) {
						final ParticleTerm term = particle.getTerm();
						if ((term instanceof ElementDefinition)) {
							String name = ((ElementDefinition) term).getLocalName();
							if (name.equals("HttpHeaders")) {
								retVal = (ElementDefinition) term;
								break;
							}
						}
					}
				}
			}
			return retVal;
		}

		/*
		 * Checks if any http headers have been provided via the activity input
		 * message. Ignore those headers which are set by the runtime during
		 * execution. Inspect those headers which are dynamic in nature, set
		 * those headers in the current http transaction.
		 */
		private void setOutboundHttpHeaders(Invocation.Builder builder) {
			if (this.input != null) {
				// get the httpHeaders
				Model<N> model = getActivityContext().getXMLProcessingContext().getModel();
				N headerElement = model.getFirstChildElementByName(this.input, "", "HttpHeaders");
				if (headerElement != null) {
					// get the iterator of all the parmas nodes
					Iterable<N> headers = model.getChildElements(headerElement);
					for (N headernode : headers) {
						// check if the header is dynamic in nature
						if (!model.getLocalName(headernode).equalsIgnoreCase(DYNAMIC_HEADERS)) {
							String headerName = model.getLocalName(headernode);
							String headerValue = model.getStringValue(headernode);

							if (("accept".equalsIgnoreCase(headerName))
									&& (this.model.getResponseAcceptType().equalsIgnoreCase("xml") || this.model
											.getResponseAcceptType().equalsIgnoreCase("json"))) {
								// if any of the values of the accept header
								// match with those defined by the user, leave
								// it
								String[] commaValues = headerValue.split(",");
								for (String s : commaValues) {
									if (s.equalsIgnoreCase("application/json")
											|| s.equalsIgnoreCase("application/xml")) {
										continue; // skip elements that match the
												// accept type specified by the
												// activity
									}
									builder.header(headerName, s);
								}
							} else if (!"accept".equalsIgnoreCase(headerName)) { // if
																					// it is
																					// a
																					// normal
																					// header,
																					// set
																					// it
																					// here
								builder.header(headerName, headerValue);
							}

						}
					}
					// handle the dynamic http headers
					N dynamicHeaders = model.getFirstChildElementByName(headerElement, "", "DynamicHeaders");
					if (dynamicHeaders != null) { // if there are dynamic
													// headers
						Iterable<N> allDynamicHeaders = this.xmlModel.getChildElements(dynamicHeaders);
						for (N header : allDynamicHeaders) { // Get all the
																// Header
																// elements, each
																// header has a
																// Name & Value
							N nameNode = this.xmlModel.getFirstChildElementByName(header, "", "Name");
							N valueNode = this.xmlModel.getFirstChildElementByName(header, "", "Value");
							String headerName = this.xmlModel.getStringValue(nameNode);
							String headerValue = this.xmlModel.getStringValue(valueNode);
							builder.header(headerName, headerValue);
						}
					}
				}

			}
		}

		/**
		 * Returns null when the response has no headers. Headers declared in the schema become
		 * elements of the same name, in schema order. All remaining headers go under
		 * DynamicHeaders as Header elements, each with a Name and a Value.
		 */
		private N getInboundHttpHeadersNode(Response response, NodeFactory<N> factory, MutableModel<N> model,
				ElementDefinition httpHeaders) {

			MultivaluedMap<java.lang.String, java.lang.String> headers = response.getStringHeaders();
			if (headers.size() == 0) {
				return null;
			}
			N retVal = factory.createElement(httpHeaders.getTargetNamespace(), HTTP_HEADERS_ELEMENT_NAME, "");

			ComplexType httpHeadersType = (ComplexType) httpHeaders.getType();
			List<String> values = null;
			List<String> extractedHeaders = new ArrayList<String>();
			if (httpHeadersType != null) {
				List<SchemaParticle> allParticles = httpHeadersType.getContentType().getContentModel().getTerm()
						.getParticles();
				for (SchemaParticle schemaParticle : allParticles) {
					ParticleTerm term = schemaParticle.getTerm();
					if (term instanceof ElementDefinition) {
						ElementDefinition element = (ElementDefinition) term;
						String elementName = element.getLocalName();
						if (elementName.equalsIgnoreCase(DYNAMIC_HEADERS)) {
							continue;
						}
						extractedHeaders.add(elementName); // keep track of the
															// statically
															// defined headers
						values = headers.get(elementName);
						extractHttpTransportHeader(values, factory, model, retVal, elementName);
					}
				}
			}
			N dynamicHeadersRoot = null;
			Set<String> headerKeys = headers.keySet();
			// for the remaining non static headers - handle them here
			headerKeys.removeAll(extractedHeaders);
			for (String key : headerKeys) {
				values = headers.get(key);
				if ((values != null) && (values.size() > 0)) {
					if (dynamicHeadersRoot == null) {
						dynamicHeadersRoot = factory.createElement("", DYNAMIC_HEADERS, "");
					}
					StringBuffer buffer = new StringBuffer();
					for (String string : values) {
						buffer.append(string);
					}
					String value = buffer.toString();
					// create a Header Element
					N header_element = factory.createElement(null, DYNAMIC_HEADER_ELEMENT, null);
					// create a name node
					N headerName_element = factory.createElement(null, DYNAMIC_HEADER_NAME_NODE, null);
					// now create the headername value
					N headerName_value = factory.createText(key);
					model.appendChild(headerName_element, headerName_value);
					// create the headervalue node
					N headerValue_element = factory.createElement(null, DYNAMIC_HEADER_VALUE_NODE, null);
					// now create header value value
					N headerValue_value = factory.createText(value);
					model.appendChild(headerValue_element, headerValue_value);

					// append name and value into header element
					model.appendChild(header_element, headerName_element);
					model.appendChild(header_element, headerValue_element);

					// append the header element into dynamicheaders
					model.appendChild(dynamicHeadersRoot, header_element);

				}

			}
			if (dynamicHeadersRoot != null) {
				model.appendChild(retVal, dynamicHeadersRoot);
			}
			return retVal;
		}

		/**
		 * Joins all values of one header with no separator, so ["a","b"] becomes "ab", and appends
		 * one element named after the header. A null or empty list adds nothing.
		 */
		public void extractHttpTransportHeader(List<String> values, NodeFactory<N> factory, MutableModel<N> model,
				N headersElement, String headerName) {

			if ((values != null) && (values.size() > 0)) {
				StringBuffer buffer = new StringBuffer();
				for (String string : values) {
					buffer.append(string);
				}
				String value = buffer.toString();

				final N header = factory.createElement(null, headerName, null);
				final N headerValue = factory.createText(value);
				model.appendChild(header, headerValue);
				model.appendChild(headersElement, header);
			}

		}

		/**
		 * Splits on "{" and keeps the text before each "}". For example, "a/{id}/b/{name}" gives
		 * the tokens "a/", "id}/b/" and "name}", and the result ["id", "name"]. Tokens without "}"
		 * are ignored.
		 */
		public List<String> getPathParameterNames(String path) {
			StringTokenizer tokens = new StringTokenizer(path, "{");
			List<String> paramList = new java.util.ArrayList<String>();
			while (tokens.hasMoreTokens()) {
				String param = tokens.nextToken();
				int rightBracket = param.indexOf("}");
				if (rightBracket != -1) {
					param = param.substring(0, rightBracket);
					paramList.add(param);
				}
			}
			return paramList;
		}

	}

}
