/*
 * Wraps the Webs service stub for a SharePoint site. The constructor lets SPServiceBase set up
 * from the endpoint URL and service settings, then builds the stub on the inherited
 * configurationContext and prepares it. Each query method builds its request object, sends it and
 * returns the result's extra element, the raw XML node, without parsing it.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.plugin.sharepoint.ws.SPServiceBase;
import com.tibco.plugin.sharepoint.ws.ServiceConfig;
import com.tibco.plugin.sharepoint.ws.soap.WebsStub;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.text.ParseException;

import org.apache.axiom.om.OMElement;

/********************
 * @method: manage the Axiom stub: mainly for the webs
 ********************/

public class WebOMElementHandler extends SPServiceBase
{
   private WebsStub webserviceSub = null;

   public WebOMElementHandler(
      URL webServiceURL,
      ServiceConfig serviceConfig
   ) throws GeneralSecurityException, IOException {
      super(webServiceURL, serviceConfig);
      // The stub needs the configurationContext that the super constructor sets, and
      // prepareWebService is applied to it before any query method can use it.
      this.webserviceSub = new WebsStub(configurationContext);
      prepareWebService(webserviceSub);
   }

   public OMElement getWebCollection() throws RemoteException{
	   WebsStub.GetWebCollection paras = new WebsStub.GetWebCollection();
	   WebsStub.GetWebCollectionResponse response = webserviceSub.getWebCollection(paras);
	   return response.getGetWebCollectionResult().getExtraElement();
   }
   
   /**
    * Returns every sub web below the endpoint's web; SPMetaDataSaveTool reads the Url and Title
    * attributes of its children.
    */
   public OMElement getAllSubWebCollection() throws RemoteException{
	   WebsStub.GetAllSubWebCollection paras = new WebsStub.GetAllSubWebCollection();
	   WebsStub.GetAllSubWebCollectionResponse response = webserviceSub.getAllSubWebCollection(paras);
	   return response.getGetAllSubWebCollectionResult().getExtraElement();
   }
   
   public OMElement getWeb(String url) throws RemoteException{
	   WebsStub.GetWeb paras = new WebsStub.GetWeb();
    	  
	   // Sends the URL unchanged as the request's web URL.
	   paras.setWebUrl(url);
	   WebsStub.GetWebResponse response = webserviceSub.getWeb(paras);
	   return response.getGetWebResult().getExtraElement();
   }
   
   public OMElement getContentTypes() throws RemoteException,ParseException{
	   WebsStub.GetContentTypes paras = new WebsStub.GetContentTypes();
	   WebsStub.GetContentTypesResponse response = webserviceSub.getContentTypes(paras);
	   return response.getGetContentTypesResult().getExtraElement();
   }
   
   /**
    * Fetches one content type by ID at the web level; SPMetaDataSaveTool instead fetches content
    * types per list through ListOMElementHandler.
    */
   public OMElement getContentType(String contentTypeId) throws RemoteException,ParseException{
	   WebsStub.GetContentType paras = new WebsStub.GetContentType();
	   paras.setContentTypeId(contentTypeId);
	   WebsStub.GetContentTypeResponse response = webserviceSub.getContentType(paras);
	   return response.getGetContentTypeResult().getExtraElement();
   }

}
