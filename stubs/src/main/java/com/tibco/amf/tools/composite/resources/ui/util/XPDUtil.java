// Stand-in for the host designer's API: helpers between the designer's forms toolkit and the property sections'.
package com.tibco.amf.tools.composite.resources.ui.util;

import com.tibco.xpd.ui.properties.XpdFormToolkit;

import org.eclipse.ui.forms.widgets.FormToolkit;

public class XPDUtil {

	/** The property sections' toolkit over the given forms toolkit. */
	public static XpdFormToolkit getXPDFormToolkit(FormToolkit toolkit) {
		return new XpdFormToolkit(toolkit);
	}
}
