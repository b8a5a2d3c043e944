/*
 * Collects, in a wizard page, the paths of a plugin properties file, model, design and runtime
 * folders and an output folder, and keeps them in a P2WizardDataModel that the page owns. Each row
 * has a text field and a Browse button; typing or browsing writes the value into the model first,
 * and updateUi then copies every model value back into the fields and recomputes page completion
 * through validatePage. The uiUpdateInProgress flag is the shared state that stops the fields'
 * modify listeners from writing back to the model while updateUi is setting their text. The page
 * starts incomplete and becomes complete only when the properties file is valid and the model,
 * design and runtime locations name existing directories.
 */
package com.tibco.plugin.edk.bw.wizard.pages;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.p2.P2WizardDataModel;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DevKitP2Page extends WizardPage
{
	private final P2WizardDataModel model;
	private Composite container;
	private Text pluginPropFileField;
	private Button pluginPropFileBrowse;
    private Text pluginModelField;
    private Button pluginModelFolderBrowse;
    private Text pluginDesignField;
    private Button pluginDesignFolderBrowse;
    private Text pluginRuntimeField;
    private Button pluginRuntimeFolderBrowse;
    private Text outputFolderField;
    private Button outputFolderBrowse;
    /**
     * Set to true only for the duration of updateUi, so modify events raised by its own setText
     * calls are told apart from user typing and neither write the model again nor recurse into
     * updateUi.
     */
    private boolean uiUpdateInProgress = false;


    public DevKitP2Page()
    {
    	super(Messages.NGPIWizardPage_TITLE);
    	setTitle(Messages.NGPIWizardPage_TITLE);
    	setDescription(Messages.NGPIWizardPage_DESCRIPTION);
    	// The icon is loaded from the com.tibco.plugin.edk.bw.wizard bundle by its path inside
    	// that bundle.
    	setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.tibco.plugin.edk.bw.wizard", "icons/menu.png"));
    	// The model is created once per page and is exposed through getNgpiDataModel, so callers
    	// read the same instance the widgets edit.
    	model = new P2WizardDataModel();
    }

    /**
     * Return the data model that is used in this page.
     * @return data model.
     */
	public P2WizardDataModel getNgpiDataModel() {
		// Returns the live model, not a copy, so its values reflect whatever the user has entered
		// or browsed so far.
		return model;
	}

	/**
	 * Create the SWT widgets
	 *
	 */
	@Override
	public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);

        // create radio button container.
        Composite radioComposite = new Composite(container, SWT.NULL);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        radioComposite.setLayout(gridLayout);
        radioComposite.setLayoutData(new GridData(GridData.BEGINNING));

        // create file or folder composite group.
        Composite pluginPropFileComposite = new Composite(container, SWT.NULL);
        gridLayout = new GridLayout();
        gridLayout.numColumns= 2;
        pluginPropFileComposite.setLayout(gridLayout);
        // This two-column grid holds every input row: each create*Group call adds a label to the
        // first column and a field-plus-button composite to the second, so the call order below is
        // the row order on screen.
        pluginPropFileComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        createPluginPropFileGroup(pluginPropFileComposite);
        createPluginModelGroup(pluginPropFileComposite);
        createPluginDesignGroup(pluginPropFileComposite);
        createPluginRuntimeGroup(pluginPropFileComposite);
        createOutputFolderGroup(pluginPropFileComposite);

		setControl(container);
        // The page starts incomplete, which keeps the wizard from advancing until the first edit
        // or browse runs validation and finds valid data.
        setPageComplete(false);
	}

	private final void createPluginPropFileGroup(Composite parent) {

    	Label iconLabel = new Label(parent, SWT.NONE);
    	iconLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    	iconLabel.setText(Messages.NGPIWizardPage_PROPERTIES_FILE);

    	Composite fieldComposite = createFieldComposite(parent);
		pluginPropFileField = new Text(fieldComposite, SWT.BORDER);
		GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
		pluginPropFileField.setLayoutData(secondColumn);
		pluginPropFileField.addModifyListener(new ModifyListener()
		{
            public void modifyText(ModifyEvent e)
			{
            	// Edits by the user reach the model here, while text set by updateUi is skipped
            	// because the flag is raised.
            	if (!uiUpdateInProgress) {
            		// triggered due to user input.
            		model.setPluginPropFile(pluginPropFileField.getText());
            		updateUi();
            	}
			}
		});

		pluginPropFileBrowse = new Button(fieldComposite, SWT.NONE);
		GridData browsegridData = new GridData();
		pluginPropFileBrowse.setLayoutData(browsegridData);
		pluginPropFileBrowse.setText("Browse...");
		pluginPropFileBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The current model value seeds the dialog's start folder and file name; a null
				// result means the dialog was dismissed, and the model is then left unchanged.
				String path = browsePluginPropFile(model.getPluginPropFile());
				if (path != null) {
					model.setPluginPropFile(path);
					updateUi();
				}
			}
		});
	}

	/**
	 * Pushes the model back into all five fields, which also shows any normalisation the model
	 * applied to a value, and then refreshes the completion state; a field whose model value is
	 * null is shown as empty.
	 */
	private void updateUi() {
		uiUpdateInProgress = true;
		setTextPreservingSelection(pluginPropFileField, model.getPluginPropFile());
		setTextPreservingSelection(pluginModelField, model.getModelFolderLocation());
		setTextPreservingSelection(pluginDesignField, model.getDesignFolderLocation());
		setTextPreservingSelection(pluginRuntimeField, model.getRuntimeFolderLocation());
		setTextPreservingSelection(outputFolderField, model.getOutputFolderLocation());
		// Validation runs while the flag is still set, so the error message and the Next/Finish
		// state always match the values just written to the fields.
		setPageComplete(validatePage());
		uiUpdateInProgress = false;
	}

    /**
     * Setting the text moves the caret, so the selection is read first and restored after, letting
     * the user keep typing at the same position while every keystroke rewrites the field from the
     * model.
     */
    private void setTextPreservingSelection(Text text, String value) {
    		// value can be null.
			value = (value == null) ? "" : value;
			Point selection =  text.getSelection();
			text.setText(value);
			text.setSelection(selection);
	}

	/**
	 * Each field composite is a nested two-column grid whose text field stretches horizontally and
	 * whose Browse button keeps its natural width beside it.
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

	private final void createPluginModelGroup(Composite parent) 	{

    	Label modelLabel = new Label(parent, SWT.NONE);
    	modelLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    	modelLabel.setText(Messages.NGPIWizardPage_MODEL_FILE);

    	Composite fieldComposite = createFieldComposite(parent);
		pluginModelField = new Text(fieldComposite, SWT.BORDER);
		GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
		pluginModelField.setLayoutData(secondColumn);
		pluginModelField.addModifyListener(new ModifyListener()
		{
            public void modifyText(ModifyEvent e)
			{
            	if (!uiUpdateInProgress) {
            		// triggered due to user input.
                    model.setModelFolderLocation(pluginModelField.getText());
            		updateUi();
            	}
			}
		});

		pluginModelFolderBrowse = new Button(fieldComposite, SWT.NONE);
		GridData browsegridData = new GridData();
		pluginModelFolderBrowse.setLayoutData(browsegridData);
		pluginModelFolderBrowse.setText("Browse...");
		pluginModelFolderBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Model, design, runtime and output rows share browseFolder, which returns null
				// when the folder dialog is cancelled.
				String path = browseFolder(model.getModelFolderLocation());
				if (path != null) {
		            model.setModelFolderLocation(path);
					updateUi();
				}
			}
		});
	}

	private final void createPluginDesignGroup(Composite parent) 	{

    	Label modelLabel = new Label(parent, SWT.NONE);
    	modelLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    	modelLabel.setText(Messages.NGPIWizardPage_DESIGN_FILE);

    	Composite fieldComposite = createFieldComposite(parent);
		pluginDesignField = new Text(fieldComposite, SWT.BORDER);
		GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
		pluginDesignField.setLayoutData(secondColumn);
		pluginDesignField.addModifyListener(new ModifyListener()
		{
            public void modifyText(ModifyEvent e)
			{
            	if (!uiUpdateInProgress) {
            		// triggered due to user input.
                    model.setDesignFolderLocation(pluginDesignField.getText());
            		updateUi();
            	}
            }
		});

		pluginDesignFolderBrowse = new Button(fieldComposite, SWT.NONE);
		GridData browsegridData = new GridData();
		pluginDesignFolderBrowse.setLayoutData(browsegridData);
		pluginDesignFolderBrowse.setText("Browse...");
		pluginDesignFolderBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path = browseFolder(model.getDesignFolderLocation());
				if (path != null) {
		            model.setDesignFolderLocation(path);
					updateUi();
				}
			}
		});
	}

	private final void createPluginRuntimeGroup(Composite parent) 	{
    	Label modelLabel = new Label(parent, SWT.NONE);
    	modelLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    	modelLabel.setText(Messages.NGPIWizardPage_RUNTIME_FILE);

    	Composite fieldComposite = createFieldComposite(parent);
		pluginRuntimeField = new Text(fieldComposite, SWT.BORDER);
		GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
		pluginRuntimeField.setLayoutData(secondColumn);
		pluginRuntimeField.addModifyListener(new ModifyListener()
		{
            public void modifyText(ModifyEvent e)
			{
            	// In this listener only the model update depends on the flag; validation and page
            	// completion run on every modify event, including those raised by updateUi, and
            	// updateUi is not called.
            	if (!uiUpdateInProgress)
            		// triggered due to user input.
                    model.setRuntimeFolderLocation(pluginRuntimeField.getText());
                setPageComplete(validatePage());
			}
		});

		pluginRuntimeFolderBrowse = new Button(fieldComposite, SWT.NONE);
		GridData browsegridData = new GridData();
		pluginRuntimeFolderBrowse.setLayoutData(browsegridData);
		pluginRuntimeFolderBrowse.setText("Browse...");
		pluginRuntimeFolderBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path = browseFolder(model.getRuntimeFolderLocation());
				if (path != null) {
		            model.setRuntimeFolderLocation(path);
					updateUi();
				}
			}
		});
	}

	private final void createOutputFolderGroup(Composite parent) 	{

    	Label modelLabel = new Label(parent, SWT.NONE);
    	modelLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    	modelLabel.setText(Messages.NGPIWizardPage_OUTPUT_FILE);

    	Composite fieldComposite = createFieldComposite(parent);
		outputFolderField = new Text(fieldComposite, SWT.BORDER);
		GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
		outputFolderField.setLayoutData(secondColumn);
		outputFolderField.addModifyListener(new ModifyListener()
		{
            public void modifyText(ModifyEvent e)
			{
            	if (!uiUpdateInProgress) {
            		// triggered due to user input.
                    model.setOutputFolderLocation(outputFolderField.getText());
            		updateUi();
            	}
            }
		});

		outputFolderBrowse = new Button(fieldComposite, SWT.NONE);
		GridData browsegridData = new GridData();
		outputFolderBrowse.setLayoutData(browsegridData);
		outputFolderBrowse.setText("Browse...");
		outputFolderBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path = browseFolder(model.getOutputFolderLocation());
				if (path != null) {
		            model.setOutputFolderLocation(path);
					updateUi();
				}
			}
		});
	}

	/**
	 * Opens the properties-file dialog parented on this page's shell.
	 */
	private String browsePluginPropFile(String pathStr) {
		return browsePluginPropFile(pathStr, this.getShell());
	}

    /**
     * Splits the current value into a start folder and a default file name: "/a/b/x.properties"
     * gives folder "/a/b" and name "x.properties", while a single segment such as "x.properties"
     * becomes the name and stays as the filter path. A null or empty value starts at the workspace
     * root's raw location with no name. Only *.properties files are offered, and the chosen path
     * is returned, or null on cancel.
     */
    public static String browsePluginPropFile(String pathStr, Shell shell)
    {
    	String name = "";
    	if (pathStr == null || pathStr.isEmpty()) {
    		pathStr = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toString();
    	} else {
			IPath path = new Path (pathStr);
			if (path.segmentCount() > 0)
				name = path.lastSegment();
			if (path.segmentCount() > 1) {
				path = path.removeLastSegments(1);
				pathStr = path.toString();
			}
		}
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		String[] extensions = {"*.properties"};
    	dialog.setFilterExtensions(extensions);
    	dialog.setFilterPath(pathStr);
    	dialog.setFileName(name);
    	return dialog.open();
    }

    /**
     * A null or empty value starts the dialog at the workspace root's raw location; otherwise it
     * opens at the given path. The chosen folder is returned, or null if the dialog is cancelled.
     */
    private String browseFolder(String pathStr) {
    	if (pathStr == null || pathStr.isEmpty()) {
    		pathStr = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toString();
    		}
    	DirectoryDialog dialog = new DirectoryDialog(this.getShell(), SWT.OPEN);
		dialog.setFilterPath(pathStr);
		return dialog.open();
    }

    /**
     * Validate the page data.
     */
    public boolean validatePage()
    {
       	if (model.getPluginPropFile() == null) {
    		this.setErrorMessage(Messages.NGPIWizardPage_INCOMPLETE_DATA);
    		return false;
    	}
    	   	if (!model.isValidPropFile()) {
    		this.setErrorMessage(Messages.NGPIWizardPage_INVALID_PROP_FILE);
    		return false;
    	}
       	String modelFolderLocation = model.getModelFolderLocation();
    	String designFolderLocation = model.getDesignFolderLocation();
    	String runtimeFolderLocation = model.getRuntimeFolderLocation();
    	if (modelFolderLocation == null || designFolderLocation == null || runtimeFolderLocation == null) {
    		this.setErrorMessage(Messages.NGPIWizardPage_INCOMPLETE_DATA);
    		return false;
    	}

    	if (isInvalidPath(modelFolderLocation)) {
    		this.setErrorMessage(Messages.NGPIWizardPage_MODEL_INVALID_PATH);
    		return false;
    	}
    	if (isInvalidPath(designFolderLocation)) {
    		this.setErrorMessage(Messages.NGPIWizardPage_DESIGN_INVALID_PATH);
    		return false;
    	}
    	if (isInvalidPath(runtimeFolderLocation)) {
    		this.setErrorMessage(Messages.NGPIWizardPage_DESIGN_INVALID_PATH);
    		return false;
    	}
    	setErrorMessage(null);
    	setMessage(null);
    	return true;
    }

    /**
     * A location counts as valid only when it exists on disk and is a directory, so a path to an
     * existing regular file is reported as invalid.
     */
    private boolean isInvalidPath(String location) {
		IPath path = new Path(location);
		if (path.toFile().exists() && path.toFile().isDirectory())
		 {
			return false;
		}
		return true;
	}


}
