/*
 * Runs a key or value through the built-in DefaultValidator first and then through each added
 * validator in insertion order, every step receiving the previous step's output.
 */
package cn.torvinor.datar.json.validator;

import cn.torvinor.datar.exception.ValidationException;

import java.util.LinkedList;
import java.util.List;

/**
 * validator chain implementation
 * used to include a default validator and many customized validators 
 */
public class ValidatorChain implements Validator {

	private DefaultValidator	validator	= new DefaultValidator();
	private List<Validator>		validators	= new LinkedList<Validator>();

	@Override
	public String validateKey(String key) throws ValidationException {
		key = validator.validateKey(key);
		for (Validator validator : validators) {
			key = validator.validateKey(key);
		}
		return key;
	}

	@Override
	public Object validateValue(Object value) throws ValidationException {
		value = validator.validateValue(value);
		// A ValidationException from any step ends the chain; a later validator may receive null
		// because the default validator returns null for null values when keepNull is set.
		for (Validator validator : validators) {
			value = validator.validateValue(value);
		}
		return value;
	}

	public DefaultValidator getDefaultValidator(){
		return this.validator;
	}

	public void addValidator(Validator validator) {
		this.validators.add(validator);
	}
	public void removeValidator(Validator validator) {
		this.validators.remove(validator);
	}

	/**
	 * Removes only added validators; the default one still runs first.
	 */
	public void clearValidators() {
		this.validators.clear();
	}
}
