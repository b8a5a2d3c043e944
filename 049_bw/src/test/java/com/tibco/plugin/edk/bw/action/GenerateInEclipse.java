package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.BwDevKitStartup;
import com.tibco.plugin.edk.bw.JetEmittersSyncJob;
import com.tibco.plugin.edk.bw.config.ConfigurationManager;
import com.tibco.plugin.edk.bw.config.ValidateConfigFileHelper;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import stubs.eclipse.EclipseIde;

/**
 * What the platform runner does for "generate" and "edit", in a process of its own
 * (CodeGenerationFacadeTest starts it from the project root): arguments MODEL.devkit OUTPUT
 * PLATFORM-FOLDER, or "edit" CONFIG.properties PLATFORM-FOLDER; and the early startup, "startup" -
 * PLATFORM-FOLDER: with a .JETEmitters project in the new workspace, exit code 0 when the startup's
 * job has deleted it.
 */
public class GenerateInEclipse {
	public static void main(String[] args) throws Exception {
		EclipseIde.start(new File(args[2]), new String[][] { { "053_framework/bundle", "com.tibco.plugin.edk.model.framework" },
				{ "052_framework/bundle", "com.tibco.plugin.edk.framework" },
				{ "050_devkit/bundle", "com.tibco.plugin.edk.bw.wizard.model" },
				{ "049_bw/bundle", "com.tibco.plugin.edk.bw" } });
		int status = 0;
		try {
			if (args[0].equals("startup")) {
				IProject emitters = ResourcesPlugin.getWorkspace().getRoot().getProject(".JETEmitters");
				emitters.create(null);
				new BwDevKitStartup().earlyStartup();
				JetEmittersSyncJob.waitForCompletion();
				status = emitters.exists() ? 2 : 0;
				return;
			}
			if (args[0].equals("edit")) {
				DkDataModel edited = DevkitFactory.eINSTANCE.createDkDataModel();
				File config = new File(args[1]).getAbsoluteFile();
				edited.setFirstTimeCreate(false);
				edited.setConfigFilePath(config.getPath());
				edited.setOutputLocation(config.getParent());
				String result = ValidateConfigFileHelper.getInstance().validateConfigurationFileDetails(edited, false);
				if (!"ok".equals(result)) {
					throw new IllegalArgumentException(result);
				}
				ConfigurationManager.INSTANCE.loadConfigurationFile(edited);
				new CodeGenerationFacade().codeGeneration(edited);
				return;
			}
			DevkitPackage.eINSTANCE.eClass();
			ResourceSetImpl set = new ResourceSetImpl();
			set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
			DkDataModel model = (DkDataModel) set.getResource(URI.createFileURI(new File(args[0]).getAbsolutePath()), true)
					.getContents().get(0);
			model.setOutputLocation(args[1]);
			model.setPluginIconFilePath(new File(model.getPluginIconFilePath()).getAbsolutePath());
			for (DkResource resource : model.getResources()) {
				resource.setOriginalIcon(new File(resource.getOriginalIcon()).getAbsolutePath());
				resource.setSchemaFile(new File(resource.getSchemaFile()).getAbsolutePath());
			}
			new CodeGenerationFacade().codeGeneration(model);
		} catch (Exception e) {
			e.printStackTrace();
			status = 1;
		} finally {
			EclipseIde.stop();
			System.exit(status);
		}
	}
}
