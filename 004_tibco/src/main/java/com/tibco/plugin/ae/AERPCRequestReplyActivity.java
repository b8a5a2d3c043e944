/*
 * Builds the input, output and fault schemas of a request-reply activity from its configuration,
 * sends each request through an AERPCRequestReply transport and turns the later reply into output
 * or a fault. setConfigParms must run before init, because init hands the reply element built
 * there to the transport. Unless the activity is one-way, eval marks it pending and returns null.
 * The engine then calls postEval with the reply, or cancelled on timeout; both first release the
 * transport's hold on the process context. A reply flagged as an exception is rebuilt under the
 * last fault element and thrown.
 */
package com.tibco.plugin.ae;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.ae.exception.DeSerializationException;
import com.tibco.plugin.ae.exception.TimeoutException;
import com.tibco.plugin.ae.exception.TransportException;
import com.tibco.plugin.ae.transport.AERPCRequestReply;
import com.tibco.plugin.ae.transport.AESession;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSSenderResponseMessage;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.util.NameMangler;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AERPCRequestReplyActivity extends Activity implements AEMessageKeys {

    SmElement inputClass;
    AERPCRequestReply requestReply = null;

    Vector sequencePath = new Vector();

    /**
     * Input element built by createInputClass and returned by getInputClass; it stays null when
     * the request lookup fails, because createInputClass returns before building it.
     */
    private SmElement sin;

    /**
     * Output element built by createOutputClass; it is only built for two-way activities, and
     * getOutputClass returns null for one-way ones anyway.
     */
    private SmElement sout;

    /**
     * RPC operation name. createOutputClass, createInputClass and createErrorClasses each assign
     * it from the same configuration key, and eval passes it to sendRequest.
     */
    private String opName;

    private SmNamespaceProvider schemaProvider;
    /**
     * Name and namespace of the request element, set by createInputClass. eval uses them to find
     * the request node inside the input. They stay null if the operation's request type is not
     * found.
     */
    String requestName = null;
    String nameSpace = null;
    /**
     * Reply element of the operation. It is added to the output schema, given to the transport in
     * init and used by postEval to build the reply node. It stays null for one-way activities and
     * when the lookup fails.
     */
    SmElement replyType = null;
    /**
     * Fault elements. getErrorNodeFromAEWireFormatNode always uses the last entry, which is the
     * operation's own fault element whenever createErrorClasses found one.
     */
    SmElement[] errorClasses = null;

    /**
     * Keyed by error code, so a second error with the same code replaces the first.
     * getConfigErrors reports them instead of throwing.
     */
    protected Hashtable configErrors = new Hashtable();

    boolean isOneWay = false;

    /**
     * A value starting with "jms" adds JMS-specific elements to the input and output schemas.
     */
    public String transportType = null;

    static {
        // Registers the message bundles so that the BW-AE and BW-COMMON codes used below resolve
        // to messages.
        ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
                "com.tibco.plugin.ae.MessageCode");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);

    }

    @Override
    public void setConfigParms(XiNode aConfigParms, RepoAgent aRepoAgent)
            throws ActivityException {

        // Runs before the helpers below: createErrorClasses reads the inherited configParms field
        // rather than the parameter, and the create methods pass the inherited repoAgent.
        super.setConfigParms(aConfigParms, aRepoAgent);

        // Read before the create methods, because both test its "jms" prefix.
        transportType = XiChild.getString(aConfigParms,
                AESession.TransportType);

        schemaProvider = aRepoAgent.getSmNamespaceProvider();

        isOneWay = XiChild.getBoolean(aConfigParms, AEProperties.EXP_OneWay, false);

        // A one-way activity gets no output schema, and replyType stays null. The output is built
        // before the input, and both set opName from the same key.
        if (!isOneWay) {
            createOutputClass(aConfigParms);
        }
        createInputClass(aConfigParms);
        // adding fault element to instance data
        errorClasses = createErrorClasses();
        AEUtils.validate(configErrors, aConfigParms);

        String serviceProperty = XiChild.getString(aConfigParms,
                AEProperties.EXP_ADAPTER_SERVICE_PROPERTY);

        // A missing or empty adapter service property records BW-COMMON-100004, using the shared
        // property's display name as the message argument.
        if (serviceProperty == null || serviceProperty.length() == 0) {
            configErrors
                    .put(
                            "BW-COMMON-100004",
                            ConfigErrorsHelperBW
                                    .createConfigError(
                                            "BW-COMMON-100004",
                                            AEUtils
                                                    .getPropertyDisplayName(
                                                            null,
                                                            "ae.aepalette.sharedProperties.adapterService")));
        }
    }

    /**
     * Builds the output element. It starts from the client output type for this activity's URI,
     * adds JMSHeaders and user properties for jms transports, then adds the operation's reply
     * element as optional. It wraps everything in "aeRequestOutputType" and locks the schema, so
     * nothing can be added afterwards.
     */
    private void createOutputClass(final XiNode aConfigParms)
            throws ActivityException {

        final MutableType mt = AEUtils.getClientRequestOutputType(this
                .getURI());
        // BW ADD at ROOT of METADATA.
        if (transportType != null && transportType.startsWith("jms")) {
            // The JmsHeaders type is taken from the JMS event schema and added as an optional
            // local element at the root of the output.
            MutableSupport
                    .addOptionalLocalElement(mt, "JMSHeaders", (SmType) JMSEventData.getSchema().getComponent(0, "JmsHeaders"));
            AEUtils.getUserPropClass(aConfigParms, repoAgent, mt);

        }
        
        XiNode aeOutputNode = XiChild.getChild(aConfigParms,
                AEProperties.EXP_AE_OUTPUT_META);
        
        if (aeOutputNode != null) {

            String aeClass = XiChild.getString(aeOutputNode,
                    AEProperties.EXP_AE_META);

            opName = XiChild.getString(aConfigParms,
                    AEProperties.EXP_AE_RPC_META_OPERATION);
            
            if (aeClass != null && opName != null) {

                String unmangledClassName = AEUtils
                        .convertToAEFormat(aeClass);

                // The final false selects the reply side of the operation; createInputClass passes
                // true for the request side.
                replyType = AEUtils.getSmTypeForAERPCRequestReply(
                        schemaProvider, unmangledClassName, opName, false);

                if (replyType == null) {
                    configErrors
                            .put(
                                    "BW-AE-100028",
                                    ConfigErrorsHelperBW
                                            .createConfigError(
                                                    "BW-AE-100028", opName,
                                                    aeClass));
                    // Returning here skips creating sout, so getOutputClass returns null for this
                    // configuration.
                    return;
                }
                MutableSupport.addOptionalElement(mt, replyType);
            }
        }
        sout = MutableSupport.createElement(
                (MutableSchema) mt.getSchema(),"aeRequestOutputType", mt);
        ((MutableSchema) sout.getSchema()).lock();
    }

    /**
     * Builds the input element the same way as the output one, with two differences: jms
     * transports add user properties only, with no JMSHeaders, and the operation's request side is
     * used. It also records the request's name and namespace for eval.
     */
    private void createInputClass(final XiNode aConfigParms)
            throws ActivityException {

        final MutableType mt = AEUtils.getClientRequestInputType(this
                .getURI());
    //	BW ADD at ROOT of METADATA.
        if (transportType != null && transportType.startsWith("jms")) {
        	AEUtils.getUserPropClass(aConfigParms, repoAgent, mt);
        }

        XiNode aeOutputNode = XiChild.getChild(aConfigParms,
                AEProperties.EXP_AE_OUTPUT_META);

        if (aeOutputNode != null) {

            String aeClass = XiChild.getString(aeOutputNode,
                    AEProperties.EXP_AE_META);

            opName = XiChild.getString(aConfigParms,
                    AEProperties.EXP_AE_RPC_META_OPERATION);

            if (aeClass != null && opName != null) {

                String unmangledClassName = AEUtils
                        .convertToAEFormat(aeClass);

                SmElement request = AEUtils.getSmTypeForAERPCRequestReply(
                        schemaProvider, unmangledClassName, opName, true);

                if (request == null) {
                    configErrors
                            .put(
                                    "BW-AE-100028",
                                    ConfigErrorsHelperBW
                                            .createConfigError(
                                                    "BW-AE-100028", opName,
                                                    aeClass));
                    // Returning here leaves sin, requestName and nameSpace null.
                    return;
                }
                MutableSupport.addOptionalElement(mt, request);
                requestName = request.getName();
                nameSpace = request.getNamespace();
            }
        }
        sin = MutableSupport.createElement(
                (MutableSchema) mt.getSchema(), "aeRequestInputType", mt);
        ((MutableSchema) sin.getSchema()).lock();

    }

    /**
     * Starts from the default RPC error classes and appends the operation's fault element when the
     * class name and operation are both set and the fault lookup succeeds; otherwise it returns
     * the defaults unchanged.
     */
    private SmElement[] createErrorClasses() throws ActivityException {

        SmElement[] classes = null;
        String aeClassName = null;
        classes = AEUtils.getRPCRequestReplyActivityErrorClasses();

        aeClassName = XiChild.getString(configParms,
                AEProperties.EXP_AE_OUTPUT_META);
        opName = XiChild.getString(configParms,
                AEProperties.EXP_AE_RPC_META_OPERATION);
        SmElement smElement = null;
        if (aeClassName != null && opName != null) {
            String writeMetaClass = AEUtils.convertToAEFormat(aeClassName);
            smElement = AEUtils.getSmTypeForAERPCFault(schemaProvider,
                    writeMetaClass, opName);
        }
        if (smElement != null) {
            // Copies into an array one slot longer. For example, three default classes give four
            // entries, with the operation fault at index 3, the last slot.
            SmElement[] tempClasses = new SmElement[classes.length + 1];
            for (int i = 0; i < classes.length; i++) {
                tempClasses[i] = classes[i];
            }
            tempClasses[classes.length] = smElement;
            classes = tempClasses;
        }
        return classes;
    }

    public SmElement[] getErrorClasses() {
        return errorClasses;
    }

    /**
     * Appends the engine name to the configuration, then creates the transport with the reply
     * element and a name of the form "process-activity". Any failure is rethrown as a
     * TransportException that keeps only the message.
     */
    @Override
    public void init(final ActivityContext aContext) throws ActivityException {

        super.init(aContext);

        try {
            XiChild.appendString(this.configParms, AEProperties.EXP_Enginename, aContext
                    .getEngineContext().getEngineName());

            requestReply = new AERPCRequestReply(configParms, replyType,
                    this.procDef.getName() + '-' + this.getName());

        } catch (final Exception e) {
            throw new TransportException(e.getMessage());
        }

    }

    /**
     * Sends one request. A null input gives null output. Otherwise the request timeout, subject,
     * reply subject and business key are read from the request input, and only the request element
     * itself is sent.
     */
    public XiNode eval(final ProcessContext context, final XiNode input)
            throws ActivityException {

        if (input == null) {
            return null;
        }

        final ActivityController ctrl = context.getActivityController();

        XiNode requestInput = XiChild.getChild(input,
                AEProperties.EXP_AE_REQUEST_INPUT_TYPE);

        int timeToLive = XiChild.getInt(requestInput, AEProperties.EXP_requestTimeout, 0);

        // A request timeout that is missing or 0 falls back to TimeToLive from the configuration
        // node. For example, no requestTimeout and a TimeToLive of 30000 passes 30000 to both
        // setPending and sendRequest.
        if (timeToLive == 0) {
            XiNode cfgNode = AEUtils.getConfigNode(configParms);
            timeToLive = XiChild.getInt(cfgNode, TimeToLive, 0);
        }
        String subject = XiChild.getString(requestInput,
                AEProperties.EXP_AE_subject);

        String businessKey = XiChild
                .getString(requestInput, AEProperties.EXP_businessKey);

        String replySubject = XiChild.getString(requestInput,
                AEProperties.EXP_AE_replySubject);

        if (!isOneWay) {
            // Marks the activity as pending so that its result arrives later through postEval or
            // cancelled. One-way activities skip this.
            ctrl.setPending(timeToLive);
        }

        try {
            // The first child of the input is the request-input wrapper; the request node inside
            // it is found by the name recorded in createInputClass.
            XiNode inputElement = XiChild.getFirstChild(input);
            XiNode requestNode = XiChild.getChild(inputElement,
                    ExpandedName.makeName(nameSpace, requestName));
            XiNode docNode = XiFactoryFactory.newInstance()
                    .createDocument();

            inputElement.removeChild(requestNode);
            docNode.appendChild(requestNode);

            requestReply.sendRequest(docNode, input, subject, replySubject, ctrl,
                    opName, context, timeToLive, AEUtils.getTrackingInfo(context,
                            businessKey), this.context);

            docNode.removeChild(requestNode);
            inputElement.appendChild(requestNode);

        } catch (ActivityException cfe) {
            // ActivityExceptions pass through unchanged; any other exception is wrapped, keeping
            // only its message.
            throw cfe;
        } catch (Exception e) {
            throw new ActivityException(e.getMessage());
        }
        return null;
    }

    /**
     * Releases the transport for this context first, whatever the response is. A null response
     * gives null output. An AEException response is rethrown as a DeSerializationException.
     */
    @Override
    public XiNode postEval(final ProcessContext context,
            final Object aResponse) throws ActivityException {

        requestReply.release(context);
        if (aResponse == null) {
            return null;
        } else if (aResponse instanceof AEException) {
            ((AEException) aResponse).printStackTrace();
            throw new DeSerializationException(((AEException) aResponse)
                    .getMessage());
        }

        XiNode dataToEngine = null;
        XiNode response = null;
        try {
            Object originalResponse = null;
            // JMS responses arrive wrapped, so the inner response is taken before the reply node
            // is built.
            if (aResponse instanceof AEJMSSenderResponseMessage) {
                originalResponse = ((AEJMSSenderResponseMessage) aResponse)
                        .getResponse();
            } else {
                originalResponse = aResponse;
            }
            response = AERPCRequestReply.createReplyNode(originalResponse,
                    replyType);

        } catch (Exception e) {
            e.printStackTrace();
            throw new DeSerializationException(e.getMessage());
        }

        // A reply flagged as an exception becomes an ActivityException with code BW-AE-100011,
        // carrying the rebuilt fault node.
        if (hasException(response)) {

            XiNode exception = getExceptionData(response);
            throw new ActivityException("BW-AE-100011",
                    getErrorNodeFromAEWireFormatNode(exception,
                            getExceptionName(response)));
        }
        return response;
    }

    /**
     * Builds a document with the structure last fault element → element named after the error →
     * the received children. The children are moved, not copied, so the received node is left
     * empty.
     */
    public XiNode getErrorNodeFromAEWireFormatNode(
            final XiNode nodeReceivedFromAERoot, final String error) {

        XiNode exceptionNode = null;
        XiNode errorNode = null;
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode factoryNode = xiFactory.createDocument();

        exceptionNode = xiFactory.createElement(ExpandedName.makeName(
                errorClasses[errorClasses.length - 1].getNamespace(),
                errorClasses[errorClasses.length - 1].getName()));

        errorNode = xiFactory.createElement(ExpandedName
                .makeName(error));

        // Moving the received children into errorNode
        Iterator children = nodeReceivedFromAERoot.getChildren();
        while (children.hasNext()) {
            XiNode child = (XiNode) children.next();
            nodeReceivedFromAERoot.removeChild(child);
            errorNode.appendChild(child);
        }
        exceptionNode.appendChild(errorNode);
        factoryNode.appendChild(exceptionNode);

        return factoryNode;
    }

    /**
     * Always throws after releasing the transport, so a timed-out request ends as a
     * TimeoutException and never returns normally.
     */
    @Override
    public boolean cancelled(final ProcessContext context)
            throws ActivityException {
        requestReply.release(context);
        throw new TimeoutException("Timeout waiting for the reply");
    }

    public SmElement getConfigClass() {
        return null;
    }

    public SmElement getInputClass() {

        return sin;
    }

    /**
     * A one-way activity exposes no output, even if an output element were built.
     */
    public SmElement getOutputClass() {
        if (!isOneWay) {
            return sout;
        } else {
            return null;
        }

    }

    /**
     * Closes the transport created in init.
     */
    public void destroy() throws Exception {
        requestReply.destroy();
    }

    private XiNode getExceptionData(XiNode aNode) throws ActivityException {

        XiNode replyNode = findReplyNode(aNode);

        return XiChild.getChild(replyNode, exceptionDataName);
    }

    /**
     * True when the reply's hasException flag is true or when an exception name is present, even
     * if the flag is false or missing. Any failure while reading becomes an ActivityException.
     */
    private boolean hasException(XiNode aNode) throws ActivityException {
        try {
            boolean hasException = false;

            hasException = XiChild.getBoolean(findReplyNode(aNode),
                    hasExceptionName, false);

            String ename = XiChild.getString(findReplyNode(aNode),
                    exceptionNameName);

            if (hasException || ename != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new ActivityException(e.getMessage());
        }
    }

    /**
     * Returns the mangled exception name, used as the error element name. Any failure, including a
     * missing name, yields null instead of throwing.
     */
    private String getExceptionName(XiNode aNode) throws ActivityException {
        String exceptionName = null;
        try {
            exceptionName = XiChild.getString(findReplyNode(aNode),
                    exceptionNameName);

            exceptionName = NameMangler.mangle(exceptionName);
        } catch (Exception e) {
            return null;
        }

        return exceptionName;
    }

    @Override
    public ConfigError[] getConfigErrors() {
        return AEUtils.getConfigErrors(this.configErrors);
    }

    /**
     * Looks under the first child for the first element whose local name starts with the mangled
     * "^reply^". If none is found, it returns that first child itself.
     */
    private XiNode findReplyNode(XiNode aNode) {

        XiNode info = XiChild.getFirstChild(aNode);

        for (Iterator iter = XiChild.getIterator(info); iter.hasNext();) {

            XiNode node = (XiNode) iter.next();

            if (node.getName().getLocalName().startsWith(
                    NameMangler.mangle("^reply^"))) {
                return node;
            }
        }
        return info;

    }

    /**
     * Mangled the same way as the wire-format field names, so they match the element names in the
     * reply node.
     */
    private static final ExpandedName hasExceptionName = ExpandedName
            .makeName(NameMangler.mangle("^hasException^"));
    private static final ExpandedName exceptionDataName = ExpandedName
            .makeName(NameMangler.mangle("^exceptionData^"));
    private static final ExpandedName exceptionNameName = ExpandedName
            .makeName(NameMangler.mangle("^exceptionName^"));

	public boolean wantsOutputValidated() {
		return false;
	}
}
