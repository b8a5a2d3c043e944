/*
 * Abstract base for outbound activities whose input and output schema depend on the IsGridFS
 * configuration flag. setConfigParms reads the flag and keeps it both as text in this class and as
 * a boolean in the base class before the base configuration runs. It then builds a GridFS schema
 * (bucket plus query in, result document out) or a collection schema (query with ContinueOnError
 * and Multi flags in, result and counts out). Any configuration error stops the method after
 * setInputOutputClassError is called.
 */
package com.tibco.plugin.mongodb.outbound;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public abstract class SingleInOutMongoDBActivity extends
        BaseMongoDBOutboundActivity


{
	
	protected String isGridFS;

	public void setConfigParms(XiNode configParams, RepoAgent repoAgent)
			throws ActivityException {

		// This field hides the base class's field of the same name, which is why the next line has
		// to use super.
		isGridFS = PluginUtils.getConfigFieldValue(configParams, Constants.IS_GRIDFS_EXP_NAME);
		
		// Set before the base call so the flag is already in place while the base configuration
		// runs.
		super.isGridFS = Boolean.valueOf(isGridFS);
		
		super.setConfigParms(configParams, repoAgent);
		if (null != configError) {
			setInputOutputClassError();
			return;
		}
		
		if(Boolean.valueOf(isGridFS)) {
			// The name, type and two int arrays are parallel, so index 0 of each describes
			// BucketName and index 1 describes QueryDocument.
			configError = createInputClass(
					new String[] { 
						"BucketName",
						"QueryDocument"
					},
					new SmType[] { 
						XSDL.STRING,
						XSDL.STRING
					},
					new int[] { 0, 1, }, new int[] { 1, 1 });
			
			configError = createOutputClass(
					new String[] { "ResultDocument", },
					new SmType[] { XSDL.STRING}, new int[] { 0 }, new int[] { 1 });
		} else {
			configError = createInputClass(
					new String[] { "QueryDocument", "ContinueOnError", "Multi" },
					new SmType[] { XSDL.STRING, XSDL.BOOLEAN, XSDL.BOOLEAN },
					new int[] { 1, 0, 0 }, new int[] { 1, 1, 1 });
	
			configError = createOutputClass(
					new String[] { "ResultDocument", "SucceedNum", "FailedNum" },
					new SmType[] { XSDL.STRING, XSDL.INTEGER, XSDL.INTEGER, XSDL.INTEGER },
					new int[] { 0, 0, 0, 0 }, new int[] { 1, 1, 1, 1 });
		}
		
		if (null != configError) {
			setInputOutputClassError();
			return;
		}
	}

	protected Object[] getSingleInputData(ProcessContext pc,
			XiNode inputDocument, ExpandedName inputElementName)
			throws ActivityException {
		// Reads a single string from the document element named by ELEM_DOCUMENT_EXP_NAME.
		return getInputData(pc, inputDocument, inputElementName,
				new ExpandedName[] { Constants.ELEM_DOCUMENT_EXP_NAME },
				new Class[] { String.class });
	}
}
