/*
 * A FileInputStream that records when it has been closed, so that FileDataSource can decide
 * whether to reopen the file.
 */
package com.tibco.plugin.share.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class AttachmentFileInputStream extends FileInputStream {

	boolean	closed	= false;

	AttachmentFileInputStream(File file) throws FileNotFoundException {
		super(file);
	}

	@Override
	public void close() throws IOException {
		super.close();
		// Set only after super.close() returns, so a close that throws leaves the stream reporting
		// itself open.
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}
}
