package com.tibco.plugin.tibrv;

import com.tibco.tibrv.TibrvDate;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvIPAddr;
import com.tibco.tibrv.TibrvIPPort;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns a received Rendezvous message into XML: a document whose one element (the base holder)
 * holds the message's fields, either as the elements of the configured output term, or in the raw
 * form (field, name, id, simple or msg) that TibrvMsgXmlContentHandler reads back.
 */
public class RVDeSerializer {

	/** The element that holds the fields; the callers rename it to body. */
	public static final ExpandedName BASEHOLDER_EXPANDED_NAME = ExpandedName.makeName("baseHolder");

	/**
	 * The message in the raw form: one field element per field with its name, its id when it has
	 * one, and its value as simple text or, for a nested message, as msg.
	 */
	public static XiNode deSerializeRaw(TibrvMsg msg) throws TibrvException {
		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode doc = factory.createDocument();
		// The document has exactly one element, the holder, and the raw message sits inside it.
		XiNode holder = doc.appendChild(factory.createElement(BASEHOLDER_EXPANDED_NAME));
		XiNode rawMsg = holder.appendChild(factory.createElement(TibrvMsgXmlContentHandler.RAWMSG_EXPANDED_NAME));
		appendRawFields(factory, rawMsg, msg);
		return doc;
	}

	private static void appendRawFields(XiFactory factory, XiNode parent, TibrvMsg msg) throws TibrvException {
		// Fields appear in the message's index order.
		for (int i = 0; i < msg.getNumFields(); i++) {
			TibrvMsgField f = msg.getFieldByIndex(i);
			XiNode field = parent.appendChild(factory.createElement(TibrvMsgXmlContentHandler.FIELD_EXPANDED_NAME));
			// A field without a name gets no name element. An id of 0 means no id, so no id
			// element is written.
			if (f.name != null) {
				field.appendChild(factory.createElement(TibrvMsgXmlContentHandler.NAME_EXPANDED_NAME)).setStringValue(f.name);
			}
			if (f.id != 0) {
				field.appendChild(factory.createElement(TibrvMsgXmlContentHandler.ID_EXPANDED_NAME)).setStringValue(String.valueOf(f.id));
			}
			// Nested messages recurse, so the XML is as deep as the message.
			if (f.data instanceof TibrvMsg) {
				XiNode nested = field.appendChild(factory.createElement(TibrvMsgXmlContentHandler.MSG_EXPANDED_NAME));
				appendRawFields(factory, nested, (TibrvMsg) f.data);
			} else {
				field.appendChild(factory.createElement(TibrvMsgXmlContentHandler.SIMPLE_EXPANDED_NAME)).setStringValue(text(f.data));
			}
		}
	}

	/**
	 * The message as the fields of the output term: each field becomes the element of its name (an
	 * array field one element per item, a nested message an element holding its fields), each "@"
	 * field an attribute. With filtering on, fields the term does not declare are left out.
	 *
	 * @param groupNames the term's model groups, each to a map of its children's local names to their expanded names
	 * @param attributeNames the same for the attribute groups
	 * @param xmlCompliantNames whether the field names are kept as they are (names are used as they are here)
	 */
	public static XiNode deSerialize(Map groupNames, Map attributeNames, SmParticleTerm term, TibrvMsg msg,
			boolean filter, boolean xmlCompliantNames) throws TibrvException {
		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode doc = factory.createDocument();
		XiNode holder = doc.appendChild(factory.createElement(BASEHOLDER_EXPANDED_NAME));
		// A simple output element declares no children. Its only field is the one named like the
		// element.
		if (term instanceof SmElement && isSimple(((SmElement) term).getType())) {
			// a simple output element arrives as the field of its own name
			Map<String, SmElement> only = new HashMap<>();
			only.put(term.getName(), (SmElement) term);
			appendFields(factory, holder, msg, only, filter);
		} else {
			appendFields(factory, holder, msg, children(term), filter);
		}
		return doc;
	}

	private static void appendFields(XiFactory factory, XiNode parent, TibrvMsg msg, Map<String, SmElement> declared,
			boolean filter) throws TibrvException {
		for (int i = 0; i < msg.getNumFields(); i++) {
			TibrvMsgField f = msg.getFieldByIndex(i);
			// Unnamed fields have no element name here and are dropped. Only the raw form keeps
			// them.
			if (f.name == null) {
				continue;
			}
			// For example, "@type" becomes attribute "type" of the parent. This happens even with
			// filtering on, and a repeated name keeps the last value.
			if (f.name.startsWith("@")) {
				parent.setAttributeStringValue(ExpandedName.makeName(f.name.substring(1)), text(f.data));
				continue;
			}
			SmElement decl = declared.get(f.name);
			// With filtering off, an undeclared field keeps its own name without a namespace. Its
			// nested fields are then checked against an empty map.
			if (decl == null && filter) {
				continue;
			}
			// A declared field takes the schema's expanded name, including its namespace.
			ExpandedName name = decl != null ? decl.getExpandedName() : ExpandedName.makeName(f.name);
			// An array field gives one element per item under the same name. For example,
			// int[]{1,2} gives two elements, "1" and "2".
			for (Object item : items(f.data)) {
				XiNode element = parent.appendChild(factory.createElement(name));
				if (item instanceof TibrvMsg) {
					appendFields(factory, element, (TibrvMsg) item, decl == null ? new HashMap<>() : children(decl), filter);
				} else {
					element.setStringValue(text(item));
				}
			}
		}
	}

	/** An array field's items; any other value alone. */
	private static List<Object> items(Object data) {
		List<Object> items = new ArrayList<>();
		// A byte[] stays a single value and is written as base64. A null value is one item,
		// written as "null".
		if (data != null && data.getClass().isArray() && !(data instanceof byte[])) {
			for (int i = 0; i < Array.getLength(data); i++) {
				items.add(Array.get(data, i));
			}
		} else {
			items.add(data);
		}
		return items;
	}

	/** The elements a term's content declares, by local name. */
	private static Map<String, SmElement> children(SmParticleTerm term) {
		// A term that is neither an element nor a model group gives an empty map. With filtering
		// on, that drops every named field.
		Map<String, SmElement> children = new HashMap<>();
		if (term instanceof SmElement) {
			SmType type = ((SmElement) term).getType();
			if (type != null && type.getContentModel() != null) {
				collect(type.getContentModel(), children);
			}
		} else if (term instanceof SmModelGroup) {
			collect((SmModelGroup) term, children);
		}
		return children;
	}

	private static void collect(SmModelGroup group, Map<String, SmElement> children) {
		// Nested model groups are flattened. Of two elements with the same local name, the later
		// one wins.
		for (Iterator i = group.getParticles(); i.hasNext();) {
			SmParticleTerm t = ((SmParticle) i.next()).getTerm();
			if (t instanceof SmElement) {
				children.put(t.getName(), (SmElement) t);
			} else if (t instanceof SmModelGroup) {
				collect((SmModelGroup) t, children);
			}
		}
	}

	private static boolean isSimple(SmType type) {
		// A missing type counts as simple, like a type without a content model.
		return type == null || type.getContentModel() == null;
	}

	/** A field value as XML Schema writes it. */
	private static String text(Object data) {
		if (data instanceof byte[]) {
			// Bytes are written as base64, the text form of xs:base64Binary.
			return Base64.getEncoder().encodeToString((byte[]) data);
		}
		if (data instanceof TibrvXml) {
			// The XML field's bytes are read as UTF-8.
			return new String(((TibrvXml) data).getBytes(), StandardCharsets.UTF_8);
		}
		if (data instanceof TibrvDate) {
			// ISO-8601 in UTC with a "Z" suffix, the xs:dateTime form.
			return ((TibrvDate) data).getAsDate().toInstant().toString();
		}
		if (data instanceof TibrvIPAddr) {
			return ((TibrvIPAddr) data).getAsString();
		}
		if (data instanceof TibrvIPPort) {
			// The port is written as a plain decimal number.
			return String.valueOf(((TibrvIPPort) data).getAsInt());
		}
		return String.valueOf(data);
	}
}
