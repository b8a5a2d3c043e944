// Stand-in for the host designer's API: the property sections' plug-in, holding their shared images.
package com.tibco.xpd.ui.properties;

import org.eclipse.jface.resource.ImageRegistry;

public class PropertiesPlugin {

	private static final PropertiesPlugin DEFAULT = new PropertiesPlugin();

	private ImageRegistry imageRegistry;

	public static PropertiesPlugin getDefault() {
		return DEFAULT;
	}

	/** The plug-in's images by path; the plain designer has none, so a path gives no descriptor. */
	public synchronized ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
		}
		return imageRegistry;
	}
}
