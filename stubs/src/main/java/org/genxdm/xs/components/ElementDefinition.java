// Stand-in for the host engine's API: a schema element declaration (genxdm).
package org.genxdm.xs.components;

import javax.xml.namespace.QName;

import org.genxdm.xs.types.Type;

/**
 * Only the namespace must be given; a declaration that gives no more is named "output" and has
 * no known type.
 */
public interface ElementDefinition extends ParticleTerm, ForeignAttributes {

	String getTargetNamespace();

	default String getLocalName() {
		return "output";
	}

	default QName getName() {
		return new QName(getTargetNamespace(), getLocalName());
	}

	default Type getType() {
		return null;
	}
}
