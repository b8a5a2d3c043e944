/*
 * Sets up Rendezvous secure-daemon access. When bSSLNeeded is set, initializeRVForSSL loads the
 * daemon certificate, either from a local file or from the engine repository through
 * getDaemonCertificate, and registers it for the daemon string. It then fetches the identity named
 * by identityReference and hands TibrvSdContext either a user ID and password or a certificate
 * with key. The certificate-with-key case goes through loadIdentity, which reads the URL with the
 * two stream helpers. normalizeDaemonParameter is a separate static helper.
 */
package com.tibco.plugin.tibrv;

import com.tibco.io.uri.URI;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.core.Engine;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.of.I_Identity;
import com.tibco.plugin.share.security.of.Impl_UrlIdentity;
import com.tibco.plugin.share.security.of.Impl_UserIdPasswordIdentity;
import com.tibco.plugin.tibrv.of.StringObjectFactory;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvSdContext;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;

public class RVSSLContext {
    /**
     * The caller fills these fields before initializeRVForSSL. When bSSLNeeded is false that
     * method does nothing; when it is true, daemonCertificate and identityReference must be set.
     */
    public boolean bSSLNeeded = false;
    public String daemonCertificate = null;
    public String daemon = null;
    public String identityReference = null;

    public void initializeRVForSSL() throws Exception {
        if (bSSLNeeded) {
            // A value containing a colon is read as a local file path; any other value is resolved
            // as a repository URI. For example "C:/certs/d.pem" goes to FileReader.
            if (daemonCertificate.contains(":")) {
                try {
                    FileReader fr = new FileReader(daemonCertificate);
                    int i = 0;
                    StringBuffer buf = new StringBuffer();
                    // Reads one char at a time in the platform default charset until end of file,
                    // so buf ends up holding the whole certificate text.
                    while ((i = fr.read()) != -1) {
                        buf.append((char) i);
                    }
                    String daemonCert = buf.toString();
                    TibrvSdContext.setDaemonCert(daemon, daemonCert);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            else {
                try {
                    //returns the path to Daemon Certificate in Repo
                    String daemonCert = getDaemonCertificate(Engine.getRepoAgent().getRepoURI(daemonCertificate));
                    // getDaemonCertificate reports repository errors by returning null, so a null
                    // result is turned into an exception here and SSL setup stops.
                    if (daemonCert == null) {
                        throw new Exception("Daemon certificate could not be obtained from " + daemonCertificate);
                    }
                    TibrvSdContext.setDaemonCert(daemon, daemonCert);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            /*put the key and certificate obtained from Repo in Private Key String 
         and User Certificate  String and set in SDContext */
            I_Identity identity = IdentityUtilities.fetchIdentity(identityReference, Engine.getRepoAgent());
            // Only these two identity types set credentials. Any other identity, or a null result,
            // leaves the user credentials unset without raising an error.
            if (identity instanceof Impl_UserIdPasswordIdentity) {
                TibrvSdContext.setUserNameWithPassword(((Impl_UserIdPasswordIdentity) identity).getUserId(), ((Impl_UserIdPasswordIdentity) identity).getPassword());

            }
            else if (identity instanceof Impl_UrlIdentity) {
                String urlString = ((Impl_UrlIdentity) identity).getUrl();
                ((Impl_UrlIdentity) identity).getFileType();
                loadIdentity(urlString, ((Impl_UrlIdentity) identity).getPassword());
            }
        }

    }


    /**
     * Reads the whole stream as text, decoding it at the end with the platform default charset.
     */
    private static String readUrlText(String urlString) throws Exception {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        InputStream in = new URL(urlString).openStream();
        byte[] buf = new byte[1024];
        // Copies in chunks of up to 1024 bytes until read returns -1. Decoding happens only once
        // at the end, so a multi-byte character split across chunks is still decoded correctly.
        for (; ; ) {
            int length = in.read(buf);
            if (length < 0)
                break;
            sb.write(buf, 0, length);
        }
        in.close();
        return sb.toString();
    }


    /**
     * The same chunked copy as readUrlText, but it returns the undecoded bytes for the binary
     * fallback in loadIdentity.
     */
    private static byte[] readUrlBytes(String urlString) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        InputStream in = new URL(urlString).openStream();
        byte[] buf = new byte[1024];
        for (; ; ) {
            int length = in.read(buf);
            if (length < 0)
                break;
            bo.write(buf, 0, length);
        }
        in.close();
        byte[] data = bo.toByteArray();
        bo.close();
        return data;
    }


    /**
     * Normalize the daemon parameter. If ssl is requested, make sure the
     * daemon string starts with "ssl:", otherwise with "tcp:". If the daemon
     * parameter is null or an empty string it is returned unchanged.
     *
     * @param daemonParam daemon string to normalize
     * @param ssl true if ssl is requested
     * @return normalized daemon string
     */
    public static String normalizeDaemonParameter(String daemonParam, boolean ssl) {
        if (daemonParam == null || daemonParam.equals("")) {
            return daemonParam;
        }
        if (ssl) {
            String toProcess = daemonParam.toLowerCase();
            // The checks test toProcess, the lowercased original, so a stripped "tcp:" never
            // counts as "ssl:". With ssl true, "TCP:host:7500" becomes "host:7500" and then
            // "ssl:host:7500". "SSL:host" is returned as it stands, keeping its case.
            if (toProcess.startsWith("tcp:")) {
                daemonParam = daemonParam.substring(4);
            }
            if (toProcess.startsWith("ssl:")) {
                return daemonParam;
            }
            else {
                daemonParam = "ssl:" + daemonParam;
            }
        }
        else {
            // Mirrors the ssl branch. "ssl:7500" becomes "tcp:7500", "7500" becomes "tcp:7500",
            // and "tcp:7500" is returned unchanged.
            String toProcess = daemonParam.toLowerCase();
            if (toProcess.startsWith("ssl:")) {
                daemonParam = daemonParam.substring(4);
            }
            if (toProcess.startsWith("tcp:")) {
                return daemonParam;
            }
            else {
                daemonParam = "tcp:" + daemonParam;
            }

        }

        return daemonParam;
    }


    /******************************* SSL specific *****************************/
    public static String getDaemonCertificate(String uriString) {
        try {
            // If no String factory is registered under "cert", a new StringObjectFactory is
            // registered first; only then is the URI fetched as a String.
            ObjectProvider oarProvider = Engine.getRepoAgent().getObjectProvider();
            StringObjectFactory factory = (StringObjectFactory) oarProvider.getFactory(String.class, "cert");
            if (factory == null) {
                factory = new StringObjectFactory();
                oarProvider.registerFactory("cert", String.class.getName(), factory, true);
            }

            return (String) oarProvider.getObject(uriString, String.class, true);
        }
        catch (NotAllowedException e) {
            e.printStackTrace();
        }
        catch (ObjectRepoException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Tries the content as text first and falls back to the raw bytes only when the text form
     * throws TibrvException. Any failure is thrown to the caller.
     */
    protected static void loadIdentity(String url, String password) throws Exception {
        try {
            // The identity URL is resolved through the plugin URI class to its full name, which is
            // then opened as a java.net.URL.
            String fullName = new URI(url).getFullName();
            String s = readUrlText(fullName);

            try {

                TibrvSdContext.setUserCertWithKey(s, password);
            }
            catch (TibrvException e) {
                try {
                    byte[] ba = readUrlBytes(fullName);
                    TibrvSdContext.setUserCertWithKeyBin(ba, password);
                }
                catch (Exception e2) {
                    throw e2;
                }

            }
        }
        catch (NotAllowedException e) {
            throw e;
        }
        catch (ObjectRepoException e) {
            throw e;
        }
        catch (Exception e) {
            throw e;
        }

    }

}
