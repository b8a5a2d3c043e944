/*
 * Waits for one or more WebHCat jobs without blocking the process. eval reads the job ids, plus a
 * timeout and interval, from the input, or failing that from the config. It starts an
 * HcatJobSheduler thread for them, marks the activity pending and returns null. The thread reports
 * through ReadyListener, whose setReady result reaches postEval. postEval turns a job collection
 * into the output XML, or throws for an exception. Each runner is kept in runnerContainer under
 * its process id until postEval, cancelled or destroy takes it out. setConfigParms builds the
 * input and output schemas, and parepareOutput must keep to the same element names and order.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobProfile;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJobStatus;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.hadoop.Constants;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.HcatJobListener;
import com.tibco.plugin.hadoop.rest.HcatJobSheduler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WaitForJobCompletion extends HcatalogActivity {
	private static final String JOB_ID="jobId";

	private SmElement inputClass;
	private SmElement outputClass;
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, i.e. 20 minutes, used only when neither the input nor the
	 * config gives a timeout.
	 */
	private long defaultTimeout = 20*60*1000;//ms;
	/**
	 * 5 * 1000 = 5,000 ms, used only when neither the input nor the config gives an interval.
	 */
	private long defaultInterval = 5*1000; //5s;
	/**
	 * Maps String.valueOf(process id) to the runner thread for that process. It is a concurrent
	 * map because the one activity instance handles eval, postEval and cancelled for many
	 * processes.
	 */
	private Map<String,Thread> runnerContainer = null;//one for one process

	private static final ExpandedName JOB_ID_EN = ExpandedName.makeName(JOB_ID);

	public void init(ActivityContext activityContext) throws ActivityException {
		super.init(activityContext);
		//if it is the first time to be inited, then, initialize the cache
		if(this.runnerContainer==null){
			this.runnerContainer=new ConcurrentHashMap<String,Thread>();
		}
	}
	
	public XiNode eval(ProcessContext processContext, XiNode input) throws ActivityException {
		startEval(processContext, input);
		super.eval(processContext, input);
		try {
			ActivityController activityController =	processContext.getActivityController();
			XiNode rootNode = XiChild.getChild(input, Constants.INPUT_ROOT_NODE_NAME_EN);
			
			// Blank or missing jobId values are skipped, so the list may end up empty if the input
			// holds no usable id.
			List<String> jobIdList=new ArrayList<String>();
			Iterator<XiNode> ids = XiChild.getIterator(rootNode, JOB_ID_EN);
			while(ids.hasNext()){
				XiNode jobId = ids.next();
				if (jobId==null) continue;
				String jId=jobId.getStringValue();
				if(Utils.isNotEmpty(jId)){
					jobIdList.add(jId);
				}
			}
			String timeoutStr = XiChild.getString(configParms, WaitForJobCompletionUI.TIMEOUT_EN);
			String intervalStr = XiChild.getString(configParms, WaitForJobCompletionUI.INTERVAL_EN);
			
			String timeOutFromInput = XiChild.getString(rootNode, WaitForJobCompletionUI.TIMEOUT_EN);
			String intervalFromInput = XiChild.getString(rootNode, WaitForJobCompletionUI.INTERVAL_EN);
			
			long timeout = 0;
			long interval = 0;
			// The input value wins over the config value, which wins over the default. For
			// example, config "1200000" with input "60000" gives 60000, and both empty gives
			// defaultTimeout. A non-numeric value makes parseLong throw, and the catch below
			// reports it.
			if (Utils.isNotEmpty(timeOutFromInput))
				timeoutStr = timeOutFromInput;
			if (Utils.isNotEmpty(timeoutStr))
				timeout = Long.parseLong(timeoutStr);
			else
				timeout = defaultTimeout;
			
			// Same precedence as the timeout: input, then config, then defaultInterval, so both
			// empty gives 5000 ms.
			if (Utils.isNotEmpty(intervalFromInput))
				intervalStr = intervalFromInput;
			
			if (Utils.isNotEmpty(intervalStr))
				interval = Long.parseLong(intervalStr);
			else
				interval = defaultInterval;
			
			//set a pause time
			HcatJobSheduler runner = new HcatJobSheduler(new HcatalogConnectionConfigration(hcatalogURL, userName, null, URL_TYPE_WEBHCAT, false, null), jobIdList, interval, null);
			// The listener holds this process's controller, so the scheduler's outcome reaches
			// setReady and then postEval for this process.
			runner.addJobListener(new ReadyListener(activityController));
			
			// Registered before start so cancelled or destroy can interrupt it. A second eval
			// under the same process id replaces the earlier entry.
			runnerContainer.put(String.valueOf(processContext.getId()), runner);
			
			// Pending starts before the poller runs, so a poller that is done at once still finds
			// the job pending; a timeout of 0 is passed through unchanged.
			activityController.setPending(timeout);
			
			runner.start();

			// Returning null leaves the activity pending, and the real output is produced later by
			// postEval.
			return null;
		} catch (Exception e) {
			// Logs the serialized input before rethrowing, so a bad timeout or interval string can
			// be traced to its document.
			LogUtil.trace("BW-BigData-100003", this.getActivityUniqueID(processContext)+": "+XiSerializer.serialize(input));
			Utils.throwHadoopException(e, getActivityName());
			return null;
		}
	}

    public XiNode postEval(ProcessContext processContext, Object closure) throws ActivityException {
    	// Removed first, so the map entry goes away whether the closure becomes output, an
    	// exception or null.
    	removeRunner(String.valueOf(processContext.getId()));
		// A collection comes from ReadyListener.onInterrupted and holds the jobs to report.
		if(closure instanceof Collection<?>){
    		XiFactory factory = XiFactoryFactory.newInstance();
    		XiNode output = factory.createElement(Constants.OUTPUT_ROOT_NODE_NAME_EN);
    		parepareOutput(factory, output, (Collection<HcatJob>)closure);
    		XiNode outputDoc = factory.createDocument();
    		outputDoc.appendChild(output);
    		endEval(processContext, outputDoc, -1);
    		return outputDoc;
    	}else if (closure instanceof Exception){
    		// ReadyListener wraps every failure in a RuntimeException before calling setReady.
    		RuntimeException e=(RuntimeException)closure;
    		Utils.throwHadoopException(e, getActivityName());
    	}
    	
    	// Reached for any other closure, such as null, and yields no output.
    	return null;
    }
    
    /**
     * Appends one Job element per job under root, holding a status group, a profile group and then
     * the job's own fields. Names and order match the output type in setConfigParms, so a change
     * to one must be made in the other.
     */
    public void parepareOutput(XiFactory factory, XiNode root, Collection<HcatJob> jobs){
    	for(HcatJob job : jobs){
    		XiNode child = factory.createElement(ExpandedName.makeName("Job"));
    		
    		XiNode status = factory.createElement(ExpandedName.makeName("status"));
    		XiNode startTime = factory.createElement(ExpandedName.makeName("startTime"));
    		XiNode userName = factory.createElement(ExpandedName.makeName("username"));
    		XiNode jobID = factory.createElement(ExpandedName.makeName("jobID"));
    		XiNode jobACLs = factory.createElement(ExpandedName.makeName("jobACLs"));
    		XiNode schedulingInfo = factory.createElement(ExpandedName.makeName("schedulingInfo"));
    		XiNode failureInfo = factory.createElement(ExpandedName.makeName("failureInfo"));
    		XiNode jobIdInStatus = factory.createElement(ExpandedName.makeName("jobId"));
    		XiNode jobPriority = factory.createElement(ExpandedName.makeName("jobPriority"));
    		XiNode runState = factory.createElement(ExpandedName.makeName("runState"));
    		XiNode state = factory.createElement(ExpandedName.makeName("State"));
    		XiNode jobComplete = factory.createElement(ExpandedName.makeName("jobComplete"));
    		// status keeps jobID and jobId as separate elements, each filled from its own getter.
    		HcatJobStatus jobStatus = job.getStatus();
    		startTime.setStringValue(jobStatus.getStartTime());
    		userName.setStringValue(jobStatus.getUsername());
    		jobID.setStringValue(jobStatus.getJobID());
    		jobACLs.setStringValue(jobStatus.getJobACLs());
    		schedulingInfo.setStringValue(jobStatus.getSchedulingInfo());
    		failureInfo.setStringValue(jobStatus.getFailureInfo());
    		jobIdInStatus.setStringValue(jobStatus.getJobId());
    		jobPriority.setStringValue(jobStatus.getJobPriority());
    		runState.setStringValue(jobStatus.getRunState());
    		state.setStringValue(jobStatus.getState());
    		jobComplete.setStringValue(jobStatus.getJobComplete());
    		
    		status.appendChild(startTime);
    		status.appendChild(userName);
    		status.appendChild(jobID);
    		status.appendChild(jobACLs);
    		status.appendChild(schedulingInfo);
    		status.appendChild(failureInfo);
    		status.appendChild(jobIdInStatus);
    		status.appendChild(jobPriority);
    		status.appendChild(runState);
    		status.appendChild(state);
    		status.appendChild(jobComplete);
    		child.appendChild(status);
    		
    		// profile also carries both jobID and jobId, mirroring the status group.
    		XiNode profile = factory.createElement(ExpandedName.makeName("profile"));
    		XiNode url = factory.createElement(ExpandedName.makeName("url"));
    		XiNode jobIdInProfile = factory.createElement(ExpandedName.makeName("jobID"));
    		XiNode user = factory.createElement(ExpandedName.makeName("user"));
    		XiNode queueName = factory.createElement(ExpandedName.makeName("queueName"));
    		XiNode jobFile = factory.createElement(ExpandedName.makeName("jobFile"));
    		XiNode jobName = factory.createElement(ExpandedName.makeName("jobName"));
    		XiNode jobIdinProfile = factory.createElement(ExpandedName.makeName("jobId"));
    		HcatJobProfile jobProfile = job.getProfile();
    		url.setStringValue(jobProfile.getUrl());
    		jobIdInProfile.setStringValue(jobProfile.getJobID());
    		user.setStringValue(jobProfile.getUser());
    		queueName.setStringValue(jobProfile.getQueueName());
    		jobFile.setStringValue(jobProfile.getJobFile());
    		jobName.setStringValue(jobProfile.getJobName());
    		jobIdinProfile.setStringValue(jobProfile.getJobId());
    		profile.appendChild(url);
    		profile.appendChild(jobIdInProfile);
    		profile.appendChild(user);
    		profile.appendChild(queueName);
    		profile.appendChild(jobFile);
    		profile.appendChild(jobName);
    		profile.appendChild(jobIdinProfile);
    		child.appendChild(profile);
    		
    		// Top-level job fields follow status and profile, the same order in which the schema
    		// declares them.
    		XiNode id = factory.createElement(ExpandedName.makeName("id"));
    		id.setStringValue(job.getId());
    		XiNode parentId = factory.createElement(ExpandedName.makeName("parentId"));
    		parentId.setStringValue(job.getParentId());
    		XiNode percentComplete = factory.createElement(ExpandedName.makeName("percentComplete"));
    		percentComplete.setStringValue(job.getPercentComplete());
    		XiNode exitValue = factory.createElement(ExpandedName.makeName("exitValue"));
    		exitValue.setStringValue(job.getExitValue());
    		XiNode userInJob = factory.createElement(ExpandedName.makeName("user"));
    		userInJob.setStringValue(job.getUser());
    		XiNode callback = factory.createElement(ExpandedName.makeName("callback"));
    		callback.setStringValue(job.getCallback());
    		XiNode completed = factory.createElement(ExpandedName.makeName("completed"));
    		completed.setStringValue(job.getCompleted());
    		
    		child.appendChild(id);
    		child.appendChild(parentId);
    		child.appendChild(percentComplete);
    		child.appendChild(exitValue);
    		child.appendChild(userInJob);
    		child.appendChild(callback);
    		child.appendChild(completed);
    		
    		root.appendChild(child);
    	}
    }

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	@Override
	public SmElement[] getErrorClasses() {
		SmElement[] baseset = super.getErrorClasses();
		// The array is one element longer than the base set, and its last slot holds the activity
		// timed-out error.
		SmElement[] moreset = new SmElement[baseset.length + 1];
		System.arraycopy(baseset, 0, moreset, 0, baseset.length);
		moreset[moreset.length - 1] = ActivityExceptionsLoader.getActivityTimedOutException();
		return moreset;
	}
	
	public void setConfigParms(XiNode config, RepoAgent repoAgent) throws ActivityException {
   	  super.setConfigParms(config, repoAgent);
   	  
      SmFactory factory = SmFactory.newInstance();
      MutableSchema schema = factory.createMutableSchema();

      //input schema
      MutableType mt2 = MutableSupport.createType(schema, "ActivityInput");
      // At least one jobId is required and may repeat, while timeout and interval are optional
      // longs that override the config values.
      addRequiredRepeatingLocalElement(mt2, JOB_ID, XSDL.STRING);
      addOptionalLocalElement(mt2, "timeout", XSDL.LONG);
      addOptionalLocalElement(mt2, "interval", XSDL.LONG);
      inputClass = MutableSupport.createElement(schema, "ActivityInput", mt2);
      
      //output schema
      MutableType mt1 = MutableSupport.createType(schema, "ActivityOutput");
      // Job repeats, so the output holds as many Job elements as the collection that postEval
      // receives.
      MutableType child = addRepeatingLocalElement(mt1, "Job");
      MutableType status = addOptionalLocalElement(child, "status");
      addOptionalLocalElement(status, "startTime", XSDL.STRING);
      addOptionalLocalElement(status, "username", XSDL.STRING);
      addOptionalLocalElement(status, "jobID", XSDL.STRING);
      addOptionalLocalElement(status, "jobACLs", XSDL.STRING);
      addOptionalLocalElement(status, "schedulingInfo", XSDL.STRING);
      addOptionalLocalElement(status, "failureInfo", XSDL.STRING);
      addOptionalLocalElement(status, "jobId", XSDL.STRING);
      addOptionalLocalElement(status, "jobPriority", XSDL.STRING);
      addOptionalLocalElement(status, "runState", XSDL.STRING);
      addOptionalLocalElement(status, "State", XSDL.STRING);
      addOptionalLocalElement(status, "jobComplete", XSDL.STRING);
      
      MutableType profile = addOptionalLocalElement(child, "profile");
      addOptionalLocalElement(profile, "url", XSDL.STRING);    
      addOptionalLocalElement(profile, "jobID", XSDL.STRING);  
      addOptionalLocalElement(profile, "user", XSDL.STRING);    
      addOptionalLocalElement(profile, "queueName", XSDL.STRING);    
      addOptionalLocalElement(profile, "jobFile", XSDL.STRING);    
      addOptionalLocalElement(profile, "jobName", XSDL.STRING);    
      addOptionalLocalElement(profile, "jobId", XSDL.STRING);    
      
      addOptionalLocalElement(child, "id", XSDL.STRING);
      addOptionalLocalElement(child, "parentId", XSDL.STRING);
      addOptionalLocalElement(child, "percentComplete", XSDL.STRING);
      addOptionalLocalElement(child, "exitValue", XSDL.STRING);
      addOptionalLocalElement(child, "user", XSDL.STRING);
      addOptionalLocalElement(child, "callback", XSDL.STRING);
      addOptionalLocalElement(child, "completed", XSDL.STRING);
      outputClass = MutableSupport.createElement(schema, "ActivityOutput", mt1);
	}

	@Override
	public void destroy() throws Exception {
		clearRunnerContainer();
		super.destroy();
	}

	@Override
	public boolean cancelled(ProcessContext pc) throws ActivityException {
		// Stops this process's runner before the base class handles the cancel.
		cancelAndRemoveRunner(String.valueOf(pc.getId()));
		return super.cancelled(pc);
	}
	private  void cancelAndRemoveRunner(String id){
		Thread runner = runnerContainer.get(id);
		if (runner!=null){
			// The thread is interrupted before its entry is removed, and nothing happens if no
			// runner is registered for the id.
			runner.interrupt();
			runnerContainer.remove(id);
		}
	}
	
	private void removeRunner(String id){
		runnerContainer.remove(id);
	}
	
	private void clearRunnerContainer(){
		// Interrupts every runner still registered, then empties the map, so destroy leaves no
		// entries behind.
		Iterator<Map.Entry<String, Thread>> iterator = runnerContainer.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, Thread> entry = iterator.next();
			entry.getValue().interrupt();
		}
		runnerContainer.clear();
	}

	/**
	 * Hands the poller's result to the activity controller, in the forms postEval takes: the jobs,
	 * or a RuntimeException.
	 */
	private static class ReadyListener implements HcatJobListener {
		private final ActivityController controller;

		ReadyListener(ActivityController controller) {
			this.controller = controller;
		}

		public void onException(Exception e) {
			// Wrapping makes every failure a RuntimeException, which is the form postEval casts
			// to.
			ready(new RuntimeException(e));
		}

		public void onJobFailedOrKilled(HcatJob job) {
			// A failed or killed job becomes an error result that names the job's id.
			ready(new RuntimeException("Job " + job.getId() + " has failed or been killed"));
		}

		public void onInterrupted(Collection<HcatJob> returnedEvents) {
			// The jobs collection is passed on as the success result that postEval turns into
			// output.
			ready(returnedEvents);
		}

		private void ready(Object result) {
			try {
				controller.setReady(result);
			} catch (ActivityException e) {
				// the job is over already: nothing waits for the result
			}
		}
	}
}
