/*
 * Builds and runs a process activity that sends content to HDFS over an HTTP client, either
 * creating a file or appending to an existing one. setConfigParms reads the write source, override
 * and append settings from the configuration node, resolving each through Utils.getGVValue, and
 * builds the input and output schemas from them. eval later reuses those same fields:
 * getInputParameter turns the input tree into an HDFSParameter, and the inherited hdfsOperation
 * appends or writes it. eval returns a document holding the HTTP status and the response body.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.PluginException;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSContants;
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
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.InputStream;

public class WriteActivity extends HDFSBaseActivity implements HDFSContants {

	private static final long serialVersionUID = 1L;
	private SmElement inputClass;
	private SmElement outputClass;

	/**
	 * Stays false when the configuration has no override value; used in getInputParameter only
	 * when the input leaves overwrite empty.
	 */
	private boolean isOverride = false;
	private String writeFrom;
	/**
	 * Chooses appendToHDFS or writeToHDFS in eval, and also decides which create-only elements
	 * appear in the input schema.
	 */
	private boolean isAppend;

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		// The designer offers text, binary, file and StreamObject here; any other value leaves the
		// input schema without a content element.
		writeFrom = Utils.getGVValue(
				repoAgent,
				XiChild.getString(configNode,
						WriteActivityUI.WRITE_TYPE_EN));

		String override = Utils.getGVValue(repoAgent,
				XiChild.getString(configNode, WriteActivityUI.OVERRIDE_EN));
		// Boolean.parseBoolean accepts only "true", ignoring case, so a value such as "yes" or "1"
		// gives false.
		if (override != null) {
			isOverride = Boolean.parseBoolean(override);
		}
		String isappendStr = Utils.getGVValue(repoAgent,
				XiChild.getString(configNode, WriteActivityUI.APPEND_EN));
		if (isappendStr != null) {
			isAppend = Boolean.parseBoolean(isappendStr);
		}

		/* define the input and output format of activity */
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/hdp");
		MutableType inputType = MutableSupport.createType(schema,
				"ActivityInput");

		MutableType outputType = MutableSupport.createType(schema,
				"ActivityOutput");

		MutableSupport.addRequiredLocalElement(inputType, "fileName",
				XSDL.STRING);
		// Adds at most one content element, chosen by writeFrom; its name must match the element
		// that getInputParameter reads for the same mode.
		if ("binary".equals(writeFrom)) {
			MutableSupport.addRequiredLocalElement(inputType, "binaryData",
					XSDL.BASE64_BINARY);
		} else if ("text".equals(writeFrom))
			MutableSupport.addRequiredLocalElement(inputType, "fileContent",
					XSDL.STRING);
		else if ("StreamObject".equals(writeFrom))
			MutableSupport.addRequiredLocalElement(inputType,
					"inputStreamObject",
					UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
		else if ("file".equals(writeFrom))
			MutableSupport.addRequiredLocalElement(inputType, "sourceFilePath",
					XSDL.STRING);
		// overwrite, blockSize, replication and permission are offered only when creating a file,
		// so an append input never carries them.
		if (!isAppend) {
			MutableSupport.addOptionalLocalElement(inputType, "overwrite",
					XSDL.BOOLEAN);
			MutableSupport.addOptionalLocalElement(inputType, "blockSize",
					XSDL.LONG);
			MutableSupport.addOptionalLocalElement(inputType, "replication",
					XSDL.SHORT);
			MutableSupport.addOptionalLocalElement(inputType, "permission",
					XSDL.INT);
		}
		// bufferSize applies to both append and create.
		MutableSupport.addOptionalLocalElement(inputType, "bufferSize",
				XSDL.INT);

		MutableSupport.addRequiredLocalElement(outputType, "status", XSDL.INT);
		MutableSupport
				.addRequiredLocalElement(outputType, "msg", XSDL.STRING);

		inputClass = MutableSupport.createElement(schema, "ActivityInput",
				inputType);
		outputClass = MutableSupport.createElement(schema, "ActivityOutput",
				outputType);
	}

	/**
	 * Adds a required fileinfo element with seven required fields to outputType; the type is
	 * created in the schema passed in, which should be the schema that owns outputType.
	 */
	public void addFileInfo(MutableType outputType, MutableSchema schema) {
		MutableType fileinfoType = MutableSupport.createType(schema, "fileinfo");

		MutableSupport.addRequiredLocalElement(fileinfoType, "accessTime",
				XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType, "fullName",
				XSDL.STRING);
		MutableSupport.addRequiredLocalElement(fileinfoType, "fileName",
				XSDL.STRING);
		MutableSupport.addRequiredLocalElement(fileinfoType, "blockSize",
				XSDL.LONG);
		MutableSupport
				.addRequiredLocalElement(fileinfoType, "length", XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType,
				"modificationTime", XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType, "replication",
				XSDL.LONG);

		MutableSupport.addRequiredLocalElement(outputType, "fileinfo",
				fileinfoType);
	}

	/**
	 * Called when this activity runs: writes or appends to HDFS.
	 */
	@Override
	public XiNode eval(ProcessContext processContext, XiNode inputXiNode)
			throws ActivityException {

		long startEval = startEval(processContext, inputXiNode);

		// Runs after startEval so that the start time returned above covers the base class work as
		// well.
		super.eval(processContext, inputXiNode);

		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode outputNode = xiFactory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/hdp",
				"ActivityOutput"));
		XiNode doc = xiFactory.createDocument();
		try {
			HDFSParameter parameter = getInputParameter(processContext,
					inputXiNode);
			ClientResponse response = null;
			// The choice comes from configuration only; nothing in the input switches between
			// append and create.
			if (isAppend) {
				response = hdfsOperation.appendToHDFS(parameter);
			} else {
				response = hdfsOperation.writeToHDFS(parameter);
			}

			// The body is read as a string before any output is built, so an error body sent to
			// throwExceptionIFhasError stops the method before a status is written.
			String returnReponse = response.getEntity(String.class);
			throwExceptionIFhasError(returnReponse);

			// Only msgArr[0], the status code as a decimal string, is used; for example, status
			// 201 becomes XsInteger("201").
			String[] msgArr = formatOutputResult(response);

			outputNode.appendElement(ExpandedName.makeName("status"),
					new XsInteger(msgArr[0]));
			outputNode.appendElement(ExpandedName.makeName("msg"), new XsString(
					returnReponse));

			// outputNode joins doc only on success, and endEval receives the finished document.
			doc.appendChild(outputNode);
			endEval(processContext, doc, startEval);

		} catch (Exception e) {

			// Logs the serialized input under the activity's unique ID before converting the
			// exception, so the failing request can be traced.
			LogUtil.trace("BW-BigData-100003", getActivityUniqueID(processContext) + ": " + XiSerializer.serialize(inputXiNode));
			throwHDFSException(e);

		}
		return doc;

	}

	/**
	 * Returns {status, body}; the body is "" when the response has no entity or reading it throws.
	 */
	private String[] formatOutputResult(ClientResponse response) {
		String[] result = new String[2];
		result[0] = String.valueOf(response.getStatus());

		if (response.hasEntity()) {
			try {
				result[1] = response.getEntity(String.class);
			} catch (Exception e) {

				result[1] = "";
			}
		} else {
			result[1] = "";
		}
		return result;
	}

	/**
	 * With a null input, returns a parameter holding only the URL and user name. Parse failures
	 * such as NumberFormatException from the numeric fields propagate to eval's catch block.
	 */
	private HDFSParameter getInputParameter(ProcessContext processContext,
			XiNode inputXiNode) throws Exception {

		HDFSParameter hdfsParameter = new HDFSParameter(webHDFSUrl, userName);

		if (inputXiNode != null) {
			XiNode xiNode = XiChild.getChild(
					inputXiNode,
					ExpandedName.makeName(
							"http://www.tibco.com/namespaces/tnt/plugins/hdp",
							"ActivityInput"));

			String overwrite = XiChild.getString(xiNode,
					ExpandedName.makeName("overwrite"));
			String blockSize = XiChild.getString(xiNode,
					ExpandedName.makeName("blockSize"));
			String replication = XiChild.getString(xiNode,
					ExpandedName.makeName("replication"));
			String permission = XiChild.getString(xiNode,
					ExpandedName.makeName("permission"));
			String buffersize = XiChild.getString(xiNode,
					ExpandedName.makeName("bufferSize"));
			String fileName = XiChild.getString(xiNode,
					ExpandedName.makeName("fileName"));
			String fileContent = XiChild.getString(xiNode,
					ExpandedName.makeName("fileContent"));
			String srcFilePath = XiChild.getString(xiNode,
					ExpandedName.makeName("sourceFilePath"));
			String inputStreamObecjt = XiChild.getString(xiNode,
					ExpandedName.makeName("inputStreamObject"));
			byte[] binaryDatas = XiChild.getBytes(xiNode,
					ExpandedName.makeName("binaryData"));
			// The destination name is checked before the content, so a missing name is reported
			// first.
			if (Utils.isEmpty(fileName))
				throw new PluginException("File name must specify.");

			if ("binary".equals(writeFrom)) {
				if (binaryDatas == null || binaryDatas.length <= 0)
					throw new PluginException("binaryData Content cannot empty.");
				hdfsParameter.setBinaryContent(binaryDatas);
			} else if ("text".equals(writeFrom)) {
				if (Utils.isEmpty(fileContent))
					throw new PluginException("File Content cannot empty.");
				hdfsParameter.setStringContent(fileContent);
			} else if ("StreamObject".equals(writeFrom)) {
				if (Utils.isEmpty(inputStreamObecjt))
					throw new PluginException("Input stream cannot empty.");
				// The input string is used as a key for processContext.getCheckedObject, and the
				// object it returns is cast to InputStream.
				hdfsParameter.setWriteFromObject((InputStream) processContext.getCheckedObject(inputStreamObecjt));
			}

			// A non-empty input value overrides the configured default; for example, a configured
			// true with input "false" gives false.
			if (Utils.isNotEmpty(overwrite)) {
				hdfsParameter.setOverwrite(Boolean.parseBoolean(overwrite));
			} else {
				hdfsParameter.setOverwrite(isOverride);
			}

			// Each numeric option is validated by its HDFSUtils check before it is stored, so a
			// rejected value is never set on the parameter.
			if (Utils.isNotEmpty(blockSize)) {
				HDFSUtils.checkBlockSize(Long.parseLong(blockSize));
				hdfsParameter.setBlocksize(Long.parseLong(blockSize));
			}

			if (Utils.isNotEmpty(replication)) {
				HDFSUtils.checkReplication(Short.parseShort(replication));
				hdfsParameter.setReplication(Short.parseShort(replication));
			}

			if (Utils.isNotEmpty(permission)) {
				HDFSUtils.checkPermission(Integer.parseInt(permission));
				// The permission is checked as an integer but stored as the original string.
				hdfsParameter.setPermission(permission);
			}

			if (Utils.isNotEmpty(buffersize)) {
				HDFSUtils.checkBufferSize(Integer.parseInt(buffersize));
				hdfsParameter.setBuffersize(Integer.parseInt(buffersize));
			}

			// The source path is set whenever it is present, whatever writeFrom is.
			if (Utils.isNotEmpty(srcFilePath)) {
				hdfsParameter.setSrcFilePath(srcFilePath);
			}

			// writeType and the destination path are set last, after every check has passed.
			hdfsParameter.setWriteType(writeFrom);
			hdfsParameter.setDestFilePath(fileName);
		}
		return hdfsParameter;
	}

	/**
	 * Returns null until setConfigParms has run.
	 */
	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	@Override
	public void destroy() throws Exception {

	}

}
