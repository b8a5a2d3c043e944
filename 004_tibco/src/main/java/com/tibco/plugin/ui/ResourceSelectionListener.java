package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Shows the schema of the resource selected in an endpoint chooser's tree.
 */
class ResourceSelectionListener implements TreeSelectionListener {

	AEEndpointChooser	ec;

	public ResourceSelectionListener( AEEndpointChooser ec ) {
		this.ec = ec;
	}

	/**
	 * An empty selection leaves the viewed schema unchanged.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		AEResource res = ec.getSelectedResource();
		if ( res != null ) {
			ec.setViewedSchema(res);
        }
	}
}
