/*
 * Makes sure the generated plugin and feature projects are present and open in the Eclipse
 * workspace. There are three of each, for the "design", "model" and "runtime" types. update runs
 * the plugin loop and then the feature loop, and both pass the names and locations from
 * FilePathGenerator to importOrOpenProject. Each failure is logged, not thrown, so the remaining
 * projects are still handled.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.generator.IGenerateOperation;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.impl.ImportExistingProjectOperation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ImportProjectsOperation implements IGenerateOperation {
	
	/**
	 * Both loops use this array, so its order is the order in which projects are imported or
	 * opened.
	 */
	private String[] projectTypes = {"design","model","runtime"};
	
	private DkDataModel dataModel = null;
	
	public ImportProjectsOperation(DkDataModel dataModel) {
		this.dataModel = dataModel;
	}

	public void update() {
		importGeneratedProjects();
	}

	private void importOrOpenProject(String projectName, String projectLocation) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		// A project already in the workspace is only opened if closed. Otherwise it is imported
		// from its location on disk.
		if (project != null && project.exists()) {
			if(!project.isOpen()) {
				try {
					project.open(new NullProgressMonitor());
				} catch (CoreException e) {
					BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_OPEN_PROJECT,e);
				}
			}
		} else {
			try {
				new ImportExistingProjectOperation(projectName, projectLocation).execute(null, new NullProgressMonitor());
			} catch (OperationException e) {
				BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_IMPORT_PROJECT,e);
			}
		}
		// The refresh runs on both branches, so the workspace picks up the files already written
		// to disk under the project.
		try {
			project.refreshLocal(IResource.DEPTH_INFINITE,new NullProgressMonitor());
		} catch (CoreException e) {
			BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_REFRESH_WORKSPACE,e);
		}
	}
	
	private void importGeneratedProjects() {
		importOrOpenPluginProject();
		importOrOpenFeatureProject();
	}
	
	private void importOrOpenPluginProject() {
		for (int i = 0; i < projectTypes.length; i++) {
			importOrOpenProject(FilePathGenerator.getProjectName(dataModel, projectTypes[i]),FilePathGenerator.getProjectLocation(dataModel,projectTypes[i]));
		}
	}
	
	private void importOrOpenFeatureProject() {
		for (int i = 0; i < projectTypes.length; i++) {
			importOrOpenProject(FilePathGenerator.getFeatureProjectName(dataModel, projectTypes[i]),FilePathGenerator.getFeatureProjectLocation(dataModel,projectTypes[i]));
		}
	}
}
