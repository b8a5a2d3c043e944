package cn.torvinor.datar.json.model;

import cn.torvinor.datar.exception.FactoryException;
import cn.torvinor.datar.exception.ValidationException;
import cn.torvinor.datar.json.validator.ValidatorChain;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * JSON document factory definition, using factory pattern to create JSON 
 * document, and provide default validator. Further content is delegated by 
 * implementation.
 */
public abstract class JSONFactory {

	/**
	 * One chain per factory, shared by every object, array and value it creates.
	 */
	private ValidatorChain	validator	= new ValidatorChain();

	public abstract Map<String, JSONDocument> createObjectContainer();
	public abstract Collection<JSONDocument> createArrayContainer();
	
	/**
	 * create a JSON Object with which you can organize key and values
	 * this method use an override abstract method 
	 * 'createObjectContainer' to wrapp and initialize JSON object
	 * 
	 * @return a JSON Object
	 */
	public JSONObject createObject(){
		JSONObject jo = new JSONObject();
		jo.entries=createObjectContainer();
		return jo;
	}
	/**
	 * create a JSON Array 
	 * this method use an override abstract method 
	 * 'createArrayContainer' to wrapp and initialize JSON array
	 * @return a JSON Array
	 */
	public JSONArray createArray() {
		JSONArray ja = new JSONArray();
		ja.values = createArrayContainer();
		return ja;
	}
	/**
	 * create a JSON primary value
	 * @param value value you want to include, validator will transform it into 
	 * JSON supported
	 * @return JSON vlaue which can be default as a JSON string
	 */
	public JSONValue createValue(Object value) {
		return createValue(value, true);
	}
	/**
	 * create a JSON primary value
	 * @param value value you want to include, validator will transform it into 
	 * JSON supported
	 * @param stringValue JSON value is defaultly a string, or rendered as JSON 
	 * type, like number or boolean
	 * @return JSON vlaue
	 */
	public JSONValue createValue(Object value, boolean stringValue) {
		// A null left by the validators becomes the bare literal null, never quoted, whatever
		// stringValue asked for.
		try {
			value = validator.validateValue(value);
			if (value == null) {
				value = "null";
				stringValue = false;
			}
		} catch (ValidationException e) {
			// Validation failures leave as the unchecked FactoryException, so callers need not
			// declare ValidationException.
			throw new FactoryException(e);
		}
		JSONValue jv = new JSONValue();
		jv.value = value;
		jv.isText = stringValue;
		return jv;
	}
	/**
	 * The key goes through the validator chain before use, so a null key is stored as "null" and
	 * an empty key fails as FactoryException.
	 */
	public void objectEntry(JSONObject object,String key, JSONDocument value) {
		try {
			key = validator.validateKey(key);
			if(key==null){
				key = "null";
			}
		} catch (ValidationException e) {
			throw new FactoryException(e);
		}
		// Parent is set before the put, and a key already present is replaced, leaving the old
		// child's parent pointing here.
		value.parent=object;
		object.entries.put(key, value);
	}
	public void objectEntry(JSONObject object,String key, Object value) {
		JSONValue jv = createValue(value);
		objectEntry(object, key, jv);
	}

	public void objectEntry(JSONObject object,String key, Object value,
			boolean stringValue) {
		JSONValue jv = createValue(value, stringValue);
		objectEntry(object, key, jv);
	}

	/**
	 * Entries are copied as given, with no key validation and no parent set; an empty or null map
	 * changes nothing.
	 */
	public void objectEntries(JSONObject object,Map<String, JSONDocument> entries) {
		if (entries == null || entries.size() == 0) {
			return;
		} 
		object.entries.putAll(entries);
	}

	public void arrayValue(JSONArray array,JSONDocument ... value) {
		if (value == null || value.length == 0) {
			return;
		}
		for (JSONDocument v : value) {
			v.parent=array;
			array.values.add(v);
		}
	}

	/**
	 * Each element becomes a text value, so numbers and booleans come out quoted; use the
	 * three-argument form for unquoted output.
	 */
	public void arrayValue(JSONArray array,Object ... value) {
		if (value == null || value.length == 0) {
			return;
		}
		for (Object v : value) {
			JSONValue jv = createValue(v);
			arrayValue(array,jv);
		}
	}

	public void arrayValue(JSONArray array,Object value, boolean stringValue) {
		JSONValue jv = createValue(value, stringValue);
		arrayValue(array,jv);
	}

	/**
	 * Unlike arrayValue, values are added unvalidated and their parent is not set.
	 */
	public void arrayValues(JSONArray array,List<JSONDocument> values) {
		if (values == null || values.size() == 0) {
			return;
		}
		array.values.addAll(values);
	}

	public ValidatorChain getValidator() {
		return validator;
	}
}
