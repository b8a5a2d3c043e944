/*
 * A process starter that starts a new job each time a notification arrives for the configured
 * group and key. activate starts a background thread that registers this object with the engine as
 * the waker and then blocks on this object's monitor. Wakeup receives each notification, builds
 * the event output and starts a job through context.newEvent, then sets skipThreadWait and
 * notifies, so the thread loops and registers again. deactivate clears active, wakes the thread
 * and cancels the registration.
 */
package com.tibco.plugin.waitnotify;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.waitnotify.Waker;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmParticleTerm;

import java.io.Serializable;
import java.util.ArrayList;

public class WaitEventSource extends EventSource
implements Waker {
	static final ExpandedName sharedConfigName;
	static final ExpandedName keyName;

	/**
	 * True from activate until deactivate, or until the thread stops on an error; while false,
	 * Wakeup returns false and does nothing.
	 */
	boolean active = false;
	private SmParticleTerm outputType = null;

	private String groupName;
	private String key;
	private String repoRef;

	private WaitThread waitThread;
	/**
	 * Set by Wakeup under this monitor. If a notification arrives before the thread reaches
	 * wait(), the thread does not block and miss it.
	 */
	private boolean    skipThreadWait =false;

	private ArrayList configError = new ArrayList();

	static {
		try {
			MessageBundleManager.addResourceBundle(
					WaitNotifyPluginException.WAITNOTIFY_PLUGIN_MSG,
					WaitNotifyPluginException.WAITNOTIFY_PACKAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sharedConfigName = ExpandedName.makeName("sharedConfig");
		keyName = ExpandedName.makeName("key");
	}

	public void setConfigParms(XiNode configXiNode, RepoAgent repoAgent, ProcessDefinitionContext cdtx)
	throws ActivityException {
		super.setConfigParms(configXiNode, repoAgent);
		configError.clear();
		// Missing values default to ""; an empty repoRef is then reported by getConfigErrors and
		// rejected by activate.
		repoRef = XiChild.getString(configXiNode, sharedConfigName, "");
		// The key comes from configuration, not from input, so it stays fixed for the life of the
		// source.
		key = XiChild.getString(configXiNode, keyName, "");
		groupName = NotifyActivity.convertGroupName(repoRef);
		outputType = NotifyActivity.getDataElement(repoRef, repoAgent, cdtx, configError);
	}

	public SmParticleTerm getOutputTerm() {
		return outputType;
	}

	public ConfigError[] getConfigErrors() {
		if (null == repoRef || repoRef.length() < 1) {
			return new ConfigError[] {ConfigErrorsHelperBW.createConfigError(2, TraceMessageBW.build("BW-GENERAL-100001"), null)};
		}
		if (null != configError && !configError.isEmpty()) {
			ConfigError[] configErr = new ConfigError[configError.size()];
			for (int i = 0; i < configError.size(); i++) {
				configErr[i] = (ConfigError) configError.get(i);
			}
			return configErr;
		}
		return null;
	}

	public boolean isActive() {
		return active;
	}

	public synchronized void activate()
	throws ActivityException {
        if (null == repoRef || repoRef.length() < 1) {
            throw new WaitNotifyPluginException("BW-GENERAL-100001");
        }
		
		active = true;
		// Each activation starts a new thread, which runs until active turns false.
		waitThread = new WaitThread(this);
		waitThread.start();
	}

	public synchronized void deactivate() {
		if (active) {
			active = false;
			// break out of the wait
			notify();
			try {
				if (groupName != null) {
					// The cancellation names this source as the waker. A failure is logged with
					// the group and key rather than thrown.
					engine.cancelWaiting(groupName, key, this);
				}
			} catch (Exception e) {
				engine.logException(TraceMessageBW.build("BW-GENERAL-202001", groupName, key), e);
			}
		}
	}

	class WaitThread extends Thread {
		WaitEventSource eventSource;

		WaitThread(WaitEventSource source) {
			eventSource = source;
			this.setName("WaitEventSourceThread");
		}

		public void run() {
			boolean woken = false;
			// Each pass registers the waiter with timeout 0 and then waits for Wakeup or
			// deactivate. A registration failure stops the thread and marks the source inactive.
			while (active) {
				try {
					if (!woken) {
						// Register this source as waiting for the group and key
						engine.setWaiting(groupName, key, 0L, eventSource);
					}
				} catch (Exception e) {
					engine.logException(TraceMessageBW.build("BW-GENERAL-202004", context.getProcessModelName()), e);
					active = false;
					break;
				}
				synchronized(eventSource) {
					try {
						if (!skipThreadWait) {
						    eventSource.wait();
						}
						// Both flags are reset, so after a normal wake-up the next pass registers
						// again for the following notification.
						skipThreadWait = false;
						woken = false;
					} catch (InterruptedException e) {
						// interrupted: wait again without registering anew
						woken = true;
						continue;
					} catch (Exception e) {
						engine.logException(TraceMessageBW.build("BW-GENERAL-202005", context.getProcessModelName()), e);
						active = false;
						break;
					}
				}
			}
		}
	}

	/**
	 * Exception data is logged and starts no job. Other data goes through
	 * WaitActivity.constructData, where a Variable yields its value node and any other type fails,
	 * and that failure is logged. While active, the method returns true whatever the outcome.
	 */
	public synchronized boolean Wakeup(Object value, String g, String k, Serializable data) {
		if (!active) return false;
		if ( data instanceof Exception) {
			// Error
			Exception e = (Exception) data;
			engine.logException(TraceMessageBW.build("BW-GENERAL-202002", context.getProcessModelName()), e);
		} else {
			// Non exception
			try {
				XiNode xinode = WaitActivity.constructData(
						repoAgent.getSmNamespaceProvider(),
						outputType,
						data);

				context.newEvent(xinode, null);
			} catch (Exception e) {
				engine.logException(TraceMessageBW.build("BW-GENERAL-202003", context.getProcessModelName()), e);
			}
		}
		// Setting the flag as well as notifying covers a thread that has not yet reached wait().
		skipThreadWait = true;
		notify();
		return true;
	}

	public void TimeOut(String k, String g, Serializable v) {		
	}
}
