/*
 * Sends an HTTP request for each job, and an asynchronous receiver handles the response.
 * setConfigParms builds an in/out store and loads the input, output and error schemas from it.
 * init sets up the HTTP client, compiles the configuration, creates a thread pool named after the
 * activity, and initialises global resources. destroy releases them in reverse. For each call,
 * eval builds the target URI from the input data and creates a transport driver. It holds a
 * wrapper of that driver under a key made from the invocation name, prepares the message, marks
 * the controller pending, and sends. postEval and cancelled remove that held wrapper, and
 * cancelled also sets its timeout flag. getConfigErrors checks the host, the authentication
 * identity, the NTLM domain, the inline parameter names and SSL.
 */
package com.tibco.plugin.http.client;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceXiNodeUtilities;
import com.tibco.bw.service.serviceAgent.GlobalResources;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.util.ThreadPool;
import com.tibco.plugin.http.InlineParametersValidationUtilities;
import com.tibco.plugin.share.ConfigErrorChecker;
import com.tibco.plugin.share.http.HttpInputValidationException;
import com.tibco.plugin.share.http.TransportDriverWrapper;
import com.tibco.plugin.share.http.URLException;
import com.tibco.plugin.share.http.client.HTTPPluginTransportMessage;
import com.tibco.plugin.share.http.client.HttpClientUtilities;
import com.tibco.plugin.share.http.client.HttpCommunicationException;
import com.tibco.plugin.share.http.client.HttpConnectionManagerUtils;
import com.tibco.plugin.share.http.client.HttpInitClientException;
import com.tibco.plugin.share.http.client.HttpRequestActivityConstants;
import com.tibco.plugin.share.http.client.HttpRequestActivityXiNodeUtilities;
import com.tibco.plugin.share.http.client.HttpTransportReceiver;
import com.tibco.plugin.share.http.client.SSLClientUtilities;
import com.tibco.plugin.share.http.exceptions.HTTPException;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.SecurityConstants;
import com.tibco.security.AXSecurityException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class HttpRequestActivity extends Activity implements HttpRequestActivityConstants {

    /**
     * Created in configure; it supplies the schemas and the header lists that each request uses.
     */
    protected HttpRequestActivityInOutStore inOutStore;

    /**
     * Built in init rather than setConfigParms, so processRequest and destroy rely on init having
     * completed.
     */
    protected HttpRequestActivityConfiguration compiledConf;

    protected SmElement inputClass;

    protected SmElement outputClass;

    protected SmElement[] errorClasses;

    /**
     * One pool per activity instance, passed to every transport driver this activity creates and
     * destroyed in destroy.
     */
    private ThreadPool threadPool;

    static {
        // Registers the HTTP plugin message bundle once at class load, so the BW-HTTP error codes
        // used below resolve.
        ConfigErrorsHelperBW.addResourceBundle(HTTPException.HTTP_PLUGIN_MSG, HTTPException.HTTP_PACKAGE,
                HTTPException.HTTP_MAPPING_RESOURCE);
    }

    static {
        ConfigErrorsHelperBW.addPropertiesBundle("httppalette.httpRequest", "com.tibco.plugin.http.Resources");
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }

    public HttpRequestActivity() {

    }

    @Override
    public void setConfigParms(XiNode configParms, RepoAgent repoAgent, ProcessDefinitionContext procDef) throws ActivityException {
        // The base class stores the configuration before configure builds the in/out store and
        // loads the schemas.
        super.setConfigParms(configParms, repoAgent);
        configure(configParms, repoAgent, procDef);
    }

    @Override
    public void init(ActivityContext context) throws ActivityException {
        // Activity init
        super.init(context);

        // The HTTP client is set up before the compiled configuration is created from the config
        // parameters.
        HttpClientUtilities.initHttpClient();

        try {
            // Configuration init
            createConfiguration(context);
        } catch (HttpInitClientException e) {
            // Rethrowing ends init here, so neither the thread pool nor the global resources are
            // created after a configuration failure.
            throw e;
        }
        
        // The pool name comes from the activity name.
        this.threadPool = HttpClientUtilities.createThreadPool(getName());
        GlobalResources.init(repoAgent);
    }

    public void destroy() throws Exception {
        // The connection manager is shut down only in persistent mode; it comes from compiledConf,
        // so init must have run.
        if(HttpConnectionManagerUtils.usePersistentConnectionManager())
        {
        	HttpConnectionManagerUtils.shutdownPersistentConnectionManager(compiledConf.getConnectionManager());
        }
        
        // The null check covers a destroy after an init that failed before the pool was created.
        if (this.threadPool != null) {
        	this.threadPool.destroy();
        }
        GlobalResources.clear();
    }

    public XiNode eval(ProcessContext processContext, XiNode pExecuteInputNode) throws ActivityException {
        // The first child of the input is the request data; the wrapper element is skipped.
        XiNode dataNode = XiChild.getFirstChild(pExecuteInputNode);
        // The response arrives later through the receiver, so eval itself has nothing to return.
        processRequest(processContext, dataNode);
        return null;
    }
    
    protected void processRequest(ProcessContext processContext,
                                         XiNode dataNode) throws URLException,
                                                                           HttpInputValidationException,
                                                                           HttpInitClientException,
                                                                           HttpCommunicationException {
        traceNode("Sending an HTTP request with the following input data:\n", dataNode);

        HTTPPluginTransportMessage message = new HTTPPluginTransportMessage();
        // The new MIME support setting is copied from the compiled configuration into each
        // message.
        message.setNewMimeSupport(compiledConf.isNewMimeSupport());
        // The URL needs to be computed here, not in the configuration,
        // because in case of an "inline parameters"
        // it needs the provided input data

        TransportUri transportUri = HttpRequestActivityUtilities.createTransportUri(dataNode,
                                                                                    getConfigParms());
        traceMessage("Sending an HTTP request to: " + transportUri.toString());

        // A security tracer is passed only when the activity is tracing; otherwise the driver gets
        // null.
        PrintStream securityTracer = context.isTracing() ? SecurityConstants.SECURITY_TRACER
                : null;

        TransportDriver transportDriver = null;
        TransportDriverWrapper transportDriverWrapper;
        // A new driver is created per request from the URI, compiled configuration, compatibility
        // flag, tracer and the shared pool.
        try {
            // Create the driver
            transportDriver = HttpClientUtilities.createTransportDriver(transportUri,
                                                                    compiledConf,
                                                                    isCompatibility20Enabled(),
                                                                    false,
                                                                    securityTracer,
                                                                    threadPool,
                                                                    false);
            // Hold the driver so that cancelled() can flag the timeout on it
            transportDriverWrapper = new TransportDriverWrapper(transportDriver);
            // The key is the invocation name plus TRANSPORT_HTTP_DRIVER; postEval and cancelled
            // rebuild the same key to find this wrapper.
            processContext.addToHeldResource(processContext.getInvocationName()
                    + TransportDriverWrapper.TRANSPORT_HTTP_DRIVER, transportDriverWrapper);

        } catch (AXSecurityException e) {
            // Security and I/O failures while creating the driver both map to BW-HTTP-100100.
            throw new HttpInitClientException(e, "BW-HTTP-100100");
        } catch (IOException e) {
            throw new HttpInitClientException(e, "BW-HTTP-100100");
        }

        // The header lists come from the in/out store built at configuration time, not from this
        // request's data.
        ArrayList repeatingHeaders = inOutStore.getRepeatingHeaders();
        ArrayList nonRepeatingHeaders = inOutStore.getNonRepeatingHeaders();

        // Fills the message for the driver from the input data, compiled configuration and both
        // header lists.
        HttpRequestActivityUtilities.prepareRequest(transportDriver,
                                                    transportUri,
                                                    message,
                                                    dataNode,
                                                    compiledConf,
                                                    repeatingHeaders,
                                                    nonRepeatingHeaders);

        // The same controller is marked pending below and handed to the receiver that processes
        // the response.
        ActivityController ctrl = processContext.getActivityController();

        // Create the receiver
        HttpTransportReceiver receiver = new HttpTransportReceiver(context,
                                                                   ctrl,
                                                                   getOutputClass(),
                                                                   compiledConf.isCompatible2X(), compiledConf.isNewMimeSupport(),HttpEventSourceXiNodeUtilities.getFilePolicyReader(configParms));

        // Timeout
        int timeout = HttpRequestActivityXiNodeUtilities.getTimeoutInSendReceiveInput(dataNode);

        // Set pending
        ctrl.setPending(timeout);
        // setPending already received the raw value; only the driver gets the clamped one, so an
        // input of -5 gives setPending(-5) and a send timeout of 0.
        timeout = clampNonNegative(timeout);

        // Setting the jobId
        message.getTransportContext().getFieldMap().put("bw:JobId", processContext.getActivityController().toString());
        
        // Send the message
        try {
            // The receiver built above gets the response; an I/O failure while sending becomes
            // BW-HTTP-100305.
            transportDriver.sendMessage(message, receiver, timeout);
        } catch (IOException e) {
            throw new HttpCommunicationException(e, "BW-HTTP-100305");
        }

    }


    public SmElement getConfigClass() {
        return HttpRequestActivityXiNodeUtilities.getHttpRequestConfig();
    }

    public SmElement getInputClass() {
        return inputClass;
    }

    public SmElement getOutputClass() {
        return outputClass;
    }

    public SmElement[] getErrorClasses() {
        // Null when the in/out store was not created.
        return errorClasses;
    }

    private boolean isCompatibility20Enabled() {
        // Read from the config parameters on each request rather than cached.
        return HttpRequestActivityXiNodeUtilities.getCompatibility20InSendReceiveConfig(getConfigParms());
    }

    private void configure(XiNode configParms, RepoAgent repoAgent, ProcessDefinitionContext procDef) throws HttpInitClientException {
        // Built from the config parameters, repository agent, activity URI, process definition
        // context and activity context.
        inOutStore = new HttpRequestActivityInOutStore(configParms,
                                                       repoAgent,
                                                       getURI(),
                                                       procDef,
                                                       context);

        // Each loader reads from the store just created, so the store must exist before they run.
        loadInputClass();
        loadOutputClass();
        loadErrorClasses();
    }

    private void loadInputClass() throws HttpInitClientException {
        try {
            // Any exception from the store is wrapped as BW-HTTP-100105.
            inputClass = (inOutStore != null) ? inOutStore.getInputClass() : null;
        } catch (Exception e) {
            throw new HttpInitClientException(e, "BW-HTTP-100105");
        }
    }


    @Override
    public XiNode postEval(ProcessContext ctx, Object state)throws ActivityException {
        // Releases the wrapper held under the same key that processRequest used for this
        // invocation.
        ctx.removeFromHeldResource(ctx.getInvocationName() +
                                   TransportDriverWrapper.TRANSPORT_HTTP_DRIVER);
        return super.postEval(ctx, state );
    }

    private void loadOutputClass() throws HttpInitClientException {
        try {
            outputClass = (inOutStore != null) ? inOutStore.getOutputClass() : null;
        } catch (Exception e) {
            // Any exception from the store is wrapped as BW-HTTP-100106.
            throw new HttpInitClientException(e, "BW-HTTP-100106");
        }
    }

    private void loadErrorClasses() {
        // Unlike the other two loaders, no exception is wrapped here.
        errorClasses = (inOutStore != null) ? inOutStore.getErrorClasses() : null;
    }

    @Override
    public ConfigError[] getConfigErrors() {
        // Starts from the base class errors and adds the HTTP-specific ones.
        List configErrorList = ConfigErrorsHelperBW.initErrorList(super.getConfigErrors());
        
        //Check for spaces
        String serverHost =
            HttpRequestActivityXiNodeUtilities.getServerHostInSendReceiveConfig(configParms);
        // Any space in the host is an error; for example "my host" gives BW-COMMON-100008.
        if ((serverHost != null) && (serverHost.indexOf(" ") >= 0)) {
            configErrorList.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100008",
                                                                       CommonCode.getDisplayName("httppalette.httpRequest",
                                                                                                 "serverhost")));
        }
        
        // The identity and NTLM domain checks run only when authentication is enabled.
        if (HttpRequestActivityXiNodeUtilities.getUseAuthInSendReceiveConfig(configParms)) {
            String identityName =
                HttpRequestActivityXiNodeUtilities.getBasicAuthIdentityName(configParms);
            // check a global variable is valid
            if (GlobalVariablesUtils.isValidGVName(identityName) == false) {
                //to check the identity is not empty
                ConfigErrorChecker.validateRequiredNonEmptyElement(identityName,
                                                                   "BW-HTTP-100124",
                                                                   configErrorList);
                //to check the identity is a username/password identity type
                if (identityName != null && !identityName.equals("")){
                    // Reached only for a non-empty name that is not a valid global variable name;
                    // the identity is fetched from the repository.
                    try{
                        String identityType =
                            IdentityUtilities.fetchIdentity(identityName, repoAgent).getObjectType();
                        // A null type is rejected too; only "usernamePassword" passes, and
                        // anything else gives BW-HTTP-100125.
                        if(identityType == null ||
                                !identityType.equals("usernamePassword")){
                            configErrorList.add(ConfigErrorsHelperBW.createConfigError("BW-HTTP-100125",
                                (identityName == null) ? "null" : identityName));
                        }
                    } catch (ObjectRepoException e) {
                        // the identity could not be fetched
                        configErrorList.add(ConfigErrorsHelperBW.createConfigError("BW-HTTP-100107",
                            (identityName == null) ? "null" : identityName));
                    } catch (AXSecurityException e){
                        // the identity could not be fetched
                        configErrorList.add(ConfigErrorsHelperBW.createConfigError("BW-HTTP-100108",
                            (identityName == null) ? "null" : identityName));
                    }
                }
            }

            // Validate there is a non empty domain in case the NTLM authentication is active
            if ("NTLM".equals(HttpRequestActivityXiNodeUtilities.getAuthSchemeInSendReceiveConfig(configParms))) {
                // The domain is checked only when the scheme equals exactly "NTLM".
                String domainName = HttpRequestActivityXiNodeUtilities.getDomainNameForNTLMAuthInSendReceiveConfig(configParms);
                // An empty or whitespace-only domain gives BW-HTTP-100800, and a null domain is
                // reported as "null".
                if (null == domainName || domainName.trim().length() <= 0) {
                    configErrorList.add(ConfigErrorsHelperBW.createConfigError("BW-HTTP-100800",
                            (domainName == null) ? "null" : domainName));
                }
            }
        }
        // An empty name gives BW-HTTP-100126 and each repeat gives BW-HTTP-100127; for example
        // "a", "b", "a" gives one 100127.
        InlineParametersValidationUtilities.validateParameterNames(configParms, configErrorList);

        // SSL errors are added only when HTTPS is enabled and SSL settings are present.
        addSslConfigErrors(configErrorList);

        return ConfigErrorsHelperBW.toConfigErrorArray(configErrorList);
    }

    private void addSslConfigErrors(List configErrorList) {
        if (HttpRequestActivityXiNodeUtilities.getOverHTTPSInSendReceiveConfig(configParms)) {
            XiNode sslConfig = SSLClientUtilities.getSslInfo(configParms);

            if (sslConfig != null) {
                configErrorList.addAll(SSLClientUtilities.getConfigErrors(sslConfig,
                                                                          repoAgent));
            }
        }
    }

    private void createConfiguration(ActivityContext ctx) throws HttpInitClientException {
        // Compiles the configuration once per activity instance, using the activity context passed
        // to init.
        compiledConf = new HttpRequestActivityConfiguration(getConfigParms(),
                                                            repoAgent,
                                                            ctx);
    }

    private int clampNonNegative(int timeout) {
        int to = timeout;
        // Negative values become 0 and others pass unchanged: -1 gives 0, 30000 stays 30000.
        if (to < 0) {
            to = 0;
        }
        return to;
    }

    private void traceMessage(String message) {
        // Messages are traced only while tracing is on.
        if (context.isTracing()) {
            context.trace(message);
        }
    }

    private void traceNode(String message, XiNode dataNode) {
        // The input node is serialised only when tracing is on.
        if (context.isTracing()) {
            context.trace(message);
            context.trace(XiSerializer.serialize(dataNode));
        }
    }

	/**
	 * Called when the activity times out: flags the held transport driver as timed out.
	 */
	@Override
	public boolean cancelled(ProcessContext ctx) throws ActivityException {
		// The job is identified by the controller's string form, the same value sent as
		// "bw:JobId".
		traceMessage("HTTP Request Activity Timed out for JobID :"
				+ ctx.getActivityController().toString());
		// Removes the wrapper that processRequest held under this invocation's key, and the cast
		// assumes it is that wrapper.
		TransportDriverWrapper ctrl = (TransportDriverWrapper) ctx
				.removeFromHeldResource(ctx.getInvocationName()
						+ TransportDriverWrapper.TRANSPORT_HTTP_DRIVER);
		// Flags the timeout on the wrapper around this request's driver.
		ctrl.setActivityTimoutFlag(true);

		// Returns true on every path that reaches this line.
		return true;
	}

}
