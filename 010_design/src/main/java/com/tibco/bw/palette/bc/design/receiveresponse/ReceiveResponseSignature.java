/*
 * Supplies the output and fault schemas for the Receive Response event source. Faults are always
 * one element taken from the shared BC fault schema. The output is a schema generated from the
 * activity's server details, operation name and parse-XML-payload flag, in a namespace built from
 * a fixed prefix and the configuration. The output is null when the generated schema is empty.
 */
package com.tibco.bw.palette.bc.design.receiveresponse;

import com.tibco.bw.design.api.BWEventSourceSignature;
import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveResponse;
import com.tibco.bw.sharedresource.bc.design.schemas.BCFaultSchema;
import com.tibco.bw.sharedresource.bc.design.schemas.BCIOSchema;
import com.tibco.bw.sharedresource.bc.design.schemas.BCSchemas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class ReceiveResponseSignature extends BWEventSourceSignature {
	
	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/SendRequest";
	
	/**
	 * Used as the prefix of the generated output namespace, which gets the "output" suffix.
	 */
	private final String namespacePrefix = "http://tns.tibco.com/bw/bc/sendrequest/xsd/";
	
	private final String initiatorResponseSchemaName = "BCInitiatorResponse";
	
	private final String outputElementName = "ReceiveResponseOutput";

	@Override
	public List<XSDElementDeclaration> getFaultTypes(
			final Configuration eventSourceConfiguration) {
		
		final List<XSDElementDeclaration> faultTypes = new ArrayList<XSDElementDeclaration>();

		final BCFaultSchema receiveResponseFaultSchema = BCSchemas.getBcFaultSchema();
		// The fault schema is compiled before its root element is looked up by name.
		final XSDElementDeclaration faultElement = compileSchema(
				receiveResponseFaultSchema.getSchema()).resolveElementDeclaration(
				receiveResponseFaultSchema.getRootElementName());
		
		faultTypes.add(faultElement);

		return faultTypes;
	}

	@Override
	public XSDElementDeclaration getOutputType(
			final Configuration eventSourceConfiguration) {
		
		XSDElementDeclaration newOutputElement = null;
		
		final ReceiveResponse activity =
				(ReceiveResponse) getDefaultEMFConfigObject(eventSourceConfiguration);

		// When no process property exists for the server details, null is passed to
		// BCSchemas.create.
		final ProcessProperty serverDetailsProperty = ModelHelper.INSTANCE.getProperty(activity, activity.getServerDetails());
		final BCSchemas schemas = BCSchemas.create(BWResourceUtil.getProject(activity),
				serverDetailsProperty == null ? null : serverDetailsProperty.getDefaultValue());
		final String operationNamePropertyName = ModelHelper.INSTANCE.getPropertyNameForEStructuralFeature(activity, BcPackage.Literals.RECEIVE_RESPONSE__OPERATION_NAME);
		final ProcessProperty operationNameProperty = ModelHelper.INSTANCE.getProperty(activity, operationNamePropertyName);
		// A process property bound to the operation name takes precedence. For example, a literal
		// "A" with a property whose default is "B" resolves to "B".
		String resolvedOperationName = operationNameProperty!=null?operationNameProperty.getDefaultValue():activity.getOperationName();
		final BCIOSchema defaultInitiatorResponseSchema = schemas.getBcioSchema(
				initiatorResponseSchemaName,
				resolvedOperationName,
				activity.isParseXmlPayload(),				
				false, false, false, false);

		// The schema is generated even when it turns out to be empty.
		XSDSchema newOutputSchema = defaultInitiatorResponseSchema.generate(
				createNamespace(namespacePrefix, eventSourceConfiguration,
						"output"), outputElementName);

		// An empty schema skips compiling and leaves newOutputElement null, so no output type is
		// returned.
		if (!defaultInitiatorResponseSchema.isEmpty()) {
			// The dependencies list is cast through a raw List to reach the element type.
			List<XSDElementDeclaration> dependences = (List<XSDElementDeclaration>) (List) defaultInitiatorResponseSchema.getDependences();
			// Each dependency's schema is imported into the generated schema before compiling, so
			// references to it can resolve.
			for (XSDElementDeclaration dependence : dependences) {
				createImport(eventSourceConfiguration, newOutputSchema,
						dependence.getSchema());
			}

			XSDSchema compiledSchema = compileSchema(newOutputSchema);
			newOutputElement = compiledSchema.resolveElementDeclaration(outputElementName);
			// Runs after compilation, with the same element name that was just resolved.
			defaultInitiatorResponseSchema.resolve(compiledSchema, outputElementName);
		} 

		return newOutputElement;
	}
	
	@Override
	public boolean isConfirmable() {
		return true;
	}
}
