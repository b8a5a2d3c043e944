/*
 * Base for asynchronous WebHDFS activities. init validates the shared resource, loads retry
 * settings from system properties and creates a cached thread pool. execute finds an active name
 * node, probing each configured URL with retries and sleeps when Kerberos is enabled; it then asks
 * the subclass for a Runnable job, tracks it in a map keyed by execution id and runs it on the
 * pool without waiting. postExecute turns the value a job completes with into the output node or
 * an ActivityFault. cancel and destroy interrupt pending jobs, and the helpers read input values,
 * build XML output and write trace logs through the static LogUtil.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;
import com.tibco.bw.palette.webhdfs.model.webhdfs.constant.HDFSConstants;
import com.tibco.bw.palette.webhdfs.runtime.exception.HDFSException;
import com.tibco.bw.palette.webhdfs.runtime.log.HDFSLogger;
import com.tibco.bw.palette.webhdfs.runtime.process.HDFSResultSerXMLDocument;
import com.tibco.bw.runtime.Activity;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.AsyncActivityController;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.util.SerializableXMLDocument;
import com.tibco.bw.runtime.util.XMLUtils;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource;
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
import java.util.List;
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

public abstract class HDFSActivity<N> extends AsyncActivity<N> implements HDFSConstants{

	/**
	 * Operation client used by the jobs. setActiveURL reassigns it on every execute, so all runs
	 * share the latest instance.
	 */
	protected HDFSOperation hdfsOperation;
	/**
	 * Cached pool created in init and shut down with interrupts in destroy; its threads are named
	 * by HDFSActivityThreadFactory.
	 */
	protected ExecutorService threadPool;
     /**
      * Running jobs, keyed by the execution-id string built in execute and cancel. Entries are
      * removed by the task's done hook or by cancel.
      */
     private ConcurrentHashMap<String, Future<?>> executingTasks;
     
     /**
      * Parameters of the shared resource, reread in setActiveURL. In Kerberos mode its URL is set
      * to the active name node found there.
      */
     protected KerberosParameter hdfsKerberosParameters;
     protected String activatedURL;
     /**
      * Retry rounds, turned by execute into retryCount*3+1 attempts; the default is 3.
      */
     protected int retryCount;
     /**
      * Sleep times in seconds between attempts, cycled by execute; the default is {3, 4, 5}.
      */
     protected int[] retryInterval;
     
     
     
	/**
	 * Must run before execute and cancel, because it creates the pool and task map they use. A
	 * missing shared resource or URL is rethrown as ActivityLifecycleFault before anything else is
	 * set up.
	 */
	public void init() throws ActivityLifecycleFault {
		super.init();
		try {
			checkSharedresource();
		} catch (HDFSException e) {
			throw new ActivityLifecycleFault(e);
		}
		setActivityLoggerToLogUtil();
		initRotationPolicy();
	    threadPool = Executors.newCachedThreadPool(new HDFSActivityThreadFactory(this));
         this.executingTasks = new ConcurrentHashMap<String, Future<?>>();
	}
	
	/**
	 * Overrides the retry defaults only when both system properties are non-empty. Example:
	 * rotationNumber "2" with rotationPolicy "1,2" gives retryCount 2 and retryInterval {1, 2}. A
	 * non-numeric rotationNumber throws NumberFormatException out of init.
	 */
	private void initRotationPolicy()
	{
	   this.retryCount = 3;
	   this.retryInterval = new int[] {3, 4, 5};
	   String strRotationNumber = null;
	   
	   strRotationNumber = System.getProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationNumber");
	   
	   if (strRotationNumber == null || "".equals(strRotationNumber))
	   {
	      return ;
	   }
	   
	   String rotationPolicy = null;
	   try
	   {
	     rotationPolicy = System.getProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationPolicy");
	   }catch(NullPointerException e)
	   {
	     return ;
	   }
	   
	   
	   if (rotationPolicy == null || "".equals(rotationPolicy))
	   {
	      return ;
	   }
	   
	   // retryCount is set before the intervals are parsed. If an interval is rejected below, the
	   // new count stays while retryInterval keeps its default.
	   this.retryCount = Integer.valueOf(strRotationNumber);
	   
	   String[] strRetryIntervals = rotationPolicy.split(",");
	   List<Integer> listIntervals = new ArrayList<Integer>();
	   
	   for ( String interval : strRetryIntervals)
	   {
	      Integer intgerInterval = null;
	      // An unparseable entry, including the empty one in "1,,2", or a negative entry ends
	      // parsing and leaves the default intervals in place.
	      try
	      {
	        intgerInterval = Integer.valueOf(interval);
	      }catch(Exception e)
	      {
	        return ;
	      }
	      if (intgerInterval < 0)
	      {
	         return ;
	      }
	      
	      listIntervals.add(intgerInterval);
	   }
	   
	   // Zero is accepted as an interval and means no pause before that attempt.
	   this.retryInterval = new int[listIntervals.size()];
	   int index = 0;
	   for (Integer intgerInterval : listIntervals)
	   {
	     this.retryInterval[index] = intgerInterval;
	     index ++;
	   }

	}

	/**
	 * shutdownNow interrupts jobs still running and drops queued ones. The pool is not recreated,
	 * so a later execute is rejected by the executor.
	 */
	public void destroy() {
		super.destroy();
		this.threadPool.shutdownNow();
	}

     /**
      * Removes the job stored under the same key that execute built and interrupts it with
      * cancel(true). Nothing happens if the job already finished, because its done hook has
      * removed the entry.
      */
     public void cancel(ProcessContext<N> processContext)
     {
         setActivityLoggerToLogUtil();
         
         // The key is the activity execution id appended twice, and it must match the key built in
         // execute.
         String taskId = new StringBuilder().append(processContext.getActivityExecutionId()).append(processContext.getActivityExecutionId()).toString();
         Future<?> future = this.executingTasks.remove(taskId);
         LogUtil.trace("BW-HDFS-2000000", new String[] { new StringBuilder("Remove tasks: ").append(taskId).toString() });
         if (future != null)
           future.cancel(true);
     }
	
	 /**
	  * hdfsOperation is always rebuilt from the shared parameters. Only in Kerberos mode are the
	  * comma-separated URLs probed in order; the first one reporting "active" becomes the URL of
	  * the shared parameters, hdfsOperation and activatedURL. Without Kerberos no probe runs and
	  * activatedURL is left unchanged.
	  */
	 public void setActiveURL()  throws Exception
    {
        hdfsKerberosParameters = getSharedResource().getParameter();
        String urls = getSharedResource().getHDFSUrl();
            
        String errorMessage="";

        
        hdfsOperation = HDFSOperationFactory.getServiceInstance(hdfsKerberosParameters);
        
        if(hdfsKerberosParameters.isEnableKerberos()){

            int activatedURLCount = 0;
            for (String url : urls.split(",")) {
                // Each URL is probed on a copy of the parameters, which the jobs of other runs
                // share; they and hdfsOperation are set to the active URL only.
                KerberosParameter probeParameters = hdfsKerberosParameters.copyWithUrl(url);
                HDFSOperation probeOperation = HDFSOperationFactory.getServiceInstance(probeParameters);
                try {
                    HDFSParameter parameter = null;
                    if (hdfsKerberosParameters.isSSL()) {
                        parameter = new HDFSParameter(url,
                            hdfsKerberosParameters.getUserName(),
                            hdfsKerberosParameters.getPassword(),
                            hdfsKerberosParameters.getHDFSUrlType(), hdfsKerberosParameters.isSSL(),
                            hdfsKerberosParameters.getKeyStore(),
                            hdfsKerberosParameters.getKeyStorePassword(),
                            hdfsKerberosParameters.getTrustStore(),
                            hdfsKerberosParameters.getTrustStorePassword());
                    } else {
                        parameter = new HDFSParameter(url,
                            hdfsKerberosParameters.getUserName(),
                            hdfsKerberosParameters.getPassword(),
                            hdfsKerberosParameters.getHDFSUrlType(), hdfsKerberosParameters.isSSL());
                    }
                    
                    // The probe call uses the activity's retry settings.
                    parameter.setRetryCount(this.retryCount);
                    parameter.setRetryInterval(this.retryInterval);

                    String state = probeOperation.getSingleNodeURLStatus(url,
                        hdfsKerberosParameters.getUserName(), parameter);
                    if (state.equals("active")) {
                        hdfsKerberosParameters.setUrl(url);
                        hdfsOperation = probeOperation;
                        setActivatedURL(url);
                        activatedURLCount++;
                        break;
                    }
                } catch (Exception e) {
                    // A failing URL is skipped, and only the message of the last failure is kept
                    // for the error below.
                    errorMessage = e.getMessage();
                    System.out.println(new StringBuilder("Non activated Name node :").append(
                        url).append(", Error Message: ").append(e.getMessage()).toString());
                }
            }
            // execute matches this message text to decide whether to retry, so changing it stops
            // those retries.
            if (activatedURLCount == 0) {
                throw new java.lang.RuntimeException(new StringBuilder().append(
                    "The shared Resource URL do not have activated Name Node. Error : ")
                .append(errorMessage).toString());
            }
        }
    }
    

	/**
	 * Runs on the process thread. It resolves the active name node, marks the activity pending and
	 * hands the job to the pool, then returns without waiting for the job to finish.
	 */
	public void execute
    (
		N input, 
		ProcessContext<N> processContext, 
		AsyncActivityController asyncActivityController) throws ActivityFault 
	{
		checkSharedresource();
		configurationDebug(processContext);

        // With the default retryCount of 3 this allows 10 attempts, so up to 9 sleeps.
        int retryNum = (this.retryCount*3) + 1;
        for (int i = 0; i<retryNum; i++)
        {
         try
         {
             setActiveURL();
         }catch(Exception e ){
             // Only the no-active-name-node failure is retried; any other error is wrapped and
             // thrown at once.
             if(!e.getMessage().contains("The shared Resource URL do not have activated Name Node.")){
                 throw new java.lang.RuntimeException(e);
              }
              
             if (i+1 >= retryNum)
             {
                  throw new java.lang.RuntimeException(e);
             }
             else{
                 // The sleep index is the attempt number while it fits the array, else its
                 // remainder. With {3, 4, 5} the sleeps are 3, 4, 5, 3, 4, 5, ... seconds.
                 int currInterval = 0;
                 if ( i + 1 > this.retryInterval.length)
                 {
                   currInterval = i % this.retryInterval.length;
                 }
                 else
                 {
                   currInterval = i;
                 }
                 
                try 
                 {
                     Thread.sleep (this.retryInterval[currInterval] * 1000);
                  } catch (InterruptedException e1) {
                    // An interrupted sleep is only printed, and the next attempt still runs.
                    e1.printStackTrace();
                  }
                // no active name node yet, try again
                continue;
             }
         }
         // Reached after setActiveURL succeeds, which ends the retry loop.
         break;

        }

		long startTime = startExecution(processContext, input);
		// The timeout comes from the input, and the returned notifier is handed to the job.
		AsyncActivityCompletionNotifier notifier = asyncActivityController.setPending(getProcessTimeout(input, processContext));
		Runnable job = createJob(input, processContext, notifier,startTime);
		final String taskId = new StringBuilder().append(processContext.getActivityExecutionId()).append(processContext.getActivityExecutionId()).toString();
		// done() runs when the task finishes, fails or is cancelled. remove(key, value) drops the
		// entry only if it still maps to this task, so a newer task stored under the same key is
		// kept.
		FutureTask<Object> task = new FutureTask<Object>(job, null) {
			protected void done() {
				HDFSActivity.this.executingTasks.remove(taskId, this);
			}
		};
		
          // Stored before the job is started; the entry is removed when the job completes or by
          // cancel.
          this.executingTasks.put(taskId, task);
          this.threadPool.execute(task);
          LogUtil.trace("BW-HDFS-2000007", new String[] { this.executingTasks.keySet().toString() });
	}
	
	/**
	 * Reads the timeout child of the input. An empty or missing value means no limit
	 * (Long.MAX_VALUE), and a non-numeric one throws NumberFormatException.
	 */
	protected long getProcessTimeout(N activityInput, ProcessContext<N> processContext)
	{
		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		String timeout = getInputValueByName(activityInput, prc, "timeout");
		if (Utils.isEmpty(timeout))
			return Long.MAX_VALUE;
		return Long.parseLong(timeout);
	}

	/**
	 * Subclasses build the work run on the pool. It receives the notifier and the start time
	 * returned by startExecution.
	 */
	protected abstract Runnable createJob
	    (
	        N input, 
	        ProcessContext<N> processContext, 
	        AsyncActivityCompletionNotifier asyncActivityController,
	        long startEval);

	/**
	 * A Throwable is mapped by throwHDFSException and thrown. An HDFSResultSerXMLDocument is
	 * rebuilt into the output node, and the elapsed time is logged from its start time. Any other
	 * value becomes a BW-HDFS-5000003 fault naming it.
	 */
	public N postExecute(Serializable value, ProcessContext<N> processContext)
			throws ActivityFault 
	{
		setActivityLoggerToLogUtil();
		if (value instanceof Throwable)
			throw throwHDFSException((Throwable)value);
		
		else if( value instanceof HDFSResultSerXMLDocument) {
			try 
			{
				@SuppressWarnings("unchecked")
				N output = (N)(((SerializableXMLDocument)value).getXMLDocument(processContext.getXMLProcessingContext()));
				endExecution(processContext, output, ((HDFSResultSerXMLDocument)value).getStartTime());
				return output;
			} catch (IOException e) {
				// A document that cannot be rebuilt becomes fault BW-HDFS-5000013 with the
				// activity name.
				throw new HDFSException(activityContext, "BW-HDFS-5000013", activityContext.getActivityName());
			}
		}
		throw new HDFSException(activityContext, "BW-HDFS-5000003", new StringBuilder("Cannot Identify serializable object: ").append(value.toString()).toString());
	}
	
	/**
	 * Called by init and again by each execute. A null resource gives BW-HDFS-5000001, and an
	 * empty URL gives BW-HDFS-5000005.
	 */
	public void checkSharedresource() throws HDFSException
	{
		if (getSharedResource() == null) {
			throw new HDFSException(getActivityContext(), "BW-HDFS-5000001");
		}
		if (Utils.isEmpty(getSharedResource().getHDFSUrl())) {
			throw new HDFSException(getActivityContext(), "BW-HDFS-5000005");
		}
	}
	
	/**
	 * Maps a Throwable to a fault and returns it for the caller to throw. The branches are tested
	 * in order and the first match wins; null input returns null.
	 */
	protected  ActivityFault throwHDFSException(Throwable e)
	{
		ActivityFault exception = null;
		if (e != null)
		{
			if((e instanceof ActivityFault) || (e instanceof HDFSException))
			{
				exception = (ActivityFault)e;
			}
			else if((e instanceof BigdataResponseException)){
				try{
					BigdataResponseException ex = (BigdataResponseException)e;
					// The fault is built only in the catch below. If this call returns without
					// throwing, null is returned.
					Utils.throwHDFSException(ex);
				}catch(HDFSCommonException e1){
					exception = new HDFSException(activityContext, "BW-HDFS-5000002", e1.getObject(), new Object[] { new StringBuilder(
							String.valueOf(this.activityContext.getActivityName())).append("activity -> Status code:").append(
						    e1.getStatusCode()).append("\n").append(e1.getLocalizedMessage()).toString() });
				}
			}
			else if( (e instanceof HDFSCommonException)){
				HDFSCommonException common = (HDFSCommonException)e;
				exception = new HDFSException(activityContext, "BW-HDFS-5000003", common.getObject(), new Object[] { common.toString() });
			}
			else if(  (e instanceof Exception)){
				exception = new HDFSException(activityContext, "BW-HDFS-5000003", e, new Object[] { e.getMessage() });
			}
			else
				exception = new HDFSException(activityContext, "BW-HDFS-5000012", e.toString());
		}
		return exception;
	}
	
	/**
	 * Returns the text of the first child element with that name and no namespace, or "" when
	 * there is none. Callers therefore cannot tell an absent element from an empty one.
	 */
	protected <N> String getInputValueByName(N inputData, ProcessingContext<N> processContext, String parameterName)
	{
		Model<N> model = processContext.getModel();
		N parameter = model.getFirstChildElementByName(inputData, null, parameterName);
		if (parameter == null)
			return "";
		return model.getStringValue(parameter);
	}
	
	/**
	 * Adds <propertyName>value</propertyName> under the parent only when the value is non-empty.
	 * The variant below always adds it, even for an empty value.
	 */
	protected <N, A> void appendOptionalNode(MutableModel<N> mutableModel, N parentNode, String propertyName, String value){
		NodeFactory<N> xiFactory=mutableModel.getFactory(parentNode);
		if(Utils.isNotEmpty(value)){
			final N idNode=xiFactory.createElement("", propertyName, "");
			mutableModel.appendChild(parentNode, idNode);
			final N idNodeValue=xiFactory.createText(value);
			mutableModel.appendChild(idNode, idNodeValue);
		}
	}
	
	protected <N, A> void appendOptionalNodeWithEmptyNode(MutableModel<N> mutableModel, N parentNode, String propertyName, String value)
	{
		NodeFactory<N> xiFactory=mutableModel.getFactory(parentNode);
		final N idNode=xiFactory.createElement("", propertyName, "");
		mutableModel.appendChild(parentNode, idNode);
		final N idNodeValue=xiFactory.createText(value);
		mutableModel.appendChild(idNode, idNodeValue);
	}
	
	
	/**
	 * Returns {status code as text, body}. The body is "" when there is no entity or reading it
	 * fails.
	 */
	protected String[] formatOutputResult(ClientResponse response){
		String[] result=new String[2];
		result[0]=String.valueOf(response.getStatus());
		
		if(response.hasEntity()){
			try{
			result[1]=response.getEntity(String.class);
			} catch(Exception e){
				result[1]="";
			}
		}else{
			result[1]="";
		}
		return result;
	}
	
	/**
	 * Points the static LogUtil at this activity's logger. It is called at the start of cancel,
	 * postExecute, configurationDebug and each job run, so their traces go to this activity.
	 */
	protected  void setActivityLoggerToLogUtil() {
		LogUtil.setLogger(new HDFSLogger(this.activityLogger));
	}
	
	/**
	 * Builds a document holding one empty ActivityOutput element in the output type's namespace
	 * with prefix ns0. It returns that element, the document node's first child, for callers to
	 * fill. endDocument runs in finally, so the document is closed even if startElement throws.
	 */
	protected <N> N getOutputSchema(ProcessingContext<N> processContext) {
		FragmentBuilder<N> builder = processContext.newFragmentBuilder();
		Model<N> model = processContext.getModel();
		builder.startDocument(null, "xml");
		try {
			builder.startElement(activityContext.getActivityOutputType().getTargetNamespace(), "ActivityOutput", "ns0");
			builder.endElement();

		} finally {
			builder.endDocument();
		}

		N output = builder.getNode();
		N resultList = model.getFirstChild(output);
		return resultList;
	}
	
	/**
	 * Traces the start and serializes the input only when debug is on. It returns the current time
	 * in milliseconds, which execute passes to createJob as the start time.
	 */
	protected long startExecution(ProcessContext<N> processContext, N input){
		LogUtil.trace("BW-HDFS-300000", new String[] { new StringBuilder(
				String.valueOf(processContext.getProcessName())).append(" [")
				.append(activityContext.getActivityName()).append("] Starting")
				.toString() });
		   setActivityLoggerToLogUtil();
		   if (LogUtil.isDebugEnabled()) {
	           String serializedNode = XMLUtils.serializeNode(input, processContext.getXMLProcessingContext());
	            LogUtil.trace("BW-HDFS-2000001", new String[] { getActivityUniqueID(processContext) });
	            LogUtil.trace("BW-HDFS-2000004", new String[] { getActivityUniqueID(processContext), serializedNode });
	        }
        return System.currentTimeMillis();
	}
	
	/**
	 * Debug-only trace of the shared resource together with the settings of a Read, Write,
	 * HDFSOperation or ListFileStatus configuration. Any other type, or a null configuration, logs
	 * nothing.
	 */
	protected void configurationDebug( ProcessContext<N> processContext){
		setActivityLoggerToLogUtil();
		HDFSAbstractObject activity=getActivityConfig();
		if( activity != null &&  LogUtil.isDebugEnabled()){	
		 if(activity instanceof Read){
			LogUtil.trace("BW-HDFS-2000006",new String[]{getActivityUniqueID(processContext), new StringBuilder("{HDFS Connection").append(getSharedResource().toString()).append(" Configuration[Read AS: ").append(((Read)activity).getReadAs()).append("] }").toString()});
		 }else if(activity instanceof Write){
			LogUtil.trace("BW-HDFS-2000006",new String[]{getActivityUniqueID(processContext), new StringBuilder("{HDFS Connection").append(getSharedResource().toString()).append(" Configuration[Append: ").append(((Write)activity).isAppend()).append(", Write From: ").append(((Write)activity).getWriteType()).append(", Overwrite: ").append(((Write)activity).isOverride()).append("] }").toString()});
		 }else if(activity instanceof com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation){
			LogUtil.trace("BW-HDFS-2000006",new String[]{getActivityUniqueID(processContext), new StringBuilder("{HDFS Connection").append(getSharedResource().toString()).append(" Configuration[HDFS Operation: ").append(((com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation)activity).getHDFSOperation()).append("] }").toString()});
		 }else if(activity instanceof ListFileStatus){
		    LogUtil.trace("BW-HDFS-2000006",new String[]{getActivityUniqueID(processContext), new StringBuilder("{HDFS Connection").append(getSharedResource().toString()).append(" Configuration[]}").toString()}); 
		 }
		}
	}

	 /**
	  * Logs the output only under debug, then always traces the elapsed time endEval - startEval
	  * in milliseconds. A start of -1 logs an empty duration.
	  */
	 protected void endExecution(ProcessContext<N> processContext,N output,long startEval)
	    {
	        long endEval = System.currentTimeMillis();
	        if (LogUtil.isDebugEnabled()) {
	           String serializedNode = XMLUtils.serializeNode(output, processContext.getXMLProcessingContext());
	           LogUtil.trace("BW-HDFS-2000005", new String[] { getActivityUniqueID(processContext), serializedNode });
	           LogUtil.trace("BW-HDFS-2000002", new String[] { getActivityUniqueID(processContext) });
	        }
	        
	        LogUtil.trace("BW-HDFS-300001", new String[] { getActivityUniqueID(processContext), startEval == -1L ? "" : new StringBuilder(String.valueOf(endEval - startEval)).toString() });
	    }
	 
	   /**
	    * Builds the identifier used in trace lines, in the form "process: context(activityName)".
	    */
	   protected String getActivityUniqueID(ProcessContext<N> processContext)
	    {
	        return new StringBuilder().append(processContext.getProcessName()).append(": ").append(((Object)activityContext).toString()).append("(").append(activityContext.getActivityName()).append(")").toString();
	    }
	  
	  public abstract HDFSAbstractObject getActivityConfig();
	  public abstract WebHDFSConnectionResource getSharedResource();

      /**
       * Base for the jobs returned by createJob. It holds the notifier, the input, the process
       * context and the start time the job needs to finish.
       */
      protected abstract class HDFSBaseRunner
        implements Runnable
    {
	    protected AsyncActivityCompletionNotifier notifier =null;
	    protected N inputData=null;
	    protected ProcessContext<N> processContext=null;
	    protected long startTime=0;
	   
	    public HDFSBaseRunner(AsyncActivityCompletionNotifier notifier, N input, ProcessContext<N> processContext,long startTime) {
	       this.notifier = notifier;
	       this.inputData=input;
	       this.processContext=processContext;
	       this.startTime=startTime;
	    }
	   
	    /**
	     * Sets the logger on the pool thread and traces the thread id before the subclass work in
	     * doRun.
	     */
	    public void run()
	    {
	    
	      HDFSActivity.this.setActivityLoggerToLogUtil();
	      LogUtil.trace("BW-HDFS-2000003", new String[] { new StringBuilder().append(Thread.currentThread().getId()).toString() });
	      doRun();
	    }
	   
	   protected abstract void doRun();

     }
      
      
      /**
       * The sequence counter is static, so thread numbers are unique across every factory of this
       * class, not per activity.
       */
      static class HDFSActivityThreadFactory
      implements ThreadFactory
  {
    private static final AtomicInteger _SEQ = new AtomicInteger();
    private String prefix;
   
    protected HDFSActivityThreadFactory(Activity<?> activity) {
      // The prefix is "HDFS Activity-", the class's simple name, "@" and the activity id, "#" and
      // the activity name, then "-Thread-". newThread appends 1, 2, and so on.
      prefix = new StringBuilder().append("HDFS Activity-").append(activity.getClass().getSimpleName()).append("@").append(activity.getActivityContext().getActivityId()).append("#").append(activity.getActivityContext().getActivityName()).append("-Thread-").toString();
    }
   
    public Thread newThread(Runnable r)
    {
      return new Thread(r, new StringBuilder(prefix).append(_SEQ.incrementAndGet()).toString());
    }
  }


      /**
       * URL of the last name node that setActiveURL found active; it stays null until one is
       * found.
       */
      public String getActivatedURL() {
          return this.activatedURL;
      }


      public void setActivatedURL(String activatedURL) {
          this.activatedURL = activatedURL;
      }
}
