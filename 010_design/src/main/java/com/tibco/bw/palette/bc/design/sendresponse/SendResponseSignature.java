/*
 * Supplies the XSD types of the SendResponse activity: one fault element from the BC fault schema,
 * an input element generated for each configuration, and no output. getInputType first finds an
 * operation name. For a non-custom request it takes it from the ReceiveRequestNotification
 * activity whose name matches the configured request name; for a custom request it takes it from
 * the operation-name property or attribute. It then generates a schema for that operation, imports
 * the dependency schemas and compiles the result. The input type is null when the generated IO
 * schema is empty.
 */
package com.tibco.bw.palette.bc.design.sendresponse;

import com.tibco.bw.core.design.resource.builder.BWProcessHelper;
import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;
import com.tibco.bw.palette.bc.model.bc.SendResponse;
import com.tibco.bw.sharedresource.bc.design.schemas.BCFaultSchema;
import com.tibco.bw.sharedresource.bc.design.schemas.BCIOSchema;
import com.tibco.bw.sharedresource.bc.design.schemas.BCSchemas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

/**
 * The signature for the {@link SendResponse} activity.
 */
public class SendResponseSignature extends BWActivitySignature {

    private final String responderResponseName = "BCResponderResponse";
    private final String inputElementName = "SendResponseInput";
    private final String targetNamespace = "http://tns.tibco.com/bw/bc/sendresponse/xsd/";

    @Override
    public List<XSDElementDeclaration> getFaultTypes(Configuration configObject) {
        // Always holds exactly one element, the root element of the BC fault schema.
        List<XSDElementDeclaration> list = new ArrayList<XSDElementDeclaration>();
        BCFaultSchema bcFaultSchema = BCSchemas.getBcFaultSchema();
        XSDSchema fsSchema = compileSchema(bcFaultSchema.getSchema());
        XSDElementDeclaration bcFault = fsSchema.resolveElementDeclaration(bcFaultSchema.getRootElementName());
        list.add(bcFault);
        return list;
    }

    @Override
    public XSDElementDeclaration getInputType(Configuration configuration) {
        XSDElementDeclaration input = null;

        SendResponse sendResponse = ((SendResponse) getDefaultEMFConfigObject(configuration));

        ProcessProperty server = ModelHelper.INSTANCE.getProperty(sendResponse, sendResponse.getServerDetails());
        // With no server-details property, null is passed as the server value.
        BCSchemas bcSchemas = BCSchemas.create(BWResourceUtil.getProject(sendResponse),
                server == null ? null : server.getDefaultValue());

        String operationName = null;

        /*
         * Set operationName according to custom request boolean value, getting the value when not custom request activity, or getting the value of
         * the SendResponse operationName property when custom request
         */
        if (!sendResponse.isCustomRequest()) {
            // Walks the activities reachable from this configuration, looking for a
            // ReceiveRequestNotification whose name matches.
            List<?> activities = ModelHelper.INSTANCE.getActivities(sendResponse, null);
            for (Object o : activities) {
                Object configObject = BWProcessHelper.INSTANCE.getSingleEMFConfiguration((EObject) o);

                if (configObject instanceof ReceiveRequestNotification) {
                    ReceiveRequestNotification rrn = (ReceiveRequestNotification) configObject;
                    String reqName = ModelHelper.INSTANCE.getActivityName(rrn);
                    String refname = sendResponse.getRequestName();
                    // There is no break, so if several activities match, the last one wins; if
                    // none match, operationName stays null.
                    if (reqName.equals(refname)) {
                        operationName = rrn.getOperationName();
                    }
                }
            }
        } else {
            String propName = ModelHelper.INSTANCE.getPropertyNameForEStructuralFeature(sendResponse,
                    BcPackage.Literals.SEND_RESPONSE__OPERATION_NAME);
            ProcessProperty pProp = ModelHelper.INSTANCE.getProperty(sendResponse, propName);
            // A process property bound to the operation name takes precedence: its default value
            // is used; otherwise the literal attribute value is used.
            operationName = pProp == null
                    ? sendResponse.getOperationName() : pProp.getDefaultValue();
        }
        BCIOSchema ioSchema = bcSchemas.getBcioSchema(responderResponseName, operationName, sendResponse.isParseXmlPayload(), false,
                false, false, false);
        // The namespace is built from targetNamespace, the configuration and the "input" suffix;
        // the root element is SendResponseInput.
        XSDSchema requestSchema = ioSchema.generate(createNamespace(targetNamespace, configuration, "input"), inputElementName);
        // An empty IO schema skips compilation, leaving input null.
        if (!ioSchema.isEmpty()) {
            for (XSDElementDeclaration dependency : (List<XSDElementDeclaration>) (List) ioSchema.getDependences()) {
                // Imports each dependency's schema so references from the generated schema resolve
                // when it is compiled.
                createImport(configuration, requestSchema, dependency.getSchema());
            }
            XSDSchema bcSchema = compileSchema(requestSchema);
            input = bcSchema.resolveElementDeclaration(inputElementName);
            // Lets the IO schema resolve its parts against the compiled schema under the same root
            // element name.
            ioSchema.resolve(bcSchema, inputElementName);
        }
        return input;
    }

    @Override
    public XSDElementDeclaration getOutputType(Configuration configObject) {
        // The activity produces no output, which hasOutput confirms.
        return null;
    }

    @Override
    public boolean hasOutput() {
        return false;
    }
}
