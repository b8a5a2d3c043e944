/*
 * Runs a list-item update: both methods look up the list and the content type through the base
 * class caches, ask SPFormFactory for an update form for that pair, and hand schema building or
 * the actual item update to that form. Either method returns null when the factory gives no form.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.activities.crud.SPFormFactory;
import com.tibco.plugin.sharepoint.activities.crud.SPUpdateForm;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;

import java.rmi.RemoteException;

public class SharePointUpdateListItemActivity extends SharePointListItemActivity {
	
	private static final long serialVersionUID = -6457397183947836283L;

	protected SmElement generateInputClass(SPConnection connection, MutableSchema schema, String listTitle, String contentTypeName) throws ActivityException{
	    // The content type is passed to the factory as the cache returns it, without the null
	    // check that execute performs.
	    SPContentType ctype = super.getListContentTypeCached(connection, listTitle, contentTypeName);
	    SPList list = super.getSPListCached(connection, listTitle);
	    
	    SPUpdateForm form = SPFormFactory.getInstance().getUpdateItemForm(list,ctype);
	    return form == null ? null: form.generateInputClass(schema,configParms,listTitle,ctype);
	}
	
	  protected SPBatResults execute(SPConnection connection, String listTitle, String contentTypeName, XiNode rootNode) throws ActivityException, RemoteException {
	      
	      SPList list = super.getSPListCached(connection, listTitle);
	      SPContentType ctype = super.getListContentTypeCached(connection, listTitle, contentTypeName);
	      // Execution stops here when the named content type is not found in the list, with an
	      // ActivityException naming both the content type and the list.
	      if( ctype == null)
	    	  throw new ActivityException(String.format("can't find contenttype [%s] in list[%s]",
	    			  contentTypeName,
	    			  listTitle));
	      
		    SPUpdateForm form = SPFormFactory.getInstance().getUpdateItemForm(list,ctype);
		    
		    // The form receives the base class configParms along with the input tree, and its
		    // batch results become the activity's result.
		    return form == null ? null : form.updateItems(connection,list, ctype, configParms,rootNode);
	
	  }
}
