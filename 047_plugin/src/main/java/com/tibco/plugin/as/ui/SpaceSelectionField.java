package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.forms.ReferenceURIFormField;

/**
 * Chooses a space connection of a metaspace resource (path: metaspace resource / space /
 * connection).
 */
public class SpaceSelectionField extends ReferenceURIFormField {
	/**
	 * Adds no behavior; the property and display names go to the reference field unchanged.
	 */
	public SpaceSelectionField(String propertyName, String displayName) {
		super(propertyName, displayName);
	}
}
