// Stand-in for the host engine's API: reads a schema document into its components (genxdm).
package org.genxdm.xs;

import java.io.InputStream;
import java.net.URI;

import org.genxdm.bridgekit.xs.DefaultCatalogResolver;
import org.genxdm.bridgekit.xs.DefaultSchemaCatalog;
import org.genxdm.xs.exceptions.AbortException;
import org.genxdm.xs.exceptions.SchemaExceptionThrower;

public interface SchemaParser {
	void setCatalogResolver(DefaultCatalogResolver resolver, DefaultSchemaCatalog catalog);

	void setComponentProvider(ComponentProvider provider);

	ComponentBag parse(URI schemaLocation, InputStream stream, URI systemId, SchemaExceptionThrower errors) throws AbortException;
}
