/*
 * Submits a Pig job through the HCatalog REST operation and returns the Pig job id as XML output.
 * Every eval builds a new connection configuration and operation from the shared resource; this
 * configuration carries no HDFS URL. The request takes each field from the input when it is
 * non-empty and from the activity config otherwise. A config flag chooses between a script file
 * path and inline script text, and the chosen one must end up non-empty.
 */
package com.tibco.bw.palette.hadoop.runtime;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.runtime.exception.HadoopException;
import com.tibco.bw.palette.hadoop.runtime.process.HadoopProcessContext;
import com.tibco.bw.palette.hadoop.runtime.util.HadoopCommonUtils;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.hadoop.runtime.HCatalogConnectionResource;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatPigParameter;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogPigOperation;
import com.tibco.plugin.hadoop.rest.helper.PigHelper;

import java.util.List;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;

/**
 * the activity to interact with the pig server.
 * 
 * @param <N>
 */
public class PigActivity<N> extends HadoopWaitforActivity<N> {

	/**
	 * Design-time fallbacks, plus the flag that chooses file-based or inline-script mode.
	 */
	@Property
	public Pig activityConfig;

	/**
	 * The connection source, read anew on every evaluation.
	 */
	@Property(name = "HCatalogConnection")
	public HCatalogConnectionResource sharedResource;

	@Override
	protected N eval(N activityInput, HadoopProcessContext<N> hpc) throws Exception {

		HcatalogPigOperation operation = null;
		// With SSL on, the keystore, the truststore and their passwords are added to the
		// connection configuration.
		if (sharedResource.isSSL() == true) {
			operation = new HcatalogPigOperation(
					new HcatalogConnectionConfigration(sharedResource.getHCatalogURL(), sharedResource.getUserName(), sharedResource.getPassword(),
							sharedResource.getHcatalogUrlType(), sharedResource.isSSL(), sharedResource.getKeyStore(), sharedResource.getKeyStorePassword(),
							sharedResource.getTrustStore(), sharedResource.getTrustStorePassword(), hadoopKerberosParameter));
		} else {
			operation = new HcatalogPigOperation(
					new HcatalogConnectionConfigration(sharedResource.getHCatalogURL(), sharedResource.getUserName(), sharedResource.getPassword(),
							sharedResource.getHcatalogUrlType(), sharedResource.isSSL(), hadoopKerberosParameter));
		}

		// Built outside the try, so the missing-script and missing-file HadoopExceptions propagate
		// without throwHadoopException.
		HcatPigParameter hcatPigParameter = getHcatPigParameter(hpc.getProcessContext(), activityInput);
		String response = null;
		try {
			response = operation.execute(hcatPigParameter);
		} catch (Exception ex) {
			throw throwHadoopException(ex);
		}

		// The id parsed from the response becomes the optional jobId element.
		N output = evalOutput(hpc.getProcessContext().getXMLProcessingContext(), PigHelper.getPigId(response));
		return output;
	}

	private <N> N evalOutput(ProcessingContext<N> processContext, String content) {
		N activityOutputData = getOutputSchema(processContext);
		MutableModel<N> mutableModel = processContext.getMutableContext().getModel();
		appendOptionalNode(mutableModel, activityOutputData, "jobId", content);

		return activityOutputData;
	}

	/**
	 * This method will be used to get the hcatPigParameter.
	 * 
	 * @param processContext
	 * @param inputData
	 * @throws BigDataException
	 * @throws HadoopException
	 */
	public HcatPigParameter getHcatPigParameter(ProcessContext<N> processContext, N inputData) throws BigDataException, HadoopException {
		ProcessingContext<N> prc = processContext.getXMLProcessingContext();
		Model<N> model = prc.getModel();
		HcatPigParameter hcatPigParameter = new HcatPigParameter();
		List<String> argumentList = getInputArguments(model, inputData);
		// Configured arguments are used when the input yields a null or empty list.
		if (argumentList == null || argumentList.size() == 0)
			argumentList = HadoopCommonUtils.getKeyList(this.activityConfig.getArguments());

		String status_dir = getInputValueByName(inputData, model, "StatusDirectory");
		if (Utils.isEmpty(status_dir)) {
			status_dir = this.activityConfig.getStatusDir();
		}

		String files = getInputValueByName(inputData, model, "Files");
		if (Utils.isEmpty(files)) {
			files = this.activityConfig.getFiles();
		}

		// The status directory and files are passed as given, with no /user/ path prefixing.
		hcatPigParameter.setStatusdir(status_dir);

		hcatPigParameter.setArguments(argumentList);
		hcatPigParameter.setFiles(files);

		// File mode needs a PigFile value and fails with 5000012 when both the input and the
		// config are empty. Script mode does the same for PigScript or the editor text, failing
		// with 5000011.
		if (activityConfig.isIsFileBase() == true) {

			hcatPigParameter.setFileBase(true);
			String pigFilePath = getInputValueByName(inputData, model, "PigFile");
			if (Utils.isEmpty(pigFilePath)) {
				pigFilePath = this.activityConfig.getPigFile();
			}
			if (Utils.isEmpty(pigFilePath)) {
				throw new HadoopException(this.getActivityContext(), "BW-Hadoop-5000012");
			} else {
				hcatPigParameter.setPigFilePath(pigFilePath);
			}
		} else {
			hcatPigParameter.setFileBase(false);
			String pigScript = getInputValueByName(inputData, model, "PigScript");
			if (Utils.isEmpty(pigScript)) {
				pigScript = this.activityConfig.getPigEditor();
			}
			if (Utils.isEmpty(pigScript)) {
				throw new HadoopException(this.getActivityContext(), "BW-Hadoop-5000011");
			} else {
				hcatPigParameter.setPigScript(pigScript);
			}
		}

		return hcatPigParameter;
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
