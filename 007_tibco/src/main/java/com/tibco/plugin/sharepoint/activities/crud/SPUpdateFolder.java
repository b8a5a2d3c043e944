/*
 * Updates folder and discussion items. It builds a schema with a required Items element of
 * repeating FieldValues rows and reads those rows. Each row is marked as a folder and has
 * FileLeafRef renamed to BaseName, and all rows are sent in one batch through the lists service.
 * Results that report success but carry no row data are turned into errors, so a missing folder
 * shows as a failure.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatMethodResult;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.Map;

public class SPUpdateFolder extends SPUpdateItemForm {
    
    @Override
    public SmElement generateInputClass( MutableSchema schema, XiNode configNode, String listTitle, SPContentType contentType) throws ActivityException {
        MutableType inputType = MutableSupport.createType( schema, "ActivityInput");
        SmElement inputCls = MutableSupport.createElement(schema, "ActivityInput", inputType);
        MutableSupport.addOptionalLocalElement(inputType, "WebName", XSDL.STRING);
        
        MutableType itemsType = MutableSupport.createType(schema, "Items");
        
        MutableType fieldsType  = MutableSupport.createType(schema, "FieldValues");        

        MutableSupport.addRequiredLocalElement(inputType, "Items", itemsType);           
        MutableSupport.addRepeatingLocalElement(itemsType, "FieldValues", fieldsType); 

        super.generateInputFields( fieldsType, listTitle, contentType);
        return inputCls;        
    }       

    
    
    @Override
    public SPBatResults updateItems(SPConnection connection, SPList list, SPContentType ctype, XiNode configParms, XiNode rootNode) throws ActivityException, RemoteException {
        // Rows are read only from Items; this form has no single Item element.
        XiNode itemsNode = XiChild.getChild(rootNode, SPUpdateFolder.INPUT_Items_EN);
        Map<Integer, Map<String,String>> ItemsMap = super.getInputFieldValues(itemsNode, ctype);
        
        ItemsMap = checkFolderValues( ItemsMap);
        // With no rows, nothing is sent and null is returned.
        if ( ItemsMap.size()>0){
            WsFactory factory = new WsFactory( connection);
            SPListsWS  ws = factory.getSPListsService();
            SPBatResults results = ws.updateGenericListItems( list.getTitle(), ItemsMap);
                 // Each result is changed in place, so the returned object carries the new error
                 // code and text.
                 for (int i=0; i < results.size(); i ++){
                     SPBatMethodResult result = results.get(i);
                     // a successful call without row data means the folder was not found
                     if (result.IsSuccess() && result.getRowData()==null){
                         result.setErrorCode( "0xFFFFFFFF");
                         result.setErrorText( "item does not exist.");
                     }
                 }
                return results;
             }
        return null;
    }
    
    /**
     * Marks every row as a folder object by setting FSObjType to 1. A non-empty FileLeafRef is
     * copied to BaseName. FileLeafRef is removed whether or not it was empty, unlike the document
     * form, which keeps an empty one. Rows are changed in place and the same map is returned.
     */
    private Map<Integer, Map<String, String>> checkFolderValues(Map<Integer, Map<String, String>> items){        
        for (Map<String, String> item : items.values()){
            item.put("FSObjType", "1");
            if ( item.containsKey("FileLeafRef")){
                String newName = item.get("FileLeafRef");
                if (newName != null && newName.length()>0)
                { item.put("BaseName", newName);}
                item.remove("FileLeafRef");
            }
        }
        
        return items;
    }


}
