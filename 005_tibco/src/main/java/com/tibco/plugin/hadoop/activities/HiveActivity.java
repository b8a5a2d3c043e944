/*
 * Runs a Hive script or a Hive file through a WebHCat connection. It then either returns the
 * submitted job id at once or, when output is requested, waits for the job and returns the stdout
 * that the job wrote to its status directory in HDFS. setConfigParms builds the input and output
 * schemas from the same isfile and getOutput settings that eval reads, so the input offers
 * HiveFile or HiveScript and the output offers content or jobId to match. While a runner waits it
 * is kept in runnerContainer under the process context id, so cancelled can interrupt one
 * process's runner and destroy can interrupt them all. init must run before eval, because init
 * creates that map.
 */
package com.tibco.plugin.hadoop.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatJob;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogHiveOperation;
import com.tibco.plugin.hadoop.rest.helper.HiveHelper;
import com.tibco.plugin.hadoop.rest.helper.JobHelper;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.Constants;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.rest.HcatJobSheduler;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HiveActivity extends HcatalogActivity {

	private static final String JOB_ID = "jobId";
	private static final ExpandedName JOB_ID_ID = ExpandedName.makeName(JOB_ID);
	private static final String CONTENT = "content";
	private static final ExpandedName CONTENT_EN = ExpandedName
			.makeName(CONTENT);
	/**
	 * Both schema elements are null until setConfigParms has run.
	 */
	private SmElement inputClass;
	private SmElement outputClass;

	@Override
	public void init(ActivityContext activityContext)
			throws ActivityException {
		super.init(activityContext);
		// The map is created only on the first init; a later init keeps any runners already
		// registered.
		if (runnerContainer == null) {
			runnerContainer = new ConcurrentHashMap<String, Thread>();
		}
	}

	@Override
	public XiNode eval(ProcessContext processContext, XiNode input)
			throws ActivityException {
		// The returned start value is handed back to endEval once the output document is built.
		long startEval = startEval(processContext, input);
		super.eval(processContext, input);
		try {
			HcatalogHiveOperation operation = new HcatalogHiveOperation(
					new HcatalogConnectionConfigration(hcatalogURL, userName, null, URL_TYPE_WEBHCAT, false, null));

			XiNode inputNode = input.getFirstChild();
			String response = null;
			// The isfile setting may be a global-variable reference, which Utils.getGVValue
			// resolves. Boolean.parseBoolean yields true only for "true" in any case, so a missing
			// or null value selects the script branch.
			String file = Utils.getGVValue(repoAgent, XiChild.getString(configParms,
					HiveActivityUI.FILE_EN));
			String getOutput = XiChild.getString(configParms,
					HiveActivityUI.GET_OUTPUT_EN);
			Map<String, String> defines = getDefines(inputNode);
			String status_dir = getProrityValue(HiveActivityUI.STATUS_DIR,
					"StatusDirectory", inputNode);
			// Returning output needs a status directory, because stdout and stderr are read from
			// it later. The check happens before submission, so a bad configuration fails without
			// running anything on the cluster.
			if (Boolean.parseBoolean(getOutput) && Utils.isEmpty(status_dir)) {
				throw new BigDataPluginException("BW-BigData-100021");
			}
			if (Boolean.parseBoolean(file)) {
				String fileName = getProrityValue(HiveActivityUI.HIVE_FILE,
						"HiveFile", inputNode);
				if (Utils.isEmpty(fileName)) {
					throw new BigDataPluginException("BW-BigData-100026");
				}
				// The status directory may be null or empty here when output is not requested.
				response = operation
						.executeFile(fileName, defines, status_dir);
			} else {

				String hiveScript = getProrityValue(
						HiveActivityUI.HIVE_EDITOR, "HiveScript", inputNode);
				if (Utils.isEmpty(hiveScript)) {
					throw new BigDataPluginException("BW-BigData-100025");
				}

				response = operation.execute(hiveScript, defines, status_dir);
			}
			XiFactory xiFactory = XiFactoryFactory.newInstance();
			XiNode outputNode = xiFactory
					.createElement(Constants.OUTPUT_ROOT_NODE_NAME_EN);
			XiNode outputTextNode = null;

			// Output mode blocks this eval until the Hive job finishes; the other mode returns
			// only the job id.
			if (Boolean.parseBoolean(getOutput)) {
				outputTextNode = xiFactory.createElement(CONTENT_EN);
				List<String> job = new ArrayList<String>();
				// The id parsed from the submit response is the only job the runner tracks.
				job.add(HiveHelper.getHiveId(response));
				HcatJobSheduler runner = new HcatJobSheduler(
						new HcatalogConnectionConfigration(hcatalogURL,
								userName, null, URL_TYPE_WEBHCAT, false, null), job,
						Long.parseLong("5000"), null);
				// add into container
				runnerContainer.put(String.valueOf(processContext.getId()),
						runner);
				// start runner
				runner.start();
				// wait for finish
				runner.waitforComplete();
				System.out.println("finished");

				// The HDFS URL is checked only after the job has completed, so a missing URL fails
				// after the Hive work has already run.
				if (Utils.isEmpty(hdfsUrl)) {
					throw new BigDataPluginException("BW-BigData-100020");
				}
				HDFSParameter parameter = new HDFSParameter(hdfsUrl, hdfsUserName);

				// Only the first map entry is inspected; with one job submitted, that entry is the
				// job's result.
				Map<String, HcatJob> maps = runner.getJobMap();
				if (maps != null && !maps.isEmpty()) {
					HcatJob jobResult = maps.values().iterator().next();
					if (JobHelper.hasError(jobResult)) {
						// read stderr under status_dir
						if (status_dir.endsWith("/")) {
							parameter.setSrcFilePath(status_dir + "stderr");
						} else {
							parameter.setSrcFilePath(status_dir + "/stderr");
						}
						ClientResponse hdfsresponse = HDFSOperationFactory
								.getServiceInstance(new KerberosParameter()).readHDFSFile(parameter);
						String returnReponse = hdfsresponse
								.getEntity(String.class);
						// The job's stderr text becomes the exception detail, so the caller sees
						// Hive's own error output.
						throw new BigDataPluginException("BW-BigData-100006", returnReponse);
					} else {
						if (status_dir.endsWith("/")) {
							parameter.setSrcFilePath(status_dir + "stdout");
						} else {
							parameter.setSrcFilePath(status_dir + "/stdout");
						}
						ClientResponse hdfsresponse = HDFSOperationFactory
								.getServiceInstance(new KerberosParameter()).readHDFSFile(parameter);
						String returnReponse = hdfsresponse
								.getEntity(String.class);
						// Hive's stdout becomes the text of the content element.
						outputTextNode.setStringValue(returnReponse);
					}
				} else {
					throw new BigDataPluginException("BW-BigData-100006",
							"Wait for hive completion error, job info empty");
				}
			} else {
				// In this mode nothing waits and no runner is registered.
				outputTextNode = xiFactory.createElement(JOB_ID_ID);
				outputTextNode.setStringValue(HiveHelper.getHiveId(response));
			}

			// The result nests as document, then output root, then a single content or jobId
			// element.
			outputNode.appendChild(outputTextNode);
			XiNode output = xiFactory.createDocument();
			output.appendChild(outputNode);
			endEval(processContext, output, startEval);
			// The runner is removed only on this success path; in job-id mode no entry exists, and
			// removing an absent key does nothing.
			removeRunner(String.valueOf(processContext.getId()));
			return output;
		} catch (Exception e) {

			// On any failure the whole input is serialized into the trace before
			// Utils.throwHadoopException converts the error; the trailing return null is reached
			// only if that call returns normally.
			LogUtil.trace("BW-BigData-100003", getActivityUniqueID(processContext)
					+ ": " + XiSerializer.serialize(input));
			Utils.throwHadoopException(e, getActivityName());
		}
		return null;
	}

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent agent)
			throws ActivityException {
		super.setConfigParms(configNode, agent);
		MutableSchema schema = SmFactory.newInstance()
				.createMutableSchema();

		MutableType inputType = MutableSupport.createType(schema,
				"ActivityInput");
		// create hive file or hive script element
		String file = Utils.getGVValue(agent,
				XiChild.getString(configNode, HiveActivityUI.FILE_EN));

		if (Boolean.parseBoolean(file)) {
			MutableSupport
					.addOptionalLocalElement(inputType, "HiveFile",
							XSDL.STRING);
		} else {
			MutableSupport
					.addOptionalLocalElement(inputType, "HiveScript",
							XSDL.STRING);
		}

		// Defines holds repeating Define entries of Name and Value, which getDefines reads back in
		// eval.
		MutableType definesType = addOptionalLocalElement(inputType,
				"Defines");
		MutableType defineType = addRepeatingLocalElement(definesType,
				"Define");
		addOptionalLocalElement(defineType, "Name", XSDL.STRING);
		addOptionalLocalElement(defineType, "Value", XSDL.STRING);
		//create status directory element
		addOptionalLocalElement(inputType,
				"StatusDirectory",
				XSDL.STRING);
		inputClass = MutableSupport.createElement(schema, "ActivityInput",
				inputType);
		
		//set output element
		String getOutput = XiChild.getString(configParms,
				HiveActivityUI.GET_OUTPUT_EN);
		MutableType outputType = MutableSupport.createType(schema, "ActivityOutput");
		// The output element mirrors eval: content when getOutput is true, jobId otherwise.
		if (Boolean.parseBoolean(getOutput)) {
			MutableSupport.addOptionalLocalElement(outputType,
					CONTENT,
					XSDL.STRING);
		} else {

			MutableSupport.addOptionalLocalElement(outputType,
					JOB_ID,
					XSDL.STRING);
		}
		outputClass = MutableSupport.createElement(schema,
				"ActivityOutput", outputType);
	}

	@Override
	public void destroy() throws Exception {
		// Waiting runners are interrupted before the parent is torn down.
		clearRunnerContainer();
		super.destroy();
	}

	@Override
	public boolean cancelled(ProcessContext processContext)
			throws ActivityException {
		// Interrupts and unregisters this process's runner, if any, then lets the parent handle
		// the cancellation.
		cancelAndRemoveRunner(String.valueOf(processContext.getId()));
		return super.cancelled(processContext);
	}

	/**
	 * Does nothing when no runner is registered, as in job-id mode or after eval has already
	 * removed it.
	 */
	private void cancelAndRemoveRunner(String id) {
		Thread runner = runnerContainer.get(id);
		if (runner != null) {
			runner.interrupt();
			runnerContainer.remove(id);
		}
	}

	private void removeRunner(String id) {
		runnerContainer.remove(id);
	}

	/**
	 * Interrupts every registered runner first, then empties the map in one step.
	 */
	private void clearRunnerContainer() {
		// stop all the scheduler
		Iterator<Map.Entry<String, Thread>> iterator = runnerContainer.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Thread> entry = iterator.next();
			entry.getValue().interrupt();
		}
		runnerContainer.clear();
	}
	/**
	 * Keyed by the process context id as a string; null until init runs.
	 */
	private Map<String, Thread> runnerContainer = null;

}
