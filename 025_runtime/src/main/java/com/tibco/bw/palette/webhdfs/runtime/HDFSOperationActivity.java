/*
 * Runs one configured WebHDFS file operation (upload, download, rename or delete) for each HDFS
 * element in the activity input and reports the outcome asynchronously. createJob hands each call
 * to an HDFSOperationExecutor, whose doRun turns the input elements into HDFSParameter objects
 * through getInputParameter. It then dispatches each one to the hdfsOperation client by the
 * configured operation and appends one HDFS result element per call to the output node. Uploads
 * choose between file and directory variants by checking the local filesystem, and downloads by
 * listing the parent directory's status on HDFS. The finished document, or the first exception,
 * goes to the completion notifier.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;
import com.tibco.bw.palette.webhdfs.runtime.exception.HDFSException;
import com.tibco.bw.palette.webhdfs.runtime.process.HDFSResultSerXMLDocument;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationType;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;

public class HDFSOperationActivity<N> extends HDFSActivity<N> {

	/**
	 * Connection shared resource that supplies URL, credentials, SSL stores or data lake settings;
	 * getInputParameter rejects a null value with BW-HDFS-5000001.
	 */
	@Property(name = "HDFSConnection")
	public WebHDFSConnectionResource sharedResource;

	/**
	 * Activity configuration; its getHDFSOperation string must name an HDFSOperationType constant
	 * for doRun to dispatch.
	 */
	@Property
	public HDFSOperation activityConfig;
	
	
	@Override
	protected Runnable createJob(N input, ProcessContext<N> pcN, AsyncActivityCompletionNotifier asyncActivityCompletionNotifier, long systemTime) {
		return new HDFSOperationExecutor<N>(asyncActivityCompletionNotifier, input, pcN, systemTime);
	}	
	
	/**
	 * Runnable for one activity invocation; it reads fields of the enclosing activity, such as
	 * sharedResource, activityConfig and hdfsOperation, so every executor shares that
	 * configuration.
	 */
	class HDFSOperationExecutor<A> extends HDFSBaseRunner {
		
		 public HDFSOperationExecutor(AsyncActivityCompletionNotifier asyncActivityCompletionNotifier, N inputData, ProcessContext<N> pc, long systemTime) {
             super(asyncActivityCompletionNotifier,inputData,pc,systemTime);
		 }

		
		
@Override
public void 	doRun(){

	

try{
	// All input entries are parsed and validated before any HDFS call, so a bad value in a later
	// entry stops the run before the first operation starts.
	List <HDFSParameter> operationFileList=getInputParameter(processContext,inputData);
	ClientResponse response = null;

	N outputType = getOutputSchema(processContext.getXMLProcessingContext());
	for (HDFSParameter parameter : operationFileList) {
		// The operation is looked up again for each entry; Enum.valueOf throws
		// IllegalArgumentException for an unknown name, which the catch below passes to the
		// notifier.
		switch (HDFSOperationType.valueOf(activityConfig.getHDFSOperation())) {

		case PUT_LOCAL_TO_HDFS:
			// A local source path that does not exist makes isDirectory throw
			// FileNotFoundException, ending the whole run.
			if (isDirectory(parameter.getSrcFilePath()))
				response = hdfsOperation.putLocalDirToHDFS(parameter);
			else 
				response = hdfsOperation.putLocalFileToHDFS(parameter);
			break;
		case GET_HDFS_TO_LOCAL:
				// This costs an extra status request against the source's parent directory before
				// the transfer itself.
				if (isHDFSDirectory(parameter.getSrcFilePath())) 
					response = hdfsOperation.getHDFSDirToLocal(parameter);
				else 
					response = hdfsOperation.getHDFSFileToLocal(parameter);
			break;
		
		case RENAME_HDFS: 
						
			response = hdfsOperation.renameHDFSFile(parameter);
			break;
		case DELETE_FROM_HDFS:
			response = hdfsOperation.deleteHDFSFile(parameter);
			break;
			
	    // Reached only for an enum constant that has no case above, reported with code
	    // BW-HDFS-5000004.
	    default: {
	    	throw new HDFSException(activityContext, "BW-HDFS-5000004", activityConfig.getHDFSOperation());
	    }
	}
		
		if (response == null)
			throw new HDFSException(activityContext, "BW-HDFS-5000003", "Response is null");
		
		// formatOutputResult supplies the status at index 0 and the message at index 1, which
		// addHDFSNode reads by position.
		String[] msgArr = formatOutputResult(response);

		// One HDFS element is appended per input entry, so results keep the input order; if a
		// later entry fails, the catch reports only the exception and earlier operations are not
		// undone here.
		addHDFSNode(outputType, processContext.getXMLProcessingContext(),
				msgArr);
	}
	
	
	

	
	// Built only after the loop finishes; with no HDFS input elements it wraps an output node that
	// has no result children.
	HDFSResultSerXMLDocument<N> wrapper=new HDFSResultSerXMLDocument<>(processContext.getXMLProcessingContext(), outputType,startTime);
	
	notifier.setReady(wrapper);
}catch (Exception e){
	e.printStackTrace();
	// The exception replaces any result, so the caller sees the failure instead of partial output.
	notifier.setReady(e);
}


	} 
	



	/**
	 * Lists the parent directory and returns true only if an entry matching srcFilePath is a
	 * directory; a path with no matching entry yields false and is treated as a file.
	 */
	private boolean isHDFSDirectory(String srcFilePath) throws Exception {
		HDFSParameter hdfsparameter = createInputForStatus(srcFilePath);

		ClientResponse response =	hdfsOperation.getFileStatus(hdfsparameter);
		String returnReponse = response.getEntity(String.class);
		List<FileStatus> statusList = HDFSUtils.getFileStatus(returnReponse, "",
				hdfsparameter);

		for (FileStatus fileStatus : statusList) {
			if (isSourceFile(hdfsparameter,fileStatus,srcFilePath) && fileStatus.isDirectory()) {
				return true;
			}
		}
		return false;
	}



	// Matches the status entry's path, relative to the parent directory, against the requested path
	private boolean isSourceFile(HDFSParameter hdfsparameter, FileStatus fileStatus, String srcFilePath) {
		if(hdfsparameter.getSrcFilePath()==null||hdfsparameter.getSrcFilePath().isEmpty()){
			srcFilePath=new StringBuilder("/").append(srcFilePath).toString();
		}
		// The root parent "/" becomes "" so no double slash forms. For "/data/in/a.txt" the parent
		// is "/data/in", so the entry path must equal "/a.txt" ignoring case; for "a.txt" both
		// sides reduce to "/a.txt".
		if((("/".equals(hdfsparameter.getSrcFilePath()) ? "" : hdfsparameter.getSrcFilePath()).concat(fileStatus.getAbsolutepath())).equalsIgnoreCase(srcFilePath))
		{
			return true;
		}else {
			return false;
		}
		
		
	}



	/**
	 * Builds a connection-only parameter the same way getInputParameter does, then points its
	 * source path at the parent of the path being checked.
	 */
	private HDFSParameter createInputForStatus(String path) {
		HDFSParameter hdfsParameter = null;

		if (sharedResource.getHDFSUrlType().equals("Gateway")||sharedResource.getHDFSUrlType().equals("Namenode")) {

			// The SSL variant is chosen by hdfsKerberosParameters, while the flag passed in comes
			// from the shared resource.
			if (hdfsKerberosParameters.isSSL()) {

				hdfsParameter = new HDFSParameter(
						sharedResource.getHDFSUrl(),
						sharedResource.getUserName(),
						sharedResource.getPassword(),
						sharedResource.getHDFSUrlType(),
						sharedResource.isSSL(),
						sharedResource.getKeyStore(),
						sharedResource.getKeyStorePassword(),
						sharedResource.getTrustStore(),
						sharedResource.getTrustStorePassword());
			} else {
				hdfsParameter = new HDFSParameter(
						sharedResource.getHDFSUrl(),
						sharedResource.getUserName(),
						sharedResource.getPassword(),
						sharedResource.getHDFSUrlType(), sharedResource.isSSL());
			}
			hdfsParameter.setActiveURL(getActivatedURL());

			
		} else {
			// Any URL type other than Gateway or Namenode takes the data lake credentials branch.
			hdfsParameter = new HDFSParameter(
					
					sharedResource.getDataLakeName(),
					sharedResource.getAuthenticationType(),
					sharedResource.getDirectoryTenantID(),
					sharedResource.getApplicationClientID(),
					sharedResource.getClientSecret(),
					sharedResource.getTokenExpirationTime(),
					sharedResource.getHDFSUrlType(),true,sharedResource.getSharedResourceName());
		}
		
		hdfsParameter.setRetryCount(retryCount);
		hdfsParameter.setRetryInterval(retryInterval);
		
		// The parent is everything before the last "/", so "/data/in/a.txt" gives "/data/in" and
		// "a.txt" gives "", which takes the leading-slash branch in isSourceFile. A path like
		// "/a.txt" gives "/", the root, not "" (the user's home directory).
		if (path.lastIndexOf("/", path.length() - 1) >= 0 ) 	{
			hdfsParameter.setSrcFilePath(path.substring(0,
					Math.max(path.lastIndexOf("/", path.length() - 1), 1)));
		}else{
			hdfsParameter.setSrcFilePath("");
		}

		return hdfsParameter;
	}



	/**
	 * Checks the local filesystem, not HDFS; a missing path throws FileNotFoundException without a
	 * message instead of returning false.
	 */
	private boolean isDirectory(String srcFilePath) throws Exception {

		File file = new File(srcFilePath);
		if(file!=null && !file.exists()){
			throw new FileNotFoundException();
		} 
		if(file!=null && file.isDirectory()){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * The type parameters shadow the class's own N and A; args must hold at least two entries.
	 */
	private <N, A> void addHDFSNode(N outputType,
			ProcessingContext<N> processContext, String[] args) throws Exception {

		MutableModel<N> mutableModel = processContext.getMutableContext()
				.getModel();
		// The element is created with empty namespace URI and prefix, then filled with status and
		// msg before being attached to the output.
		N HDFS =   mutableModel.getFactory(outputType)
				.createElement("", "HDFS", "");

		appendOptionalNode(mutableModel, HDFS, "status", args[0] );
		appendOptionalNodeWithEmptyNode(mutableModel, HDFS, "msg", args[1]);
	
		mutableModel.appendChild(outputType, HDFS);
	}
	
	
	/**
	 * Returns one parameter per HDFS child of the input, and an empty list when there are none,
	 * which skips the URL check below.
	 */
	private List <HDFSParameter> getInputParameter( ProcessContext<N> pc,N inputData) throws Exception {

		if (sharedResource == null)
			throw new HDFSException(getActivityContext(), "BW-HDFS-5000001");

		ProcessingContext<N> prc = pc
				.getXMLProcessingContext();
		N hdfsXiNode = null;
		Model<N> model = prc.getModel();
		HDFSParameter hdfsParameter = null;

		List <HDFSParameter> parameterList = new ArrayList<HDFSParameter>();
		Iterator<N> hdfsNodeIterator = model.getChildElementsByName(
				inputData,null, "HDFS").iterator();
				
		
		while (hdfsNodeIterator.hasNext()) {
			
			// A new parameter object is built per entry so settings from one entry never carry
			// into the next.
			if (sharedResource.getHDFSUrlType().equals("Gateway")||sharedResource.getHDFSUrlType().equals("Namenode")) {
			
				if (Utils.isEmpty(sharedResource.getHDFSUrl())) {
					throw new HDFSException(getActivityContext(), "BW-HDFS-5000005");
				}
				if (hdfsKerberosParameters.isSSL()) {
					hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(),
							sharedResource.getUserName(),
							sharedResource.getPassword(),
							sharedResource.getHDFSUrlType(),
							sharedResource.isSSL(),
							sharedResource.getKeyStore(),
							sharedResource.getKeyStorePassword(),
							sharedResource.getTrustStore(),
							sharedResource.getTrustStorePassword());
				} else {
					hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(),
							sharedResource.getUserName(),
							sharedResource.getPassword(),
							sharedResource.getHDFSUrlType(),
							sharedResource.isSSL());
				}
				hdfsParameter.setActiveURL(getActivatedURL());

				
			} else {
				hdfsParameter = new HDFSParameter(
						
						sharedResource.getDataLakeName(),
						sharedResource.getAuthenticationType(),
						sharedResource.getDirectoryTenantID(),
						sharedResource.getApplicationClientID(),
						sharedResource.getClientSecret(),
						sharedResource.getTokenExpirationTime(),
						sharedResource.getHDFSUrlType(),true,sharedResource.getSharedResourceName());
			}
			
			hdfsParameter.setRetryCount(retryCount);
			hdfsParameter.setRetryInterval(retryInterval);
			
			hdfsXiNode = hdfsNodeIterator.next();

			String override = getInputValueByName(hdfsXiNode, prc, "overwrite");
			String block = getInputValueByName(hdfsXiNode, prc, "blockSize");
			String replica = getInputValueByName(hdfsXiNode, prc, "replication");
			String perm = getInputValueByName(hdfsXiNode, prc, "permission");
			String buffer = getInputValueByName(hdfsXiNode, prc, "bufferSize");
			String srcFile = getInputValueByName(hdfsXiNode, prc, "sourceFilePath");
			String destFile = getInputValueByName(hdfsXiNode, prc, "destinationFilePath");
			String off = getInputValueByName(hdfsXiNode, prc, "offset");
			String len = getInputValueByName(hdfsXiNode, prc, "length");
			String rec = getInputValueByName(hdfsXiNode, prc, "recursive");
				
			// Only one trailing slash is removed: "/data/in/" becomes "/data/in", but "/data//"
			// becomes "/data/".
			if(srcFile.endsWith("/")){
				srcFile = srcFile.substring(0, srcFile.length() - 1);
			}
			

			hdfsParameter.setSrcFilePath(srcFile);
			// An empty destination is stored as "", so later code never sees null here.
			if(Utils.isEmpty(destFile)){
				hdfsParameter.setDestFilePath("");
			}else{
					
				if(destFile.endsWith("/")){
					destFile = destFile.substring(0, destFile.length() - 1);
				}
				
				hdfsParameter.setDestFilePath(destFile);
			}
		
			if (Utils.isNotEmpty(override)) {
				hdfsParameter.setOverwrite(Boolean.parseBoolean(override));
			}
			if (Utils.isNotEmpty(block)) {
				// Each numeric field is parsed and checked by CommonUtils before being set; a
				// non-numeric value throws NumberFormatException, which doRun catches.
				CommonUtils.checkBlockSize(activityContext,
						Long.parseLong(block));
				hdfsParameter.setBlocksize(Long.parseLong(block));
			}
			if (Utils.isNotEmpty(replica)) {
				CommonUtils.checkReplication(activityContext,
						Short.parseShort(replica));
				hdfsParameter.setReplication(Short.parseShort(replica));
			}
			if (Utils.isNotEmpty(perm)) {
				// Permission is parsed only for the range check; the original string, such as
				// "755", is stored.
				CommonUtils.checkPermission(activityContext,
						Integer.parseInt(perm));
				hdfsParameter.setPermission(perm);
			}
			if (Utils.isNotEmpty(buffer)) {
				CommonUtils.checkBufferSize(activityContext,
						Integer.parseInt(buffer));
				hdfsParameter.setBuffersize(Integer.parseInt(buffer));
			}
			if (Utils.isNotEmpty(off)) {
				CommonUtils.checkOffset(activityContext,
								Long.parseLong(off));
				hdfsParameter.setOffset(Long.parseLong(off));
			}
			if (Utils.isNotEmpty(len)) {
				CommonUtils.checkLength(activityContext,
								Long.parseLong(len));
				hdfsParameter.setLength(Long.parseLong(len));
			}			
			
			if (Utils.isNotEmpty(rec)) {
				
				hdfsParameter.setRecursive(Boolean.parseBoolean(rec));
			}	
			
				
				parameterList.add(hdfsParameter);
			}
		
		return parameterList;
		
	}
	
	
}
	


	/**
	 * Exposes the injected configuration to the base class, which reads it through this accessor.
	 */
	@Override
	public HDFSAbstractObject getActivityConfig() {
		return activityConfig;
	}
	

	/**
	 * Exposes the injected connection resource to the base class.
	 */
	@Override
	public WebHDFSConnectionResource getSharedResource() {
		return sharedResource;
	}



}
