/*
 * Uploads a document into a SharePoint document library and then sets its column values.
 * generateInputClass and generateInputFields describe the input: a file name, an optional folder,
 * either a local file path or base64 content, an overwrite flag, and an Item of field values.
 * addNewItem loads the bytes and checks their size, builds the absolute destination URL with
 * generateDocumentAbsoluteUrl, and hands off to UploadDocumentToLibrary. That method uploads
 * through the Copy web service, finds the new item's id through the Lists web service, writes the
 * field values plus ContentTypeId, and checks the file in when the list requires checkout.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.activities.SPFieldTypeMapper;
import com.tibco.plugin.sharepoint.exceptions.SharePointInputValidationException;
import com.tibco.plugin.sharepoint.ws.SPCopyWS;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.enums.SPCheckinType;
import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.plugin.sharepoint.ws.soap.CopyStub;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SPAddDocumentListItem  extends SPAddItemForm
{
private static final String INPUT_FileName = "FileName";
private static final ExpandedName INPUT_FileName_EN = ExpandedName.makeName(INPUT_FileName);

private static final String INPUT_FileContent = "FileContent";
private static final ExpandedName INPUT_FileContent_EN = ExpandedName.makeName(INPUT_FileContent);

// path of a local file whose content is uploaded instead of FileContent
private static final String INPUT_LocalFileLocation = "LocalFileLocation";
private static final ExpandedName INPUT_LocalFileLocation_EN = ExpandedName.makeName(INPUT_LocalFileLocation);
/**
 * Optional boolean input; when it is left blank, addNewItem overwrites an existing file.
 */
private static final String INPUT_OverwriteExist  = "OverwriteExistFile";
private static final ExpandedName INPUT_OverwriteExist_EN  = ExpandedName.makeName(INPUT_OverwriteExist);


/**
 * Protected so that subclasses such as SPAddDocumentLinkListItem read the same Item element.
 */
protected static final String INPUT_Item  = "Item";
protected static final ExpandedName INPUT_Item_EN  = ExpandedName.makeName(INPUT_Item);

@Override
public SmElement generateInputClass(MutableSchema schema, SPContentType contentType)
        throws ActivityException
{
    MutableType activityInputType = MutableSupport.createType(schema, "ActivityInput");
    SmElement activityInputCls = MutableSupport.createElement(schema, "ActivityInput", activityInputType);
    MutableSupport.addOptionalLocalElement(activityInputType, "WebName", XSDL.STRING);
    MutableSupport.addOptionalLocalElement(activityInputType, "RootFolder", XSDL.STRING);
    MutableSupport.addRequiredLocalElement(activityInputType, INPUT_FileName, XSDL.STRING);
    MutableSupport.addOptionalLocalElement(activityInputType, INPUT_LocalFileLocation, XSDL.STRING);
    MutableSupport.addOptionalLocalElement(activityInputType, INPUT_FileContent, XSDL.BASE64_BINARY);
    MutableSupport.addOptionalLocalElement(activityInputType, INPUT_OverwriteExist, XSDL.BOOLEAN);
    
    MutableType iemType = MutableSupport.createType(schema, INPUT_Item);
    MutableType fieldValuesType = MutableSupport.createType(schema, "FieldValues");
    // in case the content type not contain such field except Name,ContentType
    boolean required = generateInputFields(fieldValuesType, contentType);
    // When no field passes the filter in generateInputFields, neither FieldValues nor Item is
    // added, so the input has no Item element at all.
    Iterator<?> fv = fieldValuesType.getCurrentContentModel().getParticles();
    boolean containFields = fv.hasNext();
    if(containFields){
        // Both elements get minOccurs 1 when any field is required and 0 otherwise. maxOccurs is
        // 1, so one document carries one set of values.
        int miniOccurs = (required?1:0);
        MutableSupport.addLocalElement(iemType, "FieldValues", fieldValuesType,miniOccurs,1);
        MutableSupport.addLocalElement(activityInputType, INPUT_Item, iemType,miniOccurs,1);
    }
    
    return activityInputCls;
}

/**
 * Generate the input Fields, 
 * @param fieldValuesType
 * @param contentType
 * @return true if contains any "required" field
 * @throws ActivityException
 */
@Override
protected boolean generateInputFields(MutableType fieldValuesType, SPContentType contentType) throws ActivityException
{
    MutableSchema schema = (MutableSchema) fieldValuesType.getSchema();
    boolean containRequired = false;
    
    SPFieldCollection fs = contentType.getFields();
    for (SPField f : fs)
    {
        // The File-typed field and fields not shown in the edit form get no input element, so they
        // cannot be set through FieldValues.
        if(f.canShowInEditForm() && f.getType() != SPFieldType.File ){
            String name = f.getBWDisplayName();
            boolean required = f.isRequired();
            SmType xsdType = SPFieldTypeMapper.mapToInputClassXmlType( schema, f,SPFormType.NewForm);
            if(required){
                containRequired = true;
                MutableSupport.addRequiredLocalElement(fieldValuesType, name, xsdType);
            }else{
                MutableElement el = MutableSupport.addOptionalLocalElement(fieldValuesType, name,xsdType);
                // Optional fields are also nillable, so a mapping can send an explicit nil element
                // instead of leaving the element out.
                el.setNillable(true);
            }
        }
    }
    
    return containRequired;
}
@Override
public SPBatResults addNewItem(SPConnection conn,
        XiNode activityInputXiNode, SPList activeList, SPContentType contentType)
    throws RemoteException, ActivityException
{
    // get FileContent
    byte[] binary = null;
    String localFileURL = XiChild.getString(activityInputXiNode, INPUT_LocalFileLocation_EN);
    // A non-empty local path takes precedence over FileContent. The size limit is passed to the
    // file reader as well as being checked below.
    if(localFileURL != null && localFileURL.length() > 0)
    {
       binary =  SPDocumentUtils.getLocalFileContent(localFileURL,DocumentProperty.MaxDocumentSize());
    }else
    {
        try
        {
            binary = XiChild.getBytes(activityInputXiNode, INPUT_FileContent_EN);
        } catch (XmlAtomicValueCastException e)
        {
            // A FileContent value that cannot be cast to bytes surfaces as an ActivityException
            // carrying the cast error's message.
            throw new ActivityException("BW-SharePoint-140002", e.getMessage());
        }
    }
    
    
    // The size test is a strict greater-than. With the default limit, a file of exactly 26214400
    // bytes is accepted and one byte more is rejected.
    if( null == binary || binary.length == 0)
    {
        throw new SharePointInputValidationException("BW-SharePoint-140002", "Document is empty");
    }else if(binary.length > DocumentProperty.MaxDocumentSize())
    {
        throw new SharePointInputValidationException("BW-SharePoint-140002", DocumentProperty.getMessage_FileTooBig());
    }
    
    String rootFloder = XiChild.getString(activityInputXiNode, INPUT_RootFolder_EN);
    String fileName = XiChild.getString(activityInputXiNode,INPUT_FileName_EN);
    
    String DestinationUrl = generateDocumentAbsoluteUrl(conn,activeList,rootFloder,fileName);
    LogUtil.debugTrace("BW-SharePoint-121000", "Document DestinationUrl:"+DestinationUrl);
    
    Map<SPField,String> fieldMap = new HashMap<SPField,String>();
    XiNode itemNode = XiChild.getChild(activityInputXiNode, INPUT_Item_EN);
    // Only the first map is used, which matches the single Item the schema allows. With no Item,
    // the map stays empty and only ContentTypeId is written later.
    List<Map<SPField,String>> listFieldMap = super.getInputFieldValues2(itemNode, contentType);
    if( listFieldMap != null && listFieldMap.size() > 0)
        fieldMap = listFieldMap.get(0);
    
    // Overwrite defaults to true. Boolean.valueOf treats any text other than a case-insensitive
    // "true", such as "1" or "yes", as false.
    boolean overwrite = true;
    String overwriteString = XiChild.getString(activityInputXiNode,INPUT_OverwriteExist_EN);
    if (overwriteString != null && overwriteString.length() > 0 ) {
        overwrite = Boolean.valueOf(overwriteString).booleanValue();
	}
    
    
    return UploadDocumentToLibrary(conn, activeList,DestinationUrl,binary, contentType.getId(), fieldMap,overwrite);
}


/**
 * Returns the field-update result after a successful upload, or an error result when the upload
 * fails or the new item cannot be found. A check-in that reports failure is only logged, while an
 * exception thrown during check-in is rethrown as a RemoteException.
 */
protected SPBatResults UploadDocumentToLibrary(SPConnection wsConn,SPList activeList,String DestinationUrl,
                byte[] binary, String ContentTypeId,Map<SPField,String> fieldMap,boolean overwrite) throws RemoteException, ActivityException
{
    WsFactory wsFactory =  new WsFactory(wsConn);
    SPCopyWS  spCopyWs2 = wsFactory.getSPCopyWSService();
    CopyStub.CopyResult result = spCopyWs2.uploadFile(DestinationUrl, fieldMap, binary,overwrite);

    String errorCode = result.getErrorCode().getValue();
    if("Success".equalsIgnoreCase(errorCode) || "Unknown".equalsIgnoreCase(errorCode))  // caution:"UnKnown" means success
    {
        LogUtil.debugTrace("BW-SharePoint-121000", "Upload success!");
        SPListsWS spListsWS = wsFactory.getSPListsService();
        String listTitle = activeList.getTitle();
        // The id is looked up by list title and destination URL; an id that is not positive means
        // the uploaded item could not be located.
        int id = spListsWS.getDocumentId(listTitle, DestinationUrl);
        if(id > 0)
        {
            // ContentTypeId is added to the same update map, so the item's content type and its
            // column values are sent in one request.
            Map<String,String> fieldValueMap = super.convertToStringMap(fieldMap);
            // add ContentTypeId
            fieldValueMap.put("ContentTypeId", ContentTypeId);
            SPBatResults sPBatResults =  spListsWS.updateOneGenericListItem(listTitle, id, fieldValueMap);
            // Check-in runs only when the update reported no error and the list requires checkout.
            // It is a minor check-in with a fixed comment.
            if(!sPBatResults.hasError() && activeList.isRequireCheckout()){
                //need check in if require checkout
                try
                {
                    LogUtil.infoTrace("BW-SharePoint-131005","id=["+id+"],"+"URL=["+DestinationUrl+"]");
                    boolean checkInResult = spListsWS.checkInFile(DestinationUrl, 
                            "BW plugin upload", 
                            SPCheckinType.MinorCheckIn);
                    if(checkInResult)
                    {
                        LogUtil.infoTrace("BW-SharePoint-131000","Check in file succeed!");
                    }else
                    {
                        LogUtil.infoTrace("BW-SharePoint-131000","Check in file fail!");
                    }
                       
                } catch (Exception e)
                {
                    throw new RemoteException("BW-SharePoint-140003File Check in failed.",e);
                }
            }
            return sPBatResults;
        }else
        {
            LogUtil.infoTrace("BW-SharePoint-131000", "Can not select the new document item:"+DestinationUrl);
            String errorText = result.getErrorMessage();
            // The upload succeeded but the item was not found, so an error result is built from
            // the upload's code and message. A fixed code replaces the upload's code only when
            // that code is exactly "Success".
            return SPBatResults.generateErrorInstance("Success".equals(errorCode) ? "0x0000000X" : errorCode,errorText);
        }
    }else
    {
        LogUtil.debugTrace("BW-SharePoint-121000", "Upload result:"+errorCode);
        String errorMsg = result.getErrorMessage();
        LogUtil.debugTrace("BW-SharePoint-121000", "Upload errorMsg:"+errorMsg);
        return SPBatResults.generateErrorInstance(errorCode,errorMsg);
    }
}

/**
 * generate the DestURL in absolute URL style
 * @param conn
 * @param activeList
 * @param rootFloder
 * @param fileName
 * @return the absolute destination URL
 */
protected String generateDocumentAbsoluteUrl(SPConnection conn,SPList activeList, String rootFloder, String fileName) throws ActivityException
{
    // Slashes are trimmed from the ends so that each join below adds exactly one separator: folder
    // "/Shared/" and file "a.txt" become "Shared/a.txt".
    rootFloder = SPStringUtils.Trim(rootFloder, "/");
    fileName = SPStringUtils.Trim(fileName,"/");
    
    if(SPStringUtils.IsNullOrEmpty(fileName)){
        // An empty file name falls back to unnamed.file instead of producing a URL that ends in a
        // slash.
        fileName = "unnamed.file";
    }
    String target = SPStringUtils.IsNullOrEmpty(rootFloder) ? fileName : rootFloder+"/"+fileName;
    // A folder or name that already forms an absolute URL is used as it is, without the host or
    // the list folder.
    if(SPStringUtils.isAbsoluteURL(target))
    {
        return target;
    }
    
    String host = conn.getHostAndPort();
    host = SPStringUtils.TrimEnd(host,"/");
    
    String listfolder = SPStringUtils.Trim(activeList.getRootFolder(),"/");
    target= SPStringUtils.Trim(target,"/");
    
    return host + "/" + listfolder + "/"+target;
}
}
