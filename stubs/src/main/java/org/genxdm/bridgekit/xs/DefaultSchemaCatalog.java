// Stand-in for the host engine's API: the schema catalog over a location catalog (genxdm).
package org.genxdm.bridgekit.xs;

public class DefaultSchemaCatalog {
	private final DefaultCatalog catalog;

	public DefaultSchemaCatalog(DefaultCatalog catalog) {
		this.catalog = catalog;
	}

	public DefaultCatalog getCatalog() {
		return catalog;
	}
}
