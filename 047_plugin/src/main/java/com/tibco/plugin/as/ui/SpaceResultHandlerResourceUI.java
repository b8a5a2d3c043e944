package com.tibco.plugin.as.ui;

import com.tibco.ae.processapi.BWResource;

/**
 * Form delegate of the Space Result Handler starter: the space connection whose asynchronous
 * results it receives.
 */
public class SpaceResultHandlerResourceUI extends SpaceResourceUI {
	/**
	 * Every field comes from SpaceResourceUI; this class adds none.
	 */
	public SpaceResultHandlerResourceUI(BWResource resource) {
		super(resource);
	}
}
