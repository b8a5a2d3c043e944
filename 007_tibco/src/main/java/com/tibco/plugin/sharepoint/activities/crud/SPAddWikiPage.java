/*
 * Builds a minimal input for creating a wiki page and uploads a bundled page template into a
 * library. The schema requires exactly one Item, holding FieldValues with a single Name string,
 * beside the optional WebName and RootFolder. addNewItem reads RootFolder and Name, and builds the
 * page URL as Name plus ".aspx" through the inherited document URL helper. It then uploads the
 * template bytes with the given content type id through the inherited library upload.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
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

public class SPAddWikiPage extends SPAddDocumentListItem {

	private static final String INPUT_Name="Name";
	private static final ExpandedName INPUT_Name_EN=ExpandedName.makeName(INPUT_Name);

	@Override
	public SmElement generateInputClass(MutableSchema schemaForItem,
			SPContentType contentType) throws ActivityException{
		MutableType inputType = MutableSupport.createType(schemaForItem,"ActivityInput");
		SmElement inputCls = MutableSupport.createElement(schemaForItem,INPUT_ActivityInput,inputType);
		// subweb url
		MutableSupport.addOptionalLocalElement(inputType,
						INPUT_DynamicSubWebURL, XSDL.STRING);
		 // root folder
		MutableSupport.addOptionalLocalElement(inputType,
				INPUT_RootFolder, XSDL.STRING);

		//<Item><FieldValues><Name /></FieldValues></Item>
		MutableType itemType = MutableSupport.createType(schemaForItem, "Item");
		// Unlike the list forms, this input has a single required Item rather than repeating
		// FieldValues under Items.
		MutableSupport.addRequiredLocalElement(inputType, "Item", itemType);

		MutableType fieldsType = MutableSupport.createType(schemaForItem, INPUT_FieldValues);
		MutableSupport.addRequiredLocalElement(itemType, INPUT_FieldValues, fieldsType);

		MutableSupport.addRequiredLocalElement(fieldsType, INPUT_Name,XSDL.STRING);
		return inputCls;
	}

	@Override
	public SPBatResults addNewItem(SPConnection connection, XiNode rootNode, SPList list,SPContentType contentType) throws RemoteException,ActivityException {
		String folder=XiChild.getString(rootNode, INPUT_RootFolder_EN);

		XiNode itemNode= XiChild.getChild(rootNode, INPUT_Item_EN);
		XiNode fieldsNode=XiChild.getChild(itemNode, INPUT_FieldValues_EN);

		String Name=XiChild.getString(fieldsNode, INPUT_Name_EN);
		// An empty or missing Name is rejected before anything is read or sent.
		if(SPStringUtils.IsNullOrEmpty(Name)) throw new ActivityException("BW-SharePoint-140002","The value of Name field should not be empty.");

		// The map stays empty, so the upload carries no field values beyond the content type id.
		Map<SPField,String> map=new HashMap<SPField,String>();

		byte[] binary=SPDocumentUtils.getWikiPageTemplate();
		// The page file name is Name with ".aspx" appended. For example, "Home" becomes
		// "Home.aspx", placed under the given folder in the list.
		String DestinationUrl=super.generateDocumentAbsoluteUrl(connection,list, folder,Name+".aspx");
		LogUtil.debugTrace("BW-SharePoint-121000","Document DestinationUrl:"+DestinationUrl);
		return super.UploadDocumentToLibrary(connection, list, DestinationUrl, binary, contentType.getId(), map,true);
	}

}
