package com.tibco.bw.palette.webhdfs.design.read;

import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue;
import com.tibco.bw.palette.webhdfs.design.Messages;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

/**
 * The Class ReadSignature.
 *
 */
public class ReadSignature extends HDFSSingnatrue {

	/** The Constant TARGET_NS. */
	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/read";

	/* (non-Javadoc)
	 * @see com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue#constructInputType(org.eclipse.xsd.XSDModelGroup, org.eclipse.xsd.XSDSchema)
	 */
	@Override
	public void constructInputType(XSDModelGroup activityInput, XSDSchema schema) {
		// Only fileName is required; offset, length and bufferSize may each be omitted (minOccurs
		// 0, maxOccurs 1).
		XSDUtility.addSimpleTypeElement(activityInput, "fileName", "string", 1, 1); 
		XSDUtility.addSimpleTypeElement(activityInput, "offset", "long", 0, 1);
		XSDUtility.addSimpleTypeElement(activityInput, "length", "long", 0, 1);
		XSDUtility.addSimpleTypeElement(activityInput, "bufferSize", "int", 0, 1);
	}

	/* (non-Javadoc)
	 * @see com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue#constructOutputType(org.eclipse.xsd.XSDModelGroup, org.eclipse.xsd.XSDSchema)
	 */
	@Override
	public void constructOutputType(XSDModelGroup activityOutput,
			XSDSchema schema) {
		// The wrapper element always occurs exactly once; one content child is added below
		// depending on readAs.
		XSDModelGroup fileContentGroup =  XSDUtility.addAnonymousComplexTypeElement(activityOutput, "fileContent", 1, 1, XSDCompositor.SEQUENCE_LITERAL);
		
    	// readAs comes from the stored configuration, so changing the combo changes the shape of
    	// the output schema.
    	Read readAcitivty = (Read)this.getDefaultEMFConfigObject(config);
    	String readas = readAcitivty.getReadAs();
    	// supports masking the readas field in the simple view: fall back to the bound module property
    	if(readAcitivty.getReadAs() == null){
    		String modelPropertyName = ModelHelper.INSTANCE.getAttributeBindingPropertyName(readAcitivty, Messages.READ_READAS);
        	if(modelPropertyName != null){
        		readas = ModelHelper.INSTANCE.getModulePropertyValue(readAcitivty, modelPropertyName);
        	}
    	}
    	// "text" gives a string textContent element and "binary" gives a base64Binary
    	// binaryContent element.
    	if("text".equals(readas)){
    		XSDUtility.addSimpleTypeElement(fileContentGroup, "textContent", "string", 0, 1);
    	}else if("binary".equals(readas)){
    		XSDUtility.addSimpleTypeElement(fileContentGroup, "binaryContent", "base64Binary", 0, 1);
    	}else{// in the simple view, the field readas is masking,so the readas will be null and the default value for it is text.
    		XSDUtility.addSimpleTypeElement(fileContentGroup, "textContent", "string", 0, 1);
    	}
		
		// The optional end flag is a sibling of fileContent, not a child of it.
		XSDUtility.addSimpleTypeElement(activityOutput, "end", "boolean", 0, 1);
	}

	/* (non-Javadoc)
	 * @see com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue#getTargetNamespace()
	 */
	@Override
	public String getTargetNamespace() {
		return TARGET_NS;
	}
}
