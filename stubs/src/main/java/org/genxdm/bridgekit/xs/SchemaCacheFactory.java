// Stand-in for the host engine's API: makes schema component caches (genxdm); a new cache holds no components.
package org.genxdm.bridgekit.xs;

import javax.xml.namespace.QName;

import org.genxdm.xs.ComponentProvider;
import org.genxdm.xs.SchemaComponentCache;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.ComplexType;

public class SchemaCacheFactory {
	public SchemaComponentCache newSchemaCache() {
		return () -> new ComponentProvider() {
			public ComplexType getComplexType(QName name) {
				return null;
			}

			public ElementDefinition getElementDeclaration(QName name) {
				return null;
			}
		};
	}
}
