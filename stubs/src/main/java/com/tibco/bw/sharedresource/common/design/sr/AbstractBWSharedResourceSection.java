// Stand-in for the host engine's API: the designer section of a shared resource, its controls made on a forms toolkit and bound to the resource's model object.
package com.tibco.bw.sharedresource.common.design.sr;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class AbstractBWSharedResourceSection extends AbstractBWTransactionalSection {

	protected abstract void createChildControl(FormToolkit formToolkit, Composite sectionComposite);

	protected abstract String getSectionHeaderLabel();

	/** Any shared resource's model: the file opened says which. */
	@Override
	protected Class<?> getModelClass() {
		return EObject.class;
	}

	/** A header with the section's label over a two-column composite the section fills. */
	@Override
	protected Composite doCreateControl(Composite root) {
		FormToolkit toolkit = new FormToolkit(root.getDisplay());
		Composite composite = toolkit.createComposite(root);
		composite.setLayout(new GridLayout(1, false));
		Label header = toolkit.createLabel(composite, getSectionHeaderLabel());
		header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Composite sectionComposite = toolkit.createComposite(composite);
		sectionComposite.setLayout(new GridLayout(2, false));
		sectionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		createChildControl(toolkit, sectionComposite);
		return composite;
	}

	private NamedResource namedResource;

	/** The shared resource as the project holds it: the file the model was loaded from. */
	protected NamedResource getNamedResource() {
		if (namedResource == null) {
			org.eclipse.emf.ecore.resource.Resource resource = getInput().eResource();
			namedResource = new NamedResource(new java.io.File(resource == null || !resource.getURI().isFile()
					? getSectionHeaderLabel() : resource.getURI().toFileString()), getInput());
		}
		return namedResource;
	}

	/**
	 * The viewer offers the resources of its type beside the shared resource (name.xmi files whose
	 * model is of that type), shows the one the reference of that name holds, and a choice sets it.
	 */
	protected void bindBWNamedResourceReference(com.tibco.bw.sharedresource.common.design.viewer.BWResourceReferenceViewer viewer,
			String referenceName) {
		com.tibco.amf.model.sharedresource.jndi.NamedResourceReference reference = null;
		for (com.tibco.amf.model.sharedresource.jndi.NamedResourceReference each : getNamedResource().getReferences()) {
			if (referenceName.equals(each.getKey())) {
				reference = each;
			}
		}
		java.util.List<String> names = new java.util.ArrayList<String>();
		names.add("");
		java.io.File[] files = getNamedResource().getFolder().listFiles((dir, file) -> file.endsWith(".xmi"));
		java.util.regex.Pattern root = java.util.regex.Pattern.compile("<(\\w+:)?" + viewer.getType().getLocalPart() + "[\\s>/]");
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				if (root.matcher(new String(java.nio.file.Files.readAllBytes(files[i].toPath()), "UTF-8")).find()) {
					names.add(files[i].getName().substring(0, files[i].getName().length() - 4));
				}
			} catch (java.io.IOException e) {
				// not a resource that can be read
			}
		}
		java.util.Collections.sort(names);
		viewer.setInput(names);
		if (reference != null) {
			viewer.setValue(reference.getValue());
			final com.tibco.amf.model.sharedresource.jndi.NamedResourceReference bound = reference;
			viewer.addValueListener(value -> bound.setValue(value));
		}
	}

	/**
	 * The viewer offers the identity resources of its type found beside the shared resource, shows
	 * the one the resource refers to, and a choice makes the resource refer to it.
	 */
	protected void bindIndentityReference(com.tibco.bw.sharedresource.common.design.viewer.IdentityReferenceViewer viewer,
			javax.xml.namespace.QName type) {
		final NamedResource named = getNamedResource();
		java.util.List<String> names = new java.util.ArrayList<String>();
		java.io.File[] files = named.getFolder().listFiles((dir, file) -> file.endsWith("." + viewer.getFileExtension()));
		for (int i = 0; files != null && i < files.length; i++) {
			String file = files[i].getName();
			names.add(file.substring(0, file.length() - viewer.getFileExtension().length() - 1));
		}
		java.util.Collections.sort(names);
		viewer.setInput(names);
		if (!named.getIdentitySet().isEmpty()) {
			com.tibco.org.oasis.sca.IntentMap intentMap = (com.tibco.org.oasis.sca.IntentMap) named.getIdentitySet().get(0).getGroup()
					.get(0).getValue();
			Object reference = intentMap.getQualifier().get(0).getGroup().get(0).getValue();
			viewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(
					((com.tibco.identity.IdentityReferenceType) reference).getURI()));
		}
		viewer.addSelectionChangedListener(e -> {
			Object chosen = ((org.eclipse.jface.viewers.IStructuredSelection) e.getSelection()).getFirstElement();
			named.getIdentitySet().clear();
			if (chosen != null) {
				named.getIdentitySet().add(new com.tibco.org.oasis.sca.IdentitySet((String) chosen));
			}
		});
	}
}
