/*
 * Read-only XiNode factory for BWSharedResource root elements; all of its behaviour comes from the
 * base class, which it configures only with that element name.
 */
package com.tibco.plugin.tibrv.classic;

import com.tibco.pe.load.ReadOnlyXiNodeObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;

public class RVXiNodeObjectFactory extends ReadOnlyXiNodeObjectFactory {
	private static final ExpandedName resourceElementName = ExpandedName
			.makeName("BWSharedResource");

	public RVXiNodeObjectFactory() {
		super(resourceElementName);
	}
}
