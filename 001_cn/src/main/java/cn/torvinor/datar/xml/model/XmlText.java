/*
 * A text leaf in the XML tree. It holds an arbitrary content object and renders it through
 * toString, indented by tabs to its depth. It answers true to both isText and isPureText.
 */
package cn.torvinor.datar.xml.model;

import cn.torvinor.datar.util.Strings;

public class XmlText extends XmlNode {

    private static final long serialVersionUID = -3168834487441700599L;

    Object content;

    XmlText() {
        super();
    }

    public Object getContent() {

        // Null content is replaced with the string "null" on first read and then kept, so toString
        // and toFormatString never see null.
        if (content == null) {
            content = "null";
        }
        return content;
    }

    @Override
    public String toString() { 

        return getContent().toString();
    }

    @Override
    public String toFormatString(int depth, String newLineFeed, boolean newLineForTexts) {

        // Only depth affects the output; newLineFeed and newLineForTexts are ignored. For example,
        // depth 2 gives Strings.tabs(2) followed by the content text.
        return new StringBuilder(Strings.tabs(depth)).append(toString()).toString();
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
        return true;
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
        return false;
    }

    @Override
    public boolean isNameNode() {
        return false;
    }

    @Override
    public boolean isPureText() {
        return true;
    }
}
