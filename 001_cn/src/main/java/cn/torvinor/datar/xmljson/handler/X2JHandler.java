/*
 * Builds a JSON tree from XML parse callbacks. A stack starts with one container object; each
 * startElement pushes a new object, attributes, text and CDATA become entries of the object on
 * top, and endElement pops that object and attaches it to the one below under the element's tag
 * key. appendToParent merges a repeated key into an array. getJSONDocument returns whatever is on
 * top of the stack. Names and character data go through a ValidatorChain, and a count of open
 * elements rejects a second root element.
 */
package cn.torvinor.datar.xmljson.handler;

import cn.torvinor.datar.exception.ValidationException;
import cn.torvinor.datar.json.factory.OrderedJSONFactory;
import cn.torvinor.datar.json.model.JSONArray;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.util.FastStack;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlChar;
import cn.torvinor.datar.xml.handler.ContentHandler;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xml.validator.ValidatorChain;

import java.util.Map;

import javax.xml.namespace.QName;

public class X2JHandler implements ContentHandler {

	protected boolean ignoredNamespace;
	protected boolean ignoredPrefix;
	/**
	 * When true, an element whose only entry is its text is stored as that bare value under the
	 * tag key instead of as an object.
	 */
	protected boolean tagAskeyforSingleText = true;
	protected boolean keepEmptyElement;
	protected boolean closedElement2null;
	protected boolean removeRoot;
	/**
	 * Text and CDATA share this key, because getCdatakey returns getTextKey.
	 */
	private String textKey = "_content_";

	protected JSONFactory jsonFactory;
	/**
	 * The bottom entry is the container pushed in the constructor. endElement never pops it, so
	 * the root element is attached to it.
	 */
	protected FastStack<JSONDocument> stack;

	private ValidatorChain validator;

	public X2JHandler() {
		this(new OrderedJSONFactory());
	}

	public X2JHandler(JSONFactory jsonFactory) {
		// A null factory falls back to the ordered factory rather than failing later on the first
		// createObject.
		if (jsonFactory == null) {
			jsonFactory = new OrderedJSONFactory();
		}
		this.jsonFactory = jsonFactory;
		stack = new FastStack<JSONDocument>();
		// The container gives the first element a parent to attach to when it closes.
		stack.push(this.jsonFactory.createObject());
		validator = new ValidatorChain();
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void version(String version) {
	}

	@Override
	public void encoding(String encoding) {
	}

	@Override
	public void standalone(String standalone) {
	}

	@Override
	public void startElement(QName name, boolean closedTag) {
		// The root check runs before the push, so a rejected second root leaves the stack
		// unchanged.
		validateUniqueRoot();
		validateLocal(name.getLocalPart());
		name = validator.validateQName(name);

		// Attributes, text and child elements that arrive before the matching endElement all land
		// in this object.
		JSONObject jo = jsonFactory.createObject();
		stack.push(jo);
	}

	private void validateLocal(String local) {
		// Character.isSpaceChar matches Unicode space, line and paragraph separators; a tab is not
		// among them. For example, the name "my tag" throws.
		for (int i = 0; i < local.length(); i++) {
			char c = local.charAt(i);
			if (Character.isSpaceChar(c)) {
				throw new ValidationException(new StringBuilder("Element name[").append(local)
						.append("] should not have space character").toString());
			}
		}
	}

	@Override
	public void attribute(QName name, String value) {
		name = validator.validateQName(name);
		value = (String) validator.validateCData(value);
		value = XmlChar.unescape(value);
		// Namespace declarations are dropped when ignoredNamespace is set. Otherwise they are
		// stored like ordinary attributes.
		if (XmlNameNode.isNamespaceName(name)) {
			if (!ignoredNamespace) {
				nsAttribute(name, value);
			}
		} else {
			JSONObject parent = (JSONObject) stack.peek();
			String key = getAttributeKey(name);
			// Attributes share the element object with child elements and text, so an attribute
			// and a child with the same key merge into one array.
			appendToParent(parent, key, jsonFactory.createValue(value));
		}
	}

	protected void nsAttribute(QName name, String value) {
		name = validator.validateQName(name);
		value = (String) validator.validateCData(value);
		value = XmlChar.unescape(value);

		JSONObject parent = (JSONObject) stack.peek();
		String key = getAttributeKey(name);
		appendToParent(parent, key, jsonFactory.createValue(value));
	}

	@Override
	public void text(String content) {
		content = (String) validator.validateCData(content);
		content = XmlChar.unescape(content);

		JSONObject parent = (JSONObject) stack.peek();
		// Several text chunks in one element become an array under the text key.
		appendToParent(parent, getTextKey(), jsonFactory.createValue(content));
	}

	@Override
	public void cdata(String content) {
		// CDATA is not unescaped, since its content is literal. Because it shares the text key,
		// mixed text and CDATA merge into one array.
		content = (String) validator.validateCData(content);

		JSONObject parent = (JSONObject) stack.peek();
		appendToParent(parent, getCdatakey(), jsonFactory.createValue(content));
	}

	@Override
	public void comment(String content) {
	}

	@Override
	public void endElement(QName name, boolean closedTag) {
		// The count drops before any early return, so once the root closes it is 0 and a following
		// startElement is rejected.
		decreaseUnclosedElementNum();
		// With removeRoot, closing the root leaves its object on top of the container, so
		// getJSONDocument returns the root's content without its tag.
		if (removeRoot && stack.size() <= 2) {
			return;
		}
		if (stack.size() <= 1) {
			return;
		}
		JSONObject jo = (JSONObject) stack.pop();
		JSONObject parent = (JSONObject) stack.peek();
		int size = jo.size();
		String key = getTagKey(name);
		// For example, an empty a element gives "a": "" by default, "a": {} with keepEmptyElement,
		// and "a": null with closedElement2null. keepEmptyElement wins if both are set.
		if (size == 0) {
			if (keepEmptyElement) {
				appendToParent(parent, key, jo);
			} else if (closedElement2null) {
				appendToParent(parent, key, jsonFactory.createValue(null));
			} else {
				appendToParent(parent, key, jsonFactory.createValue(""));
			}
		} else if (size == 1) {
			Map.Entry<String, JSONDocument> entry = (Map.Entry) jo.entryIterator().next();
			if (getTextKey().equals(entry.getKey()) && tagAskeyforSingleText) {
				appendToParent(parent, key, entry.getValue());
			} else {
				appendToParent(parent, key, jo);
			}
		} else {
			appendToParent(parent, key, jo);
		}
	}

	@Override
	public void endDocument() {
	}

	protected void appendToParent(JSONObject parent, String key, JSONDocument value) {
		appendToParent(parent, key, value, true);
	}

	/**
	 * The first value is stored plainly. The second replaces it with the array [first, second],
	 * and later ones are appended. If the stored value is already an array, such as a text array
	 * passed up by endElement, the new value joins it rather than nesting. With allowDuplicated
	 * false, the first value is kept and later ones are dropped.
	 */
	protected void appendToParent(JSONObject parent, String key, JSONDocument value, boolean allowDuplicated) {
		JSONDocument sibling = parent.getValue(key);
		if (sibling == null) {
			jsonFactory.objectEntry(parent, key, value);
		} else {
			if (!allowDuplicated) {
				return;
			}
			if (JSONArray.class.isInstance(sibling)) {
				JSONArray ja = (JSONArray) sibling;
				jsonFactory.arrayValue(ja, value);
			} else {
				JSONArray ja = jsonFactory.createArray();
				jsonFactory.arrayValue(ja, sibling, value);
				jsonFactory.objectEntry(parent, key, ja);
			}
		}
	}

	public boolean isIgnoredNamespace() {
		return ignoredNamespace;
	}

	public void setIgnoredNamespace(boolean ignoredNamespace) {
		this.ignoredNamespace = ignoredNamespace;
	}

	public boolean isIgnoredPrefix() {
		return ignoredPrefix;
	}

	public void setIgnoredPrefix(boolean ignoredPrefix) {
		// The prefix is ignored only if ignoredNamespace is already true, so set that first.
		// Otherwise true is stored as false.
		ignoredPrefix = ignoredPrefix && ignoredNamespace;
		this.ignoredPrefix = ignoredPrefix;
	}

	public boolean isTagAskeyforSingleText() {
		return tagAskeyforSingleText;
	}

	public void setTagAskeyforSingleText(boolean tagAskeyforSingleText) {
		this.tagAskeyforSingleText = tagAskeyforSingleText;
	}

	public boolean isKeepEmptyElement() {
		return keepEmptyElement;
	}

	public void setKeepEmptyElement(boolean keepEmptyElement) {
		this.keepEmptyElement = keepEmptyElement;
	}

	public JSONFactory getJSONFactory() {
		return jsonFactory;
	}

	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	/**
	 * For example, prefix ns and local item give "ns:item" unless prefixes are ignored.
	 */
	public String getTagKey(QName name) {
		if (ignoredPrefix) {
			return name.getLocalPart();
		} else {
			if (Strings.isEmpty(name.getPrefix())) {
				return name.getLocalPart();
			} else {
				return new StringBuilder(name.getPrefix()).append(":").append(name.getLocalPart()).toString();
			}
		}
	}

	public String getAttributeKey(QName name) {
		if (ignoredPrefix) {
			return name.getLocalPart();
		} else {
			return XmlNameNode.getName(name);
		}
	}

	public String getNamespaceKey(QName name) {
		return getAttributeKey(name);
	}

	public String getTextKey() {
		return textKey;
	}

	public String getCdatakey() {
		return getTextKey();
	}

	public ValidatorChain getValidator() {
		return validator;
	}

	/**
	 * After a complete parse this is the container holding the root under its key. During parsing
	 * it is the open element's object.
	 */
	public JSONDocument getJSONDocument() {
		return stack.peek();
	}

	public boolean isRemoveRoot() {
		return removeRoot;
	}

	public void setRemoveRoot(boolean removeRoot) {
		this.removeRoot = removeRoot;
	}

	public boolean isClosedElement2null() {
		return closedElement2null;
	}

	public void setClosedElement2null(boolean closedElement2null) {
		// When keepEmptyElement is already true, the call is ignored. endElement would check
		// keepEmptyElement first in any case.
		if (keepEmptyElement) {
			return;
		}
		this.closedElement2null = closedElement2null;
	}

	private boolean firstElement = true;
	private int unclosedElementNum = 0;

	protected void increaseUnclosedElementNum() {
		unclosedElementNum++;
	}

	protected void decreaseUnclosedElementNum() {
		unclosedElementNum--;
	}

	protected int getCurrentUnclosedElementNum() {
		return unclosedElementNum;
	}

	/**
	 * Only the first call skips the check. Later calls need at least one element still open. For
	 * example, a start a, end a, start b sequence throws at b because the count has fallen back to
	 * 0.
	 */
	protected void validateUniqueRoot() throws ValidationException {
		if (firstElement) {
			firstElement = false;
		} else if (getCurrentUnclosedElementNum() <= 0) {
			throw new ValidationException("Illegal xml with mutiple root element!");
		}
		increaseUnclosedElementNum();
	}
}
