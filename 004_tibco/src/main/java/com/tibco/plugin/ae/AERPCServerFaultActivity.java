/*
 * Sends an error reply for an AE RPC server call and builds the input schema that this reply
 * accepts. setConfigParms finds the partner info for the configured endpoint and reads the AE
 * class and operation from it. It wraps the operation's fault type in a "ProcessStarterFaultReply"
 * element and records problems in configErrors. At run time eval reshapes the incoming fault into
 * an AE wire-format document (hasException, exceptionName, exceptionData). It sends that document
 * through the AEEventSourceContext registered under the endpoint. setConfigParms must run before
 * eval, because it fills schemaProvider, rpcKeyStr and opName, which eval reads.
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
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.util.NameMangler;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AERPCServerFaultActivity extends Activity implements AEMessageKeys
{
	SmElement inputClass;
	Vector sequencePath = new Vector();
	/**
	 * Input element given by getInputClass; it stays null when configureFaultReply returns early
	 * or finds no fault type.
	 */
	private SmElement sin;
	private String opName;
    private String replyName = null;
    private String replyNamespace = null;
    private SmNamespaceProvider schemaProvider;
    /**
     * Converted AE class name, set during configuration and used again in
     * getAEWireformatExceptionNode to resolve the reply type.
     */
    String rpcKeyStr = null;
    SmElement replyType = null;
    
    /**
     * Registers the message bundles that ConfigErrorsHelperBW uses to build the AE and common
     * error codes created in this class.
     */
    static
    {
        ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
                "com.tibco.plugin.ae.MessageCode");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
    }

	/**
	 * Keyed by error code, so a second error with the same code replaces the first.
	 */
	protected Hashtable configErrors = new Hashtable();

	@Override
	public void setConfigParms(XiNode parms, RepoAgent ra, ProcessDefinitionContext procDef) throws ActivityException {
		// The base call comes first because configureFaultReply and getPartnerInfo read the
		// inherited configParms and procDef.
		super.setConfigParms(parms,ra,procDef);
		schemaProvider = ra.getSmNamespaceProvider();
		configureFaultReply(procDef);      
		AEUtils.validate(configErrors, parms);
        String endpointName = XiChild.getString(parms, ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"));
        
        // A missing or empty endpoint is reported as BW-COMMON-100004 even when
        // configureFaultReply already returned early for the same reason.
        if (endpointName == null || endpointName.length() == 0)
            configErrors.put("BW-COMMON-100004", ConfigErrorsHelperBW.createConfigError(
                "BW-COMMON-100004", AEUtils.getPropertyDisplayName(null, "ae.aepalette.aeOpServerFaultActivity.endpoint"))); 
	}
        
    /**
     * Returns without a config error when the partner info is not an XiNode or lacks the class or
     * operation. Only a missing fault type adds BW-AE-100028.
     */
    private void configureFaultReply(ProcessDefinitionContext procDef)
        throws ActivityException
    {
    	XiNode epNode = null;
        final String assocPartner = XiChild.getString(configParms, ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"));
        Object paInfo = getPartnerInfo();
        if (paInfo instanceof XiNode)
        {
            epNode = (XiNode) paInfo;
        }
        if (epNode == null)
        	return;
        
		// The local sin shadows the field: it is the base reply input type for this activity's
		// URI, and the fault element is added to it as optional.
		MutableType sin = AEUtils.getServerReplyInputType(getURI());
        final String metaClass = XiChild.getString(epNode,
                AEProperties.EXP_AE_OUTPUT_META);
        opName = XiChild.getString(epNode,
                AEProperties.EXP_AE_RPC_META_OPERATION);
        if (metaClass == null || opName == null)
            return;
        
        rpcKeyStr = AEUtils.convertToAEFormat(metaClass);
        replyType = AEUtils.getSmTypeForAERPCFault(schemaProvider, rpcKeyStr, opName);
        
        if(replyType == null)
        {
        	configErrors.put("BW-AE-100028",
                    ConfigErrorsHelperBW
                            .createConfigError(
                                    "BW-AE-100028",
                                    opName, metaClass));
        	return;
        }
        MutableSupport.addOptionalElement(sin, replyType);
        replyName = replyType.getName();
        replyNamespace = replyType.getNamespace();
        this.sin = replyType;
            
        // Wraps the mutable type in a named element and locks its schema, so the input class
        // cannot change after configuration.
        this.sin = MutableSupport.createElement(
                    (MutableSchema) sin.getSchema(), "ProcessStarterFaultReply",
                    sin);

        (((MutableSchema) this.sin.getSchema())).lock();
    }

	@Override
	public void init(ActivityContext ctx) throws ActivityException 
	{
		super.init(ctx);
	}

	/**
	 * Returns null because the activity has no output. Any failure, including a missing event
	 * context, is rethrown as an ActivityException carrying only the message.
	 */
	public XiNode eval(ProcessContext pctx, XiNode input) throws ActivityException {
		try 
		{
	        String endpointName = XiChild.getString(configParms, ExpandedName.makeName("ae.aepalette.aeOpServerReplyActivity.endpoint"));
			// The business key inside the fault reply is used only to build the tracking info
			// attached to the reply.
			XiNode reply = XiChild.getChild(input, AEProperties.EXP_PROCESS_STARTER_FAULT_REPLY);
			String businessKey = XiChild.getString(reply,AEProperties.EXP_businessKey);
			// The endpoint name maps to a context key, and the event context stored under it is
			// the one created when the request arrived.
			AEEventSourceContext aeessc = (AEEventSourceContext) pctx.getEventContext(pctx.getContextKey(endpointName));
			
			// The first child of the input is treated as the fault node;
			// getAEWireformatExceptionNode goes two levels further down to reach the exception
			// element.
			XiNode replyMsg = getAEWireformatExceptionNode(input.getFirstChild());
			aeessc.trackingInfo = AEUtils.getTrackingInfo(pctx, businessKey);
			aeessc.reply(replyMsg, pctx);
		} 
		catch (Exception e) 
		{
			throw new ActivityException(e.getMessage());
		}
		return (null);
	}
	
    /**
     * Builds a root element typed as the operation's reply class, appends a true hasException
     * flag, then the exception's unmangled name, then its data. It returns these wrapped in a new
     * document. The exception element is detached from the caller's input tree and not put back.
     */
    public XiNode getAEWireformatExceptionNode(XiNode _faultNode)
    throws Exception
	{
		XiFactory xif = XiFactoryFactory.newInstance();
		String replyRootName = AEUtils.getSmTypeForAERPCRequestReply(schemaProvider, rpcKeyStr, opName, false).getName();
		String replyRootNS = AEUtils.getSmTypeForAERPCRequestReply(schemaProvider, rpcKeyStr, opName, false).getNamespace();
		SmElement replyRootDecl = AEUtils.getSmTypeForAERPCRequestReply(schemaProvider, rpcKeyStr, opName, false);
		XiNode aeFormatNode = xif.createElement(ExpandedName.makeName(replyRootNS, replyRootName), replyRootDecl,
		        replyRootDecl.getType());
		
		
		/**
		 * Define '^hasException^' Tag
		 */
		
		ExpandedName hasExceptionName = ExpandedName.makeName(NameMangler.mangle("^hasException^"));
		
		{
			// Tag names are passed through NameMangler.mangle, and exceptionName later holds the
			// exception element's local name run back through unmangle.
			ExpandedName exceptionNameName = ExpandedName.makeName(NameMangler.mangle("^exceptionName^"));
			
			/**
			 * Move the fault data out of the incoming node into the AE wireformat
			 */
			XiNode jaxbFormatNode = _faultNode.getFirstChild();
			// Removing the exception element from its parent lets it be read from here on, while
			// its children are moved into the exceptionData node.
			XiNode exceptionData = jaxbFormatNode.getFirstChild();
			jaxbFormatNode.removeChild(exceptionData);
			
			{
				XiNode hasException = xif.createElement(hasExceptionName,
						null, XSDL.BOOLEAN);
				hasException.setTypedValue(XsBoolean.compile("true"));
				aeFormatNode.appendChild(hasException);
			}
			
			{
				XiNode exceptionName = xif.createElement(exceptionNameName,
						null, XSDL.STRING);
				exceptionName.setTypedValue(XsString
						.compile(NameMangler.unmangle(exceptionData.getName().getLocalName())));
				aeFormatNode.appendChild(exceptionName);
			}
			
			aeFormatNode.appendChild(appendToExceptionData(exceptionData));
		}
		
		/**
		 * Nest XiNode
		 */
		XiNode document = xif.createDocument();
		document.appendChild(aeFormatNode);
		return document;
	}
	
	/**
	 * Creates a mangled "^exceptionData^" element with the exception's declaration and type. It
	 * sets the type attribute to the type's expanded name, so the receiver can tell which
	 * exception type the data holds. It then moves each child of the exception node into the new
	 * element.
	 */
	public static XiNode appendToExceptionData(XiNode _exceptionNode)
	{		
		// Create REAL exception data instance
		String exceptionDataTag = NameMangler.mangle("^exceptionData^");
		XiFactory xif = XiFactoryFactory.newInstance();
		SmElement decl = (SmElement)_exceptionNode.getDeclaration();
		XiNode node = xif.createElement(ExpandedName.makeName(exceptionDataTag),
				(SmElement)_exceptionNode.getDeclaration(),_exceptionNode.getType());
		ExpandedName excepTypeName = _exceptionNode.getType().getExpandedName();
		node.setAttribute(xif.createAttribute(XSDLConstants.ENAME_ATTR_TYPE, excepTypeName));
		
		/**
		 * Move the children of the exception node into the exception data node
		 */
		Iterator iterator = _exceptionNode.getChildren();

		while ( iterator.hasNext() )
		{
			XiNode child = (XiNode) iterator.next();
			_exceptionNode.removeChild(child);
			node.appendChild(child);
		}
		
		return node;
		
		
	}
	
	/**
	 * Returns null when the endpoint is empty, procDef is null, or the lookup throws; the
	 * exception is swallowed.
	 */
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
	/**
	 * The only schema this activity exposes; the config and output classes are null.
	 */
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
