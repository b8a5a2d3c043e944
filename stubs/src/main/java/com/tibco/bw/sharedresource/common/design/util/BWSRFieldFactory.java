// Stand-in for the host designer's API: makes the controls of shared-resource sections.
package com.tibco.bw.sharedresource.common.design.util;

import com.tibco.bw.sharedresource.common.design.viewer.IdentityReferenceViewer;

import javax.xml.namespace.QName;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class BWSRFieldFactory {

	/** A label and, beside it, the drop-down of the project's resources of the type (files ending in the extension). */
	public static IdentityReferenceViewer createIdentityReferenceViewer(FormToolkit toolkit, Composite parent, String label,
			String toolTip, QName type, String fileExtension) {
		toolkit.createLabel(parent, label);
		IdentityReferenceViewer viewer = new IdentityReferenceViewer(parent, type, fileExtension);
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (toolTip != null) {
			viewer.getControl().setToolTipText(toolTip);
		}
		return viewer;
	}

	/**
	 * A label and, beside it, the chooser of the resource (of the type) the shared resource refers to
	 * under the reference name.
	 */
	public static com.tibco.bw.sharedresource.common.design.viewer.BWResourceReferenceViewer createBWResourceReferenceViewer(
			FormToolkit toolkit, Composite parent, String label, String toolTip, String referenceName, QName type,
			String fileExtension) {
		toolkit.createLabel(parent, label);
		com.tibco.bw.sharedresource.common.design.viewer.BWResourceReferenceViewer viewer =
				new com.tibco.bw.sharedresource.common.design.viewer.BWResourceReferenceViewer(parent, referenceName, type, fileExtension);
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (toolTip != null) {
			viewer.getControl().setToolTipText(toolTip);
		}
		return viewer;
	}
}
