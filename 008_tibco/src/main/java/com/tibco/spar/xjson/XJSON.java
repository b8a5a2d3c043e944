package com.tibco.spar.xjson;

import cn.torvinor.datar.xmljson.XMLJSON;

/**
 * Key conventions of the plain (not Badgerfish) XML/JSON conversion.
 */
public interface XJSON extends XMLJSON {
	/**
	 * The key holding an element's text when the element also has attributes or children.
	 */
	public static final String KEY_NORMAL_TEXT = DEFAULT_TEXT_JSON_KEY;
}
