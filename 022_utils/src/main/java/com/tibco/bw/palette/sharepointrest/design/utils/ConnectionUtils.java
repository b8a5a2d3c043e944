/*
 * Turns a SharePoint REST connection EMF model into either an `SPRestConnection` client object or
 * a resolved copy of the model. `getSPRestConnectionFromEMFModel` copies the stored field values
 * as they are. `getSPRestConnectionFromSharedResUI` and `resolveGV` pass each field through
 * `resolveModuleProperty`, which applies the model's substitution bindings and decrypts prefixed
 * secret fields. Both resolving methods pick a default auth type and then fill only the credential
 * fields that auth type uses: user and password pairs, OAuth client fields, or Kerberos files. All
 * methods are static and share no state.
 */
package com.tibco.bw.palette.sharepointrest.design.utils;

import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharePointRestConnection;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestFactory;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestPackage;
import com.tibco.neo.svar.svarmodel.SubstitutionBinding;
import com.tibco.palette.bw6.sharepointrest.constants.MessageConstants;
import com.tibco.palette.bw6.sharepointrest.rs.SPRestAuthTypeEnum;
import com.tibco.palette.bw6.sharepointrest.rs.SPRestDeploymentType;
import com.tibco.palette.bw6.sharepointrest.rs.client.SPRestConnection;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;

/**
 * Holds only static helpers; implementing `MessageConstants` lets the class use those constants
 * without qualification.
 */
public class ConnectionUtils implements MessageConstants {
	

	/**
     * Construct a {@link SPRestConnection} In-memory java object from {@link SharePointRestConnection}
     * EMF in memory model object
     * 
     * @param sharePointRestConnection EMF in memory model object
     * @return a {@link SPRestConnection} In-memory Java object
     */
	public static SPRestConnection getSPRestConnectionFromEMFModel(SharePointRestConnection sharePointRestConnection) {
		// No substitution or decryption happens here: bindings are ignored and secret fields are
		// passed on in whatever form the model stores them.
		SPRestConnection spRestConnection = new SPRestConnection();
		
		
		// Each null check leaves the matching `SPRestConnection` field at its default instead of
		// setting it to null.
		if (sharePointRestConnection.getSharePointRestSiteCollection() != null) {
			spRestConnection.setURL(sharePointRestConnection.getSharePointRestSiteCollection());
		}

		if (sharePointRestConnection.getDesigntimeUsername() != null) {
			spRestConnection.setUserName(sharePointRestConnection.getDesigntimeUsername());
		}
		if (sharePointRestConnection.getDesigntimePassword() != null) {
			spRestConnection.setPassword(sharePointRestConnection.getDesigntimePassword());
		}
		
		if (sharePointRestConnection.getAuthenticationMethod() != null) {
			spRestConnection.setAuthType(sharePointRestConnection.getAuthenticationMethod());
		}
		
		if (sharePointRestConnection.getDeploymentType() != null) {
			spRestConnection.setDeploymentType(sharePointRestConnection.getDeploymentType());
		}
		
		// Runtime credentials go to the setters ending in 2 in this method, and design-time
		// credentials go to the plain setters.
		if (sharePointRestConnection.getRuntimeUsername() != null) {
			spRestConnection.setUserName2(sharePointRestConnection.getRuntimeUsername());
		}
		if (sharePointRestConnection.getRuntimePassword() != null) {
			spRestConnection.setPassword2(sharePointRestConnection.getRuntimePassword());
		}
		
		if (sharePointRestConnection.getKerberosKRB5ConfigurationFile() != null) {
			spRestConnection.setKerberosKrb5ConfigFile(sharePointRestConnection.getKerberosKRB5ConfigurationFile());
		}
		if (sharePointRestConnection.getKerberosLoginConfigurationFile() != null) {
			spRestConnection.setKerberosLoginConfigfile(sharePointRestConnection.getKerberosLoginConfigurationFile());
		}
		
		if (sharePointRestConnection.getClientID() != null) {
			spRestConnection.setClientID(sharePointRestConnection.getClientID());
		}
		if (sharePointRestConnection.getClientSecret() != null) {
			spRestConnection.setClientSecretKey(sharePointRestConnection.getClientSecret());
		}
		if (sharePointRestConnection.getTenantID() != null) {
			spRestConnection.setTenantID(sharePointRestConnection.getTenantID());
		}

		
		
		return spRestConnection;
	}

	/**
	 * Returns true only for null or zero length, so a string of spaces counts as present.
	 */
	protected static boolean isNullOrEmptyString(String string) {
		if (string == null || string.length() == 0) {
			return true;
		}
		return false;
	}

	public static SPRestConnection getSPRestConnectionFromSharedResUI(
			SharePointRestConnection sharePointRestConnection) {

		// Unlike `resolveGV`, which returns null for a null model, this method fails at once
		// before resolving anything.
		if (sharePointRestConnection == null) {
			throw new RuntimeException("argument is null");
		}
		SPRestConnection sprestconnection = new SPRestConnection();

		// The resolved URL is null when both the stored value and any bound module property are
		// empty.
		String url = resolveModuleProperty(sharePointRestConnection.getSharePointRestSiteCollection(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION.getName(), false);
		sprestconnection.setURL(url);
		
		// The deployment type is read directly, without `resolveModuleProperty`, so a substitution
		// binding on it has no effect. A null type means on-premises, and any string other than
		// the two checked leaves the deployment type unset.
		String deploymentType = sharePointRestConnection.getDeploymentType();
		if (deploymentType == null) {
			sprestconnection.setDeploymentType(SPRestDeploymentType.ONPREMISES);
		} else if (deploymentType.equals("Online")) {
			sprestconnection.setDeploymentType(SPRestDeploymentType.ONLINE);
		} else if (deploymentType.equals("On-Premises")) {
			sprestconnection.setDeploymentType(SPRestDeploymentType.ONPREMISES);
		}
		
		// set auth type in connection
		String auth = resolveModuleProperty(sharePointRestConnection.getAuthenticationMethod(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD.getName(), false);
		// Defaults apply only when no method was resolved. For example, deployment "Online" with
		// an empty method gives `ONLINEFEDERATION`, while a null deployment type gives `BASIC`.
		if (auth == null && (deploymentType == null || deploymentType.equals("On-Premises"))) {
			auth = SPRestAuthTypeEnum.BASIC.toString();
		} 
		if (auth == null && "Online".equals(deploymentType)) {
			auth = SPRestAuthTypeEnum.ONLINEFEDERATION.toString();
		}
		
		if (auth == null) {
			// An unrecognised deployment type with no method leaves the auth type unset.
		} else if (auth.equals(SPRestAuthTypeEnum.BASIC.toString())) {
			sprestconnection.setAuthType(SPRestAuthTypeEnum.BASIC);
		} else if (auth.equals(SPRestAuthTypeEnum.NTLM.toString())) {
			sprestconnection.setAuthType(SPRestAuthTypeEnum.NTLM);
		} else if (auth.equals(SPRestAuthTypeEnum.KERBEROS.toString())) {
			sprestconnection.setAuthType(SPRestAuthTypeEnum.KERBEROS);
		} else if (auth.toUpperCase().equals(SPRestAuthTypeEnum.ONLINEFEDERATION.toString())) {
			sprestconnection.setAuthType(SPRestAuthTypeEnum.ONLINEFEDERATION);
		} else if (auth.equals(SPRestAuthTypeEnum.OAuth.toString())) {
			sprestconnection.setAuthType(SPRestAuthTypeEnum.OAuth);
		}
		
			// Every non-OAuth auth type gets both credential pairs resolved. The password flag is
			// true for the two passwords, so prefixed values are decrypted.
			if (auth != null && !SPRestAuthTypeEnum.OAuth.toString().equals(auth)) {
		// set username,password
			
		String uName = resolveModuleProperty(sharePointRestConnection.getRuntimeUsername(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME.getName(), false);
		sprestconnection.setUserName(uName);
			

		String pwd = resolveModuleProperty(sharePointRestConnection.getRuntimePassword(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD.getName(), true);
		sprestconnection.setPassword(pwd);

		String superUName = resolveModuleProperty(sharePointRestConnection.getDesigntimeUsername(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME.getName(), false);
		sprestconnection.setUserName2(superUName);
	
		
		String superePwd = resolveModuleProperty(sharePointRestConnection.getDesigntimePassword(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD.getName(), true);
		sprestconnection.setPassword2(superePwd);
	}
				// OAuth resolves only client ID, tenant ID and the secret (decrypted if prefixed),
				// so the user and password fields stay unset.
				if (auth != null && SPRestAuthTypeEnum.OAuth.toString().equals(auth)) {
				// set user clientID, tenantID, clientSecretKey 
				
				String clientID = resolveModuleProperty(sharePointRestConnection.getClientID(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_ID.getName(), false);
				sprestconnection.setClientID(clientID);

				String tenantID = resolveModuleProperty(sharePointRestConnection.getTenantID(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__TENANT_ID.getName(), false);
				sprestconnection.setTenantID(tenantID);
				
				
				String clientSecretKey = resolveModuleProperty(sharePointRestConnection.getClientSecret(), sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET.getName(), true);
				sprestconnection.setClientSecretKey(clientSecretKey);
				
			}
				

		// set Kerberos Files(krb5.conf and login.config)

		String kerberosKrb5ConfFile = "";
		String kerberosLoginConfFile = "";
		// Each resolved Kerberos path that does not exist as given is retried under the project
		// directory. For example, "conf/krb5.conf" with the project at /work/p becomes
		// "/work/p/conf/krb5.conf".
		if (auth != null && SPRestAuthTypeEnum.KERBEROS.toString().equals(auth)) {
			kerberosKrb5ConfFile = resolveModuleProperty(sharePointRestConnection.getKerberosKRB5ConfigurationFile(),
					sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE.getName(), true);
			// A path that already exists is kept unchanged, and a null path stays null. The
			// prefixed path is not checked for existence afterwards.
			if (kerberosKrb5ConfFile != null && !new File(kerberosKrb5ConfFile).exists()) {
				IProject project = BWResourceUtil.getProject(sharePointRestConnection);
				if (project != null) {
					String projectAbsPath = project.getLocation().toFile().getAbsolutePath();
					if (projectAbsPath != null) {
						kerberosKrb5ConfFile = projectAbsPath + File.separator + kerberosKrb5ConfFile;
					}
				}
			}

			kerberosLoginConfFile = resolveModuleProperty(sharePointRestConnection.getKerberosLoginConfigurationFile(),
					sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE.getName(), true);

			if (kerberosLoginConfFile != null && !new File(kerberosLoginConfFile).exists()) {
				IProject project = BWResourceUtil.getProject(sharePointRestConnection);
				if (project != null) {
					String projectAbsPath = project.getLocation().toFile().getAbsolutePath();
					if (projectAbsPath != null) {
						kerberosLoginConfFile = projectAbsPath + File.separator + kerberosLoginConfFile;
					}
				}
			}
			sprestconnection.setKerberosKrb5ConfigFile(kerberosKrb5ConfFile);
			sprestconnection.setKerberosLoginConfigfile(kerberosLoginConfFile);
		} else {
			// Any auth type other than Kerberos gets empty strings rather than null for both file
			// paths.
			sprestconnection.setKerberosKrb5ConfigFile("");
			sprestconnection.setKerberosLoginConfigfile("");
		}

	

		return sprestconnection;
	}

	/**
	 * Starts from the stored value and replaces it with the module property named by each binding
	 * whose template equals `propertyEAttributeName`. An empty result becomes null, and for secret
	 * fields a value with the encryption prefix is decrypted.
	 */
	public static String resolveModuleProperty(String orginalValue,
			SharePointRestConnection sharePointRestConnection, String propertyEAttributeName,
			boolean isPassowrdField) {
		EList<SubstitutionBinding> ds_substvars = sharePointRestConnection.getSubstitutionBindings();

		String propertyValue = orginalValue;

		// Every binding is visited without stopping, so when several match, the last one's
		// property value wins. A match replaces the stored value even if the module property comes
		// back null.
		for (Iterator<SubstitutionBinding> iterator = ds_substvars.iterator(); iterator.hasNext();) {

			final SubstitutionBinding substitutionBinding = iterator.next();
			String propName = substitutionBinding.getPropName();
			String templateName = substitutionBinding.getTemplate();
			if (templateName.equals(propertyEAttributeName)) {
				propertyValue = ModelHelper.INSTANCE.getModulePropertyValue(sharePointRestConnection, propName);
			}
		}

		// Null and empty resolve the same way, so callers only ever see null or a non-empty
		// string.
		if (propertyValue != null && !propertyValue.isEmpty()) {
			try {
				if (isPassowrdField) {
					// Values without the encryption prefix are returned as they are, so plain-text
					// secrets pass through.
					if (ObfuscationEngine.hasEncryptionPrefix(propertyValue)) {
						propertyValue = String.valueOf(ObfuscationEngine.decrypt(propertyValue));
					}

				}

			} catch (AXSecurityException e1) {
				// If decryption fails, the stack trace is printed and the still-prefixed value is
				// returned instead of null.
				e1.printStackTrace();
			}

			return propertyValue;
		} else {
			return null;

		}

	}
	
	/**
	 * @param sharePointRestConnection
	 * @return SharePointRestConnection
	 */
	public static SharePointRestConnection resolveGV(final SharePointRestConnection sharePointRestConnection) {
		
		if(sharePointRestConnection == null){
			// Returns null for a null model rather than throwing, unlike
			// `getSPRestConnectionFromSharedResUI`.
			return null;
		}
		
		// Results are written to a fresh factory-made model, so the caller's connection is never
		// modified. Fields not set below, including deployment type in most branches, keep the new
		// object's defaults.
		final SharePointRestConnection connection = SharepointRestFactory.eINSTANCE
				.createSharePointRestConnection();

		// SharePointRest Site Collection
		connection.setSharePointRestSiteCollection(resolveModuleProperty(sharePointRestConnection.getSharePointRestSiteCollection(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION.getName(), false));

		
		
		// authenticationMthodName
		String authenticationMthodName = resolveModuleProperty(sharePointRestConnection.getAuthenticationMethod(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD.getName(), false);
		
		// The resolved string is stored first, so a method matching none of the branches below
		// stays as resolved. A null method is overwritten by the default chosen below.
		connection.setAuthenticationMethod(authenticationMthodName);
		
		// The branch below switches on the resolved value set just above. When it names a known
		// type, the method is set to that type's canonical name.
		String auth = authenticationMthodName;
		if (auth == null) {
			// A missing method defaults to federation for Online and to Basic otherwise.
			auth = "Online".equals(sharePointRestConnection.getDeploymentType())
					? SPRestAuthTypeEnum.ONLINEFEDERATION.toString() : SPRestAuthTypeEnum.BASIC.toString();
		}
		
		// Tracing a null method with deployment "On-Premises": `auth` defaults to `BASIC`, this
		// branch stores `BASIC`, and the user and password fields are then resolved.
		if (auth.equals(SPRestAuthTypeEnum.BASIC.toString())) {
			connection.setAuthenticationMethod(SPRestAuthTypeEnum.BASIC.toString());
		} else if (auth.equals(SPRestAuthTypeEnum.NTLM.toString())) {
			connection.setAuthenticationMethod(SPRestAuthTypeEnum.NTLM.toString());
		} else if (auth.equals(SPRestAuthTypeEnum.KERBEROS.toString())) {
			connection.setAuthenticationMethod(SPRestAuthTypeEnum.KERBEROS.toString());
		} else if (auth.equalsIgnoreCase(SPRestAuthTypeEnum.ONLINEFEDERATION.toString())) {
			connection.setAuthenticationMethod(SPRestAuthTypeEnum.ONLINEFEDERATION.toString());
			// Federation and OAuth force the copy's deployment type to ONLINE. In the other
			// branches the copy gets no deployment type from this method.
			connection.setDeploymentType(SPRestDeploymentType.ONLINE.toString());
		} else if (auth.equalsIgnoreCase(SPRestAuthTypeEnum.OAuth.toString())) {
			connection.setAuthenticationMethod(SPRestAuthTypeEnum.OAuth.toString());
			connection.setDeploymentType(SPRestDeploymentType.ONLINE.toString());
		}
		
		// This test compares `auth` exactly, unlike the case-insensitive OAuth branch above, so it
		// decides which credential set the copy receives.
		if (!SPRestAuthTypeEnum.OAuth.toString().equals(auth)) {
		// DesigntimeUsername
		connection.setDesigntimeUsername(resolveModuleProperty(sharePointRestConnection.getDesigntimeUsername(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME.getName(), false));

		// Designtimepassword
		connection.setDesigntimePassword(resolveModuleProperty(sharePointRestConnection.getDesigntimePassword(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD.getName(), true));

		// RuntimeUsername
		connection.setRuntimeUsername(resolveModuleProperty(sharePointRestConnection.getRuntimeUsername(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME.getName(), false));

		// Runtimepassword
		connection.setRuntimePassword(resolveModuleProperty(sharePointRestConnection.getRuntimePassword(),
				sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD.getName(), true));
	}
		
		// Only OAuth copies the client ID, secret and tenant ID. The secret is resolved with the
		// password flag, so it is decrypted when prefixed.
		if(SPRestAuthTypeEnum.OAuth.toString().equals(auth)) {
			// ClientID
			connection.setClientID(resolveModuleProperty(sharePointRestConnection.getClientID(),
					sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_ID.getName(), false));
			//Client secret key
			connection.setClientSecret(resolveModuleProperty(sharePointRestConnection.getClientSecret(),
					sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET.getName(), true));
			//Tenant ID
			connection.setTenantID(resolveModuleProperty(sharePointRestConnection.getTenantID(),
					sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__TENANT_ID.getName(), false));
			
		}
		
		String kerberosKrb5ConfFile="";
		String kerberosLoginConfFile="";
		
		// Kerberos paths are resolved here without the project-directory fallback that
		// `getSPRestConnectionFromSharedResUI` applies.
		if(SPRestAuthTypeEnum.KERBEROS.toString().equals(auth)) {
			// Kerberos file
			kerberosKrb5ConfFile = resolveModuleProperty(sharePointRestConnection.getKerberosKRB5ConfigurationFile(),
					sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE.getName(), true);
			
			// Login config
			kerberosLoginConfFile = resolveModuleProperty(sharePointRestConnection.getKerberosLoginConfigurationFile(),
					sharePointRestConnection, SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE.getName(), true);
			
			
			connection.setKerberosKRB5ConfigurationFile(kerberosKrb5ConfFile);
			connection.setKerberosLoginConfigurationFile(kerberosLoginConfFile);
		} else {
			// For any other auth type both Kerberos fields are set to empty strings rather than
			// left unset.
			connection.setKerberosKRB5ConfigurationFile("");
			connection.setKerberosLoginConfigurationFile("");

		}
		

		return connection;
	}
}
