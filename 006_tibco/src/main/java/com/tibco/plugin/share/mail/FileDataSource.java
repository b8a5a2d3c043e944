/*
 * Serves a file's contents as a read-only javax.activation DataSource. The file is opened once at
 * construction. getInputStream returns that same stream until it has been closed, then opens a new
 * one on the same file.
 */
package com.tibco.plugin.share.mail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class FileDataSource implements DataSource {

	File					file;
	String					contentType;
	AttachmentFileInputStream		inputStream;

	public FileDataSource(File file, String contentType) throws FileNotFoundException {
		this.file = file;
		this.contentType = contentType;
		// Opening here means a missing or unreadable file fails at construction with
		// FileNotFoundException, not on first read.
		inputStream = new AttachmentFileInputStream(file);
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("Function not supported : getOutputStream()");
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInputStream() throws IOException {
		// Callers that read without closing share one stream and its position; after a close, the
		// next call starts again at the beginning of the file.
		if (inputStream.isClosed()) {
			inputStream = new AttachmentFileInputStream(file);
		}
		return inputStream;
	}

	public String getName() {
		return file.getName();
	}
}
