/*
 * Writes or appends content to an HDFS file as an asynchronous activity. createJob resolves an
 * optional Java object from a claim-check key in the input and wraps it in a WriteExecutor. The
 * executor builds an HDFSParameter from the shared connection resource and the input fields, calls
 * append or write on hdfsOperation depending on the configuration, and turns the HTTP status and
 * body into an output XML document handed to the notifier. Failures at any step go to the notifier
 * instead of propagating. When the append-single-thread property is on, init replaces the thread
 * pool with a single-thread executor kept in the static pools map.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;
import com.tibco.bw.palette.webhdfs.runtime.exception.HDFSException;
import com.tibco.bw.palette.webhdfs.runtime.exception.MessageCode;
import com.tibco.bw.palette.webhdfs.runtime.exception.PluginException;
import com.tibco.bw.palette.webhdfs.runtime.process.HDFSResultSerXMLDocument;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ActivityResource;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SerializableActivityResource;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.genxdm.ProcessingContext;
import org.genxdm.exceptions.AtomCastException;
import org.genxdm.mutable.MutableModel;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.TypedModel;
import org.genxdm.typed.types.AtomBridge;

public class WriteActivity<N, A> extends HDFSActivity<N> {

	/**
	 * Connection settings injected under the property name HDFSConnection; when it is null,
	 * getInputParameter raises HDFS_CONNECTION_INVALID before doing anything else.
	 */
	@Property(name = "HDFSConnection")
	public WebHDFSConnectionResource sharedResource;

	/**
	 * Design-time configuration that supplies the append flag, the write type and the overwrite
	 * default used when the input leaves overwrite empty.
	 */
	@Property
	public Write activityConfig;
	
	/**
	 * The only key ever stored is the constant "poolName", so this map holds at most one executor,
	 * and every WriteActivity that enables the property shares it; their writes therefore run one
	 * at a time.
	 */
	public final static HashMap<String, ExecutorService> pools = new HashMap<String, ExecutorService>();


	@Override
	public void init() throws ActivityLifecycleFault {
		// The base init runs first so that its pool setup is in place before this method may
		// replace threadPool.
		super.init();
		if (TRAPropertyUtils.isAppendSingleThreadOn()) {
			String poolName = "poolName";
			threadPool = pools.get(poolName);
			// The executor is created by the first init that finds none, and later instances reuse
			// it instead of making their own.
			if (threadPool == null) {
				threadPool = Executors.newSingleThreadExecutor(new HDFSActivityThreadFactory(this));
				pools.put(poolName, threadPool);
			}
		}
	}

	@Override
	protected Runnable createJob(N input, ProcessContext<N> processContext, AsyncActivityCompletionNotifier notifier,
			long startTime) {
		// The claim-check lookup runs here, with the caller's process context, before the job is
		// queued; the executor receives only the resolved object or null.
		Object object = getObjectReference(input, processContext, "inputStreamObject");
		return new WriteExecutor(notifier, input, processContext, object, startTime);
	}

	class WriteExecutor<A> extends HDFSBaseRunner {
		private Object objectRef;

		public WriteExecutor(AsyncActivityCompletionNotifier notifier, N input, ProcessContext<N> processContext,
				Object objectRef, long startTime) {
			super(notifier, input, processContext, startTime);
			this.objectRef = objectRef;
		}

		public void doRun() {
			try {
				HDFSParameter parameter = getInputParameter(processContext, inputData, objectRef);
				ClientResponse response = null;
				// Both operations take the same parameter; only the configured append flag decides
				// which one is called.
				if (activityConfig.isAppend()) {
					response = hdfsOperation.appendToHDFS(parameter);
				} else
					response = hdfsOperation.writeToHDFS(parameter);
				// The two-element result becomes the status and msg output nodes, and the document
				// is wrapped with the start time before completing the activity.
				String[] msgArr = formatOutputResult(response);
				N output = evalOutput(inputData, processContext.getXMLProcessingContext(), msgArr);
				HDFSResultSerXMLDocument<N> wrapper = new HDFSResultSerXMLDocument<N>(
						processContext.getXMLProcessingContext(), output, startTime);
				notifier.setReady(wrapper);
			} catch (Throwable e) {
				e.printStackTrace();
        		notifier.setReady(e);
			}
		}
	}

	@Override
	protected String[] formatOutputResult(ClientResponse response) {
		// Always returns two strings: index 0 is the HTTP status, e.g. "201", and index 1 is the
		// body, or "" when there is no entity or reading it throws, so evalOutput can index both
		// safely.
		String[] result = new String[2];
		result[0] = String.valueOf(response.getStatus());
		if (response.hasEntity()) {
			try {
				result[1] = response.getEntity(String.class);
			} catch (Exception e) {
				result[1] = "";
			}
		} else
			result[1] = "";
		return result;
	}

	private HDFSParameter getInputParameter(ProcessContext<N> processContext, N inputData, Object objectRef)
			throws Exception {
		if (sharedResource == null) {
			throw new HDFSException(getActivityContext(), MessageCode.HDFS_CONNECTION_INVALID);
		}
		HDFSParameter hdfsParameter = null;
		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
        // Gateway and Namenode connections need a URL and get an active URL; any other type is
        // built from data lake name, tenant, client ID, secret and token expiry instead.
        if (sharedResource.getHDFSUrlType().equals("Gateway") || sharedResource.getHDFSUrlType().equals("Namenode")) {
			if (Utils.isEmpty(sharedResource.getHDFSUrl())) {
				throw new HDFSException(getActivityContext(), MessageCode.HDFS_URL_EMPTY);
			}
			// The inherited hdfsKerberosParameters decides whether keystore and truststore
			// settings are passed, while the SSL flag itself comes from the shared resource.
			if (hdfsKerberosParameters.isSSL()) {
				hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(), sharedResource.getUserName(),
						sharedResource.getPassword(), sharedResource.getHDFSUrlType(), sharedResource.isSSL(),
						sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(),
						sharedResource.getTrustStore(), sharedResource.getTrustStorePassword());
			} else {
				hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(), sharedResource.getUserName(),
						sharedResource.getPassword(), sharedResource.getHDFSUrlType(), sharedResource.isSSL());
			}
			hdfsParameter.setActiveURL(getActivatedURL());
		} else {
			hdfsParameter = new HDFSParameter(sharedResource.getDataLakeName(), sharedResource.getAuthenticationType(),
					sharedResource.getDirectoryTenantID(), sharedResource.getApplicationClientID(),
					sharedResource.getClientSecret(), sharedResource.getTokenExpirationTime(),
					sharedResource.getHDFSUrlType(), true, sharedResource.getSharedResourceName());
		}
		// Retry settings are applied for every connection type.
		hdfsParameter.setRetryCount(retryCount);
		hdfsParameter.setRetryInterval(retryInterval);
		// Without input the parameter carries only connection and retry settings; no file name or
		// content is checked.
		if (inputData != null) {
			String overwrite = getInputValueByName(inputData, prc, "overwrite");
			String blockSize = getInputValueByName(inputData, prc, "blockSize");
			String replication = getInputValueByName(inputData, prc, "replication");
			String permission = getInputValueByName(inputData, prc, "permission");
			String buffersize = getInputValueByName(inputData, prc, "bufferSize");

			String fileName = getInputValueByName(inputData, prc, "fileName");
			String fileContent = getInputValueByName(inputData, prc, "fileContent");
			String srcFilePath = getInputValueByName(inputData, prc, "sourceFilePath");
			String inputStreamObecjt = getInputValueByName(inputData, prc, "inputStreamObject");

			byte[] binaryDatas = getBinaryInputValueByName(inputData, prc, "binaryData");
			
			// A file name is required for every write type and becomes the destination path.
			if (Utils.isEmpty(fileName)) {
				throw new PluginException(activityContext, "File name must specify.");
			}
			
			String writeFrom = activityConfig.getWriteType();
			
			// The configured write type chooses which single content input is validated and used;
			// the other content fields are ignored, and a type other than these three sets no
			// content.
			if ("binary".equals(writeFrom)){
				if (binaryDatas == null || binaryDatas.length <= 0) {
					throw new PluginException(activityContext, "binaryData Content cannot empty.");
				}
				hdfsParameter.setBinaryContent(binaryDatas);
			} else if ("text".equals(writeFrom)) {
				if (Utils.isEmpty(fileContent)) {
					throw new PluginException(activityContext, "File Content cannot empty.");
				}
				hdfsParameter.setStringContent(fileContent);
			} else if ("StreamObject".equals(writeFrom)) {
				if (Utils.isEmpty(inputStreamObecjt)) {
					throw new PluginException(activityContext, "Input stream cannot empty.");
				}
				// The claim-check string must be non-empty, but when it resolves to no object, no
				// stream is set and no error is raised here.
				if (objectRef != null) {
					if (!(objectRef instanceof InputStream)) {
						throw new PluginException(activityContext,
								"Invalid object refenrece, please specify an input stream object.");
					}
					hdfsParameter.setWriteFromObject((InputStream) objectRef);
				}
			}

			// An input value overrides the configuration; Boolean.parseBoolean yields true only
			// for "true" in any case, so "yes" becomes false.
			if (Utils.isNotEmpty(overwrite)) {
				hdfsParameter.setOverwrite(Boolean.parseBoolean(overwrite));
			} else {
				hdfsParameter.setOverwrite(activityConfig.isOverride());
			}
			// Each numeric input is parsed and passed to the matching CommonUtils check before it
			// is stored; a non-numeric value throws NumberFormatException, which doRun reports.
			if (Utils.isNotEmpty(blockSize)) {
				CommonUtils.checkBlockSize(activityContext, Long.parseLong(blockSize));
				hdfsParameter.setBlocksize(Long.parseLong(blockSize));
			}
			if (Utils.isNotEmpty(replication)) {
				CommonUtils.checkReplication(activityContext, Short.parseShort(replication));
				hdfsParameter.setReplication(Short.parseShort(replication));
			}
			if (Utils.isNotEmpty(permission)) { 
				// The permission is parsed as a decimal int only for the check and is stored as
				// the original string, so "755" is checked as 755 and sent as "755".
				CommonUtils.checkPermission(activityContext, Integer.parseInt(permission));
				hdfsParameter.setPermission(permission);
			}
			if (Utils.isNotEmpty(buffersize)) {
				CommonUtils.checkBufferSize(activityContext, Integer.parseInt(buffersize));
				hdfsParameter.setBuffersize(Integer.parseInt(buffersize));
			}

			if (Utils.isNotEmpty(srcFilePath)) {
				hdfsParameter.setSrcFilePath(srcFilePath);
			}
			hdfsParameter.setWriteType(writeFrom);
			hdfsParameter.setDestFilePath(fileName);
		}
		return hdfsParameter;

	}

	/**
	 * Finds the first child element with this name in no namespace, unwraps its typed value and
	 * decodes it as base64Binary; returns null when the element is absent.
	 */
	public <N> byte[] getBinaryInputValueByName(N inputData, ProcessingContext<N> processContext, String parameterName)
			throws AtomCastException {
		TypedContext<N, A> tc = processContext.getTypedContext(null);
		AtomBridge<A> atomBridge = tc.getAtomBridge();
		TypedModel<N, A> model = tc.getModel();
		N elementNode = model.getFirstChildElementByName(inputData,"",parameterName);
		if(elementNode != null) {
			A atom= atomBridge.unwrapAtom(model.getValue(elementNode));
			return atomBridge.getBase64Binary(atom);
		}
		return null;

	}

	public Object getObjectReference(N inputData, ProcessContext<N> processContext, String parameterName) {
		String claimCheck = null;
		// With no input the key stays null and the lookup below runs with a null key.
		if (inputData != null) { // Input port is attached
			claimCheck = getInputValueByName(inputData, processContext.getXMLProcessingContext(), parameterName);
		}
		Object object = retrieveJavaObject(processContext, claimCheck);

		// The placeholder string stored for a null object is turned back into null for the caller.
		if (object == "Null Object Place Holder")
			object = null;
		return object;
	}

	/**
	 * Returns the payload only when the process resource under this key is a
	 * SerializableActivityResource; any other resource type, or none, yields null.
	 */
	public <N> Object retrieveJavaObject(ProcessContext<N> processContext, String key) {
		SerializableActivityResource objResource = null;
		Object declaredobject = null;

		ActivityResource resource = processContext.getProcessResource(key);
		if ((Object) resource instanceof SerializableActivityResource) {
			objResource = (SerializableActivityResource) (Object) resource;
		}
		if (objResource != null) {
			declaredobject = objResource.getResource();
		}
		return declaredobject;
	}

	/**
	 * Fills the output schema node with status from args[0] and msg from args[1], relying on the
	 * two-element array built by formatOutputResult.
	 */
	private <N, A> N evalOutput(N inputData, ProcessingContext<N> processContext, String[] args) throws Exception  {
		N outputType = getOutputSchema(processContext);
		MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		appendOptionalNode(mutableModel, outputType, "status", args[0]);
		appendOptionalNodeWithEmptyNode(mutableModel, outputType, "msg", args[1]);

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
