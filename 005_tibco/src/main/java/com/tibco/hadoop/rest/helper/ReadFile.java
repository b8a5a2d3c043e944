/*
 * Reads a character stream line by line, splitting lines on a separator that may be several
 * characters long. It then either tokenizes the first lines into headers and preview rows, or
 * copies everything after the first line into HDFS through a temporary file. Both paths use
 * readLine, which keeps one character of look-ahead and the end-of-stream flag in a FileRecords
 * object. The same Reader and FileRecords must therefore be passed to every call. start fills
 * headers and lines, which getHeader and getPreviewLine return.
 */
package com.tibco.hadoop.rest.helper;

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

public class ReadFile {
	
	public static final String[] formatTypeList = { "Delimiter separated", "Fixed format" }; 

	/**
	 * Only the buffer's starting capacity; longer lines still grow it.
	 */
	private int BUFFERSIZE = 1024;

	/**
	 * Must hold at least one character, since readLine compares against its first element.
	 */
	private char[] mLineSeparator;

  private boolean enforceLineLength = false;
	private String mFormatType = formatTypeList[0];
	private boolean mSkipBlankLines = false;
	private String delimitor = ",";
  
	private List<String>  headers= new ArrayList<String>();
	private Map<String,List<String>>  lines= new HashMap<String,List<String>>();

	/**
	 * The first argument becomes the column delimiter handed to the tokenizer, not the line
	 * separator.
	 */
	public ReadFile(String lineDelimitor,char[] newLine,boolean skipBlankLines) {
		mLineSeparator = newLine;
    mSkipBlankLines = skipBlankLines;
    delimitor = lineDelimitor;
	}
  
  /**
   * Returns the next line without its separator, first consuming the look-ahead character left in
   * record by the previous call.
   */
  public String readLine(Reader rr, FileRecords record) throws IOException {
    String lineRead = "";
    StringBuffer buffer = new StringBuffer(BUFFERSIZE);

    boolean isBlankLine = true;
    int charRead = -1;
    int charCnt = 0;
    while (isBlankLine) {
      charRead = -1;
      do {
        if (record.ahead > 0) {
          charRead = record.ahead;
          record.ahead = -1;
          charCnt++;
        } else {
          charRead = rr.read();
          charCnt++;
        }

        // On the separator's first character, the rest of it is read; a partial match is kept as
        // data, so with separator "\r\n" the input "a\rb" yields the line "a\rb".
        if (charRead == mLineSeparator[0]) {
          boolean lineSep = false;
          if (mLineSeparator.length == 1) {
            break;
          }

          StringBuffer sb = new StringBuffer();
          sb.append((char) charRead);
          int x;
          for (int i = 0; i < mLineSeparator.length -1; i++) {
            x = rr.read();
            charCnt++;
            sb.append((char)x);
            if (x != mLineSeparator[i+1]) {
              break;
            }
          }
          if (sb.toString().equals(String.valueOf(mLineSeparator))) {
              lineSep = true;
          }

          if (lineSep){
            break;
          } else {
            buffer.append(sb);
          }
        } else if (charRead == -1) {
          record.eof = true; 
          break; 
        } else {
          buffer.append((char) charRead);
        }
        if (charRead == -1)
          break;
        if (enforceLineLength  && mFormatType.equals(formatTypeList[1])) {

        }
      } while (true);
      lineRead = buffer.toString();
      // The outer loop repeats only when blank lines are being skipped and this one trims to
      // nothing.
      if (!(lineRead.trim().length() == 0 && mSkipBlankLines)) {
        isBlankLine = false;
      }
      if (charRead == -1) {
        record.eof = true;
        break;
      }
    }
    // Reading one character ahead lets eof be known before the next call; this character is served
    // first at the top of the next read.
    record.ahead = rr.read();
    if (record.ahead == -1) {
      record.eof = true;
    }
    return lineRead;
  }
  
  /**
   * previewLineNo counts the header, so 3 gives one header and rows "1" and "2"; reading also
   * stops at the first empty line, which includes end of stream.
   */
  public void start(InputStream in , int previewLineNo) throws IOException{
    FileRecords record = new FileRecords();
    Reader filereader = new BufferedReader(new InputStreamReader(in));
    String line = readLine(filereader, record);
    int linenumber = 0;
    boolean firstLine = true;
    while (line.length() != 0) {
          if ((linenumber+1) > previewLineNo){
            break;
          }
          DelimitedStringTokenizer tokenizer = new DelimitedStringTokenizer(line, mLineSeparator, delimitor,
              "Treat all characters as entered as a single column separator string", true);
          List<String> oneline = new ArrayList<String>();
          while (tokenizer.hasMoreTokens()) {
            // Tokens of type -4 are skipped; the text of other tokens is taken from sval.
            int tokenType = tokenizer.nextToken();
            if (tokenType == -4)
              continue;
            if (firstLine){
              headers.add(tokenizer.sval);
            }else{
              oneline.add(tokenizer.sval);
            }
          }
          if (!firstLine){
            lines.put(linenumber+"", oneline);
          }
          firstLine = false;
          line = readLine(filereader, record);
          linenumber ++;
    }
  }
  
  /**
   * 1. Remove the first line
   * 2. Put local file from stream into the HDFS.
   * @param operation 
   * @param parameter
   * @param in
   * @param fileName
   * @throws Exception
   */
  public void writeSkipHeader(HDFSOperation operation,HDFSParameter parameter,InputStream in , String fileName) throws Exception{
    FileRecords record = new FileRecords();
    Reader filereader = new BufferedReader(new InputStreamReader(in));
    String line = readLine(filereader, record);
    File tempFile = File.createTempFile("temphdfs", "txt");
    FileWriter w = new FileWriter(tempFile);
    BufferedWriter bw = new BufferedWriter(w);
    boolean firstLine = true;
    // Unlike start, empty lines do not stop the copy; only an empty line read at end of stream
    // does.
    while (line.length() != 0 || !record.eof) {
          if (!firstLine){
            bw.write(line);
            // readLine strips the separator, so put it back
            bw.write(mLineSeparator);
          }
          firstLine = false;
          line = readLine(filereader, record);
    }
    bw.flush();
    bw.close();
    // The temporary file is uploaded under the given name and deleted once the put call returns.
    parameter.setSrcFilePath(tempFile.getAbsolutePath());
    parameter.setDestFilePath(fileName);
    operation.putLocalFileToHDFS(parameter);
    tempFile.delete();
  }

	public List<String> getHeader() {
		return headers;
	}

	public Map<String, List<String>> getPreviewLine() {
		return lines;
	}


}
