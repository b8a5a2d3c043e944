/*
 * Lists the status of an HDFS path and returns it as XML to the process engine. createJob returns
 * an executor that runs on its own thread. It builds a request parameter from the injected shared
 * resource and the input's path, then calls the file-status operation and parses the response text
 * into FileStatus entries. It turns each entry into a fileinfo element under the output schema
 * node, and hands the wrapped result, or any caught exception, to the completion notifier.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.runtime.exception.HDFSException;
import com.tibco.bw.palette.webhdfs.runtime.process.HDFSResultSerXMLDocument;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;

import java.util.List;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class ListFileStatusActivity<N> extends HDFSActivity<N> {
	
	@Property(name="HDFSConnection")
    public WebHDFSConnectionResource sharedResource;
	@Property
    public ListFileStatus activityConfig;
	
	@Override
	protected Runnable createJob(final N input, ProcessContext<N> processContext,
			final AsyncActivityCompletionNotifier notifier, long startTime) {
		return new ListFileStatusExecutor<N>(notifier, input, processContext, startTime);
	}
	
	/**
	 * A normal run and any Exception each end in exactly one notifier.setReady call.
	 */
	class ListFileStatusExecutor<A> extends HDFSBaseRunner{
		public ListFileStatusExecutor(AsyncActivityCompletionNotifier notifier,
				N input, ProcessContext<N> processContext, long startTime) {
			super(notifier, input, processContext, startTime);
		}

		@Override
		public void doRun() {
			try {
				HDFSParameter parameter = getInputParameter(processContext, inputData);
				ClientResponse response = hdfsOperation.getFileStatus(parameter);
				// The whole response body is read into one String before parsing, so the full
				// listing is held in memory.
				String returnReponse = response.getEntity(String.class);
				List<FileStatus> statusList = HDFSUtils.getFileStatus(returnReponse, "", parameter);
				// The start time travels in the wrapper together with the XML output, so it is
				// still available when the result is handled.
				N output = evalOutput(statusList, processContext.getXMLProcessingContext());
				HDFSResultSerXMLDocument<N> wrapper = new HDFSResultSerXMLDocument<N>(
						processContext.getXMLProcessingContext(), output,startTime);
                notifier.setReady(wrapper);
			} catch(Exception e) {
				// The exception is handed to the notifier, which makes it the activity's result;
				// it is not thrown from this thread.
				e.printStackTrace();
				notifier.setReady(e);
			}
		}
	}
	
	/**
	 * Gateway and Namenode types use the URL-based constructors, and any other type uses the
	 * data-lake constructor. It fails with BW-HDFS-5000001 when no connection is bound. It fails
	 * with BW-HDFS-5000003 when input is present but path is empty. With null input, no source
	 * path is set.
	 */
	private HDFSParameter getInputParameter(ProcessContext<N> processContext, N inputData) throws Exception {
		if(sharedResource == null) { 
			throw new HDFSException(getActivityContext(), "BW-HDFS-5000001");
		} 
		HDFSParameter hdfsParameter = null;
		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		if (sharedResource.getHDFSUrlType().equals("Gateway") || sharedResource.getHDFSUrlType().equals("Namenode")) {
			if(Utils.isEmpty(sharedResource.getHDFSUrl())) {
				throw new HDFSException(getActivityContext(), "BW-HDFS-5000005");
			}
			// hdfsKerberosParameters.isSSL() picks between the keystore/truststore constructor and
			// the plain one. The resource's own isSSL flag is passed in both cases.
			if (hdfsKerberosParameters.isSSL()) {
				hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(), sharedResource.getUserName(), sharedResource.getPassword(),
						sharedResource.getHDFSUrlType(), sharedResource.isSSL(), sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(), sharedResource.getTrustStore(), sharedResource.getTrustStorePassword());
			}
			else {
				hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(), sharedResource.getUserName(), sharedResource.getPassword(),
						sharedResource.getHDFSUrlType(),sharedResource.isSSL());
			}
			// On this branch retry settings apply whatever the input is; the data-lake branch
			// below sets them only when input is present.
			hdfsParameter.setRetryCount(retryCount);
			hdfsParameter.setRetryInterval(retryInterval);
			if(inputData != null) {
				String path = getInputValueByName(inputData, prc, "path");
				if (Utils.isEmpty(path)) {
					throw new HDFSException(activityContext, "BW-HDFS-5000003", "File name must specify.");
				}
				hdfsParameter.setSrcFilePath(path);
			} 
			hdfsParameter.setActiveURL(getActivatedURL());
		} else {
			hdfsParameter = new HDFSParameter(sharedResource.getDataLakeName(), sharedResource.getAuthenticationType(),
					sharedResource.getDirectoryTenantID(), sharedResource.getApplicationClientID(), sharedResource.getClientSecret(),
					sharedResource.getTokenExpirationTime(), sharedResource.getHDFSUrlType(), true, sharedResource.getSharedResourceName());
			if(inputData != null) {
				String path = getInputValueByName(inputData, prc, "path");
				if (Utils.isEmpty(path)) {
					throw new HDFSException(activityContext, "BW-HDFS-5000003", "File name must specify.");
				}
				hdfsParameter.setSrcFilePath(path);
				hdfsParameter.setRetryCount(retryCount);
				hdfsParameter.setRetryInterval(retryInterval);
			} 
		}
		return hdfsParameter;
	}
	
	/**
	 * Appends one fileinfo element per FileStatus to the output schema node and returns that same
	 * node; a null list returns it with no children. Numeric fields are written as decimal text,
	 * so a length of 1024 becomes "1024".
	 */
	private <N, A> N evalOutput(List<FileStatus> fileStatus, ProcessingContext<N> processContext) throws Exception {
        final N outputType = this.getOutputSchema(processContext);
        final MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
        NodeFactory<N> noteFactory = mutableModel.getFactory(outputType);
        if(null != fileStatus) {
        	for (final FileStatus fileStatu : fileStatus) {
            	N processNode = noteFactory.createElement("", "fileinfo", "");
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "accessTime", Long.toString(fileStatu.getAccessTime()));
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "blockSize", Long.toString(fileStatu.getBlockSize()));
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "length", Long.toString(fileStatu.getLength()));
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "modificationTime", Long.toString(fileStatu.getModificationTime()));
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "replication", Long.toString(fileStatu.getReplication()));
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "owner", fileStatu.getOwner());
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "type", fileStatu.getType());
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "group", fileStatu.getGroup());
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "permission", fileStatu.getPermission());
            	appendOptionalNodeWithEmptyNode(mutableModel, processNode, "pathSuffix", fileStatu.getPathSuffix());
            	mutableModel.appendChild(outputType, processNode);
    		}
            return outputType;
        }
        return outputType;
    }

	@Override
	public HDFSAbstractObject getActivityConfig() {
		return activityConfig;
	}

	@Override
	public WebHDFSConnectionResource getSharedResource() {
		return sharedResource;
	}
}
