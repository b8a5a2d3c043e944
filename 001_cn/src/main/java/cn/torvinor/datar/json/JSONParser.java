/*
 * Parses JSON text from a Reader in one pass and reports what it finds as events to a
 * ContentHandler, or builds a JSONDocument through a JSONHandler. A recursive method keeps one
 * state per nesting level: top level, object waiting for a key, entry waiting for a value, or
 * array. It reads up to the next structural character and picks the event from that character and
 * the state. An opening brace or bracket recurses, and the matching close returns. Short
 * look-ahead reads, pushed back afterwards, reject missing or trailing commas and misplaced
 * colons, and every violation throws ParserException.
 */
package cn.torvinor.datar.json;

import cn.torvinor.datar.exception.ParserException;
import cn.torvinor.datar.json.handler.ContentHandler;
import cn.torvinor.datar.json.handler.JSONHandler;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;
import cn.torvinor.datar.log.DefaultLogger;
import cn.torvinor.datar.log.Loggable;
import cn.torvinor.datar.log.Logger;
import cn.torvinor.datar.util.BackableReader;
import cn.torvinor.datar.util.Strings;

import java.io.Reader;
import java.math.BigDecimal;

/**
 * JSON解析器
 *
 */
public class JSONParser implements JSON, Loggable{

    private Logger logger = new DefaultLogger();
   
    /**
     * Shared instance, created on the first getInstance call; newInstance gives independent
     * parsers, each with its own logger.
     */
    private static JSONParser INSTANCE;

    private JSONParser() {
    }

    /**
     * Creates the shared parser on the first call, checking again under the class lock before
     * creating it.
     */
    public static JSONParser getInstance() {
        if (INSTANCE == null) {
            synchronized (JSONParser.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JSONParser();
                }
            }
        }
        return INSTANCE;
    }

    public static JSONParser newInstance() {
        return new JSONParser();
    }

    /**
     * Uses a JSONHandler with its default ordered factory; the result is the root left on the
     * handler's stack once parsing ends.
     */
    public JSONDocument parse(Reader reader) throws ParserException {
        JSONHandler handler = new JSONHandler();
        parse(reader, handler);
        return handler.getDocument();
    }

    /**
     * A null factory is replaced by an OrderedJSONFactory inside JSONHandler.
     */
    public JSONDocument parse(Reader reader, JSONFactory jsonFactory) throws ParserException {
        JSONHandler handler = new JSONHandler(jsonFactory);
        parse(reader, handler);
        return handler.getDocument();
    }

    public void parse(Reader reader, ContentHandler handler) throws ParserException {
        // The wrapper lets the look-ahead reads below push text back so the main loop reads it
        // again.
        BackableReader br = new BackableReader(reader);
        parse(STATUS_JSON, br, handler);
    }

    /**
     * Recursive core. The status of each nesting level lives in its own call, so when a nested
     * call returns, the parent's state resumes where it stopped.
     */
    private void parse(byte status,
                       BackableReader br,
                       ContentHandler handler) throws ParserException {
        // Tells the handler whether each event of this level sits directly inside an array.
        boolean inArray = STATUS_ARRAY == status;
        if (status == STATUS_JSON) {
            handler.startDocument();
        }
        try {
            while (true) { 
                // Reads up to and including the next structural character; the code takes the last
                // character as the delimiter and the rest as the bare text before it.
                String token = br.read(TOKEN_DELIMS);

                // An empty read means the input ended, which is legal only at top level, after all
                // nesting has closed.
                if (Strings.isEmpty(token)) {
                    if (status == STATUS_JSON) {
                        // end document
                        handler.endDocument();
                        return;
                    } else {
                        // input ended inside an array or object
                        invalidJSON(br);
                        return;
                    }
                }
                // get and remove the delimiter.
                char delim = token.charAt(token.length() - 1);
                // For example, a read of "12]" gives delimiter ']' and token "12", while a read of
                // "]" alone leaves the token null.
                if (token.length() > 1) {
                    token = token.substring(0, token.length() - 1);
                } else {
                    token = null;
                }

                switch (delim) {
                    case '"':
                        // invalidJSON always throws, so the rest of the branch runs only for valid
                        // input.
                        if (status == STATUS_JSON) {
                            // string outside of any object or array
                            invalidJSON(br);
                        }
                        // Bare text before an opening quote, as in 1"a", is rejected.
                        if (!Strings.isEmpty(token)) {
                            
                            invalidJSON(br);
                        }
                        // read string value
                        token = br.readInQuotes('"');
                        if (token == null) {
                            invalidJSON(br);
                        }
                        switch (status) {
                            // In object state the string is a key. An empty key is rejected. A
                            // look-ahead then checks that a colon follows and pushes it back, so
                            // the main loop handles it as the ':' case.
                            case STATUS_OBJECT:
                                // entry key,read string value to key by handler.
                                if (Strings.isEmpty(token)) {
                                    invalidJSON(br);
                                }
                                handler.key(token);
                                String front = br.read(":");
                                if(front == null || "".equals(front) || !front.contains(":")) {
                                	//非法字符串标记
                                	invalidJSON(br);
                                }
                                br.back(front.length());
                                break;
                            case STATUS_ARRAY:
                            	// After an array string, a look-ahead up to the next quote rejects
                            	// two strings separated only by whitespace, as in ["a" "b"], then
                            	// pushes the text back.
                            	handler.value(token, true, inArray);
                            	String forwardarrch = br.read("\"");
                                if(forwardarrch != null && !"".equals(forwardarrch)) {
                                	int forwardchlen = forwardarrch.length();
                                	forwardarrch = forwardarrch.trim();
                                	if(forwardarrch.startsWith("\"")) {
                                    	//非法字符串标记
                                    	invalidJSON(br);
                                	}
                                	br.back(forwardchlen);
                                }
                                break;
                            case STATUS_ENTRY:
                                // entry value,pass string value to the handler.
                                handler.value(token, true, inArray);
                                // The entry's value is used up, so the object waits for its next
                                // key.
                                status = STATUS_OBJECT;
                                String forwardch = br.read("\"");
                                if(forwardch != null && !"".equals(forwardch)) {
                                	int forwardchlen = forwardch.length();
                                	forwardch = forwardch.trim();
                                	if(forwardch.startsWith("\"")) {
                                    	//非法字符串标记
                                    	invalidJSON(br);
                                	}
                                	br.back(forwardchlen);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case ',':
                        // A comma at top level, or right after a colon as in {"a":,}, is invalid.
                        if (status == STATUS_JSON || (status == STATUS_ENTRY && token == null)) {
                            invalidJSON(br);
                        }
                        //回退检测下一个
                        String fronte = br.read("{[\"");
                        int frlength = fronte.length();
                        if(fronte == null || "".equals(fronte) || !(fronte.contains("{") || fronte.contains("[") || fronte.contains("\""))) {
                        	br.back(fronte.length());
                        	fronte = br.read("]}\"");
                        	frlength = fronte.length();
                        	if(fronte != null && !"".equals(fronte)) {
                        		fronte = fronte.trim();
                        		if(fronte.startsWith("]") || fronte.startsWith("}") || fronte.startsWith("\"")) {
                        			//非法字符串标记
                        			invalidJSON(br);
                        		}
                        	}else {
                        		//非法字符串标记
                        		invalidJSON(br);
                        	}
                        	br.back(frlength);
                        }else {
                        	br.back(fronte.length());
                        }
                        // An empty token means the value before the comma was a string, object or
                        // array and has already been reported.
                        if (Strings.isEmpty(token)) {
                            break;
                        }
                        // add value
                        token = token.trim();
                        // Bare values such as numbers, true or null are passed trimmed, with
                        // isText false.
                        handler.value(token.trim(), false, inArray);
                        // parse next entry,if current status is entry value.
                        if (status == STATUS_ENTRY) {
                            status = STATUS_OBJECT;
                        }
                        break;
                    case ':':
                        // A colon is valid only right after a key.
                        if (status != STATUS_OBJECT) {
                            invalidJSON(br);
                        }
                        status = STATUS_ENTRY;
                        //回退检测下一个
                        String frontq = br.read("\"[{}]");
                        if(frontq == null || "".equals(frontq) || !(frontq.contains("\"") || frontq.contains("{") 
                        							|| frontq.contains("[") || frontq.contains("}") 
                        							|| frontq.contains("]"))) {
                        	//非法字符串标记
                        	invalidJSON(br);
                        }
                        br.back(frontq.length());
                        break;
                    case '[':
                        // An array cannot stand where a key is expected, and bare text may not
                        // come before it.
                        if (status == STATUS_OBJECT) {
                            invalidJSON(br);
                        }
                        if (!Strings.isEmpty(token)) {
                            invalidJSON(br);
                        }
                        handler.startArray(inArray);

                        // parse array.
                        parse(STATUS_ARRAY, br, handler);

                        // If the array was an entry's value, the object now waits for its next
                        // key.
                        if (status == STATUS_ENTRY) {
                            status = STATUS_OBJECT;
                        }
                        break;
                    case ']':
                        if (status != STATUS_ARRAY) {
                            invalidJSON(br);
                        }
                        if (!Strings.isEmpty(token)) {
                            // Reports the last bare element before the bracket, such as 3 in
                            // [1,3].
                            handler.value(token.trim(), false, inArray);
                        }
                        handler.endArray(inArray);

                        // parse finish
                        return;
                    case '{':
                        if (status == STATUS_OBJECT) {
                            invalidJSON(br);
                        }
                        if (!Strings.isEmpty(token)) {
                            invalidJSON(br);
                        }
                        handler.startObject(inArray);

                        // parse object.
                        parse(STATUS_OBJECT, br, handler);

                        if (status == STATUS_ENTRY) {
                            status = STATUS_OBJECT;
                        }
                        break;
                    case '}':
                        // A closing brace at top level or directly inside an array is invalid.
                        if (status == STATUS_ARRAY || status == STATUS_JSON) {
                            invalidJSON(br);
                        }
                    	 // Bare text before '}' is accepted only as an entry value that is null, a
                    	 // boolean or a number, so {"a":abc} is rejected. An entry with no value,
                    	 // as in {"a":}, fails in the else branch.
                    	 if (!Strings.isEmpty(token)) {
                    		 if (status != STATUS_ENTRY) {	 
                    			invalidJSON(br);
                    		 }else if(!isBooleanOrNumber(token.trim())) {
                    			invalidJSON(br);
                    		 }
                             handler.value(token.trim(), false, inArray); 
                         } else if (status == STATUS_ENTRY) {
                             invalidJSON(br);
                         }
                        handler.endObject(inArray);

                        // parse finish
                        return;
                    default:
                    	// A final character that is not a structural delimiter ends up here and is
                    	// rejected.
                    	invalidJSON(br);
                        break;
                }
            }
        } catch (ParserException e) {
            throw e;
        } catch (Exception e) {
            error(e, br);
        }
    }
    //判断value是null、布尔还是数字
    private boolean isBooleanOrNumber(String val) {
    	 if(JSON.DEFAULT_NULL_VALUE.equals(val)) {//null
         	return true;
         }
    	try {
    		if("NaN".equalsIgnoreCase(val) || "INF".equalsIgnoreCase(val) || "-INF".equalsIgnoreCase(val)) {//NaN or infinity
            	return true;
             }
    		new BigDecimal(val);
    	}catch(Exception e) {//not a number
    		if(!Boolean.TRUE.toString().equals(val) && !Boolean.FALSE.toString().equals(val)) {//非数字也非布尔值
    			 return false;
    		 }
    	}
    	return true;
    }


    /**
     * Throws with the reader's cached text as the message parameter, showing where parsing
     * stopped.
     */
    private void invalidJSON(BackableReader br) throws ParserException {
        error("Invalid JSON ", br.getCacheString());
    }

    /**
     * Wraps any exception's message text from Strings.errorMessage into a ParserException.
     */
    private void error(Exception e, BackableReader br) throws ParserException {
        String errorMsg = Strings.errorMessage(e);
        error(errorMsg);
    }

    /**
     * Logs the message and throws a ParserException built from what the logger returns, so callers
     * never continue past it.
     */
    private void error(String errorMsg, String... params) throws ParserException {
        throw new ParserException(logger.error(errorMsg, params));
    }


    @Override
    public Logger getLogger() {
        return this.logger;
    }
}
