/*
 * Loads a JMS schema bundled as a class-path resource and hands out its top-level elements, and
 * builds new mutable schemas and property types from them. The first call to any static getter
 * runs the private constructor, which parses the resource with a shared SmFactory, stores each
 * named element in a static field and locks the schema. Later calls return the stored fields.
 * createMutableSchema uses that same factory to copy an element into a new, unlocked schema. The
 * getCustomPropsClass variants read an application-properties resource through a RepoAgent and
 * turn its rows into a type with one local element per row.
 */
package com.tibco.bw.jms.share;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Provides accessors for the JMS schema elements bundled with the plug-in.
 * This class also provides methods for creating mutable schemas from the bundled JMS schema.
 */

public class JMSEventData implements JMSDataConstants, ErrorHandler{

	/**
	 * Keyed by the xsdString text of an activity configuration and read by
	 * getCustomPropsClass(XiNode, String, RepoAgent) with containsKey and get; the shown code
	 * never adds entries to it.
	 */
	private static Hashtable customPropsCache= new Hashtable();
	/**
	 * Stays null until the first getter call. Because the constructor assigns every static field
	 * before it returns, a non-null value means the schema, the factory and all element fields
	 * below are populated.
	 */
	private static JMSEventData instance;
	
	/**
	 * Also used by createMutableSchema, which does not trigger construction itself, so some getter
	 * must have run before that method is called.
	 */
	protected static SmFactory factory;
	/**
	 * Parsed from the bundled resource and locked at the end of the constructor; callers that need
	 * to add components go through createMutableSchema.
	 */
	protected static SmSchema schema;


    /**
     * Each of these fields holds the top-level component whose local name matches the field name.
     * The constructor fetches them all once, and the static getters return them.
     */
    protected static SmElement esQueueConfigClass;
    protected static SmElement esTopicConfigClass;
    protected static SmElement aQueueSendConfigClass;
    protected static SmElement aQueueRequestReplyConfigClass;
    protected static SmElement aTopicPublishConfigClass;
    protected static SmElement aTopicRequestReplyConfigClass;
    protected static SmElement aSimpleInputClass;
    protected static SmElement aBytesInputClass;
    protected static SmElement aMapInputClass;
    protected static SmElement aObjectInputClass;
    protected static SmElement aStreamInputClass;
    protected static SmElement aTextInputClass;
    protected static SmElement esSimpleOutputClass;
    protected static SmElement esBytesOutputClass;
    protected static SmElement esMapOutputClass;
    protected static SmElement esObjectOutputClass;
    protected static SmElement esStreamOutputClass;
    protected static SmElement esTextOutputClass;
    protected static SmElement aSimpleOutputClass;
    protected static SmElement aBytesOutputClass;
    protected static SmElement aMapOutputClass;
    protected static SmElement aObjectOutputClass;
    protected static SmElement aStreamOutputClass;
    protected static SmElement aTextOutputClass;
    protected static SmElement aEmptyOutputClass;
    protected static SmElement connectionKeyClass;


	/**
	 * Private, and called only from the static getters when instance is null. A parse failure ends
	 * construction with an IllegalStateException, so neither the fields nor instance are set, and
	 * the next getter call tries to parse again.
	 */
	private JMSEventData() {
		factory = SmFactory.newInstance();
		// Registering this object as the error handler sends parser diagnostics to error, warning
		// and fatalError at the end of the class, which decide whether parsing continues.
		factory.setErrorHandler(this);
		try {
            // The schema is read through this class's loader, so the resource must be on the same
            // class path as the class.
            InputStream is=this.getClass().getClassLoader().getResourceAsStream("com/tibco/bw/jms/share/tnt-jms.xsd");
            InputSource source = new InputSource(is);
            schema = factory.parse(source, SmFactory.createSchemaSpace(), "jms");
		} catch(SAXException e) {
			// Both catch blocks turn a checked parse exception into an unchecked
			// IllegalStateException. The message is bundle text for a fixed key followed by the
			// parser's own message.
			throw new IllegalStateException(MessageBundleManager.getMessage("BW-JMS-100044", new Object[0]) + e.getMessage()); 
		} catch (SmException e) {
			throw new IllegalStateException(MessageBundleManager.getMessage("BW-JMS-100046", new Object[0]) + e.getMessage()); 
		}
	
        // Every lookup below uses the same component-kind argument and casts the result to
        // SmElement, so each name must resolve to an element in the bundled schema.
        esQueueConfigClass =	(SmElement) schema.getComponent(1, "esQueueConfigClass");
        esTopicConfigClass =	(SmElement) schema.getComponent(1, "esTopicConfigClass");
        aQueueSendConfigClass =	(SmElement) schema.getComponent(1, "aQueueSendConfigClass");
        aQueueRequestReplyConfigClass =	(SmElement) schema.getComponent(1, "aQueueRequestReplyConfigClass");
        aTopicPublishConfigClass =	(SmElement) schema.getComponent(1, "aTopicPublishConfigClass");
        aTopicRequestReplyConfigClass =	(SmElement) schema.getComponent(1, "aTopicRequestReplyConfigClass");
        aSimpleInputClass =	(SmElement) schema.getComponent(1, "aSimpleInputClass");
        aBytesInputClass =	(SmElement) schema.getComponent(1, "aBytesInputClass");
        aMapInputClass =	(SmElement) schema.getComponent(1, "aMapInputClass");
        aObjectInputClass =	(SmElement) schema.getComponent(1, "aObjectInputClass");
        aStreamInputClass =	(SmElement) schema.getComponent(1, "aStreamInputClass");
        aTextInputClass =	(SmElement) schema.getComponent(1, "aTextInputClass");
        esSimpleOutputClass =	(SmElement) schema.getComponent(1, "esSimpleOutputClass");
        esBytesOutputClass =	(SmElement) schema.getComponent(1, "esBytesOutputClass");
        esMapOutputClass =	(SmElement) schema.getComponent(1, "esMapOutputClass");
        esObjectOutputClass =	(SmElement) schema.getComponent(1, "esObjectOutputClass");
        esStreamOutputClass =	(SmElement) schema.getComponent(1, "esStreamOutputClass");
        esTextOutputClass =	(SmElement) schema.getComponent(1, "esTextOutputClass");
        aSimpleOutputClass =	(SmElement) schema.getComponent(1, "aSimpleOutputClass");
        aBytesOutputClass =	(SmElement) schema.getComponent(1, "aBytesOutputClass");
        aMapOutputClass =	(SmElement) schema.getComponent(1, "aMapOutputClass");
        aObjectOutputClass =	(SmElement) schema.getComponent(1, "aObjectOutputClass");
        aStreamOutputClass =	(SmElement) schema.getComponent(1, "aStreamOutputClass");
        aTextOutputClass =	(SmElement) schema.getComponent(1, "aTextOutputClass");
        aEmptyOutputClass =	(SmElement) schema.getComponent(1, "aEmptyOutputClass");
        connectionKeyClass =	(SmElement) schema.getComponent(1, "connectionKeyClass");
		
		// Lock the parsed schema against further changes
		((MutableSchema) schema).lock();
	}

    /**
     * Every getter repeats this lazy check. A call to any one of them builds the singleton and
     * fills all the element fields together, so the order in which getters are called does not
     * matter.
     */
    public static SmElement getEsQueueConfigClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esQueueConfigClass;
    }

    public static SmElement getEsTopicConfigClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esTopicConfigClass;
    }

    public static SmElement getAQueueSendConfigClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aQueueSendConfigClass;
    }

    public static SmElement getAQueueRequestReplyConfigClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aQueueRequestReplyConfigClass;
    }

    public static SmElement getATopicPublishConfigClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aTopicPublishConfigClass;
    }

    public static SmElement getATopicRequestReplyConfigClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aTopicRequestReplyConfigClass;
    }

    public static SmElement getASimpleInputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aSimpleInputClass;
    }

    public static SmElement getABytesInputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aBytesInputClass;
    }

    public static SmElement getAMapInputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aMapInputClass;
    }

    public static SmElement getAObjectInputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aObjectInputClass;
    }

    public static SmElement getAStreamInputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aStreamInputClass;
    }

    public static SmElement getATextInputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aTextInputClass;
    }

    public static SmElement getEsSimpleOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esSimpleOutputClass;
    }

    public static SmElement getEsBytesOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esBytesOutputClass;
    }

    public static SmElement getEsMapOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esMapOutputClass;
    }

    public static SmElement getEsObjectOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esObjectOutputClass;
    }

    public static SmElement getEsStreamOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esStreamOutputClass;
    }

    public static SmElement getEsTextOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return esTextOutputClass;
    }

    public static SmElement getASimpleOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aSimpleOutputClass;
    }

    public static SmElement getABytesOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aBytesOutputClass;
    }

    public static SmElement getAMapOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aMapOutputClass;
    }

    public static SmElement getAObjectOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aObjectOutputClass;
    }

    public static SmElement getAStreamOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aStreamOutputClass;
    }

    public static SmElement getATextOutputClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return aTextOutputClass;
    }
    
	public static SmElement getAEmptyOutputClass() {
		if (instance == null) {
			instance = new JMSEventData();
		}
		return aEmptyOutputClass;
	}  

    public static SmElement getConnectionKeyClass() {
        if(instance==null){
            instance=new JMSEventData();
        }
        return connectionKeyClass;
    }

    /**
     * Returns the locked schema itself, not a copy, and triggers construction like the element
     * getters do.
     */
    public static SmSchema getSchema() {
        if(instance==null){
            instance=new JMSEventData();
        }

        return schema;
    }

	
    /**
     * Creates a mutable schema whose document element is named after the given
     * <code>rootElement</code>. The namespace of the created schema is
     * "jms/" followed by the created element.
     * 
     * @param rootElement
     * @return the created mutable schema.
     */
	public static MutableSchema createMutableSchema(SmElement rootElement) {
		// Passes false for isOutputOperation, so the result holds one top-level element named
		// after rootElement, containing headers, properties and Body if present.
		return createMutableSchema(rootElement, false);
	}
	 
	/**
	 * Creates a mutable schema copy of <code>rootElement</code>. For output operations
	 * the envelope is wrapped with MessageID, the Acknowledged attribute and an
	 * optional Response element.
	 * 
	 * @param rootElement
	 * @param isOutputOperation
	 * @return the created mutable schema.
	 */
	public static MutableSchema createMutableSchema(SmElement rootElement, boolean isOutputOperation) {
		// Builds a new schema from the children of rootElement in the locked schema. With false it
		// creates element R (rootElement's name) whose new type holds required MessageHeaders, a
		// derived MessageProperties and Body when present. With true it creates element R holding
		// required MessageID, the required attribute Acknowledged and an optional Response
		// element, and that Response gets the headers, properties and body read from the original
		// Response child.
		MutableSchema copy;
		
		MutableType  responseClassType = null;
		MutableType  envelopeClassType = null;
		MutableElement responseElem = null;
		MutableElement envelopeClassElem = null;

		SmElement rootElemChild = null;
		
        // Relies on the static factory set by the constructor, so a getter must already have been
        // called.
        copy = factory.createMutableSchema();
        copy.setFlavor(XSDL.FLAVOR);

        if (isOutputOperation) {
        	// outer element named after rootElement, holding MessageID, Acknowledged and Response
			responseClassType = MutableSupport.createType(copy, null);
        	// In the output shape the outer element takes the root's name, and the message
        	// envelope moves one level down inside Response.
        	envelopeClassElem = MutableSupport.createElement(copy, rootElement.getName(), responseClassType);
        	// MessageID
			rootElemChild = SmSupport.getElementInContext(rootElement.getType(), rootElement.getNamespace(),
					"MessageID");
			// MessageID keeps its original type from the bundled schema and becomes required in
			// the new outer type.
			MutableSupport.addRequiredLocalElement(responseClassType, rootElemChild.getName(), rootElemChild.getType());
			
			// Acknowledged
	        String name = "@Acknowledged".substring(1);
			// attr not in ns
			SmAttribute appAtt = SmSupport.getAttributeInContext(rootElement.getType(), null, name);
			MutableSupport.addRequiredAttribute(responseClassType, appAtt.getName(), appAtt.getType());

			
			// From here on rootElemChild is the Response child, so the headers, properties and
			// body lookups below read Response's type, not the root's.
			rootElemChild = SmSupport.getElementInContext(rootElement.getType(), rootElement.getNamespace(), "Response");
			envelopeClassType = MutableSupport.createType(copy, null);
			// Response is optional in the outer type. Its new type, envelopeClassType, is filled
			// by the shared steps below, and responseElem is this local element, so the namespace
			// below comes from it.
			responseElem = MutableSupport.addOptionalLocalElement(responseClassType, rootElemChild
					.getName(), envelopeClassType);
			
        } else {
        	// envelope element named after rootElement
        	envelopeClassType = MutableSupport.createType(copy, null);
        	responseElem = MutableSupport.createElement(copy, rootElement.getName(), envelopeClassType);
			// In the input shape the lookups below read directly from the root element's own type.
			rootElemChild = rootElement;
        }

        // The namespace is "jms/" followed by the string form of responseElem: the local Response
        // element in the output shape, the top-level element otherwise. It is set on the schema
        // and the element so the new components share it.
        String namespace = "jms/"+responseElem.toString();
        copy.setNamespace(namespace);
		responseElem.setNamespace(namespace);

		// Only the output branch created the outer element and its type, so only then do they need
		// the namespace.
		if (isOutputOperation) {
			envelopeClassElem.setNamespace(namespace);
			responseClassType.setNamespace(namespace);
		}

		SmElement headersElem = SmSupport.getElementInContext(rootElemChild.getType(), rootElemChild.getNamespace(), "MessageHeaders");
        // Headers are added by reference to their original type and are required in the envelope.
        MutableSupport.addRequiredLocalElement(envelopeClassType, headersElem.getName(), headersElem.getType());
		
        // message properties get their own local type based on the original one
		SmElement propsElem = SmSupport.getElementInContext(rootElemChild.getType(), rootElemChild.getNamespace(), "MessageProperties");
		// A new type in the copy, based on the original properties type, gives the envelope a
		// properties type of its own that is mutable, unlike the locked original.
		MutableType rootElemChildType = MutableSupport.createType(copy, null, propsElem.getType());
		rootElemChildType.setDerivationMethod(1);
		rootElemChildType.setNamespace(namespace);
		// The local element takes the copy's namespace as well, so the properties element and its
		// type match.
		MutableSupport.addRequiredLocalElement(envelopeClassType, propsElem.getName(), rootElemChildType).setNamespace(namespace);
   
        // body - do not add Body if absent.
		SmElement bodyElem = SmSupport.getElementInContext(rootElemChild.getType(), rootElemChild.getNamespace(), "Body");
		// When the source type has no Body child, the envelope ends up holding only headers and
		// properties.
		if (bodyElem != null) {
			MutableSupport.addRequiredLocalElement(envelopeClassType, bodyElem.getName(), bodyElem.getType());
		}

        // The returned schema is never locked here, so callers may keep changing it.
        return copy;
    }


	
	/**
	 * Returns null when the configuration's properties path is empty, when the provider returns no
	 * object for that path, or when the xsdString child is empty. With a non-empty xsdString it
	 * returns the cached element for that exact text, and throws a RuntimeException when the cache
	 * has no such key.
	 */
	public static SmElement getCustomPropsClass(XiNode jmsActivityConfigEl, String appPropName,
			RepoAgent ra) throws Exception {

		SmElement smCustEl=null;
		String appPropsPath = XiChild.getString(jmsActivityConfigEl, JMS_APPLICATION_PROPERTIES);
	    	
		if(appPropsPath!=null&&appPropsPath.length()>0){
			
			// The path goes to the provider as it is; getCustomPropsClass(String, RepoAgent) first
			// resolves it with getRepoURI.
			XiNode appPropsEl =(XiNode)ra.getObjectProvider().getObject(appPropsPath,XiNode.class,false);	              
    	       XiChild.getChild(jmsActivityConfigEl, ExpandedName.makeName(null,"xslt")).getStringValue();
    	       if(appPropsEl!=null){
    	    	   String appPropXsd = XiChild.getChild(jmsActivityConfigEl, ExpandedName.makeName(null,"xsdString")).getStringValue();
    	    	   if(appPropXsd!=null&&appPropXsd.length()>0){
    	    		   if(!customPropsCache.containsKey(appPropXsd)) {
    	    			   throw new RuntimeException("WCETODO --- make a reference here");
    	    		   }
    	    		   smCustEl=(SmElement)customPropsCache.get(appPropXsd);
    	    	   }

    	       }
		}
	
		return smCustEl;
	}
	
    /**
     * Reads the request-side properties path from the configuration and builds the type with
     * getCustomPropsClass(String, RepoAgent).
     */
    public static SmType getCustomPropsClass(XiNode jmsActivityConfigEl,
    		RepoAgent ra) throws Exception {
	    	String url = XiChild.getString(jmsActivityConfigEl, JMS_APPLICATION_PROPERTIES);
	    	return getCustomPropsClass(url, ra);
	}
    
    /**
     * Same as the request variant, but reads the response-side properties path.
     */
    public static SmType getCustomPropsClassForResponse(XiNode jmsActivityConfigEl,
    		RepoAgent ra) throws Exception {
	    	String url = XiChild.getString(jmsActivityConfigEl, JMS_APPLICATION_PROPERTIES_OUT_QN);
	    	return getCustomPropsClass(url, ra);
	}
    
    /**
     * Returns null for a null or empty path, when the resource has no properties node under
     * config, or when any exception occurs. Otherwise it returns an OtherProperties type with one
     * local element per row. For example, a row (name "priority", type "int", cardinality
     * "required") adds a required element priority of type xs:int.
     */
    public static SmType getCustomPropsClass(String appPropsPath, RepoAgent ra){
    	MutableType smCustPropsClass=null;
    	if(appPropsPath==null||appPropsPath.length()==0){
    		return smCustPropsClass;
    	}
    	try{
			
  			ObjectProvider objectProvider = ra.getObjectProvider();

    	       try {
                   // Registers a shared-resource factory for "sharedjmsapp" only when none is
                   // registered yet. If registration is not allowed, the existing setup is left in
                   // place and the lookup still goes ahead.
                   if(objectProvider.getFactory(XiNode.class, "sharedjmsapp")==null)
                   objectProvider.registerFactory("sharedjmsapp", XiNode.class
                           .getName(), new SharedResourceObjectFactory(), false);
               }
               catch (NotAllowedException e1) {
                   // leave registered one alone
               }
               // The path is first turned into a repository URI by the RepoAgent, then loaded as
               // an XiNode.
               XiNode appPropsEl = (XiNode) objectProvider.getObject(ra.getRepoURI(appPropsPath),
                       XiNode.class, false);
               // The properties node sits under the resource's config child; the rows to convert
               // are its children.
               XiNode appProps = XiChild.getChild(XiChild.getChild(appPropsEl, ExpandedName.makeName("config")), APP_PROPS_EN); 
	    						
				// At this point smCustPropsClass is still null, so a missing properties node
				// returns null, not an empty type.
				if(appProps==null)return smCustPropsClass;
				// Each call builds a new type in its own schema, so types from different resources
				// never share components.
				smCustPropsClass=createOtherPropsClass();
	    		String name=null;
	    		String propType=null;
	    		String propModifier=null;
				for(Iterator i=XiChild.getIterator(appProps);i.hasNext();){
					XiNode e=(XiNode)i.next();
					name=XiChild.getString(e,APP_PROPS_NAME_COL_EN);
					propType=XiChild.getString(e,APP_PROPS_TYPE_COL_EN);
					propModifier=XiChild.getString(e,APP_PROPS_CARD_COL_EN);
					
					// Any type name not listed below, including null, stays a string element.
					SmType type = (SmType)XSDL.STRING;
					if("string".equals(propType)){
						type=XSDL.STRING;
					}else if("boolean".equals(propType)){
						type=XSDL.BOOLEAN;
					}else if("byte".equals(propType)){
						type=XSDL.BYTE;
					}else if("int".equals(propType)){
						type=XSDL.INT;
					}else if("long".equals(propType)){
						type=XSDL.LONG;
					}else if("short".equals(propType)){
						type=XSDL.SHORT;
					}else if("float".equals(propType)){
						type=XSDL.FLOAT;
					}else if("double".equals(propType)){
						type=XSDL.DOUBLE;
					}
					
					// A row whose cardinality is neither "required" nor "optional" adds no
					// element.
					if("required".equals(propModifier)){
						MutableSupport.addRequiredLocalElement(smCustPropsClass,name,type);
					}else if("optional".equals(propModifier)){
						MutableSupport.addOptionalLocalElement(smCustPropsClass,name,type);
					}
				}
	    		
    	}catch(Exception e){
    		// Any failure while loading or building returns null, the same result as an empty path
    		// or a missing properties node.
    		e.getMessage();
    		return null;
    	}
    	return smCustPropsClass;
    }
    

    /**
     * Uses a new SmFactory and schema instead of the static ones, so it works even before any
     * getter has built the singleton. The schema has a fixed namespace, and the type is named
     * "OtherProperties".
     */
    private static MutableType createOtherPropsClass(){
		SmFactory smFactory = SmFactory.newInstance();
		MutableSchema schema = smFactory.createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/jms"); 
		MutableType smProps = MutableSupport.createType(schema,"OtherProperties");
		return smProps;
    }


	/**
	 * Recoverable parse errors are ignored, so parsing of the bundled schema goes on.
	 */
	public void error(SAXParseException exception) {
		
	}

	/**
	 * Thrown from inside factory.parse during construction. IllegalStateException is not a
	 * SAXException or SmException, so it passes the constructor's catch blocks unchanged and
	 * aborts construction.
	 */
	public void fatalError(SAXParseException exception) {
		throw new IllegalStateException(
				MessageBundleManager
						.getMessage("BW-JMS-100045", new Object[0]) + exception.getMessage()); 
	}


	
	/**
	 * Parser warnings are ignored.
	 */
	public void warning(SAXParseException exception) {
		
	}
	
}
