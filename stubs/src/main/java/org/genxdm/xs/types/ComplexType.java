// Stand-in for the host engine's API: a complex schema type (genxdm).
package org.genxdm.xs.types;

import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.xs.components.SchemaWildcard;
import org.genxdm.xs.constraints.AttributeUse;

public interface ComplexType extends Type {

	ContentType getContentType();

	Map<QName, AttributeUse> getAttributeUses();

	SchemaWildcard getAttributeWildcard();
}
