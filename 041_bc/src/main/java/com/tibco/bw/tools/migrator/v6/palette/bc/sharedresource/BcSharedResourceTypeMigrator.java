/*
 * Migrates a BW 5x BC shared resource into a .bcResource file that holds a JNDI named resource,
 * whose configuration is a BCConnection model. migrateAndWriteResource works out the target file
 * path and a project-relative path, then builds the connection and the named resource. It then
 * calls createAndWriteResource, which registers the resource factory, attaches the named resource
 * and writes it once. populateConnection fills the connection from numbered ConfigProps entries:
 * setPropertyValue handles scalar attributes, and list entries become nested model objects. The
 * same resource is then written again so the filled attributes reach disk.
 */
package com.tibco.bw.tools.migrator.v6.palette.bc.sharedresource;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.migration.IBw5xSharedResourceTypeMigrator;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.migration.util.MigrationUtils;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrFactory;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.bw.sharedresource.bc.model.helper.BCConstants;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class BcSharedResourceTypeMigrator implements IBw5xSharedResourceTypeMigrator {

	/**
	 * Maps BW 5x JDBC driver display names to driver type constants; HashMap accepts a null key,
	 * so get(null) returns DRIVERTYPE_OTHER.
	 */
	private static final Map<String, String> driverTypes = new HashMap<String,String>();
	static{
		driverTypes.put("IBM DB2 Universal Type 4", "DRIVERTYPE_DB2");
		driverTypes.put("Microsoft SQL Server", "DRIVERTYPE_MSSQL");
		driverTypes.put("MySQL", "DRIVERTYPE_MYSQL");
		driverTypes.put("Oracle OCI", "DRIVERTYPE_ORACLE_OCI");
		driverTypes.put("Oracle Thin", "DRIVERTYPE_ORACLE_THIN");
		driverTypes.put(null, "DRIVERTYPE_OTHER");
	}

	/**
	 * @see IBw5xSharedResourceTypeMigrator#migrateAndWriteResource(IMigrationContext, String, String, String, String, ConfigProps, XiNode)
	 * @param context See {@link IMigrationContext}
	 * @param resourcePath The fully location and name of the BW 5x shared resource
	 * @param version The version of the BW 5x shared resource
	 * @param name The name of the shared resource
	 * @param namespace The namespace of the shared resource
	 * @param props The shared resource configuration
	 * @param descriptor The deployment descriptor that contains variableDefinition for deployment
	 */
	public void migrateAndWriteResource(IMigrationContext context, String resourcePath, String version, String name, String namespace, ConfigProps props, XiNode descriptor) throws UnSupportedMigrationException {
		// lastIndexOf returns -1 when the path has no slash, and substring(0, -1) then throws, so
		// resourcePath must contain at least one slash.
		final int i = resourcePath.lastIndexOf("/");
		String originResourcePath = resourcePath.substring(0, i);
		// Keeps the source folder but replaces the file name, e.g.
		// "/ws/proj/Resources/old.sharedbc" with name "Conn" gives
		// "/ws/proj/Resources/Conn.bcResource".
		final String bwResourcePath = originResourcePath + "/" + name + "." + "bcResource";
		// Swaps the target project directory prefix for the project name, e.g. target dir
		// "/ws/proj" and project "MyApp" turn "/ws/proj/Resources/Conn.bcResource" into
		// "/MyApp/Resources/Conn.bcResource"; this only works when bwResourcePath starts with the
		// target directory, which holds when resourcePath lies under it.
		final String resourcePathRelativeFix= "/"+context.getRepoAgent().getProjectName() + bwResourcePath.substring(context.getTargetProjectDir().length());

		// The connection is created empty and filled only after the resource exists, so its
		// attributes are set on an object already contained in the written resource.
		final BCConnection bcConnection = BcsrFactory.eINSTANCE.createBCConnection();

		NamedResource bcSharedResourceConfig = JndiFactory.eINSTANCE.createNamedResource();
		bcSharedResourceConfig.setConfiguration(bcConnection);
		bcSharedResourceConfig.setType(BCConstants.BC_QNAME);
		// The named resource takes the namespace argument as its name, not the name used to build
		// the file name.
		bcSharedResourceConfig.setName(namespace);

		// The first write happens inside this call, before any connection attribute is set.
		final Resource amfResource = createAndWriteResource(context, bwResourcePath, bcSharedResourceConfig);
		populateConnection(context, props,  bcConnection, bcSharedResourceConfig, resourcePathRelativeFix);
		// Second write of the same resource, needed to persist everything populateConnection set
		// after the first write.
		MigrationUtils.write (amfResource);		
	}
	
	/**
	 * Copies every BW 5x property into the connection: scalar attributes go through
	 * setPropertyValue, transport-specific groups are added only for the matching transport, and
	 * list-valued properties become contained child objects.
	 */
	private void populateConnection(IMigrationContext context, ConfigProps props, BCConnection connection,
											NamedResource bcSharedResourceConfig, String resourcePathRelativeFix) {
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 11, BcsrPackage.Literals.BC_CONNECTION__INSTALLATION_NAME);
		// The transport attribute must be set here, before the Tibrv and JMS checks below, because
		// those checks read it back from the connection.
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 12, BcsrPackage.Literals.BC_CONNECTION__PP_TRANSPORT);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 13, BcsrPackage.Literals.BC_CONNECTION__UPDATE_PP_TRANSPORT);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 14, BcsrPackage.Literals.BC_CONNECTION__PROTOCOL);
		// Ids 15 and 19 to 21 are skipped in this scalar run because they hold lists, which the
		// loops at the end of this method read.
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 16, BcsrPackage.Literals.BC_CONNECTION__USE_SMART_ID);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 17, BcsrPackage.Literals.BC_CONNECTION__SMART_ID);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 18, BcsrPackage.Literals.BC_CONNECTION__SUPPORTS_TID);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 22, BcsrPackage.Literals.BC_CONNECTION__JDBC_TYPE);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 23, BcsrPackage.Literals.BC_CONNECTION__JDBC_DRIVER);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 24, BcsrPackage.Literals.BC_CONNECTION__JDBC_URL);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 25, BcsrPackage.Literals.BC_CONNECTION__JDBC_USERNAME);
		setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 26, BcsrPackage.Literals.BC_CONNECTION__JDBC_PASSWORD);

		// The comparison is exact and case-sensitive, so only the literal value "Tibrv" adds the
		// RV settings; any other transport value leaves them unset.
		if("Tibrv".equals(connection.getPpTransport())){
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 27, BcsrPackage.Literals.BC_CONNECTION__RV_INSTALLATION_NAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 28, BcsrPackage.Literals.BC_CONNECTION__RV_SUBJECT_PREFIX);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 29, BcsrPackage.Literals.BC_CONNECTION__RV_SERVICE);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 30, BcsrPackage.Literals.BC_CONNECTION__RV_NETWORK);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 31, BcsrPackage.Literals.BC_CONNECTION__RV_DAEMON);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 32, BcsrPackage.Literals.BC_CONNECTION__RV_QUALITY_SERVICE);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 33, BcsrPackage.Literals.BC_CONNECTION__RV_AUTO_CONFIRM);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 34, BcsrPackage.Literals.BC_CONNECTION__RV_LOCAL_CM_NAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 35, BcsrPackage.Literals.BC_CONNECTION__RV_PREREGISTERED_BC_QUEUE_NAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 36, BcsrPackage.Literals.BC_CONNECTION__RV_USE_PROCESS_BASED_LEDGER);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 37, BcsrPackage.Literals.BC_CONNECTION__RV_FILE_BASED_LEDGER);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 38, BcsrPackage.Literals.BC_CONNECTION__RV_LOCAL_DISTRIBUTED_QUEUE_NAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 39, BcsrPackage.Literals.BC_CONNECTION__RV_QUEUE_SETTINGS);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 40, BcsrPackage.Literals.BC_CONNECTION__RV_WORKER_WEIGHT);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 41, BcsrPackage.Literals.BC_CONNECTION__RV_WORKER_TASKS);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 42, BcsrPackage.Literals.BC_CONNECTION__RV_SCHEDULER_WEIGHT);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 43, BcsrPackage.Literals.BC_CONNECTION__RV_SCHEDULER_HEARTBEAT);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 44, BcsrPackage.Literals.BC_CONNECTION__RV_SCHEDULER_ACTIVATION);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 45, BcsrPackage.Literals.BC_CONNECTION__RV_WORKER_COMPLETE_TIME);
		}

		// JMS settings are added only when the transport equals "JMS" exactly; the RV and JMS
		// groups cannot both apply, because the transport holds one value.
		if("JMS".equals(connection.getPpTransport())){
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 46, BcsrPackage.Literals.BC_CONNECTION__JMS_INSTALLATION_NAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 47, BcsrPackage.Literals.BC_CONNECTION__JMS_INSTALLATION_PREFIX);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 48, BcsrPackage.Literals.BC_CONNECTION__JMS_JMS_USERNAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 49, BcsrPackage.Literals.BC_CONNECTION__JMS_JMS_PASSWORD);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 50, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_CONTEXT_FACTORY);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 51, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_CONTEXT_URL);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 52, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_USERNAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 53, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_PASSWORD);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 54, BcsrPackage.Literals.BC_CONNECTION__JMS_TOPIC_CONNECTION_FACTORY);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 55, BcsrPackage.Literals.BC_CONNECTION__JMS_QUEUE_CONNECTION_FACTORY);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 56, BcsrPackage.Literals.BC_CONNECTION__JMS_AUTO_CONFIRM);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 57, BcsrPackage.Literals.BC_CONNECTION__JMS_AUTO_CREATE_DESTINATIONS);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 58, BcsrPackage.Literals.BC_CONNECTION__JMS_RECONNECT);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 59, BcsrPackage.Literals.BC_CONNECTION__JMS_RECONNECT_MAX_DURATION);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 60, BcsrPackage.Literals.BC_CONNECTION__JMS_SECURED);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 61, BcsrPackage.Literals.BC_CONNECTION__JMS_VERIFY_JMS_SERVER);
			// Id 62 is missing from this run because it holds the certificate list read just
			// below.
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 63, BcsrPackage.Literals.BC_CONNECTION__JMS_EXPECTED_JMS_SERVER_HOST_NAME);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 64, BcsrPackage.Literals.BC_CONNECTION__JMS_STRONG_CIPHERS_ONLY);
			setPropertyValue(context, props, connection, bcSharedResourceConfig, resourcePathRelativeFix, (byte) 65, BcsrPackage.Literals.BC_CONNECTION__JMS_USE_TRACE);

			// Trusted JMS server certificates
			List<ConfigProps> certList = props.getPropertyValueAsConfigPropsList((byte) 62);
			// Each certificate entry contributes only its id 11 value, stored as the certificate
			// data, and entries keep their source order.
			for(ConfigProps configProps : certList){
				BCCertificate cert = BcsrFactory.eINSTANCE.createBCCertificate();
				cert.setData(configProps.getPropertyValueAsString((byte) 11));
				connection.getJmsTrustedJmsServerCertificates().add(cert);
			}
		}
		
		// Each imported operation entry gives just a name, read from id 11 of that entry; nested
		// ids restart at 11 inside every entry, separate from the top-level ids.
		List<ConfigProps> importedOperations = props.getPropertyValueAsConfigPropsList((byte) 15);
		for (ConfigProps configProps : importedOperations){
			BCOperation bcOperation = BcsrFactory.eINSTANCE.createBCOperation();
			bcOperation.setName(configProps.getPropertyValueAsString((byte) 11));
			connection.getImportedOperations().add(bcOperation);
		}
		List<ConfigProps> opInfoList = props.getPropertyValueAsConfigPropsList((byte) 19);
		// Each operation info gets a name, a notify flag and two schema lists, input at id 13 and
		// output at id 14, each filled by the same four-field mapping.
		for (ConfigProps configProps : opInfoList){
			BCOperationInfo bcOperationInfo = BcsrFactory.eINSTANCE.createBCOperationInfo();
			bcOperationInfo.setName(configProps.getPropertyValueAsString((byte) 11));
			bcOperationInfo.setNotify(configProps.getPropertyValueAsBoolean((byte) 12));
			
			List<ConfigProps> inputSchemas = configProps.getPropertyValueAsConfigPropsList((byte) 13);
			// Each schema entry maps ids 11 to 14 to root element name, schema name, namespace and
			// validation type.
			for(ConfigProps schemaConfigProps : inputSchemas){
				BCSchemaInfo schemaInof = BcsrFactory.eINSTANCE.createBCSchemaInfo();
				schemaInof.setRootElementName(schemaConfigProps.getPropertyValueAsString((byte) 11));
				schemaInof.setSchemaName(schemaConfigProps.getPropertyValueAsString((byte) 12));
				schemaInof.setSchemaNamespace(schemaConfigProps.getPropertyValueAsString((byte) 13));
				schemaInof.setValidationType(schemaConfigProps.getPropertyValueAsString((byte) 14));
				
				bcOperationInfo.getInputSchemas().add(schemaInof);
			}
			List<ConfigProps> outputSchemas = configProps.getPropertyValueAsConfigPropsList((byte) 14);
			for(ConfigProps schemaConfigProps : outputSchemas){
				BCSchemaInfo schemaInof = BcsrFactory.eINSTANCE.createBCSchemaInfo();
				schemaInof.setRootElementName(schemaConfigProps.getPropertyValueAsString((byte) 11));
				schemaInof.setSchemaName(schemaConfigProps.getPropertyValueAsString((byte) 12));
				schemaInof.setSchemaNamespace(schemaConfigProps.getPropertyValueAsString((byte) 13));
				schemaInof.setValidationType(schemaConfigProps.getPropertyValueAsString((byte) 14));
				
				bcOperationInfo.getOutputSchemas().add(schemaInof);
			}
			connection.getOpInfoList().add(bcOperationInfo);
		}
		List<ConfigProps> schemaList = props.getPropertyValueAsConfigPropsList((byte) 20);
		// Schema entries carry the name, the content string and two flags telling whether the
		// content is compressed and whether it is parsed.
		for (ConfigProps configProps : schemaList){
			BCSchema bcSchema = BcsrFactory.eINSTANCE.createBCSchema();
			bcSchema.setName(configProps.getPropertyValueAsString((byte) 11));
			bcSchema.setContent(configProps.getPropertyValueAsString((byte) 12));
			bcSchema.setCompressed(configProps.getPropertyValueAsBoolean((byte) 13));
			bcSchema.setParseSchema(configProps.getPropertyValueAsBoolean((byte) 14));
			
			connection.getSchemaList().add(bcSchema);
		}
		List<ConfigProps> aeInfoList = props.getPropertyValueAsConfigPropsList((byte) 21);
		// Each AE entry maps ids 11 to 21 to its scalar fields, then reads one nested group at id
		// 22 for its schema details.
		for (ConfigProps configProps : aeInfoList) {
			BCAEInfo bcAEInfo = BcsrFactory.eINSTANCE.createBCAEInfo();
			bcAEInfo.setName(configProps.getPropertyValueAsString((byte) 11));
			String subject = configProps.getPropertyValueAsString((byte) 12);
			bcAEInfo.setSubject(subject);
			String baseType = configProps.getPropertyValueAsString((byte) 13);
			bcAEInfo.setBaseType(baseType);
			String messageIDFld = configProps.getPropertyValueAsString((byte) 14);
			bcAEInfo.setMessageIDFld(messageIDFld);
			String operationIDFld = configProps.getPropertyValueAsString((byte) 15);
			bcAEInfo.setOperationIDFld(operationIDFld);
			String protocolIDFld = configProps.getPropertyValueAsString((byte) 16);
			bcAEInfo.setProtocolIDFld(protocolIDFld);
			String closureFld = configProps.getPropertyValueAsString((byte) 17);
			bcAEInfo.setClosureFld(closureFld);
			String payLoadFld = configProps.getPropertyValueAsString((byte) 18);
			bcAEInfo.setPayLoadFld(payLoadFld);
			Boolean miscMsg = configProps.getPropertyValueAsBoolean((byte) 19);
			bcAEInfo.setMiscMsg(miscMsg);
			String aeClassName = configProps.getPropertyValueAsString((byte) 20);
			bcAEInfo.setAeClassName(aeClassName);
			Boolean fromBC = configProps.getPropertyValueAsBoolean((byte) 21);
			bcAEInfo.setFromBC(fromBC);
			// The nested group is read without a null check before its four fields are used, so
			// every AE entry needs this group.
			ConfigProps aeSchemaDetails = configProps.getPropertyValueAsConfigProps((byte) 22);

			// The schema details use the same four-field mapping as operation input and output
			// schemas.
			BCSchemaInfo aeSchema = BcsrFactory.eINSTANCE.createBCSchemaInfo();
			aeSchema.setRootElementName(aeSchemaDetails.getPropertyValueAsString((byte) 11));
			aeSchema.setSchemaName(aeSchemaDetails.getPropertyValueAsString((byte) 12));
			aeSchema.setSchemaNamespace(aeSchemaDetails.getPropertyValueAsString((byte) 13));
			aeSchema.setValidationType(aeSchemaDetails.getPropertyValueAsString((byte) 14));
			bcAEInfo.setAeSchemaDetails(aeSchema);

			connection.getAeInfoList().add(bcAEInfo);
		}
	}

	/**
	 * Wraps the named resource in a document, creates an EMF resource for the given file path in
	 * the context's shared ResourceSet, writes it, and returns it so the caller can write it again
	 * after population.
	 */
	private Resource createAndWriteResource(IMigrationContext context, String filePath, NamedResource bcSharedResourceConfig) {
		//Create a resource document which contains the named resource
		JndiFactory.eINSTANCE.createNamedResourceDocument().setNamedResource(bcSharedResourceConfig);
		final ResourceSet repoSet = context.getResourceSet();
		// Register the factory for the bcResource extension.
		repoSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("bcResource", new JndiResourceFactoryImpl());
		// createFileURI takes a file system path, so filePath is the absolute bwResourcePath and
		// not the project-relative one.
		final URI uri = URI.createFileURI(filePath);
		final Resource amfResource = repoSet.createResource(uri);
		// Add the named resource to the resource.
		amfResource.getContents().add(bcSharedResourceConfig);
		MigrationUtils.write (amfResource);
		return amfResource;
	}
	
	/**
	 * Reads one scalar property by id and stores it into the given connection attribute: a global
	 * variable reference is passed to MigrationUtils.setModuleProperty together with the
	 * project-relative path, and any other value is converted to the attribute's type before eSet.
	 */
	private void setPropertyValue(IMigrationContext context, ConfigProps props, BCConnection connection,
			NamedResource bcSharedResourceConfig, String resourcePathRelativeFix, byte propType, EAttribute modelFiled) {
		String value = props.getPropertyValueAsString(propType);
		// This check runs before any type conversion, so a variable reference for a boolean or
		// numeric attribute never reaches the parsing branches below.
		if (MigrationUtils.isGlobalVariableReference(value)) {
			MigrationUtils.setModuleProperty(context, connection, modelFiled, resourcePathRelativeFix, bcSharedResourceConfig, value);
		} else {
			// The checks compare against the primitive TYPE classes, so only attributes typed as
			// primitive boolean, int or long are parsed; String attributes receive the raw value,
			// null included.
			if(modelFiled.getEAttributeType().getInstanceClass().equals(String.class)){
				connection.eSet(modelFiled, value);
			}else if(modelFiled.getEAttributeType().getInstanceClass().equals(Boolean.TYPE)){
				// The Boolean(String) constructor yields true only for "true" in any letter case,
				// so "yes", "1" or null all give false.
				connection.eSet(modelFiled, new Boolean(value));
			}else if(modelFiled.getEAttributeType().getInstanceClass().equals(Integer.TYPE)){
				// Integer parsing throws NumberFormatException for null or non-numeric text, e.g.
				// "30" gives 30 but "" fails; the same holds for the Long branch.
				connection.eSet(modelFiled, new Integer(value));
			}else if(modelFiled.getEAttributeType().getInstanceClass().equals(Long.TYPE)){
				connection.eSet(modelFiled, new Long(value));
			}else{
				new RuntimeException("No support migration type.");
			}
		}
		
	}

}
