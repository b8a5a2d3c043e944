/*
 * Answers the metadata repository queries by passing the connection URL to an SPMetaDataQueryTool
 * that is built on the repository root URI. The bulk queries return the tool's results directly.
 * The single-item lookups turn a missing item or any other failure into a
 * SharePointPluginException. getWebsCollection converts each web's full URL into a path relative
 * to the connection URL, and drops webs that do not match.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.tools.palettes.sharepoint.MetadataUtilTool;
import com.tibco.ae.tools.palettes.sharepoint.SPMetaDataQueryTool;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentTypeCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPWeb;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SharePointMetaDataRepoCache implements SharePointMetaDataRepo {

	/**
	 * Never null after construction; the constructor rejects a null agent.
	 */
	private RepoAgent repoAgent;
	private SPMetaDataQueryTool spMetaDataQueryTool;

	public SharePointMetaDataRepoCache( RepoAgent _repoAgent ) {
		if ( _repoAgent == null ) {
			throw new RuntimeException( "repoAgent is null" );
		}
		this.repoAgent = _repoAgent;
		String fileFolederPath = repoAgent.getRepoURI( "/" ); //$NON-NLS-1$
		// The query tool is created once per instance and reused by every lookup.
		this.spMetaDataQueryTool = new SPMetaDataQueryTool( fileFolederPath );
	}

	@Override
    public String[] getWebsCollection( SPConnection connection ) throws RemoteException {
		List<SPWeb> list = this.spMetaDataQueryTool.Getwebs( connection.getURL( ) );
		// A null or empty result from the tool becomes an empty array, never null.
		if ( list != null && list.size( ) > 0 ) {
			List<String> pl = new ArrayList<String>( );
			for ( int n = 0; n < list.size( ); n++ ) {
				String weburl = list.get( n ).getUrl( );
				String webPath = getWebName( connection.getURL( ), weburl );
				// Webs whose URL does not contain the connection URL map to an empty string and
				// are dropped.
				if ( webPath != null && webPath.length( ) > 0 ) {
					pl.add( webPath );
				}
			}
			String[] webpaths = new String[0];
			webpaths = pl.toArray( webpaths );
			return webpaths;
		}
		else {
			return new String[0];
		}
	}

	@Override
    public SPContentTypeCollection getContentTypes( SPConnection connection ) throws RemoteException,
			ParseException {
		return this.spMetaDataQueryTool.GetContentTypes( connection.getURL( ) );
	}

	@Override
    public SPListCollection getListCollection( SPConnection connection ) throws RemoteException {
		return this.spMetaDataQueryTool.GetListCollection( connection.getURL( ) );
	}

	@Override
    public SPContentTypeCollection getListContentTypes( String listName, SPConnection connection )
			throws RemoteException {
		SPContentTypeCollection list = this.spMetaDataQueryTool.GetListContentTypes( connection.getURL( ),
				listName );
		return list;
	}

	@Override
    public SPContentType getContentType( SPConnection connection, String contentType )
			throws ActivityException {
		SPContentType ctypes = null;
		try {
			// A null content type name skips the query, so it ends in the not-found exception
			// below.
			if ( contentType != null ) {
				ctypes = this.spMetaDataQueryTool.GetContentType( connection.getURL( ), contentType );
			}
			if ( ctypes == null ) {
				throw new SharePointPluginException( "BW-SharePoint-140002", //$NON-NLS-1$
						"can't get contentType by para:" + contentType ); //$NON-NLS-1$
			}
		}
		catch ( Exception e ) {
			System.out.println( e.toString( ) );
			throw new SharePointPluginException( e, "BW-SharePoint-140004", //$NON-NLS-1$
					e.toString( ) );
		}
		return ctypes;
	}

	@Override
    public SPList getList( SPConnection connection, String listId ) throws ActivityException {
		SPList list = null;
		try {
			list = spMetaDataQueryTool.GetList( connection.getURL( ), listId );
			if ( list == null ) {
				throw new SharePointPluginException( "BW-SharePoint-140002", //$NON-NLS-1$
						"can't get list by listId:" + listId ); //$NON-NLS-1$
			}
		}
		catch ( Exception e ) {
			System.out.println( e.toString( ) );
			throw new SharePointPluginException( e, "BW-SharePoint-140004", //$NON-NLS-1$
					e.toString( ) );
		}
		return list;
	}

	@Override
    public SPContentType getListContentType( SPConnection connection, String listName, String contentType )
			throws ActivityException {
		SPContentType ctypes = null;
		try {
			// Same rules as getContentType, but the query is scoped to the named list.
			if ( contentType != null ) {
				ctypes = this.spMetaDataQueryTool.GetListContentType( connection.getURL( ),
						listName, contentType );
			}
			if ( ctypes == null ) {
				throw new SharePointPluginException( "BW-SharePoint-140002", //$NON-NLS-1$
						"can't get contentType by para:" + contentType ); //$NON-NLS-1$
			}
		}
		catch ( Exception e ) {
			System.out.println( e.toString( ) );
			throw new SharePointPluginException( e, "BW-SharePoint-140004", //$NON-NLS-1$
					e.toString( ) );
		}
		return ctypes;
	}

	private String getWebName( String connectionUrl, String weburl ) {
		if ( weburl == null || connectionUrl == null ) {
			return ""; //$NON-NLS-1$
		}

		// Matching is case-insensitive because both URLs are lowercased, and slashes are trimmed
		// from the connection URL by SPStringUtils.Trim.
		connectionUrl = connectionUrl.toLowerCase( );
		connectionUrl = SPStringUtils.Trim( connectionUrl, "/" ); //$NON-NLS-1$

		String temp = weburl;
		try {
			// The web URL is encoded before the comparison, and the tail is decoded again
			// afterwards.
			temp = MetadataUtilTool.URLEncode( weburl.trim( ) );
			temp = temp.toLowerCase( );

			int index = temp.indexOf( connectionUrl );
			if ( index == -1 ) {
				return ""; //$NON-NLS-1$
			}

			String subUrl = temp.substring( connectionUrl.length( ) );
			// URLDecoder also turns any '+' in the tail into a space.
			subUrl = URLDecoder.decode( subUrl, "UTF-8" ); //$NON-NLS-1$
			// The result always starts with a slash; a web equal to the connection URL yields "/".
			if ( subUrl.startsWith( "/" ) == false ) { //$NON-NLS-1$
				subUrl = "/" + subUrl; //$NON-NLS-1$
			}

			return subUrl;
		}
		catch ( UnsupportedEncodingException e ) {
			// An encoding failure yields an empty string, which getWebsCollection drops.
			LogUtil.errorTrace( e.toString( ) );
			return ""; //$NON-NLS-1$
		}
	}
}
