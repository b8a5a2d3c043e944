/*
 * Contract for cleaning the names and the value, text and CDATA content of an XML document before
 * output; each method returns the possibly changed item or throws ValidationException.
 */
package cn.torvinor.datar.xml.validator;

import cn.torvinor.datar.exception.ValidationException;

import javax.xml.namespace.QName;

public interface Validator {
	QName validateQName(QName name) throws ValidationException;
	Object validateValue(Object value) throws ValidationException;
	Object validateText(Object text) throws ValidationException;
	Object validateCData(Object cdata) throws ValidationException;
}
