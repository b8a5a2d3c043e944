/*
 * Maps attribute type names to the UI control types allowed for each, and checks a pair against
 * that map. Control types are matched by their display string through ControlType.find, then
 * looked up in CONTROL_TYPE_MAP, which the static block fills once from the per-type arrays. Only
 * Boolean, Int, String and Date get entries, although TYPES lists eight attribute types.
 */
package com.tibco.plugin.edk.bw;

import java.util.LinkedHashMap;
import java.util.Map;

public class BwDevkitUIControlTypeConstants {

	/**
	 * attribute type
	 */
	public static final String DATE = "Date";
	public static final String BOOLEAN = "Boolean";
	public static final String LONG = "Long";
	public static final String DOUBLE = "Double";
	public static final String FLOAT = "Float";
	public static final String STRING = "String";
	public static final String SHORT = "Short";
	public static final String INT = "Int";


	/**
	 * UI control type
	 */
	public enum ControlType{

		DATE_TIME("DateTime"),
		CALENDER_TIME_FIELD("CalenderTimeField"),
		ACTIVITY_REFERENCE_FIELD("ActivityReferenceField"),
		PASSWORD_FIELD("PasswordField"),
		BUTTON("Button"),
		TEXT_BOX("TextBox"),
		FILE_PICKER_FIELD("FilePickerField"),
		DIRECTORY_PICKER_FIELD("DirectoryPickerField"),
		COMBO_VIEWER("ComboViewer"),
		PROPERTY_FIELD("PropertyField"),

		HIDE_FLAG("Hide"),
		CHECK_BOX("CheckBox"),
		SPINNER("Spinner");

		private final String value;

		private ControlType(String value){
			this.value = value;
		}

		@Override
		public String toString(){
			return this.value;
		}
		/**
		 * Scans all constants in order and compares the display string, not the enum name,
		 * case-sensitively; "TextBox" yields TEXT_BOX while "TEXT_BOX" yields null, and so does a
		 * null argument.
		 */
		public static ControlType find(String str){

			for(ControlType t: values()){
				if(t.toString().equals(str)){
					return t;
				}
			}
			return null;
		}

	}

	/**
	 * HIDE_FLAG opens each of the four lists, so every mapped attribute type accepts it.
	 */
	public static final ControlType[] BOOLEANCONTROLTYPE = { ControlType.HIDE_FLAG, ControlType.CHECK_BOX };

	public static final ControlType[] INTCONTROLTYPE = { ControlType.HIDE_FLAG, ControlType.SPINNER };

	public static final ControlType[] STRINGCONTROLTYPE = { ControlType.HIDE_FLAG, ControlType.TEXT_BOX, ControlType.FILE_PICKER_FIELD,
			ControlType.COMBO_VIEWER, ControlType.BUTTON, ControlType.PASSWORD_FIELD, ControlType.DIRECTORY_PICKER_FIELD,
			ControlType.ACTIVITY_REFERENCE_FIELD, ControlType.PROPERTY_FIELD };

	public static final ControlType[] DATECONTROLTYPE = { ControlType.HIDE_FLAG, ControlType.CALENDER_TIME_FIELD, ControlType.DATE_TIME };

	/**
	 * activity definition type
	 */
	public static final String TYPES[] = { INT, SHORT, STRING, FLOAT, DOUBLE, LONG, BOOLEAN, DATE };

	/**
	 * activity definition section
	 */
	public static final String SECTIONS[] = { "General", "Advanced" };

	/**
	 * map from the attribute type to its ui control types
	 */
	public static final Map<String, ControlType[]> CONTROL_TYPE_MAP;

	static {

		CONTROL_TYPE_MAP = new LinkedHashMap<String, ControlType[]>();

		CONTROL_TYPE_MAP.put( BOOLEAN, BOOLEANCONTROLTYPE );
		CONTROL_TYPE_MAP.put( INT, INTCONTROLTYPE );
		CONTROL_TYPE_MAP.put( STRING, STRINGCONTROLTYPE );
		CONTROL_TYPE_MAP.put( DATE, DATECONTROLTYPE );

	}

	/**
	 * Throws for an unknown control string but returns false for an unmapped attribute type:
	 * ("Int","Spinner") is true, ("Long","Spinner") is false because Long has no map entry, and
	 * ("Int","Slider") throws.
	 */
	public static boolean isConrolValidForType( final String attrType, final String ctrlType ){
		ControlType cType = ControlType.find( ctrlType );

		if( cType==null )
			throw new RuntimeException( "\""+ctrlType+"\" is not a valid control type!" );

		ControlType[] ctrlTypes = CONTROL_TYPE_MAP.get( attrType );

		if( ctrlTypes == null )
    		return false;

		for( ControlType ct : ctrlTypes )
			if( ct == cType )
				return true;

		return false;
	}
}
