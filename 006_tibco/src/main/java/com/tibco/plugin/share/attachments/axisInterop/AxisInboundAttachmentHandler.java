/*
 * A SAX filter that moves a cid attachment reference out of an attribute: when an element's href
 * attribute value starts with the CID prefix from CIDDetectionContentHandler, the attribute is
 * dropped and an href child holding the same value is emitted right after the start tag. All other
 * events pass through unchanged. The static toXiNode and main methods run the filter over a parsed
 * document and print the result.
 */
package com.tibco.plugin.share.attachments.axisInterop;

import com.tibco.plugin.share.soap.util.utilsForAttachment.CIDDetectionContentHandler;
import com.tibco.sax.AttributesImpl;
import com.tibco.spin.soap.processors.filters.XMLFilterBase;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.processor.SAXContent2XmlEmitter;
import com.tibco.xml.processor.XmlCursor2SAXContent;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.XmlElementHelper;

import java.io.FileInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AxisInboundAttachmentHandler extends XMLFilterBase {

	public static final String HREF = "href";
	public static final ExpandedName HREF_EXPANDED_NAME = ExpandedName.makeName(HREF);


	/**
	 * The href name is matched case-insensitively and the search stops at the first value with the
	 * cid prefix; for example, an element a with href="cid:x1" becomes an a whose first child is
	 * an href element with text cid:x1. An href attribute without the prefix leaves the element
	 * unchanged.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		boolean hasHrefAttribute = false;
		String hrefValue = null;
		int length = atts.getLength();
		if ( length > 0)
		{
			for(int i=0; i< length; i++)
			{
				String lName = atts.getLocalName(i);
				if ( lName != null && lName.equalsIgnoreCase(HREF))
				{
					String s = atts.getValue(i);
					if ( s != null && s.startsWith(CIDDetectionContentHandler.CID) )
					{
						hasHrefAttribute = true;
						hrefValue = s;
						break;
					}
				}
			}
		}
		
		if ( hasHrefAttribute )
		{
			// The start tag must go out before the href child so that the child lands inside this
			// element, ahead of the element's own children.
			super.startElement(uri, localName, qName, removeHrefAttribute(atts));
			emitHrefElement(hrefValue);
		}
		else
		{
			super.startElement(uri, localName, qName, atts);
		}
	}

	/**
	 * Removes only the first attribute whose local name is exactly href, matching
	 * case-sensitively; a list with no attributes is returned as given.
	 */
	private Attributes removeHrefAttribute(Attributes atts)
	{
		Attributes atts2 = atts;
		if( atts.getLength() >0) 
		{
			AttributesImpl newAtts = new AttributesImpl(atts);
			for(int i=0; i< atts.getLength(); i++)
			{
				if (HREF.equals(atts.getLocalName(i)))
				{
					newAtts.removeAttribute(i);
					break;
				}
			}
			atts2 = newAtts;
		}
		return atts2;
	}
	
	/**
	 * Writes straight to the downstream handler, not through this filter, and uses the value as
	 * the qName as well as the text; a SAXException is printed, not thrown.
	 */
	private void emitHrefElement(String value)
	{
		try 
		{
			Attributes atts = new AttributesImpl();
			getContentHandler().startElement(
				HREF_EXPANDED_NAME.getNamespaceURI(),
				HREF_EXPANDED_NAME.getLocalName(),
				value, atts);
			// characters needs a char array, so the value is copied into one.
			char[] c = new char[value.length()];
			value.getChars(0,value.length(), c,0);
			getContentHandler().characters(c,0,c.length);
			getContentHandler().endElement(
				HREF_EXPANDED_NAME.getNamespaceURI(),
				HREF_EXPANDED_NAME.getLocalName(),
				value);
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses a saved message, takes its first child, runs it through the filter and prints the
	 * serialized result.
	 */
	public static void main(String[] args)
	{
		try {
			FileInputStream is = new FileInputStream("C:\\share\\axisinterop\\AxisMessage.txt");
			InputSource source = new InputSource(is);
			XiNode xi = XiParserFactory.newInstance().parse(source);
			XiNode xi2 = XiChild.getFirstChild(xi);
			XmlCursor c = new XmlCursor4XiNode(xi2);
			XiNode attachedNode = toXiNode(c);
			System.out.println(XiSerializer.serialize(attachedNode));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Streams the cursor through a new filter into an empty element, and returns null after
	 * printing the stack trace if anything fails.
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
