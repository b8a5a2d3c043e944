/*
 * Opens and shares the Rendezvous transport for an adapter session. The constructor reads a global
 * time-unit flag and optionally sets up SSL. It then picks plain, certified (CM) or
 * distributed-queue (CMQ) transport creation from the transport type, reading every parameter from
 * the session's config node through small getters. Created transports are kept in a static table
 * keyed by session name, so a later session with the same name reuses the cached transport object
 * instead of opening another. Publishers and subscribers read rvdTranspport directly; destroy
 * unregisters the transport, destroys it and drops the cache entry.
 */
package com.tibco.plugin.ae.transport.rv;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.ae.AEProperties;
import com.tibco.plugin.ae.transport.AESession;
import com.tibco.plugin.ae.transport.bwnative.rv.RVUtils;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.plugin.tibrv.RVSSLContext;
import com.tibco.plugin.tibrv.advisory.AdvisoryUtils;
import com.tibco.plugin.tibrv.monitor.RvCmUtils;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Hashtable;

public class AERVSession extends AESession {
	/**
	 * Stays null for transport type 4 and for unrecognized types; addListener and destroy check
	 * for null.
	 */
	public TibrvTransport rvdTranspport = null;
	/**
	 * Static, so it is shared by every session in the JVM and keyed by getSessionName.
	 */
	private static Hashtable transportCache = new Hashtable();
	/**
	 * Static, so the value read by the most recently constructed session governs the time getters
	 * of all sessions. When false, the heartbeat, activation and default time limit settings are
	 * passed through AEUtils.convertToRvTime; when true, they are used as read.
	 */
	private static boolean timeInSeconds = false;

	private static final ExpandedName cmSessionNameName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmSessionName");
	private static final ExpandedName cmLedgerFileName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmSessionLedgerFile");

	private static final ExpandedName serviceName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvSessionService");
	private static final ExpandedName networkName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvSessionNetwork");
	private static final ExpandedName daemonName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvSessionDaemon");
	private static final ExpandedName txName = ExpandedName
			.makeName("TxName");

	private static final ExpandedName txTimeLimitName = ExpandedName
			.makeName("TxTimeLimit");

	private static final ExpandedName cmqSessionName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmqSessionName");
	private static final ExpandedName cmqCompleteTimeName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmqSessionCompleteTime");
	private static final ExpandedName cmqSchedulerWeightName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight");
	private static final ExpandedName cmqSchedulerHeartbeatName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat");
	private static final ExpandedName cmqSchedulerActivationName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation");
	private static final ExpandedName cmqWorkerWeightName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight");
	private static final ExpandedName cmqWorkerTasksName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks");

	private static final ExpandedName requireOldMessagesName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages");
	private static final ExpandedName defaultTimeLimitName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit");
	private static final ExpandedName relayAgentName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmSessionRelayAgent");
	private static final ExpandedName syncLedgerName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvCmSessionSyncLedger");

	public AERVSession(XiNode parms) throws Exception {
		super(parms);
		// Defaults to false when the plugin property is not set.
		timeInSeconds = PluginProperties.getBoolean("bw.plugin.ae.cmqTimeinSeconds", false);

		initTransport();
		// Reached only when initTransport returns normally, so a failed transport setup leaves the
		// use count unchanged.
		increaseUseCount();
	}

	private void initTransport() throws Exception {

		// SSL is initialized before the transport is created in the switch below, with the daemon
		// parameter normalized against the context's SSL flag.
		if (isSSLEnabled()) {
			RVSSLContext sslContext = RVUtils
					.initializeRVSSLContext(configParms);
			sslContext.daemon = RVSSLContext.normalizeDaemonParameter(
					getDaemonName(), sslContext.bSSLNeeded);
			sslContext.initializeRVForSSL();
		}

		// transport types: 2 = RV, 3 = RV CM, 4 = none, 5 = RV CMQ
		switch (getTransportType()) {
		case 2:
			createRvTransport();
			break;
		case 3:
			createRvCmTransport();
			break;
		case 4:
			initNoTransport();
			break;
		case 5:
			createRvCmqTransport();
			break;
		default:
			// Unrecognized types, like type 4, leave rvdTranspport null.
			break;
		}

	}

	private void createRvTransport() throws Exception {
		// Joins the connection parameters with hyphens, e.g. service svc, network net and daemon
		// dmn give "svc-net-dmn"; the cache lookup below is keyed by session name, not by this
		// key.
		transportKey = getServiceName() + "-" + getNetworkName() + "-"
				+ getDaemonName();
		// On a cache hit the stored transport is reused without creating a new one or comparing
		// parameters.
		Object transport = transportCache.get(getSessionName());
		if (transport != null) {
			rvdTranspport = (TibrvTransport) transport;
		} else {
			rvdTranspport = RVUtils.createRVTransport(getServiceName(),
					getNetworkName(), getDaemonName());
			transportCache.put(getSessionName(), rvdTranspport);
		}
	}

	private void createRvCmTransport() throws Exception {
		// Boolean and Double values are rendered by toString, so require-old-messages false and a
		// time limit of 0.0 appear in the key as "false" and "0.0".
		transportKey = getCmSessionName() + "-" + getServiceName() + "-"
				+ getNetworkName() + "-" + getDaemonName() + "-"
				+ getCmLedgerFile() + "-" + (new Boolean(isRequireOldMessages()))
				+ "-" + (new Double(getDefaultTimeLimit())) + "-"
				+ (new Boolean (isSyncLedger())).toString();
		Object transport = transportCache.get(getSessionName());
		if (transport != null) {
			rvdTranspport = (TibrvTransport) transport;
		} else {
			rvdTranspport = RVUtils.createRVCMTransport(getServiceName(),
					getNetworkName(), getDaemonName(), getCmSessionName(),
					getCmLedgerFile(), new Boolean(isSyncLedger()).toString(),
					new Boolean(isRequireOldMessages()).toString(),
					getRelayAgent(), (new Double(getDefaultTimeLimit())
							.toString()));
			// Registered with RvCmUtils under the transport's own name, the same name destroy uses
			// to release it.
			RvCmUtils.addCmTransport(((TibrvCmTransport) rvdTranspport).getName(), 
					(TibrvCmTransport) rvdTranspport);
			transportCache.put(getSessionName(), rvdTranspport);
		}
	}

	private void createRvCmqTransport() throws Exception {
		transportKey = getCmqSessionName() + "-" + getServiceName() + "-"
				+ getNetworkName() + "-" + getDaemonName() + "-"
				+ getCmqCompleteTime() + "-" + getCmqSchedulerWeight() + "-"
				+ getCmqSchedulerHeartbeat() + "-" + getCmqSchedulerActivation()
				+ "-" + getCmqWorkerWeight() + "-" + getCmqWorkerTasks();
		Object transport = transportCache.get(getSessionName());
		if (transport != null) {
			rvdTranspport = (TibrvTransport) transport;
		} else {
			// Integer and double settings are passed to RVUtils as strings, e.g. worker weight 1
			// becomes "1" and complete time 0.0 becomes "0.0"; the argument order here differs
			// from the order in the key above.
			rvdTranspport = RVUtils.createRVCMQTransport(getServiceName(),
					getNetworkName(), getDaemonName(), getCmqSessionName(),
					new Integer(getCmqWorkerWeight()).toString(),
					new Integer(getCmqWorkerTasks()).toString(),
					(new Double(getCmqCompleteTime()).toString()),
					new Integer(getCmqSchedulerWeight()).toString(),
					new Double(getCmqSchedulerHeartbeat()).toString(),
					new Double(getCmqSchedulerActivation()).toString());
			transportCache.put(getSessionName(), rvdTranspport);
		}
	}

	private void initNoTransport() throws Exception {

	}

	@Override
	public void destroy() {
		// CM transports are released from RvCmUtils first, under the same name they were
		// registered with.
		if ( rvdTranspport instanceof TibrvCmTransport){
			RvCmUtils.releaseCmTransport(((TibrvCmTransport) rvdTranspport).getName());
		}
		if (rvdTranspport != null) {
			AdvisoryUtils.removeListener(rvdTranspport);
		}
		// The base teardown runs after the advisory listener is removed but before the transport
		// itself is destroyed.
		super.destroy();

		if (rvdTranspport != null) {
			rvdTranspport.destroy();
		}
		// The entry is removed by session name whether this session created the cached transport
		// or reused it.
		transportCache.remove(getSessionName());
		
	}

	/**
	 * Replaces %%InstanceId%% with the configured engine name and %%AppName%% with BusinessWorks,
	 * e.g. "cm.%%InstanceId%%" with engine name eng1 becomes "cm.eng1".
	 */
	private String getCmSessionName() throws Exception {
		String tmpStr = XiChild.getString(AEUtils.getConfigNode(configParms),
				cmSessionNameName);
		String instId = XiChild.getString(AEUtils.getConfigNode(configParms),
				AEProperties.EXP_Enginename);
		tmpStr = AEUtils.ReplaceString(tmpStr, "%%InstanceId%%", instId);
		tmpStr = AEUtils.ReplaceString(tmpStr, "%%AppName%%", "BusinessWorks");
		return tmpStr;
	}

	private String getCmLedgerFile() throws Exception {
		String tmpStr = XiChild.getString(AEUtils.getConfigNode(configParms),
				cmLedgerFileName);
		// A missing ledger file returns null before any substitution; otherwise the same
		// placeholders are replaced as in the CM session name.
		if (tmpStr == null)
			return null;
		String instId = XiChild.getString(AEUtils.getConfigNode(configParms),
				AEProperties.EXP_Enginename);
		tmpStr = AEUtils.ReplaceString(tmpStr, "%%InstanceId%%", instId);
		tmpStr = AEUtils.ReplaceString(tmpStr, "%%AppName%%", "BusinessWorks");
		return tmpStr;
	}

	@Override
	public void addListener(EngineContext ctx) {
		if (rvdTranspport != null)
			AdvisoryUtils.addListener(rvdTranspport, ctx);
	}

	private String getServiceName() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(configParms),
				serviceName));
	}

	private String getNetworkName() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(configParms),
				networkName));
	}

	private String getDaemonName() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(configParms),
				daemonName));
	}

	private String getTxName() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(configParms), txName));
	}

	private int getTxTimeLimit() throws Exception {
		return (XiChild.getInt(AEUtils.getConfigNode(configParms),
				txTimeLimitName, 0));
	}

	private String getCmqSessionName() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(configParms),
				cmqSessionName));
	}

	/**
	 * Defaults to 0.0 when absent, while the scheduler weight, worker weight and worker tasks
	 * settings below default to 1.
	 */
	private double getCmqCompleteTime() throws Exception {
		return (XiChild.getDouble(AEUtils.getConfigNode(configParms),
				cmqCompleteTimeName, 0.0D));
	}

	private int getCmqSchedulerWeight() throws Exception {
		return (XiChild.getInt(AEUtils.getConfigNode(configParms),
				cmqSchedulerWeightName, 1));
	}

	/**
	 * Never throws: any exception while reading or converting yields 1.0. With timeInSeconds false
	 * the setting is read as a long and converted; otherwise it is read as a double and returned
	 * as read.
	 */
	private double getCmqSchedulerHeartbeat() {
		try {
			if (!timeInSeconds)
				return AEUtils.convertToRvTime(XiChild.getLong(AEUtils.getConfigNode(configParms),
						cmqSchedulerHeartbeatName));
			return (XiChild.getDouble(AEUtils.getConfigNode(configParms),
				cmqSchedulerHeartbeatName));
		} catch (Exception e) {
			return 1d;
		}
	}

	/**
	 * Same scheme as the heartbeat, but any exception yields 3.5.
	 */
	private double getCmqSchedulerActivation() {
		try {
			if (!timeInSeconds)
				return AEUtils.convertToRvTime(XiChild.getLong(AEUtils.getConfigNode(configParms),
						cmqSchedulerActivationName));
            return XiChild.getDouble(AEUtils.getConfigNode(configParms),
                                     cmqSchedulerActivationName);
		} catch (Exception e) {
			return 3.5d;
		}
	}

	private int getCmqWorkerWeight() throws Exception {
		return (XiChild.getInt(AEUtils.getConfigNode(configParms),
				cmqWorkerWeightName, 1));
	}

	private int getCmqWorkerTasks() throws Exception {
		return (XiChild.getInt(AEUtils.getConfigNode(configParms),
				cmqWorkerTasksName, 1));
	}

	private boolean isRequireOldMessages() throws Exception {
		return (XiChild.getBoolean(AEUtils.getConfigNode(configParms),
				requireOldMessagesName, false));
	}

	/**
	 * Reads an int in both modes, so with timeInSeconds true the integer read is returned as a
	 * double; any exception falls through to 0.0.
	 */
	private double getDefaultTimeLimit() {
		try {
			if (!timeInSeconds)
				return AEUtils.convertToRvTime(XiChild.getInt(AEUtils.getConfigNode(configParms),
						defaultTimeLimitName));
			return XiChild.getInt(AEUtils.getConfigNode(configParms),
					defaultTimeLimitName);
		} catch (Exception e) {
		}
		return 0.0d;
	}

	private String getRelayAgent() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(configParms),
				relayAgentName));
	}

	/**
	 * Defaults to true when absent, while require-old-messages defaults to false.
	 */
	private boolean isSyncLedger() throws Exception {
		return (XiChild.getBoolean(AEUtils.getConfigNode(configParms),
				syncLedgerName, true));
	}

}
