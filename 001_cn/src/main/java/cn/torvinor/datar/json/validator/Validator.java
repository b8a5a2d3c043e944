package cn.torvinor.datar.json.validator;

import cn.torvinor.datar.exception.ValidationException;

/**
 * validator interface definition, providing two ability, 
 * one is to validate keys and values which are included in JSON, 
 * another is to escape some reseved words
 */
public interface Validator {
	/**
	 * Returns the key to use, which the next validator in a chain receives.
	 */
	public String validateKey(String key) throws ValidationException;
	/**
	 * Returns the value to use; null is allowed and passed on to the next validator.
	 */
	public Object validateValue(Object value) throws ValidationException;
}
