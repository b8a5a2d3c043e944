/*
 * Process starter that receives RPC requests for one configured class and operation, and passes
 * each message to an AERPCServerMember. setConfigParms builds the output schema from the base
 * server type, the JMS elements for jms transports and the operation's request element, which also
 * becomes the top element. init creates the member from these values and registers it with the
 * engine. activate, deactivate and destroy drive the member and switch the active flag read by
 * isActive. Configuration problems are collected into configErrors and reported by getConfigErrors
 * instead of being thrown.
 */
package com.tibco.plugin.ae;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.TransportException;
import com.tibco.plugin.ae.transport.AERPCServerMember;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.Hashtable;

public class AERPCServerActivity extends AESubscriberActivity implements
		AEMessageKeys {

	boolean active = false;

	String endpointType;

	/**
	 * Output element; it stays null when the class or operation is missing or the request lookup
	 * fails.
	 */
	SmElement sout;

	SmElement sReply;

	private SmNamespaceProvider schemaProvider;

	private String opName;
	/**
	 * Class name exactly as read from the configuration, before conversion, passed to the member
	 * in init.
	 */
	private String opCls;

	private boolean foundClasses;

	String requestName = null;
	String nameSpace = null;

	AERPCServerMember rpcMember = null;

	/**
	 * The configuration exactly as passed in, returned by getPartnerInfo.
	 */
	XiNode config = null;

	protected Hashtable configErrors = new Hashtable();

	public static final String AECLASSPATH = "/tibco/public/class/";

	public static final String DESIGNERCLASSPATH = "Classes/";

	static {
		ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
				"com.tibco.plugin.ae.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);

	}

	public AERPCServerActivity() {
		super();
		// The inherited isRpcServer flag is set at construction, before any configuration is
		// applied.
		isRpcServer = true;
	}

	@Override
	public void setConfigParms(final XiNode aConfigParms,
			final RepoAgent aRepoAgent) throws ActivityException {
		this.config = aConfigParms;
		super.setConfigParms(aConfigParms, aRepoAgent);
		foundClasses = false;

		schemaProvider = aRepoAgent.getSmNamespaceProvider();

		// Runs after super.setConfigParms because createOutputClass reads the inherited
		// transportType and repoAgent.
		createOutputClass(this.config);

		AEUtils.validate(configErrors, this.config);

		String serviceProperty = XiChild.getString(this.config,
				AEProperties.EXP_ADAPTER_SERVICE_PROPERTY);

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
	 * Returns the output meta string, or the custom output meta string when the use-custom flag is
	 * true. If reading the flag fails, it is treated as false.
	 */
	public String getClasses() {
		String metaClassInfoTag = XiChild.getString(configParms,
				AEProperties.EXP_AE_OUTPUT_META);

		String customOutTag = XiChild.getString(configParms,
				AEProperties.EXP_AE_CUSTOM_OUTPUT_META);

		boolean isCustom = false;

		try {
			isCustom = XiChild.getBoolean(configParms,
					AEProperties.EXP_AE_USE_CUSTOM_OUTPUT);
		} catch (Exception e) {

		}

		if (isCustom) {
			metaClassInfoTag = customOutTag;
		}

		return metaClassInfoTag;
	}

	/**
	 * Builds the output element only when the operation's request element is found. That element
	 * becomes both an optional child of the output and the top element given to the member.
	 */
	private void createOutputClass(final XiNode aConfigParms)
			throws ActivityException {

		final MutableType mt = AEUtils
				.getServerRequestOutputType(this.transportType);

		// BW ADD at Root of metadata
		if (this.transportType != null
				&& this.transportType.startsWith("jms")) {
			MutableSupport.addOptionalLocalElement(mt, "JMSHeaders",(SmType) JMSEventData.getSchema().getComponent(0, "JmsHeaders"));
			AEUtils.getUserPropClass(aConfigParms, repoAgent, mt);
		}

		// holds the output node first, then the class name read from it
		Object aeOutputNode = XiChild.getChild(aConfigParms,
				AEProperties.EXP_AE_OUTPUT_META);

		if (aeOutputNode != null) {
			aeOutputNode = XiChild.getString((XiNode) aeOutputNode,
					AEProperties.EXP_AE_META);
		}

		opName = XiChild.getString(aConfigParms,
				AEProperties.EXP_AE_RPC_META_OPERATION);

		if (aeOutputNode != null && opName != null) {
			String unmangledClassName = AEUtils
					.convertToAEFormat((String) aeOutputNode);

			opCls = (String) aeOutputNode;

			SmElement request = AEUtils.getSmTypeForAERPCRequestReply(
					schemaProvider, unmangledClassName, opName, true);

			// On a failed lookup it records BW-AE-100028 and returns, leaving sout, topElement,
			// requestName and nameSpace unset.
			if (request == null) {
				configErrors
						.put(
								"BW-AE-100028",
								ConfigErrorsHelperBW.createConfigError(
										"BW-AE-100028", opName,
										(String) aeOutputNode));
				return;

			}

			MutableSupport.addOptionalElement(mt, request);

			topElement = request;

			requestName = request.getName();
			nameSpace = request.getNamespace();

			sout = MutableSupport.createElement((MutableSchema) mt.getSchema(),"ProcessStarterOutput",				 mt);
			((MutableSchema) sout.getSchema()).lock();
		}

	}

	/**
	 * Appends the engine name to the configuration, creates the member with a name of the form
	 * "process-activity" plus the class, operation, schema provider, top element and this
	 * activity, and registers it as a listener with the engine. Failures are rethrown as a
	 * TransportException carrying only the message.
	 */
	@Override
	public void init(final EventSourceContext context) throws ActivityException {
		super.init(context);
		try {

			XiChild.appendString(this.configParms, AEProperties.EXP_Enginename, context
					.getEngineContext().getEngineName());

			rpcMember = new AERPCServerMember(this.configParms, procDef
					.getName()
					+ '-' + this.getName(), opCls, opName, schemaProvider,
					(SmElement) topElement, this);

			rpcMember.addListener(context.getEngineContext());

		} catch (final Exception e) {
			throw new TransportException(e.getMessage());
		}

	}

	@Override
	public void activate() throws ActivityException {
		// active before the member activates (as the subscriber is): its dispatcher waits unless it sees the activity active
		active = true;
		rpcMember.activate();
	}

	@Override
	public void newMessage(AEEventSourceContext newMessage) {
		rpcMember.newMessage(newMessage);
	}

	@Override
	public SmElement getTopElement() {
		return (SmElement) topElement;
	}

	/**
	 * Clears the active flag before destroying the member; any error raised during shutdown is
	 * swallowed.
	 */
	@Override
	public void destroy() {
		try {
			active = false;
			rpcMember.destroy();
		} catch (Exception e) {

		}
	}

	public Object getPartnerInfo() {
		return this.config;
	}

	@Override
	public SmElement getReplyClass() {
		return sReply;
	}

	@Override
	public String getReplyGroup() {
		return "ae";
	}

	@Override
	public String getConfirmGroup() {
		return "ae";
	}

	@Override
	public SmElement getOutputClass() {
		return sout;
	}

	@Override
	public SmElement getConfigClass() {
		return null;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public ConfigError[] getConfigErrors() {
		return AEUtils.getConfigErrors(this.configErrors);
	}

	/**
	 * Unlike destroy, errors from deactivating the member are passed to the engine's exception
	 * handler.
	 */
	@Override
	public void deactivate() {
		try {
			active = false;
			rpcMember.deactivate();
		} catch (Exception aException) {
			context.getEngineContext().handleException(aException.getMessage(),
					aException);
		}

	}

}
