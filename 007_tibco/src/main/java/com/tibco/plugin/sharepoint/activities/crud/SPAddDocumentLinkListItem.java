/*
 * Adds a link-to-document item to a document library. The input carries only a Name and a URL, and
 * the item is stored as a generated .aspx page sent through the parent's upload path. addNewItem
 * checks both values and puts the URL into the content type's field named URL when such a field
 * exists. It then builds the destination from the optional RootFolder and the name, and uploads a
 * fixed template body with overwrite switched on.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class SPAddDocumentLinkListItem extends SPAddDocumentListItem
{
private static final String INPUT_Name = "Name";
private static final ExpandedName INPUT_Name_EN = ExpandedName.makeName(INPUT_Name);
private static final String INPUT_URL = "URL";
private static final ExpandedName INPUT_URL_EN = ExpandedName.makeName(INPUT_URL);

@Override
public SmElement generateInputClass(MutableSchema schema, SPContentType contentType)
        throws ActivityException
{
    // Unlike the parent schema, this one has a required Item with required Name and URL and no
    // file name or content inputs, because addNewItem takes the document body from a template.
    MutableType activityInputType = MutableSupport.createType(schema, "ActivityInput");
    SmElement activityInputCls = MutableSupport.createElement(schema, "ActivityInput", activityInputType);
    MutableSupport.addOptionalLocalElement(activityInputType, "WebName", XSDL.STRING);
    MutableSupport.addOptionalLocalElement(activityInputType, "RootFolder", XSDL.STRING);
    
    MutableType iemType = MutableSupport.createType(schema, "Item");
    MutableSupport.addRequiredLocalElement(activityInputType, "Item", iemType);
    
    MutableType fieldValuesType = MutableSupport.createType(schema, "FieldValues");
    MutableSupport.addRequiredLocalElement(iemType, "FieldValues", fieldValuesType);
    MutableSupport.addRequiredLocalElement(fieldValuesType, INPUT_Name, XSDL.STRING);
    MutableSupport.addRequiredLocalElement(fieldValuesType, INPUT_URL, XSDL.STRING);
    
    return activityInputCls;
}

@Override
public SPBatResults addNewItem(SPConnection wsConn, XiNode activityInputXiNode,
        SPList activeList, SPContentType contentType) throws RemoteException,
        ActivityException
{
    String folder = XiChild.getString(activityInputXiNode, SPAddDocumentListItem.INPUT_RootFolder_EN);
    XiNode itemNode = XiChild.getChild(activityInputXiNode, INPUT_Item_EN);
    
    XiNode fieldValuesNode = XiChild.getChild(itemNode, INPUT_FieldValues_EN);
    String Name = XiChild.getString(fieldValuesNode, INPUT_Name_EN);
    String URL = XiChild.getString(fieldValuesNode, INPUT_URL_EN);
    
    // An empty Name is rejected before any remote call, because it would otherwise become the page
    // name.
    if(SPStringUtils.IsNullOrEmpty(Name)){
        throw new ActivityException("BW-SharePoint-140002","The value of Name field should not be empty.");
    }
    
    // A URL that fails SPStringUtils.isAbsoluteURL is rejected before any remote call is made.
    if(!SPStringUtils.isAbsoluteURL(URL)){
        throw new ActivityException("BW-SharePoint-140002","The value of URL field must begin with 'http://' or 'https://'");
    }
    
    Map<SPField,String> fieldMap = new HashMap<SPField,String>();
    
    SPFieldCollection fieldCollection = contentType.getFields();
    // If the content type has no field named URL, the map stays empty and the link target is not
    // written to any column.
    SPField urlField = fieldCollection.getField(INPUT_URL);
    if(urlField != null ){
        fieldMap.put(urlField, URL);
    }
   
    byte[] binary =  SPDocumentUtils.getDocumentLinkTemplate();
    // The .aspx suffix is appended to the name, so Name "Spec" under RootFolder "Docs" gives a
    // destination ending in Docs/Spec.aspx.
    String DestinationUrl = generateDocumentAbsoluteUrl(wsConn,activeList,folder,Name+".aspx");
    
    LogUtil.debugTrace("BW-SharePoint-121000", "Document DestinationUrl:"+DestinationUrl);
    // Overwrite is always true here, so an existing page with the same name is replaced.
    return super.UploadDocumentToLibrary(wsConn, activeList,DestinationUrl,binary, contentType.getId(), fieldMap,true);
}
}
