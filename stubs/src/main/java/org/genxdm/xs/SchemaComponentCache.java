// Stand-in for the host engine's API: a cache of schema components (genxdm).
package org.genxdm.xs;

public interface SchemaComponentCache extends Schema {
}
