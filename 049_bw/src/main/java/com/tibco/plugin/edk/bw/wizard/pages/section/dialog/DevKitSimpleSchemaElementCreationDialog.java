/*
 * Shows an editable schema tree in which the user picks or builds an XSD element, handing tree
 * actions, editor input, schema creation and validation to an optional SchemaCreationStrategy and
 * falling back to the DevKitXSDDialog behaviour when that strategy is absent or returns nothing.
 * When the selected data is a whole schema, autoSelectDefaultXsdElement swaps it for one of its
 * element declarations, both when the dialog opens and after each tree selection. validateDialog
 * then re-checks the current data to enable or disable OK.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section.dialog;

import com.tibco.bw.design.field.dialogs.SchemaCreationStrategy;
import com.tibco.zion.common.PersistentStoreProvider;
import com.tibco.zion.common.component.xsdtree.SimpleXsdTree;
import com.tibco.zion.common.component.xsdtree.impl.SimpleSchemaTree;
import com.tibco.zion.common.internal.ZionUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;

public class DevKitSimpleSchemaElementCreationDialog extends DevKitXSDDialog {

	protected SchemaCreationStrategy schemaCreationStrategy;
	protected ISelectionChangedListener schemaTreeSelectionChangeListener;

	public DevKitSimpleSchemaElementCreationDialog(Shell parentShell) {
		super(parentShell);

	}

	public DevKitSimpleSchemaElementCreationDialog(Shell parentShell,
			PersistentStoreProvider prefs) {
		super(parentShell, prefs);
	}

	@Override
	protected void setDefaultValues() {
		super.setDefaultValues();
	}

	/**
	 * Set this before the tree is built, because createSchemaTree reads the strategy once to pick
	 * its actions and input; a null strategy keeps the default actions, input, schema creation and
	 * validation.
	 */
	public void setSchemaCreationStrategy(
			SchemaCreationStrategy schemaCreationStrategy) {
		this.schemaCreationStrategy = schemaCreationStrategy;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The shell is resized to 700x500 first and centred afterwards, so centring uses the final
		// size.
		Point size = newShell.getSize();
		size.x = 700;
		size.y = 500;
		newShell.setSize(size);
		ZionUtil.centerShell(newShell);
	}

	@Override
	protected void initControl() {
		super.initControl();
		// Auto-selection runs before validation so the check sees the chosen element rather than
		// the schema; errors stay hidden when the dialog first opens.
		autoSelectDefaultXsdElement();
		validateDialog(false);
	}

	// when a schema is selected, pick its first element with a complex model
	// group, or else its first element
	protected void autoSelectDefaultXsdElement() {

		// Example: a schema with element A (simple type) and element B (complex type holding a
		// sequence) resolves to B; if no element has a model group it resolves to A; an empty
		// schema, or data that is not a schema, is left as it is.
		if (data instanceof XSDSchema) {
			XSDSchema schema = (XSDSchema) data;
			EList<XSDElementDeclaration> xsdElements = schema
					.getElementDeclarations();
			boolean foundComplexElement = false;
			for (XSDElementDeclaration xsdElement : xsdElements) {
				XSDComplexTypeDefinition complexType = null;
				// An inline anonymous complex type is checked before the referenced named type.
				if (xsdElement.getAnonymousTypeDefinition() instanceof XSDComplexTypeDefinition) {
					complexType = (XSDComplexTypeDefinition) xsdElement
							.getAnonymousTypeDefinition();
				} else if (xsdElement.getTypeDefinition() instanceof XSDComplexTypeDefinition) {
					complexType = (XSDComplexTypeDefinition) xsdElement
							.getTypeDefinition();
				}
				if (complexType == null)
					continue;
				XSDParticle particle = complexType.getComplexType();
				if (particle != null) {
					if (particle.getTerm() instanceof XSDModelGroup) {
						this.data = xsdElement;
						foundComplexElement = true;
						break;
					}
				}

			}
			if (!foundComplexElement) {
				if (!xsdElements.isEmpty()) {
					this.data = (XSDElementDeclaration) xsdElements.get(0);
				}
			}
		}

	}

	@Override
	protected SimpleXsdTree createSchemaTree(Composite parent) {
		SimpleSchemaTree schemaTree = new SimpleSchemaTree(parent, false);
		schemaTree.setEditable(true);
		schemaTree.setTextWidgetRefactoringChange(false);
		// A missing strategy, or a count of zero or less, falls back to the default action set.
		int standardActions = 0;
		if (this.schemaCreationStrategy != null) {
			standardActions = this.schemaCreationStrategy
					.getSchemaTreeStandardActions();
		}
		if (standardActions > 0) {
			schemaTree.createStandardActions(true, standardActions);
		} else {
			schemaTree.createStandardActions(true);

		}

		Object schemaEditorInput = null;
		if (this.schemaCreationStrategy != null) {
			schemaEditorInput = schemaCreationStrategy
					.getSchemaEditorInput(this.data);
		}
		// Editor input from the strategy wins over the raw data; null means the data itself is
		// shown.
		if (schemaEditorInput != null) {
			schemaTree.setData(schemaEditorInput);
		} else {
			schemaTree.setData(this.data);
		}
		schemaTree.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					Object firstElement = ((IStructuredSelection) selection)
							.getFirstElement();

					// Choosing a schema node in the tree resolves it to an element before
					// validation, which here does show error messages.
					DevKitSimpleSchemaElementCreationDialog.this
							.setData(firstElement);
					autoSelectDefaultXsdElement();
					validateDialog(true);

				}
			}
		});
		return schemaTree;
	}

	@Override
	public void createSchema() {
		XSDSchema schema = null;
		if (this.schemaCreationStrategy != null)
			schema = this.schemaCreationStrategy.createSchema();
		// Only a non-null schema from the strategy is used, with incremental update turned on
		// before it becomes the dialog data.
		if (schema == null) {
			super.createSchema();
		} else {
			schema.setIncrementalUpdate(true);
			setData(schema);
		}
	}
	
	@Override
	@SuppressWarnings("restriction")
	protected void validateDialog(boolean showErrorMessage) {
		// Messages are cleared and OK re-enabled first, so an error from an earlier selection does
		// not stick once the new one passes.
		setErrorMessage(null);
		setMessage("SimpleXsdDialog." + "normalStatus" + ".message");
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null)
			okButton.setEnabled(true);
		super.validateDialog(showErrorMessage);
		if ((okButton == null) || (this.schemaCreationStrategy == null))
			return;
		XSDNamedComponent selectedNamedComponent = null;
		// Data that is not a named component reaches the strategy as null.
		if ((this.data instanceof XSDNamedComponent)) {
			selectedNamedComponent = (XSDNamedComponent) this.data;
		}
		IStatus result = this.schemaCreationStrategy
				.validateSchemaNamedComponent(selectedNamedComponent, false);
		// A null status counts as valid; a failing status always disables OK, but its message
		// appears only when showErrorMessage is true.
		if ((result != null) && (!result.isOK())) {
			if (showErrorMessage) {
				setErrorMessage(result.getMessage());
			}
			okButton.setEnabled(false);
		}

	}
}
