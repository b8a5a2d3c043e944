// Stand-in for the host engine's API: builds XSD schemas in code (global and local elements of complex and built-in simple types).
package com.tibco.bw.design.util;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDConstants;

public class XSDUtility {
    /** An empty schema of that target namespace; xsd is the prefix of XML Schema, tns of the target. */
    public static XSDSchema createSchema(String namespace) {
        XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
        schema.setTargetNamespace(namespace);
        schema.setSchemaForSchemaQNamePrefix("xsd");
        schema.getQNamePrefixToNamespaceMap().put("xsd", XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);
        schema.getQNamePrefixToNamespaceMap().put("tns", namespace);
        return schema;
    }

    /** A global element of a new global complex type; returns the type's model group. */
    public static XSDModelGroup addComplexTypeElement(XSDSchema schema, String elementName, String typeName, XSDCompositor compositor) {
        XSDComplexTypeDefinition type = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
        type.setName(typeName);
        XSDModelGroup group = group(type, compositor);
        schema.getContents().add(type);
        XSDElementDeclaration element = XSDFactory.eINSTANCE.createXSDElementDeclaration();
        element.setName(elementName);
        element.setTypeDefinition(type);
        schema.getContents().add(element);
        return group;
    }

    /** A local element of a complex type of its own (the type name is not kept: the type is anonymous); returns its model group. */
    public static XSDModelGroup addComplexTypeElement(XSDModelGroup parent, String elementName, String typeName, int minOccurs,
            int maxOccurs, XSDCompositor compositor) {
        XSDComplexTypeDefinition type = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
        XSDModelGroup group = group(type, compositor);
        XSDElementDeclaration element = XSDFactory.eINSTANCE.createXSDElementDeclaration();
        element.setName(elementName);
        element.setAnonymousTypeDefinition(type);
        parent.getContents().add(particle(element, minOccurs, maxOccurs));
        return group;
    }

    /** A local element of an anonymous complex type; returns its model group. maxOccurs Integer.MAX_VALUE: unbounded. */
    public static XSDModelGroup addAnonymousComplexTypeElement(XSDModelGroup parent, String elementName, int minOccurs,
            int maxOccurs, XSDCompositor compositor) {
        return addComplexTypeElement(parent, elementName, null, minOccurs,
                maxOccurs == Integer.MAX_VALUE ? XSDParticle.UNBOUNDED : maxOccurs, compositor);
    }

    /** A local element of the XML Schema built-in type of that name (string, boolean, base64Binary...). */
    public static XSDElementDeclaration addSimpleTypeElement(XSDModelGroup parent, String elementName, String typeName,
            int minOccurs, int maxOccurs) {
        XSDElementDeclaration element = XSDFactory.eINSTANCE.createXSDElementDeclaration();
        element.setName(elementName);
        parent.getContents().add(particle(element, minOccurs, maxOccurs));
        element.setTypeDefinition(parent.getSchema().getSchemaForSchema().resolveSimpleTypeDefinition(typeName));
        return element;
    }

    /** The local element of that name in the element's complex type's model group; null when it has none. */
    public static XSDElementDeclaration getChildElement(XSDElementDeclaration element, String childName) {
        if (!(element.getTypeDefinition() instanceof XSDComplexTypeDefinition)) {
            return null;
        }
        org.eclipse.xsd.XSDComplexTypeContent content = ((XSDComplexTypeDefinition) element.getTypeDefinition()).getContent();
        if (!(content instanceof XSDParticle) || !(((XSDParticle) content).getContent() instanceof XSDModelGroup)) {
            return null;
        }
        for (XSDParticle particle : ((XSDModelGroup) ((XSDParticle) content).getContent()).getContents()) {
            if (particle.getContent() instanceof XSDElementDeclaration
                    && childName.equals(((XSDElementDeclaration) particle.getContent()).getName())) {
                return (XSDElementDeclaration) particle.getContent();
            }
        }
        return null;
    }

    private static XSDModelGroup group(XSDComplexTypeDefinition type, XSDCompositor compositor) {
        XSDModelGroup group = XSDFactory.eINSTANCE.createXSDModelGroup();
        group.setCompositor(compositor);
        XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
        particle.setContent(group);
        type.setContent(particle);
        return group;
    }

    private static XSDParticle particle(XSDElementDeclaration element, int minOccurs, int maxOccurs) {
        XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
        particle.setMinOccurs(minOccurs);
        particle.setMaxOccurs(maxOccurs);
        particle.setContent(element);
        return particle;
    }
}
