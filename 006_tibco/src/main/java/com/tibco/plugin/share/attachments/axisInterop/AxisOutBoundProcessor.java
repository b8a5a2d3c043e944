/*
 * A SOAP processor that rewrites each body block through AxisOutboundAttachmentHandler, which
 * folds a child href element holding a cid: reference back into an href attribute on its parent.
 * It converts requests on the non-service side and responses on the service side, the opposite of
 * AxisInBoundProcessor. It then passes the message on to the base class.
 */
package com.tibco.plugin.share.attachments.axisInterop;

import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.SoapProcessorBase;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.spin.soap.processors.filters.XMLFilterBase;
import com.tibco.spin.utils.Policy;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.processor.SAXContent2XmlEmitter;
import com.tibco.xml.processor.XmlCursor2SAXContent;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.XmlElementHelper;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.util.ArrayList;
import java.util.List;

public class AxisOutBoundProcessor extends SoapProcessorBase 
{
	@Override
	protected boolean processRequest(MessageContext msg) throws SoapProcessingException {
		// Only requests on the non-service side are converted.
		if ( ! msg.isService() )
		{
			convertBodyBlocks(msg);
		}
		else if ( msg.isService() )
		{
		}
		return super.processRequest(msg);
	}
	
	@Override
	protected boolean processResponse(MessageContext msg) throws SoapProcessingException
	{
		// Only service-side responses are converted.
		if ( msg.isService() )
		{
			convertBodyBlocks(msg);
		}
		else if ( !msg.isService() )
		{
			if ( Policy.isSet("com.tibco.plugin.soap.axis.attachment.inbound"))
			{
			}
		}
		return super.processResponse(msg);
		
	}
    
	/**
	 * Collects the converted blocks in order, keeping a block as it was when its conversion
	 * returns null, then replaces the contents of the message's own list.
	 */
	private void convertBodyBlocks(MessageContext msg) {
		List newList = new ArrayList();
		List blocks = msg.getSoapMessage().getSoapBodyBlocks();
		int size  = blocks.size();
		for( int i = 0; i < size; i++) {
			XmlElement e = (XmlElement) blocks.get(i);
			XmlCursor c = e.getXmlCursor();
			// A failed conversion yields null; the original block is then kept.
			XiNode newNode = toXiNode(c); 
		    XmlElement newElement = newNode != null ? new XinXmlElement(newNode) : e;
		    newList.add(newElement);
		}
		blocks.removeAll(blocks);
		blocks.addAll(newList);
	}
    
    public ExpandedName getName() 
    {
        return ExpandedName.makeName("AxisOutBoundProcessor");
    }
    
    /**
     * Each call creates a new handler, because AxisOutboundAttachmentHandler buffers events in
     * instance state across callbacks.
     */
    private static XiNode toXiNode(XmlCursor cursor) 
    {
		XmlElement el = XmlElementHelper.createXmlElement();
		SAXContent2XmlEmitter emitter = new SAXContent2XmlEmitter(el.getXmlEmitter());
		XMLFilterBase filter = new AxisOutboundAttachmentHandler();
		filter.setContentHandler(emitter);

		try {
			XmlCursor2SAXContent.streamDocument(cursor, filter);
			XiNode xiNode = ((XmlCursor4XiNode)el.getXmlCursor()).getNode();
			return xiNode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
}
