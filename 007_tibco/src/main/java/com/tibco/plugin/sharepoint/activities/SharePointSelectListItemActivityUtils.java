/*
 * Turns the rows returned by a list-item select query into the activity's XML output, and builds
 * the design-time schemas that describe that output and the activity's input.
 * generateActivityOutput always writes ResultCount, NextPage and CAMLSource under the root
 * element, but fills the first two, and adds Results through generateOutputData, only when a
 * result collection is given. generateOutputClass declares the same shape, with one optional,
 * nillable Item child per view field, so the view fields used there should match the ones passed
 * at run time. generateInputClass chooses the input shape from the CAML source mode. The held
 * activity is used only to compute view fields from a list.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.activities.crud.SPFormType;
import com.tibco.plugin.sharepoint.constants.QueryActivityProperties;
import com.tibco.plugin.sharepoint.constants.SelectListItemActivityProperties;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListItem;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListItemCollection;
import com.tibco.plugin.sharepoint.ws.parameters.SPViewFields;
import com.tibco.plugin.sharepoint.ws.parameters.query.CAMLSupport;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.List;

public class SharePointSelectListItemActivityUtils implements SelectListItemActivityProperties {
	private SharePointSelectListItemActivity activity;

	public SharePointSelectListItemActivityUtils(SharePointSelectListItemActivity activity) {
		this.activity = activity;
	}

	public XiNode generateActivityOutput(SPListItemCollection results,
			SPViewFields viewFields, String queryCAMLSource) {
		LogUtil.infoTrace("BW-SharePoint-131003", "");
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode output = xiFactory.createDocument();
		// The root element's name comes from QueryActivityProperties, while every child name comes
		// from the constants this class implements.
		XiNode outputNode = xiFactory.createElement(QueryActivityProperties.OUTPUT_ROOT_NODE_NAME_EN);
		output.appendChild(outputNode);

		// The count and next-page nodes are appended before the null check, so a null result
		// collection still yields both elements, left without a value.
		XiNode oResultCountNode = xiFactory.createElement(OUTPUT_NODE_RESULTCOUNT_EN);
		outputNode.appendChild(oResultCountNode);

		XiNode oResultNextPage = xiFactory.createElement(OUTPUT_NODE_NextPage_EN);
		outputNode.appendChild(oResultNextPage);

		XiNode camlSource = xiFactory.createElement(OUTPUT_NODE_CAMLSRC_EN);
		camlSource.setStringValue(queryCAMLSource);
		outputNode.appendChild(camlSource);

		if (results != null) {
			// The count is the number of items in the collection; for example, three rows give the
			// string "3".
			int ResultCount = results.size();
			oResultCountNode.setStringValue(String.valueOf(ResultCount));

			oResultNextPage.setStringValue(results.getNextPaging());

			generateOutputData(xiFactory, outputNode, results, viewFields);
		}

		LogUtil.infoTrace("BW-SharePoint-131004", "");
		return output;
	}

	/**
	 * Creates one Results element and, inside it, one Item per row in collection order; each Item
	 * gets one child per view field, in view-field order.
	 */
	private void generateOutputData(XiFactory xiFactory, XiNode upperNode,
			SPListItemCollection coll, SPViewFields viewFields) {
		XiNode ResultDataNode = xiFactory.createElement(OUTPUT_NODE_RESULTS_EN);
		upperNode.appendChild(ResultDataNode);

		for (SPListItem row : coll) {
			XiNode ItemNode = xiFactory.createElement(OUTPUT_NODE_RESULTITEM_EN);
			ResultDataNode.appendChild(ItemNode);

			for (SPField field : viewFields) {
				String value = row.getFieldValue(field);

				XiNode fieldNode = SPFieldTypeMapper.createOutputNode(xiFactory,
						field, value, true);

				// The mapper can return null for a field, and then that field is left out of the
				// Item, which the schema permits because each Item child is optional.
				if (fieldNode != null)
					ItemNode.appendChild(fieldNode);
			}

		}
	}

	/**
	 * ResultCount is declared as a required int, and NextPage, CAMLSource and Results as optional;
	 * Results holds a repeating Item whose children are built from the activity's view fields for
	 * the list.
	 */
	public SmElement generateOutputClass(MutableSchema schema, SPList list)
			throws ActivityException {
		MutableType outputType = MutableSupport.createType(schema,
				"ActivityOutput");
		SmElement outputClass = MutableSupport.createElement(schema,
				"ActivityOutput", outputType);

		MutableSupport.addRequiredLocalElement(outputType,
				"ResultCount", XSDL.INT);

		MutableSupport.addOptionalLocalElement(outputType, "NextPage",
				XSDL.STRING);

		MutableSupport.addOptionalLocalElement(outputType, "CAMLSource",
				XSDL.STRING);

		MutableType ResultsType = MutableSupport.createType(schema,
				"Results");

		MutableSupport.addOptionalLocalElement(outputType, "Results",
				ResultsType);

		MutableType ItemType = MutableSupport.createType(schema,
				"Item");

		MutableSupport.addRepeatingLocalElement(ResultsType, "Item",
				ItemType);

		// Any Throwable raised while computing or mapping view fields, Errors included, is printed
		// and rethrown as a SharePointPluginException with code BW-SharePoint-140001.
		try {
			SPViewFields viewFields = activity.generateViewFields(list);
			for (SPField field : viewFields) {
				SmType type = SPFieldTypeMapper.mapToOutputClassXmlType(schema,
						field);
				String fname = field.getBWDisplayName();
				MutableElement el = MutableSupport.addOptionalLocalElement(ItemType,
						fname, type);
				// Nillable lets an Item carry an explicit nil for a field with no value instead of
				// dropping the element.
				el.setNillable(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new SharePointPluginException(e,
					"BW-SharePoint-140001",
					"can't parse viewFields:" + e.toString());
		}
		return outputClass;
	}

	/**
	 * Page is always an optional string; "Custom" adds one required string per formal parameter
	 * found in camlText, "Input" adds a required CAMLText string, and any other value, null
	 * included, falls to the FieldValues branch.
	 */
	public SmElement generateInputClass(MutableSchema schema, SPList splist,
			String CAMLSource, String camlText) throws ActivityException {
		MutableType inputType = MutableSupport.createType(schema,
				"ActivityInput");

		SmElement inputClass = MutableSupport.createElement(schema,
				"ActivityInput", inputType);

		MutableSupport.addOptionalLocalElement(inputType, "Page",
				XSDL.STRING);

		if ("Custom".equalsIgnoreCase(CAMLSource)) {
			List<String> list = CAMLSupport.getFormalParametersFromCAML(camlText);
			// A custom CAML text without formal parameters adds nothing, so the input holds only
			// Page.
			if (list.size() > 0) {
				for (String paraName : list)
					MutableSupport.addRequiredLocalElement(inputType, paraName,
							XSDL.STRING);

			}
			return inputClass;
		} else if ("Input".equalsIgnoreCase(CAMLSource)) {
			MutableSupport.addRequiredLocalElement(inputType,
					"CAMLText", XSDL.STRING);
			return inputClass;
		} else {
			MutableType TermType = MutableSupport.createType(schema,
					"FieldValues");

			MutableSupport.addOptionalLocalElement(inputType, "FieldValues",
					TermType);

			SPFieldCollection fields = splist.getFields();
			// Sorting before the loop fixes the order of the FieldValues elements to the
			// collection's sort order.
			fields.sort();
			for (SPField f : fields) {
				// Only fields allowed on the select form become query terms, each optional and
				// nillable.
				if (f.canShowInSelectForm()) {
					SmType ft = SPFieldTypeMapper.mapToInputClassXmlType(schema, f,
							SPFormType.QueryForm);
					String name = f.getBWDisplayName();

					MutableElement el = MutableSupport.addOptionalLocalElement(TermType,
							name, ft);

					el.setNillable(true);
				}
			}
		}

		return inputClass;
	}

	/**
	 * Maps Boolean to boolean, Counter and Integer to integer, Number to float and DateTime to
	 * dateTime; every other field type becomes string.
	 */
	public static SmType mapToInputClassXmlType(SPFieldType type) {
		if (type == SPFieldType.Boolean)
			return XSDL.BOOLEAN;
		else if (type == SPFieldType.Counter || type == SPFieldType.Integer)
			return XSDL.INTEGER;
		else if (type == SPFieldType.Number)
			return XSDL.FLOAT;
		else if (type == SPFieldType.DateTime)
			return XSDL.DATETIME;
		else
			return XSDL.STRING;
	}
}
