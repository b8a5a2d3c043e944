package com.tibco.plugin.share.http;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * This class provides a set of static methods to help in accessing the SSL information configured in a resource.
 */
public class SSLServerUtilities implements SSLServerConstants {


    /**
     * These helper methods are to be used to get the information that is stored in ResourceInstance node
     */
    public static String getConnectionTrustedCertsStoreLocation(XiNode resourceInstance) {
        // Returns null when the resource has no SSL child or the child holds no trusted store
        // entry.
        XiNode sslInfo = getSslInfo(resourceInstance);
        String rv = null;
        if (sslInfo != null) {
            rv = XiChild.getString(sslInfo, QN_PARAM_TRUSTED_CA_STORE);
        }
        return rv;
    }

    /**
     * Requires the SSL child to exist already; it is never created here. The store element is
     * added on first use and overwritten afterwards, so repeated calls leave one element.
     */
    public static void setConnectionTrustedCertsStoreLocation(XiNode resourceInstance, String location) {
        XiNode sslInfo = getSslInfo(resourceInstance);
        if (sslInfo == null) {
             throw new IllegalArgumentException("The SSL node was not created");
        }
        XiNode node = XiChild.getChild(sslInfo, QN_PARAM_TRUSTED_CA_STORE);
        if (node == null) {
            node = sslInfo.appendElement(QN_PARAM_TRUSTED_CA_STORE);
        }
        node.setStringValue(location);
    }


    /**
     * Same rule as the trusted store setter: the SSL child must exist, and the identity element is
     * created once and then overwritten.
     */
    public static void setConnectionIdentityName(XiNode resourceInstance, String name) {
        XiNode sslInfo = getSslInfo(resourceInstance);
        if (sslInfo == null) {
             throw new IllegalArgumentException("The SSL node was not created");
        }
        XiNode node = XiChild.getChild(sslInfo, QN_PARAM_IDENTITY_NAME);
        if (node == null) {
            node = sslInfo.appendElement(QN_PARAM_IDENTITY_NAME);
        }
        node.setStringValue(name);
    }

    // there is a check for null conditions here
    public static boolean getConnectionRequiresClientAuthentication(XiNode resourceInstance) {
        // Only the text "true", in any letter case, counts as true; a missing SSL child, a missing
        // element or any other text gives false.
        XiNode sslInfo = getSslInfo(resourceInstance);
        boolean rv = false;
        if (sslInfo != null) {
            String temp = XiChild.getString(sslInfo, QN_PARAM_IS_REQ_CLIENT_AUT);
            rv = (temp != null) && (temp.toLowerCase().equals("true"));
        }
        return rv;
    }

    // there is a null check in here
    public static String getIdentityName(XiNode resourceInstance)  {
        XiNode sslInfo = getSslInfo(resourceInstance);
        String rv = null;
        if (sslInfo != null) {
            rv = XiChild.getString(sslInfo, QN_PARAM_IDENTITY_NAME, null);
        }
       return rv;
    }


    /**
     * Defaults to true, so a resource without SSL settings or without this element still limits
     * itself to strong cipher suites.
     */
    public static boolean getStrongCipherSuitesOnly(XiNode resourceInstance) {
        XiNode sslInfo = getSslInfo(resourceInstance);
        boolean rv = true;
        if (sslInfo != null) {
            rv = XiChild.getBoolean(sslInfo, QN_PARAM_STRONG_CIPHER_SUITES_ONLY, true);
        }
        return rv;
    }


    // gets the xinode of SSL child
    public static XiNode getSslInfo(XiNode resourceInstance) {
        // Returns null when the resource instance has no SSL child; every getter above relies on
        // that to choose its default.
        XiNode sslInfo = XiChild.getChild(resourceInstance, QN_PARAM_SSL_ROOT);
        return sslInfo;
    }

}
