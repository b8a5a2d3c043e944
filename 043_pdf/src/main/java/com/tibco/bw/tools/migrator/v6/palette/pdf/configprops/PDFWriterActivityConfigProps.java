/*
 * Byte ids, 13 through 18, that index the PDF writer's six properties in the property table; they
 * continue right after the reader's ids 11 and 12.
 */
package com.tibco.bw.tools.migrator.v6.palette.pdf.configprops;

import com.tibco.bw.plugin.config.CommonProps;

public interface PDFWriterActivityConfigProps extends CommonProps  {
	/**
	 * The writer's input file and password use their own ids and do not reuse the reader's 11 and
	 * 12.
	 */
	public static final byte PDFWRITER_INPUT_FILE = 13;
	public static final byte PDFWRITER_INPUT_FILE_PASSWORD = 14;
	public static final byte PDFWRITER_OUTPUT_FILE_DIRECTORY = 15;
	public static final byte PDFWRITER_OUTPUT_FILE_NAME_PREFIX = 16;
	public static final byte PDFWRITER_IS_OUTPUT_FILE_ENCRYPTED = 17;
	public static final byte PDFWRITER_ALLOW_PRINT = 18;
}
