/*
 * Creates Rendezvous transports for shared channel resources and counts their users, with one
 * transport per shared channel name. createResourceManagerInstance loads the channel's
 * configuration through getSharedResourceConfigParms and fills in service, network, daemon and
 * subject from engine properties. It then applies SSL settings and either returns the cached
 * transport or builds a reliable, certified or certified-queue one according to
 * findExpertsSetting. The static transportContexts table is the state shared across calls and
 * instances: each create raises the entry's count, and each releaseResourceManagerInstance with
 * the same transport lowers it, destroying the transport once the count drops below one.
 * fileDetected separately registers certified-messaging methods with the engine the first time it
 * sees a certified or certified-queue configuration file.
 */
package com.tibco.plugin;

import com.tibco.objectrepo.NotSupportedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ResourceFactory;
import com.tibco.plugin.tibrv.RVPubActivity;
import com.tibco.plugin.tibrv.RVSSLContext;
import com.tibco.plugin.tibrv.classic.RVXiNodeObjectFactory;
import com.tibco.plugin.tibrv.monitor.RvCmUtils;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class NewRVResourceFactory implements ResourceFactory {
    // License ticket passed to every daemon transport
    private static final String TRANSPORT_KEY = "YOUR_RV_LICENSE_TICKET";

    /**
     * Only the ssl, cert and identity names below use this namespace; all other element names are
     * built without one.
     */
    private static final String NAMESPACE_URI = "http://www.tibco.com/xmlns/aemeta/services/2002";
    /**
     * Child of the top-level resource parameters whose text names the shared channel; that text is
     * both the cache key and the repository resource that holds the configuration.
     */
    public static final String SHAREDCHANNEL = "sharedChannel";
    public static final ExpandedName SHAREDCHANNEL_EXPANDED_NAME = ExpandedName.makeName(SHAREDCHANNEL);
    /**
     * Object-provider extension under which an RVXiNodeObjectFactory is registered before channel
     * configurations are loaded.
     */
    public static final String EXTENSION = "rvtransport";

    /**
     * Child of the loaded configuration under which service, network, daemon, subject, mode and
     * the certified and queue attributes are read and rewritten.
     */
    public static final String CONFIG = "config";
    public static final ExpandedName CONFIG_EXPANDED_NAME = ExpandedName.makeName(CONFIG);
    public static final String SERVICE = "service";
    public static final ExpandedName SERVICE_EXPANDED_NAME = ExpandedName.makeName(SERVICE);
    public static final String NETWORK = "network";
    public static final ExpandedName NETWORK_EXPANDED_NAME = ExpandedName.makeName(NETWORK);

    public static final String DAEMON = "daemon";
    public static final ExpandedName DAEMON_EXPANDED_NAME = ExpandedName.makeName(DAEMON);

    public static final String SUBJECT = "subject";
    public static final ExpandedName SUBJECT_EXPANDED_NAME = ExpandedName.makeName(SUBJECT);

    // Resource constants
    //
    public static final String SHOWEXPERTSETTINGS = "showExpertSettings";
    /**
     * Its text selects the transport mode through findExpertsSetting.
     */
    public static final ExpandedName SHOWEXPERTSETTINGS_EXPANDED_NAME = ExpandedName.makeName(SHOWEXPERTSETTINGS);

    // CM Attributes
    //
    public static final String CMNAME = "cmName";
    /**
     * Certified transport attributes, read only when the mode is certified.
     */
    public static final ExpandedName CMNAME_EXPANDED_NAME = ExpandedName.makeName(CMNAME);

    public static final String LEDGERFILE = "ledgerFile";
    public static final ExpandedName LEDGERFILE_EXPANDED_NAME = ExpandedName.makeName(LEDGERFILE);

    public static final String SYNCLEDGER = "syncLedger";
    public static final ExpandedName SYNCLEDGER_EXPANDED_NAME = ExpandedName.makeName(SYNCLEDGER);

    public static final String REQUIREOLD = "requireOld";
    public static final ExpandedName REQUIREOLD_EXPANDED_NAME = ExpandedName.makeName(REQUIREOLD);

    public static final String RELAYAGENT = "relayAgent";
    public static final ExpandedName RELAYAGENT_EXPANDED_NAME = ExpandedName.makeName(RELAYAGENT);

    public static final String MESSAGE_TIMEOOUT = "operationTimeout";
    public static final ExpandedName MESSAGE_TIMEOOUT_EXPANDED_NAME = ExpandedName.makeName(MESSAGE_TIMEOOUT);

    // CMQ Attributes
    //
    public static final String CMQNAME = "cmqName";
    /**
     * Certified-queue attributes, read only when the mode is certifiedQ.
     */
    public static final ExpandedName CMQNAME_EXPANDED_NAME = ExpandedName.makeName(CMQNAME);

    public static final String WORKERWEIGHT = "workerWeight";
    public static final ExpandedName WORKERWEIGHT_EXPANDED_NAME = ExpandedName.makeName(WORKERWEIGHT);

    public static final String WORKERTASKS = "workerTasks";
    public static final ExpandedName WORKERTASKS_EXPANDED_NAME = ExpandedName.makeName(WORKERTASKS);

    public static final String WORKER_COMPLETE_TIME = "workerCompleteTime";
    public static final ExpandedName WORKER_COMPLETE_TIME_EXPANDED_NAME = ExpandedName.makeName(WORKER_COMPLETE_TIME);

    public static final String SCHEDULERWEIGHT = "schedulerWeight";
    public static final ExpandedName SCHEDULERWEIGHT_EXPANDED_NAME = ExpandedName.makeName(SCHEDULERWEIGHT);

    public static final String SCHEDULERHEARTBEAT = "scheduleHeartbeat";
    public static final ExpandedName SCHEDULERHEARTBEAT_EXPANDED_NAME = ExpandedName.makeName(SCHEDULERHEARTBEAT);

    public static final String SCHEDULERACTIVATION = "scheduleActivation";
    public static final ExpandedName SCHEDULERACTIVATION_EXPANDED_NAME = ExpandedName.makeName(SCHEDULERACTIVATION);

    /**
     * Plugin property read once at class load into sTaskBacklogLimitInBytes.
     */
    public static final String TASK_BACKLOG_LIMIT_IN_BYTES = "Config.Tibrv.cmQueueTransport.TaskBacklogLimitInBytes";

    // SSL Support
    //
    public static final String ISSSLNEEDED = "useSsl";
    /**
     * The presence of this element, not only its value, decides whether SSL settings are read at
     * all.
     */
    public static final ExpandedName ISSSLNEEDED_EXPANDED_NAME = ExpandedName.makeName(ISSSLNEEDED);

	public static final String SSL = "ssl";
    public static final ExpandedName SSL_EXPANDED_NAME = ExpandedName.makeName(NAMESPACE_URI, SSL);
    public static final String CERT = "cert";
    public static final ExpandedName CERT_EXPANDED_NAME = ExpandedName.makeName(NAMESPACE_URI, CERT);
    public static final String IDENTITY = "identity";
    public static final ExpandedName IDENTITY_EXPANDED_NAME = ExpandedName.makeName(NAMESPACE_URI, IDENTITY);

    public static final String IDENTITY_EXTENSION = "id";
    public static final String CERT_EXTENSION = "cert";

    public static final String AUTHENTICATIONMODE = "authenticationMode";
    public static final ExpandedName AUTHENTICATIONMODE_EXPANDED_NAME = ExpandedName.makeName(AUTHENTICATIONMODE);

    public static final String DAEMONCERTIFICATE = "daemonCertificate";
    public static final ExpandedName DAEMONCERTIFICATE_EXPANDED_NAME = ExpandedName.makeName(DAEMONCERTIFICATE);

    public static final String PRIVATEKEYLOCATION = "privateKeyLocation";
    public static final ExpandedName PRIVATEKEYLOCATION_EXPANDED_NAME = ExpandedName.makeName(PRIVATEKEYLOCATION);

    public static final String PRIVATEKEYPASSWORD = "privateKeyPassword";
    public static final ExpandedName PRIVATEKEYPASSWORD_EXPANDED_NAME = ExpandedName.makeName(PRIVATEKEYPASSWORD);

    public static final String USERID = "userID";
    public static final ExpandedName USERID_EXPANDED_NAME = ExpandedName.makeName(USERID);

    public static final String IDPASSWORD = "idPassword";
    public static final ExpandedName IDPASSWORD_EXPANDED_NAME = ExpandedName.makeName(IDPASSWORD);

    public static final String AUTHENTICATION_ID = "idAuthentication";
    public static final String AUTHENTICATION_CERTIFICATE = "idCertificate";

    /**
     * Cache of TransportContext entries keyed by shared channel name; because it is static, every
     * factory instance shares the same transports and counts.
     */
    static Hashtable transportContexts = new Hashtable();

    // Backlog limit in bytes for certified queue transports; -1 leaves it unset.
    public static final int sTaskBacklogLimitInBytes = PluginProperties.getInt(TASK_BACKLOG_LIMIT_IN_BYTES, -1);

    /**
     * Pairs a transport with the number of create calls that returned it and have not yet been
     * matched by a release.
     */
    class TransportContext {
        TibrvTransport transport = null;
        int refCount = 0;
    }

    public NewRVResourceFactory() {
    }

    // ///////////////////////////////
    // RM Constants
    //

    public static final String RELIABLE = "reliable";
    /**
     * Transport modes accepted by findExpertsSetting, compared exactly and case-sensitively; any
     * other value falls back to RELIABLE.
     */
    public static final String CERTIFIED = "certified";
    public static final String CERTIFIEDQ = "certifiedQ";
    public static final String TRANSACTED = "tranacted";

    /**
     * Each call rewrites the loaded configuration tree before using it, and runs the SSL setup
     * even when it then returns a cached transport.
     */
    public Object createResourceManagerInstance(XiNode sharedResourceConfigParms, Properties props) throws Exception {
        // Opens the Rendezvous environment before any transport work; createRVTransport opens it
        // again for every new transport.
        Tibrv.open(2);

        // The deployment properties argument is replaced by the engine's own properties, so every
        // Bus lookup below reads Engine.props.
        props = Engine.props;
        Object transport = null;
        Object transportSSL = null;
        Object cmTransportSSL = null;
        Object cmqTransportSSL = null;

        // Loads the configuration named by the sharedChannel child from the repository; its config
        // child is the tree read and rewritten below.
        XiNode configParms = getSharedResourceConfigParms(sharedResourceConfigParms);

        // First get the RVTransport. Props specify the default to match what the
        // RV extension's resource editor UI is expecting from an absent value
        // as well as overrides from the config file.
        //

        XiNode configTransportConfigParms = XiChild.getChild(configParms, CONFIG_EXPANDED_NAME);

        // Default transport
        //
        String servicePropString = props.getProperty("Bus.Default.Service"); //$NON-NLS-1$
        // getOrSetString keeps a non-empty configured value and otherwise writes the Bus.Default
        // property into the tree; for example, an empty service element with Bus.Default.Service
        // set to x becomes x, and x is returned.
        String service = getOrSetString(configTransportConfigParms, SERVICE_EXPANDED_NAME, servicePropString);
        String networkPropString = props.getProperty("Bus.Default.Network"); //$NON-NLS-1$
        String network = getOrSetString(configTransportConfigParms, NETWORK_EXPANDED_NAME, networkPropString);
        String daemonPropString = props.getProperty("Bus.Default.Daemon"); //$NON-NLS-1$
        String daemon = getOrSetString(configTransportConfigParms, DAEMON_EXPANDED_NAME, daemonPropString);
        String subjectPropString = props.getProperty("Bus.Default.Subject"); //$NON-NLS-1$
        // The subject is only normalised in the tree; nothing here uses its value.
        getOrSetString(configTransportConfigParms, SUBJECT_EXPANDED_NAME, subjectPropString);

        // User transport
        //
        servicePropString = props.getProperty("Bus.User.Service"); //$NON-NLS-1$
        // A non-empty Bus.User value overrides both the tree and the local variable, whatever the
        // configuration held; null or empty leaves the earlier value in place.
        if (servicePropString != null) {
            if (!servicePropString.equals("")) { //$NON-NLS-1$
                service = setOrCreateString(configTransportConfigParms, SERVICE_EXPANDED_NAME, servicePropString);
            }
        }
        networkPropString = props.getProperty("Bus.User.Network"); //$NON-NLS-1$
        if (networkPropString != null) {
            if (!networkPropString.equals("")) { //$NON-NLS-1$
                network = setOrCreateString(configTransportConfigParms, NETWORK_EXPANDED_NAME, networkPropString);
            }
        }
        daemonPropString = props.getProperty("Bus.User.Daemon"); //$NON-NLS-1$
        if (daemonPropString != null) {
            if (!daemonPropString.equals("")) { //$NON-NLS-1$
                daemon = setOrCreateString(configTransportConfigParms, DAEMON_EXPANDED_NAME, daemonPropString);
            }
        }
        subjectPropString = props.getProperty("Bus.User.Subject"); //$NON-NLS-1$
        if (subjectPropString != null) {
            if (!subjectPropString.equals("")) { //$NON-NLS-1$
                // As with the default, the user subject is written to the tree but not kept.
                setOrCreateString(configTransportConfigParms, SUBJECT_EXPANDED_NAME, subjectPropString);
            }
        }

        // Support SSL for RV.
        RVSSLContext rvSSLContext = initializeRVSSLContext(configTransportConfigParms);
        // The normalised daemon depends on the SSL flag and is written back only when non-empty; a
        // null or empty result leaves the earlier daemon element unchanged, while the local
        // variable still carries that result to the transport.
        daemon = RVSSLContext.normalizeDaemonParameter(daemon, rvSSLContext.bSSLNeeded);
        if (daemon != null) {
            if (!daemon.equals("")) { //$NON-NLS-1$
                setOrCreateString(configTransportConfigParms, DAEMON_EXPANDED_NAME, daemon);
            }
        }

        // The SSL context needs the final daemon before initializeRVForSSL runs.
        rvSSLContext.daemon = daemon;
        rvSSLContext.initializeRVForSSL();

        // Get the cached shared channel or lazily create it
        //
        String sharedChannelName = getSharedChannelName(sharedResourceConfigParms);
        // On a hit the shared transport is returned with one more user counted; no transport is
        // built, and the mode is not read again.
        TransportContext transportContext = (TransportContext) transportContexts.get(sharedChannelName);
        if (transportContext != null) {
            // increment reference count and return transport
            //
            transportContext.refCount++;
            return transportContext.transport;
        }

        // First use of this shared channel
        //
        String transportMode = null;

        // Next get the transport mode.
        //
        transportMode = findExpertsSetting(configTransportConfigParms);
        // findExpertsSetting never returns null, so the chain of equals calls below always matches
        // one of the four modes.
        transportContext = new TransportContext();

        // Now create either reliable or certified or certified queue transport
        // depending upon mode.
        //
        if (transportMode.equals(RELIABLE)) {
            // The description, built only when a transport exists, tags the transport with the
            // engine name and the channel name.
            transportContext.transport = createRVTransport(service, network, daemon);
            if (transportContext.transport != null) {
                String description = buildEngineDescription(sharedResourceConfigParms);
                setTransportDescription(transportContext.transport, description);
            }
        } else if (transportMode.equals(CERTIFIED)) {
            // Certified settings are read as raw strings; createRVCMTransport converts them to
            // Boolean and Double.
            String cmName = XiChild.getString(configTransportConfigParms, CMNAME_EXPANDED_NAME);
            String ledgerFile = XiChild.getString(configTransportConfigParms, LEDGERFILE_EXPANDED_NAME);
            String syncLedger = XiChild.getString(configTransportConfigParms, SYNCLEDGER_EXPANDED_NAME);
            String requireOld = XiChild.getString(configTransportConfigParms, REQUIREOLD_EXPANDED_NAME);
            String relayAgent = XiChild.getString(configTransportConfigParms, RELAYAGENT_EXPANDED_NAME);
            String operationTimeout = XiChild.getString(configTransportConfigParms, MESSAGE_TIMEOOUT_EXPANDED_NAME);
            // Empty ledger file, relay agent and timeout strings become null so they reach the
            // certified transport as absent; syncLedger and requireOld are passed as read.
            if (ledgerFile != null && ledgerFile.equals(""))
                ledgerFile = null;
            if (relayAgent != null && relayAgent.equals(""))
                relayAgent = null;
            if (operationTimeout != null && operationTimeout.equals(""))
                operationTimeout = null;

            // A TibrvException from construction leaves this method before the put below, so
            // nothing is cached for the channel.
            transportContext.transport = createRVCMTransport(service, network, daemon, cmName, ledgerFile, syncLedger, requireOld, relayAgent, operationTimeout);
            if (transportContext.transport != null) {
                String description = buildEngineDescription(sharedResourceConfigParms);
                // The description goes on the rvd transport that the certified transport wraps,
                // obtained through getTransport.
                setTransportDescription(((TibrvCmTransport) transportContext.transport).getTransport(), description);
            }
        } else if (transportMode.equals(CERTIFIEDQ)) {
            String cmqName = XiChild.getString(configTransportConfigParms, CMQNAME_EXPANDED_NAME);

            // Worker weight, worker tasks, heartbeat and activation get no default here, so they
            // must hold parseable numbers when createRVCMQTransport converts them.
            String workerWeight = XiChild.getString(configTransportConfigParms, WORKERWEIGHT_EXPANDED_NAME);
            String workerTasks = XiChild.getString(configTransportConfigParms, WORKERTASKS_EXPANDED_NAME);
            String workerCompleteTime = XiChild.getString(configTransportConfigParms, WORKER_COMPLETE_TIME_EXPANDED_NAME);
            String schedulerWeight = XiChild.getString(configTransportConfigParms, SCHEDULERWEIGHT_EXPANDED_NAME);
            String schedulerHeartbeat = XiChild.getString(configTransportConfigParms, SCHEDULERHEARTBEAT_EXPANDED_NAME);

            String schedulerActivation = XiChild.getString(configTransportConfigParms, SCHEDULERACTIVATION_EXPANDED_NAME);

            // Setup some defaults
            if ((workerCompleteTime == null) || workerCompleteTime.equals(""))
                workerCompleteTime = "0";
            // A missing complete time becomes 0 and a missing scheduler weight becomes 1; with
            // weight 1, createRVCMQTransport then applies the complete time.
            if ((schedulerWeight == null) || (schedulerWeight.length() <= 0))
                schedulerWeight = "1";

            transportContext.transport = createRVCMQTransport(service, network, daemon, cmqName, workerWeight,
                    workerTasks, workerCompleteTime, schedulerWeight, schedulerHeartbeat, schedulerActivation);
            if (transportContext.transport != null) {
                String description = buildEngineDescription(sharedResourceConfigParms);
                setTransportDescription(((TibrvCmQueueTransport) transportContext.transport).getTransport(), description);
                // -1 means the property was not configured, so the library's own backlog limit is
                // kept; a TibrvException while setting it is ignored, and the transport is still
                // cached.
                if (sTaskBacklogLimitInBytes != -1) {
                    try {
                        ((TibrvCmQueueTransport) transportContext.transport).setTaskBacklogLimitInBytes(sTaskBacklogLimitInBytes);
                    } catch (TibrvException tve) {
                        // Limit is left unset
                    }
                }
            }
        } else if (transportMode.equals(TRANSACTED)) {

        }

        // Create an incremented cachable entry for this resource
        //
        transportContext.refCount++;
        // New entries are cached with a count of one, and any later create for the same channel
        // name returns this same transport.
        transportContexts.put(sharedChannelName, transportContext);
        return transportContext.transport;
    }

    // ///////////////////////////////////////////////////////////////////////
    // Method: releaseResourceManagerInstance
    //
    // Releases the use of a resourceManager instance when a
    // process instance that used it is stopped.
    // ///////////////////////////////////////////////////////////////////////
    public void releaseResourceManagerInstance(Object resourceManager) throws Exception {
        // Scans every cached entry for the one whose transport equals the released object; the
        // entry's name is needed to remove it.
        Enumeration enums = transportContexts.keys();
        while (enums.hasMoreElements()) {
            String name = (String) enums.nextElement();
            TransportContext transportContext = (TransportContext) transportContexts.get(name);
            // Compare the objects
            //
            TibrvTransport transport = transportContext.transport;

            // A cached entry that holds a null transport is skipped.
            if (transport == null || !transport.equals((TibrvTransport) resourceManager)) {
                continue;
            }
            // Only the first matching entry is decremented; when its count falls below one, the
            // transport is destroyed and its entry removed, so the next create for that channel
            // builds a new transport. A transport that matches no entry is ignored.
            transportContext.refCount--;
            if (transportContext.refCount < 1) {
                transportContext.transport.destroy();
                transportContexts.remove(name);
            }
            break;
        }


    }

    // ///////////////////////////////////////////////////////////////////////
    // Method: getSharedChannelName
    //
    // The name of this resource is stored off the SharedChannel element
    // ///////////////////////////////////////////////////////////////////////
    private String getSharedChannelName(XiNode sharedResourceConfigParms) {
        // Returns null when there is no sharedChannel child; otherwise returns its text, which
        // keys transportContexts.
        XiNode sharedChannel = XiChild.getChild(sharedResourceConfigParms, SHAREDCHANNEL_EXPANDED_NAME);
        if (sharedChannel == null) {
            return null;
        }

        return sharedChannel.getStringValue();
    }


    private static String getOrSetString(XiNode parent, ExpandedName attributeName, String defaultValue) {

        // Reading with an empty-string default sends a missing element and an empty one down the
        // same defaulting branch.
        String value = XiChild.getString(parent, attributeName, ""); //$NON-NLS-1$

        if ((value == null || value.length() == 0)) {
            // The element is created and appended when absent before its value is set; a null
            // default is stored and returned as an empty string.
            XiNode child = XiChild.getChild(parent, attributeName);
            if (child == null) {
                // Need to default one in
                //
                child = XiFactoryFactory.newInstance().createElement(attributeName);
                parent.appendChild(child);

            }
            if (defaultValue == null)
                defaultValue = ""; //$NON-NLS-1$
            XiChild.setString(parent, attributeName, defaultValue);
            value = defaultValue;
        }
        return value;

    }

    private static String setOrCreateString(XiNode parent, ExpandedName attributeName, String value) {
        // Unlike getOrSetString, this always overwrites, creating the element when missing, and
        // returns the value it wrote.
        XiNode child = XiChild.getChild(parent, attributeName);
        if (child == null) {
            child = XiFactoryFactory.newInstance().createElement(attributeName);
            parent.appendChild(child);
        }
        XiChild.setString(parent, attributeName, value);
        return value;

    }


    protected static TibrvTransport createRVTransport(String service, String network, String daemon) throws TibrvException {
        // Every daemon transport is made here, including the one wrapped by each certified and
        // certified-queue transport.
        Tibrv.open();
        TibrvRvdTransport transport = new TibrvRvdTransport(service, network, daemon, TRANSPORT_KEY);
        return transport;
    }

    protected static TibrvTransport createRVCMTransport(String service, String network, String daemon, String cmName, String ledgerFile, String syncLedger, String requireOld,
            String relayAgent, String operationTimeout) throws TibrvException {

        TibrvCmTransport cmTransport = null;
        // new Boolean(String) is true only for the text true in any letter case, so null or any
        // other text gives false for syncLedger and requireOld.
        cmTransport = new TibrvCmTransport((TibrvRvdTransport) createRVTransport(service, network, daemon), cmName, new Boolean(syncLedger), ledgerFile, new Boolean(requireOld), relayAgent);

        // A null timeout keeps the transport's default time limit; text such as 2.5 sets 2.5, and
        // text that is not a number is dropped by the catch.
        if (operationTimeout != null) {
            try {
                cmTransport.setDefaultTimeLimit(new Double(operationTimeout).doubleValue());
            } catch (NumberFormatException nfe) {
                // An invalid timeout is ignored
            }
        }

        return cmTransport;
    }

    protected static TibrvTransport createRVCMQTransport(String service, String network, String daemon, String cmqName, String workerWeight, String workerTasks, String workerCompleteTime,
            String schedulerWeight, String schedulerHeartbeat, String schedulerActivation) throws TibrvException {
        TibrvCmQueueTransport cmqTransport = null;

        // Integer and Double parsing here throws for null or non-numeric text, and the exception
        // leaves this method; the caller defaults only the complete time and the scheduler weight.
        cmqTransport = new TibrvCmQueueTransport((TibrvRvdTransport) createRVTransport(service, network, daemon), cmqName, new Integer(workerWeight), new Integer(workerTasks), new Integer(
                schedulerWeight), new Double(schedulerHeartbeat), new Double(schedulerActivation));

        // The complete time is set only for a non-zero scheduler weight; for example, weight 0
        // leaves it unset even when workerCompleteTime is 5.
        if (new Integer(schedulerWeight).intValue() != 0)
            cmqTransport.setCompleteTime(new Double(workerCompleteTime));

        return cmqTransport;
    }

    /**
     * This will get the type of RV mode that we will be using for the plug-in.
     *
     * @return String Returns a string identifying the RV mode like CERTIFIEDQ.
     */
    protected static String findExpertsSetting(XiNode parent) {
        String cmType = null;
        String returnType = null;

        XiNode child = XiChild.getChild(parent, SHOWEXPERTSETTINGS_EXPANDED_NAME);
        // No setting defaults to reliable
        if (child == null) {
            returnType = RELIABLE;
        } else {
            cmType = child.getStringValue();
            if (cmType == null || cmType.equals("")) { //$NON-NLS-1$
                returnType = RELIABLE;
            } else {
                // A missing element, empty text or unknown text gives RELIABLE; for example,
                // certified gives CERTIFIED, while Certified gives RELIABLE because the comparison
                // is case-sensitive.
                if (!cmType.equals(RELIABLE) && !cmType.equals(CERTIFIED) && !cmType.equals(CERTIFIEDQ) && !cmType.equals(TRANSACTED)) {
                    returnType = RELIABLE;
                } else
                    returnType = cmType;
            }
        }
        return returnType;
    }

    /**
     * Loads the shared channel's configuration from the object repository
     * and resolves its global variables.
     *
     * @param sharedResourceConfigParms
     *            The original parameters passed into create resource Mgr.
     * @return XiNode The resolved configuration, or null if there is none or loading fails.
     */
    public static XiNode getSharedResourceConfigParms(XiNode sharedResourceConfigParms) {
        XiNode configParms = null;
        // With no sharedChannel child nothing is loaded and null is returned.
        XiNode sharedChannelConfigParms = XiChild.getChild(sharedResourceConfigParms, SHAREDCHANNEL_EXPANDED_NAME);
        if (sharedChannelConfigParms != null) {
            final String project_resource_name = sharedChannelConfigParms.getStringValue();

            ObjectProvider objectProvider;
            try {
                objectProvider = Engine.getRepoAgent().getObjectProvider();

                // Registers the rvtransport factory once per object provider so getObject can read
                // the channel file as an XiNode.
                if (objectProvider.getFactory(XiNode.class, EXTENSION) == null) {
                    RVXiNodeObjectFactory xmlFactory = new RVXiNodeObjectFactory();
                    objectProvider.registerFactory(EXTENSION, XiNode.class.getName(), xmlFactory,
                            true);
                }

                boolean refresh = true;
                // Reloads the resource with refresh set, then resolves global variable references
                // using the project id from the repository's file factory; any failure is printed
                // and leaves the result null.
                configParms = GlobalVariablesUtils.resolveGlobalVariables(
                        (XiNode) objectProvider.getObject(Engine.getRepoAgent().getRepoURI(project_resource_name),
                                XiNode.class, refresh),
                        objectProvider,
                        objectProvider.getProjectId(Engine.getRepoAgent().getVFileFactory()));
            } catch (NotSupportedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configParms;
    }

    public static void fileDetected(VFile vFile, ObjectProvider objectProvider) throws Exception {

        // RVPubActivity.registered is a process-wide flag: once certified methods are registered,
        // later files skip loading entirely.
        if (RVPubActivity.registered == false) {
            // Registers the same factory as getSharedResourceConfigParms, keyed by the literal
            // extension.
            if (objectProvider.getFactory(XiNode.class, "rvtransport") == null) {
                RVXiNodeObjectFactory xmlFactory = new RVXiNodeObjectFactory();
                objectProvider.registerFactory("rvtransport", XiNode.class.getName(),
                        xmlFactory, true);
            }

            XiNode activityDefinition = null;
            boolean refresh = true;

            activityDefinition = (XiNode) objectProvider.getObject(vFile, XiNode.class, refresh);

            XiNode configChild = XiChild.getChild(activityDefinition, CONFIG_EXPANDED_NAME);
            // The mode comes from the file's config child; reliable and transacted files leave the
            // flag false, so later files are still examined.
            String serviceType = NewRVResourceFactory.findExpertsSetting(configChild);

            if (serviceType.equals(CERTIFIED) || serviceType.equals(CERTIFIEDQ)) {
                RvCmUtils.registerRvCmMethods(Engine.getEngineContext());
                RVPubActivity.registered = true;
            }
        }
    }

    // SSL support
    protected RVSSLContext initializeRVSSLContext(XiNode xiNode) {
        RVSSLContext rvSSLContext = new RVSSLContext();

        if (XiChild.getChild(xiNode, ISSSLNEEDED_EXPANDED_NAME) != null) {
            try {
                // A value that cannot be read as a boolean is printed, and the certificate and
                // identity are then not read.
                rvSSLContext.bSSLNeeded = XiChild.getBoolean(xiNode, ISSSLNEEDED_EXPANDED_NAME);
                if (rvSSLContext.bSSLNeeded) {
                    // Certificate and identity come from the namespaced ssl child; when that child
                    // is missing they keep the context's defaults.
                    XiNode xNode = XiChild.getChild(xiNode, SSL_EXPANDED_NAME);
                    if (xNode != null) {
                        rvSSLContext.daemonCertificate = XiChild.getString(xNode, CERT_EXPANDED_NAME);
                        rvSSLContext.identityReference = XiChild.getString(xNode, IDENTITY_EXPANDED_NAME);
                    }
                }
            } catch (XmlAtomicValueCastException xe) {
                xe.printStackTrace();
            }
        }

        return rvSSLContext;
    }

    // Builds the transport description from the engine name and the shared channel
    private String buildEngineDescription(XiNode sharedResourceConfigParms) {
        // Returns null when there are no parameters, no sharedChannel child or no text; for
        // channel c on engine e it returns BW-Engine-Name: e Description: c.
        String description = null;
    	if(sharedResourceConfigParms != null) {
    		XiNode sharedChannel = XiChild.getChild(sharedResourceConfigParms,	SHAREDCHANNEL_EXPANDED_NAME);
    		if (sharedChannel != null) {
    			description = sharedChannel.getStringValue();
    			if(description != null) {
    				description = "BW-Engine-Name: "  + Engine.getEngineContext().getEngineName() + " Description: " + description;
    			}
    		}
    	}
		return description;
    }

    private void setTransportDescription(TibrvTransport transport, String description) {
    	// Both values must be non-null; a TibrvException from the library is ignored, so a failed
    	// description never stops transport creation.
    	if ((transport != null) && (description != null)) {
    		try {
    			transport.setDescription(description);
    		} catch (TibrvException tve) {
    			// Nothing to do
    		}
    	}
    }
}
