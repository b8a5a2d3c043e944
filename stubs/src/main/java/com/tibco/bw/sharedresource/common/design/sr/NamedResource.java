// Stand-in for the host designer's API: a shared resource as the project holds it (its file and the identity resources it refers to).
package com.tibco.bw.sharedresource.common.design.sr;

import com.tibco.org.oasis.sca.IdentitySet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * The identity resources referred to are named in name.references beside the resource's file, one
 * a line (as the runtime-engine runner reads them).
 */
public class NamedResource {

	private final File file;
	private final EList<IdentitySet> identitySets = new BasicEList<IdentitySet>();
	private org.eclipse.emf.ecore.EObject model;
	private EList<com.tibco.amf.model.sharedresource.jndi.NamedResourceReference> references;

	/** The resource's file and its model (which holds the values its references name). */
	public NamedResource(File file, org.eclipse.emf.ecore.EObject model) {
		this(file);
		this.model = model;
	}

	public NamedResource(File file) {
		this.file = file;
		File references = new File(getFolder(), getName() + ".references");
		if (references.isFile()) {
			try {
				for (String line : Files.readAllLines(references.toPath())) {
					if (!line.trim().isEmpty()) {
						identitySets.add(new IdentitySet(line.trim()));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The file's name without its extension. */
	public String getName() {
		String name = file.getName();
		return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/** The folder the project's resources are in. */
	public File getFolder() {
		return file.getAbsoluteFile().getParentFile();
	}

	public EList<IdentitySet> getIdentitySet() {
		return identitySets;
	}

	/** The shared resources it refers to (name.resourcerefs beside its file; see ModelHelper.references). */
	public EList<com.tibco.amf.model.sharedresource.jndi.NamedResourceReference> getReferences() {
		if (references == null) {
			references = new BasicEList<com.tibco.amf.model.sharedresource.jndi.NamedResourceReference>(model == null
					? java.util.Collections.<com.tibco.amf.model.sharedresource.jndi.NamedResourceReference>emptyList()
					: com.tibco.bw.design.util.ModelHelper.references(getFolder(), getName(), model));
		}
		return references;
	}
}
