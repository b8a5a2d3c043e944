/*
 * Reads an HDFS file, whole or in chunks, and returns its content as text or base64 plus an end
 * flag. createJob looks up a ReadProcessResource stored in the process context under a key built
 * from the job and the activity. The executor refreshes that resource from the file status when it
 * is missing or used up, reads the next range and hands a ReadResultSerXMLDocument to the
 * notifier. postExecute stores the updated resource back under the same key, so repeated runs of
 * the activity within one job continue from the last offset.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.runtime.exception.HDFSException;
import com.tibco.bw.palette.webhdfs.runtime.process.HDFSResultSerXMLDocument;
import com.tibco.bw.palette.webhdfs.runtime.process.ReadProcessResource;
import com.tibco.bw.palette.webhdfs.runtime.process.ReadResultSerXMLDocument;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.runtime.util.SerializableXMLDocument;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSCommonException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;

public class ReadActivity<N> extends HDFSActivity<N> {

	@Property(name = "HDFSConnection")
	public WebHDFSConnectionResource sharedResource;

	@Property
	public Read activityConfig;

	/**
	 * Concatenates job id, activity id and activity name with no separator; createJob and
	 * postExecute use this key to share one ReadProcessResource per job and activity.
	 */
	public String getActivityID(ProcessContext<N> pc) {
		return String.valueOf(pc.getJobId()) + activityContext.getActivityId() + activityContext.getActivityName();
	}

	/**
	 * Runs after the executor reports. For a read result, the resource is saved first, then the
	 * XML is built and execution timing is closed with the carried start time. A Throwable from
	 * doRun is rethrown via throwHDFSException, and any other value becomes BW-HDFS-5000003.
	 */
	@Override
	public N postExecute(final Serializable value, final ProcessContext<N> processContext) throws ActivityFault {
		setActivityLoggerToLogUtil();
		if (value instanceof ReadResultSerXMLDocument<?>) {
			try {
				@SuppressWarnings("unchecked")
				ReadResultSerXMLDocument<N> result = (ReadResultSerXMLDocument<N>) value;
				processContext.setProcessResource(getActivityID(processContext), result.getReadResource());
				final N output = ((SerializableXMLDocument<N>) value).getXMLDocument(processContext.getXMLProcessingContext());
				this.endExecution(processContext, output, ((HDFSResultSerXMLDocument<N>) value).getStartTime());
				return output;
			} catch (IOException e) {
				// The resource has already been stored when this fault is raised.
				throw new HDFSException(activityContext, "BW-HDFS-5000013", activityContext.getActivityName());
			}
		} else if (value instanceof java.lang.Throwable) {
			throw throwHDFSException((Throwable) value);
		} else {
			throw new HDFSException(activityContext, "BW-HDFS-5000003", "Cannot Identify serializable object: " + value.toString());
		}
	}

	@Override
	protected Runnable createJob(final N input, ProcessContext<N> processContext, final AsyncActivityCompletionNotifier notifier, long startTime) {
		// Null on the first run in a job, because nothing is stored under this key yet; doRun
		// handles that case.
		ReadProcessResource readresource = (ReadProcessResource) processContext.getProcessSerializableResource(getActivityID(processContext));
		return new ReadExecutor<N>(notifier, input, processContext, readresource, startTime);
	}

	class ReadExecutor<A> extends HDFSBaseRunner {
		private ReadProcessResource readresource = null;

		public ReadExecutor(AsyncActivityCompletionNotifier notifier, N input, ProcessContext<N> processContext,
				ReadProcessResource readresource, long startTime) {
			super(notifier, input, processContext, startTime);
			this.readresource = readresource;
		}

		@Override
		public void doRun() {
			try {
				N result = null;
				HDFSParameter parameter = getInputParameter(processContext, inputData);

				// The first read in a job, or a read after the end: the file status gives the length.
				if (this.readresource == null || this.readresource.getNextOffset() >= this.readresource.getLength()) {
					ClientResponse response = hdfsOperation.getFileStatus(parameter);
					String returnReponse = response.getEntity(String.class);
					List<FileStatus> statusList = HDFSUtils.getFileStatus(returnReponse, "", parameter);
					// Records the length of the first status entry and starts from whatever offset
					// the parameter holds, which is the input offset if one was given. An empty
					// status list makes get(0) throw, and the catch below reports that.
					readresource = new ReadProcessResource(statusList.get(0).getLength(), parameter.getOffset());
				}

				// The offset becomes the stored next offset, and a length of zero or less becomes
				// the whole file length. Example: a 100-byte file with no length input and offset
				// 30 reads length 100, so 30 + 100 >= 100 marks the end.
				this.enrichParameter(parameter, this.readresource);
				// The content is built in one array or string, so a length above Integer.MAX_VALUE
				// is rejected before reading. This also keeps the int conversions below within
				// range.
				if (parameter.getLength() > Integer.MAX_VALUE) {
					throw new HDFSException(activityContext, "BW-HDFS-5000003", "Cannot read more than 2GB file, please use BW group to read file by trunk.");
				}
				ClientResponse response = hdfsOperation.readHDFSFile(parameter);
				boolean end = false;
				// Example: a 100-byte file read with length 40. Offsets 0 and 40 give 40 and 80,
				// which is false; offset 80 gives 120 >= 100, which is true. A zero offset with
				// zero length also ends.
				if (parameter.getOffset() + parameter.getLength() >= this.readresource.getLength() || parameter.getOffset() + parameter.getLength() == 0) {
					end = true;
				}
				// Any other readAs value, including null, takes the text path.
				if ("binary".equals(activityConfig.getReadAs())) {
					byte[] bytes = getBinary(response, Integer.parseInt(parameter.getLength() + ""));
					result = evalOutput(processContext.getXMLProcessingContext(), bytes, end);
				} else {
					result = evalOutput(processContext.getXMLProcessingContext(), response, end, Integer.parseInt(parameter.getLength() + ""));
				}

				if (parameter.getLength() > 0) {
					this.readresource.setNextOffset(this.readresource.getNextOffset() + parameter.getLength());
				}
				// The stored next offset ends as offset plus length, 120 for the last chunk above.
				// Once it reaches the file length, the next run fetches the status again and
				// restarts from the input offset. With offset and length both zero it stays 0.
				long nextOffset = 0;
				if (parameter.getOffset() > 0 || parameter.getLength() > 0) {
					nextOffset = parameter.getOffset() + parameter.getLength();
				}
				this.readresource.setNextOffset(nextOffset);
				ReadResultSerXMLDocument<N> wrapper = new ReadResultSerXMLDocument<N>(processContext.getXMLProcessingContext(), result, readresource,startTime);
				notifier.setReady(wrapper);

			} catch (Throwable e) {
				e.printStackTrace();
				notifier.setReady(e);
			}
		}

		private void enrichParameter(HDFSParameter parameter, ReadProcessResource readresource) {
			parameter.setOffset(readresource.getNextOffset());
			if (parameter.getLength() <= 0) {
				parameter.setLength(readresource.getLength());
			}
		}
	}

	/**
	 * Reads the optional inputs fileName, bufferSize, offset and length; retry settings are set on
	 * both branches. Each number is parsed, checked by CommonUtils, then parsed again to set, so
	 * non-numeric text throws NumberFormatException. The source path is set even when it is empty.
	 */
	private HDFSParameter getInputParameter(ProcessContext<N> processContext, N inputData) throws HDFSException, NumberFormatException, HDFSCommonException {
		if (sharedResource == null) {
			throw new HDFSException(getActivityContext(), "BW-HDFS-5000001");
		}
		HDFSParameter hdfsParameter = null;
		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		if (sharedResource.getHDFSUrlType().equals("Gateway") || sharedResource.getHDFSUrlType().equals("Namenode")) {
			if (Utils.isEmpty(sharedResource.getHDFSUrl())) {
				throw new HDFSException(getActivityContext(), "BW-HDFS-5000005");
			} else {
				if (hdfsKerberosParameters.isSSL()) {
					hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(), sharedResource.getUserName(), sharedResource.getPassword(),
							sharedResource.getHDFSUrlType(), sharedResource.isSSL(), sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(),
							sharedResource.getTrustStore(), sharedResource.getTrustStorePassword());
				} else {
					hdfsParameter = new HDFSParameter(sharedResource.getHDFSUrl(), sharedResource.getUserName(), sharedResource.getPassword(),
							sharedResource.getHDFSUrlType(), sharedResource.isSSL());
				}
				hdfsParameter.setActiveURL(getActivatedURL());
			}
		} else {
			hdfsParameter = new HDFSParameter(sharedResource.getDataLakeName(), sharedResource.getAuthenticationType(),
					sharedResource.getDirectoryTenantID(), sharedResource.getApplicationClientID(), sharedResource.getClientSecret(),
					sharedResource.getTokenExpirationTime(), sharedResource.getHDFSUrlType(), true, sharedResource.getSharedResourceName());
		}
		hdfsParameter.setRetryCount(retryCount);
		hdfsParameter.setRetryInterval(retryInterval);
		if (inputData != null) {
			String srcFilePath = getInputValueByName(inputData, prc, "fileName");
			String buffersize = getInputValueByName(inputData, prc, "bufferSize");
			String offset = getInputValueByName(inputData, prc, "offset");
			String length = getInputValueByName(inputData, prc, "length");
			if (Utils.isNotEmpty(buffersize)) {
				CommonUtils.checkBufferSize(activityContext, Integer.parseInt(buffersize));
				hdfsParameter.setBuffersize(Integer.parseInt(buffersize));
			}
			if (Utils.isNotEmpty(offset)) {
				CommonUtils.checkOffset(activityContext, Long.parseLong(offset));
				hdfsParameter.setOffset(Long.parseLong(offset));
			}
			if (Utils.isNotEmpty(length)) {
				CommonUtils.checkLength(activityContext, Long.parseLong(length));
				hdfsParameter.setLength(Long.parseLong(length));
			}
			hdfsParameter.setSrcFilePath(srcFilePath);
		}
		return hdfsParameter;
	}

	/**
	 * A null response yields an empty array. Otherwise the whole entity stream is copied in 16 KiB
	 * chunks, so the result size is whatever the stream delivers.
	 */
	public byte[] getBinary(ClientResponse response, int length) throws IOException {
		if (response == null) {
			return new byte[0];
		}
		final InputStream in = response.getEntityInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		byte[] data = new byte[1024 * 16];
		int nRead;
		while ((nRead = in.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}
		buffer.flush();
		return buffer.toByteArray();
	}

	/**
	 * Builds fileContent/textContent under the output schema node, then adds end as "true" or
	 * "false". Since that value is never empty, end is always written.
	 */
	private <N, A> N evalOutput(ProcessingContext<N> processContext, ClientResponse content, boolean end, int lenght) throws IOException {
		final N activityOutputData = getOutputSchema(processContext);
		final MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		buildStructuredOutput(activityOutputData, processContext, content, lenght);
		appendOptionalNode(mutableModel, activityOutputData, "end", Boolean.toString(end));
		return activityOutputData;
	}

	/**
	 * Same shape as the text overload, with binaryContent holding base64 text.
	 */
	private <N, A> N evalOutput(ProcessingContext<N> processContext, byte[] binary, boolean end) {
		final N activityOutputData = getOutputSchema(processContext);
		final MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		buildStructuredOutput(activityOutputData, processContext, binary);
		appendOptionalNode(mutableModel, activityOutputData, "end", Boolean.toString(end));
		return activityOutputData;
	}

	private <N, A> void buildStructuredOutput(N activityElement, ProcessingContext<N> processContext, ClientResponse content, int lenght) throws IOException {
		final N rootfileContentElement = addOutputNode(activityElement, processContext, "fileContent");
		addStringOutputNode(rootfileContentElement, processContext, "textContent", content, lenght);
	}

	private <N, A> void buildStructuredOutput(N activityElement, ProcessingContext<N> processContext, byte[] contents) {
		final N fileContentElement = addOutputNode(activityElement, processContext, "fileContent");
		addBinaryOutputNode(fileContentElement, processContext, "binaryContent", contents);
	}

	/**
	 * Builds a new document with one empty ActivityOutput element in the given namespace, prefix
	 * ns0, and returns that element as the document node's first child. endDocument runs even if
	 * startElement fails.
	 */
	public <N> N getActivityOutputData(final ProcessingContext<N> processContext, final String activityNameSpace) {
		final FragmentBuilder<N> builder = processContext.newFragmentBuilder();
		final Model<N> model = processContext.getModel();
		// Start building
		builder.startDocument(null, "xml");
		try {
			builder.startElement(activityNameSpace, "ActivityOutput", "ns0"); //$NON-NLS-1$
			builder.endElement();
		} finally {
			builder.endDocument();
		}
		// End building
		final N output = builder.getNode();
		final N activityOutputData = model.getFirstChild(output);
		return activityOutputData;
	}

	public <N> void addStringOutputNode(N parentNode, final ProcessingContext<N> processContext, final String propertyName,
			final ClientResponse propertyValue, int lenght) throws IOException {
		final MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		NodeFactory<N> noteFactory = mutableModel.getFactory(parentNode);
		N fileContentElement = noteFactory.createElement("", propertyName, "");
		mutableModel.appendChild(parentNode, fileContentElement);
		// Text value
		String content = getStringContent(propertyValue, lenght);
		N fileContentValueNode = noteFactory.createText(content);
		mutableModel.appendChild(fileContentElement, fileContentValueNode);
	}

	/**
	 * InputStreamReader is given no charset, so bytes decode with the platform default. lenght
	 * only sets the buffer's initial capacity; the stream is read to its end in 4096-char chunks,
	 * and the reader is closed even on failure.
	 */
	public String getStringContent(ClientResponse response, int lenght) throws IOException {
		if (response == null) {
			return "";
		}
		final InputStream in = response.getEntityInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer sb = new StringBuffer(lenght);
		char[] c = new char[4096];
		int i = 0;
		try {
			while ((i = reader.read(c)) != -1) {
				sb.append(c, 0, i);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * Writes the canonical xs:base64Binary text of the bytes, so bytes 0x41 0x42 become "QUI=".
	 */
	public <N, A> void addBinaryOutputNode(N parentNode, ProcessingContext<N> processContext, String propertyName, byte[] binary) {
		final TypedContext<N, A> tc = processContext.getTypedContext(null);
		final AtomBridge<A> atomBridge = tc.getAtomBridge();
		final MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		NodeFactory<N> noteFactory = mutableModel.getFactory(parentNode);
		N binaryContentElement = noteFactory.createElement("", propertyName, "");
		mutableModel.appendChild(parentNode, binaryContentElement);
		// Binary value
		A atom = atomBridge.createBase64Binary(binary);
		String binaryText = atomBridge.getC14NForm(atom);
		N binaryTextContent = noteFactory.createText(binaryText);
		mutableModel.appendChild(binaryContentElement, binaryTextContent);
	}

	public <N> N addOutputNode(N parentNode, ProcessingContext<N> processContext, String propertyName) {
		final MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		NodeFactory<N> noteFactory = mutableModel.getFactory(parentNode);
		N fileContentElement = noteFactory.createElement("", propertyName, "");
		mutableModel.appendChild(parentNode, fileContentElement);
		return fileContentElement;
	}

	@Override
	protected <N, A> void appendOptionalNode(final MutableModel<N> mutableModel, final N parentNode, final String propertyName, final String value) {
		final NodeFactory<N> xiFactory = mutableModel.getFactory(parentNode);
		if (Utils.isNotEmpty(value)) {
			N idNode = xiFactory.createElement("", propertyName, "");
			mutableModel.appendChild(parentNode, idNode);
			N idNodeValue = xiFactory.createText(value);
			mutableModel.appendChild(idNode, idNodeValue);
		}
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
