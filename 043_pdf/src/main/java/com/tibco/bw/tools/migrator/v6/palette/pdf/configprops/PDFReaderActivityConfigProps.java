/*
 * Byte ids, 11 and 12, that index the PDF reader's input file and password in the property table.
 */
package com.tibco.bw.tools.migrator.v6.palette.pdf.configprops;

import com.tibco.bw.plugin.config.CommonProps;

public interface PDFReaderActivityConfigProps extends CommonProps  {
	public static final byte PDFREADER_INPUT_FILE = 11;
	public static final byte PDFREADER_INPUT_FILE_PASSWORD = 12;
}
