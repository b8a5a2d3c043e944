// Stand-in for the host engine's API: a schema type (genxdm).
package org.genxdm.xs.types;

import javax.xml.namespace.QName;

import org.genxdm.xs.components.SchemaComponent;

public interface Type extends SchemaComponent {

	QName getName();

	String getLocalName();

	boolean isAnonymous();

	Type getBaseType();
}
