/*
 * Shared string constants for the PDF writer activity: XML element names, such as the output path
 * element that PdfWriterModelHelper.createOutputNode builds, a password field key and a generic
 * configuration error message.
 */
package com.tibco.plugin.pdf.writer.constants;

public class PdfWriterActivityConstants {

    public static final String USER_PASSWORD_FIELD = "userPassword";

    public static final String OUTPUT_PDF_FILE_ABS_PATH = "outputPDFFilePath";

    public static final String WATERMARK_ELEM_NAME = "watermark";

    public static final String CONFIG_ERROR_RUNTIME_MSG =
            "Configuration Error: One of the configurations is incorrect.";

    public static final String OUTPUT_SCHEMA_ROOT = "PDFW_OutputParameters";

}
