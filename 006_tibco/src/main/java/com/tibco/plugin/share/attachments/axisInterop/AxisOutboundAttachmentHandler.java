/*
 * A SAX filter that turns an href child element whose text starts with cid: into an href attribute
 * on the enclosing element. Start tags and text are buffered as units rather than passed on at
 * once, because the parent's start tag can only be written after its attribute list is complete.
 * The buffer is flushed when a non-href element starts or a non-href element ends. href start and
 * end tags are never forwarded. The buffer lives in the instance, so each document needs its own
 * handler.
 */
package com.tibco.plugin.share.attachments.axisInterop;

import com.tibco.sax.AttributesImpl;
import com.tibco.spin.soap.processors.filters.XMLFilterBase;
import com.tibco.xml.data.cursor.XmlCursor;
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
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AxisOutboundAttachmentHandler extends XMLFilterBase {
	/**
	 * Pending events in arrival order, each one a CharactersUnit or a StartElementUnit;
	 * appendUnits replays and clears them.
	 */
	private List units = new ArrayList();
	/**
	 * A buffered SAX event that replays itself to the downstream handler when the buffer is
	 * flushed.
	 */
	interface AppendAllowable {
		public void appendUnit();
	}
	
	class CharactersUnit implements AppendAllowable {
		/**
		 * The array is kept as given, without copying, together with its slice bounds.
		 */
		char[] chars;
		int start;
		int length;
		
		public CharactersUnit(char[] chars, int start, int length) {
			this.chars = chars;
			this.start = start;
			this.length = length;
		}

		public void appendUnit() {
			try {
				getContentHandler().characters(chars, start, length);
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	class StartElementUnit implements AppendAllowable{
		String uri;
		String localName;
		String qName;
		Attributes attributes;
		
		public StartElementUnit(String uri, String localName, String qName,
				Attributes attributes) {
			super();
			this.uri = uri;
			this.localName = localName;
			this.qName = qName;
			this.attributes = attributes;
		}

		/**
		 * Forwards the start tag unless it belongs to an href element, which is dropped; a
		 * SAXException is printed, not thrown.
		 */
		public void appendUnit() {
			try {
				if(!isHref())
					getContentHandler().startElement(uri, localName, qName, attributes);
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}

		private boolean isHref() {
			return "href".equalsIgnoreCase(localName);
		}
		
		/**
		 * Copies the current attributes into a new AttributesImpl and appends a CDATA attribute
		 * with no namespace or qualified name; a null list stays null.
		 */
		private void addAttribute(String name, String value) {
			if(attributes != null) {
				AttributesImpl attributesImpl = new AttributesImpl(attributes);
				attributesImpl.addAttribute(null, name, null, "CDATA", value);
				attributes = attributesImpl;
			}
		}
	}
    

	public AxisOutboundAttachmentHandler() {
		super();
	}
    
	/**
	 * For example, the events start a, start href, text cid:x1, end href, end a leave the buffer
	 * as [a with href=cid:x1, href]. At end a, the buffer is flushed: a is emitted with the
	 * attribute and href is skipped. Text under a buffered href that lacks the cid: prefix is
	 * dropped.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String chars = new String(ch, start, length);
		
		// Text inside an href element becomes an href attribute of its parent element
		StartElementUnit startElementUnit = findStartElementUnit();
		if(startElementUnit != null) {
			if(chars.startsWith("cid:")) {
				startElementUnit.addAttribute("href", chars);
			}
		} else {
			CharactersUnit unit = new CharactersUnit(ch, start, length);
			units.add(unit);
		}
    	
	}
	
	public void startElement(String namespace, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A non-href start flushes the buffer before it is itself buffered; an href start is
		// buffered without flushing, so its parent stays open to receive the attribute.
		if (!"href".equals(localName) && !units.isEmpty()) {
			appendUnits();
		}
		StartElementUnit unit = new StartElementUnit(namespace, localName, qName, attributes);
		units.add(unit);
	}
	
	public void endElement(String nameSpace, String localName, String qName)
			throws SAXException {
		// An href end is swallowed to match its dropped start tag; any other end first flushes the
		// buffer, so that pending start tags and text come before this end tag.
		if(!"href".equals(localName)) {
			appendUnits();
			System.out.println("endElement::localName = " + localName);
			super.endElement(nameSpace,localName,qName);
		}
	}
	
	/**
	 * Replays every unit in order, then clears the list.
	 */
	private void appendUnits() {
		if(!units.isEmpty()) {
			int size = units.size();
			for (int i = 0; i < size; i++) {
				AppendAllowable aa = (AppendAllowable) units.get(i);
				aa.appendUnit();
			}
			units.removeAll(units);
		}
	}

	/**
	 * Scans the buffer from the end. Once the latest buffered start element is found to be an
	 * href, it returns the next earlier StartElementUnit, which is the href element's parent. It
	 * returns null if no such pair is buffered.
	 */
	private StartElementUnit findStartElementUnit() {
		StartElementUnit unit = null;
		if(units.isEmpty()) {
			return unit;
		} 
		
		int size = units.size();
		
		boolean marked = false;
		for(int i = size - 1; i >= 0; i--) {
			Object aa = units.get(i);
			if(!marked) {
				if(aa instanceof StartElementUnit) {
					marked = ((StartElementUnit)aa).isHref();
				}
			} else {
				if(aa instanceof StartElementUnit) {
					unit = (StartElementUnit) aa;
					break;
				}
			}
		}
		return unit;
	}

	/**
	 * Parses a saved message, takes its first child, runs it through the filter and prints the
	 * serialized result.
	 */
	public static void main(String[] args) 
	{
		try {
			FileInputStream is = new FileInputStream("C:\\share\\axisinterop\\InboundAdjusted.txt");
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
	 * Drives a new handler over the cursor into an empty element, returning null after printing
	 * the stack trace on any exception.
	 */
	private static XiNode toXiNode(XmlCursor cursor) {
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
