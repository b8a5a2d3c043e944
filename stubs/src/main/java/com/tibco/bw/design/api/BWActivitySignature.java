// Stand-in for the host engine's API: an activity's design-time signature (its input, output and fault schemas).
package com.tibco.bw.design.api;

import com.tibco.bw.model.activityconfig.Configuration;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public abstract class BWActivitySignature {
    /** Whether the activity takes input (it does unless it says otherwise). */
    public boolean hasInput() {
        return true;
    }

    public abstract boolean hasOutput();

    public abstract XSDElementDeclaration getInputType(Configuration config);

    public abstract XSDElementDeclaration getOutputType(Configuration config);

    public abstract List<XSDElementDeclaration> getFaultTypes(Configuration config);

    protected final org.eclipse.xsd.XSDFactory xsdFactory = org.eclipse.xsd.XSDFactory.eINSTANCE;

    /**
     * Adds an element that carries a Java object (here: any simple value) to the group; gives the
     * element's type.
     */
    public org.eclipse.xsd.XSDTypeDefinition addObjectElement(org.eclipse.xsd.XSDModelGroup parentModelGroup,
            String elementBaseName, int minOccurs, int maxOccurs) {
        org.eclipse.xsd.XSDSimpleTypeDefinition type = parentModelGroup.getSchema().getSchemaForSchema()
                .resolveSimpleTypeDefinition("anySimpleType");
        org.eclipse.xsd.XSDElementDeclaration element = xsdFactory.createXSDElementDeclaration();
        element.setName(elementBaseName);
        element.setTypeDefinition(type);
        org.eclipse.xsd.XSDParticle particle = xsdFactory.createXSDParticle();
        particle.setContent(element);
        particle.setMinOccurs(minOccurs);
        particle.setMaxOccurs(maxOccurs);
        parentModelGroup.getContents().add(particle);
        return type;
    }

    /** The activity's model object. */
    protected EObject getDefaultEMFConfigObject(Configuration config) {
        return config.getActivityConfig();
    }

    /** The parts joined with '/': a namespace prefix, then the activity's name for a Configuration. */
    protected String createNamespace(Object... parts) {
        StringBuilder ns = new StringBuilder();
        for (Object part : parts) {
            if (ns.length() > 0) {
                ns.append('/');
            }
            ns.append(part instanceof Configuration ? ((Configuration) part).getActivityName() : String.valueOf(part));
        }
        return ns.toString();
    }

    /** Imports the referenced schema's namespace into the schema, resolved to that schema. */
    protected void createImport(Configuration config, XSDSchema schema, XSDSchema referenced) {
        org.eclipse.xsd.XSDImport xsdImport = xsdFactory.createXSDImport();
        xsdImport.setNamespace(referenced.getTargetNamespace());
        xsdImport.setResolvedSchema(referenced);
        schema.getContents().add(0, xsdImport);
        if (referenced.getTargetNamespace() != null && !schema.getQNamePrefixToNamespaceMap().containsValue(referenced.getTargetNamespace())) {
            schema.getQNamePrefixToNamespaceMap().put("ns" + schema.getQNamePrefixToNamespaceMap().size(), referenced.getTargetNamespace());
        }
    }

    /** Builds the schema's XML and resolves its references. */
    protected XSDSchema compileSchema(XSDSchema schema) {
        schema.updateElement();
        return schema;
    }
}
