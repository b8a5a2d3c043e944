/*
 * Updates document link items by reusing the document item update logic, but always takes a list
 * of items and never uploads file content.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;

public class SPUpdateDocumentLinkListItem extends SPUpdateDocumentListItem {
    @Override
    public SmElement generateInputClass(MutableSchema schema, XiNode configParms, String listTitle, SPContentType ctype) throws ActivityException {
		// Unlike the parent, this schema ignores the upload setting in configParms. Items is
		// optional and holds repeating FieldValues rows, and there is no LocalFileLocation,
		// FileContent or single Item element.
		MutableType inputType  = MutableSupport.createType( schema, "ActivityInput");
		SmElement inputCls = MutableSupport.createElement(schema, "ActivityInput", inputType);

        MutableSupport.addOptionalLocalElement(inputType, "WebName", XSDL.STRING);
        
		MutableType itemsType = MutableSupport.createType(schema, "Items");
		MutableType fieldsType  = MutableSupport.createType(schema, "FieldValues");
		
		MutableSupport.addOptionalLocalElement(inputType, "Items", itemsType);			
        MutableSupport.addRepeatingLocalElement(itemsType, "FieldValues", fieldsType);         
        
		super.generateInputFields( fieldsType, listTitle, ctype);
        return inputCls;      
	}     
    
    @Override
    public SPBatResults updateItems(SPConnection connection, SPList list, SPContentType ctype, XiNode configParms, XiNode rootNode) throws ActivityException, RemoteException{
        // Skips the parent's empty-ID check and upload step and goes straight to the field update,
        // which still checks documents out and in when the list requires checkout.
        return super.updateFieldValuesWithCheck(connection, rootNode, list, ctype);
    }   
}
