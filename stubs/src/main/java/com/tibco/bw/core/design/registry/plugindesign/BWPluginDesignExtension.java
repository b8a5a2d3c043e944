// Stand-in for the host designer's API: one installed palette's design plug-in.
package com.tibco.bw.core.design.registry.plugindesign;

public class BWPluginDesignExtension {

	private final String pluginID;

	public BWPluginDesignExtension(String pluginID) {
		this.pluginID = pluginID;
	}

	public String getPluginID() {
		return pluginID;
	}
}
