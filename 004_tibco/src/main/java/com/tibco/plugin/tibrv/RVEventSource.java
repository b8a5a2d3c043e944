/*
 * Turns TIBCO Rendezvous messages on a configured subject into process-starter events for the
 * engine, and replies to or confirms those messages on request. setConfigParms reads the
 * configuration, resolves the schema of the message body, builds name lookup maps for the
 * deserializer, and builds the ActivityOutput envelope; init then acquires the transport. activate
 * creates a listener on a private queue and starts one dispatcher thread, which dispatches while
 * the source is active and otherwise waits on flowControlMonitorObject. Each message reaches onMsg
 * on that thread and is wrapped in an RVEventContext, which the engine later uses to build the
 * output tree and to reply or confirm.
 */
package com.tibco.plugin.tibrv;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotSupportedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.NewRVResourceFactory;
import com.tibco.plugin.tibrv.advisory.AdvisoryUtils;
import com.tibco.plugin.tibrv.classic.RVXiNodeObjectFactory;
import com.tibco.plugin.tibrv.exception.TransportException;
import com.tibco.plugin.tibrv.monitor.RvCmUtils;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmMsg;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvMsgField;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Registers itself as the TibrvMsgCallback of its own listener, so every message from the
 * configured subject arrives in onMsg on the dispatcher thread.
 */
public class RVEventSource extends EventSource implements TibrvMsgCallback, TibRvDataConstants {
	
	/**
	 * Resolved schema term for the message body: an SmElement, an SmModelGroup, whatever the
	 * resolver returns, or null when no type is configured. It decides both the envelope shape and
	 * the deserialization path in postProcess.
	 */
	private SmParticleTerm outputTypeElement = null;
	/**
	 * ActivityOutput element built by createOutputEnvelope and handed out by getOutputClass.
	 */
	private SmElement outputEnvelopeElement = null;  //this is the output
	
    /**
     * setConfigParms overwrites these three flags; when the config omits a setting, each of them
     * becomes true, whatever its initial value here.
     */
    private boolean bNeedOutputValidation = true;
    private boolean bNeedOutputFiltration = true;
    private boolean bNeedXMLCompliantFieldNames = false;
	
	/**
	 * Gate for the dispatcher loop: while false, the dispatcher thread blocks on
	 * flowControlMonitorObject instead of dispatching the queue.
	 */
	boolean active = false;
    /**
     * Supplies the transport configuration schema (getConfigClass) and the base output type that
     * createOutputEnvelope extends.
     */
    RVConfigClass configClass = null;
	
    public static final String AECLASSPATH = "/tibco/public/class/";
    public static final String DESIGNERCLASSPATH = "Classes/";
  
    Hashtable outputHash = new Hashtable();
    SmElement sin = null;
    SmElement sout = null;
    String bodyKey = null;
    
    //to process tibrv xml body
    boolean useXMLEncoding = false;
    
    //raw tibrv object handling
    boolean useRawRVObjectMode = false;
    
    SmElement bodyElement = null;
    
    TibrvListener listener;
    TibrvQueue              tibqueue;
    
    /**
     * Created at most once by dispatch; run clears it again when a TibrvException ends the loop.
     */
    DefaultDispatcher defdispatcher;
    
    /**
     * Loop condition of the dispatcher thread: run sets it true when it starts and destroy sets it
     * false to stop it.
     */
    boolean doDispatch;
    
    Thread disp;
    
    /**
     * Set in init when the transport is a certified or certified-queue transport; postProcess then
     * adds the certified sender and sequence number to the output.
     */
    protected boolean			bIsCertifiedTransport = false;
    protected TibrvTransport    rvdTranspport = null;
    /**
     * Listening subject, read from the config in setConfigParms and passed to the listener in
     * activate.
     */
    protected String			strSubject = null;;

    private SmElement outputType;

	/**
	 * configError and listForErrors are reset and filled by resolveOutputType and reported later
	 * by getConfigErrors.
	 */
	private ConfigError configError; 
	private ArrayList listForErrors = new ArrayList();

    /**
     * Maps a model group (or a text-only element) to a map from child local name to ExpandedName;
     * built by initializeModelGroupMap and passed to RVDeSerializer.deSerialize so field names can
     * be turned back into qualified element names.
     */
    protected HashMap mapModelGroup2Name_ExpandedName = new HashMap();
    /**
     * Same idea for attributes: maps an attribute group to a map from attribute local name to
     * ExpandedName.
     */
    protected HashMap mapModelGroup2Name_ExpandedName_ForAttributes = new HashMap();

    static String resourceBundleName = "RVPLUGIN";
    static String messageCodeClassName = "com.tibco.plugin.tibrv.MessageCode";
    /**
     * Read from the engine property Config.Tibrv.XMLFormat.Compatibility in init; when true, reply
     * renames the XML-encoded body before it is serialized.
     */
    protected boolean bNeeds_2X_5X_WireForat_Compatibility=false;
 
    

    //flow control stuff
    protected Object flowControlMonitorObject = new Object();

    /**
     * Static, so the RvCmUtils method registration in init runs only once for all instances in the
     * class loader, not once per event source.
     */
    public static boolean registered = false;

    static {
	    // Registers the resource bundle once per class load, so that the BW-TIBRV-* codes used
	    // below resolve to messages.
	    ConfigErrorsHelperBW.addResourceBundle(resourceBundleName, messageCodeClassName);
    }
    
    public RVEventSource() {
        super();
        configClass = new RVConfigClass(1);
    }
    
    /**
     * Order matters here: useRawRVObjectMode and outputTypeElement must both be set before
     * createOutputEnvelope runs, because the envelope shape depends on them.
     */
    @Override
	public void setConfigParms(XiNode configParms, RepoAgent repoAgent, 
					 ProcessDefinitionContext procDef) throws ActivityException {
    	super.setConfigParms(configParms, repoAgent, procDef);
        this.useXMLEncoding = isXmlEncoding(configParms);
        this.useRawRVObjectMode	= isRawRVObjectMode(configParms);
        // resolveOutputType also clears errors from any earlier configuration before it records
        // new ones.
        outputTypeElement = resolveOutputType(XiChild.getChild(configParms, XSDSTRING_EXPANDED_NAME), procDef);        
    	// Both maps are cleared so that a second configuration does not keep entries from the
    	// previous output type.
    	if( !mapModelGroup2Name_ExpandedName.isEmpty() ) {
    		mapModelGroup2Name_ExpandedName.clear();
    	}
    	if( !mapModelGroup2Name_ExpandedName_ForAttributes.isEmpty() ) {
    		mapModelGroup2Name_ExpandedName_ForAttributes.clear();
    	}
    	// Maps are built only for an element, or for a model group whose compositor equals 1; for
    	// any other term they stay empty.
    	if( 
    			( outputTypeElement instanceof com.tibco.xml.schema.SmElement )
    		||( ( outputTypeElement instanceof com.tibco.xml.schema.SmModelGroup )
    			&&( ( (com.tibco.xml.schema.SmModelGroup)outputTypeElement).getCompositor()
    			== 1 ) )
    	){
    		initializeModelGroupMap( outputTypeElement, mapModelGroup2Name_ExpandedName, mapModelGroup2Name_ExpandedName_ForAttributes );
        }
    	// Also calls isCertifiedTransport, which reads the transport shared resource through the
    	// repository, so certified fields can be added before init has acquired the transport.
    	this.outputEnvelopeElement =  createOutputEnvelope();
	    XiNode subjectNode = XiChild.getChild(getConfigParms(), SUBJECT_EXPANDED_NAME);
	    if (subjectNode != null)
       	   this.strSubject = subjectNode.getStringValue();
        // All three settings default to true when the config does not contain them.
        this.bNeedOutputValidation = 
        	XiChild.getBoolean( configParms, WANTS_VALIDATION_FOR_OUTPUT_EXPANDED_NAME, true);
        this.bNeedOutputFiltration = 
        	XiChild.getBoolean( configParms, WANTS_FILTERATION_FOR_OUTPUT_EXPANDED_NAME, true);
        this.bNeedXMLCompliantFieldNames = 
        	XiChild.getBoolean( configParms, WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME, true);
	}    
    

    /**
     * Recursively walks the schema below scopeParticleTerm and fills map with one name lookup per
     * content model group. Example: element Order containing text-only id and complex Item
     * (containing name) gives map[OrderGroup] = {id, Item} and map[ItemGroup] = {name}. Keys are
     * local names, so a later child with the same local name but another namespace replaces the
     * earlier entry.
     */
    protected static void initializeModelGroupMap( SmParticleTerm scopeParticleTerm, HashMap map, HashMap map1 ){
    	if( scopeParticleTerm == null ) return;
    	SmModelGroup inputModelGroup = null;
    	
        SmAttributeGroup inputAttributeGroup = null;
        if( scopeParticleTerm instanceof com.tibco.xml.schema.SmElement ){
        	SmType scopeType = ((com.tibco.xml.schema.SmElement)scopeParticleTerm).getType();
        	// A text-only element has no content model; it is keyed by itself, with one entry
        	// mapping its own name to its ExpandedName.
        	if( com.tibco.xml.schema.SmSupport.isTextOnlyContent(scopeType) ){
        		final String innerLocalPartName=((com.tibco.xml.schema.SmElement)scopeParticleTerm).getName();
        		final String innerURI=((com.tibco.xml.schema.SmElement)scopeParticleTerm).getNamespace();
        		HashMap map_Child2ExpandedName = new HashMap();
        		map_Child2ExpandedName.put(innerLocalPartName, ExpandedName.makeName(innerURI,innerLocalPartName));
        		map.put( scopeParticleTerm, map_Child2ExpandedName );
        		return;
        	}
        	inputModelGroup = scopeType.getContentModel();
        	// An element without a content model ends the walk here, so its attributes are not
        	// recorded either.
        	if( inputModelGroup == null ) return;
        	else{
        		inputAttributeGroup = scopeType.getAttributeModel();
        	}
        }else if( scopeParticleTerm instanceof com.tibco.xml.schema.SmModelGroup ){
        	inputModelGroup = (com.tibco.xml.schema.SmModelGroup)scopeParticleTerm;
        }
        // A group already in the map has been walked before (shared type or recursive definition);
        // the element's own attributes are still recorded, because elements sharing a content
        // model may carry different attribute groups.
        if( map.containsKey(inputModelGroup) ){
        	if( scopeParticleTerm instanceof com.tibco.xml.schema.SmElement )
        		initializeModelGroupMapForAttributes( (com.tibco.xml.schema.SmElement)scopeParticleTerm, map1 );
        	return;
        }
        HashMap map_Child2ExpandedName = new HashMap();
        // The group is put into the map before its children are visited, so a recursive reference
        // back to it hits the containsKey check above and stops.
        map.put(inputModelGroup,map_Child2ExpandedName);
        for(Iterator i=inputModelGroup.getParticles();i.hasNext();){
        	SmParticle particle = (SmParticle)i.next();
        	SmParticleTerm term = particle.getTerm();
        	if( term instanceof com.tibco.xml.schema.SmElement ){
        		ExpandedName ename = term.getExpandedName();
        		map_Child2ExpandedName.put(ename.getLocalName(), ename);
        		final SmType child_scopeType = 
        			((com.tibco.xml.schema.SmElement)term).getType();
        		final boolean bChildTypeHasTextOnlyContent =
        			com.tibco.xml.schema.SmSupport.isTextOnlyContent(child_scopeType);
        		// Text-only children need no lookup map of their own, so there is nothing to
        		// recurse into.
        		if( bChildTypeHasTextOnlyContent ) continue;
        		initializeModelGroupMap(
        				(com.tibco.xml.schema.SmElement)term, 
        				map, map1 );
        	}else if( term instanceof com.tibco.xml.schema.impl.DefaultModelGroup ){
        		for(Iterator j=((com.tibco.xml.schema.impl.DefaultModelGroup)term).getParticles();j.hasNext();){
        			SmParticle child_particle = (SmParticle)j.next();
        			SmParticleTerm child_term = child_particle.getTerm();
                	if( child_term instanceof com.tibco.xml.schema.SmElement ){
                		ExpandedName ename = child_term.getExpandedName();
                		map_Child2ExpandedName.put(ename.getLocalName(), ename);
                		final SmType child_scopeType = 
                			((com.tibco.xml.schema.SmElement)child_term).getType();
                		final boolean bChildTypeHasTextOnlyContent =
                			com.tibco.xml.schema.SmSupport.isTextOnlyContent(child_scopeType);
                		if( bChildTypeHasTextOnlyContent ) continue;
                		initializeModelGroupMap(
                				(com.tibco.xml.schema.SmElement)child_term, 
                				map, map1 );
                	}
        		}
        	}
        }
        // Attributes of the scope element are recorded after its children have been walked.
        if( scopeParticleTerm instanceof com.tibco.xml.schema.SmElement )
        	initializeModelGroupMapForAttributes( (com.tibco.xml.schema.SmElement)scopeParticleTerm, map1 );

    }

    /**
     * Records one lookup per attribute group from attribute local name to ExpandedName; a group
     * already present, or an element whose type has no attribute model, adds nothing. Only
     * SmAttribute particles are recorded.
     */
    protected static void initializeModelGroupMapForAttributes( SmElement scopeElement, HashMap map ){
    	if( scopeElement == null ) return;
    	SmAttributeGroup inputAttributeGroup = scopeElement.getType().getAttributeModel();
    	if( inputAttributeGroup==null || map.containsKey(inputAttributeGroup) ) return;
    	HashMap map_Attribute2ExpandedName = new HashMap();
    	map.put(inputAttributeGroup,map_Attribute2ExpandedName);
    	for(Iterator i=inputAttributeGroup.getParticles();i.hasNext();){
        	SmParticle particle = (SmParticle)i.next();
        	SmParticleTerm term = particle.getTerm();
        	if( term instanceof com.tibco.xml.schema.SmAttribute ){
        		ExpandedName ename = term.getExpandedName();
        		map_Attribute2ExpandedName.put(ename.getLocalName(), ename);
        	}
    	}
    }
    


	/**
	 * Acquires the shared transport from the engine's resource factory, keyed by this activity's
	 * config; failure is rethrown as TransportException. For certified transports it applies the
	 * factory's task backlog limit unless that limit is -1, ignoring a TibrvException from it, and
	 * registers the transport by name with RvCmUtils.
	 */
	public void init(EventSourceContext m_context) throws ActivityException {
	    super.init(m_context);
		
		Object resource = null;
		try {
			resource = m_context.getEngineContext().getResourceInstance(NewRVResourceFactory.class.getName(), this.getConfigParms());			
			
		} catch (ActivityException e){
			throw new TransportException(e);
		}
	    this.rvdTranspport = ((TibrvTransport)resource);
	    AdvisoryUtils.addListener(this.rvdTranspport, m_context.getEngineContext());
	    if (this.rvdTranspport instanceof TibrvCmQueueTransport
	        || this.rvdTranspport instanceof TibrvCmTransport) {
	      this.bIsCertifiedTransport = true;
	      if (this.rvdTranspport instanceof TibrvCmQueueTransport)
	        if (NewRVResourceFactory.sTaskBacklogLimitInBytes != -1)
	          try {
	            ((TibrvCmQueueTransport)this.rvdTranspport).setTaskBacklogLimitInBytes(NewRVResourceFactory.sTaskBacklogLimitInBytes);
	          } catch (TibrvException err) {}
	      if ((this.rvdTranspport instanceof TibrvCmTransport)) {
	        TibrvCmTransport p = (TibrvCmTransport)this.rvdTranspport;
	        RvCmUtils.addCmTransport(p.getName(), p);
	        if (!this.registered) {
	          try {
	            RvCmUtils.registerRvCmMethods(m_context);
	          } catch (Exception e) {
	          }
	          this.registered = true;
	        }
	      }
	    }  
	    // Read once at init, so later changes to the engine property do not affect this source.
	    this.bNeeds_2X_5X_WireForat_Compatibility =
	    Engine.props.getBoolean("Config.Tibrv.XMLFormat.Compatibility", false );  
	}
	
	/**
	 * Order: stop advisories, clear active, clear doDispatch, then notify the monitor so that a
	 * dispatcher waiting while inactive wakes up, sees doDispatch false and exits; only then
	 * destroy the listener and release the transport. An exception at any step skips the steps
	 * after it and is not propagated.
	 */
	public void destroy() {
		try {
		    AdvisoryUtils.removeListener(this.rvdTranspport);
			deactivate();
			doDispatch = false;
			
			synchronized (flowControlMonitorObject) {
				flowControlMonitorObject.notify();
			}
			this.listener.destroy();
			context.getEngineContext().releaseResourceInstance(NewRVResourceFactory.class.getName(), rvdTranspport);
		} catch (Exception e) {
		
		}
	}
	
	
	/**
	 * The listener and the dispatcher thread are created only on the first activation; after a
	 * deactivate, a later activate only sets active again and wakes the dispatcher.
	 */
	public void activate() throws ActivityException {
 		if (!active) {
			try {
			    if (true) {
					Tibrv.open();
					XiNode configParms = this.getConfigParms();
					
						if (listener == null) {
							if (this.rvdTranspport instanceof TibrvCmTransport) {
								// Explicit confirmation on the certified listener means a
								// certified message is confirmed only when RVEventContext.confirm
								// is called.
								this.listener = 
									new TibrvCmListener(getTibrvQueue(), this, 
											((TibrvCmTransport)this.rvdTranspport), strSubject, null);
									((TibrvCmListener)listener).setExplicitConfirm();
							} else {
								this.listener = new TibrvListener(getTibrvQueue(), this, this.rvdTranspport, strSubject, null);
							}
							dispatch();
						}
					}

			    // active is set and notify is called inside the monitor, and the dispatcher
			    // rechecks isActive under the same monitor before waiting, so the wakeup cannot
			    // fall between its check and its wait.
			    active = true;
			    synchronized (flowControlMonitorObject) {
			    	flowControlMonitorObject.notify();
			    }
		    } catch (TibrvException te) {
		    	// A TibrvException from opening Rendezvous or creating the listener is rethrown
		    	// with code BW-TIBRV-100008 and the subject.
		    	throw new RVPluginException(te, 
		    			"BW-TIBRV-100008",
		    			strSubject);
		
		    }
	
		}
	}
	
	/**
	 * Only clears the flag: the listener stays registered, and the dispatcher stops dispatching
	 * once its current timedDispatch call returns, within about one second.
	 */
	public void deactivate() {
		if (isActive()) {
		    active = false;
		}
	}
	
    /**
     * Null when the output type resolved to neither an element nor a model group.
     */
    public SmElement getOutputClass() {
        return this.outputEnvelopeElement;
    }
    
    public SmElement getConfigClass() {
		return configClass.getTransportCfgClass(); 
	}

	public String getReplyGroup() {
		return "rv";
	}
	
	public String getConfirmGroup() {
		return "rv";
	}
	
	public boolean isActive() {
		return active;
	}
	
    /**
     * Runs on the dispatcher thread. The XML encoding setting is re-read from the config for each
     * message, and only the exact string "true" enables it. Any exception is logged with
     * BW-TIBRV-100006 and the message does not reach the engine.
     */
    public void onMsg(TibrvListener listener, TibrvMsg msg) {
    	if (context.isTracing()) {
    		context.trace("Receiving message: " + msg);
    	}

    	try {
    		XiNode configParms = getConfigParms();
    		boolean xmlEncoding = false;
            XiNode xmlEncodingNode = XiChild.getChild(configParms, XMLENCODING_EXPANDED_NAME);
            if ( xmlEncodingNode != null ){
            	String xmlEncodingString = xmlEncodingNode.getStringValue();
            	
            	if ( xmlEncodingString != null &&
            			!xmlEncodingString.equals("") &&
            			xmlEncodingString.equals("true")) {
            		xmlEncoding = true;
            	}
            }       

    		//construct the msgcontext with the msg and pass it to the process starter
            RVEventContext rvEventContext = 
                             new RVEventContext(msg, rvdTranspport, getOutputClass(), outputTypeElement, xmlEncoding);
            // The engine takes the event from here and later calls postProcess, and in raw mode
            // postPostProcessing, on this context.
            context.newEvent(null, rvEventContext);
    	} catch (Exception e) {
    		engine.logException(TraceMessageBW.build("BW-TIBRV-100006"), e);
    	}
    }
    
    /**
     * Starts exactly one dispatcher thread per non-null defdispatcher; after the TibrvException
     * path in run has cleared defdispatcher, a later call would start a new thread.
     */
    public void dispatch() {
        if (this.defdispatcher == null) {
            this.defdispatcher = new DefaultDispatcher();
            this.disp = new Thread(defdispatcher);
            this.disp.start();
        }
    }

    /**
     * Creates the queue lazily and keeps it, so the listener and the dispatcher share one queue; a
     * creation failure becomes RVPluginException BW-TIBRV-100005.
     */
    public TibrvQueue getTibrvQueue() throws RVPluginException {
        if (this.tibqueue != null)
             return this.tibqueue;
        else
            try {
                this.tibqueue = new TibrvQueue();
            } catch(TibrvException e) {
        throw new RVPluginException("BW-TIBRV-100005", e.getMessage());
            }
            return this.tibqueue;
        }
    
    /**
     * Drives the private queue: while active it calls timedDispatch with a one-second timeout, so
     * the flags are rechecked at least every second; while inactive it waits on
     * flowControlMonitorObject. The recheck of isActive and doDispatch under the monitor keeps a
     * notify sent in between from being missed.
     */
    class DefaultDispatcher implements Runnable {
    
        public DefaultDispatcher() {
        }
        
        public void run() {
        	try {
    			doDispatch = true;
				while(doDispatch) {
				    if (isActive()) {
				        TibrvQueue tmpqueue = getTibrvQueue();					        
				        tmpqueue.timedDispatch(1.00);
				    } else {
				        synchronized (flowControlMonitorObject) {
				            if (!isActive() && doDispatch) {
				                flowControlMonitorObject.wait();
				            }
				        }
					}
				}
			} catch (InterruptedException e) {
			    ;
		    } catch (TibrvException te) {
   	          defdispatcher = null;
			} catch(Exception e) {           
    	
			}           
        }    	
    }
    
	/**
	 * Serializes the node with the converter's XML encoding, then turns the text into bytes with
	 * Rendezvous' string encoding, falling back to the platform default charset if that encoding
	 * is unsupported. Returns null if serialization throws IOException.
	 */
	protected static byte[] getXiNodeByteArray(XiNode xiNode) {
		
		String output = null;
		StringWriter sw = new StringWriter();
		try {		    
			XiSerializer.serialize(xiNode, sw, 
					XSD2RVDataTypeConverter.getEncoding(), true);
		    output = sw.toString();
		    try {
		        return output.getBytes(TibrvMsg.getStringEncoding());
		    } catch (UnsupportedEncodingException uee) {
		        return output.getBytes();
		    }
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * False when the element is absent or its value cannot be cast to a boolean.
	 */
	protected static boolean isXmlEncoding(XiNode parmNode){		
		boolean		result = false;
		XiNode		b;
		if ((b = XiChild.getChild(parmNode, XMLENCODING_EXPANDED_NAME)) != null) {
			try {
				result = XiChild.getBoolean(parmNode,XMLENCODING_EXPANDED_NAME);
			} catch (XmlAtomicValueCastException e){
			}
		}
		return(result);
	}

	/**
	 * Same rules as isXmlEncoding, for the raw-object output setting.
	 */
	protected static boolean isRawRVObjectMode(XiNode parmNode){		
		boolean		result = false;
		XiNode		b;
		if ((b = XiChild.getChild(parmNode, WANTS_RAW_RV_OBJECT_FOR_OUTPUT_EXPANDED_NAME)) != null) {
			try {
				result = XiChild.getBoolean(parmNode,WANTS_RAW_RV_OBJECT_FOR_OUTPUT_EXPANDED_NAME);
			} catch (XmlAtomicValueCastException e){
			}
		}
		return(result);
	}

    /**
     * Resolves the configured type reference against the repository and process scope. A null node
     * yields null with no error. Resolver messages are collected in listForErrors; an exception
     * yields an error marker element plus a BW-TIBRV-100016 configError, both later reported by
     * getConfigErrors.
     */
    private SmParticleTerm resolveOutputType(XiNode typeRefNode, ProcessDefinitionContext procDef){
		
    	configError = null;
		listForErrors.clear();
		
    	SmParticleTerm resolvedTypeElement = null;
    	
    	if( typeRefNode == null ) return null;
    	
    	com.tibco.pe.model.TypeReference ref = new com.tibco.pe.model.TypeReference(typeRefNode);
    	// resolve the type reference if possible and get back error messages

		try{
	    	com.tibco.pe.util.TypeReferenceUtils.TypeReferenceErrorHandler errorHandler = 
	    		new com.tibco.pe.util.TypeReferenceUtils.TypeReferenceErrorHandler(){
	    	
	    			public void error(String message) { 				
	    				listForErrors.add(message);
	    			} 
	    	};
	
	    	//this does the actual type resolution against the repo
	    	resolvedTypeElement = 
	    		com.tibco.pe.util.TypeReferenceUtils.resolveAndGetErrors(ref, repoAgent, 
	    				procDef.getNamespaceMapper(),
	    				procDef.getProcessScopeProvider(),
						procDef.getProcessScopeWsNsProvider(),
	    				errorHandler);
	    	
		}catch(Exception e){
			resolvedTypeElement = com.tibco.xml.xdata.UtilitySchema.createErrorMarkerElement(e.getMessage());
        	configError =
    			ConfigErrorsHelperBW.createConfigError( "BW-TIBRV-100016",
    					e.getLocalizedMessage() );
		}
		return resolvedTypeElement;
	}    
    
    /**
     * Builds the ActivityOutput element from configClass's base type. Certified transports add
     * optional certifiedSender (string) and certifiedSequenceNumber (long). Raw mode ignores the
     * resolved type and adds a required body holding a required rawObject reference. Otherwise a
     * null type gives an envelope without body, and a resolved type is placed under an optional
     * body as described below.
     */
    private SmElement createOutputEnvelope(){
    	MutableType mutableType = null;
    	mutableType = configClass.getEventSourceOutputType(null);
    	if( this.isCertifiedTransport() ){
    		MutableSupport.addOptionalLocalElement( mutableType, "certifiedSender", XSDL.STRING );
    		MutableSupport.addOptionalLocalElement( mutableType, "certifiedSequenceNumber", XSDL.LONG );
    	}
    	if( this.useRawRVObjectMode ){
    		MutableType envelopeBodyElementType_MutableType = MutableSupport.createType((MutableSchema) mutableType.getSchema(),"body");
    		MutableSupport.addRequiredLocalElement(
    				envelopeBodyElementType_MutableType,
    				"rawObject", 
    				UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE );
    		MutableSupport.addRequiredLocalElement(
        			mutableType,
    				"body", 
        			envelopeBodyElementType_MutableType);
    		return MutableSupport.createElement((MutableSchema) mutableType.getSchema(), "ActivityOutput", mutableType);
    	}
        if( outputTypeElement == null ){
    		return MutableSupport.createElement((MutableSchema) mutableType.getSchema(), "ActivityOutput", mutableType);
        }else{
        	MutableType strangeSchema_MutableType = null;
    		if( outputTypeElement instanceof com.tibco.xml.schema.SmElement ){
    			SmType bodyType_SmType = ((com.tibco.xml.schema.SmElement)outputTypeElement).getType();
    			// Example: an element price of a simple type gives ActivityOutput/body/price,
    			// while a complex element Order gives ActivityOutput/body containing Order's
    			// children directly, because its type becomes body's type.
    			if( ( (  bodyType_SmType.getBaseType() != null )
    				  && com.tibco.xml.schema.SmSupport.isSimpleType(bodyType_SmType) ) 
    				||( (  bodyType_SmType.getValueType() != null )
    	        	  && bodyType_SmType.getValueType().equals("integer") ) ){
    				// a simple-typed output element is wrapped, under its own name, in a "body" type
    				strangeSchema_MutableType = MutableSupport.createType((MutableSchema) mutableType.getSchema(), "body");
    				final String newBodyName=outputTypeElement.getName();
    				MutableSupport.addOptionalLocalElement(
    						strangeSchema_MutableType, 
    						newBodyName,
    						bodyType_SmType);
        			MutableSupport.addOptionalLocalElement(
            			mutableType,
            			"body", 
            			(SmType)strangeSchema_MutableType);
    			}else{
    				MutableSupport.addOptionalLocalElement( mutableType, "body", bodyType_SmType );
    			}
        		return MutableSupport.createElement((MutableSchema) mutableType.getSchema(), "ActivityOutput", mutableType);
    		}else if( outputTypeElement instanceof com.tibco.xml.schema.SmModelGroup ){
    			// A model group becomes the content model of a new body type, so its particles
    			// appear directly under body.
    			strangeSchema_MutableType = MutableSupport.createType((MutableSchema) mutableType.getSchema(), "body");
    			strangeSchema_MutableType.setContentModel((SmModelGroup)outputTypeElement);
    			MutableSupport.addOptionalLocalElement(
        			mutableType,
        			"body", 
        			(SmType)strangeSchema_MutableType);
        		return MutableSupport.createElement((MutableSchema) mutableType.getSchema(), "ActivityOutput", mutableType);
    		}else{
    			// Any other kind of term leaves the source with no output class.
    			return null;
    		}
        	
        }
    }
    
    
    public static XiNode copyXiNodeWithNameAsBody( XiNode origXiNode ){
    	return copyXiNodeWithNameAsBody( origXiNode, BODY_EXPANDED_NAME );
    }
    
    
    /**
     * Moves, rather than copies, the attributes and children of origXiNode into a new element
     * named newName, so origXiNode is left empty. postProcess uses this to rename the first
     * element of the deserialized document to body.
     */
    public static XiNode copyXiNodeWithNameAsBody( XiNode origXiNode, ExpandedName newName ){
		XiFactory factory = XiFactoryFactory.newInstance();
    	XiNode result = factory.createElement( newName );
    	//now have to move all attributes and all children
    	//first copy and delete all attributes
    	copyAttributesToDestinationFromSource( result, origXiNode );
    	
    	//then copy and delete all children    	
    	for(Iterator i=origXiNode.getChildren();i.hasNext();){
    		XiNode child = (XiNode)i.next();
    		origXiNode.removeChild( child );
    		result.appendChild( child );
    	}

        return result;
    }
    
    
    /**
     * The source loses each attribute as it is moved to dest.
     */
    public static void copyAttributesToDestinationFromSource( XiNode dest, XiNode source ){
    	for(Iterator i=source.getAttributes();i.hasNext();){
    		XiNode attribNode = (XiNode)i.next();
    		source.removeAttribute( attribNode.getName() );
    		dest.setAttribute( attribNode );
    	}
    }
    
    
    /**
     * Each thread gets and reuses its own DefaultXiParser instance for parsing XML-encoded message
     * bodies in postProcess.
     */
    private static ThreadLocal parserThreadLocal = new ThreadLocal(){
    	protected Object initialValue(){
    		return new DefaultXiParser();
    	}
    };
    
    
    public boolean wantsOutputValidated(){
    	return bNeedOutputValidation;
    }
    
    
    /**
     * Combines the superclass errors with: a missing transport (BW-TIBRV-100012), a missing
     * subject (BW-TIBRV-100013), a resolution exception, and each resolver message as
     * BW-TIBRV-100016. The last two come from the most recent setConfigParms call.
     */
    public ConfigError[] getConfigErrors() {

		List errors = null;
		ConfigError[] configErrArr = super.getConfigErrors();		
		errors = ConfigErrorsHelperBW.initErrorList( configErrArr );
	    XiNode node = getConfigParms();		

		String trName = XiChild.getString(node, TRANSPORT_EXPANDED_NAME);
		if (trName == null || trName.length() <= 0)
			errors.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100012"));

		// This local reads the subject straight from the config and hides the field of the same
		// name.
		String strSubject = XiChild.getString(node, SUBJECT_EXPANDED_NAME);
		if (strSubject == null || strSubject.length() <= 0)
			errors.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100013"));

		if (configError != null) {			 
				errors.add(configError);		 		 
		 }		

		  int numErrors = listForErrors.size(); 		 
		  for(int i=0; i<numErrors; i++){		 
			  errors.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016",  
			    									(String)listForErrors.get(i)));		 
		  }	 
		
		return ConfigErrorsHelperBW.toConfigErrorArray(errors);

		}
	
	// return true if the definition specifies a certified transport
	protected boolean isCertifiedTransport()
	{
	    // Decided from the shared resource configuration rather than from rvdTranspport, because
	    // createOutputEnvelope calls this during setConfigParms, before init has acquired the
	    // transport. Any missing piece counts as not certified.
	    XiNode sharedResourceConfigParms = 
	    	getSharedResourceConfigParms( getConfigParms() );		
	    if (sharedResourceConfigParms == null)
	      return false;
	    
	    XiNode rConfigParms = XiChild.getChild(sharedResourceConfigParms, SHARED_RESOURCE_CONFIG_EXPANDED_NAME);
	    if (rConfigParms == null)
	      return false;
	    
	    String mode = 
	    	findExpertsSetting(rConfigParms);
	    return (("certified".equals(mode)) || ("certifiedQ".equals(mode)));
	}
	
	   // get the Rendezvous Transport shared resource parameters
	  protected XiNode getSharedResourceConfigParms(XiNode configParms)
	  {
		    // Registers the rvtransport XiNode factory with the repository if it is not there yet,
		    // then loads the shared resource named by the transport path. Any exception yields
		    // null, which isCertifiedTransport treats as not certified.
		    XiNode transport = XiChild.getChild(configParms, TRANSPORT_EXPANDED_NAME);
		    if (transport == null) return null;
		    String repoPath = transport.getStringValue();
		    if (repoPath == null || repoPath.length() == 0) return null;
		    try {
		      ObjectProvider repo = repoAgent.getObjectProvider();
		      if (repo.getFactory(XiNode.class, "rvtransport") == null) {
		        RVXiNodeObjectFactory f = new RVXiNodeObjectFactory();
		        repo.registerFactory("rvtransport", XiNode.class.getName(), f, false);
		      }
		      return (XiNode) repo.getObject(repoAgent.getRepoURI(repoPath), XiNode.class, false);
		    } catch (NotSupportedException err) {
		    } catch (Exception err) {
		    }
		    return null;
	 	}
	  
	  /**
	   * Normalizes the mode to reliable, certified or certifiedQ: an absent, empty or unknown
	   * value becomes reliable. Example: "certifiedQ" stays as is, "other" becomes reliable.
	   */
	  protected String findExpertsSetting(XiNode rConfigParms)
	  {
		  XiNode n = XiChild.getChild(rConfigParms, SHOW_EXPERT_SETTINGS_EXPANDED_NAME);
		  String setting = null;
		  if (n == null) {
		    setting = "reliable";
		  } else {
			  setting = n.getStringValue();
			  if ((setting == null) || (setting.equals( "" ))) {
					 setting = "reliable";
				 } else if ((!setting.equals("reliable")) && (!setting.equals("certified")) && (!setting.equals("certifiedQ"))) {
			    setting = "reliable";
			  }
		  }
		  return setting;
	  }
	  
    /**
     * Per-message state handed to the engine. It keeps the received TibrvMsg until postProcess or
     * postPostProcessing empties it, and it uses the outer source's listener, transport and
     * settings.
     */
    class RVEventContext extends EventContext {
        TibrvMsg requestMsg = null;
        SmElement outputClass = null;
        SmParticleTerm outputClassForData = null;
        boolean confirmed = false;
        TibrvTransport rvTransport = null;
        boolean bIsXmlEncodingNeeded = false;
        ExpandedName inputTermExpandedName = null;

        public RVEventContext(TibrvMsg requestMsg, TibrvTransport rvTransport, SmElement outputClass, 
        		SmParticleTerm outputClassForData, boolean bIsXmlEncodingNeeded) {
            this.requestMsg = requestMsg;
            this.rvTransport = rvTransport;
            this.outputClass = outputClass;
            this.outputClassForData = outputClassForData;
            this.bIsXmlEncodingNeeded = bIsXmlEncodingNeeded;
        }

        
        /**
         * Confirms only messages with a sequence number above 0, and only once per context. If the
         * listener is not a certified listener, the cast fails and BW-TIBRV-200002 is traced
         * instead. confirmed is set even when nothing was confirmed, so a later call only traces.
         */
        public void confirm() throws ActivityException {
            try {
                if (TibrvCmMsg.getSequence(requestMsg) > 0) {

                    if(confirmed == false) {
                        if (context.isTracing()) {
                            context.trace("confirming message: seqno=" + TibrvCmMsg.getSequence(requestMsg)); 
                        }
                        try {                            
                            ((TibrvCmListener) listener).confirmMsg(requestMsg);
                        }
                        catch (ClassCastException cce) {
                            TraceMessageBW message = TraceMessageBW.build("BW-TIBRV-200002");
                            context.trace(message);
                        }
                    }
                    else {
                        if (context.isTracing()) {
                            context.trace("not confirming message because it has already been confirmed: seqno=" + TibrvCmMsg.getSequence(requestMsg));
                        }
                    }
                }
                else {
                    if (context.isTracing()) {
                        context.trace("not confirming message because sequence number is not > 0: seqno=" + TibrvCmMsg.getSequence(requestMsg));
                    }
                }
                confirmed = true;
            } catch (TibrvException e) {
                throw new ActivityException(e.toString());
            }
        }

        
     /**
      * Sends the reply for this request. An optional reply subject in the input overrides the
      * request's reply subject. Without a body element, an empty message is sent as an
      * acknowledgement. Otherwise the body is sent either as a single TibrvXml field named "xml"
      * or converted field by field by TibrvMsgXmlContentHandler. Send failures become
      * BW-TIBRV-100009.
      */
     public void reply(XiNode replyData) throws ActivityException {
         
         // the reply subject may be overridden by the activity input

 	    XiNode inputData = replyData;
 	    XiNode rprySubject = XiChild.getChild(inputData, REPLY_SUBJECT_EXPANDED_NAME);
 	    if (rprySubject != null) {
 	    	String sRprySubject = rprySubject.getStringValue();
 	    	if (sRprySubject != null && sRprySubject.length() != 0) {
 	    	   try {
 	    		   requestMsg.setReplySubject(sRprySubject);
 	    	   } catch (TibrvException e) 
 	    	   {
 	 	       	   throw new RVPluginException(e, getConfigParms(), "BW-TIBRV-100009");
 	    	   }
 	    	}
 	    }
 	    // bFieldNames stays false when the input has no such element, and the element is removed
 	    // from the input once read.
 	    boolean bFieldNames = false;
 	    rprySubject = XiChild.getChild(inputData, WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME);
 	    if( rprySubject != null ){
 	    	bFieldNames = XiChild.getBoolean( inputData, WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME, true );
 	    	inputData.removeChild( rprySubject );
 	    }
         
         
         replyData = XiChild.getChild(inputData, BODY_EXPANDED_NAME);
         
         if( replyData == null ){
           //ack only with no data
           try {
        	   TibrvMsg msg = new TibrvMsg();
        	   
                   String replySubject = requestMsg.getReplySubject();
	        // Queue-certified transports always reply over their underlying transport. Certified
	        // transports do so only for reply subjects starting with _INBOX. All other cases reply
	        // over the configured transport itself.
	        if (rvdTranspport instanceof TibrvCmQueueTransport)
	          ((TibrvCmQueueTransport)rvdTranspport).getTransport().sendReply(msg, requestMsg);
	        else if ((rvdTranspport instanceof TibrvCmTransport) && 
	        	(replySubject != null) && replySubject.startsWith("_INBOX"))
	        	((TibrvCmTransport)rvdTranspport).getTransport().sendReply(msg, requestMsg);
	        else
	        	rvdTranspport.sendReply(msg, requestMsg);

           } catch (Exception e) {            
	       	   throw new RVPluginException(e, getConfigParms(), "BW-TIBRV-100009");
           }           
         
         }else{
             //bodyelement has data            
             byte bXml[] = null;
             TibrvMsg returnMsg = null;
             if( bIsXmlEncodingNeeded ){
            	try{
            		// In compatibility mode the body element is renamed to the name held by
            		// inputTermExpandedName before serialization; its children and attributes move
            		// to the new element.
            		if( bNeeds_2X_5X_WireForat_Compatibility ){
            			// rename the body element for the 2.x/5.x wire format
            			replyData = copyXiNodeWithNameAsBody( replyData, getInputTermExpandedName() );
            		}
            		bXml = RVEventSource.getXiNodeByteArray( replyData );
            		
            		TibrvXml rvxml = new TibrvXml(bXml);
            		returnMsg = new TibrvMsg();
            		returnMsg.add("xml", rvxml);
            	}catch(Exception e){
            		throw new RVPluginException(e,"BW-TIBRV-100002");
            	}
             }else{
            	try{
            		// SAX-serializes the body into a content handler that builds the TibrvMsg,
            		// using the XML-compliant field names setting and the process scope provider.
            		TibrvMsgXmlContentHandler h = 
            			new TibrvMsgXmlContentHandler( 
            					bFieldNames,
            					procDef.getProcessScopeProvider() );
            		replyData.serialize(h);
            		returnMsg = h.getMsg();
            	}catch(SAXException e){
            		throw new RVPluginException(e,"BW-TIBRV-100002");
            	}
            	 
             }

             try{
	        String replySubject = requestMsg.getReplySubject();
		          if (rvdTranspport instanceof TibrvCmQueueTransport)
		            ((TibrvCmQueueTransport)rvdTranspport).getTransport().sendReply(returnMsg, requestMsg);
		          else if ((rvdTranspport instanceof TibrvCmTransport) && 
			        		(replySubject != null) && replySubject.startsWith("_INBOX"))
			        	((TibrvCmTransport)rvdTranspport).getTransport().sendReply(returnMsg, requestMsg);
		          else
		        	  rvdTranspport.sendReply(returnMsg, requestMsg);
             }catch(Exception e){
       	       throw new RVPluginException(e, getConfigParms(), "BW-TIBRV-100009");
             }
         }

         return;

     }
     
        
        /**
         * Builds the process-starter output. In raw mode it uses a placeholder; otherwise it
         * parses the "xml" field (XML encoding) or deserializes the fields, using the raw
         * deserializer for the raw type and the name maps for others. A null output type gives an
         * empty document, and any exception returns null. The result goes into ActivityOutput with
         * the subjects, certified data and the first child renamed to body.
         */
        public XiNode postProcess(XiNode event) throws ActivityException {
        	XiNode xiNodeFromTibrv = null;
        	if( !useRawRVObjectMode ){
        		if( bIsXmlEncodingNeeded ){
        			try{
        				if( outputTypeElement == null ){
        					xiNodeFromTibrv = XiFactoryFactory.newInstance().createDocument();
        				}else{
        					TibrvXml rvxml = (TibrvXml)(requestMsg.getField("xml").data);
        					byte[] xmlBytes = rvxml.getBytes();
        					ByteArrayInputStream bais = new ByteArrayInputStream( xmlBytes );        	            
        					InputSource inputSource = new InputSource(bais);
        					// The bytes are decoded with the same converter encoding that
        					// getXiNodeByteArray uses when writing a reply.
        					inputSource.setEncoding( XSD2RVDataTypeConverter.getEncoding() );                     		    					
        					XiParser parser = (XiParser)parserThreadLocal.get();
        					xiNodeFromTibrv = parser.parse( inputSource );
        				}
        			}catch(Exception e){
        				e.printStackTrace();
        				return null;
        			}
        		
        		}else{
        			try{
        				if( outputTypeElement == null ){
        					xiNodeFromTibrv = XiFactoryFactory.newInstance().createDocument();        					
	        			}else if (
	        				(outputTypeElement instanceof com.tibco.xml.schema.SmElement)	        						
	        				&& (outputTypeElement.getExpandedName()!=null) &&
	        				(outputTypeElement.getExpandedName().equals(RAW_TIBRV_EXPANDED_NAME))
	        			) {
	        				xiNodeFromTibrv = RVDeSerializer.deSerializeRaw(requestMsg);
        				}else if( ( outputTypeElement instanceof com.tibco.xml.schema.SmElement )
        		    		|| ( outputTypeElement instanceof com.tibco.xml.schema.SmModelGroup ) 
        		    		) 
        		    	{
	        				xiNodeFromTibrv = RVDeSerializer.deSerialize(
	   		        		   	   		mapModelGroup2Name_ExpandedName,
	   		        		   	   		mapModelGroup2Name_ExpandedName_ForAttributes,
	   		        		   	   		outputClassForData,
	   		        		   	   		requestMsg, 
	   		        		   	   		bNeedOutputFiltration, bNeedXMLCompliantFieldNames );
        				}
        			}catch(Exception e){
        				e.printStackTrace();
        				
        				return null;
        			}
				}
                
        	    // Works on a copy, from which the body is later moved out by
        	    // copyXiNodeWithNameAsBody.
        	    xiNodeFromTibrv = xiNodeFromTibrv.copy();
        	}else{
        	    xiNodeFromTibrv = getXiNodeForRawRVObject().copy();
        	}
        	XiFactory factory = XiFactoryFactory.newInstance();
        	XiNode processed_data = factory.createDocument();
        	XiNode theInputNode = factory.createElement(ACTIVITY_OUTPUT_EXPANDED_NAME);
        	        	    
        	String sendSubject = requestMsg.getSendSubject();
        	// Send and reply subjects are added only when they are non-empty.
        	if (sendSubject != null && !sendSubject.equals(""))
        	{
        	  XiNode sendSubjectContent = factory.createElement(TibRvDataConstants.SEND_SUBJECT_EXPANDED_NAME);
        	  sendSubjectContent.setStringValue(sendSubject);
        	  theInputNode.appendChild(sendSubjectContent);
        	}
        	    
        	String replySubject = requestMsg.getReplySubject();
        	if (replySubject != null && !replySubject.equals(""))
        	{
        	  XiNode replySubjectContent = factory.createElement(REPLY_SUBJECT_EXPANDED_NAME);
        	  replySubjectContent.setStringValue(replySubject);
        	  theInputNode.appendChild(replySubjectContent);
        	}
        	// Certified data is read from the message; the sender is added only when present, and
        	// a TibrvException only traces BW-TIBRV-200001 and omits both values.
        	if (RVEventSource.this.bIsCertifiedTransport) {
              try {
                String certifiedSender = TibrvCmMsg.getSender(this.requestMsg);
                long certifiedSequence = (TibrvCmMsg.getSequence(this.requestMsg));
                if (certifiedSender != null) {
                  XiChild.appendString(theInputNode, CERTIFIEDSENDER_EXPANDED_NAME, certifiedSender);
                }
                XiChild.appendLong(theInputNode, CERTIFIEDSEQUENCENUMBER_EXPANDED_NAME, certifiedSequence);
              }catch(TibrvException except){
                  if (context.isTracing()) {                             
                      TraceMessageBW message = TraceMessageBW.build("BW-TIBRV-200001", except.getLocalizedMessage(), getName());
                      context.trace(message);
                  }
                } //catch
        	}
        	      
        	// Both encodings yield a document whose first child holds the body; it is renamed to
        	// body and appended last, and an empty document leaves the output without a body.
        	if ( bIsXmlEncodingNeeded ){
            XiNode inputBodyChild = xiNodeFromTibrv.getFirstChild();
            if (inputBodyChild != null) {
            	
                // wrap the result in <ActvivityOutput><body/></ActivityOutput>
                XiNode inputBodyElement = null;
                
                  inputBodyElement = copyXiNodeWithNameAsBody( inputBodyChild );
            	
                theInputNode.appendChild(inputBodyElement);
                
            }
        	} else {
            XiNode theInputNodeChild = xiNodeFromTibrv.getFirstChild();
            if( theInputNodeChild != null ){
	              XiNode inputBodyElement = copyXiNodeWithNameAsBody( theInputNodeChild );
	              theInputNode.appendChild(inputBodyElement);
            }
        	}
                
        	    
            processed_data.appendChild(theInputNode);

            // Fields are removed once converted; in raw mode they are kept because
            // postPostProcessing still needs the message bytes.
            if( !useRawRVObjectMode ) this.flushReceivedMsg();

            	    
        	return processed_data;
        }
        
        /**
         * Only in raw mode: checks the serialized message bytes into the process context and
         * stores the returned handle string in body/rawObject, then empties the message. Other
         * modes return the event unchanged; a TibrvException returns null.
         */
        public XiNode postPostProcessing(XiNode event, ProcessContext procContext) throws ActivityException {
        	if( !useRawRVObjectMode )
        		return event;
        	XiNode bodyElement = 
        		XiChild.getChild( XiChild.getFirstChild(event), 
        				TibRvDataConstants.BODY_EXPANDED_NAME );
        	try{
        		String handleOrObjectLocalName = 
                    procContext.checkinObject( requestMsg.getAsBytes() );
        		XiChild.setString( bodyElement, 
        				RAWOBJECTLOCALNAME_EXPANDED_NAME,
        				handleOrObjectLocalName );
        		this.flushReceivedMsg();
        		return event;
        	}catch(TibrvException e){
        		return null;
        	}        	
        	
        }
        


	  // removes all fields from the received message once its data has been processed
	  protected void flushReceivedMsg(){
		  if (requestMsg != null) {
			  int numFields = requestMsg.getNumFields();
			  Vector rfieldNames = new Vector();
			  for (int i = 0; i < numFields; i++) {
				  TibrvMsgField fld = null;
				  try {
					  fld =  requestMsg.getFieldByIndex(i);
				  } catch (TibrvException e) {
					  continue;
				  }
				  rfieldNames.add(fld.name);
			  }
			  for(int i = 0; i < rfieldNames.size(); i++) {
				  String nN = (String) rfieldNames.get(i);
				  requestMsg.removeField(nN);
			  }
		  }
	  }	  
	  
	  protected void setInputTermExpandedName( final ExpandedName in ){
		  inputTermExpandedName = in;
	  }

	  protected ExpandedName getInputTermExpandedName(){
		  return inputTermExpandedName;
	  }


	  /**
	   * Creates a document with the deserializer's base holder element containing an empty
	   * rawObject element. postProcess renames the holder to body, giving the body/rawObject shape
	   * of the raw-mode envelope, which postPostProcessing then fills with the handle.
	   */
	  protected XiNode getXiNodeForRawRVObject(){
		  final XiFactory factory = XiFactoryFactory.newInstance();
		  XiNode result = factory.createDocument();
		  XiNode resultBaseHolder = factory.createElement(RVDeSerializer.BASEHOLDER_EXPANDED_NAME);
		  result.appendChild( resultBaseHolder );
		  resultBaseHolder.appendChild( factory.createElement(RAWOBJECTLOCALNAME_EXPANDED_NAME) );
		  return result;
	  }
      
    }
    
}
