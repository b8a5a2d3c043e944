/*
 * Holds the runtime state of one BC connection shared resource, read from the flat configuration
 * map of a SharedResourceContext. The constructor reads the protocol, transport type, installation
 * name and prefix, and smart id straight away. start rebuilds the per-operation schema info,
 * builds a BcConnectionAeSchema and creates an RV or JMS B2BTransport, handing this instance to
 * both, while stop tears the transport down again. The b2bTransport field doubles as the started
 * flag: start refuses when it is set, stop and getB2bTransport refuse when it is null, and
 * isStarted just tests it.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BJmsTransport;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BRvTransport;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BTransport;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcConnectionSharedRecource {
	
	// BC Shared Resource Context
	private SharedResourceContext context;
	
	// BC protocol
	private String protocol;

	/**
	 * Set only when the transport type is "Tibrv" (RV installation name key) or "JMS" (JMS
	 * installation name key); for any other type it stays null.
	 */
	private String installationName;
	
	/**
	 * Filled like installationName, from the RV subject prefix key or the JMS installation prefix
	 * key.
	 */
	private String installationPrefix;

	/**
	 * Compared case-sensitively against "Tibrv" and "JMS" here and in start; any other value, null
	 * included, makes start throw.
	 */
	private String transportType;

	// to specify whether to enable the smart id within BC SR
	private boolean useSmartId;
	
	// smartId within BC SR
	private String smartId;
	
	// b2b transport
	private B2BTransport b2bTransport;
	
	// AE+BC Schema
	private BcConnectionAeSchema aeSchema;
	
	// business connection operation information
	private Map<String,BcConnectionOperationInfo> operationInfoMap;
	
	public BcConnectionSharedRecource(SharedResourceContext context){
		this.context = context;	
		//retrieve information from shared resource configuration
		protocol = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__PROTOCOL.getName());
		transportType = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__PP_TRANSPORT.getName());
		// retrieve the 'installation' & 'subject' inforations when transport type is 'rv'.
		if ("Tibrv".equals(transportType)){
			installationName = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__RV_INSTALLATION_NAME.getName());
			installationPrefix = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__RV_SUBJECT_PREFIX.getName());
		}
		if ("JMS".equals(transportType)){
			installationName = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__JMS_INSTALLATION_NAME.getName());
			installationPrefix = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__JMS_INSTALLATION_PREFIX.getName());
		}
		// The configuration must hold a Boolean under the use-smart-id key, because the cast
		// result is unboxed into the primitive field.
		useSmartId = (Boolean)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__USE_SMART_ID.getName());
		
		if (useSmartId){
			smartId = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__SMART_ID.getName());
		}
		
		// A missing smart id becomes "", so getSmartId never returns null.
		if (smartId == null){
			smartId = "";
		}
		// useSmartId is recomputed so it is true only when a non-empty id was actually read; for
		// example, the flag set to true with no id gives smartId "" and useSmartId false.
		useSmartId = !"".equals(smartId);
	}
	
	
	/**
	 * Start BC Shared Resource 
	 */
	public void start(SharedResourceContext context) throws BcConnectionSharedRecourceException{
		// Ensure the shared resource instance is not started. 
		 if (b2bTransport != null){
			 // A second start without a stop in between is rejected, so an existing transport is
			 // never replaced while it is still running.
			 LocalizedMessage message = new LocalizedMessage(Resources.ERROR_START_SR, new String[]{context.getSharedResourceName()});
			 throw new BcConnectionSharedRecourceException(message);
		 }
		 
		// load the operation information from SR configuration
		 loadOperationInfos(context);
		 
		// load the AE + BC schemas
		aeSchema = new BcConnectionAeSchema(this, context);
		
		// create the b2b transport
		if ("Tibrv".equals(transportType)){
			if (context.getSharedResourceLogger().isDebugEnabled()){
				context.getSharedResourceLogger().debug(Resources.DEBUG_CREATE_RV_TRANSPORT, new Object[]{context.getSharedResourceName()});	
			}
			b2bTransport = new B2BRvTransport(this);
		}else if ("JMS".equals(transportType)){
			if (context.getSharedResourceLogger().isDebugEnabled()){
				context.getSharedResourceLogger().debug(Resources.DEBUG_CREATE_JMS_TRANSPORT, new Object[]{context.getSharedResourceName()});	
			}
			b2bTransport = new B2BJmsTransport(this);
		}else{
			// Reached after the operation infos and schema are already loaded, so those fields
			// stay set even though the resource does not count as started; the message carries the
			// offending transport type.
			LocalizedMessage message = new LocalizedMessage(Resources.ERROR_START_SR_UNKNOWN_TRANSPORT_TYPE, new String[]{context.getSharedResourceName(), transportType});
			throw new BcConnectionSharedRecourceException(message);
		}
		
		// start the b2b transport; the field is cleared again if the transport does not start
		boolean transportStarted = false;
		// If b2bTransport.start throws, the finally block clears the field before the exception
		// propagates, so isStarted stays false and a later start can try again.
		try {
			b2bTransport.start(context);
			transportStarted = true;
		} finally {
			if (!transportStarted){
				b2bTransport = null;
			}
		}
		
	}
	
	/**
	 * Stop BC Shared Resource 
	 */
	public void stop(SharedResourceContext context) throws BcConnectionSharedRecourceException{
		 // Stopping an instance that was never started, or was already stopped, throws instead of
		 // doing nothing.
		 if (b2bTransport == null){
			 LocalizedMessage message = new LocalizedMessage(Resources.ERROR_STOP_SR, new String[]{context.getSharedResourceName()});
			 throw new BcConnectionSharedRecourceException(message);
		 }
		 // The field is cleared only after the transport stops without throwing; if stop fails,
		 // the instance still reports itself as started.
		 b2bTransport.stop(context);
		 b2bTransport = null;
	}
	
	/**
	 * Throws when not started rather than returning null, naming the resource that was given to
	 * the constructor.
	 */
	public B2BTransport getB2bTransport() throws BcConnectionSharedRecourceException {
		if (b2bTransport == null){
			LocalizedMessage message = new LocalizedMessage(Resources.ERROR_GET_B2B_TRANSPORT, new String[]{context.getSharedResourceName()});
			throw new BcConnectionSharedRecourceException(message);
		}
		return b2bTransport;
	}

	public String getProtocol() {
		return protocol;
	}

	public BcConnectionAeSchema getBcConnectionAeSchema() {
		return aeSchema;
	}

	/**
	 * Returns null for an unknown id. The map is first created by start, so calling this before
	 * any start fails on the null map.
	 */
	public BcConnectionOperationInfo getBcConnectionOperationInfo(String operationId){
		return operationInfoMap.get(operationId) ;
	}
	
	
	/** Indicate whether the shared resource instance is started.
	 */
	public boolean isStarted() {
		return b2bTransport != null;
	}


	public SharedResourceContext getContext() {
		return context;
	}


	public String getInstallationName() {
		return installationName;
	}


	public String getInstallationPrefix() {
		return installationPrefix;
	}

	
	public boolean isUseSmartId() {
		return useSmartId;
	}

	public String getSmartId() {
		return smartId;
	}
	
	/**
	 * Always logs a one-line warning with the resource name, exception class and message; the full
	 * stack trace is logged only at debug level.
	 */
	public void warnException(Throwable t){
		context.getSharedResourceLogger().warn(Resources.WARN_EXCEPTION_HAPPENED, new Object[]{context.getSharedResourceName(), t.getClass().getName(), t.getMessage()});
		if (context.getSharedResourceLogger().isDebugEnabled()){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The stack trace is printed into an in-memory byte stream so that it can go through
			// the shared resource logger as a single string.
			t.printStackTrace(new PrintStream(baos));
			context.getSharedResourceLogger().debug(Resources.DEBUG_EXCEPTION, new Object[]{baos.toString()});
		}
	}
	
	
	/**
	 * Builds a fresh map on every start. A missing operation list leaves the map empty, and
	 * entries are keyed by operation name, so a later duplicate name replaces an earlier one.
	 */
	private void loadOperationInfos(SharedResourceContext context){
		operationInfoMap = new HashMap<String,BcConnectionOperationInfo>() ;
		List<Map<String,Object>> opInfos = (List<Map<String,Object>>) context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__OP_INFO_LIST.getName());		
		if (opInfos != null){
			for (Map<String,Object> opInfo : opInfos){
				BcConnectionOperationInfo bcOpInfo = new BcConnectionOperationInfo();
				bcOpInfo.setName((String)opInfo.get(BcsrPackage.Literals.BC_OPERATION_INFO__NAME.getName()));
				bcOpInfo.setNotify((Boolean)opInfo.get(BcsrPackage.Literals.BC_OPERATION_INFO__NOTIFY.getName()));
				// Both the input and output schema lists must be present for each operation, since
				// loadSchemaInfos iterates its argument without a null check.
				bcOpInfo.setInputSchemas(loadSchemaInfos((List<Map<String,Object>>)opInfo.get(BcsrPackage.Literals.BC_OPERATION_INFO__INPUT_SCHEMAS.getName())));
				bcOpInfo.setOutputSchemas(loadSchemaInfos((List<Map<String,Object>>)opInfo.get(BcsrPackage.Literals.BC_OPERATION_INFO__OUTPUT_SCHEMAS.getName())));
				operationInfoMap.put(bcOpInfo.getName(), bcOpInfo);
			}
		}
	}
	
	
	/**
	 * Turns each schema map into a BcConnectionSchemaInfo in list order; an empty list gives an
	 * empty result.
	 */
	private List<BcConnectionSchemaInfo> loadSchemaInfos(List<Map<String,Object>> schemaInfos){
		List<BcConnectionSchemaInfo> schemas = new ArrayList<BcConnectionSchemaInfo>();
		
		for (Map<String,Object> schemaInfo  : schemaInfos){
			BcConnectionSchemaInfo schema = new BcConnectionSchemaInfo();
			schema.setRootElementName((String)schemaInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__ROOT_ELEMENT_NAME.getName()));
			schema.setSchemaName((String)schemaInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__SCHEMA_NAME.getName()));
			schema.setSchemaNamespace((String)schemaInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__SCHEMA_NAMESPACE.getName()));
			schema.setValidationType((String)schemaInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__VALIDATION_TYPE.getName()));
			schemas.add(schema);
		}
		return schemas;
	}
	
}
