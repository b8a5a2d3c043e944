/*
 * Example-style activity that echoes its input alongside a value from the referenced HCatalog
 * connection. `setConfigParms` builds the input and output schemas, which have one required and
 * one optional string in and one string out. `init` stores the context used for tracing, so both
 * must run before `eval`. `eval` reads Required and Optional from the input root and resolves the
 * shared resource named in the configuration to read its HCatalog URL. It then returns a document
 * whose Output element holds a summary string of the three values.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.BigDataPluginExceptionLoader;
import com.tibco.plugin.hadoop.Constants;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.sharedresources.HcatalogConnection;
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

public class HcatalogOperationActivity extends Activity {

	/*
	 * Input contents
	 */
	private static final String REQUIRED_NODE_NAME = "Required";
	/**
	 * The input is read with these names, so they must match the schema elements built in
	 * `setConfigParms`.
	 */
	private static final ExpandedName REQUIRED_NODE_NAME_EN = ExpandedName.makeName(REQUIRED_NODE_NAME);
	private static final String OPTIONAL_NODE_NAME = "Optional";
	private static final ExpandedName OPTIONAL_NODE_NAME_EN = ExpandedName.makeName(OPTIONAL_NODE_NAME);
	
	/*
	 * Output contents
	 */
	private static final String OUTPUT_NODE_NAME = "Output";
	private static final ExpandedName OUTPUT_NODE_NAME_EN = ExpandedName.makeName(OUTPUT_NODE_NAME);
	
	/*
	 * Shared resource reference
	 */
	public static final String SHAREDRESOURCE_REFERENCE_NAME = "sharedResourceReference";
	/**
	 * Name of the configuration element holding the shared-resource path that `eval` resolves.
	 */
	public static final ExpandedName SHAREDRESOURCE_REFERENCE_NAME_EN = ExpandedName.makeName(SHAREDRESOURCE_REFERENCE_NAME);
	
	/*
	 * Schema for input and output types
	 */
	private SmElement inputClass;
	/**
	 * Both schema elements stay null until `setConfigParms` runs.
	 */
	private SmElement outputClass;
	
	/*
	 * Context object
	 */
	private ActivityContext activityContext;
	
	public void destroy() throws Exception {
	}

	@Override
	public XiNode eval(ProcessContext processContext, XiNode input) throws ActivityException {
		super.eval(processContext, input);
		
		try {
			
			XiSerializer.serialize(input);

			/* Get the input values */
			XiNode rootNode = XiChild.getChild(input, Constants.INPUT_ROOT_NODE_NAME_EN);
			String requiredInput = XiChild.getString(rootNode, REQUIRED_NODE_NAME_EN);
			String optionalInput = XiChild.getString(rootNode, OPTIONAL_NODE_NAME_EN);
			
			/* Try to simulate an error */
			if ("exception".equalsIgnoreCase(requiredInput)) {
				// The required value "exception", in any case, forces the activity's declared
				// fault "BW-BigData-100000".
				throw new BigDataPluginException("BW-BigData-100000");
			}
			
			/* Get the configuration values */
			String referencePath = XiChild.getChild(configParms, SHAREDRESOURCE_REFERENCE_NAME_EN).getStringValue();
			// The reference path is resolved through the repository agent to the connection's
			// configuration node, from which the URL is read.
			XiNode referenceNode = Utils.getHcatalogConnectionSharedResourceConfigNode(referencePath, repoAgent);
			String myProperty = XiChild.getString(referenceNode,HcatalogConnection.HCATALOG_URL_EN);
			
			/* Prepare the response using the input and configuration values */
			activityContext.trace("Input: {Required="+requiredInput+", Optional="+optionalInput+", MyProperty="+myProperty);
			XiFactory xiFactory = XiFactoryFactory.newInstance();
			// The output is a document wrapping the output root, which holds one Output element.
			// This matches `outputType`, which is nested under
			// `Constants.OUTPUT_ROOT_NODE_NAME_EN`.
			XiNode outputNode = xiFactory.createElement(Constants.OUTPUT_ROOT_NODE_NAME_EN);
			XiNode outputTextNode = xiFactory.createElement(OUTPUT_NODE_NAME_EN);
			outputTextNode.setStringValue("Input: {Required="+requiredInput+", Optional="+optionalInput+", MyProperty="+myProperty);
			outputNode.appendChild(outputTextNode);
			XiNode output = xiFactory.createDocument();
			output.appendChild(outputNode);
			return output;
		} catch (ObjectRepoException e) {
			// A repository lookup failure is reported as "BW-BigData-100001", the same code the
			// HCatalog base class uses for a missing connection reference.
			throw new BigDataPluginException(e,"BW-BigData-100001");
		}
		
	}

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * Declares the single plugin exception type so that the process can catch the faults thrown in
	 * `eval`.
	 */
	public SmElement[] getErrorClasses() {
		SmElement[] errorClasses = new SmElement[] {
				BigDataPluginExceptionLoader.getInstance().getHadoopPluginException()
		};
		return errorClasses;
	}

	@Override
	public void init(ActivityContext activityContext) throws ActivityException {
		super.init(activityContext);
		this.activityContext = activityContext;
	}

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
		// The schema is rebuilt on every configuration change, so the input and output classes
		// always reflect the current element names.
		super.setConfigParms(configNode, repoAgent);
		
		/* Initialize the schema */
		MutableSchema inputSchema = SmFactory.newInstance().createMutableSchema();

		/* Add a type for input */
		MutableType inputType = MutableSupport.createType(inputSchema, "ActivityInput");
		MutableSupport.addRequiredLocalElement(inputType,REQUIRED_NODE_NAME,XSDL.STRING); // The tag name should be exactly the same as the xml part
		MutableSupport.addOptionalLocalElement(inputType,OPTIONAL_NODE_NAME,XSDL.STRING);
		inputClass = MutableSupport.createElement(inputSchema, "ActivityInput", inputType);

		/* Add a type for output */
		MutableType outputType = MutableSupport.createType(inputSchema, "ActivityOutput");
		MutableSupport.addRequiredLocalElement(outputType,OUTPUT_NODE_NAME,XSDL.STRING);
		outputClass = MutableSupport.createElement(inputSchema, "ActivityOutput", outputType);
	}

	
}
