/*
 * Builds a two-column table field, message part and content type, for the attachment bindings of
 * the input or output message, and adds it to a tabbed config form. The part choices come from the
 * config. In non-SERVER mode they are the keys of the attachment details map for the message kind.
 * In SERVER mode they are the parts of the first message of the abstract operation. buildForm
 * fills columnsByName and formField, so updatePartChoices and setEnabled change nothing until it
 * has run. setConfig swaps the config and refreshes the choices.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.processapi.ui.table.TableFormFieldController;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.plugin.ui.TabbedConfigForm;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AttachmentBindingController extends
        DefaultTableController implements PluginConstants {

    private TableFormFieldController tableController;
    private TableFormField formField;
    private BWResource resource = null;
    private WsMessageKind messageKind = null;
    private SoapCommonConfig config = null;
    /**
     * These values select the part source in getPartNames: SERVER reads the WSDL operation, and
     * any other value reads the attachment details maps.
     */
    public static final int CLIENT = 0;
    public static final int SERVER = 1;
    private int mode = SERVER;
    /**
     * Maps a column name to its column. updatePartChoices looks up "part" here.
     */
    HashMap columnsByName = new HashMap();
    
    public AttachmentBindingController(BWResource resource, WsMessageKind messageKind,SoapCommonConfig config, int mode) {
        this.resource = resource;
        this.messageKind = messageKind;
        this.config = config;
        this.mode = mode;
    }
    
    public void setConfig(SoapCommonConfig config) {
        this.config = config;
        updatePartChoices();
    }

    /**
     * If getPartNames returns null, for example when no operation or no message exists, nothing is
     * added to the tab.
     */
    public void buildForm(TabbedConfigForm tab) {
        String[] values = getPartNames();
        if (values == null) {
            return;
        }
        TableFormColumn partColumn = 
            new TableFormColumn("part",resource.getPropertyDisplayName("attachmentBindingsMessagePartColumn"), values, "", false);
        columnsByName.put( "part", partColumn );
        TableFormColumn typeColumn = 
            new TableFormColumn("type", resource.getPropertyDisplayName("attachmentBindingsContentTypeColumn"), 1, "", true);
        columnsByName.put( "type", typeColumn );
        tableController = new DefaultTableController(formField) {

            // Each table row is stored under the tag "binding".
            public String getRowTag() {
                return "binding";
            }

            public TableFormColumn getNestedColumn(String columnName) {
                TableFormColumn column = null;
                if ( "part".equals(columnName)) {
                    String values[] = new String[]{"Hello", "World"};
                    column = new TableFormColumn("part", "Parts", values, "", false);
                } else if ( "type".equals(columnName)) {
                    column = new TableFormColumn("type", "Type", 1, "", true);
                }
                if (column != null) {
                    return column;
                }
                return super.getNestedColumn(columnName);
            }

            public ArrayList getNestedColumns(String columns[]) {
                return new ArrayList();
            }

            public boolean useBestGuessValue() {
                return true;
            }

            public String getBestGuessValue() {
                return "";
            }

            public String getDefaultChoice( int columnIndex ) {
                return "";
            }

            public boolean chooserHasValue( String selectedChoiceName ) {
                return true;
            }

            public String getChooserValue( String selectedChoiceName ) {
                return "";
            }
        };
        // An INPUT message kind uses the property "inputAttachmentBindings". Every other kind uses
        // "outputAttachmentBindings".
        formField = new TableFormField( messageKind==WsMessageKind.INPUT ? "inputAttachmentBindings" : "outputAttachmentBindings" 
                , "", (TableFormColumn[])columnsByName.values().toArray(new TableFormColumn[0]), 15);
        formField.setTableController( tableController);
        tab.addField(UIUtils.getViewName(resource, formField.getPropertyName()), formField);
    }

    /**
     * Returns null when the source data is missing: a null details map, no abstract operation, or
     * no messages of this kind. An empty array means the message exists but has no parts.
     */
    private String[] getPartNames() {
        if (mode != SERVER) {
            HashMap map = (messageKind == WsMessageKind.INPUT) ? config.getInputAttachmentDetails() :
                config.getOutputAttachmentDetails();
            if (map == null) {
                return null;
            }
            return (String[]) map.keySet().toArray(new String[]{});
        }
        else {
            Vector partNames = new Vector();
            
            WsOperation operation = config.getAbstractOperation();
            if ( operation == null ) {
                return null;
            }
            
            // Only the first message of this kind is used. Any further ones are ignored.
            WsOperationMessage operationMessages[] = operation.getMessages(messageKind);
            if (operationMessages == null || operationMessages.length <= 0) {
                return null;
            }
            Iterator i = operationMessages[0].getMessage().getMessageParts() ;
            while( i.hasNext() ) {
                WsMessagePart part = (WsMessagePart)i.next();
                // Only the local name is kept, and the namespace is dropped.
                partNames.add(part.getName().getLocalName());
            }
            return (String[])partNames.toArray(new String[]{});
        }
        
    }

    /**
     * When no part names are found, the choices and the default are emptied, so names from a
     * previous config do not remain selectable.
     */
    public void updatePartChoices() {
    	String[] values = getPartNames();
        TableFormColumn column = ( TableFormColumn )columnsByName.get( "part" );
        if ( column != null && values != null ) {
	        column.setChoiceValues( values );
        } else if (column != null) {
            column.setChoiceValues(new String[0]);
            column.defaultValue = "";
        }
    }
    
    public void setEnabled( boolean enabled ) {
        if (formField == null)
            return;
        // Disabling empties the table before the field is greyed out, so no bindings remain in a
        // disabled field.
        if (!enabled)
            formField.clearTable();
        formField.setEnabled( enabled );
    }

}
