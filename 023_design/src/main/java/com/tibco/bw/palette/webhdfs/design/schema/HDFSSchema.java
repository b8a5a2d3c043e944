/*
 * Supplies the fault types of the WebHDFS activities. getFaultTypes ignores its configuration and
 * delegates to getFaultElements. That method loads the bundled exceptions schema through the
 * inherited loadSchema and looks up each name in HDFSConstants.FAULT_TYPE_ELEMENT_NAMES.
 */
package com.tibco.bw.palette.webhdfs.design.schema;

import com.tibco.bw.design.api.BWExtensionActivitySchema;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.webhdfs.model.webhdfs.constant.HDFSConstants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

/**
 * The Class HDFSSchema.
 *
 */
public class HDFSSchema extends BWExtensionActivitySchema {

	@Override
	public List<XSDElementDeclaration> getFaultTypes(Configuration config) {
		return getFaultElements(); 
	}
	
	public List<XSDElementDeclaration> getFaultElements()
	{
		if (HDFSConstants.FAULT_TYPE_ELEMENT_NAMES == null || "".equals(HDFSConstants.FAULT_TYPE_ELEMENT_NAMES))
			return null;
		
		List<XSDElementDeclaration> faultTypeElements = new ArrayList<XSDElementDeclaration>();
		
		XSDSchema pluginSchema = loadSchema();
		
		// A schema that cannot be loaded yields an empty list rather than null.
		if (pluginSchema == null)
			return faultTypeElements;
		
		for (String faultElementName : HDFSConstants.FAULT_TYPE_ELEMENT_NAMES)
		{
			XSDElementDeclaration faultTypesElement = pluginSchema.resolveElementDeclaration(faultElementName);
			
			// Names with no matching declaration are skipped, so the list may be shorter than the
			// set of names.
			if (faultTypesElement != null)
				faultTypeElements.add(faultTypesElement);
		}
 
		
		return faultTypeElements;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.bw.design.api.BWExtensionActivitySchema#getSchemaAsInputStream()
	 */
	@Override
	protected InputStream getSchemaAsInputStream(){
		 
        // The leading slash resolves the path from the classpath root, and a missing resource
        // gives null.
        return getClass().getResourceAsStream("/schema/HadoopExceptions.xsd");
	}

}
