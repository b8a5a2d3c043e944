// Stand-in for the host engine's API: a target namespace and its components.
package com.tibco.xml.tns;

import java.util.Iterator;

public interface TargetNamespace {
    /** The TnsComponents of a kind (1 element). */
    Iterator getComponents(int kind);
}
