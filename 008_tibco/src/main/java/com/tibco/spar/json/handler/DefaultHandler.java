package com.tibco.spar.json.handler;

import cn.torvinor.datar.exception.FactoryException;
import cn.torvinor.datar.json.handler.ContentHandler;

import com.tibco.spar.exception.ContentException;
import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.json.model.JSONArray;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.json.model.JSONSimpleValue;
import com.tibco.spar.json.model.JSONValue;
import com.tibco.spar.util.FastStack;

/**
 * Builds a JDocument from the JSON parser's events. Texts are kept as read, still JSON-escaped.
 */
public class DefaultHandler implements ContentHandler {

	/**
	 * Containers currently open; the top is where new values attach.
	 */
	private FastStack<JSONValue> stack = new FastStack<JSONValue>();

	private String key;

	private JDocument doc;

	@Override
	public void startDocument() {
		// Fresh state per document, so one handler can serve several parses in turn.
		stack = new FastStack<JSONValue>();
		key = null;
		doc = null;
	}

	@Override
	public void startObject(boolean inArray) {
		JSONObject jo = new JSONObject();
		// Attached before pushed, so the new container goes into its parent, not into itself.
		attach(jo);
		stack.push(jo);
	}

	@Override
	public void key(String key) {
		// Held until the next value attaches, which uses and clears it.
		this.key = key;
	}

	@Override
	public void startArray(boolean inArray) {
		JSONArray ja = new JSONArray();
		attach(ja);
		stack.push(ja);
	}

	@Override
	public void value(String value, boolean isText, boolean inArray) {
		attach(new JSONSimpleValue(value, isText));
	}

	@Override
	public void endArray(boolean inArray) {
		// Only pops; the container was attached when it started.
		stack.pop();
	}

	@Override
	public void endObject(boolean inArray) {
		stack.pop();
	}

	/**
	 * Hands the end of the input to endJDocument; a ContentException from there leaves as
	 * FactoryException, which the parser reports.
	 */
	@Override
	public void endDocument() {
		try {
			endJDocument();
		} catch (ContentException e) {
			throw new FactoryException(e);
		}
	}

	/**
	 * Called once the whole document has been read; subclasses work on getDocument() here.
	 */
	public void endJDocument() throws ContentException {
	}

	/**
	 * The first value read becomes the document; later ones go into the open container.
	 */
	private void attach(JSONValue value) {
		// A null top means the stack is empty, so the value is at top level.
		JSONValue parent = stack.peek();
		if (parent == null) {
			// Only the first top-level value is kept; any later one is ignored.
			if (doc == null) {
				doc = value;
			}
		} else if (JSONArray.class.isInstance(parent)) {
			((JSONArray) parent).value(value);
		} else if (key != null) {
			((JSONObject) parent).entry(key, value);
			// Cleared so each key is used by one value only.
			key = null;
		}
	}

	/**
	 * Returns the document read, or null if the input held none.
	 */
	public JDocument getDocument() {
		return doc;
	}
}
