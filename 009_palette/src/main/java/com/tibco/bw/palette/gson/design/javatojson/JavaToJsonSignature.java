/*
 * Describes the activity's input, output and fault types by delegating to JavaToJsonSchema. The
 * Configuration argument is ignored, so every instance of the activity gets the same types.
 */
package com.tibco.bw.palette.gson.design.javatojson;

import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.model.activityconfig.Configuration;

import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;

public class JavaToJsonSignature extends BWActivitySignature {
	public boolean hasInput() {
		return true;
	}

	public boolean hasOutput() {
		return true;
	}

	public XSDElementDeclaration getInputType(Configuration config) {
		XSDElementDeclaration inputType = null;
		inputType = JavaToJsonSchema.getInputType();
		return inputType;
	}

	public XSDElementDeclaration getOutputType(Configuration config) {
		XSDElementDeclaration outPutType = null;
		outPutType = JavaToJsonSchema.getOutputType();
		return outPutType;
	}

	/**
	 * The result is never null: JavaToJsonSchema returns an empty list when the schema or the
	 * fault element is missing.
	 */
	public List<XSDElementDeclaration> getFaultTypes(Configuration config) {
		List<XSDElementDeclaration> faultType = null;
		faultType = JavaToJsonSchema.getFaultElements();
		return faultType;
	}
}
