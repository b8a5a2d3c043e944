/*
 * Cleans XML names and values before they are written out. A null name, or one with an empty local
 * part, either becomes the local part "null" or raises ValidationException. Names and text go
 * through XmlChar with the replaceInvalid flag, and string values are also entity-escaped unless
 * that is turned off. Four settable flags steer every method. validateText reuses validateValue,
 * while validateCData only cleans its text and never escapes it.
 */
package cn.torvinor.datar.xml.validator;

import cn.torvinor.datar.exception.ValidationException;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlChar;

import javax.xml.namespace.QName;

public final class DefaultValidator implements Validator {
	protected boolean keepNull = true;
	protected boolean replaceInvalid = true;
	protected String placeHolder = XmlChar.DEFAULT_NAME_SPECAIL_REPLACER;
	protected boolean needEscapeXMLEntity = true;

	@Override
	public QName validateQName(QName name) throws ValidationException {
		// Only an empty local part counts as a missing name; an empty prefix or namespace is
		// accepted and cleaned like any other.
		if (name == null || Strings.isEmpty(name.getLocalPart())) {
			if (keepNull) {
				// With keepNull on, the missing name is swapped for a local part "null" with no
				// namespace or prefix, so conversion goes on instead of failing.
				return new QName("", "null", "");
			} else {
				throw new ValidationException("XML name can not be empty!");
			}
		}
		String prefix = XmlChar.validateName(name.getPrefix(), replaceInvalid, placeHolder);
		String localPart = XmlChar.validateName(name.getLocalPart(), replaceInvalid, placeHolder);
		// The namespace URI is cleaned as plain text rather than as a name, so the name
		// placeholder is never put into it.
		String ns = XmlChar.validateText(name.getNamespaceURI(), replaceInvalid);
		return new QName(ns, localPart, prefix);
	}

	@Override
	public Object validateValue(Object value) throws ValidationException {
		// With keepNull off, a null value still falls through both checks and comes back as null.
		if (value == null && keepNull) {
			return null;
		}
		// Only String values are cleaned and escaped; any other object is returned unchanged.
		if (value != null && String.class.isInstance(value)) {
			value = XmlChar.validateText(value.toString(), replaceInvalid);

			if (needEscapeXMLEntity) {
				return XmlChar.escape(value.toString());
			}
			return value;
		}
		return value;
	}

	@Override
	public Object validateText(Object text) throws ValidationException {
		return this.validateValue(text);
	}

	@Override
	public Object validateCData(Object cdata) throws ValidationException {
		// Unlike validateValue, turning keepNull off makes a null CDATA come back as an empty
		// string.
		if (cdata == null) {
			if (keepNull) {
				return null;
			} else {
				return "";
			}
		}
		if (String.class.isInstance(cdata)) {
			return XmlChar.validateText(cdata.toString(), replaceInvalid);
		}
		return cdata;
	}

	public boolean isKeepNull() {
		return keepNull;
	}

	public void setKeepNull(boolean keepNull) {
		this.keepNull = keepNull;
	}

	public boolean isReplaceInvalid() {
		return replaceInvalid;
	}

	public void setReplaceInvalid(boolean replaceInvalid) {
		this.replaceInvalid = replaceInvalid;
	}

	public String getPlaceHolder() {
		return placeHolder;
	}

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	public boolean isNeedEscapeXMLEntity() {
		return needEscapeXMLEntity;
	}

	public void setNeedEscapeXMLEntity(boolean needEscapeXMLEntity) {
		this.needEscapeXMLEntity = needEscapeXMLEntity;
	}

}
