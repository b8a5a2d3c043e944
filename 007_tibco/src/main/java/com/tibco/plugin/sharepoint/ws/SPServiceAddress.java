/*
 * Builds the endpoint URLs of SharePoint web services from one base site address. The constructor
 * checks its arguments and drops a single trailing "/", and each getter appends a fixed
 * "/_vti_bin/..." path to that stored base. The authentication type is checked for null and
 * stored, but the getters do not read it.
 */
package com.tibco.plugin.sharepoint.ws;

public class SPServiceAddress {
	/**
	 * The Base Web Address - Example: http://Domain/SiteCollection
	 * (stored without a trailing "/")
	 */
	private String m_BaseWebAdress = "";
	private SPAuthTypeEnum m_authType = null;
	
	public SPServiceAddress(String webAddress, SPAuthTypeEnum authType) {
		if ( webAddress == null || webAddress.length() == 0 || webAddress.isEmpty() ) {
			throw new RuntimeException("argument is 'webAddress' empty");
		}
		if ( authType == null ) {
			throw new RuntimeException("argument is 'authentication type' empty");
		}
		
		m_authType = authType;
		m_BaseWebAdress = webAddress;
		// remove last "/" character.
		if (m_BaseWebAdress.endsWith("/")) {
			m_BaseWebAdress = m_BaseWebAdress.substring(0, m_BaseWebAdress.length() - 1);
		}
	}
	
	public String getListsAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Lists.asmx";
	}
	
	public String getWebsAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Webs.asmx";
	}
	
	public String getSitesAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Sites.asmx";
	}
	
	public String getSiteDataAsmx(){
		return m_BaseWebAdress + "/_vti_bin/SiteData.asmx";
	}
	
	public String getDwsAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Dws.asmx";
	}
	
	public String getWebPartPagesAsmx(){
		return m_BaseWebAdress + "/_vti_bin/WebPartPages.asmx";
	}
	
	public String getImagingAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Imaging.asmx";
	}
	
	public String getCopyAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Copy.asmx";
	}
	
	public String getViewsAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Views.asmx";
	}
	
	public String getSearchAsmx(){
		return m_BaseWebAdress + "/_vti_bin/Search.asmx";
	}
	
	public String getListsManagementSvc(){
		// The two .svc getters point to services in a vendor subfolder under _vti_bin, not to the
		// standard .asmx endpoints.
		return m_BaseWebAdress + "/_vti_bin/Tibco/ListAccess/ListsManagement.svc";
	}
	
	public String getEMSServerConfigManagmentSvc(){
		return m_BaseWebAdress + "/_vti_bin/Tibco/EMSPublisher/EMSServerConfigManagement.svc";
	}
	
}
