/*
 * Builds a connection's configuration view from an XML tree. The constructor first selects the
 * inner config element, then fills lists of nested providers for installed operations, protocol
 * info entries and certificates. Scalar settings are not cached: each string code looks up a named
 * child of the config element at call time. List codes return the lists built at construction. The
 * certificate list is filled by reading files from the engine's repository, parsing each one and
 * re-encoding it as base64 text. Unknown codes and unsupported value types throw
 * IllegalArgumentException.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.bc.BcConnectionConfigProps;
import com.tibco.bw.plugin.config.impl.CommonConstants;
import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.core.Engine;
import com.tibco.security.Cert;
import com.tibco.security.CertFactory;
import com.tibco.security.CertUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class BcConnectionConfigPropsProvider implements ConfigPropsProvider, BcConnectionConfigProps, CommonConstants {
	
	
	/* there can be more than one operation */
	private List<ConfigProps> operations = new ArrayList<ConfigProps>();
	/**
	 * Filled by loadProtocolInfo with one entry per opInfoList child, in document order; schemas
	 * and aeInfos below are filled the same way from schemaList and aeInfoList children.
	 */
	private List<ConfigProps> operationInfos = new ArrayList<ConfigProps>();
	private List<ConfigProps> schemas = new ArrayList<ConfigProps>();
	private List<ConfigProps> aeInfos = new ArrayList<ConfigProps>();
	/**
	 * Holds one BcCertificateConfigPropsProvider per repository file that parsed as a certificate;
	 * files that failed are left out, so the list can be shorter than the directory.
	 */
	private List<ConfigProps> certificates = new ArrayList<ConfigProps>();

	/* element names */
	private static final String CONFIG_ELEMENT = "config";
	/**
	 * These names are looked up as children of the config element. Most map to exactly one string
	 * code in getPropertyValueAsString, while installedops, protocolInfo, the three list names and
	 * jmsServerCred are read only by the loaders.
	 */
	private static final String BC_SERVER_NAME = "bcservername";  
	private static final String PP_TRANSPORT = "pptransport";
	private static final String UPDATE_PP_CFG = "updateppcfg";
	private static final String IMPORTED_PROTOCOL = "imported_protocol";
	private static final String CONN_SMARTID_OK = "connSmartidOK";
	private static final String CONN_SMARTID = "connSmartid";
	private static final String SUPPORTS_TID = "supports_tid";
	private static final String DISCOVERY_JDBC_DB_TYPE = "discovery_jdbcDbType";
	private static final String DISCOVERY_JDBC_DRIVER_NAME = "discovery_jdbcDriverName";
	private static final String DISCOVERY_JDBC_URL_NAME = "discovery_jdbcUrlName";
	private static final String DISCOVERY_USER = "discovery_user";
	private static final String DISCOVERY_PASSWORD = "discovery_password";
	private static final String INSTALLED_OPS = "installedops";
	private static final String PROTOCOL_INFO = "protocolInfo";
	private static final String OP_INFO_LIST = "opInfoList";
	private static final String SCHEMA_LIST = "schemaList";
	private static final String AE_INFO_LIST = "aeInfoList";
	
	/**
	 * Settings answered by string codes 27 to 45.
	 */
	private static final String BC_INSTALLATION_NAME = "bc_installationName";
	private static final String BC_PREFIX = "bc_prefix";
	private static final String BC_SERVICE = "bc_service";
	private static final String BC_NETWORK = "bc_network";
	private static final String BC_DAEMON = "bc_daemon";
	private static final String BC_USE_RELIABLE_MESSAGING = "bc_useReliableMessaging";
	private static final String BC_CM_AUTO_CONFIRM = "bc_cmAutoConfirm";
	private static final String BC_CM_NAME = "bc_cmName";
	private static final String BC_ANTICIPATED_CM_NAME = "bc_anticipatedCmName";
	private static final String BC_USE_PROCESS_BASED_LEDGER = "bc_useProcessBasedLedger";
	private static final String BC_LEDGER_FILE_NAME = "bc_ledgerFileName";
	private static final String BC_DQ_NAME = "bc_dqName";
	private static final String BC_DQ_SHOW_CMQ_SETTINGS = "bc_dqShowCmqSettings";
	private static final String BC_DQ_WORKER_WEIGHT = "bc_dqWorkerWeight";
	private static final String BC_DQ_WORKER_TASKS = "bc_dqWorkerTasks";
	private static final String BC_DQ_SCHEDULER_WEIGHT =  "bc_dqSchedulerWeight";
	private static final String BC_DQ_SCHEDULER_HEARTBEAT =   "bc_dqSchedulerHeartbeat";
	private static final String BC_DQ_SCHEDULER_ACTIVATION = "bc_dqSchedulerActivation";
	private static final String BC_DQ_WORKER_COMPLETE_TIME =  "bc_dqWorkerCompleteTime";		

	/**
	 * Settings answered by codes 46 to 65 except 62, which is the certificate list; jmsServerCred
	 * has no code and only tells loadCertificates where to read.
	 */
	private static final String BCJMS_INSTALLATION_NAME = "bcjms_installationName";
	private static final String BCJMS_PREFIX = "bcjms_prefix";	
	private static final String JMS_USER_NAME = "jmsUserName";
	private static final String JMS_PASSWORD = "jmsPassword";
	private static final String JNDI_CONTEXT_FACTORY = "jndiContextFactory";
	private static final String JNDI_CONTEXT_URL = "jndiContextURL";
	private static final String JNDI_USER_NAME = "jndiUserName";
	private static final String JNDI_PASSWORD = "jndiPassword";
	private static final String TOPIC_CF 	= "topicCF";
	private static final String QUEUE_CF	= "queueCF";
	private static final String JMS_AUTO_CONFIRM	= "jmsautoconfirm";
	private static final String JMS_AUTO_CREATE_DEST = "jmsautocreatedest";
	private static final String ATTEMPT_RECONNECT = "attemptreconnect";
	private static final String ATTEMPT_RECONNECT_DURATION = "attemptreconnectduration";
	private static final String JMS_IS_SECURE = "jmsIsSecure";
	private static final String JMS_IS_VERIFY = "jmsIsVerify";
	private static final String JMS_EXP_HOST_NAME = "jmsExpHostName";
	private static final String JMS_IS_STRONG = "jmsIsStrong";
	private static final String JMS_USE_TRACE = "jmsUseTrace";
	private static final String JMS_SERVER_CRED = "jmsServerCred";

	

	/**
	 * Holds the inner config element, not the node passed to the constructor; every getter and
	 * loader reads relative to it.
	 */
	private XiNode configNode;

	/**
	 * The argument is the parent of the config element. configNode is reassigned before the
	 * loaders run because all three read from it. The loaders run only here, so the lists reflect
	 * the tree at construction and are never refreshed.
	 */
	public BcConnectionConfigPropsProvider(XiNode configNode) {
		this.configNode = XiChild.getChild(configNode, ExpandedName.makeName(CONFIG_ELEMENT));
		loadOperations(this.configNode);
		loadProtocolInfo(this.configNode);
		loadCertificates(this.configNode);
	}
	

	/**
	 * Each case reads the text of one child element when called; for example, code 12 looks up
	 * pptransport under the config element. The gaps at 15, 19 to 21 and 62 belong to
	 * getPropertyValueAsConfigPropsList and throw here.
	 */
	public String getPropertyValueAsString(byte property) {
		switch (property) {
		case 11: 
			return XiChild.getString(configNode, ExpandedName.makeName(BC_SERVER_NAME));
		case 12:
			return XiChild.getString(configNode, ExpandedName.makeName(PP_TRANSPORT));
		case 13:
			return XiChild.getString(configNode, ExpandedName.makeName(UPDATE_PP_CFG));
		case 14:
			return XiChild.getString(configNode, ExpandedName.makeName(IMPORTED_PROTOCOL));
		case 16:
			return XiChild.getString(configNode, ExpandedName.makeName(CONN_SMARTID_OK));
		case 17:
			return XiChild.getString(configNode, ExpandedName.makeName(CONN_SMARTID));
		case 18:
			return XiChild.getString(configNode, ExpandedName.makeName(SUPPORTS_TID));
		case 22:
			return XiChild.getString(configNode, ExpandedName.makeName(DISCOVERY_JDBC_DB_TYPE));
		case 23:
			return XiChild.getString(configNode, ExpandedName.makeName(DISCOVERY_JDBC_DRIVER_NAME));
		case 24:
			return XiChild.getString(configNode, ExpandedName.makeName(DISCOVERY_JDBC_URL_NAME));
		case 25:
			return XiChild.getString(configNode, ExpandedName.makeName(DISCOVERY_USER));
		case 26:
			return XiChild.getString(configNode, ExpandedName.makeName(DISCOVERY_PASSWORD));
		case 27:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_INSTALLATION_NAME));
		case 28:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_PREFIX));
		case 29:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_SERVICE));	
		case 30:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_NETWORK));	
		case 31:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DAEMON));	
		case 32:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_USE_RELIABLE_MESSAGING));	
		case 33:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_CM_AUTO_CONFIRM));	
		case 34:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_CM_NAME));	
		case 35:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_ANTICIPATED_CM_NAME));	
		case 36:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_USE_PROCESS_BASED_LEDGER));	
		case 37:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_LEDGER_FILE_NAME));	
		case 38:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_NAME));	
		case 39:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_SHOW_CMQ_SETTINGS));	
		case 40:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_WORKER_WEIGHT));	
		case 41:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_WORKER_TASKS));	
		case 42:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_SCHEDULER_WEIGHT));	
		case 43:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_SCHEDULER_HEARTBEAT));	
		case 44:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_SCHEDULER_ACTIVATION));	
		case 45:
			return XiChild.getString(configNode, ExpandedName.makeName(BC_DQ_WORKER_COMPLETE_TIME));		
		case 46:
			return XiChild.getString(configNode, ExpandedName.makeName(BCJMS_INSTALLATION_NAME));		
		case 47:
			return XiChild.getString(configNode, ExpandedName.makeName(BCJMS_PREFIX));		
		case 48:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_USER_NAME));		
		case 49:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_PASSWORD));		
		case 50:
			return XiChild.getString(configNode, ExpandedName.makeName(JNDI_CONTEXT_FACTORY));		
		case 51:
			return XiChild.getString(configNode, ExpandedName.makeName(JNDI_CONTEXT_URL));		
		case 52:
			return XiChild.getString(configNode, ExpandedName.makeName(JNDI_USER_NAME));		
		case 53:
			return XiChild.getString(configNode, ExpandedName.makeName(JNDI_PASSWORD));		
		case 54:
			return XiChild.getString(configNode, ExpandedName.makeName(TOPIC_CF));		
		case 55:
			return XiChild.getString(configNode, ExpandedName.makeName(QUEUE_CF));		
		case 56:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_AUTO_CONFIRM));		
		case 57:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_AUTO_CREATE_DEST));		
		case 58:
			return XiChild.getString(configNode, ExpandedName.makeName(ATTEMPT_RECONNECT));		
		case 59:
			return XiChild.getString(configNode, ExpandedName.makeName(ATTEMPT_RECONNECT_DURATION));		
		case 60:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_IS_SECURE));		
		case 61:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_IS_VERIFY));		
		case 63:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_EXP_HOST_NAME));		
		case 64:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_IS_STRONG));		
		case 65:
			return XiChild.getString(configNode, ExpandedName.makeName(JMS_USE_TRACE));		
		// Also reached by valid list codes such as 15, since each code answers through one getter
		// only.
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type String");		
		}
	}

	public boolean getPropertyValueAsBoolean(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean");		
		} 
	}

	public ConfigProps getPropertyValueAsConfigProps(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type ConfigProps");		
		}	
	}

	/**
	 * Returns the stored lists themselves rather than copies, so a caller that changes a returned
	 * list changes what later calls see. A missing source gives an empty list; for example, no
	 * installedops element leaves code 15 empty.
	 */
	public List<ConfigProps> getPropertyValueAsConfigPropsList(byte property) {
		switch (property) {
		case 15:
			return operations;
		case 19:
			return operationInfos;
		case 20:
			return schemas;
		case 21:
			return aeInfos;
		case 62:
			return certificates;
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<ConfigProps>");		
		}	
	}

	public List<Param> getPropertyValueAsParamList(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<Param>");		
		}	
	}
	
	/**
	 * A null installedops string leaves operations empty; otherwise each line becomes one
	 * BcOperationConfigPropsProvider, kept in input order.
	 */
	private void loadOperations(XiNode configNode) {
		String encodedOperations =  XiChild.getString(configNode, ExpandedName.makeName(INSTALLED_OPS));
		if (encodedOperations == null) {
			return;
		}
		
		// split into the operations
		String[] opData = encodedOperations.split("(?m:$[\\n\\r]{0,2})");
		for (String opDatum : opData) {
			operations.add(new BcOperationConfigPropsProvider(opDatum));
		}
	}

	/**
	 * Only direct children of protocolInfo are examined and sorted by local name into the three
	 * lists. Children with other names are ignored, and a missing protocolInfo element leaves all
	 * three lists empty.
	 */
	private void loadProtocolInfo(XiNode configNode) {
		XiNode protocolInfoNode = XiChild.getChild(configNode, ExpandedName.makeName(PROTOCOL_INFO));
		
		if (protocolInfoNode != null) {
			Iterator<XiNode> iter = protocolInfoNode.getChildren();
			while (iter.hasNext()) {
				XiNode child = iter.next();
				
				// Matches on local name only, so the element's namespace does not affect which
				// list it joins.
				if (OP_INFO_LIST.equals(child.getName().localName)) {
					operationInfos.add(new BcOperationInfoConfigPropsProvider(child));
				} else if (SCHEMA_LIST.equals(child.getName().localName)) {
					schemas.add(new BcSchemaConfigPropsProvider(child));
				} else if (AE_INFO_LIST.equals(child.getName().localName)) {
					aeInfos.add(new BcAeInfoConfigPropsProvider(child));
				}
			}
		}
	}

	/**
	 * The jmsServerCred value is a repository path, not certificate data. If it names a file
	 * rather than a directory, that file's parent directory is used, so every file beside it is
	 * loaded too.
	 */
	private void loadCertificates(XiNode configNode) {
		String certDir = XiChild.getString(configNode, ExpandedName.makeName(JMS_SERVER_CRED));
		
		if (certDir != null) {
			try {
				// If this lookup raises ObjectRepoException, the outer catch ends the method and
				// the list stays empty.
				Object obj = (Object) Engine.getRepoAgent().getVFileFactory().get(certDir);
				if (!(obj instanceof VFileDirectory)) {
					obj = ((VFile)obj).getParent(); 
				}
				
				VFileDirectory certDirectory = (VFileDirectory)obj;
				// Every child is treated as a certificate file; children that are not VFileStream
				// fail the cast inside the inner try and are skipped.
				Iterator<? extends VFile> iter = certDirectory.getChildren();
				
				while (iter.hasNext()) {
					try {
						// Any exception from here to the add skips only this entry, and the loop
						// moves on to the next child. That covers a failed cast, an unreadable
						// stream, a parse failure and an export failure.
						VFileStream vfs = (VFileStream)iter.next();
						InputStream certInputStream = vfs.getInputStream();
						
						Cert cert = CertFactory.createCert(certInputStream);
						
						ByteArrayOutputStream certOut = new ByteArrayOutputStream();
						// The parsed certificate is re-exported rather than keeping the file
						// bytes, so every input form CertFactory accepts ends up in the single
						// form selected by the third argument.
						CertUtils.export(cert, certOut, 8);
						byte[] certBytes = certOut.toByteArray();						
						// Base64.encodeBase64 returns unchunked ASCII bytes, so decoding them with
						// the platform default charset gives the same text everywhere.
						String encodedCert = new String(Base64.encodeBase64(certBytes));
						
						// Entries are added in the order the directory iterator returns children,
						// so list positions follow the repository's order.
						certificates.add(new BcCertificateConfigPropsProvider(encodedCert));
						
					} catch (Exception ex) {
						// can't process this certificate
						continue;
					}
				}
				
			} catch (ObjectRepoException e) {
				// repository lookup failed, no certificates loaded
			}
		}
	}
}
