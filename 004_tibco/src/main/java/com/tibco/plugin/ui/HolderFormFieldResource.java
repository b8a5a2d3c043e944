package com.tibco.plugin.ui;

/**
 * An interface for resources that want to implement ok() and
 * reset() in a resource implementation, so that it doesn't
 * have to be a FormField.
 */
public interface HolderFormFieldResource {
	/**
	 * Called when the owning HolderFormField is reset.
	 */
	void reset();

	/**
	 * Called when the owning HolderFormField commits.
	 */
	void ok();
}
