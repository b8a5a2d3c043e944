package com.tibco.plugin.xml;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.processapi.ui.QNamePluginSubField;
import com.tibco.ae.processapi.ui.QNameSubControl;
import com.tibco.ae.processapi.ui.tab.TabTableFormField;
import com.tibco.ae.processapi.ui.tab.TabTableRow;
import com.tibco.ae.tools.designer.schema.SchemaTool;
import com.tibco.ae.tools.palettes.processpalette.xmlui.XMLChooser;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

import java.util.ArrayList;

/**
 * This class lets the user choose from a list of elements in the
 * available namespaces.
 */
public class XmlElementSelectionField extends TabTableFormField
{
    public static final String TYPE = "ae.activities.XMLRendererActivity";
    
    protected static ResourceManager bundle = ResourceManager.manager;
    
    protected XiFactory xiFactory;
    
    /**
     * The private state that documents xml has changed but not
     * committed to the field yet.
     */
    protected boolean dirty = false;
    
    private NamespaceImporter m_namespaceImporter;
    private ImportRegistry m_importRegistry;
    private DesignerDocument m_designerDocument;
    private XmluiAgent m_xmluiAgent;
    private XsdQNameAllElementsPlugin m_qnamePlugin;
    private QNameSubControl m_subField;
    private ExpandedName m_cdataField;
    
    /**
     * Method to construct a new instance of <code>XmlElementSelectionField</code>.
     */
    public XmlElementSelectionField(
        String prefix,
        String label,
        int width,
        int height)
    {
        super( prefix, label, width, height);
        
        xiFactory = XiFactoryFactory.newInstance();
    }
    
    /**
     * Method to construct a new instance of <code>XmlElementSelectionField</code>.
     */
    public XmlElementSelectionField( String prefix, String label)
    {
        super( prefix, label);
        
        xiFactory = XiFactoryFactory.newInstance();
    }
    
    /**
     * selectedResource is accepted but not stored.
     */
    public void init(          
        DesignerDocument designerDocument,
        XmluiAgent xmluiAgent,
        XsdQNameAllElementsPlugin qnamePlugin,
        NamespaceImporter namespaceImporter,
        ImportRegistry importRegistry,
        AEResource selectedResource)        
    {
        m_designerDocument = designerDocument;
        m_xmluiAgent = xmluiAgent;
        m_qnamePlugin = qnamePlugin;
        m_namespaceImporter = namespaceImporter;
        m_importRegistry = importRegistry;
    }
    
    /**
     * Throws when init has not supplied the import registry or namespace importer.
     */
    private void validateRegistries()
    {
        if (m_importRegistry == null) {
            throw new NullPointerException("Import registry not initialized!");
        }
        if (m_namespaceImporter == null) {
            throw new NullPointerException("Namespace importer not initialized!");
        }
    }
    
    /**
     * Just to indicate that the content of the field has changed but
     * not committed to the process definition yet.
     */
    public boolean isDirty()
    {
        return dirty;
    }
    
    /**
     * Change the internal dirty state of my contents.
     */
    public void setDirty(boolean state)
    {
        dirty = state;
    }
    
    /**
     * The add action overriden to display the xml ID selector at add time.
     * All other functionality is delegated to the superclass.
     */
        
    public void addAction()
    {        
        // Display the xml ID chooser first.
        String expandedNameString = chooseXmlElement();
            
        // A cancelled or empty selection adds no row.
        if (expandedNameString != null && !expandedNameString.equals("")) {
            super.addAction();
            
            // Set value of CDATA field              
            TabTableRow currentRow = getSelectedRow();
            if (currentRow != null) {
                // Column 0 of the new row receives the expanded name string, and the field is
                // marked dirty until committed.
                currentRow.setValueAt(0, expandedNameString);                
                setDirty(true);                
            }
        }
    }
    
    /**
     * Opens the xml element chooser and returns the expanded name of the
     * selected element, or null if the chooser was not confirmed.
     */
    public String chooseXmlElement()
    {           
        
        // Fails fast before any dialog is shown if init was not called.
        validateRegistries();
        
        // Enumerate the available subfield plugins.
        ArrayList subfields = new ArrayList();
        
        // subfield is never advanced in this loop, so a non-null m_subField makes it loop forever;
        // with m_subField null, as nothing here sets it, the array is empty.
        QNameSubControl subfield = m_subField;
        while (subfield != null) {
            subfields.add(subfield.getPlugin());
        }
        
        QNamePluginSubField[] subfieldarray = 
            (QNamePluginSubField[])subfields.toArray(new QNamePluginSubField[0]);
        
        SchemaTool schemaTool = (SchemaTool)m_designerDocument.getTool(SchemaTool.NAME);
        // A missing schema tool is tolerated; otherwise it is readied before the chooser reads
        // schemas.
        if (schemaTool != null) {
            schemaTool.makeReady(); 
        }
        
        // Display the xml ID chooser dialog.
        XMLChooser cd = new XMLChooser(
            m_designerDocument,
            m_xmluiAgent,
            m_qnamePlugin,
            subfieldarray,
            null,
            m_importRegistry);
            
        // Set the selected sub field names.
        ArrayList subfieldstrings = new ArrayList();
        
        subfield = m_subField;
        while (subfield != null) {
            subfieldstrings.add(subfield.getSelectedName());
        }
        
        cd.setSelectedSubFieldNames(
            (String[])subfieldstrings.toArray(new String[0]));
                
        // Show it
        cd.show();
            
        // and if they pressed OK, find out what was selected
        if (cd.isOK()) {
            AEResource selectedResource = cd.getSelectedResource();
            String resourcePath = "";
            if(selectedResource != null){            
                // Fully qualified resource name.
                resourcePath = selectedResource.getPath();
            }
            
            // The namespace and resource path are read but do not influence the returned name.
            String selectedNamespace = cd.getSelectedNamespace();
            
            if (selectedNamespace != null) {
                String shortName = selectedNamespace;
                if (shortName == null || shortName.equals("")) {
                    shortName =  "";
                }
            }
            
            // Get the selected element local-name.
            String elemName = cd.getSelectedLocalName();
            
            if (elemName == null) {
                elemName = "";
            }
            
            // The expanded name is built from the local name alone through the qname plugin; an
            // empty local name is passed when none was selected.
            m_cdataField = m_qnamePlugin.getExpandedName(elemName);
            
            // Get the selected sub transform names
            String[]  selectedSubFields = cd.getSelectedSubFieldNames();
            
            // Set any existing sub fields to the newly selected values
            if (m_subField != null) {
                selectedSubFields = cd.getSelectedSubFieldNames();
                subfield = m_subField;
                for (int i = 0; i < selectedSubFields.length; i++) {
                    String existingName = subfield.getSelectedName();
                    String selectedName = selectedSubFields[i];
                    if (existingName == null || !existingName.equals(selectedName)) {
                        // Update the subfield
                        subfield.setSelectedName(selectedSubFields[i]);
                    }
                }
            }
            
            // Returned in ExpandedName string form, which addAction stores in the table row.
            return m_cdataField.toString();
        }
        
        return null;
    }    
}
