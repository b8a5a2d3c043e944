// Stand-in for the host engine's API: resolves schema locations as URLs (genxdm).
package org.genxdm.bridgekit.xs;

public class DefaultCatalogResolver {
	public static final DefaultCatalogResolver SINGLETON = new DefaultCatalogResolver();

	private DefaultCatalogResolver() {
	}
}
