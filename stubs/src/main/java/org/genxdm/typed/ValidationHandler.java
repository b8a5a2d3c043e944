// Stand-in for the host engine's API: checks content against a schema while it is built (genxdm).
package org.genxdm.typed;

public interface ValidationHandler<A> {
}
