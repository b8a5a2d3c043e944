/*
 * Holds the shared logic of the add forms: the input element names, schema generation for a
 * content type's fields, and the parsing of the activity input back into field values. Subclasses
 * call generateInputFields while building their FieldValues type, and use its return value to
 * decide whether Items is mandatory. At run time, getInputFieldValues reads each FieldValues
 * child, matches every element to a field by its BW display name, and truncates and validates the
 * value. It then re-keys the map by internal field name for the web service.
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
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * base form class to add new items.
 * used to generate input form and complete adding new stuff functionality.
 *
 */
public abstract class SPAddItemForm implements SPAddForm {

	/**
	 * Each element name is paired with an ExpandedName. The string is used when building the
	 * schema and the ExpandedName when reading input nodes, so both must change together.
	 */
	protected static final String INPUT_ActivityInput="ActivityInput";
	protected static final ExpandedName INPUT_ActivityInput_EN=ExpandedName.makeName(INPUT_ActivityInput);
	protected static final String INPUT_DynamicSubWebURL="WebName";
	protected static final ExpandedName INPUT_DynamicSubWebURL_EN=ExpandedName.makeName(INPUT_DynamicSubWebURL);
	protected static final String INPUT_RootFolder="RootFolder";
	protected static final ExpandedName INPUT_RootFolder_EN=ExpandedName.makeName(INPUT_RootFolder);
	protected static final String INPUT_Items="Items";
	protected static final ExpandedName INPUT_Items_EN=ExpandedName.makeName(INPUT_Items);
	protected static final String INPUT_FieldValues="FieldValues";
	protected static final ExpandedName INPUT_FieldValues_EN=ExpandedName.makeName(INPUT_FieldValues);

	@Override
	public boolean isReusable() {
		// The form holds no per-call state, so one instance can be reused.
		return true;
	}

	/**
	 * Adds one element per field shown on the new form, named by its BW display name. Required
	 * fields become required elements, and the rest become optional and nillable. Returns true if
	 * any required field was added.
	 */
	protected boolean generateInputFields(
			MutableType uniqueFieldsType, SPContentType ctype) throws ActivityException {
		MutableSchema schema=(MutableSchema) uniqueFieldsType.getSchema();
		boolean containRequired=false;
		SPFieldCollection fields=ctype.getFields();
		for(SPField f:fields){
			if(!f.canShowInNewForm()) continue;
			String name=f.getBWDisplayName();
			boolean required=f.isRequired();
			SmType type = SPFieldTypeMapper.mapToInputClassXmlType(schema,f, SPFormType.NewForm);
			if(required){
				containRequired=true;
				MutableSupport.addRequiredLocalElement(uniqueFieldsType, name, type);
			}
			else{
				MutableElement el= MutableSupport.addOptionalLocalElement(uniqueFieldsType, name, type);
				el.setNillable(true);
			}
		}
		return containRequired;
	}

	protected List<Map<String, String>> getInputFieldValues(
			XiNode itemParentNode, SPContentType ctype) throws ActivityException {
		return convertToStringMapList(getInputFieldValues2(itemParentNode, ctype));
	}

	/**
	 * Each child of the parent node is one FieldValues element and yields one map, even when the
	 * element is empty. A null parent yields an empty list.
	 */
	protected List<Map<SPField,String>> getInputFieldValues2(
			XiNode itemParentNode, SPContentType ctype)
			throws ActivityException {
		List<Map<SPField,String>> list=new ArrayList<Map<SPField,String>>();
		SPFieldCollection collection=ctype.getFields();
		if(itemParentNode!=null){
			Iterator<?> newItems= itemParentNode.getChildren();
			while(newItems.hasNext()){
				XiNode fieldsNode= (XiNode) newItems.next();
				Map<SPField,String> map=new HashMap<SPField,String>();
				Iterator<?> it= fieldsNode.getChildren();
				while(it.hasNext()){
					XiNode child=(XiNode) it.next();
					checkAndFillFieldMap(map,child,collection);
				}
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * The element's local name must match a field's BW display name, which is the name
	 * generateInputFields gave it.
	 */
	protected void checkAndFillFieldMap(Map<SPField,String> map,XiNode xNode, SPFieldCollection collection) throws ActivityException {
		String fieldDisplayName=xNode.getName().localName;
		SPField field=collection.getFieldByBWDisplayName(fieldDisplayName);
		// An unknown element name aborts the whole input with an ActivityException.
		if(field==null) throw new ActivityException("fieldName is invalid:"+fieldDisplayName);
		SPFieldType type=field.getType();
		String value=SPFieldTypeMapper.getInputFieldValue(xNode, field, SPFormType.NewForm);
		// A null value drops an optional field from the map, while a required field is sent as an
		// empty string and still goes through validation.
		if(value==null){
			if(!field.isRequired()) return;
			else value="";
		}
		//if value length is bigger than maxLength restriction, the value is truncated:
		if(type.equals(SPFieldType.Text)||type.equals(SPFieldType.Note)){
			if(value!=null && value.length()>field.getMaxTextLength()){
				value=value.substring(0, field.getMaxTextLength());
			}
		}

		FieldValueValidator validator =new FieldValueValidator();
		// Validation runs after truncation, so the validator sees the value that will be sent. If
		// it throws, the field is not added.
		validator.checkFieldValue(field, value);
		map.put(field, value);
	}

	protected List<Map<String, String>> convertToStringMapList(
			List<Map<SPField, String>> list) {
		List<Map<String, String>> stringList=new ArrayList<Map<String,String>>();
		if(list!=null && list.size()>0){
			for(Map<SPField,String> map:list){
				stringList.add(convertToStringMap(map));
			}
		}
		return stringList;
	}

	/**
	 * Keys switch from the SPField to its internal name, which is the form the web service call
	 * takes. The result is a HashMap, so field order is not kept.
	 */
	protected Map<String,String> convertToStringMap(Map<SPField,String> map){
		Map<String,String> stringMap=new HashMap<String, String>();
		if(map!=null && map.size()>0){
			for(SPField field:map.keySet()){
				stringMap.put(field.getName(), map.get(field));
			}
		}
		return stringMap;
	}
}
