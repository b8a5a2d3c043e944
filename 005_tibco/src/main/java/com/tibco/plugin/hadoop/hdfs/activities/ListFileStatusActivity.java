/*
 * Lists HDFS file status entries for one path and returns them as repeating fileinfo elements.
 * setConfigParms builds a schema with a single required path input and an optional repeating
 * fileinfo output of ten fields. eval builds an HDFSParameter from the path and rejects an empty
 * path. It then calls getFileStatus on the inherited hdfsOperation, checks the response body for
 * an error, and maps each FileStatus parsed by HDFSUtils to one fileinfo element. Any failure logs
 * the serialized input and is passed to throwHDFSException.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.PluginException;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSContants;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsLong;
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

import java.util.List;

public class ListFileStatusActivity extends HDFSBaseActivity implements HDFSContants{

	private static final long serialVersionUID = 1L;
	private SmElement inputClass;
	private SmElement outputClass;
	/**
	 * Runs the base configuration, then builds the input and output schema elements returned by
	 * getInputClass and getOutputClass.
	 */
	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		SmFactory factory = SmFactory.newInstance();
		MutableSchema schema = factory.createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/hdp");

		MutableType inputType = MutableSupport.createType(schema,
				"ActivityInput");
		MutableType outputType = MutableSupport.createType(schema,
				"ActivityOutput");
		// One path, not a repeating list, so each eval lists a single path.
		MutableSupport.addRequiredLocalElement(inputType, "path", XSDL.STRING);
		addFileInfo(outputType,  schema);
		inputClass = MutableSupport.createElement(schema, "ActivityInput",
				inputType);
		outputClass = MutableSupport.createElement(schema, "ActivityOutput",
				outputType);
		
	}
	
	/**
	 * Declares the ten fileinfo fields in the same order eval appends them, then attaches fileinfo
	 * to the given output type.
	 */
	public void addFileInfo(MutableType outputType, MutableSchema schema){
		MutableType fileinfoType = MutableSupport.createType(schema,
				"fileinfo");
		MutableSupport.addRequiredLocalElement(fileinfoType, "accessTime", XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType, "blockSize", XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType, "length", XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType, "modificationTime", XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType, "replication", XSDL.LONG);
		MutableSupport.addRequiredLocalElement(fileinfoType, "owner", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(fileinfoType, "type", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(fileinfoType, "group", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(fileinfoType, "permission", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(fileinfoType, "pathSuffix", XSDL.STRING);
		// Repeating but not required, so a listing with no entries still fits the output schema.
		MutableSupport.addRepeatingLocalElement(outputType, "fileinfo",fileinfoType);
	}
	
	@Override
	public XiNode eval(ProcessContext processContext, XiNode inputXiNode)
			throws ActivityException {
		long startEval = startEval(processContext, inputXiNode);
		super.eval(processContext, inputXiNode);
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode outputNode = xiFactory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/hdp",
				"ActivityOutput"));
		XiNode doc = xiFactory.createDocument();
		try {
			HDFSParameter parameter = getInputParameter(inputXiNode);
			// The path is read again from the input's first child for the emptiness check, while
			// getInputParameter looks it up by qualified name; a null input fails here with
			// NullPointerException, which the catch below handles.
			XiNode inputNode = inputXiNode.getFirstChild();
			String fileName = XiChild.getString(inputNode, ExpandedName.makeName("path"));
			// An empty path is rejected before any HDFS request is made.
			if (Utils.isEmpty(fileName))
				throw new PluginException("File name must specify.");
			ClientResponse response = hdfsOperation.getFileStatus(parameter);
			String returnReponse = response.getEntity(String.class);
			// The body is checked for an error before it is parsed into FileStatus objects.
			throwExceptionIFhasError(returnReponse);
			List<FileStatus> statusList = HDFSUtils.getFileStatus(returnReponse, "", parameter);
			// A null list yields an ActivityOutput with no fileinfo children.
			if(statusList != null)
			for(FileStatus fileStatu :statusList){
				XiNode fileInfoNode = xiFactory.createElement(ExpandedName
						.makeName("fileinfo"));
				fileInfoNode.appendElement(ExpandedName.makeName("accessTime"),
						new XsLong(fileStatu.getAccessTime()));
				fileInfoNode.appendElement(ExpandedName.makeName("blockSize"),
						new XsLong(fileStatu.getBlockSize()));
				fileInfoNode.appendElement(ExpandedName.makeName("length"),
						new XsLong(fileStatu.getLength()));
				fileInfoNode.appendElement(ExpandedName.makeName("modificationTime"),
						new XsLong(fileStatu.getModificationTime()));
				fileInfoNode.appendElement(ExpandedName.makeName("replication"),
						new XsInt(fileStatu.getReplication()));
				fileInfoNode.appendElement(ExpandedName.makeName("owner"),
						fileStatu.getOwner());
				fileInfoNode.appendElement(ExpandedName.makeName("type"),
						fileStatu.getType());
				fileInfoNode.appendElement(ExpandedName.makeName("group"),
						fileStatu.getGroup());
				fileInfoNode.appendElement(ExpandedName.makeName("permission"),
						fileStatu.getPermission());
				fileInfoNode.appendElement(ExpandedName.makeName("pathSuffix"),
						fileStatu.getPathSuffix());
				outputNode.appendChild(fileInfoNode);
			}
			doc.appendChild(outputNode);
			// endEval runs only once the whole output is built; the catch path skips it.
			endEval(processContext, doc, startEval);
		} catch (Exception e) {
			LogUtil.trace("BW-BigData-100003", getActivityUniqueID(processContext)
					+ ": " + XiSerializer.serialize(inputXiNode));
			throwHDFSException(e);
		}
		return doc;
		
		
	}
	/**
	 * Builds the HDFS parameter from the input path.
	 * @param inputXiNode the activity input
	 * @return the parameter with the source path set
	 * @throws Exception
	 */
	
	private HDFSParameter getInputParameter(XiNode inputXiNode) throws Exception{
		HDFSParameter operationFile = new HDFSParameter(webHDFSUrl, userName);
		// With a null input, the parameter comes back with no source path set.
		if (inputXiNode != null) {
			XiNode xiNode = XiChild.getChild(inputXiNode, ExpandedName
					.makeName("http://www.tibco.com/namespaces/tnt/plugins/hdp",
							"ActivityInput"));
			String srcFilePath = XiChild.getString(xiNode, ExpandedName.makeName("path"));
			operationFile.setSrcFilePath(srcFilePath);
		}
		return operationFile;
	
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	@Override
	public void destroy() throws Exception {

	}

	/**
	 * Null until setConfigParms has run.
	 */
	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

}
