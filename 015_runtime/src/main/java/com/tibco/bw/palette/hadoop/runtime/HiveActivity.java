/*
 * Runs Hive work through an HCatalog connection built from the shared resource, either as a script
 * or as a file, and each input value overrides the matching configured default. Without waiting,
 * the output holds only the job id taken from the submit response. With waiting, a status
 * directory is required and a job scheduler thread is stored under the process id in the inherited
 * runner map. That thread is then started and waited on. Next, stdout (or, on job error, stderr)
 * under the status directory is read from HDFS. The stdout text becomes the output content, while
 * the stderr text becomes the exception message.
 */
package com.tibco.bw.palette.hadoop.runtime;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.runtime.exception.HadoopException;
import com.tibco.bw.palette.hadoop.runtime.log.HadoopLogger;
import com.tibco.bw.palette.hadoop.runtime.process.HadoopProcessContext;
import com.tibco.bw.palette.hadoop.runtime.util.HadoopCommonUtils;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.hadoop.runtime.HCatalogConnectionResource;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.rest.HcatJobListener;
import com.tibco.plugin.hadoop.rest.HcatJobSheduler;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogHiveOperation;
import com.tibco.plugin.hadoop.rest.helper.HiveHelper;
import com.tibco.plugin.hadoop.rest.helper.JobHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;

/**
 * N is the node type of the XML model used for both the activity input and the output built here.
 */
public class HiveActivity<N> extends HadoopWaitforActivity<N> {

	/**
	 * Design-time settings: file or script mode, the wait flag, defines, status directory, file
	 * name and script text, each used as a fallback when the input leaves it empty.
	 */
	@Property
	public Hive activityConfig;
	
	/**
	 * Supplies the HCatalog and HDFS URLs, credentials, URL type, SSL flag and key and trust
	 * stores used for every connection made here.
	 */
	@Property(name = "HCatalogConnection")
	public HCatalogConnectionResource sharedResource;

	@Override
	protected N eval(N activityInput, HadoopProcessContext<N> hpc) throws Throwable {
		HcatalogHiveOperation operation = null;
		// The SSL branch differs only by also passing the key store and trust store with their
		// passwords.
		if(sharedResource.isSSL()){
			operation = new HcatalogHiveOperation(new HcatalogConnectionConfigration(
					sharedResource.getHCatalogURL(), sharedResource.getUserName(), 
					sharedResource.getPassword(), sharedResource.getHcatalogUrlType(), sharedResource.isSSL(),
					sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(), 
					sharedResource.getTrustStore(), sharedResource.getTrustStorePassword(),
					hadoopKerberosParameter));	
		}else{
			operation = new HcatalogHiveOperation(new HcatalogConnectionConfigration(
					sharedResource.getHCatalogURL(), sharedResource.getUserName(), 
					sharedResource.getPassword(), sharedResource.getHcatalogUrlType(), sharedResource.isSSL(),
					hadoopKerberosParameter));
		}
		ProcessingContext<N> prc = hpc.getProcessContext().getXMLProcessingContext();
		Model<N> model = prc.getModel();
		boolean isFileBase = activityConfig.isIsFileBase();
		boolean isWaitForResult = activityConfig.isWaitForResult();

		// Input defines replace the configured ones wholesale; the configured string is parsed
		// only when the input gives null or an empty map, so the two are never merged.
		Map<String, String> defines = getInputDefines(model, activityInput);
		if(defines == null || defines.size() == 0){
			defines = HadoopCommonUtils.getKeyValueMap(activityConfig.getDefine());
		}
		String status_dir = getInputValueByName(activityInput, model, "StatusDirectory");
		if(Utils.isEmpty(status_dir)){
			status_dir = activityConfig.getStatusDir();
		}
		// Checked before any submission, so a waiting run without a status directory fails with
		// BW-Hadoop-5000008 and no job is started.
		if(isWaitForResult){
			if(Utils.isEmpty(status_dir)){
				throw new HadoopException(getActivityContext(),
						"BW-Hadoop-5000008");
			}
		}
		String response = null;

		try {
			// The mode comes from the configuration only; an empty value in both input and
			// configuration throws BW-Hadoop-5000010 for a file or BW-Hadoop-5000009 for a script.
			if(isFileBase){//hive file
				String fileName = getInputValueByName(activityInput, model, "HiveFile");
				if(Utils.isEmpty(fileName)){
					fileName = activityConfig.getHiveFile();
				}
				if(Utils.isEmpty(fileName)){
					throw new HadoopException(getActivityContext(),
							"BW-Hadoop-5000010");
				}
				response = operation.executeFile(fileName, defines, status_dir);
			}else{
				String hiveScript = getInputValueByName(activityInput, model, "HiveScript");
				if(Utils.isEmpty(hiveScript)){
					hiveScript = activityConfig.getHiveEditor();
				}
				if(Utils.isEmpty(hiveScript)){
					throw new HadoopException(getActivityContext(),
							"BW-Hadoop-5000009");
				}
				response = operation.execute(hiveScript, defines, status_dir);
			}
		}catch(Exception e){
			// Every exception from the try block is passed through throwHadoopException, including
			// the HadoopExceptions raised there for a missing file or script.
			throw throwHadoopException(e);
		}
		N output = null;
		if(isWaitForResult){
			List<String> job = new ArrayList<String>();
			// The scheduler receives a list with exactly one job id, parsed from the submit
			// response.
			job.add(HiveHelper.getHiveId(response));
			ClientResponse hdfsresponse = null;
			// The HDFS URL is needed to read stdout or stderr, but it is checked only here, after
			// the job has already been submitted.
			if(Utils.isEmpty(sharedResource.getHDFSUrl())){
				throw new BigDataException("BW-Hadoop-5000007");
			}
			HDFSParameter parameter = null;
			// The choice between the two HDFS parameter forms follows
			// hdfsKerberosParameter.isSSL(), while the SSL flag passed inside comes from the
			// shared resource.
			if(hdfsKerberosParameter.isSSL()){
				parameter = new HDFSParameter(
						sharedResource.getHDFSUrl(), sharedResource.getHDFSUserName(),
						sharedResource.getPassword(), sharedResource.getHcatalogUrlType(),sharedResource.isSSL(),
						sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(),
						sharedResource.getTrustStore(), sharedResource.getTrustStorePassword());
			}else{
				parameter = new HDFSParameter(
						sharedResource.getHDFSUrl(), sharedResource.getHDFSUserName(),
						sharedResource.getPassword(), sharedResource.getHcatalogUrlType(),sharedResource.isSSL());
			}
			// A second HCatalog configuration, built the same way as the one used for submission,
			// is handed to the scheduler.
			HcatalogConnectionConfigration connectionConfigration = null;
			if(sharedResource.isSSL()){
				connectionConfigration = new HcatalogConnectionConfigration(
						sharedResource.getHCatalogURL(), sharedResource.getUserName(), 
						sharedResource.getPassword(), sharedResource.getHcatalogUrlType(),sharedResource.isSSL(),
						sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(), 
						sharedResource.getTrustStore(), sharedResource.getTrustStorePassword(),
						hadoopKerberosParameter);	
			}else{
				connectionConfigration = new HcatalogConnectionConfigration(
						sharedResource.getHCatalogURL(), sharedResource.getUserName(), 
						sharedResource.getPassword(),sharedResource. getHcatalogUrlType(), sharedResource.isSSL(),
						hadoopKerberosParameter);
			}
			
			HcatJobSheduler runner = new HcatJobSheduler(
					connectionConfigration, job,
					Long.parseLong("5000"),
					new HadoopLogger(activityLogger));
			// The runner is registered before start so that cancel or destroy can interrupt it
			// while waitforComplete blocks this thread.
			addRunner(hpc.getProcessId(),runner);
			// The listener is added before start, so a job that ends at once is still reported; the
			// listener reports failure, kill or error to the process notifier and removes the runner on interrupt.
			runner.addJobListener(new HiveWaitForJobCompletionListener(hpc));
			runner.start();
			runner.waitforComplete();
			Map<String, HcatJob> maps = runner.getJobMap();
			if (maps == null || maps.isEmpty()){
				throw new BigDataException(
						"BW-Hadoop-5000006",
						"Wait for hive completion error, job info empty");
			}
			// Only the first job entry is read, which matches the single id placed in the list.
			HcatJob jobResult = maps.values().iterator().next();
			if(JobHelper.hasError(jobResult) ){
				// For example, "/tmp/st/" and "/tmp/st" both give "/tmp/st/stderr"; the stderr
				// text becomes the message of the thrown exception.
				if(status_dir.endsWith("/")){
					parameter.setSrcFilePath(status_dir+"stderr");
				}else{
					parameter.setSrcFilePath(status_dir+"/stderr");
				}
				hdfsresponse = HDFSOperationFactory.getServiceInstance(hdfsKerberosParameter).readHDFSFile(parameter);
				String returnReponse = hdfsresponse.getEntity(String.class);
				throw new BigDataException(
						"BW-Hadoop-5000006",
						returnReponse);
			}
			if(status_dir.endsWith("/")){
				parameter.setSrcFilePath(status_dir+"stdout");
			}else{
				parameter.setSrcFilePath(status_dir+"/stdout");
			}
			hdfsresponse = HDFSOperationFactory.getServiceInstance(hdfsKerberosParameter).readHDFSFile(parameter);
			// The submit response length serves only as the starting capacity of the buffer, not
			// as a limit.
			String returnReponse = getStringContent(hdfsresponse,response.length());
			output = buildOutput(hpc.getProcessContext().getXMLProcessingContext(), returnReponse, isWaitForResult);
		}else{
			//set id to xml instance
			output = buildOutput(hpc.getProcessContext().getXMLProcessingContext(), HiveHelper.getHiveId(response),isWaitForResult);

		}
		// Removal happens only on normal completion; an exception above skips this, leaving the
		// entry to cancel, destroy or the listener's interrupt handler.
		if(isWaitForResult){
			removeRunner(hpc.getProcessId());
		}
		return output;
	}

	/**
	 * Reads the whole entity as UTF-8 text, returning "" for a null response; the stream is closed
	 * in finally even if decoding fails.
	 */
	public String getStringContent(ClientResponse response,int lenght) throws IOException {
		if(response == null){
			return "";
		}
		InputStream reader = response.getEntityInputStream();
		StringBuffer sb = new StringBuffer(lenght);
		char[] c = new char[8192];
		int read = 0;
		try {
			InputStreamReader in = new InputStreamReader(reader, "UTF-8");
			while ((read = in.read(c)) != -1) {
				// The stream is decoded as UTF-8 by a single reader, so multi-byte characters
				// are kept whole across buffer boundaries.
				sb.append(c, 0, read);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
	
	/**
	 * Adds one optional child to the output schema node: "content" holding the stdout text when
	 * waiting, otherwise "jobId" holding the submitted id.
	 */
	private N buildOutput(ProcessingContext<N> processingContext, String returnReponse, boolean isWaitForResult) {
		MutableModel<N> mutableModel = processingContext.getMutableContext().getModel();// Load the Mutable Model.
		
		N outputType = getOutputSchema(processingContext);
		if (isWaitForResult) {
			appendOptionalNode(mutableModel, outputType, "content", returnReponse);
		}else{
			appendOptionalNode(mutableModel, outputType, "jobId", returnReponse);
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
	
	/**
	 * Turns scheduler events into process outcomes: exceptions and failed or killed jobs complete
	 * the process notifier with an error.
	 */
	private class HiveWaitForJobCompletionListener implements HcatJobListener {
		private HadoopProcessContext<N> hpc;
		public HiveWaitForJobCompletionListener(HadoopProcessContext<N> hpc){
			this.hpc = hpc;
		}
		@Override
		public void onException(Exception e) {
			hpc.getNotifier().setReady(e);
		}

		@Override
		public void onJobFailedOrKilled(HcatJob job) {
			hpc.getNotifier().setReady(new RuntimeException("Job "+job.getId()+"execute has failed or been killed!!"));
		}

		@Override
		public void onInterrupted(Collection<HcatJob> returnedEvents) {
			// Drops this process's entry so an interrupted wait does not leave a stale runner in
			// the shared map.
			removeRunner(hpc.getProcessId());
		}
	}
}
