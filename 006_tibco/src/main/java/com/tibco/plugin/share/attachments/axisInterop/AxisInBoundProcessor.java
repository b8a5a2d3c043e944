/*
 * A SOAP processor that rewrites each body block through AxisInboundAttachmentHandler, which moves
 * a cid: href attribute into a child href element. It converts requests on the service side and
 * responses on the non-service side, then hands the message to the base class. Each block is
 * streamed as SAX events through a new filter into a new element. The converted blocks then
 * replace the originals inside the message's own block list.
 */
package com.tibco.plugin.share.attachments.axisInterop;

import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.SoapProcessorBase;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.spin.soap.processors.filters.XMLFilterBase;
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

public class AxisInBoundProcessor extends SoapProcessorBase
{
	@Override
	protected boolean processRequest(MessageContext msg) throws SoapProcessingException {
		// Only service-side requests are converted.
		if ( msg.isService() && msg.isService() )
		{
			convertBodyBlocks(msg);
		}
		return super.processRequest(msg);
	}

	@Override
	protected boolean processResponse(MessageContext msg) throws SoapProcessingException
	{
		// Only responses on the non-service side are converted.
		if ( !msg.isService() && !msg.isService() )
		{
			convertBodyBlocks(msg);
		}
		return super.processResponse(msg);
		
	}
    
	/**
	 * Builds the converted blocks in a separate list, then empties and refills the message's list,
	 * so the list is not changed while it is being read and the block order stays the same.
	 */
	private void convertBodyBlocks(MessageContext msg) {
		List newList = new ArrayList();
		List blocks = msg.getSoapMessage().getSoapBodyBlocks();
		int size  = blocks.size();
		for( int i = 0; i < size; i++) {
			XmlElement e = (XmlElement) blocks.get(i);
			XmlCursor c = e.getXmlCursor();
			// Returns null if streaming fails, and the original block is then kept as it is.
			XiNode newNode = toXiNode(c); 
		    XmlElement newElement = newNode != null ? new XinXmlElement(newNode) : e;
		    newList.add(newElement);
		}
		blocks.removeAll(blocks);
		blocks.addAll(newList);
	}
    
    public ExpandedName getName() 
    {
        return ExpandedName.makeName("AxisInBoundProcessor");
    }
    
    /**
     * Streams the cursor through a new AxisInboundAttachmentHandler into an empty element and
     * returns the tree it built; on any exception it prints the stack trace and returns null.
     */
    private static XiNode toXiNode(XmlCursor cursor) 
    {
		XmlElement el = XmlElementHelper.createXmlElement();
		SAXContent2XmlEmitter emitter = new SAXContent2XmlEmitter(el.getXmlEmitter());
		XMLFilterBase filter = new AxisInboundAttachmentHandler();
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
