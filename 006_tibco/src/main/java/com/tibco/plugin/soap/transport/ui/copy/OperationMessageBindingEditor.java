/*
 * Edits a table of message-part bindings for one WSDL message kind, where each row names a WSDL
 * message and one of its parts and carries nested binding details such as SOAP encoding, namespace
 * and undescribed-header cardinality. buildForm creates the table field and attaches a controller
 * that fills part-name choices from the row's message through the namespace provider reached via
 * the callback. Message names come from a lazily created XML chooser that also registers the WSDL
 * import and prefix. The static convertPart turns a saved row node back into a SoapPartConfig.
 */
package com.tibco.plugin.soap.transport.ui.copy;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.ae.processapi.ui.QNamePanelImportQueryDialog;
import com.tibco.ae.processapi.ui.QNamePluginSubField;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.processapi.ui.table.TableFormFieldController;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsQNamePlugin;
import com.tibco.ae.tools.palettes.processpalette.xmlui.XMLChooser;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUICallback;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.plugin.share.soap.OperationMessageBindingConstants;
import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.SoapPartConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class OperationMessageBindingEditor
    implements FieldChangeListener, OperationMessageBindingConstants
{

    /**
     * Positions used with tableField.getValueAt: the message name is read from column 0 and the
     * part name from column 1.
     */
    private static final int COLUMN_MESSAGE_NAME = 0, COLUMN_PART_NAME = 1;

    private DesignerDocument designerDocument;

    private TableFormFieldController tableController;

    private TableFormField tableField;

    /**
     * Keyed by column property name; updateDynamicDataByKey later fetches the "partName" column
     * from here to replace its choices.
     */
    private Map columns;

    /**
     * Created on the first openChooser call and then reused, so isChooserOk and buildChooserValue
     * read the result of the last opening.
     */
    private XMLChooser chooser = null;

    private String resourcePrefix;

    private ServiceTransportUICallback callback;

    private WsMessageKind messageKind;
    
    public OperationMessageBindingEditor (DesignerDocument designerDoc, String resourcePrefix, ServiceTransportUICallback callback, WsMessageKind messageKind)
    {
        this.resourcePrefix = resourcePrefix;
        this.designerDocument = designerDoc;
        this.callback = callback;
        this.messageKind = messageKind;
    }
            
    public void buildForm (ConfigForm form)
    {                                
        columns = new HashMap();

        TableFormColumn messageName = new TableFormColumn("messageName", displayName("messageName"), 4, "", true);
        columns.put("messageName", messageName);
        
        // tableField is still null while buildForm runs, so selectedMessagePartNames returns an
        // empty array and this column starts with no choices; updateDynamicDataByKey fills them
        // per row later.
        TableFormColumn partName = new TableFormColumn("partName", displayName("partName"),
                                                            selectedMessagePartNames(), "", true);
        columns.put("partName", partName);
        
        TableFormColumn cols [] = (TableFormColumn[])columns.values().toArray(new TableFormColumn[0]);
        
        tableField = new SoapHeaderTableFormField(resourcePrefix, "", cols,
                                                       noChoices(), 15, 300) {
                protected void rowSelectionChanged() {
                    // For fault messages, undescribed headers are switched off each time a row is
                    // selected.
                    if (WsMessageKind.FAULT.equals(messageKind)) {
                        //we don't support undescribed headers for faults
                        setShowUndescribedHeaders(false);
                    }
                    
                    int idx = table.getSelectedRow();
                    if (idx >= 0) {
                        Vector row = (Vector) hiddenRows.get(idx);
                        // Searches the selected row's hidden "bindingDetails" column for its
                        // nested "soap.encoding" column and resets that column's choices before
                        // the base class refreshes the row; if no encoding column is found the
                        // search stops with no change.
                        for (int i = hiddenColumns.length-1; i >= 0; --i) {
                            if (hiddenColumns[i].equals("bindingDetails")) {
                                ArrayList nestedRow = (ArrayList) row.get(i);
                                if (nestedRow != null) {
                                    // find the encoding column
                                    TableFormColumn namespaceColumn = null;
                                    for (Iterator nestedColIter = nestedRow.iterator(); nestedColIter.hasNext(); ) {
                                        TableFormColumn nestedCol = (TableFormColumn)nestedColIter.next();
                                        if ("soap.encoding".equals(nestedCol.columnProperty)) {
                                            namespaceColumn = nestedCol;
                                            break;
                                        }   
                                    }
                                    if (namespaceColumn == null) {
                                        break;
                                    }
                                    // update
                                    String[] choices = OperationMessageBindingConstants.SOAP_ENCODING_CHOICES;
                                    String messageName = (String)tableField.getValueAt(idx, COLUMN_MESSAGE_NAME);   
                                    String partName = (String)tableField.getValueAt(idx, COLUMN_PART_NAME);   
                                    if (messageName != null && partName != null) {
                                        WsMessagePart part = findPart(messageName, partName);
                                        // Type-based parts, and parts that cannot be resolved,
                                        // keep the full SOAP encoding choices; only a resolved
                                        // element-based part is limited to literal choices.
                                        if (part != null && !WsMessagePartHelper.isType(part)) {
                                            choices = OperationMessageBindingConstants.LITERAL_ENCODING_CHOICES;
                                        }
                                    }
                                    namespaceColumn.setChoiceValues(choices);
                                    break;
                                }                                
                            }
                        }
                    }
                    super.rowSelectionChanged();
                }
            };
        tableField.setExpandVertically(true);
        tableField.setNestedColumn("bindingDetails");
        
        // Plugin a custom table controller to provide dynamic data.
        tableController = new DefaultTableController(tableField) {
               
                // Set while this controller writes a default part name itself, so any update that
                // write causes does not re-enter updateDynamicDataByKey.
                private boolean updating = false;
                
                // False when no row is selected or the row lacks a message or a part name.
                private boolean isTypePartSelected() {
                    boolean typePartSelected = false;
                    int idx = tableField.getSelectedRow();
                    if (idx > -1) {
                        String messageName = (String) tableField.getValueAt(idx, COLUMN_MESSAGE_NAME);
                        String partName = (String) tableField.getValueAt(idx, COLUMN_PART_NAME);
                        if (!isEmpty(messageName) && !isEmpty(partName)) {
                            typePartSelected = isTypePart(messageName, partName);
                        }
                    }
                    return typePartSelected;                     
                }

                private boolean isTypePart(String messageName, String partName) {                    
                    WsMessagePart part = findPart(messageName, partName);
                    if (part != null) {
                        return WsMessagePartHelper.isType(part);
                    }
                    return false;
                }
                
                public boolean useDynamicData() {
                    return true;
                }

                public String getRowTag() {
                    return "binding";
                }
            
                public void updateDynamicData(String[] parentValues) {                    
                    // Only the first parent value, the message name, is used.
                    updateDynamicDataByKey(parentValues[0]);                    
                }
   
                // Replaces the part column's choices with the parts of the message named by key
                // and keeps the row's part name only if that message still has it. Example: parts
                // are body and header; a current part of header stays, while an empty or unknown
                // part becomes body.
                public void updateDynamicDataByKey(String key) {
                    if (updating) return;
                    int idx = tableField.getSelectedRow();
                    if (idx < 0) return;
                    String partName = (String)tableField.getValueAt(idx, COLUMN_PART_NAME);
                    String parts[] = getPartNames(key);
                    TableFormColumn col =  (TableFormColumn) columns.get("partName");
                    // A message that cannot be resolved, or that has no parts, empties both the
                    // choices and the column default.
                    if (col == null || parts == null || parts.length == 0 ) {
                        col.setChoiceValues(NO_CHOICE);
                        col.defaultValue = "";
		            }
		            else {
                        col.setChoiceValues(parts);
                        updating = true;
                        boolean resetpartName = true;
                        if (!isEmpty(partName)) {
                            for (int i=0; i<parts.length; i++) {
                                if (partName.equals(parts[i])) {
                                    resetpartName = false;
                                    break;
                                }
                            }
                        }
                        if (resetpartName) {                                                      
                            tableField.setValueAt(parts[0], idx, COLUMN_PART_NAME);
                        }
                        updating = false;
                    }
                }

                // Builds a new column on every call, so the encoding choices always match the part
                // in the currently selected row; any property not listed gets a plain one-line
                // text column.
                public TableFormColumn getNestedColumn(String propName) {
                    TableFormColumn col = null;

                    if ("soap.encoding".equals(propName)) {                        
                        String[] choices = OperationMessageBindingConstants.SOAP_ENCODING_CHOICES;
                        // Element-based parts and the no-selection case get only the literal
                        // choices; the first choice in either list becomes the default value.
                        if (!isTypePartSelected()) {
                            choices = OperationMessageBindingConstants.LITERAL_ENCODING_CHOICES;
                        }
                        col = new TableFormColumn(propName, displayName(propName),
                                                  choices, 
                                                  choices, 
                                                  choices[0], true);
                    } else if ("soap.namespace".equals(propName)) {
                        col = new TableFormColumn(propName, displayName(propName),                                                  
                                                  1, "", true);
                    } else if ("dime.layout".equals(propName)) {                        
                        col = new TableFormColumn(propName, displayName(propName),
                                                  OperationMessageBindingConstants.DIME_LAYOUT_CHOICES,
                                                  OperationMessageBindingConstants.DIME_LAYOUT_CHOICES,
                                                  OperationMessageBindingConstants.DIME_LAYOUT_CHOICES[0], true);
                    } else if ("soap.header.undescribed".equals(propName)) {
                        col = new SoapHeaderTableFormColumn(propName, displayName(propName), 
                                                            displayName("soap.header.cardinality"), true);
                    } else {
                        col = new TableFormColumn(propName, displayName(propName),                                                  
                                                  1, "", true);
                    }
                        
                    if (col != null) {
                        return col;
                    } else {
                        return super.getNestedColumn(propName);
                    }   
                }
            
                // Changing the message, the part or the undescribed-header setting rebuilds the
                // nested binding fields, since which nested columns appear depends on the selected
                // part.
                public boolean updateNestedFields(String propName) {
                    if (propName.equals("messageName") || propName.equals("partName")) {
                        return true;
                    } else if ("soap.header.undescribed".equals(propName)) {
                        return true;    
                    }
                    else
                        return false;
                }
            
                // A row with a type part gets a namespace column ahead of encoding and undescribed
                // headers; every other row gets only those two.
                public ArrayList getNestedColumns(String propValues[]) {
                    ArrayList nested = new ArrayList();

                    if (isTypePartSelected()) {
                        nested.add(getNestedColumn("soap.namespace"));
                    }
                    nested.add(getNestedColumn("soap.encoding"));                                       
                    nested.add(getNestedColumn("soap.header.undescribed"));                                       
                    return nested;
                }
                
                public boolean useBestGuessValue() {
                    return true;
                }
            
                // Best-guess values are enabled, but the guess is always the empty string.
                public String getBestGuessValue() {
                    return "";  
            	}
                
                // Only when prevRow equals the part column index does this offer the first part of
                // the selected row's message; in every other case the default is empty.
                public String getDefaultChoice(int prevRow) {
                    if (prevRow == COLUMN_PART_NAME) {
                        // Return the first part name of the selected message.
                        String parts[] = selectedMessagePartNames();
                        if (parts.length > 0)
                            return parts[0];
                    }
                    return "";
                }
                public void showChooser(String ignore, String value) {                    
                    openChooser(value);
                }
 
                public boolean chooserHasValue(String ignore) {
                    return isChooserOk();
                }

                // Reading the chooser value also refreshes the part-name choices for the newly
                // chosen message.
                public String getChooserValue(String ignore){
                    String chooserVal = buildChooserValue();
                    updateDynamicDataByKey(chooserVal);
                    return chooserVal;
                }

            };
        
        tableField.setTableController(tableController);
        form.addField(tableField);
    }



    /**
     * Preselects in the chooser only a value that is non-empty and resolves to an expanded name;
     * otherwise the chooser opens with whatever it last held.
     */
    private void openChooser(String selectedValue) {        

        if (chooser == null) {
            QNamePluginSubField subfield[] = new QNamePluginSubField[0];
            XmluiAgent xmluiAgent = CommonsBWUtilities.getXmluiAgent(designerDocument);
            chooser = new XMLChooser(designerDocument,
                                     xmluiAgent,
                                     WsQNamePlugin.WSDL_MESSAGE_PLUGIN, 
                                     subfield, "",
                                     callback.getWSDLImportRegistry());
        }
        ExpandedName selectedName = parseExpandedName(selectedValue); 
        if (selectedName != null) {
            chooser.setSelectedName(selectedName);                                
        }                       
        chooser.show();
        
    }

    /**
     * False until the chooser has been opened at least once.
     */
    private boolean isChooserOk() {
        if (chooser != null) {
            return chooser.isOK();
        } else {
            return false;        
        }
    }

    /**
     * Expects the chooser to exist and returns prefix:localName for the chosen message. The
     * namespace is passed to addImport; a null result makes the value empty, otherwise the WSDL
     * namespace mapper supplies the prefix. Example: a namespace mapped to tns and local name
     * OrderMsg give "tns:OrderMsg"; a null namespace keeps the prefix empty, giving ":OrderMsg".
     */
    private String buildChooserValue() {
        
            String value = "";
            String prefix = "";
            String namespace = chooser.getSelectedNamespace();
            String name      = chooser.getSelectedLocalName();
            AEResource res = chooser.getSelectedResource();
            String resourcePath = res != null ? res.getPath() : "";
            
            if (namespace != null) {
                namespace = QNamePanelImportQueryDialog.addImport(
                     CommonsBWUtilities.getXmluiAgent(designerDocument),
                     WsQNamePlugin.WSDL_MESSAGE_PLUGIN, 
                     tableField, namespace, null, resourcePath,
                     callback.getWSDLImportRegistry());
                if (namespace == null) {
                    return "";
                }
                prefix = callback.getWSDLNamespaceMapper().getOrAddPrefixForNamespaceURI(namespace);
            }
        
            value = prefix + ":" + name;            
            return value;
    }


    /**
     * Returns null when the message name is empty or does not resolve, when the namespace provider
     * is missing, or when partName is null.
     */
    private WsMessagePart findPart(String messageName, String partName) {
        ExpandedName messageEname = parseExpandedName(messageName);
        WsNamespaceProvider nsProvider = callback.getServiceDefinitionCallback().getRepoAgent().getWsNamespaceProvider();
        if (messageEname != null && nsProvider != null && partName != null) {
            return WsMessagePartHelper.getPart(nsProvider, messageEname, partName);
        }
        return null;
    }

    /**
     * Returns an empty array when the message name does not resolve or no provider exists;
     * otherwise it returns whatever the helper returns.
     */
    private String[] getPartNames(String messageName) {
         ExpandedName messageEname = parseExpandedName(messageName);
         WsNamespaceProvider nsProvider = callback.getServiceDefinitionCallback().getRepoAgent().getWsNamespaceProvider();
         if (messageEname != null && nsProvider != null) {
             return WsMessagePartHelper.getPartNames(nsProvider, messageEname);
         }
         return new String[0];
    }

    /**
     * Resolves the prefix of a "prefix:local" string through the callback's WSDL namespace mapper;
     * null or empty input gives null.
     */
    private ExpandedName parseExpandedName(String namestr) {
        ExpandedName name = null;
        if (!isEmpty(namestr)) {
            QName qname = QName.parse(namestr);
            name = qname.getExpandedName(callback.getWSDLNamespaceMapper());            
        }
        return name;
    }

    /**
     * Uses the message name in the selected row; with no table or no selected row the result is an
     * empty array.
     */
    private String[] selectedMessagePartNames() {
        // retrieves the dynamic part names of the currently selected message
        if (tableField != null) {
            int idx = tableField.getSelectedRow();
            if (idx > -1) {
                return getPartNames((String)tableField.getValueAt(idx, COLUMN_MESSAGE_NAME));
            }
        }
        return new String[0];
    }


    private String[] noChoices()
    {
        return new String[0];
    }

    private boolean isEmpty(String str) {
        return (str == null || str.length() == 0);        
    }
        
  
    /**
     * Prepends resourcePrefix unless the key already starts with it, then looks the key up under
     * the SOAP event source UI prefix. Example: with resourcePrefix p, the key partName becomes
     * ae.activities.SOAPEventSourceUI.p.partName.
     */
    private String displayName(String propKey) {
        
        if (propKey.startsWith(resourcePrefix) == false) {
            propKey = resourcePrefix + "." + propKey;
        }  
        String SOAPEventSourceUIResPrefix = "ae.activities.SOAPEventSourceUI";
        String MvEntity
                = AEResourceUtils.getDisplayNameForProperty(SOAPEventSourceUIResPrefix + "." + propKey);
        return MvEntity;
    }

    /**
     * Field changes are ignored; every update here goes through the table controller instead.
     */
    public void fieldChanged(FieldChangeEvent evt) {
    }



    /**
     * Converts the given binding node to a <code>PartConfig</code>. Returns null if the node is invalid.
     */
    public static PartConfig convertPart(XiNode node, WsNamespaceProvider nsProvider,
                                         PrefixToNamespaceResolver nsResolver) {

        SoapPartConfig config = null;
        String namespace = null;
        String encoding = null;

        // Get binding detail
        XiNode bindingDetail = XiChild.getChild(node,
                                                ExpandedName.makeName("bindingDetails"));
        String messageName = XiChild.getString(node, ExpandedName.makeName("messageName"));
        String partName = XiChild.getString(node, ExpandedName.makeName("partName"));

        // A row missing either name is treated as invalid.
        if (messageName == null || partName == null) {
            return null;
        }

        QName messageQname = new QName(messageName);
        ExpandedName messageEname = messageQname.getExpandedName(nsResolver);
        // A message prefix that nsResolver does not know also yields null and rejects the row.
        if (messageEname == null) {
            return null;
        }
        WsMessagePart part = WsMessagePartHelper.getPart(nsProvider,
                                                         messageEname,
                                                         partName);
        if (part == null) {
            return null;
        }
        
        // The part's element takes precedence over its type; with neither, the config is built
        // with a null component.
        SmComponent message = null;
        if (part.getElementName() != null) {
            message = part.getElement();
        } else if (part.getTypeName() != null) {
            message = part.getType();
        }
        config = new SoapPartConfig(messageEname, partName, message);

        // Get encoding and namespace
        if (bindingDetail != null) {
            namespace = XiChild.getString(bindingDetail, ExpandedName.makeName("soap.namespace"));
            encoding = XiChild.getString(bindingDetail, ExpandedName.makeName("soap.encoding"));
            // Only the encoded use marks the config as encoded and sets its namespace; any other
            // encoding value, or no bindingDetails node, leaves the config as constructed and
            // ignores soap.namespace.
            if (WsSoapUse.ENCODED.toString().equals(encoding)) {
                config.setEncoded();
                config.setNamespace(namespace);
            }
        }
        return config;
    }


}
