/*
 * Builds and drives the Add Resource row of the resource configuration page: a name field, a type
 * combo, an icon field that opens a file dialog when clicked, and a create button. Each key
 * release, focus gain and icon pick revalidates through validateSection and sets whether the page
 * is complete. The create button builds a resource from the name and type and makes it the current
 * resource in SelectionObjectProvider. Only when validation then passes does it set the schema
 * type, store the icon, update the resource sections through the controller and hide the button
 * bar. The isGoButton flag records whether the latest event was a create press, which changes how
 * the name is judged.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.validate.PageValidateHelper;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddResourceSection implements ResourceConfigSection {
	private DkDataModel dataModel = null;
	private DevKitResourceConfigPage resourceConfigPage = null;
	private PageValidateHelper validator = null;
	private Composite addResourceComposite = null;
	private GridData addResourceGD = null;
	private Text resourceNameField = null;
	/**
	 * Used as the indent for the create button; the type and icon labels use five pixels less.
	 */
	private final int HORIZONTAL_INDENT_FOR_FIELDS = 20;
	/**
	 * The icon field starts with this text, and validation and syncResourceIconPath treat it as
	 * meaning no icon was chosen.
	 */
	private final String defaultIconFieldValue = "Click to Browse..";
	private ComboViewer resourceTypeComboViewer = null;
	private Text resourceFlowIconField = null;
	/**
	 * Set by a create press and cleared by key release, focus gain or initSectionData. While it is
	 * false, a name failing isInvalidName does not fail validation on its own.
	 */
	private boolean isGoButton=false;

	public AddResourceSection(DevKitResourceConfigPage resourceConfigPage,
			PageValidateHelper validate, DkDataModel dataModel) {
		this.resourceConfigPage = resourceConfigPage;
		this.validator = validate;
		this.dataModel = dataModel;
	}

	@Override
    public void buildSection(Composite parent) {
		addResourceComposite = new Composite(parent, SWT.BORDER);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 9;
		gridLayout.makeColumnsEqualWidth = false;

		addResourceGD = new GridData(GridData.FILL_HORIZONTAL);
		addResourceGD.grabExcessHorizontalSpace = true;
		addResourceComposite.setLayoutData(addResourceGD);
		addResourceComposite.setLayout(gridLayout);
		Label resourceNameLabe = new Label(addResourceComposite, SWT.NONE);
		GridData resourceNameLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		resourceNameLabe.setLayoutData(resourceNameLabelGD);
		resourceNameLabe
				.setText(Messages.CBResourceConfigPage_ACTIVITY_NAME_LABEL);
		resourceNameField = new Text(addResourceComposite, SWT.BORDER);
		resourceNameField.addKeyListener(new KeyListener() {

			@Override
            public void keyReleased(KeyEvent e) {
				// A key release counts as editing, not creating, so the flag is cleared before
				// validating.
				isGoButton=false;
				resourceConfigPage.setPageComplete(validateSection());
			}

			@Override
            public void keyPressed(KeyEvent e) {
			}
		});
		resourceNameField.addFocusListener(new FocusListener() {

			@Override
            public void focusLost(FocusEvent e) {
			}

			@Override
            public void focusGained(FocusEvent e) {
				isGoButton=false;
				// Focus revalidates the page and clears messages so stale errors from a
				// previous attempt do not linger.
				resourceConfigPage.setPageComplete(validateSection());
				initErrorMessage();
			}
		});
		Label resourceTypeLabe = new Label(addResourceComposite, SWT.NONE);
		GridData resourceTypeLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		resourceTypeLabelGD.horizontalIndent = HORIZONTAL_INDENT_FOR_FIELDS-5;
		resourceTypeLabe.setLayoutData(resourceTypeLabelGD);
		resourceTypeLabe
				.setText(Messages.CBResourceConfigPage_ACTIVITY_TYPE_LABEL);

		resourceTypeComboViewer = new ComboViewer(addResourceComposite,
				SWT.DROP_DOWN | SWT.READ_ONLY);
		resourceTypeComboViewer
				.setContentProvider(ArrayContentProvider.getInstance());
		resourceTypeComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof String) {
					return (String) element;
				}
				return super.getText(element);
			}
		});
		resourceTypeComboViewer.setInput(RESOURCETYPES);
		// Index 1 is the default type, and initSectionData restores the same index.
		resourceTypeComboViewer.getCombo().select(1);
		resourceTypeComboViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
                    public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection selection = (IStructuredSelection) event
								.getSelection();
						String resourceType = (String) selection
								.getFirstElement();
						// Choosing "Abstract" disables the icon field; any other type enables it
						// again.
						if ("Abstract".equals(resourceType)) {
							resourceFlowIconField.setEnabled(false);
						} else {
							resourceFlowIconField.setEnabled(true);
						}

					}
				});
		Label resourceFlowIconLabel = new Label(addResourceComposite, SWT.NONE);
		GridData resourceFlowIconLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		resourceFlowIconLabelGD.horizontalIndent = HORIZONTAL_INDENT_FOR_FIELDS-5;
		resourceFlowIconLabel.setLayoutData(resourceFlowIconLabelGD);
		resourceFlowIconLabel
				.setText(Messages.CBResourceConfigPage_ACTIVITY_FLOW_ICON_LABEL);
		resourceFlowIconField = new Text(addResourceComposite, SWT.BORDER);
		GridData flowIcon = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		flowIcon.horizontalIndent = HORIZONTAL_INDENT_FOR_FIELDS;
		resourceFlowIconField.setText(defaultIconFieldValue);
		resourceFlowIconField.addMouseListener(new MouseListener() {

			@Override
            public void mouseUp(MouseEvent e) {
			}

			@Override
            public void mouseDown(MouseEvent e) {
				// Mouse down and double click both open the file dialog and then revalidate, since
				// the chosen path may not be a valid icon file.
				browseIconFile(resourceFlowIconField);
				resourceConfigPage.setPageComplete(validateSection());
			}

			@Override
            public void mouseDoubleClick(MouseEvent e) {
				browseIconFile(resourceFlowIconField);
				resourceConfigPage.setPageComplete(validateSection());
			}
		});
		resourceFlowIconField.addModifyListener(new ModifyListener() {

			@Override
            public void modifyText(ModifyEvent e) {
			}
		});

		Button createButton = new Button(addResourceComposite, SWT.PUSH);
		GridData goButtonGD = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		goButtonGD.horizontalIndent = HORIZONTAL_INDENT_FOR_FIELDS;
		createButton.setLayoutData(goButtonGD);
		createButton.setText(Messages.CBResourceConfigPage_CREATE_BUTTON_LABEL);
		createButton.addSelectionListener(new SelectionAdapter() {

			@Override
            public void widgetSelected(SelectionEvent e) {
				isGoButton=true;
				// The resource is built and made current before validation runs, so it replaces
				// the current resource even when validation then fails.
				DkResource dkResource = DkModelUtils.createDkResource(
						resourceNameField.getText(),
						resourceTypeComboViewer.getCombo().getText());
				SelectionObjectProvider.INSTANCE
						.updateResourceObject(dkResource);
				boolean goActionValidateResult=validateSection();
				resourceConfigPage.setPageComplete(goActionValidateResult);
				if(goActionValidateResult){
					//Set the resource schema type to be File.
					dkResource.setSchemaType(
							Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE);
					// Runs after the resource is made current, because syncResourceIconPath reads
					// the resource from SelectionObjectProvider.
					AddResourceSection.this.syncResourceIconPath();
					resourceConfigPage.getControler().updateResourceConfigSections();
					resourceConfigPage
					        .setButtonBarVisiable(false);
					initErrorMessage();
				}
				     
			}
		});
		
		// One GridData instance is shared by the icon field, the type combo and the name field, so
		// changing it affects all three.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.widthHint = 140;
		gridData.horizontalAlignment=SWT.FILL;
		resourceFlowIconField.setLayoutData(gridData);
		resourceTypeComboViewer.getControl().setLayoutData(gridData);
		resourceNameField.setLayoutData(gridData);
	}

	private void initErrorMessage() {
		this.resourceConfigPage.setErrorMessage(null);
		this.resourceConfigPage.setMessage(null);
	}

	@Override
    public boolean validateSection() {
		// When the section is hidden, no check runs and the section counts as valid.
		if(this.addResourceComposite.isVisible()){
			String resourceName = resourceNameField.getText();
			// The checks run in order and the first failure wins. An invalid name fails only after
			// a create press; next comes the model-based resource-name check, then a
			// non-placeholder icon that fails the icon-file check, and last a typed name not yet
			// created while resources exist. For example, with one resource in the model and "Foo"
			// typed, a key release returns false, but a create press passes if the other checks
			// do.
			if (validator.isInvalidName(resourceName, "Resource Name")&&isGoButton) {
				return false;
			} else if (validator.isInvalidResourceName(resourceName, dataModel)) {
				return false;
			} else if (!this.resourceFlowIconField.getText().trim()
					.equals(defaultIconFieldValue)
					&& validator.isInvalidIconFile(
							resourceFlowIconField.getText(), true)) {
				return false;
			} else if (dataModel.getResources().size() > 0 &&(!"".equals(resourceName))&&!isGoButton) {
				// name typed but not yet created: incomplete, without an error message
				initErrorMessage();
				return false;
			}
		}
		// Passing clears both the error and the info message on the page.
		this.initErrorMessage();
		return true;
	}

	@Override
    public void updateSectionVisiable(boolean isVisiable) {
		// Excluding the layout data keeps a hidden section from leaving a gap, and laying out the
		// parent applies the change.
		addResourceGD.exclude = !isVisiable;
		addResourceComposite.setVisible(isVisiable);
		addResourceComposite.getParent().layout();
	}

	protected void browseIconFile(Text iconField) {
		IPath path = browseIcon(getIconFileLocation(iconField), true);
		// A cancelled dialog returns null, which leaves the field text unchanged.
		if (path == null) {
			return;
		}
		iconField.setText(path.toString());
	}

	private IPath browseIcon(IPath path, boolean mustExist) {
		FileDialog dialog = new FileDialog(addResourceComposite.getShell(),
				mustExist ? SWT.OPEN : SWT.SAVE);

		String[] extensions = { "*.png;*.jpg;*.jpeg;*.gif" };
		dialog.setFilterExtensions(extensions);

		if (path != null) {
			// A single-segment path sets no filter folder, and the placeholder text is never
			// offered as a file name.
			if (path.segmentCount() > 1) {
				dialog.setFilterPath(path.removeLastSegments(1).toOSString());
			}
			if (path.segmentCount() > 0) {
				if (defaultIconFieldValue.equals(path.toString())) {
					dialog.setFileName("");
				} else {
					dialog.setFileName(path.lastSegment());
				}
			}
		}
		String result = dialog.open();
		if (result == null) {
			return null;
		}

		return new Path(result);
	}

	public IPath getIconFileLocation(Text iconField) {
		String text = iconField.getText().trim();
		// Blank text yields null, which browseIcon treats as having no starting location.
		if (text.length() == 0) {
			return null;
		}
		IPath path = new Path(text);

		return path;
	}

	@Override
    public void updateSectionData() {
	}

	public String getResourceName() {
		return this.resourceNameField.getText().trim();
	}

	public String getResourceType() {
		return this.resourceTypeComboViewer.getCombo().getText();
	}

	@Override
    public void initSectionData() {
		// Restores the defaults buildSection sets: an empty name, type index 1, the icon field
		// enabled with its placeholder, and the flag cleared.
		resourceNameField.setText("");
		resourceTypeComboViewer.getCombo().select(1);
		resourceFlowIconField.setEnabled(true);
		resourceFlowIconField.setText(defaultIconFieldValue);
		this.isGoButton=false;
	}

	/**
	 * Stores the icon file chosen in the Add Resource section as the original
	 * icon of the current resource.
	 */
	private void syncResourceIconPath() {
		//no icon file chosen: nothing to store
		if(defaultIconFieldValue.equals(this.resourceFlowIconField.getText())){
			return;
		}
		// Reached only when a real icon path was chosen; that path is kept as the resource's
		// original icon.
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		currentlyResource.setOriginalIcon(this.resourceFlowIconField.getText());
	}
	
	public void updateSectionForWorkFlow() {
		// On first-time creation the section is always shown; otherwise it is shown only when the
		// model already holds resources.
		if(this.dataModel.isFirstTimeCreate()){
			this.updateSectionVisiable(true);
		}else{
			this.updateSectionVisiable(!this.dataModel.getResources().isEmpty());
		}
    }
}
