// Stand-in for the host designer's API: a page of a shared resource's editor, holding its sections.
package com.tibco.bw.sharedresource.common.design.sr;

import com.tibco.bw.sharedresource.common.design.forms.AbstractSREditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

/** The form's heading is getSharedResourcePageHeader(); addSections() fills its body. */
public abstract class AbstractBWSharedResourceFormPage extends FormPage {

	private final List<AbstractBWSharedResourceSection> sections = new ArrayList<AbstractBWSharedResourceSection>();

	public AbstractBWSharedResourceFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	protected abstract void addSections(Composite body);

	protected abstract String getSharedResourcePageHeader();

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		managedForm.getForm().setText(getSharedResourcePageHeader());
		Composite body = managedForm.getForm().getBody();
		body.setLayout(new GridLayout(1, false));
		addSections(body);
	}

	/** Makes the section's controls in the body and hands it the editor's model. */
	protected void addSectionControl(Composite body, AbstractBWSharedResourceSection section) {
		section.createControls(body);
		section.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		if (getEditor() instanceof AbstractSREditor) {
			section.setInput(((AbstractSREditor) getEditor()).getModel());
		}
		sections.add(section);
	}

	/** The sections the page holds, in the order added. */
	public List<AbstractBWSharedResourceSection> getSections() {
		return sections;
	}
}
