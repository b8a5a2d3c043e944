/*
 * Builds a wizard page that gathers a plugin's alias, display name, base package, version,
 * optional icon and project location, and checks them together. Editing the alias moves the
 * project location, rewrites the display name until the user edits it by hand, and stores the
 * alias in the shared DkDataModel. Each field change calls validatePage, which runs its checks in
 * a fixed order, sets the page's error or message text, and its result decides whether the page is
 * complete. validateLocation also clears or sets the same message area, so the order of these
 * calls decides which text is left showing.
 */
package com.tibco.plugin.edk.bw.wizard.pages;

import com.tibco.bw.core.design.registry.plugindesign.BWPluginDesignExtension;
import com.tibco.bw.core.design.registry.plugindesign.BWPluginDesignRegistry;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.pages.validate.PageValidateHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.dialogs.ProjectContentsLocationArea;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Wizard page whose validity is recomputed from the live widget values after every edit, browse or
 * location report.
 */
public class DevkitPluginInfoPage extends WizardPage

{

	private Text							pluginFullNameField;
	private Text							pluginAliasNameField;
	/**
	 * Starts as the default full-name text followed by a space and the default alias, the same
	 * shape setPluginName builds, so the untouched field still counts as not edited by the user.
	 */
	private String							initialPluginFullNameFieldValue;
	private Text							pluginBasePackageNameField;				// Base
																					// package
																					// name
	private Text							pluginVersionField;
	private Text							pluginIconField;
	private Button							pluginIconFileBrowse;
	private String							initialPluginBasePackageNameFieldValue;	// Base
																					// package
																					// name
	private String							initialPluginVersionFieldValue;
	private String							initialPluginAliasNameFieldValue;
	/**
	 * Overwritten with the icon text on every edit of the icon field, and returned by
	 * getPluginIconFile only before the widget exists.
	 */
	private String							initialPluginIconFieldValue = "";
	private ProjectContentsLocationArea		locationArea;
	/**
	 * False while the display name still contains the default full-name prefix; while false, each
	 * alias edit replaces the display name.
	 */
	private boolean							isPluginFullNameModifiedByUser;
	/**
	 * Shared with the rest of the wizard; this page writes the alias and, after a valid icon
	 * browse, the icon path into it.
	 */
	private DkDataModel						dataModel			= null;
	/**
	 * Built with this page so it can report name and icon problems on the page itself.
	 */
	private PageValidateHelper				validate;

	/**
	 * Only fills in initial values here; no widgets exist until createControl runs, so the getters
	 * fall back to these values until then.
	 */
	public DevkitPluginInfoPage(DkDataModel dataModel)
	{
		super(""); //$NON-NLS-1$
		this.getFont();
		setTitle(Messages.CBPluginInfoPage_TITLE);
		setDescription(Messages.CBPluginInfoPage_DESCRIPTION);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.tibco.plugin.edk.bw.wizard", "icons/menu.png")); //$NON-NLS-1$
		initialPluginFullNameFieldValue = Messages.CBPluginInfoPage_PROJECT_FULLNAME
				+ " " + Messages.CBPluginInfoPage_PROJECT_ALIAS; //$NON-NLS-1$
		initialPluginAliasNameFieldValue = Messages.CBPluginInfoPage_PROJECT_ALIAS;
		initialPluginBasePackageNameFieldValue = Messages.CBPluginInfoPage_PROJECT_PLUGIN_BASE_PACKAGE_NAME;
		initialPluginVersionFieldValue = Messages.CBPluginInfoPage_PROJECT_PLUGIN_VERSION;
		isPluginFullNameModifiedByUser = false;
		validate = new PageValidateHelper(this);
		this.dataModel = dataModel;
	}

	/**
	 * The field groups are built before the location area, so the fields exist by the time the
	 * location area reports back and validatePage reads them.
	 */
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout compositeGridLayout = new GridLayout();
		composite.setLayout(compositeGridLayout);
		setControl(composite);

		Composite projectInforComposite = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 5;
		gridLayout.numColumns = 2;
		gridLayout.marginLeft = 5;
		projectInforComposite.setLayout(gridLayout);
		projectInforComposite.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		// The alias group comes first so the data model gets the default alias before the other
		// groups are built.
		createPluginAliasNameGroup(projectInforComposite);
		createPluginFullNameGroup(projectInforComposite);
		createPluginBasePackageNameGroup(projectInforComposite);
		createPluginVersionGroup(projectInforComposite);
		createPluginIconGroup(projectInforComposite);

		Composite projectlocationComposite = new Composite(composite, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginRight = 0;
		projectlocationComposite.setLayout(gridLayout1);
		projectlocationComposite.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		this.locationArea = new ProjectContentsLocationArea(
				getErrorReporter(), projectlocationComposite);

		// Seeds the location area with the default alias so the proposed project folder matches
		// the alias field.
		if (this.initialPluginAliasNameFieldValue != null)
		{
			this.locationArea.updateProjectName(
					initialPluginAliasNameFieldValue);
		}

		this.locationArea.getBrowseButton().addSelectionListener(
				new SelectionListener() {

					public void widgetSelected(SelectionEvent e)
					{
						// A folder picked through the location area's browse button is checked for
						// conflicts first, and the full page check runs only if that passes.
						boolean valid = validateLocation();
						if (valid)
						{
							valid = validatePage();
						}
						setPageComplete(valid);
					}

					public void widgetDefaultSelected(SelectionEvent e)
					{
					}
				});

		setButtonLayoutData(locationArea.getBrowseButton());
		// Sets the starting state of the Next/Finish buttons.
		setPageComplete(validatePage());
	}

	/**
	 * Bridges the location area's reports to this page: info-only text becomes an information
	 * message and clears the error. Any non-null message makes the page incomplete; a null message
	 * runs the location and page checks.
	 */
	private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter()
	{
		return new ProjectContentsLocationArea.IErrorMessageReporter()
			{
				public void reportError(String errorMessage, boolean infoOnly)
				{
					if (infoOnly)
					{
						setMessage(errorMessage, WizardPage.INFORMATION);
						setErrorMessage(null);
					}
					else
					{
						setErrorMessage(errorMessage);
					}

					boolean valid = errorMessage == null;
					if (valid)
					{
						valid = validateLocation();
					}
					if (valid)
					{
						valid = validatePage();
					}
					setPageComplete(valid);
				}
			};
	}

	@Override
	public IWizardPage getNextPage()
	{
		return super.getNextPage();
	}

	/**
	 * Gives each field its own two-column cell, which leaves room for an extra control such as the
	 * icon browse button.
	 */
	private Composite createFieldComposite(Composite parent)
	{

		Composite fieldComposite = new Composite(parent, SWT.NONE);

		GridLayout fieldLayout = new GridLayout();
		GridData fieldData = new GridData(GridData.FILL_HORIZONTAL);
		fieldLayout.numColumns = 2;
		fieldComposite.setLayoutData(fieldData);
		fieldComposite.setLayout(fieldLayout);

		return fieldComposite;
	}

	private final void createPluginFullNameGroup(final Composite parent)
	{

		Label projectLabel = new Label(parent, SWT.NONE);
		projectLabel.setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		projectLabel.setText(Messages.CBPluginInfoPage_DES_FULL_NAME_LABEL);
		Composite fieldComposite = createFieldComposite(parent);
		pluginFullNameField = new Text(fieldComposite, SWT.BORDER);

		GridData pluginFullNameData = new GridData(GridData.FILL_HORIZONTAL);
		pluginFullNameData.horizontalSpan = 0;
		pluginFullNameField.setLayoutData(pluginFullNameData);
		pluginFullNameField.setFont(parent.getFont());
		if (this.initialPluginFullNameFieldValue != null)
			this.pluginFullNameField.setText(initialPluginFullNameFieldValue);
		// Listens to key releases, not text changes, so the text that setPluginName sets in code
		// does not count as a user edit.
		this.pluginFullNameField.addListener(SWT.KeyUp,
				pluginFullNameModifyListener);
	}

	private final void createPluginAliasNameGroup(final Composite parent)
	{
		Label projectLabel = new Label(parent, SWT.NONE);
		projectLabel.setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		projectLabel.setText(Messages.CBPluginInfoPage_DES_ALIAS_LABEL);
		Composite fieldComposite = createFieldComposite(parent);
		pluginAliasNameField = new Text(fieldComposite, SWT.BORDER);
		GridData pluginAliasNameData = new GridData(GridData.FILL_HORIZONTAL);
		pluginAliasNameField.setLayoutData(pluginAliasNameData);
		// Also stores the default alias in the data model, so it is set even if the user never
		// edits the alias.
		if (this.initialPluginAliasNameFieldValue != null)
		{
			this.pluginAliasNameField.setText(initialPluginAliasNameFieldValue);
			dataModel.setProjectAlias(initialPluginAliasNameFieldValue);
		}
		// Added after the initial setText because SWT fires Modify on setText, and the handler
		// uses the location area, which is still null at this point.
		this.pluginAliasNameField.addListener(SWT.Modify,
				aliasNameModifyListener);
	}

	private final void createPluginBasePackageNameGroup(final Composite parent)
	{

		Label projectLabel = new Label(parent, SWT.NONE);
		projectLabel.setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		projectLabel.setText(Messages.CBPluginInfoPage_DES_BASE_PACKAGE_LABEL);
		Composite fieldComposite = createFieldComposite(parent);
		pluginBasePackageNameField = new Text(fieldComposite, SWT.BORDER);

		GridData pluginBasePackageLayoutdata = new GridData(
				GridData.FILL_HORIZONTAL);

		pluginBasePackageLayoutdata.horizontalSpan = 0;
		pluginBasePackageNameField
				.setLayoutData(pluginBasePackageLayoutdata);
		if (this.initialPluginBasePackageNameFieldValue != null)
			this.pluginBasePackageNameField
					.setText(initialPluginBasePackageNameFieldValue);
		this.pluginBasePackageNameField.addListener(SWT.Modify,
				basePackageModifyListener);
	}

	private final void createPluginVersionGroup(final Composite parent)
	{

		Label projectLabel = new Label(parent, SWT.NONE);
		projectLabel.setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		projectLabel.setText(Messages.CBPluginInfoPage_DES_VERSION_LABEL);
		Composite fieldComposite = createFieldComposite(parent);
		pluginVersionField = new Text(fieldComposite, SWT.BORDER);

		GridData pluginBasePackageLayoutdata = new GridData(
				GridData.FILL_HORIZONTAL);
		pluginBasePackageLayoutdata.horizontalSpan = 0;
		pluginVersionField.setLayoutData(pluginBasePackageLayoutdata);
		if (this.initialPluginVersionFieldValue != null)
			this.pluginVersionField.setText(initialPluginVersionFieldValue);
		this.pluginVersionField.addListener(SWT.Modify,
				versionModifyListener);
	}

	private final void createPluginIconGroup(Composite parent)
	{
		Label iconLabel = new Label(parent, SWT.NONE);
		iconLabel.setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		iconLabel.setText(Messages.CBPluginInfoPage_DES_ICON_LABEL);

		Composite fieldComposite = createFieldComposite(parent);
		pluginIconField = new Text(fieldComposite, SWT.BORDER);
		GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
		pluginIconField.setLayoutData(secondColumn);
		// Runs after both typing and a browse result, since browseIconFile writes the chosen path
		// into this field.
		pluginIconField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{

				setPageComplete(validatePage());
				initialPluginIconFieldValue = pluginIconField.getText();
			}
		});

		pluginIconFileBrowse = new Button(fieldComposite, SWT.NONE);
		GridData browsegridData = new GridData();
		pluginIconFileBrowse.setLayoutData(browsegridData);
		pluginIconFileBrowse
				.setText(Messages.CBPluginInfoPage_DES_BROWSE_BUTTON_TITLE);
		pluginIconFileBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// The data model gets the icon path only on this browse path and only when the
				// whole page is valid; typing a path into the field does not update it.
				browseIconFile();
				boolean result = validatePage();
				setPageComplete(result);
				if (result)
				{
					dataModel
							.setPluginIconFilePath(
									getPluginIconFile());
				}
			}
		});
	}

	/**
	 * A cancelled dialog returns null and leaves the field unchanged.
	 */
	protected void browseIconFile()
	{
		IPath path = browse(getIconFileLocation(), true);
		if (path == null)
			return;
		pluginIconField.setText(path.toString());
	}

	/**
	 * Blank or whitespace-only text yields null, so the dialog then opens with no preset folder or
	 * file.
	 */
	public IPath getIconFileLocation()
	{
		String text = pluginIconField.getText().trim();
		if (text.length() == 0)
			return null;
		IPath path = new Path(text);
		return path;
	}

	/**
	 * Opens an image file selection dialog preset to the given path and
	 * returns the selected file, or <b>null</b> if cancelled by the user.
	 * 
	 * @param path
	 *            Preset path
	 * @param mustExist
	 *            whether an open dialog (true) or a save dialog (false) is used
	 * @return IPath path to the selected file or null if cancelled by the user
	 */
	private IPath browse(IPath path, boolean mustExist)
	{
		FileDialog dialog = new FileDialog(getShell(),
				mustExist ? SWT.OPEN : SWT.SAVE);
		String[] extensions = new String[1];
		extensions[0] = "*.png;*.jpg;*.jpeg;*.gif"; //$NON-NLS-1$
		dialog.setFilterExtensions(extensions);

		// Splits the preset path: for "/img/icons/a.png" the folder becomes "/img/icons" and the
		// file name "a.png"; a single-segment path only presets the file name.
		if (path != null)
		{
			if (path.segmentCount() > 1)
				dialog.setFilterPath(path.removeLastSegments(1).toOSString());
			if (path.segmentCount() > 0)
				dialog.setFileName(path.lastSegment());
		}

		String result = dialog.open();

		if (result == null)
			return null;

		return new Path(result);

	}

	/**
	 * Once the display name no longer contains the default full-name prefix it counts as
	 * user-edited; typing the prefix back in makes alias edits overwrite it again.
	 */
	private Listener pluginFullNameModifyListener = new Listener() {
		public void handleEvent(Event event)
		{
			if (getPluginFullNameFieldValue().contains(
					Messages.CBPluginInfoPage_PROJECT_FULLNAME))
			{
				isPluginFullNameModifiedByUser = false;
			}
			else
			{
				isPluginFullNameModifiedByUser = true;
			}
			setPageComplete(validatePage());
		}
	};

	private Listener basePackageModifyListener = new Listener() {
		public void handleEvent(Event event)
		{
			setPageComplete(validatePage());
		}
	};

	private Listener versionModifyListener = new Listener() {
		public void handleEvent(Event event)
		{
			setPageComplete(validatePage());
		}
	};

	/**
	 * The alias is written to the data model after validation, whether or not the page is valid.
	 */
	private Listener aliasNameModifyListener = new Listener() {
		public void handleEvent(Event event)
		{
			setLocationForSelection();
			setPluginName();
			setPageComplete(validatePage());
			dataModel.setProjectAlias(getPluginAliasNameFieldValue());
		}
	};

	/**
	 * Updates the project location area with the current alias name.
	 */
	private void setLocationForSelection()
	{
		this.locationArea.updateProjectName(getPluginAliasNameFieldValue());
	}

	/**
	 * For alias "foo" the display name becomes the default full-name prefix, a space, then "foo".
	 */
	private void setPluginName()
	{
		if ((false == isPluginFullNameModifiedByUser))
		{
			this.pluginFullNameField.setText(
					Messages.CBPluginInfoPage_PROJECT_FULLNAME
							+ " " + getPluginAliasNameFieldValue()); //$NON-NLS-1$
		}
	}

	/**
	 * Gets location.
	 * 
	 * @return the location getProjectLocation
	 */
	public String getOutputLocation()
	{
		// Turns backslashes into forward slashes and appends the alias, so location "C:\ws" with
		// alias "foo" gives "C:/ws/foo".
		return this.locationArea.getProjectLocation()
				.replace("\\", "/") + "/" //$NON-NLS-1$ //$NON-NLS-2$
				+ getPluginAliasNameFieldValue();
	}

	/**
	 * This getter and the ones below read the trimmed widget text once the widgets exist, and
	 * return the initial value before createControl.
	 */
	public String getPluginFullNameFieldValue()
	{
		if (null != this.pluginFullNameField)
		{
			return this.pluginFullNameField.getText().trim();
		}
		return this.initialPluginFullNameFieldValue;
	}

	public String getPluginVersionValue()
	{
		if (null != this.pluginVersionField)
		{
			return this.pluginVersionField.getText().trim();
		}
		return this.initialPluginVersionFieldValue;
	}

	public String getPluginBasePackageNameFieldValue()
	{
		if (null != this.pluginBasePackageNameField)
		{
			// Lowercased as well, so " Com.Foo " is checked and returned as "com.foo".
			return this.pluginBasePackageNameField.getText().toLowerCase()
					.trim();
		}
		return this.initialPluginBasePackageNameFieldValue;
	}

	public String getPluginIconFile()
	{
		if (null != this.pluginIconField)
		{
			return this.pluginIconField.getText().trim();
		}
		return this.initialPluginIconFieldValue;
	}

	public String getPluginAliasNameFieldValue()
	{
		if (null != this.pluginAliasNameField)
		{
			return this.pluginAliasNameField.getText().trim();
		}
		return this.initialPluginAliasNameFieldValue;
	}

	/**
	 * Checks run in this order and the first failure returns false: alias name, display name, base
	 * package present and changed, Java package syntax, version, icon, workspace project name,
	 * location-area validity, then folder conflicts. A duplicate plugin ID only warns and does not
	 * stop the checks.
	 */
	public boolean validatePage()
	{
		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();
		String pluginAliasNameFieldContents = getPluginAliasNameFieldValue();
		if (validate.isInvalidName(pluginAliasNameFieldContents,
				"Palette name"))
		{
			return false;
		}
		// The duplicate check builds the ID from the raw alias text, not the trimmed value, and
		// compares it ignoring case, so "Foo" matches an existing "bw.foo". On a match the page
		// shows a warning, and every later check still runs.
		String name = "bw." + pluginAliasNameField.getText();
		String duplicateMessage = null;
		for (BWPluginDesignExtension d : BWPluginDesignRegistry.INSTANCE
				.getPluginDesigns())
		{
			String pluginName = d.getPluginID();
			if (pluginName.equalsIgnoreCase(name))
			{
				duplicateMessage = NLS.bind(
						Messages.CBPluginConfigPage_DUPLICATE_NAME_WARNING,
						pluginName);
				setMessage(duplicateMessage, IMessageProvider.WARNING);
				break;
			}
		}
		String pluginFullNameFieldContents = getPluginFullNameFieldValue();
		if (validate.isInvalidPaletteDisPlayName(pluginFullNameFieldContents))
		{
			return false;
		}
		String pluginBasePackageNameContents = getPluginBasePackageNameFieldValue();

		if (pluginBasePackageNameContents.length() > 0)
		{
			// Compared against the initial text after lowercasing, so an unchanged placeholder is
			// refused with a plain message instead of an error. A leftover error is cleared unless
			// it is the location error.
			if (pluginBasePackageNameContents
					.equals(initialPluginBasePackageNameFieldValue))
			{
				if (!(validate
						.isInvalidPaletteDisPlayName(pluginFullNameFieldContents))
						&& (this.getErrorMessage() != null) && (!this
								.getErrorMessage()
								.equals(Messages.CBPluginInfoPage_VALIDATE_LOCATION_ERROR) ))
				{
					setErrorMessage(null);
				}
				setMessage(
						Messages.CBPluginInfoPage_VALIDATE_BASE_PACKAGE_NOT_UPDATE_ERROR);
				return false;
			}
			// Java package rules are applied with source and compliance level 1.3.
			IStatus val = validatePackageName(pluginBasePackageNameContents);
			if (val.getSeverity() == IStatus.ERROR)
			{
				setMessage(null);
				setErrorMessage(
						NLS.bind(Messages.CBPluginInfoPage_VALIDATE_PROJECT_PLUGIN_BASE_PACKAGE_NAME_ERROR,
								val.getMessage()));
				return false;
			}
			String pluginVersionContents = getPluginVersionValue();
			if (pluginVersionContents.equals("")) //$NON-NLS-1$
			{
				setMessage(null);
				setErrorMessage(
						Messages.CBPluginInfoPage_VALIDATE_NO_VERSION_ERROR);
				return false;
			}
			if (!pluginVersionContents.matches("[0-9]+[.][0-9]+[.][0-9]+"))
			{
				setMessage(null);
				setErrorMessage(
						Messages.CBPluginInfoPage_VALIDATE_VERSION_FORMAT_ERROR);
				return false;
			}

			// An empty icon field is allowed; only a non-empty value is checked.
			String paletteIcons = getPluginIconFile();
			if (!"".equals(paletteIcons))
			{
				if (validate.isInvalidIconFile(paletteIcons, false))
				{
					return false;
				}
			}
		}
		else
		{
			setMessage(null);
			setErrorMessage(
					Messages.CBPluginInfoPage_VALIDATE_BASE_PACKAGE_ERROR);
			return false;
		}

		// The alias must also be a valid workspace project name, checked on the trimmed value.
		IStatus nameStatus = workspace.validateName(
				pluginAliasNameFieldContents, IResource.PROJECT);
		if (!nameStatus.isOK())
		{
			setErrorMessage(nameStatus.getMessage());
			return false;
		}

		String validLocationMessage = locationArea.checkValidLocation();
		if (validLocationMessage != null)
		{
			setErrorMessage(Messages.CBPluginInfoPage_VALIDATE_PATH_ERROR);
			return false;
		}

		// validateLocation clears both the error and the message when it passes, so the duplicate
		// warning is shown again below after the final clear.
		boolean result = validateLocation();
		if (!result)
		{
			return false;
		}
		setErrorMessage(null);
		setMessage(null);
		if (duplicateMessage != null)
		{
			setMessage(duplicateMessage, IMessageProvider.WARNING);
		}
		return true;
	}

	private IStatus validatePackageName(String packageName)
	{
		return JavaConventions.validatePackageName(packageName, "1.3", "1.3"); //$NON-NLS-1$
	}

	/**
	 * Works out the project folder path, adding the alias when the chosen path does not already
	 * contain it, and refuses folders that already exist.
	 */
	private boolean validateLocation()
	{
		String outputpLocation = locationArea.getProjectLocationURI()
				.getPath();
		if (!outputpLocation.contains(pluginAliasNameField.getText()))
			outputpLocation += "/" + pluginAliasNameField.getText();
		// On Windows the URI path begins with a slash before the drive letter, so "/C:/ws/foo"
		// becomes "C:/ws/foo".
		if (System.getProperties().getProperty("os.name").indexOf("Windows") != -1)outputpLocation = outputpLocation
				.substring(1);
		File dir = new File(outputpLocation);

		// On Linux the last path segment is compared with every entry in the parent folder,
		// ignoring case, so alias "Foo" conflicts with an existing "foo". Elsewhere only an
		// existing directory at the exact path counts.
		if (System.getProperties().getProperty("os.name").indexOf(
				"Linux") != -1)
		{
			File[] dirs = dir.getParentFile().listFiles();
			// a parent directory that does not exist yet has no conflicting entries
			if (dirs != null)
			{
				for (File otherDir : dirs)
				{
					if (otherDir
							.getName()
							.equalsIgnoreCase(
									outputpLocation
											.substring(outputpLocation
													.lastIndexOf("/") + 1)))
					{
						setErrorMessage(Messages.CBPluginInfoPage_VALIDATE_LOCATION_ERROR);
						return false;
					}
				}
			}
		}
		else
		{
			if (dir.isDirectory() && dir.exists())
			{
				setErrorMessage(Messages.CBPluginInfoPage_VALIDATE_LOCATION_ERROR);
				return false;
			}
		}
		// On success both message slots are cleared, which also removes any warning set earlier by
		// the caller.
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	/**
	 * Returns true when every character is a digit or a dot, so "1..2" and the empty string pass
	 * as well; validatePage uses its own regular expression for versions.
	 */
	public boolean isValidVersion(String name)
	{
		char[] chars = name.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			if (!Character.isDigit(chars[i])
					&& !validateSpecialCharacter(chars[i]))
				return false;
		}
		return true;
	}

	public boolean validateSpecialCharacter(char charStr)
	{
		if (charStr == '.') return true;
		return false;
	}

	/**
	 * Opens the help URL from the message bundle in an external browser; a malformed URL or a
	 * browser that cannot start is only printed as a stack trace.
	 */
	public void performHelp()
	{
		try
		{
			try
			{
				IWorkbenchBrowserSupport browser = PlatformUI.getWorkbench()
						.getBrowserSupport();
				IWebBrowser webbrowser = browser.getExternalBrowser();
				webbrowser.openURL(
						new URL(Messages.CBPluginHelp_URL));
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
		}
	}

}
