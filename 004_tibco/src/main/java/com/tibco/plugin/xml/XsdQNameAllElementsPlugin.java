/*
 * Supplies name pickers for XSD components through four shared instances, one per kind code (0
 * type, 1 element, 2 attribute, 3 model group), which also select labels, find windows and
 * lookups. getLocalNamesFor lists the local names a picker offers. For element pickers given a
 * folder path over a schema document, it also fills parallel caches of elements and their local
 * names, which getObjectFor and getExpandedName search instead of the schema source. As static
 * singletons, these share their caches with every caller, and a call that takes the namespace or
 * superclass path clears them. The nested tabbed pane previews a selected component as
 * documentation and as a data tree.
 */
package com.tibco.plugin.xml;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerApp;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.processapi.ui.QNamePanelResources;
import com.tibco.ae.tools.palettes.processpalette.xmlui.TnsBasedQNamePlugin;
import com.tibco.ae.tools.palettes.processpalette.xmlui.XsdFindWindowPlugin;
import com.tibco.bw.store.XmlUiAgentUtilities;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.objectrepo.schema.SchemaRepoUtils;
import com.tibco.ui.data.DataIcons;
import com.tibco.ui.data.DataTree;
import com.tibco.ui.data.TypeDocumentationPanel;
import com.tibco.ui.data.basic.DetailsViewFactory;
import com.tibco.ui.data.bind.find.FindWindowPlugin;
import com.tibco.ui.data.utils.HorzSizedScrollPane;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.xdata.xpath.type.SimpleXTypes;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.xml.sax.SAXException;

public class XsdQNameAllElementsPlugin extends TnsBasedQNamePlugin {

    public static final XsdQNameAllElementsPlugin
        ELEMENT = new XsdQNameAllElementsPlugin(1);
    public static final XsdQNameAllElementsPlugin
        TYPE = new XsdQNameAllElementsPlugin(0);
    public static final XsdQNameAllElementsPlugin
        ATTRIBUTE = new XsdQNameAllElementsPlugin(2);
    public static final XsdQNameAllElementsPlugin
        MODEL_GROUP = new XsdQNameAllElementsPlugin(3);
  
    /**
     * Private, so the four constants above are the only instances, and componentType only ever
     * holds a value from 0 to 3.
     */
    private XsdQNameAllElementsPlugin(int component) {
        super(component, SmNamespace.class);
        this.componentType = component;
    }

    
    /**
     * Maps the kind code to its display label. No constant in this class reaches the default
     * branch, which for a code such as 7 would yield "unknown code #7".
     */
    public String getLocalNameLabel() {
        switch (this.componentType) {
            case 0:
                return DataIcons.getTypeLabel();
            case 1:
                return DataIcons.getElementLabel();
            case 2:
                return DataIcons.getAttributeLabel();
            case 3:
            		return DataIcons.getModelGroupLabel();
            default:
                return "unknown code #"+this.componentType;
        }
    }

    public String getNamespaceLabel() {
        return DataIcons.getSchemaLabel();
    }


    public void selectLocalNameOnGUI(AEResource db, ExpandedName expName) {
    }
    
    public boolean hasPreviewView() {
        return true;
    }


    /**
     * A preview is always offered, and each call builds a fresh XsdViewFactory for the given
     * document and agent.
     */
    public DetailsViewFactory createPreviewView(DesignerDocument document,
            XmluiAgent agent) {
        return new XsdViewFactory(document, agent);
    }


    /**
     * The find window receives the same kind code, so it searches components of this picker's own
     * kind.
     */
    public FindWindowPlugin createFindWindowPlugin(TnsDocumentProvider schemaSource, DesignerDocument document) {
        return new XsdFindWindowPlugin(this.componentType, schemaSource);
    }

    /**
     * The cast assumes the find window yields ExpandedName results; any other object fails with a
     * ClassCastException. The namespace argument is not consulted.
     */
    public ExpandedName getNameFromFindResult(String namespace, Object obj) {
        return (ExpandedName) obj;
    }
    
    
    //--get local names for/get name and object for------------------------------------

    
    private int componentType;
    /**
     * Parallel lists that are filled together: entry i of cachedLocalNames is the local name of
     * entry i of cachedElements. Null means there is no cache, so getObjectFor falls back to the
     * schema source and getExpandedName returns null.
     */
    private ArrayList cachedLocalNames;
    private ArrayList cachedElements;
    /**
     * Compared by reference against the folder path before the cached names are reused.
     */
    private String cachedFor;
    
    /**
     * Returns local names from the namespace provider when there is no folder path, or from the
     * fragment at that path otherwise. It returns an empty array when the namespace is unknown but
     * null when no fragment is found, so callers must handle both cases.
     */
    @Override
    public final String[] getLocalNamesFor(XmluiAgent context, String applicationFolderPath, String namespace) 
            	throws SAXException {
    	
    	// With no folder path, names come from the target-namespace provider and the cache is
    	// cleared. A no-target-namespace pseudo namespace is first turned into an absolute schema
    	// location, and the call repeats with that as the path.
    	if (applicationFolderPath==null) {
    		cachedFor=applicationFolderPath;
    		this.cachedElements=null;
    		this.cachedLocalNames=null;
    	    if  (SchemaRepoUtils.isNoTargetNamespaceNamespace(namespace)) {
	    		//get schema location out of pseudo namespace
	    		String uri = SchemaRepoUtils.getLocationFromNoTargetNamespaceNamespace(namespace) ;
	    		//resolve the project relative location to an absolute URI
	    		uri = XmlUiAgentUtilities.getAbsoluteURIFromProjectRelativeURI(context, uri);
	    		//recursive call
	    		return getLocalNamesFor(context, uri,namespace);
    	   }
    
    	   TargetNamespace targetNamespace=context.getTargetNamespaceProvider().
                                									getNamespace(namespace,this.m_namespaceType);
    	   if (targetNamespace!=null) {
    		   ArrayList result = new ArrayList();
    	        
    	       Iterator k=targetNamespace.getComponents(componentType);
    	       
    	       // Keeps the first occurrence of each local name in iteration order and drops later
    	       // components with the same local name. For example, components named foo, bar, foo
    	       // yield [foo, bar].
    	       HashSet fillredDuplicates = new HashSet();
    	      
    	       while (k.hasNext()) {
    	    	   TnsComponent c= (TnsComponent )k.next();
    	    	   String name = c.getExpandedName().getLocalName();
                    if (!fillredDuplicates.contains(name)) {
                        result.add(name);
                        fillredDuplicates.add(name);
                    }
               }
    						
               return (String[]) result.toArray(new String[]{});
    	   	}
    	   return new String[]{};
        }
    	
    	
    	 
        //if application folder path is not equal to cachedFor then refresh the local names.
        if(cachedLocalNames!=null 
                && 
                cachedFor==applicationFolderPath) 
        {
            // The folder path is compared with ==, so only the very same String instance counts as
            // a match; an equal but distinct string rebuilds the caches.
            return (String[]) cachedLocalNames.toArray(new String[]{});
        }
        
        TnsFragment fragment = null;
        try {
            fragment = 
                getFragment(context.getTnsDocumentProvider(), 
                        applicationFolderPath,namespace);
        }
        catch (Exception ex) {
            // Any failure while fetching the fragment is rethrown as a SAXException that keeps the
            // original exception as its cause.
            throw new SAXException("Internal error:"+ex.getMessage(),ex);
        }
        
        if (fragment==null) {
        	return null;
        }
        	
        	TnsDocument tnsDocument = fragment.getDocument();
            SmSchema root = null;
            if (tnsDocument instanceof SmSchema) {
                root = (SmSchema) tnsDocument;
            }
            // For a document that is not a schema, or a component kind other than element, the
            // caches are cleared so getObjectFor and getExpandedName stop using old elements, and
            // the superclass answers.
            if (root==null || this.componentType!=1) {
                this.cachedElements=null;
                this.cachedLocalNames=null;
                return super.getLocalNamesFor(context,applicationFolderPath,namespace);
            }
            // Unlike the namespace branch, no duplicates are filtered here. The names mirror
            // SmSupport.getAllElements one-to-one, so each index stays aligned with
            // cachedElements.
            this.cachedLocalNames=new ArrayList();
            this.cachedElements = new ArrayList();
            Iterator children =SmSupport.getAllElements(root);
            while (children.hasNext()) {
                SmElement element = (SmElement) children.next();
                this.cachedElements.add(element);
                this.cachedLocalNames.add(element.getExpandedName().getLocalName());
            }
            return (String[]) this.cachedLocalNames.toArray(new String[]{});
        
    }

    /**
     * Without a cache, it asks the fragment for a component of this kind by local name. With a
     * cache, it scans the cached elements in order and returns the first whose local name matches,
     * ignoring the namespace of expandedName, or null if none matches.
     */
    public Object getObjectFor(TnsDocumentProvider schemaSource, String namespace, ExpandedName expandedName) {
        if (this.cachedElements==null) {
            final TnsFragment fragment =
                getFragment(schemaSource,namespace, expandedName.getNamespaceURI());
            if (fragment==null) {
            	return null;
            }
            return fragment.getComponent(expandedName.getLocalName(),
                                         this.componentType);
        }
        Iterator i=this.cachedElements.iterator();
        while (i.hasNext()) {
            SmElement element=(SmElement)i.next();
            if (element.getExpandedName().getLocalName().equals(expandedName.getLocalName())) {
                return element;
            }
        }
        return null;
    }
    
    /**
     * Works only from the cache. It returns null whenever the last listing cleared the cache, and
     * otherwise returns the full name of the first cached element with this local name.
     */
    public ExpandedName getExpandedName(String localName) {
        if (this.cachedElements==null) {
            return null;
        }
        Iterator i=this.cachedElements.iterator();
        while (i.hasNext()) {
            SmElement element=(SmElement)i.next();
            if (element.getExpandedName().getLocalName().equals(localName)) {
                return element.getExpandedName();
            }
        }
        return null;
    }
    
    

    
    
    /**
     * Acts as both factory and view: getComponentForNode reconfigures this one pane and returns
     * it, so every node is shown through the same two tabs.
     */
    static class XsdViewFactory extends JTabbedPane implements DetailsViewFactory {
       
        private DataTree m_tree;
        private TypeDocumentationPanel m_typeDocs;
        
        public XsdViewFactory(DesignerDocument document,
                XmluiAgent agent) {
            super();

            this.m_tree = new DataTree(document, agent);
            // Both tabs start on the empty type, so they show something before any node is
            // selected. Documentation is added as the first tab and the tree as the second.
            XType root = SimpleXTypes.EMPTY;
            this.m_tree.setRootType(root);
            JComponent treePanel = new HorzSizedScrollPane(this.m_tree);
            
            this.m_typeDocs = new TypeDocumentationPanel(document.getApplication());
            this.m_typeDocs.set(root);
            this.addTab(QNamePanelResources.DOCUMENTATION, this.m_typeDocs);
            this.addTab(QNamePanelResources.TREE, treePanel);
        }

        /**
         * Both preference hooks are no-ops, so nothing about this view is saved or restored.
         */
        public void readPreferences(JComponent j, String id, DesignerApp app) {
        }

        public void writePreferences(JComponent j, String id, DesignerApp app) {
        }

        public JComponent getComponentForNode(Object n) {
            // The node must be an SmComponent or the cast fails. Particle terms and types each get
            // an XType built for them, and any other component shows the error type. The tree and
            // the documentation tab are always set to the same root.
            SmComponent component = (SmComponent) n;
            XType root;
            if( component instanceof SmParticleTerm )
                root = XTypeFactory.create( (SmParticleTerm)component );
            else if( component instanceof SmType )
                root = XTypeFactory.createElement( (SmType)component );
            else
                root = SimpleXTypes.PREVIOUS_ERROR;
            this.m_tree.setRootType(root);
            this.m_typeDocs.set(root);

            return this;
        }
    }
    
}
