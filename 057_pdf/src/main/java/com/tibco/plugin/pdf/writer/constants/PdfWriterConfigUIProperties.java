/*
 * Property keys under which the writer activity's designer form fields are stored.
 * PdfWriterActivityUI implements this interface so it can use each key unqualified when it builds
 * its Configuration and Advanced forms and when it reads field values back.
 */
package com.tibco.plugin.pdf.writer.constants;

public interface PdfWriterConfigUIProperties {

  public static final String PRO_INPUT_PDF_FILE = "inputPDFFile";

  public static final String PRO_INPUT_PDF_PASSWORD = "inputPDFPassword";

  public static final String PRO_IS_OUTPUT_PDF_ENCRYPTED = "isOutputPDFEncrypted";
  
  public static final String PRO_OUTPUT_OWNER_PDF_PASSWORD = "outputOwnerPDFPassword";
  
  public static final String PRO_OUTPUT_PDF_DIRECTORY = "outputPDFDirectory";

  public static final String PRO_OUTPUT_PDF_FILENAME = "outputPdfFileName";

  public static final String PRO_ACCESS_PERMISSION_PRINT = "allowPrint";
  
  public static final String PRO_OUTPUT_PDF_UNICODE_TTFFile = "unicodeTTFFile";
  
}
