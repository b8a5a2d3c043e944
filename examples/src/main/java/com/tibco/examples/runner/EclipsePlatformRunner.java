package com.tibco.examples.runner;

import com.tibco.plugin.edk.bw.BwDevKitCommandHandler;
import com.tibco.plugin.edk.bw.BwDevKitStartup;
import com.tibco.plugin.edk.bw.JetEmittersSyncJob;
import com.tibco.plugin.edk.bw.action.CodeGenerationFacade;
import com.tibco.plugin.edk.bw.config.ConfigurationManager;
import com.tibco.plugin.edk.bw.config.ValidateConfigFileHelper;
import com.tibco.plugin.edk.bw.p2.P2WizardDataModel;
import com.tibco.plugin.edk.bw.p2.P2WizardUtils;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.cheatsheet.actions.OpenDevKitWizardAction;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.swt.widgets.Display;

import stubs.eclipse.EclipseIde;

/**
 * The Eclipse platform runner, for the plug-in development kit (049-053), whose jobs need a
 * running platform (a workspace, bundles): starts Equinox in this process with its workspace
 * under examples/target/eclipse/, installs the Eclipse bundles of the class path and the kit's
 * bundles (each folder's bundle/: MANIFEST, plugin.xml, templates), and runs one job:
 * <ul>
 * <li>{@code generate MODEL.devkit}: the wizard's Finish (CodeGenerationFacade.codeGeneration)
 * for the palette the devkit model (XMI) describes; relative paths in it are the project
 * root's;</li>
 * <li>{@code edit CONFIG.properties}: the wizard's edit mode for the palette whose configuration
 * file is given: the file is checked (a bad one is rejected with its message), loaded with the
 * palette's ecore, and the palette generated again;</li>
 * <li>{@code installer CONFIG.properties}: the update-site zip of the palette whose
 * configuration file (bw6_devkit_configuration.properties) is given (P2WizardUtils.generateInstaller);</li>
 * <li>{@code wizard}: the kit's command (the palette wizard in its dialog; needs a display);</li>
 * <li>{@code cheatsheet}: the cheat sheet's action that opens the wizard;</li>
 * <li>{@code startup}: the kit's early startup (the .JETEmitters clean-up job).</li>
 * </ul>
 * The platform is the host IDE's stand-in (stubs.eclipse.EclipseIde). Start it with java -cp
 * (see the README), from the project root.
 */
public class EclipsePlatformRunner {

	/** The kit's bundles: folder, the package its classes are in. */
	private static final String[][] KIT = { { "053_framework/bundle", "com.tibco.plugin.edk.model.framework" },
			{ "052_framework/bundle", "com.tibco.plugin.edk.framework" },
			{ "050_devkit/bundle", "com.tibco.plugin.edk.bw.wizard.model" },
			{ "049_bw/bundle", "com.tibco.plugin.edk.bw" },
			{ "051_actions/bundle", "com.tibco.plugin.edk.cheatsheet" } };

	private static final File BASE = new File("examples/target/eclipse").getAbsoluteFile();

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: EclipsePlatformRunner generate MODEL.devkit | edit CONFIG.properties | installer CONFIG.properties | wizard | cheatsheet | startup");
			System.exit(2);
		}
		EclipseIde.start(BASE, KIT);
		int status = 0;
		try {
			run(args);
		} catch (Exception e) {
			e.printStackTrace();
			status = 1;
		} finally {
			EclipseIde.stop();
		}
		System.exit(status);
	}

	static void run(String[] args) throws Exception {
		switch (args[0]) {
		case "generate":
			DkDataModel model = loadModel(new File(args[1]));
			new CodeGenerationFacade().codeGeneration(model);
			System.out.println("generated " + model.getProjectAlias() + " into " + model.getOutputLocation());
			break;
		case "edit":
			// the wizard's edit mode: the palette's configuration file checked, loaded (with its
			// ecore) and generated again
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
			System.out.println("generated " + edited.getProjectAlias() + " again into " + edited.getOutputLocation());
			break;
		case "installer":
			P2WizardDataModel installer = loadInstaller(new File(args[1]));
			P2WizardUtils.generateInstaller(installer);
			System.out.println("installer " + installer.getOutputFolderLocation());
			break;
		case "wizard":
		case "cheatsheet":
			// the designer's UI thread: its display
			Display display = new Display();
			try {
				if (args[0].equals("wizard")) {
					// the kit's command, as the designer's menu runs it: the wizard in its dialog
					new BwDevKitCommandHandler().execute(new ExecutionEvent());
				} else {
					// the cheat sheet's "open the wizard" step
					new OpenDevKitWizardAction().run();
				}
			} finally {
				display.dispose();
			}
			break;
		case "startup":
			new BwDevKitStartup().earlyStartup();
			JetEmittersSyncJob.waitForCompletion();
			System.out.println("startup done");
			break;
		default:
			throw new IllegalArgumentException("unknown job " + args[0]);
		}
	}

	/** The devkit model of an XMI file; its relative paths made the project root's. */
	static DkDataModel loadModel(File file) throws Exception {
		DevkitPackage.eINSTANCE.eClass();
		ResourceSetImpl set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		Resource resource = set.getResource(URI.createFileURI(file.getAbsolutePath()), true);
		DkDataModel model = (DkDataModel) resource.getContents().get(0);
		model.setOutputLocation(absolute(model.getOutputLocation()));
		model.setPluginIconFilePath(absolute(model.getPluginIconFilePath()));
		model.setConfigFilePath(absolute(model.getConfigFilePath()));
		model.setResourceEcorePath(absolute(model.getResourceEcorePath()));
		for (com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource res : model.getResources()) {
			res.setOriginalIcon(absolute(res.getOriginalIcon()));
			res.setSchemaFile(absolute(res.getSchemaFile()));
		}
		return model;
	}

	private static String absolute(String path) {
		if (path == null || path.isEmpty() || new File(path).isAbsolute()) {
			return path;
		}
		return new File(path).getAbsolutePath().replace(File.separatorChar, '/');
	}

	/**
	 * The installer's settings, as the wizard's P2 page makes them from the palette's configuration
	 * file (the generation's bw6_devkit_configuration.properties): the folders are guessed from it.
	 */
	static P2WizardDataModel loadInstaller(File file) {
		P2WizardDataModel model = new P2WizardDataModel();
		model.setPluginPropFile(file.getAbsolutePath());
		return model;
	}
}
