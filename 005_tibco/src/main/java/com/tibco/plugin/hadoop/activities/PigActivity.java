/*
 * Submits a Pig job through the WebHCat connection at run time and returns the job id.
 * setConfigParms builds the input and output schemas from the configuration, choosing a PigFile or
 * a PigScript input element according to the file flag. eval then reads the same flag through
 * getPigParamter, checks that the chosen source is present, runs the job, and wraps the id taken
 * from the response in an output document. super.eval runs before the inherited hcatalogURL and
 * userName are read.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatPigParameter;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogPigOperation;
import com.tibco.plugin.hadoop.rest.helper.PigHelper;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.Constants;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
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

public class PigActivity extends HcatalogActivity {

	/**
	 * Input and output schemas, both null until setConfigParms has run.
	 */
	private SmElement inputClass = null;
	  private SmElement outputClass = null;
	 /**
	  * Name of the single output element that holds the Pig job id. It is used both in the output
	  * schema and in the document eval builds.
	  */
	 private static final String JOB_ID = "jobId";
	 private static final ExpandedName JOB_ID_ID = ExpandedName.makeName(JOB_ID);
	  
	public void destroy() throws Exception 
	{

	}

	public XiNode eval(ProcessContext processContext,XiNode inputNode) throws ActivityException
	{
		// The value returned by startEval is passed to endEval on the success path.
		long startEval = startEval(processContext,inputNode);
		super.eval(processContext,inputNode);
		try {
			HcatalogPigOperation operation =new HcatalogPigOperation(new HcatalogConnectionConfigration(hcatalogURL, userName, null, URL_TYPE_WEBHCAT, false, null)) ;
				HcatPigParameter parameter=getPigParamter(inputNode.getFirstChild());
				// File mode needs a file path (BW-BigData-100028) and script mode needs script
				// text (BW-BigData-100027). Either check fails before operation.execute is called.
				if(parameter.isFileBase()){
					if (Utils.isEmpty(parameter.getPigFilePath())){
						throw new BigDataPluginException("BW-BigData-100028");  
					}
				}else if( Utils.isEmpty(parameter.getPigScript())) throw new BigDataPluginException("BW-BigData-100027");  
			String response=operation.execute(parameter);
			XiFactory xiFactory = XiFactoryFactory.newInstance();
		    XiNode outputNode = xiFactory.createElement(Constants.OUTPUT_ROOT_NODE_NAME_EN);
		    XiNode outputTextNode = xiFactory.createElement(JOB_ID_ID);
		    // PigHelper.getPigId extracts the job id from the raw response text, and that id
		    // becomes the jobId value.
		    outputTextNode.setStringValue(PigHelper.getPigId(response));
		    outputNode.appendChild(outputTextNode);
		    XiNode output = xiFactory.createDocument();
		    output.appendChild(outputNode);
		    endEval(processContext, output, startEval);
		    return output;
		} catch (Exception e) {
			// The serialized input is traced under the activity id before the exception is
			// converted. The return null below is reached only if throwHadoopException returns
			// without throwing.
			LogUtil.trace("BW-BigData-100003", getActivityUniqueID(processContext)+": "+XiSerializer.serialize(inputNode));
			Utils.throwHadoopException(e, getActivityName());
		}
		return null;
	}
	
	/**
	 * Each value is fetched with getProrityValue, given a configuration key and an input element
	 * name. Arguments comes from its own child element. The file flag is resolved through global
	 * variables: "true" in any case selects the file path, and anything else selects the inline
	 * script.
	 */
	public HcatPigParameter  getPigParamter(XiNode inputNode){
		HcatPigParameter param=new HcatPigParameter();
		String file=Utils.getGVValue(repoAgent, XiChild.getString(configParms, PigActivityUI.FILE_EN));
		if(Boolean.parseBoolean(file)){
			param.setFileBase(true);
			param.setPigFilePath(getProrityValue("pigFile", "PigFile", inputNode));
		}else{
			param.setPigScript(getProrityValue("pigEditor","PigScript", inputNode));
		}
		param.setArguments(getArguments(XiChild.getChild(inputNode, ExpandedName.makeName("Arguments"))));
		param.setStatusdir(getProrityValue("status_dir", "StatusDirectory", inputNode)); 
		param.setFiles(getProrityValue("files", "Files", inputNode));
		return param;
	}
	public SmElement getInputClass(){
	    return inputClass;
	}

	  public SmElement getOutputClass()
	  {
	    return outputClass;
	  }
	public void setConfigParms(XiNode configNode,RepoAgent repoAgent)
	    throws ActivityException
	  {
	    // super runs first so configParms and repoAgent are set before the schema is built.
	    super.setConfigParms(configNode,repoAgent);
	    MutableSchema schema = SmFactory.newInstance().createMutableSchema();

	    //Create the input data object
	    MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
	    // The flag is resolved through global variables, as getPigParamter does, so the schema
	    // and the runtime mode agree when the flag is a variable.
	    String file=Utils.getGVValue(repoAgent, XiChild.getString(configNode, PigActivityUI.FILE_EN));
	    if(Boolean.parseBoolean(file)) MutableSupport.addOptionalLocalElement(inputType, "PigFile", XSDL.STRING);
	    else MutableSupport.addOptionalLocalElement(inputType, "PigScript", XSDL.STRING);
	    // The input schema must match what getPigParamter reads: PigFile or PigScript, then
	    // Arguments, StatusDirectory and Files.
	    addArguments(inputType);
	    addOptionalLocalElement(inputType, "StatusDirectory", XSDL.STRING);
	   
	    addOptionalLocalElement(inputType, "Files", XSDL.STRING);
	    inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);

	    //Create the output data object
	    MutableType outputType = MutableSupport.createType(schema, "ActivityOutput");
	    // The output holds only the optional jobId string that eval fills.
	    MutableSupport.addOptionalLocalElement(outputType, JOB_ID, XSDL.STRING);
	    outputClass = MutableSupport.createElement(schema, "ActivityOutput", outputType);
	  }
}
