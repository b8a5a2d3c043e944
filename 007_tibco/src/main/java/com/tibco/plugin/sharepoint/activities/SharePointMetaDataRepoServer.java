/*
 * Reads SharePoint site metadata (sub-web paths, content types and lists) through web-service
 * wrappers that a new WsFactory builds over the given SPConnection on every call. The bulk lookups
 * return an empty array or null when the connection is null. The single-item lookups turn a
 * missing item or any failure into a SharePoint plugin exception carrying a BW-SharePoint error
 * code.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.exceptions.SharePointRemoteException;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.SPWebsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentTypeCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPWeb;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SharePointMetaDataRepoServer implements SharePointMetaDataRepo {


	/**
	 * Turns every sub-web URL into a path relative to the connection URL by way of getWebName. It
	 * returns an empty array when the connection is null or no sub-webs come back.
	 */
	public String[] getWebsCollection(SPConnection conn) throws RemoteException {
		SPWebsWS sPWebsWS = getSPWebsWS(conn);
		if( sPWebsWS == null )
			return new String[0];

		List<SPWeb> spweb = sPWebsWS.getAllSubWebCollection();

		if( spweb != null && spweb.size() > 0 ){
			List<String> pl = new ArrayList<String>();
			for(int  n = 0 ; n < spweb.size(); n ++){
				String weburl = spweb.get(n).getUrl();
				String webPath = getWebName( conn.getURL() , weburl);
				// getWebName returns an empty string for a null URL or a URL that does not contain
				// the connection URL, and such webs are dropped here.
				if( webPath != null && webPath.length() > 0 )
					pl.add(webPath);
			}
			String[] webpaths = new String[0];
			// Passing a zero-length array makes toArray allocate a String array of exactly the
			// list's size.
			webpaths = pl.toArray( webpaths );
			return webpaths;
		}
		return new String[0];
	}
	
	public SPContentTypeCollection getContentTypes( SPConnection conn ) throws RemoteException, ParseException{
		SPWebsWS sPWebsWS = getSPWebsWS(conn);
		if( sPWebsWS == null )return null;
		return sPWebsWS.getContentTypes();
	}
	
	public SPListCollection getListCollection( SPConnection conn ) throws RemoteException{
		SPListsWS spws = getSPListsWS( conn );
		if( spws == null )return null;
		return spws.getListCollection();
	}
	
	public SPContentTypeCollection getListContentTypes( String listName , SPConnection conn ) throws RemoteException{
		SPListsWS spws = getSPListsWS( conn );
		if( spws == null )return null;
		// Passes the same "0x" string that getContentType and getListContentType use to tell
		// content-type IDs from names.
		return spws.getListContentTypes( listName , "0x" );
	}

	/**
	 * A value starting with "0x" is looked up as a content-type ID, and anything else, including
	 * null, as a name. The 140002 exception thrown inside the try is caught by the generic handler
	 * below, so callers see it rewrapped with code 140004. Unlike the helper-based methods, this
	 * one does not check conn for null.
	 */
	public SPContentType getContentType(SPConnection conn, String contentType) throws ActivityException {
		WsFactory factory = new WsFactory(conn);
		SPWebsWS ws = factory.getSPWebsService();
		SPContentType ctypes = null;
		try {
			if( contentType != null && contentType.startsWith( "0x" ) )
				ctypes = ws.getContentType(contentType);
			else
				ctypes = ws.getContentTypeByName(contentType);
			if (ctypes == null)
				throw new SharePointPluginException("BW-SharePoint-140002","can't get contentType by para:" + contentType);

		} catch (RemoteException e) {
			e.printStackTrace();
			throw new SharePointRemoteException(e,"BW-SharePoint-140003", e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new SharePointPluginException(e,"BW-SharePoint-140004", e.toString());
		}

		return ctypes;
	}

	/**
	 * Follows the same pattern as getContentType: a null list raises 140002 inside the try, which
	 * the generic handler rewraps as 140004, and remote failures become 140003.
	 */
	public SPList getList(SPConnection conn, String listId) throws ActivityException {
		WsFactory factory = new WsFactory(conn);
		SPListsWS ws = factory.getSPListsService();
		SPList list = null;
		try {
			list = ws.getList(listId);
			if (list == null)
				throw new SharePointPluginException("BW-SharePoint-140002","can't get list by listId:" + listId);

		} catch (RemoteException e) {
			e.printStackTrace();
			throw new SharePointRemoteException(e,"BW-SharePoint-140003", e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new SharePointPluginException(e,"BW-SharePoint-140004", e.toString());
		}

		return list;
	}

	/**
	 * Uses the same ID-or-name dispatch as getContentType, scoped to one list, but logs through
	 * LogUtil instead of printing stack traces.
	 */
	public SPContentType getListContentType(SPConnection conn, String listName, String contentType) throws ActivityException{
		WsFactory factory = new WsFactory(conn);
		SPListsWS ws = factory.getSPListsService();
		SPContentType ctype = null;
		try {
			LogUtil.debugTrace("BW-SharePoint-121004", "");
			if( contentType != null && contentType.startsWith("0x"))
				ctype = ws.getListContentType(listName, contentType);
			else
				ctype = ws.getListContentTypeByName(listName, contentType);
			if (ctype == null)
				throw new SharePointPluginException("BW-SharePoint-140002","can't get contentType by para:" + contentType);

		} catch (RemoteException e) {
			Throwable cause = e.getCause();
			// Logs the underlying cause of the remote failure when there is one, since it usually
			// carries the more specific message.
			LogUtil.errorTrace("BW-SharePoint-140003", cause == null ? e.toString() : cause.toString() );
			throw new SharePointRemoteException(e,"BW-SharePoint-140003", e.toString());
		} catch (Exception e) {
			LogUtil.errorTrace("BW-SharePoint-140000", e.toString() );
			throw new SharePointPluginException(e,"BW-SharePoint-140004", e.toString());
		}

		return ctype;
	}
	
	private SPWebsWS getSPWebsWS( SPConnection conn ){
		WsFactory factory = getSPFactory( conn );
		if( factory == null )
			return null;
		return factory.getSPWebsService();
	}
	
	private SPListsWS getSPListsWS( SPConnection conn ){
		WsFactory factory = getSPFactory( conn );
		if( factory == null )
			return null;
		return factory.getSPListsService();
	}
	
	private WsFactory getSPFactory( SPConnection conn ){
		if( conn == null )
			return null;
		return new WsFactory(conn);
	}
	
	private String getWebName( String connectionUrl  , String weburl ){
		if( weburl == null || connectionUrl == null ) return "";
		connectionUrl = SPStringUtils.Trim( connectionUrl , "/" );
		int index = weburl.indexOf( connectionUrl );
		if( index == -1 ) return "";
		String subUrl = weburl.substring( connectionUrl.length() );
		if( !subUrl.startsWith("/")) subUrl = "/" + subUrl;
		return subUrl;
	}
	

}
