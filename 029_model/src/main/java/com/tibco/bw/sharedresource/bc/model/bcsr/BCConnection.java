/*
 * Declares the accessors for one connection model object, a flat set of settings whose names carry
 * prefixes: general installation and protocol values, then Jdbc, Rv and Jms groups. Scalar
 * settings come as get or is methods paired with setters. None of the EList-valued accessors
 * (protocols, imported operations, operation info, schemas, AE info and trusted certificates) has
 * a setter. Through this interface, callers change those lists by editing the returned list in
 * place.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

/**
 * A representation of the model object '<em><b>BC Connection</b></em>'.
 * 
 */
public interface BCConnection extends SubstitutableObject {
	String getInstallationName();

	void setInstallationName(String value);

	String getPpTransport();

	void setPpTransport(String value);

	/**
	 * The flag is stored apart from the transport string, and setting it does not change what
	 * getPpTransport returns.
	 */
	boolean isUpdatePPTransport();

	void setUpdatePPTransport(boolean value);

	/**
	 * A list of protocol names kept beside the single value of getProtocol; nothing in this
	 * interface keeps the two in step.
	 */
	EList<String> getProtocols();

	String getProtocol();

	void setProtocol(String value);

	/**
	 * Holds BCOperation entries; BcsrFactory.createBCOperation declares how new entries are
	 * created before they are added here.
	 */
	EList<BCOperation> getImportedOperations();

	boolean isUseSmartId();

	void setUseSmartId(boolean value);

	String getSmartId();

	void setSmartId(String value);

	boolean isSupportsTid();

	void setSupportsTid(boolean value);

	/**
	 * These three lists describe operations, schemas and AE messages. BCOperationInfo and BCAEInfo
	 * entries refer to BCSchemaInfo values, not to the BCSchema entries of getSchemaList.
	 */
	EList<BCOperationInfo> getOpInfoList();

	EList<BCSchema> getSchemaList();

	EList<BCAEInfo> getAeInfoList();

	String getJdbcType();

	void setJdbcType(String value);

	String getJdbcDriver();

	void setJdbcDriver(String value);

	String getJdbcUrl();

	void setJdbcUrl(String value);

	String getJdbcUsername();

	void setJdbcUsername(String value);

	String getJdbcPassword();

	void setJdbcPassword(String value);

	String getRvInstallationName();

	void setRvInstallationName(String value);

	String getRvSubjectPrefix();

	void setRvSubjectPrefix(String value);

	String getRvService();

	void setRvService(String value);

	String getRvNetwork();

	void setRvNetwork(String value);

	String getRvDaemon();

	void setRvDaemon(String value);

	String getRvQualityService();

	void setRvQualityService(String value);

	boolean isRvAutoConfirm();

	void setRvAutoConfirm(boolean value);

	String getRvLocalCmName();

	void setRvLocalCmName(String value);

	String getRvPreregisteredBCQueueName();

	void setRvPreregisteredBCQueueName(String value);

	boolean isRvUseProcessBasedLedger();

	void setRvUseProcessBasedLedger(boolean value);

	String getRvFileBasedLedger();

	void setRvFileBasedLedger(String value);

	String getRvLocalDistributedQueueName();

	void setRvLocalDistributedQueueName(String value);

	boolean isRvQueueSettings();

	void setRvQueueSettings(boolean value);

	/**
	 * The Rv worker and scheduler settings are plain ints, and this interface states no range or
	 * unit for them.
	 */
	int getRvWorkerWeight();

	void setRvWorkerWeight(int value);

	int getRvWorkerTasks();

	void setRvWorkerTasks(int value);

	int getRvSchedulerWeight();

	void setRvSchedulerWeight(int value);

	int getRvSchedulerHeartbeat();

	void setRvSchedulerHeartbeat(int value);

	int getRvSchedulerActivation();

	void setRvSchedulerActivation(int value);

	int getRvWorkerCompleteTime();

	void setRvWorkerCompleteTime(int value);

	String getJmsInstallationName();

	void setJmsInstallationName(String value);

	String getJmsInstallationPrefix();

	void setJmsInstallationPrefix(String value);

	String getJmsJmsUsername();

	void setJmsJmsUsername(String value);

	String getJmsJmsPassword();

	void setJmsJmsPassword(String value);

	String getJmsJndiContextFactory();

	void setJmsJndiContextFactory(String value);

	String getJmsJndiContextUrl();

	void setJmsJndiContextUrl(String value);

	String getJmsJndiUsername();

	void setJmsJndiUsername(String value);

	String getJmsJndiPassword();

	void setJmsJndiPassword(String value);

	String getJmsTopicConnectionFactory();

	void setJmsTopicConnectionFactory(String value);

	String getJmsQueueConnectionFactory();

	void setJmsQueueConnectionFactory(String value);

	boolean isJmsAutoConfirm();

	void setJmsAutoConfirm(boolean value);

	boolean isJmsAutoCreateDestinations();

	void setJmsAutoCreateDestinations(boolean value);

	boolean isJmsReconnect();

	void setJmsReconnect(boolean value);

	int getJmsReconnectMaxDuration();

	void setJmsReconnectMaxDuration(int value);

	boolean isJmsSecured();

	void setJmsSecured(boolean value);

	boolean isJmsVerifyJmsServer();

	void setJmsVerifyJmsServer(boolean value);

	/**
	 * Each entry is a BCCertificate holding one data string; like the other lists, it is changed
	 * in place.
	 */
	EList<BCCertificate> getJmsTrustedJmsServerCertificates();

	String getJmsExpectedJmsServerHostName();

	void setJmsExpectedJmsServerHostName(String value);

	boolean isJmsStrongCiphersOnly();

	void setJmsStrongCiphersOnly(boolean value);

	boolean isJmsUseTrace();

	void setJmsUseTrace(boolean value);
}
