package com.tibco.plugin.share.http.client;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.ConfigErrorChecker;
import com.tibco.plugin.share.http.exceptions.MessageCode;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.security.AXSecurityException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that read the SSL settings of an HTTP client activity; every public getter looks
 * up the SSLInfo child first and falls back to a fixed default when it is absent.
 */
public class SSLClientUtilities implements SSLClientConstants {
    public static String getTrustedCAStoreNameInSendReceiveConfig(XiNode node) {

        String result = null;
        XiNode sslInfo = SSLClientUtilities.getSslInfo(node);
        if (sslInfo != null) {
            result = getTrustedCAStoreName(sslInfo);
        }

        // Null when there is no SSLInfo child or it has no trusted CA store element.
        return result;
    }

    private static String getTrustedCAStoreName(XiNode node) {
        return XiChild.getString(node, QN_PARAM_TRUSTED_CA_STORE, null);
    }

    /**
     * Null when there is no SSLInfo child or no identity element inside it.
     */
    public static String getIdentityName(XiNode node) {

        String result = null;
        XiNode sslInfo = SSLClientUtilities.getSslInfo(node);
        if (sslInfo != null) {
            result = getIdentityNameFromSslInfo(sslInfo);
        }

        return result;
    }

    private static String getIdentityNameFromSslInfo(XiNode node) {
        return XiChild.getString(node, QN_PARAM_IDENTITY_NAME, null);
    }

    /**
     * <p>Whether only strong cipher suites should be used
     * </p>
     *
     * @return whether only strong cipher suites should be used; true if there is no SSL configuration.
     */
    public static boolean getStrongCiphetSuitesOnly(XiNode node) {
        boolean result = true;

        XiNode sslInfo = SSLClientUtilities.getSslInfo(node);
        if (sslInfo != null) {
            result = getStrongCipherSuitesOnlyFromSslInfo(sslInfo);
        }

        // With no SSLInfo child this stays true, so the strong-only default holds even when SSL is
        // not configured.
        return result;
    }

    /**
     * <p>Whether only strong cipher suites should be used
     * </p>
     *
     * @return whether only strong cipher suites should be used; true if not set.
     */
    private static boolean getStrongCipherSuitesOnlyFromSslInfo(XiNode node) {
        return XiChild.getBoolean(node, QN_PARAM_STRONG_CIPHER_SUITES_ONLY, true);
    }

    public static boolean getUseHostNameVerification(XiNode node) {
        // Unlike the cipher setting, host name verification defaults to off both when SSLInfo is
        // missing and when the element is unset.
        boolean result = false;

        XiNode sslInfo = SSLClientUtilities.getSslInfo(node);
        if (sslInfo != null) {
            result = getUseHostNameVerificationFromSslInfo(sslInfo);
        }

        return result;
    }

    private static boolean getUseHostNameVerificationFromSslInfo(XiNode node) {
        return XiChild.getBoolean(node, QN_PARAM_USE_HOST_NAME_VERIFICATION, false);
    }

    /**
     * Pull out the SSL configuration from the HTTP node.
     * If there is no ns0:SSLInfo tag, then null is returned
     *
     * @param param - the ns0:?? tag.  For example, ns0:SendForm
     * @return the ns0:SSLInfo tag or null if it wasn't found
     */
    public static XiNode getSslInfo(XiNode param) {
        return XiChild.getChild(param, QN_PARAM_SSL_ROOT);
    }

    /**
     * Expects the SSLInfo node itself, not the activity node, since it reads the store and
     * identity names directly from parms.
     */
    public static List getConfigErrors(XiNode parms, RepoAgent repoAgent) {
        List retVal = new ArrayList();
        String temp;

        // verify trusted certificates store location.  Must not be null
        temp = getTrustedCAStoreName(parms);
        // A missing or empty store name adds an error to retVal; checking goes on so the identity
        // is still validated.
        ConfigErrorChecker.validateRequiredNonEmptyElement(temp, MessageCode.EX_INIT_TRUSTED_CA_STORE_NOT_SPECIFIED, retVal);

        // verify identity.  Must resolve and be of the correct identity type
        String identityName = getIdentityNameFromSslInfo(parms); // like: /Identities/testfiles/ServerCertNoChain, but can have $gv%3d in it
        // An identity is optional; it is only resolved when a non-empty name is given.
        if (identityName != null && !identityName.equals("")) {
            try {
                String objectType = IdentityUtilities.fetchIdentity(identityName, repoAgent).getObjectType();
                // Only the "url" and "certPlusKeyURL" identity types are accepted; any other type,
                // or none, is reported as an invalid reference.
                if (objectType == null || (!objectType.equals("url") && !objectType.equals("certPlusKeyURL"))) {
                    retVal.add(ConfigErrorsHelperBW.createConfigError(
                            MessageCode.EX_INIT_IDENTITY_REF_NOT_VALID, identityName == null ? "null" : identityName));
                }
            } catch (ObjectRepoException ore) {
                // Repository and security failures each map to their own message code so the cause
                // stays distinguishable in the error list.
                retVal.add(ConfigErrorsHelperBW.createConfigError(
                        MessageCode.EX_INIT_IDENTITY_REPOSITORY, identityName == null ? "null" : identityName));

            } catch (AXSecurityException axse) {
                retVal.add(ConfigErrorsHelperBW.createConfigError(
                        MessageCode.EX_INIT_IDENTITY_SECURITY, identityName == null ? "null" : identityName));
            }
        }

        return retVal;
    }

}
