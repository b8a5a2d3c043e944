// Stand-in for the host designer's API: the schema tree editor of its schema dialogs.
package com.tibco.zion.common.component.xsdtree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * A tree of a schema's elements (or of one element): each element shows its child elements and
 * attributes, with its type. With the standard actions (the flags given), buttons add a string
 * element or attribute to the selected element's content, remove the selected one, or move it.
 */
public class SimpleXsdTree extends Composite {

	public static final int ADD_SIMPLE_ELEMENT = 1;
	public static final int ADD_ANONYMOUS_ELEMENT = 2;
	public static final int ADD_SIMPLE_ATTRIBUTE = 4;
	public static final int ADD_WILDCARD = 8;
	public static final int XSD_REMOVE = 16;
	public static final int XSD_MOVE_UP = 32;
	public static final int XSD_MOVE_DOWN = 64;

	private static final int ALL = ADD_SIMPLE_ELEMENT | ADD_ANONYMOUS_ELEMENT | ADD_SIMPLE_ATTRIBUTE | XSD_REMOVE
			| XSD_MOVE_UP | XSD_MOVE_DOWN;

	protected final TreeViewer viewer;
	private final Composite buttons;
	private boolean editable;
	private Object input;

	public SimpleXsdTree(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(2, false));
		viewer = new TreeViewer(this, SWT.BORDER | SWT.SINGLE);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new Content());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof XSDElementDeclaration) {
					XSDTypeDefinition type = ((XSDElementDeclaration) element).getTypeDefinition();
					return ((XSDElementDeclaration) element).getName()
							+ (type != null && type.getName() != null ? " : " + type.getName() : "");
				}
				if (element instanceof XSDAttributeDeclaration) {
					return "@" + ((XSDAttributeDeclaration) element).getName();
				}
				return String.valueOf(element);
			}
		});
		buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void createStandardActions(boolean enabled) {
		createStandardActions(enabled, ALL);
	}

	public void createStandardActions(boolean enabled, int actions) {
		if ((actions & (ADD_SIMPLE_ELEMENT | ADD_ANONYMOUS_ELEMENT)) != 0) {
			button("Add Element", enabled, () -> addChild(false));
		}
		if ((actions & ADD_SIMPLE_ATTRIBUTE) != 0) {
			button("Add Attribute", enabled, () -> addChild(true));
		}
		if ((actions & XSD_REMOVE) != 0) {
			button("Remove", enabled, this::remove);
		}
		if ((actions & XSD_MOVE_UP) != 0) {
			button("Up", enabled, () -> move(-1));
		}
		if ((actions & XSD_MOVE_DOWN) != 0) {
			button("Down", enabled, () -> move(1));
		}
	}

	private void button(String text, boolean enabled, Runnable action) {
		Button button = new Button(buttons, SWT.PUSH);
		button.setText(text);
		button.setEnabled(enabled && editable);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.addListener(SWT.Selection, e -> {
			action.run();
			viewer.refresh();
		});
	}

	/** The schema or element the tree shows. */
	@Override
	public void setData(Object data) {
		input = data;
		viewer.setInput(data instanceof XSDSchema ? data : new Object[] { data });
		viewer.expandAll();
	}

	@Override
	public Object getData() {
		return input;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.addSelectionChangedListener(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.removeSelectionChangedListener(listener);
	}

	public ISelection getSelection() {
		return viewer.getSelection();
	}

	public void setSelection(ISelection selection) {
		viewer.setSelection(selection);
	}

	private Object selected() {
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	private static XSDComplexTypeDefinition complexType(Object element) {
		if (element instanceof XSDElementDeclaration
				&& ((XSDElementDeclaration) element).getTypeDefinition() instanceof XSDComplexTypeDefinition) {
			return (XSDComplexTypeDefinition) ((XSDElementDeclaration) element).getTypeDefinition();
		}
		return null;
	}

	private static XSDModelGroup modelGroup(XSDComplexTypeDefinition type) {
		if (type != null && type.getContent() instanceof XSDParticle
				&& ((XSDParticle) type.getContent()).getTerm() instanceof XSDModelGroup) {
			return (XSDModelGroup) ((XSDParticle) type.getContent()).getTerm();
		}
		return null;
	}

	private void addChild(boolean attribute) {
		XSDComplexTypeDefinition type = complexType(selected());
		if (type == null) {
			return;
		}
		XSDSchema schema = type.getSchema();
		XSDTypeDefinition string = schema.getSchemaForSchema().resolveSimpleTypeDefinition("string");
		if (attribute) {
			XSDAttributeDeclaration declaration = XSDFactory.eINSTANCE.createXSDAttributeDeclaration();
			declaration.setName("attribute" + (type.getAttributeContents().size() + 1));
			declaration.setTypeDefinition(string.getSimpleType());
			XSDAttributeUse use = XSDFactory.eINSTANCE.createXSDAttributeUse();
			use.setContent(declaration);
			type.getAttributeContents().add(use);
			return;
		}
		XSDModelGroup group = modelGroup(type);
		if (group == null) {
			return;
		}
		XSDElementDeclaration element = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		element.setName("element" + (group.getContents().size() + 1));
		element.setTypeDefinition(string);
		XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
		particle.setContent(element);
		group.getContents().add(particle);
	}

	private void remove() {
		Object selected = selected();
		if (selected instanceof XSDConcreteComponent && ((XSDConcreteComponent) selected).getContainer() != null) {
			XSDConcreteComponent container = ((XSDConcreteComponent) selected).getContainer();
			if (container instanceof XSDParticle || container instanceof XSDAttributeUse) {
				org.eclipse.emf.ecore.util.EcoreUtil.remove(container);
			}
		}
	}

	private void move(int by) {
		Object selected = selected();
		if (selected instanceof XSDElementDeclaration && ((XSDElementDeclaration) selected).getContainer() instanceof XSDParticle) {
			XSDParticle particle = (XSDParticle) ((XSDElementDeclaration) selected).getContainer();
			if (particle.getContainer() instanceof XSDModelGroup) {
				List<XSDParticle> contents = ((XSDModelGroup) particle.getContainer()).getContents();
				int index = contents.indexOf(particle) + by;
				if (index >= 0 && index < contents.size()) {
					((org.eclipse.emf.common.util.EList<XSDParticle>) contents).move(index, particle);
				}
			}
		}
		viewer.setSelection(new StructuredSelection(selected));
	}

	/** Schema: its global elements; element: its content's elements and attributes. */
	private static class Content extends ArrayContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object input) {
			if (input instanceof XSDSchema) {
				return ((XSDSchema) input).getElementDeclarations().toArray();
			}
			return super.getElements(input);
		}

		@Override
		public Object[] getChildren(Object element) {
			List<Object> children = new ArrayList<>();
			XSDComplexTypeDefinition type = complexType(element);
			XSDModelGroup group = modelGroup(type);
			if (group != null) {
				for (XSDParticle particle : group.getContents()) {
					if (particle.getContent() instanceof XSDElementDeclaration) {
						children.add(((XSDElementDeclaration) particle.getContent()).getResolvedElementDeclaration());
					}
				}
			}
			if (type != null) {
				for (XSDAttributeGroupContent content : type.getAttributeContents()) {
					if (content instanceof XSDAttributeUse) {
						children.add(((XSDAttributeUse) content).getContent());
					}
				}
			}
			return children.toArray();
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}
}
