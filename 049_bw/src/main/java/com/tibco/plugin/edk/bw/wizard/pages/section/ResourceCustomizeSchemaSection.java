/*
 * Builds the wizard section where a resource's input, output and fault schema elements are
 * defined. Each element is created or edited through a schema element dialog, and the result is
 * stored in the DkSchema that the data model keeps under the resource's name. A six-column grid
 * holds an input slot and an output slot, then one fault slot per fault plus a trailing empty slot
 * for adding another. Each slot shows either its create button or a link with a delete icon.
 * buildSection must run before any other method, because they all use the widgets it creates.
 * syncResourceSchemaData copies the names shown in the links back onto the DkResource.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.bw.design.field.dialogs.SchemaCreationStrategy;
import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.schema.SchemaReader;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.dialog.DevKitSimpleSchemaElementCreationDialog;
import com.tibco.plugin.edk.bw.wizard.pages.section.dialog.SchemaStrategy;
import com.tibco.plugin.edk.bw.wizard.utils.SequenceNameGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class ResourceCustomizeSchemaSection implements ResourceConfigSection {

	/**
	 * Constructor
	 * 
	 * @param configPage
	 */
	public ResourceCustomizeSchemaSection(
			DevKitResourceConfigPage configPage, DkDataModel dataModel) {
		this.resourceConfigPage = configPage;
		this.dataModel = dataModel;
		// Supplies the fault name sequence with a prefix of the latest resource name plus "Fault".
		// The names already shown in fault links are listed as existing objects. Empty slots are
		// skipped, so the trailing add slot never counts as a taken name.
		namegeGenerator = new SequenceNameGenerator() {
			@Override
			public String getPrefixName() {
				return resourceConfigPage.getControler().getLatestResourceName()
						+ "Fault";
			}

			@Override
			public String getObjectName(Object obj) {
				return (String) obj;
			}

			@Override
			public List<? extends Object> getExistingObjects() {
				List<String> fautNameList = new ArrayList<String>();
				String faultName = null;
				for (Link link : faultLinkList) {
					faultName = getElementName(link.getText());
					if (faultName != null && !faultName.isEmpty()) {
						fautNameList.add(faultName);
					}
				}
				return fautNameList;
			}
		};

	}

	/**
	 * Owning page; gives access to the controller that reports the latest resource name and
	 * collects page-complete updates.
	 */
	private DevKitResourceConfigPage resourceConfigPage = null;

	private DkDataModel dataModel = null;

	private Composite newSchemaLabelComposite = null;

	private GridData newSchemaGD = null;

	private Composite buttonsComposite = null;

	private GridData buttonGD = null;

	/**
	 * Schema of the resource being edited. It stays null until updateSectionData or
	 * loadCurrentDKSchema finds or creates it, and listeners read it without a null check.
	 */
	private DkSchema currentDkSchema = null;

	private Link schemaInputLink = null;

	private Label deleteInput = null;

	private Button inputButton;

	private Link schemaOutputLink = null;

	private Label deleteOutput = null;

	private Button outputButton = null;

	private GridData schemaInputLabelGD = null;

	private GridData deleteInputLabelGD = null;

	private GridData inputButtonGD = null;

	private GridData deleteOutputLabelGD = null;

	private GridData outputButtonGD = null;

	private GridData schemaOutputLabelGD = null;

	/**
	 * One link per fault slot, in creation order, including the trailing empty slot. Validation
	 * and syncing read fault names from these link texts, not from the schema.
	 */
	private List<Link> faultLinkList = new ArrayList<Link>();

	private SequenceNameGenerator namegeGenerator = null;

	/**
	 * Creates the static part of the section: a label row, then a six-column composite whose first
	 * six children are the input link, input delete icon, input button, output link, output delete
	 * icon and output button. Fault slots are appended after them, and the index-6 loops elsewhere
	 * rely on this exact child order.
	 */
	public void buildSection(Composite parent) {
		this.newSchemaLabelComposite = new Composite(parent, SWT.NONE);
		GridLayout Layout = new GridLayout();
		Label newSchemaLabel = new Label(newSchemaLabelComposite, SWT.NONE);
		newSchemaGD = new GridData();
		newSchemaLabelComposite.setLayout(Layout);
		newSchemaLabelComposite.setLayoutData(newSchemaGD);
		newSchemaLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		newSchemaLabel
				.setText(Messages.CBResourceConfigPage_NEW_SCHEMA_LABEL);

		buttonsComposite = new Composite(parent, SWT.NONE);
		buttonGD = new GridData();
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 6;
		gridLayout.makeColumnsEqualWidth = false;
		buttonsComposite.setLayout(gridLayout);
		buttonsComposite.setLayoutData(buttonGD);

		// initial "Input" Schema Element
		schemaInputLink = new Link(buttonsComposite, SWT.NONE);
		schemaInputLabelGD = new GridData(GridData.FILL_HORIZONTAL);
		schemaInputLabelGD.widthHint = 80;
		schemaInputLink.setText("");
		schemaInputLink.setVisible(false);
		schemaInputLink.setLayoutData(schemaInputLabelGD);
		schemaInputLabelGD.exclude = true;
		// Clicking the input link edits the existing element with a default strategy. Only the
		// schema element and the link text change here; the resource's input name is copied from
		// the link later by syncResourceSchemaData.
		schemaInputLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DevKitSimpleSchemaElementCreationDialog dialog = new DevKitSimpleSchemaElementCreationDialog(
						schemaInputLink.getShell());
				if (currentDkSchema.getInputElement() != null) {
					dialog.setData(currentDkSchema.getInputElement());
				}
				SchemaCreationStrategy schemaCreationStrategy = new SchemaStrategy();

				if (schemaCreationStrategy != null)
					dialog.setSchemaCreationStrategy(schemaCreationStrategy);
				if (dialog.open() == Window.OK) {
					currentDkSchema
							.setInputElement(updateNewElement(dialog));
					updateInputControlsVisiable(false);
					schemaInputLink.setText("<A>"
							+ currentDkSchema.getInputElement()
									.getName() + "</A>");
				}
			}
		});

		// initial "Delete from Input" Label
		deleteInput = new Label(buttonsComposite, SWT.LEFT);
		deleteInput.setImage(BwDevKitPlugin.getImage("icons/delete.gif"));
		deleteInputLabelGD = new GridData(GridData.FILL_HORIZONTAL);
		deleteInputLabelGD.widthHint = 100;
		deleteInputLabelGD.exclude = true;
		deleteInput.setToolTipText(Messages.CBResourceConfigPage_CONFIG_SCHEMA_DELETE_INPUT_LABEL);
		deleteInput.setLayoutData(deleteInputLabelGD);
		deleteInput.setVisible(false);
		deleteInput.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {

			}

			@Override
			public void mouseDown(MouseEvent e) {
				DkResource currentResource = SelectionObjectProvider.INSTANCE
						.getResourceObject();
				updateInputControlsVisiable(true);
				schemaInputLink.setText("");
				currentResource.setInputName("");
				currentDkSchema.setInputElement(null);
			}

			@Override
			public void mouseUp(MouseEvent e) {

			}

		});

		// Spans two columns; the link and delete icon take one column each. Whichever of the two
		// is shown, the input slot fills two of the six columns.
		inputButton = new Button(buttonsComposite, SWT.PUSH);
		inputButton.setText(getButtonLabel(Messages.CBResourceConfigPage_INPUT_LABEL));
		inputButtonGD = new GridData();
		inputButtonGD.widthHint = 150;
		inputButtonGD.horizontalSpan = 2;
		inputButton.setLayoutData(inputButtonGD);
		// Creates a new input element. The strategy receives the project alias, latest resource
		// name and "Input", and createSchema is called before the dialog opens. After OK,
		// loadCurrentDKSchema guarantees currentDkSchema is non-null before the element is stored.
		inputButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DevKitSimpleSchemaElementCreationDialog dialog = new DevKitSimpleSchemaElementCreationDialog(
						inputButton.getShell());

				SchemaCreationStrategy schemaCreationStrategy = new SchemaStrategy(
						dataModel.getProjectAlias(), resourceConfigPage
								.getControler().getLatestResourceName(),
						"Input");
				if (schemaCreationStrategy != null)
					dialog.setSchemaCreationStrategy(schemaCreationStrategy);
				dialog.createSchema();
				if (dialog.open() == Window.OK) {
					loadCurrentDKSchema();
					DkResource currentResource = SelectionObjectProvider.INSTANCE
							.getResourceObject();
					updateInputControlsVisiable(false);

					currentDkSchema.setInputElement(updateNewElement(dialog));
					schemaInputLink.setText("<A>"
							+ currentDkSchema.getInputElement().getName()
							+ "</A>");
					currentResource.setInputName(currentDkSchema
							.getInputElement().getName());
				}
			}
		});

		// initial "Output" Schema Element
		schemaOutputLink = new Link(buttonsComposite, SWT.NONE);
		schemaOutputLabelGD = new GridData(GridData.FILL_HORIZONTAL);
		schemaOutputLabelGD.widthHint = 80;
		schemaOutputLink.setText("");
		schemaOutputLink.setVisible(false);
		schemaOutputLink.setLayoutData(schemaOutputLabelGD);
		schemaOutputLabelGD.exclude = true;
		schemaOutputLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DevKitSimpleSchemaElementCreationDialog dialog = new DevKitSimpleSchemaElementCreationDialog(
						schemaOutputLink.getShell());
				if (currentDkSchema.getOutputElement() != null) {
					dialog.setData(currentDkSchema.getOutputElement());
				}
				SchemaCreationStrategy schemaCreationStrategy = new SchemaStrategy();

				if (schemaCreationStrategy != null)
					dialog.setSchemaCreationStrategy(schemaCreationStrategy);
				if (dialog.open() == Window.OK) {
					currentDkSchema
							.setOutputElement(updateNewElement(dialog));
					// initOutputElement blanks the link text, so the new name must be written
					// after this call, not before.
					initOutputElement(false);
					schemaOutputLink.setText("<A>"
							+ currentDkSchema.getOutputElement()
									.getName() + "</A>");
				}
			}
		});
		// initial "Delete from Output" Label
		deleteOutput = new Label(buttonsComposite, SWT.LEFT);
		deleteOutput.setImage(BwDevKitPlugin.getImage("icons/delete.gif"));
		deleteOutput.setToolTipText(Messages.CBResourceConfigPage_CONFIG_SCHEMA_DELETE_OUTPUT_LABEL);
		deleteOutputLabelGD = new GridData(GridData.FILL_HORIZONTAL);
		deleteOutputLabelGD.widthHint = 100;
		deleteOutputLabelGD.exclude = true;
		deleteOutput.setLayoutData(deleteOutputLabelGD);
		deleteOutput.setVisible(false);
		deleteOutput.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {

			}

			// Restores the output create button and clears both the schema element and the
			// resource's output name.
			@Override
			public void mouseDown(MouseEvent e) {
				DkResource currentResource = SelectionObjectProvider.INSTANCE
						.getResourceObject();
				initOutputElement(true);
				currentDkSchema.setOutputElement(null);
				currentResource.setOutputName("");
			}

			@Override
			public void mouseUp(MouseEvent e) {

			}
		});

		outputButton = new Button(buttonsComposite, SWT.PUSH);
		outputButton.setText(getButtonLabel(Messages.CBResourceConfigPage_OUTPUT_LABEL));
		outputButtonGD = new GridData();
		outputButtonGD.widthHint = 150;
		outputButtonGD.horizontalSpan = 2;
		outputButton.setLayoutData(outputButtonGD);
		
		// Same flow as the input button, using "Output" as the strategy's third argument.
		// loadCurrentDKSchema runs before the element is stored so a missing schema is created
		// first.
		outputButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DevKitSimpleSchemaElementCreationDialog dialog = new DevKitSimpleSchemaElementCreationDialog(
						outputButton.getShell());
				SchemaCreationStrategy schemaCreationStrategy = new SchemaStrategy(
						dataModel.getProjectAlias(), resourceConfigPage
								.getControler().getLatestResourceName(),
						"Output");
				if (schemaCreationStrategy != null)
					dialog.setSchemaCreationStrategy(schemaCreationStrategy);

				dialog.createSchema();
				if (dialog.open() == Window.OK) {
					DkResource currentResource = SelectionObjectProvider.INSTANCE
							.getResourceObject();
					
					loadCurrentDKSchema();
					currentDkSchema
							.setOutputElement(updateNewElement(dialog));
					initOutputElement(false);
					schemaOutputLink.setText("<A>"
							+ currentDkSchema.getOutputElement()
									.getName() + "</A>");
					currentResource.setOutputName(currentDkSchema
							.getOutputElement().getName());
				}
			}
		});
	}

	/**
	 * Adds one fault slot: link, delete icon and button, created in that order as three more
	 * children of the grid. faultBtnVisible shows the add button; deleteBtnVisible shows the link
	 * and delete icon. Existing faults use (name, false, true) and the empty add slot uses (null,
	 * true, false). isEventSource disables the add button.
	 */
	private void createFaultComponents(String schemaFaultName,
			boolean faultBtnVisible, boolean deleteBtnVisible , boolean isEventSource) {

		final Link schemaFaultLink = new Link(buttonsComposite, SWT.NONE);
		GridData schemaFaultLabelGD = new GridData();
		schemaFaultLabelGD.widthHint = 80;
		schemaFaultLink.setLayoutData(schemaFaultLabelGD);
		schemaFaultLabelGD.exclude = true;
		faultLinkList.add(schemaFaultLink);
		final Label deleteFault = new Label(buttonsComposite, SWT.LEFT);
		deleteFault.setImage(BwDevKitPlugin.getImage("icons/delete.gif"));
		GridData deleteFaultLabelGD = new GridData(GridData.FILL_HORIZONTAL);
		deleteFaultLabelGD.widthHint = 100;
		deleteFaultLabelGD.exclude = true;
		deleteFault.setToolTipText(Messages.CBResourceConfigPage_CONFIG_SCHEMA_DELETE_FAULT_LABEL);
		deleteFault.setLayoutData(deleteFaultLabelGD);

		final Button faultButton = new Button(buttonsComposite, SWT.PUSH);
		faultButton.setText(getButtonLabel(Messages.CBResourceConfigPage_FAULT_LABEL));
		GridData faultButtonGD = new GridData();
		faultButtonGD.widthHint = 150;
		faultButtonGD.horizontalSpan = 2;
		faultButton.setLayoutData(faultButtonGD);
		faultButton.setEnabled(!isEventSource);
		
		if (schemaFaultName != null && !schemaFaultName.isEmpty()) {
			schemaFaultLink.setText("<A>" + schemaFaultName + "</A>");
		} else {
			schemaFaultLink.setText("");
		}

		faultButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				DevKitSimpleSchemaElementCreationDialog dialog = new DevKitSimpleSchemaElementCreationDialog(
						faultButton.getShell());
				// The fault element name comes from the name generator, so a new fault starts with
				// a name built from the resource name plus "Fault".
				SchemaCreationStrategy schemaCreationStrategy = new SchemaStrategy(
						dataModel.getProjectAlias(), "",
						namegeGenerator.generateNewName());
				if (schemaCreationStrategy != null)
					dialog.setSchemaCreationStrategy(schemaCreationStrategy);

				dialog.createSchema();
				// After OK the element joins the schema's fault list. The visibility flags are
				// inverted: this slot was built as an add slot (true, false), so it now hides its
				// button and shows the link and delete icon. A fresh empty add slot is appended,
				// which keeps exactly one add button at the end, and duplicates are revalidated.
				if (dialog.open() == Window.OK) {
					loadCurrentDKSchema();
					XSDElementDeclaration newFaultElement = updateNewElement(dialog);
					currentDkSchema.getFaultElements().add(newFaultElement);
					schemaFaultLink.setText("<A>" + newFaultElement.getName()
							+ "</A>");
					faultButton.setVisible(!faultBtnVisible);
					faultButtonGD.exclude = faultBtnVisible;
					schemaFaultLink.setVisible(!deleteBtnVisible);
					deleteFault.setVisible(!deleteBtnVisible);
					schemaFaultLabelGD.exclude = deleteBtnVisible;
					deleteFaultLabelGD.exclude = deleteBtnVisible;
					schemaFaultLink.getParent().layout(false);
					
					// Recursive call adds the next empty slot at the end of the grid. Its own
					// listeners will flip it in the same way once it is used.
					createFaultComponents(null, true, false,false);
					refreshComposite();
					resourceConfigPage.getControler().updatePageComplete(validateSection());
				}
			}
		});
		
		// Edits an existing fault. The matching declaration is found by comparing each fault's
		// name with the link text; if several match, the last one is the one replaced.
		schemaFaultLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DevKitSimpleSchemaElementCreationDialog dialog = new DevKitSimpleSchemaElementCreationDialog(
						schemaFaultLink.getShell());
				
				// The name before editing, cut from between the link tags, is compared after OK so
				// validation runs only when the name actually changed.
				String faultElementName = schemaFaultLink
						.getText().substring(
								schemaFaultLink.getText()
										.indexOf(">") + 1,
								schemaFaultLink.getText().lastIndexOf(
										"<"));
				XSDElementDeclaration deleteFaultElement = null;
				for (XSDElementDeclaration faultElement : currentDkSchema
						.getFaultElements()) {
					if (faultElement.getName().equals(
							getElementName(schemaFaultLink.getText()))) {
						dialog.setData(faultElement);
						deleteFaultElement = faultElement;
					}
				}
				SchemaCreationStrategy schemaCreationStrategy = new SchemaStrategy();

				if (schemaCreationStrategy != null)
					dialog.setSchemaCreationStrategy(schemaCreationStrategy);
				// Replaces rather than edits the declaration: the old one is removed and the
				// dialog's result is added at the end of the fault list.
				if (dialog.open() == Window.OK) {
					currentDkSchema.getFaultElements().remove(deleteFaultElement);
					XSDElementDeclaration newFaultElement = updateNewElement(dialog);
					currentDkSchema.getFaultElements().add(newFaultElement);
					schemaFaultLink.setText("<A>"
							+ newFaultElement.getName() + "</A>");
					if (!faultElementName.equals(newFaultElement.getName()))
						resourceConfigPage.getControler().updatePageComplete(validateSection());
				}
			}
		});

		// Removes the fault whose name matches the link, and its link from faultLinkList.
		// Validation runs before the widgets are disposed, while it only sees the remaining links.
		// The three slot widgets are then disposed and the grid is relaid.
		deleteFault.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {

			}

			@Override
			public void mouseDown(MouseEvent e) {
				XSDElementDeclaration deleteFaultElement = null;
				for (XSDElementDeclaration faultElement : currentDkSchema
						.getFaultElements()) {
					if (faultElement.getName().equals(getElementName(schemaFaultLink.getText()))) {
						deleteFaultElement = faultElement;
					}
				}
				currentDkSchema.getFaultElements().remove(deleteFaultElement);
				faultLinkList.remove(schemaFaultLink);
				resourceConfigPage.getControler().updatePageComplete(validateSection());
				schemaFaultLink.dispose();
				faultButton.dispose();
				deleteFault.dispose();
				refreshComposite();
			}

			@Override
			public void mouseUp(MouseEvent e) {

			}

		});

		// Applies the initial flags. Excluded controls take no grid cell, so a slot shows either
		// its button or its link and delete icon.
		faultButton.setVisible(faultBtnVisible);
		faultButtonGD.exclude = !faultBtnVisible;
		schemaFaultLink.setVisible(deleteBtnVisible);
		deleteFault.setVisible(deleteBtnVisible);
		schemaFaultLabelGD.exclude = !deleteBtnVisible;
		deleteFaultLabelGD.exclude = !deleteBtnVisible;
		schemaFaultLink.getParent().layout(false);

		refreshComposite();
	}
	
	@Override
	public boolean validateSection() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		if (currentlyResource != null && !currentlyResource.getResourceType().equals("Process Starter") && !currentlyResource.getResourceType().equals("Signal-In")) {
			for (int i=faultLinkList.size()-1;i>0;i--) {
				String faultValue = getElementName(faultLinkList.get(i).getText());
				if (faultValue != null && !faultValue.isEmpty()) {
					for (int j=i-1;j>=0;j--) {
						if (faultValue.equals(getElementName(faultLinkList.get(j).getText()))) {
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
	
	/**
	 * Drops the final character of the message; for example, a six-character text becomes its
	 * first five characters.
	 */
	private String getButtonLabel(String value){
		return value.substring(0,value.length()-1);
	}
	
	 /**
	  * Enables or disables the input button, the input link and every fault control, meaning all
	  * children from index 6 onward. The output controls at indexes 3 to 5 are left as they are.
	  */
	 public void updateSectionEnabledForEventSource(boolean isEnabled){
		 inputButton.setEnabled(isEnabled);
		 schemaInputLink.setEnabled(isEnabled);
		 for(int i = 6 ; i < buttonsComposite.getChildren().length ; i++){
			 buttonsComposite.getChildren()[i].setEnabled(isEnabled);
		 }
	 }
	 
	/**
	 * Hides or shows the whole section. exclude on both composites' layout data frees their space
	 * in the parent, and the parent is relaid after each change.
	 */
	public void updateSectionVisiable(boolean isVisiable) {
		newSchemaGD.exclude = !isVisiable;
		newSchemaLabelComposite.setVisible(isVisiable);
	    newSchemaLabelComposite.getParent().layout();

		buttonGD.exclude = !isVisiable;
		buttonsComposite.setVisible(isVisiable);
		buttonsComposite.getParent().layout();
	}

	/**
	 * true shows the input create button; false shows the link and delete icon instead. The layout
	 * call makes the exclude changes take effect.
	 */
	protected void updateInputControlsVisiable(boolean isVisiable) {
		inputButton.setVisible(isVisiable);
		inputButtonGD.exclude = !isVisiable;
		schemaInputLink.setVisible(!isVisiable);
		deleteInput.setVisible(!isVisiable);
		schemaInputLabelGD.exclude = isVisiable;
		deleteInputLabelGD.exclude = isVisiable;
		schemaInputLink.getParent().layout(false);
	}

	/**
	 * Refreshes the section from the model for the selected resource. Only the editor schema type
	 * is handled here; any other type resets the section. "Process Starter" and "Signal-In"
	 * resources count as event sources and get their input and fault buttons disabled.
	 */
	public void updateSectionData() {
		
		DkResource currentResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(currentResource
				.getSchemaType())) {
			boolean isEventSource = false;
			if(currentResource.getResourceType().equals("Process Starter") || currentResource.getResourceType().equals("Signal-In")){
				isEventSource = true;
			}
			updateSectionEnabledForEventSource(!isEventSource);
			// When an existing project is being edited and this resource has no schema entry yet,
			// the schema is read from the resource's schema file, if one is set, and registered in
			// the model. Later calls then find it there.
			if (!dataModel.isFirstTimeCreate()
					&& getCurrentlyDkResourceSchema(currentResource
							.getResourceName()) == null) {
				if (currentResource.getSchemaFile() != null && !"".equals(currentResource.getSchemaFile())) {
					 currentDkSchema = SchemaReader
							.getInstance().loadDKScheamInfo(
									currentResource, dataModel);
					dataModel.getDkResourceSchemas().add(
							DkModelUtils.createDkResourceSchema(
									currentResource.getResourceName(),
									currentDkSchema));
				} 
			}
			// If there has already had a related schema with it.
			currentDkSchema = DkModelUtils.getDkSchema(dataModel,
					currentResource.getResourceName());
			if (currentDkSchema != null && currentDkSchema.getInputElement() != null) {
				initInputElemnt(isEventSource,false);
				schemaInputLink.setText("<A>"
						+ currentDkSchema.getInputElement().getName()
						+ "</A>");
			} else {
				initInputElemnt(isEventSource,true);
			}

			if (currentDkSchema != null
					&& currentDkSchema.getOutputElement() != null) {
				initOutputElement(false);
				schemaOutputLink.setText("<A>"
						+ currentDkSchema.getOutputElement().getName()
						+ "</A>");
			} else {
				initOutputElement(true);
			}

			// Existing faults are rebuilt from scratch, one shown slot each, followed by the empty
			// add slot. initFaultUIData first removes the old slots so they are not duplicated.
			if (currentDkSchema != null
					&& !currentDkSchema.getFaultElements().isEmpty()) {
				initFaultUIData();
				for (XSDElementDeclaration fault : currentDkSchema
						.getFaultElements()) {
					createFaultComponents(fault.getName(), false, true,isEventSource);
				}
				createFaultComponents(null, true, false,isEventSource);
			} else {
				initFaultElement(true ,false,isEventSource);
			}
		} else {
			initSectionData();
		}
	}

	/**
	 * Disposes every grid child after the first six, which are the fixed input and output
	 * controls. The array from getChildren is a snapshot, so disposing does not shift the indexes
	 * being walked.
	 */
	private void dispositeFaultComponents() {
		List<Control> faultComponentsList = Arrays.asList(buttonsComposite
				.getChildren());
		for (int i = 6; i < faultComponentsList.size(); i++) {
			faultComponentsList.get(i).dispose();
		}
	}

	/**
	 * Clears all fault slots and adds a single one with the given flags.
	 */
	private void initFaultElement(boolean faultBtnVisible , boolean deleteBtnVisible,boolean isEventSource) {
		initFaultUIData();
		createFaultComponents(null, faultBtnVisible,deleteBtnVisible,isEventSource);
	}

	/**
	 * true shows the output create button and hides the link and delete icon; false does the
	 * reverse. Both paths blank the link text, so callers set a name afterwards.
	 */
	private void initOutputElement(boolean isVisiable) {
		outputButton.setVisible(isVisiable);
		outputButtonGD.exclude = !isVisiable;
		// initial "Output" Request Schema Element
		schemaOutputLink.setText("");
		schemaOutputLink.setVisible(!isVisiable);
		deleteOutput.setVisible(!isVisiable);
		schemaOutputLabelGD.exclude = isVisiable;
		deleteOutputLabelGD.exclude = isVisiable;
		schemaOutputLink.getParent().layout(false);
	}

	/**
	 * The input button is disabled for event sources. The slot's visibility is then set and the
	 * link text is blanked; callers write the element name afterwards.
	 */
	private void initInputElemnt(boolean isEventSource,boolean isVisiable) {
		if(isEventSource){
			inputButton.setEnabled(false);
		}else{
			inputButton.setEnabled(true);
		}
		updateInputControlsVisiable(isVisiable);
		schemaInputLink.setText("");
	}

	/**
	 * Resets the section to empty: button states are refreshed for event sources, one enabled
	 * fault add slot is shown, and the input and output create buttons are shown.
	 */
	public void initSectionData() {
		// initial "Input" Schema Element
		initEventSourceControls();
		initFaultElement(true , false , false);
		initInputElemnt(false,true);
		initOutputElement(true);
	}

	/**
	 * Applies the event-source enablement only when a resource is selected and it uses the editor
	 * schema type.
	 */
	private void initEventSourceControls() {
		DkResource currentResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		if (currentResource != null && Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(currentResource
				.getSchemaType())) {
			boolean isEventSource = false;
			if(currentResource.getResourceType().equals("Process Starter") || currentResource.getResourceType().equals("Signal-In")){
				isEventSource = true;
			}
			updateSectionEnabledForEventSource(!isEventSource);
		}
	}

	/**
	 * Resets the input slot and leaves one fault add slot whose button is disabled, as event
	 * sources take no faults.
	 */
	public void initEventSourceData() {
		// initial "Input" Schema Element
		initInputElemnt(false,true);
		initFaultElement(true , false,true);
		buttonsComposite.getParent().layout();
	}
	
	/**
	 * Restores the links from the input and output names stored on the resource rather than from
	 * the schema. Fault slots come from the current schema, which loadCurrentDKSchema creates if
	 * missing, so the loop never sees a null schema.
	 */
	public void updateEventSourceData(){
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		String inputName = currentlyResource.getInputName();
		if(inputName != null && !"".equals(inputName)){
			initInputElemnt(false,false);
			schemaInputLink.setText("<A>" + inputName + "</A>");
		}
		
		String outputName = currentlyResource.getOutputName();
		if(outputName != null && !"".equals(outputName)){
			initOutputElement(false);
			schemaOutputLink.setText("<A>" + outputName + "</A>");
		}
		initFaultUIData();
		loadCurrentDKSchema();
		for (XSDElementDeclaration faultElementDeclaration : currentDkSchema.getFaultElements()) {
			createFaultComponents(faultElementDeclaration.getName(), false, true,false);
		}
		createFaultComponents(null, true, false,false);
	}

	/**
	 * The dialog returns either an element or a whole schema. For a schema, the first element
	 * declaration that the schema itself contains is taken. Any other data, or a schema with no
	 * such element, gives null.
	 */
	protected XSDElementDeclaration updateNewElement(
			DevKitSimpleSchemaElementCreationDialog dialog) {
		Object obj = dialog.getData();
		XSDElementDeclaration newXSDElement = null;
		if (obj instanceof XSDElementDeclaration) {
			newXSDElement = (XSDElementDeclaration) obj;
		} else if (obj instanceof XSDSchema) {
			XSDSchema schema = (XSDSchema) obj;
			EList<XSDElementDeclaration> elements = schema
					.getElementDeclarations();
			for (int i = 0; i < elements.size(); i++) {
				XSDElementDeclaration xsdElement = elements
						.get(i);
				if (schema.contains(xsdElement)) {
					newXSDElement = xsdElement;
					break;
				}
			}
		}
		return newXSDElement;
	}

	/**
	 * Looks up the schema for the latest resource name. If there is none, an empty one is created
	 * and registered, so currentDkSchema is always non-null afterwards.
	 */
	private void loadCurrentDKSchema() {
		String resourceName = resourceConfigPage.getControler()
				.getLatestResourceName();
		currentDkSchema = DkModelUtils.getDkSchema(dataModel, resourceName);
		if (currentDkSchema == null) {
			currentDkSchema = DevkitFactory.eINSTANCE.createDkSchema();
			dataModel.getDkResourceSchemas().add(
					DkModelUtils.createDkResourceSchema(resourceName,
							currentDkSchema));
		}
	}

	/**
	 * Does nothing if no schema was loaded in this section. Otherwise the last model entry whose
	 * name equals the latest resource name is removed, after the loop ends so the list is not
	 * changed while being iterated. currentDkSchema itself keeps its value.
	 */
	public void cleanCurrentResourceDkSchema() {
		String resourceName = resourceConfigPage.getControler()
				.getLatestResourceName();
		DkResourceSchema deletedResourceSchema = null;
		if (currentDkSchema == null) {
			return;
		}
		if (dataModel.getDkResourceSchemas() != null) {
			for (DkResourceSchema dkResourceSchema : dataModel.getDkResourceSchemas()) {
				if (dkResourceSchema.getResourceName().equals(resourceName)) {
					deletedResourceSchema = dkResourceSchema;
				}
			}
			if (deletedResourceSchema != null) {
				dataModel.getDkResourceSchemas().remove(deletedResourceSchema);
			}
		}
	}

	/**
	 * Returns the first entry for the name, or null.
	 */
	public DkResourceSchema getCurrentlyDkResourceSchema(String resourceName) {
		for (DkResourceSchema dkResourceSchema : dataModel.getDkResourceSchemas()) {
			if (dkResourceSchema.getResourceName().equals(resourceName)) {
				return dkResourceSchema;
			}
		}
		return null;
	}

	/**
	 * Relays the grid and then its parent, so changes in the number of rows also resize the
	 * surrounding page.
	 */
	private void refreshComposite() {
		buttonsComposite.layout();
		buttonsComposite.getParent().layout();
	}

	/**
	 * Disposes the fault widgets and empties faultLinkList together, keeping the list in step with
	 * the widgets on screen.
	 */
	private void initFaultUIData() {
		dispositeFaultComponents();
		faultLinkList.clear();
	}

	/**
	 * Copies section state to the selected resource. Event-source resources first lose the stored
	 * schema's input element and faults; their output is kept.
	 */
	public void syncResourceSchemaData(boolean isApply) {
		DkResource currentlResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		if (currentlResource.getResourceType().equals("Process Starter") || currentlResource.getResourceType().equals("Signal-In")) {
			DkSchema dkSchema = DkModelUtils.getDkSchema(dataModel, currentlResource.getResourceName());
			if (dkSchema != null){
				dkSchema.setInputElement(null);
				dkSchema.getFaultElements().clear();
			}
		}
		// On apply with the editor type, the resource's names are taken from the link texts. Fault
		// entries are rebuilt from every non-empty fault link, skipping the trailing empty slot;
		// for event sources the fault list is left cleared.
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(currentlResource
				.getSchemaType()) && isApply) {
			currentlResource.setSchemaReferenced("NONE");
			
			currentlResource.setInputName(getElementName(schemaInputLink.getText()));
			currentlResource.setOutputName(getElementName(schemaOutputLink.getText()));
			currentlResource.getSchemaFaults().clear();
			if (!currentlResource.getResourceType().equals("Process Starter") && !currentlResource.getResourceType().equals("Signal-In")) {
				for (Link faultLink : faultLinkList) {
					String faultElementName = getElementName(faultLink.getText());
					if (!"".equals(faultElementName)) {
						DkSchemaFault schemaFault = DevkitFactory.eINSTANCE
								.createDkSchemaFault();
						schemaFault
								.setFaultValue(faultElementName);
						currentlResource.getSchemaFaults().add(schemaFault);
					}
				}
			}

		} else if (Messages.CBResourceConfigPage_SCHEMA_TYPE_NONE.equals(currentlResource
				.getSchemaType())
				|| Messages.CBResourceConfigPage_SCHEMA_TYPE_CODE.equals(currentlResource
						.getSchemaType())) {
			// For none or code schema types, the section's schema entry is dropped and the
			// resource's file, names and faults are cleared. Any other type only drops the schema
			// entry.
			cleanCurrentResourceDkSchema();
			currentlResource.setSchemaFile("");
			currentlResource.setInputName("");
			currentlResource.setOutputName("");
			currentlResource.getSchemaFaults().clear();
		} else {
			cleanCurrentResourceDkSchema();
		}
	}
	
	/**
	 * Returns the text between the first ">" and the last "<"; for example, "<A>Foo</A>" gives
	 * indexes 2 and 6 and returns "Foo". Null or empty text gives "".
	 */
	private String getElementName(String labelContent){
		if (labelContent != null && !"".equals(labelContent)) {
			return labelContent.substring(labelContent.indexOf(">") + 1, labelContent.lastIndexOf("<"));
		} else {
			return "";	
		}
		
	}
}
