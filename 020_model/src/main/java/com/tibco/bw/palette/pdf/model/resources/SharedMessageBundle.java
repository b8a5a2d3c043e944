/*
 * Declares the PDF palette's messages as static BundleMessage fields on a MessageBundle subclass.
 * The field names suggest debug, info, warning and error entries for the reader and writer
 * activities. A static initializer passes the class to initializeMessages once, when the class is
 * loaded, before any outside code can read a field. Only the two String constants get values in
 * the declarations shown.
 */
package com.tibco.bw.palette.pdf.model.resources;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

/**
 * Every field is public and static, so callers reach a message through the class name and never
 * need an instance.
 */
public class SharedMessageBundle extends MessageBundle {

  /**
   * This is a compile-time constant, so Java inlines it into each class that uses it; after
   * changing it, recompile those classes too.
   */
  public static final String ERRCODE_PREFIX = "BW-PDFPlugin-";

  /**
   * Dotted resource base name in this class's own package. The $NON-NLS-1$ marker tells Eclipse
   * tooling not to flag this literal as text to translate.
   */
  public static final String BUNDLE_NAME =
                                           "com.tibco.bw.palette.pdf.model.resources.Resources"; //$NON-NLS-1$

  static {
    // Java runs static blocks and field initializers in source order. The BundleMessage fields
    // below have no initializers, so anything this call assigns to them is kept. Giving one of
    // them an initializer such as = null would overwrite its value right after this call.
    initializeMessages(SharedMessageBundle.class);
  }

  /**
   * These fields are not final, so any code can reassign them at run time, and every reader sees
   * the change. Each one is null until something assigns it.
   */
  public static BundleMessage WRITER_DEBUG_CODE;
  public static BundleMessage READER_DEBUG_CODE;
  public static BundleMessage PDF_DEBUG_CODE;
  public static BundleMessage READER_INPUT_PASSWORD_TEMPLATE_SPECIFIED;
  public static BundleMessage READER_EVAL_INPUT_DATA;
  public static BundleMessage READER_INPUT_SCHEMA_FILE_PASSWORD;
  public static BundleMessage READER_INPUT_ENCRYPT_PREFIX_EXIST;
  public static BundleMessage READER_CREATING_OP_SCHEMA;
  public static BundleMessage READER_OUTPUT_SCHEMA_CREATED;
  public static BundleMessage READER_INSIDE_EVAL;
  public static BundleMessage WRITER_OUTPUT_FILE_FULL;
  public static BundleMessage WRITER_OUTPUT_FILE_PATH;
  public static BundleMessage WRITER_WATERMARK_IS_IMAGE_APPLY;
  public static BundleMessage WRITER_IMAGE_WATERMARK_FULL;
  public static BundleMessage WRITER_WATERMARK_IS_IMAGE_BUFFER_APPLY;
  public static BundleMessage WRITER_OUTPUT_PDF_ENCRYPT;
  public static BundleMessage WRITER_PDDOCUMENT_SAVE;
  public static BundleMessage WRITER_PDDOCUMENT_CLOSE;
  public static BundleMessage WRITER_OUTPUT_FILE_NAME_PREFIX;
  public static BundleMessage WRITER_OUTPUT_FILE_NAME_WITH_PATH;
  public static BundleMessage WRITER_INSIDE_EVAL;
  public static BundleMessage WRITER_OUTPUT_SCHEMA_CREATED;
  public static BundleMessage WRITER_INPUT_SCHEMA_EMPTY;

  public static BundleMessage COMMON_WRITER_INFO_CODE;
  public static BundleMessage COMMON_READER_INFO_CODE;
  public static BundleMessage PDF_INFO_CODE;
  public static BundleMessage READER_INFO_INIT_INPUT_FILE_WITH_NAME;
  public static BundleMessage READER_INPUT_FILE_PARAMETER;
  public static BundleMessage WRITER_INFO_INIT_INPUT_FILE_WITH_NAME;
  public static BundleMessage WRITER_INFO_INIT_OUTPUT_FILE_PATH;
  public static BundleMessage WRITER_INFO_INIT_OUTPUT_FILE_NAME_PREFIX;
  public static BundleMessage WRITER_INFO_EVAL_OUTPUT_PATH;
  public static BundleMessage WRITER_INFO_INIT_RESTRICT_PRINTING;
  public static BundleMessage WRITER_INFO_INIT_OUTPUT_ENCRYPT;
  public static BundleMessage WRITER_OUTPUT_SCHEMA_ROOT_BEGIN;
  public static BundleMessage WRITER_OUTPUT_ADD_SCHEMA_NODE;


  /* Common Log */
  public static BundleMessage COMMON_WRITER_WARN_CODE;
  public static BundleMessage COMMON_READER_WARN_CODE;
  /**
   * Unlike the names around it, these three error entries carry no READER_ or WRITER_ prefix, so
   * either activity may use them.
   */
  public static BundleMessage PDF_COMMON_ERROR_CODE;
  public static BundleMessage INPUT_TEMPLATE_PWD_ERROR_CODE;
  public static BundleMessage INPUT_TEMPLATE_LOAD_ERROR_CODE;
  public static BundleMessage INPUT_TEMPLATE_CLOSE_ERROR_CODE;

  /**
   * These INFO_ names have no activity prefix either, and they sit apart from the writer- and
   * reader-specific info fields above.
   */
  public static BundleMessage INFO_INPUT_PDF_PATH;
  public static BundleMessage INFO_INPUT_PDF_PASSWORD_DECRYPTED;
  public static BundleMessage INFO_OUTPUT_PDF_PATH;
  public static BundleMessage INFO_OUTPUT_PDF_NAME_PREFIX;
  public static BundleMessage INFO_OUTPUT_PDF_ENCRYPTED;

  /* PDFWriter */
  public static BundleMessage WRITER_COMMON_ERROR_CODE;

  public static BundleMessage WRITER_INPUT_TEMPLATE_NOT_SPECIFIED;

  public static BundleMessage WRITER_OUTPUT_PDF_NOT_CLOSED_CODE;

  public static BundleMessage WRITER_OUTPUT_PDF_ENC_ERROR;

  public static BundleMessage WRITER_OUTPUT_PDF_PWD_ERROR_CODE;

  public static BundleMessage WRITER_OUTPUT_DIR_INVALID;

  public static BundleMessage WRITER_OUTPUT_FILE_EXT_INVALID;

  public static BundleMessage WRITER_OUTPUT_DIR_EMPTY;

  public static BundleMessage WRITER_OUTPUT_FILE_CREATION_ERROR;

  public static BundleMessage WRITER_TEMPLATE_PDF_PAGES_NOT_WELLFORMED;

  public static BundleMessage WRITER_ERROR_UNKNOWN;

  public static BundleMessage WRITER_OUTPUT_FILE_EMPTY;

  public static BundleMessage WRITER_OUTPUT_PDF_WATERMARK_IMAGE_READ_ERROR;

  public static BundleMessage WRITER_READ_OR_SAVE_OUTPUT_PDF_FAIL;

  public static BundleMessage WRITER_SET_OUTPUT_PDF_FIELD_FAIL;

  public static BundleMessage WRITER_GENERIC_EXCEPTION;

  public static BundleMessage WRITER_CONFIG_ERROR_RUNTIME_MSG;

  public static BundleMessage WRITER_LOAD_WATERMARK_IMAGE_IOEXCEPTION;

  /* PDFReader */
  public static BundleMessage COMMON_READER_ERROR_CODE;

  /**
   * Reader error entries follow, named like the writer ones, ending in _CODE or _ERROR, with one
   * file-not-found case.
   */
  public static BundleMessage READER_INPUT_FILE_PWD_ERROR_CODE;

  public static BundleMessage READER_INPUT_FILE_NOT_FOUND;

  public static BundleMessage READER_INPUT_TEMPLATE_CLOSE_ERROR_CODE;

  public static BundleMessage READER_INPUT_PATH_TEMPLATE_NOT_SPECIFIED;

  public static BundleMessage READER_SCHEMAS_DONT_MATCH;

  public static BundleMessage READER_UNEXPECTED_ERROR_IN_OP;

  public static BundleMessage READER_ERROR_UNKNOWN;

  public static BundleMessage READER_ERROR_FILE_MISMATCH;

  public static BundleMessage READER_INPUT_PASSWORD_TEMPLATE_NOT_SPECIFIED;

  public static BundleMessage READER_INPUT_PDFPWD_DECRYPT_ERROR;

  public static BundleMessage READER_INPUT_PDF_READ_ERROR;

  /**
   * Adding a message means declaring a new public static BundleMessage field in this class.
   */
  public static BundleMessage READER_INPUT_PDF_ENC_WITH_EMPTY_STRING;

}
