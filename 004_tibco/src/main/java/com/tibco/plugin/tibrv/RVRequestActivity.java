/*
 * Sends a Rendezvous request built from the activity input and completes the activity
 * asynchronously when the matching reply arrives. setConfigParms resolves the configured input and
 * output schema terms, builds the ActivityInput and ActivityOutput envelopes, and reads the
 * subject, timeout and flag settings. init obtains the transport and the reply queue. eval
 * serializes the body either as one XML field or field by field, opens a listener on the reply
 * subject, sends the request and leaves the activity pending with a timeout. A DefaultDispatcher
 * thread drains the shared queue so RVReplyCallback can pass the reply, or an RVPluginException,
 * to setReady; postEval then turns that object into the output document, while cancelled and
 * destroy tear down the listener, queue and transport.
 */
package com.tibco.plugin.tibrv;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.util.TypeReferenceUtils;
import com.tibco.plugin.NewRVResourceFactory;
import com.tibco.plugin.tibrv.advisory.AdvisoryUtils;
import com.tibco.plugin.tibrv.exception.SerializationException;
import com.tibco.plugin.tibrv.exception.TransportException;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Description:
 * <br>
 * Activity for Request/Reply activity of TIBRV.<br>
 * This activity send a request and waits till it gets reply from the target application.Response is generated after reply is received by this
 * activity
 */
public class RVRequestActivity extends Activity implements TibRvDataConstants {

    /**
     * Schema term for the request body resolved from inputXsdString: null when no type is
     * configured, or an error-marker element when resolution throws.
     */
    private SmParticleTerm inputTypeElement;

    private SmElement inputEnvelopeElement;

    /**
     * Starts true and is overwritten by setConfigParms, which also defaults it to true when the
     * setting is absent; exposed through wantsOutputValidated.
     */
    private boolean bNeedOutputValidation = true;

    private boolean bNeedOutputFiltration = true;

    /**
     * Starts false, but setConfigParms sets it to true unless the configuration says otherwise; it
     * is passed to TibrvMsgXmlContentHandler when eval builds a field-based message.
     */
    private boolean bNeedXMLCompliantFieldNames = false;

    /**
     * Like the input flag, this becomes true by default in setConfigParms; it is handed to
     * RVDeSerializer.deSerialize in postEval.
     */
    private boolean bNeedXMLCompliantFieldNamesForOutput = false;

    private SmParticleTerm outputTypeElement;

    private SmElement outputEnvelopeElement;

    /**
     * Set when resolving the input type throws; resolveInputType resets it, and getConfigErrors
     * reports it.
     */
    private ConfigError configErrorInput;

    /**
     * Messages collected by the type-reference error handler while the input type resolves; each
     * one becomes a BW-TIBRV-100016 config error.
     */
    private ArrayList listForInputErrors = new ArrayList();

    private ConfigError configErrorOutput;

    private ArrayList listForOutputErrors = new ArrayList();

    /**
     * Created lazily by getTibrvQueue and shared by every reply listener of this activity
     * instance; destroy destroys it and sets it to null.
     */
    TibrvQueue tibqueue;

    /**
     * Non-null once dispatch has started a dispatcher thread; run clears it on a TibrvException,
     * so the next dispatch call starts a new thread.
     */
    DefaultDispatcher defdispatcher;

    /**
     * Loop flag for the dispatcher thread: run sets it to true and destroy sets it to false.
     */
    boolean doDispatch;

    Thread disp;
    
    /**
     * Filled by RVEventSource.initializeModelGroupMap from the output type and read by
     * RVDeSerializer.deSerialize when a reply is turned into XML.
     */
    protected HashMap mapModelGroup2Name_ExpandedName = new HashMap();
    
    protected HashMap mapModelGroup2Name_ExpandedName_ForAttributes = new HashMap();

    /**
     * Transport taken from the engine resource factory in init; only when it is a TibrvCmTransport
     * are the named listeners registered.
     */
    protected TibrvTransport rvdTranspport = null;

    protected String strSubject = null;

    protected String strReplySubject = null;

    /**
     * Default request timeout from the configuration; it stays 0 when the setting is absent or not
     * a number, and a REQUESTTIMEOUT value in the input overrides it for each request.
     */
    long dtimeout = 0;

    /**
     * Comma-separated listener names registered on a certified transport by addNamedListeners.
     */
    protected String strPreRegisteredListners = null;

    SmElement inputClass;

    RVConfigClass configClass;

    SmElement sin = null;

    SmElement sout = null;

    Hashtable inputHash = new Hashtable();

    Hashtable outputHash = new Hashtable();

    SmElement bodyElement;

    /**
     * True when the configuration selects XML encoding; the request body then travels as one
     * TibrvXml field named "xml", and the reply is read from that same field.
     */
    private boolean useXMLEncoding = false;
    
    /**
     * Plugin name and bundle registered in the static block, so that the BW-TIBRV message codes
     * used in this class can be looked up.
     */
    static String pluginName = "RVPLUGIN";

    static String messageCodeBundleName = "com.tibco.plugin.tibrv.MessageCode";

    /**
     * Read from the engine property Config.Tibrv.XMLFormat.Compatibility in init; when true, the
     * XML-encoded body is copied under the input type's name before it is serialized.
     */
    protected boolean bNeeds_2X_5X_WireForat_Compatibility = false;
    
    /**
     * Each thread gets its own DefaultXiParser through initialValue, so postEval calls running on
     * different threads never share a parser instance.
     */
    private static ThreadLocal xiParserThreadLocal;
    
    static {
        ConfigErrorsHelperBW.addResourceBundle(pluginName, messageCodeBundleName);
        xiParserThreadLocal = new ThreadLocal() {
            @Override
            protected Object initialValue() {
                return new DefaultXiParser();
            }
        };
    }
    
    public RVRequestActivity() {
        // configClass provides the base request input and output types that the envelopes extend,
        // and the transport configuration element returned by getConfigClass.
        configClass = new RVConfigClass(1);
    }
    

    /*
     * @see com.tibco.pe.plugin.Activity#setConfigParms(com.tibco.xml.datamodel.XiNode, com.tibco.bw.store.RepoAgent, com.tibco.pe.plugin.ProcessDefinitionContext)
     */
    @Override
    public void setConfigParms(XiNode configParms, RepoAgent agent, ProcessDefinitionContext processContext) 
                                    throws ActivityException {        
        // The superclass call comes first because the code below reads settings back through
        // getConfigParms.
        super.setConfigParms(configParms, agent, processContext);
        
        // An absent or non-boolean encoding setting means field-based encoding, as isXmlEncoding
        // returns false in both cases.
        useXMLEncoding = isXmlEncoding(configParms);
        
        // The input type must be resolved before buildInputEnvelope runs, since the envelope is
        // built from inputTypeElement.
        inputTypeElement = resolveInputType(XiChild.getChild(configParms, ExpandedName.makeName(NoNamespace.URI,"inputXsdString")),processContext);
        inputEnvelopeElement = buildInputEnvelope();
        
        outputTypeElement = resolveOutputType(XiChild.getChild(configParms, ExpandedName.makeName(NoNamespace.URI,"outputXsdString")),processContext);
        
        // Both maps are cleared so that reconfiguring does not keep entries from an earlier output
        // type.
        if (!mapModelGroup2Name_ExpandedName.isEmpty())
        {
            mapModelGroup2Name_ExpandedName.clear();
        }
        if (!mapModelGroup2Name_ExpandedName_ForAttributes.isEmpty())
        {
            mapModelGroup2Name_ExpandedName_ForAttributes.clear();
        }
        // The maps are filled only for an SmElement, or for an SmModelGroup whose compositor
        // equals 1; any other model group leaves them empty.
        if ( ( outputTypeElement instanceof SmElement ) ||
                        ((outputTypeElement instanceof SmModelGroup) && (((SmModelGroup )outputTypeElement).getCompositor()
                                        == 1)))
        {
            RVEventSource.initializeModelGroupMap(outputTypeElement, 
                                        mapModelGroup2Name_ExpandedName,
                                        mapModelGroup2Name_ExpandedName_ForAttributes);
        }
        // Built after the output type and maps are ready, because buildOutputEnvelope reads
        // outputTypeElement.
        outputEnvelopeElement = buildOutputEnvelope();
        
        // A numeric value such as "5000" sets dtimeout to 5000; a non-numeric value is ignored and
        // the previous value, 0 at first, stays.
        XiNode node = XiChild.getChild(getConfigParms(), OPERATION_TIMEOUT_EXPANDED_NAME);
        if (node != null) {
            String otm = node.getStringValue();
            long dtimeout;
            try {
                dtimeout = Long.valueOf(otm).longValue();
                this.dtimeout = dtimeout;
            } catch (NumberFormatException ex) {
            }
        }
        
        XiNode subjectNode = XiChild.getChild(getConfigParms(), SUBJECT_EXPANDED_NAME);
        if (subjectNode != null) {
            strSubject = subjectNode.getStringValue();
        }

        // Null when no listener names are configured, which skips named-listener registration in
        // both init and eval.
        strPreRegisteredListners = XiChild.getString(getConfigParms(), PREREGISTER_EXPANDED_NAME);


        // defaults to true when the setting is absent
        bNeedOutputValidation = XiChild.getBoolean(configParms, WANTS_VALIDATION_FOR_OUTPUT_EXPANDED_NAME, true);

        // Like the validation flag, both the filtering and the field-name flags default to true
        // when their settings are absent.
        bNeedOutputFiltration = XiChild.getBoolean(configParms, WANTS_FILTERATION_FOR_OUTPUT_EXPANDED_NAME, true);

        bNeedXMLCompliantFieldNames = XiChild.getBoolean(configParms, WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME, true);

        bNeedXMLCompliantFieldNamesForOutput = XiChild.getBoolean(configParms, WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT_EXPANDED_NAME, true);

    }

    /*
     * @see com.tibco.pe.plugin.Activity#init(com.tibco.pe.plugin.ActivityContext)
     */
    @Override
    public void init(ActivityContext context) throws ActivityException {
        super.init(context);
        TibrvTransport transport = null;
        try {
            // The transport is a shared engine resource looked up by this activity's
            // configuration; destroy releases it through the same factory name.
            transport = (TibrvTransport) context.getEngineContext()
                    .getResourceInstance(NewRVResourceFactory.class.getName(), getConfigParms());
        } catch (ActivityException ex) {
            throw new TransportException(ex);
        }

        rvdTranspport = transport;
        // The advisory listener added here is removed again in destroy.
        AdvisoryUtils.addListener(rvdTranspport, context.getEngineContext());
        // Named listeners are registered only on a certified transport with a configured subject,
        // and registration failures are ignored.
        if ((rvdTranspport instanceof TibrvCmTransport) && (strSubject != null)) {
            if (strPreRegisteredListners != null) {
                try {
                    addNamedListeners(strPreRegisteredListners, strSubject);
                } catch (TibrvException ex) {

                }
            }
        }
        
        bNeeds_2X_5X_WireForat_Compatibility = Engine.props.getBoolean("Config.Tibrv.XMLFormat.Compatibility", 
                                                                        false);
        
        // The queue is created here so that a creation failure shows up at init as an
        // RVPluginException instead of on the first request.
        getTibrvQueue();
        
    }

    /*
     * @see com.tibco.pe.plugin.Activity#eval(com.tibco.pe.plugin.ProcessContext, com.tibco.xml.datamodel.XiNode)
     */
    public XiNode eval(ProcessContext ctx, XiNode data) throws ActivityException {

        // node is the request element inside the input and may be null, in which case an empty
        // message is sent.
        XiNode node = XiChild.getFirstChild(data);
        String strMsgSubject = RVPubActivity.getOverrideSubjectNameIfPresentInData(node, strSubject,
                SUBJECT_EXPANDED_NAME);

        String replySubject = null;
        try {
            // The reply subject defaults to "" when the input lacks it, and any RVPluginException
            // turns it into null; both cases lead to a new inbox below.
            replySubject = RVPubActivity.getOverrideSubjectNameIfPresentInData(node, "", REPLY_SUBJECT_EXPANDED_NAME);
        } catch (RVPluginException ex) {
            replySubject = null;
        }

        // Registration is repeated for each request because the input may override the subject,
        // and named listeners are tied to a subject.
        if ((rvdTranspport instanceof TibrvCmTransport) && (strMsgSubject != null)) {
            if (strPreRegisteredListners != null) {
                try {
                    addNamedListeners(strPreRegisteredListners, strMsgSubject);
                } catch (TibrvException ex) {

                }
            }
        }
        ActivityController task = ctx.getActivityController();
        // A new callback is bound to this invocation's controller, so every request has its own
        // listener and reply path.
        RVReplyCallback callbackobject = new RVReplyCallback(task);
        TibrvListener listener = null;
        try {
            // Need to send reply to this
            String sReplySubj = replySubject;
            // A null or blank reply subject, such as "  ", whose trimmed length is 0, gets a fresh
            // inbox from the transport.
            if ((sReplySubj == null) || ((sReplySubj != null) && (sReplySubj.trim().length() == 0))) {
                sReplySubj = rvdTranspport.createInbox();
            }
            
            try {
                // The listener is created on the shared queue before the request is sent, so a
                // reply cannot arrive before anything is listening for it.
                listener = new TibrvListener(getTibrvQueue(), callbackobject, rvdTranspport, sReplySubj, null);
            } catch (TibrvException e) {
                throw new RVPluginException("BW-TIBRV-100007", sReplySubj);
            }
            
            // Starts the dispatcher thread only if none is running; without it, nothing would be
            // dispatched from the queue and the callback would never run.
            dispatch();
            RVResource resource = new RVResource(listener);
            // The listener is held under the invocation name so that cancelled can find it and
            // destroy it.
            ctx.addToHeldResource(ctx.getInvocationName(), resource);

            // With no request element, an empty message carrying only the send and reply subjects
            // is sent.
            if (node == null) {
                TibrvMsg msg_temp = new TibrvMsg();
                try {
                    msg_temp.setSendSubject(strMsgSubject);
                    msg_temp.setReplySubject(sReplySubj);
                    rvdTranspport.send(msg_temp);

                } catch (TibrvException icx) {
                    throw new RVPluginException(icx, "BW-TIBRV-100016", icx.getLocalizedMessage());
                }
            } else {
                XiNode bodyval = XiChild.getChild(node, BODY_EXPANDED_NAME);
                TibrvMsg msg = null;
                // An input without a body also sends an empty message with only the subjects.
                if (bodyval == null) {
                    TibrvMsg msg_temp = new TibrvMsg();
                    try {
                        msg_temp.setSendSubject(strMsgSubject);
                        msg_temp.setReplySubject(sReplySubj);
                        rvdTranspport.send(msg_temp);

                    } catch (TibrvException icx) {
                        throw new RVPluginException(icx, "BW-TIBRV-100016", icx.getLocalizedMessage());
                    }
                } else {
                    if (useXMLEncoding) {
                        try {                            
                            XiNode nodeToSerialize = null;
                            
                            if (bNeeds_2X_5X_WireForat_Compatibility)
                            {
                                // In compatibility mode the body is copied through
                                // RVEventSource.copyXiNodeWithNameAsBody together with the input
                                // type's expanded name before serialization.
                                nodeToSerialize = RVEventSource.copyXiNodeWithNameAsBody(bodyval, inputTypeElement.getExpandedName());
                            }
                            else
                            {
                                nodeToSerialize = bodyval; 
                            }                              
                            // getXiNodeByteArray returns the serialized XML as bytes in the
                            // Rendezvous string encoding, and the message carries them as one
                            // TibrvXml field.
                            byte[] rvXMLMessage = getXiNodeByteArray(nodeToSerialize);
                            TibrvXml xml = new TibrvXml(rvXMLMessage);
                            msg = new TibrvMsg();
                            msg.add("xml", xml);
                        } catch (Exception e) {
                            throw new SerializationException(e);
                        }
                    } else {
                        // Otherwise the body's SAX events are turned into TibrvMsg fields by the
                        // content handler, and its getMsg result becomes the message.
                        TibrvMsgXmlContentHandler mxc = new TibrvMsgXmlContentHandler(bNeedXMLCompliantFieldNames,
                                procDef.getProcessScopeProvider());
                        try {
                            bodyval.serialize(mxc);
                            msg = mxc.getMsg();
                        } catch (SAXException e1) {
                            throw new SerializationException(e1);
                        }
                    }
                    try {
                        msg.setSendSubject(strMsgSubject);
                        msg.setReplySubject(sReplySubj);
                        rvdTranspport.send(msg);

                    } catch (Exception icx) {
                        throw new RVPluginException(icx, "BW-TIBRV-100016", icx.getLocalizedMessage());
                    }
                }
            }
            // takes timeout from input, exception is thrown if timeout
            // is not specified.
            long timeout = dtimeout;
            try {
                // A REQUESTTIMEOUT in the input overrides dtimeout; when getLong throws
                // IllegalArgumentException, the configured dtimeout stays.
                timeout = XiChild.getLong(node, REQUESTTIMEOUT_EXPANDED_NAME);
            } catch (IllegalArgumentException e) {
            }
            // eval returns null and leaves the activity pending; the result arrives later when
            // RVReplyCallback calls setReady, and postEval then handles it.
            task.setPending(timeout);
        } catch (Exception icx) {
            // Any exception is printed and leaves eval as an RVPluginException, so the activity
            // fails.
            icx.printStackTrace();
            // An RVPluginException is rethrown unchanged to keep its message code; any other
            // exception is wrapped as BW-TIBRV-100016.
            if (icx instanceof RVPluginException) {
                throw (RVPluginException) icx;
            }
            throw new RVPluginException(icx, "BW-TIBRV-100016", icx.getLocalizedMessage());
        }
        return null;
    }/*
     * END eval()
     */

    /*
     * @see com.tibco.pe.plugin.Activity#postEval(com.tibco.pe.plugin.ProcessContext, java.lang.Object)
     */   
    @Override
    public XiNode postEval(ProcessContext ctx, Object obj) throws ActivityException {
        
        // The callback passes an RVPluginException to setReady when it fails, and postEval
        // rethrows it so the activity fails.
        if (obj instanceof RVPluginException) {
            RVPluginException icx = (RVPluginException) obj;
            throw icx;
        }
        try {
            
            TibrvMsg msg = (TibrvMsg) obj;
            TibrvMsg temp = msg;
            XiNode outputNode = null;

            if (useXMLEncoding) {
                // With no output type configured, the output is an empty document whichever
                // encoding is used.
                if (outputTypeElement == null) {
                    outputNode = XiFactoryFactory.newInstance().createDocument();
                } else {
                    // The reply must carry a TibrvXml field named "xml"; its bytes are parsed with
                    // the converter's encoding by this thread's own parser.
                    TibrvXml xml = (TibrvXml) msg.getField("xml").data;
                    byte[] utfBuf = xml.getBytes();
                    ByteArrayInputStream bais = new ByteArrayInputStream(utfBuf);
                    InputSource xmlSource = new InputSource(bais);
                    xmlSource.setEncoding(XSD2RVDataTypeConverter.getEncoding());
                    
                    DefaultXiParser xiParser;
                    xiParser = (DefaultXiParser) xiParserThreadLocal.get();
                    outputNode = xiParser.parse(xmlSource);                    
                }
            } else {
                if (outputTypeElement == null) {
                    outputNode = XiFactoryFactory.newInstance().createDocument();
                } else if ((outputTypeElement instanceof SmElement) && (outputTypeElement.getExpandedName() != null)
                        && outputTypeElement.getExpandedName().equals(RAW_TIBRV_EXPANDED_NAME)) {
                    outputNode = RVDeSerializer.deSerializeRaw(msg);
                } else if ((outputTypeElement instanceof SmElement)|| (outputTypeElement instanceof SmModelGroup)) {
                    outputNode = RVDeSerializer.deSerialize(mapModelGroup2Name_ExpandedName,
                                                            mapModelGroup2Name_ExpandedName_ForAttributes,
                                                            outputTypeElement, msg, bNeedOutputFiltration,
                            bNeedXMLCompliantFieldNamesForOutput);
                }
            }
            XiNode recNode = outputNode.copy();
            XiFactory df = XiFactoryFactory.newInstance();
            XiNode out = df.createDocument();
            XiNode top = df.createElement(ACTIVITY_OUTPUT_EXPANDED_NAME);
            XiNode child = top;
            // The reply's own reply subject is put into the output only when it is neither null
            // nor empty.
            if (msg != null) {
                String replySubject = msg.getReplySubject();
                if (replySubject != null) {
                    if (!replySubject.equals("")) {
                        XiNode repsubNode = df.createElement(REPLY_SUBJECT_EXPANDED_NAME);
                        repsubNode.setStringValue(replySubject);
                        child.appendChild(repsubNode);
                    }
                }
            }

            if (useXMLEncoding) {
                // Only the first child of the parsed or converted result is copied into the output
                // as body; if it is absent, the output holds at most the reply subject.
                XiNode rec1 = recNode.getFirstChild();
                if (rec1 != null) {
                    XiNode recNodeWithBody = RVEventSource.copyXiNodeWithNameAsBody(rec1); 
                    child.appendChild(recNodeWithBody);
                }
            } else {                
                XiNode recNodeWithBody = recNode.getFirstChild(); 
                if (recNodeWithBody != null) {
                    recNodeWithBody = RVEventSource.copyXiNodeWithNameAsBody(recNodeWithBody); 
                    child.appendChild(recNodeWithBody);
                }
            }
            out.appendChild(child);
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure while building the output, including a reply without the expected
            // field, is reported as BW-TIBRV-100004.
            throw new RVPluginException(e, "BW-TIBRV-100004", e.getLocalizedMessage());
        }
    }/* END postEval() */

    /*
     * @see com.tibco.pe.plugin.Activity#cancelled(com.tibco.pe.plugin.ProcessContext)
     */
    @Override
    public boolean cancelled(ProcessContext ctx) throws ActivityException {
        // Destroys the listener stored by eval, so a reply arriving late no longer reaches the
        // controller, then drops the held resource and reports the cancellation as handled.
        RVResource rvres = (RVResource) ctx.getHeldResource(ctx.getInvocationName());
        rvres.getTibrvListener().destroy();
        ctx.removeFromHeldResource(ctx.getInvocationName());
        return true;
    }

    public SmElement getInputClass() {
        // Returns the envelope built by buildInputEnvelope: ActivityInput with an optional body of
        // the configured type.
        return inputEnvelopeElement;
    }

    public SmElement getOutputClass() {
        return outputEnvelopeElement;
    }

    public SmElement getConfigClass() {
        // Returns the transport configuration element from configClass.
        return configClass.getTransportCfgClass();
    }

    public SmElement[] getErrorClasses() {
        // The fault schemas come from RVUtils.getRequestReplyActivityErrorClasses.
        return RVUtils.getRequestReplyActivityErrorClasses();
    }

    /*
     * @see com.tibco.pe.plugin.Activity#destroy()
     */
    public void destroy() throws Exception {
        // Teardown order: remove the advisory listener, stop the dispatch loop and destroy the
        // queue, then release the transport; any exception is swallowed so destroy never fails.
        try {
            AdvisoryUtils.removeListener(rvdTranspport);
            if (defdispatcher != null) {
                doDispatch = false;
                if (tibqueue != null) {
                    tibqueue.destroy();
                    tibqueue = null;
                }
                defdispatcher = null;
            }
            ActivityContext actCntx = context;
            actCntx.getEngineContext()
                    .releaseResourceInstance(NewRVResourceFactory.class.getName(), rvdTranspport);
        } catch (Exception ex) {
        }
    }

    /**
     * Runnable that dispatches events from the shared queue in a loop, so reply callbacks run on
     * this thread rather than on the thread of eval.
     */
    class DefaultDispatcher implements Runnable {

        /**
         * Dispatcher dispatch messages from the <code>TibrvQueue</code>.
         * 
         */
        public DefaultDispatcher() {

        }

        @Override
        public void run() {
            try {
                // The flag is set here, so a thread started after destroy cleared it still loops
                // until the flag is cleared again.
                doDispatch = true;
                while (doDispatch) {
                    getTibrvQueue().dispatch();
                }
            } catch (InterruptedException e) {
            } catch (TibrvException icx) {
                // Clearing defdispatcher after a Rendezvous failure lets the next dispatch call
                // start a new dispatcher thread.
                defdispatcher = null;
            } catch (Exception ex) {
            }

        }
    }

    /*
     * Private class which extends TibrvMsgCallback to hold reply for a particular request.
     */

    class RVReplyCallback implements TibrvMsgCallback {

        /**
         * Controller of the one invocation whose reply this callback delivers.
         */
        ActivityController task;

        public RVReplyCallback(ActivityController ctsk) {
            this.task = ctsk;
        }

        /**
         * Receives a reply for one request on the dispatcher thread and completes that request's
         * invocation through the controller.
         */
        public void onMsg(TibrvListener listener, TibrvMsg msg) {
            try {
                if (context.isTracing()) {
                    context.trace("Receive reply: " + msg);
                }
                // The listener is destroyed before setReady so that only the first reply for this
                // request is delivered.
                listener.destroy();
                task.setReady(msg);

            } catch (Exception ex) {
                try {
                    // If delivery fails, the invocation gets an RVPluginException BW-TIBRV-100004
                    // so postEval fails; if even that fails, the engine's exception handler is
                    // told.
                    task.setReady(new RVPluginException("BW-TIBRV-100004", ex.getMessage()));
                } catch (Exception ex1) {
                    context.getEngineContext().handleException(ex1.getMessage(), ex1);
                }
            }
        }

    }

    /**
     * Returns the queue on which replies are dispatched, creating it on first use.
     * 
     * @throws RVPluginException
     */
    public TibrvQueue getTibrvQueue() throws RVPluginException {

        // After the first successful call, every caller gets the same queue until destroy sets it
        // to null.
        if (tibqueue != null) {
            return tibqueue;
        }
        try {
            tibqueue = new TibrvQueue();
        } catch (TibrvException e) {
            throw new RVPluginException("BW-TIBRV-100005", e.getMessage());
        }
        return tibqueue;
    }

    public void dispatch() {

        // At most one dispatcher thread is started per activity instance while defdispatcher stays
        // set.
        if ((defdispatcher == null)) {
            defdispatcher = new DefaultDispatcher();
            disp = new Thread(defdispatcher);
            disp.start();
        }

    }

    /**
     * Serializes the node to text with the converter's encoding, then converts it to bytes in the
     * TibrvMsg string encoding, falling back to the platform default if that encoding is
     * unsupported; returns null on IOException.
     */
    protected static byte[] getXiNodeByteArray(XiNode input) {
        StringWriter writer = new StringWriter();
        try {
            XiSerializer.serialize(input, writer, XSD2RVDataTypeConverter.getEncoding(), true);
            String output = writer.toString();
            try {
                return output.getBytes(TibrvMsg.getStringEncoding());            
            } catch (UnsupportedEncodingException unse) {
                return output.getBytes();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whether the configuration selects XML encoding for messages.
     */
    protected static boolean isXmlEncoding(XiNode configuration) {
        // Returns false when the setting is absent or cannot be cast to a boolean, so field-based
        // encoding is the default.
        boolean xmlEncoding = false;
        if (XiChild.getChild(configuration, XMLENCODING_EXPANDED_NAME) != null) {
            try {
                xmlEncoding = XiChild.getBoolean(configuration, XMLENCODING_EXPANDED_NAME);
            } catch (XmlAtomicValueCastException ex) {

            }
        }
        return xmlEncoding;
    }

    /**
     * Clears earlier errors first, so they always describe the latest configuration; returns null
     * when no type reference is given.
     */
    private SmParticleTerm resolveInputType(XiNode xsdTypeRef, ProcessDefinitionContext processContext) {
        configErrorInput = null;
        listForInputErrors.clear();
        SmParticleTerm bodyType = null;
        if (xsdTypeRef == null) {
            return bodyType;
        }
        TypeReference typeRef = new TypeReference(xsdTypeRef);
        TypeReferenceUtils.TypeReferenceErrorHandler errHandler = new TypeReferenceUtils.TypeReferenceErrorHandler()
        {
            public void error(String message)
            {
                listForInputErrors.add(message);
            }
        };        
        try {
            // Resolution problems reported through errHandler are collected and the result is
            // still returned; a thrown exception instead yields an error-marker element and one
            // config error.
            bodyType = (SmParticleTerm) TypeReferenceUtils.resolveAndGetErrors(typeRef, repoAgent, processContext
                    .getNamespaceMapper(), processContext.getProcessScopeProvider(), processContext
                    .getProcessScopeWsNsProvider(), errHandler);
        } catch (Exception e) {
            SmElement errMarker = UtilitySchema.createErrorMarkerElement(e.getMessage());
            configErrorInput = ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016", e.getLocalizedMessage());            
            bodyType = errMarker;
        }
        return bodyType;
    }
    
    /**
     * Wraps the input type as an optional body inside ActivityInput, added to the base request
     * input type; with no input type, ActivityInput has only the base fields.
     */
    private SmElement buildInputEnvelope() {
        SmElement inputType = null;
        MutableType inputTypeMutable = configClass.getRequestInputType(null);
        if (inputTypeElement == null) {
            inputType = MutableSupport.createElement((MutableSchema) inputTypeMutable.getSchema(), "ActivityInput",
                    inputTypeMutable);
        } else {
            SmType typeOfInput = null;
            if (inputTypeElement instanceof SmElement) {
                typeOfInput = ((SmElement) inputTypeElement).getType();
                // A simple element type, one with a native base type or value type "integer", is
                // wrapped in a new body type holding an optional element named after that type; a
                // complex type becomes the body type directly.
                if (((typeOfInput.getBaseType() != null) && typeOfInput.getBaseType().isNative())
                        || ((typeOfInput.getValueType() != null) && typeOfInput.getValueType().equals(
                                "integer"))) {
                    MutableType atomicMT = MutableSupport.createType((MutableSchema) inputTypeMutable.getSchema(), "body");
                    MutableSupport.addOptionalLocalElement(atomicMT, typeOfInput.getName(), typeOfInput);
                    MutableSupport.addOptionalLocalElement(inputTypeMutable, "body", atomicMT);
                } else {
                    MutableSupport.addOptionalLocalElement(inputTypeMutable, "body", typeOfInput);
                }
                inputType = MutableSupport.createElement((MutableSchema) inputTypeMutable.getSchema(), "ActivityInput",
                        inputTypeMutable);
            } else if (inputTypeElement instanceof SmModelGroup) {
                // A model group becomes the content model of a new body type, so its particles
                // appear directly under body.
                MutableType mt = MutableSupport.createType((MutableSchema) inputTypeMutable.getSchema(), "body");
                mt.setContentModel((SmModelGroup) inputTypeElement);
                MutableSupport.addOptionalLocalElement(inputTypeMutable, "body", mt);
                inputType = MutableSupport.createElement((MutableSchema) inputTypeMutable.getSchema(), "ActivityInput",
                        inputTypeMutable);
            }
        }
        return inputType;
    }

    /**
     * Same resolution as resolveInputType, except that results go to the output error fields and
     * the output error list.
     */
    private SmParticleTerm resolveOutputType(XiNode xsdTypeRef, ProcessDefinitionContext processContext) {
        configErrorOutput = null;
        listForOutputErrors.clear();
        SmParticleTerm bodyType = null;
        if (xsdTypeRef == null) {
            return bodyType;
        }
        TypeReference typeRef = new TypeReference(xsdTypeRef);
        TypeReferenceUtils.TypeReferenceErrorHandler errHandler = new TypeReferenceUtils.TypeReferenceErrorHandler()
        {
            public void error(String message)
            {
                listForOutputErrors.add(message);
            }
        };
        try
        {
            bodyType = (SmParticleTerm) TypeReferenceUtils.resolveAndGetErrors(  typeRef, repoAgent, 
                                                                                 processContext.getNamespaceMapper(), 
                                                                                 processContext.getProcessScopeProvider(), 
                                    processContext.getProcessScopeWsNsProvider(), errHandler);
        } catch (Exception exp)
        {
            SmElement errMarker = UtilitySchema.createErrorMarkerElement(exp.getMessage());
            configErrorOutput = ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016", exp.getLocalizedMessage());
            bodyType = errMarker;
        }
        return bodyType;
    }
    
    
    /**
     * Builds ActivityOutput from the base request output type the same way buildInputEnvelope
     * builds ActivityInput, including the wrapping of simple types under body.
     */
    private SmElement buildOutputEnvelope() {
        SmElement outputType = null;
        MutableType outputTypeMutable = configClass.getRequestOutputType(null);

        if (outputTypeElement == null) {
            outputType = MutableSupport.createElement((MutableSchema) outputTypeMutable.getSchema(), "ActivityOutput",
                    outputTypeMutable);
        } else {
            SmType typeOfInput = null;
            if (outputTypeElement instanceof SmElement) {
                
                typeOfInput = ((SmElement) outputTypeElement).getType();
                
                if (((typeOfInput.getBaseType() != null) && typeOfInput.getBaseType().isNative())
                                || ((typeOfInput.getValueType() != null) && typeOfInput.getValueType().equals(
                                                "integer"))) {
                    MutableType atomicMT = MutableSupport.createType((MutableSchema) outputTypeMutable.getSchema(), "body");
                    MutableSupport.addOptionalLocalElement(atomicMT, typeOfInput.getName(), typeOfInput);
                    MutableSupport.addOptionalLocalElement(outputTypeMutable, "body", atomicMT);
                } else {
                    MutableSupport.addOptionalLocalElement(outputTypeMutable, "body", typeOfInput);
                }
                outputType = MutableSupport.createElement((MutableSchema) outputTypeMutable.getSchema(), "ActivityOutput",
                        outputTypeMutable);
                
            } else if (outputTypeElement instanceof SmModelGroup) {
                
                MutableType mt = MutableSupport.createType((MutableSchema) outputTypeMutable.getSchema(), "body");
                mt.setContentModel((SmModelGroup) outputTypeElement);
                MutableSupport.addOptionalLocalElement(outputTypeMutable, "body", mt);
                outputType = MutableSupport.createElement((MutableSchema) outputTypeMutable.getSchema(), "ActivityOutput",
                        outputTypeMutable);
            }
        }

        return outputType;
    }

    /**
     * Registers each comma-separated listener name for the subject on the certified transport.
     * 
     * @param name
     * @param subjectname
     * @throws TibrvException
     */
    protected void addNamedListeners(String name, String subjectname) throws TibrvException {
        // Splits on commas and trims each name, so "a, b" registers "a" and "b" for the subject;
        // the first failing addListener throws and stops the loop.
        StringTokenizer tk = new StringTokenizer(name, ",");
        while (tk.hasMoreTokens()) {
            String sname = tk.nextToken();
            sname = sname.trim();
            ((TibrvCmTransport) rvdTranspport).addListener(sname, subjectname);
        }
    }

    /**
     * Returns whether plugin needs to validate the output or not.
     * 
     * @return
     */
    public boolean wantsOutputValidated() {
        // Returns the setting read in setConfigParms, true unless the configuration turns it off.
        return bNeedOutputValidation;
    }
    
    @Override
    public ConfigError[] getConfigErrors() {
        // Adds BW-TIBRV-100012 when no transport is configured, then reports the input and output
        // type errors, each collected message as BW-TIBRV-100016.
        List list = ConfigErrorsHelperBW.initErrorList(super.getConfigErrors());              
        String val = XiChild.getString(getConfigParms(), TRANSPORT_EXPANDED_NAME);       
        if ((val == null) || (val.length() <= 0)) {
            list.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100012"));
        }
        
        if (configErrorInput != null) {
            list.add(configErrorInput);
        }
        int len = listForInputErrors.size();
        for (int index = 0; index < len; index++) {
            list.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016", (String)listForInputErrors.get(index)));
        }
                    
        if (configErrorOutput != null) {
            list.add(configErrorOutput);
        }
        len = listForOutputErrors.size();
        for (int index = 0; index < len; index++) {
            list.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016", (String)listForOutputErrors.get(index)));
        }        
        return ConfigErrorsHelperBW.toConfigErrorArray(list);
    }
}
