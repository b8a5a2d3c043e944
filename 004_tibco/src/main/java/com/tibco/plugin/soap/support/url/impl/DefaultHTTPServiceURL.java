package com.tibco.plugin.soap.support.url.impl;

import com.tibco.plugin.soap.support.url.IHTTPServiceURL;

public class DefaultHTTPServiceURL extends DefaultServiceURL implements IHTTPServiceURL {

    /*
     * (non-Javadoc) @see com.tibco.plugin.soap.support.url.IServiceURL#getService()
     */
    public String getService() {
        return service;
    }

    protected String getProtocol() {
        return "http://";
    }

    /**
     * Redefine the url value, include http protocol for this http service url
     */
    public String value() {
        StringBuffer sb = new StringBuffer(getProtocol());
        String base = super.value();
        if (!base.equals(""))
            sb.append(base);
        return sb.toString();
    }

    private static String stripProtocol(String url) {
        String ret = url;
        String protocol = "http://";
        if (url.startsWith(protocol)) {
            ret = ret.substring(protocol.length());
        }
        return ret;
    }

    /**
     * With strip false, a subclass can pass text it has already stripped of its own scheme.
     */
    protected DefaultHTTPServiceURL(boolean strip, String url) {
        super(strip ? stripProtocol(url) : url);
    }

    public DefaultHTTPServiceURL(String url) {
        super(stripProtocol(url));
    }
}
