/*
 * Declares that the Update activity has both input and output, and takes its input, output and
 * fault types from UpdateSchema without reading the configuration.
 */
package com.tibco.bw.palette.linkedin.design.update;

import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.model.activityconfig.Configuration;

import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;

public class UpdateSignature extends BWActivitySignature {

	public boolean hasInput() {
		return true;
	}

	public boolean hasOutput() {
		return true;
	}

	public XSDElementDeclaration getInputType(Configuration config) {

		XSDElementDeclaration inputType = null;

		inputType = UpdateSchema.getInputType();
		
		return inputType;
	}

	public XSDElementDeclaration getOutputType(Configuration config) {

		XSDElementDeclaration outPutType = null;
		
		outPutType = UpdateSchema.getOutputType();
		
		return outPutType;
	}

	/**
	 * The list from UpdateSchema is never null; it is empty when the schema fails to load.
	 */
	public List<XSDElementDeclaration> getFaultTypes(Configuration config) {

		List<XSDElementDeclaration> faultType = null;
		
		faultType = UpdateSchema.getFaultElements(); 

		return faultType;
	}

}
