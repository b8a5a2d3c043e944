/*
 * The XML declaration node, holding version, encoding and standalone as strings that XmlFactory
 * sets directly. It prints only the fields that are not null, in the fixed order version,
 * encoding, standalone. All type checks are false except isHeader, so element and text logic
 * elsewhere does not treat it as content. toFormatString only adds a tab indent before the same
 * text.
 */
package cn.torvinor.datar.xml.model;

import cn.torvinor.datar.util.Strings;

/**
 * 文件头模型，仅允许有一个，且存在于{@link XmlDocument}中，由于文档的字符编码
 * 要求是文档头部，所以文档头一般是放至最前面的 {@link XmlHeader#version}标识该文档的版本
 */
public final class XmlHeader extends XmlNode {
	private static final long serialVersionUID = -7339562778198207409L;
	/**
	 * 版本
	 */
	String version;
	/**
	 * 编码
	 */
	String encoding;
	/**
	 * 是否独立
	 */
	String standalone;
	
	XmlHeader(){
		
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	public String getStandalone() {
		return standalone;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("<?xml ");
		// Each field written is followed by a space, so version "1.0" alone gives "<?xml
		// version="1.0" ?>", and all null fields give "<?xml ?>".
		if(version != null) {
			b.append("version=\"").append(version).append("\" ");
		}
		if(encoding != null) {
			b.append("encoding=\"").append(encoding).append("\" ");
		}
		if(standalone != null) {
			b.append("standalone=\"").append(standalone).append("\" ");
		}
		b.append("?>");
		return b.toString();
	}
	
	@Override
	public String toFormatString(int depth, String newLineFeed, boolean newLineForTexts) {
		return new StringBuilder(String.valueOf(Strings.tabs(depth))).append(toString()).toString();
	}
	
	@Override
	public boolean isDocument() {
		return false;
	}
	
	@Override
	public boolean isElement() {
		return false;
	}
	
	@Override
	public boolean isAttribute() {
		return false;
	}
	
	@Override
	public boolean isText() {
		return false;
	}
	
	@Override
	public boolean isPureText() {
		return false;
	}

	@Override
	public boolean isCdata() {
		return false;
	}

	@Override
	public boolean isComment() {
		return false;
	}

	@Override
	public boolean isHeader() {
		return true;
	}

	@Override
	public boolean isNameNode() {
		return false;
	}
}
