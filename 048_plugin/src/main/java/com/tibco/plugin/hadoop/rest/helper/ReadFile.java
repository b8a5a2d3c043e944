package com.tibco.plugin.hadoop.rest.helper;

import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ReadFile reads a delimited file from a stream line by line, collecting the
 * header row and preview lines, or copying the data without its header.
 */
public class ReadFile {

	// Format type
	public static final String[] formatTypeList = { "Delimiter separated", "Fixed format" };

	private int BUFFERSIZE = 1024;
	private char[] mLineSeparator;
	private boolean enforceLineLength = false; // default to false
	private String mFormatType = formatTypeList[0];
	private boolean mSkipBlankLines = false;
	private String delimitor = ",";

	private List<String> headers = new ArrayList<String>();
	private Map<String, List<String>> lines = new HashMap<String, List<String>>();

	/**
	 * Creates a new ReadFile instance.
	 * 
	 * @param lineDelimitor
	 *            String separating the columns of a line.
	 * @param mLineSeparator
	 *            characters specifying end of line delimiter.
	 * @param mSkipBlankLines
	 *            skip the blank lines on input if true.
	 */
	public ReadFile(String lineDelimitor, char[] mLineSeparator, boolean mSkipBlankLines) {

		this.mLineSeparator = mLineSeparator;
		this.mSkipBlankLines = mSkipBlankLines;
		this.delimitor = lineDelimitor;
	}

	/**
	 * Read a string from the current file position to the next end-of-line
	 * marker as defined by the input mLineSeparator. Be aware that a read line
	 * can be very long.
	 * 
	 * @return String containing characters up to the next end-of-line marker,
	 *         or the empty string if the end-of-file has been reached.
	 */
	public String readLine(Reader reader, FileRecords frecord) throws IOException {
		String lineRead = "";

		StringBuffer buffer = new StringBuffer(BUFFERSIZE); // holds non-LSTR
		// data

		int charRead = -1;
		boolean isBlankLine = true;

		// process file until it find a non-blank line or EOF
		while (isBlankLine) {
			charRead = -1;

			// Process each character until we detect a line terminator or EOF
			while (true) {
				// A look-ahead character left by the previous call is consumed first; only values
				// above 0 count, so -1 means none is pending.
				if (frecord.ahead > 0) {
					charRead = frecord.ahead;
					frecord.ahead = -1;
				} else {
					charRead = reader.read();
				}

				if (charRead == mLineSeparator[0]) {
					/*
					 * first char match. check rest of characters
					 * sequentially
					 */
					if (mLineSeparator.length == 1) {
						break;
					}

					// For a multi-character separator the following characters are read and
					// compared one by one; on a mismatch every character read so far, including
					// the mismatching one, goes back into the line data.
					boolean lineSep = false;
					StringBuffer sb = new StringBuffer();
					sb.append((char) charRead);
					for (int i = 0; i < mLineSeparator.length - 1; i++) {
						int x = reader.read();
						sb.append((char) x);
						if (x != mLineSeparator[i + 1]) {
							break;
						}
					}
					if (sb.toString().equals(String.valueOf(mLineSeparator)))
						lineSep = true;

					if (lineSep) {
						break;
					}

					else {

						// it is not a line break. need to save it to the buffer
						buffer.append(sb);
					}
				} else { // not an LS at all.
					// End of stream ends the current line without appending anything.
					if (charRead == -1) {
						frecord.eof = true;
						break;
					}
					buffer.append((char) charRead);
				}

				if (charRead == -1) {
					frecord.eof = true;

					break;

				}

				if (enforceLineLength) {
					if (mFormatType.equals(formatTypeList[1]))
						continue;
				}

			}

			lineRead = buffer.toString();

			// skip blank lines
			if (lineRead.trim().length() != 0 || !mSkipBlankLines)
				isBlankLine = false;
			// At end of stream the loop stops even if the line is blank, so an empty string
			// signals the end.
			if (charRead == -1)
				break;
		}

		// Reads one character ahead so the next call starts with it and eof is known as soon as
		// the last line is returned.
		frecord.ahead = reader.read();
		if (frecord.ahead == -1) {
			frecord.eof = true;
		}
		return lineRead;
	}

	/**
	 * The first line becomes the headers; up to previewLineNo - 1 further lines are stored, keyed
	 * by their line number as a string starting at "1".
	 */
	public void start(InputStream in, int previewLineNo) throws IOException {
		// read thru the input stream
		FileRecords record = new FileRecords();
		Reader filereader = new BufferedReader(new InputStreamReader(in));
		String line = readLine(filereader, record);
		boolean firstLine = true;

		int linenumber = 0;

		// A blank line read while blank lines are not skipped also ends the loop, because the
		// empty string signals end of stream.
		while (line.length() != 0 && linenumber < previewLineNo) {
			DelimitedStringTokenizer tokenizer = new DelimitedStringTokenizer(line, mLineSeparator, delimitor,
					"Treat all characters as entered as a single column separator string", true);
			List<String> oneline = new ArrayList<String>();
			while (tokenizer.hasMoreTokens()) {
				int tokenType = tokenizer.nextToken();
				// skip empty tokens
				if (tokenType == -4)
					continue;
				else {
					if (firstLine)
						this.headers.add(tokenizer.sval);
					else
						oneline.add(tokenizer.sval);
				}
			}// end of while (tokenizer.hasMoreTokens()) {

			if (!firstLine)
				this.lines.put(linenumber + "", oneline);

			firstLine = false;
			linenumber++;

			line = readLine(filereader, record);

		}

	}

	/**
	 * Copies every line after the first to a temporary file, each followed by the configured
	 * separator, uploads it to fileName and then deletes the temporary file.
	 */
	public void writeSkipHeader(HDFSOperation operation, HDFSParameter parameter, InputStream in, String fileName)
			throws Exception {
		// read thru the input stream
		FileRecords record = new FileRecords();
		Reader filereader = new BufferedReader(new InputStreamReader(in));
		String line = readLine(filereader, record);

		File tempFile = File.createTempFile("temphdfs", "txt");
		FileWriter w = new FileWriter(tempFile);
		BufferedWriter bw = new BufferedWriter(w);

		boolean firstLine = true;

		while (line.length() != 0 || !record.eof) {

			if (!firstLine) {
				bw.write(line);
				bw.write(mLineSeparator);
			}

			firstLine = false;
			line = readLine(filereader, record);
		}// end if while

		// The writer must be flushed and closed before the upload, or the file sent may be
		// incomplete.
		bw.flush();
		bw.close();

		parameter.setSrcFilePath(tempFile.getAbsolutePath());
		parameter.setDestFilePath(fileName);

		operation.putLocalFileToHDFS(parameter);
		tempFile.delete();

	}

	public List<String> getHeader() {
		return this.headers;
	}

	public Map<String, List<String>> getPreviewLine() {
		return this.lines;
	}

}
