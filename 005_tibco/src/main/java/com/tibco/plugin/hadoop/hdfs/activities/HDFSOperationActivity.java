/*
 * Runs one configured HDFS operation over a batch of entries given in the activity input: upload a
 * local file, download to local, rename, or delete. At configuration time, setConfigParms resolves
 * the operation name, possibly through a global variable. It then builds input and output schemas,
 * each holding a required repeating HDFS element shaped for that operation. At run time, eval
 * turns each input HDFS element into an HDFSParameter, sends it through the inherited
 * hdfsOperation client, and appends one status and message element per entry to the output. The
 * hadoopOperation field set in setConfigParms is read again in eval, so configuration has to
 * happen first.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSContants;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationType;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.Iterator;

public class HDFSOperationActivity extends HDFSBaseActivity implements
		HDFSContants {

	private static final long serialVersionUID = 1L;
	private SmElement inputClass;
	private SmElement outputClass;
	/**
	 * Operation name after global-variable resolution; both setConfigParms and eval pass it to
	 * HDFSOperationType.valueOf, so it has to equal a constant name.
	 */
	private String hadoopOperation;

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		// Base configuration runs first; hdfsOperation, webHDFSUrl and userName, used later, are
		// not assigned in this class.
		super.setConfigParms(configNode, repoAgent);
		// Utils.getGVValue resolves the stored value through the repository agent, so the form
		// field may hold a global variable reference instead of a literal operation name.
		hadoopOperation = Utils
				.getGVValue(repoAgent, XiChild.getString(configNode,
						HDFSOperationActivityUI.HADOOP_OPERATIONS_EN));
		SmFactory factory = SmFactory.newInstance();
		MutableSchema schema = factory.createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/hdp");

		MutableType inputType = MutableSupport.createType(schema,
				"ActivityInput");
		MutableType outputType = MutableSupport.createType(schema,
				"ActivityOutput");
		// valueOf throws IllegalArgumentException for a name that matches no constant and
		// NullPointerException for null; neither is caught in setConfigParms.
		constructInputAndOutputSchema(HDFSOperationType.valueOf(hadoopOperation), inputType,
				outputType, schema);
		// Element names and namespace match what eval creates for output and what paserInputNode
		// looks up for input.
		inputClass = MutableSupport.createElement(schema, "ActivityInput",
				inputType);
		outputClass = MutableSupport.createElement(schema, "ActivityOutput",
				outputType);
	}

	/**
	 * Upload entry: two required paths plus optional overwrite, blockSize, replication, permission
	 * and bufferSize, which paserInputNode parses and range-checks.
	 */
	public SmType constructPutLocalToHDFSInputSchema(MutableSchema schema) {
		
		MutableType type = MutableSupport.createType(schema, "HDFS");
		addSrcAndDest(type);
		
		MutableSupport.addOptionalLocalElement(type, "overwrite",
				XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(type, "blockSize",
				XSDL.LONG);
		MutableSupport.addOptionalLocalElement(type, "replication",
				XSDL.SHORT);
		MutableSupport.addOptionalLocalElement(type, "permission",
				XSDL.INT);
		MutableSupport.addOptionalLocalElement(type, "bufferSize", XSDL.INT);
		return type;
	}

	/**
	 * Rename entry carries only the required source and destination paths.
	 */
	public SmType getRenameHDFSInputRepeatTypel(MutableSchema schema) {
		MutableType type = MutableSupport.createType(schema, "HDFS");
		addSrcAndDest(type);
		return type;
	}

	/**
	 * Download entry adds optional offset, length and bufferSize to the two required paths.
	 */
	public SmType getHDFS2LocalInputRepeatType(MutableSchema schema) {
		MutableType type = MutableSupport.createType(schema, "HDFS");
		addSrcAndDest(type);
		MutableSupport.addOptionalLocalElement(type, "offset", XSDL.LONG);
		MutableSupport.addOptionalLocalElement(type, "length", XSDL.LONG);
		MutableSupport.addOptionalLocalElement(type, "bufferSize", XSDL.INT);
		return type;
	}

	/**
	 * Delete entry has no destination, so paserInputNode stores an empty destination path for it.
	 */
	public SmType getDelteHDFSFileInputRepeatType(MutableSchema schema) {
		MutableType type = MutableSupport.createType(schema, "HDFS");
		MutableSupport.addRequiredLocalElement(type, "sourceFilePath",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(type, "recursive", XSDL.BOOLEAN);
		return type;
	}

	public void addSrcAndDest(MutableType type) {
		MutableSupport.addRequiredLocalElement(type, "sourceFilePath",
				XSDL.STRING);
		MutableSupport.addRequiredLocalElement(type, "destinationFilePath",
				XSDL.STRING);
	}

	/**
	 * Output entry shared by all four operations: the numeric HTTP status and the response body
	 * text, matching the status and msg elements eval appends.
	 */
	public SmType constructPutLocalToHDFSOutputSchema(MutableSchema schema) {

		MutableType type = MutableSupport.createType(schema, "HDFS");
		MutableSupport.addRequiredLocalElement(type, "status", XSDL.INT);
		MutableSupport.addRequiredLocalElement(type, "msg", XSDL.STRING);

		return type;
	}

	private void constructInputAndOutputSchema(HDFSOperationType opertionType,
			MutableType inputType, MutableType outputType,
			MutableSchema schema) {
		// There is no default branch, so an operation outside these four cases leaves both
		// ActivityInput and ActivityOutput with no HDFS element.
		switch (opertionType) {
		case PUT_LOCAL_TO_HDFS:
			addRequiredRepeatingLocalElement(inputType, "HDFS",
					constructPutLocalToHDFSInputSchema(schema));
			addRequiredRepeatingLocalElement(outputType, "HDFS",
					constructPutLocalToHDFSOutputSchema(schema));
			break;
		case GET_HDFS_TO_LOCAL:
			addRequiredRepeatingLocalElement(inputType, "HDFS",
					getHDFS2LocalInputRepeatType(schema));
			addRequiredRepeatingLocalElement(outputType, "HDFS",
					constructPutLocalToHDFSOutputSchema(schema));
			break;
		case RENAME_HDFS:
			addRequiredRepeatingLocalElement(inputType, "HDFS",
					getRenameHDFSInputRepeatTypel(schema));
			addRequiredRepeatingLocalElement(outputType, "HDFS",
					constructPutLocalToHDFSOutputSchema(schema));
			break;
		case DELETE_FROM_HDFS:
			addRequiredRepeatingLocalElement(inputType, "HDFS",
					getDelteHDFSFileInputRepeatType(schema));
			addRequiredRepeatingLocalElement(outputType, "HDFS",
					constructPutLocalToHDFSOutputSchema(schema));
			break;
		}
	}

	@Override
	public XiNode eval(ProcessContext processContext, XiNode inputXiNode)
			throws ActivityException {
		// The value returned here is handed to endEval once the output document is built.
		long startEval = startEval(processContext, inputXiNode);
		super.eval(processContext, inputXiNode);
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode outputNode = xiFactory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/hdp",
				"ActivityOutput"));
		XiNode doc = xiFactory.createDocument();
		ArrayList<HDFSParameter> operationFileList = new ArrayList<HDFSParameter>();
		try {
			// Every entry is parsed and validated before the first HDFS call, so a bad value in
			// any entry stops the batch before any request is sent.
			paserInputNode(inputXiNode, operationFileList);
			for (HDFSParameter parameter : operationFileList) {
				ClientResponse response = null;
				// The default branch is reached only by a constant not handled in the cases above.
				switch (HDFSOperationType.valueOf(hadoopOperation)) {
				case PUT_LOCAL_TO_HDFS:
					response = hdfsOperation.putLocalFileToHDFS(parameter);
					break;
				case GET_HDFS_TO_LOCAL:
					response = hdfsOperation.getHDFSFileToLocal(parameter);
					break;
				case RENAME_HDFS:
					response = hdfsOperation.renameHDFSFile(parameter);
					break;
				case DELETE_FROM_HDFS:
					response = hdfsOperation.deleteHDFSFile(parameter);
					break;
				default:
					throw new ActivityException("Doesn't have "
							+ hadoopOperation + " hdfs operations");
				}
				// The body is read as a String here; throwExceptionIFhasError inspects it before
				// anything is written for this entry.
				String returnReponse = response.getEntity(String.class);
				throwExceptionIFhasError(returnReponse);
				// Only msgArr[0], the status code, is used below; msg takes the body read above.
				String[] msgArr = formatOutputResult(response);
				XiNode hadoopNode = xiFactory.createElement(ExpandedName
						.makeName("HDFS"));
				// Example: a response with status 200 gives msgArr[0] = "200", stored as an
				// XsInteger in status.
				hadoopNode.appendElement(ExpandedName.makeName("status"),
						new XsInteger(msgArr[0]));
				hadoopNode.appendElement(ExpandedName.makeName("msg"),
						new XsString(returnReponse));
				outputNode.appendChild(hadoopNode);
			}
			// The output element joins the document only after every entry succeeds; a failure
			// part-way leaves doc without it.
			doc.appendChild(outputNode);
		} catch (Exception e) {
			// Any failure, including number parsing and range errors from paserInputNode, logs the
			// serialized input under the activity's ID and goes to throwHDFSException.
			LogUtil.trace("BW-BigData-100003", getActivityUniqueID(processContext)
					+ ": " + XiSerializer.serialize(inputXiNode));
			throwHDFSException(e);
		}
		endEval(processContext, doc, startEval);
		return doc;
	}

	/**
	 * Fills operationFileList with one HDFSParameter per HDFS child of ActivityInput, in document
	 * order; a null input leaves the list empty, and eval then returns an output with no entries.
	 */
	private void paserInputNode(final XiNode inputXiNode,
			ArrayList<HDFSParameter> operationFileList) throws Exception {
		if (inputXiNode != null) {
			XiNode xiNode = XiChild.getChild(inputXiNode, ExpandedName
					.makeName("http://www.tibco.com/namespaces/tnt/plugins/hdp",
							"ActivityInput"));
			Iterator<XiNode> iter = XiChild.getIterator(xiNode,
					ExpandedName.makeName("HDFS"));
			while(iter.hasNext()){
				// Each entry gets a fresh parameter built from the inherited webHDFSUrl and
				// userName.
				HDFSParameter operationFile = new HDFSParameter(webHDFSUrl, userName);
				XiNode hadoopXiNode = iter.next();
				String srcFilePath = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("sourceFilePath"));
				String destFilePath = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("destinationFilePath"));
				// All optional fields are read whatever the operation; any that are empty stay
				// unset on the parameter.
				String overwrite = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("overwrite"));
				String blockSize = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("blockSize"));
				String replication = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("replication"));
				String permission = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("permission"));
				String buffersize = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("bufferSize"));
				String offset = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("offset"));
				String length = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("length"));
				String recursice = XiChild.getString(hadoopXiNode,
						ExpandedName.makeName("recursive"));

				operationFile.setSrcFilePath(srcFilePath);
				// A missing destination, as in delete entries, is stored as an empty string.
				if (Utils.isEmpty(destFilePath)) {
					operationFile.setDestFilePath("");
				} else {
					operationFile.setDestFilePath(destFilePath);
				}
				if (Utils.isNotEmpty(overwrite)) {
					operationFile.setOverwrite(Boolean.parseBoolean(overwrite));
				}
				if (Utils.isNotEmpty(blockSize)) {
					// Each numeric option is parsed and checked by HDFSUtils before it is stored;
					// non-numeric text throws NumberFormatException, which reaches eval's catch.
					HDFSUtils.checkBlockSize(Long.parseLong(blockSize));
					operationFile.setBlocksize(Long.parseLong(blockSize));
				}
				if (Utils.isNotEmpty(replication)) {
					HDFSUtils.checkReplication(Short.parseShort(replication));
					operationFile.setReplication(Short.parseShort(replication));
				}
				if (Utils.isNotEmpty(permission)) {
					// Permission is checked as a decimal int but stored as the original text; for
					// example, "0755" is checked as 755 while "0755" is what the parameter keeps.
					HDFSUtils.checkPermission(Integer.parseInt(permission));
					operationFile.setPermission(permission);
				}
				if (Utils.isNotEmpty(buffersize)) {
					HDFSUtils.checkBufferSize(Integer.parseInt(buffersize));
					operationFile.setBuffersize(Integer.parseInt(buffersize));
				}
				if(Utils.isNotEmpty(offset)){
					HDFSUtils.checkOffset(Long.parseLong(offset));
					operationFile.setOffset(Long.parseLong(offset));
				}
				if(Utils.isNotEmpty(length)){
					HDFSUtils.checkLength(Long.parseLong(length));
					operationFile.setLength(Long.parseLong(length));
				}
				if(Utils.isNotEmpty(recursice)){
					operationFile.setRecursive(Boolean.parseBoolean(recursice));
				}
				operationFileList.add(operationFile);
			}
		}

	}

	/**
	 * Returns the element built in setConfigParms, or null before configuration.
	 */
	public SmElement getInputClass() {
		return this.inputClass;
	}

	public SmElement getOutputClass() {
		return this.outputClass;
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	public void destroy() throws Exception {

	}


	/**
	 * Returns {status, body}; body is "" when the response has no entity or reading it throws, so
	 * a response with status 404 and no entity gives {"404", ""}.
	 */
	private String[] formatOutputResult(ClientResponse response){
		String[] result = new String[2];
		result[0] = String.valueOf(response.getStatus());
		if(response.hasEntity()){
			try{
				result[1] = response.getEntity(String.class);
			}catch (Exception e){
				result[1]="";
			}
		}else result[1]="";
		return result;
	}
}
