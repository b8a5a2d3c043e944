/*
 * Holds a resource's parsed XML schema together with the element declarations taken from it: one
 * input element, one output element and a list of fault elements.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

/**
 * The devkit model object 'DkSchema'.
 */
public interface DkSchema extends EObject {
    XSDSchema getXsdSchema();
    void setXsdSchema(XSDSchema newXsdSchema);
    XSDElementDeclaration getInputElement();
    void setInputElement(XSDElementDeclaration newInputElement);
    XSDElementDeclaration getOutputElement();
    void setOutputElement(XSDElementDeclaration newOutputElement);
    /**
     * The fault elements form a list, edited in place with no setter, while input and output are
     * single elements that can be replaced.
     */
    EList<XSDElementDeclaration> getFaultElements();
}
