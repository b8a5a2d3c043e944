/*
 * Holds the string constants shared by the reader and writer activity code. These include the
 * schema root element and type names for each activity's input and output parameters, individual
 * field names, the namespace, exception names and a prompt text. Element and type names come in
 * pairs where the type name adds "Type" to the element name. The watermark pair is the exception:
 * it adds "_type".
 */
package com.tibco.bw.palette.pdf.model.constants;

public class PdfActivityConstants {
	
	public static final String Command_Constants = "Update Password Field";
	public static final String ACTIVITY_WRTIER = "writer";
	public static final String ACTIVITY_READER = "reader";
	public static final String PDF_SCHEMA_ROOT_ELEMENT_NAME = "tibPdfRoot";
	public static final String PDF_SCHEMA_ROOT_ELEMENT_NAME_TYPE = "tibPdfRootType";
	public static final String RADIOCT_CHOICE_CUSTOM_FIELD_NAME = "tibco_radioCT_";
	public static final String PDELEM_NONAME_FIELD_NAME = "noNameChild";
	
	public static final String EXCEPTION_GENERIC = "GenericException";
	public static final String EXCEPTION_PDFACTIVITY = "PdfActivityException";
	
	public static final String NAMESPACE = "http://www.tibco.com/bwpdf/100/";
	
	public static final String CONFIG_INPUT_PDF_PASSWORD_FIELD_TT = "Enter the user password";
	
	public static final String USER_PASSWORD_FIELD = "userPassword";
	
	public static final String INPUT_PDF_SOURCE = "inputPDFFilePath"; 
	public static final String INPUT_PDF_ENCRYPTION = "inputPDFFilePassword";
	
	public static final String INPUT_TAB_ROOT_ELEMENT_NAME = "PDFR_InputParameters";
	public static final String INPUT_TAB_ROOT_ELEMENT_NAME_TYPE = "PDFR_InputParametersType";
	
	public static final String READER_ROOT_ELEMENT_NAME = "PDFR_OutputParameters";
	public static final String READER_ROOT_ELEMENT_NAME_TYPE = "PDFR_OutputParametersType";
	
	public static final String OUTPUT_SCHEMA_ROOT = "PDFW_OutputParameters";
	public static final String OUTPUT_SCHEMA_ROOT_TYPE = "PDFW_OutputParametersType";
	public static final String SCHEMA_ROOT_NAME = "TIBCOROOT";
	public static final String OUTPUT_PDF_FILE_ABS_PATH = "outputPDFFilePath";
	
	public static final String WATERMARK_ELEM_NAME = "watermark";
	public static final String WATERMARK_ELEM_NAME_TYPE = "watermark_type";
	
	
	public static final String WATERMARK_STRING = "textContent";
	public static final String WATERMARK_IMAGE = "binaryContent";
	
	public static final String SCHEMA_ROOT_NAME_TYPE = "TIBCOROOTType";
	/**
	 * Holds the same value as SCHEMA_ROOT_NAME, so both constants name one element.
	 */
	public static final String INPUT_SCHEMA_ROOT_NAME = "TIBCOROOT";
	
	public static final String WRITER_ROOT_ELEMENT_NAME = "PDFW_InputParameters";
	public static final String WRITER_ROOT_ELEMENT_NAME_TYPE = "PDFW_InputParametersType";
	
	
	
	// Output Parameters.
	
	public static final String OP_USR_PWD = "userPwdForOpEnc";
	/**
	 * OP_FILE_ABS_PATH holds a different string from OUTPUT_PDF_FILE_ABS_PATH, so the two
	 * constants cannot be swapped for each other.
	 */
	public static final String OP_FILE_ABS_PATH = "outputFileNameWithPath";
	/**
	 * Its value is the plain string "no", not a boolean.
	 */
	public static final String SHOULD_WATERMARK = "no";
	public static final String OP_WM_STR_VALUE = "watermarkStringValue";
	public static final String OP_WM_IMG_BUFFER = "watermarkImageValue";
	
}
