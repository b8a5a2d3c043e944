// Stand-in for the host engine's API: the repository as seen by a factory while an object loads.
package com.tibco.objectrepo.object;

public interface ShallowObjectProvider {
}
