/*
 * Fixed strings shared by the reader and writer activities: the activity names, the schema root
 * elements and custom field names, the namespace, and user-facing texts.
 */
package com.tibco.plugin.pdf.constants;

public class PdfActivityConstants {

    public final static String ACTIVITY_WRTIER = "writer";
    public final static String ACTIVITY_READER = "reader";
    
    public static final String WRITER_ROOT_ELEMENT_NAME = "PDFW_InputParameters";
    public static final String READER_ROOT_ELEMENT_NAME = "PDFR_OutputParameters";
    public static final String PDF_SCHEMA_ROOT_ELEMENT_NAME = "tibPdfRoot";
    
    public static final String RADIOCT_CHOICE_CUSTOM_FIELD_NAME = "tibco_radioCT_";
    public static final String PDELEM_NONAME_FIELD_NAME = "noNameChild";
    
    
    
    public static final String EXCEPTION_PDFACTIVITY = "PdfActivityException";
    
    public static final String NAMESPACE = "http://www.tibco.com/bwpdf/100/";
    
    public final static String CONFIG_INPUT_PDF_PASSWORD_FIELD_TT = "Enter the user password";
    
    /**
     * The two warnings cover opposite mismatches between the configured password and the input
     * PDF's encryption. In one, no password is given but the file is encrypted with an empty
     * string; in the other, a password is given for an unencrypted file.
     */
    public static final String WARN_EMPTY_PWD_USED = "Note that even though no password has been provided for the input PDF, it is encrypted with an empty string";
    public static final String WARN_CONFIG_PWD_UNNECESSARY = "Note that even though password has been provided for the input PDF, it is not encrypted";
}
