/*
 * Builds a JSONDocument tree from parser events. A stack holds the open objects and arrays. Each
 * new object, array or value is attached to the top of the stack: appended if that is an array, or
 * stored under the pending key if it is an object. Containers are then pushed so later events fill
 * them. The JSONFactory creates the nodes and chooses the container types.
 */
package cn.torvinor.datar.json.handler;

import cn.torvinor.datar.json.factory.OrderedJSONFactory;
import cn.torvinor.datar.json.model.JSONArray;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.json.model.JSONValue;
import cn.torvinor.datar.util.FastStack;

/**
 * JSON文件处理器
 */
public class JSONHandler implements ContentHandler {
    protected JSONFactory jsonFactory;
    /**
     * The bottom element is the root and stays on the stack so getDocument can return it.
     */
    private FastStack<JSONDocument> stack;
    /**
     * Set by the last key event and cleared once a node is stored under it, so each key is used
     * only once.
     */
    private String key;

    public JSONHandler() {
        this(new OrderedJSONFactory());
    }

    public JSONHandler(JSONFactory jsonFactory) {
        if (jsonFactory == null) {
            jsonFactory = new OrderedJSONFactory();
        }
        this.jsonFactory = jsonFactory;
        stack = new FastStack<JSONDocument>();
    }
    
    @Override
    public void startDocument() {
    }

    @Override
    public void startObject(boolean inArray) {
        // When the top is neither an array nor an object, as for the first container, nothing is
        // attached and the new node is just pushed, becoming the root.
        JSONDocument parent = stack.peek();
        JSONObject jo = jsonFactory.createObject();
        if (JSONArray.class.isInstance(parent)) {
            jsonFactory.arrayValue((JSONArray) parent, new JSONDocument[]{jo});
        } else if (JSONObject.class.isInstance(parent) && key != null) {
            jsonFactory.objectEntry((JSONObject) parent, key, jo);
            key = null;
        }
        stack.push(jo);
    }

    @Override
    public void key(String key) {
        this.key = key;
    }

    @Override
    public void startArray(boolean inArray) {
        JSONDocument parent = stack.peek();

        JSONArray ja = jsonFactory.createArray();
        if (JSONArray.class.isInstance(parent)) {
            jsonFactory.arrayValue((JSONArray) parent, new JSONDocument[]{ja});
        } else if (JSONObject.class.isInstance(parent) && key != null) {
            jsonFactory.objectEntry((JSONObject) parent, key, ja);
            key = null;
        }
        stack.push(ja);
    }


    @Override
    public void value(String value, boolean isText, boolean inArray) {
        // Values are attached but never pushed; under an object with no pending key the value is
        // not stored.
        JSONDocument parent = stack.peek();

        JSONValue jv = jsonFactory.createValue(value, isText);
        if (JSONArray.class.isInstance(parent)) {
            jsonFactory.arrayValue((JSONArray) parent, new JSONDocument[]{jv});
        } else if (JSONObject.class.isInstance(parent) && key != null) {
            jsonFactory.objectEntry((JSONObject) parent, key, jv);
            key = null;
        }
    }


    @Override
    public void endArray(boolean inArray) {
        // Pops only while more than one element remains, so for {"a":[1]} the array is popped but
        // the root object stays.
        if (stack.size() > 1) {
            stack.pop();
        }
    }

    @Override
    public void endObject(boolean inArray) {
        if (stack.size() > 1) {
            stack.pop();
        }
    }


    @Override
    public void endDocument() {
    }


    /**
     * After parsing, the root of the tree.
     */
    public JSONDocument getDocument() {
        return stack.peek();
    }

    public JSONFactory getJSONFactory() {
        return this.jsonFactory;
    }

}
