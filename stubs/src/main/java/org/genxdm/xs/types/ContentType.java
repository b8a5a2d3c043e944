// Stand-in for the host engine's API: ContentType (genxdm schema model).
package org.genxdm.xs.types;

public interface ContentType {
}
