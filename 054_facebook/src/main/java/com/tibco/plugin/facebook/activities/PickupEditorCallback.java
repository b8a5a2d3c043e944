/*
 * Callback that receives a command string from the pickup editor.
 */
package com.tibco.plugin.facebook.activities;

public interface PickupEditorCallback {

	public void doCallback(String cmd);
	
}
