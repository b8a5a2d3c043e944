/*
 * Sends a message built from the activity's XML input, either as a one-way publish or as a request
 * that waits for a reply, chosen by the request-reply flag in the configuration. setConfigParms
 * reads the transport type and that flag, then builds and locks the input schema (a body holding
 * one element per configured class) and, in request-reply mode, the output schema; lookup failures
 * go into configErrors instead of being thrown. init then creates either an AERPCRequestReply or
 * an AEPublisher, chosen by the same flag. eval detaches the message from the input body, sends it
 * and puts it back; in request-reply mode the reply later arrives in postEval, and cancelled
 * handles a timeout.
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
import com.tibco.plugin.ae.exception.SerializationException;
import com.tibco.plugin.ae.exception.TimeoutException;
import com.tibco.plugin.ae.exception.TransportException;
import com.tibco.plugin.ae.transport.AEDataDeserializer;
import com.tibco.plugin.ae.transport.AEDataEvent;
import com.tibco.plugin.ae.transport.AEPublisher;
import com.tibco.plugin.ae.transport.AERPCRequestReply;
import com.tibco.plugin.ae.transport.AESession;
import com.tibco.plugin.ae.transport.AETransportFactory;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSSenderResponseMessage;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.service.JMSMessageDeserializer;
import com.tibco.plugin.tibrv.RVPubActivity;
import com.tibco.plugin.tibrv.monitor.RvCmUtils;
import com.tibco.sdk.MTree;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.Hashtable;
import java.util.Vector;

/**
 * PublisherActivity
 * 
 */

public class AEPublisherActivity extends Activity implements AEMessageKeys
{

    SmElement inputClass;

    /**
     * Transport used in one-way mode; created in init and left null in request-reply mode.
     */
    AEPublisher publisher = null;

    String endpointType;

    Vector sequencePath = new Vector();

    /**
     * Locked input schema element returned by getInputClass; it is only built once every class
     * lookup has succeeded.
     */
    SmElement sin = null;

    /**
     * Static, so it is shared by every instance and overwritten by each call to setConfigParms;
     * the class lookups in the schema builders read it.
     */
    public static SmNamespaceProvider schemaProvider = null;

    public static RepoAgent agent = null;

    private boolean foundClasses = false;

    /**
     * Keyed by error code, so a repeated failure with the same code replaces the earlier entry
     * instead of adding a second one.
     */
    protected Hashtable configErrors = new Hashtable();

    /**
     * Any value starting with "jms" adds JMS headers and user properties to the schemas and the
     * output.
     */
    public String transportType = null;

    boolean useRequestReply = false;

    /**
     * Output schema element; it stays null in one-way mode, so that mode reports no output class.
     */
    SmElement sout = null;

    /**
     * Set only for JMS transports; postEval uses it to type the appended user properties.
     */
    SmElement userPropClass = null;

    /**
     * Reply class element that postEval passes to the deserializer to turn the reply tree into
     * XML.
     */
    SmElement replyType = null;

    AERPCRequestReply requestReply = null;

    /**
     * Registers the message bundles under the keys AEPLUGIN and COMMON when the class loads,
     * before any config error such as BW-AE-100027 is created from a code.
     */
    static
    {
        ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
                "com.tibco.plugin.ae.MessageCode");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
    }

    /**
     * Order matters here: transportType, useRequestReply and schemaProvider must be set before the
     * two schema builders run, because both branch on them and look classes up through the
     * provider.
     */
    public void setConfigParms(XiNode parms, RepoAgent agent)
            throws ActivityException
    {
        super.setConfigParms(parms, agent);
        transportType = XiChild.getString(parms, AESession.TransportType);
        useRequestReply = false;
        // A missing or unparsable flag is swallowed and leaves the activity in one-way publish
        // mode.
        try
        {
            useRequestReply =
                    XiChild.getBoolean(parms, AEProperties.EXP_AE_USE_REQUEST_REPLY);
        }
        catch (Exception e)
        {
        }
        foundClasses = false;
        schemaProvider = agent.getSmNamespaceProvider();
        AEPublisherActivity.agent = agent;
        String[] classes = AEPubSubMetaUtils.getClasses(parms);
        createInputForPublisher(classes);
        createPublisherOutputSchema();
        // Validation runs after the schemas are built, so errors recorded by the builders and by
        // validation end up in the same table.
        AEUtils.validate(configErrors, parms);

    }

    /**
     * Builds the input type from the publisher input type for this activity's URI. It adds an
     * optional "body" element whose type gets one optional element per class. In request-reply
     * mode the single custom request class replaces the configured class list. On a failed lookup
     * it records BW-AE-100027 and returns before sin is created.
     */
    public void createInputForPublisher(String[] classes)
            throws ActivityException
    {

        MutableType type = AEUtils.getPubInputType(getURI());
        MutableType bodyType = null;

        // The null check comes first, so an unset transport type simply skips the JMS
        // user-property step.
        if (transportType != null && transportType.startsWith("jms"))
        {
            AEUtils.getUserPropClass(configParms, repoAgent, type);
        }
        bodyType =
                MutableSupport.createType((MutableSchema) type.getSchema(),
                        "body", 1);
        // Appending a "body" element to receive custom messages.
        MutableSupport.addOptionalLocalElement(type, "body", bodyType);
        // look for requestReply class
        if (useRequestReply)
        {
            String localClass =
                    XiChild.getString(configParms,
                            AEProperties.EXP_AE_CUSTOM_REQUEST);

            // Class names are converted to the AE form before the lookup against the schema
            // provider.
            String custClass = AEUtils.convertToAEFormat(localClass);
            SmElement elem =
                    AEUtils.getSmElementForAEClass(schemaProvider, custClass,
                            (MutableSchema) type.getSchema());

            if (elem == null)
            {
                // fail we couldn't find the elements
                configErrors.put("BW-AE-100027",
                        ConfigErrorsHelperBW
                                .createConfigError("BW-AE-100027"));
                return;
            }
            MutableSupport.addOptionalElement(bodyType, elem);
        }
        else
        {
            if (classes != null)
            {
                if (!classes.equals(""))
                {
                    // Each class adds one optional element to the body. The first unknown class
                    // stops the loop: for classes {A, B} with B unknown, A is already added, the
                    // error is recorded and sin is never built.
                    for (int i = 0; i < classes.length; i++)
                    {
                        String localClass = classes[i];
                        String custClass = AEUtils.convertToAEFormat(localClass);
                        SmElement elem =
                                AEUtils.getSmElementForAEClass(schemaProvider,
                                        custClass, (MutableSchema) type.getSchema());

                        if (elem == null)
                        {
                            // fail we couldn't find the elements
                            configErrors.put("BW-AE-100027",
                                    ConfigErrorsHelperBW
                                            .createConfigError("BW-AE-100027"));
                            return;
                        }

                        MutableSupport.addOptionalElement(bodyType, elem);
                    }
                }
            }
        }
        foundClasses = true;

        // The element is created and its schema locked only after every class element has been
        // added, so locking has to stay the last step.
        sin =
                MutableSupport.createElement((MutableSchema) type.getSchema(),
                        "aePubInputType", type); //$NON-NLS-1$
        ((MutableSchema) sin.getSchema()).lock();

    }

    /**
     * For JMS transports it adds a JMSHeaders element taken from the JMS event schema and a
     * user-properties class. Only request-reply mode goes on to add a body holding the reply
     * class, set replyType and build and lock sout.
     */
    private void createPublisherOutputSchema() throws ActivityException
    {
        MutableType type = AEUtils.getPublisherOutputType(transportType);
        MutableType bodyType = null;
        if (transportType != null && transportType.startsWith("jms"))
        {
            MutableSupport.addOptionalLocalElement(type,
                    "JMSHeaders",
                    (SmType) JMSEventData.getSchema().getComponent(0,
                            "JmsHeaders"));
            userPropClass = AEUtils.getUserPropClass(configParms, repoAgent, type);
        }

        // One-way publishes produce no reply, so no body or output element is built and sout stays
        // null.
        if (!useRequestReply)
        {
            return;
        }
        String localClass =
                XiChild.getString(configParms, AEProperties.EXP_AE_CUSTOM_REPLY);

        bodyType =
                MutableSupport.createType((MutableSchema) type.getSchema(),
                        "body", 1);
        // Appending a "body" element to receive custom messages.
        MutableSupport.addOptionalLocalElement(type, "body", bodyType);

        String custClass = AEUtils.convertToAEFormat(localClass);

        SmElement elem =
                AEUtils.getSmElementForAEClass(schemaProvider, custClass,
                        (MutableSchema) type.getSchema());

        // An unknown reply class records the same error code as the input side and leaves
        // replyType and sout unset.
        if (elem == null)
        {
            // fail we couldn't find the elements
            configErrors.put("BW-AE-100027",
                    ConfigErrorsHelperBW
                            .createConfigError("BW-AE-100027"));
            return;
        }
        replyType = elem;
        MutableSupport.addOptionalElement(bodyType, elem);
        foundClasses = true;
        sout =
                MutableSupport.createElement((MutableSchema) type.getSchema(),
                        "PublisherOutput", type); //$NON-NLS-1$
        ((MutableSchema) sout.getSchema()).lock();
    }

    /**
     * Appends the engine name to the config before creating the transport, so the created object
     * sees it. The transport name joins the process and activity names: process "Orders" and
     * activity "Publish" give "Orders-Publish". Any creation failure is printed and rethrown as a
     * TransportException carrying only the message.
     */
    public void init(ActivityContext actCon) throws ActivityException
    {
        super.init(actCon);

        XiChild.appendString(configParms, AEProperties.EXP_Enginename, actCon
                .getEngineContext().getEngineName());

        try
        {
            if (useRequestReply)
            {
                requestReply =
                        new AERPCRequestReply(configParms, sout, procDef.getName()
                                + "-" + getName()); //$NON-NLS-1$
            }
            else
            {
                publisher =
                        AETransportFactory.createAEPublisher(configParms,
                                procDef.getName() + "-" + getName()); //$NON-NLS-1$
                // The engine context is registered as a listener on the publisher; the
                // request-reply path does not get this call.
                publisher.addListener(actCon.getEngineContext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new TransportException(e.getMessage());
        }

        // RV CM methods are registered only once for all publisher activities
        if (!RVPubActivity.registered)
        {
            try
            {
                RvCmUtils.registerRvCmMethods(actCon);

            }
            catch (Exception e)
            {
                // registration failures are ignored
            }
            RVPubActivity.registered = true;
        }
    }

    /**
     * Turns a reply into the activity output. A JMS sender response wraps an MTree and the JMS
     * message; any other reply object is cast to MTree directly. The output element gets an
     * optional reply destination, tracking info, JMS headers and user properties for the JMS form,
     * then the body. ActivityExceptions pass through; anything else becomes a
     * DeSerializationException.
     */
    public XiNode postEval(ProcessContext pc, Object msg)
            throws ActivityException
    {
        try
        {
            AEJMSSenderResponseMessage jmsSenderMsg = null;
            MTree inspector = null;
            String replyDest = null;
            XiNode root = null;
            try
            {
                if (msg instanceof AEJMSSenderResponseMessage)
                {
                    jmsSenderMsg = (AEJMSSenderResponseMessage) msg;
                    inspector = jmsSenderMsg.getResponse();
                    try
                    {
                        // A missing JMS property is ignored, leaving replyDest null so no
                        // reply-destination element is written.
                        replyDest = inspector.getJmsProperty("replyDestination");
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    inspector = (MTree) msg;
                    replyDest =
                            (String) inspector.getValue("replyDestination");
                }
                // Uses replyType from createPublisherOutputSchema, so the reply class must have
                // been found at configuration time.
                root = AEDataDeserializer.Deserialize(inspector, replyType, false);

            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                throw e1;
            }

            XiFactory nfactory = XiFactoryFactory.newInstance();
            XiNode doc = nfactory.createDocument();

            XiNode pubOut =
                    nfactory.createElement(AEProperties.EXP_PUBLISHER_OUTPUT);
            // Append replyDest;

            if (replyDest != null && !replyDest.equals(""))
            {
                XiChild.appendString(pubOut, AEProperties.Exp_replyDest,
                        replyDest);
            }
            XiNode body, elem;
            // root is now element of custom msg type, need to add it to the
            // outputschema
            elem = root.getFirstChild();
            root.removeChild(elem);
            body = AEEventSourceContext.appendToBody(elem);

            // Tracking info comes from the reply's message format and tracking data; if building
            // it fails, the element is simply left out.
            XiNode trackInfo =
                    getTrackingInfo(new AEDataEvent(null,
                            (short) inspector.getMessageFormat(), inspector
                                    .getTrackingInfo()));

            if (trackInfo != null)
                pubOut.appendChild(trackInfo);
            if (jmsSenderMsg != null)
            {
                JMSMessageDeserializer.appendHeaders(pubOut, jmsSenderMsg
                        .getMessage());
                JMSMessageDeserializer.appendProperties(pubOut, userPropClass,
                        JMSDataConstants.JMS_USER_PROPERTIES_EN, null,
                        jmsSenderMsg.getMessage());
            }
            pubOut.appendChild(body);
            doc.appendChild(pubOut);

            // The request-reply state for this process is released only after the output document
            // is complete.
            requestReply.release(pc);

            return doc;

        }
        catch (ActivityException ae)
        {
            throw ae;
        }
        catch (Exception e)
        {
            throw new DeSerializationException(e.getMessage());
        }
    }

    /**
     * Builds a trackingInfo element holding an id and an appInfo with one info/item pair per array
     * entry; the array {"a", "b"} gives two info children. Any exception, including a null array,
     * yields null, which callers treat as having no tracking info.
     */
    public XiNode getTrackingInfo(AEDataEvent msg)
    {

        try
        {
            Element trackingInfo =
                    Element.createElement(AEProperties.EXP_AE_trackingInfo);
            trackingInfo.appendElement(AEProperties.EXP_AE_id, XsString
                    .compile(msg.getTrackingId()));

            Element appInfo =
                    Element.createElement(AEProperties.EXP_AE_appInfo);
            String[] infos = msg.getTrackingInfoArray();
            Element tmpElement = null;
            for (int i = 0, l = infos.length; i < l; i++)
            {
                tmpElement =
                        Element.createElement(AEProperties.EXP_AE_info);
                tmpElement.appendElement(AEProperties.EXP_AE_item,
                        new XmlUntypedAtomicValue(infos[i]));
                appInfo.appendChild(tmpElement);
            }
            trackingInfo.appendChild(appInfo);
            return trackingInfo;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Reads subject, reply subject, preReg, business key and timeout from the input element, then
     * sends the body's first child. The message node is moved into its own document for sending
     * and moved back after a successful send, so the input tree looks the same afterwards. It
     * always returns null; in request-reply mode the output comes from postEval.
     */
    public XiNode eval(ProcessContext ctx, XiNode input)
            throws ActivityException
    {
        try
        {
            XiNode ndata = XiChild.getFirstChild(input);
            XiNode pubElement =
                    XiChild.getChild(input, AEProperties.EXP_AE_PUB_INPUT_TYPE);
            String subject =
                    XiChild.getString(pubElement, AEProperties.EXP_AE_subject);
            String replySubject =
                    XiChild.getString(pubElement, AEProperties.EXP_AE_replySubject);
            String preReg = XiChild.getString(pubElement, AEProperties.EXP_AE_preReg);
            String businessKey =
                    XiChild.getString(pubElement, AEProperties.EXP_businessKey);
            // An absent timeout field gives 0.
            int timeout =
                    XiChild.getInt(pubElement, AEProperties.EXP_requestTimeout, 0);
            // body node
            XiNode cbodyNode = XiChild.getChild(ndata, AEProperties.EXP_BODY);
            XiNode msgNode = cbodyNode.getFirstChild();
            // body goes as body of publish to AE MTree.
            XiFactory xfactory = XiFactoryFactory.newInstance();
            XiNode xBodyDoc = xfactory.createDocument();
            cbodyNode.removeChild(msgNode);
            xBodyDoc.appendChild(msgNode);
            if (useRequestReply)
            {
                ActivityController controller = ctx.getActivityController();
                // The activity is marked pending before the request goes out, so the reply is
                // delivered through postEval or the timeout through cancelled.
                controller.setPending(timeout);
                // The overload without subject arguments is used only when both subjects are null;
                // if either is given, both are passed, and one of them may be null.
                if (subject == null && replySubject == null)
                    requestReply.sendRequest(xBodyDoc, input, subject, controller,
                            null, ctx, timeout, AEUtils
                                    .getTrackingInfo(ctx, businessKey),
                            context);
                else
                    requestReply.sendRequest(xBodyDoc, input, subject, replySubject,
                            controller, null, ctx, timeout, AEUtils
                                    .getTrackingInfo(ctx, businessKey),
                            context);
            }
            else
            {
                if (subject == null && replySubject == null)
                    publisher.send(xBodyDoc, input, AEUtils.getTrackingInfo(ctx,
                            businessKey), ctx, context, preReg);
                else
                    publisher.send(xBodyDoc, input, subject, replySubject, AEUtils
                            .getTrackingInfo(ctx, businessKey), ctx, context,
                            preReg);
            }
            xBodyDoc.removeChild(msgNode);
            cbodyNode.appendChild(msgNode);
        }
        catch (TransportException te)
        {
            throw te;
        }
        catch (SerializationException se)
        {
            throw se;
        }
        catch (JMSPluginException e)
        {
            throw new TransportException(e.getMessage(), e);
        }
        catch (Exception e)
        {
            throw new SerializationException(e.getMessage());
        }
        return null;
    }

    /**
     * Called on timeout: it releases the request state for the process, then always throws a
     * TimeoutException instead of returning.
     */
    public boolean cancelled(ProcessContext pCtx) throws ActivityException
    {
        requestReply.release(pCtx);
        throw new TimeoutException("Timeout waiting for the reply"); //$NON-NLS-1$
    }

    public SmElement getConfigClass()
    {
        return null;
    }

    public SmElement[] getErrorClasses()
    {
        return AEUtils.getPubActivityErrorClasses();
    }

    public SmElement getInputClass()
    {
        return sin;
    }

    public SmElement getOutputClass()
    {
        return sout;
    }

    /**
     * Tears down whichever transport init created, chosen by the same flag. It then clears the
     * context and resets the shared registration flag.
     */
    public void destroy() throws Exception
    {
        if (useRequestReply)
        {
            requestReply.destroy();
        }
        else
        {
            publisher.destroy();
        }
        context = null;
        RVPubActivity.registered = false;

    }

    /**
     * Converts the error table recorded during configuration into the array the engine reads.
     */
    public ConfigError[] getConfigErrors()
    {
        return AEUtils.getConfigErrors(configErrors);
    }

    /**
     * Reports that this activity does not want its input validated.
     */
    @Override
    public boolean wantsValidatedInput()
    {
        return false;
    }

    /**
     * Reports that this activity does not want its output validated.
     */
    @Override
    public boolean wantsOutputValidated()
    {
        return false;
    }
}
