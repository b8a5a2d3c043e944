package com.tibco.examples.runner;

import com.tibco.plugin.edk.bw.BwDevKitCommandHandler;
import com.tibco.plugin.edk.bw.BwDevKitStartup;
import com.tibco.plugin.edk.bw.JetEmittersSyncJob;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.action.CodeGenerationFacade;
import com.tibco.plugin.edk.bw.config.ConfigurationManager;
import com.tibco.plugin.edk.bw.config.ValidateConfigFileHelper;
import com.tibco.plugin.edk.bw.p2.P2WizardDataModel;
import com.tibco.plugin.edk.bw.p2.P2WizardUtils;
import com.tibco.plugin.edk.bw.wizard.DevKitWizard;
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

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
 * <li>{@code wizard [CONFIG.properties]}: the kit's command (the palette wizard in its dialog, in
 * the running workbench; needs a display), worked through its pages (pageThrough): with a
 * palette's configuration file, its edit mode (a bad file is rejected);</li>
 * <li>{@code cheatsheet [CONFIG.properties]}: the same through the cheat sheet's action that opens
 * the wizard;</li>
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

	/**
	 * Resolved once against the working directory, so the workspace sits under the project root
	 * the runner is started from.
	 */
	private static final File BASE = new File("examples/target/eclipse").getAbsoluteFile();

	public static void main(String[] args) throws Exception {
		// With no job given, it exits with 2 before the platform is started.
		if (args.length == 0) {
			System.err.println("usage: EclipsePlatformRunner generate MODEL.devkit | edit CONFIG.properties | installer CONFIG.properties | wizard [CONFIG.properties] | cheatsheet [CONFIG.properties] | startup");
			System.exit(2);
		}
		// Any exception from the job is printed and turns into status 1; the platform is stopped
		// in every case before the process exits.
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
			// A missing file argument fails here with an index error, which main turns into status
			// 1.
			DkDataModel model = loadModel(new File(args[1]));
			new CodeGenerationFacade().codeGeneration(model);
			System.out.println("generated " + model.getProjectAlias() + " into " + model.getOutputLocation());
			break;
		case "edit":
			// the wizard's edit mode: the palette's configuration file checked, loaded (with its
			// ecore) and generated again
			DkDataModel edited = DevkitFactory.eINSTANCE.createDkDataModel();
			File config = new File(args[1]).getAbsoluteFile();
			// Edit mode. The generation's output goes to the configuration file's own folder.
			edited.setFirstTimeCreate(false);
			edited.setConfigFilePath(config.getPath());
			edited.setOutputLocation(config.getParent());
			// Only the exact string "ok" passes; any other result is the message the job fails
			// with.
			String result = ValidateConfigFileHelper.getInstance().validateConfigurationFileDetails(edited, false);
			if (!"ok".equals(result)) {
				throw new IllegalArgumentException(result);
			}
			// Loaded only after the check passed, so a rejected file never reaches generation.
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
			// the designer's UI thread: its display, the workbench running on it
			Display display = new Display();
			try {
				EclipseIde.runWorkbench(display, () -> {
					// The timer is armed before the command opens the dialog, so it can work the
					// dialog once it shows.
					pageThrough(display, args.length > 1 ? args[1] : null);
					if (args[0].equals("wizard")) {
						// the kit's command, as the designer's menu runs it: the wizard in its dialog
						try {
							new BwDevKitCommandHandler().execute(new ExecutionEvent());
						} catch (Exception e) {
							// Wrapped unchecked so the command's checked exception can leave the
							// lambda.
							throw new IllegalStateException(e);
						}
					} else {
						// the cheat sheet's "open the wizard" step
						new OpenDevKitWizardAction().run();
					}
				});
			} finally {
				display.dispose();
			}
			// Set by the timer while it worked the dialog; a rejected file makes the job fail.
			if (rejected != null) {
				throw new IllegalArgumentException("configuration file rejected: " + rejected);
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

	/** What the wizard's resource page answered a configuration file with, when it rejected it. */
	static String rejected;

	/**
	 * Works the wizard's dialog once it shows, as its user would, printing each page it comes to:
	 * with a configuration file, Edit, the file typed on the resource page (Enter loads it), Next to
	 * the summary; without, Create (the plug-in info page), back, and Site (the P2 page); then cancels
	 * it (its Finish is the generate job).
	 */
	static void pageThrough(Display display, String config) {
		// Polls every 500 ms until the active shell belongs to a WizardDialog; other shells are
		// ignored.
		display.timerExec(500, new Runnable() {
			int step;

			public void run() {
				Shell shell = display.getActiveShell();
				if (shell == null || !(shell.getData() instanceof WizardDialog)) {
					display.timerExec(500, this);
					return;
				}
				WizardDialog dialog = (WizardDialog) shell.getData();
				IWizardPage page = dialog.getCurrentPage();
				DkDataModel model = ((DevKitWizard) page.getWizard()).getCookbookDataModel();
				System.out.println("page " + page.getClass().getSimpleName() + " (" + page.getTitle() + ")"
						+ (page.getErrorMessage() == null ? "" : ": " + page.getErrorMessage())
						+ (model.getResources().isEmpty() ? "" : ", resources " + model.getResources().size()));
				// Post-increment: each tick does one page's action and advances to the next.
				switch (step++) {
				case 0:
					click(shell, config == null ? Messages.CBIsFristTimePage_CREATE_PALETTE_LABEL
							: Messages.CBIsFristTimePage_EDIT_PALETTE_LABEL);
					break;
				case 1:
					if (config == null) {
						dialog.showPage(page.getPreviousPage());
						click(shell, Messages.CBIsFristTimePage_SITE_LABEL);
						// Jumps past case 2, which expects loaded resources, so the next tick
						// closes the dialog.
						step = 3;
						break;
					}
					Text file = textAfter(shell, Messages.CBResourceConfigPage_DEVKIT_CONFIG_FILE_LABEL);
					file.setText(new File(config).getAbsolutePath());
					Event enter = new Event();
					enter.keyCode = SWT.CR;
					try {
						// Enter is simulated as a KeyDown with CR; an exception from the page's
						// listener arrives here.
						file.notifyListeners(SWT.KeyDown, enter);
					} catch (RuntimeException e) {
						// the page's check fails on it (nothing loaded): the workbench would log it
						rejected = e.toString();
						dialog.close();
						return;
					}
					break;
				case 2:
					// No resources after Enter means the page refused the file; with no error
					// message, "null" is recorded.
					if (model.getResources().isEmpty()) {
						rejected = String.valueOf(page.getErrorMessage());
						dialog.close();
						return;
					}
					click(shell, IDialogConstants.NEXT_LABEL);
					break;
				default:
					dialog.close();
					return;
				}
				// The 300 ms lets the dialog act on the press before the next page is printed.
				display.timerExec(300, this);
			}
		});
	}

	/** Presses the button of that text. */
	private static void click(Composite parent, String text) {
		// Presses every matching button at any depth, not only the first one found.
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				child.notifyListeners(SWT.Selection, new Event());
			} else if (child instanceof Composite) {
				click((Composite) child, text);
			}
		}
	}

	/** The text box after the label of that text. */
	private static Text textAfter(Composite parent, String label) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			// The Text must be the label's next sibling. Returns null when no label at any depth
			// qualifies.
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText()) && i + 1 < children.length
					&& children[i + 1] instanceof Text) {
				return (Text) children[i + 1];
			}
			Text found = children[i] instanceof Composite ? textAfter((Composite) children[i], label) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The devkit model of an XMI file; its relative paths made the project root's. */
	static DkDataModel loadModel(File file) throws Exception {
		// Touching the package registers it, so the XMI loader can resolve the devkit classes.
		DevkitPackage.eINSTANCE.eClass();
		ResourceSetImpl set = new ResourceSetImpl();
		// "*" maps every extension, .devkit included, to the XMI factory.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		Resource resource = set.getResource(URI.createFileURI(file.getAbsolutePath()), true);
		// The first root object is the model; an empty file fails here.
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
		// Null, empty and absolute paths come back unchanged.
		if (path == null || path.isEmpty() || new File(path).isAbsolute()) {
			return path;
		}
		// Resolved against the working directory with '/' separators. For example, "out/p" run
		// from /proj gives "/proj/out/p".
		return new File(path).getAbsolutePath().replace(File.separatorChar, '/');
	}

	/**
	 * The installer's settings, as the wizard's P2 page makes them from the palette's configuration
	 * file (the generation's bw6_devkit_configuration.properties): the folders are guessed from it.
	 */
	static P2WizardDataModel loadInstaller(File file) {
		P2WizardDataModel model = new P2WizardDataModel();
		// Only the properties file is set here.
		model.setPluginPropFile(file.getAbsolutePath());
		return model;
	}
}
