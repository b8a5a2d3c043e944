/*
 * Shared base for item update forms: it turns a content type's fields into schema elements and
 * turns matching input XML back into per-item field maps. generateInputFields adds a required
 * integer ID plus one optional, nillable element for each field shown in the edit form, named by
 * its display name. getInputFieldValues walks each item node, passes every child to
 * checkAndFillFieldMap, and keys the result by the item's ID.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.activities.SPFieldTypeMapper;
import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class SPUpdateItemForm implements SPUpdateForm {

	/**
	 * All fields of this class are static constants, so instances hold no per-call state and one
	 * instance can serve repeated calls.
	 */
	@Override
	public boolean isReusable() {
		return true;
	}
	protected static final String INPUT_ActivityInput = "ActivityInput";
	protected static final ExpandedName INPUT_ActivityInput_EN = ExpandedName.makeName(INPUT_ActivityInput);
	
	protected static final String INPUT_DynamicSubWebURL = "WebName";
	protected static final ExpandedName INPUT_DynamicSubWebURL_EN = ExpandedName.makeName(INPUT_DynamicSubWebURL);
	
	protected static final String INPUT_Items = "Items";
	protected static final ExpandedName INPUT_Items_EN = ExpandedName.makeName(INPUT_Items);
	
	protected static final String INPUT_FieldValues = "FieldValues";
	protected static final ExpandedName INPUT_FieldValues_EN = ExpandedName.makeName(INPUT_FieldValues);
	
	protected static final String INPUT_ListItemID = "ID";
	protected static final ExpandedName INPUT_ListItemID_EN = ExpandedName.makeName(INPUT_ListItemID);
	
	protected void generateInputFields(MutableType inputType, String ListName, SPContentType ctype) throws ActivityException {

		// ID
		MutableSupport.addRequiredLocalElement(inputType, INPUT_ListItemID, XSDL.INT);

		MutableSchema schema = (MutableSchema)inputType.getSchema();
		SPFieldCollection fields = ctype.getFields();
		// Display names are refreshed, with the reserved ID name passed in, before the loop reads
		// getBWDisplayName for the element names.
		fields.refreshBWDisplayName(new String[]{INPUT_ListItemID});
		for (SPField f: fields){
			if (f.canShowInEditForm()){
				final String name = f.getBWDisplayName();
				final SmType type = SPFieldTypeMapper.mapToInputClassXmlType(schema, f, SPFormType.UpdateForm); 
				MutableElement el = MutableSupport.addOptionalLocalElement(inputType, name, type);			
				// Nillable lets a caller send an explicitly nil element for a field;
				// SPFieldTypeMapper decides how such a value is read.
				el.setNillable(true);
			}
		}
	}

	protected Map<Integer, Map<String, String>> getInputFieldValues(XiNode itemsParentNode, SPContentType ctype) throws ActivityException {
		// get Item field values from input
		Map<Integer, Map<String, String>> ItemMap = new HashMap<Integer, Map<String, String>>();
		SPFieldCollection collection = ctype.getFields();
			// A null Items node yields an empty map, which the generic list form treats as nothing
			// to update.
			if (itemsParentNode != null) {
				Iterator<?> itemIt = itemsParentNode.getChildren();
				while (itemIt.hasNext()) {
					Map<String, String> map = new HashMap<String, String>();
					XiNode fieldsNode = (XiNode)itemIt.next();
					if (fieldsNode != null) {
						Iterator<?> it = fieldsNode.getChildren();
						while (it.hasNext()) {
							XiNode child = (XiNode) it.next();
							checkAndFillFieldMap(map, child, collection);
						}
					}
					String listItemIdStr = XiChild.getString(fieldsNode, INPUT_ListItemID_EN);
					// The item ID must parse as an integer, so "42" becomes key 42, and a
					// non-numeric string throws NumberFormatException. If two items share an ID,
					// put keeps only the later item's map.
					int listItemId = Integer.valueOf(listItemIdStr).intValue();
					ItemMap.put(listItemId, map);
				}
			}
		return ItemMap;
	}
	
	/**
	 * Validates the value of one input field node and puts it into the map under the field's internal name.
	 */
	protected void checkAndFillFieldMap(Map<String, String> map, XiNode xNode, SPFieldCollection collection) throws ActivityException {
		// check if it's ID field
		String fieldDisplayName = xNode.getName().localName;
		// The ID child is copied into the field map under "ID" as raw text, without lookup or
		// validation, so each item map carries its own ID.
		if (INPUT_ListItemID.equals(fieldDisplayName)) {
			String fieldValue = xNode.getStringValue();
	        map.put(INPUT_ListItemID, fieldValue);
			return;
		}

		SPField field = collection.getFieldByBWDisplayName(fieldDisplayName);
		if (field == null) { // unknown field name
			throw new ActivityException("fieldName is invalid:"+fieldDisplayName);
		}
		SPFieldType type = field.getType();
		String value = SPFieldTypeMapper.getInputFieldValue(xNode, field, SPFormType.UpdateForm);
		if (value == null) {// the field is escaped
			return;
		}
		// An empty value for a required field is dropped from the map rather than validated or
		// sent.
		if (value.length() == 0 && field.isRequired()) {
			return;
		} else {
			if ((type.equals(SPFieldType.Text) || type.equals(SPFieldType.Note))) {
				// Text and Note values are cut to the field's maximum length before validation; a
				// limit of 5 turns "abcdefgh" into "abcde".
				if (value.length() > field.getMaxTextLength()) {
					value = value.substring(0, field.getMaxTextLength());
				}
			}
			// Now we're going to match up the field with the node to do some type checking
			FieldValueValidator validator = new FieldValueValidator();
			validator.checkFieldValue(field, value);
	        // The value is stored under the field's internal name, not the display name used in
	        // the input XML.
	        map.put(field.getName(), value);
		}
	}
}
