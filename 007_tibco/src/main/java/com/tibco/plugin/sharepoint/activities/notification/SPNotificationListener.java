/*
 * Turns JMS text messages about one SharePoint list into XML event nodes and hands each one to the
 * event source context. onMessage reads the NotificationType setting from the configuration node,
 * drops any message that isValidMessage rejects, and then branches. For "EventHandler" messages it
 * parses the XML body with dom4j and rebuilds it as a SharePointEventHandler tree. For
 * "RefreshData" messages it splits the delimited text into a RefreshedListInfo tree. The list id,
 * field list and accepted operation names given to the constructor are shared by every message
 * this listener receives.
 */
package com.tibco.plugin.sharepoint.activities.notification;

import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.plugin.sharepoint.constants.UIProperties;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.StringReader;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SPNotificationListener implements MessageListener, UIProperties, MessageCode {


	/**
	 * Reads the text of the configuration child element with the given name, for example
	 * "NotificationType".
	 */
	protected String getFormFieldValueAsString(String fieldProperty)
	{
	    return XiChild.getString(configParms, ExpandedName.makeName(fieldProperty));
	}
	
    private EventSourceContext context = null;
    
    /**
     * Each field's name becomes one child of ListItemData and is looked up under the same name in
     * the incoming XML.
     */
    private List<SPField> spFields = null;
    
    private XiNode configParms;
    
    /**
     * Used only as a plain substring test on the raw message text, so the id can appear anywhere
     * in the body.
     */
    private String listId;
    
    /**
     * Event type names accepted for EventHandler messages; each one is wrapped in EventType tags
     * before matching.
     */
    String[] operationNames = null;



	public SPNotificationListener( EventSourceContext context,  List<SPField> spFields, XiNode configParms,String listId,String[] names) throws JMSException
	{
	        this.context = context;
	        this.spFields = spFields;
	        this.configParms = configParms;
	        this.listId = listId;
	        this.operationNames = names;

	}

	/**
	 * Returns null for null or empty input instead of throwing. Output elements are added in this
	 * order: the common children, then the first non-deleted child, then the list item data
	 * container with one child per configured field. The event type is taken from the Event
	 * element's child named by the first common name.
	 */
	public XiNode parseOutPut4EventHandlerDynamically(String xmlStr) throws DocumentException
	{
		if( xmlStr == null || "".equalsIgnoreCase(xmlStr.toString())) return null;

		XiFactory xiFactory = XiFactoryFactory.newInstance();

		XiNode output = XiFactoryFactory.newInstance().createDocument();
		XiNode outputNode = xiFactory.createElement(ExpandedName.makeName("SharePointEventHandler"));

		Document document = parseXmlText(xmlStr);
		Element rootElement = document.getRootElement();
		Element eventElement = rootElement.element("Event");

		// append common child nodes
	    for(int i = 0; i < SP_EVENT_HANDLER_SCHEMA_COMMON_CHILD_NODE_NAMES.length; i++)
	    {
	        appendNewNodeToParent(xiFactory, outputNode, eventElement,
	        		SP_EVENT_HANDLER_SCHEMA_COMMON_CHILD_NODE_NAMES[i], true);
	    }

		// get the event type
	    String eventType = selectTextFromXMLElement(eventElement,
	    		SP_EVENT_HANDLER_SCHEMA_COMMON_CHILD_NODE_NAMES[0]);

	    // Only "ItemDeleted", compared without regard to case, skips the item data. Other types
	    // such as "ItemDeleting" still get it.
	    if(!"ItemDeleted".equalsIgnoreCase(eventType)) {

		    // append the first child node used for non-deleted events
	        appendNewNodeToParent(xiFactory, outputNode, eventElement,
	        		SP_EVENT_HANDLER_SCHEMA_CHILD_NODE_NAMES_4_NON_DELETED[0], true);

	        // append the list item data node and one child per field
	        XiNode listItemDataNode = appendNewNodeToParent(xiFactory, outputNode, eventElement,
	        		SP_EVENT_HANDLER_SCHEMA_CHILD_NODE_NAMES_4_NON_DELETED[1], false);

            // The leading "//" makes this search the whole document, not just the Event element.
            Element listItemDataElement = (Element) eventElement.selectSingleNode("//ListItemData");
            for(SPField tempSPListField : spFields) {
            	// A field missing from the message still gets an element, holding an empty string.
            	appendNewNodeToParent(xiFactory, listItemDataNode, listItemDataElement,
            			tempSPListField.getName(), true);
            }
	    }

        output.appendChild(outputNode);
        return output;
	}

	// Parses the message text without resolving external entities or DTDs.
	private static Document parseXmlText(String xmlStr) throws DocumentException
	{
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(xmlStr));
	}
	
	private String escapeForXML(String message )
	{
		if(message == null)
			return null;
		return message;
	}


    public void onMessage(Message msg)
    {
        // Messages that are not TextMessage are ignored without logging.
        if (msg instanceof TextMessage)
        {
            TextMessage message = (TextMessage)msg;
            String notificationType = getFormFieldValueAsString("NotificationType");
            String jmsMessageText = null;
            String jmsid ;

            try {
            	jmsMessageText = message.getText();
            } catch (JMSException e) {
                LogUtil.errorTrace("Can't get the Jms message text "+e.getMessage());
                return;
            }
            
            // A failure to read the message id is not fatal; an empty id is used in the log lines
            // instead.
            try {
            	jmsid = message.getJMSMessageID();
            } catch (Throwable t) {
            	jmsid = "";
            }
            
            // Filtering happens before any parsing, so rejected messages cost only substring
            // scans.
            if(! isValidMessage(jmsid,notificationType , jmsMessageText))
            	return ;
            
            XiNode messageNode = null;
            
            try {
	            // Any other notification type leaves messageNode null.
	            if( "EventHandler".equalsIgnoreCase(notificationType))
	            {
	            	LogUtil.trace("BW-SharePoint-131018",jmsid,jmsMessageText);
	            	
	            	
	            	messageNode = parseOutPut4EventHandlerDynamically(escapeForXML(jmsMessageText));
	            }
	            else if("RefreshData".equalsIgnoreCase(notificationType))
	            {
	            	// Only the logged copy has its delimiters made readable; the original text is
	            	// what gets parsed.
	            	LogUtil.trace("BW-SharePoint-131018",jmsid,
	            			jmsMessageText.replaceAll("@@"," | ").replaceAll("##", " ")
	            	); 
	            	
	            	messageNode = parseOutput4RefreshData(jmsMessageText);
	            }
            }catch (DocumentException e) {
            	LogUtil.trace("BW-SharePoint-131016",e,jmsid);
            }

            if( ( context == null||
        		messageNode == null) && ( context == null||
        	    messageNode == null))
            	LogUtil.trace("BW-SharePoint-131016","context is " + context + " messageNode=" + messageNode);
            
            
            context.newEvent(messageNode,null);

        }
    }

    
    

    /**
     * Rejects empty text and text that does not contain the list id. For EventHandler it also
     * needs one accepted name inside EventType tags. For example, operationNames {"ItemAdded"}
     * matches a body containing "<EventType>ItemAdded</EventType>". The match is case-sensitive
     * and exact, so extra spaces inside the tag fail it. All other notification types pass once
     * the list id is found.
     */
    public boolean isValidMessage( String jmsid  , String notificationType, String message ) {
		
		if(message == null || message.length() == 0 )
			return false; 
		
		if(message.indexOf(listId)== -1)
			return false;
		
		
		if( "EventHandler".equalsIgnoreCase(notificationType)) {
			
			for( int n = 0; n < operationNames.length; n ++ )
			{
				String opn = operationNames[n];
				opn = "<EventType>"+opn + "</" + "EventType>" ;
				if( message.indexOf( opn )!=-1	)
				{
					LogUtil.trace("BW-SharePoint-131007",jmsid,listId,notificationType,operationNames[n]);
					return true;
				}
			}
			
			// Nothing is logged when no operation name matches.
			return false;
			
			
		}
		
		LogUtil.trace("BW-SharePoint-131007",jmsid,listId,notificationType,"");
		return true;
		
	
	}

	/** 
     * Builds the RefreshedListInfo output from a refresh message whose parts are
     * separated by "@@TIBCO##". Returns null if the text is not a refresh command
     * or does not contain one part per output child node after the command.
     *  
     * @param jmsMessageText the JMS message text
     * @return the output document, or null
     */
    private XiNode parseOutput4RefreshData(String jmsMessageText) {
		
    	if( jmsMessageText == null
    	|| "".equalsIgnoreCase(jmsMessageText.toString())) return null;
        
        // The prefix test is case-sensitive. The command prefix itself becomes element 0 of the
        // split and is skipped when building the output.
        if(! jmsMessageText.startsWith("Tibco.SharePoint.FreshData.Command")) return null;
        
        String[] emsMessage = jmsMessageText.split("@@TIBCO##");
        // The split must give exactly one more part than there are output names. For example,
        // three names need four parts: the command plus three values. Java's split drops trailing
        // empty strings, so a message ending with an empty value fails this check.
        if(emsMessage == null
    	|| emsMessage.length != SP_RPCC_OUTPUT_SCHEMA_CHILD_NODE_NAMES.length + 1)
        	return null;
        
        // build output
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode output = XiFactoryFactory.newInstance().createDocument();
        
        XiNode outputNode = xiFactory.createElement(ExpandedName.makeName("RefreshedListInfo"));
        
        for( int i = 0; i < SP_RPCC_OUTPUT_SCHEMA_CHILD_NODE_NAMES.length; i++)
        {
            XiNode tempXiNode = xiFactory.createElement(ExpandedName.makeName(
            		SP_RPCC_OUTPUT_SCHEMA_CHILD_NODE_NAMES[i]));
            // The part at i+1 goes to child i, which skips the command part.
            tempXiNode.setStringValue(emsMessage[i+1]);
            
            outputNode.appendChild(tempXiNode);
        }

        output.appendChild(outputNode);

        return output;
	}
	
	

	/**
	 * Runs a dom4j XPath relative to the element and returns its full text. A null element, a null
	 * name or no match gives an empty string, never null.
	 */
	public String selectTextFromXMLElement(Element ele, String name)
    {
    	String textValue = "";
    	if(((ele) == null) || ((name) == null))return textValue;
    	
    	Object obj=(Object)(ele).selectSingleNode(name);
    	
        if(null!=obj)
        {
        	Element tmpEle = (Element)obj;
        	textValue = tmpEle.getStringValue();
        }
        	
        return textValue;
    }
    
    /**
     * Returns the new node so callers can add children to it, as is done for the list item data
     * container.
     */
    private XiNode appendNewNodeToParent(XiFactory xiFactory, XiNode parentNode,
    		Element sourceElement, String childNodeName, boolean includeChildNodeValue)
    {
        XiNode tempXiNode = xiFactory.createElement(ExpandedName.makeName(childNodeName));
        if(includeChildNodeValue == true)
        	tempXiNode.setStringValue(selectTextFromXMLElement(sourceElement, childNodeName));

        parentNode.appendChild(tempXiNode);
        
        return tempXiNode;
    }

}
