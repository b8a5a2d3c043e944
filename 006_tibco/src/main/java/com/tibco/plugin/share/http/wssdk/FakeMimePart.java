/*
 * MimePart subclass whose constructors pass straight to the base class, and which always reports
 * no multipart boundary.
 */
package com.tibco.plugin.share.http.wssdk;

import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimePart;
import com.tibco.net.mime.PartInputStream;

import java.io.InputStream;
import java.util.Map;

public class FakeMimePart extends MimePart {

	public FakeMimePart(Map headerFields, InputStream data) {
		super(headerFields, data);
	}

	public FakeMimePart(ContainerMimePart parent, Map headerFields, PartInputStream is, int parentInd) {
		super(parent, headerFields, is, parentInd);
	}

	public FakeMimePart(ContainerMimePart parent, String contentType) {
		super(parent, contentType);
	}

	/**
	 * Always null, whatever the content type passed in.
	 */
	public String getBoundary() {
		return null;
	}

}
