/*
 * Builds and drives a table form field in which each row pairs a part of an operation message with
 * a free-text type. The operation is looked up by name through the callback. The part choices are
 * the local names of the parts of its first message of the configured kind. buildForm must run
 * first: it fills the shared columns map and creates formField, which updatePartChoices and
 * setEnabled rely on and otherwise skip.
 */
package com.tibco.plugin.soap.transport.ui.copy;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUICallback;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.util.ResourceManager;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AttachmentBindingController extends DefaultTableController implements PluginConstants{

	protected static ResourceManager bundle = ResourceManager.manager;

	protected String operationName;
	protected ServiceTransportUICallback callback;
	private TableFormField formField;
	
	//In or Out?
	private WsMessageKind messageKind = null;
	
	/**
	 * Holds the "part" and "type" columns once buildForm has run; updatePartChoices later edits
	 * the stored "part" column in place.
	 */
	HashMap columns = new HashMap();

	public AttachmentBindingController(WsMessageKind _messageKind, String _operationName, ServiceTransportUICallback _callback) {
		messageKind = _messageKind;
		operationName = _operationName;
		callback = _callback;
	} 
	
	/**
	 * Rereads the part names so the chooser follows changes to the operation; when none can be
	 * found, the choices are emptied and the default reset to an empty string rather than keeping
	 * stale parts.
	 */
	public void updatePartChoices() {
		String[] choices = getPartNames();
		
		TableFormColumn formColumn = (TableFormColumn) columns.get("part");
		if (formColumn == null || choices == null) {
			if (formColumn != null) {
				formColumn.setChoiceValues(new String[]{});
				formColumn.defaultValue = "";
			}
			return;
		}
		
		formColumn.setChoiceValues(choices);
	}
	
	protected String getPropertyDisplayName(String propName) {
        // For example, "part" resolves the key
        // "service.definition.attachmentBindings.part.property.display.name".
        return bundle.getString("service.definition.attachmentBindings." +  propName + ".property.display.name");
    }
	     
	public String getRowTag() {
		return "binding";
	}

	/**
	 * Builds new column objects on each call rather than returning those kept in columns; any
	 * other property falls through to the parent controller.
	 */
	public TableFormColumn getNestedColumn(String property) {
		TableFormColumn col = null;
		
		if("part".equals(property)){
			String[] partChoices = getPartNames();
			col = new TableFormColumn(
					"part",
					getPropertyDisplayName("part"),
					partChoices/*Choices*/,
					"",
					false);
		}else if("type".equals(property)){
			col = new TableFormColumn(
					"type",
					getPropertyDisplayName("type"),
					1,
					"",
					true);	
		}
		
		if(col != null) return col;
		
		return super.getNestedColumn(property);
	}

	/**
	 * Always returns an empty list, whatever properties are asked for.
	 */
	public ArrayList getNestedColumns(String[] properties) {
		ArrayList l = new ArrayList(); 
		return l;
	}

	public boolean useBestGuessValue() {
		return true;
	}

	public String getBestGuessValue() {
		return "";
	}

	public String getDefaultChoice(int i) {
		return "";
	}

	public boolean chooserHasValue(String strValue) {	
		return true;
	}

	public String getChooserValue(String strName) {
		return "";
	}	

	public void buildForm(ConfigForm cf) {
		//Get part choices
		String[] partChoices = getPartNames();
		// Returning here leaves columns empty and formField null, so no table is added to the
		// form.
		if(partChoices == null){
			return;
		}
		
				
		TableFormColumn col1 = new TableFormColumn(
				"part",
				getPropertyDisplayName("part"),
				partChoices/*Choices*/,
				"",
				false);
		columns.put("part", col1);
		
		TableFormColumn col2 = new TableFormColumn(
				"type",
				getPropertyDisplayName("type"), 
				1,
				"",
				true);
		columns.put("type", col2);

		
		String propName = "inputAttachmentBindings";
		// Any kind other than INPUT, null included, selects the output property.
		if (messageKind != WsMessageKind.INPUT) {
			propName = "outputAttachmentBindings";
		}
		
		formField = new TableFormField(
			propName,
			getPropertyDisplayName(propName),
			(TableFormColumn[]) columns.values().toArray(new TableFormColumn[0]), 
			15) {
	         protected int getDefaultWidth() {
	             return 355;
	         }			
		};
		
		formField.setTableController(this);
		formField.setExpandVertically(true);
		cf.addField(formField);	
	}

	//Helper
	private String[] getPartNames(){
		Vector v = new Vector();
		
		// Returns null when the operation, its messages or the first message's WsMessage are
		// missing, but an empty array when that message has no parts; messages after the first are
		// ignored.
		WsOperation operation = callback.getAbstractOperation(operationName);
		if (operation == null) return null;
		
		WsOperationMessage[] allBasicOpMessages = operation.getMessages(messageKind);
		if(allBasicOpMessages == null || allBasicOpMessages.length <= 0){
			return null;
		}
		
		WsOperationMessage basicOpMessage = allBasicOpMessages[0];
		WsMessage wsMessage = basicOpMessage.getMessage();
		if (wsMessage == null) {
		    return null;
		}
		Iterator i = wsMessage.getMessageParts();
		while(i.hasNext()){
			WsMessagePart part = (WsMessagePart) i.next();
			// Keeps only the local name, so a part named {ns}body contributes "body".
			v.add(part.getName().getLocalName());
		}
		
		return (String[]) v.toArray(new String[0]);
	}

	/**
	 * Does nothing while buildForm has added no field; disabling also empties the table.
	 */
	public void setEnabled(boolean enabled) {
		if (formField == null)
			return;
		// clear any values when disabling
		
		if (enabled == false)
			formField.clearTable();
		
		formField.setEnabled(enabled);
	}

}
