// Stand-in for the host engine's API: a named component of a target namespace.
package com.tibco.xml.tns;

import com.tibco.xml.data.primitive.ExpandedName;

public interface TnsComponent {
    ExpandedName getExpandedName();
}
