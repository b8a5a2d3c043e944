/*
 * Receives parser events in document order, from startDocument through nested start, key, value
 * and end calls to endDocument.
 */
package cn.torvinor.datar.json.handler;

/**
 * 内容获取监听接口
 */
public interface ContentHandler {

    void startDocument();

    void startObject(boolean inArray);

    void key(String key);

    void startArray(boolean inArray);

    /**
     * isText is true for quoted strings and false for bare values such as numbers, booleans and
     * null.
     */
    void value(String value, boolean isText, boolean inArray);

    void endArray(boolean inArray);

    void endObject(boolean inArray);

    void endDocument();
}
