/*
 * Gives IFileProxy implementations shared behaviour built only on their own getURL, getContent and
 * setContent methods. Identity is the URL path, a string write is turned into a byte stream for
 * setContent, and reading turns the stream from getContent back into text line by line.
 */
package com.tibco.plugin.edk.framework.file;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 * @see IFileProxy
 * 
 *  
 */
public abstract class AbstractFileProxy implements IFileProxy {

	public boolean isSameFile(IFileProxy that) {
		// Two proxies count as the same file only when their URL paths match exactly as strings.
		return this.getAbsolutePath().equals(that.getAbsolutePath());
	}

	public String getAbsolutePath() {
		return getURL().getPath();
	}
	
	public void setContent(String content)throws Exception{
		// getBytes uses the platform default charset, the same one the InputStreamReader in
		// getContentToString decodes with.
		InputStream inputStream = new ByteArrayInputStream(content.getBytes());
		setContent(inputStream);
	}
	
	public String getContentToString() {
		InputStream input = null;
		try {
			input = getContent();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		finally {
			// The return inside finally makes the method give null whenever getContent throws or
			// returns null.
			if (input == null) {
				return null;
			}
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		StringBuffer buf = new StringBuffer();
		String temp;
		String content = null;
		try {
			// readLine drops each line terminator, and "\n" is appended instead, so "a\r\nb" reads
			// back as "a\nb\n". If reading fails, content stays null and null is returned.
			while ((temp = reader.readLine()) != null) {
				buf.append(temp).append("\n");
			}
			content = buf.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
}
