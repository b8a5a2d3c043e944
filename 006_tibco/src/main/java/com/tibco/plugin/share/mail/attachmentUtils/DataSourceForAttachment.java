package com.tibco.plugin.share.mail.attachmentUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 *  DataSource implementation to build MIME body parts from the input InputStream 
 *	
 */
public class DataSourceForAttachment implements DataSource {
	/**
	 * A simple DataSource over one stream supplied by the caller.
	 */
	private String contentType = null;
    private InputStream inputStream = null;
    private byte[] content = null;

    public DataSourceForAttachment(String _contentType, InputStream _inputStream) {
        this.contentType = _contentType;
        this.inputStream = _inputStream;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The supplied stream is read once, on the first call; every call returns a new stream over
     * its content, from the start.
     */
    public InputStream getInputStream() throws IOException {
        if (content == null) {
            content = inputStream.readAllBytes();
        }
        return new ByteArrayInputStream(content);
    }

    /**
     * Write access is unsupported, so this DataSource is read only.
     */
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("Function not supported : getOutputStream()");
    }

    /**
     * Every attachment built from this source reports the same fixed name.
     */
    public String getName() {
        return "Hello";
    }
}
