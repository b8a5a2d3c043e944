/*
 * Submits an Oozie job asynchronously and returns the resulting job id as the activity's XML
 * output. execute checks the shared connection, marks the activity pending with a millisecond
 * timeout and hands a SubmitJobExecutor to a cached thread pool. On a pool thread, the executor
 * merges the configured and input job properties, serializes them into a configuration XML
 * payload, and submits it through OozieOperation. It reports either a wrapped output document or
 * the caught exception through the notifier, and postExecute turns that value into output or an
 * ActivityFault. executingTasks links execute to cancel and postExecute through a key built from
 * the execution id plus the activity name, and init must run first because it creates the pool.
 */
package com.tibco.bw.palette.oozie.runtime;

import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;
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
import com.tibco.plugin.oozie.rest.client.OozieHelper;
import com.tibco.plugin.oozie.rest.client.OozieOperation;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SubmitJobActivity<N> extends AsyncActivity<N> {

	@Property
	public SubmitJob activityConfig;

	/**
	 * Timeout in seconds, used only when neither the input nor the configuration gives a positive
	 * value; getProcessTimeout multiplies it by 1000, so 180 becomes 180000 ms.
	 */
	public int DEFAULT_TIMEOUT = 180;
	@Property(name = "OozieConnectionSharedResource")
	public OozieConnectionResource sharedResource;
	/**
	 * Stays null until init creates it and is shut down in destroy, so execute and cancel rely on
	 * init having run.
	 */
	private ExecutorService threadPool = null;
	// key: activity execution id followed by the activity name, value: Future
	private final ConcurrentHashMap<String, Future> executingTasks = new ConcurrentHashMap<String, Future>();

	/**
	 * A missing connection resource or an empty server URL fails startup here, wrapped in
	 * ActivityLifecycleFault, before any job can be submitted.
	 */
	public void init() throws ActivityLifecycleFault {
		super.init();
		try {
			checkSharedresource();
		} catch (OozieException e) {
			throw new ActivityLifecycleFault(e);
		}
		setActivityLoggerToLogUtil();
		this.threadPool = Executors.newCachedThreadPool();
	}

	protected void setActivityLoggerToLogUtil() {
		LogUtil.setLogger(new OozieLogger(activityLogger));
	}

	public void destroy() {
		super.destroy();
		// shutdownNow interrupts any submission threads that are still running.
		this.threadPool.shutdownNow();
	}

	@Override
	public void cancel(ProcessContext<N> processContext) {
		// Routes the helper library's logging through this activity's logger before cancelling.
		setActivityLoggerToLogUtil();
		// The key must be built exactly as in execute; removing it here also means postExecute
		// later finds nothing to remove.
		Future future = executingTasks.remove(processContext.getActivityExecutionId() + activityContext.getActivityName());
		if (future != null) {
			// Passing true interrupts the worker thread if the submission is already running.
			future.cancel(true);
		}
	}

	@Override
	public void execute(N input, ProcessContext<N> processContext, AsyncActivityController asyncActivityController) throws ActivityFault {

		// OozieException can be thrown from here because it is an ActivityFault subtype, as the
		// cast in throwOozieException shows.
		checkSharedresource();
		setActivityLoggerToLogUtil();
		// The timeout handed to setPending is in milliseconds; the worker completes the wait
		// through the returned notifier.
		AsyncActivityCompletionNotifier notifier = asyncActivityController.setPending(getProcessTimeout(input, processContext));
		SubmitJobExecutor<?> runnable = this.new SubmitJobExecutor<N>(notifier, input, processContext);
		Future task = threadPool.submit(runnable);
		String taskId = processContext.getActivityExecutionId() + getActivityContext().getActivityName();
		// The entry lets cancel find and interrupt this task, and postExecute removes it.
		executingTasks.put(taskId, task);
	}

	@Override
	public N postExecute(Serializable value, ProcessContext<N> processContext) throws ActivityFault {
		executingTasks.remove(processContext.getActivityExecutionId() + activityContext.getActivityName());
		// Only ActivityFault values take this branch. Any other exception set by the worker fails
		// the cast below with ClassCastException, and the catch then passes the original value,
		// not the cast error, to throwOozieException.
		if (value instanceof ActivityFault) {
			throw throwOozieException((Throwable) value);
		} else
			try {

				// value is SerializableXMLDocument<N>
				N output = (N) ((SerializableXMLDocument) value).getXMLDocument(processContext.getXMLProcessingContext());

				// The serialized output is used only for the debug log.
				String serializedNode = XMLUtils.serializeNode(output, processContext.getXMLProcessingContext());

				StringBuilder buffer = new StringBuilder();
				buffer.append("\n").append("Activity ").append(activityContext.getActivityName()).append(" Output data: ").append("\n").append(serializedNode)
						.append("\n").append("Exit of Activity ").append(activityContext.getActivityName());
				activityLogger.debug(buffer.toString());

				return output;
			} catch (Exception e) {
				throw throwOozieException(value instanceof Throwable ? (Throwable) value : e);
			}
	}

	/**
	 * Runs on a pool thread and reads the outer activity's configuration, connection resource and
	 * logger; it gets its result back to the engine only through notifier.setReady.
	 */
	class SubmitJobExecutor<A> implements Runnable {

		private AsyncActivityCompletionNotifier notifier = null;
		private N inputData = null;
		private ProcessContext<N> processContext = null;

		public SubmitJobExecutor(AsyncActivityCompletionNotifier notifier, N input, ProcessContext<N> processContext) {
			super();
			this.notifier = notifier;
			this.inputData = input;
			this.processContext = processContext;
		}

		@Override
		public void run() {

			String serializedNode = XMLUtils.serializeNode(inputData, processContext.getXMLProcessingContext());
			StringBuilder buffer = new StringBuilder();
			buffer.append("\n").append("Start of the Activity ").append(activityContext.getActivityName())
					.append("\n").append("Input received: \n").append(serializedNode).append("\n");
			activityLogger.debug(buffer.toString());

			// Sets the activity logger again on this worker thread before the helper library is
			// called.
			setActivityLoggerToLogUtil();
			try {
				// get job type for the submit job operation
				String jobType = activityConfig.getJobType();
				String jobTypeInput = getJobTypeFromInput(this.inputData, this.processContext.getXMLProcessingContext());
				// A non-empty jobType in the input overrides the configured one and is matched
				// case-insensitively against seven names. For example, "Hive" is accepted and
				// passed on unchanged, while "spark" raises INVALID_JOB_TYPE.
				if (jobTypeInput != null && jobTypeInput.length() > 0) {
					if (jobTypeInput.equalsIgnoreCase("workflow") || jobTypeInput.equalsIgnoreCase("coordinator")
							|| jobTypeInput.equalsIgnoreCase("bundle") || jobTypeInput.equalsIgnoreCase("mapreduce")
							|| jobTypeInput.equalsIgnoreCase("pig") || jobTypeInput.equalsIgnoreCase("hive") || jobTypeInput.equalsIgnoreCase("sqoop")) {
						jobType = jobTypeInput;
					} else
						throw new OozieException(SubmitJobActivity.this.getActivityContext(), RuntimeMessageBundle.INVALID_JOB_TYPE);
				}

				// Configured properties go in first so that input properties with the same name,
				// put later, overwrite them. Properties rejects null names or values with
				// NullPointerException, which the catch below reports as a failure.
				Properties props = new Properties();
				List<KeyValueProperty> jobProperties = activityConfig.getProperties();
				for (KeyValueProperty keyValuePair : jobProperties) {
					props.put(keyValuePair.getPropertyName(), keyValuePair.getPropertyValue());
				}

				// get the jobProperties from input and prepare properties
				props = this.getJobPropertiesFromInput(props, this.inputData, this.processContext.getXMLProcessingContext());

				activityLogger.debug("Job Type - " + jobType + " \n Converting properties to Oozie input xml format...");

				// convert to xml
				String xmlPayload = convertToXML(props);
				activityLogger.debug("Job Properties request input XML - " + xmlPayload);

				// The timeout is recomputed in milliseconds and passed to OozieOperation.
				long timeout = getProcessTimeout(this.inputData, this.processContext);
				activityLogger.debug("Timeout - " + timeout);

				OozieOperation oozieOp = new OozieOperation(sharedResource.getOozieServerURL(), sharedResource.isSSL(), sharedResource.getSSLContext(),
						sharedResource.getHostNameVerifier(), sharedResource.getKerberosParameters(), timeout);
				String response = oozieOp.submitJob(jobType, xmlPayload);

				// The job id is taken from the server's response text and wrapped as the output
				// document.
				N output = evalOutput(OozieHelper.getOozieJobId(response), this.processContext.getXMLProcessingContext());
				SerializableXMLDocument<N> wrapper = new SerializableXMLDocument<N>(this.processContext.getXMLProcessingContext(), output);
				notifier.setReady(wrapper);
			} catch (Exception e) {
				e.printStackTrace();
				notifier.setReady(e);
			}
		}

		/**
		 * Returns null for null input, a missing jobType element or empty text, so the caller
		 * keeps the configured type.
		 */
		public String getJobTypeFromInput(N input, ProcessingContext<N> pc) {
			N jobTypeNode;
			Model<N> model = pc.getMutableContext().getModel();
			pc.getMutableContext().getModel();
			if (input != null) {
				jobTypeNode = model.getFirstChildElementByName(input, null, "jobType");
				if (jobTypeNode != null) {
					String jobType = model.getStringValue(jobTypeNode);
					if (!"".equals(jobType)) {
						return jobType;
					}
				}
			}
			return null;
		}

		/**
		 * Adds each jobProperties/property child to the given Properties and returns that same
		 * object. A missing name or value child becomes "", and repeated names keep the last
		 * value.
		 */
		private Properties getJobPropertiesFromInput(Properties props, N input, ProcessingContext<N> pc) {
			N jobPropertiesNode, propertieSingleNode;
			Model<N> model = pc.getModel();
			if (input != null) {
				jobPropertiesNode = model.getFirstChildElementByName(input, null, "jobProperties");
				if (jobPropertiesNode != null) {

					Iterable<N> propertyIterNode = model.getChildElementsByName(jobPropertiesNode, null, "property");

					if (propertyIterNode != null && propertyIterNode.iterator() != null) {
						Iterator<N> iter = propertyIterNode.iterator();
						while (iter.hasNext()) {
							propertieSingleNode = iter.next();
							String key = getInputValueByName(propertieSingleNode, model, "name");
							String value = getInputValueByName(propertieSingleNode, model, "value");
							props.put(key, value);
						}
						return props;
					}
				}
			}
			return props;
		}

		/**
		 * The method's own type parameter N shadows the outer N; it returns "" when the child is
		 * absent.
		 */
		public <N> String getInputValueByName(N inputData, Model<N> model, String parameterName) {

			N parameter = model.getFirstChildElementByName(inputData, null, parameterName);
			if (parameter == null) {
				return "";
			} else {
				return model.getStringValue(parameter);
			}
		}

		/**
		 * Builds a configuration root with one property element per entry, each holding name and
		 * value children. The element order follows propertyNames, which comes from the hash table
		 * and not the insertion order.
		 */
		public String convertToXML(Properties props) throws ParserConfigurationException, TransformerException {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("configuration");
			doc.appendChild(rootElement);

			Enumeration e = props.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value = props.getProperty(key);

				Element property = doc.createElement("property");
				rootElement.appendChild(property);

				Element nameElem = doc.createElement("name");
				nameElem.appendChild(doc.createTextNode(key));
				property.appendChild(nameElem);

				Element valueElem = doc.createElement("value");
				valueElem.appendChild(doc.createTextNode(value));
				property.appendChild(valueElem);
			}

			// Use a Transformer for output
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();

			StringWriter writer = new StringWriter();

			// An identity Transformer serializes the DOM tree into the returned string.
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			String output = writer.getBuffer().toString();
			return output;
		}

	}

	/**
	 * Builds a document holding one empty SubmitJobOutput element in the activity's output
	 * namespace with prefix ns0, and returns that element, the document node's first child. The
	 * finally block closes the document even if startElement fails.
	 */
	protected <N> N getOutputSchema(ProcessingContext<N> processContext) {

		FragmentBuilder<N> builder = processContext.newFragmentBuilder();
		Model<N> model = processContext.getModel();
		builder.startDocument(null, "xml");
		try {
			builder.startElement(activityContext.getActivityOutputType().getTargetNamespace(), "SubmitJobOutput", "ns0");
			builder.endElement();
		} finally {
			builder.endDocument();
		}

		N output = builder.getNode();
		N resultList = model.getFirstChild(output);
		return resultList;
	}

	/**
	 * Appends a jobId child in no namespace whose text is the job id, so an id "abc" gives
	 * SubmitJobOutput containing jobId with text abc.
	 */
	private <N, A> N evalOutput(String jobId, ProcessingContext<N> processContext) throws Exception {
		N outputType = this.getOutputSchema(processContext);
		MutableModel<N> mutableModel = processContext.getMutableContext().getModel();

		NodeFactory<N> nodeFactory = mutableModel.getFactory(outputType);

		N jobIdNode = nodeFactory.createElement("", "jobId", "");
		mutableModel.appendChild(outputType, jobIdNode);
		N valueElement = nodeFactory.createText(jobId);
		mutableModel.appendChild(jobIdNode, valueElement);

		return outputType;
	}

	/**
	 * Used both at init and at every execute, so a resource that is missing at runtime also fails
	 * the activity.
	 */
	public void checkSharedresource() throws OozieException {
		if (sharedResource == null) {
			throw new OozieException(getActivityContext(), RuntimeMessageBundle.OOZIE_CONNECTION_INVALID);
		}
		if (Utils.isEmpty(sharedResource.getOozieServerURL())) {
			throw new OozieException(getActivityContext(), RuntimeMessageBundle.OOZIE_URL_EMPTY);
		}
	}

	/**
	 * An input timeout, in seconds, wins; otherwise a positive configured value is used, otherwise
	 * the default. For example, input "30" gives 30000, while empty input with config 0 gives
	 * 180000. Non-numeric input throws NumberFormatException, which escapes execute before
	 * setPending.
	 */
	protected int getProcessTimeout(N activityInput, ProcessContext<N> processContext) {
		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		String timeout = getInputValueByName(activityInput, prc, "timeout");
		if (Utils.isEmpty(timeout)) {
			if (this.activityConfig.getTimeout() > 0) {
				return this.activityConfig.getTimeout() * 1000;
			} else {
				return DEFAULT_TIMEOUT * 1000;
			}
		} else {
			return Integer.parseInt(timeout) * 1000;
		}
	}

	/**
	 * Returns "" when the named child element is absent, which getProcessTimeout treats as no
	 * value.
	 */
	public <N> String getInputValueByName(N inputData, ProcessingContext<N> processContext, String parameterName) {
		Model<N> model = processContext.getModel();

		N parameter = model.getFirstChildElementByName(inputData, null, parameterName);
		if (parameter == null) {
			return "";
		} else {
			return model.getStringValue(parameter);
		}
	}

	/**
	 * Converts any throwable into the ActivityFault that postExecute throws, and a null argument
	 * yields null.
	 */
	protected ActivityFault throwOozieException(Throwable e) {
		ActivityFault exception = null;
		if (e != null) {
			// Existing faults are passed through unchanged so their message bundle entries are
			// kept.
			if (e instanceof ActivityFault || e instanceof OozieException) {
				exception = (ActivityFault) e;
			} else {
				if (e instanceof BigdataResponseException) {
					try {
						BigdataResponseException ex = (BigdataResponseException) e;
						// The resulting HDFSCommonException supplies a status code and message,
						// which are combined with the activity name into the fault text.
						Utils.throwHDFSException(ex);
					} catch (HDFSCommonException e1) {
						exception = new OozieException(activityContext, RuntimeMessageBundle.ERROR_OCCURED, new StringBuilder()
								.append(activityContext.getActivityName()).append("activity -> Status code:").append(e1.getStatusCode()).append("\n")
								.append(e1.getLocalizedMessage()).toString());
					}
				} else if (e instanceof Exception) {
					// Other exceptions are kept as the cause, while non-Exception throwables get
					// only the generic message.
					exception = new OozieException(activityContext, RuntimeMessageBundle.ERROR_OCCURED, e);
				} else {
					exception = new OozieException(activityContext, RuntimeMessageBundle.ERROR_OCCURED);
				}
			}
		}
		return exception;
	}

}
