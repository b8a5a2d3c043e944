/*
 * Pipes each check first through its own DefaultValidator and then through every added Validator
 * in insertion order, feeding each result into the next one. The default validator is built in the
 * constructor and is tuned through getDefaultValidator. The list of added validators can change
 * between calls. An exception from any step stops the rest of the chain.
 */
package cn.torvinor.datar.xml.validator;

import cn.torvinor.datar.exception.ValidationException;

import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

public class ValidatorChain implements Validator {
	/**
	 * Runs first in every method; clearValidators and removeValidator only touch the added list,
	 * never this one.
	 */
	private DefaultValidator validator;
	/**
	 * Order of addition is the order results are piped through; a validator added twice runs
	 * twice.
	 */
	private List<Validator> validators = new LinkedList<Validator>();

	public ValidatorChain(){
		this.validator = new DefaultValidator();
	}
	
	@Override
	public QName validateQName(QName name) throws ValidationException {
		// Later validators see the default's output, so with keepNull on a null name reaches them
		// already turned into "null".
		name = this.validator.validateQName(name);
		for(final Validator validator : validators){
			name = validator.validateQName(name);
		}
		return name;
	}

	@Override
	public Object validateValue(Object value) throws ValidationException {
		value = this.validator.validateValue(value);
		for(final Validator validator : validators){
			value = validator.validateValue(value);
		}
		return value;
	}

	@Override
	public Object validateText(Object text) throws ValidationException {
		text = this.validator.validateText(text);
		for(final Validator validator : validators){
			text = validator.validateText(text);
		}
		return text;
	}

	@Override
	public Object validateCData(Object cdata) throws ValidationException {
		cdata = this.validator.validateCData(cdata);
		for(final Validator validator : validators){
			cdata = validator.validateCData(cdata);
		}
		return cdata;
	}
	
	public DefaultValidator getDefaultValidator(){
		return validator;
	}
	
	public void addValidator(Validator validator){
		this.validators.add(validator);
	}
	
	public void removeValidator(Validator validator){
		// Removes only the first entry equal to the argument.
		this.validators.remove(validator);
	}
	
	public void clearValidators(){
		this.validators.clear();
	}

}
