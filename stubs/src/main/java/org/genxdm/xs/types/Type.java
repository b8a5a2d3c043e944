// Stand-in for the host engine's API: a schema type (genxdm).
package org.genxdm.xs.types;

import javax.xml.namespace.QName;

import org.genxdm.xs.components.SchemaComponent;

public interface Type extends SchemaComponent, org.genxdm.xs.components.ForeignAttributes {

	QName getName();

	String getLocalName();

	boolean isAnonymous();

	Type getBaseType();
}
