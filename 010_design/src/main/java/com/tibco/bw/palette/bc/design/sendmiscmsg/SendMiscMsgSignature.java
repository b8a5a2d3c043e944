/*
 * Describes the data types of the SendMiscMsg activity to the designer: one fault element taken
 * from the shared BC fault schema, an input element built from the schema of the chosen message,
 * and no output. getInputType reads the server details and message name from the activity's
 * configuration object, using a process property's default value when the setting names one. It
 * then generates a schema rooted at SendRequestInput under a namespace derived from a fixed base
 * URI, imports the schemas of the element's dependencies, compiles the result and resolves the
 * root element from it.
 */
package com.tibco.bw.palette.bc.design.sendmiscmsg;

import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.sharedresource.bc.design.schemas.BCFaultSchema;
import com.tibco.bw.sharedresource.bc.design.schemas.BCIOSchema;
import com.tibco.bw.sharedresource.bc.design.schemas.BCSchemas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class SendMiscMsgSignature extends BWActivitySignature
{

    /**
     * Name of the root element that getInputType generates and then resolves from the compiled
     * schema; both steps must use the same name.
     */
    private final String rootElementName = "SendRequestInput";

    /**
     * Base URI passed to createNamespace together with the configuration and the "input" suffix to
     * form the target namespace of the input schema.
     */
    private final String namespaceUri = "http://tns.tibco.com/bw/bc/sendrequest/xsd/";

    public SendMiscMsgSignature()
    {

    }

    @Override
    public List<XSDElementDeclaration> getFaultTypes(final Configuration configuration)
    {
        // The list returned always holds exactly one entry, the root element of the shared BC
        // fault schema.
        final List<XSDElementDeclaration> result = new ArrayList<XSDElementDeclaration>();
        final BCFaultSchema fault = BCSchemas.getBcFaultSchema();
        final XSDSchema schema = compileSchema(fault.getSchema());
        final XSDElementDeclaration declaration = schema.resolveElementDeclaration(fault.getRootElementName());
        result.add(declaration);
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public XSDElementDeclaration getInputType(final Configuration configuration)
    {
        XSDElementDeclaration result = null;
        // The configuration's default EMF object is this activity's model, so the cast to
        // SendMiscMsg gives access to its settings.
        final SendMiscMsg miscMsg = (SendMiscMsg) this.getDefaultEMFConfigObject(configuration);

        // The server-details setting is looked up as a process property name; when a matching
        // property exists its default value chooses the server, otherwise null is passed to
        // BCSchemas.create.
        final ProcessProperty serverDetailsProperty = ModelHelper.INSTANCE.getProperty(miscMsg, miscMsg.getServerDetails());
        final BCSchemas schemas = BCSchemas.create(BWResourceUtil.getProject(miscMsg), (serverDetailsProperty == null) ? null : serverDetailsProperty.getDefaultValue());

        // If the message-name attribute is bound to a process property, that property's default
        // value is used as the message name; otherwise the literal value stored on the model is
        // used.
        final String messageNamePropertyName = ModelHelper.INSTANCE.getPropertyNameForEStructuralFeature(miscMsg, BcPackage.Literals.SEND_MISC_MSG__MESSAGE_NAME);
        final ProcessProperty messageNameProperty = ModelHelper.INSTANCE.getProperty(miscMsg, messageNamePropertyName);
        final BCIOSchema inSchema = schemas.getBcioSchema((messageNameProperty == null) ? miscMsg.getMessageName() : messageNameProperty.getDefaultValue(),
            null, false, false, false, false, true);
        final XSDSchema targetSchema = inSchema.generate(createNamespace(namespaceUri, configuration, "input"), rootElementName);
        // When the message schema is empty, the generated schema is neither compiled nor resolved
        // and the method returns null.
        if (!inSchema.isEmpty())
        {
            // The raw cast is needed to view the dependency list as element declarations, which is
            // why the method suppresses unchecked warnings.
            for (final XSDElementDeclaration dep : (List<XSDElementDeclaration>) (List) inSchema.getDependences())
            {
                // Each dependency's schema is imported into the generated schema so that its
                // references resolve when the schema is compiled.
                createImport(configuration, targetSchema, dep.getSchema());
            }

            final XSDSchema compiledSchema = compileSchema(targetSchema);
            result = compiledSchema.resolveElementDeclaration(rootElementName);
            // The message schema is resolved against the compiled schema only after compilation,
            // since it needs the compiled form of the root element.
            inSchema.resolve(compiledSchema, rootElementName);
        }

        return result;
    }

    @Override
    public XSDElementDeclaration getOutputType(final Configuration configuration)
    {
        return null;
    }

    @Override
    public boolean hasOutput()
    {
        return false;
    }

}
