// Stand-in for the host designer's API: the editor of a shared resource, a forms editor whose pages hold its sections.
package com.tibco.bw.sharedresource.common.design.forms;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The workbench that hosts forms editors can't be had: open() does the editor's part for one
 * shared resource's model, making each page the subclass adds in addPages() in the parent.
 */
public abstract class AbstractSREditor extends FormEditor {

	private final List<IFormPage> formPages = new ArrayList<IFormPage>();
	private EObject model;
	private FormToolkit formToolkit;

	/** Keeps the page; open() makes its controls. */
	@Override
	public int addPage(IFormPage page) throws PartInitException {
		page.initialize(this);
		formPages.add(page);
		return formPages.size() - 1;
	}

	/** Saves the model to the file it was loaded from. */
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			model.eResource().save(null);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/** The toolkit the pages make their forms with. */
	@Override
	public FormToolkit getToolkit() {
		return formToolkit;
	}

	/** The shared resource's model the pages edit. */
	public EObject getModel() {
		return model;
	}

	/** Adds the pages and makes each in the parent, on the shared resource's model. */
	public List<IFormPage> open(Composite parent, EObject model) {
		this.model = model;
		formToolkit = new FormToolkit(parent.getDisplay());
		addPages();
		for (IFormPage page : formPages) {
			page.createPartControl(parent);
		}
		return formPages;
	}
}
