/*
 * Turns space metadata into designer form fields and moves definition values between XiNode
 * configuration trees and string maps. The property builders pick a form field kind from each
 * ASProperty's data type, and the table builders look up a DefinitionMetadata by Definition and
 * hand its name and properties to TableUtils. getDefinitionValues reads each element child of a
 * config node into a name-to-value map. The convertTo methods write such maps back as a root
 * element holding one row child per map, so the two form a round trip.
 */
package com.tibco.plugin.as.schema;

import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.as.ui.NumericFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ASMetadataUIUtils
{
	/**
	 * Null or empty lists add nothing; otherwise fields are added in list order, one
	 * buildFormFieldByProperty call per property.
	 */
	public static void buildFormFieldByProperties(List<ASProperty> properties, ConfigForm form) throws Exception {
		if (properties == null || properties.size() <= 0)
			return;
		
		for (ASProperty property : properties) {
			buildFormFieldByProperty(property, form);
		}
	}
	
	public static void buildFormFieldByProperty(ASProperty property, ConfigForm form) throws Exception {
		if (property == null)
			return;
		
		DataType dataType = property.getDataType();
		
		// The data type picks the field kind; a type with no case here adds no field at all.
		switch(dataType) {
		case BOOLEAN:
			CheckBoxFormField checkBoxFormField = 
				new CheckBoxFormField(property.getName(), property.getDisplayName());
			checkBoxFormField.setToolTipText(property.getDescription());
			checkBoxFormField.setGVarModeToggleButtonVisible(true);
			checkBoxFormField.setVisible(!property.isHidden());
			
			form.addField(checkBoxFormField);
			
			break;
		case STRING:
			// These two names, matched ignoring case, get a file chooser instead of a text box.
			if ("SecurityPolicyFile".equalsIgnoreCase(property.getName()) ||
					"SecurityTokenFile".equalsIgnoreCase(property.getName())) {
				FileFormField fileFormField = 
						new FileFormField(property.getName(), property.getDisplayName(), null);
				fileFormField.setToolTipText(property.getDescription());
				fileFormField.setVisible(!property.isHidden());
				
				form.addField(fileFormField);
			} else {
				TextFormField textFormField = 
						new TextFormField(property.getName(), property.getDisplayName());
				textFormField.setToolTipText(property.getDescription());
				textFormField.setVisible(!property.isHidden());
				
				form.addField(textFormField);
			}
			
			// For the policy file, a Secure Metaspace checkbox and a hidden Domain Role choice
			// (CONTROLLER or REQUESTOR) are each added at getFieldCount()-1, the index of the file
			// field just appended, rather than at the end.
			if ("SecurityPolicyFile".equalsIgnoreCase(property.getName())) {
				CheckBoxFormField checkbox = 
						new CheckBoxFormField("securemetaspace", "Secure Metaspace");
				checkbox.setVisible(true);
				form.addField(form.getFieldCount()-1, checkbox);
				
				String[] domainRoleArrary = new String[]{"CONTROLLER","REQUESTOR"};
				ChoiceFormField domainRoleFormField = new ChoiceFormField("domainRole", "Domain Role",domainRoleArrary, domainRoleArrary);
				domainRoleFormField.setMaximumRowCount(domainRoleArrary.length);
				domainRoleFormField.setVisible(false);
				form.addField(form.getFieldCount()-1, domainRoleFormField);
			}
			
			break;
		case INTEGER:
			// Bounds default to the full int range, and a bound that is missing or fails to parse
			// keeps its default; e.g. min "abc" and max "100" give a range of Integer.MIN_VALUE to
			// 100.
			int minValue = Integer.MIN_VALUE;
			int maxValue = Integer.MAX_VALUE;
			if (property.getMinValue() != null) {
				try {
					minValue = Integer.parseInt(property.getMinValue());
				} catch (Exception ex) {}
			}
			if (property.getMaxValue() != null) {
				try {
					maxValue = Integer.parseInt(property.getMaxValue());
				} catch (Exception ex) {}
			}
			NumericFormField ttlField = 
				new NumericFormField(property.getName(), property.getDisplayName(),
										minValue, maxValue, 13);
			ttlField.setToolTipText(property.getDescription());
			ttlField.setVisible(!property.isHidden());
			
			form.addField(ttlField);
			break;
		case ENUM:
			// LockScope offers THREAD as its only choice, whatever its enumeration class lists.
			if ("LockScope".equalsIgnoreCase(property.getName())) {
				ChoiceFormField lockScopeField = 
						new ChoiceFormField(property.getName(), property.getDisplayName(), 
								new String[]{"THREAD"}, new String[]{"THREAD"});
				lockScopeField.setGVarModeToggleButtonVisible(true);
				lockScopeField.setToolTipText(property.getDescription());
				lockScopeField.setVisible(!property.isHidden());
				
				form.addField(lockScopeField);
			} else {
				ChoiceFormField choiceFormField = 
						new ChoiceFormField(property.getName(), property.getDisplayName(), 
							EnumHelper.getEnumValues(property.getEnumerationJavaClass()),
							EnumHelper.getEnumValues(property.getEnumerationJavaClass()));
				// The visible row count equals the number of enum values.
				choiceFormField.setMaximumRowCount(EnumHelper.getEnumValues(property.getEnumerationJavaClass()).length);
				choiceFormField.setGVarModeToggleButtonVisible(true);
				choiceFormField.setToolTipText(property.getDescription());
				choiceFormField.setVisible(!property.isHidden());
				
				form.addField(choiceFormField);
			}
			
			break;
		case LONG:
			// Same as INTEGER, with long bounds parsed by Long.parseLong.
			long min = Long.MIN_VALUE;
			long max = Long.MAX_VALUE;
			if (property.getMinValue() != null) {
				try {
					min = Long.parseLong(property.getMinValue());
				} catch (Exception ex) {}
			}
			if (property.getMaxValue() != null) {
				try {
					max = Long.parseLong(property.getMaxValue());
				} catch (Exception ex) {}
			}
			NumericFormField longFormField = 
				new NumericFormField(property.getName(), property.getDisplayName(),
										min, max, 13);
			longFormField.setToolTipText(property.getDescription());
			longFormField.setVisible(!property.isHidden());
			
			form.addField(longFormField);
			
			break;
		case PASSWORD:
			PasswordFormField passwordField = new PasswordFormField(property.getName(), property.getDisplayName());
			passwordField.setGVarModeToggleButtonVisible(true);
			
			form.addField(passwordField);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Looks up the definition's metadata and builds a table from its own properties; isKeyTable is
	 * passed through to TableUtils.createCommonTable.
	 */
	public static void buildTableFormFieldFromMetaData(ASMetadata metadata, ConfigForm form, 
			Definition definition, boolean isKeyTable) throws Exception {
		DefinitionMetadata fieldDefMeta = metadata.getDefinitionMetadataWithName(definition);
		
		TableFormField field = TableUtils.createCommonTable(fieldDefMeta.getName(), fieldDefMeta.getDisplayName(), 
				fieldDefMeta.getProperties(), isKeyTable);
		
		form.addField(field);
	}
	
	/**
	 * Takes the table's name and display name from KEY_DEF metadata but its columns from the
	 * caller's list, always with isKeyTable false.
	 */
	public static void buildTableFormFieldForKeyDef(ASMetadata metadata,
			List<ASProperty> keyFieldNames, ConfigForm form) throws Exception {
		DefinitionMetadata fieldDefMeta = metadata.getDefinitionMetadataWithName(Definition.KEY_DEF);
		
		TableFormField field = TableUtils.createCommonTable(fieldDefMeta.getName(), fieldDefMeta.getDisplayName(), 
				keyFieldNames, false);
		
		form.addField(field);
	}
	
	/**
	 * Same as the four-argument overload with isKeyTable false.
	 */
	public static void buildTableFormFieldFromMetaData(ASMetadata metadata, ConfigForm form, 
			Definition definition) throws Exception {
		DefinitionMetadata fieldDefMeta = metadata.getDefinitionMetadataWithName(definition);
		
		TableFormField field = TableUtils.createCommonTable(fieldDefMeta.getName(), fieldDefMeta.getDisplayName(), 
				fieldDefMeta.getProperties(), false);
		
		form.addField(field);
	}
	
	/**
	 * Returns null when SPACE_DEF has no property list; otherwise it keeps each property whose
	 * child element under spaceConfigNode yields a non-null string, empty strings included, so the
	 * map may be empty.
	 */
	public static HashMap<String, String> getSpaceDefValueMap(ASMetadata metadata, XiNode spaceConfigNode) {
		DefinitionMetadata spaceDefMeta = metadata.getDefinitionMetadataWithName(Definition.SPACE_DEF);
		List<ASProperty> properties = spaceDefMeta.getProperties();
		
		HashMap<String, String> spaceDefValues = new HashMap<String, String>();
		
		if (properties == null)
			return null;
		
		for (ASProperty property : properties) {
			String value = XiChild.getString(spaceConfigNode, ExpandedName.makeName(property.getName()));
			if (value != null)
				spaceDefValues.put(property.getName(), value);
		}
		
		return spaceDefValues;
	}
	
	
	/**
	 * The root element takes FIELD_DEF's name with no namespace; each map becomes one row beneath
	 * it.
	 */
	public static XiNode convertToFieldsNode(List<Map<String, String>> fieldDefValuesList) {
		XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
		String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		XiNode fieldsNode = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE, 
				Definition.FIELD_DEF.getName()));
        
        fillRowXiNode(fieldsNode, fieldDefValuesList);
        
        return fieldsNode;
	}
	
	/**
	 * Like convertToFieldsNode, but the root takes INDEX_DEF's name.
	 */
	public static XiNode convertToIndexsNode(List<Map<String, String>> fieldDefValuesList) {
		XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
		String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		XiNode fieldsNode = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE, 
				Definition.INDEX_DEF.getName()));
        
        fillRowXiNode(fieldsNode, fieldDefValuesList);
        
        return fieldsNode;
	}
	
	/**
	 * Wraps the single map in a list so the KEY_DEF element holds exactly one row.
	 */
	public static XiNode convertToKeyNode(Map<String, String> keyDefValues) {
		XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
		String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		XiNode fieldsNode = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE, 
				Definition.KEY_DEF.getName()));
        
		List<Map<String, String>> keyList = new ArrayList<Map<String,String>>();
		keyList.add(keyDefValues);
        fillRowXiNode(fieldsNode, keyList);
        
        return fieldsNode;
	}
	
	/**
	 * Same single-row shape as convertToKeyNode, under AFFINITY_DEF's name.
	 */
	public static XiNode convertToAffinityNode(Map<String, String> affinityDefValues) {
		XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
		String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		XiNode fieldsNode = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE, 
				Definition.AFFINITY_DEF.getName()));
        
		List<Map<String, String>> affinityList = new ArrayList<Map<String,String>>();
		affinityList.add(affinityDefValues);
        fillRowXiNode(fieldsNode, affinityList);
        
        return fieldsNode;
	}
	
	/**
	 * Each map entry becomes a child of its row, named by the key with the value as text, in the
	 * map's iteration order; e.g. {name=id, type=LONG} gives row/name "id" and row/type "LONG".
	 */
	private static void fillRowXiNode(XiNode fieldXiNode, List<Map<String, String>> fieldDefValuesList) {
		for (Map<String, String> fieldDefValues : fieldDefValuesList) {
			XiNode rowNode = fieldXiNode.appendElement(ExpandedName.makeName("row"));
			
			Iterator<String> iter = fieldDefValues.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = fieldDefValues.get(key);
				rowNode.appendElement(ExpandedName.makeName(key), value);
			}
		}
	}
	
	/**
	 * Returns null for a null node; otherwise it builds one map per non-text child, holding only
	 * the definition's properties whose child element has a non-empty value. A row with none of
	 * them still adds an empty map, and list order follows child order.
	 */
	public static List<Map<String, String>> getDefinitionValues(ASMetadata metadata, 
			Definition definition,XiNode configNode) {
		if (configNode == null)
			return null;
		
		List<Map<String, String>> valueList = new ArrayList<Map<String,String>>();
		
		List<ASProperty> properties = metadata.getProperties(definition);
		
		Iterator<XiNode> it = configNode.getChildren();
        while(it.hasNext()) {
			XiNode fieldDefNode = it.next();
			
			// Text nodes between the row elements are not rows, so they add no map.
			if(fieldDefNode instanceof Text) {
				continue;
			}
			
			HashMap<String, String> fieldDefValueMap = new HashMap<String, String>();
			for (ASProperty property : properties) {
				String value = XiChild.getString(fieldDefNode, ExpandedName.makeName(property.getName()));
				if (value != null && value.length() > 0)
					fieldDefValueMap.put(property.getName(), value);
			}
			
			valueList.add(fieldDefValueMap);
		}
		
		return valueList;
	}
}
