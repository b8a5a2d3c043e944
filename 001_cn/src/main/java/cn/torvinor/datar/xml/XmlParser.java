/*
 * Parses XML character by character and reports what it finds through SAX-like ContentHandler
 * callbacks, or builds an XmlDocument through an XmlHandler. A BackableReader cuts the input at
 * the delimiters < > ! ? = /, and a recursive parse handles one nesting level per call, with
 * status marking document level, tag or element body. A NamespaceContext lives for one document
 * and is shared by all levels: xmlns attributes load into it, and it is unloaded when the
 * declaring element closes. Every error ends in error(), which throws ParserException.
 */
package cn.torvinor.datar.xml;

import cn.torvinor.datar.exception.ParserException;
import cn.torvinor.datar.log.DefaultLogger;
import cn.torvinor.datar.log.Loggable;
import cn.torvinor.datar.log.Logger;
import cn.torvinor.datar.util.BackableReader;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.handler.ContentHandler;
import cn.torvinor.datar.xml.handler.XmlHandler;
import cn.torvinor.datar.xml.model.XmlDocument;
import cn.torvinor.datar.xml.model.XmlFactory;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xml.ns.NamespaceContext;
import cn.torvinor.datar.xml.ns.QName;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementing XML lets the code use its delimiter and status constants directly; Loggable exposes
 * the logger that formats error messages.
 */
public class XmlParser implements XML, Loggable {

	private Logger logger = new DefaultLogger();

	private XmlParser() {
	}

	/**
	 * Created lazily by getInstance; all parse state lives in locals and the per-call reader and
	 * namespace context, so one instance can serve many documents.
	 */
	private static XmlParser INSTANCE;

	public static XmlParser getInstance() {
		if (INSTANCE == null) {
			synchronized (XmlParser.class) {
				if (INSTANCE == null) {
					INSTANCE = new XmlParser();
				}
			}
		}

		return INSTANCE;
	}

	public static XmlParser newInstance() {
		return new XmlParser();
	}

	public XmlDocument parse(Reader reader) throws ParserException {
		XmlHandler handler = new XmlHandler();
		parse(reader, handler);
		return handler.getDocument();
	}

	public XmlDocument parse(Reader reader, final XmlFactory xmlFactory) throws ParserException {
		XmlHandler handler = new XmlHandler(xmlFactory);
		parse(reader, handler);
		return handler.getDocument();
	}

	/**
	 * The BackableReader lets helpers push characters back for the next read; destory is reached
	 * only when parsing finishes without an exception.
	 */
	public void parse(Reader reader, ContentHandler handler) throws ParserException {

		BackableReader br = new BackableReader(reader);

		NamespaceContext nsContext = new NamespaceContext();

		parse(STATUS_XML, br, handler, nsContext);

		nsContext.destory();
	}

	/**
	 * Each call handles one element: '<' at document level or in a body recurses with STATUS_TAG,
	 * and the child returns after its end tag, a self-closing tag, a header or a comment/CDATA.
	 */
	private void parse(byte status, BackableReader br, ContentHandler handler, NamespaceContext nsContext) throws ParserException {

		try {

			if (status == STATUS_XML) {
				handler.startDocument();
			}

			String tmpTag = null;
			QName tmpName = null;
			boolean hasNSDef = false;

			// Collects body text split by '/', '?', '=' or '!', which are literal inside a body:
			// "a/b<" yields "a/" here, then token "b" joins it as "a/b".
			String temTextInBody = "";
			Map<String, String> tmpAttributes = new LinkedHashMap<String, String>();

			String token;
			char delim;
			int b;
			// Becomes true once a child has been parsed at this level; it changes how pending text
			// before the end tag is trimmed.
			boolean handledSubElement = false;

			while (true) {
				// The result runs up to and including the next delimiter; an empty result means
				// end of input, which is valid only at document level.
				token = br.read(TOKEN_DELIMS);
				if (Strings.isEmpty(token)) {
					if (status == STATUS_XML) {
						handler.endDocument();
						return;
					}
					invalidXML(br);
					return;
				}

				delim = token.charAt(token.length() - 1);
				if (token.length() > 1) {
					token = token.substring(0, token.length() - 1);
				} else {
					token = null;// ignore
				}
				switch (delim) {
				case '<':
					// Checks the character after '<' (whitespace or control is invalid), then
					// steps back so it is read again as part of the tag.
					b = br.read();
					if (b <= ' ') {
						invalidXML(br);
					}
					br.back();

					// "</" in a body reports pending text and switches to STATUS_TAG; the '/' that
					// follows is then read as the closing delimiter.
					if (status == STATUS_BODY) {
						if (b == '/') {
							if (handledSubElement) {
								if (!Strings.isEmpty(token)) {
									if (!Strings.isEmpty(temTextInBody)) {
										token = temTextInBody + token;
									}
									handler.text(token.trim());
								} else {
									if (!Strings.isEmpty(temTextInBody)) {
										handler.text(temTextInBody);
									}
								}
							} else {
								// With no child, whitespace-only text is kept untrimmed: "<a>
								// </a>" reports "  ", while " x " reports "x".
								if (token != null) {
									if (!Strings.isEmpty(temTextInBody)) {
										token = temTextInBody + token;
									}
									if ("".equals(token.trim())) {
										handler.text(token);
									} else {
										handler.text(token.trim());
									}
								} else if (!"".equals(temTextInBody)) {
									handler.text(temTextInBody.trim());
								}
							}
							status = STATUS_TAG;
						} else {
							// Any other '<' in a body reports the pending text trimmed, then
							// parses the child element recursively and continues here when it
							// returns.
							if (!Strings.isEmpty(token)) {
								if (!Strings.isEmpty(temTextInBody)) {
									token = temTextInBody + token;
								}
								handler.text(token.trim());
							} else {
								if (!Strings.isEmpty(temTextInBody)) {
									handler.text(temTextInBody.trim());
								}
							}
							parse(STATUS_TAG, br, handler, nsContext);
							handledSubElement = true;
						}
						temTextInBody = "";
					} else if (status == STATUS_XML) {
						if (b == '/') {
							invalidXML(br);
						}
						parse(STATUS_TAG, br, handler, nsContext);
						handledSubElement = true;
					} else {
						invalidXML(br);
					}
					continue;

				case '>':
					if (status != STATUS_TAG) {
						invalidXML(br);
					}

					// A null tmpTag means no '=' was seen, so the whole token is the name, with no
					// surrounding whitespace: "<a >" is rejected.
					if (tmpTag == null) {
						if (Strings.isEmpty(token) || !token.equals(token.trim())) {
							invalidXML(br);
						}
						tmpTag = token;
					}
					tmpName = nsContext.getQName(tmpTag);
					if (tmpName == null) {
						error("Invalid tag[" + tmpTag + "], no such prefix defined [{0}]", br.getCacheString());
					}
					// Attribute callbacks come after startElement; the second argument is false
					// here and true on the self-closing paths.
					handler.startElement(tmpName, false);
					handleAttributes(nsContext, tmpAttributes, br, handler);
					// Clearing the map makes the later "</name>" take the size-0 branch, which
					// checks the closing name against tmpTag.
					tmpAttributes.clear();

					status = STATUS_BODY;
					continue;

				case '/':
					if (status == STATUS_TAG) {
						// "<a/>" or "<a />": no attributes, so the name is the trimmed token, and
						// only '>' may follow the '/'.
						if (tmpTag == null) {
							if (Strings.isEmpty(token) || !">".equals(br.read('>'))) {
								invalidXML(br);
							}

							tmpTag = token.trim();
							tmpName = nsContext.getQName(tmpTag);
							if (tmpName == null) {
								error("Invalid tag[" + tmpTag + "], no such prefix defined at[{0}]", br.getCacheString());
							}

							handler.startElement(tmpName, true);

							// start element and end it
							handler.endElement(tmpName, true);

							if (hasNSDef) {
								nsContext.unloadNamespaces(tmpName);
							}
							return; // return directly
						} else {
							// Self-closing tag with attributes, e.g. '<a x="1"/>':
							// populateAttribute pushed the '/' back, so the token is empty and '>'
							// must follow.
							if (tmpAttributes.size() > 0) {
								if (!Strings.isEmpty(token) || !">".equals(br.read('>'))) {
									invalidXML(br);
								}

								tmpName = nsContext.getQName(tmpTag);
								if (tmpName == null || !XmlNameNode.getName(tmpName).equals(tmpTag)) {
									error("Invalid tag[" + tmpTag + "], no such prefix defined at[{0}]", br.getCacheString());
								}

								handler.startElement(tmpName, true);
								handleAttributes(nsContext, tmpAttributes, br, handler);
								handler.endElement(tmpName, true);

							} else {
								// End tag "</a>": the reader returns "a>", and the text before '>'
								// must equal tmpTag exactly.
								token = br.read('>');
								if (Strings.isEmpty(token) || token.charAt(token.length() - 1) != '>' || !tmpTag.equals(token.substring(0, token.length() - 1))) {
									invalidXML(br);
								}

								if (tmpName == null || !XmlNameNode.getName(tmpName).equals(tmpTag)) {
									error("Invalid tag[" + tmpTag + "], no such prefix defined at[{0}]", br.getCacheString());
								}
								handler.endElement(tmpName, false);
							}
							// hasNSDef is set only by this element's own start tag, so its
							// declarations are removed before the parent continues.
							if (hasNSDef) {
								nsContext.unloadNamespaces(tmpName);
							}

							tmpTag = null;
							tmpAttributes.clear();
							return;// return
						}
					} else if (status == STATUS_BODY) {
						if (token != null) {
							temTextInBody += token;
						}
						temTextInBody += delim;
					} else {
						invalidXML(br);
					}
					continue;

				// "<?" must be followed immediately by '?'; handleHeaders reads through "?>", and
				// the parent counts it like a finished child.
				case '?':
					if (status == STATUS_TAG) {
						if (token != null) {
							invalidXML(br);
						}
						handleHeaders(br, handler);
						return;
					} else if (status == STATUS_BODY) {
						if (token != null) {
							temTextInBody += token;
						}
						temTextInBody += delim;
					} else {
						invalidXML(br);
					}
					continue;

				// The first '=' in a tag splits off the name at the first whitespace ("a x=" gives
				// "a", so "<a=" fails); populateAttribute then reads every remaining attribute.
				case '=':
					if (status == STATUS_TAG) {

						int index = -1;
						if (Strings.isEmpty(token) || (index = indexOfWhitespace(token)) == -1) {
							invalidXML(br);
						}
						// The text before the first whitespace is the tag name; push the rest back so
						// populateAttribute reads the first attribute in full.
						tmpTag = token.substring(0, index);

						br.back(token.length() - index);

						hasNSDef = populateAttribute(br, tmpAttributes, nsContext);

					} else if (status == STATUS_BODY) {
						if (token != null) {
							temTextInBody += token;
						}
						temTextInBody += delim;
					} else {
						invalidXML(br);
					}

					continue;

				// "<!" opens a comment or a bracketed section; '!' must directly follow '<'.
				case '!':
					if (status == STATUS_TAG) {
						if (token != null) {
							invalidXML(br);
						}
						handleCDATAOrComment(br, handler);
						return;
					} else if (status == STATUS_BODY) {
						if (token != null) {
							temTextInBody += token;
						}
						temTextInBody += delim;
					} else {
						invalidXML(br);
					}

					continue;
				// Any other final character means the token did not end on a delimiter.
				default:
					invalidXML(br);
				}
			}

		} catch (ParserException e) {
			throw e;
		} catch (Exception e) {
			error(e, br);
			throw new ParserException(e);
		}
	}

	/**
	 * The LinkedHashMap keeps source order, so the callbacks follow the attributes' order; each
	 * key, xmlns ones included, must resolve through the namespace context.
	 */
	private void handleAttributes(NamespaceContext nsContext, Map<String, String> attributes, BackableReader br, ContentHandler handler) throws IOException, ParserException {
		if (attributes.size() == 0) {
			return;
		}
		for (String key : attributes.keySet()) {
			QName name = nsContext.getQName(key);
			if (name == null) {
				error("Invalid key[" + key + "], no such prefix defined [{0}]", br.getCacheString());
			}
			handler.attribute(nsContext.getQName(key), attributes.get(key));
		}
	}

	/**
	 * After "<!", a lone "[" starts a bracketed section named up to the next '['; only CDATA is
	 * reported, others are consumed silently. A '-' must be followed by another '-'.
	 */
	private void handleCDATAOrComment(BackableReader br, ContentHandler handler) throws IOException, ParserException {
		String token = br.read("[-");
		if ("[".equals(token)) {
			token = br.read("[");
			if (Strings.isEmpty(token) || token.charAt(token.length() - 1) != '[') {
				invalidXML(br);
			}

			String type = token.substring(0, token.length() - 1);
			if (!type.equals(type.trim())) {
				invalidXML(br);
			}
			boolean isCData = "CDATA".equals(token.substring(0, token.length() - 1));

			// The content still ends with "]]>", which is cut off: "<![CDATA[x<y]]>" reports
			// "x<y".
			String content = br.readEndWith("]]>");
			if (Strings.isEmpty(content) || !content.endsWith("]]>")) {
				invalidXML(br);
			}

			if (isCData) {
				handler.cdata(content.substring(0, content.length() - 3));
			}

		} else if ("-".equals(token)) {
			int b = br.read();
			if (b != '-') {
				invalidXML(br);
			}

			String content = br.readEndWith("-->");
			if (Strings.isEmpty(content) || !content.endsWith("-->")) {
				invalidXML(br);
			}
			handler.comment(content.substring(0, content.length() - 3));

		} else {
			invalidXML(br);
		}
	}

	/**
	 * Reads key="value" pairs after "<?" until "?>"; the first key carries the target name, e.g.
	 * "xml version" gives target "xml" and key "version".
	 */
	private void handleHeaders(BackableReader br, ContentHandler handler) throws IOException, ParserException {
		while (true) {
			String equal = br.read("=?");
			if (Strings.isEmpty(equal)) {
				invalidXML(br);
			}

			char eq = equal.charAt(equal.length() - 1);
			if (eq == '?') {
				int b = br.read();
				if (b != '>') {
					invalidXML(br);
				}
				return;
			} else if (eq != '=') {
				invalidXML(br);
			}

			String key = equal.substring(0, equal.length() - 1).trim();
			int index = key.indexOf(' ');
			if (index != -1) {
				String processingInstruction = key.substring(0, index);
				// Instructions for targets other than xml are skipped up to the next '>', without
				// callbacks.
				if (!"xml".equals(processingInstruction)) {
					String token = br.read('>');
					if (token == null) {
						invalidXML(br);
					}
					return;
				}
				key = key.substring(index).trim();
			}

			if (Strings.isEmpty(key)) {
				invalidXML(br);
			}

			String beforeVal = br.read("'\"");
			if (Strings.isEmpty(beforeVal)) {
				invalidXML(br);
			}

			char quote = beforeVal.charAt(beforeVal.length() - 1);
			if (quote != '"' && quote != '\'') {
				invalidXML(br);
			}
			String value = br.readInQuotes(quote);
			if (value == null) {
				invalidXML(br);
			}

			if ("version".equalsIgnoreCase(key)) {
				handler.version(value);
			} else if ("encoding".equalsIgnoreCase(key)) {
				handler.encoding(value);
			} else if ("standalone".equalsIgnoreCase(key)) {
				handler.standalone(value);
			} else {
				// Only version, encoding and standalone are accepted, in any case.
				invalidXML(br);
			}
		}
	}

	/**
	 * Reads quoted pairs until '/' or '>', which is pushed back for the main loop. xmlns keys are
	 * loaded at once, so the element's own prefix resolves at '>'.
	 */
	private boolean populateAttribute(BackableReader br, Map<String, String> tmpAttributes, NamespaceContext nsContext) throws IOException, ParserException {

		boolean hasNSDef = false;
		while (true) {

			String equal = br.read("=/>");
			if (Strings.isEmpty(equal)) {
				invalidXML(br);
			}

			char eq = equal.charAt(equal.length() - 1);

			if (eq == '/' || eq == '>') {
				br.back();
				return hasNSDef;
			} else if (eq != '=') {
				invalidXML(br);
			}

			String key = equal.substring(0, equal.length() - 1).trim();
			if (Strings.isEmpty(key)) {
				invalidXML(br);
			}

			String beforeVal = br.read("'\"");
			if (Strings.isEmpty(beforeVal)) {
				invalidXML(br);
			}

			char quote = beforeVal.charAt(beforeVal.length() - 1);
			if (quote != '"' && quote != '\'') {
				invalidXML(br);
			}
			String value = br.readInQuotes(quote);
			if (value == null) {
				invalidXML(br);
			}

			if (key.startsWith("xmlns")) {
				// The third argument is true only for this element's first declaration; the result
				// tells the caller to unload on close.
				nsContext.loadNamespace(key, value, !hasNSDef);
				hasNSDef = true;
			}
			// A repeated key overwrites the earlier value and keeps its first position in the map.
			tmpAttributes.put(key, value);
		}
	}

	/**
	 * Never returns normally, because error() always throws; the message includes the reader's
	 * cached text for context.
	 */
	private void invalidXML(BackableReader br) throws ParserException {
		error("Invalid XML ", br.getCacheString());
	}

	private static int indexOfWhitespace(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
				return i;
			}
		}
		return -1;
	}

	private void error(Exception e, BackableReader br) throws ParserException {
		String errorMsg = Strings.errorMessage(e);
		error(errorMsg);
	}

	/**
	 * The string returned by logger.error becomes the exception message.
	 */
	private void error(String errorMsg, String... params) throws ParserException {
		throw new ParserException(logger.error(errorMsg, params));
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

}
