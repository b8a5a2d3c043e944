/*
 * Generates the palette project skeleton in one template pass, first filling the inherited
 * artifact with plugin identity, ecore package data, resource maps and icon extensions. When the
 * data model is not a first-time create, the existing design and runtime MANIFEST.MF files are
 * then patched in place. The design manifest gains a bundle requirement, which is skipped for one
 * specific PDK version. The runtime manifest gets a rebuilt Service-Component list and, if any
 * attribute is a property field, an extra Import-Package entry.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkConstants;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class ProjectStructureGenerateOperation extends CodeGenerateOperation {
	private static final String PLUGIN_STRUCTURE_TEMPLATE = "templates/palette/bwpluginstructure/";

	public ProjectStructureGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
	}

	@Override
	public void generateExecute() throws Exception {

		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_STRUCTURE_START);

		initWorkflow(PLUGIN_STRUCTURE_TEMPLATE);
		this.ensurePluginStructureArtifact();
		this.doGeneration();
		if(!dataModel.isFirstTimeCreate()){
			if (!"6.2.1".equals(dataModel.getPdkVersion())) {
				updateDesigntimeMANIFEST();
			}
			updateRuntimeMANIFEST();
		}
		
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_STRUCTURE_END);
	}

	/**
	 * Reads the design manifest and appends the validation bundle to Require-Bundle only when that
	 * name is not already in the header, so repeated runs do not duplicate it, then writes the
	 * whole manifest back to the same path; any exception is printed and swallowed, so generation
	 * carries on.
	 */
	private void updateDesigntimeMANIFEST(){
		try {
			String filePath = FilePathGenerator.getMANIFESTFilePath(dataModel, "design");
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			Manifest manifest = new Manifest(fis);
			String requiredBundle = manifest.getMainAttributes().getValue(new Attributes.Name("Require-Bundle"));
			if(!requiredBundle.contains("com.tibco.amf.sca.model.validation")){
				manifest.getMainAttributes().putValue("Require-Bundle", requiredBundle+",com.tibco.amf.sca.model.validation;bundle-version=\"[3.0.0,4.0.0)\"");
			}
			OutputStream fos = new FileOutputStream(filePath);  
			manifest.write(fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same read-modify-write pattern for the runtime manifest: Service-Component is replaced on
	 * every run rather than merged, and the shared resource runtime package is appended to
	 * Import-Package only if it is missing.
	 */
	private void updateRuntimeMANIFEST(){
		try {
			String filePath = FilePathGenerator.getMANIFESTFilePath(dataModel, "runtime");
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			Manifest manifest = new Manifest(fis);
			manifest.getMainAttributes().putValue("Service-Component", getServiceComponent());
			if(hasSharedResoruce()){
				String importPackage = manifest.getMainAttributes().getValue(new Attributes.Name("Import-Package"));
				if(!importPackage.contains("com.tibco.bw.sharedresource.java.runtime")){
					manifest.getMainAttributes().putValue("Import-Package", importPackage+",com.tibco.bw.sharedresource.java.runtime");
				}
			}
			OutputStream fos = new FileOutputStream(filePath);  
			manifest.write(fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True as soon as any attribute of any resource has control type PropertyField; false when
	 * there are no resources or no attributes.
	 */
	private boolean hasSharedResoruce(){
		for(DkResource dkResource : dataModel.getResources()){
			for(DkAttribute dkAttribute : dkResource.getAttributes()){
				if("PropertyField".equals(dkAttribute.getControlType())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the Service-Component header from each non-Abstract resource key, lower-cased, in map
	 * iteration order; for example keys MyRead and MyWrite give " OSGI-INF/myread.xml,
	 * OSGI-INF/mywrite.xml, " and the substring cuts at the last comma, which keeps the leading
	 * space.
	 */
	private String getServiceComponent(){
		String serviceComponent = " ";
		Map<String, String> nameMap = codeGenerateAdapter.getAllResourceMap(dataModel);
		Iterator<Map.Entry<String, String>> iterator = nameMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			if("Abstract".equals(entry.getValue())){
				continue;
			}
			serviceComponent = serviceComponent+"OSGI-INF/"+entry.getKey().toLowerCase()+".xml, ";
		}
		return serviceComponent.substring(0, serviceComponent.lastIndexOf(","));
	}
	
	private void ensurePluginStructureArtifact() throws OperationException {
		artifact.setName(dataModel.getProjectAlias());
		artifact.setOutput(dataModel.getOutputLocation()+"/"+"palette");
		Map<String, Object> objectmap = artifact.getArtifactContext();
		objectmap.put("/bwext/plugininfo/plugin_full_name",
				dataModel.getProjectFullName());
		objectmap.put("/bwext/plugininfo/plugin_name",
				dataModel.getProjectAlias());
		objectmap.put("/bwext/plugininfo/plugin_package_name",
				dataModel.getPluginBasePackageName());
		objectmap.put("/bwext/plugininfo/plugin_location_name",
				dataModel.getOutputLocation());
		objectmap.put("/bwext/plugininfo/plugin_version",
				dataModel.getPluginVersion());
		String ePackageName = codeGenerateAdapter.getePackage(dataModel)
				.getName();
		objectmap.put("/bwext/plugininfo/ecore_package", ePackageName);
		objectmap.put("/bwext/plugininfo/ecore_selected_objects",
				codeGenerateAdapter.getAllResourceMap(dataModel));
		objectmap.put("/bwext/plugininfo/message_resource",
				codeGenerateAdapter.loadMessagesResource(dataModel));
		objectmap.put("/bwext/plugininfo/ecore_package_nsuri",
				codeGenerateAdapter.getePackage(dataModel).getNsURI());
		objectmap.put("/bwext/plugininfo/ecore_importandexport_packages",
				codeGenerateAdapter.loadImportAndExportPackages(dataModel));
		objectmap.put("/bwext/plugininfo/sharedresource_import_packages",
				codeGenerateAdapter.buildSharedResourceImportPackages(dataModel));
		objectmap.put("/bwext/plugininfo/activities_tabs_info",
				codeGenerateAdapter.loadActivitiesTabConfigration(dataModel));
		objectmap.put("/bwext/plugininfo/customer_tab_flag",getActivityCustomerTabFlag());
		objectmap.put("/bwext/plugininfo/unit_test_flag",dataModel.isGenerateUnitTest()?"true":"false");

		objectmap.put("/bwext/plugininfo/activity_icons_info",getActivitiesIconsExtension());

		// A new project takes the extension from the chosen icon path after its last dot (for
		// example "icons/palette.gif" gives "gif", and a path with no dot yields the whole path);
		// otherwise the extension is found by probing the existing palette icon on disk.
		if(dataModel.isFirstTimeCreate()){
			String iconName = dataModel.getPluginIconFilePath();
			String extension = iconName.substring(iconName.lastIndexOf(".")+1);
			objectmap.put("/bwext/plugininfo/palette_icon_extension",extension);
		}else{
			objectmap.put("/bwext/plugininfo/palette_icon_extension",
					getExistIconExtension(FilePathGenerator.getExistPaletteIconName(dataModel)));
		}
	}
	
	/**
	 * Returns "true" at the first attribute whose control section is neither General nor Advanced,
	 * a null section included, and "false" if every attribute sits in one of those two sections.
	 */
	private String getActivityCustomerTabFlag(){
		for(DkResource dkResource : dataModel.getResources()){
			for(DkAttribute att : dkResource.getAttributes()){
				if("General".equals(att.getControlSection()) || "Advanced".equals(att.getControlSection())){
					continue;
				}else{
					return "true";
				}
			}
		}
		return "false";
	}
	
	/**
	 * Maps each resource name to its icon extension: new resources use their original icon's
	 * extension, or "png" when none is set, while existing resources probe the files already on
	 * disk.
	 */
	private Map<String, String> getActivitiesIconsExtension(){
		Map<String, String> activitiesIcons = new HashMap<String, String>();
		for(DkResource dkResource : dataModel.getResources()){
			if(dkResource.isNewCreateResource()){
				String iconName = dkResource.getOriginalIcon();
				if(iconName == null || "".equals(iconName)){
					activitiesIcons.put(dkResource.getResourceName(), "png");
					continue;
				}
				String extension = iconName.substring(iconName.lastIndexOf(".")+1);
				activitiesIcons.put(dkResource.getResourceName(), extension);
			}else{
				activitiesIcons.put(dkResource.getResourceName(),
						getExistIconExtension(FilePathGenerator.getExistResourceIconName(dataModel, dkResource)));
			}
		}
		return activitiesIcons;
	}
	
	/**
	 * Tries each extension in DkConstants.ICON_TYPES order by appending it to the base name and
	 * checking that the file exists; the first hit wins, and null is returned when none exists.
	 */
	private String getExistIconExtension(String existIconName){
		for(String extension : DkConstants.ICON_TYPES){
			File file = new File(existIconName+"."+extension);
			if(file.exists()){
				return extension;
			}
		}
		return null;
	}
}
