/*
 * Sends a SOAP fault as the reply to the current service operation. setConfigParms resolves the
 * fault element from the configured fault message name. For JMS endpoints, it also adds optional
 * transport-property and runtime-context elements to that element's type. eval registers the
 * activity name as the operation's reply, then passes the input node, fault message name and that
 * element to the reply handler's fault call.
 */
package com.tibco.plugin.soap;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.schema.XiDataHelper;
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

public class SOAPSendFaultActivity extends SOAPCommonResponseActivity implements PluginConstants
{
	/**
	 * Fault element set by setConfigParms and returned as the input schema; when the endpoint uses
	 * JMS, its type gains extra elements in place.
	 */
	SmElement outputClass = null;

	public SOAPSendFaultActivity() {
	}

	public XiNode eval(ProcessContext context, XiNode node)
			throws ActivityException
	{
		SoapEventContext soapContext = preEval(context, node);
		// The reply subject is the activity name, the same name registered as the operation reply
		// below.
		soapContext.setReplySubject(getName());

		try {
			ServiceImplementationConfig si = (ServiceImplementationConfig)mConfig.getSoapEngineConfig().getServiceImplementation(mConfig);
			si.addOperationReply(mConfig.getOperationName(), getName());
			String faultMessage = getFaultMessage();
			soapContext.getReplyHandler().fault(node, faultMessage, getInputClass());

		} catch (Exception e) {
			e.printStackTrace();
			mLogger.throwServerError("SOAPPLUGIN-100012");
		}
		return null;
	}

	private String getFaultMessage() {
		return XiDataHelper.getString(configParms, "faultMessage");
	}

	@Override
        public SmElement getInputClass() {
			// Before configuration no input schema is offered, even if outputClass holds a value.
			if (mConfig == null) {
				return null;
			}
			return outputClass;
		}
	
	public SmElement getConfigClass() {
		return SOAPEventData.getSingleton().getSendFaultConfigClass();
	}

	@Override
	public void setConfigParms(XiNode parms, RepoAgent repoAgent) throws ActivityException
	{
		super.setConfigParms(parms, repoAgent);

		// Relies on the state that super.setConfigParms has just set: mConfig and the configured
		// fault message name.
		outputClass = ((SoapServiceConfig)mConfig).getFaultClass(getFaultMessage());

		if (mConfig.hasJmsEndpoint()) {
			try {
				XiNode curParms = getConfigParms();
				// Missing config parameters, sharedChannels or jmsChannel leave customType null,
				// so no TransportProperties element is added.
				XiNode sharedChannels = (curParms == null) ? null : XiChild.getChild(curParms, ExpandedName.makeName("sharedChannels"));
				XiNode jmsChannel = (sharedChannels == null) ? null : XiChild.getChild(sharedChannels, ExpandedName.makeName("jmsChannel"));

				SmType customType = (jmsChannel == null) ? null : JMSEventData.getCustomPropsClass(jmsChannel, repoAgent);

				if (customType != null) {
                    MutableSchema schema = SmFactory.newInstance().createMutableSchema();
                    MutableType   mtype = MutableSupport.createType(schema, "TransportProperties");
                    MutableSupport.addOptionalLocalElement(mtype, "OtherProperties", customType);
                    MutableElement element = MutableSupport.createElement(schema, "TransportProperties", mtype);
					
                    try {
                        // The schema is locked before its element is attached to the fault type; a
                        // lock failure raises an internal error.
                        schema.lock(new DefaultSchemaErrorHandler());
                    } catch (SmException ex) {
                        mLogger.throwInternalError("SOAPPLUGIN-100050");
                    }						

					// The fault element's type is changed in place, so getInputClass returns the
					// extended element.
					MutableType cursm = (MutableType)outputClass.getType();
					MutableSupport.addOptionalElement(cursm, element);
				}

                    // Optional runtime context element carrying the JMS delivery mode
                    MutableSchema schema = SmFactory.newInstance().createMutableSchema();
                    schema.setNamespace("http://tibco.com/namespaces/tnt/plugins/soap");
                    MutableType   mtype = MutableSupport.createType(schema, "runTimeContextType");
                    MutableSupport.addOptionalLocalElement(mtype, "JMSDeliveryMode", XSDL.STRING);
                    // Added for every JMS endpoint, whether or not custom properties exist.
                    MutableElement element = MutableSupport.createElement(schema, "_configData", mtype);
					
                    MutableType cursm = (MutableType)outputClass.getType();
                    MutableSupport.addOptionalElement(cursm, element);
			}
			catch (Exception ex) {
				// Errors here are only printed, so configuration completes with the fault type as
				// far as it was extended.
				ex.printStackTrace();
			}
		}
	}

}
