/*
 * Waits for a set of HCatalog jobs and returns their details as XML. Timeout, poll interval and
 * job ids are each taken from the activity input first, then from the activity configuration, then
 * from a built-in default. eval checks the shared connection, builds an
 * HcatalogConnectionConfigration and starts an HcatJobSheduler. It registers that scheduler under
 * the process id and returns without a value. The inner listener later completes the process
 * through its notifier, either with an exception or with the document that parepareOutput builds
 * from the returned jobs.
 */
package com.tibco.bw.palette.hadoop.runtime;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;
import com.tibco.bw.palette.hadoop.runtime.exception.HadoopException;
import com.tibco.bw.palette.hadoop.runtime.exception.MessageCode;
import com.tibco.bw.palette.hadoop.runtime.log.HadoopLogger;
import com.tibco.bw.palette.hadoop.runtime.process.HadoopProcessContext;
import com.tibco.bw.palette.hadoop.runtime.process.HadoopResultSerXMLDocument;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.hadoop.runtime.HCatalogConnectionResource;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.HcatJobListener;
import com.tibco.plugin.hadoop.rest.HcatJobSheduler;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobProfile;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobStatus;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobUserArgs;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;

/**
 * <p>WaitForJobCompletionActivity waits until the given HCatalog jobs have completed.</p>
 *
 */
@SuppressWarnings("unchecked")
public class WaitForJobCompletionActivity<N> extends HadoopWaitforActivity<N> {
	/**
	 * Design-time configuration; its timeout and interval strings are used only when the matching
	 * input value is empty.
	 */
	@Property
	public WaitForJobCompletion activityConfig;

	/**
	 * Fallback returned by getProcessTimeout only when both the input and the configured timeout
	 * are empty; it is a public, non-final instance field, so it can be changed on one instance.
	 */
	public long DEFAULT_TIMEOUT = 1200000l;

	/**
	 * Fallback poll interval handed to HcatJobSheduler only when neither input nor configuration
	 * supplies one.
	 */
	public long DEFAULT_INTERVAL = 5000l;

	/**
	 * Connection settings bound from the HCatalogConnection property; eval rejects a null resource
	 * or one with an empty URL before any input is read.
	 */
	@Property(name = "HCatalogConnection")
	public HCatalogConnectionResource sharedResource;

	/**
	 * Precedence is input, then configuration, then DEFAULT_TIMEOUT. For example, an empty input
	 * "timeout" with a configured "60000" returns 60000, and a non-numeric string makes
	 * Long.parseLong throw NumberFormatException.
	 */
	@Override
	protected long getProcessTimeout(N eval, HadoopProcessContext<N> hpc) {
		ProcessingContext<N> prc = hpc.getProcessContext().getXMLProcessingContext();
		Model<N> model = prc.getModel();
		String timeout = getInputValueByName(eval, model, "timeout");

		if (Utils.isEmpty(timeout)) {
			if (Utils.isNotEmpty(activityConfig.getTimeout())) {
				return Long.parseLong(activityConfig.getTimeout());
			} else {
				return DEFAULT_TIMEOUT;
			}
		} else {
			return Long.parseLong(timeout);
		}
	}

	/**
	 * Checks the connection, resolves the job ids and the poll interval, and starts an
	 * asynchronous scheduler. It returns null at once, and the result is delivered later through
	 * the listener and the process notifier; with no job ids it returns the empty output.
	 */
	@Override
	protected N eval(N eval, HadoopProcessContext<N> hpc) throws Exception {

		if (sharedResource == null) {
			throw new HadoopException(getActivityContext(), MessageCode.HADOOP_CONNECTION_INVALID);
		}

		// The URL is passed as a message parameter so the fault text can show the empty value.
		if (Utils.isEmpty(sharedResource.getHCatalogURL())) {
			throw new HadoopException(getActivityContext(), MessageCode.HADOOP_URL_EMPTY,
					sharedResource.getHCatalogURL());
		}

		ProcessingContext<N> prc = hpc.getProcessContext().getXMLProcessingContext();
		Model<N> model = prc.getModel();
		// Every jobId value in the input is collected, not only the first one.
		List<String> jobIds = getInputValuesByName(eval, model, "jobId");
		// With no job ids nothing is scheduled: the output, with no Job elements, is returned at
		// once.
		if (Utils.isEmpty(jobIds)) {
			return parepareOutput(prc, Collections.<HcatJob>emptyList());
		}

		// Same precedence as the timeout: an input "interval" of "2000" wins over any configured
		// value, and an empty input with no configured value falls back to DEFAULT_INTERVAL.
		long waitInterval = 0;
		String interval = getInputValueByName(eval, model, "interval");

		if (Utils.isEmpty(interval)) {
			if (Utils.isNotEmpty(activityConfig.getInterval())) {
				waitInterval = Long.parseLong(activityConfig.getInterval());
			} else {
				waitInterval = DEFAULT_INTERVAL;
			}
		} else {
			waitInterval = Long.parseLong(interval);
		}

		HcatalogConnectionConfigration connectionConfigration = null;
		// Only the SSL branch passes key store and trust store settings; both branches pass the
		// same URL, credentials, URL type and Kerberos parameter.
		if (sharedResource.isSSL()) {
			connectionConfigration = new HcatalogConnectionConfigration(sharedResource.getHCatalogURL(),
					sharedResource.getUserName(), sharedResource.getPassword(), sharedResource.getHcatalogUrlType(),
					sharedResource.isSSL(), sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(),
					sharedResource.getTrustStore(), sharedResource.getTrustStorePassword(), hadoopKerberosParameter);
		} else {
			connectionConfigration = new HcatalogConnectionConfigration(sharedResource.getHCatalogURL(),
					sharedResource.getUserName(), sharedResource.getPassword(),
					sharedResource.getHcatalogUrlType(),sharedResource.isSSL(), hadoopKerberosParameter);
		}
		HcatJobSheduler runner = new HcatJobSheduler(connectionConfigration, jobIds, waitInterval,
				new HadoopLogger(activityLogger));

		// The runner is stored under the process id; onInterrupted removes it by the same id once
		// results arrive.
		addRunner(hpc.getProcessId(), runner);
		// The listener is attached before start(), so an event the runner raises at once is not lost.
		runner.addJobListener(new WaitForJobCompletionListener(hpc));
		runner.start();
		return null;
	}

	/**
	 * Turns the scheduler's three callbacks into a single setReady call on the process notifier,
	 * passing either an exception or an output wrapper.
	 */
	private class WaitForJobCompletionListener implements HcatJobListener {

		private HadoopProcessContext<N> hpc;

		public WaitForJobCompletionListener(HadoopProcessContext<N> hpc) {
			this.hpc = hpc;
		}

		@Override
		public void onException(Exception exception) {
			// The scheduler's exception is handed to the notifier unchanged, so the process
			// completes with that error.
			hpc.getNotifier().setReady(exception);
		}

		@Override
		public void onJobFailedOrKilled(HcatJob job) {
			// A failed or killed job ends the wait with a RuntimeException whose message carries
			// the job id.
			hpc.getNotifier().setReady(
					new RuntimeException(new StringBuilder("Job ").append(job.getId()).append("execute has failed or been killed!!").toString()));
		}

		@Override
		public void onInterrupted(Collection<HcatJob> returnedEvents) {
			// The runner is unregistered before the output is built, so the registry no longer
			// holds it when the notifier fires.
			removeRunner(hpc.getProcessId());
			N output = parepareOutput(hpc.getProcessContext().getXMLProcessingContext(),
					returnedEvents);
			// The output node is wrapped together with the process start time before it goes to
			// the notifier.
			HadoopResultSerXMLDocument<N> wrapper = new HadoopResultSerXMLDocument<N>(
					hpc.getProcessContext().getXMLProcessingContext(), output,
					hpc.getStartTime());
			hpc.getNotifier().setReady(wrapper);

		}

	}

	/**
	 * Appends one Job element per job under the node from getOutputSchema and returns that node.
	 * Each Job gets status, profile, the job's own fields and userargs, in that order. An empty
	 * collection returns the node with no Job children. Status, profile and userargs are
	 * dereferenced directly, so each job must carry all three.
	 */
	public N parepareOutput(ProcessingContext<N> processingContext, Collection<HcatJob> jobList) {
		MutableModel<N> mutableModel = processingContext.getMutableContext().getModel();
		N outputType = getOutputSchema(processingContext);

		for (HcatJob job : jobList) {
			// Elements are created with an empty namespace and prefix, so the children are
			// unqualified.
			N jobNode = mutableModel.getFactory(outputType).createElement("", "Job", "");
			mutableModel.appendChild(outputType, jobNode);

			N statusNode = mutableModel.getFactory(jobNode).createElement("", "status", "");
			mutableModel.appendChild(jobNode, statusNode);

			HcatJobStatus jobStatus = job.getStatus();
			appendOptionalNode(mutableModel, statusNode, "startTime", jobStatus.getStartTime());
			appendOptionalNode(mutableModel, statusNode, "username", jobStatus.getUsername());
			appendOptionalNode(mutableModel, statusNode, "jobID", jobStatus.getJobID());
			appendOptionalNode(mutableModel, statusNode, "jobACLs", jobStatus.getJobACLs());
			appendOptionalNode(mutableModel, statusNode, "schedulingInfo", jobStatus.getSchedulingInfo());
			appendOptionalNode(mutableModel, statusNode, "failureInfo", jobStatus.getFailureInfo());
			appendOptionalNode(mutableModel, statusNode, "jobId", jobStatus.getJobId());
			appendOptionalNode(mutableModel, statusNode, "jobPriority", jobStatus.getJobPriority());
			appendOptionalNode(mutableModel, statusNode, "runState", jobStatus.getRunState());
			appendOptionalNode(mutableModel, statusNode, "State", jobStatus.getState());
			appendOptionalNode(mutableModel, statusNode, "jobComplete", jobStatus.getJobComplete());
			appendOptionalNode(mutableModel, statusNode, "priority", jobStatus.getPriority());
			appendOptionalNode(mutableModel, statusNode, "jobName", jobStatus.getJobName());
			appendOptionalNode(mutableModel, statusNode, "mapProgress", jobStatus.getMapProgress());
			appendOptionalNode(mutableModel, statusNode, "reduceProgress", jobStatus.getReduceProgress());
			appendOptionalNode(mutableModel, statusNode, "cleanupProgress",
					jobStatus.getCleanupProgress());
			appendOptionalNode(mutableModel, statusNode, "setupProgress", jobStatus.getSetupProgress());
			appendOptionalNode(mutableModel, statusNode, "queue", jobStatus.getQueue());
			appendOptionalNode(mutableModel, statusNode, "jobFile", jobStatus.getJobFile());
			appendOptionalNode(mutableModel, statusNode, "finishTime", jobStatus.getFinishTime());
			appendOptionalNode(mutableModel, statusNode, "historyFile", jobStatus.getHistoryFile());
			appendOptionalNode(mutableModel, statusNode, "trackingUrl", jobStatus.getTrackingUrl());
			appendOptionalNode(mutableModel, statusNode, "numUsedSlots", jobStatus.getNumUsedSlots());
			appendOptionalNode(mutableModel, statusNode, "numReservedSlots",
					jobStatus.getNumReservedSlots());
			appendOptionalNode(mutableModel, statusNode, "usedMem", jobStatus.getUsedMem());
			appendOptionalNode(mutableModel, statusNode, "reservedMem", jobStatus.getReservedMem());
			appendOptionalNode(mutableModel, statusNode, "neededMem", jobStatus.getNeededMem());
			appendOptionalNode(mutableModel, statusNode, "retired", jobStatus.getRetired());
			appendOptionalNode(mutableModel, statusNode, "uber", jobStatus.getUber());

			HcatJobProfile jobProfile = job.getProfile();
			N profileNode = mutableModel.getFactory(jobNode).createElement("", "profile", "");
			mutableModel.appendChild(jobNode, profileNode);

			appendOptionalNode(mutableModel, profileNode, "url", jobProfile.getUrl());
			appendOptionalNode(mutableModel, profileNode, "jobID", jobProfile.getJobID());
			appendOptionalNode(mutableModel, profileNode, "user", jobProfile.getUser());
			appendOptionalNode(mutableModel, profileNode, "queueName", jobProfile.getQueueName());
			appendOptionalNode(mutableModel, profileNode, "jobFile", jobProfile.getJobFile());
			appendOptionalNode(mutableModel, profileNode, "jobName", jobProfile.getJobName());
			appendOptionalNode(mutableModel, profileNode, "jobId", jobProfile.getJobId());

			// These job-level fields are appended after the status and profile elements, so they
			// follow them in document order.
			appendOptionalNode(mutableModel, jobNode, "id", job.getId());
			appendOptionalNode(mutableModel, jobNode, "parentId", job.getParentId());
			appendOptionalNode(mutableModel, jobNode, "percentComplete", job.getCompleted());
			appendOptionalNode(mutableModel, jobNode, "exitValue", job.getExitValue());
			appendOptionalNode(mutableModel, jobNode, "user", job.getUser());
			appendOptionalNode(mutableModel, jobNode, "callback", job.getCallback());
			appendOptionalNode(mutableModel, jobNode, "completed", job.getCompleted());

			HcatJobUserArgs jobUserArgs = job.getUserargs();

			N userArgsNode = mutableModel.getFactory(jobNode).createElement("", "userargs", "");
			mutableModel.appendChild(jobNode, userArgsNode);

			appendOptionalNode(mutableModel, userArgsNode, "statusdir", jobUserArgs.getStatusdir());
			appendOptionalNode(mutableModel, userArgsNode, "files", jobUserArgs.getFiles());
			appendOptionalNode(mutableModel, userArgsNode, "define", jobUserArgs.getDefine());
			appendOptionalNode(mutableModel, userArgsNode, "enablelog", jobUserArgs.getEnablelog());
			appendOptionalNode(mutableModel, userArgsNode, "execute", jobUserArgs.getExecute());
			appendOptionalNode(mutableModel, userArgsNode, "username", jobUserArgs.getUsername());
			appendOptionalNode(mutableModel, userArgsNode, "file", jobUserArgs.getFile());
			appendOptionalNode(mutableModel, userArgsNode, "callback", jobUserArgs.getCallback());

		}

		return outputType;
	}

	@Override
	public HadoopAbstractObject getActivityConfig() {
		return activityConfig;
	}

	@Override
	public HCatalogConnectionResource getSharedResource() {
		return sharedResource;
	}

}
