/*
 * Builds the wizard's landing page. Three large buttons each record a mode in the shared data
 * model and the wizard, then jump straight to the next page. A collapsible section switches the
 * workspace target platform by handing the request to a background job and closing the wizard at
 * once. Jobs queue behind earlier switch jobs, so switches run one at a time. A checkbox, kept in
 * instance preferences, decides whether projects are synchronized before a switch.
 */
package com.tibco.plugin.edk.bw.wizard.pages;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.DevKitWizard;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.tools.updatesite.devkit.utils.TargetPlatformUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Main page of the dev kit wizard: create or edit a palette, build an update site,
 * or switch the target platform.
 */
public class DevKitMainPage extends WizardPage {
	
	/**
	 * Preference key under which the sync checkbox's last state is stored.
	 */
	private static final String TARGET_SYNC_OPEN_STATE_PREF_NAME = "targetSyncOpenState";

	/**
	 * Shared with the wizard; the two palette buttons write the first-time flag into it.
	 */
	private DkDataModel dataModel = null;

	private Button designButton;

	private Button runtimeButton;

	private Button targetSyncOpenState;
	/**
	 * Create the page. init page title, description & image.
	 */
	public DevKitMainPage(DkDataModel dataModel) {
		super("");
		this.setTitle(Messages.CBIsFristTimePage_TITLE);
		this.setDescription(Messages.CBIsFristTimePage_DESCRIPTION);
		this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
			   "com.tibco.plugin.edk.bw.wizard", "icons/menu.png")); //$NON-NLS-1$ //$NON-NLS-2$
		this.dataModel = dataModel;
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 *            parent container
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);

		// init main container
		GridLayout gridLayout = new GridLayout();
		// Three columns put the three tips in the first row and the three buttons in the second,
		// so each tip sits above its button. The expandable section spans all three columns.
		gridLayout.numColumns = 3;
		gridLayout.verticalSpacing = 25;
		gridLayout.horizontalSpacing = 30;
		gridLayout.marginLeft = 30;
		gridLayout.marginRight = 30;
		gridLayout.marginTop = 40;
		gridLayout.marginBottom = 30;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// first time info
		final Label firstTimeTip = new Label(container, SWT.WRAP);
		firstTimeTip.setLayoutData(this.createTipGridData());
		firstTimeTip.setText(Messages.CBIsFristTimePage_FIRSTINFO);
		
		// edit exiting info
		final Label editTip = new Label(container, SWT.WRAP);
		editTip.setLayoutData(this.createTipGridData());
		editTip.setText(Messages.CBIsFristTimePage_EDITINFO);

		// site info
		final Label siteTip = new Label(container, SWT.WRAP);
		siteTip.setLayoutData(this.createTipGridData());
		siteTip.setText(Messages.CBIsFristTimePage_SITEINFO);

		// first time button
		Button btnNewButton = new Button(container, SWT.FLAT);
		btnNewButton.setLayoutData(this.createButtonGridData());
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Marks a new palette. The wizard state is set before getNextPage is queried for
				// the page to show.
				DevKitMainPage.this.dataModel.setFirstTimeCreate(true);
				DevKitMainPage.this.setWizardState(DevKitWizard.State.generate);
				DevKitMainPage.this.getWizard().getContainer().showPage(
						DevKitMainPage.this.getNextPage());
			}

		});
		this.makeFontBold(btnNewButton);
		btnNewButton.setText(Messages.CBIsFristTimePage_CREATE_PALETTE_LABEL);

		// none fist time button
		Button btnEditExistingBw = new Button(container, SWT.FLAT);
		btnEditExistingBw.setLayoutData(this.createButtonGridData());
		btnEditExistingBw.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same path as the create button, but with the first-time flag cleared.
				DevKitMainPage.this.dataModel.setFirstTimeCreate(false);
				DevKitMainPage.this.setWizardState(DevKitWizard.State.generate);
				DevKitMainPage.this.getWizard().getContainer().showPage(
						DevKitMainPage.this.getNextPage());
			}
		});
		this.makeFontBold(btnEditExistingBw);
		btnEditExistingBw.setText(Messages.CBIsFristTimePage_EDIT_PALETTE_LABEL);

		// site
		Button btnSite = new Button(container, SWT.FLAT);
		btnSite.setLayoutData(this.createButtonGridData());
		btnSite.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unlike the palette buttons, this leaves the data model's first-time flag as it
				// was.
				DevKitMainPage.this.setWizardState(DevKitWizard.State.installer);
				DevKitMainPage.this.getWizard().getContainer().showPage(
						DevKitMainPage.this.getNextPage());
			}

		});
		this.makeFontBold(btnSite);
		btnSite.setText(Messages.CBIsFristTimePage_SITE_LABEL);

		// Added last, so it lands in a full-width row below the buttons.
		this.createTargetPlatformSwitcher(container);

		this.setControl(container);
		container.setFocus();
	}

	private void createTargetPlatformSwitcher(final Composite container) {
		// Content placed in the client composite is shown only while the section is expanded.
		ExpandableComposite expandable = new ExpandableComposite (container, ExpandableComposite.TREE_NODE);
		expandable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		expandable.setText(Messages.CBIsFristTimePage_ExpandableLabel);
		expandable.addExpansionListener(new IExpansionListener(){

			@Override
			public void expansionStateChanging(ExpansionEvent e) {
			}

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// Re-layout the page after the section was expanded or collapsed.
				container.layout(true, true);
			}

		});

		Composite targetPlatformComposite = new Composite(expandable, SWT.PUSH);
		expandable.setClient(targetPlatformComposite);
		targetPlatformComposite.setLayout(new GridLayout(3, false));

		Label targetPlatformLabel = new Label(targetPlatformComposite, SWT.NONE);
		targetPlatformLabel.setText(Messages.CBIsFristTimePage_SwitchLabel);

		Composite targetPlatformButtonComposite = new Composite(targetPlatformComposite, SWT.PUSH);
		targetPlatformButtonComposite.setLayout(new GridLayout(2, true));
		targetPlatformButtonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		// Toggle buttons: their pressed state is set from the current target platform, and
		// clicking one starts a switch.
		designButton = new Button(targetPlatformButtonComposite, SWT.TOGGLE);
		designButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		designButton.setText(Messages.CBIsFristTimePage_DesignTarget);

		runtimeButton = new Button(targetPlatformButtonComposite, SWT.TOGGLE);
		runtimeButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		runtimeButton.setText(Messages.CBIsFristTimePage_RuntimeTarget);

		this.targetSyncOpenState = new Button(targetPlatformComposite, SWT.CHECK);
		this.targetSyncOpenState.setText(Messages.CBIsFristTimePage_targetSyncOpenState);
		this.targetSyncOpenState.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));

		// Instance-scope node named after this class, so the checkbox state carries over between
		// openings of the page.
		final IEclipsePreferences preferences = InstanceScope.INSTANCE
				.getNode(this.getClass().getCanonicalName());
		// Defaults to "true" when nothing is stored yet, so the checkbox starts checked on first
		// use.
		String targetSyncOpenStateValue = preferences.get(TARGET_SYNC_OPEN_STATE_PREF_NAME, Boolean.TRUE.toString());

		this.targetSyncOpenState.setSelection(Boolean.valueOf(targetSyncOpenStateValue));
		// Each toggle writes the new value at once. The switch jobs read the checkbox directly at
		// click time, not this preference.
		this.targetSyncOpenState.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				preferences.put(TARGET_SYNC_OPEN_STATE_PREF_NAME,
						String.valueOf(DevKitMainPage.this.targetSyncOpenState.getSelection()));
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// Called before the switch listeners are attached; the current platform is only reflected
		// here, and no switch is started.
		syncTargetPlatformButtons();

		this.designButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The display is taken from the shell before closeWizard closes it, and handed to
				// the job for project sync. The wizard closes without waiting for the job to
				// finish.
				TargetPlatformSwitchJob.start(true,
						DevKitMainPage.this.targetSyncOpenState.getSelection(),
						DevKitMainPage.this.getShell().getDisplay());
				closeWizard();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		this.runtimeButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same as the design button, with toDesign set to false.
				TargetPlatformSwitchJob.start(false,
						DevKitMainPage.this.targetSyncOpenState.getSelection(),
						DevKitMainPage.this.getShell().getDisplay());
				closeWizard();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}

	private void syncTargetPlatformButtons() {
		try {
			// Reads both states independently. A CoreException is rethrown unchecked and aborts
			// building the page.
			final boolean design = TargetPlatformUtil.isDesignTargetPlatform();
			final boolean runtime = TargetPlatformUtil.isRuntimeTargetPlatform();
			this.designButton.setSelection(design);
			this.runtimeButton.setSelection(runtime);
		} catch (final CoreException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * To show the tip info nice
	 */
	private GridData createTipGridData() {
		// Tips wrap at a 400 pixel width and are centered in their column.
		GridData buttongridData = new GridData();
		buttongridData.grabExcessHorizontalSpace = true;
		buttongridData.horizontalAlignment = SWT.CENTER;
		buttongridData.verticalAlignment = SWT.TOP;
		buttongridData.widthHint = 400;
		return buttongridData;
	}

	/**
	 * To ensure the button size is same
	 */
	private GridData createButtonGridData() {
		// The fixed 400x100 hint gives all three main buttons the same size, whatever the length
		// of their labels.
		GridData buttongridData = new GridData();
		buttongridData.grabExcessHorizontalSpace = true;
		buttongridData.horizontalAlignment = SWT.CENTER;
		buttongridData.verticalAlignment = SWT.TOP;
		buttongridData.widthHint = 400;
		buttongridData.heightHint = 100;
		return buttongridData;
	}

	/**
	 * Make the font to bold
	 * 
	 * @param control
	 */
	private void makeFontBold(Control control) {
		// Only the first FontData entry is used. The name and height are kept and the style
		// becomes bold; for example, a 9 point regular font becomes 9 point bold.
		FontData fontData = control.getFont().getFontData()[0];

		Font font = new Font(this.getShell().getDisplay(), fontData.getName(),
				fontData.getHeight(), SWT.BOLD);

		control.setFont(font);
	}

	/**
	 * call the DevKitWizard to setState
	 * @param state
	 */
	private void setWizardState(DevKitWizard.State state) {
		// Assumes the wizard is a DevKitWizard; any other wizard makes the cast throw
		// ClassCastException.
		DevKitWizard wizard = (DevKitWizard) this.getWizard();
		wizard.setState(state);
	}

	/**
	 * Background job that switches the target platform to design or runtime, optionally
	 * synchronizing projects first.
	 */
	private static class TargetPlatformSwitchJob extends Job {
		private final boolean toDesign;
		private final boolean syncProjectOpenState;
		private final Display display;
		/**
		 * Empty until start fills it, so a job with nothing before it starts its work at once.
		 */
		private Job[] previous = new Job[0];

		/**
		 * Synchronized; each job waits for the switch jobs running or queued before it, so
		 * switches never overlap and run in click order.
		 */
		private static synchronized void start(boolean toDesign, boolean syncProjectOpenState, Display display) {
			final TargetPlatformSwitchJob job = new TargetPlatformSwitchJob(toDesign, syncProjectOpenState, display);
			// find matches jobs whose belongsTo accepts the family string, which is this class's
			// canonical name, so it returns switch jobs already running or queued. The new job is
			// not scheduled yet, so it is not in the list.
			job.previous = Job.getJobManager().find(TargetPlatformSwitchJob.class.getCanonicalName());
			job.schedule();
		}

		private TargetPlatformSwitchJob(boolean toDesign, boolean syncProjectOpenState, Display display) {
			super(Messages.CBIsFristTimePage_targetSwitchJob);
			this.toDesign = toDesign;
			this.syncProjectOpenState = syncProjectOpenState;
			this.display = display;
			// A user job with LONG priority: its progress is shown to the user, and it is
			// scheduled after shorter jobs.
			this.setUser(true);
			this.setPriority(LONG);
		}

		@Override
		public boolean belongsTo(Object family) {
			// Family key that the find call in start matches against.
			return TargetPlatformSwitchJob.class.getCanonicalName().equals(family);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			for (final Job j : this.previous) {
				try {
					// Blocks this job's worker thread until earlier switches finish.
					j.join();
				} catch (InterruptedException e) {
					// An interrupt while waiting aborts this switch with an unchecked exception.
					throw new RuntimeException(e);
				}
			}
			try {
				if (this.toDesign) {
					// With sync off, the switch runs at once; with sync on, it runs only if
					// syncProjectsToDesign returns true. For example, a checked box and a sync
					// returning false leave the target platform unchanged.
					if (! this.syncProjectOpenState
							|| (this.syncProjectOpenState && TargetPlatformUtil.syncProjectsToDesign(this.display))) {

						// Provisions the design target platform first when none exists, so the
						// change below has one to switch to.
						if (TargetPlatformUtil.getDesignTargetPlatform() == null) {
							TargetPlatformUtil.provisionDesignTargetPlatform();
						}

						TargetPlatformUtil.changeTargetPlatformToDesignTime();
					}
				} else {
					// The runtime path has no provisioning step; only the optional sync comes
					// before the change.
					if (! this.syncProjectOpenState
							|| (this.syncProjectOpenState && TargetPlatformUtil.syncProjectsToRuntime(this.display))) {
						TargetPlatformUtil.changeTargetPlatformToRunTime();
					}
				}
			} catch (CoreException ex) {
				// A CoreException from any platform call ends the job with an unchecked exception.
				throw new RuntimeException(ex);
			}

			// OK is returned even when a declined sync skipped the switch.
			return Status.OK_STATUS;
		}
	}

	private void closeWizard() {
		// Closes the wizard's shell right after a switch was scheduled; the job keeps running
		// afterwards.
		this.getWizard().getContainer().getShell().close();
	}
}
