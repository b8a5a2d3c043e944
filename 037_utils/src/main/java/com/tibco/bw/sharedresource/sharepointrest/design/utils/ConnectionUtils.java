/*
 * Builds SPRestConnection client objects from a SharePointRestConnection model by resolving each
 * model field through the palette's resolveModuleProperty helper and copying the result into the
 * matching setter. getSPRestConnectionFromEMFModel copies only the fields that are set in the
 * model and leaves the deployment type alone. getSPRestConnectionFromSharedResUI resolves every
 * field, maps the deployment type and authentication method to enum values with defaults, and
 * fills Kerberos paths only for Kerberos authentication. Both builders rewrite Kerberos
 * configuration paths that do not exist on disk to paths under the project location, and both trim
 * the client ID, client secret and tenant ID. No state is shared between calls, and each call
 * returns a new connection.
 */
package com.tibco.bw.sharedresource.sharepointrest.design.utils;

import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharePointRestConnection;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestPackage;
import com.tibco.palette.bw6.sharepointrest.constants.MessageConstants;
import com.tibco.palette.bw6.sharepointrest.rs.SPRestAuthTypeEnum;
import com.tibco.palette.bw6.sharepointrest.rs.SPRestDeploymentType;
import com.tibco.palette.bw6.sharepointrest.rs.client.SPRestConnection;

import java.io.File;

import org.eclipse.core.resources.IProject;

/**
 * A utility class that provides methods to convert SharePoint REST connection models into SPRestConnection objects.
 */
public class ConnectionUtils implements MessageConstants {



    /**
     * This method gets the SPRestConnection from the EMF Model Object
     */
    public static SPRestConnection getSPRestConnectionFromEMFModel(SharePointRestConnection _sprestConn) {
        // A fresh connection is created on each call, so any field whose model value is null keeps
        // whatever default SPRestConnection gives it. The deployment type is never set by this
        // method.
        SPRestConnection spConnection = new SPRestConnection();
        if (_sprestConn.getSharePointRestSiteCollection() != null) {
            // Each field is resolved from its raw value, the model object and the EMF feature
            // name. The last argument is true only for the password and client secret fields.
            String siteCollectionName = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getSharePointRestSiteCollection(), _sprestConn,
                    SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION.getName(), false);
            // The resolved site collection value is stored as the URL directly, without trimming.
            spConnection.setURL(siteCollectionName);
        }

        // Here the design-time credentials fill the primary user name and password, and the
        // runtime credentials fill the second pair set through setUserName2 and setPassword2.
        if (_sprestConn.getDesigntimeUsername() != null) {
            String userName =
                    com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getDesigntimeUsername(), _sprestConn,
                            SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME.getName(), false);
            spConnection.setUserName(userName);
        }

        if (_sprestConn.getDesigntimePassword() != null) {
            String password =
                    com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getDesigntimePassword(), _sprestConn,
                            SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD.getName(), true);
            spConnection.setPassword(password);
        }

        // The resolved authentication string goes to the String form of setAuthType unchanged,
        // without the enum mapping and defaults used in getSPRestConnectionFromSharedResUI.
        if (_sprestConn.getAuthenticationMethod() != null) {
            String authType =
                    com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getAuthenticationMethod(), _sprestConn,
                            SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD.getName(), false);
            spConnection.setAuthType(authType);
        }

        if (_sprestConn.getRuntimeUsername() != null) {
            String userName2 =
                    com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getRuntimeUsername(), _sprestConn,
                            SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME.getName(), false);
            spConnection.setUserName2(userName2);
        }

        if (_sprestConn.getRuntimePassword() != null) {
            String password2 =
                    com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getRuntimePassword(), _sprestConn,
                            SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD.getName(), true);
            spConnection.setPassword2(password2);
        }

        // The Kerberos file fields are resolved with the false flag here, whereas
        // getSPRestConnectionFromSharedResUI resolves them with true.
        if (_sprestConn.getKerberosKRB5ConfigurationFile() != null) {
            String KerberosKRB5ConfigurationFile =
                    com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getKerberosKRB5ConfigurationFile(), _sprestConn,
                            SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE.getName(),
                            false);
            // Convert the Module property path to a project relative path for the File (if and only if the EMF URI resolved path does not exist).
            // Only a path that does not exist as resolved is prefixed with the project's absolute
            // location. An existing absolute or working-directory-relative path is kept as is.
            if (KerberosKRB5ConfigurationFile != null && !new File(KerberosKRB5ConfigurationFile).exists()) {
                // If no project is found for the model object, the path is stored exactly as
                // resolved.
                IProject project = BWResourceUtil.getProject(_sprestConn);
                if (project != null) {
                    String projectAbsPath = project.getLocation().toFile().getAbsolutePath();
                    if (projectAbsPath != null) {
                        KerberosKRB5ConfigurationFile = (projectAbsPath + File.separator + KerberosKRB5ConfigurationFile);
                    }
                }
            }
            // This setter runs only when the model value is non-null, but the stored path can
            // still be null if resolution returned null.
            spConnection.setKerberosKrb5ConfigFile(KerberosKRB5ConfigurationFile);
        }

        if (_sprestConn.getKerberosLoginConfigurationFile() != null) {
            String KerberosLoginConfigurationFile =
                    com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getKerberosLoginConfigurationFile(), _sprestConn,
                            SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE.getName(),
                            false);
            // Convert the Module property path to a project relative path for the File (if and only if the EMF URI resolved path does not exist).
            if (KerberosLoginConfigurationFile != null && !new File(KerberosLoginConfigurationFile).exists()) {
                // The project is looked up again for this file, so this block does not depend on
                // the krb5 block having run.
                IProject project = BWResourceUtil.getProject(_sprestConn);
                if (project != null) {
                    String projectAbsPath = project.getLocation().toFile().getAbsolutePath();
                    if (projectAbsPath != null) {
                        // For example, a resolved value jaas/login.conf that does not exist, with
                        // project location /home/u/ws/p, becomes /home/u/ws/p/jaas/login.conf
                        // using the platform separator.
                        KerberosLoginConfigurationFile = (projectAbsPath + File.separator + KerberosLoginConfigurationFile);
                    }
                }
            }
            spConnection.setKerberosLoginConfigfile(KerberosLoginConfigurationFile);
        }

        if (_sprestConn.getClientID() != null) {
        	String clientID = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getClientID(), _sprestConn, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_ID.getName(), false);
        	// Surrounding whitespace is trimmed, so " abc " becomes "abc". A null result is passed
        	// through as null, because calling trim on it would throw.
        	spConnection.setClientID(clientID == null ? clientID : clientID.trim());
        }

        if (_sprestConn.getClientSecret() != null) {
        	String clientSecretKey = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getClientSecret(), _sprestConn, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET.getName(), true);
        	spConnection.setClientSecretKey(clientSecretKey == null ? clientSecretKey : clientSecretKey.trim());
        }

        if (_sprestConn.getTenantID() != null) {
        	String tenantID = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(_sprestConn.getTenantID(), _sprestConn, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__TENANT_ID.getName(), false);
        	spConnection.setTenantID(tenantID == null ? tenantID : tenantID.trim());
        }

        // The returned connection may be only partly filled when the model leaves fields null.
        return spConnection;
    }


    /**
     * Returns true for null or a zero-length string. A string of only spaces, such as " ", counts
     * as non-empty because the length is checked without trimming.
     */
    protected static boolean isNullOrEmptyString(String string) {
        if (string == null || string.length() == 0)
            return true;
        return false;
    }


	public static SPRestConnection getSPRestConnectionFromSharedResUI(SharePointRestConnection sharePointRestConnection) {
		// Unlike the EMF builder, this method rejects a null model with a RuntimeException before
		// anything is built.
		if (sharePointRestConnection == null)
			throw new RuntimeException("argument is null");

        final SPRestConnection sprestconnection;
        sprestconnection = new SPRestConnection();

        // site URL
        final String url = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getSharePointRestSiteCollection(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION.getName(), false);
        sprestconnection.setURL(url);

        // Here the runtime credentials fill the primary user name and password, and the
        // design-time credentials go to the second pair, which is the reverse of
        // getSPRestConnectionFromEMFModel.
        final String uName = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getRuntimeUsername(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME.getName(), false);
        sprestconnection.setUserName(uName);

        final String pwd = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getRuntimePassword(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD.getName(), true);
        sprestconnection.setPassword(pwd);

        final String superUName = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getDesigntimeUsername(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME.getName(), false);
        sprestconnection.setUserName2(superUName);

        final String superePwd = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getDesigntimePassword(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD.getName(), true);
        sprestconnection.setPassword2(superePwd);

        // The deployment type is read raw from the model and not passed through
        // resolveModuleProperty.
        final String deploymentType = sharePointRestConnection.getDeploymentType();
        // A missing value defaults to ONPREMISES. Matching is exact and case-sensitive, so
        // "online" or any other unlisted string leaves the deployment type unset.
        if (deploymentType == null) {
            sprestconnection.setDeploymentType(SPRestDeploymentType.ONPREMISES);
        } else {
            if (deploymentType.equals("On-Premises")) {
                sprestconnection.setDeploymentType(SPRestDeploymentType.ONPREMISES);
            } else if (deploymentType.equals("Online")) {
                sprestconnection.setDeploymentType(SPRestDeploymentType.ONLINE);
            }

        }

        // A missing authentication method is treated as OnlineFederation for Online and as BASIC
        // otherwise. An unrecognised string falls through every branch and leaves the auth type
        // unset, while the Kerberos check below still compares against the same string.
        String auth = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getAuthenticationMethod(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD.getName(), false);
        if (auth == null) {
            // For example, deployment type "Online" with no method gives "OnlineFederation", which
            // the branches below map to ONLINEFEDERATION. A null or "On-Premises" deployment type
            // gives the BASIC enum text instead.
            auth = "Online".equals(deploymentType) ? "OnlineFederation" : SPRestAuthTypeEnum.BASIC.toString();
        }
        // BASIC, NTLM and KERBEROS are matched against their enum toString values, while
        // OnlineFederation and OAuth are matched against literal strings.
        if (auth.equals(SPRestAuthTypeEnum.BASIC.toString())) {
            sprestconnection.setAuthType(SPRestAuthTypeEnum.BASIC);
        } else if (auth.equals(SPRestAuthTypeEnum.NTLM.toString())) {
            sprestconnection.setAuthType(SPRestAuthTypeEnum.NTLM);
        } else if (auth.equals(SPRestAuthTypeEnum.KERBEROS.toString())) {
            sprestconnection.setAuthType(SPRestAuthTypeEnum.KERBEROS);
        } else if (auth.equals("OnlineFederation")) {
            sprestconnection.setAuthType(SPRestAuthTypeEnum.ONLINEFEDERATION);
        } else if (auth.equals("OAuth")) {
            sprestconnection.setAuthType(SPRestAuthTypeEnum.OAuth);
        }


        // Empty strings are the defaults, and the else branch also sets them explicitly, so
        // Kerberos paths stored in the model are ignored for every other authentication method.
        String kerberosKrb5ConfFile = "";
        String kerberosLoginConfFile = "";
        // auth cannot be null here because of the default assigned above, so this branch depends
        // only on whether the string equals the KERBEROS enum text.
        if (auth != null && SPRestAuthTypeEnum.KERBEROS.toString().equals(auth)) {
            //Convert the path to a project relative path ( if the EMF URI does not exist )

            //Get the conf file
            kerberosKrb5ConfFile = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getKerberosKRB5ConfigurationFile(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE.getName(), true);
            // Convert the Module property path to a project relative path for the File (if and only if the EMF URI resolved path does not exist).
            // A path that does not exist as given is treated as relative to the project root. For
            // example, "conf/krb5.conf" in project directory /ws/proj becomes
            // /ws/proj/conf/krb5.conf. If it still does not exist, it is passed on without further
            // checks.
            if (kerberosKrb5ConfFile != null && !new File(kerberosKrb5ConfFile).exists()) {
                // When no project can be found, the krb5 path is kept as resolved.
                IProject project = BWResourceUtil.getProject(sharePointRestConnection);
                if (project != null) {
                    String projectAbsPath = project.getLocation().toFile().getAbsolutePath();
                    if (projectAbsPath != null) {
                        kerberosKrb5ConfFile = (projectAbsPath + File.separator + kerberosKrb5ConfFile);
                    }
                }
            }

            //Get the config file
            kerberosLoginConfFile = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getKerberosLoginConfigurationFile(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE.getName(), true);
            // Convert the Module property path to a project relative path for the File (if and only if the EMF URI resolved path does not exist).
            // Same project-relative fallback as for the krb5 file above.
            if (kerberosLoginConfFile != null && !new File(kerberosLoginConfFile).exists()) {
                // When no project can be found, the login configuration path is kept as resolved.
                IProject project = BWResourceUtil.getProject(sharePointRestConnection);
                if (project != null) {
                    String projectAbsPath = project.getLocation().toFile().getAbsolutePath();
                    if (projectAbsPath != null) {
                        kerberosLoginConfFile = (projectAbsPath + File.separator + kerberosLoginConfFile);
                    }
                }
            }

            // Both paths are set together on the Kerberos branch, and either one may be null if
            // resolution returned null.
            sprestconnection.setKerberosKrb5ConfigFile(kerberosKrb5ConfFile);
            sprestconnection.setKerberosLoginConfigfile(kerberosLoginConfFile);
        } else {
            sprestconnection.setKerberosKrb5ConfigFile("");
            sprestconnection.setKerberosLoginConfigfile("");
        }

        // The client ID, client secret and tenant ID are resolved and trimmed for every
        // authentication method, not only OAuth. Of the three, only the client secret uses the
        // true flag.
        final String clientID = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getClientID(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_ID.getName(), false);
        sprestconnection.setClientID(clientID == null ? clientID : clientID.trim());

        final String clientSecretKey = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getClientSecret(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET.getName(), true);
        sprestconnection.setClientSecretKey(clientSecretKey == null ? clientSecretKey : clientSecretKey.trim());

        final String tenantID = com.tibco.bw.palette.sharepointrest.design.utils.ConnectionUtils.resolveModuleProperty(sharePointRestConnection.getTenantID(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__TENANT_ID.getName(), false);
        sprestconnection.setTenantID(tenantID == null ? tenantID : tenantID.trim());

        // Unlike the EMF builder, this path always sets both Kerberos fields and the three OAuth
        // fields, and it sets the auth type whenever the string matches one of the five known
        // values.
        return sprestconnection;
    }

}
