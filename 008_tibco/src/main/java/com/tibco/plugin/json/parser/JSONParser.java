/*
 * Converts a JSON string to an XML string by streaming it through a JSON parser into a handler
 * that builds an XML document. Every convenience overload ends in the six-argument parse, filling
 * in defaults: root "JSON" unless given, plain rather than Badgerfish mapping, non-strict,
 * unformatted output and special signs ignored. Any failure is rethrown wrapped in a "Parsing
 * error!" message.
 */
package com.tibco.plugin.json.parser;

import cn.torvinor.datar.xml.model.XmlDocument;
import cn.torvinor.datar.xmljson.handler.J2XBFHandler;
import cn.torvinor.datar.xmljson.handler.J2XHandler;

import com.tibco.plugin.json.JSONPluginConstants;
import com.tibco.spar.state.StateContext;
import com.tibco.spar.util.LogUtils;

import java.io.StringReader;

/*
 * 实现 JSON2XML 的 parser.
 * 未指定时将json的root元素名称默认定成"JSON"
 */
public class JSONParser implements JSONPluginConstants {

	/**
	 * Private, so instances come only from newInstance.
	 */
	private JSONParser() {

	}

	public static JSONParser newInstance() {
		return new JSONParser();
	}

	public String parse(String json) throws Exception {
		return parse(json, "JSON");
	}

	public String parse(String json, boolean withFormat, boolean ignoreSpecialSign) throws Exception {
		return parse(json, "JSON", false, false, withFormat, ignoreSpecialSign);
	}

	public String parse(String json, boolean withFormat) throws Exception {
		return parse(json, "JSON", false, false, withFormat, true);
	}

	public String parse(String json, String jsonRoot) throws Exception {
		return parse(json, jsonRoot, false, false, false, true);
	}

	public String parse(String json, String jsonRoot, boolean badgerfish, boolean strict) throws Exception {
		return parse(json, jsonRoot, badgerfish, strict, false, true);
	}

	public String parse(String json, String jsonRoot, boolean badgerfish, boolean strict, boolean ignoreSpecialSign) throws Exception {
		return parse(json, jsonRoot, badgerfish, strict, false, ignoreSpecialSign);
	}

	/*
	 * 将JSON字符串转换成XML
	 * @param json 被转换的json字符串
	 * @param jsonRoot 转换后的xml 根元素名称
	 * @param badgerfish 是否按照 Badgerfish 转换
	 * @param strict 如果按照 Badgerfish 转换是否严格转换
	 * @param withFormat 转换后结果是否进行格式化
	 * @param ignoreSpecialSign 忽略特殊符号
	 * @return 返回转换后的xml
	 * @throws Exception 所有异常
	 * 
	 * **/
	public String parse(String json, String jsonRoot, boolean badgerfish, boolean strict, boolean withFormat, boolean ignoreSpecialSign) throws Exception {

		StateContext ctx = null;
		try {
			J2XHandler handler = null;
			if (badgerfish) {
				// The Badgerfish handler is a J2XHandler subtype, so its strict flag is set
				// through a cast before the shared settings below.
				handler = new J2XBFHandler();
				((J2XBFHandler) handler).setStrictBadgerfish(strict);
			} else {
				handler = new J2XHandler();
			}

			handler.setCloseEmptyElement(false);
			handler.setJsonRoot(jsonRoot);
			// Invalid characters are replaced only when ignoreSpecialSign is false; the default
			// true passes setReplaceInvalid(false).
			handler.getXmlFactory().getValidator().getDefaultValidator().setReplaceInvalid(ignoreSpecialSign == false);

			cn.torvinor.datar.json.JSONParser parser = cn.torvinor.datar.json.JSONParser.newInstance();
			// The handler builds the document as the parser feeds it, so getXmlDocument is read
			// only after parse returns.
			parser.parse(new StringReader(json), handler);

			XmlDocument xdoc = handler.getXmlDocument();

			if (withFormat) {
				return xdoc.toFormatString(0);
			} else {
				return xdoc.toString();
			}

		} catch (Exception e) {
			if (ctx == null) {

				// The caught exception stays as the cause, and its message is embedded in
				// brackets.
				throw new Exception("Parsing error!" + "Msg[" + e.getMessage() + "]", e);
			} else {

				throw new Exception(LogUtils.formatErrorInfo("Parsing error!" + "Msg[" + e.getMessage() + "]", ctx), e);
			}

		}
	}

}
