/*
 * Adapts a servlet HttpServletResponse to the BwHttpResponse interface, passing each header,
 * content, status and output-stream call straight to the wrapped response.
 */
package com.tibco.bw.service.binding.bwhttp.tomcat;

import com.tibco.bw.service.binding.bwhttp.BwHttpResponse;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class TomcatResponse implements BwHttpResponse {

	HttpServletResponse response;

	/**
	 * The response is stored as given and every forwarding method dereferences it, so a null
	 * argument only fails later, with a NullPointerException.
	 */
	public TomcatResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void addHeader(String name, String value) {
		response.addHeader(name, value);
	}

	public OutputStream getOutputStream() throws IOException {
		return response.getOutputStream();
	}

	public void setContentLength(int len) {
		response.setContentLength(len);
	}

	public void setContentType(String type) {
		response.setContentType(type);
	}

	public void setHeader(String name, String value) {
		response.setHeader(name, value);
	}

	public void setStatus(int status) {
		response.setStatus(status);
	}

	public void setStatus(int status, String statusMessage) {
		response.setStatus(status, statusMessage);
	}

	/**
	 * Always returns null; statuses set through setStatus are not read back.
	 */
	public String getStatus() {
		return null;
	}

}
