// Stand-in for the host engine's API: a comment in a binding tree, written as an XML comment.
package com.tibco.xml.xdata.bind;

public class CommentBinding extends Binding {
    private final String text;

    public CommentBinding(String text) {
        super(null);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void format(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws org.xml.sax.SAXException {
        handler.comment(text);
    }

    /** The comment's text (as getText). */
    public String getComment() {
        return text;
    }
}
