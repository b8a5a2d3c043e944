package com.tibco.bw.service.binding.bwhttp.tomcat;

import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the adapter for BW Service HTTP and Tomcat request.
 * 
 */
public class TomcatRequest implements BwHttpRequest {

	/**
	 * Every call is forwarded to this servlet request; the adapter keeps no state of its own.
	 */
	private HttpServletRequest request;

	public TomcatRequest(HttpServletRequest request) {
		this.request = request;
	}

	public Object getAttribute(String attribute) {
		return request.getAttribute(attribute);
	}

	public String getCharacterEncoding() {
		return request.getCharacterEncoding();
	}

	public int getContentLength() {
		return request.getContentLength();
	}

	public String getContentType() {
		return request.getContentType();
	}

	public String getHeader(String name) {
		return request.getHeader(name);
	}

	public Iterator getHeaderNames() {
		// BwHttpRequest exposes Iterators, so the servlet Enumerations are wrapped. The servlet
		// API allows getHeaderNames to return null; the wrapper then throws NullPointerException
		// on its first hasNext.
		Enumeration headerNames = request.getHeaderNames();
		return new EnumerationIterator(headerNames);
	}

	public Iterator getHeaders(String name) {
		Enumeration headers = request.getHeaders(name);
		return new EnumerationIterator(headers);
	}

	public InputStream getInputStream() throws IOException {
		// Under the servlet API, reading the body through this stream or getReader can make POSTed
		// form parameters unavailable in getParameterMap, and only one of the stream or the reader
		// may be used.
		return request.getInputStream();
	}

	public String getMethod() {
		return request.getMethod();
	}

	public Map getParameterMap() {
		return request.getParameterMap();
	}

	public String getPathInfo() {
		return request.getPathInfo();
	}

	public String getProtocol() {
		return request.getProtocol();
	}

	public String getQueryString() {
		return request.getQueryString();
	}

	public BufferedReader getReader() throws IOException {
		return request.getReader();
	}

	public String getRemoteAddr() {
		return request.getRemoteAddr();
	}

	public String getRemoteHost() {
		return request.getRemoteHost();
	}

	public String getRequestURI() {
		return request.getRequestURI();
	}

	public String getScheme() {
		return request.getScheme();
	}

	public String getServerName() {
		return request.getServerName();
	}

	public int getServerPort() {
		return request.getServerPort();
	}

	public boolean isSecure() {
		// This reports false whatever the underlying request says. setSecure, setScheme and
		// setServerName are no-ops, so the getters always return the servlet request's own values.
		return false;
	}

	public void setCharacterEncoding(String encoding)
			throws UnsupportedEncodingException {
		request.setCharacterEncoding(encoding);
	}

	public void setScheme(String scheme) {
		// ignored
	}

	public void setSecure(boolean isSure) {
		// ignored
	}

	public void setServerName(String serverName) {
		// ignored
	}

	// *************************************************
	/**
	 * This class implements the Iterator interface proxying for the
	 * Enumeration.
	 * 
	 */
	public class EnumerationIterator implements Iterator {
		// the wrapped enumeration
		private Enumeration enumeration;

		/**
		 * Constructor.
		 * 
		 */
		public EnumerationIterator(Enumeration e) {
			enumeration = e;
		}

		/**
		 * Returns true if the iteration has more elements.
		 * 
		 * @return true if there is more elements, and false if haven't.
		 */
		public boolean hasNext() {
			return enumeration.hasMoreElements();
		}

		/**
		 * Returns the next element in the iteration.
		 * 
		 * @return the next element in the iteration.
		 */
		public Object next() {
			// Once the enumeration is exhausted, this throws NoSuchElementException, as the
			// Iterator contract requires.
			return enumeration.nextElement();
		}

		/**
		 * Not supported; always throws.
		 * 
		 */
		public void remove() {
			throw new UnsupportedOperationException(
					"EnumerationIterator does not support remove()");
		}
	}

}
