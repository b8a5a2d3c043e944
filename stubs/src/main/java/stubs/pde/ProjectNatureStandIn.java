// Stand-in for the host IDE's PDE: the plug-in and feature project natures, which configure nothing here.
package stubs.pde;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** A project nature that adds no builder: the project only carries the nature's id. */
public class ProjectNatureStandIn implements IProjectNature {

	private IProject project;

	/**
	 * This adds no builder, unlike PDE's nature.
	 */
	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
