/*
 * Wraps the Webs SOAP stub, built from a ServiceConfig and the shared configurationContext. The
 * list methods take every child element of the returned XML and turn it into an SPWeb,
 * SPContentType or SPListTemplate. Lookups by name fetch all content types and scan them, then
 * fetch the match by id. createContentType parses caller-supplied XML strings into Axiom elements
 * before it sends the request.
 */
package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentTypeCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListTemplate;
import com.tibco.plugin.sharepoint.ws.om.objects.SPWeb;
import com.tibco.plugin.sharepoint.ws.soap.WebsStub;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;

/**
 * SPWebsWS is a helper class for the methods of the SharePoint Webs web service.
 * 
 */
public class SPWebsWS extends SPServiceBase {

  /**
   * Assigned in the constructor between super() and prepareWebService, which needs the stub.
   */
  private WebsStub webserviceSub = null;

  public SPWebsWS(URL webServiceURL, ServiceConfig config) throws GeneralSecurityException, IOException {
    super(webServiceURL, config);
    this.webserviceSub = new WebsStub(configurationContext);
    this.prepareWebService(this.webserviceSub);
  }
  
  public List<SPWeb> getWebCollection() throws RemoteException {
    WebsStub.GetWebCollection paras = new WebsStub.GetWebCollection();
    // Every child element, whatever its name, becomes an SPWeb; a reply with no children gives an
    // empty list.
    WebsStub.GetWebCollectionResponse response = webserviceSub.getWebCollection(paras);
    OMElement el = (OMElement) response.getGetWebCollectionResult().getExtraElement();
    List<SPWeb> list = new ArrayList<SPWeb>();
    Iterator<?> it = el.getChildElements();
    while(it.hasNext()) {
        OMElement WebNode = (OMElement) it.next();
        SPWeb web = new SPWeb(WebNode);
        list.add(web);
    }
    return list;
  }
  
  public List<SPWeb> getAllSubWebCollection() throws RemoteException {
      WebsStub.GetAllSubWebCollection paras = new WebsStub.GetAllSubWebCollection();
      // Same unpacking as getWebCollection, applied to the all-subwebs reply.
      WebsStub.GetAllSubWebCollectionResponse response = webserviceSub.getAllSubWebCollection(paras);
      OMElement el = (OMElement) response.getGetAllSubWebCollectionResult().getExtraElement();
      List<SPWeb> list = new ArrayList<SPWeb>();
      Iterator<?> it = el.getChildElements();
      while(it.hasNext()) {
          OMElement WebNode = (OMElement) it.next();
          SPWeb web = new SPWeb(WebNode); 
          list.add(web);
      }
      return list;
  }
  
  public SPWeb getWeb(String url) throws RemoteException {
      
      WebsStub.GetWeb paras = new WebsStub.GetWeb();
      paras.setWebUrl(url);
      
      WebsStub.GetWebResponse response = webserviceSub.getWeb(paras);
      
      // The single returned element is passed to SPWeb as is.
      OMElement el = (OMElement) response.getGetWebResult().getExtraElement();
      
      SPWeb web = new SPWeb(el);
      
      return web;
  }
  
  public SPContentTypeCollection getContentTypes() throws RemoteException {
      WebsStub.GetContentTypes paras = new WebsStub.GetContentTypes();
      WebsStub.GetContentTypesResponse response = webserviceSub.getContentTypes(paras);
      // Each child element becomes one SPContentType in the collection, in reply order.
      OMElement el = (OMElement)response.getGetContentTypesResult().getExtraElement();
      SPContentTypeCollection list = new SPContentTypeCollection();
      Iterator<?> it = el.getChildElements();
      while(it.hasNext()) {
        OMElement ctNode = (OMElement) it.next();
        SPContentType ct = new SPContentType(ctNode); 
        list.add(ct);
      }
      
    return list;
  }
  
  public SPContentType getContentType(String contentTypeId) throws RemoteException{
      
      WebsStub.GetContentType paras = new WebsStub.GetContentType();
      paras.setContentTypeId(contentTypeId);
      
      WebsStub.GetContentTypeResponse response = this.webserviceSub.getContentType(paras);
      
      // The returned element is wrapped without checking its name.
      OMElement el = (OMElement) response.getGetContentTypeResult().getExtraElement();
      
      SPContentType ct = new SPContentType(el);
      
      return ct;
  }
  
  /*
   * Returns an empty string if the name is empty or no content type has that name
   */
  public String getContentTypeIdByName(String contentTypeName) throws RemoteException {
      // Null or empty names return "" without calling the service.
      if(contentTypeName == null || contentTypeName.length() == 0) {
          return "";
      }
      // Each call fetches the full collection; the first exact, case-sensitive match wins, so
      // among duplicate names the first in server order is used.
      SPContentTypeCollection collection = this.getContentTypes();
      if(collection != null){
          for(SPContentType ctype : collection) {
              if(ctype.getName().equals(contentTypeName)) {
                  return ctype.getId();
              }
          }
      }
      
      return "";
  }
  
  /**
   * Makes two round trips, a list then getContentType, and returns null when the name is empty or
   * not found.
   */
  public SPContentType getContentTypeByName(String contentTypeName) throws RemoteException{
      String contentTypeId = this.getContentTypeIdByName(contentTypeName);
      if(contentTypeId != null && contentTypeId.length() > 0) {
          return this.getContentType(contentTypeId);
      } else {
          return null;
      }
  }
  
  public String createContentType(String displayName, String parentType, String newFields, String contentTypeProperties) throws XMLStreamException, RemoteException{
      
      WebsStub.CreateContentType paras = new WebsStub.CreateContentType();
      paras.setDisplayName(displayName);
      paras.setParentType(parentType);
      
      WebsStub.NewFields_type2 pNewFields = new WebsStub.NewFields_type2();
      // newFields must be well-formed XML with a single root; otherwise stringToOM throws
      // XMLStreamException before any request is sent.
      pNewFields.setExtraElement(AXIOMUtil.stringToOM(newFields));
      paras.setNewFields(pNewFields);
      
      
      WebsStub.ContentTypeProperties_type1 pCTypePros = new WebsStub.ContentTypeProperties_type1();
      // contentTypeProperties follows the same rule as newFields.
      pCTypePros.setExtraElement(AXIOMUtil.stringToOM(contentTypeProperties));
      paras.setContentTypeProperties(pCTypePros);

      WebsStub.CreateContentTypeResponse response = this.webserviceSub.createContentType(paras);
      String newCtId = response.getCreateContentTypeResult();
      
      return newCtId;

  }
  
  public boolean deleteContentType(String contentTypeId) throws RemoteException{
      
      WebsStub.DeleteContentType paras = new WebsStub.DeleteContentType();
      paras.setContentTypeId(contentTypeId);
      WebsStub.DeleteContentTypeResponse response = this.webserviceSub.deleteContentType(paras);
      OMElement el = (OMElement) response.getDeleteContentTypeResult().getExtraElement();
      // Success is judged by the returned element's local name matching "Success", ignoring case;
      // any other element gives false instead of an exception.
      boolean result = "Success".equalsIgnoreCase(el.getLocalName());
      
    return result;
  }
  
  public List<SPListTemplate> getListTemplates() throws RemoteException{
      WebsStub.GetListTemplates paras = new WebsStub.GetListTemplates();
      WebsStub.GetListTemplatesResponse response = this.webserviceSub.getListTemplates(paras);
      // Each child element becomes one SPListTemplate, in reply order.
      OMElement el = (OMElement) response.getGetListTemplatesResult().getExtraElement();
      List<SPListTemplate> list = new ArrayList<SPListTemplate>();
      Iterator<?> it = el.getChildElements();
      while(it.hasNext()) {
          OMElement templateNode = (OMElement) it.next();
          SPListTemplate template = new SPListTemplate(templateNode);
          list.add(template);
      }
    return list;
  }

}
