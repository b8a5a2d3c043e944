package com.tibco.plugin.json.render.handler.generic;

import com.tibco.plugin.json.render.handler.RenderHandler;

/**
 * Holds the prefix and namespace options shared by the generic render handlers. Both default to
 * false and must be set before parsing starts, since the handlers read them on every event.
 */
public abstract class GenericBasedHandler implements RenderHandler {

	protected boolean ignorePrefix;
	
	protected boolean ignoreNamespace;
	
	public GenericBasedHandler(){
		
	}

	/**
	 * @return the ignorePrefix
	 */
	public boolean isIgnorePrefix() {
		return ignorePrefix;
	}

	/**
	 * @param ignorePrefix the ignorePrefix to set
	 */
	public void setIgnorePrefix(boolean ignorePrefix) {
		this.ignorePrefix = ignorePrefix;
	}

	/**
	 * @return the ignoreNamespace
	 */
	public boolean isIgnoreNamespace() {
		return ignoreNamespace;
	}

	/**
	 * @param ignoreNamespace the ignoreNamespace to set
	 */
	public void setIgnoreNamespace(boolean ignoreNamespace) {
		this.ignoreNamespace = ignoreNamespace;
	}
	
}
