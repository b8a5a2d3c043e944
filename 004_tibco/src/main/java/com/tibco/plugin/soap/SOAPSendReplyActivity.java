package com.tibco.plugin.soap;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

/**
 * Reply activity for a SOAP request: sends the process data back through the event context's reply
 * handler, or signals no reply.
 */
public class SOAPSendReplyActivity extends SOAPCommonResponseActivity implements PluginConstants {

    /**
     * Built once in setConfigParms and returned as this activity's input class, so eval receives
     * data shaped by it.
     */
    SmElement outputClass = null;


    public SOAPSendReplyActivity () {
        super();
    }

    public XiNode eval(ProcessContext pc, XiNode in) throws ActivityException {
        // Obtain the event context of the request being answered
        SoapEventContext sec = preEval(pc, in);

        // Register this activity as the reply for the operation
        sec.setReplySubject((String) getName());
        // The operation reply is recorded against the service implementation under this activity's
        // name.
        ServiceImplementationConfig ssc = (ServiceImplementationConfig) mConfig.getSoapEngineConfig().getServiceImplementation(mConfig);
        ssc.addOperationReply(mConfig.getOperationName(), (String) getName());
        // Do the reply action
        try {
            // mbRequestReply picks a real reply; without it the handler is told that no reply is
            // coming.
            if (mbRequestReply) {
                sec.getReplyHandler().reply(in);
            } else {
                sec.getReplyHandler().noReply();
            }
        } catch (Exception e) {
            // Prefer the cause's message when an activity exception carries one
            if (e instanceof com.tibco.pe.plugin.ActivityException &&
                    (((ActivityException) e).getExceptionCause() != null)) {
                // The cause's localized message gives a clearer error text than the wrapper's.
                String sDescription = ((ActivityException) e).getExceptionCause().getLocalizedMessage();
                mLogger.throwServerError("SOAPPLUGIN-100012", sDescription, e);
            } else {
                mLogger.throwServerError("SOAPPLUGIN-100012", e.toString(), e);
            }
        }

        // The reply is sent as a side effect, so this activity has no output.
        return null;
    }

    public SmElement getConfigClass() {
        return SOAPEventData.getSingleton().getSendReplyConfigClass();
    }

    /**
     * Method called when activity's configuration is set
     *
     * @param configuration
     * @param resource
     * @see com.tibco.pe.plugin.Activity.setConfigParms
     */
    @Override
    public void setConfigParms ( XiNode configuration, RepoAgent resource )
            throws ActivityException {
        // The super call must come first because it fills mConfig, which every later line reads.
        super.setConfigParms ( configuration, resource );
        // if we generate a new input class for the expand activity save it in this field.
        outputClass = mConfig.getOutputClass(true);
        // setup our dynamic output XSD for endpoint transports
        if (mConfig.hasJmsEndpoint()) {
            try {
                // get JMS sharedChannel
                XiNode thisConfig = getConfigParms();
                // Any missing level in sharedChannels/jmsChannel leaves propertiesType null, and
                // the TransportProperties block is then skipped.
                XiNode sharedChannels = (thisConfig == null) ? null : XiChild.getChild(thisConfig, ExpandedName.makeName("sharedChannels"));
                XiNode jmsSharedChannel = (sharedChannels == null) ? null : XiChild.getChild(sharedChannels, ExpandedName.makeName("jmsChannel"));
                SmType propertiesType = (jmsSharedChannel == null) ? null : JMSEventData.getCustomPropsClass(jmsSharedChannel, resource);
                // if user entered properties then generate the transportproperties structure
                if (propertiesType != null) {
                    // create the TransportProperties schema
                    MutableSchema tibcoJmsPublicProperties = SmFactory.newInstance().createMutableSchema();
                    // populate with type XSD
                    MutableType propertiesCT = MutableSupport.createType(tibcoJmsPublicProperties, "TransportProperties");
                    // OtherProperties is optional, so inputs that set no custom JMS properties
                    // still validate.
                    MutableSupport.addOptionalLocalElement(propertiesCT, "OtherProperties", propertiesType);
                    MutableElement propertiesElement = MutableSupport.createElement(tibcoJmsPublicProperties, "TransportProperties", propertiesCT);
                    try {
                        // The schema is locked before its element is added to outputClass; a lock
                        // failure ends the call with an internal error.
                        tibcoJmsPublicProperties.lock(new com.tibco.xml.xdata.DefaultSchemaErrorHandler());
                    } catch (SmException e) {
                        mLogger.throwInternalError("SOAPPLUGIN-100050");
                    }
                    // set this structure dynamically into the output XSD
                    MutableSupport.addOptionalElement((MutableType)outputClass.getType(), propertiesElement);
                }
                // create _configData structure
                MutableSchema configDataSchema = SmFactory.newInstance().createMutableSchema();
                // _configData lives in the SOAP plugin namespace and is added for every JMS
                // endpoint, whether or not custom properties exist.
                configDataSchema.setNamespace("http://tibco.com/namespaces/tnt/plugins/soap");
                MutableType configDataType = MutableSupport.createType(configDataSchema, "runTimeContextType");
                MutableSupport.addOptionalLocalElement(configDataType, "JMSDeliveryMode", XSDL.STRING);
                MutableElement configDataElement = MutableSupport.createElement(configDataSchema, "_configData", configDataType);
                // set this structure dynamically into the output XSD
                MutableSupport.addOptionalElement((MutableType)outputClass.getType(), configDataElement);
            }
            catch (Exception e) {
                // Schema build failures are only printed, so outputClass keeps whatever elements
                // were added before the failure.
                e.printStackTrace();
            }
        }
    }

    @Override
    public SmElement getInputClass() {
        return outputClass;
    }
}
