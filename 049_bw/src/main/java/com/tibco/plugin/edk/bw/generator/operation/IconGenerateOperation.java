/*
 * Writes icon files for a plugin project. On first-time creation it makes the palette icon, and
 * then makes an icon for each newly created resource that is not of type "Abstract". Each icon
 * comes from one of two paths. The template path runs the inherited workflow: initWorkflow with a
 * template folder, then the shared artifact is named and pointed at an output folder, then
 * doGeneration. The custom path resizes a user image with IconGenerateUtil, and for resources it
 * writes the resulting file paths back onto the resource.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.utils.IconGenerateUtil;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.framework.exception.OperationException;

/***
 * Generates the palette icon and the icons of newly created resources,
 * either from templates or by resizing user supplied images.
 * 
 */
public class IconGenerateOperation extends CodeGenerateOperation {
	
	/**
	 * Root of the icon templates; the suffix "palette" or "activity" picks the workflow used for
	 * the palette or resource icon.
	 */
	private static final String PLUGIN_ICONS_BASE_TEMPLATE = "templates/palette/icons/";
	
	/**
	 * Typed reference to the same model handed to the superclass; the helpers below read it.
	 */
	private DkDataModel dataModel = null;

	public IconGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
		this.dataModel = dataModel;
	}
	
	public void generateExecute() throws Exception {
		// The palette icon is made only on first-time creation. A null or empty icon path falls
		// back to the template icon.
		if(dataModel.isFirstTimeCreate()) {
			if(dataModel.getPluginIconFilePath()==null||"".equals(dataModel.getPluginIconFilePath()))
				generateDefaultPaletteIcon();
			else
				generateCustomPaletteIcon(dataModel);
		}
		for (DkResource dkResource : dataModel.getResources()) {
			// Existing resources are skipped, and so is any type matching "Abstract" in any case,
			// so "ABSTRACT" is skipped too.
			if (dkResource.isNewCreateResource()&&!"Abstract".equalsIgnoreCase(dkResource.getResourceType())) {
				// True means the resource has no original icon, so the template icon is generated.
				if(verifyResourceIcon(dkResource))
					generateDefaultResourceIcon(dkResource);
				else
					generateCustomResourceIcon(dataModel,dkResource);
			}
		}
	}

	private void generateDefaultPaletteIcon() throws OperationException {
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_ICON_FILE_START);
		this.initWorkflow(PLUGIN_ICONS_BASE_TEMPLATE + "palette");	
		// The artifact is configured after initWorkflow and before doGeneration, so generation
		// uses the alias name and the "design" icon folder.
		ensurePluginIconArtifact();
		this.doGeneration();
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_ICON_FILE_END);
	}
	
	private void generateDefaultResourceIcon(DkResource dkResource) throws OperationException {
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_RESOURCE_ICON_FILE_START);
		this.initWorkflow(PLUGIN_ICONS_BASE_TEMPLATE + "activity");	
		ensureResourceIconArtifact(dkResource);
		this.doGeneration();
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_RESOURCE_ICON_FILE_END);
	}
	
	private void ensurePluginIconArtifact() {
		// The palette icon goes to the icon base path of the "design" project.
		this.artifact.setName(dataModel.getProjectAlias());
		this.artifact.setOutput(FilePathGenerator.getIconBasePath(dataModel,"design"));
	}
	
	private void ensureResourceIconArtifact(DkResource dkResource) {
		this.artifact.setName(dataModel.getProjectAlias());
		this.artifact.setOutput(FilePathGenerator.getIconBasePath(dataModel,"model"));
		// Resource icons go to the "model" project. The resource name is put into the template
		// context under the activity-name key.
		this.artifact.getArtifactContext().put("/bwext/plugininfo/activity_name", dkResource.getResourceName());
	}
	
	private boolean verifyResourceIcon(DkResource dkResource) {
		// Defaults to true; it becomes false only when an original icon path is set and not empty.
		boolean isGenerateDefaultIcon = true;
		if(dkResource.getOriginalIcon()!=null&&!"".equals(dkResource.getOriginalIcon()))
			isGenerateDefaultIcon = false;
		return isGenerateDefaultIcon;
	}
	
	private void generateCustomPaletteIcon(DkDataModel dataModel) {
		if(dataModel.getPluginIconFilePath()!=null&&!"".equals(dataModel.getPluginIconFilePath())) {
			String paletteBaseIconPath = FilePathGenerator.getIconBasePath(dataModel,"design");
			IconGenerateUtil iconGenerateUtil = new IconGenerateUtil();
			// Output names are built from the lowercased project alias, so "MyPlugin" gives
			// "myplugin", with an empty resource-name part for the palette.
			iconGenerateUtil.generateResizedImages(dataModel.getPluginIconFilePath(), paletteBaseIconPath, dataModel.getProjectAlias().toLowerCase(), "");
		}
	}
	
	private void generateCustomResourceIcon(DkDataModel dataModel,DkResource dkResource) {
		String activityIconBasePath = FilePathGenerator.getIconBasePath(dataModel,"model");
		if(dkResource.getOriginalIcon()!=null&&!"".equals(dkResource.getOriginalIcon())) {
			IconGenerateUtil iconGenerateUtil = new IconGenerateUtil();
			// Unlike the palette, resource images carry the lowercased resource name as a second
			// name part, so icons of different resources stay apart.
			iconGenerateUtil.generateResizedImages(dkResource.getOriginalIcon(), activityIconBasePath, dataModel.getProjectAlias().toLowerCase(), dkResource.getResourceName().toLowerCase());
			// The three resized files are read back from the util after resizing, and their
			// absolute paths become the resource's small, large and diagram icons.
			dkResource.setSmallIcon(iconGenerateUtil.getActivity16x16().getAbsolutePath());
			dkResource.setLargeIcon(iconGenerateUtil.getActivity32x32().getAbsolutePath());
			dkResource.setDiagramIcon(iconGenerateUtil.getActivity48x48().getAbsolutePath());
		}
	}
}
