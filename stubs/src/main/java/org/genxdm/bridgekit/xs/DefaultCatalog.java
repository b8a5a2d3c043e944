// Stand-in for the host engine's API: the catalog of schema locations (genxdm); here it maps nothing.
package org.genxdm.bridgekit.xs;

public class DefaultCatalog {
}
