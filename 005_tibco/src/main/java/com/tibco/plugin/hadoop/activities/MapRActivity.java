/*
 * Builds the input and output schema for an activity that submits MapReduce jobs through a WebHCat
 * connection, then runs those jobs from its input. setConfigParms reads the streaming flag from
 * the configuration and builds either a streaming schema or a jar schema, storing the flag and
 * both schema elements in fields. eval relies on that state: it turns the input node into an
 * HcatStreamingMapReduce or HcatMapReduce, validates it, executes it through HcatalogMROperation,
 * and returns a document holding only the job id. Relative HDFS paths in the parameters are
 * rewritten under /user/<hdfsUserName>/.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatMapReduce;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatStreamingMapReduce;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogMROperation;
import com.tibco.plugin.hadoop.rest.helper.PigHelper;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.Constants;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.xml.data.primitive.ExpandedName;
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

import java.util.Map;

public class MapRActivity extends HcatalogActivity {
	private static final String JOB_ID = "jobId";

	private static final ExpandedName JOB_ID_EN = ExpandedName
			.makeName(JOB_ID);

	/**
	 * Null until setConfigParms runs; the getters below return them as built there.
	 */
	private SmElement inputClass;
	private SmElement outputClass;
	/**
	 * Set once per configuration; eval uses it to pick between the jar and streaming paths.
	 */
	private boolean streaming;

	@Override
	public void destroy() throws Exception {

	}

	@Override
	public XiNode eval(ProcessContext processContext, XiNode input)
			throws ActivityException {
		// The value returned here is passed back to endEval only on the success path.
		long startEval = startEval(processContext, input);
		super.eval(processContext, input);
		try {
			// hcatalogURL and userName are not declared in this class, so they come from the
			// parent, which set them before this point.
			HcatalogMROperation operation = new HcatalogMROperation(
					new HcatalogConnectionConfigration(hcatalogURL, userName, null, URL_TYPE_WEBHCAT, false, null));
			XiNode inputNode = input.getFirstChild();
			// Each branch overwrites this with the raw response text of the submitted job.
			String response = "";
			// The streaming flag is the one setConfigParms resolved through Utils.getGVValue, so
			// the branch taken here matches the schema that was built.
			if (!streaming) {
				HcatMapReduce parameter = getMapreduceJarParam(inputNode);
				checkMapreduceCommonJarParameter(parameter);
				response = operation.executeJar(parameter);
			} else {
				HcatStreamingMapReduce parameter = getStreamingMapreduceParam(inputNode);
				checkMapreduceStreamingParameter(parameter);
				response = operation.executeStreaming(parameter);
			}
			XiFactory xiFactory = XiFactoryFactory.newInstance();
			XiNode outputNode = xiFactory
					.createElement(Constants.OUTPUT_ROOT_NODE_NAME_EN);
			XiNode outputTextNode = xiFactory.createElement(JOB_ID_EN);
			// The job id is extracted from the raw response by PigHelper.getPigId and becomes the
			// single jobId element that the output schema marks as required.
			outputTextNode.setStringValue(PigHelper.getPigId(response));
			outputNode.appendChild(outputTextNode);

			XiNode output = xiFactory.createDocument();
			output.appendChild(outputNode);
			endEval(processContext, output, startEval);
			return output;
		} catch (Exception e) {
			// On any failure, the whole serialized input is traced before the exception is
			// rethrown as a Hadoop exception.
			LogUtil.trace("BW-BigData-100003", getActivityUniqueID(processContext)
					+ ": " + XiSerializer.serialize(input));
			Utils.throwHadoopException(e, getActivityName());
		}
		// Reached only if Utils.throwHadoopException returns without throwing.
		return null;
	}

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		// This property decides which extra elements appear: in streaming mode it adds File,
		// Defines and CommandLineEnvironments, while jar mode always gets Defines.
		boolean isUnusableShow = TRAPropertyUtils.isMRUnusableShow();
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		MutableType inputType = MutableSupport.createType(schema,
				"ActivityInput");
		// Mapreduce Streaming
		streaming = Boolean.parseBoolean(Utils.getGVValue(repoAgent,XiChild.getString(configParms,
				MapRActivityUI.MAP_R_IS_STREAMING_EN)));
		if (streaming) {
			// Every input element is optional in the schema; the required ones are enforced at
			// eval time by the check methods.
			addOptionalLocalElement(inputType, "Input", XSDL.STRING);
			addOptionalLocalElement(inputType, "Output", XSDL.STRING);
			addOptionalLocalElement(inputType, "Mapper", XSDL.STRING);
			addOptionalLocalElement(inputType, "Reducer", XSDL.STRING);
			if(isUnusableShow)
				addOptionalLocalElement(inputType, "File", XSDL.STRING);
			addOptionalLocalElement(inputType, "StatusDirectory", XSDL.STRING);
			addArguments(inputType);
			if(isUnusableShow){
				addDefinesType(inputType);
				addCmdEnvsType(inputType);
			}
		} else { // Mapreduce jar
			addOptionalLocalElement(inputType, "JarName", XSDL.STRING);
			addOptionalLocalElement(inputType, "ClassName", XSDL.STRING);
			addOptionalLocalElement(inputType, "Libjars", XSDL.STRING);
			addOptionalLocalElement(inputType, "Files", XSDL.STRING);
			addOptionalLocalElement(inputType, "StatusDirectory", XSDL.STRING);
			addArguments(inputType);
			addDefinesType(inputType);
		}
		inputClass = MutableSupport.createElement(schema,
				"ActivityInput", inputType);

		MutableType outputType = MutableSupport.createType(schema,
				"ActivityOutput");
		MutableSupport.addRequiredLocalElement(outputType, JOB_ID,
				XSDL.STRING);

		outputClass = MutableSupport.createElement(schema,
				"ActivityOutput", outputType);

	}

	/**
	 * Each value comes from getProrityValue with a config key and an input element name, which
	 * decides the source. Files and Libjars are comma lists resolved piece by piece, JarName and
	 * StatusDirectory are single resolved paths, and ClassName and Callback are left unchanged.
	 */
	public HcatMapReduce getMapreduceJarParam(XiNode inputNode)
			throws BigDataPluginException {
		HcatMapReduce mapreduce = new HcatMapReduce();
		mapreduce.setArgs(getArguments(XiChild.getChild(inputNode,
				ExpandedName.makeName("Arguments"))));
		mapreduce.setCallback(getProrityValue("callback", "Callback", inputNode));
		mapreduce.setClassName(getProrityValue("className", "ClassName", inputNode));
		mapreduce.setDefines(getDefines(inputNode));
		mapreduce.setFiles(getAbselutePath(
				getProrityValue("files", "Files", inputNode), ","));
		mapreduce.setJarName(getAbselutePath(getProrityValue("jarName", "JarName", inputNode)));
		mapreduce.setLibjars(getAbselutePath(
				getProrityValue("libjars", "Libjars", inputNode), ","));
		mapreduce.setStatusdir(getAbselutePath(getProrityValue("statusdir","StatusDirectory",inputNode)));
		return mapreduce;
	}

	public HcatStreamingMapReduce getStreamingMapreduceParam(XiNode inputNode)
			throws BigDataPluginException {
		// The same property as in setConfigParms controls whether defines, file and command
		// environments are filled in; when it is false they stay unset.
		boolean isUnusableShow = TRAPropertyUtils.isMRUnusableShow();
		HcatStreamingMapReduce mapreduce = new HcatStreamingMapReduce();
		mapreduce.setArgs(getArguments(XiChild.getChild(inputNode,
				ExpandedName.makeName("Arguments"))));
		mapreduce.setCallback(getProrityValue("callback", "Callback", inputNode));
		mapreduce.setInput(getAbselutePath(getProrityValue("input", "Input", inputNode)));
		if(isUnusableShow){
			mapreduce.setDefines(getDefines(inputNode));
			// File is treated as a comma-separated list of paths.
			mapreduce.setFile(getAbselutePath(getProrityValue("file", "File", inputNode),","));
			mapreduce.setCmdEnvs(getEnvs(inputNode));
		}
		mapreduce.setInput(getAbselutePath(getProrityValue("input", "Input", inputNode)));
		mapreduce.setOutput(getAbselutePath(getProrityValue("output", "Output", inputNode)));
		mapreduce.setStatusdir(getAbselutePath(getProrityValue("statusdir", "StatusDirectory",inputNode)));
		// Mapper and reducer are passed through without path resolution.
		mapreduce.setMapper(getProrityValue("mapper", "Mapper", inputNode));
		mapreduce.setReducer(getProrityValue("reducer", "Reducer", inputNode));
		return mapreduce;
	}
    
	/**
	 * Produces an optional CommandLineEnvironments element holding repeating Environment entries,
	 * each with an optional Name and Value.
	 */
	public void addCmdEnvsType(MutableType parentType) {
		MutableType definesType = addOptionalLocalElement(parentType, "CommandLineEnvironments");
		MutableType defineType = addRepeatingLocalElement(definesType, "Environment");
		addOptionalLocalElement(defineType, "Name", XSDL.STRING);
		addOptionalLocalElement(defineType, "Value", XSDL.STRING);
	}

	public Map<String,String> getEnvs(XiNode inputNode) throws BigDataPluginException {
		// Starts from the "cmdenv" entries in the configuration, merges the input node's entries
		// into that same map, and returns it; mergerDefineMaps decides which side wins on a
		// duplicate name.
		Map<String,String> defines = getDefines(configParms,"cmdenv");
		Map<String,String> inputDefines = getDefinesFromInputNode(XiChild.getChild(inputNode,ExpandedName.makeName("CommandLineEnvironments")));
		mergerDefineMaps(defines,inputDefines);
		return defines;
	}

	/**
	 * Checks run in order (null parameter, then jar name, then class name), and the first failure
	 * throws, so a missing jar name hides a missing class name.
	 */
	public void checkMapreduceCommonJarParameter(HcatMapReduce parameter)
			throws BigDataPluginException {
		if (parameter!=null){
			if (Utils.isEmpty(parameter.getJarName())) {
				throw new BigDataPluginException(
						"BW-BigData-100029");
			} else if (Utils.isEmpty(parameter.getClassName())) {
				throw new BigDataPluginException(
						"BW-BigData-100030");
			}
		} else {
			throw new BigDataPluginException(
					"BW-BigData-100003",
					"Mapreduce parameter is empty, please verify!!");
		}
	}

	/**
	 * Checks input, then mapper, then reducer, stopping at the first empty one with its own error
	 * code.
	 */
	public void checkMapreduceStreamingParameter(
			HcatStreamingMapReduce parameter) throws BigDataPluginException {
		if (parameter!=null){
			if (Utils.isEmpty(parameter.getInput())) {
				throw new BigDataPluginException(
						"BW-BigData-100031");
			} else if (Utils.isEmpty(parameter.getMapper())) {
				throw new BigDataPluginException(
						"BW-BigData-100032");
			} else if (Utils.isEmpty(parameter.getReducer())) {
				throw new BigDataPluginException(
						"BW-BigData-100033");
			}
		} else {
			throw new BigDataPluginException(
					"BW-BigData-100003",
					"Mapreduce streaming parameter is empty, please verify!!");
		}
	}

	/**
	 * Each piece is resolved on its own and the pieces are always rejoined with a comma, whatever
	 * the delimitor. For example, "a.jar,/lib/b.jar" with hdfsUserName "hdp" gives
	 * "/user/hdp/a.jar,/lib/b.jar" when HDFSUtils.isRelativedPath judges only a.jar relative.
	 */
	private String getAbselutePath(String paths, String delimitor) {
		if (Utils.isEmpty(paths))
			return paths;
		String[] subPaths = paths.split(delimitor);
		StringBuilder finalPath = new StringBuilder();
		for (String path : subPaths) {
			String s = getAbselutePath(path);
			// Pieces that resolve to an empty value are dropped instead of leaving double commas.
			if (Utils.isNotEmpty(s)){
				finalPath.append(s + ",");
			}
		}
		// If no piece survives, an empty string is returned rather than the original input.
		if (finalPath.length() == 0)
			return "";
		// Removes the trailing comma added after the last kept piece.
		return finalPath.substring(0, finalPath.length() - 1);
	}

	private String getAbselutePath(String path) {
		if (Utils.isEmpty(path))
			return path;
		// Which paths count as relative is decided entirely by HDFSUtils.isRelativedPath; anything
		// else is returned unchanged.
		if (HDFSUtils.isRelativedPath(path))
			return "/user/" + hdfsUserName + "/" + path;
		else
			return path;
	}
}
