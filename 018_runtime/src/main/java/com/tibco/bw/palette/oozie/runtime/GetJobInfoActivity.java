/*
 * Runs an Oozie job-info lookup asynchronously and returns the result as an XML output document.
 * execute validates the shared resource, marks the activity pending and submits a
 * GetJobInfoExecutor to the cached thread pool created in init. It stores the task's Future under
 * execution id plus activity name so cancel can interrupt it. The worker reads the job id, fetches
 * the status, optionally polls until the job leaves RUNNING or RUNNINGWITHERROR, and builds the
 * XML output. It hands either that document or the caught exception to notifier.setReady, and
 * postExecute then unwraps the document or converts the exception into an ActivityFault.
 */
package com.tibco.bw.palette.oozie.runtime;

import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.runtime.exception.OozieException;
import com.tibco.bw.palette.oozie.runtime.log.OozieLogger;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.AsyncActivityController;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.runtime.util.SerializableXMLDocument;
import com.tibco.bw.runtime.util.XMLUtils;
import com.tibco.bw.sharedresource.oozie.runtime.OozieConnectionResource;
import com.tibco.plugin.hadoop.BigdataResponseException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSCommonException;
import com.tibco.plugin.hadoop.logging.LogUtil;
import com.tibco.plugin.oozie.rest.client.Action;
import com.tibco.plugin.oozie.rest.client.BundleCoordJob;
import com.tibco.plugin.oozie.rest.client.JobInfo;
import com.tibco.plugin.oozie.rest.client.OozieHelper;
import com.tibco.plugin.oozie.rest.client.OozieOperation;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class GetJobInfoActivity<N> extends AsyncActivity<N> {

	@Property
	public GetJobInfo activityConfig;

	/**
	 * Seconds, not milliseconds: getProcessTimeout multiplies by 1000, so this default yields
	 * 180000 ms when neither the input nor the configuration gives a positive timeout.
	 */
	public int DEFAULT_TIMEOUT = 180;

	/**
	 * Seconds between status polls; getInterval turns it into 10000 ms for Thread.sleep when input
	 * and configuration give none.
	 */
	public int DEFAULT_INTERVAL = 10;

	@Property(name = "OozieConnectionSharedResource")
	public OozieConnectionResource sharedResource;

	/** Thread pool to execute the job info call. */
	private ExecutorService threadPool = null;
	/**
	 * Maps execution id concatenated with activity name to the running task's Future, so cancel
	 * can find and interrupt the worker; postExecute and cancel both remove entries.
	 */
	private final ConcurrentHashMap<String, Future> executingTasks = new ConcurrentHashMap<String, Future>();
	
	private static final String ELEMENT_JOB_ID = "jobId";

	/**
	 * Element name created once per bundle coordinator job entry in the output.
	 */
	private static final String ELEMENT_BUNDLEJOBINFOSSCHEMA = "bundleCoordJobs";
	
	
	/**
	 * Pattern used to parse start and end times coming from the Oozie job info before they are
	 * rewritten in ISO-like form; init may replace it from a system property.
	 */
	public String dateTimeFormat = "E, dd MMM yyyy HH:mm:ss z";
	
	@Override
	public void init() throws ActivityLifecycleFault {
		super.init();
	
		try {
			checkSharedresource();
			
			// The property is read only here, so it takes effect per init; an empty or absent
			// value keeps the default pattern.
			String dateTimeFormatProperty = System.getProperty("com.tibco.plugin.bigdata.oozie.datetimeformat");
			if (null != dateTimeFormatProperty && dateTimeFormatProperty.length() > 0){   
				dateTimeFormat =  dateTimeFormatProperty;
			}
			
			// If checkSharedresource throws, this line and the pool creation below are skipped and
			// init fails with ActivityLifecycleFault.
			setActivityLoggerToLogUtil();
		} catch (OozieException e) {
			throw new ActivityLifecycleFault(e);
		}
		// The pool exists only after a successful init; execute submits to it and destroy shuts it
		// down, both without a null check.
		this.threadPool = Executors.newCachedThreadPool();
	}
	
	/**
	 * Passes this activity's logger to LogUtil; it is called again from init, execute, cancel and
	 * the worker thread, so LogUtil output follows whichever call ran last.
	 */
	protected void setActivityLoggerToLogUtil(){
		LogUtil.setLogger(new OozieLogger(activityLogger));
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// shutdownNow interrupts running workers; a worker sleeping in the poll loop gets
		// InterruptedException, which its catch block hands to the notifier.
		this.threadPool.shutdownNow();
	}

	@Override
	public void cancel(ProcessContext<N> processContext) {
		setActivityLoggerToLogUtil();
		
		// The key must be built the same way as in execute, otherwise no Future is found and
		// nothing is interrupted.
		Future future = this.executingTasks.remove(processContext.getActivityExecutionId()
				+ this.activityContext.getActivityName());
		if (future != null) {
			// Passing true interrupts the worker thread, which ends a pending Thread.sleep or
			// blocking call that responds to interruption.
			future.cancel(true);
		}
	}

	@Override
	public void execute(N input,
			ProcessContext<N> processContext,
			AsyncActivityController asyncActivityController)
			throws ActivityFault {

		// Repeats the init check on every run; an OozieException here leaves execute before
		// anything is made pending or submitted.
		checkSharedresource();
		
		// The pending timeout comes from getProcessTimeout in milliseconds; a non-numeric timeout
		// input throws NumberFormatException from execute itself, while the worker later reads the
		// same value again for the HTTP client.
		setActivityLoggerToLogUtil(); 
		
		/*
		 * AsyncActivityController.setPending() returns the 'notifier'
		 * that needs to be invoked once the async operation has completed.
		 */
		AsyncActivityCompletionNotifier notifier = asyncActivityController
				.setPending(getProcessTimeout(input, processContext));

		/*
		 * Create the runnable that will perform the actual work, initialising
		 * it with the notifier.
		 */
		GetJobInfoExecutor<N> task = new GetJobInfoExecutor<N>(notifier, input,
				processContext);

		/*
		 * Submit the task to the thread pool to execute.
		 */
		Future taskFuture = threadPool.submit(task);

		String taskId = processContext.getActivityExecutionId()
				+ getActivityContext().getActivityName();

		// The task is submitted before its Future is stored. A cancel that arrives in between
		// finds no entry and does not interrupt the task. Entries are removed by cancel() or postExecute().
		executingTasks.put(taskId, taskFuture);

	}

	@Override
	public N postExecute(Serializable output,
			ProcessContext<N> processContext)
			throws ActivityFault {

		// Removed before examining the output so the map does not keep finished entries whether
		// the run succeeded or failed.
		this.executingTasks.remove(processContext.getActivityExecutionId()
				+ this.activityContext.getActivityName());

		// An ActivityFault result is returned unchanged by throwOozieException and rethrown here.
		if (output instanceof ActivityFault) {

			throw throwOozieException((Throwable) output);

		}

		// Any other non-document output makes the cast below fail with ClassCastException, which
		// the catch turns into a fault built from the original output.
		try {
			N transformedOutput = (N) ((SerializableXMLDocument) output)
					.getXMLDocument(processContext.getXMLProcessingContext());
			String transformedOutputAsString = XMLUtils.serializeNode(transformedOutput,
					processContext.getXMLProcessingContext());
			String logMessage = "\n" + "Activity "
					+ this.activityContext.getActivityName()
					+ " Output data: " + "\n" + transformedOutputAsString
					+ "\n" + "Exit of Activity "
					+ this.activityContext.getActivityName();
						
			// Output is serialized for the debug message before being returned.
			activityLogger.debug(logMessage);

			return transformedOutput;
		} catch (Exception e) {
			// The original output is passed here when it is an exception, else the caught one.
			throw throwOozieException(output instanceof Throwable ? (Throwable) output : e);
		}

	}

	/**
	 * One instance per execute call, carrying that call's notifier, input and context; as an inner
	 * class it reads the activity's sharedResource, configuration and logger.
	 */
	class GetJobInfoExecutor<A> implements java.lang.Runnable {

		private AsyncActivityCompletionNotifier notifier = null;
		private N inputData = null;
		private ProcessContext<N> processContext = null;

		public GetJobInfoExecutor(
				AsyncActivityCompletionNotifier theNotifier, N activityInput,
				ProcessContext<N> pc) {
			this.notifier = theNotifier;
			this.inputData = activityInput;
			processContext = pc;
		}

		@Override
		public void run() {

			// Input is serialized and logged before any validation, so even invalid requests
			// appear in the debug log.
			String inputDataAsString = XMLUtils.serializeNode(inputData,
					processContext.getXMLProcessingContext());
			String logMessage = "\n" + "Start of the Activity "
					+ activityContext.getActivityName()
					+ "\nInput received: \n"
					+ inputDataAsString + "\n";
			
			activityLogger.debug(logMessage);
			
			//Set Activity Logger
			setActivityLoggerToLogUtil();
			
			try {
				String jobId = getJobIdFromInput(inputData,processContext.getXMLProcessingContext());
				 
				// A missing jobId element or empty text both arrive here as null, and the
				// resulting OozieException goes through the catch below to the notifier.
				if(Utils.isEmpty(jobId)) {
					throw new OozieException(getActivityContext(), RuntimeMessageBundle.INVALID_JOB_ID);
				}
				
				// Both values are milliseconds; for example an input timeout of "30" gives 30000
				// here and as the OozieOperation timeout.
				long timeout = getProcessTimeout(inputData, processContext);
				long interval = getInterval(inputData, processContext);

				activityLogger.debug("JobId - " + jobId + ", Timeout - "
						+ timeout + ", Interval - " + interval);
				
				//Get Job Info
				JobInfo jobInfo = null;
				OozieOperation oozieOp = new OozieOperation(sharedResource.getOozieServerURL() 
															, sharedResource.isSSL()
															, sharedResource.getSSLContext()
															, sharedResource.getHostNameVerifier()
															, sharedResource.getKerberosParameters()
															, timeout);
				
				// The status is fetched once even when waiting is off; then the first reply is the
				// one reported.
				String response = oozieOp.getJobStatus(jobId);
				jobInfo = OozieHelper.getOozieJobInfo(response);
				activityLogger.debug("JobId : " + jobId + "  -> Status : " + jobInfo.getStatus());

				//Wait till completion of Job
				if (getWaitTillCompletionFlag(inputData, processContext)) {

					// Case-insensitive match keeps polling only for these two statuses; any other
					// status ends the loop. There is no deadline of its own: polling stops on a
					// status change, an exception, or an interrupt from cancel or destroy.
					while (jobInfo.getStatus().equalsIgnoreCase("RUNNING")
							|| jobInfo.getStatus().equalsIgnoreCase("RUNNINGWITHERROR")) {

						// Sleeps the interval in milliseconds before asking again; an interrupt
						// here throws InterruptedException into the catch.
						Thread.sleep(interval);
						response = oozieOp.getJobStatus(jobId);
						jobInfo = OozieHelper.getOozieJobInfo(response);
						activityLogger.debug("JobId : " + jobId + "  -> Status : " + jobInfo.getStatus());
					}
				}
                

				//Create GetJobInfoOutput
				N getJobInfo = evalOutput(jobInfo, processContext.getXMLProcessingContext());


				// Wrap the Output xml Node and set it to the notifier ,
				SerializableXMLDocument<N> getJobInfoOutput = new SerializableXMLDocument<N>(
						processContext.getXMLProcessingContext(),
						getJobInfo);
				// postExecute later casts this document back and extracts the node with the
				// process XML context.
				notifier.setReady(getJobInfoOutput);
			} catch (Exception e) {
				// Every failure, including parse and interrupt errors, is delivered as the
				// notifier's output instead of being thrown, so postExecute is where it becomes an
				// ActivityFault.
				e.printStackTrace();
				notifier.setReady(e);
			}

		}
 
		/**
		 * Returns null when the input is null, has no jobId child, or that child's text is empty;
		 * otherwise the text as is.
		 */
		public String getJobIdFromInput(N activityInput , ProcessingContext<N> processingContext){

			ProcessingContext<N> pc = processingContext;
			Model<N> model = pc
					.getMutableContext().getModel();
			pc.getMutableContext().getModel();
			String jobId = null;
			if (null != activityInput) {

				N jobIdElement = model
						.getFirstChildElementByName(activityInput, null,
								ELEMENT_JOB_ID);

				if (jobIdElement != null) {
					String jobIdText = model
							.getStringValue(jobIdElement);

					if (!"".equals(jobIdText)) {
						jobId = jobIdText;
					}
				}
			}
			return jobId;

		}	
		
	}
	
	/**
	 * Builds a fresh document holding one empty GetJobInfoOutput element in the activity output
	 * namespace with prefix ns0 and returns that element, not the document node; endDocument runs
	 * even if startElement fails.
	 */
	protected <N> N getOutputSchema(ProcessingContext<N> processContext){		
		FragmentBuilder<N> fragmentBuilder = processContext.newFragmentBuilder();
		Model<N> model = processContext.getModel();
		fragmentBuilder.startDocument(null, "xml");
		try{

			fragmentBuilder.startElement(
					activityContext.getActivityOutputType()
					.getTargetNamespace(), "GetJobInfoOutput",
					"ns0");
			fragmentBuilder.endElement();
		}finally{
			fragmentBuilder.endDocument();
		}
		N root = fragmentBuilder.getNode();
		N getJobInfoElement = model.getFirstChild(root);
		return getJobInfoElement;
	}

	/**
	 * Children are appended in a fixed sequence: id, appName, appPath, status, startTime, endTime,
	 * then actions, then bundle coordinator jobs, and they appear in the output in that order.
	 */
	private <N, A> N evalOutput(final JobInfo jobInfo,
			final ProcessingContext<N> processContext)
			throws Exception {
		
		N outputNode = getOutputSchema(processContext);
		MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		appendOptionalNode(mutableModel, outputNode, "id", jobInfo.getId());
		appendOptionalNode(mutableModel, outputNode, "appName", jobInfo.getAppName());
		appendOptionalNode(mutableModel, outputNode, "appPath", jobInfo.getAppPath());
		appendOptionalNode(mutableModel, outputNode, "status", jobInfo.getStatus());
		appendOptionalDateTimeNode(mutableModel, outputNode, "startTime", jobInfo.getStartTime());
		appendOptionalDateTimeNode(mutableModel, outputNode, "endTime", jobInfo.getEndTime());
		
		List<Action> actionsList = jobInfo.getActions();
		if (actionsList != null) {
			addActions(mutableModel, outputNode, actionsList);
		}

		List<BundleCoordJob> bundleCoordJobList = jobInfo.getBundleCoordJob();
		if (bundleCoordJobList != null) {
			addBundleCoordJobList(mutableModel, outputNode, bundleCoordJobList);
		}
		
		return outputNode;
	}

	/**
	 * Each entry becomes its own bundleCoordJobs element with scalar fields first and that job's
	 * actions nested beneath it; an empty list adds nothing.
	 */
	public <N, A> void addBundleCoordJobList(	MutableModel<N> mutableModel,
												final N outputNode,
												final List<BundleCoordJob> bundleCoordJobList)
												throws ParseException {

		for (BundleCoordJob bundleCoordJob : bundleCoordJobList) {		
			N bundleCoordJobNode = mutableModel.getFactory(outputNode).createElement(activityContext
					.getActivityOutputType().getTargetNamespace(),
					GetJobInfoActivity.ELEMENT_BUNDLEJOBINFOSSCHEMA, "ns0");

			mutableModel.appendChild(outputNode, bundleCoordJobNode);
			
			appendOptionalNode(mutableModel, bundleCoordJobNode, "coordJobId",
					bundleCoordJob.getCoordJobId());
			appendOptionalNode(mutableModel, bundleCoordJobNode, "coordJobName",
					bundleCoordJob.getCoordJobName());
			appendOptionalNode(mutableModel, bundleCoordJobNode, "coordJobPath",
					bundleCoordJob.getCoordJobPath());
			appendOptionalNode(mutableModel, bundleCoordJobNode, "status",
					bundleCoordJob.getStatus());
			appendOptionalDateTimeNode(mutableModel, bundleCoordJobNode, "startTime",
					bundleCoordJob.getStartTime());
			appendOptionalDateTimeNode(mutableModel, bundleCoordJobNode, "endTime",
					bundleCoordJob.getEndTime());

			List<Action> actionsList = bundleCoordJob.getActions();
			if (actionsList != null) {
				addActions(mutableModel, bundleCoordJobNode, actionsList);
			}
		}
	}

	/**
	 * One actions element is appended to the given parent per action, so workflow actions sit
	 * under the root and coordinator actions under their bundleCoordJobs element.
	 */
	public <N, A> void addActions(MutableModel<N> mutableModel,
									final N outputNode,
									final List<Action> actionsList)
									throws ParseException {
		
		for (Action action : actionsList) {
			N actionsNode = mutableModel.getFactory(outputNode).createElement(
					activityContext.getActivityOutputType()
					.getTargetNamespace(),
							"actions", "ns0");

			mutableModel.appendChild(outputNode, actionsNode);
			appendOptionalNode(mutableModel, actionsNode, "id", action.getId());
			appendOptionalNode(mutableModel, actionsNode, "type", action.getType());
			appendOptionalNode(mutableModel, actionsNode, "name", action.getName());
			appendOptionalNode(mutableModel, actionsNode, "status", action.getStatus());
			appendOptionalNode(mutableModel, actionsNode, "externalStatus", action.getExternalStatus());
			appendOptionalNode(mutableModel, actionsNode, "conf", action.getConf());
			appendOptionalDateTimeNode(mutableModel, actionsNode, "startTime", action.getStartTime());
			appendOptionalDateTimeNode(mutableModel, actionsNode, "endTime", action.getEndTime());
			appendOptionalNode(mutableModel, actionsNode, "externalId", action.getExternalId());
			appendOptionalNode(mutableModel, actionsNode, "errorCode", action.getErrorCode());
			appendOptionalNode(mutableModel, actionsNode, "errorMessage", action.getErrorMessage());
		}
	}

	/**
	 * A null resource is reported before the URL is examined, so the URL check never dereferences
	 * null.
	 */
	public void checkSharedresource() throws OozieException {
		if (sharedResource == null) {
			throw new OozieException(getActivityContext(), RuntimeMessageBundle.OOZIE_CONNECTION_INVALID);
		} else if (Utils.isEmpty(sharedResource.getOozieServerURL())) {
			throw new OozieException(getActivityContext(), RuntimeMessageBundle.OOZIE_URL_EMPTY);
		}
	}
	
	/**
	 * Append node to output schema
	 * @param mutableModel
	 * @param outputNode
	 * @param propertyName
	 * @param value
	 */
	protected <N, A> void appendOptionalNode(MutableModel<N> mutableModel, final N outputNode, String propertyName,
			String value) {
		// Values that Utils.isNotEmpty rejects produce no element at all, so absent fields are
		// omitted rather than written empty.
		NodeFactory<N> xiFactory = mutableModel.getFactory(outputNode);
		if (Utils.isNotEmpty(value)) {
			N idNode = xiFactory.createElement(
					activityContext.getActivityOutputType().getTargetNamespace(), propertyName, "ns0");
			mutableModel.appendChild(outputNode, idNode);
			N idNodeValue = xiFactory.createText(value);
			mutableModel.appendChild(idNode, idNodeValue);
		}
	}

	protected <N, A> void appendOptionalDateTimeNode(final MutableModel<N> mutableModel, N outputNode, String propertyName,
			String value) throws ParseException {
		NodeFactory<N> xiFactory = mutableModel.getFactory(outputNode);
		if (Utils.isNotEmpty(value)) {
			N idNode = xiFactory.createElement(activityContext.getActivityOutputType().getTargetNamespace(),
					propertyName, "ns0");

			mutableModel.appendChild(outputNode, idNode);

			String dateString = "";
			if (value != null && value.length() > 0)
			{
				
			    // A new formatter per call parses with the configured pattern; a value that does
			    // not match throws ParseException, which reaches the worker's catch and fails the
			    // activity.
			    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
			    Date date = simpleDateFormat.parse(value);
			       
			    // The output pattern has no zone, and formatting uses the JVM default time zone.
			    SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			    dateString = outputDateFormat.format(date);
			}

			N idNodeValue = xiFactory.createText(dateString);
			mutableModel.appendChild(idNode, idNodeValue);
		}
	}

	/**
	 * An input timeout element wins, then a positive configured timeout, then DEFAULT_TIMEOUT;
	 * each is seconds times 1000, e.g. empty input and configured 0 give 180000. Inputs above
	 * 2147483 seconds overflow the int multiplication.
	 */
	protected int getProcessTimeout(N activityInput,
			ProcessContext<N> processContext) {

		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		String timeout = getInputValueByName(activityInput, prc,
				"timeout");
		if (Utils.isEmpty(timeout)) {
			if (activityConfig.getTimeout() > 0) {
				return activityConfig.getTimeout() * 1000;
			} else {
				return DEFAULT_TIMEOUT * 1000;
			}
		} else {
			return Integer.parseInt(timeout) * 1000;
		}
	}

	/**
	 * Same precedence as the timeout: input "5" gives 5000 ms; empty input with configured 0 gives
	 * DEFAULT_INTERVAL, 10000 ms.
	 */
	protected int getInterval(N activityInput,
			ProcessContext<N> processContext) {

		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		String interval = getInputValueByName(activityInput, prc,
				"interval");
		if (Utils.isEmpty(interval)) {
			if (activityConfig.getInterval() > 0) {
				return activityConfig.getInterval() * 1000;
			} else {
				return DEFAULT_INTERVAL * 1000;
			}
		} else {
			return Integer.parseInt(interval) * 1000;
		}
	}

	/**
	 * Boolean.parseBoolean treats anything other than "true" in any case as false, so "yes"
	 * disables waiting; only an empty value falls back to the configuration.
	 */
	protected boolean getWaitTillCompletionFlag(N activityInput,
			ProcessContext<N> processContext) {

		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		String waitTillCompletion = getInputValueByName(activityInput, prc,
				"waitTillCompletion");
		if (Utils.isEmpty(waitTillCompletion)) {
			return activityConfig.isWaitTillCompletionFlag();
		} else {
			return Boolean.parseBoolean(waitTillCompletion);
		}
	}

	/**
	 * A missing element yields the empty string, which the callers above treat as "use
	 * configuration or default".
	 */
	public <N> String getInputValueByName(N inputData,
			ProcessingContext<N> processContext, String parameterName) {
		Model<N> model = processContext.getModel();
		N parameter = model.getFirstChildElementByName(inputData, null,
				parameterName);
		if (parameter == null) {
			return "";
		}
		return model.getStringValue(parameter);
	}
	
	/**
	 * Returns the fault rather than throwing it, so callers write throw in front; ActivityFault
	 * and OozieException instances pass through unchanged.
	 */
	protected ActivityFault throwOozieException(Throwable output) {

		ActivityFault exception = null;
		if (output != null) {

			if (output instanceof ActivityFault
					|| output instanceof OozieException) {

				exception = (ActivityFault) output;
			}
			else {

				// Utils.throwHDFSException is expected to raise HDFSCommonException, whose status
				// code and message are folded into the OozieException text.
				if (output instanceof BigdataResponseException) {
					try {
						Utils
						.throwHDFSException((BigdataResponseException) output);
					} catch (HDFSCommonException e) {
						exception = new OozieException(
								activityContext,
								RuntimeMessageBundle.ERROR_OCCURED,
								this.activityContext.getActivityName()
								+ "activity -> Status code:"
								+ e.getStatusCode()
								+ "\n"
								+ e.getLocalizedMessage());
					}
				} else if (output instanceof Exception) {
					// Other exceptions are wrapped as the cause; a non-Exception Throwable gets
					// only the generic ERROR_OCCURED message.
					exception = new OozieException(activityContext,
							RuntimeMessageBundle.ERROR_OCCURED,
							output);
				} else {
					exception = new OozieException(activityContext,
							RuntimeMessageBundle.ERROR_OCCURED);
				}
			}
		}

		return exception;
	}

}
