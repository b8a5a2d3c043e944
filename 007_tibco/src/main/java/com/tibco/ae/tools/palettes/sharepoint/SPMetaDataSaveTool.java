/*
 * Reads a SharePoint site's structure through its Webs and Lists web services and mirrors it into
 * the designer project, both as a folder tree and as XML metadata files. The sub web collection is
 * fetched from the connection URL, and each Url in it is rewritten by
 * MetadataUtilTool.transformURL. The shortest of those URLs becomes the root web, which, together
 * with the save folder, sets up the MetadataUtilTool that writes the files. Saving first creates
 * designer folders for each web and each visible list, saves the document, and then writes the
 * web, list and content type XML. The save loops check the static getFlag between items, so
 * clearing it stops them early.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerFolder;
import com.tibco.plugin.sharepoint.ws.SPAuthTypeEnum;
import com.tibco.plugin.sharepoint.ws.SPServiceAddress;
import com.tibco.plugin.sharepoint.ws.ServiceConfig;
import com.tibco.plugin.sharepoint.ws.ServiceConfigImpl;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMElement;

/********************
 * @method: get the whole sharepoint meta data and save as XML files depends on what meta data
 *   required.
 ********************/
public class SPMetaDataSaveTool {
	private SPConnection conn = null;
	private String rootWebUrl = null;
	/**
	 * Shared by all instances. The save and folder loops test it before each item, so setting it
	 * false ends the run after the current item; folders or files already made stay in place.
	 */
	public static boolean getFlag = true; 
	/**
	 * Filled on the first call of getAllSubWebUrlsList and returned as is after that, so the same
	 * instance does not see later changes on the server.
	 */
	private List<Map<String, String>> allWebUrlsList = null; //get the all sub webs list from root web of sharepoint site.
	private OMElement allSubWebsOMElement = null;
	private MetadataUtilTool metaTool;
	private AEResource ae = null;
	private DesignerDocument doc = null;
	
	/**
	 * @param conn The connection information.
	 * @param saveFolderPath The save location of the meta data.
	 * @param ae The resource.
	 * @param doc The designer document.
	 * @throws MalformedURLException
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public SPMetaDataSaveTool(SPConnection conn, String saveFolderPath, AEResource ae, DesignerDocument doc) throws MalformedURLException, GeneralSecurityException, IOException{
		// The connection must be set before getRootWebUrl runs, because that method calls the Webs
		// service through it. Building this object therefore already makes a network call and can
		// fail with the declared exceptions.
		this.conn = conn;
		this.ae = ae;
		this.doc = doc;
		metaTool = new MetadataUtilTool(getRootWebUrl(),saveFolderPath);
	}
	
	/**
	 * Sets only the connection, leaving metaTool, ae and doc null. This form suits URL queries
	 * such as getAllSubWebUrlsList or isCollectionURL, but not the save or folder methods.
	 */
	public SPMetaDataSaveTool(SPConnection conn) throws MalformedURLException, GeneralSecurityException, IOException{
		this.conn = conn;
	}
	
	/**
	 * @return return the all URLs of sites from root web of sharepoint site, 
	 *   key-"url" and value-URL, key-"title" and value-title.
	 * @throws MalformedURLException
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public List<Map<String, String>> getAllSubWebUrlsList() throws MalformedURLException, GeneralSecurityException, IOException{
		// Builds one map per child of the sub web collection, with the keys "url" (already
		// rewritten by getAllSubWebsOMElement) and "title". A missing attribute gives a null
		// value; the entry is still added.
		if(allWebUrlsList != null)
			return allWebUrlsList;
		OMElement el = getAllSubWebsOMElement();
		Iterator<?> it = el.getChildElements();
		allWebUrlsList = new ArrayList<Map<String, String>>();
		while (it.hasNext()) {
			Map<String, String> map = new HashMap<String, String>();
			OMElement ctNode = (OMElement) it.next();
			map.put("url", ctNode.getAttributeValue(new QName("Url")));
			map.put("title", ctNode.getAttributeValue(new QName("Title")));
			allWebUrlsList.add(map);
		}
		return allWebUrlsList;
	}
	
	/**
	 * Builds the design-time service settings from a connection. The auth type, timeout, user and
	 * password are copied. The Kerberos config file paths are copied only when the auth type's
	 * text matches KERBEROS ignoring case; otherwise they are set to empty strings.
	 */
	private ServiceConfig convertToDesignTimeAccount(SPConnection m_connection) {
    	ServiceConfigImpl sc = new ServiceConfigImpl();
    	sc.setAuthType(m_connection.getAuthType());
    	//Add for kerberos authentication
    	if(m_connection.getAuthType() != null && SPAuthTypeEnum.KERBEROS.toString().equalsIgnoreCase(m_connection.getAuthType().toString())) {
    		sc.setKerberosKrb5ConfigFile(m_connection.getKerberosKrb5ConfigFile());
    		sc.setKerberosLoginConfigFile(m_connection.getKerberosLoginConfigfile());
    	} else {
    		sc.setKerberosKrb5ConfigFile("");
    		sc.setKerberosLoginConfigFile("");
    	}
		sc.setTimeoutInMilliSeconds(m_connection.getTimeoutInMilliSeconds());
		sc.setUserName(m_connection.getUserName2());
		sc.setPassword(m_connection.getPassword2());
		return sc;
	}
	
	/**
	 * Asks the Webs service at the connection URL for all sub webs. It then rewrites each child's
	 * Url attribute in place through MetadataUtilTool.transformURL against that URL, so all later
	 * code sees the transformed form.
	 */
	public OMElement getAllSubWebsOMElement() throws MalformedURLException, GeneralSecurityException, IOException{
		if(allSubWebsOMElement != null)
			return allSubWebsOMElement;
		
		WebOMElementHandler handler = null;
		handler = new WebOMElementHandler(new URL(getSPService(conn.getURL()).getWebsAsmx()), convertToDesignTimeAccount(conn));
		OMElement el = handler.getAllSubWebCollection();
		Iterator<?> it = el.getChildElements();
		while (it.hasNext()) {
			OMElement ctNode = (OMElement) it.next();
			String url = ctNode.getAttributeValue(new QName("Url"));
			OMAttribute attr = ctNode.getAttribute(new QName("Url"));
			attr.setAttributeValue(MetadataUtilTool.transformURL(conn.getURL(), url));
		}
		return el;
	}
	
	/**
	 * @return return the root web url, which is the shortest url of all sub webs.
	 * @throws MalformedURLException
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public String getRootWebUrl() throws MalformedURLException, GeneralSecurityException, IOException{
		if( rootWebUrl == null){
			List <Map<String, String>> websList = getAllSubWebUrlsList();
			for(Map<String, String> map : websList){
				String webUrl = map.get("url");
				if(rootWebUrl == null){
					rootWebUrl = webUrl;
				}else{
					if(rootWebUrl.length() > webUrl.length())
						rootWebUrl = webUrl;
				}
			}
			return rootWebUrl;
		}
		return rootWebUrl;
	}
	
	/**
	 * Makes two passes over the sub webs. The first builds the designer folders for every web
	 * without saving each time; the second writes the metadata files once the document has been
	 * saved.
	 */
	public void saveAllWebSites(JButton cancel) throws Exception{
		OMElement el = getAllSubWebsOMElement();
		Iterator<?> it = el.getChildElements();
		// One connection copy serves every web, with only its URL swapped, so the shared conn is
		// left untouched.
		SPConnection myConn = getSPConnection();
		int resultFlag;
		while (it.hasNext() && getFlag) {
			OMElement ctNode = (OMElement) it.next();
			String url = ctNode.getAttributeValue(new QName("Url"));
			myConn.setURL(url);
			ListOMElementHandler handler = new ListOMElementHandler(new URL(getSPService(myConn.getURL()).getListsAsmx()), convertToDesignTimeAccount(myConn));
			OMElement listEL = handler.getListCollection();
			resultFlag = createFolers(url, ae, doc, listEL, false);
			// A nonzero code from createFolers, meaning an invalid list title, ends the whole run
			// before the document is saved or any metadata is written.
			if(resultFlag != 0)
				return;
		}
		
		//avoid the save exception;
		doc.save();
		// Pauses three seconds after the save before the metadata pass begins; the cancel button
		// is enabled only after this point.
		Thread.sleep(3000);
		
		if(cancel != null)
			cancel.setEnabled(true);
		
		//Start to save the meta
		it = el.getChildElements();
		while (it.hasNext() && getFlag) {
			OMElement ctNode = (OMElement) it.next();
			String url = ctNode.getAttributeValue(new QName("Url"));
			// Passes flag false because the first pass has already made the folders.
			saveWebSite(url, false, null);
		}
	}
	
	/**
	 * Writes the metadata of one web. With flag true it first builds that web's designer folders
	 * and saves the document, returning early on an invalid list title.
	 */
	public void saveWebSite(String subWebUrl, boolean flag, JButton cancel) throws Exception{
		ListOMElementHandler handler = null;
		SPConnection myConn = getSPConnection();
		myConn.setURL(subWebUrl);
		String root = "";
		handler = new ListOMElementHandler(new URL(getSPService(myConn.getURL()).getListsAsmx()), convertToDesignTimeAccount(myConn));
		OMElement el = handler.getListCollection();
		
		//whether create resources or not
		if(flag){
			int resultFlag = createFolers(subWebUrl, ae, doc, el, true);
			if(resultFlag != 0)
				return;
			
			if(cancel != null)
				cancel.setEnabled(true);
		}
		
		OMElement websEL = getAllSubWebsOMElement();
		// Writes the webs collection under the root web URL on every call, so saveAllWebSites
		// writes that same file once per web.
		metaTool.saveAsXMLFile(websEL, getRootWebUrl(), "/","websCollection");
		metaTool.saveAsXMLFile(el, myConn.getURL(), root+"/", "listsCollection");
		Iterator<?> it = el.getChildElements();
		while (it.hasNext() && getFlag) {
			OMElement ctNode = (OMElement) it.next();
			String title = ctNode.getAttributeValue(new QName("Title"));
			// Fetches the full list definition by title. Lists whose detailed Hidden attribute
			// reads "true" are skipped and get no file; visible ones are saved as
			// "/_lists/<title>".
			OMElement listel = handler.getList(title);
			String hidden = listel.getAttributeValue(new QName("Hidden"));
			if(hidden != null && hidden.trim().equalsIgnoreCase("true"))
					continue;
			metaTool.saveAsXMLFile(listel, myConn.getURL(), root+"/_lists/", title);
			
			String name = ctNode.getAttributeValue(new QName("Name"));
			// Requests the list's content types by its Name with the argument "0x". Each one is
			// then fetched in full by its ID and saved under "/_lists/<title>/", named after its
			// Name attribute.
			OMElement contentTypesEL = handler.getListContentTypes(name,"0x");
			Iterator<?> contentTypeIT = contentTypesEL.getChildElements();
			while(contentTypeIT.hasNext() && getFlag){
				OMElement contentTypeCtNode = (OMElement) contentTypeIT.next();
				String contentTypeID = contentTypeCtNode.getAttributeValue(new QName("ID"));
				OMElement contentTypeEL = handler.getListContentType(title, contentTypeID);
				metaTool.saveAsXMLFile(contentTypeEL, myConn.getURL(), root+"/_lists/"+title+"/", 
						contentTypeEL.getAttributeValue(new QName("Name")));
			}
		}
	}
	
	/**
	 * @param webSiteURL
	 * @param ae
	 * @param doc
	 * @param el
	 * @param flag whether need to save the document or not
	 * @return the result of create folders for specified web
	 * @throws Exception
	 */
	public int createFolers(String webSiteURL, AEResource ae, DesignerDocument doc, 
			OMElement el, boolean flag)throws Exception{
		// Takes the folder path from this web's save location; the designer folders mirror the
		// part of that path below SharePointResources.
		String saveFilePath = metaTool.getFileSavePath(webSiteURL, "/");
		DesignerFolder folderAE = createPathFolder(new File(saveFilePath), ae, doc);
		DesignerFolder lists = new DesignerFolder("_lists");
		folderAE.addResource(lists);
		
		Iterator<?> it = el.getChildElements();
		while (it.hasNext() && getFlag) {
			OMElement ctNode = (OMElement) it.next();
			String title = ctNode.getAttributeValue(new QName("Title"));
			// Each title is checked with MetadataUtilTool.validateName before the Hidden test, so
			// a bad title on a hidden list also stops the run. The code is kept in
			// MetadataFetchDialog.stopFlag, and folders added before the failing title remain.
			MetadataFetchDialog.stopFlag = MetadataUtilTool.validateName(title);
			if(MetadataFetchDialog.stopFlag != 0)
				return MetadataFetchDialog.stopFlag;
			
			String hidden = ctNode.getAttributeValue(new QName("Hidden"));
			if(hidden != null && hidden.trim().equalsIgnoreCase("true"))
					continue;
			DesignerFolder list = new DesignerFolder(title);
			lists.addResource(list);
		}
		
		//avoid the save exception; save the document only when requested
		if(flag){
			doc.save();
			// Pauses two seconds after saving, only when flag is set.
			Thread.sleep(2000);
		}
		return 0;
	}
	
	public DesignerFolder createPathFolder(File file, AEResource ae, DesignerDocument doc) throws Exception{
		// Skips 20 characters past the index of "SharePointResources": 19 for the name and 1 for
		// the separator after it. So ".../SharePointResources/site/web" yields "site/web".
		String path = file.getAbsolutePath();
		//get sharepoint path, remove the leading part of the file path up to the SharePointResources folder
		path = path.substring(path.indexOf("SharePointResources")+20, path.length());
		//get every folder name
		String[] folderNames = path.replace(File.separator,"~").split("~");
		// ae must be a DesignerFolder for this cast. Walking down the path, an existing child with
		// the same name is reused (and must itself be a folder), missing ones are created, and
		// empty segments from doubled or trailing separators are skipped.
		DesignerFolder currentAE = (DesignerFolder)ae;
		for(int i=0; i<folderNames.length; i++){
			if(folderNames[i].trim().equals("")){
				continue;
			} else {
				AEResource sub = currentAE.getChild(folderNames[i]);
				if(sub == null){
					//create the folder but now the folder have not content.
					DesignerFolder child = new DesignerFolder(folderNames[i]);
					//add to the parent folder
					currentAE.addResource(child);
					//set the current folder as the parent
					currentAE = child;
				} else {
					currentAE = (DesignerFolder)sub;
				}
			}
		}
		return currentAE;
	}
	
	public SPConnection getSPConnection() throws URISyntaxException {
		// Copies the auth type, URL, credentials and, for Kerberos only, the config file paths
		// into a new connection, so callers can change its URL without altering conn.
		SPConnection spconn = new SPConnection();
		spconn.setAuthType(conn.getAuthType());
		spconn.setURL(conn.getURL());
		spconn.setUserName2(conn.getUserName2());
		spconn.setPassword2(conn.getPassword2());
    	//Add for kerberos authentication
    	if(conn.getAuthType() != null && SPAuthTypeEnum.KERBEROS.toString().equalsIgnoreCase(conn.getAuthType().toString())) {
    		spconn.setKerberosKrb5ConfigFile(conn.getKerberosKrb5ConfigFile());
    		spconn.setKerberosLoginConfigfile(conn.getKerberosLoginConfigfile());
    	} else {
    		spconn.setKerberosKrb5ConfigFile("");
    		spconn.setKerberosLoginConfigfile("");
    	}
		
        return spconn;
	}
	  
	public SPServiceAddress getSPService(String webUrl) {
		// Builds the service address for one web, always with the auth type of the original
		// connection; the handlers call its Webs and Lists asmx endpoints.
		return new SPServiceAddress(webUrl,conn.getAuthType());
	}
	
	public boolean isCollectionURL() throws MalformedURLException, GeneralSecurityException, IOException{
		List<Map<String, String>> allSubwebsList = this.getAllSubWebUrlsList();
		String inputURL = conn.getURL().trim();
		if(inputURL.endsWith("/"))
			inputURL = inputURL.substring(0, inputURL.length()-1);
		int urlNum = inputURL.length();
		for(Map<String, String> map: allSubwebsList){
			if(map.get("url")==null)
				continue;
			String url = map.get("url").trim();
			url = MetadataUtilTool.URLEncode(url);
			int tempURLNum = url.length();
			if(urlNum > tempURLNum)
				return false;
		}
		return true;
	}
	
	public static void main(String[] args) throws Exception{
	}

}
