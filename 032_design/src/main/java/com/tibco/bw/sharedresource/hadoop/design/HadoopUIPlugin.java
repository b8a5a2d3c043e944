/*
 * Gives one shared instance whose image registry is built on first use, on the default display.
 * The registry holds a single 16 by 16 one-bit image under key "2".
 */
package com.tibco.bw.sharedresource.hadoop.design;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The HCatalog Connection designer plug-in: its images, by key ("2": the table introspection
 * action's icon, a blank placeholder).
 */
public class HadoopUIPlugin {

	private static final HadoopUIPlugin plugin = new HadoopUIPlugin();

	private ImageRegistry imageRegistry;

	public static HadoopUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Synchronized so that two first callers can't build two registries. Later calls return the
	 * same registry.
	 */
	public synchronized ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry(Display.getDefault());
			imageRegistry.put("2", ImageDescriptor.createFromImageDataProvider(
					zoom -> new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255) }))));
		}
		return imageRegistry;
	}
}
