/*
 * Builds the input schema for adding discussion items and relies on SPAddFolder both to generate
 * the field elements and to create the item. The generated ActivityInput holds an optional WebName
 * and an Items element containing repeating FieldValues, whose children come from the content
 * type.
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

public class SPAddDiscussionForm extends SPAddFolder
{

@Override
public SmElement generateInputClass(MutableSchema parentSchema,
        SPContentType contentType) throws ActivityException
{
    MutableType activityInputType = MutableSupport.createType(parentSchema, "ActivityInput");
    SmElement activityInputCls = MutableSupport.createElement(parentSchema, 
            "ActivityInput", 
            activityInputType);
    
    MutableSupport.addOptionalLocalElement(activityInputType, 
            "WebName", 
            XSDL.STRING);
    
    
    MutableType itemsType = MutableSupport.createType(parentSchema, "Items");
    MutableType fieldValuesType = MutableSupport.createType(parentSchema, "FieldValues");
    // The returned flag says whether any field is required; it decides how many Items elements the
    // input must carry.
    boolean required = super.generateInputFields(fieldValuesType,contentType);
    
    MutableSupport.addRepeatingLocalElement(itemsType, "FieldValues", fieldValuesType);
    // When a field is required, Items gets minOccurs 1 and maxOccurs 1; otherwise Items may be
    // left out.
    int miniOccurs = (required?1:0);
    MutableSupport.addLocalElement(activityInputType, "Items", itemsType,miniOccurs,1);
    
    return activityInputCls;
}

@Override
public SPBatResults addNewItem(SPConnection conn,
        XiNode activityInputXiNode, SPList activeList, SPContentType contentType)
    throws RemoteException, ActivityException
{
    // Delegates unchanged, so discussion items are stored exactly as SPAddFolder stores them.
    return super.addNewItem(conn, activityInputXiNode, activeList, contentType);
}
}
