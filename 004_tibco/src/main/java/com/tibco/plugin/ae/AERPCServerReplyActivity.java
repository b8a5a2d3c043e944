/*
 * Sends the normal reply for an AE RPC server call and builds the input schema that this reply
 * accepts. setConfigParms reads the endpoint's partner info for the AE class and operation. It
 * adds the operation's reply type as an optional element under "ProcessStarterReply" and records
 * problems in configErrors. At run time eval detaches the reply element from its input and sends
 * it in a document of its own through the endpoint's AEEventSourceContext. It then moves the
 * element back into the input.
 */
package com.tibco.plugin.ae;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.Hashtable;
import java.util.Vector;

public class AERPCServerReplyActivity extends Activity implements AEMessageKeys
{
	SmElement inputClass;
	Vector sequencePath = new Vector();
	private SmElement sin;
	private String opName;
    private String replyName = null;
    private String replyNamespace = null;
    /**
     * Set from the RepoAgent in setConfigParms and used to resolve the reply type of the
     * operation.
     */
    private SmNamespaceProvider schemaProvider;
    
    static
    {
        ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
                "com.tibco.plugin.ae.MessageCode");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
    }

	protected Hashtable configErrors = new Hashtable();

	@Override
	public void setConfigParms(XiNode parms, RepoAgent ra, ProcessDefinitionContext procDef) throws ActivityException {
		super.setConfigParms(parms,ra,procDef);
		schemaProvider = ra.getSmNamespaceProvider();
		configureReply(procDef);      
		AEUtils.validate(configErrors, parms);
        String endpointName = XiChild.getString(parms, ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"));
        
        // Raises BW-COMMON-100004 for an empty or missing endpoint, independently of
        // configureReply, which returns silently in that case.
        if (endpointName == null || endpointName.length() == 0)
            configErrors.put("BW-COMMON-100004", ConfigErrorsHelperBW.createConfigError(
                "BW-COMMON-100004", AEUtils.getPropertyDisplayName(null, "ae.aepalette.aeOpServerReplyActivity.endpoint"))); 
	}
        
    /**
     * Leaves sin null without an error when there is no XiNode partner info, class or operation. A
     * class and operation with no reply type give BW-AE-100028.
     */
    private void configureReply(ProcessDefinitionContext procDef)
        throws ActivityException
    {
        final String assocPartner = XiChild.getString(configParms,
                ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"));
        XiNode epNode = null;
        Object paInfo = getPartnerInfo();
        if (paInfo instanceof XiNode)
        {
            epNode = (XiNode) paInfo;
        }
        if (epNode == null)
        	return;
        
		MutableType sin = AEUtils.getServerReplyInputType(getURI());
        final String metaClass = XiChild.getString(epNode,
                AEProperties.EXP_AE_OUTPUT_META);
        opName = XiChild.getString(epNode,
                AEProperties.EXP_AE_RPC_META_OPERATION);
        if (metaClass == null || opName == null)
            return;
        final String localMetaClass = AEUtils
        .convertToAEFormat(metaClass);

        final SmElement operationReplyClass = AEUtils
                .getSmTypeForAERPCRequestReply(schemaProvider, localMetaClass,
                        opName, false);
        if (operationReplyClass != null)
        {
            MutableSupport.addOptionalElement(sin, operationReplyClass);
            // replyName and replyNamespace are what eval uses to find the reply element inside the
            // input, so they must match the element added to the schema.
            replyName = operationReplyClass.getName();
            replyNamespace = operationReplyClass.getNamespace();
            // The schema is locked after the element is created, so later changes to the input
            // type are not possible.
            this.sin = MutableSupport.createElement(
                    (MutableSchema) sin.getSchema(), "ProcessStarterReply",
                    sin);

            (((MutableSchema) this.sin.getSchema())).lock();
        } else
        {
            configErrors.put("BW-AE-100028",
                    ConfigErrorsHelperBW
                            .createConfigError(
                                    "BW-AE-100028",
                                    opName, metaClass));
            return;
        }
    }

	@Override
	public void init(ActivityContext context) throws ActivityException 
	{
		super.init(context);
	}

	/**
	 * There is no try/catch here: a missing event context or reply element surfaces as a runtime
	 * exception rather than an ActivityException.
	 */
	public XiNode eval(ProcessContext pctx, XiNode input) throws ActivityException {
        final String endpointName = XiChild.getString(configParms,
                ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"));
		AEEventSourceContext aeessc = (AEEventSourceContext) pctx.getEventContext(pctx.getContextKey(endpointName));
		
		XiNode pIinput = XiChild.getChild(input,AEProperties.EXP_PROCESS_STARTER_REPLY);
		// The business key only feeds the tracking info set on the event context before sending.
		String businessKey = XiChild.getString(pIinput,AEProperties.EXP_businessKey);
		// Replaces input with its first child, the wrapper element in which the reply element is
		// looked up by namespace and name.
		input = XiChild.getFirstChild(input);
		XiNode value = XiChild.getChild(input,ExpandedName.makeName(replyNamespace, replyName));
		aeessc.trackingInfo = AEUtils.getTrackingInfo(pctx, businessKey);
		XiNode reply = (XiFactoryFactory.newInstance()).createDocument();
		/* Remove the output node and append it to a document */
		input.removeChild(value);
		reply.appendChild(value);
		aeessc.reply(reply, pctx);
		/* Move the output node back into the input */
		reply.removeChild(value);
		input.appendChild(value);
		return (null);
	}
	
	public Object getPartnerInfo()
	{
        Object c = null;
        try
        {
            final String endpointName = XiChild.getString(configParms,
                    ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"));
            if (endpointName != null && procDef != null && endpointName.length() > 0)
                c = procDef.getPartnerInfo(endpointName);
        }
		catch (Exception e) {}
		return (c);
	}
	
	public SmElement getConfigClass() {
		return null;
	}
	public SmElement getInputClass() {
		return sin;
	}
	public SmElement getOutputClass() {
		return null;
	}
	
    public SmElement[] getErrorClasses() {
        return AEUtils.getReplyActivityErrorClasses();
    }    
    
	public void destroy() throws Exception {}

    @Override
    public ConfigError[] getConfigErrors()
    {
        return AEUtils.getConfigErrors(configErrors);
    }
}
