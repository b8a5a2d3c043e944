// Stand-in for the host engine's API: the attributes of other namespaces a schema component carries (genxdm).
package org.genxdm.xs.components;

import javax.xml.namespace.QName;

public interface ForeignAttributes {
	/** The names of the component's foreign attributes; none by default. */
	default Iterable<QName> getForeignAttributeNames() {
		return java.util.Collections.emptyList();
	}

	/** The value of the foreign attribute of that name; null when the component has none. */
	default String getForeignAttributeValue(QName name) {
		return null;
	}
}
