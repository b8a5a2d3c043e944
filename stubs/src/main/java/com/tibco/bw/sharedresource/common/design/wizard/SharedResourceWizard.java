// Stand-in for the host engine's API: the designer's wizard that makes a new shared resource file.
package com.tibco.bw.sharedresource.common.design.wizard;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public abstract class SharedResourceWizard {

	protected abstract String getDefaultFilename();

	protected abstract String getFileExtension();

	protected abstract EObject createConfigurationModelInstance();

	protected abstract String getFirstPageTitle();

	protected abstract String getImagePath();

	protected abstract String getHostPluginID();

	protected abstract QName getType();

	protected abstract String getSRWizardTitle();

	protected abstract String getFirstPageDescription();

	/**
	 * What finishing the wizard does: the new model, saved as XMI to
	 * folder/defaultFilename.fileExtension; gives that file.
	 */
	public File performFinish(File folder) throws IOException {
		File file = new File(folder, getDefaultFilename() + "." + getFileExtension());
		Resource resource = new XMIResourceImpl(URI.createFileURI(file.getAbsolutePath()));
		resource.getContents().add(createConfigurationModelInstance());
		resource.save(Collections.emptyMap());
		return file;
	}
}
