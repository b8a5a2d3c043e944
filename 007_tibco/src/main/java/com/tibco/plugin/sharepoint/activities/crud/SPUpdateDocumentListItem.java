/*
 * Updates field values of document library items and, when the activity is configured to upload,
 * first replaces one document's content. generateInputClass shapes the input schema from the
 * UploadDoc setting. updateItems reads the item IDs, runs tryToUploadDocument and, if that returns
 * no error, runs updateFieldValuesWithCheck. Each web service call goes through a WsFactory built
 * from the connection. When the list requires checkout, documents are checked out before writing
 * and checked in afterwards. Site-relative document URLs from the lists service become absolute
 * URLs by prefixing the connection's host and port.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.constants.ListItemActivityProperties;
import com.tibco.plugin.sharepoint.exceptions.SharePointInputValidationException;
import com.tibco.plugin.sharepoint.ws.SPCopyWS;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.enums.SPCheckinType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.plugin.sharepoint.ws.soap.CopyStub;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SPUpdateDocumentListItem extends SPUpdateItemForm {

    /**
     * Element name for the single item used in upload mode; updateFieldValues and
     * getInputListItemIds fall back to it when Items is absent.
     */
    private final static String INPUT_Item = "Item";
    private final static ExpandedName INPUT_Item_EN = ExpandedName.makeName( INPUT_Item);
    
    /**
     * Carries the new document bytes as base64 in upload mode and is read only when
     * LocalFileLocation is empty.
     */
    private final static String INPUT_FileContent = "FileContent";
    private final static ExpandedName INPUT_FileContent_EN = ExpandedName.makeName( INPUT_FileContent);

    /**
     * Path of a local file whose content is uploaded; when non-empty it takes precedence over
     * FileContent.
     */
    private final static String INPUT_LocalFileLocation = "LocalFileLocation";
    private final static ExpandedName INPUT_LocalFileLocation_EN = ExpandedName.makeName( INPUT_LocalFileLocation);

    /**
     * Field name that replaces FileLeafRef in update requests; see getInputFieldValues.
     */
    protected static final String INPUT_BaseName = "BaseName";
    protected static final String Reserved_FileLeafRef = "FileLeafRef";

    @Override
    public SmElement generateInputClass(MutableSchema schema, XiNode configParms, String listTitle, SPContentType ctype) throws ActivityException {
        MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
        SmElement inputCls = MutableSupport.createElement(schema, "ActivityInput", inputType);
        MutableSupport.addOptionalLocalElement(inputType, "WebName", XSDL.STRING);


        MutableType itemType = MutableSupport.createType(schema, INPUT_Item);

        MutableType itemsType = MutableSupport.createType(schema, "Items");

        MutableType fieldsType = MutableSupport.createType(schema, "FieldValues");


        String uploadDoc = XiChild.getString(configParms, ListItemActivityProperties.PRO_Field_UploadDoc_EN);

        // Boolean.valueOf gives true only for the text true in any letter case, so a missing or
        // different value builds the multi-item schema.
        boolean bUpload = Boolean.valueOf(uploadDoc);

        // Upload mode allows exactly one item, since one document's content is sent. Otherwise
        // Items holds any number of FieldValues rows.
        if (bUpload) {
            MutableSupport.addOptionalLocalElement(inputType, INPUT_LocalFileLocation, XSDL.STRING);

            MutableSupport.addOptionalLocalElement(inputType, INPUT_FileContent, XSDL.BASE64_BINARY);

            MutableSupport.addRequiredLocalElement(inputType, INPUT_Item, itemType);

            MutableSupport.addRequiredLocalElement(itemType, "FieldValues", fieldsType);

        } else {
            MutableSupport.addRequiredLocalElement(inputType, "Items", itemsType);

            MutableSupport.addRepeatingLocalElement(itemsType, "FieldValues", fieldsType);
        }

        // Both shapes get the same list field elements inside FieldValues, so field reading
        // downstream works the same way.
        super.generateInputFields(fieldsType, listTitle, ctype);

        return inputCls;
    }

    @Override
    public SPBatResults updateItems(SPConnection connection, SPList list, SPContentType ctype, XiNode configParms, XiNode inputRootNode) throws ActivityException,
        RemoteException {

        // IDs are read before anything is sent, so an input with no FieldValues rows returns an
        // error result without any service call.
        int[] itemIds = getInputListItemIds(inputRootNode);
        if (itemIds == null || itemIds.length == 0) {
            return SPBatResults.generateErrorInstance("0x0000000x", "Input id is empty!");
        }

        // A non-null result is the upload's error and stops the update. Null means either nothing
        // was uploaded or the upload succeeded.
        SPBatResults result = tryToUploadDocument(connection, configParms, inputRootNode, list);

        if (result != null) {
            return result;
        }
        return updateFieldValuesWithCheck(connection, inputRootNode, list, ctype);
    }

    /**
     * Returns null unless the Copy service reports a failure. The bytes come from the local file
     * when LocalFileLocation is set, and otherwise from FileContent. FileContent is checked
     * against DocumentProperty.MaxDocumentSize, and a larger value raises a validation exception.
     * Null or empty bytes mean no upload is made.
     */
    private SPBatResults tryToUploadDocument(SPConnection connection, XiNode configParms, XiNode inputRootNode, SPList list) throws ActivityException, RemoteException {
        byte[] binary = null;
        String uploadDoc = XiChild.getString(configParms, ListItemActivityProperties.PRO_Field_UploadDoc_EN);

        boolean bUpload = Boolean.valueOf(uploadDoc);

        if (bUpload) {
            String localFileURL = XiChild.getString(inputRootNode, INPUT_LocalFileLocation_EN);
            if (localFileURL != null && localFileURL.length() > 0) {
                //Get local file content as byte array
                binary = SPDocumentUtils.getLocalFileContent(localFileURL, DocumentProperty.MaxDocumentSize());
            } else {
                try {
                    binary = XiChild.getBytes(inputRootNode, INPUT_FileContent_EN);
                } catch (XmlAtomicValueCastException e) {
                    throw new ActivityException("BW-SharePoint-140002", e.getMessage());
                }
                if (binary != null && binary.length > DocumentProperty.MaxDocumentSize()) {
                    throw new SharePointInputValidationException("BW-SharePoint-140002", DocumentProperty.getMessage_FileTooBig());
                }
            }
        }

        if (binary != null && binary.length > 0) {
            XiNode itemNode = XiChild.getChild(inputRootNode, INPUT_Item_EN);
            XiNode fieldValuesNode = XiChild.getChild(itemNode, INPUT_FieldValues_EN);
            // The target item comes from Item/FieldValues/ListItemID; a missing or non-numeric
            // value makes Integer.valueOf throw NumberFormatException.
            String listItemIdStr = XiChild.getString(fieldValuesNode, INPUT_ListItemID_EN);
            int listItemId = Integer.valueOf(listItemIdStr);
            
            WsFactory factory = new WsFactory(connection);
            SPListsWS ws = factory.getSPListsService();
            // The lists service gives a site-relative URL, which getFileURL makes absolute; an
            // empty result means the ID matched no document.
            String relatedUrl = ws.getDocumentURL(list.getTitle(), listItemId);
            String DestinationUrl = getFileURL(connection, relatedUrl);
            if (DestinationUrl == null || DestinationUrl.length() == 0) {
                throw new SharePointInputValidationException("BW-SharePoint-140002", "can not find document by id:" + listItemIdStr);
            }

            // A failed checkout is only logged, and the upload is still attempted.
            if (list.isRequireCheckout()) {
                LogUtil.infoTrace("BW-SharePoint-131006", DestinationUrl);
                boolean checkoutResult = ws.checkOutFile(DestinationUrl, false, "");
                if (checkoutResult) {
                    LogUtil.infoTrace("BW-SharePoint-131000", "Check out succeed");
                } else {
                    LogUtil.infoTrace("BW-SharePoint-131000", "Check out failed");
                }
            }
            
            SPCopyWS copyWS = factory.getSPCopyWSService();
            boolean uploaded = false;
            try {
                // No field information is sent with the content; field values are written
                // afterwards by updateFieldValuesWithCheck.
                CopyStub.CopyResult result = copyWS.uploadFile(DestinationUrl, new CopyStub.FieldInformation[] {}, binary, true);

                String errorCode = result.getErrorCode().getValue();
                // Any error code other than Success returns an error result holding the service's
                // message, and the finally block runs before that return completes.
                if (!"Success".equals(errorCode)) {
                    String errorText = result.getErrorMessage();

                    SPBatResults BatResults = SPBatResults.generateErrorInstance("0x0000000x", errorText);

                    return BatResults;
                }
                uploaded = true;
            } finally {
                // Checks the file back in only when the upload did not succeed, either by error
                // code or by exception, so a failed upload does not leave it checked out. After a
                // successful upload the file stays checked out, and the field update that follows
                // calls checkout and check-in again. Check-in errors here are logged and not
                // rethrown, so an exception from the upload still propagates.
                if (!uploaded && list.isRequireCheckout()) {
                    LogUtil.infoTrace("BW-SharePoint-131005", DestinationUrl);
                    try {
                        boolean checkIn = ws.checkInFile(DestinationUrl, "BW plugin update", SPCheckinType.OverwriteCheckIn);
                        LogUtil.infoTrace("BW-SharePoint-131000", checkIn ? "Check in succeed!" : "Check in failed!");
                    } catch (Exception e) {
                        LogUtil.infoTrace("BW-SharePoint-131000", "Check in failed!");
                    }
                }
            }
        }

        return null;
    }

    /**
     * When the list requires checkout, this fetches the URLs of all input items, checks each out,
     * updates the fields, then fetches the URLs again and checks each in. Otherwise it only
     * updates. Checkout and check-in failures are logged, not raised, and the update runs
     * regardless. If the service finds no URL for the IDs, an ActivityException is thrown before
     * any checkout.
     */
    protected SPBatResults updateFieldValuesWithCheck(SPConnection connection, XiNode inputRootNode, SPList list, SPContentType ctype) throws RemoteException,
        ActivityException {
        SPBatResults result = null;

        final int[] itemIds = getInputListItemIds(inputRootNode);
        Map<Integer, String> IdURLPairs = null;
        if (list.isRequireCheckout()) {
            WsFactory factory = new WsFactory(connection);
            SPListsWS ws = factory.getSPListsService();
            Map<Integer, String> map_RelatedURL = ws.getDocumentURL(list.getTitle(), itemIds);

            if (map_RelatedURL == null || map_RelatedURL.size() == 0) {
                throw new ActivityException("BW-SharePoint-140002", "can not find document by id");
            }
            // getFileURLs rewrites map_RelatedURL's values in place, so the loop below iterates
            // the absolute URLs.
            IdURLPairs = getFileURLs(connection, map_RelatedURL);
            for (String url : map_RelatedURL.values()) {

                LogUtil.infoTrace("BW-SharePoint-131006", url);
                boolean checkout = ws.checkOutFile(url, false, "");
                if (checkout) {
                    LogUtil.infoTrace("BW-SharePoint-131000", "Check out succeed!");
                } else {
                    LogUtil.infoTrace("BW-SharePoint-131000", "Check out failed!");

                }
            }
            result = updateFieldValues(connection, inputRootNode, list, ctype);


            // URLs are read again after the update, so a new name given through BaseName is
            // reflected in the URLs that are checked in.
            map_RelatedURL = ws.getDocumentURL(list.getTitle(), itemIds);
            IdURLPairs = getFileURLs(connection, map_RelatedURL);
            for (String url : IdURLPairs.values()) {
            	LogUtil.infoTrace("BW-SharePoint-131005", url);

                boolean checkIn = ws.checkInFile(url, "BW plugin update", SPCheckinType.OverwriteCheckIn);
                if (checkIn) {
                    LogUtil.infoTrace("BW-SharePoint-131000", "Check in succeed!");
                } else {
                    LogUtil.infoTrace("BW-SharePoint-131000", "Check in failed!");

                }
            }
        } else {
            result = updateFieldValues(connection, inputRootNode, list, ctype);
        }

        return result;
    }

    /**
     * Reads rows from Items, or from Item in upload mode, and sends them in one batch; returns
     * null when there is no row to send.
     */
    private SPBatResults updateFieldValues(SPConnection connection, XiNode rootNode, SPList list, SPContentType ctype) throws ActivityException, RemoteException {
        WsFactory factory = new WsFactory(connection);
        
        SPListsWS ws = factory.getSPListsService();
        XiNode itemsNode = XiChild.getChild(rootNode, INPUT_Items_EN);
        
        if(itemsNode == null){
            itemsNode = XiChild.getChild(rootNode,INPUT_Item_EN);
        }
        
         Map<Integer, Map<String, String>> ItemMap = getInputFieldValues(itemsNode, ctype);
         if (ItemMap.size() > 0) {
         return ws.updateGenericListItems(list.getTitle(), ItemMap);
         }
        return null;
    }


    @Override
    protected Map<Integer, Map<String, String>> getInputFieldValues(XiNode itemsParentNode, SPContentType ctype) throws ActivityException {
        Map<Integer, Map<String, String>> map = super.getInputFieldValues(itemsParentNode, ctype);
        if (map != null && map.size() > 0) {
            for (Map<String, String> innerMap : map.values()) {
                if (innerMap.containsKey( Reserved_FileLeafRef)) {
                    String value = innerMap.get(Reserved_FileLeafRef);
                    if (value != null && value.length() > 0) {
                        innerMap.remove(Reserved_FileLeafRef);
                        innerMap.put(INPUT_BaseName, value);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Collects ListItemID from each FieldValues row under Items, or under Item when Items is
     * missing, and returns an empty array when neither exists. Two rows with IDs 3 and 7 give {3,
     * 7}. A row with a missing or non-numeric ID makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int[] getInputListItemIds(XiNode inputRootNode) {
        List<Integer> idList = new ArrayList<Integer>();
        XiNode itemsNode = XiChild.getChild(inputRootNode, INPUT_Items_EN);
        
        if(itemsNode == null){
            itemsNode = XiChild.getChild(inputRootNode,INPUT_Item_EN);
        }
        
        if(itemsNode == null){
            return new int[0];
        }
        
        Iterator<?> it_FieldValues = XiChild.getIterator(itemsNode, INPUT_FieldValues_EN);
        while (it_FieldValues.hasNext()) {
            XiNode fieldValuesNode = (XiNode) it_FieldValues.next();
            String listItemIdStr = XiChild.getString(fieldValuesNode, INPUT_ListItemID_EN);

            int listItemId = Integer.valueOf(listItemIdStr);
            idList.add(listItemId);
        }

        int[] ids = new int[idList.size()];
        if (ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                Integer id = idList.get(i);
                ids[i] = (id == null) ? 0 : id.intValue();
            }
        }
        return ids;
    }


    /**
     * Null or empty input gives an empty string, which the upload path treats as not found. One
     * leading slash is dropped so the path is not joined with a double slash: /Shared/a.doc
     * becomes getHostAndPort() followed by /Shared/a.doc.
     */
    private String getFileURL(SPConnection conn, String relatedUrl) throws ActivityException {
        if (relatedUrl == null || relatedUrl.length() == 0) {
            return "";
        }

        if (relatedUrl.startsWith("/")) {
            relatedUrl = relatedUrl.substring(1);
        }

        return conn.getHostAndPort() + "/" + relatedUrl;

    }

    /**
     * Replaces each value with its absolute URL through put on the same map and returns that map,
     * so the caller's map changes too. A null or empty map comes back unchanged.
     */
    private Map<Integer, String> getFileURLs(SPConnection conn, Map<Integer, String> relatedUrls) throws ActivityException {
        if (relatedUrls == null || relatedUrls.size() <= 0) {
            return relatedUrls;
        }

        for (Integer key : relatedUrls.keySet()) {
            String absURL = getFileURL(conn, relatedUrls.get(key));
            relatedUrls.put( key, absURL);
        }
        return relatedUrls;
    }
}
