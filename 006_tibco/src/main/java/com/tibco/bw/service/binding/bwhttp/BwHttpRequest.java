/*
 * Read access to an incoming HTTP request: method, URI, path info, query string and parameter map,
 * headers, and the body as a stream or a reader. It also gives content type, length and encoding,
 * the server name and port, protocol and scheme, and the client address. Callers can overwrite the
 * secure flag, server name, scheme and character encoding after the request exists.
 */
package com.tibco.bw.service.binding.bwhttp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

public interface BwHttpRequest {

	abstract public Object getAttribute(String name);

	abstract public String getMethod();

	abstract public String getRequestURI();

	abstract public String getContentType();

	abstract public String getCharacterEncoding();

	abstract public int getContentLength();

	abstract public InputStream getInputStream() throws IOException;

	abstract public Map getParameterMap();

	abstract public String getQueryString();

	abstract public String getServerName();

	abstract public int getServerPort();
	
	abstract public String getPathInfo();
	
	abstract public boolean isSecure();

	abstract public String getProtocol();

	abstract public String getScheme();

	abstract public void setCharacterEncoding(String charset) throws UnsupportedEncodingException;

	/**
	 * Returns an Iterator because one header name can carry several values; getHeader returns a
	 * single String for a name.
	 */
	abstract public Iterator getHeaders(String name);
	
	abstract public Iterator getHeaderNames();
	
	abstract public BufferedReader getReader() throws IOException;

	/**
	 * Setters
	 */
	abstract public void setSecure(boolean secure);

	abstract public void setServerName(String serverName);

	abstract public void setScheme(String scheme);

	abstract public String getRemoteAddr();

	abstract public String getRemoteHost();

	abstract public String getHeader(String name);

}
