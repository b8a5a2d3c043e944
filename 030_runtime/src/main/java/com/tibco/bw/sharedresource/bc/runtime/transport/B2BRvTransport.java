/*
 * Carries B2B connection messages over Rendezvous. wrap encodes an XML payload into a TibrvMsg
 * addressed to prefix.name.protocol.aeSubject, and send puts it on the send transport. start loads
 * the settings, opens Tibrv, creates one queue served by four dispatcher threads, and opens
 * reliable, certified or distributed-queue transports as the quality-of-service setting selects.
 * It then registers preregistered certified listeners and builds one AeSubscription per AE marked
 * as coming from BC. Incoming messages reach AeSubscription.onMsg, which takes the owner name from
 * the send subject and hands the message to dispatchMessage. openTransports must run before
 * createListeners, because each subscription reads the queue and transport fields; stop tears
 * these down in reverse order.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecourceException;
import com.tibco.bw.sharedresource.bc.runtime.Resources;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.genxdm.extras.io.EscapingWriter;
import com.tibco.genxdm.extras.io.PrettyPrintFilter;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmMsg;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;

public class B2BRvTransport extends B2BTransport {
	/**
	 * Passed as the fourth argument of every TibrvRvdTransport that openTransports creates.
	 */
	private static final String appName = "<RV_LICENSE_TICKET>";
	/**
	 * Number of dispatcher threads that createDispatchers starts on the single shared queue.
	 */
	private static final int dispatcherCount = 4;
	private static final String dispatcherGroupName = "BcRvDispatcher";
	private static final String dispatcherPrefix = "dispatcher-";
	/**
	 * Element name whose text resolveMessage extracts when asked for the closure transaction id.
	 */
	private static final String systemClosureTag = "systemClosure";
	/**
	 * RV connection parameters
	 */
	private boolean autoConfirm;
	private String service;
	private String network;
	private String daemon;
	/**
	 * Holds "Reliable" until loadConfiguration overwrites it; openTransports recognises
	 * "Reliable", "Certified" and "Distributed-Queue".
	 */
	private String qualityService = "Reliable";
	private String cmName2;
	private boolean useProcessBasedLedger;
	private String fileBasedLedger;
	private String preregisteredQueueName;
	private String distributedQueueName;
	private int workerWeight;
	private int workerTasks;
	private int schedulerWeight;
	private int schedulerHeartbeat;
	private int schedulerActivation;
	private int workerCompleteTime;
	private int timeLimit;
	/**
	 * Set true at the end of start and false at the start of stop; isAvailable reports it.
	 */
	private boolean running;
	/**
	 * The one queue that every listener delivers into and every dispatcher thread drains.
	 */
	private TibrvQueue queue;
	/**
	 * Outgoing transport. It is the same object as transport for Reliable and Certified, and a
	 * separate certified transport for Distributed-Queue.
	 */
	private TibrvTransport sendTransport;
	private TibrvTransport transport;
	/**
	 * Subscriptions keyed by AE name, built by createListeners and cleared by destroyListeners.
	 */
	private Map<String, AeSubscription> listeners2;

	public B2BRvTransport(BcConnectionSharedRecource bcConnectionSharedRecource) {
		super(bcConnectionSharedRecource);
	}

	@Override
	public <N> B2BMessage<N> wrap(N payload, ProcessContext<N> pc,
			ActivityLogger activityLogger, String ownerName, ElementDefinition elementDefinition,
			String aeName, String aeSchemaName, String transactionId, boolean requireResponse,
	boolean startAeProcess) throws Exception
	{
		// The payload is pretty-printed into a string only when debug logging is on, so the
		// serialization cost is skipped otherwise.
		if (activityLogger.isDebugEnabled())
		{
			ProcessingContext xmlpc = pc.getXMLProcessingContext();
			StringWriter sw = new StringWriter();
			EscapingWriter ew = new EscapingWriter(sw);
			PrettyPrintFilter pw = new PrettyPrintFilter(ew);
			xmlpc.getModel().stream(payload, pw);
			activityLogger.debug(Resources.DEBUG_WRAP_MESSAGE, 
					new Object[] {
					ownerName, sw.toString() });
		}

		B2BRvEncoder<N> encoder = B2BRvEncoder.create(payload, 
				pc.getXMLProcessingContext(), bcConnectionSharedRecource, elementDefinition,
				aeName, aeSchemaName, transactionId,
				requireResponse, startAeProcess);
		TibrvMsg tibrvMsg = encoder.encode();
		BcConnectionAeInfo aeInfo = bcConnectionSharedRecource.getBcConnectionAeSchema().getAeInfo(aeName);
		// Example: prefix "P", installation "N", protocol "X" and AE subject "S" give the send
		// subject "P.N.X.S". This matches the non-certified exact subject that AeSubscription
		// listens on.
		tibrvMsg.setSendSubject(new StringBuilder(String.valueOf(bcConnectionSharedRecource.getInstallationPrefix()))
				.append(".")
				.append(bcConnectionSharedRecource.getInstallationName())
				.append(".")
				.append(bcConnectionSharedRecource.getProtocol())
				.append(".")
				.append(aeInfo.getSubject())
				.toString());
		// The certified time limit is set only when sending over a certified transport; a plain
		// rvd message carries no such field.
		if (sendTransport instanceof TibrvCmTransport)
			TibrvCmMsg.setTimeLimit(tibrvMsg, timeLimit);
		return new RvMessage<N>(pc, activityLogger, tibrvMsg, transactionId, ownerName);
	}

	@Override
	public <N> void send(B2BMessage<N> message) throws Exception {
		// The cast requires the message to come from wrap, since only RvMessage holds the
		// TibrvMsg.
		RvMessage<N> rvMessage = (RvMessage<N>)message;
		if(message.getActivityLogger().isDebugEnabled()) {
			message.getActivityLogger().debug(Resources.DEBUG_SEND_MESSAGE, new Object[] { message.getOwnerName(), rvMessage.getMessage() });
		}
		sendTransport.send(rvMessage.getMessage());
	}

	@Override
	protected String resolveMessage(BcConnectionAeInfo aeInfo, Object raw,
			String fieldName) 
	{
		// Values are read from the nested "^data^" submessage. Any exception, such as a missing
		// field or a wrong cast, makes the method return null.
		TibrvMsg tibrvMsg = (TibrvMsg)raw;
		try {
			TibrvMsg dataField = (TibrvMsg)tibrvMsg.get("^data^");
			// This pseudo field name does not name a message field. It reads the AE's closure
			// field and returns the text between the systemClosure tags.
			if("<<closureTransactionID>>".equals(fieldName))
			{
				String obj = dataField.get(aeInfo.getClosureFld()).toString();
				String systemClosureTagBegin = "<" + systemClosureTag + ">";
				String systemClosureTagEnd = "</" + systemClosureTag + ">";
				int index1=obj.indexOf(systemClosureTagBegin);
				int index2=obj.indexOf(systemClosureTagEnd);
				// Example: "x<systemClosure>123</systemClosure>y" yields "123". If either tag is
				// missing the result is null.
				if (index1 >=0 && index2 >=0){
					return obj.substring(index1+systemClosureTagBegin.length(), index2);
				}else{				
				  return null;
				}					
			}
			Object obj = dataField.get(fieldName);
			return obj == null ? null : obj.toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	@Override
	protected <N> N decodeMessage(B2BListener<N> listener, Object raw) throws Exception
	{
		if(listener.getActivityLogger().isDebugEnabled())
		{
			listener.getActivityLogger().debug(Resources.DEBUG_UNWRAP_MESSAGE, new Object[] { listener.getName(), raw });
		}
		// A new decoder is built on each call from the listener's processing context, element
		// definition and AE info, and the listener's filter is applied while decoding.
		B2BRvDecoder<N> decoder = new B2BRvDecoder<N>(listener.getProcessingContext(),bcConnectionSharedRecource, 
				listener.getElementDefinition(), listener.getAeInfo()
				);
		return decoder.decode(raw, listener.getFilter());
	}

	@Override
	protected <N> void registerListener(B2BListener<N> listener) throws Exception {
		// Subscriptions exist only for AEs marked as coming from BC, and only after start has run
		// createListeners.
		AeSubscription listener2 = listeners2.get(listener.getAeInfo().getName());
		listener2.addListener(listener);
	}
	
	@Override
	protected <N> void unregisterListener(B2BListener<N> listener) throws Exception {
		AeSubscription listener2 = listeners2.get(listener.getAeInfo().getName());
		listener2.removeListener(listener);
	}

	@Override
	public void start(SharedResourceContext context)
			throws BcConnectionSharedRecourceException {
		context.getSharedResourceLogger().info(Resources.INFO_START_TRANSPORT, new Object[] { context.getSharedResourceName() });
		// Settings must be loaded first, because openTransports and the subscriptions read the
		// fields set here.
		loadConfiguration(context);
		try {
			// Tibrv is opened only if it is not already open, so several transports in one process
			// can share it.
			if(!Tibrv.isValid())
				Tibrv.open();
		} catch (TibrvException e) {
			LocalizedMessage localizedMessage = new LocalizedMessage(Resources.ERROR_INITIALIZE_RENDEZVOUS, new Object[] { context.getSharedResourceName() });
			throw new BcConnectionSharedRecourceException(localizedMessage, e);
		}
		// The queue must exist before listeners are created, because every listener is bound to
		// it.
		createDispatchers(context);
		openTransports(context);
		addPreregisteredListeners(context);
		createListeners();
		running = true;
		activate();
	}

	@Override
	public void stop(SharedResourceContext context) throws BcConnectionSharedRecourceException {
		context.getSharedResourceLogger().info(Resources.INFO_STOP_TRANSPORT, new Object[] { context.getSharedResourceName() });
		// Cleared first so that isAvailable reports false while teardown is still in progress.
		running = false;
		destroyListeners();
		if(transport != null) {
			// In Reliable and Certified mode, transport and sendTransport are the same object. The
			// second destroy is skipped because isValid returns false after the first one.
			if(transport.isValid())
				transport.destroy();
		}
		if(sendTransport != null) {
			if(sendTransport.isValid())
				sendTransport.destroy();
		}
		if(queue != null) {
			if(queue.isValid())
				queue.destroy();
		}
		// The fields are nulled so that a later start builds everything afresh.
		queue = null;
		sendTransport = transport = null;
	}

	@Override
	public boolean isAvailable() {
		return running;
	}

	private void loadConfiguration(SharedResourceContext context) {
		service = (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_SERVICE);
		network = (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_NETWORK);
		daemon = (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_DAEMON);
		qualityService = (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_QUALITY_SERVICE);
		// Certified settings are read only for non-Reliable service. The Boolean and Integer casts
		// unbox, so these settings must be present or a NullPointerException follows.
		if (!"Reliable".equals(qualityService)){
			cmName2 =  (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_LOCAL_CM_NAME);
			useProcessBasedLedger = (Boolean)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_USE_PROCESS_BASED_LEDGER);
			// The ledger file is read only when the process-based ledger is off; otherwise the
			// field keeps whatever value it had before.
			if (!useProcessBasedLedger)
				fileBasedLedger = (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_FILE_BASED_LEDGER);
			autoConfirm = (Boolean)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_AUTO_CONFIRM );
			preregisteredQueueName = (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_PREREGISTERED_BC_QUEUE_NAME);
			// Scheduler and worker parameters apply only to the distributed-queue transport.
			if ("Distributed-Queue".equals(qualityService)){
				distributedQueueName = (String)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_LOCAL_DISTRIBUTED_QUEUE_NAME);
				workerWeight = (Integer)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_WORKER_WEIGHT);
				workerTasks = (Integer)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_WORKER_TASKS);
				schedulerWeight = (Integer)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_SCHEDULER_WEIGHT);
				schedulerHeartbeat = (Integer)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_SCHEDULER_HEARTBEAT);
				schedulerActivation = (Integer)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_SCHEDULER_ACTIVATION);
				workerCompleteTime = (Integer)getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__RV_WORKER_COMPLETE_TIME);
			}
		}
	}

	private void createDispatchers(final SharedResourceContext context) throws BcConnectionSharedRecourceException {
		try
		{
			queue = new TibrvQueue();
		}catch(TibrvException e) {
			LocalizedMessage localizedMessage = new LocalizedMessage(Resources.ERROR_CREATE_RENDEZVOUS_QUEUE, new Object[] { context.getSharedResourceName() });
			// stop releases whatever was already created before the wrapped error is thrown.
			stop(context);
			throw new BcConnectionSharedRecourceException(localizedMessage, e);
		}
		ThreadGroup dispatcherGroup = new ThreadGroup(dispatcherGroupName);
		for(int i = 0; i < dispatcherCount; i++) {
			// Each dispatcher waits 5000 ms, logs, then runs the library dispatch loop on the
			// shared queue until that loop ends, and logs again.
			new TibrvDispatcher(dispatcherGroup, dispatcherPrefix + i, queue) {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					context.getSharedResourceLogger().info(Resources.INFO_START_TO_DISPATCH_MESSAGE, new Object[] { Thread.currentThread().getName(), context.getSharedResourceName() });
					super.run();
					context.getSharedResourceLogger().info(Resources.INFO_STOP_TO_DISPATCH_MESSAGE, new Object[] { Thread.currentThread().getName(), context.getSharedResourceName() });
				}
			};
		}
	}

	private void openTransports(SharedResourceContext context) throws BcConnectionSharedRecourceException {
		try
		{
			TibrvRvdTransport srvTransport = new TibrvRvdTransport(service, network, daemon, appName);
			// Reliable uses the raw rvd transport for both directions. If the quality value
			// matches none of the three strings, both transport fields stay null.
			if ("Reliable".equals(qualityService)){
				transport = srvTransport;
				sendTransport = srvTransport;
			}
			if ("Certified".equals(qualityService)){
			// Sending and listening share one certified transport named cmName2, using the ledger
			// file read in loadConfiguration.
			TibrvCmTransport clientTransport =new TibrvCmTransport(srvTransport,cmName2, true, fileBasedLedger, true, null);
			transport = clientTransport;
			sendTransport = clientTransport;
			}
			if ("Distributed-Queue".equals(qualityService)) {
				// Listening goes through a distributed-queue member transport with the configured
				// scheduler and worker weights, while sending uses a separate certified transport
				// over the same rvd transport.
				transport = new TibrvCmQueueTransport(srvTransport, distributedQueueName, workerWeight, workerTasks, schedulerWeight, schedulerHeartbeat, schedulerActivation);
				((TibrvCmQueueTransport)transport).setCompleteTime(workerCompleteTime);
				sendTransport = new TibrvCmTransport(srvTransport,cmName2, true, fileBasedLedger, true, null);
			}
		}catch(TibrvException e) {
			LocalizedMessage localizedMessage = new LocalizedMessage(Resources.ERROR_OPEN_RENDEZVOUS, new Object[] { bcConnectionSharedRecource.getContext().getSharedResourceName() });
			// Both catch blocks call stop to release partial state, so a failed start leaves no
			// open transport or queue behind.
			stop(context);
			throw new BcConnectionSharedRecourceException(localizedMessage, e);
		}catch (Throwable t)
		{
			LocalizedMessage localizedMessage = new LocalizedMessage(Resources.ERROR_OPEN_RENDEZVOUS, new Object[] { bcConnectionSharedRecource.getContext().getSharedResourceName() });
			stop(context);
			throw new BcConnectionSharedRecourceException(localizedMessage, t);			
		}		
	}
	
	private void addPreregisteredListeners(SharedResourceContext context) throws BcConnectionSharedRecourceException {
		// Preregistration applies only to certified sending. It registers each configured queue
		// name as a certified listener for the subjects of AEs not marked as coming from BC.
		if(sendTransport instanceof TibrvCmTransport) {
			TibrvCmTransport sendTransport2 = (TibrvCmTransport)sendTransport;
			String[] queueNames = splitQueueNames(preregisteredQueueName);
			for(BcConnectionAeInfo aeInfo : bcConnectionSharedRecource.getBcConnectionAeSchema().getAeInfos()) {
				if(!aeInfo.isFromBC()) {
					for(String queueName : queueNames) {
						String subject = aeInfo.getSubject();
						try {
							sendTransport2.addListener(queueName, subject);
						} catch (TibrvException e) {
							// A failed registration is logged and the loop goes on with the
							// remaining queue and subject pairs.
							context.getSharedResourceLogger().error(Resources.ERROR_REGISTER_RV_CM_PREREGISTERED_BC_QUEUE_NAME, new Object[] { queueName, subject, e.getMessage() });
						}
					}
				}
			}
		}
	}

	private void createListeners() throws BcConnectionSharedRecourceException {
		// Subscriptions are built in a local map and assigned to the field only after all succeed.
		// On failure the ones already opened are closed before the exception is rethrown.
		Map<String, AeSubscription> listeners2 = new HashMap<String, AeSubscription>();
		AeSubscription subscription;
		try {
			for(BcConnectionAeInfo aeInfo : bcConnectionSharedRecource.getBcConnectionAeSchema().getAeInfos()) {
				if(aeInfo.isFromBC()) {
					subscription = new AeSubscription(aeInfo);
					listeners2.put(aeInfo.getName(), subscription);
				}
			}
		} catch(BcConnectionSharedRecourceException e) {
			for(AeSubscription subscription2 : listeners2.values())
				subscription2.close();
			throw e;
		}
		this.listeners2 = listeners2;
	}
	
	private void destroyListeners() {
		if(listeners2 != null) {
			for(AeSubscription subscription : listeners2.values())
				subscription.close();
			listeners2 = null;
		}
	}
	
	
	/**
	 * Owns the two Rendezvous listeners for one AE. Messages from either listener go to onMsg,
	 * which uses pattern to take the owner segment from the send subject.
	 */
	private class AeSubscription implements TibrvMsgCallback {
		private BcConnectionAeInfo aeInfo;
		private TibrvListener exactListener;
		private TibrvListener wildcardListener;
		private Pattern pattern;

		public AeSubscription(BcConnectionAeInfo aeInfo) throws BcConnectionSharedRecourceException {
			this.aeInfo = aeInfo;
			// TibrvCmQueueTransport is a subclass of TibrvCmTransport, so both certified modes
			// take this branch.
			if(transport instanceof TibrvCmTransport)
			{     
				TibrvCmTransport cmTransport = (TibrvCmTransport)transport;		
				// With prefix "P", installation "N" and AE subject "S", the certified exact
				// subject is "P.N.*.S" and the wildcard subject is "P.N.*.*.S".
				String exactSubject = new StringBuilder(String.valueOf(bcConnectionSharedRecource.getInstallationPrefix()))
				.append(".")
				.append(bcConnectionSharedRecource.getInstallationName())
				.append(".")
				.append("*")
				.append(".")
				.append(aeInfo.getSubject())
				.toString();							
				String wildcardSubject = new StringBuilder(String.valueOf(bcConnectionSharedRecource.getInstallationPrefix()))
				.append(".")
				.append(bcConnectionSharedRecource.getInstallationName())
				.append(".")
				.append("*.*.")
				.append(aeInfo.getSubject())
				.toString();	


				try {
					TibrvCmListener cmListener = new TibrvCmListener(queue, this,
							cmTransport, exactSubject, null);
					// With explicit confirm set, Rendezvous does not confirm a certified message
					// when the callback returns.
					if (!autoConfirm) cmListener.setExplicitConfirm();
					this.exactListener = cmListener;

					cmListener = new TibrvCmListener(queue, this,
							cmTransport, wildcardSubject, null);
					if (!autoConfirm) cmListener.setExplicitConfirm();
					this.wildcardListener = cmListener; 
				}catch(TibrvException e2) {
					// close tolerates null listeners, so whichever listener was already created is
					// destroyed here.
					close();
					LocalizedMessage localizedMessage = new LocalizedMessage(Resources.ERROR_CREATE_RENDEZVOUS_LISTENER_ERROR, new Object[] { });
					throw new BcConnectionSharedRecourceException(localizedMessage, e2);
				}	
			}else
			{

				// With protocol "X", the subjects are "P.N.X.S" for the exact listener and
				// "P.N.*.X.S" for the wildcard listener.
				String exactSubject = new StringBuilder(String.valueOf(bcConnectionSharedRecource.getInstallationPrefix()))
				.append(".")
				.append(bcConnectionSharedRecource.getInstallationName())
				.append(".")
				.append(bcConnectionSharedRecource.getProtocol())
				.append(".")
				.append(aeInfo.getSubject())
				.toString();				

				String wildcardSubject = new StringBuilder(String.valueOf(bcConnectionSharedRecource.getInstallationPrefix()))
				.append(".")
				.append(bcConnectionSharedRecource.getInstallationName())
				.append(".")
				.append("*.")
				.append(bcConnectionSharedRecource.getProtocol())
				.append(".")
				.append(aeInfo.getSubject())
				.toString();	

				try {
					this.exactListener = new TibrvListener(queue, this,
							transport, exactSubject, null);
					this.wildcardListener = new TibrvListener(queue, this,
							transport, wildcardSubject, null);
				} catch (TibrvException e3) {	
					close();
					LocalizedMessage localizedMessage = new LocalizedMessage(Resources.ERROR_CREATE_RENDEZVOUS_LISTENER_ERROR, new Object[] { });
					throw new BcConnectionSharedRecourceException(localizedMessage, e3);
				}

			}			
			// Example: the subject "P.N.acme.X.S" gives group 1 "acme". "P.N.X.S" has no segment
			// between the installation name and the protocol, so it does not match.
			this.pattern = Pattern.compile(new StringBuilder("^")
					.append(bcConnectionSharedRecource.getInstallationPrefix())
					.append("\\.")
					.append(bcConnectionSharedRecource.getInstallationName())
					.append("\\.")
					.append("(.*)")
					.append("\\.")
					.append(bcConnectionSharedRecource.getProtocol())
					.append("\\.")
					.append(aeInfo.getSubject())
					.append("$").toString());
		}

		/**
		 * Destroys each listener that exists and is still valid; it is safe to call after a
		 * partial build or a second time.
		 */
		public void close() {
			if(exactListener != null) {
				if(exactListener.isValid())
					exactListener.destroy();
			}
			if(wildcardListener != null) {
				if(wildcardListener.isValid())
					wildcardListener.destroy();
			}
		}
		
		public synchronized <N> void addListener(B2BListener<N> listener) 
		{
		}
		
		public synchronized <N> void removeListener(B2BListener<N> listener) 
		{
		}
		
		@Override
		public void onMsg(TibrvListener listener, TibrvMsg msg) {
			Matcher matcher = pattern.matcher(msg.getSendSubject());
			String ownerName;
			// The context carries the receiving listener and the raw message along with this
			// transport.
			B2BRvMessageContext context = new B2BRvMessageContext(B2BRvTransport.this, listener, msg);
			if(matcher.matches()) {
				ownerName = matcher.group(1);
				dispatchMessage(aeInfo, context, msg, ownerName);
			}
			else
				dispatchMessage(aeInfo, context, msg, "");
			// With autoConfirm the message is confirmed by Rendezvous, so the only step left here
			// is the debug log.
			if(autoConfirm) {
				if(bcConnectionSharedRecource.getContext().getSharedResourceLogger().isDebugEnabled())
			 		 bcConnectionSharedRecource.getContext().getSharedResourceLogger().debug(Resources.DEBUG_AUTO_CONFIRM_MESSAGE, new Object[] { msg });
			}
		}
	}

	/**
	 * Example: " q1, ,q2 " becomes ["q1", "q2"]. Null, empty or all-blank input gives an empty
	 * array, so the caller's loop does nothing.
	 */
	private String[] splitQueueNames(String value) {
		String[] queueNames = new String[0];
		if(value == null || "".equals(value))
			return queueNames;

		Vector<String> vWords = new Vector<String>();
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String aWord;
			if ((aWord = st.nextToken()) == null)
				continue;
			aWord = aWord.trim();
			if(aWord.length() < 1)
				continue;
			vWords.add(aWord);
		}
		if (vWords.size() < 1)
			return queueNames;

		queueNames = vWords.toArray(new String[vWords.size()]);
		return queueNames;
	}
	
	/**
	 * Outgoing message built by wrap. It holds the encoded TibrvMsg together with the process
	 * context, logger, transaction id and owner name for send and for logging.
	 */
	private class RvMessage<N> implements B2BMessage<N> {
		private ProcessContext<N> processContext;
		private ActivityLogger activityLogger;
		private TibrvMsg message;
		private String transactionId;
		private String ownerName;
		
		public RvMessage(ProcessContext<N> pc, 
				ActivityLogger l,
				TibrvMsg message, String transactionId, String ownerName)
		{
			this.activityLogger = l;
			this.processContext = pc;
			this.message = message;
			this.transactionId = transactionId;
			this.ownerName = ownerName;
		}

		public String getId() {
			// The transaction id doubles as the message id.
			return transactionId;
		}

		public String getTransactionId() {
			return transactionId;
		}
		
		public TibrvMsg getMessage() {
			return message;
		}

		public ProcessContext<N> getProcessContext() {
			return processContext;
		}

		public ActivityLogger getActivityLogger() {
			return activityLogger;
		}

		public String getOwnerName() {
			return ownerName;
		}
	}

}
