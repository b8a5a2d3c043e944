/*
 * Opens HTTP connections for restfb and for the plugin's own requests. When the system property
 * com.tibco.plugin.facebook.http.proxySet equals "true" in any case, it first installs a JVM-wide
 * default Authenticator that answers only proxy challenges. It then connects through an HTTP proxy
 * built from the http proxyHost and proxyPort properties; otherwise it opens a direct connection.
 */
package com.tibco.plugin.facebook.api;

import com.restfb.DefaultWebRequestor;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;

/**
 * 支持HTTP代理（含代理用户名/密码认证）的WebRequestor.
 * 
 *
 */
public class ProxyWebRequestor extends DefaultWebRequestor {
    /**
     * Overrides restfb's connection hook, so every request a restfb client built with this
     * requestor makes passes through here.
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {

        HttpURLConnection httpURLConnection = null;

        if (System.getProperty("com.tibco.plugin.facebook.http.proxySet") != null
                && System.getProperty("com.tibco.plugin.facebook.http.proxySet")
                        .equalsIgnoreCase("true")) {

            /** Authenticator **/
            // 支持代理的用户名密码认证.
            Authenticator authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {

                    if (getRequestorType() != Authenticator.RequestorType.PROXY) {
                        return null;
                    }

                    // Properties are keyed by the requesting protocol in lower case, so an HTTP
                    // challenge reads "com.tibco.plugin.facebook.http.proxyUser" and the matching
                    // host, port and password.
                    String prot = "com.tibco.plugin.facebook."
                            + getRequestingProtocol().toLowerCase();
                    String host = System.getProperty(prot + ".proxyHost", "");
                    String port = System.getProperty(prot + ".proxyPort", "");
                    String user = System.getProperty(prot + ".proxyUser", "");
                    String password = System.getProperty(prot + ".proxyPassword", "");

                    try
                    {
                        // A password with the encryption prefix is decrypted first. If decryption
                        // fails, the stack trace is printed and the stored text is used as is.
                        if( ObfuscationEngine.hasEncryptionPrefix( password ) == true )
                            password = String.valueOf( ObfuscationEngine.decrypt( password) );
                    }
                    catch (AXSecurityException e) {
                        e.printStackTrace();
                    }


                    LogUtil.debug("BW-FB-100004", new String[] {
                            "Proxy host:" + host + ";Proxy port:" + port + ";Proxy user:" + user });

                    // Credentials are returned only when the host matches without regard to case
                    // and the port matches exactly; otherwise the answer is null. A port value
                    // that is not a number throws NumberFormatException here.
                    if (getRequestingHost().toLowerCase().equals(host.toLowerCase())) {
                        // 返回指定的用户名和密码
                        if (Integer.parseInt(port) == getRequestingPort()) {
                            return new PasswordAuthentication(user, password.toCharArray());
                        }
                    }
                    return null;
                }
            };

            // The default Authenticator is global to the JVM and is replaced on every proxied
            // connection.
            Authenticator.setDefault(authenticator);

            /** HTTP Proxy host & port **/
            String host = System.getProperty("com.tibco.plugin.facebook.http.proxyHost");
            // Port 80 is kept when the property is missing or not a number, since parseInt(null)
            // also throws NumberFormatException.
            Integer port = 80;
            try {
                port = Integer.parseInt(System
                        .getProperty("com.tibco.plugin.facebook.http.proxyPort"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing proxyHost property makes host null, and InetSocketAddress then throws
            // IllegalArgumentException.
            InetSocketAddress proxyLocation = new InetSocketAddress(host, port.intValue());
            Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyLocation);

            LogUtil.debug("BW-FB-100004", new String[] { "HTTP Proxy Host : " + host + "; Port :"
                    + port });
            httpURLConnection = (HttpURLConnection) url.openConnection(proxy);
        }
        else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }

        return httpURLConnection;
    }

}
