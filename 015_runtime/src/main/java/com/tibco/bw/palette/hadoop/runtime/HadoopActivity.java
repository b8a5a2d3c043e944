/*
 * Base class for asynchronous Hadoop activities: it validates the shared connection resource, runs
 * each request's work on a pool thread, and returns the result or the error to the engine. init
 * checks the resource, reads its Kerberos parameters and the retry policy, and creates the thread
 * pool. execute retries until an active HDFS name node is found, registers a pending completion
 * under the input's timeout, and submits a job that calls the subclass's eval and reports through
 * the completion notifier. The engine then passes what was reported to postExecute, which returns
 * the XML output or converts the failure to an ActivityFault. Running futures are kept by task key
 * so cancel can interrupt them, and the remaining helpers read input elements and build output
 * nodes.
 */
package com.tibco.bw.palette.hadoop.runtime;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;
import com.tibco.bw.palette.hadoop.model.hadoop.constant.HadoopConstants;
import com.tibco.bw.palette.hadoop.runtime.exception.HadoopException;
import com.tibco.bw.palette.hadoop.runtime.log.HadoopLogger;
import com.tibco.bw.palette.hadoop.runtime.process.HadoopProcessContext;
import com.tibco.bw.palette.hadoop.runtime.process.HadoopResultSerXMLDocument;
import com.tibco.bw.palette.hadoop.runtime.util.HadoopCommonUtils;
import com.tibco.bw.runtime.Activity;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.AsyncActivityController;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.util.SerializableXMLDocument;
import com.tibco.bw.runtime.util.XMLUtils;
import com.tibco.bw.sharedresource.hadoop.runtime.HCatalogConnectionResource;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.BigdataResponseException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSCommonException;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.logging.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

/**
 * This class is abstract class for Hadoop activity
 */
public abstract class HadoopActivity <N> extends AsyncActivity<N> implements HadoopConstants{
	
    /**
     * Created by init, so init must run before execute or destroy; every execute submits exactly
     * one job here.
     */
    private ExecutorService threadPool;
    
    /**
     * Maps a task key to its FutureTask; execute adds the entry, and the task's done() or cancel
     * removes it.
     */
    private ConcurrentHashMap<String,Future<?>> executingTasks;
    
    protected KerberosParameter hadoopKerberosParameter;
    
    /**
     * Null when the resource has no HDFS connection. setActiveURL rewrites its URL to the active
     * name node, so all executions of this activity instance share that change.
     */
    protected KerberosParameter hdfsKerberosParameter;
    
    /**
     * Number of retry rounds; execute makes retryCount * 3 + 1 attempts, so the default of 3 gives
     * 10 attempts.
     */
    protected int retryCount;
    
    /**
     * Seconds to wait after each failed attempt, indexed by attempt number; it is also handed to
     * each HDFSParameter used to probe a name node.
     */
    protected int[] retryInterval;
    
	/**
	 * Replaced on every setActiveURL call, first with an operation for the current parameters,
	 * then with the probe that found the active node.
	 */
	protected HDFSOperation hdfsOperation;
    
    /**
     * This retrieves Hadoop shared resource, and return programmatic configurations
     * according to different activity type
     * 
     * @return progammetic configurations
     */
    public abstract HadoopAbstractObject getActivityConfig();
    
    /**
     * This retrieves HCatalogConnectionResource instance
     * 
     * @return HCatalogConnectionResource instance
     */
    public abstract HCatalogConnectionResource getSharedResource();

    /**
     *  Initialize the resource, especially shared resource in this operation
     */
	public void init() throws ActivityLifecycleFault{
		super.init();
    	// Routes LogUtil traces made during init to this activity's logger.
    	setActivityLoggerToLogUtil();
    	try {
    		// Fails initialisation when there is no resource or its HCatalog URL is empty,
    		// wrapping the error as a lifecycle fault.
    		checkSharedresource();
		} catch (HadoopException e) {
			throw new ActivityLifecycleFault(e);
		}
    	// Not null here, because checkSharedresource has just passed.
    	HCatalogConnectionResource resource = getSharedResource();
    	hadoopKerberosParameter = resource.getHadoopKerberosParameters();
    	hdfsKerberosParameter = resource.getHdfsKerberosParameters();
    	// Runs before the pool exists, so no job can see the default values after an override.
    	initRotationPolicy();
    	// A cached pool starts a new thread whenever no idle one is free, so concurrent executions
    	// do not queue behind each other.
    	threadPool = Executors.newCachedThreadPool(new HadoopActivityThreadFactory(this));
        executingTasks = new ConcurrentHashMap<String,Future<?>>();
    }
	/**
	 * Starts from the defaults (3 rounds, intervals 3, 4 and 5 seconds) and overrides them only
	 * when both system properties are set and not empty. For example, rotationNumber=2 with
	 * rotationPolicy=1,2 gives retryCount 2 and retryInterval {1,2}.
	 */
	private void initRotationPolicy(){
    	retryCount = 3;
    	retryInterval = new int[]{3,4,5};
    	String strRotationNumber = null;
    	strRotationNumber = System.getProperty("com.tibco.plugin.bigdata.hadoop.retry.rotationNumber");
    	if(strRotationNumber == null || ("".equals(strRotationNumber))){
    		return;
    	}
    	String rotationPolicy = null;
    	try{
    		rotationPolicy = System.getProperty("com.tibco.plugin.bigdata.hadoop.retry.rotationPolicy");
    	}catch(NullPointerException e){
    		return;
    	}
    	if(rotationPolicy == null || ("".equals(rotationPolicy))){
    		return;
    	}
    	// Integer.valueOf throws NumberFormatException for a non-numeric value, and that exception
    	// leaves init. The count is set before the intervals are checked.
    	retryCount = Integer.valueOf(strRotationNumber);
    	// Entries are not trimmed, so "1, 2" makes Integer.valueOf(" 2") fail. The method then
    	// returns with the new count and the default intervals.
    	String[] strRetryIntervals = rotationPolicy.split(",");
    	List<Integer> listIntervals = new ArrayList<Integer>();
    	for(String interval : strRetryIntervals){
    		Integer intgerInterval = null;
    		try{
    			intgerInterval = Integer.valueOf(interval);
    		}catch(Exception e){
    			return;
    		}
    		if(intgerInterval < 0){
    			return;
    		}
    		listIntervals.add(intgerInterval);
    	}
    	// Replaces the defaults only after every entry parsed as a non-negative integer.
    	retryInterval = new int[listIntervals.size()];
    	int index = 0;
    	for(Integer intgerInterval : listIntervals){
    		retryInterval[index] = intgerInterval;
    		index++;
    	}
    }
	
	
	public void setActiveURL() throws Exception{
		// With no HDFS connection bound there are no HDFS Kerberos parameters and no name node to
		// probe; the activities that read HDFS check its URL themselves.
		if(hdfsKerberosParameter == null){
			return;
		}
		// May hold several name node URLs separated by commas; the loop below splits them.
		String urls = getSharedResource().getHDFSUrl();
		// This operation is the one kept when Kerberos is off, because only the Kerberos branch
		// probes name nodes.
		this.hdfsOperation = HDFSOperationFactory.getServiceInstance(hdfsKerberosParameter);
		String errorMessage = "";
		if(hdfsKerberosParameter.isEnableKerberos()){
			int activatedURLCount = 0;
			// Tries each comma-separated HDFS URL in order and stops at the first one that reports
			// "active". Each URL is probed on a copy of the parameters, which the jobs of other
			// runs share; hdfsKerberosParameter and hdfsOperation are set to the active URL only,
			// and keep what they had if none is active.
			for(String url : urls.split(",")){
				KerberosParameter probeParameter = hdfsKerberosParameter.copyWithUrl(url);
				HDFSOperation probeOperation = HDFSOperationFactory.getServiceInstance(probeParameter);
				try{
					HDFSParameter parameter = null;
					// With SSL, the keystore and truststore settings are passed along with the
					// basic connection settings.
					if(hdfsKerberosParameter.isSSL()){
						parameter = new HDFSParameter(url,hdfsKerberosParameter.getUserName(),
								hdfsKerberosParameter.getPassword(), hdfsKerberosParameter.getHDFSUrlType(), hdfsKerberosParameter.isSSL(), 
								hdfsKerberosParameter.getKeyStore(), hdfsKerberosParameter.getKeyStorePassword(), hdfsKerberosParameter.getTrustStore(), hdfsKerberosParameter.getTrustStorePassword());
					}else{
						parameter = new HDFSParameter(url,hdfsKerberosParameter.getUserName(),
								hdfsKerberosParameter.getPassword(), hdfsKerberosParameter.getHDFSUrlType(), hdfsKerberosParameter.isSSL());
					}
					// The probe uses the same retry count and intervals that execute uses.
					parameter.setRetryCount(retryCount);
					parameter.setRetryInterval(retryInterval);
					// The URL is chosen only when the status string is exactly "active"; any other
					// status moves on to the next URL without an error.
					String state = probeOperation.getSingleNodeURLStatus(url, hdfsKerberosParameter.getUserName(), parameter);
					if(state.equals("active")){
						hdfsKerberosParameter.setUrl(url);
						this.hdfsOperation = probeOperation;
						activatedURLCount ++;
						break;
					}
				}catch(Exception e){
					// Only the last failure's message is kept, and it is appended to the exception
					// below.
					errorMessage = e.getMessage();
					e.printStackTrace();
					System.out.println("Non activated Name node :"+url +", Error Message: "+ e.getMessage());
				}
			}
			if(activatedURLCount == 0){
				// execute matches the start of this message to decide whether to retry, so
				// changing the text stops the retries.
				throw new RuntimeException("The shared Resource URL do not have activated Name Node. "+errorMessage);
			}
			
		}
	}
	
     /**
     * Retrieves the process timeout
     * 
     * @param activityInput
     * @param hpc
     * @return
     */
    protected long getProcessTimeout(N activityInput, HadoopProcessContext<N> hpc) {
        ProcessingContext<N> prc = hpc.getProcessContext().getXMLProcessingContext();
        Model<N> model = prc.getModel();
        // A missing timeout element yields "", which counts as empty.
        String timeout = getInputValueByName(activityInput,model,"timeout");
        if(Utils.isEmpty(timeout)){
        	// With no timeout given, Long.MAX_VALUE is passed to setPending. A non-numeric value
        	// makes Long.parseLong throw NumberFormatException.
        	return Long.MAX_VALUE;
        }else {
        	return Long.parseLong(timeout);
        }
    }
    
    /**
     * Destroy activity
     */
    public void destroy() {
        super.destroy();
        // Interrupts running jobs. A job's future leaves executingTasks when the job ends; a
        // queued job that never starts keeps its entry.
        threadPool.shutdownNow();
    }
    
    /**
     * Cancel execute task
     * 
     * @param processContext 
     */
    public void cancel(ProcessContext<N> processContext) {
        setActivityLoggerToLogUtil();
        // The key is the execution id joined to itself, which is the same form execute builds.
        // Both places must change together, or cancel will not find the task.
        String taskId = processContext.getActivityExecutionId() + "" + processContext.getActivityExecutionId();
        // Removing the entry first means the task's done() finds nothing left to remove.
        Future<?> future = executingTasks.remove(taskId);
        LogUtil.trace("BW-Hadoop-2000000", new String[]{"Remove tasks: "+taskId});
        if(future !=null){
            // Interrupts the pool thread running eval; whether the work stops depends on how eval
            // handles the interrupt.
            future.cancel(true);
        }
    }
    

    /**
     * This is main method which is called by BW engine to execute the activity.
     * 
     * @param activityInput
     * @param processContext
     * @param activityController
     * @throws ActivityFault
     */
    public void execute(N activityInput, ProcessContext<N> processContext, AsyncActivityController activityController)
			throws ActivityFault {
    	if(getSharedResource() == null){
    		// Same checks as checkSharedresource, repeated for each execution; here the 5000002
    		// fault also carries the URL.
    		throw new HadoopException(this.getActivityContext(),"BW-Hadoop-5000000");
    	}
    	
		if (Utils.isEmpty(getSharedResource().getHCatalogURL())) {
			throw new HadoopException(this.getActivityContext(),
					"BW-Hadoop-5000002",
					getSharedResource().getHCatalogURL());
		}
		 
		configurationDebug(processContext);
		
		// Example with the defaults (retryCount 3, intervals {3,4,5}): attempts i=0..9. After
		// failed attempt i, the wait index is i while i+1 <= 3, then i % 3. The waits are
		// therefore 3, 4, 5, 3, 4, 5, 3, 4, 5 seconds, and a failure at i=9 is rethrown.
		int retryNum = retryCount * 3 + 1;
		for(int i = 0; i < retryNum; i++){
			try {
				 setActiveURL();
				 break;
			} catch (Exception e) {
				// Only the no-active-name-node failure is retried; any other exception from
				// setActiveURL is rethrown at once, wrapped in a RuntimeException.
				if(e.getMessage().contains("The shared Resource URL do not have activated Name Node.")){
					if(i + 1 < retryNum){
						int currInterval = 0;
						if(i+1 > retryInterval.length){
							currInterval = i%retryInterval.length;
						}else{
							currInterval = i;
						}
						try {
							Thread.sleep(retryInterval[currInterval]*1000);
						} catch (InterruptedException e1) {
							// An interrupted wait is printed and the loop goes on to the next
							// attempt.
							e1.printStackTrace();
						}
					}else{
						throw new RuntimeException(e);
					}
				}else{
					throw new RuntimeException(e);
				}
			}
		}
        // Holds the start time in milliseconds, which travels in hpc and the result document until
        // endExecution computes the duration.
        long startTime = startExecution(processContext, activityInput);
        HadoopProcessContext<N> hpc = new HadoopProcessContext<N>();
        hpc.setStartTime(startTime);
        hpc.setActivityController(activityController);
        hpc.setProcessContext(processContext); 
        hpc.setProcessId(getActivityUniqueID(processContext));
        long timeout = getProcessTimeout(activityInput, hpc);
        // The notifier must be stored in hpc before the job is submitted, because doExecute reads
        // it from hpc on the pool thread.
        AsyncActivityCompletionNotifier notifier = activityController.setPending(timeout);
        hpc.setNotifier(notifier);
        
        Runnable job = createJob(activityInput,hpc);
        // Uses the same key form as cancel. A later execution with the same id replaces the
        // earlier entry, and an entry is removed when its job completes or by cancel.
        final String taskId = processContext.getActivityExecutionId() + "" + processContext.getActivityExecutionId();
        // done() runs when the task finishes normally, fails or is cancelled. remove(key, this)
        // deletes the entry only while it still maps to this task, so a later execution with the
        // same key keeps its entry.
        FutureTask<Object> task = new FutureTask<Object>(job, null) {
            protected void done() {
                HadoopActivity.this.executingTasks.remove(taskId, this);
            }
        };
        // The entry is added before the task is submitted; otherwise a fast job's done() could run
        // first and leave a stale entry.
        this.executingTasks.put(taskId,task);
        threadPool.execute(task);
        LogUtil.trace("BW-Hadoop-2000008", new String[]{this.executingTasks.keySet().toString()});
    }

    /**
     * This is inner method performs the actual evaluation and
     * is executed by a separate thread.
     * 
     * @param activityInput
     * @param hpc
     */
    protected void doExecute(final N activityInput,final HadoopProcessContext<N> hpc) {
        try {
            // Runs the subclass's work on the pool thread.
            final N output = eval(activityInput, hpc);
            // When output is null, setReady is never called, so nothing reaches postExecute.
            if (output != null) {
            	// Wraps the output together with the start time so postExecute can rebuild the
            	// node and log the duration.
            	HadoopResultSerXMLDocument<N> wrapper = new HadoopResultSerXMLDocument<N>(hpc.getProcessContext().getXMLProcessingContext(),output,hpc.getStartTime());
            	hpc.getNotifier().setReady(wrapper);
            }
        } catch (Throwable e) {
        	// Any Throwable, including Errors, is handed to the notifier; postExecute then
        	// receives it and converts it.
        	hpc.getNotifier().setReady(e);
        }
    }
    
	/**
	 * This method performs hadoop activity specific work
	 * 
	 * @param activityInput
	 * @param hpc
	 * @return
	 * @throws Throwable
	 */
    protected abstract N eval(N activityInput, HadoopProcessContext<N> hpc) throws Throwable;

	/**
	 * This method creates the job that is submitted to the activity thread pool.
	 * 
	 * @param activityInput
	 * @param hpc
	 * @return
	 */
    private Runnable createJob(final N activityInput,final HadoopProcessContext<N> hpc){
        return new Runnable() {
            public void run() {
            	// Sets the logger again on the pool thread before any of eval's tracing runs.
            	setActivityLoggerToLogUtil();
                doExecute(activityInput,hpc);
            }
        };
    }
    
    /**
     * This method converts an embedded Throwable
     * to ActivityFault,
     * if the execution is successful then it returns the result.
     * 
     * @param activityData
     * @param processContext
     * @return
     * @throws ActivityFault
     */
    public N postExecute(Serializable activityData,  ProcessContext<N> processContext) throws ActivityFault {
    	setActivityLoggerToLogUtil();
        if (activityData instanceof Throwable) {
        	// A Throwable reported by doExecute becomes an ActivityFault through
        	// throwHadoopException.
        	throw throwHadoopException((Throwable)activityData);
        } else if (activityData instanceof HadoopResultSerXMLDocument) {
        	N output;
			try {
				// Rebuilds the node in this call's processing context; an IOException becomes
				// fault 5000004 naming the activity.
				output = (N) ((SerializableXMLDocument)activityData).getXMLDocument(processContext.getXMLProcessingContext());
	            endExecution(processContext, output, ((HadoopResultSerXMLDocument<N>)activityData).getStartTime());
	            return output;
			} catch (IOException e) {
				throw new HadoopException(this.activityContext, "BW-Hadoop-5000004", activityContext.getActivityName());
			}
        } else {
        	// Any other reported type becomes fault 5000001 with its toString text.
        	throw new HadoopException(this.activityContext, "BW-Hadoop-5000001",
        			"Cannot Identify serializable object: "+activityData.toString());
        }
    }
    
    /**
     * converts input throwable to ActivityFault
     * 
     * @param e
     * @return
     */
    protected ActivityFault throwHadoopException(Throwable e){
    	// ActivityFault and HadoopException instances are returned unchanged,
    	// BigdataResponseException and HDFSCommonException are mapped with their status details,
    	// and any other Exception becomes 5000001. A Throwable that is not an Exception becomes
    	// 5000003 with its text, and a null input returns null.
    	ActivityFault exception = null;
    	if(e != null){
    		if(e instanceof ActivityFault || e instanceof HadoopException){
    			exception = (ActivityFault)e;
    		}else{
    			if(e instanceof BigdataResponseException){
    				try{
    					BigdataResponseException ex = (BigdataResponseException)e;
    					// Turns the response into a typed HDFSCommonException, which the catch
    					// below maps to a fault.
    					Utils.throwHDFSException(ex);
    				}catch(HDFSCommonException e1){
    					if(e1.getObject() != null){
    						// When an object is present, the message joins the activity name, the
    						// status code and the original exception's text.
    						exception = new HadoopException(this.activityContext, 
    								"BW-Hadoop-5000005",
    								e1.getObject(),
    								new Object[]{activityContext.getActivityName()+"activity -> "+"Status code:" +e1.getStatusCode()+"\n"+e.toString()});
    					}else{
    						exception = new HadoopException(this.activityContext, "BW-Hadoop-5000001",e1);
    					}
    				}
    			}else if(e instanceof HDFSCommonException){
    				HDFSCommonException common = (HDFSCommonException)e;
    				exception = new HadoopException(this.activityContext, "BW-Hadoop-5000001",common.getObject(),new Object[]{common.toString()});
    			}else if(e instanceof BigDataException){
    				exception = new HadoopException(this.activityContext, "BW-Hadoop-5000001",e);
    			}else{
    				if(e instanceof Exception){
    					exception = new HadoopException(this.activityContext, "BW-Hadoop-5000001",e);
    				}else{
    					exception = new HadoopException(this.activityContext, "BW-Hadoop-5000003",e.toString());
    				}
    			}
    		}
    	}
    	return exception;
    }
    
	/**
	 * retrieve value by name from defines table
	 * 
	 * @param model
	 *            BW process context
	 * @param parentNode
	 *            parent node
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, String> getInputDefines(Model<N> model,
			N parentNode) {
		// Returns null when Defines is missing or has no Define children; otherwise it returns a
		// map in document order. For a repeated name, the later value wins but the key keeps its
		// first position.
		N definesNode = model.getFirstChildElementByName(parentNode,null,"Defines");
		if(definesNode ==null){
			return null;
		}
		Iterable<N> defineIterable = model
				.getChildElementsByName(definesNode,null,"Define");
		if(defineIterable ==null){
			return null;
		}
		Iterator<N> defineIterator = defineIterable.iterator();
		if (defineIterator == null || !defineIterator.hasNext()) {
			return null;
		}
		Map<String,String> defineMap = new LinkedHashMap<String,String>();
		while (defineIterator.hasNext()) {
			N defineNode = defineIterator.next();
			String name = getInputValueByName(defineNode, model, "Name");
			String value= getInputValueByName(defineNode, model, "Value");
			// A missing Name element yields "", so such a Define is traced with its value and
			// skipped, as is one whose name is all whitespace.
			if("".equals(name.trim())){
				LogUtil.trace("BW-Hadoop-2000006", new String[]{value});
			}else{
				defineMap.put(name, value);
			}
		}
		return defineMap;
	}

	/**
	 * retrieve value by name from argument table
	 * 
	 * @param model
	 *            BW process context
	 * @param parentNode
	 *            parent node
	 * @return
	 */
	 @SuppressWarnings("unchecked")
	protected List<String> getInputArguments(Model<N> model, N parentNode) {
		List<String> argumentList = new ArrayList<String>();
		// Returns null when Arguments is missing and an empty list when it has no children. Every
		// child element's text is taken, whatever the child is named.
		N argumentsNode = model.getFirstChildElementByName(parentNode,null,"Arguments");
		if(argumentsNode ==null){
			return null;
		}
		Iterator<N> argumentItor =  model.getChildElements(argumentsNode).iterator();
		
		while (argumentItor.hasNext()) {
			N argumentNode = argumentItor.next();
			String arguValue = model.getStringValue(argumentNode);
			argumentList.add(arguValue);
		}
		return argumentList;
	}
	
	/**
	 * Builds a document holding one empty ActivityOutput element in the activity output type's
	 * target namespace, with prefix ns0, and returns that element rather than the document node.
	 */
	protected <N> N getOutputSchema(ProcessingContext<N> processContext){
		 FragmentBuilder<N> builder = processContext.newFragmentBuilder();
         Model<N> model = processContext.getModel();
         builder.startDocument(null, "xml");
         try{
         	 builder.startElement(activityContext.getActivityOutputType().getTargetNamespace(), "ActivityOutput", "ns0");
                builder.endElement();
         } finally {
                 // Closing the document in finally ends it even if starting the element throws.
                 builder.endDocument();
         }
         N output = builder.getNode();
         N resultList = model.getFirstChild(output);
         return resultList;
	}
	
	/**
	 * append optional element to parent node
	 * 
	 * @param mutableModel BW Mutable model 
	 * @param parentNode Parent node
	 * @param propertyName Element name
	 * @param value Element value
	 */
	
	 protected <N,A> void appendOptionalNode(MutableModel<N> mutableModel,N parentNode,String propertyName,String value){
    	// Appends a child element with an empty namespace holding value as text, but only when
    	// value is not empty; otherwise parentNode is left unchanged.
    	NodeFactory<N> xiFactory = mutableModel.getFactory(parentNode);
		 if(Utils.isNotEmpty(value)){
			N idNode = xiFactory.createElement("", propertyName, "");
			mutableModel.appendChild(parentNode, idNode);
			
			N idNodeValue = xiFactory.createText(value);
			mutableModel.appendChild(idNode, idNodeValue);
		 }
	 }
    
	/**
	 * retrieve value by name from parent node
	 * 
	 * @param parentNode
	 *            parent node
	 * @param model
	 *            BW process context
	 * @param parameterName
	 *            element name
	 * @return
	 */
	protected <N> String getInputValueByName(N parentNode,Model<N> model,
			String parameterName) {
		N parameter = model.getFirstChildElementByName(parentNode,null,parameterName);
		if (parameter == null) {
			// A missing element returns "", so callers cannot tell a missing element from an empty
			// one.
			return "";
		} else {
			return model.getStringValue(parameter);
		}
	}
	
	protected <N> List<String> getInputValuesByName(N parentNode,Model<N> model,
			String parameterName){
		// Returns null rather than an empty list when there is no matching child; otherwise it
		// returns each match's text in order.
		Iterable<N> childrenIterable = model.getChildElementsByName(parentNode,null,parameterName);
		if(childrenIterable == null){
			return null;
		}
		Iterator<N> childrenIterator = childrenIterable.iterator();
		if(childrenIterator ==null || !childrenIterator.hasNext()){
			return null;
		}
		List<String> valueList = new ArrayList<String>();
		while(childrenIterator.hasNext()){
			N child = childrenIterator.next();
			valueList.add(model.getStringValue(child));
		}
		return valueList;
	}
	
	/**
	 * print debug information
	 * @param processContext
	 */
	protected void configurationDebug(ProcessContext<N> processContext){
		setActivityLoggerToLogUtil();
		HadoopAbstractObject activity = getActivityConfig();
		// Logging happens only with a configuration and debug enabled. Each known configuration
		// type has its own formatter, and any other type logs nothing.
		if (activity != null && LogUtil.isDebugEnabled()) {
			if (activity instanceof Hive) {
				LogUtil.trace(
						"BW-Hadoop-2000007",
						new String[] {
								getActivityUniqueID(processContext),
								"{Hadoop Connection"
										+ getSharedResource().toString()
										+ HadoopCommonUtils
												.getHiveConfiguration((Hive) activity)
										+ "}" });
			} else if (activity instanceof Pig) {
				LogUtil.trace(
						"BW-Hadoop-2000007",
						new String[] {
								getActivityUniqueID(processContext),
								"{Hadoop Connection"
										+ getSharedResource().toString()
										+ HadoopCommonUtils
												.getPigConfiguration((Pig) activity)
										+ "}" });
			} else if (activity instanceof MapReduce) {
				MapReduce mapreduce = (MapReduce) activity;
				// Streaming and non-streaming MapReduce jobs use different formatters.
				if(mapreduce.isIsStreaming()){
					LogUtil.trace(
							"BW-Hadoop-2000007",
							new String[] {
									getActivityUniqueID(processContext),
									"{Hadoop Connection"
											+ getSharedResource().toString()
											+ HadoopCommonUtils
													.getMapReduceStreamingConfiguration((MapReduce) activity)
											+ "}" });
				}else{
					LogUtil.trace(
							"BW-Hadoop-2000007",
							new String[] {
									getActivityUniqueID(processContext),
									"{Hadoop Connection"
											+ getSharedResource().toString()
											+ HadoopCommonUtils
													.getMapReduceConfiguration((MapReduce) activity)
											+ "}" });
				}
				
			} else if (activity instanceof WaitForJobCompletion) {
				LogUtil.trace(
						"BW-Hadoop-2000007",
						new String[] {
								getActivityUniqueID(processContext),
								"{Hadoop Connection"
										+ getSharedResource().toString()
										+ HadoopCommonUtils
												.getWaitForCompletionConfiguration((WaitForJobCompletion) activity)
										+ "}" });
			}
		}
	}
	
	/**
	 * start activity execution, print debug information
	 * @return
	 */
    protected long startExecution(ProcessContext<N> processContext, N input) {
    	// The start trace is always written, while the input is serialised and traced only when
    	// debug is enabled.
    	LogUtil.trace("BW-Hadoop-3000000", new String[]{
    		processContext.getProcessName() + " [" + this.activityContext.getActivityName() + "] Starting"
    	});
    	setActivityLoggerToLogUtil();
        String serializedNode;
		if (LogUtil.isDebugEnabled()) {
			serializedNode = XMLUtils.serializeNode(input,
					processContext.getXMLProcessingContext());
			
			LogUtil.trace(
					"BW-Hadoop-2000001",
					new String[] { this.getActivityUniqueID(processContext) });
			
			LogUtil.trace("BW-Hadoop-2000004", new String[] {
					getActivityUniqueID(processContext), serializedNode });
			
		}
        // This start time is what endExecution later receives as startEval.
        return System.currentTimeMillis();
    }
    protected void endExecution(ProcessContext<N> processContext, N output, long startEval) {
    	long endEval = System.currentTimeMillis();
        String serializedNode;
		if (LogUtil.isDebugEnabled()) {
			serializedNode = XMLUtils.serializeNode(
					output, processContext.getXMLProcessingContext());
			
			LogUtil.trace(
					"BW-Hadoop-2000005", new String[] {
							getActivityUniqueID(processContext),
							serializedNode });
	        
			LogUtil.trace(
					"BW-Hadoop-2000002",
					new String[] { getActivityUniqueID(processContext) });
		}
		
		// Writes the elapsed milliseconds, or an empty string when startEval is -1.
		LogUtil.trace("BW-Hadoop-3000001", new String[] {
				getActivityUniqueID(processContext),
				startEval == -1 ? "" : String.valueOf(endEval - startEval) });
		
    }
  
    /**
     * return current activity unique ID
     * @param processContext
     * @return
     */
    protected String getActivityUniqueID(ProcessContext<N> processContext){
        // Takes the form "process: context(name)", using the activity context's toString in the
        // middle.
        return processContext.getProcessName() + ": " +
            activityContext.toString() + "(" + activityContext.getActivityName()+ ")" ;
    }
    
    /**
     * Sets a logger wrapping this activity's logger on LogUtil, so that
     * LogUtil output goes to this activity's logger.
     */
    protected void setActivityLoggerToLogUtil(){
    	// Creates a new wrapper on each call. It is called at the entry points that trace: init,
    	// cancel, execute, the job's run and postExecute.
    	LogUtil.setLogger(new HadoopLogger(activityLogger));
    }
    
    /**
     * This inner class simply create a new thread with appropriate name or prefix.
     */
    private static class HadoopActivityThreadFactory implements ThreadFactory {
        
        /**
         * Static, so the thread numbers are shared by every factory instance and never repeat
         * within one class loader.
         */
        private static final AtomicInteger _SEQ = new AtomicInteger();

        private String prefix;
        
        private HadoopActivityThreadFactory(Activity<?> activity) {
        	  // Gives names such as "Hadoop Activity-" + subclass simple name + "@" + activity id
        	  // + "#" + activity name + "-Thread-" followed by the sequence number.
        	  prefix = "Hadoop Activity-" + activity.getClass().getSimpleName() + "@" 
        			  + activity.getActivityContext().getActivityId() + "#" 
        			  + activity.getActivityContext().getActivityName() + "-Thread-";
        }
        public Thread newThread(Runnable r) {
            return new Thread(r,prefix + _SEQ.incrementAndGet());
        }
    }
    
    /**
     * Throws 5000000 when no resource is bound and 5000002 when its HCatalog URL is empty; unlike
     * execute, the URL is not passed with the fault.
     */
    public void checkSharedresource() throws HadoopException{
    	if(getSharedResource() == null){
    		throw new HadoopException(this.getActivityContext(),"BW-Hadoop-5000000");
    	}
    	if (Utils.isEmpty(getSharedResource().getHCatalogURL())) {
			throw new HadoopException(this.getActivityContext(),
					"BW-Hadoop-5000002");
		}
    }
}
