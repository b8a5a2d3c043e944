/*
 * Implements the add-list-item activity. At design time it builds the input schema from the
 * add-new-item form for the chosen list and content type. At run time it submits the mapped input
 * through the same form. Both paths fetch the list and content type through the superclass's
 * cached lookups.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.activities.crud.SPAddForm;
import com.tibco.plugin.sharepoint.activities.crud.SPFormFactory;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;

import java.rmi.RemoteException;

public class SharePointAddListItemActivity extends SharePointListItemActivity {

    private static final long serialVersionUID = -6836202995074190923L;

    @Override
    protected SmElement generateInputClass(SPConnection connection,
            MutableSchema schema, String listTitle, String contentTypeName)
            throws ActivityException {
        SPList list = super.getSPListCached(connection, listTitle);
        SPContentType contentType = super.getListContentTypeCached(connection, listTitle, contentTypeName);
        SPAddForm form = SPFormFactory.getInstance().getAddNewItemForm(list, contentType);
        // Returns null when the factory offers no add form for this list and content type; the
        // list and content type are not null-checked here.
        return form == null ? null : form.generateInputClass(schema, contentType);
    }

    @Override
    protected SPBatResults execute(SPConnection connection, String listTitle,
            String contentTypeName, XiNode rootNode) throws ActivityException,
            RemoteException {
        SPBatResults results = null;
        SPList list = super.getSPListCached(connection, listTitle);
        SPContentType ctype = super.getListContentTypeCached(connection, listTitle, contentTypeName);
        // Both lookups are validated before the form is requested, so a wrong list or content type
        // name fails with a message naming it.
        if (list == null)
            throw new ActivityException(String.format("can't find list [%s]", listTitle));
        if (ctype == null)
            throw new ActivityException(String.format("can't find contenttype [%s] in list[%s]", contentTypeName, listTitle));
        SPAddForm form = SPFormFactory.getInstance().getAddNewItemForm(list, ctype);
        // Without an add form nothing is sent and null results are returned.
        if (form != null ) {
            results = form.addNewItem(connection, rootNode, list, ctype );
        }
        return results;
    }

}
