/*
 * Wraps the Sites SOAP stub for one service URL. The constructor hands credentials and auth
 * settings to SPServiceBase and prepares the stub. Each method fills a request object, calls the
 * stub and unpacks the reply. Remote failures propagate as RemoteException.
 */
package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.ws.om.objects.SPSite;
import com.tibco.plugin.sharepoint.ws.soap.SitesStub;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;

import org.apache.axis2.databinding.types.UnsignedInt;

public class SPSitesWS extends SPServiceBase {

  /**
   * Field initializers run after super() returns and before the rest of the constructor, so the
   * stub exists when prepareWebService is called.
   */
  private SitesStub serviceStub = new SitesStub();

  public SPSitesWS(String userName, String userPwd, String domain, URL webServiceURL, SPAuthTypeEnum authenticationType, 
                          String kerberosKrb5ConfigFile, String KerberosLoginConfigFile) throws GeneralSecurityException,
      IOException {
    super(userName, userPwd, webServiceURL, authenticationType, kerberosKrb5ConfigFile, KerberosLoginConfigFile);

    prepareWebService(this.serviceStub);
  }

  /**
   * Hands the raw result string to SPSite unparsed.
   */
  public SPSite getSite(String SiteUrl) throws RemoteException {

    SitesStub.GetSite paras = new SitesStub.GetSite();
    paras.setSiteUrl(SiteUrl);

    SitesStub.GetSiteResponse response = this.serviceStub.getSite(paras);

    String result = response.getGetSiteResult();
    return new SPSite(result);
  }

  /**
   * The LCID is wrapped in an UnsignedInt. Returns null, not an empty array, when the response has
   * no template list.
   */
  public SitesStub.Template[] getSiteTemplates(long LCID) throws RemoteException {

    UnsignedInt lcid = new UnsignedInt();
    lcid.setValue(LCID);

    SitesStub.GetSiteTemplates paras = new SitesStub.GetSiteTemplates();
    paras.setLCID(lcid);

    SitesStub.GetSiteTemplatesResponse response = this.serviceStub.getSiteTemplates(paras);

    SitesStub.Template[] templates = null;

    if (response.getTemplateList() != null) {
      templates = response.getTemplateList().getTemplate();
    }

    return templates;
  }

  /**
   * Derives each "specified" flag from whether the boxed value is non-null: language 1033L gives
   * true, and a null locale gives false.
   */
  public String createWeb(String url, String title, String description, String templateName,
      Long language, Long locale, Long collationLocale, Boolean uniquePermissions, Boolean anonymous, Boolean presence) throws RemoteException{
      
      return this.createWeb(url, title, description, templateName, language, language != null,
                            locale, locale != null, collationLocale, collationLocale != null,
                            uniquePermissions, uniquePermissions != null, anonymous, anonymous != null,
                            presence, presence != null);
      
  }
  
  /**
   * Each optional setting goes into the request only when its value is non-null; skipped settings
   * stay unset on the request object.
   */
  public String createWeb(String url, String title, String description, String templateName,
                          Long language, boolean languageSpecified, Long locale, boolean localeSpecified, 
                          Long collationLocale, boolean collationLocaleSpecified, Boolean uniquePermissions, boolean uniquePermissionsSpecified,
                          Boolean anonymous, boolean anonymousSpecified, Boolean presence, boolean presenceSpecified) throws RemoteException{
    
    SitesStub.CreateWeb paras = new SitesStub.CreateWeb();
    paras.setUrl(url);
    paras.setTitle(title);
    paras.setDescription(description);
    paras.setTemplateName(templateName);
    
    if(language != null) {
        // Example: language 1033 is sent as UnsignedInt 1033; locale and collationLocale are
        // wrapped the same way.
        UnsignedInt lang = new UnsignedInt();
        lang.setValue(language);
        paras.setLanguage(lang);
    }
    
    if(locale != null) {
        UnsignedInt local = new UnsignedInt();
        local.setValue(locale);
        paras.setLocale(local);
    }
    
    if(collationLocale != null) {
        UnsignedInt local = new UnsignedInt();
        local.setValue(collationLocale);
        paras.setCollationLocale(local);
    }
    
    if(uniquePermissions != null) {
        paras.setUniquePermissions(uniquePermissions);
    }
    
    if(anonymous != null) {
        paras.setAnonymous(anonymous);
    }
    
    if(presence != null) {
        paras.setPresence(presence);
    }
    
    // Returns the service's result string as received.
    SitesStub.CreateWebResponse  response = this.serviceStub.createWeb(paras);
    String str = response.getCreateWebResult();
    
    return str;
    
  }
  
  /**
   * Returns nothing, so a failure shows up only as RemoteException.
   */
  public void deleteWeb(String url) throws RemoteException {
      
      SitesStub.DeleteWeb paras = new SitesStub.DeleteWeb();
      paras.setUrl(url);
      
      this.serviceStub.deleteWeb(paras);
      
  }
}
