// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.listener;

/** A listener on a space (put, take, expire, seed, unseed). */
public interface SpaceListener {
}
