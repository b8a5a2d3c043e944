/*
 * Exposes localized strings for the PDF writer and reader settings as public static String fields,
 * filled by Eclipse NLS. The static block calls NLS.initializeMessages when the class loads, and
 * it assigns each field the bundle value whose key matches the field's name. Renaming a field
 * therefore means renaming its key too.
 */
package com.tibco.bw.palette.pdf.model.utils;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS{

  private static final String BUNDLE_NAME = "com.tibco.bw.palette.pdf.model.utils.messages"; //$NON-NLS-1$

  public static String PDFWRITER_INPUTPDFFILE;

  public static String PDFWRITER_INPUTPDFENCRYPTED;

  public static String PDFWRITER_INPUTPDFPASSWORD;

  public static String PDFWRITER_OUTPUTPDFDIR;
  
  public static String PDFWRITER_OUTPUTPDFNAMEPREFIX;
  
  public static String PDFWRITER_OUTPUTPDFENCRYPTED;
  
  public static String PDFWRITER_RESTRICTPRINTING;
  
  public static String PDFWRITER_TTFFILEFORWATERMARK;
  
  public static String PDFREADER_INPUTPDFFILE;
  
  public static String PDFREADER_INPUTPDFPASSWORD;

  public static String PALETTE_PARAMETER_VALUE_INVALID;
  public static String CONFIG_INPUT_FILE_FIELD_TT;
  public static String CONFIG_INPUT_FILE_CANNT_FIND;
  public static String CONFIG_INPUT_PASSWORD_NOT_RIGHT;
  public static String CONFIG_INPUT_PASSWORD_NOT_NEED;
  public static String CONFIG_INPUT_PDF_ENC_WITH_EMPTY_STRING;
  public static String CONFIG_INPUT_PDF_PASSWORD_REQ;
  public static String CONFIG_INPUT_PDF_PASSWORD_NULL_OR_EMPTY;
  public static String IO_TEMPLATE_FILE_PROCESSING_ERROR;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);

  }

  /**
   * Each call goes through ResourceBundle.getBundle with the default locale. That method caches
   * loaded bundles and throws MissingResourceException when none is found.
   */
  public static ResourceBundle getBundle() {
    return ResourceBundle.getBundle(BUNDLE_NAME);
  }
}
