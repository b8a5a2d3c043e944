// Stand-in for the host engine's API: finds the global components of the loaded schemas (genxdm).
package org.genxdm.xs;

import javax.xml.namespace.QName;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.ComplexType;

public interface ComponentProvider {

	ComplexType getComplexType(QName name);

	ElementDefinition getElementDeclaration(QName name);
}
