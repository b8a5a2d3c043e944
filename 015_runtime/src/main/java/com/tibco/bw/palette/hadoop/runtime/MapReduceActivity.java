/*
 * Submits a Hadoop MapReduce job through the HCatalog REST operation and returns the job id as the
 * activity's XML output. init builds one connection configuration from the shared resource, and
 * each eval reuses it. eval reads the mode from the activity config, then builds either a jar
 * request or a streaming request. Each field in the request comes from the input element when it
 * is non-empty and from the configured value otherwise. eval then validates the request, submits
 * it and parses the job id out of the response. Relative HDFS paths are prefixed with /user/<HDFS
 * user name>/ before submission.
 */
package com.tibco.bw.palette.hadoop.runtime;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.runtime.exception.HadoopException;
import com.tibco.bw.palette.hadoop.runtime.process.HadoopProcessContext;
import com.tibco.bw.palette.hadoop.runtime.util.HadoopCommonUtils;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.hadoop.runtime.HCatalogConnectionResource;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatMapReduce;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatStreamingMapReduce;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogMROperation;
import com.tibco.plugin.hadoop.rest.helper.MRHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

/**
 * N is the node type of the genxdm XML model that carries the activity input and output.
 */
public class MapReduceActivity<N> extends HadoopActivity<N> {

	/**
	 * Design-time values: the fallback for every input field that is empty, and the source of the
	 * streaming/jar switch.
	 */
	@Property
	public MapReduce activityConfig;

	/**
	 * Supplies the HCatalog and HDFS URLs, the credentials, the SSL stores and the HDFS user name
	 * used to absolutize paths.
	 */
	@Property(name = "HCatalogConnection")
	public HCatalogConnectionResource sharedResource;

	/**
	 * Created in init from the shared configuration; eval builds its own operation per call from
	 * the same configuration.
	 */
	protected HcatalogMROperation hcatalogMROperation;

	protected HcatalogConnectionConfigration hcatalogConnectionConfigration;

	/**
	 * Overwritten from the config at the start of every eval and read only within that call.
	 */
	boolean isStreamingTemp;

	@Override
	public void init() throws ActivityLifecycleFault {
		// Base initialization runs first, and the inherited hadoopKerberosParameter is read after
		// it.
		super.init();
		// The SSL branch also passes the keystore, the truststore and their passwords; the other
		// branch uses the shorter constructor without them.
		if (sharedResource.isSSL() == true) {
			hcatalogConnectionConfigration = new HcatalogConnectionConfigration(sharedResource.getHCatalogURL(), sharedResource.getHDFSUrl(),
					sharedResource.getUserName(), sharedResource.getPassword(), sharedResource.getHcatalogUrlType(), sharedResource.isSSL(),
					sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(), sharedResource.getTrustStore(),
					sharedResource.getTrustStorePassword(), hadoopKerberosParameter);
		} else {
			hcatalogConnectionConfigration = new HcatalogConnectionConfigration(sharedResource.getHCatalogURL(), sharedResource.getHDFSUrl(), sharedResource.getUserName(),
					sharedResource.getPassword(), sharedResource.getHcatalogUrlType(), sharedResource.isSSL(), hadoopKerberosParameter);
		}
		// The Kerberos parameter is set again through the setter in both branches, on top of being
		// passed to the constructor.
		hcatalogConnectionConfigration.setHadoopKerberosParamter(hadoopKerberosParameter);
		this.hcatalogMROperation = new HcatalogMROperation(this.hcatalogConnectionConfigration);
	}

	@Override
	protected N eval(N activityInput, HadoopProcessContext<N> hpc) throws Exception {

		// The mode comes only from the design-time config; the input cannot switch it.
		isStreamingTemp = this.activityConfig.isIsStreaming();
		// A fresh operation is created per evaluation, sharing the configuration built in init.
		HcatalogMROperation operation = new HcatalogMROperation(hcatalogConnectionConfigration);
		String response = "";
		String jobId = "";
		try {
			if (!isStreamingTemp) {
				// Jar mode: building, validating and submitting all sit inside the try, so
				// validation failures are also wrapped below.
				HcatMapReduce parameter = getMapreduceJarParam(hpc.getProcessContext(), activityInput);
				// check the parameter
				checkMapreduceCommonJarParameter(parameter);

				response = operation.executeJar(parameter);
				// The job id is parsed from the raw REST response text.
				jobId = MRHelper.getMRId(response);
			} else {
				// Streaming mode follows the same build, check and submit sequence with the
				// streaming request type.
				HcatStreamingMapReduce hcatStreamingMapReduce = getMapreduceStreamingParam(hpc.getProcessContext(), activityInput);
				// check the parameter
				checkMapreduceStreamingParameter(hcatStreamingMapReduce);

				response = operation.executeStreaming(hcatStreamingMapReduce);
				jobId = MRHelper.getMRId(response);
			}

		} catch (Exception e) {
			// Every exception, including the HadoopException thrown by the checks, is passed
			// through throwHadoopException.
			throw throwHadoopException(e);
		}

		// The output gets a jobId element only when the parsed id is non-empty (see
		// appendOptionalNode).
		N result = evalOutput(hpc.getProcessContext().getXMLProcessingContext(), jobId);
		return result;
	}

	/**
	 * this method will be used to check the activity common configuration for
	 * the jar case
	 * 
	 * @param parameter
	 * @throws HadoopException
	 */
	public void checkMapreduceCommonJarParameter(HcatMapReduce parameter) throws HadoopException {
		// The jar name is checked before the class name, so only the first missing field is
		// reported. getMapreduceJarParam never returns null: a null input yields an empty request,
		// which fails here with 5000013.
		if (parameter != null) {
			if (Utils.isEmpty(parameter.getJarName())) {
				throw new HadoopException(this.activityContext, "BW-Hadoop-5000013");
			}
			if (Utils.isEmpty(parameter.getClassName())) {
				throw new HadoopException(this.activityContext, "BW-Hadoop-5000014");
			}
		} else {
			throw new HadoopException(this.activityContext, "BW-Hadoop-5000001", "Mapreduce parameter is empty, please verify!!");
		}
	}

	/**
	 * add /user/hdfs_username to the relative paths
	 * 
	 * @param paths
	 * @param delimitor
	 */
	private String getAbselutePath(String paths, String delimitor) {
		// A null or empty list is returned unchanged.
		if (Utils.isEmpty(paths)) {
			return paths;
		}
		// String.split treats the delimiter as a regular expression, and the result is always
		// re-joined with commas. Example: with HDFS user hdfs and input "a.jar,/lib/b.jar", if
		// "a.jar" is judged relative the result is "/user/hdfs/a.jar,/lib/b.jar".
		String[] subPaths = paths.split(delimitor);
		StringBuilder finalPath = new StringBuilder();
		for (String path : subPaths) {
			String s = getAbselutePath(path);
			// Empty pieces are dropped, so "a,,b" yields two entries.
			if (Utils.isNotEmpty(s))
				finalPath.append(s + ",");
		}

		// Removes the trailing comma added after the last kept piece.
		return finalPath.substring(0, finalPath.length() - 1);

	}

	private String getAbselutePath(String path) {
		if (Utils.isEmpty(path)) {
			return path;
		}
		// Whether a path is relative is decided by HDFSUtils, not here.
		if (HDFSUtils.isRelativedPath(path)) {
			return "/user/" + this.sharedResource.getHDFSUserName() + "/" + path;
		}
		return path;
	}

	/**
	 * this method will be used to check the activity configuration for
	 * the streaming case
	 * 
	 * @param hcatStreamingMapReduce
	 * @throws HadoopException
	 */
	public void checkMapreduceStreamingParameter(HcatStreamingMapReduce hcatStreamingMapReduce) throws HadoopException {
		// Only input, mapper and reducer are required, checked in that order; output and the
		// status directory may stay empty.
		if (hcatStreamingMapReduce != null) {
			if (Utils.isEmpty(hcatStreamingMapReduce.getInput())) {
				throw new HadoopException(this.activityContext, "BW-Hadoop-5000015");
			}
			if (Utils.isEmpty(hcatStreamingMapReduce.getMapper())) {
				throw new HadoopException(this.activityContext, "BW-Hadoop-5000016");
			}

			if (Utils.isEmpty(hcatStreamingMapReduce.getReducer())) {
				throw new HadoopException(this.activityContext, "BW-Hadoop-5000017");
			}
		} else {
			throw new HadoopException(this.activityContext, "BW-Hadoop-5000001", "Mapreduce parameter is empty, please verify!!");
		}
	}

	/**
	 * This method will be used to get the mapreduce streaming parameter object
	 * 
	 * @param processContext
	 * @param activityInput
	 * @throws BigDataException
	 */
	public HcatStreamingMapReduce getMapreduceStreamingParam(ProcessContext<N> processContext, N activityInput) throws BigDataException {

		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		HcatStreamingMapReduce hcatStreamingMapReduce = new HcatStreamingMapReduce();

		// With a null input nothing is set, and the empty request then fails the input check with
		// 5000015.
		if (activityInput != null) {
			// An input element that is missing and one that is blank both give "", so either one
			// falls back to the config value.
			String input = getInputValueByName(activityInput, prc, "Input");
			if (Utils.isEmpty(input)) {
				input = this.activityConfig.getInput();
			}

			String output = getInputValueByName(activityInput, prc, "Output");
			if (Utils.isEmpty(output)) {
				output = this.activityConfig.getOutput();
			}

			String mapper = getInputValueByName(activityInput, prc, "Mapper");
			if (Utils.isEmpty(mapper)) {
				mapper = this.activityConfig.getMapper();
			}
			String reduce = getInputValueByName(activityInput, prc, "Reducer");
			if (Utils.isEmpty(reduce)) {
				reduce = this.activityConfig.getReducer();
			}
			String statusdir = getInputValueByName(activityInput, prc, "StatusDirectory");
			if (Utils.isEmpty(statusdir)) {
				statusdir = this.activityConfig.getStatusDir();
			}

			// The input, output and status directory paths are absolutized; the mapper and reducer
			// commands are passed as given.
			hcatStreamingMapReduce.setInput(getAbselutePath(input));
			hcatStreamingMapReduce.setOutput(getAbselutePath(output));
			hcatStreamingMapReduce.setMapper(mapper);
			hcatStreamingMapReduce.setReducer(reduce);
			hcatStreamingMapReduce.setStatusdir(getAbselutePath(statusdir));

			Model<N> model = processContext.getXMLProcessingContext().getMutableContext().getModel();
			// Arguments come from the child elements of the input's Arguments element. The
			// configured arguments are used only when that element is absent or has no child
			// elements.
			N argumentsNode = model.getFirstChildElementByName(activityInput, null, "Arguments");
			List<String> arguList = getArgumentsList(argumentsNode, model);

			if (arguList.size() == 0)
				arguList = HadoopCommonUtils.getKeyList(this.activityConfig.getArguments());
			hcatStreamingMapReduce.setArgs(arguList);
		}
		return hcatStreamingMapReduce;

	}

	/**
	 * This method will be used to get the mapreduce jar parameter object
	 * 
	 * @param processContext
	 * @param activityInput
	 * @throws BigDataException
	 */
	public HcatMapReduce getMapreduceJarParam(ProcessContext<N> processContext, N activityInput) throws BigDataException {

		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		HcatMapReduce hcatMapReduce = new HcatMapReduce();
		if (activityInput != null) {
			/*******************
			 * get all the dynamic / static parameter content
			 *******************/

			String jarName = getInputValueByName(activityInput, prc, "JarName");
			if (Utils.isEmpty(jarName)) {
				jarName = this.activityConfig.getJarName();
			}
			String className = getInputValueByName(activityInput, prc, "ClassName");
			if (Utils.isEmpty(className)) {
				className = this.activityConfig.getClassName();
			}
			String libjars = getInputValueByName(activityInput, prc, "Libjars");
			if (Utils.isEmpty(libjars)) {
				libjars = this.activityConfig.getLibJars();
			}

			String files = getInputValueByName(activityInput, prc, "Files");
			if (Utils.isEmpty(files)) {
				files = this.activityConfig.getFiles();
			}

			String statusdir = getInputValueByName(activityInput, prc, "StatusDirectory");
			if (Utils.isEmpty(statusdir)) {
				statusdir = this.activityConfig.getStatusDir();
			}

			// The jar name is treated as a single path, while libjars and files are
			// comma-separated lists. The class name is never rewritten.
			hcatMapReduce.setJarName(getAbselutePath(jarName));
			hcatMapReduce.setClassName(className);
			hcatMapReduce.setLibjars(getAbselutePath(libjars, ","));
			hcatMapReduce.setFiles(getAbselutePath(files, ","));
			hcatMapReduce.setStatusdir(getAbselutePath(statusdir));

			/************* get the dynamic / static arguments *********************/
			// arguments
			Model<N> model = processContext.getXMLProcessingContext().getMutableContext().getModel();
			N argumentsNode = model.getFirstChildElementByName(activityInput, null, "Arguments");

			List<String> arguList = getArgumentsList(argumentsNode, model);

			if (arguList.size() == 0)
				arguList = HadoopCommonUtils.getKeyList(this.activityConfig.getArguments());
			hcatMapReduce.setArgs(arguList);

			/***************** get the dynamic / static defines **************/
			N definesNode = model.getFirstChildElementByName(activityInput, null, "Defines");
			// Input defines replace the configured defines entirely when at least one is present;
			// the two sets are not merged here.
			Map<String, String> definesMap = getDefinesMap(definesNode, model);

			if (definesMap.size() == 0)
				definesMap = HadoopCommonUtils.getKeyValueMap(this.activityConfig.getDefine());
			hcatMapReduce.setDefines(definesMap);
		}
		return hcatMapReduce;

	}

	/**
	 * One string per child element, in document order; a null node gives an empty list, which
	 * triggers the config fallback.
	 */
	private List<String> getArgumentsList(N argumentNode, Model<N> model) {
		List<String> argumentList = new ArrayList<String>();
		if (argumentNode != null) {
			Iterator<N> arguNodeIter = model.getChildElements(argumentNode).iterator();
			while (arguNodeIter.hasNext()) {
				// Argument
				N arguNode = arguNodeIter.next();
				String arguValue = model.getStringValue(arguNode);
				argumentList.add(arguValue);
			}

			return argumentList;
		}
		return argumentList;
	}

	/**
	 * Each child element is read for its Name and Value children. The LinkedHashMap keeps document
	 * order, and a repeated name keeps the last value.
	 */
	private Map<String, String> getDefinesMap(N defineNode, Model<N> model) {
		Map<String, String> defineMap = new LinkedHashMap<String, String>();
		if (defineNode != null) {
			Iterator<N> headerNodeIter = model.getChildElements(defineNode).iterator();
			while (headerNodeIter.hasNext()) {
				// Defines
				N headerNode = headerNodeIter.next();
				String Name = model.getStringValue(model.getFirstChildElementByName(headerNode, null, "Name"));
				String value = model.getStringValue(model.getFirstChildElementByName(headerNode, null, "Value"));
				defineMap.put(Name, value);
			}

			return defineMap;
		}
		return defineMap;
	}

	/**
	 * The method declares its own N, which shadows the class parameter. It returns "" rather than
	 * null when the element is absent, so callers only need an isEmpty check.
	 */
	protected <N> String getInputValueByName(N activityInput, ProcessingContext<N> processContext, String parameterName) {
		Model<N> model = processContext.getModel();
		N parameter = model.getFirstChildElementByName(activityInput, null, parameterName);
		if (parameter == null)
			return "";
		return model.getStringValue(parameter);
	}

	/**
	 * This method will be used to merge the input map into the configuration map
	 * 
	 * @param configMap
	 * @param inputMap
	 */
	public void mergerDefineMaps(Map<String, String> configMap, Map<String, String> inputMap) {
		// Entries from inputMap overwrite configMap entries with the same key, and configMap is
		// modified in place. A null or empty inputMap leaves configMap unchanged.
		if (inputMap != null && inputMap.size() > 0) {
			Iterator<String> keyIter = inputMap.keySet().iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				configMap.put(key, inputMap.get(key));
			}
		} else {
			return;
		}
	}

	private <N> N evalOutput(ProcessingContext<N> processContext, String content) {

		// The output root comes from the inherited output schema; the job id is appended to it as
		// a child.
		N activityOutputData = getOutputSchema(processContext);
		MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		appendOptionalNode(mutableModel, activityOutputData, "jobId", content);

		return activityOutputData;
	}

	@Override
	protected <N, A> void appendOptionalNode(MutableModel<N> mutableModel, N parentNode, String propertyName, String value) {

		NodeFactory<N> xiFactory = mutableModel.getFactory(parentNode);

		// An empty value adds no element at all, so an unparsable response gives output without
		// jobId.
		if (Utils.isNotEmpty(value)) {
			// The element is created with an empty namespace and prefix.
			N idNode = xiFactory.createElement("", propertyName, "");
			mutableModel.appendChild(parentNode, idNode);
			N idNodeValue = xiFactory.createText(value);
			mutableModel.appendChild(idNode, idNodeValue);

		}

	}

	@Override
	public HadoopAbstractObject getActivityConfig() {
		return activityConfig;
	}

	@Override
	public HCatalogConnectionResource getSharedResource() {
		return sharedResource;
	}

}
