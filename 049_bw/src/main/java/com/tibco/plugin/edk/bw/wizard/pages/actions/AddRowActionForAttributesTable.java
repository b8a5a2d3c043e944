/*
 * Adds a new attribute row to the attributes table of the resource held by
 * SelectionObjectProvider. The anonymous SequenceNameGenerator names each new attribute with the
 * prefix "AttrName" so it does not clash with the attributes of three groups: the resource itself,
 * every resource up its extends chain, and every resource that extends it directly or indirectly.
 * All of these are looked up in the section's data model. createNewRow builds the attribute with
 * fixed defaults, appends it to the current resource and makes it the current attribute. It then
 * revalidates the section, passes the result to the page controller and refreshes the viewer.
 */
package com.tibco.plugin.edk.bw.wizard.pages.actions;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;
import com.tibco.plugin.edk.bw.wizard.utils.SequenceNameGenerator;
import com.tibco.xpd.ui.properties.table.TableWithButtonsNewRowAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Action for adding new rows to the attributes table.
 */
public class AddRowActionForAttributesTable extends
        TableWithButtonsNewRowAction {
	private StructuredViewer viewer;
	private ResourceAttributesSection resourceSection;
	private SequenceNameGenerator nameGenerator;

	public AddRowActionForAttributesTable(StructuredViewer viewer, String text,
	        ResourceAttributesSection resourceSection) {
		super(viewer, text);
		this.viewer = viewer;
		this.resourceSection = resourceSection;
		this.nameGenerator = new SequenceNameGenerator() {

			@Override
            public List<? extends Object> getExistingObjects() {
				// A fresh list is filled so that inherited and subclass attributes added below
				// never go into the resource's own attribute list.
				List<DkAttribute> existAttrs = new ArrayList<DkAttribute>();
				existAttrs.addAll(SelectionObjectProvider.INSTANCE
				        .getResourceObject().getAttributes());
				addBaseAttributes(
				        SelectionObjectProvider.INSTANCE.getResourceObject(),
				        existAttrs);
				addChildrenAttributes(
				        SelectionObjectProvider.INSTANCE.getResourceObject(),
				        existAttrs);
				return existAttrs;
			}

			@Override
            public String getObjectName(Object obj) {
				DkAttribute attribute = (DkAttribute) obj;
				return attribute.getAttributeName();
			}

			@Override
            public String getPrefixName() {
				return "AttrName";
			}

			private void addChildrenAttributes(DkResource currentResource,
			        List<DkAttribute> existAttrs) {
				// Scans every resource other than the current one, with names compared ignoring
				// case. Where a resource's extends name resolves to a resource and exactly matches
				// the current name, its attributes are added, and the recursion then pulls in that
				// resource's own subclasses.
				for (DkResource resource : AddRowActionForAttributesTable.this.resourceSection
				        .getDkDataModel().getResources()) {
					if (resource.getResourceName().equalsIgnoreCase(
					        currentResource.getResourceName()) == false) {
						String exResourceName = resource
						        .getExtendsResourceName();
						DkResource extendedRes = DkModelUtils.getResource(
						        AddRowActionForAttributesTable.this.resourceSection
						                .getDkDataModel(), exResourceName);
						if (extendedRes != null) {
							if (exResourceName.equals(currentResource
							        .getResourceName())) {
								existAttrs.addAll(resource.getAttributes());
								addChildrenAttributes(resource, existAttrs);
							}
						}
					}
				}
			}

			private void addBaseAttributes(DkResource currentDkResource,
			        List<DkAttribute> existAttrs) {
				// Follows the extends chain upward, adding each parent's attributes. The recursion
				// stops when the extends name no longer resolves to a resource in the model.
				DkResource supperDkResource = DkModelUtils.getResource(
				        AddRowActionForAttributesTable.this.resourceSection
				                .getDkDataModel(), currentDkResource
				                .getExtendsResourceName());
				if (supperDkResource != null) {
					existAttrs.addAll(supperDkResource.getAttributes());
					addBaseAttributes(supperDkResource, existAttrs);
				}
			}
		};
	}

	@Override
    protected Object createNewRow(String text) {
		// The name comes from the generator, so it avoids every name gathered by
		// getExistingObjects. The other arguments are fixed defaults for a new row.
		DkAttribute attribute = DkModelUtils.createDkAttribute(this.nameGenerator.generateNewName(),
		        "String", "Label", "TextBox",
		        "General", false, true,
		        "", "Tooltip");
		DkResource dkResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		SelectionObjectProvider.INSTANCE.updateAttributeObject(attribute);
		dkResource.getAttributes().add(attribute);
		// The input is reset to the updated list so the table shows the appended attribute.
		viewer.setInput(dkResource.getAttributes());
		// Adding a row can change whether the section is valid, so validation runs and the
		// controller is told whether the page can complete.
		boolean validateRerult = resourceSection.validateSection();
		this.resourceSection.getResourceConfigPage().getControler()
				.updatePageComplete(validateRerult);
		viewer.refresh();
		return attribute;
	}

	@Override
    protected String getNewRowFirstCellVal() {
		return "";
	}
}
