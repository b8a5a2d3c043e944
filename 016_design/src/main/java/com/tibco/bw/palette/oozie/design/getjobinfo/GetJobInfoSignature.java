package com.tibco.bw.palette.oozie.design.getjobinfo;

import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.oozie.design.schema.OozieExceptionSchema;

import java.util.List;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

public class GetJobInfoSignature extends BWActivitySignature {
	/**
	 * The target name space.
	 */
	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/getjobinfo";

	/**
	 * The output type element name.
	 */
	private static final String OUTPUT_TYPE_ELEMENT_NAME = "GetJobInfoOutput" ;

	/**
     * @see com.tibco.bw.design.api.BWActivitySignature #hasInput()
     */
    @Override
    public boolean hasInput() {
        return true;
    }

    /**
     * @see com.tibco.bw.design.api.BWActivitySignature #hasOutput()
     */
    @Override
    public boolean hasOutput() {
        return true;
    }

		
	protected OozieExceptionSchema exceptionSchema = new OozieExceptionSchema();

	
	/**
	 * @see com.tibco.bw.design.api.BWActivitySignature#getInputType(com.tibco.bw.model.activityconfig.Configuration)
	 */
	@Override
	public XSDElementDeclaration getInputType(Configuration config) {
		XSDElementDeclaration inputType = null;
		// The input schema is rebuilt on every call in its own namespace, derived from TARGET_NS
		// and "Input".
		String namespace = createNamespace(TARGET_NS, "Input");
		XSDSchema inputSchema = XSDUtility.createSchema(namespace);
		//
		// Create the top level elements
		//
		XSDModelGroup rootInput = XSDUtility.addComplexTypeElement(inputSchema,
				"GetJobInfoInput", "GetJobInfoInput", XSDCompositor.SEQUENCE_LITERAL);
		//
		// Add all other elements as a sequence
		//
		XSDUtility.addSimpleTypeElement(rootInput, "jobId",
				"string", 1, 1);
		XSDUtility.addSimpleTypeElement(rootInput, "waitTillCompletion",
				"boolean", 0, 1);
		XSDUtility.addSimpleTypeElement(rootInput, "interval",
				"long", 0, 1);
		XSDUtility.addSimpleTypeElement(rootInput, "timeout",
				"long", 0, 1);
		//
		// Compile the schema and return the created element
		//
		inputSchema = compileSchema(inputSchema);
		// Resolution must happen after compilation, because only the compiled schema holds the
		// element declaration.
		inputType = inputSchema.resolveElementDeclaration("GetJobInfoInput");
		return inputType;

	}

	/**
	 * @see com.tibco.bw.design.api.BWActivitySignature#getOutputType(com.tibco.bw.model.activityconfig.Configuration)
	 */
	@Override
	public XSDElementDeclaration getOutputType(Configuration config) {
		XSDElementDeclaration outputType = null;
		//
		// Load the saved schema from plugin jar
		//
		XSDSchema schema = JobInfoSchema.INSTANCE.loadSchema();
		if (schema != null) {
			outputType = schema.resolveElementDeclaration(OUTPUT_TYPE_ELEMENT_NAME);
		}
		return outputType;

	}

	 /**
     * @see com.tibco.bw.design.api.BWActivitySignature #getFaultTypes(com.tibco.bw.model.activityconfig.Configuration)
     */
    @Override
    public List<XSDElementDeclaration> getFaultTypes(Configuration config) {
    	// The Oozie fault, then the activity timeout fault of a wait for completion that times out.
    	return exceptionSchema.getWaitForCompleteFaultTypes(config);
    }

}
