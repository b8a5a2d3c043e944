/*
 * String keys, column names and choice lists shared by the binding editor, its header column and
 * its table field. The two cardinality labels are both the combo box choices and the stored
 * selection.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

public interface OperationMessageBindingConstants
{

	public static final String EMPTY_STRING = "";

	public static final String PATH_DOT = ".";

	public static final String MSG_NAME_COLUMN = "messageName";

	public static final String PART_NAME_COLUMN = "partName";

	public static final String BINDING_TAG = "binding";

	public final static String BINDING_DETAILS_COLUMN = "bindingDetails";

	/**
	 * Shared empty array that the editor uses to clear the part-name column's choices.
	 */
	public final static String [] NO_CHOICE = new String[]{};
	
	// SOAP/JMS properties
			
    public final static String SOAP_BINDING_UNDESCRIBED = "soap.header.undescribed";

    public final static String SOAP_BINDING_CARDINALITY = "soap.header.cardinality";

	public final static String CARDINALITY_OPTIONAL  = "Optional (?)";

	public final static String CARDINALITY_REPEATING = "Repeating (*)";
	
	public final static String []SOAP_BINDING_CARDINALITY_CHOICES = {
		CARDINALITY_OPTIONAL, 
		CARDINALITY_REPEATING 
	};
	
	
}
