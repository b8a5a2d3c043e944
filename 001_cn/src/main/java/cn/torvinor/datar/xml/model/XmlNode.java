/*
 * Base type for the serializable XML tree. Each node keeps its parent element and reports its kind
 * through the is* tests. The formatting overloads all end in the abstract three-argument
 * toFormatString, filling in OS.NEW_LINE_FEED_DEFAULT as the line feed and true for
 * newLineForTexts when those are not given.
 */
package cn.torvinor.datar.xml.model;

import cn.torvinor.datar.util.OS;

import java.io.Serializable;

public abstract class XmlNode implements Serializable {

    private static final long serialVersionUID = -1139761230052350812L;

    /**
     * Package-private, so only code in this package links a node to its parent; getParent returns
     * null until that happens.
     */
    XmlElement parent;

    XmlNode() {
        super();
    }

    public String toFormatString(int depth) {
        return toFormatString(depth, OS.NEW_LINE_FEED_DEFAULT);

    }

    public String toFormatString(int depth, String newLineFeed) {
        return toFormatString(depth, newLineFeed, true);
    }

    public String toFormatString(int depth, boolean newLineForTexts) {
        return toFormatString(depth, OS.NEW_LINE_FEED_DEFAULT, newLineForTexts);
    }

    public abstract String toFormatString(int depth, String newLineFeed, boolean newLineForTexts);

    public XmlElement getParent() {
        return parent;
    }

    public abstract boolean isDocument();

    public abstract boolean isElement();

    public abstract boolean isAttribute();

    public abstract boolean isText();

    public abstract boolean isPureText();

    public abstract boolean isCdata();

    public abstract boolean isComment();

    public abstract boolean isHeader();

    public abstract boolean isNameNode();
}
