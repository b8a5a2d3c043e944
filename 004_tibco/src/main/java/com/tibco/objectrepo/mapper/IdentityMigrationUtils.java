/*
 * Moves inline credentials out of an HTTP activity's XML into a separate identity file next to the
 * process file, and replaces them with a project-relative reference. The SSL flow reads keyFile,
 * keyFileType and keyPassword from the activity's SSL info. The basic-auth flow reads httpUser and
 * httpPassword from directly under the activity. Each flow works in the same order: it derives the
 * file name, writes the file if credentials are present, strips the inline elements and adds the
 * reference only if the file was written. Passwords pass through GVPasswordUtilities.migrate
 * before they are stored.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.ae.tools.palettes.generalpalette.IdentityResource;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.plugin.share.http.client.HttpClientConstants;
import com.tibco.plugin.share.http.client.SSLClientConstants;
import com.tibco.plugin.share.http.client.SSLClientUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The two constant interfaces are implemented so QN_PARAM_BASIC_AUTH_IDENTITY and
 * QN_PARAM_IDENTITY_NAME can be used unqualified.
 */
public class IdentityMigrationUtils implements HttpClientConstants, SSLClientConstants {
	
	
	
	/**
	 * Stores encryptedPassword exactly as given, with no migration, so callers migrate it first.
	 * The file is truncated (append false), which replaces any earlier identity at that path. An
	 * IOException is printed and not rethrown.
	 */
	public static void createUsernamePasswordIdentitySharedResource(File sharedResourceFile, String username, String encryptedPassword) {
		
		IdentityResource ir = new IdentityResource();
		ir.setObjectType("usernamePassword");
		ir.setUsername(username);
		ir.setPassword(encryptedPassword);
		XiNode result = (XiNode) ir.getModel();
		
		// now write to the .id file.		
		try {
			result = wrapInRepositoryDocument(result);
			FileWriter fileWriter = new FileWriter(sharedResourceFile.getAbsolutePath(), false);
			XiSerializer.serialize(result, fileWriter, null, true);
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a "url" identity from the key-file settings: keyFile becomes the URL and keyPassword
	 * the password phrase. The file is written and overwritten the same way as the
	 * username/password identity.
	 */
	public static void createUrlIdentitySharedResource(File sharedResourceFile, String keyFile, String keyFileType, String keyPassword) {
		
		IdentityResource ir = new IdentityResource();
		ir.setObjectType("url");
		ir.setUrl(keyFile);
		ir.setFileType(keyFileType);
		ir.setPasswordPhrase(keyPassword);
		XiNode result = (XiNode) ir.getModel();
		
		// now write to the .id file.		
		try {
			result = wrapInRepositoryDocument(result);
			FileWriter fileWriter = new FileWriter(sharedResourceFile.getAbsolutePath(), false);
			XiSerializer.serialize(result, fileWriter, null, true);
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both writers pass their identity node through here before serializing. It nests the node in
	 * a repository element inside a new document created by the node's own factory.
	 */
	private static XiNode wrapInRepositoryDocument(XiNode identityNode) {
		ExpandedName repoName 
		= ExpandedName.makeName("http://www.tibco.com/xmlns/repo/types/2002", "repository");
		XiNode result = identityNode.getNodeFactory().createElement(repoName);
	    result.appendChild(identityNode);
	    XiNode document = identityNode.getNodeFactory().createDocument();
	    document.appendChild(result); 
		return document;
	}
	
	/**
	 * These two names are looked up and removed directly under the activity element, not under the
	 * SSL info.
	 */
	static ExpandedName httpUserName = ExpandedName.makeName("httpUser");
	
	static ExpandedName httpPasswordName = ExpandedName.makeName("httpPassword");
	
	/**
	 * basicAuth false selects the "ssl" file name, the SSL key elements for removal and the
	 * identity-name reference inside the SSL info.
	 */
	public static void migrateClientSSLIdentity(XiNode activity
			, ProcessModel model, GroupDefinition process
			, ActivityDefinition activityDef, RepoAgent repo
			) {
		boolean basicAuth = false;
		File sharedResourceFile = resolveIdentityFile(model 
				, process 
				, activityDef, repo 
				, basicAuth);
		
		// The key settings must be read and written out before removeIdentityElements deletes them
		// from the activity.
		boolean addReference = createSslIdentity(activity, sharedResourceFile);
		// Removal runs even when no file was written, so an empty keyFile with a keyPassword
		// present still loses the keyPassword and gets no reference.
		removeIdentityElements(activity, basicAuth);
		
		if (addReference) {
			addIdentityReference(sharedResourceFile, repo, activity, basicAuth);
		}
		
	}
	

	/**
	 * Returns true only when the SSL info exists and keyFile is non-null and non-empty.
	 * keyFileType and keyPassword may be null and are passed on as they are.
	 */
	private static boolean createSslIdentity(XiNode activity, File sharedResourceFile) {
		boolean addReference = false;
		XiNode sslClientInfo 
			= SSLClientUtilities.getSslInfo(activity);
		if (sslClientInfo != null) {
			ExpandedName keyFileName = ExpandedName.makeName("keyFile");
			String keyFile = XiChild.getString(sslClientInfo, keyFileName );
			if (null != keyFile && !"".equals(keyFile)) {
				
				ExpandedName keyFileTypeName = ExpandedName.makeName("keyFileType");
				String keyFileType = XiChild.getString(sslClientInfo, keyFileTypeName);

				ExpandedName keyPasswordName = ExpandedName.makeName("keyPassword");
				String keyPassword = XiChild.getString(sslClientInfo, keyPasswordName);
				keyPassword = GVPasswordUtilities.migrate(keyPassword);
				
				// Create the shared resource file; the activity references it afterwards.
				createUrlIdentitySharedResource(sharedResourceFile, keyFile, keyFileType, keyPassword);
							
				addReference = true;
			}
		}
		return addReference;
	}
	
	
	
	/**
	 * Same order as the SSL case. The inline httpUser and httpPassword are always removed, and the
	 * reference is added when the identity file was written.
	 */
	public static void migrateBasicAuthIdentity(XiNode activity
			, ProcessModel model, GroupDefinition process
			, ActivityDefinition activityDef, RepoAgent repo
			) {
		boolean basicAuth = true;
		File sharedResourceFile = resolveIdentityFile(model 
				, process 
				, activityDef, repo 
				, basicAuth);
		
		// The credentials are read and written out before removeIdentityElements deletes httpUser
		// and httpPassword.
		boolean addReference = createBasicAuthIdentity(activity
				, sharedResourceFile 
				, repo 
				);
		removeIdentityElements(activity, basicAuth);
		
		if (addReference) {
			addIdentityReference(sharedResourceFile, repo, activity, basicAuth);
		}
		
	}


	/**
	 * A file is written only when httpUser is non-empty and the overload below also finds a
	 * non-empty httpPassword. If the user is set but the password is empty, the result is false
	 * and no reference is added, although the caller still removes both inline elements.
	 */
	private static boolean createBasicAuthIdentity(XiNode activity
			, File targetFile 
			, RepoAgent repo
			) {
		boolean addReference = false;
		String httpUser 
			= XiChild.getString(activity, httpUserName);
		String httpPassword 
				= XiChild.getString(activity, httpPasswordName);
		
		if (null != httpUser && !"".equals(httpUser)) {
			// Create the shared resource file; the activity references it afterwards.
			addReference = createUsernamePasswordIdentitySharedResource(activity
					, targetFile
					, httpUser
					, httpPassword
					, repo);
		}
		return addReference;
	}

	// Returns true when a shared resource was created.
	public static boolean createUsernamePasswordIdentitySharedResource(XiNode parent
			, File sharedResourceFile
			, String username
			, String encryptedPassword
			, RepoAgent rx) {
		boolean sharedResourceCreated = false;
		if (encryptedPassword != null && !"".equals(encryptedPassword)) {

			// Migration happens here, because the three-argument writer stores the password
			// unchanged.
			encryptedPassword = GVPasswordUtilities.migrate(encryptedPassword);
			
			createUsernamePasswordIdentitySharedResource(sharedResourceFile
					, username
					, encryptedPassword); 

			// The flag is set once the writer returns, and the writer reports an IOException only
			// by printing it.
			sharedResourceCreated = true;
		}
		return sharedResourceCreated;
	}

	/**
	 * Elements that are absent are skipped, so running this on an activity with no inline
	 * credentials changes nothing.
	 */
	private static void removeIdentityElements(XiNode activity, boolean basicAuth) {
		if (basicAuth) {
			// remove the inline http user details
			XiNode httpUserNode = XiChild.getChild(activity, httpUserName);
			if (httpUserNode != null) {
				activity.removeChild(httpUserNode);
			}
			XiNode httpPasswordnode = XiChild.getChild(activity, httpPasswordName);
			if (httpPasswordnode != null) {
				activity.removeChild(httpPasswordnode);
			}
		} else {
			XiNode sslClientInfo 
				= SSLClientUtilities.getSslInfo(activity);
			// Without SSL info there is nothing to remove in the SSL case.
			if (sslClientInfo != null) {

				// remove the in-line keyFile info, replaced by the shared resource
				XiNode keyFileNode = XiChild.getChild(sslClientInfo, ExpandedName.makeName("keyFile"));
				if (keyFileNode != null) {
					sslClientInfo.removeChild(keyFileNode);
				}	
				// remove the in-line keyFileType info, replaced by the shared resource
				XiNode keyFileTypeNode = XiChild.getChild(sslClientInfo, ExpandedName.makeName("keyFileType"));
				if (keyFileTypeNode != null) {
					sslClientInfo.removeChild(keyFileTypeNode);
				}
				
				// remove the in-line keyPassword info, replaced by the shared resource
				XiNode keyPasswordNode = XiChild.getChild(sslClientInfo, ExpandedName.makeName("keyPassword"));
				if (keyPasswordNode != null) {
					sslClientInfo.removeChild(keyPasswordNode);
				}	
			}
		}
	}
	
	/**
	 * Backslashes become forward slashes before the repository converts the absolute path, so
	 * Windows paths are passed in the same form as others.
	 */
	private static void addIdentityReference(File sharedResourceFile, RepoAgent repo, XiNode activity, boolean basicAuth) {		
		// add a reference to the .id file to the activity
		String absolutePath = sharedResourceFile.getAbsolutePath();
		String projectRelativePath = 
			repo.getProjectRelativeURIFromAbsoluteURI(
					absolutePath.replace('\\', '/'));
		// Ensures a leading slash; for example "a/x.id" becomes "/a/x.id".
		if (!projectRelativePath.startsWith("/")) {
			projectRelativePath = "/" + projectRelativePath;
		}
		if (basicAuth) {
			// For basic auth, the reference is a new element appended directly under the activity.
			activity.appendElement(QN_PARAM_BASIC_AUTH_IDENTITY, projectRelativePath);
		} else { 
			XiNode sslClientInfo 
				= SSLClientUtilities.getSslInfo(activity);
			// For SSL, the reference goes inside the SSL info, and nothing is added if that
			// element is missing.
			if (sslClientInfo != null) {
				sslClientInfo.appendElement(QN_PARAM_IDENTITY_NAME, projectRelativePath);
			}
		}		
	}

	/**
	 * The identity file is placed in the directory of the process file, which is located from the
	 * process URI through rx.
	 */
	private static File resolveIdentityFile(ProcessModel model
			, GroupDefinition process
			, ActivityDefinition activityDef
			, RepoAgent rx
			, boolean basicAuth 
			) {
		String fileName = identityFileName(model, activityDef, basicAuth);
		String uri = rx.getRepoURI(model.getProcessURI());
		File processFile = new File(uri);
		return new File(processFile.getParent(), fileName);	
	}
	
	/**
	 * For example, model "Orders" and activity "Send" give "Orders-Send-ba.id" for basic auth and
	 * "Orders-Send-ssl.id" for SSL. Two activities with the same name in one model map to the same
	 * file, and the later write overwrites the earlier one.
	 */
	private static String identityFileName(ProcessModel model, ActivityDefinition activityDef, boolean basicAuth) {
		String moduleName = model.getName();
		String localName = activityDef.getName();
		String prefix = basicAuth ? "ba" : "ssl";
		return moduleName + "-" + localName + "-" + prefix + ".id";
	}

	
}
