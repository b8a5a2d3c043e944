/*
 * Describes the Submit Job activity's data contract as XML Schema. The input element has an
 * optional job type, an optional list of name/value properties and an optional timeout. The output
 * element has one required job ID, and fault types are taken from the Oozie exception schema. Each
 * getter builds a fresh schema in its own namespace, compiles it and resolves the root element by
 * name.
 */
package com.tibco.bw.palette.oozie.design.submitjob;

import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.oozie.design.schema.OozieExceptionSchema;

import java.util.List;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

/**
 *This class supplies the input type and the output type
*/
public class SubmitJobSignature extends BWActivitySignature {
	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/submitjob";
	
	protected OozieExceptionSchema exceptionSchema = new OozieExceptionSchema();
	
	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public boolean hasOutput() {
		return true;
	}
	
	@SuppressWarnings("unchecked")
    @Override
	public XSDElementDeclaration getInputType(Configuration config)
	{
		XSDElementDeclaration inputType = null;
		// The namespace is built by createNamespace from TARGET_NS and "Input"; getOutputType uses
		// "Output" instead, so the two schemas never share a namespace.
		String namespace = createNamespace(new Object[] { TARGET_NS, "Input"});
		XSDSchema inputSchema = XSDUtility.createSchema(namespace);
		
		XSDModelGroup rootInput = XSDUtility.addComplexTypeElement(
				inputSchema, "SubmitJobInput", "SubmitJobInput", XSDCompositor.SEQUENCE_LITERAL);
		
		XSDUtility.addSimpleTypeElement(rootInput, "jobType", "string",
				0, 1);
		
		// jobProperties occurs 0..1 times and holds property elements that may repeat from 0 to
		// Integer.MAX_VALUE times.
		XSDModelGroup propertyGroup = XSDUtility.addAnonymousComplexTypeElement(
				rootInput,  "jobProperties", 0, 1, XSDCompositor.SEQUENCE_LITERAL);
		
		XSDModelGroup property = XSDUtility.addAnonymousComplexTypeElement(
				propertyGroup, "property", 0, Integer.MAX_VALUE, XSDCompositor.SEQUENCE_LITERAL);
		
		// Each property must carry exactly one name and one value, both strings.
		XSDUtility.addSimpleTypeElement(property, "name", "string", 1, 1);
		XSDUtility.addSimpleTypeElement(property, "value", "string", 1, 1);
		
		XSDUtility.addSimpleTypeElement(rootInput, "timeout", "long",
				0, 1);

		inputSchema = compileSchema(inputSchema);
		// Resolves by the same local name passed to addComplexTypeElement above; the two strings
		// must match.
		inputType = inputSchema.resolveElementDeclaration("SubmitJobInput");
		return inputType;
	}
	
	@SuppressWarnings("unchecked")
    @Override
	public XSDElementDeclaration getOutputType(Configuration config)
	{
		XSDElementDeclaration outPutType = null;
		String namespace = createNamespace(new Object[] { TARGET_NS, "Output"});
		XSDSchema outPutSchema = XSDUtility.createSchema(namespace);

		XSDModelGroup rootOutPut = XSDUtility.addComplexTypeElement(
				outPutSchema, "SubmitJobOutput", "SubmitJobOutput",
				XSDCompositor.SEQUENCE_LITERAL);

		// jobId is mandatory in the output: exactly one occurrence.
		XSDUtility.addSimpleTypeElement(rootOutPut, "jobId", "string",
				1, 1);

		outPutSchema = compileSchema(outPutSchema);
		outPutType = outPutSchema.resolveElementDeclaration("SubmitJobOutput");
		return outPutType;
	}
	
	@Override
	public List<XSDElementDeclaration> getFaultTypes(Configuration config) {
	    // Fault types are taken from the OozieExceptionSchema instance held in exceptionSchema,
	    // passing the same configuration.
	    return exceptionSchema.getOozieFaultTypes(config);
	}
}
