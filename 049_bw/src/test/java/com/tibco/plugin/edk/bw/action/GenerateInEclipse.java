/*
 * Starts an Eclipse platform in the folder given as the third argument with five listed bundles,
 * then picks one of four modes from the first argument. The "startup", "wizard" and "edit" modes
 * are matched by name, and any other first argument is read as a model file to generate. Whatever
 * the mode, the platform is stopped and the process exits with the status left in a local
 * variable. The wizard mode drives the real dialog from timer callbacks on the display thread, one
 * step per tick.
 */
package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.BwDevKitStartup;
import com.tibco.plugin.edk.bw.JetEmittersSyncJob;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.config.ConfigurationManager;
import com.tibco.plugin.edk.bw.config.ValidateConfigFileHelper;
import com.tibco.plugin.edk.bw.wizard.DevKitWizard;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitSummaryPage;
import com.tibco.plugin.edk.cheatsheet.actions.OpenDevKitWizardAction;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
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
 * What the platform runner does for "generate" and "edit", in a process of its own
 * (CodeGenerationFacadeTest starts it from the project root): arguments MODEL.devkit OUTPUT
 * PLATFORM-FOLDER, or "edit" CONFIG.properties PLATFORM-FOLDER; and the early startup, "startup" -
 * PLATFORM-FOLDER: with a .JETEmitters project in the new workspace, exit code 0 when the startup's
 * job has deleted it; and the wizard's edit mode, "wizard" CONFIG.properties PLATFORM-FOLDER (see
 * wizard).
 */
public class GenerateInEclipse {
	public static void main(String[] args) throws Exception {
		// This runs before the try, so if it fails, or if args has fewer than three entries, the
		// stop and System.exit in the finally block never run.
		EclipseIde.start(new File(args[2]), new String[][] { { "053_framework/bundle", "com.tibco.plugin.edk.model.framework" },
				{ "052_framework/bundle", "com.tibco.plugin.edk.framework" },
				{ "050_devkit/bundle", "com.tibco.plugin.edk.bw.wizard.model" },
				{ "049_bw/bundle", "com.tibco.plugin.edk.bw" }, { "051_actions/bundle", "com.tibco.plugin.edk.cheatsheet" } });
		// Each return below still passes through the finally block, so a mode must set status
		// before it returns.
		int status = 0;
		try {
			if (args[0].equals("startup")) {
				IProject emitters = ResourcesPlugin.getWorkspace().getRoot().getProject(".JETEmitters");
				emitters.create(null);
				new BwDevKitStartup().earlyStartup();
				JetEmittersSyncJob.waitForCompletion();
				// The status is 2 if the project is still there after the job finishes, and 0 once
				// the job has deleted it.
				status = emitters.exists() ? 2 : 0;
				return;
			}
			if (args[0].equals("wizard")) {
				status = wizard(args[1]);
				return;
			}
			if (args[0].equals("edit")) {
				DkDataModel edited = DevkitFactory.eINSTANCE.createDkDataModel();
				File config = new File(args[1]).getAbsoluteFile();
				edited.setFirstTimeCreate(false);
				edited.setConfigFilePath(config.getPath());
				edited.setOutputLocation(config.getParent());
				String result = ValidateConfigFileHelper.getInstance().validateConfigurationFileDetails(edited, false);
				// Any result other than "ok" is the error text. Throwing it sends it to the catch
				// block, which prints it and exits with 1, as the test expects for the bad-config
				// file.
				if (!"ok".equals(result)) {
					throw new IllegalArgumentException(result);
				}
				ConfigurationManager.INSTANCE.loadConfigurationFile(edited);
				new CodeGenerationFacade().codeGeneration(edited);
				return;
			}
			// Touching eINSTANCE registers the devkit package before the XMI file is parsed, so
			// its classes can be resolved.
			DevkitPackage.eINSTANCE.eClass();
			ResourceSetImpl set = new ResourceSetImpl();
			// The "*" key maps every extension to XMI, which lets a .devkit file load.
			set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
			DkDataModel model = (DkDataModel) set.getResource(URI.createFileURI(new File(args[0]).getAbsolutePath()), true)
					.getContents().get(0);
			model.setOutputLocation(args[1]);
			// This makes paths in the model absolute against the working directory, which the test
			// sets to the project root. A null icon path throws here and the process ends with 1.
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

	/**
	 * The cheat sheet's action opens the wizard in the running workbench; as the runner does, Edit,
	 * the configuration file typed on the resource page (Enter), Next: 0 when the summary page shows
	 * the file's resources, 3 when the page rejects the file.
	 */
	private static int wizard(String config) throws Exception {
		// The status is kept in an array so the timer callback can change it. It stays 2 if the
		// dialog goes away before a step reaches a verdict.
		int[] status = { 2 };
		Display display = new Display();
		try {
			EclipseIde.runWorkbench(display, () -> {
				// The timer retries every 500 ms until the active shell belongs to a WizardDialog.
				// Only those ticks advance the step counter.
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
						switch (step++) {
						case 0:
							find(shell, Button.class, Messages.CBIsFristTimePage_EDIT_PALETTE_LABEL).notifyListeners(SWT.Selection, new Event());
							break;
						case 1:
							Control label = find(shell, Label.class, Messages.CBResourceConfigPage_DEVKIT_CONFIG_FILE_LABEL);
							// This assumes the file Text is the second child of the label's
							// parent.
							Text file = (Text) label.getParent().getChildren()[1];
							file.setText(new File(config).getAbsolutePath());
							Event enter = new Event();
							enter.keyCode = SWT.CR;
							try {
								// If a key listener throws, the page has rejected the file, which
								// gives status 3.
								file.notifyListeners(SWT.KeyDown, enter);
							} catch (RuntimeException e) {
								e.printStackTrace();
								status[0] = 3;
								dialog.close();
								return;
							}
							break;
						case 2:
							// No resources after Enter means the file did not load into the model,
							// which also gives status 3.
							if (model.getResources().isEmpty()) {
								status[0] = 3;
								dialog.close();
								return;
							}
							find(shell, Button.class, IDialogConstants.NEXT_LABEL).notifyListeners(SWT.Selection, new Event());
							break;
						default:
							// The page is the one read at the start of this tick, after the Next
							// from the previous tick.
							status[0] = page instanceof DevKitSummaryPage ? 0 : 4;
							dialog.close();
							return;
						}
						// A 300 ms wait lets the dialog process each simulated event before the
						// next step.
						display.timerExec(300, this);
					}
				});
				// The timer is scheduled first, so it is already polling when the action opens the
				// wizard.
				new OpenDevKitWizardAction().run();
			});
		} finally {
			display.dispose();
		}
		return status[0];
	}

	/** The button or label of that text. */
	private static Control find(Composite parent, Class<?> type, String text) {
		for (Control child : parent.getChildren()) {
			// The check runs depth-first and tests each child before its descendants. The type
			// must be Button or Label, because the text is read by casting to one of them; the &&
			// only allows that cast after isInstance passes.
			if (type.isInstance(child) && text.equals(child instanceof Button ? ((Button) child).getText() : ((Label) child).getText())) {
				return child;
			}
			Control found = child instanceof Composite ? find((Composite) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
