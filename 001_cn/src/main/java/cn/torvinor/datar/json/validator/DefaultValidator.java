package cn.torvinor.datar.json.validator;

import cn.torvinor.datar.exception.ValidationException;
import cn.torvinor.datar.json.JSONChar;
import cn.torvinor.datar.util.Strings;

/**
 * default validate definition and processing, which used to escape KEY and VALUEs
 */
public class DefaultValidator implements Validator {
	
	/**
	 * forward slash has a much more necessary to be escaped
	 */
	protected boolean forwardSlashEscaping;
	/**
	 * keep NULL object and represent it as a string 'null'
	 */
	protected boolean keepNull = true;
	
	/**
	 * validate given key, escape doubleQuote and backslash
	 * if you want to escape forward slash, set a flag 'forwardSlashEscaping' with 'true',
	 * to escape control characters, like '\r\n'
	 * 
	 * @param key given key
	 * @return a validate and escaped key
	 */
	@Override
	public String validateKey(String key) throws ValidationException {
		// With keepNull a null key becomes "null"; otherwise it fails the empty check below.
		if (key == null && keepNull) {
			return "null";
		}
		if(Strings.isEmpty(key,false)){
			throw new ValidationException("Invalid JSON KEY");
		}
		// Only escaping is applied; the key text is otherwise kept.
		return JSONChar.escape(key,forwardSlashEscaping);
	}
	
	/**
	 * validate given value, escape doubleQuote, backslash and braket
	 * if you want to escape forward slash, set a flag 'forwardSlashEscaping' with 'true',
	 * to escape control characters, like '\r\n'
	 * 
	 * @param value given value
	 * @return a validate and escaped value
	 */
	@Override
	public Object validateValue(Object value) throws ValidationException {
		// keepNull returns null so the factory renders a bare null; otherwise null turns into an
		// empty string.
		if (value == null) {
			if(keepNull){
				return null;
			}
			return "";
		}
		// Only String values are escaped; other objects pass through and print by their own
		// toString.
		if (String.class.isInstance(value)) {
			return JSONChar.escape(value.toString(),forwardSlashEscaping,json2xml);
		}
		return value;
	}
	
	public boolean isKeepNull() {
		return keepNull;
	}
	
	public void setKeepNull(boolean keepNull) {
		this.keepNull = keepNull;
	}
	
	public boolean isForwardSlashEscaping() {
		return forwardSlashEscaping;
	}
	
	public void setForwardSlashEscaping(boolean forwardSlashEscaping) {
		this.forwardSlashEscaping = forwardSlashEscaping;
	}
	
	/**
	 * 默认true
	 */
	private boolean json2xml=true;
	
	public void setjson2xml(boolean boo){
		this.json2xml=boo;
	}
	
}
