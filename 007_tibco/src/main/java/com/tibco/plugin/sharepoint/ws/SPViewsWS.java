/*
 * Wraps the Views SOAP stub. The constructor hands credentials to SPServiceBase and prepares the
 * stub. Each method sends a list name, and a view name where needed, and turns the returned XML
 * elements into SPView objects.
 */
package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.ws.om.objects.SPView;
import com.tibco.plugin.sharepoint.ws.soap.ViewsStub;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

public class SPViewsWS extends SPServiceBase {

  /**
   * Initialized before the constructor body runs, so prepareWebService receives a ready stub.
   */
  private ViewsStub serviceStub = new ViewsStub();

  public SPViewsWS(String userName, String userPwd, String domain, URL webServiceURL, SPAuthTypeEnum authenticationType, 
                          String kerberosKrb5ConfigFile, String KerberosLoginConfigFile) throws GeneralSecurityException,
      IOException {
    super(userName, userPwd, webServiceURL, authenticationType, kerberosKrb5ConfigFile, KerberosLoginConfigFile);

    prepareWebService(this.serviceStub);

  }

  /**
   * Get All views of the given list.
   * 
   * @param listName
   * @return
   * @throws RemoteException
   */
  public List<SPView> getViewCollection(String listName) throws RemoteException {

    ViewsStub.GetViewCollection paras = new ViewsStub.GetViewCollection();
    paras.setListName(listName);

    ViewsStub.GetViewCollectionResponse response = this.serviceStub.getViewCollection(paras);

    OMElement el = (OMElement) response.getGetViewCollectionResult().getExtraElement();

    List<SPView> listViews = new ArrayList<SPView>();

    // Only direct children named View become SPView objects, in document order; with no matches
    // the method returns an empty list.
    Iterator<?> it = el.getChildrenWithName(new QName("View"));
    while (it.hasNext()) {

      OMElement viewNode = (OMElement) it.next();

      SPView view = new SPView(viewNode);
      listViews.add(view);
    }

    return listViews;
  }

  /**
   * Get the given view of the given list.
   * 
   * @param listName
   * @param viewName
   * @return
   * @throws RemoteException
   */
  public SPView getView(String listName, String viewName) throws RemoteException {

    ViewsStub.GetView paras = new ViewsStub.GetView();
    paras.setListName(listName);
    paras.setViewName(viewName);

    ViewsStub.GetViewResponse response = this.serviceStub.getView(paras);

    // The single returned element is passed to SPView as is.
    OMElement viewNode = (OMElement) response.getGetViewResult().getExtraElement();

    SPView view = new SPView(viewNode);

    return view;
  }

  /**
   * Delete the given view of the given list.
   * 
   * @param listName
   * @param viewName
   * @throws RemoteException
   */
  public void deleteView(String listName, String viewName) throws RemoteException {

    ViewsStub.DeleteView paras = new ViewsStub.DeleteView();
    paras.setListName(listName);
    paras.setViewName(viewName);

    // Returns no result; success means no exception was thrown.
    this.serviceStub.deleteView(paras);

  }
}
