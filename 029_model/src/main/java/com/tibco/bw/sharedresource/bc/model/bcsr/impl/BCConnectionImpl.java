package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getInstallationName
 * <em>Installation Name</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getPpTransport <em>Pp
 * Transport</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isUpdatePPTransport
 * <em>Update PP Transport</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getProtocols
 * <em>Protocols</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getProtocol
 * <em>Protocol</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getImportedOperations
 * <em>Imported Operations</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isUseSmartId <em>Use
 * Smart Id</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getSmartId <em>Smart
 * Id</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isSupportsTid
 * <em>Supports Tid</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getOpInfoList
 * <em>Op Info List</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getSchemaList <em>Schema
 * List</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getAeInfoList
 * <em>Ae Info List</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJdbcType <em>Jdbc
 * Type</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJdbcDriver <em>Jdbc
 * Driver</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJdbcUrl <em>Jdbc
 * Url</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJdbcUsername <em>Jdbc
 * Username</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJdbcPassword <em>Jdbc
 * Password</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvInstallationName
 * <em>Rv Installation Name</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvSubjectPrefix
 * <em>Rv Subject Prefix</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvService <em>Rv
 * Service</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvNetwork <em>Rv
 * Network</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvDaemon <em>Rv
 * Daemon</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvQualityService
 * <em>Rv Quality Service</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isRvAutoConfirm <em>Rv
 * Auto Confirm</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvLocalCmName <em>Rv
 * Local Cm Name</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvPreregisteredBCQueueName
 * <em>Rv Preregistered BC Queue Name</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isRvUseProcessBasedLedger
 * <em>Rv Use Process Based Ledger</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvFileBasedLedger <em>Rv
 * File Based Ledger</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvLocalDistributedQueueName
 * <em>Rv Local Distributed Queue Name</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isRvQueueSettings <em>Rv
 * Queue Settings</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvWorkerWeight <em>Rv
 * Worker Weight</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvWorkerTasks <em>Rv
 * Worker Tasks</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvSchedulerWeight
 * <em>Rv Scheduler Weight</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvSchedulerHeartbeat
 * <em>Rv Scheduler Heartbeat</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvSchedulerActivation
 * <em>Rv Scheduler Activation</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getRvWorkerCompleteTime <em>Rv
 * Worker Complete Time</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsInstallationName <em>Jms
 * Installation Name</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsInstallationPrefix <em>Jms
 * Installation Prefix</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsJmsUsername <em>Jms
 * Jms Username</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsJmsPassword <em>Jms
 * Jms Password</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsJndiContextFactory
 * <em>Jms Jndi Context Factory</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsJndiContextUrl
 * <em>Jms Jndi Context Url</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsJndiUsername
 * <em>Jms Jndi Username</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsJndiPassword
 * <em>Jms Jndi Password</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsTopicConnectionFactory
 * <em>Jms Topic Connection Factory</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsQueueConnectionFactory
 * <em>Jms Queue Connection Factory</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isJmsAutoConfirm <em>Jms
 * Auto Confirm</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isJmsAutoCreateDestinations
 * <em>Jms Auto Create Destinations</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isJmsReconnect <em>Jms
 * Reconnect</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsReconnectMaxDuration
 * <em>Jms Reconnect Max Duration</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isJmsSecured <em>Jms
 * Secured</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isJmsVerifyJmsServer
 * <em>Jms Verify Jms Server</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsTrustedJmsServerCertificates
 * <em>Jms Trusted Jms Server Certificates</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#getJmsExpectedJmsServerHostName
 * <em>Jms Expected Jms Server Host Name</em>}</li>
 * <li>
 * {@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isJmsStrongCiphersOnly <em>Jms
 * Strong Ciphers Only</em>}</li>
 * <li>{@link com.tibco.bw.sharedresource.bc.model.bcsr.impl.BCConnectionImpl#isJmsUseTrace <em>Jms Use
 * Trace</em>}</li>
 * </ul>
 * </p>
 *
 */
public class BCConnectionImpl extends SubstitutableObjectImpl implements BCConnection {

    /**
     * The default value of the '{@link #getInstallationName() <em>Installation Name</em>}' attribute.
     * @see #getInstallationName()
     */
    protected static final String INSTALLATION_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getInstallationName() <em>Installation Name</em>}' attribute.
     * @see #getInstallationName()
     */
    protected String installationName = INSTALLATION_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getPpTransport() <em>Pp Transport</em>}' attribute.
     * @see #getPpTransport()
     */
    protected static final String PP_TRANSPORT_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getPpTransport() <em>Pp Transport</em>}' attribute.
     * @see #getPpTransport()
     */
    protected String ppTransport = PP_TRANSPORT_EDEFAULT;

    /**
     * The default value of the '{@link #isUpdatePPTransport() <em>Update PP Transport</em>}' attribute.
     * @see #isUpdatePPTransport()
     */
    protected static final boolean UPDATE_PP_TRANSPORT_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isUpdatePPTransport() <em>Update PP Transport</em>}' attribute.
     * @see #isUpdatePPTransport()
     */
    protected boolean updatePPTransport = UPDATE_PP_TRANSPORT_EDEFAULT;

    /**
     * The cached value of the '{@link #getProtocols() <em>Protocols</em>}' attribute list.
     * @see #getProtocols()
     */
    protected EList<String> protocols;

    /**
     * The default value of the '{@link #getProtocol() <em>Protocol</em>}' attribute.
     * @see #getProtocol()
     */
    protected static final String PROTOCOL_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getProtocol() <em>Protocol</em>}' attribute.
     * @see #getProtocol()
     */
    protected String protocol = PROTOCOL_EDEFAULT;

    /**
     * The cached value of the '{@link #getImportedOperations() <em>Imported Operations</em>}' containment reference list.
     * @see #getImportedOperations()
     */
    protected EList<BCOperation> importedOperations;

    /**
     * The default value of the '{@link #isUseSmartId() <em>Use Smart Id</em>}' attribute.
     * @see #isUseSmartId()
     */
    protected static final boolean USE_SMART_ID_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isUseSmartId() <em>Use Smart Id</em>}' attribute.
     * @see #isUseSmartId()
     */
    protected boolean useSmartId = USE_SMART_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getSmartId() <em>Smart Id</em>}' attribute.
     * @see #getSmartId()
     */
    protected static final String SMART_ID_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getSmartId() <em>Smart Id</em>}' attribute.
     * @see #getSmartId()
     */
    protected String smartId = SMART_ID_EDEFAULT;

    /**
     * The default value of the '{@link #isSupportsTid() <em>Supports Tid</em>}' attribute.
     * @see #isSupportsTid()
     */
    protected static final boolean SUPPORTS_TID_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isSupportsTid() <em>Supports Tid</em>}' attribute.
     * @see #isSupportsTid()
     */
    protected boolean supportsTid = SUPPORTS_TID_EDEFAULT;

    /**
     * The cached value of the '{@link #getOpInfoList() <em>Op Info List</em>}' containment reference list.
     * @see #getOpInfoList()
     */
    protected EList<BCOperationInfo> opInfoList;

    /**
     * The cached value of the '{@link #getSchemaList() <em>Schema List</em>}' containment reference list.
     * @see #getSchemaList()
     */
    protected EList<BCSchema> schemaList;

    /**
     * The cached value of the '{@link #getAeInfoList() <em>Ae Info List</em>}' containment reference list.
     * @see #getAeInfoList()
     */
    protected EList<BCAEInfo> aeInfoList;

    /**
     * The default value of the '{@link #getJdbcType() <em>Jdbc Type</em>}' attribute.
     * @see #getJdbcType()
     */
    protected static final String JDBC_TYPE_EDEFAULT = "DRIVERTYPE_ORACLE_THIN";

    /**
     * The cached value of the '{@link #getJdbcType() <em>Jdbc Type</em>}' attribute.
     * @see #getJdbcType()
     */
    protected String jdbcType = JDBC_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getJdbcDriver() <em>Jdbc Driver</em>}' attribute.
     * @see #getJdbcDriver()
     */
    protected static final String JDBC_DRIVER_EDEFAULT = "oracle.jdbc.OracleDriver";

    /**
     * The cached value of the '{@link #getJdbcDriver() <em>Jdbc Driver</em>}' attribute.
     * @see #getJdbcDriver()
     */
    protected String jdbcDriver = JDBC_DRIVER_EDEFAULT;

    /**
     * The default value of the '{@link #getJdbcUrl() <em>Jdbc Url</em>}' attribute.
     * @see #getJdbcUrl()
     */
    protected static final String JDBC_URL_EDEFAULT = "jdbc:oracle:thin:@<host>:<port>:<sid>";

    /**
     * The cached value of the '{@link #getJdbcUrl() <em>Jdbc Url</em>}' attribute.
     * @see #getJdbcUrl()
     */
    protected String jdbcUrl = JDBC_URL_EDEFAULT;

    /**
     * The default value of the '{@link #getJdbcUsername() <em>Jdbc Username</em>}' attribute.
     * @see #getJdbcUsername()
     */
    protected static final String JDBC_USERNAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJdbcUsername() <em>Jdbc Username</em>}' attribute.
     * @see #getJdbcUsername()
     */
    protected String jdbcUsername = JDBC_USERNAME_EDEFAULT;

    /**
     * The default value of the '{@link #getJdbcPassword() <em>Jdbc Password</em>}' attribute.
     * @see #getJdbcPassword()
     */
    protected static final String JDBC_PASSWORD_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJdbcPassword() <em>Jdbc Password</em>}' attribute.
     * @see #getJdbcPassword()
     */
    protected String jdbcPassword = JDBC_PASSWORD_EDEFAULT;

    /**
     * The default value of the '{@link #getRvInstallationName() <em>Rv Installation Name</em>}' attribute.
     * @see #getRvInstallationName()
     */
    protected static final String RV_INSTALLATION_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvInstallationName() <em>Rv Installation Name</em>}' attribute.
     * @see #getRvInstallationName()
     */
    protected String rvInstallationName = RV_INSTALLATION_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getRvSubjectPrefix() <em>Rv Subject Prefix</em>}' attribute.
     * @see #getRvSubjectPrefix()
     */
    protected static final String RV_SUBJECT_PREFIX_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvSubjectPrefix() <em>Rv Subject Prefix</em>}' attribute.
     * @see #getRvSubjectPrefix()
     */
    protected String rvSubjectPrefix = RV_SUBJECT_PREFIX_EDEFAULT;

    /**
     * The default value of the '{@link #getRvService() <em>Rv Service</em>}' attribute.
     * @see #getRvService()
     */
    protected static final String RV_SERVICE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvService() <em>Rv Service</em>}' attribute.
     * @see #getRvService()
     */
    protected String rvService = RV_SERVICE_EDEFAULT;

    /**
     * The default value of the '{@link #getRvNetwork() <em>Rv Network</em>}' attribute.
     * @see #getRvNetwork()
     */
    protected static final String RV_NETWORK_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvNetwork() <em>Rv Network</em>}' attribute.
     * @see #getRvNetwork()
     */
    protected String rvNetwork = RV_NETWORK_EDEFAULT;

    /**
     * The default value of the '{@link #getRvDaemon() <em>Rv Daemon</em>}' attribute.
     * @see #getRvDaemon()
     */
    protected static final String RV_DAEMON_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvDaemon() <em>Rv Daemon</em>}' attribute.
     * @see #getRvDaemon()
     */
    protected String rvDaemon = RV_DAEMON_EDEFAULT;

    /**
     * The default value of the '{@link #getRvQualityService() <em>Rv Quality Service</em>}' attribute.
     * @see #getRvQualityService()
     */
    protected static final String RV_QUALITY_SERVICE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvQualityService() <em>Rv Quality Service</em>}' attribute.
     * @see #getRvQualityService()
     */
    protected String rvQualityService = RV_QUALITY_SERVICE_EDEFAULT;

    /**
     * The default value of the '{@link #isRvAutoConfirm() <em>Rv Auto Confirm</em>}' attribute.
     * @see #isRvAutoConfirm()
     */
    protected static final boolean RV_AUTO_CONFIRM_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isRvAutoConfirm() <em>Rv Auto Confirm</em>}' attribute.
     * @see #isRvAutoConfirm()
     */
    protected boolean rvAutoConfirm = RV_AUTO_CONFIRM_EDEFAULT;

    /**
     * The default value of the '{@link #getRvLocalCmName() <em>Rv Local Cm Name</em>}' attribute.
     * @see #getRvLocalCmName()
     */
    protected static final String RV_LOCAL_CM_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvLocalCmName() <em>Rv Local Cm Name</em>}' attribute.
     * @see #getRvLocalCmName()
     */
    protected String rvLocalCmName = RV_LOCAL_CM_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getRvPreregisteredBCQueueName() <em>Rv Preregistered BC Queue
     * Name</em>}' attribute.
     * @see #getRvPreregisteredBCQueueName()
     */
    protected static final String RV_PREREGISTERED_BC_QUEUE_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvPreregisteredBCQueueName() <em>Rv Preregistered BC Queue
     * Name</em>}' attribute.
     * @see #getRvPreregisteredBCQueueName()
     */
    protected String rvPreregisteredBCQueueName = RV_PREREGISTERED_BC_QUEUE_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #isRvUseProcessBasedLedger() <em>Rv Use Process Based
     * Ledger</em>}' attribute.
     * @see #isRvUseProcessBasedLedger()
     */
    protected static final boolean RV_USE_PROCESS_BASED_LEDGER_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isRvUseProcessBasedLedger() <em>Rv Use Process Based Ledger</em>}'
     * attribute.
     * @see #isRvUseProcessBasedLedger()
     */
    protected boolean rvUseProcessBasedLedger = RV_USE_PROCESS_BASED_LEDGER_EDEFAULT;

    /**
     * The default value of the '{@link #getRvFileBasedLedger() <em>Rv File Based Ledger</em>}'
     * attribute.
     * @see #getRvFileBasedLedger()
     */
    protected static final String RV_FILE_BASED_LEDGER_EDEFAULT = "";

    /**
     * The cached value of the '{@link #getRvFileBasedLedger() <em>Rv File Based Ledger</em>}' attribute.
     * @see #getRvFileBasedLedger()
     */
    protected String rvFileBasedLedger = RV_FILE_BASED_LEDGER_EDEFAULT;

    /**
     * The default value of the '{@link #getRvLocalDistributedQueueName() <em>Rv Local Distributed Queue
     * Name</em>}' attribute.
     * @see #getRvLocalDistributedQueueName()
     */
    protected static final String RV_LOCAL_DISTRIBUTED_QUEUE_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRvLocalDistributedQueueName() <em>Rv Local Distributed Queue
     * Name</em>}' attribute.
     * @see #getRvLocalDistributedQueueName()
     */
    protected String rvLocalDistributedQueueName = RV_LOCAL_DISTRIBUTED_QUEUE_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #isRvQueueSettings() <em>Rv Queue Settings</em>}' attribute.
     * @see #isRvQueueSettings()
     */
    protected static final boolean RV_QUEUE_SETTINGS_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isRvQueueSettings() <em>Rv Queue Settings</em>}' attribute.
     * @see #isRvQueueSettings()
     */
    protected boolean rvQueueSettings = RV_QUEUE_SETTINGS_EDEFAULT;

    /**
     * The default value of the '{@link #getRvWorkerWeight() <em>Rv Worker Weight</em>}' attribute.
     * @see #getRvWorkerWeight()
     */
    protected static final int RV_WORKER_WEIGHT_EDEFAULT = 10;

    /**
     * The cached value of the '{@link #getRvWorkerWeight() <em>Rv Worker Weight</em>}' attribute.
     * @see #getRvWorkerWeight()
     */
    protected int rvWorkerWeight = RV_WORKER_WEIGHT_EDEFAULT;

    /**
     * The default value of the '{@link #getRvWorkerTasks() <em>Rv Worker Tasks</em>}' attribute.
     * @see #getRvWorkerTasks()
     */
    protected static final int RV_WORKER_TASKS_EDEFAULT = 1;

    /**
     * The cached value of the '{@link #getRvWorkerTasks() <em>Rv Worker Tasks</em>}' attribute.
     * @see #getRvWorkerTasks()
     */
    protected int rvWorkerTasks = RV_WORKER_TASKS_EDEFAULT;

    /**
     * The default value of the '{@link #getRvSchedulerWeight() <em>Rv Scheduler Weight</em>}' attribute.
     * @see #getRvSchedulerWeight()
     */
    protected static final int RV_SCHEDULER_WEIGHT_EDEFAULT = 10;

    /**
     * The cached value of the '{@link #getRvSchedulerWeight() <em>Rv Scheduler Weight</em>}' attribute.
     * @see #getRvSchedulerWeight()
     */
    protected int rvSchedulerWeight = RV_SCHEDULER_WEIGHT_EDEFAULT;

    /**
     * The default value of the '{@link #getRvSchedulerHeartbeat() <em>Rv Scheduler Heartbeat</em>}'
     * attribute.
     * @see #getRvSchedulerHeartbeat()
     */
    protected static final int RV_SCHEDULER_HEARTBEAT_EDEFAULT = 5;

    /**
     * The cached value of the '{@link #getRvSchedulerHeartbeat() <em>Rv Scheduler Heartbeat</em>}'
     * attribute.
     * @see #getRvSchedulerHeartbeat()
     */
    protected int rvSchedulerHeartbeat = RV_SCHEDULER_HEARTBEAT_EDEFAULT;

    /**
     * The default value of the '{@link #getRvSchedulerActivation() <em>Rv Scheduler Activation</em>}'
     * attribute.
     * @see #getRvSchedulerActivation()
     */
    protected static final int RV_SCHEDULER_ACTIVATION_EDEFAULT = 15;

    /**
     * The cached value of the '{@link #getRvSchedulerActivation() <em>Rv Scheduler Activation</em>}'
     * attribute.
     * @see #getRvSchedulerActivation()
     */
    protected int rvSchedulerActivation = RV_SCHEDULER_ACTIVATION_EDEFAULT;

    /**
     * The default value of the '{@link #getRvWorkerCompleteTime() <em>Rv Worker Complete Time</em>}'
     * attribute.
     * @see #getRvWorkerCompleteTime()
     */
    protected static final int RV_WORKER_COMPLETE_TIME_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getRvWorkerCompleteTime() <em>Rv Worker Complete Time</em>}'
     * attribute.
     * @see #getRvWorkerCompleteTime()
     */
    protected int rvWorkerCompleteTime = RV_WORKER_COMPLETE_TIME_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsInstallationName() <em>Jms Installation Name</em>}'
     * attribute.
     * @see #getJmsInstallationName()
     */
    protected static final String JMS_INSTALLATION_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsInstallationName() <em>Jms Installation Name</em>}'
     * attribute.
     * @see #getJmsInstallationName()
     */
    protected String jmsInstallationName = JMS_INSTALLATION_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsInstallationPrefix() <em>Jms Installation Prefix</em>}'
     * attribute.
     * @see #getJmsInstallationPrefix()
     */
    protected static final String JMS_INSTALLATION_PREFIX_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsInstallationPrefix() <em>Jms Installation Prefix</em>}'
     * attribute.
     * @see #getJmsInstallationPrefix()
     */
    protected String jmsInstallationPrefix = JMS_INSTALLATION_PREFIX_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsJmsUsername() <em>Jms Jms Username</em>}' attribute.
     * @see #getJmsJmsUsername()
     */
    protected static final String JMS_JMS_USERNAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsJmsUsername() <em>Jms Jms Username</em>}' attribute.
     * @see #getJmsJmsUsername()
     */
    protected String jmsJmsUsername = JMS_JMS_USERNAME_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsJmsPassword() <em>Jms Jms Password</em>}' attribute.
     * @see #getJmsJmsPassword()
     */
    protected static final String JMS_JMS_PASSWORD_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsJmsPassword() <em>Jms Jms Password</em>}' attribute.
     * @see #getJmsJmsPassword()
     */
    protected String jmsJmsPassword = JMS_JMS_PASSWORD_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsJndiContextFactory() <em>Jms Jndi Context Factory</em>}'
     * attribute.
     * @see #getJmsJndiContextFactory()
     */
    protected static final String JMS_JNDI_CONTEXT_FACTORY_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsJndiContextFactory() <em>Jms Jndi Context Factory</em>}'
     * attribute.
     * @see #getJmsJndiContextFactory()
     */
    protected String jmsJndiContextFactory = JMS_JNDI_CONTEXT_FACTORY_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsJndiContextUrl() <em>Jms Jndi Context Url</em>}'
     * attribute.
     * @see #getJmsJndiContextUrl()
     */
    protected static final String JMS_JNDI_CONTEXT_URL_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsJndiContextUrl() <em>Jms Jndi Context Url</em>}' attribute.
     * @see #getJmsJndiContextUrl()
     */
    protected String jmsJndiContextUrl = JMS_JNDI_CONTEXT_URL_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsJndiUsername() <em>Jms Jndi Username</em>}' attribute.
     * @see #getJmsJndiUsername()
     */
    protected static final String JMS_JNDI_USERNAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsJndiUsername() <em>Jms Jndi Username</em>}' attribute.
     * @see #getJmsJndiUsername()
     */
    protected String jmsJndiUsername = JMS_JNDI_USERNAME_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsJndiPassword() <em>Jms Jndi Password</em>}' attribute.
     * @see #getJmsJndiPassword()
     */
    protected static final String JMS_JNDI_PASSWORD_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsJndiPassword() <em>Jms Jndi Password</em>}' attribute.
     * @see #getJmsJndiPassword()
     */
    protected String jmsJndiPassword = JMS_JNDI_PASSWORD_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsTopicConnectionFactory() <em>Jms Topic Connection
     * Factory</em>}' attribute.
     * @see #getJmsTopicConnectionFactory()
     */
    protected static final String JMS_TOPIC_CONNECTION_FACTORY_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsTopicConnectionFactory() <em>Jms Topic Connection
     * Factory</em>}' attribute.
     * @see #getJmsTopicConnectionFactory()
     */
    protected String jmsTopicConnectionFactory = JMS_TOPIC_CONNECTION_FACTORY_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsQueueConnectionFactory() <em>Jms Queue Connection
     * Factory</em>}' attribute.
     * @see #getJmsQueueConnectionFactory()
     */
    protected static final String JMS_QUEUE_CONNECTION_FACTORY_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsQueueConnectionFactory() <em>Jms Queue Connection
     * Factory</em>}' attribute.
     * @see #getJmsQueueConnectionFactory()
     */
    protected String jmsQueueConnectionFactory = JMS_QUEUE_CONNECTION_FACTORY_EDEFAULT;

    /**
     * The default value of the '{@link #isJmsAutoConfirm() <em>Jms Auto Confirm</em>}' attribute.
     * @see #isJmsAutoConfirm()
     */
    protected static final boolean JMS_AUTO_CONFIRM_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isJmsAutoConfirm() <em>Jms Auto Confirm</em>}' attribute.
     * @see #isJmsAutoConfirm()
     */
    protected boolean jmsAutoConfirm = JMS_AUTO_CONFIRM_EDEFAULT;

    /**
     * The default value of the '{@link #isJmsAutoCreateDestinations() <em>Jms Auto Create Destinations</em>}'
     * attribute.
     * @see #isJmsAutoCreateDestinations()
     */
    protected static final boolean JMS_AUTO_CREATE_DESTINATIONS_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isJmsAutoCreateDestinations() <em>Jms Auto Create
     * Destinations</em>}' attribute.
     * @see #isJmsAutoCreateDestinations()
     */
    protected boolean jmsAutoCreateDestinations = JMS_AUTO_CREATE_DESTINATIONS_EDEFAULT;

    /**
     * The default value of the '{@link #isJmsReconnect() <em>Jms Reconnect</em>}' attribute.
     * @see #isJmsReconnect()
     */
    protected static final boolean JMS_RECONNECT_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isJmsReconnect() <em>Jms Reconnect</em>}' attribute.
     * @see #isJmsReconnect()
     */
    protected boolean jmsReconnect = JMS_RECONNECT_EDEFAULT;

    /**
     * The default value of the '{@link #getJmsReconnectMaxDuration() <em>Jms Reconnect Max
     * Duration</em>}' attribute.
     * @see #getJmsReconnectMaxDuration()
     */
    protected static final int JMS_RECONNECT_MAX_DURATION_EDEFAULT = 10;

    /**
     * The cached value of the '{@link #getJmsReconnectMaxDuration() <em>Jms Reconnect Max Duration</em>}'
     * attribute.
     * @see #getJmsReconnectMaxDuration()
     */
    protected int jmsReconnectMaxDuration = JMS_RECONNECT_MAX_DURATION_EDEFAULT;

    /**
     * The default value of the '{@link #isJmsSecured() <em>Jms Secured</em>}' attribute.
     * @see #isJmsSecured()
     */
    protected static final boolean JMS_SECURED_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isJmsSecured() <em>Jms Secured</em>}' attribute.
     * @see #isJmsSecured()
     */
    protected boolean jmsSecured = JMS_SECURED_EDEFAULT;

    /**
     * The default value of the '{@link #isJmsVerifyJmsServer() <em>Jms Verify Jms Server</em>}'
     * attribute.
     * @see #isJmsVerifyJmsServer()
     */
    protected static final boolean JMS_VERIFY_JMS_SERVER_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isJmsVerifyJmsServer() <em>Jms Verify Jms Server</em>}'
     * attribute.
     * @see #isJmsVerifyJmsServer()
     */
    protected boolean jmsVerifyJmsServer = JMS_VERIFY_JMS_SERVER_EDEFAULT;

    /**
     * The cached value of the '{@link #getJmsTrustedJmsServerCertificates() <em>Jms Trusted Jms Server
     * Certificates</em>}' containment reference list.
     * @see #getJmsTrustedJmsServerCertificates()
     */
    protected EList<BCCertificate> jmsTrustedJmsServerCertificates;

    /**
     * The default value of the '{@link #getJmsExpectedJmsServerHostName() <em>Jms Expected Jms Server
     * Host Name</em>}' attribute.
     * @see #getJmsExpectedJmsServerHostName()
     */
    protected static final String JMS_EXPECTED_JMS_SERVER_HOST_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJmsExpectedJmsServerHostName() <em>Jms Expected Jms Server
     * Host Name</em>}' attribute.
     * @see #getJmsExpectedJmsServerHostName()
     */
    protected String jmsExpectedJmsServerHostName = JMS_EXPECTED_JMS_SERVER_HOST_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #isJmsStrongCiphersOnly() <em>Jms Strong Ciphers Only</em>}'
     * attribute.
     * @see #isJmsStrongCiphersOnly()
     */
    protected static final boolean JMS_STRONG_CIPHERS_ONLY_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isJmsStrongCiphersOnly() <em>Jms Strong Ciphers Only</em>}'
     * attribute.
     * @see #isJmsStrongCiphersOnly()
     */
    protected boolean jmsStrongCiphersOnly = JMS_STRONG_CIPHERS_ONLY_EDEFAULT;

    /**
     * The default value of the '{@link #isJmsUseTrace() <em>Jms Use Trace</em>}' attribute.
     * @see #isJmsUseTrace()
     */
    protected static final boolean JMS_USE_TRACE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isJmsUseTrace() <em>Jms Use Trace</em>}' attribute.
     * @see #isJmsUseTrace()
     */
    protected boolean jmsUseTrace = JMS_USE_TRACE_EDEFAULT;

    /**
     * This constructor is protected, so instances are normally created through the package
     * factory, where EMF can attach them to the model. All fields start at their EDEFAULT values,
     * and the lists start as null until they are first accessed.
     */
    protected BCConnectionImpl() {
    }

    /**
     * The reflective EMF methods use this class object to find feature ids and metadata. It must
     * be the BC_CONNECTION literal of the same package whose ids the switches use.
     */
    protected EClass eStaticClass() {
        return BcsrPackage.Literals.BC_CONNECTION;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getInstallationName()
     */
    @Override
    public String getInstallationName() {
        return installationName;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setInstallationName(java.lang.String)
     */
    @Override
    public void setInstallationName(String newInstallationName) {
        // The old value is captured before the assignment so that the notification carries both
        // the old and the new value.
        String oldInstallationName = installationName;
        installationName = newInstallationName;
        // The notification is built only when an adapter is listening, so plain sets cost no
        // allocation. It is sent even if the new value equals the old one.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldInstallationName, installationName));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getPpTransport()
     */
    @Override
    public String getPpTransport() {
        return ppTransport;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setPpTransport(java.lang.String)
     */
    @Override
    public void setPpTransport(String newPpTransport) {
        String oldPpTransport = ppTransport;
        ppTransport = newPpTransport;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 2, oldPpTransport, ppTransport));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isUpdatePPTransport()
     */
    @Override
    public boolean isUpdatePPTransport() {
        return updatePPTransport;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setUpdatePPTransport(boolean)
     */
    @Override
    public void setUpdatePPTransport(boolean newUpdatePPTransport) {
        boolean oldUpdatePPTransport = updatePPTransport;
        updatePPTransport = newUpdatePPTransport;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldUpdatePPTransport, updatePPTransport));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getProtocols()
     */
    @Override
    public EList<String> getProtocols() {
        if (protocols == null) {
            // The list is created on first access. Feature id 4 ties the list's own notifications
            // to this attribute. The list keeps its values unique, so adding a value that is
            // already present does not change it.
            protocols = new EDataTypeUniqueEList<String>(String.class, this, 4);
        }
        return protocols;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getProtocol()
     */
    @Override
    public String getProtocol() {
        return protocol;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setProtocol(java.lang.String)
     */
    @Override
    public void setProtocol(String newProtocol) {
        String oldProtocol = protocol;
        protocol = newProtocol;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldProtocol, protocol));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getImportedOperations()
     */
    @Override
    public EList<BCOperation> getImportedOperations() {
        if (importedOperations == null) {
            // The list is created on first access. As a containment list with feature id 6, it
            // sets this connection as the container of every element it holds. Removing an element
            // detaches it.
            importedOperations = new EObjectContainmentEList<BCOperation>(BCOperation.class, this, 6);
        }
        return importedOperations;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isUseSmartId()
     */
    @Override
    public boolean isUseSmartId() {
        return useSmartId;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setUseSmartId(boolean)
     */
    @Override
    public void setUseSmartId(boolean newUseSmartId) {
        boolean oldUseSmartId = useSmartId;
        useSmartId = newUseSmartId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 7, oldUseSmartId, useSmartId));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getSmartId()
     */
    @Override
    public String getSmartId() {
        return smartId;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setSmartId(java.lang.String)
     */
    @Override
    public void setSmartId(String newSmartId) {
        String oldSmartId = smartId;
        smartId = newSmartId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 8, oldSmartId, smartId));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isSupportsTid()
     */
    @Override
    public boolean isSupportsTid() {
        return supportsTid;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setSupportsTid(boolean)
     */
    @Override
    public void setSupportsTid(boolean newSupportsTid) {
        boolean oldSupportsTid = supportsTid;
        supportsTid = newSupportsTid;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 9, oldSupportsTid, supportsTid));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getOpInfoList()
     */
    @Override
    public EList<BCOperationInfo> getOpInfoList() {
        if (opInfoList == null) {
            // The list is created on first access with containment feature id 10. Elements added
            // here are owned by this connection.
            opInfoList = new EObjectContainmentEList<BCOperationInfo>(BCOperationInfo.class, this, 10);
        }
        return opInfoList;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getSchemaList()
     */
    @Override
    public EList<BCSchema> getSchemaList() {
        if (schemaList == null) {
            // The list is created on first access with containment feature id 11.
            schemaList = new EObjectContainmentEList<BCSchema>(BCSchema.class, this, 11);
        }
        return schemaList;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getAeInfoList()
     */
    @Override
    public EList<BCAEInfo> getAeInfoList() {
        if (aeInfoList == null) {
            // The list is created on first access with containment feature id 12.
            aeInfoList = new EObjectContainmentEList<BCAEInfo>(BCAEInfo.class, this, 12);
        }
        return aeInfoList;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJdbcType()
     */
    @Override
    public String getJdbcType() {
        return jdbcType;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJdbcType(java.lang.String)
     */
    @Override
    public void setJdbcType(String newJdbcType) {
        String oldJdbcType = jdbcType;
        jdbcType = newJdbcType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 13, oldJdbcType, jdbcType));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJdbcDriver()
     */
    @Override
    public String getJdbcDriver() {
        return jdbcDriver;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJdbcDriver(java.lang.String)
     */
    @Override
    public void setJdbcDriver(String newJdbcDriver) {
        String oldJdbcDriver = jdbcDriver;
        jdbcDriver = newJdbcDriver;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 14, oldJdbcDriver, jdbcDriver));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJdbcUrl()
     */
    @Override
    public String getJdbcUrl() {
        return jdbcUrl;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJdbcUrl(java.lang.String)
     */
    @Override
    public void setJdbcUrl(String newJdbcUrl) {
        String oldJdbcUrl = jdbcUrl;
        jdbcUrl = newJdbcUrl;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 15, oldJdbcUrl, jdbcUrl));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJdbcUsername()
     */
    @Override
    public String getJdbcUsername() {
        return jdbcUsername;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJdbcUsername(java.lang.String)
     */
    @Override
    public void setJdbcUsername(String newJdbcUsername) {
        String oldJdbcUsername = jdbcUsername;
        jdbcUsername = newJdbcUsername;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 16, oldJdbcUsername, jdbcUsername));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJdbcPassword()
     */
    @Override
    public String getJdbcPassword() {
        return jdbcPassword;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJdbcPassword(java.lang.String)
     */
    @Override
    public void setJdbcPassword(String newJdbcPassword) {
        String oldJdbcPassword = jdbcPassword;
        jdbcPassword = newJdbcPassword;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 17, oldJdbcPassword, jdbcPassword));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvInstallationName()
     */
    @Override
    public String getRvInstallationName() {
        return rvInstallationName;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvInstallationName(java.lang.String)
     */
    @Override
    public void setRvInstallationName(String newRvInstallationName) {
        String oldRvInstallationName = rvInstallationName;
        rvInstallationName = newRvInstallationName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 18, oldRvInstallationName, rvInstallationName));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvSubjectPrefix()
     */
    @Override
    public String getRvSubjectPrefix() {
        return rvSubjectPrefix;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvSubjectPrefix(java.lang.String)
     */
    @Override
    public void setRvSubjectPrefix(String newRvSubjectPrefix) {
        String oldRvSubjectPrefix = rvSubjectPrefix;
        rvSubjectPrefix = newRvSubjectPrefix;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 19, oldRvSubjectPrefix, rvSubjectPrefix));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvService()
     */
    @Override
    public String getRvService() {
        return rvService;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvService(java.lang.String)
     */
    @Override
    public void setRvService(String newRvService) {
        String oldRvService = rvService;
        rvService = newRvService;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 20, oldRvService, rvService));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvNetwork()
     */
    @Override
    public String getRvNetwork() {
        return rvNetwork;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvNetwork(java.lang.String)
     */
    @Override
    public void setRvNetwork(String newRvNetwork) {
        String oldRvNetwork = rvNetwork;
        rvNetwork = newRvNetwork;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 21, oldRvNetwork, rvNetwork));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvDaemon()
     */
    @Override
    public String getRvDaemon() {
        return rvDaemon;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvDaemon(java.lang.String)
     */
    @Override
    public void setRvDaemon(String newRvDaemon) {
        String oldRvDaemon = rvDaemon;
        rvDaemon = newRvDaemon;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 22, oldRvDaemon, rvDaemon));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvQualityService()
     */
    @Override
    public String getRvQualityService() {
        return rvQualityService;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvQualityService(java.lang.String)
     */
    @Override
    public void setRvQualityService(String newRvQualityService) {
        String oldRvQualityService = rvQualityService;
        rvQualityService = newRvQualityService;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 23, oldRvQualityService, rvQualityService));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isRvAutoConfirm()
     */
    @Override
    public boolean isRvAutoConfirm() {
        return rvAutoConfirm;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvAutoConfirm(boolean)
     */
    @Override
    public void setRvAutoConfirm(boolean newRvAutoConfirm) {
        boolean oldRvAutoConfirm = rvAutoConfirm;
        rvAutoConfirm = newRvAutoConfirm;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 24, oldRvAutoConfirm, rvAutoConfirm));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvLocalCmName()
     */
    @Override
    public String getRvLocalCmName() {
        return rvLocalCmName;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvLocalCmName(java.lang.String)
     */
    @Override
    public void setRvLocalCmName(String newRvLocalCmName) {
        String oldRvLocalCmName = rvLocalCmName;
        rvLocalCmName = newRvLocalCmName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 25, oldRvLocalCmName, rvLocalCmName));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvPreregisteredBCQueueName()
     */
    @Override
    public String getRvPreregisteredBCQueueName() {
        return rvPreregisteredBCQueueName;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvPreregisteredBCQueueName(java.lang.String)
     */
    @Override
    public void setRvPreregisteredBCQueueName(
            String newRvPreregisteredBCQueueName) {
        String oldRvPreregisteredBCQueueName = rvPreregisteredBCQueueName;
        rvPreregisteredBCQueueName = newRvPreregisteredBCQueueName;
        // The notification carries feature id 26. This id must agree with the case in eGet, eSet,
        // eUnset and eIsSet.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 26, oldRvPreregisteredBCQueueName, rvPreregisteredBCQueueName));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isRvUseProcessBasedLedger()
     */
    @Override
    public boolean isRvUseProcessBasedLedger() {
        return rvUseProcessBasedLedger;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvUseProcessBasedLedger(boolean)
     */
    @Override
    public void setRvUseProcessBasedLedger(boolean newRvUseProcessBasedLedger) {
        boolean oldRvUseProcessBasedLedger = rvUseProcessBasedLedger;
        rvUseProcessBasedLedger = newRvUseProcessBasedLedger;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 27, oldRvUseProcessBasedLedger, rvUseProcessBasedLedger));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvFileBasedLedger()
     */
    @Override
    public String getRvFileBasedLedger() {
        return rvFileBasedLedger;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvFileBasedLedger(java.lang.String)
     */
    @Override
    public void setRvFileBasedLedger(String newRvFileBasedLedger) {
        String oldRvFileBasedLedger = rvFileBasedLedger;
        rvFileBasedLedger = newRvFileBasedLedger;
        // This setter accepts null. Because the default is not null, a null value counts as set in
        // eIsSet.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 28, oldRvFileBasedLedger, rvFileBasedLedger));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvLocalDistributedQueueName()
     */
    @Override
    public String getRvLocalDistributedQueueName() {
        return rvLocalDistributedQueueName;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvLocalDistributedQueueName(java.lang.String)
     */
    @Override
    public void setRvLocalDistributedQueueName(
            String newRvLocalDistributedQueueName) {
        String oldRvLocalDistributedQueueName = rvLocalDistributedQueueName;
        rvLocalDistributedQueueName = newRvLocalDistributedQueueName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 29, oldRvLocalDistributedQueueName, rvLocalDistributedQueueName));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isRvQueueSettings()
     */
    @Override
    public boolean isRvQueueSettings() {
        return rvQueueSettings;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvQueueSettings(boolean)
     */
    @Override
    public void setRvQueueSettings(boolean newRvQueueSettings) {
        boolean oldRvQueueSettings = rvQueueSettings;
        rvQueueSettings = newRvQueueSettings;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 30, oldRvQueueSettings, rvQueueSettings));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvWorkerWeight()
     */
    @Override
    public int getRvWorkerWeight() {
        return rvWorkerWeight;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvWorkerWeight(int)
     */
    @Override
    public void setRvWorkerWeight(int newRvWorkerWeight) {
        int oldRvWorkerWeight = rvWorkerWeight;
        rvWorkerWeight = newRvWorkerWeight;
        // No range check is made, so any int value, including zero or a negative number, is stored
        // and announced as it is.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 31, oldRvWorkerWeight, rvWorkerWeight));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvWorkerTasks()
     */
    @Override
    public int getRvWorkerTasks() {
        return rvWorkerTasks;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvWorkerTasks(int)
     */
    @Override
    public void setRvWorkerTasks(int newRvWorkerTasks) {
        int oldRvWorkerTasks = rvWorkerTasks;
        rvWorkerTasks = newRvWorkerTasks;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 32, oldRvWorkerTasks, rvWorkerTasks));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvSchedulerWeight()
     */
    @Override
    public int getRvSchedulerWeight() {
        return rvSchedulerWeight;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvSchedulerWeight(int)
     */
    @Override
    public void setRvSchedulerWeight(int newRvSchedulerWeight) {
        int oldRvSchedulerWeight = rvSchedulerWeight;
        rvSchedulerWeight = newRvSchedulerWeight;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 33, oldRvSchedulerWeight, rvSchedulerWeight));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvSchedulerHeartbeat()
     */
    @Override
    public int getRvSchedulerHeartbeat() {
        return rvSchedulerHeartbeat;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvSchedulerHeartbeat(int)
     */
    @Override
    public void setRvSchedulerHeartbeat(int newRvSchedulerHeartbeat) {
        int oldRvSchedulerHeartbeat = rvSchedulerHeartbeat;
        rvSchedulerHeartbeat = newRvSchedulerHeartbeat;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 34, oldRvSchedulerHeartbeat, rvSchedulerHeartbeat));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvSchedulerActivation()
     */
    @Override
    public int getRvSchedulerActivation() {
        return rvSchedulerActivation;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvSchedulerActivation(int)
     */
    @Override
    public void setRvSchedulerActivation(int newRvSchedulerActivation) {
        int oldRvSchedulerActivation = rvSchedulerActivation;
        rvSchedulerActivation = newRvSchedulerActivation;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 35, oldRvSchedulerActivation, rvSchedulerActivation));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getRvWorkerCompleteTime()
     */
    @Override
    public int getRvWorkerCompleteTime() {
        return rvWorkerCompleteTime;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setRvWorkerCompleteTime(int)
     */
    @Override
    public void setRvWorkerCompleteTime(int newRvWorkerCompleteTime) {
        int oldRvWorkerCompleteTime = rvWorkerCompleteTime;
        rvWorkerCompleteTime = newRvWorkerCompleteTime;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 36, oldRvWorkerCompleteTime, rvWorkerCompleteTime));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsInstallationName()
     */
    @Override
    public String getJmsInstallationName() {
        return jmsInstallationName;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsInstallationName(java.lang.String)
     */
    @Override
    public void setJmsInstallationName(String newJmsInstallationName) {
        String oldJmsInstallationName = jmsInstallationName;
        jmsInstallationName = newJmsInstallationName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 37, oldJmsInstallationName, jmsInstallationName));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsInstallationPrefix()
     */
    @Override
    public String getJmsInstallationPrefix() {
        return jmsInstallationPrefix;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsInstallationPrefix(java.lang.String)
     */
    @Override
    public void setJmsInstallationPrefix(String newJmsInstallationPrefix) {
        String oldJmsInstallationPrefix = jmsInstallationPrefix;
        jmsInstallationPrefix = newJmsInstallationPrefix;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 38, oldJmsInstallationPrefix, jmsInstallationPrefix));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsJmsUsername()
     */
    @Override
    public String getJmsJmsUsername() {
        return jmsJmsUsername;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsJmsUsername(java.lang.String)
     */
    @Override
    public void setJmsJmsUsername(String newJmsJmsUsername) {
        String oldJmsJmsUsername = jmsJmsUsername;
        jmsJmsUsername = newJmsJmsUsername;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 39, oldJmsJmsUsername, jmsJmsUsername));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsJmsPassword()
     */
    @Override
    public String getJmsJmsPassword() {
        return jmsJmsPassword;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsJmsPassword(java.lang.String)
     */
    @Override
    public void setJmsJmsPassword(String newJmsJmsPassword) {
        String oldJmsJmsPassword = jmsJmsPassword;
        jmsJmsPassword = newJmsJmsPassword;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 40, oldJmsJmsPassword, jmsJmsPassword));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsJndiContextFactory()
     */
    @Override
    public String getJmsJndiContextFactory() {
        return jmsJndiContextFactory;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsJndiContextFactory(java.lang.String)
     */
    @Override
    public void setJmsJndiContextFactory(String newJmsJndiContextFactory) {
        String oldJmsJndiContextFactory = jmsJndiContextFactory;
        jmsJndiContextFactory = newJmsJndiContextFactory;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 41, oldJmsJndiContextFactory, jmsJndiContextFactory));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsJndiContextUrl()
     */
    @Override
    public String getJmsJndiContextUrl() {
        return jmsJndiContextUrl;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsJndiContextUrl(java.lang.String)
     */
    @Override
    public void setJmsJndiContextUrl(String newJmsJndiContextUrl) {
        String oldJmsJndiContextUrl = jmsJndiContextUrl;
        jmsJndiContextUrl = newJmsJndiContextUrl;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 42, oldJmsJndiContextUrl, jmsJndiContextUrl));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsJndiUsername()
     */
    @Override
    public String getJmsJndiUsername() {
        return jmsJndiUsername;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsJndiUsername(java.lang.String)
     */
    @Override
    public void setJmsJndiUsername(String newJmsJndiUsername) {
        String oldJmsJndiUsername = jmsJndiUsername;
        jmsJndiUsername = newJmsJndiUsername;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 43, oldJmsJndiUsername, jmsJndiUsername));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsJndiPassword()
     */
    @Override
    public String getJmsJndiPassword() {
        return jmsJndiPassword;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsJndiPassword(java.lang.String)
     */
    @Override
    public void setJmsJndiPassword(String newJmsJndiPassword) {
        String oldJmsJndiPassword = jmsJndiPassword;
        jmsJndiPassword = newJmsJndiPassword;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 44, oldJmsJndiPassword, jmsJndiPassword));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsTopicConnectionFactory()
     */
    @Override
    public String getJmsTopicConnectionFactory() {
        return jmsTopicConnectionFactory;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsTopicConnectionFactory(java.lang.String)
     */
    @Override
    public void setJmsTopicConnectionFactory(String newJmsTopicConnectionFactory) {
        String oldJmsTopicConnectionFactory = jmsTopicConnectionFactory;
        jmsTopicConnectionFactory = newJmsTopicConnectionFactory;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 45, oldJmsTopicConnectionFactory, jmsTopicConnectionFactory));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsQueueConnectionFactory()
     */
    @Override
    public String getJmsQueueConnectionFactory() {
        return jmsQueueConnectionFactory;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsQueueConnectionFactory(java.lang.String)
     */
    @Override
    public void setJmsQueueConnectionFactory(String newJmsQueueConnectionFactory) {
        String oldJmsQueueConnectionFactory = jmsQueueConnectionFactory;
        jmsQueueConnectionFactory = newJmsQueueConnectionFactory;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 46, oldJmsQueueConnectionFactory, jmsQueueConnectionFactory));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isJmsAutoConfirm()
     */
    @Override
    public boolean isJmsAutoConfirm() {
        return jmsAutoConfirm;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsAutoConfirm(boolean)
     */
    @Override
    public void setJmsAutoConfirm(boolean newJmsAutoConfirm) {
        boolean oldJmsAutoConfirm = jmsAutoConfirm;
        jmsAutoConfirm = newJmsAutoConfirm;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 47, oldJmsAutoConfirm, jmsAutoConfirm));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isJmsAutoCreateDestinations()
     */
    @Override
    public boolean isJmsAutoCreateDestinations() {
        return jmsAutoCreateDestinations;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsAutoCreateDestinations(boolean)
     */
    @Override
    public void setJmsAutoCreateDestinations(boolean newJmsAutoCreateDestinations) {
        boolean oldJmsAutoCreateDestinations = jmsAutoCreateDestinations;
        jmsAutoCreateDestinations = newJmsAutoCreateDestinations;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 48, oldJmsAutoCreateDestinations, jmsAutoCreateDestinations));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isJmsReconnect()
     */
    @Override
    public boolean isJmsReconnect() {
        return jmsReconnect;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsReconnect(boolean)
     */
    @Override
    public void setJmsReconnect(boolean newJmsReconnect) {
        boolean oldJmsReconnect = jmsReconnect;
        jmsReconnect = newJmsReconnect;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 49, oldJmsReconnect, jmsReconnect));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsReconnectMaxDuration()
     */
    @Override
    public int getJmsReconnectMaxDuration() {
        return jmsReconnectMaxDuration;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsReconnectMaxDuration(int)
     */
    @Override
    public void setJmsReconnectMaxDuration(int newJmsReconnectMaxDuration) {
        int oldJmsReconnectMaxDuration = jmsReconnectMaxDuration;
        jmsReconnectMaxDuration = newJmsReconnectMaxDuration;
        // No range check is made. The stored value is returned unchanged by the getter and by
        // reflective reads.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 50, oldJmsReconnectMaxDuration, jmsReconnectMaxDuration));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isJmsSecured()
     */
    @Override
    public boolean isJmsSecured() {
        return jmsSecured;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsSecured(boolean)
     */
    @Override
    public void setJmsSecured(boolean newJmsSecured) {
        boolean oldJmsSecured = jmsSecured;
        jmsSecured = newJmsSecured;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 51, oldJmsSecured, jmsSecured));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isJmsVerifyJmsServer()
     */
    @Override
    public boolean isJmsVerifyJmsServer() {
        return jmsVerifyJmsServer;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsVerifyJmsServer(boolean)
     */
    @Override
    public void setJmsVerifyJmsServer(boolean newJmsVerifyJmsServer) {
        boolean oldJmsVerifyJmsServer = jmsVerifyJmsServer;
        jmsVerifyJmsServer = newJmsVerifyJmsServer;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 52, oldJmsVerifyJmsServer, jmsVerifyJmsServer));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsTrustedJmsServerCertificates()
     */
    @Override
    public EList<BCCertificate> getJmsTrustedJmsServerCertificates() {
        if (jmsTrustedJmsServerCertificates == null) {
            // The list is created on first access with containment feature id 53. The certificates
            // it holds are owned by this connection, and eInverseRemove handles their removal.
            jmsTrustedJmsServerCertificates = new EObjectContainmentEList<BCCertificate>(BCCertificate.class, this, 53);
        }
        return jmsTrustedJmsServerCertificates;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#getJmsExpectedJmsServerHostName()
     */
    @Override
    public String getJmsExpectedJmsServerHostName() {
        return jmsExpectedJmsServerHostName;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsExpectedJmsServerHostName(java.lang.String)
     */
    @Override
    public void setJmsExpectedJmsServerHostName(
            String newJmsExpectedJmsServerHostName) {
        String oldJmsExpectedJmsServerHostName = jmsExpectedJmsServerHostName;
        jmsExpectedJmsServerHostName = newJmsExpectedJmsServerHostName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 54, oldJmsExpectedJmsServerHostName, jmsExpectedJmsServerHostName));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isJmsStrongCiphersOnly()
     */
    @Override
    public boolean isJmsStrongCiphersOnly() {
        return jmsStrongCiphersOnly;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsStrongCiphersOnly(boolean)
     */
    @Override
    public void setJmsStrongCiphersOnly(boolean newJmsStrongCiphersOnly) {
        boolean oldJmsStrongCiphersOnly = jmsStrongCiphersOnly;
        jmsStrongCiphersOnly = newJmsStrongCiphersOnly;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 55, oldJmsStrongCiphersOnly, jmsStrongCiphersOnly));
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#isJmsUseTrace()
     */
    @Override
    public boolean isJmsUseTrace() {
        return jmsUseTrace;
    }

    /**
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection#setJmsUseTrace(boolean)
     */
    @Override
    public void setJmsUseTrace(boolean newJmsUseTrace) {
        boolean oldJmsUseTrace = jmsUseTrace;
        jmsUseTrace = newJmsUseTrace;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 56, oldJmsUseTrace, jmsUseTrace));
    }

    // Feature ids 1 to 56 follow the order of the features listed in the class comment.
    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd,
            int featureID, NotificationChain msgs) {
        // Only the containment lists (6, 10, 11, 12 and 53) are handled here. When a child is
        // moved to another container, EMF calls this method to take it out of its old list without
        // sending a second inverse notification. Any other id falls through to the superclass.
        switch (featureID) {
        case 6:
            // basicRemove unlinks the child and adds the notification to msgs. The caller then
            // dispatches the whole chain at once. Calling remove() here would start the inverse
            // handshake again.
            return ((InternalEList<?>) getImportedOperations()).basicRemove(otherEnd, msgs);
        case 10:
            return ((InternalEList<?>) getOpInfoList()).basicRemove(otherEnd, msgs);
        case 11:
            return ((InternalEList<?>) getSchemaList()).basicRemove(otherEnd, msgs);
        case 12:
            return ((InternalEList<?>) getAeInfoList()).basicRemove(otherEnd, msgs);
        case 53:
            return ((InternalEList<?>) getJmsTrustedJmsServerCertificates()).basicRemove(otherEnd, msgs);
        }
        // Non-containment ids and inherited features go to the superclass.
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    /**
     * Reflective read used by EMF serialization and editors. The resolve and coreType flags are
     * ignored for these features and only passed to the superclass.
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        // The numeric cases must match the feature ids in BcsrPackage for BC_CONNECTION. They must
        // also match the ids passed to ENotificationImpl and to the list constructors. If a
        // feature is added or reordered in the model, all five switch blocks and every setter must
        // change together.
        case 1:
            return getInstallationName();
        case 2:
            return getPpTransport();
        case 3:
            // The primitive is autoboxed to Boolean so that it can travel as an Object. eSet
            // unboxes it on the way back in.
            return isUpdatePPTransport();
        case 4:
            // Calling the getter creates the empty list on first access. Reflective reads
            // therefore never return null for a multi-valued feature.
            return getProtocols();
        case 5:
            return getProtocol();
        case 6:
            return getImportedOperations();
        case 7:
            return isUseSmartId();
        case 8:
            return getSmartId();
        case 9:
            return isSupportsTid();
        case 10:
            return getOpInfoList();
        case 11:
            return getSchemaList();
        case 12:
            return getAeInfoList();
        case 13:
            return getJdbcType();
        case 14:
            return getJdbcDriver();
        case 15:
            return getJdbcUrl();
        case 16:
            return getJdbcUsername();
        case 17:
            return getJdbcPassword();
        case 18:
            return getRvInstallationName();
        case 19:
            return getRvSubjectPrefix();
        case 20:
            return getRvService();
        case 21:
            return getRvNetwork();
        case 22:
            return getRvDaemon();
        case 23:
            return getRvQualityService();
        case 24:
            return isRvAutoConfirm();
        case 25:
            return getRvLocalCmName();
        case 26:
            return getRvPreregisteredBCQueueName();
        case 27:
            return isRvUseProcessBasedLedger();
        case 28:
            return getRvFileBasedLedger();
        case 29:
            return getRvLocalDistributedQueueName();
        case 30:
            return isRvQueueSettings();
        case 31:
            return getRvWorkerWeight();
        case 32:
            return getRvWorkerTasks();
        case 33:
            return getRvSchedulerWeight();
        case 34:
            return getRvSchedulerHeartbeat();
        case 35:
            return getRvSchedulerActivation();
        case 36:
            return getRvWorkerCompleteTime();
        case 37:
            return getJmsInstallationName();
        case 38:
            return getJmsInstallationPrefix();
        case 39:
            return getJmsJmsUsername();
        case 40:
            return getJmsJmsPassword();
        case 41:
            return getJmsJndiContextFactory();
        case 42:
            return getJmsJndiContextUrl();
        case 43:
            return getJmsJndiUsername();
        case 44:
            return getJmsJndiPassword();
        case 45:
            return getJmsTopicConnectionFactory();
        case 46:
            return getJmsQueueConnectionFactory();
        case 47:
            return isJmsAutoConfirm();
        case 48:
            return isJmsAutoCreateDestinations();
        case 49:
            return isJmsReconnect();
        case 50:
            return getJmsReconnectMaxDuration();
        case 51:
            return isJmsSecured();
        case 52:
            return isJmsVerifyJmsServer();
        case 53:
            return getJmsTrustedJmsServerCertificates();
        case 54:
            return getJmsExpectedJmsServerHostName();
        case 55:
            return isJmsStrongCiphersOnly();
        case 56:
            return isJmsUseTrace();
        }
        // Ids outside 1 to 56 belong to the SubstitutableObjectImpl superclass, including id 0 if
        // that class defines one.
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * Reflective write used by EMF loading and editing commands. Each case returns right away, so
     * that control does not fall through to the superclass call.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 1:
            // A String cast accepts null, so null is stored as a value, which for most of these
            // attributes is also the default.
            setInstallationName((String)newValue);
            return;
        case 2:
            setPpTransport((String)newValue);
            return;
        case 3:
            // The cast unboxes the value. A null newValue therefore throws NullPointerException,
            // and a value that is not a Boolean throws ClassCastException. The same holds for
            // every Boolean and Integer case below.
            setUpdatePPTransport((Boolean)newValue);
            return;
        case 4:
            // The list is replaced by clearing it and then adding the new values. newValue must be
            // a Collection of String or the cast throws. The list is an EDataTypeUniqueEList, so a
            // value that is already present is not added a second time.
            getProtocols().clear();
            // If addAll throws partway through, the list has already been cleared and keeps only
            // the values added so far.
            getProtocols().addAll((Collection<? extends String>)newValue);
            return;
        case 5:
            setProtocol((String)newValue);
            return;
        case 6:
            // The list is replaced by clearing it and then adding the new items. Because this is a
            // containment list, each added BCOperation is taken out of its previous container and
            // owned by this connection. Clearing detaches the old children from this object.
            getImportedOperations().clear();
            getImportedOperations().addAll((Collection<? extends BCOperation>)newValue);
            return;
        case 7:
            setUseSmartId((Boolean)newValue);
            return;
        case 8:
            setSmartId((String)newValue);
            return;
        case 9:
            setSupportsTid((Boolean)newValue);
            return;
        case 10:
            getOpInfoList().clear();
            // The list is replaced by clearing it and then adding the new items. The added items
            // become contained by this connection.
            getOpInfoList().addAll((Collection<? extends BCOperationInfo>)newValue);
            return;
        case 11:
            getSchemaList().clear();
            // The list is replaced by clearing it and then adding the new items. The added items
            // become contained by this connection.
            getSchemaList().addAll((Collection<? extends BCSchema>)newValue);
            return;
        case 12:
            getAeInfoList().clear();
            // The list is replaced by clearing it and then adding the new items. The added items
            // become contained by this connection.
            getAeInfoList().addAll((Collection<? extends BCAEInfo>)newValue);
            return;
        case 13:
            setJdbcType((String)newValue);
            return;
        case 14:
            setJdbcDriver((String)newValue);
            return;
        case 15:
            setJdbcUrl((String)newValue);
            return;
        case 16:
            setJdbcUsername((String)newValue);
            return;
        case 17:
            setJdbcPassword((String)newValue);
            return;
        case 18:
            setRvInstallationName((String)newValue);
            return;
        case 19:
            setRvSubjectPrefix((String)newValue);
            return;
        case 20:
            setRvService((String)newValue);
            return;
        case 21:
            setRvNetwork((String)newValue);
            return;
        case 22:
            setRvDaemon((String)newValue);
            return;
        case 23:
            setRvQualityService((String)newValue);
            return;
        case 24:
            setRvAutoConfirm((Boolean)newValue);
            return;
        case 25:
            setRvLocalCmName((String)newValue);
            return;
        case 26:
            setRvPreregisteredBCQueueName((String)newValue);
            return;
        case 27:
            setRvUseProcessBasedLedger((Boolean)newValue);
            return;
        case 28:
            setRvFileBasedLedger((String)newValue);
            return;
        case 29:
            setRvLocalDistributedQueueName((String)newValue);
            return;
        case 30:
            setRvQueueSettings((Boolean)newValue);
            return;
        case 31:
            // A null or non-Integer newValue fails when the cast unboxes it. To restore the
            // default of 10, use eUnset rather than passing null.
            setRvWorkerWeight((Integer)newValue);
            return;
        case 32:
            setRvWorkerTasks((Integer)newValue);
            return;
        case 33:
            setRvSchedulerWeight((Integer)newValue);
            return;
        case 34:
            setRvSchedulerHeartbeat((Integer)newValue);
            return;
        case 35:
            setRvSchedulerActivation((Integer)newValue);
            return;
        case 36:
            setRvWorkerCompleteTime((Integer)newValue);
            return;
        case 37:
            setJmsInstallationName((String)newValue);
            return;
        case 38:
            setJmsInstallationPrefix((String)newValue);
            return;
        case 39:
            setJmsJmsUsername((String)newValue);
            return;
        case 40:
            setJmsJmsPassword((String)newValue);
            return;
        case 41:
            setJmsJndiContextFactory((String)newValue);
            return;
        case 42:
            setJmsJndiContextUrl((String)newValue);
            return;
        case 43:
            setJmsJndiUsername((String)newValue);
            return;
        case 44:
            setJmsJndiPassword((String)newValue);
            return;
        case 45:
            setJmsTopicConnectionFactory((String)newValue);
            return;
        case 46:
            setJmsQueueConnectionFactory((String)newValue);
            return;
        case 47:
            setJmsAutoConfirm((Boolean)newValue);
            return;
        case 48:
            setJmsAutoCreateDestinations((Boolean)newValue);
            return;
        case 49:
            setJmsReconnect((Boolean)newValue);
            return;
        case 50:
            setJmsReconnectMaxDuration((Integer)newValue);
            return;
        case 51:
            setJmsSecured((Boolean)newValue);
            return;
        case 52:
            setJmsVerifyJmsServer((Boolean)newValue);
            return;
        case 53:
            // The certificate list is replaced by clearing it and then adding the new
            // certificates. Each added BCCertificate becomes contained by this connection and
            // leaves its previous container.
            getJmsTrustedJmsServerCertificates().clear();
            getJmsTrustedJmsServerCertificates().addAll((Collection<? extends BCCertificate>)newValue);
            return;
        case 54:
            setJmsExpectedJmsServerHostName((String)newValue);
            return;
        case 55:
            setJmsStrongCiphersOnly((Boolean)newValue);
            return;
        case 56:
            setJmsUseTrace((Boolean)newValue);
            return;
        }
        // Unknown ids are passed to the superclass, which handles its own features or rejects the
        // id.
        super.eSet(featureID, newValue);
    }

    /**
     * Reflective reset of each feature to its EDEFAULT value, or to an empty list for multi-valued
     * features.
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case 1:
            // Every single-valued attribute is unset by calling its setter with the EDEFAULT
            // constant. This keeps notifications consistent with ordinary sets.
            setInstallationName(INSTALLATION_NAME_EDEFAULT);
            return;
        case 2:
            setPpTransport(PP_TRANSPORT_EDEFAULT);
            return;
        case 3:
            setUpdatePPTransport(UPDATE_PP_TRANSPORT_EDEFAULT);
            return;
        case 4:
            // A multi-valued feature is unset by emptying it, not by nulling the field. eIsSet
            // then reports false because the list is empty.
            getProtocols().clear();
            return;
        case 5:
            setProtocol(PROTOCOL_EDEFAULT);
            return;
        case 6:
            // Clearing the containment list detaches every BCOperation from this connection.
            getImportedOperations().clear();
            return;
        case 7:
            setUseSmartId(USE_SMART_ID_EDEFAULT);
            return;
        case 8:
            setSmartId(SMART_ID_EDEFAULT);
            return;
        case 9:
            setSupportsTid(SUPPORTS_TID_EDEFAULT);
            return;
        case 10:
            // Clearing the list detaches every contained BCOperationInfo.
            getOpInfoList().clear();
            return;
        case 11:
            // Clearing the list detaches every contained BCSchema.
            getSchemaList().clear();
            return;
        case 12:
            // Clearing the list detaches every contained BCAEInfo.
            getAeInfoList().clear();
            return;
        case 13:
            // Unsetting restores the non-null default JDBC type through the setter, so listeners
            // receive a SET notification.
            setJdbcType(JDBC_TYPE_EDEFAULT);
            return;
        case 14:
            // Unsetting restores the default driver class name, so eIsSet reports false
            // afterwards.
            setJdbcDriver(JDBC_DRIVER_EDEFAULT);
            return;
        case 15:
            // Unsetting restores the template URL default rather than null. The field is never
            // left null by eUnset.
            setJdbcUrl(JDBC_URL_EDEFAULT);
            return;
        case 16:
            setJdbcUsername(JDBC_USERNAME_EDEFAULT);
            return;
        case 17:
            setJdbcPassword(JDBC_PASSWORD_EDEFAULT);
            return;
        case 18:
            setRvInstallationName(RV_INSTALLATION_NAME_EDEFAULT);
            return;
        case 19:
            setRvSubjectPrefix(RV_SUBJECT_PREFIX_EDEFAULT);
            return;
        case 20:
            setRvService(RV_SERVICE_EDEFAULT);
            return;
        case 21:
            setRvNetwork(RV_NETWORK_EDEFAULT);
            return;
        case 22:
            setRvDaemon(RV_DAEMON_EDEFAULT);
            return;
        case 23:
            setRvQualityService(RV_QUALITY_SERVICE_EDEFAULT);
            return;
        case 24:
            setRvAutoConfirm(RV_AUTO_CONFIRM_EDEFAULT);
            return;
        case 25:
            setRvLocalCmName(RV_LOCAL_CM_NAME_EDEFAULT);
            return;
        case 26:
            setRvPreregisteredBCQueueName(RV_PREREGISTERED_BC_QUEUE_NAME_EDEFAULT);
            return;
        case 27:
            setRvUseProcessBasedLedger(RV_USE_PROCESS_BASED_LEDGER_EDEFAULT);
            return;
        case 28:
            // Unsetting restores the non-null default through the setter.
            setRvFileBasedLedger(RV_FILE_BASED_LEDGER_EDEFAULT);
            return;
        case 29:
            setRvLocalDistributedQueueName(RV_LOCAL_DISTRIBUTED_QUEUE_NAME_EDEFAULT);
            return;
        case 30:
            setRvQueueSettings(RV_QUEUE_SETTINGS_EDEFAULT);
            return;
        case 31:
            setRvWorkerWeight(RV_WORKER_WEIGHT_EDEFAULT);
            return;
        case 32:
            setRvWorkerTasks(RV_WORKER_TASKS_EDEFAULT);
            return;
        case 33:
            setRvSchedulerWeight(RV_SCHEDULER_WEIGHT_EDEFAULT);
            return;
        case 34:
            setRvSchedulerHeartbeat(RV_SCHEDULER_HEARTBEAT_EDEFAULT);
            return;
        case 35:
            setRvSchedulerActivation(RV_SCHEDULER_ACTIVATION_EDEFAULT);
            return;
        case 36:
            // Unsetting restores the default of 0.
            setRvWorkerCompleteTime(RV_WORKER_COMPLETE_TIME_EDEFAULT);
            return;
        case 37:
            setJmsInstallationName(JMS_INSTALLATION_NAME_EDEFAULT);
            return;
        case 38:
            setJmsInstallationPrefix(JMS_INSTALLATION_PREFIX_EDEFAULT);
            return;
        case 39:
            setJmsJmsUsername(JMS_JMS_USERNAME_EDEFAULT);
            return;
        case 40:
            setJmsJmsPassword(JMS_JMS_PASSWORD_EDEFAULT);
            return;
        case 41:
            setJmsJndiContextFactory(JMS_JNDI_CONTEXT_FACTORY_EDEFAULT);
            return;
        case 42:
            setJmsJndiContextUrl(JMS_JNDI_CONTEXT_URL_EDEFAULT);
            return;
        case 43:
            setJmsJndiUsername(JMS_JNDI_USERNAME_EDEFAULT);
            return;
        case 44:
            setJmsJndiPassword(JMS_JNDI_PASSWORD_EDEFAULT);
            return;
        case 45:
            setJmsTopicConnectionFactory(JMS_TOPIC_CONNECTION_FACTORY_EDEFAULT);
            return;
        case 46:
            setJmsQueueConnectionFactory(JMS_QUEUE_CONNECTION_FACTORY_EDEFAULT);
            return;
        case 47:
            setJmsAutoConfirm(JMS_AUTO_CONFIRM_EDEFAULT);
            return;
        case 48:
            setJmsAutoCreateDestinations(JMS_AUTO_CREATE_DESTINATIONS_EDEFAULT);
            return;
        case 49:
            setJmsReconnect(JMS_RECONNECT_EDEFAULT);
            return;
        case 50:
            setJmsReconnectMaxDuration(JMS_RECONNECT_MAX_DURATION_EDEFAULT);
            return;
        case 51:
            setJmsSecured(JMS_SECURED_EDEFAULT);
            return;
        case 52:
            setJmsVerifyJmsServer(JMS_VERIFY_JMS_SERVER_EDEFAULT);
            return;
        case 53:
            // Clearing the list detaches every contained certificate.
            getJmsTrustedJmsServerCertificates().clear();
            return;
        case 54:
            setJmsExpectedJmsServerHostName(JMS_EXPECTED_JMS_SERVER_HOST_NAME_EDEFAULT);
            return;
        case 55:
            setJmsStrongCiphersOnly(JMS_STRONG_CIPHERS_ONLY_EDEFAULT);
            return;
        case 56:
            setJmsUseTrace(JMS_USE_TRACE_EDEFAULT);
            return;
        }
        // Unknown ids are delegated so that inherited features can be unset too.
        super.eUnset(featureID);
    }

    /**
     * Reflective test used by serializers to decide whether a feature is written out. Only values
     * that differ from the default, and non-empty lists, are treated as set.
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case 1:
            // A null default cannot be compared with equals, so null is tested directly and a
            // non-null default is compared by value. A string attribute counts as set whenever it
            // differs from its default. Setting it back to the default value therefore makes it
            // unset again.
            return INSTALLATION_NAME_EDEFAULT == null ? installationName != null : !INSTALLATION_NAME_EDEFAULT.equals(installationName);
        case 2:
            return PP_TRANSPORT_EDEFAULT == null ? ppTransport != null : !PP_TRANSPORT_EDEFAULT.equals(ppTransport);
        case 3:
            // A primitive attribute cannot be null, so it counts as set only when it differs from
            // its default. If it is explicitly set to its default value, it is reported as unset.
            return updatePPTransport != UPDATE_PP_TRANSPORT_EDEFAULT;
        case 4:
            // The field is read directly instead of through getProtocols(), so that asking whether
            // the list is set does not create it. Both a null list and an empty list count as
            // unset. This matches eUnset, which only clears the list.
            return protocols != null && !protocols.isEmpty();
        case 5:
            return PROTOCOL_EDEFAULT == null ? protocol != null : !PROTOCOL_EDEFAULT.equals(protocol);
        case 6:
            // Reading the field directly avoids creating the containment list just to test it.
            return importedOperations != null && !importedOperations.isEmpty();
        case 7:
            return useSmartId != USE_SMART_ID_EDEFAULT;
        case 8:
            return SMART_ID_EDEFAULT == null ? smartId != null : !SMART_ID_EDEFAULT.equals(smartId);
        case 9:
            return supportsTid != SUPPORTS_TID_EDEFAULT;
        case 10:
            // Reading the field directly avoids creating the list just to test it.
            return opInfoList != null && !opInfoList.isEmpty();
        case 11:
            // Reading the field directly avoids creating the list just to test it.
            return schemaList != null && !schemaList.isEmpty();
        case 12:
            // Reading the field directly avoids creating the list just to test it.
            return aeInfoList != null && !aeInfoList.isEmpty();
        case 13:
            // The default JDBC type is not null, so any other value, including null, counts as
            // set.
            return JDBC_TYPE_EDEFAULT == null ? jdbcType != null : !JDBC_TYPE_EDEFAULT.equals(jdbcType);
        case 14:
            // The default driver is not null, so any other value, including null, counts as set.
            return JDBC_DRIVER_EDEFAULT == null ? jdbcDriver != null : !JDBC_DRIVER_EDEFAULT.equals(jdbcDriver);
        case 15:
            // The default URL is not null, so any other value, including null, counts as set.
            return JDBC_URL_EDEFAULT == null ? jdbcUrl != null : !JDBC_URL_EDEFAULT.equals(jdbcUrl);
        case 16:
            return JDBC_USERNAME_EDEFAULT == null ? jdbcUsername != null : !JDBC_USERNAME_EDEFAULT.equals(jdbcUsername);
        case 17:
            return JDBC_PASSWORD_EDEFAULT == null ? jdbcPassword != null : !JDBC_PASSWORD_EDEFAULT.equals(jdbcPassword);
        case 18:
            return RV_INSTALLATION_NAME_EDEFAULT == null ? rvInstallationName != null : !RV_INSTALLATION_NAME_EDEFAULT.equals(rvInstallationName);
        case 19:
            return RV_SUBJECT_PREFIX_EDEFAULT == null ? rvSubjectPrefix != null : !RV_SUBJECT_PREFIX_EDEFAULT.equals(rvSubjectPrefix);
        case 20:
            return RV_SERVICE_EDEFAULT == null ? rvService != null : !RV_SERVICE_EDEFAULT.equals(rvService);
        case 21:
            return RV_NETWORK_EDEFAULT == null ? rvNetwork != null : !RV_NETWORK_EDEFAULT.equals(rvNetwork);
        case 22:
            return RV_DAEMON_EDEFAULT == null ? rvDaemon != null : !RV_DAEMON_EDEFAULT.equals(rvDaemon);
        case 23:
            return RV_QUALITY_SERVICE_EDEFAULT == null ? rvQualityService != null : !RV_QUALITY_SERVICE_EDEFAULT.equals(rvQualityService);
        case 24:
            return rvAutoConfirm != RV_AUTO_CONFIRM_EDEFAULT;
        case 25:
            return RV_LOCAL_CM_NAME_EDEFAULT == null ? rvLocalCmName != null : !RV_LOCAL_CM_NAME_EDEFAULT.equals(rvLocalCmName);
        case 26:
            return RV_PREREGISTERED_BC_QUEUE_NAME_EDEFAULT == null ? rvPreregisteredBCQueueName != null : !RV_PREREGISTERED_BC_QUEUE_NAME_EDEFAULT.equals(rvPreregisteredBCQueueName);
        case 27:
            return rvUseProcessBasedLedger != RV_USE_PROCESS_BASED_LEDGER_EDEFAULT;
        case 28:
            // The default here is not null, so the equals branch runs. A null field value compares
            // unequal and therefore counts as set.
            return RV_FILE_BASED_LEDGER_EDEFAULT == null ? rvFileBasedLedger != null : !RV_FILE_BASED_LEDGER_EDEFAULT.equals(rvFileBasedLedger);
        case 29:
            return RV_LOCAL_DISTRIBUTED_QUEUE_NAME_EDEFAULT == null ? rvLocalDistributedQueueName != null : !RV_LOCAL_DISTRIBUTED_QUEUE_NAME_EDEFAULT.equals(rvLocalDistributedQueueName);
        case 30:
            return rvQueueSettings != RV_QUEUE_SETTINGS_EDEFAULT;
        case 31:
            // With a default of 10, setting the weight to 10 makes it read as unset.
            return rvWorkerWeight != RV_WORKER_WEIGHT_EDEFAULT;
        case 32:
            // With a default of 1, setting the task count to 1 makes it read as unset.
            return rvWorkerTasks != RV_WORKER_TASKS_EDEFAULT;
        case 33:
            return rvSchedulerWeight != RV_SCHEDULER_WEIGHT_EDEFAULT;
        case 34:
            // With a default of 5, setting the heartbeat to 5 makes it read as unset.
            return rvSchedulerHeartbeat != RV_SCHEDULER_HEARTBEAT_EDEFAULT;
        case 35:
            // With a default of 15, setting the activation to 15 makes it read as unset.
            return rvSchedulerActivation != RV_SCHEDULER_ACTIVATION_EDEFAULT;
        case 36:
            // With a default of 0, only a non-zero value counts as set.
            return rvWorkerCompleteTime != RV_WORKER_COMPLETE_TIME_EDEFAULT;
        case 37:
            return JMS_INSTALLATION_NAME_EDEFAULT == null ? jmsInstallationName != null : !JMS_INSTALLATION_NAME_EDEFAULT.equals(jmsInstallationName);
        case 38:
            return JMS_INSTALLATION_PREFIX_EDEFAULT == null ? jmsInstallationPrefix != null : !JMS_INSTALLATION_PREFIX_EDEFAULT.equals(jmsInstallationPrefix);
        case 39:
            return JMS_JMS_USERNAME_EDEFAULT == null ? jmsJmsUsername != null : !JMS_JMS_USERNAME_EDEFAULT.equals(jmsJmsUsername);
        case 40:
            return JMS_JMS_PASSWORD_EDEFAULT == null ? jmsJmsPassword != null : !JMS_JMS_PASSWORD_EDEFAULT.equals(jmsJmsPassword);
        case 41:
            return JMS_JNDI_CONTEXT_FACTORY_EDEFAULT == null ? jmsJndiContextFactory != null : !JMS_JNDI_CONTEXT_FACTORY_EDEFAULT.equals(jmsJndiContextFactory);
        case 42:
            return JMS_JNDI_CONTEXT_URL_EDEFAULT == null ? jmsJndiContextUrl != null : !JMS_JNDI_CONTEXT_URL_EDEFAULT.equals(jmsJndiContextUrl);
        case 43:
            return JMS_JNDI_USERNAME_EDEFAULT == null ? jmsJndiUsername != null : !JMS_JNDI_USERNAME_EDEFAULT.equals(jmsJndiUsername);
        case 44:
            return JMS_JNDI_PASSWORD_EDEFAULT == null ? jmsJndiPassword != null : !JMS_JNDI_PASSWORD_EDEFAULT.equals(jmsJndiPassword);
        case 45:
            return JMS_TOPIC_CONNECTION_FACTORY_EDEFAULT == null ? jmsTopicConnectionFactory != null : !JMS_TOPIC_CONNECTION_FACTORY_EDEFAULT.equals(jmsTopicConnectionFactory);
        case 46:
            return JMS_QUEUE_CONNECTION_FACTORY_EDEFAULT == null ? jmsQueueConnectionFactory != null : !JMS_QUEUE_CONNECTION_FACTORY_EDEFAULT.equals(jmsQueueConnectionFactory);
        case 47:
            return jmsAutoConfirm != JMS_AUTO_CONFIRM_EDEFAULT;
        case 48:
            return jmsAutoCreateDestinations != JMS_AUTO_CREATE_DESTINATIONS_EDEFAULT;
        case 49:
            return jmsReconnect != JMS_RECONNECT_EDEFAULT;
        case 50:
            // The attribute counts as set only when it differs from the default of 10.
            return jmsReconnectMaxDuration != JMS_RECONNECT_MAX_DURATION_EDEFAULT;
        case 51:
            return jmsSecured != JMS_SECURED_EDEFAULT;
        case 52:
            return jmsVerifyJmsServer != JMS_VERIFY_JMS_SERVER_EDEFAULT;
        case 53:
            // Reading the field directly avoids creating the certificate list just to test it.
            return jmsTrustedJmsServerCertificates != null && !jmsTrustedJmsServerCertificates.isEmpty();
        case 54:
            return JMS_EXPECTED_JMS_SERVER_HOST_NAME_EDEFAULT == null ? jmsExpectedJmsServerHostName != null : !JMS_EXPECTED_JMS_SERVER_HOST_NAME_EDEFAULT.equals(jmsExpectedJmsServerHostName);
        case 55:
            return jmsStrongCiphersOnly != JMS_STRONG_CIPHERS_ONLY_EDEFAULT;
        case 56:
            return jmsUseTrace != JMS_USE_TRACE_EDEFAULT;
        }
        // Inherited features answer from the superclass.
        return super.eIsSet(featureID);
    }

    /**
     * Debug text that lists each attribute field in declaration order, after the superclass text.
     */
    @Override
    public String toString() {
        // A proxy has not been resolved, so its attribute fields do not hold loaded data. Only the
        // superclass description, which includes the proxy URI, is printed.
        if (eIsProxy())
            return super.toString();

        // The containment lists are not printed. Only attributes, including the protocols list,
        // appear in the result.
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (installationName: ");
        result.append(installationName);
        result.append(", ppTransport: ");
        result.append(ppTransport);
        result.append(", updatePPTransport: ");
        result.append(updatePPTransport);
        result.append(", protocols: ");
        // If protocols has never been accessed, this appends the text null rather than an empty
        // list.
        result.append(protocols);
        result.append(", protocol: ");
        result.append(protocol);
        result.append(", useSmartId: ");
        result.append(useSmartId);
        result.append(", smartId: ");
        result.append(smartId);
        result.append(", supportsTid: ");
        result.append(supportsTid);
        result.append(", jdbcType: ");
        result.append(jdbcType);
        result.append(", jdbcDriver: ");
        result.append(jdbcDriver);
        result.append(", jdbcUrl: ");
        result.append(jdbcUrl);
        result.append(", jdbcUsername: ");
        result.append(jdbcUsername);
        result.append(", jdbcPassword: ");
        result.append(jdbcPassword);
        result.append(", rvInstallationName: ");
        result.append(rvInstallationName);
        result.append(", rvSubjectPrefix: ");
        result.append(rvSubjectPrefix);
        result.append(", rvService: ");
        result.append(rvService);
        result.append(", rvNetwork: ");
        result.append(rvNetwork);
        result.append(", rvDaemon: ");
        result.append(rvDaemon);
        result.append(", rvQualityService: ");
        result.append(rvQualityService);
        result.append(", rvAutoConfirm: ");
        result.append(rvAutoConfirm);
        result.append(", rvLocalCmName: ");
        result.append(rvLocalCmName);
        result.append(", rvPreregisteredBCQueueName: ");
        result.append(rvPreregisteredBCQueueName);
        result.append(", rvUseProcessBasedLedger: ");
        result.append(rvUseProcessBasedLedger);
        result.append(", rvFileBasedLedger: ");
        result.append(rvFileBasedLedger);
        result.append(", rvLocalDistributedQueueName: ");
        result.append(rvLocalDistributedQueueName);
        result.append(", rvQueueSettings: ");
        result.append(rvQueueSettings);
        result.append(", rvWorkerWeight: ");
        result.append(rvWorkerWeight);
        result.append(", rvWorkerTasks: ");
        result.append(rvWorkerTasks);
        result.append(", rvSchedulerWeight: ");
        result.append(rvSchedulerWeight);
        result.append(", rvSchedulerHeartbeat: ");
        result.append(rvSchedulerHeartbeat);
        result.append(", rvSchedulerActivation: ");
        result.append(rvSchedulerActivation);
        result.append(", rvWorkerCompleteTime: ");
        result.append(rvWorkerCompleteTime);
        result.append(", jmsInstallationName: ");
        result.append(jmsInstallationName);
        result.append(", jmsInstallationPrefix: ");
        result.append(jmsInstallationPrefix);
        result.append(", jmsJmsUsername: ");
        result.append(jmsJmsUsername);
        result.append(", jmsJmsPassword: ");
        result.append(jmsJmsPassword);
        result.append(", jmsJndiContextFactory: ");
        result.append(jmsJndiContextFactory);
        result.append(", jmsJndiContextUrl: ");
        result.append(jmsJndiContextUrl);
        result.append(", jmsJndiUsername: ");
        result.append(jmsJndiUsername);
        result.append(", jmsJndiPassword: ");
        result.append(jmsJndiPassword);
        result.append(", jmsTopicConnectionFactory: ");
        result.append(jmsTopicConnectionFactory);
        result.append(", jmsQueueConnectionFactory: ");
        result.append(jmsQueueConnectionFactory);
        result.append(", jmsAutoConfirm: ");
        result.append(jmsAutoConfirm);
        result.append(", jmsAutoCreateDestinations: ");
        result.append(jmsAutoCreateDestinations);
        result.append(", jmsReconnect: ");
        result.append(jmsReconnect);
        result.append(", jmsReconnectMaxDuration: ");
        result.append(jmsReconnectMaxDuration);
        result.append(", jmsSecured: ");
        result.append(jmsSecured);
        result.append(", jmsVerifyJmsServer: ");
        result.append(jmsVerifyJmsServer);
        result.append(", jmsExpectedJmsServerHostName: ");
        result.append(jmsExpectedJmsServerHostName);
        result.append(", jmsStrongCiphersOnly: ");
        result.append(jmsStrongCiphersOnly);
        result.append(", jmsUseTrace: ");
        result.append(jmsUseTrace);
        result.append(')');
        return result.toString();
    }

} //BCConnectionImpl
