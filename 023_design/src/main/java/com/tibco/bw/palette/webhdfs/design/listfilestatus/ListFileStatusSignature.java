/*
 * Builds the XML schema signature of the list-file-status activity. constructInputType adds one
 * required path string. constructOutputType delegates to addFileInfo, which adds a repeating
 * fileinfo element whose children describe one file status entry. getTargetNamespace gives the
 * namespace these types belong to.
 */
package com.tibco.bw.palette.webhdfs.design.listfilestatus;

import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

/**
 * The Class ListFileStatusSignature.
 *
 */
public class ListFileStatusSignature extends HDFSSingnatrue {
	
	
    /** The Constant TARGET_NS. */
    public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/listfilestatus";
    
    /** Adds a repeating "fileinfo" element describing a file status entry. */
    public void addFileInfo(XSDModelGroup inputNode, XSDSchema outPutSchema) {
    	// Bounds of 0 and Integer.MAX_VALUE let the output carry no entries or any number of them.
    	// The children form a sequence, so the order below is the order they must appear in.
    	XSDModelGroup fileInfoNode = XSDUtility.addAnonymousComplexTypeElement(inputNode, "fileinfo", 0, Integer.MAX_VALUE, XSDCompositor.SEQUENCE_LITERAL);
    	// Each child below is bounded 1 to 1, so every fileinfo entry must carry all ten fields
    	// exactly once.
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "accessTime", "long", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "blockSize", "long", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "length", "long", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "modificationTime", "long", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "replication", "long", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "owner", "string", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "type", "string", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "group", "string", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "permission", "string", 1, 1);
    	XSDUtility.addSimpleTypeElement(fileInfoNode, "pathSuffix", "string", 1, 1);
    }
	
	/* (non-Javadoc)
	 * @see com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue#constructInputType(org.eclipse.xsd.XSDModelGroup, org.eclipse.xsd.XSDSchema)
	 */
	@Override
	public void constructInputType(XSDModelGroup activityInput,
			XSDSchema schema) {
		// Bounds of 1 and 1 make the path mandatory and single.
		XSDUtility.addSimpleTypeElement(activityInput, "path", "string", 1, 1);
	}
	 
	 @Override
		public void constructOutputType(XSDModelGroup activityOutput,
				XSDSchema schema) {
			
		 addFileInfo(activityOutput, schema);
		 
	}
	 
	@Override
	public String getTargetNamespace() {
		return TARGET_NS;
	} 
}
