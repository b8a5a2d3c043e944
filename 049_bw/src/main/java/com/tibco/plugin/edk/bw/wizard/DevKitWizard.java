/*
 * Drives a JFace wizard that either generates palette plugin projects or builds an installer,
 * depending on the state set before the pages are shown. addPages creates every page around one
 * shared data model, which the main, plugin info and resource config pages edit. getNextPage and
 * canFinish route the user and gate Finish using the state, the current page and the section
 * controller's validation. On finish, performFinish copies first-time plugin info into the model
 * and runs the chosen job on a forked thread with a timed progress bar. After generation, one of
 * the generated projects is closed to match the active target platform.
 */
package com.tibco.plugin.edk.bw.wizard;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.action.CodeGenerationFacade;
import com.tibco.plugin.edk.bw.p2.P2WizardUtils;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitMainPage;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitP2Page;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitSummaryPage;
import com.tibco.plugin.edk.bw.wizard.pages.DevkitPluginInfoPage;
import com.tibco.plugin.edk.bw.wizard.pages.section.SectionsControler;
import com.tibco.tools.updatesite.devkit.utils.TargetPlatformUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class DevKitWizard extends Wizard implements INewWizard, IPageChangedListener
{

	/**
	 * Chooses both the page flow in getNextPage and the job that performFinish runs. The default
	 * is generate.
	 */
	public static enum State {
		generate, installer
	};

	private DkDataModel							dkDataModel						= null;

	/**
	 * Tracks the page canFinish judges by. It is set when pages are added, by pageChanged, and
	 * when getNextPage leaves the resource config page.
	 */
	IWizardPage									currentActivePage				= null;

	private DevKitMainPage					cbIsFirstTimePage				= null;
	private DevkitPluginInfoPage			cbPluginInfoPage				= null;
	private DevKitSummaryPage				cbSummaryPage					= null;
	private DevKitResourceConfigPage		cbResourceConfigPage			= null;
	private DevKitP2Page				ngpiPage						= null;

	private WizardDialog	wizardDialog	= null;

	private State				state						= State.generate;

	public void setState(State state)
	{
		this.state = state;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// Each wizard starts with a new, empty model, which the pages created in addPages share.
		dkDataModel = DevkitFactory.eINSTANCE.createDkDataModel();
		setNeedsProgressMonitor(true);
	}

	@Override
	public boolean performFinish()
	{
		// Page values are copied into the model before the job starts, because the forked runnable
		// below runs off the UI thread.
		updateDataModel();
		try
		{
			// The first argument forks the job onto a separate thread and the second lets the user
			// cancel it.
			getContainer().run(true, true, new IRunnableWithProgress() {

				public void run(final IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException
				{
					String lableTmp = null;
					switch (state)
					{
					case generate:
						lableTmp = Messages.CBPrograssBar_Message_Generate;
						break;
					case installer:
						lableTmp = Messages.CBPrograssBar_Message_P2;
						break;

					default:
						break;
					}

					// The timer only moves the bar with elapsed time, at 2 units on each
					// one-second tick while its counter is below 75. The bar does not follow the
					// real progress of the work.
					monitor.beginTask(lableTmp, 80);
					Timer timer = new Timer();
					try
					{
						timer.schedule(new TimerTask() {
							int	i	= 0;

							@Override
							public void run()
							{
								i++;
								if (i < 75)
								{
									monitor.worked(2);
								}
							}
						}, 0, 1000);

						switch (state)
						{
						case generate:
						{
							CodeGenerationFacade codeGenerationFacade = new CodeGenerationFacade();
							codeGenerationFacade.codeGeneration(dkDataModel);
							setTheTargetPlatformToDesignTime();
							break;
						}
						case installer:
						{
							P2WizardUtils.generateInstaller(ngpiPage.getNgpiDataModel());
							break;
						}
						default:
							// Reached only if a new State value is added without a branch here.
							throw new RuntimeException("Invalid wiazrd state!");
						}
					}
					catch (Exception e)
					{
						// The error is logged before wrapping, so the container rethrows it as an
						// InvocationTargetException that the outer catch unwraps.
						BwDevKitPlugin.getDefault().getLogger().error(e.getMessage(), e);
						throw new InvocationTargetException(e);
					}
					finally
					{
						// Runs on success and failure alike, so the timer thread stops and the
						// task is closed in both cases.
						timer.cancel();
						monitor.done();
					}
				}
			});
		}
		catch (Exception e)
		{

			// Shows the job's original exception rather than the wrapper. Other exceptions, such
			// as an InterruptedException from cancelling, are shown as they are.
			Throwable t = null;
			if (e instanceof InvocationTargetException)
			{
				t = e.getCause();
			}
			else
			{
				t = e;
			}
			ErrorDialog.openError(getShell(), Messages.CBErrorDialog_TITLE, null, new Status(Status.ERROR,
					"com.tibco.plugin.edk.bw.wizard", Messages.CBErrorDialog_ErrorMessage, t));
			// Returning false keeps the wizard open after the error dialog.
			return false;
		}
		return true;
	}

	@Override
	public boolean isHelpAvailable()
	{
		// The superclass result is ignored, so help is never offered.
		super.isHelpAvailable();
		return false;
	}

	@Override
	public void addPages()
	{
		setWindowTitle(Messages.CBWizard_WINDOW_TITLE);

		cbIsFirstTimePage = new DevKitMainPage(dkDataModel);
		addPage(cbIsFirstTimePage);
		// The main page comes first and is the initial active page, so Finish stays disabled until
		// the user leaves it.
		currentActivePage = cbIsFirstTimePage;

		cbPluginInfoPage = new DevkitPluginInfoPage(dkDataModel);
		addPage(cbPluginInfoPage);

		cbResourceConfigPage = new DevKitResourceConfigPage(dkDataModel);
		addPage(cbResourceConfigPage);

		cbSummaryPage = new DevKitSummaryPage();
		addPage(cbSummaryPage);

		ngpiPage = new DevKitP2Page();
		addPage(ngpiPage);
	}

	/**
	 * Update data model from the plugin info page when the plugin is
	 * created for the first time.
	 */
	private void updateDataModel()
	{
		// Called both on finish and when leaving the resource config page. When editing an
		// existing plugin, the model keeps its loaded values.
		if (dkDataModel.isFirstTimeCreate())
		{
			dkDataModel.setProjectFullName(cbPluginInfoPage.getPluginFullNameFieldValue());
			dkDataModel.setProjectAlias(cbPluginInfoPage.getPluginAliasNameFieldValue());
			dkDataModel.setPluginBasePackageName(cbPluginInfoPage.getPluginBasePackageNameFieldValue());
			dkDataModel.setPluginIconFilePath(cbPluginInfoPage.getPluginIconFile());
			dkDataModel.setOutputLocation(cbPluginInfoPage.getOutputLocation());
			dkDataModel.setPluginVersion(cbPluginInfoPage.getPluginVersionValue());
		}
	}

	@Override
	public IWizardPage getNextPage(IWizardPage currentPage)
	{
		// The controller is read before any branch, so this relies on addPages having created the
		// resource config page.
		SectionsControler _controler = cbResourceConfigPage.getControler();
		switch (state)
		{
		case installer:
		{
			// In installer mode, every page leads to the P2 page, which has no next page.
			if (currentPage == ngpiPage)
			{
				return null;
			}
			return ngpiPage;
		}
		case generate:
		{
			// When editing an existing plugin, the plugin info page is skipped and the flow jumps
			// from the main page to resource config.
			if (currentPage == cbIsFirstTimePage && !dkDataModel.isFirstTimeCreate())
			{
				_controler.updateEditWorkfolwSectionsVisiable();
				return cbResourceConfigPage;
			}

			// No return here, so after the sections are refreshed, control falls through to
			// super.getNextPage, which gives the next added page, the resource config page.
			if (currentPage == cbPluginInfoPage)
			{
				_controler.updateEditWorkfolwSectionsVisiable();
				_controler.initResourceConfigureFileSectionData();
				_controler.removeUselessResourceFromProperty();
				_controler.listAllOfResources();
			}

			if (currentPage == cbResourceConfigPage)
			{
				updateDataModel();

				currentActivePage = cbResourceConfigPage;

				// Invalid sections give no next page, which holds the user on resource config.
				if (!_controler.validateSections())
				{
					return null;
				}

				// The summary input is reloaded each time the page is reached, so it reflects the
				// latest edits.
				cbSummaryPage.getViewer().setInput(cbSummaryPage.getInputData());
				cbSummaryPage.getViewer().refresh();
				return cbSummaryPage;
			}

			// In generate mode the summary page is the last one, so the P2 page is never reached.
			if (currentPage == cbSummaryPage)
			{
				return null;
			}
			return super.getNextPage(currentPage);
		}
		default:
			break;
		}
		return null;
	}

	@Override
	public boolean canFinish()
	{
		switch (state)
		{
		case generate:
		{
			// Finish is blocked on the first two pages, where the resource configuration has not
			// yet been seen.
			if (currentActivePage == cbIsFirstTimePage || currentActivePage == cbPluginInfoPage)
			{
				return false;
			}
			else if (currentActivePage == cbResourceConfigPage)
			{

				// The config-file section is checked only when editing, then the add-resource
				// section, then all sections. The first failure disables Finish.
				if (!dkDataModel.isFirstTimeCreate())
				{
					boolean b1 = cbResourceConfigPage.getControler().getResourceConfigFileSectionValidateResult();
					if (!b1)
					{
						return false;
					}
				}

				if (!cbResourceConfigPage.getControler().getAddResourceSectionValidateResult())
				{
					return false;
				}

				return cbResourceConfigPage.getControler().validateSections();
			}

			return true;
		}
		case installer:
		{
			return true;
		}
		default:
			throw new RuntimeException("Invalid wizard state!");
		}
	}

	public void pageChanged(PageChangedEvent event)
	{
		// Assumes every selected page is an IWizardPage and casts without a check.
		IWizardPage page = (IWizardPage) event.getSelectedPage();
		currentActivePage = page;
	}

	private void setTheTargetPlatformToDesignTime()
	{
		try
		{
			// When the target platform is runtime, the design projects are closed, and otherwise
			// the runtime projects are. Failures are only printed.
			if (TargetPlatformUtil.isRuntimeTargetPlatform())
				// if is true, general in runtime mode, so close the design
				// project
				closeProjects("design");
			else
				closeProjects("runtime");
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
	}

	private void closeProjects(String closeProject)
	{
		// Gets workspace handles for the plugin project and the feature project of the given type,
		// named the same way as the generated ones.
		IProject alias = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(FilePathGenerator.getProjectName(dkDataModel, closeProject));
		IProject galieo = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(FilePathGenerator.getFeatureProjectName(dkDataModel, closeProject));
		try
		{
			// If closing the plugin project throws, the feature project is not closed. The error
			// is logged and not rethrown.
			alias.close(new NullProgressMonitor());
			galieo.close(new NullProgressMonitor());
		}
		catch (CoreException e)
		{
			BwDevKitPlugin.getDefault().getLogger().error(LogMessages.ERROR_CLOSE_PROJECT, e);
		}

	}

	public void setWizardDialog(WizardDialog wizardDialog)
	{
		this.wizardDialog = wizardDialog;
	}

	public WizardDialog getWizardDialog()
	{
		return wizardDialog;
	}

	public DkDataModel getCookbookDataModel()
	{
		// Returns the same model instance the pages edit, not a copy.
		return this.dkDataModel;
	}
}
