/*
 * Builds the three-column custom parameter table used by the event source form: name, type and
 * cardinality. Cardinality cells show display names from the resource but map, index by index, to
 * the internal values in CARDINALITY_CHOICES, and the isRequired, isOptional and isRepeating
 * helpers test against those internal values.
 */
package com.tibco.plugin.http.ui;

import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;

public class ParametersTableUtils {

	public static final int TABLE_HEIGHT = 125;
	public static final int FIELDNAME_LEN = 180;
	public static final int FIELDTYPE_LEN = 45;
	public static final int FIELDCARD_LEN = -1;
	public static final String TABLE_COLUMN_FIELD_NAME = "attribute";
	public static final String TABLE_COLUMN_FIELD_TYPE = "attributeType";
	public static final String TABLE_COLUMN_FIELD_CARD = "attributeCard";
	static final String STRING_TYPE = "string";
    
	/**
	 * Only "string" is offered as a parameter type, and it is also the column default.
	 */
	private static final String TYPE_CHOICES[] = {
		STRING_TYPE
	};
    
    
	static final String REQUIRED_CARDINALITY = "required";
	static final String OPTIONAL_CARDINALITY = "optional";
	static final String REPEATING_CARDINALITY = "repeating";
    
	public static final String DEFAULT_TABLE_COLUMN_CARDINALITY_CHOICE = OPTIONAL_CARDINALITY;
	/**
	 * Order must match getCardinalityChoices, since label i is paired with value i.
	 */
	private static final String CARDINALITY_CHOICES[] = {
		OPTIONAL_CARDINALITY,
		REQUIRED_CARDINALITY,
		REPEATING_CARDINALITY
	};
	

	public static TableFormField createParametersTable(String propName,String displayName, DesignerResource resource) {
		TableFormColumn[] columns = buildParameterColumns(resource);
		return new TableFormField(propName, displayName, columns, 15, TABLE_HEIGHT);
	}
    
	private static TableFormColumn[] buildParameterColumns(DesignerResource resource) {
		TableFormColumn[] tableFormColumns = new TableFormColumn[3];
        
		// Name column starts with an empty string as its default.
		tableFormColumns[0] = new TableFormColumn(TABLE_COLUMN_FIELD_NAME, resource.getPropertyDisplayName(TABLE_COLUMN_FIELD_NAME),
			1, "", true);
         
		tableFormColumns[1] = new TableFormColumn(TABLE_COLUMN_FIELD_TYPE, resource.getPropertyDisplayName(TABLE_COLUMN_FIELD_TYPE),
			TYPE_CHOICES, STRING_TYPE, true);
         
		// Labels come from getCardinalityChoices and values from CARDINALITY_CHOICES; the default
		// passed is the display name of "optional", not its internal value.
		tableFormColumns[2] = new TableFormColumn(TABLE_COLUMN_FIELD_CARD, resource.getPropertyDisplayName(TABLE_COLUMN_FIELD_CARD),
			getCardinalityChoices(resource), CARDINALITY_CHOICES, getDefaultCardinality(resource), true);
		
		
		tableFormColumns[0].defaultWidth = FIELDNAME_LEN;
		tableFormColumns[1].defaultWidth = FIELDTYPE_LEN;
		tableFormColumns[2].defaultWidth = FIELDCARD_LEN;
         
		return tableFormColumns;
	}

	private static String[] getCardinalityChoices(DesignerResource resource) {
		String cardinalityValues[] = new String[3];
		// With no resource the labels are the internal names themselves; otherwise each is looked
		// up as a display name, in optional, required, repeating order.
		if (resource == null )
		{
			cardinalityValues[0] = OPTIONAL_CARDINALITY;
			cardinalityValues[1] = REQUIRED_CARDINALITY;
			cardinalityValues[2] = REPEATING_CARDINALITY;
		} else {
			cardinalityValues[0] = resource.getPropertyDisplayName(OPTIONAL_CARDINALITY);
			cardinalityValues[1] = resource.getPropertyDisplayName(REQUIRED_CARDINALITY);
			cardinalityValues[2] = resource.getPropertyDisplayName(REPEATING_CARDINALITY);
		}
		return cardinalityValues;
	}
    
    
	private static boolean valueEquals(String cardinalityValue, String internalName) {
		// Null never matches, so isRequired(null) and the others return false; matching is exact
		// and case-sensitive against internal names, so a display label that differs from its
		// internal name fails.
		if (cardinalityValue==null) return false;
		return cardinalityValue.equals(internalName);		
	}
    
    
	public static boolean isRepeating(String cardinalityValue) {
		return valueEquals(cardinalityValue, REPEATING_CARDINALITY);
	}
    
	public static boolean isOptional(String cardinalityValue) {
		return valueEquals(cardinalityValue, OPTIONAL_CARDINALITY);
	}
    
	public static boolean isRequired(String cardinalityValue) {
		return valueEquals(cardinalityValue, REQUIRED_CARDINALITY);
	}
	   
	private static String getDefaultCardinality(DesignerResource resource) 
	{
		// Mirrors the null fallback in getCardinalityChoices, so the default always matches one of
		// the labels.
		if (resource == null) 
			return OPTIONAL_CARDINALITY;
		else
			return resource.getPropertyDisplayName(OPTIONAL_CARDINALITY);
	}

}
