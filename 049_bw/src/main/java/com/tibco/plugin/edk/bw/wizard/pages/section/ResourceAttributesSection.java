/*
 * Shows the attributes of the resource held by SelectionObjectProvider in an editable nine-column
 * table with add, delete, move-up and move-down buttons, and checks those attributes before the
 * wizard page may proceed. buildSection must run first, because it creates the composite, layout
 * data and table that every other method uses. updateSectionData reloads the rows from the
 * selected resource, and validateSection walks the same list. validateSection stops at the first
 * problem, reports it through the page's error message and returns false. Name clashes are
 * searched up the extends chain and down through resources that extend the current one, using the
 * shared DkDataModel.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.amf.tools.composite.resources.ui.util.XPDUtil;
import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.ecore.EcoreReader;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.actions.AddRowActionForAttributesTable;
import com.tibco.plugin.edk.bw.wizard.pages.actions.DeleteRowActionForAttributesTable;
import com.tibco.plugin.edk.bw.wizard.pages.actions.MoveRowDownActionForAttributesTable;
import com.tibco.plugin.edk.bw.wizard.pages.actions.MoveRowUpActionForAttributesTable;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.support.AttrNameEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.ControlTypeEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.ISupportObservable;
import com.tibco.plugin.edk.bw.wizard.pages.support.LabelEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.ModulePropertyEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.RequiredFieldEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.SectionNameEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.TooltipEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.TypeEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.support.ValuesEditorSupport;
import com.tibco.plugin.edk.bw.wizard.pages.validate.PageValidateHelper;
import com.tibco.plugin.edk.bw.wizard.utils.AutoResizeTableLayout;
import com.tibco.xpd.ui.properties.XpdFormToolkit;
import com.tibco.xpd.ui.properties.table.TableWithButtons;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The page, the validator and the data model are supplied by the caller; the cell editors and row
 * actions receive this section so they can reach them.
 */
public class ResourceAttributesSection implements ResourceConfigSection {

	private DevKitResourceConfigPage resourceConfigPage = null;

	private PageValidateHelper validator = null;

	/**
	 * The CHECKED and UNCHECKED icons are shared by the Module Property and Required columns,
	 * which show only an image and no text.
	 */
	private final Image CHECKED = BwDevKitPlugin.getImage("icons/checked.gif");

	private final Image UNCHECKED = BwDevKitPlugin
			.getImage("icons/unchecked.gif");

	private TableWithButtons attributeTable = null;

	private Composite tableComposite = null;

	private DkDataModel dataModel = null;

	/**
	 * tableGD is kept so that updateSectionVisiable can exclude the whole table from its parent's
	 * GridLayout.
	 */
	private GridData tableGD = null;

	public ResourceAttributesSection(
			DevKitResourceConfigPage resourceConfigPage,
			PageValidateHelper validater, DkDataModel dataModel) {
		this.resourceConfigPage = resourceConfigPage;
		this.validator = validater;
		this.dataModel = dataModel;
	}

	@Override
	public void buildSection(Composite parent) {
		tableComposite = new Composite(parent, SWT.NONE);
		GridLayout tableGridLayout = new GridLayout();
		tableGD = new GridData(GridData.FILL_BOTH);
		tableComposite.setLayoutData(tableGD);
		tableComposite.setLayout(tableGridLayout);

		// The toolkit is built from the parent's Display, so tableComposite must already be
		// attached to a live parent.
		final XpdFormToolkit xpdFormToolkit = XPDUtil.getXPDFormToolkit(new FormToolkit(tableComposite.getParent().getDisplay()));
		attributeTable = new TableWithButtons(xpdFormToolkit,
				tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
						| SWT.FULL_SELECTION | SWT.BORDER);

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.verticalAlignment = SWT.FILL;
		gd.horizontalAlignment = SWT.FILL;
		gd.horizontalSpan = 2;
		// createControl builds the table together with its button bar, and the returned composite
		// is what the grid layout positions.
		Composite tableControlComposite = attributeTable.createControl();
		tableControlComposite.setLayoutData(gd);
		tableControlComposite.setBackground(null);

		AddRowActionForAttributesTable addRowActionForFieldPropertyTable = new AddRowActionForAttributesTable(
				this.attributeTable.getViewer(),
				Messages.CBResourceConfigPage_CONFIG_ATTRIBUTE_ADD_FIELD_TEXT,
				this);
		DeleteRowActionForAttributesTable delRawActionForFieldPropertyTable = new DeleteRowActionForAttributesTable(
				this.attributeTable.getViewer(),
				Messages.CBResourceConfigPage_CONFIG_ATTRIBUTE_DELETED_FIELD_TEXT,
				this);
		MoveRowDownActionForAttributesTable moveDownRowActionForFieldPropertyTable = new MoveRowDownActionForAttributesTable(
				this.attributeTable.getViewer(),
				Messages.CBResourceConfigPage_CONFIG_ATTRIBUTE_MOVE_DOWM_FIELD_TEXT);
		MoveRowUpActionForAttributesTable moveUpRowActionForFieldPropertyTable = new MoveRowUpActionForAttributesTable(
				this.attributeTable.getViewer(),
				Messages.CBResourceConfigPage_CONFIG_ATTRIBUTE_MOVE_UP_FIELD_TEXT);

		this.attributeTable.getActionsManager().add(
				addRowActionForFieldPropertyTable);
		this.attributeTable.getActionsManager().add(
				delRawActionForFieldPropertyTable);
		this.attributeTable.getActionsManager().add(
				moveUpRowActionForFieldPropertyTable);
		this.attributeTable.getActionsManager().add(
				moveDownRowActionForFieldPropertyTable);

		// After the four actions are registered, update(true) forces the manager to build their
		// buttons.
		this.attributeTable.getActionsManager().update(true);
		AutoResizeTableLayout layout = new AutoResizeTableLayout(
				this.attributeTable.getViewer().getTable());
		attributeTable.getViewer().getTable().setLayout(layout);
		createColumns(tableComposite, this.attributeTable.getViewer(), layout);
		final Table table = this.attributeTable.getViewer().getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// ArrayContentProvider accepts a null input, which initSectionData uses to empty the
		// table; updateSectionData adds rows with viewer.add instead of setInput.
		this.attributeTable.getViewer().setContentProvider(
				new ArrayContentProvider());
	}

	@SuppressWarnings("restriction")
	private void createColumns(final Composite parent, final TableViewer viewer,
			AutoResizeTableLayout layout) {
		// titles, styles and bounds are parallel arrays, and index i describes column i. All three
		// must keep nine entries in the same order as the columns built below.
		String[] titles = { "Name", "Type", "Label", "Control Type", "Values",
				"Section ID", "Module Property", "Required", "Tooltip" };
		int[] styles = { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT,
				SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.LEFT };
		int[] bounds = { 7, 7, 6, 7, 6, 7, 6, 6, 7 };
		GC gc = new GC(parent);
		// Widths are measured in multiples of the pixel width of "W" in the current font. If "W"
		// is 10 px wide, the Name column gets a bound of 7, so it is 70 px wide.
		int unit = gc.textExtent("W").x;
		gc.dispose();
		TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0],
				styles[0], 0, unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					return attribute.getAttributeName();
				}
				return "";
			}

			// Overriding update sets only the cell text, so these columns never show an image. A
			// row that is not a DkAttribute keeps whatever text the cell had before.
			public void update(ViewerCell cell) {
				if (cell.getElement() instanceof DkAttribute) {
					cell.setText(((DkAttribute) cell.getElement())
							.getAttributeName());
				}
			}
		});
		// The Name editor receives this section, so edits can reach the page and the data model
		// through the getters below.
		col.setEditingSupport(new AttrNameEditorSupport(viewer, this));

		col = createTableViewerColumn(titles[1], bounds[1], styles[1], 1,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					return attribute.getAttributeType();
				}
				return "";
			}
		});
		col.setEditingSupport(new TypeEditorSupport(viewer));
		col = createTableViewerColumn(titles[2], bounds[2], styles[2], 2,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					return attribute.getControlLabel();
				}
				return "";
			}

			public void update(ViewerCell cell) {
				if (cell.getElement() instanceof DkAttribute) {
					cell.setText(((DkAttribute) cell.getElement())
							.getControlLabel());
				}
			}
		});
		col.setEditingSupport(new LabelEditorSupport(viewer, this, ISupportObservable.getInstance()));
		col = createTableViewerColumn(titles[3], bounds[3], styles[3], 3,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					return attribute.getControlType();
				}
				return "";
			}
		});
		col.setEditingSupport(new ControlTypeEditorSupport(viewer, this, ISupportObservable.getInstance()));
		col = createTableViewerColumn(titles[4], bounds[4], styles[4], 4,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					return attribute.getControlValue();
				}
				return "";
			}

			public void update(ViewerCell cell) {
				if (cell.getElement() instanceof DkAttribute) {
					cell.setText(((DkAttribute) cell.getElement())
							.getControlValue());
				}
			}
		});
		col.setEditingSupport(new ValuesEditorSupport(viewer, this, ISupportObservable.getInstance()));

		col = createTableViewerColumn(titles[5], bounds[5], styles[5], 5,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					return attribute.getControlSection();
				}
				return "";
			}

			public void update(ViewerCell cell) {
				if (cell.getElement() instanceof DkAttribute) {
					cell.setText(((DkAttribute) cell.getElement())
							.getControlSection());
				}
			}
		});
		// Only the Section ID editor also receives the validator, so it can check a section name
		// while it is being typed.
		col.setEditingSupport(new SectionNameEditorSupport(viewer, this, ISupportObservable.getInstance(), this.validator));
		col = createTableViewerColumn(titles[6], bounds[6], styles[6], 6,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// The column returns null text and shows only an icon, which getImage picks from
				// isModelProperty.
				return null;
			}

			public Image getImage(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					if (attribute.isModelProperty()) {
						return CHECKED;
					} else {
						return UNCHECKED;
					}
				}
				return null;
			}
		});
		col.setEditingSupport(new ModulePropertyEditorSupport(viewer, ISupportObservable.getInstance()));
		col = createTableViewerColumn(titles[7], bounds[7], styles[7], 7,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return null;
			}

			public Image getImage(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					if (attribute.isRequiredField()) {
						return CHECKED;
					} else {
						return UNCHECKED;
					}
				}
				return null;
			}
		});
		col.setEditingSupport(new RequiredFieldEditorSupport(viewer, ISupportObservable.getInstance()));
		col = createTableViewerColumn(titles[8], bounds[8], styles[8], 8,
				unit, layout);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof DkAttribute) {
					DkAttribute attribute = (DkAttribute) element;
					return attribute.getToolTip();
				}
				return "";
			}

			public void update(ViewerCell cell) {
				if (cell.getElement() instanceof DkAttribute) {
					cell.setText(((DkAttribute) cell.getElement()).getToolTip());
				}
			}
		});
		col.setEditingSupport(new TooltipEditorSupport(viewer, this, ISupportObservable.getInstance()));
	}

	private TableViewerColumn createTableViewerColumn(String title,
			int bound, int style, int colNumber, int unit,
			AutoResizeTableLayout layout) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(
				attributeTable.getViewer(), style);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		// The same pixel value is used as the width, the layout weight and the minimum width, so
		// the columns share extra space in proportion to their bounds.
		int columnWidth = bound * unit;
		column.setWidth(columnWidth);
		column.setResizable(true);
		column.setMoveable(true);
		layout.addColumnData(new ColumnWeightData(columnWidth, columnWidth));
		return viewerColumn;
	}

	@Override
	public boolean validateSection() {
		// A disposed or hidden table counts as valid, and its messages are cleared so that a stale
		// error from this section does not block the page.
		if (tableComposite.isDisposed() || !tableComposite.isVisible()) {
			resourceConfigPage.setErrorMessage(null);
			resourceConfigPage.setMessage(null);
			return true;
		}
		// The selected resource is dereferenced without a check, so a resource must be selected
		// before validation runs.
		DkResource currentResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		DkAttribute currentAttribute = SelectionObjectProvider.INSTANCE
				.getAttributeObject();
		if (currentResource.getAttributes() != null) {
			for (DkAttribute attribute : currentResource.getAttributes()) {
				String attributeName = attribute.getAttributeName();
				// The validator checks the name format first and then rejects Java keywords. The
				// label "attribute name" is passed to both so the validator can word its own
				// message.
				if (validator.isInvalidName(attributeName, "attribute name")) {
					return false;
				}
				if (validator.isJavaKeyword(attributeName, "attribute name")) {
					return false;
				}
				// Section checks apply only to attributes whose control is shown. An empty or null
				// control type, or "Hide", skips them.
				if (attribute.getControlType() != null
						&& !"".equals(attribute.getControlType())
						&& !"Hide".equals(attribute.getControlType())) {
					if (validator.isInvalidSection(attribute)) {
						return false;
					}
				}
				// A non-empty section requires a label. The label may not contain &, < or a double
				// quote, and the first such character stops validation.
				if (attribute.getControlSection() != null
						&& !"".equals(attribute.getControlSection())) {
					if (attribute.getControlLabel() == null
							|| "".equals(attribute.getControlLabel())) {
						resourceConfigPage
								.setErrorMessage(NLS
										.bind(Messages.CBPluginConfigPage_VALIDATE_NAME_ERROR,
												"Label"));
						return false;
					}
					char[] chars = attribute.getControlLabel().toCharArray();
					for (int i = 0; i < chars.length; i++) {
						if (isUnsupportCharacterWithEcore(chars[i])) {
							resourceConfigPage
									.setErrorMessage(NLS
											.bind(Messages.CBPluginConfigPage_VALIDATE_CHARACTER_ERROR,
													"Label"));
							return false;
						}
					}
				}

				// Values are checked against the attribute's declared type only when a value has
				// been entered.
				if (attribute.getControlValue() != null
						&& !"".equals(attribute.getControlValue())) {
					if (!validateValues(attribute)) {
						return false;
					}
				}

				// The names Input, Output and Fault are rejected as section IDs in any letter
				// case.
				if (("Input".equalsIgnoreCase(attribute.getControlSection())
						|| "Output".equalsIgnoreCase(attribute
								.getControlSection()) || "Fault"
						.equalsIgnoreCase(attribute.getControlSection()))) {
					resourceConfigPage
							.setErrorMessage(NLS
									.bind(Messages.CBResourceConfigPage_VALIDATE_SECTION_NAME_ERROR,
											attribute.getControlSection()));
					return false;
				}
				// attribute names must be unique across the resource hierarchy
				if (currentAttribute != null) {
					if (isTheAttributeNameExistInSupperClass(currentResource, attribute)
							|| isTheAttributeNameExistInChildClass(currentResource, attribute)) {
						resourceConfigPage
								.setErrorMessage(NLS
										.bind(Messages.CBResourceConfigPage_VALIDATE_NAME_ERROR,
												"Attribute"));
						return false;
					}
				}
			}
		}
		// Reaching here means every attribute passed, so any earlier error or info message is
		// cleared.
		resourceConfigPage.setErrorMessage(null);
		resourceConfigPage.setMessage(null);
		return true;
	}

	/**
	 * Scans every resource except the current one (compared ignoring case) whose extends name
	 * equals the current resource's name exactly. It compares that resource's attributes and then
	 * recurses into that resource's own subresources. For a chain A <- B <- C, checking A looks at
	 * B and then at C.
	 */
	private boolean isTheAttributeNameExistInChildClass(
			DkResource currentResource, DkAttribute currentAttribute) {
		for (DkResource resource : dataModel.getResources()) {
			String curResName = currentResource.getResourceName();
			if (!resource.getResourceName().equalsIgnoreCase(curResName)) {
				String extResName = resource.getExtendsResourceName();
				// The extends name is followed only when it resolves to a resource in the data
				// model.
				if(DkModelUtils.getResource(dataModel, extResName)!=null){
					if(extResName.equals(curResName)){
						// Each subresource is checked in turn; the loop returns only on a clash.
						if (isTheAttributeNameExist(resource,currentResource, currentAttribute)) {
							return true;
						} else if (isTheAttributeNameExistInChildClass(resource,currentAttribute)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Names match when they are equal after removing underscores and ignoring case, so "my_attr"
	 * clashes with "MYATTR". The currentResource parameter is not read.
	 */
	private boolean isTheAttributeNameExist(DkResource resource,
			DkResource currentResource, DkAttribute currentAttribute) {
		for (DkAttribute attribute : resource.getAttributes()) {
			if (attribute.getAttributeName().replaceAll("_", "")
					.equalsIgnoreCase(
							currentAttribute.getAttributeName().replaceAll(
									"_", ""))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks from the current resource up through each resolvable extends name, using the same
	 * underscore-free, case-insensitive match as isTheAttributeNameExist.
	 */
	private boolean isTheAttributeNameExistInSupperClass(
			DkResource currentResource, DkAttribute currentAttribute) {
		for (DkAttribute attribute : currentResource.getAttributes()) {
			if (attribute.getAttributeName()
					.replaceAll("_", "")
					.equalsIgnoreCase(
							currentAttribute.getAttributeName().replaceAll(
									"_", ""))) {
				// An entry with the same hashCode as the checked attribute is not counted. This is
				// what stops an attribute in the current resource from matching itself.
				if (attribute.hashCode() != currentAttribute.hashCode()) {
					return true;
				}
			}
		}
		String exResName = currentResource.getExtendsResourceName();
		if (DkModelUtils.getResource(dataModel,exResName)!=null) {
			return isTheAttributeNameExistInSupperClass(
					DkModelUtils.getResource(dataModel,exResName),
					currentAttribute);
		}
		return false;
	}

	public DkDataModel getDkDataModel() {
		return this.dataModel;
	}
	
	/**
	 * Chooses a check by upper-casing the attribute type and looking it up in
	 * EcoreReader.TypeName, then records the result in validateResult. Any NumberFormatException
	 * from parsing is turned into false.
	 */
	private boolean validateValues(DkAttribute dkAttribute) {
		boolean validateResult = true;
		try {
			String value = dkAttribute.getControlValue();
			switch (EcoreReader.TypeName.valueOf(dkAttribute.getAttributeType().toUpperCase())) {
			case INT:
				int intValue = Integer.valueOf(value);
				if (intValue>Integer.MAX_VALUE || intValue< Integer.MIN_VALUE)
					validateResult = false;
				break;
			case SHORT:
				// A value outside the short range fails inside Short.valueOf. For example, "40000"
				// throws NumberFormatException and is reported as invalid.
				short shortValue = Short.valueOf(value);
				if (shortValue>32767 || shortValue<-32768)
					validateResult = false;
				break;
			case STRING:
				// Letters and digits are accepted at once. Any other character fails only when it
				// is &, < or a double quote.
				char[] chars = value.toCharArray();
				for(int i=0; i<chars.length; i++) {
					if(!Character.isLetterOrDigit(chars[i])) {
						if (isUnsupportCharacterWithEcore(chars[i])) {
							validateResult = false;
							break;
						}
					}
				}
				break;
			case FLOAT:
				float floatValue = Float.valueOf(value);
				if (floatValue>Float.MAX_VALUE || floatValue< -Float.MAX_VALUE)
					validateResult = false;
				break;
			case DOUBLE:
				double doubleValue = Double.valueOf(value);
				if (doubleValue>Double.MAX_VALUE || doubleValue< -Double.MAX_VALUE)
					validateResult = false;
				break;
			case LONG:
				long longValue = Long.valueOf(value);
				if (longValue>Long.MAX_VALUE || longValue< Long.MIN_VALUE)
					validateResult = false;
				break;
			case BOOLEAN:
				// Only the exact lowercase strings "true" and "false" pass, so "True" is rejected.
				if ("true".equals(value) || "false".equals(value)) {
				} else {
					validateResult = false;
				}
				break;
			case DATE:
				// Date values are checked by the validator against the control type, because the
				// accepted format depends on that control.
				validateResult = validator.isValidDateValue(dkAttribute.getControlType(), value);
			default:
				break;
			}
		} catch (NumberFormatException e) {
			validateResult = false;
		}

		// The info message is cleared before the error is set, and the error names the attribute
		// whose value failed.
		if (!validateResult) {
			resourceConfigPage.setMessage(null);
			resourceConfigPage
					.setErrorMessage(NLS
							.bind(Messages.CBPluginConfigPage_VALIDATE_ATTRIBUTE_VALUES_ERROR,
									dkAttribute.getAttributeName()));
		}
		return validateResult;
	}
	/**
	 * Returns true for &, < and the double quote. These are the characters the label and value
	 * checks reject.
	 */
	private boolean isUnsupportCharacterWithEcore(char charStr) {
		if (charStr == "&".toCharArray()[0] ||
				charStr == "<".toCharArray()[0] ||
				charStr == '"' ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void updateSectionVisiable(boolean isVisiable) {
		// exclude makes GridLayout reserve no space for a hidden table, and layout() on the parent
		// redistributes the freed space.
		tableGD.exclude = !isVisiable;
		tableComposite.setVisible(isVisiable);
		tableComposite.getParent().layout();
	}

	@Override
	public void updateSectionData() {
		// The viewer is emptied first, and the scroll position and item count are reset so no
		// stale rows remain.
		initSectionData();
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		List<DkAttribute> attr = currentlyResource.getAttributes();
		attributeTable.getViewer().getTable().clearAll();
		attributeTable.getViewer().getTable().setTopIndex(0);
		attributeTable.getViewer().getTable().setItemCount(0);

		// A null or empty attribute list leaves the table empty.
		if (attr != null && !attr.isEmpty()) {
			for (int i = 0; i < attr.size(); i++) {
				// Rows are added one at a time. After each add, the table scrolls to the new last
				// row, selects it and opens the Name editor on it, so the last attribute ends up
				// selected and being edited.
				attributeTable.getViewer().add(attr.get(i));
				Table table = attributeTable.getViewer().getTable();
				table.setTopIndex(table.getItemCount());
				table.select(table.getItemCount() - 1);
				attributeTable.getViewer().editElement(attr.get(i), 0);
			}
		}
	}

	@Override
	public void initSectionData() {
		// A null input clears every row, and refresh redraws the now-empty table.
		attributeTable.getViewer().setInput(null);
		attributeTable.getViewer().refresh();
	}

	public DevKitResourceConfigPage getResourceConfigPage() {
		return resourceConfigPage;
	}
}
