/*
 * Holds the keys that the PDF logging helpers pass to the message bundle. AbstractDebugSupport
 * registers this class's name as the resource bundle under the BW-PDF id, and each trace call asks
 * the bundle for a key's role to decide whether to print. Every key reads BW-<area>-<six digits>,
 * where the area names the plugin, reader or writer. The first digit follows the section comments:
 * 2 debug, 3 info, 4 configuration checks, 5 errors. The second digit is 0 for common, 1 for
 * writer and 2 for reader codes. The private constructor blocks instantiation.
 */
package com.tibco.plugin.pdf.constants;

/**
 * Message codes registered with the message bundle.
 */
public final class MessageCode {

    /**
     * LogUtil.commonDebugTrace sends its one argument under this code. The role the bundle assigns
     * still decides printing, so if that role is debugRole nothing appears unless isDebug returns
     * true.
     */
    public static final String PDF_DEBUG_CODE = "BW-PDF-200001";
    
    // >>>>>> PDF Reader Debug Info Code

    public static final String OUTPUT_RESULT_READER = "BW-PDFReader-220001";

    public static final String INPUT_FILE_CONFIG_DATA_RUNTIME_NULL = "BW-PDFReader-220002";

    public static final String PROCESS_READER_RUNTIME = "BW-PDFReader-220003";

    public static final String EVAL_READER_INPUTDATA = "BW-PDFReader-220004";

    public static final String INPUT_FILE_PASSWORD = "BW-PDFReader-220005";

    // <<<<<<< PDF Reader Debug Info Code


    // >>> PDF Writer Debug Info Code

    public static final String OUTPUT_FILENAME_THRU_INPUT_TAB = "BW-PDFWriter-210001";

    public static final String INPUT_DATA_RUNTIME_NULL = "BW-PDFWriter-210002";

    public static final String TEXT_WATERMARK_TO_BE_APPLIED = "BW-PDFWriter-210003";
    
    public static final String WATERMARK_IS_IMAGE = "BW-PDFWriter-210004";
 
    public static final String ENCRYPTING_OUTPUT_FILE = "BW-PDFWriter-210005";

    public static final String SAVING_PDF = "BW-PDFWriter-210006";

    public static final String CLOSING_PDF = "BW-PDFWriter-210007";

    public static final String OUTPUT_FILENAME = "BW-PDFWriter-210008";

    public static final String OUTPUT_FILENAME_NOT_THRU_INPUT = "BW-PDFWriter-210009";

    public static final String NO_OUTPUT_FILENAME_PREFIX = "BW-PDFWriter-210010";

    public static final String INPUT_FILENAME_AS_OUTPUT_FILENAME_PREFIX = "BW-PDFWriter-210011";

    public static final String APPENDING_UUID = "BW-PDFWriter-210012";

    public static final String PROCESS_WRITER_RUNTIME = "BW-PDFWriter-210013";

    public static final String EVAL_WRITER_INPUTDATA = "BW-PDFWriter-210014";

    // >> END PDFW debug info code

    // ---------------------------------------------------------
    // >> PDFWriter info code
    public static final String COMMON_WRITER_INFO_CODE = "BW-PDFWriter-310001";
    
    /**
     * The writer info series runs 310001 to 310008 without gaps, and the reader info series
     * restarts at 320001, so the next writer info code would be 310009.
     */
    public static final String WRITER_INFO_INIT_INPUT_FILE_WITH_NAME = "BW-PDFWriter-310002";
    public static final String WRITER_INFO_INIT_OUTPUT_FILE_PATH = "BW-PDFWriter-310003";
    public static final String WRITER_INFO_INIT_OUTPUT_FILE_NAME_PREFIX = "BW-PDFWriter-310004";
    public static final String WRITER_INFO_INIT_IS_PRINTING_ALLOWED = "BW-PDFWriter-310005";

    public static final String WRITER_INFO_EVAL_INPUT_PDF_SCHEMA_NULL = "BW-PDFWriter-310006";
    public static final String WRITER_INFO_EVAL_APPLY_WATERMARK = "BW-PDFWriter-310007";
    public static final String WRITER_INFO_EVAL_OUTPUT_PATH = "BW-PDFWriter-310008";

    public static final String COMMON_READER_INFO_CODE = "BW-PDFReader-320001";
    public static final String READER_INFO_INIT_INPUT_PDF_CONFIG_FILE = "BW-PDFReader-320002";
    public static final String READER_INFO_EVAL_INPUT_FILENAME = "BW-PDFReader-320003";

    /**
     * The 4xxxxx codes are only these two mandatory-input checks, 41 for the writer and 42 for the
     * reader, matching the second-digit split used in the other groups.
     */
    public static final String WRITER_SETCONFIG_MANDATORY_INPUT_PDF_FILE = "BW-PDFWriter-410001";
    public static final String READER_SETCONFIG_MANDATORY_INPUT_PDF_FILE = "BW-PDFReader-420001";


    /**
     * LogUtil.errorTrace(Throwable, String...) passes this code, and writerErrorTrace and
     * readerErrorTrace pass 510001 and 520001 the same way. The stack trace prints only when
     * isDebug is true: through the role's tracer if it exists and is on, otherwise to standard
     * error when no tracer is found.
     */
    public static final String PDF_COMMON_ERROR_CODE = "BW-PDFPlugin-500001";
    public static final String INPUT_TEMPLATE_PWD_ERROR_CODE = "BW-PDFPlugin-500002";
    public static final String INPUT_TEMPLATE_LOAD_ERROR_CODE = "BW-PDFPlugin-500003";
    public static final String INPUT_TEMPLATE_CLOSE_ERROR_CODE = "BW-PDFPlugin-500004";
    
    // >>>>>> PDF Writer Error Code
    
    public static final String WRITER_COMMON_ERROR_CODE = "BW-PDFWriter-510001";
    public static final String WRITER_INPUT_TEMPLATE_NOT_SPECIFIED = "BW-PDFWriter-510002";

    public static final String WRITER_OUTPUT_PDF_NOT_CLOSED_CODE = "BW-PDFWriter-510003";
    public static final String WRITER_OUTPUT_PDF_ENC_ERROR = "BW-PDFWriter-510004";
    public static final String WRITER_OUTPUT_PDF_PWD_ERROR_CODE = "BW-PDFWriter-510005";

    public static final String WRITER_OUTPUT_DIR_INVALID = "BW-PDFWriter-510006";
    public static final String WRITER_OUTPUT_FILE_EXT_INVALID = "BW-PDFWriter-510007";
    public static final String WRITER_OUTPUT_DIR_EMPTY = "BW-PDFWriter-510008";
    public static final String WRITER_OUTPUT_FILE_CREATION_ERROR = "BW-PDFWriter-510009";

    public static final String WRITER_TEMPLATE_PDF_PAGES_NOT_WELLFORMED = "BW-PDFWriter-510010";
    public static final String WRITER_ERROR_UNKNOWN = "BW-PDFWriter-510011";
    public static final String WRITER_OUTPUT_FILE_EMPTY = "BW-PDFWriter-510012";

    public static final String WRITER_WATERMARL_BINARY_ERROR_CODE = "BW-PDFWriter-510013";

    public static final String WRITER_OPFILE_GENERATION_ERROR = "BW-PDFWriter-510014";
    public static final String WRITER_WATERMARK_IOEXCEPTION_ERROR = "BW-PDFWriter-510015";

    public static final String WRITER_OUTPUT_FILE_PATH_ERROR = "BW-PDFWriter-510016";


    public static final String WRITER_DELETE_GENERATED_FILE_FAILED = "BW-PDFWriter-510017";
    
    public static final String WRITER_INVALID_TTF_FILE = "BW-PDFWriter-510018";
    // <<<<<< PDF Writer Error Code
    // ---------------------------------------------------------
    // >>>>>>> PDF Reader Error Code

    public static final String COMMON_READER_ERROR_CODE = "BW-PDFReader-520001";
    /**
     * As an example of the scheme, 520002 splits into 5 for error, 2 for reader and 0002 for the
     * second code in the group. It follows 520001, which LogUtil.readerErrorTrace uses.
     */
    public static final String READER_INPUT_PDF_PWD_ERROR_CODE = "BW-PDFReader-520002";
    public static final String READER_INPUT_TEMPLATE_LOAD_ERROR_CODE = "BW-PDFReader-520003";
    public static final String READER_INPUT_TEMPLATE_CLOSE_ERROR_CODE = "BW-PDFReader-520004";
    public static final String READER_INPUT_TEMPLATE_NOT_SPECIFIED = "BW-PDFReader-520005";
    public static final String READER_NO_INPUTFILE_ENTRY_FOUND = "BW-PDFReader-520006";

    
    // <<<<<< PDF reader Error Code
    private MessageCode() {

    }
}
