/*
 * Builds the designer table for a shared partner's message part bindings. Each row pairs a message
 * name, picked through an XML chooser of WSDL messages, with a part name whose choices come from
 * the selected message's parts, and has one nested undescribed-header column. buildForm must run
 * first, because it creates the table, column map and anonymous controller that the private
 * helpers read. A chosen message comes back as a "prefix:local" string, and message names are
 * turned back into expanded names through the callback's WSDL namespace mapper.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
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
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUICallback;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Editor for the message part bindings of a shared partner.
 */
public class OperationMessageBindingEditor implements FieldChangeListener, OperationMessageBindingConstants
{

	private static final int FOUND   = 0;
	private static final int MISSING = 1;

	private SharedPartnerTransportUICallback uiCallback;
	private TableFormFieldController tableController;
	private TableFormField table;
	private Map columnsByName;
	private String partnerName;	
	/**
	 * Created on the first showMessageChooser call and reused; until then isChooserOk reports
	 * false.
	 */
	private XMLChooser chooser = null;

    public OperationMessageBindingEditor(String partnerName, SharedPartnerTransportUICallback callback)
	{
		this.partnerName = partnerName;
		this.uiCallback = callback;
	}

    public void buildForm(ConfigForm cf)
   	{
       	// The map lets the controller find the part-name column by name when it replaces that
       	// column's choices.
       	columnsByName = new HashMap();
       	TableFormColumn tfc = new TableFormColumn(MSG_NAME_COLUMN,
       			getDisplayName(MSG_NAME_COLUMN), 4, EMPTY_STRING, true);

       	columnsByName.put(MSG_NAME_COLUMN, tfc);
       	
       	// table is still null here, so getSelectedPartNames returns an empty array; the choices
       	// are filled in later by updateDynamicDataByKey.
       	tfc = new TableFormColumn(PART_NAME_COLUMN,
       			getDisplayName(PART_NAME_COLUMN), getSelectedPartNames(), EMPTY_STRING, true);
  
       	columnsByName.put(PART_NAME_COLUMN, tfc);
       	
       	// The last two arguments are the visible row count (15) and the default width (300).
       	table = new PartnerHeaderTableFormField(
       			partnerName, 
       			EMPTY_STRING, 
       			(TableFormColumn[]) columnsByName.values().toArray(new TableFormColumn[0]), 
       			emptyChoices(), 
       			15, 
       			300);    		

        table.setExpandVertically(true);
        table.setNestedColumn(BINDING_DETAILS_COLUMN);
  	
       	
       	tableController = new DefaultTableController(table)
       	{

        	
    		// Set while the part name is being written back, so re-entrant refresh calls made
    		// during that write return at once.
    		private boolean refreshing = false;
    		
            @Override
			public boolean useDynamicData()
    		{
            	return true;
            }

            @Override
			public String getRowTag()
            {
            	return BINDING_TAG;
            }
     
            @Override
			public void updateDynamicData(String[] row)
            {
            	// Column 0 of a row holds the message name.
            	updateDynamicDataByKey(row[0]);
            }
            public void updateDynamicDataByKey(String messageName)
            {
            	if (refreshing)
            	{
            		return;
            	}
            	
            	// Works on the table's selected row, not on the row passed in; with no selection
            	// nothing changes.
            	int row = table.getSelectedRow();
            	
            	if (row < 0)
            	{
            		return;
            	}
            
            	String partName = (String) table.getValueAt(row, 1);

            	String [] partNames = getPartNames(messageName);

              	TableFormColumn partNameTfc = (TableFormColumn) columnsByName.get(PART_NAME_COLUMN);

            	// With parts, the current part name is kept if it is one of them, otherwise it
            	// becomes the first part; for example parts {"body","hdr"} and current "x" give
            	// "body". Without parts the choices and default are cleared.
            	if (partNameTfc != null && partNames != null && partNames.length > 0)
            	{
            		partNameTfc.setChoiceValues(partNames);
            		refreshing = true;

            		
            		boolean brandnew = true;
            		
                	if (isEmpty(partName) == false)
                	{
                		for (int j = 0; j < partNames.length; j++)
                		{
                			if (partName.equals(partNames[j]))
                			{
                				brandnew = false;
                				break;
                			}
                		}
                	}

                	if (brandnew)
                	{
                		// set to first in list.
                		table.setValueAt(partNames[0], row, 1);
                	}
            		
            		refreshing = false;
            	}
            	else
            	{
            		partNameTfc.setChoiceValues(NO_CHOICE);
            		partNameTfc.defaultValue = "";
            	}
            }
            
            @Override
			public TableFormColumn getNestedColumn(String name)
            {
                TableFormColumn column = null;
                
                // Only the undescribed-header column gets the custom column with a cardinality
                // combo; any other name becomes a plain column.
                if (SOAP_BINDING_UNDESCRIBED.equals(name))
            	{
                	column = new PartnerHeaderTableFormColumn(
                    		name, 
                    		getDisplayName(name), 
                    		getDisplayName(SOAP_BINDING_CARDINALITY),
                    		true);    
            	}
                else
                {
                	column = new TableFormColumn(name, getDisplayName(name), 1, "", true);
                }

            	return column;
            }

        	@Override
			public boolean updateNestedFields(String columnName)
        	{
                // A change to the message name, part name or undescribed-header column triggers a
                // refresh of the nested fields.
                if (columnName.equals(MSG_NAME_COLUMN) || columnName.equals(PART_NAME_COLUMN))
                {
                	return true;
                }
                else if (SOAP_BINDING_UNDESCRIBED.equals(columnName))
                {
                	return true;
                }
                
                return false;
        	}

        	@Override
			public ArrayList getNestedColumns(String []categories)
      	    {
        		ArrayList al = new ArrayList();

        		// The same single nested column is returned whatever categories are passed.
        		al.add(getNestedColumn(SOAP_BINDING_UNDESCRIBED));

        		return al;
      	    }
      	    
        	
        	@Override
			public boolean useBestGuessValue()
        	{
        		return true;
        	}
        	
        	
        	@Override
			public String getBestGuessValue()
        	{
        		return "";
        	}
        	
        	@Override
			public String getDefaultChoice(int colId)
        	{
        		String choice = "";
 
        		switch (colId)
        		{
        			// Column 1 defaults to the first part of the selected row's message, or ""
        			// when there is none.
        			case 1: // partName
        				String [] partNames = getSelectedPartNames();
        				
        				if (partNames.length > 0)
        				{
        					choice = partNames[0];
        				}
        				
           				break;
        		}
        		
        		return choice;
        	}
        	
        	@Override
			public void showChooser(String key, String value)
        	{
        		// The cell's current value preselects that message in the chooser.
        		showMessageChooser(value);
        	}
        	
        	@Override
			public boolean chooserHasValue(String key) 
        	{
        		return isChooserOk();
        	}
        	
        	@Override
			public String getChooserValue(String key)
        	{
        		// The chosen QName also refreshes the part-name choices before it is stored in the
        		// cell.
        		String qname = buildSelectedQName();
        		updateDynamicDataByKey(qname);
        		return qname;
        	}

        	
 		
       	};

       	
       	table.setTableController(tableController);
   		cf.addField(table);
   		
   	}
    
    private void showMessageChooser(String typeName)
    {
    	if (chooser == null)
    	{
    		// No sub fields are passed, so the chooser offers only WSDL message names.
    		QNamePluginSubField[] subFields = new QNamePluginSubField[0];
    		
    		XmluiAgent xmluiAgent = CommonsBWUtilities.getXmluiAgent(uiCallback.getDesignerDocument());
    		chooser = new XMLChooser(
    				uiCallback.getDesignerDocument(),
    				xmluiAgent, 
    				WsQNamePlugin.WSDL_MESSAGE_PLUGIN,
    				subFields,
    				"",
    				uiCallback.getWSDLImportRegistry());
    	}
    	
    	if (typeName != null)
    	{   
    		// A null or empty name gives no expanded name, and the chooser then opens with no
    		// preselection.
    		ExpandedName en = toExpandedName(typeName);
    		
    		if (en != null)
    		{
    			chooser.setSelectedName(en);
    		}
    	}
    	
    	chooser.show();

    }
    
    private boolean isChooserOk()
    {
    	boolean isChosen = false;
    	
       	if (chooser != null)
    	{
       		isChosen = chooser.isOK();
    	}
       	
       	return isChosen;
   	
    }
    
    private String buildSelectedQName()
    {
  		// Builds "prefix:local" from the chooser selection; for example namespace "urn:x" mapped
  		// to "ns0" and local name "Req" give "ns0:Req". With no namespace the result is ":Req".
  		StringBuffer buf = new StringBuffer();
  		
		String namespace = chooser.getSelectedNamespace();
		String localPart = chooser.getSelectedLocalName();
		
  		AEResource res2 = chooser.getSelectedResource();
 		String project2 = res2 != null ? res2.getPath() : "";
  		
        if (namespace != null)
        {
	        String suggestedPrefix = null;

	        // The import query is run for the selected namespace; only a null result matters, and
	        // it makes the method return "" without building a QName.
	        suggestedPrefix = QNamePanelImportQueryDialog.addImport(
					CommonsBWUtilities.getXmluiAgent(uiCallback.getDesignerDocument()), 
					WsQNamePlugin.WSDL_MESSAGE_PLUGIN, 
					table,
					namespace, 
					suggestedPrefix, 
					project2, 
					uiCallback.getWSDLImportRegistry());

	        if (suggestedPrefix == null)
	        {
	            return ""; //$NON-NLS-1$
	        }
	        		            
	        namespace = uiCallback.getWSDLNamespaceMapper().getOrAddPrefixForNamespaceURI(namespace);
	        buf.append(namespace);
        }
        
        buf.append(":");
        buf.append(localPart);
        
        return buf.toString();
    	
    }
    
    
    /**
     * Returns an empty array for an empty message name or when no namespace provider is available.
     */
    private String [] getPartNames(String messageName)
    {
    	String [] partNames = new String[0];
    	ExpandedName en = toExpandedName(messageName);
    
   		WsNamespaceProvider wsnsp = uiCallback.getWsNamespaceProvider();
   		
   		if (en != null && wsnsp != null)
   		{
   			partNames = WsMessagePartHelper.getPartNames(wsnsp, en);
   		}
        
   		return partNames;
    }
    
    private ExpandedName toExpandedName(String messageName)
    {
		ExpandedName en = null;

    	if (isEmpty(messageName) == false)
    	{
			QName qn = QName.parse(messageName);
			// The prefix in "prefix:local" is resolved through the same mapper that
			// buildSelectedQName writes prefixes into.
			en = qn.getExpandedName(uiCallback.getWSDLNamespaceMapper());
 
   		}
    	
    	return en; 
    	
    }
  
 
    /**
     * Returns the parts of the message in column 0 of the selected row, or an empty array before
     * the table exists or with no selection.
     */
    private String [] getSelectedPartNames()
   	{
   		if (table != null)
   		{
	    	int row = table.getSelectedRow();
	    	
	    	if (row > -1)
	    	{
	        	String name = (String) table.getValueAt(row, 0);
	        	return getPartNames(name);
	    	}
   		}
	        
   		return new String[0]; 
   	}
    
   	
   	private String [] emptyChoices()
   	{
   		return new String[0];
   	}
   	
   	private boolean isEmpty(String value)
   	{
   		return (value == null || value.length() == 0);
   	}
    
    private String getDisplayName(String suffix)
	{
    	// A suffix not already qualified gets the partner name, so partner "Svc" with "partName"
    	// looks up "shared.partner.config.Svc.partName".
    	if (suffix.startsWith(partnerName) == false)
    	{
    		suffix = partnerName + PATH_DOT + suffix;
    	}
    	
		String displayName = AEResourceUtils
				.getDisplayNameForProperty("shared.partner.config." +  suffix);

		return displayName;
	}

	@Override
	public void fieldChanged(FieldChangeEvent fce)
	{
	}

}
