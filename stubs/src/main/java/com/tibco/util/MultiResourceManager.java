// Stand-in for the host engine's API: the designer's resource lookup over several bundles (ResourceManager is one).
package com.tibco.util;

public abstract class MultiResourceManager {
}
