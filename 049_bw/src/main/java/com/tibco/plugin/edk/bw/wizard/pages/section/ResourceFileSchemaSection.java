/*
 * Builds the schema part of a resource configuration page, where the user picks an XSD or WSDL
 * file and chooses input, output and fault element names from it. The path field (on Enter) and
 * the browse dialog feed initCombobiewersValue, which parses the file into schemaElements and
 * refills the input, output and fault combos. Fault rows are created and removed at run time, and
 * each row is tracked in two parallel lists. The shared DkResource from
 * SelectionObjectProvider.INSTANCE is read by updateSectionData and written by the widget
 * listeners and syncResourceSchemaData. buildSection must run first, because every other method
 * uses the widgets it creates.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.schema.WSDLFileParser;
import com.tibco.plugin.edk.bw.schema.XSDFileParser;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ResourceFileSchemaSection implements ResourceConfigSection {
	private DevKitResourceConfigPage resourceConfigPage;
	private Composite schemaComposite;
	private GridData schemaGD;
	private Composite xsdUploadComposite;
	private GridData xsdUploadData;
	private ComboViewer inputComboViewer;
	private ComboViewer outputComboViewer;
	private Composite faultComposite;
	private GridData faultGD;
	private Text xsdFileField;
	/**
	 * Element names parsed from the chosen file, with index 0 kept for a default label. Each
	 * init*ComboViewer method overwrites slot 0 before adding the array, so the same array starts
	 * with a different label in each combo. With no file it is a one-slot array, so the combos
	 * show only that label.
	 */
	private String[] schemaElements;
	private Label inputLabel;

	/**
	 * Kept in step with faultComponentsList: each fault row adds its combo here and its composite
	 * there, and deleting a row removes both. createLastFaultComponents relies on the last entries
	 * of the two lists belonging to the same row.
	 */
	private List<ComboViewer> faultComboViewerList = new ArrayList<ComboViewer>();
	private List<Composite> faultComponentsList = new ArrayList<Composite>();
	private ScrolledComposite scrollComposite;
	private GridData scrollGD;

	public ResourceFileSchemaSection(DevKitResourceConfigPage resourceConfigPage) {
		this.resourceConfigPage = resourceConfigPage;
	}

	@Override
	public void buildSection(Composite parent) {
		createSchemaFileSection(parent);
		createSchemaViewer(parent);
		createSchemaFaultSection(parent);
	}

	private void createSchemaViewer(Composite parent) {
		schemaComposite = new Composite(parent, SWT.NONE);
		GridLayout inputOutputLayout = new GridLayout();
		schemaGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		schemaGD.grabExcessHorizontalSpace = true;
		inputOutputLayout.numColumns = 4;
		inputOutputLayout.makeColumnsEqualWidth = false;
		schemaComposite.setLayoutData(schemaGD);
		schemaComposite.setLayout(inputOutputLayout);

		inputLabel = new Label(schemaComposite, SWT.NONE);
		inputLabel.setText(Messages.CBResourceConfigPage_INPUT_LABEL);
		GridData firstColumn = new GridData();
		firstColumn.widthHint = 50;
		inputLabel.setLayoutData(firstColumn);
		inputComboViewer = new ComboViewer(schemaComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		inputComboViewer.setContentProvider(ArrayContentProvider.getInstance());
		inputComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof String) {
					return (String) element;
				}
				return super.getText(element);
			}
		});
		// The default input label is stored on the resource as null, so "no input" never reaches
		// the model as the label's text.
		inputComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.size() > 0) {
					String input = (String) selection.getFirstElement();
					DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
					if (Messages.CBResourceConfigPage_DEFAULT_INPUT.equals(input)) {
						currentlyResource.setInputName(null);
					} else {
						currentlyResource.setInputName(input);
					}
				}
			}
		});
		// Seeds the combo with only the default label, so it has a selection before any file is
		// parsed.
		inputComboViewer.setInput(new String[] { Messages.CBResourceConfigPage_DEFAULT_INPUT });
		inputComboViewer.getCombo().select(0);

		Label outptuLabel = new Label(schemaComposite, SWT.NONE);
		outptuLabel.setText(Messages.CBResourceConfigPage_OUTPUT_LABEL);
		GridData secondColumn = new GridData();
		secondColumn.widthHint = 50;
		secondColumn.horizontalIndent = 15;
		outptuLabel.setLayoutData(secondColumn);
		outputComboViewer = new ComboViewer(schemaComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		outputComboViewer.setContentProvider(ArrayContentProvider.getInstance());
		outputComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof String) {
					return (String) element;
				}
				return super.getText(element);
			}
		});
		// Same mapping as the input combo: choosing the default output label clears the output
		// name to null.
		outputComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.size() > 0) {
					String output = (String) selection.getFirstElement();
					DkResource currentResource = SelectionObjectProvider.INSTANCE.getResourceObject();
					if (Messages.CBResourceConfigPage_DEFAULT_OUTPUT.equals(output)) {
						currentResource.setOutputName(null);
					} else {
						currentResource.setOutputName(output);
					}
				}
			}
		});
		outputComboViewer.setInput(new String[] { Messages.CBResourceConfigPage_DEFAULT_OUTPUT });
		outputComboViewer.getCombo().select(0);

		// One GridData object is shared by both combos. verticalAlignment is set twice, and the
		// later value, BEGINNING, is the one that applies.
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.widthHint = 250;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.FILL;
		inputComboViewer.getControl().setLayoutData(gridData);
		outputComboViewer.getControl().setLayoutData(gridData);
	}

	private void createSchemaFaultSection(Composite parent) {
		// Fault rows sit in faultComposite inside a vertically scrolling area with a height hint
		// of 87. Its minimum size must be recomputed after every row change, or the scroll bar
		// will not match the content.
		scrollComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		faultComposite = new Composite(scrollComposite, SWT.NONE);
		scrollComposite.setMinSize(faultComposite.computeSize(-1, -1));
		scrollComposite.setContent(faultComposite);
		scrollGD = new GridData(GridData.FILL_HORIZONTAL);
		scrollGD.heightHint = 87;
		scrollComposite.setLayoutData(scrollGD);

		GridLayout faultLayout = new GridLayout();
		faultGD = new GridData();
		faultGD.grabExcessHorizontalSpace = true;
		faultLayout.makeColumnsEqualWidth = true;
		// Two equal columns, so fault rows wrap two to a line.
		faultLayout.numColumns = 2;
		faultComposite.setLayout(faultLayout);
		faultComposite.setLayoutData(faultGD);
	}

	/**
	 * Builds one fault row: a label, a fault combo, a delete button and an add button, in four
	 * columns. The two flags set whether each button is shown. Callers pass true for addBtnVisible
	 * only on the newest row, so a single add button always sits on the last row.
	 */
	private void createFaultComponent(String schemaFaultName, boolean addBtnVisible, boolean deleleBtnVisible) {
		final Composite faultComponents = new Composite(faultComposite, SWT.NONE);
		GridLayout componentLayout = new GridLayout();
		GridData faultComponentsGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		faultComponentsGD.verticalAlignment = GridData.BEGINNING;
		faultComponentsGD.grabExcessHorizontalSpace = true;
		faultComponentsGD.horizontalIndent = -5;
		faultComponentsGD.widthHint = 260;
		componentLayout.makeColumnsEqualWidth = false;
		componentLayout.numColumns = 4;
		faultComponents.setLayout(componentLayout);
		faultComponents.setLayoutData(faultComponentsGD);

		Label faultLabel = new Label(faultComponents, SWT.NONE);
		faultLabel.setText(Messages.CBResourceConfigPage_FAULT_LABEL);
		GridData faultLabelGD = new GridData();
		faultLabelGD.widthHint = 50;
		faultLabel.setLayoutData(faultLabelGD);
		final ComboViewer faultComboViewer = new ComboViewer(faultComponents, SWT.DROP_DOWN | SWT.READ_ONLY);
		faultComboViewer.setContentProvider(ArrayContentProvider.getInstance());
		faultComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof String) {
					return (String) element;
				}
				return super.getText(element);
			}
		});
		faultComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.size() > 0) {
					String faultName = (String) selection.getFirstElement();
					// Keeps the picked name under the key "faultName", so
					// updateComboViewerDataForEventSource can put it back after the combos are
					// refilled.
					faultComboViewer.setData("faultName", faultName);
				}

				// Revalidates on every change, so choosing a duplicate fault immediately blocks
				// page completion.
				resourceConfigPage.getControler().updatePageComplete(validateSection());
			}
		});
		// The row lists the current schemaElements, which begin with the default fault label after
		// initFaultComboViewer has run.
		faultComboViewer.setInput(schemaElements);
		faultComboViewer.getCombo().select(0);

		faultComboViewerList.add(faultComboViewer);
		GridData faultGridData = new GridData();
		faultGridData.grabExcessVerticalSpace = true;
		faultGridData.widthHint = 102;
		faultGridData.verticalAlignment = GridData.BEGINNING;
		faultComboViewer.getControl().setLayoutData(faultGridData);

		// A name taken from the model is both stored as data and shown. Otherwise the row shows
		// the default fault label and has no stored data.
		if (schemaFaultName != null && !schemaFaultName.isEmpty()) {
			faultComboViewer.setData("faultName", schemaFaultName);
			faultComboViewer.getCombo().setText(schemaFaultName);
		} else {
			faultComboViewer.getCombo().setText(Messages.CBResourceConfigPage_DEFAULT_FAULT);
		}

		faultComponentsList.add(faultComponents);

		final Button deleteFaultButton = new Button(faultComponents, SWT.PUSH);
		deleteFaultButton.setImage(BwDevKitPlugin.getImage("icons/delete.gif"));
		final GridData deleteButtonGD = new GridData();
		// exclude follows visibility, so a hidden delete button takes up no space in the row. The
		// add handler sets it back to false when it shows the button.
		deleteButtonGD.exclude = !deleleBtnVisible;
		deleteFaultButton.setLayoutData(deleteButtonGD);

		final Button addFaultButton = new Button(faultComponents, SWT.PUSH);
		addFaultButton.setImage(BwDevKitPlugin.getImage("icons/add.gif"));
		addFaultButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Moves the add button to a new row. For example, row 1 shows [combo, add];
				// clicking add leaves row 1 as [combo, delete] and creates row 2 as [combo,
				// delete, add]. This row is laid out again because its delete button was excluded
				// until now.
				createFaultComponent(null, true, true);
				deleteFaultButton.setVisible(true);
				deleteButtonGD.exclude = false;
				addFaultButton.setVisible(false);
				refreshComposite(faultComponents);
				scrollComposite.setMinSize(faultComposite.computeSize(-1, -1));
				refreshComposite(faultComposite);
				resourceConfigPage.getControler().updatePageComplete(validateSection());

			}
		});
		addFaultButton.setVisible(addBtnVisible);
		deleteFaultButton.setVisible(deleleBtnVisible);
		deleteFaultButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Removes this row from both lists and disposes it. createLastFaultComponents then
				// rebuilds the row that is now last, so it gets the add button back.
				faultComboViewerList.remove(faultComboViewer);
				faultComponents.dispose();
				faultComponentsList.remove(faultComponents);
				createLastFaultComponents();
				resourceConfigPage.getControler().updatePageComplete(validateSection());
				scrollComposite.setMinSize(faultComposite.computeSize(-1, -1));
				refreshComposite(faultComposite);
			}
		});

		refreshComposite(faultComponents);
		scrollComposite.setMinSize(faultComposite.computeSize(-1, -1));
		refreshComposite(faultComposite);
	}

	/**
	 * Rebuilds the last fault row with its shown text and an add button. The delete button is
	 * shown only if other rows remain. For example, after rows A, B, C lose C, A and B remain and
	 * B is rebuilt with add and delete. If only A remains, A is rebuilt with add but no delete.
	 */
	private void createLastFaultComponents() {
		// Expects at least one row in the list; with none, get(size - 1) throws
		// IndexOutOfBoundsException.
		ComboViewer lastFaultComboViewer = faultComboViewerList.get(faultComboViewerList.size() - 1);
		String lastFaultName = lastFaultComboViewer.getCombo().getText();
		faultComboViewerList.remove(lastFaultComboViewer);

		Composite lastFaultComponents = faultComponentsList.get(faultComponentsList.size() - 1);
		lastFaultComponents.dispose();
		faultComponentsList.remove(lastFaultComponents);
		if (faultComponentsList.size() == 0) {
			createFaultComponent(lastFaultName, true, false);
		} else {
			createFaultComponent(lastFaultName, true, true);
		}
	}

	/**
	 * Lays out the composite and then its parent, so a change in one row's size reaches the grid
	 * that holds the rows.
	 */
	private void refreshComposite(Composite composite) {
		composite.layout();
		composite.getParent().layout();
	}

	/**
	 * Three columns: the label, the path text field, and the browse button.
	 */
	private void createSchemaFileSection(Composite parent) {
		xsdUploadComposite = new Composite(parent, SWT.NONE);
		GridLayout xsdUploadLayout = new GridLayout();
		xsdUploadData = new GridData(GridData.FILL_HORIZONTAL);
		xsdUploadLayout.numColumns = 3;
		xsdUploadLayout.makeColumnsEqualWidth = false;
		xsdUploadComposite.setLayoutData(xsdUploadData);
		xsdUploadComposite.setLayout(xsdUploadLayout);

		Label configurationFileLabel = new Label(xsdUploadComposite, SWT.NONE);
		configurationFileLabel.setText(Messages.CBResourceConfigPage_XSD_FILE_LABEL);
		GridData firstColumn = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		firstColumn.widthHint = 150;
		configurationFileLabel.setLayoutData(firstColumn);

		xsdFileField = new Text(xsdUploadComposite, SWT.BORDER);
		GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
		secondColumn.widthHint = 300;
		xsdFileField.setLayoutData(secondColumn);
		// Runs on every edit. It revalidates and, if the path passes, stores it on the resource
		// when the schema type is file. A failing path resets all combos to their default labels.
		// A valid path is not parsed here; parsing happens only on Enter or after browsing.
		xsdFileField.addModifyListener(new ModifyListener() {

			public void modifyText(final ModifyEvent e) {
				DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
				boolean validateResult = validateSection();
				resourceConfigPage.getControler().updatePageComplete(validateResult);
				if (validateResult) {
					String xsdFile = xsdFileField.getText();
					if (currentlyResource != null
							&& Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE.equals(currentlyResource.getSchemaType())) {
						currentlyResource.setSchemaFile(xsdFile);
					}
				} else {
					initCombobiewersValue("");
				}
			}
		});

		xsdFileField.addKeyListener(new KeyListener() {

			public void keyReleased(final KeyEvent e) {
			}

			public void keyPressed(final KeyEvent e) {
				// Enter is the point where a typed path gets parsed, because parsing on every
				// keystroke would read the file once per character.
				if (e.keyCode == SWT.CR) {
					boolean validateResult = validateSection();
					if (validateResult) {
						initCombobiewersValue(xsdFileField.getText().trim());
					} else {
						initCombobiewersValue("");
					}
				}
			}
		});

		Button xsdFileBrowse = new Button(xsdUploadComposite, SWT.NONE);
		GridData browsegridData = new GridData(SWT.END, SWT.BEGINNING, false, false);
		xsdFileBrowse.setLayoutData(browsegridData);
		xsdFileBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				handleSchemaFile();
			}
		});
		xsdFileBrowse.setText(Messages.CBResourceConfigPage_XSD_FILE_BROWSER_LABEL);
	}

	/**
	 * Opens a dialog seeded with the current path and writes the choice into the field, which
	 * fires the modify listener. The combos are refilled only if the file exists and its last
	 * segment contains ".xsd" or ".wsdl". For example, "a/b/types.xsd" qualifies, while
	 * "a/b/types.txt" leaves the combos unchanged.
	 */
	protected void handleSchemaFile() {
		IPath path = browse(getXSDLocation(), true);
		if (path == null) {
			return;
		}

		String fileExtension = path.lastSegment();
		xsdFileField.setText(path.toString());
		if (path.toFile().exists() && (fileExtension.contains(".xsd") || fileExtension.contains(".wsdl"))) {
			initCombobiewersValue(path.toString());
		} else {
			return;
		}
	}

	private void initCombobiewersValue(String filePath) {
		// A null or empty path gives a one-slot array, so each combo lists only its default label.
		if (filePath != null && !"".equals(filePath)) {
			List<String> elementsTypes = buildElementsType(filePath);
			schemaElements = elementsTypes.toArray(new String[elementsTypes.size()]);
		} else {
			schemaElements = new String[1];
		}
		initInputComboViewer();
		initOutputComboViewer();
		initFaultComboViewer();
	}

	/**
	 * Picks a parser by testing the whole path string, trying ".xsd" before ".wsdl". A path
	 * containing neither returns null.
	 */
	private List<String> buildElementsType(String filePath) {
		List<String> elementsTypes = null;
		if (filePath.contains(".xsd")) {
			elementsTypes = XSDFileParser.getInstance().getXSDElementDeclarations(filePath);
		} else if (filePath.contains(".wsdl")) {
			elementsTypes = WSDLFileParser.loadAllElementsName(filePath);
		}
		return elementsTypes;
	}

	public IPath getXSDLocation() {
		// Whitespace is trimmed, and an empty result gives null, which validateSection treats as
		// "no file chosen".
		String text = xsdFileField.getText().trim();
		if (text.length() == 0) {
			return null;
		}
		IPath path = new Path(text);
		return path;
	}

	/**
	 * mustExist selects an open dialog rather than a save dialog. A path with more than one
	 * segment seeds the directory from all but its last segment, and a path with any segments
	 * seeds the file name from its last segment. Cancel returns null.
	 */
	private IPath browse(IPath path, boolean mustExist) {
		FileDialog dialog = new FileDialog(schemaComposite.getShell(), mustExist ? SWT.OPEN : SWT.SAVE);
		String[] extensions = { "*.xsd;*.wsdl" }; //$NON-NLS-1$
		dialog.setFilterExtensions(extensions);
		if (path != null) {
			if (path.segmentCount() > 1) {
				dialog.setFilterPath(path.removeLastSegments(1).toOSString());
			}
			if (path.segmentCount() > 0) {
				dialog.setFileName(path.lastSegment());
			}
		}
		String result = dialog.open();
		if (result == null) {
			return null;
		}
		return new Path(result);
	}

	@Override
	public boolean validateSection() {
		if (schemaComposite.isVisible()) {
			// for make sure the file path is valid, it is a real file.
			IPath xsdFile = getXSDLocation();
			if (xsdFile != null) {
				if (!xsdFile.toFile().exists() || xsdFile.segmentCount() == 0
						|| (!(xsdFile.lastSegment().contains(".xsd")) && !(xsdFile.lastSegment().contains(".wsdl")))) {
					resourceConfigPage.setMessage(null);
					resourceConfigPage.setErrorMessage(Messages.CBPluginConfigPage_VALIDATE_SCHEMA_PATH);
					return false;
				}
			}
		}

		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		if (currentlyResource != null && !currentlyResource.getResourceType().equals("Process Starter") //$NON-NLS-1$
				&& !currentlyResource.getResourceType().equals("Signal-In")) { //$NON-NLS-1$
			// the same fault must not be selected more than once
			for (int i = faultComboViewerList.size() - 1; i > 0; i--) {
				// Compares each row's text with every earlier row's text. For texts [X, Y, X], i=2
				// and j=0 match. Two rows that still show the default fault label also count as a
				// match.
				String faultValue = faultComboViewerList.get(i).getCombo().getText();
				if (faultValue != null) {
					for (int j = i - 1; j >= 0; j--) {
						if (faultValue.equals(faultComboViewerList.get(j).getCombo().getText())) {
							resourceConfigPage.setMessage(null);
							resourceConfigPage.setErrorMessage(Messages.CBPluginConfigPage_VALIDATE_MULTIPLE_FAULT);
							return false;
						}
					}
				}
			}
		}

		resourceConfigPage.setErrorMessage(null);
		resourceConfigPage.setMessage(null);
		return true;
	}

	@Override
	public void updateSectionVisiable(boolean isVisiable) {
		(schemaGD).exclude = !isVisiable;
		schemaComposite.setVisible(isVisiable);
		schemaComposite.getParent().layout();

		(faultGD).exclude = !isVisiable;
		faultComposite.setVisible(isVisiable);
		faultComposite.getParent().layout();

		(scrollGD).exclude = !isVisiable;
		scrollComposite.setVisible(isVisiable);

		(xsdUploadData).exclude = !isVisiable;
		xsdUploadComposite.setVisible(isVisiable);
		xsdUploadComposite.getParent().layout();
	}

	/**
	 * Only the input side and the fault rows are switched; the output label and combo stay
	 * enabled.
	 */
	public void updateSectionEnabledForEventSource(boolean isEnabled) {
		inputLabel.setEnabled(isEnabled);
		inputComboViewer.getControl().setEnabled(isEnabled);

		for (Composite composite : faultComponentsList) {
			for (Control control : composite.getChildren()) {
				control.setEnabled(isEnabled);
			}
		}
	}

	/**
	 * Refills the input and fault combos from schemaElements so each starts at its default label;
	 * the output combo is left as it is.
	 */
	public void initComboViewerDataForEventSource() {
		initInputComboViewer();
		initFaultComboViewer();
	}

	/**
	 * After a refill, restores the input name from the model unless it is empty or the default
	 * label. Each fault combo gets its stored "faultName" back, or the default label if it has
	 * none. Without a schema file the method returns without changing anything.
	 */
	public void updateComboViewerDataForEventSource() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		String schemaFile = currentlyResource.getSchemaFile();
		if (schemaFile == null || "".equals(schemaFile)) {
			return;
		}

		String inputName = currentlyResource.getInputName();
		if (inputName != null && !"".equals(inputName)
				&& !Messages.CBResourceConfigPage_DEFAULT_INPUT.equals(inputName)) {
			inputComboViewer.getCombo().setText(inputName);
		}
		for (ComboViewer comboViewer : faultComboViewerList) {
			String faultName = (String) comboViewer.getData("faultName");
			comboViewer.getCombo().setText(
					(faultName == null) ? Messages.CBResourceConfigPage_DEFAULT_FAULT : faultName);
		}
	}

	@Override
	public void updateSectionData() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE.equals(currentlyResource.getSchemaType())) {

			boolean isEventSource = false;
			if (currentlyResource.getResourceType().equals("Process Starter") //$NON-NLS-1$
					|| currentlyResource.getResourceType().equals("Signal-In")) { //$NON-NLS-1$
				isEventSource = true;
				SelectionObjectProvider.INSTANCE.getResourceObject().getSchemaFaults().clear();
			}

			String xsdFile = currentlyResource.getSchemaFile();
			String input = currentlyResource.getInputName();
			String output = currentlyResource.getOutputName();
			List<DkSchemaFault> faultList = currentlyResource.getSchemaFaults();

			if (Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE.equals(currentlyResource.getSchemaType())) {
				if (xsdFile != null && !xsdFile.isEmpty()) {
					xsdFileField.setText(xsdFile);
					List<String> elementsTypes = buildElementsType(xsdFile);
					schemaElements = elementsTypes.toArray(new String[elementsTypes.size()]);
				} else {
					xsdFileField.setText("");
					schemaElements = new String[1];
				}

				initInputComboViewer();
				// Input and output names are shown only when a schema file is known, since
				// otherwise the combos hold only default labels.
				if (input != null && !input.isEmpty() && xsdFile != null && !"".equals(xsdFile)) {
					inputComboViewer.getCombo().setText(input);
				}

				initOutputComboViewer();
				if (output != null && !output.isEmpty() && xsdFile != null && !"".equals(xsdFile)) {
					outputComboViewer.getCombo().setText(output);
				}

				// Old rows are disposed and both lists cleared before rebuilding.
				// initFaultComboViewer then finds no rows, so its only effect is putting the
				// default fault label in slot 0, which the new rows then list first.
				disposeOrignalFaultComponents();
				clearFaultUIData();
				initFaultComboViewer();
				if (faultList != null && !faultList.isEmpty()) {
					if (faultList.size() > 1) {
						for (int i = 0; i < faultList.size() - 1; i++) {
							createFaultComponent(faultList.get(i).getFaultValue(), false, true);
						}
						createFaultComponent(faultList.get(faultList.size() - 1).getFaultValue(), true, true);
					} else {
						createFaultComponent(faultList.get(faultList.size() - 1).getFaultValue(), true, false);
					}
				} else {
					createFaultComponent(null, true, false);
				}

				// Event sources get the input combo and fault rows disabled.
				updateSectionEnabledForEventSource(isEventSource ? false : true);
			}
		} else {
			// Any other schema type resets the section to an empty state.
			initSectionData();
		}
	}

	private void disposeOrignalFaultComponents() {
		// Every child of faultComposite is a fault row, so this removes all the rows.
		for (Control control : faultComposite.getChildren()) {
			if (!control.isDisposed()) {
				control.dispose();
			}
		}
	}

	private void clearFaultUIData() {
		faultComboViewerList.clear();
		faultComponentsList.clear();
	}

	private void initFaultComboViewer() {
		// Slot 0 is overwritten in the shared array. Because initCombobiewersValue calls this
		// last, rows created afterwards also start with the default fault label.
		schemaElements[0] = Messages.CBResourceConfigPage_DEFAULT_FAULT;
		for (ComboViewer viewer : faultComboViewerList) {
			viewer.getCombo().removeAll();
			viewer.add(schemaElements);
			viewer.getCombo().select(0);
		}
	}

	private void initOutputComboViewer() {
		outputComboViewer.getCombo().removeAll();
		schemaElements[0] = Messages.CBResourceConfigPage_DEFAULT_OUTPUT;
		outputComboViewer.add(schemaElements);
		outputComboViewer.getCombo().select(0);
	}

	private void initInputComboViewer() {
		inputComboViewer.getCombo().removeAll();
		schemaElements[0] = Messages.CBResourceConfigPage_DEFAULT_INPUT;
		inputComboViewer.add(schemaElements);
		inputComboViewer.getCombo().select(0);
	}

	@Override
	public void initSectionData() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		disposeOrignalFaultComponents();
		clearFaultUIData();
		createFaultComponent(null, true, false);
		initCombobiewersValue("");
		if (currentlyResource != null
				&& Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE.equals(currentlyResource.getSchemaType())) {
			boolean isEventSource = false;
			if (currentlyResource.getResourceType().equals("Process Starter") //$NON-NLS-1$
					|| currentlyResource.getResourceType().equals("Signal-In")) { //$NON-NLS-1$
				isEventSource = true;
			}
			updateSectionEnabledForEventSource(isEventSource ? false : true);
		}
		if (xsdFileField.getText() != null && !"".equals(xsdFileField.getText())) {
			xsdFileField.setText("");
		}
	}

	/**
	 * Writes the widgets back into the model. Default labels are stored as "", while the combo
	 * listeners store null. Faults are rebuilt from scratch and skip rows left at the default
	 * label; event sources get none. A non-empty path is not written here, because the modify
	 * listener already stores it. For the NONE and CODE schema types, all schema fields are
	 * cleared and the schema reference is set to "NONE".
	 */
	public void syncResourceSchemaData() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE.equals(currentlyResource.getSchemaType())) {
			if (xsdFileField.getText() == null || "".equals(xsdFileField.getText())) {
				currentlyResource.setSchemaFile("");
			}

			if (Messages.CBResourceConfigPage_DEFAULT_INPUT.equals(inputComboViewer.getCombo().getText())) {
				currentlyResource.setInputName("");
			} else {
				currentlyResource.setInputName(inputComboViewer.getCombo().getText());
			}

			if (Messages.CBResourceConfigPage_DEFAULT_OUTPUT.equals(outputComboViewer.getCombo().getText())) {
				currentlyResource.setOutputName("");
			} else {
				currentlyResource.setOutputName(outputComboViewer.getCombo().getText());
			}

			currentlyResource.getSchemaFaults().clear();
			if (!currentlyResource.getResourceType().equals("Process Starter") //$NON-NLS-1$
					&& !currentlyResource.getResourceType().equals("Signal-In")) { //$NON-NLS-1$
				for (ComboViewer faultComboViewer : faultComboViewerList) {
					if (!Messages.CBResourceConfigPage_DEFAULT_FAULT.equals(faultComboViewer.getCombo().getText())) {
						DkSchemaFault schemaFault = DevkitFactory.eINSTANCE.createDkSchemaFault();
						schemaFault.setFaultValue(faultComboViewer.getCombo().getText());
						currentlyResource.getSchemaFaults().add(schemaFault);
					}
				}
			}
		} else if (Messages.CBResourceConfigPage_SCHEMA_TYPE_NONE.equals(currentlyResource.getSchemaType())
				|| Messages.CBResourceConfigPage_SCHEMA_TYPE_CODE.equals(currentlyResource.getSchemaType())) {
			currentlyResource.setSchemaFile("");
			currentlyResource.setSchemaReferenced("NONE");
			currentlyResource.setInputName("");
			currentlyResource.setOutputName("");
			currentlyResource.getSchemaFaults().clear();
		}
	}
}
