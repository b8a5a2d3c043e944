// Stand-in for the host designer's API: chooses the shared resource (of one type) another refers to.
package com.tibco.bw.sharedresource.common.design.viewer;

import java.util.List;
import java.util.function.Consumer;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** The choices are resource names; the empty choice (Clear) is no reference. */
public class BWResourceReferenceViewer {

	private final ResourceReferenceComposite composite;
	private final String referenceName;
	private final QName type;
	private final String fileExtension;

	public BWResourceReferenceViewer(Composite parent, String referenceName, QName type, String fileExtension) {
		this.composite = new ResourceReferenceComposite(parent);
		this.referenceName = referenceName;
		this.type = type;
		this.fileExtension = fileExtension;
	}

	public Control getControl() {
		return composite;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public QName getType() {
		return type;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setInput(List<String> names) {
		composite.getCombo().setItems(names.toArray(new String[0]));
	}

	/** Shows the resource referred to (null or empty: none). */
	public void setValue(String name) {
		int index = name == null ? -1 : composite.getCombo().indexOf(name);
		if (index >= 0) {
			composite.getCombo().select(index);
		} else {
			composite.getCombo().deselectAll();
		}
	}

	public String getValue() {
		int index = composite.getCombo().getSelectionIndex();
		return index < 0 ? "" : composite.getCombo().getItem(index);
	}

	/** Told each new choice. */
	public void addValueListener(Consumer<String> listener) {
		composite.getCombo().addListener(SWT.Selection, e -> listener.accept(getValue()));
	}
}
