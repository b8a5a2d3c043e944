// Stand-in for the host designer's API: its resources plug-in, holder of the shared editing domain.
package com.tibco.xpd.resources;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

public class XpdResourcesPlugin {

	private static final XpdResourcesPlugin DEFAULT = new XpdResourcesPlugin();

	private final EditingDomain editingDomain = new AdapterFactoryEditingDomain(new AdapterFactoryImpl(), new BasicCommandStack());

	public static XpdResourcesPlugin getDefault() {
		return DEFAULT;
	}

	/** The designer's editing domain: its command stack undoes and redoes the dialogs' edits. */
	public EditingDomain getEditingDomain() {
		return editingDomain;
	}
}
