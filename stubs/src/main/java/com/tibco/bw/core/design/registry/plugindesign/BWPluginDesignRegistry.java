// Stand-in for the host designer's API: the palettes installed in the designer.
package com.tibco.bw.core.design.registry.plugindesign;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The palettes: the plug-in ids the running platform's extensions of
 * com.tibco.bw.design.bwPluginDesign name ("plugin" elements, attribute "id"); none without a platform.
 */
public class BWPluginDesignRegistry {

	public static final BWPluginDesignRegistry INSTANCE = new BWPluginDesignRegistry();

	public List<BWPluginDesignExtension> getPluginDesigns() {
		List<BWPluginDesignExtension> designs = new ArrayList<>();
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor("com.tibco.bw.design.bwPluginDesign")) {
				designs.add(new BWPluginDesignExtension(element.getAttribute("id")));
			}
		}
		return designs;
	}
}
