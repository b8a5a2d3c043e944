// Stand-in for the host designer's API: a drop-down of the project's identity resources of one type (e.g. SSL Clients).
package com.tibco.bw.sharedresource.common.design.viewer;

import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** Its choices are the names of the resources whose files end in the extension. */
public class IdentityReferenceViewer extends ComboViewer {

	private final QName type;
	private final String fileExtension;

	public IdentityReferenceViewer(Composite parent, QName type, String fileExtension) {
		super(parent, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
		this.type = type;
		this.fileExtension = fileExtension;
		setContentProvider(ArrayContentProvider.getInstance());
	}

	public QName getType() {
		return type;
	}

	public String getFileExtension() {
		return fileExtension;
	}
}
