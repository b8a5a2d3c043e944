/*
 * Builds SPConnection objects from a SharePoint connection shared resource, either at run time
 * from the repository's config node or at design time from the designer's shared resource object.
 * Both paths read the same field names, and both run the two passwords through decrypt before
 * storing them. Kerberos file settings are read only when AuthenticationType exactly equals the
 * KERBEROS enum name. On the runtime path, GlobalVariablesUtils has already substituted global
 * variables in the node; on the design-time path, resolveGVar substitutes each %%name%% value.
 * getDomainAndName splits a user string into a domain and a name.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.util.ObfuscationUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.sharepoint.activities.SharePointConnectionSharedResource;
import com.tibco.plugin.sharepoint.ws.SPAuthTypeEnum;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class ConnectionUtils {

    public static SPConnection getSPConnectionFromRepository(String referencePath, RepoAgent repoAgent) throws Exception {
        SPConnection conn = new SPConnection();
        // A null or empty path returns null instead of a connection, so callers must check the
        // result before use.
        if (referencePath == null || referencePath.length() == 0) {
            return null;
        } else {
        	// Global variables in this node are already resolved
            XiNode referenceNode = getSharepointConnectionSharedResourceConfigNode(referencePath, repoAgent);
            String url = XiChild.getString(referenceNode, ExpandedName.makeName("SharePointUrl"));
            String userName = XiChild.getString(referenceNode, ExpandedName.makeName("UserName"));
            String password = XiChild.getString(referenceNode, ExpandedName.makeName("Password"));
            String authType = XiChild.getString(referenceNode, ExpandedName.makeName("AuthenticationType"));
            // For any other auth type, the Kerberos settings are never set here, whereas the
            // design-time path sets them to "".
            if(authType != null && SPAuthTypeEnum.KERBEROS.toString().equals(authType)){
            	String kerberosKrb5ConfigFile = XiChild.getString(referenceNode, ExpandedName.makeName("kerberosKrb5ConfigFile"));
            	String kerberosLoginConfigFile = XiChild.getString(referenceNode, ExpandedName.makeName("kerberosLoginConfigFile"));
            	
            	conn.setKerberosKrb5ConfigFile(kerberosKrb5ConfigFile);
            	conn.setKerberosLoginConfigfile(kerberosLoginConfigFile);
            }
            String metadataUserName = XiChild.getString(referenceNode, ExpandedName.makeName("GetMetadataUserName"));
            String metadataPassword = XiChild.getString(referenceNode, ExpandedName.makeName("GetMetadataPassword"));

            // Passwords are stored encrypted in the resource; a missing one stays null and is not
            // passed to decrypt.
            if (password != null) {
                password = ObfuscationUtils.decrypt(password);
            }

            if (metadataPassword != null) {
                metadataPassword = ObfuscationUtils.decrypt(metadataPassword);
            }

            conn.setURL(url);
            conn.setUserName(userName);
            conn.setPassword(password);
            conn.setUserName2(metadataUserName);
            conn.setPassword2(metadataPassword);
            conn.setAuthType(authType);
            
            return conn;
        }
    }
    
    /**
     * Resolves the reference relative to aeResource, then delegates; if the reference resolves to
     * null, the overload below throws.
     */
    public static SPConnection getSPConnectionFromSharedResUI(String referencePath,AEResource aeResource) throws Exception {
        SharePointConnectionSharedResource sscr = getShareResource(referencePath,aeResource);//this node may contain global variables
        return getSPConnectionFromSharedResUI(sscr);
    }
    
    public static SPConnection getSPConnectionFromSharedResUI(SharePointConnectionSharedResource shareUI) {
        if (shareUI == null) {
            throw new RuntimeException("argument is null");
        }

        SPConnection inf = new SPConnection();
        String url = shareUI.getValue("SharePointUrl");
        String uName = shareUI.getValue("UserName");
        String pwd = shareUI.getValue("Password");
        String superUName = shareUI.getValue("GetMetadataUserName");
        String superPwd = shareUI.getValue("GetMetadataPassword");
        String auth = shareUI.getValue("AuthenticationType");
        DesignerResourceStore store = shareUI.getResourceStore();
        // auth is resolved before the other fields because its value decides whether the Kerberos
        // fields are read at all.
        auth = resolveGVar(auth,store);
        String kerberosKrb5ConfFile= "";
        String kerberosLoginConfFile = "";
        // The comparison is exact and case-sensitive against the enum's toString, so a variant
        // spelling falls into the else branch.
        if(auth != null && SPAuthTypeEnum.KERBEROS.toString().equals(auth)){
        	kerberosKrb5ConfFile =  shareUI.getValue("kerberosKrb5ConfigFile");
        	kerberosKrb5ConfFile = resolveGVar(kerberosKrb5ConfFile,store);
        	kerberosLoginConfFile = shareUI.getValue("kerberosLoginConfigFile");
        	kerberosLoginConfFile = resolveGVar(kerberosLoginConfFile,store);
        	inf.setKerberosKrb5ConfigFile(kerberosKrb5ConfFile);
        	inf.setKerberosLoginConfigfile(kerberosLoginConfFile);
        }else{
        	inf.setKerberosKrb5ConfigFile("");
        	inf.setKerberosLoginConfigfile("");
        }
        
        // GVar
        url = resolveGVar(url,store);
        uName = resolveGVar(uName,store);
        // Global variables are resolved before decryption, so a "%%var%%" password first becomes
        // the variable's value, which is then decrypted.
        pwd = resolveGVar(pwd,store);
        superUName = resolveGVar(superUName,store);
        superPwd = resolveGVar(superPwd,store);

        if (pwd != null) {
            pwd = ObfuscationUtils.decrypt(pwd);
        }
        
        if (superPwd != null) {
            superPwd = ObfuscationUtils.decrypt(superPwd);
        }
        
        inf.setURL(url);
        inf.setUserName(uName);
        inf.setPassword(pwd);
        inf.setUserName2(superUName);
        inf.setPassword2(superPwd);
        inf.setAuthType(auth);

        return inf;
    }

    public static XiNode getSharepointConnectionSharedResourceConfigNode(String referencePath, RepoAgent repoAgent) throws ObjectRepoException {

        // The default child element name "config" is used when the caller gives none.
        String CONFIG_NODE_NAME = "config";
        ExpandedName CONFIG_NODE_NAME_EN = ExpandedName.makeName(CONFIG_NODE_NAME);
        return getSharepointConnectionSharedResourceConfigNode(referencePath, repoAgent, CONFIG_NODE_NAME_EN);
    }
    public static XiNode getSharepointConnectionSharedResourceConfigNode(String referencePath, RepoAgent repoAgent,
            ExpandedName configNodeName) throws ObjectRepoException {

        ObjectProvider objectProvider = repoAgent.getObjectProvider();
        
        // Registers SharedResourceFactory if not yet
        try {
            // The factory is registered under the first file extension the designer API reports
            // for the shared resource type, or "sharedsharepoint" when it reports none.
            String[] arr = AEResourceUtils.getVFileExtensionsForType(
                    "sharepoint.shared.SharepointSharedResource", false);
            String extension = (arr != null && arr.length > 0) ? arr[0] : "sharedsharepoint";
            // NotAllowedException is treated as "already registered", so repeated calls go on to
            // load the node.
            objectProvider.registerFactory(extension, XiNode.class.getName(), new SharedResourceObjectFactory(), false);
        } catch (NotAllowedException e) {
            // ignore this as factory is already there
        }

        String repoUri = repoAgent.getRepoURI(referencePath);

        // Loads the node
        XiNode node = (XiNode) objectProvider.getObject(repoUri, XiNode.class, true);
        // Only the config child is returned, with its global variables substituted using the
        // project id from the repository's VFile factory.
        XiNode configNode = XiChild.getChild(node, configNodeName);

        return GlobalVariablesUtils.resolveGlobalVariables(configNode, repoAgent.getObjectProvider(), repoAgent.getObjectProvider().getProjectId(repoAgent.getVFileFactory()));
    }

    /**
     * Resolves the SharePointConnectionSharedResource referenced by the given
     * path, relative to the given designer resource.
     * 
     * @param referencePath
     * @param aeResource
     * @return the referenced shared resource
     */

    public static SharePointConnectionSharedResource getShareResource(String referencePath, AEResource aeResource) {
        SharePointConnectionSharedResource sharedResource = (SharePointConnectionSharedResource) AEResourceOperations
                .resolveResourceReferenceFor(aeResource, referencePath, true);
        return sharedResource;
        
    }
    
	public static String[] getDomainAndName(String domainAndName){
		// The result always has two elements, domain first, and is never null; empty input gives
		// ["", ""].
		String[] result = new String[] { "", "" };
		if (domainAndName == null || domainAndName.length() <= 0) {
			return result;
		}
		// Slashes become backslashes and a doubled backslash collapses to one, so "CORP/alice",
		// "CORP//alice" and "CORP\\alice" all split to ["CORP", "alice"].
		String DANCopy = domainAndName.replace('/', '\\');
		DANCopy = DANCopy.replace("\\\\", "\\");
		int index = DANCopy.indexOf("\\");
		// index > 0 excludes a leading separator: "\alice" or "alice" gives domain "" and the
		// whole original input, not the normalized copy, as the name.
		if (index > 0) {
			result[0] = DANCopy.substring(0, index);
			result[1] = DANCopy.substring(index + 1);
		}else{
			result[1] = domainAndName;
		}
		return result;
	}
	

    /**
     * Resolves a global variable reference of the form %%name%%. Any other
     * value, or a variable that can't be read, is returned unchanged.
     * 
     * @param value
     * @param store
     * @return String
     */
	public static String resolveGVar(String value, DesignerResourceStore store) {
		if (value == null || store == null) {
			return value;
		}
		// length > 4 requires at least one character between the markers, so "%%%%" stays literal,
		// while "%%Url%%" reads the global variable "Url".
		if (value.startsWith("%%") && value.endsWith("%%") && value.length() > 4) {
			String name = value.substring(2, value.length() - 2);
			try {
				return store.getGlobalVar(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
